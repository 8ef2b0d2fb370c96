/*
 * Keeps the game's persistent state in the default SharedPreferences: level, coin balance, hint
 * stocks, achievement tallies, ad counters and one-time flags, each under its own key. Keys never
 * written read as the defaults passed to getInt and getBoolean. Every write goes through apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a later read
 * in the same process sees the new value. One shared MediaPlayer and one interstitial ad live in
 * static fields. Further helpers set view backgrounds across API levels and release an activity's
 * view tree.
 */
package zalravik.wordbyword;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class PrefsHelper {


    /**
     * Holds at most one player; createPlayer releases the previous one before making the next.
     */
    private static MediaPlayer player;
    /**
     * Null until loadInterstitial runs; each load replaces it with a fresh ad object.
     */
    private static com.google.android.gms.ads.InterstitialAd interstitial = null;
    public static int packageCount = 0;




    public static int getInstalledPackageCount(Context context){
        // Counts every package the PackageManager reports when queried with no flags.
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    public static long lastId;

    public static void setLastId(Context context, long lastId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a long under last_id; getLastId reads it back.
        editor.putLong("last_id", lastId);
        editor.apply();
    }

    public static Long getLastId(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until setLastId has stored a value.
        return sharedPreferences.getLong("last_id", 0);
    }

    public static void showInterstitial(Activity activity){
        // Shows only an ad that has finished loading; before loadInterstitial, or while a load is
        // still running, the call does nothing.
        if(interstitial != null && interstitial.isLoaded()){
            interstitial.show();
        }
    }

    public static void loadInterstitial(Activity activity){
        // A new ad object replaces any earlier one, loaded or not, and starts its own request;
        // showInterstitial shows it once isLoaded reports true.
        interstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.ad_show_unit_id));
        interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }



    /**
     * addCoins adds every credit here as well, and spendCoins does not touch this key, so the
     * total keeps counting after coins are spent.
     */
    public static Integer getRatingMoney(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("ratingMoney", 0);
    }



    public static void releaseContentViews(Activity activity){
        View view = null;
        try{
            // The activity's own layout is the first child of the android.R.id.content frame; any
            // failure to reach it, such as a cast or null error, leaves view null so nothing is
            // released.
            view = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        }catch(Exception e){
            view = null;
        }
        if(view != null){
            releaseView(view);
        }
    }

    // Detaches background callbacks and empties view groups recursively
    static void releaseView(View view){
        // Clearing the drawable's callback stops the background from keeping a reference back to
        // this view.
        if(view.getBackground() != null){
            view.getBackground().setCallback(null);
        }
        if(view instanceof ViewGroup){
            // Children are released first, depth-first, before their parent is emptied.
            for(int i = 0;i < ((ViewGroup)view).getChildCount();i++){
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            try {
                // AdapterView throws on removeAllViews, so its children are released but left
                // attached.
                if (!(view instanceof AdapterView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }catch(Exception e){
                // views that refuse removal are left as they are
            }
        }
    }




    public static MediaPlayer createPlayer(Context context, int id){
        // Releasing the old player first frees its native resources before the next one is
        // created.
        if(player != null){
            player.release();
            player = null;
        }
        // MediaPlayer.create returns null when the resource cannot be prepared, and that null is
        // then stored and returned.
        player = MediaPlayer.create(context, id);
        return player;
    }

    public static void setViewBackground(Context context, View v, Integer drawableId){
        // Three paths by API level: below Jelly Bean uses setBackgroundDrawable, above 21 goes
        // through ContextCompat, and levels 16 to 21 call setBackground with
        // Resources.getDrawable; a null drawableId clears the background on every path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            if(drawableId == null){
                v.setBackgroundDrawable(null);
            }else {
                v.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
            }
        }else
        if(Build.VERSION.SDK_INT > 21){
            if(drawableId == null)
                v.setBackground(null);
            else
                v.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, drawableId));
        }else{
            if(drawableId == null) {
                v.setBackground(null);
            }else{
                v.setBackground(context.getResources().getDrawable(drawableId));
            }
        }
    }

    public static Integer getAdvertCount(Context context){

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("advert_count", 0);
    }







    /**
     * A value of 0 resets the count instead of adding nothing; any other value, negative included,
     * is added. Example: stored 3 and value 2 gives 5, while value 0 gives 0.
     */
    public static void addAdvertCount(Context context, Integer value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int advertCount = sharedPreferences.getInt("advert_count", 0);
        if(value == 0)
            advertCount = 0;
        else
            advertCount += value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("advert_count", advertCount);
        editor.apply();

    }

    public static Boolean isAdvertDisabled(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // False until disableAdvert has run; nothing in this class sets it back to false.
        return sharedPreferences.getBoolean("disabledAdvert", false);
    }

    public static void disableAdvert(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("disabledAdvert", true);
        editor.apply();
    }

    /**
     * One-time flag: the key reads true until first used, so the first call returns true and
     * stores false, and every later call returns false. consumeFirstStart, consumeFirstStartVer11
     * and consumeFirstTapjoy follow the same pattern, each with its own key.
     */
    public static Boolean consumeFirstBuy(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean r = sharedPreferences.getBoolean("FisrtBuyShow", true);
        if(r){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("FisrtBuyShow", false);
            editor.apply();
        }
        return r;
    }

    public static Boolean consumeFirstStart(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean r = sharedPreferences.getBoolean("firststart", true);
        if(r){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firststart", false);
            editor.apply();
        }
        return r;
    }

    public static Boolean consumeFirstStartVer11(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean r = sharedPreferences.getBoolean("FirstStartVer11", true);
        if(r){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("FirstStartVer11", false);
            editor.apply();
        }
        return r;
    }

    public static void setSounded(Context context, Boolean sounded){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSounded", sounded);
        editor.apply();
    }

    public static Boolean isSounded(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound counts as on until setSounded stores otherwise.
        return sharedPreferences.getBoolean("isSounded", true);
    }

    public static Boolean consumeFirstTapjoy(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean r = sharedPreferences.getBoolean("FisrtTapjoyShow", true);
        if(r){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("FisrtTapjoyShow", false);
            editor.apply();
        }
        return r;
    }

    public static int getLevel(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Levels start at 1 when nothing is stored.
        return sharedPreferences.getInt("level", 1);
    }

    public static void advanceLevel(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int num = sharedPreferences.getInt("level", 1);
        // rate_count starts from 20, so the first advance stores 21 while level goes from 1 to 2;
        // both keys change in the same apply.
        int count = sharedPreferences.getInt("rate_count", 20);
        num++;
        count++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("level", num);
        editor.putInt("rate_count", count);
        editor.apply();
    }

    public static int getCoins(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("coins", 0);
    }


    public static int spendCoins(Context context, Integer count){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("coins", 0);
        // No lower limit is applied, and the new balance is returned: spending 15 from a balance
        // of 10 stores and returns -5.
        r -= count;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("coins", r);
        editor.apply();
        return r;
    }

    public static void addOpenOne(Context context, Integer count){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("openone", 0);
        r += count;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("openone", r);
        editor.apply();
    }

    public static int getOpenOne(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("openone", 0);
    }

    public static int useOpenOne(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("openone", 0);
        // Returns the count left after using one, e.g. 3 becomes 2; with none left it writes
        // nothing and returns -1, so a caller can tell an empty stock from the last one being
        // used, which returns 0.
        if(r > 0) {
            r--;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("openone", r);
            editor.apply();
        }else{
            r = -1;
        }
        return r;
    }

    public static int getOpenAnswer(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("openanswer", 0);
    }

    public static int addCoins(Context context, Integer count){
        // The credit goes to ratingMoney first, then to the coin balance, both by the same count.
        PrefsHelper.addRatingMoney(context, count);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("coins", 0);
        r += count;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("coins", r);
        editor.apply();
        return r;
    }

    /**
     * Adds without checks; useDeleteUnused takes them back one at a time.
     */
    public static void addDeleteUnused(Context context, Integer count){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("deleteunused", 0);
        r += count;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("deleteunused", r);
        editor.apply();

    }

    public static int getDeleteUnused(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("deleteunused", 0);
    }

    public static int useDeleteUnused(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("deleteunused", 0);
        // Same rule as useOpenOne: -1 when empty, otherwise the count left.
        if(r > 0) {
            r--;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("deleteunused", r);
            editor.apply();
        }else{
            r = -1;
        }
        return r;
    }

    public static void addOpenAnswer(Context context, Integer count){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("openanswer", 0);
        r += count;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("openanswer", r);
        editor.apply();
    }

    public static int useOpenAnswer(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("openanswer", 0);
        // When the stored count is 0 or below, nothing is written and -1 is returned.
        if(r > 0) {
            r--;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("openanswer", r);
            editor.apply();
        }else{
            r = -1;
        }
        return r;
    }

    /**
     * Counts up by one per call; takeAchivWithoutLife reads the tally and resets it to 0.
     */
    public static void incrementAchivWithoutLife(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("achivWithoutLife", 0);
        r++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("achivWithoutLife", r);
        editor.apply();
    }

    public static Integer takeAchivWithoutLife(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reading and resetting in one call hands each tally out once: after 4 increments the
        // first take returns 4 and the next returns 0. firstass, use50 and words1000 use the same
        // take-and-reset pair.
        int r = sharedPreferences.getInt("achivWithoutLife", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("achivWithoutLife", 0);
        editor.apply();
        return r;
    }

    public static int takeFirstAss(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("firstass", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("firstass", 0);
        editor.apply();
        return r;
    }

    public static void incrementFirstAss(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("firstass", 0);
        r++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("firstass", r);
        editor.apply();
    }

    public static int takeUse50(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("use50", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("use50", 0);
        editor.apply();
        return r;
    }

    public static void incrementUse50(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("use50", 0);
        r++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("use50", r);
        editor.apply();
    }

    /**
     * A result of 0 comes back both when nothing was counted and right after a previous take.
     */
    public static int takeWords1000(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("words1000", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("words1000", 0);
        editor.apply();
        return r;
    }

    /**
     * Adds one per call until takeWords1000 collects and clears the count.
     */
    public static void incrementWords1000(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int r = sharedPreferences.getInt("words1000", 0);
        r++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("words1000", r);
        editor.apply();
    }


    public static void addRatingMoney(Context context, int value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Accepts any int, so a negative value lowers the total; addCoins is the caller in this
        // class.
        int ratingMoney = sharedPreferences.getInt("ratingMoney", 0);
        ratingMoney += value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ratingMoney", ratingMoney);
        editor.apply();

    }


    public static int level;

}

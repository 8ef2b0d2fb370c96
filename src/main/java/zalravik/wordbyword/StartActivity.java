/*
 * Runs the start menu: it shows one-time dialogs, fires button sounds, starts the game and shop
 * screens, and sends scores and achievement counts to Google Play Games. onCreate reads the launch
 * extra and the stored preferences, may show the info, winner and rate dialogs, adds a home-screen
 * shortcut once, then builds the Play Games client without connecting it. The achievements and
 * leaders buttons connect on demand: they set pendingAchievements or pendingLeaders, and the
 * client's onConnected opens the matching screen. A failed connection goes through a resolution
 * whose result returns in onActivityResult, and onStop disconnects the client.
 */
package zalravik.wordbyword;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class StartActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to true by StartBuyActivity and StartGameActivity just before this screen finishes.
     * Every button handler and onBackPressed checks it, so a second tap during the exit transition
     * cannot start another activity or open the exit dialog.
     */
    private Boolean isLeaving = false;
    /**
     * Each Play Games button sets one of these flags to true and the other to false. Only the
     * screen asked for last is opened by the client's onConnected once a connection arrives.
     */
    private Boolean pendingAchievements = false;
    private Boolean pendingLeaders = false;

    private GoogleApiClient googleApiClient;
    private boolean ready = true;
    private boolean isSigningIn = false;
    /**
     * Request code passed to startResolutionForResult. onActivityResult acts only on results
     * carrying this code.
     */
    private static int signInRequestCode = 9001;
    /**
     * Shared by the anonymous failure listener and this activity's own onConnectionFailed, so a
     * resolution started by either one blocks the other.
     */
    private boolean isResolvingFailure = false;
    /**
     * Taken from the boolean extra showMessage of the launching intent; a missing extra leaves it
     * false.
     */
    private Boolean showMessage = false;
    final String separator = "　";

    /**
     * uri is a raw resource id, not a Uri. Nothing plays while the sound preference is off.
     */
    private void playSound(Integer uri) {
        if (PrefsHelper.isSounded(this)) {
            MediaPlayer sound = PrefsHelper.createPlayer(this, uri);
            // createPlayer may give null; then no sound plays.
            if (sound != null)
                sound.start();
        }
    }

    private void reserved() {
        return;
    }

    /**
     * Returns true when the installed versionCode differs from the stored codeVersion, or when
     * isAsked has never been set. A changed version is written back straight away. Example: stored
     * 0, installed 12, isAsked true gives true and stores 12; the next call returns false until
     * the next upgrade.
     */
    private Boolean shouldAskRate() {
        boolean askRate = false;
        PackageInfo packageInfo = null;
        try {
            // The lookup is for this app's own package. On NameNotFoundException packageInfo stays
            // null and the method returns false.
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            }
        if (packageInfo == null)
        {
            return false;
        }
        int currentVersion = packageInfo.versionCode;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
        Boolean isAsked = sharedPreferences.getBoolean("isAsked",false);
        int lastSavedVersion = sharedPreferences.getInt("codeVersion", 0);
        if (lastSavedVersion != currentVersion)
        {
            // yes, we need to save new version
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("codeVersion", currentVersion);
            editor.apply();
            askRate = true;
        }
        // isAsked is written by the rate button and the cancel button in showRateDialog, but not
        // by the later button.
        if (!isAsked)
            askRate = true;
        return askRate;
    }
    // Network check
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up counts as available. No active network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // Create shortcut
    private void createShortcut()
    {
        // Adding shortcut on Home screen
        Intent shortcutIntent = new Intent(getApplicationContext(), InitActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // Uses the launcher broadcast INSTALL_SHORTCUT. The shortcut opens InitActivity with
        // ACTION_MAIN, and the duplicate extra set to false asks the launcher not to add a second
        // icon.
        Intent addIntent = new Intent();
        addIntent
                .putExtra("duplicate", false);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(), R.drawable.ic_launcher));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // The broadcast returns no result, so onCreate marks the shortcut as made whether or not a
        // launcher acted on it.
        getApplicationContext().sendBroadcast(addIntent);
    }

    // Build the Google Play services client if the services are available
    private void connectPlayServices()
    {
        // When Play services are missing or out of date, googleApiClient stays null. The
        // achievements and leaders buttons then only play their click.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        if (apiAvailability != null && apiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            // build() only creates the client. Connecting starts from the button handlers, from
            // onActivityResult or after a suspension, not from onStart.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int cause) {
                            Log.d("StartActivity", "checkPlayServices onConnectionSuspended");
                            // Reconnect right away after a suspension. The pending screens are
                            // dropped first, so the reconnect opens none the user did not ask for.
                            pendingLeaders = pendingAchievements = false;
                            googleApiClient.connect();
                        }

                        @Override
                        public void onConnected(Bundle connectionHint) {
                            Log.d("StartActivity", "checkPlayServices onConnected");
                            // Обновляем рейтинг
                            Games.Leaderboards.submitScore(googleApiClient, getString(R.string.reit_level), PrefsHelper.getLevel(StartActivity.this) - 1);
                            Games.Leaderboards.submitScore(googleApiClient, getString(R.string.reit_money), PrefsHelper.getRatingMoney(StartActivity.this));
                            // The same four counters are sent from GoToAchievments, so a change to
                            // this block must be made in both places. A counter of zero skips its
                            // increment call.
                            int withoutLife = PrefsHelper.takeAchivWithoutLife(StartActivity.this);
                            int firstAss = PrefsHelper.takeFirstAss(StartActivity.this);
                            int use50 = PrefsHelper.takeUse50(StartActivity.this);
                            int words1000 = PrefsHelper.takeWords1000(StartActivity.this);
                            if (withoutLife != 0)
                                Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_withoutlife), withoutLife);
                            if (firstAss != 0)
                                Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_firstass), firstAss);
                            if (use50 != 0)
                                Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_use50), use50);
                            if (words1000 != 0)
                                Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_thousandwords), words1000);
                            // Show the screen the user asked for before connecting
                            if (pendingLeaders)
                                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 0);
                            if (pendingAchievements)
                                startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 0);
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d("StartActivity", "checkPlayServices addOnConnectionFailedListener");
                            // isResolvingFailure is set here and cleared only when a resolution
                            // returns. A failure without a resolution blocks every later attempt.
                            if (!isResolvingFailure) {
                                if (result.hasResolution()) {
                                    try {
                                        isResolvingFailure = true;
                                        // The resolution screen reports back through
                                        // onActivityResult, which clears isResolvingFailure and
                                        // reconnects on RESULT_OK.
                                        result.startResolutionForResult(StartActivity.this, signInRequestCode);
                                    } catch (IntentSender.SendIntentException e) {
                                        // retry connect after an exception.
                                        googleApiClient.connect();
                                    }
                                } else {
                                    isResolvingFailure = true;
                                }
                            }
                        }
                    })
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    }

    // Activity create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.start_activity);
        Bundle extras = getIntent().getExtras();
        if (extras!=null)
        {
            showMessage = extras.getBoolean("showMessage");
        }
        AutoResizeTextView playButton = findViewById(R.id.start_playgame);
        if (playButton != null)
        {
            playButton.setTextAutoSize("играть");
        }
        // The info, winner and rate dialogs are each independent windows, so one onCreate can show
        // several of them stacked.
        if (showMessage)
            showInfoDialog();
        // Shortcut (ярлык)
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This single editor serves both the shortcut flag and the last_saved_id reset below, and
        // each block applies its own writes.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The shortcut is added only when firststart has been stored as false (its default is
        // true) and no shortcut was made yet. The flag makes this happen once.
        if (!sharedPreferences.getBoolean("ShortCutCreated", false) && !sharedPreferences.getBoolean("firststart", true)) {
            createShortcut();
            editor.putBoolean("ShortCutCreated", true);
            editor.apply();
        }
        // When PrefsHelper.consumeFirstStartVer11 returns true, the saved id is reset to 0, and
        // players above level 25 also get the 500-coin winner dialog.
        if (PrefsHelper.consumeFirstStartVer11(this))
        {
            // reset last saved id
            editor.putLong("last_saved_id", 0);
            editor.apply();
            // Check if user level>25 and than show winner dialog
            if (PrefsHelper.getLevel(this)>25)
            {
                showWinnerDialog();
            }
        }
        // Rate dialog
        int rateCount = sharedPreferences.getInt("rate_count",20);
        // The conditions run left to right and stop at the first false one. With no network,
        // shouldAskRate does not run and the version is not saved. With a network, the version is
        // saved even when the level or count test then fails, so an upgrade can use up its prompt.
        if (isNetworkAvailable() && shouldAskRate() && PrefsHelper.getLevel(this)>=30 && rateCount>=50)
        {
            showRateDialog();
        }
        if (PrefsHelper.consumeFirstStart(this))
        {
            // Starting counts of 10, 7 and 5 are written only when PrefsHelper reports that defaults
            // are needed.
            PrefsHelper.addOpenOne(this, 10);
            PrefsHelper.addDeleteUnused(this, 7);
            PrefsHelper.addOpenAnswer(this, 5);
        }

        // turn on/off sounds
        ImageButton ib = (ImageButton) findViewById(R.id.start_sounds);
        if (PrefsHelper.isSounded(this)) {
            ib.setImageResource(R.drawable.ic_parametres_sons_on);
        }
        else
        {
            ib.setImageResource(R.drawable.ic_parametres_sons_off);
        }
        // Connection to Google Play services
        connectPlayServices();
        reserved();
    }

    // Button 'achievments'
    public void GoToAchievments(View v) {

        // When the client is already connected, the stored counters are sent and the achievements
        // screen opens at once. Otherwise connect() is called and onConnected opens the screen
        // because of pendingAchievements.
        if (!isLeaving) {
            playSound(R.raw.button_click);

            pendingLeaders = false;
            pendingAchievements = true;

            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    int withoutLife = PrefsHelper.takeAchivWithoutLife(this);
                    int firstAss = PrefsHelper.takeFirstAss(this);
                    int use50 = PrefsHelper.takeUse50(this);
                    int words1000 = PrefsHelper.takeWords1000(this);

                    if (withoutLife != 0)
                        Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_withoutlife), withoutLife);
                    if (firstAss != 0)
                        Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_firstass), firstAss);
                    if (use50 != 0)
                        Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_use50), use50);
                    if (words1000 != 0)
                        Games.Achievements.increment(googleApiClient, getResources().getString(R.string.arch_thousandwords), words1000);
                    // Request code 0 is not signInRequestCode, so onActivityResult ignores the
                    // result when this screen closes.
                    startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 0);
                } else {
                    // Нет подключения - подключаемся
                    googleApiClient.connect();
                }
            }
        }
    }

    // Позволяет перейти к группе игры
    public void GoToGroup(View v) {
        // Neither isLeaving nor the sound setting is checked here, and the current activity stays
        // open behind the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://group.example/"));
        startActivity(intent);
    }

    // Button 'leaders'
    public void GoToLeaders(View v) {

        // Works like GoToAchievments: when connected, it submits both scores and opens every
        // leaderboard; otherwise it connects and lets onConnected open them through
        // pendingLeaders.
        if (!isLeaving) {
            playSound(R.raw.button_click);
            pendingLeaders = true;
            pendingAchievements = false;
            if (googleApiClient != null) {
                if (googleApiClient.isConnected()) {
                    // Обновляем рейтинг
                    Games.Leaderboards.submitScore(googleApiClient,getString(R.string.reit_level), PrefsHelper.getLevel(this) - 1);

                    Games.Leaderboards.submitScore(googleApiClient,getString(R.string.reit_money), PrefsHelper.getRatingMoney(this));
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 0);
                } else {
                    // Нет подключения - подключаемся
                    googleApiClient.connect();
                }
            }
        }
    }

    // turn on/off sounds
    public void SoundClick(View v)
    {
        // The new value is the inverse of the stored one. The click plays after the new value is
        // saved, so turning sound on is heard and turning it off is silent.
        boolean fl_onsounds = true;
        // Chck if sound turned on or not
        if (PrefsHelper.isSounded(this))
            fl_onsounds = false;
        // Do change
        PrefsHelper.setSounded(this, fl_onsounds);
        // Play click
        playSound(R.raw.button_click);
        // Get button resource
        ImageButton ib = (ImageButton)findViewById(R.id.start_sounds);
        if (fl_onsounds) {
            ib.setImageResource(R.drawable.ic_parametres_sons_on);
        }
        else
        {
            ib.setImageResource(R.drawable.ic_parametres_sons_off);
        }
        return;
    }
    // Function to pass to BUY activity
    public void StartBuyActivity(View v) {
        if (!isLeaving) {
            playSound(R.raw.button_click);
            // Set before finish() so that no other handler can act while this screen closes.
            // finish() only marks the activity to close, so the startActivity call below still
            // runs.
            isLeaving = true;
            finish();
            Intent intent = new Intent(this, BuyActivity.class);
            // Param
            intent.putExtra("from_activity", 0);
            // Start!
            startActivity(intent);
            // Custom animation on finish activity
            overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
        }
    }

    // Function to pass to game activity
    public void StartGameActivity(View v) {

        if (!isLeaving) {
            playSound(R.raw.button_click);
            isLeaving = true;
            // This screen finishes before the game starts, so leaving the game does not return to
            // this instance.
            finish();
            long lastId = PrefsHelper.getLastId(this);
            int level = PrefsHelper.getLevel(this);
            Intent intent = new Intent(this, GameActivity.class);
            // Params
            intent.putExtra("last_id", lastId);
            intent.putExtra("level",level);

            // The same id and level also go into static fields on PrefsHelper, along with the
            // intent extras above.
            PrefsHelper.lastId = lastId;
            PrefsHelper.level = level;
            // Start!
            startActivity(intent);
            // Custom animation on finish activity
            overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
        }
    }

    /**
     * The 500 coins are added only through the dialog's button. A Dialog can be cancelled with
     * back by default, and closing it that way grants nothing.
     */
    public void showWinnerDialog()
    {
        // Создаем диалог
        final Dialog winnerDialog = new Dialog(this, R.style.cust_dialog);
        // before
        winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Contents
        winnerDialog.setContentView(R.layout.winner_dialog);
        // Winner count text
        TextView tw_count = (TextView)winnerDialog.findViewById(R.id.WinnerCount);
        // The 500 shown here must match the amount passed to addCoins in the button handler.
        if (tw_count!=null)
            tw_count.setText(" "+String.valueOf(500));
        // Winner text view
        TextView text = (TextView)winnerDialog.findViewById(R.id.WinnerTextView);
        if (text!=null)
            text.setText("Ваш бонус:");
        // Winner text 2 view
        text = (TextView)winnerDialog.findViewById(R.id.WinnerTextView2);
        if (text!=null)
            text.setText("Спасибо вам за поддержку нашей игры и примите бонус в качестве небольшого подарочка!");
        // Winner image
        ImageView image = (ImageView) winnerDialog.findViewById(R.id.WinnerImage);
        // image and btn are used without null checks, so the winner_dialog layout must contain
        // WinnerImage and WinnerButtonInfo.
        image.setImageResource(R.drawable.zolotie_monetki);
        Button btn = (Button)winnerDialog.findViewById(R.id.WinnerButtonInfo);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the coins are added. The coin sound follows the
                // same sound preference as every other click.
                winnerDialog.dismiss();
                // play sound
                playSound(R.raw.coin);
                // Add winner money
                PrefsHelper.addCoins(StartActivity.this, 500);
                return;
            }
        });
        winnerDialog.show();
    }

    // Connection to google play services
    @Override
    public void onConnected(Bundle connectionHint) {
        // Only logs. The scores, achievements and pending screens are handled by the anonymous
        // callbacks passed to the builder in connectPlayServices.
        Log.d("StartActivity", "onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once and does not change the pending flags.
        googleApiClient.connect();
        //  Attempt to reconnect
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The same decision as the builder's failure listener, with early returns. The log line is
        // reached only when a resolution is already running or the result has none.
        if (!isResolvingFailure) {
            if (result.hasResolution()) {
                try {
                    isResolvingFailure = true;
                    result.startResolutionForResult(this, signInRequestCode);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    // retry connect after an exception.
                    googleApiClient.connect();
                    return;
                }
            } else {
                isResolvingFailure = true;
            }
        }

        Log.d("StartActivity", "onConnectionFailed ");
    }


    /**
     * Its single button only dismisses the dialog. onCreate shows it when the launching intent
     * carries showMessage set to true.
     */
    public void showInfoDialog()
    {
        // Создаем диалог
        final Dialog infoDialog = new Dialog(this, R.style.cust_dialog);
        // before
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Contents
        infoDialog.setContentView(R.layout.info_dialog);
        Button btn = (Button)infoDialog.findViewById(R.id.dialogButtonInfo);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
                return;
            }
        });
        infoDialog.show();
    }

    public void showRateDialog()
    {
        // Создаем диалог
        final Dialog rateDialog = new Dialog(this, R.style.cust_dialog);
        // Image
        Window window = rateDialog.getWindow();
        // The background is set on the window before the content view is attached.
        // requestWindowFeature must still come before setContentView.
        window.setBackgroundDrawableResource(R.drawable.bg_dialog);
        // before
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Contents
        rateDialog.setContentView(R.layout.ask_rate);
        Button btn_dialog = (Button)rateDialog.findViewById(R.id.dialogButtonRate);
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play sound
                playSound(R.raw.button_click);
                // Set dont ask again to true
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // isAsked is saved before the store opens, so shouldAskRate stops asking even when
                // no store app can be launched.
                editor.putBoolean("isAsked",true);
                editor.apply();
                rateDialog.dismiss();
                // rate us
                try {
                    // The market: link opens the Play Store app. When no app handles it, the catch
                    // block opens the same page over http in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return;
            }
        });
        Button btn_dialog_cancel = (Button)rateDialog.findViewById(R.id.dialogButtonCancelRate);
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play sound
                playSound(R.raw.button_click);
                // close
                rateDialog.cancel();
                // Set dont ask again to true
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isAsked", true);
                editor.apply();
                return;
            }
        });
        Button btn_dialog_later = (Button)rateDialog.findViewById(R.id.dialogButtonLater);
        btn_dialog_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // play sound
                playSound(R.raw.button_click);
                // close
                rateDialog.cancel();
                // Set rate count zero
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Setting the count to 0 keeps the prompt away until something else raises
                // rate_count back to 50. isAsked is left alone, so the prompt can return later.
                editor.putInt("rate_count", 0);
                editor.apply();
                return;
            }
        });
        rateDialog.show();
    }


    // Exit dialog
    public void showExitDialog()
    {
        // Called from onBackPressed. The sound and the dialog are skipped once the screen is
        // already leaving.
        if (!isLeaving) {
            playSound(R.raw.button_click);
            // Создаем диалог
            final Dialog exitDialog = new Dialog(this, R.style.cust_dialog);
            // before
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Contents
            exitDialog.setContentView(R.layout.custom_dialog);
            TextView text = (TextView) exitDialog.findViewById(R.id.CustomTextView);
            text.setText("Вы действительно хотите выйти из игры?");
            Button btn_dialog = (Button) exitDialog.findViewById(R.id.dialogButtonCustom);
            btn_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // play sound
                    playSound(R.raw.button_click);
                    // close
                    exitDialog.dismiss();
                    finish();
                    return;
                }
            });
            Button btn_dialog_cancel = (Button) exitDialog.findViewById(R.id.dialogButtonCancelCustom);
            btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // play sound
                    playSound(R.raw.button_click);
                    // close
                    exitDialog.dismiss();
                    return;
                }
            });
            // Cancel button work
            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // finish activity
                    finish();
                }
            });
            // show
            exitDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == signInRequestCode) {
            // Both flags are cleared for any result, so a cancelled sign-in still lets the next
            // failure start a new resolution. The client reconnects only on RESULT_OK; otherwise
            // it stays disconnected until a button calls connect().
            isResolvingFailure = false;

            isSigningIn = false;
            if (resultCode == RESULT_OK) {
                // Пользователь успешно выполнил вход
                googleApiClient.connect();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens the exit dialog instead of closing the screen at
        // once.
        if (!isLeaving) {
            showExitDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart(); // Always call the superclass method first
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is null when Play services were unavailable. The pending flags survive the
        // disconnect, so the next successful connect can still open the screen asked for.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

    }

    @Override
    protected void onDestroy() {
        // Always call the superclass method first
        super.onDestroy();
        // Any exception is swallowed here, including a failed cast of getApplication() to App, so
        // destruction finishes even when these releases fail.
        try {
            App application = (App) getApplication();
            application.releaseView(findViewById(R.id.start_head));
            PrefsHelper.releaseContentViews(this);
        } catch (Exception e)
        {
            // error to destroy activity
        }
    }
}

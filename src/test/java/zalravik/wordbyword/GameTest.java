/*
 * Tests the game screen under Robolectric. Each test opens it through Screens.game with a stored
 * level and last solved word, then taps keys, slots, association fields and lifeline buttons.
 * Letters and removed keys move by timed animation, so the tests idle the main looper after taps
 * before reading slots or keys. Expected words, associations and keys come from the bundled word
 * database. Stored progress is read back through PrefsHelper.
 */
package zalravik.wordbyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class GameTest extends Screens {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Counts only VISIBLE keys. Keys hidden by a placed letter (INVISIBLE) or by the delete-unused
     * lifeline are left out.
     */
    static int visibleKeys(GameActivity game) {
        int n = 0;
        for (Button k : game.keyButtons) {
            n += k.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /**
     * Clicks the first child of the lifeline's container rather than the container itself.
     */
    static void lifeline(GameActivity game, int id) {
        ((ViewGroup) game.findViewById(id)).getChildAt(0).performClick();
    }

    @Test
    public void levelShowsItsWordFirstAssociationKeysAndSlots() {
        GameActivity game = game(1, 0);
        assertEquals("уровень 1", text(game, R.id.game_level));
        assertEquals("0", text(game, R.id.game_coinscount));
        assertEquals("песок", text(game, R.id.text1));
        assertEquals(16, game.keyButtons.size());
        assertEquals("****", slots(game));
        // key throws an AssertionError when no visible key shows a letter, so this loop checks
        // that every letter of the answer has a key.
        for (char c : "МОРЕ".toCharArray()) {
            key(game, c);
        }
    }

    @Test
    public void slotsFollowTheWordsSpaceAndHyphen() {
        // The slot count matches the word's length with its space or hyphen. The spaced word's
        // slots all start empty, while the hyphen at index 7 comes already filled.
        GameActivity spaced = game(4, 3);
        assertEquals(8, ((ViewGroup) spaced.findViewById(R.id.fl_key_answer_conteiner)).getChildCount());
        assertEquals("********", slots(spaced));
        GameActivity hyphened = game(6, 5);
        assertEquals(12, ((ViewGroup) hyphened.findViewById(R.id.fl_key_answer_conteiner)).getChildCount());
        assertEquals("*******-****", slots(hyphened));
        assertFalse(hyphened.letterViews.get(7).getText().toString().isEmpty());
    }

    @Test
    public void keysHoldTheWordsLettersOnceEachAndDistinctFillers() {
        // A letter of the word appears on keys as often as in the word; any other letter is a
        // filler and appears exactly once (getOrDefault gives 1). For example, Е, which is in the
        // word twice, needs two keys. containsAll then checks that no letter of the word lacks a
        // key.
        GameActivity game = game(5, 4);
        Map<String, Integer> keys = new HashMap<>();
        for (Button k : game.keyButtons) {
            keys.merge(k.getText().toString(), 1, Integer::sum);
        }
        Map<String, Integer> word = new HashMap<>();
        for (char c : "ВЕЛОСИПЕД".toCharArray()) {
            word.merge(String.valueOf(c), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> e : keys.entrySet()) {
            assertEquals(e.getKey(), word.getOrDefault(e.getKey(), 1), e.getValue());
        }
        assertTrue(keys.keySet().containsAll(word.keySet()));
    }

    @Test
    public void associationsOpenInOrderWithTutorials() {
        // At level 1 only the next association is clickable. Opening the second makes the third
        // clickable and shows a tutorial that mentions the answer.
        GameActivity game = game(1, 0);
        assertFalse(game.findViewById(R.id.text3).isClickable());
        game.findViewById(R.id.text3).performClick();
        assertEquals("", text(game, R.id.text3));
        game.findViewById(R.id.text2).performClick();
        assertEquals("волна", text(game, R.id.text2));
        assertTrue(game.findViewById(R.id.text3).isClickable());
        assertTrue(dialogText(R.id.InfoTextView).contains("море"));
        // At level 2, opening the four remaining associations in order reaches the fifth, which
        // shows its own tutorial.
        GameActivity second = game(2, 1);
        for (int id : new int[]{R.id.text2, R.id.text3, R.id.text4, R.id.text5}) {
            second.findViewById(id).performClick();
        }
        assertEquals("плюшки", text(second, R.id.text5));
        assertTrue(dialogText(R.id.InfoTextView).contains("герой сказки"));
    }

    @Test
    public void aKeyFliesToTheFirstEmptySlotAndATapSendsItBack() {
        GameActivity game = game(1, 0);
        // 300 ms of idle lets the letter land. The key stays invisible while its letter is placed,
        // and it is visible again once the slot is tapped.
        Button m = key(game, 'М');
        m.performClick();
        idle(300);
        assertEquals("М***", slots(game));
        assertEquals(View.INVISIBLE, m.getVisibility());
        game.letterViews.get(0).performClick();
        assertEquals("****", slots(game));
        assertEquals(View.VISIBLE, m.getVisibility());
    }

    @Test
    public void aWrongWordShakesAndStoresNothing() {
        // Filling every slot in the wrong order shakes the slots with a TranslateAnimation and
        // leaves the level, the last id and the next button unchanged.
        GameActivity game = game(1, 0);
        type(game, "МОЕ");
        key(game, 'Р').performClick();
        idle(260);
        assertEquals("МОЕР", slots(game));
        assertTrue(shadowOf(game.letterViews.get(0)).getAnimations().stream().anyMatch(a -> a instanceof TranslateAnimation));
        assertEquals(1, PrefsHelper.getLevel(game));
        assertEquals(0L, (long) PrefsHelper.getLastId(game));
        assertEquals(View.GONE, game.findViewById(R.id.game_resume_button).getVisibility());
    }

    @Test
    public void theRightWordAdvancesPaysAndOpensTheNextWord() {
        // Solving level 1 moves the level to 2 and the last id to 1. It pays 5 coins (the balance
        // starts at 0) and brings the three achievement counters to 1.
        GameActivity game = game(1, 0);
        type(game, "МОРЕ");
        assertEquals(2, PrefsHelper.getLevel(game));
        assertEquals(1L, (long) PrefsHelper.getLastId(game));
        assertEquals(5, PrefsHelper.getCoins(game));
        assertEquals(1, (int) PrefsHelper.takeAchivWithoutLife(game));
        assertEquals(1, PrefsHelper.takeFirstAss(game));
        assertEquals(1, PrefsHelper.takeWords1000(game));
        View resume = game.findViewById(R.id.game_resume_button);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        // The next button opens a new GameActivity with the following word at the new level.
        GameActivity next = follow(game, GameActivity.class);
        assertEquals("уровень 2", text(next, R.id.game_level));
        assertEquals("пропеллер", text(next, R.id.text1));
    }

    @Test
    public void openOneLetterPutsTheRightLetterInTheTappedSlot() {
        // Play starts with 10 open-one lifelines (see LaunchTest), so one use leaves 9. The
        // lifeline then waits for a slot tap, which fills that slot with its right letter, makes
        // it unclickable and colours it green.
        GameActivity game = game(3, 0);
        lifeline(game, R.id.life1);
        assertEquals(9, PrefsHelper.getOpenOne(game));
        assertEquals("9", text(game, R.id.openone_lifeline));
        TextView slot = game.letterViews.get(2);
        slot.performClick();
        idle(300);
        assertEquals("**Р*", slots(game));
        assertFalse(slot.isClickable());
        assertEquals(game.getColor(R.color.green_opened), slot.getCurrentTextColor());
    }

    @Test
    public void deleteUnusedLeavesOnlyTheNeededKeys() {
        // The word here has four letters, so after the 400 ms removal only four keys remain.
        GameActivity game = game(3, 0);
        lifeline(game, R.id.life2);
        assertEquals(6, PrefsHelper.getDeleteUnused(game));
        assertEquals("6", text(game, R.id.deleteUnused_lifeline));
        idle(400);
        assertEquals(4, visibleKeys(game));
    }

    @Test
    public void openAnswerFillsTheWordWithoutAssociationCoins() {
        // Open-answer spends one of the 5 and completes the word. This advances the level as a
        // solve does, but pays 1 coin where typing the word at level 1 paid 5.
        GameActivity game = game(3, 0);
        lifeline(game, R.id.life3);
        assertEquals(4, PrefsHelper.getOpenAnswer(game));
        idle(400);
        assertEquals("МОРЕ", slots(game));
        assertEquals(4, PrefsHelper.getLevel(game));
        assertEquals(1, PrefsHelper.getCoins(game));
    }

    @Test
    public void noLifelineLeftOffersTheShopWhichReturnsToTheSameWord() {
        // Adding -10 to the 10 lifelines leaves none, so the tap spends nothing. Instead it opens
        // a dialog whose shop button starts BuyActivity with from_activity 1. Back from the shop
        // reopens the game on the same word.
        GameActivity game = game(3, 0);
        PrefsHelper.addOpenOne(game, -10);
        lifeline(game, R.id.life1);
        assertEquals(0, PrefsHelper.getOpenOne(game));
        ShadowDialog.getLatestDialog().findViewById(R.id.lifeline_shop).performClick();
        Intent shop = shadowOf(game).peekNextStartedActivity();
        assertEquals(1, shop.getIntExtra("from_activity", 0));
        BuyActivity buy = follow(game, BuyActivity.class);
        buy.onBackPressed();
        assertEquals("песок", text(follow(buy, GameActivity.class), R.id.text1));
    }

    @Test
    public void backSavesAndReopeningRestoresTheWordsState() {
        // Builds a mixed state: delete-unused, an opened letter in slot 3, a typed М and the
        // second association. The test then leaves and returns through the start screen.
        GameActivity game = game(3, 0);
        lifeline(game, R.id.life2);
        idle(400);
        lifeline(game, R.id.life1);
        game.letterViews.get(3).performClick();
        idle(300);
        key(game, 'М').performClick();
        idle(300);
        game.findViewById(R.id.text2).performClick();
        game.onBackPressed();
        StartActivity start = follow(game, StartActivity.class);
        start.findViewById(R.id.start_playgame).performClick();
        GameActivity back = follow(start, GameActivity.class);
        idle(400);
        // The restored word keeps typed and opened letters, and only the opened slot stays locked.
        // Two keys remain: the four kept by delete-unused, less М and Е, which sit in slots.
        // Neither lifeline is spent again on restore.
        assertEquals("М**Е", slots(back));
        assertFalse(back.letterViews.get(3).isClickable());
        assertTrue(back.letterViews.get(0).isClickable());
        assertEquals("волна", text(back, R.id.text2));
        assertEquals(2, visibleKeys(back));
        assertEquals(9, PrefsHelper.getOpenOne(back));
        assertEquals(6, PrefsHelper.getDeleteUnused(back));
        // A letter twice, opened once and typed once, takes both of its keys back.
        GameActivity twice = game(5, 4);
        // Slot 1 is opened to Е. The typed letters then fill the other empty slots from the left,
        // the word's second Е landing in slot 7. The restored word shows both and leaves the last
        // slot empty.
        lifeline(twice, R.id.life1);
        twice.letterViews.get(1).performClick();
        idle(300);
        type(twice, "ВЛОСИПЕ");
        twice.onBackPressed();
        start = follow(twice, StartActivity.class);
        start.findViewById(R.id.start_playgame).performClick();
        idle(400);
        assertEquals("ВЕЛОСИПЕ*", slots(follow(start, GameActivity.class)));
    }

    @Test
    public void tutorialsAndHiddenControlsFollowTheLevel() {
        // For levels 1 to 6: a tutorial dialog shows up to level 5. Lifeline 1, the shop button
        // and the friends-help button stay invisible up to levels 2, 3 and 4. The open-answer
        // counter reads 5 from level 3 on.
        for (int level = 1; level <= 6; level++) {
            GameActivity game = game(level, 0);
            Dialog tutorial = ShadowDialog.getLatestDialog();
            assertEquals("level " + level, level <= 5, tutorial != null && tutorial.isShowing());
            assertEquals(level <= 2, game.findViewById(R.id.life1).getVisibility() == View.INVISIBLE);
            assertEquals(level <= 3, game.findViewById(R.id.game_shop_btn).getVisibility() == View.INVISIBLE);
            assertEquals(level <= 4, game.findViewById(R.id.game_vk_help).getVisibility() == View.INVISIBLE);
            assertEquals(level >= 3, text(game, R.id.openanswer_lifeline).equals("5"));
            if (tutorial != null) {
                tutorial.dismiss();
            }
            // Clears the recorded dialog so the next level does not see this level's tutorial.
            ShadowDialog.reset();
        }
    }

    @Test
    public void theNextAssociationIsNudgedAgainAndAgain() {
        // The next unopened association gets a nudge animation every 5 seconds. After the second
        // is opened, the third gets its first nudge 10 seconds later.
        GameActivity game = game(1, 0);
        View second = game.findViewById(R.id.text2);
        idle(5000);
        assertEquals(1, shadowOf(second).getAnimations().size());
        idle(5000);
        assertEquals(2, shadowOf(second).getAnimations().size());
        second.performClick();
        View third = game.findViewById(R.id.text3);
        idle(5000);
        assertTrue(shadowOf(third).getAnimations().isEmpty());
        idle(5000);
        assertEquals(1, shadowOf(third).getAnimations().size());
        // shown is this game's controller from follow. Destroying it must stop the pending nudges,
        // so 20 more seconds add none.
        shown.pause().stop().destroy();
        idle(20000);
        assertEquals(1, shadowOf(third).getAnimations().size());
    }

    @Test
    public void soundTurnsOffAndOnWithItsIcon() {
        // Each tap flips the stored sound flag and swaps the icon to match.
        GameActivity game = game(1, 0);
        ImageButton sound = game.findViewById(R.id.game_sound);
        sound.performClick();
        assertFalse(PrefsHelper.isSounded(game));
        assertEquals(R.drawable.ic_parametres_sons_off, icon(sound));
        sound.performClick();
        assertTrue(PrefsHelper.isSounded(game));
        assertEquals(R.drawable.ic_parametres_sons_on, icon(sound));
    }

    @Test
    public void helpFromFriendsLogsInPostsAndRewards() {
        // Clearing the token forces a login, and the first tap while offline only shows a toast.
        // Online, the login result posts the question. After a pause and resume, a reward dialog
        // appears whose button raises open-one from 10 to 11.
        com.vk.sdk.VKSdk.token = null;
        GameActivity game = game(5, 0);
        network(false);
        game.findViewById(R.id.game_vk_help).performClick();
        assertEquals("Интернет не подключен", ShadowToast.getTextOfLatestToast());
        network(true);
        game.findViewById(R.id.game_vk_help).performClick();
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals("Вопрос размещен на стене", ShadowToast.getTextOfLatestToast());
        shown.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.WinnerButtonInfo).performClick();
        assertEquals(11, PrefsHelper.getOpenOne(game));
        assertEquals("11", text(game, R.id.openone_lifeline));
    }

    @Test
    public void theBannerShowsWhenLoadedAndHidesOnAFailure() {
        // Online, the banner loads and is VISIBLE; offline, the load fails and the banner is GONE.
        assertEquals(View.VISIBLE, game(1, 0).findViewById(R.id.adView).getVisibility());
        network(false);
        assertEquals(View.GONE, game(1, 0).findViewById(R.id.adView).getVisibility());
    }

    /** Presses "next" from level 7 on and tells whether the interstitial showed each time. */
    private String interstitials(int nexts) {
        GameActivity game = game(7, 0);
        String shows = "";
        for (int i = 0; i < nexts; i++) {
            // onScreen is cleared before each press, so a non-null value afterwards means this
            // press showed the interstitial.
            InterstitialAd.onScreen = null;
            game.findViewById(R.id.game_resume_button).performClick();
            shows += InterstitialAd.onScreen != null ? "+" : "-";
            // Each press opens the next level's game, which becomes the screen for the next press.
            game = follow(game, GameActivity.class);
        }
        return shows;
    }

    @Test
    public void everyThirdNextShowsTheInterstitialUnlessAdsAreOff() {
        // Presses 3 and 6 show the ad. After adverts are disabled, three presses show none.
        assertEquals("--+--+", interstitials(6));
        PrefsHelper.disableAdvert(RuntimeEnvironment.getApplication());
        assertEquals("---", interstitials(3));
    }

    @Test
    public void backSavesAndReturnsToTheStartScreen() {
        // Back finishes the game and stores 4, the id of the word shown after last id 3, under
        // last_saved_id.
        GameActivity game = game(4, 3);
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(4L, prefs().getLong("last_saved_id", 0));
        follow(game, StartActivity.class);
    }

    @Test
    public void noWordPastTheLastOne() {
        // Id 7 is the last word. Asking for 8 returns a Question with rowId 0 and a null text
        // rather than null.
        WordDatabase words = new WordDatabase(launch()).open();
        assertEquals("солнце", words.getQuestion(7).questionText);
        Question none = words.getQuestion(8);
        words.close();
        assertEquals(0, none.rowId);
        assertNull(none.questionText);
    }

    @Test
    public void lifelinesRunOutAtMinusOneWithoutWriting() {
        // On fresh preferences each use returns -1 and writes no key. After one open-answer is
        // added, a use returns 0, the count left. Adding 2 then 0 to the advert count reads back
        // 0.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(-1, PrefsHelper.useOpenOne(app));
        assertEquals(-1, PrefsHelper.useDeleteUnused(app));
        assertEquals(-1, PrefsHelper.useOpenAnswer(app));
        assertFalse(prefs().contains("openone") || prefs().contains("deleteunused") || prefs().contains("openanswer"));
        PrefsHelper.addOpenAnswer(app, 1);
        assertEquals(0, PrefsHelper.useOpenAnswer(app));
        PrefsHelper.addAdvertCount(app, 2);
        PrefsHelper.addAdvertCount(app, 0);
        assertEquals(0, (int) PrefsHelper.getAdvertCount(app));
    }
}

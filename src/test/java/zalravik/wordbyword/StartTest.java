/*
 * Tests the start screen: first-launch setup, play, sound, shop, leaderboards, achievements, the
 * exit and rate dialogs, the update bonus, the home-screen shortcut and PrefsHelper's one-time
 * flags. Play Games submissions are recorded in the static Games.scores and Games.steps, so they
 * are cleared before each test. Many tests launch more than once to check what a later start
 * repeats or skips.
 */
package zalravik.wordbyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends Screens {

    @Before
    public void clearPlayGames() {
        Games.scores.clear();
        Games.steps.clear();
    }

    /**
     * Returns only a dialog still showing, so one dismissed by its button reads as null.
     */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Launches and returns the start screen when it shows the rate dialog, else null. */
    StartActivity rateDialog() {
        // reset forgets earlier dialogs so only one shown by this launch counts, and the rate
        // button tells the rate dialog apart from other dialogs.
        ShadowDialog.reset();
        StartActivity start = launch();
        return dialog() != null && dialog().findViewById(R.id.dialogButtonRate) != null ? start : null;
    }

    @Test
    public void theSecondLaunchAddsNoLifelines() {
        // The second launch leaves open-one at the 10 set on the first.
        launch();
        launch();
        assertEquals(10, PrefsHelper.getOpenOne(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void playOpensTheNextUnsolvedWordAtTheStoredLevel() {
        // Shows level 5 and the word after id 4.
        GameActivity game = game(5, 4);
        assertEquals("уровень 5", GameTest.text(game, R.id.game_level));
        assertEquals("руль", GameTest.text(game, R.id.text1));
    }

    @Test
    public void soundTurnsOffAndOnWithItsIconAndIsKept() {
        // The icon is read again from a new start screen, which shows the off state is kept across
        // launches.
        StartActivity start = launch();
        ImageButton sound = start.findViewById(R.id.start_sounds);
        sound.performClick();
        assertFalse(PrefsHelper.isSounded(start));
        assertEquals(R.drawable.ic_parametres_sons_off, icon(sound));
        ImageButton again = launch().findViewById(R.id.start_sounds);
        assertEquals(R.drawable.ic_parametres_sons_off, icon(again));
        again.performClick();
        assertTrue(PrefsHelper.isSounded(start));
        assertEquals(R.drawable.ic_parametres_sons_on, icon(again));
    }

    @Test
    public void theShopOpensFromTheStartAndBackReturns() {
        StartActivity start = launch();
        // From the start screen the shop gets from_activity 0, where the game passes 1, and Back
        // returns to a new start screen.
        start.StartBuyActivity(null);
        assertEquals(0, shadowOf(start).peekNextStartedActivity().getIntExtra("from_activity", -1));
        BuyActivity buy = follow(start, BuyActivity.class);
        buy.onBackPressed();
        follow(buy, StartActivity.class);
    }

    @Test
    public void leaderboardsConnectSubmitAndOpen() {
        Context app = RuntimeEnvironment.getApplication();
        // With level 5 and 30 coins, the level leaderboard gets 4, one below the stored level, and
        // the money leaderboard gets 30. Then the leaderboard view opens.
        prefs().edit().putInt("level", 5).apply();
        PrefsHelper.addCoins(app, 30);
        StartActivity start = launch();
        start.GoToLeaders(null);
        assertEquals(4L, (long) Games.scores.get(start.getString(R.string.reit_level)));
        assertEquals(30L, (long) Games.scores.get(start.getString(R.string.reit_money)));
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(start).getNextStartedActivity().getAction());
    }

    @Test
    public void achievementsSendEachRiseOnceAndOpen() {
        // Counters raised to 2 and 1 are sent as those steps, and a counter never raised is not
        // sent. After one more rise the words counter is sent as 3, while use50 stays at 1.
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.incrementWords1000(app);
        PrefsHelper.incrementWords1000(app);
        PrefsHelper.incrementUse50(app);
        StartActivity start = launch();
        start.GoToAchievments(null);
        assertEquals(2, (int) Games.steps.get(start.getString(R.string.arch_thousandwords)));
        assertEquals(1, (int) Games.steps.get(start.getString(R.string.arch_use50)));
        assertFalse(Games.steps.containsKey(start.getString(R.string.arch_firstass)));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(start).getNextStartedActivity().getAction());
        PrefsHelper.incrementWords1000(app);
        start.GoToAchievments(null);
        assertEquals(3, (int) Games.steps.get(start.getString(R.string.arch_thousandwords)));
        assertEquals(1, (int) Games.steps.get(start.getString(R.string.arch_use50)));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(start).getNextStartedActivity().getAction());
    }

    @Test
    public void groupOpensItsWebPage() {
        // The group button starts an ACTION_VIEW intent for the group's web page.
        StartActivity start = launch();
        start.GoToGroup(null);
        Intent web = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://group.example/", web.getDataString());
    }

    @Test
    public void exitDialogConfirmFinishesCancelButtonStays() {
        // Back opens an exit dialog: cancel closes it and keeps the screen, and confirm finishes
        // the screen. On a new screen, Back on the dialog itself also finishes it once the main
        // looper runs.
        StartActivity start = launch();
        start.onBackPressed();
        dialog().findViewById(R.id.dialogButtonCancelCustom).performClick();
        assertNull(dialog());
        assertFalse(start.isFinishing());
        start.onBackPressed();
        dialog().findViewById(R.id.dialogButtonCustom).performClick();
        assertTrue(start.isFinishing());
        StartActivity other = launch();
        other.onBackPressed();
        dialog().onBackPressed();
        idle(0);
        assertTrue(other.isFinishing());
    }

    @Test
    public void rateDialogButtonsStoreTheirAnswer() {
        // Level 30 and rate_count 50 meet the thresholds. Rate sets isAsked and opens the store
        // page, and cancel also sets isAsked. Later instead resets rate_count to 0. isAsked is
        // cleared between rounds so the dialog comes back.
        prefs().edit().putInt("level", 30).putInt("rate_count", 50).apply();
        StartActivity start = rateDialog();
        dialog().findViewById(R.id.dialogButtonRate).performClick();
        assertTrue(prefs().getBoolean("isAsked", false));
        assertEquals("market://details?id=zalravik.wordbyword", shadowOf(start).getNextStartedActivity().getDataString());
        prefs().edit().putBoolean("isAsked", false).apply();
        assertNotNull(rateDialog());
        dialog().findViewById(R.id.dialogButtonCancelRate).performClick();
        assertTrue(prefs().getBoolean("isAsked", false));
        prefs().edit().putBoolean("isAsked", false).apply();
        assertNotNull(rateDialog());
        dialog().findViewById(R.id.dialogButtonLater).performClick();
        assertEquals(0, prefs().getInt("rate_count", -1));
    }

    @Test
    public void rateDialogOnlyFromLevel30AndCount50OnlineOnANewVersionOrNeverAsked() {
        // Each condition is broken in turn: level 29, count 49, offline, then isAsked set. Setting
        // codeVersion to 0 brings the dialog back even though isAsked is true.
        prefs().edit().putInt("level", 29).putInt("rate_count", 50).apply();
        assertNull(rateDialog());
        prefs().edit().putInt("level", 30).putInt("rate_count", 49).apply();
        assertNull(rateDialog());
        prefs().edit().putInt("rate_count", 50).apply();
        network(false);
        assertNull(rateDialog());
        network(true);
        assertNotNull(rateDialog());
        prefs().edit().putBoolean("isAsked", true).apply();
        assertNull(rateDialog());
        prefs().edit().putInt("codeVersion", 0).apply();
        assertNotNull(rateDialog());
    }

    @Test
    public void updateBonusOnlyAbove25Adds500Coins() {
        // At level 25 no bonus dialog shows. With FirstStartVer11 removed and level 26, a 500-coin
        // dialog shows and last_saved_id drops to 0; its button adds the 500. The next launch
        // shows nothing, because that launch consumed the flag again.
        prefs().edit().putInt("level", 25).apply();
        launch();
        assertNull(dialog());
        prefs().edit().remove("FirstStartVer11").putInt("level", 26).putLong("last_saved_id", 5).apply();
        launch();
        assertEquals(0, prefs().getLong("last_saved_id", -1));
        assertEquals(" 500", ((android.widget.TextView) dialog().findViewById(R.id.WinnerCount)).getText().toString());
        dialog().findViewById(R.id.WinnerButtonInfo).performClick();
        assertEquals(500, PrefsHelper.getCoins(RuntimeEnvironment.getApplication()));
        ShadowDialog.reset();
        launch();
        assertNull(dialog());
    }

    /**
     * Counts the shortcut-install broadcasts the app has sent so far.
     */
    static long shortcuts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void theShortcutComesOnTheSecondStartOnce() {
        // No shortcut comes on the first start and one on the second, aimed at InitActivity; the
        // third start adds none.
        launch();
        assertEquals(0, shortcuts());
        launch();
        assertEquals(1, shortcuts());
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(InitActivity.class.getName(), target.getComponent().getClassName());
        launch();
        assertEquals(1, shortcuts());
    }

    @Test
    public void outOfWordsReturnsToTheStartWithTheInfoDialog() {
        // There is no word after id 8, so the game finishes at once and the start screen shows the
        // info dialog about running out of words.
        GameActivity game = game(9, 8);
        assertTrue(game.isFinishing());
        ShadowDialog.reset();
        follow(game, StartActivity.class);
        assertTrue(((android.widget.TextView) dialog().findViewById(R.id.InfoTextView)).getText().toString().startsWith("Вы отгадали все слова"));
    }

    @Test
    public void firstFlagsAreTrueOnce() {
        // Each consume call returns true the first time and false after that, so each flag marks a
        // single event.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(PrefsHelper.consumeFirstStart(app));
        assertFalse(PrefsHelper.consumeFirstStart(app));
        assertTrue(PrefsHelper.consumeFirstStartVer11(app));
        assertFalse(PrefsHelper.consumeFirstStartVer11(app));
        assertTrue(PrefsHelper.consumeFirstBuy(app));
        assertFalse(PrefsHelper.consumeFirstBuy(app));
        assertTrue(PrefsHelper.consumeFirstTapjoy(app));
        assertFalse(PrefsHelper.consumeFirstTapjoy(app));
    }
}

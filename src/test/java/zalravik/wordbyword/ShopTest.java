/*
 * Tests the coin shop, opened from the start screen with a set balance. It covers trading coins
 * for lifeline packs, purchases answered through the bound billing service, ad-based free coins,
 * the first-visit hint, and the way back to the screen that opened the shop. Coins start at 0 in
 * each test, so balances are the amounts added here.
 */
package zalravik.wordbyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends Screens {

    final Context app = RuntimeEnvironment.getApplication();

    /** Opens the shop from the start screen, with the coins given. */
    BuyActivity shop(int coins) {
        // Coins are added before the launch so the shop shows them when it opens. idle(0) then
        // runs the work the shop posted on startup.
        PrefsHelper.addCoins(app, coins);
        StartActivity start = launch();
        start.StartBuyActivity(null);
        BuyActivity buy = follow(start, BuyActivity.class);
        idle(0);
        return buy;
    }

    static String info() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.InfoTextView)).getText().toString();
    }

    @Test
    public void theBalanceShowsTheCoins() {
        assertEquals("123", GameTest.text(shop(123), R.id.buy_coinscount));
    }

    @Test
    public void aPackTradesCoinsForLifelinesOrNamesTheShortfall() {
        // 75 + 270 + 405 is the exact price of the three packs, so the balance ends at 0. The
        // packs add 5, 10 and 10 to the starting 10, 7 and 5.
        BuyActivity buy = shop(75 + 270 + 405);
        buy.ExchangeOpen5(null);
        buy.ExchangeDelete10(null);
        buy.ExchangeAnswer10(null);
        assertEquals(0, PrefsHelper.getCoins(buy));
        assertEquals(15, PrefsHelper.getOpenOne(buy));
        assertEquals(17, PrefsHelper.getDeleteUnused(buy));
        assertEquals(15, PrefsHelper.getOpenAnswer(buy));
        assertEquals("0", GameTest.text(buy, R.id.buy_coinscount));
        // 74 coins is one short of the 75 pack, so the dialog names a shortfall of 1 and nothing
        // changes.
        PrefsHelper.addCoins(buy, 74);
        buy.ExchangeOpen5(null);
        assertTrue(info().contains("нужно еще 1 монет"));
        assertEquals(74, PrefsHelper.getCoins(buy));
        assertEquals(15, PrefsHelper.getOpenOne(buy));
    }

    private void answerPurchase(BuyActivity buy, String sku) {
        // The billing answer is delivered as the activity result for request code 1001.
        Instrumentation.ActivityResult result = billing.answer(sku);
        shadowOf(buy).callOnActivityResult(1001, result.getResultCode(), result.getResultData());
    }

    @Test
    public void purchasesStayUnpaidUnlessATestPays() {
        BuyActivity buy = shop(0);
        String[] skus = {"word_coins_250", "word_coins_1000", "word_coins_3000", "word_coins_5000"};
        int[] coins = {250, 1000, 3000, 5000};
        for (int i = 0; i < 4; i++) {
            click(buy, i);
            answerPurchase(buy, skus[i]);
        }
        assertEquals(0, PrefsHelper.getCoins(buy));
        assertFalse(PrefsHelper.isAdvertDisabled(buy));
        int total = 0;
        for (int i = 0; i < 4; i++) {
            billing.pay(skus[i]);
            click(buy, i);
            answerPurchase(buy, skus[i]);
            total += coins[i];
            assertEquals(total, PrefsHelper.getCoins(buy));
        }
        assertTrue(PrefsHelper.isAdvertDisabled(buy));
    }

    /**
     * Indexes 0 to 3 map to the four buy buttons; any other index falls to buyClick4.
     */
    private static void click(BuyActivity buy, int product) {
        switch (product) {
            case 0: buy.buyClick1(null); break;
            case 1: buy.buyClick2(null); break;
            case 2: buy.buyClick3(null); break;
            default: buy.buyClick4(null);
        }
    }

    @Test
    public void freeCoinsNeedALoadedAd() {
        // The first tap finds a loaded ad and pays 1 to 25 coins with a dialog. The second finds
        // none loaded, so it shows only a toast and pays nothing.
        BuyActivity buy = shop(0);
        buy.InterstitialClick(null);
        int coins = PrefsHelper.getCoins(buy);
        assertTrue(coins >= 1 && coins <= 25);
        assertTrue(info().startsWith("начисление монет"));
        ShadowDialog.reset();
        buy.InterstitialClick(null);
        assertEquals("Попробуйте немного позже", ShadowToast.getTextOfLatestToast());
        assertEquals(coins, PrefsHelper.getCoins(buy));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingTheAppFromTheAdPays50To99() {
        // Clicking the ad on screen adds 50 to 99 coins and names the amount in a toast.
        BuyActivity buy = shop(0);
        buy.InterstitialClick(null);
        int before = PrefsHelper.getCoins(buy);
        InterstitialAd.onScreen.click();
        int prize = PrefsHelper.getCoins(buy) - before;
        assertTrue(prize >= 50 && prize <= 99);
        assertEquals("Вы получили +" + prize + " дополнительных подсказок", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRewardedViewNeedsTheNetworkThenGivesAPrize() {
        // Offline, the rewarded view shows a no-internet dialog. Online, no dialog shows at once;
        // the reward dialog comes after a pause and resume. Its button gives coins or raises
        // open-one to 13, three above the starting 10.
        network(false);
        BuyActivity buy = shop(0);
        buy.onRewardedViewDisplay(null);
        assertEquals("Нет доступа к интернету", info());
        network(true);
        buy = shop(0);
        ShadowDialog.reset();
        buy.onRewardedViewDisplay(null);
        assertNull(ShadowDialog.getLatestDialog());
        shown.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.WinnerButtonInfo).performClick();
        assertTrue(PrefsHelper.getCoins(buy) > 0 || PrefsHelper.getOpenOne(buy) == 13);
    }

    @Test
    public void theHintShowsOnTheFirstVisitOnly() {
        // The first visit shows the hint dialog; on the second the hint is already consumed and no
        // dialog shows.
        shop(0);
        assertTrue(info().startsWith("монеты можно купить"));
        ShadowDialog.reset();
        shop(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backFromTheShopReturnsToTheGameItCameFrom() {
        // Opened from the game, the shop's back button reopens the game on the same word.
        GameActivity game = game(1, 0);
        game.LoadBuyActivity(game.findViewById(R.id.game_coinscount));
        BuyActivity buy = follow(game, BuyActivity.class);
        buy.findViewById(R.id.back_ib).performClick();
        assertEquals("песок", GameTest.text(follow(buy, GameActivity.class), R.id.text1));
    }

    @Test
    public void coinsHaveNoFloorAndAddingRaisesTheRatingMoney() {
        // Spending 30 of 20 coins leaves -10, with no floor. The rating money counts the 20 added,
        // not the balance.
        PrefsHelper.addCoins(app, 20);
        assertEquals(-10, PrefsHelper.spendCoins(app, 30));
        assertEquals(20, (int) PrefsHelper.getRatingMoney(app));
    }
}

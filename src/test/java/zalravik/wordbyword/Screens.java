/*
 * Base for the screen tests. Before each test it binds billing to the store's bind intent. Its
 * helpers start the launcher, turn started intents into built activities, store a level and
 * progress, type letters, read slots, switch the network and advance the main looper. Tests chain
 * follow calls, each needing the screen the previous one returned. They idle after taps because
 * letters move by timed animation.
 */
package zalravik.wordbyword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.BillingStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Runs the game as Android does: the store's billing service is bound the way the system would
 * bind it, the launcher activity starts, and each screen a screen opens is followed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Bound anew before each test. ShopTest answers and pays purchases through it.
     */
    BillingStandIn billing;
    /** The screen follow opened last, to pause and resume it. */
    static ActivityController<? extends Activity> shown;

    @Before
    public void registerBilling() {
        Application app = RuntimeEnvironment.getApplication();
        billing = new BillingStandIn(app);
        // Any bind the app makes with this action and package is given billing as the connected
        // service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), billing);
    }

    /** Starts the launcher and returns the start screen it opens. */
    StartActivity launch() {
        // setup runs create, start and resume, so InitActivity has already started the start
        // screen when follow reads its intent.
        return follow(Robolectric.buildActivity(InitActivity.class).setup().get(), StartActivity.class);
    }

    /** Opens the screen that from started last, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed once.
        // The class check fails the test when a different screen opened.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        shown = controller;
        return controller.get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the game from the start screen with this level and last solved word stored. */
    GameActivity game(int level, long lastId) {
        // apply updates the in-memory preferences at once, so the launch reads them. The word
        // shown is the one after lastId: game(3, 0) shows word 1, game(5, 4) word 5.
        prefs().edit().putInt("level", level).putLong("last_id", lastId).apply();
        StartActivity start = launch();
        start.findViewById(R.id.start_playgame).performClick();
        return follow(start, GameActivity.class);
    }

    /** Taps the keys that spell the word, letting each letter land. */
    static void type(GameActivity game, String word) {
        for (char c : word.toCharArray()) {
            key(game, c).performClick();
            // 300 ms lets each letter land before the next key, so letters fill the empty slots
            // from the left.
            idle(300);
        }
    }

    static Button key(GameActivity game, char letter) {
        for (Button k : game.keyButtons) {
            // Only visible keys match. For a letter with two keys, the first is hidden once used,
            // so the next call returns the second.
            if (k.getVisibility() == View.VISIBLE && k.getText().toString().equals(String.valueOf(letter))) {
                return k;
            }
        }
        throw new AssertionError("no key " + letter);
    }

    /** The drawable resource a sound button shows. */
    static int icon(android.widget.ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static String slots(GameActivity game) {
        StringBuilder s = new StringBuilder();
        for (android.widget.TextView slot : game.letterViews) {
            // An empty slot reads as *, so one typed М gives М***.
            s.append(slot.getText().length() == 0 ? "*" : slot.getText());
        }
        return s.toString();
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is an active network of null; online is a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within millis of simulated time; idle(0) runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

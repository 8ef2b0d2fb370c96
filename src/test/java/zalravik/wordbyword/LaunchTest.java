/*
 * Checks the first launch: the word database file is copied to the app's database path, the start
 * screen shows its play button, and the three lifelines start at 10, 7 and 5.
 */
package zalravik.wordbyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class LaunchTest extends Screens {

    @Test
    public void firstLaunchCopiesTheWordsAndOpensTheStartScreen() {
        StartActivity start = launch();
        assertTrue(new File(start.getDatabasePath("zalravik.jar").getPath()).exists());
        assertEquals("играть", ((TextView) start.findViewById(R.id.start_playgame)).getText().toString());
        assertEquals(10, PrefsHelper.getOpenOne(start));
        assertEquals(7, PrefsHelper.getDeleteUnused(start));
        assertEquals(5, PrefsHelper.getOpenAnswer(start));
    }
}

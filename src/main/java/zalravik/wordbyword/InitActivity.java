/*
 * Runs DatabaseHelper.prepareJarPaths before any screen opens, then starts StartActivity and
 * finishes itself, so Back from the start screen does not come back here.
 */
package zalravik.wordbyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: puts the word database in place, then opens the start screen.
 */
public class InitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHelper.prepareJarPaths();
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}

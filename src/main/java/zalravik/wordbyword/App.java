/*
 * Keeps the one Application instance in a static field set in onCreate, so getInstance returns
 * null until the framework has created the app; releaseView passes a screen's view on to
 * PrefsHelper.
 */
package zalravik.wordbyword;

import android.app.Application;
import android.view.View;

/**
 * The application: gives static code (DatabaseHelper) its context and frees a screen's views.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void releaseView(View view) {
        PrefsHelper.releaseView(view);
    }
}

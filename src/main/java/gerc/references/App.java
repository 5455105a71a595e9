/*
 * Runs once at process start to set up shared state.
 */
package gerc.references;

import android.app.Application;

import gerc.references.managers.BonusManager;

/*
    Application class, created first by the host; restores the saved user at start
 */
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before recover runs, so anything reading App.instance during recovery sees this
        // object.
        instance = this;
        BonusManager.getInstance().recover();
    }
}

package cn.carrefour.app.mobile;

import android.app.Application;

import com.atinternet.tracker.Tracker;

/**
 * The app's Application: holds its one analytics tracker.
 */
public class MainApplication extends Application {
    /**
     * Null until the first getDefaultTracker call; the method is synchronized so two threads never
     * build two trackers.
     */
    private Tracker tracker;

    /** Creates the tracker on first use and returns that same tracker every time after. */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = new Tracker(getApplicationContext());
        }
        return tracker;
    }
}

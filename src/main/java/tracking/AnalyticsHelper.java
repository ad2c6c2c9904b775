package tracking;

import android.app.Activity;

import analytics.AnalyticsApi;

/**
 * Stand-in for the analytics service, which is not here: it sends nothing.
 */
public class AnalyticsHelper implements AnalyticsApi {

    /**
     * The activity is neither kept nor used.
     */
    public AnalyticsHelper(final Activity activity) {
    }
}

package analytics;

/**
 * What the activities hand their analytics through. No member of it is called by the app.
 */
public interface AnalyticsApi {
}

package app.cloud.api;

/**
 * The paging loops poll shouldContinue after each page. onError ends a query without onComplete.
 */
public interface TimelineCallback<T> {
    boolean shouldContinue();  // returns true to keep fetching further pages

    void onResult(T result);

    void onError(int errorCode);

    void onComplete(long startTime, long endTime);
}

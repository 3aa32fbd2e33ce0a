package app.util;

/**
 * A running task that can be stopped from the UI, for example by CancelClickListener.
 */
public interface CancelableTask {

    /**
     * Stops the task; a task that has already finished ignores the call.
     */
    void cancel();
}

package app.async;

/**
 * What a background task hands to its onPostExecute: the value it produced, or the exception that
 * stopped it.
 */
public final class AsyncResult<T> {
    public final T value;
    public final Exception error;

    public AsyncResult(T value) {
        this.value = value;
        this.error = null;
    }

    public AsyncResult(Exception error) {
        this.value = null;
        this.error = error;
    }

    /**
     * A value that goes along with the error (for example false when a task failed).
     */
    public AsyncResult(T value, Exception error) {
        this.value = value;
        this.error = error;
    }
}

// Stand-in for Play services' Task: an already finished result of a call, holding either its value
// or the exception it failed with (the stand-ins answer at once, nothing runs in the background).
package com.google.android.gms.tasks;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The value; throws the failure when it is an exceptionType, else wraps it in a RuntimeException. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception))
                throw exceptionType.cast(exception);
            throw new RuntimeException(exception);
        }
        return result;
    }
}

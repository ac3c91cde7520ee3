// Stand-in for Play services' Tasks: makes finished Tasks and waits for them (they are finished
// already, so await returns at once).
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        if (!task.isSuccessful())
            throw new ExecutionException(task.getException());
        return task.getResult(RuntimeException.class);
    }
}

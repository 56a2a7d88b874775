// Stand-in for the EZVIZ EZOpenSDK (not served here): the task manager the base activity creates;
// submitted tasks (recording downloads) run on worker threads.
package com.videogo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public void submit(Runnable task) {
        mExecutor.execute(task);
    }
}

/*
 * Runs queued Runnables on their own threads, with a cap on how many run at once. add() wraps each
 * runnable in a Thread, appends it to list and calls execute(), which starts the first thread in
 * the list that is not yet alive while runCount is below maxCount. A finishing thread decrements
 * runCount, removes itself from the list and calls execute() again, so queued work starts as slots
 * free up. newInstance() returns one shared manager, but other instances can be created directly.
 */
package com.test.http;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class RunnableManager implements Thread.UncaughtExceptionHandler {
    public List<Thread> list = new ArrayList<>();
    static RunnableManager runnableManager;
    /**
     * Cap on concurrently running threads; setMaxCount ignores zero or negative values, so the cap
     * stays positive.
     */
    int maxCount = 50;//最大执行数量
    /**
     * Number of threads started and not yet finished; it rises in start() and falls in the run()
     * epilogue.
     */
    int runCount = 0;

    public static synchronized RunnableManager newInstance() {
        if (runnableManager == null) runnableManager = new RunnableManager();
        return runnableManager;
    }


    public List<Thread> getList() {
        return list;
    }

    public void setMaxCount(int maxCount) {
        if (maxCount <= 0) return;
        this.maxCount = maxCount;
    }

    /**
     * Blocks the caller, polling every 500 ms, while the shared instance's list holds more threads
     * than its cap. That list counts both running and waiting threads.
     */
    public void sleep() {
        while (newInstance().getList().size() > newInstance().getMaxCount()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean contains(Runnable runnable) {
        return list.contains(runnable);
    }

    public synchronized Runnable add(Runnable runnable) {
        Thread thread = new Thread(runnable) {
            public void run() {
                try {
                    super.run();
                } finally {
                    synchronized (RunnableManager.this) {
                        runCount--;
                        list.remove(this);
                    }
                    execute();
                }
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public synchronized void start() {
                // A thread that is already running is skipped. A finished thread cannot be started
                // again, and the resulting IllegalThreadStateException removes it from the list
                // before being rethrown.
                if (isAlive()) return;
                try {
                    super.start();
                    runCount++;
                } catch (IllegalThreadStateException e) {
                    RunnableManager.this.list.remove(this);
                    e.printStackTrace();
                    throw e;
                }
            }
        };
        list.add(thread);
        execute();
        return thread;
    }

    public int getRunCount() {
        return runCount;
    }

    public synchronized void execute() {
        try {
            if (runCount < maxCount && getList().size() > 0) {
                // Each call starts at most one thread; later completions, uncaught exceptions and
                // new add() calls advance the queue one step at a time.
                for (Thread thread : list) {
                    if (thread != null && !thread.isAlive()) {
                        thread.setUncaughtExceptionHandler(this);
                        thread.start();
                        break;
                    }
                }
            }
        } catch (ConcurrentModificationException ce) {
            ce.printStackTrace();
            execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        execute();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}

package com.calnoto.managercloud.util.printutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for printer work (opening ports, continuous printing). After stopThreadPool the
 * next addTask starts a new pool.
 */
public class ThreadPool {
    private static ThreadPool instance;
    private ExecutorService executor;

    public static synchronized ThreadPool getInstantiation() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public synchronized void addTask(Runnable task) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactoryBuilder("ThreadPool"));
        }
        executor.execute(task);
    }

    /** Running tasks finish; nothing new is taken. */
    public synchronized void stopThreadPool() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}

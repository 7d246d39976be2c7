/*
 * Lazily created singleton that hands out RxJava schedulers: io() returns the shared
 * Schedulers.io() scheduler and mainThread() returns RxAndroid's main-thread scheduler.
 */
package com.kizitonwose.grammarchecker.provider;

import io.reactivex.Scheduler;

public class ServiceLocator implements ServiceProvider {
    private static ServiceLocator instance;

    /**
     * Being private, the constructor leaves getInstance as the only way to get an instance.
     */
    private ServiceLocator() {
        //no instance
    }

    public static ServiceLocator getInstance() {
        // Locking on the class means concurrent first calls still create only one instance.
        synchronized (ServiceLocator.class) {
            if (instance == null) {
                instance = new ServiceLocator();
            }

            return instance;
        }
    }

    @Override
    public Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    public Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}

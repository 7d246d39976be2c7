package com.kizitonwose.grammarchecker.provider;

import a.a.s;

public class ServiceLocator implements ServiceProvider {
    private static ServiceLocator instance;

    private ServiceLocator() {
        //no instance
    }

    /**
     * Creates the single instance lazily. The class lock makes concurrent first calls share one
     * object.
     */
    public static ServiceLocator getInstance() {
        synchronized (ServiceLocator.class) {
            if (instance == null) {
                instance = new ServiceLocator();
            }

            return instance;
        }
    }

    @Override
    public s getPrimary() {
        return a.a.i.a_2.b();
    }

    @Override
    public s getSecondary() {
        return a.a.a.b.a_2.a();
    }
}

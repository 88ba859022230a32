package com.bridatro.goalus.model;

import com.bridatro.goalus.FiTApplication;

import java.util.ArrayList;
import java.util.List;

public class ModelReseter {

    /**
     * Resets every registered Resetable and drops it from the registry; the next getInstance of
     * each manager builds and registers a fresh one.
     */
    public static void reset() {
        List<Object> singletons = FiTApplication.getSingletons();
        synchronized (singletons) {
            for (Object o : new ArrayList<Object>(singletons)) {
                if (o instanceof Resetable) {
                    ((Resetable) o).resetNormal();
                    singletons.remove(o);
                }
            }
        }
    }
}

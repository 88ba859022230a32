/*
 * Holds a single permission name constant in a nested permission class.
 */
package com.bridatro.goalus;

//dummy class
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dailymail.fantasyfootball.permission.C2D_MESSAGE";
    };
}

/*
 * Holds the app's custom permission names as string constants under a nested permission class, so
 * code can refer to them by field.
 */
package com.lansavio.driver;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.lansavio.driver.gcm.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "com.lansavio.driver.permission.MAPS_RECEIVE";
    }
}

/*
 * Holds the app's C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.velvarex.naatshariffreedownload;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvarex.naatshariffreedownload.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}

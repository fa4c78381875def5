/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.ixbetec.studeasetest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixbetec.studeasetest.permission.C2D_MESSAGE";
    }
}

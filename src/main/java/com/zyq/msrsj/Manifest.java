/*
 * Holds one custom permission name as a constant inside a nested permission class.
 */
package com.zyq.msrsj;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the package-scoped permission name for push messages as a constant string.
 */
package com.obnolia.gou.korea;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obnolia.gou.korea.permission.JPUSH_MESSAGE";
    }
}

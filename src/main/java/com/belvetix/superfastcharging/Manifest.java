/*
 * Exposes the flashlight permission string as a constant for code.
 */
package com.belvetix.superfastcharging;

public final class Manifest {

    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}

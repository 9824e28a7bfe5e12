/*
 * Returns the running Kotlin standard library's version text, or null when its classes cannot be
 * found at run time.
 */
package com.google.firebase.q;

public final class KotlinDetector {
    private KotlinDetector() {
    }

    public static String detectVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}

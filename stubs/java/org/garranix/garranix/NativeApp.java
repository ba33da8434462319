package org.garranix.garranix;

/**
 * Stand-in for the emulator's native bridge: the one call the launcher makes. The native side is
 * stubs/native/garranix_jni.c.
 */
public final class NativeApp {
    private NativeApp() {
    }

    /**
     * The encoded access key of the config server, or an empty text where none is set.
     */
    public static native String Musicppsspp();
}

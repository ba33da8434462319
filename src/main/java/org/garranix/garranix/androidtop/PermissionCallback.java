package org.garranix.garranix.androidtop;

/**
 * What PermissionStatus reports once the storage access is settled.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}

/*
 * Subclasses call requestAppPermissions and get one callback per completed request:
 * handlePermissionResult when every permission is held, and onPermissionDenied otherwise. The
 * requestCode passes through unchanged, so a subclass can tell several requests apart.
 */
package run.photo.editor.pinkrose.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Base of the screens that need runtime permissions: a request that is already granted is handled
 * at once, else the answer decides between handlePermissionResult and onPermissionDenied.
 */
public abstract class RuntimePermissionsActivity extends Activity {

    public void requestAppPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole array once any single permission is missing, not only for the
                // missing ones.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        handlePermissionResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means that the request was cancelled.
        boolean granted = grantResults.length > 0;
        // granted starts from the length check, so results of {GRANTED, DENIED} end false, and an
        // empty array stays false and reaches onPermissionDenied.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            handlePermissionResult(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    /**
     * Called by subclasses to start their own request; the base class never calls it.
     */
    public abstract void requestStoragePermission();

    public abstract void handlePermissionResult(int requestCode);

    public abstract void onPermissionDenied(int requestCode);
}

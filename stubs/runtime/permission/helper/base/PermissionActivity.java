// Stand-in for the runtime-permission helper library's activity base. It hands on to the
// framework's permission calls and reports the system's answer to the request's callback.
package runtime.permission.helper.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    private PermissionCallback pendingCallback;

    /** Whether the permission is granted; before API 23 it was granted at install. */
    public boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the system for the permission; the callback hears the answer. */
    public void requestPermission(String permission, PermissionCallback callback) {
        pendingCallback = callback;
        requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}

// Stand-in for the runtime-permission helper library: the answer to one permission request.
package runtime.permission.helper.base;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}

/*
 * Only holds the callback interface for a granted permission.
 */
package melderel.utils;

public final class AppPermissionUtil {

    /** Told when a requested permission has been granted. */
    public interface MyPermission {
        void onPermission();
    }
}

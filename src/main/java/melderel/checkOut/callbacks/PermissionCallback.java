/*
 * Permission callback that keeps the activity given to create and, when onPermission fires, passes
 * it to the static CheckOutActivity.handlePermission.
 */
package melderel.checkOut.callbacks;

import melderel.checkOut.CheckOutActivity;
import melderel.utils.AppPermissionUtil;

final class PermissionCallback implements AppPermissionUtil.MyPermission {

    private final CheckOutActivity activity;


    /**
     * Private, so instances come only from create.
     */
    private PermissionCallback(CheckOutActivity activity) {
        this.activity = activity;
    }

    public static AppPermissionUtil.MyPermission create(CheckOutActivity activity) {
        return new PermissionCallback(activity);
    }

    @Override
    public void onPermission() {
        CheckOutActivity.handlePermission(activity);
    }
}

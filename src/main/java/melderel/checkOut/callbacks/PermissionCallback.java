package melderel.checkOut.callbacks;

import melderel.checkOut.CheckOutActivity;
import melderel.utils.AppPermissionUtil;

/**
 * Keeps the activity it was built for and hands it to the static handler on each onPermission
 * call.
 */
final class PermissionCallback implements AppPermissionUtil.MyPermission {

    private final CheckOutActivity presenter;


    private PermissionCallback(CheckOutActivity presenter) {
        this.presenter = presenter;
    }

    public static AppPermissionUtil.MyPermission create(CheckOutActivity view) {
        return new PermissionCallback(view);
    }

    @Override
    public void onPermission() {
        CheckOutActivity.handlePermission(presenter);
    }
}

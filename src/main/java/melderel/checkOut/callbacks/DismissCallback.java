/*
 * Stateless singleton dismiss action that forwards a progress dialog's onDismiss to the static
 * CheckOutActivity.dismissProgress.
 */
package melderel.checkOut.callbacks;

import melderel.checkOut.CheckOutActivity;
import melderel.utils.UserInterfaceUtil;

final class DismissCallback implements UserInterfaceUtil.ProgressDialogAction {

    /**
     * One shared instance is enough because the callback holds no state.
     */
    private static final DismissCallback INSTANCE = new DismissCallback();

    private DismissCallback() {}

    public static UserInterfaceUtil.ProgressDialogAction getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDismiss() {
        CheckOutActivity.dismissProgress();
    }
}

/*
 * Only holds the callback interface for a dismissed progress dialog.
 */
package melderel.utils;

public final class UserInterfaceUtil {

    /** Told when a progress dialog is dismissed. */
    public interface ProgressDialogAction {
        void onDismiss();
    }
}

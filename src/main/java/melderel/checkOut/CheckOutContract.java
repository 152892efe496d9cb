/*
 * Pairs a view interface and a presenter interface for the check-out screen. The view hands retry
 * clicks out as an RxJava Observable and takes calls that show progress, tabs, messages and retry.
 * The presenter reaches the view through setPresenter and drives tab selection, start and stop.
 */
package melderel.checkOut;

import java.util.List;

import rx.Observable;

interface CheckOutContract
{

    interface CheckOutView
    {
        void setPresenter(TabPresenter presenter);

        /**
         * Emits once per retry click; the Void values carry nothing, so subscribers react only to
         * the emission itself.
         */
        Observable<Void> onRetryClick();

        void showProgress(boolean show);

        void showTabs(List<String> titles);

        void setTabTitles(List<String> titles);

        void clearSelection();

        void setTabSelected(int position, boolean selected);

        void clearTabs();

        void showMessage(String message);

        void finishView();

        boolean isActive();

        void showRetry();

        void hideLoading();
    }

    interface TabPresenter
    {
        void setTabSelected(int position, boolean selected);

        void startTabs();

        void stopTabs();
    }
}

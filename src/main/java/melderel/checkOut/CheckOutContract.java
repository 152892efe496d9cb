package melderel.checkOut;

import java.util.List;

import rx.Observable;

/**
 * Pairs the check-out screen with the presenter that drives its tabs.
 */
abstract interface CheckOutContract
{

    public static abstract interface CheckOutView
    {
        public abstract void setPresenter(TabPresenter paramTabPresenter);

        public abstract Observable<Void> onRetryClick();

        public abstract void showProgress(boolean paramBoolean);

        public abstract void showTabs(List<String> paramList);

        public abstract void setTabTitles(List<String> paramList);

        public abstract void clearSelection();

        public abstract void setTabSelected(int paramInt, boolean paramBoolean);

        public abstract void clearTabs();

        public abstract void showMessage(String paramString);

        public abstract void finishView();

        public abstract boolean isActive();

        public abstract void showRetry();

        public abstract void hideLoading();
    }

    public static abstract interface TabPresenter
    {
        /**
         * Receives a tab position and whether that tab is now selected, from the tab bar listener.
         */
        public abstract void setTabSelected(int paramInt, boolean paramBoolean);

        public abstract void startTabs();

        public abstract void stopTabs();
    }
}

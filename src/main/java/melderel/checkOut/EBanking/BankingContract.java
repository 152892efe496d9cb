package melderel.checkOut.EBanking;

import java.util.HashMap;
import java.util.List;

import melderel.checkOut.EBanking.helper.BankItem;
import melderel.checkOut.EBanking.helper.BankingData;

import rx.Observable;

public abstract interface BankingContract
{

    public static abstract interface BankingView
    {
        /**
         * Emits the filter result for the query; a 0 makes the presenter show the empty state.
         */
        public abstract Observable<Integer> getBankIndex(String paramString);

        public abstract void showError(String paramString);

        public abstract void showBanks(List<BankItem> paramList);

        public abstract void setPresenter(BankingPresenter paramBankingPresenter);

        public abstract void showBankDialog(BankingData paramBankingData);

        public abstract void showLoading(boolean paramBoolean);

        public abstract boolean isNetworkAvailable();

        /**
         * Must hold the retry stream under "try_again", because start() reads that key.
         */
        public abstract HashMap<String, Observable<Void>> getTryAgainClicks();

        public abstract void setSearchVisible(boolean paramBoolean);

        /**
         * Each map carries idx, name, logo and icon strings.
         */
        public abstract Observable<HashMap<String, String>> bankSelections();

        public abstract Observable<CharSequence> onSearchTextChanged();

        public abstract void showEmptyState(boolean paramBoolean);

        public abstract void showNetworkError();
    }

    public abstract interface BankingPresenter
    {
        public abstract void start();

        public abstract void stop();
    }
}

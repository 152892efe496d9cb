/*
 * Defines the banking screen's view and presenter roles. The view hands out RxJava streams for
 * search text, bank selections, try-again clicks and filtered bank counts. It also takes display
 * calls for loading, errors, the bank list, the empty state and the bank dialog. The presenter
 * only needs start and stop.
 */
package melderel.checkOut.EBanking;

import java.util.HashMap;
import java.util.List;

import melderel.checkOut.EBanking.helper.BankItem;
import melderel.checkOut.EBanking.helper.BankingData;

import rx.Observable;

public interface BankingContract
{

    interface BankingView
    {
        Observable<Integer> getBankIndex(String query);

        void showError(String message);

        void showBanks(List<BankItem> banks);

        void setPresenter(BankingPresenter presenter);

        void showBankDialog(BankingData bankingData);

        void showLoading(boolean loading);

        boolean isNetworkAvailable();

        /**
         * Streams are keyed by name; BankingPresenterImpl looks up the "try_again" entry.
         */
        HashMap<String, Observable<Void>> getTryAgainClicks();

        void setSearchVisible(boolean visible);

        Observable<HashMap<String, String>> bankSelections();

        Observable<CharSequence> onSearchTextChanged();

        void showEmptyState(boolean empty);

        void showNetworkError();
    }

    public interface BankingPresenter
    {
        void start();

        void stop();
    }
}

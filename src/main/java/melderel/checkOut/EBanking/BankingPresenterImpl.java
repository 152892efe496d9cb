/*
 * Drives the banking screen. start loads the config, shows loading and subscribes to try-again
 * clicks. It then fetches the bank list if the network is available, or shows the network error if
 * not. When the list arrives, BankListSubscriber shows it, reveals search for more than three
 * banks, and subscribes to bank selections and to debounced search text. Every subscription goes
 * into one CompositeSubscription, which stop unsubscribes before disposing the repository.
 */
package melderel.checkOut.EBanking;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import melderel.checkOut.EBanking.helper.BankItem;
import melderel.checkOut.api.CheckOutErrorCode;
import melderel.checkOut.api.Config;
import melderel.utils.EmptyUtil;
import melderel.utils.GuavaUtil;
import melderel.utils.Store;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class BankingPresenterImpl
        implements BankingContract.BankingPresenter
{
    private BankingRepository repository;
    final BankingContract.BankingView view;
    CompositeSubscription subscriptions;
    Config config;

    public BankingPresenterImpl(BankingContract.BankingView view)
    {
        // Registers itself with the view right away, so the view's presenter field points at this
        // instance.
        this.view = GuavaUtil.checkNotNull(view);
        view.setPresenter(this);
        this.repository = new BankingRepository();
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void start()
    {
        this.config = Store.getConfig();
        this.view.showLoading(true);
        HashMap<String, Observable<Void>> actionMap = this.view.getTryAgainClicks();
        // Each call to start, including those made by RetryAction, adds another try-again
        // subscription to the composite.
        this.subscriptions.add(actionMap.get("try_again").subscribe(RetryAction.create(this)));
        if (this.view.isNetworkAvailable())
            this.subscriptions.add(this.repository.fetchBanks().subscribe(new BankListSubscriber(this)));
        else
            this.view.showNetworkError();
    }

    @Override
    public void stop()
    {
        // Once a CompositeSubscription is unsubscribed, any later add unsubscribes its argument at
        // once, so streams added after stop do not stay active.
        if ((EmptyUtil.isNotNull(this.subscriptions)) && (this.subscriptions.hasSubscriptions()) && (!this.subscriptions.isUnsubscribed()))
            this.subscriptions.unsubscribe();
        this.repository.dispose();
    }

    /**
     * Receives the bank list from the fetch, or its error.
     */
    static class BankListSubscriber extends Subscriber
    {
        final BankingPresenterImpl presenter;

        BankListSubscriber(BankingPresenterImpl presenter)
        {
            this.presenter = presenter;
        }

        public void onBanksLoaded(List<BankItem> banks)
        {
            this.presenter.view.showLoading(false);
            this.presenter.view.showBanks(banks);
            // For example, four banks show the search box, while three or fewer keep it hidden.
            this.presenter.view.setSearchVisible(banks.size() > 3);
            this.presenter.subscriptions.add(this.presenter.view.bankSelections().subscribe(BankDataAction.create(this)));
            // Search text must stay unchanged for 500 ms before SearchQueryAction runs, so typing
            // "abc" quickly triggers one filter, not three. Debounce emits off the UI thread,
            // which is why getBankIndex posts the filter back to it.
            this.presenter.subscriptions.add(this.presenter.view.onSearchTextChanged().debounce(500L, TimeUnit.MILLISECONDS).subscribe(SearchQueryAction.create(this)));
        }

        @Override
        public void onCompleted()
        {
        }

        @Override
        public void onError(Throwable error)
        {
            this.presenter.view.showError(error.getMessage());
            // The error also goes to the check-out listener from config with the FETCH_BANK_LIST
            // code. config was loaded in start before the fetch began.
            this.presenter.config.getOnCheckOutListener().onError(CheckOutErrorCode.FETCH_BANK_LIST.getValue(), error.getMessage());
        }

        @Override
        public void onNext(Object banks)
        {
            // Each emitted value is cast to a List without checks and handled as the complete bank
            // list.
            onBanksLoaded((List)banks);
        }
    }
}

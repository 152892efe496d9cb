package melderel.checkOut.EBanking;

import java.util.HashMap;

import melderel.checkOut.api.Config;
import melderel.utils.EmptyUtil;
import melderel.utils.GuavaUtil;
import melderel.utils.Store;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class BankingPresenterImpl
        implements BankingContract.BankingPresenter
{
    private BankingRepository repository;
    final BankingContract.BankingView view;
    CompositeSubscription subscriptions;
    Config config;

    /**
     * The view is handed this presenter before the repository exists.
     */
    public BankingPresenterImpl(BankingContract.BankingView view)
    {
        this.view = GuavaUtil.checkNotNull(view);
        view.setPresenter(this);
        this.repository = new BankingRepository();
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void start()
    {
        // Read before the fetch, because the fetch callbacks use it for errors and bank dialogs.
        this.config = Store.getConfig();
        this.view.showLoading(true);
        HashMap<String, Observable<Void>> actionMap = this.view.getTryAgainClicks();
        this.subscriptions.add(actionMap.get("try_again").subscribe(RetryAction.create(this)));
        // When offline, no fetch is made and only the network message is shown.
        if (this.view.isNetworkAvailable())
            this.subscriptions.add(this.repository.fetchBanks().subscribe(new BankingPresenterImpl$1(this)));
        else
            this.view.showNetworkError();
    }

    @Override
    public void stop()
    {
        // Unsubscribes only a live composite that holds something. The repository is disposed
        // either way.
        if ((EmptyUtil.isNotNull(this.subscriptions)) && (this.subscriptions.hasSubscriptions()) && (!this.subscriptions.isUnsubscribed()))
            this.subscriptions.unsubscribe();
        this.repository.dispose();
    }
}

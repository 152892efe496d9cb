/*
 * Restarts the banking presenter on each try-again click, ignoring the emitted value; start
 * re-checks the network and fetches the bank list again.
 */
package melderel.checkOut.EBanking;

import rx.functions.Action1;

final class RetryAction
        implements Action1
{
    private final BankingPresenterImpl presenter;

    private RetryAction(BankingPresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 create(BankingPresenterImpl presenter)
    {
        return new RetryAction(presenter);
    }

    @Override
    public void call(Object object)
    {
        this.presenter.start();
    }
}

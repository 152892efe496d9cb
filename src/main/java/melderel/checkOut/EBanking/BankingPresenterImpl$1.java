package melderel.checkOut.EBanking;

import java.util.List;
import java.util.concurrent.TimeUnit;

import melderel.checkOut.EBanking.helper.BankItem;
import melderel.checkOut.api.CheckOutErrorCode;

import rx.Subscriber;

class BankingPresenterImpl$1 extends Subscriber
{
  final BankingPresenterImpl presenter;

  BankingPresenterImpl$1(BankingPresenterImpl paramBankingPresenterImpl)
  {
    this.presenter = paramBankingPresenterImpl;
  }

  /**
   * The selection and search streams are subscribed only here, after showBanks has created the
   * adapter they come from.
   */
  public void onBanksLoaded(List<BankItem> paramList)
  {
    this.presenter.view.showLoading(false);
    this.presenter.view.showBanks(paramList);
    // Search shows only above three banks; with exactly three it stays hidden.
    this.presenter.view.setSearchVisible(paramList.size() > 3);
    this.presenter.subscriptions.add(this.presenter.view.bankSelections().subscribe(BankDataAction.create(this)));
    this.presenter.subscriptions.add(this.presenter.view.onSearchTextChanged().debounce(500L, TimeUnit.MILLISECONDS).subscribe(SearchQueryAction.create(this)));
  }

  @Override
  public void onCompleted()
  {
  }

  @Override
  public void onError(Throwable paramThrowable)
  {
    this.presenter.view.showError(paramThrowable.getMessage());
    // Also reports FETCH_BANK_LIST with the same message to the checkout listener.
    this.presenter.config.getOnCheckOutListener().onError(CheckOutErrorCode.FETCH_BANK_LIST.getValue(), paramThrowable.getMessage());
  }

  @Override
  public void onNext(Object paramObject)
  {
    onBanksLoaded((List)paramObject);
  }
}

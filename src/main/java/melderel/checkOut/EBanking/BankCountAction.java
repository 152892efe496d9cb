/*
 * Receives the number of banks that match a search and sets the banking view's empty state through
 * the subscriber's presenter, turning it on only when the count is zero.
 */
package melderel.checkOut.EBanking;

import melderel.utils.EmptyUtil;

import rx.functions.Action1;

final class BankCountAction
  implements Action1
{
  private final BankingPresenterImpl.BankListSubscriber subscriber;

  private BankCountAction(BankingPresenterImpl.BankListSubscriber subscriber)
  {
    this.subscriber = subscriber;
  }

  public static Action1 create(BankingPresenterImpl.BankListSubscriber subscriber)
  {
    return new BankCountAction(subscriber);
  }

  @Override
  public void call(Object count)
  {
    Integer bankCount = (Integer)count;
    // A null count is ignored, so the empty state keeps whatever it was last set to.
    if (EmptyUtil.isNotNull(bankCount))
    {
      this.subscriber.presenter.view.showEmptyState(bankCount == 0);
    }
  }
}

package melderel.checkOut.EBanking;

import melderel.utils.EmptyUtil;

import rx.functions.Action1;

/**
 * A null count is ignored. Zero shows the empty state, and any other count shows the list.
 */
final class BankCountAction
  implements Action1
{
  private final BankingPresenterImpl$1 bankCounter;

  private BankCountAction(BankingPresenterImpl$1 paramAnonymous1)
  {
    this.bankCounter = paramAnonymous1;
  }

  public static Action1 create(BankingPresenterImpl$1 paramAnonymous1)
  {
    return new BankCountAction(paramAnonymous1);
  }

  @Override
  public void call(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    if (EmptyUtil.isNotNull(localInteger))
    {
      this.bankCounter.presenter.view.showEmptyState(localInteger.intValue() == 0);
    }
  }
}

package melderel.checkOut.EBanking;

import rx.functions.Action1;

/**
 * Runs a bank filter for every search text the presenter receives.
 */
final class SearchQueryAction
  implements Action1
{
  private final BankingPresenterImpl$1 searchSource;

  private SearchQueryAction(BankingPresenterImpl$1 paramAnonymous1)
  {
    this.searchSource = paramAnonymous1;
  }

  public static Action1 create(BankingPresenterImpl$1 paramAnonymous1)
  {
    return new SearchQueryAction(paramAnonymous1);
  }

  @Override
  public void call(Object paramObject)
  {
    CharSequence localCharSequence = (CharSequence)paramObject;
    // Concatenating with "" makes a String, so a null sequence would become "null".
    this.searchSource.presenter.subscriptions.add(this.searchSource.presenter.view.getBankIndex("" + localCharSequence).subscribe(BankCountAction.create(this.searchSource)));
  }
}

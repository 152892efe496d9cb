/*
 * Takes each debounced search text, asks the view how many banks match it, and sends that count to
 * BankCountAction. The subscription goes into the presenter's composite, so stop ends it.
 */
package melderel.checkOut.EBanking;

import rx.functions.Action1;

final class SearchQueryAction
  implements Action1
{
  private final BankingPresenterImpl.BankListSubscriber subscriber;

  private SearchQueryAction(BankingPresenterImpl.BankListSubscriber subscriber)
  {
    this.subscriber = subscriber;
  }

  public static Action1 create(BankingPresenterImpl.BankListSubscriber subscriber)
  {
    return new SearchQueryAction(subscriber);
  }

  @Override
  public void call(Object query)
  {
    CharSequence queryText = (CharSequence)query;
    this.subscriber.presenter.subscriptions.add(this.subscriber.presenter.view.getBankIndex("" + queryText).subscribe(BankCountAction.create(this.subscriber)));
  }
}

package melderel.checkOut.EBanking;

import rx.subjects.PublishSubject;

/**
 * Filters the adapter by the query and emits the result through the subject. getBankIndex posts it
 * to the UI thread.
 */
final class BankSearchRunnable
  implements Runnable
{
  private final BankingFragment fragment;
  /**
   * One-slot holder that the result is written into before it is emitted.
   */
  private final Integer[] result;
  private final String query;
  private final PublishSubject subject;

  private BankSearchRunnable(BankingFragment paramBankingFragment, Integer[] paramArrayOfInteger, String paramString, PublishSubject paramPublishSubject)
  {
    this.fragment = paramBankingFragment;
    this.result = paramArrayOfInteger;
    this.query = paramString;
    this.subject = paramPublishSubject;
  }

  public static Runnable create(BankingFragment paramBankingFragment, Integer[] paramArrayOfInteger, String paramString, PublishSubject paramPublishSubject)
  {
    return new BankSearchRunnable(paramBankingFragment, paramArrayOfInteger, paramString, paramPublishSubject);
  }

  @Override
  public void run()
  {
    this.result[0] = Integer.valueOf(this.fragment.adapter.filter(this.query));
    this.subject.onNext(this.result[0]);
  }
}

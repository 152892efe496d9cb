/*
 * Runs the bank adapter's filter with a query and publishes the resulting count into a one-element
 * array and onto a ReplaySubject. BankingFragment.getBankIndex posts it to the UI thread.
 */
package melderel.checkOut.EBanking;

import rx.subjects.ReplaySubject;

final class BankSearchRunnable
  implements Runnable
{
  private final BankingFragment fragment;
  private final Integer[] result;
  private final String query;
  private final ReplaySubject subject;

  private BankSearchRunnable(BankingFragment fragment, Integer[] result, String query, ReplaySubject subject)
  {
    this.fragment = fragment;
    this.result = result;
    this.query = query;
    this.subject = subject;
  }

  public static Runnable create(BankingFragment fragment, Integer[] result, String query, ReplaySubject subject)
  {
    return new BankSearchRunnable(fragment, result, query, subject);
  }

  @Override
  public void run()
  {
    // Writing slot 0 leaves the count readable through the array that the caller also holds.
    this.result[0] = this.fragment.adapter.filter(this.query);
    this.subject.onNext(this.result[0]);
  }
}

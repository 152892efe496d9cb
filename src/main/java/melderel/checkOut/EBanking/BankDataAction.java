/*
 * Turns a selected bank's map of fields into a BankingData and asks the banking view to open the
 * bank dialog for it, together with the presenter's current config.
 */
package melderel.checkOut.EBanking;

import java.util.HashMap;

import melderel.checkOut.EBanking.helper.BankingData;

import rx.functions.Action1;

final class BankDataAction
  implements Action1
{
  private final BankingPresenterImpl.BankListSubscriber subscriber;

  private BankDataAction(BankingPresenterImpl.BankListSubscriber subscriber)
  {
    this.subscriber = subscriber;
  }

  public static Action1 create(BankingPresenterImpl.BankListSubscriber subscriber)
  {
    return new BankDataAction(subscriber);
  }

  @Override
  public void call(Object bank)
  {
    HashMap bankMap = (HashMap)bank;
    // The idx, name, logo and icon keys are read as strings. A missing key gives null for that
    // field, and a value that is not a String fails the cast.
    this.subscriber.presenter.view.showBankDialog(new BankingData((String)bankMap.get("idx"), (String)bankMap.get("name"), (String)bankMap.get("logo"), (String)bankMap.get("icon"), this.subscriber.presenter.config));
  }
}

package melderel.checkOut.EBanking;

import java.util.HashMap;

import melderel.checkOut.EBanking.helper.BankingData;

import rx.functions.Action1;

/**
 * Turns a tapped bank's map into BankingData; a missing key yields a null field. Config comes from
 * start().
 */
final class BankDataAction
  implements Action1
{
  private final BankingPresenterImpl$1 dialogData;

  private BankDataAction(BankingPresenterImpl$1 paramAnonymous1)
  {
    this.dialogData = paramAnonymous1;
  }

  public static Action1 create(BankingPresenterImpl$1 paramAnonymous1)
  {
    return new BankDataAction(paramAnonymous1);
  }

  @Override
  public void call(Object paramObject)
  {
    HashMap localHashMap = (HashMap)paramObject;
    this.dialogData.presenter.view.showBankDialog(new BankingData((String)localHashMap.get("idx"), (String)localHashMap.get("name"), (String)localHashMap.get("logo"), (String)localHashMap.get("icon"), this.dialogData.presenter.config));
  }
}

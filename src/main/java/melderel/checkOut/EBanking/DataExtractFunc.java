package melderel.checkOut.EBanking;

import rx.functions.Func1;

/**
 * Shared stateless function that passes each value to BankingRepository.extractBanks.
 */
final class DataExtractFunc
  implements Func1
{
  private static final DataExtractFunc INSTANCE = new DataExtractFunc();

  private DataExtractFunc()
  {
  }

  public static Func1 getInstance()
  {
    return INSTANCE;
  }

  @Override
  public Object call(Object reply)
  {
    return BankingRepository.extractBanks(reply);
  }
}

package melderel.checkOut.EBanking;

import rx.functions.Func1;

/**
 * Shared stateless function that passes each value to BankingRepository.access$2900.
 */
final class DataExtractFunc
  implements Func1
{
  private static final DataExtractFunc a = new DataExtractFunc();

  private DataExtractFunc()
  {
  }

  public static Func1 getInstance()
  {
    return a;
  }

  @Override
  public Object call(Object paramObject)
  {
    return BankingRepository.access$2900(paramObject);
  }
}

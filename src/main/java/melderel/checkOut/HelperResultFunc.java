/*
 * Shared, stateless map function that casts each emitted value to MerchantPreference, failing with
 * ClassCastException on any other type. PreferenceRepository applies it to preference replies.
 */
package melderel.checkOut;

import melderel.checkOut.helper.MerchantPreference;

import rx.functions.Func1;

final class HelperResultFunc
  implements Func1
{
  private static final HelperResultFunc INSTANCE = new HelperResultFunc();

  private HelperResultFunc()
  {
  }

  public static Func1 getInstance()
  {
    return INSTANCE;
  }

  @Override
  public Object call(Object preference)
  {
    return (MerchantPreference)preference;
  }
}

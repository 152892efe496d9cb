package melderel.checkOut;

import rx.functions.Action1;

/**
 * Forwards each Void emission to the controller as a bare signal; the value is always null.
 */
final class CheckOutVoidAction
  implements Action1
{
  private final CheckOutController controller;

  private CheckOutVoidAction(CheckOutController paramCheckOutController)
  {
    this.controller = paramCheckOutController;
  }

  public static Action1 create(CheckOutController paramCheckOutController)
  {
    return new CheckOutVoidAction(paramCheckOutController);
  }

  @Override
  public void call(Object paramObject)
  {
    CheckOutController.access$3000(this.controller, (Void)paramObject);
  }
}

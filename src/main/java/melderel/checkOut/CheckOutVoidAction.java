/*
 * Adapts an RxJava Action1 callback to CheckOutController.retry, casting each emitted value to
 * Void and passing it on with the controller captured at creation.
 */
package melderel.checkOut;

import rx.functions.Action1;

final class CheckOutVoidAction
  implements Action1
{
  private final CheckOutController controller;

  private CheckOutVoidAction(CheckOutController controller)
  {
    this.controller = controller;
  }

  public static Action1 create(CheckOutController controller)
  {
    return new CheckOutVoidAction(controller);
  }

  @Override
  public void call(Object click)
  {
    CheckOutController.retry(this.controller, (Void)click);
  }
}

package melderel.checkOut;

import melderel.rxBus.Event;

import rx.functions.Action1;

/**
 * Hands each bus event to the controller. A non-Event value throws ClassCastException in the cast.
 */
final class RxBusEventAction
  implements Action1
{
  private final CheckOutController controller;

  private RxBusEventAction(CheckOutController paramCheckOutController)
  {
    this.controller = paramCheckOutController;
  }

  public static Action1 create(CheckOutController paramCheckOutController)
  {
    return new RxBusEventAction(paramCheckOutController);
  }

  @Override
  public void call(Object paramObject)
  {
    CheckOutController.access$3100(this.controller, (Event)paramObject);
  }
}

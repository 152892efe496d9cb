/*
 * Forwards each bus event to CheckOutController.onBusEvent with the controller captured at
 * creation, casting the value to Event so that any other type fails with ClassCastException.
 */
package melderel.checkOut;

import melderel.rxBus.Event;

import rx.functions.Action1;

final class RxBusEventAction
  implements Action1
{
  private final CheckOutController controller;

  private RxBusEventAction(CheckOutController controller)
  {
    this.controller = controller;
  }

  public static Action1 create(CheckOutController controller)
  {
    return new RxBusEventAction(controller);
  }

  @Override
  public void call(Object event)
  {
    CheckOutController.onBusEvent(this.controller, (Event)event);
  }
}

package melderel.checkOut.callbacks;

import melderel.checkOut.CheckOutController;
import rx.functions.Func1;

/**
 * Shared mapping function that hands each emitted item to {@link CheckOutController}.
 */

final class EventTransform implements Func1 {

    private static final EventTransform INSTANCE = new EventTransform();

    private EventTransform() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    /**
     * Raw Func1, so types are unchecked; the result of extractEvent reaches callers as Object.
     */
    @Override
    public Object call(Object input) {
        return CheckOutController.extractEvent(input);
    }
}

package melderel.checkOut.callbacks;

import melderel.checkOut.CheckOutController;
import rx.functions.Func1;

/**
 * Shared mapping function that hands each emitted item to {@link CheckOutController}.
 */

final class ValueTransform implements Func1 {

    private static final ValueTransform INSTANCE = new ValueTransform();

    private ValueTransform() {}

    public static Func1 getInstance() {
        return INSTANCE;
    }

    /**
     * Raw Func1, so input and result are plain Object and callers cast what extractValue returns.
     */
    @Override
    public Object call(Object input) {
        return CheckOutController.extractValue(input);
    }
}

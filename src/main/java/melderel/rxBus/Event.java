/*
 * Immutable bus message posted through RxBus.send. value is an untyped Object, so a receiver
 * checks name before casting it.
 */
package melderel.rxBus;

/**
 * A message on the checkout's bus: what happened, and its value.
 */
public class Event {

    private final String name;
    private final Object value;

    public Event(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}

/*
 * One subject for the whole process. send may be called from any thread, because SerializedSubject
 * serializes onNext. Subscribers receive only events sent after they subscribed, and events sent
 * while no one listens are dropped.
 */
package melderel.rxBus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Carries events from the checkout's pages to the checkout screen.
 */
public final class RxBus {

    private static final Subject<Object, Object> BUS = new SerializedSubject<>(PublishSubject.create());

    public static void send(Event event) {
        BUS.onNext(event);
    }

    public static Observable<Object> events() {
        return BUS;
    }
}

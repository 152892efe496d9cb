/*
 * Holds one shared MelderelApi. observe, an instance method, makes a call run on an RxIoScheduler
 * thread and deliver its results on the main thread.
 */
package melderel.checkOut.api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Gives the API of the checkout server, and runs its calls off the main thread with their
 * results delivered on it.
 */
public class MelderelApiFactory {

    private static final MelderelApi API = new MelderelApi("https://checkout.example");

    public static MelderelApi getApi() {
        return API;
    }

    public <T> Observable<T> observe(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

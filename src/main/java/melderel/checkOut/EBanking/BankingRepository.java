/*
 * Turns the bank-list request into an Observable. fetchBanks issues the call at once, maps the
 * reply through DataExtractFunc, and passes the resulting list and any error on through a
 * PublishSubject that it returns. Each request's subscription is held in a CompositeSubscription,
 * which dispose clears.
 */
package melderel.checkOut.EBanking;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import melderel.checkOut.EBanking.helper.BankItem;
import melderel.checkOut.api.MelderelApi;
import melderel.checkOut.api.MelderelApiFactory;
import melderel.utils.Store;
import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the banks that offer e-banking for the merchant in the stored Config. The list arrives on
 * the main thread.
 */
public class BankingRepository {

    private MelderelApi api = MelderelApiFactory.getApi();
    private MelderelApiFactory apiFactory = new MelderelApiFactory();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public Observable<List<BankItem>> fetchBanks() {
        // As with any PublishSubject, a subscriber sees only what is emitted after it subscribes.
        final PublishSubject<List<BankItem>> banks = PublishSubject.create();
        // The second argument is "Key " followed by the merchant key of the stored Config.
        subscriptions.add(apiFactory.observe(api.getBanks("/api/ebanking/banks/", "Key " + Store.getConfig().getMerchantKey()))
                .map(DataExtractFunc.getInstance())
                .subscribe(new Subscriber<Object>() {
                    // Completion is not passed on, so the returned subject emits a list or an
                    // error but does not complete.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        banks.onError(throwable);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object list) {
                        banks.onNext((List<BankItem>) list);
                    }
                }));
        return banks;
    }

    public void dispose() {
        // Unsubscribes every pending request, after which its reply reaches no subject.
        subscriptions.clear();
    }

    /** The banks out of the server's reply, which holds them under "banks". */
    static Object extractBanks(Object reply) {
        // The TypeToken keeps the element type that generics erase, so Gson builds BankItem
        // objects instead of maps. A reply without "banks" yields null.
        return new Gson().fromJson(((JsonObject) reply).get("banks"), new TypeToken<List<BankItem>>() {
        }.getType());
    }
}

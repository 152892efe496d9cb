/*
 * Fetches a merchant's preference from the API, casts the reply through HelperResultFunc, and
 * forwards the value or error into a PublishSubject returned to the caller. The request's
 * subscription is kept in a CompositeSubscription that the repository owns.
 */
package melderel.checkOut;

import melderel.checkOut.api.MelderelApi;
import melderel.checkOut.api.MelderelApiFactory;
import melderel.checkOut.helper.MerchantPreference;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class PreferenceRepository
{
  private MelderelApi api = MelderelApiFactory.getApi();
  private MelderelApiFactory apiFactory = new MelderelApiFactory();
  private CompositeSubscription subscriptions = new CompositeSubscription();

  public Observable<MerchantPreference> fetchPreference(String merchantKey)
  {
    // A PublishSubject passes on only what arrives after subscribing, so the caller has to
    // subscribe before the reply comes in.
    final PublishSubject subject = PublishSubject.create();
    // The merchant key is passed as the second argument, as "Key " followed by the key.
    this.subscriptions.add(this.apiFactory.observe(this.api.getPreference("/api/merchant/preference/", "Key " + merchantKey)).map(HelperResultFunc.getInstance()).subscribe(new Subscriber()
    {
      public void onPreferenceLoaded(MerchantPreference preference)
      {
        subject.onNext(preference);
      }

      // Completion is not forwarded to the subject; only values and errors reach the caller.
      @Override
      public void onCompleted()
      {
      }

      @Override
      public void onError(Throwable error)
      {
        subject.onError(error);
      }

      @Override
      public void onNext(Object preference)
      {
        onPreferenceLoaded((MerchantPreference)preference);
      }
    }));
    return subject;
  }
}

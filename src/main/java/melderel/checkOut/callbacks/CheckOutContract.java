/*
 * Declares two nested interfaces for a checkout screen. CheckOutListener receives a result as an
 * event and data string pair, along with finish, back, retry, close and reset signals.
 * CheckOutView exposes setters for text, progress, errors and stored values, getters for phone,
 * fields and readiness, and RxJava observables for input changes and button clicks.
 */
package melderel.checkOut.callbacks;

import java.util.HashMap;

import rx.Observable;

public interface CheckOutContract {

    interface CheckOutListener {

        void onResult(String event, String data);

        void onFinish();

        void onBack();

        void onRetry();

        void onClose();

        void onReset();
    }


    interface CheckOutView {

        void setListener(CheckOutListener listener);

        void setTitle(String title);

        void showMessage(String message);

        void showProgress();

        void hideProgress();

        void showError();

        void showSuccess();

        void setLoading(boolean loading);

        void setEnabled(boolean enabled);

        void clearInputs();

        /**
         * Returns one text Observable per string key, so several inputs can be watched through a
         * single map.
         */
        HashMap<String, Observable<CharSequence>> getInputObservables();

        void setHint(String phoneKey, String phoneHint);

        void setSubtitle(String phoneKey, String phoneTitle);

        void setImage(String url);

        void setError(String error);

        void setButtonEnabled(boolean enabled);

        String getPhone();

        boolean isVerified();

        void putPair(String key, String value);

        void saveFlag(String key, boolean value);

        void saveValue(String key, String value);

        String getFieldValue(String key);

        HashMap<String, String> getFields();

        /**
         * The Void type means each emission carries no payload, so subscribers act on the emission
         * alone.
         */
        Observable<Void> onSubmitClicks();

        Observable<Void> onCancelClicks();

        boolean isReady();

        void navigateTo(String destination);

        void hideKeyboard();

        void showKeyboard();

        void showToast(String message);
    }
}

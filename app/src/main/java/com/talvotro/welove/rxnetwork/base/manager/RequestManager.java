package com.talvotro.welove.rxnetwork.base.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.views.loading.LoadingDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Sends Rx requests: the call runs on an I/O thread, an answer whose result is not 1 becomes an
 * {@link ApiException}, and the request's callback hears the outcome on the main thread. While it
 * runs, the request's progress dialog shows (when asked for, over an activity); dismissing that
 * dialog cancels the request when the request allows it.
 */
public class RequestManager {

    private static RequestManager instance;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** Sends the request; the returned subscription cancels it (its callback then hears nothing). */
    @SuppressWarnings("unchecked")
    public Subscription execute(BaseRequest request) {
        final ApiCallback callback = request.getApiCallback();
        final Dialog progress = createProgress(request);

        Observable<Object> observable = ((Observable<Object>) request.getObservable())
                .subscribeOn(Schedulers.io())
                .map(RequestManager::checkResult)
                .observeOn(AndroidSchedulers.mainThread());
        if (request.getActivity() != null) {
            observable = observable.compose(request.getActivity().bindToLifecycle());
        }

        final Subscription subscription = observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                // A cancel (unsubscribe) ends the request with no callback, so it closes the dialog too.
                add(Subscriptions.create(() -> dismiss(progress)));
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onNext(Object answer) {
                if (callback != null) {
                    callback.onNext(answer);
                }
            }

            @Override
            public void onError(Throwable e) {
                dismiss(progress);
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onCompleted() {
                dismiss(progress);
                if (callback != null) {
                    callback.onCompleted();
                }
            }
        });

        if (progress != null) {
            progress.setOnCancelListener(dialog -> subscription.unsubscribe());
            if (!subscription.isUnsubscribed()) {
                progress.show();
            }
        }
        return subscription;
    }

    /** The answer, or an ApiException when the server refused the request. */
    private static Object checkResult(Object answer) {
        if (answer instanceof BaseReceive) {
            BaseReceive receive = (BaseReceive) answer;
            if (receive.getResult() != BaseReceive.RESULT_OK) {
                throw new ApiException(receive.getResult(), receive.getErrorMsg());
            }
        }
        return answer;
    }

    /** The progress dialog the request asks for, or null (not asked, or no activity to show it). */
    private static Dialog createProgress(BaseRequest request) {
        Context context = request.getContext();
        if (!request.isShowProgress() || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return new LoadingDialog.LoadingDialogBuilder(context)
                .setMessage(request.getProgressTitle())
                .setCancelable(request.isCancel())
                .build();
    }

    private static void dismiss(Dialog progress) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}

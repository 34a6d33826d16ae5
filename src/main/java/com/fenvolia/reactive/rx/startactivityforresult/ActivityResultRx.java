package com.fenvolia.reactive.rx.startactivityforresult;

import android.content.Intent;

import com.fenvolia.reactive.ActivityBlankRx;

import app.rx.BackgroundRunner;
import io.reactivex.Single;

/**
 * Starts an activity for a result from anywhere: a blank helper activity is launched, hosts the
 * request, and finishes once the result (converted by the request) or an error has arrived.
 * A result other than RESULT_OK fails with RxActivityResultFragment.ResultNotOkException.
 */
public class ActivityResultRx {

    public static <T> Single<T> start(final ActivityResultRequestWithIntent<T> request) {
        return Single.<T>defer(() -> {
            final ActivityBlankRx activity = ActivityBlankRx.launch().blockingGet();
            final RequestHelper<T> helper = new RequestHelper<>(activity, request);
            // Fragments are added and started on the main thread.
            return Single.<Object>defer(() -> helper.getFragment(request).startActivityForResult(request))
                    .subscribeOn(BackgroundRunner.mainThread())
                    .map(result -> (T) result)
                    .doFinally(activity::finishForResult);
        }).subscribeOn(BackgroundRunner.ioScheduler());
    }

    public static <T> Single<T> startActivityForResult(ActivityResultRequestWithIntent<T> request) {
        return start(request);
    }

    public static <T> Single<T> startForResult(ActivityResultRequestWithIntent<T> request) {
        return start(request);
    }

    private static class RequestHelper<T> extends ConfigurableActivityResultHelper {
        private final ActivityResultRequestWithIntent<T> request;

        RequestHelper(ActivityBlankRx activity, ActivityResultRequestWithIntent<T> request) {
            super(activity);
            this.request = request;
        }

        @Override
        protected Object convertResult(Intent intent) {
            return request.transform(intent);
        }

        @Override
        protected Intent createIntent(ActivityResultRequest args) {
            return request.getIntent();
        }
    }
}

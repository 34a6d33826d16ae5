/*
 * Turns one startActivityForResult call into an RxJava Single through a headless fragment.
 * startActivityForResult stores the request, creates a fresh SingleSubject, launches the intent
 * and returns the subject, and onActivityResult later completes it. A non-OK result, a null intent
 * and a conversion exception each end it with an error.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

public abstract class RxActivityResultFragment extends Fragment {
    public static class ResultNotOkException extends RuntimeException {
        public ResultNotOkException(String message) {
            super(message);
        }
    }
    /**
     * Replaced on each launch, so a result only reaches the Single returned by the latest call.
     */
    SingleSubject publishSubject;
    private ActivityResultRequest args;

    protected void announce(Object object) {
        publishSubject.onSuccess(object);
    }

    protected abstract Object convertResults(Intent intent);

    public SingleSubject getPublishSubject() {
        return publishSubject;
    }

    protected void handleNoResultData() {
        onError(new Exception("No result data"));
    }

    protected void handleResultNotOk(Intent intent) {
        onError(new ResultNotOkException(getResultNotOkMessage()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or arriving before any launch, are ignored and leave
        // the Single pending.
        if(args != null && requestCode == args.getRequestCode()) {
            if(resultCode != Activity.RESULT_OK) {
                handleResultNotOk(intent);
                return;
            }
            if(intent == null) {
                handleNoResultData();
                return;
            }
            try {
                announce(convertResults(intent));
            } catch (Exception e) {
                onError(e);
            }
        }
    }

    protected void onError(Throwable throwable) {
        if(publishSubject != null) {
            publishSubject.onError(throwable);
        }
    }

    public Single<Object> startActivityForResult(ActivityResultRequest args) {
        this.args = args;
        // The subject is created before the launch so it exists by the time onActivityResult
        // delivers.
        publishSubject = SingleSubject.create();
        startActivityForResultSpecific(args);
        return publishSubject;
    }

    protected void startActivityForResultSpecific(ActivityResultRequest args) {
        startActivityForResult(getIntent(args), args.getRequestCode());
    }

    protected abstract String getResultNotOkMessage();

    protected abstract Intent getIntent(ActivityResultRequest args);
}

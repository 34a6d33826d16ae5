/*
 * Finds or creates the result fragment for a request and starts the launch through it. Fragments
 * live in the activity's framework FragmentManager under a tag built from the request code, so
 * repeated requests with one code reuse the same fragment. startActivityForResult defers the work
 * into an Rx chain that switches to the main-thread scheduler first.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import app.rx.BackgroundRunner;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

public abstract class RxActivityResultHelper {
    private static final String TAG = "RxStartActivityForResultFragment";
    private FragmentActivity activity;

    public RxActivityResultHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    private RxActivityResultFragment findRxFragment(Activity activity, int requestCode) {
        return (RxActivityResultFragment) findRxPermissionsFragmentStatic(activity, requestCode);
    }

    /**
     * Request code 42 gives the tag "RxStartActivityForResultFragment:42".
     */
    private static String fragmentTag(int requestCode) {
        return TAG + ":" + requestCode;
    }

    private SingleSource startRequest(ActivityResultRequest args, Object o) {
        return getFragment(args).startActivityForResult(args);
    }

    public static Fragment findRxPermissionsFragmentStatic(Activity activity, int requestCode) {
        return activity.getFragmentManager().findFragmentByTag(fragmentTag(requestCode));
    }

    public FragmentActivity getActivity() {
        return this.activity;
    }

    protected RxActivityResultFragment getFragment(ActivityResultRequest args) {
        RxActivityResultFragment fragment = findRxFragment(this.activity, args.getRequestCode());
        if(fragment == null) {
            fragment = getNewFragment();
            FragmentManager fragmentManager = this.activity.getFragmentManager();
            // commitAllowingStateLoss avoids the exception commit throws after state is saved, and
            // executePendingTransactions attaches the fragment at once so it can launch
            // immediately.
            fragmentManager.beginTransaction().add((Fragment) fragment, fragmentTag(args.getRequestCode())).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    protected abstract RxActivityResultFragment getNewFragment();

    protected Single<Object> startActivityForResult(ActivityResultRequest args) {
        // The lookup and launch sit in flatMap after observeOn, so they run on the main-thread
        // scheduler and only once subscribed.
        return BackgroundRunner.io()
                .observeOn(BackgroundRunner.mainThread())
                .flatMap(o -> RxActivityResultHelper.this.startRequest(args, o));
    }
}

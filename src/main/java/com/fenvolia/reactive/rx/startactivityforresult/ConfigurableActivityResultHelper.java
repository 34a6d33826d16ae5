/*
 * Lets a subclass supply only the intent, the result conversion and an optional fallback result.
 * getNewFragment creates a ConfiguredResultFragment and points it back at this helper, and the
 * fragment forwards each hook to that host. A missing result intent becomes the default result
 * when one is given, otherwise an error.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class ConfigurableActivityResultHelper extends RxActivityResultHelper {
    protected abstract Object convertResult(Intent intent);

    protected ConfiguredResultFragment createFragment() {
        return new ConfiguredResultFragment();
    }

    protected abstract Intent createIntent(ActivityResultRequest args);

    /**
     * Returning null keeps the "No result data" error; a non-null value is emitted as the success
     * value instead.
     */
    protected Object getDefaultResult() {
        return null;
    }

    @Override // com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultHelper
    protected ConfiguredResultFragment getNewFragment() {
        // setHost has to run before the fragment is used, since every overridden hook dereferences
        // host.
        ConfiguredResultFragment fragment = createFragment();
        fragment.setHost(this);
        return fragment;
    }

    public static class ConfiguredResultFragment extends RxActivityResultFragment {
        private ConfigurableActivityResultHelper host;

        @Override // com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultFragment
        protected Object convertResults(Intent intent) {
            return host.convertResult(intent);
        }

        @Override // com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultFragment
        protected Intent getIntent(ActivityResultRequest args) {
            return host.createIntent(args);
        }

        @Override // com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultFragment
        protected String getResultNotOkMessage() {
            // Fixed message carried by ResultNotOkException whenever the launched activity does
            // not return RESULT_OK.
            return "Cancelled";
        }

        @Override // com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultFragment
        protected void handleNoResultData() {
            Object defaultResult = host.getDefaultResult();
            if(defaultResult == null) {
                onError(new Exception("No result data"));
            } else {
                announce(defaultResult);
            }
        }

        public void setHost(ConfigurableActivityResultHelper helper) {
            host = helper;
        }
    }

    public ConfigurableActivityResultHelper(FragmentActivity activity) {
        super(activity);
    }
}

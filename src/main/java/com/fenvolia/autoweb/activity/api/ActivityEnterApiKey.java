/*
 * Gets the credentials an API needs, either by scraping a secret key from its sign-up page or by
 * asking the user for each missing key. The keys are returned as the "apikeys" string list with
 * RESULT_OK. When the launching intent sets the authenticate flag, the activity instead closes at
 * once and runs the API's authentication in the background. Scraping loads the sign-up site in a
 * WebView and, after each page load, passes the whole HTML through a JavaScript bridge to the
 * configured regex.
 */
package com.fenvolia.autoweb.activity.api;

import app.rx.BackgroundRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Auth;
import com.fenvolia.autotools.common.api.AuthSecretKey;
import com.fenvolia.autotools.common.api.AuthType;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialogs.InputDialog;
import dialogs.MessageDialog;

public class ActivityEnterApiKey extends Activity {

    TextView textView;
    WebView webView;
    /**
     * Application instance, used for toasts. The local variables named context in enterKey shadow
     * it with this activity.
     */
    AutoWeb context;
    ImageButton refreshButton;

    /**
     * Returns false only when the API id extra is absent or unknown to Definitions, which makes
     * onCreate finish; every other path returns true.
     */
    private boolean enterKey() {
        String apiId = getIntent().getStringExtra(Extras.EXTRA_API_ID);
        String endpointId = getIntent().getStringExtra(Extras.EXTRA_ENDPOINT_ID);
        if (apiId == null) return false;
        final Api api = Definitions.get(apiId);
        if (api == null) return false;
        final Endpoint endpoint = api.getEndpoint(endpointId);
        final ApiForDb apiForDb = ApiForDb.getApiForDb(api);
        // The activity finishes before authentication starts. blockingGet waits for it on the
        // BackgroundRunner, and any exception from the call or the result check goes to
        // DialogRx.handleError.
        if (getIntent().getBooleanExtra("com.example.EXTRA_AUTHENTICATE", false)) {
            finish();
            BackgroundRunner.run(() -> {
                try {
                    DialogRx.checkActionResult(apiForDb.authenticate(endpoint).blockingGet());
                } catch (Exception e) {
                    DialogRx.handleError(e);
                }
            });
            return true;
        }
        textView = (TextView) findViewById(R.id.textViewKey);
        webView = (WebView) findViewById(R.id.webViewEnterApiKey);
        refreshButton = (ImageButton) findViewById(R.id.imageButtonRefreshWebView);
        final Auth auth = api.getAuth(endpoint);
        final AuthSecretKey authSecretKey = auth.getAuthSecretKey();
        // Scraping is used only for secret-key auth with no key stored and with both a sign-up
        // website and a website regex set. Every other case falls through to manual entry.
        if (auth.getAuthType() == AuthType.SecretKey && Util.isEmpty(authSecretKey.getSecretKey()) && Util.isNotEmpty(authSecretKey.getSignUpWebsite()) && Util.isNotEmpty(authSecretKey.getWebsiteRegex())) {
            String text = MessageFormat.format(getString(2131755607), api.getName());
            if (Util.isNotEmpty(auth.getAuthKeyInstructions())) {
                final ActivityEnterApiKey context = this;
                text += " Touch here for instructions.";
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageDialog.show(context, getString(2131755661), auth.getAuthKeyInstructions());

                    }
                });
            } else {
                text += " Sign up for an API key here.";
            }
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.reload();

                }
            });
            textView.setText(text);
            textView.setTextSize(14);
            // JavaScript must be on for the javascript: URL injected by WebViewClientSecretKey to
            // run. The bridge is registered as HtmlViewer because that script calls
            // window.HtmlViewer.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClientSecretKey());
            webView.addJavascriptInterface(new JavaScriptInterfaceGetHtml(authSecretKey), "HtmlViewer");
            webView.loadUrl(authSecretKey.getSignUpWebsite());
        } else {
            textView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            final ActivityEnterApiKey context = this;
            // Keys are asked for one at a time, on a worker thread, in the order of
            // getMissingKeyNames. Cancelling any prompt finishes without a result and drops the
            // earlier answers. After the last answer, the API record is updated and the keys are
            // returned in prompt order.
            new Thread() {
                @Override
                public void run() {
                    ArrayList<String> keys = new ArrayList<>();
                    for (String missingKey : apiForDb.getAuthenticator(endpoint).getMissingKeyNames()) {
                        String instructions = apiForDb.getAuth(endpoint).getAuthKeyInstructions();
                        if (instructions == null || "".equals(instructions))
                            instructions = "Enter your " + missingKey + " for the " + apiForDb.getName() + " API";
                        String key = InputDialog.ask(context, MessageFormat.format(getString(2131755529), missingKey), instructions);
                        if (key == null) {
                            finish();
                            return;
                        }
                        keys.add(key);
                        Util.toast(AutoWeb.getInstance(), MessageFormat.format(getString(2131756152), missingKey));
                        NotificationInfo.cancelNotification(ActivityEnterApiKey.this, apiForDb.getId());
                    }
                    ApiDB.getHelper(AutoWeb.getInstance()).update(apiForDb);
                    finishWithResult(keys);
                }
            }.start();
        }
        return true;
    }

    /**
     * Wraps a single scraped key in a one-element list so that both paths fill the same "apikeys"
     * extra.
     */
    private void finishWithResult(String key) {
        ArrayList<String> keys = new ArrayList<>();
        keys.add(key);
        finishWithResult(keys);
    }

    private void finishWithResult(ArrayList<String> keys) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("apikeys", keys);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = AutoWeb.getInstance();
        setContentView(2131492896);
        if (!enterKey()) {
            finish();
        }
    }

    private class JavaScriptInterfaceGetHtml {

        private AuthSecretKey auth;
        private Pattern pattern;

        /**
         * The regex is compiled once and must have a capturing group, because getHtml returns
         * group 1. For example, key=(\w+) on a page containing key=abc123 yields abc123.
         */
        public JavaScriptInterfaceGetHtml(AuthSecretKey auth) {
            this.auth = auth;
            pattern = Pattern.compile(auth.getWebsiteRegex());
        }

        @JavascriptInterface
        public void getHtml(String html) {
            Matcher matcher = pattern.matcher(html);
            // Only the first match is used. A page with no match leaves the activity open, so the
            // user can keep browsing or refresh.
            if (matcher.find()) {
                finishWithResult(matcher.group(1));
                Util.toast(context, getString(2131755105));
            }
        }
    }

    private static class WebViewClientSecretKey extends WebViewClient {

        public WebViewClientSecretKey() {
            super();
        }

        /**
         * innerHTML leaves out the outer element, so the script wraps it in html tags again before
         * handing it to the bridge.
         */
        private void getHtml(WebView view) {
            view.loadUrl("javascript:window.HtmlViewer.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');"); // to send view source contents
        }

        /**
         * Runs after every page load, including reloads from the refresh button, so each newly
         * loaded page is scanned.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getHtml(view);
        }
    }
}

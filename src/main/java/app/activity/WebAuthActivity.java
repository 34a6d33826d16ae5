/*
 * Runs a web sign-in for one API endpoint and hands the redirect URL to a subclass. onCreate reads
 * the API and endpoint ids from the launching intent, looks them up, and asks the subclass for the
 * auth URL. With Chrome installed and an OAuth2 or OAuth2-with-refresh API, a dialog is shown,
 * then a Chrome Custom Tab opens and the user's check-mark tap is relayed back as an
 * ACTION_AUTH_DONE broadcast. In every other case the URL loads in the embedded WebView, whose
 * client intercepts the redirect itself.
 */
package app.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import app.R;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.AuthType;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.service.ServiceIntentBroadcaster;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.Util;
import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.common8.NotificationInfo;

import java.text.MessageFormat;

import dialogs.MessageDialog;

import androidx.core.content.ContextCompat;

/**
 * Subclasses supply the auth URL and decide what a redirect URL means; this class only detects
 * when one is reached.
 */
public abstract class WebAuthActivity extends Activity {
    TextView statusView;
    WebView webView;
    AutoWeb autoWeb;
    /**
     * Holds the client delivered on connection, despite the field name.
     */
    CustomTabsClient customTabsSession;

    /**
     * Binds to Chrome's Custom Tabs service; the tab itself is built and launched only once the
     * connection arrives.
     */
    private void openAuthTab(Api api, Endpoint endpoint, String url) {
        boolean result = CustomTabsClient.bindCustomTabsService(this, "com.android.chrome",
                new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName componentName, final CustomTabsClient client) {
                        customTabsSession = client;
                        CustomTabsSession session = client.newSession(
                                new CustomTabsCallback() {
                                    @Override
                                    public void onNavigationEvent(int navigationEvent, Bundle extras) {
                                        super.onNavigationEvent(navigationEvent, extras);
                                        // navigation started
                                        if (navigationEvent == 1) {
                                            Util.showMessage(autoWeb, "If the page you're on is https://apps.example/autoweb press the check mark button.");
                                        }
                                    }
                                });
                        // The session ties the navigation callback above to the tab built here.
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(session);
                        Intent action = new Intent(autoWeb, ServiceIntentBroadcaster.class);
                        action.setAction("ACTION_AUTH_DONE");
                        // The check-mark button fires a PendingIntent for ServiceIntentBroadcaster
                        // with ACTION_AUTH_DONE, using a fresh request code from NotificationInfo
                        // and the 128x128 bitmap of ic_authok.
                        builder.setActionButton(ImageManager.drawableToBitmap(ContextCompat.getDrawable(autoWeb, R.drawable.ic_authok), 128, 128), "Auth Done", PendingIntent.getService(autoWeb, NotificationInfo.getAutoId(autoWeb), action, AndroidHelpers.getPendingIntentFlags(0, action)));
                        final CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(WebAuthActivity.this, Uri.parse(url));
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        Log.v("CUSTOMTABS", "Disconnected"
                        );
                    }
                });
        // Registered right after the bind request, not inside the connection callback, so an
        // ACTION_AUTH_DONE is handled even before the tab appears; its extras go to
        // handleAuthResult.
        Util.registerActionReceiver(autoWeb, "ACTION_AUTH_DONE", intent -> {
            handleAuthResult(api, endpoint, intent.getExtras());
        });
        // Logs whether the bind call succeeded.
        Log.v("CUSTOMTABS", result + "");
    }

    private void handleAuthResult(Api api, Endpoint endpoint, Bundle intent) {
        if (intent == null)
            return;
        String url = intent.getString(ServiceIntentBroadcaster.EXTRA_URL);
        if (url != null && url.startsWith(ApiForDb.getApiForDb(api).getRedirectUrl(endpoint))) {
            Util.showMessage(autoWeb, "Success! Now please close the browser if needed!");
            handleRedirectUrl(url);
        }
    }

    /**
     * Helper for subclasses: returns RESULT_CANCELED with the message under the "error" extra and
     * closes the screen.
     */
    protected void finishWithError(String error) {
        Intent result = new Intent();
        result.putExtra("error", error);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoWeb = AutoWeb.getInstance();

        setContentView(R.layout.activity_webauth);

        String apiId = getIntent()
                .getStringExtra(Extras.EXTRA_API_ID);
        String endpointId = getIntent()
                .getStringExtra(Extras.EXTRA_ENDPOINT_ID);
        Api api = Definitions.get(apiId);
        // Both lookups depend on the ids passed by the launching intent.
        Endpoint endpoint = api.getEndpoint(endpointId);

        statusView = findViewById(R.id.textViewStatus);
        // The localized "please wait" text is filled with the API's display name.
        statusView.setText(MessageFormat.format(getString(R.string.please_wait_authenticating), api.getName()));

        webView = findViewById(R.id.activity_main_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Replaces the WebView default user agent with a fixed desktop Chrome string for every
        // page load.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("My Webview", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.v("ERrror", description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Prefix match against the endpoint's redirect URL; the subclass result decides
                // whether the WebView skips loading that URL, while any other URL returns false
                // and loads normally.
                if (url.startsWith(ApiForDb.getApiForDb(api).getRedirectUrl(endpoint))) {
                    return handleRedirectUrl(url);
                }
                return false;
            }
        });

        String authUrl = buildAuthUrl(ApiForDb.getApiForDb(api), endpoint);
        // The tab path needs both Chrome installed and an OAuth2-family auth type; anything else
        // falls back to the WebView.
        if (Util.isPackageInstalled(autoWeb, "com.android.chrome") && ((api.getAuth().getAuthType() == AuthType.Oauth2) || (api.getAuth().getAuthType() == AuthType.Oauth2WithRefresh))) {
            String customRedirectUrl = api.getAuth().getAuthOAuth2().getCustomRedirectUrl();
            // The message shows the API's custom redirect URL, or the default one when it is
            // empty; openAuthTab is passed as the dialog's Runnable rather than called directly.
            MessageDialog.show(this, "Chrome Tab Auth", "A Chrome Custom Tab will now open.\n\nWhen you are done authenticating you'll arrive at " + (Util.isEmpty(customRedirectUrl) ? "https://apps.example/autoweb" : customRedirectUrl) + ".\n\nWhen this happens press the check mark on the top-right to let AutoWeb know you're authenticated, followed by the cross on the top-left to close the window.", new Runnable() {
                @Override
                public void run() {
                    openAuthTab(api, endpoint, authUrl);
                }
            });
        } else {
            webView.loadUrl(authUrl);
        }
    }

    /**
     * Called from both paths; its boolean only matters for the WebView, where true stops the
     * redirect page from loading.
     */
    protected abstract boolean handleRedirectUrl(String url);

    /**
     * Called once in onCreate; the result goes to either the Custom Tab or the WebView.
     */
    protected abstract String buildAuthUrl(ApiForDb api, Endpoint endpoint);
}

/*
 * Opens ActivityMain as the launcher would and checks what its entries do: browsing, starting a
 * trial, unlocking the full version, and inserting a direct-purchase key. Two LocalHttpServers
 * answer through TrialServerStandIn and LicenseServerStandIn; their URLs are set as system
 * properties once per class, and every request is recorded as "METHOD path" in the static requests
 * list. After each test the owned products and the recorded requests are cleared, so a later
 * test's exact request lists and lock checks start from nothing paid. launch, preference,
 * awaitDialog, enterKey and await find entries by their titles and poll the main looper while
 * background work runs.
 */
package com.fenvolia.autoweb.activity;

import static com.fenvolia.autoweb.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.android.billingclient.api.OwnedProducts;
import com.fenvolia.autoapps.ActivityLaunchApp;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.billing.ActivityBuyFullVersion;
import com.fenvolia.common.billing.FullVersionChecker;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsSignIn;
import com.fenvolia.retrofit.direct.ClientArgsTaskerServerLicense;
import com.fenvolia.retrofit.direct.DirectPurchaseKt;
import com.fenvolia.trial.CommunicatorTrial;
import com.fenvolia.trial.UtilTrial;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import signin.ActivitySignIn;
import signin.GoogleSignIn;
import standin.LicenseServerStandIn;
import standin.LocalHttpServer;
import standin.TrialServerStandIn;
import tasker.helper.TaskerActionHelper;

/**
 * The main screen as the launcher opens it: each entry does its part, and the trial, the licence
 * server and billing refuse through their stand-ins, so the lock stays locked unless the test pays.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The account the trial test signs in with through the sign-in screen.
     */
    private static final String ACCOUNT = "user@example.com";
    /**
     * Static because the servers live for the whole class; entries look like "PUT " followed by
     * the trial path.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static LocalHttpServer trialServer;
    private static LocalHttpServer licenseServer;

    /** A direct-purchase build of the app: the licence key entries replace the in-app full version. */
    public static class DirectPurchaseBuild extends AutoWeb {
        @Override
        public boolean isDirectPurchase() {
            return true;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        trialServer = new LocalHttpServer(request -> {
            requests.add(request.method + " " + request.path);
            return TrialServerStandIn.handle(request);
        });
        licenseServer = new LocalHttpServer(request -> {
            requests.add(request.method + " " + request.path);
            return LicenseServerStandIn.handle(request);
        });
        // The properties are set only after the servers start, since their URLs exist only then;
        // the requests recorded in the tests show the app's clients use these servers.
        System.setProperty(CommunicatorTrial.TRIAL_SERVER_PROPERTY, trialServer.getUrl());
        System.setProperty(ClientArgsTaskerServerLicense.LICENSE_SERVER_PROPERTY, licenseServer.getUrl());
    }

    @AfterClass
    public static void stopServers() {
        trialServer.close();
        licenseServer.close();
    }

    @After
    public void unpay() {
        OwnedProducts.clear();
        requests.clear();
    }

    @Test
    public void browseWebServicesOpensTheApisList() {
        PreferenceActivity main = launch();
        click(main, "Browse Web Services");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.fenvolia.autoweb.activity.api.ActivityApis", started.getComponent().getClassName());
        // A non-null resolve means the API list screen is declared and can be started, not only
        // named in the intent.
        assertNotNull(main.getPackageManager().resolveActivity(started, 0));
    }

    @Test
    public void startTrialAsksForSignInThenTheTrialServerRefuses() {
        PreferenceActivity main = launch();
        // The summary is filled in the background, so the test waits for it before comparing; the
        // day count comes from UtilTrial.
        await(() -> preference(main, "Trial status").getSummary() != null);
        assertEquals("Trial not started. Touch Start Trial for a free " + UtilTrial.getAppTrialDays() + " day trial.",
                preference(main, "Trial status").getSummary().toString());

        click(main, "Start Trial");
        AlertDialog signInFirst = awaitDialog("Please sign in first");
        signInFirst.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without a signed-in account the app stops at the dialog and sends nothing to the trial
        // server.
        assertTrue(requests.isEmpty());

        // Signed in for the trial as Browse Web Services does it, through the sign-in screen.
        Intent signIn = GoogleSignIn.getClient(main, new ArgsSignIn(null,
                new String[]{"https://www.googleapis.com/auth/userinfo.email"}, ACCOUNT).getSignInOptions()).getSignInIntent();
        Robolectric.buildActivity(ActivitySignIn.class, signIn).setup();

        click(main, "Start Trial");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error starting trial: " + TrialServerStandIn.REFUSAL, ShadowToast.getTextOfLatestToast());
        // Exactly one request, a PUT to the trial path; its refusal leaves no trial date cached,
        // the summary back at "Trial not started" and the app locked.
        assertEquals(List.of("PUT " + TrialServerStandIn.PATH), requests);
        assertNull(UtilTrial.getTrialDateCache());
        await(() -> preference(main, "Trial status").getSummary().toString().startsWith("Trial not started"));
        assertTrue(TaskerActionHelper.isAppLocked(main));
    }

    @Test
    public void unlockFullVersionUnpaidOpensTheBuyScreen() {
        PreferenceActivity main = launch();
        click(main, "Unlock Full Version");
        // The buy screen is started after background work, so the test waits for the intent before
        // taking it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBuyFullVersion.class.getName(), buy.getComponent().getClassName());

        Robolectric.buildActivity(ActivityBuyFullVersion.class, buy).setup();
        awaitDialog("To unlock this app, get the AutoApps app.");
    }

    @Test
    public void lockedAsShipped() {
        // With no trial and nothing bought, the lock result fails with this message and offers an
        // intent to ActivityLaunchApp.
        ActionFireResult result = TaskerActionHelper.createTrialLockResult();
        assertFalse(result.success);
        assertEquals("App locked. Please start the trial or unlock the full version", result.errorMessage);
        assertEquals(ActivityLaunchApp.class.getName(), result.resolveIntent.getComponent().getClassName());
    }

    @Test
    public void unlockedOnceBillingIsPaid() {
        // Marks the "full" product as owned for billing; unpay clears it after the test.
        OwnedProducts.set("full");
        PreferenceActivity main = launch();
        click(main, "Unlock Full Version");
        await(() -> "You are now running the full version!".equals(ShadowToast.getTextOfLatestToast()));
        // With the product owned the app only shows the toast and starts no buy screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The app's online check takes the paid state into the lock's cache. Robolectric's clock
        // starts at 1970, within the 10 s that the cached lite answer stands; a day later it is
        // checked again.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // A false answer here goes with the lock being open in the next two checks.
        assertFalse(FullVersionChecker.checkLiteCached(main, true, main.getString(com.fenvolia.autoweb.R.string.license_public_key), null, null));
        assertFalse(TaskerActionHelper.isAppLocked(main));
        assertTrue(TaskerActionHelper.createTrialLockResult().success);
    }

    @Test
    @Config(application = DirectPurchaseBuild.class)
    public void directPurchaseKeyIsRefusedByTheLicenceServer() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceActivity main = launch();
        // This build lists no Unlock Full Version entry; preference returns null for a missing
        // title.
        assertNull(preference(main, "Unlock Full Version"));
        EditTextPreference insert = (EditTextPreference) preference(main, "Insert Key");
        Preference release = preference(main, "Release Key");
        // No licence held: a key can be inserted, there is none to release.
        await(() -> insert.isEnabled() && !release.isEnabled());

        // An empty key is accepted with no check.
        enterKey(main, insert, "");
        ShadowLooper.idleMainLooper();
        assertTrue(requests.isEmpty());

        enterKey(main, insert, "KEY-1234");
        // The refusal dialog's message adds the device id after the server's refusal text.
        AlertDialog refused = awaitDialog(LicenseServerStandIn.REFUSAL);
        assertTrue(shadowOf(refused).getMessage().toString().startsWith(LicenseServerStandIn.REFUSAL + " (this device's id: "));
        // The key goes as a GET to the licence path with "check/" and the key appended.
        assertEquals(List.of("GET " + LicenseServerStandIn.PATH + "check/KEY-1234"), requests);
        await(() -> insert.isEnabled() && !release.isEnabled());
        // After the refusal the entries return to the no-licence state, the last licence check is
        // false and the app stays locked.
        assertFalse(DirectPurchaseKt.getDirectPurchase().getLastLicenseCheck());
        assertTrue(TaskerActionHelper.isAppLocked(main));
    }

    /** Touches Insert Key, answers no to reading the key from a file, types the key and presses OK. */
    private static void enterKey(PreferenceActivity main, EditTextPreference insert, String key) {
        click(main, "Insert Key");
        // Taken right after the click, before the file question is answered, so the key's dialog
        // is at hand for its OK button.
        Dialog keyDialog = insert.getDialog();
        awaitDialog("Want to read the license from a file?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        insert.getEditText().setText(key);
        ((AlertDialog) keyDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static PreferenceActivity launch() {
        // A launcher intent with ACTION_MAIN and CATEGORY_LAUNCHER, aimed at ActivityMain, so the
        // screen starts as it does from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActivityMain.class.getName());
        PreferenceActivity activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        // Runs work the screen posted during setup before any entry is looked up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Preference preference(PreferenceActivity activity, String title) {
        ListView list = activity.getListView();
        // Searches the adapter's items rather than the list's child views, so an entry is found
        // whether or not it is on screen; null when no item has the title.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) return (Preference) item;
        }
        return null;
    }

    private static AlertDialog awaitDialog(String text) {
        // An array holds the match because the lambda cannot assign a local variable; it is filled
        // before await returns.
        AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a showing AlertDialog whose message contains the text counts, so dismissed
                // dialogs and other dialogs are skipped.
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                    if (message != null && message.toString().contains(text)) {
                        found[0] = (AlertDialog) dialog;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) {
        // The looper is idled before each check, so a condition met by posted work is seen in the
        // same round; an interrupted sleep becomes an AssertionError.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}

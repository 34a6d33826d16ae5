/*
 * Runs the app under Robolectric as a console program, starting either the manifest's launcher
 * activity or a class named by a system property. Before that start, an API definition, string
 * intent extras and a signed-in account can be set up. start drives the main looper and hands each
 * activity to print. print walks the view tree through printTexts and renders a 720x1280 PNG, and
 * activityClass turns an intent's explicit component back into a class Robolectric can build.
 */
package com.fenvolia.autoweb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsSignIn;
import com.fenvolia.trial.ApiTrial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.server.AutoWebApi;
import signin.ActivitySignIn;
import signin.GoogleSignIn;

/**
 * The program's start under Robolectric (README): boots the application from the manifest, starts
 * the launcher activity, or the activity named by -Dactivity=..., prints the texts on its screen and
 * writes target/screenshots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // An empty default means the manifest decides; any other value is used as a fully
        // qualified class name in the app's package context.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Matches only MAIN/LAUNCHER activities of the app's own package; when several match,
            // the first one returned is used.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(query, 0);
            if (found.isEmpty()) {
                System.out.println("No launcher activity in the manifest: name one with -Dactivity=CLASS");
                return;
            }
            // The explicit component is what activityClass needs to load the class, while the
            // query's action and category stay on the intent.
            intent = query.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        } else {
            // The name is not checked here; a wrong one fails later in Class.forName with
            // ClassNotFoundException.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // -Dapi=FILE stores an API definition (the JSON of an exported .api file) first;
        // -Dextra.NAME=VALUE become string extras of the intent.
        String apiFile = System.getProperty("api", "");
        if (!apiFile.isEmpty()) {
            ApiForDb apiForDb = new ApiForDb();
            // The file is decoded as UTF-8 and stored in the app's database before the activity
            // starts, so the screen reads it on creation.
            apiForDb.setApi(new String(Files.readAllBytes(Paths.get(apiFile)), StandardCharsets.UTF_8));
            ApiDB.getHelper(RuntimeEnvironment.getApplication()).insert(apiForDb);
        }
        for (String property : System.getProperties().stringPropertyNames()) {
            // substring(6) strips the "extra." prefix: -Dextra.url=x becomes the extra "url" with
            // the String value "x"; every extra added here is a String.
            if (property.startsWith("extra.")) intent.putExtra(property.substring(6), System.getProperty(property));
        }
        // -Daccount=NAME first signs NAME in through the sign-in stand-in's screen, for the app's server.
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            // The scopes come from the API class passed to getFromAPI, turned into an array for
            // the sign-in options.
            String[] scopes = ArgsGoogleAuth.getFromAPI(ApiTrial.class).getScopes().toArray(new String[0]);
            // The sign-in activity is built and set up before the target activity; its result is
            // not read, and the account name is handed to AutoWebApi separately.
            Robolectric.buildActivity(ActivitySignIn.class, GoogleSignIn.getClient(RuntimeEnvironment.getApplication(),
                    new ArgsSignIn(null, scopes, account).getSignInOptions()).getSignInIntent()).setup();
            AutoWebApi.setAccountName(account);
        }
        // setup() runs the lifecycle up to a resumed, visible activity, so its views exist before
        // the looper is drained.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent)
                .setup().get();
        // Runs tasks posted during startup before anything is printed.
        ShadowLooper.idleMainLooper();
        // -Dwait=MS gives a screen that loads in the background (e.g. from a server) that long first.
        for (long end = System.currentTimeMillis() + Long.getLong("wait", 0); System.currentTimeMillis() < end; Thread.sleep(10)) {
            // With -Dwait=2000 the looper is drained about every 10 ms for two seconds of
            // wall-clock time, so results posted from background threads are shown; the default 0
            // skips the loop.
            ShadowLooper.idleMainLooper();
        }
        print(activity);
        // -Dfollow=N also opens the next N activities that the screen's job starts, as Android would.
        for (int i = 0; i < Integer.getInteger("follow", 0); i++) {
            // Each round polls up to 200 times with 10 ms sleeps, about 2 s, for the next activity
            // intent the app started.
            Intent next = null;
            for (int wait = 0; wait < 200 && next == null; wait++) {
                ShadowLooper.idleMainLooper();
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) Thread.sleep(10);
            }
            // Stops early when nothing was started or the intent has no component, since
            // activityClass needs an explicit class name.
            if (next == null || next.getComponent() == null) break;
            // The previous activity is left as it is; only the newly started one is set up and
            // printed.
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            ShadowLooper.idleMainLooper();
            print(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked, so a component naming a non-Activity class only fails when
        // Robolectric tries to use it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Prints the texts of the activity's window and writes its screenshot. */
    static void print(Activity activity) throws Exception {
        // The decor view's root covers the whole window, so the action bar title is printed along
        // with the content.
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen of " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        printTexts(root);
        // Measure and layout use a fixed 720x1280 with EXACTLY, whatever the emulated display, so
        // the layout matches the bitmap size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Named by the simple class name, so a later screen of the same class overwrites the
        // earlier file.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText count as TextView; empty texts print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // A WebView's page is not walked; the last URL Robolectric recorded for it is printed
        // instead.
        if (view instanceof WebView) System.out.println("  [web page] " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first, in child order, so texts print in layout order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

/*
 * Checks that the app starts as a user would see it. The installed application is the AutoWeb
 * class. The launcher intent resolves first to ActivityMain. Once ActivityMain has been created
 * and the main looper drained, its view tree shows the "Browse Web Services" text.
 */
package com.fenvolia.autoweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolia.autoweb.activity.ActivityMain;
import com.fenvolia.autoweb.util.AutoWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationIsAutoWebAndTheLauncherShowsTheMainScreen() {
        // This fails if the manifest points the application at some other class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AutoWeb);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to this package, so the first match is this app's own launcher
        // activity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(ActivityMain.class.getName(), found.get(0).activityInfo.name);

        // setup() runs the lifecycle up to resume. Idling the main looper then runs any posted
        // work that fills the screen.
        Activity activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // The collected text is the failure message, so a failing run shows every text found on
        // the screen.
        assertTrue(texts.toString(), texts.toString().contains("Browse Web Services"));
    }

    /**
     * Walks the view tree depth first and appends each TextView's text, one per line. Buttons are
     * TextViews too, so their captions are included.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

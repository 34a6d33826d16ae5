/*
 * Base for dynamic Tasker config screens that reuses the shared config behaviour and supplies two
 * fixed values: the variable name prefix and the separate unlock package name.
 */
package app.activity;

import android.os.Bundle;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;

public abstract class DynamicConfigActivity extends ActivityConfigDynamic {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVarNamePrefix() {
        // Same prefix as SettingsActivity returns.
        return "aw";
    }

    @Override
    protected String getSeparateFullVersionPackageName() {
        // The same unlock package as SettingsActivity.
        return "com.exampledev.autotools.unlock";
    }
}

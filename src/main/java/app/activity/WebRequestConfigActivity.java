package app.activity;

import android.content.Intent;

import com.fenvolia.autoweb.intent.IntentWebRequest;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Tasker EDIT_SETTING screen of the web request action: one field per InputWebRequest input.
 */
public class WebRequestConfigActivity extends DynamicConfigActivity {
    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent() {
        return new IntentWebRequest(this);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
        return new IntentWebRequest(this, intent);
    }
}

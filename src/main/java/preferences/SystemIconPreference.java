package preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that holds the name of a system icon as text, and shows it as its summary. The
 * config screens copy its value to and from the plug-in bundle.
 */
public class SystemIconPreference extends Preference {
    public SystemIconPreference(Context context) {
        super(context);
    }

    public SystemIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getValue() {
        return getPersistedString(null);
    }

    public void setValue(String value) {
        persistString(value);
        setSummary(value);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setSummary(restorePersistedValue ? getPersistedString(null) : (String) defaultValue);
    }
}

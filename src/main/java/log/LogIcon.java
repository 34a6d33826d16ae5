package log;

import com.fenvolia.common.Drawables;

/**
 * Icons shown with logged errors.
 */
public final class LogIcon {
    public static final int DEFAULT = Drawables.notificationIcon;

    private LogIcon() {
    }
}

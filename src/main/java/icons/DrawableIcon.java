package icons;

/**
 * A drawable resource together with the name it is known by (used for notification action icons
 * and the system icon lists).
 */
public class DrawableIcon {
    private final int resId;
    private final String name;

    public DrawableIcon(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}

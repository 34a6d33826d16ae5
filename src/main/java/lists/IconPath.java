package lists;

/**
 * The path of a drawable inside another app's resources (an icon pack's icon), as an
 * android.resource URI that the image loader resolves.
 */
public class IconPath {
    private final String packageName;
    private final String name;

    private IconPath(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public static IconPath of(String packageName, String name) {
        return new IconPath(packageName, name);
    }

    @Override
    public String toString() {
        return "android.resource://" + packageName + "/drawable/" + name;
    }
}

package resources;

/**
 * Icon ids of the download notifications. Each points at a resource in src/main/res.
 */
public final class Icons {
    public static final int download = R.drawable.ic_download;

    private Icons() {
    }
}

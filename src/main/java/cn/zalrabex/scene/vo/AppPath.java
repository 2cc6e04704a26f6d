package cn.zalrabex.scene.vo;

/**
 * The download URL of an APK already fetched, as stored by SQLiteUtils.
 */
public class AppPath {

    /**
     * A full download URL, as DownUtil records it, not a file on the device.
     */
    private String path;

    public AppPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

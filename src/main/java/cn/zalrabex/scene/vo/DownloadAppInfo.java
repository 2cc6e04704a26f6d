package cn.zalrabex.scene.vo;

/**
 * One app of the catalogue, filled by Gson from the server's list.
 */
public class DownloadAppInfo {

    /**
     * Gson fills fields by name, so these names must match the keys in the server's JSON.
     */
    private String icon;
    private String downUrl;

    public String getIcon() {
        return icon;
    }

    public String getDownUrl() {
        return downUrl;
    }
}

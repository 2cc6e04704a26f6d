package cn.zalrabex.scene.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    // The catalogue server; the stand-in in stubs/server/ listens here.
    public final static String SERVER_URL = "http://127.0.0.1:8864/";
}

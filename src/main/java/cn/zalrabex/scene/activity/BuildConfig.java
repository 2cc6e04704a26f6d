package cn.zalrabex.scene.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package jp.co.dravalor.zgirl2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

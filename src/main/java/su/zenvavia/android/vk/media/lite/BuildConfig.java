package su.zenvavia.android.vk.media.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

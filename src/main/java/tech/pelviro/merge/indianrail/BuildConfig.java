package tech.pelviro.merge.indianrail;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}

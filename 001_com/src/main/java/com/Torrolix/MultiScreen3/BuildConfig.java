package com.Torrolix.MultiScreen3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

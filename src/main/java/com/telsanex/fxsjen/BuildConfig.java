package com.telsanex.fxsjen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

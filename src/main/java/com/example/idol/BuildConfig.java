package com.example.idol;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

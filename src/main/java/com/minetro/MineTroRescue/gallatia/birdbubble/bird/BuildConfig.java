package com.minetro.MineTroRescue.gallatia.birdbubble.bird;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}

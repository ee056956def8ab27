package com.sollario.reader_sdk.component.object.config;

/**
 * Settings of a navigation bar; the config gives none beyond the defaults.
 */
public class PSConfigNavigationBarSettings {
}

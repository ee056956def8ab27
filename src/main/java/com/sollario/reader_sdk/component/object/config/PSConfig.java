package com.sollario.reader_sdk.component.object.config;

/**
 * The reader's configuration as built from the downloaded config.
 */
public class PSConfig {
    public PSConfigEditionRules editionRules;
    public boolean allowScreenshots;
    public boolean forceSinglePageMode;
    public PSConfigGenericReader reader;
    public PSConfigTemplateFrame templateFrameConfig;
}

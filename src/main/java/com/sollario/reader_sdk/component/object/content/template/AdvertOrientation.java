package com.sollario.reader_sdk.component.object.content.template;

import java.util.HashMap;

/**
 * An advert for one orientation: its content (contentUrl), the url it opens (url) and its remote
 * file locations by store name (e.g. "s3").
 */
public class AdvertOrientation {
    /**
     * contentUrl is what is shown. url is where a tap on the advert leads.
     */
    private String contentUrl;
    private String url;
    /**
     * Stays null unless set, so check it before looking up a store name.
     */
    private HashMap<String, AdvertRemoteConfig> remoteConfigs;

    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public HashMap<String, AdvertRemoteConfig> getRemoteConfigs() { return remoteConfigs; }
    public void setRemoteConfigs(HashMap<String, AdvertRemoteConfig> remoteConfigs) { this.remoteConfigs = remoteConfigs; }
}

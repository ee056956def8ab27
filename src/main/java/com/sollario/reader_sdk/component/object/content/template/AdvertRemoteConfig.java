/*
 * Holds the two parts of an advert file's remote address, a domain and a key, as plain fields with
 * getters and setters.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * Where an advert's file is served from: https://maskedDomain/key.
 */
public class AdvertRemoteConfig {
    private String maskedDomain;
    private String key;

    public String getMaskedDomain() { return maskedDomain; }
    public void setMaskedDomain(String maskedDomain) { this.maskedDomain = maskedDomain; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
}

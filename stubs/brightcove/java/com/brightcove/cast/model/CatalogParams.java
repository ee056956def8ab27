// Stands in for the Brightcove cast plugin's catalog lookup parameters (not served here), serialised with Gson.
package com.brightcove.cast.model;

public class CatalogParams {
    public enum AssetType { VIDEO }

    private final String policyKey;
    private final String id;
    private final AssetType type;
    private final String authToken;
    private final String adConfigId;
    private final String watermarkingToken;

    public CatalogParams(String policyKey, String id, AssetType type, String authToken, String adConfigId) {
        this(policyKey, id, type, authToken, adConfigId, null);
    }

    public CatalogParams(String policyKey, String id, AssetType type, String authToken, String adConfigId, String watermarkingToken) {
        this.policyKey = policyKey;
        this.id = id;
        this.type = type;
        this.authToken = authToken;
        this.adConfigId = adConfigId;
        this.watermarkingToken = watermarkingToken;
    }
}

package com.sollario.subscriptionsdk.models;

import java.io.Serializable;

// A subscription a sign-in grants: the publication it covers and the date it ends, as the service gives it.
public class PS_SubscriptionPurchase implements Serializable {
    /**
     * Serializable so a PS_LoginManager, a HashMap of these, can be serialized with its entries.
     */
    private static final long serialVersionUID = 1L;

    public final String pubGuid;
    /**
     * Kept as the string the service sends; no date is parsed here.
     */
    public final String endDate;

    public PS_SubscriptionPurchase(String pubGuid, String endDate) {
        this.pubGuid = pubGuid;
        this.endDate = endDate;
    }
}

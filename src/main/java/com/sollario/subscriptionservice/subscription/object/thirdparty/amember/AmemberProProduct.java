/*
 * One aMember product, its numeric id and title, as AmemberProParser fills them.
 */
package com.sollario.subscriptionservice.subscription.object.thirdparty.amember;

public class AmemberProProduct {
    public String title;
    public int productid;
}

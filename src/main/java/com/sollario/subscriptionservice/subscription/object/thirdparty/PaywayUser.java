/*
 * Serializable account of a Payway sign-in: the user's id, alias, email, first and last names, and
 * product list.
 */
package com.sollario.subscriptionservice.subscription.object.thirdparty;

import com.sollario.subscriptionservice.subscription.object.SubscriptionUser;

import java.io.Serializable;
import java.util.ArrayList;

public class PaywayUser extends SubscriptionUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mUserId, mAlias, mEmail, mFirstName, mLastName;
    public ArrayList<String> mProducts;
}

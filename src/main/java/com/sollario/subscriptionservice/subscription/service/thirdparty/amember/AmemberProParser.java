/*
 * Turns aMember's products JSON array into AmemberProProduct objects, kept in array order.
 */
package com.sollario.subscriptionservice.subscription.service.thirdparty.amember;

import com.sollario.subscriptionservice.subscription.object.thirdparty.amember.AmemberProProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Reads aMember's products list: each entry carries its "product_id" and "title".
public class AmemberProParser {

    public ArrayList<AmemberProProduct> parseAmemberProductsList(JSONArray products) {
        ArrayList<AmemberProProduct> list = new ArrayList<AmemberProProduct>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject jProduct = products.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (jProduct != null) {
                AmemberProProduct product = new AmemberProProduct();
                // A missing product_id reads as 0 and a missing title as an empty string.
                product.productid = jProduct.optInt("product_id");
                product.title = jProduct.optString("title");
                list.add(product);
            }
        }
        return list;
    }
}

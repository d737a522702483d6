/*
 * Gson model of a purchasable product with an id, a name, a quantity and two prices.
 */
package com.gardetro.fcamera.data.network;

import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("id")
    private int id;

    @SerializedName("productName")
    private String productName;

    @SerializedName("originalPrice")
    private float originalPrice;

    @SerializedName("discountPrice")
    private float discountPrice;

    @SerializedName("quantity")
    private int quantity;

    public int getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * @return original price if no discount price.
     */
    public float getPrice() {
        // A discount at or below zero counts as none: discount 0 with original 9.9 returns 9.9,
        // while discount 6.6 returns 6.6.
        if (discountPrice > 0) {
            return discountPrice;
        } else {
            return originalPrice;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}

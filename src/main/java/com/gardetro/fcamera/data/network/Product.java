package com.gardetro.fcamera.data.network;

import com.b.a.a.c_2;

/**
 * Purchasable item from the server's product list.
 */
public class Product {

    @c_2(a = "id")
    private int id;

    @c_2(a = "productName")
    private String productName;

    @c_2(a = "originalPrice")
    private float originalPrice;

    @c_2(a = "discountPrice")
    private float discountPrice;

    @c_2(a = "quantity")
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

/*
 * Gson-mapped responses that share a status flag and a message and carry either products, a user
 * or a raw string in data.
 */
package com.gardetro.fcamera.data.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Responses {
    static class ResponseBase {
        @SerializedName("status")
        private boolean status;

        @SerializedName("msg")
        private String msg;

        /**
         * The private constructor can be called by the nested subclasses; status and msg have no
         * accessors here.
         */
        private ResponseBase() {
        }
    }

    public static class ResponseProducts extends ResponseBase {

        @SerializedName("products")
        private List<Product> products;

        public List<Product> getProducts() {
            return products;
        }
    }

    public static class ResponseUser extends ResponseBase {

        @SerializedName("user")
        private User user;

        /**
         * The same User type may arrive under either user or data; each getter returns null when
         * its key is absent.
         */
        @SerializedName("data")
        private User dataUser;

        public User getUser() {
            return user;
        }

        public User getDataUser() {
            return dataUser;
        }
    }

    public static class ResponseOrder extends ResponseBase {

        @SerializedName("data")
        private String data;

        public String getData() {
            return data;
        }
    }


}

package com.gardetro.fcamera.data.network;

import com.b.a.a.c_2;

import java.util.List;

/**
 * Server response models; every one carries a status flag and message.
 */
public class Responses {
    static class ResponseBase {
        @c_2(a = "status")
        private boolean status;

        @c_2(a = "msg")
        private String msg;

        private ResponseBase() {
        }
    }

    public static class ResponseProducts extends ResponseBase {

        @c_2(a = "products")
        private List<Product> products;

        public List<Product> getProducts() {
            return products;
        }
    }

    public static class ResponseUser extends ResponseBase {

        @c_2(a = "user")
        private User user;

        /**
         * The user can arrive under either "user" or "data", so both are kept.
         */
        @c_2(a = "data")
        private User user2;

        public User getUser() {
            return user;
        }

        public User getUser2() {
            return user2;
        }
    }

    public static class ResponseOrder extends ResponseBase {

        /**
         * Raw string, used as input to WxPrepayData.
         */
        @c_2(a = "data")
        private String data;

        public String getData() {
            return data;
        }
    }


}

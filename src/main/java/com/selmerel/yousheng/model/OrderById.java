/*
 * OrderById has no fields of its own and only nests OrderInfo. OrderInfo holds the order text and
 * time plus a list of OrderItem, and each OrderItem carries one service's name, text, price and
 * image.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's companion order (/order/getOrderById): OrderInfo holds the text, the time and the
 * priced service items.
 */
public class OrderById implements Serializable {

    public static class OrderInfo implements Serializable {
        private String content;
        private String orderTime;
        private List<OrderItem> items;

        public String getContent() {
            return content;
        }

        public String getOrderTime() {
            return orderTime;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller that edits it changes this
         * order; it is null when no items were set.
         */
        public List<OrderItem> getItems() {
            return items;
        }

        public static class OrderItem implements Serializable {
            private String name;
            private String text;
            private String price;
            private String imageUrl;

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }

            public String getPrice() {
                return price;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}

/*
 * Gson target for the waiting-orders reply: a list of WaitingOrderList items whose fields are
 * mapped from the reply's capitalised keys through SerializedName. Only getters exist, so Gson
 * fills the fields directly and the app reads them without changing them.
 */
package com.lansavio.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The WaitingOrders reply as parsed by Gson: the orders offered to the driver.
 */
public class WaitingOrders {
    /**
     * Gson leaves this null when the reply has no orders key, so callers of getOrders can receive
     * null as well as an empty list.
     */
    List<WaitingOrderList> orders;

    public List<WaitingOrderList> getOrders() {
        return orders;
    }

    /**
     * One waiting order. Every value stays a string; hour, min and sec are how long it has waited.
     */
    public static class WaitingOrderList {
        /**
         * Each annotation ties a reply key to a field whose Java name differs. Renaming a field
         * keeps the mapping, but changing an annotation string breaks it.
         */
        @SerializedName("OrderId")
        String orderID;
        @SerializedName("OrderGenerateId")
        String orderNO;
        @SerializedName("StoreName")
        String resName;
        @SerializedName("SourceAddress")
        String sourceAddress;
        @SerializedName("CustomerName")
        String cusName;
        @SerializedName("DestinationAddress")
        String destinationAddress;
        @SerializedName("OrderTime")
        String orderTime;
        @SerializedName("OrderPrice")
        String orderPrice;
        @SerializedName("PaymentType")
        String paymentType;
        /**
         * These three fields have no annotation, so Gson fills them only from keys named exactly
         * hour, min and sec.
         */
        String hour, min, sec;

        public String getOrderID() {
            return orderID;
        }

        public String getOrderNO() {
            return orderNO;
        }

        public String getResName() {
            return resName;
        }

        public String getSourceAddress() {
            return sourceAddress;
        }

        public String getCusName() {
            return cusName;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public String getHour() {
            return hour;
        }

        public String getMin() {
            return min;
        }

        public String getSec() {
            return sec;
        }
    }
}

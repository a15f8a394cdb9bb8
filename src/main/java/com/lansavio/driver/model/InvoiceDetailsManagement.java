/*
 * Plain holder for one order line of an invoice, with a getter and setter for each field; every
 * value, including price and driver charge, is kept as a string.
 */
package com.lansavio.driver.model;

/**
 * One order row of an invoice.
 */
public class InvoiceDetailsManagement {
    /**
     * Nothing here parses these values, so any sum of price or driverCharge needs converting by
     * the caller.
     */
    String orderId, price, paymenttype, driverCharge;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getDriverCharge() {
        return driverCharge;
    }

    public void setDriverCharge(String driverCharge) {
        this.driverCharge = driverCharge;
    }
}

/*
 * Holder for one invoice of the driver, with every field stored as a string, including the order
 * count and amount. driverId and updated have setters but no getters, so they can be filled but
 * not read back through this class.
 */
package com.lansavio.driver.model;

/**
 * One invoice of the driver, as the InvoiceList reply gives it.
 */
public class InvoiceManagement {
    /**
     * amount and order_count stay strings here, so whoever displays or totals them has to convert
     * them.
     */
    String id, driverId, refNumber, order_count, amount, status, created, updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * "date time", separated by one space.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}

/*
 * Holds one delivery order as Gson builds it from JSON, each annotated field taking its value from
 * the named key rather than the field name. Renaming an annotated Java field is harmless, but
 * editing an annotation string breaks that mapping. Every value is a plain string except
 * assignedTime, and no setter checks or converts its input.
 */
package com.lansavio.driver.model;

import com.google.gson.annotations.SerializedName;

public class OrderList {
    @SerializedName("OrderId")
    String Orderid;
    @SerializedName("OrderGenerateId")
    String OrderNo;
    @SerializedName("RestaurantName")
    String ResName;
    /**
     * No annotation here, so Gson matches the JSON key "ResAddress" by the field name itself, case
     * included; renaming this field changes the key it reads.
     */
    String ResAddress;
    @SerializedName("SourceAddress")
    String SourceAddress;
    /**
     * Coordinates arrive as text, so a caller must parse them, for example "12.97" to the double
     * 12.97, before any numeric use.
     */
    @SerializedName("SourceLatitude")
    String SourceLat;
    @SerializedName("SourceLongitude")
    String SourceLon;
    @SerializedName("CustomerName")
    String cusName;
    @SerializedName("DestinationAddress")
    String DesAddress;
    @SerializedName("DestinationLatitude")
    String DesLat;
    @SerializedName("DestinationLongitude")
    String DesLon;
    /**
     * Date and time are separate strings; nothing here joins them or checks their format.
     */
    @SerializedName("OrderDate")
    String OrderDate;
    @SerializedName("OrderTime")
    String OrderTime;
    /**
     * The price stays text, so adding or comparing prices needs parsing first.
     */
    @SerializedName("OrderPrice")
    String OrderPrice;
    @SerializedName("OrderStatus")
    String orderStatus;
    @SerializedName("PaymentType")
    String paymentType;

    /**
     * The only numeric field; with no annotation Gson reads it only from a key spelled
     * "assignedTime", and otherwise it keeps 0 until setAssignedTime is called.
     */
    long assignedTime;

    public long getAssignedTime() {
        return assignedTime;
    }

    public void setAssignedTime(long assignedTime) {
        this.assignedTime = assignedTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getOrderid() {
        return Orderid;
    }

    /**
     * The field name starts with a capital, so the parameter orderid differs from it and the bare
     * assignment sets the field without needing this.
     */
    public void setOrderid(String orderid) {
        Orderid = orderid;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getResName() {
        return ResName;
    }

    public void setResName(String resName) {
        ResName = resName;
    }

    public String getResAddress() {
        return ResAddress;
    }

    public void setResAddress(String resAddress) {
        ResAddress = resAddress;
    }

    public String getSourceAddress() {
        return SourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        SourceAddress = sourceAddress;
    }

    public String getSourceLat() {
        return SourceLat;
    }

    public void setSourceLat(String sourceLat) {
        SourceLat = sourceLat;
    }

    public String getSourceLon() {
        return SourceLon;
    }

    public void setSourceLon(String sourceLon) {
        SourceLon = sourceLon;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getDesAddress() {
        return DesAddress;
    }

    public void setDesAddress(String desAddress) {
        DesAddress = desAddress;
    }

    public String getDesLat() {
        return DesLat;
    }

    public void setDesLat(String desLat) {
        DesLat = desLat;
    }

    public String getDesLon() {
        return DesLon;
    }

    public void setDesLon(String desLon) {
        DesLon = desLon;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        OrderPrice = orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

}

/*
 * Holds shared string constants: the request endpoint, the driver status labels, and the keys for
 * order fields, order lists and waiting-order data.
 */
package com.lansavio.driver.common;

public class Constents {
    public static String DemoURL = "https://www.delivery-app.example/MobileApi/request";
    /**
     * serverURL is copied from DemoURL when the class loads, so assigning DemoURL later does not
     * change serverURL.
     */
    public static String serverURL = Constents.DemoURL;
    /**
     * The driver status labels are readable text, not codes.
     */
    public static final String AVAILABLE = "Available";
    public static final String OFFLINE = "Offline";
    public static final String ON_BREAK = "On break";
    public static final String END_OF_SHIFT = "End of shift";
    public static final String ORDERS_STATUS = "order_status";
    public static final String DRIVER_ACCEPTED_ORDERS = "DriverAcceptedOrders";
    public static final String DRIVER_COMPLETED_ORDERS = "CompletedOrders";
    public static final String ORDER_TIME = "order_time";
    public static final String ORDER_NO = "order_no";
    public static final String ORDER_ID = "orderId";
    public static final String RES_LAT = "res_lat";
    public static final String RES_LON = "res_lon";
    public static final String CUS_LAT = "cus_lat";
    public static final String CUS_LON = "cus_lon";
    public static final String DRIVER_WAITING_ORDERS_COUNT = "WaitingOrderCount";
    public static final String DRIVER_WAITING_ORDERS = "WaitingOrders";
}

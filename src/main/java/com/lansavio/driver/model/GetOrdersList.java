package com.lansavio.driver.model;

import java.util.List;

/**
 * An order list reply as parsed by Gson.
 */
public class GetOrdersList {
    public List<OrderList> orders;
}

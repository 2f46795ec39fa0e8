/*
 * Wraps the order list in one object, so all orders are stored and read together; the list is null
 * until it is set.
 */
package com.yr.gamesdk.bean;

import java.util.List;

/**
 * OrderCache加密保存的订单列表
 */
public class OrderModel {
    private List<OrderJson> orderJsons;

    public List<OrderJson> getOrderJsons() {
        return orderJsons;
    }

    public void setOrderJsons(List<OrderJson> orderJsons) {
        this.orderJsons = orderJsons;
    }
}

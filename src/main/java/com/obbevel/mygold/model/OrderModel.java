package com.obbevel.mygold.model;

/**
 * A completed order the server reports back to the client.
 */
public class OrderModel {
    public String orderId;
    public int amount;
}

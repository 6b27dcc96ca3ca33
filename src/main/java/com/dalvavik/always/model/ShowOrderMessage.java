package com.dalvavik.always.model;

/**
 * EventBus event: show the order status tab and reload the orders.
 */
public class ShowOrderMessage {
}

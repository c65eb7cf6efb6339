/*
 * Holds one past order for display, with plain getters and setters and no parsing. All eight
 * values, including the amount, the status colour and the cancellable flag, are strings, so
 * callers convert them when they need numbers, colours or booleans.
 */
package com.qualatra.shopassist.main.model;

/**
 * One row of Officer_PastOrders; Column1 is the order's amount.
 */
public class PastOrder {
    /**
     * Each field stays null until its setter runs.
     */
    String ID, CreatedOn, Name, Column1, OrderStatus, OrderStatusColor, ModeOfPayment, IsCancellable;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getColumn1() {
        return Column1;
    }

    public void setColumn1(String column1) {
        Column1 = column1;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderStatusColor() {
        return OrderStatusColor;
    }

    public void setOrderStatusColor(String orderStatusColor) {
        OrderStatusColor = orderStatusColor;
    }

    public String getModeOfPayment() {
        return ModeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        ModeOfPayment = modeOfPayment;
    }

    public String getIsCancellable() {
        return IsCancellable;
    }

    public void setIsCancellable(String isCancellable) {
        IsCancellable = isCancellable;
    }
}

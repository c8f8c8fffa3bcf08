package com.solvivex.pornblocker.model;

/**
 * Billing state kept in the user document. status is "active" while the subscription is paid and
 * "inactive" otherwise (sign-up writes "inactive"); the back end updates it.
 */
public class StripeInfo {
    private String status;
    private String customerId;

    public StripeInfo() {
    }

    public StripeInfo(String status, String customerId) {
        this.status = status;
        this.customerId = customerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}

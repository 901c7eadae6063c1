/*
 * Holds one customer-service string, read and written through getCustomtomerService and
 * setCustomtomerService.
 */
package com.talritra.appstore.bean;

public class BankDetail {
    private String customerService;

    public String getCustomtomerService() {
        return customerService;
    }

    public void setCustomtomerService(String customerService) {
        this.customerService = customerService;
    }
}

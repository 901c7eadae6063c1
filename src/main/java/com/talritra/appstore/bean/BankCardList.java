/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.talritra.appstore.bean;

public class BankCardList {
}

/*
 * Empty class with no members or behavior.
 */
package com.talritra.appstore.utils;

public class UtilsPlaceholder {
}

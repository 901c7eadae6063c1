/*
 * Declares an empty utility class with no fields or methods.
 */
package com.talritra.appstore.utils;

public class EmptyUtils {

}

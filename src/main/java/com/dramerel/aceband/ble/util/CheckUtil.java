/*
 * An empty public class with no fields, methods or constructors of its own.
 */
package com.dramerel.aceband.ble.util;

public class CheckUtil {

}

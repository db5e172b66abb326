/*
 * Carries a single integer power value and has no other fields or behavior.
 */
package com.dramerel.aceband.ble.bean;

public class BandPower {
    public int power;
}

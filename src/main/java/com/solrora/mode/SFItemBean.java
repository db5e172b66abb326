/*
 * Serializable bean with a name, an isAssment flag, and two ints, type and bac.
 */
package com.solrora.mode;

import java.io.Serializable;

public class SFItemBean implements Serializable {
	public String name;
	public boolean isAssment;
	public int type;
	public int bac;
}

/*
 * Stand-in for the com.applibs widget library (list helpers); written for this project from the
 * app's call sites, not the vendor's code.
 */
package com.applibs.util;

import java.util.List;

public class ListUtils {

	/** Size of the list, 0 for null. */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}

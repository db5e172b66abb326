/*
 * Stand-in for the com.applibs widget library (indexable list part); written for this project
 * from the app's call sites, not the vendor's code.
 */
package com.applibs.widget.indexable;

/** Matching of list entries against index letters. */
public class IndexUtils {

	/** True when value starts with keyword, ignoring case; false if either is null or empty. */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() == 0 || value.length() < keyword.length()) {
			return false;
		}
		return value.regionMatches(true, 0, keyword, 0, keyword.length());
	}
}

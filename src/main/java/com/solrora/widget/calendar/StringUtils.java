/*
 * Null-tolerant string checks. A whitespace-only string counts as empty, and a null first argument
 * makes the comparisons false, though areEqual treats two nulls as equal. byteLength weighs each
 * non-ASCII char as two.
 */
package com.solrora.widget.calendar;

public class StringUtils
{
	public static boolean isEmpty(final String str)
	{
		if (str == null || str.trim().length() == 0) return true;
		return false;
	}

	public static boolean areEqual(String a, String b)
	{
		return (a == b || (a != null && a.equals(b)));
	}

	public static boolean equalsIgnoreCase(final String a, final String b)
	{
		return (a != null && a.equalsIgnoreCase(b));
	}

	public static boolean contains(final String a, final String sub)
	{
		return (a != null && a.contains(sub));
	}

	public static String nullToEmpty(String s)
	{
		return (s == null) ? "" : s;
	}

	public static boolean isAscii(char c)
	{
		int asciiValue = c / 128;
		return (asciiValue == 0);
	}

	/**
	 * For example, "ab中" gives 1 + 1 + 2 = 4, and null gives 0.
	 */
	public static int byteLength(final String str)
	{
		int len = 0;
		if (str != null)
		{
			char[] chars = str.toCharArray();
			for (char c : chars)
			{
				len++;
				if (!isAscii(c)) len++;
			}
		}
		return len;
	}

}

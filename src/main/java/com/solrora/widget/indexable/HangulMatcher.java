package com.solrora.widget.indexable;

public class HangulMatcher
{
	/**
	 * 起始
	 */
	private static final char HANGUL_START = 0xac00; // GA
	/**
	 * 结束
	 */
	private static final char HANGUL_END = 0xd7a3; // HIH
	
	/**
	 * 每个字首对应的音节数
	 */
	private static final char SYLLABLES_PER_INITIAL = 588;

	/**
	 * 字首
	 */
	private static final char[] INITIALS = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148,
			0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };

	/**
	 * 匹配
	 * 
	 * @param text
	 *            文本
	 * @param query
	 *            查询
	 */
	public static boolean matchesInitials(String text, String query)
	{
		// True when query occurs as one contiguous run in text, where a query initial matches any
		// syllable beginning with it and other chars must be equal. A mismatch after a partial match
		// starts the search again one char after where that match began.
		if (text == null || query == null)
		{
			return false;
		}
		if (query.length() > text.length())
		{
			return false;
		}
		if (query.length() == 0)
		{
			return true;
		}
		int tIndex = 0;// 文本索引
		int qIndex = 0;// 查询索引

		// 遍历
		do
		{
			if (isHangul(text.charAt(tIndex)) && isInitial(query.charAt(qIndex)))
			{
				if (query.charAt(qIndex) == initialOf(text.charAt(tIndex)))
				{
					tIndex++;
					qIndex++;
				} else
				{
					if (qIndex > 0)
					{
						tIndex -= qIndex;
						qIndex = 0;
					}
					tIndex++;
				}
			} 
			else
			{
				if (query.charAt(qIndex) == text.charAt(tIndex))
				{
					tIndex++;
					qIndex++;
				} 
				else
				{
					if (qIndex > 0)
					{
						tIndex -= qIndex;
						qIndex = 0;
					}
					tIndex++;
				}
			}
		}
		//当tIndex索引小于text文本的长度时，并且qIndex索引小于query的长度时，遍历
		while (tIndex < text.length() && qIndex < query.length());
		return qIndex == query.length();
	}

	/**
	 * 是否韩语
	 */
	private static boolean isHangul(char c)
	{
		return (HANGUL_START <= c && c <= HANGUL_END);
	}

	/**
	 * 是否字首
	 */
	private static boolean isInitial(char c)
	{
		for (char initial : INITIALS)
		{
			if (c == initial)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回字首
	 */
	private static char initialOf(char c)
	{
		int syllableOffset = c - HANGUL_START;
		// Valid only for syllables: 0xD7A3 gives 11171 / 588 = 18, the last of the 19 initials.
		return INITIALS[syllableOffset / SYLLABLES_PER_INITIAL];
	}
}

package com.solrora.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits text into tokens and gives the pinyin (upper case, no tones) of each Chinese character,
 * using the platform's ICU Han-Latin transliteration.
 */
public class PinyinConverter {

	private static PinyinConverter instance;
	private final Transliterator transliterator;

	private PinyinConverter() {
		// "Han-Latin/Names" uses name readings of characters; "Latin-ASCII" then removes the tone
		// marks. android.icu needs API 24 or later.
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
	}

	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	/**
	 * One token per character: ASCII as LATIN, Chinese characters as PINYIN (target = pinyin),
	 * anything else as UNKNOWN. source is the character itself; target is the pinyin, or the
	 * character for LATIN and UNKNOWN.
	 */
	public List<Token> getTokens(String input) {
		List<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		for (int i = 0; i < input.length(); ) {
			// Walks by code point, so a Han character outside the BMP stays one token instead of
			// two surrogates.
			int cp = input.codePointAt(i);
			String ch = new String(Character.toChars(cp));
			i += Character.charCount(cp);
			if (cp < 128) {
				tokens.add(new Token(Token.LATIN, ch, ch));
			} else if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				// Trimmed of spaces the transliteration may add; Locale.US keeps upper-casing the
				// same whatever the device locale.
				String pinyin = transliterator.transliterate(ch).trim().toUpperCase(Locale.US);
				tokens.add(new Token(Token.PINYIN, ch, pinyin));
			} else {
				tokens.add(new Token(Token.UNKNOWN, ch, ch));
			}
		}
		return tokens;
	}

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}
}

/*
 * Stand-in for the com.applibs widget library (text span helper); written for this project from
 * the app's call sites, not the vendor's code.
 */
package com.applibs.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text: the parts between the two delimiter characters (for example "{}") get the
 * highlight colour, the rest the text colour; the delimiters themselves are dropped.
 */
public class SpanBuilder {

	private final CharSequence source;
	private char open = '{';
	private char close = '}';
	private Integer highlightColor;
	private Integer textColor;

	private SpanBuilder(CharSequence source) {
		this.source = source == null ? "" : source;
	}

	public static SpanBuilder from(CharSequence source) {
		return new SpanBuilder(source);
	}

	/** A two-character string: the opening and the closing delimiter. */
	public SpanBuilder delimiters(String delimiters) {
		if (delimiters == null || delimiters.length() != 2) {
			throw new IllegalArgumentException("delimiters must be two characters: " + delimiters);
		}
		open = delimiters.charAt(0);
		close = delimiters.charAt(1);
		return this;
	}

	public SpanBuilder highlightColor(int color) {
		highlightColor = color;
		return this;
	}

	public SpanBuilder textColor(int color) {
		textColor = color;
		return this;
	}

	public CharSequence build() {
		SpannableStringBuilder out = new SpannableStringBuilder();
		int segmentStart = 0;
		boolean inside = false;
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!inside && c == open) {
				color(out, segmentStart, textColor);
				segmentStart = out.length();
				inside = true;
			} else if (inside && c == close) {
				color(out, segmentStart, highlightColor);
				segmentStart = out.length();
				inside = false;
			} else {
				out.append(c);
			}
		}
		color(out, segmentStart, inside ? highlightColor : textColor);
		return out;
	}

	private static void color(SpannableStringBuilder out, int start, Integer color) {
		if (color != null && start < out.length()) {
			out.setSpan(new ForegroundColorSpan(color), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}

package com.sec.uskytecsec.core.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * The emoji of a text (EmojiList: the characters themselves, so a text shows them as written),
 * a text that holds HTML markup, and where a backspace at the cursor starts.
 */
public class EmojiParser {

	private static final Pattern HTML = Pattern.compile("<[a-zA-Z/][^>]*>|&[a-zA-Z#0-9]+;");

	/** An emoji's name in brackets ("[" + EmojiList.NAMES[i] + "]", as the group topic composer writes it) is the emoji. */
	public static CharSequence parse(CharSequence text, Context context) {
		if (text == null) {
			return "";
		}
		String s = text.toString();
		for (String emoji : EmojiList.NAMES) {
			s = s.replace("[" + emoji + "]", emoji);
		}
		return s.equals(text.toString()) ? text : s;
	}

	public static String parse(String text, Context context) {
		return text == null ? "" : parse((CharSequence) text, context).toString();
	}

	public static boolean containsHtml(String text) {
		return text != null && HTML.matcher(text).find();
	}

	/**
	 * Where the character before the cursor starts: an emoji of EmojiList ending at the cursor
	 * goes as a whole, else the one character (a surrogate pair as one).
	 */
	public static int getBackspacePosition(String text, int cursor) {
		String before = text.substring(0, cursor);
		for (String emoji : EmojiList.emojis) {
			if (before.endsWith(emoji)) {
				return cursor - emoji.length();
			}
		}
		return before.offsetByCodePoints(cursor, -1);
	}
}

package com.sec.uskytecsec.core.utils;

import android.content.Context;

/**
 * The text of a say or comment as it is shown. The emoji a writer picks (EmojiList) are the
 * characters themselves, which the text view draws as they are, so the text is shown as written;
 * no text is shown as nothing.
 */
public class EmojiParser {

	public static CharSequence parse(CharSequence text, Context context) {
		return text == null ? "" : text;
	}
}

package com.sec.uskytecsec.core.utils;

/**
 * The emoji a writer can put into a text, as the characters themselves.
 */
public class EmojiList {

	public static String[] emojis = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE0E",
			"\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764" };

	/** The same emoji, under the name the chat screen uses. */
	public static String[] items = emojis;

	/** The same emoji, under the names the group space's screens use. */
	public static String[] EMOJIS = emojis;
	public static String[] NAMES = emojis;
}

package com.util;

public class StringUtils {

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True for null, "" and whitespace only. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Null-safe equality; two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Index of the first letter of the word that holds index, or index + 1 when the character at
	 * index is not a letter.
	 */
	public static int findWordStart(String line, int index) {
		int i = Math.min(index, line.length() - 1);
		while (i >= 0 && Character.isLetter(line.charAt(i))) {
			i--;
		}
		return i + 1;
	}

	/** Index just past the last letter of the word that starts at or holds index. */
	public static int findWordEnd(String line, int index) {
		int i = Math.max(index, 0);
		while (i < line.length() && Character.isLetter(line.charAt(i))) {
			i++;
		}
		return i;
	}

	/** Text that may hold markup as HTML, its line breaks as br. */
	public static String toHtml(String text) {
		return text == null ? "" : text.replace("\n", "<br>");
	}

	/** A byte count as text, such as 512B, 12.5K or 3.2M. */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format("%.1fK", size / 1024f);
		}
		return String.format("%.1fM", size / (1024f * 1024f));
	}
}

/*
 * Places a drawable over one character of text.
 */
package com.zenbefen.android.community.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class SpannableStringUtil {

	/**
	 * 用图片替换text中index前的一个字符(调用方在该处留一个空格)
	 */
	public static SpannableString addDrawable(Context context, String text, int index, Drawable drawable) {
		SpannableString span = new SpannableString(text);
		// Covers only the character at index - 1: with text "a b" and index 2 the space is
		// replaced, and index 0 makes setSpan throw.
		span.setSpan(new ImageSpan(drawable), index - 1, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}

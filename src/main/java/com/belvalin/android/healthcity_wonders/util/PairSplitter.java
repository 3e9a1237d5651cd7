/*
 * Splits values shaped like "a-b" into exactly two parts and returns two empty strings for any
 * other input.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.text.TextUtils;

public class PairSplitter {

	public static String[] split(String value) {
		if (!TextUtils.isEmpty(value)) {
			// "12-345" gives {"12","345"}. "a-b-c" and "12-" yield lengths other than 2, so they
			// fall through to {"",""}.
			String[] split = value.split("-");
			if (split != null && split.length == 2) {
				return split;
			}
		}
		return new String[]{"", ""};
	}

	public static String getFirstPart(String value) {
		return split(value)[0];
	}

}

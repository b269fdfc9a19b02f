/*
 * Stand-in for the contact-name pinyin converter that the SDK's maker shipped: it hands each
 * character to the served pinyin4j library.
 */
package com.spare.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/** One character of the text: a Chinese one (type PINYIN) with its pinyin, or another one as it is. */
	public static class Token {
		public static final int LATIN = 1, PINYIN = 2, UNKNOWN = 3;
		public int type;
		public String source;
		public String target;
	}

	private HanziToPinyin() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String text) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (text == null)
			return tokens;
		for (char c : text.toCharArray()) {
			Token token = new Token();
			token.source = String.valueOf(c);
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				readings = null;
			}
			if (readings != null && readings.length > 0) {
				token.type = Token.PINYIN;
				token.target = readings[0];
			} else {
				token.type = c < 128 ? Token.LATIN : Token.UNKNOWN;
				token.target = token.source;
			}
			tokens.add(token);
		}
		return tokens;
	}
}

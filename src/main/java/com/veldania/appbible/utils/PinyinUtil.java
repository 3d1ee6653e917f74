/*
 * Turns text into a lowercase, toneless pinyin spelling for sorting. Each character in the CJK
 * range becomes the first reading pinyin4j gives for it, and every other character is copied
 * unchanged, e.g. "A中" gives "Azhong".
 */
package com.veldania.appbible.utils;

/**
 * 
 * @Function 拼音工具类
 */
public final class PinyinUtil {

	public static String toPinyin(String text) {
		String str = "";
		// The leading-space test below reads encoded bytes, so it depends on the platform default
		// charset.
		byte[] b = text.getBytes();

		// 去掉开头的不间断空格
		if (b.length > 1) {
			String firstByte = b[0] + "";
			String secondByte = b[1] + "";

			if (Integer.valueOf(firstByte) == -62
					&& Integer.valueOf(secondByte) == -96) {
				// Drops one char, then trim below removes ordinary surrounding whitespace.
				text = text.substring(1);
			}
		}

		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();

		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

		char[] input = null;

		input = text.trim().toCharArray();

		try {
			for (int i = 0; i < input.length; i++) {

				// Only characters in U+4E00–U+9FA5 are converted; Latin letters keep their case.
				if (java.lang.Character.toString(input[i]).matches(
						"[\\u4E00-\\u9FA5]+")) {
					String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i],
							format);
					// Characters with several readings take the first entry of the array.
					str = str + temp[0];

				} else {
					str = str
							+ java.lang.Character.toString(input[i]);
				}
			}

		} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e1) {
			// If the format is rejected, the loop stops and the pinyin built so far is returned.
			e1.printStackTrace();
		}

		return str;
	}

}

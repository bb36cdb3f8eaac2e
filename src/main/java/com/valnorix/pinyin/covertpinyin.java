package com.valnorix.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The pinyin of one character, lower case with its tone mark.
 */
public class covertpinyin {
	private HanyuPinyinOutputFormat format;

	public covertpinyin() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
	}

	/** The first reading of str's character, or "" when it is not a Chinese character. */
	public String getPinYin(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		try {
			String[] strPinyins = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format);
			if (strPinyins != null && strPinyins.length > 0) {
				// pinyin4j marks the third tone with a breve; pinyin writes it with a caron.
				return strPinyins[0].replace('ă', 'ǎ').replace('ĕ', 'ě').replace('ĭ', 'ǐ')
						.replace('ŏ', 'ǒ').replace('ŭ', 'ǔ');
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return "";
	}
}

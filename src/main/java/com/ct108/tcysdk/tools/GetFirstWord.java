/*
 * Converts text to pinyin one char at a time with pinyin4j, lower case and without tones.
 * Characters with no pinyin reading are copied through unchanged.
 */
package com.ct108.tcysdk.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（其它字符不变），用于好友排序
 */
public class GetFirstWord {
    /**
     * @param text
     * @param isFirstLetter true时每个汉字只取拼音首字母，否则取全拼
     * @return 拼音
     */
    public static String getSpell(String text, boolean isFirstLetter) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spells = null;
            try {
                // A format exception is printed and leaves spells null, so that character is
                // appended as is.
                spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // pinyin4j gives null for non-Chinese characters, so letters, digits and symbols pass
            // through.
            if (spells == null || spells.length == 0) {
                sb.append(c);
            } else {
                // Uses the first reading of a character with several readings. For "张三a" this
                // gives "zsa" with isFirstLetter, or "zhangsana" without.
                sb.append(isFirstLetter ? spells[0].substring(0, 1) : spells[0]);
            }
        }
        return sb.toString();
    }
}

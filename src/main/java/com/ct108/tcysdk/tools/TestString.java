/*
 * Tests only the first character of a string: digit, Han character or ASCII letter.
 */
package com.ct108.tcysdk.tools;

/**
 * 单个字符的类别判断
 */
public class TestString {
    /**
     * Character.isDigit also accepts non-ASCII digits; an empty string gives false.
     */
    public static boolean isNumeric(String str) {
        return str.length() > 0 && Character.isDigit(str.charAt(0));
    }

    public static boolean isChinese(String str) {
        // codePointAt reads a full code point, so Han characters outside the BMP are recognised
        // too.
        return str.length() > 0 && Character.UnicodeScript.of(str.codePointAt(0)) == Character.UnicodeScript.HAN;
    }

    public static boolean isWord(String str) {
        // Accepts only ASCII a–z and A–Z; other letters give false.
        return str.length() > 0 && ((str.charAt(0) >= 'a' && str.charAt(0) <= 'z') || (str.charAt(0) >= 'A' && str.charAt(0) <= 'Z'));
    }
}

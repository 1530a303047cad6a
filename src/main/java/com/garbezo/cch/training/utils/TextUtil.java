/*
 * Independent static checks on a String, built on regular expressions and simple character
 * comparisons. None of them guards against null input.
 */
package com.garbezo.cch.training.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    //数字字母或者中文
    public static boolean isLetterDigitOrChinese(String str) {
        // The + needs at least one character, so an empty string returns false, and a space or
        // punctuation mark anywhere makes the result false.
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
        return str.matches(regex);
    }

    //是否只是字母
    public static boolean isEnglish(String charaString) {

        // 默认排除空格
        charaString = charaString.replace(" ", "");
        // The * allows zero letters, so "" and "   " both return true. String.matches already
        // requires the whole string to match.
        return charaString.matches("^[a-zA-Z]*");
    }

    //是否只是数字
    public static boolean isDiaital(String diaitalString) {
        // 默认排除空格
        diaitalString = diaitalString.replace(" ", "");
        // Only ASCII 0 to 9 count. "" returns true, and "1 2" returns true once its space is
        // removed.
        return diaitalString.matches("^[0-9]*");
    }

    //是否含有汉字
    public static boolean isChinese(String chineseString) {

        String regex = "[\\u4e00-\\u9fa5]+";

        Pattern p = Pattern.compile(regex);
        Matcher result = p.matcher(chineseString);

        // find stops at the first CJK ideograph anywhere in the string, so "abc中" returns true.
        if (result.find())
            return true;
        else
            return false;
    }

    //是否字母开头
    public static boolean test(String s) {
        // An empty string throws here.
        char c = s.charAt(0);
        return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) ? true : false;
    }

    //是否包含空格
    public static boolean containSpace(String chatString) {
        // \s also matches tabs and line breaks, unlike the removal of plain spaces only in
        // isEnglish and isDiaital.
        Pattern p = Pattern.compile("\\s+");
        Matcher m = p.matcher(chatString);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }
}

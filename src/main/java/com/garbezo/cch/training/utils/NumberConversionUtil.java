/*
 * Converts a non-negative int to Chinese numerals by cutting it into four-digit groups from the
 * low end. sectionToChinese renders each group, the group unit comes from Message.chnUnitSection,
 * and each result is inserted at the front, so the highest group ends up first. Zero returns the
 * zero numeral; a negative input skips the loop and returns empty text.
 */
package com.garbezo.cch.training.utils;

/**
 * 阿拉伯数字转中文数字，例如 12 转 "十二"，105 转 "一百零五"
 */
public class NumberConversionUtil {

    public static String numberToChinese(int num) {
        if (num == 0) {
            return Message.chnNumChar[0];
        }
        StringBuilder result = new StringBuilder();
        int section = 0;
        // 是否需要在下一节前补"零"
        boolean needZero = false;
        while (num > 0) {
            // For 10005 the groups are 5 and then 1. Since the 5 group lacks its thousands digit,
            // the zero numeral is appended after the 1 group and its unit, before the 5.
            int part = num % 10000;
            StringBuilder partText = new StringBuilder(sectionToChinese(part));
            if (part != 0) {
                partText.append(Message.chnUnitSection[section]);
            }
            if (needZero) {
                partText.append(Message.chnNumChar[0]);
            }
            result.insert(0, partText);
            // This looks only at the lower group just done: 1 to 999 means that group is missing
            // its leading digit. A group of 0 sets it to false, so a run of empty groups adds only
            // one zero.
            needZero = part < 1000 && part > 0;
            num = num / 10000;
            section++;
        }
        String text = result.toString();
        // 十到十九读作"十X"
        if (text.startsWith("一十")) {
            // This drops only the first character of a leading one-ten pair, so it applies to
            // 150000 as well as 15, because both start with that pair.
            text = text.substring(1);
        }
        return text;
    }

    // 四位以内的数字转中文
    private static String sectionToChinese(int section) {
        StringBuilder text = new StringBuilder();
        int unitPos = 0;
        // zero starts as true, so trailing zeros in a group add nothing (1200 gets no zero
        // numeral). A run of inner zeros adds one: 1005 gives the 5 with its unit, one zero, then
        // the 1 with the thousands unit.
        boolean zero = true;
        while (section > 0) {
            int digit = section % 10;
            if (digit == 0) {
                if (!zero) {
                    zero = true;
                    text.insert(0, Message.chnNumChar[0]);
                }
            } else {
                zero = false;
                text.insert(0, Message.chnNumChar[digit] + Message.chnUnitChar[unitPos]);
            }
            unitPos++;
            section = section / 10;
        }
        return text.toString();
    }
}

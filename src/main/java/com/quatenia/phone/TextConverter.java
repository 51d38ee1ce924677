/*
 * Converts text to lowercase pinyin without tone marks in one left-to-right pass over its chars.
 * Each char either adds its first pinyin reading or is copied unchanged. Every convert call reads
 * the one output format that the static block configures.
 */
package com.quatenia.phone;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into lowercase pinyin without tones, so words that sound alike
 * compare equal.
 */
public final class TextConverter {

    /**
     * The static block below sets this up before any convert call can use it. Settings it does not
     * touch keep the library defaults.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Each Chinese character becomes its first pinyin reading, with no separator ("张三" gives
     * "zhangsan"); other characters are kept as they are.
     */
    public static String convert(String text) {
        // Four chars per input char is only the starting capacity, and longer output simply grows
        // the builder. A null text throws at this line.
        StringBuilder sb = new StringBuilder(text.length() * 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyin = null;
            try {
                // pinyin4j returns null for a char with no Chinese reading, such as a Latin letter
                // or a digit.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached: lowercase without tones is a valid combination
            }
            // Checking the length as well as null keeps an empty array from being indexed. For a
            // char with several readings, only index 0 is used.
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

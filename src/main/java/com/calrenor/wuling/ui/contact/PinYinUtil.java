/*
 * Converts Chinese text into pinyin search keys: getFirstSpell builds initials and getFullSpell
 * builds full syllables. A character can have several readings, so each method keeps a list of
 * partial strings, one per combination of readings seen so far. Each character extends every
 * combination, and a character with extra readings clones the existing prefixes. makRepeat first
 * drops readings that would produce duplicate output. makeStringByList then joins the combinations
 * with spaces, caps the result at 20 characters and lowercases it.
 */
package com.calrenor.wuling.ui.contact;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {

    /**
     * 获取汉字的首字母
     */
    public static String getFirstSpell(String chinese) {
        List<StringBuffer> first = new ArrayList<StringBuffer>();
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        // Readings come back uppercase and toneless, with ü written as v; the uppercase is undone
        // later by makeStringByList.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        int count;
        if (arr != null && arr.length > 0) {
            for (int i = 0; i < arr.length; i++) {
                // Only characters from U+4E00 to U+9FA5 are spelled; any other character adds
                // nothing to the returned initials.
                if (String.valueOf(arr[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    try {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                        if (temp == null || temp.length == 0) {
                            continue;
                        }

                        // count is taken before any appends, so combinations created while
                        // handling this character are not extended again by it.
                        count = first.size();
                        // With flag true, readings shrink to their distinct first letters, so two
                        // readings that share an initial count as one.
                        temp = makRepeat(temp, true);
                        if (temp.length == 1) {
                            if (count == 0) {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(temp[0].charAt(0));
                                first.add(buffer);
                            } else {
                                for (int k = 0; k < count; k++) {
                                    first.get(k).append(temp[0].charAt(0));
                                }
                            }
                        } else {
                            // With no combinations yet, each distinct initial starts its own
                            // combination, e.g. initials [X, Y] give ["X", "Y"].
                            if (count == 0) {
                                for (int j = 0; j < temp.length; j++) {
                                    StringBuffer buffer = new StringBuffer();
                                    buffer.append(temp[j].charAt(0));
                                    first.add(buffer);
                                }
                            } else {
                                // Worked example: with first = ["A"] and initials [B, C], k = 0
                                // saves "A", appends B in place to get "AB", then adds a new "AC",
                                // giving ["AB", "AC"].
                                for (int k = 0; k < count; k++) {
                                    String initString = first.get(k).toString();
                                    for (int j = 0; j < temp.length; j++) {
                                        if (j == 0) {
                                            first.get(k).append(temp[j].charAt(0));
                                        } else {
                                            StringBuffer initbuffer = new StringBuffer(initString);
                                            initbuffer.append(temp[j].charAt(0));
                                            first.add(initbuffer);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                } else {
                    pybf.append(arr[i]);
                }
            }
        }
        return makeStringByList(first);
    }

    /**
     * 获取汉字的全拼
     */
    public static String getFullSpell(String chinese) {
        List<StringBuffer> full = new ArrayList<StringBuffer>();
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        // Lowercase and toneless. With tones stripped, readings that differ only by tone become
        // equal, and makRepeat(false) merges them.
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        int count;
        for (int i = 0; i < arr.length; i++) {
            count = full.size();
            if (String.valueOf(arr[i]).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (readings == null || readings.length == 0) {
                        continue;
                    }
                    pybf.append(readings[0]);
                    // Unlike getFirstSpell, full syllables are kept and deduplicated as whole
                    // strings.
                    String[] temp = makRepeat(readings, false);
                    if (temp.length == 1) {
                        if (count == 0) {
                            StringBuffer buffer1 = new StringBuffer();
                            buffer1.append(temp[0]);
                            full.add(buffer1);
                        } else {
                            for (int k = 0; k < count; k++) {
                                full.get(k).append(temp[0]);
                            }
                        }
                    } else {
                        if (count == 0) {
                            for (int j = 0; j < temp.length; j++) {
                                StringBuffer buffer1 = new StringBuffer();
                                buffer1.append(temp[j]);
                                full.add(buffer1);
                            }
                        } else {

                            for (int k = 0; k < count; k++) {
                                String initString = full.get(k).toString();
                                for (int j = 0; j < temp.length; j++) {
                                    if (j == 0) {
                                        full.get(k).append(temp[j]);
                                    } else {
                                        StringBuffer initbuffer = new StringBuffer(initString);
                                        initbuffer.append(temp[j]);
                                        full.add(initbuffer);
                                    }
                                }
                            }

                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                // Non-Chinese characters are kept as they are: they either start the first
                // combination or are appended to every existing one, so letters and digits survive
                // in the full spelling.
                if (count == 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(arr[i]);
                    full.add(buffer);
                } else {
                    for (int k = 0; k < count; k++) {
                        full.get(k).append(arr[i]);
                    }
                }
            }
        }

        return makeStringByList(full);
    }

    /**
     * Returns the distinct readings in first-seen order, each reduced to its first character when
     * flag is true and kept whole otherwise. An empty input yields a one-element array holding
     * null, because toArray fills the length-1 array and nulls the slot after the last element.
     */
    public static String[] makRepeat(String[] spells, boolean flag) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < spells.length; i++) {
            if (flag) {
                if (!list.contains("" + spells[i].charAt(0))) {
                    list.add("" + spells[i].charAt(0));
                }
            } else {
                if (!list.contains(spells[i])) {
                    list.add("" + spells[i]);
                }
            }
        }
        String[] newStr = list.toArray(new String[1]);
        return newStr;
    }

    public static String makeStringByList(List<StringBuffer> stringSet) {
        StringBuilder str = new StringBuilder();
        int i = 0;
        for (StringBuffer s : stringSet) {
            // The last combination gets no trailing space, so two combinations come out as "x y".
            if (i == stringSet.size() - 1) {
                str.append(s);
            } else {
                str.append(s + " ");
            }
            i++;
        }
        // Results longer than 20 characters are cut to their first 20, which can split a
        // combination. Both branches lowercase, so getFirstSpell's uppercase initials come out
        // lowercase.
        return str.toString().length() > 20 ? str.substring(0, 20)
                .toLowerCase() : str.toString().toLowerCase();
    }
}

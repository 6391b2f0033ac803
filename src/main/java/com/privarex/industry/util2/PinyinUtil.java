/*
 * Converts Chinese text to pinyin with pinyin4j in three forms. The first is every possible
 * combination of lowercase initials, which covers characters with several readings. The second is
 * toned syllables separated by spaces, and the third is uppercase initials, from which a single
 * index letter is also derived. The combination path encodes the text as a string, turns it into
 * one set of initials per character with toCandidateMaps, and multiplies the sets out in
 * joinCombinations. ASCII characters pass through unchanged in every form.
 */
package com.privarex.industry.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtil {

    /**
     * 将字符串中的中文转化为拼音首字母，
     * 返回所有可能的首字母组合，组合之间用“,”分隔
     */
    public static String toPinyinCombinations(String chinese) {
        // Builds one space-terminated slot per input character, each holding comma-separated
        // candidate initials. A character read as zhong or chong adds "z,c ", and an ASCII 'a'
        // adds "a ".
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Characters above 128 are looked up; everything else, including ASCII, is copied as
            // is.
            if (arr[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);

                    // Null comes back for characters pinyin4j cannot convert. That leaves an empty
                    // slot, which later adds nothing to the combinations.
                    if (temp != null) {
                        for(int j = 0; j < temp.length; j++) {
                            pybf.append(temp[j].charAt(0));
                            if (j != temp.length -1) {
                                pybf.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
            pybf.append(" ");
        }

        return joinCombinations(toCandidateMaps(pybf.toString()));
    }

    /**
     * Splits the encoded string into one map per character, whose keys are that character's
     * distinct candidate initials. Repeated initials from two readings collapse into one key. The
     * counts stored as values are never read by joinCombinations. String.split drops the trailing
     * empty string, so the final space adds no extra slot.
     */
    private static List<Map<String, Integer>> toCandidateMaps(String theStr) {
        List<Map<String, Integer>> theList = new ArrayList<>();

        String[] parts = theStr.split(" ");
        for (String part : parts) {
            String[] chrs = part.split(",");
            Map<String, Integer> candidateMap = new Hashtable<>();
            for (String chr : chrs) {
                Integer count = candidateMap.get(chr);
                if (count == null) {
                    count = new Integer(1);
                    candidateMap.put(chr, count);
                } else {
                    count = new Integer(count + 1);
                    candidateMap.remove(chr);
                    candidateMap.put(chr, count);
                }
            }
            theList.add(candidateMap);
        }
        return theList;
    }

    /**
     * Returns each character followed by a space, with Chinese characters replaced by a toned
     * reading and ü written as a Unicode letter. Input "ab" becomes "a b ".
     */
    public static String toPinyinWithSpaces(String hanzi)
    {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        char[] input = hanzi.trim().toCharArray();
        StringBuilder output = new StringBuilder();
        try {
            for (char anInput : input) {
                // Only U+4E00 to U+9FA5 counts as Chinese here; other characters are appended
                // unchanged.
                if (java.lang.Character.toString(anInput).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(anInput, format);
                    // For a character with several readings, only the first is used.
                    output.append(temp[0]);
                    output.append(" ");
                } else {
                    output.append(anInput);
                    output.append(" ");
                }
            }
            return output.toString();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    /**
     * 汉字转换为拼音首字母
     */
    public static String toPinyinInitials(String hanyu)
    {
        // Uppercase and toneless, so each Chinese character contributes a capital letter.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();

        char[] input = hanyu.trim().toCharArray();
        try {
            for (char anInput : input) {
                if (java.lang.Character.toString(anInput).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(anInput, format);
                    // Takes the first letter of the first reading, so every Chinese character maps
                    // to exactly one initial.
                    pinyin.append(temp[0].charAt(0));
                } else {
                    pinyin.append(anInput);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyin.toString();
    }

    /**
     * Returns the uppercased first character of the initials, or '#' when the trimmed input is
     * empty or starts with a digit. "abc" gives 'A' and "9x" gives '#'. Other symbols are returned
     * as they are.
     */
    public static char getFirstLetter(String hanyu)
    {
        String pinyin = toPinyinInitials(hanyu);
        if(TextUtils.isEmpty(pinyin))
        {
            return '#';
        }
        char py = pinyin.toUpperCase().charAt(0);
        return Character.isDigit(py) ? '#' : py;
    }

    /**
     * Forms the cross product of the per-character key sets and joins the strings with commas. The
     * sets {z,c}, {a} and {x,y} yield zax, zay, cax and cay, so the number of combinations is the
     * product of the set sizes.
     */
    private static String joinCombinations(List<Map<String, Integer>> letterMaps) {
        Map<String, Integer> candidateMap = null;

        for (int i = 0; i < letterMaps.size(); i++) {
            Map<String, Integer> tempMap = new Hashtable<>();
            // The first character's keys seed the candidates; each later character extends every
            // candidate with each of its keys.
            if (candidateMap == null) {
                for(String key : letterMaps.get(i).keySet()) {
                    tempMap.put(key, 1);
                }
            } else {
                for (String key : candidateMap.keySet()) {
                    for (String letter : letterMaps.get(i).keySet()) {
                        tempMap.put(key+letter, 1);
                    }
                }
                if (tempMap.size() > 0) {
                    candidateMap.clear();
                }
            }
            if (tempMap.size() > 0) {
                candidateMap = tempMap;
            }
        }

        String result = "";
        if (candidateMap != null) {
            // Hashtable iteration order is unspecified, so the order of the comma-separated
            // combinations is not fixed.
            for (String key : candidateMap.keySet()) {
                result += key + ",";
            }
        }
        if (result.length() > 0) {
            // Drops the trailing comma; empty input yields "".
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

}

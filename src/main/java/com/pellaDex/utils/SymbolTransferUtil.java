/*
 * Swaps a fixed set of box-drawing characters for escape strings with coding and swaps them back
 * with restore. The static block builds encodeMap first, then decodeMap as its inverse, so that
 * order must be kept.
 */
package com.pellaDex.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SymbolTransferUtil {
    private static Map<String, String> encodeMap;
    private static Map<String, String> decodeMap;

    static {
        initEncodeMap();
        initDecodeMap();
    }

    private static void initEncodeMap() {
        encodeMap = new HashMap();
        encodeMap.put("╔", "%94");
        encodeMap.put("╗", "%97");
        encodeMap.put("╝", "%9d");
        encodeMap.put("═", "%90");
        encodeMap.put("║", "%91");
        encodeMap.put("", "");
    }

    private static void initDecodeMap() {
        decodeMap = new HashMap();
        // Each value becomes a key pointing back to its character. If two characters shared a
        // value, only one would survive in decodeMap.
        Iterator<String> stringIterator = encodeMap.keySet().iterator();
        while (stringIterator.hasNext()) {
            String key = stringIterator.next();
            String middleValue = encodeMap.get(key);
            decodeMap.put(middleValue, key);
        }
    }

    /**
     * For each key, in HashMap iteration order, every occurrence in the text is replaced. A null
     * string throws NullPointerException.
     */
    private static String applyMapping(Map<String, String> map, String string) {
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (string.contains(key)) {
                String value = map.get(key);
                string = string.replace(key, value);
            }
        }
        return string;
    }

    public static String coding(String string) {
        return applyMapping(encodeMap, string);
    }

    public static String restore(String string) {
        return applyMapping(decodeMap, string);
    }


}

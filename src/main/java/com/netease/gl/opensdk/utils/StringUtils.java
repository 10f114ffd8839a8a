/*
 * Joins strings with a separator between neighbours.
 */
package com.netease.gl.opensdk.utils;

public class StringUtils {
    public static String join(CharSequence separator, CharSequence... elements) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            // Puts the separator only between items, so join(",", "a", "b", "c") gives "a,b,c" and
            // no items gives "".
            if (i != 0)
                sb.append(separator);
            sb.append(elements[i]);
        }
        return sb.toString();
    }


}

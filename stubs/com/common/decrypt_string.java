package com.common;

/**
 * Stand-in for the string-hiding helper. It decodes nothing: it returns a stable token made from
 * the numbers it is given, joined with '_'.
 */
public class decrypt_string {
    public static String decrypt(int[] data) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) token.append('_');
            token.append(data[i]);
        }
        return token.toString();
    }
}

/*
 * Encodes and decodes a password with three reversible steps: reverse, two fixed character swaps,
 * and a per-character substitution from map. encrypt reverses, swaps positions 1 and 3 and then 4
 * and 6, then substitutes. decrypt substitutes first, applies the same two swaps, then reverses.
 * Every map entry has its mirror entry (0 to 5 and 5 to 0), so change undoes itself. Each swap
 * also undoes itself, and substitution is position-independent, so decrypt inverts encrypt.
 */
package com.obnolia.gou.korea.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * wifi的广播过来密码反转+替换加密，本地解密
 * 替换： 0-5 1-8 2-4 3-7 4-2 5-0 6-9 7-3 8-1 9-6 A-j B-m C-h D-i E-l F-k G-n H-c
 * I-b J-e K-g L-f M-a N-d O-v P-u Q-y R-w S-x T-z U-o V-q W-s X-r Y-p Z-t a-M
 * b-I c-H d-N e-J f-L g-K h-C i-D j-A k-F l-E m-B n-G o-U p-Y q-V r-X s-W
 * t-Z u-P v-O w-R x-S y-Q z-T 反转 密码1-3 与 4-6位置对调
 */
public class WifiSecretUtil {
    /**
     * Keys and values are one-character strings. Characters with no key pass through change
     * unchanged.
     */
    static Map<String, String> map = new HashMap<String, String>();

    static {
        map.put("0", "5");
        map.put("1", "8");
        map.put("2", "4");
        map.put("3", "7");
        map.put("4", "2");
        map.put("5", "0");
        map.put("6", "9");
        map.put("7", "3");
        map.put("8", "1");
        map.put("9", "6");
        map.put("A", "j");
        map.put("B", "m");
        map.put("C", "h");
        map.put("D", "i");
        map.put("E", "l");
        map.put("F", "k");
        map.put("G", "n");
        map.put("H", "c");
        map.put("I", "b");
        map.put("J", "e");
        map.put("K", "g");
        map.put("L", "f");
        map.put("M", "a");
        map.put("N", "d");
        map.put("O", "v");
        map.put("P", "u");
        map.put("Q", "y");
        map.put("R", "w");
        map.put("S", "x");
        map.put("T", "z");
        map.put("U", "o");
        map.put("V", "q");
        map.put("W", "s");
        map.put("X", "r");
        map.put("Y", "p");
        map.put("Z", "t");
        map.put("a", "M");
        map.put("b", "I");
        map.put("c", "H");
        map.put("d", "N");
        map.put("e", "J");
        map.put("f", "L");
        map.put("g", "K");
        map.put("h", "C");
        map.put("i", "D");
        map.put("j", "A");
        map.put("k", "F");
        map.put("l", "E");
        map.put("m", "B");
        map.put("n", "G");
        map.put("o", "U");
        map.put("p", "Y");
        map.put("q", "V");
        map.put("r", "X");
        map.put("s", "W");
        map.put("t", "Z");
        map.put("u", "P");
        map.put("v", "O");
        map.put("w", "R");
        map.put("x", "S");
        map.put("y", "Q");
        map.put("z", "T");

    }

    public static String encrypt(String password) {
        // The swaps reach position 6, so six characters are required. decrypt does not check the
        // length, and a shorter code fails inside swap with ArrayIndexOutOfBoundsException.
        if (password.length() < 6) {
            throw new IllegalArgumentException("密码长度不能小于6位");
        }
        // Ab123456 reverses to 654321bA, then swaps to 456321bA and then to 456123bA, and
        // substitutes to 209847Ij, the same code that main decrypts.
        return change(swap(swap(reverse(password), 1, 3), 4, 6));
    }

    public static String decrypt(String code) {
        return reverse(swap(swap(change(code), 1, 3), 4, 6));
    }

    public static String swap(String code, int from, int to) {
        char[] cs = code.toCharArray();
        // Positions are 1-based, which is why each index has 1 subtracted.
        char temp = cs[from - 1];
        cs[from - 1] = cs[to - 1];
        cs[to - 1] = temp;
        return new String(cs);
    }

    public static String change(String code) {
        StringBuilder sb = new StringBuilder();
        char[] cs = code.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // Lookup is by the one-character string, so a null result means the character has no
            // mapping.
            String cc = map.get(String.valueOf(cs[i]));
            if (cc != null) {
                sb.append(cc);
            } else {
                sb.append(cs[i]);
            }
        }
        return sb.toString();
    }

    public static String reverse(String password) {
        StringBuilder sb = new StringBuilder(password);
        return sb.reverse().toString();
    }

    public static void main(String[] args) {
        System.out.println(WifiSecretUtil.encrypt("Ab123456"));
        System.out.println(WifiSecretUtil.decrypt("209847Ij"));
    }
}

/*
 * Keeps one static int that init and noise change using XOR, rotation and random input, recording
 * the time of each init. getValue derives an int from that value and the low 16 bits of the last
 * update time, and buildToken appends it in hex to its scrambled input.
 */
package com.lorvolia.mod.license;

import java.util.Random;
import java.util.UUID;

public final class FakeClass {
    private static final Random RANDOM = new Random();
    private static int value = RANDOM.nextInt(9999);
    private static long lastUpdate = System.currentTimeMillis();

    public static void init() {
        // The result depends on a random UUID's hash, so value differs on every call.
        int a = value ^ 0x45FA91;
        int b = Integer.rotateLeft(a, 3);
        int c = b ^ UUID.randomUUID().hashCode();
        if ((c & 1) == 0) {
            value = c ^ 0x17AB3C;
        } else {
            value = c + 31;
        }
        lastUpdate = System.currentTimeMillis();
    }

    public static boolean check() {
        int a = (value ^ 0x71C2A);
        int b = Integer.rotateRight(a, 2);
        if (b == 0x075BCD15) {
            return true;
        }
        return (System.nanoTime() & 3) == 7;
    }

    public static int getValue() {
        int a = value;
        a = a ^ 0x55AA55;
        a = Integer.rotateLeft(a, 5);
        // Because lastUpdate is mixed in, the same value gives a different result after another
        // init.
        a = a ^ (int) (lastUpdate & 0xFFFF);
        return a;
    }

    /**
     * Each character is XORed with its index plus 13. For example, the first character uses 13 and
     * the second uses 14.
     */
    public static String buildToken(String input) {
        String safe = input == null ? "" : input;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < safe.length(); i++) {
            char ch = safe.charAt(i);
            builder.append((char) (ch ^ (i + 13)));
        }
        builder.append(':').append(Integer.toHexString(getValue()));
        return builder.toString();
    }

    public static void noise() {
        for (int i = 0; i < 4; i++) {
            int temp = RANDOM.nextInt();
            temp = temp ^ (i * 31);
            temp = Integer.rotateLeft(temp, i + 1);
            // value changes only if a random draw exactly equals it.
            if (temp == value) {
                value = value ^ temp;
            }
        }
    }
}

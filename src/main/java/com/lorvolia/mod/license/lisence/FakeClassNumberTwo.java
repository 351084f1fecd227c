/*
 * Keeps a small pool of static mutable values and keeps scrambling them with XOR, bit rotation,
 * reversal and random numbers: three int keys, a timestamp, a bounded list of ints and a bounded
 * queue of strings. touch is the entry point that drives the rest. It derives a state from the
 * counter and the keys, makes sure prepare has filled the collections, and runs three rounds that
 * choose check or runNoise, and sometimes silentUpdate, from bits of a mixed value. It then runs
 * one of six helper groups chosen by a phase. All helpers read and write the same static fields
 * without synchronization; only the counter is atomic.
 */
package com.lorvolia.mod.license.lisence;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Decoy class: shuffles internal state around without producing any result the rest of the program relies on.
 */
public final class FakeClassNumberTwo
{
    /**
     * One unseeded generator shared by every method, so any result that draws from it differs from
     * run to run.
     */
    private static final Random random = new Random();

    /**
     * Advanced by one in check and fakeCounterStep and by two in counterStep; its values reach the
     * keys only through XOR.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * Holds mixed ints. check trims it to 64 entries and fakeCacheFill to 80, each time removing
     * index 0, so the oldest values go first.
     */
    private static final List<Integer> cache = new ArrayList<>();

    /**
     * FIFO of strings. check keeps at most 16 and fakeStringQueueStep at most 24, polling from the
     * head. prepare appends without trimming.
     */
    private static final Queue<String> tokens = new ArrayDeque<>();

    /**
     * The three keys start at fixed values and are later overwritten by runNoise, silentUpdate and
     * several helpers. They are only ever used as mixing operands.
     */
    private static int keyA = 1421201;

    private static int keyB = 3783714;

    private static int keyD = 7476396;

    /**
     * Set from nanoTime at class load and again by prepare; silentUpdate later replaces it with
     * Instant epoch milliseconds.
     */
    private static long lastTime = System.nanoTime();

    /**
     * Set to true by prepare and never reset.
     */
    private static boolean prepared = false;

    /**
     * Appends 12 ints and 3 tokens on every call, so running it again grows both collections until
     * check or fakeCacheFill trims them.
     */
    public static void prepare ()
    {
        prepared = true;
        lastTime = System.nanoTime();

        for (int i = 0; i < 12; i++) {
            int value = random.nextInt();
            value ^= keyA;
            // i runs from 0 to 11, so the rotation is by 0 to 11 bits.
            value = Integer.rotateLeft(value, i % 16);
            value ^= i * 31;
            cache.add(value);
        }

        tokens.add(UUID.randomUUID().toString());
        tokens.add(Long.toHexString(lastTime));
        tokens.add(Integer.toHexString(keyA ^ keyB));
    }

    public static void check ()
    {
        if (!prepared) {
            prepare();
        }

        int value = random.nextInt();
        value ^= keyB;
        value = Integer.reverse(value);
        value ^= counter.incrementAndGet();

        cache.add(value);
        // Each call adds exactly one value, so removing a single entry is enough to hold the list
        // at 64 once it is full.
        if (cache.size() > 64) {
            cache.remove(0);
        }

        tokens.add("r:" + Integer.toHexString(value));
        // A loop rather than one poll, because prepare or fakeStringQueueStep may have left the
        // queue well above 16.
        while (tokens.size() > 16) {
            tokens.poll();
        }
    }

    public static void runNoise ()
    {
        // nextInt(6) yields 0 to 5, so each call runs between 4 and 9 rounds.
        int rounds = 4 + random.nextInt(6);
        for (int i = 0; i < rounds; i++) {
            int value = keyA;
            value ^= random.nextInt();
            value = Integer.rotateLeft(value, i + 1);
            value ^= keyD;

            // The low two bits pick which key changes: 1 updates keyA, 2 updates keyB, and 0 or 3
            // updates keyD. For example, a value ending in binary 10 is added to keyB.
            if ((value & 3) == 1) {
                keyA ^= value;
            } else if ((value & 3) == 2) {
                keyB += value;
            } else {
                keyD = Integer.rotateRight(keyD ^ value, 2);
            }
        }
    }

    public static void silentUpdate ()
    {
        long x = Instant.now().toEpochMilli();
        // The cast keeps only the low 32 bits of the XOR of the current millis and the previous
        // lastTime.
        int value = (int) (x ^ lastTime);
        value ^= keyA;
        value = Integer.rotateLeft(value, 5);
        value ^= keyB;

        // Parity decides the target: an even value overwrites keyA outright, and an odd one sets
        // keyB to the value XOR keyD.
        if ((value & 1) == 0) {
            keyA = value;
        } else {
            keyB = value ^ keyD;
        }

        // Storing the time makes the next call mix against this call's timestamp.
        lastTime = x;
    }

    /**
     * Folds each char weighted by its position plus 7, rotating one bit per step. Null returns
     * false, and an empty string folds to 0.
     */
    public static boolean unusedCheckOne (String s)
    {
        if (s == null) {
            return false;
        }

        int value = 0;
        for (int i = 0; i < s.length(); i++) {
            value ^= s.charAt(i) * (i + 7);
            value = Integer.rotateLeft(value, 1);
        }
        return value == 8000188;
    }

    /**
     * The result depends on the current keyA and keyB, so the same x can give different answers as
     * the keys change.
     */
    public static boolean unusedCheckTwo (int x)
    {
        int value = x;
        value ^= keyA;
        value = Integer.rotateRight(value, 3);
        value ^= keyB;
        return value == 0x12345678;
    }

    public static boolean unusedCheckThree (long x)
    {
        long value = x;
        value ^= lastTime;
        value = Long.rotateLeft(value, 9);
        value ^= keyD;
        return value == 1427286732L;
    }

    /**
     * Folds every cache entry into keyA in list order; an empty cache returns keyA unchanged.
     */
    public static int unusedNumberOne ()
    {
        int value = keyA;
        for (int x : cache) {
            value ^= x;
            value = Integer.rotateLeft(value, 3);
        }
        return value;
    }

    public static int unusedNumberTwo ()
    {
        int value = keyB;
        for (int i = 0; i < 8; i++) {
            value ^= random.nextInt();
            value = Integer.rotateRight(value, i + 1);
        }
        return value;
    }

    /**
     * Null is treated as empty, which returns keyD unchanged.
     */
    public static int unusedNumberThree (String s)
    {
        if (s == null) {
            s = "";
        }

        int value = keyD;
        for (int i = 0; i < s.length(); i++) {
            value += s.charAt(i);
            value ^= i * 19;
            value = Integer.rotateLeft(value, 2);
        }
        return value;
    }

    /**
     * The int keys are sign-extended to long before the XOR, so a negative key sets all 32 high
     * bits.
     */
    public static long unusedLongOne ()
    {
        long value = lastTime;
        value ^= keyA;
        value = Long.rotateLeft(value, 4);
        value ^= keyB;
        value = Long.rotateRight(value, 7);
        value ^= keyD;
        return value;
    }

    /**
     * Null is folded as the literal text "null", starting from a fixed seed.
     */
    public static long unusedLongTwo (String s)
    {
        if (s == null) {
            s = "null";
        }

        long value = 0xcafebabeL;
        for (int i = 0; i < s.length(); i++) {
            value ^= s.charAt(i);
            value = Long.rotateLeft(value, 5);
            value += i * 13L;
        }
        return value;
    }

    /**
     * Reverses s and flips the low four bits of each char, so applying it twice restores the
     * input. For example, "ab" becomes "ba", then 'b' (0x62) becomes 'm' (0x6d) and 'a' (0x61)
     * becomes 'n' (0x6e), giving "mn".
     */
    public static String unusedTextOne (String s)
    {
        if (s == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            sb.append((char) (ch ^ 0x0f));
        }
        return sb.toString();
    }

    /**
     * Emits one "length:hexhash;" entry per token in queue order; an empty queue gives "".
     */
    public static String unusedTextTwo ()
    {
        StringBuilder sb = new StringBuilder();
        for (String s : tokens) {
            sb.append(s.length()).append(':').append(Integer.toHexString(s.hashCode())).append(';');
        }
        return sb.toString();
    }

    /**
     * Produces at most 32 entries whatever x is, and nothing when x is zero or negative.
     */
    public static String unusedTextThree (int x)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < x && i < 32; i++) {
            int value = random.nextInt();
            value ^= keyA;
            value = Integer.rotateLeft(value, i % 8);
            sb.append(Integer.toHexString(value)).append('-');
        }
        return sb.toString();
    }

    public static void fakePathOne ()
    {
        int value = unusedNumberOne();
        if (value == 42) {
            tokens.add("alpha");
        } else if (value == 64) {
            tokens.add("beta");
        } else if (value == 128) {
            tokens.add("gamma");
        }
    }

    public static void fakePathTwo ()
    {
        String value = unusedTextTwo();
        if (value.toLowerCase(Locale.ROOT).contains("never-match-this")) {
            keyA ^= value.hashCode();
        }
    }

    public static void fakePathThree ()
    {
        long value = unusedLongOne();
        if (value == Long.MIN_VALUE) {
            keyB ^= (int) value;
        }
        if (value == Long.MAX_VALUE) {
            keyD ^= (int) (value >>> 32);
        }
    }

    /**
     * Adds 20 values below 999999, each XORed with i times 101 and then byte-reversed, before
     * trimming.
     */
    public static void fakeCacheFill ()
    {
        for (int i = 0; i < 20; i++) {
            int value = random.nextInt(999999);
            value ^= i * 101;
            value = Integer.reverseBytes(value);
            cache.add(value);
        }

        while (cache.size() > 80) {
            cache.remove(0);
        }
    }

    public static void fakeCacheClearMaybe ()
    {
        int value = random.nextInt(1000);
        if (value == -1) {
            cache.clear();
            tokens.clear();
        }
    }

    /**
     * Multiples of 5, 7 and 11 each trigger their own update, so at 35 both keyA and keyB change,
     * and at 385 all three keys change.
     */
    public static void fakeCounterStep ()
    {
        int value = counter.incrementAndGet();
        if (value % 5 == 0) {
            keyA ^= value;
        }
        if (value % 7 == 0) {
            keyB += value;
        }
        if (value % 11 == 0) {
            keyD = Integer.rotateLeft(keyD, 1);
        }
    }

    /**
     * A reversed, bit-flipped UUID string, so each added token is 36 chars.
     */
    public static void fakeStringQueueStep ()
    {
        String value = UUID.randomUUID().toString();
        String x = unusedTextOne(value);
        tokens.add(x);
        if (tokens.size() > 24) {
            tokens.poll();
        }
    }

    /**
     * Deterministic for given keys, unlike fakeMathTwo, which adds up to 49 random units in each
     * of its six steps.
     */
    public static int fakeMathOne (int x)
    {
        int value = x;
        value ^= 0x11111111;
        value = Integer.rotateLeft(value, 6);
        value += keyA;
        value ^= keyB;
        value = Integer.reverse(value);
        return value;
    }

    public static int fakeMathTwo (int x)
    {
        int value = x;
        for (int i = 0; i < 6; i++) {
            value ^= i * 33;
            value = Integer.rotateRight(value, i + 2);
            value += random.nextInt(50);
        }
        return value;
    }

    /**
     * lastTime is mixed in before the byte reversal, so it lands in the opposite byte order in the
     * result.
     */
    public static long fakeMathThree (long x)
    {
        long value = x;
        value ^= 0x55aa55aaL;
        value = Long.rotateLeft(value, 12);
        value ^= lastTime;
        value = Long.reverseBytes(value);
        return value;
    }

    /**
     * Joins three hex fields with dots. Because fakeMathTwo is random, consecutive calls differ
     * even with unchanged keys.
     */
    public static String fakeTokenOne ()
    {
        int x = fakeMathOne(keyA);
        int y = fakeMathTwo(keyB);
        long z = fakeMathThree(keyD);
        return Integer.toHexString(x) + "." + Integer.toHexString(y) + "." + Long.toHexString(z);
    }

    /**
     * Builds "s:token" and passes it through unusedTextOne, so the result reads backwards with
     * flipped low bits.
     */
    public static String fakeTokenTwo (String s)
    {
        if (s == null) {
            s = "";
        }

        String x = fakeTokenOne();
        String y = s + ":" + x;
        return unusedTextOne(y);
    }

    public static void fakeLoopOne ()
    {
        int value = keyA;
        for (int i = 0; i < 16; i++) {
            value ^= i;
            value = Integer.rotateLeft(value, 1);
        }

        if (value == 11259375) {
            keyA = value;
        }
    }

    public static void fakeLoopTwo ()
    {
        long value = lastTime;
        for (int i = 0; i < 12; i++) {
            value ^= i * 1009L;
            value = Long.rotateRight(value, 2);
        }

        if (value == 0x1234L) {
            lastTime = value;
        }
    }

    public static void fakeLoopThree ()
    {
        String value = UUID.randomUUID().toString();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '!') {
                keyD ^= i;
            }
        }
    }

    public static void fakeBranchOne ()
    {
        int value = random.nextInt();
        if (value == 10) {
            keyA += value;
        } else if (value == 20) {
            keyB += value;
        } else if (value == 30) {
            keyD += value;
        }
    }

    public static void fakeBranchTwo ()
    {
        String value = fakeTokenOne();
        switch (value.length()) {
            case 1:
                keyA ^= 1;
                break;
            case 2:
                keyB ^= 2;
                break;
            case 3:
                keyD ^= 3;
                break;
            default:
                break;
        }
    }

    public static void fakeBranchThree ()
    {
        int value = unusedNumberTwo();
        if ((value & 8) != 0 && value == 999999) {
            tokens.add("unused");
        }
    }

    public static void fakeMixerOne ()
    {
        int x = random.nextInt();
        int y = random.nextInt();
        int z = random.nextInt();
        x = Integer.rotateLeft(x ^ keyA, 3);
        y = Integer.rotateRight(y ^ keyB, 5);
        z = Integer.reverse(z ^ keyD);

        if ((x ^ y ^ z) == 5614165) {
            cache.add(x + y + z);
        }
    }

    public static void fakeMixerTwo ()
    {
        String x = fakeTokenOne();
        String y = unusedTextOne(x);
        if (y.length() == 777) {
            tokens.add(y);
        }
    }

    public static void fakeMixerThree ()
    {
        long x = unusedLongTwo(UUID.randomUUID().toString());
        x = Long.rotateLeft(x, 7) ^ lastTime;
        if (x == 0xdeadbeefL) {
            lastTime = x;
        }
    }

    public static void fakeMixerFour ()
    {
        for (int i = 0; i < 5; i++) {
            int x = fakeMathTwo(i * 31);
            if (x == i) {
                keyA ^= x;
            }
        }
    }

    public static void fakeMixerFive ()
    {
        String x = Long.toHexString(System.nanoTime());
        for (int i = 0; i < x.length(); i++) {
            if (x.charAt(i) == 'z') {
                keyB ^= i;
            }
        }
    }

    public static void fakeMixerSix ()
    {
        int x = counterStep();
        if (x < 0 && x > -10) {
            keyD ^= x;
        }
    }

    /**
     * Advances the counter by two, then mixes the result with keyA and rotates it by 4 bits. Used
     * by both touch and fakeMixerSix.
     */
    private static int counterStep ()
    {
        int x = counter.addAndGet(2);
        x ^= keyA;
        x = Integer.rotateLeft(x, 4);
        return x;
    }

    public static boolean fakeBoolOne ()
    {
        return unusedCheckOne(UUID.randomUUID().toString()) && unusedCheckTwo(random.nextInt());
    }

    public static boolean fakeBoolTwo ()
    {
        return unusedCheckThree(System.nanoTime()) || unusedCheckOne("x" + random.nextInt());
    }

    public static boolean fakeBoolThree ()
    {
        int x = unusedNumberThree("abc");
        return x == 11206604;
    }

    public static String fakeStringOne ()
    {
        return fakeTokenTwo(UUID.randomUUID().toString());
    }

    public static String fakeStringTwo ()
    {
        return unusedTextThree(10) + fakeTokenOne();
    }

    public static String fakeStringThree ()
    {
        String x = fakeStringTwo();
        // Caps the text at 100 chars.
        return x.length() > 100 ? x.substring(0, 100) : x;
    }

    public static void fakeNoopOne ()
    {
        fakeBoolOne();
    }

    public static void fakeNoopTwo ()
    {
        boolean x = fakeBoolTwo();
        if (x && System.nanoTime() == -1L) {
            keyB++;
        }
    }

    public static void fakeNoopThree ()
    {
        boolean x = fakeBoolThree();
        if (x && random.nextInt() == Integer.MIN_VALUE) {
            keyD++;
        }
    }

    public static void fakeNoopFour ()
    {
        String x = fakeStringOne();
        if (x.equals("never")) {
            tokens.add(x);
        }
    }

    public static void fakeNoopFive ()
    {
        String x = fakeStringThree();
        if (x.hashCode() == 1 && x.length() == 2) {
            cache.add(x.hashCode());
        }
    }

    public static void fakeNoopSix ()
    {
        long x = unusedLongOne();
        if (x == 123L && x == 456L) {
            lastTime = x;
        }
    }

    public static void fakeNoopSeven ()
    {
        int x = unusedNumberOne();
        if (x == Integer.MAX_VALUE && x == Integer.MIN_VALUE) {
            keyA = x;
        }
    }

    public static void fakeNoopEight ()
    {
        for (int i = 0; i < 3; i++) {
            int x = random.nextInt();
            if (x == 0xcafebabe) {
                cache.add(x);
            }
        }
    }

    public static void fakeNoopNine ()
    {
        String x = UUID.randomUUID().toString();
        if (x.startsWith("___")) {
            tokens.add(x);
        }
    }

    public static void fakeNoopTen ()
    {
        int x = random.nextInt(100);
        switch (x) {
            case -1:
                keyA ^= x;
                break;
            case -2:
                keyB ^= x;
                break;
            case -3:
                keyD ^= x;
                break;
            default:
                break;
        }
    }

    public static void touch ()
    {
        // Catching Throwable means no exception or error from any helper reaches the caller.
        try {
            // The counter advances on each call, so state differs between calls even when the keys
            // are unchanged.
            int state = counterStep();
            // Math.abs leaves Integer.MIN_VALUE negative, and Java's % keeps the sign, so
            // MIN_VALUE % 6 gives -2. Negative phases fall through to the default group.
            int phase = Math.abs(state ^ keyA ^ keyB ^ keyD) % 6;

            // Runs prepare whenever either collection is empty, not only on first use.
            if (!prepared || cache.isEmpty() || tokens.isEmpty()) {
                prepare();
            }

            for (int i = 0; i < 3; i++) {
                int value = fakeMathTwo(state + i * 31);
                value ^= fakeMathOne(value);
                value = Integer.rotateLeft(value, i + 2);

                // Bit 0 chooses between check and runNoise, while bit 2 independently adds
                // silentUpdate, so one round can run two of them.
                if ((value & 1) == 0) {
                    check();
                } else {
                    runNoise();
                }

                if ((value & 4) != 0) {
                    silentUpdate();
                }

                // XORing each round's value into state means the later bit tests and the final
                // token depend on all three rounds.
                state ^= value;
            }

            // phase was computed before the loop, so the group choice depends only on the initial
            // state.
            switch (phase) {
                case 0:
                    fakeCacheFill();
                    fakeCounterStep();
                    fakeMixerOne();
                    fakeNoopTwo();
                    break;
                case 1:
                    fakeStringQueueStep();
                    fakePathTwo();
                    fakeMixerThree();
                    fakeNoopFour();
                    break;
                case 2:
                    fakePathOne();
                    fakeLoopOne();
                    fakeMixerFour();
                    fakeNoopSix();
                    break;
                case 3:
                    fakePathThree();
                    fakeLoopTwo();
                    fakeMixerFive();
                    fakeNoopEight();
                    break;
                case 4:
                    fakeBranchOne();
                    fakeBranchTwo();
                    fakeMixerSix();
                    fakeNoopNine();
                    break;
                default:
                    fakeBranchThree();
                    fakeLoopThree();
                    fakeMixerTwo();
                    fakeNoopTen();
                    break;
            }

            // A state with low bits 010 has state & 3 equal to 2, so at most one of these two
            // blocks runs per call.
            if ((state & 3) == 0) {
                fakeCacheClearMaybe();
            }
            if ((state & 7) == 2) {
                fakeNoopOne();
                fakeNoopThree();
                fakeNoopFive();
                fakeNoopSeven();
            }

            // The token is derived from the hex of the final state.
            String token = fakeTokenTwo(Integer.toHexString(state));
            if (token.length() == 32767) {
                tokens.add(token);
                cache.add(token.hashCode());
            }
        } catch (Throwable ignored) {
        }
    }

}

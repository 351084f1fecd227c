/*
 * Finds the first listed word that appears in a text, with both normalized, and reports where it
 * matched. normalize lowercases, folds accented letters, maps look-alike digits and symbols onto
 * letters and drops every other character, so spaces and punctuation cannot split a word.
 */
package com.lorvolia.mod.util;

import java.util.List;
import java.util.Locale;

public class ProfanityFilter {
    /**
     * start and end are positions in the normalized input, not the original: searching "b@d w0rd"
     * for "word" matches "badword" at 3 to 7, while "word" starts at 4 in the raw text. none()
     * uses -1 for both.
     */
    public record MatchResult(boolean matched, int start, int end) {
        public static MatchResult none() {
            return new MatchResult(false, -1, -1);
        }
    }

    public static MatchResult searchBannedWordInText(String input, List<String> inappropriateWords) {
        String normalizedInput = normalize(input);
        // Words are tried in list order, and the first hit wins even if another word occurs
        // earlier in the text. A null or fully stripped word normalizes to empty and is skipped,
        // because an empty needle would match at 0.
        for (String word : inappropriateWords) {
            String needle = normalize(word);
            if (needle.isEmpty()) {
                continue;
            }
            int idx = normalizedInput.indexOf(needle);
            if (idx >= 0) {
                return new MatchResult(true, idx, idx + needle.length());
            }
        }
        return MatchResult.none();
    }

    private static String normalize(String s) {
        if (s == null) {
            return "";
        }
        String folded = foldUnicode(s.toLowerCase(Locale.ROOT));
        StringBuilder out = new StringBuilder(folded.length());
        for (int i = 0; i < folded.length(); i++) {
            char c = folded.charAt(i);
            char mapped = mapChar(c);
            if (mapped != 0) {
                out.append(mapped);
            }
        }
        return out.toString();
    }

    private static String foldUnicode(String s) {
        return s
                .replace("ß", "ss")
                .replace("α", "a")
                .replace("à", "a")
                .replace("á", "a")
                .replace("ä", "a")
                .replace("â", "a")
                .replace("ç", "c")
                .replace("è", "e")
                .replace("é", "e")
                .replace("ë", "e")
                .replace("ê", "e")
                .replace("ï", "i")
                .replace("î", "i")
                .replace("ì", "i")
                .replace("ö", "o")
                .replace("ø", "o")
                .replace("ô", "o")
                .replace("ü", "u")
                .replace("û", "u");
    }

    /**
     * Returns 0 to mean the character is dropped; for example "h3ll0" maps to "hello".
     */
    private static char mapChar(char c) {
        return switch (c) {
            case '0', 'o', '○' -> 'o';
            case '1', 'i', '!' -> 'i';
            case 'l', '|', 'ł' -> 'l';
            case '2', 'z' -> 'z';
            case '3', 'e', '€' -> 'e';
            case '4', 'a', '@', 'ª' -> 'a';
            case '5', 's', '$', '§' -> 's';
            case '6', '9', 'g' -> 'g';
            case '7', 't' -> 't';
            case '8', 'b' -> 'b';
            default -> {
                if (c >= 'a' && c <= 'z') {
                    yield c;
                }
                yield 0;
            }
        };
    }
}

/*
 * Unit tests for ProfanityFilter.searchBannedWordInText: one hides a banned word behind a symbol,
 * an accent and separators, and the other covers banned words that normalize to nothing, clean
 * text and null text.
 */
package com.lorvolia.mod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProfanityFilterTest {
    @Test
    void findsAWordHiddenBehindLookAlikesAccentsAndSeparators() {
        var result = ProfanityFilter.searchBannedWordInText("You are a B-@-D güy", List.of("guy", "bad"));
        // The first listed word wins, at its offset in the normalized text "youareabadguy".
        assertEquals(new ProfanityFilter.MatchResult(true, 10, 13), result);
    }

    @Test
    void skipsWordsThatNormalizeToNothingAndPassesCleanText() {
        assertFalse(ProfanityFilter.searchBannedWordInText("hello there", List.of("--", "#?", "bad")).matched());
        assertFalse(ProfanityFilter.searchBannedWordInText(null, List.of("bad")).matched());
    }
}

/*
 * Checks which whole texts a wildcard pattern accepts and which it rejects.
 */
package com.velnerix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The find-in-tree pattern: '*' any run, '?' one character, the whole text must match. */
public class WildcardStringMatcherTest
{
    @Test
    public void starsAndQuestionMarksMatchWholeTexts()
    {
        WildcardStringMatcher m = new WildcardStringMatcher("ab*c?d*");
        assertTrue(m.match("abcxd"));
        assertTrue(m.match("ab123cxd-rev"));
        // "?" needs a character between "c" and "d", and "abcd" has none.
        assertFalse(m.match("abcd"));
        // The match is anchored at the start, so a leading "x" fails.
        assertFalse(m.match("xabcxd"));
        assertTrue(new WildcardStringMatcher("item").match("item"));
        assertFalse(new WildcardStringMatcher("item").match("item2"));
        // A lone "*" matches the empty text.
        assertTrue(new WildcardStringMatcher("*").match(""));
    }
}

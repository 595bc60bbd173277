package com.velnerix.util;

/**
 * Matches whole strings against a pattern in which '*' stands for any run of characters
 * (none included) and '?' for any one character. The match is case sensitive; callers that
 * want otherwise lower both sides.
 */
public class WildcardStringMatcher
{
    private final String pattern;

    public WildcardStringMatcher(String pattern)
    {
        this.pattern = pattern == null ? "" : pattern;
    }

    public boolean match(String text)
    {
        if (text == null)
            return false;
        int p = 0, t = 0, star = -1, mark = 0;
        while (t < text.length())
        {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t)))
            {
                p++;
                t++;
            }
            else if (p < pattern.length() && pattern.charAt(p) == '*')
            {
                star = p++;
                mark = t;
            }
            else if (star >= 0)
            {
                p = star + 1;
                t = ++mark;
            }
            else
                return false;
        }
        while (p < pattern.length() && pattern.charAt(p) == '*')
            p++;
        return p == pattern.length();
    }
}

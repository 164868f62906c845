/*
 * Strips common school-name words from a search string and collapses the whitespace left behind.
 */
package com.selravan.plus360home.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtil {

    /**
     * Word boundaries keep words that merely contain a reserved term, so "Highland" stays while
     * "High" is removed; matching ignores case.
     */
    private static final String RESERVED_WORDS_EXPRESSION = "\\bschool\\b|\\bdistrict\\b|\\bISD\\b|\\bUSD\\b|\\bhigh\\b|\\bmiddle\\b|\\belementary\\b|\\bjunior\\b|\\bsenior\\b|\\bjr\\b|\\bsr\\b|\\bhs\\b|\\belem\\b|\\bms\\b";
    private static final String RESERVED_WORDS_REPLACEMENT = "";
    private static final String SPACES_EXPRESSION = "\\s{2,}";
    private static final String SPACES_REPLACEMENT = " ";
    private static final Pattern RESERVED_WORDS_PATTERN =
            Pattern.compile(RESERVED_WORDS_EXPRESSION, Pattern.CASE_INSENSITIVE);
    private static final Pattern SPACES_PATTERN = Pattern.compile(SPACES_EXPRESSION);

    private SearchUtil() {
    }

    public static String removeReservedWords(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }

        Matcher matcher = RESERVED_WORDS_PATTERN.matcher(name);
        String cleaned = matcher.replaceAll(RESERVED_WORDS_REPLACEMENT);

        matcher = SPACES_PATTERN.matcher(cleaned);
        // Removing a word leaves its spaces, so "Lincoln High School" becomes "Lincoln  " and then
        // "Lincoln" after collapsing and trimming.
        return matcher.replaceAll(SPACES_REPLACEMENT).trim();
    }
}

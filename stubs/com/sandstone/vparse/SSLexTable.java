/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): a lexer table.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

import java.util.regex.Pattern;

/**
 * The rules of a lexer. Each rule is {mode, regular expression, token, next mode}: in the
 * given mode the expression is tried at the current position, the longest match wins (the
 * first rule on a tie), gives its token (or nothing for {@link #SKIP}) and switches the
 * lexer to the next mode. The lexer starts in mode 0.
 */
public class SSLexTable
{
    /** The token of a rule whose text is dropped (blanks, comments). */
    public static final int SKIP = -2;

    final int[] m_mode;
    final Pattern[] m_pattern;
    final int[] m_token;
    final int[] m_next;

    protected SSLexTable(Object[][] rules)
    {
        int n = rules.length;
        m_mode = new int[n];
        m_pattern = new Pattern[n];
        m_token = new int[n];
        m_next = new int[n];
        for (int i = 0; i < n; i++)
        {
            m_mode[i] = ((Integer)rules[i][0]).intValue();
            m_pattern[i] = Pattern.compile((String)rules[i][1]);
            m_token[i] = ((Integer)rules[i][2]).intValue();
            m_next[i] = ((Integer)rules[i][3]).intValue();
        }
    }
}

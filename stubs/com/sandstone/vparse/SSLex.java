/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): the table-driven lexer.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

import java.util.regex.Matcher;

/**
 * Cuts its input into lexemes by the rules of an {@link SSLexTable}. A character that no
 * rule matches becomes a one-character lexeme of token {@link #ERROR}.
 */
public class SSLex
{
    /** The token of text that no rule matches. */
    public static final int ERROR = -1;

    private final SSLexTable m_table;
    private final String m_text;
    private final Matcher[] m_matchers;
    private int m_pos = 0;
    private int m_line = 0;
    private int m_lineStart = 0;
    private int m_mode = 0;

    public SSLex(SSLexTable table, SSLexStringConsumer consumer)
    {
        m_table = table;
        m_text = consumer.m_text;
        m_matchers = new Matcher[table.m_pattern.length];
        for (int i = 0; i < m_matchers.length; i++)
            m_matchers[i] = table.m_pattern[i].matcher(m_text);
    }

    /** The next lexeme, or null at the end of the input. */
    public SSLexLexeme next()
    {
        while (m_pos < m_text.length())
        {
            int rule = -1;
            int end = m_pos + 1;
            for (int i = 0; i < m_matchers.length; i++)
            {
                if (m_table.m_mode[i] != m_mode)
                    continue;
                Matcher m = m_matchers[i];
                m.region(m_pos, m_text.length());
                if (m.lookingAt() && m.end() > m_pos && (rule < 0 || m.end() > end))
                {
                    rule = i;
                    end = m.end();
                }
            }
            String text = m_text.substring(m_pos, end);
            SSLexLexeme lexeme = new SSLexLexeme(text,
                rule < 0 ? ERROR : m_table.m_token[rule], m_line, m_pos - m_lineStart);
            for (int i = m_pos; i < end; i++)
            {
                if (m_text.charAt(i) == '\n')
                {
                    m_line++;
                    m_lineStart = i + 1;
                }
            }
            m_pos = end;
            if (rule >= 0)
                m_mode = m_table.m_next[rule];
            if (rule < 0 || m_table.m_token[rule] != SSLexTable.SKIP)
                return lexeme;
        }
        return null;
    }
}

/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): a lexeme.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

/**
 * A piece of input text with the token the lexer gave it and where it starts.
 */
public class SSLexLexeme
{
    private final char[] m_lexeme;
    private int m_token;
    private final int m_line;
    private final int m_offset;

    public SSLexLexeme(String text, int token)
    {
        this(text, token, 0, 0);
    }

    /** A lexeme found on the given line (from 0) at the given offset in that line (from 0). */
    public SSLexLexeme(String text, int token, int line, int offset)
    {
        m_lexeme = text.toCharArray();
        m_token = token;
        m_line = line;
        m_offset = offset;
    }

    /** The characters of the lexeme; {@link #length()} of them are its text. */
    public char[] lexeme()
    {
        return m_lexeme;
    }

    public int length()
    {
        return m_lexeme.length;
    }

    public int token()
    {
        return m_token;
    }

    public void setToken(int token)
    {
        m_token = token;
    }

    public int line()
    {
        return m_line;
    }

    public int offset()
    {
        return m_offset;
    }
}

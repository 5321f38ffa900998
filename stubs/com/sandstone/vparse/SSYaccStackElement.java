/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): a parser stack element.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

/**
 * One entry of the parser's stack: a shifted token or a reduced production, with the lexeme
 * it stands for.
 */
public class SSYaccStackElement
{
    private SSLexLexeme m_lexeme;

    public SSYaccStackElement()
    {
    }

    public SSLexLexeme lexeme()
    {
        return m_lexeme;
    }

    public void setLexeme(SSLexLexeme lexeme)
    {
        m_lexeme = lexeme;
    }
}

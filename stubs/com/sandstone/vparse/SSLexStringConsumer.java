/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): the input of a lexer.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

/**
 * Gives a string to a lexer as its input.
 */
public class SSLexStringConsumer
{
    final String m_text;

    public SSLexStringConsumer(String text)
    {
        m_text = text;
    }
}

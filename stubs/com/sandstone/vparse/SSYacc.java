/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): the LALR parser engine.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the lexemes of a lexer by the tables of an {@link SSYaccTable}. A subclass gives the
 * semantic actions: {@link #shift} makes the element of each token (the engine then sets its
 * lexeme), {@link #reduce} the element of each production, whose right side it reads with
 * {@link #elementFromProduction}. On a syntax error {@link #error} is told and the parse ends.
 */
public abstract class SSYacc
{
    private final SSYaccTable m_table;
    private final SSLex m_lex;
    private final List<SSYaccStackElement> m_elements = new ArrayList<SSYaccStackElement>();
    private final List<Integer> m_states = new ArrayList<Integer>();
    private int m_base = 0;
    private int m_size = 0;
    private boolean m_abort = false;
    private boolean m_error = false;

    public SSYacc(SSYaccTable table, SSLex lex)
    {
        m_table = table;
        m_lex = lex;
    }

    /** The element of a reduced production; null gives a fresh {@link #stackElement()}. */
    public abstract SSYaccStackElement reduce(int production, int size);

    /** The element of a shifted token. */
    public abstract SSYaccStackElement shift(SSLexLexeme lexeme);

    /** A new, empty stack element. */
    public abstract SSYaccStackElement stackElement();

    /** Told of a syntax error in a state at a lexeme (null at the end of the input). */
    public abstract boolean error(int state, SSLexLexeme lexeme);

    /** The next lexeme to parse, or null at the end of the input. */
    public SSLexLexeme nextLexeme()
    {
        return m_lex.next();
    }

    /**
     * Parses the whole input, or until an error or {@link #setAbort()}.
     *
     * @return true if the input was not parsed to its end without an error
     */
    public boolean parse()
    {
        m_elements.clear();
        m_states.clear();
        m_states.add(Integer.valueOf(0));
        m_abort = false;
        m_error = false;
        SSLexLexeme lexeme = nextLexeme();
        while (!m_abort)
        {
            int state = m_states.get(m_states.size() - 1).intValue();
            int action = m_table.action(state, lexeme == null ? SSYaccTable.END : lexeme.token());
            if (action == SSYaccTable.ACCEPT)
                return m_error;
            if (action > 0)
            {
                SSYaccStackElement element = shift(lexeme);
                element.setLexeme(lexeme);
                m_elements.add(element);
                m_states.add(Integer.valueOf(action - 1));
                lexeme = nextLexeme();
            }
            else if (action < 0)
            {
                int production = -action;
                m_size = m_table.size(production);
                m_base = m_elements.size() - m_size;
                SSYaccStackElement element = reduce(production, m_size);
                if (element == null)
                    element = stackElement();
                for (int i = 0; i < m_size; i++)
                {
                    m_elements.remove(m_elements.size() - 1);
                    m_states.remove(m_states.size() - 1);
                }
                m_size = 0;
                state = m_states.get(m_states.size() - 1).intValue();
                m_elements.add(element);
                m_states.add(Integer.valueOf(m_table.gotoState(state, production)));
            }
            else
            {
                m_error = true;
                error(state, lexeme);
                break;
            }
        }
        return true;
    }

    /** During {@link #reduce}, the element of the i-th symbol (from 0) of the production. */
    public SSYaccStackElement elementFromProduction(int i)
    {
        if (i < 0 || i >= m_size)
            return null;
        return m_elements.get(m_base + i);
    }

    /** Ends the parse after the current step. */
    public void setAbort()
    {
        m_abort = true;
    }

    /** Marks the parse as failed and ends it after the current step. */
    public void doError()
    {
        m_error = true;
        m_abort = true;
    }
}

/*
 * Stand-in for the Visual Parse++ Java runtime (com.sandstone.vparse): a parser table.
 * Written from the callers in this project.
 */
package com.sandstone.vparse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LALR(1) tables of a grammar, built from its description.
 *
 * <p>The grammar is given one production a line, "Lhs : symbol symbol ...", numbered from 1
 * in the order given; the left side of the first one is the start symbol. A name that is
 * the left side of some production is a nonterminal, any other name a token, whose number
 * the token map gives. "%prec NAME" at the end gives the production the precedence of NAME.
 * The precedence lines run from the lowest to the highest: "left a b", "right c" or
 * "nonassoc d". A shift/reduce conflict is settled by precedence as yacc does, and is
 * otherwise a shift; a reduce/reduce conflict goes to the production given first.
 */
public class SSYaccTable
{
    /** The action that ends a parse successfully. */
    static final int ACCEPT = Integer.MIN_VALUE;
    /** The token number of the end of the input. */
    static final int END = 0;

    /** [state][token column]: 0 error, s + 1 shift to s, -p reduce production p, ACCEPT. */
    private final int[][] m_action;
    /** [state][nonterminal]: the state after a reduction, or -1. */
    private final int[][] m_goto;
    private final int[] m_lhs;
    private final int[] m_size;
    private final Map<Integer, Integer> m_column = new HashMap<Integer, Integer>();

    // grammar, while building
    private final List<String> m_names = new ArrayList<String>();
    private int m_terms;
    private int[][] m_rhs;
    private int[] m_prec;
    private boolean[] m_nullable;
    private BitSet[] m_first;

    protected SSYaccTable(String[] grammar, String[] precedence, Map<String, Integer> tokens)
    {
        int n = grammar.length + 1;
        String[][] rules = new String[n][];
        Map<String, Integer> nonterms = new HashMap<String, Integer>();
        List<String> ntNames = new ArrayList<String>();
        for (int p = 1; p < n; p++)
        {
            String[] parts = grammar[p - 1].split(":", 2);
            rules[p] = (parts[0].trim() + " " + parts[1].trim()).trim().split("\\s+");
            if (!nonterms.containsKey(rules[p][0]))
            {
                nonterms.put(rules[p][0], Integer.valueOf(ntNames.size()));
                ntNames.add(rules[p][0]);
            }
        }
        rules[0] = new String[] {"$accept", rules[1][0]};

        // precedence of names, from the lowest
        Map<String, int[]> prec = new HashMap<String, int[]>();
        for (int i = 0; i < precedence.length; i++)
        {
            String[] words = precedence[i].trim().split("\\s+");
            int assoc = words[0].equals("left") ? 0 : words[0].equals("right") ? 1 : 2;
            for (int w = 1; w < words.length; w++)
                prec.put(words[w], new int[] {i + 1, assoc});
        }

        // symbols: the tokens used (END first), then the nonterminals
        Map<String, Integer> symbols = new HashMap<String, Integer>();
        m_names.add("$end");
        m_column.put(Integer.valueOf(END), Integer.valueOf(0));
        for (int p = 1; p < n; p++)
        {
            for (int i = 1; i < rules[p].length; i++)
            {
                String s = rules[p][i];
                if (s.equals("%prec"))
                    break;
                if (nonterms.containsKey(s) || symbols.containsKey(s))
                    continue;
                Integer token = tokens.get(s);
                if (token == null)
                    throw new IllegalArgumentException("unknown token " + s);
                symbols.put(s, Integer.valueOf(m_names.size()));
                m_column.put(token, Integer.valueOf(m_names.size()));
                m_names.add(s);
            }
        }
        m_terms = m_names.size();
        for (int i = 0; i < ntNames.size(); i++)
            symbols.put(ntNames.get(i), Integer.valueOf(m_terms + i));
        m_names.addAll(ntNames);
        m_names.add("$accept");
        symbols.put("$accept", Integer.valueOf(m_names.size() - 1));

        m_lhs = new int[n];
        m_size = new int[n];
        m_rhs = new int[n][];
        m_prec = new int[n];
        for (int p = 0; p < n; p++)
        {
            String[] r = rules[p];
            int len = r.length - 1;
            String precName = null;
            if (len >= 2 && r[len - 1].equals("%prec"))
            {
                precName = r[len];
                len -= 2;
            }
            m_lhs[p] = symbols.get(r[0]).intValue() - m_terms;
            m_rhs[p] = new int[len];
            for (int i = 0; i < len; i++)
                m_rhs[p][i] = symbols.get(r[i + 1]).intValue();
            m_size[p] = len;
            // yacc takes the last token of the production
            for (int i = len; i > 0 && precName == null; i--)
                if (m_rhs[p][i - 1] < m_terms && prec.containsKey(r[i]))
                    precName = r[i];
            int[] pa = precName == null ? null : prec.get(precName);
            m_prec[p] = pa == null ? 0 : pa[0];
        }
        firstSets();

        List<int[]> kernels = new ArrayList<int[]>();
        List<BitSet[]> lookaheads = new ArrayList<BitSet[]>();
        List<int[]> trans = new ArrayList<int[]>();
        Map<String, Integer> byCore = new HashMap<String, Integer>();
        BitSet endSet = new BitSet();
        endSet.set(0);
        addState(new int[] {0}, new BitSet[] {endSet}, kernels, lookaheads, trans, byCore);
        BitSet todo = new BitSet();
        todo.set(0);
        for (int s = todo.nextSetBit(0); s >= 0; s = todo.nextSetBit(0))
        {
            todo.clear(s);
            Map<Integer, BitSet> items = closure(kernels.get(s), lookaheads.get(s));
            for (int x = 0; x < m_names.size() - 1; x++)
            {
                List<Integer> next = new ArrayList<Integer>();
                for (Integer item : items.keySet())
                {
                    int p = item.intValue() >> 8, dot = item.intValue() & 0xff;
                    if (dot < m_size[p] && m_rhs[p][dot] == x)
                        next.add(Integer.valueOf(item.intValue() + 1));
                }
                if (next.isEmpty())
                    continue;
                int[] kernel = new int[next.size()];
                BitSet[] la = new BitSet[kernel.length];
                for (int i = 0; i < kernel.length; i++)
                    kernel[i] = next.get(i).intValue();
                Arrays.sort(kernel);
                for (int i = 0; i < kernel.length; i++)
                    la[i] = items.get(Integer.valueOf(kernel[i] - 1));
                Integer target = byCore.get(Arrays.toString(kernel));
                if (target == null)
                {
                    target = Integer.valueOf(addState(kernel, la, kernels, lookaheads, trans, byCore));
                    todo.set(target.intValue());
                }
                else
                {
                    BitSet[] old = lookaheads.get(target.intValue());
                    for (int i = 0; i < la.length; i++)
                    {
                        BitSet grown = (BitSet)la[i].clone();
                        grown.andNot(old[i]);
                        if (!grown.isEmpty())
                        {
                            old[i].or(grown);
                            todo.set(target.intValue());
                        }
                    }
                }
                trans.get(s)[x] = target.intValue();
            }
        }

        int states = kernels.size();
        m_action = new int[states][m_terms];
        m_goto = new int[states][];
        for (int s = 0; s < states; s++)
        {
            int[] t = trans.get(s);
            m_goto[s] = Arrays.copyOfRange(t, m_terms, m_names.size() - 1);
            int[] reduceBy = new int[m_terms];
            Arrays.fill(reduceBy, -1);
            Map<Integer, BitSet> items = closure(kernels.get(s), lookaheads.get(s));
            for (Map.Entry<Integer, BitSet> e : items.entrySet())
            {
                int p = e.getKey().intValue() >> 8, dot = e.getKey().intValue() & 0xff;
                if (dot < m_size[p])
                    continue;
                BitSet la = e.getValue();
                for (int a = la.nextSetBit(0); a >= 0; a = la.nextSetBit(a + 1))
                    if (reduceBy[a] < 0 || p < reduceBy[a])
                        reduceBy[a] = p;
            }
            for (int a = 0; a < m_terms; a++)
            {
                int p = reduceBy[a];
                int shift = t[a];
                if (p == 0)
                    m_action[s][a] = ACCEPT;
                else if (p < 0)
                    m_action[s][a] = shift < 0 ? 0 : shift + 1;
                else if (shift < 0)
                    m_action[s][a] = -p;
                else
                {
                    int[] tokPrec = prec.get(m_names.get(a));
                    if (tokPrec == null || m_prec[p] == 0 || tokPrec[0] > m_prec[p]
                        || (tokPrec[0] == m_prec[p] && tokPrec[1] == 1))
                        m_action[s][a] = shift + 1;
                    else if (tokPrec[0] < m_prec[p] || tokPrec[1] == 0)
                        m_action[s][a] = -p;
                    else
                        m_action[s][a] = 0;
                }
            }
        }
        m_rhs = null;
        m_first = null;
    }

    private int addState(int[] kernel, BitSet[] la, List<int[]> kernels, List<BitSet[]> lookaheads,
        List<int[]> trans, Map<String, Integer> byCore)
    {
        BitSet[] copy = new BitSet[la.length];
        for (int i = 0; i < la.length; i++)
            copy[i] = (BitSet)la[i].clone();
        kernels.add(kernel);
        lookaheads.add(copy);
        int[] t = new int[m_names.size()];
        Arrays.fill(t, -1);
        trans.add(t);
        byCore.put(Arrays.toString(kernel), Integer.valueOf(kernels.size() - 1));
        return kernels.size() - 1;
    }

    /** Nullable nonterminals and the FIRST sets of the nonterminals. */
    private void firstSets()
    {
        int nts = m_names.size() - m_terms;
        m_nullable = new boolean[nts];
        m_first = new BitSet[nts];
        for (int i = 0; i < nts; i++)
            m_first[i] = new BitSet();
        boolean changed = true;
        while (changed)
        {
            changed = false;
            for (int p = 0; p < m_lhs.length; p++)
            {
                BitSet f = first(m_rhs[p], 0, null);
                boolean nullable = f.get(m_terms);
                f.clear(m_terms);
                BitSet g = m_first[m_lhs[p]];
                f.andNot(g);
                if (!f.isEmpty())
                {
                    g.or(f);
                    changed = true;
                }
                if (nullable && !m_nullable[m_lhs[p]])
                {
                    m_nullable[m_lhs[p]] = true;
                    changed = true;
                }
            }
        }
    }

    /** FIRST of symbols[from..], with bit m_terms set if they can be empty (then la is added). */
    private BitSet first(int[] symbols, int from, BitSet la)
    {
        BitSet f = new BitSet();
        for (int i = from; i < symbols.length; i++)
        {
            int x = symbols[i];
            if (x < m_terms)
            {
                f.set(x);
                return f;
            }
            f.or(m_first[x - m_terms]);
            if (!m_nullable[x - m_terms])
                return f;
        }
        if (la != null)
            f.or(la);
        else
            f.set(m_terms);
        return f;
    }

    /** The LR(1) closure of a kernel: item (production << 8 | dot) to its lookaheads. */
    private Map<Integer, BitSet> closure(int[] kernel, BitSet[] la)
    {
        Map<Integer, BitSet> items = new HashMap<Integer, BitSet>();
        List<Integer> work = new ArrayList<Integer>();
        for (int i = 0; i < kernel.length; i++)
        {
            items.put(Integer.valueOf(kernel[i]), (BitSet)la[i].clone());
            work.add(Integer.valueOf(kernel[i]));
        }
        while (!work.isEmpty())
        {
            int item = work.remove(work.size() - 1).intValue();
            int p = item >> 8, dot = item & 0xff;
            if (dot >= m_size[p] || m_rhs[p][dot] < m_terms)
                continue;
            BitSet f = first(m_rhs[p], dot + 1, items.get(Integer.valueOf(item)));
            int b = m_rhs[p][dot] - m_terms;
            for (int q = 0; q < m_lhs.length; q++)
            {
                if (m_lhs[q] != b)
                    continue;
                Integer key = Integer.valueOf(q << 8);
                BitSet old = items.get(key);
                if (old == null)
                {
                    items.put(key, (BitSet)f.clone());
                    work.add(key);
                }
                else
                {
                    BitSet grown = (BitSet)f.clone();
                    grown.andNot(old);
                    if (!grown.isEmpty())
                    {
                        old.or(grown);
                        work.add(key);
                    }
                }
            }
        }
        return items;
    }

    /** The action in a state on a token (see {@link #m_action}); 0 for an unknown token. */
    int action(int state, int token)
    {
        Integer column = m_column.get(Integer.valueOf(token));
        return column == null ? 0 : m_action[state][column.intValue()];
    }

    /** The state reached from a state by the left side of a production. */
    int gotoState(int state, int production)
    {
        return m_goto[state][m_lhs[production]];
    }

    /** The number of symbols on the right side of a production. */
    int size(int production)
    {
        return m_size[production];
    }
}

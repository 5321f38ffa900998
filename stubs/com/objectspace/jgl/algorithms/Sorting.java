/* Stand-in for the JGL collection library (com.objectspace.jgl.algorithms): the members this project calls,
 * written from its callers. */
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * Sorting of sequences.
 */
public final class Sorting
{
    private Sorting()
    {
    }

    /**
     * Sort a sequence by a "comes before" predicate. The sort is a stable merge sort that asks nothing more
     * of the predicate than an answer, so a predicate that is not a strict order still gives some order.
     */
    public static void sort(Sequence sequence, BinaryPredicate predicate)
    {
        Object[] items = new Object[sequence.size()];
        int n = 0;
        for (Enumeration e = sequence.elements(); e.hasMoreElements() && n < items.length;)
            items[n++] = e.nextElement();
        mergeSort(items, new Object[n], 0, n, predicate);
        ForwardIterator at = sequence.start();
        for (int i = 0; i < n; i++, at.advance())
            at.put(items[i]);
    }

    private static void mergeSort(Object[] items, Object[] work, int from, int to, BinaryPredicate predicate)
    {
        if (to - from < 2)
            return;
        int middle = (from + to) >>> 1;
        mergeSort(items, work, from, middle, predicate);
        mergeSort(items, work, middle, to, predicate);
        System.arraycopy(items, from, work, from, to - from);
        int left = from, right = middle;
        for (int i = from; i < to; i++)
            if (right >= to || left < middle && !predicate.execute(work[right], work[left]))
                items[i] = work[left++];
            else
                items[i] = work[right++];
    }
}

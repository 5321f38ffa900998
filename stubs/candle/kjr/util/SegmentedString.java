/*
 * Stand-in for the maker's runtime library (candle.kjr.util): a string of segments.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import java.util.Enumeration;
import java.util.LinkedList;

/**
 * A path of segments (e.g. "-13021.ADAPTER_ID.-1022"), split at a delimiter ('.' unless given),
 * taken off and added at either end. Its text joins the segments with the delimiter; two are
 * equal when their segments are. A delimiter or backslash inside a segment is written with a
 * backslash before it, so the text of a string whose segments are texts of other segmented
 * strings reads back into the same segments (a navigator item's symbols: a list of name/value
 * pairs).
 */
public class SegmentedString
{
    private final LinkedList segments = new LinkedList();
    private char delimiter = '.';

    public SegmentedString()
    {
    }

    public SegmentedString(String text)
    {
        setFromDelimitedString(text, '.');
    }

    public SegmentedString(String text, char delimiter)
    {
        setFromDelimitedString(text, delimiter);
    }

    /** Replaces the segments by those of the text split at the delimiter. */
    public void setFromDelimitedString(String text, char delimiter)
    {
        this.delimiter = delimiter;
        segments.clear();
        if (text == null) {
            return;
        }
        StringBuffer segment = new StringBuffer();
        for (int i = 0; i <= text.length(); i++) {
            char c = (i < text.length()) ? text.charAt(i) : delimiter;
            if (c == '\\' && i + 1 < text.length()
                && (text.charAt(i + 1) == delimiter || text.charAt(i + 1) == '\\')) {
                segment.append(text.charAt(++i));
            }
            else if (c == delimiter) {
                segments.add(segment.toString());
                segment.setLength(0);
            }
            else {
                segment.append(c);
            }
        }
    }

    /** Takes off the first segment (null when none is left). */
    public String popFront()
    {
        return segments.isEmpty() ? null : (String) segments.removeFirst();
    }

    /** Takes off the last segment (null when none is left). */
    public String popBack()
    {
        return segments.isEmpty() ? null : (String) segments.removeLast();
    }

    public void pushFront(String segment)
    {
        segments.addFirst(segment);
    }

    public void pushBack(String segment)
    {
        segments.addLast(segment);
    }

    public Enumeration elements()
    {
        return java.util.Collections.enumeration(segments);
    }

    public boolean equals(Object o)
    {
        return o instanceof SegmentedString && ((SegmentedString) o).segments.equals(segments);
    }

    public int hashCode()
    {
        return segments.hashCode();
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                s.append(delimiter);
            }
            String segment = (String) segments.get(i);
            for (int k = 0; k < segment.length(); k++) {
                char c = segment.charAt(k);
                if (c == delimiter || c == '\\') {
                    s.append('\\');
                }
                s.append(c);
            }
        }
        return s.toString();
    }
}

package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.text.DateFormat;
import java.util.Date;

/**
 * Builds the notes text (-16550) an event carries when it is acknowledged or closed.
 * The notes are a list of entries, each opened by a header line naming the user and the
 * time; the whole text ends with an end tag. A new entry is added by taking the end tag
 * off the existing notes, appending the header and the entry, and preparing the text again.
 */
public class AckEventNotesUtility
{
    static Unit unit;
    static
    {
        unit = new Unit("AckEventNotesUtility", "candle.fw.pres.dialogs", "1.0");
    }

    /** Marks the end of the notes text. */
    public static final String END_TAG = "--- END ---";

    /**
     * The header line of a new entry: the current user and the date and time.
     */
    public static String getNoteHeader()
    {
        Function f = unit.entry(entryOf.Public, "getNoteHeader()");
        // When there is no current user, the header's user name is empty.
        String user = UserManager.getCurrentUser() == null ? "" : UserManager.getCurrentUser().getUserId();
        String header = "--- " + user + " "
            + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date()) + " ---\n";
        return (String) f.exitFunction(header);
    }

    /**
     * Takes the end tag (and the blank space around it) off the end of the notes.
     * @return the same buffer, without the end tag
     */
    public static StringBuffer removeEndTag(StringBuffer notes)
    {
        Function f = unit.entry(entryOf.Public, "removeEndTag(StringBuffer)");
        int end = notes.length();
        // Trailing whitespace is skipped first, so a tag followed by blank lines is still found.
        while (end > 0 && Character.isWhitespace(notes.charAt(end - 1))) {
            end--;
        }
        if (end >= END_TAG.length() && notes.substring(end - END_TAG.length(), end).equals(END_TAG)) {
            end -= END_TAG.length();
            while (end > 0 && Character.isWhitespace(notes.charAt(end - 1))) {
                end--;
            }
            notes.setLength(end);
            // Notes emptied by this stay empty. Otherwise one line break ends the kept text, so
            // "a\n--- END ---\n" becomes "a\n".
            if (end > 0) {
                notes.append('\n');
            }
        }
        // Notes without the tag at the end are returned unchanged, trailing blanks included.
        return (StringBuffer) f.exitFunction(notes);
    }

    /**
     * Ends the notes with a line break and the end tag.
     * @return the same buffer, ready to send
     */
    public static StringBuffer prepareText(StringBuffer notes)
    {
        Function f = unit.entry(entryOf.Public, "prepareText(StringBuffer)");
        // The tag is taken off first, so preparing the same text twice never adds a second tag.
        removeEndTag(notes);
        if (notes.length() > 0 && notes.charAt(notes.length() - 1) != '\n') {
            notes.append('\n');
        }
        notes.append(END_TAG);
        return (StringBuffer) f.exitFunction(notes);
    }
}

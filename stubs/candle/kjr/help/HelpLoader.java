/*
 * Stand-in for the maker's runtime library (candle.kjr.help): a shower of help pages.
 * Written from the callers in this project.
 */
package candle.kjr.help;

/** Shows a page (help topic or other document) given by its URL. */
public interface HelpLoader
{
    /** Shows the page at the URL under the title. */
    void loadTopic(String url, String title);

    /** Shows the page at the URL under the title, at the marker (anchor) when one is given. */
    void loadTopic(String url, String title, String marker);
}

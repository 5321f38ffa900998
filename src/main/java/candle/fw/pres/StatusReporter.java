package candle.fw.pres;

/**
 * Receives progress text while a long task runs, for example the logon
 * dialog while the workplace is loaded.
 */
public interface StatusReporter
{
    /**
     * Shows the given status text.
     * @param status The text to show.
     */
    public void reportStatus(String status);
}

package candle.fw.pres;

/**
 * Implemented by objects that send edit events, such as edit button panels.
 */
public interface EditNotifier
{
    /**
     * Listeners added here get the edit events until they are removed.
     */
    public void addEditListener(EditListener editListener);
    public void removeEditListener(EditListener editListener);
}

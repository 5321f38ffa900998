package candle.fw.pres;

/**
 * The context of the situation events pushed to a view: its model is the
 * table of events that the {@link SitEventHandler} set for it receives, not
 * the reply to a request. Pushed data has no history.
 */
public class SitEventContext extends Context
{
    public SitEventContext()
    {
        super();
        // Set after super in every constructor, so each way of building this context records the
        // same class name under the same property.
        putProperty("-1021", "candle.fw.pres.SitEventContext");
    }

    public SitEventContext(ContextGroup contextGroup)
    {
        super(contextGroup);
        putProperty("-1021", "candle.fw.pres.SitEventContext");
    }

    public SitEventContext(ContextGroup contextGroup, Adapter defaultAdapter)
    {
        super(contextGroup, defaultAdapter);
        putProperty("-1021", "candle.fw.pres.SitEventContext");
    }

    /**
     * The model is the pushed event table with no kept history, so navigating back through past
     * events is never offered.
     */
    public boolean supportsHistoricalNavigation()
    {
        return false;
    }
}

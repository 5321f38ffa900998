package candle.fw.pres;

import candle.fw.model.PropertySet;

/**
 * One row of an event flyover of the navigator: the properties of a
 * situation event shown in the flyover ("-1020" the situation, "-16502" the
 * origin node, "-16503" the display item, "-16506" its status, "-13029" the
 * event data and the "ISITSTSH.*" attributes), so that actions such as
 * resetting the event can be taken on it.
 */
public class EventFlyoverRow extends PropertySet
{
    /**
     * Starts with no properties. Each row then holds the properties of one event.
     */
    public EventFlyoverRow()
    {
        super();
    }
}

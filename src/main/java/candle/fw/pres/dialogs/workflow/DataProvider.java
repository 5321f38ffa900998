/*
 * Holds what the workflow editor needs to know about an activity that supplies data: its ID, the
 * attribute groups it provides, and a data kind. The kind is XML for a WebServicesActivityNode and
 * situation data for any other node. A provider equals another provider or a plain String carrying
 * the same activity name, and it prints as that name.
 */
package candle.fw.pres.dialogs.workflow;

import com.objectspace.jgl.Array;

class DataProvider
{
    // data provide types
    public final static int SITUATION_DATA = 1;
    public final static int XML_DATA = 2;

    private String _activityName;
    private Array _groups;
    private int _dataType;


    public DataProvider(ActivityNodeBase activity)
    {
        _activityName = activity.getID();
        _groups = activity.getProvidedAttrGroups(null);
        if(activity instanceof WebServicesActivityNode)
            _dataType = XML_DATA;
        else
            _dataType = SITUATION_DATA;
    }

    /**
     * Used when only a name is known, so groups stays null and the kind defaults to situation
     * data.
     */
    public DataProvider(String activityName)
    {
        _activityName = activityName;
        _groups = null;
        _dataType = SITUATION_DATA;
    }

    public  String activityName()
    {
        return _activityName;
    }

    public  Array groups()
    {
        return _groups;
    }

    public int dataType()
    {
        return _dataType;
    }

    public String toString()
    {
        return _activityName;
    }

    public boolean equals(Object o)
    {
        if(o == this) return true;
        if(o instanceof DataProvider)
            return ((DataProvider) o)._activityName.equals(_activityName);
        if(o instanceof String)
            return ((String) o).equals(_activityName);
        return super.equals(o);
    }
}

package candle.fw.util;

import candle.fw.model.CodecSerializable;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.ArrayIterator;

import java.io.Serializable;

/**
 * Ordered list of ExpressionPredicate elements plus an id/subid pair, a connector, a description
 * and quick and icon flags. Elements are cast to ExpressionPredicate when formatted or exported,
 * so only that type may be added.
 */
public class ExpressionList extends Array implements Serializable, StateAsPBasedHandler, CodecSerializable
{
    static Unit unit = null;
    private int _id = 0;
    private int _subid = 0;
    private String _connector;
    private String _desc;
    private boolean _quick;
    private boolean _iconBased;
    /**
     * Shared by every instance and every constructor that generates an id, so generated ids stay
     * strictly increasing within one class loader. Access is not synchronized.
     */
    private static long _lastMillis = 0;
    private static final long serialVersionUID = 262144L;

    static
    {
        unit = new Unit("ExpressionList", "candle.fw.util", "1.10");
    }

    /**
    * Public constructor initializes the ExpressionList with one (required) parameter.
    * An ID for this ExpressionList object must be specified when constructed.
    * If a subID is not specified, one is generated from the current time.
    */
    public ExpressionList(int id)
    {
        _id = id;
        // Only the subid is generated here, so two lists built with the same id still differ by
        // subid unless created by other constructors.
        _subid = calculateDefaultId();
        _desc = "";
        _iconBased = false;
    }

    /**
    * Public constructor initializes the ExpressionList with one (required) parameter and
    * a description.
    * An ID for this ExpressionList object must be specified when constructed.
    * If a subID is not specified, one is generated from the current time.
    */
    public ExpressionList(int id, String desc)
    {
        _id = id;
        _subid = calculateDefaultId();
        // A null description throws a NullPointerException here, unlike the export path, which
        // maps a null description to "".
        _desc = new String(desc);
        _iconBased = false;
    }

/**
* Public constructor initiales the ExpressionList with a required ID and a subID.
* Hence, multiple ExpressionList objects with the same ID but different subID
* values can coexist from the same ExpressionList class pool. Specify a subID
* value greater than 0 if desired.
*/
    public ExpressionList(int id, int subid)
    {
        _id = id;
        _subid = subid;
        _desc = "";
        _iconBased = false;
    }

    /**
* Public constructor initiales the ExpressionList with a required ID and a subID and a description
* Hence, multiple ExpressionList objects with the same ID but different subID
* values can coexist from the same ExpressionList class pool. Specify a subID
* value greater than 0 if desired.
*/
    public ExpressionList(int id, int subid, String desc)
    {
        _id = id;
        _subid = subid;
        _desc = new String(desc);
        _iconBased = false;
    }

    /**
    * Creates an ExpressionList instance with no required parameters.
    * This constructor will create an ExpressionList with an auto-generated id and a subid of 0.
    *
    * The ID defaults to a millisecond timestamp to prevent
    * ID collisions with previously generated Expression Lists retrieved from the workspace.
    * When instances of subclasses are being created with one (or more) integer parameters, the id automatically
    * becomes the first parameter, and these expression lists may (potentially) become duplicates
    * of one another!
    *
    */
    public ExpressionList()
    {
        // The id is generated and the subid is fixed at 0, so uniqueness rests entirely on
        // calculateDefaultId.
        _id = calculateDefaultId();
        _subid = 0;
        _desc = "";
        _iconBased = false;
    }

    /**
    * @return calculated id, derived from a millisecond timestamp.
    *
    */
    private int calculateDefaultId()
    {

        int returnId = 0;
        long lNow = System.currentTimeMillis();

        // A clock that repeats or steps backwards still yields a larger value. For example, two
        // calls at 1000 ms return 1000 and then 1001.
        if (lNow <= _lastMillis)
        { // we got two calls within the same millisecond, so just increment _lastMillis to guarnatee uniqueness.
            // The cast keeps only the low 32 bits of the millisecond count, so the int id can be
            // negative, and it wraps around over long periods.
            returnId = (int) ++_lastMillis;
        }
        else
        {
            returnId = (int) (_lastMillis = lNow);
        }

        return returnId;
    }

    /**
    * @param id assigns the id parameter to this instance's _id (an integer).
    * @required for ExpressionList
    */
    public void setId(int id)
    {
        _id = id;
    }

    /**
    * @param quick assigns the boolean value as parameters to this instance's _quick attribute (a boolean value).
    * @NOTNULL
    */
    public void setQuick(boolean quick)
    {
        _quick = quick;
    }

    /**
    * @return this instance's _quick attribute (a boolean value).
    * @NOTNULL
    */
    public boolean isQuick()
    {
        return _quick;
    }

    /**
    * @return this instance's _id attribute (an integer).
    * @required for ExpressionList
    */
    public int id()
    {
        return _id;
    }

    /**
    * @return this instance's _subid attribute (an integer).
    *
    */
    public int subid()
    {
        return _subid;
    }

    /**
    * @return this instance's _desc attribute (a String value)
    *
    */
    public String description()
    {
        return _desc;
    }

    /**
    * @param iconBased assigns the boolean value as parameters to this instance's _isIconBased attribute (a boolean value).
    * @NOTNULL
    */
    public void setIconBased(boolean iconBased)
    {
        _iconBased = iconBased;
    }

    /**
    * @return this instance's _iconBased attribute (a boolean value).
    * @NOTNULL
    */
    public boolean isIconBased()
    {
        return _iconBased;
    }

    /**
    * @return this ExpressionList object's connector attribute (a String value).
    *
    */
    public String connector()
    {
        // A connector that was never set counts as no connector.
        if (_connector == null)
            return "";

        // Ensure that the connector attribute is valid.
        if (_connector.equals("AND") || _connector.equals("&&"))
            return "AND";
        else if (_connector.equals("OR") || _connector.equals("||"))
            return "OR";

        // Any other stored text also counts as no connector.
        return "";
    }

    /**
    * Public method to add an ExpressionPredicate object to the ExpressionList.
    * Accepts function, attribute, and value as parameters, and
    * adds an ExpressionPredicate to the ExpressionList.
    */
    public void addPredicate(String function, String attribute, String value)
    throws NullPointerException
    {
        // Only the attribute is checked here; function and value may be null.
        if (attribute == null)
            throw new NullPointerException("Null Expression Predicate");

        // Build a predicate object and add it to the Array
        ExpressionPredicate newPredicate = new ExpressionPredicate(function, attribute, value);

        this.add(newPredicate);
    }

    /**
    * Public method to add an ExpressionPredicate object to the ExpressionList.
    * Accepts an ExpressionPredicate as a parameter and adds it to the ExpressionList.
    */
    public void addPredicate(ExpressionPredicate predicate)
    throws NullPointerException
    {
        if (predicate == null)
            throw new NullPointerException("Null ExpressionPredicate");

        // Add a predicate object to the Array
        this.add(predicate);
    }

    /**
    * Public method to set the connector attribute of this ExpressionList object.
    * Accepts one parameter, the String used to join the left and right operands.
    *
    * @param		connector	the connecting element
    * @throws	IllegalArgumentException	if the connector is neither "AND" nor "OR"
    */
    public void setConnector(String connector)
    {
        // Null clears the connector to "" rather than storing null.
        if (connector == null)
        {
            _connector = "";
        }
        else if (connector.equals("AND") || connector.equals("OR"))
        {
            _connector = new String(connector);
        }
        // if the connector String is neither "AND" nor "OR" - throw an IllegalArgumentException.
        else
        {
            throw new IllegalArgumentException();
        }
    }

/**
* Overrides the default implementation to use the sum of the _id and _subid
* attributes as the hash value.
*/
    public int hashCode()
    {
        // Lists whose id and subid sums are equal share a hash, for example (1,2) and (2,1). The
        // addition may overflow silently.
        return _id+_subid;
    }

/**
 * Compare the IDs/subIDs of this ExpressionList and another object
 */
    public boolean equals(Object obj)
    {
        return (obj instanceof ExpressionList) && equals((ExpressionList)obj);
    }

/**
 * Compare the IDs/subIDs of two ExpressionLists
 */
    public boolean equals(ExpressionList obj)
    {
        boolean returnValue = false;

        if (obj instanceof ExpressionList)
        {
            ExpressionList el = obj;
            if (el.id() == this.id() && el.subid() == this.subid())
                returnValue = true;
        }

        return returnValue;
    }

    /**
* Overrides the default implementation to create
* a complete String representation of the epression list.
*/
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        ExpressionPredicate n = null;
        String formattedPredicate="";
        String connector = "";
        ArrayIterator ai = begin();
        while (!ai.atEnd())
        {
            n = (ExpressionPredicate)ai.get();
            // Predicates that format to empty text are skipped entirely, and their connectors are
            // not used.
            formattedPredicate = n.formPredicate(true,true,false,true).trim();
            if (formattedPredicate.length()>0)
            {
                // The connector placed before each predicate is the one stored on the previous
                // kept predicate, so the first has an empty connector and the last predicate's
                // connector is never printed. The result starts with extra spaces.
                s.append(" ").append(connector).append(" ").append(formattedPredicate);
                connector = n.connector();
            }
            ai.advance();
        }
        return s.toString();
    }


    public String toStringX()
    {
        ExpressionPredicate n = null;
        String formattedPredicate="";
        String connector = "";
        // Same output logic as toString but with a six-flag formatPredicate and a trace entry. The
        // trace exit receives the built string.
        Function fn = unit.entry(entryOf.Public, "toStringX:");
        StringBuffer s = new StringBuffer();
        ArrayIterator ai = begin();
        while (!ai.atEnd())
        {
            n = (ExpressionPredicate)ai.get();
            formattedPredicate = n.formPredicate(true,true,false,true,false,true).trim();
            if (formattedPredicate.length()>0)
            {
                s.append(" ").append(connector).append(" ").append(formattedPredicate);
                connector = n.connector();
            }
            ai.advance();
        }
        fn.exitFunction(s.toString());
        return s.toString();
    }

    /**
     * The list-level fields are stored as named properties, and each predicate is added as a
     * PropertySet element in list order. restoreStateFromPBased reads back the same keys.
     */
    public MutablePBased exportPersistedStateAsPBased()
    {
        String description = null;
        Boolean isIconBased = null;
        Integer id = null;
        Integer subid = null;
        Long lastMillis = null;
        PBasedArray ret = new PBasedArray();

        description = _desc;
        if (description == null)
            description = "";

        // Store the description as String
        ret.putProperty("description", description);

        // Store the connector as String
        ret.putProperty("connector", _connector);

        // Convert the isIconBased attribute to an Object and store it.
        isIconBased = new Boolean(_iconBased);
        ret.putProperty("isIconBased", isIconBased);

        // Convert the id attribute to an Object and store it.
        id = new Integer(_id);
        ret.putProperty("id", id);

        // Convert the subid attribute to an Object and store it.
        subid = new Integer(_subid);
        ret.putProperty("subid", subid);

        // Convert the quick attribute to an Object and store it.
        ret.putProperty("quick", new Boolean(_quick));

        // Convert the _lastMillis attribute to an Object and store it.
        lastMillis = new Long(_lastMillis);
        // This saves the class-wide _lastMillis counter, but restoreStateFromPBased never reads it
        // back.
        ret.putProperty("lastMillis", lastMillis);

        for (int i = 0; i < this.size(); i ++)
        {
            // Get each element in the Array and convert it into a PPropertySet.
            PropertySet predicate = new PropertySet();
            ExpressionPredicate n = (ExpressionPredicate) this.at(i);
            predicate.putProperty("function", n.function());
            predicate.putProperty("attribute", n.attribute());
            predicate.putProperty("table_name", n.tableName());
            predicate.putProperty("oper", n.oper());
            predicate.putProperty("visual_operator", n.visualOperator());
            predicate.putProperty("connector", n.connector());
            predicate.putProperty("formatter", n.formatter());
            predicate.putProperty("sql", n.SQL());
            predicate.putProperty("converted_value", n.convertedValue());
            predicate.putProperty("caption", n.captionName());
            predicate.putProperty("value", n.value());

            // Store it in the Array
            ret.add(predicate);
        }

        return ret;
    }


    /*
     * Restores the state of this class from the persisted format.
     * The attributes of this ExpressionList are updated from the input and
     * each persisted predicate is appended to the list.
     */
    public void restoreStateFromPBased(MutablePBased input)
    throws Exception
    {
        String description = null;
        String sConnector = null;
        Boolean isIconBased = null;
        PBasedArray pba = (PBasedArray) input;

        // String object containing the description.
        description = (String) pba.getProperty("description");

        // Restore the description attribute (a String)
        if (description != null)
            _desc = description;
        else
            _desc = "";

        // Restore the connector (String).
        _connector = (String) pba.getProperty("connector");

        isIconBased = (Boolean) pba.getProperty("isIconBased");

        // Restore the _iconBased attribute to a boolean.
        _iconBased = isIconBased.booleanValue();

        Boolean isQuick = (Boolean) pba.getProperty("quick");

        // Restore the _quick attribute to a boolean.
        _quick = isQuick != null ? isQuick.booleanValue() : false;

        // Restore the _id attribute (an int).
        Integer i = (Integer) pba.getProperty("id");
        // A missing id or subid property throws a NullPointerException.
        _id = i.intValue();

        // Restore the ExpressionList's _subid attribute.
        i = (Integer) pba.getProperty("subid");
        _subid = i.intValue();

        int count = pba.size();

        for (int j = 0; j < count; j ++)
        {
            // Restore the predicate from the Array object told by the loop variable, j.
            PropertySet ppset = (PropertySet) pba.at(j);

            // Build an ExpressionPredicate object with the specific ExpressionPredicate
            // settings that were restored from the PPropertySet object, ppset.
            ExpressionPredicate n = new ExpressionPredicate((String)ppset.getProperty("function"),
            (String)ppset.getProperty("attribute"),
            (String)ppset.getProperty("oper"),
            (String)ppset.getProperty("value"),
            (String)ppset.getProperty("connector"));

            String tableName = (String)ppset.getProperty("table_name");
            if (tableName != null && tableName.length() > 0)
                n.setTableName(tableName);

            String visualOperator = (String)ppset.getProperty("visual_operator");
            if (visualOperator != null && visualOperator.length() > 0)
                n.setVisualOperator(visualOperator);

            String formatter = (String)ppset.getProperty("formatter");
            if (formatter != null && formatter.length() > 0)
                n.setFormatter(formatter);

            String sql = (String)ppset.getProperty("sql");
            if (sql != null && sql.length() > 0)
                n.setSQL(sql);

            String convertedValue = (String)ppset.getProperty("converted_value");
            if (convertedValue != null && convertedValue.length() > 0)
                n.setConvertedValue(convertedValue);

            String caption = (String)ppset.getProperty("caption");
            if (caption != null && caption.length() > 0)
                n.setCaptionName(caption);

            // Add the predicate to the ExpressionList
            this.add(n);
        }
    }

    // CodecSerializable methods

    public PropertySet exportSerializedData()
    {
        PropertySet ret = new PropertySet();

        MutablePBased pb = this.exportPersistedStateAsPBased();
        // The whole exported state is wrapped under the single key "$DATA$", which
        // importSerializedData reads back.
        ret.putProperty("$DATA$", pb);

        return ret;
    }

    public void importSerializedData(PropertySet data) throws Exception
    {

        // If the key is absent, restoreStateFromPBased receives null and the cast inside it fails.
        MutablePBased pb = (MutablePBased)data.getProperty("$DATA$");
        this.restoreStateFromPBased(pb);
    }


}

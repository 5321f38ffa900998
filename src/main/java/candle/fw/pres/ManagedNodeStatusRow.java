package candle.fw.pres;

import candle.fw.model.PropertySet;
import candle.kjr.util.Typed;

/**
 * ManagedNodeStatusRow provides all information necessary to represent
 * a row in the ManagedNodeStatusTable.
 * <p>
 * A ManagedNodeStatusRow object is a PropertySet which contains the following
 * properties:
 * <pre>
 *   "-1021" - contains the string representing the type of object
 *        that this object represents.
 *   "-1022" - contains the value to be displayed as a row header
 * 
 * </pre>
 */

public class ManagedNodeStatusRow
  extends PropertySet
  implements Typed
{

  /**
   * Constructor.
   */
  public ManagedNodeStatusRow( String name )
  {
    // getType() is called from the constructor, so a subclass override runs before that subclass's
    // fields are initialised.
    putProperty( "-1021", getType() );
    putProperty( "-1022", name );
  }

  /**
   * Gets the name of the object represented by this object.
   */
  public String getName()
  {
    return (String)getProperty( "-1022" );
  }

  /**
   * Returns the type description for this object.
   */
  public String getType()
  {
    // This constant type string is also the value stored under "-1021" by the constructor.
    return "kfw.ManagedNodeStatusRow";
  }
}

package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

/**
 * Accessor to return Type value for ObjectTypeDrawer prop/value table.
 */

public class ObjectTypeAccessor
  extends AccessorAdapter
{
  static Unit unit = null;
  static
  {
    unit = new Unit( "ObjectTypeAccessor", "candle.fw.pres", "1.1" );
  }

  /**
   * Our one and only instance.
   */
  private static ObjectTypeAccessor self = new ObjectTypeAccessor();
  /**
   * The external factory method.
   */
  public static Accessor make()
  {
    Function f = unit.entry(entryOf.Public,"make()");
    return (Accessor) f.exitFunction( self );
  }
  /**
   * Private constructor.
   */
  private ObjectTypeAccessor()
  {
    super();
    Function f = unit.entry( entryOf.Private, "ObjectTypeAccessor()" );
    SingletonManager.add( this );
    f.exit();
  }
  /**
   * ValueGetter implementation to be used by PropertyPanelAdapter.
   * Returns the type of objectNode if it is Typed, otherwise null.
   */
  public Object getValue( PBased out, String name, Object objectNode )
  {
    Function f = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");
    String objectTypeName = null;
    // Non-Typed nodes, including null, give null, and the name argument is ignored.
    if ( objectNode instanceof Typed ) objectTypeName = ((Typed)objectNode).getType();
    return f.exitFunction( objectTypeName );
  }
}

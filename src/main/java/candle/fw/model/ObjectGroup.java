/*
 * A typed property model for a group of objects, built on PBasedModel, whose fields live in the
 * inherited property store under fixed keys. Constructors record the group type and, when they
 * can, a display name resolved through NamedAttributeHelper. Getters cast stored values to String,
 * and setters ignore null so an existing value is kept. getGenericProperties lists the keys that
 * are shared by all groups.
 */
package candle.fw.model;

import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

/**
 * A typed group of objects whose attributes are held as generic properties.
 */
public class ObjectGroup  extends PBasedModel implements Typed
{
	public static final String copyright =
	   "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	private static Unit unit = null;
	private static final Bundle bundle = KfwBundle.getBundle();

	static {
	  unit = new Unit( "ObjectGroup","candle.fw.pres.dialogs", "1.0");
	}

	static public final int MAX_BYTES_NAME = 256;

	static public final int MAX_BYTES_DESCRIPTION = 512;

 /**
  * Constructor for generic attributes of an object.
  */
  public ObjectGroup(){
	// The no-argument constructor sets no group type, so getGroupType returns whatever the
	// property store yields for a missing key.
	super( "OBJECT_GROUP" );
  }

 /**
  * Constructor for non generic attributes of an object.
  */
  public ObjectGroup( Object declaringObject, String groupType ) {
	super( declaringObject, "OBJECT_GROUP" );

	// The group type is stored even when it is null.
	putProperty( "OBJECT_GROUP_TYPE", groupType );

	// The display name comes from the declaring object's toString, resolved as text; without a
	// declaring object no display name is set.
	if( declaringObject != null )
		putProperty( "DISPLAY_NAME", NamedAttributeHelper.resolveText(declaringObject.toString()) );
  }

  public ObjectGroup( Object declaringObject, String groupType, String name ) {
  	super( declaringObject, "OBJECT_GROUP", name );

	putProperty( "OBJECT_GROUP_TYPE", groupType );

	// In this constructor the display name comes from the name argument, not from the declaring
	// object.
	if( name != null )
		putProperty( "DISPLAY_NAME", NamedAttributeHelper.resolveText(name) );
  }

/**
 * Creates a copy of the specified group.
 * @param model
 * @param deep
 */
public ObjectGroup( ObjectGroup model, boolean deep ) { copy(model, deep);}


  /**
   * Return the value of the ObjectID.
   * @return String value of the ObjectID attribute
   */
  public String getId() {
	return (String)getProperty( "-1020" );
  }


  public String getName() {
	String rep = (String)getProperty( "-1022" );
	 // A stored name that contains an id is resolved to its text; any other value, including null,
	 // is returned unchanged.
	 if (NamedAttributeHelper.containsID(rep)) return NamedAttributeHelper.resolveText(rep);
	else return rep;
  }


  public void setName(String name) {
    // A null argument is ignored rather than clearing the property; the same holds for the other
    // setters.
    if( name != null ) putProperty( "-1022", name );
  }

  public String getDescription() {
    return (String)getProperty( "-1023" );
  }

  public void setDescription(String desc) {
    if( desc != null ) putProperty( "-1023", desc );
  }


  public String getLastModifiedOn() {
	 return (String)getProperty("-1040");
  }

  public void setLastModifiedOn(String modDate) {
     if( modDate != null ) putProperty( "-1040", modDate );
  }


  public String getLastModifiedBy() {
	  return (String)getProperty("-1041");
  }

  public void setLastModifiedBy(String modBy) {
     if( modBy != null ) putProperty( "-1041", modBy );
  }

  public String getGroupType() {
	return (String)getProperty( "OBJECT_GROUP_TYPE" );
  }

  /**
   * A new Array is built on each call, so callers may change it freely; the id key "-1020" is not
   * among the generic keys.
   */
  public static Array getGenericProperties() {
	Array properties = new Array();
	// add generic properties
	properties.add("OBJECT_GROUP_TYPE");
	properties.add("-1022");
	properties.add("-1023");
	properties.add("-1041");
	properties.add("-1040");
	return properties;
}

@Override
public Object cloneDeep() throws CloneNotSupportedException {

	ObjectGroup clone = null;

   try {
	  // Copies through the copy constructor with deep set to true; any exception it throws is
	  // swallowed, and the method then returns null.
	  clone = new ObjectGroup( this, true );
   } catch( Exception e ) {
	// do nothing. null clone will be returned
   }
	return clone;
}
}

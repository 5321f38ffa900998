package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**  A class that represents a node in the tree built by CSSParser.  Within our primary tree
 * structure, we also store a series of properties that include multiple values and their types.
 * If a CSSProperty with the same type is pushed, the latest version replaces the existing one.
 * 
 * @see CSSParser
 * 
 */
public class CSSNode extends DefaultMutableTreeNode {

	static Unit unit = null;
	static {
		unit = new Unit("CSSNode","candle.fw.util","1.4");
	}
	
	/**
	 * These values index nodeTypes, where slot 0 is "Unknown". Adding a type requires adding a
	 * matching name in the same position.
	 */
	public final static int ROOT_NODE = 1,
							BODY_NODE = 2,
							SELECTOR_NODE = 3,
							CLASS_NODE = 4,
							ID_NODE = 5,
							FOLDER_NODE = 6,
							PSEUDO_NODE = 7,
							ATTRIBUTE_NODE = 8,
							NULL_NODE = 9;
	
	final static private String[] nodeTypes = 
	{ 	"Unknown",
		"Root",
		"Body",
		"Selector",
		"Class",
		"Id",
		"Folder",
		"Pseudo class",
		"Attribute",
		"Null"
	};
	
	private String name = null;
	private HashMap properties = new HashMap();
	private HashMap attributes = new HashMap();
	private int type = -1;

	/** Constructor.
	 * 
	 * @param userObject object identifying this node -- generally the selector (see DefaultMutableTreeNode)
	 * @param type one of the types as defined in the static variables of this class
	 */
	public CSSNode(Object userObject, int type) {
		super(userObject);
		Function f = unit.entry(entryOf.Public,"CSSNode");
		// A null user object forces the type to NULL_NODE and the name to "null", whatever type
		// was passed in.
		if (userObject==null) {
			this.name = "null";
			this.type = NULL_NODE;
		} else {
			this.name = userObject.toString();
			this.type = type;
		}
		if (f.isTracing(classOf.Detail))
			f.print(this.name + " " + Integer.toString(this.type));
		f.exit();
	}
	
	/** Returns the user object that was found for this part of the style sheet.
	 * @return the selector for this portion of the CSS file that is parsed.
	 */
	public String getName() {
		return this.name;
	}
	
	/** Returns the node type as defined in static integer variables of this class.
	 * @return NODE type
	 */
	public int getType() {
		return this.type;
	}
	
	/** Changes the node type as defined in static integer variables of this class.
	 * This would be used when a node is found to be of a specialized type.
	 * @param p_type a node type as one of the static integer variables of this class.
	 */
	public void changeType (int p_type) {
		this.type = p_type;
	}
	
	/** Returns a string representation of the node type as defined in the static string variables of this class.
	 * @return string-ized node type.
	 */
	public String getTypeName() {
		// The -1 default and any value out of range map to "Unknown" rather than throwing.
		if (this.type<0 || this.type>=nodeTypes.length)
			return "Unknown";
		else
			return nodeTypes[this.type];
	}
	
	/** Returns the bottom child node.  This is called with respect to the current node that calls
	 * the function, and the node received may be the same as the calling portion.
	 * @return the first bottom child node.
	 */
	public CSSNode getBottomChild() {
		// This follows the first child at each level until it reaches a leaf. A node with no
		// children returns itself.
		if (this.getChildCount()>0)
			return ((CSSNode) this.getChildAt(0)).getBottomChild();
		else
			return this;
	}
	
	/** Adds a property to the dynamic internal property list of this node.  This function is very lenient in that if
	 * CSSNode already contains a value of the same type for the given property, it is simply updated, otherwise
	 * a new value is added.  Simultaneously, a bunch of values having the
	 * same property name can be added at once.
	 * @param property the property name is the key to the hash for the bunch of values
	 * @param values the values to add
	 * @param types properties carry multiple types with them (strings, colors, etc.)
	 */
	public void addProperty(String property, Object[] values, Integer[] types) {
		Function f = unit.entry(entryOf.Public,"addProperty");
		Vector values_v;
		CSSProperty currentProperty = null;
		// Every property key maps to a Vector of CSSProperty, at most one per type, and
		// getProperty casts on that basis.
		Object checkProperties = properties.get(property);
		if (checkProperties instanceof Vector)
			values_v = (Vector) checkProperties;
		else  {  // no values yet for this property
			values_v = new Vector();
			properties.put(property,values_v);
		}
		// a single property name can carry values of several types, so each value
		// is matched against the existing ones by its type
		for (int i=0;i<values.length;i++) {
			// see if we already have a property with the given type
			currentProperty = findExistingProperty(values_v,types[i].intValue());
			// and reset 'currentProperty' if we found one, or create a new one if we did not	
			if (currentProperty!=null)
				currentProperty.resetValue(values[i]);
			else
				values_v.addElement(new CSSProperty(values[i],types[i].intValue()));
			if (f.isTracing(classOf.Detail))
				f.print(this.name + ":  " + property + " --> " + values[i].toString());
		}
		f.exit();
	}
	
	private CSSProperty findExistingProperty(Vector values, int type) {
		for (int j=0; j<values.size();j++) {
			CSSProperty prop = (CSSProperty) values.elementAt(j);
			if (prop.getType()==type)
				return prop;
		}
		return null;
	}
	
	/** Associates an attribute (name,value pair) with this node.  A value that is already a
	 *  CSSAttribute is stored as is; any other value is wrapped in a CSSAttribute.
	 * @param at the name of the attribute
	 * @param val the attribute value
	 */
	public void addAttribute (String at, Object val) {
		Function f = unit.entry(entryOf.Public,"addAttribute");
		if (val instanceof CSSAttribute)
			attributes.put(at, val);
		else {
			CSSAttribute myVal = new CSSAttribute(val);
			attributes.put(at, myVal);
		}
		f.exit();
	}
	
	/** Returns an iterator over all of the property names.  These property names are then
	 * passed as a key into {@linkplain #getProperty(String)}.
	 * @return property names.
	 */
	public Iterator getPropertyNames () {
		return properties.keySet().iterator();
	}
	
	/** Returns an iterator providing all of the attributes for this node.
	 * attribute names can be passed into {@linkplain #getAttribute(String)}.
	 * @return an iterator over all of the attribute names
	 */
	public Iterator getAttributeNames () {
		return attributes.keySet().iterator();
	}
	
	/** Returns a vector of values associated with the given property name.  Each value is
	 * a CSSProperty object, and each CSSProperty of the bunch has different types.
	 * @param name property name.
	 * @return vector of all values associated with the given property name.
	 * @see #getPropertyNames()
	 * @see {@linkplain CSSProperty}
	 */
	public Vector getProperty(String name) {
		return (Vector) properties.get(name);
	}
	
	/** Returns a single CSSAttribute associated with the given name.
	 * @param name name of an attribute that may be features in the style sheet
	 * @return value of the attribute
	 */
	public CSSAttribute getAttribute (String name) {
		return (CSSAttribute) attributes.get(name);
	}
}

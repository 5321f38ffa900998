package candle.fw.model;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;

import java.util.Enumeration;

/**
 * A utility accessor to return attributes for a PBased object.
 */
public class AttributeAccessor extends AccessorAdapter {
  /**
   * This string is only a public constant and no code shown reads it.
   */
  public static final String copyright =
    "Licensed Materials-Property of Example\n" +
    "5724-C04\n" +
    "Copyright Example Corp 1998,2021 All Rights Reserved\n" +
    "US Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  // Unit static field
  static Unit unit = null;

  /**
   * Sets up the trace unit and creates the singleton instance.
   */
  static {
    unit = new Unit(
        "AttributeAccessor",
        "candle.fw.model",
        "1.6");
    // The singleton is built after unit is assigned, because the private constructor calls
    // unit.entry and would fail on a null unit.
    self = new AttributeAccessor(); // self is a singleton
  }

  /**
   * The hash key prefix string for attribute accessor.
   */
  public static final String ATTRIBUTE_ACCESSOR_PREFIX = "ATTRIBUTE";

  /**
   * The singleton AttributeAccessor<br>
   */
  private static AttributeAccessor self;

  /**
   * Default constructor.
   */
  private AttributeAccessor() {
    // Each new instance registers itself with SingletonManager, and only the static block calls
    // this constructor.
    Function __uFn = unit.entry(
        entryOf.Private, "AttributeAccessor()");
    SingletonManager.add(this);
    __uFn.exit();
  }

  /**
   * The factory for the AttributeAccessor.
   *
   * @return instance of self the AttributeAccessor
   */
  public static Accessor make() {
    Function __uFn = unit.entry(entryOf.Public, "make()");
    // make always returns the single instance created when the class is loaded.
    return (Accessor) __uFn.exitFunction(self);
  }

  /**
   *
   * Retrieve the attribute as specified in the reference
   * within the given target node. If not found, return null.
   *
   * @param attributeNode required node to look within
   * @param attributeReference the wrapper of attribute group and attribute name
   * @param aModel unused
   * @return    property associated with given node and reference
   */
  @Override
  public Object getValue(PBased aModel,
                         String attributeReference,
                         Object attributeNode)
  {
    Function __uFn = unit.entry(entryOf.Public,
        "getValue(PBased,String,Object)");

    Object returnValue = null;
    
    // restore the quotes that were encoded as "@#@"
    int pos = attributeReference.indexOf("@#@");
    // The replacement runs until no "@#@" is left. For example @#@grp@#@.@#@name@#@ becomes
    // "grp"."name".
    if(pos>=0)
    {
      while(pos>=0)
      {
        // Each pass swaps three characters for one quote and then searches again from the start of
        // the string.
        attributeReference = attributeReference.substring(0,pos)+'"'+attributeReference.substring(pos+3);
        pos = attributeReference.indexOf("@#@");
      }
    }

    // Only PBased nodes hold attributes
    if (attributeNode instanceof PBased) {
      // Look up the corresponding attribute in the given node
      PBased node = (PBased) attributeNode;
      // The prefix is removed before the lookup, so the node is searched with the reference that
      // follows ATTRIBUTE. Any node that is not PBased gives null.
      returnValue = node.getProperty(
          dropAccessorPrefix(attributeReference, ATTRIBUTE_ACCESSOR_PREFIX));
      
    }
    return __uFn.exitFunction(returnValue);
  }

  /**
   * This method is used when attribute descriptors are to be added to the
   * Hierarchy. Since there are no source properties for attribute
   * descriptors, this method creates a property group node and adds a
   * descriptor node for each attribute to the tree.
   *
   * @param tree required the tree to hold the attribute
   * @param parent required the parent PBasedModel
   * @param category optional category containing the property
   * @param parentObject optional PBased parent object associated with this particular call
   * @param theElementPredicate required predicate to call for filtering
   */
  @Override
  public Object getProperties(PBasedTree tree,
                              Object parent,
                              PBased category,
                              Object parentObject,
                              BinaryPredicate theElementPredicate) {
    Function __uFn = unit.entry(entryOf.Public,
        "getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
    // This stays null when tree, parent or category is null, or when the category is hidden, and
    // no group node is built in that case.
    Object returnValue = null;

    // check to make sure tree, parent and category are not null and the category is not hidden
    if (tree != null && parent != null && category != null && !isHidden(category)) {
      // get type for creating attribute element info
      String type = parentObject == null ? null : ( (Typed) parentObject).getType();
      // get hash key for creating unique id
      String hashKey = (String) category.getProperty("-1020");
      // get name for creating new model element
      String name = BundleManager.getString( (String) category
                                            .getProperty("-1022"));

      // create model element for property group
      PBasedModel propGroup = new PBasedModel();
      // The group id comes from the tree's generateUniqueElementId, with the category's own id as
      // its base.
      propGroup.putProperty("-1020",
                            tree.generateUniqueElementId(hashKey));
      propGroup.putProperty("-1022", name);
      propGroup.putProperty("-1021",
                            propGroup.getClass().getName());
      propGroup.putProperty("-1021A", "kfw.PropGrp");
      propGroup.putProperty("-3000",
                            BundleManager.getImage((String) category.getProperty("-3000")));
      // add model element to the tree
      tree.addEdge(parent, propGroup, null, theElementPredicate, null, null);

      // get the attribute properties
      Enumeration attrs = parentObject == null ? null : ( (PBased) parentObject).propertyElements();
      // Only property elements whose names contain a dot are looked up as attributes, and a failed
      // lookup just skips that element.
      while (attrs != null && attrs.hasMoreElements()) {
        PropertyElement pElement = (PropertyElement) attrs.nextElement();
        String attrID = pElement.getName();

        Attribute attribute = null;
        // A name with no dot is never passed to Attribute.getAttribute, so its attribute stays
        // null and the element is skipped.
        if (attrID.indexOf('.') != -1) { 
          try {
            attribute = Attribute.getAttribute(attrID);
          } catch (Exception e) {
            // do nothing 
          }
        }
        if (attribute != null) {
          // An empty group id would make charAt(0) throw StringIndexOutOfBoundsException.
          String attrGrpID = attribute.getProperty(
              "-16002").toString();
          
          // quoted ids get their quotes encoded as "@#@"
          boolean stringFlag = attrGrpID.charAt(0) == '"';
          int beginIndex = 0;
          if(stringFlag)
          {
            ++beginIndex;
          }
          
          if(stringFlag)
          {
            // The quotes are encoded because getValue turns "@#@" back into a quote. For example
            // "grp" becomes @#@grp@#@, and "grp with no closing quote still becomes @#@grp@#@.
            int endIndex = attrGrpID.endsWith("\"")?attrGrpID.length()-1:attrGrpID.length();
            attrGrpID = "@#@"+attrGrpID.substring(beginIndex,endIndex)+"@#@";
          }
          
          String attrNameID = attribute.getProperty(
              "-16003").toString();
          
          // The name id gets the same quote encoding as the group id and has the same rule against
          // an empty id.
          stringFlag = attrNameID.charAt(0) == '"';
          beginIndex = 0;
          if(stringFlag)
          {
            ++beginIndex;
          }
          
          if(stringFlag)
          {
            int endIndex = attrNameID.endsWith("\"")?attrNameID.length()-1:attrNameID.length();
            attrNameID = "@#@"+attrNameID.substring(beginIndex,endIndex)+"@#@";
          }
          
          PBasedModel attrDesc = null;
          String idName = FW_Utility.removeControlCharacters( (String) attribute.
                                                              getProperty("-16009"));
          // A null property value would throw NullPointerException here.
          String value = pElement.getValue().toString(); // get the value of the
                                                         // attribute
          String uniqueID = type + ":" + ATTRIBUTE_ACCESSOR_PREFIX + "." +
              attrGrpID + "." + attrNameID;

          attrDesc = new PBasedModel();
          attrDesc.putProperty("-1020", uniqueID);
          attrDesc.putProperty("-1022", idName);
          attrDesc.putProperty("-1023", value);
          attrDesc.putProperty("-1021",
                               attrDesc.getClass().getName());
          attrDesc.putProperty("-1021A", "kfw.AttrPropDesc");

          // add attribute descriptor to tree
          tree.addEdge(propGroup, attrDesc, null, theElementPredicate, null,
                       null);
        }
      }

      // The returned group node is already attached to the tree, together with its attribute
      // descriptors.
      returnValue = propGroup;
    }

    return __uFn.exitFunction(returnValue);
  }
} // class AttributeAccessor

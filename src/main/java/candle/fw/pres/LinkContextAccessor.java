package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.Enumeration;

/**
 * Accessor to read in the contents of a LinkSymbolContext object and
 * transform it into a structure that can be decoded as a table by
 * the PropertyPanelAdapter.
 */

public class LinkContextAccessor
  extends AccessorAdapter
{

  public static final String copyright =
"Licensed Materials-Property of Example Corp"+"\n"+
"5724-C04"+"\n"+
"Copyright Example Corp 1998,2021 All Rights Reserved"+"\n"+
"US Govt Users Restricted Rights-Use,duplication or"+"\n"+
"disclosure restricted by GSA ADP Schedule Contract w/Example Corp";
  static Unit unit = null;

  static
  {
    unit = new Unit("LinkContextAccessor","candle.fw.pres","1.3");
  }

  /**
   * Our one and only instance.
   */
  private static LinkContextAccessor self = new LinkContextAccessor();
  /**
   * All property values within a context object must be prefixed with this so the
   * panel will know it is a context object.
   */
  public static final String ACCESSOR_PREFIX = "PBASED";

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
  private LinkContextAccessor()
  {
    super();
    Function f = unit.entry( entryOf.Private, "LinkContextAccessor()" );
    SingletonManager.add( this );
    f.exit();
  }

  /**
   * ValueGetter implementation to be used by PropertyPanelAdapter.  This method
   * looks at both the property name and value object to determine
   * which fields to return for the LinkEditor table.  The table structure is
   * described below in getProperties().
   * <p>
   * The linkNode is expected to be a PBased object.
  */
  public Object getValue( PBased out, String name, Object linkNode )
  {
    Function f = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");
    Object val = null;
    if ( linkNode instanceof PBased )
    {
      // The prefix is stripped first so that a name such as "PBASED.SOURCE_CONTEXT.2.X" splits
      // into the segments SOURCE_CONTEXT, 2 and X.
      name = dropAccessorPrefix( name, ACCESSOR_PREFIX );
      SegmentedString ss = new SegmentedString();
      ss.setFromDelimitedString( name, '.' );

      // For the source context the caller has appended the list index
      // and the property name to tell us which table entry to use.
      if ( ss.popFront().equals("SOURCE_CONTEXT") )
      {
        PBased pbasedNode = (PBased)linkNode;
        PBasedList slcList =
            (PBasedList) pbasedNode.getProperty( "SOURCE_CONTEXT" );
        // The index segment is parsed with Integer.valueOf, so a non-numeric index throws
        // NumberFormatException and an index past the list end fails in at().
        PBased slcNode = (PBased)
            slcList.at( Integer.valueOf(ss.popFront()) );
        val = slcNode.getProperty( ss.popFront() );
      }
      else
      {
        // Here the full name without the prefix is used as the property key, not the segments
        // split out above.
        val = ((PBased)linkNode).getProperty( name );
        // An empty string is reported as null so the table shows no value rather than a blank one.
        if ( (val instanceof String) && (((String)val).length() == 0) ) val = null;
      }
    }
    return f.exitFunction( val );
  }

  /**
   * PBasedTree.Populator implementation to be used by PropertyPanelAdapter.
   * This method adds the properties of objectNode to the tree to determine
   * which fields to include in the property table.  The table structure
   * looks like this:
   * <pre><br>
   *  PBased (object)
   *    |
   *    |-- (Type = Object Type Name)
   *    |-- (AppName)
   *    |-- (AgentName)
   *    .
   *    .
   *    |-- (SourceContext)
   *         |
   *         |-- (obj1 Index)
   *              |
   *              |-- (obj1 Type Name)
   *              |-- (obj1 PropName)
   *                  :
   *                  :
   *         |-- (obj2 Index)
   *              |
   *              |-- (obj2 Type Name)
   *              |-- (obj2 PropName)
   *                  :
   *                  :
   *
   *
   * </pre>
   */
  public Object getProperties( PBasedTree tree, Object parent,
                               PBased rootNode, Object objectNode, 
                               BinaryPredicate edgeAttrPredicate )
  {
    Function f = unit.entry( entryOf.Public, 
                             "getProperties(PBasedTree,Object,"+
                             "PBased,String,Object,BinaryPredicate)" );

    PBasedModel objectPBased = null;

    // When any of these is null or the root is hidden, nothing is added and null is returned.
    if ( (tree != null) && (parent != null)
      && (rootNode != null) && !isHidden( rootNode ) )
    {
      // objectNode must be both Typed and PBased; otherwise these casts throw ClassCastException.
      String typeName = ((Typed)objectNode).getType();
      String pbasedId = (String) rootNode.getProperty( "-1020" );
      String lname = (String)rootNode.getProperty( "-1022" );
      String n_label = BundleManager.getString(lname);

      objectPBased = new PBasedModel();
      // The id is made unique within the tree so that repeated links of the same type do not
      // collide.
      objectPBased.putProperty( "-1020",
                                tree.generateUniqueElementId(pbasedId) );
      objectPBased.putProperty( "-1022", n_label );
      objectPBased.putProperty( "-1021",
                                 objectPBased.getClass().getName() );
      objectPBased.putProperty( "-1021A", typeName );
      Image image = BundleManager.getImage( (String)rootNode.getProperty( "-3000" ) );
      objectPBased.putProperty( "-3000",  image);
      tree.addEdge( parent, objectPBased, null, edgeAttrPredicate, null, null );

      Enumeration elementEnumeration = ((PBased)objectNode).propertyElements();
      while ( elementEnumeration.hasMoreElements() )
      {
        PropertyElement pe = (PropertyElement)elementEnumeration.nextElement();
        String elemName = pe.getName();
        // The type properties are skipped because the new node sets its own type properties above.
        if ( !elemName.equals( "-1021" ) &&
             !elemName.equals( "-1021A" ) )
        {
          Object elemValue = pe.getValue();
          // SOURCE_CONTEXT entries are hung off objectPBased, so they
          // appear under the object node in the tree.
          if ( elemName.equals( "SOURCE_CONTEXT" ) )
            getSourceContextProperties( tree, objectPBased, typeName,
                    (PBasedList)elemValue, edgeAttrPredicate );
          else
          {
            // The id has the form type:PBASED.name, for example "T:PBASED.AppName". getValue
            // strips the PBASED prefix back off to find the property.
            String newPBasedId = 
              typeName + ":" + ACCESSOR_PREFIX + "." + elemName;
            PBasedModel ce = new PBasedModel();
            ce.putProperty( "-1020", newPBasedId );
            ce.putProperty( "-1022", elemName );
            // A null property value throws NullPointerException here.
            ce.putProperty( "-1023", elemValue.toString() );
            ce.putProperty( "-1021", ce.getClass().getName() );
            ce.putProperty( "-1021A","kfw.LinkSymbol" );
            tree.addEdge( objectPBased, ce, null, edgeAttrPredicate, null, null );
          }
        }
      }
    }

    return f.exitFunction( objectPBased );
  }

  /**
   * PBasedTree.Populator implementation to be used by PropertyPanelAdapter.
   * This is a specialized version of getProperties() which ONLY looks inside
   * a symbol link context object to obtain information about the context
   * object itself.   It is separated out because it is a more involved process.
   * <pre><br>
   *  PBased (object)
   *    |
   *    |-- (Type = Object Type Name)
   *    |-- (AppName)
   *    |-- (AgentName)
   *    .
   *    .
   *    |-- (SourceContext)
   *         |
   *         |-- (obj1 Index)
   *              |
   *              |-- (obj1 Type Name)
   *              |-- (obj1 PropName)
   *                   :
   *                   :
   *         |-- (obj2 Index)
   *              |
   *              |-- (obj2 Type Name)
   *              |-- (obj2 PropName)
   *                   :
   *                   :
   *
   *
   * </pre>
   */
  private Object getSourceContextProperties( PBasedTree tree, Object parent,
                                             String typeName,
                                             PBasedList slcList,
                                             BinaryPredicate edgeAttrPredicate )
  {
    Function f = unit.entry( entryOf.Public, 
                             "getSourceContextProperties(PBasedTree,Object,"+
                             "String,PBasedList,BinaryPredicate)" );
    PBasedModel ce = null;
    // Returns null without touching the tree if any input is missing.
    if ( (tree == null) || (parent == null)
      || (typeName == null) || (slcList == null)) return f.exitFunction( ce );

    String elementName = "SOURCE_CONTEXT";
    ce = new PBasedModel();
    ce.putProperty( "-1020", tree.generateUniqueElementId("SourceContext") );
    ce.putProperty( "-1021", ce.getClass().getName() );
    ce.putProperty( "-1021A", "kfw.LinkSourceContextGroup" );
    tree.addEdge( parent, ce, null, edgeAttrPredicate, null, null );

    StringBuffer base_oid = new StringBuffer();
    // The base id for each entry reads type:PBASED.SOURCE_CONTEXT. so that getValue can route
    // lookups back into the list.
    base_oid.append(typeName).append(':').append(ACCESSOR_PREFIX)
            .append('.').append(elementName).append('.');

    StringBuffer tmp_oid = new StringBuffer();
    StringBuffer lsc_name = new StringBuffer();
    for (int i = 0; i < slcList.size(); i++)
    {
      tmp_oid.setLength( 0 );
      // For i = 2 this gives "T:PBASED.SOURCE_CONTEXT.2.", and each property name is appended to
      // it below.
      tmp_oid.append( base_oid.toString() ).append(i).append('.');
      PBased slc = (PBased) slcList.at( i );
      PBasedModel gce = new PBasedModel();
      gce.putProperty( "-1020", tree.generateUniqueElementId(tmp_oid.toString()) );
      PropertySet slcTypeObj = ObjectTypeMgr.getObjectType((String)slc.getProperty("-1021A"));
      // Entries whose object type is unknown still get a unique id but are never added to the
      // tree.
      if (slcTypeObj != null)
      {
        String slcName = (String)slc.getProperty( "-1022" );
        String slcTypeName  = BundleManager.getString(  (String)slcTypeObj.getProperty( "-1022" ), slcName );
        Image slcTypeImage = BundleManager.getImage( (String)slcTypeObj.getProperty( "-3000" ));
        if (slcTypeName!=null) gce.putProperty( "-1022", slcTypeName);
        if (slcTypeImage!=null) gce.putProperty( "-3000", slcTypeImage);
        gce.putProperty( "-1021", gce.getClass().getName() );
        gce.putProperty( "-1021A", "kfw.LinkSourceContext" );
        tree.addEdge( ce, gce, null, null, null, null );
        Enumeration elementEnumeration = slc.propertyElements();
        while ( elementEnumeration.hasMoreElements() )
        {
          PropertyElement pe = (PropertyElement)elementEnumeration.nextElement();
          String propName = pe.getName();
          pe.getValue();
          lsc_name.setLength( 0 );
          // The property ids are not made unique, so getValue can decode them as SOURCE_CONTEXT,
          // index and name.
          lsc_name.append( tmp_oid.toString() ).append(propName);
          Pair pair = ObjectTypeMgr.getAccessorInfo( slcTypeObj, propName );
          // Only properties that have accessor info for the entry's type become rows.
          if (pair != null)
          {
            PBased propDesc = (PBased) pair.first;
            String n_label = BundleManager.getString( (String)propDesc.getProperty( "-1022" ));
            PBasedModel new_ce = new PBasedModel();
            new_ce.putProperty( "-1020", lsc_name.toString() );
            new_ce.putProperty( "-1022", n_label );
            new_ce.putProperty( "-1021", new_ce.getClass().getName() );
            new_ce.putProperty( "-1021A", "kfw.LinkSourceContextPropertyDescriptor");
            tree.addEdge( gce, new_ce, null, edgeAttrPredicate, null, null );
          }
        }
      }
    }
    return f.exitFunction( ce );
  }
}

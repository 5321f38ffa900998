package candle.fw.pres.adapters.topo;

import candle.fw.model.PropertyElement;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.dialogs.LaunchApplicationSubstitutableItem;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.ras.RuRasUtil;
import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.TvConnectionLink;
import com.ibm.ps.tv.api.TvRes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TopologyObject extends ATopologyObject
{
  /**
   * Constructor
   * @param dei an ITvDisplayableElementInfo
   */
  public TopologyObject(ITvDisplayableElementInfo dei)
  {
    dei_ = dei;
    TvRes tvRes = dei.getRes();

    List privateFieldList = new ArrayList();

    // With no resource the element is taken to be a connection link, and only the tag and ref.rt
    // fields are copied.
    if(tvRes == null)
    {
      // must be a ConnectionLink...use as TopologyObject ...
      Object tvObj = dei.getElement();
      TvConnectionLink link = (TvConnectionLink)tvObj;

      //Tag
      copyField(link, "tag", "-1020", privateFieldList);

      //Surrogate
      copyField(link, "ref.rt", "-1021A", privateFieldList);

      //Objecet Type
      copyField(link, "ref.rt", "-5603");
    }
    else
    {
      //Tag
      copyField(tvRes, "tag", "-1020", privateFieldList);

      //Surrogate
      copyField(tvRes, "ref.rt", "-1021A", privateFieldList);

      // Object Type
      copyField(tvRes, "ref.rt", "-5603");

      // Resource Type
      copyField(tvRes, "-1032");

      // Resource Sub Type
      copyField(tvRes, "-1071");

      // Resource Status
      copyField(tvRes, "-1070");

      //SysName
      copyField(tvRes, "loc", "-1038");

      //Node: node must be private
      copyField(tvRes, "NODE", privateFieldList);

      //Alerts Indicator
      copyField(tvRes, "-1077");

      //Acknowledge Status
      copyField(tvRes, "-1073");
    }

    // Copy the user friendly info: SysLabel
    //
    Object userFriendly = dei.getUnEditedName();
    // Always stored and marked private, even when the unedited name is null.
    putProperty("-1022", userFriendly);
    privateFieldList.add("-1022");

    // Set the attribute on each of those strings...
    Iterator it = privateFieldList.iterator();
    // Attributes are set after all fields are copied, because only fields actually present were
    // added to the list.
    while(it.hasNext())
    {
      String pName = (String)it.next();
      addPrivateProperty(pName);
    }
  }

  public void addPrivateProperty(String propName)
  {
    if (propName != null && !propName.trim().equals(""))
    {
      // Attribute 17 marks a property as private; blank or null names are ignored.
      setPropertyAttribute(propName, 17);
    }
  }

  public boolean isPropertyPrivate(String propName)
  {
    boolean privateIt = false;
    if ((propName != null && !propName.trim().equals(""))
       && propertyHasAttribute(propName, 17))
    {
      privateIt = true;
    }
    return privateIt;
  }



  /**
   * Copies a field from the TvRes to this object.
   * It assigns the same key used in the TvField RES. Same as:
   *    copyField(instance, key, key);
   * @param instance the instance from which to copy
   * @param key the key of the copied field
   */
  private void copyField(ATvMetaDataBasedInstance instance, String key)
  {
    copyField(instance, key, key, null);
  }

  private void copyField(ATvMetaDataBasedInstance instance, String key, List privateFieldList)
  {
    copyField(instance, key, key, privateFieldList);
  }

  /**
   * Copies a field from the JTopo Object to this object.
   * @param instance the instance from which to copy
   * @param fromKey the key of the instance
   * @param toKey the key of this object (the copy)
   */
  private void copyField(ATvMetaDataBasedInstance instance, String fromKey, String toKey)
  {
    copyField(instance, fromKey, toKey, null);
  }

  /**
   * A missing source key copies nothing and adds nothing to the private list; a null list means
   * the field is not private.
   */
  private void copyField(ATvMetaDataBasedInstance instance, String fromKey, String toKey, List privateFieldList)
  {
    if (instance.containsKey(fromKey))
    {
      Object obj = instance.getObject(fromKey);
      putProperty(toKey, obj);

      // Is this one of the private fields? The return list tells us if it is:
      if (privateFieldList != null)
      {
        privateFieldList.add(toKey);
      }
    }
  }

  /**
   * @return the Type property
   */
  public final String getType()
  {
    String retVal;

    // When acting as a plain topology object the fixed type overrides the stored -5603 value.
    if (actAsTopologyObject())
    {
      retVal = "kfw.TopoObject";
    }
    else
    {
      retVal = (String) getProperty("-5603");
    }

    return retVal;
  }

  /**
   * Set whether or not to treat as a full fledge TYPE.
   * True allows resources which are not fully valid (all required properties)
   * to be allowed.
   * @param actAsTopo
   *
   */
  public final void setActAsTopologyObject(boolean actAsTopo)
  {
    actAsTopologyObject_ = actAsTopo;
  }

  /**
   * @return whether or not to treat as a full fledge TYPE
   */
  public final boolean actAsTopologyObject()
  {
    return actAsTopologyObject_;
  }

  /**
   * @return the wrapped displayable element info
   */
  public final ITvDisplayableElementInfo wrappedObject()
  {
    return dei_;
  }

  public Vector getSubstitutableItems()
  {
      Function function = unit.entry(entryOf.Public,"getSubstitutableItems()");
      Vector list = new Vector();
      String adapterType = "Topo";
      Enumeration enumer = this.propertyElements();
      while(enumer.hasMoreElements())
      {
          PropertyElement prop = (PropertyElement)enumer.nextElement();
          String propName = prop.getName();
          // Private properties, those with attribute 17, are left out of the substitutable items.
          if (!this.propertyHasAttribute(propName,17))
          {
              list.add(new LaunchApplicationSubstitutableItem(propName,
                                                              BundleManager.getString(propName),
                                                              TopologyAdapter.getTopologyIconKey()));
          }
      }
      return (Vector)function.exitFunction(list);
  }


  private boolean actAsTopologyObject_ = false;
  private final ITvDisplayableElementInfo dei_;

  //--------------------------------------------------------------
  // Static
  //--------------------------------------------------------------

  private static final Unit unit = new Unit(RuRasUtil.classOf(TopologyObject.class),
                                            RuRasUtil.packageOf(TopologyObject.class),
                                            "1.17");

}

package candle.fw.model;

import candle.fw.FW_Utility;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.OrderedModel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.predicates.LessCollator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

public final class ObjectGroupManager
{
  public static final String copyright =
    "Licensed Materials-Property of IBM\n" +
    "5724-C04\n"+
    "Copyright IBM Corp 1998,2021 All Rights Reserved\n"+
    "US Govt Users Restricted Rights-Use,duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

  private static Unit unit = null;
  private static final Bundle bundle;
  private static final ResourceBundle msgBundle;

  private static PropertySet errorProps;

  static {
    // Trace entries from this class are reported under this unit.
    unit = new Unit("ObjectGroupManager", "candle.fw.model", "1.32");
    bundle = KfwBundle.getBundle();
    msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    errorProps = new PropertySet();
  }

  // Create a predicate to sort the OrderedModel by DISPLAY_NAME.
  protected static LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

  /**
    <B>ObjectGroupManager.getObjectGroup</B> returns an ObjectGroup of the type identified by the 
    lookupClassName, the desired group to be retrieved is identified by the objectGroup specified.
    <P>
    @param lookupClassName - Name of the static class that will do the request.
    @param objectGroup - ObjectGroup to be retrieved.
    @return  - An instance of ObjectGroup if the requested group exists else null.
  */
  public static ObjectGroup getObjectGroup(
      String lookupClassName,
      ObjectGroup objectGroup)
  {
    return getObjectGroup(lookupClassName, objectGroup, false);
  } //************************** end of getObjectGroup ****************************/

  /**
    <B>ObjectGroupManager.getObjectGroup</B> returns an ObjectGroup of the type identified by the 
    lookupClassName, the desired group to be retrieved is identified by the objectGroup specified.
    <P>
    @param lookupClassName - Name of the static class that will do the request.
    @param objectGroup - ObjectGroup to be retrieved.
    @param includeObjectIds - Flag to indiacte whether to include the member object
                                 IDs in the group attributes.
    @return  - An instance of ObjectGroup if the requested group exists else null.
  */
  public static ObjectGroup getObjectGroup(
      String lookupClassName,
      ObjectGroup objectGroup,
      boolean includeObjectIds)
  {
    //Working variables
    Method currentMethod = null;
    Class c = null;
    ObjectGroup newGroup = null;

    Function function = unit.entry(entryOf.Public, "getObjectGroup(String, ObjectGroup, boolean)");

    try
    {
      c = Class.forName(lookupClassName);
      if (c != null)
      {
        // The helper method is looked up with a Boolean wrapper parameter, so a helper that
        // declares a primitive boolean is not found and the NoSuchMethodException path is taken.
        currentMethod = c.getMethod("getObjectGroup", new Class[] {candle.fw.model.ObjectGroup.class, Boolean.class});
        Object[] args = new Object[] {objectGroup, new Boolean(includeObjectIds)};
        if (currentMethod != null)
        {
          newGroup = (ObjectGroup)currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load class '" + lookupClassName + "'");

      //Invoke b/w compatible method.
      newGroup = getObjectGroup((String[])null, objectGroup, includeObjectIds);
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method getObjectGroup in'" + lookupClassName + "'");

      //Check to see if specific properties have been defined, and invoke with those specific
      //properties if they have.

      try
      {
        Field myField = c.getField("specificProperties");
        if (myField != null)
        {
          //Found specific properties definition for this group type, use it.
          newGroup = getObjectGroup((String[])myField.get(myField), objectGroup, includeObjectIds);
        }
      }
      catch(NoSuchFieldException nsfe)
      {
        if (function.isTracing(classOf.Detail))
          function.print("NoSuchFieldException: Could not find field specificProperties in'" + lookupClassName + "'");

          //Looks like we have to invoke by default, without specific properties
          newGroup = getObjectGroup((String[])null, objectGroup, includeObjectIds);
        }
        catch(Exception se)
        {
          if (function.isTracing(classOf.Detail))
          {
            function.print("Exception: " + "Could not get field specificProperties from modelhelper class '" + lookupClassName + "'");
            function.print(se, true);
          }

        }
      }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: " + "Could not invoke method getObjectGroup from modelhelper class '" + lookupClassName + "'");
        function.print(e, true);
      }
    }
    return (ObjectGroup)function.exitFunction(newGroup);
  } //************************** end of getObjectGroup ****************************/

  /**
    <B>ObjectGroupManager.getObjectGroup</B> returns an ObjectGroup of the type specified by
    the objectGroup parameter.  The members of the array of strings related to namesArray are
    returned only if they have values in the input objectGroup parameter, otherwise they do
    not. If namesArray is null then it can be built from the
    ObjectGroup.getGenericProperties() array.
    <P>
    @param namesArray - Array of pointers which will identify the type and order of properties
                        returned.
    @param objectGroup - ObjectGroup to be retrieved.
    @param includeObjectIds - Flag to indicate whether to include the member object
                              IDs in the group attributes.
    @return  - An instance of ObjectGroup if the requested group exists else null.
  */
  public static ObjectGroup getObjectGroup(
      String[] namesArray,
      ObjectGroup objectGroup,
      boolean includeObjectIds)
  {
    //Working variables
    ObjectGroup newGroup = null;
    PropertySet result = null;

    Function function = unit.entry(entryOf.Public, "getObjectGroup(String[], ObjectGroup, boolean)");

    // Combine generic properties with properties passed into method.
    Array totalProperties = ObjectGroup.getGenericProperties(); 

    // A new Array is created only when there are names to add. If getGenericProperties returns
    // null and namesArray is null, totalProperties stays null and no property list is sent.
    if(totalProperties == null && namesArray != null)
      totalProperties = new Array();

    // With a null generic list and a null namesArray, totalProperties is still null here, so
    // requesting object IDs would throw a NullPointerException.
    if (includeObjectIds)
    {
      totalProperties.add("-1048");
      totalProperties.add("-1059");
    }
    
    if(namesArray != null)
    {
      //add the property names to the array of property names from the method.
      for(int i=0; i < namesArray.length; i++)
        totalProperties.add(namesArray[i]);
    }

    try
    {
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP", 0, "OBJECT_GROUP", objectGroup.getId());

      if (function.isTracing(classOf.Detail))
        function.print("Retrieving group for id(" + objectGroup.getId() + ") and type(" + objectGroup.getType() + ")");

      //add the group name and type to the constraints.
      PropertySet groupConstraints = new PropertySet();

      //see if any properties needed to be added.
      if (totalProperties != null)
      {
        // The full list of names is sent under "-2007". Each name whose value is non-null on the
        // input group is also sent as its own constraint, so the input group's values narrow the
        // lookup.
        groupConstraints.putProperty("-2007", totalProperties);

        //check the values of the properties passed in and set all those that are not null
        // into groupConstraints
        for(int i = 0; i < totalProperties.size(); i++)
        {
          String key = (String)totalProperties.at(i);
          Object keysValue = objectGroup.getProperty(key);
          if(keysValue != null) // add the constraint if it has a value.
            groupConstraints.putProperty(key, keysValue);
        }


        //add the constraints 
        request.addConstraints(groupConstraints);

      }
      // This constraint is set on every retrieve, even when no property list was added.
      request.putConstraint("-1131", Boolean.TRUE);

      request.execute();
      result = (PropertySet)request.getResult();
      if (function.isTracing(classOf.Detail))
        function.print("group retrieved from the server: " + result);
      request.cleanup();
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to retrieve group for id("+objectGroup.getId()+") and type("+objectGroup.getGroupType()+")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }
    // The reply is mapped back using the same totalProperties list that was requested. Properties
    // absent from the reply are left off the new group.
    if(result != null)
      newGroup = createObjectGroup(totalProperties, result);

    return (ObjectGroup)function.exitFunction(newGroup);
  } //************************** end of getObjectGroup ****************************/

  /**
   <B>ObjectGroupManager.addObjectGroup</B> adds the group identified in the groupObj
   parameter. The group identified by the groupObj should not exist.
   <P>
   @param groupObj - ObjectGroup to be added.
   @return  - An instance of ObjectGroup if the requested group exists. null if the
              group could not be created.
  */
  public static ObjectGroup addObjectGroup(
      String lookupClassName,     // fully qualified class name
      ObjectGroup groupObj)
  {
    //Working variables
    Method currentMethod = null;
    Class c = null;
    ObjectGroup newGroup = null;

    Function function = unit.entry(entryOf.Public, "addObjectGroup(String, ObjectGroup)");

    try
    {
      c = Class.forName(lookupClassName);
      if (c != null)
      {
        //Get signature of specified method.
        currentMethod = c.getMethod("addObjectGroup", new Class[] {candle.fw.model.ObjectGroup.class});

        Object[] args = new Object[] {groupObj};
        if (currentMethod != null)
        {
          //Attempt to invoke method
          newGroup = (ObjectGroup)currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load class '" + lookupClassName + "'");

      // If no helper class exists, the add falls back to the generic properties only.
      newGroup = addObjectGroup((String[])null, groupObj);
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method '" + lookupClassName + "'");

      try
      {
        Field myField = c.getField("specificProperties");
        if (myField != null)
        {
          //Found specific properties definition for this group type, use it.
          newGroup = addObjectGroup((String[])myField.get(myField), groupObj);
        }
      }
      catch(NoSuchFieldException nsfe)
      {
        if (function.isTracing(classOf.Detail))
          function.print("NoSuchFieldException: Could not find field specificProperties in'" + lookupClassName + "'");

        //Looks like we have to invoke by default, without specific properties
        newGroup = addObjectGroup((String[])null, groupObj);
      }
      catch(Exception se)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print("Exception: " + "Could not get field specificProperties from modelhelper class '" + lookupClassName + "'");
          function.print(se, true);
        }
      }

    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: " + "Could not invoke method from modelhelper class '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    return (ObjectGroup)function.exitFunction(newGroup);
  } //********************** end of addObjectGroup ********************************/

  /**
   <B>ObjectGroupManager.addObjectGroup</B> adds the group identified in the groupObj
   parameter. The group identified by the groupObj should not exist.
   <P>
   @param namesArray - Array of pointers which will identify the type and order of the 
   properties passed by groupObj.
   @param groupObj - ObjectGroup identifying the group to be added.
   @return  - An instance of ObjectGroup if the requested group exists. null if the
              group could not be created.
  */
  public static ObjectGroup addObjectGroup(
      String[] namesArray,
      ObjectGroup groupObj)
  {
    //Working variables
    ObjectGroup newGroup = null;
    PropertySet result = null;

    Function function = unit.entry(entryOf.Public, "addObjectGroup(String[],ObjectGroup)");

    // Combine generic properties with properties passed into method.
    Array totalProperties = ObjectGroup.getGenericProperties(); 

    if(totalProperties == null && namesArray != null)
      totalProperties = new Array();
    
    if(namesArray != null)
    {
      //add the property names to the array of property names from the method.
      for(int i=0; i < namesArray.length; i++)
        totalProperties.add(namesArray[i]);
    }

    try
    {
      // Request code 10 is used for add, 0 for retrieve, 1 for update and 2 for remove in this
      // class.
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP", 10, "OBJECT_GROUP", groupObj.getId());

      PropertySet groupProperties = new PropertySet();

      // See if any properties need to be added.
      if (totalProperties != null)
      {
        // Check the values of the properties passed in and set all those that are not null
        // into groupProperties
        for(int i = 0; i < totalProperties.size(); i++)
        {
          String key = (String)totalProperties.at(i);
          Object keysValue= groupObj.getProperty(key);
          if(keysValue != null) // add the constraint if it has a value.
            groupProperties.putProperty(key, keysValue); 
        }
                
        //add return properties to the constraints.
        PropertySet groupConstraints = new PropertySet();
        groupConstraints.putProperty("-2007", totalProperties);
        request.addConstraints(groupConstraints);
      }
      // The values to store go under "-2004". The "-2007" constraint names the properties expected
      // back in the reply.
      request.putProperty("-2004", groupProperties);

      if (function.isTracing(classOf.Detail))
        function.print("Adding group for id(" + groupObj.getId() + ") and type(" + groupObj.getType() + ")");
      request.execute();
      result = (PropertySet)request.getResult();
      if (function.isTracing(classOf.Detail))
        function.print("group added from the server: " + result);
      request.cleanup();
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to add group for id("+groupObj.getId()+") and type("+groupObj.getType()+")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }

    if(result != null)
      newGroup = createObjectGroup(totalProperties, result);

    return (ObjectGroup)function.exitFunction(newGroup);
  } //********************** end of addObjectGroup ********************************/

  /**
   <B>ObjectGroupManager.removeObjectGroup</B> removes the group identified in the groupObj
   parameter.
   <P>
   @param groupObj - ObjectGroup to be removed.
   @return  - true if the group was removed. false if the group could not be removed.
  */
  public static boolean removeObjectGroup(
      String lookupClassName,      // fully qualified class name
      ObjectGroup groupObj)
  {
    //Working variables
    Method currentMethod = null;
    // result starts as TRUE. The generic catch below sets it false when the helper's method
    // cannot be invoked.
    Boolean result = Boolean.TRUE;

    Function function = unit.entry(entryOf.Public, "removeObjectGroup(String, ObjectGroup)");

    try
    {
      Class c = Class.forName(lookupClassName);
      if (c != null)
      {
        //Get signature of specified method.
        currentMethod = c.getMethod("removeObjectGroup", new Class[] {candle.fw.model.ObjectGroup.class});

        Object[] args = new Object[] {groupObj};
        if (currentMethod != null)
        {
          //Attempt to invoke method
          result = (Boolean)currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load class '" + lookupClassName + "'");

      // Without a helper, removal goes straight to the id and group-type request.
      result = new Boolean(removeObjectGroup(groupObj.getId(), groupObj.getGroupType()));
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method '" + lookupClassName + "'");

      result = new Boolean(removeObjectGroup(groupObj.getId(), groupObj.getGroupType()));
    }
    catch (Exception e)
    {
      result = Boolean.FALSE;
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: " + "Could not invoke method from lookup class '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    return function.exitFunction(result.booleanValue());
  } //********************** end of removeObjectGroup ******************************/

  /**
   <B>ObjectGroupManager.removeObjectGroup</B> removes the group identified by the groupId
   parameter.
   <P>
   @param groupId - Id of the ObjectGroup to be removed.
   @param groupType - Type of the ObjectGroup to be removed.
   @return  - true if the group was removed. false if the group could not be removed.
  */
  public static boolean removeObjectGroup(
      String groupId,
      String groupType)
  {
    //Working variables
    Boolean result = Boolean.TRUE;

    Function function = unit.entry(entryOf.Public, "removeObjectGroup(String, String)");

    try
    {
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP", 2, "OBJECT_GROUP", groupId);
      if (function.isTracing(classOf.Detail))
        function.print("Removing group for id(" + groupId + ") and class(" + groupType + ")");
      PropertySet groupConstraints = new PropertySet();
      groupConstraints.putProperty("OBJECT_GROUP_TYPE", groupType);
      request.addConstraints(groupConstraints);
      request.execute();
      request.cleanup();
    }
    catch (Exception e)
    {
      // Only a failed request yields false. A request that executes at all is reported as removed.
      result = Boolean.FALSE;
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to remove group for id("+groupId+") and class("+groupType+")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }

    return function.exitFunction(result.booleanValue());
  } //********************** end of removeObjectGroup ******************************/

  /**
    <B>ObjectGroupManager.getMembersForObjectGroup</B> gets an array of members for the passed
       in ObjectGroup.
    <P>
    @param lookupClassName - Name of the static class that will do the request.
    @param objectGroup - ObjectGroup to be retrieved.
    <P>
    @return  - An instance of Array if the requested group exists else null.
  */
  public static Array getMembersForObjectGroup(
      String lookupClassName,
      ObjectGroup objectGroup)
  {
    //Working variables
    Method currentMethod = null;
    Array returnArray = null;

    Function function = unit.entry(entryOf.Public, "getMembersForObjectGroup(String, ObjectGroup)");

    try
    {
      Class c = Class.forName(lookupClassName);
      if (c != null)
      {
        currentMethod = c.getMethod("getMembersForObjectGroup", new Class[] {candle.fw.model.ObjectGroup.class});
        Object[] args = new Object[] {objectGroup};
        if (currentMethod != null)
        {
          returnArray = (Array)currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load class '" + lookupClassName + "'");

      //Get members from passed objectGroup
      returnArray = (Array)objectGroup.getProperty("MEMBERS");

      if(returnArray == null)
      {
        //we need to build the object group.
        ObjectGroup tempObj = ObjectGroupManager.getObjectGroup(lookupClassName, objectGroup);
        if (tempObj != null)
          returnArray = (Array)tempObj.getProperty("MEMBERS");
      }

    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method getObjectGroup in'" + lookupClassName + "'");

      //Get members from passed objectGroup
      returnArray = (Array)objectGroup.getProperty("MEMBERS");
      if(returnArray == null)
      {
        //we need to build the object group.
        ObjectGroup tempObj = ObjectGroupManager.getObjectGroup(lookupClassName, objectGroup);
        if (tempObj != null)
          returnArray = (Array)tempObj.getProperty("MEMBERS");
      }
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: " + "Could not invoke method getObjectGroup from modelhelper class '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    return (Array)function.exitFunction(returnArray);
  } //************************** end of getMembersForObjectGroup ****************************/

  /**
   <B>ObjectGroupManager.getObjectGroupsForObject</B> gets the objects groups which the passed
       in objectId and objectType belong to. The Array of ObjectGroups returned can be empty.
   <P>
   @param string objectId
   @param string objectType
   @param string groupType
   <P>
   @return  - An returnArray of ObjectGroups if object is in the group.
             An returnArray of length 0 if the passed objectId and objectType do not belong to a group.
  */
  public static PBasedList getObjectGroupsForObject(
      String objectId, 
      String objectType,
      String groupType)
  {
    return getObjectGroupsForObject(objectId, objectType, groupType, null, null, null);

  } //********************** end of getObjectGroupsForObject ******************************/

  /**
   <B>ObjectGroupManager.getObjectGroupsForObject</B> gets the objects groups which the passed
       in objectId and objectType belong to. The Array of ObjectGroups returned can be empty.
       Used to determine the common groups between two objects.
   <P>
   @param string objectId
   @param string objectType
   @param string groupType    - NULL objects of non-group type
   @param string matchingId
   @param string matchingType
   @param string matchingGroupType    - NULL objects of non-group type
   <P>
   @return  - An returnArray of ObjectGroups if object is in the group.
             An returnArray of length 0 if the objects do not belong to a common group.
  */
  public static PBasedList getObjectGroupsForObject(
      String objectId, 
      String objectType,
      String groupType,
      String matchingId,
      String matchingType,
      String matchingGroupType)
  {
    //Working variables
    Array memberGroups = null;

    Function function = unit.entry(entryOf.Public, "getObjectGroupsForObject(String, String, String, String, String, String)");

    try
    {
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP", 0, "OBJECT_GROUP", "");

      if (function.isTracing(classOf.Detail))
        function.print("Retrieving groups for objid ("+objectId+"), type"+"("+objectType+")");

      //add the object id and type to the constraints.
      PropertySet groupConstraints = new PropertySet();
      groupConstraints.putProperty("-1020", objectId);
      groupConstraints.putProperty("-1021", objectType);
      // The group-type constraint is added only when the object itself is a group. objectType must
      // be non-null or this line throws.
      if(objectType.equals("OBJECT_GROUP"))
        groupConstraints.putProperty("OBJECT_GROUP_TYPE", groupType);

      // If we want to get common groups of two objects
      if ((matchingId != null) && (matchingType != null))
      {
        PropertySet matchingConstraints = new PropertySet();
        matchingConstraints.putProperty("-1020", matchingId);
        matchingConstraints.putProperty("-1021", matchingType);
        if(matchingType.equals("OBJECT_GROUP"))
          matchingConstraints.putProperty("OBJECT_GROUP_TYPE", matchingGroupType);
        groupConstraints.putProperty("-4051", matchingConstraints);
      }

      //get generic group properties.
      Array returnProperties = ObjectGroup.getGenericProperties();
      // This adds "-1059" to the Array returned by getGenericProperties. If that call returns a
      // shared Array, the added name persists for later callers.
      returnProperties.add("-1059"); 
      groupConstraints.putProperty("-2007", returnProperties);

      request.addConstraints(groupConstraints);

      request.execute();
      memberGroups = (Array)request.getResult();

      if (function.isTracing(classOf.Detail))
        function.print("groups retrieved from the server: " + memberGroups);

      request.cleanup();
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to retrieve groups objid ("+objectId+"), type"+"("+objectType+")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }

    PBasedList results = null;
    if(memberGroups != null)
    {
      // Create the ObjectGroup objects from the PropertyGroup objects.
      results = new PBasedList();

      for(int i = 0; i < memberGroups.size(); i++)
      {
        PropertySet group = (PropertySet)memberGroups.at(i);
        ObjectGroup tempGroup = ObjectGroupManager.createObjectGroup(ObjectGroup.getGenericProperties(), group);

        // "-1059" is not a generic property, so it is copied onto each group separately after the
        // group is built.
        tempGroup.putProperty("-1059", (Integer)group.getProperty("-1059"));
        results.add(tempGroup);
      }
    }
    else
      results = new PBasedList();

    return (PBasedList)function.exitFunction(results);

  } //********************** end of getObjectGroupsForObject ******************************/

  /**
   <B>ObjectGroupManager.getDistributionsForObject</B> gets the objects and objectGroups which the 
   passed in objectId and objectType. The Array of objects returned can be empty.
   this is a convenience call to 
   ObjectGroupManager.getDistributionsForObject(objectId, objectType, groupType, false)
   <P>
   @param string objectId
   @param string objectType
   @param string groupType
   <P>
   @return  - An returnArray of objects which are direct distributions of the passed objectId
              as well as objects which are indirect distributions of the passed objectId. Indirect
              distributions appear at the end of the Array.
             An returnArray of length 0 if the passed objectId and objectType are not distributions
             if any other objects
  */
  public static Array getDistributionsForObject(
      String objectId, 
      String objectType,
      String groupType)
  {
    return getDistributionsForObject(objectId, objectType, groupType, false);
  } //********************** end of getDistributionsForObject ******************************/

  /**
   <B>ObjectGroupManager.getDistributionsForObject</B> gets the objects and objectGroups which the 
   passed in objectId and objectType. The Array of objects returned can be empty.
   @param string objectId
   @param string objectType
   @param string groupType
   @boolean directOnly - Only return the direct distributions for the object
   <P>
   @return  - An returnArray of objects which are direct distributions of the passed objectId
              as well as objects which are indirect distributions of the passed objectId. Indirect
              distributions appear at the end of the Array.
             An returnArray of length 0 if the passed objectId and objectType are not distributions
             if any other objects
  */
  public static Array getDistributionsForObject(
      String objectId, 
      String objectType,
      String groupType,
      boolean directOnly)
  {
    //Working variables
    PropertySet distPropSet = null;

    Function function = unit.entry(entryOf.Public, "getDistributionsForObject(String, String, String)");

    try
    {
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP", 0, "DISTRIBUTIONS", "");

      if (function.isTracing(classOf.Detail))
        function.print("Retrieving groups for objid ("+objectId+"), type"+"("+objectType+")");

      //add the object id and type to the constraints.
      PropertySet groupConstraints = new PropertySet();
      groupConstraints.putProperty("-1020", objectId);
      groupConstraints.putProperty("-1021", objectType);
      if(objectType.equals("OBJECT_GROUP"))
        groupConstraints.putProperty("OBJECT_GROUP_TYPE", groupType);

      //get generic group properties.
      Array returnProperties = ObjectGroup.getGenericProperties();
      groupConstraints.putProperty("-2007", returnProperties);

      request.addConstraints(groupConstraints);

      request.execute();
      distPropSet = (PropertySet)request.getResult();

      if (function.isTracing(classOf.Detail))
        function.print("distributions retrieved from the server: " + distPropSet);

      request.cleanup();
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to retrieve distributions for objid ("+objectId+"), type"+"("+objectType+")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }

    Array returnArray = null;
    // A failed or empty request gives an empty Array rather than null, as the javadoc promises.
    if(distPropSet != null)
    {
      // We will create a list of PBasedModels and sort out the 
      // indirect distributions by appending to the end of the return array.
      returnArray = new Array();
      Array tempDirectArray = (Array)distPropSet.getProperty("DIRECT_DISTRIBUTIONS");
      Array tempIndirectArray = (Array)distPropSet.getProperty("INDIRECT_DISTRIBUTIONS");

      if(tempDirectArray != null)
      {
        for(int i = 0; i < tempDirectArray.size(); i++)
        {
          PropertySet element = (PropertySet)tempDirectArray.at(i);
          String elType =(String)element.getProperty("-1021");

          // Create the element
          PBasedModel elementModel = null;
          // Group elements are built with the generic property names. Any other type becomes a
          // plain PBasedModel with an empty subtype when "-1022" is absent.
          if(elType.equals("OBJECT_GROUP"))
            elementModel = createObjectGroup(ObjectGroup.getGenericProperties(), element);
          else
          {
            String elId = (String)element.getProperty("-1020");
            String elSubType = (String)element.getProperty("-1022", "");

            elementModel = new PBasedModel(elId, elType, elSubType);
          }

          // Each direct element starts as direct only. IS_INDIRECT may later be switched to true
          // by the indirect pass.
          elementModel.putProperty("IS_DIRECT", true);
          elementModel.putProperty("IS_INDIRECT", false);
          
          // Check for distribution ID
          Object distName = element.getProperty("-1032");
          if (distName != null)
            elementModel.putProperty("-1032", distName);
            
          //Check to see if the maintenanceFlag is available
          elementModel.putProperty("-1130", element.getProperty("-1130", Boolean.FALSE));

          // Add element to return array
          returnArray.add(elementModel);
        }
      }

      // Indirect elements are appended only after every direct element, which keeps direct
      // distributions at the front of the returned Array. directOnly skips this whole pass.
      if((!directOnly) && (tempIndirectArray != null))
      {
        for(int i = 0; i < tempIndirectArray.size(); i++)
        {
          PropertySet element = (PropertySet)tempIndirectArray.at(i);
          String elType =(String)element.getProperty("-1021");

          // Create the element
          PBasedModel elementModel = null;
          if(elType.equals("OBJECT_GROUP"))
            elementModel = createObjectGroup(ObjectGroup.getGenericProperties(), element);
          else
          {
            String elId = (String)element.getProperty("-1020");
            String elSubType = (String)element.getProperty("-1022", "");
            elementModel = new PBasedModel(elId, elType, elSubType);
          }

          // Check for distribution ID
          Object distName = element.getProperty("-1032");
          if (distName != null)
            elementModel.putProperty("-1032", distName);
            
          //Check to see if the maintenanceFlag is available
          elementModel.putProperty("-1130", element.getProperty("-1130", Boolean.FALSE));

          // See if the element is already in the returnArray of direct distributions, if it is
          // then we do not add it.
          // We only want to add the element if it is not already in returnArray.
          int index = returnArray.indexOf(elementModel);
          if(index == -1)
          {
            // Add element to return array
            elementModel.putProperty("IS_DIRECT", false);
            elementModel.putProperty("IS_INDIRECT", true);
            returnArray.add(elementModel);
          }
          else 
          {
            // The model was found at the index position and it is already marked
            // as a direct models so mark it as an indirect model as well.
            ((PBasedModel)returnArray.at(index)).putProperty("IS_INDIRECT", true);
          }
        }
      }

    }
    else
      returnArray = new Array();

    return (Array)function.exitFunction(returnArray);
  } //********************** end of getDistributionsForObject ******************************/

  /**
    <B>ObjectGroupManager.updateObjectGroup</B> updates an ObjectGroup of the type identified by the 
    lookupClassName, the desired group to be updated is specified by the objectGroup parameter.
    <P>
    @param lookupClassName - Name of the static class that will do the request.
    @param objectGroup - ObjectGroup to be updated.
    <P>
    @return true if the group was updated otherwise false.
  */
  public static boolean updateObjectGroup(
      String lookupClassName,
      ObjectGroup objectGroup)
  {
    //Working variables
    Method currentMethod = null;
    Class c = null;
    // result starts as TRUE, so a helper class that loads but returns nothing changes nothing.
    // Only exceptions below set false.
    Boolean result = Boolean.TRUE;

    Function function = unit.entry(entryOf.Public, "updateObjectGroup(String, ObjectGroup)");

    try
    {
      c = Class.forName(lookupClassName);
      if (c != null)
      {
        currentMethod = c.getMethod("updateObjectGroup", new Class[] {candle.fw.model.ObjectGroup.class});
        Object[] args = new Object[] {objectGroup};
        if (currentMethod != null)
        {
          result = (Boolean)currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load class '" + lookupClassName + "'");
        
      //Invoke default with no specific properties to just update the base group info.
      result = new Boolean(updateObjectGroup((String[])null, objectGroup));
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method '" + lookupClassName + "'");

      //Check to see if specific properties have been defined, and invoke with those specific
      //properties if they have.

      try
      {
        Field myField = c.getField("specificProperties");
        if (myField != null)
        {
          //Found specific properties definition for this group type, use it.
          String[] specificProperties = (String[])myField.get(myField);
          result = new Boolean(updateObjectGroup(specificProperties, objectGroup));
        }
      }
      catch(NoSuchFieldException nsfe)
      {
        if (function.isTracing(classOf.Detail))
          function.print("NoSuchFieldException: Could not find field specificProperties in'" + lookupClassName + "'");

          //Looks like we have to invoke by default, without specific properties
          result = new Boolean(updateObjectGroup((String[])null, objectGroup));
      }
      catch(Exception se)
      {
          result = Boolean.FALSE;
          if (function.isTracing(classOf.Detail))
          {
            function.print("Exception: " + "Could not get field specificProperties from modelhelper class '" + lookupClassName + "'");
            function.print(se, true);
          }
      }
    }
    catch (Exception e)
    {
      result = Boolean.FALSE;
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: " + "Could not invoke method from modelhelper class '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    return function.exitFunction(result.booleanValue());
  } //************************** end of updateObjectGroup ****************************/

  /**
    <B>ObjectGroupManager.updateObjectGroup</B> updates an ObjectGroup specified by the objectGroup
    parameter. Only the members defined in namesArray (if the properties have values) will be udpdated!
    <P>
    @param namesArray - Array of strings which will identify the type and order of properties
                        used in the update.
    @param objectGroup - ObjectGroup to be updated.
    <P>
    @return true if the group was udpated otherwise false.
  */
  public static boolean updateObjectGroup(
      String[] namesArray,
      ObjectGroup objectGroup)
  {
    //Working variables
    Boolean result = Boolean.TRUE;

    Function function = unit.entry(entryOf.Public, "updateObjectGroup(String[],ObjectGroup)");

    // Combine generic properties with properties passed into method.
    Array totalProperties = ObjectGroup.getGenericProperties(); 

    if(totalProperties == null && namesArray != null)
      totalProperties = new Array();
    
    if(namesArray != null)
    {
      //add the property names to the array of property names from the method.
      for(int i=0; i < namesArray.length; i++)
        totalProperties.add(namesArray[i]);
    }

    try
    {
      // Only non-null values are written into "-2004". A property cannot be cleared to null
      // through this update.
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP", 1, "OBJECT_GROUP", objectGroup.getId());

      PropertySet groupProperties = new PropertySet();

      // If we are specifying certain properties, only fill out fields with a corresponding
      // property defined in ObjectGroup.getGenericProperties().
      if (totalProperties != null)
      {
        // Check the values of the properties passed in and set all those that are not null
        // into groupProperties
        for(int i = 0; i < totalProperties.size(); i++)
        {
          String key = (String)totalProperties.at(i);
          Object keysValue= objectGroup.getProperty(key);
          if(keysValue != null) // add the constraint if it has a value.
          {
            groupProperties.putProperty(key, keysValue); 
          }
        }
      }
      request.putProperty("-2004", groupProperties);

      if (function.isTracing(classOf.Detail))
        function.print("Updating group for id(" + objectGroup.getId() + ") and type(" + objectGroup.getType() + ")");

      request.execute();

      request.cleanup();
    }
    catch (RequestException rex)
    {
      result = Boolean.FALSE;
      PropertySet tempProps = (PropertySet)rex.getProperties();
      String errorCode = (String) tempProps.getProperty("-2105");
      // Any RequestException ends with a false result, but the message handling here assumes the
      // exception carries properties and a "-2105" error code that is a key in msgBundle.
      String intTempl = msgBundle.getString(errorCode);
      Object[] params = new Object[1];
      params[0] = tempProps.getProperty("MEMBER_OBJECT_ID");

      // For an ineligible-member error the "MEMBERS" array replaces the single "MEMBER_OBJECT_ID"
      // argument. One member uses the singular template; two or more are joined with ", ", for
      // example "a, b, c", and use the plural template.
      if(errorCode.equals("OBJECT_GROUP_MEMBER_INELIGIBLE"))
      {
        // Check for the number of members that are contained in the message.
        Array members = (Array)tempProps.getProperty("MEMBERS");
        int memSize = members.size();
        if(memSize > 1)
        {
          StringBuffer memberIds = new StringBuffer();
          for(int j = 0; j < memSize; j++)
          {
            memberIds.append(members.at(j));
            if(j < (memSize - 1))
              memberIds.append(", ");
          }

          params = new Object[1];
          params[0] = memberIds.toString();

          // Use the plural form of the message.
          intTempl = msgBundle.getString("OBJECT_GROUP_MEMBERS_INELIGIBLE");       
        }
        else
        {
          params = new Object[1];
          // This branch is also taken when memSize is 0. In that case at(0) reads past the end of
          // the member array.
          params[0] = members.at(0);
        }
      }

      // The formatted text is kept in the shared static errorProps so callers can read it through
      // getErrorProps after a false return. Each failure overwrites the entries left by the
      // previous one.
      String faultstring = FixMessageFormat.format(intTempl, params);

      errorProps.putProperty("ERROR_TITLE", bundle.getString("KFWa0001"));
      errorProps.putProperty("-2102", faultstring);

      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to update group for id("+objectGroup.getId()+") and type("+objectGroup.getType()+")");
        function.print("EXCEPTION: " + rex.toString());
        function.print(rex, true);
      }
    }
    catch (Exception e)
    {
      result = Boolean.FALSE;
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to update group for id("+objectGroup.getId()+") and type("+objectGroup.getType()+")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }

    return function.exitFunction(result.booleanValue());
  } //********************** end of updateObjectGroup ********************************/

  /*
   * Asks the lookup class whether objects exist for the given affinity.
   */
  public static boolean objectsExist(String lookupClassName, String aff)
  {
    //Working variables
    Method currentMethod = null;
    Class c = null;
    // Every failure path leaves the FALSE default, so an unloadable helper reads as no objects
    // existing.
    Boolean result = Boolean.FALSE;

    Function function = unit.entry(entryOf.Public, "objectsExist(String, aff)");

    try
    {
      c = Class.forName(lookupClassName);
      if (c != null)
      {
        currentMethod = c.getMethod("objectsExist", new Class[] {String.class});
        Object[] args = new Object[] {aff};
        if (currentMethod != null)
        {
          result = (Boolean)currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load class '" + lookupClassName + "'");
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method '" + lookupClassName + "'");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (function.isTracing(classOf.Detail))
        function.print("Exception: " + "Could not invoke method from lookup class '" + lookupClassName + "'");
    }

    return function.exitFunction(result.booleanValue());
  } //************************** end of objectsExist ****************************/

  /**
   * Builds a group from a server PropertySet. Id, subtype (defaulting to ""), and
   * OBJECT_GROUP_TYPE are always taken, and the other names are copied only when non-null. A null
   * namesArray gives just the base group.
   */
  public static ObjectGroup createObjectGroup(Array namesArray, PropertySet objectGroupChanges)
  {
    //Working properties
    String objectId = null;
    String objectGroupType = null;
    String objectGroupSubType = "";

    //Get the basic object group properties
    objectId = (String)objectGroupChanges.getProperty("-1020");
    objectGroupSubType = (String)objectGroupChanges.getProperty("-1022", "");
    objectGroupType = (String)objectGroupChanges.getProperty("OBJECT_GROUP_TYPE");

    //build base object group
    ObjectGroup og = new ObjectGroup(objectId, objectGroupType, objectGroupSubType);

    //add other properties
    if(namesArray != null)
    {
      for (int i=0; i < namesArray.size(); i++)
      {
        String p = (String) namesArray.at(i);
        Object prop = objectGroupChanges.getProperty(p);
        if (prop != null)
          og.putProperty(p, prop);
      }
    }
    return og;
  }

  /**
    This method is used to load objects groups into a PBasedTree.
    <P>
    @param namesArray - Not used; the generic object group properties are returned.
    @param groupType - The object group type supported.
    @param container - A container to hold the retrived data. can be a PBasedTree, PBasedList, 
                       or OderedModel.
    @param parent - parent node.
  */
  public static void addObjectGroupsForType(
      String[] namesArray, 
      String groupType,
      Object container, 
      PBasedModel parent)
  {
    //Working variables
    Array result = null;
    ObjectGroup newGroup = null;

    Function function = unit.entry(entryOf.Public, "addObjectGroupsForType(String[],String,Object,PBasedModel)");

    // Use the generic properties as the returned properties.
    Array totalProperties = ObjectGroup.getGenericProperties();

    try
    {
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP",
          0,"OBJECT_GROUP", "");

      if (function.isTracing(classOf.Detail))
        function.print("Retrieving groups for type(" + groupType + ")");

      //add the object group type to the constraints.
      PropertySet groupConstraints = new PropertySet();
      groupConstraints.putProperty("OBJECT_GROUP_TYPE", groupType);

      if(totalProperties != null)
        groupConstraints.putProperty("-2007", totalProperties);

      request.addConstraints(groupConstraints);

      request.execute();
      result = (Array)request.getResult();

      if (function.isTracing(classOf.Detail))
        function.print("groups retrieved from the server: " + result);

      request.cleanup();
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to retrieve groups for type(" + groupType + ")");
        function.print("EXCEPTION: " + e.toString());
      }
    }

    if(result != null)
    {
      for(int i = 0; i < result.size(); i++)
      {
        PropertySet group = (PropertySet)result.at(i);
        newGroup = createObjectGroup(totalProperties, group);
        // A null container or an unsupported container type drops the retrieved groups silently.
        // Trees insert the group sorted case-insensitively by DISPLAY_NAME under parent.
        if(container != null)
        {
          if(container instanceof PBasedTree)
            ((PBasedTree)container).addEdge(parent, newGroup, null, ignoreCase,
                PBasedGraph.TO_NODE, "DISPLAY_NAME");
          else if(container instanceof PBasedList)
            ((PBasedList)container).add(newGroup);
          else if(container instanceof OrderedModel)
            ((OrderedModel)container).add(newGroup);
        }
      }
    }
    else
    {
      // This model is built and never used. With no result, nothing is added to the container.
      OrderedModel returnModel = new OrderedModel();
    }

    function.exit();
  } //********************* end of addObjectGroupsForType *************************************/

  /**
    This method is used to retrieve an array of objects of type groupType.
    <P>
    @param namesArray - Not used; the generic object group properties are returned.
    @param groupType - The object group type supported.
    <P>
    @return An Array of PropertySets representing the objects of type groupType in the server or null.
  */
  public static Array getObjectGroupsForType(
      String[] namesArray, 
      String groupType)
  {
    //Working variables
    Array result = null;

    // The trace entry name matches addObjectGroupsForType, so traces of this method appear under
    // that name.
    Function function = unit.entry(entryOf.Public, "addObjectGroupsForType(String[],String,Object,PBasedModel)");

    // Use the generic properties as the returned properties.
    Array totalProperties = ObjectGroup.getGenericProperties();

    try
    {
      PBasedRequest request = RequestFactory.makeRequest("OBJECT_GROUP",
          0,"OBJECT_GROUP", "");

      if (function.isTracing(classOf.Detail))
        function.print("Retrieving groups for type(" + groupType + ")");

      //add the object group type to the constraints.
      PropertySet groupConstraints = new PropertySet();
      groupConstraints.putProperty("OBJECT_GROUP_TYPE", groupType);
      if(totalProperties != null)
        groupConstraints.putProperty("-2007", totalProperties);

      request.addConstraints(groupConstraints);

      request.execute();
      result = (Array)request.getResult();

      if (function.isTracing(classOf.Detail))
        function.print("groups retrieved from the server: " + result);

      request.cleanup();
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("EXCEPTION: "+"Failed to retrieve groups for type(" + groupType + ")");
        function.print("EXCEPTION: " + e.toString());
        function.print(e, true);
      }
    }

    // Unlike the add variant, a failed request returns null here rather than an empty result.
    return (Array)function.exitFunction(result);
  } //********************* end of getObjectGroupsForType *************************************/

  /////////////////////// OBJECT GROUP UTILITY METHODS ////////////////////////////////////////

  /**
    This method is used to load objects groups into a PBasedTree.
    <P>
    @param namesArray - OrderedModel passed on to the modelHelper class.
    @param groupType - The object group type supported.
    @param container - A container to hold the retrived data. can be a PBasedTree, PBasedList, 
                       or OrderedModel.
    @param parent - parent node.
  */
  public static void addObjectGroupsForType(
      OrderedModel namesArray, 
      String lookupClassName,     // fully qualified class name
      String groupType,
      String conversionKey,
      boolean excludeEmpty,
      Object container,
      PBasedModel parent)
  {
    //Working variables
    Class c = null;
    Method currentMethod = null;

    Function function = unit.entry(entryOf.Public, "addObjectGroupsForType(OrderedModel,String,String,String,boolean,PBasedContainer,PBasedModel)");

    try
    {
      c = Class.forName(lookupClassName);
      if (c != null)
      {
        // The helper receives conversionKey in place of groupType. groupType is only used by the
        // fallbacks below.
        currentMethod = c.getMethod("addObjectGroupsForType", new Class[] {OrderedModel.class, String.class, 
                                                                      Boolean.class, Object.class, PBasedModel.class});
        Object[] args = new Object[] {namesArray, conversionKey, new Boolean(excludeEmpty), container, parent};
        if (currentMethod != null)
        {
          currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("ClassNotFoundException: Could not load modelHelper class '" + lookupClassName + "'");

      //Last-ditch effort, we'll just call this without the modelHelper class and see if we get anything.
      addObjectGroupsForType((String[])null,groupType, container, parent);
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
        function.print("NoSuchMethodException: Could not find method 'getObjectGroupsForType'");

      try
      {
        Field myField = c.getField("specificProperties");
        if (myField != null)
        {
          //Found specific properties definition for this group type, use it.
          String[] specificProperties = (String[])myField.get(myField);
          addObjectGroupsForType(specificProperties, groupType, container, parent);
        }
      }
      catch(NoSuchFieldException nsfe)
      {
        if (function.isTracing(classOf.Detail))
          function.print("NoSuchFieldException: Could not find field specificProperties in'" + lookupClassName + "'");

          //Looks like we have to invoke by default, without specific properties
          addObjectGroupsForType((String[])null,groupType, container, parent);
      }
      catch(Exception se)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print("Exception: " + "Could not get field specificProperties from modelhelper class '" + lookupClassName + "'");
          function.print(se, true);
        }
      }
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: " + "Could not invoke getObjectGroupsForType method from modelHelper '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    function.exit();
  } //********************* end of addObjectGroupsForType *************************************/

  /**
    This method is used to load objects groups into a PBasedTree for an affinity type.
    <P>
    @param namesArray - OrderedModel passed on to the modelHelper class.
    @param groupType - The object group type supported.
    @param container - A container to hold the retrived data. can be a PBasedTree, PBasedList, 
                       or OderedModel.
    @param parent - parent node.
  */
  public static void addObjectGroupsForAffinity(
      OrderedModel namesArray, 
      String lookupClassName,     // fully qualified class name
      String groupType,
      String conversionKey,
      boolean excludeEmpty,
      Object container,
      PBasedModel parent)
  {
    //Working variables
    Method currentMethod = null;

    Function function = unit.entry(entryOf.Public, "addObjectGroupsForAffinity(OrderedModel,String,String,String,boolean,Object,PBasedModel)");

    try
    {
      Class c = Class.forName(lookupClassName);
      if (c != null)
      {
        // The affinity loaders have no fallback. A missing class or method only traces, and the
        // container is left unchanged.
        currentMethod = c.getMethod("addObjectGroupsForAffinity", new Class[] {OrderedModel.class, String.class, 
                                                                        Boolean.class, Object.class, PBasedModel.class});
        Object[] args = new Object[] {namesArray, conversionKey, new Boolean(excludeEmpty), container, parent};
        if (currentMethod != null)
        {
          currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("ClassNotFoundException: Could not load modelHelper class '" + lookupClassName + "'");
        function.print(ex, true);
      }
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("NoSuchMethodException: Could not find method 'getObjectGroupsForAffinity'");
        function.print(ex, true);
      }
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: Could not invoke getObjectGroupsForAffinity method from modelHelper '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    function.exit();
  } //********************* end of addObjectGroupsForAffinity *************************************/

  /**
    This method is used to load all of the appropriate objects for a given Affinity.
    <P>
    @param namesArray - OrderedModel passed on to the modelHelper class.
    @param groupType - The object group type supported.
    @param container - A container to hold the retrived data. can be a PBasedTree, PBasedList, 
                       or OderedModel.
    @param parent - parent node.
  */
  public static void addObjectsForAffinity(
      OrderedModel namesArray, 
      String lookupClassName,
      String groupType,
      String groupId,
      String conversionKey,
      boolean excludeEmpty,
      Object container,
      PBasedModel parent)
  {
    //Working variables
    Method currentMethod = null;

    Function function = unit.entry(entryOf.Public, "addObjectsForAffinity(OrderedModel,String,String,String,String,boolean,Object,PBasedModel)");

    try
    {
      Class c = Class.forName(lookupClassName);
      if (c != null)
      {
        currentMethod = c.getMethod("addObjectsForAffinity", new Class[] {OrderedModel.class, 
                                                                          String.class, String.class, String.class,
                                                                          Boolean.class, Object.class, PBasedModel.class});
        Object[] args = new Object[] {namesArray, groupType, groupId, conversionKey, new Boolean(excludeEmpty), container, parent};
        if (currentMethod != null)
        {
          currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("ClassNotFoundException: Could not load modelHelper class '" + lookupClassName + "'");
        function.print(ex, true);
      }
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("NoSuchMethodException: Could not find method 'getObjectsForAffinity'");
        function.print(ex, true);
      }
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: Could not invoke getObjectsForAffinity method from modelHelper '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    function.exit();
  } //********************* end of addObjectsForAffinity *************************************/

  /**
    This method is used to load all of the appropriate objects for a given object type.
    <P>
    @param namesArray - OrderedModel passed on to the modelHelper class.
    @param groupType - The object group type supported.
    @param container - A container to hold the retrived data. can be a PBasedTree, PBasedList, 
                       or OderedModel.
    @param parent - parent node.
  */
  public static void addObjectsForType(
      OrderedModel namesArray, 
      String lookupClassName,
      String groupType,
      String conversionKey,
      boolean excludeEmpty,
      Object container,
      PBasedModel parent)
  {
    //Working variables
    Method currentMethod = null;

    Function function = unit.entry(entryOf.Public, "addObjectsForType(OrderedModel,String,String,String,boolean,Object,PBasedModel)");

    try
    {
      Class c = Class.forName(lookupClassName);
      if (c != null)
      {
        currentMethod = c.getMethod("addObjectsForType", new Class[] {OrderedModel.class,
                                                                      String.class, String.class,
                                                                      Boolean.class, Object.class, PBasedModel.class});
        // conversionKey comes before groupType here, unlike addObjectsForAffinity where groupType
        // and groupId come first. The helper's String parameters must follow this order.
        Object[] args = new Object[] {namesArray, conversionKey, groupType, new Boolean(excludeEmpty), container, parent};
        if (currentMethod != null)
        {
          currentMethod.invoke(null, args);
        }
      }
    }
    catch(ClassNotFoundException ex)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("ClassNotFoundException: Could not load modelHelper class '" + lookupClassName + "'");
        function.print(ex, true);
      }
    }
    catch(NoSuchMethodException ex)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("NoSuchMethodException: Could not find method 'addObjectsForType'");
        function.print(ex, true);
      }
    }
    catch (Exception e)
    {
      if (function.isTracing(classOf.Detail))
      {
        function.print("Exception: Could not invoke addObjectsForType method from modelHelper '" + lookupClassName + "'");
        function.print(e, true);
      }
    }

    function.exit();
  } //********************* end of addObjectsForType *************************************/
  
  /**
   * This is a less-than ordering by DISPLAY_NAME and is case-sensitive, unlike ignoreCase. Any
   * pair that is not two PBasedModels compares as not-less, and a null DISPLAY_NAME throws.
   */
  public static class ObjectGroupPredicate implements BinaryPredicate
  {
    public boolean execute(Object o1, Object o2)
    {
      // Will be used for sorting
      if(o1 instanceof PBasedModel && o2 instanceof PBasedModel)
        return ((String)((PBasedModel)o1).getProperty("DISPLAY_NAME")).compareTo((String)((PBasedModel)o2).getProperty("DISPLAY_NAME")) < 0;
      else
        return false;
    }
  }

  /**
   * Returns the shared error set last filled by a failed updateObjectGroup. It is the same
   * instance each time and is never cleared.
   */
  public static PropertySet getErrorProps()
  {
    return errorProps;
  }
} //****************** end public class ObjectGroupManager **************************************/

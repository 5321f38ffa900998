package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of the object types: the kinds of objects the client shows (the
 * nodes of the navigator, the rows of views, ...). Object types come in
 * packages loaded from the server (request OBJECTTYPE/0/PACKAGE/&lt;package
 * name pattern&gt;). A type definition holds "-1020" its name, "-1022" its
 * display name, "-3000" its icon, "PROPERTIES" the descriptors of its
 * properties (each with "-1022" a label and "ACCESSOR" an accessor class),
 * "ACTIONS" the actions offered on such objects (each with "-1020" a name,
 * "-1022" a label, "HANDLER" the class of its ActionHandlerAdapter and
 * "ARGUMENTS" its arguments) and "GROUPABLE_OBJECT" how such objects are
 * grouped in object groups.
 */
public class ObjectTypeMgr
{
    static Unit unit = new Unit("ObjectTypeMgr", "candle.fw.pres", "1.0");

    /** The package of the portal's own object types. */
    public static final String BASE_PACKAGE = "kfw";

    /** The object types, by type name. */
    private static final Hashtable objectTypes = new Hashtable();

    /** The packages loaded, by package id. */
    private static final Hashtable packages = new Hashtable();

    /** The names of the packages the client knows; the value tells whether it is loaded. */
    private static final PropertySet packageNames = new PropertySet();

    /** The next action id used for object actions in a popup menu. */
    private static int nextActionId = 20000;

    static
    {
        // The portal's package is listed from the start but marked as not loaded until a package
        // of it is registered.
        packageNames.putProperty(BASE_PACKAGE, Boolean.FALSE);
    }

    private ObjectTypeMgr()
    {
    }

    /*=========================================================================
     * packages
     *=======================================================================*/

    /**
     * @return The names of the object type packages the client knows, each
     *         with whether it has been loaded.
     */
    public static PropertySet getPackages()
    {
        // This is the live set, not a copy, so later loads show up in it.
        return packageNames;
    }

    /**
     * Loads the object type packages whose names start with one of the
     * patterns (for example "kfw.") from the server, and registers their
     * object types.
     * @return The packages loaded, each with "-1020" its id and "-1024" its version.
     */
    public static Array getObjectTypePackages(String[] patterns)
    {
        Function f = unit.entry(entryOf.Public, "getObjectTypePackages(String[])");
        Array result = new Array();
        // Each pattern is a request of its own. A failing one is traced and the others still load.
        // A null array loads nothing and returns an empty Array.
        for (int i = 0; patterns != null && i < patterns.length; i++)
        {
            PBasedRequest request = null;
            try
            {
                request = RequestFactory.makeRequest("OBJECTTYPE", 0, "PACKAGE", patterns[i]);
                request.execute();
                Object reply = request.getResult();
                if (reply instanceof Sequence)
                {
                    for (Enumeration e = ((Sequence) reply).elements(); e.hasMoreElements();)
                    {
                        Object pkg = e.nextElement();
                        if (pkg instanceof PBased)
                        {
                            registerPackage((PBased) pkg);
                            result.add(pkg);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: object type packages " + patterns[i] + " not loaded: " + ex);
            }
            finally
            {
                // The request is cleaned up whether or not it succeeded.
                if (request != null)
                    request.cleanup();
            }
        }
        return (Array) f.exitFunction(result);
    }

    /**
     * Registers a package and its object types ("OBJECT_TYPES"), and runs its
     * client initializer ("INITIALIZER").
     */
    private static void registerPackage(PBased pkg)
    {
        Function f = unit.entry(entryOf.Private, "registerPackage(PBased)");
        Object id = pkg.getProperty("-1020");
        // A package without an id is dropped whole: it is not recorded, not initialized, and its
        // types are not registered.
        if (id == null)
        {
            f.exit();
            return;
        }
        packages.put(id, pkg);
        String name = id.toString();
        int dot = name.indexOf('.');
        // Only the part before the first dot marks the package name as loaded, e.g. id "kfw.core"
        // sets "kfw" to TRUE. A name starting with a dot is used whole.
        packageNames.putProperty(dot > 0 ? name.substring(0, dot) : name, Boolean.TRUE);
        // A package with client code names the class whose static initializer() sets it up.
        Object initializer = pkg.getProperty("INITIALIZER");
        if (initializer != null)
        {
            try
            {
                // The class must have a public static no-argument initializer(). It runs before
                // the package's types are registered, and a failure there is traced without
                // stopping the registration.
                Class.forName(initializer.toString()).getMethod("initializer").invoke(null);
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: package " + name + " not initialized: " + e);
            }
        }
        Object types = pkg.getProperty("OBJECT_TYPES");
        if (types instanceof Sequence)
        {
            for (Enumeration e = ((Sequence) types).elements(); e.hasMoreElements();)
            {
                Object type = e.nextElement();
                // A type registered under a name already known replaces the earlier one. Types
                // without a "-1020" are skipped.
                if (type instanceof PropertySet && ((PropertySet) type).getProperty("-1020") != null)
                    objectTypes.put(((PropertySet) type).getProperty("-1020").toString(), type);
            }
        }
        f.exit();
    }

    /*=========================================================================
     * object types
     *=======================================================================*/

    /**
     * @return The definition of the named object type, or null. A name
     *         without a package is looked up in the portal's package too.
     */
    public static PropertySet getObjectType(String typeName)
    {
        if (typeName == null)
            return null;
        PropertySet type = (PropertySet) objectTypes.get(typeName);
        // The fallback applies only to names with no dot, e.g. "Folder" is looked up as
        // "kfw.Folder" when no "Folder" is registered.
        if (type == null && typeName.indexOf('.') < 0)
            type = (PropertySet) objectTypes.get(BASE_PACKAGE + "." + typeName);
        return type;
    }

    /** @return The definition of the object type of the object, or null. */
    public static PropertySet getObjectType(Typed object)
    {
        return (object == null) ? null : getObjectType(object.getType());
    }

    /**
     * Returns a property of an object: its own value, else the value its
     * object type defines, else for a name "PREFIX.rest" the value the
     * accessor of the type's descriptor PREFIX reads. An icon ("-3000") named by its resource id is
     * returned as the image.
     */
    public static Object getProperty(Typed object, String key)
    {
        if (object == null || key == null)
            return null;
        Object value = null;
        if (object instanceof PBased)
            value = ((PBased) object).getProperty(key);
        if (value == null)
        {
            PropertySet type = getObjectType(object);
            if (type != null)
                value = type.getProperty(key);
        }
        // The accessor is asked only when neither the object nor its type holds the key, and only
        // for a key with a dot after its first character. It receives the whole key, not just the
        // rest.
        if (value == null && key.indexOf('.') > 0)
        {
            // A name "PREFIX.rest" (a link symbol "PBASED.name") is read by the accessor of the
            // type's descriptor named by its prefix.
            Pair info = getAccessorInfo(getObjectType(object), key.substring(0, key.indexOf('.')));
            if (info != null)
                value = getAccessor((PBased) info.first).getValue((PBased) info.first, key, object);
        }
        // This applies whichever of the three sources gave the value. When no image is found, the
        // name stays the value.
        if ("-3000".equals(key) && value instanceof String)
        {
            try
            {
                Image image = ResImage.getImage((String) value);
                if (image != null)
                    value = image;
            }
            catch (Exception e)
            {
                // no image under that name: the name itself is returned
            }
        }
        return value;
    }

    /**
     * Sets a property of an object, as a workspace's property assigns do. A
     * text value takes the type of the value the property had (number or
     * boolean); an adapter shows the change.
     */
    public static void setProperty(Typed object, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "setProperty(Typed,String,Object)");
        if (!(object instanceof MutablePBased) || key == null)
        {
            f.exit();
            return;
        }
        MutablePBased target = (MutablePBased) object;
        Object old = target.getProperty(key);
        Object v = value;
        // A text is converted only when the old value is a non-text of one of the listed types;
        // any other type, or no old value, stores the text as given.
        if (value instanceof String && old != null && !(old instanceof String))
        {
            String s = ((String) value).trim();
            try
            {
                if (old instanceof Integer)
                    v = Integer.valueOf(s);
                else if (old instanceof Long)
                    v = Long.valueOf(s);
                else if (old instanceof Double)
                    v = Double.valueOf(s);
                else if (old instanceof Boolean)
                    v = Boolean.valueOf(s);
            }
            catch (NumberFormatException e)
            {
                // The untrimmed text is then stored, as for the types not listed.
                if (f.isTracing(classOf.Error))
                    f.print("Value <" + s + "> does not fit property " + key + "; kept as text");
            }
        }
        target.putProperty(key, v);
        // The component is updated only after the value is stored, so it shows the new state.
        if (target instanceof Adapter)
            ((Adapter) target).updateComponentFromState();
        f.exit();
    }

    /**
     * Adds an object and its properties to a property tree (the symbols
     * offered for an object, for example by the link wizard): a node for the
     * object below the parent, and below it, for each property its object
     * type describes ("PROPERTIES") that the filter accepts, the nodes the
     * property's accessor makes. An object whose type describes no properties
     * gets a node for each of its own properties.
     * @param tree     The property tree.
     * @param parent   The node below which the object is added; null for a root.
     * @param object   The object.
     * @param order    Places the nodes among their siblings (see
     *                 PBasedGraph.addEdge); null to append them.
     * @param filter   Chooses the property descriptors; null for all.
     * @return The node of the object, below which more may be added.
     */
    public static PBased getProperties(PBasedTree tree, Object parent, Typed object,
                                       BinaryPredicate order, UnaryPredicate filter)
    {
        Function f = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,Typed,BinaryPredicate,UnaryPredicate)");
        if (tree == null || object == null)
            return (PBased) f.exitFunction(null);
        String typeName = object.getType();
        PropertySet type = getObjectType(object);
        PBased pb = (object instanceof PBased) ? (PBased) object : null;

        PBasedModel node = new PBasedModel();
        // A node id is made unique within the tree from the type name, with "object" standing in
        // when the object has no type.
        node.putProperty("-1020", tree.generateUniqueElementId(typeName != null ? typeName : "object"));
        Object name = (pb == null) ? null : pb.getProperty("-1022");
        if (name == null && type != null)
            name = type.getProperty("-1022");
        if (name instanceof String)
            name = NamedAttributeHelper.resolveText((String) name);
        if (name != null)
            node.putProperty("-1022", name);
        node.putProperty("-1021", node.getClass().getName());
        if (typeName != null)
            node.putProperty("-1021A", typeName);
        // This goes through getProperty, so the icon may already be an Image rather than its
        // resource id.
        Object icon = getProperty(object, "-3000");
        if (icon != null)
            node.putProperty("-3000", icon);
        // The object's node must be in the tree before its property nodes are added below it.
        if (parent != null)
            tree.addEdge(parent, node, null, order, null, null);
        else
            tree.addNode(node);

        // Own properties are listed only when the type has no PROPERTIES set. A type with an empty
        // one gives the node no children.
        Object descriptors = (type == null) ? null : type.getProperty("PROPERTIES");
        if (descriptors instanceof PBased)
        {
            for (Enumeration e = ((PBased) descriptors).propertyElements(); e.hasMoreElements();)
            {
                Object desc = ((PropertyElement) e.nextElement()).getValue();
                if (!(desc instanceof PBased))
                    continue;
                if (filter != null && !filter.execute(desc))
                    continue;
                // A descriptor whose accessor fails is traced and skipped; the other properties
                // are still added.
                try
                {
                    getAccessor((PBased) desc).getProperties(tree, node, (PBased) desc, object, order);
                }
                catch (Exception ex)
                {
                    if (f.isTracing(classOf.Error))
                        f.print("EXCEPTION: property " + ((PBased) desc).getProperty("-1020") + " of " + typeName
                                + " not added: " + ex);
                }
            }
        }
        else if (pb != null)
        {
            for (Enumeration e = pb.propertyElements(); e.hasMoreElements();)
            {
                PropertyElement pe = (PropertyElement) e.nextElement();
                Object value = pe.getValue();
                // Only plain values become nodes; nested objects and other values are left out.
                if (!(value instanceof String || value instanceof Number || value instanceof Boolean))
                    continue;
                // A descriptor is made up so that the filter judges own properties as it judges
                // described ones: visible and not mutable.
                PropertySet desc = new PropertySet();
                desc.putProperty("-1020", pe.getName());
                desc.putProperty("-1022", pe.getName());
                desc.putProperty("hidden", "false");
                desc.putProperty("mutable", "false");
                if (filter != null && !filter.execute(desc))
                    continue;
                PBasedModel p = new PBasedModel();
                // The child id joins type and property name, e.g. "kfw.Folder:size".
                p.putProperty("-1020", (typeName != null ? typeName : "object") + ":" + pe.getName());
                p.putProperty("-1022", pe.getName());
                p.putProperty("-1023", value.toString());
                p.putProperty("-1021", p.getClass().getName());
                p.putProperty("-1021A", "kfw.PropDesc");
                tree.addEdge(node, p, null, order, null, null);
            }
        }
        return (PBased) f.exitFunction(node);
    }

    /** The accessors made, by class name. */
    private static final Hashtable accessors = new Hashtable();

    /**
     * @return The accessor of a property descriptor: the class named by its
     *         "ACCESSOR", else the plain accessor.
     */
    static Accessor getAccessor(PBased descriptor)
    {
        Object name = descriptor.getProperty("ACCESSOR");
        String className = (name instanceof String && ((String) name).length() > 0)
            ? (String) name : AccessorAdapter.class.getName();
        // Accessors are cached by class name and shared by all descriptors naming that class. An
        // empty or non-text "ACCESSOR" means the plain accessor.
        Accessor a = (Accessor) accessors.get(className);
        if (a == null)
        {
            try
            {
                // The accessors of candle.fw.util are singletons made by their static make().
                a = (Accessor) Class.forName(className).getMethod("make").invoke(null);
            }
            catch (Exception e)
            {
                // A class that cannot be made is cached with the plain accessor under its name, so
                // it is not tried again.
                a = AccessorAdapter.make();
            }
            accessors.put(className, a);
        }
        return a;
    }

    /**
     * Returns a property of an object of a type, as the accessor of the
     * type's descriptor of the property gives it, else the type's own value.
     * @param objectType The object type.
     * @param key        The property.
     * @param object     The object, or null.
     */
    public static Object getProperty(PropertySet objectType, String key, Object object)
    {
        Function f = unit.entry(entryOf.Public, "getProperty(PropertySet,String,Object)");
        Object value = null;
        Pair info = getAccessorInfo(objectType, key);
        // Here the accessor's value wins over the type's own value, the reverse of
        // getProperty(Typed, String).
        if (info != null)
            value = getAccessor((PBased) info.first).getValue((PBased) info.first, key, object);
        if (value == null && objectType != null && key != null)
            value = objectType.getProperty(key);
        return f.exitFunction(value);
    }

    /**
     * Formats a value by a semantic type: the display value the accessor of
     * the type's descriptor of the property makes.
     * @param typeName The object type naming the semantic type (an attribute's "-16016A" "TYPE").
     * @param key      The property holding the value ("-15040").
     * @param value    The value: a "-1027" typed object holding the Pair of
     *                 raw value and text under the key.
     * @return The formatted text, or null when the type does not describe the property.
     */
    public static String getFormattedProperty(String typeName, String key, Object value)
    {
        Function f = unit.entry(entryOf.Public, "getFormattedProperty(String,String,Object)");
        String text = null;
        Pair info = getAccessorInfo(getObjectType(typeName), key);
        // Null when the type is unknown, the key is null, or the type does not describe the
        // property.
        if (info != null)
            text = getAccessor((PBased) info.first).getDisplayValue((PBased) info.first, key, value);
        return (String) f.exitFunction(text);
    }

    /**
     * Reads back a value typed in the form getFormattedProperty shows: the
     * internal value the accessor of the type's descriptor of the property makes.
     * @param typeName The object type naming the semantic type.
     * @param key      The property holding the value ("-15040").
     * @param value    The current value, or a "-1027" typed object.
     * @param text     The text typed.
     * @return The internal value, or null when the type does not describe the property.
     */
    public static Object toUnformattedProperty(String typeName, String key, Object value, String text)
    {
        Function f = unit.entry(entryOf.Public, "toUnformattedProperty(String,String,Object,String)");
        Object internal = null;
        Pair info = getAccessorInfo(getObjectType(typeName), key);
        if (info != null)
            internal = getAccessor((PBased) info.first).toInternalValue((PBased) info.first, key, value, text);
        return f.exitFunction(internal);
    }

    /**
     * Accepts the property descriptors whose properties may be changed (the
     * accessor says they are mutable).
     */
    public static class PropertyIsMutablePredicate implements UnaryPredicate
    {
        public boolean execute(Object descriptor)
        {
            if (!(descriptor instanceof PBased))
                return false;
            try
            {
                return getAccessor((PBased) descriptor).isMutable((PBased) descriptor);
            }
            catch (Exception e)
            {
                // A descriptor whose accessor throws counts as not mutable.
                return false;
            }
        }
    }

    /**
     * @return The descriptor of a property of an object type and its accessor
     *         class name, or null when the type does not describe it.
     */
    public static Pair getAccessorInfo(PropertySet objectType, String propertyName)
    {
        if (objectType == null || propertyName == null)
            return null;
        Object descriptors = objectType.getProperty("PROPERTIES");
        if (!(descriptors instanceof PBased))
            return null;
        Object desc = ((PBased) descriptors).getProperty(propertyName);
        if (!(desc instanceof PBased))
            return null;
        // The second of the pair may be null. getAccessor reads "ACCESSOR" from the descriptor
        // again, not from the pair.
        return new Pair(desc, ((PBased) desc).getProperty("ACCESSOR"));
    }

    /**
     * @return The object types whose objects can be put in object groups:
     *         the type name with its grouping description.
     */
    public static PropertySet getGroupableObjects()
    {
        PropertySet result = new PropertySet();
        for (Enumeration e = objectTypes.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            // The cast holds because registerPackage stores only PropertySet values.
            Object groupable = ((PropertySet) objectTypes.get(name)).getProperty("GROUPABLE_OBJECT");
            if (groupable instanceof PropertySet)
                result.putProperty(name, groupable);
        }
        return result;
    }

    /*=========================================================================
     * actions
     *=======================================================================*/

    /**
     * Adds to a menu the actions the object type of the selected objects
     * offers and that are enabled for them. Each action is registered with
     * the dispatcher; its object is a pair of the action definition (with the
     * targets) and the action id, for executeAction.
     * @param context    The environment of the actions ("-4301" adapter, "WORKSPACE", ...).
     * @param menu       The menu to add to.
     * @param dispatcher The dispatcher of the menu.
     * @param selections The selected object, or an array of them.
     * @param separate   true to put a separator before the actions.
     */
    public static void addObjectActions(Hashtable context, MenuDefinition menu, ActionDispatcher dispatcher,
                                        Object selections, boolean separate)
    {
        Function f = unit.entry(entryOf.Public, "addObjectActions()");
        Object[] targets = (selections instanceof Object[]) ? (Object[]) selections
            : (selections == null ? new Object[0] : new Object[] { selections });
        if (targets.length == 0 || !(targets[0] instanceof Typed))
        {
            f.exit();
            return;
        }
        // Only the first target's type decides which actions are offered; all targets, of whatever
        // type, are passed to the handlers.
        PropertySet type = getObjectType((Typed) targets[0]);
        Object actions = (type == null) ? null : type.getProperty("ACTIONS");
        if (!(actions instanceof Sequence) || ((Sequence) actions).size() == 0)
        {
            f.exit();
            return;
        }
        // The separator is held back until the first action is really added, so a menu gets no
        // dangling separator when every action is dropped, and none at all when it is still empty.
        boolean separatorPending = separate && menu.size() > 0;
        int index = 0;
        // index counts every entry of ACTIONS, including those skipped for lack of a handler, so
        // the "INDEX" a handler later receives is the action's position in the type's definition.
        for (Enumeration e = ((Sequence) actions).elements(); e.hasMoreElements(); index++)
        {
            PropertySet actionDef = (PropertySet) e.nextElement();
            ActionHandlerAdapter handler = makeHandler(actionDef);
            if (handler == null)
                continue;
            Object[] args = getArguments(actionDef);
            boolean enabled;
            try
            {
                enabled = handler.isEnabled(context, targets, args, index);
            }
            catch (Exception ex)
            {
                // A handler that fails in isEnabled still gets its menu entry, shown disabled.
                enabled = false;
            }
            // An id is drawn before adjustAction may drop the action, so ids only grow and are
            // never reused; a dropped action leaves a gap.
            int id = nextActionId++;
            String label = NamedAttributeHelper.resolveText(
                String.valueOf(actionDef.getProperty("-1022", actionDef.getProperty("-1020"))));
            ActionAdapter action = new ActionAdapter(dispatcher, id, label);
            try
            {
                // If adjustAction throws, the unadjusted action is kept; if it returns null, the
                // action is left out.
                action = handler.adjustAction(context, targets[0], args, action);
            }
            catch (Exception ex)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: adjusting action " + actionDef.getProperty("-1020") + ": " + ex);
            }
            if (action == null)
                continue;
            action.setEnabled(enabled);
            // Targets and index go on a new set, not on the type's definition, which every menu
            // for that type shares.
            PropertySet call = new PropertySet();
            call.setProperties(actionDef);
            call.putProperty("TARGETS", targets);
            call.putProperty("INDEX", Integer.valueOf(index));
            action.setObject(new Pair(call, Integer.valueOf(id)));
            if (separatorPending)
            {
                menu.addSeparator();
                separatorPending = false;
            }
            dispatcher.addAction(id, action);
            menu.addAction(id);
        }
        f.exit();
    }

    /**
     * Executes an object action chosen from a menu built by addObjectActions.
     * @param context   The environment of the action.
     * @param actionDef The action definition with its targets.
     * @param actionID  The id of the action chosen.
     */
    public static void executeAction(Hashtable context, PropertySet actionDef, Object actionID)
    {
        Function f = unit.entry(entryOf.Public, "executeAction(Hashtable,PropertySet,Object)");
        // A new handler is made for every execution. Exceptions from the handler are not caught
        // here.
        ActionHandlerAdapter handler = makeHandler(actionDef);
        if (handler != null)
        {
            Object targets = actionDef.getProperty("TARGETS");
            Object index = actionDef.getProperty("INDEX");
            if (f.isTracing(classOf.Detail))
                f.print("Executing action " + actionDef.getProperty("-1020") + " (" + actionID + ")");
            // A single target is wrapped, null included, and a missing index counts as 0.
            handler.execute(context, (targets instanceof Object[]) ? (Object[]) targets : new Object[] { targets },
                            getArguments(actionDef), (index instanceof Integer) ? ((Integer) index).intValue() : 0);
        }
        f.exit();
    }

    /** Makes the handler of an action definition by its class name ("HANDLER"). */
    private static ActionHandlerAdapter makeHandler(PBased actionDef)
    {
        Object className = actionDef.getProperty("HANDLER");
        if (!(className instanceof String))
            return null;
        try
        {
            return (ActionHandlerAdapter) ObjectFactory.make((String) className);
        }
        catch (Exception e)
        {
            // The trace entry is opened only on failure, so successful makes leave no trace.
            Function f = unit.entry(entryOf.Private, "makeHandler(PBased)");
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: action handler " + className + " not made: " + e);
            f.exit();
            return null;
        }
    }

    /** @return The arguments of an action definition ("ARGUMENTS"). */
    private static Object[] getArguments(PBased actionDef)
    {
        Object args = actionDef.getProperty("ARGUMENTS");
        // An array is returned as is; a Sequence is copied into a new array.
        if (args instanceof Object[])
            return (Object[]) args;
        if (args instanceof Sequence)
        {
            Sequence s = (Sequence) args;
            Object[] a = new Object[s.size()];
            for (int i = 0; i < a.length; i++)
                a[i] = s.at(i);
            return a;
        }
        // A single value becomes a one-element array, and no value an empty one, never null.
        return (args == null) ? new Object[0] : new Object[] { args };
    }
}

/*
 * Default Accessor: most methods hand back an argument or a fixed value inside a trace entry and
 * exit, while getProperties turns a binding into a property node of a tree. A static initializer
 * looks up BundleManager.getImage(String) by reflection once and keeps it in methodGetImage, which
 * getProperties uses for the node icon. getProperties reads visibility through isHidden and its
 * value through getDisplayValue and getValue, so a subclass overriding those changes the node it
 * builds.
 */
package candle.fw;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;

import java.lang.reflect.Method;

public class AccessorAdapter implements Accessor
{

static Unit unit = new Unit("AccessorAdapter","candle.fw","1.1.2.2");

/**
 * Trace function used only by the static initializer, which closes it with exit at its end.
 */
static Function ras1 = null;

static {
    ras1 = unit.entry(entryOf.Public, "AccessorAdapter - STATIC construct");

    // look up BundleManager.getImage(String) reflectively
    try
    {
        // If the class or method cannot be found, methodGetImage stays null and getProperties
        // skips icons. The field is declared below with no initializer, so this assignment is not
        // overwritten.
        Class clas = Class.forName("candle.kjr.resource.BundleManager");

        Class parms[] = new Class[1];
        parms[0] = String.class;
        methodGetImage = clas.getMethod("getImage",parms);
    }
    catch (Exception theException)
    {
        if ( ras1.isTracing(classOf.Detail) ) ras1.print("Dynamic loading attempt for BundleManager.getImage()has failed");
    }
    ras1.exit();
}

public static Accessor make()
{
return new AccessorAdapter();
}

    /**
     * @param binding
     * @param target
     * @return String
     */
    public String adjustName(MutablePBased binding, String target, String aname)
    {
        Function ras = unit.entry(entryOf.Public,"adjustName(MutablePBased,String,String)");
        String result = target;
        return (String)ras.exitFunction(result);
    }

    /**
     * @param binding
     * @param target
     * @return String
     */
    public String adjustValue(MutablePBased binding, String target, String val)
    {
        Function ras = unit.entry(entryOf.Public,"adjustValue(MutablePBased,String,String)");
        String result = val;
        return (String)ras.exitFunction(result);
    }

    /**
     * @param binding
     * @return boolean
     */
    public boolean isHidden(PBased binding)
    {
        Function ras = unit.entry(entryOf.Public,"isHidden(PBased)");
        boolean result = false;
        // Exact, case-sensitive match: the value "true" hides the binding, while "TRUE" or a
        // Boolean true value does not.
        if(binding.getProperty("hidden").equals("true")) result = true;
        return (boolean)ras.exitFunction(result);
    }

    /**
     * @param binding
     * @return boolean
     */
    public boolean isMutable(PBased binding)
    {
        Function ras = unit.entry(entryOf.Public,"isMutable(PBased)");
        boolean result = false;
        if(binding.getProperty("mutable").equals("true")) result = true;
        return (boolean)ras.exitFunction(result);
    }

    /**
     * @param target
     * @param val
     */
    public void setValue(PBased target, String val, Object typedValue, Object context)
    {
        Function ras = unit.entry(entryOf.Public,"setValue(PBased,String,Object,Object)");
        ras.exit();
    }

    /**
     * @param target
     * @param format
     * @param context
     * @return Object
     */
    public Object getValue(PBased target, String format, Object context)
    {
        Function ras = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");
        // This is always null here, so getDisplayValue yields an empty string unless a subclass
        // overrides this method.
        Object result = null;
        return ras.exitFunction(result);
    }

    /**
     * @param target
     * @param format
     * @param context
     * @return String
     */
    public String getDisplayValue(PBased target, String format, Object context)
    {
        Function ras = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");
        String result = "";
        Object typedValue = getValue(target, format, context);
        if (typedValue != null) result = typedValue.toString();
        return (String)ras.exitFunction(result);
    }

    /**
     * @param type
     * @param target
     * @param format
     * @param stringValue
     * @return Object
     */
    public Object toInternalValue(PBased type, String target, Object format, String stringValue)
    {
        Function ras = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");
        // Returns the string unchanged; type, target and format are not used.
        return (Object)ras.exitFunction(stringValue);
    }

    public Object getProperties
           (PBasedTree tr,Object nd,PBased binding,
             Object context, BinaryPredicate predicate)
    {
        Function ras = unit.entry(entryOf.Public,"getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
        PBasedModel model = null;
        // Returns null and adds nothing to the tree when the tree, node or binding is null, or
        // when the binding is hidden.
        if (tr != null && nd != null && binding != null)
        {

            if (!isHidden(binding))
            {
                // context must implement Typed; any other object throws ClassCastException, which
                // this method does not catch.
                String target_type = ((Typed)context).getType();

                String anid = (String)binding.getProperty("-1020");
                String aname = BundleManager.getString((String)binding.getProperty("-1022"));
                String aval = getDisplayValue(binding,(String)binding.getProperty("forId"),context);

                 model = new PBasedModel();
                 // The node id joins the target type and the binding id: type Disk with id 42
                 // gives Disk:42.
                 model.putProperty("-1020",target_type + ":" + anid);
                 model.putProperty("-1022",aname);
                 model.putProperty("-1023",aval);
                 model.putProperty("-1021",model.getClass().getName());
                 model.putProperty("-1021A", "kfw.PropDesc");

                // get the icon image if possible
                 try {
                 // looking for BundleManager.getImage(icon id)
                 if (methodGetImage != null) {
                     Object parms[] = new Object[1];
                     parms[0] = binding.getProperty("-3000");
                     // getImage is invoked as a static method, hence the null receiver; its
                     // argument is the binding's icon property.
                     Object resultObj = methodGetImage.invoke((Object)null,parms);
                     model.putProperty("-3000",resultObj);   // icon image
                 }
                 } catch (Exception e) {
                    // Any failure here is traced at detail level only; the node is still added,
                    // just without an icon.
                    if ( ras.isTracing(classOf.Detail) )  ras.print("EXCEPTION: Dynamic class loading attempt for BundleManager.getImage has failed: " + e);
                 }

               tr.addEdge(nd, model, null, predicate,null,null);

            }

        }
        return (Object)ras.exitFunction(model);
    }

    /**
     * Removes a leading searchFor segment cut at the first period. "ctx.name" with "ctx" gives
     * "name" and "a.b.c" with "a" gives "b.c", while "other.name" or "name" come back unchanged.
     */
    protected String dropAccessorPrefix(String accessorName, String searchFor)
    {

        String returnName = accessorName;
        int periodIdx = accessorName.indexOf('.');

        if (periodIdx != -1)
        {
            if (accessorName.substring(0,periodIdx).equals(searchFor))
            {
                returnName = accessorName.substring(periodIdx+1);
            }
        }

        return returnName;
    }

    private static Method methodGetImage;

}

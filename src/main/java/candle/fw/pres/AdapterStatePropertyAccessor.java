/*
 * Reads and writes a property value through the state set held under "-1029" on a target property
 * set, and builds property-descriptor nodes into a tree. One shared instance is created when the
 * class loads, and make returns that same instance. For the id "-1022", setValue and getValue work
 * on the target itself rather than on its state set, and some writes also reset or raise flags in
 * the state.
 */
package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;

/**
 *
 * AdapterStatePropertyAccessor.java
 *
 * 1.4
 *
 */

public class AdapterStatePropertyAccessor extends AccessorAdapter {
    static Unit unit = new Unit("AdapterStatePropertyAccessor",
                                "candle.fw.pres",
                                "1.4");

    /**
     * Eagerly built and registered with SingletonManager in the private constructor, so every
     * caller of make shares one accessor.
     */
    private static AdapterStatePropertyAccessor self = new AdapterStatePropertyAccessor();
    private AdapterStatePropertyAccessor() {
        Function fn = unit.entry(entryOf.Private, "AdapterStatePropertyAccessor()");
        SingletonManager.add(this);
        fn.exit();
    }

    public static Accessor make() {
        Function fn = unit.entry(entryOf.Public, "make()");
        return (Accessor) fn.exitFunction(self);
    }

    /**
     * Does nothing unless the target is a MutablePBased; a target without a "-1029" state set gets
     * only a "-1022" write and no flag changes.
     */
    public void setValue(PBased node, String nodeType, Object target, Object value) {
        Function fn = unit.entry(entryOf.Public, "setValue(PBased,String,Object,Object)");

        // The node's "useId" property, when present, overrides the node type as the id to write or
        // read.
        String id = (String) node.getProperty("useId", nodeType);

        if (target instanceof MutablePBased) {
            if (id != null && id.equals("-1022")) {
                ((MutablePBased)target).putProperty(id, value, true); // put the property in the ui def itself
                MutablePBased state = (MutablePBased)((PBased)target).getProperty("-1029");
                if (state != null) {
                    state.putProperty("-4203a", Boolean.FALSE, true);
                }
            } else {
                MutablePBased state = (MutablePBased)((PBased)target).getProperty("-1029");
                if (state != null) {
                    state.putProperty(id, value, true);
                    // A "-4205" write also reaches the target itself as "-1022" and clears the
                    // "-4203a" flag, matching a direct "-1022" write.
                    if (id.equals("-4205")) {
                        state.putProperty("-4203a", Boolean.FALSE, true);
                        ((MutablePBased)target).putProperty("-1022", value, true); // put the property in the ui def itself
                    }
                    // A "-4210" write raises "-4209" to TRUE in the same state set.
                    if (id.equals("-4210")) {
                        state.putProperty("-4209", Boolean.TRUE, true);
                    }
                }
            }
        }
        fn.exit();
    }

    /**
     * Returns null when the target is not a PBased or when it has no "-1029" state set for a
     * non-"-1022" id.
     */
    public Object getValue(PBased node, String nodeType, Object target) {
        Function fn = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");

        Object value = null;
        String id = (String) node.getProperty("useId", nodeType);

        if (target instanceof PBased) {
            if (id != null && id.equals("-1022")) {
                value = ((PBased)target).getProperty(id, true);
            } else {
                PBased state = (PBased)((PBased)target).getProperty("-1029");
                if (state != null) {
                    value = state.getProperty(id, true);
                }
            }
            // String values are passed through NamedAttributeHelper.resolveText only for ids that
            // NamedAttributeHelper.isException accepts; other values are returned unchanged.
            if (value instanceof String) {
                if (NamedAttributeHelper.isException(id)) {
                   value = NamedAttributeHelper.resolveText((String)value);
                }
            }
        }
        return fn.exitFunction(value);
    }

    public Object getProperties( PBasedTree graph, Object src, PBased propDesc, Object targ, BinaryPredicate filter ) {
        Function fn = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,PBased,Object,BinaryPredicate)");

        PBasedModel pdNode = null;
        // A null graph, source or descriptor, or a hidden descriptor, adds nothing and makes the
        // method return null.
        if( graph == null || src == null || propDesc == null || isHidden(propDesc) ) {
        } else {
            // The target must be both Typed and PBased, or these casts throw ClassCastException.
            String nodeTypeShortDesc = ((Typed)targ).getType();
            String displayName = BundleManager.getString( (String)propDesc.getProperty( "-1022" ));
            String stateId = (String) propDesc.getProperty( "-1020" );

            String id = (String) propDesc.getProperty("forId");

            String value = getDisplayValue(propDesc, id, targ);
            Object iconName = ((PBased)targ).getProperty( "-1020A" );
            // Builds the node id from the target type and the descriptor's "-1020"; for example,
            // type "Grid" with "-4205" gives "Grid:-4205". When the target has "-1020A", that
            // value is combined with the id through SegmentedString first.
            StringBuffer path = new StringBuffer().append(nodeTypeShortDesc).append(":").append(stateId);
            Object strPath = null;
            if (iconName != null) {
                SegmentedString ss = new SegmentedString(iconName.toString());
                ss.pushBack(path.toString());
                strPath = ss;
            } else {
                strPath = path.toString();
            }
            pdNode = new PBasedModel();
            pdNode.putProperty("-1020", strPath.toString());
            pdNode.putProperty("-1022", displayName);
            pdNode.putProperty("-1023", value);
            pdNode.putProperty( "-1021", pdNode.getClass().getName() );
            pdNode.putProperty( "-1021A","kfw.PropDesc");
            pdNode.putProperty("-3000", BundleManager.getImage( (String) propDesc.getProperty("-3000") ));
            // Links the new descriptor node under the source node, passing the caller's filter,
            // and returns that node.
            graph.addEdge(src, pdNode,null,filter,null, null);
        }
        return fn.exitFunction(pdNode);
    }
}

package com.ibm.tivoli.tep.topology;

import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.Context;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.ITopologyMultipleProviders;
import candle.fw.pres.adapters.topo.TopologyViewContext;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.tivoli.tep.topology.table.TableViewGenerator;

import java.util.Enumeration;

/**
 * Asks a topology evaluator for the models of a view: its UI model (statuses, tool bars, node
 * types) and its view model (the graph shown). The relational evaluator works in the client on
 * the view's result table (TableViewGenerator); the others are asked of the portal server
 * (request TOPOLOGY_EVALUATOR, command the evaluator, the view's request constraints).
 */
public class EvaluatorRequestor
{
    private static final Unit unit = new Unit("EvaluatorRequestor", "com.ibm.tivoli.tep.topology", "1.0");

    /** The evaluator of the views built from a result table. */
    public static final String RELATIONAL = "RELATIONAL";

    public EvaluatorRequestor()
    {
    }

    static boolean relational(String mode)
    {
        // null, "" and RELATIONAL all mean the relational evaluator, which builds the view in the
        // client.
        return mode == null || mode.length() == 0 || RELATIONAL.equals(mode);
    }

    static String modeOf(TopologyAdapter adapter)
    {
        // A missing state or a "-5606" property that is not a String falls back to RELATIONAL.
        Object m = (adapter.getState() == null) ? null : adapter.getState().getProperty("-5606");
        return (m instanceof String) ? (String)m : RELATIONAL;
    }

    /** The UI model of a view for an evaluator. */
    public PropertySet getUiModelFromEvaluator(TopologyAdapter adapter, String mode)
    {
        Function f = unit.entry(entryOf.Public, "getUiModelFromEvaluator(TopologyAdapter,String)");
        PropertySet ui = null;
        // Other evaluators are asked of the portal. A failure or a result that is not a
        // PropertySet falls back to the UI model built from the result table.
        if (!relational(mode))
        {
            Object o = ask(adapter, mode, "UIMODEL");
            ui = (o instanceof PropertySet) ? (PropertySet)o : null;
        }
        if (ui == null)
            ui = new TableViewGenerator(adapter).buildUiModel();
        return (PropertySet)f.exitFunction(ui);
    }

    /** The graph a view shows, or null. */
    public Object getViewModel(TopologyAdapter adapter)
    {
        Function f = unit.entry(entryOf.Public, "getViewModel(TopologyAdapter)");
        String mode = modeOf(adapter);
        // No fallback here: a failed request or a result that is not a PBasedGraph gives null.
        Object graph = relational(mode) ? new TableViewGenerator(adapter).buildViewModel() : ask(adapter, mode, "VIEWMODEL");
        return f.exitFunction((graph instanceof PBasedGraph) ? graph : null);
    }

    /** Sends a request of an evaluator with the view's constraints; its result, or null. */
    private Object ask(TopologyAdapter adapter, String mode, String model)
    {
        Function f = unit.entry(entryOf.Private, "ask(TopologyAdapter,String,String)");
        Object result = null;
        try
        {
            PropertySet constraints = new PropertySet();
            Context context = adapter.getContext();
            PBasedRequest view = (context == null) ? null : context.getModelRequest();
            // A copy, so that putting "-22051" below does not change the constraints of the view's
            // own request.
            if (view != null && view.getConstraints() != null)
                constraints = clonePropertySet(view.getConstraints());
            // The wanted model goes both into constraint "-22051" and into the request's own
            // arguments.
            constraints.putProperty("-22051", model);
            PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY_EVALUATOR", 0, mode, model, constraints);
            request.execute();
            result = request.getResult();
        }
        catch (Exception e)
        {
            // Any failure is only traced and gives null; the callers decide what to do then.
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: evaluator " + mode + " gave no " + model + ": " + e);
        }
        return f.exitFunction(result);
    }

    /**
     * Puts the query selection of the view's properties ("-22050" of its view context) into
     * the constraints of the request of its context.
     */
    public void updateRequestDef(TopologyAdapter adapter)
    {
        Function f = unit.entry(entryOf.Public, "updateRequestDef(TopologyAdapter)");
        TopologyViewContext tvc = adapter.getTopologyViewContext();
        Object selection = (tvc == null) ? null : tvc.getProperty("-22050");
        Context context = adapter.getContext();
        PBasedRequest request = (context == null) ? null : context.getModelRequest();
        // Each entry of the selection is put as a constraint of the same name. Constraints it does
        // not name are left as they are.
        if (selection instanceof PropertySet && request != null)
        {
            Enumeration names = ((PropertySet)selection).propertyNames();
            while (names.hasMoreElements())
            {
                String name = (String)names.nextElement();
                request.putConstraint(name, ((PropertySet)selection).getProperty(name));
            }
        }
        f.exit();
    }

    /** A deep copy of a property set (an empty one for null). */
    public static PropertySet clonePropertySet(PropertySet set)
    {
        if (set == null)
            return new PropertySet();
        try
        {
            // A deep clone; if cloning fails, the properties are copied into a new set with
            // setProperties instead.
            return (PropertySet)ObjectCloneHelper.cloneDeep(set);
        }
        catch (Exception e)
        {
            PropertySet copy = new PropertySet();
            copy.setProperties(set);
            return copy;
        }
    }

    /**
     * The evaluators a product offers for a navigator item: the relational one, which builds the
     * view from the item's result table.
     */
    public ITopologyMultipleProviders.ProviderList getTopologyEvaluators(PBasedModel navNode, Product product)
    {
        // Always exactly one entry, the relational evaluator, whatever the navigator item.
        ITopologyMultipleProviders.ProviderList list = new ITopologyMultipleProviders.ProviderList();
        list.add(new ITopologyMultipleProviders.Provider(product, RELATIONAL,
            BundleManager.getString("kfw.KFWtvC72"), product.getDescription()));
        return list;
    }
}

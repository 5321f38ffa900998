package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * The workflow editor's requests to the portal server: policy lists, definitions, rules,
 * versions, saves and the situation lists the activities need.
 */
class WorkflowEditor
{
    static Unit unit;
    static
    {
        unit = new Unit("WorkflowEditor", "candle.fw.pres.dialogs.workflow", "1.0");
    }

    /**
     * Runs a request and returns its result.
     *
     * @param requestType the request type (POLICY, SITUATION...)
     * @param operation   the operation (0 read)
     * @param objectType  the object type; for POLICY the code of the policy request
     * @param constraints the request's constraints, or null for none
     * @return the result the server answered with
     * @throws Exception the request failed
     */
    static Object makeRequest(String requestType, int operation, String objectType, PropertySet constraints)
        throws Exception
    {
        Function f = unit.entry(entryOf.Public, "makeRequest(String,int,String,PropertySet)");
        // Operation 0 reads.
        PBasedRequest request = RequestFactory.makeRequest(requestType, operation, objectType, "");
        // With null constraints, none are added.
        if (constraints != null) {
            request.addConstraints(constraints);
        }
        // The request is traced only at detail level.
        if (f.isTracing(classOf.Detail)) {
            f.print("Request " + requestType + "/" + operation + "/" + objectType);
        }
        // A failure here propagates to the caller unchanged.
        request.execute();
        return f.exitFunction(request.getResult());
    }
}

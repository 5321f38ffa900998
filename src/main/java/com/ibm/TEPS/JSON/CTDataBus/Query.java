/*
 * Holds one data-bus request for a session together with a reference count, and forwards pulls and
 * removal to a DataBusProxy. A new Query starts at count 1; _duplicate adds a reference and remove
 * drops one. When a proxy of the same session drops the last reference, the query is handed to
 * removeQuery. Calls through a proxy from another session never reach the proxy: remove only
 * decrements, and pullSequence throws SystemException. All counter changes are synchronized on the
 * instance.
 */
package com.ibm.TEPS.JSON.CTDataBus;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.ibm.TEPS.JSON.Any;
import com.ibm.TEPS.JSON.BooleanHolder;
import com.ibm.TEPS.JSON.CTProperty.PropertyBasedException;
import com.ibm.TEPS.JSON.CTPublisherTypes.Request;
import com.ibm.TEPS.JSON.IntHolder;
import com.ibm.TEPS.JSON.SystemException;
import com.ibm.TEPS.REST.Client.DataBusProxy;
import com.ibm.json.java.JSONObject;

public class Query
{
    static Unit unit = null;

    static
    {
        unit = new Unit("Query", "com.ibm.TEPS.JSON.CTDataBus", "1.1");
    }

    String _callid = null;
    /**
     * _data and _queryid are not assigned in this class; getQueryID returns whatever _queryid
     * holds, which is null by default.
     */
    public JSONObject _data = null;
    public Request _request = null;
    public String _queryid = null;
    int _refcount = 0;
    String _session = null;

    public Query(Request request, String callid, String sessionid)
    {
        this._callid = callid;
        this._request = request;
        this._refcount = 1;
        this._session = sessionid;
    }

    public String getCallID()
    {
        return this._callid;
    }

    public String getQueryID()
    {
        return this._queryid;
    }

    public void remove(DataBusProxy _spx)
    {
        Function ctrfun = unit.entry(entryOf.Public, "remove()");
        // A proxy from a different session only drops a reference, never below 0, and never calls
        // removeQuery, even when the count reaches 0.
        if (!(this._session.equals(_spx.sessionId)))
        {
            synchronized (this)
            {
                if (this._refcount > 0) this._refcount--;
            }
            return;
        }
        boolean remove_query = false;
        // The decision is made under the lock, but removeQuery runs outside it. Example: after one
        // _duplicate the count is 2; the first remove gives 1, and the second gives 0 and removes
        // the query.
        synchronized (this)
        {
            // Unlike the other-session branch, this decrement has no floor. A count already at 0
            // goes to -1, and removeQuery is not called again.
            this._refcount--;
            if (this._refcount == 0)
                remove_query = true;

        }
        if (remove_query)
        {
            try
            {
                _spx.removeQuery(this);
            }
            catch (Throwable ex)
            {
                if (ctrfun.isTracing(classOf.Detail))
                {
                    ctrfun.print("Unknown Exception from remove()");
                    ctrfun.print(ex, true);
                }
            }
        }
    }

    public void _duplicate()
    {
        synchronized (this)
        {
            // A count that has reached 0 stays there, so a released query cannot be given a new
            // reference.
            if (_refcount > 0) _refcount++;
        }
    }

    public Any[] pullSequence(DataBusProxy _spx, int count, int timeout, IntHolder remaining, BooleanHolder selected) throws ProcessingError, NoDataReady, NoMoreData, PropertyBasedException, com.ibm.TEPS.JSON.CTProperty.ProcessingError
    {
        // Pulls are served only through a proxy with the session that created the query; any other
        // session gets the unchecked SystemException.
        if (this._session.equals(_spx.sessionId))
            return _spx.pullSequence(this, count, timeout, remaining, selected);
        throw new SystemException("Server connection reset");
    }
}

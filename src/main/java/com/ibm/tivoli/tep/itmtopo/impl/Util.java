package com.ibm.tivoli.tep.itmtopo.impl;

import candle.fw.model.OperationException;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;

/**
 * Queries of the infrastructure topology, read page by page.
 */
public final class Util
{
    private Util()
    {
    }

    /**
     * Runs a named query of the portal with the values given and returns the request, its result
     * the first page (of limit rows).
     */
    public static PBasedRequest invokeQueryPageInit(String name, PropertySet values, int limit) throws OperationException
    {
        // A "REPORT" request for the named query, constrained by values. The first page is already
        // executed when it returns.
        PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", name);
        request.addConstraints(values);
        request.setPageSize(limit);
        request.setCursorToPage(1);
        request.execute();
        return request;
    }

    /**
     * The page of a request's result (numbered from 1), or null past the last page; a result
     * whose number of pages the portal did not give came whole in its first page.
     */
    public static PBasedTable invokeQueryPage(PBasedRequest request, int page) throws OperationException
    {
        int pages = request.getTotalPages();
        // -1 means the portal gave no page count. Then every page, page 1 included, gives null, so
        // callers read that result from the request invokeQueryPageInit returned.
        if (pages == -1 || page > pages)
        {
            return null;
        }
        request.setCursorToPage(page);
        request.execute();
        Object result = request.getResult();
        // A result that is not a table gives null, the same as a page past the end.
        return (result instanceof PBasedTable) ? (PBasedTable) result : null;
    }

    /** The id of a connection of a type from one node to another. */
    public static String getLinkID(String type, String fromID, String toID)
    {
        // E.g. ("kfw.ITVConnection", "a", "b") gives "kfw.ITVConnection:a-b".
        return type + ":" + fromID + "-" + toID;
    }
}

/*
 * Checks that NavigatorGraphAdapter puts a link chosen for one navigator item back on that item
 * when the view later gets a graph model. The helper registers a request exemplar that answers
 * every executed request with the same result: one link record and an empty Array. It then builds
 * a workspace whose navigator shows WS_EVENTS and reloads its links, so ws.getLinks() holds that
 * one record. The first test saves the view through a Context, deep-clones the saved -1026 value
 * into a fresh Context and checks the rebuilt view; the second test skips that round trip. In both
 * tests, items are told apart only by their -1020 value.
 */
package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import candle.fw.model.Link;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.Context;
import candle.fw.pres.Navigator;
import candle.fw.pres.Workspace;
import candle.fw.util.AffinityHelper;

import com.objectspace.jgl.Array;

import org.junit.jupiter.api.Test;

/**
 * The link chosen for an item of the graphic navigator is kept in the view's saved definition and
 * put back on the item when the view, made again from that definition, gets its model.
 */
class NavigatorGraphAnchorTest
{
    /**
     * One shared Link object is put into every record, so assertSame can prove that this very
     * object reaches the item.
     */
    private static final Link LINK = new Link();

    /** Answers the reads of the affinity data (none) and of a workspace's links as the stand-in does. */
    static class Links implements RequestExemplar
    {
        /**
         * The group argument is dropped, so every request type made through this exemplar is
         * answered the same way.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return new PBasedRequest(type, op, objectType, id, this);
        }

        /**
         * The props variant delegates without props, so extra request properties never change the
         * answer.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased props)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        /**
         * The request's type and target are ignored: each execution builds a fresh result with one
         * record under -10103 and an empty Array under -21500.
         */
        public void executeRequest(PBasedRequest request, PBased target)
        {
            // The tests later read -2078 and -2081 back from the item, so these are the values
            // that must travel from the record to the item.
            PropertySet record = new PropertySet();
            record.putProperty("-2079", "LINK1");
            record.putProperty("-2078", "To Events");
            record.putProperty("-2081", LINK);
            PBasedList links = new PBasedList();
            links.add(record);
            PropertySet result = new PropertySet();
            result.putProperty("-10103", links);
            result.putProperty("-21500", new Array());
            request.setResult(result);
        }

        public void requestDestroyed(PBasedRequest request) { }

        public void requestCopied(PBasedRequest request) { }
    }

    /**
     * Only -1020 is set. The item kept before the save is a different object from the one later
     * put in the graph, so a match can only come from this id.
     */
    private static PBasedModel item(String id)
    {
        PBasedModel node = new PBasedModel();
        node.putProperty("-1020", id);
        return node;
    }

    /** A workspace whose navigator shows WS_EVENTS, with that workspace's links read. */
    private static Workspace workspaceWithLinks() throws Exception
    {
        // The user and the exemplar are set up before the loads that follow.
        UserManager.setCurrentUser(new User("sysadmin"));
        RequestFactory.registerExemplar(new Links());
        AffinityHelper.loadAffinityData();
        // the workspace reads the links of the workspace its navigator shows
        Workspace ws = new Workspace();
        ws.setNavigator(new Navigator(null, null));
        PropertySet wsDef = new PropertySet();
        wsDef.putProperty("-1020", "WS_EVENTS");
        wsDef.putProperty("-1021", "ENTERPRISE");
        ws.getNavigator().setCurrentWorkspaceDef(wsDef);
        // After this reload the links hold the single record, and the tests take it with at(0).
        ws.reloadLinks();
        return ws;
    }

    @Test
    void aChosenLinkOutlivesTheSaveAndRestoreOfTheView() throws Exception
    {
        Workspace ws = workspaceWithLinks();
        // The record is taken from the workspace rather than built here, so the view keeps the
        // object that the workspace offers.
        PBased record = (PBased) ws.getLinks().at(0);

        PropertySet def = new PropertySet();
        def.putProperty("-1020", "navgraph");
        def.putProperty("-1021", NavigatorGraphAdapter.class.getName());
        // ObjectFactory.make instantiates the class named in -1021 and hands it this definition.
        NavigatorGraphAdapter view = (NavigatorGraphAdapter) ObjectFactory.make(def);
        // The item passed here is a throwaway with id hostA; the hostA placed in the graph later
        // is a new object with the same id.
        view.keepAnchorLink(item("hostA"), record);
        Context saved = new Context(null, view);
        // The saved adapter list ends up under -1026 of the context, which is what the reopened
        // context is built from.
        saved.saveActiveAdapterList();

        Context reopened = new Context();
        PropertySet ctxDef = new PropertySet();
        // The deep clone leaves the reopened context sharing no objects with the first view, so
        // the link can only come back through the saved definition and the workspace.
        ctxDef.putProperty("-1026", ObjectCloneHelper.cloneDeep(saved.getProperty("-1026")));
        reopened.initialize(ctxDef);
        // Only the one saved adapter is in the list, so the first element is the rebuilt view.
        NavigatorGraphAdapter again = (NavigatorGraphAdapter) reopened.getAdapters().nextElement();
        // In both tests the workspace is given before setModel.
        again.setWorkspace(ws);
        PBasedGraph tree = new PBasedGraph();
        PBasedModel hostA = item("hostA");
        PBasedModel hostB = item("hostB");
        tree.addNode(hostA);
        tree.addNode(hostB);
        again.setModel(tree);

        // hostA gets the exact Link object and the record's -2078 text; hostB was never chosen and
        // stays without a link.
        assertSame(LINK, hostA.getProperty("-2081"));
        assertEquals("To Events", hostA.getProperty("-2078"));
        assertEquals(null, hostB.getProperty("-2081"));
    }

    @Test
    void aChosenLinkIsPutBackOnAnItemUnderAnyRootOfTheNavigator() throws Exception
    {
        Workspace ws = workspaceWithLinks();
        PropertySet def = new PropertySet();
        def.putProperty("-1020", "navgraph");
        def.putProperty("-1021", NavigatorGraphAdapter.class.getName());
        NavigatorGraphAdapter view = (NavigatorGraphAdapter) ObjectFactory.make(def);
        // Here the kept item is hostB and there is no save and restore; the same view gets the
        // workspace and the model.
        view.keepAnchorLink(item("hostB"), (PBased) ws.getLinks().at(0));
        view.setWorkspace(ws);
        PBasedGraph tree = new PBasedGraph();
        PBasedModel hostA = item("hostA");
        PBasedModel hostB = item("hostB");
        tree.addNode(hostA);
        tree.addNode(hostB);

        // hostA and hostB are both added as top-level nodes, so hostB is matched even though it is
        // not the first root.
        view.setModel(tree);

        assertSame(LINK, hostB.getProperty("-2081"));
        assertEquals("To Events", hostB.getProperty("-2078"));
    }
}

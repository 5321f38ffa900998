package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import candle.fw.model.Link;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertySet;
import candle.fw.pres.Context;
import candle.fw.pres.Workspace;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The link chosen for an item of the graphic navigator is kept in the view's saved definition and
 * put back on the item when the view, made again from that definition, gets its model.
 */
class NavigatorGraphAnchorTest
{
    private static PBasedModel item(String id)
    {
        PBasedModel node = new PBasedModel();
        node.putProperty("-1020", id);
        return node;
    }

    @Test
    void aChosenLinkOutlivesTheSaveAndRestoreOfTheView() throws Exception
    {
        Link link = new Link();
        PropertySet record = new PropertySet();
        record.putProperty("-2079", "LINK1");
        record.putProperty("-2078", "To Events");
        record.putProperty("-2081", link);
        PBasedList links = new PBasedList();
        links.add(record);
        Workspace ws = new Workspace();
        Field f = Workspace.class.getDeclaredField("links");
        f.setAccessible(true);
        f.set(ws, links);

        PropertySet def = new PropertySet();
        def.putProperty("-1020", "navgraph");
        def.putProperty("-1021", NavigatorGraphAdapter.class.getName());
        NavigatorGraphAdapter view = (NavigatorGraphAdapter) ObjectFactory.make(def);
        view.keepAnchorLink(item("hostA"), record);
        Context saved = new Context(null, view);
        saved.saveActiveAdapterList();

        Context reopened = new Context();
        PropertySet ctxDef = new PropertySet();
        ctxDef.putProperty("-1026", ObjectCloneHelper.cloneDeep(saved.getProperty("-1026")));
        reopened.initialize(ctxDef);
        NavigatorGraphAdapter again = (NavigatorGraphAdapter) reopened.getAdapters().nextElement();
        again.setWorkspace(ws);
        PBasedGraph tree = new PBasedGraph();
        PBasedModel hostA = item("hostA");
        PBasedModel hostB = item("hostB");
        tree.addNode(hostA);
        tree.addNode(hostB);
        again.setModel(tree);

        assertSame(link, hostA.getProperty("-2081"));
        assertEquals("To Events", hostA.getProperty("-2078"));
        assertEquals(null, hostB.getProperty("-2081"));
    }
}

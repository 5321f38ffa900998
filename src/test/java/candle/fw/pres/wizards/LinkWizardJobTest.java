package candle.fw.pres.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.Workspace;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The link wizard's job without its pages: a link made on the model is saved as the record the
 * portal keeps (LINK/1), with the navigator item and workspace it leads to; a link without a
 * target keeps neither a workspace nor target filters.
 */
class LinkWizardJobTest
{
    @BeforeAll
    static void user()
    {
        UserManager.setCurrentUser(new User("sysadmin"));
    }

    private static LinkWizardModel newLink(String name)
    {
        Workspace source = new Workspace();
        source.setPropertyPool(new PropertyContextPool());
        LinkWizardModel m = new LinkWizardModel(source);
        m.setTask(LinkWizardModel.TASK_CREATE);
        m.setNameAndDescription(name, "Opens the disks of the hosts");
        return m;
    }

    @Test
    void aCreatedLinkIsSavedWithTheItemAndWorkspaceItLeadsTo()
    {
        LinkWizardModel m = newLink("To Host Disks");
        m.setType(LinkWizardModel.TYPE_ABSOLUTE);
        PBasedModel enterprise = new PBasedModel("ENTERPRISE", "kfw.Enterprise", "Enterprise");
        PBasedModel hosts = new PBasedModel("HOSTS", "kfw.Platform", "Host Systems");
        PropertySet target = new PropertySet();
        target.putProperty("-1020", "WS_HOSTS_DISK");
        target.putProperty("-1021", "PLATFORM");
        m.setTargetId("Physical", new TreePath(new Object[] { enterprise, hosts }), target);

        SerializablePropertySet record = LinkWizard.linkRecord(m, "ENTERPRISE", "WS_TOPOLOGY");

        assertEquals("ENTERPRISE", record.getProperty("-2070"));
        assertEquals("WS_TOPOLOGY", record.getProperty("-2071"));
        assertEquals("To Host Disks", record.getProperty("-2078"));
        Link link = (Link) record.getProperty("-2051");
        PBased tid = (PBased) link.getTargetId();
        assertEquals("Physical", tid.getProperty("-5001"));
        assertEquals("HOSTS", tid.getProperty("-2063"));
        assertEquals("WS_HOSTS_DISK", ((PBased) tid.getProperty("-10105")).getProperty("-1020"));
        assertEquals("ABSOLUTE", tid.getProperty("SELECTION_MODE"));
        assertTrue(tid.getProperty("FILTER_ASSIGNS") instanceof PropertySet);
        assertFalse(m.hasNoTarget());
    }

    @Test
    void aLinkWithoutTargetKeepsNoWorkspaceNorFilters()
    {
        LinkWizardModel m = newLink("Nowhere");
        m.setNoTarget();
        SerializablePropertySet record = LinkWizard.linkRecord(m, "ENTERPRISE", "WS_TOPOLOGY");
        Link link = (Link) record.getProperty("-2051");
        PBased tid = (PBased) link.getTargetId();
        assertTrue(m.hasNoTarget());
        assertEquals("DYNAMIC", tid.getProperty("SELECTION_MODE"));
        assertNull(tid.getProperty("-10105"));
        assertNull(tid.getProperty("FILTER_ASSIGNS"));

    }
}

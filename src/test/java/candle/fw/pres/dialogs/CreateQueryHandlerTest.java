package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AffinityHelper;
import candle.kjr.panel.CPanel;

import com.objectspace.jgl.Array;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import standin.portal.PortalData;

/**
 * The query editor names a query's application as the installed applications' map does, the map
 * made from the stand-in's affinity data: a query made from another starts in that one's application.
 */
class CreateQueryHandlerTest
{
    static
    {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void aQueryMadeFromADatabaseQueryIsOfTheDatabaseMonitor() throws Exception
    {
        RequestFactory.registerExemplar(new RequestExemplar() {
            public PBasedRequest makeRequest(String t, int op, String objectType, Object id, String group)
            {
                return new PBasedRequest(t, op, objectType, id, this);
            }

            public PBasedRequest makeRequest(String t, int op, String objectType, Object id, String group, PBased props)
            {
                return makeRequest(t, op, objectType, id, group);
            }

            public void executeRequest(PBasedRequest request, PBased target)
            {
                if ("ATTRIBUTE_TYPE".equals(request.getRequestType())) {
                    request.setResult(PortalData.all("ATTRIBUTE_TYPE/-1032/", new Array()).at(0));
                }
            }

            public void requestDestroyed(PBasedRequest request) { }

            public void requestCopied(PBasedRequest request) { }
        });
        AffinityHelper.loadAffinityData();
        CPanel panel = KfwBundle.getBundle().getPanel("panels/createquery.ser", false);
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        pool.setInitialValue("-4007", PortalData.all("QUERY/QUERY/DB_STATUS", new Array()).at(0));
        panel.setData(pool);
        assertEquals("Database Monitor", ((JComboBox) panel.getComponent("Category_Chooser")).getSelectedItem());
    }
}

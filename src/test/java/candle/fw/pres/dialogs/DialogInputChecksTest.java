package candle.fw.pres.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.GaugeAdapter;
import candle.fw.pres.adapters.JCGaugeComponent;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.swing.FixedLengthTextField;

import com.objectspace.jgl.Array;

import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The checks the dialogs make on what is typed before they take it. */
class DialogInputChecksTest
{
    /** The gauge with the major tick increment typed on its ticks page applied. */
    static double majorIncrementApplied(String typed) throws Exception
    {
        GaugeAdapter.registerAdapterType();
        PropertySet a = new PropertySet();
        a.putProperty("-16002", "T");
        a.putProperty("-16003", "A");
        a.putProperty("-16005", 2L);
        GaugeAdapter gauge = new GaugeAdapter();
        gauge.getState().putProperty("-4201", Integer.valueOf(GaugeAdapter.CIRCULAR));
        gauge.getState().putProperty("-4050", new PropertySet());
        gauge.setModel(new PBasedTable(new Array(new Object[] { new Attribute(a) })));
        ((PBasedTable) gauge.getModel()).add(new Array(new Object[] { 60L }));
        StylePanel page = StylePanelTest.page(gauge);
        Container ticks = (Container) StylePanelTest.find((Container) page.getComponent(), GaugeTickPanel.class, null);
        ((AbstractButton) StylePanelTest.find(ticks, AbstractButton.class, "GT_MAJOR_DEFAULT")).doClick();
        ((JTextField) StylePanelTest.find(ticks, JTextField.class, null)).setText(typed);
        page.editApply(new EditEvent(DialogInputChecksTest.class));
        return ((JCGaugeComponent) gauge.getGauges().elementAt(0)).getIncrement();
    }

    @Test
    void tickIncrementThatIsNoPositiveNumberLeavesTheDefault() throws Exception
    {
        double byDefault = majorIncrementApplied("");
        assertEquals(byDefault, majorIncrementApplied("-5"));
        assertEquals(byDefault, majorIncrementApplied("ten"));
    }

    @Test
    void typedPageSizeIsWhatTheTreeMoreDialogReads()
    {
        CPanel panel = KfwBundle.getBundle().getPanel("panels/treepanel.ser", false);
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        panel.setData(pool);
        ((FixedLengthTextField) panel.getComponent("LIMIT")).setText("25");
        panel.getData();
        assertEquals("25", pool.getCurrentValue("NAVIGATOR_BRANCH_PAGESIZE"));
    }
}

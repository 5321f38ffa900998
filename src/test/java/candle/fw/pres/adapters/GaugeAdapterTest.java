/*
 * Tests GaugeAdapter. It checks that one GaugeComponent is built for each table row, draws a gauge
 * off-screen to compare pixels, registers the gauge adapter types and compares GaugeTickMark
 * values. Tables are built with TableAdapterTest.column. The gauge tests set the view's "-4413"
 * state to "T.C" and give the table a column "C", from which the gauge values come. drawnGauge is
 * shared by the needle test, and type walks AdapterTypeTable for an id.
 */
package candle.fw.pres.adapters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.Context;
import candle.fw.pres.dialogs.GaugeNeedlePanelHandler;
import candle.fw.resources.KfwBundle;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The gauge view given a result table: one gauge a row for the view's attribute. */
class GaugeAdapterTest
{
    static
    {
        // The static initializer runs when the class is initialized, before any of its tests make
        // components.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void gaugePerRowOnARoundedScale() throws Exception
    {
        Array columns = new Array();
        columns.add(TableAdapterTest.column("A", 2));
        columns.add(TableAdapterTest.column("C", 2));
        PBasedTable table = new PBasedTable(columns);
        // Column C holds 130 and 40, the two gauge values asserted below; column A is not shown.
        table.add(new Array(new Object[] { 1L, 130L }));
        table.add(new Array(new Object[] { 2L, 40L }));
        GaugeAdapter view = new GaugeAdapter();
        view.getState().putProperty("-4050", new PropertySet());
        view.getState().putProperty("-4413", "T.C");
        view.updateComponentFromModel(table);

        assertEquals(2, view.getGauges().size());
        GaugeComponent first = view.getGauges().elementAt(0);
        assertEquals(0, first.getMinimum());
        // The largest value is 130, and the scale runs from 0 to 200 rather than ending at 130.
        assertEquals(200, first.getMaximum());
        assertEquals(130, first.getValue());
        assertEquals(40, view.getGauges().elementAt(1).getValue());
    }

    /** The pixels of the first gauge of a view showing 40 on a 0..100 scale. */
    static int[] drawnGauge(GaugeAdapter view) throws Exception
    {
        Array columns = new Array();
        columns.add(TableAdapterTest.column("C", 2));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { 40L }));
        view.getState().putProperty("-4413", "T.C");
        view.updateComponentFromModel(table);
        Component c = view.getGauges().elementAt(0).getComponent();
        // A component never added to a showing window has zero size. Without setting a size and
        // laying it out, paint would draw into an empty area.
        c.setSize(200, 200);
        c.doLayout();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        // Returns the 200 by 200 pixels row by row, with a scan size of 200, so two drawings
        // compare as int arrays.
        return image.getRGB(0, 0, 200, 200, null, 0, 200);
    }

    @Test
    void needleIsTheSameBeforeAndAfterTheNeedlePageIsShown() throws Exception
    {
        GaugeAdapter edited = new GaugeAdapter();
        GaugeNeedlePanelHandler page = (GaugeNeedlePanelHandler)KfwBundle.getBundle()
            .getPanel("panels/GaugeNeedlePanel.ser", false).getClassHandler();
        // The page gets the adapter's own state object and fills its controls from it. The drawn
        // gauge must still match a fresh adapter's drawing pixel for pixel.
        page.setState(edited.getState());
        page.updateComponentFromState();

        assertArrayEquals(drawnGauge(new GaugeAdapter()), drawnGauge(edited));
    }

    @Test
    void tableWithoutNumbersShowsNoGauge() throws Exception
    {
        Array columns = new Array();
        columns.add(TableAdapterTest.column("B", 4));
        PBasedTable table = new PBasedTable(columns);
        table.add(new Array(new Object[] { "text" }));
        GaugeAdapter view = new GaugeAdapter();
        view.updateComponentFromModel(table);
        // Column B holds only text, so no row yields a number and no gauge is built.
        assertEquals(0, view.getGauges().size());
    }

    /** A gauge type placed over a view copies a gauge of the view's context only if of its own type. */
    @Test
    void eachGaugeTypeCopiesOnlyItsOwnGauge() throws Exception
    {
        // Registers the types so that AdapterTypeTable holds GAUGE and LINEAR_GAUGE for type() to
        // find.
        GaugeAdapter.registerAdapterType();
        AdapterType[] types = { type("GAUGE"), type("LINEAR_GAUGE") };
        for (int i = 0; i < 2; i++)
        {
            Context context = new Context();
            Adapter view = (Adapter)ObjectFactory.make((MutablePBased)types[i].getAdapterDefaultDef());
            context.addAdapter(view);
            assertSame(view, context.findDefaultAdapter(types[i].getAdapterType()));
            // types[1 - i] is the other type. For i equal to 0, the GAUGE view is not found as a
            // LINEAR_GAUGE default; for i equal to 1, the reverse.
            assertNull(context.findDefaultAdapter(types[1 - i].getAdapterType()));
        }
    }

    /** A tick mark made again with an equal font is the same mark. */
    @Test
    void tickMarksWithEqualFontsAreEqual()
    {
        // The two Font objects are separate but equal, since Font compares by name, style and
        // size. The tick marks must be equal for the same reason.
        assertEquals(tickMark(new Font("Dialog", Font.PLAIN, 12)), tickMark(new Font("Dialog", Font.PLAIN, 12)));
    }

    static GaugeTickMark tickMark(Font font)
    {
        // Each call passes a new empty Vector, so equal tick marks cannot rest on shared
        // instances.
        return new GaugeTickMark("MAJOR", "LINE", "BLACK", true, "BLACK", font, new Vector(), "T.C", false);
    }

    static AdapterType type(String id)
    {
        // The loop exits only through the return on the first type whose "-1020" value equals id.
        // An id that is not in the table reaches nextElement past the end of the enumeration.
        for (Enumeration e = AdapterTypeTable.elements(); ; )
        {
            AdapterType type = (AdapterType)e.nextElement();
            if (id.equals(type.getProperty("-1020")))
                return type;
        }
    }
}

package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.DefaultListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Helpers of the chart style pages: cell renderers for pattern and colour choices, the colour
 * box look, the duration fields kept in step with the duration slider, and label clean-up.
 */
public class ChartUtility
{
    static Unit unit;
    static
    {
        unit = new Unit("ChartUtility", "candle.fw.pres.adapters", "1.0");
    }

    private ChartUtility()
    {
    }

    /**
     * Takes the control characters (below a blank) out of a text, as labels from attribute
     * values may hold line ends or tabs.
     *
     * @param text the text, may be null
     * @param asBlank true to put a blank for each control character, false to drop it
     * @return the text without control characters, or null for null
     */
    public static String removeControlCharacters(String text, boolean asBlank)
    {
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only characters below U+0020 count as control characters here; DEL and all higher
            // characters are kept.
            if (c >= ' ')
                sb.append(c);
            else if (asBlank)
                sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Shows the pattern image of an index item (an Integer) with its tooltip.
     */
    public static class ImageCellRenderer extends DefaultListCellRenderer
    {
        private final Icon[] images;
        private final String[] toolTips;

        public ImageCellRenderer(Icon[] images, String[] toolTips)
        {
            this.images = images;
            this.toolTips = toolTips;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            // The value is passed as null so the superclass sets no text of its own; text, icon
            // and tooltip are all set below.
            super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
            // Any item that is not a Number gets index -1 and shows as its text, with no icon or
            // tooltip.
            int i = (value instanceof Number) ? ((Number)value).intValue() : -1;
            setText(i < 0 ? (value == null ? "" : value.toString()) : "");
            // An index outside the image array shows no icon instead of throwing; a shorter or
            // null tooltip array is handled the same way.
            setIcon(i >= 0 && i < images.length ? images[i] : null);
            String tip = (toolTips != null && i >= 0 && i < toolTips.length) ? toolTips[i] : null;
            setToolTipText(tip);
            return this;
        }
    }

    /**
     * Shows a colour string item as a swatch of its colour.
     */
    public static class ColorCellRenderer extends DefaultListCellRenderer
    {
        private Color swatch;

        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            // A blank as text keeps the cell one text line high, giving the swatch room to fill.
            super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
            // When no colour comes back, no swatch is painted, but the tooltip still shows the
            // colour string.
            swatch = (value == null) ? null : Colors.parseColor(value.toString());
            setToolTipText(value == null ? null : value.toString());
            return this;
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            if (swatch != null)
            {
                g.setColor(swatch);
                // The fill is inset 3 px at the sides and 2 px at top and bottom. The outline is
                // one pixel smaller because drawRect covers width+1 by height+1 pixels. For a
                // 100x20 cell, both span x 3..96 and y 2..17.
                g.fillRect(3, 2, getWidth() - 6, getHeight() - 4);
                g.setColor(Color.darkGray);
                g.drawRect(3, 2, getWidth() - 7, getHeight() - 5);
            }
        }
    }

    /**
     * Colour box look: the chosen colour fills the whole value area, also when the box has
     * the focus, so the swatch is not hidden by the selection colour.
     */
    public static class ColorComboBoxUI extends BasicComboBoxUI
    {
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus)
        {
            // False is always passed, so the value is never painted in the focus colours.
            super.paintCurrentValue(g, bounds, false);
        }
    }

    /**
     * Keeps the duration slider (minutes) in step with its hours and minutes fields: Enter, the
     * "checkDuration" key and a committed value of either field set the slider, whose own
     * listener then writes the fields back in their normal form.
     */
    public static class DurationChangeListener extends AbstractAction implements PropertyChangeListener
    {
        private final JSlider slider;
        private final JFormattedTextField hours;
        private final JFormattedTextField minutes;

        public DurationChangeListener(JSlider slider, JFormattedTextField hours, JFormattedTextField minutes)
        {
            this.slider = slider;
            this.hours = hours;
            this.minutes = minutes;
        }

        public void actionPerformed(ActionEvent e)
        {
            Function f = unit.entry(entryOf.Public, "DurationChangeListener.actionPerformed(ActionEvent)");
            try
            {
                // Commits typed text first so the values read are current. commitEdit stops at the
                // first field that fails, so a bad hours entry also leaves minutes uncommitted.
                if (hours != null)
                    hours.commitEdit();
                if (minutes != null)
                    minutes.commitEdit();
            }
            catch (java.text.ParseException pe)
            {
                // an invalid entry keeps its last valid value
            }
            // Runs even after a parse failure, using the last valid values.
            update();
            f.exit();
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            // Other property changes of the fields are ignored.
            if ("value".equals(e.getPropertyName()))
                update();
        }

        private void update()
        {
            if (slider == null)
                return;
            // For example, 2 hours and 15 minutes give 135.
            int total = value(hours) * 60 + value(minutes);
            // Clamped into the slider's range; for example, 30 hours on a slider ending at 1440
            // gives 1440.
            total = Math.max(slider.getMinimum(), Math.min(slider.getMaximum(), total));
            // Only a changed value is set. When the slider's listener writes the fields back,
            // their new values give the same total, and the round trip ends here.
            if (total != slider.getValue())
                slider.setValue(total);
        }

        private static int value(JFormattedTextField field)
        {
            // A field without a Number value falls back to its text. A missing field, empty text
            // or unreadable text counts as 0.
            Object v = (field == null) ? null : field.getValue();
            if (v instanceof Number)
                return ((Number)v).intValue();
            try
            {
                return (field == null) ? 0 : Integer.parseInt(field.getText().trim());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }
    }
}

/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a tool tip over several lines.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/** A tool tip whose text wraps at words into lines of at most the given number of characters. */
public class MultiLineToolTip extends JToolTip
{
    private final JTextArea area = new JTextArea();
    private final int columns;

    public MultiLineToolTip(int columns)
    {
        this.columns = columns;
        setLayout(new BorderLayout());
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        area.setOpaque(false);
        area.setFont(UIManager.getFont("ToolTip.font"));
        area.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        add(area, BorderLayout.CENTER);
    }

    public void setTipText(String text)
    {
        super.setTipText(text);
        area.setText(text);
        int longest = 0;
        String[] lines = text == null ? new String[0] : text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            longest = Math.max(longest, lines[i].length());
        }
        area.setColumns(Math.max(1, Math.min(columns, longest)));
        area.setSize(area.getPreferredSize());
    }

    public Dimension getPreferredSize()
    {
        Dimension d = area.getPreferredSize();
        return new Dimension(d.width + 2, d.height + 2);
    }
}

/*
 * Stand-in for the maker's runtime library (candle.kjr.swing): a spinner for a time span.
 * Written from the callers in this project.
 */
package candle.kjr.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A time span in seconds, shown as hours, minutes and seconds fields (in that order); the
 * arrows (or the up and down keys) step the field last used. The span never goes below the
 * minimum.
 */
public class DurationSpinner extends JPanel
{
    private static final int[] UNIT = { 3600, 60, 1 };
    private final JTextField[] fields = new JTextField[3];
    private int duration;
    private int minDuration;
    private int current = 2;

    public DurationSpinner()
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        String[] separators = { ":", ":", "" };
        for (int i = 0; i < 3; i++) {
            final int index = i;
            fields[i] = new JTextField(2);
            fields[i].setHorizontalAlignment(SwingConstants.RIGHT);
            fields[i].addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e)
                {
                    current = index;
                }

                public void focusLost(FocusEvent e)
                {
                    readFields();
                }
            });
            fields[i].addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                        readFields();
                        step(index, e.getKeyCode() == KeyEvent.VK_UP ? 1 : -1);
                    }
                }
            });
            add(fields[i]);
            if (separators[i].length() > 0) {
                add(new JLabel(separators[i]));
            }
        }
        JButton up = new JButton("\u25b2");
        JButton down = new JButton("\u25bc");
        up.setMargin(new java.awt.Insets(0, 2, 0, 2));
        down.setMargin(new java.awt.Insets(0, 2, 0, 2));
        up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                readFields();
                step(current, 1);
            }
        });
        down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                readFields();
                step(current, -1);
            }
        });
        add(up);
        add(down);
        show(0);
    }

    private void step(int field, int direction)
    {
        setDuration(duration + direction * UNIT[field]);
    }

    private void readFields()
    {
        int total = 0;
        for (int i = 0; i < 3; i++) {
            try {
                total += Integer.parseInt(fields[i].getText().trim()) * UNIT[i];
            }
            catch (NumberFormatException e) {
                // a field that doesn't hold a number counts as 0
            }
        }
        setDuration(total);
    }

    private void show(int seconds)
    {
        fields[0].setText(String.valueOf(seconds / 3600));
        fields[1].setText(String.format("%02d", Integer.valueOf(seconds / 60 % 60)));
        fields[2].setText(String.format("%02d", Integer.valueOf(seconds % 60)));
    }

    /** The span in seconds, as last typed or set. */
    public int getDuration()
    {
        readFields();
        return duration;
    }

    /** Sets the span in seconds (not below the minimum). */
    public void setDuration(int seconds)
    {
        duration = Math.max(minDuration, Math.max(0, seconds));
        show(duration);
    }

    /** The smallest span in seconds. */
    public void setMinDuration(int seconds)
    {
        minDuration = seconds;
        if (duration < minDuration) {
            setDuration(minDuration);
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setEnabled(enabled);
        }
    }
}

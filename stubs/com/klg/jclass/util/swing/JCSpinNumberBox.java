/*
 * Stand-in for the JClass Field utilities (com.klg.jclass.util.swing): a numeric spin box.
 * Written from the callers in this project.
 */
package com.klg.jclass.util.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A whole number in a text field with up and down arrows, kept within a range. With
 * continuous scroll, holding an arrow keeps stepping.
 */
public class JCSpinNumberBox extends JPanel
{
    private final JTextField m_editor = new JTextField(4);
    private final BasicArrowButton m_up = new BasicArrowButton(SwingConstants.NORTH);
    private final BasicArrowButton m_down = new BasicArrowButton(SwingConstants.SOUTH);
    private final Timer m_repeat;
    private int m_min = Integer.MIN_VALUE;
    private int m_max = Integer.MAX_VALUE;
    private int m_value = 0;
    private int m_step;
    private boolean m_continuous = false;

    public JCSpinNumberBox()
    {
        super(new BorderLayout());
        m_editor.setHorizontalAlignment(JTextField.RIGHT);
        JPanel arrows = new JPanel(new GridLayout(2, 1));
        arrows.add(m_up);
        arrows.add(m_down);
        add(m_editor, BorderLayout.CENTER);
        add(arrows, BorderLayout.EAST);
        m_repeat = new Timer(80, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                step(m_step);
            }
        });
        m_repeat.setInitialDelay(400);
        MouseAdapter arrow = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if (!isEnabled())
                    return;
                m_step = e.getSource() == m_up ? 1 : -1;
                step(m_step);
                if (m_continuous)
                    m_repeat.start();
            }

            public void mouseReleased(MouseEvent e)
            {
                m_repeat.stop();
            }
        };
        m_up.addMouseListener(arrow);
        m_down.addMouseListener(arrow);
        show(0);
    }

    private void step(int delta)
    {
        show((int)Math.max(m_min, Math.min(m_max, (long)getValue().intValue() + delta)));
    }

    private void show(int value)
    {
        m_value = value;
        m_editor.setText(Integer.toString(value));
    }

    /** The number shown (the last valid one if the text is not a number), within the range. */
    public Number getValue()
    {
        try
        {
            m_value = (int)Math.max(m_min, Math.min(m_max, Long.parseLong(m_editor.getText().trim())));
        }
        catch (NumberFormatException e)
        {
            // the last valid number stays
        }
        return Integer.valueOf(m_value);
    }

    /** Shows a number, brought within the range. */
    public void setValue(Number value)
    {
        show((int)Math.max(m_min, Math.min(m_max, value.longValue())));
    }

    public void setValueRange(Integer min, Integer max)
    {
        m_min = min.intValue();
        m_max = max.intValue();
        setValue(Integer.valueOf(m_value));
    }

    /** Whether holding an arrow keeps stepping. */
    public void setContinuousScroll(boolean continuous)
    {
        m_continuous = continuous;
    }

    public void setEditable(boolean editable)
    {
        m_editor.setEditable(editable);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_editor.setEnabled(enabled);
        m_up.setEnabled(enabled);
        m_down.setEnabled(enabled);
        if (!enabled)
            m_repeat.stop();
    }

    /** The text field (a JTextField) the number is typed in. */
    public JTextField getEditor()
    {
        return m_editor;
    }
}

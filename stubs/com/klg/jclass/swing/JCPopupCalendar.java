/*
 * Stand-in for the JClass Field library (com.klg.jclass.swing): a date field with a calendar pop-up.
 * Written from the callers in this project.
 */
package com.klg.jclass.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A combo box showing a date; its pop-up is a month calendar in which a click on a day
 * chooses that date.
 */
public class JCPopupCalendar extends JComboBox
{
    /** Shows a date in the combo box by a date format. */
    public static class DateRenderer extends DefaultListCellRenderer
    {
        private DateFormat m_format = DateFormat.getDateInstance();

        public void setFormat(SimpleDateFormat format)
        {
            m_format = format;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean selected, boolean focus)
        {
            Object text = value instanceof Date ? m_format.format((Date)value) : value;
            return super.getListCellRendererComponent(list, text, index, selected, focus);
        }
    }

    private CalendarPanel m_calendar;

    public JCPopupCalendar()
    {
        super(new DefaultComboBoxModel());
        setRenderer(new DateRenderer());
        setValue(new Date());
    }

    public void updateUI()
    {
        setUI(new BasicComboBoxUI()
        {
            protected ComboPopup createPopup()
            {
                return new BasicComboPopup(comboBox)
                {
                    protected void configurePopup()
                    {
                        super.configurePopup();
                        removeAll();
                        setLayout(new BorderLayout());
                        add(getPopupEditor());
                    }

                    public void show()
                    {
                        Object value = comboBox.getSelectedItem();
                        if (value instanceof Date)
                            ((CalendarPanel)getPopupEditor()).showMonth((Date)value);
                        super.show();
                    }
                };
            }
        });
    }

    /** The calendar shown in the pop-up. */
    public JComponent getPopupEditor()
    {
        if (m_calendar == null)
            m_calendar = new CalendarPanel();
        return m_calendar;
    }

    /** Shows a date (a Date; other values are ignored). */
    public void setValue(Object value)
    {
        if (!(value instanceof Date))
            return;
        DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
        model.removeAllElements();
        model.addElement(value);
        model.setSelectedItem(value);
    }

    /** A month: arrows to the months before and after, and a button a day. */
    private class CalendarPanel extends JPanel implements ActionListener
    {
        private final Calendar m_month = Calendar.getInstance();
        private final JLabel m_title = new JLabel("", SwingConstants.CENTER);
        private final JPanel m_days = new JPanel(new GridLayout(7, 7));

        CalendarPanel()
        {
            super(new BorderLayout());
            JPanel head = new JPanel(new BorderLayout());
            head.add(button("<", "-1"), BorderLayout.WEST);
            head.add(m_title, BorderLayout.CENTER);
            head.add(button(">", "+1"), BorderLayout.EAST);
            add(head, BorderLayout.NORTH);
            add(m_days, BorderLayout.CENTER);
            showMonth(new Date());
        }

        private JButton button(String text, String command)
        {
            JButton b = new JButton(text);
            b.setMargin(new java.awt.Insets(1, 2, 1, 2));
            b.setActionCommand(command);
            b.addActionListener(this);
            b.setFont(getFont());
            return b;
        }

        void showMonth(Date date)
        {
            m_month.setTime(date);
            m_month.set(Calendar.DAY_OF_MONTH, 1);
            m_title.setText(new SimpleDateFormat("MMMM yyyy").format(m_month.getTime()));
            m_days.removeAll();
            String[] names = new DateFormatSymbols().getShortWeekdays();
            int first = m_month.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++)
                m_days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
            int lead = (m_month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
            int days = m_month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < 42; i++)
            {
                int day = i - lead + 1;
                if (day >= 1 && day <= days)
                    m_days.add(button(Integer.toString(day), Integer.toString(day)));
                else
                    m_days.add(new JLabel());
            }
            setFont(getFont());
            revalidate();
            repaint();
        }

        /** Sets the font of the whole calendar. */
        public void setFont(Font font)
        {
            super.setFont(font);
            if (m_days != null && font != null && getComponentCount() > 0)
            {
                m_title.setFont(font);
                for (Component c : m_days.getComponents())
                    c.setFont(font);
                for (Component c : ((JPanel)getComponent(0)).getComponents())
                    c.setFont(font);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            String command = e.getActionCommand();
            if (command.startsWith("-") || command.startsWith("+"))
            {
                m_month.add(Calendar.MONTH, Integer.parseInt(command.substring(command.startsWith("+") ? 1 : 0)));
                showMonth(m_month.getTime());
                return;
            }
            Calendar chosen = Calendar.getInstance();
            Object old = getSelectedItem();
            if (old instanceof Date)
                chosen.setTime((Date)old);
            chosen.set(m_month.get(Calendar.YEAR), m_month.get(Calendar.MONTH), Integer.parseInt(command));
            setValue(chosen.getTime());
            hidePopup();
        }
    }
}

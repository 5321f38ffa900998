package candle.fw.pres.adapters;

import candle.fw.pres.EditAdapter;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The editor of the history configuration: its pages are cards; card 0 tells the data is being
 * read, card 1 shows the page of the applications' configuration, which turns to it once its
 * data is loaded.
 */
public class HistConfigEditAdapter extends EditAdapter
{
    static final String WAIT_CARD = "0";
    static final String PAGE_CARD = "1";

    private final CardLayout cards = new CardLayout();
    private final JPanel panel = new JPanel(cards);
    private final JPanel pages = new JPanel(new java.awt.BorderLayout());
    private int shown;

    public HistConfigEditAdapter()
    {
        super();
        panel.add(new JLabel(candle.fw.pres.ResString.getString("PLEASE_WAIT"), SwingConstants.CENTER), WAIT_CARD);
        panel.add(pages, PAGE_CARD);
        flipCard(0);
    }

    public Object getComponent()
    {
        return panel;
    }

    public Object getContainerComponent()
    {
        return pages;
    }

    /** Shows a card: 0 the wait message, 1 the pages. */
    public void flipCard(int card)
    {
        shown = (card == 1) ? 1 : 0;
        cards.show(panel, shown == 1 ? PAGE_CARD : WAIT_CARD);
        panel.revalidate();
    }

    public int getCard()
    {
        return shown;
    }
}

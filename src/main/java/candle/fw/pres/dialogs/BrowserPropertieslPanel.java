package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The page of the browser view in the view properties editor: its home page (the page shown
 * when the workspace is saved, the default page or an address given: "-5305" as
 * {@link BrowserAdapter#USE_CURRENT}, {@link BrowserAdapter#USE_DEFAULT} or
 * {@link BrowserAdapter#USE_PROVIDED}, the address "-5300") and whether a right-click shows the
 * view's menu ("-5306"). Apply writes them into the edited state; the view then shows its home.
 */
public class BrowserPropertieslPanel extends EditAdapter implements ActionListener
{
    static Unit unit;
    static
    {
        unit = new Unit("BrowserPropertieslPanel", "candle.fw.pres.dialogs", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JRadioButton current = new JRadioButton(bundle.getString("KFWbp003"));
    private final JRadioButton standard = new JRadioButton(bundle.getString("KFWbp004"));
    private final JRadioButton provided = new JRadioButton(bundle.getString("KFWbp005"));
    private final JTextField address = new JTextField(40);
    private final JCheckBox menu = new JCheckBox(bundle.getString("KFWbp006"));

    public BrowserPropertieslPanel()
    {
        super();
        putProperty("-1022", "KFWbp001");
        ButtonGroup group = new ButtonGroup();
        JPanel home = new JPanel(new GridLayout(0, 1));
        home.setBorder(BorderFactory.createTitledBorder(bundle.getString("KFWbp002")));
        JRadioButton[] options = { current, standard, provided };
        for (int i = 0; i < options.length; i++) {
            group.add(options[i]);
            options[i].addActionListener(this);
            home.add(options[i]);
        }
        address.setName("HOME_URL");
        home.add(address);
        JPanel top = new JPanel(new BorderLayout());
        top.add(home, BorderLayout.NORTH);
        top.add(menu, BorderLayout.SOUTH);
        panel.add(top, BorderLayout.NORTH);
    }

    public Object getComponent()
    {
        return panel;
    }

    private BrowserAdapter browser()
    {
        return (BrowserAdapter) getClientAdapter();
    }

    /** Shows the home option, its address and the menu option of the view. */
    public void updateFromEditState()
    {
        Function f = unit.entry(entryOf.Public, "updateFromEditState()");
        // Any option other than USE_DEFAULT or USE_PROVIDED, including an unknown value, shows as
        // the current page.
        int option = browser().getHomeOption();
        (option == BrowserAdapter.USE_DEFAULT ? standard : option == BrowserAdapter.USE_PROVIDED ? provided : current)
            .setSelected(true);
        // The field always holds the given address, whatever option is chosen, so choosing the
        // given page later brings back the address last entered.
        address.setText(browser().getHomeURL(BrowserAdapter.USE_PROVIDED, false));
        menu.setSelected(browser().getMenuOption());
        // Sets the address field's enabled state to match the option just loaded; actionPerformed
        // does not read its event, so null is enough.
        actionPerformed((ActionEvent) null);
        f.exit();
    }

    /** The address is entered only for the home page given. */
    public void actionPerformed(ActionEvent e)
    {
        address.setEnabled(provided.isSelected());
    }

    /** A home page given needs its address. */
    public void validate() throws InvalidObjException
    {
        // An address of blanks counts as empty; the error names the address property "-5300" as
        // the field at fault.
        if (provided.isSelected() && address.getText().trim().length() == 0) {
            throw new InvalidObjException(-1, bundle.getString("KFWbp007"), this, "-5300");
        }
    }

    /** Writes the options into the edited state; the home is the page the option names. */
    public void updateStateFromComponent()
    {
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
        MutablePBased state = getEditState();
        int option = standard.isSelected() ? BrowserAdapter.USE_DEFAULT : provided.isSelected()
            ? BrowserAdapter.USE_PROVIDED : BrowserAdapter.USE_CURRENT;
        state.putProperty("-5305", Integer.valueOf(option));
        state.putProperty("-5306", Boolean.valueOf(menu.isSelected()));
        // For the current or default page, the home written is the address the view gives for that
        // option; when that is null, "-5300" keeps its old value.
        String home = option == BrowserAdapter.USE_PROVIDED ? address.getText().trim() : browser().getHomeURL(option, false);
        if (home != null) {
            state.putProperty("-5300", home);
        }
        f.exit();
    }

    public void cleanup()
    {
        // Detaches this panel from the buttons before the panel is emptied, so the buttons no
        // longer call back into it.
        current.removeActionListener(this);
        standard.removeActionListener(this);
        provided.removeActionListener(this);
        panel.removeAll();
        super.cleanup();
    }
}

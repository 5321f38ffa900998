package candle.fw.pres.adapters.topo.toolbar;

import candle.fw.pres.adapters.TopologyAdapter;

import com.ibm.ps.tv.api.ATvMetaDataBasedInstance;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.ITvViewer;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvAnySelectVCL;
import com.ibm.ps.tv.api.cmd.TvAnySetVCL;
import com.ibm.ps.tv.api.cmd.TvCmdSequence;
import com.ibm.ps.tv.api.cmd.TvGraphicZoomToSelected;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The quick find of a topology view's tool bar: Enter selects the objects whose names contain
 * the text (in any case) and brings them into view.
 */
public class QuickFind extends JPanel implements ActionListener
{
    /** The name of the quick find in the tool bar. */
    public static final String NAME = "topology.quickFind";

    private final TopologyAdapter adapter;
    private final JTextField field = new JTextField(12);
    private String implementation = "name";

    public QuickFind(TopologyAdapter adapter)
    {
        super(new BorderLayout(3, 0));
        this.adapter = adapter;
        setName(NAME);
        setOpaque(false);
        add(new JLabel(TopologyAdapter.nls("KFWtvT05")), BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        field.addActionListener(this);
        setMaximumSize(getPreferredSize());
    }

    public String getText()
    {
        return field.getText();
    }

    /** Shows the text of a view restored from its cache, found again with the same kind. */
    public void restoredFromCache(String text, String kind)
    {
        if (kind != null)
            implementation = kind;
        field.setText(text == null ? "" : text);
        if (field.getText().length() > 0)
            find();
    }

    public void actionPerformed(ActionEvent e)
    {
        find();
    }

    /** Selects the elements whose names contain the text; the number found. */
    public int find()
    {
        ITvViewer viewer = adapter.getViewer();
        String text = field.getText().trim().toLowerCase();
        if (viewer == null || text.length() == 0)
            return 0;
        TvViewerContentList found = new TvViewerContentList();
        int n = 0;
        for (Iterator it = viewer.getModel().getElementInfos().iterator(); it.hasNext(); )
        {
            ITvDisplayableElementInfo info = (ITvDisplayableElementInfo)it.next();
            String name = info.getName();
            if (name != null && name.toLowerCase().indexOf(text) >= 0)
            {
                found.addInstance((ATvMetaDataBasedInstance)info.getElement());
                n++;
            }
        }
        viewer.executeCmd(new TvCmdSequence(ATvCmd.SM_ANY_VIEWER).add(new TvAnySetVCL(found)).add(new TvAnySelectVCL())
            .add(new TvGraphicZoomToSelected()));
        return n;
    }
}

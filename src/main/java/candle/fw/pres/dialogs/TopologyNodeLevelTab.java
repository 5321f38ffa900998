/*
 * Builds a tab with a root node text field and a choice between all levels and a given number of
 * levels, and stores these in the adapter's request properties under "-22066" and "-1049". Typing
 * in either field restarts a debounce timer. When it fires, its task runs on the event thread,
 * writes both fields and refreshes the preview if anything changed. When focus leaves either
 * field, the same update runs at once and the timer is cancelled. Radio buttons write the depth
 * and refresh the preview immediately, and a key filter keeps the level field to digits and
 * control characters.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.tivoli.tep.topology.TopologyPropertiesHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class TopologyNodeLevelTab
	extends TopologyPropertiesPanel.Tab
	implements ActionListener, DocumentListener, PropertyChangeListener
{
	static Unit unit = new Unit(TopologyNodeLevelTab.class, "1.13");

	public static final int MAX_LENGTH_ROOT_NODE = 40;
	
	private JRadioButton allLevels;
	private JRadioButton specifyNumberLevels;
	private FixedLengthTextField numberLevels;
	private LevelNumberKeyListener levelNumberKeyListener = null;
	private FixedLengthTextField rootNode = null;

	/**
	 * Debounces typing. Every edit cancels the pending timer and starts a new one, so only the
	 * last edit within TIMER_DELAY writes the properties. The task runs on the timer's own thread
	 * and passes the update to the Swing event thread.
	 */
	private Timer textTimer = new Timer();
    /**
     * Delay in milliseconds given to Timer.schedule, so a pause of 1.5 seconds after the last
     * keystroke triggers the write.
     */
    private final int TIMER_DELAY = 1500;

	public TopologyNodeLevelTab(TopologyPropertiesPanel.StyleContext sc, String id, int sort)
	{
		super(sc, id, sort);
	}
	
	protected JComponent makeComponent()
	{
		final Function function = unit.entry(entryOf.Restricted, "makeComponent()");
		final MutablePBased rp = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);

		final JPanel myPanel = new JPanel(new BorderLayout());
		
		//Root Node
		JPanel rootPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC06")); //$NON-NLS-1$
		JLabel rootNodeLabel = new JLabel( BundleManager.getString("KFWtvC07") ); //$NON-NLS-1$
		rootNodeLabel.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC07")); //$NON-NLS-1$
		rootNode = new FixedLengthTextField(72, 21);
		// Initial values are set before any document listener is attached further down, so these
		// setText calls fire no document events and start no timer.
		rootNode.setText( (String)rp.getProperty("-22066", "") ); //$NON-NLS-1$ //$NON-NLS-2$
		rootNodeLabel.setLabelFor(rootNode);

		String tip = BundleManager.getString("KFWtvC08");
		rootNode.getAccessibleContext().setAccessibleDescription(tip);
		rootNode.setToolTipText(tip);

		rootPanel.add(ATopologyPanel.makeTightPanel(rootNodeLabel, rootNode),BorderLayout.CENTER);

		//Level Depth
		JPanel levelPanel = ATopologyPanel.makeGroupingPanel(BundleManager.getString("KFWtvC09"), new GridBagLayout());  //$NON-NLS-1$
		allLevels = new JRadioButton(BundleManager.getString("KFWtvC10")); //$NON-NLS-1$
		allLevels.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC10")); //$NON-NLS-1$
		allLevels.setToolTipText(BundleManager.getString("KFWtvC11")); //$NON-NLS-1$
		specifyNumberLevels = new JRadioButton(BundleManager.getString("KFWtvC12")); //$NON-NLS-1$
		specifyNumberLevels.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC12")); //$NON-NLS-1$
		specifyNumberLevels.setToolTipText(BundleManager.getString("KFWtvC13")); //$NON-NLS-1$
		numberLevels = new FixedLengthTextField(6);
		numberLevels.getAccessibleContext().setAccessibleName(BundleManager.getString("KFWtvC12")); //$NON-NLS-1$
		specifyNumberLevels.setToolTipText(BundleManager.getString("KFWtvC13")); //$NON-NLS-1$

		// A stored depth selects the count option and shows the number in the field. With no
		// stored depth, all levels is selected and the count field is disabled and left empty. The
		// cast expects the value to be an Integer, which is what this class stores.
		Integer lDepth = (Integer) rp.getProperty("-1049"); //$NON-NLS-1$
		if( lDepth!=null )
		{
			allLevels.setSelected(false);
			specifyNumberLevels.setSelected(true);
			numberLevels.setText(lDepth.toString());
			numberLevels.setEnabled(true);
		}
		else
		{
			allLevels.setSelected(true);
			specifyNumberLevels.setSelected(false);
			numberLevels.setEnabled(false);
		}
		// The group makes the two options mutually exclusive. The initial selection is set above,
		// so exactly one option starts selected.
		ButtonGroup group = new ButtonGroup();
		group.add(specifyNumberLevels);
		group.add(allLevels);

		JLabel mySpace = new JLabel("             "); //$NON-NLS-1$
		
		// Column 2 holds a blank spacer with weightx 1, so it takes all extra width and keeps the
		// WEST-anchored controls in columns 0 and 1 packed to the left. Later components set
		// weightx back to 0 so they do not compete for that width.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;	
		constraints.fill = GridBagConstraints.NONE;	
		constraints.insets = new Insets(0,6,0,6);
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.weightx = 1;
		levelPanel.add(mySpace, constraints);

		constraints.weightx = 0;
		// Row 0 holds the all-levels option. Row 1 holds the count option with its field beside it
		// in column 1.
		constraints.gridx = 0;	
		constraints.gridy = 0;	
		levelPanel.add(allLevels, constraints);

		constraints.gridx = 0;	
		constraints.gridy = 1;	
		levelPanel.add(specifyNumberLevels, constraints);
		
		constraints.gridx = 1;	
		constraints.gridy = 1;	
		levelPanel.add(numberLevels, constraints);
		
		myPanel.add(ATopologyPanel.makeTightPanel(rootPanel, levelPanel), BorderLayout.CENTER);

		//Action Listeners
		specifyNumberLevels.addActionListener(this);
		// Both radio buttons go to actionPerformed. Both text documents go to insertUpdate and
		// removeUpdate, which restart the debounce timer.
		allLevels.addActionListener(this);
		rootNode.getDocument().addDocumentListener(this);
		numberLevels.getDocument().addDocumentListener(this);


		//Focus listener
		final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Registered on the global focus manager, so propertyChange sees every focus change in the
		// application and must pick out the two fields itself.
		manager.addPropertyChangeListener(this);


		//Listener to only allow numbers to be entered in Level field
		levelNumberKeyListener = new LevelNumberKeyListener();
		numberLevels.addKeyListener(levelNumberKeyListener);

		// Caps the panel at its preferred size, so a container that honours maximum sizes does not
		// stretch it.
		myPanel.setMaximumSize(myPanel.getPreferredSize());
		
		function.exitFunction(myPanel);
		return myPanel;
	}

	/**
	 * Stores the trimmed root text under "-22066" only when it differs from the stored value,
	 * where a missing value counts as "". Returns whether it wrote. For example, stored "abc" and
	 * field text " abc " are equal after trimming, so nothing is written and false is returned.
	 */
	private boolean doRootNodeText()
	{
		final Function function = unit.entry(entryOf.Private, "doRootNodeText()");

		final MutablePBased rp = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);

		final String text = rootNode.getText().trim();
		final String currentText = rp.getProperty("-22066", "").toString(); //$NON-NLS-1$ //$NON-NLS-2$
				
		boolean Updateable = false;
		if (!text.equals(currentText)){
			rp.putProperty("-22066", text);	 //$NON-NLS-1$
			Updateable = true;
		}

		return function.exitFunction(Updateable);
	}
	
	/**
	 * Brings "-1049" in line with the controls and returns true only when the stored value
	 * changed. All levels or a blank count removes the key if present. A count is parsed and
	 * stored only when it differs: field "5" with stored 5 is equal by Integer.equals and gives
	 * false, while field "7" replaces 5 and gives true. The parse expects the field to hold a
	 * decimal int.
	 */
	private boolean doLevelDepth()
	{
		final Function function = unit.entry(entryOf.Private, "doLevelDepth()");

		final MutablePBased rp = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
		final String text = numberLevels.getText();
		final Integer preDepth = (Integer) rp.getProperty("-1049"); //$NON-NLS-1$
		
		boolean updateable = false;
		if (allLevels.isSelected())
		{
			if (preDepth!=null){
				rp.removeProperty("-1049");  //$NON-NLS-1$
				updateable = true;
			}
		}
		else
		{
			if (text!=null && text.trim().length()>0) {
				if (!(new Integer(numberLevels.getText())).equals(preDepth))
				{
					rp.putProperty("-1049", new Integer(numberLevels.getText())); //$NON-NLS-1$
					updateable = true;
				}
			}
			else {
				if (preDepth!=null){
					rp.removeProperty("-1049");  //$NON-NLS-1$
					updateable = true;
				}
			}
		}
		
		return function.exitFunction(updateable);
	}
	
	/**
	 * changedUpdate reports attribute changes rather than text changes, so it does not restart the
	 * timer.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		final Function function = unit.entry(entryOf.Public, "insertUpdate(DocumentEvent)");
		fieldUpdated();
		function.exit();
	}

	public void removeUpdate(DocumentEvent e) {
		final Function function = unit.entry(entryOf.Public, "removeUpdate(DocumentEvent)");
		fieldUpdated();
		function.exit();
	}

		
	/**
	 * A cancelled java.util.Timer accepts no new tasks, so each edit drops the old timer and
	 * creates a new one before scheduling. Cancelling also discards the previous pending task, so
	 * a burst of keystrokes leads to a single update after the last one.
	 */
	private void fieldUpdated() {
		textTimer.cancel();
		textTimer = new Timer();
		textTimer.schedule(new TextUpdateTask(),
	        		TIMER_DELAY);
	}

	/**
	 * Acts only on "focusOwner" changes whose old value, compared by equals, is the level field or
	 * the root field. That is, focus has just left one of them, so both values are applied
	 * immediately.
	 */
	public void propertyChange(PropertyChangeEvent pe) {
		if ("focusOwner".equals(pe.getPropertyName())) {
			if (pe.getOldValue()!= null){
				if (pe.getOldValue().equals(numberLevels) || pe.getOldValue().equals(rootNode)){
					//Update root node and number of levels
					updateRootAndDepth();
					// The update above has already applied both fields, so any still-pending
					// debounced write is dropped.
					textTimer.cancel();
				}
				
			}
		}
	}

	private void updateRootAndDepth(){
		
		boolean changed = doRootNodeText();
		// The depth is applied whether or not the root text changed, so an edit of both fields
		// is applied at once.
		changed = doLevelDepth() || changed;
		if( changed )
		    TopologyPropertiesHelper.updatePreview();
	}
	
	/**
	 * Runs when either option is chosen. Enables the count field only for the count option, then
	 * writes "-1049" straight away: removed for all levels or a blank count, otherwise set to the
	 * parsed count. Unlike doLevelDepth, it does not compare with the stored value and always
	 * refreshes the preview.
	 */
	public void actionPerformed(final ActionEvent e) {
		final Function function = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");

		numberLevels.setEnabled(specifyNumberLevels.isSelected());
		final MutablePBased rp = TopologyPropertiesHelper.getRequestProperties(getStyleContext().adapter_);
		if( allLevels.isSelected() ){
			rp.removeProperty("-1049"); //$NON-NLS-1$
		}
		else {
			final String text = numberLevels.getText();
			if( text==null || text.trim().length()==0 ) {
				rp.removeProperty("-1049"); //$NON-NLS-1$
			}
			else {
				rp.putProperty("-1049", new Integer(text)); //$NON-NLS-1$
			}
		}

		TopologyPropertiesHelper.updatePreview();

		function.exit();

	}
	
    /**
     * Runs on the timer thread and hands the update to the event thread, where updateRootAndDepth
     * reads the Swing fields and refreshes the preview.
     */
    class TextUpdateTask extends TimerTask {
		public void run() {
		    SwingUtilities.invokeLater(new Runnable() {
		        public void run() {
		            updateRootAndDepth();
		        }
		    });
		}
	}

	//Class to only allow 0-9 to be entered in the level depth
    private class LevelNumberKeyListener extends KeyAdapter {
    	/**
    	 * A typed character passes if the first switch marks it allowed or if it is a digit. Any
    	 * other character beeps and is consumed, so the field never receives it.
    	 */
    	public void keyTyped(KeyEvent e) {
    		int CodePoint = (int)e.getKeyChar();
    		boolean allowed = false;
    		switch( e.getKeyCode() )
    		{
    			case KeyEvent.VK_BACK_SPACE : // pass through
    			case KeyEvent.VK_CLEAR : // pass through
    			case KeyEvent.VK_HOME : // pass through
    			case KeyEvent.VK_LEFT : // pass through
    			case KeyEvent.VK_RIGHT : // pass through
    			case KeyEvent.VK_DELETE :
    			case KeyEvent.VK_INSERT :
    				allowed = true;
    			break;
    			
    			default:
    				// Control characters such as backspace ('\b', code 8) have type
    				// Character.CONTROL, so editing keys that arrive as typed characters get
    				// through.
    				if( Character.getType(e.getKeyChar())==Character.CONTROL ) {
    					allowed = true;
    				}
    			break;
    		}
    		if( !allowed ) {
	    		// Code points 48 to 57 are the characters '0' to '9'. For example, typing 'a' (97)
	    		// falls to default and is rejected.
	    		switch(CodePoint) {
			    		case 48: case 49: case 50: case 51: case 52: case 53: 
			    		case 54: case 55: case 56: case 57: // Numbers 0-9
			    		    break;
			    		  
			    		default:  // key disallowed; beep and consume
				    		((JTextField)e.getSource()).getToolkit().beep();
				    		e.consume();
				    	    break;
	    		}
    		}
    	}
    }


}

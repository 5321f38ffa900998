/*
 * Handles a button press in a workflow dialog by opening a modal attribute picker over the given
 * attribute groups and inserting the chosen attributes through the handler as one substitution
 * string. Each attribute becomes '&', an optional activity name followed by ':', then its "-16000"
 * and "-1022" properties joined by a dot. The activity name is resolved once, from the first
 * attribute's group and the activity list, and reused for the rest. Focus tracking on the handler
 * is paused while the picker is open.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.Attribute;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.dialogs.AttributeSelectionDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

public class AttributeButtonActionListener implements ActionListener {
	private static final java.lang.String IBMCopyright = "Licensed Materials-Property of IBM\n"
															+ "5724-C04\n"
															+ "Copyright IBM Corp 1998,2021 All Rights Reserved\n"
															+ "US Govt Users Restricted Rights-Use,duplication or\n"
															+ "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/*
	 * Units of Trace Function for this Class
	 */
	private static Unit unit = null;

	static {
		unit = new Unit("AttributeButtonActionListener", "candle.fw.pres.dialogs.workflow",
						"kcj/candle/fw/pres/dialogs/workflow/AttributeButtonActionListener.java, teps, tms630fp7 1.3 2/3/11 19:22:21");
	}

	/**
	 * ACTNAMEDELIM ends the activity-name prefix, and SUBSTCHAR starts each attribute reference in
	 * the built string.
	 */
	public final static char ACTNAMEDELIM = ':';

	public final static char SUBSTCHAR = '&';
	public final static char SUBOPENBRACE = '{';
	public final static char SUBCLOSEBRACE = '}';

	/**
	 * All four are set once by the constructor and only read afterwards.
	 */
	private DialogAdapter _theDialog;
	private Array _attrGroups;
	private Vector _activityList;
	private DataInsertionHandler _handler;

	public AttributeButtonActionListener(DialogAdapter inDialog, Array inAttrGroups,
											Vector inActivities, DataInsertionHandler handler) {
		_theDialog = inDialog;
		_attrGroups = inAttrGroups;
		_activityList = inActivities;
		_handler = handler;

	}

	public void actionPerformed(ActionEvent e) {
		Object functionTrace = null;
		Function unitFunc = unit.entry(entryOf.Public, "actionPerformed");
		AttributeSelectionDialog pickAttrDlg = new AttributeSelectionDialog(WindowAdapter.getFrame((Container) _theDialog.getComponent()),
																			"################################00000000000",
																			null);

		try {
			// The focus listener is removed while the modal picker is open and re-added after it, on
			// both the success and the error path.
			this._handler.removeFocusChangeListener();
			pickAttrDlg.setGroupList(_attrGroups, true);
			pickAttrDlg.setModal(true);
			pickAttrDlg.run();
			Vector attrs = pickAttrDlg.getSelectedAttributes();
			// A null or empty selection inserts nothing.
			if (attrs != null) {
				if (attrs.size() > 0) {
					String substAttrs = new String();
					String substActName = new String();
					for (int i = 0; i < attrs.size(); i++) {
						Attribute attr = (Attribute) attrs.elementAt(i);
						// Only the first attribute drives the lookup, and substActName keeps its
						// value for the later ones; with the flag off, no prefix is used.
						if (i == 0 && WorkflowEditorActionPanelHandler._iterationActivitySupported == true) {
							/*
							 * Obtain the Activity Name only for the first of
							 * the selected Attributes...
							 */
							String selectedGroup = (String) attr.getProperty("-16002");
							Vector activitiesInGroup = new Vector();
							Enumeration e2 = _activityList.elements();
							while (e2.hasMoreElements()) {
								DataProvider dp = (DataProvider) e2.nextElement();
								// Candidates are providers of data type 1 whose groups include the
								// first attribute's "-16002" group.
								if (dp.dataType() == 1)
									if (dp.groups() != null)
										if (dp.groups().contains(selectedGroup))
											activitiesInGroup.add(dp);
							}

							// With exactly one candidate it is used directly; with none the prefix
							// stays empty, so the attributes are inserted without an activity
							// name.
							if (activitiesInGroup.size() == 1) {
								/*
								 * One Activity in the Group
								 */
								DataProvider dp = (DataProvider) activitiesInGroup.elementAt(0);
								substActName = (dp.activityName()) + ACTNAMEDELIM;
							}
							else if (activitiesInGroup.size() > 1) {
								/*
								 * Several Activities in the Group, ask the
								 * user for clarification
								 */
								Object retVal = JOptionPane.showInputDialog(WindowAdapter.getFrame((Container) _theDialog.getComponent()),
																			"Please select the activity whose\nattributes you wish to substitute",
																			"Select an Activity",
																			JOptionPane.QUESTION_MESSAGE,
																			null,
																			activitiesInGroup.toArray(),
																			activitiesInGroup.elementAt(0));
								// Cancelling the choice leaves the prefix empty.
								if (retVal != null) {
									DataProvider dp = (DataProvider) retVal;
									substActName = (dp.activityName()) + ACTNAMEDELIM;
								}
							}
						}
						// Example: prefix "A:" and two attributes with properties "G","x" and
						// "G","y" give "&A:G.x &A:G.y".
						substAttrs = substAttrs + ((i > 0) ? " " : "") + SUBSTCHAR + substActName + (String) attr.getProperty("-16000") + "." + (String) attr.getProperty("-1022");
					}
					if (unitFunc.isTracing(classOf.Detail))
						unitFunc.print("Substitution string is <" + substAttrs + ">");
					this._handler.insertAttributeData(substAttrs);
				}
			}
		}
		catch (Exception ex) {
			// Any failure, including one inside the picker, is shown on the dialog's status line
			// instead of being thrown.
			_theDialog.setStatus("Unable to get Attributes in group <" + _attrGroups + ">: " + ex.toString());
		}
		this._handler.addFocusChangeListener();
		// The picker is released only after the focus listener is back, whatever the outcome.
		pickAttrDlg.cleanup();
		pickAttrDlg = null;
		unitFunc.exit();
	}
}

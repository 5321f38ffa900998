/*
 * Builds the read-only text shown on the Link Wizard's last page, with wording chosen by the
 * wizard model's task: create, modify or delete. The Swing parts are built on the first call to
 * prepareFromModel only, and later calls reuse the same text area and replace its text. Each
 * generate method reads the model again and joins bundle strings into a StringBuffer, using blank
 * lines as separators. updateModel writes nothing back, so this page never changes the model.
 */
package candle.fw.pres.wizards;

import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The final page of the Link Wizard. It provides a static summary of the data entered via the
 * linkage wizard.
 * 
 */
public class LinkWizardSummaryPage extends WizardPage {
	/**
	 * Stays null until prepareFromModel first runs, so the public generate methods need that call
	 * to have come first.
	 */
	private JTextArea summaryArea;
	private Bundle _bundle = KfwBundle.getBundle();
	/**
	 * Set once the label and scroll pane are added, so revisiting the page does not add them a
	 * second time.
	 */
	private boolean hasBeenConstructed = false;

	/**
	 * Creates a new summary page on a linkage wizard.
	 * 
	 * @param w
	 *            The parent wizard.
	 */
	public LinkWizardSummaryPage(Wizard w) {
		super(w);
	}

	/**
	 * Retrieves the page title.
	 * 
	 * @param req
	 *            Ignored.
	 */
	@Override
	public String getTitle(Object req) {
		return _bundle.getString("KFWlw_0053");
	}

	/**
	 * Prepares the page from the model.
	 */
	@Override
	public void prepareFromModel() {
		LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
		if (!hasBeenConstructed) {
			// The vertical gap of 8 pixels separates the heading label from the scrolled summary.
			this.setLayout(new BorderLayout(0, 8));
			this.add(new JLabel(_bundle.getString("KFWlw_0054")), BorderLayout.NORTH);
			summaryArea = new JTextArea();
			summaryArea.setEditable(false);
			JScrollPane sp = new JScrollPane(summaryArea);
			this.add(sp, BorderLayout.CENTER);
			hasBeenConstructed = true;
		}
		// create, modify, otherwise delete
		if (model.getTask() == LinkWizardModel.TASK_CREATE) {
			generateCreateSummary();
		} else if (model.getTask() == LinkWizardModel.TASK_MODIFY) {
			generateModifySummary();
		} else {
			// Any task value other than create or modify falls through to the delete summary.
			generateDeleteSummary();
		}
	}

	/**
	 * Updates the model (no-op).
	 */
	@Override
	public void updateModel() {
	}

	private void generateCreateSummary() {
		LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
		StringBuffer sb = new StringBuffer();
		sb.append(_bundle.getString("KFWlw_0055"));
		sb.append("\n\n");
		sb.append(_bundle.getString("KFWlw_0058"));
		sb.append("\n");
		// Every value goes through the same "KFWlw_0062" pattern and is placed on its own line
		// under its heading.
		sb.append(_bundle.getString("KFWlw_0062", model.getResolvedName()));
		sb.append("\n\n");
		sb.append(_bundle.getString("KFWlw_0059"));
		sb.append("\n");
		String desc = model.getResolvedDescription();
		// A null or empty description is shown as the "KFWlw_0066" text, which also marks a
		// missing target below.
		if (desc == null || desc.length() == 0) {
			desc = _bundle.getString("KFWlw_0066");
		}
		sb.append(_bundle.getString("KFWlw_0062", desc));
		sb.append("\n\n");
		sb.append(_bundle.getString("KFWlw_0060"));
		sb.append("\n");
		String type;
		// Any type other than absolute or relative gets the third label.
		if (model.getType() == LinkWizardModel.TYPE_ABSOLUTE) {
			type = _bundle.getString("KFWlw_0063");
		} else if (model.getType() == LinkWizardModel.TYPE_RELATIVE) {
			type = _bundle.getString("KFWlw_0064");
		} else {
			type = _bundle.getString("KFWlw_0065");
		}
		sb.append(_bundle.getString("KFWlw_0062", type));
		sb.append("\n\n");
		sb.append(_bundle.getString("KFWlw_0061"));
		sb.append("\n");
		String target;
		if (model.hasNoTarget()) {
			target = _bundle.getString("KFWlw_0066");
		} else {
			// The target is shown by the NAME attribute of the model's target workspace
			// definition.
			target = NamedAttributeHelper.getNAME(model.getTargetWorkspaceDef());
		}
		sb.append(_bundle.getString("KFWlw_0062", target));
		sb.append("\n\n");
		// Replaces the whole text, so going back and returning shows only the current summary.
		summaryArea.setText(sb.toString());
	}

	/**
	 * Describes the set of link nodes that will be updated.
	 */
	public void generateModifySummary() {
		LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
		StringBuffer sb = new StringBuffer();
		sb.append(_bundle.getString("KFWlw_0056"));
		sb.append("\n\n");
		PBased[] links = model.getSelectedLinks();
		// Only the first selected link supplies the previous values compared below.
		String oldName = (String) links[0].getProperty("-2078");
		String oldDescription = (String) links[0]
				.getProperty("-2072");
		oldName = NamedAttributeHelper.resolveText(oldName);
		oldDescription = NamedAttributeHelper.resolveText(oldDescription);
		String name = oldName;
		if (oldDescription != null && oldDescription.length() > 0) {
			// When a description exists, "KFWlw_0067" shows it together with the name; otherwise
			// the name stands alone.
			name = _bundle.getString("KFWlw_0067", oldName, oldDescription);
		}
		sb.append(name);
		sb.append("\n\n");
		// A section is added only for a value that changed: if the old name is "A" and the
		// resolved name is "B", a name section follows. If nothing changed, only the heading and
		// link line remain.
		if (!oldName.equals(model.getResolvedName())) {
			sb.append(_bundle.getString("KFWlw_0068"));
			sb.append("\n");
			sb.append(_bundle.getString("KFWlw_0062", model.getResolvedName()));
			sb.append("\n\n");
		}
		if (!oldDescription.equals(model.getResolvedDescription())) {
			sb.append(_bundle.getString("KFWlw_0069"));
			sb.append("\n");
			String desc = model.getResolvedDescription();
			if (desc == null || desc.length() == 0) {
				desc = _bundle.getString("KFWlw_0066");
			}
			sb.append(_bundle.getString("KFWlw_0062", desc));
			sb.append("\n\n");
		}
		summaryArea.setText(sb.toString());
	}

	/**
	 * Describes the set of link nodes that will be deleted by this action.
	 */
	public void generateDeleteSummary() {
		LinkWizardModel model = (LinkWizardModel) getWizard().getModel();
		StringBuffer sb = new StringBuffer();
		sb.append(_bundle.getString("KFWlw_0057"));
		sb.append("\n\n");
		PBased[] links = model.getSelectedLinks();
		// Each selected link gets one line, so an empty selection leaves only the heading.
		for (int i = 0; i < links.length; i++) {
			String oldName = (String) links[i].getProperty("-2078");
			String oldDescription = (String) links[i]
					.getProperty("-2072");
			// Values are resolved only when present, so a link that lacks a property still gets
			// its line.
			if (oldName != null) {
				oldName = NamedAttributeHelper.resolveText(oldName);
			}
			if (oldDescription != null) {
				oldDescription = NamedAttributeHelper.resolveText(oldDescription);
			}
			String name = oldName;
			if (oldDescription != null && oldDescription.length() > 0) {
				name = _bundle.getString("KFWlw_0067", oldName, oldDescription);
			}
			sb.append(name);
			sb.append("\n");
		}
		sb.append("\n");
		summaryArea.setText(sb.toString());
	}
}

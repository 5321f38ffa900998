/*
 * Wizard page on which the user chooses whether the link wizard creates, modifies or deletes a
 * link. The first call to prepareFromModel builds a label and three radio buttons in one
 * ButtonGroup; every call then selects the button that matches the model's task. updateModel
 * writes the selected button back to the model as a task, and prepareFocus moves focus to the
 * selected button. prepareFromModel must run before updateModel or prepareFocus, because the
 * buttons are only created there.
 */
package candle.fw.pres.wizards;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Select the link task: create, modify or delete.
 */
public class LinkWizardTaskPage extends WizardPage {
    private Bundle _bundle = KfwBundle.getBundle();
    /**
     * Set once the widgets exist, so later visits to the page only resync the selection and do not
     * add a second set of components.
     */
    private boolean hasBeenConstructed = false;
    private JRadioButton createButton;
    private JRadioButton modifyButton;
    private JRadioButton deleteButton;

    public LinkWizardTaskPage(Wizard _wizard) {
        super(_wizard);
    }

    @Override
    public String getTitle(Object locator) {
        return _bundle.getString("KFWlw_0001");
    }

    @Override
    public void prepareFromModel() {
        LinkWizardModel model =
            (LinkWizardModel)getWizard().getModel();

        if (!hasBeenConstructed) {
            setLayout(new BorderLayout());
            JPanel topState = new JPanel(new GridBagLayout());
            add(topState, BorderLayout.NORTH);

            topState.add(new JLabel(_bundle.getString("KFWlw_0002")),
                createGridBagConstraints(0, 0, 1, 1,
                    1.0, 0.0, GridBagConstraints.BOTH,
                    GridBagConstraints.NORTHWEST, new Insets(12, 0, 8, 0)));

            createButton = new JRadioButton(_bundle.getString("KFWlw_0003"));
            modifyButton = new JRadioButton(_bundle.getString("KFWlw_0004"));
            deleteButton = new JRadioButton(_bundle.getString("KFWlw_0005"));
            // The group keeps the three buttons mutually exclusive, so once prepareFromModel
            // selects one, exactly one task stays chosen.
            ButtonGroup group = new ButtonGroup();
            group.add(createButton);
            group.add(modifyButton);
            group.add(deleteButton);
            topState.add(createButton, createGridBagConstraints(0, 1, 1, 1,
                    1.0, 0.0, GridBagConstraints.BOTH,
                    GridBagConstraints.WEST, new Insets(0, 12, 4, 0)));
            topState.add(modifyButton, createGridBagConstraints(0, 2, 1, 1,
                    1.0, 0.0, GridBagConstraints.BOTH,
                    GridBagConstraints.WEST, new Insets(0, 12, 4, 0)));
            topState.add(deleteButton, createGridBagConstraints(0, 3, 1, 1,
                    1.0, 0.0, GridBagConstraints.BOTH,
                    GridBagConstraints.WEST, new Insets(0, 12, 4, 0)));

            hasBeenConstructed = true;
        }
        // Any task other than delete or modify, such as an unset one, falls through to selecting
        // create.
        if (model.getTask() == LinkWizardModel.TASK_DELETE) {
            deleteButton.setSelected(true);
        } else if (model.getTask() == LinkWizardModel.TASK_MODIFY) {
            modifyButton.setSelected(true);
        } else {
            createButton.setSelected(true);
        }
    }

    @Override
    public void updateModel() {
        LinkWizardModel model =
            (LinkWizardModel)getWizard().getModel();

        if (createButton.isSelected()) {
            model.setTask(LinkWizardModel.TASK_CREATE);
        } else if (modifyButton.isSelected()) {
            model.setTask(LinkWizardModel.TASK_MODIFY);
        } else {
            model.setTask(LinkWizardModel.TASK_DELETE);
        }
    }

    @Override
    public void prepareFocus() {
        // Focus follows the same create, modify, delete order as updateModel, with delete as the
        // fallback.
        if (createButton.isSelected()) {
            createButton.requestFocus();
        } else if (modifyButton.isSelected()) {
            modifyButton.requestFocus();
        } else {
            deleteButton.requestFocus();
        }
    }
}

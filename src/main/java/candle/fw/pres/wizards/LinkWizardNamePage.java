package candle.fw.pres.wizards;

import candle.fw.model.Link;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PropertyContextPool;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.resource.Bundle;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Link name page for the link wizard.
 * Prompts for and accepts a valid link name.
 */
public class LinkWizardNamePage extends WizardPage
{
	/** A reference to the localized string bundle */
	private Bundle _bundle = KfwBundle.getBundle();

	/**
	 * Validation messages come from a separate message bundle, shared by all pages.
	 */
	private static ResourceBundle msgBundle = 
	 	ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		
	private boolean hasBeenConstructed = false;
	
	private JTextField nameField;
	private JTextField descField;

	/**
	 * Instantiates a new page prompting for a link name
	 *
	 * @param wiz a reference to the wizard itself
	 */
	public LinkWizardNamePage( Wizard wiz )
	{
		super( wiz );

	}
	//----------------------------------------------------------------------------
	/**
	 * Returns the title to be used for this page.
	 * 
	 * @param context A Object representing a context that can be used 
	 * to generate a title for this page.
	 * @return The title for this page.
	 */
	@Override
	public String getTitle(Object context)
	{
		return _bundle.getString("KFWlw_0017");
	}

	//----------------------------------------------------------------------------
	/**
	* Prepares the page based on the contents of the associated model.
	*/
	@Override
	public void prepareFromModel()
	{
		LinkWizardModel model = (LinkWizardModel)getWizard().getModel();

		// Components are built once; later calls only reload the fields from the model.
		if (!hasBeenConstructed )
		{
			this.setLayout(new BorderLayout());
			JPanel namePanel = new JPanel(new GridBagLayout());
			this.add(namePanel, BorderLayout.NORTH);

			namePanel.add(new JLabel(_bundle.getString("KFWlw_0018")),
						  createGridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, new Insets(12, 0, 8, 0)));
	
			namePanel.add(new JLabel(_bundle.getString("KFWlw_0019")),
						  createGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST, new Insets(0, 0, 4, 4)));
			// The name is limited to 50 characters and the description to 125 by
			// FixedLengthDocument.
			nameField = new JTextField(new FixedLengthDocument(50), "", 0);
			// Every edit of the name re-evaluates whether Next is enabled.
			nameField.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(final DocumentEvent evt)     { nameChanged(); }
				public void changedUpdate(final DocumentEvent evt)          { nameChanged(); }
				public void removeUpdate(final DocumentEvent evt) { nameChanged(); }
			});
			namePanel.add(nameField,
						createGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST, new Insets(0, 0, 8, 0)));

			namePanel.add(new JLabel(_bundle.getString("KFWlw_0020")),
						  createGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST, new Insets(0, 0, 4, 4)));

			descField = new JTextField(new FixedLengthDocument(125), "", 0);
			namePanel.add(descField,
						  createGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, GridBagConstraints.WEST, new Insets(0, 0, 4, 0)));


			hasBeenConstructed = true;
		}
		
		// The fields show resolved text; setNameAndDescription keeps the stored unresolved text
		// when the entered value equals its resolved form.
		nameField.setText(model.getResolvedName());
		descField.setText(model.getResolvedDescription());
	}
	//----------------------------------------------------------------------------
	/**
	* Updates the wizard's button states based on the state of the page.
	*/
	@Override
	public void updateButtonStates()
	{
		nameChanged();
	}
	//----------------------------------------------------------------------------
	/**
	* Sets focus(i.e.requestFocus ...) on the correct component
	* on this page.
	*/
	@Override
	public void prepareFocus()
	{
		nameField.requestFocus();
	}
	//----------------------------------------------------------------------------
	/**
	* Throws a ValidationException if the entered name is already used
	* by another link available in the current context.
	*/
	@Override
	public void validatePage() throws ValidationException
	{
		LinkWizardModel model = (LinkWizardModel)getWizard().getModel();
		String linkName = nameField.getText().trim();

		// Check for name uniqueness
		PBasedList linksPFB = model.getWorkspace().getLinks();

		PropertyContextPool contextPool = model.getWorkspace().getModelContext();	
				
		// Only links whose context is available in the current model context count as duplicates;
		// the context is pushed for the test and popped right after.
		for (int l=0; l<linksPFB.size(); l++)
		{
			PBased linkPFB = (PBased)linksPFB.at(l);
			Link link = (Link)(linkPFB.getProperty("-2081"));
			
			link.pushLinkContext(contextPool, true);
			boolean contextAvailable = link.contextIsAvailable(contextPool);
			link.popLinkContext(contextPool);
			
			if (!contextAvailable)      // not relevant in this context
				continue;
			else if (model.getTask() == LinkWizardModel.TASK_MODIFY && model.getSelectedLinks()[0] == linkPFB)      // not relevant to be modified
				continue;
			
			String name = (String)(linkPFB.getProperty("-2078"));
			// Names are compared after resolving the stored text, using the trimmed input, and the
			// comparison is case-sensitive.
			if (linkName.equals(NamedAttributeHelper.resolveText(name)))
				throw new ValidationException(msgBundle.getString("LINK_NAME_ALREADY_EXISTS"));
		}	
	}
	//----------------------------------------------------------------------------
	/**
	* Updates the associated model based on the values in the page.
	*/
	@Override
	public void updateModel()
	{
		LinkWizardModel model = (LinkWizardModel)getWizard().getModel();

		model.setNameAndDescription(nameField.getText().trim(), descField.getText().trim());
	}

	//----------------------------------------------------------------------------
	private void nameChanged()
	{
		String name = nameField.getText();
		// A name made only of whitespace is treated as empty and keeps Next disabled.
		if (name == null || name.trim().length() == 0)
			getWizard().nextButton.setEnabled(false);
		else
			getWizard().nextButton.setEnabled(true);
	}
	// Document that rejects input exceeding a maximum length
	private class FixedLengthDocument extends PlainDocument {
		private int maxLength;
		
		public FixedLengthDocument(int maxLength) {
			this.maxLength = maxLength;
		}
		
		@Override
		public void insertString( int offs, String str, AttributeSet a )
			throws BadLocationException {
			// An insert that would exceed maxLength is refused whole and beeps; a long paste is
			// not cut to fit.
			if ( (getLength() + str.length()) > maxLength) { 
				Toolkit.getDefaultToolkit().beep();
			} else {
			super.insertString(offs, str, a);
			}
	
		}
	}
}

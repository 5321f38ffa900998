/*
 * A modal-style editor for one expression string, in which a text area is edited by typing or by
 * inserting terms picked from variable, operator and function chooser dialogs at the caret. A
 * document listener keeps Clear and Evaluate enabled only while the text is non-empty. Evaluate
 * temporarily swaps the link's SYMBOL_ASSIGNS property for the model's tmpSymbolAssigns and pushes
 * a link context around the value popup, then undoes both. Callers read getExpression after the
 * dialog closes; it yields the trimmed text only when OK was pressed, otherwise null.
 */
package candle.fw.pres.wizards;

import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Expression Editor dialog
 * used by the link wizard for expression editing.
 */

public 
class ExpressionEditor extends BaseDialog {

	/**
	 * Bundle.
	 */
	private Bundle _bundle = KfwBundle.getBundle();

	/**
	 * Model.
	 */
	private LinkWizardModel model;

	/**
	 * Expression text area.
	 */
	private JTextArea expressionArea;

	/**
	 * Add variable button.
	 */
	private JButton addVariableButton;

	/**
	 * Add operator button.
	 */
	private JButton addOperatorButton;

	/**
	 * Add function button.
	 */
	private JButton addFunctionButton;

	/**
	 * Clear button.
	 */
	private JButton clearButton;

	/**
	 * Evaluate button.
	 */
	private JButton evaluateButton;

	/**
	 * OK button.
	 */
	private JButton okButton;

	/**
	 * Cancel button.
	 */
	private JButton cancelButton;

	/**
	 * Help button.
	 */
	private JButton helpButton;

	/**
	 * Was ok pressed.
	 */
	private boolean wasCommitted=false;

	/**
	 * Owner dialog, used for positioning. 
	 */
	private Component owner;

	/**
	 * Constructor. 
	 * @param owner Owner dialog.
	 * @param model Model.
	 * @param expression The expression.
	 */
	public 
	ExpressionEditor(JDialog owner,LinkWizardModel model,String expression) {
		super(owner,true);

		// The owner is kept so build can centre the dialog over it with setLocationRelativeTo.
		this.owner=owner;
		this.model=model;

		setTitle(_bundle.getString("KFWex_0001"));
		// All components are created here, so getExpression and every callback depend on build
		// having run in the constructor.
		build(expression);
	}

	/**
	 * Get expression.
	 * @return The trimmed expression, or null if OK was not pressed.
	 */
	public String 
	getExpression() {
		// wasCommitted is set only by okPressed, so Cancel or any other close gives null; after
		// OK, text such as "  $a$ + 1 " comes back as "$a$ + 1".
		if (!wasCommitted) return null;
		return expressionArea.getText().trim();
	}

	/**
	 * Build.
	 * @param expression The expression.
	 */
	private void 
	build(String expression) {

		getContentPane().setLayout(new BorderLayout());

		JPanel main=new JPanel(new BorderLayout(0,8));
		main.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));
		getContentPane().add(main,BorderLayout.CENTER);

		JPanel center=new JPanel(new BorderLayout(0,4));
		main.add(center,BorderLayout.CENTER);

		expressionArea=new JTextArea();
		// The initial text is set before the listener is attached, so no document event fires for
		// it; the button state is set explicitly near the end of build instead.
		expressionArea.setText(expression);
		// Every edit, including setText calls from Clear and insertTerm, re-runs
		// evaluateButtonsPerText.
		expressionArea.getDocument().addDocumentListener(
			new DocumentListener() {
				public void removeUpdate(DocumentEvent e) {
					evaluateButtonsPerText();
				}
				public void insertUpdate(DocumentEvent e) {
					evaluateButtonsPerText();
				}
				public void changedUpdate(DocumentEvent e) {
					evaluateButtonsPerText();
				}
			});
		center.add(new JScrollPane(expressionArea),BorderLayout.CENTER);

		JPanel cc=new JPanel(new BorderLayout());
		center.add(cc,BorderLayout.SOUTH);

		// One row of five equal-width cells with 4-pixel gaps holds the five edit buttons.
		JPanel editButtons=new JPanel(new GridLayout(1,5,4,0));
		cc.add(editButtons,BorderLayout.EAST);

		addVariableButton=new JButton(_bundle.getString("KFWex_0002"));
		addVariableButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addVariablePressed();
				}
			});
		editButtons.add(addVariableButton);

		addOperatorButton=new JButton(_bundle.getString("KFWex_0003"));
		addOperatorButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addOperatorPressed();
				}
			});
		editButtons.add(addOperatorButton);

		addFunctionButton=new JButton(_bundle.getString("KFWex_0004"));
		addFunctionButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addFunctionPressed();
				}
			});
		editButtons.add(addFunctionButton);

		clearButton=new JButton(_bundle.getString("KFWex_0005"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearPressed();
			}
		});
		editButtons.add(clearButton);

		evaluateButton=new JButton(_bundle.getString("KFWex_0006"));
		evaluateButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					evaluatePressed();
				}
			});
		editButtons.add(evaluateButton);

		JPanel bottom=new JPanel(new BorderLayout());
		main.add(bottom,BorderLayout.SOUTH);

		// One row of three equal cells holds OK, Cancel and Help at the bottom right.
		JPanel buttons=new JPanel(new GridLayout(1,3,4,0));
		bottom.add(buttons,BorderLayout.EAST);
		okButton=new JButton(_bundle.getString("KFWex_0007"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okPressed();
			}
		});
		buttons.add(okButton);

		cancelButton=new JButton(_bundle.getString("KFWex_0008"));
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelPressed();
				}
			});
		buttons.add(cancelButton);

		helpButton=new JButton(_bundle.getString("KFWex_0009"));
		helpButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					helpPressed();
				}
			});
		buttons.add(helpButton);

		// Needed once here because the listener was added after the initial text was set.
		evaluateButtonsPerText();
		// Adds 100 pixels of height beyond the preferred size, since an empty text area packs very
		// short; sized without a pack, as a window packed first sometimes shows at the packed size.
		setSize(getPreferredSize().width,getPreferredSize().height+100);
		setLocationRelativeTo(owner);
	}

	/**
	 * Add variable callback.
	 */
	private void 
	addVariablePressed() {
		// The selection is read right after setVisible returns, and the chooser is disposed
		// whether or not it was cancelled.
		TreeChooser chooser=new VariableChooser(this,model);
		chooser.setVisible(true);

		if (!chooser.wasCancelled())
			insertTerm(chooser.getSelection());
		chooser.dispose();
	}

	/**
	 * Add function callback.
	 */
	private void 
	addFunctionPressed() {
		// Same flow as the variable chooser, with the function chooser's selection.
		TreeChooser chooser=new FunctionChooser(this,model);
		chooser.setVisible(true);

		if (!chooser.wasCancelled())
			insertTerm(chooser.getSelection());
		chooser.dispose();
	}

	/**
	 * Add operator callback.
	 */
	private void 
	addOperatorPressed() {
		// Same flow as the variable chooser, with the operator chooser's selection.
		TreeChooser chooser=new OperatorChooser(this,model);
		chooser.setVisible(true);

		if (!chooser.wasCancelled())
			insertTerm(chooser.getSelection());
		chooser.dispose();
	}

	/**
	 * Clear callback.
	 */
	private void 
	clearPressed() {
		// Clearing fires a document event, which disables Clear and Evaluate.
		expressionArea.setText("");
	}

	/**
	 * Evaluate callback.
	 */
	private void 
	evaluatePressed() {
		// The link's current value, possibly null, is saved so it can be put back after
		// evaluation.
		Object assigns=model.getLink().getProperty("SYMBOL_ASSIGNS");
		// With the model's tmpSymbolAssigns installed and the link context pushed, evaluation sees
		// the wizard's pending assignments rather than the link's stored ones.
		model.getLink().putProperty("SYMBOL_ASSIGNS",model.tmpSymbolAssigns);
		model.getLink().pushLinkContext(model.getWorkspace().getModelContext(),false);

		// The text is passed through NamedAttributeHelper.resolveText for evaluation only; the
		// text area keeps the unresolved text.
		LinkWizard.popupExpressionValue(this,
						NamedAttributeHelper.resolveText(expressionArea.getText()),
						model.getWorkspace().getModelContext());

		// The pop pairs with the push above; the property is then removed and restored only if it
		// had a value, so a link that had none ends without one.
		model.getLink().popLinkContext(model.getWorkspace().getModelContext());
		model.getLink().removeProperty("SYMBOL_ASSIGNS");

		if (assigns!=null)
			model.getLink().putProperty("SYMBOL_ASSIGNS",assigns);
	}
  
	/**
	 * Ok callback.
	 */
	private void 
	okPressed() {
		// The flag is set before closing so getExpression sees the commit.
		wasCommitted=true;
		close(0);
	}

	/**
	 * Cancel callback.
	 */
	private void 
	cancelPressed() {
 		// wasCommitted stays false, so getExpression returns null.
 		close(0);
	}

	/**
	 * Help callback.
	 */
	private void 
	helpPressed() {
		HelpManager.loadTopic("kfw.slide.linkcustomize",null);
	}

	/**
	 * Insert term at the caret position.
	 * @param term Term.
	 */
	private void 
	insertTerm(Object term) {
		// The inserted text is chosen by the term's "-1021A" property: "kfw.OpDesc" or
		// "kfw.FuncDesc" use its "-17511" property, any other non-null type wraps its "-1020" id
		// in dollar signs (id x gives "$x$"), a PBased with no type inserts nothing, a non-PBased
		// term uses toString, and null inserts nothing.
		String termText=null;
		String currentText=expressionArea.getText();

		if (term instanceof PBased) {
			Object objType=((PBased)term).getProperty("-1021A");
      
			if(objType != null) {
				if (objType.equals("kfw.OpDesc"))
					termText=(String)((PBased)term).getProperty("-17511");
				else if (objType.equals("kfw.FuncDesc"))
					termText=(String)((PBased)term).getProperty("-17511");
				else {
					String targetSymbolId=(String) ((PBased)term).getProperty("-1020");
					termText="$"+targetSymbolId+"$";
				}
			}
		} else
			if (term!=null)
				termText=term.toString();
	
		if (termText!=null) {
			// The term is spliced at the caret: text "a+b" with caret 2 and term "c" gives "a+cb";
			// empty text is simply replaced by the term.
			if (currentText.length()>0) {
				int index=expressionArea.getCaretPosition();
				if (index<0) index=0;
				currentText=currentText.substring(0,index)+termText+currentText.substring(index);
				// Replacing the whole text fires the document listener, which updates the button
				// state.
				expressionArea.setText(currentText);
			} else expressionArea.setText(termText);
		}
	}

	/**
	 * Evaluate buttons per text.
	 */
	private void 
	evaluateButtonsPerText() {
		String text=expressionArea.getText();

		// Only an empty string disables the buttons; whitespace-only text leaves them enabled.
		if (text==null || text.length()==0) {
			clearButton.setEnabled(false);
			evaluateButton.setEnabled(false);
		} else {
			clearButton.setEnabled(true);
			evaluateButton.setEnabled(true);
		}
	}
}

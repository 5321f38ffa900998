/*
 * Builds a titled panel with a user ID field and two password fields, fills them from the
 * constructor's values, and copies user edits back into stored state. init lays out labels in grid
 * column 0 and fields in column 1, then fills the fields from userId and password. On focus loss,
 * updateStateFromComponent runs validateFields (user ID without spaces, password equal to its
 * confirmation). Only if that passes does it copy changed field contents into userId and password
 * and set isDirty. getUserId, getPassword and isDirty report that stored state, and cleanup nulls
 * every field and value reference, so it has to be the last call.
 */
package candle.fw.pres.dialogs;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Subpanel of the terminal configuration panels holding the user ID and
 * password.
 */

public class TerminalZoomConfigPanel extends JPanel implements ActionListener,
	FocusListener, TerminalConfigPanel.TerminalConfigPanelSupplier {

  /**
   * Trace unit created once in the static block; each traced method opens a Function from it and
   * closes it with exit or exitFunction.
   */
  static Unit unit = null;

  static {
    unit = new Unit("TerminalZoomConfigPanel", "candle.fw.pres.dialogs",
	"1.4");
  }

  private static final Bundle bundle = KfwBundle.getBundle();
  /**
   * Title font for the account section's titled border.
   */
  private static final Font BorderTitleFont = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * Creates a new TerminalZoomConfigPanel and initializes its fields
   */

  public TerminalZoomConfigPanel(String userId, char[] password) {

    Function fn = unit.entry(entryOf.Public, "TerminalZoomConfigPanel()");

    // Both values must be stored before init, because init copies them into the input fields.
    this.userId = userId;
    this.password = password;

    init();

    fn.exit();
  }

  /**
   * Initializes the input/output fields
   */

  public void init() {

    Function fn = unit.entry(entryOf.Public, "init()");

    // add an account information section

    setLayout(new BorderLayout());

    // Widths are in character columns: 9 for the user ID field and 14 for each password field.
    final int textWidth = 9;
    final int passwordWidth = 14;

    userIdField = new JTextField(textWidth);
    passwordField = new JPasswordField(passwordWidth);
    confirmPasswordField = new JPasswordField(passwordWidth);

    JPanel accountPanel = new JPanel(new GridBagLayout());

    // Etched, left-justified titled border with the TRM029 title, wrapped around 2 px top and
    // bottom and 4 px left and right of empty padding.
    accountPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
	.createTitledBorder(BorderFactory.createEtchedBorder(), bundle
	    .getString("TRM029"), TitledBorder.LEFT,
	    TitledBorder.DEFAULT_POSITION, BorderTitleFont, Colors
		.borderTextForeground()), BorderFactory.createEmptyBorder(2,
	    4, 2, 4)));

    // One constraints object is reused for all six cells; GridBagLayout copies it on each add, so
    // changing it afterwards doesn't move cells already added.
    GridBagConstraints accountConstraints = new GridBagConstraints();

    accountConstraints.gridwidth = 1;
    accountConstraints.gridheight = 1;
    accountConstraints.ipadx = 0;
    accountConstraints.ipady = 0;
    accountConstraints.fill = GridBagConstraints.NONE;
    accountConstraints.weightx = 0.5;
    accountConstraints.weighty = 0.0;
    accountConstraints.insets.bottom = 0;
    accountConstraints.insets.left = 0;

    // add labels for the input fields

    accountConstraints.gridx = 0;
    accountConstraints.anchor = GridBagConstraints.EAST;
    // Labels hug the right edge of column 0, leaving a 2 px gap before the fields.
    accountConstraints.insets.right = 2;

    accountConstraints.gridy = 0;
    accountConstraints.insets.top = 0;

    accountPanel.add(new JLabel(bundle.getString("TRM030")),
	accountConstraints);

    accountConstraints.gridy = 1;
    // Rows 1 and 2 get a 4 px top inset, while row 0 has none, so the rows are evenly spaced below
    // the first.
    accountConstraints.insets.top = 4;

    accountPanel.add(new JLabel(bundle.getString("TRM031")),
	accountConstraints);

    accountConstraints.gridy = 2;
    accountConstraints.insets.top = 4;

    accountPanel.add(new JLabel(bundle.getString("TRM032")),
	accountConstraints);

    // add only the component for the fields

    accountConstraints.gridx = 1;
    // Fields sit at the left of column 1 with no right inset, so each lines up with the label in
    // the same row.
    accountConstraints.insets.right = 0;
    accountConstraints.anchor = GridBagConstraints.WEST;

    accountConstraints.gridy = 0;
    accountConstraints.insets.top = 0;

    accountPanel.add(userIdField, accountConstraints);

    accountConstraints.gridy = 1;
    accountConstraints.insets.top = 4;

    accountPanel.add(passwordField, accountConstraints);

    accountConstraints.gridy = 2;
    accountConstraints.insets.top = 4;

    accountPanel.add(confirmPasswordField, accountConstraints);

    // The FlowLayout wrapper keeps the account panel at its preferred size instead of letting
    // BorderLayout stretch it.
    JPanel buttonPanel = new JPanel(new FlowLayout());

    buttonPanel.add(accountPanel);

    add(buttonPanel, BorderLayout.WEST);

    // Initialize fields.
    if (null != userId) {
      userIdField.setText(userId);
    }

    // Both password fields get the same text, so validatePassword passes until the user changes
    // one of them.
    if (null != password) {
      String pwd = new String(password);

      passwordField.setText(pwd);
      confirmPasswordField.setText(pwd);

      pwd = null;
    }

    fn.exit();
  }

  /**
   * Determine if the contents of this panel is valid
   */

  public boolean validateFields() {

    Function fn = unit.entry(entryOf.Public, "validateFields");

    boolean validationOK = true;

    // The password check runs only when the user ID is valid, so the first failure decides the
    // result.
    validationOK = validateUserId();

    if (validationOK) {
      validationOK = validatePassword();
    }

    return fn.exitFunction(validationOK);
  }

  /**
   * A user id is valid if and only if it does not contain a blank.
   */

  private boolean validateUserId() {

    Function fn = unit.entry(entryOf.Public, "validateUserId()");

    boolean result = true;

    String newText = userIdField.getText();

    // Only the space character is checked: "ab c" fails, while "" and "abc" pass.
    if (newText != null && newText.indexOf(' ') >= 0) {
      result = false;
    }

    return fn.exitFunction(result);
  }

  /**
   * A password matches its confirmation
   */

  private boolean validatePassword() {

    Function fn = unit.entry(entryOf.Public, "validatePassword()");

    boolean result = true;

    char[] password = passwordField.getPassword();
    char[] confirmPassword = confirmPasswordField.getPassword();

    // With a null password the check passes without looking at the confirmation.
    if (password != null) {

      if (confirmPassword == null) {

	if (fn.isTracing(classOf.Detail)) {
	  fn.print("confirm password field is null");
	}

	result = false;
      }
      else {
	result = isPasswordMatch(password,
	    confirmPassword);
      }
    }

    return fn.exitFunction(result);
  }

  /**
   * Two passwords match if and only if they are the same length and for each
   * position the characters are equal.
   */

  private static boolean isPasswordMatch(char[] password1, char[] password2) {

    Function fn = unit.entry(entryOf.Public, "isPasswordMatch()");

    boolean result = true;

    // Worked cases: {'a','b'} vs {'a','c'} gives false at index 1, and the loop still goes on,
    // printing every differing position. Both null gives true, exactly one null gives false, and
    // two empty arrays give true.
    if (password1 != null && password2 != null) {

      if (password1.length == password2.length) {

	for (int i = 0; i < password1.length; i++) {

	  if (password1[i] != password2[i]) {
	    result = false;

	    fn.print("passwords are different at character " + i);
	  }
	}
      }
      else {
	result = false;

	fn.print("password and confirmPassword are different length");
      }
    }
    else {
      if (password1 == null && password2 == null) {
	result = true;

	fn.print("both password and confirmPassword are null");
      }
      else {
	result = false;

	fn.print("password: >" + password1 + "<  confirmPassword: >"
	    + password2 + "<");
      }
    }

    return fn.exitFunction(result);
  }

  /**
   * Get the user ID
   */

  public String getUserId() {
    // Returns the stored value, which only updateStateFromComponent changes, not the live field
    // text.
    return userId;
  }

  /**
   * Get the password.
   */

  public char[] getPassword() {
    return password;
  }

  /**
   * Determine whether unsaved state exists in the panel.
   */

  public boolean isDirty() {
    // Only updateStateFromComponent sets this flag, and nothing in this class sets it back to
    // false.
    return isDirty;
  }

  /**
   * Action events need no handling beyond tracing.
   */

  public void actionPerformed(ActionEvent e) {

    Function fn = unit.entry(entryOf.Public, "actionPerformed()");

    fn.exit();
  }

  /**
   * Called when the component gains input focus
   */

  public void focusGained(FocusEvent e) {

  }

  /**
   * Called when the component loses input focus
   */

  public void focusLost(FocusEvent e) {

    Function fn = unit.entry(entryOf.Public, "focusLost()");

    updateStateFromComponent();

    fn.exit();
  }

  /**
   * Update our state from the data input fields in the panel.
   */

  public void updateStateFromComponent() {

    Function fn = unit.entry(entryOf.Public, "updateStateFromComponent()");

    try {

      // If validation fails, nothing is stored and isDirty keeps its value.
      if (validateFields()) {

	String newUserId = userIdField.getText();

	if (newUserId != null) {

	  fn.print("comparing newUserId >" + newUserId + "< to userId >"
	      + userId + "<");

	  // Example: stored "bob" and field "bob" leave the state alone, while field "bobby" replaces
	  // it and marks the panel dirty.
	  if (!newUserId.equals(userId)) {
	    userId = newUserId;
	    isDirty = true;
	  }
	}
	else {
	  fn.print("userIdField returned null string");
	}

	char[] newPassword = passwordField.getPassword();

	fn.print("comparing newPassword >" + newPassword + "< to password >"
	    + password + "<");

	// If the stored password is null and the field returns an array, isPasswordMatch takes its
	// one-null branch and reports a mismatch, so the array is stored and isDirty is set.
	if (!isPasswordMatch(newPassword, password)) {
	  password = newPassword;
	  isDirty = true;
	}
      }
    }
    catch (Exception ex) {
      // Any exception is only traced, and a userId update made before it stays in place.
      fn.print(ex, true);
    }

    fn.exit();
  }

  /**
   * Allow the zoom panel to cleanup as it goes away.
   */

  public void cleanup() {
    Function fn = unit.entry(entryOf.Public, "cleanup()");

    // After this, any method that touches the fields would hit null references.
    userIdField = null;
    passwordField = null;
    confirmPasswordField = null;
    userId = null;
    password = null;

    fn.exit();
  }

  private JTextField userIdField = null;
  private JPasswordField passwordField = null;
  private JPasswordField confirmPasswordField = null;
  private String userId = null;
  private char[] password = null;
  private boolean isDirty = false;
}

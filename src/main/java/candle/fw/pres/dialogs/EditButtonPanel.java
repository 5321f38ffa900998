package candle.fw.pres.dialogs;

import candle.fw.pres.EditDispatcher;
import candle.fw.pres.EditEvent;
import candle.fw.pres.EditListener;
import candle.fw.pres.EditNotifier;
import candle.fw.pres.ResString;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Groups zero or more command buttons and dispatches their
 *  presses as edit events. Command buttons are JButtons or
 *  JButton subclasses.
 */

public class EditButtonPanel implements EditNotifier
{

  static Unit unit = null;

  static
  {
    unit = new Unit("EditButtonPanel",
                    "candle.fw.pres.dialogs", "1.5");
  }

  static Dimension minimumButtonSize;

  static
  {
    minimumButtonSize = new Dimension(75, 23);
  }

  /**
   * This constructor creates a button panel with a default
   * set of buttons.
   */
  public EditButtonPanel()
  {
    this( EditButtonPanel.OK_CANCEL_APPLY_HELP );
    final Function function =
      unit.entry(entryOf.Public, "EditButtonAdapter()");
    function.exit();
  }

  /**
   * This constructor creates a button panel with a mask of
   * buttons specified by buttonMask.
   * @param buttonMask of buttons to include in button panel.
   * Known button types include:
   *
   * EditButtonPanel.OKAY
   * EditButtonPanel.CANCEL
   * EditButtonPanel.APPLY
   * EditButtonPanel.TEST
   * EditButtonPanel.GROUP
   * EditButtonPanel.HELP
   * EditButtonPanel.CLOSE
   * EditButtonPanel.DEFAULT
   * EditButtonPanel.RESET
   */
  public EditButtonPanel(int buttonMask)
  {
    final Function function =
      unit.entry(entryOf.Public, "EditButtonAdapter(int)");

    buttonList = new Array();
    buttons = new Vector();
    bal = new ButtonActionListener();

    // Buttons are laid out right-aligned with 6 pixel horizontal and 7 pixel vertical gaps, so the
    // row hugs the right edge of the dialog.
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 7));

    // The checks run in a fixed order, so the on-screen order is OK, Cancel, Apply, Test, Reset,
    // Default, Help, Close, Group, whatever order the bits are combined in. Unknown bits are
    // ignored.
    if((buttonMask & OKAY) !=0)
    {
      buttonList.add(new Integer(OKAY));
    }
    if((buttonMask & CANCEL) != 0)
    {
      buttonList.add(new Integer(CANCEL));
    }
    if((buttonMask & APPLY) != 0)
    {
      buttonList.add(new Integer(APPLY));
    }
    if((buttonMask & TEST) != 0)
    {
      buttonList.add(new Integer(TEST));
    }
    if((buttonMask & RESET) != 0)
    {
      buttonList.add(new Integer(RESET));
    }
    if((buttonMask & DEFAULT) != 0)
    {
      buttonList.add(new Integer(DEFAULT));
    }
    if((buttonMask & HELP) !=0)
    {
      buttonList.add(new Integer(HELP));
    }
    if((buttonMask & CLOSE) !=0)
    {
      buttonList.add(new Integer(CLOSE));
    }
    if((buttonMask & GROUP) !=0)
    {
      buttonList.add(new Integer(GROUP));
    }
    setButtonPanel(buttonList);
    function.exit();
  }

  /**
   * This method organizes the buttons on the button panel.
   * The help button, if requested, is always placed last.
   * @param buttonMask button designators (as Integer) or JButtons
   * to include in button panel.
   * Known button types include:
   *
   * EditButtonPanel.OKAY
   * EditButtonPanel.CANCEL
   * EditButtonPanel.APPLY
   * EditButtonPanel.TEST
   * EditButtonPanel.GROUP
   * EditButtonPanel.HELP
   * EditButtonPanel.CLOSE
   * EditButtonPanel.DEFAULT
   * EditButtonPanel.RESET
   */
  public void setButtonPanel(Array buttonMask)
  {
    // The mask may mix Integer designators and ready-made JButtons. Entries are laid out in the
    // order they appear, except Help, which is held back and appended last. An empty mask adds no
    // buttons and leaves the sizes untouched.
    Bundle bundle = KfwBundle.getBundle();
    boolean helpButtonRequested = false;

    if (buttonMask.size() > 0)
    {

      Enumeration em = buttonMask.elements();

      while(em.hasMoreElements())
      {
        Object o = em.nextElement();

        if( o instanceof Integer)
        {

          // An Integer that matches no designator falls through the switch and adds nothing.
          switch(((Integer)o).intValue())
          {

            case OKAY:

              ok = new JButton(ResString.getString("OK") +
                               bundle.getFormattedMnemonic("KFWv0007"));

              ok.getAccessibleContext().setAccessibleDescription(ResString.getString("OK"));
              ok.setMnemonic(bundle.getMnemonic("KFWv0007"));
              ok.setFocusPainted(true);
              buttonPanel.add(ok);
              ok.addActionListener(bal);
              buttons.addElement(ok);
              break;

            case CANCEL:

              // Each call builds a new button and overwrites the field, so a repeated designator
              // or a second call leaves earlier buttons on the panel. Only the newest one is
              // matched in actionPerformed and getButton.
              cancel = new JButton(ResString.getString("CANCEL") +
            		  bundle.getFormattedMnemonic("KFWv0008"));
              cancel.getAccessibleContext().setAccessibleDescription(ResString.getString("CANCEL") +
            		  bundle.getFormattedMnemonic("KFWv0008"));
              cancel.setMnemonic(bundle.getMnemonic("KFWv0008"));

              buttonPanel.add(cancel);
              cancel.addActionListener(bal);
              buttons.addElement(cancel);
              break;

            case APPLY:

              apply = new JButton(ResString.getString("APPLY") +
            		  bundle.getFormattedMnemonic("KFWv0001"));
              apply.getAccessibleContext().setAccessibleDescription(ResString.getString("APPLY") +
            		  bundle.getFormattedMnemonic("KFWv0001"));
              apply.setMnemonic(bundle.getMnemonic("KFWv0001"));
              buttonPanel.add(apply);
              apply.addActionListener(bal);
              buttons.addElement(apply);
              break;

            case TEST:

              test = new JButton(ResString.getString("TEST") +
            		  bundle.getFormattedMnemonic("KFWv0002"));
              test.setMnemonic(bundle.getMnemonic("KFWv0002"));
              test.getAccessibleContext().setAccessibleDescription(ResString.getString("TEST") +
            		  bundle.getFormattedMnemonic("KFWv0002"));
              buttonPanel.add(test);
              test.addActionListener(bal);
              buttons.addElement(test);
              break;

            case DEFAULT:

              defaultButton = new JButton(ResString.getString("DEFAULT"));
              defaultButton.getAccessibleContext().setAccessibleDescription(ResString.getString("DEFAULT"));
              buttonPanel.add(defaultButton);
              defaultButton.addActionListener(bal);
              buttons.addElement(defaultButton);
              break;

            case RESET:

              reset = new JButton(ResString.getString("RESET") +
            		  bundle.getFormattedMnemonic("KFWv0003"));
              reset.setMnemonic(bundle.getMnemonic("KFWv0003"));
              reset.getAccessibleContext().setAccessibleDescription(ResString.getString("RESET") +
            		  bundle.getFormattedMnemonic("KFWv0003"));
              buttonPanel.add(reset);
              reset.addActionListener(bal);
              buttons.addElement(reset);
              break;

            case CLOSE:
              // Close takes its label suffix from the same mnemonic key as Reset but never calls
              // setMnemonic, so it gets no keyboard mnemonic.
              close = new JButton(ResString.getString("KFWq0001") +
            		  bundle.getFormattedMnemonic("KFWv0003"));

              close.getAccessibleContext().setAccessibleDescription(ResString.getString("KFWq0001") +
            		  bundle.getFormattedMnemonic("KFWv0003"));
              close.setFocusPainted(true);
              buttonPanel.add(close);
              close.addActionListener(bal);
              buttons.addElement(close);
              break;

            case GROUP:
              group = new JButton(ResString.getString("GROUP_OBJECTS") +
            		  bundle.getFormattedMnemonic("GROUP_OBJECTS_MNEMONIC"));

              group.getAccessibleContext().setAccessibleDescription(ResString.getString("GROUP_OBJECTS") +
            		  bundle.getFormattedMnemonic("GROUP_OBJECTS"));
              group.setMnemonic(bundle.getMnemonic("GROUP_OBJECTS_MNEMONIC"));
              buttonPanel.add(group);
              group.addActionListener(bal);
              buttons.addElement(group);
              break;

            case HELP:
              // Help is only noted here. It is created after the loop so it always ends up to the
              // right of every other button.
              helpButtonRequested = true;
              break;
          }

        }// end if

        else if(o instanceof JButton)
        {
           // Caller-supplied buttons share the one listener, so their presses reach editAction
           // with the button as context.
           JButton button = (JButton)o;
           buttonPanel.add(button);
           button.addActionListener(bal);
           buttons.addElement(button);
        }
        

      } // end while

      if (helpButtonRequested)
      {
          help = new JButton(ResString.getString("HELP") +
        		  bundle.getFormattedMnemonic("KFWv0004"));
          help.getAccessibleContext().setAccessibleDescription(ResString.getString("HELP"));
          help.setMnemonic(bundle.getMnemonic("KFWv0004"));
          buttonPanel.add(help);
          help.addActionListener(bal);
          buttons.addElement(help);
      }

      // give every button the size of the largest one
      Dimension maxSize = new Dimension(minimumButtonSize);
      for(int i = 0; i < buttons.size(); i++)
      {
          // Every entry in buttons is a JButton, because only JButtons are ever added to it.
          JButton button = (JButton)buttons.elementAt(i);
          Dimension buttonSize = button.getPreferredSize();
          if(buttonSize.width > maxSize.width)
            maxSize.width = buttonSize.width;
          if(buttonSize.height > maxSize.height)
            maxSize.height = buttonSize.height;
      }
      for(int i = 0; i < buttons.size(); i++)
      {
          JButton button = (JButton)buttons.elementAt(i);
          button.setPreferredSize(maxSize);
      }
    }
  }// end setButtonPanel

  /**
   *  Add an EditListener to receive events for this dialog
   *
   * @param editListener The feature to be added to the EditListener
   *      attribute
   */
  public void addEditListener( EditListener editListener)
  {
    final Function function =
      unit.entry(entryOf.Public, "addEditListener(EditListener)");
    // The dispatcher is created lazily, so presses before the first listener is added are dropped
    // by the null checks below.
    if(editDispatcher ==null)
    {
      editDispatcher = new EditDispatcher();

    }
    editDispatcher.addListener(editListener);
    function.exit();
  }

  /**
   *  Remove the EditListener from the list of those to receive events for
   *  this dialog.
   *
   * @param editListener The EditListener, to be removed.
   */
  public void removeEditListener(EditListener editListener)
  {
    if(editDispatcher != null)
    {
       editDispatcher.removeListener(editListener);
    }
  }

  /**
   * Turns button presses into edit events for the dispatcher.
   */
  class ButtonActionListener implements ActionListener
  {
    /**
     * Called when any of the buttons are pushed.
     *
     * @param e The event returned.
     */
    public void actionPerformed(ActionEvent e)
    {
      final Function function =
        unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
      try
      {
        // The source is matched by identity against the stored fields, in this order. A source
        // that matches none of them, such as a caller-supplied button, goes to editAction.
        Object src = e.getSource();

        if(src == ok)
        {
          if(editDispatcher != null)
          {
             editDispatcher.editOK(new EditEvent(EditButtonPanel.this));
          }
        }
        else if (src == close)
        {
            if (editDispatcher != null)
            {
              editDispatcher.editClose(new EditEvent(EditButtonPanel.this));
            }
        }
        else if(src == cancel)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editCancel(new EditEvent(EditButtonPanel.this));
          }
        }
        else if(src == help)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editHelp(new EditEvent(EditButtonPanel.this));
          }
        }
        else if(src == apply)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editApply(new EditEvent(EditButtonPanel.this));
          }
        }
        else if(src == group)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editGroup(new EditEvent(EditButtonPanel.this));
          }
        }
        else if(src == test)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editTest(new EditEvent(EditButtonPanel.this));
          }
        }
        else if(src == defaultButton)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editDefault(new EditEvent(EditButtonPanel.this));
          }
        }
        else if(src == reset)
        {
          if(editDispatcher != null)
          {
           editDispatcher.editReset(new EditEvent(EditButtonPanel.this));
          }
        }
        else
        {
          if(editDispatcher != null)
          {
           EditEvent eee = new EditEvent(EditButtonPanel.this);
           eee.setContext(src);
           editDispatcher.editAction(eee);
          }
        }
      }
      catch(Exception ex)
      {

        // Exceptions thrown by listeners are swallowed, and they are logged only when error
        // tracing is on.
        if(function.isTracing(classOf.Error))
        {
          function.print("EXCEPTION:UnknownException --> " +
                         "failure dispatching editEvent");
        }
      }
      function.exit();
    }
  }// end class ButtonActionListener

  /**
   * Detaches the listener and removes every button, then nulls all state. After this, getButton
   * returns null and both setEnabled methods do nothing, but calling setButtonPanel would fail.
   */
  public void cleanup()
  {

    final Function function =
      unit.entry(entryOf.Public, "cleanup()");

    if(buttons != null)
    {
      Enumeration em = buttons.elements();
      while(em.hasMoreElements())
      {
        JButton button = (JButton) em.nextElement();
        button.removeActionListener(bal);
        button.removeAll();
        buttonPanel.remove(button);
      }
      buttons.removeAllElements();
      buttons = null;
    }

    if(buttonList!=null)
    {
      buttonList.clear();
      buttonList = null;
    }

    if(buttonPanel != null)
    {
      buttonPanel.removeAll();
    }
    ok = null;
    cancel = null;
    apply = null;
    group = null;
    test = null;
    defaultButton = null;
    reset = null;
    help = null;
    editDispatcher = null;
    bal = null;

    buttonPanel = null;

    function.exit();
  }

  /**
   * Returns the component that holds the buttons.
   *
   * @return The component.
   */
  public Component getComponent()
  {
    return buttonPanel;
  }

  /**
   * Returns the component to lay out, which is the button panel.
   *
   * @return The layoutComponent.
   */
  public Component getLayoutComponent()
  {
    return buttonPanel;
  }

  /**
   * Returns the button for the first matching designator in the mask,
   * or null if there is none.
   *
   * Known buttons include:
   *
   *
   * EditButtonPanel.OKAY
   * EditButtonPanel.CANCEL
   * EditButtonPanel.APPLY
   * EditButtonPanel.TEST
   * EditButtonPanel.GROUP
   * EditButtonPanel.HELP
   * EditButtonPanel.DEFAULT
   * EditButtonPanel.RESET
   *
   * @param buttonMask The button to look up.
   */
  public JButton getButton(int buttonMask)
  {
    JButton button = null;

    // Only the first matching bit counts, checked in the order OK, Cancel, Apply, Group, Help,
    // Test, Default, Reset. Close is never returned. Returns null when the button was not
    // requested.
    if(buttonPanel != null)
    {
      if((buttonMask & OKAY) !=0)
      {
         button = ok;
      }
      else if((buttonMask & CANCEL) != 0)
      {
         button = cancel;
      }
      else if((buttonMask & APPLY) != 0)
      {
         button = apply;
      }
      else if ((buttonMask & GROUP) != 0)
      {
         button = group;
      }
      else if ((buttonMask & HELP) != 0)
      {
         button = help;
      }
      else if((buttonMask & TEST) != 0)
      {
         button = test;
      }
      else if((buttonMask & DEFAULT) != 0)
      {
         button = defaultButton;
      }
      else if ((buttonMask & RESET) != 0)
      {
         button = reset;
      }
    }

    return button;
  }

  /**
   * Enables or disables all components on the panel.
   *
   * @param state If true then enable the buttons.
   */
  public void setEnabled(boolean state)
  {

    if(buttonPanel != null)
    {
      // This acts on every component on the panel, including caller-supplied buttons.
      Component[] componentArray = buttonPanel.getComponents();

      for(int loop = 0; loop < componentArray.length; loop++)
      {
        Component c = componentArray[loop];
        c.setEnabled(state);
      }
    }

  }

  /**
   * Activates an enabled a disabled button(s).
   *
   * @param buttonMask The buttons to be enabled or disabled.
   * @param state If true then enable the buttons.
   */
  public void setEnabled(int buttonMask, boolean state)
  {
    if(buttonPanel != null)
    {

      // Each set bit is applied independently. Designators whose button was not created are
      // skipped, and Close is not covered.
      if((buttonMask & OKAY) !=0)
      {

        if(ok != null) {
          ok.setEnabled(state);
        }
      }
      if((buttonMask & CANCEL) != 0)
      {
        if(cancel != null)
        {
          cancel.setEnabled(state);
        }
      }
      if((buttonMask & APPLY) != 0)
      {
        if(apply != null)
        {
          apply.setEnabled(state);
        }
      }
      if ((buttonMask & GROUP) != 0)
      {
        if (group != null)
        {
           group.setEnabled(state);
        }
      }
      if ((buttonMask & HELP) != 0)
      {
        if(help != null)
        {
          help.setEnabled(state);
        }
      }
      if((buttonMask & TEST) != 0)
      {
        if(test != null)
        {
          test.setEnabled(state);
        }
      }
      if((buttonMask & DEFAULT) != 0)
      {
        if(defaultButton != null)
        {
          defaultButton.setEnabled(state);
        }
      }
      if ((buttonMask & RESET) != 0)
      {
        if(reset != null)
        {
          reset.setEnabled(state);
        }
      }
    }
  }

  private Vector buttons = null;
  private Array buttonList = null;

  private JButton ok;
  private JButton cancel;
  private JButton apply;
  private JButton group;
  private JButton help;
  private JButton test;
  private JButton defaultButton;
  private JButton reset;
  private JButton close;
  private JPanel buttonPanel;
  private EditDispatcher editDispatcher;
  private ButtonActionListener bal;

  /**
   * The OK button designator.
   *
   * @see #OK
   */
  public static final int OKAY = 1;
  /**
   * The CANCEL button designator.
   */
  public static final int CANCEL = 2;
  /**
   * The APPLY button designator.
   */
  public static final int APPLY = 4;
  /**
   * The HELP button designator.
   */
  public static final int HELP = 8;
  /**
   * The TEST button designator.
   */
  public static final int TEST = 16;
  /**
   * The DEFAULT button designator.
   */
  public static final int DEFAULT = 32;
  /**
   * The RESET button designator.
   */
  public static final int RESET = 64;
  /**
   * The CLOSE button designator.
   */
  public static final int CLOSE = 128;
   /**
   * The GROUP button designator.
   */
  public static final int GROUP = 256;
  /**
   * No buttons.
   */
  public static final int NO_BUTTONS = 0;
  /**
   * Just the OK button.
   *
   * @see #OKAY
   */
  public static final int OK = (1);
  /**
   * Just CLOSE and HELP.
   *
   * @see #CLOSE
   * @see #HELP
   */
  public static final int CLOSE_HELP = (136);
  /**
   * Just OK and CANCEL.
   *
   * @see #OKAY
   * @see #CANCEL
   */
  public static final int OK_CANCEL = (3);
  /**
   * Just OK, CANCEL, and HELP.
   *
   * @see #OKAY
   * @see #CANCEL
   * @see #HELP
   */
  public static final int OK_CANCEL_HELP = (11);
  /**
   * Just OK and HELP.
   *
   * @see #OKAY
   * @see #HELP
   */
  public static final int OK_HELP = (9);

  /**
   * Just OK APPLY and TEST.
   *
   * @see #OKAY
   * @see #APPLY
   * @see #TEST
   */
  public static final int OK_APPLY_TEST = (21);
  /**
   * Just OK & CANCEL APPLY and HELP. Used by the default constructor.
   *
   * @see #OKAY
   * @see #CANCEL
   * @see #APPLY
   * @see #HELP
   */
  public static final int OK_CANCEL_APPLY_HELP = (15);

  /**
   * Just OK & CANCEL TEST and HELP.
   *
   * @see #OKAY
   * @see #CANCEL
   * @see #TEST
   * @see #HELP
   */
  public static final int OK_CANCEL_TEST_HELP = (27);


  /**
   * Just OK, CANCEL, APPLY, HELP and TEST.
   *
   * @see #OKAY
   * @see #CANCEL
   * @see #APPLY
   * @see #HELP
   * @see #TEST
   */
  public static final int OK_CANCEL_APPLY_HELP_TEST = (31);

  /**
   * Just OK, CANCEL, APPLY, HELP, DEFAULT and RESET.
   *
   * @see #OKAY
   * @see #CANCEL
   * @see #APPLY
   * @see #HELP
   * @see #DEFAULT
   * @see #RESET
   */
  public static final int OK_CANCEL_APPLY_HELP_DEFAULT_RESET = (111);

}

/*
 * Evaluator that shows a modal Swing dialog built from its arguments and returns the user's
 * answer. Entry 0 is the message, entry 1 an optional title, and entries from 2 on are optional
 * choices.
 */
package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
* The Input function.
*
* @see Functor
* @see AbstractFunctor
*/
public class InputFunctor extends AbstractFunctor
{

   public InputFunctor()
   {
   }

   public static class Evaluator implements Functor.Evaluator
   {
      /**
       * Resource bundle used only for the default dialog title.
       */
      Bundle bundle = KjrBundle.getBundle();

      public Evaluator()
      {
      }

      /**
      * Executes the Input function.
      *
      */
      public Object execute(Object dataIn)
      {
         Object dataOut = null;

         if ((dataIn != null) && (dataIn.getClass().isArray()) &&
             (((Object[])dataIn).length >= 1) )
         {

            Object[] data = (Object[])dataIn;
            int length = data.length;
            Object message = data[0];

            String title = bundle.getString("KJRg001");

            if ((length >= 2) && (data[1] != null))
            {
               title = data[1].toString();
            }


            Object[] selectionValues = null;

            // Choices come either as one array in entry 2, which must then be the last entry, or
            // as loose entries: for five entries with a non-array entry 2, the choices are entries
            // 2 to 4. A null entry 2 means no choices.
            if (length >= 3)
            {
               if ((data[2] != null) && (data[2].getClass().isArray()) )
               {
                  if (length != 3)
                  {
                     throw new IllegalArgumentException();
                  }

                  selectionValues = (Object[])data[2];
               }
               else if (data[2] != null)
               {
                  selectionValues = new Object[length-2];
                  System.arraycopy(data,2,selectionValues,0,selectionValues.length);
               }
            }

            // A new Frame created from the JR_Utility graphics configuration serves as the
            // dialog's parent.
            Frame frame = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());

            // A Component message with no choices gets an OK/Cancel dialog and returns its
            // JOptionPane option code as an Integer; every other case gets an input dialog that
            // returns the typed text or chosen value, or null on cancel.
            if ((message instanceof Component) && (selectionValues == null))
            {
               int returnCode;
               returnCode = JOptionPane.showConfirmDialog(frame,
                                                          message,
                                                          title,
                                                          JOptionPane.OK_CANCEL_OPTION,
                                                          JOptionPane.PLAIN_MESSAGE);
               dataOut =  new Integer(returnCode);
            }
            else
            {
			   dataOut = JOptionPane.showInputDialog(frame,
									   message,
									   title,
									   JOptionPane.PLAIN_MESSAGE,
									   null,
									   selectionValues,
									   null);
            }
         }
         else
         {
            throw new IllegalArgumentException();
         }

         return dataOut;
      }
   }
}

package candle.fw.util;

import candle.fw.FW_Utility;
import candle.kjr.trace.Unit;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Utility class for managing a document input with a byte length constraint
 */
public class ByteLengthDocument extends PlainDocument {

    public static final String IBMCopyright =
        "Licensed Materials-Property of IBM\n" + //$NON-NLS-1$
        "5724-C04\n" + //$NON-NLS-1$
        "Copyright IBM Corp 1998,2021 All Rights Reserved\n" + //$NON-NLS-1$
        "US Govt Users Restricted Rights-Use,duplication or\n" + //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp"; //$NON-NLS-1$

    //---------------------------------------------------------------------------
    //                      S T A T I C   D A T A
    //---------------------------------------------------------------------------

    private static Unit unit = null;

    //---------------------------------------------------------------------------
    //                      I N S T A N C E   D A T A
    //---------------------------------------------------------------------------

    public int maxByteLength;
    /**
     * Running UTF-8 byte count of the text, kept in step by insertString and remove rather than
     * recomputed.
     */
    public int currentByteLength;

    //---------------------------------------------------------------------------
    //                      C O N S T R U C T O R S
    //---------------------------------------------------------------------------

    /**
     * @param maxLength  the maximum number of byte characters allowed in the
     * document -> how long is too long
     */
    public ByteLengthDocument(int maxLength){
        super();
        this.maxByteLength = 0;
        this.currentByteLength = 0;
        this.maxByteLength = maxLength;
    }
    //---------------------------------------------------------------------------
    //                      M E T H O D S
    //---------------------------------------------------------------------------


    public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException {
        // A null insert resets the count to zero without changing the text.
        if (str == null) {
            this.currentByteLength = 0;
            return;
        }

        int newByteCount = FW_Utility.getUTF8ByteLength(str);

        // Inserts are all-or-nothing: over the limit, nothing is added and the system beeps.
        // Example: limit 10, current 8, "é" (2 bytes) fits, "éa" (3 bytes) is rejected.
        if ( (this.currentByteLength + newByteCount) <= this.maxByteLength ) {
            super.insertString(offs, str, a);
            this.currentByteLength += newByteCount;
        }
        else {
            Toolkit.getDefaultToolkit().beep();
        }
    }//-- end insertString

    //-------------------------------------------------
    public void remove(int offs, int len)
    throws BadLocationException {
        // subtract the byte length of the removed text, not its character count
        this.currentByteLength -= FW_Utility.getUTF8ByteLength(getText(offs, len));
        // The removed text is read before super.remove, since afterwards that range is gone.
        super.remove(offs,len);
    }

    static {
        unit = new Unit("ByteLengthDocument", "candle.kjr.util", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}

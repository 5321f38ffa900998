package candle.fw;

import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.io.UnsupportedEncodingException;

/**
 * This class provides support for i18n.
 */
public class FW_i18n {

    private static final String copyright =
        "Licensed Materials-Property of Examplesoft\n" +
        "5724-C04\n" +
        "Copyright Examplesoft Ltd 1998,2021 All Rights Reserved\n" +
        "US Govt Users Restricted Rights-Use,duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract w/Examplesoft Ltd";
     
    static Unit unit=new Unit("FW_i18n","candle.fw","1.7");
    
    /** Default encoding used for encoding and decoding byte array */
    public static String DEFAULT_ENCODING  = "UTF8";
    public static String DEFAULT_FAILOVER_ENCODING  = "ISO-8859-1";
    
    /**
     * Make the string to byte[] converstion. It uses the platform default
     * encoding to encode the result (byte[]).
     * 
     * @param str
     * @return byte[] encoded byte array.
     */
    public static byte[] s2Bytes(String str) {   
        return str.getBytes();
    }
    
    /**
     * Make the string to byte[] converstion. It uses specified encoding
     * to encode the result (byte[]).
     * 
     * @param str
     * @return byte[] encoded byte array.
     */
    public static byte[] s2Bytes(String str, String theEncode) {   
        
        Function ras = unit.entry(entryOf.NoTrace, "s2Bytes(String, String)");
        byte[] result = null;
        
        // An empty string returns null, not an empty array. An unsupported encoding also returns
        // null after tracing.
        if (str.length() != 0) {
            try {
                result = str.getBytes(theEncode);
            } catch (UnsupportedEncodingException ex) {
                if (ras.isTracing(classOf.Error)) ras.print("EXCEPTION: s2Btes Err: "+str);
            }
        }
        
        return (byte[])ras.exitFunction(result);
    }
    
    /**
     * Make the byte[] to String conversion. It uses the platform default decode.
     * 
     * @param bytes
     * @return String
     */
    public static String bytes2S(byte[] bytes) {   
        return new String(bytes);
    }
    
    /**
     * Make the byte[] to String conversion. It uses the specified decoding.
     * 
     * @param bytes
     * @return String
     */
    public static String bytes2S(byte[] bytes, String theDecode) {   
        
        Function ras = unit.entry(entryOf.NoTrace, "bytes2S(byte[], String)");

        // An empty array or an unsupported decoding returns null, not "". A null argument throws.
        if (bytes.length != 0) {
            try {
                return new String(bytes, theDecode);
            } catch (UnsupportedEncodingException ex) {
                if (ras.isTracing(classOf.Error)) ras.print("EXCEPTION: bytes2S Err: "+bytes.toString());
            }
        }
        return (String)ras.exitFunction((Object)null);
    }
    
    /**
     * Converts ascii string to DBCS String.
     * @param ascii
     * @return DBCS String
     */
    public static String ascii2S(String ascii) {   

        
        Function ras = unit.entry(entryOf.NoTrace, "ascii2S(String)");

        if ((ascii != null) && (ascii.length() > 0)) {
            try {
                
                // decode with the configured code set (decodeCPId)
                return new String (ascii.getBytes("8859_1"), getDecodeCPId()); // 1 byte encode
                
            } catch (UnsupportedEncodingException ex) {
                
                if (ras.isTracing(classOf.Error)) {
                    ras.print("EXCEPTION: ascii2S Err: "+ascii);
                }
            }
        }
        return (String)ras.exitFunction(ascii);
    }    

    /**
     * Converts DBCS string to US-ASCII string (DBCS --> Byte --> US-ASCII).
     * If the conversion fails, it returns the input unchanged.
     * @param au_str
     * @return US-ASCII string
     */
    public static String s2Ascii(String au_str) {   

        Function ras = unit.entry(entryOf.NoTrace, "s2Ascii(String)");
        
        if ((au_str != null) && (au_str.length() > 0)) {
            try {
                
                String encodeCPId = getEncodeCPId();
                
                // Check if code set ID is not null or blank.
                if ((encodeCPId != null) && (encodeCPId.length() > 0)) {
                    // The reverse of ascii2S: the bytes are encoded with the configured codeset,
                    // and then each byte becomes one char through ISO-8859-1.
                    return new String(au_str.getBytes(encodeCPId), "8859_1");
                }
            } catch (UnsupportedEncodingException ex) {
                
                if (ras.isTracing(classOf.Error)) {
                    ras.print("EXCEPTION: s2Ascii Err: "+au_str);
                }
            }
        }
        return (String)ras.exitFunction(au_str);
    }    

    /**
     * Detects that the String contains any non-ASCII char.
     *
     * @param       String
     * @return      boolean
     */
    public static boolean detectChar(String octet) {
        for(int i = 0 ; i < octet.length() ; i++) {
             // The mask keeps bits above 0x7F, so any char of 128 or more counts as non-ASCII. For
             // example, 'é' (0xE9) & 0xFF80 = 0x80.
             if( (octet.charAt(i) & 0xFF80) != 0 ) {
                 //If the character is a non-ascii char, return true
                 return true;
             }
        }
        return false;
     }

     // For debug
     static void printCharCode(String octet) {
        for (int i = 0; i < octet.length(); i++) {
            char c = octet.charAt(i);
            System.out.println(octet.charAt(i) + " : [" + Integer.toHexString(c) + "]");
        }
     }
    
     /*
      * Returns the Decode Code Set ID.
      */    
     public static String getDecodeCPId() {   
        
        Function ras = unit.entry(entryOf.NoTrace, "getDecodeCPId()");
        
        String decodeCPId = DEFAULT_ENCODING;
        String charset = CNPGlobalAppContext.getProperty("cnp.encoding.codeset");
    
        // If "cnp.encoding.codeset" is not found, use DEFAULT_ENCODING
        if ((charset != null) && (charset.length() > 0)) {
            decodeCPId = charset;
        }

        return (String)ras.exitFunction(decodeCPId);
     }
    
     /*
      * Returns the Encode Code Set ID.
      */    
     public static String getEncodeCPId() {   
        
        Function ras = unit.entry(entryOf.NoTrace, "getEncodeCPId()");
        
        String encodeCPId = DEFAULT_ENCODING;
        String charset = CNPGlobalAppContext.getProperty("cnp.encoding.codeset");
    
        // If "cnp.encoding.codeset" is not found, use DEFAULT_ENCODING;
        // "JISAutoDetect" is mapped to "SJIS"
        if ((charset != null) && (charset.length() > 0)) {
            // JISAutoDetect only works for decoding, so encoding falls back to SJIS. Decoding in
            // getDecodeCPId keeps the name as given.
            if (charset.equals("JISAutoDetect")) {
                encodeCPId = "SJIS";
            } else {
                encodeCPId = charset;
            }
        }
        return (String)ras.exitFunction(encodeCPId);
     }

     /**
      * Returns non-DBCS String which is encoded using the default file code.
      * 
      * @param s - String
      * @return String - Non-DBCS String encoded using default file decode
      */ 
     public static String convertUsingDefFileEncoding(String s) {   
        
        Function ras = unit.entry(entryOf.Public, "convertUsingDefFileEncoding(String)");
        
        String currentDirCharset = DEFAULT_ENCODING;
        String result = s;
    
        // If "file.encoding" is not found, use DEFAULT_ENCODING        
        String fileEncoding = System.getProperty("file.encoding");
        if ((fileEncoding != null) && (fileEncoding.length() > 0)) {
            currentDirCharset = fileEncoding;
        }
        
        try {
            // Encodes with file.encoding but decodes with the platform default charset, so the
            // result only changes when the two differ.
            result = new String(s.getBytes(currentDirCharset));
            
            if (ras.isTracing(classOf.Detail)) {
                ras.print("Converted string: " + result);
                ras.print("  using default file encoding: " + currentDirCharset);	
            }
            
        } catch (UnsupportedEncodingException ex) {
            if (ras.isTracing(classOf.Error)) {
                ras.print("Exception " + ex.toString() + " occurred converting string: " + s);
                ras.print("  using encoding code set: " + currentDirCharset);	
            }
        }
        
        return (String)ras.exitFunction(result);
     }
}

package candle.fw.util.parsers;

/**
This interface indicates that a class can provide a precedence table.
*/

public interface ParserProvider {
   /**
   Return a reference to the correct precedence table for parsing.
   */
   public PrecedenceEntry[] getPrecedenceTable();
}

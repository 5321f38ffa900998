package candle.fw.util.parsers;

import com.objectspace.jgl.Queue;

import java.util.Enumeration;

/**
Small Queue implementation for the purpose of implementing "toString".
*/
public class ParserQueue extends Queue {


/**
Return the queue contents as a String.
*/
public  String toString() {
   // Each element goes on its own line, indented by three spaces.
   StringBuffer s = new StringBuffer();
   Enumeration e = elements();
   while (e.hasMoreElements()) {
      Object o = e.nextElement();
      s.append("   ").append(o.toString()).append("\n");
   }
   return s.toString();
}

} // end of ParserQueue

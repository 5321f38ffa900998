package candle;

import candle.kjr.trace.Function;

/**
 * classname - WhereAmI
 *  Static methods for tracing "where" in the stack trace
 */
public class WhereAmI
{
/**
 * creates a new Throwable object to get current stack trace
 * static method, no arguments
 */
   public static void now()
   {
   Throwable t = new Throwable();
   t.fillInStackTrace();
   t.printStackTrace();
   }

   /**
    * creates a new Throwable passing a String argument to get current stack trace
    * prints current trace, removes this method's frame trace
    * static method, String argument
    * @param message
    */
   public static void now( String message )
   {
   Throwable t = new Throwable( message );
   t.fillInStackTrace();
   StackTraceElement[] st = t.getStackTrace();
	   // The copy is one shorter than the captured trace. It drops frame 0, which is this method,
	   // so the printed trace starts at the caller.
	   StackTraceElement[] stc = new StackTraceElement[st.length-1];
	   int j = 0;
	   // get rid of ourselves on the top of the stack
	   for ( int i = 1 ; i < st.length ; i++)
	   {
		stc[j++] = st[i];
	   }
	   t.setStackTrace(stc);
   t.printStackTrace();
   }

   /**
    * creates a new Throwable passing a String argument to get current stack trace
    * prints current trace using print on a Function Object
    * static method, StringArgument, Function Object
    * @param message
    */
   public static void now( String message, Function f )
   {
   Throwable t = new Throwable( message );
   t.fillInStackTrace();
   StackTraceElement[] st = t.getStackTrace();
   // Unlike the other overloads, this one keeps its own frame at index 0.
   for (int i = 0 ; i < st.length ; i++)
   f.print( st[i].toString() );
   }



   /**
    * creates a new Throwable passing a String argument to get current stack trace
    * prints "end" frames of the current trace, beginning at the start frame
    * static method, String Argument, and two ints
    * @param message
    */
   public static void now( String message, int start, int end )
   {
   Throwable t = new Throwable( message );
   t.fillInStackTrace();
   StackTraceElement[] st = t.getStackTrace();
   try
   {
    // Here "end" is a count of frames, not an index. For example, start=1 and end=3 prints frames
    // 1 to 3. Indexes past the trace throw, which stops the loop quietly, so any frames before
    // that point are still printed.
    for (int i = start ; i < (start + end) ; i++)
    System.out.println( message + " at " + st[i].toString() );
   }
   catch ( Exception mee )
   {
   // ignore
   }
   }


   /**
    * creates a new Throwable passing a String argument to get current stack trace
    * prints "end" frames of the current trace, beginning at the start frame,
    * using print on a Function Object
    * static method, String Argument, two ints
    * and a Function Object
    * @param message
    */
   public static void now( String message, Function f, int start, int end )
   {
   Throwable t = new Throwable( message );
   t.fillInStackTrace();
   StackTraceElement[] st = t.getStackTrace();
   try
   {
    // Same bounds as the overload above: frames start to start+end-1, cut short silently at the
    // end of the trace.
    for (int i = start ; i < (start + end) ; i++)
    f.print( message + " at " + st[i].toString() );
   }
   catch ( Exception mee )
   {
   // ignore
   }
   }


}

package candle.fw.functions;

import candle.fw.util.Functor;
import candle.kjr.util.Interpreter;

/**
 *  This is a utility functor that calls a specified method with the specified 
 *  arguments. Arguments maybe specified as an array or individually. If specified individually
 *  then each argument should be preceded by an earlier argument specifying the argument type.
 *  The class type must be a fully qualified class name (like java.lang.String).
 *  Otherwise the argument is assumed to be of the same class type as the specified value.
 *
 *  Example calling the saveAs method and passing the document
 *
 *     CALL( "candle.fw.agentsit.pres.cells.CellManager","saveAs", NULL, ANY)
 *
 *  Example calling the saveAs method using an array to specify the arguments,
 *  assuming the context to have some key AB with an array
 *
 *  CALL( "candle.fw.agentsit.pres.cells.CellManager","saveAs", NULL, CONTEXT.get('AB'))
 *
 */

public class CallFunctor extends AbstractFunctor
{
    /**
     *  CallFunctor is used to call an operation using reflection
     *  Arguments maybe specified in an array or individually
     *
     *  When individual arguments are used then every two entries
     *  starting at the fourth argument represents the argument type and value.
     *  If the argument type is null (or not a loadable class) then the value class
     *  is used as the argument type.
     *
     *  Example:   
     *
     *  Assuming the context to have some key AB with an array
     *
     *  CALL( "candle.fw.agentsit.pres.cells.CellManager","saveAs", NULL, CONTEXT.get('AB'))
     *  CALL( "candle.fw.agentsit.pres.cells.CellManager","saveAs", NULL, "java.lang.String", '(SELF)/myfile')
     *  CALL( "candle.fw.agentsit.pres.cells.CellManager","saveAs", NULL, NULL, ANY)
     * 
     */
	public static class Evaluator implements Functor.Evaluator {

		/** Invokes the specified method and returns its result
		  * @param arguments Contains the class name, the method name, the optional target object and the method arguments
          * @return The value returned by the invoked method
		  * @throws IllegalArgumentException When the arguments do not meets the functors requirements
		  */

		public Object execute(Object arguments) 
		{
			Object      aReturn = null;
			do {

				if (arguments==null)                         throw new IllegalArgumentException();
				if (arguments.getClass().isArray()==false)   throw new IllegalArgumentException();
				Object[]    args         = (Object[])arguments;
				int         length       = args.length;
				// Only the class and method names are mandatory; a null third argument means a
				// static call.
				if (length<2)                                throw new IllegalArgumentException();
				String      sClassName   = args[0].toString();
				String      sMethodName  = args[1].toString();
				//
				// If an object was specified then get the object
				//
				Object      targetObject = null;
				Object[]    argArray     = null;
				if (length>=3) {
					if ((args[2]!=null)                            ) {
						targetObject = args[2];
					}
				}

				if (length>=4) {
					// A single array in the fourth position replaces individual arguments, and
					// then nothing may follow it.
					if ((args[3]!=null)                            && 
					    (args[3].getClass().isArray())             ) {
						if (length!=4) throw new IllegalArgumentException();
						argArray = (Object[])args[3];
					} else {
						argArray = new Object[length-3];
						System.arraycopy(args,3,argArray,0,argArray.length);
					}
				}

				Object[] argValues = new Object[0];
				Class[]  argTypes  = new Class[0];
				if (argArray!=null) {
					// Arguments come in type and value pairs, so an odd count is rejected; for
					// example, six entries give three parameters.
					if (argArray.length%2!=0) throw new IllegalArgumentException();
					argTypes   = new Class[argArray.length/2];
					argValues  = new Object[argArray.length/2];
					// Each pair holds the argument type followed by the argument value
					for (int i=0; i<argValues.length; i++) {
						argValues[i] = argArray[2*i+1];
						if (argArray[2*i]!=null) {
							try {
								// A type name that cannot be loaded falls back to the runtime
								// class of the value; a null value then throws
								// NullPointerException.
								argTypes[i] = Class.forName((String)argArray[2*i]);
							} catch (Exception ex) {
								argTypes[i] = argValues[i].getClass();
							}
						} else {
							argTypes[i] = argValues[i].getClass();
						}
					}
				}
				aReturn = Interpreter.invokeMethod(sClassName,sMethodName,argValues,argTypes,targetObject);
			} while (false);
			return aReturn;
		}
	}
}

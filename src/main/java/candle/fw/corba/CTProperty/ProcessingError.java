/*
 * An exception carrying a two-level array of Property entries, each row one sequence of error
 * details, so a trail of errors can travel in a single reply. ProcessingErrorHelper supplies its
 * repository id and stream format: the id, then the rows through PropertySequenceListHelper and
 * PropertySequenceHelper. toString, equals and hashCode all walk the same two levels and treat
 * null rows and null entries as values rather than failing on them.
 */
package candle.fw.corba.CTProperty;

/**
* This class is thrown whenever an error occurs while processing the request
 * on the server. This class contains a stack which contains the sequences 
 * of error params at the end of processing.<p>
 * 
 * This list can be used to send a trail of errors across the network.
*/
public final class ProcessingError
    extends org.omg.CORBA.UserException
{
    private static final long serialVersionUID = 1L;


    /**
    * contains the sequences of error params at the end of processing
    */
    public Property [][] stack;

    /**
     * Leaves stack null. ProcessingErrorHelper.write hands the stack to
     * PropertySequenceListHelper.write, which rejects null with BAD_PARAM, so set stack before
     * marshalling.
     */
    public ProcessingError()
    {
        super(ProcessingErrorHelper.id());
    } // ctor

    public ProcessingError(Property [][] _stack)
    {
        super(ProcessingErrorHelper.id());
        stack = _stack;
    } // ctor

    /**
     * The message is the repository id, a space, then the reason.
     */
    public ProcessingError(String $reason, Property [][] _stack)
    {
        super(ProcessingErrorHelper.id() + ' ' + $reason);
        stack = _stack;
    } // ctor


    /**
     * Prints rows as nested braces, each entry through Property.toString. For example, one row
     * with entries a and b followed by a null row prints {{a,b},null}.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("exception candle.fw.corba.CTProperty.ProcessingError {");
        sb.append("\n");
        sb.append("candle.fw.corba.CTProperty.Property[][] stack=");
                if( stack == null ) {
            sb.append("null");
        }
                else {
            sb.append("{");
            for( int ii=0; ii<stack.length; ii++ ) {
                                if( stack[ii] == null ) {
                    sb.append("null");
                }
                                else {
                    sb.append("{");
                    for( int jj=0; jj<stack[ii].length; jj++ ) {
                        sb.append(stack[ii][jj]);
                        if( jj < stack[ii].length-1 ) {
                            sb.append(",");
                        }
                    }
                    sb.append("}");
                }
                if( ii < stack.length-1 ) {
                    sb.append(",");
                }
            }
            sb.append("}");
        }
        sb.append("\n");
        sb.append("}");
        return sb.toString();
    } // toString


    public boolean equals(Object obj)
    {
        if( this == obj ) return true;
        if( obj == null ) return false;
        boolean cmp = false;
		if ( obj instanceof ProcessingError)
        {
            ProcessingError that = (ProcessingError)obj;

            cmp = true;
                        // The same reference, including both null, counts as equal. Otherwise both
                        // arrays must be non-null with equal length, and each row is compared the
                        // same way, with entries matched by Property.equals. Both loops stop at
                        // the first mismatch because they test cmp.
                        if( this.stack != that.stack ) {
                if( this.stack != null && that.stack != null && this.stack.length == that.stack.length ) {
                    for( int ii=0; cmp && ii<this.stack.length; ii++ ) 
                    {
                        if( this.stack[ii] != that.stack[ii] ) {
                            if( this.stack[ii] != null && that.stack[ii] != null && this.stack[ii].length == that.stack[ii].length ) {
                                for( int jj=0; cmp && jj<this.stack[ii].length; jj++ ) 
                                cmp = this.stack[ii][jj] == that.stack[ii][jj] || 
                                          (this.stack[ii][jj] != null && that.stack[ii][jj] != null && this.stack[ii][jj].equals( that.stack[ii][jj]));
                            }
                            else {
                                cmp = false;
                            }
                        }
                    }
                }
                else {
                    cmp = false;
                }
            }
        }
        return cmp;
    } // equals

    /**
     * Starts from a fixed seed and folds in, at multiplier 31, the outer length, each non-null
     * row's length and each non-null entry's hash, so arrays that equals accepts hash alike. A
     * null stack returns the seed, while an empty stack returns 31 times the seed.
     */
    public int hashCode()
    {
        int _h = -1885560718;
               if( stack != null ) {
            _h=31*_h+this.stack.length;
            for( int ii=0; ii<this.stack.length; ii++ ) {
                if( this.stack[ii] != null ) {
                    _h=31*_h+this.stack[ii].length;
                    for( int jj=0; jj<this.stack[ii].length; jj++ ) {
                        if( this.stack[ii][jj] != null ) {
                            _h = 31*_h + this.stack[ii][jj].hashCode();
                        }
                    }
                }
            }
        }
        return _h;
    } // hashCode
}

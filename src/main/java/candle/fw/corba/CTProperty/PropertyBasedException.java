/*
 * An exception holding one flat array of Property entries that describe an error, the one-level
 * counterpart of ProcessingError. PropertyBasedExceptionHelper gives it its repository id and
 * writes it as the id followed by a PropertySequence. toString, equals and hashCode each walk the
 * array entry by entry.
 */
package candle.fw.corba.CTProperty;

/**
* A generic exception which may contain any number of properties. <b>
 * PropertyBasedException</b> can be used by a server to report many kinds of
 * exceptions in a generic manner using Properties for details about the
 * error. <p>
*/
public final class PropertyBasedException
    extends org.omg.CORBA.UserException
{
    private static final long serialVersionUID = 1L;
    /**
    * a sequence of properties which describe the error which caused the exception
    *
    * @see Property
    */
    
    public Property [] errorProperties;

    /**
     * Leaves errorProperties null, which PropertySequenceHelper.write rejects with BAD_PARAM, so
     * fill it before marshalling.
     */
    public PropertyBasedException()
    {
        super(PropertyBasedExceptionHelper.id());
    } // ctor

    public PropertyBasedException(Property [] _errorProperties)
    {
        super(PropertyBasedExceptionHelper.id());
        errorProperties = _errorProperties;
    } // ctor

    public PropertyBasedException(String $reason, Property [] _errorProperties)
    {
        // The message is the repository id, a space and the reason.
        super(PropertyBasedExceptionHelper.id() + ' ' + $reason);
        errorProperties = _errorProperties;
    } // ctor

    /**
     * Entries print comma-separated inside braces through Property.toString, for example {a,b}. A
     * null array prints null, and a null entry also prints as null.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("exception candle.fw.corba.CTProperty.PropertyBasedException {");
        sb.append("\n");
        sb.append("candle.fw.corba.CTProperty.Property[] errorProperties=");
                if( errorProperties == null ) {
            sb.append("null");
        }
                else {
            sb.append("{");
            for( int ii=0; ii<errorProperties.length; ii++ ) {
                sb.append(errorProperties[ii]);
                if( ii < errorProperties.length-1 ) {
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
		if ( obj instanceof PropertyBasedException)
        {
            PropertyBasedException that = (PropertyBasedException)obj;

            cmp = true;
                        // The same reference, including both null, counts as equal. Otherwise the
                        // lengths must match, and entries are compared in order by
                        // Property.equals, stopping at the first mismatch. Two null entries at the
                        // same index match.
                        if( this.errorProperties != that.errorProperties ) {
                if( this.errorProperties != null && that.errorProperties != null && this.errorProperties.length == that.errorProperties.length ) {
                    for( int ii=0; cmp && ii<this.errorProperties.length; ii++ ) 
                    cmp = this.errorProperties[ii] == that.errorProperties[ii] || 
                              (this.errorProperties[ii] != null && that.errorProperties[ii] != null && this.errorProperties[ii].equals( that.errorProperties[ii]));
                }
                else {
                    cmp = false;
                }
            }
        }
        return cmp;
    } // equals

    /**
     * Folds the length and then each non-null entry's hash into a fixed seed at multiplier 31. A
     * null array returns the seed alone, while an empty one gives 31 times the seed, so the two
     * stay apart.
     */
    public int hashCode()
    {
        int _h = -664506700;
               if( errorProperties != null ) {
            _h=31*_h+this.errorProperties.length;
            for( int ii=0; ii<this.errorProperties.length; ii++ ) {
                if( this.errorProperties[ii] != null ) {
                    _h = 31*_h + this.errorProperties[ii].hashCode();
                }
            }
        }
        return _h;
    } // hashCode
}

package candle.fw.util;

/**
 * Looks up Functor instances by name.
 */
public interface FunctorAccessor
{
    public static final String copyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";
    
    /**
     * returns the functor registered with the passed in name.  0r null if not exists.
     * 
     * @param name
     * @return
     */
    Functor  getFunctor(String name);
    
}

/*
 * Server-side base class for Pingable servants: it supplies the POA with the repository id list
 * and is the entry point for incoming requests. _invoke looks the operation name up in _methods,
 * whose values are int pairs: a group index and an operation index. An unknown name throws
 * BAD_OPERATION, and group 0 is passed on to the static _invoke together with the operation index.
 */
package candle.fw.corba.CTPublisherTypes;

public abstract class PingablePOA
    extends org.omg.PortableServer.Servant
    implements org.omg.CORBA.portable.InvokeHandler, candle.fw.corba.CTPublisherTypes.PingableOperations
{
    /**
     * Narrows the object reference the servant is activated under into a typed Pingable.
     */
    public Pingable _this()
    {
        return PingableHelper.narrow(super._this_object());
    } // _this

    public Pingable _this(org.omg.CORBA.ORB obj)
    {
        return PingableHelper.narrow(super._this_object(obj));
    } // _this

    public String[] _all_interfaces(org.omg.PortableServer.POA poa,byte[] objid)
    {
        return __ids;
    } // _all_interfaces

    private static String[] __ids =
    {
        "IDL:candle.com/CTPublisherTypes/Pingable:1.0"
    };

    private static java.util.Dictionary<String,Object> _methods = new java.util.Hashtable<String,Object>();

    public org.omg.CORBA.portable.OutputStream _invoke(
            String opName,
            org.omg.CORBA.portable.InputStream _in,
            org.omg.CORBA.portable.ResponseHandler rh)
    {
        int[] meth = (int[])_methods.get(opName);
        if (meth==null)
        {
            throw new org.omg.CORBA.BAD_OPERATION();
        } // if
        switch(meth[0])
        {
            case 0: return PingablePOA._invoke(this,meth[1],_in,rh);
        }
        // A known name whose group is not 0 is rejected with minor code 2 and COMPLETED_NO,
        // meaning the operation was not performed.
        throw new org.omg.CORBA.BAD_OPERATION(
            2,
            org.omg.CORBA.CompletionStatus.COMPLETED_NO
        );
    } // _invoke

    public static org.omg.CORBA.portable.OutputStream _invoke(
            PingableOperations _obj,
            int _id,
            org.omg.CORBA.portable.InputStream _in,
            org.omg.CORBA.portable.ResponseHandler _rh)
    {
            return null;
    } // _invoke

} // PingablePOA

/*
 * Server-side dispatch base for Channel servants. The instance _invoke looks up the incoming
 * operation name in _methods, which maps it to a pair of interface index and method index.
 * Interface 0 routes to the static _invoke, which reads that operation's arguments from the input,
 * calls the matching ChannelOperations method and returns an empty reply stream. Unknown names
 * raise BAD_OPERATION. _this narrows the servant's activated reference to Channel.
 */
package candle.fw.corba.CTEvent;

abstract public class ChannelPOA extends org.omg.PortableServer.Servant implements org.omg.CORBA.portable.InvokeHandler, ChannelOperations {

    public Channel _this() {
        return ChannelHelper.narrow(super._this_object());
    }

    public Channel _this(org.omg.CORBA.ORB orb) {
        return ChannelHelper.narrow(super._this_object(orb));
    }

    /**
     * Reports the single Channel repository id whatever POA or object id is given.
     */
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        return __ids;
    }

    private static String[] __ids = {"IDL:candle.com/CTEvent/Channel:1.0"};
    private static java.util.Dictionary<String, Object> _methods = new java.util.Hashtable<String, Object>();

    // Each entry maps an operation name to {interface index, method index}.
    static {
        _methods.put("push", new int[]{0, 0});
        _methods.put("setPushConsumer", new int[]{0, 1});
        _methods.put("setChannelProperties", new int[]{0, 2});
        _methods.put("destroy", new int[]{0, 3});
    };

    public org.omg.CORBA.portable.OutputStream _invoke(String method,
            org.omg.CORBA.portable.InputStream _input,
            org.omg.CORBA.portable.ResponseHandler _rh) {
        Object _tmp = _methods.get(method);
        if (_tmp == null)
            throw new org.omg.CORBA.BAD_OPERATION();

        int[] _m = (int[]) _tmp;
        // Only interface index 0 exists, so any other index falls through to BAD_OPERATION with
        // minor code 2 and COMPLETED_NO. That status tells the client nothing ran.
        switch (_m[0]) {
            case 0:
                return _invoke(this, _m[1], _input, _rh);
        }
        throw new org.omg.CORBA.BAD_OPERATION(2, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
    }

    public static org.omg.CORBA.portable.OutputStream _invoke(ChannelOperations obj, int method_id,
            org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        candle.fw.corba.CTProperty.Property[] _arg1;

        // Each case reads its arguments before calling the servant and creates the reply only
        // after the call returns. An exception from the servant therefore leaves without a reply
        // stream from this method. Example: "setPushConsumer" maps to {0, 1}, so case 1 reads one
        // string.
        switch (method_id) {
            case 0: {
                org.omg.CORBA.Any arg0 = in.read_any();

                obj.push(arg0);
                out = rh.createReply();
                break;
            }
            case 1: {
                String arg0 = in.read_string();

                obj.setPushConsumer(arg0);
                out = rh.createReply();
                break;
            }
            case 2: {
                _arg1 = candle.fw.corba.CTProperty.PropertySequenceHelper.read(in);
                obj.setChannelProperties(_arg1);
                out = rh.createReply();
                break;
            }
            case 3: {
                obj.destroy();
                out = rh.createReply();
                break;
            }
            default:
                throw new org.omg.CORBA.BAD_OPERATION(2, org.omg.CORBA.CompletionStatus.COMPLETED_NO);
        }
        return out;
    }
}

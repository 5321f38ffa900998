/*
 * Field-less user exception. Its message is the Disconnected repository id, optionally followed by
 * a space and a reason. toString prints only the empty struct.
 */
package candle.fw.corba.CTEvent;

public final class Disconnected extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public Disconnected() {
        super(DisconnectedHelper.id());
    }

    public Disconnected(String _reason) {
        super(DisconnectedHelper.id() + ' ' + _reason);
    }

    public String toString() {
        StringBuffer ret = new StringBuffer("exception candle.fw.corba.CTEvent.Disconnected {");
        ret.append("}");
        return ret.toString();
    }
}

/*
 * Defines twenty operation kinds as shared instances. Each holds an int from 0 to 19 that is also
 * its position in the CORBA enum. from_int maps an int to its shared instance and toString maps an
 * instance to its label, both by switching on the same constants, and both throw BAD_PARAM for any
 * int outside 0..19. equals and hashCode look only at the int, so an instance made through the
 * protected constructor equals the constant with the same value. The constants' order must stay in
 * step with the member list in OperationTypeHelper.type(), because position there is the wire
 * value.
 */
package candle.fw.corba.CTPublisherTypes;

//=============================================================================================
/**
 * 
enum  OperationType
 */
public final class OperationType implements org.omg.CORBA.portable.IDLEntity
{
        //-----------------------------------------------------
        //
        //-----------------------------------------------------
        private static final long serialVersionUID = 1L;
        /**
         * The enum position; set once in the constructor and never changed afterwards.
         */
        private int __value;
        /**
         * The int constants run without gaps from 0 to 19, so they work both as switch cases and
         * as positions in the enum TypeCode.
         */
        public static final int _Restore        = 0;
        public static final int _Save        = 1;
        public static final int _Remove        = 2;
        public static final int _Command        = 3;
        public static final int _Refresh        = 4;
        public static final int _Open        = 5;
        public static final int _Close        = 6;
        public static final int _Start        = 7;
        public static final int _Stop        = 8;
        public static final int _Reserved_1        = 9;
        public static final int _Create        = 10;
        public static final int _Register        = 11;
        public static final int _Deregister        = 12;
        public static final int _Reserved_5        = 13;
        public static final int _Reserved_6        = 14;
        public static final int _Reserved_7        = 15;
        public static final int _Reserved_8        = 16;
        public static final int _Reserved_9        = 17;
        public static final int _Debug        = 18;
        public static final int _Unknown        = 19;
        /**
         * One shared instance per value; from_int only ever returns these, so values obtained
         * through it can be compared with ==.
         */
        public static final OperationType Restore  = new OperationType(_Restore);
        public static final OperationType Save  = new OperationType(_Save);
        public static final OperationType Remove  = new OperationType(_Remove);
        public static final OperationType Command  = new OperationType(_Command);
        public static final OperationType Refresh  = new OperationType(_Refresh);
        public static final OperationType Open  = new OperationType(_Open);
        public static final OperationType Close  = new OperationType(_Close);
        public static final OperationType Start  = new OperationType(_Start);
        public static final OperationType Stop  = new OperationType(_Stop);
        public static final OperationType Reserved_1  = new OperationType(_Reserved_1);
        public static final OperationType Create  = new OperationType(_Create);
        public static final OperationType Register  = new OperationType(_Register);
        public static final OperationType Deregister  = new OperationType(_Deregister);
        public static final OperationType Reserved_5  = new OperationType(_Reserved_5);
        public static final OperationType Reserved_6  = new OperationType(_Reserved_6);
        public static final OperationType Reserved_7  = new OperationType(_Reserved_7);
        public static final OperationType Reserved_8  = new OperationType(_Reserved_8);
        public static final OperationType Reserved_9  = new OperationType(_Reserved_9);
        public static final OperationType Debug  = new OperationType(_Debug);
        public static final OperationType Unknown  = new OperationType(_Unknown);
        /**
         * Protected, so outside this package and its subclasses the only instances are the twenty
         * constants; no range check is made here.
         */
        protected OperationType (int value) 
        {
                __value = value;
        } // ctor
        public int value()
        {
                return __value;
        } // value
        /**
         * Turns a wire int back into its constant; for example, 12 returns Deregister, while 20 or
         * -1 throw BAD_PARAM.
         */
        public static OperationType from_int(int value)
        {
                switch (value)
                {
                        case _Restore: return Restore;
                        case _Save: return Save;
                        case _Remove: return Remove;
                        case _Command: return Command;
                        case _Refresh: return Refresh;
                        case _Open: return Open;
                        case _Close: return Close;
                        case _Start: return Start;
                        case _Stop: return Stop;
                        case _Reserved_1: return Reserved_1;
                        case _Create: return Create;
                        case _Register: return Register;
                        case _Deregister: return Deregister;
                        case _Reserved_5: return Reserved_5;
                        case _Reserved_6: return Reserved_6;
                        case _Reserved_7: return Reserved_7;
                        case _Reserved_8: return Reserved_8;
                        case _Reserved_9: return Reserved_9;
                        case _Debug: return Debug;
                        case _Unknown: return Unknown;
                        // An int outside the range throws here; it is not mapped to Unknown.
                        default: throw new org.omg.CORBA.BAD_PARAM();
                } // switch
        } // from_int

        public String toString()
        {
                // The labels match the constant names and the member names in the helper's enum
                // TypeCode.
                switch (__value)
                {
                        case _Restore: return "Restore";
                        case _Save: return "Save";
                        case _Remove: return "Remove";
                        case _Command: return "Command";
                        case _Refresh: return "Refresh";
                        case _Open: return "Open";
                        case _Close: return "Close";
                        case _Start: return "Start";
                        case _Stop: return "Stop";
                        case _Reserved_1: return "Reserved_1";
                        case _Create: return "Create";
                        case _Register: return "Register";
                        case _Deregister: return "Deregister";
                        case _Reserved_5: return "Reserved_5";
                        case _Reserved_6: return "Reserved_6";
                        case _Reserved_7: return "Reserved_7";
                        case _Reserved_8: return "Reserved_8";
                        case _Reserved_9: return "Reserved_9";
                        case _Debug: return "Debug";
                        case _Unknown: return "Unknown";
                        // Reachable only for an instance built through the constructor with a
                        // value outside 0..19.
                        default: throw new org.omg.CORBA.BAD_PARAM();
                } // switch
        } // toString
        public boolean equals ( Object other )
        {
                if ( this == other )
                {
                        return true;
                } // if
                if ( other == null )
                {
                        return false;
                } // if
                // Two instances are equal when their ints are equal, even if they are different
                // objects.
                if ( other instanceof OperationType )
                {
                        return ( this.__value == ((OperationType)other).__value );
                } // if
                else
                {
                        return false;
                } // else
        } // equals
        public int hashCode ( )
        {
                // Computed as 31 times a fixed seed plus the value, so equal values give equal
                // hashes, as equals requires.
                int hash = -33048122;
                hash = hash * 31 
                        + this.__value;
                return hash;
        } // hashCode
                

} // OperationType

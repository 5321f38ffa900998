/*
 * Stand-in for the VisiBroker ORB's Any (com.inprise.vbroker.CORBA.Any): the served ORB's Any
 * (glassfish-corba) that also takes a Streamable of any type. The generated helpers insert
 * sequences, structs and exceptions with insert_Streamable, and take values out of such an Any
 * with extract_Streamable / extract_enum. The stand-in ORB (com.inprise.vbroker.orb.ORB) creates
 * these. Written from the callers in this project.
 */
package com.inprise.vbroker.CORBA;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public class Any extends com.sun.corba.ee.impl.corba.AnyImpl
{
    private static final long serialVersionUID = 1L;

    public Any(com.sun.corba.ee.spi.orb.ORB orb)
    {
        super(orb);
    }

    /**
     * Keeps the value in its marshalled form, so the Any can be written to a stream and read back
     * whatever its type.
     */
    @Override
    public void insert_Streamable(Streamable s)
    {
        OutputStream out = orb.create_output_stream();
        s._write(out);
        read_value(out.create_input_stream(), s._type());
    }

    public void extract_Streamable(Streamable s)
    {
        s._read(create_input_stream());
    }

    public void insert_enum(int value, TypeCode tc)
    {
        OutputStream out = orb.create_output_stream();
        out.write_long(value);
        read_value(out.create_input_stream(), tc);
    }

    public int extract_enum(TypeCode tc)
    {
        if (!type().equal(tc)) throw new BAD_OPERATION("Any does not hold " + tc);
        return create_input_stream().read_long();
    }
}

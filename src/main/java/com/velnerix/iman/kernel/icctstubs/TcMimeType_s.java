/*
 * Plain data holder with three public byte-array fields, which TcMimeType_sHelper writes and reads
 * in declaration order.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.portable.IDLEntity;

public final class TcMimeType_s
    implements IDLEntity
{
    /**
     * All three fields are null after the no-argument constructor and must be set before writing,
     * because the helper reads each array's length.
     */
    public byte[] type;
    public byte[] subtype;
    public byte[] parameters;

    public TcMimeType_s()
    {
    }

    public TcMimeType_s(byte[] _type, byte[] _subtype, byte[] _parameters)
    {
        type = _type;
        subtype = _subtype;
        parameters = _parameters;
    }

} // struct TcMimeType_s

/*
 * Plain struct of two public byte arrays, written and read by TcPropertySet_sHelper with file_name
 * first.
 */
package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.portable.IDLEntity;

public final class TcPropertySet_s
    implements IDLEntity
{
    /**
     * Both fields are null after the no-argument constructor, and each must be set before the
     * struct is written.
     */
    public byte[] file_name;
    public byte[] original_file_name;

    public TcPropertySet_s()
    {
    }

    public TcPropertySet_s(byte[] _file_name, byte[] _original_file_name)
    {
        file_name = _file_name;
        original_file_name = _original_file_name;
    }

} // struct TcPropertySet_s

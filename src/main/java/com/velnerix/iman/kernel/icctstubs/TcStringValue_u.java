package com.velnerix.iman.kernel.icctstubs;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.IDLEntity;

/**
* Union holding an optional string value; the boolean discriminator tells whether the value is set.
*/

public final class TcStringValue_u
    implements IDLEntity
{

    private boolean _discriminator;
    private byte[] _string_value;
    // Constructor
    public TcStringValue_u()
    {
    }

    public boolean discriminator()
    {
        return _discriminator;

    }

    public byte[] string_value()
    {
        // The value may only be read while the discriminator is true; otherwise this throws
        // BAD_OPERATION.
        if (_discriminator != true)
            throw new BAD_OPERATION();
        return _string_value;
    }

    public void string_value(byte[] value)
    {
        _discriminator = true;
        _string_value = value;
    }

    /**
     * Clears the flag but keeps the stored bytes.
     */
    public void __default()
    {
        _discriminator = false;
    }

    /**
     * Setting true here keeps any earlier value, possibly null, so string_value() can then return
     * null.
     */
    public void __default(boolean disc_value)
    {
        _discriminator = disc_value;
    }

} // union TcStringValue_u

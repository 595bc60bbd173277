package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class attrMapping_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public int attrId;
    public pftColumnDescriptor_t columnDescriptor;

    public attrMapping_t()
    {
    }

    public attrMapping_t(int _attrId, pftColumnDescriptor_t _columnDescriptor)
    {
        attrId = _attrId;
        columnDescriptor = _columnDescriptor;
    }
}

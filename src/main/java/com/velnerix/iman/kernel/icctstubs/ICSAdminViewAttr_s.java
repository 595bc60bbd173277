/*
 * Carries one view attribute by value as a CORBA IDLEntity: its smindex, its bounds, three flag
 * ints, three text fields and two extension byte arrays.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSAdminViewAttr_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int smindex;
    public byte[] minValue;
    public byte[] maxValue;
    public int flags;
    public int flags1;
    public int flags2;
    public byte[] text;
    public byte[] text1;
    public byte[] text2;
    public byte[] ext1;
    public byte[] ext2;

    public ICSAdminViewAttr_s()
    {
    }
}

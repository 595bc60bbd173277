/*
 * Carries an attribute record by value as a CORBA IDLEntity. Names, units, description and
 * reference settings are byte arrays, while the formats and flags are ints. refCount is a byte
 * array, not a number.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSAttr_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] pomUID;
    public int unctNr;
    public byte[] name;
    public byte[] sName;
    public byte[] annotation;
    public byte[] unit1;
    public byte[] unit2;
    public int format1;
    public int format2;
    public int flags;
    public byte[] ext1;
    public byte[] ext2;
    public byte[] description;
    public byte[] comment;
    public byte[] owningSite;
    public byte[] refCount;
    public int isFormatChangeable;
    public byte[] refType;
    public byte[] refObjectType;
    public byte[] refOptions;

    public ICSAttr_s()
    {
    }
}

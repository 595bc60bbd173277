/*
 * Carries one attribute definition by value as a CORBA IDLEntity. Integer fields hold indices,
 * counts and flags, and byte-array fields hold texts such as the name, bounds, format, unit and
 * reference settings. Every field is public and holds Java's default, zero or null, after the
 * no-argument constructor.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSAdminAttr_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int smindex;
    public int dbindex;
    public byte[] cid;
    public int unct;
    public byte[] annotation;
    public byte[] minValue;
    public byte[] maxValue;
    public int flags;
    public byte[] ext1;
    public byte[] ext2;
    public int arraySize;
    public byte[] name;
    public byte[] sname;
    public byte[] defaultAnnotation;
    public byte[] format;
    public byte[] format2;
    public byte[] unit;
    public byte[] unit2;
    public byte[] dictRefType;
    public byte[] dictRefObjectType;
    public byte[] dictRefOptions;
    public byte[] refType;
    public byte[] refObjectType;
    public byte[] refOptions;
    public byte[] defaultValue;

    public ICSAdminAttr_s()
    {
    }
}

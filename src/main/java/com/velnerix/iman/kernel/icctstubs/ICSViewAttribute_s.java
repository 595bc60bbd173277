/*
 * Carries a view attribute together with its class attribute data by value as a CORBA IDLEntity.
 * Most texts use the uidValue_u union rather than raw bytes. Only the two formats are plain
 * Strings, classAttrIsReference is a boolean, and ints hold the database index, unct, flags and
 * array size.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSViewAttribute_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int classAttrDBIndex;
    public int classAttrUnct;
    public uidValue_u classAttrAnnotation;
    public uidValue_u classAttrName;
    public uidValue_u classAttrShortName;
    public uidValue_u classAttrDefaultAnnotation;
    public String classAttrFormat;
    public String classAttrFormat2;
    public uidValue_u classAttrUnit;
    public uidValue_u classAttrUnit2;
    public uidValue_u classAttrMin;
    public uidValue_u classAttrMax;
    public int classAttrFlags;
    public int classAttrArraySize;
    public uidValue_u classAttrExt1;
    public uidValue_u classAttrExt2;
    public uidValue_u text1;
    public uidValue_u text;
    public uidValue_u text2;
    public uidValue_u description;
    public boolean classAttrIsReference;
    public uidValue_u classAttrRefType;
    public uidValue_u classAttrRefObjectType;
    public uidValue_u classAttrRefOptions;

    public ICSViewAttribute_s()
    {
    }
}

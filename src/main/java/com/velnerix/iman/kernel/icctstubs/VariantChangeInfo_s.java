/*
 * Record sent by value. On decode, each Struct arg in the reply is matched to a public field here
 * by name, and an arg that names no field throws MARSHAL.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class VariantChangeInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u ecRevStr;
    public uidValue_u ecTypeStr;
    public uidValue_u affRevStr;
    public uidValue_u probRevStr;
    public uidValue_u beforeValue;
    public uidValue_u afterValue;
    public stringValue_u[] formFldNames;
    public stringValue_u[] formFldValues;
    public byte[] variantChangeObj;
    public byte[] variantChangeTypeObj;

    public VariantChangeInfo_s()
    {
    }
}

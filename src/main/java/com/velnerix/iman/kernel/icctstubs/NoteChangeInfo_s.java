/*
 * Record sent by value: each stringValue_u array travels as an Array with one Entry per element,
 * each union as a Struct, and the byte arrays as base64 text, each under its field name.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class NoteChangeInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u ecRevStr;
    public uidValue_u ecTypeStr;
    public uidValue_u affRevStr;
    public uidValue_u probRevStr;
    public stringValue_u[] noteTypeNames;
    public stringValue_u[] beforeValues;
    public stringValue_u[] afterValues;
    public stringValue_u[] formFldNames;
    public stringValue_u[] formFldValues;
    public byte[] noteChangeObj;
    public byte[] noteChangeTypeObj;

    public NoteChangeInfo_s()
    {
    }
}

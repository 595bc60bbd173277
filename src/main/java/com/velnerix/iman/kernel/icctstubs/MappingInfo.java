/*
 * Record sent by value: when ObjectReference encodes it, each public field becomes a named Struct
 * arg, the byte arrays travel as base64 text and the flags as true or false.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class MappingInfo
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u extAttrItem;
    public uidValue_u extAttrItemRev;
    public uidValue_u extAttrItemName;
    public uidValue_u itemType;
    public uidValue_u extAttrItemDesc;
    public byte[] dataSource;
    public boolean persistentFlag;
    public boolean relatedToItemFlag;
    public boolean updateOnSaveFlag;
    public byte[] sqlStmt;

    public MappingInfo()
    {
    }
}

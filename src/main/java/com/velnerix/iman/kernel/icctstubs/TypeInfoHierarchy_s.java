package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class TypeInfoHierarchy_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public stringValue_u className;
    public uidValue_u classUid;
    public longSeqValue_u childrenIndex;
    public stringValue_u typeName;
    public uidValue_u type;
    public uidValue_u typeType;

    public TypeInfoHierarchy_s()
    {
    }
}

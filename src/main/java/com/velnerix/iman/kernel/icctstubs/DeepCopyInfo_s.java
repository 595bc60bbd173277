package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class DeepCopyInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public stringValue_u relation;
    public uidValue_u objectComp;
    public uidValue_u NoCopyComp;
    public stringValue_u objName;

    public DeepCopyInfo_s()
    {
    }
}

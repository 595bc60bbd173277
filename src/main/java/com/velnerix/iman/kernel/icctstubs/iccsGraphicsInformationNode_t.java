package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class iccsGraphicsInformationNode_t
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u classId;
    public uidValue_u classType;
    public stringValue_u[] notes;
    public pftMappingInformation_t[] pftMappingInformations;

    public iccsGraphicsInformationNode_t()
    {
    }
}

/*
 * Public-field CORBA IDL entity for a resource list: a task template, member and profile arrays
 * each paired with a type array, actions and counts.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class resourceListInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * These are raw byte arrays, not uidValue_u unions as for members and profiles.
     */
    public byte[] taskTemplate;
    public byte[] taskTemplateType;
    public uidValue_u[] resourceMembers;
    public uidValue_u[] resourceMemberTypes;
    public uidValue_u[] resourceProfiles;
    public uidValue_u[] resourceProfileTypes;
    public longSeqValue_u resourceActions;
    public int noOfResources;
    public int revQuorum;
    public int ackQuorum;

    public resourceListInfo_s()
    {
    }
}

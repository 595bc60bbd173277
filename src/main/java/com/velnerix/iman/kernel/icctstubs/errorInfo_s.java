package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class errorInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public int[] errorSeverities;
    public int[] errorCodes;
    public stringValue_u[] errorStrings;
    public uidValue_u objUid;

    public errorInfo_s()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class bmfExtensionDescDetail_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public stringValue_u condition;
    public uidValue_u extntag;
    public stringSeqValue_u params;
    public uidValue_u parentClasstag;
    public uidValue_u desctag;
    public int priority;

    public bmfExtensionDescDetail_s()
    {
    }
}

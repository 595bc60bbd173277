package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ico_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u uid;
    public uidValue_u id;
    public uidValue_u cid;
    public uidValue_u wso;
    public ICSProperty_s[] userProperties;
    public ICSProperty_s[] systemProperties;

    public ico_s()
    {
    }
}

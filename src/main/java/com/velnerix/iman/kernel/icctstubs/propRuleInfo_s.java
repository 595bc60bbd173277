package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class propRuleInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] typeName;
    public byte[] propertyName;
    public stringValue_u complexProp;
    public stringSeqValue_u initialValue;
    public int modifiable;
    public boolean isEnabled;
    public boolean isRequired;
    public boolean isVisible;

    public propRuleInfo_s()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pieRulesInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u name;
    public stringValue_u desc;
    public stringValue_u[] ruleClauses;
    public int scope;
    public byte[] ruleObj;

    public pieRulesInfo_s()
    {
    }
}

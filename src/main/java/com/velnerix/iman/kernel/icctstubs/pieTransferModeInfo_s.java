/*
 * Holds one server record as public fields that callers read and assign directly. Most fields are
 * stringValue_u or uidValue_u unions, and there are three uidValue_u arrays.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class pieTransferModeInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u contextStr;
    public stringValue_u desc;
    public stringValue_u name;
    public stringValue_u closureRuleStr;
    public stringValue_u filterRuleStr;
    public stringValue_u propertySetStr;
    public int direction;
    public boolean incremental;
    public uidValue_u[] configObjs;
    public uidValue_u[] xsltFileObjs;
    public uidValue_u[] actionList;
    public byte[] tmObj;

    /**
     * Leaves every reference null, direction zero and incremental false.
     */
    public pieTransferModeInfo_s()
    {
    }
}

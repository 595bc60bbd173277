/*
 * Holds one server record as public fields that callers read and assign directly, with nothing
 * checking them or linking one field to another.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class cannedMethodInfo_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u typeName;
    public uidValue_u msgName;
    public uidValue_u funcName;
    public int actionType;
    public stringValue_u[] method_options;
    public booleanValue_u[] optionIsMandatory;
    public stringValue_u[] optionQueryNames;
    public stringValue_u[] queryAttrNames;
    public boolean configured;
    public uidValue_u cmUid;
    public int exec_seq;
    /**
     * Each inner array may have its own length, since Java arrays of arrays are not rectangular.
     */
    public stringValue_u[][] optionValues;

    public cannedMethodInfo_s()
    {
    }
}

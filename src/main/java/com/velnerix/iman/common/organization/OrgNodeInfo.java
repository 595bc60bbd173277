package com.velnerix.iman.common.organization;

/**
 * User object of an organization tree node that has not been resolved to its component yet: the
 * name of a group (type 0), a role (type 1) or a user (type 2). The tree shows the name.
 */
public class OrgNodeInfo
{
    private Object value;
    private int type;

    public OrgNodeInfo(String value, int type)
    {
        this.value = value;
        this.type = type;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public int getType()
    {
        return type;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}

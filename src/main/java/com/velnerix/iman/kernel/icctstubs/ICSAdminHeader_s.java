/*
 * Carries a class header by value as a CORBA IDLEntity. The uid, id, parent, names and site are
 * byte arrays; flags and the instance, subclass, view and attribute counts are ints;
 * shareHierarchy is a short.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSAdminHeader_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] pomUID;
    public byte[] classId;
    public byte[] parent;
    public byte[] type;
    public byte[] group;
    public byte[] name;
    public byte[] shortName;
    public byte[] graphic;
    public int flags;
    public int inheritedFlags;
    public int isMultiInst;
    public byte[] user1;
    public byte[] user2;
    public int nAttr;
    public int instanceCount;
    public int subclassCount;
    public int viewCount;
    public byte[] owningSite;
    public short shareHierarchy;

    public ICSAdminHeader_s()
    {
    }
}

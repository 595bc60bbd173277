/*
 * Combines class and view header data in one structure passed by value as a CORBA IDLEntity. It
 * holds the class id, names, graphic, flags and extensions, then the view's id, type, names, file,
 * flags and extensions, plus a writable int.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class ICSViewHeader_s
    implements org.omg.CORBA.portable.IDLEntity
{
    public uidValue_u classId;
    public uidValue_u className;
    public uidValue_u classShortname;
    public uidValue_u classGraphic;
    public int classFlags;
    public int classMultiInst;
    public uidValue_u classExt1;
    public uidValue_u classExt2;
    public uidValue_u viewId;
    public int viewType;
    public uidValue_u viewName;
    public uidValue_u viewSNname;
    public uidValue_u viewGFile;
    public int viewFlags;
    public uidValue_u viewExt1;
    public uidValue_u viewExt2;
    public int writable;

    public ICSViewHeader_s()
    {
    }
}

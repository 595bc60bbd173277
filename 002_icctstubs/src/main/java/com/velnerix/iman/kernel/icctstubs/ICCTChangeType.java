package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTChangeType: each operation travels through ObjectReference._invoke.
 */
public class ICCTChangeType extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void setFormTypes(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setFormTypes", p0, p1);
    }

    public void setProcesses(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setProcesses", p0, p1);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void addFormType(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addFormType", p0, p1);
    }

    public void addProcess(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addProcess", p0, p1);
    }

    public void removeFormTypes(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeFormTypes", p0, p1);
    }

    public void removeProcesses(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeProcesses", p0, p1);
    }

}

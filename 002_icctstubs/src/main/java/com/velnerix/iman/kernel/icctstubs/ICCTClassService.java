package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTClassService: each operation travels through ObjectReference._invoke.
 */
public class ICCTClassService extends ObjectReference
{
    public IMANClassFactory getIMANClassFactory() throws ICCTException
    {
        return _invoke(IMANClassFactory.class, "getIMANClassFactory");
    }

    public void find(byte[] p0, uidValue_uHolder p1) throws ICCTException
    {
        _invoke("find", p0, p1);
    }

    public void findByClass(byte[] p0, byte[] p1, byte[] p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("findByClass", p0, p1, p2, p3, p4);
    }

    public void findByClassMulti(byte[] p0, byte[][] p1, byte[][] p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("findByClassMulti", p0, p1, p2, p3, p4);
    }

}

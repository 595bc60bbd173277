package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface IMANClassFactory: each operation travels through ObjectReference._invoke.
 */
public class IMANClassFactory extends ObjectReference
{
    public void getIMANClass(byte[] p0, IMANClassHolder p1) throws ICCTException
    {
        _invoke("getIMANClass", p0, p1);
    }

    public void getIMANClasses(byte[][] p0, IMANClassSeq_tHolder p1) throws ICCTException
    {
        _invoke("getIMANClasses", p0, p1);
    }

}

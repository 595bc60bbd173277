package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface IMANClassFactory: each operation travels through ObjectReference._invoke.
 */
public class IMANClassFactory extends ObjectReference
{
    public void getIMANClass(byte[] typeName, IMANClassHolder icch) throws ICCTException
    {
        _invoke("getIMANClass", typeName, icch);
    }

    public void getIMANClasses(byte[][] typeNames, IMANClassSeq_tHolder icsq) throws ICCTException
    {
        _invoke("getIMANClasses", typeNames, icsq);
    }

}

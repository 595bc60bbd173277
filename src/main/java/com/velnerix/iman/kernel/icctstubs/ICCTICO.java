package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTICO: each operation travels through ObjectReference._invoke.
 */
public class ICCTICO extends ICCT
{
    public void askICSProperties(byte[] classObjUid, icspropSeqHolder icsPropertiesHolder) throws ICCTException
    {
        _invoke("askICSProperties", classObjUid, icsPropertiesHolder);
    }

    public void askICSPropertyDescriptors(byte[] classObjUid, icsviewattrSeqHolder icsViewAttributesHolder) throws ICCTException
    {
        _invoke("askICSPropertyDescriptors", classObjUid, icsViewAttributesHolder);
    }

}

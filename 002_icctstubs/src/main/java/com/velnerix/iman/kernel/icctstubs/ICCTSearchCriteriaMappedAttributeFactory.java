package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaMappedAttributeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaMappedAttributeFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTSearchCriteriaMappedAttributeHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTSearchCriteriaMappedAttributeSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}

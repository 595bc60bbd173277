/*
 * Base factory proxy that resolves component uids to component proxies on the server; subclasses
 * add typed getComponent overloads next to these untyped ones.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTFactory extends ObjectReference
{
    public void getComponent(byte[] uid, ICCTHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

    /**
     * The type name arrives in a StringHolder.
     */
    public void getFactoryTypeName(StringHolder stringHolder) throws ICCTException
    {
        _invoke("getFactoryTypeName", stringHolder);
    }

}

/*
 * Forwards configuration-context operations through _invoke. create returns a new context's uid
 * and type uid. saveAs sends an existing context's uid with a name and description.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTConfigurationContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTConfigurationContext extends ICCT
{
    public void create(stringValue_u componentName, stringValue_u componentDesc, stringValue_u componentExtraInfo, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("create", componentName, componentDesc, componentExtraInfo, uid, typeUid);
    }

    /**
     * The only output is newUidHolder, which the call fills with the resulting uid.
     */
    public void saveAs(byte[] contextUid, stringValue_u componentName, stringValue_u componentDesc, byteSeq_tHolder newUidHolder) throws ICCTException
    {
        _invoke("saveAs", contextUid, componentName, componentDesc, newUidHolder);
    }

}

/*
 * Looks up classes and instances on the server through _invoke. getIMANClassFactory returns its
 * reply directly. The find methods return results only through uid holders, with a sequence of
 * uids and a sequence of class uids for each multi-match search.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTClassService: each operation travels through ObjectReference._invoke.
 */
public class ICCTClassService extends ObjectReference
{
    public IMANClassFactory getIMANClassFactory() throws ICCTException
    {
        // The class literal makes _invoke return the reply typed as IMANClassFactory. It is the
        // only method in this class with a return value.
        return _invoke(IMANClassFactory.class, "getIMANClassFactory");
    }

    public void find(byte[] teamcenterEngineeringClassName, uidValue_uHolder singleUidHolder) throws ICCTException
    {
        _invoke("find", teamcenterEngineeringClassName, singleUidHolder);
    }

    public void findByClass(byte[] teamcenterEngineeringClassName, byte[] attribute, byte[] value, uidSeqValue_uHolder uids, uidSeqValue_uHolder classes) throws ICCTException
    {
        _invoke("findByClass", teamcenterEngineeringClassName, attribute, value, uids, classes);
    }

    /**
     * Sends attribute names and values as two separate arrays, where findByClass sends a single
     * pair. No length check is made here.
     */
    public void findByClassMulti(byte[] teamcenterEngineeringClassName, byte[][] attribute, byte[][] value, uidSeqValue_uHolder uids, uidSeqValue_uHolder classes) throws ICCTException
    {
        _invoke("findByClassMulti", teamcenterEngineeringClassName, attribute, value, uids, classes);
    }

}

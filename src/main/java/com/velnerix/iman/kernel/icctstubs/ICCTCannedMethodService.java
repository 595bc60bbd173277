/*
 * Forwards the lookup, add, modify and remove operations of the remote ICCTCannedMethodService
 * interface to _invoke, passing the operation name and then the arguments in order. Outputs reach
 * the caller only through holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCannedMethodService: each operation travels through ObjectReference._invoke.
 */
public class ICCTCannedMethodService extends ObjectReference
{
    public void getCannedMethodsForType(byte[] typeName, byte[] msgName, int actionType, cannedMethodInfoSeq_tHolder cannedMethodsForType) throws ICCTException
    {
        _invoke("getCannedMethodsForType", typeName, msgName, actionType, cannedMethodsForType);
    }

    /**
     * uidHolder is the only output; opt is a two-level stringValue_u array passed as is.
     */
    public void addCannedMethod(byte[] typeName, byte[] msgName, int actionType, byte[] methodName, int execSeq, stringValue_u[][] opt, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("addCannedMethod", typeName, msgName, actionType, methodName, execSeq, opt, uidHolder);
    }

    /**
     * Takes the uid rather than the type, message and action values.
     */
    public void modifyCannedMethod(byte[] uid, int execSeq, stringValue_u[][] opt) throws ICCTException
    {
        _invoke("modifyCannedMethod", uid, execSeq, opt);
    }

    public void removeCannedMethod(byte[] uid) throws ICCTException
    {
        _invoke("removeCannedMethod", uid);
    }

}

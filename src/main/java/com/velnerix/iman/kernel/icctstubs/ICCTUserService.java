/*
 * Reads the parameters of a named server method and calls that method with string arguments, each
 * through _invoke with the method name as bytes.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUserService: each operation travels through ObjectReference._invoke.
 */
public class ICCTUserService extends ObjectReference
{
    /**
     * Parameter details come back in two holders, a long sequence and a single int.
     */
    public void getMethodParameters(byte[] methodName, longSeqValue_uHolder workingIntSequenceHolder, IntHolder workingIntHolder) throws ICCTException
    {
        _invoke("getMethodParameters", methodName, workingIntSequenceHolder, workingIntHolder);
    }

    /**
     * The result comes back as one string in functionResult.
     */
    public void callMethod(byte[] methodName, stringSeqValue_u stringSequence, stringValue_uHolder functionResult) throws ICCTException
    {
        _invoke("callMethod", methodName, stringSequence, functionResult);
    }

}

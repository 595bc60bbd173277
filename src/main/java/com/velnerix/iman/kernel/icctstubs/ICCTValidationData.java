/*
 * Sends validation-data operations through _invoke: running validation on a component and
 * creating, modifying or deleting validation data. Only create returns anything, through its
 * holder.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTValidationData: each operation travels through ObjectReference._invoke.
 */
public class ICCTValidationData extends ICCT
{
    public void invokeValidationProcess(byte[] imancomponentUid) throws ICCTException
    {
        _invoke("invokeValidationProcess", imancomponentUid);
    }

    /**
     * The ten arguments reach _invoke in exactly this order, and several are stringValue_u values
     * of the same type, so a swapped pair would still compile.
     */
    public void createValidationData(stringValue_u stringvalue, stringValue_u stringvalueU, stringValue_u stringValue, boolean enabled, stringValue_u secondStringValue, stringValue_u thirdStringValue, byte[] uid, stringValue_u fourthStringValue, byte[] secondUid, byteSeq_tHolder sequenceHolder) throws ICCTException
    {
        _invoke("createValidationData", stringvalue, stringvalueU, stringValue, enabled, secondStringValue, thirdStringValue, uid, fourthStringValue, secondUid, sequenceHolder);
    }

    /**
     * The component uid comes first, followed by a mix of stringValue_u values, one boolean and a
     * trailing uid.
     */
    public void modifyValidationData(byte[] imancomponentUid, stringValue_u stringvalue, boolean enabled, stringValue_u stringvalueU, stringValue_u stringValue, stringValue_u secondStringValue, byte[] uid) throws ICCTException
    {
        _invoke("modifyValidationData", imancomponentUid, stringvalue, enabled, stringvalueU, stringValue, secondStringValue, uid);
    }

    /**
     * Both booleans are forwarded as given alongside the component uid.
     */
    public void deleteValidationData(byte[] imancomponentUid, boolean enabled, boolean secondEnabled) throws ICCTException
    {
        _invoke("deleteValidationData", imancomponentUid, enabled, secondEnabled);
    }

}

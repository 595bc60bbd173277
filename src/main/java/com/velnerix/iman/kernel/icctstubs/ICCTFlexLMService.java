/*
 * Asks the server about modules and enters or leaves them, each method passing a literal operation
 * name and its arguments to the inherited _invoke. Two families exist: one names a module by int
 * feature number, the other by a stringValue_u feature name, and both report availability through
 * a BooleanHolder whose value the call sets.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFlexLMService: each operation travels through ObjectReference._invoke.
 */
public class ICCTFlexLMService extends ObjectReference
{
    /**
     * Only the numeric check also returns an error code, in errCode.
     */
    public void checkModule(int featureNo, IntHolder errCode, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("checkModule", featureNo, errCode, isAvailable);
    }

    public void enterModule(int featureNo, int number, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("enterModule", featureNo, number, isAvailable);
    }

    public void leaveModule(int featureNo, int number, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("leaveModule", featureNo, number, isAvailable);
    }

    /**
     * Same arguments as leaveModule; only the operation name sent differs.
     */
    public void leaveModuleShared(int featureNo, int number, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("leaveModuleShared", featureNo, number, isAvailable);
    }

    public void checkModuleStr(stringValue_u featureName, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("checkModuleStr", featureName, isAvailable);
    }

    public void enterModuleStr(stringValue_u featureName, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("enterModuleStr", featureName, isAvailable);
    }

    public void leaveModuleStr(stringValue_u featureName, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("leaveModuleStr", featureName, isAvailable);
    }

    public void isModuleActive(stringValue_u featureName, BooleanHolder isAvailable) throws ICCTException
    {
        _invoke("isModuleActive", featureName, isAvailable);
    }

    /**
     * Takes no input; the single result lands in retvalueholder.
     */
    public void getModule(IntHolder retvalueholder) throws ICCTException
    {
        _invoke("getModule", retvalueholder);
    }

}

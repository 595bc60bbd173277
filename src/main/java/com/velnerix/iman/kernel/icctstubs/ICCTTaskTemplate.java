/*
 * Forwards task-template operations to a remote service through the inherited _invoke, each method
 * passing a fixed operation name and its arguments in declaration order and returning void.
 * Creation, copying and modification return a UID and class name in byteSeq_tHolder pairs; the
 * extent methods list templates into uidSeqValue_uHolder pairs. Action handlers and rules are
 * attached, listed and removed per actionNb or ruleUid on a parent UID. No fields exist, so every
 * call stands alone.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTaskTemplate: each operation travels through ObjectReference._invoke.
 */
public class ICCTTaskTemplate extends ICCT
{
    /**
     * create and createFromTemplate differ only in the fourth argument, a task type versus a
     * template UID; both fill a UID holder and a class-name holder.
     */
    public void create(uidValue_u parentUidValue, byte[] name, byte[] description, byte[] tasktype, byteSeq_tHolder uidHolder, byteSeq_tHolder classnameHolder) throws ICCTException
    {
        _invoke("create", parentUidValue, name, description, tasktype, uidHolder, classnameHolder);
    }

    public void createFromTemplate(uidValue_u parentUidValue, byte[] name, byte[] description, byte[] templateUid, byteSeq_tHolder uidHolder, byteSeq_tHolder classnameHolder) throws ICCTException
    {
        _invoke("createFromTemplate", parentUidValue, name, description, templateUid, uidHolder, classnameHolder);
    }

    public void removeTaskTemplate(byte[] parentUid) throws ICCTException
    {
        _invoke("removeTaskTemplate", parentUid);
    }

    /**
     * getActionHandlers and getRules select by actionNb and fill two uidSeq_tHolder holders;
     * addActionHandler and addRule send one UID for an actionNb.
     */
    public void getActionHandlers(byte[] parentUid, int actionNb, uidSeq_tHolder uidHolder, uidSeq_tHolder nbHolder) throws ICCTException
    {
        _invoke("getActionHandlers", parentUid, actionNb, uidHolder, nbHolder);
    }

    public void addActionHandler(byte[] parentUid, int actionNb, byte[] handlerUid) throws ICCTException
    {
        _invoke("addActionHandler", parentUid, actionNb, handlerUid);
    }

    public void getRules(byte[] parentUid, int actionNb, uidSeq_tHolder uidHolder, uidSeq_tHolder nbHolder) throws ICCTException
    {
        _invoke("getRules", parentUid, actionNb, uidHolder, nbHolder);
    }

    public void addRule(byte[] parentUid, int actionNb, byte[] ruleUid) throws ICCTException
    {
        _invoke("addRule", parentUid, actionNb, ruleUid);
    }

    /**
     * onlyOne is forwarded unchanged; removeRuleHandler keys by ruleUid where this method keys by
     * actionNb.
     */
    public void removeActionHandler(byte[] parentUid, int actionNb, byte[] handlerUid, boolean onlyOne) throws ICCTException
    {
        _invoke("removeActionHandler", parentUid, actionNb, handlerUid, onlyOne);
    }

    public void removeRuleHandler(byte[] parentUid, byte[] ruleUid, byte[] handlerUid, boolean onlyOne) throws ICCTException
    {
        _invoke("removeRuleHandler", parentUid, ruleUid, handlerUid, onlyOne);
    }

    public void removeRule(byte[] parentUid, byte[] ruleUid) throws ICCTException
    {
        _invoke("removeRule", parentUid, ruleUid);
    }

    /**
     * Sends two ints, intValue then actionNb, before the handler name; swapping them would send
     * each in the other's position.
     */
    public void getHandler(byte[] parentTaskUid, int intValue, int actionNb, byte[] handlerName, byteSeq_tHolder uidHolder, byteSeq_tHolder nbHolder) throws ICCTException
    {
        _invoke("getHandler", parentTaskUid, intValue, actionNb, handlerName, uidHolder, nbHolder);
    }

    public void copyTaskTemplate(byte[] compUid, byteSeq_tHolder uidHolder, byteSeq_tHolder classnameHolder) throws ICCTException
    {
        _invoke("copyTaskTemplate", compUid, uidHolder, classnameHolder);
    }

    /**
     * extentTemplates selects by stageValue and extentReadyTemplates by readyValue; both also fill
     * a stages holder beside the UID and class holders.
     */
    public void extentTemplates(int stageValue, longValueSeq_tHolder stagesHolder, uidSeqValue_uHolder uidsHolder, uidSeqValue_uHolder classSeqsHolder) throws ICCTException
    {
        _invoke("extentTemplates", stageValue, stagesHolder, uidsHolder, classSeqsHolder);
    }

    /**
     * rowIndex and numRows are forwarded as given without bounds checks, and no stages holder is
     * filled.
     */
    public void extentTaskTemplates(int rowIndex, int numRows, uidSeqValue_uHolder uidsHolder, uidSeqValue_uHolder classSeqsHolder) throws ICCTException
    {
        _invoke("extentTaskTemplates", rowIndex, numRows, uidsHolder, classSeqsHolder);
    }

    public void extentReadyTemplates(boolean readyValue, longValueSeq_tHolder stagesHolder, uidSeqValue_uHolder uidsHolder, uidSeqValue_uHolder classSeqsHolder) throws ICCTException
    {
        _invoke("extentReadyTemplates", readyValue, stagesHolder, uidsHolder, classSeqsHolder);
    }

    /**
     * Takes no input, only the two holders.
     */
    public void extentModifiableTemplates(uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder nbHolder) throws ICCTException
    {
        _invoke("extentModifiableTemplates", uidHolder, nbHolder);
    }

    public void modifyTemplate(byte[] componentUid, boolean seetopic, byteSeq_tHolder uidHolder, byteSeq_tHolder classnameHolder) throws ICCTException
    {
        _invoke("modifyTemplate", componentUid, seetopic, uidHolder, classnameHolder);
    }

    public void find(stringValue_u stringValue, int mandatoryBit, byteSeq_tHolder uidHolder, byteSeq_tHolder classnameHolder) throws ICCTException
    {
        _invoke("find", stringValue, mandatoryBit, uidHolder, classnameHolder);
    }

    public void getRegisteredHandlerNames(int typeParm, stringValueSeq_tHolder handlerNamesHolder) throws ICCTException
    {
        _invoke("getRegisteredHandlerNames", typeParm, handlerNamesHolder);
    }

    public void getAssignedProcesses(stringValue_u classificationVal, stringValue_u objectVal, stringValueSeq_tHolder outputHolder) throws ICCTException
    {
        _invoke("getAssignedProcesses", classificationVal, objectVal, outputHolder);
    }

    /**
     * objectCount travels separately from objectVals and is never compared with objectVals.length,
     * so callers must keep the two consistent.
     */
    public void getAssignedProcessesForMultipleObjects(boolean getCurrRev, stringValue_u classificationVal, stringValue_u[] objectVals, int objectCount, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder classSeqHolder) throws ICCTException
    {
        _invoke("getAssignedProcessesForMultipleObjects", getCurrRev, classificationVal, objectVals, objectCount, uidHolder, classSeqHolder);
    }

    public void unlockTemplates(uidSeqValue_u tagValu) throws ICCTException
    {
        _invoke("unlockTemplates", tagValu);
    }

    /**
     * Carries no arguments and returns nothing; only an ICCTException reports an outcome.
     */
    public void purgeObsoleteTemplates() throws ICCTException
    {
        _invoke("purgeObsoleteTemplates");
    }

    /**
     * Likewise sends objectCount beside the stringSeqValue_u of objects without checking one
     * against the other.
     */
    public void saveAssignedProcesses(stringValue_u classificationVal, stringValue_u templVal, int objectCount, stringSeqValue_u objectVals) throws ICCTException
    {
        _invoke("saveAssignedProcesses", classificationVal, templVal, objectCount, objectVals);
    }

}

/*
 * Forwards each ICCTArch operation by handing the method's own name as a string, plus every
 * parameter unchanged and in declared order, to the inherited _invoke. Inputs always come first
 * and holders last. The methods return void, so every result reaches the caller only through the
 * value fields of the holders it passed in. The class adds no fields of its own.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArch: each operation travels through ObjectReference._invoke.
 */
public class ICCTArch extends ICCTItem
{
    /**
     * The six stringValue_u inputs run name, id, type, owner, group, description.
     * createArchWithStructInfo and createGenericObject put description before group, so a caller
     * moving between them must swap those two arguments.
     */
    public void createArch(stringValue_u nameValue, stringValue_u idValue, stringValue_u typeValue, stringValue_u ownerValue, stringValue_u groupValue, stringValue_u descriptionValue, byteSeq_tHolder uidHolder, byteSeq_tHolder classIdHolder) throws ICCTException
    {
        // The literal operation name matches the Java method name, but it is a plain string, so
        // the compiler does not check it and renaming the method leaves it untouched.
        _invoke("createArch", nameValue, idValue, typeValue, ownerValue, groupValue, descriptionValue, uidHolder, classIdHolder);
    }

    /**
     * count is sent as its own int beside uidValueArry, and evalType beside longVecArry and
     * stringVecArry. Nothing in this stub relates count to any array length. Results arrive in two
     * uidValueSeq_t holders.
     */
    public void findNamedVariantExpressions(byte[] archRevUid, stringValue_u compFilterValue, stringValue_u typeValue, int count, uidValue_u[] uidValueArry, int evalType, longValue_u[] longVecArry, stringValue_u[] stringVecArry, uidValueSeq_tHolder uidHolder, uidValueSeq_tHolder classIdHolder) throws ICCTException
    {
        _invoke("findNamedVariantExpressions", archRevUid, compFilterValue, typeValue, count, uidValueArry, evalType, longVecArry, stringVecArry, uidHolder, classIdHolder);
    }

    /**
     * Takes the same eight leading inputs as findNamedVariantExpressions, in the same order, but
     * returns only a number in countHolder instead of two uid holders.
     */
    public void findNVECount(byte[] archRevUid, stringValue_u compFilterValue, stringValue_u typeValue, int count, uidValue_u[] uidValueArry, int evalType, longValue_u[] longVecArry, stringValue_u[] stringVecArry, IntHolder countHolder) throws ICCTException
    {
        _invoke("findNVECount", archRevUid, compFilterValue, typeValue, count, uidValueArry, evalType, longVecArry, stringVecArry, countHolder);
    }

    /**
     * Both results come back in uidSeqValue_u holders rather than the byteSeq_t holders used by
     * the create operations.
     */
    public void findArch(stringValue_u briefValue, stringValue_u idValue, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder classIdHolder) throws ICCTException
    {
        _invoke("findArch", briefValue, idValue, uidHolder, classIdHolder);
    }

    public void findApn(byte[] origArchUid, byte[] correlatedByUid, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder classIdHolder) throws ICCTException
    {
        _invoke("findApn", origArchUid, correlatedByUid, uidHolder, classIdHolder);
    }

    public void getInstallAssemblies(byte[] apnUid, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder classIdHolder) throws ICCTException
    {
        _invoke("getInstallAssemblies", apnUid, uidHolder, classIdHolder);
    }

    /**
     * The boolean answer lands in boolHolder.value, since the method itself returns void.
     */
    public void isTopLevel(byte[] archUid, BooleanHolder boolHolder) throws ICCTException
    {
        _invoke("isTopLevel", archUid, boolHolder);
    }

    public void getAssociatedData(byte[] origArchUid, byte[] derivedArchUid, uidSeqValue_uHolder apnUidSeqHolder, uidSeqValue_uHolder apnClassIdSeqHolder, uidSeqValue_uHolder iaUidSeqHolder, uidSeqValue_uHolder iaClassIdSeqHolder, uidSeqValue_uHolder nveUidSeqHolder, uidSeqValue_uHolder nveClassIdSeqHolder) throws ICCTException
    {
        _invoke("getAssociatedData", origArchUid, derivedArchUid, apnUidSeqHolder, apnClassIdSeqHolder, iaUidSeqHolder, iaClassIdSeqHolder, nveUidSeqHolder, nveClassIdSeqHolder);
    }

    public void saveAs(byte[] orgUid, byte[] origRevUid, stringValue_u archType, stringValue_u archName, stringValue_u newBrief, stringValue_u archOwner, stringValue_u archGroup, byteSeq_tHolder uidHolder, byteSeq_tHolder classIdHolder) throws ICCTException
    {
        _invoke("saveAs", orgUid, origRevUid, archType, archName, newBrief, archOwner, archGroup, uidHolder, classIdHolder);
    }

    /**
     * numRevs travels beside uidValueArry without a check here. Results split into a usages group
     * (a count holder plus two uid holders) and a total-usages group of the same shape.
     */
    public void askUsageLines(byte[] cfgWinUid, byte[] uid, int numRevs, uidValue_u[] uidValueArry, IntHolder numUsagesHolder, uidValueSeq_tHolder usagesUidHolder, uidValueSeq_tHolder usagesClassIdHolder, IntHolder numTotalUsagesHolder, uidValueSeq_tHolder totalUsagesUidHolder, uidValueSeq_tHolder totalUsagesClassIdHolder) throws ICCTException
    {
        _invoke("askUsageLines", cfgWinUid, uid, numRevs, uidValueArry, numUsagesHolder, usagesUidHolder, usagesClassIdHolder, numTotalUsagesHolder, totalUsagesUidHolder, totalUsagesClassIdHolder);
    }

    /**
     * lineCnt and uidValueArry are sent as given. numNVEsHolder receives a count, while
     * nveUidHolder and nveClassIdHolder receive the sequences.
     */
    public void askUsageNVEs(int lineCnt, uidValue_u[] uidValueArry, IntHolder numNVEsHolder, uidValueSeq_tHolder nveUidHolder, uidValueSeq_tHolder nveClassIdHolder) throws ICCTException
    {
        _invoke("askUsageNVEs", lineCnt, uidValueArry, numNVEsHolder, nveUidHolder, nveClassIdHolder);
    }

    /**
     * The four booleans are sent positionally after the six strings, in the order orgStructure,
     * geoStructure, lAStructure, pAStructure.
     */
    public void createArchWithStructInfo(stringValue_u nameValue, stringValue_u idValue, stringValue_u typeValue, stringValue_u ownerValue, stringValue_u descriptionValue, stringValue_u groupValue, boolean orgStructure, boolean geoStructure, boolean lAStructure, boolean pAStructure, byteSeq_tHolder uidHolder, byteSeq_tHolder classIdHolder) throws ICCTException
    {
        _invoke("createArchWithStructInfo", nameValue, idValue, typeValue, ownerValue, descriptionValue, groupValue, orgStructure, geoStructure, lAStructure, pAStructure, uidHolder, classIdHolder);
    }

    /**
     * Extends the createArchWithStructInfo inputs with templateInheritance and a tmpUIDValue
     * reference, placed before the two result holders.
     */
    public void createGenericObject(stringValue_u nameValue, stringValue_u idValue, stringValue_u typeValue, stringValue_u ownerValue, stringValue_u descriptionValue, stringValue_u groupValue, boolean orgStructCopy, boolean geoCopy, boolean logAssemblyCopy, boolean physAssemblyCopy, boolean templateInheritance, uidValue_u tmpUIDValue, byteSeq_tHolder uidHolder, byteSeq_tHolder classIdHolder) throws ICCTException
    {
        _invoke("createGenericObject", nameValue, idValue, typeValue, ownerValue, descriptionValue, groupValue, orgStructCopy, geoCopy, logAssemblyCopy, physAssemblyCopy, templateInheritance, tmpUIDValue, uidHolder, classIdHolder);
    }

}

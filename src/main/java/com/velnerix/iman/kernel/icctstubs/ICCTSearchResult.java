/*
 * Search-result operations are forwarded by fixed names to the inherited _invoke: create builds a
 * result from many inputs, and the ask methods read BOM-line counts, BOM-line uids and appearance
 * uids back through holders. Every method returns void and lets ICCTException reach the caller.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchResult: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchResult extends ICCT
{
    /**
     * The call repeats all eighteen parameters in declaration order, so any change to the
     * signature must be made in the same position in the argument list. The double score, the
     * boolean flag and the int transform type go out as given, and the two byteSeq_tHolder
     * arguments at the end carry back the new uid and the alternate uid.
     */
    public void create(uidValue_u targetCompUid, uidValue_u revisionRuleUid, uidValue_u subStructWindowUid, stringValue_u[] inMappedAttrKeys, stringValue_u[] inMappedAttrValues, stringValue_u[] inResultItems, ICSProperty_s[] inICSPropertyStruct, uidValue_u advancedQueryUid, stringValue_u[] inAdvancedQueryKeys, stringValue_u[] inAdvancedQueryValues, uidSeqValue_u selectedItemsHolder, double percentageScore, boolean getScoreFromQuery, int transformType, doubleValue_u[] srcWindowTransformMatrix, doubleValue_u[] trgWindowTransformMatrix, byteSeq_tHolder inNewUidHolder, byteSeq_tHolder outAltUidHolder) throws ICCTException
    {
        _invoke("create", targetCompUid, revisionRuleUid, subStructWindowUid, inMappedAttrKeys, inMappedAttrValues, inResultItems, inICSPropertyStruct, advancedQueryUid, inAdvancedQueryKeys, inAdvancedQueryValues, selectedItemsHolder, percentageScore, getScoreFromQuery, transformType, srcWindowTransformMatrix, trgWindowTransformMatrix, inNewUidHolder, outAltUidHolder);
    }

    /**
     * The BOM-line count comes back in an IntHolder instead of as a return value.
     */
    public void askBOMLineNumber(byte[] searchResultUid, IntHolder wrapper) throws ICCTException
    {
        _invoke("askBOMLineNumber", searchResultUid, wrapper);
    }

    /**
     * howMany is sent exactly as given, since the proxy does no range check, so zero or negative
     * values reach the server unchanged.
     */
    public void askNextBOMLines(byte[] searchResultUid, int howMany, uidSeq_tHolder outItemBOMLineUids) throws ICCTException
    {
        _invoke("askNextBOMLines", searchResultUid, howMany, outItemBOMLineUids);
    }

    /**
     * askAllAppearances and askAllBOMLines each fill one uidSeq_tHolder, in contrast to the
     * batched askNextBOMLines.
     */
    public void askAllAppearances(byte[] searchResultUid, uidSeq_tHolder outAppearanceUids) throws ICCTException
    {
        _invoke("askAllAppearances", searchResultUid, outAppearanceUids);
    }

    public void askAllBOMLines(byte[] searchResultUid, uidSeq_tHolder outItemBOMLineUids) throws ICCTException
    {
        _invoke("askAllBOMLines", searchResultUid, outItemBOMLineUids);
    }

}

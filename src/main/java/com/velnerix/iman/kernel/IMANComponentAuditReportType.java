/*
 * Fetches audit results for a set of components under a revision rule from the server stub and
 * turns each returned audit line into AuditData objects. getAuditdata calls either the
 * design-audit or the audit-data stub method, depending on auditType. It then places first in the
 * vector the component built from the two returned byte holders. For each audit line that converts
 * without error, it adds one AuditData(1) per occurrence followed by one AuditData(0) summary.
 * Six-bit match masks become PASS, PARTIALLYPASS or FAIL for NVE, part number and quantity, and
 * '#'-separated descriptions are handed out one token per occurrence. clear and closeTargetWindow
 * send an audit report's uid, encoded in the server encoding, to the matching stub calls.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAuditReport;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvAuditDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvAuditData_s;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.pse.common.AuditData;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every server call here goes through getStub() cast to ICCTAuditReport, and every uid is turned
 * into bytes with the server encoding before it is sent.
 */
public class IMANComponentAuditReportType extends IMANComponentType {

    /**
     * <code>getAuditdata</code> is generic method to get Design Audit or
     * Audit data
     * 
     * @param option
     *            audit option passed on to the server
     * @param uids
     *            components for which auditing is to be done
     * @param rule
     *            revision rule
     * @param budItemRevUid
     *            business item revision sent with Audit Data requests;
     *            may be null
     * @param auditType
     *            1 - Design Audit, 2 - Audit Data
     * @return Vector holding the component returned by the server followed
     *         by the AuditData entries
     * @exception IMANException
     */
    public Vector getAuditdata(int option, IMANComponent[] uids,
            IMANComponentRevisionRule rule,
            IMANComponent budItemRevUid, int auditType) throws IMANException {
        // The vector starts with capacity 1 and grows by one. Element 0 is always the component
        // built from the returned holders, and the audit entries follow it.
        Vector designAuditdata = new Vector(1, 1);
        // The rule's uid is read before the try block, so a null rule fails here rather than being
        // wrapped in an IMANException.
        String ruleUid = rule.uid;
        // These are out-parameters that the stub fills. Only the audit-line holder that matches
        // auditType is created, just before its call.
        IntHolder rdvDatamapInfo = new IntHolder();
        rdvAuditDataSeq_tHolder auditdata_infoHolder = null;
        rdvAuditDataSeq_tHolder rdvInfoHolder = null;
        // The server fills these two byte holders, and they are read after the try block to build
        // the first vector element.
        byteSeq_tHolder budRevUidHolder = new byteSeq_tHolder();
        byteSeq_tHolder ruleUidHolder = new byteSeq_tHolder();
        try {
            // The component uids are copied into a string array in the same order, then converted
            // to byte sequences for the call.
            String uidsB[] = new String[uids.length];
            for (int i = 0; i < uidsB.length; i++) {
                uidsB[i] = uids[i].uid;
            }
            // bi_uid starts in its default union state. It carries the business item revision's
            // uid bytes only when one is supplied, and only the Audit Data call sends it.
            uidValue_u bi_uid = new uidValue_u();
            bi_uid.__default();
            if (budItemRevUid != null)
                bi_uid.uid_value(budItemRevUid.uid.
                        getBytes(session.getServerEncodingName()));

            // auditType 1 is the design audit, which takes no business item revision uid.
            if (auditType == 1) {
                rdvInfoHolder = new rdvAuditDataSeq_tHolder();
                ((ICCTAuditReport) getStub()).getDesignAuditData(option,
                        SequenceHelper.toByteSequenceArray(uidsB,
                                getServerEncodingName()),
                        ruleUid.getBytes(getServerEncodingName()),
                        rdvDatamapInfo, rdvInfoHolder, budRevUidHolder,
                        ruleUidHolder);
            } else if (auditType == 2) {
                // auditType 2 is the audit-data request, which also passes bi_uid.
                auditdata_infoHolder = new rdvAuditDataSeq_tHolder();
                ((ICCTAuditReport) getStub()).getAuditData(option,
                        SequenceHelper.toByteSequenceArray(uidsB,
                                getServerEncodingName()),
                        ruleUid.getBytes(getServerEncodingName()),
                        bi_uid, rdvDatamapInfo,
                        auditdata_infoHolder, budRevUidHolder, ruleUidHolder);
            }
        } catch (Exception ex) {
            // Any encoding or remote failure is rethrown as IMANException, so no partial vector is
            // returned from this stage.
            throw new IMANException(ex);
        }

        designAuditdata.addElement(componentManager.getIMANComponent(budRevUidHolder,ruleUidHolder));
        // Picks the audit-line array from the holder that was actually created for this auditType.
        rdvAuditData_s rdvInfo[] = auditType == 1 ? rdvInfoHolder.value : auditdata_infoHolder.value;

        // With no audit lines, the returned vector holds only the component element.
        if (rdvInfo != null && rdvInfo.length > 0) {
            // The server sends the literal text "NULL" for an absent string, so descriptions are
            // compared against it.
            String NULL = "NULL";
            for (int x = 0; x < rdvInfo.length; x++) {

                // A failure in one audit line is printed and skipped, and later lines are still
                // processed. Occurrence entries already added for the failing line are removed
                // from the vector, and its summary entry is not added.
                int lineStart = designAuditdata.size();
                try {
                	AuditData aaData = null;
                    // The occurrence count drives everything that follows. When it is zero,
                    // matchedUsgLines and matchInfo stay null and no per-occurrence entries are
                    // added.
                    int nOccurrences = rdvInfo[x].n_occurrences;
                    IMANComponent [] matchedUsgLines = null;
                    if(nOccurrences > 0){
                      	// Resolves each occurrence uid together with its type uid into a
                      	// component. The result is indexed in step with matchInfo and the
                      	// description tokens.
                      	matchedUsgLines = componentManager.
							getIMANComponents(SequenceHelper.toUidArray(rdvInfo[x].occurrences,
                            session.getServerEncodingName()),
							SequenceHelper.toUidArray(rdvInfo[x].occurrence_types,
							session.getServerEncodingName()));
                   }

                    // The audit line's own BOM line becomes the parent of every occurrence entry
                    // and the BOM line of the summary entry.
                    IMANComponent aBomLine = componentManager.getIMANComponent(rdvInfo[x].bom_line,rdvInfo[x].bomLineType);

                    int matchInfo[] = null;
                    if(nOccurrences > 0){
                    	matchInfo = rdvInfo[x].occurrence_match_info.seqValue();
                    }
                    String occNveMatchDesc = new String(rdvInfo[x].occ_nve_match_desc.string_value(), getServerEncodingName());
                    // An empty or "NULL" description becomes null, so no tokenizer is built for it
                    // and the occurrence entries get no description of that kind.
                    if (occNveMatchDesc.equals(NULL) || occNveMatchDesc.length() <= 0) {
                        occNveMatchDesc = null;
                    }
                    String occPNuMatchDesc = new String(rdvInfo[x].occ_pnum_match_desc.string_value(), getServerEncodingName());

                    if (occPNuMatchDesc.equals(NULL) || occPNuMatchDesc.length() <= 0) {
                        occPNuMatchDesc = null;
                    }

                    String occQtyMatchDesc = new String(rdvInfo[x].occ_qty_match_desc.string_value(), getServerEncodingName());
                    if (occQtyMatchDesc.equals(NULL) || occQtyMatchDesc.length() <= 0) {
                        occQtyMatchDesc = null;
                    }
                    
                    // Tokenizers are built only when there are occurrences. Each occurrence takes
                    // the next token in order, so "a#b" with two occurrences gives "a" to the
                    // first and "b" to the second. Fewer tokens than occurrences makes nextToken
                    // throw NoSuchElementException, which drops the whole line.
                    StringTokenizer strTknNveMatchDesc = null;
                    StringTokenizer strTknPNuMatchDesc = null;
                    StringTokenizer strTknQuantityMatchDesc = null;
                    
                    if(nOccurrences > 0){
	                    if (occNveMatchDesc != null) {
	                        strTknNveMatchDesc = new StringTokenizer(occNveMatchDesc, "#");
	                    }
	                    
	                    if (occPNuMatchDesc != null) {
	                        strTknPNuMatchDesc = new StringTokenizer(occPNuMatchDesc, "#");
	                    }
	                    
	                    if (occQtyMatchDesc != null) {
	                        strTknQuantityMatchDesc = new StringTokenizer(occQtyMatchDesc, "#");
	                    }
                    }
                    
                    // The summary entry is created before the occurrences but added to the vector
                    // only after all of them.
                    aaData = new AuditData(0);
                    
                    for(int loopn = 0; loopn < nOccurrences; loopn++){
                    	// Entry type 1 marks a per-occurrence record.
                    	AuditData bb = new AuditData(1);
                    	bb.setBomLine(matchedUsgLines[loopn]);
                    	bb.setParentBomLine(aBomLine);
                    	// Padding to six digits keeps charAt(0) to charAt(5) in range. For
                    	// example, 5 gives "101", padded to "000101": NVE is PASS (charAt(5)),
                    	// part number is PASS (charAt(3)) and quantity stays FAIL.
                    	String mInfo = Integer.toBinaryString(matchInfo[loopn]);
                    	if (mInfo != null) {
                            if (mInfo.length() < 6) {
                                for (; ; ) {
                                    mInfo = "0" + mInfo;

                                    if (mInfo.length() >= 6) {
                                        break;
                                    }
                                }
                            }
                            // Every aspect defaults to FAIL and is upgraded only when its bit is
                            // set. A PASS bit is checked before the partial bit, so it wins when
                            // both are set.
                            bb.setNVEMatchType("FAIL");
                            bb.setPrtNumMatchType("FAIL");
                            bb.setQtyMatchType("FAIL");
	
                            // charAt(5) is the lowest bit, and charAt(0) is the sixth bit.
                            if (mInfo.charAt(5) == '1') {
                                bb.
                                        setNVEMatchType("PASS");
                            } 
                            else if (mInfo.charAt(4) == '1') 
                            {
                                bb.
                                        setNVEMatchType(
                                        "PARTIALLYPASS");
                            }

                            if (mInfo.charAt(3) == '1') {
                                bb.
                                        setPrtNumMatchType("PASS");
                            } else if (mInfo.charAt(2) == '1') {
                                bb.
                                        setPrtNumMatchType(
                                        "PARTIALLYPASS");
                            }
                            if (mInfo.charAt(1) == '1') {
                                bb.
                                        setQtyMatchType("PASS");
                            } else if (mInfo.charAt(0) == '1') {
                                bb.
                                        setQtyMatchType(
                                        "PARTIALLYPASS");
                            }
                        }
                    	// Each present tokenizer hands out exactly one token per occurrence, so
                    	// the tokens stay aligned with matchedUsgLines.
                    	if(strTknNveMatchDesc != null){
                    		bb.setNVEMisMatchTypeDesc(strTknNveMatchDesc.nextToken());
                    	}
                    	
                    	if(strTknPNuMatchDesc != null){
                    		bb.setPrtNumMisMatchTypeDesc(strTknPNuMatchDesc.nextToken());
                    	}
                    	
                    	if(strTknQuantityMatchDesc != null){
                    		bb.setQtyMisMatchTypeDesc(strTknQuantityMatchDesc.nextToken());
                    	}
                    	
                        // Occurrence entries carry an empty summary and score; only the summary
                        // entry receives the server's values.
                        bb.setAuditLineSummary("");
                        bb.setAuditScore("");

                        designAuditdata.addElement(bb);

                    }
                    // Match bits, lowest first: NVE pass, NVE partial pass,
                    // part number pass, part number partial pass,
                    // quantity pass, quantity partial pass
                    String mInfo = Integer.toBinaryString(rdvInfo[x].overall_match_info);
                    // The overall mask is decoded the same way as the occurrence masks. For
                    // example, 48 gives "110000", so quantity is PASS (charAt(1)) while NVE and
                    // part number stay FAIL.
                    if (mInfo != null) {
                        int matchCodeLength = 0;
                        matchCodeLength = mInfo.length();
                        if (matchCodeLength < 6) {
                            for (; ; ) {
                                mInfo = "0" + mInfo;
                                if (mInfo.length() >= 6) {
                                    break;
                                }
                            }
                        }

                        aaData.setNVEMatchType("FAIL");
                        aaData.setPrtNumMatchType("FAIL");
                        aaData.setQtyMatchType("FAIL");

                        if (mInfo.charAt(5) == '1') {
                            aaData.
                                    setNVEMatchType("PASS");
                        } else if (mInfo.charAt(4) == '1') {
                            aaData.
                                    setNVEMatchType(
                                    "PARTIALLYPASS");
                        }

                        if (mInfo.charAt(3) == '1') {
                            aaData.
                                    setPrtNumMatchType("PASS");
                        } else if (mInfo.charAt(2) == '1') {
                            aaData.
                                    setPrtNumMatchType(
                                    "PARTIALLYPASS");
                        }

                        if (mInfo.charAt(1) == '1') {
                            aaData.
                                    setQtyMatchType("PASS");
                        } else if (mInfo.charAt(0) == '1') {
                            aaData.
                                    setQtyMatchType(
                                    "PARTIALLYPASS");
                        }
                    }

                    // Unlike the occurrence descriptions, these line-level descriptions are kept
                    // exactly as sent, including "NULL" or empty text. Only the summary and the
                    // score are mapped to null.
                    String netMatchDesc =
                            new String(rdvInfo[x].nve_match_desc.string_value(), getServerEncodingName());
                    String quantityMatchDesc =
                            new String(rdvInfo[x].qty_match_desc.string_value(), getServerEncodingName());
                    String prtitinNumMatchDesc =
                            new String(rdvInfo[x].pnum_match_desc.string_value(), getServerEncodingName());
                    String auditLineSummaryDesc =
                            new String(rdvInfo[x].audit_line_summary.string_value(), getServerEncodingName());
                    if (auditLineSummaryDesc.equals(NULL)) {
                        auditLineSummaryDesc = null;
                    }


                    String auditScore =
                            new String(rdvInfo[x].audit_score.string_value(), getServerEncodingName());
                    if (auditScore.equals(NULL)) {
                        auditScore = null;
                    }

                    // The summary also records the occurrence count and the resolved usage lines,
                    // which are null when there are none.
                    aaData.setNumberOfusages(nOccurrences);
                    aaData.setMatchedUsgLines(matchedUsgLines);
                    aaData.setBomLine(aBomLine);
                    aaData.setNVEMisMatchTypeDesc(netMatchDesc);
                    aaData.setQtyMisMatchTypeDesc(quantityMatchDesc);
                    aaData.setPrtNumMisMatchTypeDesc(prtitinNumMatchDesc);
                    aaData.setAuditLineSummary(auditLineSummaryDesc);
                    aaData.setAuditScore(auditScore);

                    // Adding the summary after its occurrence entries makes each line read as its
                    // occurrences followed by their summary.
                    designAuditdata.addElement(aaData);

                } catch (Exception exep) {
                    // lineStart was taken before any entry for this line was added, so truncating
                    // to it leaves the earlier lines and the first element untouched.
                    designAuditdata.setSize(lineStart);
                    exep.printStackTrace();
                }

            }
        }
      // The vector always holds at least the server-returned component.
      return designAuditdata;
    }

    /**
     * Sends the report's uid bytes to the server's clear operation. An encoding or remote failure
     * comes back as IMANException.
     */
    public void clear(IMANComponentAuditReport auditObj) throws IMANException {
        try {
            String uid = auditObj.uid;
            ((ICCTAuditReport) getStub()).clear(uid.getBytes(getServerEncodingName()));


        } catch (Exception ex) {
            throw new IMANException(ex);
        }

    }

    /**
     * Asks the server to close the target window for this report, identified by its uid bytes.
     * Failures are wrapped the same way as in clear.
     */
    public void closeTargetWindow(IMANComponentAuditReport auditObj) throws IMANException {
        try {
            String uid = auditObj.uid;
            ((ICCTAuditReport) getStub()).closeTargetWindow(uid.getBytes(getServerEncodingName()));

        } catch (Exception ex) {
            throw new IMANException(ex);
        }
    }


}

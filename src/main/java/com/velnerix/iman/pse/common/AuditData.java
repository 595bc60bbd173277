package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponent;

/**
 * Holds the audit result for one BOM line: its usages, matched lines, and the NVE, quantity and
 * part number outcomes. It has no validation, and every field can be replaced through setters.
 */
public class AuditData
{    
    /** The matched total usages of Item Revision which falls in selected BOM Window*/
    private int noOfMatchedUsgLines = 0;    

    /** The array stores Item Revision matched BOM lines in selected BOMWindow**/
    private IMANComponent[] matchedUsgLines = null;
                    
    /** The array stores candidates usage information **/
    private int[] matchUsageInfo = null;
    
    /** This is the BOM line in working text **/
    private IMANComponent bomLine = null;

    /** The parent of BOM line in working text **/
    private IMANComponent parentBomLine = null;

    /** The audit matched type for NVE **/
    private String nveMatchType = null;
            
    /** The audit mis-matched type for NVE - matched/wrong/missing or blank*/
    private String nveMisMatchTypeDesc = null;
                
    /** The audit matched type for Quantity **/
    private String qtyMatchType = null;
        
    /** The audit mis-matched type for Quantity - matched/wrong/missing or blank*/
    private String qtyMisMatchTypeDesc = null;
        
    /** The audit matched type for part number **/
    private String prtNumMatchType = null;
    
    /** The audit mis-matched type for part number - matched/wrong/missing or blank*/
    private String prtNumMisMatchTypeDesc = null;

    /** The audit line summary for NVE, Quantity and Part Number or blank */
    private String auditLineSummary = null;

    /** The audit line score for NVE, Quantity and Part Number or blank */
    private String auditScore = null;
    
    /** The audit line type - root line(zero) / normal line(! = zero)*/
    private int childAuditLine;
    
    /** The total number of root lines in the audit*/
    public static int numberOfRootLines = 0;
        
    /** 
     * Constructs the object with input
     * @param auditLineType - root line(zero) / normal line(! = zero)
     */
    
    public AuditData(int auditLineType )    
    {
        // A type of 0 marks a root line, and any other value marks a normal line.
        childAuditLine = auditLineType;
        this.parentBomLine = null;
        if(childAuditLine == 0)
        {
            // numberOfRootLines is static and shared by every instance. This class only ever
            // increments it, so it keeps growing for as long as the class stays loaded.
            numberOfRootLines++;
        }
    }
    /** 
     * Constructs the object with the candidate usage information.
     * 
     * BOMLine - Item Revision which exists in BOMWindow
     * Number of minimum usages
     * Quantity of candidate in the scarch scope
     * Total matched usage end items 
     * candidate nve number and mis-match type description
     * candidate quantity and mis-match type description
     * candidate partnumber and mis-match type description
     * Audited Line Summary - matched or mis-matched type
     * Audited Score - score
     * 
     * */
    public AuditData(int auditLineType,int usages, IMANComponent[] matchedAssyLines,
            IMANComponent bomLine, IMANComponent parentBomLine,
            String nveMatchType,String nveMisMatchTypeDesc, 
            String qtyMatchType,String qtyMisMatchTypeDesc,
            String prtNumMatchType,String prtNumMisMatchTypeDesc,
            String auditSummary, String auditScore) 
    {
        childAuditLine = auditLineType;
        if(childAuditLine == 0)
        {
            numberOfRootLines++;
        }
        // The array is stored by reference, so later changes by the caller show through
        // getMatchedUsgLines.
        this.noOfMatchedUsgLines = usages;
        this.matchedUsgLines = matchedAssyLines;
        this.bomLine = bomLine;
        this.parentBomLine = parentBomLine;
        
        this.nveMatchType = nveMatchType;
        this.nveMisMatchTypeDesc = nveMisMatchTypeDesc;
        
        this.qtyMatchType = qtyMatchType;
        this.qtyMisMatchTypeDesc =qtyMisMatchTypeDesc;
        
        this.prtNumMatchType = prtNumMatchType;
        this.prtNumMisMatchTypeDesc = prtNumMisMatchTypeDesc;
        
        this.auditLineSummary = auditSummary;
        this.auditScore = auditScore;
    }
      
    /** 
     * Constructs the object with the candidate usage information.
     * 
     * BOMLine - Item Revision which exists in BOMWindow
     * Number of minimum usages for BOM Line
     * Quantity of candidate in the scarch scope
     * Total matched usage end items 
     * Matched candidates list from BOM Line
     * candidate nve number and mis-match type description
     * candidate quantity and mis-match type description
     * candidate partnumber and mis-match type description
     * Audited Line Summary - matched or mis-matched type
     * Audited Score - score
     * 
     * */
    public AuditData(int usages,IMANComponent[] matchedAssyLines,int [] tmp,
                    IMANComponent bomLine,
                    String nveMatchType,String nveMisMatchTypeDesc, 
                    String qtyMatchType,String qtyMisMatchTypeDesc,
                    String prtNumMatchType,String prtNumMisMatchTypeDesc,
                    String auditSummary,String auditScore) 
    {
        // This constructor does not set the line type, so it stays at the default 0, which reads
        // as a root line. It also leaves numberOfRootLines unchanged, and parentBomLine stays
        // null.
        this.noOfMatchedUsgLines = usages;
        this.matchedUsgLines = matchedAssyLines;
        // Stored as is and returned unchanged by getCandidateUsageInfo.
        this.matchUsageInfo = tmp;
        this.bomLine = bomLine;
        
        this.nveMatchType = nveMatchType;
        this.nveMisMatchTypeDesc = nveMisMatchTypeDesc;
        
        this.qtyMatchType = qtyMatchType;
        this.qtyMisMatchTypeDesc =qtyMisMatchTypeDesc;
        
        this.prtNumMatchType = prtNumMatchType;
        this.prtNumMisMatchTypeDesc = prtNumMisMatchTypeDesc;
        
        this.auditLineSummary = auditSummary;
        this.auditScore = auditScore;
    }

    /** 
     * Set the total matched usages end items in BOMWindow for selected BOM Line.
     * @param usages <code>int</code> total matched usages in BOMWindow.
     */    
    public void setNumberOfusages(int usages) {
        // No range check, so any int, including a negative one, is kept.
        noOfMatchedUsgLines = usages;
    }
    
    /** 
     * Set the Array of matched usages end items in BOMWindow for selected BOM Line.
     * @param matchedAssyLines <code>IMANComponent[]</code>list of matched usages in BOMWindow.
     */
    public void setMatchedUsgLines(IMANComponent[] matchedAssyLines) {
        // Stored by reference, and null is accepted.
        this.matchedUsgLines = matchedAssyLines;
    }
    
    /** 
     * Set the BOM Line in BOM Window.
     * @param bomLine<code>IMANComponent</code>  BOM Line .
     */

    public void setBomLine(IMANComponent bomLine){
        this.bomLine = bomLine;
    }

    /** 
     * Set the parent of BOM Line in BOM Window.
     * @param parentBomLine <code>IMANComponent</code>  parent of BOM Line.
     */

    public void setParentBomLine(IMANComponent parentBomLine){
        this.parentBomLine = parentBomLine;
    }
    /** 
     * Set number of matched candidates info for BOM Line.
     * @param matchAssyInfo<code>int[]</code>  Matched candidates array info
     */
    public void setMatchUsageInfo(int[] matchAssyInfo) {
        this.matchUsageInfo = matchAssyInfo;
    }
    
    /** 
     * Set the NVE match type - match, mismatch or ""
     * @param nveMatchType <code>String</code> - NVE match type or "".
     */
    public void setNVEMatchType(String nveMatchType) {
        this.nveMatchType = nveMatchType;
    }

    /** 
     *Set the NVE mismatch type - wrong item,missing item or missing link 
     * @param nveMisMatchTypeDesc<code>String</code>  NVE mis match type.
     */
    public void setNVEMisMatchTypeDesc(String nveMisMatchTypeDesc) {
        this.nveMisMatchTypeDesc = nveMisMatchTypeDesc;        
    }
    
    /** 
     * Set the Quantity match type - match, mismatch or ""
     * @param qtyMatchType <code>String</code> - matched Quantity match type or blank.
     */
    public void setQtyMatchType(String qtyMatchType) {
        this.qtyMatchType = qtyMatchType;
    }

    /** 
     *Set the Quantity mismatch type - wrong quantity,missing quantity 
     * @param qtyMisMatchTypeDesc<code>String</code>  Quantity mis match type.
     */
    public void setQtyMisMatchTypeDesc(String qtyMisMatchTypeDesc){
        this.qtyMisMatchTypeDesc = qtyMisMatchTypeDesc;
    }
    
    /** 
     * Set the part number match type - match, mismatch or ""
     * @param prtNumMatchType <code>String</code> - part number match type or "".
     */
    public void setPrtNumMatchType(String prtNumMatchType) {
        this.prtNumMatchType = prtNumMatchType;
    }

    /** 
     *Set the partnumber mismatch type - wrong partnumber,missing partnuber 
     * @param prtNumMisMatchTypeDesc<code>String</code>  part number mis match type.
     */
    public void setPrtNumMisMatchTypeDesc(String prtNumMisMatchTypeDesc) {
        this.prtNumMisMatchTypeDesc = prtNumMisMatchTypeDesc;        
    }

    /**
     * set the summary for audit Line
     * @param auditLineSummary <code>String</code> audit summary
     */
    public void setAuditLineSummary(String auditLineSummary) {
        this.auditLineSummary = auditLineSummary;
    }
    
    /**
     * set the audit score for audit line
     * @param auditScore <code>String</code> audit score
     */
    public void setAuditScore(String auditScore) {
        this.auditScore = auditScore;
    }
    
    /**
     * get the NVE mach description for given audit type.
     * @return <code>String</code>
     */
    public String getNVEMisMatchTypeDesc(){
        return nveMisMatchTypeDesc;
    }
    /** 
     * returns the total usages for the candidate. 
     * @return <code>int</code> number of usages for candidate from BOMLine.
     */
    public int getNumberOfusages() {
        return noOfMatchedUsgLines;
    }

    /** 
     * returns a list of usages for candidate. 
     * @return <code>IMANComponent ARRAY</code> objects list of usages.
     */
    public IMANComponent[] getMatchedUsgLines() {
        // Returns the stored array itself, so callers can change its contents.
        return matchedUsgLines;
    }

    /** 
     * returns the itemrevision lines in BOM Window
     * @return <code>IMANComponent</code> item revisions 
     */
    public IMANComponent getBomLine() {
        return bomLine;
    }

    /** 
     * returns the parent of BOM Line 
     * @return <code>IMANComponent</code> parent of BOM Line.
     */
    public IMANComponent getParentBomLine() {
        return parentBomLine;
    }
    /** 
     * returns the NVE matched type 
     * @return <code>String</code> NVE matched Type - matched , mismatch or "".
     */
    public String getNVEMatchType() {
        return nveMatchType;
    }
    
    /** 
     * returns the Quantity matched type 
     * @return <code>String</code> Quantity matched Type - matched , mismatch or "".
     */
    public String getQtyMatchType() {
        return qtyMatchType;
    }
    
    /** 
     * returns the Quantity mis-matched type 
     * @return <code>String</code> Quantity mis-matched Type - Wrong, Missing or blank
     */
    public String setQtyMisMatchTypeDesc() {
        // Despite its name, this takes no argument and changes nothing. It returns the same field
        // as getQtyMisMatchTypeDesc.
        return qtyMisMatchTypeDesc;
    }
    /** 
     * returns the Partnumber matched Type 
     * @return <code>String</code> Partnumber matched Type - matched , mismatch or "".
     */
    public String getPrtNumMatchType() {
        return prtNumMatchType;
    }
    
    /** 
     * returns the Partnumber mis-matched type 
     * @return <code>String</code> Partnumber mis-matched Type - Wrong, Missing or blank
     */
    public String getPrtNumMisMatchTypeDesc() {
        return prtNumMisMatchTypeDesc;
    }
    /** 
     * returns the audit summary for BOM Line.
     * @return <code>String</code> audit summary for bom line - matched or mismatch or ""
     */
    public String getAuditLineSummary() {
        return auditLineSummary;
    }
    
    /** 
     * returns the audit score for BOM Line.
     * @return <code>String</code> audit score for bom line- 
     */
    public String getAuditScore() {
        return auditScore;
    }
    /** 
     * returns the quantity mis-match desc 
     * @return <code>String</code> Quantity mis-match desc  - 
     */
    public String getQtyMisMatchTypeDesc() {
        return qtyMisMatchTypeDesc;
    }
    
    /** 
     * returns the array of matched inforamtion for a candidate 
     * @return <code>int[]</code> Matched array information
     */
    public int[] getCandidateUsageInfo() {
        // Returns the array given to the constructor or to setMatchUsageInfo, or null if neither
        // supplied one.
        return matchUsageInfo;
    }
    
    /**
     * Returns 0 for root lines and any other value for normal lines.
     */
    public int getAuditLineType()
    {
        return childAuditLine;
    }
}

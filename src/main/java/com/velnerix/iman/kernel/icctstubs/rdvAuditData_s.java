/*
 * Public-field record, marked as a CORBA IDL entity, that pairs occurrence references and their
 * types with match results and stringValue_u descriptions. It holds no logic.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Structure passed by value to and from the server.
 */
public final class rdvAuditData_s
    implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * No code here checks this count against the lengths of occurrences or occurrence_types.
     */
    public int n_occurrences;
    public uidValue_u[] occurrences;
    public uidValue_u[] occurrence_types;
    public int bom_line;
    public String bomLineType;
    public longSeqValue_u occurrence_match_info;
    public stringValue_u occ_nve_match_desc;
    public stringValue_u occ_pnum_match_desc;
    public stringValue_u occ_qty_match_desc;
    public int overall_match_info;
    public stringValue_u nve_match_desc;
    public stringValue_u qty_match_desc;
    public stringValue_u pnum_match_desc;
    public stringValue_u audit_line_summary;
    public stringValue_u audit_score;

    public rdvAuditData_s()
    {
    }
}

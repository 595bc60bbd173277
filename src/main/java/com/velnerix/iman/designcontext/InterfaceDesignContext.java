/*
 * Shared constants for the design context classes: log channel names and cumulative log levels,
 * query operator keywords and their marker forms, operator lists grouped by kind of value, tag and
 * suffix strings, error message keys and search criteria type names. Classes implement this
 * interface to use the names unqualified, as the constructors in this document do when they pass a
 * log level to Debug.on.
 */
package com.velnerix.iman.designcontext;

/**
 * This interface provides a list of constants that are used for either logging or
 * querying.
 * 
 */

public interface InterfaceDesignContext {
    
    /**
     * Log channel names; ERROR alone already lists two comma-separated names.
     */
    public final static String DEBUG   = "DesignContext_Debug";
    public final static String INFO    = "DesignContext_Info";
    public final static String WARN    = "DesignContext_Warn";
    public final static String ERROR   = "DesignContext_Error,DesignContext";

    /**
     * Each level is the list of the level below plus one more channel, so DEBUG_LOG_LEVEL expands
     * to
     * DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug.
     * The constructors in this document pick a level from the registry value designContextDebug, 1
     * to 3 or -1 to -3, and leave logging unchanged for any other value.
     */
    public final static String ERROR_LOG_LEVEL = ERROR;
    public final static String WARN_LOG_LEVEL  = ERROR + "," + WARN;
    public final static String INFO_LOG_LEVEL  = ERROR + "," + WARN + "," + INFO;
    public final static String DEBUG_LOG_LEVEL = ERROR + "," + WARN + "," + INFO + "," + DEBUG;
    
    /**
     * Comparison codes; intOperatorsArray and strOperatorsArray both start with these six in this
     * order.
     */
    public final static String  equalStr              = "EQ"; 
    public final static String  notEqualStr           = "NE";
    public final static String  lessThanStr           = "LT";
    public final static String  greaterThanStr        = "GT";
    public final static String  lessThanEqualStr      = "LE";
    public final static String  greaterThanEqualStr   = "GE";

    /**
     * Pattern and null test keywords; notNullStr contains a space while notLikeStr uses an
     * underscore, so comparisons against them must match exactly.
     */
    public final static String  likeStr               = "LIKE";
    public final static String  notLikeStr            = "NOT_LIKE";
    public final static String  nullStr               = "NULL";
    public final static String  notNullStr            = "NOT NULL";

    /**
     * Spatial test keywords; the first three make up planeTypeOperatorsArray and the last three
     * make up boxTypeOperatorsArray.
     */
    public final static String  aboveStr              = "Above";
    public final static String  belowStr              = "Below";
    public final static String  intersectsStr         = "Intersects";
    public final static String  outsideStr            = "Outside";
    public final static String  withinStr             = "Within";
    public final static String  interferesStr         = "Interferes";

    /**
     * Marker forms of the operators, each wrapped in double underscores after an ATTR_ prefix;
     * ignoreCaseStr follows the same pattern.
     */
    public final static String  prependLikeStr        = "__ATTR_LIKE__";
    public final static String  prependNotLikeStr     = "__ATTR_NOT_LIKE__";
    public final static String  prependNullStr        = "__ATTR_NULL__";
    public final static String  prependNotNullStr     = "__ATTR_NOT_NULL__";
    public final static String  prependGreaterThanEqualStr = "__ATTR_GE__";
    public final static String  prependLessThanEqualStr    = "__ATTR_LE__";
    public final static String  prependNotEqualStr         = "__ATTR_NE__";
    public final static String  prependEqualStr            = "__ATTR_EQ__";
    public final static String  prependGreaterThanStr      = "__ATTR_GT__";
    public final static String  prependLessThanStr         = "__ATTR_LT__";
    public final static String  ignoreCaseStr              = "__ATTR_CASE_INSENSITIVE__";
   
    /**
     * sqrt3 holds the square root of three rounded to float precision.
     */
    public final static float  sqrt3          = (float)1.7320508;
    public final static float  roundingAccuracy              = (float)4.0;
    /**
     * Start and end tag pairs; a value built or parsed with one tag of a pair needs the other to
     * close it.
     */
    public final static String revRuleStartTagStr      = "<RevisionRule>";
    public final static String revRuleEndTagStr        = "</RevisionRule>";
    public final static String occStartTagStr          = "<UGOCC_SUBFILEID>";
    public final static String occEndTagStr            = "</UGOCC_SUBFILEID>";
    public final static String autotranslateStr        = "AUTO_TRANSLATE";
    public final static String prefixStr               = "PREFIX";
    /**
     * Each of these four suffixes begins with a dot, so they can be appended directly to a name.
     */
    public final static String myWipStr                = ".MY_WIP";
    public final static String groupWipStr             = ".GROUP_WIP";
    public final static String wipStr                  = ".WIP";
    public final static String preciseStr              = ".PRECISE"	;

    /**
     * Eleven error message keys; any lookup by array position depends on this order, so new keys
     * belong at the end.
     */
    public final static String[] errorStrings = 
    {
        "DSNCTXT_unexpected_error",
        "DSNCTXT_qpl_server_down",
        "DSNCTXT_qpl_send_failure",
        "DSNCTXT_socket_failure",
        "DSNCTXT_connection_failure",
        "DSNCTXT_out_of_space",
        "DSNCTXT_qpl_bookmark_error",
        "DSNCTXT_warning",
        "DSNCTXT_license_failure",
        "DSNCTXT_stale_qpl_server",
        "DSNCTXT_qpl_config_error"
    };

    /**
     * The six comparison codes in declaration order.
     */
    public final static String[] intOperatorsArray =
    {
        equalStr,
        notEqualStr,
        lessThanStr,
        greaterThanStr,
        lessThanEqualStr,
        greaterThanEqualStr
    }; 
    
    /**
     * The same six codes followed by notNullStr and likeStr, eight entries in all; nullStr and
     * notLikeStr are not included.
     */
    public final static String[] strOperatorsArray =
    {
        equalStr,
        notEqualStr,
        lessThanStr,
        greaterThanStr,
        lessThanEqualStr,
        greaterThanEqualStr,
        notNullStr,
        likeStr
    }; 
    
    public final static String[] planeTypeOperatorsArray =
    {
        aboveStr,
        belowStr,
        intersectsStr
    }; 
    
    public final static String[] boxTypeOperatorsArray =
    {
        outsideStr,
        withinStr,
        interferesStr
    };
   
    //**************************************************************************
    // Query search criteria type names
    //**************************************************************************
    public final static String	SearchCriteriaType = "ApprSearchCriteria";
    /**
     * With SearchCriteriaType above, these are type names of the search criteria objects; all but
     * MEAppearancePathNodeType share the ApprSearchCriteria prefix.
     */
    public final static String	SearchCriteriaAttributeType = "ApprSearchCriteriaAttribute";
    public final static String	SearchCriteriaGroupingType = "ApprSearchCriteriaGroup";
    public final static String	SearchCriteriaInClassType = "ApprSearchCriteriaInClass";
    public final static String	SearchCriteriaBoxZoneType = "ApprSearchCriteriaBoxZone";
    public final static String  SearchCriteriaNamedZoneType = "ApprSearchCriteriaNamedZone";
    public final static String	SearchCriteriaMappedAttributeType = "ApprSearchCriteriaMapAttr";
    public final static String	SearchCriteriaPlaneZoneType = "ApprSearchCriteriaPlaneZone";
    public final static String	SearchCriteriaProximityType = "ApprSearchCriteriaProximity";
    public final static String	SearchCriteriaSavedQueryType = "ApprSearchCriteriaSavedQry";
    public final static String	SearchCriteriaAppearancesType = "ApprSearchCriteriaSlctState";
    public final static String  MEAppearancePathNodeType = "MEAppearancePathNode";
}

/*
 * Holds compile-time constants shared by client code: preference key names for shown columns and
 * their widths, field size limits, class and relation type names, query operator strings, bit
 * flags for BOM comparison results and integer codes for ARM logging. The class has no methods and
 * no mutable state, and callers read each value directly as a public static final field. Each
 * value is a constant expression of a primitive or String type, so the Java compiler copies it
 * into every class that uses it. A changed value therefore takes effect only after those classes
 * are recompiled.
 */
package com.velnerix.iman.common;

/**
 *  Class IMANConstants defines a set of shared client side constants
 */
public class IMANConstants
{
    /**
     * Preference keys come in pairs, one for the columns shown in a view and one for their widths.
     * Keep both members of a pair in step when adding a view. The string value is the key itself,
     * so renaming a field is harmless, but editing a string changes which preference it names.
     */
    public static final String MOTIF_PSE_COLUMN_SHOWN  = "PSEColumnsShownPref";
    public static final String MOTIF_PSE_COLUMN_WIDTH  = "PSEShownColumnWidthsPref";
    public static final String PORTAL_PSE_COLUMN_SHOWN = "PortalPSEColumnsShownPref";
    public static final String PORTAL_PSE_COLUMN_WIDTH = "PortalPSEShownColumnWidthsPref";
    public static final String PSE_SEARCH_COLUMN_SHOWN = "PSESearchColumnsShownPref";
    public static final String PSE_SEARCH_COLUMN_WIDTH = "PSESearchShownColumnWidthsPref";
    public static final String AV_COLUMN_SHOWN  = "AVColumnsShownPref";
    public static final String AV_COLUMN_WIDTH  = "AVShownColumnWidthsPref";

    /**
     * The string values of OPEN and EXPAND are identical to their field names.
     */
    public static final String OPEN        = "OPEN";
    public static final String EXPAND      = "EXPAND";

    /**
     * The stored key strings of this pair start with WS, although the field names carry no prefix.
     */
    public static final String COLUMNS_SHOWN_PREF       = "WSColumnsShownPref";
    public static final String COLUMNS_SHOWN_WIDTH_PREF = "WSShownColumnWidthsPref";

    public static final String VARIANT_RULE_COLUMNS_SHOWN_PREF  = "VariantRuleColumnsShownPref";
    public static final String VARIANT_RULE_COLUMNS_SHOWN_WIDTH_PREF = "VariantRuleShownColumnWidthsPref";

    public static final String MODULAR_VARIANTS_COLUMNS_SHOWN_PREF  = "MVColumnsShownPref";
    /**
     * This width key ends in ColumnsShownWidthsPref, as does the ACColumnsShownWidthsPref key
     * below. Most other width keys end in ShownColumnWidthsPref, so copy the exact string rather
     * than building a key from either pattern.
     */
    public static final String MODULAR_VARIANTS_COLUMNS_SHOWN_WIDTH_PREF = "MVColumnsShownWidthsPref";

    public static final String APP_CONFG_COLUMNS_SHOWN_PREF  = "ACColumnsShownPref";
    public static final String APP_CONFG_COLUMNS_SHOWN_WIDTH_PREF = "ACColumnsShownWidthsPref";

    public static final String ATTACHMENT_COLUMN_SHOWN = "AttachmentColumnsShownPref";
    public static final String ATTACHMENT_COLUMN_WIDTH = "AttachmentShownColumnWidthsPref";

    public static final String ACTIVITY_COLUMN_SHOWN = "ActivityColumnsShownPref";
    public static final String ACTIVITY_COLUMN_WIDTH = "ActivityShownColumnWidthsPref";

    /**
     * The four IDC pairs that follow share the IDC prefix and otherwise follow the common
     * ColumnsShownPref and ShownColumnWidthsPref endings.
     */
    public static final String IDC_STRUCTURE_COLUMN_SHOWN = "IDCStructureColumnsShownPref";
    public static final String IDC_STRUCTURE_COLUMN_WIDTH = "IDCStructureShownColumnWidthsPref";

    public static final String IDC_ATTACHMENT_COLUMN_SHOWN = "IDCAttachmentColumnsShownPref";
    public static final String IDC_ATTACHMENT_COLUMN_WIDTH = "IDCAttachmentShownColumnWidthsPref";

    public static final String IDC_ACTIVITY_COLUMN_SHOWN = "IDCActivityColumnsShownPref";
    public static final String IDC_ACTIVITY_COLUMN_WIDTH = "IDCActivityShownColumnWidthsPref";

    public static final String IDC_DATASET_COLUMN_SHOWN = "IDCDatasetColumnsShownPref";
    public static final String IDC_DATASET_COLUMN_WIDTH = "IDCDatasetShownColumnWidthsPref";

    //WSO constants
    public static final short WSO_NAME_SIZE        = 32;
    /**
     * Size limits are declared as short, and every value in this group is far below the short
     * maximum of 32767, so they widen to int without loss.
     */
    public static final short WSO_DESCRIPTION_SIZE = 240;
    public static final short WSO_REVISION_SIZE    = 32;

    // Item constants
    public static final short ITEM_NAME_SIZE        = 32;
    public static final short ITEM_DESCRIPTION_SIZE = 240;
    public static final short ITEM_ID_SIZE          = 32;

    // Form Constants
    public static final short FORM_NAME_SIZE     = 27;
    public static final short REPORT_FILENAME_SIZE     = 32;

    /**
     * The defaults match the sizes above: a text field gets 32, like the WSO and item names, and a
     * text area gets 240, like the descriptions.
     */
    public static final short DEFAULT_TEXTFIELD_SIZE = 32;
    public static final short DEFAULT_TEXTAREA_SIZE  = 240;
    public static final short USER_NAME_SIZE         = 32;
    /**
     * SEARCH_FIELD_SIZE, at 15, is the smallest size declared in this class.
     */
    public static final short SEARCH_FIELD_SIZE      = 15;

    public static final String RELATION = "relation";

    // appended to an object type name to refer to a stored preference for columns shown
    public static final String MOTIF_COLUMN_PREF_POSTFIX = "_object_columns_shown";
    /**
     * The motif postfixes start with an underscore and the portal ones do not. For example,
     * Dataset plus this postfix gives Dataset_object_widths_shown, while Dataset plus
     * PORTAL_COLUMN_PREF_POSTFIX gives DatasetColumnPreferences.
     */
    public static final String MOTIF_COLUMN_WIDTH_PREF_POSTFIX = "_object_widths_shown";
    public static final String PORTAL_COLUMN_PREF_POSTFIX = "ColumnPreferences";
    public static final String PORTAL_COLUMN_WIDTH_PREF_POSTFIX = "ColumnWidthPreferences";

    // used by Compare BOM
    public static final short BOM_cmp_diff_add            = 0x0001;
    public static final short BOM_cmp_diff_qty            = 0x0002;
    public static final short BOM_cmp_diff_rev            = 0x0004;
    public static final short BOM_cmp_diff_chg            = 0x0008;
    /**
     * The column-preference flags continue the same bit sequence as the diff flags, so they can
     * share one mask with them.
     */
    public static final short BOM_AlternateColPref        = 0x0010;
    public static final short BOM_PreciseColPref          = 0x0020;
    public static final short BOM_ImpreciseColPref        = 0x0040;
    public static final short ACCTABILITYCHK_noMatch      = 0x0080;
    public static final short ACCTABILITYCHK_singleMatch  = 0x0100;
    public static final short ACCTABILITYCHK_multipleMatch= 0x0200;
    public static final short ACCTABILITYCHK_singleMatchDiffRev  = 0x0400;
    /**
     * With all twelve bits set the mask is 0x0FFF, so a new flag would start at 0x1000. 0x4000 is
     * the highest single bit a short accepts without a cast, because 0x8000 is 32768 and exceeds
     * 32767.
     */
    public static final short ACCTABILITYCHK_multipleMatchDiffRev= 0x0800;

    // Item save_and_as / Revision construction mode
    public final static int ITEM_new_creation     = 0;
    public final static int ITEM_save_as_operation= 1;
    public final static int ITEM_revise_operation = 2;

    // Item action names
    public static final String ACTION_SaveAs = "SaveAs";
    public static final String ACTION_Revise = "Revise";

    // ITK class names
    public static final String CLASS_Psuedo_Folder        = "PseudoFolder";
    public static final String CLASS_Master_Form          = "IMAN_master_form";
    public static final String CLASS_Revision_Master_Form = "IMAN_master_form_rev";
    public static final String CLASS_Bom_View             = "bom_view_tags";
    public static final String CLASS_Bom_View_Rev         = "structure_revisions";
    public static final String CLASS_Item_Revision        = "ItemRevision";
    public static final String CLASS_MEOP_Revision        = "MEOPRevision";
    public static final String CLASS_MEProcess_Revision   = "MEProcessRevision";
    public static final String CLASS_MEWorkArea_Revision  = "MEWorkareaRevision";
    public static final String CLASS_PSConnection_Revision= "PSConnectionRevision";
    public static final String CLASS_PSSignal_Revision    = "PSSignalRevision";


    /**
     * Do not build a revision class name by appending Revision to one of these values.
     * CLASS_MEWorkArea is MEWorkArea, while CLASS_MEWorkArea_Revision is MEWorkareaRevision with a
     * lower-case a, so use the declared constant.
     */
    public static final String CLASS_Item          = "Item";
    public static final String CLASS_MEOP          = "MEOP";
    public static final String CLASS_MEProcess     = "MEProcess";
    public static final String CLASS_MEWorkArea    = "MEWorkArea";
    public static final String CLASS_PSConnection  = "PSConnection";
    public static final String CLASS_PSSignal      = "PSSignal";
    public static final String CLASS_Dataset       = "Dataset";
    public static final String CLASS_Folder        = "Folder";
    public static final String CLASS_Alias         = "Alias";
    public static final String CLASS_Identifier    = "Identifier";

    // Copy rule values
    public static final String COPY_object    = "copy_as_object";
    public static final String COPY_reference = "copy_as_reference";
    public static final String COPY_not       = "no_copy";

    public static final String ALLOW_COPY_AS_REVISION_PREFERENCE = "Allow_Copy_As_Revision";

    // List Of Values external extent type names
    public static final String LOV_string_external_extent_type_c       = "ListOfValuesExternalStringExtent";
    public static final String LOV_char_external_extent_type_c         = "ListOfValuesExternalCharExtent";
    public static final String LOV_int_external_extent_type_c          = "ListOfValuesExternalIntExtent";
    public static final String LOV_date_external_extent_type_c         = "ListOfValuesExternalDateExtent";
    public static final String LOV_double_external_extent_type_c       = "ListOfValuesExternalDoubleExtent";

    // User defined query clause constants
    public static final String USER_DEFINED_CLAUSES     = "_query_clauses";
    public static final String QUERY_clause_delimter    = "#";

    // miscellaneous query constants
    public static final String EQUAL                  = "=";
    public static final String NOT_EQUAL              = "!=";
    public static final String GREATER_THAN           = ">";
    public static final String GREATER_OR_EQUAL       = ">=";
    public static final String LESS_THAN              = "<";
    public static final String LESS_OR_EQUAL          = "<=";
    public static final String IS_NULL_OP             = "IS_NULL";
    public static final String IS_NOT_NULL_OP         = "IS_NOT_NULL";
    public static final String INCLUDE                = "IN";

    // relation type names
    public static final String RELATION_Alias           = "IMAN_alias";
    public static final String RELATION_WAVE_GEOMETRY   = "IMAN_UG_wave_geometry";
    public static final String RELATION_WAVE_PART_LINK  = "IMAN_UG_wave_part_link";
    public static final String RELATION_WAVE_POSITION   = "IMAN_UG_wave_position";
    public static final String RELATION_PART_FAMILY     = "IMAN_UG_part_family_link";

    /**
     * Node name sizes are 80, while site and group names use the usual 32.
     */
    public static final short SITE_NAME_SIZE = 32;
    public static final short SITE_NODE_NAME_SIZE = 80;
    public static final short GROUP_NAME_SIZE = 32;
    public static final short VOLUME_NODE_NAME_SIZE = 80;

    // Preferences supporting Open In feature
    public final static String IMAN_SHOW_OPEN_IN_UG_BUTTON   = "IMAN_show_open_in_ug_button";
    public final static String IMAN_SHOW_OPEN_IN_PV_BUTTON   = "IMAN_show_open_in_pv_button";
    public final static String IMAN_SHOW_OPEN_IN_VMU_BUTTON   = "IMAN_show_open_in_vmu_button";
    public final static String TC_SUPPRESS_EDIT_LATEST_MENU   = "TC_suppress_Edit_Latest_Menu";
    public final static String IMAN_VMU_VERSION   = "IMAN_vmu_version";
    // VMU Preferences
    public static final String VMU_DATASETS = "VMU_Datasets";

    /**
     * The three DAK preference keys share the IMAN_DAK_ prefix.
     */
    public final static String IMAN_DAK_DEFAULT_SITE_SERVER   = "IMAN_DAK_Default_Site_Server";
    public final static String IMAN_DAK_SERVER_SUFFIX   = "IMAN_DAK_Server_Suffix";
    public final static String IMAN_DAK_DEFAULT_SITE_PROTOCOL   = "IMAN_DAK_Default_Site_Protocol";


    // Preferences supporting PLM XML feature
    public final static String NX_INTEROP_TYPE   = "NX_Interop_Type";
    public final static String BOMWriter_NO_DESCENDENTS_IN_PLMXML= "BOMWriterNoDescendantsInPLMXML";
    public final static String BOMWriter_NO_DIRECT_PARENTS= "BOMWriterNoDirectParents";
    public final static String DEFAULT_PLMXML_BUILDER= "BOMWriter_ITK_default_builder";

    // Preferences supporting Open In PSE feature
    public final static String IMAN_SHOW_OPEN_IN_PSE_BUTTON   = "IMAN_show_open_in_pse_button";
    public final static String IMAN_SHOW_OPEN_IN_IDEAS_BUTTON   = "IMAN_show_open_in_ideas_button";
    public final static String IMAN_SHOW_DESIGN_CONTEXT_IDEAS_BUTTON   = "IMAN_show_design_context_ideas_button";


// import file name lengths
public static final short IMPORT_FILENAME_LENGTH_SHORT = 30;
public static final short IMPORT_FILENAME_LENGTH_LONG = 132;

/**
 * IMANTYPE_CLASS_NAME_SIZE is 27, the same as FORM_NAME_SIZE, while IMANTYPE_NAME_SIZE is 32.
 */
public static final short IMANTYPE_NAME_SIZE      = 32;
public static final short IMANTYPE_CLASS_NAME_SIZE= 27;

/**
 * These two sizes are declared int rather than short, unlike the other size limits in this class.
 */
public static final int IDCXT_NAME_SIZE         = 64;
public static final int IDFR_ID_SIZE            = 128;


// Action report manager usage codes. Used in ARM logging
public static final int ARM_tcfs_open_close                 = 0;
public static final int ARM_tcfs_export_file_tr             = 1;
public static final int ARM_tcfs_import_file_tr             = 2;
public static final int ARM_idsm_import_tr                  = 3;
public static final int ARM_idsm_version_check_tr          = 4;
public static final int ARM_imansync_update_tr              = 5;
public static final int ARM_imansync_object_file_transfer_tr= 6;
public static final int ARM_ods_remote_find_tr              = 7;
public static final int ARM_ods_publish_tr                  = 8;
public static final int ARM_ods_unpublish_tr                = 9;
public static final int ARM_archive_operation_tr            = 10;
public static final int ARM_restore_operation_tr            = 11;
public static final int ARM_session_login_tr                = 12;
public static final int ARM_session_logout_tr               = 13;
public static final int ARM_expand_object_tr                = 14;
public static final int ARM_create_item_tr                  = 15;
public static final int ARM_create_itemrev_tr               = 16;
public static final int ARM_create_dataset_tr               = 17;
public static final int ARM_import_dataset_tr               = 18;
public static final int ARM_export_dataset_tr               = 19;
public static final int ARM_where_used_tr                   = 20;
public static final int ARM_where_referenced_tr             = 21;
public static final int ARM_search_object_tr                = 22;
public static final int ARM_acquire_license_tr              = 23;
public static final int ARM_saveas_item_tr                  = 24;
public static final int ARM_open_dataset_tr                 = 25;

public static final int ARM_display_prop_tr              = 26;
public static final int ARM_update_prop_tr               = 27;
public static final int ARM_display_form_tr              = 28;
public static final int ARM_update_form_tr               = 29;
public static final int ARM_cut_objects_tr               = 30;
public static final int ARM_copy_objects_tr              = 31;
public static final int ARM_paste_objects_tr             = 32;
public static final int ARM_checkout_objects_tr          = 33;
public static final int ARM_checkin_objects_tr           = 34;
public static final int ARM_delete_objects_tr            = 35;
public static final int ARM_print_file_tr                = 36;
public static final int ARM_load_lov_tr                  = 37;
public static final int ARM_launch_mynavigator_tr        = 38;
public static final int ARM_expand_bomview_tr            = 39;
public static final int ARM_expandbelow_bomview_tr       = 40;
public static final int ARM_save_bomview_tr              = 41;
public static final int ARM_bom_compare_tr               = 42;
public static final int ARM_open_inbox_tr                = 43;
public static final int ARM_open_task2track_tr           = 44;
public static final int ARM_open_task2perform_tr         = 45;
public static final int ARM_initiate_process_tr          = 46;
public static final int ARM_perform_signoff_tr           = 47;
public static final int ARM_create_changeitem_tr         = 48;
public static final int ARM_display_changeitem_tr        = 49;
public static final int ARM_create_supersedure_tr        = 50;
public static final int ARM_display_genealogy_tr         = 51;
public static final int ARM_display_users_tr             = 50;
public static final int ARM_display_persons_tr           = 51;


/**
 * ARM_GOOD and ARM_FAILED hold 0 and 1, the same numbers as the first two usage codes, so a usage
 * code and a result status are told apart only by which one the caller passes.
 */
public static final int ARM_GOOD                         = 0;
public static final int ARM_FAILED                       = 1;

/**
 * Signal role strings are short lower-case words, such as pvariable for SIGNAL_PROCESS_VARIABLE.
 */
public static final String SIGNAL_SOURCE        = "source";
public static final String SIGNAL_TARGET        = "target";
public static final String SIGNAL_TRANSMITTER   = "transmitter";
public static final String SIGNAL_PROCESS_VARIABLE   = "pvariable";
public static final String SIGNAL_REDUNDANT_SIGNAL   = "redundant";
/**
 * The ESM names are capitalised words, and the processor and software names put the qualifier
 * second in the field name but first in the string, for example ESM_PROCESSOR_GATEWAY holds
 * GatewayProcessor.
 */
public static final String ESM_EMBEDS = "Embeds";
public static final String ESM_EMBEDDING = "Embedding";
public static final String ESM_DEPENDENTON = "DependentOn";
public static final String ESM_USED = "Used";
public static final String ESM_GATEWAY = "Gateway";
public static final String ESM_PROCESSOR_ACCESSED = "AccessedProcessor";
public static final String ESM_PROCESSOR_GATEWAY = "GatewayProcessor";
public static final String ESM_DEPENDENT_SOFTWARE = "DependentSoftware";
public static final String ESM_USED_SOFTWARE = "UsedSoftware";
/**
 * Both part family strings start with NXPartFamily and differ only in the final word.
 */
public static final String NXPFTSTRING    = "NXPartFamilyTemplate";
public static final String NXPFMSTRING    = "NXPartFamilyMember";


/**
 * The line-of-usage keys put an underscore after LineOfUsage, so they do not match the
 * run-together form of the other column keys.
 */
public static final String LOU_COLUMN_SHOWN = "LineOfUsage_ColumnsShownPref";
public static final String LOU_COLUMN_WIDTH = "LineOfUsage_ShownColumnWidthsPref";

}

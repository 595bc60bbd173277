/*
 * Shared string constants: a license name, panel titles, event type strings, preference keys, and
 * type and property names from the data model. All are public static final, so the class only
 * groups values and holds no state or behaviour.
 */
package com.velnerix.iman.caese.common;

public class CAESEConstants
{
     /**
      * The license name string.
      */
     public static final String CAESE_USER_LICENSE_NAME = "cae_struct_editor";
     // Panel Titles
     public static final String PRODUCT_PANEL_TITLE = "Product";
     public static final String MODEL_PANEL_TITLE = "Model";
     public static final String ANALYSIS_PANEL_TITLE = "Analysis";
     public static final String ATTACHMENTS_PANEL_TITLE = "Attachments";
     public static final String REFERENCERS_PANEL_TITLE = "Referencers";
     public static final String TARGET_REFERENCES_PANEL_TITLE = "Target References";
     /**
      * The default panel is the Product panel, so the default title is the same string object as
      * PRODUCT_PANEL_TITLE.
      */
     public static final String DEFAULT_PANEL_TITLE = PRODUCT_PANEL_TITLE;
     /**
      * Lists only the Product, Model and Analysis titles in that order; the Attachments,
      * Referencers and Target References titles are not included.
      */
     public static final String[] PANEL_TITLES = new String[] { PRODUCT_PANEL_TITLE, MODEL_PANEL_TITLE,
               ANALYSIS_PANEL_TITLE  };
     // Panel/Data Model Events
     public static final String ROOT_CHANGED_EVENT = "Root Changed";
     /**
      * Event type strings meant to be passed as eventType to the panel event classes; listeners
      * compare against these values.
      */
     public static final String TABLE_MODIFIED_EVENT = "Table Modified";
     public static final String DATA_PANEL_ACTIVATED_EVENT = "Data Panel Activated";
     public static final String DATA_PANEL_INACTIVATED_EVENT = "Data Panel InActivated";
     public static final String CURRENT_PANEL_ACTIVATED_EVENT = "Current Panel Activated";
     public static final String CURRENT_PANEL_INACTIVATED_EVENT = "Current Panel InActivated";
     public static final String TREE_SELECTION_CHANGED = "tree selection changed";

     /**
      * Attachments panel events have distinct strings for scope, activation and inactivation.
      */
     public static final String ATTACHMENTS_PANEL_IN_SCOPE = "Attachments Panel In Scope";
     public static final String ATTACHMENTS_PANEL_ACTIVATED = "Attachments Panel Activated";
     public static final String ATTACHMENTS_PANEL_INACTIVATED = "Attachments Panel Inactivated";

     /**
      * One string, whose text names both activation and inactivation, and no separate inactivated
      * constant.
      */
     public static final String TARGETREFERENCES_PANEL_ACTIVATED = "Target References Panel Activated/Inactivated";

     /**
      * Preference name under which the shown analysis editor columns are stored.
      */
     public static final String ANALYSIS_EDITOR_COLUMN_SHOWN = "AnalysisEditorColumnsShownPref";

     /**
      * Preference name for the widths of the shown analysis editor columns.
      */
     public static final String ANALYSIS_EDITOR_COLUMN_WIDTH = "AnalysisEditorShownColumnWidthsPref";
          
     // TC naming conventions
     public static final String ITEM_REVISION = "ItemRevision";
     /**
      * Attribute and type names as literal strings; they must match the names the data model uses
      * exactly.
      */
     public static final String ITEM_ID = "item_id";
     public static final String ITEM_REV_ID = "item_revision_id";
     public static final String TC_CAE_TARGET = "TC_CAE_Target";
     public static final String TC_CAE_DEFINING = "TC_CAE_Defining";
     public static final String TC_CAE_SOURCE = "TC_CAE_Source";
     public static final String TC_CAE_RESULTS = "TC_CAE_Results";
     public static final String CAE_MODEL_REVISION = "CAEModelRevision";
     public static final String CAE_ANALYSIS_REVISION = "CAEAnalysisRevision";
}

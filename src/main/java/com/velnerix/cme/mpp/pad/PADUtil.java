package com.velnerix.cme.mpp.pad;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;

/*DEBUG*****************************************************************
Subject: PADUtil

This class has utility methods used by the PAD classes.

 ************************************************************/
public class PADUtil {
    /**
     * The type name constants in this class are matched with isTypeOf, so they must equal the
     * server-side type names exactly.
     */
    public static final String PAD_TYPE_NAME = "MEPADRevision";

    public static final String ELEMENT_TYPE_NAME = "MEPADElementRevision";

    public static final String PSD_TYPE_NAME = "MEPSDRevision";

    public static final String QUALITY_FORM_TYPE = "PADQualityForm";

    public static final String QUALITY_ISHIKAWA_FORM_TYPE = "PADIshikawaQualityForm";

    public static final String PAD_REF_LINE_PROPERTY_NAME = "bl_me_refline";

    public static final String PAD_REF_LINE_UPC_FNA_PROPERTY_NAME = "bl_refline_abs_occ_id";

    public static final String OCC_TYPE_PROPERTY_NAME = "bl_occ_type";

    public static final String GET_APPGRPLINE_PROPERTY_NAME = "appgrpbl_get_appgrpline";

    public static final String CHILD_LINES_PROPERTY_NAME = "me_cl_child_lines";

    public static final String PARTS_DESCRIPTION = "bl_MEPADElementRevision Master_usage_desc";

    public static final String PAD_QUANTITY_PROPERTY_NAME = "bl_quantity";

    public static final String PAD_OBJECT_DESC_PROPERTY_NAME = "bl_item_object_desc";

    public static final String PAD_OBJECT_NAME_PROPERTY_NAME = "bl_item_object_name";

    public static final String PAD_USAGE_PART_NUMBER = "Usage_PartNumber";

    public static final String PAD_USAGE_FNA_NAME = "Usage_FNA_Name";

    public static final String PAD_OCC_GROUP_BOM_LINE_REF_PROPERTY_NAME = "me_apprl_bom_line";

    public static final String PAD_UPC_FNA_PROPERTY_NAME = "bl_abs_occ_id";

    public static final String PAD_CL_RELATION = "me_cl_relation";

    public static final String PAD_ITEM_ID = "bl_item_item_id";

    public static final String PAD_QUALITY_KPC_TYPE = "funct_type";

    public static final String PAD_ELEMENTS_TBL_PREF = "PSDChildTypesPref";

    public static final String PAD_AVAILABLE_PARTS_TBL_PREF = "PADAvailableTypesPref";

    public static final String PAD_ASSIGNED_PARTS_TBL_PREF = "PADElementAssignedPartsTypesPref";

    public static final String PAD_AVAILABLE_RESOURCES_TBL_PREF = "PADAvailableResourcesTypesPref";

    public static final String PAD_ASSIGNED_RESOURCES_TBL_PREF = "PADElementAssignedResourcesTypesPref";

    public static final String PAD_PARTS_DEFAULT_ASSIGNMENT_OCCURRENCE_TYPE_NAME = "MEConsumed";

    public static final String PAD_RESOURCES_DEFAULT_ASSIGNMENT_OCCURRENCE_TYPE_NAME = "MEResource";

    public static final String PAD_QUALITY_FORM_RELATION_TYPE_NAME = "TC_PADQuality";

    public static final String INVALID_TAG = "Invalid Tag  - the requested object does not exist";

    public static final String PAD_QUALITY_FF = "F/F";

    public static final String PAD_QUALITY_SC = "S/C";

    /**
     * Returns <code>String</code> value that specifies item id of the
     * selected component.
     * @param comp specify selected component
     * @return Item id name as string
     */
    public static String getItemId(IMANComponent comp) {
        // Stays empty when comp is not a BOP line or the property read fails, so callers get ""
        // rather than an exception.
        String item_id = "";

        if (comp instanceof IMANComponentBOPLine) {
            try {
                item_id = ((IMANComponentBOPLine) comp).getStringProperty(PADUtil.PAD_ITEM_ID);
            } catch (IMANException e) {
                e.printStackTrace();
                MessageBox.post(e);
            }
        }

        return item_id;
    }

    /**
     * Returns the absolute occurrence id of the selected component.
     * @param comp specify selected component
     * @return absolute occurrence id
     */
    public static String getUpcFna(IMANComponent comp) {
        String upc_fna = "";

        try {
            IMANComponentBOMLine bl = null;

            // Components that are not BOM lines are not resolved, and the result stays "".
            if (comp instanceof IMANComponentBOMLine) {
                bl = PADUtil.getBOMLineFromPartStructure(comp);
            }

            // bl is null when the referenced line cannot be resolved. In that case "" is returned.
            if (bl != null) {
                upc_fna = bl.getProperty(PAD_UPC_FNA_PROPERTY_NAME);
            }
        } catch (IMANException e) {
            e.printStackTrace();
            MessageBox.post(e);
        }

        return upc_fna;
    } //end getUpcFna

    /**
     * Returns the absolute occurrence UID of the selected component.
     * @param comp specify selected component
     * @return String that represents absolute occurrence UID
     */
    public static String getAbsOccUID(IMANComponent comp) {
        // Unlike getUpcFna, a component that cannot be resolved yields null here, not "".
        IMANComponent bl = null;

        if (comp instanceof IMANComponentBOMLine) {
            bl = PADUtil.getBOMLineFromPartStructure(comp);
        }

        if (bl != null) {
            return bl.getUid();
        }

        return null;
    }

    /**
     * gets the closest predecessor object which is a PAD
     * @param comp a bomline for which to find the closest PAD predecessor
     * @return an IMANComponentBOMLine representing the closest PAD predecessor
     * or null if the closest predecessor is not found.
     */
    public static IMANComponentBOMLine getPADClosestPredecessor(IMANComponent comp) {
        if (comp == null) {
            return null;
        }

        IMANComponentBOMLine closestPAD = null;

        try {
            // comp must be a BOM line. Any other type throws ClassCastException, which the catch
            // below does not handle.
            IMANComponentBOMLine pNode = ((IMANComponentBOMLine) comp).parent();

            if (pNode == null) {
                return null;
            }

            //get the closest parent
            IMANComponent parentComp = pNode.getItemRevision();

            // check if the parent has no item revision
            if (parentComp == null) {
                // A parent without an item revision ends the search with null instead of going
                // further up.
                return null;
            }

            // The search moves up one level per call and ends at the root, where parent() returns
            // null.
            if (parentComp.isTypeOf(PAD_TYPE_NAME)) {
                // found PAD predecessor
                closestPAD = pNode;
            } else {
                // no PAD predecessor yet so iterate to the parent
                closestPAD = PADUtil.getPADClosestPredecessor(pNode);
            }
        } catch (IMANException ex) {
            // Invalid-tag errors are dropped without a message. Every IMANException still ends the
            // search with null.
            if (!PADUtil.ignoreException(ex)) {
                ex.printStackTrace();
                MessageBox.post(ex);
            }

            return null;
        }

        return closestPAD;
    }

    /**
     * Obtains the bomline hierarchically below the given part structure
     * @param comp the active component (part structure)
     * @return bomline
     */
    public static IMANComponentBOMLine getBOMLineFromPartStructure(IMANComponent comp) {
        IMANComponentBOMLine bl = null;

        try {
            // Branches are tested in this order, so a line matching more than one type is resolved
            // by the first match. Only a plain BOM line is returned as is.
            if (comp instanceof IMANComponentBOPLine) {
                bl = (IMANComponentBOMLine) comp.getRelatedComponent(PAD_REF_LINE_PROPERTY_NAME);
            } else if (comp instanceof IMANComponentMEAppearanceLine) {
                bl = (IMANComponentBOMLine) ((IMANComponentMEAppearanceLine) comp).getRelatedComponent(PAD_OCC_GROUP_BOM_LINE_REF_PROPERTY_NAME);
            } else if (comp instanceof IMANComponentBOMLine) {
                bl = (IMANComponentBOMLine) comp;
            }
        } catch (IMANException e) {
            // On failure bl stays null, and invalid-tag errors are not reported.
            if (!PADUtil.ignoreException(e)) {
                e.printStackTrace();
                MessageBox.post(e);
            }
        }

        return bl;
    }

    /**
     * Used for stopping certain "Invalid Tag" exceptions from propagating
     * up the stack.
     */
    public static boolean ignoreException(IMANException e) {
        String errStr;
        boolean foundIgnorable = false;
        int i = 0;

        // Stops at the first error string containing INVALID_TAG. A zero errorCodeCount gives
        // false, and errorStrings must hold at least errorCodeCount entries.
        while (!foundIgnorable && i < e.errorCodeCount) {
            errStr = e.errorStrings[i];

            if (errStr.indexOf(INVALID_TAG) != -1) {
                foundIgnorable = true;
            }

            i++;
        }

        return foundIgnorable;
    }

    /**
     * Returns the Notes property for the identified cell.
     *
     * @param table the table where the cell is to be found.
     * @param row the row number of the cell.
     * @param col the column number of the cell.
     * @return the Notes property for the identified cell table.
     * @exception IMANException a TC exception occurred.
     */
    public static IMANProperty getIMANElementNotesProperty(IMANTable table, int row, int col) throws IMANException {
        IMANComponentForm masterForm = null;
        IMANProperty notesTextArrayProperty = null;
        // The notes come from the master form of the row's underlying component. Any IMANException
        // raised here goes to the caller.
        masterForm = (IMANComponentForm) ((IMANComponent) table.getRowComponent(row)).getUnderlyingComponent().getRelatedComponent("IMAN_master_form_rev");

        if (masterForm != null) {
            notesTextArrayProperty = masterForm.getIMANProperty("element_notes_array");
        }

        // This is null when the row has no master form.
        return notesTextArrayProperty;
    }
}

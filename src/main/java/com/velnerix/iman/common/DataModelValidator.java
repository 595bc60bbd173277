package com.velnerix.iman.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgBlAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANUserService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/** This class checks the validity of the attachment before
  * creating a new association between the item revision and the
  * Dataset. */
public class DataModelValidator
{
    // Default folder where Datasets are created against the Seed File.
    private IMANComponentFolder seedFolder = null;

    // Private data
    private String              dsetTypeName;
    private IMANSession         theSession;
    private IMANUserService     usrSrv;
    private IMANTextService     txtSrv;
    private IMANComponent       relation;
    private InterfaceAIFComponent [] targets;


    /**
     * The constructor.
     * @param session the current session.
     * @param targets the targets selected by the user.
     */
    public DataModelValidator(IMANSession session, InterfaceAIFComponent [] targets)
    {
        // Services are fetched once here. A failure is only reported, so usrSrv or txtSrv may stay
        // null; getTextServerString fetches the text service again later.
        theSession = session;
        this.targets = targets;

        // Get the user and text services of the session.
        try {
            usrSrv = session.getUserService();
            txtSrv = session.getTextService();
        }
        catch (Exception e) {
            MessageBox.post(e);
        }
    }


    /**
     * This method checks for the existence of the Data Model server-side capabilities.
     * @return true if the capabilities are present, otherwise false.
     */
    public boolean isDataModelSupported()
    {
        // Sends the cached Dataset Type name, so setDatasetType is expected to run first. Any
        // IMANException is reported and counts as unsupported.
        Object [] execArgs = new Object[] { dsetTypeName };
        try {
            Boolean bResult = (Boolean) usrSrv.call("isDataModelSupported", execArgs);
            if (!bResult.booleanValue()) return false;
        }
        catch (IMANException e) {
             MessageBox.post(e);
             return false;
        }
        return true;
    }


    /** This method caches the Dataset Type name and calls <code>findSeedFileFolder()</code>
      * to find the default seed folder.
      *
      * @param dsetType the selected Dataset Type.
      */
    public void setDatasetType(IMANComponentDatasetType dsetType)
    {
        // The type name is cached before the folder search because the search uses it as the
        // folder name to look for.
        dsetTypeName = dsetType.getTypeName();
        findSeedFileFolder();
    }


    /**
     * This method looks for the folder
     * under which the Dataset is to be created during
     * standard Dataset creation.
     */
    private void findSeedFileFolder()
    {
        // Entry names come from the text server so they match the localized query fields. Each
        // entry pairs with the value at the same index in values.
        String sz_folderName = getTextServerString("Name", "Name");
        String sz_folderType = getTextServerString("Type", "Type");
        String sz_userName   = getTextServerString("OwningUser", "Owning User");
        String sz_groupName  = getTextServerString("OwningGroup", "Owning Group");

        String [] entries = { sz_folderName, sz_folderType, sz_userName, sz_groupName };
        String [] values =  { dsetTypeName , "Folder",      "infodba",    "dba"        };

        // An IMANException from the lookup or the query is reported and clears the seed folder
        // from any previous call.
        try {
            // The dedicated query is tried first. When it is not defined, the general query found
            // by its localized name is used; with neither, the seed folder becomes null.
            String szQueryName = "__AIE_get_seed_file_folders";
            IMANComponentQueryType queryType = (IMANComponentQueryType) theSession.getTypeComponent("ImanQuery");
            IMANComponentQuery query = (IMANComponentQuery) queryType.find(szQueryName);
            if (query == null) {
                // find the other query
                szQueryName = getTextServerString("k_find_general_name", "General...");
                query = (IMANComponentQuery) queryType.find(szQueryName);
                if (query == null) {
                    setSeedFolder(null);
                    return;
                }
            }

            // call the query
            IMANComponent [] components = query.execute(entries, values);
            // Only the first hit is used. With no hit, the search is repeated once with the
            // localized folder type label in place of "Folder".
            if (components != null && components.length > 0)
                setSeedFolder((IMANComponentFolder)components[0]);
            else {
                // retry with the localized folder type label
                String sz_alternateFolderType = getTextServerString("web_project_folder_label", "Folder");
                String [] values2 =  { dsetTypeName , sz_alternateFolderType, "infodba",    "dba"        };
                components = query.execute(entries, values2);
                if (components != null && components.length > 0)
                    setSeedFolder((IMANComponentFolder)components[0]);
                else
                    setSeedFolder(null);
            }
        }
        catch (IMANException e) {
            setSeedFolder(null);
            MessageBox.post(e);
        }
    }


    /**
     * This method checks that exactly one item revision is selected and
     * asks the server to validate the Data Model for it.
     * @return true if the Data Model is valid, therefore allows the attach to proceed, else false.
     */
    public boolean isDataModelValid()
    {
        // Checks run in order: nothing selected, more than one selected, not an item revision.
        // Each posts its own message and returns false. A BL attachment line is unwrapped before
        // the revision check, but only for the types handled by getUnderlyingIfAttachPanel.
        Registry registry = Registry.getRegistry(this);

        // Check the selected objects for emptiness or nullity.
        if (targets == null || targets.length == 0) {
            MessageBox.post(registry.getString("noObjectsSelected"),
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR );
            return false;
        }

        // Check if more than one selection was made
        if (targets.length > 1) {
            MessageBox.post(registry.getString("multipleSelectionError"),
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR );
            return false;
        }

        // The actual object selected.
        IMANComponent component = (IMANComponent) targets[0];

        // Get the underlying Item in case of Obj Refs in the BL
        component = getUnderlyingIfAttachPanel(component);

        // If not a revision, ignore the selection.
        if (!(component instanceof IMANComponentItemRevision)) {
            MessageBox.post(registry.getString("itemSelectionError"),
                            registry.getString("error.TITLE"),
                            MessageBox.ERROR );
            return false;
        }

        // Validate the Data Model itself
        try {
            // method args
            Object [] execArgs = new Object[] { dsetTypeName, component };

            // call service method to establish validity of the data model
            Boolean b = (Boolean) usrSrv.call("dataModelValidation", execArgs);
            // A false answer from the server rejects the attach without posting a message here. An
            // exception is posted and also rejects it.
            if (!b.booleanValue())
                return false;
        }
        catch (IMANException ie) {
            MessageBox.post(ie);
            return false;
        }
        return true;
    }


    /**
     * This method returns the seed folder under
     * which the Dataset is to be created.
     * @return the default seed folder object.
     */
    public IMANComponentFolder getSeedFolder()
    {
        return seedFolder;
    }


    /**
     * This method sets the default seed folder.
     * @param folder the seed folder.
     */
    private void setSeedFolder(IMANComponentFolder folder)
    {
        seedFolder = folder;
    }


    /**
     * This method returns the relation defined between
     * the Dataset and the object that the user has
     * selected.
     * @return the validated relation type between
     * the Dataset and selected item if found,
     * otherwise it is NULL.
     */
    public IMANComponent getValidRelation()
    {
        return relation;
    }


    /**
     * This method gets the real component:
     * if it is a component from the BL panel,
     * then the underlying component is returned.
     */
    public IMANComponent getUnderlyingIfAttachPanel(IMANComponent component)
    {
        // Only these two Dataset types unwrap an attachment line. Any other component is returned
        // unchanged, and so is one whose unwrapping fails, after the failure is posted.
        try {
            // AutoCAD Dataset types use the underlying component of a BL attachment line
            if ((dsetTypeName.equals("ACADDWG") || dsetTypeName.equals("ACADTMPL")) && (component instanceof IMANComponentCfgBlAttachmentLine))
                return ((IMANComponentCfgBlAttachmentLine)component).getUnderlyingComponent();
        }
        catch (Exception e) {
            MessageBox.post(e);
        }
        return component;
    }


    /**
     * This method looks up the text server for a string
     * matching the key passed in and returns the value of
     * the key if found else the <code>defaultString</code>
     * is returned.
     * @param key the key whose value needs to be returned from the text server.
     * @param sz_defaultString the default string if the key is not found
     * or the text server is not reachable.
     * @return the value of the <code>key</code> from the text server or
     * the <code>defaultString</code>
     */
    public String getTextServerString(String key, String sz_defaultString)
    {
        // The text service is fetched again here when the constructor could not get it.
        try {
            // in case text service was not accessible before
            if (txtSrv == null)
                txtSrv = theSession.getTextService();
        }
        catch (Exception e) {
            txtSrv = null;
        }

        // if text service is still inaccessible
        if (txtSrv == null)
            return sz_defaultString;

        // try to look up the text server for the value
        String sz_value = null;
        try {
            // A lookup failure, a null value and an empty string all yield the default.
            sz_value = txtSrv.getTextValue(key);
        }
        catch (Exception e) {
            // return default
            return sz_defaultString;
        }

        // if value is valid
        if (sz_value != null && sz_value.length() >= 1)
            return sz_value;
        else
            return sz_defaultString;
    }
}

package com.velnerix.iman.classification.ics;

import com.velnerix.iman.classification.common.operations.G4MSaveFileOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFileTransferService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSHeader;
import com.velnerix.iman.kernel.icctstubs.attrMapping_t;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.iccsGraphicsInformationNodeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.iccsGraphicsInformationNode_t;
import com.velnerix.iman.kernel.icctstubs.pftColumnDescriptorSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.pftColumnDescriptor_t;
import com.velnerix.iman.kernel.icctstubs.pftMappingId_t;
import com.velnerix.iman.kernel.icctstubs.pftMappingInformation_t;
import com.velnerix.iman.kernel.icctstubs.pftMappingN_t;
import com.velnerix.iman.kernel.icctstubs.pftMappingN_tHolder;
import com.velnerix.iman.kernel.icctstubs.pftMappingValue_u;
import com.velnerix.iman.kernel.icctstubs.pftMappingW_t;
import com.velnerix.iman.kernel.icctstubs.pftMapping_t;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * ICSAdminHierarchyObject extends AbstrcatICSAdminObject by methods that are related
 * only to the hierarchy form of classification objects.
 *
 */
public abstract class ICSAdminHierarchyObject extends AbstrcatICSAdminObject
{
    /**
     * These sharing modes are a separate value set from the status codes below. DONT_SHARE and
     * SHARED are both 0, so a value must not be read as belonging to the other set.
     */
    public static final byte NOT_SET                     = -1;
    public static final byte SHARE                       = 1;
    public static final byte DONT_SHARE                  = 0;

    /** class is shared in specified viewtype */
    public static final byte SHARED                      = 0;

    /** class is not shared in specified viewtype but its owned by session's dba */
    public static final byte UNSHARED                    = 1;

    /** class is not shared in specified viewtype and not owned by session's dba */
    public static final byte NOT_OWNED                   = 2;

    /** user only has key-number knowledge and knows nothing about the classification privileges on the object */
    public static final byte NOT_PRIVILEGED              = 3;

    protected String m_classId;
    protected byte   m_shareHierarchy;
    protected Vector m_attributes;
    protected ICSPFTSettings m_icsPFTSettings = null;
    protected int m_flags;

    // get stored for calls back to ICCSHeader:
    private ICCSHeader m_stub;

    /**
     * This is shared by every instance and every session in the process. The first successful
     * load, or the fallback, stays in place because it is only fetched while it is still null.
     */
    protected static TclDefaultSettings m_tclDefaultSettings = null;

    private File m_imageFile = null;
    private File m_iconFile = null;
    private boolean m_removeImageFile = false;
    private boolean m_removeIconFile = false;
    protected IMANComponentDataset m_dataset = null;

    /**
     * The constructor keeps the stub for the ICSPFTSettings server calls. It also makes sure the
     * static TCL defaults exist before any settings object reads them.
     */
    public ICSAdminHierarchyObject(IMANSession session, ICCSHeader stub) throws IMANException
    {
        super(session, stub);
        m_stub = stub;
        // This must run before the ICSPFTSettings is created. Its field initializer reads
        // m_tclDefaultSettings.m_defaultSetting and would fail on a null default.
        initializeTclDefaults(m_session);
        m_icsPFTSettings = new ICSPFTSettings();
    }

    /**
     * Pending image and icon uploads and removals are dropped before the superclass cancel runs,
     * so a later saveOrRemoveClassFiles has nothing left to do.
     */
    public void cancel() throws IMANException
    {
        m_imageFile = null;
        m_iconFile = null;
        m_removeImageFile = false;
        m_removeIconFile = false;
        super.cancel();
    }

    /**
     * Method attaches the Files m_imageFile and m_iconFile to the dataset if
     * given and remove any existing Files of ICS refname from dataset.
     */
    public void saveOrRemoveClassFiles()
    {
        // Failures are logged and shown to the user, not thrown. Callers cannot tell whether the
        // files were saved.
        try
        {
                if ((m_imageFile != null) || (m_iconFile != null))
                {
                    // nodeIMANComponent must exist for adding the images.
                    IMANComponent nodeIMANComponent = m_icsService.getIMANComponent(m_pomUID);
                    if (nodeIMANComponent != null)
                    {
                            if (m_imageFile != null)
                            {
                                addImage2ClassNode(nodeIMANComponent, m_imageFile,
                                    "ICS-ClassImage");
                                // The reference is cleared after the upload is queued, so a
                                // repeated call does not attach the same file twice.
                                m_imageFile = null;
                            }
                            if (m_iconFile != null)
                            {
                                addImage2ClassNode(nodeIMANComponent, m_iconFile,
                                    "ICS-ClassIcon");
                                m_iconFile = null;
                            }
                    }
                }
                // The remove flags are not cleared here. Only cancel() or setClassFile for the
                // same reference resets them.
                if (m_removeImageFile || m_removeIconFile)
                {
                    // This passes false, so removal never creates a dataset. With no dataset there
                    // is nothing to remove.
                    getDataset(false);
                    if (m_dataset != null)
                    {
                        if (m_removeImageFile)
                        {
                            removeOldClassFiles(m_dataset, "ICS-ClassImage");
                        }
                        if (m_removeIconFile)
                        {
                            removeOldClassFiles(m_dataset, "ICS-ClassIcon");
                        }
                    }
                }
        }
        catch (IMANException exp)
        {
            Debug.println("G4M", "ICSAdminHierarchyObject.saveOrRemoveClassFiles():" + "   exception " + exp);
            MessageBox.post(exp);
        }
    }

    /**
     * This method sets the file so that it is add to its class node
     * in server.
     * @param file image or icon file for class Node.
     * @param fileClassRefName name of reference of dataset. Values are
     * "ICS-ClassImage" or "ICS-ClassIcon".
     */
    public void setClassFile(File file, String fileClassRefName)
    {
        if (fileClassRefName.equals("ICS-ClassImage"))
        {
            m_imageFile = file;
            m_removeImageFile = false;
        }
        else if (fileClassRefName.equals("ICS-ClassIcon"))
        {
            m_iconFile = file;
            m_removeIconFile = false;
        }
    }

    /**
     * This method sets the flag to remove a File with reference-name
     * fileClassRefName from existing className as soon as
     * saveOrRemoveClassFiles is called.
     * @param fileClassRefName ref name of image file. Values are
     * "ICS-ClassImage" or "ICS-ClassIcon".
     */
    public void setRemoveClassFile(String fileClassRefName)
    {
        if (fileClassRefName.equals("ICS-ClassImage"))
        {
            m_removeImageFile = true;
            m_imageFile = null;
        }
        else if (fileClassRefName.equals("ICS-ClassIcon"))
        {
            m_removeIconFile = true;
            m_iconFile = null;
        }
    }

    /**
     * Add  with name "fileClassRefName" as a new file to the iman "nodeIMANComponent.
     * The method generated a new classification-dataset if necessary.
     * @param nodeIMANComponent target imanComponent which can be classified.
     * @param image File which contains an image
     * @param fileClassRefName Reference name of the new file in corresponding dataset.
     * @exception IMANException if saving image to server or to an IMAN component failed.
     */
    private void addImage2ClassNode(IMANComponent nodeIMANComponent, File image, String fileClassRefName)
        throws IMANException
    {
        Debug.println("G4M", "ICSAdminHierarchyObject.addImage2ClassNode( "
                + nodeIMANComponent + ", " + image + ") start...");

        // This holds whether the node was already classified. It stays true when a dataset is
        // already cached. The final attach classifies the node only when this is false.
        boolean newlyCreated = true;
        // Check whether the node is already classified before loading the dataset.
        if (m_dataset == null)
        {
            newlyCreated = m_icsService.isNodeClassified(m_pomUID);
            m_dataset = m_icsService.askDatasetForNode(m_pomUID, m_classId,
                    newlyCreated, true);
        }

        if (m_dataset != null)
        {
            String datasetName = m_dataset.getType();
            Debug.println("G4M", "Dataset Type= " + datasetName );
            // A dataset of any type other than ICSClassFiles is replaced. Its viewer image is
            // found, the node's classification is dropped, and a new dataset is requested as
            // unclassified, with creation allowed.
            if (!datasetName.equalsIgnoreCase("ICSClassFiles"))
            {
                // This runs before removeNodeClassification because it reads the old dataset. It
                // also downloads the image into the export directory and removes that reference
                // from the old dataset.
                File oldImageFile = locateImageInDataset(m_dataset);
                if (oldImageFile != null)
                {
                    Debug.println("G4M", "Old Image File = "
                    + oldImageFile.getAbsolutePath());
                }

                m_icsService.removeNodeClassification(m_dataset, nodeIMANComponent);
                m_dataset = m_icsService.askDatasetForNode(m_pomUID, m_classId,
                false, true);
                newlyCreated = false;

                // Only an image upload carries the old image over into the new dataset. An icon
                // upload leaves it behind. The carried image is attached with classification on,
                // so the new dataset gets classified here.
                if (fileClassRefName.equalsIgnoreCase("ICS-ClassImage") && oldImageFile != null)
                {
                    attachFile2ClassNode("ICS-ClassImage",
                        oldImageFile, nodeIMANComponent, true );
                    newlyCreated = true;
                }
            }

            // The node is classified here only when it is not classified at this point.
            attachFile2ClassNode(fileClassRefName, image, nodeIMANComponent, !newlyCreated);
        }
    }

    /**
     * Add file in refName with path of 'image' to nodeIMANComponent.
     * Additionally, classify nodeIMANComponent with the dataset if saveDataset is true.
     * @param refName name of reference in dataset
     * @param image file to attach
     * @param nodeIMANComponent target iman component
     * @param saveDataset if true the node is classified with the dataset.
     * @exception IMANException if classifying or removing old files failed.
     */
    private void attachFile2ClassNode(String refName, File image, IMANComponent nodeIMANComponent, boolean saveDataset) throws IMANException
    {
        // Classification happens before the file save is queued, so the dataset is linked to the
        // node even if the queued save later fails.
        if (saveDataset)
        {
            m_icsService.classifyNode(m_dataset, nodeIMANComponent);
        }
        String abImage = image.getAbsolutePath();
        String fileType = refName;
        if (fileType != null)
        {
            // remove old file
            removeOldClassFiles(m_dataset, refName);
            // save new File
            G4MSaveFileOperation saveFileOp = new G4MSaveFileOperation(m_icsService, m_dataset, abImage, fileType);
            m_session.queueOperation(saveFileOp);
        }
        else
        {
            Registry a_pReg = Registry.getRegistry("com.velnerix.iman.classification.common.common");
            String strNoNamedRef = a_pReg.getString("addImage.NoNamedRef.MSG");
            Debug.println("G4M", "attachFile2ClassNode" + ":   " + strNoNamedRef);
            Debug.println("G4M", "attachFile2ClassNode" + ":   " + "Datset type = "
                  + m_dataset.getType());
            Debug.println("G4M", "attachFile2ClassNode" + ":   " + "File = "
                  + abImage);
        }
        Debug.println("G4M", "AddImage.attachFile2ClassNode() done.");
    }

    /**
     * Try to locate an Image in Dataset and return it as a File.
     * @param dataset dataset.
     * @return File of Image in dataset.
     */
    private File locateImageInDataset(IMANComponentDataset dataset)
    {
        File imageFile = null;
        String fileName = null;
        String dvNameRef = null;
        IMANComponentDataset ds = null;
//      first look, if dataset contains a file reference named in
//      the viewer search order.
        if ( Debug.isOn("G4M") )
            Debug.println("  Dataset= " + dataset.getType());

        Registry a_pReg = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");
        try
        {
            // The search order comes from "<dataset type>.VIEWSEARCHORDER". It falls back to the
            // generic DatasetViewer order when that is missing or empty.
            String [] viewSequenceOrder = a_pReg.getStringArray(
                    dataset.getType() + ".VIEWSEARCHORDER", ",", "");
            if (viewSequenceOrder == null || viewSequenceOrder.length == 0)
                viewSequenceOrder = a_pReg.getStringArray("DatasetViewer.VIEWSEARCHORDER");

            String refNames[] = null;
            IMANProperty ref_namesProp = dataset.getIMANProperty("ref_names");
            if(ref_namesProp != null)
            {
                refNames = ref_namesProp.getStringValueArray();
            }
            if ( refNames != null)
            {
                // The outer loop follows the search order, so the earliest listed reference that
                // holds files wins. Within that reference, the last file name is used.
                for (int q = 0; q < viewSequenceOrder.length; q++)
                {
                    for (int p = 0; p < refNames.length; p++)
                    {
                        if ( viewSequenceOrder[q].equals( refNames[p] ))
                        {
                            Debug.println("G4M", "  try to getFileNames from " + refNames[p] );
                            String [] fileNames = dataset.getFileNames(refNames[p]);
                            if (fileNames.length > 0)
                            {
                                ds = dataset;
                                dvNameRef = refNames[p];
                                fileName = fileNames[fileNames.length - 1];
                            }
                        }
                    }
                    // Stop at the first search entry that produced a file. Later entries are never
                    // looked at.
                    if (fileName != null)
                        break;
                }
            }
            // now, fileName != null if a named ref could be found in the dataset.
            if (fileName != null && dvNameRef != null)
            {
                // A file already in the export directory (default "/tmp") with the same name is
                // reused without downloading. It may be a different file that happens to share the
                // name.
                String fileCacheDir = Registry.getRegistry(this)
                    .getString("IMANExportDir", "/tmp");
                // create the fullname of the exported file
                String absFileName = fileCacheDir + File.separator + fileName;
                Debug.println("G4M", "  check " + absFileName);
                //check, if file exists in cache
                imageFile = new File(absFileName);
                if (imageFile.exists())
                {
                    Debug.println("G4M", absFileName + " exists");
                }
                else
                {// !exists:
                    // download reference dvNameRef into directory fileCacheDir.
                    Debug.print("G4M", "  download " + dvNameRef + " " + " "
                           + fileCacheDir + " ...");
                    ds.getFiles( dvNameRef , fileCacheDir );
                    Debug.println("G4M", "  done");
                }
            }// has NamedRef
            // Once the image is local, its reference is removed from the source dataset, so the
            // image is only kept through the returned file.
            if (imageFile != null)
                removeOldClassFiles(ds, dvNameRef);

        } // try

        catch (Exception e)
        {
            Debug.println("G4M", "getFileInDataset: " + "Exception" + e);
            MessageBox.post("Exception", "" + e, "getFileInDataset", MessageBox.ERROR);
            imageFile = null;
            // continue....
         }

        return imageFile;
    }

    /**
     * Remove images with reference name fileNameClassRefName from dataset dataset.
     * @param dataset dataset.
     * @param fileNameClassRefName image icon or revision.
     * @exception IMANException if the dataset properties could not be read.
     */
    static public void removeOldClassFiles(IMANComponentDataset dataset, String fileNameClassRefName)
        throws IMANException
    {
        IMANProperty refListProp = dataset.getIMANProperty("ref_list");
        IMANProperty refNamesProp = dataset.getIMANProperty("ref_names");
        if (refListProp != null)
        {
            try //obtain ref files to be deleted
            {
                // The one-element arrays are reused for each removal. Each call passes exactly one
                // file and its reference name.
                String fullFileNames[] = new String[1];
                String origFileNames[] = new String[1];
                // ref_names and ref_list are parallel: index ii names the reference that holds
                // images[ii].
                String dvNameRefs[] = refNamesProp.getStringValueArray();
                IMANComponent images[] = refListProp.getReferenceValueArray();

                for (int ii = 0; ii < images.length; ii++)
                {
                    if (dvNameRefs[ii].equalsIgnoreCase(fileNameClassRefName))
                    {
                        Debug.println("G4M", "AddImage: remove old Image \""
                                + images[ii] + "\" " + dvNameRefs[ii]);

                        fullFileNames[0] = images[ii].toString();
                        origFileNames[0] = dvNameRefs[ii];
                        dataset.removeFiles(fullFileNames, origFileNames);
                    }
                }
            }
            catch (IMANException e)
            {
                Debug.println("G4M", "AddImage  IMANException: " + e);
            }
        }
    }

    /**
     * This method loads the dataset of this classnode, creating it if
     * canCreate is true.
     * @param canCreate create dataset if it is not existing.
     * @return dataset.
     * @exception IMANException could not obtain the dataset.
     */
    public IMANComponentDataset getDataset(boolean canCreate) throws IMANException
    {
        if(m_dataset == null)
        {
            boolean isClassified = m_icsService.isNodeClassified(m_pomUID);
            //dataset will either be loaded or created (if === null)
            m_dataset = m_icsService.askDatasetForNode(m_pomUID, m_classId,
                        isClassified, canCreate);
        }
        return m_dataset;
    }

    /**
     * Stores the TCL default settings in m_tclDefaultSettings from server for this object,
     * if those have not been set.
     * @param session - current session
     */
    protected static void initializeTclDefaults(IMANSession session)
    {
        if(null == m_tclDefaultSettings && null != session)
        {
            try
            {
                // Server errors are ignored on purpose so that the fallback below applies.
                m_tclDefaultSettings = srvAskTclDefaultSettings(session);
            }
            catch(IMANException e)//error handling?
            {
            }
        }
        if(null == m_tclDefaultSettings)
        {
             m_tclDefaultSettings = new TclDefaultSettings(ICSPFTSettings.TCLSETTING_UNSET, true);
        }
    }

    /**
     * The flags are rebuilt from zero so that they carry the reset TCL default and the current
     * ancestor-template choice. Example: default ENABLED with no ancestor templates gives
     * 0x80|0x40 = 0xC0.
     */
    public void initializeInstance()
    {
        m_flags = 0;
        m_dataset = null;
        m_icsPFTSettings.resetTclSetting();
        encodeFlags();
    }

    /**
     * This returns whether the TCL setting may be changed, not whether evaluation is enabled by
     * default.
     */
    public static boolean tclScriptEvaluationAllowed(IMANSession session)
    {
        initializeTclDefaults(session);
        return m_tclDefaultSettings.m_changeable;
    }

    /**
     * Retrieves from the ICCS-server the TCL default settings for TCL script evaluation
     * @return current settings as TCLDefaultSettings object
     * @throws IMANException in case of occuring problems
     */
    public static TclDefaultSettings srvAskTclDefaultSettings(IMANSession session) throws IMANException
    {
        try
        {
            Object[] result = session.getClassificationService().getTclDefaultSettings();
            int flags = ((Integer)result[0]).intValue();
            int setting = ICSPFTSettings.TCLSETTING_UNSET;

            // Without TCL_SET the enabled bit is ignored. Example: flags 0x40 gives UNSET, 0x80
            // gives DISABLED, and 0xC0 gives ENABLED.
            if(0 == (flags & ICSPFTSettings.TCL_SET))
                setting = ICSPFTSettings.TCLSETTING_UNSET;
            else {
                if(0 == (flags & ICSPFTSettings.TCL_ENABLED))
                    setting = ICSPFTSettings.TCLSETTING_DISABLED;
                else
                    setting = ICSPFTSettings.TCLSETTING_ENABLED;
            }

            return new TclDefaultSettings(setting,(Boolean)result[1]);
        }
        catch(Exception e)
        {
            throw new IMANException( e );
        }
    }

    public void setShareHierarchy(byte shareHierarchy)
    {
        m_shareHierarchy = shareHierarchy;
    }

    /**
     * If the encoding is unsupported, the default template is left unchanged.
     */
    protected void convertPftMappingId(pftMappingId_t _pftMappingId_t, String characterSet)
    {
        try
        {
            m_icsPFTSettings.setDefaultTemplate(new ICSPFTMappingID(
                    SequenceHelper.toString( _pftMappingId_t.itemOrRevUid, characterSet),
                    SequenceHelper.toString( _pftMappingId_t.name, characterSet)));
        }
        catch (UnsupportedEncodingException e) {}
    }

    protected byte[] getDefaultMappingUid(String characterSet)
            throws UnsupportedEncodingException
    {
        // With no default template, an empty UID is sent in the server encoding.
        return null == m_icsPFTSettings.getDefaultTemplate() ? "".getBytes(characterSet) : m_icsPFTSettings.getDefaultTemplate().getUid().getBytes(characterSet);
    }

    /**
     * Checks whether the object is in a hierarchy where sharing is disabled.
     * @param classIds - vector of any informative nature, can be smaller than
     *                   actual disallowed tree nodes.
     * @return SHARED - success
     *         UNSHARED - owned but still sharing is disabled
     *         NOT_OWNED - not owned
     *         NOT_PRIVILEGED - user only has key-number knowledge and knows nothing about the classification privileges
     * @throws IMANException
     */
    public byte checkUnsharedInHierarchy( Vector classIds, Vector pomUids ) throws IMANException
    {
        int retStatus = SHARED;
        // A null or empty class list returns SHARED without asking the server.
        if(null != classIds && 0 < classIds.size())
        {
            ICSProperty[] properties = getStatusProperty("unsharedParents", new ICSProperty(0, (String[])classIds.toArray( new String[0])));
            if(null != properties && 0 < properties.length)
            {
                for (ICSProperty element : properties)
                {
                    pomUids.add( element.getValues());
                }
                // Only the first property's id decides the status. Any id other than the two
                // listed maps to UNSHARED.
                switch (properties[0].getId())
                {
                    case -643:
                        retStatus = NOT_PRIVILEGED;
                        break;
                    case -641:
                        retStatus = NOT_OWNED;
                        break;
                    default:
                        retStatus = UNSHARED;
                }
            }
        }
        return (byte) retStatus;
    }

    public String getClassId()
    {
        return m_classId;
    }

    public abstract int getDefinitionType();
    public abstract boolean isAMObject();
    public abstract String getId();
    public abstract String getAMRuleArgument(int index);

    /**
     * This method returns a ByteSequence (array of array of bytes)
     * to a Vector of Strings. Those representing sites they have
     * been shared to.
     * @param characterSet
     * @return
     * @throws UnsupportedEncodingException
     */
    protected byte[][] getSharedSitesSeq(String characterSet) throws UnsupportedEncodingException
    {
        // The shared sites from the superclass are copied into an array and encoded one byte
        // sequence per site.
        String [] siteNames = new String[m_sharedSites.size()];
        m_sharedSites.toArray(siteNames);
        return SequenceHelper.toByteSequenceArray(siteNames, characterSet);
    }

    public abstract InterfaceICSAttribute[] getICSAttributes();

    protected pftMappingW_t[] getPFTMappingSeq(String characterSet)
    {
        // This always returns an empty array. getPftMappingWs builds the real mapping sequence.
        return new pftMappingW_t[0];
    }

    public void setICSPFTMappings( pftMappingN_t[] pftMappingNs, String characterSet )
    {
        m_icsPFTSettings.setPftMappings(toICSPFTMappings(pftMappingNs, characterSet));
    }

    /**
     * Creates a ICSPFTMapping object from a pftMappingN_t stub containing information
     * about a PFT mapping for one IDC-class-instance. The ICSPFTMapping object will
     * be added to a HashMap holding the uid of the associated PFT as key.
     * @param _pftMappingN IDL-struct for importing/exporting PFT mapping
     * from/to server
     * @param characterSet registered characterSet for server-communication
     * @return ICSPFTMapping object with data stored in _pftMappingN
     */
    static protected ICSPFTMapping getICSPFTMapping( pftMappingN_t _pftMappingN,
                                                       String characterSet )
    {
        ICSPFTMapping icsPftMapping = null;
        try
        {
            String typeName = SequenceHelper.toString( _pftMappingN.pftId.name, characterSet);
            String mappingName = SequenceHelper.toString( _pftMappingN.pftMapping.typeName, characterSet );
            ICSPFTAttributeMapping[] pftAttributeMappingArray =
                toICSPFTAttributeMappings( _pftMappingN.pftMapping.attrMapping, characterSet);

            icsPftMapping = new ICSPFTMapping(
                typeName,
                mappingName,
                _pftMappingN.pftMapping.enabled,
                _pftMappingN.pftMapping.useForChildren,
                pftAttributeMappingArray);
        }
        catch (UnsupportedEncodingException e) {}
        return icsPftMapping;
    }

    /**
     * Converts a PFT mapping IDL-struct "pftMappingN_t" to a HashMap containing
     * ICSPFTMapping objects where the iteration-key of the HashMap is the uid
     * for the associated PFT.
     * @param pftMappingNs IDL-struct for importing/exporting PFT mapping
     * from/to server
     * @param characterSet registered characterSet for server-communication
     * @return HashMap<String, ICSPFTMapping> where String is uid of associated
     * PFT and ICSPFTMapping is ICS representation as struct or stub data "inpftMappingN_t".
     */
    static protected HashMap toICSPFTMappings( pftMappingN_t[] pftMappingNs, String characterSet)
    {
        HashMap pftMappings = new HashMap();
        ICSPFTMapping icsPftMapping = null;
        // Entries are keyed by the PFT item-or-revision UID, so a repeated UID keeps only the last
        // mapping. If the encoding fails, the loop stops and the partly filled map is returned.
        int mappingCount = pftMappingNs.length;

        try
        {
            for (int i=0; i < mappingCount; i++)
            {
                /* get information about pft-mapping, will be stored in ICSPFTMapping object */
                icsPftMapping = getICSPFTMapping(pftMappingNs[i], characterSet);

                /* get the uid of the PFT associated with the mapping
                 * will be stored in key of HashMap */
                String pftUid = SequenceHelper.toString(
                        pftMappingNs[i].pftId.itemOrRevUid, characterSet);
                pftMappings.put( pftUid, icsPftMapping);
            }
        }
        catch (UnsupportedEncodingException e) {}
        return pftMappings;
    }

    /**
     * Returns an ICS-ICSPFTSettings object holding information about the classes
     * PFT-mapping(s).
     * @return icsPFTSettings
     */
    public ICSPFTSettings getICSPFTSettings()
    {
        return m_icsPFTSettings;
    }

    public HashMap getICSPFTMappings()
    {
        return m_icsPFTSettings.getPftMappings();
    }


    /**
     * Converts a pftColumnDescriptor IDL-struct to a
     * vector of ICCS pftColumnDescriptor objects used for import/export
     * from and to server
     * @param pftColumnDescriptorVector
     * @param characterSet registered characterSet for server-communication
     * @return
     */
    static protected ICSPFTColumnDescriptor[] toICSPFTColumnDescriptors(
            pftColumnDescriptor_t[] pftColumnDescriptorVector, String characterSet)
    {
        int columnCount = pftColumnDescriptorVector.length;
        ICSPFTColumnDescriptor[] pftColumnDescriptorArray = new ICSPFTColumnDescriptor[columnCount];
        for (int i=0; i < columnCount; i++)
        {
            pftColumnDescriptorArray[i] =
                toICSPFTColumnDescriptor(pftColumnDescriptorVector[i], characterSet);
        }
        return pftColumnDescriptorArray;
    }

    /**
     * Converts an array containing PFTMappingInformations to an array containing ICSPFTMappingInformation
     * objects
     * @param pftMappingInformationArray IDL array containing all mapping informations
     * @param characterSet Character set used to define Character to byte encoding
     * @throws UnsupportedEncodingException
     */
    static protected void toICSMappingInformations(ICSGraphicsInformationNode _graphicsInfoNode,
            pftMappingInformation_t [] pftMappingInformationArray, String characterSet) throws UnsupportedEncodingException
    {
        int arraySize = pftMappingInformationArray.length;
        ICSGraphicsInformationNode.MappingInformation[] mappingInformations =
            new ICSGraphicsInformationNode.MappingInformation[arraySize];

        for (int i = 0; i < arraySize; i++)
        {
            String attributeClassId = SequenceHelper.toString(
                    pftMappingInformationArray[i].itemOrRevIdName, characterSet);

            String [] notes = SequenceHelper.toStringArray(
                    pftMappingInformationArray[i].notes, characterSet);

            String typeName = SequenceHelper.toString(pftMappingInformationArray[i].typeName,
                    characterSet);

            // MappingInformation is an inner class, so each entry is bound to the node it is
            // created for.
            mappingInformations[i] = _graphicsInfoNode.new MappingInformation(attributeClassId,
                    typeName, notes, pftMappingInformationArray[i].isDefault);

        }
        _graphicsInfoNode.setMappingInformations(mappingInformations);
    }

    /**
     * Converts an array containing GraphicsInformationNodes to an array containing
     * ICSGraphicsInformationNode objects.
     * These object can used to retrieve informations about mapping of "AttributeClasses
     * belonging to a "Hierarchy" and DefaultMapping "Class" to Attribute.
     * @param graphicsInformationNodeArray IDL array containing all informations about one Class
     * @param characterSet Character set used to define Character to byte encoding
     * @throws UnsupportedEncodingException
     */
    static protected ICSGraphicsInformationNode[] toICSGraphicsInformationNodes(
            iccsGraphicsInformationNode_t[] graphicsInformationNodeArray,
            String characterSet)
        throws UnsupportedEncodingException
    {
        int nodeCount = graphicsInformationNodeArray.length;
        ICSGraphicsInformationNode [] graphicsInfoArray = new ICSGraphicsInformationNode[nodeCount];
        for (int i=0; i < nodeCount; i++)
        {
            String classId = SequenceHelper.toString(graphicsInformationNodeArray[i].classId,
                    characterSet);
            String classType = SequenceHelper.toString(graphicsInformationNodeArray[i].classType,
                    characterSet);
            String [] notes = SequenceHelper.toStringArray(graphicsInformationNodeArray[i].notes,
                    characterSet);

            graphicsInfoArray[i] = new ICSGraphicsInformationNode(classId,classType,notes);

            // Each node's mapping information is filled in right after the node is created. The
            // PFT mapping data is then complete before the array is returned.
            toICSMappingInformations( graphicsInfoArray[i],
                    graphicsInformationNodeArray[i].pftMappingInformations, characterSet);
        }
        return graphicsInfoArray;
    }

    /**
     * Converts a pftColumnDescriptor IDL-struct to a ICSPFTColumnDescriptor
     * used for import/export from and to server
     * @param _pftColumnDescriptor_t
     * @param characterSet registered characterSet for server-communication
     * @return
     */
    static protected ICSPFTColumnDescriptor toICSPFTColumnDescriptor(
            pftColumnDescriptor_t _pftColumnDescriptor_t, String characterSet)
    {
        ICSPFTColumnDescriptor pftColumnDescriptor = null;
        try
        {
            pftColumnDescriptor = new ICSPFTColumnDescriptor(
                SequenceHelper.toString(_pftColumnDescriptor_t.name, characterSet),
                SequenceHelper.toString(_pftColumnDescriptor_t.type, characterSet));
        }
        catch (UnsupportedEncodingException e) {}
        return pftColumnDescriptor;
    }

    /**
     * Converts an attrMapping IDL-struct to an vector of ICSPFTAttributeMapping objects
     * used for import/export from and to server.
     * @param attrMappingNs
     * @param characterSet registered characterSet for server-communication
     * @return
     */
    static protected ICSPFTAttributeMapping[] toICSPFTAttributeMappings(
            attrMapping_t[] attrMappingNs, String characterSet)
    {
        int mappingCount = attrMappingNs.length;

        ICSPFTAttributeMapping[] attributeMappingArray =
            new ICSPFTAttributeMapping[mappingCount];

        for (int i=0; i < mappingCount; i++)
        {
            int attributeId = attrMappingNs[i].attrId;
            ICSPFTColumnDescriptor pftColumnDescriptor =
                toICSPFTColumnDescriptor(attrMappingNs[i].columnDescriptor,
                        characterSet);
            attributeMappingArray[i] = new ICSPFTAttributeMapping(
                    new Integer(attributeId), pftColumnDescriptor);
        }
        return attributeMappingArray;
    }

    /**
     * Converts a HashMap holding ICCSPFTAttributeMapping objects as iteration-values
     * to an IDL-struct "attrMapping_t[]" representing the Attribute->PFTAttribute
     * mapping for a single PFT-mapping.
     * @param attrMappingNs HashMap holding information about AttributeId->ColumnDecriptor
     *                      mapping
     * @param characterSet characterSet for str encoding
     * @return attrMapping_t[] containing information about attribute-column-mapping
     */
    protected attrMapping_t[] getAttrMappings(HashMap attrMappingNs, String characterSet)
    {
        int mappingCount = attrMappingNs.size();
        attrMapping_t[] attributeMappingArray = new attrMapping_t[mappingCount];
        Iterator iter = attrMappingNs.entrySet().iterator();
        try
        {
            for (int i=0; i < mappingCount; i++)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                ICSPFTColumnDescriptor pftColumnDescriptor = (ICSPFTColumnDescriptor)entry.getValue();

                attributeMappingArray[i] = new attrMapping_t(
                        (Integer)entry.getKey(),
                        new pftColumnDescriptor_t(pftColumnDescriptor.getName().getBytes(characterSet),
                                pftColumnDescriptor.getType().getBytes(characterSet)));
            }
        }
        catch (UnsupportedEncodingException e) {}
        return attributeMappingArray;
    }

    /**
     * Converts an ICSPFTMapping object to an IDL-struct "pftMapping_t" usible
     * for setAttributePFTMapping
     * @param icsPftMapping The ICSPFTMapping class holding information about
     * PFT-mapping and ClassAttributes to PFTColumns
     * @param characterSet Character set used to define Character to byte encoding
     * @return pftMapping_t stub data containing mapping information.
     */
    protected pftMapping_t getPftMapping( ICSPFTMapping icsPftMapping, String characterSet)
    {
        pftMapping_t pftMapping = null;
        try
        {
            byte[] typeName = icsPftMapping.getTypeName().getBytes(characterSet);
            attrMapping_t[] attrMapping =
                getAttrMappings(icsPftMapping.getAttributeMappingMap(),characterSet );
            pftMapping = new pftMapping_t( typeName,
                    icsPftMapping.getEnabled(),
                    icsPftMapping.getUseForChildren(),
                    attrMapping);
        }
        catch (UnsupportedEncodingException e) {}
        return pftMapping;
    }

    /**
     * Returns an array of stub data for all PFT mappings of this object.
     * @param characterSet
     * @return array contaning stubdata of all PftMappings
     */
    protected pftMappingW_t[] getPftMappingWs(String characterSet)
    {
        HashMap pftMappings = m_icsPFTSettings.getPftMappings();
        int mappingCount = pftMappings.size();
        pftMappingW_t[] pftMappingWArray = new pftMappingW_t[mappingCount];

        Iterator iter = pftMappings.entrySet().iterator();
        try
        {
            for (int i=0; i < mappingCount; i++)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                byte[] pftId = ((String)entry.getKey()).getBytes(characterSet);


                ICSPFTMapping icsPftMapping = (ICSPFTMapping)entry.getValue();
                pftMappingValue_u pftMappingValue = new pftMappingValue_u();
                // Unmodified mappings are sent with an empty pftMappingValue_u, so only their id
                // goes to the server. Modified ones carry the full mapping.
                if(icsPftMapping.getModified())
                {
                    pftMappingValue.pftMapping_value( getPftMapping(icsPftMapping, characterSet) );
                }
                pftMappingWArray[i] = new pftMappingW_t(pftId, pftMappingValue);
            }
        }
        catch (UnsupportedEncodingException e) { }
        return pftMappingWArray;
    }

    /**
     * This is the inverse of encodeFlags, and the TCL bits are read the same way as in
     * srvAskTclDefaultSettings. Example: m_flags 0x180 gives DISABLED with ancestor templates on.
     */
    protected void decodeFlags()
    {
        m_icsPFTSettings.setTclSetting( 0 == (m_flags & ICSPFTSettings.TCL_SET)
                ? ICSPFTSettings.TCLSETTING_UNSET
                : 0 == (m_flags & ICSPFTSettings.TCL_ENABLED)
                    ? ICSPFTSettings.TCLSETTING_DISABLED
                    : ICSPFTSettings.TCLSETTING_ENABLED );

        m_icsPFTSettings.setUseAncestorTemplates( 0 != (m_flags & ICSPFTSettings.USE_ANCESTOR_TEMPLATES));
    }

    /**
     * Only the three settings bits are rewritten, and all other bits of m_flags are kept. Any TCL
     * setting other than UNSET or DISABLED is encoded as enabled. Example: DISABLED with ancestor
     * templates gives TCL_SET|USE_ANCESTOR_TEMPLATES = 0x180.
     */
    protected void encodeFlags()
    {
        m_flags &= ~ICSPFTSettings.TCL_SET;
        m_flags &= ~ICSPFTSettings.TCL_ENABLED;
        m_flags &= ~ICSPFTSettings.USE_ANCESTOR_TEMPLATES;

        int tclSetting = m_icsPFTSettings.getTclSetting();
        if (ICSPFTSettings.TCLSETTING_UNSET != tclSetting)
        {
            m_flags |= ICSPFTSettings.TCL_SET;
            if (ICSPFTSettings.TCLSETTING_DISABLED != tclSetting)
            {
                m_flags |= ICSPFTSettings.TCL_ENABLED;
            }
        }

        if (m_icsPFTSettings.getUseAncestorTemplates())
        {
            m_flags |= ICSPFTSettings.USE_ANCESTOR_TEMPLATES;
        }
    }

    /**
     * This is a non-static inner class. It uses the outer object's session and stub for every
     * server call, and its TCL default comes from the shared static settings.
     */
    public class ICSPFTSettings
    {
        /**
         * The three flag bits do not overlap, so each one can be set or cleared independently in
         * m_flags.
         */
        public static final int USE_ANCESTOR_TEMPLATES = 0x100;
        public static final int TCL_SET = 0x80;      // Tcl evaluation setting set or not
        public static final int TCL_ENABLED = 0x40;  // tcl script evaluation allowed

        public static final int TCLSETTING_UNSET = 0;
        public static final int TCLSETTING_ENABLED = 1;
        public static final int TCLSETTING_DISABLED = 2;

        protected HashMap m_pftMappings = new HashMap();
        protected ICSPFTMappingID m_defaultTemplate = null;

        protected int m_tclSetting = m_tclDefaultSettings.m_defaultSetting;
        protected boolean m_useAncestorTemplates = false;

        public void setDefaultTemplate(ICSPFTMappingID defaultTemplate)
        {
            m_defaultTemplate = defaultTemplate;
        }

        public boolean isTclSettingChangeable()
        {
            return m_tclDefaultSettings.m_changeable;
        }

        public void setPftMappings(HashMap pftMappings)
        {
            m_pftMappings = pftMappings;
        }

        public void setTclSetting(int tclSetting)
        {
            m_tclSetting = tclSetting;
        }

        public void setUseAncestorTemplates(boolean useAncestorTemplates)
        {
            m_useAncestorTemplates = useAncestorTemplates;
        }

        public HashMap getPftMappings()
        {
            return m_pftMappings;
        }

        public ICSPFTMappingID getDefaultTemplate()
        {
            return m_defaultTemplate;
        }

        public int getTclSetting()
        {
            return m_tclSetting;
        }

        public void resetTclSetting()
        {
            m_tclSetting = m_tclDefaultSettings.m_defaultSetting;
        }

        public boolean getUseAncestorTemplates()
        {
            return m_useAncestorTemplates;
        }

        /**
         * Create an empty and a valid Pft mapping.
         * @param moduleName
         * @return
         * @throws IMANException
         */
        public ICSPFTMappingID createMapping(String moduleName)
            throws IMANException
        {
            ICSPFTMappingID pftMappingId = null;
            try
            {
                pftMappingN_tHolder _pftMappingN = new pftMappingN_tHolder();
                String characterSet = m_session.getServerEncodingName();
                byte [] moduleNameB = moduleName.getBytes(characterSet);
                // The server fills the holder. The new mapping is then stored locally under its
                // PFT UID, replacing any entry with the same UID.
                m_stub.createPFTMapping( moduleNameB, _pftMappingN );

                String pftId = SequenceHelper.toString( _pftMappingN.value.pftId.itemOrRevUid,
                        characterSet);

                ICSPFTMapping icsPFTMapping = getICSPFTMapping( _pftMappingN.value, characterSet);
                m_pftMappings.put( pftId, icsPFTMapping );
                pftMappingId = new ICSPFTMappingID(pftId, icsPFTMapping.getName() );
            }
            catch(Exception exp){ throw new IMANException(exp); }
            return pftMappingId;
        }

        public ICSPFTMappingID importAndAttach( String pftFileOnSession,
                                                 String mappingName,
                                                 boolean useForSubClasses)
            throws IMANException
        {
            pftMappingN_tHolder _pftMappingN_t = null;
            String tmpDir = null;
            ICSPFTMappingID pftMappingId = null;
            try
            {
                String characterSet = m_session.getServerEncodingName();
                // Transfer a file from session-machine to server host.
                IMANFileTransferService  fe = m_session.getFileTransferService();
                File aSessionFile = new File(pftFileOnSession);
                String fileName = aSessionFile.getName();

                //create a server side temporary directory.
                tmpDir = m_session.getImportExportService().makeServerTempDir();

                // The local file is first copied, in binary, into a fresh temporary directory on
                // the server, because the import reads it from the server host.
                fe.putFile(aSessionFile.getParent(), fileName, tmpDir, fileName, "BINARY");
                // This is the fullname on server to the PFT file.
                int separator = ( '/' == tmpDir.charAt(0)) ? '/' : '\\';
                String pftFileOnHost = tmpDir + (char)separator + fileName;
                // now import this file into PFT-mapping file
                stringValue_u pftMappingName = new stringValue_u();

                // With a null name the union is left unset and the name is not sent.
                if (null != mappingName)
                {
                    pftMappingName.string_value(mappingName.getBytes(characterSet));
                }
                _pftMappingN_t = new pftMappingN_tHolder();

                m_stub.importPFTAndCreateMapping(
                        pftFileOnHost.getBytes(characterSet),
                            pftMappingName,
                            useForSubClasses,
                            _pftMappingN_t );

                String pftId = SequenceHelper.toString(
                        _pftMappingN_t.value.pftId.itemOrRevUid, characterSet);

                ICSPFTMapping icsPFTMapping = getICSPFTMapping( _pftMappingN_t.value, characterSet);
                m_pftMappings.put(pftId, icsPFTMapping );
                pftMappingId = new ICSPFTMappingID(pftId, icsPFTMapping.getName());
            }
            catch(IMANException i){ throw i; }
            catch(Exception exp){ throw new IMANException(exp); }
            finally
            {
                // The server temp directory is always removed once it exists, whether the import
                // worked or not. Errors from that cleanup are ignored.
                if(null != tmpDir)
                {
                    try
                    {
                        m_session.getImportExportService().removeServerTempDir(tmpDir);
                    }
                    catch(Exception exp)
                    {
                        // ignore failures while removing the temporary directory
                    }
                }
            }
            return pftMappingId;
        }

        public String[] createIcosForAllMembers(String pftId)
            throws IMANException
        {
            String characterSet = m_session.getServerEncodingName();

            byteSeq_tHolder _classIds = new byteSeq_tHolder();
            byteSeq_tHolder _errStack = new byteSeq_tHolder();

            try
            {
                byte [] _pftId = pftId.getBytes( characterSet );
                m_stub.createIcosForAllPFTMembers( _pftId, false, _classIds, _errStack );

                // Element 0 holds the returned class ids as one string, and element 1 holds the
                // error stack.
                String [] errStack = new String[2];
                errStack[0] = SequenceHelper.toString( _classIds.value, characterSet);
                errStack[1] = SequenceHelper.toString( _errStack.value, characterSet);

                return errStack;
            }
            catch(Exception exp){ throw new IMANException(exp); }
        }

        /**
         *
         * @param pftId
         * @return
         * @throws IMANException
         */
        public String connectExistingIcosToPFT(String pftId)
            throws IMANException
        {
            String characterSet = m_session.getServerEncodingName();
            byteSeq_tHolder _errStack = new byteSeq_tHolder();
            try
            {
                byte [] _pftId = pftId.getBytes( characterSet );
                m_stub.connectExistingIcosToPFT( _pftId, _errStack );
                return SequenceHelper.toString( _errStack.value, characterSet);
            }
            catch(Exception exp){ throw new IMANException(exp); }
        }

        /**
         *
         * @return
         * @throws IMANException
         */
        public ICSGraphicsInformationNode[] listGraphicsInformation()
            throws IMANException
        {
            String characterSet = m_session.getServerEncodingName();
            try
            {
                iccsGraphicsInformationNodeSeq_tHolder _graphicsInformation = new
                iccsGraphicsInformationNodeSeq_tHolder();

                m_stub.listGraphicsInformation( _graphicsInformation );

                return toICSGraphicsInformationNodes(_graphicsInformation.value, characterSet);
            }
            catch(Exception exp){ throw new IMANException(exp); }
        }

        /**
         *
         * @param pftUid
         * @return
         * @throws IMANException
         */
        public ICSPFTColumnDescriptor[] refreshPFTColumns(String pftUid)
            throws IMANException
        {
            ICSPFTColumnDescriptor[] pftColumnDescriptorArray = null;
            String characterSet = m_session.getServerEncodingName();
            try
            {
                pftColumnDescriptorSeq_tHolder _pftColumnDescriptorSeq_t =
                    new pftColumnDescriptorSeq_tHolder();

                m_stub.refreshPFTColumns( pftUid.getBytes(characterSet),
                        _pftColumnDescriptorSeq_t);

                pftColumnDescriptorArray =
                    toICSPFTColumnDescriptors(
                            _pftColumnDescriptorSeq_t.value, characterSet);

            }
            catch(Exception exp){ throw new IMANException(exp); }
            return pftColumnDescriptorArray;
        }

        /**
         *
         * @param pftUId
         * @throws IMANException
         */
        public String validateMapping(String pftUId) throws IMANException
        {
            String characterSet = m_session.getServerEncodingName();
            try
            {
                byte [] pftUid = pftUId.getBytes(characterSet);
                byteSeq_tHolder _errorStack = new byteSeq_tHolder();
                m_stub.validatePFTMapping(pftUid, _errorStack);
                // The server error stack is returned as text.
                return SequenceHelper.toString(_errorStack.value, characterSet);
            }
            catch(Exception exp){ throw new IMANException(exp); }
        }
    }

    public interface InterfaceICSAttribute
    {
        String getDefaultColumnName();

        public int getAttributeId();

        public String getName();

        public String getShortName();

        public boolean isReferenceAttribute();

        public void setReference(boolean enableRef)  throws IMANException;

        public String getRefType();

        public void setReferenceAttributeDetails(String refType, String lov, String refIdList);
    }
}

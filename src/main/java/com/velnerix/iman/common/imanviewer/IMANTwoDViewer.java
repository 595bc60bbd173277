/*
 * Shows a dataset's 2D view data in a shared TwoDViewer and lets the user save edited markup
 * layers back as datasets. setComponent and importComponent queue an
 * IMANTwoDComponentDownloadOperation on the session. Its executeOperation picks a named reference,
 * downloads the file and loads it into the viewer, then calls setViewerVariables,
 * setViewerToolbarListeners and updateViewerTreeView. Toolbar button events reach
 * performTwoDToolbarAction, which opens a SaveLayerDialog or a NewMarkupDialog. The dialogs' OK
 * events come back through propertyChange to saveLayer, which uploads the layer file and creates
 * the markup dataset; iComp, prevIComp and markupToPrevIComp are shared across these steps and
 * decide which dataset a save targets.
 */
package com.velnerix.iman.common.imanviewer;

import com.eai.visweb.components.SaveLayers2D;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.imanviewer.commands.newmarkup.NewMarkupDialog;
import com.velnerix.iman.common.imanviewer.commands.savelayer.SaveLayerDialog;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.WriteTicketInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.tabbedpane.iTabbedPane;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.JTViewer;
import com.velnerix.util.viewer.TwoDViewer;
import com.velnerix.util.viewer.TwoDViewerToolBar;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Wraps one TwoDViewer that is registered with the view panel solver under imageClassName, so more
 * than one instance of this class can drive the same viewer. Each instance listens to its own
 * dialogs through propertyChange and releases its toolbar listener in closeSignaled.
 */
public class IMANTwoDViewer extends AbstractViewPanel implements PropertyChangeListener, InterfaceSignalOnClose
{
    private IMANViewerPanel viewerPanel = null;
    /**
     * Property names that the save-layer and new-markup dialogs fire on OK; propertyChange
     * dispatches on these two values.
     */
    public static final String IMAN_SAVE_LAYER_OK =
            "IMAN SAVE LAYER OK OPERATION";
    public static final String IMAN_NEW_DATASET_OK =
            "IMAN NEWDATASET OK OPERATION";
    /**
     * Type names compared with getType(); DRAWING_SHEET and DIRECT_MODEL lead to DirectModelMarkup
     * for new markup, and IMAGE is both a named reference and the default markup-enabled type.
     */
    public static final String DRAWING_SHEET = "DrawingSheet";
    public static final String MARKUP = "Markup";
    public static final String DIRECT_MODEL = "DirectModel";
    public static final String DIRECT_MODEL_MARKUP = "DirectModelMarkup";
    public static final String IMAGE = "Image";
    /**
     * Named reference that createMarkupLayer copies the source file from when the shown component
     * is a drawing sheet.
     */
    public static final String SHEET = "Sheet";
    /**
     * Site preference key; the value "true", in any case, turns on measurement visibility in
     * setViewerVariables.
     */
    protected static final String
            IMAN_SHOW_MEAS_MARK_TOOLBAR = "IMAN_Show_Meas_Mark_Toolbar";
    /**
     * File type passed to setFiles when the source image is copied into a new markup dataset.
     */
    public static final String SUBTYPE = "Plain";
    /**
     * Extension given to every saved layer file, both in the named reference and in the local file
     * the viewer writes.
     */
    public static final String SAVE_LAYER_FILE_EXT = ".cgm";
    /**
     * Key under which the shared TwoDViewer is looked up and registered with the view panel
     * solver.
     */
    public static final String imageClassName = "IMANImage";
    private TwoDViewer twoDViewer;
    /**
     * Dataset currently shown; setComponent moves the old value into prevIComp before replacing
     * it.
     */
    private IMANComponent iComp;

    private SaveLayerDialog saveLayerDlg = null;
    private NewMarkupDialog newMarkupDlg = null;
    /**
     * Read by createMarkupLayer to decide whether it disposes the new-markup dialog;
     * propertyChange sets it to true before every new-dataset save.
     */
    private boolean closeNewMarkupDlg = true;
    /**
     * Markup dataset just created, held until the navigator tree reloads so that selectCreated can
     * select it, then cleared.
     */
    private IMANComponentDataset twoDMarkupDataset = null;
    private PropertyChangeListener updateNavTreeListener = null;
    private static final int SS_BINARY = 0x2000;
    public static boolean bInitialized = false;
    private TwoDToolbarPropertyListener twoDToolbarPropertyListener = null;
    private TwoDViewerToolBar twoDToolbar = null;

    /**
     * Level reported by the viewer service; 0 or less means no license, which stops viewer
     * creation, keeps markup flags off and skips every download.
     */
    private int licLevel;
    /**
     * Default markup name, made of the registry prefix, a space and the component name, cut to 32
     * characters.
     */
    private String markup2dDefaultName = null;
    /**
     * Dataset types allowed to carry markup, read from the VMU_Datasets preference; an empty or
     * missing preference falls back to just IMAGE.
     */
    private String[] mkupEnbldDsets = null;
    /**
     * True while a new-markup dialog is saving the unsaved layers of the previously shown
     * component; saveLayer then targets prevIComp and resets the flag.
     */
    private boolean markupToPrevIComp = false;
    protected ExplorerApplicationPanel explorerPanel;
    protected NavigatorPanel navPanel;
    protected IMANComponent prevIComp = null;

    /**
     * Registry value IMANExportDir, or the JVM temp directory, with a trailing separator; the
     * download operation builds per-component markup directories under it.
     */
    String workingDir = null;

    private Registry  reg = null;

    /**
     * Contructor for IMANTwoDViewer.
     */
    public IMANTwoDViewer(IMANViewerPanel viewerpanel, boolean reuseFlag)
    {
        super(viewerpanel);
        viewerPanel = viewerpanel;
        reg = Registry.getRegistry(this);
        workingDir = reg.getString("IMANExportDir", System.getProperty(
                "java.io.tmpdir")) + File.separator;
        // Starts at 0 so that a failed call to the viewer service leaves this panel in its
        // unlicensed state.
        licLevel = 0;
        try
        {
            IMANSession session = ((IMANSession) viewerpanel.getApplication()
                    .getSession());
            IMANPVViewerService service = session.getPVViewerService();
            licLevel = service.getPVModuleLevel();
        } catch (IMANException e)
        {
            e.printStackTrace();
        }
        if (licLevel > 0)
        {
            // A TwoDViewer already registered under imageClassName is reused. Only when none
            // exists is a new one built and registered, which is what keeps a single viewer shared
            // between instances.
            if (twoDViewer == null)
            {

                twoDViewer = (TwoDViewer) viewPanel.getViewPanelSolver()
                        .getViewer(imageClassName);
                if (twoDViewer == null)
                {
                    twoDViewer = new TwoDViewer(viewerpanel, licLevel,
                            reuseFlag);
                    viewPanel.getViewPanelSolver().addViewer(imageClassName,
                            twoDViewer);
                } else
                {
                    twoDViewer.setViewer(viewerpanel);
                    // A reused viewer is rebound to this panel and its toolbar is brought to this
                    // instance's license level and menu state.
                    twoDViewer.getTwoDViewerToolbar().updateToolbarLevel(
                            licLevel);
                    twoDViewer.getTwoDViewerToolbar().updateVISMenuItemsState();
                }

            }

        } else
        {
            // With no license twoDViewer stays null and the panel only reports the missing
            // license.
            viewerpanel.setNoPortalViewerLicense();
        }
        try
        {
            // A failure reading the preference is shown in a message box and mkupEnbldDsets keeps
            // its prior value.
            mkupEnbldDsets = ((IMANSession) viewerpanel.getApplication()
                    .getSession()).getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all,
                            "VMU_Datasets");
            if (mkupEnbldDsets == null || mkupEnbldDsets.length <= 0)
            {
                mkupEnbldDsets = new String[] { IMAGE };
            }
        } catch (Exception ex)
        {

            MessageBox.post(ex);
        }
        this.setLayout(new java.awt.BorderLayout());
    }

    /** Method Name :setCompareVisible()
     *  Method Description: set the compare2DVisible variable into twoDViewer
     *  @param show
     */
    public void setCompareVisible(boolean show)
    {
        twoDViewer.setCompare2DVisible(show);
    }

    /**
     * Adds the component's file to the current view instead of replacing it: the download runs
     * with importFile true, so the viewer is neither unloaded nor given a loading display. Unlike
     * setComponent, prevIComp is left as it was.
     */
    public synchronized void importComponent(Object component)
    {
        this.iComp = (IMANComponent) component;
        startIMANTwoDDatasetComponentDownload((IMANComponentDataset) iComp,
                null, true);
    }

    public IMANTwoDViewer(IMANViewerPanel viewerpanel)
    {
        this(viewerpanel, true);
    }

    /**
     * Shows a new dataset. The old one is remembered in prevIComp so that the download operation
     * can offer to save its unsaved markup before loading; the argument must be an
     * IMANComponentDataset.
     */
    public synchronized void setComponent(Object component)
    {
        prevIComp = this.iComp;
        this.iComp = (IMANComponent) component;
        startIMANTwoDDatasetComponentDownload((IMANComponentDataset) iComp,
                null);
    }

    /**
     * Both overloads only queue the operation on the component's session; the download and viewer
     * update run later from that queue, so the caller returns before the view changes.
     */
    private void startIMANTwoDDatasetComponentDownload(
            IMANComponentDataset component, File file)
    {
        IMANTwoDComponentDownloadOperation caelumComponentOperation =
                new IMANTwoDComponentDownloadOperation(component,
                        file);

        IMANSession session = (IMANSession) component.getSession();
        session.queueOperation(caelumComponentOperation);
    }

    private void startIMANTwoDDatasetComponentDownload(
            IMANComponentDataset component, File file, boolean importFile)
    {
        IMANTwoDComponentDownloadOperation caelumComponentOperation =
                new IMANTwoDComponentDownloadOperation(component,
                        file, importFile);

        IMANSession session = (IMANSession) component.getSession();
        session.queueOperation(caelumComponentOperation);
    }

    /**
     * Handles toolbar button events. Only SaveLayers2D.SAVE_LAYERS is acted on, and only when the
     * shown type is Markup or DirectModelMarkup or is listed in mkupEnbldDsets; every other case
     * gets an error message.
     */
    private synchronized void performTwoDToolbarAction(
            PropertyChangeEvent evt)
    {
        if (twoDViewer == null)
        {
            return;
        }
        Registry resources = Registry.getRegistry(this);
        String buttonname = evt.getPropertyName();
        // For an existing markup dataset each dirty layer gets its own SaveLayerDialog, so dirty
        // layers 0 and 2 open two dialogs. Their OK events reach saveLayer through propertyChange
        // with that layer index.
        if ((buttonname.equals(SaveLayers2D.SAVE_LAYERS))
                && (iComp.getType().equals(MARKUP)
                || iComp.getType().equals(DIRECT_MODEL_MARKUP)))
        {
            int nLayers = twoDViewer.getNumberOfLayers();
            int nSavedLayers = 0;
            for (int i = 0; i < nLayers; i++)
            {
                if (twoDViewer.getDirtyLayer(i))
                {
                    String layerName = twoDViewer.getLayerName(i);

                    saveLayerDlg = new SaveLayerDialog(i, layerName);
                    saveLayerDlg.addPropertyChangeListener(this);
                    saveLayerDlg.pack();
                    saveLayerDlg.validate();
                    saveLayerDlg.setVisible(true);
                    nSavedLayers++;
                }
            }
            // No dirty layer means no dialog was opened, so a warning is shown instead.
            if (nSavedLayers < 1)
            {
                String msg = resources.getString("DirectModelViewer" +
                        ".noLayerToSave");

                String title = resources.getString("DirectModelViewer" +
                        ".warning");
                MessageBox.post(msg, title, MessageBox.WARNING);
            }
        } else if ((buttonname.equals(SaveLayers2D.SAVE_LAYERS))
                && searchString(mkupEnbldDsets, iComp.getType()))
        {
            // For a markup-enabled base dataset the dirty layers are only counted; when there is
            // at least one, a single NewMarkupDialog collects the name for a new markup dataset
            // that will hold the work.
            int nLayers = twoDViewer.getNumberOfLayers();

            int nDiritySavedLayers = 0;
            for (int i = 0; i < nLayers; i++)
            {
                if (twoDViewer.getDirtyLayer(i))
                {
                    nDiritySavedLayers++;
                }
            }
            if (nDiritySavedLayers < 1)
            {
                String msg = resources.getString("DirectModelViewer" +
                        ".noLayerToSave");

                String title = resources.getString("DirectModelViewer" +
                        ".warning");
                MessageBox.post(msg, title, MessageBox.WARNING);
            } else
            {
                twoDViewer.getTwoDViewerToolbar()
                        .enableSaveLayerButton(true);
                newMarkupDlg =
                        new NewMarkupDialog(NewMarkupDialog.MARKUP_2D_TYPE);
                newMarkupDlg.setTitle(resources.getString(
                        "IMANTwoDViewer.CreateMarkupTitle"));
                markup2dDefaultName =
                        resources.getString("DirectModelViewer" +
                                ".markupPrefix") + " " + iComp.toString();
                // Longer names are cut, so a prefix plus name of 40 characters keeps only its
                // first 32.
                if (markup2dDefaultName.length() > 32)
                {
                    markup2dDefaultName = markup2dDefaultName.substring(0, 32);
                }
                newMarkupDlg.displayDatasetName(markup2dDefaultName);
                newMarkupDlg.addPropertyChangeListener(this);
                newMarkupDlg.pack();
                newMarkupDlg.validate();
                newMarkupDlg.setVisible(true);
            }

        } else
        {
            // Reached for any other button, or for a type that cannot hold markup; the message is
            // posted with type 64.
            String smsg = resources.getString(
                    "IMANTwoDViewer.saveToolbarButtonErrorMsg");
            String title =
                    resources.getString("IMANTwoDViewer.errorTitle");
            MessageBox.post(smsg, title, 64);
        }

    }

    /**
     * Creates a new toolbar listener and registers it on the viewer's toolbar. The download
     * operation calls this only while no listener is held, so it is not added twice before
     * closeSignaled clears it.
     */
    public void setViewerToolbarListeners()
    {
        twoDToolbar = twoDViewer.getTwoDViewerToolbar();
        twoDToolbarPropertyListener = new TwoDToolbarPropertyListener();
        if (twoDToolbar != null)
        {
            twoDToolbar.addButtonPropertyChangeListener(
                    twoDToolbarPropertyListener);
        }

    }

    public void unloadAll()
    {

        twoDViewer.unloadAll();

    }

    /**
     * Applies preferences and markup rights to the viewer after a file is loaded, then redraws it
     * with updateViewer(true).
     */
    public synchronized void setViewerVariables()
    {
        String showMeas = null;
        IMANSession session =
                (IMANSession) iComp.getSession();

        // A failed preference read leaves showMeas null, which leaves measurement visibility as it
        // was.
        try
        {
            showMeas =
                    session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
                            IMAN_SHOW_MEAS_MARK_TOOLBAR);
        } catch (IMANException ex)
        {

        }

        if (twoDToolbar == null)
            twoDToolbar = twoDViewer.getTwoDViewerToolbar();
        if ("true".equalsIgnoreCase(showMeas))
        {
            twoDViewer.measVisiblity(true);
            twoDToolbar.setTCEMenuItemSelected(true);
        }
        // Markup and layer saving are switched on only for markup-enabled types with a license;
        // other types also hide the 2D markup. A markup-enabled type without a license leaves the
        // flags unchanged.
        if (searchString(mkupEnbldDsets, iComp.getType()))
        {
            if (licLevel > 0)
            {
                twoDViewer.setMarkupFlag(true);
                twoDViewer.setSaveLayerFlag(true);
            }
        } else
        {
            twoDViewer.setMarkupFlag(false);
            twoDViewer.setSaveLayerFlag(false);
            twoDViewer.setMarkup2DVisible(false);
        }
        twoDViewer.updateViewer(true);

    }

    /**
     * Writes one viewer layer to a .cgm file in the export directory, uploads it with a write
     * ticket and creates a Markup2D dataset through the viewer service. With isNewDataSet true the
     * name and description come from newMarkupDlg and the layer is named Layer1.cgm; with false
     * the shown dataset is saved again, with names taken from saveLayerDlg.
     */
    public synchronized void saveLayer(int layerIndex,
            boolean isNewDataSet) //ok button listener of SaveLayerDialog
    {
        IMANSession session = null;
        IMANComponent component = null;
        String description = null;
        String datasetIName = null;
        String datasetNewName = null;
        int revision = 0;
        String oldLayerName = null;
        String newLayerName = null;
        IMANComponentDataset dataset = null;
        String[] namedReferences = new String[1];

        // When saving on exit from a previous component, the target is prevIComp, because iComp
        // already holds the newly selected dataset.
        if (markupToPrevIComp)
        {
            component = prevIComp;
        } else
        {
            component = iComp;
        }
        session = (IMANSession) component.getSession();

        if (isNewDataSet)
        {
            datasetIName = newMarkupDlg.getDatasetName();
            description = newMarkupDlg.getDatasetDescription();
            namedReferences[0] = new String("Layer1" + SAVE_LAYER_FILE_EXT);
            newLayerName = new String("Layer1" + SAVE_LAYER_FILE_EXT);
            datasetNewName = datasetIName;
            revision = 1;

        } else
        {
            dataset = (IMANComponentDataset) component;
            datasetIName = component.toString();
            // If reading the description or the revision fails, description stays null and
            // revision stays 0.
            try
            {
                description = component.getStringProperty("current_desc");
                // The revision is one above the highest one, so a highest revision of 3 gives 4; a
                // new dataset always uses 1.
                revision = ((IMANComponentDataset) component)
                        .getHighestRevision() + 1;
            } catch (IMANException ex)
            {
            }
            namedReferences[0] = new String(saveLayerDlg.getLayerName() +
                    SAVE_LAYER_FILE_EXT);
            // Both names are normalised to the .cgm extension, so "Layer2.tif" becomes
            // "Layer2.cgm".
            oldLayerName =
                    modifyFileNameExt(saveLayerDlg.getOriginalLayerName());
            newLayerName =
                    modifyFileNameExt(saveLayerDlg.getLayerName());

            datasetNewName = component.toString();
            saveLayerDlg.disposeDialog();
        }
        Registry resources = session.getRegistry();
        String tmpDirProp = System.getProperty("java.io.tmpdir");
        String exportDir = resources.getString("IMANExportDir",
                tmpDirProp) + File.separator;
        // Only a save into an existing dataset has an old layer name; its file is removed under
        // the Markup relation before the new one is written, and a failure there is only printed.
        if (oldLayerName != null)
        {

            try
            {

                String[] rel = new String[]
                { MARKUP };
                String[] ref = new String[]
                { oldLayerName };
                ((IMANComponentDataset) component).removeFiles(ref, rel);
            } catch (IMANException ie)
            {

                ie.printStackTrace();
            }

        }
        String fullLayerName = exportDir + newLayerName;
        File file = new File(fullLayerName);
        twoDViewer.saveLayer(layerIndex, fullLayerName);
        // The loop below polls until the file exists and is non-empty; 100 * 60 gives a 6000 ms
        // limit, after which a timeout message is shown and nothing is uploaded.
        final int timeOut = 100 * 60;
        long startTime = System.currentTimeMillis();
        long endTime = startTime;
        //make sure PV finish saving layer to markup file.
        if (file == null)
            file = new File(fullLayerName);
        while (!file.exists() || (file.length() < 1))
        {

            endTime = System.currentTimeMillis();
            if (endTime - startTime > timeOut)
            {
                String smsg = resources.getString(
                        "BOMLineViewer.timeOutForImageCapture");
                String title =
                        resources.getString("BOMLineViewer.errorTitle");
                MessageBox.post(smsg, title, 64);
                return;
            }

        }
        //file name without directory
        String fileNameWithoutDirectory = file.getName();
        String[] paths = new String[1];
        paths[0] = file.toString();

        try
        {
            IMANPVViewerService service = session.getPVViewerService();
            IMANComponentImanFile[] iComponentImanFile =
                    ((IMANComponentDataset) component).getImanFiles();
            // The first file of the target dataset is passed on as the primary reference, so the
            // dataset is expected to hold at least one file.
            IMANComponentImanFile primaryRef = iComponentImanFile[0];
            IMANComponentImanFile umarkupFile[] = null;

            // For a save into an existing dataset, a file whose name equals the new named
            // reference is looked up and handed to the service; it stays null for new datasets or
            // when no name matches.
            if (!isNewDataSet)
            {
                for (int i = 0; i < iComponentImanFile.length; i++)
                {

                    if (iComponentImanFile[i].toString().equals(namedReferences[0]))
                    {
                        umarkupFile = new IMANComponentImanFile[1];
                        umarkupFile[0] = iComponentImanFile[i];

                        break;
                    }
                }
            }
            // Data for the Imanfile
            String[] ticketFilePaths = new String[1];
            WriteTicketInfo[] fileTickets = new WriteTicketInfo[1];
            int index = 0;
            int ssTypeInt = 0x2000;

            // The extension is the text after the last dot, so "Layer1.cgm" gives "cgm"; a
            // one-character result is replaced by "cgm".
            String fileExt = fileNameWithoutDirectory.substring(
                    fileNameWithoutDirectory.lastIndexOf('.') + 1);

            if (fileExt == null || fileExt.length() == 1)
            {
                fileExt = "cgm";
            }

            // One write ticket is requested for the Markup type at the computed revision; its
            // paths are registered with the file cache and the local file is uploaded to them. Any
            // failure is rethrown as an IMANException and posted below.
            fileTickets[0] =
                    new WriteTicketInfo(ssTypeInt, fileNameWithoutDirectory,
                            datasetIName,
                            MARKUP, fileExt);
            try
            {
                ticketFilePaths =
                        IMANComponentImanFileType.getWriteFileTickets(session,
                                MARKUP, revision, fileTickets);

                // register the ticket
                String[] localFSPaths =
                        FmsFileCacheProxy.RegisterTickets(ticketFilePaths);

                FmsFileCacheProxy.uploadFilesToPlm(localFSPaths,
                        null, null, paths);
                // The local layer file is only deleted when the JVM exits.
                file.deleteOnExit();
            } catch (Exception e)
            {

                throw new IMANException(e);
            }

            // The new dataset is built from the uploaded ticket paths; dataset is null for a new
            // dataset and the shown dataset for a save into an existing one.
            IMANComponentDataset markupComponentDataset =
                    service.pvCreateDataset("Markup2D", dataset,
                            ((IMANComponentDataset) component), primaryRef,
                            umarkupFile, namedReferences, datasetNewName,
                            description,
                            ticketFilePaths);
            markupComponentDataset.refresh();
            // The dialog that started the save is disposed: the new-markup dialog for exit or
            // new-dataset saves, the save-layer dialog otherwise. A new dataset is also queued for
            // selection once the navigator tree reloads.
            if (markupToPrevIComp)
            {
                markupToPrevIComp = false;
                newMarkupDlg.disposeDialog();
                prevIComp.refresh();
            } else if (isNewDataSet)
            {
                newMarkupDlg.disposeDialog();
                if (markupComponentDataset != null)
                {
                    this.twoDMarkupDataset = markupComponentDataset;
                    explorerPanel = (ExplorerApplicationPanel) viewerPanel.getApplication()
                            .getApplicationPanel();
                    navPanel = (NavigatorPanel) iTabbedPane
                            .getTabComponent(
                                    explorerPanel.getTabPane()
                                            .getCurrentSelectedTab());
                    if (navPanel != null)
                    {
                        addUpdateNavTreeListener(navPanel);
                    }
                } else
                {
                    getViewer().setNoViewDataFound();
                }
            } else
            {
                saveLayerDlg.disposeDialog();
            }

        } catch (IMANException e)
        {
            MessageBox.post(e);
        }

    }

    /**
     * Creates a markup dataset of the type chosen by getMarkupLayerDatasetType and copies the
     * shown dataset's first Sheet or Image file into it. It then relates the new dataset to iComp
     * under DMI_markup and queues it for selection in the navigator; newMarkupDlg must already be
     * set.
     */
    public synchronized void createMarkupLayer()
    {
        IMANComponent markupComponent = null;
        String datasetName = null;

        datasetName = newMarkupDlg.getDatasetName();
        String description = newMarkupDlg.getDatasetDescription();
        if (closeNewMarkupDlg)
        {
            newMarkupDlg.disposeDialog();
        }
        String datsetType = getMarkupLayerDatasetType(iComp);
        String namedRef = null;
        // Drawing sheets keep their source file under Sheet, every other type under Image.
        if (iComp.getType().equals(DRAWING_SHEET))
        {
            namedRef = SHEET;
        } else
        {
            namedRef = IMAGE;
        }
        IMANSession session = (IMANSession) iComp.getSession();
        Registry resources = session.getRegistry();
        String tmpDirProp = System.getProperty("java.io.tmpdir");
        String exportDir = resources.getString("IMANExportDir",
                tmpDirProp) + File.separator;
        try
        {
            // Failures in creation or in copying the file are shown to the user; if creation
            // succeeded, the dataset is still related and selected even when the copy failed.
            IMANComponentDatasetType dmetype =
                    (IMANComponentDatasetType) session
                    .getTypeService().getTypeComponent(datsetType);
            markupComponent =
                    dmetype.create(datasetName, description, datsetType);

            File[] srcFile = ((IMANComponentDataset) iComp).getFiles(namedRef,
                    exportDir);
            // Only the first downloaded file is copied; its named reference is the new dataset's
            // own type name, with file type Plain.
            String[] paths = new String[]
            { srcFile[0].getPath() };
            String[] namedRefs = new String[]
            { markupComponent.getType() };
            String[] imanFileType = new String[1];
            imanFileType[0] = IMAGE;
            String fileType[] = new String[]
            { SUBTYPE };
            ((IMANComponentDataset) markupComponent).setFiles(paths, namedRefs,
                    fileType, imanFileType);
        } catch (IMANException ex)
        {

            MessageBox.post(ex);
        }

        // If no dataset was created, the viewer shows its no-data state.
        if (markupComponent != null)
        {
            Vector comps = new Vector(1);
            comps.addElement(markupComponent);
            try
            {
                iComp.insertRelated("DMI_markup", comps, 0);
            } catch (Exception ex)
            {

                MessageBox.post(ex);
            }
            twoDMarkupDataset = (IMANComponentDataset) markupComponent;
            explorerPanel = (ExplorerApplicationPanel) viewerPanel.getApplication()
                    .getApplicationPanel();
            navPanel = (NavigatorPanel) iTabbedPane
                    .getTabComponent(explorerPanel.getTabPane()
                            .getCurrentSelectedTab());
            if (navPanel != null)
            {
                addUpdateNavTreeListener(navPanel);
            }
        } else
        {
            getViewer().setNoViewDataFound();
        }
    }

    /**
     * Refreshes iComp so the navigator can reload its children, expands the explorer and registers
     * a one-shot listener; UpdateNavTreeListener later calls selectCreated and removes itself.
     */
    private void addUpdateNavTreeListener(NavigatorPanel sourcePanel)
    {
        updateNavTreeListener = new UpdateNavTreeListener();
        try
        {
            iComp.refresh();
        } catch (IMANException ex)
        {
            MessageBox.post(ex);
        }
        explorerPanel.expand();

        if (sourcePanel != null)
        {
            sourcePanel.addUpdateTreeListener(updateNavTreeListener);
        }

    }

    /**
     * Runs after the navigator tree model changes; it selects the markup dataset once and clears
     * twoDMarkupDataset, so later tree updates do nothing.
     */
    private void selectCreated()
    {
        explorerPanel.expandBelow();
        try
        {
            if (twoDMarkupDataset != null)
            {
                navPanel.selectComponent(twoDMarkupDataset);
                twoDMarkupDataset = null;
            }
        } catch (Exception ex)
        {
            MessageBox.post(ex);
        }
    }

    /**
     * Session-queued operation that loads one dataset's view file into the shared viewer. It reads
     * the outer instance's licLevel, prevIComp, twoDViewer and workingDir, so its effect depends
     * on their state at the moment the queue runs it.
     */
    public class IMANTwoDComponentDownloadOperation
            extends com.velnerix.aif.AbstractAIFOperation
    {

        /**
         * file may be given up front; when it is null, executeOperation picks a named reference
         * and downloads the file itself.
         */
        public IMANComponentDataset component = null;
        public File file = null;
        private boolean importFile = false;

        public IMANTwoDComponentDownloadOperation(IMANComponentDataset
                component, File file)
        {
            super();
            synchronized (this)
            {
                this.component = component;
                this.file = file;
                this.importFile = false;
            }
        }

        public IMANTwoDComponentDownloadOperation(IMANComponentDataset
                component, File file, boolean importFile)
        {
            super();
            synchronized (this)
            {
                this.component = component;
                this.file = file;
                this.importFile = importFile;
            }
        }

        /**
         * When unlicensed this only sets and clears the status text. dataFound starts at 1 and
         * drops to 0 only when a file is loaded, so every other path ends in the no-data display.
         */
        public void executeOperation()
        {
            int dataFound = 1;
            Registry resources = Registry.getRegistry(this);

            if (licLevel > 0)
            {

                ((IMANSession)
                        component.getSession()).setStatus(
                                resources.getString("downloadingViewData"));

                try
                {
                    // Before switching, unsaved work on the previous component is handled: for a
                    // Markup dataset the user is asked directly, and any other type with unsaved
                    // layers gets a new-markup dialog.
                    if (prevIComp != null)
                    {

                        if (prevIComp.getType().equals(MARKUP))
                        {
                            //update current Dataset instead of a new Dataset
                            checkForUnSaveTwoDMarkupLayer(true);
                        } else if (twoDViewer.isAnyUnSavedLayer2d())
                        {
                            showMkupDlgOnExit();
                            // showMkupDlgOnExit sets markupToPrevIComp and saveLayer clears it; if
                            // it is still set here, the flag is reset and the viewer is unloaded.
                            if (markupToPrevIComp)
                            {
                                markupToPrevIComp = false;
                                twoDViewer.unloadAll();
                            }
                        }

                    }
                    // An import adds to the current view, so the loading display is shown only for
                    // a full load.
                    if (!importFile)
                    {
                        getViewer().setLoadingDisplay();
                    }
                    String[] importantTypeOrder =
                    {};
                    String[] views = {};

                    // The search order is read from the registry key <type>.VIEWSEARCHORDER split
                    // on commas, with the value of DatasetViewer.VIEWSEARCHORDER passed as the
                    // default.
                    String importantTypesString =
                            component.getType() + ".VIEWSEARCHORDER";
                    importantTypeOrder =
                            resources.getStringArray(importantTypesString, ",",

                                            resources.getString("DatasetViewer.VIEWSEARCHORDER"));

                    views = component
                            .getDatasetDefinitionComponent()
                            .getNamedReferences();

                    String NamedRef = null;
                    String fileNameonPLM = null;
                    // Without a given file, the first type in the search order that the dataset
                    // definition lists and that has at least one file is used, with its first file
                    // name. With the order Image,Markup and files only under Markup, Markup is
                    // picked; a listed type with no files ends the inner scan and the next type is
                    // tried.
                    if (file == null)
                    {
                        for (int i = 0; i < importantTypeOrder.length; i++)
                        {
                            for (int k = 0; k < views.length; k++)
                            {
                                if (importantTypeOrder[i].equals(views[k]))//namedReference
                                {
                                    String[] files = component
                                            .getFileNames(views[k]);
                                    if (files.length > 0)
                                    {
                                        NamedRef = views[k];
                                        fileNameonPLM = files[0];
                                    }
                                    break;
                                }
                            }
                            if (fileNameonPLM != null)
                            {
                                break;
                            }
                        }
                    } else
                    {
                        // A file given up front is tied to the definition's first named reference.
                        NamedRef = views[0];
                    }
                    if (NamedRef != null)
                    {
                        if (!importFile)
                        {
                            unloadAll();
                        }
                        // A working directory for this component is made under workingDir, and the
                        // chosen file is downloaded there when none was given.
                        String dir = JTViewer.creatMarkupFileWorkingDir(workingDir,
                                component);

                        if (file == null)
                        {
                            file = component.getFile(
                                    NamedRef,
                                    fileNameonPLM,
                                    dir);
                        }
                        if (file != null)
                        {
                            // A full load sets the file, applies the viewer variables, attaches
                            // toolbar listeners when none are held and imports extra markup files,
                            // then hands the viewer to the panel. Errors in those steps are
                            // ignored, so the view still appears.
                            if (!importFile)
                            {
                                twoDViewer.setComponent(file);
                                try
                                {
                                    setViewerVariables();
                                    // Toolbar listeners are attached once per viewer instance,
                                    // and again after closeSignaled has released them.
                                    if (twoDToolbarPropertyListener == null)
                                    {
                                        bInitialized = true;
                                        setViewerToolbarListeners();
                                    }
                                    updateViewerTreeView(NamedRef);
                                } catch (Exception ex)
                                {
                                }

                                getViewer().setViewPanel(twoDViewer);
                            } else
                            {
                                // An import only adds the file to what is already shown.
                                twoDViewer.importFileIntoViewer(file.getAbsolutePath());
                            }

                            twoDViewer.repaint();
                            dataFound = 0;
                        }
                    }
                    if (dataFound > 0)
                    {
                        getViewer().setNoViewDataFound();
                    }
                } catch (UnsatisfiedLinkError er)
                {
                    // Every load failure, including a missing native library, ends in the no-data
                    // display; only general exceptions are also posted to the user.
                    getViewer().setNoViewDataFound();
                } catch (NullPointerException npe)
                {
                    getViewer().setNoViewDataFound();
                } catch (Exception e)
                {
                    getViewer().setNoViewDataFound();
                    MessageBox.post(e);
                }

            }
            ((IMANSession)
                    component.getSession()).setStatus(null);

        }

    }

    /**
     * Deletes each given file; the result of each delete is not checked.
     */
    public void removeFiles(File[] files)
    {

        for (int i = 0; i < files.length; i++)
        {
            files[i].delete();
        }

    }

    /**
     * Keeps the text before the first dot and appends .cgm, so "Sketch.v2.png" gives "Sketch.cgm"
     * and "Sketch" gives "Sketch.cgm". A name made only of dots has no token and gets .cgm
     * appended as it is.
     */
    public static String modifyFileNameExt(String strFile)
    {
        StringTokenizer st = new StringTokenizer(strFile, ".");
        String string = null;
        if (st.hasMoreTokens())
        {
            string = st.nextToken();
        } else
        {
            string = strFile;
        }
        return string.concat(SAVE_LAYER_FILE_EXT);
    }

    /**
     * Case-insensitive linear search that returns true at the first match, so "image" matches
     * "Image", and false when nothing matches.
     */
    public boolean searchString(String[] searchArray, String stringToFind)
    {
        for (int i = 0; i < searchArray.length; i++)
        {
            if (searchArray[i].equalsIgnoreCase(stringToFind))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * DirectModel and DrawingSheet components get DirectModelMarkup; every other type, whether or
     * not it is markup-enabled, gets Markup.
     */
    public String getMarkupLayerDatasetType(IMANComponent compnt)
    {

        String datsetType = null;

        if (compnt.getType().equals(DIRECT_MODEL)
                || compnt.getType().equals(DRAWING_SHEET))
        {
            datsetType = DIRECT_MODEL_MARKUP;
        } else if (searchString(mkupEnbldDsets, compnt.getType()))
        {
            datsetType = MARKUP;
        } else
        {
            datsetType = MARKUP;
        }
        return datsetType;
    }

    /**
     * Acts only on Markup or DirectModelMarkup datasets. Files after the first of the loaded named
     * reference are imported as extra layers, then every file of the other reference is imported
     * too: Markup when Image was loaded, Image otherwise.
     */
    public synchronized void updateViewerTreeView(String namedRef)
    {
        String type = null;
        type = iComp.getType();
        if (type.equals(MARKUP) || type.equals(DIRECT_MODEL_MARKUP))
        {
            Registry resources =
                    ((IMANSession) iComp.getSession()).getRegistry();
            String tmpDirProp = System.getProperty(
                    "java.io.tmpdir");
            String exportDir =
                    resources.getString("IMANExportDir", tmpDirProp) +
                    File.separator;

            try
            {

                if (((IMANComponentDataset) iComp).getFileNames(
                        namedRef).length > 1)
                {

                    File[] files =
                            ((IMANComponentDataset) iComp).getFiles(namedRef,
                                    exportDir);
                    // Starts at 1 to skip the first file of this reference, which is the file name
                    // executeOperation downloads and loads.
                    for (int i = 1; i < files.length; i++)
                    {
                        twoDViewer.importFileIntoViewer(files[i].getAbsolutePath());
                    }
                }
                namedRef = namedRef.equals(IMAGE) ? MARKUP : IMAGE;
                if (((IMANComponentDataset) iComp).getFileNames(
                        namedRef).length > 0)
                {
                    File[] files =
                            ((IMANComponentDataset) iComp).getFiles(namedRef,
                                    exportDir);
                    for (int i = 0; i < files.length; i++)
                    {
                        twoDViewer.importFileIntoViewer(files[i].getAbsolutePath());
                    }
                }

            } catch (IMANException ex)
            {
                Debug.printStackTrace(ex);
            }
        }
    }

    /**
     * Handles dialog OK events: a save-layer OK saves that dialog's layer into the shown dataset,
     * and a new-dataset OK saves layer index 1 into a new dataset. Both are refused with a message
     * when the file cache is not enabled, because saveLayer uploads through it.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (!FmsFileCacheProxy.isFccEnabled())
        {
            MessageBox.post(reg.getString("Fms.NotEnabled"), reg.getString("Fms.Error")
                    , 64);
            return;
        }
        String propName = evt.getPropertyName();
        if (propName.equals(IMAN_SAVE_LAYER_OK))
        {
            SaveLayerDialog dlg = (SaveLayerDialog) evt.getSource();
            saveLayer(dlg.getLayerIndex(), false);
        } else if (propName.equals(IMAN_NEW_DATASET_OK))
        {
            closeNewMarkupDlg = true;
            saveLayer(1, true);

        }

    }

    /**
     * Opens the new-markup dialog for the previous component, with markupToPrevIComp set so that
     * its OK saves into prevIComp instead of iComp.
     */
    private void showMkupDlgOnExit()
    {
        markupToPrevIComp = true;
        twoDViewer.getTwoDViewerToolbar().enableSaveLayerButton(true);
        newMarkupDlg = new NewMarkupDialog(NewMarkupDialog.MARKUP_2D_TYPE);
        newMarkupDlg.setTitle(reg.getString("IMANTwoDViewer.CreateMarkupTitle"));
        markup2dDefaultName =
                reg.getString("DirectModelViewer.markupPrefix") + " " + prevIComp.toString();
        if (markup2dDefaultName.length() > 32)
        {
            markup2dDefaultName = markup2dDefaultName.substring(0, 32);
        }
        newMarkupDlg.displayDatasetName(markup2dDefaultName);

        newMarkupDlg.addPropertyChangeListener(this);
        newMarkupDlg.pack();
        newMarkupDlg.validate();
        newMarkupDlg.enableDialogButtons(true);
        newMarkupDlg.setVisible(true);

    }

    /**
     * Asks whether to save modified layers. No or Cancel unloads them; any other answer saves all
     * modified markup layers into prevIComp when savePrevMarkup is true, or into iComp otherwise,
     * and then unloads. With no unsaved layers the viewer is just unloaded.
     */
    private void checkForUnSaveTwoDMarkupLayer(boolean savePrevMarkup)
    {
        if (twoDViewer.isAnyUnSavedLayer2d())
        {
            final int verdict = ConfirmationDialog.post("Confirm Operation", "Save Modified Layers ?");
            // The save or unload runs on the Swing event thread, and this method waits for it
            // to finish before returning.
            Runnable saveTask = new Runnable()
            {
                public void run()
                {
                    if ((verdict == ConfirmationDialog.NO) || (verdict == ConfirmationDialog.CANCEL))
                    {
                        twoDViewer.unloadAll();
                    } else
                    {
                        if (savePrevMarkup)
                        {
                            twoDViewer.saveAllModifiedMarkupLayers(workingDir, (IMANComponentDataset) prevIComp);
                            twoDViewer.unloadAll();
                        } else
                        {
                            twoDViewer.saveAllModifiedMarkupLayers(workingDir, (IMANComponentDataset) iComp);
                            twoDViewer.unloadAll();
                        }
                    }

                }
            };
            try
            {
                // Any exception while waiting, including one thrown inside the task, is only
                // logged.
                SwingUtilities.invokeAndWait(saveTask);
            } catch (Exception ex)
            {
                Debug.printStackTrace(ex);
            }
        } else
        {
            twoDViewer.unloadAll();
        }
    }

    /**
     * One-shot listener: on the first tree-model change it selects the created markup dataset and
     * removes itself from the navigator that fired the event.
     */
    class UpdateNavTreeListener implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent evt)
        {
            synchronized (this)
            {
                if (evt.getPropertyName().equals(NavigatorPanel.TREE_MODEL_PROPERTY))
                {
                    selectCreated();
                    NavigatorPanel source = (NavigatorPanel) evt.getSource();
                    if (source != null)
                    {
                        source.removeUpdateTreeListener(this);
                    }
                }
            }
        }

    }

    /**
     * Forwards every toolbar button event to performTwoDToolbarAction.
     */
    class TwoDToolbarPropertyListener implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent evt)
        {
            performTwoDToolbarAction(evt);
        }

    }

    /**
     * Removes the toolbar listener and clears the field, so the next full load attaches a new one.
     */
    public void closeSignaled()
    {
        if (twoDToolbar != null)
        {

            twoDToolbar.removePropertyChangeListener(twoDToolbarPropertyListener);
            twoDToolbarPropertyListener = null;

        }
    }

}

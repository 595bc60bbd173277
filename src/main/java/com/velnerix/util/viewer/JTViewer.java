/*
 * Embeds a 3D part viewer in a Swing panel and offers part loading, selection, display, matrix,
 * unit, camera and markup-layer operations, nearly all delegating to one Viewer3D. Construction
 * builds the inner TViewer, which creates the viewer and a set of toolbars chosen by a numeric
 * level. Listeners registered before the viewer reports ready are queued under readyLock;
 * PrimaryViewerReady moves them onto the viewer, restores the camera and starts loading the
 * pending file. Parts are imported under a generated top-level node and an anchor node, with
 * translation entries scaled by an assembly unit factor fixed on the first import. Sub-solid names
 * map to integer ids through a two-way table.
 */
package com.velnerix.util.viewer;

import com.eai.visweb.components.Advanced3D;
import com.eai.visweb.components.AdvancedNav3D;
import com.eai.visweb.components.Alignment3D;
import com.eai.visweb.components.Callouts3D;
import com.eai.visweb.components.Clearance;
import com.eai.visweb.components.ClearanceResultLoadListener;
import com.eai.visweb.components.Compare2D;
import com.eai.visweb.components.Compare3D;
import com.eai.visweb.components.CrossSection3D;
import com.eai.visweb.components.ExportImageListener;
import com.eai.visweb.components.ExportProductViewListener;
import com.eai.visweb.components.FaceNormalListener;
import com.eai.visweb.components.FileLoadEvent;
import com.eai.visweb.components.FileLoadListener;
import com.eai.visweb.components.ImageCapture3D;
import com.eai.visweb.components.JToolbarBase;
import com.eai.visweb.components.Layer3DChangeListener;
import com.eai.visweb.components.Markup2D;
import com.eai.visweb.components.Markup3D;
import com.eai.visweb.components.MaterialEditor;
import com.eai.visweb.components.Measure2D;
import com.eai.visweb.components.Measure3D;
import com.eai.visweb.components.MotionDocMgr;
import com.eai.visweb.components.MouseLButtonDoubleClickListener;
import com.eai.visweb.components.MouseMotionListener;
import com.eai.visweb.components.Outline;
import com.eai.visweb.components.OutlineSavedListener;
import com.eai.visweb.components.PMI3D;
import com.eai.visweb.components.PSMDValue;
import com.eai.visweb.components.PartContextEvent;
import com.eai.visweb.components.PartContextListener;
import com.eai.visweb.components.PartManipulation;
import com.eai.visweb.components.PartObserverListener;
import com.eai.visweb.components.PartsSelectedListener;
import com.eai.visweb.components.PickFeature3D;
import com.eai.visweb.components.PortfolioViewer;
import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.components.TIViewer;
import com.eai.visweb.components.Toolbar2D;
import com.eai.visweb.components.Toolbar3D;
import com.eai.visweb.components.ToolbarMisc;
import com.eai.visweb.components.TreeView2D;
import com.eai.visweb.components.TreeView3D;
import com.eai.visweb.components.TreeViewPMI;
import com.eai.visweb.components.VPCoordinateSystem;
import com.eai.visweb.components.VPXMan;
import com.eai.visweb.components.Viewer2D;
import com.eai.visweb.components.Viewer3D;
import com.eai.visweb.components.Viewer3DExt;
import com.eai.visweb.components.Visibility3D;
import com.eai.visweb.components.VisibilityChangeListener;
import com.eai.visweb.components.WPPPickManager;
import com.eai.visweb.util.DuplicateKeyException;
import com.eai.visweb.util.InvalidFileFormatException;
import com.eai.visweb.util.InvalidFilenameException;
import com.eai.visweb.util.InvalidKeyException;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.WriteTicketInfo;
import com.velnerix.productvision.ProductVisionApplicationPanel;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.Cookie;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Point3d;
import com.velnerix.util.vecmath.Vector3f;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.KeyException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Most methods dereference viewer3d directly, so they assume construction succeeded and
 * closeSignaled has not run. closeSignaled sets viewer3d to null, and only a few methods check for
 * that.
 */
public class JTViewer extends AbstractViewPanel implements PrimaryViewerReadyListener, InterfaceSignalOnClose 
{
    /**
     * Inner panel holding the toolbars, trees and viewer3d. An exception or link error in
     * setComponentInternal sets it to null, after which ready events and showing changes are
     * ignored.
     */
    private TViewer viewer = null;

    //image capture event registration
    private java.util.Vector captureImageEventListeners = null;

    /**
     * Event id of the ActionEvent that fireImageCaptureEvent builds for each image capture
     * listener.
     */
    private static final int IMAGE_CAPTURE_EVENT = 1;

    //accept Alignment3D event registration
    private java.util.Vector acceptAlignment3dEventListeners = null;

    /**
     * Declared id for alignment events; fireAcceptAlignment3dEvent forwards the toolbar's own
     * event rather than building one with this id.
     */
    private static final int ALIGNMENT3D_EVENT = 2;
    /**
     * Format codes passed unchanged to the viewer through captureImage.
     */
    public static final int CAPTURE_BMP_24 = 1;
    public static final int CAPTURE_BMP_8 = 2;
    public static final int CAPTURE_BMP_1 = 3;
    public static final int CAPTURE_JPEG_24 = 4;
    public static final int CAPTURE_PNG_24 = 7;
    public static final int CAPTURE_PNG_8 = 8;
    public static final int CAPTURE_PNG_1 = 9;
    public static final int CAPTURE_TIFF_24 = 12;
    public static final int CAPTURE_TIFF_8 = 13;
    public static final int CAPTURE_TIFF_1 = 14;
    /**
     * Part observer flags are bits that are ORed together. addPartObserverListener and
     * PrimaryViewerReady set the policy to PO_EVENT_ASSM_INSERT | PO_EVENT_MATERIAL_MODIFY, which
     * is 1 | 256 = 257.
     */
    public static final long PO_EVENT_MATERIAL_MODIFY = 256L;
    public static final long PO_EVENT_ASSM_INSERT = 1L;
    public static final long PO_EVENT_NONE = 0L;
    // Toolbar visibility Mask
    public static final int ALL_TOOLBARS_OFF = 0xFFFFFFFF;

    public  static final int VRML_FORMAT = 0;
    public  static final int STL_FORMAT = 1;
    public  static final int STEP_FORMAT = 2;
    public  static final int ROBFACE_FORMAT = 3;

    /**
     * Dataset type name passed to getWriteFileTickets when saveLayerToMarkupDataSet uploads a
     * layer file.
     */
    public static final String DIRECT_MODEL_3D_MARKUP = "DirectModel3DMarkup";
    /**
     * Subtype given to setFiles for the file that v91_saveLayerToMarkupDataSet attaches.
     */
    public static final String SUBTYPE = "Plain";
    /**
     * Extension that modifyFileNameExt puts on layer names to form layer file names.
     */
    public static final String MARKUP3D_FILE_EXT = ".vpl";
    /**
     * Named reference type used to list, fetch, remove and add markup layer files on a dataset.
     */
    public static final String MARKUP3D = "3DMarkup";
    /**
     * Cookie name; TViewer's constructor passes the same literal when it loads the toolbar layout
     * cookie.
     */
    public static final String toolbarCookieFile = "EmbeddedViewer3DToolbar";

    /**
     * Levels accepted by setGrayOutColor; any value other than 1 or 2, including JT_GRAY_DARK,
     * selects dark gray.
     */
    public static final int JT_GRAY_LIGHT = 1;
    public static final int JT_GRAY = 2;
    public static final int JT_GRAY_DARK = 3;

    /**
     * Prefix of the top-level assembly node; constructTopLevel appends 0 to 4, so the first try is
     * dmv_top_level0.
     */
    private static final String TOP_LEVEL = "dmv_top_level";
    /**
     * Prefix for nodes built by constructIntermediateLevel, which appends a running count.
     */
    private static final String INTERMEDIATE_LEVEL = "dmv_intermediate_level";
    /**
     * Fixed name of the anchor node that loadPart imports each part under; replaceAnchoredName
     * also renames markup anchors to it.
     */
    private static final String ABS_OCC_LEVEL = "anchor_group_level";
    /**
     * Name of the anchor node once created; null before that and after unloadAllParts, and
     * loadPart builds the node while it is null.
     */
    private String AbsOccLevelName = null;
    private static final int INTERMEDIATE_ASSEMBLY_SIZE = 500;
    public static final int SEQ_NO_GROUP_SIZE = 19;
    private int importCount = 0;
    /**
     * Name of the top-level node that constructTopLevel managed to create; the anchor node and the
     * metadata hang under it.
     */
    private String topLevelName = null;
    private String intermediateName = null;
    /**
     * Suffix counter for intermediate node names; it only grows until unloadAllParts resets it to
     * 0.
     */
    private int intermediateLevelCount = 0;
    /**
     * True once a non-zero unit factor has gone through setAssemblyUnits; unloadAllParts clears
     * it.
     */
    private boolean isAssemblyUnitsSet = false;
    /**
     * Length factor for the whole assembly: translation entries are divided by it on the way into
     * the viewer and multiplied by it on the way out. 0.0 means not yet chosen.
     */
    private double assemblyUnits = 0.0;
    /**
     * True until the first importPart after construction or unloadAllParts; that first import
     * fixes assemblyUnits and needsXformFix.
     */
    private boolean firstTimeLoad = true;
    /**
     * Lets setViewerUnits pick units once per load cycle; unloadAllParts sets it back to true.
     */
    private boolean firstTimeLoadFile = true;
    /**
     * Set on the first import when the chosen assemblyUnits differ from prefUnits. Later imports
     * and fixXformMatrixIfNeeded then divide translations by prefUnits / assemblyUnits.
     */
    private boolean needsXformFix = false;
    /**
     * Preferred unit factor from setPreferenceUnits; a value of 0.0 makes the first import skip
     * the unit decision.
     */
    private double prefUnits = 1.0;
    /**
     * When true, the first import takes prefUnits as the assembly units and imports the part with
     * translations divided by it.
     */
    private boolean usePrefUnits = false;

    /**
     * Product and configuration values that setMetaDataForClearanceDB writes as metadata on the
     * top-level node.
     */
    private String rootNodeName = null;
    private String revRuleName = null;
    /**
     * Keeps PrimaryViewerReady from writing the metadata twice; unloadAllParts clears it so the
     * next load writes it again.
     */
    private boolean isMetaDataSetforCLDB = false;

    //toolbars
    private JTViewerToolBar jtViewerTB = null;

    //tree

    private TreeView3D treeView3d = null;
    /**
     * PMI tree, built only when the tree panel is requested and the toolbar level is at least 2,
     * so the code checks it for null.
     */
    private TreeViewPMI pmiTree = null;

    //toolbars

    protected Viewer3D viewer3d = null;

    /**
     * Created only at toolbar level 4 or above; its listener methods queue while it is absent.
     */
    private Outline outline = null;

    private com.eai.visweb.components.CrossSection3D cs3d = null;

    private com.eai.visweb.components.PMI3D pmi3d = null;

    private com.eai.visweb.components.AdvancedNav3D advNav3d = null;

    private com.eai.visweb.components.Visibility3D visibility3d = null;

    private com.eai.visweb.components.Toolbar3D toolbar3d = null;

    private com.eai.visweb.components.Viewer3DExt viewer3dExt = null;

    private com.eai.visweb.components.Measure3D measure3d = null;

    private com.eai.visweb.components.PickFeature3D pickFeature3d = null;

    private com.eai.visweb.components.PartManipulation partManipulation = null;

    private com.eai.visweb.components.Markup3D markup3d = null;

    private MaterialEditor materialEditor = null;

    private Advanced3D advanced3d = null;

    private com.eai.visweb.components.VPCoordinateSystem vpCoordinateSystem = null;

    private WPPPickManager wppPickManager = null;

    private VPXMan vpxman3d = null;

    private Clearance clearance = null;

    private ToolbarMisc toolbarMisc = null;

    private Alignment3D alignment3d = null;

    private com.eai.visweb.components.PickFeature3D pickFeature3D = null;

    private com.eai.visweb.components.Callouts3D callouts3d = null;

    /**
     * Flag value handed to WriteTicketInfo when saveLayerToMarkupDataSet uploads a layer file.
     */
    private static final int SS_BINARY = 8192;

    /**
     * One dispatcher shared by the toolbars; removeEventListeners must detach this same instance
     * from each of them.
     */
    private SymAction lSymAction;

    private boolean treeVisible = true;
    /**
     * Toolbar level. ALL_TOOLBARS_OFF is -1 as an int, so every level test in TViewer fails and no
     * optional toolbar is built. The tests are lower bounds at 1, 2, 4 and 8, so a level of 3
     * builds the same set as 2.
     */
    private int toolVisible = ALL_TOOLBARS_OFF;
    /**
     * False only through the one-argument constructor, which makes TViewer ask the session for the
     * module level.
     */
    private boolean isLicenseSet = false;
    private boolean imageCapVisible = true;
    private boolean isMKVisible = false;
    /**
     * Set at the end of TViewer's constructor; it stays false when native linking fails there.
     */
    private boolean constructedOK = false;
    /**
     * Pending listener lists. While ready is false the add methods store listeners here, and
     * PrimaryViewerReady moves them onto viewer3d and clears the lists, all under readyLock.
     */
    private Vector partSelListeners = new Vector();
    private Vector mouseDblClkListeners = new Vector();
    /**
     * Right click listeners stay in this list for the life of the panel; PartContextForwarder
     * reads it to deliver events, so PrimaryViewerReady does not drain it.
     */
    private Vector mouseRightClkListeners = new Vector();
    private Vector mouseMotionListeners = new Vector();
    private Vector visibilityChangeListeners = new Vector();
    private Vector clearanceResultLoadListeners = new Vector();
    private Vector exportImageListeners = new Vector();
    private Vector outlineSavedListeners = new Vector();
    private Vector faceNormalListeners = new Vector();
    private Vector partObserverListeners = new Vector();
    private Vector exportProductViewListeners = new Vector();
    private Vector layer3DChangeListeners = new Vector();

    /**
     * Menu modes remembered before ready and applied in PrimaryViewerReady; loadPart also
     * reapplies viewerContextMenuEnabled when the viewer reports a different mode.
     */
    private boolean contextMenuEnabled = true;
    private boolean viewerContextMenuEnabled = true;
    /**
     * Monitor guarding ready and the pending listener lists; waitUntilReady waits on it and
     * PrimaryViewerReady calls notifyAll on it.
     */
    private Object readyLock = new Object();

    private boolean ready = false;
    /**
     * Camera captured before a file switch; PrimaryViewerReady restores it only if
     * isCameraPositionValid accepts it.
     */
    private CameraPosition cmrPosition = null;
    /**
     * Set by getViewerCameraPosition when asked to update it; a failed camera read leaves it
     * false, which blocks the restore.
     */
    private boolean isValidCameraPosition = false;
    /**
     * Counts ready events since the last file switch; the camera is restored on the second one.
     */
    private int resetCameraPositionCnt = 0;
    private boolean saveCameraPostionEnabled = false;
    /**
     * Two-way table between sub-solid names and integer ids, filled by callers through put.
     */
    private NameIdMap niMap = null;
    /**
     * True after constructTopLevel succeeds; unloadAllParts clears it so the next load builds a
     * fresh node.
     */
    private boolean isTopLevelCreated = false;
    /**
     * True when the viewer reports non-zero model units after setAssemblyUnits; importFile sets
     * units only while this is false.
     */
    private boolean isViewerUnitSet = false;
    /**
     * Callback fired at the end of PrimaryViewerReady, after the pending file load has been
     * started.
     */
    private JTViewerReadyInterface listenerViewerReady;
    
    protected Cookie toolbarCookie = null;
    /**
     * Layout of the toolbar panel, created first in TViewer's constructor; closeSignaled calls
     * interceptSaveCookie on it.
     */
    protected ToolbarDockLayout toolbarLayout = null;

    /**
     * The motion toolbar and its two buttons exist only at toolbar level 4 or above; the motion
     * methods use them without null checks.
     */
    private JToolbarBase motionTB = null;
    private Vector motionLoadListeners = null;
    private toolBtnAction motionActionListener;
    private JButton motionLoadBnt = null;
    private JToggleButton motionVTRBnt = null;
    private boolean isMotionEnabled = false;
    private boolean isTreePanelHidden = false;

    PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    static float[] identity = {1.f, 0.f, 0.f, 0.f,
                               0.f, 1.f, 0.f, 0.f,
                               0.f, 0.f, 1.f, 0.f, 
                               0.f, 0.f, 0.f, 1.f	};    

    /**
     * True between startGroup and endGroup; checkForDraw then draws periodically instead of
     * relying on automatic drawing.
     */
    private boolean inGroup = false;
    
    /**
     * Draw policy saved by startGroup and put back by endGroup and around each periodic draw.
     */
    private int oldAutoDrawPolicy;

    /**
     * Time of the last periodic draw inside a group, in ms.
     */
    private long lastDrawTime;
    /**
     * First gap between periodic draws in a group, read from the registry with 3000 ms as the
     * default.
     */
    private long initialDrawInterval;
    /**
     * Wait in ms after saving a layer or creating a geometry asset, from the registry with 500 as
     * the default; saveLayer waits five times this on non-Windows systems.
     */
    private long delayMarkupLayerTime;

    /**
     * Current minimum gap in ms between periodic draws; it grows to match slow draws.
     */
    private long drawInterval;
    /**
     * Set by any change inside a group; endGroup draws once at the end only when it is true.
     */
    private boolean anythingToDraw;
    /**
     * Set after a periodic draw on non-Windows systems; the next importPart or setSelectedPart
     * times itself and raises drawInterval to twice that time if larger.
     */
    private boolean drawRequested;   
    
    private static boolean unix;
    
    static {
        String osName = System.getProperty("os.name");
        // A missing os.name gives false; any name not containing Windows counts as unix, which
        // lengthens saveLayer's wait, enables draw timing and disables the geometry asset methods.
        unix = osName != null && osName.indexOf("Windows") < 0;
    }
    
    /**
     * Single listener registered with viewer3d that hands part context events to every entry of
     * mouseRightClkListeners; created on first need.
     */
    private PartContextListener partContextForwarder;
    
    /**
     * Tracks whether the forwarder is on viewer3d. The hierarchy handler removes it and clears
     * this when the panel hides, so the next ready event can add it again.
     */
    private boolean partContextForwarderAdded = false;
    
    /**
     * Current auto-draw state. It starts true, so the first call of setAutoDraw that changes it
     * turns drawing off and records the policy before any restore.
     */
    private boolean autoDraw = true;
    private int autoDrawPolicy;    
    
    /**
     * Whether this panel is counted as visible in HeavyViewerManager; updateVisibility changes the
     * count only when this flips.
     */
    private boolean visibility = false;
    
    /**
     * Constructs a JTViewer without the tree panel.
     * @param applicationPanel the corresponding ViewerPanel
     */
    public JTViewer(ViewerPanel applicationPanel)
    {
        // The toolbar level stays ALL_TOOLBARS_OFF and isLicenseSet stays false, so TViewer asks
        // the session for the module level when the panel is an IMANViewerPanel.
        super(applicationPanel);
        imageCapVisible = true;
        // TViewer reads imageCapVisible and the other settings while it is built, so they are
        // assigned before this line.
        viewer = new TViewer(false);

        captureImageEventListeners = new java.util.Vector();

        acceptAlignment3dEventListeners = new java.util.Vector();

        setLayout(new BorderLayout());
        add("Center", viewer);

        // Registry values in ms, with 3000 and 500 used when the keys are absent.
        initialDrawInterval = Registry.getRegistry(this).getInt("initialDrawInterval", 3000);
        delayMarkupLayerTime = Registry.getRegistry(this).getInt("initialMKLayerTime", 500);
        firstTimeLoad = true;
        firstTimeLoadFile = true;
        needsXformFix = false;
        niMap = new NameIdMap();
    }

    /**
     * Constructs a JTViewer.
     * @param applicationPanel the corresponding ViewerPanel
     * @param toolbarVisible the toolbar level, see the six argument constructor
     * @param imageCaptureVisible defines whether the ImageCapture toolbar will be built in the JTViewer.
     */
    public JTViewer(ViewerPanel applicationPanel,int toolbarVisible,boolean imageCaptureVisible )
    {
        this(applicationPanel,toolbarVisible,imageCaptureVisible,false, false, null);

    }

    /**
     * Constructs a JTViewer.
     * @param applicationPanel the corresponding ViewerPanel
     * @param toolbarVisible the toolbar level; higher levels build more toolbars:
     * ALL_TOOLBARS_OFF = -1 : no toolbars built,
     * 1 : view3DTB,
     * 2 : createMarkup3DTB, viewExtension3DTB, advancedView3DTB, markup3DTB, pmi3DTB, measure3DTB,
     *     pickFeature3DTB, navigation3DTB, printTB,
     * 4 : crossSection3DTB, partManipulationTB, alignment3DTB, Callout3DTB, motion3DTB,
     * 8 : visibility3DTB, clearance3DTB
     * @param imageCaptureVisible defines whether the ImageCapture toolbar will be built in the JTViewer.
     * @param treePanelVisible defines the visiblity of the markup and PMI trees
     * @param markUpVisible defines whether markup layers are enabled by default in the viewer
     * @param markupSet the markup dataset
     */
    public JTViewer(ViewerPanel applicationPanel,int toolbarVisible,boolean imageCaptureVisible ,
        boolean treePanelVisible, boolean markUpVisible, IMANComponentDataset markupSet)
    {
        super(applicationPanel);
        // TViewer's constructor reads these fields, so they are set before it runs; isLicenseSet
        // true keeps TViewer from querying the session.
        toolVisible = toolbarVisible;
        isMKVisible = markUpVisible;
        isLicenseSet = true;
        imageCapVisible = imageCaptureVisible;
        viewer = new TViewer(treePanelVisible);

        captureImageEventListeners = new java.util.Vector();

        acceptAlignment3dEventListeners = new java.util.Vector();

        setLayout(new BorderLayout());
        add("Center", viewer);

        initialDrawInterval = Registry.getRegistry(this).getInt("initialDrawInterval", 3000);
        delayMarkupLayerTime = Registry.getRegistry(this).getInt("initialMKLayerTime", 500);
        firstTimeLoad = true;
        firstTimeLoadFile = true;
        needsXformFix = false;
        niMap = new NameIdMap();
    }

    /**
     * Constructs a JTViewer.
     */
    public JTViewer()
    {
        this(new ViewerPanel());
    }

    /**
     * A zero factor is ignored. Otherwise the viewer's document units are unlocked and locked to
     * the code from getUnitFromFactor, so 0.001 locks code 1 and an unmapped factor locks 0.
     * isViewerUnitSet then records whether the viewer reports non-zero model units.
     */
    public void setAssemblyUnits(double assyUnits)
    {
        if(assyUnits == 0.0)
            return;

        assemblyUnits = assyUnits;
        isAssemblyUnitsSet = true;
        viewer3d.unlockDocUnits();
        int unit = getUnitFromFactor(assyUnits);
        viewer3d.lockDocUnits(unit);
        isViewerUnitSet = viewer3d.getModelUnits() != 0;
    }

    public void setJTViewerReadyInterface(JTViewerReadyInterface viewerReadyListener)
    {
        this.listenerViewerReady = viewerReadyListener;

    }

    /**
     * Only stores the value; it takes effect at the next first import or setViewerUnits call.
     */
    public void setPreferenceUnits(double preferenceUnits)
    {
        prefUnits = preferenceUnits;
    }

    public boolean isAssyUnitsSet()
    {
        return isAssemblyUnitsSet;
    }

    public double getAssemblyUnits()
    {
        return assemblyUnits;
    }

    /**
     * Stores the product and configuration names; if the viewer is ready they are written now,
     * otherwise PrimaryViewerReady writes them.
     */
    public void setNodeNameAndRevRule(String string, String string1)
    {
        rootNodeName = string;
        revRuleName = string1;
        synchronized(readyLock)
        {
            if(ready)
                setMetaDataForClearanceDB();
        }

    }

   /**
    * Creates the top-level node if none exists, attaches Product and Configuration strings to it,
    * and marks the metadata as written.
    */
   private void setMetaDataForClearanceDB()
   {
        constructTopLevel();
         addMetaData(topLevelName, "Product", rootNodeName);
         addMetaData(topLevelName, "Configuration", revRuleName);
         isMetaDataSetforCLDB = true;
   }

    /**
     * Draws a colored polyline through points given in global coordinates.
     * @return long cookie for the corresponding JTShape
     */
    public long drawPolyLine(float[] pointsInGlobal, Color color, float width, float transparency)
    {
        // The point count comes from the flat array at three floats per point: 12 floats give 4
        // points, and a length that is not a multiple of 3 drops the remainder.
        return viewer3d.drawPolyline ( pointsInGlobal.length / 3, pointsInGlobal, color, width, transparency);
    }
    
    public long drawPolylineAsJTPart( int no_of_points, float[] pointsInGlobal, Color color, float width, float transparency, String strName )
    {
        // Unlike drawPolyLine, the caller gives the point count and a name for the shape.
        return viewer3d.drawPolyline ( no_of_points, pointsInGlobal, color, width, transparency, strName );
    }

    /**
     * Removes colored polyline.
     * @param shapeId shapeID corresponding to polyline to remove.
     */
    public void removePolyLine(long shapeId)
    {
    	viewer3d.removeJtShape( shapeId);
    }

    /**
     * motionTB exists only at toolbar level 4 or above and is cast to MotionDocMgr here and in the
     * other motion methods.
     */
    public void showMotionToolbar()
  	{
      ((MotionDocMgr)motionTB).showVTRButtons ();
	}

  	public void hideMotionToolbar()
	{
      ((MotionDocMgr)motionTB).hideVTRButtons ();
	}
  	
  	/**
  	 * The file is loaded only if the viewer is ready; otherwise the call is dropped, not queued.
  	 */
  	public void loadMotionFile ( String fileName ) 
  	{  	  	 
    	 synchronized(readyLock)
    	 {
    		 if ( ready ) 
    		 {
    			 ((MotionDocMgr)motionTB).loadMotionFile ( fileName );
    		 }
    	 }
  	 }
  	
  	public void unloadMotionFile ( String fileName ) {
  		((MotionDocMgr)motionTB).unloadMotionFile ( fileName );
  	}

    public void getViewerBBox( float[] llPt , float[] urPt ) {
    	viewer3d.getViewerBBox( llPt, urPt);    	
    } 	    

    /**
     * Will perform a Fit All view operation on the current viewer.
     */
    public void fitAll() {
        viewer3d.fitAll();
    }
    
    /**
     * Removes JTShape.
     * @param shapeId shapeID corresponding to shape to remove.
     */
    public void removeShape(long shapeId) {
        viewer3d.removeJtShape( shapeId);        
    }    
           
    
    public void setFocus() {
        viewer3d.setFocus();    
    }
    
   /**
     * Adds a metadata attached to a part or assembly node, identified by
     * <code>partName</code>.
     *
     * @param partName The name of the part or assembly node.
     *
     * @param key The identifier of the metadata.
     *
     * @param stringVal The String value to be attached.
     *
     */
    public void addMetaData(String partName, String key, String stringVal)
    {
        // The string is wrapped in a PSMDValue with valueType 4, and the part key is looked up by
        // name before the metadata is added.
        PSMDValue value = new PSMDValue();
        value.valueType = 4;
        value.stringVal = stringVal;
        int partKey = viewer3d.findPart( partName);
        viewer3d.addMetaData( partKey, key, value, 0);
    }

    /**
     * Shows the given file in the viewer.
     * @param component the file to display, a java.io.File
     */
    public void setComponent(Object component) {
                
         try {
            // Any exception from running setComponentInternal is ignored, so a failure shows only
            // as viewer being set to null inside it.
            Utilities.invokeNow(new Runnable() {
                public void run() {
                    setComponentInternal( component );
                }
            });
        } catch ( Exception exp ) { 
            
        }
    }

    /**
     * Busy flag shared by file switching and layer operations. It is set by setComponentInternal
     * and the layer methods. It is cleared by SymFileLoad, by setFile when the load cannot start,
     * by PrimaryViewerReady when no new file is needed, when the panel stops showing, and at the
     * end of each layer operation.
     */
    private volatile boolean m_setComponentInProgress = false;
    private String m_pathName = null;

    /**
     * Prepares a file switch: saves the camera, waits out any running switch or layer operation,
     * marks the panel busy, records the path, empties the scene and asks for the ready event.
     * PrimaryViewerReady then loads the path through setFile.
     */
    private void setComponentInternal(Object component) {
        try {
            // The camera read also sets isValidCameraPosition, and only a successful read enables
            // restoring the camera after the switch.
            isValidCameraPosition = false;
            cmrPosition = getViewerCameraPosition( true );
            saveCameraPostionEnabled = isValidCameraPosition;
            // The counter restarts so the camera is restored on the second ready event of this
            // switch.
            resetCameraPositionCnt = 0;            

            // component must be a java.io.File. Anything else throws ClassCastException, and the catch
            // below sets viewer to null.
            File file = (File) component;                              
            try {
                // Polls every 25 ms with no limit until the flag is clear; an interrupt ends the
                // wait early and the switch proceeds.
                while (m_setComponentInProgress) {
                    Thread.sleep(25);
                }
            } catch (Exception exp) {
                // Don't care
            }
            // Until SymFileLoad, setFile's error path or PrimaryViewerReady clears it, other
            // switches and layer operations wait.
            m_setComponentInProgress = true;
            m_pathName = file.getPath();
            // Resets node names, unit state and metadata state and empties the viewer before the
            // next file.
            unloadAllParts();
            // PrimaryViewerReady removes this registration as its first step, so it fires once per
            // registration.
            viewer3d.addPrimaryViewerReadyListener( this );
            setTreeVisible(true);    
        } catch (Exception ex) {
            // A failure, including a component that is not a File, leaves viewer null, after which
            // ready events and showing changes are ignored.
            viewer = null;
        } catch (UnsatisfiedLinkError ule) {
            viewer = null;
        }
    }

    /**
     * Element-wise widening copy; the input array is not changed.
     */
    public static double[] toDoubleArray(float[] floatArray)
    {
        double[] doubleArray = new double[floatArray.length];
        for(int i = 0; i < floatArray.length; i++)
            doubleArray[i] = floatArray[i];

        return doubleArray;
    }

    /**
     * Element-wise narrowing copy; digits beyond float precision are lost and values beyond float
     * range become infinity.
     */
    public static float[] toFloatArray(double[] doubleArray)
    {
        float[] floatArray = new float[doubleArray.length];
        for(int i = 0; i < doubleArray.length; i++)
            floatArray[i] = (float) doubleArray[i];

        return floatArray;
    }
            
    
    /**
     * Imports one part and places it, fixing the assembly unit factor on the first import.
     * Duplicate keys are ignored, other key errors are posted or printed, and any other exception
     * reaches the caller.
     */
    private void importPart(String partName,
                                 String fileName,
                                 String groupName,
                                 double[] matrix)
            throws InvalidFileFormatException,
                   FileNotFoundException, Exception
    {
        try
        {
            if ( Debug.isOn("JTViewer") )
                Debug.println("JTViewer: import: " +partName+ " " + fileName +
                    " under: " + groupName);

        // Timing is taken only after a periodic draw asked for it, see checkForDraw.
        long startTime=0;
        if (drawRequested) {
          startTime = System.currentTimeMillis();
        }
        
            // Works on a float copy, so the caller's matrix is untouched on this path; only the
            // setStandardMatrix path below edits it.
            float[] localMatrix = toFloatArray(matrix);

            // Later imports divide the translation entries 12 to 14 by prefUnits when
            // needsXformFix is set, else by assemblyUnits. With the fix and prefUnits 1.0 a
            // translation of 500 stays 500; without it and assemblyUnits 0.001 it becomes 500000.
            if(!firstTimeLoad) {
                double units;
                if(needsXformFix)
                    units = prefUnits;             
                else
                    units = assemblyUnits;
          
                localMatrix[12] /= units;
                localMatrix[13] /= units;
                localMatrix[14] /= units;
            }
            
            double partUnits = 0.0;
            // On the first import with usePrefUnits the part is imported once, further down, with
            // translations divided by prefUnits.
            if(!(firstTimeLoad && usePrefUnits))
            {
              // When units were set before the first import, its translation is divided by them
              // too.
              if(firstTimeLoad && isAssemblyUnitsSet)
               {
                   localMatrix[12] /= assemblyUnits;
                   localMatrix[13] /= assemblyUnits;
                   localMatrix[14] /= assemblyUnits;
               }
              
              viewer3d.importPartSetParentSetMatrix(partName, fileName, groupName, localMatrix);
              // The part's unit code is read back after the import and mapped to a factor by
              // getPartUnits.
              partUnits = getPartUnits(partName);
            }

           // First import only: choose assemblyUnits. With prefUnits 1.0, usePrefUnits false and a
           // part of factor 0.001, assemblyUnits becomes 0.001, the document units are locked, and
           // needsXformFix becomes true since 0.001 differs from 1.0.
           if(firstTimeLoad)
            {
               // A prefUnits of 0.0 or units set beforehand skip the choice and leave
               // needsXformFix false.
               if(prefUnits == 0.0 || isAssemblyUnitsSet)
               {
                   needsXformFix = false;
               }
               else
               {
                   if(!isAssemblyUnitsSet)
                   {
                       if(usePrefUnits)
                           assemblyUnits = prefUnits;
                       else
                           assemblyUnits = partUnits;
                           
                       setAssemblyUnits(assemblyUnits);     
                       
                       if(assemblyUnits != prefUnits) {
                            needsXformFix = true;
                       }
                       else
                            needsXformFix = false;

                   }
               }
               if(usePrefUnits)
               {
                      localMatrix[12] /= prefUnits;
                      localMatrix[13] /= prefUnits;
                      localMatrix[14] /= prefUnits;
                      viewer3d.importPartSetParentSetMatrix(partName, fileName, groupName, localMatrix);
                      partUnits = getPartUnits(partName);
               }
               // Cleared only here and reset by unloadAllParts, so the choice above runs once per
               // load cycle.
               firstTimeLoad = false;
            }

            // A part whose units differ from the assembly is placed again from the caller's
            // matrix. With the fix, prefUnits 1.0 and assemblyUnits 0.001, a translation of 500 is
            // divided by 1000 to 0.5, and setStandardMatrix divides by 0.001 back to 500 while
            // scaling by partUnits / assemblyUnits.
            if(partUnits != assemblyUnits)
            {
                if(needsXformFix)
                {
                     matrix[12] /= prefUnits / assemblyUnits;
                     matrix[13] /= prefUnits / assemblyUnits;
                     matrix[14] /= prefUnits / assemblyUnits;
                }
                setStandardMatrix(partName, matrix);
            }

        // After a requested measurement drawInterval becomes at least twice this call's time; 2500
        // ms against an interval of 4000 raises it to 5000.
        if (drawRequested) {
          drawRequested = false;
          long drawTime = System.currentTimeMillis()-startTime;
          if (2*drawTime > drawInterval) drawInterval = 2*drawTime;
        }
        
            // The part is shown explicitly after placement, then checkForDraw may draw
            // periodically inside a group.
            viewer3d.setVisible(partName, true);
        checkForDraw();
       }
       catch (DuplicateKeyException dke) {
       }
       catch (KeyException e) {
         MessageBox.post(e);
       }
       catch(com.eai.visweb.util.InvalidKeyException e)
       {
         System.out.println(fileName +
                            " :: com.eai.visweb.util.InvalidKeyException in JTViewer.loadPart()");
         System.out.println("EAI Exception " + e.getMessage());
        }
    }
    
    /**
     * Starts a batch of changes: automatic drawing and input are turned off, and periodic drawing
     * is timed from now with initialDrawInterval. Calls pair with endGroup; a nested start prints
     * a stack trace but continues.
     */
    public void startGroup() {
      if (inGroup)
        (new Exception("Starting group when already in group")).printStackTrace();
      inGroup = true;
      oldAutoDrawPolicy = viewer3d.getAutoDrawPolicy();
      viewer3d.setAutoDrawPolicy(0); // automatic drawing off
      viewer3d.setEnabled(false);
      viewer3d.setDelayedLoading(false);
      lastDrawTime = System.currentTimeMillis();
      drawInterval = initialDrawInterval;
      anythingToDraw = false;
      drawRequested = false;
    }
    
    /**
     * Restores the saved draw policy, re-enables input, and draws once if anything changed during
     * the group.
     */
    public void endGroup() {
      inGroup = false;
      viewer3d.setAutoDrawPolicy(oldAutoDrawPolicy);
      viewer3d.setEnabled(true);
      if (anythingToDraw) {
        viewer3d.draw(true);
      }      
    }
    
    /**
     * Marks that something changed and, inside a group, draws when more than drawInterval ms have
     * passed since the last draw. The interval grows to the draw's own time: at 3000, a draw
     * taking 4000 ms raises it to 4000. Outside a group it leaves drawing to the viewer's policy.
     */
    private void checkForDraw() {
        anythingToDraw = true;
        if (inGroup) {
          long now = System.currentTimeMillis();
          if (now-lastDrawTime > drawInterval) {
            if (Debug.isOn("JTViewer"))
              Debug.println("JTViewer: doing a draw...");
                // Automatic drawing is re-enabled only for this draw and turned off again right
                // after it.
                viewer3d.setAutoDrawPolicy(oldAutoDrawPolicy);
                viewer3d.draw(true);
                // On non-Windows systems the next import or selection measures its own time, see
                // importPart.
                if ( unix ) {
                    drawRequested = true;
                }
                viewer3d.setAutoDrawPolicy(0); // automatic drawing off
         lastDrawTime = System.currentTimeMillis();
                if (lastDrawTime-now > drawInterval)
                  drawInterval = lastDrawTime-now;
          }
        }
    }

    
    /**
     * Load a file to the Viewer
     *
     * @param partName The name of the part to be used to in the tree assembly.
     *
     * @param fileName The path name of the part to be loaded.
     *
     * @param parentName Not used; parts are placed under the anchor group node.
     *
     * @param matrix The matrix to apply to the part.
     *
     * @param attributes Not used.
     *
     * @exception InvalidFileFormatException
     * @exception FileNotFoundException
     */
    public void loadPart(String partName,
                                 String fileName,
                                 double[] matrix,
                                 String parentName,
                                 String[] attributes,
                                 boolean visib)
            throws InvalidFileFormatException, FileNotFoundException,
            Exception
    {
       // A null transform makes the call a no-op, logged only when debugging.
       if ( matrix == null )
       {
          if ( Debug.isOn( "JTViewer" ) )
             Debug.println( "JTViewer: ignoring import with null transform!" );
          return;
       }
       // Blocks until PrimaryViewerReady has run.
       waitUntilReady();
       // If node creation fails the flags stay unset and the part is not loaded, without an error
       // to the caller.
       if(!isTopLevelCreated)
       {    constructTopLevel();
             if(!isTopLevelCreated)
                   return;
       }
       if(AbsOccLevelName == null )
       {          
          constructAbsoluteOccuranceLevel();
                if(AbsOccLevelName == null)
             return;          
       }
        // Reapplies the remembered viewer context menu mode when the viewer reports a different
        // one.
        if(isViewerContextMenuEnabled() != viewerContextMenuEnabled)
        {
              setViewerContextMenuEnable(viewerContextMenuEnabled);
        }
        // parentName and attributes play no part; each part goes under the anchor node.
        importPart( partName, fileName, AbsOccLevelName, matrix );
    }
    
        
    /**
     * Creates the anchor node under the top-level node; on failure the error is posted and the
     * name reset to null, so the next loadPart tries again.
     */
    private void constructAbsoluteOccuranceLevel()
    {
        this.AbsOccLevelName = ABS_OCC_LEVEL;
        try
        {
            if ( Debug.isOn( "JTViewer" ) )
                Debug.println( "JTViewer: construct intermediate node: " + AbsOccLevelName );
            viewer3d.createAssemblyNode( AbsOccLevelName );
            viewer3d.setParent( AbsOccLevelName, this.topLevelName );
        }
        catch ( java.lang.Exception e )
        {
            MessageBox.post( e );
            AbsOccLevelName = null;
        }
     
    }
    
    /**
     * Tries up to five top-level names, dmv_top_level0 to dmv_top_level4, stopping at the first
     * the viewer accepts. Key errors are posted on each failed try, other errors only on the last.
     * Units set earlier are applied again afterwards. Does nothing when a node already exists.
     */
    private void constructTopLevel()
   {
        int cnt = 0;
        while ( cnt < 5 && !isTopLevelCreated )
        {
            String tmpTopLevelName = new String( TOP_LEVEL + cnt ); // try something...
            try
            {
              viewer3d.createAssemblyNode( tmpTopLevelName );
              this.topLevelName = tmpTopLevelName;
              isTopLevelCreated = true;
              if ( isAssemblyUnitsSet )
                  setAssemblyUnits( this.assemblyUnits );
            }
            catch(DuplicateKeyException e)
            {
               MessageBox.post(e);
            }               
            catch( KeyException e )
            {
               MessageBox.post(e);
            }
            catch (Exception e)
            {
            	if (cnt == 4) 
            		MessageBox.post(e);
            }
            cnt++;
        }
       
   }
    
    
    /**
     * Creates a numbered intermediate node under the top-level node; the count rises on each call,
     * even when creation fails, so a name is not reused within a load cycle.
     */
    private void constructIntermediateLevel()
    {
        
        this.intermediateName = new String( INTERMEDIATE_LEVEL + this.intermediateLevelCount );
        intermediateLevelCount++;

        try
        {
            if ( Debug.isOn( "JTViewer" ) )
                Debug.println( "JTViewer: construct intermediate node: " + intermediateName );
            viewer3d.createAssemblyNode( intermediateName );
            viewer3d.setParent( intermediateName, this.topLevelName );
        }
        catch ( java.lang.Exception e )
        {
            MessageBox.post( e );
            intermediateName = null;
        }
    }
            
    /**
     * Sub-solid names are resolved through the id table, other names are deleted by name; errors
     * are printed and the redraw check runs either way.
     */
    public void unloadPart(String name)
    {
        try
        {
                if(isSubSolidPartName( name ))
                {
                int subsolidIdToUnloadKey = getSubSolidId( name );
                viewer3d.deletePart(subsolidIdToUnloadKey);
                }
                else
                {
                    viewer3d.deletePart(name);
                }
         }
        catch(Exception e)
        {
           e.printStackTrace();
        }
      checkForDraw();
    }
    
    /**
     * Deletes by the key findPart returns for the name; errors are printed and the redraw check
     * still runs.
     */
    public void unloadRoute(String name)
    {
        try
        {
            int currentPartID = viewer3d.findPart(name);
            viewer3d.deletePart(currentPartID);
            }
        catch(Exception e)
        {
           e.printStackTrace ();
        }
      checkForDraw();
    }
    
       
    /**
     * An existing node is accepted silently; other errors show a modal message box.
     */
    public void createAssemblyNode(String assemblyNodeName)
    {
      try
        {
          viewer3d.createAssemblyNode(assemblyNodeName);
      }
      catch( DuplicateKeyException dke ) {
      }
      catch(Exception e)
        {
          MessageBox errorMessage = new MessageBox(e);
          errorMessage.setModal(true);
          errorMessage.setVisible(true);
      }
    }
    
    /**
     * Adds a selection listener to the object to be listening on.
     * @param psl The selection listener.
     */
    public void addPartSelectionListener(PartsSelectedListener psl)
    {
        // Pattern shared by the listener add methods: under readyLock, register with the viewer
        // when ready, otherwise queue for PrimaryViewerReady.
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addPartsSelectedListener(psl);
            else
                partSelListeners.add(psl);
        }
    }
    public void addAcceptAlignmentListener(SymAction psl)
    {
       if(Debug.isOn("JTViewer"))
                 System.out.println("AddAcceptAlignmentListener");
    }
    
    /**
     * Adds a Visibility Change listener to the Viewer
     */
    public void addVisibilityChangeListener(VisibilityChangeListener vcl)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addVisibilityChangeListener(vcl);
            else
                visibilityChangeListeners.add(vcl);
        }
    }

    /**
     * Adds a Clearance Result Load listener to the Viewer
     */
    public void addClearanceResultLoadListener(ClearanceResultLoadListener crll)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addClearanceResultLoadListener(crll);
            else
                clearanceResultLoadListeners.add(crll);
        }
    }

    /**
     * Removes a selection listener from the object to be listening on.
     * @param psl The selection listener.
     */
    public void removePartSelectionListener(PartsSelectedListener psl)
    {
        // Removal mirrors add: before ready the listener leaves the pending list, after ready it
        // is removed from the viewer.
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.removePartsSelectedListener(psl);
            else
                partSelListeners.remove(psl);
        }
    }

    /**
     * Removes a Visibility Change listener from the Viewer
     */
    public void removeVisibilityChangeListener(VisibilityChangeListener vcl)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.removeVisibilityChangeListener(vcl);
            else
                visibilityChangeListeners.remove(vcl);
        }
    }

    /**
     * Removes a Clearance Result Load listener from the Viewer
     */
    public void removeClearanceResultLoadListener(ClearanceResultLoadListener crll)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.removeClearanceResultLoadListener(crll);
            else
                clearanceResultLoadListeners.remove(crll);
        }
    }

    /**
     * Adds a mouse double click L Button listener to the Viewer
     */
    public void addMouseLButtonDoubleClickListener(MouseLButtonDoubleClickListener clickListener)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addMouseLButtonDoubleClickListener(clickListener);
            else
                mouseDblClkListeners.add(clickListener);
        }

    }

    /**
     * Removes a mouse double click L Button listener from the Viewer
     */
    public void removeMouseLButtonDoubleClickListener(MouseLButtonDoubleClickListener clickListener)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.removeMouseLButtonDoubleClickListener(clickListener);
            else
                mouseDblClkListeners.remove(clickListener);
        }
    }
    
    /**
     * Adds a mouse Right Click listener to the Viewer
     */
    public void addMouseRightClickListener(PartContextListener mouseRightClkListener)
    {
        synchronized(readyLock)
        {
        	// Before the viewer is ready the forwarder is registered in PrimaryViewerReady
            if(ready)
            	addPartContextForwarder();
            // The listener is kept in this list in both states; the viewer holds at most the one
            // forwarder, which reads this list.
            mouseRightClkListeners.add(mouseRightClkListener);
        }
    }
    
    /**
     * Creates the forwarder once and adds it to viewer3d if it is not already there; both callers
     * hold readyLock.
     */
    private void addPartContextForwarder() {
    	if ( partContextForwarder == null ) {
    		partContextForwarder = new PartContextForwarder();
    	}
        // register the forwarder with viewer3d only once
        if ( !partContextForwarderAdded ) { 
        	viewer3d.addPartContextListener(partContextForwarder);
        	partContextForwarderAdded = true;
        }
    }

    /**
     * Removes a mouse Right Click listener from the Viewer
     */
    public void removeMouseRightClickListener(PartContextListener mouseRightClkListener)
    {
        // Dropping the listener from the list stops the forwarder from delivering to it.
        synchronized(readyLock)
        {            
            if(ready)
                viewer3d.removePartContextListener(mouseRightClkListener);
            mouseRightClkListeners.remove(mouseRightClkListener);
        }
    }

    /**
     * Adds a mouse motion listener to the Viewer
     */
    public void addMouseMotionListener(MouseMotionListener mouseMotionListener)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addMouseMotionListener(mouseMotionListener);
            else
                mouseMotionListeners.add(mouseMotionListener);
        }
    }

    /**
     * Removes a mouse motion listener from the Viewer
     */
    public void removeMouseMotionListener(MouseMotionListener mouseMotionListener)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.removeMouseMotionListener(mouseMotionListener);
            else
                mouseMotionListeners.remove(mouseMotionListener);
        }
    }

    /**
     * Sets the color of the indicated part in the viewer
     */
    public void setColor(String subSolidIdToUnloadKey, java.awt.Color newcolor)
    {

        // Null keys are rejected. Names that qualify as sub-solid names go through the id table,
        // so an unmapped one yields -1; other names go to the viewer by name.
        if ( subSolidIdToUnloadKey == null )
            throw new RuntimeException( "Method setColor was passed a null string" );
        /* Check if subSolidKeyPassed is actually subsolid or part */
        if ( isSubSolidPartName( subSolidIdToUnloadKey ) )
        {
            int subsolidIdToUnloadKey = getSubSolidId( subSolidIdToUnloadKey );
            viewer3d.setColor( subsolidIdToUnloadKey, newcolor );
        }
        else
        {
            viewer3d.setColor( subSolidIdToUnloadKey, newcolor );
        }
        checkForDraw();
    }

    /**
     * Sets the GrayOut color
     * level is 1 for light, 2 for middle, and 3 for dark. 
     */         
    public void setGrayOutColor(int level)
    {
      // Level 1 selects light gray, 2 gray, and any other value dark gray; the color becomes the
      // viewer's highlight color, which isGrayedOut and setGrayOut read and set.
      Color c = Color.DARK_GRAY;
      if(level == JT_GRAY_LIGHT){
          c = Color.LIGHT_GRAY;
      }else if(level == JT_GRAY){
          c = Color.GRAY;
      }      
      viewer3d.setHighlightColor( c );
    }

    /**
     * check the GrayOut status of the part
     * @return a boolean if the part is highlight (grayed out).
     *         true: is highlighted
     */         
    public boolean isGrayedOut(String partName)
    {
        return viewer3d.isHighlighted( partName );
    }

    /**
     * Sets the GrayOut status of the part
     * @param onOff set to true if highlighted (grayed out).
     */         
    public void setGrayOut(String partName, boolean onOff)
    {
        viewer3d.setHighlighted( partName, onOff );
    }

    /**
     * Sets the transparency of a part in the viewer.
     * @param subSolidKey the key of the part to set
     * @param transparency The transparency of the part, value between 0.0 to 1.0.
     */
    public void setPartTransparency(String subSolidKey, float transparency)
    {
        // Sub-solid names use their mapped id; other names are looked up with findPart first.
        if ( subSolidKey == null )
            throw new RuntimeException( "Method setPartTransparency was passed a null string" );
        if ( isSubSolidPartName( subSolidKey ) )
        {
            int subSolidId = getSubSolidId( subSolidKey );
            this.viewer3d.setTransparency( subSolidId, transparency );
        }
        else
            this.viewer3d.setTransparency( this.viewer3d.findPart( subSolidKey ), transparency );
    }

    /**
     * Gets the transparency of a part.
     * @param subSolidKey the key of the part to get
     * @return float The transparency of the part, value between 0.0 to 1.0.
     */
    public float getPartTransparency(String subSolidKey)
    {
        if ( subSolidKey == null )
            throw new RuntimeException( "Method getPartTransparency was passed a null string" );
        if ( isSubSolidPartName( subSolidKey ) )
        {
            int subSolidId = getSubSolidId( subSolidKey );
            return this.viewer3d.getTransparency( subSolidId );
        }
        return this.viewer3d.getTransparency( this.viewer3d.findPart( subSolidKey ) );
    }

    /**
     * HighLight the inditcated part in the viewer
     */
    public void highlightPart(String subSolidIdToUnloadKey, boolean onOff)
    {

        if ( subSolidIdToUnloadKey == null )
            throw new RuntimeException( "Method highlightPart was passed a null string" );
        /* Check if subSolidKeyPassed is actually subsolid or part */
        if ( isSubSolidPartName( subSolidIdToUnloadKey ) )
        {
            int subsolidIdToUnloadKey = getSubSolidId( subSolidIdToUnloadKey );
            viewer3d.setHighlighted( subsolidIdToUnloadKey, onOff );
        }
        else
        {
            viewer3d.setHighlighted( subSolidIdToUnloadKey, onOff );
        }
        // Unlike most setters this draws at once, even inside a group.
        checkForDraw();
        viewer3d.draw( true );
    }


   /**
     * Get if the Context Menu Mode is enabled or not.
     */
    public boolean isContextMenuEnabled()
    {
      return viewer3d.isContextMenuModeEnabled();  
    }

    /**
     * Get if the Viewer Context Menu Mode is enabled or not.
     */
    public boolean isViewerContextMenuEnabled()
    {
      return viewer3d.isViewerContextMenuModeEnabled();    
    }
    
     /**
     * Set the Viewer Context Menu Mode is enabled or not.
     */
    public void setViewerContextMenuEnable(boolean enabled)
    {
        // Before ready the value is remembered and applied by PrimaryViewerReady.
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.setViewerContextMenuMode(enabled);
            else
                viewerContextMenuEnabled = enabled;
        }
    }

    /**
     * Set the Context Menu Mode to enabled or disabled.
     */
    public void setContextMenuEnable(boolean enabled)
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.setContextMenuMode(enabled);
            else
                contextMenuEnabled = enabled;
        }
    }


    /**
     * Select the indicated part in the viewer.
     * @param subSolidIdToUnloadKey the key of the part to select
     * @param onOff boolean indicating whether to select (true) or deselect (false).
     */
    public void setSelectedPart(String subSolidIdToUnloadKey, boolean onOff)
    {

        if ( subSolidIdToUnloadKey == null )
            throw new RuntimeException( "Method setSelectedPart was passed a null string" );
        
        // Timing follows the same rule as in importPart after a requested periodic draw.
        long startTime=0;
        if (drawRequested) {
          startTime = System.currentTimeMillis();
        }

        /* Check if subSolidKeyPassed is actually subsolid or part */
        if ( isSubSolidPartName( subSolidIdToUnloadKey ) )
        {
            int subsolidIdToUnloadKey = getSubSolidId( subSolidIdToUnloadKey );
            viewer3d.setSelected( subsolidIdToUnloadKey, onOff );
        }
        else
        {
            viewer3d.setSelected( subSolidIdToUnloadKey, onOff );
        }      
        
        if (drawRequested) {
          drawRequested = false;
          long drawTime = System.currentTimeMillis()-startTime;
          if (2*drawTime > drawInterval) drawInterval = 2*drawTime;
        }
        checkForDraw();
    }

    /**
     * Sets if the JTViewer will notify change in selection part keys.
     */
    public void setSelectionNotificationEnabled(boolean enabled)
    {
                      // 4: notify by part key, 0: off
                      viewer3d.setSelectionNotificationPolicy(enabled ? 4 : 0);
    }

    /**
     * Answers if the indicated part has been loaded into the viewer.
     * @param subSolidIdToUnloadKey the key of the part to query.
     */
    public boolean isLoaded(String subSolidIdToUnloadKey)
    {
        // A sub-solid counts as loaded when the viewer has a name for its mapped id, a part when
        // findPart returns a non-zero key.
        if ( isSubSolidPartName( subSolidIdToUnloadKey ) )
        {
            int subsolidIdToUnloadKey = getSubSolidId( subSolidIdToUnloadKey );
            return (viewer3d.findPartName( subsolidIdToUnloadKey ) != null);
        }
        else
        {
            int partkeys = viewer3d.findPart( subSolidIdToUnloadKey );
            if ( partkeys != 0 )
                return true;
            else
                return false;
        }
    }

    /**
     * Answers if the indicated part is visible in the viewer.
     * @param subSolidKey the key of the part to query
     */
    public boolean isVisible(String subSolidKey)
    {
        if ( isSubSolidPartName( subSolidKey ) )
        {
            int subSolidId = getSubSolidId( subSolidKey );
            return this.viewer3d.isVisible( subSolidId );
        }
        else return this.viewer3d.isVisible( subSolidKey );
    }

    /**
     * Converts a point relative to the viewer to an absolute point on the viewing screen.
     * @param pt The relative viewer point to convert
     * @return java.awt.Point of the converted point.
     */
    public Point getScreenLocation(Point pt)
    {
        // Adds the viewer's screen origin to the relative point: origin (100, 50) plus (10, 20)
        // gives (110, 70).
        Point screenpt = viewer3d.getLocationOnScreen();
        screenpt.x += pt.x;
        screenpt.y += pt.y;
        return screenpt;
    }

    /*
     *  	@param :- Float value outof 100.00 , for ex 91.f , 2.f etc (not 0.91f and 0.02f etc).
     *  			 Gets corresponding percent increase (+ive value )or decrese (-ive value ) of Viewer bounding box.
     *  	@Return :-   Double ordinate [6] 
     *  				 Bounding box = new double[] {
     *  				    x_min, x_max,y_min, y_max,z_min, z_max };
     */
    public double[] getViewerPercentBoundingBox( float factor)
    {      
        float[] xPt1 = new float[3];
        float[] xPt2 = new float[3];
        
        double[] result = new double[6];

        // Values above 100 are capped so the result stays inside the viewer's box; the percentage
        // then becomes a fraction, 20 giving 0.2.
        if ( factor > 100.f )
        	factor = 100.f;
        factor *= 0.01f;
        	
        try { 
        	
        	viewer3d.getViewerBBox(xPt1,xPt2);
        	for (int i=0; i<3; ++i) 
        	{        	
        		// Each axis becomes centre ± fraction × half width: for x from 0 to 10 and
        		// fraction 0.2, min = 0.5·(0.8·10 + 1.2·0) = 4 and max = 0.5·(1.2·10 + 0.8·0) = 6.
        		// A negative fraction swaps min and max.
        		result[2*i]     = 0.5*((1-factor)*xPt2[i] + (1+factor)*xPt1[i]);
        		result[2*i + 1] = 0.5*((1+factor)*xPt2[i] + (1-factor)*xPt1[i]);
        	}
        	return result;
        }
        catch ( Exception e ) { }
        
    	// Reached only when the viewer call throws.
    	return null;
    }
    
    /**
     * Determines a bounding box which encompasses all parts currently
     * loaded into the viewer.
     * @return The 3 dimensional bounding box surrounding all the parts.
     */
    public double[] getLoadedPartsBoundingBox()
    {
        // Returns null when the viewer has no parts; otherwise names each part by key and returns
        // the union box.
        final int[] allParts = viewer3d.getAllParts();
        if(allParts == null)
            return null;
        final String[] loadedParts = new String[allParts.length];
        for(int i = 0; i < loadedParts.length; i++)
            loadedParts[i] = viewer3d.findPartName(allParts[i]);
        
        return getPartsBoundingBox( loadedParts );
    }

    public Point3d getSelectedPartsCenterPoint()
    {
        // Selected keys may be sub-solid ids, which are named through the id table.
        int[] selectedParts = viewer3d.getSelectedPartKeys();
        java.util.Vector nameVector = new java.util.Vector();
        double[] bb;
        
        if ( selectedParts == null )
            return null;
        
        /* Load-up all selected parts into a vector */
        for ( int i = 0; i < selectedParts.length; i++ )
        {
            String name = null;
            if ( isSubSolidId( selectedParts[i] ) )
                name = getSubSolidPartName( selectedParts[i] );
            else
                name = viewer3d.findPartName( selectedParts[i] );
            nameVector.addElement( name );
        }
            
        bb = getPartsBoundingBox( (String[]) nameVector.toArray( new String[ nameVector.size() ] ) );        
        
        try {
            // Centre of the union box, midway on each axis; a null box makes this throw, the
            // exception is caught, and null is returned.
            return new Point3d( 0.5*(bb[0] + bb[1]), 0.5*(bb[2] + bb[3]), 0.5*(bb[4] + bb[5]) );
        }
        catch ( Exception e ) { 
            
        }
        
    	return null;
    }
    
    /**
     * Builds the union of part boxes as {xmin, xmax, ymin, ymax, zmin, zmax}. The first part seeds
     * it and later ones widen it: x ranges 0..2 and 1..5 give 0..5. An empty array gives null; an
     * IllegalArgumentException on a later part gives null for the whole call, while one on the
     * first part reaches the caller.
     */
    private double[] getPartsBoundingBox(final String[] loadedParts)
    {
        double[] bbox = null; 
        float[] llPt = new float[3];
        float[] urPt = new float[3];        

        if(loadedParts.length < 1)
            return null;
        
         if( isSubSolidPartName( loadedParts[0] ) )
         {
                 int subSolidId = getSubSolidId( loadedParts[0] );
                 viewer3d.getPartBBox( subSolidId, llPt, urPt );
         }
         else
                 viewer3d.getPartBBox( loadedParts[0], llPt, urPt );
        bbox = new double[]
        {
            llPt[0], urPt[0], llPt[1], urPt[1], llPt[2], urPt[2]
        };
        for(int i = 1; i < loadedParts.length; i++)
        {    try
             {
                 if( isSubSolidPartName( loadedParts[i] ) )
                 {
                         int subSolidId = getSubSolidId( loadedParts[i] );
                         viewer3d.getPartBBox( subSolidId, llPt, urPt );
                 }
                 else
                         viewer3d.getPartBBox( loadedParts[i], llPt, urPt );
                
                 for(int index = 0; index < 3; index++)
                 {
                     int index2 = index * 2;
                     // Compared as floats because the viewer returns the corners as floats.
                     if(llPt[index] < (float) bbox[index2])
                         bbox[index2] = llPt[index];
                     if(urPt[index] > (float) bbox[index2 + 1])
                         bbox[index2 + 1] = urPt[index];
                 }
             }
             catch(IllegalArgumentException e)
             {
                 return null;
             }
        }
        return bbox;
    }
    
    /**
     * Force a redraw of the viewer.
     */
    public void forceRedraw()
    {
        if ( Debug.isOn( "JTViewer" ) )
            Debug.println( "JTViewer: Forcing a redraw :: draw policy is :: " + viewer3d.getAutoDrawPolicy() );
        viewer3d.forceRedraw();
    }
       	
    /**
     * Sets the visibility of the indicated part.
     * @param subSolidIdToUnloadKey the key of the part to set.
     * @param onOff true if the part is visible in viewer
     */
    public void setPartVisible(String subSolidIdToUnloadKey, boolean onOff)
    {
        if ( isSubSolidPartName( subSolidIdToUnloadKey ) )
        {
            int subsolidIdToUnloadKey = getSubSolidId( subSolidIdToUnloadKey );
            viewer3d.setVisible( subsolidIdToUnloadKey, onOff );
        }
        else
        {
            viewer3d.setVisible( subSolidIdToUnloadKey, onOff );
        }
          checkForDraw();
    }

    /**
     * Set if the face normals mode is enabled.
     */
    public void setFaceNormalMode(boolean onOff)
    {
        viewer3d.setFaceNormalMode(onOff);
    }

    /**
     * Used to simulate an action, for example
     * a toolbar button action.
     * @param e An instance of an ActionEvent
     */

    public void performAction( ActionEvent e )
    {
        viewer3d.performAction( e );
    }

    // set the primary viewer of the given compare3D
    public void setPrimaryViewerForCompare3D(Compare3D newComp3d)
    {
        newComp3d.setPrimaryViewer( viewer3d );
    }

    public Vector getAllLoadedParts()
    {
        int[] allParts = viewer3d.getAllParts();
        final Vector loadedParts = new Vector();
        if( allParts != null )
        {
            // Names are collected in the viewer's key order; sub-solid ids are named from the id
            // table, other keys by the viewer.
            for ( int i = 0; (allParts != null) && (i < allParts.length); ++i )
            {
                String name = null;
                if ( isSubSolidId( allParts[i] ) )
                    name = getSubSolidPartName( allParts[i] );
                else
                    name = viewer3d.findPartName( allParts[i] );
                loadedParts.addElement( name );
            }
        }
        return loadedParts;
    }

    /**
     * Converts a key to a part name
     * @param key The key term to convert
     * @return if the key is a subSolid then the name is retrieveed from a map and returned.
     */
    public String partIDToName(int key)
    {
            // The id table is checked first, so an id registered with put is named from it even if
            // the viewer knows the key.
            if ( isSubSolidId( key ) )
                return getSubSolidPartName( key );

            return viewer3d.findPartName( key );
    }

    public void enableViewControl()
    {
       // Runs later on the Swing event thread; advanced3d exists only at toolbar level 2 or above.
       SwingUtilities.invokeLater(
           new Runnable() {
             public void run() {
               advanced3d.setPrimaryViewer( viewer3d );
               advanced3d.pressButton( Advanced3D.ADVANCED_VIEW_CONTROL);
             }
           }
       );

    }
    public Vector getLoadedViewNames()
    {

        return advanced3d.GetViewNames();

    }
    /**
     *  Apply a particular Named view.
     */

    public void applyView( String name )
    {
        advanced3d.showView( name );
    }

    /**
     * Fly to the sleected objects in viewer
     */

    public void flyToSelected()
    {
        viewer3d.setFocus();
        viewer3d.flyToSelected();
    }

    public void enableManipulator()
    {
        vpxman3d.enableManipulator();
    }

    public void addManipulator()
    {
          vpxman3d.addManipulator();
    }

    public void removeManipulator()
    {
          vpxman3d.removeManipulator();
    }

    public void resetManipulatorPosition()
    {
        vpxman3d.resetManipulatorPosition();
    }

    public void resetManipulatorCenter()
    {
        vpxman3d.resetManipulatorCenter();
    }

    public boolean isManipulatorScaleOn()
    {
            return vpxman3d.getScaleFlag();
    }

    public void enableManipulatorScale(boolean onValue)
    {
        vpxman3d.setScaleFlag(onValue);
    }


    /**
     * EXPORT 3D FILE.
     */

    public void export3DFile()
    {
      // Runs later on the Swing event thread, so the export starts after this method returns.
      SwingUtilities.invokeLater(
           new Runnable() {
             public void run() {
               viewer3d.setFocus();
        	   viewer3d.exportFile();
             }
           }
      );
    }

    /**
     *Get Fly To State
    */

    public boolean getFlyToState()
    {
        viewer3d.setFocus();
        return viewer3d.getFlyToState();
    }

     public boolean getFaceNormalMode()
     {
         return  viewer3d.getFaceNormalMode();
     }


   /**
    * Add a PartObserver Listener
                   */
     public void addPartObserverListener( PartObserverListener poObs)
     {
         // A listener registered directly also sets the notification policy to assembly insert and
         // material modify, 257, and turns on product observer broadcasting; queued listeners get
         // the same settings in PrimaryViewerReady.
         synchronized(readyLock)
            {
                if(ready)
                {  
                    viewer3d.addPartObserverListener(poObs);
                            viewer3d.setPartObserverNotificationPolicy(PO_EVENT_ASSM_INSERT | PO_EVENT_MATERIAL_MODIFY);
                            viewer3d.setBroadcastProductObserverEvents(true);
                }
                else
                 partObserverListeners.add(poObs);
            }
    }
     
   /**
    * Set Part Observer Obsever Notification Policy
                   */
     public void setPartObserverNotificationPolicy( long notifyFlag )
     {
            // Blocks until ready, since the policy goes straight to the viewer.
            waitUntilReady();
            viewer3d.setPartObserverNotificationPolicy( notifyFlag );
    }

     /**
    * get Part Observer Obsever Notification Policy
    */
    public long getPartObserverNotificationPolicy()
    {
        long notifyFlag = PO_EVENT_MATERIAL_MODIFY;
        waitUntilReady();
        return viewer3d.getPartObserverNotificationPolicy();

    }


    /**
     * Add a Layer3D Listener
     */

    public void addLayer3DChangeListener( Layer3DChangeListener l3d)
    {
         synchronized(readyLock)
        {
            if(ready)
          {
              viewer3d.addLayer3DChangeListener( l3d);
          }
            else
                layer3DChangeListeners.add( l3d);

           }

    }

    /**
     * Remove a Layer3D Listener
     */
    public void removeLay3DChangeListener( Layer3DChangeListener l3d)
    {
         synchronized(readyLock)
        {
            if(ready && viewer3d != null)
          {
              viewer3d.removeLayer3DChangeListener( l3d);
          }
            else
                layer3DChangeListeners.remove( l3d);
           }
    }
    

    /**
    * Add an Export Product View Listener
    */

    public void addExportProductViewListener( ExportProductViewListener epl)
    {
         synchronized(readyLock)
        {
            if(ready)
          {
              viewer3d.addExportProductViewListener(epl);
            }
            else
                exportProductViewListeners.add( epl);

        }
    }

    public void removeExportProductViewListener( ExportProductViewListener epl)
    {
         synchronized(readyLock)
        {
            if(ready && viewer3d != null)
          {
              viewer3d.removeExportProductViewListener(epl);
          }
            else
                exportProductViewListeners.remove( epl);
           }
    }

    /**
    * Remove a PartObserver Listener
                   */
     public void removePartObserverListener( PartObserverListener poObs)
     {
            synchronized(readyLock)
            {
                if(ready && viewer3d != null)
                {
                 viewer3d.removePartObserverListener(poObs);
            }
                else
                 partObserverListeners.remove(poObs);
           }
    }

    /**
     * Add a Listener which will be notified when an image is exported.
     * @param l The listener to be notified.
     */
    public void addExportImageListener( ExportImageListener l )
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addExportImageListener(l);
            else
                exportImageListeners.add(l);
        }
    }

    public void addFaceNormalListener( FaceNormalListener l )
    {
        synchronized(readyLock)
        {
            if(ready)
                viewer3d.addFaceNormalListener(l);
            else
                faceNormalListeners.add(l);
        }
    }

    public void addOutlineSavedListener( OutlineSavedListener l )
    {
        synchronized(readyLock)
        {
            // Outline exists only at toolbar level 4 or above. Without it the listener is queued,
            // and PrimaryViewerReady drops queued ones if outline is still missing.
            if(ready && outline != null)
                outline.addOutlineSavedListener(l);
            else
                outlineSavedListeners.add(l);
        }
    }


    /**
     * Remove a Listener which will be notified when an image is exported.
     * @param l The listener to be removed.
     */
    public void removeExportImageListener( ExportImageListener l )
    {
        synchronized(readyLock)
        {
            if(ready && viewer3d != null)
                viewer3d.removeExportImageListener(l);
            else
                exportImageListeners.remove(l);
        }
    }

    public void removeFaceNormalListener( FaceNormalListener l )
    {
        synchronized(readyLock)
        {
            if(ready && viewer3d != null)
                viewer3d.removeFaceNormalListener(l);
            else
                faceNormalListeners.remove(l);
        }
    }

    public void removeOutlineSavedListener( OutlineSavedListener l )
    {
        synchronized(readyLock)
        {
            if(ready && outline != null)
                outline.removeOutlineSavedListener(l);
            else
                outlineSavedListeners.remove(l);
        }
    }

           /**
         * Draw colored box
         * @return long cookie for the corresponding JTShape
         */
        public long drawBox(float[] boundingBox, Color color, float width, String name)
        {
            this.viewer3d.setFocus();
            return this.viewer3d.drawBox(boundingBox, color, width, true,  name ); 
    }
    /**
         * Removes all colored shapes
         */
        public void removeAllJtShapes()
        {
            this.viewer3d.setFocus();            
            this.viewer3d.removeAllJtShapes();
        }


        /**
         * Set the matrix of JTShape
         */
        public void setJtShapeMatrix(long cookie,float[] matrix )
        {
            this.viewer3d.setFocus();
                this.viewer3d.setJtShapeMatrix( cookie, matrix);
        }

        /**
         * Set the visibility of a JTShape
         */
        public void setJtShapeVisible(long cookie, boolean visible)
        {
            viewer3d.setJtShapeVisible(cookie, visible);
        }

        /**
         * retrurn the part name clicked on (x,y)
     */
        public String getPartAtPoint(int x,int y)
        {
                // A plain part name is returned as is; a sub-solid name is replaced by the table
                // name for the key under the point.
                String partName = viewer3d.getPartAtPoint(x,y);
                if(! isSubSolid(partName) )
                    return partName;

                int key = viewer3d.getPartKeyAtPoint(x,y);
                return partIDToName(key);
        }

    /**
     * Show the Properties dialog
     */
    public void showPropertiesDialog()
    {
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              viewer3d.setFocus();
              viewer3d.showPropertiesDialog();
            }
          }
      );
    }

    /**
     * Show the Performance dialog
     */
    public void showPerformanceDialog()
    {
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              viewer3d.setFocus();
              viewer3d.showPerformanceDialog();
            }
          }
      );
    }
    
    /**
     * Get the AutoDraw state
     * @return true if JTViewer is automatically drawing, false if not
     */
    public boolean getAutoDraw() {
      return autoDraw;
    }


    /**
     * This turn on/off the automatic drawing mode of the jtviewer.
     * Automatic drawing mode is the default policy in jtviewer.
     * @param autodraw Enables (true) or disables (false) the automatic drawing of JTViewers.
     */
    public void setAutoDraw(boolean autodraw)
    {
        // Repeated values are ignored. Turning drawing off saves the viewer's policy and disables
        // delayed loading; turning it on restores that policy and draws once. Example: policy 2 is
        // saved when switched off, the viewer runs with 0, and gets 2 back when switched on.
        if (autoDraw == autodraw) {
            return;
        }
        autoDraw = autodraw;
        if ( !autoDraw ) {
            autoDrawPolicy = viewer3d.getAutoDrawPolicy();
            viewer3d.setDelayedLoading(false);        
        }
        // 0 turns automatic drawing off
        viewer3d.setAutoDrawPolicy(autoDraw ? autoDrawPolicy : 0);
        if (autoDraw) {
            viewer3d.draw(true);
        }
    }
    
    /**
     * Add the action command Image Capture to the JTViewer
     */
    public void addImageCaptureListener(ActionListener l)
    {
        // Registers on the toolbar's own capture list, not on captureImageEventListeners.
        if(l != null)
            jtViewerTB.getCaptureImageEventListeners().addElement(l);
    }
    
    /**
     * motionLoadListeners is created only at toolbar level 4 or above.
     */
    public void addMotionLoadListener(ActionListener l) {
        if(l != null)
            getMotionLoadListeners().addElement(l);
    }
    
    public void removeMotionLoadListener(ActionListener l)
    {
        if( l != null)
            getMotionLoadListeners().removeElement(l);
       
    }
    
    /**
     * Remove the action command Image Capture to the JTViewer
     */
    public void removeImageCaptureListener( ActionListener l)
    {
       
            if(l != null)
                jtViewerTB.getCaptureImageEventListeners().removeElement(l);
    }
    
    /**
     * This fires the image captuire event
     */
    private void fireImageCaptureEvent()
    {
        // Each listener receives a new event from this panel with id IMAGE_CAPTURE_EVENT.
        Enumeration listeners = captureImageEventListeners.elements();
        ActionEvent icapEvnt = null;
        while(listeners.hasMoreElements())
        {
            ActionListener al = (ActionListener) listeners.nextElement();
            icapEvnt = new ActionEvent(this,IMAGE_CAPTURE_EVENT,"Image Capture");                    
            al.actionPerformed(icapEvnt);
        }
    }
    
    /**
     * This method will add an event listener for the
     * re-posision Part event.
     */
    public void addAlignmentListener(ActionListener l)
    {
        if(l != null)
            getAcceptAlignment3dEventListeners().addElement(l);
    }
    
    public Vector getAcceptAlignment3dEventListeners() {
        return acceptAlignment3dEventListeners;
    }
    
    /**
     * This forwards the "accept alignment" event of the
     * 3D alignment toolbar to the registered listeners.
     */
    private void fireAcceptAlignment3dEvent(ActionEvent ae)
    {
        // The toolbar's event is passed unchanged to each listener.
        Enumeration listeners = acceptAlignment3dEventListeners.elements();
        while(listeners.hasMoreElements())
        {
            ActionListener al = (ActionListener) listeners.nextElement();
            al.actionPerformed(ae);
        }
    }
    
    /**
     * returns the viewer's ImageCapture3D
     */
     public ImageCapture3D imageCapture3d()
     {
        return jtViewerTB.getImageCapture3D1();
     }
     
    /**
     * Capture the current viewer's image
     * @param fileName The file used to store the captured image
     * @param type The type of capture file used to store the image
     * Valid types are include
     * CAPTURE_BMP_24; CAPTURE_BMP_8; CAPTURE_BMP_1; CAPTURE_JPEG_24; CAPTURE_PNG_24; CAPTURE_PNG_8; CAPTURE_PNG_1;
     * CAPTURE_TIFF_24; CAPTURE_TIFF_8; CAPTURE_TIFF_1
     */
     public void captureImage( String fileName,int type)
     {
        viewer3d.captureImage(fileName,type);
     }

     /**
     * Capture the current viewer's image
     * @param fileName The file used to store the captured image
     * @param type The type of capture file used to store the image
     * @param width The width of the create image
     * @param height The height of the created image
     */
     public void captureImage( String fileName,int type,int width, int height)
     {
        viewer3d.captureImage(fileName,type,width,height);
     }
     
     /**
     * Use the Outline application to generate a Hidden Line Removal
     * output file. The type is not used.
     */
         public void performHiddenLineRemoval(String fileName, int type )
         {
                 // Without Outline, which is built at toolbar level 4 or above, nothing happens;
                 // type plays no part.
                 if(outline != null)
                 {
                         if (Debug.isOn("JTViewer"))
                                Debug.println("Perform Outline ...");
                     outline.setPrimaryViewer(viewer3d);
                         outline.performOutline(fileName);
                 }
         
         }
         
     /**
     * Launch Hidden Line Removal Preferences dialog.
     */        
     public void launchHiddenLineRemovalPrefs()
     {
        if(outline != null)
        {
            outline.setPrimaryViewer( viewer3d);
            outline.showPreferencesDialog();
        }
     }

    
      /**
     * Set the tree visible
     * @param treeViz true to set the visibility of the tree visible
     */
    public void setTreeVisible(boolean treeViz)
    {
        // Hiding the tree makes the viewer load every part with loadAll.
        treeVisible = treeViz;
        treeView3d.setVisible(treeVisible);
        if(!treeVisible)
            viewer3d.loadAll();
    }

    /**
     * Unload All of the part assemblies from the JTViewer
     */               
    public void unloadAllParts()
   {
      // Resets per-load state, so the next loadPart builds new nodes and the next import chooses
      // units again; viewer errors while emptying the scene are ignored.
      importCount = 0;
      topLevelName = null;
      isTopLevelCreated = false;
      intermediateName = null;
      AbsOccLevelName = null;
      intermediateLevelCount = 0;
      firstTimeLoad = true;
      firstTimeLoadFile = true;
      isAssemblyUnitsSet = false;
      isMetaDataSetforCLDB = false;
      assemblyUnits = 0.0;
      needsXformFix = false;
        
        try
        {
            viewer3d.setFocus();
            viewer3d.unloadAll();
        }
        catch(Exception e){}
   }
   
    /**
     * Returns at once when ready; otherwise waits once on readyLock for PrimaryViewerReady's
     * notifyAll. An interrupt is swallowed and the method returns, so callers can go on with ready
     * still false.
     */
    public void waitUntilReady()
    {
        synchronized(readyLock)
        {
            if(!ready)
            {
               try
               {
                   if( Debug.isOn("JTViewer") )
                   {
                      Debug.println("Waiting until ready...");
                      new Exception().printStackTrace();
                   }
                  readyLock.wait();
               }
               catch(java.lang.InterruptedException e){}
            }
        }
    }

    public boolean isPrimaryViewerReady()
    {
        synchronized(readyLock)
        {
            return ready;
        }
    }

    /**
     * Disconnects the toolbar action listeners.
     */
    private void removeEventListeners()
    {
        // Detaches the shared SymAction from each toolbar that exists, the motion listener from
        // the motion toolbar, and the toolbar's own listeners; toolbars not built at the current
        // level are null and skipped.
        if(cs3d!=null)
       {  cs3d.removeActionListener(lSymAction);
        }
        if(pmi3d!=null)
        {
           pmi3d.removeActionListener(lSymAction);
        }
       if(advNav3d!=null)
        { advNav3d.removeActionListener(lSymAction);
        }
       if(partManipulation!=null)
        { partManipulation.removeActionListener(lSymAction);
        }
       if(visibility3d!=null)
        {  visibility3d.removeActionListener(lSymAction);
        }
       if(vpxman3d!=null)
        {  vpxman3d.removeActionListener(lSymAction);
        }
       if(materialEditor!=null)
        {  materialEditor.removeActionListener(lSymAction);
        }
       if(markup3d!=null)
        {  markup3d.removeActionListener(lSymAction);
        }
       if(toolbar3d!=null)
        {  toolbar3d.removeActionListener(lSymAction);
        }
       if(advanced3d!=null)
        {  advanced3d.removeActionListener(lSymAction);
        }
       if(viewer3dExt!=null)
        {  viewer3dExt.removeActionListener(lSymAction);
        }
       if(measure3d!=null)
        {  measure3d.removeActionListener(lSymAction);
        }
       if(pickFeature3d!=null)
        {  pickFeature3d.removeActionListener(lSymAction);
        }
        if(alignment3d!=null)
       {
           alignment3d.removeActionListener(lSymAction);
        }
        if(callouts3d!=null)
        {
           callouts3d.removeActionListener(lSymAction);
        }
        if(motionTB !=null){
          motionTB.removeActionListener(motionActionListener);
        }
        if(clearance !=null)
        {
           clearance.removeActionListener(lSymAction);
        }
        if(toolbarMisc != null)
        {
            toolbarMisc.removeActionListener(lSymAction);
        }
        if(jtViewerTB!=null)
      {
         jtViewerTB.removeListeners();
      }
     }
    /**
     * Shuts down and removes each internally created brick object in the JTViewer.
     */
    private void shutdownAndRemoveToolbars()
    {
        // Shuts down each brick that exists and removes it from this panel, the trees included;
        // jtViewerTB is only shut down.
        if(cs3d!=null)
        {   cs3d.shutdown();
            remove(cs3d);
        }
        if(pmi3d!=null)
        {  pmi3d.shutdown();
            remove(pmi3d);
        }
        if(advNav3d!=null)
        {   advNav3d.shutdown();
            remove(advNav3d);
        }
        if(partManipulation!=null)
        {   partManipulation.shutdown();
            remove(partManipulation);
        }
        if(visibility3d!=null)
        {   visibility3d.shutdown();
            remove(visibility3d);
        }
        if(vpxman3d!=null)
        {   vpxman3d.shutdown();
            remove(vpxman3d);
        }
        if(materialEditor!=null)
        {   materialEditor.shutdown();
            remove(materialEditor);
        }
        if (vpCoordinateSystem != null)
        {vpCoordinateSystem.shutdown();
            remove( vpCoordinateSystem );
        }
        if (wppPickManager != null)
        {
           wppPickManager.shutdown();
           remove( wppPickManager);
        }
        if(markup3d!=null)
        {   markup3d.shutdown();
            remove(markup3d);
        }
        if(toolbar3d!=null)
        {   toolbar3d.shutdown();
            remove(toolbar3d);
        }
        if(advanced3d!=null)
        {   advanced3d.shutdown();
            remove(advanced3d);
        }
        if(viewer3dExt!=null)
        {   viewer3dExt.shutdown();
            remove(viewer3dExt);
        }
        if(measure3d!=null)
        {   measure3d.shutdown();
            remove(measure3d);
        }
        if(pickFeature3d!=null)
        {   pickFeature3d.shutdown();
            remove(pickFeature3d);
        }
        if(alignment3d!=null)
        {
            alignment3d.shutdown();
            remove(alignment3d);
        }
        if(callouts3d!=null)
        {
            callouts3d.shutdown();
            remove(callouts3d);
        }
        if(clearance !=null)
        {
            clearance.shutdown();
            remove(clearance);
        }
      if(toolbarMisc!=null)
        {   toolbarMisc.shutdown();
            remove(toolbarMisc);
        }
        if(outline!=null)
        {   outline.shutdown();
            remove(outline);
        }
        if(treeView3d!=null)
        {   treeView3d.shutdown();
            remove(treeView3d);
        }
        if(pmiTree!=null)
        {   pmiTree.shutdown();
            remove(pmiTree);
        }
      if(motionTB!=null)
        {   motionTB.shutdown();
            remove(motionTB);
        }
      if(jtViewerTB!= null)
      {
         jtViewerTB.shutdown();
      }
     }
     
    /**
     * Used by InterFaceSignalOnClose to shutdow the JTViewer
     */
    public void closeSignaled()
    {
        if ( Debug.isOn("JTViewer"))
            Debug.println("JTViewer: closeSignaled: "+viewer3d);

        // viewer3d is set to null at the end, so a second close returns here.
        if (viewer3d == null)
            return; // don't shutdown twice...
        
        toolbarLayout.interceptSaveCookie(true);                

        // Listeners are detached before the bricks shut down, so toolbar actions no longer reach
        // the viewer during the steps below.
        removeEventListeners();

        viewer3d.setFocus();
        if ( viewer3d != null )
        {  
            viewer3d.setVisible(false);
        }
        
        shutdownAndRemoveToolbars();
        viewer3d.removeAllJtShapes();
        viewer3d.removePrimaryViewerReadyListener(this);
        viewer3d.shutdown();
        if ( treeView3d != null)
        {
            treeView3d.removeNotify();
        }
        if ( pmiTree != null)
        {
            pmiTree.removeNotify();
        }        
        if (viewer3d != null)
        {      
            viewer3d.removeNotify();
        }
        
        // Detaches the inner panel's toolbars, trees and viewer from their containers before this
        // panel's own children are removed.
        if ( viewer != null )
            viewer.tidy();
        removeAll();
        // Marks the panel closed for the check at the top.
        viewer3d = null;
        System.gc(); // just in case
    }

    public Toolbar3D getToolbar3D()
    {
        return toolbar3d;
    }

    /**
     * toolbar3d exists only at toolbar level 1 or above.
     */
    void pressROTATEButton()
    {
        toolbar3d.pressButton( Toolbar3D.ROTATE );
    }

   /**
    * Expects jtViewerTB and treeView3d to exist; pmiTree is optional.
    */
   public void refresh()
   {
           viewer3d.draw(true);
       jtViewerTB.repaint();
       treeView3d.repaint();

           if( pmiTree != null)
               pmiTree.repaint() ;
   }

   /**
     * This method gets the material information for the part aPart.
     * Viewer must already be in material editor mode
     */
    public MaterialInformation getMaterialInformation( int aPartKey )
    {
       // Any failure, including a missing editor or key, returns null instead of partial data.
       try
       {
           Color ambColor = materialEditor.getAmbientColor( aPartKey );
           Color difColor = materialEditor.getDiffuseColor( aPartKey );
           Color emiColor = materialEditor.getEmissionColor( aPartKey );
           Color specColor = materialEditor.getSpecularColor( aPartKey );

           int shininess = materialEditor.getShininess( aPartKey );
           float transparency = materialEditor.getTransparency( aPartKey );
           return new MaterialInformation( ambColor, difColor, emiColor, specColor, shininess, transparency );
       }
       catch(IllegalArgumentException e){return null;}
       catch(Exception e){return null;}
    }

     /**
     * This method sets the material information for the part aPart.
     * Viewer must already be in material editor mode
     */
    public void setMaterialInformation( String partName, MaterialInformation materialInfo)
    {
        // Sub-solid names map through the id table, others through findPart; a null name returns
        // early and any failure is swallowed.
        int subsolidIdToUnloadKey=-1;

        try
        {
           if( partName == null )
              return;
            if ( isSubSolidPartName( partName ) )
            {
                subsolidIdToUnloadKey = getSubSolidId( partName );
            }
            else
            {
                subsolidIdToUnloadKey = viewer3d.findPart( partName );
            }

           materialEditor.setAmbientColor( subsolidIdToUnloadKey, materialInfo.getAmbientColor() );
           materialEditor.setDiffuseColor( subsolidIdToUnloadKey, materialInfo.getDiffuseColor() );
           materialEditor.setEmissionColor( subsolidIdToUnloadKey, materialInfo.getEmissionColor() );
           materialEditor.setSpecularColor( subsolidIdToUnloadKey, materialInfo.getSpecularColor() );
           materialEditor.setShininess( subsolidIdToUnloadKey, materialInfo.getShininess() );
           materialEditor.setTransparency( subsolidIdToUnloadKey, materialInfo.getTransparency() );
       }
       catch(Exception e){}
    }

    public CameraPosition getCameraPosition()
    {
        return getViewerCameraPosition( false );
    }

    /**
     * Reads position, look and up from the viewer plus the field of view. When updateValidFlag is
     * true the outcome also sets isValidCameraPosition; on failure an empty CameraPosition is
     * returned, not null.
     */
    private CameraPosition getViewerCameraPosition( boolean updateValidFlag )
    {
       float[] position1 = new float[3];
       float[] look1 = new float[3];
       float[] up1 = new float[3];

       try
       {
           viewer3d.getCameraPosition(position1,look1,up1);
           if ( updateValidFlag )
               isValidCameraPosition = true;
           return new CameraPosition(position1,look1,up1,
             viewer3d.getFieldOfView());
       }
       catch(IllegalArgumentException e)
       {
               if ( updateValidFlag )
                   isValidCameraPosition = false;
               return new CameraPosition();
       }
       catch(Exception e)
       {
               if ( updateValidFlag )
                   isValidCameraPosition = false;
                    return new CameraPosition();
       }

    }

    public void setCameraPosition(CameraPosition newPosition)
    {
        waitUntilReady();
        // The values go to the viewer as up, look and position, in that order.
        viewer3d.setCameraPosition(newPosition.getUp(), newPosition.getLook(), newPosition.getPos());
        viewer3d.setFieldOfView( newPosition.getFieldOfView());
    }

      /**
  * Used to set a transformation to a part
  * @param part The part to apply the matrix to.
  * @param matrix A transformation matrix to be applied.
  */

    public void setMatrix(int part, double[] matrix)
    {
        try
        {
            this.viewer3d.setMatrix( part, toFloatArray( matrix ) );
            checkForDraw();
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
            e.printStackTrace();
        }
        catch(Exception e)
       {
              MessageBox.post(e);
       }
    }

 /**
  * Used to set a transformation to a part
  * @param subSolidKey The part to apply the matrix to.
  * @param matrix A transformation matrix to be applied.
  */

    public void setMatrix(String subSolidKey, double[] matrix)
    {

        try
        {
            if ( isSubSolidPartName( subSolidKey ) )
            {
                int subSolidId = getSubSolidId( subSolidKey );
                this.viewer3d.setMatrix( subSolidId, toFloatArray( matrix ) );
            }
            else
                this.viewer3d.setMatrix( subSolidKey, toFloatArray( matrix ) );
            checkForDraw();
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
            e.printStackTrace();
        }
        catch(Exception e)
       {
              MessageBox.post(e);
       }
    }

    /**
      * SetMatrix from standard PLM matrix to viewer specific matrix
      */
     public void setStandardMatrix(String subSolidKey, double[] matrix)
     {

         try
         {
             // Converts in place with the part's units from the viewer, so the caller's array
             // holds the viewer matrix afterwards.
             convertFromStandardMatrix( subSolidKey, matrix );
             if ( isSubSolidPartName( subSolidKey ) )
             {
                 int subSolidId = getSubSolidId( subSolidKey );
                 this.viewer3d.setMatrix( subSolidId, toFloatArray( matrix ) );
             }
             else
             {
                 this.viewer3d.setMatrix( subSolidKey, toFloatArray( matrix ) );
             }
             checkForDraw();
         }
         catch(com.eai.visweb.util.InvalidKeyException e)
         {
             System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
             e.printStackTrace();
         }
         catch(Exception e)
        {
              MessageBox.post(e);
        }
     }

      /**
      * SetMatrix from standard PLM matrix to viewer specific matrix
      */
     public void setStandardMatrix(int partKey, double partUnits, double[] matrix)
     {
         try
         {
             // Uses the caller's units instead of reading them from the viewer, and skips the
             // redraw check.
             convertFromStandardMatrix(partUnits, matrix);
             this.viewer3d.setMatrix( partKey, toFloatArray( matrix ) );
         }
         catch(com.eai.visweb.util.InvalidKeyException e)
         {
             System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
             e.printStackTrace();
         }

         catch(Exception e)
        {
              MessageBox.post(e);
        }
     }

    /**
     * Applies the correction importPart uses: with prefUnits 1.0 and assemblyUnits 0.001 each
     * translation entry is divided by 1000. Edits in place, and does nothing while the fix is off.
     */
    public void fixXformMatrixIfNeeded(double[] xform)
    {
        if(needsXformFix)
        {
            xform[12] /= prefUnits / assemblyUnits;
            xform[13] /= prefUnits / assemblyUnits;
            xform[14] /= prefUnits / assemblyUnits;
        }
    }

    public boolean isXformFixNeeded()
    {
        return needsXformFix;
    }

     /**
     * convert from standard PLM matrix to viewer specific matrix
     * Scale down the translation components
     */
    public void convertFromStandardMatrix( String partKey, double[] matrix )
    {
        // Adopts the part's units as assembly units when none are set, divides the translation
        // entries by assemblyUnits, then scales by partUnits / assemblyUnits. Example:
        // assemblyUnits 0.001, part factor 0.0254 and translation 254 give 254000 and a scale
        // multiplied by 25.4.
        double units = getPartUnits( partKey );
     if(!isAssemblyUnitsSet)
     {
            setAssemblyUnits(units);
    }

    matrix[12] /= assemblyUnits;
    matrix[13] /= assemblyUnits;
    matrix[14] /= assemblyUnits;

    if(units != assemblyUnits)
        {
            Matrix4d tempMat = new Matrix4d(matrix);
            double scale = tempMat.getScale();
            scale = scale * units / assemblyUnits;
            tempMat.setScale(scale);
            tempMat.get(matrix);
        }
    }

    /**
     * convert from standard PLM matrix to viewer specific matrix
     * Scale down the translation components
     */
    public void convertFromStandardMatrix(double units,  double[] matrix)
    {
       // Like the name-based version but with caller-given units and no adoption of units.
       matrix[12] /= assemblyUnits;
       matrix[13] /= assemblyUnits;
       matrix[14] /= assemblyUnits;

    if(units != assemblyUnits)
        {
            Matrix4d tempMat = new Matrix4d(matrix);
            double scale = tempMat.getScale();
            scale = scale * units / assemblyUnits;
            tempMat.setScale(scale);
            tempMat.get(matrix);
        }
    }

     /**
     * convert from viewer specific matrix to standard PLM matrix
     * Scale up the translation components
     */
    public void convertToStandardMatrix(double units,  double[] matrix)
    {
        // Inverse of convertFromStandardMatrix: translations are multiplied by assemblyUnits and
        // the scale divided by units / assemblyUnits, so 254000 with assemblyUnits 0.001 returns
        // to 254.
        matrix[12] *= assemblyUnits;
        matrix[13] *= assemblyUnits;
        matrix[14] *= assemblyUnits;

        if(units != assemblyUnits)
          {
            Matrix4d tempMat = new Matrix4d(matrix);
           double scale = tempMat.getScale();
           scale = scale / (units / assemblyUnits);
           tempMat.setScale(scale);
           tempMat.get(matrix);
          }
    }

     /**
     * convert from viewer specific matrix to standard PLM matrix
     * Scale up the translation components
     */
    public void convertToStandardMatrix(String partKey,  double[] matrix)
    {
      // Reads the part's units from the viewer, then converts like the units-based version.
      double units = getPartUnits(partKey);

           matrix[12] *= assemblyUnits;
        matrix[13] *= assemblyUnits;
        matrix[14] *= assemblyUnits;

        if(units != assemblyUnits)
          {
            Matrix4d tempMat = new Matrix4d(matrix);
           double scale = tempMat.getScale();
           scale = scale / (units / assemblyUnits);
           tempMat.setScale(scale);
           tempMat.get(matrix);
          }
    }

    /**
     * Read at the first import and in setViewerUnits.
     */
    public void usePrefUnitsValue(boolean doUsePrefUnits)
    {
       usePrefUnits =  doUsePrefUnits;

    }

    /**
     * Reads the part's unit code from the viewer, through the mapped id for sub-solid names, and
     * turns it into a factor with getFactorFromUnit.
     */
    public double getPartUnits(String partKey) {
    int unitInt;

        if(isSubSolidPartName(partKey)) {
            int subsolidIdToUnloadKey = getSubSolidId(partKey);
            unitInt = viewer3d.getPartUnits(subsolidIdToUnloadKey);
        } else {
            int partkey = viewer3d.findPart(partKey);
            unitInt = viewer3d.getPartUnits(partkey);
        }
        return getFactorFromUnit(unitInt);
    }

    /**
     * Maps the viewer's unit code: 4 to 0.0254, 1 to 0.001, 3 to 1.0. Any other code falls back to
     * assemblyUnits when set, otherwise 1.0.
     */
    public double getPartUnits(int partKey) {
        int unitInt = viewer3d.getPartUnits(partKey);
        if (unitInt == 4)
            return 0.0254d;
        else if (unitInt == 1)
            return 0.001d;
        else if (unitInt ==3)
            return 1.0d;
        else {
            if (Debug.isOn("JTViewer")) {
                System.out.println("Can't find part unit, use assy units");
            }
            if (isAssemblyUnitsSet) {
                return assemblyUnits;
            } else {
                if (Debug.isOn("JTViewer")) {
                    System.out.println("There is not assembly unit, use meter");
                }
                return 1.0d;
            }
        }
    }

    /**
     * Reverse mapping with exact equality: 0.0254 to 4, 0.001 to 1, 1.0 to 3, and any other
     * factor, such as 0.5, to 0.
     */
    private int getUnitFromFactor(double unitFactor) {
        if (unitFactor == 0.0254)
            return 4;
        else if (unitFactor == 0.001)
            return 1;
        else if (unitFactor == 1.0)
            return 3;
        else
            return 0;
    }

    /**
     * Same code mapping as getPartUnits(int), with a console warning for unknown codes.
     */
    private double getFactorFromUnit(int unitInt) {
        if (unitInt == 4)
            return 0.0254d;
        else if (unitInt == 1)
            return 0.001d;
        else if (unitInt ==3)
            return 1.0d;
        else {
            if (isAssemblyUnitsSet) {
                System.out.println("WARNING!!!!, no unit found for the part loaded, use assembly unit");
                return assemblyUnits;
            } else {
                System.out.println("WARNING!!!!, no unit found, use millimeter as default");
                return 1.0d;
            }
        }
    }

   /**
    * Get the standard matrix from the viewer for a part.
    * This method enables saving the standard value matrix.
    */
    public double[] getStandardMatrix(int partKey, double units)
    {
        // Reads the part's global matrix and converts it with the caller's units. A failed read
        // returns null; if only the conversion fails, the unconverted matrix is returned.
        double[] matrixD = null;
        try
        {
            matrixD = toDoubleArray( this.viewer3d.getGlobalMatrix( partKey ) );
            convertToStandardMatrix(units, matrixD);
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
        }
        catch(Exception e)
        {
             MessageBox.post(e);
        }

        return matrixD;
    }
     /**
    * Get the standard matrix from the viewer for a part.
    * This method enables saving the standard value matrix.
    */
    public float[] getStandardMatrix(String partKey)
    {
        // Converts a double copy with the part's own units and returns it as floats; if the read
        // succeeds but the conversion fails, the raw matrix is returned.
        float[] matrixD = null;
        try
        {
            if ( isSubSolidPartName( partKey ) )
            {
                int subSolidId = getSubSolidId( partKey );
                matrixD = this.viewer3d.getGlobalMatrix( subSolidId );
            }
            else
                matrixD = this.viewer3d.getGlobalMatrix( partKey );
            double[] tempD = toDoubleArray(matrixD);
            convertToStandardMatrix(partKey, tempD);
            return  toFloatArray(tempD);
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
        }
        catch(Exception e)
        {
             MessageBox.post(e);
        }

        return matrixD;
    }

    /**
   * Gets the global matrix for a part.
   * @param subSolidKey The name of the part for which the global
   * matrix is required.
   * @returns the global matrix
   */

  public float[] getMatrix(String subSolidKey)
  {
      float[] matrix = null;
        try
        {
            if ( isSubSolidPartName( subSolidKey ) )
            {
                int subSolidId = getSubSolidId( subSolidKey );
                matrix = this.viewer3d.getGlobalMatrix( subSolidId );
            }
            else
                matrix = this.viewer3d.getGlobalMatrix( subSolidKey );
            return matrix;
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
        }
        catch(Exception e)
        {
             MessageBox.post(e);
        }
        return matrix;

  }

    /**
   * Gets the global matrix for a part.
   * @param subSolidKey The key of the part for which the global
   * matrix is required.
   * @returns the global matrix
   */

  public double[] getMatrix(int subSolidKey)
  {
      double[] matrix = null;
        try
        {
            matrix = toDoubleArray(this.viewer3d.getGlobalMatrix(subSolidKey));
            return matrix;
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
        }
        catch(Exception e)
        {
             MessageBox.post(e);
        }
        return matrix;

  }

    /**
   * Gets the relative matrix for a part.
   * @param subSolidKey The name of the part for which the relative
   * matrix is required.
   * @returns the relative matrix
   */

  public float[] getRelativeMatrix(String subSolidKey)
  {
      float[] matrix = null;
        try
        {
            if ( isSubSolidPartName( subSolidKey ) )
            {
                int subSolidId = getSubSolidId( subSolidKey );
                matrix = this.viewer3d.getRelativeMatrix( subSolidId );
            }
            else
                matrix = this.viewer3d.getRelativeMatrix( subSolidKey );
        }
        catch(com.eai.visweb.util.InvalidKeyException e)
        {
            System.out.println("com.eai.visweb.util.InvalidKeyException Setting Matrices");
        }
        catch(Exception e)
        {
             MessageBox.post(e);
        }
        return matrix;

  }

    /**
     * Midpoint of the part's box on each axis: box (0,0,0)-(2,4,6) gives (1,2,3). Any failure
     * returns null.
     */
    public float[] getPartCentroidPoint( String subSolidKey )
    {
    try {
            float[] box_min = new float[3];
            float[] box_max = new float[3];
        float[] centerPt = new float[3];
            if ( isSubSolidPartName( subSolidKey ) )
            {
                int subSolidId = getSubSolidId( subSolidKey );
                viewer3d.getPartBBox( subSolidId, box_min, box_max );
            }
            else
                viewer3d.getPartBBox( subSolidKey, box_min, box_max );
            for ( int i=0; i<3; ++i )
            {
                centerPt[i] = 0.5f*(box_min[i] + box_max[i]);
            }
            return centerPt;
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Returns a two-element vector, the min corner array then the max corner array, or null on
     * failure.
     */
    public java.util.Vector getPartMinMaxPoint( String subSolidKey )
    {
    try {
            float[] box_min = new float[3];
            float[] box_max = new float[3];
        java.util.Vector minMaxPt  = new java.util.Vector();
            if ( isSubSolidPartName( subSolidKey ) )
            {
                int subSolidId = getSubSolidId( subSolidKey );
                viewer3d.getPartBBox( subSolidId, box_min, box_max );
            }
            else
                viewer3d.getPartBBox( subSolidKey, box_min, box_max );

            minMaxPt.addElement(box_min);
            minMaxPt.addElement(box_max);
            return minMaxPt;
        }
        catch(IllegalArgumentException e)
        {
            return null;
        }
        catch(Exception e)
        {
            return null;
        }
    }

        public java.awt.Component getPopupInvoker()
        {
                return viewer3d;
        }

        public com.eai.visweb.components.Viewer3D getViewer3D() {
                return viewer3d;
        }

        public void setSelectionEnabled(boolean enabled)
        {
           if(enabled)
           {
            viewer3d.enableSelection();
        }
        else
        {
            viewer3d.disableSelection();
        }
        }

        public void editDisplayProps()
        {
            materialEditor.pressButton( MaterialEditor.CMD_MATERIAL_EDITOR );
        }

        public long createCoordinateSystem(String subSolidKey)
        {
                // Ties the new coordinate system to the named part before returning its key.
                long key = vpCoordinateSystem.createCoordinateSystem();
                vpCoordinateSystem.setAssociatedPartAssemblyName(key, subSolidKey);
                return key;
        }

        public long createCoordinateSystem()
        {
                return vpCoordinateSystem.createCoordinateSystem();
        }

        public void setActiveLocalCoordinateSystem( long assocKey)
        {
                vpCoordinateSystem.setActiveLocalCoordinateSystem( assocKey);
        }

        public void setCoordinateSystemMatrix(long key, double[] matrix)
        {
        // The matrix is narrowed to floats for the viewer; getCoordinateSystemMatrix widens it
        // back.
        vpCoordinateSystem.setMatrix(key, toFloatArray(matrix));
        }

    /**
     * Gets  coordinate system matrix.
     *
     */
    public double[] getCoordinateSystemMatrix(long key)
    {
            return toDoubleArray(vpCoordinateSystem.getMatrix(key));
    }
   public void deleteCoordinateSystem(long key)
   {
        vpCoordinateSystem.destroyCoordinateSystem(key);
   }
    public void manipulateCoordinateSystem(long key, boolean on)
    {
            vpCoordinateSystem.manipulate( key, on);
    }

    public void showCoordinateSystem( long key, boolean state)
    {
            vpCoordinateSystem.show( key, state);
    }

    public WPPPickManager getWppPickManager()
    {
        return  wppPickManager;
    }

    public int getToolbarVisible()
    {
        return toolVisible;
    }

    public boolean getJTViewerEnable()
    {
        return constructedOK;
    }

    void imageCapture3d_actionPerformed(ActionEvent event)
    {
        fireImageCaptureEvent();
    }

    void acceptAlignment3d_actionPerformed(ActionEvent event)
    {
        fireAcceptAlignment3dEvent(event);
    }

    /**
     * Changes HeavyViewerManager's count by +1 on becoming visible and −1 on becoming hidden, only
     * when the state flips, so repeated events keep the count balanced.
     */
    private void updateVisibility(boolean visible)
    {
        if (visible != this.visibility)
        {
            HeavyViewerManager.adjustCount(this, visible ? 1 : -1);
            this.visibility = visible;
        }
    }

    /**
     * A new SymFileLoad is registered on every call. It removes itself after the first load from
     * viewer3d, which also clears m_setComponentInProgress. When the load cannot start, the flag
     * is cleared here; a NullPointerException, such as after closeSignaled, is not posted.
     */
    protected void setFile( String vfFile )
    {
        try
        {
            if ( Debug.isOn("JTViewer") )
                Debug.println("JTViewer: setFile: "+vfFile);
            viewer3d.setFocus();
            // Each call adds its own listener, which removes itself after the first load reported
            // by viewer3d.
            SymFileLoad lSymFileLoad = new SymFileLoad();
            viewer3d.addFileLoadListener(lSymFileLoad);
            viewer3d.setFile(vfFile);
        }
        catch( NullPointerException e )
        {
            m_setComponentInProgress = false;
        }
        catch( InvalidFilenameException e )
        {
           m_setComponentInProgress = false;
           MessageBox.post(e);
        }
        catch( FileNotFoundException e )
        {
           m_setComponentInProgress = false;
           MessageBox.post(e);
        }
        catch( InvalidFileFormatException e )
        {
           m_setComponentInProgress = false;
           MessageBox.post(e);
        }
        catch( java.lang.ClassCastException e )
        {
            m_setComponentInProgress = false;
            MessageBox.post(e);
        }
    }

    public JTViewerToolBar getJtViewerToolBar()
    {
        return jtViewerTB;
    }

    public boolean isAnyPartLoaded()
    {
        // A null key array from the viewer means nothing is loaded.
        return viewer3d.getAllParts() != null;
    }

    public boolean isAnyPartVisible()
    {
        if ( !isAnyPartLoaded() )
            return false;
        int[] allParts = viewer3d.getAllParts();
        for ( int i = 0; i < allParts.length; i++ )
        {
            if ( viewer3d.isVisible( allParts[i] ) )
                return true;
        }
        return false;
    }

    public void disableToolbars()
    {
        // An active alignment tip is turned off by pressing its toggle again before the toolbar is
        // hidden.
        if ( alignment3d != null && alignment3d.isToolbarButtonPressed( Alignment3D.TIP_ON_OFF ) )
            alignment3d.pressButton( Alignment3D.TIP_ON_OFF );
        if ( jtViewerTB != null )
        {
            jtViewerTB.setVisToolbarMenuEnable(false, "pickFeature3DTB");
            jtViewerTB.showHideVisToolbarAndMenuItem(false, "pickFeature3DTB");
            jtViewerTB.setVisToolbarMenuEnable(false, "alignment3DTB");
            jtViewerTB.showHideVisToolbarAndMenuItem(false, "alignment3DTB");
        }
    }

    public void enableToolbars()
    {
        if ( jtViewerTB != null )
        {
            jtViewerTB.setVisToolbarMenuEnable(true, "pickFeature3DTB");
            jtViewerTB.showHideVisToolbarAndMenuItem(true, "pickFeature3DTB");
            jtViewerTB.setVisToolbarMenuEnable(true, "alignment3DTB");
            jtViewerTB.showHideVisToolbarAndMenuItem(true, "alignment3DTB");
        }
    }

    /**
     * Removes the unwanted clearance result columns and adds the needed ones listed in the registry.
     */
    private void setClearanceResultsColumns()
    {
        // Uses two registry lists, columns to drop and columns required. Displayed columns in the
        // drop list are removed; required columns not displayed are appended from the available
        // set, and arrangeClearanceResultsColumns then orders them. Returns early when the
        // clearance brick offers no columns.
        if ( clearance.getNumAvailableColumns() == 0 )
            return;
        String[] displayedColumns = clearance.getDisplayedColumns();
        String[] neededColumns = Registry.getRegistry(this).getStringArray("PSEClearanceColumnsNeeded");
        Vector missingColumns = new Vector();
        String[] removedColumns = Registry.getRegistry(this).getStringArray("PSEClearanceColumnsRemoved");
        if ( removedColumns != null && displayedColumns != null )
        {
            for ( int i = 0; i < displayedColumns.length; i++ )
            {
                for ( int j = 0; j < removedColumns.length; j++ )
                {
                    if ( removedColumns[j].equals( displayedColumns[i] ) )
                        clearance.removeColumn( displayedColumns[i] );
                }
            }
        }
        if ( neededColumns != null )
        {
            for ( int i = 0; i < neededColumns.length; i++ )
            {
                boolean found = false;
                // Matches against the list read before the removals above.
                for ( int j = 0; j < displayedColumns.length; j++ )
                {
                    if ( neededColumns[i].equals( displayedColumns[j] ) )
                    {
                        found = true;
                        break;
                    }
                }
                if ( !found )
                    missingColumns.add( neededColumns[i] );
            }
        }
        String[] availableColumns = clearance.getAvailableColumns();
        if ( missingColumns != null )
        {
            for ( int i = 0; i < missingColumns.size(); i++ )
            {
                for ( int j = 0; j < availableColumns.length; j++ )
                {
                    if ( missingColumns.get(i).toString().equals( availableColumns[j] ) )
                    {
                        int numDisplayed = clearance.getNumDisplayedColumns();
                        // Each column goes after the current last one, so the added columns keep
                        // registry order.
                        clearance.addColumn( availableColumns[j], numDisplayed + 1 );
                        break;
                    }
                }
            }
        }
        arrangeClearanceResultsColumns();
    }

    /**
     * Orders the displayed clearance result columns as listed in the registry.
     */
    private void arrangeClearanceResultsColumns()
    {
        // Moves each required column that is displayed to the next front position in registry
        // order: required [A, B] with displayed [C, B, A] moves A to 0 and then B to 1.
        if ( clearance.getNumDisplayedColumns() < 1 )
            return;
        String[] displayedColumns = clearance.getDisplayedColumns();
        String[] neededColumns = Registry.getRegistry(this).getStringArray("PSEClearanceColumnsNeeded");
        if ( neededColumns == null )
            return;
        int position = 0;
        for ( int i = 0; i < neededColumns.length; i++ )
        {
            for ( int j = 0; j < displayedColumns.length; j++ )
            {
                if ( neededColumns[i].equals( displayedColumns[j] ) )
                {
                    clearance.moveColumn( neededColumns[i], position );
                    position++;
                    break;
                }
            }
        }
    }

    public void invokeClearanceCalcSettings()
    {
        clearance.invokePreferencesDialog( Clearance.PREF_CALCULATOR_SETTINGS );
    }

    public void invokeClearanceReqtsComps()
    {
        clearance.invokeRequirementComponents();
    }

    public void invokeClearanceResultsComps()
    {
        clearance.invokeResultComponents();
    }

    /**
     * Registers the default features of each viewer brick class; TViewer's constructor calls this
     * before creating any brick.
     */
    public static final void addViewerDefaultFeatures()
    {
        Viewer2D.addDefaultFeatures();
        TreeView2D.addDefaultFeatures();
        Toolbar2D.addDefaultFeatures();
        Measure2D.addDefaultFeatures();
        Markup2D.addDefaultFeatures();
        Compare2D.addDefaultFeatures();
        Viewer3D.addDefaultFeatures();
        Toolbar3D.addDefaultFeatures();
        PMI3D.addDefaultFeatures();
        TreeView3D.addDefaultFeatures();
        Outline.addDefaultFeatures();
        MaterialEditor.addDefaultFeatures();
        Advanced3D.addDefaultFeatures();
        Compare3D.addDefaultFeatures();
        VPCoordinateSystem.addDefaultFeatures();
        VPXMan.addDefaultFeatures();
        Measure3D.addDefaultFeatures();
        Viewer3DExt.addDefaultFeatures();
        PickFeature3D.addDefaultFeatures();
        CrossSection3D.addDefaultFeatures();
        MotionDocMgr.addDefaultFeatures();
        Markup3D.addDefaultFeatures();
        Visibility3D.addDefaultFeatures();
        Clearance.addDefaultFeatures();
        TIViewer.addDefaultFeatures();
        PortfolioViewer.addDefaultFeatures();
        Alignment3D.addDefaultFeatures();
        Callouts3D.addDefaultFeatures();
    }

    void setViewerToDefaultMode()
    {
        pressROTATEButton();
    }

    /**
     * Called when the primary viewer is ready; registers the pending listeners,
     * restores the camera and loads the pending file.
     */
    public void PrimaryViewerReady(PrimaryViewerReadyEvent event)
    {
        if ( Debug.isOn("JTViewer") )
            Debug.println("JTViewer: ready: " + viewer + " " + viewer3d + " " + isValid());
        // Removed first so this handler runs once per registration; setComponentInternal and the
        // hierarchy handler register it again when needed.
        viewer3d.removePrimaryViewerReadyListener(this);
        // A failed switch or a closed panel leaves nothing to set up.
        if ( viewer == null || viewer3d == null )
            return;

        viewer3d.suppressAutomaticSelectionHierarchy(true);
        viewer3d.setContextMenuMode(contextMenuEnabled);
        viewer3d.setViewerContextMenuMode(viewerContextMenuEnabled);
        // Outline and the pick manager are bound only for events from this panel's own viewer.
        if ( event.getSource() == viewer3d )
        {
            if ( outline != null )
                outline.setPrimaryViewer(viewer3d);
            if ( wppPickManager != null )
                wppPickManager.setPrimaryViewer(viewer3d);
        }
        synchronized(readyLock)
        {
            // Set before the pending lists are drained; add methods that take the lock afterwards
            // register directly.
            ready = true;
            for ( int i = 0; i < partSelListeners.size(); i++ )
                viewer3d.addPartsSelectedListener( (PartsSelectedListener) partSelListeners.elementAt(i) );
            partSelListeners.clear();
            for ( int i = 0; i < exportImageListeners.size(); i++ )
                viewer3d.addExportImageListener( (ExportImageListener) exportImageListeners.elementAt(i) );
            exportImageListeners.clear();
            for ( int i = 0; i < faceNormalListeners.size(); i++ )
                viewer3d.addFaceNormalListener( (FaceNormalListener) faceNormalListeners.elementAt(i) );
            faceNormalListeners.clear();
            for ( int i = 0; i < partObserverListeners.size(); i++ )
            {
                viewer3d.addPartObserverListener( (PartObserverListener) partObserverListeners.elementAt(i) );
                viewer3d.setPartObserverNotificationPolicy(PO_EVENT_ASSM_INSERT | PO_EVENT_MATERIAL_MODIFY);
                viewer3d.setBroadcastProductObserverEvents(true);
            }
            partObserverListeners.clear();
            for ( int i = 0; i < visibilityChangeListeners.size(); i++ )
                viewer3d.addVisibilityChangeListener( (VisibilityChangeListener) visibilityChangeListeners.elementAt(i) );
            visibilityChangeListeners.clear();
            for ( int i = 0; i < clearanceResultLoadListeners.size(); i++ )
                viewer3d.addClearanceResultLoadListener( (ClearanceResultLoadListener) clearanceResultLoadListeners.elementAt(i) );
            clearanceResultLoadListeners.clear();
            for ( int i = 0; i < mouseDblClkListeners.size(); i++ )
                viewer3d.addMouseLButtonDoubleClickListener( (MouseLButtonDoubleClickListener) mouseDblClkListeners.elementAt(i) );
            mouseDblClkListeners.clear();
            for ( int i = 0; i < exportProductViewListeners.size(); i++ )
                viewer3d.addExportProductViewListener( (ExportProductViewListener) exportProductViewListeners.elementAt(i) );
            exportProductViewListeners.clear();
            for ( int i = 0; i < layer3DChangeListeners.size(); i++ )
                viewer3d.addLayer3DChangeListener( (Layer3DChangeListener) layer3DChangeListeners.elementAt(i) );
            layer3DChangeListeners.clear();
            // Right click listeners are not drained; the one forwarder delivers to all of them.
            if ( mouseRightClkListeners.size() > 0 )
                addPartContextForwarder();
            for ( int i = 0; i < mouseMotionListeners.size(); i++ )
                viewer3d.addMouseMotionListener( (MouseMotionListener) mouseMotionListeners.elementAt(i) );
            mouseMotionListeners.clear();
            for ( int i = 0; i < outlineSavedListeners.size(); i++ )
            {
                if ( outline != null )
                    outline.addOutlineSavedListener( (OutlineSavedListener) outlineSavedListeners.elementAt(i) );
            }
            outlineSavedListeners.clear();
            // Each ready event puts the viewer back into rotate mode, which needs toolbar3d.
            setViewerToDefaultMode();
            // The saved camera is restored on the second ready event after a switch; fitAll then
            // runs and restoring stays off until the next switch.
            if ( saveCameraPostionEnabled && isCameraPositionValid(cmrPosition) )
            {
                resetCameraPositionCnt++;
                if ( resetCameraPositionCnt > 1 )
                {
                    setCameraPosition(cmrPosition);
                    viewer3d.fitAll();
                    saveCameraPostionEnabled = false;
                    resetCameraPositionCnt = 0;
                }
            }
            // Writes the product and configuration metadata once per load cycle.
            if ( !isMetaDataSetforCLDB )
                setMetaDataForClearanceDB();
            // Wakes each thread waiting in waitUntilReady.
            readyLock.notifyAll();
        }
        vpCoordinateSystem.setPrimaryViewer(viewer3d);
        // If the pending path differs from the viewer's file, loading starts and SymFileLoad
        // clears the busy flag later; otherwise the flag is cleared now.
        String currentFile = viewer3d.getFile();
        if ( m_pathName != null && !m_pathName.equals(currentFile) )
            setFile(m_pathName);
        else
            m_setComponentInProgress = false;
        if ( listenerViewerReady != null )
            listenerViewerReady.fireJTViewerReady();
    }

    /**
     * Accepts a camera only when look and up are each longer than 5e-6, their dot product is
     * within 5e-6 of zero, and the last camera read succeeded. Look (0,0,-1) with up (0,1,0) gives
     * dot 0 and passes; up (0,1,1) gives −1 and fails.
     */
    private boolean isCameraPositionValid(CameraPosition position)
    {
        if ( position == null )
            return false;
        Vector3f look = new Vector3f( position.getLook() );
        if ( look.length() < 5e-06F )
            return false;
        Vector3f up = new Vector3f( position.getUp() );
        if ( up.length() < 5e-06F )
            return false;
        // up and look must be perpendicular
        if ( Math.abs( up.dot(look) ) > 5e-06F )
            return false;
        return isValidCameraPosition;
    }

    /**
     * Waits for the busy flag in 25 ms steps up to 1000 times, about 25 seconds, returning false
     * on timeout. If the viewer is not showing it waits one more second. The result is whether the
     * viewer is showing; a closed panel gives false.
     */
    private boolean waitForViewerReady()
    {
        if ( viewer3d == null )
            return false;
        int waitCount = 0;
        try
        {
            while ( m_setComponentInProgress )
            {
                Thread.sleep(25);
                if ( ++waitCount > 1000 )
                {
                    if ( Debug.isOn("JTViewer") )
                        System.out.println("Viewer is not showing");
                    return false;
                }
                if ( Debug.isOn("JTViewer") )
                    System.out.println("Waiting for Viewer ready: " + waitCount);
            }
            if ( !viewer3d.isShowing() )
                Thread.sleep(1000);
        }
        catch ( Exception e ) { }
        return viewer3d.isShowing();
    }

    /**
     * Routes the two motion buttons to their handlers; other sources are ignored.
     */
    class toolBtnAction implements ActionListener{
        public void actionPerformed(ActionEvent event){
            Object object = event.getSource();
            if (object == motionLoadBnt)
                    motionLoadBnt_actionPerformed(event);
            else if(object == motionVTRBnt)
                    motionVTRBnt_actionPerformed(event);
        }
    }

    /**
     * Loads a geometry asset file on Windows only, without the load listener or the busy flag that
     * setFile uses.
     */
    public void setGeomAssetFile( String vfFile )
    {

        if( !unix)
        {
        try
        {           
            if ( Debug.isOn("JTViewer") )
                Debug.println("JTViewer: setFile: "+vfFile);
            viewer3d.setFocus();           
           viewer3d.setFile(vfFile);
        }
        catch( NullPointerException e )
        {
        }
        catch( InvalidFilenameException e )
        {
           MessageBox.post(e);
        }
        catch( FileNotFoundException e )
        {
           MessageBox.post(e);
        }
        catch( InvalidFileFormatException e )
        {
           MessageBox.post(e);
        }
        catch( java.lang.ClassCastException e )
        {
            MessageBox.post(e);
        }
        }
    }

    /**
     * Windows only; after asking the viewer to create the asset it sleeps delayMarkupLayerTime ms,
     * 500 by default.
     */
    public void createGeomAsset(String fileName, boolean selectionOnly, int type)
       {
        if(!unix)
        {
                viewer3d.createGeomAsset(fileName, selectionOnly,type);
            try
            {
                Thread.sleep( delayMarkupLayerTime );
            }
            catch( Exception e )
            {
                if ( Debug.isOn("JTViewer") )
                    System.out.println("Timing Error - When creating VPL file" + fileName);
            }
        }
    }

    /**
     * Fetches the dataset's markup files into a per-dataset working folder, loads each as a layer,
     * and applies the requested visibility to whichever layer is active after each load. Dataset
     * errors are logged.
     */
    public void v91_loadAllMarkupLayer(String workingFDir, IMANComponentDataset dataSet, boolean visibility )
        {
            try{
                if(dataSet.getFileNames("3DMarkup").length >0){
                    File[] markupFiles = dataSet.getFiles("3DMarkup",creatMarkupFileWorkingDir(workingFDir, dataSet));
                    for(int i =0; i<markupFiles.length; i++){
                        // load the markup into the viewer and apply the requested visibility

                        loadLayerFile3D(markupFiles[i].getAbsoluteFile().getAbsolutePath());
                        String layerName = getActiveLayer();
                        int layerIndex = getLayerIndex(layerName);
                        setLayerVisibility(layerIndex, visibility);
                        if ( Debug.isOn("JTViewer") )
                            System.out.println("loading Layer : " + layerIndex);
                    }
                }
            }catch(IMANException e) {
                        Debug.printStackTrace(e);
            }
        }

        /**
         * Saves each layer, dirty or not, to the dataset under its name with the markup extension;
         * v91_saveAllModifiedMarkupLayers saves only dirty ones.
         */
        public void v91_saveAllMarkupLayers(String workingFDir, IMANComponentDataset dataSet){
          int layerNum = getNumberOfLayers();
             for(int i = 0; i < layerNum; i++)
             {
              String modFileName = modifyFileNameExt( getLayerName(i));
              v91_saveLayerToMarkupDataSet(i, workingFDir, modFileName, modFileName, dataSet);
           }
        }

    public Vector getMotionLoadListeners() {
        return motionLoadListeners;
    }

     /**
      * Sends a new Motion Load event to each listener and selects the VTR toggle after each
      * delivery, so it ends selected whenever a listener exists.
      */
     private void fireMotionLoadEvent ()
     {
        Enumeration listeners = motionLoadListeners.elements();
        ActionEvent motionLoadEvent = null;
        while(listeners.hasMoreElements())
        {
            ActionListener al = (ActionListener) listeners.nextElement();
            motionLoadEvent = new ActionEvent(this,0,"Motion Load");
            al.actionPerformed(motionLoadEvent);
            motionVTRBnt.setSelected(true);
        }
    }

     /**
      * Sends Motion VTR ON or OFF according to the toggle's state; the event source must be a
      * JToggleButton.
      */
     private void fireMotionVTREvent ( ActionEvent event)
     {
        Enumeration listeners = motionLoadListeners.elements();
        JToggleButton motionVTR = null;
        ActionEvent motionVTREvent= null;
        motionVTR = (JToggleButton)event.getSource();
        while(listeners.hasMoreElements())
        {
            ActionListener al = (ActionListener) listeners.nextElement();
            if(motionVTR.isSelected()) {
                motionVTREvent = new ActionEvent(this,0,"Motion VTR ON");
                al.actionPerformed(motionVTREvent);
            }
            else {
                motionVTREvent = new ActionEvent(this,0,"Motion VTR OFF");
                al.actionPerformed(motionVTREvent);
            }
        }
    }


    void motionLoadBnt_actionPerformed(ActionEvent event){
        fireMotionLoadEvent();
    }

    void motionVTRBnt_actionPerformed(ActionEvent event){
         fireMotionVTREvent (event);
    }

     /**
      * jtViewerTB must exist; the motion toolbar item is enabled and shown, or disabled and
      * hidden, together.
      */
     public void setMotionEnabled(boolean enable)
    {
        isMotionEnabled = enable;
        if( Debug.isOn("JTViewer") )
        {
            System.out.println( "setMotionEnabled set to " +enable);
        }
        jtViewerTB.setVisToolbarMenuEnable(enable, "motion3DTB");
        jtViewerTB.showHideVisToolbarAndMenuItem(enable, "motion3DTB");
    }

    public boolean isMotionEnabled()
    {
        return isMotionEnabled;
    }

    /**
     * Looks up key.ICON, falling back to defaultaction.ICON, and key.TIP with a null default; the
     * button gets 2-pixel margins. For key bntmotionLoad the lookups are bntmotionLoad.ICON and
     * bntmotionLoad.TIP.
     */
    public JButton createToolBarButton( String key )
    {

        // The icon is looked up in the Registry as 'key.ICON'.

        ImageIcon icon = null;
        String keyString = key + ".ICON";

        // ---- get icon
        icon = Registry.getRegistry(this).getImageIcon(keyString);

        // ---- default icon
        if (icon == null)
            icon = Registry.getRegistry(this).getImageIcon("defaultaction.ICON");

       // ---- get tip
      String tip = Registry.getRegistry(this).getString( key + ".TIP", null);
       // ---- create button
      JButton btn =  new iButton(icon);
       btn.setToolTipText(tip);
     btn.setMargin(new Insets(2, 2, 2, 2));
       return btn;
    }

     /**
      * Same lookups as createToolBarButton, but builds a toggle button with 3-pixel margins.
      */
     public JToggleButton createToolBarToggleButton(String key)
    {

        // The icon is looked up in the Registry as 'key.ICON'.

        ImageIcon icon = null;
        String keyString = key + ".ICON";

        // ---- get icon
        icon = Registry.getRegistry(this).getImageIcon(keyString);

        // ---- default icon
        if (icon == null)
            icon = Registry.getRegistry(this).getImageIcon("defaultaction.ICON");

       // ---- get tip
      String tip = Registry.getRegistry(this).getString( key + ".TIP", null);
       // ---- create button
      JToggleButton btn =  new iToggleButton(icon);
       btn.setToolTipText(tip);
     btn.setMargin(new Insets(3, 3, 3, 3));
       return btn;
    }

     /**
      * Hides the motion toolbar's own components; the two motion buttons are added after this
      * call, so only they stay visible.
      */
     private void hideToolbarComponents(JToolBar toolBar) {
    java.awt.Component component[] = toolBar.getComponents();
    int i;

    if ( component!=null && component.length >0)
    {
      for ( i = 0; i< component.length; i++ )
      {
        Component comp = component[i];
        if(comp != null ) {
            comp.setVisible(false);
        }
      }
    }
  }

  /*
   * This viewer is never detached by reparenting.
   */
  public boolean isDetachableByReparent()
  {
     return false;
  }

    /**
     * False when the alignment brick is absent.
     */
    public boolean isAlignment3DToolbarButtonEnabled() {
        boolean pressed = false;
        if (alignment3d != null)
            pressed = alignment3d.isToolbarButtonPressed(Alignment3D.TIP_ON_OFF);
        return pressed;
    }

    public void outputSceneGraph(String fileName) 
    { 
        viewer3d.outputSceneGraph(fileName);
    }

    public void toggleResultsWindowVisible() 
    {
        if (clearance != null)
           clearance.toggleResultsWindowVisible(); 
    }
    
    public boolean isResultsWindowVisible() 
    {
        if (clearance != null)
           return clearance.isResultsWindowVisible(); 
        else
           return false;
    }

    /**
     * Waits for the next load from viewer3d, then loads all parts, clears the busy flag and
     * unregisters itself; events from other sources are ignored.
     */
    class SymFileLoad implements FileLoadListener
    {
        public void fileLoaded(FileLoadEvent event)
        {
            if (event.getSource() == viewer3d)
            {
                viewer3d.loadAll();
                m_setComponentInProgress = false;
                viewer3d.removeFileLoadListener(this);
            }
        }
    }

    /**
     * Forwards the toolbar actions to the viewer.
     */
    class SymAction implements ActionListener
    {
        /**
         * Each brick is matched by identity, and its own stored action event, not the received
         * one, goes to the viewer. An alignment accept command reaches the alignment listeners
         * before the viewer acts; matrix and selected clearance commands refresh the result
         * columns after it.
         */
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == cs3d)
                viewer3d.performAction(cs3d.getActionEvent());
            else if (object == pmi3d)
                viewer3d.performAction(pmi3d.getActionEvent());
            else if (object == advNav3d)
                viewer3d.performAction(advNav3d.getActionEvent());
            else if (object == partManipulation)
                viewer3d.performAction(partManipulation.getActionEvent());
            else if (object == visibility3d)
                viewer3d.performAction(visibility3d.getActionEvent());
            else if (object == vpxman3d)
                viewer3d.performAction(vpxman3d.getActionEvent());
            else if (object == materialEditor)
                viewer3d.performAction(materialEditor.getActionEvent());
            else if (object == markup3d)
                viewer3d.performAction(markup3d.getActionEvent());
            else if (object == toolbar3d)
                viewer3d.performAction(toolbar3d.getActionEvent());
            else if (object == advanced3d)
                viewer3d.performAction(advanced3d.getActionEvent());
            else if (object == viewer3dExt)
                viewer3d.performAction(viewer3dExt.getActionEvent());
            else if (object == measure3d)
                viewer3d.performAction(measure3d.getActionEvent());
            else if (object == pickFeature3d)
                viewer3d.performAction(pickFeature3d.getActionEvent());
            else if (object == callouts3d)
                viewer3d.performAction(callouts3d.getActionEvent());
            else if (object == alignment3d)
            {
                if (alignment3d.getActionEvent().getActionCommand().compareTo(Alignment3D.TIP_ACCEPT) == 0)
                    acceptAlignment3d_actionPerformed(alignment3d.getActionEvent());
                viewer3d.performAction(alignment3d.getActionEvent());
            }
            else if (object == clearance)
            {
                viewer3d.performAction(clearance.getActionEvent());
                if (event.getActionCommand().compareTo(Clearance.CMD_MATRIX_CLEARANCE) == 0
                        || event.getActionCommand().compareTo(Clearance.CMD_SELECTED_CLEARANCE) == 0)
                {
                    setClearanceResultsColumns();
                    clearance.updateColumnData();
                }
            }
            else if (object == toolbarMisc)
                viewer3d.performAction(toolbarMisc.getActionEvent());
        }
    }

    /**
     * Builds the viewer, toolbars and trees inside one panel. Its constructor runs inside
     * JTViewer's and writes JTViewer fields such as viewer3d, toolVisible and the bricks, which
     * the later methods depend on.
     */
    private class TViewer extends JPanel
	{        
        /**
         * Last seen showing state of the content panel, compared by the hierarchy handler.
         */
        private boolean showing = false;
        private JSplitPane splitPane = null;
        private JTabbedPane treeTabbedPane = null;
        /**
         * Whether the tree side of the split pane is open; setTreePanelVisible acts only when this
         * changes.
         */
        private boolean treePanelVisible = false;
        JPanel viewerContentPanel = new JPanel(new BorderLayout());
        JPanel toolbarPanel = null;

        /**
         * Constructor for TViewer
         */
        public TViewer(boolean treePnlVisible)
        {
          try
          {
            // The layout comes first because the toolbar panel and the cookie setup use it.
            toolbarLayout = new ToolbarDockLayout();
            toolbarPanel = new JPanel(toolbarLayout);
            treePanelVisible = treePnlVisible;
            setLayout(new BorderLayout() );
            setBackground(new Color(16777215));
            // Default features are registered before any brick below is created.
            addViewerDefaultFeatures();
            
            lSymAction = new SymAction();

            toolbarCookie = Cookie.getCookie("EmbeddedViewer3DToolbar", true);
            toolbarLayout.setCookieFile(toolbarCookie);
            
            // Anonymous subclass with an empty removeNotify, so removal from a container does not
            // run the superclass removeNotify.
            viewer3d = new Viewer3D()
            {
                protected void finalize() throws Throwable
                {
                    if ( Debug.isOn("JTViewer"))
                        Debug.println("JTViewer: finalized: "+this);
                    super.finalize();
                }
                
                public void removeNotify()
                {
                
                }
            };

            viewer3d.setForeground(new Color(0));
            viewer3d.setBackground(new Color(-12419717));
            viewer3d.setAutoDrawPolicy(2); // draw on notification
            viewer3d.setFocus ();
            vpCoordinateSystem = new VPCoordinateSystem();
            wppPickManager = new WPPPickManager();

            // Reached through the one-argument constructor, the only one leaving isLicenseSet
            // false: the session's module level becomes the toolbar level, or -1 when the panel is
            // not an IMANViewerPanel.
            if(!isLicenseSet)
            {
                if(viewPanel instanceof IMANViewerPanel)
                {
                    IMANViewerPanel ivp = (IMANViewerPanel)viewPanel;
                    try
                    {
                        toolVisible = ((IMANSession)ivp.getApplication().getSession()).getPVViewerService().getPVModuleLevel();
                    }
                    catch(IMANException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                    toolVisible = -1;

                isLicenseSet = true;

            }
            
            // The level becomes 8 and the tree panel opens when an ancestor of the checked
            // application panel type is found.
            toolVisible = setProductVisionToolbarVisibility(viewPanel);
            jtViewerTB = new JTViewerToolBar( toolbarPanel, viewer3d, toolVisible);
            jtViewerTB.setFloatable(true);

            // Each test is a lower bound, so a level of 3 builds the same set as 2.
            if( toolVisible >=1) {                  
                toolbar3d = new Toolbar3D();
                toolbar3d.setPrimaryViewer(viewer3d);
                toolbar3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,toolbar3d,"view3DTB");
            jtViewerTB.showHideVisToolbarAndMenuItem( true,"view3DTB");
            }
            jtViewerTB.addMiscellaneousToolbar(imageCapVisible, isMKVisible);       
            
            if(toolVisible >= 2) 
            {                  
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,jtViewerTB,"createMarkup3DTB");  
            }
            // *** Done creation of all previous toolbars ****

            jtViewerTB.setToolbarCookieFileName(toolbarCookie);
            jtViewerTB.setToolbarLayout(toolbarLayout);
            
            jtViewerTB.invalidate();
            // Empty removeNotify keeps the superclass teardown from running on removal; a zero
            // minimum size lets the split pane close the tree fully.
            treeView3d = new TreeView3D()
            {
                public void removeNotify()
                {
                
                }                        
                
                public Dimension getMinimumSize() 
                {
                    return new Dimension(0, 0);
                }
            };

            treeView3d.setPrimaryViewer(viewer3d);
            treeView3d.setForeground(new Color(0));
            treeView3d.setBackground(new Color(16777215));      
            if(toolVisible >=2)
            {

                viewer3dExt = new Viewer3DExt();
                viewer3dExt.setPrimaryViewer(viewer3d);
                viewer3dExt.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel, viewer3dExt,"viewExtension3DTB");

                advanced3d = new Advanced3D();
                advanced3d.setPrimaryViewer(viewer3d);
                advanced3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,advanced3d,"advancedView3DTB");

                markup3d = new Markup3D();
                markup3d.setPrimaryViewer(viewer3d);
                markup3d.setFloatable(true);
                markup3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,markup3d,"markup3DTB");

                pmi3d = new PMI3D();
                pmi3d.setPrimaryViewer(viewer3d);
                pmi3d.setFloatable(true);
                pmi3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,pmi3d,"pmi3DTB");
                      
                measure3d = new Measure3D();
                measure3d.setPrimaryViewer(viewer3d);
                measure3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel, measure3d,"measure3DTB");

                pickFeature3d = new PickFeature3D();
                pickFeature3d.setPrimaryViewer(viewer3d);
                pickFeature3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,pickFeature3d,"pickFeature3DTB");

                advNav3d = new AdvancedNav3D();
                advNav3d.setPrimaryViewer(viewer3d);
                advNav3d.setFloatable(true);
                advNav3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,advNav3d,"navigation3DTB");
             }

            if(toolVisible >=4)
            {
                outline = new Outline();

                cs3d = new CrossSection3D();
                cs3d.setPrimaryViewer(viewer3d);
                cs3d.setFloatable(true);
                cs3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,cs3d,"crossSection3DTB");

                partManipulation = new PartManipulation();
                partManipulation.setPrimaryViewer(viewer3d);
                partManipulation.setFloatable(true);
                partManipulation.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,partManipulation,"partManipulationTB");

                alignment3d = new Alignment3D();
                alignment3d.setPrimaryViewer(viewer3d);
                alignment3d.setFloatable(true);
                alignment3d.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,alignment3d,"alignment3DTB");

                callouts3d = new Callouts3D();
                callouts3d.setPrimaryViewer(viewer3d);
                callouts3d.setFloatable(true);
                callouts3d.addActionListener(lSymAction);               
                jtViewerTB.addVisToolbarAndMenuItem( toolbarPanel,callouts3d,"Callout3DTB");
            
            
            // The motion bricks are built only here, so the motion methods need level 4 or above.
            motionActionListener = new toolBtnAction();
            motionLoadListeners = new Vector();
            motionTB = new MotionDocMgr ();
            motionTB.setPrimaryViewer(viewer3d);
            hideToolbarComponents(motionTB);
            
            motionLoadBnt  = createToolBarButton("bntmotionLoad");
            motionLoadBnt.addActionListener(motionActionListener);
            motionTB.add(motionLoadBnt);
            motionLoadBnt.setVisible(true);
            
            motionVTRBnt  = createToolBarToggleButton("bntmotionVTRLoad");
            motionVTRBnt.addActionListener(motionActionListener);
            motionTB.add(motionVTRBnt);
            
            motionVTRBnt.setVisible(true);                 
            jtViewerTB.addVisToolbarAndMenuItem(toolbarPanel, motionTB,"motion3DTB");
            // The motion toolbar starts disabled; setMotionEnabled turns it on.
            jtViewerTB.setVisToolbarMenuEnable(false, "motion3DTB");
            
               }
            if(toolVisible >=8)
            {

                visibility3d = new Visibility3D();
                visibility3d.setPrimaryViewer(viewer3d);
                visibility3d.setFloatable(true);
                visibility3d.addActionListener(lSymAction);
                 jtViewerTB.addVisToolbarAndMenuItem(toolbarPanel, visibility3d,"visibility3DTB");
 
                clearance = new Clearance();
                clearance.setPrimaryViewer(viewer3d);
                clearance.setFloatable(true);
                clearance.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem(toolbarPanel, clearance,"clearance3DTB");
                
                // Without the database clearance module the complete-database scope button is
                // hidden.
                boolean hasDBlicense = checkClearanceDbLicense();
                if (!hasDBlicense) {
                    setToolbarButtonStatus(clearance, clearance.CMD_SCOPE_COMPLETE_DATABASE,  hasDBlicense );
                }
                
            }

            if(toolVisible >=2)
            {
                toolbarMisc = new ToolbarMisc();
                toolbarMisc.setPrimaryViewer(viewer3d);
                toolbarMisc.setToolbarButtonVisible(2, false);                
                toolbarMisc.addActionListener(lSymAction);
                jtViewerTB.addVisToolbarAndMenuItem(toolbarPanel, toolbarMisc,"printTB");
            }

           
            /*
             Needed to complete Configuration of Misc ToolBars for Bricks
             */
            jtViewerTB.toolbarCookieRestoreSequence();
            

            viewerContentPanel.add(viewer3d, BorderLayout.CENTER);
            toolbarPanel.add(viewerContentPanel, BorderLayout.CENTER);
            toolbarPanel.setOpaque(true);
            toolbarPanel.setSize(0, 0);
            Dimension dimension = new Dimension(0, 0);

            // The tabbed markup and PMI trees appear only when the tree panel is requested at
            // level 2 or above; otherwise a split pane is built but only the toolbar panel is
            // added.
            if(treePanelVisible && toolVisible >=2)
            {
                pmiTree = new TreeViewPMI()                
                {                    
                    public void removeNotify()
                    {
                    
                    }
                };
                pmiTree.setPrimaryViewer(viewer3d);
                pmiTree.setForeground(new Color(0));
                pmiTree.setBackground(new Color(16777215));
                
                treeTabbedPane = new JTabbedPane();         
                treeTabbedPane.setMinimumSize(dimension);

                //Split pane for Tabbed pane in Left and Tool bars on Right.
                splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeTabbedPane, toolbarPanel);
                addTabbedTree(); //referencing the trees here
                add(BorderLayout.CENTER, splitPane); 
            }
            else // single Tree
            {
                splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView3d, toolbarPanel);
                add(BorderLayout.CENTER, toolbarPanel);
            }
            splitPane.setOneTouchExpandable(true);
            viewer3d.SetListenForResize(true);
            setSelectionNotificationEnabled(true);
            materialEditor = new MaterialEditor();
            viewerContentPanel.add(materialEditor, BorderLayout.EAST);
            materialEditor.setPrimaryViewer(viewer3d);
            materialEditor.setVisible(false);
            materialEditor.addActionListener(lSymAction);
            vpxman3d = new VPXMan();
            VPXMan.addDefaultFeatures(); 
            viewerContentPanel.add(vpxman3d, BorderLayout.WEST);
            vpxman3d.setPrimaryViewer(viewer3d);
            vpxman3d.setVisible(false);
            vpxman3d.addActionListener(lSymAction);
            // This handler drives showing, hiding and ready re-registration as the panel enters or
            // leaves the screen.
            viewerContentPanel.addHierarchyListener(new HierarchyHandler());
            if ( Debug.isOn("JTViewer"))
                Debug.println("JTViewer: constructed: "+viewer3d);
            // Reached only when no native link error occurred above.
            constructedOK = true;            
          }
          catch(UnsatisfiedLinkError e)
          {
              viewPanel.checkPortalViewerVersion();
          }
	}

      /**
       * Asks the session's license service to enter the database clearance module; false for other
       * panel types or on error.
       */
      private boolean checkClearanceDbLicense() {
          boolean result = false;
         if(viewPanel instanceof IMANViewerPanel)
            {
                IMANViewerPanel ivp = (IMANViewerPanel)viewPanel;
                try
                {
                    result = ((IMANSession)ivp.getApplication().getSession()).getFlexLMService().enterModule("visview_clearance_db");
                }
                catch(IMANException e)
                {
                    e.printStackTrace();
                }

            } else {
                result = false;
            }
          return result;
      }
      
      /**
       * Finds the first toggle button whose action command equals the given one and sets its
       * visibility; other components are skipped.
       */
      private void setToolbarButtonStatus( JToolBar bar, String command , boolean enableStat){
          if(bar != null) {
              int count = bar.getComponentCount();
              for (int i=0; i<count; i++) { 
                  if (bar.getComponentAtIndex(i) instanceof JToggleButton) {
                      JToggleButton btn = (JToggleButton)bar.getComponentAtIndex(i);
                      if (btn.getActionCommand().compareTo(command) == 0) {
                          btn.setVisible(enableStat);
                          return;
                      }                      
                  }
              }
          }
      }
      
    /**
     * adds Tabbed pane to tree
     */
    public void addTabbedTree() {

        // Tab icons come from registry keys; the markup tab holds treeView3d and the PMI tab
        // pmiTree.
        ImageIcon icon1 = AIFImageIcon.getImageIcon(this,Registry.getRegistry(this).getString("btnEnable3DMarkup.ICON") );                                               
        treeTabbedPane.addTab("Markup Tree",icon1,treeView3d) ;
                    
        icon1 = AIFImageIcon.getImageIcon(this,Registry.getRegistry(this).getString("btnPMI3DEnable.ICON") );                       
        treeTabbedPane.addTab("PMI Tree",icon1,pmiTree) ;
        treeTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

    }

    /**
     * Also repaints viewer3d; a NullPointerException from either repaint is ignored.
     */
    public void repaint()
    {
        try {
            super.repaint();
            if( viewer3d != null)
                viewer3d.repaint();
        }
        catch(NullPointerException e) {}
    }
    /**
     * The debug block only formats the event for logging. The main block reacts to showing or
     * displayability changes by matching the viewer and trees to whether the content panel is
     * showing.
     */
    private class HierarchyHandler implements HierarchyListener
	{
            public void hierarchyChanged(HierarchyEvent hierarchyevent)
            {

                if ( Debug.isOn("JTViewer") )
                {
                    String eventType =  "hierarchyChanged";
                    switch(hierarchyevent.getID())
                    {
                    case HierarchyEvent.HIERARCHY_CHANGED:
                    eventType = "HIERARCHY_CHANGED";
                    break;
                    case HierarchyEvent.ANCESTOR_MOVED:
                    eventType = "ANCESTOR_MOVED";
                    break;
                    case HierarchyEvent.ANCESTOR_RESIZED:
                        eventType = "ANCESTOR_RESIZED";
                    break;
                    default:
                        eventType = "???";
                        break;
                        }
                        long changeFlags = hierarchyevent.getChangeFlags();
                        String changeText="";
                        if((changeFlags & HierarchyEvent.PARENT_CHANGED) != 0)
                        {
                        changeFlags&=~HierarchyEvent.PARENT_CHANGED;
                        changeText+="PARENT_CHANGED("+hierarchyevent.getChangedParent()+")";
                        }
                        if((changeFlags & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
                        {
                        changeFlags&=~HierarchyEvent.DISPLAYABILITY_CHANGED;
                        if(changeText.length()>0)
                            changeText+=",";
                        changeText+="DISPLAYABILITY_CHANGED("+hierarchyevent.getComponent().isDisplayable()+")";
                        }
                        if((changeFlags & HierarchyEvent.SHOWING_CHANGED) != 0)
                        {
                        changeFlags&=~HierarchyEvent.SHOWING_CHANGED;
                        if(changeText.length()>0)
                            changeText+=",";
                        changeText+="SHOWING_CHANGED("+hierarchyevent.getComponent().isShowing()+")";
                        }
                        if(changeFlags!=0)
                        {
                        if(changeText.length()>0)
                            changeText+=",";
                        changeText+=changeFlags;
                        }
                        Debug.println("JTViewer: HierarchyEvent: "+eventType+" "+changeText);
                }

                // Acts when showing differs from the last seen state, or when the content is
                // hidden while viewer3d still reports visible.
                if((hierarchyevent.getChangeFlags() & (HierarchyEvent.SHOWING_CHANGED | HierarchyEvent.DISPLAYABILITY_CHANGED)) != 0)
                {
			if ( viewer != null )
			{
             final boolean contentShowing = viewerContentPanel.isShowing();
                    if(showing != contentShowing || (!contentShowing && viewer3d != null && viewer3d.isVisible()))
                    {
                        showing = contentShowing;
                        // Leaving the screen clears the busy flag, so waitForViewerReady and
                        // setComponentInternal stop waiting on it.
                        if ( !showing )
                           m_setComponentInProgress = false;
                        if ( Debug.isOn("JTViewer"))
                            Debug.println("JTViewer: showing: "+viewer3d+" "+showing);
                        if(viewer3d != null)
                        {
                            if ( showing )
                            {
                                viewer3d.setFocus ();
                            }
                            viewer3d.setVisible(showing);
                            if(treeView3d != null)
                                treeView3d.setVisible(showing);
                            if(pmiTree != null)
                                pmiTree.setVisible(showing);

                            if ( splitPane != null )
                            {
                                splitPane.validate();
                                {
                                    // Shadows the field with a fresh reading; a tree panel hidden
                                    // earlier by this handler is reopened, otherwise the hidden
                                    // mark is dropped.
                                    boolean showing = viewerContentPanel.isShowing();
                                    if(showing && isTreePanelHidden)
                                    setTreePanelVisible(showing);
                                    else
                                       isTreePanelHidden = false;
                                }
                            }
                            if(showing){
                                // Re-registers for the ready event on each show, so the listener
                                // setup and pending file load run again.
                                viewer3d.addPrimaryViewerReadyListener( JTViewer.this );
                            }
                            else {
                                if(viewer3d.isVisible()) {
                                    // Waits for readiness only if the viewer still reports
                                    // visible; the forwarder is then detached and its flag
                                    // cleared, so the next ready event can add it again.
                                    waitUntilReady();
                                }
                                if ( partContextForwarderAdded ) {
                                    viewer3d.removePartContextListener ( partContextForwarder);
                                    partContextForwarderAdded = false;
                                }
                            }
                        }
                        updateVisibility(showing);
                    }
                }
                }
                else if(!hierarchyevent.getComponent().isDisplayable())
                {
                    // When the source is no longer displayable, tree visibility follows the
                    // content panel and the changed component is revalidated.
                    Component comp = hierarchyevent.getChanged();
                    if(treeView3d != null)
                    {
                        boolean b = viewerContentPanel.isShowing();
                        treeView3d.setVisible(b);
                    }
                    if(comp != null)
                        comp.validate();
                }
                else if(treeView3d != null)
                {
                    boolean b = viewerContentPanel.isShowing();
                    // On other hierarchy events an open tree panel collapses while the content is
                    // not showing and is marked to reopen on the next show.
                    if(treePanelVisible && !b)
                    {
                        setTreePanelVisible(b);
                        isTreePanelHidden = true;
                    }
                }
            }

        }

        /**
         * Opens the tree side to the fraction (max − min) × 0.33 / max of the divider range, or
         * closes it to 0. With max 600 and min 100 that is 500 × 0.33 / 600 = 0.275. A repeated
         * value returns at once.
         */
        public void setTreePanelVisible(boolean visible)
        {
            if(visible == this.treePanelVisible)
                return;
            if(visible)
            {
                int i = splitPane.getMaximumDividerLocation();
                int j = splitPane.getMinimumDividerLocation();
                splitPane.setDividerLocation((double)(i - j) * 0.33D / (double)i);
            } else
            {
                splitPane.setDividerLocation(0.0D);
            }
            splitPane.doLayout();
            splitPane.validate();
            splitPane.repaint();
            doLayout();
            validate();
            repaint();
            treePanelVisible = visible;
        }

        /**
         * Returns the current level, or 8 with the tree panel opened and the license flag cleared
         * when an ancestor is of the checked application panel type; the first match ends the
         * walk.
         */
        private int setProductVisionToolbarVisibility(JPanel panel)
		{
            int i = toolVisible;
            Container container;
            for( container = panel.getParent(); container != null; container = container.getParent())
            {
                if( (container instanceof ProductVisionApplicationPanel) )
                {
                    isLicenseSet = false;
                    treePanelVisible = true;
                    i = 8;
			break;
            }
            }
            return i;
		}

		/**
		 * Detaches each built toolbar from the toolbar panel, the trees from the split and tabbed
		 * panes, and the viewer, material editor and manipulator from the content panel, hiding
		 * the viewer first.
		 */
		public void tidy()
		{
            if ( toolbarPanel != null )
			   {
                if ( jtViewerTB != null )
                {
                    toolbarPanel.remove(jtViewerTB);
                }
                if ( toolbar3d != null )
                {
                    toolbarPanel.remove(toolbar3d);
                }
                if ( viewer3dExt != null )
                {
                    toolbarPanel.remove(viewer3dExt);
                }
                if ( advanced3d != null )
                {
                    toolbarPanel.remove(advanced3d);
                }
                if ( markup3d != null )
                {
                    toolbarPanel.remove(markup3d);
                }
                if ( pmi3d != null )
                {
                    toolbarPanel.remove(pmi3d);
                }
                if ( measure3d != null )
                {
                    toolbarPanel.remove(measure3d);
                }
                if ( pickFeature3d != null )
                {
                    toolbarPanel.remove(pickFeature3d);
                }
                if ( advNav3d != null )
                {
                    toolbarPanel.remove(advNav3d);
                }
                if ( cs3d != null )
                {
                    toolbarPanel.remove(cs3d);
                }
                if ( partManipulation != null )
                {
                    toolbarPanel.remove(partManipulation);
                }
                if ( alignment3d != null )
                {
                    toolbarPanel.remove(alignment3d);
                }
                if ( callouts3d != null )
                {
                    toolbarPanel.remove(callouts3d);
                }
                if ( visibility3d != null )
               {
                    toolbarPanel.remove(visibility3d);
                }
                if ( clearance != null )
                {
                    toolbarPanel.remove(clearance);
                }
                if ( toolbarMisc != null )
                {
                    toolbarPanel.remove(toolbarMisc);
                }
                if ( motionTB != null )
                {
                    toolbarPanel.remove(motionTB);
                }
            }

            if ( splitPane != null )
            {
			       if(pmiTree != null)
                {
                    splitPane.remove(pmiTree);
                }
                if(treeView3d != null)
               {
                    splitPane.remove(treeView3d);
                }
            }
            if ( treeTabbedPane != null )
            {
                if(treeView3d != null)
                {
                    treeTabbedPane.remove(treeView3d);
                }
                if(pmiTree != null)
                {
                    treeTabbedPane.remove(pmiTree);
                }
            }
            if ( toolbarPanel != null )
            {
                splitPane.remove(toolbarPanel);
            }
			if ( viewer3d != null )
			{
			    viewer3d.setVisible(false);
			}
			if ( viewerContentPanel != null )
			{
                if ( viewer3d != null )
                {
                    viewerContentPanel.remove(viewer3d);
                }
                if ( materialEditor != null )
                {
                    viewerContentPanel.remove(materialEditor);
                }
                if ( vpxman3d != null )
                {
                    viewerContentPanel.remove(vpxman3d);
                }
            }
        }
    }

    /**
     * Forwards part context events to the registered right click listeners.
     */
    private class PartContextForwarder implements PartContextListener
    {
        /**
         * Delivers each event to the listeners in mouseRightClkListeners in registration order.
         */
        public void partContext(PartContextEvent event)
        {
            for (int i = 0; i < mouseRightClkListeners.size(); i++)
                ((PartContextListener) mouseRightClkListeners.get(i)).partContext(event);
        }
    }

    /**
     * Load a file containing markup information.  The markup information will be
     * displayed as a layer on top of the model.
     * @param file the markup file
     */
    public void loadLayerFile3D(String file) {
        // Proceeds only when waitForViewerReady reports the viewer showing; holds the busy flag
        // during the load and draw, and any error clears it.
        try {
            if (waitForViewerReady()) {
                m_setComponentInProgress = true;
                viewer3d.loadLayerFile3D(file);
                viewer3d.draw(true);
                m_setComponentInProgress = false;
            }
        } catch (Exception e) {
            m_setComponentInProgress = false;
        }
    }
    
    /**
     * Draws immediately, even inside a group.
     */
    public void setVisible(int key, boolean vis) {
        viewer3d.setVisible(key, vis);
        viewer3d.draw(true);
    }
    
    public void importFile( String vFFile ) {
      try {
          // Units are set from assemblyUnits before the first import; a zero factor is ignored by
          // setAssemblyUnits.
          if (!isViewerUnitSet) {
              setViewerUnits(assemblyUnits);
              isViewerUnitSet = viewer3d.getModelUnits() != 0;
          }
          viewer3d.importFile( vFFile );
          viewer3d.draw(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unloadPart( int partKey ) {
        try {
            viewer3d.deletePart( partKey );
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    public String[] getSelectdPartNames() { 
        // null when nothing is selected; sub-solid ids are named from the id table.
        int[] keyParts = viewer3d.getSelectedPartKeys();
        if ( keyParts == null )
            return null;

        String[] ids = new String[keyParts.length];
        for ( int i = 0; i < keyParts.length; i++ ) {
            String subSolidName = partIDToName ( keyParts[i] );
            if ( isSubSolid(subSolidName) ) {
                ids[i] = getPartName(new Integer(keyParts[i]));
            } else
                ids[i] = subSolidName;            
        }
        return ids;
    }

    /**
     * Returns 0 on any error, so hasSubSolid treats an unknown key as having no children.
     */
    public int getNumChildren(int partKey) {
        try {
            return viewer3d.getNumChildren(partKey);
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }        
        return 0;
    }
    
    
    public boolean hasSubSolid(int partKey) {      
        return getNumChildren(partKey) > 0;        
    }

    /**
     * Returns null on any error.
     */
    public int[] getChildren(int parentKey) {
        try {
            return viewer3d.getChildren(parentKey);
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;        
    }
    
  /**
   * Null or empty names are not sub-solids.
   */
  public boolean isSubSolid( String subSolidName )
    {
        if ( subSolidName == null || subSolidName.length() < 1)
          return false;
        return isSubSolidPartName( subSolidName );
    }

    /**
     * Keeps two HashMaps in step, name to id and id to name; removing by either side removes both
     * entries.
     */
    private static class NameIdMap {
        private HashMap n2idMap;
        private HashMap id2nMap;

        public NameIdMap() {
            n2idMap = new HashMap();
            id2nMap = new HashMap();
        }

        /**
         * Both directions are written, so either lookup finds the pair.
         */
        public void put(String name, Integer id) {
            id2nMap.put(id, name); // id key
            n2idMap.put(name, id); // name key
        }

        public Integer getPartId(String name) {
            return (Integer) n2idMap.get(name);
        }

        public String getPartName(Integer id) {
            return (String) id2nMap.get(id);
        }

        /**
         * Unknown names are ignored.
         */
        public void removePartName(String name) {
            Integer id = (Integer) n2idMap.get(name);
            if (id != null) {
                n2idMap.remove(name);
                id2nMap.remove(id);
            }
        }

        public void removePartId(Integer id) {
            String name = (String) id2nMap.get(id);
            if (name != null) {
                id2nMap.remove(id);
                n2idMap.remove(name);
            }
        }

        public boolean containsPartName(String name) {
            return n2idMap.containsKey(name);
        }

        public boolean containsPartId(Integer id) {
            return id2nMap.containsKey(id);
        }
    }
  
    /**
     * Example: SS42 qualifies; SS123456789A has 12 characters and does not; a name not starting
     * with SS does not.
     */
    private boolean isSubSolidPartName (String name)
  {
    if ( name == null) return false;
    // binary names start with SS and are shorter than 12 chars
        return ( (name.startsWith( "SS")) && (name.length() < 12) );
   }
  
  
    /**
     * Returns -1 for names not in the table, and callers pass that on to the viewer.
     */
    private int getSubSolidId( String propertyName )
    {
        Integer id = niMap.getPartId(propertyName);
        if (id != null)
            return (id).intValue();
        else
            return -1;
    }
  
      /**
       * Only ids registered through put count.
       */
      private boolean isSubSolidId (int itemKey) {
        Integer id = new Integer (itemKey);
        return (niMap.containsPartId(id));
    }

    private String getSubSolidPartName (int itemKey) {
      Integer id = new Integer (itemKey);
      if (niMap.containsPartId(id))
        return niMap.getPartName(id);
      return null;
    }
    
    /**
     * Callers fill the table that each sub-solid lookup depends on.
     */
    public void put (String subsolidIdToUnloadKey, Integer key) {
        niMap.put(subsolidIdToUnloadKey, key);
    }
    
    public String getPartName(Integer key) {
        return niMap.getPartName(key);
    }
    
    public void removePartName(String subSolidKey) {
        niMap.removePartName(subSolidKey);
    }
    
    public void removePartId(Integer key) {
        niMap.removePartId(key);
    }
    
    public boolean containsPartName(String subSolidKey) {
        return niMap.containsPartName(subSolidKey);
    }
    
    public boolean containsPartId(Integer key) {
        return niMap.containsPartId(key);
    }
    
    /**
     * Returns false with no change when units are set and a top-level node exists or the viewer
     * has units. Otherwise the first call of a load cycle applies prefUnits when usePrefUnits is
     * on and it is non-zero, else the given factor, and returns true; later calls return false
     * until unloadAllParts.
     */
    public boolean setViewerUnits(double assyUnitsFactor) {
        if (isAssemblyUnitsSet && (isTopLevelCreated || isViewerUnitSet)) {
            return false;
        }
        if (firstTimeLoadFile) {
            if (usePrefUnits && prefUnits != 0.0) {
                assemblyUnits = prefUnits;
            } else {
                assemblyUnits = assyUnitsFactor;
            }
            setAssemblyUnits(assemblyUnits);
            firstTimeLoadFile = false;
            return true;
        }
        return false;
    }
 
    public String getActiveLayer() {
        return viewer3d.getActiveLayer();
    }
    
    public int getLayerIndex(String layerName) {
        return viewer3d.getLayerIndex(layerName);
    }
    
    public void setActiveLayer(int layerIndex) {
        // Negative indices are ignored.
        if (layerIndex > -1) {
            viewer3d.setActiveLayer(layerIndex);
        }        
    }
    
    public void setLayerVisibility(int layerIndex, boolean visibility) {
        viewer3d.setLayerVisibility(layerIndex, visibility);
    }
    
    /**
     * Same busy flag handling as loadLayerFile3D.
     */
    public void removeLayer(String layerName) {
        try {
            if (waitForViewerReady()) {
                m_setComponentInProgress = true;
                int layerIndex = viewer3d.getLayerIndex(layerName);
                viewer3d.removeLayer(layerIndex);

                viewer3d.draw(true);
                m_setComponentInProgress = false;
            }
        } catch (Exception e) {
            m_setComponentInProgress = false;
        }
    }  
    
    public void saveAllLayers() {
        viewer3d.saveAllLayers();
    }
  
    public boolean isAnyUnSavedLayer() {
        boolean unsavedLayerExist = false;
        // A closed viewer counts as zero layers; the loop stops at the first dirty one.
        int numOfLayers = (viewer3d == null) ? 0 : viewer3d.getNumberOfLayers();
        for (int i = 0; i < numOfLayers; i++ ) {
            unsavedLayerExist = viewer3d.getDirtyLayer(i);
            if (unsavedLayerExist) break;
        }
        return unsavedLayerExist; 
    }
    
    /**
     * Removes the active layer until the viewer reports none, each time deleting from workingDir
     * the file named after the last layer with the markup extension. workingDir is joined by plain
     * concatenation, so it must end with a separator.
     */
    public void removeAllMarkupLayers(String workingDir) {
        try {
            if (waitForViewerReady()) {
                m_setComponentInProgress = true;
                int numOfLayers = viewer3d.getNumberOfLayers();
                while ( numOfLayers > 0) {
                    String vplFuleName = modifyFileNameExt( viewer3d.getLayerName( numOfLayers-1) );
                    viewer3d.removeActiveLayer();
                    File deleteFile = new File(workingDir + vplFuleName);                    
                    if (deleteFile.exists())
                        {
                            deleteFile.delete();
                            if (Debug.isOn("JTViewer"))
                                System.out.println("Deleting :" +deleteFile.getPath());          
                            deleteFile = null;
                        }
                    // set it to the new one after delete
                    numOfLayers = viewer3d.getNumberOfLayers();
                    if ( Debug.isOn("JTViewer")) 
                        System.out.println("successful unloaded Layer: "+ numOfLayers);
                }
                m_setComponentInProgress = false;
            }
        } catch (Exception e) {
            m_setComponentInProgress = false;
        }        
    }
   
    public void removeLayer(int layerIndex) {
        try {
            if (waitForViewerReady()) {
                m_setComponentInProgress = true;                
                viewer3d.removeLayer(layerIndex);
                viewer3d.draw(true);
                m_setComponentInProgress = false;
            }
        } catch (Exception e) {
            m_setComponentInProgress = false;
        }
    }    
    
    public int getNumberOfLayers() {
        return viewer3d.getNumberOfLayers();
    }
    
    public boolean getDirtyLayer(int layerIndex) {
        return viewer3d.getDirtyLayer(layerIndex);
    }
    
    public String getLayerName(int layerIndex) {
        return viewer3d.getLayerName(layerIndex);
    }
    
    public void setPersistLayers(boolean persist){
        viewer3d.setPersistLayers(persist);
    }
           
    public void performActionCommand(String actionCommand) {
        viewer3d.performActionCommand(actionCommand);
    } 
    
    public void setRotation(boolean enabled) {
        viewer3d.setRotation(enabled);
    }
    
    /**
     * After asking the viewer to save, sleeps delayMarkupLayerTime, or five times it on
     * non-Windows systems; with the default 500 that is 500 or 2500 ms.
     */
    public void saveLayer(int layerIndex, String fileName) {
        viewer3d.saveLayer(layerIndex, fileName);      
        try {
            if ( unix ) {
                Thread.sleep( 5*delayMarkupLayerTime );
            }
            else {    
                Thread.sleep( delayMarkupLayerTime );
            }
        } catch (Exception e) {
            if ( Debug.isOn("JTViewer") )
                System.out.println("Timing Error - When creating VPL file" + fileName);
        }
    }

    public void createNewLayer(String layerName) {
        viewer3d.createNewLayer(layerName);
    }

    public void setLayerName(int layerIndex, String fileName) {
        viewer3d.setLayerName(layerIndex, fileName);        
    }

    public void removeAllVisibleMarkupLayers() {
        // Counts down so removing a layer does not shift the indices still to be checked.
        for (int i = getNumberOfLayers() - 1; i >= 0; i--)
        {                    
            if ( getLayerVisibility(i)) {
                removeLayer(i);
            }
        }        
    }  

    public void removeAllDirtyMarkupLayers() {
        for (int i = getNumberOfLayers() - 1; i >= 0; i--)
        {                            
            if (getDirtyLayer(i)) {
                removeLayer(i);
            }
        }        
    }

    public void renameActiveMarkupLayer(String newLayerName) {

        String currentLayerName = viewer3d.getActiveLayer();
            int index = viewer3d.getLayerIndex(currentLayerName);        
        viewer3d.setLayerName(index, newLayerName);        
    }
    
    /**
     * An index counts as new when there are no layers, when it is negative, or when it is at or
     * past the count; with 3 layers index 2 is not new and 3 is.
     */
    public boolean isNewLayer(int layerIndex) {
        int maxLayers = viewer3d.getNumberOfLayers();        
        if(maxLayers >= 1 && layerIndex >= 0)
        {
        if (layerIndex < maxLayers )
            return false;
        else
            return true;
        }
        else
            return true;
    }
    
    public void setMarkupDataSet(IMANComponentDataset isMarkupSet)
  {
  }
    
    /**
     * For an existing layer, first removes the named file from the dataset's markup references.
     * Then deletes a stale local file, saves the layer, waits for a non-empty file by checking
     * every 250 ms for up to 30 s, attaches it to the dataset and deletes the local copy. A
     * timeout or interrupt returns without attaching.
     */
    public synchronized void v91_saveLayerToMarkupDataSet(int layerIndex , String workingDir, String vplFuleName, String vplRefFile, IMANComponentDataset markupSrc)
  {
      String[] oldFileNames = {vplFuleName};
      String[] files = new String[1];
        String markupType = MARKUP3D;
      if(!isNewLayer(layerIndex)) {
           try {
               markupSrc.removeFiles(oldFileNames, new String[]{markupType});
           } catch (IMANException e) {
               e.printStackTrace();
                }
      }
      String fullPath =  workingDir + vplRefFile;
      java.io.File saveFile = new java.io.File(fullPath);
      // A stale file would end the wait below at once, so it is deleted before saving.
      if (saveFile.exists()) {
            saveFile.delete();
          saveFile = null;
        }
      saveLayer(layerIndex, fullPath);      

        // wait until the VPL file is complete on disk.
        int timeOut = 30000;
        long timeIn = System.currentTimeMillis();
        long checkTime = timeIn;
      if ( saveFile == null ){
            saveFile = new java.io.File(fullPath);
            saveFile.deleteOnExit();
      }
        while ( true )
        {
            if(saveFile.exists()) {
                if(saveFile.length() >= 1)
                    break;
            }
            try { Thread.sleep( 250 );}
            catch ( Exception e ) {
                if ( Debug.isOn("JTViewer") )
                    System.out.println("Timing Error - Can not create temporary file" + fullPath);
                return;
            }
            checkTime = System.currentTimeMillis();
            
            if ( (checkTime-timeIn) > timeOut ) 
            {
                if ( Debug.isOn("JTViewer") )
                    System.out.println("Can not create temporary file :"+fullPath);
                return;
            }
        }
        
        // refresh the dataset by setFiles
        files[0] = fullPath;
        String[] fileTypes = {markupSrc.getType()};
        String[] subTypes = {SUBTYPE};
        String[] markupTypes = {markupType};
        int flags = 512;
        try{
            markupSrc.setFiles(files, fileTypes, subTypes, markupTypes, flags);
        }catch (Exception e) {
                MessageBox.post(e);
        }
      if (saveFile.exists()) { 
            saveFile.delete();
        }
    }
    
    /**
     * Saves the layer to disk, then uploads it as a new markup dataset at one revision above the
     * dataset's highest. An old file with the same name, if any, is passed as the one replaced,
     * and the dataset's first file as reference. Upload errors are wrapped in IMANException and
     * posted.
     */
    public synchronized void saveLayerToMarkupDataSet(int layerIndex , String workingDir, String vplFuleName, String vplRefFile, IMANComponentDataset markupSrc)
    {
        String currentDesc = null;
        int revision_limit = 0;
        String[] files = new String[1];
        IMANComponentDataset datasetRef = markupSrc;
        String markupDataSetName = markupSrc.toString();
        try
        {
            currentDesc = markupSrc.getStringProperty("current_desc");
            revision_limit = markupSrc.getHighestRevision() + 1; // increase revision by 1
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
        String datasetDescription = markupSrc.toString();
        files[0] = vplRefFile;
        File saveFile = saveLayerFileOnOs(layerIndex, workingDir, vplFuleName, vplRefFile);
        if ( saveFile == null )
            return;
        String saveFileName = saveFile.getName();
        String[] localFiles = {saveFile.toString()};
        try
        {
            IMANSession imanSession = (IMANSession)markupSrc.getSession();
            IMANPVViewerService remoteBOmsService = imanSession.getPVViewerService();
            IMANComponentImanFile[] oldImanFiles = markupSrc.getImanFiles();
            IMANComponentImanFile referenceFile = oldImanFiles[0];
            IMANComponentImanFile imanFileRef[] = null;
            WriteTicketInfo[] writeFileInfo = new WriteTicketInfo[1];
            int flags = SS_BINARY;

            for (int i=0, maxFiles = oldImanFiles.length; i<maxFiles; i++)
            {
                if( oldImanFiles[i].toString().equals(vplRefFile)){
                    imanFileRef = new IMANComponentImanFile[1];
                    imanFileRef[0] = oldImanFiles[i];
                    break;
                }
            }
            //vpl iman file creation            
            String extension = saveFileName.substring(saveFileName.lastIndexOf(46) + 1);
            // The extension is the text after the last character with code 46, or the whole name
            // when there is none; a one-character result becomes vpl.
            if(extension == null || extension.length() == 1)
                extension = "vpl";
            writeFileInfo[0] = new WriteTicketInfo(flags, saveFileName, datasetDescription, MARKUP3D, extension);
                
            // save as a new dataset
            String[] uploadTickets;
            try {
                // Tickets are requested for the markup dataset type at the new revision, then the
                // local file is uploaded with them.
                uploadTickets = IMANComponentImanFileType.getWriteFileTickets(imanSession, DIRECT_MODEL_3D_MARKUP, revision_limit, writeFileInfo);            
                FmsFileCacheProxy.uploadFilesToPlm(FmsFileCacheProxy.RegisterTickets(uploadTickets), null, null, localFiles);
                saveFile.deleteOnExit();
            } catch (Exception e) {
                throw new IMANException(e);
            }
            remoteBOmsService.pvCreateDataset("Markup3D", datasetRef, markupSrc, referenceFile, imanFileRef, files, markupDataSetName, currentDesc, uploadTickets).refresh();
        }catch (IMANException e) {
            MessageBox.post(e);
        }                
    }
    
    /**
     * Saves the layer to workingDir plus vplRefFile, joined by plain concatenation, then waits up
     * to 30 s in 250 ms steps for a non-empty file. Returns the file marked for deletion at exit,
     * or null on timeout or interrupt.
     */
    public synchronized File saveLayerFileOnOs(int layerIndex , String workingDir, String vplFuleName, String vplRefFile)
    {
        String fullPath =  workingDir + vplRefFile;
        File saveFile = new File(fullPath);
        saveLayer(layerIndex, fullPath);
        
        // wait until the VPL file is complete on disk.
        int timeOut = 30000;
        long timeIn = System.currentTimeMillis();
        long checkTime = timeIn;
        if ( saveFile == null ){
            saveFile = new java.io.File(fullPath);
        }
        while ( true ){
            if(saveFile.exists()) {
                if(saveFile.length() >= 1)
                    break;
            }
            try { Thread.sleep( 250 );}
            catch ( Exception e ) {
                if ( Debug.isOn("JTViewer") )
                    System.out.println("Timing Error - Can not create temporary file" + fullPath);
                return null;
            }
            checkTime = System.currentTimeMillis();
            
            if ( (checkTime-timeIn) > timeOut ) 
            {
                if ( Debug.isOn("JTViewer") )
                    System.out.println("Can not create temporary file :"+fullPath);
                return null;
            }
        }
        if (saveFile.exists()) {
            saveFile.deleteOnExit();
        }
        return saveFile;
    }
    
    
    /**
     * Keeps the text before the first dot, skipping leading dots, and adds .vpl: layer.a.b becomes
     * layer.vpl and .abc becomes abc.vpl.
     */
    public static String modifyFileNameExt(String currentName) {
        String newName = null;
        StringTokenizer tk = new StringTokenizer(currentName, ".");
        if(tk.hasMoreTokens())
            newName = tk.nextToken();
        else
            newName = currentName;
        
        return newName.concat(MARKUP3D_FILE_EXT);       
    } 
    
    /**
     * Same first-token rule, without adding an extension.
     */
    public static String getFileNameOnly(String currentName) {
        String newName = null;
        StringTokenizer tk = new StringTokenizer(currentName, ".");
        if(tk.hasMoreTokens())
            newName = tk.nextToken();
        else
            newName = currentName;
        
        return newName;
        
    } 
    
 
     /**
      * Only dirty layers are uploaded, each through saveLayerToMarkupDataSet.
      */
     public void saveAllModifiedMarkupLayers(String workingDir, IMANComponentDataset markupDataSet)
     {        
        for (int i = 0, maxLayers = getNumberOfLayers(); i < maxLayers; i++)
         {             
            if(getDirtyLayer(i))
            {
                String vplFuleName = modifyFileNameExt(getLayerName(i));

                saveLayerToMarkupDataSet(i, workingDir, vplFuleName,vplFuleName, markupDataSet);
             }
         }
     }

    public void v91_saveAllModifiedMarkupLayers(String workingDir, IMANComponentDataset markupDataSet)
    {
        for (int i = 0, maxLayers = getNumberOfLayers(); i < maxLayers; i++)
        {
            if(getDirtyLayer(i))
            {
                String vplFuleName = modifyFileNameExt(getLayerName(i));
                v91_saveLayerToMarkupDataSet(i, workingDir, vplFuleName, vplFuleName, markupDataSet);
            }
        }
    }

    public void removeAllMarkupLayerFromViewer(String tempWorkingFDir, IMANComponentDataset markupDataSrc)
    {
        removeAllMarkupLayers(creatMarkupFileWorkingDir(tempWorkingFDir, markupDataSrc)); 
    }

    public void removeAllMarkupLayerFromViewer(String directoryName)
    {
        removeAllMarkupLayers(directoryName);
    }   

    /**
     * Appends the dataset's object string to the base by plain concatenation, creates that folder
     * if missing, marks it for deletion at exit, and returns it with a trailing separator: base
     * work/ and object string M1 give work/M1 plus the separator. A null dataset returns the base
     * unchanged.
     */
    public static String creatMarkupFileWorkingDir(String tempFileDirectory,  IMANComponentDataset dataSetObject) {
        if (dataSetObject == null)
            return tempFileDirectory;
        String fullPath =  tempFileDirectory + dataSetObject.getObjectString();
        File tmpDir = new File(fullPath);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
            tmpDir.deleteOnExit();
        }
        if (!tmpDir.isDirectory())
            System.out.println(" Can not create a subDirector for " + fullPath);
        return fullPath + File.separator;
    }

  public boolean getLayerVisibility(int layerIndex) {
      return viewer3d.getLayerVisibility(layerIndex);
    }

    /**
     * Pads values below 10 with one zero: 7 becomes 07, 12 stays 12.
     */
    private static String sanitizeNumberForName(int i){
        String retVal = Integer.toString(i);
        if (i<10){
            retVal = "0" + retVal;
        }
        return retVal;
    }
    
    /**
     * Builds a year, month, day stamp, a dash, then hour, minute, second. Calendar months start at
     * 0, hence the increment, so month index 2 becomes 03.
     */
    private static String newTempDirectoreName() {
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        month++;

        return sanitizeNumberForName(year) + sanitizeNumberForName(month) + sanitizeNumberForName(day) +
                    "-" + sanitizeNumberForName(hour) + sanitizeNumberForName(minute) + sanitizeNumberForName(second);
    }
    
    
    /**
     * Like the dataset version but names the folder with a timestamp, so two calls in the same
     * second get the same folder.
     */
    public static String creatMarkupFileWorkingDir(String tempFileDirectory) {
        String fullPath =  tempFileDirectory + newTempDirectoreName() ; 
        File tmpDir = new File(fullPath);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
            tmpDir.deleteOnExit();
        }    
        if (!tmpDir.isDirectory())
            System.out.println(" Can not create a subDirector for " + fullPath);
        return fullPath + File.separator;
    }

    public String[] getPartsWithAnchoredMarkups() {
        String[] names = null;
        if (markup3d != null)
            names = markup3d.getPartsWithAnchoredMarkups();
        return names;
    }
    
    /**
     * In the markups, the part's parent name is replaced by the anchor name, then the part name by
     * newName; the result is that of the second replace, false without the markup brick or on
     * error.
     */
    public boolean replaceAnchoredName(String oldName, String newName) {
        boolean result = false;
        String oldTop = "";
        try {
            oldTop = viewer3d.getParent(oldName);
            if (markup3d != null) {
                result = markup3d.replaceAnchoredName(oldTop, ABS_OCC_LEVEL);
                result = markup3d.replaceAnchoredName(oldName, newName);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public float[][] getViewFrustum() {
        // Six planes of four floats each, filled by the viewer.
        float[][] frustum = new float[6][4];
        viewer3d.getViewFrustum(frustum);
        return frustum;
    }
        
    public void setTreePanelVisible(boolean visible) {
        if ( viewer != null )
        {
            viewer.setTreePanelVisible(visible);
        }
    }    
    
    /**
      * @param preferenceService PVPreferenceService to be used by the PVViewer for all preference operations
      */
    public void setPreferenceService(IMANPreferenceService preferenceService) {
    }

    /**
      *  Calls exportProductView() on Viewer3D
      *  @param fileName the PVF file name for exportProductView
    */
    public void exportProductView (String fileName) { 
        viewer3d.exportProductView(fileName);
    }
    
    
    /**
      *  Calls mergeProductView() on Viewer3D
      *  @param pVFName the PVF file name for mergeProductView
    */
    public void mergeProductView (final String pVFName) {         
        // Runs directly on the Swing event thread, otherwise queued there; either way the merge is
        // followed by a forced redraw.
        if(SwingUtilities.isEventDispatchThread())
        {
            viewer3d.mergeProductView(pVFName);
            viewer3d.forceRedraw();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    viewer3d.mergeProductView(pVFName);
                    viewer3d.forceRedraw();
                }
            });
        }        
    }
    
    public void replaceJTxWithAbsOccUIDString(String absOccUIDvalueString, String partPropName, int partKey) {
        try{            
            // Nothing happens once the panel is closed; errors are printed.
            if( viewer3d != null)
                viewer3d.setJtPropName(absOccUIDvalueString, partPropName);
        } catch (Exception e) {
           e.printStackTrace();
        }
        
    }
    
    public void setJtPropName (String nodeName, String occurrenceNodeName) {
        viewer3d.setJtPropName(nodeName, occurrenceNodeName);
    }  

    
    public void setJtPropName (int keyPart, String occurrenceNodeName) {
        viewer3d.setJtPropName(keyPart, occurrenceNodeName);
    }

    
}

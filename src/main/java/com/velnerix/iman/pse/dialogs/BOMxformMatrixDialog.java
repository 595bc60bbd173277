/*
 * Provides a non-modal Swing dialog that moves, rotates, scales and repositions the parts selected
 * in a BOM line viewer, either to explode a view (EXPLODE_TYPE) or to edit BOM line transforms
 * (BOMEDIT_TYPE). Each selected viewable's 4x4 transform is kept as a 16-element double array in
 * xformMatrices. Each tab's action rebuilds a Matrix4d from a snapshot, applies a translation,
 * rotation, scale or preset to it, and pushes all arrays back to the viewer through
 * setTheBOMXformMatrices. prevMatrices, orgMatrices and the BOM-edit arrays hold the snapshots
 * that Undo, Cancel and Apply restore, and in BOM edit mode OK, Apply and Undo write the result
 * into BOM line transform properties. Preset coordinate systems and transforms live in static
 * lists shared by every instance and are persisted through the preference service, while viewer
 * selection and face-pick events reload the dialog through checkAndReloadParts and
 * initializeDialog.
 */
package com.velnerix.iman.pse.dialogs;

import com.eai.visweb.components.FaceNormalEvent;
import com.eai.visweb.components.FaceNormalListener;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.ViewSelectionEvent;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionListener;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.AxisAngle4d;
import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;
import com.velnerix.util.vecmath.Vector3f;
import com.velnerix.util.viewer.CameraPosition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements InterfaceAIFOperationListener so that startOperation, run and endOperation hide, show
 * and close it, and InterfaceSignalOnClose so that closeSignaled can detach its viewer selection
 * listener.
 */
public class BOMxformMatrixDialog extends AbstractAIFDialog implements
        InterfaceAIFOperationListener, InterfaceSignalOnClose {

    /**
     * Explode mode reads matrices from the viewer, counts moves in explodedCnt, and has OK and
     * Cancel update the viewer's exploded state.
     */
    public static final int EXPLODE_TYPE = 0;
    /**
     * BOM edit mode reads matrices from node transforms, disables the Scale, Reset and Manipulator
     * tabs, and writes changes into BOM line properties.
     */
    public static final int BOMEDIT_TYPE = 1;

    /**
     * Translation fields show the offset along one axis accumulated since the tab was last reset;
     * editing one moves the parts by the new value minus the value it held when it gained focus.
     */
    protected JTextField dx, dy, dz;
    /**
     * The three translation sliders span minus half to plus half of this value; a span of 10 gives
     * ticks from -500 to 500.
     */
    protected JTextField rangeT;
    /**
     * Frame for translation deltas: index 0 absolute (VIEW_ABS), 1 the camera's user view, 2 the
     * first selected part's axes (VIEW_PART).
     */
    protected JComboBox viewT;
    protected mySlider slideTx, slideTy, slideTz;

    /**
     * Enabled only while viewT is on the absolute frame, because the target point is typed in
     * absolute coordinates.
     */
    protected JButton moveTPBtn;

    /**
     * Rotation angle fields in degrees, relative to the frame chosen in viewR.
     */
    protected JTextField angx, angy, angz;
    protected JTextField rangeR;
    protected JComboBox viewR;
    protected mySlider slideRx, slideRy, slideRz;

    /**
     * Holds an absolute scale factor expressed in assembly units, not a multiplier on the current
     * scale.
     */
    protected JTextField scalex;
    protected JTextField rangeS;
    protected mySlider slideSx;

    /**
     * Reset tab choice: only the selected explored parts, or every explored part in the viewer.
     */
    protected JRadioButton selBtn, allBtn;
    protected JButton resetBtn;

    protected JComboBox trgtCB, srcCB;
    protected JButton srcEditBtn, trgtEditBtn;
    protected JButton srcAddBtn, trgtAddBtn;
    protected JButton srcDelBtn, trgtDelBtn;
    protected JButton srcSaveBtn, trgtSaveBtn;

    /**
     * Items mirror xfrmNames index for index, so a selected index also addresses xfrmLSs.
     */
    protected JComboBox xfrmCB;
    protected JButton xfrmEditBtn, xfrmAddBtn, xfrmDelBtn;
    protected JButton xfrmBtn;
    
    /**
     * Base axis for radial moves; its indices 0 to 2 equal X_AXIS to Z_AXIS.
     */
    protected JComboBox axisCB;
    protected JTextField rDisField;
    protected JTextField rangeRM;
    protected mySlider slideRM;
    /**
     * Pivot for radial moves: index 0 the origin, index 1 the mean centroid of the selected parts.
     */
    protected JComboBox cntrCB;

    protected JTextField fDisField;
    protected JTextField rangeFN;
    protected mySlider slideFN;
    /**
     * Toggle that puts the viewer into face-pick mode; it is released once a face is picked.
     */
    protected JToggleButton pickBtn;

    protected JToggleButton enmanBtn;
    protected JButton addmanBtn;
    protected JButton remmanBtn;
    protected JButton rstmanBtn;
    protected JButton rstrotBtn;

    protected JButton okBtn, cancelBtn;
    protected JButton undoBtn, applyBtn;
    /**
     * Title passed to MoveToPointInputDialog when the user moves parts to a typed point.
     */
    protected String mtpPopupTitle		= null;

    private JPanel inPanelReset;
    private JPanel inPanelScale;
    private JPanel inPanelMAN;

    private JTabbedPane inputTP;
    /**
     * Fixed by the constructor; selects the explode or BOM edit behaviour throughout the class.
     */
    private int dlgType =  EXPLODE_TYPE;
    /**
     * prevTapIndex is the tab being left and tapIndex the tab now shown; tabChangeListener updates
     * both before exit and enter handling.
     */
    private int prevTapIndex;
    private int tapIndex;

    /**
     * Current slider spans for each tab; getSliderRange and updateAllSliderRanges read them, so a
     * span survives switching tabs.
     */
    private double rngT;
    private double rngR;
    private double rngS;
    private double rngRM;
    private double rngFN;

    /**
     * Tab indices found by title in createDialog; being static, they hold the values of the most
     * recently built dialog for every instance, and indexOfTab gives -1 for a title that no tab
     * carries.
     */
    private static int TRAN_INDEX 	= 0;
    private static int ROTATE_INDEX 	= 0;
    private static int SCALE_INDEX 	= 0;
    private static int RESET_INDEX 	= 0;
    private static int CS_INDEX 	= 0;
    private static int XFRM_INDEX 	= 0;
    private static int RM_INDEX 	= 0;

    private static int MAN_INDEX = 0;
    private static int FN_INDEX = 0;

    private BOMLineViewer bomViewer = null;
    private IMANSession session = null;
    private AbstractBOMLineViewerApplication bomApp = null;
    private Registry reg;
    private Frame frame;

    /**
     * Working transforms, one 16-element array per entry of viewables, stored as the transpose of
     * Matrix4d's row order (see arrayToMatrix4d and matrix4fToArray). The methods here replace
     * whole rows instead of writing into them, which lets the snapshot arrays below share rows
     * with this one.
     */
    private double  [][] xformMatrices = null;
    /**
     * Snapshot taken by updatePrevxFormMatrices before each edit; slider and text actions rebuild
     * from it, and Undo restores it.
     */
    private double  [][] prevMatrices  = null;
    /**
     * Transforms as loaded; Cancel in the explode dialog restores them.
     */
    private double  [][] orgMatrices   = null;
    private Viewable [] viewables = new Viewable[0]; 
    /**
     * Centroids of viewables, index for index, used as pivots for scaling and for part-frame
     * rotation; getCurrentPartCenters reallocates it and updatePartCenters refills it.
     */
    private Vector3d [] partCnts  = new Vector3d[0];
    /**
     * Shared pivot for part-frame rotation of several parts, set to the first part's centroid.
     */
    private Vector3d assemCnt = null;
    protected PickFaceNormalListener pickFaceNormalListener  = null;
    /**
     * Picked face normal and point, mirrored into the viewer so that they outlive the dialog.
     */
    private Vector3d Normal = null;
    private Vector3d Point = null;
    /**
     * Viewer id of the drawn normal line, 0 when no line is drawn.
     */
    private long dirLine;
    /**
     * Whether a normal line is showing; the face-normal inputs are enabled only while it is true.
     */
    private boolean isNormalVisible;

    /**
     * Stays true until the first slider change of a drag; that change records the base text value
     * and the matrix snapshot, and mouse release sets the flag back.
     */
    private boolean updatePrevMFlag = true;  
    private boolean isPartSelected;
    /**
     * Set while a slider change is being processed so that change events arriving meanwhile are
     * ignored.
     */
    private boolean isPartMoving = false;

    private int   prevViewTIndex;
    /**
     * Explode moves made since the dialog loaded; Undo decrements it and getCurrentExplodedState
     * treats any positive count as an exploded view.
     */
    private int   explodedCnt;
    /**
     * Scratch matrix reused by many methods; matrix4fToArray transposes it in place, so its
     * content is not meaningful after conversion.
     */
    private Matrix4d xfmM4f = null;

    private String [] viewType  = new String[3];
    private String [] axisType  = new String[3];
    private String [] cntrType  = new String[2];
    /**
     * Static, so the exploded state persists across dialog instances; the explode constructor
     * resets both flags.
     */
    private static boolean isViewExploded = false;
    private static boolean isPartsChanged = false;
    private SliderListener sliderListener = null;
    private ViewerSelectionModel vSelModel = null;
    /**
     * Set by Apply and cleared by the next setTheBOMXformMatrices; Cancel uses it to decide
     * whether the restored matrices must also be written to properties.
     */
    private boolean prevApplyFlag = false;
    /**
     * Set by Apply and cleared by any slider or text edit; while set, Undo writes
     * prevBOMEditMatrices back to properties instead of only to the viewer.
     */
    private boolean interimApplyFlag = false;
    /**
     * Set whenever matrices are pushed to the viewer; OK saves BOM edit changes only if it is set
     * and no Apply has followed.
     */
    private boolean hasPartMoved = false;
    
    /**
     * Lines the user chose in BOM edit mode; their properties receive the transforms, and OK and
     * Cancel reselect them in the viewer.
     */
    private Viewable [] selectedBOMEditLines = null;
    /**
     * Nodes that carry the geometry for those lines; in BOM edit mode they become viewables.
     */
    private Viewable [] actualSelectedNodes = null;
    private double  [][] prevBOMEditMatrices = null;
    /**
     * Cancel baseline for BOM edit; Apply moves it forward to the applied state.
     */
    private double  [][] origBOMEditMatrices   = null;
    /**
     * Maps each selected BOM edit line to its entry in actualSelectedNodes.
     */
    private Hashtable userVsActualTbl = null;
    
    /**
     * Source and target coordinate-system names and matrices in parallel vectors, reloaded from
     * preferences by every constructor.
     */
    private static Vector srcCSNames  = null;
    private static Vector trgtCSNames = null;
    private static Vector srcCSs  = null;
    private static Vector trgtCSs = null;
    /**
     * Preset transforms shown in xfrmCB: site entries, then group entries, then user entries, each
     * name with a bracketed scope label, and xfrmLSs holds the matching matrices. They load only
     * while xfrmNames is still null, so later dialogs reuse them.
     */
    private static Vector xfrmNames = null;
    private static Vector xfrmLSs   = null;
    
    /**
     * The user-scope tail of xfrmNames without the label: entry j here matches entry uXfrmIndex +
     * j there. These vectors are what setListToPreference writes back.
     */
    private static Vector uXfrmNames = null;
    private static Vector uXfrmLSs = null;
    // number of site and group entries in xfrmNames; user entries follow them
    private static int uXfrmIndex = 0;
	
    /**
     * Name given to any preset whose matrix fails the orthogonality check in
     * addMatrix4dAndNameToList.
     */
    private String STANDARD_CS_NAME;

    /**
     * Slider ticks per unit for each tab, indexed by findScaleIndexFromTapIndex; with 100.0 a
     * value of 1.25 maps to tick 125.
     */
    protected static double CONV_F[] = { 100.00, 100.00,100.0,100.0,100.0 };
    /**
     * Initial slider spans: [0] translation, radial move and face-normal distance, [1] rotation in
     * degrees, [2] scale.
     */
    protected static double DEFAULT_RANGE[] = { 10.0, 360.0, 5.0, 10.0 };
    /**
     * Maximum fraction digits that formatDoubleToString shows in the fields.
     */
    protected static int DISPLAY_DIG = 3;
    /**
     * Lower bound of the scale slider; 0.01 maps to tick 1.
     */
    protected static double MIN_SCALE = 0.01;
    
    /**
     * BOM line property written when the viewer needs no transform fix; PRO_LEGACY_XFORM_NAME is
     * used when it does.
     */
    private static String PRO_XFORM_NAME = "bl_plmxml_abs_xform";
    private static String PRO_LEGACY_XFORM_NAME = "bl_abs_xform_matrix";


    private static String ZERO = "0.0";
    /**
     * Tolerance for comparing normals, detecting zero radii in radial moves and clipping moves at
     * a coordinate plane.
     */
    static final double EPS = 0.0000000005;

    /**
     * Preference keys whose values list entry names; each name is in turn the key of a 16-value
     * matrix.
     */
    private static final String 
        XFRM_LIST_NAMES = "xfrmListNames",
        SRC_LIST_NAMES = "srcListNames",
        TRGT_LIST_NAMES = "trgtListNames";

    private String unitString = "";
    private JLabel unitTPx, unitTPy, unitTPz;
    private JLabel unitRMd, unitFNd;

    private static final int X_AXIS = 0;
    private static final int Y_AXIS = 1;
    private static final int Z_AXIS = 2;

    /**
     * Frame indices for viewT and viewR; index 1, the user view, is tested as a literal.
     */
    private static final int VIEW_ABS  = 0;
    private static final int VIEW_PART = 2;

    /**
     * Set by mySlider each time it fires a change and cleared on mouse release; shouldItRedraw
     * uses it to thin redraws during a drag.
     */
    private boolean SliderChanging; 
    private int     SliderFilterCnt; 
    /**
     * Number of slider changes skipped between redraws; see shouldItRedraw.
     */
    private static final int SLIDER_MAX_CNT = 2;


    /**
     * Field value before the current edit; deltas are computed as the new value minus this one.
     */
    private double preValue = 0;
    /**
     * Value and field that Undo restores after putting prevMatrices back.
     */
    private double undoTxtVal = 0.0;
    private JTextField undoField = null;
    /**
     * Last field touched; Undo falls back to it when undoField is null.
     */
    private JTextField curField = null;
    private boolean manipulatorMode = false;
    /**
     * True while the face-normal listener still has to be added to the current viewer.
     */
    private boolean isViewerChanged;

    protected ViewerSelListener viewerSelListener = null;
    
    
    /**
     * The order is required: the registry must exist before the preference lists and panels read
     * strings, the presets must be loaded before createTransformPanel fills xfrmCB, and the panels
     * must exist before initializeDialog sets their fields. sliderListener is created only after
     * createDialog has built the sliders; each tab's sliders receive it when updateSliderState
     * removes and re-adds sliderListener, which happens from updateTapPanelState.
     */
    public BOMxformMatrixDialog(AbstractBOMLineViewerApplication bomApp,
    			        Frame fr, BOMLineViewer viewer,
    			        IMANSession session,
    			        int type) {
        super(fr);

        dlgType = type;
        this.bomApp = bomApp;
        this.frame = fr;
        this.session = session;
        this.bomViewer = viewer;
        isViewerChanged = true;
        Normal = new Vector3d();
        Point = new Vector3d();
        setModal(false);

        xfmM4f = new Matrix4d();
        
        // Starting an explode dialog clears the static exploded state left by earlier instances.
        if (dlgType == EXPLODE_TYPE) {
        	isViewExploded = false;
        	isPartsChanged = false;
        	explodedCnt = 0;
        }

        reg = Registry.getRegistry(this);

        // Coordinate systems reload every time; presets load only once and are then shared by all
        // instances.
        getInitialCoordinateSystems();
        if ( xfrmNames == null) {
            getInitialTranformList();
        }

        createDialog();
        initializeDialog(bomViewer);

        addWindowListener(new windowListener());
        pack();

        sliderListener = new SliderListener();
        viewerSelListener = new ViewerSelListener();
        // Runs after viewerSelListener exists, because it registers that listener with the
        // viewer's selection model.
        setViewerSelectionModel(bomViewer);
        
    }
    
    public boolean isDisplayedViewExploded() {
    	return isViewExploded;
    }
    
    /**
     * Takes down the normal line and manipulators and switches the viewer out of manipulator and
     * pick-face modes. The finally block runs even if that removal throws, and pushes all
     * face-normal state (mode 0) to the viewer so a later dialog can restore it.
     */
    public void removeExternalGraphics() {
        try {
        	// removeDirectionLines returns 0, so dirLine ends as 0 and mode 2 tells the viewer
        	// that no line remains.
        	dirLine = removeDirectionLines(dirLine);
        	setViewerFaceNormalVariables(bomViewer, 2);
        	manipulatorMode = bomViewer.getManipulatorMode();
        	// Only the explode dialog clears manipulators here.
        	if (manipulatorMode && dlgType == EXPLODE_TYPE) clearAllManipulators();
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            turnOffManipulatorMode();
        	turnOffPickFaceMode();
        	setViewerFaceNormalVariables(bomViewer, 0);
        	if (pickFaceNormalListener != null) {
        		bomViewer.removeFaceNormalListener(pickFaceNormalListener);
        	}
        }
    }

    public void setDisplayedViewExplodedState(boolean explodeState) {
    	isViewExploded = explodeState;
    }
    
    public void setViewerPartsChangedState(boolean changedState) {
    	isPartsChanged = changedState;
    }
    
    /**
     * BOM edit entry point. The selection tables are stored first because initializeDialog(viewer)
     * reads actualSelectedNodes to choose viewables. origBOMEditMatrices is sized by viewables but
     * filled for the actual nodes; in BOM edit mode viewables is that same array, so every row is
     * filled.
     */
    public void initializeDialog(BOMLineViewer viewer, Viewable [] selectedBOMEditLines,
                                 Viewable [] actualSelectedNodes, Hashtable userVsActualTbl) {
    	
    	int i;

    	this.selectedBOMEditLines = selectedBOMEditLines;
       	this.actualSelectedNodes = actualSelectedNodes;
        this.userVsActualTbl = userVsActualTbl;

        initializeDialog(viewer);
        // With no actual nodes no Cancel baseline is built.
        if (this.actualSelectedNodes.length == 0) return;

        origBOMEditMatrices    = new double[viewables.length][];
        for (i =0; i < this.actualSelectedNodes.length; i++) {
       		origBOMEditMatrices[i] = xformMatrices[i];
        }
   	
    }

    /**
     * Builds the tabs and then looks up each index by its localized title, so the index constants
     * follow whatever order the tabs are added in.
     */
    protected void createDialog() {
        viewType[0] = reg.getString("bomxformMatrix.abs");
        viewType[1] = reg.getString("bomxformMatrix.view");
        viewType[2] = reg.getString("bomxformMatrix.part");
        axisType[0] = reg.getString("bomxformMatrix.x");
        axisType[1] = reg.getString("bomxformMatrix.y");
        axisType[2] = reg.getString("bomxformMatrix.z");
        cntrType[0] = reg.getString("bomxformMatrix.origin");
        cntrType[1] = reg.getString("bomxformMatrix.group_cntr");

        mtpPopupTitle = reg.getString("bomxformMatrix.MTP_popup_title");

        // Any type other than the two constants falls back to the generic title.
        if (dlgType == BOMEDIT_TYPE) {
            setTitle(reg.getString("bomxformMatrix.title_bomedit"));
        } else if (dlgType == EXPLODE_TYPE) { 
            setTitle(reg.getString("bomxformMatrix.title_explode"));
        } else setTitle(reg.getString("bomxformMatrix.title"));
                
        getContentPane().setLayout(new BorderLayout());

        inputTP = new JTabbedPane();
        getContentPane().add(inputTP, BorderLayout.NORTH);

        JPanel inPanelTran = createTranslatePanel();
        inputTP.add(inPanelTran, reg.getString("bomxformMatrix.translation"));

        JPanel inPanelRot  = createRotationPanel();
        inputTP.add(inPanelRot,  reg.getString("bomxformMatrix.rotation"));

        JPanel inPanelXfrm = createTransformPanel();
        inputTP.add(inPanelXfrm, reg.getString("bomxformMatrix.xform"));

        JPanel inPanelRM  = createRadialMovePanel();
        inputTP.add(inPanelRM,  reg.getString("bomxformMatrix.radial_move"));

        JPanel inPanelFN  = createFaceNormalPanel();
        inputTP.add(inPanelFN,  reg.getString("bomxformMatrix.relative"));

        inPanelMAN  = createManipulatorPanel();
        inputTP.add(inPanelMAN,  reg.getString("bomxformMatrix.manipulator"));

        
        inPanelScale = createScalePanel();
        inputTP.add(inPanelScale, reg.getString("bomxformMatrix.scale"));

        inPanelReset = createResetPanel();
        inputTP.add(inPanelReset, reg.getString("bomxformMatrix.reset"));


        // A separator between the tabs and the button row.
        JPanel lp = new JPanel(new BorderLayout());
        lp.add(new Separator(), BorderLayout.CENTER);
        getContentPane().add(lp, BorderLayout.CENTER);

        JPanel bp = createButtonPanel();
        getContentPane().add(bp, BorderLayout.SOUTH);

        // indexOfTab compares titles, so each lookup must use the same registry key as the add
        // call above; a title with no tab gives -1.
        TRAN_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.translation"));
        ROTATE_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.rotation"));
        SCALE_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.scale"));
        RESET_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.reset"));
        CS_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.cs_mapper"));
        XFRM_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.xform"));
        RM_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.radial_move"));
        FN_INDEX 	= inputTP.indexOfTab(reg.getString("bomxformMatrix.relative"));
        MAN_INDEX = inputTP.indexOfTab(reg.getString("bomxformMatrix.manipulator"));

        // The dialog opens on the translation tab.
        tapIndex      = TRAN_INDEX;  
        prevTapIndex  = tapIndex;

        inputTP.setSelectedIndex(tapIndex);
        // The listener is added after the initial selection, so opening the dialog does not run
        // tab exit and enter handling.
        inputTP.addChangeListener(new tabChangeListener());                    

        // Scaling, resetting and manipulators are unavailable when editing BOM transforms.
        if (dlgType == BOMEDIT_TYPE) {
            inputTP.setEnabledAt(inputTP.indexOfComponent(inPanelScale), false);
            inputTP.setEnabledAt(inputTP.indexOfComponent(inPanelReset), false);
            inputTP.setEnabledAt(inputTP.indexOfComponent(inPanelMAN), 	 false);
        }

        // No slider drag is in progress at start.
        SliderChanging   = false;
        SliderFilterCnt = 0; 
    }

    /**
     * Compares the assembly unit factor exactly: 0.0254 shows inches, 0.001 millimetres, any other
     * value a blank label.
     */
    private void setUnitStringLabels() {
        double   assemUnits = bomViewer.getAssemblyUnits();

        if (assemUnits == 0.0254) {
            unitString = reg.getString("bomxformMatrix.inch");
        }  else  
        if (assemUnits == 0.001) { 
            unitString = reg.getString("bomxformMatrix.millimetre");
        } else {
            unitString = "";
        }  

        unitTPx.setText(unitString);
        unitTPy.setText(unitString);
        unitTPz.setText(unitString);

        unitRMd.setText(unitString);
        unitFNd.setText(unitString);
    }

    
    /**
     * Replaces every selected part's transform with the chosen preset after taking an Undo
     * snapshot. Presets are stored in assembly units (setTransformList rescales with zoomIn true),
     * so reScaleMatrix4d with zoomIn false brings each back to the part's units: a preset with
     * scale 1 applied to a millimetre part in an inch assembly gets scale 0.001 / 0.0254, about
     * 0.0394.
     */
    private void performTransformMatrixAction() {

        int i = xfrmCB.getSelectedIndex();
        if (i < 0) {
            MessageBox.post(reg.getString("bomxformMatrix.no_Transform"), 
                            reg.getString("bomxformMatrix.WARNING"),
                            MessageBox.WARNING);
            return;
        }

        updatePrevxFormMatrices();

        Matrix4d xMxrm = (Matrix4d)xfrmLSs.elementAt(i);

        for (int j = 0; j < viewables.length; j++) {

            xfmM4f = arrayToMatrix4d(xformMatrices[j]);
            transformPartToTargetSystem(xMxrm, xfmM4f);
            reScaleMatrix4d(viewables[j], xfmM4f, false);
            xformMatrices[j] = matrix4fToArray(xfmM4f);
        }

        // Pushes the new matrices and refreshes the centroids used by later scale and rotation
        // steps.
        setTheBOMXformMatrices();
        updatePartCenters();
    }


    /**
     * Moves every part from the selected source coordinate system into the selected target one;
     * both combo boxes need a selection, and an Undo snapshot is taken first.
     */
    private void performCoordinateSystemTransfer() {

        int m = srcCB.getSelectedIndex();
        if (m < 0) {
            MessageBox.post(reg.getString("bomxformMatrix.no_src_cs"), 
                            reg.getString("bomxformMatrix.WARNING"),
                            MessageBox.WARNING);
            return;
        }
        int n = trgtCB.getSelectedIndex();
        if (n < 0) {
            MessageBox.post(reg.getString("bomxformMatrix.no_trgt_cs"), 
                            reg.getString("bomxformMatrix.WARNING"),
                            MessageBox.WARNING);
            return;
        }

        updatePrevxFormMatrices();

        Matrix4d mm = (Matrix4d)srcCSs.elementAt(m);
        Matrix4d nm = (Matrix4d)trgtCSs.elementAt(n);

        for (int i = 0; i < viewables.length; i++) {

            xfmM4f = arrayToMatrix4d(xformMatrices[i]);
            transferCoordinateSystem(mm, nm, xfmM4f);
            xformMatrices[i] = matrix4fToArray(xfmM4f);
        }

        setTheBOMXformMatrices();
        updatePartCenters();
    }

                

    /**
     * Copies prevCs into final_mxf, discarding the part's own transform.
     */
    private  void transformPartToTargetSystem
                    (Matrix4d   prevCs, Matrix4d final_mxf) {

        final_mxf.set(prevCs);
    }
                
        

    /**
     * The rotation/scale block becomes X·Rs⁻¹·Rt, where X is the part's 3x3 block and Rs and Rt
     * those of source and target, and the translation becomes the part's translation minus (target
     * origin − source origin). With identity rotations, a part at (5,0,0), source origin (1,0,0)
     * and target origin (3,0,0) ends at (3,0,0).
     */
    private  void transferCoordinateSystem
                    (Matrix4d src, Matrix4d trg, Matrix4d   xf) {

        Matrix3d mrxSrc = new Matrix3d();
        Matrix3d mrxTrg;
        src.get(mrxSrc);

        Vector3d vSrc = new Vector3d();
        src.get(vSrc);


        // Only the 3x3 block is inverted; the translations are handled separately below.
        mrxSrc.invert();
        mrxTrg = new Matrix3d();
        trg.get(mrxTrg);

        Vector3d vTrg = new Vector3d();
        trg.get(vTrg);


        Matrix3d xmx = new Matrix3d();

        xf.get(xmx);
        xmx.mul(xmx, mrxSrc);
        xmx.mul(xmx, mrxTrg);   


        Vector3d xv = new Vector3d();
        xf.get(xv);

        Vector3d vZ = new Vector3d();
           

        vZ.sub(vTrg, vSrc);

        Vector3d vv = new Vector3d();

        vv.sub(xv, vZ);

        // Rebuilding from identity leaves no stale entries in the bottom row.
        xf.setIdentity();
        xf.setRotationScale(xmx);
        xf.setTranslation(vv);

    }
        

    /**
     * Creates new static vectors on every call. STANDARD_CS_NAME must be read before loading,
     * because addMatrix4dAndNameToList uses it for rejected entries.
     */
    private  void getInitialCoordinateSystems() {

        srcCSs      = new Vector(0);
        trgtCSs     = new Vector(0);
        srcCSNames  = new Vector(0);
        trgtCSNames = new Vector(0);
        STANDARD_CS_NAME = reg.getString("bomxformMatrix.std_cs_name");
	
       
        getListFromPreference(SRC_LIST_NAMES, srcCSNames, srcCSs);
        getListFromPreference(TRGT_LIST_NAMES, trgtCSNames, trgtCSs);
    }
        
    /**
     * uXfrmIndex receives the count of site and group entries. User entries are read twice, once
     * with a label into xfrmNames by getListFromPreference and once bare into uXfrmNames, so the
     * user tail of xfrmNames and uXfrmNames line up index for index.
     */
    private void getInitialTranformList() {
	xfrmLSs   = new Vector(0);
	xfrmNames = new Vector(0);
	uXfrmLSs   = new Vector(0);
	uXfrmNames = new Vector(0);
        
	uXfrmIndex = getListFromPreference(XFRM_LIST_NAMES, xfrmNames, xfrmLSs);
	getUserPreferenceList(XFRM_LIST_NAMES, uXfrmNames, uXfrmLSs); 
    }


    /**
     * An entry whose upper 3x3 block is not orthogonal is reset to identity and listed under
     * STANDARD_CS_NAME, so the lists still gain one entry per preference entry and stay parallel.
     */
    private void addMatrix4dAndNameToList(Matrix4d matrix,  String name, Vector list, Vector matrixList) {
        if (matrix.isUpperMatrixOrthogonal()) {
            list.addElement(name);
            matrixList.addElement(matrix);
        } else {
            matrix.setIdentity();
            list.addElement(STANDARD_CS_NAME); 
            matrixList.addElement(matrix);
        }
    }
    
    /**
     * Confirmation results NO and CANCEL both leave without saving.
     */
    private void performSaveListButtonAction(ActionEvent evt) {
        // Re-fetches the registry for the dialog's strings.
        reg = Registry.getRegistry(this);
        int decision = ConfirmationDialog.post
                      (reg.getString("bomxformMatrix.Confirm_Title"),
                       reg.getString("bomxformMatrix.Confirm_SAVE_MSG"));

        if ( decision == ConfirmationDialog.NO || decision == ConfirmationDialog.CANCEL) {
            return;
        }


        // The button that fired the event decides which list is written to user preferences.
        JButton src = (JButton)evt.getSource();
        if (src == xfrmBtn) {
            setListToPreference(XFRM_LIST_NAMES, xfrmNames, xfrmLSs);
        } else 
            if (src == srcSaveBtn) {
            setListToPreference(SRC_LIST_NAMES, srcCSNames, srcCSs);
        } else
            if (src == trgtSaveBtn) {
            setListToPreference(TRGT_LIST_NAMES, trgtCSNames, trgtCSs);
        } 
    }


    /**
     * For presets, entries below uXfrmIndex come from site or group scope and are refused. A user
     * entry at combo index i is removed at i − uXfrmIndex from the user vectors, the user list is
     * rewritten to preferences, and then the labelled copy and the combo item go; with two site or
     * group entries, deleting combo item 3 removes user entry 1. Source and target deletes change
     * only the in-memory lists until Save is pressed.
     */
    private void performDeleteSelectedButtonAction(ActionEvent evt) {
        int i;
        reg = Registry.getRegistry(this);
        JButton src = (JButton)evt.getSource();
        if (src == xfrmDelBtn) {
            i = xfrmCB.getSelectedIndex();

            if (i < 0) return;
            if ( i < uXfrmIndex) {
                MessageBox.post(reg.getString("bomxformMatrix.not_delete"), 
                                reg.getString("bomxformMatrix.WARNING"), 
                                MessageBox.WARNING);
                return;
            }
            int j = i - uXfrmIndex;
            uXfrmNames.removeElementAt(j);
            uXfrmLSs.removeElementAt(j);
            setListToPreference(XFRM_LIST_NAMES, uXfrmNames, uXfrmLSs);
            xfrmNames.removeElementAt(i);
            xfrmLSs.removeElementAt(i);
            
            xfrmCB.removeItemAt(i);
	    xfrmCB.repaint();
	    // Edit and Delete stay available only while user presets remain.
	    xfrmDelBtn.setEnabled(uXfrmNames.size() > 0);
	    xfrmEditBtn.setEnabled(uXfrmNames.size() > 0);
        } else 
        if (src == srcDelBtn) {
            i = srcCB.getSelectedIndex();
            
            if (i < 0) return;
            srcCB.removeItemAt(i);
            srcCSNames.removeElementAt(i);
            srcCSs.removeElementAt(i);
	    srcCB.repaint();
	    srcDelBtn.setEnabled(srcCSs.size() > 0);
	    srcSaveBtn.setEnabled(srcCSs.size() > 0);
	    srcEditBtn.setEnabled(srcCSs.size() > 0);
        } else
        if (src == trgtDelBtn) {
            i = trgtCB.getSelectedIndex();
            
            if (i < 0) return;
            trgtCB.removeItemAt(i);
            trgtCSNames.removeElementAt(i);
            trgtCSs.removeElementAt(i);
	    trgtCB.repaint();
	    trgtDelBtn.setEnabled(trgtCSs.size() > 0);
	    trgtSaveBtn.setEnabled(trgtCSs.size() > 0);
	    trgtEditBtn.setEnabled(trgtCSs.size() > 0);
        }
        
    }

 
    /**
     * Deletes each named matrix entry and then the list entry itself from user scope, so a rewrite
     * starts from nothing.
     */
    private void removeAllCSXfrmPreference(String listName) {
        
        try {
            IMANPreferenceService pref = session.getPreferenceService();
            String csListItems[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_user, listName);
            
            for (int i=0; i < csListItems.length; i++) {
                pref.removeEntry(IMANPreferenceService.IMAN_preference_user, csListItems[i]); 
            }
            pref.removeEntry(IMANPreferenceService.IMAN_preference_user, listName);
              
          
        } catch (IMANException e) {
              MessageBox.post(reg.getString("bomxformMatrix.preference_error"),
                              reg.getString("bomxformMatrix.WARNING"),
                              MessageBox.WARNING);
        }
    }
    


    /**
     * Rewrites a user-scope list: the name array goes under listName and each name keys its own
     * 16-string matrix. m4fList must be parallel to list; an empty list leaves only the removal.
     */
    private  void setListToPreference(String listName, Vector list, Vector m4fList) {

        try {
            IMANPreferenceService pref = session.getPreferenceService();
            removeAllCSXfrmPreference(listName);
            if (list.size() == 0) return;

            String instr[] = (String[])list.toArray(new String[list.size()]);  
            pref.setStringArray(IMANPreferenceService.IMAN_preference_user, listName, instr);
            for (int i =0; i < instr.length; i++) {
                Matrix4d m = new Matrix4d();
                m.set((Matrix4d)m4fList.elementAt(i));
                String [] csMatrix = convertMatrix4dToStringArray(m);
                pref.setStringArray(IMANPreferenceService.IMAN_preference_user, instr[i],csMatrix);
            }
          
        } catch (IMANException e) {
              MessageBox.post(reg.getString("bomxformMatrix.preference_error"), 
                              reg.getString("bomxformMatrix.WARNING"),
                              MessageBox.WARNING);
        }
    }

    /**
     * Reads user-scope names without a scope label and returns how many were listed; on a
     * preference error it posts a warning and returns 0, though entries read before the error stay
     * in the vectors.
     */
    private  int getUserPreferenceList(String listName,
                                        Vector names,
                                        Vector matrices) {

        int result = 0;
        IMANPreferenceService pref = null;

        try {
            pref = session.getPreferenceService();
            String userList[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_user, listName);
            for (int i = 0; i< userList.length; i++) {
                String mx[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_user, userList[i]);
                Matrix4d m4f = new Matrix4d();
                convertStringArrayToMatrix4d(mx, m4f);
                addMatrix4dAndNameToList(m4f, userList[i], names, matrices); 
            }

            result = userList.length;
        } catch (IMANException e) {
            MessageBox.post(reg.getString("bomxformMatrix.preference_error"), 
                            reg.getString("bomxformMatrix.WARNING"),
                            MessageBox.WARNING);
            result = 0;
        }

        return result;
    }


    /**
     * Loads the site (scope 4), group (scope 3) and user (scope 1) entries of a list.
     * Returns the number of site and group entries only.
     */
    private  int getListFromPreference(String listName, Vector names, Vector matrices) {

        // Names get a bracketed scope label so that equal names from different scopes stay
        // distinct in the combo box; on error n becomes 0 while entries already read stay in the
        // vectors.
        int n = 0;
        IMANPreferenceService pref = null;

        try {

            pref = session.getPreferenceService();
            String sites[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_site, listName);
            for (int i = 0; i < sites.length; i++) {
                String mx[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_site, sites[i]);  
                Matrix4d m4f = new Matrix4d();
                convertStringArrayToMatrix4d(mx, m4f);
                addMatrix4dAndNameToList(m4f, sites[i]+"["+reg.getString("bomxformMatrix.site")+"]", names, matrices); 
            }
            n = sites.length;
            
            String grps[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_group, listName); 
            for (int i = 0; i< grps.length; i++) {
                String mx[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_group, grps[i]);
                Matrix4d m4f = new Matrix4d();
                convertStringArrayToMatrix4d(mx, m4f);
                addMatrix4dAndNameToList(m4f, grps[i]+"["+reg.getString("bomxformMatrix.group")+"]", names, matrices); 
            }
            n += grps.length;
            
            String userList[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_user, listName);
            for (int i = 0; i< userList.length; i++) {
                String mx[] = pref.getStringArray(IMANPreferenceService.IMAN_preference_user, userList[i]);
                Matrix4d m4f = new Matrix4d();
                convertStringArrayToMatrix4d(mx, m4f);
                addMatrix4dAndNameToList(m4f, userList[i]+"["+reg.getString("bomxformMatrix.user")+"]", names, matrices); 
            }

        } catch (IMANException e) {
            MessageBox.post(reg.getString("bomxformMatrix.preference_error"), 
                  reg.getString("bomxformMatrix.WARNING"),
                  MessageBox.WARNING);
            n = 0;
        }

        return n;
    }


    /**
     * Transposes a copy, and matrix4fToArray transposes it back before reading m00 to m33, so the
     * 16 strings are otr's rows in order; otr itself is left unchanged.
     */
    private String [] convertMatrix4dToStringArray(Matrix4d otr) {
        String itr[] = new String[16];

        Matrix4d dbltr = new Matrix4d();
        dbltr.set(otr);
        dbltr.transpose();
        double dr[] = matrix4fToArray(dbltr);
        for (int i = 0; i < dr.length; i++) {
            itr[i] = Double.toString(dr[i]);
        }

        return itr;
    }
        
    /**
     * A null or wrong-length array yields identity and false; a non-numeric string makes
     * parseDouble throw NumberFormatException.
     */
    private boolean convertStringArrayToMatrix4d(String [] mctr, Matrix4d otr) {

        if ( mctr == null || mctr.length != 16) {
            otr.setIdentity();
            return false;
        }

        double [] dr = new double[16];
        for (int i = 0 ; i < mctr.length; i++) {
            dr[i] = Double.parseDouble(mctr[i]);
        }
        otr.set(new Matrix4d(dr));

        return true;
    }

    /**
     * Enables the tab's inputs and resets its fields; move-to-point needs both selected parts and
     * the absolute frame, and the Reset tab preselects Selected when parts are selected and All
     * otherwise.
     */
    private void updateTapPanelState(boolean isEnabled, int curTapIndex) { 
        
        enableUIInputs(isEnabled, curTapIndex); 
        
        if (curTapIndex == TRAN_INDEX) {
            setMoveUIValuesToDefault();
            moveTPBtn.setEnabled(isEnabled && (viewT.getSelectedIndex() == VIEW_ABS)); 
        } else 
        if (curTapIndex == ROTATE_INDEX ) {
            setRotateUIValuesToDefault();
        } else
        if (curTapIndex == RM_INDEX ) {
            setRadialMoveUIValuesToDefault();
        } else
        if (curTapIndex == FN_INDEX ) {
            setFaceNormalUIValuesToDefault();
        } else
        if (curTapIndex == MAN_INDEX) {
        	setManipulatorPaneToDefault();
        	undoBtn.setEnabled(false);
        } else
        if (curTapIndex == SCALE_INDEX) {
            updateScalePaneUIValues();
        } else if (curTapIndex == RESET_INDEX) {
            if (isEnabled) 
                selBtn.setSelected(true);
            else 
                allBtn.setSelected(true);
        }
        
        // Reapplies the tab's stored span so its sliders match its fields.
        updateAllSliderRanges(curTapIndex);
        // Apply is offered in BOM edit mode on every tab but Reset.
        if (dlgType == BOMEDIT_TYPE) {
            applyBtn.setEnabled((curTapIndex != RESET_INDEX) && isEnabled);
        }
            
    }

    /**
     * Prepares the viewer for the tab just entered. Face-normal: pulls visibility from the viewer,
     * redraws the stored normal if it was showing, or else starts pick mode. Manipulator: turns
     * manipulator mode on if it is off. Transform: refills xfrmCB from the shared list, which
     * other dialogs may have changed.
     */
    public void setupEnterViewerExternalGraphicsMode() {

        if (tapIndex == FN_INDEX) {
            getViewerFaceNormalVariables(bomViewer, 3);
            if (isNormalVisible) {
        	getViewerFaceNormalVariables(bomViewer, 1);
                isNormalVisible = checkAndDrawDirectionLine(Point, Normal);
                setViewerFaceNormalVariables(bomViewer, 3);
            } else {
                enablePickFaceNormal(true);
            }
        } else if (tapIndex == MAN_INDEX) { 
            manipulatorMode = bomViewer.getManipulatorMode();
            if (manipulatorMode == false) {
                bomViewer.enableManipulator();
            }
            manipulatorMode = bomViewer.getManipulatorMode();
        } else if (tapIndex == XFRM_INDEX) {
            xfrmCB.removeAllItems();

            if (xfrmNames.size() > 0) {
                for (int j = 0; j< xfrmNames.size(); j++) {
                    xfrmCB.addItem(xfrmNames.elementAt(j));
                } 
                xfrmCB.setSelectedIndex(0);
            }
        }
    }

    /**
     * Manipulators move parts outside this dialog's arrays, so leaving that tab clears them, turns
     * the mode off and rereads matrices and centroids before further edits; leaving the
     * face-normal tab removes the line and pick mode.
     */
    void setupExitViewerExternalGraphicsMode(int oldMode) {


        if ( oldMode == MAN_INDEX) {
        	clearAllManipulators();
        	turnOffManipulatorMode();
        	getTheBOMxformMatrices();  
        	getCurrentPartCenters();
        	undoBtn.setEnabled(false);
        } else 
        if ( oldMode == FN_INDEX) {
            if ( dirLine != 0) 
            	{ 
                    dirLine = removeDirectionLines(dirLine);
                    setViewerFaceNormalVariables(bomViewer, 2);
            	}
            enablePickFaceNormal(false);
        } 
    }

    /**
     * On a new viewer the selection listener is moved over and isViewerChanged makes
     * initializeDialog add the face-normal listener there; a NullPointerException on the way is
     * ignored.
     */
    public void resetBOMLineViewer(BOMLineViewer viewer) {
        try {
            if (!viewer.equals(bomViewer)) {
                isPartsChanged = false;
                if (bomViewer != null && pickFaceNormalListener != null) {
                    bomViewer.removeFaceNormalListener(pickFaceNormalListener);
                }
                if (Debug.isOn("BOMxformMatrixDialog")) {
                    System.out.println("BOMxformMatrixDialog: reset BOMLineViewer");
                }
            }
            setViewerSelectionModel(viewer);
            bomViewer = viewer;
            isViewerChanged = true;
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Loads each viewable's transform: in BOM edit mode from the node, fixed and converted by the
     * viewer, otherwise from the viewer's float matrix. All snapshots start out sharing these
     * rows. Returns false with no viewables and leaves the arrays as they were.
     */
    private boolean getCurrentXformMatrices()  throws Exception
    {
        if ( viewables.length == 0) return false;


        prevMatrices   = new double[viewables.length][]; 
        orgMatrices    = new double[viewables.length][];
        prevBOMEditMatrices    = new double[viewables.length][];  
        xformMatrices  = new double[viewables.length][];

        for (int i = 0; i < viewables.length; i++) {
            xformMatrices[i] = new double[16];

            if (dlgType == BOMEDIT_TYPE) {
                xformMatrices[i] = ((AbstractViewableNode) viewables[i]).getTransform();
                bomViewer.fixXformMatrixIfNeeded(xformMatrices[i]);
                bomViewer.convertFromStandardMatrix(viewables[i], xformMatrices[i]);
            } else  {
                xformMatrices[i] = floatToDoubleArray(bomViewer.getMatrix(viewables[i]));
            }
            prevMatrices[i] = new double[16];
            orgMatrices[i] = new double[16];

            // prev, original and BOM edit snapshots all begin equal to the loaded transform.
            prevMatrices[i]  = xformMatrices[i];
            orgMatrices[i]   = xformMatrices[i];

            prevBOMEditMatrices[i] = xformMatrices[i];
        }

        return true;
    }


    /**
     * Rereads the viewer's matrices into xformMatrices without touching the snapshots; it posts
     * the exception and returns false if reading fails.
     */
    protected boolean updateCurrentXformMatrices()  
    {
        if ( bomViewer == null) return false;

        if ( viewables.length > 0 ) {
            try {
                xformMatrices  = new double[viewables.length][]; 
                for (int i = 0; i < viewables.length; i++) {
                    xformMatrices[i] = new double[16];
                    xformMatrices[i] = floatToDoubleArray(bomViewer.getMatrix(viewables[i]));
                 }
            } catch (Exception ex) {
                MessageBox.post(ex);
                return false;
            }
        }

        return true;
    }



    private void performResetRotationCenterButtonAction(ActionEvent evt) {

        bomViewer.resetManipulatorCenter();
    
    }
    

    private void performResetPositionButtonAction(ActionEvent evt) {

        bomViewer.resetManipulatorPosition();
    
    }
    

    private void performRemoveManipulatorButtonAction(ActionEvent e) {

        bomViewer.removeManipulator();
    
    }
    

    /**
     * enableManipulator works as a toggle in this class (turnOffManipulatorMode calls it only
     * while the mode is on), so the two calls flip the mode off and back on before it is reread.
     */
    private synchronized void clearAllManipulators() {

    	bomViewer.enableManipulator();
    	bomViewer.enableManipulator();
        manipulatorMode = bomViewer.getManipulatorMode();
    }

    /**
     * Calls the toggle only when the mode is on, leaving it off.
     */
    private synchronized void turnOffManipulatorMode() {

        manipulatorMode = bomViewer.getManipulatorMode();
    	if ( manipulatorMode) {
            bomViewer.enableManipulator();
            manipulatorMode = bomViewer.getManipulatorMode();
    	}
    }

    private void turnOffPickFaceMode() {
        if (bomViewer.getFaceNormalMode()) {
            bomViewer.setFaceNormalMode(false);
        }
    }
    

    /**
     * Starts from a cleared manipulator state and adds one; with parts selected this counts as an
     * explode change.
     */
    private void performAddManipulatorButtonAction(ActionEvent e) {
    	
    	clearAllManipulators();
    	bomViewer.addManipulator();
        if (viewables.length > 0) {
        	explodedCnt++;
        	isPartsChanged = true;
        }
    }


    /**
     * Toggles manipulator mode and enables Remove and the two reset buttons to match the toggle
     * button's state.
     */
    private void performEnableManipulatorButtonAction(ActionEvent evt) {

        JToggleButton src = (JToggleButton)evt.getSource();
        bomViewer.enableManipulator();
        enableManipulator3dButtons(src.isSelected());
        
    }
    
    private  void enableManipulator3dButtons(boolean action) {

            remmanBtn.setEnabled(action);
            rstmanBtn.setEnabled(action);
            rstrotBtn.setEnabled(action);
        
    }


    /**
     * Adding a manipulator needs manipulator mode on and at least one selected part.
     */
    private  void setManipulatorPaneToDefault()
    {
        manipulatorMode = bomViewer.getManipulatorMode();
        addmanBtn.setEnabled(manipulatorMode && viewables.length > 0);
 
    }

    /**
     * Each axis row pairs a delta field with a slider; focus gain stores the field's value in
     * preValue and focus loss applies the new value minus it.
     */
    protected JPanel createTranslatePanel() {

        JPanel inPanelTran     = new JPanel();
        inPanelTran.setLayout(new BoxLayout(inPanelTran, BoxLayout.Y_AXIS));

        JPanel ctmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
        JPanel cxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel czPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cbPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));

        cxPanel.add(new JLabel(reg.getString("bomxformMatrix.x")));
        dx = createDoubleJTextField("0.000", false);
        dx.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(dx); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        cxPanel.add(dx);
        // curField starts as dx so that Undo always has a field to fall back to.
        curField = dx;
        unitTPx = new JLabel(unitString);
        cxPanel.add(unitTPx);
        slideTx = createSlider("sliderTx");
        cxPanel.add(slideTx);

        cyPanel.add(new JLabel(reg.getString("bomxformMatrix.y")));
        dy = createDoubleJTextField("0.000", false);
        dy.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(dy); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        cyPanel.add(dy);
        unitTPy = new JLabel(unitString);
        cyPanel.add(unitTPy);
        slideTy = createSlider("sliderTy");
        cyPanel.add(slideTy);

        czPanel.add(new JLabel(reg.getString("bomxformMatrix.z")));
        dz = createDoubleJTextField("0.000", false);
        dz.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(dz); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        czPanel.add(dz);
        unitTPz = new JLabel(unitString);
        czPanel.add(unitTPz);
        slideTz = createSlider("sliderTz");
        czPanel.add(slideTz);

        cvPanel.add(new JLabel(reg.getString("bomxformMatrix.relate_to")));
        viewT = createJComboBox(viewType);
        // Tracks viewT's index so that reselecting the same frame does not reset the fields.
        prevViewTIndex = 0;
        viewT.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performViewIndexChange(e); }});
        cvPanel.add(viewT);
        cvPanel.add(new JLabel(reg.getString("bomxformMatrix.slider_span")));
        rngT = DEFAULT_RANGE[0];
        // Span fields accept no negative sign.
        rangeT = createRangeJTextField(Double.toString(rngT));
        rangeT.addFocusListener(new  FocusListener( ) {
                public void focusGained(FocusEvent evt) { rangeT.selectAll(); }
                public void focusLost(FocusEvent evt) { 
                    performRangeFieldLostFocusAction(evt); }
         });
        cvPanel.add(rangeT);

        moveTPBtn = new JButton(reg.getString("bomxformMatrix.move_to_point"));
        moveTPBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performMoveToPointButtonAction(e); }});
        cbPanel.add(moveTPBtn);

        inPanelTran.add(Box.createVerticalGlue());
        inPanelTran.add(ctmPanel);
        inPanelTran.add(cxPanel);
        inPanelTran.add(cyPanel);
        inPanelTran.add(czPanel);
        inPanelTran.add(cvPanel);
        inPanelTran.add(cbPanel);

        return inPanelTran;
    }

    /**
     * viewR has no listener, so changing the rotation frame leaves the angle fields as they are,
     * unlike viewT.
     */
    protected JPanel createRotationPanel() {

        JPanel inPanelRot     = new JPanel();
        inPanelRot.setLayout(new BoxLayout(inPanelRot, BoxLayout.Y_AXIS));

        JPanel ctmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
        JPanel cxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel czPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));

        cxPanel.add(new JLabel(reg.getString("bomxformMatrix.x")));
        angx = createDoubleJTextField("0.000", false);
        angx.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(angx); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        cxPanel.add(angx);
        slideRx = createSlider("slideRx");
        cxPanel.add(slideRx);

        cyPanel.add(new JLabel(reg.getString("bomxformMatrix.y")));
        angy = createDoubleJTextField("0.000", false);
        angy.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(angy); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        cyPanel.add(angy);
        slideRy = createSlider("slideRy");
        cyPanel.add(slideRy);

        czPanel.add(new JLabel(reg.getString("bomxformMatrix.z")));
        angz = createDoubleJTextField("0.000", false);
        angz.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(angz); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        czPanel.add(angz);
        slideRz = createSlider("slideRz");
        czPanel.add(slideRz);

        cvPanel.add(new JLabel(reg.getString("bomxformMatrix.relate_to")));
        viewR = createJComboBox(viewType);
        cvPanel.add(viewR);
        cvPanel.add(new JLabel(reg.getString("bomxformMatrix.slider_span")));
        rngR = DEFAULT_RANGE[1];
        rangeR = createRangeJTextField(Double.toString(rngR));
        rangeR.addFocusListener(new  FocusListener( ) {
                public void focusGained(FocusEvent evt) { rangeR.selectAll(); }
                public void focusLost(FocusEvent evt) { 
                    performRangeFieldLostFocusAction(evt); }
         });
        cvPanel.add(rangeR);

        inPanelRot.add(Box.createVerticalGlue());
        inPanelRot.add(ctmPanel);
        inPanelRot.add(cxPanel);
        inPanelRot.add(cyPanel);
        inPanelRot.add(czPanel);
        inPanelRot.add(cvPanel);

        return inPanelRot;
    }

    /**
     * The scale field accepts no negative sign.
     */
    protected JPanel createScalePanel() {

        JPanel inPanelScale     = new JPanel();
        inPanelScale.setLayout(new BoxLayout(inPanelScale, BoxLayout.Y_AXIS));

        JPanel ctmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));

        JPanel csPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        csPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

        JPanel crPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        crPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

        csPanel.add(new JLabel(reg.getString("bomxformMatrix.scale")));
        scalex = createDoubleJTextField("1.0", true);
        scalex.setSize(12,8);
        scalex.addFocusListener(new  FocusListener( ) {
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(scalex); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        csPanel.add(scalex);
        slideSx = createSlider("sliderSx");
        csPanel.add(slideSx);

        crPanel.add(new JLabel(reg.getString("bomxformMatrix.slider_span")));
        rngS = DEFAULT_RANGE[2];
        rangeS = createRangeJTextField(Double.toString(rngS));
        rangeS.setSize(12,8);
        rangeS.addFocusListener(new  FocusListener( ) {
                public void focusGained(FocusEvent evt) { rangeS.selectAll(); }
                public void focusLost(FocusEvent evt) { 
                    performRangeFieldLostFocusAction(evt); }
         });
        crPanel.add(rangeS);

        inPanelScale.add(Box.createVerticalGlue());
        inPanelScale.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelScale.add(ctmPanel);
        inPanelScale.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelScale.add(csPanel);
        inPanelScale.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelScale.add(crPanel);

        return inPanelScale;
    }
    
    /**
     * Every button except Enable stays disabled until manipulator mode and a selection allow it.
     */
    protected JPanel createManipulatorPanel() {

        JPanel inPanelMAN     = new JPanel();
        inPanelMAN.setLayout(new BoxLayout(inPanelMAN, BoxLayout.Y_AXIS));
        
        JPanel copdPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
        
        JPanel cmdPanel3 = new JPanel();
        cmdPanel3.setLayout(new BoxLayout(cmdPanel3, BoxLayout.Y_AXIS));
        cmdPanel3.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), reg.getString("bomxformMatrix.manipulator_cmd")));
        cmdPanel3.add(Box.createVerticalBox());

        JPanel cPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));

        JPanel cPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cPanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        enmanBtn = new JToggleButton(reg.getString("bomxformMatrix.enable"));
        enmanBtn.addActionListener(new ActionListener( ) { 
                    public void actionPerformed(ActionEvent e)  { performEnableManipulatorButtonAction(e); }});	
        enmanBtn.setEnabled(true);
        enmanBtn.setSelected(false);
        cPanel3.add(enmanBtn);
        addmanBtn = new JButton(reg.getString("bomxformMatrix.add_MAN"));
        addmanBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performAddManipulatorButtonAction(e); }});	
        addmanBtn.setEnabled(false);
        cPanel4.add(addmanBtn);
        remmanBtn = new JButton(reg.getString("bomxformMatrix.remove"));
        remmanBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performRemoveManipulatorButtonAction(e); }});	
        remmanBtn.setEnabled(false);
        cPanel4.add(remmanBtn);
        rstmanBtn = new JButton(reg.getString("bomxformMatrix.reset_pos"));
        rstmanBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performResetPositionButtonAction(e); }});	
        rstmanBtn.setEnabled(false);
        cPanel5.add(rstmanBtn);
        rstrotBtn = new JButton(reg.getString("bomxformMatrix.reset_cnt"));
        rstrotBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performResetRotationCenterButtonAction(e); }});	
        rstrotBtn.setEnabled(false);
        cPanel5.add(rstrotBtn);

        cmdPanel3.add(cPanel3);
	cmdPanel3.add(cPanel4);
        cmdPanel3.add(cPanel5);
        
        inPanelMAN.add(Box.createVerticalGlue());
        inPanelMAN.add(copdPanel);
        inPanelMAN.add(cmdPanel3);

        return inPanelMAN;
    }


    /**
     * Distance moves the parts along the picked normal; the Pick toggle starts face picking in the
     * viewer.
     */
    protected JPanel createFaceNormalPanel() {

        JPanel inPanelFN     = new JPanel();
        inPanelFN.setLayout(new BoxLayout(inPanelFN, BoxLayout.Y_AXIS));

        JPanel ctmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
        
        JPanel cdmPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        cdmPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

        JPanel crmPanel = new JPanel();
        crmPanel.setLayout(new BoxLayout(crmPanel, BoxLayout.Y_AXIS));
        crmPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

        cdmPanel.add(new  JLabel(
            reg.getString("bomxformMatrix.distance")));
        fDisField = createDoubleJTextField("0.000", false);
        fDisField.setSize(12,8);
        fDisField.addFocusListener(new  FocusListener( ) {								
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(fDisField); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
	cdmPanel.add(fDisField);        
        unitFNd = new JLabel(unitString);
        cdmPanel.add(unitFNd);
        slideFN = createSlider("slideFN");
        cdmPanel.add(slideFN);

        crmPanel.add(Box.createVerticalBox());
        JPanel cfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
 
        cfPanel.add(new  JLabel(
            reg.getString("bomxformMatrix.slider_span")));

        rngFN = DEFAULT_RANGE[0]; 
        rangeFN = createRangeJTextField(Double.toString(rngFN));
        rangeFN.setSize(12,8);
        rangeFN.addFocusListener(new  FocusListener( ) {								
            public void focusGained(FocusEvent evt) { rangeFN.selectAll(); }
            public void focusLost(FocusEvent evt) { 
                performRangeFieldLostFocusAction(evt); }
        });

        cfPanel.add(rangeFN);

        pickBtn = new JToggleButton(reg.getString("bomxformMatrix.pick"));
        pickBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { 
                    performPickButtonAction(e); }
         });	
        cfPanel.add(pickBtn);
        
        crmPanel.add(cfPanel);

        inPanelFN.add(Box.createVerticalGlue());
        inPanelFN.add(ctmPanel);
        inPanelFN.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelFN.add(cdmPanel);
        inPanelFN.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelFN.add(crmPanel);
        
        return inPanelFN;
    }

    /**
     * Pressing Pick while pick mode is on turns it off; otherwise it requests the mode and shows
     * whether the viewer actually entered it.
     */
    private void performPickButtonAction(ActionEvent e) {   
        if (bomViewer.getFaceNormalMode()) {
            pickBtn.setSelected(false);
            enablePickFaceNormal(false);
            return;
        }

        enablePickFaceNormal(true);
        boolean b = bomViewer.getFaceNormalMode();      
        pickBtn.setSelected(b);
    }
    
    /**
     * A NullPointerException, such as with no viewer, is ignored.
     */
    private void enablePickFaceNormal(boolean enabled) {
        try {
            bomViewer.setFaceNormalMode(enabled);
        } catch (NullPointerException ex) {};
    }


    /**
     * Compares component by component within EPS; (0,0,1) and (0,0,0.9999999999) count as the same
     * direction.
     */
    boolean isSameDirection(Vector3d firstPick, Vector3d secondPick) {
        double diff = Math.abs(firstPick.x - secondPick.x); 
        if ( diff > EPS) return false;
        diff = Math.abs(firstPick.y - secondPick.y); 
        if ( diff > EPS) return false;
        diff = Math.abs(firstPick.z - secondPick.z); 
        if ( diff > EPS) return false;

        return true;
    }
    
    /**
     * A new normal resets the distance field, since that distance is measured along the previous
     * normal. Mode 1 pushes normal and point to the viewer and mode 3 the visibility, so reopening
     * the tab can redraw the same line.
     */
    void processFaceNormalPickEvent(FaceNormalEvent evt) {

        Vector3d pick1 = new Vector3d();
        pick1.set(evt.getNormal());
        if (!isSameDirection(pick1, Normal)) {
            fDisField.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        }
        Normal.set(evt.getNormal());
        Point.set(evt.getPoint());
        setViewerFaceNormalVariables(bomViewer, 1);
        isNormalVisible = checkAndDrawDirectionLine(Point, Normal);
        setViewerFaceNormalVariables(bomViewer, 3); 

        pickBtn.setSelected(false);
        // The distance inputs unlock only if a line was actually drawn.
        enableUIInputs(isPartSelected, tapIndex);

        if (Debug.isOn("BOMxformMatrixDialog")) {
            System.out.println("picked Face Normal");
            System.out.println("point = " + Point.toString());
            System.out.println("Normal=" + Normal.toString());
        }
    }

    /**
     * Packs start, midpoint and end into nine floats; start (0,0,0) and end (2,4,6) give a middle
     * point of (1,2,3).
     */
    private float[] convertEndPointsToArray(Vector3d sPt,
                                             Vector3d ePt) {
        float [] vx = new float[9];

        vx[0] = (float)sPt.x;
        vx[1] = (float)sPt.y;
        vx[2] = (float)sPt.z;
        vx[6] = (float)ePt.x;
        vx[7] = (float)ePt.y;
        vx[8] = (float)ePt.z;
 
        vx[3] = 0.500f*(vx[0] + vx[6]);
        vx[4] = 0.500f*(vx[1] + vx[7]);
        vx[5] = 0.500f*(vx[2] + vx[8]);

       return vx;
    }


    /**
     * Returns 0 so that callers can clear their stored id in the same assignment.
     */
    private  long removeDirectionLines(long dirLine) {

        if ( dirLine != 0) {
            bomViewer.getJtViewer().removePolyLine(dirLine);
        }

        return 0;
    }

    /**
     * Treats end as a direction: the line runs from start along it for a quarter of the viewer
     * bounding-box diagonal, so a box from (0,0,0) to (3,4,0) gives length 1.25 and normal (0,0,1)
     * from (1,1,1) ends at (1,1,2.25). Returns false if the viewer returns line id 0.
     */
    private boolean checkAndDrawDirectionLine(Vector3d start, Vector3d end) {
        float [] screenMinCorner = new float[3];
        float [] screenMaxCorner = new float[3];

        Color color = Color.red;            

        bomViewer.getJtViewer().getViewerBBox(screenMinCorner, screenMaxCorner);
        Vector3d v1 = new Vector3d(
                        new Vector3f(screenMinCorner));
        Vector3d v2 = new Vector3d(
                        new Vector3f(screenMaxCorner));

        Vector3d v3 = new Vector3d(v2);
        v3.sub(v3, v1);
        double faceNormDrawPct = 0.25000;
        double len = faceNormDrawPct * v3.length();

        Vector3d v = new Vector3d(end);
        v.scale(len);
        Vector3d pt = new Vector3d(start);
        pt.add(v);

        float [] pts = convertEndPointsToArray(start, pt);

        // Any previous line is removed first so that only one normal is ever drawn.
        dirLine = removeDirectionLines(dirLine);
        long nLine = 0;

        // Tells the viewer the old line is gone before the new one is drawn.
        setViewerFaceNormalVariables(bomViewer, 2);
        nLine = bomViewer.getJtViewer().drawPolyLine(pts, color, 1, 5);

        if ( nLine == 0) {
            return false;	
        } else {
            dirLine = nLine;	
        }

        setViewerFaceNormalVariables(bomViewer, 2);
        bomViewer.getJtViewer().setJtShapeVisible(dirLine, true);

        return true;
    }

    /**
     * Moves each part from its snapshot by f scaled by v, so repeated slider events replace the
     * move instead of adding to it.
     */
    private synchronized void transferPartsAlongVector(double v, Vector3d f) {
    	Vector3d frmPt = new Vector3d();
        frmPt.set(f);
        frmPt.scale(v);
        for (int i = 0; i < viewables.length; i++) {
            xfmM4f = arrayToMatrix4d(prevMatrices[i]);
            transferXformMatrixDeltaXYZ(xfmM4f, frmPt);
            xformMatrices[i] = matrix4fToArray(xfmM4f);
        }

        setTheBOMXformMatrices();
    }

    private void setFaceNormalUIValuesToDefault() {
        fDisField.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        pickBtn.setSelected(bomViewer.getFaceNormalMode());
        rangeFN.setText(formatDoubleToString(rngFN, DISPLAY_DIG));
    }

    /**
     * Invalid input restores the field and sliders from the stored span; valid input becomes the
     * new span.
     */
    private void performRangeFieldLostFocusAction(FocusEvent evt) {
        JTextField src = (JTextField)evt.getSource();
        if (!isTextFieldInputValid(src)) {
            updateAllSliderRanges(tapIndex);
            return ;
        }
        updateSliderRanges(src, getTextFieldValue(src));
    }



    /**
     * Detaches the selection listener so a closed dialog no longer reloads on viewer selection
     * changes.
     */
    public void closeSignaled()
    {
        if ( bomViewer != null) {
            ViewerSelectionModel vsm = bomViewer.getViewerSelectionModel()[0];
            if (vsm != null) vsm.removeViewerSelectionListener(viewerSelListener);
        }
    }


    /**
     * Converts a scale between part and assembly units: with an inch assembly (0.0254) and a
     * millimetre part (0.001), zoomIn turns 2 into 2 × 0.0254 / 0.001 = 50.8 and the reverse
     * divides by that ratio; equal units return m unchanged.
     */
    private  double  getRescaleFactor(double m, Viewable vb, boolean zoomIn) 
    {

       double   assemUnits = bomViewer.getAssemblyUnits();
       double   partUnits  = bomViewer.getPartUnits(vb);

       if ( assemUnits == partUnits) return m;

       if ( zoomIn) {
       	 return m * assemUnits / partUnits;  
       } else {
       	 return m * partUnits / assemUnits; 
       }
    }

    /**
     * Applies the same unit ratio as getRescaleFactor to the matrix's scale.
     */
    private  void  reScaleMatrix4d(Viewable vb, Matrix4d m, boolean zoomIn) 
    {
        double   assemUnits = bomViewer.getAssemblyUnits();
        double   partUnits  = bomViewer.getPartUnits(vb);
        
        if ( assemUnits == partUnits) return;
        
        if ( zoomIn) {
            m.setScale(m.getScale() * assemUnits / partUnits); 
        } else {
            m.setScale(m.getScale() * partUnits / assemUnits); 
        }
    }


    /**
     * Mode 0 pulls all face-normal state from the viewer, 1 only normal and point, 2 only the line
     * id, 3 only visibility.
     */
    private void getViewerFaceNormalVariables(BOMLineViewer v, int mode) {
        switch (mode) {
            case 0 : 
                Normal.set(v.getFaceNormal());
                Point.set(v.getFacePoint()); 
                dirLine = v.getDirLineID();
                isNormalVisible = v.isNormalVisible();
                break;
            case 1 : 
                Normal.set(v.getFaceNormal());
                Point.set(v.getFacePoint()); 
                break;
            case 2 : 
                dirLine = v.getDirLineID();
                break; 
            case 3 : 
                isNormalVisible = v.isNormalVisible();
                break;    
            default : break;
        }
    }

    /**
     * Pushes state to the viewer with the same mode numbers as getViewerFaceNormalVariables.
     */
    private void setViewerFaceNormalVariables(BOMLineViewer v, int mode) {
        switch (mode) {
            case 0 : 
                v.setFaceNormal(Normal);
                v.setFacePoint(Point); 
                v.setDirLineID(dirLine);
                v.setNormalVisibleState(isNormalVisible);
                break;
            case 1 : 
                v.setFaceNormal(Normal);
                v.setFacePoint(Point); 
                break;
            case 2 : 
                v.setDirLineID(dirLine);
                break; 
            case 3 : 
                v.setNormalVisibleState(isNormalVisible);
                break;    
            default : break;
        }

    }        
     
    protected JPanel createResetPanel() {

        JPanel inPanelReset   = new JPanel();
        inPanelReset.setLayout(new BoxLayout(inPanelReset, BoxLayout.Y_AXIS));
  
        JPanel ctmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));

        JPanel crPanel = new JPanel();
        crPanel.setLayout(new BoxLayout(crPanel, BoxLayout.Y_AXIS));
        crPanel.add(Box.createVerticalBox());
        selBtn = new JRadioButton(reg.getString("bomxformMatrix.reset_selected"),false);
        crPanel.add(selBtn);
        crPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        allBtn = new JRadioButton(reg.getString("bomxformMatrix.reset_all"),false);
        crPanel.add(allBtn);
        crPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        // Grouping the radio buttons makes Selected and All exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(selBtn);
        bg.add(allBtn);
        resetBtn = new JButton(reg.getString("reset"));
        resetBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performResetButtonAction(e); }});	
        crPanel.add(resetBtn);
        crPanel.add(Box.createRigidArea(new Dimension(0, 20)));

        inPanelReset.add(Box.createVerticalGlue());
        inPanelReset.add(ctmPanel);
        inPanelReset.add(crPanel);

        return inPanelReset;

    }

    /**
     * Edit and Delete act only on user presets, so they start enabled only when some exist; the
     * xform button applies the selected preset.
     */
    protected JPanel createTransformPanel() {
        JPanel inPanelXfrm     = new JPanel();
        inPanelXfrm.setLayout(new BoxLayout(inPanelXfrm, BoxLayout.Y_AXIS));
        
        JPanel cirPanel = new JPanel();
        cirPanel.setLayout(new BoxLayout(cirPanel, BoxLayout.Y_AXIS));
        cirPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                           reg.getString("bomxformMatrix.xfrm_list")));
        cirPanel.add(Box.createVerticalBox());
        if (xfrmNames.size() > 0) {

            xfrmCB = new JComboBox(xfrmNames.toArray(new String[xfrmNames.size()]));
            xfrmCB.setSelectedIndex(0);
        } else { xfrmCB = new JComboBox(); }

        JPanel cirFPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        cirFPanel.add(xfrmCB);
        cirPanel.add(cirFPanel);

        JPanel cirgPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        xfrmEditBtn = new JButton(reg.getString("bomxformMatrix.edit"));
        xfrmEditBtn.addActionListener(new ActionListener( ) { 
             public void actionPerformed(ActionEvent e)  { performEditButtonAction(e); }});	
        cirgPanel.add(xfrmEditBtn);
        xfrmEditBtn.setEnabled(uXfrmNames.size() > 0);
        xfrmAddBtn = new JButton(reg.getString("bomxformMatrix.add"));
        xfrmAddBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performAddToSelectedCSButtonAction(e); }});
        cirgPanel.add(xfrmAddBtn);
        xfrmDelBtn = new JButton(reg.getString("bomxformMatrix.Delete"));
        xfrmDelBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performDeleteSelectedButtonAction(e); }});
        xfrmDelBtn.setEnabled(uXfrmNames.size() > 0);
        cirgPanel.add(xfrmDelBtn);
        xfrmBtn = new JButton(reg.getString("bomxformMatrix.xfrm"));
        xfrmBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performTransformButtonAction(e); }});
        // Apply Transform needs at least one preset.
        xfrmBtn.setEnabled(xfrmNames.size() > 0);
        cirgPanel.add(xfrmBtn);
        cirPanel.add(cirgPanel);


        inPanelXfrm.add(Box.createVerticalGlue());
        inPanelXfrm.add(cirPanel);

        return inPanelXfrm;

    }

    /**
     * Distance moves each part radially from the chosen axis; the center combo picks the origin or
     * the group's mean centroid as pivot.
     */
    protected JPanel createRadialMovePanel() {
        JPanel inPanelRM     = new JPanel();
        inPanelRM.setLayout(new BoxLayout(inPanelRM, BoxLayout.Y_AXIS));
        
        JPanel crdmPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));

        JPanel cdmPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        cdmPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

        JPanel cimPanel = new JPanel();
        cimPanel.setLayout(new BoxLayout(cimPanel, BoxLayout.Y_AXIS));
        cimPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

        cdmPanel.add(new  JLabel(
            reg.getString("bomxformMatrix.distance")));	
        rDisField = createDoubleJTextField("0.000", false);
        rDisField.setSize(12,8);
        rDisField.addFocusListener(new  FocusListener( ) {								
                 public void focusGained(FocusEvent evt) { 
                      performTxtFieldFocusGainAction(rDisField); }

                 public void focusLost(FocusEvent evt) { 
                      performTxtFieldFocusLostAction(evt, preValue); }
             });
        cdmPanel.add(rDisField);
        unitRMd = new JLabel(unitString);
        cdmPanel.add(unitRMd);
        slideRM = createSlider("slideRM");
        cdmPanel.add(slideRM);

        cimPanel.add(Box.createVerticalBox());
        JPanel cxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel cyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
 
        cxPanel.add(new  JLabel(
            reg.getString("bomxformMatrix.base_axis")));
        axisCB  = createJComboBox(axisType);
        cxPanel.add(axisCB);           
        cxPanel.add(new  JLabel(
            reg.getString("bomxformMatrix.slider_span")));
        rngRM = DEFAULT_RANGE[0]; 
        rangeRM = createRangeJTextField(Double.toString(rngRM));
        rangeRM.setSize(12,8);
        rangeRM.addFocusListener(new  FocusListener( ) {								
                public void focusGained(FocusEvent evt) { rangeRM.selectAll(); }
                public void focusLost(FocusEvent evt) { 
                    performRangeFieldLostFocusAction(evt); }
         });
        cxPanel.add(rangeRM);

        cimPanel.add(cxPanel);

        cyPanel.add(new JLabel(reg.getString("bomxformMatrix.center_ptr")));

        cntrCB  = createJComboBox(cntrType);
        cyPanel.add(cntrCB); 
        cimPanel.add(cyPanel);

        inPanelRM.add(Box.createVerticalGlue());
        inPanelRM.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelRM.add(crdmPanel);
        inPanelRM.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelRM.add(cdmPanel);
        inPanelRM.add(Box.createRigidArea(new Dimension(0, 20)));
        inPanelRM.add(cimPanel);

        return inPanelRM;

    }

    protected JPanel createCSMapperPanel() {

        JPanel inPanelCSMap     = new JPanel();
        inPanelCSMap.setLayout(new BoxLayout(inPanelCSMap, BoxLayout.Y_AXIS));
        
        JPanel cismPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
        
        JPanel csrcPanel = new JPanel();
        csrcPanel.setLayout(new BoxLayout(csrcPanel, BoxLayout.Y_AXIS));
        csrcPanel.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(), 
                reg.getString("bomxformMatrix.src_cs")));
        
        csrcPanel.add(Box.createVerticalBox());
        // The source combo starts on its first entry when the preference list is not empty.
        if (srcCSNames.size() > 0) {
            srcCB = new JComboBox(srcCSNames.toArray(new String[srcCSNames.size()]));
            srcCB.setSelectedIndex(0);
        } else { srcCB = new JComboBox(); }

        JPanel csPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        csPanel.add(srcCB);
        csrcPanel.add(csPanel);

        JPanel csscPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        srcEditBtn = new JButton(reg.getString("bomxformMatrix.edit"));
        srcEditBtn.addActionListener(new ActionListener( ) { 
             public void actionPerformed(ActionEvent e)  { performEditButtonAction(e); }});	
        srcEditBtn.setEnabled(srcCSs.size() > 0);
        csscPanel.add(srcEditBtn);
        srcAddBtn = new JButton(reg.getString("bomxformMatrix.add"));
        srcAddBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performAddToSelectedCSButtonAction(e); }});
        csscPanel.add(srcAddBtn);
        srcDelBtn = new JButton(reg.getString("bomxformMatrix.Delete"));
        srcDelBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performDeleteSelectedButtonAction(e); }});
        srcDelBtn.setEnabled(srcCSs.size() > 0);
        csscPanel.add(srcDelBtn);
        srcSaveBtn = new JButton(reg.getString("bomxformMatrix.Save"));
        srcSaveBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performSaveListButtonAction(e); }});
        srcSaveBtn.setEnabled(srcCSs.size() > 0);
        csscPanel.add(srcSaveBtn);
        csrcPanel.add(csscPanel);

        JPanel ctrgPanel = new JPanel();
        ctrgPanel.setLayout(new BoxLayout(ctrgPanel, BoxLayout.Y_AXIS));
        ctrgPanel.setBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(), 
                reg.getString("bomxformMatrix.trgt_cs")));
        
        ctrgPanel.add(Box.createVerticalBox());
        if (trgtCSNames.size() > 0) {
            trgtCB = new JComboBox(trgtCSNames.toArray(new String[trgtCSNames.size()]));
            trgtCB.setSelectedIndex(0);
        } else {  trgtCB = new JComboBox(); }

        JPanel tgPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        tgPanel.add(trgtCB);
        ctrgPanel.add(tgPanel);

        JPanel ctscPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        trgtEditBtn = new JButton(reg.getString("bomxformMatrix.edit"));
        trgtEditBtn.addActionListener(new ActionListener( ) { 
             public void actionPerformed(ActionEvent e)  { performEditButtonAction(e); }});	
        trgtEditBtn.setEnabled(trgtCSs.size() > 0);
        ctscPanel.add(trgtEditBtn);
        trgtAddBtn = new JButton(reg.getString("bomxformMatrix.add"));
        trgtAddBtn.addActionListener(new ActionListener( ) { 
             public void actionPerformed(ActionEvent e)  { performAddToSelectedCSButtonAction(e); }});
        ctscPanel.add(trgtAddBtn);
        trgtDelBtn = new JButton(reg.getString("bomxformMatrix.Delete"));
        trgtDelBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performDeleteSelectedButtonAction(e); }});
        trgtDelBtn.setEnabled(trgtCSs.size() > 0);
        ctscPanel.add(trgtDelBtn);
        trgtSaveBtn = new JButton(reg.getString("bomxformMatrix.Save"));
        trgtSaveBtn.addActionListener(new ActionListener( ) { 
            public void actionPerformed(ActionEvent e)  { performSaveListButtonAction(e); }});
        trgtSaveBtn.setEnabled(trgtCSs.size() > 0);
        ctscPanel.add(trgtSaveBtn);
        ctrgPanel.add(ctscPanel);



        inPanelCSMap.add(Box.createVerticalGlue());
        inPanelCSMap.add(cismPanel); 
        inPanelCSMap.add(csrcPanel); 
        inPanelCSMap.add(ctrgPanel);

        return inPanelCSMap;

    }


    protected JPanel createButtonPanel() {

        JPanel panel = new JPanel(new FlowLayout());

        okBtn = new JButton(reg.getString("ok"));
        okBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performOkButtonAction(); }});	
        panel.add(okBtn);

        undoBtn = new JButton(reg.getString("bomxformMatrix.undo"));
        undoBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performUndoButtonAction(e); }});	
        undoBtn.setEnabled(false);
        panel.add(undoBtn);

        cancelBtn = new JButton(reg.getString("cancel"));
        cancelBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performCancelButtonAction(e); }});	
        panel.add(cancelBtn);

        applyBtn = new JButton( reg.getString("apply"));
        applyBtn.addActionListener(new ActionListener( ) { 
                public void actionPerformed(ActionEvent e)  { performApplyButtonAction(e); }});	
        panel.add(applyBtn);
        // Apply starts enabled only for BOM edit, where it writes properties.
        if (dlgType == BOMEDIT_TYPE) {
            applyBtn.setEnabled(true);
        } else
        if (dlgType == EXPLODE_TYPE) {
            applyBtn.setEnabled(false);
        }
        
        return panel;
    }


    private static double[] floatToDoubleArray(float[] fGetTrans) {
        int i;
        double []doubv = new double[fGetTrans.length];

        for (i =0; i < fGetTrans.length; i++) {
            doubv[i] = (fGetTrans[i]);
        }

       return doubv;
    }


    protected static float[] doubleToFloatArray(double[] fGetTrans) {
        int i;
        float []floatv = new float[fGetTrans.length];

        for (i =0; i < fGetTrans.length; i++) {
           floatv[i] = (float)fGetTrans[i];
        }

        return floatv;
    }

    /**
     * Enter triggers TextFieldActionListener, which moves focus to Undo so that the focus-lost
     * handler applies the value.
     */
    private JTextField createDoubleJTextField(String dv, boolean positiveOnly) {
        JTextField dtf = new JTextField(8);
        dtf.setText(dv);
        if (positiveOnly) {
                dtf.setDocument(new NegtiveNumberDoubleFilter());
        } else {
                dtf.setDocument(new NumberDoubleFilter());
        }
        dtf.addActionListener(new TextFieldActionListener());
        return dtf;
    }

    /**
     * Enter in a span field applies the span at once through TextFieldListener.
     */
    private JTextField createRangeJTextField(String dv) {
        JTextField dtf = new JTextField(8);
        dtf.setText(dv);
        dtf.setDocument(new NegtiveNumberDoubleFilter());
        dtf.addActionListener(new TextFieldListener());
        return dtf;
    }

    /**
     * Each slider also gets a mouse adaptor, which recenters it and commits the drag on release.
     */
    private mySlider createSlider(String sName) {
        mySlider slider = new mySlider(JSlider.HORIZONTAL);
        slider.setName(sName);
        slider.addChangeListener(sliderListener);
        slider.addMouseListener(new slideMouseAdaptor());
        return slider;
    }

    private JComboBox createJComboBox(String [] convAxisTypes) {

        JComboBox jcb = new JComboBox(convAxisTypes);
        jcb.setSelectedIndex(0);
        return jcb;
    }




    /**
     * After a confirmation, resets either the selected explored parts or every explored part;
     * resetting all also clears the explode state. checkAndReloadParts then rereads the matrices
     * and fields.
     */
    private void performResetButtonAction(ActionEvent evt) {
        int decision;
        
        if ( bomViewer == null) return;
        
        reg = Registry.getRegistry(this);
        if (selBtn.isSelected()) {
            decision = ConfirmationDialog.post
                          (reg.getString("bomxformMatrix.Confirm_Title"),
                           reg.getString("bomxformMatrix.Confirm_SEL_MSG"));

            if ( decision == ConfirmationDialog.NO || decision == ConfirmationDialog.CANCEL) {
                return;
            }
            repositionSelectedParts(bomViewer);
            // Resetting the selection clears the move count only if no parts were marked as
            // changed.
            if (dlgType == EXPLODE_TYPE && !isPartsChanged) {
            	explodedCnt = 0;
            }
        } else 
            if (allBtn.isSelected()) {
            decision = ConfirmationDialog.post
                      (reg.getString("bomxformMatrix.Confirm_Title"),
                       reg.getString("bomxformMatrix.Confirm_ALL_MSG"));

            if ( decision == ConfirmationDialog.NO || decision == ConfirmationDialog.CANCEL) {
                return;
            }
            repositionAllDisplayedParts(bomViewer);
            if (dlgType == EXPLODE_TYPE) {
            	explodedCnt = 0;
                isPartsChanged = false;
                isViewExploded = false;
                bomViewer.setBOMLineViewerExplodeState(false);
            }
        }
        checkAndReloadParts();

    }


    /**
     * Restores each selected explored viewable with the viewer's transform call and clears its
     * explored mark; autoDraw is off during the loop and set back to its prior value afterwards.
     */
    public static void repositionSelectedParts(BOMLineViewer vw) {
        Viewable [] sel;
        
        if (vw == null) return;

        sel = vw.getSelected();
        if ( sel.length == 0) return;

        boolean autoDraw = vw.getJtViewer().getAutoDraw();
        vw.getJtViewer().setAutoDraw(false);
        for (int i = 0;  i < sel.length; i++) {
            if ( vw.isViewableExplored(sel[i]) ) {
                 vw.transform(sel[i]);
                 vw.setViewableExploredState(sel[i], false);
            }
        }
        vw.getJtViewer().setAutoDraw(autoDraw);
    } 

    /**
     * Works through the viewer's list of explored viewables in the same way; autoDraw is restored
     * on both the empty-list return and the normal path, and a NullPointerException ends the loop
     * early.
     */
    public static void repositionAllDisplayedParts(BOMLineViewer vw) {
        Viewable vbsel = null;
        int size = 0;

        boolean autoDraw = vw.getJtViewer().getAutoDraw();
        vw.getJtViewer().setAutoDraw(false);
        try {
            size = vw.getAllExploredViewablesListSize();
            if ( size == 0) {
                vw.getJtViewer().setAutoDraw(autoDraw);
                return;
            }

            for ( int i = 0; i < size; i++) {
                vbsel = vw.getViewableFromAllExploredList(i);
                if ( vw.isViewableExplored(vbsel) ) {
                    vw.transform(vbsel);
                    vw.setViewableExploredState(vbsel, false);
                }
            }
        } catch (NullPointerException ex) { };

        vw.getJtViewer().setAutoDraw(autoDraw);
    } 



    /**
     * Undo is ignored on the manipulator tab. After an Apply in BOM edit mode it writes the
     * pre-Apply snapshot back to properties; otherwise it restores prevMatrices in the viewer and
     * puts the old value back into the edited field. Undo is single-level, so the button is
     * disabled afterwards.
     */
    private void performUndoButtonAction(ActionEvent evt) {

        if ( tapIndex == MAN_INDEX) return;
 
        if (isPartSelected) { 
            if ( interimApplyFlag && dlgType == BOMEDIT_TYPE) {
                for ( int i = 0; i < viewables.length; i++) 
                    xformMatrices[i] = prevBOMEditMatrices[i];
                saveCurrentXformMatrixToIMANProperties();
            } else {
                resetCurrentXformMatricesToPrevxFormMatrices();
                setTheBOMXformMatrices();  	
                updatePartCenters();
                if ( tapIndex == SCALE_INDEX) { 
                    updateScalePaneUIValues();
                } else 
                if (      tapIndex == TRAN_INDEX
                       || tapIndex == ROTATE_INDEX
                       || tapIndex == RM_INDEX
                       || tapIndex == FN_INDEX ) {
                    if ( undoField != null) { 
                        undoField.setText(formatDoubleToString(undoTxtVal, DISPLAY_DIG));
                    } else {
                        curField.setText(formatDoubleToString(undoTxtVal, DISPLAY_DIG));
                    }
                }
            }
        } else {
            // Without a selection it only warns, and only when the Undo button itself fired the
            // event.
            JButton b = (JButton) evt.getSource();
            if ( b == undoBtn) {
                displayMessageAndSetButtons(false);
            }
        }
        undoBtn.setEnabled(false);
      
        // An undone explode move no longer counts.
        if (dlgType == EXPLODE_TYPE && explodedCnt > 0) explodedCnt--;
    }

    /**
     * The point dialog is prefilled with the first part's translation; a return value of 0 leaves
     * the parts unmoved.
     */
    private void performMoveToPointButtonAction(ActionEvent evt) {
        if (isPartSelected == false) return;

        xfmM4f = arrayToMatrix4d(xformMatrices[0]);
        Vector3d location = new Vector3d(); 
        xfmM4f.get(location);

        int rtnValue = MoveToPointInputDialog.post(frame, mtpPopupTitle, location);
        if ( rtnValue == 0) return;

        updatePrevxFormMatrices();
        transferPartsToPointXYZ(location);
        updatePartCenters();
    }


    /**
     * Captures the selected parts' current transforms as a new target, source or preset entry,
     * depending on the button.
     */
    private void performAddToSelectedCSButtonAction(ActionEvent evt) {
        JButton src = (JButton)evt.getSource();
        if (src == trgtAddBtn) {
            setTargetCoordinateSystem(viewables);
        } else 
            if (src == srcAddBtn) {
            setSourceCoordinateSystem(viewables);
        } else
            if (src == xfrmAddBtn) {
            setTransformList(viewables);
        }
    }


    /**
     * Renames the selected entry. Source and target names are replaced as typed; preset renames
     * keep the user label in xfrmNames, bare in uXfrmNames, and are refused for site and group
     * entries below uXfrmIndex.
     */
    private void performEditButtonAction(ActionEvent evt) {

        JButton src = (JButton)evt.getSource();
	int i = 0, j = 0;
	String cName = "";
	try {
	    
	    if (src == srcEditBtn) {
		i = srcCB.getSelectedIndex();
		if (i < 0) return;
		cName = srcCB.getItemAt(i).toString();
	    } else 
	    if (src == trgtEditBtn) {
		i = trgtCB.getSelectedIndex();
		if (i < 0) return;
		cName = trgtCB.getItemAt(i).toString();
	    } else
	    if (src == xfrmEditBtn) {
		i = xfrmCB.getSelectedIndex();
		if (i < uXfrmIndex) {
		    MessageBox.post(reg.getString("bomxformMatrix.not_rename"), 
				     reg.getString("bomxformMatrix.WARNING"),
				     MessageBox.WARNING);
		    return;
		}
		j = i - uXfrmIndex;
		cName = (String)uXfrmNames.elementAt(j);
	    }
	} catch (NullPointerException ex) { return; }
	
	// CSMapperEditDialog returns the edited name through this buffer; a return of 0 means no
	// change.
	StringBuffer cName2 = new StringBuffer(cName);
	int rtn = CSMapperEditDialog.post(frame, cName2);
	
	if (rtn == 0) {
	    return;
	}
	
	cName = cName2.toString();
	String cName3 = cName + "[" +reg.getString("bomxformMatrix.user")+"]";
	if (src == srcEditBtn) {
	    srcCSNames.setElementAt(cName, i);
	    if (!cName.equals(srcCB.getSelectedItem())) {
		// Inserting after and then removing the old item leaves the new name at the same index.
		srcCB.insertItemAt(cName, i+1);
		srcCB.removeItemAt(i);
		srcCB.repaint();
	    }
	} else if (src == trgtEditBtn) {
	    trgtCSNames.setElementAt(cName, i);
	    if (!cName.equals(trgtCB.getSelectedItem())) {
		trgtCB.insertItemAt(cName, i+1);
		trgtCB.removeItemAt(i);
		trgtCB.repaint();
	    }
	} else if (src == xfrmEditBtn) {
	    xfrmNames.setElementAt(cName3, i);
	    uXfrmNames.setElementAt(cName, j);
	    if (!cName3.equals(xfrmCB.getSelectedItem())) {
		xfrmCB.insertItemAt(cName3, i+1);
		xfrmCB.removeItemAt(i);
		xfrmCB.setSelectedIndex(i);
		xfrmCB.repaint();
	    }
	    // Only preset renames are written to preferences at once.
	    setListToPreference(XFRM_LIST_NAMES, uXfrmNames, uXfrmLSs);
	}
    }


    /**
     * Explode mode restores the load-time matrices and clears the explored marks. BOM edit mode
     * restores the Cancel baseline, writing it to properties if Apply already wrote there and
     * otherwise only to the viewer. The finally block removes external graphics even if restoring
     * throws.
     */
    private synchronized void performCancelButtonAction(ActionEvent evt) {
        try {
            if (isPartSelected) { 
            	if ( dlgType == EXPLODE_TYPE) {
	            	resetCurrentXformMatricesToOriginalxFormMatrices();
	            	setTheBOMXformMatrices();
	            	for (int i =0; i < viewables.length; i++) {
	            		bomViewer.setViewableExploredState(viewables[i], false);
	            	}
            	} else if ( dlgType == BOMEDIT_TYPE) {
            		for ( int i = 0; i < viewables.length; i++) { 
            			xformMatrices[i] = origBOMEditMatrices[i];
            		}
            		if ( prevApplyFlag) {
            			saveCurrentXformMatrixToIMANProperties();
            		} else { 
            			setTheBOMXformMatrices();
            		}
            	}
            }
        	// Cleared before disposal so a later OK cannot save these changes.
        	prevApplyFlag = false; 
        	hasPartMoved = false;
            disposeDialog();
            setDialogVisibleState(false);
            bomApp.setSelectionState(true);
            // Reselects the lines the user chose, since the dialog worked on their actual nodes.
            if (selectedBOMEditLines != null) {
                bomViewer.getViewerSelectionModel()[0].clearSelection(); 
                for (int i =0; i < selectedBOMEditLines.length; i++) {
                    bomViewer.getViewerSelectionModel()[0].add(selectedBOMEditLines[i]);
                }
            }
            
            if (dlgType == EXPLODE_TYPE) {
            	// The view stays exploded if it already was or if parts were changed.
            	isViewExploded = isViewExploded || isPartsChanged;
            	bomViewer.setBOMLineViewerExplodeState(isViewExploded);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
        	removeExternalGraphics();
        }

    }
    
    /**
     * The view counts as exploded if it already was or any move was made since loading.
     */
    public boolean getCurrentExplodedState() {
    	return (isViewExploded || (explodedCnt > 0));
    }
    
    /**
     * Sets the viewer's exploded state in explode mode, saves unsaved BOM edit moves, and
     * reselects the edited lines. Closing on the manipulator tab rereads matrices because the
     * manipulator may have moved parts; external graphics are removed in finally.
     */
    private synchronized void performOkButtonAction() {
        try {
        	if ( dlgType == EXPLODE_TYPE) {
              	isViewExploded = getCurrentExplodedState();
            	bomViewer.setBOMLineViewerExplodeState(isViewExploded);
            }
        	
            disposeDialog();
            setDialogVisibleState(false);

            if (!prevApplyFlag && hasPartMoved && dlgType == BOMEDIT_TYPE){
        		saveCurrentXformMatrixToIMANProperties();
        	}
            hasPartMoved = false;
        	prevApplyFlag = false;
        	
            bomApp.setSelectionState(true);
            if (selectedBOMEditLines != null) {
                bomViewer.getViewerSelectionModel()[0].clearSelection();
                for (int i =0; i < selectedBOMEditLines.length; i++) {
                    bomViewer.getViewerSelectionModel()[0].add(selectedBOMEditLines[i]);
                }
            }
            
            if (tapIndex == MAN_INDEX) {  
            	getTheBOMxformMatrices();  
            	getCurrentPartCenters();
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
        	removeExternalGraphics();
        }
    }
    
    
    /**
     * The delta is taken from the first part's snapshot translation to the target and applied to
     * every part, which keeps their relative layout: first part at (1,2,3), target (4,2,3) shifts
     * each part by (3,0,0).
     */
    private void transferPartsToPointXYZ(Vector3d location) {

        xfmM4f = arrayToMatrix4d(prevMatrices[0]);

        Vector3d moveVector = new Vector3d();

        obtainMoveToPointDeltaXYZ(xfmM4f, location, moveVector);

        transferXformMatrixDeltaXYZ(xfmM4f, moveVector);

        xformMatrices[0] = matrix4fToArray(xfmM4f);
        if (viewables.length > 1) {
            for( int i = 1; i < viewables.length; i++ ) {
                xfmM4f = arrayToMatrix4d(prevMatrices[i]);
                transferXformMatrixDeltaXYZ(xfmM4f, moveVector);
                xformMatrices[i] = matrix4fToArray(xfmM4f);
            }
        }

        setTheBOMXformMatrices();
    }
        
    /**
     * The delta is converted to absolute coordinates once, with the first part's snapshot for the
     * part frame, and that same delta is added to every part's snapshot translation.
     */
    private void transferPartsDeltaXYZ(Vector3d frmPt) {

        int viewIndex = viewT.getSelectedIndex();
            

        xfmM4f = arrayToMatrix4d(prevMatrices[0]);

        convertVector3dToABSAccordingtoViewIndex
		(viewIndex,frmPt,xfmM4f);
        
        transferXformMatrixDeltaXYZ(xfmM4f, frmPt);
            
        xformMatrices[0] = matrix4fToArray(xfmM4f);
        if (viewables.length > 1) {
            for( int i = 1; i < viewables.length; i++ ) {
                xfmM4f = arrayToMatrix4d(prevMatrices[i]);
                transferXformMatrixDeltaXYZ(xfmM4f, frmPt);
                xformMatrices[i] =  matrix4fToArray(xfmM4f);
            }
        }

        setTheBOMXformMatrices();
    }
        

    /**
     * Moves each part along the radial direction from the base axis. With the group-center pivot
     * each centroid is first taken relative to the mean centroid, so the parts spread from that
     * center; otherwise they spread from the origin.
     */
    private synchronized void transferPartsAlongLine(double disField, int axDir)
    {
        Vector3d moveVector = new Vector3d();
        int selectedIndex   = cntrCB.getSelectedIndex();
        Vector3d bbCnt = new Vector3d();

        // index 1: move relative to the center of all selected parts
        if (selectedIndex == 1) {
            getCurrentPartCenters();
            bbCnt.set(getCurrentMutiplePartsCenter(partCnts));
        }
        for (int i = 0; i < viewables.length; i++) 
        {
            xfmM4f = arrayToMatrix4d(prevMatrices[i]);
            Vector3d p = new Vector3d(
                  floatToDoubleArray
                  (bomViewer.getPartCentroidPoint(viewables[i])));

            if (selectedIndex == 1) {
                modifyPartCenters(bbCnt, p);
            }
            getRadialMoveDistance(disField, axDir, p, moveVector);
                
            transferXformMatrixDeltaXYZAloneLine(xfmM4f, p, moveVector);
            xformMatrices[i] = matrix4fToArray(xfmM4f);
        }

        setTheBOMXformMatrices();
    }

    /**
     * Turns p into its offset from bbCnt in place.
     */
    private  void modifyPartCenters(Vector3d bbCnt, Vector3d p) {
        p.sub(p, bbCnt);
    }


    /**
     * Outward moves are allowed on every coordinate; inward ones only where the coordinate is not
     * zero.
     */
    private boolean isCoordinateAbleToMove(double dx, double px) {
        if ( dx > 0 || Math.abs(px) > EPS) return true;
        return false;
    }
 

    /**
     * Zeroes the components that may not move, so an inward move never pushes a coordinate off
     * zero.
     */
    private void checkForRadialMove(double dx, Vector3d frmPt, Vector3d pCord) {

        if (!isCoordinateAbleToMove(dx, pCord.x)) {
            frmPt.x = 0;
        } 
        if (!isCoordinateAbleToMove(dx, pCord.y)) {
            frmPt.y = 0;
        }
        if (!isCoordinateAbleToMove(dx, pCord.z)) {
            frmPt.z = 0;
        }
    }

    /**
     * Builds a move of length dx perpendicular to the axis, pointing from the axis to the part:
     * for X_AXIS and a centroid with y = 3, z = 4, radius 5 and dx = 10 give (0, 6, 8). A centroid
     * on the axis gets an outward diagonal, 10 × √2/2 ≈ 7.071 in each off-axis component, or
     * nothing for dx ≤ 0. Case 3 moves radially from the pivot point itself.
     */
    private void getRadialMoveDistance(double dx, int axDir, Vector3d pCord, Vector3d frmPt) {
        double px, py, pz;
        double pdx = 0.0;
        double sqR = 0;
        px = pCord.x;
        py = pCord.y;
        pz = pCord.z;

        try {
            switch ( axDir ) 
            {
                case X_AXIS:
                {  
                    sqR = Math.sqrt(py * py + pz * pz );
                    if ( sqR > EPS) 
                        frmPt.set(0.0, dx * py/sqR, dx * pz/sqR);
                    else {
                        if ( dx > 0) pdx = dx * (Math.sqrt(2)/2);
                        frmPt.set(0.0, pdx, pdx);
                    }
                    break;
                }
                case Y_AXIS:
                {
                    sqR = Math.sqrt(pz * pz + px * px );
                    if ( sqR > EPS) 
                        frmPt.set(dx * px/sqR, 0.0, dx * pz/sqR);
                    else { 
                        if ( dx > 0) pdx = dx * (Math.sqrt(2)/2);
                        frmPt.set(pdx, 0.0, pdx);
                    }
                    break;
                }
                case Z_AXIS:
                {
                    sqR = Math.sqrt(px * px + py * py);
                    if ( sqR > EPS) 
                        frmPt.set(dx * px/sqR, dx * py/sqR, 0.0);
                    else {
                        if ( dx > 0) pdx = dx * (Math.sqrt(2)/2);
                        frmPt.set(pdx, pdx, 0.0);
                    }
                    break;
                }
                case 3:
                {
                    sqR = Math.sqrt(px * px + py * py + pz * pz);
                    if ( sqR > EPS) 
                        frmPt.set(dx * px/sqR, dx * py/sqR, dx * pz/sqR);
                    else {
                        if ( dx > 0) pdx = dx * (Math.sqrt(3)/3);
                        frmPt.set(pdx, pdx, pdx);
                    }
                    break;
                }
                default:break;
            }

            // Exceptions are swallowed, leaving frmPt as far as it was set.
            checkForRadialMove(dx, frmPt, pCord);
        } catch (Exception e) {
        }
    }


    /**
     * Each part's snapshot is converted to assembly units, given the absolute scale d about its
     * centroid, and converted back, so equal factors mean equal visual size across unit systems.
     */
    private  void allScaleParts(double d) {
        for (int i = 0; i < viewables.length; i++) 
        {
            xfmM4f = arrayToMatrix4d(prevMatrices[i]);
            reScaleMatrix4d(viewables[i], xfmM4f, true);  
            scaleXformMatrixAllAxis(xfmM4f, d, partCnts[i]);

            reScaleMatrix4d(viewables[i], xfmM4f, false);  
            xformMatrices[i] = matrix4fToArray(xfmM4f);
        }
        setTheBOMXformMatrices();
    }
        

    /**
     * Rotates each part from its snapshot, so a slider angle is the total since the drag began.
     * The first part's snapshot supplies the part-frame axes, and redraws are thinned by
     * shouldItRedraw.
     */
    private void rotatePartsToViewAngleAxis(int viewIndex, int ax, double  ag) {
	Matrix4d part1RefMxf = arrayToMatrix4d(prevMatrices[0]);
        boolean multDefault = viewables.length > 1;
        if (multDefault) {
            assemCnt = partCnts[0];
        }
        for (int i = 0; i < viewables.length; i++) {
            xfmM4f = arrayToMatrix4d(prevMatrices[i]);
            rotationAroundAxisWithView(xfmM4f, viewIndex, ax, ag, i, part1RefMxf, multDefault);
            xformMatrices[i] = matrix4fToArray(xfmM4f);
        }          
        setTheBOMXformMatricesWithRedraw(shouldItRedraw());
     }

    /**
     * Rotates from the viewer's current matrices, so a typed angle delta adds to the present
     * state; with no parts or no viewer nothing happens.
     */
    private void rotatePartsToViewMultiAngleAxis(
                 int viewIndex, int ax, double  ag) {

	if ( !getTheBOMxformMatrices()) return;
            
	Matrix4d part1RefMxf = arrayToMatrix4d(xformMatrices[0]);
        boolean multDefault = viewables.length > 1;
        if (multDefault) {
            assemCnt = partCnts[0];
        }
        for (int i = 0; i < viewables.length; i++) {
            xfmM4f = arrayToMatrix4d(xformMatrices[i]);
            rotationAroundAxisWithView(xfmM4f, viewIndex, ax, ag, i, part1RefMxf, multDefault);
            xformMatrices[i] = matrix4fToArray(xfmM4f);
        }
        setTheBOMXformMatrices();
    }
        
    /**
     * Builds a single-axis delta from the field's new value minus d: dx held 2.0 and now reads
     * 5.0, giving (3,0,0). Returns false if the field is not one of dx, dy and dz or its text is
     * empty.
     */
    private  boolean getUIDeltaXYZVector3d(Vector3d frmPt, JTextField field, double d) {
        if ( field == dx && isTextFieldInputValid(dx) ) {
            frmPt.set(getTextFieldValue(dx)-d, 0.0, 0.0);
            curField = dx;
        } else    
            if ( field == dy && isTextFieldInputValid(dy)) {
            frmPt.set(0.0, getTextFieldValue(dy) -d, 0.0);
            curField = dy;
        } else
            if ( field == dz && isTextFieldInputValid(dz)) {
            frmPt.set(0.0, 0.0, getTextFieldValue(dz)-d);
            curField = dz;
        } else { 
            return false;
        }          
        return true;
    }

    /**
     * Empty text and NaN count as invalid.
     */
    private  boolean  isTextFieldInputValid(JTextField tf) {

        if (tf.getText().length() < 1) return false;
        
        Double dv = Double.valueOf(tf.getText());
        
        if (dv.isNaN()) {
            return false;
        }
        return true;
    }

    /**
     * Empty text reads as "0.0", so a cleared field means zero.
     */
    private  String handleTextFieldInput(JTextField tf) {

        String text = tf.getText();

        if (text.length() < 1) return ZERO;
        return text;

    }

    /**
     * Empty text reads as a scale of 0.
     */
    private  double getUIScaleValue() {
        String scaleText = scalex.getText();
        if (scaleText.length() < 1) return 0.0;
        return Double.parseDouble(scaleText);
    }

    /**
     * Returns the distance field's new value minus dp; a field other than rDisField or fDisField
     * gives 0.
     */
    private  double getUIDistanceValue(JTextField field, double dp) {
        if (field == rDisField) {
            curField = rDisField;
            return Double.parseDouble(handleTextFieldInput(rDisField)) - dp;
        }
        else if (field == fDisField) {
            curField = fDisField;
            return Double.parseDouble(handleTextFieldInput(fDisField)) - dp;
        }
        return  0.0;
    }


    /**
     * toPt becomes the vector from the matrix's current translation to frmPt.
     */
    private  void obtainMoveToPointDeltaXYZ
                  (Matrix4d xf, Vector3d frmPt, Vector3d toPt) {

        Vector3d pt = new Vector3d();

        xf.get(pt);
        toPt.sub(frmPt, pt);
    }
        

    /**
     * Adds toPt to the translation only, leaving rotation and scale untouched.
     */
    private   void transferXformMatrixDeltaXYZ
                       (Matrix4d xf, Vector3d toPt) {

        Vector3d pt = new Vector3d();

        xf.get(pt);
        pt.add(toPt);

        xf.setTranslation(pt);
    }

    /**
     * Clips each component of dSize against the centroid coordinate before adding it, which also
     * rewrites dSize for the caller.
     */
    private   void transferXformMatrixDeltaXYZAloneLine
                       (Matrix4d xf, Vector3d pCord, Vector3d dSize) {

        Vector3d pt = new Vector3d();
        xf.get(pt);


        dSize.set(clipDistance(dSize.x, pCord.x),
                  clipDistance(dSize.y, pCord.y),
                  clipDistance(dSize.z, pCord.z));
            
        pt.add(dSize);

        xf.setTranslation(pt);

    }

    /**
     * Stops a move at the coordinate plane instead of crossing it: px = 3 and dx = −5 would reach
     * −2, so the result is EPS − 3 and the coordinate ends at EPS; a move that keeps the sign is
     * returned unchanged.
     */
    private double clipDistance(double dx, double px) {
        double tx = dx + px;
        if (tx < EPS && px > 0) return (EPS - px);
        if (px < 0 && tx > -EPS) return -(px + EPS);
        
        return dx;
    }
   
    
    /**
     * Premultiplies by T(p)·S·T(−p), so point p stays fixed: with p = (1,0,0) and factor 2, the
     * point (2,0,0) maps to (3,0,0).
     */
    private  void scaleMatrixToAPoint
                       (Matrix4d xf, double scaleFactor, Vector3d SourcePt) {


        Matrix4d mxtpt = new Matrix4d();
        Matrix4d mxf   = new Matrix4d();
        Matrix4d mxt   = new Matrix4d();

        mxt.setIdentity();
        mxf.setIdentity();
        mxtpt.setIdentity();
 
        mxtpt.set(SourcePt);
        Vector3d nSourcePt = new Vector3d(SourcePt);
        nSourcePt.negate();
        mxf.set(nSourcePt);

        mxt.setScale(scaleFactor);
        mxt.mul(mxtpt, mxt);
        mxt.mul(mxt, mxf);

        xf.mul(mxt, xf);
    }



    /**
     * Premultiplies by the inverse of the same matrix, undoing a scale about that point.
     */
    private  void reversScaleMatrixToAPoint
                       (Matrix4d xf, double scaleFactor, Vector3d SourcePt) {


        Matrix4d mxtpt = new Matrix4d();
        Matrix4d mxf   = new Matrix4d();
        Matrix4d mxt   = new Matrix4d();

        mxt.setIdentity();
        mxf.setIdentity();
        mxtpt.setIdentity();
 
        mxtpt.set(SourcePt);
        Vector3d nSourcePt = new Vector3d(SourcePt);
        nSourcePt.negate();
        mxf.set(nSourcePt);

        mxt.setScale(scaleFactor);
        mxt.mul(mxtpt, mxt);
        mxt.mul(mxt, mxf);
        mxt.invert();
        xf.mul(mxt, xf);
    }


    /**
     * Makes scaleFactor the absolute scale: a current scale of 2 is first undone about the pivot,
     * then 3 is applied, leaving scale 3 instead of 6; scales within 0.0001 of 1 are not undone.
     */
    private  void scaleXformMatrixAllAxis
                 (Matrix4d xf, double scaleFactor, Vector3d SourcePt) {


        double prevScale = xf.getScale();

        if ( Math.abs(prevScale - 1.00) > 0.0001f) {

            reversScaleMatrixToAPoint(xf, prevScale, SourcePt);
        }

        scaleMatrixToAPoint(xf, scaleFactor, SourcePt);
    }
        

    /**
     * Columns are the camera's x, y and z axes, so a delta of (1,0,0) in the user view becomes the
     * camera's x axis in absolute coordinates.
     */
    private  void convertDeltaVectorFromUSRtoABS
                       ( Vector3d intr) {

        Vector3d vector3d = new Vector3d(intr);
            
        Vector3d xAxisOfUserView = new Vector3d();
        Vector3d yAxisOfUserView = new Vector3d();
        Vector3d zAxisOfUserView = new Vector3d();
 
        getUserViewCoordVectors(xAxisOfUserView, yAxisOfUserView, zAxisOfUserView);

        Matrix3d rotations = new Matrix3d();
        rotations.setColumn(0, xAxisOfUserView);
        rotations.setColumn(1, yAxisOfUserView);
        rotations.setColumn(2, zAxisOfUserView);
        rotations.transform(vector3d, intr);
    }


    /**
     * Rotates the delta by the part's 3x3 block after normalizeCP, so the part's scale does not
     * stretch it.
     */
    private  void convertDeltaVectorFromPARTtoABS
                       ( Matrix4d txf, Vector3d inVect) {

        Matrix3d                    param1Mrx = new Matrix3d();
        Vector3d                    vect        = new Vector3d(inVect);

        txf.getRotationScale(param1Mrx);

        param1Mrx.normalizeCP();
        param1Mrx.transform(vect, inVect);
    }

    /**
     * Part frame: the axis is the first part's matching column, and the pivot is the first part's
     * centroid for several parts or each part's own centroid for one. Absolute frame: rotation
     * about the absolute axis through the origin. User view: the camera axis, pivoting at the
     * camera position.
     */
    private  void rotationAroundAxisWithView
                       ( Matrix4d xf, int viewIndex, int ax,
                         double ag, int sqID, Matrix4d rxrmx, boolean multi)
    {

        Vector3d rAxis = new Vector3d();

            
        // Angles arrive in degrees from the fields and sliders.
        double angl = degreeToRadian(ag);

        if ( viewIndex == VIEW_PART) {
            Matrix3d rrs = new Matrix3d();
            rxrmx.get(rrs);
            switch ( ax ) 
            {
                case X_AXIS  : 
                    { rrs.getColumn(X_AXIS, rAxis); break; }
                case Y_AXIS  : 
                    { rrs.getColumn(Y_AXIS, rAxis); break; }
                case Z_AXIS  : 
                    { rrs.getColumn(Z_AXIS, rAxis); break; }
                default:break;
            }
        
            rAxis.normalize();
            if (multi) {
                rotationAroundPointAndAxis
                       (xf, assemCnt, rAxis, angl);
            } else 
            {
                rotationAroundPointAndAxis
                         (xf, partCnts[sqID], rAxis, angl);
            } 
        }   else 
                if ( viewIndex == VIEW_ABS) {
                Matrix4d rotm4 = new Matrix4d();
                rotm4.setIdentity();
                switch ( ax ) 
                {
                    case X_AXIS  : { rAxis.set(1.00, 0.0 ,0.0);  break; }
                    case Y_AXIS  : { rAxis.set(0.00, 1.0 ,0.0);  break; }
                    case Z_AXIS  : { rAxis.set(0.00, 0.0 , 1.0); break; }
                    default:break;
                }
                rotm4.setRotation(new AxisAngle4d(rAxis,angl));
                // Premultiplying applies the rotation in absolute coordinates.
                xf.mul( rotm4, xf);
                return;
        } else  
                if ( viewIndex == 1) {
            // user view: rotate about the camera position
            Vector3d rCntr = new Vector3d();
            
            getUserViewCenterVector3d(rCntr);
            
            switch ( ax ) 
            {
               case X_AXIS  : { getUserViewCoordXAxis(rAxis); break; }
               case Y_AXIS  : { getUserViewCoordYAxis(rAxis); break; }
               case Z_AXIS  : { getUserViewCoordZAxis(rAxis); break; }
               default: break;
           }
           rotationAroundPointAndAxis
                       (xf, rCntr, rAxis, angl);
        }
    }
        

    /**
     * Premultiplies rmx by T(c)·R·T(−c), turning the part about an axis through c fixed in
     * absolute space.
     */
    private  void rotationAroundPointAndAxis
                       ( Matrix4d rmx, Vector3d cntr, Vector3d rAxis, double angl) {

        Matrix4d rxmt0 = new Matrix4d();
        Matrix4d rxmt1 = new Matrix4d();
        Matrix4d rxmt2 = new Matrix4d();

        rxmt0.setIdentity();
        rxmt1.setIdentity();
        rxmt2.setIdentity();
 
        rxmt1.set(cntr);
        Vector3d cn = new Vector3d(cntr);
        cn.negate();
        rxmt2.set(cn);

        rxmt0.setRotation(new AxisAngle4d(rAxis,angl));
        rxmt0.mul(rxmt1, rxmt0);
        rxmt0.mul(rxmt0, rxmt2);

        rmx.mul(rxmt0, rmx);
    }
    private  double degreeToRadian(double angle) {
        return (angle * Math.PI/180.0);
    }
        
    protected  double radianToDegree(double angle) {
        return (angle * 180.0/Math.PI);
    }
        

    /**
     * Fills the camera's up, look and position vectors; with no viewer it returns false and leaves
     * them untouched.
     */
    private boolean getViewerCameraPosition(Vector3d up, Vector3d look,
                                            Vector3d pos)  {
        
        if (bomViewer == null) return false;


        CameraPosition cp = bomViewer.getCameraPosition();

        up.set(new Vector3f(cp.getUp()));
        look.set(new Vector3f(cp.getLook()));
        pos.set(new Vector3f(cp.getPos()));

        return true;
    }
        
    /**
     * The arguments are passed as (up, look, position), and the view x axis is up × (−look),
     * normalized.
     */
    private  boolean getUserViewCoordXAxis
                       ( Vector3d vector3d)  {
        Vector3d xAxisOfUserView = new Vector3d();
        Vector3d yAxisOfUserView = new Vector3d();
        Vector3d zAxisOfUserView = new Vector3d();

        boolean rtn = getViewerCameraPosition(yAxisOfUserView, zAxisOfUserView, xAxisOfUserView);
        if (!rtn) return false;
        zAxisOfUserView.negate();
        vector3d.cross(yAxisOfUserView, zAxisOfUserView);

        
        vector3d.normalize();

        return true;
    }

    /**
     * The view y axis is the camera's up vector.
     */
    private  boolean getUserViewCoordYAxis
                       ( Vector3d vector3d)  {

        boolean rtn = getViewerCameraPosition(vector3d, new Vector3d(), new Vector3d());
        if (!rtn) return false;

        
        vector3d.normalize();

        return true;
    }
        
    /**
     * The rotation center for the user view is the camera position.
     */
    private  boolean getUserViewCenterVector3d
                       ( Vector3d vector3d)  {

        Vector3d xAxisOfUserView = new Vector3d();
        Vector3d yAxisOfUserView = new Vector3d();
        Vector3d zAxisOfUserView = new Vector3d();

        boolean rtn = getViewerCameraPosition(
                       xAxisOfUserView, yAxisOfUserView, zAxisOfUserView);
        if  (!rtn) return false;

        vector3d.set(zAxisOfUserView);

        return true;
    }
 
    /**
     * The view z axis points opposite the look direction.
     */
    private  boolean getUserViewCoordZAxis (Vector3d vector3d)  {

        boolean rtn = getViewerCameraPosition(new Vector3d(), vector3d, new Vector3d());
        if  (!rtn) return false;

        
        vector3d.negate();
        vector3d.normalize();

        return true;
    }
 
    /**
     * Gives the same axes as the three single-axis getters in one camera read.
     */
    private  boolean getUserViewCoordVectors
                 (Vector3d xVector, Vector3d yVector, Vector3d zVector)  {

        boolean rtn = getViewerCameraPosition(yVector, zVector, new Vector3d());
        if  (!rtn) return false;


        yVector.normalize();
        zVector.negate();
        zVector.normalize();
            
        xVector.cross(yVector, zVector);

        return true;
    }
        
    /**
     * Maps the current tab to a CONV_F index; tabs without sliders use 0.
     */
    private  int findScaleIndexFromTapIndex() {
        int scl = -1;

        if (tapIndex == TRAN_INDEX)   scl = 0; else 
        if (tapIndex == ROTATE_INDEX) scl = 1; else 
        if (tapIndex == SCALE_INDEX)  scl = 2; else
        if (tapIndex == RM_INDEX)     scl = 3; else
        if (tapIndex == FN_INDEX)     scl = 4; else scl = 0;

        return scl;
    }

    /**
     * An unknown slider maps to X_AXIS.
     */
    private  int findTranslateAxis(JSlider slider) {
        int axis = 0;
        if (slider == slideTx) axis = X_AXIS; else
        if (slider == slideTy) axis = Y_AXIS; else 
        if (slider == slideTz) axis = Z_AXIS;
        return axis;
    }
        
    protected  int findTranslateAxis(JTextField tx) {
        int axis = 0;
        if (tx == dx) axis = X_AXIS; else
        if (tx == dy) axis = Y_AXIS; else 
        if (tx == dz) axis = Z_AXIS;
        return axis;
    }
        
    private  int findRotateAxis(JSlider slider) {
        int axis = 0;
        if (slider == slideRx) axis = X_AXIS; else
        if (slider == slideRy) axis = Y_AXIS; else 
        if (slider == slideRz) axis = Z_AXIS;
        return axis;
    }
        
    private  int findRotateAxis(JTextField tx) {
        int axis = 0;
        if (tx == angx) axis = X_AXIS; else
        if (tx == angy) axis = Y_AXIS; else 
        if (tx == angz) axis = Z_AXIS;
        return axis;
    }
        
    /**
     * Absolute deltas pass through unchanged; user and part deltas are rotated into absolute
     * coordinates in place.
     */
    private  void convertVector3dToABSAccordingtoViewIndex
              (int viewIndx, Vector3d frmPt, Matrix4d xm) {
        switch (viewIndx) {
            case VIEW_ABS:
                break;
            case 1: // user view
                convertDeltaVectorFromUSRtoABS(frmPt); break;
            case VIEW_PART: 
                convertDeltaVectorFromPARTtoABS(xm, frmPt); break;
            default:break;
        }
    }
        
    /**
     * Shows the matrix's scale in assembly units, so a millimetre part at scale 0.001 in a metre
     * assembly reads 1 if the units differ by that factor.
     */
    private  void setScaleUIValuesFromMatrix4d
                 (Viewable vb, Matrix4d matrix4d, Matrix4d prevMatrix) {

        Matrix3d m = new Matrix3d();

        matrix4d.getRotationScale(m);  

        double  detScale = getRescaleFactor(m.getScale(), vb, true);
    
        scalex.setText(formatDoubleToString(detScale, DISPLAY_DIG));
    }

    private  void setRotateUIValuesToDefault() 
    {
        angx.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        angy.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        angz.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        rangeR.setText(formatDoubleToString(rngR, DISPLAY_DIG));
    }

    private  void setRadialMoveUIValuesToDefault() 
    {
        rDisField.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        rangeRM.setText(formatDoubleToString(rngRM, DISPLAY_DIG));
    }

    private  void setMoveUIValuesToDefault() 
    {
        dx.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        dy.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        dz.setText(formatDoubleToString(0.0, DISPLAY_DIG));
        rangeT.setText(formatDoubleToString(rngT, DISPLAY_DIG));
    }
        

    /**
     * With a selection, shows the first part's scale and widens the span if the scale exceeds it:
     * a scale of 7.5 with span 5 makes the span 7.5 and the slider maximum 750. Without a
     * selection it shows 1.
     */
    private  void updateScalePaneUIValues()
    {

        if (isPartSelected) 
        {
  
            xfmM4f   = arrayToMatrix4d(xformMatrices[0]);
            Matrix4d prevMatrix = arrayToMatrix4d(prevMatrices[0]);

            setScaleUIValuesFromMatrix4d(viewables[0], xfmM4f, prevMatrix);       
            double tempScale = getUIScaleValue();
 
            if ( tempScale > rngS) {
                 rngS = tempScale;
                 rangeS.setText(formatDoubleToString(rngS, DISPLAY_DIG));
            }

            updateSliderState(slideSx, rngS, MIN_SCALE, tempScale);
        } else {
            scalex.setText(formatDoubleToString(1.0, DISPLAY_DIG));
            updateSliderState(slideSx, rngS, MIN_SCALE, 1.0);
            rangeS.setText(formatDoubleToString(rngS, DISPLAY_DIG));
        }
    }
    
    /**
     * Face-normal inputs also need a visible normal line, and the source and target add buttons
     * are checked for null because only createCSMapperPanel creates them.
     */
    private  void enableUIInputs(boolean enaFlag, int tapIndex) {

	if (tapIndex == TRAN_INDEX) {
	    dx.setEnabled(enaFlag);
	    dy.setEnabled(enaFlag);
	    dz.setEnabled(enaFlag);
	    rangeT.setEnabled(enaFlag);
	    viewT.setEnabled(enaFlag);
	    slideTx.setEnabled(enaFlag);
	    slideTy.setEnabled(enaFlag);
	    slideTz.setEnabled(enaFlag);
	} else
	if (tapIndex == ROTATE_INDEX) {
	    angx.setEnabled(enaFlag);
	    angy.setEnabled(enaFlag);
	    angz.setEnabled(enaFlag);
	    rangeR.setEnabled(enaFlag);
	    viewR.setEnabled(enaFlag);
	    slideRx.setEnabled(enaFlag);
	    slideRy.setEnabled(enaFlag);
	    slideRz.setEnabled(enaFlag);
	} else
	if (tapIndex == SCALE_INDEX) {
	    scalex.setEnabled(enaFlag);
	    rangeS.setEnabled(enaFlag);
	    slideSx.setEnabled(enaFlag);
	} else
	if (tapIndex == RM_INDEX) {
	    rDisField.setEnabled(enaFlag);
	    axisCB.setEnabled(enaFlag);
	    rangeRM.setEnabled(enaFlag);
	    slideRM.setEnabled(enaFlag);
	    cntrCB.setEnabled(enaFlag);
	} else
	if (tapIndex == FN_INDEX) {
	    fDisField.setEnabled(enaFlag && isNormalVisible);
	    rangeFN.setEnabled(enaFlag && isNormalVisible);
	    slideFN.setEnabled(enaFlag && isNormalVisible);
	} else
	if (tapIndex == XFRM_INDEX) {
	    if (srcAddBtn != null) srcAddBtn.setEnabled(enaFlag);
	    if (trgtAddBtn != null) trgtAddBtn.setEnabled(enaFlag);
	    xfrmAddBtn.setEnabled(enaFlag);
	    xfrmBtn.setEnabled(enaFlag && (xfrmNames.size() > 0));
	}
                
        if (dlgType == BOMEDIT_TYPE) {
            applyBtn.setEnabled(enaFlag);
        }
    }

    /**
     * Centres the slider on zero across the span: span 10 on the translation tab gives ticks −500
     * to 500 with the value at 0. The listener is removed meanwhile, so changing the model does
     * not move parts.
     */
    private  void updateSliderState(JSlider slide, double range, double min) {
        int scl = findScaleIndexFromTapIndex();
        double halfRange = range/2.00000;
        int maxValue = doubleValueToSliderIndex(scl, halfRange);
        int minValue = doubleValueToSliderIndex(scl, -halfRange);
        int valueVal = doubleValueToSliderIndex(scl, min);

        slide.removeChangeListener(sliderListener);
        slide.getModel().setMaximum(maxValue);
        slide.getModel().setMinimum(minValue);
        slide.getModel().setValue(valueVal);
        slide.addChangeListener(sliderListener);
    }
        
    /**
     * Takes explicit bounds instead of a centred span, as the scale slider needs: range 5, min
     * 0.01 and current 1 give ticks 1 to 500 with value 100.
     */
    private  void updateSliderState(JSlider slide, double range, double min, double curVal) {
        int scl = findScaleIndexFromTapIndex();
        int maxValue = doubleValueToSliderIndex(scl, range);
        int minValue = doubleValueToSliderIndex(scl, min);
        int valueVal = doubleValueToSliderIndex(scl, curVal);

        slide.removeChangeListener(sliderListener);
        slide.getModel().setMaximum(maxValue);
        slide.getModel().setMinimum(minValue);
        slide.getModel().setValue(valueVal);
        slide.addChangeListener(sliderListener);
    }
        
    /**
     * Returns the current tab's span, or DEFAULT_RANGE[0] for tabs without sliders.
     */
    private  double getSliderRange() {
        double range = 0.0;
        range = DEFAULT_RANGE[0];
        if (tapIndex == TRAN_INDEX) { range = rngT; }
        else if (tapIndex == ROTATE_INDEX) { range = rngR; }
        else if (tapIndex == SCALE_INDEX) { range = rngS; }
        else if (tapIndex == RM_INDEX) { range = rngRM; }
        else if (tapIndex == FN_INDEX) { range = rngFN; }
        return range;
    }

    /**
     * Converts the slider's ticks to a value and places it on the slider's axis in trValue; the
     * value is also returned.
     */
    private  double getTranslateSliderUIVector3d
                     (Vector3d trValue, JSlider slide, int axis) {

        int scl = findScaleIndexFromTapIndex();
        double sliderValue = sliderIndexToDoubleValue(scl, slide.getValue());

        switch (axis) 
        {
            case X_AXIS: trValue.set(sliderValue, 0.0, 0.0); break;
            case Y_AXIS: trValue.set(0.0, sliderValue, 0.0); break;
            case Z_AXIS: trValue.set(0.0, 0.0, sliderValue); break;
            default:break;
        }
        return sliderValue;
    }

    /**
     * TaxRaxScax selects the field group: 0 translation, 1 rotation, 2 scale, 3 radial distance, 4
     * face-normal distance; each branch except scale also records curField.
     */
    private void updateAccordingTextField(int TaxRaxScax, int axis, double value) {
        if (TaxRaxScax == 0) {
            switch ( axis ) 
            {
                case X_AXIS  : dx.setText(formatDoubleToString(value, DISPLAY_DIG)); curField = dx;break;
                case Y_AXIS  : dy.setText(formatDoubleToString(value, DISPLAY_DIG)); curField = dy;break;
                case Z_AXIS  : dz.setText(formatDoubleToString(value, DISPLAY_DIG)); curField = dz;break;
                default:break;
            }
        } else if (TaxRaxScax == 1) {
            switch ( axis ) 
            {
                case X_AXIS  : angx.setText(formatDoubleToString(value, DISPLAY_DIG)); curField = angx;break;
                case Y_AXIS  : angy.setText(formatDoubleToString(value, DISPLAY_DIG)); curField = angy;break;
                case Z_AXIS  : angz.setText(formatDoubleToString(value, DISPLAY_DIG)); curField = angz;break;
                default:break;
            }
        } else 
        if (TaxRaxScax == 2) {
            scalex.setText(formatDoubleToString(value, DISPLAY_DIG));
        } else if (TaxRaxScax == 3) {
            rDisField.setText(formatDoubleToString(value, DISPLAY_DIG)); 
            curField = rDisField;
        } else if (TaxRaxScax == 4) {
            fDisField.setText(formatDoubleToString(value, DISPLAY_DIG)); 
            curField = fDisField;
        }
    }
 
    /**
     * Reads the field paired with the slider and records it as curField; empty text gives 0.
     */
    private double getAccordingTextfieldValue(JSlider slide) {
        
        String dv = "";

        if ( slide == slideTx) {
            dv = dx.getText();
            curField = dx;
        } else if ( slide == slideTy) {
            dv = dy.getText();
            curField = dy;
        } else if ( slide == slideTz) {
            dv = dz.getText();
            curField = dz;
        } else if ( slide == slideRx) {
            dv = angx.getText();
            curField = angx;
        } else if ( slide == slideRy) {
            dv = angy.getText();
            curField = angy;
        } else if ( slide == slideRz) {
            dv = angz.getText();
            curField = angz;
        } else if ( slide == slideRM) {
            dv = rDisField.getText();
            curField = rDisField;
        } else if ( slide == slideFN) {
            dv = fDisField.getText();
            curField = fDisField;
        }
    
        if (dv.length() < 1) return 0.0;
        else return  Double.parseDouble(dv);
    } 

    private double getTextFieldValue(JTextField dField) {
        String dv = dField.getText();
    
        if (dv.length() < 1) return 0.0;
        else return  Double.parseDouble(dv);
    }

    /**
     * Returns the typed angle minus dp and records the field; empty text gives 0 without
     * subtracting dp.
     */
    private  double getRotateUITextFieldAngle(int axis, double dp) {
        String dv = "";
        switch ( axis )
        {
            case X_AXIS  : dv = angx.getText(); curField = angx; break;
            case Y_AXIS  : dv = angy.getText(); curField = angy; break;
            case Z_AXIS  : dv = angz.getText(); curField = angz; break;
            default:break;
        };
            
        if (dv.length() < 1) return 0.0;
        else return  Double.parseDouble(dv) - dp;
    }

   private  double getSliderScaledValue(JSlider slide) {
       return sliderIndexToDoubleValue(findScaleIndexFromTapIndex(), slide.getValue());
   }

   /**
    * The field shows the base value plus the slider offset, while the parts move by the offset
    * from their snapshot: with dx at 2.0 and the slider at tick 150, dx shows 3.5 and the parts
    * move 1.5. Nothing happens without a selection.
    */
   private void processSliderStateChangedEvent(JSlider slider, double pv) {

       if ( !isPartSelected) {
           return;
       }

        if (tapIndex == TRAN_INDEX) {
           Vector3d frmPt = new Vector3d();  
           int ax = findTranslateAxis(slider);

           updateAccordingTextField(0, ax, 
               getTranslateSliderUIVector3d(frmPt, slider, ax) + pv);

           transferPartsDeltaXYZ(frmPt);
        } else 
            if (tapIndex == ROTATE_INDEX) {

            double ag = getSliderScaledValue(slider);

            int ax = findRotateAxis(slider);
            int viewIndex = viewR.getSelectedIndex();
            updateAccordingTextField(1, ax, ag + pv);
            rotatePartsToViewAngleAxis(viewIndex, ax, ag);
        } else    
            if (tapIndex == SCALE_INDEX) {

            double ds = getSliderScaledValue(slider);

            // Scale is absolute, so the field shows the slider value itself with no base added.
            allScaleParts(ds); 

            updateAccordingTextField(2, 0, ds);
        } else 
            if (tapIndex == RM_INDEX) {
                double ds = getSliderScaledValue(slider);

                int ax = axisCB.getSelectedIndex();

                updateAccordingTextField(3, ax, ds + pv);

                transferPartsAlongLine(ds, ax);
        } else
            if (tapIndex == FN_INDEX) {
                double ds = getSliderScaledValue(slider);

                updateAccordingTextField(4, 0, ds + pv);

                transferPartsAlongVector(ds, Normal);
        }
    }
    
    /**
     * Scale goes through updateScalePaneUIValues, whose slider runs from MIN_SCALE to the span;
     * every other tab gets centred sliders.
     */
    private void updateSliderRanges(JTextField txField, double range) {
        if ( txField == rangeT ) {
            updateSliderState(slideTx, range, 0.0);
            updateSliderState(slideTy, range, 0.0);
            updateSliderState(slideTz, range, 0.0);

            rngT = range;                    
        } else
        if ( txField == rangeR ) {
            updateSliderState(slideRx, range, 0.0);
            updateSliderState(slideRy, range, 0.0);
            updateSliderState(slideRz, range, 0.0);

            rngR = range;                    
        } else
        if ( txField == rangeS ) {
            rngS = range;                    
            updateScalePaneUIValues();
        } else
        if ( txField == rangeRM ) {
            updateSliderState(slideRM, range, 0.0);

            rngRM = range;                    
        } else
        if ( txField == rangeFN ) {
            updateSliderState(slideFN, range, 0.0);
            rngFN = range;
        }
    }

    /**
     * Writes the stored span back into the field before applying it, discarding any unapplied
     * text.
     */
    private void updateAllSliderRanges(int tapIndex) {
        
        if ( tapIndex == TRAN_INDEX ) {
            rangeT.setText(Double.toString(rngT));
            updateSliderRanges(rangeT, rngT);
            
        } else
        if ( tapIndex == ROTATE_INDEX ) {
            rangeR.setText(Double.toString(rngR));
            updateSliderRanges(rangeR, rngR);
            
        } else
        if ( tapIndex == SCALE_INDEX ) {
            rangeS.setText(Double.toString(rngS));
            updateSliderRanges(rangeS, rngS);
            
        } else
        if ( tapIndex == RM_INDEX ) {
            rangeRM.setText(Double.toString(rngRM));
            updateSliderRanges(rangeRM, rngRM);
       
        } else
        if ( tapIndex == FN_INDEX ) {
            rangeFN.setText(Double.toString(rngFN));
            updateSliderRanges(rangeFN, rngFN);
        }
    }

    /**
     * Tick count divided by the tab's factor: tick 125 with factor 100 is 1.25.
     */
    private  double sliderIndexToDoubleValue(int scl, int slideIndx) {
        return slideIndx / CONV_F[scl];
    }

    /**
     * The cast truncates toward zero: 0.019 × 100 = 1.9 becomes tick 1.
     */
    private  int  doubleValueToSliderIndex(int scl, double value) {
        return (int)(value * CONV_F[scl]);
    }

    /**
     * Formats without grouping and with at most digits fraction digits in the default locale, so
     * 1.23456 with 3 digits shows 1.235.
     */
    public static String formatDoubleToString(double value, int digits) {

        NumberFormat fmt = NumberFormat.getNumberInstance();
        fmt.setGroupingUsed(false);
        fmt.setMaximumFractionDigits(digits);
        return fmt.format(value);
    }
    
    private boolean isInScalePane() {
        return tapIndex == SCALE_INDEX;
    }

    /**
     * Re-attaches a new listener to every slider, but only when none exists.
     */
    public void resetSliderListeners() {
        if (sliderListener == null) {
            sliderListener = new SliderListener();
            slideTx.addChangeListener(sliderListener);
            slideTy.addChangeListener(sliderListener);
            slideTz.addChangeListener(sliderListener);
            slideRx.addChangeListener(sliderListener);
            slideRy.addChangeListener(sliderListener);
            slideRz.addChangeListener(sliderListener);
            slideSx.addChangeListener(sliderListener);
            slideRM.addChangeListener(sliderListener);
            slideFN.addChangeListener(sliderListener);
        }
    }


    /**
     * Flags every programmatic or user state change so shouldItRedraw can tell that a drag is in
     * progress.
     */
    private class mySlider extends JSlider {

       public mySlider(int pOrientation) {
           super(pOrientation);
       }

       protected void fireStateChanged() {
           SliderChanging = true;
           super.fireStateChanged();
       }
    }

    /**
     * Accepts digits, '.', 'e' and 'E' but no minus sign; used for spans and scale.
     */
    private static class NegtiveNumberDoubleFilter extends FilterDocument {
        public NegtiveNumberDoubleFilter() { 
            super("0123456789.eE");
                setNegativeAccepted(false);
        }
    }

    /**
     * Same characters as above, with a minus sign allowed; used for deltas, angles and distances.
     */
    private static class NumberDoubleFilter extends FilterDocument {
        public NumberDoubleFilter() { 
            super("0123456789.eE");
                setNegativeAccepted(true);
        }
    }

    /**
     * Moving focus away makes the field's focus-lost handler apply the typed value.
     */
    class TextFieldActionListener  implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
        	undoBtn.requestFocus();
        }
    }

    /**
     * The first change of a drag records the base field value, the Undo value and field, and a
     * matrix snapshot; every change then applies the slider offset to that snapshot. Any slider
     * edit ends the post-Apply Undo path.
     */
    class SliderListener  implements ChangeListener {
        
        public synchronized void stateChanged(ChangeEvent e) {

            if ( isPartMoving) return;

            JSlider slider = (JSlider)e.getSource();
            if (updatePrevMFlag) {
                preValue = getAccordingTextfieldValue(slider);  
                undoTxtVal = preValue;                     
                undoField = curField;
                updatePrevxFormMatrices();
                updatePrevMFlag = false;
            }
            isPartMoving = true;

            processSliderStateChangedEvent(slider, preValue);

            isPartMoving = false;
            interimApplyFlag = false;
        }
    }
    
    /**
     * Invalid text restores the stored span; otherwise the typed value becomes the span.
     */
    class TextFieldListener  implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            JTextField txField = (JTextField)e.getSource();
            if (!isTextFieldInputValid(txField)) 
            {
                updateAllSliderRanges(tapIndex);
                return;
            }

            double range = getTextFieldValue(txField);

            updateSliderRanges(txField, range);
        }
    }
    

    /**
     * On release, refreshes centroids after moves that shift them, recentres the slider at zero
     * for a fresh drag, and forces a full redraw. Part-frame rotation keeps the stored centroids,
     * and the scale slider is not recentred because its value is absolute.
     */
    class slideMouseAdaptor extends MouseAdapter {
        public void mouseReleased(MouseEvent evt) {
            JSlider slider = (JSlider)evt.getSource();

            double range = getSliderRange();

            if (!isInScalePane()) {
                if (tapIndex == TRAN_INDEX) {
                    updatePartCenters();
                } else
                if (tapIndex == ROTATE_INDEX) {
                    if (viewR.getSelectedIndex() != VIEW_PART) 
                        updatePartCenters();
                } else
                if (tapIndex == RM_INDEX) {
                    updatePartCenters();
                } else
                if (tapIndex == FN_INDEX) {
                    updatePartCenters();
                }  
                updateSliderState(slider, range, 0.0); 
            }
            
            updatePrevMFlag  = true;
            isPartMoving     = false;

            setTheBOMXformMatricesWithRedraw(true);
            SliderChanging  = false;
            SliderFilterCnt = 0;
        }      
    }


    /**
     * Exit handling for the old tab runs before entry handling for the new one, so the viewer is
     * out of the old mode first; fields and drag flags are then reset.
     */
    class tabChangeListener  implements ChangeListener {

            public synchronized void stateChanged(ChangeEvent evt) {

                prevTapIndex = tapIndex;
                tapIndex = inputTP.getSelectedIndex();

                setupExitViewerExternalGraphicsMode(prevTapIndex);  

                setupEnterViewerExternalGraphicsMode(); 
                updateTapPanelState(isPartSelected, tapIndex);
                resetDialogGVariables();
            }
    }

    /**
     * Closing the window acts like OK.
     */
    class windowListener extends WindowAdapter {
        public void windowClosing(WindowEvent evt) {
             performOkButtonAction();  
        }
    }

    /**
     * Every viewer selection change reloads the dialog for the new parts.
     */
    class ViewerSelListener implements ViewerSelectionListener {

        public void selectionChanged(ViewSelectionEvent evt) {
            checkAndReloadParts();
        }

        public void groupSelectionStart() {
        }

        public void groupSelectionEnd() {
        }

    }    

    /**
     * Writes into the existing vectors, so partCnts must already hold one entry per viewable, as
     * getCurrentPartCenters sets up.
     */
    private boolean updatePartCenters() {

        if (viewables.length == 0 || bomViewer == null) return false;

        for (int i = 0; i < viewables.length; i++) {
            partCnts[i].set(
                floatToDoubleArray(bomViewer.getPartCentroidPoint(viewables[i])));
        }
        return true;
    }

    /**
     * Averages the centroids component by component: (0,0,0) and (2,4,6) give (1,2,3).
     */
    private Vector3d getCurrentMutiplePartsCenter(Vector3d [] pCenters) {
        double count = 0;
        Vector3d center = new Vector3d();
        count = pCenters.length;

        for (int i = 0; i < pCenters.length; i++) {
            center.x += pCenters[i].x; 
            center.y += pCenters[i].y; 
            center.z += pCenters[i].z;
        }

        center.x /= count; 
        center.y /= count; 
        center.z /= count;
        return center;
    }

    /**
     * Allocates a new centroid per viewable, replacing the array.
     */
    private boolean getCurrentPartCenters() {

        if (viewables.length == 0 || bomViewer == null) return false;

        partCnts = new Vector3d[viewables.length];

        for (int i = 0; i < viewables.length; i++) {
            partCnts[i] = new Vector3d(
                floatToDoubleArray(bomViewer.getPartCentroidPoint(viewables[i])));
        }
        return true;
    }

    /**
     * Hides OK and Cancel while an operation runs.
     */
    public void startOperation(String s)
    {
            okBtn.setVisible(false);
            cancelBtn.setVisible(false);
            cancelBtn.requestFocus();
        validate();
    }

        /**
         * Shows the dialog and tells the application it is visible, which checkAndReloadParts
         * requires before it reloads anything.
         */
        public synchronized void run()
        {
            pack();
            validate();
            centerToScreen();
            this.show();
            setDialogVisibleState(true);
	}

        private void setDialogVisibleState(boolean whenVisible) {
            bomApp.setBOMXformDlgState(whenVisible);
	}
        
        /**
         * Hides and disposes the dialog, restores OK and Cancel, and tells the application the
         * dialog is no longer visible.
         */
        public synchronized void endOperation()
	{
            setVisible(false);
            okBtn.setVisible(true);
            cancelBtn.setVisible(true);
            disposeDialog();
            setDialogVisibleState(false);   
        }

        /**
         * Moves the selection listener from the previous viewer to vw; returns false for a null
         * viewer or any exception.
         */
        private boolean setViewerSelectionModel(BOMLineViewer vw) {
            try {
                if ( vw == null) return false;               
                if ( bomViewer != null && !vw.equals(bomViewer)) {
                    bomViewer.getViewerSelectionModel()
                    	[0].removeViewerSelectionListener(viewerSelListener);
                }
                vSelModel = vw.getViewerSelectionModel()[0];               
                vSelModel.addViewerSelectionListener(viewerSelListener);
                return true;
            } catch ( Exception ex) {
                return false;
            }
        }

        /**
         * Reads the array into a Matrix4d and transposes it, undoing matrix4fToArray's layout;
         * arrays of another length give null.
         */
        private Matrix4d arrayToMatrix4d(double[] mx) 
        {

            Matrix4d retv = null;


            if  (mx.length == 16 && mx != null) 
            {
                    retv = new  Matrix4d(mx);
                    retv.transpose();
            }

            return retv;
        }

        /**
         * Transposes mx in place before reading its rows, so the array holds the transpose of the
         * original, with translation m03, m13, m23 in elements 12, 13 and 14; callers must not
         * rely on mx afterwards.
         */
        private static double[] matrix4fToArray(Matrix4d mx) {
          double[] retv = new double[16];

          mx.transpose();

          retv[ 0] =  mx.m00;
          retv[ 1] =  mx.m01;
          retv[ 2] =  mx.m02;
          retv[ 3] =  mx.m03;
          retv[ 4] =  mx.m10;
          retv[ 5] =  mx.m11;
          retv[ 6] =  mx.m12;
          retv[ 7] =  mx.m13;
          retv[ 8] =  mx.m20;
          retv[ 9] =  mx.m21;
          retv[10] =  mx.m22;
          retv[11] =  mx.m23;
          retv[12] =  mx.m30;
          retv[13] =  mx.m31;
          retv[14] =  mx.m32;
          retv[15] =  mx.m33;

          return retv;
        }

        /**
         * Resolves each uid to a component; null inputs or the first failed lookup give null.
         */
        protected IMANComponent[] setupIMANComponents(IMANSession session,
                                                      String [] uids) {
                if ((uids != null) && (session != null)) {
                        IMANComponent[] components = new IMANComponent[uids.length];

                        for (int i = 0;i < uids.length; i++) {
                                try {
                                        components[i] = (IMANComponent)
                                                session.stringToComponent(uids[i]);
                                } catch (IMANException ex) {                                        
                                        MessageBox.post(ex);
                                        return null;
                                }
                        }
                        return components;
                }
                return null;
        }


    
    
    /**
     * Replaces each working row from its source, as getCurrentXformMatrices does, but leaves the
     * snapshots alone.
     */
    private  boolean getTheBOMxformMatrices()
    {
        if (bomViewer == null || viewables.length == 0) return false;
        
        for (int i = 0; i < viewables.length; i++) {
            if (dlgType == BOMEDIT_TYPE) {  
                xformMatrices[i] = ((AbstractViewableNode) viewables[i]).getTransform();
                bomViewer.fixXformMatrixIfNeeded(xformMatrices[i]);
                bomViewer.convertFromStandardMatrix(viewables[i], xformMatrices[i]);
            } else {
                xformMatrices[i] = floatToDoubleArray(bomViewer.getMatrix(viewables[i]));
            }
        }
        return true;
    }
    
    /**
     * Marks the parts as moved and invalidates the last Apply before the viewer receives every
     * matrix; with debug on, non-orthonormal rotation blocks are reported.
     */
    private  void setTheBOMXformMatrices()
    {
        if (bomViewer == null) return;

        hasPartMoved = true;
    	prevApplyFlag = false;
    	
        if ( Debug.isOn("BOMxformMatrixDialog")) {        
        for (int i =0; i < viewables.length; i++) {
        	Matrix4d tempMatrix  = arrayToMatrix4d(xformMatrices[i]);
        	Matrix3d mx = new Matrix3d();
        	tempMatrix.getRotationScale(mx);
        	if (mx.isMatrixOrthonormal() == false ) {
        		System.out.println("FAIL FOR Check rigid rotation--- 1e-14");
        	}
        }
        }
        
        bomViewer.setMatrices(viewables, xformMatrices);
    }
        
    /**
     * false suspends the viewer's autoDraw for this update and restores the previous setting
     * afterwards.
     */
    private  void setTheBOMXformMatricesWithRedraw(boolean autoDisplay) 
    {
	if (autoDisplay) {
            setTheBOMXformMatrices();
	} else {
	
            if (bomViewer == null) return;

            boolean autoDraw = bomViewer.getJtViewer().getAutoDraw();
            bomViewer.getJtViewer().setAutoDraw(false);
            setTheBOMXformMatrices();
	    bomViewer.getJtViewer().setAutoDraw(autoDraw);
	}
    }

    /**
     * Outside a drag every update redraws; during one, three updates are skipped for each redraw
     * (counter 0, 1, 2 return false, 3 resets and returns true).
     */
    private  boolean shouldItRedraw() 
    {
        if ( !SliderChanging) return true;

        if ( SliderFilterCnt > SLIDER_MAX_CNT) { 
            SliderFilterCnt = 0;
            return true;
        }

        SliderFilterCnt++;
        return false;
    }

	/**
	 * Each value is followed by "; ", including the last.
	 */
	protected String convertMatrixToString(double dt[]) {
		Double dbl;
		String dst = "";
		for (int i = 0; i < dt.length; i++) {
			dbl    = new Double(dt[i]);
			dst = dst + dbl.toString() + "; ";
		}
		return dst;
	}

    /**
     * sr maps input index i to its transposed position: ida[1] lands in oda[4], ida[4] in oda[1].
     */
    protected void transposeMatrix(double [] ida, double [] oda) {
        int [] sr = new int [] { 0,4,8,12, 1,5,9,13, 2,6,10,14, 3,7,11,15};

            for (int i = 0; i < 16; i++) {
                oda[sr[i]] = ida[i];
            }
    }
    
    /**
     * Writes each selected BOM line's transform property from the matrix of its actual node. For
     * an assembly line without its own JT dataset, the offset between the actual node and the line
     * is removed first. The property name depends on whether the viewer needs the transform fix; a
     * missing table entry or node shows the no-part warning.
     */
    private void saveCurrentXformMatrixToIMANProperties() {
        try {
            Viewable [] viewables = this.viewables;
            int i,j,k;
            double []selectedMatrix = new double[16];

            if (viewables == null) return;

            String actualXform;
            for (i = 0; i < selectedBOMEditLines.length; i++) {
                // The actual node holds the geometry whose matrix the dialog edited.
                AbstractViewableNode actualNode = (AbstractViewableNode)userVsActualTbl.get(selectedBOMEditLines[i]);
                if ( Debug.isOn("BOMxformMatrixDialog")) {
                    System.out.println("BOM Edit::Setting transform for:: "+ selectedBOMEditLines[i].getName());
                    System.out.println("Using:: "+ actualNode.getName());
                }

                // Finds the actual node in viewables by identity and copies its working matrix.
                for (j =0; j < viewables.length; j++) {
                    if (viewables[j] == actualNode) {
                        for (k = 0; k < 16; k++) {
                            selectedMatrix[k] = xformMatrices[j][k];                            
                        }
                    }
                }
                if ( Debug.isOn("BOMxformMatrixDialog")) {
                    System.out.println("BOM Edit::Absolute transform from JTViewer for :: "+ actualNode.getName());
                    for (j =0; j < 16; j++) {
                        System.out.print(selectedMatrix[j] + " ");
                    }
                    System.out.println("\n");
                }

                // Here delta = actual · line⁻¹ relates the two stored transforms, and delta⁻¹ ·
                // edited gives the transform the line itself must hold.
                if (((AbstractViewableNode)selectedBOMEditLines[i]).isLeaf() == false && ((AbstractViewableNode)selectedBOMEditLines[i]).hasJTDataset() == false) {

                    double[] actualXformDbl = actualNode.getTransform();
                    bomViewer.fixXformMatrixIfNeeded(actualXformDbl);

                    double[] newXformValue = ((AbstractViewableNode)selectedBOMEditLines[i]).getTransform();
                    bomViewer.fixXformMatrixIfNeeded(newXformValue);

                    Matrix4d actualXformMatrix = new Matrix4d(actualXformDbl);
                    Matrix4d newXformMatrix = new Matrix4d(newXformValue);
                    newXformMatrix.invert();


                    Matrix4d deltaXformMatrix = new Matrix4d();
                    deltaXformMatrix.mul(actualXformMatrix, newXformMatrix);

                    bomViewer.convertToStandardMatrix(actualNode, selectedMatrix);
                    Matrix4d selectedXformMatrix = new Matrix4d(selectedMatrix);

                    Matrix4d realXformMatrix = new Matrix4d();
                    deltaXformMatrix.invert();
                    realXformMatrix.mul(deltaXformMatrix, selectedXformMatrix);

                    // The result is brought back to the viewer's matrix convention, or transposed
                    // when no fix is needed, before serialising.
                    if (bomViewer.isXformFixNeeded() == true) {
                        double[] realXformArray = new double[16];
                        realXformMatrix.get(realXformArray);
                        bomViewer.convertFromStandardMatrix(actualNode, realXformArray);
                        realXformMatrix = new Matrix4d(realXformArray);
                    } else {
                        realXformMatrix.transpose();
                    }

                    actualXform = convertXformMatrixToString(matrix4fToArray(realXformMatrix));
                } else if (bomViewer.isXformFixNeeded() == true) {
                    actualXform = convertXformMatrixToString(matrix4fToArray(new Matrix4d(selectedMatrix)));
                } else {
                    bomViewer.convertToStandardMatrix(actualNode, selectedMatrix);
                    actualXform = convertXformMatrixToString(selectedMatrix);
                }

                
                try {
                    AbstractViewableNode node = (AbstractViewableNode)selectedBOMEditLines[i];
                    // Only BOMLineNode instances have a BOM line to write to.
                    if ( node instanceof BOMLineNode) {
                        BOMLineNode lnode = (BOMLineNode)node;
                        if (bomViewer.isXformFixNeeded() == true) {
                            lnode.getBOMLine().setProperty(PRO_LEGACY_XFORM_NAME, actualXform);
                        } else {
                            lnode.getBOMLine().setProperty(PRO_XFORM_NAME, actualXform);
                        }
                    }
                } catch (IMANException ex) {
                    // On a failed write the viewer resets every viewable with its transform call,
                    // and the error is shown.
                    MessageBox.post(Utilities.getCurrentFrame(),ex);
                    for (j =0; j < viewables.length; j++) {
                        bomViewer.transform(viewables[j]);
                    }
                }

                if ( Debug.isOn("BOMxformMatrixDialog")) {                
                System.out.print("OriginalXForm:: ");
                double actualValue[] = selectedBOMEditLines[i].getTransform();
                for (k =0; k < 16; k++) {
                    System.out.print(actualValue[k] + " ");
                }
                System.out.println("\nSetting XForm:: " + actualXform);
                }
            }
        
        } catch (NullPointerException ex) {
            displayMessageAndSetButtons(false);
        } catch (Exception ex) {
            MessageBox.post(ex);
        }

    }
    
    /**
     * True only if the component may be modified and its plmxml transform property is modifiable;
     * a lookup error counts as false.
     */
    protected boolean checkIMANComponentAvailability(IMANComponent component) {
        try {
            return component.okToModify() && component.isModifiable(PRO_XFORM_NAME);                
         
        } catch (IMANException ex) {
            return false;
        }
    }
    
    /**
     * Joins the values with single spaces and no trailing space: {1.0, 0.0} becomes "1.0 0.0";
     * null or empty input gives "".
     */
    private String convertXformMatrixToString(double [] components) {
        
        String xformString = "";
        Double component = null;
        
        if ( components == null || components.length < 1 ) return  xformString;

        for (int j =0; j < components.length ; j++) {
            component = new Double(components[j]);
            if ( j < (components.length -1)) {
                xformString += component.toString()+ " ";
            } else {
                xformString += component.toString();
            }
        }                
        
        return xformString;
    }
    
    /**
     * Shares rows with the snapshot, which the replace-only handling of rows allows.
     */
    private  void resetCurrentXformMatricesToPrevxFormMatrices() {

        for (int i = 0; i < viewables.length; i++) {        
            xformMatrices[i] = prevMatrices[i];
        }
    }

    /**
     * The current rows become the Undo snapshot for both restore paths; Undo is enabled except on
     * the manipulator tab, and in explode mode each snapshot counts as one move.
     */
    private  void updatePrevxFormMatrices() {

        if ( bomViewer == null) return;

        for (int i = 0; i < viewables.length; i++) {

            prevMatrices[i]  = xformMatrices[i];
            prevBOMEditMatrices[i] = xformMatrices[i];
        }

        if ( tapIndex != MAN_INDEX) {
        	undoBtn.setEnabled(true);
        } 
        
        if (dlgType == EXPLODE_TYPE) {
        	explodedCnt++;
    	}
    }

    private  void resetCurrentXformMatricesToOriginalxFormMatrices() {

        for (int i = 0; i < viewables.length; i++) {
            xformMatrices[i] = orgMatrices[i];
        }
    }

    private  void displayMessageAndSetButtons(boolean pickStatus) {

        if ( !pickStatus) {
            MessageBox.post(reg.getString("bomxformMatrix.noPart"), 
                            reg.getString("bomxformMatrix.WARNING"),
                            MessageBox.WARNING);
        }

    }
  
    /**
     * Lets the next slider change take a fresh snapshot.
     */
    private  void resetDialogGVariables() {
        isPartMoving = false;
        updatePrevMFlag = true;
    }
    
    /**
     * Runs only while the dialog is shown. In explode mode, moves made on the previous selection
     * mark the view as exploded and the parts as changed before the new selection is loaded
     * through initializeDialog.
     */
    private synchronized void checkAndReloadParts() {


    	if (Debug.isOn("BOMxformMatrixDialog")) {
    		Debug.println("BOMxformMatrixDialog: checkAndReloadParts: " + this);
    	}

    	if (bomApp.getBOMXformDlgState() == false || bomViewer == null)
    		return;

    	Viewable sel[] = null;
    	if (dlgType == EXPLODE_TYPE) {
    		sel = bomViewer.getSelected();
    	} else {
    		sel = actualSelectedNodes;
    	}

    	// Uses the previous selection state, since isPartSelected is updated only on the next
    	// line.
    	if (isPartSelected && dlgType == EXPLODE_TYPE && explodedCnt > 0) {
    		isViewExploded = true;
    		bomViewer.setBOMLineViewerExplodeState(isViewExploded);
    		isPartsChanged = true;
    	}

    	isPartSelected = (sel != null && sel.length != 0);


    	initializeDialog(bomViewer);

    }

    /**
     * Order matters: viewables and matrices come first, since marking explored parts and computing
     * centroids read them. The tab refresh is queued with invokeLater, so it runs after the
     * current event finishes. The face-normal listener is added once per viewer.
     */
    public void initializeDialog(BOMLineViewer viewer) {

        getSelectedViewableAndXformMatrices(viewer);
        updateAllExploredViewables(viewables);
        getCurrentPartCenters();
        resetDialogGVariables();

        setUnitStringLabels();
        if (dlgType == EXPLODE_TYPE) {
            isViewExploded = viewer.getBOMLineViewerExplodeState();
        	explodedCnt = 0;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateTapPanelState(isPartSelected, tapIndex); 
                undoBtn.setEnabled(false); 
            }
        });
        manipulatorMode = viewer.getManipulatorMode();

        // Mode 0 pulls the face-normal state the viewer kept from earlier dialogs.
        getViewerFaceNormalVariables(viewer, 0);
        if (pickFaceNormalListener == null) {
                pickFaceNormalListener = new PickFaceNormalListener();
                viewer.addFaceNormalListener(pickFaceNormalListener);
                isViewerChanged = false;
        } else if (isViewerChanged) {
                viewer.addFaceNormalListener(pickFaceNormalListener);
                isViewerChanged = false;
        }
    }


    /**
     * Adds each selected part's transform as a source system named after the part plus a registry
     * suffix; names already present are skipped, and scaled transforms are normalized first.
     */
    private void setSourceCoordinateSystem(Viewable [] vbs) {

        if (vbs.length == 0) return;

        for (int i = 0; i < vbs.length; i++) {           
    
            String elementName = vbs[i].getName() + reg.getString("bomxformMatrix._cs");
            if (!srcCSNames.contains(elementName)) {

                Matrix4d mr4 = arrayToMatrix4d(xformMatrices[i]);
                normalizeCoordinateSystem(vbs[i], mr4);
                srcCSNames.addElement(elementName);
                srcCSs.addElement(mr4);
                int dloc = srcCSs.size() -1;
                srcCB.insertItemAt(elementName, dloc);
                srcCB.setSelectedIndex(dloc);
		srcDelBtn.setEnabled(srcCSs.size() > 0);
		srcSaveBtn.setEnabled(srcCSs.size() > 0);
		srcEditBtn.setEnabled(srcCSs.size() > 0);
            }
        }
    }


    /**
     * Adds each part's transform as a user preset in assembly units and saves the user list at
     * once; duplicates are checked against the bare names, and the same matrix object goes into
     * both lists.
     */
    private void setTransformList(Viewable [] vbs) {
        if (vbs.length == 0) return;

        for (int i = 0; i < vbs.length; i++) {           
            String elementName2 = vbs[i].getName();
            String elementName = elementName2 + "["
                      + reg.getString("bomxformMatrix.user")+"]";
            if (!uXfrmNames.contains(elementName2)) {
                Matrix4d mr4 = arrayToMatrix4d(xformMatrices[i]);
                reScaleMatrix4d(vbs[i], mr4, true); 
                xfrmNames.addElement(elementName);
                xfrmLSs.addElement(mr4);
                uXfrmNames.addElement(elementName2);
                uXfrmLSs.addElement(mr4);
                setListToPreference(XFRM_LIST_NAMES, uXfrmNames, uXfrmLSs);

                int dloc = xfrmNames.size() -1;
                xfrmCB.insertItemAt(elementName, dloc);
                xfrmCB.repaint();
                xfrmCB.setSelectedIndex(dloc);
                xfrmDelBtn.setEnabled(uXfrmNames.size() > 0);
                xfrmBtn.setEnabled(xfrmNames.size() > 0 && vbs.length > 0);
                xfrmEditBtn.setEnabled(uXfrmNames.size() > 0);
            }
        }
    }

    /**
     * If the scale, expressed in assembly units, differs from 1 by more than EPS, normalizes the
     * 3x3 block so the system keeps only its orientation.
     */
    private void normalizeCoordinateSystem(Viewable vb, Matrix4d matrix4d) {

        if ( matrix4d == null) return;

        Matrix3d mrx = new Matrix3d();
        matrix4d.get(mrx);
        double dsc = getRescaleFactor(mrx.getScale(), vb, true);
        if ( Math.abs(dsc - 1.00000000) > EPS) { 
            mrx.normalize();
            matrix4d.setRotationScale(mrx);
        }
    }


    private void setTargetCoordinateSystem(Viewable [] vbs) {

        if (vbs.length == 0) return;

        for (int i = 0; i < vbs.length; i++) {           
            String elementName = vbs[i].getName()+reg.getString("bomxformMatrix._cs");
            if (!trgtCSNames.contains(elementName)) {
                
                Matrix4d mr4 = arrayToMatrix4d(xformMatrices[i]);
                normalizeCoordinateSystem(vbs[i], mr4);
                trgtCSNames.addElement(elementName);
                trgtCSs.addElement(mr4);
                int dloc = trgtCSs.size() -1;
                trgtCB.insertItemAt(elementName, dloc);
                trgtCB.setSelectedIndex(dloc);
	        trgtDelBtn.setEnabled(trgtCSs.size() > 0);
	        trgtSaveBtn.setEnabled(trgtCSs.size() > 0);
	        trgtEditBtn.setEnabled(trgtCSs.size() > 0);
            }
        }
    }
    
    /**
     * Explode mode, or a missing BOM edit table, uses the viewer's selection; otherwise the actual
     * nodes. A failed matrix load posts the error, leaves no part selected and returns false.
     */
    private boolean getSelectedViewableAndXformMatrices(BOMLineViewer v) {
    	bomViewer = v;
        if ( bomViewer == null) return false;

        if (dlgType == EXPLODE_TYPE || actualSelectedNodes == null) {
        	viewables = bomViewer.getSelected();
        } else {
        	viewables = this.actualSelectedNodes;
        }
        if (viewables.length > 0) {
        	isPartSelected = true;
        	try {
        		getCurrentXformMatrices();
            } catch (Exception ex) {
    			MessageBox.post(ex);
                isPartSelected = false;
                return false;
    		}
        } else {
        	isPartSelected = false;
        }
        return true;
    }
    
    /**
     * Only the explode dialog marks the loaded parts as explored, which the Reset tab relies on; a
     * NullPointerException is ignored.
     */
    private void updateAllExploredViewables(Viewable sel[]) {

        try {
    	    if (dlgType == EXPLODE_TYPE) {    		
                bomViewer.setViewablesExploredState(sel);
    	    }
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Deltas are relative to a frame, so changing the frame resets the translation fields;
     * move-to-point works only in the absolute frame.
     */
    private void performViewIndexChange(ActionEvent evt) {
        int viewIndex = ((JComboBox)evt.getSource()).getSelectedIndex();
        if (prevViewTIndex == viewIndex) return;

        prevViewTIndex = viewIndex;
        if (tapIndex == TRAN_INDEX) {
            moveTPBtn.setEnabled(viewIndex == VIEW_ABS);
        }
        setMoveUIValuesToDefault();
    }

    /**
     * Nothing happens if the value still equals the one it had on focus gain.
     */
    private void performTxtFieldFocusLostAction(FocusEvent evt, double prev) {
        JTextField src = (JTextField)evt.getSource();
        if (Double.parseDouble(handleTextFieldInput(src)) == prev) return;

        performTextFieldReturnAction(src, prev);
    }

    /**
     * Records the starting value so that focus loss or Enter can compute a delta.
     */
    private void performTxtFieldFocusGainAction(JTextField field) {
        field.selectAll();
        preValue = getTextFieldValue(field);
        curField = field;
    }

    /**
     * The old value becomes the Undo value and the applied value the new base, so leaving the
     * field again without edits does nothing.
     */
    private void updateCurrentTextFieldValue(JTextField field) {
        undoTxtVal = preValue;
        undoField = field;
        preValue = Double.parseDouble(handleTextFieldInput(field));
    }

    /**
     * Applies new minus prev for the current tab after an Undo snapshot; rotation reads live
     * viewer matrices and scale is absolute.
     */
    private void performTextFieldReturnAction(JTextField field, double prev) {
        interimApplyFlag = false;
        if (!isPartSelected) return;

        Vector3d frmPt = new Vector3d();
        // The snapshot is taken before any branch, ahead of the input checks.
        updatePrevxFormMatrices();

        if (tapIndex == TRAN_INDEX) {
            if (!getUIDeltaXYZVector3d(frmPt, field, prev)) {
                if (Debug.isOn("BOMxformMatrixDialog")) {
                    System.out.println(reg.getString("bomxformMatrix.error_input"));
                }
                return;
            }
            transferPartsDeltaXYZ(frmPt);
            updatePartCenters();
        } else
        if (tapIndex == ROTATE_INDEX) {
            int viewIndex = viewR.getSelectedIndex();
            int ax = findRotateAxis(field);
            rotatePartsToViewMultiAngleAxis(viewIndex, ax, getRotateUITextFieldAngle(ax, prev));
            if (viewIndex != VIEW_PART) {
                updatePartCenters();
            }
        } else
        if (tapIndex == SCALE_INDEX) {
            if (!isTextFieldInputValid(scalex)) {
                if (Debug.isOn("BOMxformMatrixDialog")) {
                    System.out.println(reg.getString("bomxformMatrix.error_input"));
                }
                return;
            }
            double scale = getUIScaleValue();
            allScaleParts(scale);
            updateAccordingTextField(2, 0, scale);
            updateScalePaneUIValues();
        } else
        if (tapIndex == RM_INDEX) {
            transferPartsAlongLine(getUIDistanceValue(field, prev), axisCB.getSelectedIndex());
            updatePartCenters();
        } else
        if (tapIndex == FN_INDEX) {
            transferPartsAlongVector(getUIDistanceValue(field, prev), Normal);
            updatePartCenters();
        }
        updateCurrentTextFieldValue(field);
    }
    
    /**
     * The CS_INDEX branch runs the coordinate-system transfer and the XFRM_INDEX branch applies
     * the selected preset.
     */
    private void performTransformButtonAction(ActionEvent evt) {
        if ( !isPartSelected) return;

        if ( tapIndex == CS_INDEX) { 

            performCoordinateSystemTransfer();

        } else 
            if ( tapIndex == XFRM_INDEX) {
            
            performTransformMatrixAction();
        }
    }
    
    /**
     * In BOM edit mode, writes the moved transforms to properties, makes the applied state the new
     * Cancel baseline and arms post-Apply Undo. With a selection it then adds the actual nodes to
     * the viewer selection, whether or not anything moved.
     */
    private void performApplyButtonAction(ActionEvent evt) { 
    	if (!isPartSelected)
    		return;
    	
    	
    	if (hasPartMoved && dlgType == BOMEDIT_TYPE) {
    		saveCurrentXformMatrixToIMANProperties();
    		for (int i =0; i < actualSelectedNodes.length; i++)  
    			origBOMEditMatrices[i] = xformMatrices[i];

    		prevApplyFlag = true;
    		interimApplyFlag = true;
    		undoBtn.setEnabled(true);
    	}

    	for (int i =0; i < actualSelectedNodes.length; i++) {
    		bomViewer.getViewerSelectionModel()[0].add(actualSelectedNodes[i]);
    	}
    }
    
    /**
     * Exceptions are printed and not passed back into the viewer's callback.
     */
    class PickFaceNormalListener implements FaceNormalListener {
    	public void  facePicked(FaceNormalEvent e)   {
    		try {
    			processFaceNormalPickEvent(e);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }
}

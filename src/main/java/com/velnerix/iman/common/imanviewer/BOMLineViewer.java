/*
 * Connects a tree of viewable nodes to an embedded 3D JT viewer. A two-way map (map) ties each
 * loaded Viewable to the part name the viewer knows it by, and many methods translate between the
 * two before calling JTViewer. Parts come in through loadPart, loadPartFromUsgDakServer or
 * loadFile; loadFile imports a whole file whose sub-solids come back through PartObserverHandler
 * and are built into SubSolidTree objects kept in ssTMap. Selection and visibility flow both ways:
 * viewer events pass through synchronizeSelection and synchronizeVisibility into the selection
 * models, and model changes reach the viewer through selectionChanged, with updatingSelection
 * stopping the echo. The class also drives image capture, snapshot and markup datasets,
 * right-click menus and a timer-based hover tip, and closeSignaled detaches the viewer listeners
 * before dropping the viewer.
 */
package com.velnerix.iman.common.imanviewer;

import com.eai.visweb.components.ClearanceResultLoadEvent;
import com.eai.visweb.components.ClearanceResultLoadListener;
import com.eai.visweb.components.ExportImageEvent;
import com.eai.visweb.components.ExportImageListener;
import com.eai.visweb.components.ExportProductViewEvent;
import com.eai.visweb.components.ExportProductViewListener;
import com.eai.visweb.components.FaceNormalListener;
import com.eai.visweb.components.MouseMotionEvent;
import com.eai.visweb.components.MouseMotionListener;
import com.eai.visweb.components.OutlineSavedEvent;
import com.eai.visweb.components.OutlineSavedListener;
import com.eai.visweb.components.PartContextEvent;
import com.eai.visweb.components.PartContextListener;
import com.eai.visweb.components.PartObserverEvent;
import com.eai.visweb.components.PartObserverListener;
import com.eai.visweb.components.PartsSelectedEvent;
import com.eai.visweb.components.PartsSelectedListener;
import com.eai.visweb.components.VisibilityChangeEvent;
import com.eai.visweb.components.VisibilityChangeListener;
import com.eai.visweb.components.WPPPickEvent;
import com.eai.visweb.components.WPPPickManager;
import com.eai.visweb.util.InvalidFileFormatException;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.av.AVPanel;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.AbstractMainPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceComparable;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.cme.fse.FSEWorkAreaMainPanel;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.iman.common.imanviewer.commands.newmarkup.NewMarkupDialog;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.WriteTicketInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.MarkupLayerTreePanel;
import com.velnerix.iman.pse.common.ReferenceJTNode;
import com.velnerix.iman.pse.common.SubSolidLineNode;
import com.velnerix.iman.pse.common.SubSolidTree;
import com.velnerix.iman.pse.dialogs.BOMLineViewerPopupMenu;
import com.velnerix.iman.pse.dialogs.BOMPartInfoPopup;
import com.velnerix.iman.pse.gbc.GBCViewableComponent;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.iman.psebase.productview.ProductViewDialogHolder;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Vector3d;
import com.velnerix.util.viewer.CameraPosition;
import com.velnerix.util.viewer.JTViewer;
import com.velnerix.util.viewer.JTViewerReadyInterface;
import com.velnerix.util.viewer.JTViewerToolBar;
import com.velnerix.util.viewer.MaterialInformation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Implements PropertyChangeListener to receive the markup dialog's OK events in propertyChange,
 * InterfaceSignalOnClose for the closeSignaled teardown, and JTViewerReadyInterface so
 * fireJTViewerReady can run the base class's ready-time work. Many methods dereference jtViewer
 * and map without a check, so they assume the constructor got past its viewer checks and
 * closeSignaled has not yet run.
 */
public class BOMLineViewer
        extends AbstractBOMTreeViewPanel
        implements PropertyChangeListener,
        InterfaceSignalOnClose,
        JTViewerReadyInterface {

    /**
     * Registered through the BOMWindow type component in the constructor. Only absocc
     * context-change events are acted on, and only while a viewer exists and the registry flag
     * enableAbsoccPortalViewerOutofScopeGrayoutMode.FLAG is true, which is its default.
     */
    protected class BOMLVEHandler implements BOMEventListener {
        public void processBOMEvents(AIFComponentEvent events[]) {
            // Events are scanned from last to first; each matching context-change event triggers a
            // full gray-out pass, so several such events in one batch repeat the same work.
            for (int i = events.length - 1; i >= 0; i--) {
                if (events[i] instanceof BOMEvent.BOMAbsOccCtxtChanged && jtViewer != null && reg.getBoolean("enableAbsoccPortalViewerOutofScopeGrayoutMode.FLAG", true)) {
                    BOMEvent.BOMAbsOccCtxtChanged contextChanged = (BOMEvent.BOMAbsOccCtxtChanged) events[i];
                    processBomContextChangedForAbsocc(contextChanged);
                }
            }
        }

        /**
         * Walks every part the viewer reports as loaded, looks up its part name through map, grays
         * out BOMLineNode parts whose absocc state is disabled and un-grays ones that are enabled
         * again. Parts that are not BOMLineNode are left untouched. One refresh is issued after
         * the whole pass rather than one per part.
         */
        private void processBomContextChangedForAbsocc(BOMEvent.BOMAbsOccCtxtChanged contextChanged) {
            Viewable loadedParts[] = getLoadedParts();
            if (loadedParts != null && loadedParts.length > 0) {
                for (int i = 0; i < loadedParts.length; i++) {
                    if (loadedParts[i] != null && (loadedParts[i] instanceof BOMLineNode)) {
                        BOMLineNode bomLineNode = (BOMLineNode) loadedParts[i];
                        Object partObj = map.get(loadedParts[i]);
                        // A loaded part with no mapped name is passed to the viewer as an empty
                        // string.
                        String partName = partObj == null ? "" : partObj.toString();
                        if (bomLineNode.isNodeAbsoccDisabled()) {
                            jtViewer.setGrayOut(partName, true);
                        } else if (jtViewer.isGrayedOut(partName)) {
                            jtViewer.setGrayOut(partName, false);
                        }
                    }
                }

                jtViewer.refresh();
            }
        }

        protected BOMLVEHandler() {
        }
    }

    /**
     * Added to the viewer by enableMouseHover. Every mouse move is handed to
     * processMouseMoveEvent, and any exception it throws is printed and swallowed so the viewer's
     * event dispatch continues.
     */
    class HoverMouseMotionListener
            implements MouseMotionListener {

        public void mouseMoved(MouseMotionEvent event) {
            try {
                processMouseMoveEvent(event);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        HoverMouseMotionListener() {
        }
    }

    /**
     * Attached to the mouseListener component passed to the constructor. Entering that component
     * cancels any pending hover timer; a tip window that is already showing is not removed here.
     */
    class MouseEnteredListener extends MouseAdapter {

        public void mouseEntered(MouseEvent event) {
            if (hoverTimer != null) {
                hoverTimer.stop();
                isTimerRunning = false;
                if (Debug.isOn("BOMPanel")) {
                    System.out.println("Mouse enter BOMLineViewer...");
                }
            }
        }

        MouseEnteredListener() {
        }
    }

    /**
     * Receives part-observer notifications from the viewer. Type 0x100L events refresh cached
     * material data; type 1L events finish a file import started by loadFile, dispatching on
     * loadType to build either a SubSolidTree (LOAD_TYPE_FILE) or a single reference part
     * (LOAD_TYPE_FILE_ONLY).
     */
    private class PartObserverHandler
            implements PartObserverListener {

        public void notifyPartObserverEvent(PartObserverEvent event) {
            long type = event.getType();
            // For each reported part id, the viewer's current material values are copied into the
            // stored ViewableInformation, and a new record is created when none exists yet.
            if (type == 0x100L) {
                int numParts = event.getNumParts();
                int parts[] = event.getParts();
                for (int i = 0; i < numParts; i++) {
                    MaterialInformation materialInformation = jtViewer.getMaterialInformation(parts[i]);
                    String partName = jtViewer.partIDToName(parts[i]);
                    ViewableInformation info = getViewableInformation(map.get(partName));
                    if (info == null) {
                        info = new ViewableInformation(materialInformation.getAmbient(), materialInformation.getDiffuse(), materialInformation.getEmission(), materialInformation.getSpecular(), materialInformation.getShininess(), materialInformation.getTransparency());
                    } else {
                        info.setMatrialInfomation(materialInformation.getAmbient(), materialInformation.getDiffuse(), materialInformation.getEmission(), materialInformation.getSpecular(), materialInformation.getShininess(), materialInformation.getTransparency());
                    }
                    map.putInfo(partName, info);
                }

            } else if (type == 1L) {
                // Imports started through loadPart leave loadType at LOAD_TYPE_PART, so their
                // observer events are ignored here.
                if (loadType == 0) {
                    return;
                }
                if (Debug.isOn("BOMLineViewer")) {
                    System.out.println("get Part Observer event...");
                }
                int importedParts[] = event.getParts();
                try {
                    if (importedParts == null) {
                        if (Debug.isOn("BOMLineViewer")) {
                            System.out.println("No Part imported ...");
                        }
                        return;
                    }
                    if (Debug.isOn("BOMLineViewer")) {
                        System.out.println("constructing subTree...");
                    }

                    if (Debug.isOn("BOMLineViewer")) {
                        System.out.println("constructing subTree...");
                    }

                    // Only the first imported part id is used; it is the root from which
                    // constructSubTree or constructReferenceJTNode builds the name mappings.
                    if (loadType == 1) {
                        constructSubTree(importedParts[0]);
                    } else if (loadType == 2) {
                        jtViewer.setVisible(importedParts[0], true);
                        constructReferenceJTNode(importedParts[0]);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // Restores the notification policy that breakDownSelectedSolids saved before
                    // switching it to 1L. The flag makes the restore happen once per breakdown
                    // even when several import events arrive.
                    if (partObserverPolicySet) {
                        jtViewer.setPartObserverNotificationPolicy(oldPartObserverPolicy);
                        partObserverPolicySet = false;
                    }
                    if (Debug.isOn("BOMLineViewer")) {
                        System.out.println("Reset SetPartObserverPolicy");
                    }
                }
            }
        }

        private PartObserverHandler() {
        }
    }

    /**
     * Attaches each exported product view file to snapShotDataSet as a Text named reference of
     * kind ViewFile. When the caller runs inside an operation (isInOpThread, set by
     * setProductViewCallingThread), the file is added directly and the helper's progress counter
     * is bumped; otherwise the attach is queued on the dataset's session. fileReady is raised for
     * waitUntilFileReady only if no exception occurred.
     */
    private class ExportProductViewHandler
            implements ExportProductViewListener {

        public void productViewExported(ExportProductViewEvent event) {
            try {
                String productViewFileName = event.getProductViewFileName();
                if (isInOpThread) {
                    ProductViewDatasetHelper.addNamedReferenceFile(snapShotDataSet, productViewFileName, "Text", "ViewFile");
                    ProductViewDatasetHelper.m_ProgressCnt++;
                } else {
                    ProductViewDatasetHelper.AddFileToSnapshotOperation operation = new ProductViewDatasetHelper.AddFileToSnapshotOperation(snapShotDataSet, productViewFileName, "Text", "ViewFile");
                    snapShotDataSet.getSession().queueOperation(operation);
                }
                fileReady = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        private ExportProductViewHandler() {
        }
    }

    /**
     * Builds the right-click menu for the viewer, but only for applications derived from
     * AbstractBOMLineViewerApplication. The two menus are static, so one instance of each is
     * shared by every BOMLineViewer, and setContext retargets it at this viewer and application
     * before it is shown.
     */
    class PartContextHandler
            implements PartContextListener {

        public void partContext(PartContextEvent event) {
            if (!(application instanceof AbstractBOMLineViewerApplication)) {
                return;
            }
            // A running hover timer is stopped while the menu is being shown and restarted
            // afterwards, so the tip window does not open over the menu.
            boolean hoverTimerRunning = getHoverTimerRunningState();
            if (hoverTimerRunning) {
                stopMouseHoverTimer();
            }
            String part = event.getPart();
            String partName;
            // Sub-solids are reported under a name the map does not hold, so their name is
            // resolved from the event's part key instead.
            if (jtViewer.isSubSolid(part)) {
                partName = jtViewer.getPartName(new Integer(event.getPartKey()));
            } else {
                partName = part;
            }
            Viewable viewable = map.get(partName);
            // Type 1 (part menu) needs a non-empty name that maps to a viewable; anything else,
            // including a click on empty space, gets type 0 (empty-space menu).
            int popupType = partName != null && partName.length() > 0 && viewable != null ? 1 : 0;
            Point point = event.getPoint();
            Component component = jtViewer.getPopupInvoker();
            removePopup();
            if (popupType == 1) {
                if (bomPopupPart == null) {
                    bomPopupPart = new BOMLineViewerPopupMenu(popupType, BOMLineViewer.this,
                            application);
                } else {
                    bomPopupPart.setContext(application, BOMLineViewer.this, popupType);
                }
                bomPopupPart.setPopupViewable(viewable);
                showPopupMenuOnScreen(bomPopupPart, component, point.x, point.y, popupType);
            } else if (popupType == 0) {
                if (bomPopupEmpty == null) {
                    bomPopupEmpty = new BOMLineViewerPopupMenu(popupType, BOMLineViewer.this, application);
                } else {
                    bomPopupEmpty.setContext(application, BOMLineViewer.this, popupType);
                }
                showPopupMenuOnScreen(bomPopupEmpty, component, point.x, point.y, popupType);
            }
            if (hoverTimerRunning) {
                startMouseHoverTimer();
            }
        }

        PartContextHandler() {
        }
    }

    /**
     * Queued by drawChildren. For every selected node in each selection model it loads the node's
     * children, unloads the node itself when it has any, and shows each child in its place. The
     * run stops early if the operation is aborted or a breakdown-solid child has no SubSolidTree,
     * and each model's group is closed in the finally block.
     */
    private class DrawChildrenOperation extends AbstractAIFOperation {

        /**
         * Makes every entry of the node's jtLines iterator visible through the outer setVisible,
         * which loads entries that are not mapped yet. Returns true as soon as an abort is
         * requested, telling the caller to leave the whole selection loop.
         */
        private boolean showNode(AbstractViewableNode viewableNode) {
            Iterator iterator = viewableNode.jtLines();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                AbstractViewableNode lineNode = (AbstractViewableNode) iterator.next();
                BOMLineViewer.this.setVisible(lineNode, true);
                if (isAbortRequested()) {
                    return true;
                }
            } while (true);
            return false;
        }

        public void executeOperation() {
            for (int i = 0; i < selectionModels.length; i++) {
                if (selectionModels[i] != null) {
                    Iterator iterator = selectionModels[i].iterator();
                    try {
                        BOMLineViewer.this.startGroup(i);
                        // The label lets an abort or a missing sub-solid tree leave both the child
                        // loop and the selection loop at once; the finally block still ends the
                        // group for this model.
                        selection:
                        do {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Viewable viewable = (Viewable) iterator.next();
                            if (!(viewable instanceof AbstractViewableNode)) {
                                continue;
                            }
                            AbstractViewableNode node = (AbstractViewableNode) viewable;
                            node.loadChildren();
                            Iterator childIterator = node.childIterator();
                            if (childIterator.hasNext()) {
                                // The parent is unloaded only when it actually has children, so a
                                // selected leaf stays displayed.
                                BOMLineViewer.this.unloadPart(node);
                                do {
                                    if (!childIterator.hasNext()) {
                                        break;
                                    }
                                    AbstractViewableNode childNode = (AbstractViewableNode) childIterator.next();
                                    // Breakdown solids are shown through their SubSolidTree from
                                    // ssTMap instead of being loaded as parts.
                                    if (childNode.isBDSolid) {
                                        SubSolidTree subSolidTree = (SubSolidTree) ssTMap.get(childNode);
                                        if (subSolidTree == null) {
                                            break selection;
                                        }
                                        childNode.setBreakdownNodeVisible(true, subSolidTree);
                                        continue;
                                    }
                                    if (showNode(childNode)) {
                                        break selection;
                                    }
                                    // Packed siblings of the child are shown the same way, so they
                                    // become visible together with the child.
                                    Iterator packedSiblings = childNode.getPackedSiblings();
                                    while (packedSiblings.hasNext()) {
                                        if (showNode((AbstractViewableNode) packedSiblings.next())) {
                                            break selection;
                                        }
                                    }
                                } while (true);
                            }
                        } while (true);
                    } finally {
                        BOMLineViewer.this.endGroup(i);
                    }
                }
            }

        }

        public DrawChildrenOperation() {
            super(reg.getString("drawingChildren"));
        }
    }

    /**
     * Used only by unloadSelected to notice that the selection changed while it was being
     * iterated; isChanged reports whether any selectionChanged call happened since the last
     * resetChanged.
     */
    private static class UnloadSelectionHandler
            implements ViewerSelectionListener {

        private boolean changed;

        boolean isChanged() {
            return changed;
        }

        void resetChanged() {
            changed = false;
        }

        public void groupSelectionStart() {
        }

        public void groupSelectionEnd() {
        }

        public void selectionChanged(ViewSelectionEvent event) {
            changed = true;
        }

        private UnloadSelectionHandler() {
            changed = false;
        }

    }


    /**
     * Null until the constructor creates it, stays null if the viewer cannot start, and is set
     * back to null by closeSignaled.
     */
    private JTViewer jtViewer;
    private Registry reg;
    private IMANSession session;
    private PartsSelectedListener partsSelectedHandler;
    private VisibilityChangeListener visibilityChangeHandler;
    private ClearanceResultLoadListener clearanceResultLoadHandler;
    private ExportImageListener exportImageListener;
    private ActionListener imageCaptureListener;
    private OutlineSavedListener outlineSavedListener;
    private PartObserverListener partObserverListener;
    private ProductViewDialogHolder productViewHolder;
    private ExportProductViewListener exportProductViewListener;
    private PartContextListener partContextHandler;
    /**
     * Decides which panels and menus are used: PSE and CME applications find their markup panels
     * differently, and right-click menus are built only for AbstractBOMLineViewerApplication.
     */
    private AbstractAIFUIApplication application;
    /**
     * Component that receives a MouseEnteredListener when hover tips are switched on.
     */
    private Component mouseListener;
    /**
     * True while synchronizeSelection writes viewer selections into the selection models, so
     * selectionChanged does not send them back to the viewer.
     */
    private boolean updatingSelection;
    /**
     * Maps a broken-down viewable to its SubSolidTree; filled by constructSubTree and read when
     * showing, uniting or drawing sub-solids.
     */
    private HashMap ssTMap;
    /**
     * Set by loadFile under readyLock and read by constructSubTree and constructReferenceJTNode
     * when the import event arrives.
     */
    private Viewable sbdViewable; // breakdown solid viewable
    /**
     * Units for the current file import, chosen in loadFile and handed to each SubSolidLineNode.
     */
    private double vbUnits;
    /**
     * Last value given to setPreferenceUnits; loadFile falls back to it when a node has no units.
     */
    private double prefUnits;
    /**
     * Lock shared by loadFile and constructSubTree, so the import target and its units are not
     * replaced while a tree is being built.
     */
    private Object readyLock;
    /**
     * Holds one of the LOAD_TYPE constants; PartObserverHandler reads it to decide how to finish
     * an import.
     */
    private int loadType;
    /**
     * LOAD_TYPE_PART is set by the part loaders, LOAD_TYPE_FILE by loadFile for tree nodes and
     * LOAD_TYPE_FILE_ONLY by loadFile for reference nodes.
     */
    public static final int LOAD_TYPE_PART = 0;
    public static final int LOAD_TYPE_FILE = 1;
    public static final int LOAD_TYPE_FILE_ONLY = 2;
    /**
     * Values of imageCaptureType: CAPTURE_IMAGE_DATASET turns an exported image into an Image
     * dataset, CAPTURE_THUMBNAIL attaches it to the snapshot dataset.
     */
    public static final int CAPTURE_IMAGE_DATASET = 0;
    public static final int CAPTURE_THUMBNAIL = 1;
    /**
     * Name under which this viewer registers with the view panel solver.
     */
    public static final String jtClassName = "BOMJT";
    public static final String BOM_LINE_VIEWER_TYPE = "BOMLineViewer";
    public static final String DIRECT_MODEL_TYPE = "DirectModel";
    /**
     * Passed as the file type in the write ticket built by createCaptureImageDataSet.
     */
    private static final int SS_BINARY = 8192;
    private NewMarkupDialog newMarkupDlg;
    protected static final String HLR_PREF_OK = "HIDDEN LINE REMOVAL PREFERENCE OK OPERATION";
    public static final String IMPORT_FILE_OK = "IMPORT_FILE_OK";
    public static final String PRODUCT_VIEW_FILE_OK = "PRODUCT_VIEW_FILE_OK";
    public static final String ALIGNMENT_OK = "ALIGNMENT_OK";
    public static final String ALIGNMENT_ENABLE = "ALIGNMENT_ENABLE";
    protected static final String CLEARANCE_REPORT_META_DATA_KEY = "bl_indented_title";
    /**
     * When true, processImageCapture and createDirectModel3DMarkupDataSet dispose the markup
     * dialog after use; propertyChange sets it before handling each OK.
     */
    private boolean closeNewMarkupDlg;
    /**
     * Static counter behind getId, shared by all instances, so generated names differ across
     * viewers.
     */
    private static int currentId = 0;
    private boolean isBOMViewerExploded;
    private boolean isAssemblyUnitsSet;
    /**
     * firstLoad and firstLoadFile limit the unit decision to the first part load and the first
     * file import; unloadAllParts sets both back to true.
     */
    private boolean firstLoad;
    private boolean firstLoadFile;
    private boolean isJTViewerEnable;
    protected HoverMouseMotionListener hoverMotionListener;
    /**
     * Static, so every BOMLineViewer shares these menus; updateUI clears them so they are built
     * again.
     */
    private static BOMLineViewerPopupMenu bomPopupPart = null;
    private static BOMLineViewerPopupMenu bomPopupEmpty = null;
    private String imageFileName;
    private int imageCapCmdIndex;
    private String imageDataSetName;
    private String imageDataSetDesc;
    /**
     * Reset before each capture; the first image-exported or outline-saved notification sets it,
     * so at most one Image dataset is created per capture.
     */
    private boolean isImageCapDataSetReady;
    /**
     * Static: set when the viewer module level exceeds 2, and from then on it also makes later
     * instances register the outline listener.
     */
    private static boolean addOutline = false;
    /**
     * Set by processImageCapture; the export and outline listeners create a dataset only while it
     * is true.
     */
    private boolean doDataSet;
    private boolean isMANMode;
    private Vector3d Normal;
    private Vector3d Point;
    /**
     * Handle of the direction line shape; removeAllExternalGraphics resets it to 0.
     */
    private long dirLine;
    private boolean isNormalVisible;
    /**
     * Handle of the bounding-box shape; 0 means none, and showBoundingBox only touches the viewer
     * when it is not 0.
     */
    private long jtBoxId;
    private boolean isBoxMod;
    private double apprSetBox[];
    private boolean isBoxVisible;

    private IMANViewerPanel viewerPanel;

    private IMANPreferenceService pService = null;
    private PropertyChangeSupport propertySupport;

    private JTViewerToolBar jtViewerToolbar = null;
    /**
     * The snapshot (markup) dataset currently shown; product view files, thumbnails and markup
     * layers are attached to it.
     */
    IMANComponentDataset snapShotDataSet = null;
    IMANComponentDataset prevSSDataSet = null;
    /**
     * Export directory from the registry, defaulting to the temp directory, with a trailing
     * separator; used for markup and JTPART files.
     */
    String workingDir;

    private boolean legacySnapShotDatasetLoaded = false;
    /**
     * Private and false unless changed; the migration steps in loadSnapShotViewDataset run only
     * when it is true.
     */
    private boolean migrateLegacyMKLayer = false;
    /**
     * Static; passed to every viewer loadPart of type 0 together with vviCookies.
     */
    private static String dakDefaultServer = null;
    private boolean isDakServerSet = false;
    private static String[] vviCookies = null;
    public static boolean isDakServerSetupOk = false;

    private int imageCaptureType;
    private boolean TEST_SCENCE = false;
    private String scenceFileName = null;
    /**
     * Static cache from a usage-server object id to its downloaded path, shared by all viewers; a
     * failed download is stored as null.
     */
    private static HashMap cachedUsgServerParts = new HashMap();
    private ActionListener acceptAlignmentListener;

    protected AbstractViewableNode bomLineNodes[];
    private static final String PRO_XFORM_NAME = "bl_plmxml_abs_xform";
    /**
     * Notification policy saved by breakDownSelectedSolids and restored by PartObserverHandler
     * once the import event arrives.
     */
    private long oldPartObserverPolicy = 0L;
    private boolean partObserverPolicySet = false;

    String currentFlyToPartName = "";


    //
    // Mouse Hover Tip Window related member attributes
    //
    private BOMPartInfoPopup partWnd = null;
    /**
     * isHoverEnable gates startMouseHoverTimer; hoverTimer fires once after hoverInterval without
     * movement, and expTimer removes the tip after expireInterval.
     */
    boolean isHoverEnable = false;
    int hoverInterval;
    Timer hoverTimer = null;
    Timer expTimer = null;
    private int expireInterval;
    /**
     * Tracks whether hoverTimer was started here; the load and unload paths check it to stop the
     * timer and hide the tip first.
     */
    boolean isTimerRunning = false;
    /**
     * Viewer coordinates of the last mouse move, used by displayPartWindow to find the part and
     * place the tip.
     */
    Point lastMousePoint = null;
    boolean mouseBtnDown;
    boolean isICSEnable = false;
    boolean isAtPart = false;
    /**
     * Default property list for the tip when the registry has no ViewerPartInfoProperties entry.
     */
    String PROP_STRS = "bl_item_item_id";
    String[] propStrs;
    Window parentFrame = null;
    Container top = null;

    // helper data for mouse hover events
    int offSet = 20;
    /**
     * Raised by the export listeners once a file has been attached or queued; waitUntilFileReady
     * polls it and setPVFileFlag sets it directly.
     */
    private boolean fileReady = false;
    /**
     * Guards the showing and dismissing of the tip window.
     */
    private Object lock = new Object();

    private boolean PopupItemsEnable = true;
    private boolean isActive = true;
    /**
     * Incremented before each createGeomAsset call, so the first asset gets 1.
     */
    int rootID = 0;
    /**
     * True when product view calls come from inside an operation, so files are attached directly
     * instead of being queued.
     */
    private boolean isInOpThread = false;

    /**
     * Hides both right-click menus, stops the hover timer (which also dismisses the tip when it
     * was running) and posts a dismissal of the tip window.
     */
    public void resetBOMLineViewerPopups() {
        removePopup();
        stopMouseHoverTimer();
        removePartInfoWnd();
    }

    /**
     * After a look-and-feel change the shared menus and the tip window are dropped, so the next
     * use builds them with the new UI.
     */
    public void updateUI() {
        super.updateUI();
        if (partWnd != null) {
            resetBOMLineViewerPopups();
        }
        bomPopupPart = null;
        bomPopupEmpty = null;
        partWnd = null;
    }

    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Delegates with the default 3D BOM viewer type.
     */
    public BOMLineViewer(IMANViewerPanel viewerPanel, AbstractAIFUIApplication application, Component mouseListener, AbstractViewableTreeTable absVbTreeTable) {
        this(viewerPanel, application, mouseListener, absVbTreeTable, AbstractBOMTreeViewPanel.BOMViewer_3D);
    }

    /**
     * Sets the viewer-type flags, then tries to create the JT viewer. If the version check fails,
     * the viewer cannot be created, it reports itself disabled, or its classes are missing,
     * construction returns early with none of the listeners registered. On success it wires image
     * capture, alignment, image export, outline, part observer, product view, selection,
     * visibility, clearance, context menu, hover and BOM event handling, in that order.
     */
    public BOMLineViewer(IMANViewerPanel viewerPanel, AbstractAIFUIApplication application, Component mouseListener, AbstractViewableTreeTable absVbTreeTable, int viewerType) {
        super(viewerPanel);
        this.viewerType = viewerType;
        // GBC types set isGBCViewerType, which later keeps this class from setting visible and
        // loaded flags on viewables and from syncing visibility.
        if (this.viewerType == AbstractBOMTreeViewPanel.GBC_BOMViewer_3D || this.viewerType == AbstractBOMTreeViewPanel.GBC_BOMViewer_2D) {
            this.isGBCViewerType = true;
        } else {
            this.isGBCViewerType = false;
        }
        if (this.viewerType == AbstractBOMTreeViewPanel.BOMViewer_2D || this.viewerType == AbstractBOMTreeViewPanel.GBC_BOMViewer_2D) {
            this.is2DViewer = true;
        } else {
            this.is2DViewer = false;
        }

        this.newMarkupDlg = null;
        this.closeNewMarkupDlg = true;
        this.isAssemblyUnitsSet = false;
        this.firstLoad = true;
        this.firstLoadFile = true;
        this.hoverMotionListener = null;
        this.imageFileName = null;
        this.imageDataSetName = null;
        this.imageDataSetDesc = null;

        this.doDataSet = false;
        this.updatingSelection = false;
        this.readyLock = new Object();
        this.absVbTreeTable = absVbTreeTable;
        this.propertySupport = new PropertyChangeSupport(this);
        this.viewerPanel = viewerPanel;
        this.reg = Registry.getRegistry(this);

        snapShotDataSet = null;
        isActive = true;
        String tempDir = System.getProperty("java.io.tmpdir");

        workingDir = reg.getString("IMANExportDir", tempDir) + File.separator;
        this.setLayout(new BorderLayout());
        this.application = application;
        this.session = (IMANSession) application.getSession();
        this.mouseListener = mouseListener;
        this.map = new AbstractBOMTreeViewPanel.Bimap();
        this.ssTMap = new HashMap();
        this.isBOMViewerExploded = false;
        this.isMANMode = false;
        this.Normal = new Vector3d();
        this.Point = new Vector3d();
        this.dirLine = 0L;
        this.isNormalVisible = false;
        this.firstLoad = true;
        this.firstLoadFile = true;
        this.jtBoxId = 0L;
        this.isBoxMod = false;
        this.isBoxVisible = false;

        // Create the JT viewer.
        if (this.jtViewer == null) {
            try {
                // A failed version check posts an error and leaves jtViewer null.
                if (!viewerPanel.checkPortalViewerVersion()) {
                    MessageBox.post(reg.getString("PortalViewer.viewerConfigErrorMsg"), reg.getString("error.TITLE"), MessageBox.ERROR);
                    return;
                }

                int i = 0;
                this.isJTViewerEnable = true;

                try {
                    // Check if portal viewer license was found.

                    i = ((IMANSession) application.getSession()).getPVViewerService().getPVModuleLevel();
                    // The module level obtained above decides optional features later: above 1
                    // enables the product view snapshot button, above 2 the outline listener. An
                    // IMANException leaves jtViewer null and leads to the early return below.
                    this.jtViewer = new JTViewer(viewerPanel, i, true);

                    // Set custom IMAN preferences
                    pService = session.getPreferenceService();
                    this.jtViewer.setPreferenceService(pService);

                    this.jtViewer.setJTViewerReadyInterface(this);
                } catch (IMANException imanException) {
                    imanException.printStackTrace();
                }

                // Both a failed creation and a viewer that reports itself disabled end
                // construction here with isJTViewerEnable false.
                if (jtViewer == null || !jtViewer.getJTViewerEnable()) {
                    isJTViewerEnable = false;
                    return;
                }


                // Registers under jtClassName and places the viewer in the center of this
                // BorderLayout panel.
                viewPanel.getViewPanelSolver().addViewer(jtClassName, this);
                this.add(BorderLayout.CENTER, jtViewer);

                if (i > 2) {
                    this.addOutline = true;
                }

                // Opens an image-capture NewMarkupDialog; its OK arrives in propertyChange because
                // this viewer is added as the dialog's listener.
                imageCaptureListener =
                        new ActionListener() {

                            public void actionPerformed(ActionEvent evt) {
                                // Show the image capture dialog
                                newMarkupDlg =
                                        new NewMarkupDialog(
                                                NewMarkupDialog.IMAGE_CAPTURE_TYPE,
                                                addOutline);

                                newMarkupDlg.setTitle(
                                        reg.getString("BOMLineViewer.ImageCaptureTitle"));

                                newMarkupDlg.addPropertyChangeListener(
                                        BOMLineViewer.this);
                                newMarkupDlg.pack();
                                newMarkupDlg.validate();
                                newMarkupDlg.setVisible(true);
                            }
                        };

                this.jtViewer.addImageCaptureListener(imageCaptureListener);

                acceptAlignmentListener =
                        new ActionListener() {

                            public void actionPerformed(ActionEvent evt) {

                                // PropertyChangeSupport delivers nothing when old and new values
                                // are equal and non-null, so two distinct objects make sure
                                // ALIGNMENT_OK always reaches listeners.
                                final Object oldValue = new Object();
                                final Object newValue = new Object();

                                String alignmentCommand = evt.getActionCommand();
                                firePropertyChangeEvent(ALIGNMENT_OK, oldValue, newValue);
                            }
                        };
                this.jtViewer.addAlignmentListener(acceptAlignmentListener);

                // Image export completion. For a dataset capture, dataset creation is moved to the
                // event thread and done once per capture. For a thumbnail, the file is attached to
                // snapShotDataSet as a Binary ThumbnailImage reference, directly or through a
                // queued operation, as in ExportProductViewHandler.
                exportImageListener =
                        new ExportImageListener() {
                            public void exportedImage(ExportImageEvent evt) {
                                if (imageCaptureType == CAPTURE_IMAGE_DATASET) {
                                    SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    if (!isImageCapDataSetReady) {
                                                        isImageCapDataSetReady = true;
                                                        if (doDataSet) {
                                                            createCaptureImageDataSet();
                                                        }
                                                    }
                                                }
                                            });
                                } else if (imageCaptureType == CAPTURE_THUMBNAIL) {
                                    try {
                                        String fileName = evt.getFile();

                                        if (isInOpThread) {
                                            ProductViewDatasetHelper.addNamedReferenceFile(snapShotDataSet, fileName, "Binary", "ThumbnailImage");
                                            ProductViewDatasetHelper.m_ProgressCnt++;
                                        } else {
                                            ProductViewDatasetHelper.AddFileToSnapshotOperation operation = new ProductViewDatasetHelper.AddFileToSnapshotOperation(snapShotDataSet, fileName, "Binary", "ThumbnailImage");
                                            snapShotDataSet.getSession().queueOperation(operation);
                                        }
                                        // The flag is raised only after the file was attached or
                                        // the attach was queued.
                                        fileReady = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };

                this.jtViewer.addExportImageListener(exportImageListener);

                if (this.addOutline == true) {
                    // An outline-saved notification triggers the same dataset creation as an image
                    // export, guarded by the same isImageCapDataSetReady flag.
                    outlineSavedListener =
                            new OutlineSavedListener() {
                                public void OutlineSaved(
                                        OutlineSavedEvent evt) {

                                    SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    if (!isImageCapDataSetReady) {
                                                        isImageCapDataSetReady = true;
                                                        if (doDataSet) {
                                                            createCaptureImageDataSet();
                                                        }
                                                    }
                                                }
                                            });
                                }
                            };

                    this.jtViewer.addOutlineSavedListener(outlineSavedListener);
                }

                // Get notified when Portal viewer observers change
                partObserverListener = new PartObserverHandler();
                // Needed both for the material cache and for finishing breakdown imports.
                jtViewer.addPartObserverListener(
                        partObserverListener);

                // Instantiate the Product View dialog holder
                if (application instanceof AbstractBOMLineViewerApplication) {
                    // Product view support is set up only for an AbstractBOMLineViewerApplication
                    // with a viewer toolbar and a module level above 1; otherwise
                    // productViewHolder stays null.
                    if (jtViewerToolbar == null) {
                        jtViewerToolbar = jtViewer.getJtViewerToolBar();
                    }
                    // Get notified when portal viewer wants to export product view
                    if (jtViewerToolbar != null) {
                        if (i > 1) {
                            exportProductViewListener = new ExportProductViewHandler();
                            jtViewer.addExportProductViewListener(exportProductViewListener);

                            productViewHolder = new ProductViewDialogHolder(
                                    (AbstractBOMLineViewerApplication) application, this, jtViewerToolbar);
                            jtViewerToolbar.addSnapshotDialogButton(productViewHolder);
                            productViewHolder.checkInitialBOMWindowConditions();
                        }
                    }
                }

            } catch (NoClassDefFoundError ncdfe) {
                // Missing viewer classes are reported to the panel instead of being thrown.
                viewerPanel.setNoPortalViewerInstalled();
                return;
            }
        }

        // After a selection in the viewer, the full current selection is read back from the viewer
        // instead of using the event's parts, mirrored into the selection models and checked for
        // 3D alignment. A null parts array clears the models.
        partsSelectedHandler =
                new PartsSelectedListener() {

                    public void partsSelected(
                            PartsSelectedEvent evt, String[] parts) {

                        if (Debug.isOn("BOMLineViewer")) {
                            Debug.println(
                                    "BOMLineViewer: " + BOMLineViewer.this);
                            if (parts == null) {
                                Debug.println(
                                        "BOMLineViewer: partsSelected: null");
                            } else if (parts.length == 0) {
                                Debug.println(
                                        "BOMLineViewer: partsSelected: empty");
                            } else {
                                StringBuffer sb = new StringBuffer();
                                sb.append("count: ");
                                sb.append(parts.length);
                                for (int i = 0; i < parts.length; i++) {
                                    sb.append(' ');
                                    sb.append(parts[i]);
                                }
                                Debug.println(
                                        "BOMLineViewer: partsSelected: "
                                                + sb.toString());
                            }
                        }
                        removePopup();
                        if (parts != null) {
                            parts = jtViewer.getSelectdPartNames();
                            synchronizeSelection(parts);
                        } else {
                            synchronizeSelection(parts);
                        }

                        validateAlignment3DPartSelection();

                    }
                };

        jtViewer.addPartSelectionListener(partsSelectedHandler);

        visibilityChangeHandler =
                new VisibilityChangeListener() {

                    public void visibilityChanged(
                            VisibilityChangeEvent visevt) {

                        synchronizeVisibility(visevt);
                    }
                };

        jtViewer.addVisibilityChangeListener(visibilityChangeHandler);

        clearanceResultLoadHandler =
                new ClearanceResultLoadListener() {

                    public void ClearanceResultLoaded(
                            ClearanceResultLoadEvent evt) {

                        loadClearanceResultPair(evt);
                    }
                };

        jtViewer.addClearanceResultLoadListener(
                clearanceResultLoadHandler);

        //
        // Get notified when we need to to show right-click context menu
        //
        partContextHandler = new PartContextHandler();
        // The viewer's own context menu is turned off, so only the BOMLineViewerPopupMenu built by
        // PartContextHandler appears.
        jtViewer.addMouseRightClickListener(partContextHandler);
        if (jtViewer.isViewerContextMenuEnabled()) {
            jtViewer.setViewerContextMenuEnable(false);
        }

        //
        // Get notified when we need to to show the mouse-hover part information box
        //
        try {
            // Hover tips are opt-in through ViewerMouseHoverEnable and switch on only at a module
            // level above 1; at lower levels enableMouseHover(false) just clears isHoverEnable.
            if (reg.getBoolean("ViewerMouseHoverEnable", false)) {
                enableMouseHover(
                        session.getPVViewerService().getPVModuleLevel() > 1);
            }
        } catch (IMANException imanException) {
            imanException.printStackTrace();
        }

        try {
            IMANComponentBOMWindowType bomWindowType =
                    (IMANComponentBOMWindowType) session.getTypeComponent(
                            "BOMWindow");
            // A failed BOMWindow type lookup only prints the exception, and no gray-out updates
            // are received.
            bomWindowType.addBOMEventListener(new BOMLVEHandler());
        } catch (IMANException e) {
            e.printStackTrace();
        }

        // disassociation color
        if (reg != null && jtViewer != null)
            jtViewer.setGrayOutColor(
                    reg.getInt(
                            "AbsoccPortalViewerOutofScopeGrayout.COLORMODE", 3)
            );
    }

    public void enableToolbars() {
        jtViewer.enableToolbars();
    }

    public void disableToolbars() {
        jtViewer.disableToolbars();
    }

    /**
     * When this panel is no longer showing, menus, timer and tip are cleared and a BOM line viewer
     * application's transform dialog is closed. The event is then forwarded to every listener in
     * hierarchChangeListeners.
     */
    public void viewerHierarchyChanged(HierarchyEvent evt) {

        if (!isShowing()) {
            resetBOMLineViewerPopups();
            if (application != null && application instanceof AbstractBOMLineViewerApplication) {
                ((AbstractBOMLineViewerApplication) application).closeXFormDialog();
            }
        }
        if (hierarchChangeListeners != null) {
            for (int i = 0; i < hierarchChangeListeners.size(); i++) {
                ((HierarchyListener) (hierarchChangeListeners.elementAt(i))).hierarchyChanged(evt);
            }
        }
    }

    public boolean getBOMLineViewerExplodeState() {
        return this.isBOMViewerExploded;
    }

    public void setBOMLineViewerExplodeState(boolean state) {
        this.isBOMViewerExploded = state;
    }

    public boolean getManipulatorMode() {
        return this.isMANMode;
    }

    public void setManipulatorState(boolean state) {
        this.isMANMode = state;
    }

    public void draw() {
        jtViewer.refresh();
    }

    /**
     * Method fitAll
     *
     * @see JTViewer
     */
    public void fitAll() {
        jtViewer.fitAll();
    }

    /**
     * Converts every part name the viewer reports as loaded into its Viewable through map. Returns
     * null, not an empty array, when nothing is loaded, and an entry is null where a loaded name
     * has no mapping.
     */
    public Viewable[] getLoadedParts() {
        Viewable[] loadedParts = null;
        Vector nodes = jtViewer.getAllLoadedParts();
        int size;
        if (nodes != null && (size = nodes.size()) != 0) {
            loadedParts = new Viewable[size];
            for (int i = 0; i < size; i++) {
                loadedParts[i] = map.get(nodes.elementAt(i));
            }
        }
        return loadedParts;
    }

    /**
     * Depth-first walk: a child with children contributes its own visible descendants first and is
     * then added itself if visible. Childless nodes that are not loaded are skipped, and a null
     * iterator gives an empty Vector.
     */
    public Vector getAllViewableChildren(Viewable viewable) {
        Vector children = new Vector();
        Iterator iter =
                ((AbstractViewableNode) viewable).allChildrenIterator(true);
        if (iter == null) {
            return children;
        }
        while (iter.hasNext()) {
            AbstractViewableNode node = (AbstractViewableNode) iter.next();
            boolean hasChildren = node.hasChildren();
            if (!isLoaded(node) && !hasChildren) {
                continue;
            }
            if (hasChildren) {
                children.addAll(getAllViewableChildren(node));
            }
            if (node.isVisible()) {
                children.add(node);
            }
        }
        return children;
    }

    /**
     * Same walk as getAllViewableChildren, but collects every descendant that has a part name in
     * map, visible or not.
     */
    public Vector getAllLoadedChildren(Viewable viewable) {
        Vector children = new Vector();
        Iterator iter =
                ((AbstractViewableNode) viewable).allChildrenIterator(true);

        while (iter.hasNext()) {
            AbstractViewableNode node = (AbstractViewableNode) iter.next();
            if (node.hasChildren()) {
                children.addAll(getAllLoadedChildren(node));
            }
            if (isLoaded(node)) {
                children.add(node);
            }
        }
        return children;
    }

    /**
     * Method setMatrix
     *
     * @see JTViewer
     * @see Viewable
     */
    public void setMatrix(Viewable viewable, double matrix[]) {
        // A null matrix becomes the 16-value identity, so the part is placed with no transform.
        if (matrix == null) {
            matrix =
                    (new double[] {
                            1.0D, 0.0D,
                            0.0D, 0.0D,
                            0.0D, 1.0D,
                            0.0D, 0.0D,
                            0.0D, 0.0D,
                            1.0D, 0.0D,
                            0.0D, 0.0D,
                            0.0D, 1.0D});
        }
        // Viewables that are not loaded have no part name and are skipped without notice.
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.setMatrix(partName, matrix);
        }
    }

    /**
     * Method setStandardMatrix
     *
     * @see JTViewer
     * @see Viewable
     */
    public void setStandardMatrix(Viewable viewable, double matrix[]) {
        if (matrix == null) {
            matrix =
                    (new double[] {
                            1.0D, 0.0D,
                            0.0D, 0.0D,
                            0.0D, 1.0D,
                            0.0D, 0.0D,
                            0.0D, 0.0D,
                            1.0D, 0.0D,
                            0.0D, 0.0D,
                            0.0D, 1.0D});
        }
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.setStandardMatrix(partName, matrix);
        }
    }

    /**
     * Method setMatrices
     *
     * @see JTViewer
     * @see Viewable
     */
    public void setMatrices(Viewable viewable[], double matrices[][]) {
        // One part is set directly; for several, autoDraw is off during the loop and restored
        // afterwards, so the viewer does not redraw after each setMatrix. Arrays are paired by
        // index, so matrices needs at least as many entries as viewable.
        if (viewable.length == 1) {
            setMatrix(viewable[0], matrices[0]);
        } else {
            boolean autoDraw = jtViewer.getAutoDraw();
            jtViewer.setAutoDraw(false);
            for (int i = 0; i < viewable.length; i++) {
                setMatrix(viewable[i], matrices[i]);
            }

            jtViewer.setAutoDraw(autoDraw);
        }
    }

    /**
     * @returns the jstate of autoDraw flag field
     * @see JTViewer
     */
    public boolean getAutoDraw() {
        return jtViewer.getAutoDraw();
    }

    /**
     * sets the autoDraw flag of the viewer
     * which tells JTViewer to draw automactically when setMatrix
     * is called
     *
     * @see JTViewer
     */
    public void setAutoDraw(boolean autoDraw) {
        jtViewer.setAutoDraw(autoDraw);
    }

    public void fixXformMatrixIfNeeded(double transform[]) {
        jtViewer.fixXformMatrixIfNeeded(transform);
    }

    public boolean isXformFixNeeded() {
        return jtViewer.isXformFixNeeded();
    }

    /**
     * Method convertFromStandardMatrix
     *
     * @see JTViewer
     * @see Viewable
     */
    public void convertFromStandardMatrix(Viewable viewable, double matrix[]) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.convertFromStandardMatrix(partName, matrix);
        }
    }

    public void convertToStandardMatrix(Viewable viewable, double matrix[]) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.convertToStandardMatrix(partName, matrix);
        }
    }

    /**
     * Returns 1.0 for a viewable that is not loaded.
     */
    public double getPartUnits(Viewable viewable) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            return jtViewer.getPartUnits(partName);
        }

        return 1.0D;
    }

    /**
     * Method getMatrix
     *
     * @see JTViewer
     * @see Viewable
     */
    public float[] getMatrix(Viewable viewable) {
        // null for a viewable that is not loaded; getStandardMatrix and getRelativeMatrix follow
        // the same rule.
        String partName = (String) map.get(viewable);
        if (partName != null) {
            return jtViewer.getMatrix(partName);
        } else {
            return null;
        }
    }

    public float[] getStandardMatrix(Viewable viewable) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            return jtViewer.getStandardMatrix(partName);
        } else {
            return null;
        }
    }

    public float[] getRelativeMatrix(Viewable viewable) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            return jtViewer.getRelativeMatrix(partName);
        } else {
            return null;
        }
    }

    /**
     * Method getCameraPosition
     *
     * @see JTViewer
     * @see CameraPosition
     */
    public CameraPosition getCameraPosition() {
        return jtViewer.getCameraPosition();
    }

    /**
     * Method setCameraPosition
     *
     * @see JTViewer
     * @see CameraPosition
     */
    public void setCameraPosition(CameraPosition cameraPosition) {
        jtViewer.setCameraPosition(cameraPosition);
    }

    /**
     * Method getPartCentroidPoint
     *
     * @see JTViewer
     * @see Viewable
     */
    public float[] getPartCentroidPoint(Viewable viewable) {
        float centroid[] = null;
        String partName = (String) map.get(viewable);
        if (partName != null) {
            centroid = jtViewer.getPartCentroidPoint(partName);
        }
        return centroid;
    }

    /**
     * Method getPartMinMaxPoint
     *
     * @see JTViewer
     * @see Viewable
     */
    public Vector getPartMinMaxPoint(Viewable viewable) {
        // Unlike the other lookups, a viewable that is not loaded passes a null name straight to
        // the viewer.
        String partName = (String) map.get(viewable);
        return jtViewer.getPartMinMaxPoint(partName);
    }

    /**
     * Helper method so that the PVViewer can get the information
     * and store it for later
     *
     * @see AbstractViewableNode
     * @see ViewableInformation
     */
    public ViewableInformation getViewableInformation(Viewable viewable) {
        // Returns null when map holds no information record for the viewable.
        ViewableInformation info = null;
        if (map.containsInfo(viewable)) {
            info = map.getInfo(viewable);
        }
        return info;
    }

    /**
     * Helper method so that the
     * PVViewer can set the material information
     * of a part in the viewer. This is used so that
     * the applications can call this method when they
     * need to and set the material back to what it was before loged the
     * cut operation. otherwise, users will lose the pervious setting.
     *
     * @see AbstractViewableNode
     * @see ViewableInformation
     */
    public void setMaterialInformation(Viewable viewable,
                                       float ambient[],
                                       float diffuse[],
                                       float emission[],
                                       float specular[],
                                       int i,
                                       float transparency) {
        // The stored record is created or updated first; the viewer is changed only when the
        // viewable is loaded. The int argument sits in the shininess position of both
        // ViewableInformation and MaterialInformation.
        ViewableInformation info = getViewableInformation(viewable);
        if (info == null) {
            info =
                    new ViewableInformation(ambient,
                            diffuse,
                            emission,
                            specular,
                            i,
                            transparency);
            map.putInfo(viewable, info);
        } else {
            info.setMatrialInfomation(ambient,
                    diffuse,
                    emission,
                    specular,
                    i,
                    transparency);
        }
        if (map.contains(viewable)) {
            jtViewer.setMaterialInformation((String) map.get(viewable), new MaterialInformation(ambient, diffuse, emission, specular, i, transparency));
        }
    }

    /**
     * Method setAssemblyUnits
     *
     * @see JTViewer
     */
    public void setAssemblyUnits(double assemblyUnits) {
        jtViewer.setAssemblyUnits(assemblyUnits);
    }

    /**
     * prefUnits is kept so loadFile can fall back to it.
     */
    public void setPreferenceUnits(double units) {
        prefUnits = units;
        jtViewer.setPreferenceUnits(units);
    }

    /**
     * Method getAssemblyUnits
     *
     * @see AbstractViewableNode
     */
    public double getAssemblyUnits() {
        return jtViewer.getAssemblyUnits();
    }

    public void setNodeNameAndRevRule(String nodeName, String revRule) {
        jtViewer.setNodeNameAndRevRule(nodeName, revRule);
    }

    public void invokeClearanceCalcSettings() {
        jtViewer.invokeClearanceCalcSettings();
    }

    public void invokeClearanceReqtsComps() {
        jtViewer.invokeClearanceReqtsComps();
    }

    public void invokeClearanceResultsComps() {
        jtViewer.invokeClearanceResultsComps();
    }

    /**
     * Mirrors the viewer's part names into every non-null selection model. Each model is wrapped
     * in startGroup and endGroup and updatingSelection is held true, so the resulting
     * selectionChanged calls do not echo back. The edit runs through invokeAndWait, which throws
     * an Error when called on the event dispatch thread, so callers must be on another thread.
     */
    protected void synchronizeSelection(final String parts[]) {

        final boolean debug = Debug.isOn("BOMLineViewer");
        if (this.selectionModels == null) {
            return;
        }

        // multiple selection models
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] == null) {
                continue;
            }

            final int selectionIndex = i;
            try {

                updatingSelection = true;

                // block changes to the viewer
                selectionModels[i].startGroup();

                // make changes on the swing thread
                SwingUtilities.invokeAndWait(
                        new Runnable() {

                            public void run() {
                                if (parts == null) {
                                    selectionModels[selectionIndex].clearSelection();
                                } else {
                                    // a single selected part replaces the current selection
                                    if (parts.length == 1) {
                                        // The set serves as a to-drop list. Example: with A and B
                                        // selected and parts [B, C], B is struck from the set and
                                        // kept, C is added with add, and A stays in the set and is
                                        // removed below. A single part clears the model first
                                        // instead.
                                        selectionModels[selectionIndex].clearSelection();
                                    }

                                    // objects left in this set are no longer selected
                                    Set selectedObjects = selectionModels[selectionIndex].getSelectedObjects();

                                    // add objects that aren't selected
                                    for (int i = 0; i < parts.length; i++) {
                                        // Names with no mapped viewable are skipped.
                                        Viewable viewable = map.get(parts[i]);
                                        if (viewable == null) {
                                            if (debug) {
                                                Debug.println("BOMLineViewer: select non-viewable: " + parts[i]);
                                            }
                                            continue;
                                        }

                                        if (selectedObjects.contains(viewable)) {
                                            selectedObjects.remove(viewable);
                                            continue;
                                        }

                                        if (debug) {
                                            Debug.println("BOMLineViewer: new viewer selection: " + parts[i] + " " + viewable);
                                        }

                                        selectionModels[selectionIndex].add(viewable);
                                    }

                                    // remove objects that are no longer selected
                                    Iterator selectionIter = selectedObjects.iterator();
                                    while (selectionIter.hasNext()) {
                                        Viewable viewable = (Viewable) selectionIter.next();
                                        // Only viewables that have a part name in map are removed,
                                        // so selected objects the viewer does not know stay
                                        // selected.
                                        String partName = (String) map.get(viewable);
                                        if (partName != null) {
                                            if (debug) {
                                                Debug.println("BOMLineViewer: remove viewer selection: " + partName + " " + viewable);
                                            }

                                            selectionModels[selectionIndex].remove(viewable);
                                        }
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
            } finally {
                // endGroup runs even if invokeAndWait failed; if ending model i throws, model 0 is
                // ended instead, and updatingSelection is cleared on both paths.
                try {
                    selectionModels[i].endGroup();
                    updatingSelection = false;
                } catch (Exception e) {
                    selectionModels[0].endGroup();
                    updatingSelection = false;
                }
            }
        }
    }

    /**
     * For an AbstractBOMLineViewerApplication, both parts of the clearance pair are hidden on the
     * event thread; a name not in map is looked up by its absocc UID in the tree table, loaded and
     * hidden. Exceptions are dropped.
     */
    private void loadClearanceResultPair(final ClearanceResultLoadEvent event) {
        try {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    String partName1 = event.getPartName1();
                    String partName2 = event.getPartName2();

                    if (application instanceof AbstractBOMLineViewerApplication) {
                        Viewable v1 = map.get(partName1);
                        Viewable v2 = map.get(partName2);

                        if (v1 != null) {
                            setVisible(v1, false);
                        } else {
                            findAndLoadViewableNodesByAbsOccUID(partName1);
                        }
                        if (v2 != null) {
                            setVisible(v2, false);
                        } else {
                            findAndLoadViewableNodesByAbsOccUID(partName2);
                        }
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Every appearance the tree table finds for the name is loaded and then hidden, so it becomes
     * known to map without being displayed.
     */
    private void findAndLoadViewableNodesByAbsOccUID(String partName) {
        if (application instanceof AbstractBOMLineViewerApplication) {
            BOMTreeTable treeTable = ((AbstractBOMLineViewerApplication) application).getViewableTreeTable();

            if (treeTable != null) {
                Vector v = new Vector();

                treeTable.findAppearanceInTreeTable(partName, v, true);

                for (int i = 0; i < v.size(); i++) {
                    AbstractViewableNode viewable = (AbstractViewableNode) v.elementAt(i);
                    loadPart(viewable);
                    setVisible(viewable, false);
                }
            }
        }
    }

    /**
     * Skipped for GBC viewers. A named part passes the event's visibility to its Viewable; an
     * event without a part applies to every mapped viewable unless setViewerActive(false) marked
     * this panel inactive. invokeAndWait holds the calling thread until the tree side is updated.
     */
    private void synchronizeVisibility(final VisibilityChangeEvent event) {


        if (isGBCViewerType) {
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    String part = event.getPart();
                    if (part != null) {
                        Viewable node = map.get(part);
                        node.setVisible(event.getVisible());
                        return;
                    }
                    if (!isActive) {
                        if (Debug.isOn("BOMLineViewer")) {
                            System.out.println("InActive Panel");
                        }
                        return;
                    }
                    Iterator iterator = map.v2nMap.keySet().iterator();
                    boolean visible = event.getVisible();
                    // The loop body is empty; its update step sets the visibility of each viewable
                    // key of v2nMap.
                    for (; iterator.hasNext(); ((Viewable) iterator.next()).setVisible(visible)) {
                    }
                }
            });
        } catch (Exception exception) {
        }
    }

    protected void selectPart(Object part, boolean selected) {
        if (Debug.isOn("BOMLineViewer")) {
            Debug.println("BOMLineViewer: selectPart: " + part + " " + selected);
        }
        jtViewer.setSelectedPart((String) part, selected);
    }

    public void setColor(Viewable viewable, Color color) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.setColor(partName, color);
        }
    }

    public void setPartTransparency(Viewable viewable, float transparency) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.setPartTransparency(partName, transparency);
        }
    }

    public float getPartTransparency(Viewable viewable) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            return jtViewer.getPartTransparency(partName);
        }
        return -1f;
    }

    public void highlightPart(Viewable viewable, boolean highlight) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.highlightPart(partName, highlight);
        }
    }

    /**
     * Group changes from the models are batched in the viewer and its selection notifications are
     * muted, so changes made from the tree are not reported back as viewer selections.
     */
    public void groupSelectionStart() {
        if (jtViewer == null) {
            return;
        }
        jtViewer.startGroup();
        // disable selection notification
        if (Debug.isOn("BOMLineViewer")) {
            Debug.println("BOMLineViewer: disabling selection notification");
        }
        jtViewer.setSelectionNotificationEnabled(false);
    }

    public void groupSelectionEnd() {
        if (jtViewer == null) {
            return;
        }
        jtViewer.endGroup();
        // re-enable selection notification
        if (Debug.isOn("BOMLineViewer")) {
            Debug.println("BOMLineViewer: re-enabling selection notification");
        }
        jtViewer.setSelectionNotificationEnabled(true);
    }

    /**
     * Applies a selection-model change to the viewer part, then to every packed appearance of a
     * BOMLineNode, so they are selected together. Ignored while synchronizeSelection is writing
     * the models.
     */
    public void selectionChanged(ViewSelectionEvent event) {
        if (updatingSelection) {
            return;
        }

        Viewable viewable = event.getViewable();
        if (map == null) {
            if (Debug.isOn("BOMLineViewer")) {
                Debug.println(
                        "Problem with map: the object is null");
            }
            return;
        }
        String partName = (String) map.get(viewable);
        if (partName != null) {
            selectPart(partName, event.isAdded());

            if (Debug.isOn("BOMLineViewer")) {
                Debug.println(
                        "BOMLineViewer: selectionChanged: " +
                                event.getViewable() + " " +
                                (event.isAdded() ? "added" : "removed"));
            }
        }

        // handle packed appearances
        if (viewable instanceof BOMLineNode) {
            Iterator itr = ((BOMLineNode) viewable).packedAppearances();
            while (itr.hasNext()) {
                Viewable viewable2 = (Viewable) itr.next();
                partName = (String) map.get(viewable2);
                if (partName != null) {
                    selectPart(partName, event.isAdded());

                    if (Debug.isOn("BOMLineViewer")) {
                        Debug.println(
                                "BOMLineViewer: selectionChanged: " +
                                        viewable2 + " " +
                                        (event.isAdded() ? "added" : "removed"));
                    }
                }
            }
        }
    }

    /**
     * Shows the loading display and makes this the viewer's view panel.
     */
    public void setComponent(Object obj) {
        startBOMLineDownload();
    }

    /**
     * Null models are skipped, so callers can pass any index within selectionModels.
     */
    public void startGroup(int selectionIndex) {
        if (Debug.isOn("BOMLineViewer")) {
            Debug.println("BOMLineViewer.startGroup");
        }
        if (selectionModels[selectionIndex] != null) {
            selectionModels[selectionIndex].startGroup();
        }
    }

    public void endGroup(int selectionIndex) {
        if (Debug.isOn("BOMLineViewer")) {
            Debug.println("BOMLineViewer.endGroup");
        }
        if (selectionModels[selectionIndex] != null) {
            selectionModels[selectionIndex].endGroup();
        }
    }

    /**
     * Sub-solid lines only change visibility inside their tree. Loading a node also applies the
     * override rules: an overriding parent unloads its loaded descendants, and a child marked as
     * override type unloads its overriding parent, so the two are not displayed together.
     */
    public void load(Viewable viewable, boolean selected) {
        if (viewable instanceof SubSolidLineNode) {
            ((SubSolidLineNode) viewable).setVisible(selected);
            return;
        }

        if (selected) {
            loadPart(viewable);
            overrideChildrenIfNeeded(viewable);
            unloadOverrideParentIfNeeded(viewable);
        } else {
            unloadPart(viewable);
        }
    }

    /**
     * Only loaded viewables are moved; the transform is corrected by the viewer when needed and
     * applied as a standard matrix.
     */
    public void transform(Viewable viewable) {
        if (isLoaded(viewable)) {
            double matrix[] = viewable.getTransform();
            jtViewer.fixXformMatrixIfNeeded(matrix);
            setStandardMatrix(viewable, matrix);
        }
    }

    /**
     * Brings a viewable into the viewer under a part name. An unmapped viewable is loaded from its
     * JT URL (type 0) or drawn from its route string (type 1); a mapped one is only made visible.
     * On success the viewable is flagged visible and loaded (not for GBC viewers) and its
     * selection is pushed to the viewer.
     */
    public void loadPart(Viewable viewable) {

        String partName = null;
        int viewableType = 0;

        if (!this.map.contains(viewable)) {
            viewableType = viewable.getViewableType();
            String pathName = null;

            // Other viewable types get no path, so nothing is loaded and no flags change.
            if (viewableType == 0) {
                if (Debug.isOn("BOMLineViewer")) {
                    Debug.println("BOMLineViewer: No DAK Server set in .iman_env!");
                }
                pathName = viewable.getJTUrl();
            } else if (viewableType == 1) {
                pathName = viewable.getRoute();
            }

            if (pathName != null) {
                double fileTransform[] = null;
                if (viewableType == 0) {
                    fileTransform = viewable.getTransform();
                }

                // The name is the viewable's AO UID string, or a generated JTn name when it has
                // none.
                partName = getAOPathNode(viewable);
                if (Debug.isOn("BOMLineViewer")) {
                    Debug.println("BOMLineViewer: Load: " + partName + " " + pathName);
                }
                // The mapping is entered before the viewer call; the two file errors below remove
                // it again, while other exceptions only print and return.
                map.put(partName, viewable);

                AbstractViewableNode node = null;
                boolean defaultUnits = true;
                if (viewable instanceof AbstractViewableNode) {
                    node = (AbstractViewableNode) viewable;
                } else if (viewable instanceof GBCViewableComponent) {
                    node = ((GBCViewableComponent) viewable).getViewableNode();
                }

                if (node != null) {
                    defaultUnits = false;
                    // Only the first part load decides units: a root node uses its part's own
                    // units; a node whose ancestors have units uses those and seeds the assembly
                    // units from them when the viewer still reports 0.0; otherwise preference
                    // units are used. Viewables without a node keep defaultUnits true.
                    if (firstLoad) {
                        if (node.getNodeParent() == null) {
                            jtViewer.usePrefUnitsValue(false);
                        } else {
                            if (node.doAncestorsHaveUnits()) {
                                jtViewer.usePrefUnitsValue(false);
                                // create the default assy unit.
                                // if the top assy has units, it would create in that.
                                // Otherwise, create the one from any child part.
                                double units = jtViewer.getAssemblyUnits();
                                if (units == 0.0) {
                                    setAssemblyUnits(node.getAncestorsUnits());
                                }
                            } else {
                                jtViewer.usePrefUnitsValue(true);
                            }
                        }
                        firstLoad = false;
                    }
                }

                try {
                    // Loading changes what lies under the pointer, so the hover timer and tip are
                    // cleared first.
                    if (isTimerRunning) {
                        stopMouseHoverTimer();
                    }
                    loadType = LOAD_TYPE_PART;

                    if (viewableType == 0) {
                        jtViewer.loadPart(partName, pathName, fileTransform, dakDefaultServer, vviCookies, defaultUnits);
                    } else if (viewableType == 1) {
                        displayRoute(partName, pathName);
                    }

                    // The viewable's name is stored as metadata under bl_indented_title, the key
                    // named by CLEARANCE_REPORT_META_DATA_KEY.
                    jtViewer.addMetaData(
                            partName, CLEARANCE_REPORT_META_DATA_KEY, viewable.getName());

                } catch (InvalidFileFormatException e) {
                    map.remove(partName);
                    MessageBox.post(
                            reg.getString("PortalViewer.invalidFileFormatErrorMsg"),
                            reg.getString("error.TITLE"),
                            MessageBox.ERROR);
                    return;
                } catch (FileNotFoundException e) {
                    map.remove(partName);
                    MessageBox.post(
                            reg.getString("PortalViewer.fileNotFoundErrorMsg"),
                            reg.getString("error.TITLE"),
                            MessageBox.ERROR);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            partName = (String) map.get(viewable);
            if (!jtViewer.isVisible(partName)) {
                jtViewer.setPartVisible(partName, true);
            }
        }

        if (partName != null) {
            if (!isGBCViewerType) {
                viewable.setVisible(true);
                viewable.setLoaded(true);
            }

            // if this viewable is selected, select its part
            if (selectionModels != null) {
                // A viewable already selected in any model gets its new part selected in the
                // viewer too, keeping viewer and tree in step.
                for (int i = 0; i < selectionModels.length; i++) {
                    if (selectionModels[i] != null) {
                        if (selectionModels[i].isSelected(viewable)) {
                            selectPart(partName, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads a part whose geometry comes from a usage server, identified by getDakObid. The
     * downloaded path is cached statically per id; a cached null from an earlier failure makes the
     * method return without retrying. Unit handling mirrors loadPart, but the viewer gets no
     * server or cookies, and a successful load flags the viewable visible and loaded also for GBC
     * viewers.
     */
    public void loadPartFromUsgDakServer(Viewable viewable) {
        String partName;

        PartViewer partViewer = new PartViewer(getViewerPanel());

        partName = null;
        int viewableType = 0;
        String pathName = null;
        double fileTransform[] = null;

        String dakObid = viewable.getDakObid();

        if (dakObid != null && !dakObid.equals("") && !map.contains(viewable)) {

            Object unusedObj = null;

            fileTransform = viewable.getTransform();

            // Download errors are posted but the result is still cached, so a null path is stored
            // for that id.
            if (!cachedUsgServerParts.containsKey(dakObid)) {
                try {
                    pathName =
                            partViewer.downloadDAKIDFromUsgServer(
                                    session, dakObid);
                } catch (Exception exp) {
                    MessageBox.post(
                            exp.getMessage(),
                            reg.getString("UsageServer.TITLE"),
                            MessageBox.ERROR);
                }

                cachedUsgServerParts.put(dakObid, pathName);
            } else {
                if (cachedUsgServerParts.get(dakObid) != null)
                    pathName = cachedUsgServerParts.get(dakObid).toString();
            }

            if (Debug.isOn("BOMLineViewer : for Usage server based Parts")) {
                Debug.println(
                        "BOMLineViewer: Load from usage server "
                                + partName
                                + " "
                                + dakObid);
            }

            if (pathName == null)
                return;

            boolean defaultUnits = true;
            if (viewable instanceof AbstractViewableNode) {
                defaultUnits = false;
                AbstractViewableNode node = (AbstractViewableNode) viewable;
                if (firstLoad) {
                    if (node.getNodeParent() == null) {
                        jtViewer.usePrefUnitsValue(false);
                    } else {
                        if (node.doAncestorsHaveUnits()) {
                            jtViewer.usePrefUnitsValue(false);
                            // create the default assy unit.
                            // if the top assy has units, it would create in that.
                            // Otherwise, create the one from any child part.
                            double units = jtViewer.getAssemblyUnits();
                            if (units == 0.0) {
                                setAssemblyUnits(node.getAncestorsUnits());
                            }
                        } else {
                            jtViewer.usePrefUnitsValue(true);
                        }
                    }
                    firstLoad = false;
                }
            }

            try {
                if (isTimerRunning) {
                    stopMouseHoverTimer();
                }
                loadType = LOAD_TYPE_PART;
                partName = getAOPathNode(viewable);

                map.put(partName, viewable);
                jtViewer.loadPart(
                        partName,
                        pathName,
                        fileTransform,
                        null,
                        null,
                        defaultUnits);
            } catch (InvalidFileFormatException e) {
                map.remove(partName);
                MessageBox.post(
                        reg.getString("PortalViewer.invalidFileFormatErrorMsg"),
                        reg.getString("error.TITLE"),
                        MessageBox.ERROR);
                return;
            } catch (FileNotFoundException e) {
                map.remove(partName);
                MessageBox.post(
                        reg.getString("PortalViewer.fileNotFoundErrorMsg"),
                        reg.getString("error.TITLE"),
                        MessageBox.ERROR);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        } else {
            // A mapped viewable is only made visible; an unmapped one without a usage-server id
            // returns here.
            partName = (String) map.get(viewable);
            if (partName == null) {
                return;
            }
            if (!jtViewer.isVisible(partName)) {
                jtViewer.setPartVisible(partName, true);
            }
        }

        if (partName != null) {
            viewable.setVisible(true);
            viewable.setLoaded(true);

            // if this viewable is selected, select its part
            if (selectionModels != null) {
                for (int i = 0; i < selectionModels.length; i++) {
                    if (selectionModels[i] != null) {
                        if (selectionModels[i].isSelected(viewable)) {
                            selectPart(partName, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a route as a black polyline of weight 5 registered under partName. Example: the route
     * 0,0;10,5 gives six floats, so vertexCnt is 2.
     */
    private void displayRoute(String partName, String pathName) {

        float points[] = getSequencePoint(pathName);
        if (points != null && points.length > 0) {
            int vertexCnt = points.length / 3;
            float weight = 5.0f;
            Color color = Color.black;
            jtViewer.drawPolylineAsJTPart(
                    vertexCnt, points, color, 0.0f, weight, partName);
        }
    }

    /**
     * Parses x,y pairs separated by semicolons into a flat x,y,z array with z set to 0. Example:
     * 123,455;456,678 yields [123, 455, 0, 456, 678, 0]; an empty string yields an empty array.
     */
    private float[] getSequencePoint(String pathName) {
        float points[] = null;
        Vector pointsCorList = new Vector();
        // string=123,455;456,678;789,0123
        StringTokenizer str2token = new StringTokenizer(pathName, ";");
        while (str2token.hasMoreTokens()) {
            String pair = str2token.nextToken();
            String pointStr = pair.substring(0, pair.indexOf(','));
            String pointStr2 = pair.substring(pair.indexOf(',') + 1);
            Float pointCor = new Float(pointStr);
            Float pointCor2 = new Float(pointStr2);
            pointsCorList.addElement(pointCor);
            pointsCorList.addElement(pointCor2);
        }
        // Each two parsed values become three floats: 4 values give 4 / 2 * 3 = 6 slots.
        points = new float[pointsCorList.size() / 2 * 3];
        int i = 0;
        for (int j = 0; j < pointsCorList.size(); j = j + 2) {
            points[i] = ((Float) pointsCorList.elementAt(j)).floatValue();
            points[i + 1] = ((Float) pointsCorList.elementAt(j + 1)).floatValue();
            points[i + 2] = 0.0f;
            i = i + 3;
        }
        return points;
    }

    /**
     * Both arguments are 16-value, row-major 4x4 matrices. The result is left × right, with left as
     * the left operand, returned row-major. With right as the identity, the result equals left.
     * Arrays shorter than 16 throw ArrayIndexOutOfBoundsException.
     */
    protected float[] multMatrix(float right[], float left[]) {
        float ffa[][] = new float[4][4];

        ffa[0][0] = left[0];
        ffa[0][1] = left[1];
        ffa[0][2] = left[2];
        ffa[0][3] = left[3];
        ffa[1][0] = left[4];
        ffa[1][1] = left[5];
        ffa[1][2] = left[6];
        ffa[1][3] = left[7];
        ffa[2][0] = left[8];
        ffa[2][1] = left[9];
        ffa[2][2] = left[10];
        ffa[2][3] = left[11];
        ffa[3][0] = left[12];
        ffa[3][1] = left[13];
        ffa[3][2] = left[14];
        ffa[3][3] = left[15];

        float ffb[][] = new float[4][4];
        ffb[0][0] = right[0];
        ffb[0][1] = right[1];
        ffb[0][2] = right[2];
        ffb[0][3] = right[3];
        ffb[1][0] = right[4];
        ffb[1][1] = right[5];
        ffb[1][2] = right[6];
        ffb[1][3] = right[7];
        ffb[2][0] = right[8];
        ffb[2][1] = right[9];
        ffb[2][2] = right[10];
        ffb[2][3] = right[11];
        ffb[3][0] = right[12];
        ffb[3][1] = right[13];
        ffb[3][2] = right[14];
        ffb[3][3] = right[15];

        // ffc[i][j] is row i of left times column j of right, computed by getMultRes.
        float ffc[][] = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                ffc[i][j] = getMultRes(ffa, ffb, i, j);
            }
        }


        return
                new float[] {
                        ffc[0][0], ffc[0][1], ffc[0][2], ffc[0][3],
                        ffc[1][0], ffc[1][1], ffc[1][2], ffc[1][3],
                        ffc[2][0], ffc[2][1], ffc[2][2], ffc[2][3],
                        ffc[3][0], ffc[3][1], ffc[3][2], ffc[3][3]};

    }

    /**
     * Dot product of row row of ffa with column col of ffb.
     */
    private float getMultRes(float[][] ffa, float[][] ffb, int row, int col) {
        float outfloat = 0f;
        int i;
        for (i = 0; i < 4; i++) {
            outfloat = outfloat + ffa[row][i] * ffb[i][col];
        }
        return outfloat;
    }

    private void startBOMLineDownload() {
        getViewer().setLoadingDisplay();
        getViewer().setViewPanel(this);
        this.repaint();
    }

    /**
     * Removes the viewer part (as a route or a part, by viewable type) and its map entry, then
     * clears the loaded flag (not for GBC viewers), any stored ViewableInformation and a
     * BOMLineNode's cached-JT state. These flags are cleared even for a viewable that was not
     * loaded.
     */
    public void unloadPart(Viewable viewable) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            if (isTimerRunning) {
                stopMouseHoverTimer();
            }
            if (viewable.getViewableType() == 0) {
                jtViewer.unloadPart(partName);
            } else if (viewable.getViewableType() == 1) {
                jtViewer.unloadRoute(partName);
            } else {
                jtViewer.unloadPart(partName);
            }
            map.remove(viewable);
        }
        if (!isGBCViewerType) {
            viewable.setLoaded(false);
        }
        if (map.containsInfo(viewable)) {
            map.removeInfo(viewable);
        }
        if (viewable instanceof BOMLineNode) {
            ((BOMLineNode) viewable).setJTDataCachedState(false);
        }
    }

    /**
     * Lighter unload: removes the viewer part and mapping and refreshes, clears a BOMLineNode's
     * loaded-only flag and stored information, but leaves the loaded flag and the hover timer
     * alone.
     */
    public void unloadPartOnly(Viewable viewable) {
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.unloadPart(partName);
            map.remove(viewable);
            jtViewer.refresh();
        }

        if (viewable instanceof BOMLineNode) {
            ((BOMLineNode) viewable).setLoadedOnly(false);
        }

        if (map.containsInfo(viewable)) {
            map.removeInfo(viewable);
        }

    }

    /**
     * Builds the file path from the dialog: export directory, separator, dataset name and the
     * extension for the chosen index. Example: index 3 with name shot gives shot.jpg in that
     * directory and capture command 4. The CGM index goes through hidden-line removal, other
     * indexes through captureImage; both are queued operations, and the dataset is created later
     * by the export or outline listener.
     */
    protected void processImageCapture(ActionEvent evt) {
        if (session == null) {
            return;
        }
        try {
            String tmpdir =
                    reg.getString("IMANExportDir", System.getProperty("java.io.tmpdir"));

            int type = newMarkupDlg.getDatasetFileTypeIndex();

            String fileType = getFileTypeNameFromIndex(type);

            imageCapCmdIndex = getFileTypeCmdFromIndex(type);
            imageDataSetName = newMarkupDlg.getDatasetName();

            imageFileName =
                    tmpdir
                            + File.separator
                            + imageDataSetName
                            + fileType;

            if (TEST_SCENCE) {
                scenceFileName =
                        tmpdir
                                + File.separator
                                + imageDataSetName
                                + "scn" + ".xml";
            }

            imageDataSetDesc = newMarkupDlg.getDatasetDescription();

            // Dialog buttons stay disabled until createCaptureImageDataSet finishes or fails.
            enableNewMarkupDialog(false);
            doDataSet = true;
            if (type == NewMarkupDialog.CGM_TYPE_INDEX) {
                fireHideLineRemovalOperation();
            } else {
                fireImageCapureOperation();
            }
        } catch (Exception ex) {
            MessageBox.post(ex);
            ex.printStackTrace();
            enableNewMarkupDialog(true);
        }
        // With closeNewMarkupDlg set, the dialog is disposed here even after an error.
        if (closeNewMarkupDlg == true) {
            newMarkupDlg.disposeDialog();
            newMarkupDlg = null;
        }
    }

    private void enableNewMarkupDialog(boolean enable) {
        if (newMarkupDlg != null) {
            newMarkupDlg.enableDialogButtons(enable);
        }
    }

    public void setImageCaptureType(int type) {
        imageCaptureType = type;
    }

    /**
     * Uploads the captured file through a write ticket and creates an Image dataset from it;
     * synchronized on this viewer, so two calls run one after the other. The extension is taken
     * after the last dot: shot.png gives png, and a one-character extension becomes dat. Any
     * IMANException, including wrapped upload failures, is posted and the dialog re-enabled.
     */
    private synchronized void createCaptureImageDataSet() {
        try {

            IMANPVViewerService viewerService =
                    session.getPVViewerService();

            IMANComponentDataset primaryDataset = null;
            IMANComponentDataset secondaryDataset = null;
            IMANComponentImanFile tool = null;
            IMANComponentImanFile[] referencedTools = null;
            String[] tokens = new String[1];
            WriteTicketInfo[] wtis = new WriteTicketInfo[1];

            int userFileType = 0;
            int binaryType = SS_BINARY;

            int index = imageFileName.lastIndexOf(File.separator);
            String userFileName =
                    imageFileName.substring(index + 1);

            String[] filePaths = new String[] { imageFileName };
            index = userFileName.lastIndexOf('.');
            String tmpExt =
                    userFileName.substring(index + 1);

            String userExt = ((tmpExt == null) || (tmpExt.length() == 1)) ? "dat" : tmpExt;

            wtis[0] =
                    new WriteTicketInfo(binaryType,
                            userFileName,
                            imageDataSetName,
                            "Image",
                            userExt);

            String[] tickets = null;
            try {

                // The ticket request and the upload must both succeed before pvCreateDataset,
                // which receives the tickets; any failure is rethrown as IMANException.
                tickets = IMANComponentImanFileType.getWriteFileTickets(session,
                        "Image",
                        1,
                        wtis);

                FmsFileCacheProxy.uploadFilesToPlm(FmsFileCacheProxy.RegisterTickets(tickets), null, null, filePaths);

            } catch (Exception e) {
                throw new IMANException(e);
            }

            tokens[0] = userFileName;

            IMANComponentDataset dset =
                    viewerService.pvCreateDataset("Image",
                            primaryDataset,
                            secondaryDataset,
                            tool,
                            referencedTools,
                            tokens,
                            imageDataSetName,
                            imageDataSetDesc,
                            tickets);

            if (dset != null) {
                MessageBox.post(reg.getString("BOMLineViewer.DataSetInMsg"),
                        reg.getString("BOMLineViewer.DoneTitle"),
                        MessageBox.INFORMATION);
            }

        } catch (IMANException ex) {
            MessageBox.post(
                    reg.getString("BOMLineViewer.canNotCreateImageFileMsg"),
                    reg.getString("BOMLineViewer.errorTitle"),
                    64);
            enableNewMarkupDialog(true);
            return;
        }

        enableNewMarkupDialog(true);
    }

    /**
     * Queued operation that resets isImageCapDataSetReady before writing hidden-line output to
     * imageFileName, so the next export or outline notification can create the dataset.
     */
    private void fireHideLineRemovalOperation()
            throws IMANException {
        AbstractAIFOperation wc =
                new AbstractAIFOperation(reg.getString("BOMLineViewer.OutlineTitle")) {
                    public void executeOperation()
                            throws IMANException {
                        try {
                            isImageCapDataSetReady = false;
                            jtViewer.performHiddenLineRemoval(imageFileName, 0);
                        } catch (Exception ex) {
                            throw new IMANException(ex);
                        }
                    }
                };

        session.queueOperation(wc);
    }

    /**
     * Resets the dataset flag and forces CAPTURE_IMAGE_DATASET, so the export listener creates a
     * dataset instead of attaching a thumbnail; TEST_SCENCE additionally writes the scene graph.
     */
    private void fireImageCapureOperation() throws IMANException {
        AbstractAIFOperation wc =
                new AbstractAIFOperation(reg.getString("BOMLineViewer.ImageCaptureTitle")) {
                    public void executeOperation()
                            throws IMANException {
                        try {
                            isImageCapDataSetReady = false;
                            imageCaptureType = CAPTURE_IMAGE_DATASET;
                            jtViewer.captureImage(imageFileName, imageCapCmdIndex);
                            if (TEST_SCENCE) {
                                jtViewer.outputSceneGraph(scenceFileName);
                            }
                        } catch (Exception ex) {
                            throw new IMANException(ex);
                        }
                    }
                };

        session.queueOperation(wc);
    }

    /**
     * Returns the user's new-stuff folder, or null after posting the error.
     */
    protected IMANComponent getMarkupPasteToComponent() {
        IMANComponent paster;

        try {
            paster =
                    (IMANComponent) session.getUser().getNewStuffFolder();

        } catch (IMANException ex) {

            ex.printStackTrace();
            paster = null;
            MessageBox.post(ex);
        }

        return paster;
    }

    /**
     * Maps the dialog's file-type index to an extension: 0 to 2 give .bmp, 3 .jpg, 4 to 6 .png, 7
     * to 9 .tif, 10 .cgm, any other index .jpg.
     */
    private String getFileTypeNameFromIndex(int index) {
        String name = null;
        switch (index) {
            case 0:
                name = ".bmp";
                break;
            case 1:
                name = ".bmp";
                break;
            case 2:
                name = ".bmp";
                break;
            case 3:
                name = ".jpg";
                break;
            case 4:
                name = ".png";
                break;
            case 5:
                name = ".png";
                break;
            case 6:
                name = ".png";
                break;
            case 7:
                name = ".tif";
                break;
            case 8:
                name = ".tif";
                break;
            case 9:
                name = ".tif";
                break;
            case 10:
                name = ".cgm";
                break;
            default:
                name = ".jpg";
                break;
        }
        return name;
    }

    /**
     * Parallel table of capture commands: index 0 gives 1, 1 gives 2, 2 gives 3, 3 gives 4, 4
     * gives 7, 5 gives 8, 6 gives 9, 7 gives 12, 8 gives 13, 9 gives 14, and 10 or any other index
     * falls to 4.
     */
    private int getFileTypeCmdFromIndex(int index) {
        int cmd = 0;
        switch (index) {
            case 0:
                cmd = 1;
                break;
            case 1:
                cmd = 2;
                break;
            case 2:
                cmd = 3;
                break;
            case 3:
                cmd = 4;
                break;
            case 4:
                cmd = 7;
                break;
            case 5:
                cmd = 8;
                break;
            case 6:
                cmd = 9;
                break;
            case 7:
                cmd = 12;
                break;
            case 8:
                cmd = 13;
                break;
            case 9:
                cmd = 14;
                break;
            default:
                cmd = 4;
                break;
        }
        return cmd;
    }

    /**
     * Clears the viewer first, then empties map through its iterator, flagging each viewable
     * hidden and unloaded (not for GBC viewers). Resets the explode state and the first-load flags
     * so the next load decides units again.
     */
    public void unloadAllParts() {
        if (jtViewer != null) {
            jtViewer.unloadAllParts();
        }
        Iterator itr = map.iterator();
        while (itr.hasNext()) {
            Viewable viewable = (Viewable) itr.next();
            itr.remove();
            if (!isGBCViewerType) {
                viewable.setVisible(false);
                viewable.setLoaded(false);
            }
        }
        isBOMViewerExploded = false;
        isAssemblyUnitsSet = false;
        firstLoad = true;
        firstLoadFile = true;
    }

    /**
     * Tears the viewer down: popups and tip first, then the snapshot markup, which still needs
     * jtViewer to offer saving modified layers, then the viewer listeners, external shapes and
     * product view panels. jtViewer and map end as null, so the instance no longer displays
     * anything.
     */
    public void closeSignaled() {

        if (Debug.isOn("BOMLineViewer")) {
            Debug.println("BOMLineViewer: closeSignaled: " + this);
        }

        resetBOMLineViewerPopups();
        //JT Snapshot
        if (snapShotDataSet != null) {
            unloadMarkupDataSet();
            snapShotDataSet = null;
        }

        if (jtViewer == null) {
            return;
        }

        if (hoverMotionListener != null) {
            jtViewer.removeMouseMotionListener(hoverMotionListener);
        }

        if (partsSelectedHandler != null) {
            jtViewer.removePartSelectionListener(partsSelectedHandler);
        }
        if (visibilityChangeHandler != null) {
            jtViewer.removeVisibilityChangeListener(visibilityChangeHandler);
        }
        if (clearanceResultLoadHandler != null) {
            jtViewer.removeClearanceResultLoadListener(
                    clearanceResultLoadHandler);
        }
        if (partContextHandler != null) {
            jtViewer.removeMouseRightClickListener(partContextHandler);
        }
        if (partObserverListener != null) {
            jtViewer.removePartObserverListener(partObserverListener);
        }
        if (exportProductViewListener != null) {
            jtViewer.removeExportProductViewListener(
                    exportProductViewListener);
        }
        if (exportImageListener != null) {
            jtViewer.removeExportImageListener(exportImageListener);
        }
        if (imageCaptureListener != null) {
            jtViewer.removeImageCaptureListener(imageCaptureListener);
        }
        if (this.addOutline == true && outlineSavedListener != null) {
            jtViewer.removeOutlineSavedListener(outlineSavedListener);
        }
        isBOMViewerExploded = false;

        removeAllExternalGraphics();

        if (productViewHolder != null) {
            productViewHolder.closePanels();
        }

        jtViewer = null;
        map = null;
    }

    public void refresh() {
        this.jtViewer.refresh();
    }

    public JTViewer getJtViewer() {
        return this.jtViewer;
    }

    /**
     * Generated names are JT followed by the shared counter, e.g. JT1, JT2;
     * isNotAbsOccUIStringPartName recognises them later.
     */
    private String getId() {
        return "JT" + (++currentId);
    }

    /**
     * Handles the markup dialog's OK. When FmsFileCacheProxy reports the cache disabled, only an
     * error is shown. An image capture runs processImageCapture; a 3D markup creates a
     * DirectModel3DMarkup dataset for the single selected BOM line, keeps the previous dataset in
     * prevSSDataSet and opens the markup panel in PSE. The hidden-line preference event opens the
     * viewer's preference dialog.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (FmsFileCacheProxy.isFccEnabled() != true) {
            MessageBox.post(reg.getString("Fms.NotEnabled"), reg.getString("Fms.Error"), 64);
        } else {
            String propertyName = event.getPropertyName();
            if (propertyName.equals("IMAN NEWDATASET OK OPERATION")) {
                int datasetType = ((Integer) event.getNewValue()).intValue();
                closeNewMarkupDlg = true;
                if (datasetType == NewMarkupDialog.IMAGE_CAPTURE_TYPE) {
                    processImageCapture((ActionEvent) null);
                } else if (datasetType == NewMarkupDialog.MARKUP_3D_TYPE) {
                    IMANComponent selectedComponent = getSelectedIMANComponent();
                    if (selectedComponent == null) {
                        return;
                    }
                    String componentName = selectedComponent.toString();
                    prevSSDataSet = snapShotDataSet;
                    snapShotDataSet =
                            createDirectModel3DMarkupDataSet(selectedComponent);
                    if (application instanceof PSEApplication) {
                        ((PSEApplication) application).getBOMPanel().showMarkupPanel(this, snapShotDataSet, componentName, true);
                    }
                }
            } else if (propertyName.equals("HIDDEN LINE REMOVAL PREFERENCE OK OPERATION")) {
                jtViewer.launchHiddenLineRemovalPrefs();
            }
        }
    }

    /**
     * Method isVisible
     *
     * @see JTViewer
     * @see Viewable
     * @see Viewable#isVisible()
     */
    public boolean isVisible(Viewable viewable) {
        // false for a viewable with no part name; otherwise the viewer's own visibility for that
        // part.
        String partName = (String) map.get(viewable);
        if (partName == null) {
            return false;
        }
        return jtViewer.isVisible(partName);
    }

    /**
     * Loaded means having a part name in map; a null map after closeSignaled or a null viewable
     * counts as not loaded.
     */
    public boolean isLoaded(Viewable viewable) {
        if (map != null && viewable != null) {
            return map.get(viewable) != null;
        }
        return false;
    }

    /**
     * Method setVisible
     *
     * @see JTViewer
     * @see Viewable
     * @see Viewable#setVisible(boolean )
     */
    public void setVisible(Viewable viewable, boolean visible) {
        // A loaded viewable is shown or hidden in the viewer, and its own flag follows except for
        // GBC viewers. An unloaded one is touched only when made visible: breakdown solids through
        // their SubSolidTree, ReferenceJTNode by importing its file and checking it, everything
        // else by loadPart. Hiding an unloaded viewable does nothing.
        String partName = (String) map.get(viewable);
        if (partName != null) {
            jtViewer.setPartVisible(partName, visible);
            if (!isGBCViewerType) {
                viewable.setVisible(visible);
            }
        } else if (visible) {
            if (viewable instanceof AbstractViewableNode) {
                AbstractViewableNode node = (AbstractViewableNode) viewable;
                if (node.isBDSolid) {
                    node.setBreakdownNodeVisible(visible,
                            (SubSolidTree) ssTMap.get(node));
                } else {
                    loadPart(viewable);
                }
            } else if (viewable instanceof ReferenceJTNode) {
                loadFile(viewable);
                ((ReferenceJTNode) viewable).setChecked(true);
            } else {
                loadPart(viewable);
            }
        }
    }

    /**
     * Marks each viewable as exploded in its information record.
     */
    public void setViewablesExploredState(
            Viewable viewables[]) {
        int size = viewables.length;
        for (int i = 0; i < size; i++) {
            setViewableExploredState(viewables[i], true);
        }
    }

    /**
     * Counts every viewable with an information record, exploded or not, since material, matrix
     * and explode records all live in v2InfoMap.
     */
    public int getAllExploredViewablesListSize() {
        Set set = map.v2InfoMap.keySet();
        return set.size();
    }

    /**
     * Builds a fresh array from the key set on every call, so indexing relies on the set's
     * iteration order staying the same between calls.
     */
    public Viewable getViewableFromAllExploredList(int index) {
        Set set = map.v2InfoMap.keySet();
        int size = set.size();
        Viewable[] viewables = (Viewable[]) set.toArray(new Viewable[size]);
        return viewables[index];
    }

    /**
     * Drops hidden or unloaded viewables from every model through each iterator's remove.
     */
    private void deselectInvisible() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                // deselect all invisible parts
                Iterator itr = selectionModels[i].iterator();
                while (itr.hasNext()) {
                    if (!isVisible((Viewable) itr.next())) {
                        itr.remove();
                    }
                }
            }
        }
    }

    /**
     * For each model, invisible entries are dropped and every visible mapped viewable is added,
     * inside one group.
     */
    public void selectAll() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    selectionModels[i].startGroup();
                    deselectInvisible();

                    Iterator itr = map.v2nMap.keySet().iterator();
                    while (itr.hasNext()) {
                        Viewable viewable = (Viewable) itr.next();
                        if (isVisible(viewable)) {
                            selectionModels[i].add(viewable);
                        }
                    }
                } finally {
                    selectionModels[i].endGroup();
                }
            }
        }
    }

    /**
     * Toggles the selection of each visible mapped viewable after dropping invisible ones, so
     * hidden parts end up unselected.
     */
    public void reverseSelection() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    selectionModels[i].startGroup();
                    deselectInvisible();

                    Iterator itr = map.v2nMap.keySet().iterator();
                    while (itr.hasNext()) {
                        Viewable viewable = (Viewable) itr.next();
                        if (isVisible(viewable)) {
                            if (selectionModels[i].isSelected(viewable)) {
                                selectionModels[i].remove(viewable);
                            } else {
                                selectionModels[i].add(viewable);
                            }
                        }
                    }
                } finally {
                    selectionModels[i].endGroup();
                }
            }
        }
    }

    public void clearSelection() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                startGroup(i);
                selectionModels[i].clearSelection();
                endGroup(i);
            }
        }
    }

    /**
     * Hides every mapped viewable; the loop runs once per non-null model, repeating the same hide.
     */
    public void blankAll() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    startGroup(i);

                    Iterator itr = map.v2nMap.keySet().iterator();
                    while (itr.hasNext()) {
                        Viewable viewable = (Viewable) itr.next();
                        setVisible(viewable, false);
                    }
                } finally {
                    endGroup(i);
                }
            }
        }
    }

    public void unblankAll() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    startGroup(i);

                    Iterator itr = map.v2nMap.keySet().iterator();
                    while (itr.hasNext()) {
                        Viewable viewable = (Viewable) itr.next();
                        setVisible(viewable, true);
                    }
                } finally {
                    endGroup(i);
                }
            }
        }
    }

    /**
     * Flips each mapped viewable's viewer visibility.
     */
    public void reverseBlankAll() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    startGroup(i);

                    Iterator itr = map.v2nMap.keySet().iterator();
                    while (itr.hasNext()) {
                        Viewable viewable = (Viewable) itr.next();
                        setVisible(viewable, !isVisible(viewable));
                    }
                } finally {
                    endGroup(i);
                }
            }
        }
    }

    /**
     * Hides and unloads each selected viewable except sub-solid lines. Unloading can change the
     * selection while it is being iterated, so the handler watches for changes and the scan
     * restarts with a fresh iterator whenever one occurred.
     */
    public void unloadSelected() {
        UnloadSelectionHandler handler = new UnloadSelectionHandler();
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    startGroup(i);
                    selectionModels[i].addViewerSelectionListener(handler);

                    restart:
                    while (true) {
                        Iterator itr = selectionModels[i].iterator();

                        handler.resetChanged();
                        while (itr.hasNext()) {
                            Viewable viewable = (Viewable) itr.next();
                            if (viewable instanceof SubSolidLineNode) {
                                if (Debug.isOn("BOMLineViewer")) {
                                    System.out.println("Can not unload solid this way");
                                }
                            } else {
                                setVisible(viewable, false);
                                unloadPart(viewable);
                            }
                            if (handler.isChanged()) {
                                // selection changes may have been dispatched
                                // to under our feet
                                continue restart;
                            }
                        }
                        break;
                    }
                } finally {
                    selectionModels[i].removeViewerSelectionListener(handler);
                    endGroup(i);
                }
            }
        }
    }

    /**
     * For a non-leaf node whose overrideChildren is true, marks it and its visible descendants as
     * override type and unloads every loaded descendant, so the parent's geometry replaces the
     * children's.
     */
    public void overrideChildrenIfNeeded(Viewable viewable) {
        if (!(viewable instanceof AbstractViewableNode)) {
            return;
        }
        AbstractViewableNode node = (AbstractViewableNode) viewable;
        if (node.isLeaf()) {
            return;
        }

        if (node.overrideChildren() == false) {
            return;
        }
        if (Debug.isOn("BOMLineViewer")) {
            System.out.println("Load " + node.getName() + "Unload its children");
        }

        node.setOverrideType(true);

        // uncheck
        Vector children = getAllViewableChildren(viewable);
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                AbstractViewableNode childNode =
                        (AbstractViewableNode) children.elementAt(i);
                if (childNode != null) {
                    childNode.setOverrideType(true);
                }
            }
        }

        Vector loadedChildren = getAllLoadedChildren(viewable);
        if (loadedChildren != null) {
            for (int i = 0; i < loadedChildren.size(); i++) {
                if (isLoaded((Viewable) loadedChildren.elementAt(i))) {
                    unloadPart((Viewable) loadedChildren.elementAt(i));
                }
            }
        }
    }

    public void enableViewControl() {
        jtViewer.enableViewControl();
    }

    public Vector getLoadedViewNames() {
        return jtViewer.getLoadedViewNames();
    }

    /**
     * Applies the reference set to the first selected viewable of each non-null model; each such
     * model needs a non-empty selection.
     */
    public void loadJTFileRefset(String refset) {
        ViewerSelectionModel[] vsm = getViewerSelectionModel();
        for (int i = 0; i < vsm.length; i++) {
            if (vsm[i] == null) {
                continue;
            }

            Set selectionSet = vsm[i].getSelectedObjects();
            AbstractViewableNode viewable =
                    (AbstractViewableNode) ((Viewable[]) selectionSet.toArray(new Viewable[selectionSet.size()]))[0];
            viewable.replaceJTFile(refset);
        }
    }

    /**
     * Reads the first selected viewable of model 0 in set order, so model 0 needs a non-empty
     * selection; getJTReferenceSets does the same.
     */
    public String getRefsetInUse() {
        ViewerSelectionModel[] vsm = getViewerSelectionModel();
        {
            Set selectionSet = vsm[0].getSelectedObjects();
            AbstractViewableNode viewable =
                    (AbstractViewableNode) ((Viewable[]) selectionSet.toArray(new Viewable[selectionSet.size()]))[0];
            return viewable.getReferenceSetInUse();
        }
    }

    /**
     * Method getJTReferenceSets
     *
     * @see AbstractViewableNode
     * @see Viewable
     */
    public String[] getJTReferenceSets() {
        String[] refsets = null;
        ViewerSelectionModel[] vsm = getViewerSelectionModel();
        {
            Set selectionSet = vsm[0].getSelectedObjects();
            AbstractViewableNode viewable =
                    (AbstractViewableNode) ((Viewable[]) selectionSet.toArray(new Viewable[selectionSet.size()]))[0];
            refsets = viewable.getJTRefsets();
        }
        return refsets;
    }

    /**
     * Method applyView
     *
     * @see JTViewer
     */
    public void applyView(String viewName) {
        jtViewer.applyView(viewName);
    }

    /**
     * Method flyToSelected
     *
     * @see ViewerSelectionModel
     * @see Viewable
     * @see JTViewer
     */
    public void flyToSelected() {
        jtViewer.flyToSelected();
    }

    /**
     * Method enableManipulator
     *
     * @see ViewerSelectionModel
     * @see Viewable
     * @see JTViewer
     */
    public void enableManipulator() {
        jtViewer.enableManipulator();
        // Each call toggles isMANMode in step with the viewer's manipulator.
        isMANMode = isMANMode ? false : true;
    }

    /**
     * Method addManipulator
     *
     * @see JTViewer
     */
    public void addManipulator() {
        jtViewer.addManipulator();
    }

    /**
     * Method removeManipulator
     *
     * @see JTViewer
     */
    public void removeManipulator() {
        jtViewer.removeManipulator();
    }

    /**
     * Method resetManipulatorPosition
     *
     * @see JTViewer
     */
    public void resetManipulatorPosition() {
        jtViewer.resetManipulatorPosition();
    }

    /**
     * Method resetManipulatorCenter
     *
     * @see JTViewer
     */
    public void resetManipulatorCenter() {
        jtViewer.resetManipulatorCenter();
    }

    /**
     * Method export3DFile
     *
     * @see JTViewer
     */
    public void export3DFile() {
        jtViewer.export3DFile();
    }

    public boolean getJTViewerEnable() {
        return isJTViewerEnable;
    }

    /**
     * Method showPropertiesDialog
     *
     * @see JTViewer
     */

    public void showPropertiesDialog() {
        jtViewer.showPropertiesDialog();
    }

    /**
     * Method showPerformanceDialog
     *
     * @see JTViewer
     */
    public void showPerformanceDialog() {
        jtViewer.showPerformanceDialog();
    }

    /**
     * Method forceRedraw
     *
     * @see JTViewer
     */
    public void forceRedraw() {
        jtViewer.forceRedraw();
    }

    /**
     * Puts every viewable with an information record back at its own transform, converted from the
     * standard matrix form, and clears its exploded flag. Redraw is off during the loop and
     * restored afterwards; any exception ends the reset silently.
     */
    public void resetViewerPosition() {
        try {
            int size = getAllExploredViewablesListSize();
            boolean bool =
                    getJtViewer().getAutoDraw();
            getJtViewer().setAutoDraw(false);

            for (int i = 0; i < size; i++) {
                Viewable iterator = getViewableFromAllExploredList(i);
                double[] matrix = iterator.getTransform();
                convertFromStandardMatrix(iterator, matrix);
                setMatrix(iterator, matrix);
                setViewableExploredState(iterator, false);
            }
            setBOMLineViewerExplodeState(false);
            getJtViewer().setAutoDraw(bool);
        } catch (Exception error) {

        }
    }

    public void editDisplayProps() {
        jtViewer.editDisplayProps();
    }


    /**
     * For each selected node that was broken into sub-solids, deletes its SubSolidTree, clears the
     * breakdown flag and reloads it as one part if any sub-solid was checked; otherwise it stays
     * unloaded.
     */
    public void uniteSolid() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                Iterator iter = selectionModels[i].iterator();
                try {
                    startGroup(i);

                    while (iter.hasNext()) {
                        Viewable viewable = (Viewable) iter.next();

                        if (viewable instanceof AbstractViewableNode) {
                            AbstractViewableNode node = (AbstractViewableNode) viewable;
                            if (node.getSolidBreakDown() == true) {
                                boolean on_off = false;
                                SubSolidTree tree = (SubSolidTree) ssTMap.get(viewable);
                                if (tree != null) {
                                    on_off = tree.isAnySolidChecked();
                                    tree.deleteSubSolidTree();
                                }
                                node.setSolidBreakDown(false);

                                if (on_off) {
                                    load(viewable, true);
                                }
                            }

                        }

                    }
                } finally {
                    endGroup(i);
                }
            }
        }

    }


    /**
     * Saves the viewer's part-observer policy and switches it to 1L for the import;
     * PartObserverHandler restores the saved value when the type-1 import event arrives. Each
     * selected AbstractViewableNode is then imported with loadFile.
     */
    public void breakDownSelectedSolids() {
        if (jtViewer != null) {
            oldPartObserverPolicy = jtViewer.getPartObserverNotificationPolicy();
            partObserverPolicySet = true;
            jtViewer.setPartObserverNotificationPolicy(1L);
            if (Debug.isOn("BOMLineViewer")) {
                System.out.println("SetPartObserverPolicy");
            }
        }

        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                Iterator iter = selectionModels[i].iterator();
                try {
                    startGroup(i);

                    while (iter.hasNext()) {
                        Viewable viewable = (Viewable) iter.next();
                        if (viewable instanceof AbstractViewableNode) {
                            if (Debug.isOn("BOMLineViewer")) {
                                System.out.println("LoadFile Now");
                            }
                            loadFile(viewable);
                        }
                    }
                } finally {
                    endGroup(i);
                }
            }

        }
    }


    /**
     * loadFile runs once for every non-null selection model, each time inside that model's group.
     */
    public void breakDownSolid(Viewable viewableNode) {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    startGroup(i);

                    if (viewableNode instanceof AbstractViewableNode) {
                        loadFile(viewableNode);
                    }

                } finally {
                    endGroup(i);
                }
            }
        }
    }

    /**
     * Queues DrawChildrenOperation on the session.
     */
    public void drawChildren() {
        session.queueOperation(new DrawChildrenOperation());
    }

    /*
     ** support for showing different popup menu
     */
    void removePopup() {
        // Hides whichever of the shared menus is visible.
        if (bomPopupEmpty != null && bomPopupEmpty.isVisible()) {
            bomPopupEmpty.setVisible(false);
        }
        if (bomPopupPart != null && bomPopupPart.isVisible()) {
            bomPopupPart.setVisible(false);
        }
    }

    /**
     * True when any non-null model has a selection; a NullPointerException during the check yields
     * false.
     */
    public boolean isPartSelectedInViewer() {
        boolean ret = false;
        if (selectionModels != null) {
            for (int i = 0; i < selectionModels.length; i++) {
                if (selectionModels[i] != null) {
                    try {
                        ret = ret || !selectionModels[i].isSelectionEmpty();
                    } catch (NullPointerException ne) {
                        return false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * True when at least one viewable is mapped.
     */
    public boolean isAnyViewableInViewer() {
        return !map.v2nMap.keySet().isEmpty();
    }

    //
    // member function for mouse hovering part tip
    //
    void showPopupMenuOnScreen(BOMLineViewerPopupMenu popupMenu, Component parent, int x, int y, int type) {
        popupMenu.showPopupMenuAtPoint(parent, x, y);
    }

    /**
     * Reads the intervals (defaults 1000 ms hover, 20000 ms expiry), the ICS flag and the property
     * list, then builds two one-shot timers. The hover timer shows the tip when the pointer rests
     * over a part and no tip is visible; the expiry timer removes the tip and stops the hover
     * timer.
     */
    void initializeMouseHover() {
        hoverInterval = reg.getInt("ViewerMouseHoverInterval", 1000);
        expireInterval = reg.getInt("ViewerMouseHoverExpireInterval", 20000);
        isICSEnable = reg.getBoolean("ViewerICSInfoEnable", false);
        propStrs = reg.getStringArray(
                "ViewerPartInfoProperties",
                ",",
                PROP_STRS);

        // initialize the hover control field
        top = getTopLevelAncestor();
        // Expects the top-level ancestor to be a Window; a null ancestor leaves parentFrame null
        // until displayPartWindow looks again.
        parentFrame = (Window) top;

        hoverTimer =
                new Timer(hoverInterval, new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        if (isAtPart == false) {
                            return;
                        }
                        if (partWnd == null) {
                            displayPartWindow();
                        } else if (partWnd.isVisible() != true) {
                            displayPartWindow();
                        }
                    }
                });

        // initialize the expire timer, set one time only
        expTimer =
                new Timer(expireInterval, new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        if (Debug.isOn("BOMLineViewer")) {
                            System.out.println("Expired... remove tip window");
                        }
                        removePartInfoWnd();
                        hoverTimer.stop();
                    }
                });
        expTimer.setRepeats(false);
        hoverTimer.setRepeats(false);
    }

    /**
     * Sets up hover only once; later calls only toggle isHoverEnable, which startMouseHoverTimer
     * checks.
     */
    void enableMouseHover(boolean on) {
        if (on && this.hoverMotionListener == null) {
            initializeMouseHover();
            this.hoverMotionListener = new HoverMouseMotionListener();
            jtViewer.addMouseMotionListener(this.hoverMotionListener);
            if (mouseListener != null) {
                mouseListener.addMouseListener(new MouseEnteredListener());
            }
        }

        isHoverEnable = on;
    }

    public void setPVFileFlag(boolean ready) {
        fileReady = ready;
    }

    /**
     * Polls fileReady every 250 ms and returns when it is raised or when more than time
     * milliseconds have passed. Example: time 1000 returns after the fifth sleep, at about 1250
     * ms, if the flag never rises. Interruptions end the wait silently, and the flag is not
     * cleared here.
     */
    public void waitUntilFileReady(int time) {
        long stime = System.currentTimeMillis();
        long currtime = stime;
        try {
            while (!fileReady) {
                //wait 1/4 second
                Thread.sleep(250);

                //Determine how long we've waited
                currtime = System.currentTimeMillis();
                if (currtime - stime > time) {
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }

    public void addFaceNormalListener(FaceNormalListener listener) {
        jtViewer.addFaceNormalListener(listener);
    }

    public void removeFaceNormalListener(FaceNormalListener listener) {
        jtViewer.removeFaceNormalListener(listener);
    }

    public boolean getFaceNormalMode() {
        return jtViewer.getFaceNormalMode();
    }

    public void setFaceNormalMode(boolean value) {
        jtViewer.setFaceNormalMode(value);
    }

    public boolean isMouseHoverEnable() {
        return isHoverEnable;
    }

    public boolean getHoverTimerRunningState() {
        return hoverTimer == null ? false : hoverTimer.isRunning();
    }

    /**
     * Only a running timer is stopped, and then the tip is dismissed as well.
     */
    public void stopMouseHoverTimer() {
        if (hoverTimer != null && hoverTimer.isRunning()) {
            hoverTimer.stop();
            isTimerRunning = false;
            removePartInfoWnd();
        }
    }

    /**
     * Does nothing while hover is disabled.
     */
    void startMouseHoverTimer() {
        if (isHoverEnable) // start when hover is turned on
        {
            hoverTimer.start();
            isTimerRunning = true;
        }
    }

    boolean isRightMousePopupVisible() {
        boolean ret = false;
        if (bomPopupPart != null) {
            ret |= bomPopupPart.isVisible();
        }
        if (bomPopupEmpty != null) {
            ret |= bomPopupEmpty.isVisible();
        }
        return ret;
    }

    /**
     * Shows the part tip at the last mouse position unless a right-click menu is open or no part
     * is under the pointer. Parts with no viewable show just their name; mapped ones show the
     * configured properties. The expiry timer restarts each time, so the tip stays for
     * expireInterval after its latest showing; NullPointerException and
     * IllegalComponentStateException end the attempt silently.
     */
    void displayPartWindow() {
        try {
            Point displayLocation;
            String partName;
            Viewable viewable;

            //check if some BOMLineViewerMenu are popped up
            if (isRightMousePopupVisible()) {
                return;
            }

            // get the part at mouse point
            partName = jtViewer.getPartAtPoint(lastMousePoint.x, lastMousePoint.y);
            if (partName == null || partName.length() == 0) {
                return;
            }

            // check parents
            if (top == null) {
                top = getTopLevelAncestor();
            }

            if (parentFrame == null) {
                parentFrame = (Window) top;
            }

            // show a tiny bit down right from the mouse
            displayLocation = jtViewer.getScreenLocation(lastMousePoint);
            // Example: a pointer at screen position (100, 200) puts the tip at (120, 220).
            displayLocation.x += offSet;
            displayLocation.y += offSet;

            if (parentFrame != null && partWnd == null) {
                partWnd = new BOMPartInfoPopup(parentFrame);
            }

            // get the property strings
            viewable = map.get(partName);
            String[] infoStrs;
            IMANSession session = (IMANSession) application.getSession();
            if (viewable == null) {
                infoStrs = new String[1];
                infoStrs[0] = partName;
            } else {
                infoStrs = partWnd.getAllPartInfoStrings(session,
                        viewable,
                        propStrs,
                        isICSEnable);
            }

            partWnd.setPopupText(infoStrs, displayLocation);

            synchronized (lock) { // thread safe
                partWnd.run();
            }

            // expire event
            if (expTimer.isRunning()) {
                if (Debug.isOn("BOMPanel")) {
                    System.out.println("Stop Expire timer first");
                }
                expTimer.stop();
            }
            expTimer.start(); // when expire, tip window will be removed,

            if (Debug.isOn("BOMPanel")) {
                System.out.println("Expire timer start ... ");
            }
        } catch (NullPointerException npe) {
        } catch (IllegalComponentStateException illegalComponentStateException) {
        }
    }

    /**
     * Dismissal is posted to the event thread, where partWnd is checked for null and visibility
     * before it is dismissed.
     */
    void removePartInfoWnd() {
        synchronized (lock) { // thread safe
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    if (partWnd == null || !partWnd.isVisible()) {
                        return;
                    }
                    partWnd.dismiss();
                }
            });
        }
    }

    /**
     * True when any of the three mouse buttons is held in the modifier mask.
     */
    boolean mouseButtonDown(int modifiers) {
        return (
                ((modifiers & KeyEvent.BUTTON1_MASK) != 0)
                        || ((modifiers & KeyEvent.BUTTON2_MASK) != 0)
                        || ((modifiers & KeyEvent.BUTTON3_MASK) != 0));
    }

    /**
     * Every move restarts the hover cycle: timer stopped, tip hidden, position stored. The timer
     * starts again only with no button held and a non-empty part name under the pointer, so the
     * tip needs hoverInterval without movement over a part.
     */
    void processMouseMoveEvent(MouseMotionEvent event) {
        if (hoverTimer != null) {
            hoverTimer.stop();
            isTimerRunning = false;
        }
        removePartInfoWnd();
        if (jtViewer == null) {
            return;
        }

        mouseBtnDown = mouseButtonDown(event.getModifiers());
        lastMousePoint = new Point(event.getX(), event.getY());
        String partName =
                jtViewer.getPartAtPoint(lastMousePoint.x, lastMousePoint.y);
        if (partName == null) // may be null when deleting parts
        {
            isAtPart = false;
        } else {
            isAtPart = partName.length() != 0;
        }

        if (!mouseBtnDown && isAtPart) {
            hoverTimer.start();
            isTimerRunning = true;
        }
    }

    public void setPSEApplicationFlag(boolean flag) {
    }

    /**
     * Creates an information record when needed and stores the exploded flag, which
     * isViewableExplored reads back.
     */
    public void setViewableExploredState(Viewable viewable, boolean state) {
        ViewableInformation info = getViewableInformation(viewable);
        if (info == null) {
            info =
                    new ViewableInformation();
            info.setExplodedState(state);
            map.putInfo(viewable, info);
        } else {
            info.setExplodedState(state);
        }
    }

    /**
     * Same pattern as setViewableExploredState, storing the previous transform matrix instead.
     */
    public void setViewablePrevXFRMMatrix(
            Viewable viewable,
            double matrix[]) {
        ViewableInformation info = getViewableInformation(viewable);
        if (info == null) {
            info =
                    new ViewableInformation();
            info.setPrevMatrix(matrix);
            map.putInfo(viewable, info);
        } else {
            info.setPrevMatrix(matrix);
        }
    }

    public boolean isViewableExplored(Viewable viewable) {
        boolean explored = false;
        ViewableInformation info = getViewableInformation(viewable);
        if (info == null) {
            return false;
        }
        explored = info.getExplodedState();
        return explored;
    }

    public IMANViewerPanel getViewerPanel() {
        return viewerPanel;
    }

    /**
     * Removes all added shapes; the stored box and line handles are zeroed because the shapes they
     * named are gone.
     */
    public void removeAllExternalGraphics() {
        jtViewer.removeAllJtShapes();
        // box id and direction line id is invalid
        jtBoxId = 0;
        dirLine = 0;
    }

    public Vector3d getFaceNormal() {
        return Normal;
    }

    /**
     * Copies into the existing vectors, so getFaceNormal and getFacePoint return the same
     * instances every time.
     */
    public void setFaceNormal(Vector3d normal) {
        Normal.set(normal);
    }

    public Vector3d getFacePoint() {
        return Point;
    }

    public void setFacePoint(Vector3d point) {
        Point.set(point);
    }

    public long getDirLineID() {
        return dirLine;
    }

    public void setDirLineID(long id) {
        dirLine = id;
    }

    public boolean isNormalVisible() {
        return isNormalVisible;
    }

    public void setNormalVisibleState(boolean state) {
        isNormalVisible = state;
    }

    public void setBoundingBoxID(long id) {
        jtBoxId = id;
    }

    public long getBoundingBoxID() {
        return jtBoxId;
    }

    public boolean isBoundingBoxModified() {
        return isBoxMod;
    }

    public void setBoundingBoxMoified(boolean modified) {
        isBoxMod = modified;
    }

    public boolean isBoundingBoxVisible() {
        return isBoxVisible;
    }

    public void setBoundingBoxVisible(boolean visible) {
        isBoxVisible = visible;
    }

    public double[] getAppearanceSetBox() {
        return apprSetBox;
    }

    /**
     * null clears the box. A six-value box is copied element by element; any other length leaves
     * the stored values as they were, except that when no box existed yet the stored box becomes a
     * new six-element array of zeros.
     */
    public void setAppearanceSetBox(double box[]) {
        if (box == null) {
            apprSetBox = null;
            return;
        }
        if (apprSetBox == null) {
            apprSetBox = new double[6];
        }
        if (box.length != 6) {
            return;
        }

        int i;
        for (i = 0; i < 6; i++) {
            apprSetBox[i] = box[i];
        }
    }

    public void enableRightMousePopupItems(boolean enabled) {
        PopupItemsEnable = enabled;
    }

    public boolean isRightMousePopupItemsEnable() {
        return PopupItemsEnable;
    }

    /**
     * isBoxVisible is recorded even when no box exists (id 0).
     */
    public void showBoundingBox(boolean showFlag) {
        if (jtBoxId != 0) {
            getJtViewer().setJtShapeVisible(jtBoxId, showFlag);
        }
        isBoxVisible = showFlag;
    }

    /**
     * Runs after a load: when the node is override type and its parent overrides children, the
     * parent is unloaded so parent and child are not shown together.
     */
    private void unloadOverrideParentIfNeeded(Viewable viewable) {
        if (!(viewable instanceof AbstractViewableNode)) {
            return;
        }
        AbstractViewableNode node = (AbstractViewableNode) viewable;
        if (node.isOverrideType == false) {
            return;
        }
        if (Debug.isOn("BOMLineViewer")) {
            System.out.println("BOMLineViewer: UnLoad" + node.getName() + "'s Parent");
        }
        AbstractViewableNode parent = node.getNodeParent();
        if (parent == null) {
            return;
        } else if (parent.overrideChildren() == false) {
            return;
        }
        // Only a loaded parent is unloaded.
        if (parent.loaded) {
            unloadPart(parent);
        }
    }

    public boolean isViewerActive() {
        return isActive;
    }

    public void setViewerActive(boolean on) {
        isActive = on;
    }

    /**
     * Registers each sub-solid under its part name in the viewer's id table and in map, recursing
     * through all children. A node whose id is already known is not registered again, but its
     * children are still visited, and the parent of each newly registered node is registered too
     * if its id is unknown.
     */
    private void constructPartId2NameMap(SubSolidLineNode root, SubSolidTree subTree) {
        Integer partID = root.getNodeId();

        if (!jtViewer.containsPartId(partID)) {
            String partName = root.getPartName();

            jtViewer.put(partName, partID);
            map.put(partName, root);
            if (Debug.isOn("BOMTreeTable")) {
                System.out.println("Put in SubSolid:" + partName + "/" + root.getNodeId() + "/" + root.getNodeName());
            }
            // parent
            partID = root.getParentId();
            if (!jtViewer.containsPartId(partID)) {
                SubSolidLineNode parent = subTree.getNode(partID);
                if (parent != null) {
                    partName = parent.getPartName();
                    jtViewer.put(partName, partID);
                    map.put(partName, parent);
                    if (Debug.isOn("BOMTreeTable")) {
                        System.out.println("Put in Parent SubSolid:" + partName + "/" + parent.getNodeId() + "/" + parent.getNodeName());
                    }
                }
            }

        }

        SubSolidLineNode[] children = subTree.getChildren(root);
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                constructPartId2NameMap(children[i], subTree);
            }
        }

    }

    /**
     * Finishes a reference-file import: the imported id gets the name SS plus the id, e.g. 42
     * gives SS42, mapped to the imported viewable.
     */
    private void constructReferenceJTNode(int partID) {
        Integer id = new Integer(partID);
        if (!jtViewer.containsPartId(id)) {
            String partName = "SS" + partID;
            jtViewer.put(partName, id);
            map.put(partName, sbdViewable);
        }
    }

    /**
     * Runs under readyLock with the viewable and units stored by loadFile. Builds a root
     * SubSolidLineNode for the imported id, wraps it in a SubSolidTree, registers every node name,
     * and for a viewable without a tree stores it in ssTMap and fires IMPORT_FILE_OK with the
     * viewable as old value and the tree as new value. A repeat import of the same viewable
     * registers names but keeps the first tree and fires nothing.
     */
    private void constructSubTree(int partID) {
        synchronized (readyLock) {
            Viewable viewable = sbdViewable;
            double unit = vbUnits;
            if (viewable == null) {
                return;
            }
            if (Debug.isOn("BOMLineViewer")) {
                System.out.println("Setting viewable :: " + sbdViewable.toString());
                System.out.println("Setting loadType(1:File, 0:Part) :: " + loadType);
                System.out.println("Setting Units :: " + vbUnits);
            }
            double[] transform = viewable.getTransform();

            SubSolidLineNode root = new SubSolidLineNode(0, partID, this, viewable, unit, transform);
            SubSolidTree sst = new SubSolidTree(root, viewable, this);
            constructPartId2NameMap(root, sst);
            if (!ssTMap.containsKey(viewable)) {
                ssTMap.put(viewable, sst);
                if (Debug.isOn("BOMLineViewer")) {
                    System.out.println("Fire tree contruct event...");
                }
                firePropertyChangeEvent(IMPORT_FILE_OK, viewable, sst);
            }
        }
    }

    /**
     * helper method to fire a property change event to the registered listeners
     */
    public void firePropertyChangeEvent(String eventName, Object newValue, Object sst) {
        // The second and third arguments become the event's old and new values;
        // PropertyChangeSupport skips delivery when both are equal and non-null.
        PropertyChangeEvent evt =
                new PropertyChangeEvent(this, eventName, newValue, sst);
        if (Debug.isOn("BOMTreeTable")) {
            System.out.println("Fire import file done event");
        }
        propertySupport.firePropertyChange(evt);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertySupport != null) {
            propertySupport.addPropertyChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(
            PropertyChangeListener listener) {
        if (propertySupport != null) {
            propertySupport.removePropertyChangeListener(listener);
        }

    }

    public HashMap getSolidTreeMap() {
        return ssTMap;
    }

    /**
     * Imports a node's whole JT file so it can be broken into sub-solids. Sets loadType for
     * PartObserverHandler (FILE for tree nodes, FILE_ONLY for reference nodes), then under
     * readyLock records the target, decides units and starts the import. A missing URL only posts
     * a warning.
     */
    private void loadFile(Viewable viewableNode) {
        AbstractViewableNode node;
        String url = viewableNode.getJTUrl();
        if (url == null) {
            MessageBox.post(
                    reg.getString("BOMLineViewer.NoMonolithicFileFound"),
                    reg.getString("BOMLineViewer.SubComponentWarning"),
                    MessageBox.WARNING);
            return;
        }

        node = null;
        if (viewableNode instanceof AbstractViewableNode) {
            loadType = LOAD_TYPE_FILE;
            node = (AbstractViewableNode) viewableNode;
        } else if (viewableNode instanceof ReferenceJTNode) {
            loadType = LOAD_TYPE_FILE_ONLY;
            node = null;
        }

        synchronized (readyLock) {
            sbdViewable = viewableNode;
            // The unit source is decided on the first file import only, as firstLoad does for
            // loadPart.
            if (firstLoadFile && (node != null)) {
                if (node.getNodeParent() == null) {
                    jtViewer.usePrefUnitsValue(false);
                } else {
                    if (node.doAncestorsHaveUnits()) {
                        jtViewer.usePrefUnitsValue(false);
                    } else {
                        jtViewer.usePrefUnitsValue(true);
                    }
                }
                firstLoadFile = false;
            }

            // BOM lines supply their assembly units and are marked as broken down, keeping their
            // current visibility for the breakdown.
            if (node != null && node instanceof BOMLineNode) {
                BOMLineNode bomLine = (BOMLineNode) node;
                vbUnits = bomLine.getAssemblyUnits();
                bomLine.setBreakdownVisibility(bomLine.getVisibility());
                bomLine.setSolidBreakDown(true);
            }

            // Without viewer assembly units the order is node units, then preference units, then
            // 0.001. Example: node 0.0 and prefUnits 0.0 give 0.001; with assembly units set and
            // node 0.0, the viewer's assembly units are used.
            isAssemblyUnitsSet = jtViewer.isAssyUnitsSet();
            if (!isAssemblyUnitsSet) {
                if (vbUnits == 0.0D) {
                    if (prefUnits != 0.0D) {
                        vbUnits = prefUnits;
                    } else {
                        vbUnits = 0.001D;
                    }

                }
            } else if (vbUnits == 0.0d) {
                vbUnits = getAssemblyUnits();
            }

            jtViewer.setViewerUnits(vbUnits);

            if (Debug.isOn("BOMLineViewer")) {
                System.out.println("import File ... " + url);
            }

            jtViewer.importFile(url);
        }
    }

    public long createCoordinateSystem(String name) {
        return jtViewer.createCoordinateSystem(name);
    }

    public long createCoordinateSystem() {
        return jtViewer.createCoordinateSystem();
    }

    /**
     * A handle of 0 means no coordinate system and is ignored here and in the following
     * coordinate-system methods.
     */
    public void setActiveLocalCoordinateSystem(long lCoord) {
        if (lCoord != 0) {
            jtViewer.setActiveLocalCoordinateSystem(lCoord);
        }
    }

    public void setCoordinateSystemMatrix(long lcoord, double matrix[]) {
        if (lcoord != 0) {
            jtViewer.setCoordinateSystemMatrix(lcoord, matrix);
        }
    }

    public double[] getCoordinateSystemMatrix(long lcoord) {
        if (lcoord != 0) {
            return jtViewer.getCoordinateSystemMatrix(lcoord);

        }
        return null;
    }

    public void deleteCoordinateSystem(long lcoord) {
        if (lcoord != 0) {
            jtViewer.deleteCoordinateSystem(lcoord);
        }
    }

    public void manipulateCoordinateSystem(long lcoord, boolean on) {
        if (lcoord != 0) {
            jtViewer.manipulateCoordinateSystem(lcoord, on);
        }
    }

    public void showCoordinateSystem(long lcoord, boolean on) {
        if (lcoord != 0) {
            jtViewer.showCoordinateSystem(lcoord, on);
        }
    }

    public WPPPickManager getWppPickManager() {
        return this.jtViewer.getWppPickManager();
    }

    /**
     * Looks up by occurrence name first, then by converting the occurrence key to a part name.
     */
    public Viewable getViewable(WPPPickEvent pickevent) {
        String partName = pickevent.getOccurrenceName();

        Viewable viewable = map.get(partName);
        if (viewable == null) {
            int key = pickevent.getOccurrenceKey();
            partName = jtViewer.partIDToName(key);
            viewable = map.get(partName);
        }
        return viewable;
    }

    public boolean isAnySubSolidsSelected() {
        boolean returnValue = false;
        Viewable[] viewables = getSelected();

        if (viewables == null || viewables.length < 1) {
            return returnValue;
        }

        for (int i = 0; i < viewables.length; i++) {
            if (viewables[i] instanceof SubSolidLineNode) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    public boolean isViewerEnabled() {
        return true;
    }

    /**
     * Only the dataset currently loaded renames its markup tree; the markup panel is found the
     * same way as in unloadMarkupDataSet.
     */
    public void renameSnapshotViewMarkup(IMANComponentDataset dataset) {
        if (dataset != this.snapShotDataSet) {
            return;
        }

        MarkupLayerTreePanel markupPanel = null;
        if (application instanceof PSEApplication) {
            markupPanel = ((PSEApplication) application).getBOMPanel().getMarkupPanel();
        } else if (application instanceof AbstractCMEApplication) {
            AVBrowser browser = getCMEAVBrower((AbstractCMEApplication) application);
            if (browser != null) {
                markupPanel = browser.getMarkupPanel();
            } else {
                AbstractMainPanel bomTreePanel = getCMEBOMTreePanel((AbstractCMEApplication) application);
                if (bomTreePanel != null) {
                    markupPanel = bomTreePanel.getMarkupPanel();
                }
            }
        }

        if (markupPanel != null) {
            markupPanel.renameMarkupTreeName(dataset.toString());
        }
    }


    /**
     * Saves each dirty layer into newDataSet, removes the dirty layers, then switches the viewer
     * to newDataSet.
     */
    public void refreshMarkupDataLayers(IMANComponentDataset newDataSet) {
        if (jtViewer.isAnyUnSavedLayer()) {
            int layers = jtViewer.getNumberOfLayers();
            for (int i = 0; i < layers; i++) {
                if (jtViewer.getDirtyLayer(i)) {
                    attachNewMarkupLayerToSnapshotView(i, newDataSet);
                }
            }
        }
        jtViewer.removeAllDirtyMarkupLayers();
        setViewerCurrentDataSet(newDataSet);
    }

    /**
     * Copies every visible layer into targetDataset, removes the visible layers, then loads
     * targetDataset.
     */
    public void createNewMarkupDataLayers(IMANComponentDataset targetDataset) {
        int layerCnt = jtViewer.getNumberOfLayers();
        for (int i = 0; i < layerCnt; i++) {
            boolean visible = jtViewer.getLayerVisibility(i);
            if (visible) {
                attachNewMarkupLayerToSnapshotView(i, targetDataset);
            }
        }
        jtViewer.removeAllVisibleMarkupLayers();
        // rebuild ST
        setViewerCurrentDataSet(targetDataset);
    }

    /**
     * The current dataset's layers are unloaded before the new dataset is loaded.
     */
    public void setViewerCurrentDataSet(IMANComponentDataset newDataSet) {
        if (snapShotDataSet != null) {
            deleteSnapshotMarkupLayers(snapShotDataSet);
        }
        loadSnapShotViewDataset(newDataSet);
    }

    /**
     * Acts only on the current dataset: offers to save unsaved layers, closes the markup panel in
     * PSE or CME, and clears snapShotDataSet.
     */
    public void deleteSnapshotMarkupLayers(IMANComponentDataset dataset) {
        if (Debug.isOn("BOMLineViewer")) {
            System.out.println("BOMLineViewer::Delete MK Layers");
        }

        if (dataset != snapShotDataSet || snapShotDataSet == null) {
            return;
        }

        unloadMarkupDataSet();
        if (application instanceof PSEApplication) {
            ((PSEApplication) application).getBOMPanel().showMarkupPanel(this.jtViewer, snapShotDataSet, " ", false);
        } else if (application instanceof AbstractCMEApplication) {
            AVBrowser browser = getCMEAVBrower((AbstractCMEApplication) application);
            if (browser != null) {
                browser.showMarkupPanel(this, snapShotDataSet, " ", false);
            } else {
                AbstractMainPanel bomTreePanel = getCMEBOMTreePanel((AbstractCMEApplication) application);
                if (bomTreePanel != null) {
                    bomTreePanel.showMarkupPanel(this, snapShotDataSet, " ", false);
                }
            }
        }
        snapShotDataSet = null;
    }

    /**
     * helper method for CME AVBrower
     */
    private AVBrowser getCMEAVBrower(AbstractCMEApplication app) {
        // An active comparable yields the AV browser of a StructureMainPanel; without one, the
        // application panel's selected component is checked for an AVPanel or a browser view pane.
        // Returns null otherwise.
        InterfaceComparable compb = app.getActiveComparable();
        AVBrowser b = null;
        if (compb != null) //from FSEApplication or MRMApplication?
        {
            if (compb instanceof StructureMainPanel) {
                b = ((StructureMainPanel) compb).getAVBrowser();
            }
        } else {
            AbstractCMEApplicationPanel stapp =
                    (AbstractCMEApplicationPanel) (application.getApplicationPanel());
            InterfaceCMEActivePanel panel = stapp.getSelectedComponent();
            if (panel instanceof AVPanel) {
                b = ((AVPanel) panel).getBrowser();
            } else if (panel instanceof AVBrowser.ViewPane) {
                b = ((AVBrowser.ViewPane) panel).theBrowser();
            }
        }
        return b;
    }

    /**
     * helper method for CME
     */
    private AbstractMainPanel getCMEBOMTreePanel(AbstractCMEApplication app) {
        // Returns the selected component when it is an FSE work area, MRM or structure main panel,
        // else null.
        AbstractMainPanel bomPanel = null;
        AbstractCMEApplicationPanel stapp =
                (AbstractCMEApplicationPanel) (application.getApplicationPanel());
        InterfaceCMEActivePanel panel = stapp.getSelectedComponent();
        if ((panel instanceof FSEWorkAreaMainPanel)
                || (panel instanceof MRMMainPanel)
                || (panel instanceof StructureMainPanel)) {
            bomPanel = (AbstractMainPanel) panel;
        }
        return bomPanel;
    }

    /**
     * Makes the dataset current and, when it has 3DMarkup files, shows it in the PSE or CME markup
     * panel. For a legacy dataset with migration switched on, loaded parts get the AO_ prefix
     * before the panel opens; afterwards the layers are loaded, the prefixes removed, the layers
     * saved back and then removed from the viewer.
     */
    void loadSnapShotViewDataset(IMANComponentDataset newDataSet) {
        this.snapShotDataSet = newDataSet;
        if (this.snapShotDataSet == null) {
            return;
        }
        // A dataset without 3DMarkup files becomes current but opens no panel.
        int layerCnt = getSnapshotViewDatasetLayerNumber(newDataSet);
        if (layerCnt <= 0) {
            return;
        }

        if (ProductViewDatasetHelper.isLegacySnapshotDataset(newDataSet)) {
            if (migrateLegacyMKLayer) // Only reload when user select to migrate to V91
            {
                reloadPartsWithPrefix();
            }
            legacySnapShotDatasetLoaded = true;
        }

        if (application instanceof PSEApplication) {
            ((PSEApplication) application).getBOMPanel().showMarkupPanel(this, this.snapShotDataSet, newDataSet.toString(), true);
        } else if (application instanceof AbstractCMEApplication) {
            AVBrowser browser = getCMEAVBrower((AbstractCMEApplication) application);
            if (browser != null) {
                browser.showMarkupPanel(this, this.snapShotDataSet, newDataSet.toString(), true);
            } else {
                AbstractMainPanel bomTreePanel = getCMEBOMTreePanel((AbstractCMEApplication) application);
                if (bomTreePanel != null) {
                    bomTreePanel.showMarkupPanel(this, this.snapShotDataSet, newDataSet.toString(), true);
                }
            }
        }

        if (legacySnapShotDatasetLoaded) {
            legacySnapShotDatasetLoaded = false;
            if (migrateLegacyMKLayer) {
                jtViewer.v91_loadAllMarkupLayer(workingDir, this.snapShotDataSet, true);
                reloadPartsWithoutPrefix();
                jtViewer.v91_saveAllMarkupLayers(workingDir, this.snapShotDataSet);
                jtViewer.removeAllVisibleMarkupLayers();
            }
        }
    }

    /**
     * Counts the dataset's 3DMarkup files; 0 on error.
     */
    int getSnapshotViewDatasetLayerNumber(IMANComponentDataset dataset) {
        try {
            return dataset.getFileNames("3DMarkup").length;
        } catch (IMANException err) {
            return 0;
        }
    }


    /**
     * Finds the active markup panel, offers to save unsaved layers into its temp directory, then
     * removes the layers and the markup tree.
     */
    private void unloadMarkupDataSet() {
        MarkupLayerTreePanel markuppanel = null;
        if (application instanceof PSEApplication) {
            markuppanel = ((PSEApplication) application).getBOMPanel().getMarkupPanel();
        } else if (application instanceof AbstractCMEApplication) {
            AVBrowser browser = getCMEAVBrower((AbstractCMEApplication) application);
            if (browser != null) {
                markuppanel = browser.getMarkupPanel();
            } else {
                AbstractMainPanel bomTreePanel = getCMEBOMTreePanel((AbstractCMEApplication) application);
                if (bomTreePanel != null) {
                    markuppanel = bomTreePanel.getMarkupPanel();
                }
            }
        }

        if (markuppanel != null) {
            String tmpDir = markuppanel.getMKTree().getMKTempDirectory();
            if (snapShotDataSet != null) {
                checkForUnSaveMarkupLayer(tmpDir, snapShotDataSet);
            }
            markuppanel.removeMarkupTree();
        }
    }

    private void attachNewMarkupLayerToSnapshotView(int index, IMANComponentDataset newDataSet) {
        String markupDir = null;

        // Anchored parts still under generated JTn names are renamed to their AO UIDs first, so
        // the saved layer refers to the UID names.
        String dummyfileName = JTViewer.modifyFileNameExt("original_layer_" + index);
        replaceAnchorPartString();
        markupDir = JTViewer.creatMarkupFileWorkingDir(workingDir);
        jtViewer.v91_saveLayerToMarkupDataSet(index, markupDir, dummyfileName, dummyfileName, newDataSet);
    }


    public String getWorkingDirectory() {
        return reg.getString("IMANExportDir", System.getProperty("java.io.tmpdir"));
    }

    public IMANComponentDataset getViewerCurrentDataSet() {
        return snapShotDataSet;
    }

    /**
     * Yes saves the modified layers before removing them; No or Cancel turns off layer persistence
     * and then removes them.
     */
    private void checkForUnSaveMarkupLayer(String markupTempDir, IMANComponentDataset dataset) {
        if (jtViewer.isAnyUnSavedLayer()) {
            int n = ConfirmationDialog.post("Confirm Operation", "Save Modified Layers ?");
            if (n != ConfirmationDialog.NO && n != ConfirmationDialog.CANCEL) {
                jtViewer.v91_saveAllModifiedMarkupLayers(markupTempDir, dataset);
                jtViewer.removeAllMarkupLayerFromViewer(markupTempDir);
            } else {
                jtViewer.setPersistLayers(false);
                jtViewer.removeAllMarkupLayerFromViewer(markupTempDir);
            }
        } else {
            jtViewer.removeAllMarkupLayerFromViewer(markupTempDir);
        }
    }

    /**
     * Needs at most one selection model with a non-empty selection holding exactly one viewable; a
     * BOMLineNode yields its item revision, other types null. An error is posted for an empty or
     * multiple selection.
     */
    private IMANComponent getSelectedIMANComponent() {
        IMANComponent item = null;

        if (selectionModels != null && selectionModels.length <= 1 && !selectionModels[0].isSelectionEmpty()) {
            Set selectionSet = selectionModels[0].getSelectedObjects();

            Viewable[] selected = (Viewable[]) selectionSet.toArray(new Viewable[selectionSet.size()]);
            if (selected.length > 1) {
                MessageBox.post("No more than one BOMLines should be selected", "ERROR", MessageBox.ERROR);
            } else if (selected[0] instanceof BOMLineNode) {
                try {
                    item = ((BOMLineNode) selected[0]).getBOMLine().getItemRevision();
                } catch (IMANException ie) {
                    ie.printStackTrace();
                    item = null;
                }
            }
        } else {
            MessageBox.post("No BOMLine is selected", "ERROR", MessageBox.ERROR);
        }
        return item;
    }

    /**
     * Returns the first IMAN_Rendering related component that is a DirectModel dataset; null if
     * none or on error.
     */
    private IMANComponent getDirectModelDataSet(IMANComponent imanComponent) {
        IMANComponent dataset = null;

        try {
            AIFComponentContext[] datasets = imanComponent.getRelated("IMAN_Rendering");
            for (int i = 0, n = datasets.length; i < n; i++) {
                dataset = (IMANComponent) datasets[i].getComponent();
                if (dataset instanceof IMANComponentDataset && dataset.getType().equals(DIRECT_MODEL_TYPE)) {
                    break;
                } else {
                    dataset = null;
                }
            }

        } catch (IMANException iex) {
            dataset = null;
        }

        return dataset;
    }

    /**
     * Prefers the AO UID string; GBC components and nodes without a UID get a generated JTn name.
     */
    private String getAOPathNode(Viewable viewable) {
        String nodeUid = null;
        if (viewable instanceof AbstractViewableNode) {
            nodeUid = ((AbstractViewableNode) viewable).getAOUIDString();
        } else if (viewable instanceof GBCViewableComponent) {
        }

        if (nodeUid != null && nodeUid.length() != 0) {
            return nodeUid;
        } else {
            return getId();  // for replaceUID after export
        }
    }

    /**
     * Asks the node to find or create its UID; null for a null viewable, a type that is not a
     * node, or an empty UID.
     */
    private String findOrCreateAOPathNode(Viewable viewable) {
        String nodeUid = null;
        if (viewable == null) {
            if (Debug.isOn("BOMLineViewer")) {
                System.out.println("can not find the part on the Map");
            }
            return null;
        }
        if (viewable instanceof AbstractViewableNode) {
            nodeUid = ((AbstractViewableNode) viewable).findOrCreateAOUIDStr();
        }

        if (nodeUid == null || nodeUid.length() == 0) {
            nodeUid = null;
        }
        return nodeUid;
    }

    /**
     * Only generated names are reloaded; the reload picks its part name through getAOPathNode
     * again.
     */
    private void reloadAnchoredPart(String partName) {
        if (isNotAbsOccUIStringPartName(partName)) {
            Viewable viewable = map.get(partName);

            unloadPart(viewable);
            loadPart(viewable);
        }
    }

    /**
     * For parts with anchored markups still under generated names, obtains a UID, renames the
     * anchor in the viewer and moves the part and its map entry to the UID name.
     */
    public void replaceAnchorPartString() {
        String nodes[] = jtViewer.getPartsWithAnchoredMarkups();
        if (nodes == null) {
            return;
        }
        String nextUID;
        for (int i = 0; i < nodes.length; i++) {
            String type = nodes[i];
            if (type == null || !isNotAbsOccUIStringPartName(type)) {
                continue;
            }
            nextUID = findOrCreateAOPathNode(map.get(type));
            if (nextUID != null) {
                jtViewer.replaceAnchoredName(type, nextUID);
                updateLoadedPartName(type, nextUID);
            }
        }
    }

    /**
     * Selects the same anchored parts as replaceAnchorPartString, but reloads each one instead of
     * renaming it.
     */
    public void reloadAnchorParts() {

        String nodes[] = jtViewer.getPartsWithAnchoredMarkups();
        if (nodes == null) {
            return;
        }
        for (int i = 0; i < nodes.length; i++) {
            String type = nodes[i];
            if (!isNotAbsOccUIStringPartName(type)) {
                continue;
            }
            if (findOrCreateAOPathNode(map.get(type)) != null) {
                reloadAnchoredPart(type);
            }
        }
    }

    /**
     * Prefixes AO_ to every loaded name that is not a generated JTn name; a name X becomes AO_X.
     */
    private void reloadPartsWithPrefix() {
        Vector partNames = jtViewer.getAllLoadedParts();
        if (partNames == null) {
            return;
        }

        for (int i = 0; i < partNames.size(); i++) {
            String partName = (String) partNames.elementAt(i);
            if (isNotAbsOccUIStringPartName(partName)) {
                continue;
            }
            String newName = "AO_" + partName;
            setJtPropName(partName, newName);
        }
    }

    /**
     * Reverses the prefix: names starting with AO_ and longer than 14 characters lose their first
     * three characters.
     */
    private void reloadPartsWithoutPrefix() {
        Vector partNames = jtViewer.getAllLoadedParts();
        if (partNames == null) {
            return;
        }

        for (int i = 0; i < partNames.size(); i++) {
            String partName = (String) partNames.elementAt(i);
            if (!isV91AbsOccUIStringPartName(partName)) {
                continue;
            }
            String newName = partName.substring(3);
            setJtPropName(partName, newName);
        }
    }

    /**
     * Creates a DirectModel3DMarkup dataset named from the dialog. When the selected line's
     * revision has a DirectModel dataset, its first JTPART file is copied in as the 3DModel
     * reference and the new dataset is related to it under 3DMarkup. Errors are posted, and the
     * dataset, which may be null, is returned.
     */
    public IMANComponentDataset createDirectModel3DMarkupDataSet(IMANComponent imanComponent) {
        String name = newMarkupDlg.getDatasetName();
        String description = newMarkupDlg.getDatasetDescription();

        if (closeNewMarkupDlg == true) {
            newMarkupDlg.disposeDialog();
        }

        IMANComponentDataset dataset = null;
        // The selection is read again here, so the same single-selection rules apply.
        IMANComponent jt_dataset = getDirectModelDataSet(getSelectedIMANComponent());

        try {
            dataset = ((IMANComponentDatasetType) session.getTypeService().getTypeComponent("DirectModel3DMarkup")).create(name, description, "DirectModel3DMarkup");

            if (jt_dataset != null) {
                File[] files = ((IMANComponentDataset) jt_dataset).getFiles("JTPART", workingDir);
                if (files != null && files.length > 0) {
                    String[] import_files = {files[0].getPath()};
                    String[] ref_types = {dataset.getType()};
                    String[] namedRefs = {"3DModel"};
                    String[] lstIds = {"Plain"};
                    dataset.setFiles(import_files, ref_types, lstIds, namedRefs, 512);
                }
            }
        } catch (IMANException iex) {
            MessageBox.post(iex);
            iex.printStackTrace();
        }

        if (dataset != null) {
            Vector tobeInserted = new Vector(1);
            tobeInserted.addElement(dataset);

            try {
                if (jt_dataset != null) {
                    jt_dataset.insertRelated("3DMarkup", tobeInserted, 0);
                }
            } catch (Exception ie) {
                MessageBox.post(ie);
                ie.printStackTrace();
            }

        }
        return dataset;
    }

    public void exportProductViewStructure(IMANComponent vs, IMANComponent ts, IMANComponent errlog, String outputfilename, String directory) {
        try {
            session.getPIEService().exportProductViewStructure(directory, vs, ts, errlog, outputfilename);
        } catch (IMANException exp) {
            exp.printStackTrace();
        }
    }

    public IMANSession getIMANSession() {
        return this.session;
    }

    //Product View APIs and wrappers
    public boolean isSnapShotViewLoad() {
        return snapShotDataSet != null;
    }

    /**
     * productViewHolder exists only when the constructor set up product view support.
     */
    public IMANComponentDataset getSelectedSnapshotDataset() {
        return productViewHolder.getSelectedSnapshotDataset();
    }

    public ProductViewDialogHolder getProductViewDialogHolder() {
        return productViewHolder;
    }

    public void refreshProductViewDialog() {
        productViewHolder.refreshDialog();
    }

    public void exportProductView(String filename) {
        jtViewer.exportProductView(filename);
    }

    public void mergeProductView(String filename) {
        jtViewer.mergeProductView(filename);
    }

    public void setJtPropName(String name, String prop) {
        jtViewer.setJtPropName(name, prop);
    }

    public void setJtPropName(int dataid, String prop) {
        jtViewer.setJtPropName(dataid, prop);
    }

    /**
     * Each call uses the next rootID.
     */
    public void createGeomAsset(String rootName, IMANComponentDataset dataset) {
        rootID++;
        jtViewer.createGeomAsset(rootName, true, rootID);
    }

    /**
     * Renames each visible loaded part that still has a generated name to its AO UID in the viewer
     * and in map, and updates the tree table's UID map.
     */
    public void replaceProductViewPartString(AbstractViewableTreeTable treeTable) {
        String partName;
        Vector nodes = jtViewer.getAllLoadedParts();
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        String nextUID;
        Viewable viewable;
        for (int i = 0; i < nodes.size(); i++) {
            partName = (String) nodes.elementAt(i);
            if (!jtViewer.isVisible(partName) || !isNotAbsOccUIStringPartName(partName)) {
                continue;
            }
            viewable = map.get(partName);
            nextUID = findOrCreateAOPathNode(viewable);
            if (nextUID != null && viewable != null) {
                jtViewer.setJtPropName(partName, nextUID);

                // update the map
                map.remove(viewable);
                // The viewable's old entry is removed first; it is re-entered only if no viewable
                // already owns the UID name.
                if (!map.contains(nextUID)) {
                    map.put(nextUID, viewable);
                }

                if (viewable instanceof AbstractViewableNode) {
                    treeTable.updateAbsOccUIDMap((AbstractViewableNode) viewable, true);
                }
            }
        }
    }

    /**
     * Same rename and map move as in replaceProductViewPartString, for one name.
     */
    protected void updateLoadedPartName(String oldName, String newName) {
        Viewable viewable = map.get(oldName);
        if (newName != null && viewable != null) {
            jtViewer.setJtPropName(oldName, newName);
            // update the map
            map.remove(viewable);
            if (!map.contains(newName)) {
                map.put(newName, viewable);
            }
        }
    }

    /**
     * Fills the two vectors in parallel, for each viewer selection that maps to a tree node: the
     * node and the part name it is loaded under.
     */
    public void getListOfSelectedViewables(Vector viewables, Vector prefixons) {
        String[] parts_names = jtViewer.getSelectdPartNames();
        if (parts_names == null || parts_names.length == 0) {
            return;
        }
        Viewable viewable;
        for (int i = 0; i < parts_names.length; i++) {
            viewable = map.get(parts_names[i]);
            if (viewable != null && viewable instanceof AbstractViewableNode) {
                viewables.addElement((AbstractViewableNode) viewable);
                prefixons.addElement(parts_names[i]);
            }
        }
    }

    /**
     * Same parallel filling as getListOfSelectedViewables, for every visible loaded part.
     */
    public void getListOfDisplayedViewables(Vector viewables, Vector prefixons) {
        String partName;
        Vector nodes = jtViewer.getAllLoadedParts();
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        Viewable viewable;
        for (int i = 0; i < nodes.size(); i++) {
            partName = (String) nodes.elementAt(i);
            if (!jtViewer.isVisible(partName)) {
                continue;
            }
            viewable = map.get(partName);
            if (viewable != null && viewable instanceof AbstractViewableNode) {
                viewables.addElement((AbstractViewableNode) viewable);
                prefixons.addElement(partName);
            }
        }
    }

    /**
     * Collects visible loaded tree nodes, renames those with generated names to UIDs as
     * replaceProductViewPartString does, batch-sets them visible in the tree and returns them;
     * null when nothing is loaded.
     */
    public Vector handleVisiblePartsForProductView(AbstractViewableTreeTable treeTable) {
        String partName;
        Vector nodes = jtViewer.getAllLoadedParts();
        if (nodes == null || nodes.size() == 0) {
            return null;
        }

        Vector viewables = new Vector();
        String nextUID;
        Viewable viewable;
        for (int i = 0; i < nodes.size(); i++) {
            partName = (String) nodes.elementAt(i);
            if (!jtViewer.isVisible(partName)) {
                continue;
            }

            viewable = map.get(partName);
            if (viewable instanceof AbstractViewableNode) {
                viewables.add((AbstractViewableNode) viewable);
            }

            if (!isNotAbsOccUIStringPartName(partName)) {
                continue;
            }
            nextUID = findOrCreateAOPathNode(viewable);
            if (nextUID != null && viewable != null) {
                jtViewer.setJtPropName(partName, nextUID);

                // update the map
                map.remove(viewable);
                if (!map.contains(nextUID)) {
                    map.put(nextUID, viewable);
                }

                if (viewable instanceof AbstractViewableNode) {
                    treeTable.updateAbsOccUIDMap((AbstractViewableNode) viewable, true);
                }
            }
        }
        if (viewables.size() > 0) {
            AbstractViewableTreeTable.batchSetLinesVisibleStates(viewables, true);
        }
        return viewables;
    }

    /**
     * Generated-name test: starts with JT and is under 12 characters, so JT57 (4 characters)
     * passes.
     */
    private boolean isNotAbsOccUIStringPartName(String partName) {
        return partName.startsWith("JT") && partName.length() < 12;
    }

    /**
     * Legacy-prefix test: starts with AO_ and is longer than 14 characters.
     */
    private boolean isV91AbsOccUIStringPartName(String partName) {
        return (partName.startsWith("AO_")) && partName.length() > 14;
    }

    public void setProductViewDataset(IMANComponentDataset ds) {
        this.snapShotDataSet = ds;
    }

    public void setProductViewCallingThread(boolean direct) {
        this.isInOpThread = direct;
    }

    /**
     * Called by the viewer once it is ready; runs the base class's pending ready-time work.
     */
    public void fireJTViewerReady() {
        super.performWhenViewerReady();
    }

    public void setRotation(boolean rotate) {
        this.jtViewer.setRotation(rotate);
    }

    /**
     * 0 unless a PSE application has GBC active, in which case the panel's active tree table
     * index.
     */
    public int getTableIndex() {
        int indexActiveBOMTreeTable =
                0;


        if (application instanceof PSEApplication) {
            if (!((PSEApplication) application).isGBCActive) {
                indexActiveBOMTreeTable = 0;
            } else {
                indexActiveBOMTreeTable =
                        ((PSEApplicationPanel) ((PSEApplication) application).getApplicationPanel()).getIndexActiveBOMTreeTable();
            }
        }
        return indexActiveBOMTreeTable;
    }

    /**
     * Per-part variant of unloadAllParts: unloads mapped AbstractViewableNode parts one by one and
     * drops their information, removes every map entry, and flags all viewables hidden and
     * unloaded (not for GBC viewers). Other viewable kinds lose their mapping without a viewer
     * unload, and the first-load flags are kept.
     */
    public void unloadAllLoadedParts() {
        Iterator itr = map.iterator();
        while (itr.hasNext()) {
            Viewable viewable = (Viewable) itr.next();
            if (viewable instanceof AbstractViewableNode) {
                if (Debug.isOn("BOMLineViewer")) {
                    System.out.println("LoadFile Now");
                }
                String partName = (String) map.get(viewable);
                if (partName != null) {
                    if (isTimerRunning) {
                        stopMouseHoverTimer();
                    }
                    jtViewer.unloadPart(partName);

                }
                if (map.containsInfo(viewable)) {
                    map.removeInfo(viewable);
                }
            }
            itr.remove();
            if (!isGBCViewerType) {
                viewable.setVisible(false);
                viewable.setLoaded(false);
            }
        }
    }

    /**
     * Checks that the absolute transform property is modifiable; any failure, including a node
     * that is not a BOMLineNode, counts as not modifiable.
     */
    boolean okToModify(final AbstractViewableNode node) {
        try {
            return ((BOMLineNode) node).getBOMLine().isModifiable(PRO_XFORM_NAME);
        } catch (Exception e) {
            System.out.println(e.toString());
            return false;
        }
    }

    void warn(String tag) {
        MessageBox.post(prop(tag), prop("errorTitle"), MessageBox.ERROR);
    }

    /**
     * Warns when the first selection is a BOM line without edit rights but continues; returns
     * every selected tree node except sub-solids, and never null.
     */
    AbstractViewableNode[] findBomLineNodes(Viewable[] selected) {
        Vector v = new Vector();
        try {
            if ((selected[0] instanceof BOMLineNode) && !((BOMLineNode) selected[0]).isBOMEditAllowed()) {
                warn("noValidXforms");
            }
        } catch (Exception e) {
        } // not a bom
        for (int i = 0; i < selected.length; i++) {
            try {
                if ((selected[i] instanceof AbstractViewableNode) && !(selected[i] instanceof SubSolidLineNode)) {
                    v.add((AbstractViewableNode) selected[i]);
                }
            } catch (ClassCastException e) {
                warn("onlyBOMLineNodeAllowed");
            }
        }
        return (AbstractViewableNode[]) v.toArray(new AbstractViewableNode[v.size()]);
    }

    /**
     * Adds movable parts to the selection: a top-level line is refused with a warning; an assembly
     * adds its visible descendants plus itself when it has JT data and is visible; a leaf is added
     * only when visible.
     */
    public void findMoveables(ViewerSelectionModel selection, AbstractViewableNode[] bomLineNodes) {
        Vector nodes = new Vector();

        for (int i = 0; i < bomLineNodes.length; i++) {

            if (((BOMLineNode) bomLineNodes[i]).getBOMParent() == null) {
                warn("notTopAssyNode");
                continue;
            }

            if (!bomLineNodes[i].isLeaf()) {
                Vector children = getAllViewableChildren(bomLineNodes[i]);
                if (bomLineNodes[i].hasJTDataset() && bomLineNodes[i].isVisible()) {
                    children.add(bomLineNodes[i]);
                }
                for (int j = 0; j < children.size(); j++) {
                    selection.add((Viewable) children.elementAt(j));
                    nodes.add(children.elementAt(j));
                }
            } else {
                if (!bomLineNodes[i].isVisible()) {
                    warn("selectOnlyVisibleParts");
                } else {
                    selection.add(bomLineNodes[i]);
                    nodes.add(bomLineNodes[i]);
                }
            }
        }
    }

    String prop(String tag) {
        return Registry.getRegistry(this).getString("buttons." + tag);
    }

    /**
     * While the alignment button is enabled, the selection in model 0 is replaced by the movable
     * parts under it, provided all picks share a BOM parent and are modifiable.
     */
    protected void validateAlignment3DPartSelection() {

        if (jtViewer.isAlignment3DToolbarButtonEnabled()) {
            ViewerSelectionModel[] vsm = getViewerSelectionModel();
            Set selectionSet = vsm[0].getSelectedObjects();
            Viewable selected[] = (Viewable[]) selectionSet.toArray(new Viewable[selectionSet.size()]);
            if (!haveSameParent(selected)) {
                return;
            }
            AbstractViewableNode bomLineNodes[] = findBomLineNodes(selected);
            if (bomLineNodes == null) {
                return;
            }
            if (!checkPrivileges(bomLineNodes)) {
                return;
            }
            vsm[0].clearSelection();
            vsm[0].startGroup();
            findMoveables(vsm[0], bomLineNodes);
            vsm[0].endGroup();
        }
    }

    /**
     * Compares each BOM line's parent with the first entry's by identity; entries that are not BOM
     * lines are not checked, and fewer than two picks always pass.
     */
    boolean haveSameParent(Viewable selected[]) {
        if (selected.length < 2) {
            return true;
        }
        BOMLineNode parent = null;
        if (selected[0] instanceof BOMLineNode) {
            parent = ((BOMLineNode) selected[0]).getBOMParent();
        }

        for (int i = 1; i < selected.length; i++) {
            if ((selected[i] instanceof BOMLineNode)
                    && (((BOMLineNode) selected[i]).getBOMParent() != parent)) {
                warn("selectChildrenOfSameBOMLine");
                return false;
            }
        }
        return true;
    }

    boolean checkPrivileges(AbstractViewableNode[] bomLineNodes) {

        for (int i = 0; i < bomLineNodes.length; i++) {
            if (!okToModify(bomLineNodes[i])) {
                warn("noPrivileges");
                return false;
            }
        }
        return true;
    }

    public void toggleResultsWindowVisible() {
        if (jtViewer != null) {
            jtViewer.toggleResultsWindowVisible();
        }
    }

    public boolean isResultsWindowVisible() {
        if (jtViewer != null) {
            return jtViewer.isResultsWindowVisible();
        }
        return false;
    }
}

/*
 * Embeds a native 2D drawing viewer in a Swing panel, with an optional tree view and floating
 * toolbars, and manages its markup layers. setComponent creates the inner EAIViewer on first use;
 * its init builds viewer2d, the tree, and the toolbars whose events SymAction forwards to
 * viewer2d. A HierarchyHandler reacts when the panel is shown or hidden, and registers
 * PrimaryViewerReady so a requested path is reloaded once the viewer is ready. The volatile
 * m_setComponentInProgress flag is shared by loading, layer removal, readiness and hiding, so only
 * one of them works on the viewer at a time. Dirty layers are written to disk, uploaded with write
 * tickets and recorded as a Markup2D dataset.
 */
package com.velnerix.util.viewer;

import com.eai.visweb.components.Compare2D;
import com.eai.visweb.components.Markup2D;
import com.eai.visweb.components.Measure2D;
import com.eai.visweb.components.PrimaryViewerReadyEvent;
import com.eai.visweb.components.PrimaryViewerReadyListener;
import com.eai.visweb.components.Toolbar2D;
import com.eai.visweb.components.ToolbarMisc;
import com.eai.visweb.components.ToolbarMultipage2D;
import com.eai.visweb.components.TreeView2D;
import com.eai.visweb.components.Viewer2D;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.FmsFileCacheProxy;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentImanFile;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.WriteTicketInfo;
import com.velnerix.util.Cookie;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class TwoDViewer extends AbstractViewPanel implements PrimaryViewerReadyListener, InterfaceSignalOnClose {
    /**
     * Created inside EAIViewer.init; most delegating methods dereference it without a check, so
     * they only work after the first setComponent and before closeSignaled sets it back to null.
     */
    private Viewer2D viewer2d = null;
    /**
     * Inner panel, created lazily by setComponent; set to null after a failed load or a close, so
     * the next setComponent builds a fresh one.
     */
    private EAIViewer viewer = null;
    /**
     * Path from the latest setComponent; PrimaryViewerReady reloads it when the viewer reports a
     * different current file.
     */
    private String m_pathName = null;
    /**
     * Busy flag that serialises access to the viewer. setComponent and removeAllMarkupLayers poll
     * it. It is cleared after setFile, in PrimaryViewerReady, when the panel is hidden, and at
     * the end of removeAllMarkupLayers.
     */
    private volatile boolean m_setComponentInProgress = false;
    /**
     * In the code shown, only the wait-and-claim step in setComponent synchronizes on this
     * monitor; removeAllMarkupLayers polls the flag without it.
     */
    private final Object m_setComponentGate = new Object();

    /**
     * Toolbar level: init adds the visualization toolbars only at 1 or above, and at -1 it
     * unselects the TCE menu item; init reads it from the session when isLicenseSet is false.
     */
    public int       toolbarVisible = -1;
    /**
     * When false, init asks the session for the toolbar level once and then sets this to true.
     */
    public boolean   isLicenseSet = false;
    /**
     * Chooses between a split pane with the tree view on the left and the drawing panel alone.
     */
    public boolean   treePanelVisible = true;
    /**
     * Assigned by each EAIViewer constructor; closeSignaled dereferences it, so it must exist once
     * viewer2d does.
     */
    protected ToolbarDockLayout toolbarLayout = null;

    public static final String MARKUP2D_FILE_EXT = ".cgm";
    public static final String MARKUP2D          = "Markup";
    public static final String SUBTYPE           = "Plain";
    public static final String MARKUP            = "Markup";
    /**
     * Passed as the first argument of WriteTicketInfo when uploading a markup layer.
     */
    private static final int   SS_BINARY = 8192;
    private TwoDViewerToolBar  twoDViewerToolbar = null;

    private Toolbar2D          toolbar2d    = null;
    private ToolbarMisc        toolbarMisc  = null;
    private Compare2D          compare2d    = null;
    private Markup2D           markup2d     = null;
    private Measure2D          measure2d    = null;
    private ToolbarMultipage2D multiPage2D  = null;
    /**
     * One listener shared by all toolbars, created in addVisToolbars and detached again in
     * removeListeners.
     */
    private SymAction          lSymAction;

    /**
     * Name of the cookie that init fetches to store toolbar layout.
     */
    public static final String toolbarCookieFile = "EmbeddedViewer2DToolbar";
    protected Cookie toolbarCookie = null;

    /**
     * An explicit toolbar level marks the license as set, so init does not query the session for
     * it.
     */
    public TwoDViewer(ViewerPanel viewPanel, int toolbarLevel, boolean treeVisible){
        super(viewPanel);
        setLayout(new BorderLayout());
        toolbarVisible       = toolbarLevel;
        isLicenseSet         = true;
        treePanelVisible     = treeVisible;
    }

    /**
     * Leaves toolbarVisible at -1 and isLicenseSet false, so init takes the level from the session
     * when viewPanel is an IMANViewerPanel and keeps -1 otherwise.
     */
    public TwoDViewer(ViewerPanel viewPanel){
        super(viewPanel);
        setLayout(new BorderLayout());
    }

    /**
     * Standalone use with a fresh ViewerPanel and level -1, so no visualization toolbars are added
     * and no session is queried.
     */
    public TwoDViewer(){
        super(new ViewerPanel());
        setLayout(new BorderLayout());
        toolbarVisible  = -1;
        isLicenseSet    = true;
    }

    /**
     * Tears down in order: listeners, every toolbar, viewer2d, then the inner panel, before
     * clearing both references. The early return when viewer2d is null makes a second call do
     * nothing.
     */
    public void
    closeSignaled(){
        if (Debug.isOn("TwoDViewer"))
            System.out.println("TwoDViewer: closeSignaled: "+viewer2d);
        if (viewer2d==null) return;
        // Set on the layout before any toolbar is shut down.
        this.toolbarLayout.interceptSaveCookie(true);
        // Detaching first stops SymAction from forwarding toolbar events to viewer2d while its
        // parts are being shut down.
        removeListeners();

        viewer2d.setFocus();

        if (toolbar2d != null) {
            toolbar2d.shutdown();
        }
        if (toolbarMisc != null) {
            toolbarMisc.shutdown();
        }

        if (markup2d != null) {
            markup2d.shutdown();
        }
        if (measure2d != null) {
            measure2d.shutdown();
        }
        if (compare2d != null) {
            compare2d.shutdown();
        }
        if (multiPage2D != null) {
            multiPage2D.shutdown();
        }
        if (twoDViewerToolbar != null) {
            twoDViewerToolbar.shutdown();
        }

        viewer2d.shutdown();
        viewer.shutdown();

        if (viewer.treeView2D1 != null) {
            viewer.treeView2D1.removeNotify();
        }
        if (viewer2d != null) {
            viewer2d.removeNotify();
        }
        // With viewer null, a later setComponent builds a new EAIViewer from scratch.
        removeAll();
        viewer2d = null;
        viewer   = null;
        System.gc();
    }

    /**
     * Mirrors the addActionListener calls in addVisToolbars; each toolbar is null when the level
     * was below 1, hence the checks.
     */
    private void 
    removeListeners(){
        if (toolbar2d != null) {
            toolbar2d.removeActionListener(lSymAction);
        }
        if (toolbarMisc != null) {
            toolbarMisc.removeActionListener(lSymAction);
        }

        if (markup2d != null) {
            markup2d.removeActionListener(lSymAction);
        }
        if (measure2d != null) {
            measure2d.removeActionListener(lSymAction);
        }
        if (compare2d != null) {
            compare2d.removeActionListener(lSymAction);
        }
        if (multiPage2D != null) {
            multiPage2D.removeActionListener(lSymAction);
        }	
        if (twoDViewerToolbar != null) {
            twoDViewerToolbar.removeListeners();
        }
    }

    /**
     * Method to take an object and set it as the component to view
     * @param object The component object to set as the viewer target
     */
    public void
    setComponent(Object object){
        // Any failure below sets this false, and the portal viewer version check then runs once at
        // the end.
        boolean status = true;  //true indicates successful load
        File file;
        try{
            // A non-File argument throws ClassCastException here, before the busy flag is claimed,
            // and ends in the generic handler with viewer set to null.
            file = (File) object;
            if (Debug.isOn("TwoDViewer"))
                System.out.println("TwoDViewer: setComponent: "+file);

            //Set up a serial access gate to the viewer
            //  Must allow synchronous interruptions (just in case).
            synchronized (m_setComponentGate) {
                // Polls every 25 ms while holding the gate, so a second caller blocks on the
                // monitor until the first has claimed the flag. The flag is released elsewhere:
                // after setFile, in PrimaryViewerReady, on hiding, or at the end of
                // removeAllMarkupLayers. An interrupt ends the wait and the flag is claimed
                // anyway.
                try {
                    while (m_setComponentInProgress==true) Thread.sleep(25);
                } catch(Exception e){; //Consume all exceptions
                }

                m_setComponentInProgress = true;
            }
            m_pathName = file.getPath();

            // The first call builds the panel, and its init creates viewer2d; a missing native
            // library surfaces as UnsatisfiedLinkError, caught below.
            if (viewer==null) {
                viewer = new EAIViewer();
                add("Center", viewer);
            }
            // Set a 2D filename for viewing
            try {
                // Failures are swallowed, and the viewer keeps whatever it showed before.
                viewer2d.setFile(m_pathName);
            } catch (Exception fileException) {
                //No file to open, no remedy.
            }
            // The flag is cleared whether or not setFile throws.
            m_setComponentInProgress = false;
            // Only stores the flag; the save-layer button changes on the next setAllVisible.
            setSaveLayerFlag(false);
        } catch (UnsatisfiedLinkError noLibs){
            status = false;
            viewer = null;
        } catch (Exception exception){
            status = false;
            viewer = null;
        }
        if (status==false)
            viewPanel.checkPortalViewerVersion();

    }

    /** Provide an update interface to set the visibility of a native viewer
     * For the 2D viewer, the type of native viewer widget is a JPanel.
     * @param visibility True if the viewer is visible or to be shown and false if the viewer is not visible or is to be hidden.
     */
    public void
    updateViewer(boolean visibility){
        // Does nothing before the first successful setComponent.
        if (viewer!=null)
            viewer.setAllVisible(visibility);
    }

    public TwoDViewerToolBar
    getTwoDViewerToolbar(){
        if (viewer != null) {
           return viewer.getTwoDViewerToolbar();
        }
        return null;
    }

    /**
     * Dereferences toolbar2d, which addVisToolbars only creates when the toolbar level is 1 or
     * above.
     */
    void
    setToDefaultMode(){
        viewer.pressPANButton();
    }

    /**
     * Like the other layer accessors below, this goes straight to viewer2d with no null check.
     */
    public int 
    getNumberOfLayers () {
        return viewer2d.getNumberOfLayers();
    }

    public boolean
    getDirtyLayer(int layer) {
        return viewer2d.getDirtyLayer(layer);
    }

    public String
    getLayerName(int layer) {
        return viewer2d.getLayerName(layer);
    }

    public void
    performActionCommand(String cmd) {
        viewer2d.performActionCommand(cmd);
    }

    public void 
    saveAllLayers() {
        viewer2d.saveLayersAll();
    }

    /**
     * Removes every markup layer and deletes each layer's .cgm file from the per-dataset working
     * directory.
     */
    public void
    removeAllMarkupLayerFromViewer(String exportDir, IMANComponentDataset component) {
        removeAllMarkupLayers(creatMarkupFileWorkingDir(exportDir, component));
    }

    /**
     * Joins parentDir and the object string with no separator, so parentDir must already end in
     * one; for example "/tmp/exp/" and "DS1" give "/tmp/exp/DS1/". mkdir creates only the last
     * level. A directory marked deleteOnExit is only removed at exit if it is empty by then. A
     * creation failure is just printed, and the path is returned anyway.
     */
    public static String 
    creatMarkupFileWorkingDir(String parentDir, IMANComponentDataset component) {
        String subDir = parentDir + component.getObjectString();
        File fSubDir = new File(subDir);
        if (!fSubDir.exists()) {
           fSubDir.mkdir();
           fSubDir.deleteOnExit();
        }
        if (!fSubDir.isDirectory()) {
            System.out.println(" Can not create a subDirector for " + subDir);
        }
        return subDir + File.separator;
    }

    //remove the markup layers from the viewer; also remove the files; they are no long needed iny the viewer
    public void
    removeAllMarkupLayers(String exportDir){
        try{
            //Set up a serial access gate to the viewer
            int sleepCount = 0;
            // Waits in 25 ms steps while the flag is set, for up to 1001 polls (about 25 s), then
            // goes on regardless.
            for (;;){
                if (m_setComponentInProgress==false) break;
                Thread.sleep(25);
                sleepCount++;
                if (sleepCount>1000) {
                    if (Debug.isOn("JTViewer"))
                       System.out.println ("Viewer is not showing");
                    break;
                } else if (Debug.isOn("JTViewer"))
                    System.out.println ("removeLayer(int): Waiting for viewer ready: "+sleepCount);
                continue;
            }
            //Get the number of Markup layers on the page.
            int nLayersRemaining = viewer2d.getNumberOfLayers();
            m_setComponentInProgress = true;
            // Removes from the highest index downward; with 3 layers it removes 2, then 1, and
            // stops when one remains.
            while (nLayersRemaining>1) {
               int layerToRemove = nLayersRemaining-1;
               // The name is read before removeLayer, because the index no longer refers to that
               // layer afterwards.
               String layerPathFileName = modifyFileNameExt(viewer2d.getLayerName(layerToRemove));
               viewer2d.removeLayer(layerToRemove);
               File file = null;
               // The file is looked up as exportDir plus the layer name with its extension
               // replaced by .cgm.
               file = new File(exportDir + layerPathFileName);
               if (file.exists()) {
                  file.delete();
                  if (Debug.isOn("JTViewer")) {
                     System.out.println("Deleting :"+file.getPath());
                  }
                  file = null;
               }
               // Recounted from the viewer rather than decremented, so the loop follows the
               // viewer's actual layer count.
               nLayersRemaining = viewer2d.getNumberOfLayers();
               if (Debug.isOn("JTViewer")) {
                  System.out.println("successful unloaded Layer: "+nLayersRemaining);
               }
            } // end while layer remains
            m_setComponentInProgress = false;
        }catch(Exception cwe){
            m_setComponentInProgress = false;
        } finally {
            // The flag is cleared on every exit path, including an interrupt or exception during
            // the wait.
            m_setComponentInProgress = false;
        }
    }

    //remove the file extention and then add the cgm extension
    public static String
    modifyFileNameExt (String str){
        // Keeps the text before the first dot and appends .cgm: "sheet.tif" becomes "sheet.cgm",
        // and "a.b.tif" becomes "a.cgm".
        StringTokenizer st = new StringTokenizer(str, ".");

        String strWithNoExt = null;
        if (st.hasMoreTokens()) {
           strWithNoExt = st.nextToken();
        } else {
           strWithNoExt = str;
        }
        strWithNoExt=strWithNoExt.concat(TwoDViewer.MARKUP2D_FILE_EXT);
        return strWithNoExt;
    }


    //must save all modified markup layer to dataset;
    public void 
    saveAllModifiedMarkupLayers (String exportDir, IMANComponentDataset component) {
        // Every layer index, including 0, is checked, and only dirty layers are saved.
        int layers = getNumberOfLayers();
        
        for (int idx = 0; idx < layers; idx++) {
            if (getDirtyLayer(idx)) {
               //modify the file name; change the extension to .cgm 
               String layerFileName = modifyFileNameExt(getLayerName(idx));
               //overwrite an existing file, so old file name and new file name are the same.
               saveLayerToMarkupDataSet(idx, exportDir, layerFileName, layerFileName, component);
            }
        }
    }

    /**
     * Order of steps: have the viewer write the layer, wait for the file, remove the old Markup
     * reference, get write tickets, upload, then create the Markup2D dataset. synchronized allows
     * one save at a time per viewer.
     */
    public synchronized void
    saveLayerToMarkupDataSet(int layer, String exportDir, 
                             String oldFileName, String newFileName, IMANComponentDataset component) {
        // exportDir is taken as a parameter, but the layer is written to the registry export
        // directory below.
        String   item_id = null;
        int      rev     = 0;
        IMANSession session = (IMANSession) component.getSession();
        // find the dataset file to replace      
        File localFile = null;

        String[] fileNames = new String[1];
        // user selected item revision
        IMANComponentDataset useDataset = component;
        String markupParentPUID = component.toString();
        try {
            // get next revision
            //getting HighestRev will just give you back the highest. If the highest is 
            //the same as the one you are processing; it will not have been loaded in the viewer.
            //So you will incorrectly reject the 'new' layer as it is already in the viewer being 
            //stored.
            item_id = component.getStringProperty("current_desc");
            // If this throws, the error is posted and nothing is saved.
            rev = component.getHighestRevision() + 1;
        } catch (IMANException ie) {
            MessageBox.post(ie);
            return;
        }

        fileNames[0] = newFileName;

        //Get the iman directory
        Registry registry = component.getSession().getRegistry();

        // get the path to export directory
        String tempDir = System.getProperty("java.io.tmpdir");

        // Uses the registry key IMANExportDir, falling back to the JVM temp directory.
        String defaultImanDir = registry.getString("IMANExportDir", tempDir);

        defaultImanDir = defaultImanDir + File.separator;

        String name = component.toString();
        String[] deleteFiles   = new String[1];
        String[] deleteFileRef = new String[1];

        //**************************************************
        //*** save the markup to the revison directory
        //**************************************************

        // get the full path filename
        String newFullPathFileName = defaultImanDir + newFileName;
        // create file handle
        File layerFile = new File(newFullPathFileName);

        // Does nothing when the inner panel is null, in which case the wait below times out.
        saveLayer (layer, newFullPathFileName);
        // Timeout in milliseconds for the layer file to appear.
        long sstime = 6000;

        long starttime = System.currentTimeMillis();
        long endtime = starttime;
        // wait until the viewer has written the layer file, or give up after the timeout
        while (layerFile != null && 
           (!layerFile.exists() || layerFile.length() < 1)) {
           endtime = System.currentTimeMillis();
           if ((endtime - starttime) > sstime) {
              MessageBox.post(
                 registry.getString("BOMLineViewer.timeOutForImageCapture"),
                 registry.getString("BOMLineViewer.errorTitle"),
                 64);
              return;
           }
        }
        // The old reference is removed only after the new file exists, so a timeout above
        // leaves it in the dataset.
        if (oldFileName!=null){
           // The old file is addressed by reference type Markup and name; a failure is only
           // printed and the save goes on.
           deleteFiles[0]   = MARKUP;
           deleteFileRef[0] = oldFileName;
           try {
              component.removeFiles(deleteFileRef, deleteFiles);
           } catch (IMANException ie) {
              ie.printStackTrace();
           }
        }
        layerFile = new File(newFullPathFileName);
        String gfileTemplate = layerFile.getName();
        //**************************************************
        //*** upload the revision directory to the dataset
        //**************************************************
        String translated_filenames[] = new String[1];
        translated_filenames[0]       = layerFile.toString();

        try {
           IMANPVViewerService visportal = session.getPVViewerService();
            // Get IMANTicket & FFSFilePath for all control files.
           IMANComponentImanFile[] allImanFiles = component.getImanFiles();
           // The first file of the dataset is passed as the old file whichever one it is.
           IMANComponentImanFile oldImanFile = allImanFiles[0]; // It can be anything or just set the first one
           IMANComponentImanFile[] targetImanFilesForOldLayer = null;
           // Looks for an existing dataset file with the new file name; the array stays null when
           // none matches.
           for (int jj=0; jj<allImanFiles.length; jj++)
              if (allImanFiles[jj].toString().equals(fileNames[0])) {
                 targetImanFilesForOldLayer = new IMANComponentImanFile[1];
                 targetImanFilesForOldLayer[0] = allImanFiles[jj];
                 break;
              }

        String targetDatasetFileUids[] = new String[1];
        WriteTicketInfo[] wtiArray = new WriteTicketInfo[1];
        int seqNum = 0;
        int ssBinary;

        ssBinary = TwoDViewer.SS_BINARY;

        // The extension is whatever follows the last dot, so "sheet.cgm" yields "cgm".
        int lastIndex = gfileTemplate.lastIndexOf('.');

        String ext = gfileTemplate.substring(lastIndex + 1);
        if (ext == null || ext.length() == 1) {
           ext = "cgm";
        }

       wtiArray[0] = new WriteTicketInfo(
                ssBinary, // binary for cgm?
                gfileTemplate, name, "Markup", ext);
        String[] strTicketLines;
        try{
             // Tickets are requested for revision rev, then registered and used to upload the
             // local layer file. Any failure is wrapped in IMANException, which the outer handler
             // posts, so no dataset is created.
             strTicketLines= IMANComponentImanFileType.getWriteFileTickets(session, "Markup", rev, wtiArray);
             FmsFileCacheProxy.uploadFilesToPlm(FmsFileCacheProxy.RegisterTickets(strTicketLines), null, null,
                                                translated_filenames);
             // The uploaded local copy is deleted when the JVM exits.
             layerFile.deleteOnExit();
        }catch(Exception e){
             throw new IMANException(e);
        }

        // Creates the Markup2D dataset from the uploaded tickets, relating it to the parent
        // dataset and the old layer file if one was found, then refreshes the result.
        visportal.pvCreateDataset("Markup2D", useDataset, component, oldImanFile,  targetImanFilesForOldLayer,
                                  fileNames, markupParentPUID,item_id, strTicketLines).refresh(); 

        } catch (IMANException ie) {
           MessageBox.post(ie);
        }
    }

    public boolean
    isNewLayer(int idx) {
       // With 3 layers, indices 0 to 2 give false, while 3 or -1 give true; with no layers every
       // index counts as new.
       int layers = viewer2d.getNumberOfLayers();
       if (layers < 1 || idx < 0) {
           return true;
       }
       if (idx < layers) {
           return false;
       }
      return true;
    }

    public void
    importFileIntoViewer(String importFile) {
       // No null check: this needs a loaded inner panel.
       viewer.importFileIntoViewer(importFile);
    }

    public void
    setMarkupFlag(boolean enabled) {
       // The three flag setters only store values; they take effect on the next setAllVisible.
       if (viewer != null) {
          viewer.setMarkupFlag(enabled);
       }
    }

    public void
    setCreateMarkupLayerFlag(boolean enabled) {
       if (viewer != null) {
          viewer.setCreateMarkupLayerFlag(enabled);
       }
    }

    public void
    setSaveLayerFlag(boolean enabled) {
       if (viewer != null) {
          viewer.setSaveLayerFlag(enabled);
       }
    }

    /**
     * Writes the layer to the given path through the inner panel, and does nothing if it is null.
     */
    public void
    saveLayer(int layer, String filePathName) {
       if (viewer != null) {
          viewer.saveLayer(layer, filePathName);
       }
    }

    public void
    unloadAll() {
       if (viewer != null) {
          viewer.unloadAll();
       }
    }

    public boolean
    isAnyUnSavedLayer2d () {
      //must check all of the layers; if any of them have been modded than need to 
      //ask user to save
      boolean status = false;
      // With no viewer there is nothing unsaved.
      if (viewer2d == null) {
         return status;
      }
      int layers = this.getNumberOfLayers();
      // Stops at the first dirty layer, so true means at least one layer has changes.
      for (int idx=0; idx< layers; idx++) {
         status = this.getDirtyLayer(idx);
         if (status) {
            break;
         }
      }
      return status;
    }

    /**
     * Shows or hides the measure toolbar entry through the toolbar key, then repaints.
     */
    public void
    measVisiblity(boolean visibility) {
       setMeasure2DVisible(visibility);
       repaint();
    }

    //The listener implementation allows the class to shortcut (pun - intended) any attempt to load 
    //a file prematurely.  The shortcut consists of delaying til the component to be loaded says it is ready.
    public
    void PrimaryViewerReady (PrimaryViewerReadyEvent e) {
        // Registered by HierarchyHandler each time the panel becomes showing.
        if (Debug.isOn("TwoDViewer"))
            System.out.println("TwoDViewer: PrimaryViewerReady: "+viewer2d);
        //Before trying anything, be sure the gui is visible and valid.
        if (viewer==null || viewer2d==null || isValid()==false) return;
        //If called, unregister the listener and set the component.
        viewer2d.removePrimaryViewerReadyListener(this);
        String currentFile = viewer2d.getFile();
        // Reloads only when the requested path differs from the file the viewer already shows; the
        // busy flag is released either way.
        if (m_pathName!=null && m_pathName.equals(currentFile)==false)
            viewer.setFile(m_pathName);
        m_setComponentInProgress = false;
    }  // end PrimaryViewerReady

    public
    void refresh () {
       // Redraws the drawing and repaints the toolbar; both must exist.
       viewer2d.draw(true);
       twoDViewerToolbar.repaint();
    }
    //make the toolbar button visible
    public void
    setMarkup2DVisible(boolean vis) {
       // The key "markup2DTB" must match the name the toolbar was registered under in
       // addVisToolbars; likewise for the measure and compare keys below.
       twoDViewerToolbar.setVisToolbarMenuEnable(vis, "markup2DTB");
    }

    public void
    setMeasure2DVisible(boolean vis) {
       twoDViewerToolbar.setVisToolbarMenuEnable(vis, "measure2DTB");
    }

    public void
    setCompare2DVisible(boolean vis) {
       twoDViewerToolbar.setVisToolbarMenuEnable(vis, "compare2DTB");
    }
    public boolean
    isDetachableByReparent(){
       // Always false: the panel is never moved to another parent by reparenting.
       return false;
    }

    //Begin EAIViewer class
    class EAIViewer extends JPanel{
        TreeView2D treeView2D1  = null;
        JSplitPane splitPane    = null;
        String     fileName     = null;
        JPanel     visPanel     = null;

        boolean treeVisible = false;
        boolean enableMarkupButton = false;
        boolean enableCreateMarkupLayerButton = false;
        boolean enableSaveLayerButton = false;

        /**
         * Last showing state reported to HeavyViewerManager, so each show is matched by exactly
         * one hide.
         */
        private boolean visibility = false;

        public EAIViewer () throws UnsatisfiedLinkError {
            // A null file name keeps the constructor from calling setAllVisible.
            this ((String)null);
        }

        public EAIViewer(String fileName) throws UnsatisfiedLinkError{
            super();

            this.fileName = fileName;

            try{
                // This is used for floating vis toolbars
                toolbarLayout = new ToolbarDockLayout();
                visPanel = new JPanel(toolbarLayout);

                init ();
                if(fileName!=null)
                    setAllVisible(true);
            }catch(UnsatisfiedLinkError ue){
                // A link error is rethrown so setComponent can mark the load failed; other
                // exceptions are only printed, and the panel may be left partly built.
                throw ue;
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        public void setFile(String fileName){
            this.fileName = fileName;
            try{
                // The busy flag is released only when setFile returns normally; on an exception it
                // stays set until another path clears it.
                viewer2d.setFile(this.fileName);
                m_setComponentInProgress = false;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Shows or hides the viewer and tree, and reapplies the stored markup, open-file and
         * save-layer flags; errors such as a toolbar not yet built are printed.
         */
        public void setAllVisible(boolean visible) {
            try{
                viewer2d.setVisible(visible);
                treeView2D1.setVisible(visible);
                // show or hide the button without adding & removing it.
                setMarkup2DVisible(enableMarkupButton);
                twoDViewerToolbar.enableOpenFileButton(enableCreateMarkupLayerButton);
                twoDViewerToolbar.enableSaveLayerButton(enableSaveLayerButton);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        public void invalidateAll() {
            viewer2d.invalidate();
            treeView2D1.invalidate();
            twoDViewerToolbar.invalidate();
            visPanel.invalidate();
            // The split pane exists only when the tree panel is shown.
            if (splitPane!=null)
                splitPane.invalidate();
        }

        /**
         * Order matters: the cookie before the toolbar that uses it, the toolbar level before the
         * toolbar is built, and the cookie restore only after addVisToolbars has registered every
         * toolbar.
         */
        void init () throws UnsatisfiedLinkError {
            setLayout(new BorderLayout());
            setBackground(new Color(0xffffff));

            JTViewer.addViewerDefaultFeatures();
            toolbarCookie = Cookie.getCookie(toolbarCookieFile, true);
            toolbarLayout.setCookieFile(toolbarCookie);

            //2D viewer event code
            viewer2d = new Viewer2D () {
                // An empty removeNotify keeps Swing's default removal handling from running on
                // this component when it leaves the hierarchy.
                public void removeNotify(){}
            };
            viewer2d.setForeground(new Color(0x000000));
            viewer2d.setBackground(new Color(0x427D7B));
            treeView2D1 = new TreeView2D () {
                public void removeNotify(){}
                public Dimension getMinimumSize() { return new Dimension (0, 0); } // this prevents the split panel jumping to 100%
            };
            treeView2D1.setForeground(new Color(0x000000));
            treeView2D1.setBackground(new Color(0xffffff));
            // Resolves the toolbar level once: from the session's PV module level for an
            // IMANViewerPanel, otherwise -1; a session error leaves the previous value.
            if( isLicenseSet == false ) {
                if( viewPanel  instanceof IMANViewerPanel) {
                    IMANViewerPanel imvp = (IMANViewerPanel) viewPanel;

                    try {
                        IMANSession session =
                            (IMANSession) imvp.getApplication().getSession();
                        IMANPVViewerService iv = session.getPVViewerService();
                        toolbarVisible = iv.getPVModuleLevel();

                    } catch (IMANException ie) {
                        ie.printStackTrace();
                    }
                } else {
                    toolbarVisible = -1;
                }
                 isLicenseSet = true;
            }
            twoDViewerToolbar = new TwoDViewerToolBar(visPanel, viewer2d, toolbarVisible);
            twoDViewerToolbar.setToolbarCookieFileName( toolbarCookie);
            twoDViewerToolbar.setToolbarLayout(toolbarLayout);
            // we finally get to add the toolbar
            addVisToolbars();
            twoDViewerToolbar.toolbarCookieRestoreSequence();
            // Add the menu bar & toolbar to our new Panel
            visPanel.add(viewer2d, BorderLayout.CENTER);
            // Builds the split pane with the tree on the left; otherwise the drawing panel fills
            // the center and the tree is never added.
            if (treePanelVisible)
            {
                splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView2D1, visPanel);            
                setTreePanelVisible(treePanelVisible);
            }
            else
            {
                add("Center", visPanel);
            }
            // is TCE is not available, disable its menu
            if( toolbarVisible == -1 ) {
                twoDViewerToolbar.setTCEMenuItemSelected(false);
            }

            treeView2D1.setPrimaryViewer(viewer2d);
            // Visibility, the busy flag and the ready registration are driven from this listener.
            addHierarchyListener(new HierarchyHandler());
        }

        /**
         * Sets the divider to 0.33 of the free range divided by the maximum, with a floor of 0.20.
         * With max 600 and min 0 that gives 0.33; with max 600 and min 300 it gives 0.165, raised
         * to 0.20. The parameter does not change the result.
         */
        public void setTreePanelVisible(boolean visibility)
        {

            int  splitPointAmount1      = splitPane.getMaximumDividerLocation();
            int splitPointAmount2      = splitPane.getMinimumDividerLocation();
            splitPointAmount1           = splitPointAmount1 - splitPointAmount2;
            splitPointAmount2           = splitPane.getMaximumDividerLocation(); 
            double doubleValue          = splitPointAmount1;

            doubleValue = (doubleValue *0.33) / splitPointAmount2;
            if (Double.compare(doubleValue, 0.20) < 0) {
                doubleValue = 0.20;
            }      

            splitPane.setDividerLocation(doubleValue);
            splitPane.setOneTouchExpandable(true);
            // Force the window layout to refresh
            add("Center", splitPane);

            splitPane.doLayout();
            splitPane.validate();
            splitPane.repaint();

            doLayout();
            validate(); repaint();
        }

        /**
         * Below level 1 every toolbar stays null; at 1 or above, six toolbars are created and
         * share lSymAction.
         */
        private void addVisToolbars(){
            lSymAction = new SymAction();

            if (toolbarVisible >= 1) {
                // Add the visualization toolbars here
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, twoDViewerToolbar, "createMarkup2DTB");
                toolbar2d = new Toolbar2D();
                toolbar2d.setPrimaryViewer(viewer2d);
                toolbar2d.setFloatable(true);
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, toolbar2d, "basic2DTB");
                // Only the basic toolbar is explicitly shown here; the others are registered but
                // not shown by this method.
                twoDViewerToolbar.showHideVisToolbarAndMenuItem(true,"basic2DTB");
                toolbar2d.addActionListener(lSymAction);

                compare2d = new Compare2D();
                compare2d.setPrimaryViewer(viewer2d);
                compare2d.setFloatable(true);
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, compare2d, "compare2DTB");
                compare2d.addActionListener(lSymAction);

                markup2d = new Markup2D();
                markup2d.setPrimaryViewer(viewer2d);
                markup2d.setFloatable(true);
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, markup2d, "markup2DTB");
                markup2d.addActionListener(lSymAction);

                measure2d = new Measure2D();
                measure2d.setPrimaryViewer(viewer2d);
                measure2d.setFloatable(true);
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, measure2d, "measure2DTB");
                measure2d.addActionListener(lSymAction);

                toolbarMisc = new ToolbarMisc();
                toolbarMisc.setPrimaryViewer(viewer2d);
                toolbarMisc.setFloatable(true);
                toolbarMisc.setToolbarButtonVisible(2, false); // edit button
                toolbarMisc.addActionListener(lSymAction);
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, toolbarMisc, "printTB");

                multiPage2D = new ToolbarMultipage2D();
                multiPage2D.setPrimaryViewer(viewer2d);
                multiPage2D.setFloatable(true);
                multiPage2D.addActionListener(lSymAction);
                twoDViewerToolbar.addVisToolbarAndMenuItem(visPanel, multiPage2D, "multipage2DTB");

             }
        }

        private void
        updateVisibility(){
            // Reports a +1 or -1 to HeavyViewerManager only when the showing state changes,
            // keeping the count balanced.
            boolean showing = isShowing();
            if (showing != visibility){
                HeavyViewerManager.adjustCount(this, showing ? 1 : -1);
                visibility = showing;
            }
        }

        public void
        saveLayer(int layer, String filePathName) {
            viewer2d.saveLayer(layer, filePathName);
        }

        public void
        unloadAll() {
            viewer2d.unloadAll();
        }

        public TwoDViewerToolBar
        getTwoDViewerToolbar() {       
            return twoDViewerToolbar;
        }

        public void
        pressPANButton() {
            // Needs toolbar2d, which exists only at toolbar level 1 or above.
            toolbar2d.pressButton(Toolbar2D.PAN);
        }

        public void
        setMarkupFlag(boolean enabled) {
            enableMarkupButton = enabled;
        }
    
        public void
        setCreateMarkupLayerFlag(boolean enabled) {
            enableCreateMarkupLayerButton = enabled;
        }

        public void
        setSaveLayerFlag(boolean enabled) {
            enableSaveLayerButton = enabled;
        }

        public void
        importFileIntoViewer (String file) {
            try {
                viewer2d.importFile(file);
            } catch (Exception e) {
                e.printStackTrace();
        
            }
        }
        public void shutdown() {
            // Shuts down only the tree view; viewer2d is shut down separately in closeSignaled.
            treeView2D1.shutdown();
        }

        //Begin HierarchyHandler Class
        private
        class HierarchyHandler implements HierarchyListener {
            public void hierarchyChanged(HierarchyEvent e) {
                // A showing change updates visibility and layout; any other hierarchy change
                // adjusts only the tree view.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    boolean visible = isShowing();
                    if (Debug.isOn("TwoDViewer")) {
                        System.out.println("TwoDViewer: "+ (visible ? "Showing: " : "Hiding: ")+viewer2d);
                    }

                    if (viewer!=null){
                        viewer.setAllVisible (visible);
                        viewer.invalidateAll();
                    }
                    // Hiding releases the busy flag, so a setComponent waiting on it is not stuck
                    // while the panel is hidden.
                    if (visible==false) m_setComponentInProgress = false;
                    if (splitPane!=null) {
                        splitPane.validate();
                        if(visible ) {
                           setTreePanelVisible(visible);
                        }
                    }
                    //Register for callback once the viewer is showing
                    if (visible) viewer2d.addPrimaryViewerReadyListener(TwoDViewer.this);
                } else {
                    // When the component is no longer displayable, the tree follows the showing
                    // state and the changed component is revalidated.
                    if (!e.getComponent().isDisplayable()) {
                        Component comp = e.getChanged();
                        if (treeView2D1 != null) {
                            boolean visible = isShowing();
                            treeView2D1.setVisible(visible);
                        }

                        if (comp != null) {
                            comp.validate();
                        }
                    } else {
                        // This is needed when re-visible treePanel
                        if (treeView2D1 != null) {
                            boolean visible = isShowing();
                            // A tree panel that should be visible but is not showing gets its
                            // divider recomputed.
                            if (treePanelVisible && !visible) {
                                setTreePanelVisible(visible);                           
                            }
                        }
                    }
                }
                // Runs for every hierarchy event, so the HeavyViewerManager count tracks each show
                // and hide.
                updateVisibility();
            }
        } //End HierarchyHandler Class
    }  //End EAIViewer Class

    //Begin SymAction Class
    class SymAction implements ActionListener {
        public void actionPerformed (ActionEvent event) {
            // Compares the source by identity with each toolbar and hands that toolbar's action
            // event to viewer2d; events from any other source are ignored.
            Object object = event.getSource();
            if (object == toolbar2d) 
                viewer2d.performAction(toolbar2d.getActionEvent());
            else if (object == toolbarMisc) 
                viewer2d.performAction(toolbarMisc.getActionEvent());
            else if (object == markup2d) 
                viewer2d.performAction(markup2d.getActionEvent());
            else if (object == measure2d)
                viewer2d.performAction(measure2d.getActionEvent());
            else if (object == compare2d) 
                viewer2d.performAction(compare2d.getActionEvent());
            else if (object == multiPage2D)
                viewer2d.performAction(multiPage2D.getActionEvent());
         }
     }  //End SymAction Class
}  // End TwoDViewer Class

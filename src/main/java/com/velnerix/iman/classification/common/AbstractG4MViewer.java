/*
 * Base Swing panel for classification viewers that puts the shared G4MViewer inside a tabbed pane
 * with one icon-only tab per display file of an item revision. getDisplayFiles builds that list
 * from the classification files, then adds a JT assembly dataset found through the IMAN_Rendering
 * relation and, when the revision has a BOM view revision, a BOM assembly file backed by a lazily
 * created, cached BOM window whose top line becomes the viewer's BOM line. updateTabbedPane then
 * rebuilds the tabs from m_displayFiles. checkNumberOfComponents asks the user before a large BOM
 * is shown. removeCurrentImage deletes the viewer's current image in a queued session operation
 * and refreshes through the abstract viewChanged or instanceChanged that subclasses supply.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSDatasetFile;
import com.velnerix.iman.classification.ics.ICSDisplayFiles;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * The AbstractG4MViewer is the base class for all G4M Viewers.
 * It extends JPanel.
 *
 */
public abstract class AbstractG4MViewer extends JPanel {
    /**
     * Supplies the registry, session, application, classification service and active object used
     * throughout.
     */
    protected AbstractG4MContext m_context;
    protected InterfaceG4MResizeHandler m_resizeHandler;
    protected G4MViewer m_g4mViewer;
    protected G4MTitleBar m_titleBar;
    protected ICSDisplayFiles m_displayFiles;
    /**
     * Created once and reused; updateTabbedPane empties and refills it on each call.
     */
    protected JTabbedPane m_tabbedPane = new JTabbedPane();
    /**
     * Index of the shown display file after sorting, and so the only tab that holds m_g4mViewer;
     * the other tabs hold empty panels.
     */
    protected int m_activeTab;
    /**
     * Detached while the tabs are rebuilt, so removeAll, addTab and the first setSelectedIndex do
     * not notify it.
     */
    protected ChangeListener m_changeListener;
    /**
     * Set to true by the first updateTabbedPane call, which swaps m_g4mViewer out of the center
     * for m_tabbedPane.
     */
    protected boolean m_tabbedPaneIsActive;
    /**
     * Cached between calls; getBomWindowDatasetFile looks up the default rule only while this is
     * null.
     */
    protected IMANComponentRevisionRule m_revisionRule = null;
    /**
     * Created on first use and reused; each getBomWindowDatasetFile call only resets its top line
     * to the new revision.
     */
    protected IMANComponentBOMWindow m_bomWindow = null;
    protected boolean m_isInClassSearchDialog = false;
    /**
     * One-shot tab to select after a rebuild; -1 means none, and it is reset to -1 only when it is
     * actually applied.
     */
    protected int m_specialTabIndex  = -1;
    /**
     * Return the G4M Viewer
     */
    public G4MViewer getG4MViewer(){
        return m_g4mViewer;
    }
    /**
     *
     * Update tabbed pane.
     *
     * @param component
     */
    protected void updateTabbedPane(IMANComponent component) {

        // Removed first so the rebuild below does not fire tab-change events.
        m_tabbedPane.removeChangeListener(m_changeListener);

        // Only the first call swaps the viewer for the tab pane; later calls keep the pane in the
        // center.
        if (!m_tabbedPaneIsActive) {
            remove(m_g4mViewer);
            add("Center", m_tabbedPane);
            m_tabbedPaneIsActive = true;
        }

        // Also takes m_g4mViewer out of its old tab, so it can be added again below.
        m_tabbedPane.removeAll();

        // With no display files the pane stays empty, but the listener is still re-attached.
        if (m_displayFiles != null) {
            // Sorted before reading the types and the shown index, so both follow the same tab
            // order.
            m_displayFiles.sortFilesAsListed();

            String types[] = m_displayFiles.getDisplayFileTypes();

            m_activeTab = m_displayFiles.getIndexOfShownFile();

            Registry reg = m_context.getRegistry();

            String general = "g4mInstanceViewer.";
            for (int i = 0; i < types.length; i++) {

                String type = types[i];

                // For a type such as "JTAssembly" the key is "g4mInstanceViewer.JTAssembly.ICON";
                // if none is registered, "g4mInstanceViewer.Image.ICON" is used.
                ImageIcon tabImage = reg.getImageIcon(general + type + ".ICON");

                if (tabImage == null) {
                    tabImage = reg.getImageIcon(general + "Image" + ".ICON");
                }

                // A Swing component can have only one parent, so the real viewer goes into the
                // active tab and every other tab gets a placeholder panel.
                if (i == m_activeTab) {
                    m_tabbedPane.addTab(null, tabImage, m_g4mViewer);

                }
                else {
                    JPanel dummyPanel = new JPanel();
                    m_tabbedPane.addTab(null, tabImage, dummyPanel);
                }
            }

            // This method invokes the setSelected() method of JTabbedPane
            // only if there are tabs else 'last' pointer in JTabbedPane is null
            // & ArrayIndexOutOfBounds exception gets thrown in drawing loop.
            if (m_tabbedPane.getTabCount() > 0) {
                m_tabbedPane.setSelectedIndex(m_activeTab);
            }
            // Set the tool tips for the tabs.
            setToolTipsForTabs();
        }

        // Re-attached before the special tab is selected, so that selection does notify the
        // listener.
        m_tabbedPane.addChangeListener(m_changeListener);

        // With m_activeTab 0 and m_specialTabIndex 2, tab 2 is selected, the listener fires and
        // the index goes back to -1; a value equal to the active tab is left in place.
        if (m_specialTabIndex >= 0 && m_specialTabIndex != m_activeTab) {
            m_tabbedPane.setSelectedIndex(m_specialTabIndex);

            m_specialTabIndex = -1;
        }
    }

    /**
     * Returns the displayfiles for an item
     * @param item
     * @return displayFiles
     */
    protected ICSDisplayFiles getDisplayFiles (IMANComponentItemRevision item) {
        // The JT file, if any, is appended before the BOM file, so the tab order is classification
        // files, then JT, then BOM.
        ICSDisplayFiles displayFiles = ICSApplicationObject.getDisplayFiles( m_context.getSession(), item );

        ICSDatasetFile jtDataSet;
        if( ( jtDataSet = this.getJTAssemblyDataset( item ) ) != null ) {
            displayFiles.addDisplayFile( jtDataSet );
        }

        // Add the BOM assembly, if any.
        ICSDatasetFile bomWindow;
        // Besides returning a file, this sets the viewer's BOM window type and BOM line and caches
        // m_bomWindow.
        if (( bomWindow = getBomWindowDatasetFile(item)) !=null) {
            displayFiles.addDisplayFile( bomWindow );
        }

        return displayFiles;
    }

    /**
     * Check the number of components and decide if a BOM representation should be made or not.
     * @return boolean
     */
    protected boolean checkNumberOfComponents(){
        // Check to see if an ICSPreference has been set.
        boolean returnVal=true;
        // Used when the preference lookup throws; the preference itself also defaults to 100.
        int maxComps = 100;
        //Get the icsPref,if set, and compare with actual number
        try {
            maxComps=m_context.getSession().getPreferenceService().getInt(IMANPreferenceService.IMAN_preference_all,"ICS_max_number_of_components",100);
        } catch (IMANException iex) {
            Debug.println( "AbstractG4MViewer.checkNumberOfComponents() throws " + iex );
        }
        try
        {
            // A limit of zero or less turns the check off, and the method returns true.
            if(maxComps>0) {
                // Counts only the children of the viewer's BOM line, which getBomWindowDatasetFile
                // set.
                if(m_g4mViewer.getBOMLine().getChildrenCount()>maxComps) {

                    Registry reg = m_context.getRegistry();
                    String extforeString = reg.getString("g4mBOMAssemblyWarning.TEXT","The assembly contains more than %1 components.");
                    String askString = reg.getString("g4mBOMAssemblyWarning.QUESTION","Do you really want to show it?");
                    String finalString;
                    // Replaces the first "%1" with the limit: "more than %1 components." with 100
                    // gives "more than 100 components."; a text without "%1" makes substring
                    // throw, which the catch below turns into true.
                    finalString = extforeString.substring(0, extforeString.indexOf("%1")) + maxComps + extforeString.substring(extforeString.indexOf("%1") + 2);

                    Component parent = m_g4mViewer;

                    // Walks up to the enclosing Frame to parent the dialog; if none is found,
                    // getParent returns null, the loop throws, and the catch returns true.
                    while (!(parent instanceof Frame))
                        parent = parent.getParent();

                    int answer = JOptionPane.showConfirmDialog(parent, (finalString + "\n" +askString),
                                                               reg.getString("g4mBOMAssemblyWarning.TITLE", "!!!Warning"),
                                                               JOptionPane.YES_NO_OPTION );
                    switch( answer )
                    {
                        case JOptionPane.YES_OPTION:
                            returnVal=true;
                            break;
                        case JOptionPane.NO_OPTION:
                            returnVal=false;
                            break;
                        // Closing the dialog without answering counts as yes.
                        default:
                            returnVal=true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing BOM line, lets the BOM be shown.
            returnVal=true;
        }
        return returnVal;
    }
    /**
     * Sets the tool tips for the tabs of the viewer.
     */
    private void setToolTipsForTabs(){
       Registry reg = m_context.getRegistry();
       String reskey = "g4mInstanceViewer.ToolTips.";
       String namedRef;
       String tt;
       // Tooltip i goes on tab i, which relies on the tabs having been built from this same sorted
       // list.
       for (int i=0; i<m_displayFiles.getNumberofFiles(); i++) {
         namedRef= m_displayFiles.getDisplayFile(i).getNamedReference();
         //For BOM assembly.
         if(namedRef.compareTo( "BOMAssembly")==0){
             tt = reg.getString(reskey+"BOMAssembly.TEXT",  "Show BOM Assembly");
         }
        //For JT file
        else if(namedRef.compareTo( "TOPOfAssembly")==0){
             // No default text is given here, so the tooltip is whatever the registry holds.
             tt = reg.getString(reskey+"JTAssembly.TEXT");
         }
        //For forms-If the stored form type is Form for other tab Tool tip Shows Form Type
         else if(namedRef.compareTo( "Form")==0){
          // Gives for example "Show <display file> Form", with the file's toString in the middle.
          tt = reg.getString(reskey+"TEXT", "Show")
                   + " "+m_displayFiles.getDisplayFile(i).toString()+ " "+ namedRef;
        }
        else if(m_displayFiles.getDisplayFile(i).getFileName()!=null){
            // Gives for example "Show part.jpg" when the file has a name.
            tt = reg.getString(reskey+"TEXT", "Show")+" "+m_displayFiles.getDisplayFile(i).getFileName();
         }
         else{
            tt = reg.getString(reskey+"TEXT", "Show")+" "+namedRef;
         }
         // Checked on each pass; with no tabs, setToolTipTextAt would throw.
         if(m_tabbedPane.getTabCount() > 0)
             m_tabbedPane.setToolTipTextAt(i, tt);
       }
    }

    /**
     * @param item
     * @return <code>ICSDatasetFile</code> handle to the JT Assembly Dataset.
     */
    private ICSDatasetFile getJTAssemblyDataset( IMANComponentItemRevision item ) {
        IMANComponentDataset jtAssemblyDataset = null;
        try {
            // The JT file is looked up in the IMAN_Rendering relation.
            IMANComponent jtDataset[] = item.getRelatedComponents( "IMAN_Rendering" );
            // Takes the first related dataset that holds a JT assembly; the loop condition stops
            // at the first match.
            if( jtDataset != null && jtDataset.length > 0 ) {
                for( int i = 0; jtAssemblyDataset == null && i < jtDataset.length; i++ ) {
                    if( jtDataset[i] instanceof IMANComponentDataset && hasJTAssembly((IMANComponentDataset)jtDataset[i]) ) {
                        Debug.println( "G4M", "AbstractG4MViewer.getJTAssemblyDataset(): "
                            + "Found  Assembly" );
                        jtAssemblyDataset = (IMANComponentDataset)jtDataset[i];
                    }
                }
            }
        } catch( IMANException e ) {
        }
        // A failing relation lookup is ignored, so the result is null and no JT tab is added.
        return (jtAssemblyDataset==null) ? null : new ICSDatasetFile(null, jtAssemblyDataset, null, "JTAssembly", null);
    }

    /*
     * Checks whether a DirectModel dataset holds a TopOfAssembly.jt file.
     */
    private boolean hasJTAssembly( IMANComponentDataset dataset ) {
        boolean found = false;

        Debug.println( "G4M", "G4MViewer:   Dataset type= " + dataset.getType() );
        // Only DirectModel datasets count, and only when a JTPART file is named exactly
        // "TopOfAssembly.jt" (case-sensitive).
        if( dataset.getType().equals( "DirectModel" ) ) {
            try {
                String files[] = dataset.getFileNames( "JTPART" );
                if( files.length > 0 ) {
                    for( int i = 0; i < files.length; i++ ) {
                        if( files[i].equals( "TopOfAssembly.jt" ) ) {
                            found = true;
                            break;
                        }
                    }
                }
            } catch( IMANException e ) {
            }
        }
        Debug.println( "G4M", "G4MViewer:   hasJTAssembly returns " + found );

        return found;
    }

    /**
     * @param revision
     * @return boolean, identifies whether a BOMViewRevision exists on the revision
     */
    private boolean hasBOMViewRevision( IMANComponentItemRevision revision ) {
        boolean hasBVR = false;
        try {
            // Any BOM view revision among the children gives true; any exception gives false.
            AIFComponentContext[] children= revision.getChildren();
            for(int i=0;i<children.length;i++){
                if (children[i].getComponent() instanceof IMANComponentBOMViewRevision){
                    hasBVR=true;
                }
            }
        } catch (Exception  iex) {
            Debug.println( "getBOMViewRevision throws " + iex );
        }
        return hasBVR;
    }
    /**
     *  Create the display file for the BOM assembly.
     * @param revision
     * @return ICSDatasetFile, the Bom Assembly image
     */
    private ICSDatasetFile getBomWindowDatasetFile( IMANComponentItemRevision revision ) {
        Debug.println( "G4M", "G4MViewer: " + "getBOMViewDataset( " + revision + " )" );
        // Without a BOM view revision, no BOM tab is added and the viewer's BOM setup is left
        // untouched.
        if(!hasBOMViewRevision(revision)){
            return null;
        }
        try {
                IMANComponentBOMWindowType bomwindowType =
                        (IMANComponentBOMWindowType) m_context.getSession().getTypeComponent( "BOMWindow" );


              // Passes false only in the class search dialog when the viewer already has a window
              // type; otherwise it passes true.
              if ( m_isInClassSearchDialog && null != m_g4mViewer.getBOMWindowType() )
              {
                    m_g4mViewer.setBOMWindowType(bomwindowType,false);
              }
              else
              {
                    m_g4mViewer.setBOMWindowType(bomwindowType,true);
              }

                // When the host is not a G4M application, the rule is taken from its current
                // configurable; a failed cast or lookup is ignored and the default below is used
                // if no rule is cached.
                if(!(m_context.getApplication() instanceof AbstractG4MApplication)){
                  try
                  {
                      m_revisionRule = ((AbstractBOMLineViewerApplication)m_context.getApplication()).
                                                getCurrentConfigurable().getRevisionRule();
                  }
                  catch (Exception ex)
                  {

                  }
                 }
                if ( null == m_revisionRule )
                {
                       m_revisionRule = RevisionRuleManager.instance( m_context.getApplication() ).getDefault();
                }
                //Setting a top bomline.
                if (null == m_bomWindow )
                {
                        m_bomWindow = bomwindowType.create( m_revisionRule );
               }
               // The returned top line becomes the viewer's BOM line, which
               // checkNumberOfComponents later counts.
               m_g4mViewer.setBomLine(m_bomWindow.setWindowTopLine(null,revision,null, null));

        } catch (Exception iex) {
            Debug.println( "getBomViewDataset throws " + iex );
        }
        // Returns a BOM file whenever a window is cached, even if this call's setup threw after an
        // earlier call had created it.
        return (m_bomWindow==null) ? null : new ICSDatasetFile( null, m_bomWindow, null, "BOMAssembly", null);
    }

    // Removes the current image in a queued operation and refreshes the view.
    public void removeCurrentImage(){
       // Does nothing when the viewer has no current image.
       if(null!=m_g4mViewer.getCurrentImage()){
            AbstractAIFOperation abstractoperation=
                new AbstractAIFOperation(){
                    // Runs later in the session queue and reads the current image again at that
                    // time.
                    public void executeOperation() throws IMANException{
                        removeDatasetFile(m_g4mViewer.getCurrentImage());
                    }
                };
            // The listener keeps any exception and handles the result on the event thread once the
            // operation ends.
            abstractoperation.addOperationListener(new InterfaceAIFOperationExecutionListener(){
                   protected Exception m_exception;
                    public void exceptionThrown(Exception exception)
                    {
                        m_exception = exception;
                    }
                    public void startOperation(String s)
                    {
                    }
                    public void endOperation()
                    {
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    if(null != m_exception)
                                    {
                                            // Failures are shown in a message box on the frame
                                            // that encloses the viewer.
                                            MessageBox.post((Frame)SwingUtilities.getAncestorOfClass(Frame.class, m_g4mViewer), m_exception, true);
                                    }
                                    else{

                                         // Admin contexts refresh by the uid of the active
                                         // hierarchy object, and nothing refreshes if the active
                                         // object is of another type; other contexts call
                                         // instanceChanged(true, true).
                                         if(m_context instanceof ICAdminContext){
                                              InterfaceActiveObject iao= m_context.getInterfaceActiveObject();
                                              if(iao instanceof ICSAdminHierarchyObject){
                                                 String uid = ((ICSAdminHierarchyObject)iao).getUid();
                                                 viewChanged(uid, true);
                                         }
                                        }
                                        else{
                                        instanceChanged(true, true);   
                                    }
                                }
                                }
                            });
                    }
                });
        // Queued rather than run here, so the removal and the refresh happen after this method
        // returns.
        m_context.getSession().queueOperation( abstractoperation );          
       }      
   }

    // Removes the given dataset file.
    public void removeDatasetFile(ICSDatasetFile currentImage) throws IMANException{
        // With a classified item, its classification or class files are removed; otherwise, if a
        // file name is set, that single file is removed; with no dataset nothing happens.
        IMANComponentDataset dataset=currentImage.getIMANComponentDataset();
        IMANComponent classifiedItem=currentImage.getIMANComponent();
        String filename=currentImage.getFileName();
        if( null!=dataset ){
            if(null!=classifiedItem){
                // The type check ignores case, so "icsclassfiles" also takes the class-files
                // branch.
                if(!dataset.getType().equalsIgnoreCase("ICSClassFiles")){
                   m_context.getClassificationService().removeNodeClassification(dataset,classifiedItem);
                }else {
                   ICSAdminHierarchyObject.removeOldClassFiles(dataset,"ICS-ClassImage");
                }
                m_g4mViewer.setCurrentImage(null);
              }
            else if(null!=filename){
                    // One-element arrays pair the file name with its named reference for
                    // removeFiles.
                    String[] type=new String[1];
                    type[0]=currentImage.getNamedReference();
                    String[] name=new String[1];
                    name[0]=filename;
                    // A failure while removing the file is passed on to the caller, and the current
                    // image name stays as it was.
                    dataset.removeFiles(name,type);
                    m_g4mViewer.setCurrentImageName(null);
                    ICSApplicationObject applicationObject= m_context.getICSApplicationObject();
                    // Refreshes the view from the current instance id when an application object
                    // exists; otherwise it only clears the image.
                    if(null!=applicationObject)
                        viewChanged(applicationObject.getInstanceId(),false);
                    else
                        m_g4mViewer.setCurrentImage(null);
            }
        }

    }
    /**
     * Set a flag if in Class Search Dialog
     *
     * @param flag
     */
    public void setIsInClassSearchDialog(boolean flag) {
        // Read by getBomWindowDatasetFile to decide the flag passed to setBOMWindowType.
        m_isInClassSearchDialog = flag;
    }

    /**
     * View has changed and needs to be refreshed.
     */
    public abstract void viewChanged(String instanceId, boolean force);

    /**
     * Instance has changed and needs to be refreshed.
     */
    public abstract void instanceChanged(boolean force, boolean force2);

}

/*
 * Shows a component, usually a request object, as a bordered panel that holds an IDC BOM panel and
 * export buttons, and can save one of its files under a name the user picks. setComponent queues a
 * RequestObjectLoadOperation on the component's session. That operation's executeOperation builds
 * the panel, swaps it into this viewer, and falls back to the viewer's no-data display on any
 * exception. The export button calls generateFile, which picks a target through a file chooser and
 * then renames a file produced by the component to that target. The outer fields are shared state:
 * the operation writes them and the button listeners read them when clicked, so each load replaces
 * what the previous load set.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.idc.IDCBOMPanel;
import com.velnerix.iman.commands.exportobjects.ExportObjectsFileFilter;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.productview.ProductViewDatasetHelper;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This panel provides information for RequestObjects of all types 
 * that are not in some way special
 */

public class RequestObjectViewer extends AbstractViewPanel 
{     

    /**
     * Set only when the hosting panel is an IMANViewerPanel and null otherwise; it is passed to
     * IDCBOMPanel and decides whether the file chooser gets a desktop parent.
     */
    private AbstractAIFUIApplication m_app;
    /**
     * Written by the load operation's constructor rather than by setComponent, and read later in
     * executeOperation, so a newer queued operation changes what an older one still waiting in the
     * queue will load.
     */
    private IMANComponent m_request;
    private File m_currentExportDir = null;
    /**
     * Copied from m_request while the panel is built; the export listener reads this field at
     * click time, not at build time.
     */
    private IMANComponent rtemp = null;
    private Window m_parent = null;
    /**
     * Filled by getMetaFileFiles during an export; only the first entry is used.
     */
    IMANComponentRequestObjectType.RequestObjectFile [] reqs;
    /**
     * Replaced on every load and left null when IDCBOMPanel construction throws, which makes the
     * Product View button do nothing.
     */
    private IDCBOMPanel idcPanel;
    private JButton loadPVButton = null;
    /**
     * constructs an empty RequestObjectViewer.
     *
     * @param viewer reference to ViewPanel that creates this viewer.
     */
    public RequestObjectViewer(ViewerPanel viewer)  
    {
        super(viewer);
        setLayout(new BorderLayout());
        // viewPanel is the panel passed to super; only an IMANViewerPanel can supply an
        // application.
        if (viewPanel instanceof IMANViewerPanel)
        {
            m_app = ((IMANViewerPanel)viewPanel).getApplication();
        }
    }
    
    public RequestObjectViewer(ViewerPanel viewer, Boolean propertiesView)
    {
        this(viewer);
    }


    /**
     * queues an operation that loads the given request object into this viewer.
     *
     * @param object request object to display.
     */
    public void setComponent(Object object) 
    {         
        // Throws ClassCastException for anything that is not an IMANComponent; the actual loading
        // happens later, when the session runs the queued operation.
        IMANComponent request = (IMANComponent)object;
        RequestObjectLoadOperation rolo = new RequestObjectLoadOperation(request);
        ((IMANSession)request.getSession()).queueOperation(rolo);
    }

    /**
     * load (Request Object) viewer.  should be called from SwingWorker thread
     *
     */
    public class RequestObjectLoadOperation extends AbstractAIFOperation
    {
        private Registry m_reg;
        
        public RequestObjectLoadOperation(IMANComponent request)
        {
            m_request = request;
        }
        
        public void executeOperation()
        {
            // m_reg must be set here before getRequestViewerPanel and generateFile run, because
            // both read their labels and titles from it.
            m_reg = Registry.getRegistry(this);
            m_request.getSession().setStatus(m_reg.getString("downloadingViewData"));
            try
            {
                // The loading display stays until setViewPanel replaces it on success or
                // setNoViewDataFound replaces it on failure.
                RequestObjectViewer.this.getViewer().setLoadingDisplay();
                JPanel panel = null;
            	panel = getRequestViewerPanel(m_request);
                
                // Clearing first keeps exactly one panel in the Center slot when the viewer is
                // reused for another component.
                RequestObjectViewer.this.removeAll();
                RequestObjectViewer.this.add("Center", panel);
                RequestObjectViewer.this.getViewer().setViewPanel(RequestObjectViewer.this);
            }
            catch (Exception e)
            {
                RequestObjectViewer.this.getViewer().setNoViewDataFound();
            }
            // Runs on both paths because the catch does not rethrow, so the status text set at the
            // start is always cleared.
            m_request.getSession().setStatus(null);
        }
        
        
        /**
         * generates display for this RequestObject
         *
         * @param component RequestObject that this viewer will display.
         */
        private JPanel getRequestViewerPanel(IMANComponent component) 
        {
            // A null component yields just this empty bordered panel, with no IDC panel and no
            // buttons.
            JPanel panel = new JPanel(new VerticalLayout());
            panel.setBorder(new BevelBorder(BevelBorder.LOWERED));

            if (component != null) 
            {  
                  try 
                  {      
                    // A failure here is only printed, and idcPanel is left null.
                    idcPanel = null;
                    idcPanel = new IDCBOMPanel(m_app, component);
                    idcPanel.setDataPanelStatus(true);  
                  }
                  catch(Exception e)
                  {
                      e.printStackTrace();
                  }
                
                JPanel buttonPanel = new JPanel();
                JButton exportButton = new JButton(m_reg.getString("exportRequestObjectButton"));
                exportButton.setToolTipText(m_reg.getString("exportRequestObject.TIP"));
                // The listener below refers to rtemp rather than the parameter, so it exports
                // whatever rtemp holds when clicked.
                rtemp = m_request;
                exportButton.addActionListener(new ActionListener() 
                {
                   public void actionPerformed(ActionEvent evt)      
                   {              
                       generateFile(rtemp);
                   }
                });
                buttonPanel.add("1.1.left.bottom.preferred.preferred", exportButton); 
 
                
                // Show loadPVButton only if objectType is Product View data 
                if(IDCBOMPanel.getIDCType(component) == IDCBOMPanel.IDC_TYPE_PV)
                {
                    // Created only for components whose IDC type is Product View, so loadPVButton
                    // keeps any earlier instance for other types.
                    loadPVButton = new JButton(m_reg.getString("loadProductViewButton"));
                    loadPVButton.setToolTipText(m_reg.getString("productViewObject.TIP"));
                    loadPVButton.addActionListener(new ActionListener() 
                    {
                        public void actionPerformed(ActionEvent evt)      
                        {              
                            // Guards against a failed IDCBOMPanel construction, which leaves
                            // idcPanel null.
                            if(idcPanel != null)
                                idcPanel.loadProductViewDataset();
                        }
                    });
                    buttonPanel.add("1.2.left.bottom.preferred.preferred", loadPVButton);
                }
                
                panel.add("unbound.bind.center.center", idcPanel);
                panel.add("bottom.nobind.center.bottom", buttonPanel);
            }
            return panel;
        }

        private void generateFile(IMANComponent item)
        {
            String fileName = "";
                
                    String extension = "xml";
                    String fileDesc = "PLM XML File";
                    File exportFile = null;
                    // Start directory order: the saved cookie path, then the user.dir property
                    // when it is non-empty, else null, which JFileChooser treats as its default
                    // directory.
                    String filePath = Utilities.getCookie("filechooser", "ImportExportObject.DIR", true);
                    if (filePath != null)
                    {
                        m_currentExportDir = new File(filePath); 
                    }
                    else
                    {
                        m_currentExportDir = null;
                    }
            
                    if (m_currentExportDir == null){
                        if ((System.getProperty("user.dir") != null) 
                            && (System.getProperty("user.dir").length() > 0 )) {
                            m_currentExportDir = new File(System.getProperty("user.dir"));
                        }
                    }
                    
                    JFileChooser chooser = new JFileChooser(m_currentExportDir);
                    chooser.setDialogTitle(m_reg.getString("exportRequestObject.dialog.title"));
                    chooser.addChoosableFileFilter(new ExportObjectsFileFilter(extension, fileDesc));
            
                    //show dialog
                    int returnValue = chooser.showDialog(m_app != null ? m_app.getDesktop() : null, "Export");
                    // Cancelling or closing the dialog returns before any file is touched and
                    // leaves the cookie unchanged.
                    if (returnValue == JFileChooser.APPROVE_OPTION) 
                    {
                        m_currentExportDir = chooser.getCurrentDirectory();
                        // Saving the directory here lets the next export start where this one
                        // ended.
                        Utilities.setCookie("filechooser", true, "ImportExportObject.DIR", m_currentExportDir.getAbsolutePath());
                        if (chooser.getSelectedFile() != null) 
                        {
                            fileName = chooser.getSelectedFile().getAbsolutePath();
                        } 
                        else
                                fileName = m_currentExportDir.toString() + File.separator + "index.html";
                    }
                    else
                    {
                        return;
                    }
        
                    // With the PLM XML filter selected, the name is forced to end in .xml, so
                    // "part" becomes "part.xml" and "part.txt" becomes "part.txt.xml". With any
                    // other filter, .xml is added only when the path has no dot, so "part" becomes
                    // "part.xml" and "part.txt" stays as it is.
                    if (chooser.getFileFilter().getDescription().equals(fileDesc + " (." + extension + ")")) {
                        if (!(fileName.endsWith("." + extension))) {
                            fileName = fileName + "." + extension;
                        }
                    } 
                    else
                    {
                        if(fileName.lastIndexOf(".") == -1)
                            fileName = fileName + "." + extension;
                    }
                    
                    exportFile = new File(fileName);        
                    //checking if same file name exists and then give override option
                    if (exportFile.exists())
                    {
                        // Unless the dialog answers YES, nothing is exported.
                        if (ConfirmationDialog.post((JFrame)m_parent,
                                m_reg.getString("exportRequestObject.file.name.override.TITLE"),
                                m_reg.getString("exportRequestObject.file.name.override.dialog.description")) != ConfirmationDialog.YES)
                        {
                            return;
                        }
                        // The old file is deleted after a YES so the later rename has a free
                        // target.
                        exportFile.delete();
                    }
            
            try
                    {
                        // Only request objects and SnapShotViewData datasets produce output; any
                        // other component falls through without writing anything.
                        if (item instanceof IMANComponentRequestObject)
                        {
                            // The meta files are generated inside the chosen directory, and only
                            // the first one is renamed to the chosen name.
                            reqs = ((IMANComponentRequestObject)
                                    item).getMetaFileFiles(
                                    m_currentExportDir.toString());
                            
                             if ((reqs != null) && (reqs.length > 0)) 
                             {        		                
                                 //rename metaFile to entered fileName       
                                 reqs[0].metaFile.renameTo(exportFile);  
                                 
                             }
                        }
                        else if(item instanceof IMANComponentDataset)
                        {
                            // The dataset type must match "SnapShotViewData" exactly; other
                            // dataset types are skipped.
                            if(((IMANComponentDataset)item)
                                    .getType().equals("SnapShotViewData"))
                            {           
                                File structureFile =  
                                    ProductViewDatasetHelper.getProductViewStructureFile((IMANComponentDataset)item);
                                //rename structure file to entered fileName       
                               structureFile.renameTo(exportFile);
                            }
                        }
                     }
                      catch (IMANException exp)
                      {
                         // Export failures are printed and shown to the user.
                         exp.printStackTrace();
                         // Only IMANException is caught here, and its message is shown under the
                         // export dialog title.
                         JOptionPane.showMessageDialog(m_parent, exp.getMessage(),
                                 m_reg.getString("exportRequestObject.dialog.title"), JOptionPane.ERROR_MESSAGE);
                      }
        }
        
    }
}

/*
 * A modal dialog that asks for an export directory name under a root path taken from preferences,
 * then starts a PLM XML export of the selected components. The constructor stores the session, the
 * contexts and the desktop's current application, and initializeDialog builds the widgets and
 * proposes the first free "plmxmlN" name. OK and Apply both go through startCreateOperation, which
 * rejects an existing directory. Outside MRM it then queues an ExportPLMXMLOperation through
 * createOperation. Inside MRM, with "All Resources from Context" selected, it calls the
 * classification service directly. While a queued operation runs, startOperation and endOperation
 * swap the button row for a Stop button and back, and a stop reaches the operation through its
 * abort flag and a property change event.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.cme.operations.ExportPLMXMLOperation;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.View;

/**
 * Listens both to the queued export operation (start and end callbacks) and to property change
 * events carrying the stop request.
 */
public class ExportPLMXMLDialog extends AbstractAIFDialog 
                                implements InterfaceAIFOperationListener, PropertyChangeListener
{
    
    /**
     * Holds the export directory name; startCreateOperation resolves it against rootPath, while
     * createOperation passes the raw text to the operation.
     */
    private JTextField exportDirText;
    /** OK Button */
    private JButton okButton;
    /** Apply Button */
    private JButton applyButton;
    /** Cancel Button */
    private JButton cancelButton;
    /** Stop Button */
    private JButton stopButton;
    
    /**
     * Created only when the current application is an MRMApplication, so both stay null elsewhere;
     * only the MRM branch of startCreateOperation reads contextButton.
     */
    private JRadioButton currentButton;
    private JRadioButton contextButton;
    
    private ButtonGroup radioButtonGroup;
    
    /* Constant which indicates that the OK button was clicked */
    protected final static short OK_BUTTON_CLICKED = 0;
    
    /* Constant which indicates that the APPLY button was clicked */
    protected final static short APPLY_BUTTON_CLICKED = 1;
    
    /* Variable that shows which button was pressed. */
    protected short okOrApply = OK_BUTTON_CLICKED;
    
    /** Active iMAN Session */
    protected IMANSession session;
    
    /**
     * Set only when the parent frame is an AIFDesktop, otherwise null; it is handed unchanged to
     * every ExportPLMXMLOperation.
     */
    protected AIFDesktop desktop;
    
    /**
     * Used as the owner of every message box and ActionBox this dialog opens.
     */
    protected Frame parent;
    
    /** Export operation object. */
    protected ExportPLMXMLOperation newAppOp;
    
    /** iMAN Preference Service */
    protected IMANPreferenceService prefService;
    
    /** An instance of the operation registry */
    protected Registry appReg;
    /**
     * Separate listener list used for the stop event; the running operation is added to it in
     * createOperation and removed in endOperation.
     */
    private PropertyChangeSupport   propertySupport;
    /**
     * Selected components to export; startCreateOperation reads them, expecting a non-null array,
     * and they are passed whole to the operation.
     */
    private AIFComponentContext[]   contexts;
    /**
     * Root directory for exports, read from the appName-specific preference with a registry
     * fallback; every proposed or checked directory is resolved under it.
     */
    private String                  rootPath;
    private String                  appName;
    /**
     * The directory last resolved by startCreateOperation, kept only for the existence check.
     */
    private File                    exportDir;
    /**
     * Null when the parent is not an AIFDesktop; every "instanceof MRMApplication" test is then
     * false, so the non-MRM path is taken.
     */
    private AbstractAIFUIApplication app;
    /**
     * Fields are assigned before initializeDialog runs because it reads session, appName and app.
     */
    public ExportPLMXMLDialog(Frame parent, IMANSession session,AIFComponentContext[] contexts,String appName)
    {
        // Modal, so showing the dialog through run blocks the caller until it is disposed.
        super(parent, true);
        this.session = session;
        this.parent = parent;
        this.contexts = contexts;
        this.appName = appName;
        
        if (parent instanceof AIFDesktop)
        {
            desktop = (AIFDesktop)parent;
            app = desktop.getCurrentApplication();
        }
        // The registry must be loaded before setTitle and initializeDialog, which take all their
        // labels, icons and mnemonics from it.
        appReg = Registry.getRegistry(this);
        this.setTitle(appReg.getString("ExportPLMXML.TITLE"));
        initializeDialog();
    }
    
    private void initializeDialog()
    {
        // Created first so that addPropertyChangeListener and removePropertyChangeListener have a
        // list to work on.
        propertySupport = new PropertyChangeSupport(this);
        
        try
        {
            // get the root path and file extension
            //
            IMANPreferenceService prefService = this.session.getPreferenceService();
            // The key is built from appName; for appName "X" the preference read is "X.RootPath",
            // and a null or empty value falls back to the registry entry.
            rootPath = prefService.getString(IMANPreferenceService.IMAN_preference_all, appName+".RootPath");
            if (rootPath == null || rootPath.equals(""))
                rootPath = appReg.getString("IMANExportDir");
            String fileExt = prefService.getString(IMANPreferenceService.IMAN_preference_all, appName+".FileExtension");
            if (fileExt == null || fileExt.equals(""))
                fileExt = "plmxml";
             
        }
        catch (Exception e)
        {
            // If a lookup throws, the error is shown and the widgets are built anyway with
            // whatever rootPath holds at that point.
            MessageBox.post(e);
            e.printStackTrace();
        }
        
        JPanel pane = new JPanel(new VerticalLayout(3, 2, 2, 2, 2));
        
        getContentPane().add(pane);
        
        JPanel panelBox = new JPanel(new PropertyLayout());
        JPanel buttonbox = new JPanel(new ButtonLayout());
        // Holds the two radio buttons; it is added to the dialog only in the MRM case.
        JPanel MysticBox = new JPanel(new ButtonLayout());
        
        JButton browseButton = new JButton(appReg.getString("PLMXMLFileBrowseLabel.NAME"), appReg.getImageIcon("Text.ICON"));
        browseButton.setMargin(new Insets(0,0,0,0));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // browseFile writes the chosen file's absolute path into the directory field.
                browseFile();
            }
        });
        // Created disabled; validateEntries only ever toggles OK and Apply.
        browseButton.setEnabled(false);
        // label for root path
        //
        String exportRootPathLabelStr = appReg.getString("ExportRootPath");
        JLabel exportRootPathLabel = new JLabel(exportRootPathLabelStr+" "+rootPath);
        
        // Export directory label and type-in field
        //
        String exportPLMXMLDirLabel = appReg.getString("ExportPLMXMLDir");
        JLabel exportDirLabel = new JLabel(exportPLMXMLDirLabel);
        exportDirText =
            new JTextField(20)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g); // Don't forget this one
            }
        };
        // Probes plmxml0, plmxml1 and so on under rootPath until a name is free; with plmxml0 and
        // plmxml1 present the field starts as "plmxml2". This is only a proposal, and
        // startCreateOperation checks existence again.
        int i=0;
        String dirName = "plmxml"+i;
        File pathFile = new File(rootPath, dirName);
        while (pathFile.exists())
        {
            i++;
            dirName = "plmxml"+i;
            pathFile = new File(rootPath, dirName);
        }
        exportDirText.setText(dirName);
        exportDirText.setBorder(new EtchedBorder());
        // Re-validates after every key release so OK and Apply are disabled while the field is
        // empty.
        exportDirText.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
            }
            
            public void keyReleased(KeyEvent e)
            {
                validateEntries();
            }
        });
        okButton = new JButton(appReg.getString("ok"));
        
        // charAt(0) requires the registry mnemonic entry to be non-empty; an empty string would
        // throw here while the dialog is being built.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        //
        // Add Listener
        //
        okButton.addActionListener(new ActionListener()
        {
            // OK and Apply share startCreateOperation; the flag only decides in endOperation
            // whether a successful run closes the dialog.
            public void actionPerformed(ActionEvent e)
            {
                // Set the flag to tell system that the OK button was clicked.
                okOrApply = OK_BUTTON_CLICKED;
                
                // Start the operation.
                startCreateOperation();
            }
        });
        
        applyButton = new JButton(appReg.getString("apply"));
        
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(true);
        
        //
        // Add Listener
        //
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Set the flag to tell system that the APPLY button was
                // clicked.
                okOrApply = APPLY_BUTTON_CLICKED;
                
                // Start the operation.
                startCreateOperation();
            }
        });
        
        cancelButton = new JButton(appReg.getString("cancel"));
        
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        //
        // Add Listener
        //
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        
        // Replaces OK, Apply and Cancel while an export runs; startOperation makes it visible and
        // endOperation hides it again.
        stopButton = new JButton(appReg.getString("stop"));
        
        // Hidden until startOperation; windowClosing uses its visibility to tell whether an export
        // is running.
        stopButton.setVisible(false);
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The abort reaches the operation in two ways: first the abort flag on the current
                // operation, then the stop event sent by fireStopOperation. newAppOp is null until
                // the first operation has been created.
                if (newAppOp != null)
                {
                    newAppOp.setAbortRequested(true);
                }
                
                // Relabelled and disabled so a second click cannot repeat the abort;
                // propertyChange re-enables it before clicking it programmatically.
                stopButton.setText(appReg.getString("aborting"));
                stopButton.setEnabled(false);
                exportDirText.setEnabled(true);
                
                // The notice is modal, so the stop event and the disposal wait until the user
                // dismisses it.
                MessageBox abort =
                new MessageBox(parent, appReg.getString("ExportPLMXMLAborted.Msg"), appReg.getString("ExportPLMXMLAborted.Title"), MessageBox.WARNING);
                abort.setModal(true);
                abort.setVisible(true);
                // the operation needs to handle the abort flag
                fireStopOperation();
                // endOperation sees the abort flag and leaves the buttons alone, since the dialog
                // is already gone.
                disposeDialog();
            }
        });
        
        // Closing the window does nothing by itself; the listener below routes it to Stop or
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // set the listener for windowClosing event
        //
        this.addWindowListener(new WindowAdapter()
        {
            // A visible Stop button means an export is running, so closing then aborts it;
            // otherwise closing acts as Cancel.
            public void windowClosing(WindowEvent e)
            {
                // if stop button is visible ( application is busy exporting PLMXML)
                // then stop the operation first
                //
                if (stopButton.isVisible())
                    stopButton.doClick();
                else
                    cancelButton.doClick();
            }
        });
        panelBox.add("1.1.right.top",exportDirLabel);
        panelBox.add("1.2",exportDirText);
        panelBox.add("1.3",browseButton);
        // The radio buttons exist only for MRMApplication; the group makes them exclusive and
        // "Current Resource" is the default, which startCreateOperation treats as a plain queued
        // export.
        if (app instanceof MRMApplication)
        {
        	Debug.println("MRM", "ExportPLMXMLDialog initializeDialog() ...");
        	currentButton = new JRadioButton("Current Resource");
        	currentButton.setSelected(true);
        	contextButton = new JRadioButton("All Resources from Context");
            radioButtonGroup = new ButtonGroup();
            
			radioButtonGroup.add(currentButton);
			radioButtonGroup.add(contextButton);
			
			MysticBox.add(currentButton);
			MysticBox.add(contextButton);
        }
		
        // add to button box
        //
        buttonbox.add(okButton);
        buttonbox.add(applyButton);
        buttonbox.add(cancelButton);
        buttonbox.add(stopButton);
        
        JPanel box = new JPanel(new HorizontalLayout());
        box.add("unbound.bind.left.top",panelBox);

        // add to dialog
        //
        pane.add("unbound.bind.left.top", exportRootPathLabel);
        pane.add("unbound.bind.left.top", box);
        // Same condition as the radio button creation, so MysticBox is never added empty.
        if (app instanceof MRMApplication)
        {
            pane.add("unbound.bind.left.top", MysticBox);
        }
        pane.add("bottom.bind.center.top", buttonbox);
        
        // Packed before centring so the centre is computed from the final size.
        pack();
        centerToScreen();
        exportDirText.requestFocus();
        
    }
    
    /**
     * Checks that the export directory does not exist yet and, outside MRM,
     * that the selected BOM has an appearance, then starts the export.
     */
    private void startCreateOperation()
    {
        // With rootPath "/exports" and text "plmxml2" this checks /exports/plmxml2; if it exists,
        // an error is shown and nothing is exported or queued.
        String dirName = exportDirText.getText();
        exportDir = new File(rootPath, dirName);
        if (exportDir.exists())
        {
            
            new MessageBox(parent,
                appReg.getString("ExportPLMXMLFileExist.Msg"), appReg.getString("ExportPLMXMLFileExist.Detail"),
                appReg.getString("ExportPLMXMLFileExist.Detail"), MessageBox.ERROR, true)
                  .setVisible(true);
            return;
        }
        // Becomes true when the first BOM line found has no MEAppearancePathNode for its window's
        // top line; the export is then held until the user confirms.
        boolean isMEAParent = false;
        if (!(app instanceof MRMApplication))
        {
        	// Contexts that are not BOM lines are skipped; the loop ends at the first BOM line
        	// whether or not a node was found.
        	for (int i=0; i<contexts.length; i++)
        	{
                IMANComponent comp = (IMANComponent)contexts[i].getComponent();
                
                // if selected object in tree table doesn't have parent PLMU then no appearance then
                // don't export (complains later ..An appearance is missing.)
                //
                try
        		{
                	if (comp instanceof IMANComponentBOMLine)
                    {
                		// The check is made on the top line of the BOM window, not on the selected
                		// line itself.
                		IMANComponentBOMLine rootPLMU = ((IMANComponentBOMLine)comp).window().getTopBOMLine();
        		    	IMANComponentMEAppearancePathNodeType ameAPNode = (IMANComponentMEAppearancePathNodeType)
        		    	        session.getTypeComponent("MEAppearancePathNode");
        		    	IMANComponent amePlanNode =  ameAPNode.getMEAppearancePathNode(rootPLMU);
        		    	
        		    	// A null node selects the warning path; either way the break below means
        		    	// only this first BOM line is tested.
        		    	if(amePlanNode == null)
        		        {
        		    		isMEAParent = true;
        		    		break;
        		    	}
        		    	// only the first BOM line is checked
        		    	break;
                    }
        		}
                catch (IMANException e)
        		{			e.printStackTrace();		}
            	
        	}
        	// The ActionBox's OK button queues the export and closes this dialog, while its cancel
        	// button closes only the box, so the return leaves the export to the user's choice.
        	if (isMEAParent)
        	{
                // Shown modally from the event thread, so setVisible blocks and the return below
                // runs after the box closes.
                ActionBox abox = new ActionBox(parent,
                    appReg.getString("ExportPLMXMLNoAppearance.Msg"), 
                    appReg.getString("ExportPLMXMLNoAppearance.Detail"), 
                    appReg.getString("ExportPLMXMLNoAppearance.Title"), ActionBox.WARNING, true, false);
                    abox.setModal(true);
                    abox.setVisible(true);
        		return;
            }
        	// No BOM line, or one that has an appearance node: the export is queued directly.
        	this.createOperation();
            return;
        }
        
        // if current resource button is NOT selected 
        //
        if (contextButton.isSelected())
        {
    	        // MRM with "All Resources from Context": the ICO UIDs of the root context's
    	        // current search results are exported by one direct classification service call
    	        // instead of a queued operation.
    	        MRMContext rootContext = ((MRMApplication)app).getRootContext();
    	        ICSApplicationObject icsApplicationObject = rootContext.getICSApplicationObject();
    	        
    	        try
                {
                    // An empty result gives an empty UID array, which is still passed to the
                    // export call.
                    ICSSearchResult[] icsSearchResult = icsApplicationObject.getSearchResult();
                    String[] icoUids = new String[icsSearchResult.length];
                    
                    for (int p=0; p<icsSearchResult.length; p++)
                    {
                        icoUids[p] = icsSearchResult[p].getIcoUid();
                    }
                    
                    // Receives the bare directory name, not the path resolved under rootPath. No
                    // ExportPLMXMLOperation is created here, so this dialog is not registered as a
                    // listener and stays open with its normal buttons.
                    rootContext.getClassificationService().xmlExportICOs(dirName, icoUids, appName, 197633);
                }
                catch (IMANException e)
                {
                    // On failure the exception text becomes the message detail and the dialog
                    // stays open for another try.
                    MessageBox.post(parent, appReg.getString("ExportPLMXMLAborted.Msg"), "" + e, appReg
                        .getString("PLMXMLFileDialog.TITLE"), MessageBox.ERROR,true);
                }
        }
        else
        {
            // "Current Resource" selected: the same queued export as the non-MRM path.
            this.createOperation();
            return;
        }
    }
    
    private void createOperation()
    {
        // Need a new instance of the operation to queue up
        newAppOp = new ExportPLMXMLOperation(session, desktop, contexts,exportDirText.getText(),appName);
        // Both registrations happen before queueing, so the operation's start and end callbacks
        // and any later stop event cannot reach it before the dialog is listening.
        newAppOp.addOperationListener(this);
        // add this object as a listener for observing change events fired by the child operation
        this.addPropertyChangeListener(newAppOp);
        
        // Place the job on the queue
        session.queueOperation(newAppOp);
    }
    
    /**
     * Called back by the queued operation as it starts; it swaps the buttons for Stop and locks
     * the directory field so the name cannot change during the export.
     */
    public void startOperation(String commandId)
    {
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        exportDirText.setEnabled(false);
        // Re-lays out the button row after the visibility changes.
        validate();
    }
    
    /**
     * Called back when the operation finishes; requires newAppOp to be set, which createOperation
     * does before queueing.
     */
    public void endOperation()
    {
        // Unregisters from this operation so only the next createOperation's instance reaches the
        // dialog.
        newAppOp.removeOperationListener(this);
        this.removePropertyChangeListener(newAppOp);
        // After an abort the stop handler has already disposed the dialog, so the controls are
        // restored only for a run that was not aborted.
        if (!newAppOp.isAbortRequested())
        {
            stopButton.setVisible(false);
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            exportDirText.setEnabled(true);
            exportDirText.requestFocus();
            // The text is selected so a new name can be typed at once for another Apply.
            exportDirText.selectAll();
            validate();
            // OK closes the dialog only when the operation reports success; a failed OK or any
            // Apply leaves it open.
            if (okOrApply == OK_BUTTON_CLICKED && newAppOp.getSuccessFlag() == true)
            {
                disposeDialog();
            }
        }
    }
    
    public void fireStopOperation()
    {
        // Old and new values are both null; PropertyChangeSupport still fires in that case, since
        // it suppresses events only when the two values are equal and non-null.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }
    
    /**
     * Reacts only to the stop event name; every other property change is ignored.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        String propertyName = e.getPropertyName();
        
        // If the property sent was iMAN Stop Operation then the job needs to
        // be aborted
        if (propertyName.equals("iMAN Stop Operation"))
        {
            // The stop click is deferred to the event thread so the thread that fired the event is
            // not held by the modal abort notice. The button is re-enabled first because doClick has
            // no effect on a disabled button.
            final Runnable t = new Runnable() {
                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            };
            
            // invokeLater queues the click on the event thread whichever thread delivered the
            // event.
            SwingUtilities.invokeLater(t);
        }
    }
    
    /**
     * Overrides the component's own listener methods so that listeners go to propertySupport,
     * which is where fireStopOperation sends the stop event.
     */
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.removePropertyChangeListener(l);
    }
    
    /**
     * @return the export directory name
     */
    public String getDirName()
    {
        // The raw field text, not resolved against rootPath.
        return exportDirText.getText();
    }
    
    /**
     * Enables the OK and APPLY buttons only when an export directory name
     * has been entered.
     */
    protected void validateEntries()
    {
        // Any non-empty text counts, including spaces only; for example " " still enables both
        // buttons.
        if (exportDirText.getText().length() > 0)
        {
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        else
        {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }
    
    /**
     * Because the dialog is modal, this call blocks until the dialog is disposed.
     */
    public void run()
    {
        this.setVisible(true);
    }
    
    
    /**
     * Opens a save-style file chooser confined to rootPath and copies the approved file's absolute
     * path into the directory field.
     */
    private void browseFile()
    {
        // Final so the local filter class can read it.
        final String pkfExtension = appReg.getString("PLMXMLFileType.EXTENSION");
        
        File pkfRootPath = new File(rootPath);
        // Presents rootPath as the only root, home and root test to the chooser, so browsing
        // starts there and shows hidden files too.
        class myFileSystemView extends FileSystemView {
            private File homeDir;
            public myFileSystemView(File path) {
                homeDir = path;
            }
            /**
             * The first candidate is the registry prefix plus 0; if that exists, the loop
             * continues with plmxml1, plmxml2 and so on, and the first free name is created with
             * mkdirs.
             */
            public File createNewFolder(File containingDir) {
                int i=0;
                String dirName = appReg.getString("PLMXMLDefaultDir.NAME")+i;
                File pathFile = new File(containingDir, dirName);
                while (pathFile.exists())
                {
                    i++;
                    dirName = "plmxml"+i;
                    pathFile = new File(containingDir, dirName);
                }
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                return pathFile;
            }
            /**
             * A single root, so the chooser's drive or root list contains rootPath only.
             */
            public File[] getRoots() {
                File[] array = new File[1];
                array[0]=homeDir;
                return array;
            }
            public boolean isHiddenFile(File file) {
                return false;
            }
            public File getHomeDirectory() {
                return homeDir;
            }
            /**
             * File.compareTo compares path strings, so only a path spelled exactly like homeDir
             * counts as the root.
             */
            public boolean isRoot(File file) {
                if (homeDir.compareTo(file)==0)
                    return true;
                else
                    return false;
            }
        }
        
        // The same rootPath is used as the starting directory and as the view's home.
        final JFileChooser fdlg = new JFileChooser(rootPath, new myFileSystemView(pkfRootPath));
        
        fdlg.setDialogTitle(appReg.getString("PLMXMLFileDialog.TITLE"));
        fdlg.setApproveButtonToolTipText(appReg.getString("PLMXMLFileApproveButton.TOOLTIP"));
        fdlg.setApproveButtonMnemonic(appReg.getChar("PLMXMLFileApproveButton.MNEUMONIC", 'S'));
        // Directories are accepted so the user can navigate, and files only when their name ends
        // with the registry extension, compared case-sensitively.
        class XmlFileFilter extends javax.swing.filechooser.FileFilter {
            //Accept all directories and all files with the PLMXML extension.
            public boolean accept(File f) {
                return (f.isDirectory() || f.getName().endsWith(pkfExtension));
            }
            public String getDescription() {
                return appReg.getString("PLMXMLFileType.DESCRIPTION");
            }
        }
        fdlg.addChoosableFileFilter(new XmlFileFilter());
        fdlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fdlg.setMultiSelectionEnabled(false);
        fdlg.setDialogType(JFileChooser.SAVE_DIALOG);
        
        // Returns the button result; the field is updated only when the approve button was used
        // and a file was actually selected.
        int i = fdlg.showDialog(this, appReg.getString("PLMXMLFileApproveButton.NAME"));
        File selectedFile = fdlg.getSelectedFile();
        if(selectedFile != null && i == JFileChooser.APPROVE_OPTION)
        {
            exportDirText.setText(selectedFile.getAbsolutePath());
        }
    }
    
    /**
     * An inner, non-static warning box whose OK button calls this dialog's createOperation and
     * disposeDialog; it can also show a collapsible details area built from text or from a
     * component.
     */
    private class ActionBox  extends JDialog
        {
            /**
             * Only WARNING picks the warning icon; ERROR and any other kind get the error icon.
             */
            public static final int WARNING = 1; // warning to users
            /**
             * Informs users that an error has occurred in the process.
             */
            public static final int ERROR = 2;
        
            private JScrollPane detailScroll;
            private JTextArea detailTextArea;
            private Registry appReg;
    
            /**
             * Null title and message are turned into empty strings in initialize.
             */
            private String dialogMessage = null; // text info in the message panel
            private String dialogTitle = null; // message box customized title
            private String dialogDetailMessage = null; // text info in the details panel
            private boolean m_showDetailsInitially = false;

            /**
             * Set when the detail object is a JComponent; otherwise dialogDetailMessage holds its
             * text, and with a null detail both stay null and no details area is built.
             */
            private JComponent dialogDetailPanel = null; // text info in the details panel
            private int dialogType = 0; // the dialog type
            protected Window parentWindow = null;

            /**
             * Sizes cached by resizeDialog, each computed the first time the details are shown or
             * hidden.
             */
            protected Dimension expandedSize;
            protected Dimension collapsedSize;
            public ActionBox(Frame frame, String message, Object detailMessage, String title, int kind, boolean modal, boolean showDetails)
            {
                // With a null frame the current frame becomes the owner, while parentWindow keeps
                // the null that was passed.
                super((frame == null) ? Utilities.getCurrentFrame() : frame, modal);


                initialize(frame, message, detailMessage, title, kind, showDetails);
            }
        
            /**
             * Stores the inputs, normalises null strings to empty, splits the detail object into a
             * panel or a text, and then builds the widgets.
             */
            protected void initialize(Window frame, String message, Object detailMessage, String title, int kind, boolean showDetails)
            {
                appReg = Registry.getRegistry(this);
                this.dialogType = kind;
                this.parentWindow = frame;
                this.m_showDetailsInitially = showDetails;
            
                dialogMessage = (null == message) ? "" : message;
                dialogTitle = (null == title) ? "" : title;
            
                if( detailMessage instanceof JComponent )
                {
                    this.dialogDetailPanel = (JComponent)detailMessage;
                }
                else if( detailMessage != null )
                {
                    this.dialogDetailMessage = detailMessage.toString();
                }
            
                initializeDialog();
            }

            private void initializeDialog()
            {
                setTitle(dialogTitle);

                JPanel btnPanel = new JPanel(new ButtonLayout());
        
                JPanel msgPane = new JPanel( new HorizontalLayout(10, 10, 10, 5, 5) );
        
                MLabel msgLabel = new MLabel(dialogMessage);
                msgLabel.setTextAlignment(0);
                JLabel imgLabel = new JLabel();
                JButton btn0 = null;
                JButton btn1 = null;
        
                // set the image on the message label
                if( dialogType == WARNING )
                {
                    imgLabel.setIcon(appReg.getImageIcon("warning.ICON"));
                }
                else
                {
                    imgLabel.setIcon(appReg.getImageIcon("error.ICON"));
                }

                // Unlike the outer dialog, mnemonics here are optional: getString with a null
                // default leaves a button without one when the entry is missing.
                String mnemonic;
                btn0 = new JButton(appReg.getString("ok"));
                if( (mnemonic = appReg.getString("ok.mnemonic", null)) != null )
                    btn0.setMnemonic(mnemonic.charAt(0));
            
                btn1 = new JButton(appReg.getString("cancel"));
                if( (mnemonic = appReg.getString("cancel.mnemonic", null)) != null )
                    btn1.setMnemonic(mnemonic.charAt(0));
            
                btnPanel.add(btn0);          btnPanel.add(btn1);
        
                if( dialogDetailPanel != null )
                {
                    detailScroll = new JScrollPane(dialogDetailPanel);
    
                    // If a Scrollable detail panel fits inside its preferred viewport, the scroll
                    // pane is enlarged by its insets and scroll bar sizes so the panel shows
                    // uncut; with a 300x200 panel, 1-pixel insets and 15-pixel bars it becomes
                    // 317x219.
                    if( dialogDetailPanel instanceof Scrollable )
                    {
                        Scrollable tScrollable = (Scrollable)dialogDetailPanel;
                        Dimension sVpSize = tScrollable.getPreferredScrollableViewportSize();
                        Dimension panelSize = dialogDetailPanel.getPreferredSize();
                        if( (panelSize.width <= sVpSize.width) &&
                            (panelSize.height <= sVpSize.height) )
                        {
                            Insets sbInsets = detailScroll.getInsets();
                            JScrollBar vsb = detailScroll.getVerticalScrollBar();
                            JScrollBar hsb = detailScroll.getHorizontalScrollBar();
                            int horDeltaSize = sbInsets.left + sbInsets.right + vsb.getPreferredSize().width;
                            int verDeltaSize = sbInsets.top + sbInsets.bottom + hsb.getPreferredSize().height + 2;
                            detailScroll.setPreferredSize(new java.awt.Dimension(
                                panelSize.width + horDeltaSize,
                                panelSize.height + verDeltaSize));
                        }
                    }
                }
                else if( dialogDetailMessage != null )
                {
                    // Plain text details go into a read-only, word-wrapping area that uses the
                    // default label font.
                    detailTextArea = new JTextArea(dialogDetailMessage);
                    detailTextArea.setLineWrap(true);
                    detailTextArea.setWrapStyleWord(true);
                    detailTextArea.setFont(new JLabel().getFont());
                    detailTextArea.setEditable(false);
                    // ensure that the JTextArea is wide enough to have a 
                    // rectangular shape (as apposed to long a long vertical line)
                    Rectangle2D tempR = detailTextArea.getFontMetrics(
                    detailTextArea.getFont()).getStringBounds(
                    detailTextArea.getText(), detailTextArea.getGraphics());
                    View tmpView = detailTextArea.getUI().getRootView(detailTextArea);
                    // The wrap width is 2·sqrt(width·height) of the text's one-line bounds; text
                    // measuring 800x16 wraps at about 226 pixels, giving roughly four lines
                    // instead of one long one.
                    tmpView.getView(0).setSize(
                        (float)Math.sqrt(4.0*tempR.getWidth()*tempR.getHeight()),
                            1.0f);
                    detailScroll = new JScrollPane(detailTextArea);
                }
        
                // With showDetails false the details start hidden behind a toggle; with true they
                // are shown and no toggle is added.
                if( (detailScroll != null) && !m_showDetailsInitially )
                {
                    detailScroll.setVisible(false);
                    JToggleButton detailBtn = new JToggleButton(
                        appReg.getString("detailsCollapsed"));
        
                    detailBtn.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JToggleButton btn = (JToggleButton)e.getSource();
            
                            // Each toggle switches visibility and label, then resizeDialog applies
                            // the cached size for the new state.
                            if( btn.isSelected() )
                            {
                                detailScroll.setVisible(true);
                                btn.setText(appReg.getString("detailsExpanded"));
                            }
                            else
                            {
                                detailScroll.setVisible(false);
                                btn.setText(appReg.getString("detailsCollapsed"));
                            }
    
                            resizeDialog();
                            repaint();
                        }
                    });
                    btnPanel.add(detailBtn);
                }
        
                // OK disables itself against double clicks, closes the box, queues the export
                // through the outer createOperation and then disposes the export dialog, so the
                // export runs with that dialog already closed.
                btn0.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ((JButton)e.getSource()).setEnabled(false);
                        ActionBox.this.dispose();
                        
                        // Need a new instance of the operation to queue up
                        createOperation();
                        
                        // dispose the export dialog
                        disposeDialog();
                    }
                });
        
                btn1.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

                msgPane.add("left.bind.center.center", imgLabel);
                msgPane.add("unbound.bind.left.center", msgLabel);

                Container pane = getContentPane();
                pane.setLayout(new VerticalLayout(2, 5, 5, 2, 2));
        
                pane.add("top.bind.center.center", msgPane);
        
                pane.add("bottom.bind.center.center", btnPanel);
                pane.add("bottom.bind.center.center", new Separator());
                if( null != detailScroll )
                    pane.add("unbound.bind.center.center", detailScroll);
        
                pack();

                centerToScreen();
        
                btn0.requestFocus();
            }
    
            /**
             * With m_isWait true the call goes through the event-thread check below; with false it
             * shows or hides directly on the calling thread.
             */
            public void setVisible(boolean tf, boolean m_isWait)
            {
                if( m_isWait)
                    setVisible(tf);
                else
                    super.setVisible(tf);
            }
    
            /**
             * Off the event thread the call is reposted with invokeLater; on it, a modal box
             * blocks here until it is closed.
             */
            public void setVisible(final boolean b)
            {
                if (SwingUtilities.isEventDispatchThread())
                {
                    super.setVisible(b);
                }
                else
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            setVisible(b);
                        }
                    });
                }
            }
    
            /**
             * Picks the expanded or the collapsed size from the current visibility of the details,
             * computing each one only on first use.
             */
            private void resizeDialog()
            {
                Dimension dialogSize;
        
                if( (detailScroll != null) && detailScroll.isVisible() )
                {
                    // The cached value comes from getPreferredSize with the details currently
                    // visible, so later toggles reuse it without recomputing.
                    if( null == expandedSize )
                        expandedSize = calculateSize();
            
                    dialogSize = expandedSize;
                }
                else
                {
                    if( null == collapsedSize )
                        collapsedSize = calculateSize();
            
                    dialogSize = collapsedSize;
                }
        
                setSize(dialogSize);
                validate();
            }
    
            protected Dimension calculateSize()
            {
                // A dialog narrower than 1.5 times its height is widened to that ratio, for
                // example 200x180 becomes 270x180.
                Dimension dszForDialog = getPreferredSize();
                Insets dialogInsets = getInsets();
                // if the intended message is too wide than wide then make it
                // more squarish. Someone with a better way of doing this is
                // welcome to change this, but this seems to work (at least in
                // the cases that have come up thus far.
                if((int)(dszForDialog.height*1.5) > dszForDialog.width)
                    dszForDialog.width = (int)(dszForDialog.height*1.5);
                // The screen size caps the result at half of each dimension.
                Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                int width = screenSize.width;
                int height = screenSize.height;
        
                // This is where the dimensions of the dialog box are established
                if( (dszForDialog.width <= width / 2) && (dszForDialog.height <= height / 2) )
                {
                    // Within the cap, only the right and bottom insets are added to the preferred
                    // size.
                    dszForDialog = new java.awt.Dimension(
                        dszForDialog.width + dialogInsets.right,
                            dszForDialog.height + dialogInsets.bottom);
                }
                else
                {
                    // Too large in either dimension: the box takes exactly half the screen, for
                    // example 960x540 on a 1920x1080 screen.
                    dszForDialog = new java.awt.Dimension(width / 2, height / 2);
                }
            
                return dszForDialog;
            }
    
            /**
             * Fills in the type and the title only while they still hold their defaults (0 and
             * null), so values already set are kept.
             */
            protected void set(int type, String title)
            {
                if( 0 == dialogType )
                    dialogType = type;
            
                if( null == dialogTitle )
                    dialogTitle = title;
            }
        }

}

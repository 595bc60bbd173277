/*
 * Runs a modal dialog that gathers a request object's name, description and type, plus an import
 * file for publish requests, and queues a NewRequestObjectOperation on the session to create it.
 * Every constructor records the session, parent and request settings, then calls initializeDialog,
 * which builds the widgets and reads the open-after-create preference. OK and Apply start the
 * operation; its startOperation and endOperation callbacks swap between the OK/Apply/Cancel
 * buttons and a single Stop button. Stopping sets the operation's abort flag and fires an "iMAN
 * Stop Operation" property event. A nested FileFilter limits the import chooser to configured
 * extensions.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.NewRequestObjectOperation;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.imanviewer.AppInterfaceViewer;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as its own operation's listener in two roles: operation callbacks drive the button swap,
 * and property events from the operation can trigger the stop path.
 */
public class NewRequestObjectDialog
    extends com.velnerix.aif.AbstractAIFDialog
    implements InterfaceAIFOperationListener,
               java.beans.PropertyChangeListener
{
    /**
     * Type picker for "RequestObject" types, filled from the session; a selection is one of the
     * two conditions validateEntries needs before enabling OK and Apply.
     */
    private TypesPanel roTypes;
    private javax.swing.JButton okButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton stopButton;
    private javax.swing.JTextArea roDescription;
    private javax.swing.JTextField roName;
    private javax.swing.JCheckBox openOnCreate;

    /**
     * Records which button launched the current operation, so endOperation closes the dialog only
     * after a successful OK and leaves it open after Apply.
     */
    protected static final short OK_BUTTON_CLICKED    = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    protected short              okOrApply            = OK_BUTTON_CLICKED;

    private IMANSession      session        = null;
    private Frame            parent         = null;
    private AIFDesktop       desktop        = null;
    /**
     * The most recently queued operation; the Stop handler and endOperation read its abort and
     * success flags.
     */
    private NewRequestObjectOperation newRoOp       = null;

    private Registry         appReg;

    // preference string to determine whether to open the newly created RO object
    public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

    private IMANPreferenceService prefs;
    /**
     * Preference value read once in initializeDialog; setOpenOnCreatePreference compares the
     * checkbox against it so the preference is written only when the two differ.
     */
    private String           openOnCreatePreference;

    /**
     * Stored preference values; when initializeDialog reads any other value, the checkbox starts
     * ticked.
     */
    private static final String OPENONCREATE_ON            = "1";
    private static final String OPENONCREATE_OFF           = "0";
    
    //tcae license
    public static boolean tcaeLicenseChecked = false;
    /**
     * Static, so every dialog instance shares it; checkTcAELicense only ever sets it to true, so
     * once a check passes it stays true.
     */
    public static boolean hasTcAELicense = false;
    private CheckTcAEGMOLicense tcaeLicense;    
    boolean hasLicense = false;

    // AppInterface variables
    private IMANComponentAppInterface compAI = null;
    private AppInterfaceViewer aiViewer = null;
    /**
     * Defaults to a sync request; the value selects the title, decides whether the import file
     * panel is built, and is passed to the operation.
     */
    private short reqType = IMANComponentRequestObjectType.Request_type_sync;
    /**
     * Last file picked in the import chooser, returned by getXmlFile and handed to the operation;
     * null until the browse button yields a selection.
     */
    private File importFile = null;
    /**
     * Only the last constructor sets this; when true it overrides reqType in the choice of title.
     */
    private boolean isIdc = false;
    
    /**
     * Receives listeners through the overridden add/removePropertyChangeListener;
     * fireStopOperation delivers its event through it.
     */
    private PropertyChangeSupport propertySupport;

    /**
     * The session comes from the first target, so targets must hold at least one element, and its
     * session must be an IMANSession, or the cast fails.
     */
    public NewRequestObjectDialog( AIFDesktop desktop, InterfaceAIFComponent[] targets )
    {
        super( desktop, true);
        this.desktop = desktop;
        this.parent  = desktop;
        session   = (IMANSession) targets[0].getSession();
        initializeDialog();
    }

    public NewRequestObjectDialog( AIFDesktop desktop, IMANSession session )
    {
        super( desktop, true);
        this.session   = session;
        this.desktop = desktop;
        this.parent  = desktop;
        initializeDialog();
    }

    /**
     * The desktop field stays null unless the parent frame is an AIFDesktop; that field is later
     * passed to the operation.
     */
    public NewRequestObjectDialog( Frame parent, InterfaceAIFComponent[] targets )
    {
        super( parent, true);
        this.parent  = parent;
        if(parent instanceof AIFDesktop ){
            desktop = (AIFDesktop) parent;
        }
        session   = (IMANSession) targets[0].getSession();
        initializeDialog();
    }

    public NewRequestObjectDialog( Frame parent, IMANSession session )
    {
        super( parent, true);
        this.parent  = parent;
        if(parent instanceof AIFDesktop ){
            desktop = (AIFDesktop) parent;
        }
        this.session   = session;
        initializeDialog();
    }
    
    /**
     * App-interface entry point: desktop is left null here, and a non-null aiViewer makes OK and
     * Apply skip the preference write and makes startCreateOperation build the operation.
     */
    public NewRequestObjectDialog( AbstractAIFUIApplication app, IMANComponentAppInterface compAI, short reqType, AppInterfaceViewer aiViewer )
    {
        super(app.getDesktop(), true);
        this.parent = app.getDesktop();
        this.session = (IMANSession)app.getSession();
        this.compAI = compAI;	
        this.aiViewer = aiViewer;
        this.reqType = reqType;
        initializeDialog();
    }

    /**
     * Same as the previous constructor, but isIdc can switch the title to the IDC state title.
     */
    public NewRequestObjectDialog( AbstractAIFUIApplication app, IMANComponentAppInterface compAI, short reqType, AppInterfaceViewer aiViewer, boolean isIdc )
    {
        super(app.getDesktop(), true);
        this.parent = app.getDesktop();
        this.session = (IMANSession)app.getSession();
        this.compAI = compAI;	
        this.aiViewer = aiViewer;
        this.reqType = reqType;
        this.isIdc = isIdc;
        initializeDialog();
    }

    /**
     * Every constructor sets session before calling this, because the license check, preference
     * service and server encoding all read it. propertySupport and appReg are created before any
     * widget, since later steps fetch strings and icons from appReg.
     */
    private void initializeDialog()
    {
        tcaeLicense = new CheckTcAEGMOLicense(session);
    
        checkTcAELicense();
        
        //set up property change support
        propertySupport = new PropertyChangeSupport(this);
        //Create a resource bundle
        appReg = Registry.getRegistry(this);

        // Title priority: isIdc first, then publish, with sync for every other request type.
        if ( isIdc )
            setTitle(appReg.getString("newIdcState.TITLE"));
        else if ( reqType == IMANComponentRequestObjectType.Request_type_publish  )
            setTitle(appReg.getString("newPublishRequest.TITLE"));
        else setTitle(appReg.getString("newSyncRequest.TITLE"));

        javax.swing.JPanel dummyPanel = new javax.swing.JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(dummyPanel);

        JPanel backgroundPanel = new JPanel(new PropertyLayout());
        javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new ButtonLayout());

        JLabel iconLabel = new JLabel(appReg.getImageIcon("newRequestObject.ICON"), SwingConstants.CENTER);
        JLabel roDescriptionLabel = new JLabel(appReg.getString("roDescription"));

        // Both text fields use a FilterDocument built from the server encoding name; the
        // description gets a limit argument of 240 and the name 32.
        String charSet = IMANSession.getServerEncodingName(session);

        FilterDocument document = new FilterDocument(240, charSet );
        roDescription = new JTextArea(document, "", 3, 30);
        roDescription.setLineWrap(true);
        roDescription.setWrapStyleWord(true);

        // The anonymous subclass draws the required-field marker over the normal painting; roName
        // below does the same.
        roTypes = new TypesPanel(session,"RequestObject",new String[]{"Web Link"}){
            public void paint( Graphics g ) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };

        // roName is assigned later in this method, but this listener runs only on user selection
        // after construction, so the field exists by then.
        roTypes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                validateEntries();
                roName.requestFocus();
            }
        });

        JLabel roNameLabel = new JLabel(appReg.getString("roName"));

        document = new FilterDocument(32, charSet);
        roName = new JTextField(document, "", 20)  {
            public void paint( Graphics g )
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        roName.setBorder(new EtchedBorder());
        // keyReleased is used so getText already includes the typed or deleted character when the
        // entry is checked.
        roName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                validateEntries();
            }
        });

        JScrollPane problemScrollPane = new JScrollPane();
            problemScrollPane.getViewport().add(roDescription);

        javax.swing.JPanel filePanel = null;
        // The file panel exists only for publish requests; leftPanel adds it only when non-null.
        if ( reqType == IMANComponentRequestObjectType.Request_type_publish )
            filePanel = fileToImportPanel();

        openOnCreate = new JCheckBox(appReg.getString("roOpenOnCreate"));

        // set up preferences
        try {
            prefs = session.getPreferenceService();
            // On IMANException the error is shown and the checkbox keeps the JCheckBox default of
            // unselected, because none of the setSelected calls run.
            openOnCreatePreference = prefs.getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE);
            if (openOnCreatePreference.equals(OPENONCREATE_OFF))
                openOnCreate.setSelected(false);
            else if (openOnCreatePreference.equals(OPENONCREATE_ON))
                openOnCreate.setSelected(true);
            else { // use default
                openOnCreate.setSelected(true);
            }           
        }
        catch ( IMANException e) {
            MessageBox msg = new MessageBox(parent, e);
            msg.setModal(true);
            msg.setVisible(true);
        }       

        cancelButton = new JButton(appReg.getString("cancel"));
            cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
            // Cancel simply disposes the dialog; it is hidden while an operation runs.
            cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener());

        okButton = new JButton(appReg.getString("ok"));
            okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
            // OK and Apply start disabled and are enabled only by validateEntries once a name and
            // a type are present.
            okButton.setEnabled(false);
            okButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    // Both branches set okOrApply before starting, so endOperation knows how the
                    // operation began; only the non-app-interface branch saves the checkbox to
                    // preferences.
                    if ( aiViewer != null ) {
                        okOrApply = OK_BUTTON_CLICKED;
                        startCreateOperation();
                    }
                    else {
                        okOrApply = OK_BUTTON_CLICKED;
                        setOpenOnCreatePreference();
                        startCreateOperation();
                    }
                }
            });

        applyButton = new JButton(appReg.getString("apply"));
            applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
            applyButton.setEnabled(false);
            applyButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    if ( aiViewer != null ) {
                        okOrApply = APPLY_BUTTON_CLICKED;
                        startCreateOperation();
                    }
                    else {
                        okOrApply = APPLY_BUTTON_CLICKED;
                        setOpenOnCreatePreference();
                        startCreateOperation();
                    }
                }
            });

        stopButton = new JButton(appReg.getString("stop"));
            // Stop stays hidden until startOperation swaps it in for the other buttons.
            stopButton.setVisible(false);
            stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
            stopButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    // The abort flag makes endOperation skip restoring the form. The handler then
                    // locks the inputs, shows a modal warning, notifies listeners, and disposes
                    // the dialog, resetting the cursor afterwards.
                    if( newRoOp != null ){
                        newRoOp.setAbortRequested(true);
                    }
                    stopButton.setText(appReg.getString("roaborting"));
                    stopButton.setEnabled(false);
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    roName.setEnabled(false);
                    roTypes.setEnabled(false);
                    roDescription.setEnabled(false);
                    MessageBox msg = new MessageBox(parent, appReg.getString("roaborted"),appReg.getString("roaborted.TITLE"),MessageBox.WARNING);
                    msg.setModal(true);
                    msg.setVisible(true);
                    fireStopOperation();
                    disposeDialog();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });

        // Closing the window does nothing by itself; the listener routes it to Stop while an
        // operation runs and to Cancel otherwise, so a close during creation also requests an
        // abort.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                if ( stopButton.isVisible() )
                    stopButton.doClick();
                else cancelButton.doClick();
            }
        });

        dummyPanel.add("top.nobind.left", iconLabel);
        dummyPanel.add("top.bind", new com.velnerix.util.Separator());
        backgroundPanel.add("1.1.right.top.preferred.preferred", roNameLabel);
        backgroundPanel.add("1.2.center.center.preferred.preferred", roName);
        backgroundPanel.add("2.1.right.top.preferred.preferred", roDescriptionLabel);
        backgroundPanel.add("2.2.center.center.preferred.preferred",problemScrollPane);
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        // Left column stacks the name/description grid above the optional file panel; the type
        // list sits to its left in contentPanel.
        javax.swing.JPanel leftPanel = new javax.swing.JPanel(new VerticalLayout());

        leftPanel.add("top.bind.center.top", backgroundPanel);
        if ( filePanel != null )
            leftPanel.add("top.bind.center.top", filePanel);

        JPanel contentPanel = new javax.swing.JPanel(new HorizontalLayout());
        contentPanel.add("left.bind.center.center", roTypes);
        contentPanel.add("unbound.bind.left.top", leftPanel);
        dummyPanel.add("unbound.bind.left.top", contentPanel);
        dummyPanel.add("bottom.bind.center.top", buttonPanel);
        dummyPanel.add("bottom.bind", new com.velnerix.util.Separator());

        // Focus is requested before pack so the name field is the first target of typing when the
        // dialog appears.
        roName.requestFocus();
        pack();
        centerToScreen(1.0, 0.75);
    }
    
    /**
     * Registers this dialog for operation start/end callbacks and for the operation's property
     * events before handing it to session.queueOperation, so no callback arrives before the
     * listeners are in place.
     */
    private void startCreateOperation() {
    	if( aiViewer != null )
    		newRoOp = new NewRequestObjectOperation(session, desktop, reqType, getRoName(), getRoDescription(), getXmlFile(), roTypes.getSelectedType(true), compAI);
    	newRoOp.addOperationListener(this);
    	newRoOp.addPropertyChangeListener(this);
    	session.queueOperation(newRoOp);		
    }

    /**
     * Example: name "A" with a type selected enables both buttons; clearing the name disables
     * both. A name of only spaces counts as filled, because only its length is checked.
     */
    private void validateEntries() {
        if (roName.getText().length() > 0 && roTypes.getSelectedType(false) != null) {
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
        }
        else {
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
        }
    }

    /**
     * Writes only on a real change: stored "0" with the box ticked writes "1", and stored "1" with
     * it cleared writes "0". A stored value that is neither leaves the preference untouched
     * whatever the box shows.
     */
    private void setOpenOnCreatePreference()
    {
        try {
            if (getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_OFF))
                prefs.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, OPENONCREATE_ON);
            else if (!getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_ON))
                prefs.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, OPENONCREATE_OFF);
        }
        catch (Exception e) {
            MessageBox msg = new MessageBox(parent, e);
            msg.setModal(true);
            msg.setVisible(true);
        }
    }

    /**
     * These getters read the live widget state at call time, so startCreateOperation captures what
     * is on screen when OK or Apply is pressed.
     */
    public  String  getRoName() { return roName.getText(); }
    public  String  getRoDescription() {return roDescription.getText();}
    public  String  getRoType() { return roTypes.getSelectedType(false); }
    public  File    getXmlFile() { return importFile; }
    
    /**
     * Never sets hasTcAELicense back to false, so a failed check leaves any earlier true result in
     * place.
     */
    public void checkTcAELicense()
	{
		if (tcaeLicense.checkTcAELicense())
		{
			hasTcAELicense = true;
		}
	}
    
    public boolean getOpenOnCreateFlag() { return openOnCreate.isSelected(); }
    
    public void run()
    {
        setVisible(true);
    }

    /**
     * Operation start callback: hides OK, Apply and Cancel, shows and focuses Stop, and locks the
     * inputs; validate re-lays out the panel because button visibility changed.
     */
    public void startOperation( String operationName )
    {
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        roName.setEnabled(false);
        roDescription.setEnabled(false);
        roTypes.setEnabled(false);
        validate();
    }

    /**
     * Only the operation listener is removed here; the property listener on the operation stays
     * registered. After an abort nothing is restored, because the Stop handler has already
     * disposed the dialog.
     */
    public void endOperation()
    {
        newRoOp.removeOperationListener(this);
        if( !newRoOp.isAbortRequested() ) {
            stopButton.setVisible(false);
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            roName.setEnabled(true);
            roDescription.setEnabled(true);
            roTypes.setEnabled(true);
            roName.requestFocus();
            // Selecting the old name lets the next typed name replace it, which suits creating
            // several objects in a row with Apply.
            roName.selectAll();
            validate();

            // Apply, or a failed OK, leaves the dialog open for another attempt.
            if ( okOrApply == OK_BUTTON_CLICKED && newRoOp.getSuccessFlag() ) {
                disposeDialog();
            }
        }
    }

    public void fireStopOperation()
    {
        // Both values are null, and PropertyChangeSupport suppresses an event only when old and
        // new are equal and non-null, so this event is always delivered.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    /**
     * Receives the operation's property events; a stop event re-enables Stop and clicks it through
     * invokeLater, so the abort runs on the event thread through the same handler as a user click.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getPropertyName().equals("iMAN Stop Operation"))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                    return;
                }
            });
        }
    }
    
    /**
     * Overrides the component's own registration so listeners are attached to propertySupport, the
     * source that fireStopOperation uses.
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) 
    {
    	propertySupport.addPropertyChangeListener(listener);
    }
	
    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) 
    {
    	propertySupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Builds the import row: a read-only field showing the chooser's directory or chosen file, and
     * a browse button. The chooser starts in the directory stored under the
     * "ImportExportObject.DIR" cookie.
     */
    private javax.swing.JPanel fileToImportPanel() {
        javax.swing.JPanel filePanel = new javax.swing.JPanel(new HorizontalLayout());
        javax.swing.JLabel fileLabel = new javax.swing.JLabel(appReg.getString("importFile"));
        final javax.swing.JTextField directory = new javax.swing.JTextField(32);
        directory.setEditable(false);
        final JFileChooser fileDlg = new JFileChooser(Utilities.getCookie("filechooser","ImportExportObject.DIR",true));

        ImportObjectsFileFilter xmlFilter = new ImportObjectsFileFilter(appReg.getString("fileChooserPLMXMLFileFilterExtensions"),appReg.getString("fileChooserPLMXMLFileFilterDescription"));
        // Two filters are added; the chooser lists both for the user to switch between.
        ImportObjectsFileFilter txtFilter = new ImportObjectsFileFilter(appReg.getString("fileChooserXMLFileFilterExtensions"),appReg.getString("fileChooserPLMXMLFileFilterDescription"));
        fileDlg.addChoosableFileFilter(xmlFilter);
        fileDlg.addChoosableFileFilter(txtFilter);
        fileDlg.setApproveButtonText(appReg.getString("fileChooserConfirmButton"));
        fileDlg.setDialogTitle(appReg.getString("fileChooser.TITLE"));
        fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // The field's text doubles as state: each browse press starts the chooser from whatever
        // path it currently holds.
        directory.setText(fileDlg.getCurrentDirectory().toString());

        final javax.swing.JButton browseButton = new javax.swing.JButton(appReg.getImageIcon("browse.ICON"));
        browseButton.setToolTipText(appReg.getString("browse.TIP"));
        browseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        browseButton.setMnemonic(appReg.getString("browse.MNEMONIC").charAt(0));
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                String dirName = directory.getText();
                // After a successful pick the field holds a file path; JFileChooser uses the
                // parent of a non-directory as the current directory, so the chooser reopens
                // beside that file.
                fileDlg.setCurrentDirectory(new File(dirName));

                int returnValue = fileDlg.showOpenDialog(parent);
                // Only CANCEL_OPTION returns early; any other result goes on to read the selected
                // file.
                if( returnValue == JFileChooser.CANCEL_OPTION )
                    return;
                importFile = fileDlg.getSelectedFile();

                if (importFile != null) {
                    fileDlg.setCurrentDirectory(importFile.getAbsoluteFile());
                    // An unreadable file produces an error and returns before the field and cookie
                    // are updated.
                    if ( !importFile.canRead() ) {
                        MessageBox.post(parent, appReg.getString("selectionNoReadAccess") + " " + importFile.getPath(), "Error", MessageBox.ERROR);
                        return;
                    }
                    if ( !importFile.isFile() ) {
                        MessageBox.post(parent, appReg.getString("invalidImportFile"), "Error", MessageBox.ERROR);
                    } else {
                        // On success the field shows the absolute path and the cookie remembers it
                        // for the next dialog.
                        directory.setText(importFile.getAbsolutePath());
                        Utilities.setCookie("filechooser",true,"ImportExportObject.DIR",importFile.getAbsolutePath());
                    }
                } else {
                    MessageBox.post(parent, appReg.getString("invalidImportDir"), "Error", MessageBox.ERROR);
                }
            }
        });
        directory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                browseButton.doClick(); // Pressing cr on the text field should bring up File Dialog box.
            }
        });
        filePanel.add("left.bind", fileLabel);
        filePanel.add("right.nobind", browseButton);
        filePanel.add("unbound.bind", directory);

        return filePanel;
    }

    /**
     * Set of allowed extensions held as lowercased Hashtable keys; the values are never read, only
     * tested against null in accept.
     */
    private class ImportObjectsFileFilter extends FileFilter {
        private Hashtable  filters = null;
        private String     description = null;
        private String     fullDescription = null;
        private boolean    useExtensionsInDescription = true;

        public ImportObjectsFileFilter() {
            this.filters = new Hashtable();
        }

        public ImportObjectsFileFilter(String extension) {
            this(extension,null);
        }

        public ImportObjectsFileFilter(String extension, String description) {
            this();
            if (extension != null) addExtension(extension);
            if (description != null) setDescription(description);
        }

        public ImportObjectsFileFilter(String[] filters) {
            this(filters, null);
        }

        public ImportObjectsFileFilter(String[] filters, String description) {
            this();
            for (int i = 0; i < filters.length; i++) {
                addExtension(filters[i]);
            }
            if (description != null) setDescription(description);
        }

        /**
         * Directories are always accepted so the user can navigate; a file passes only if its
         * lowercased extension is a key. Example: "Model.XML" yields "xml", which matches an added
         * "XML" because both sides are lowercased.
         */
        public boolean accept(File f) {
            if (f != null) {
                if (f.isDirectory()) {
                    return true;
                }
                String extension = getExtension(f);
                if (extension != null && filters.get(getExtension(f)) != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The bounds reject a dot in first or last position: ".xml" and "data." both return null,
         * while "a.b.xml" returns "xml" from the last dot.
         */
        public String getExtension(File f) {
            if (f != null) {
                String filename = f.getName();
                int i = filename.lastIndexOf('.');
                if (i > 0 && i < filename.length()-1) {
                    return filename.substring(i+1).toLowerCase();
                }
            }
            return null;
        }

        public void addExtension(String extension) {
            if (filters == null) {
                filters = new Hashtable(5);
            }
            // Lowercasing here pairs with getExtension's lowercasing; clearing fullDescription
            // forces getDescription to rebuild its text.
            filters.put(extension.toLowerCase(), this);
            fullDescription = null;
        }

        /**
         * Built lazily and cached until an extension or setting changes. Example: description
         * "Files" with the single extension "xml" gives "Files (.xml)"; with several extensions
         * their order follows Hashtable key order, not the order they were added.
         */
        public String getDescription() {
            if (fullDescription == null) {
                if (description == null || isExtensionListInDescription()) {
                    fullDescription = (description == null) ? "(" : description + " (";
                    // build the description from the extension list
                    Enumeration extensions = filters.keys();
                    if (extensions != null) {
                        fullDescription += "." + (String) extensions.nextElement();
                        while (extensions.hasMoreElements()) {
                            fullDescription += ", " + (String) extensions.nextElement();
                        }
                    }
                    fullDescription += ")";
                } else {
                    fullDescription = description;
                }
            }
            return fullDescription;
        }

        /**
         * Clears the cached text so the next getDescription call uses the new description.
         */
        public void setDescription(String description) {
            this.description = description;
            fullDescription = null;
        }

        public void setExtensionListInDescription(boolean b) {
            // Clears the cached text; with this false and a description set, getDescription
            // returns the description alone.
            useExtensionsInDescription = b;
            fullDescription = null;
        }

        public boolean isExtensionListInDescription() {
            return useExtensionsInDescription;
        }
    }
}

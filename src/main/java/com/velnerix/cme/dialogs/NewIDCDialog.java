/*
 * Builds and runs a modal Swing dialog that collects a name, description, application-interface
 * type, transfer mode, optional relation and open-after-create choice, then queues a
 * NewIDCOperation on the session. Each constructor ends in initializeDialog, which checks the TcAE
 * license, fills the widgets from the registry, the session's type data and preferences, and takes
 * the initial name from the first paste target when targets are given. Choosing a type in the
 * types panel re-selects the transfer mode and reloads the relation list. Key presses and a
 * finished type load re-check whether OK and Apply may be enabled. While the operation runs, the
 * dialog listens to it: startOperation swaps the buttons for Stop, and endOperation restores them
 * or disposes the dialog after a successful OK.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.NewIDCOperation;
import com.velnerix.iman.commands.exportobjects.ExportObjectsDialog;
import com.velnerix.iman.common.CheckTcAEGMOLicense;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAIType;
import com.velnerix.iman.kernel.IMANComponentAITypeType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentImanGrm;
import com.velnerix.iman.kernel.IMANComponentImanGrmType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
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
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.Document;

/**
 * Dialog for creating a new IDC, optionally below the given paste targets.
 */
public class NewIDCDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener,
    PropertyChangeListener
{
    protected AbstractAIFUIApplication theApp = null;
    /* okOrApply - used to decide if the dialog has to be disposed in endOperation()
     */
    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    /**
     * Set by the OK and Apply handlers just before an operation is queued and read in
     * endOperation, which disposes the dialog only when this still holds OK_BUTTON_CLICKED and the
     * operation reports success.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;
    private IMANSession session = null;
    private Frame parent = null;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton stopButton;
    private JTextArea idcDescription;
    private JTextField idcName;
    private JLabel relationLabel;
    private JComboBox relationComboBox;
    
    private JCheckBox openOnCreate;
    private InterfaceAIFComponent[] pasteTargets = null;
    private AIFDesktop desktop = null;
    private NewIDCOperation newIdcOp = null;
    public static boolean tcaeLicenseChecked = false;
    /**
     * Static, so every dialog in the process shares it; checkTcAELicense only ever sets it to
     * true, so once one dialog has found the license, later dialogs keep it true whatever their
     * own check returns.
     */
    public static boolean hasTcAELicense = false;
    boolean hasLicense = false;
    /**
     * Decides which NewIDCOperation constructor startCreateOperation uses; it starts false and is
     * written through setRelationExist, mainly by loadRelations and displayRelationPanel.
     */
    public boolean relationExists = false;
    private JLabel tmExportLabel;
    private JComboBox tmExportCombo;
    private Registry appReg;
    protected IDCTypesPanel idcTypes;
    /**
     * Preference key read at startup to preset the open-on-create box and written back by
     * setOpenOnCreatePreference; a stored "0" means unchecked and any other value means checked.
     */
    public static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";
    private IMANPreferenceService prefs;
    /**
     * Value of the preference as read during initialization; it is not refreshed after a write, so
     * every later comparison uses the startup value.
     */
    private String openOnCreatePreference;
    private static final String OPENONCREATE_ON = "1";
    private static final String OPENONCREATE_OFF = "0";

    private CheckTcAEGMOLicense tcaeLicense;

    /**
     * Carries the "iMAN Stop Operation" event that the Stop handler fires to listeners added
     * through addPropertyChangeListener.
     */
    private PropertyChangeSupport propertySupport;

    /**
     * Constructor.
     *
     * @param parent  Frame
     * @param session The session
     */
    public NewIDCDialog(Frame parent, IMANSession session)
    {
        // Only a Frame that is also an AIFDesktop becomes the desktop handed to the operation;
        // otherwise desktop stays null.
        super(parent, true);
        this.parent = parent;
        if(parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }
        this.session = session;
        initializeDialog();
    }
        
    /**
     * Constructor.
     *
     * @param desktop  AIFDesktop
     * @param session The session
     */
    public NewIDCDialog(AIFDesktop desktop, IMANSession session)
    {
        // Same as the Frame form, with the desktop known up front, so it serves as both parent and
        // desktop.
        super(desktop, true);
        this.session = session;
        this.desktop = desktop;
        this.parent = desktop;
        initializeDialog();
    }

    /**
     * Constructor.
     *
     * @param parent  Frame
       * @param pasteTargets The target objects that the new objects will be connected to, and below which they will be pasted/created.
     */
    public NewIDCDialog(Frame parent, InterfaceAIFComponent[] pasteTargets)
    {
        // The session is taken from the first paste target, so pasteTargets must be non-null and
        // hold at least one element; that element also supplies the initial name and, in
        // loadRelations, the primary type for relation lookup.
        super(parent, true);

        this.parent = parent;
        if(parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }

            this.pasteTargets = pasteTargets;
        this.session = (IMANSession)pasteTargets[0].getSession();


        initializeDialog();
    }
        
        /**
         * Desktop form of the paste-target constructor, with the same rule that pasteTargets[0]
         * must exist and supply the session.
         */
        public NewIDCDialog(AIFDesktop desktop, InterfaceAIFComponent[] pasteTargets)
        {
            super(desktop, true);
            this.desktop = desktop;
            this.parent = desktop;
            this.pasteTargets = pasteTargets;
            this.session = (IMANSession)pasteTargets[0].getSession();
            initializeDialog();
        }
        
    /**
     * Since this method is called by several Constructors, put all the initialization code here.
     */
    private void initializeDialog()
    {
        // The license is checked first because displayRelationPanel, called later in this method,
        // reads the flag to decide whether the relation row is shown.
        CheckTcAEGMOLicense checkLicense = new CheckTcAEGMOLicense(session);
        tcaeLicense = checkLicense;
        checkTcAELicense();

        propertySupport = new PropertyChangeSupport(this);

        //get the string resources
        appReg = Registry.getRegistry(this);

        setTitle(appReg.getString("newIDC.TITLE"));

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        Container contentPane = getContentPane();
        contentPane.add(mainPanel);

        JPanel bottomPanel = new JPanel(new PropertyLayout());
        JPanel buttonPanel = new JPanel(new ButtonLayout());
                        
        JLabel typeIconLabel = new JLabel(appReg.getImageIcon("newIDC.ICON"),
            JLabel.CENTER);

        JLabel descLabel    = new JLabel(appReg.getString("idcDescription"));
        String serverEncodingName = IMANSession.getServerEncodingName(session);
        // Both text documents are built with the server's encoding name, the description with a
        // limit of 240 and the name, below, with 32.
        Document descriptionDocument = new FilterDocument(240, serverEncodingName);
        idcDescription = new JTextArea(descriptionDocument, "", 3, 30);
        idcDescription.setLineWrap(true);
        idcDescription.setWrapStyleWord(true);
        relationLabel = new JLabel();

        Document nameDocument = new FilterDocument(32, serverEncodingName);
        relationComboBox = new JComboBox();

        JLabel nameLabel = new JLabel(appReg.getString("idcName"));
        idcName = new JTextField(nameDocument, "", 20)
        {
            //override the paint() method in order to put an indicator on required fields.
            public void paint(Graphics g)
            {
                   super.paint(g);

                   Painter.paintIsRequired(this, g);
            }
        };
        // Checking on every key release keeps OK and Apply enabled only while the name is
        // non-empty and a type is selected.
        idcName.addKeyListener(new KeyAdapter()
        {
            // Validate the dialog entries after each key is released
            public void keyReleased(KeyEvent e)
            {
                validateEntries();
            }
        });

        idcName.setBorder(new EtchedBorder());

        //set the initial text of the idcName JTextField to the object_string of the first
        //selected object
        if (pasteTargets != null)
        {
        // Only the first target is read: a BOM line yields bl_rev_object_string, an MECfgLine
        // yields the object_string of its underlying component, and anything else its own
        // object_string.
        IMANComponent compo = (IMANComponent)pasteTargets[0];
        String objectName = "";
        
        try
                {
            if (compo instanceof IMANComponentBOMLine)
            {
                objectName = compo.getProperty("bl_rev_object_string");                
            }
			else if (compo instanceof IMANComponentMECfgLine)
			{ 
				IMANComponentMECfgLine fndlCompo = (IMANComponentMECfgLine) compo;
				IMANComponent underlyingCompo = fndlCompo.getUnderlyingComponent();
				 objectName = underlyingCompo.getProperty("object_string");
			}          
            else            
            {
                objectName = compo.getProperty("object_string");                
            }
            idcName.setText(objectName);
        } catch (IMANException imane)
        {
            // On failure the method returns here after posting the error, so the types panel, the
            // remaining widgets, the listeners, the layout and the initial validation are not set
            // up.
            MessageBox.post(parent, imane);
            return;
        }
        }

        // Lists only types flagged for IDC (see loadAllTypes); its paint override draws the same
        // required-field marker as the name field.
        idcTypes = new IDCTypesPanel(session, "AppInterface", new String[] {"AppInterface"})
                {
                    //override the paint() method in order to put an indicator on required fields.
                    public void paint(Graphics g)
                    {
                       super.paint(g);

                       Painter.paintIsRequired(this, g);
                    }
                };

        idcTypes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The transfer mode is updated before the relation row so that both reflect the
                // newly chosen type.
                updateDialog();
                displayRelationPanel();
            }
        });

        JScrollPane descriptionScrollPane = new JScrollPane();
        descriptionScrollPane.getViewport().add(idcDescription);

        tmExportLabel     = new JLabel(appReg.getString("idcExportTM"));
        tmExportCombo = new JComboBox();
        // Fills the transfer-mode combo with the contexts the export dialog reports for this
        // session; if none come back the combo stays empty and the operation receives a null
        // selection.
        String [] valArray = ExportObjectsDialog.getPLMXMLContexts(session,true,0);	
	
        //load combobox
        tmExportCombo.removeAllItems();
        if((valArray != null) && (valArray.length != 0))
        {
            for(int idx=0; idx < valArray.length; idx++)
            {
                tmExportCombo.addItem(valArray[idx]);
            }            
        }
        

        openOnCreate = new JCheckBox(appReg.getString("openOnCreate"));
 
        try
        {
            prefs = session.getPreferenceService();
            openOnCreatePreference = prefs.getString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE);
            // Only the exact value "0" clears the box; "1" or any other text leaves it checked.
            if(openOnCreatePreference.equals(OPENONCREATE_OFF))
            {
                openOnCreate.setSelected(false);
            }
            else
            {
                openOnCreate.setSelected(true);
            }
        }
        catch (IMANException e1)
        {
            // A preference read failure is shown but does not stop initialization; the checkbox
            // keeps its default unchecked state.
            MessageBox mBox = new MessageBox(parent, e1);
            mBox.setModal(true);
            mBox.setVisible(true);
        }

        // The Ok/Yes creates the IDC and closes the dialog
        okButton = new JButton(appReg.getString("ok"));
        // Both buttons start disabled; validateEntries at the end of initialization enables them
        // once a name and a type are present.
        okButton.setMnemonic( appReg.getString( "ok.MNEMONIC" ).charAt(0) );
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okOrApply = OK_BUTTON_CLICKED;
                startCreateOperation();
                // Only OK persists the checkbox choice, and it does so right after queueing rather
                // than after the operation ends; Apply leaves the preference untouched.
                setOpenOnCreatePreference();
            }
        });

        // The Apply button allows the addition of more than one IDC in this dialog
        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic( appReg.getString( "apply.MNEMONIC" ).charAt(0) );
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Apply keeps the dialog open after a successful create, so several IDCs can be
                // made without reopening it.
                okOrApply = APPLY_BUTTON_CLICKED;
                startCreateOperation();
            }
        });

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic( appReg.getString( "cancel.MNEMONIC" ).charAt(0) );
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        // Hidden until startOperation shows it in place of OK, Apply and Cancel.
        stopButton = new JButton(appReg.getString("stop"));
        stopButton.setVisible(false);
        stopButton.setMnemonic( appReg.getString( "stop.MNEMONIC" ).charAt(0) );
        stopButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent anActionEvent)
            {
                // Get the operation.
                if (newIdcOp != null)  {
                    // The abort flag set here is what makes endOperation skip restoring the
                    // widgets, since this handler disposes the dialog itself below.
                    newIdcOp.setAbortRequested(true);
                }
                stopButton.setText(appReg.getString("idcaborting"));                
                stopButton.setEnabled(false);

                setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                idcName.setEnabled(false);
                idcTypes.setEnabled(false);
                idcDescription.setEnabled(false);
                openOnCreate.setEnabled(false);
                // The warning is modal, so fireStopOperation and disposal wait until the user
                // dismisses it.
                MessageBox mBox = new MessageBox(parent,appReg.getString("idcaborted"),appReg.getString("idcaborted.TITLE"),MessageBox.WARNING);
                mBox.setModal(true);
                mBox.setVisible(true);
                fireStopOperation();
                disposeDialog();
                setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
            }
        });

        // Closing the window is routed through the buttons: while an operation runs it acts like
        // Stop, otherwise like Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent aWindowEvent)
            {
                if (stopButton.isVisible())
                {
                    stopButton.doClick();
                }
                else
                {
                    cancelButton.doClick();
                }
            }
        });
        //called here in order to set relationsExist value
        displayRelationPanel();

        // Add all the components to their panels.
        mainPanel.add("top.nobind.left", typeIconLabel);
        mainPanel.add("top.bind", new Separator());

        bottomPanel.add("1.1.right.top.preferred.preferred", nameLabel);
        bottomPanel.add("1.2.center.center.preferred.preferred", idcName);

        bottomPanel.add("2.1.right.top.preferred.preferred", descLabel);
        bottomPanel.add("2.2.center.center.preferred.preferred", descriptionScrollPane);

        bottomPanel.add("3.1.right.top.preferred.preferred", tmExportLabel);
        bottomPanel.add("3.2.center.center.preferred.preferred", tmExportCombo);

        bottomPanel.add("4.1.right.top.preferred.preferred", relationLabel);
        bottomPanel.add("4.2.center.center.preferred.preferred", relationComboBox);

        bottomPanel.add("5.1.right.top.preferred.preferred", openOnCreate);


        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        JPanel topPanel = new JPanel(new VerticalLayout());                     

        topPanel.add("unbound.bind.center.top", bottomPanel);

        JPanel centralPanel = new JPanel(new HorizontalLayout());
        // The types panel sits at the left with the form to its right.
        centralPanel.add("left.bind.center.center", idcTypes);
                centralPanel.add("unbound.bind.left.top", topPanel);

                

        mainPanel.add("unbound.bind.left.top", centralPanel);                
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());

        // Packing after every component is added sizes the dialog to the relation row's current
        // visibility.
        this.pack();
        this.centerToScreen(1.0, 0.75);  // Put the dialog in the center of the screen
        idcName.requestFocus();
        // Runs once after building so that a name filled in from a paste target, together with a
        // selected type, enables OK and Apply straight away.
        validateEntries();  // enable the OK/Yes and Apply buttons if the entries are valid
        validate();
    }

    /**
     * Picks one of four NewIDCOperation constructors: the relation name is passed only when
     * relationExists is true, and paste targets only when they were given. For example, a dialog
     * opened on an item revision with relations listed uses the form that takes both pasteTargets
     * and getRelation(). The dialog registers as operation and property listener before queueing,
     * so startOperation, endOperation and stop events reach it.
     */
    private void startCreateOperation()
    {        
        if(!getRelationExist())
        {
            if(pasteTargets == null)
            {
                newIdcOp = new NewIDCOperation(
                this.session,
                desktop,
                getIdcName(),
                getIdcDescription(),
                idcTypes.getSelectedType(true),
                (String)tmExportCombo.getSelectedItem(),
                        getOpenOnCreateFlag());
            }            
            else
            {
                newIdcOp = new NewIDCOperation(
                this.session,
                desktop,
                getIdcName(),
                getIdcDescription(),
                idcTypes.getSelectedType(true),
                (String)tmExportCombo.getSelectedItem(),
                getOpenOnCreateFlag(),
                pasteTargets);
            }
        }
        else 
        {
            if(pasteTargets == null)
            {
                newIdcOp = new NewIDCOperation(
                this.session,
                desktop,
                getIdcName(),
                getIdcDescription(),
                idcTypes.getSelectedType(true),
                (String)tmExportCombo.getSelectedItem(),
                        getOpenOnCreateFlag(), getRelation());
            }            
            else
            {
                newIdcOp = new NewIDCOperation(
                this.session,
                desktop,
                getIdcName(),
                getIdcDescription(),
                idcTypes.getSelectedType(true),
                (String)tmExportCombo.getSelectedItem(),
                        getOpenOnCreateFlag(),
                        pasteTargets,
                        getRelation());
            }
        }

        newIdcOp.addOperationListener(this);
        newIdcOp.addPropertyChangeListener(this);
        session.queueOperation(newIdcOp);
    }

        /*
         load relations between target and idc
         */
        public int loadRelations()
        {
            // Fills the relation combo, returns how many entries it added and sets relationExists.
            // It returns 0 with no type, no targets, a first target that is neither an item nor an
            // item revision, or a type the session cannot resolve. Otherwise it asks
            // findRelationTypes for rule-based relations from the target's type to the IDC type,
            // and only if that finds none falls back to the target's paste relation names. For
            // instance, no rules and three paste names give a count of 3 with those three names
            // listed.
            int loadCount = 0;
            relationComboBox.removeAllItems();
            
            String idcType = getIdcType();
            if((idcType != null) && (idcType.length()!= 0))
            {
                InterfaceAIFComponent[] targetObj = getTargets();
                IMANComponentType itemType = null;
                if(targetObj != null && targetObj[0] instanceof IMANComponentItemRevision)
                {
                    IMANComponent iC = (IMANComponent) targetObj[0];
                    itemType = iC.getTypeComponent();
                }
                else if(targetObj != null && targetObj[0] instanceof IMANComponentItem)
                {
                    IMANComponent iC = (IMANComponent) targetObj[0];
                    itemType = iC.getTypeComponent();
                }
                else
                {
                    setRelationExist(false);
                    return loadCount;
                }
                    
                    IMANComponentType idcTcType = null;
                    try
                    {
                        // A lookup failure means the chosen name is not a type the session knows,
                        // so no relation can be offered.
                        idcTcType = session.getTypeComponent(getIdcType());
                    }
                    catch(IMANException imane)
                    {
                        // If the class type doesnt exist it is not a valid item to relate objects too
                        setRelationExist(false);
                        return loadCount;
                    }
                
                IMANComponentType [] relationTypes = findRelationTypes(itemType, idcTcType);
                if((relationTypes != null) && (relationTypes.length > 0))
                {   
                    for(int dex=0; dex < relationTypes.length; dex++)
                    {
                        // Each relation type is listed by its toString value, which getRelation
                        // later hands to the operation as the relation name.
                        relationComboBox.addItem(relationTypes[dex].toString());
                    }
                    setRelationExist(true);
                    loadCount = relationTypes.length;
                }
                else
                {
                    setRelationExist(false);
                }
                // relationExists was already set from the rule result; here it becomes true
                // whenever paste names come back, even an empty array that leaves the count at 0,
                // and displayRelationPanel then resets it from the returned count.
                if(loadCount == 0)
                {
                    try
                    {
                        IMANComponent iC = (IMANComponent) targetObj[0];
                        String[] relationTypesStr = iC.getPasteRelationNames();
                        if(relationTypesStr != null)
                        {
                            setRelationExist(true);
                            loadCount = relationTypesStr.length;
                        }
                        for(int dex = 0; dex < loadCount; dex++)
                        {
                            relationComboBox.addItem(relationTypesStr[dex]);
                        }
                    }
                    catch(IMANException imane)
                    {
                        // A failure reading paste names leaves the count at 0, so the row is
                        // hidden.
                        loadCount = 0;
                    }
                }
            }
            else
            {
                // Need to disable relation panel as there is no valid IDC type
                setRelationExist(false);
            }
            
            return loadCount;
        }
        
        /**
         * Asks the ImanGRM rule type for rules from primType to secoType and keeps the relation
         * type of each rule whose PRIM_CAR_NAME and SECO_CAR_NAME integer properties are both
         * non-zero. It returns null when no rule is found or a lookup fails (after posting the
         * error), and an empty array when rules exist but none pass the filter; loadRelations
         * treats both as no relations.
         */
        private IMANComponentType[] findRelationTypes(IMANComponentType primType, IMANComponentType secoType)
        {
            IMANComponentImanRelationType[] desiredRelations = null;
            try
            {
                IMANComponentImanGrmType finder = (IMANComponentImanGrmType)
                        session.getTypeService().getTypeComponent(
                        "ImanGRM");

                //find the requested type component
                IMANComponentImanGrm[] relsA = finder.findRule(primType, secoType, null, 0, 0, 0, -1);
                if ( relsA != null && relsA.length >= 1)
                {
                    ArrayList<IMANComponentImanRelationType> allRels = new ArrayList<IMANComponentImanRelationType>();
                    for ( int i = 0; i< relsA.length; i++)
                    {
                        //use the prim/seco car name properties to check if the
                        //relation is between any car names
                        int primProp = relsA[i].getIntProperty(IMANComponentImanGrmType.PRIM_CAR_NAME);
                        int secoProp = relsA[i].getIntProperty(IMANComponentImanGrmType.SECO_CAR_NAME);
                        if ( primProp != 0 && secoProp != 0)
                        {
                            IMANComponentImanRelationType relationType = (IMANComponentImanRelationType)
                                relsA[i].getReferenceProperty(IMANComponentImanGrmType.RELATION_NAME);
                            allRels.add(relationType);
                        }
                    }                    
                    desiredRelations = allRels.toArray(
                            new IMANComponentImanRelationType[allRels.size()]);
                }
            }
            catch (Exception e)
            {
                MessageBox.post(desktop, e);
            }
            //return all relations between the two class types
            return desiredRelations;
        }
        
    /**
     * Returns the paste targets as passed to the constructor, or null for the session-only
     * constructors.
     */
    private InterfaceAIFComponent[] getTargets()
    {
    	return pasteTargets;
    }
    
    /**
     * Writes the preference only when the checkbox disagrees with the value read at startup, and
     * only when that value was exactly "0" or "1". For example, a stored "0" with the box checked
     * writes "1", while a stored "2" shows the box checked and nothing is written whichever way it
     * ends up. Failures are shown in a modal message box.
     */
    private void setOpenOnCreatePreference()
    {
        try
        {
            if(getOpenOnCreateFlag() && openOnCreatePreference.equals(OPENONCREATE_OFF))
            {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, "1");
            }
            else if((!getOpenOnCreateFlag()) && openOnCreatePreference.equals(OPENONCREATE_ON))
            {
                prefs.setString(IMANPreferenceService.IMAN_preference_all, OPENAFTERCREATEPREFERENCE, "0");
            }
        }
        catch(Exception anException)
        {
            MessageBox mBox = new MessageBox( parent, anException);
            mBox.setModal(true);
            mBox.setVisible(true);
        }
    }


    //    Checks to see whether or not to enable the OK and Apply buttons
    public void validateEntries()
    {
        // OK and Apply are enabled only when the name has at least one character and the types
        // panel returns a non-null selection; a name of only spaces still counts.
        String name         = idcName.getText();
        String idcTypeStr     = idcTypes.getSelectedType(false);
        
        if((name.length() > 0) && (idcTypeStr != null))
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
     * Thin accessors over the widgets, read by startCreateOperation when it builds the operation.
     */
    public String getIdcName() { return idcName.getText(); }
    public String getIdcDescription() { return idcDescription.getText(); }
    public boolean getOpenOnCreateFlag() { return openOnCreate.isSelected(); }
    public boolean getRelationExist() { return relationExists; }
    public void setRelationExist(boolean exists) {relationExists = exists;}
    /**
     * Passes false to getSelectedType, unlike startCreateOperation, which passes true;
     * loadRelations uses this form.
     */
    public String getIdcType() { return idcTypes.getSelectedType(false); }
    /**
     * With the license, the row is shown only when loadRelations lists at least one relation, and
     * relationExists follows that count. Without it the row is hidden and relationExists is left
     * as it was.
     */
    public void displayRelationPanel()
    {
        if(hasTcAELicense)
        {
           if((loadRelations()) == 0)
           {
               relationLabel.setVisible(false);
               relationComboBox.setVisible(false);
               setRelationExist(false);
           }
           else
           {
               relationLabel.setVisible(true);                
               relationComboBox.setVisible(true);
               setRelationExist(true);
           }
        }
        else
        {
            relationLabel.setVisible(false);
            relationComboBox.setVisible(false);
        }
    }  
    
        /**
         * Asks the license checker once per dialog and only ever raises the shared static flag; a
         * failed check never lowers it.
         */
        public void checkTcAELicense()
        {
            boolean check = tcaeLicense.checkTcAELicense();
            
            if(check)
            {
                hasTcAELicense = true;
            }
        }
        
        /**
         * Returns the selected relation name; startCreateOperation calls it only when
         * relationExists is true.
         */
        public String getRelation()
        {
            return relationComboBox.getSelectedItem().toString();

        }
    

    /**
     * Shows the dialog; because it is modal, setVisible blocks the caller until the dialog is
     * hidden or disposed.
     */
    public void run()
    {
        setVisible(true);
    }


    // Implementation of InterfaceAIFOperationListener interface

    public void startOperation(String s)  {
        // Hide the Ok, Apply, Cancel buttons and display the Stop button.
        okButton.setVisible(false);
        // Called by the operation when it starts; every input is locked so the values that built
        // the operation cannot change while it runs, and Stop becomes the only action.
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
        
        idcName.setEnabled(false);
        idcDescription.setEnabled(false);
        idcTypes.setEnabled(false);
        tmExportLabel.setEnabled(false);
        tmExportCombo.setEnabled(false);
        openOnCreate.setEnabled(false);
        validate();
    }

    /**
     * When an abort was requested it only detaches, leaving the widgets locked. Otherwise it
     * restores the inputs, selects the name for the next entry, and disposes the dialog only for
     * an OK run that the operation reports as successful; a failed OK or any Apply leaves the
     * dialog open.
     */
    public void endOperation()
    {
        newIdcOp.removeOperationListener(this);
        
        if(!newIdcOp.isAbortRequested())
        {
            stopButton.setVisible(false);
            
            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);
            idcName.setEnabled(true);
            idcDescription.setEnabled(true);
            idcTypes.setEnabled(true);
            tmExportLabel.setEnabled(true);
            tmExportCombo.setEnabled(true);
            openOnCreate.setEnabled(true);
            idcName.requestFocus();
            idcName.selectAll();
            validate();
            
            // If OK button was used to create (as opposed to Apply) then
            // close the dialog.

            if ((okOrApply == OK_BUTTON_CLICKED) &&
                    newIdcOp.getSuccessFlag())
            {
                disposeDialog();
            }
        }
    }

    /**
     * Old and new values are both null, which PropertyChangeSupport still delivers because it only
     * suppresses events whose equal values are non-null.
     */
    public void fireStopOperation()
    {
       propertySupport.firePropertyChange("iMAN Stop Operation", null,null);
    }

    /**
     * Receives events from the queued operation; on a stop event it re-enables Stop and clicks it
     * on the event thread, so a stop raised by the operation runs the same abort, warning and
     * disposal path as the user's click.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("iMAN Stop Operation"))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    stopButton.setEnabled(true);
                    stopButton.doClick();
                }
            });
        }
    }

    /**
     * Listeners added here receive the stop event fired by fireStopOperation.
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
         * Cached extent of the AppInterfaceType type, loaded on the first type change and reused
         * for the rest of the dialog's life.
         */
        IMANComponent[] cmps = null;
	/**
	 * Finds the interface type whose name equals the selected type and selects its export transfer
	 * mode in the combo. If no name matches or the type has no transfer mode, the combo keeps its
	 * current selection; a mode not among the combo's items is also ignored, since Swing leaves a
	 * non-editable combo unchanged for unknown values. Errors are only printed.
	 */
	private void updateDialog()
	{
            String value = idcTypes.getSelectedType(true);

            try
            {
                IMANComponentAITypeType aITC = null;
                IMANComponentAIType aiType = null;
                TypeInfo ttInfo = null;
                String transferMode = null;

                if(cmps == null) 
                {
                    aITC =  (IMANComponentAITypeType)
                    session.getTypeComponent("AppInterfaceType");
                    cmps = aITC.extent();
                }

                if(cmps != null)
                {
                    // If no name matches, aiType ends as null and the transfer-mode selection is left
                    // as it was.
                    for (int k=0; k < cmps.length; k++)
                    {
                        aiType = (IMANComponentAIType)cmps[k];

                        if(aiType.getName().equals(value))
                        {
                            // Breaking here keeps aiType pointing at the match; any other pass
                            // clears it below.
                            break;
                        }

                        aiType = null;
                    }
                }


                if(aiType != null)
                {
                    if( aiType.getExportTransferMode() != null)
                    {
                        transferMode = aiType.getExportTransferMode().toString();
                        tmExportCombo.setSelectedItem(transferMode);
                    }

                }
            }
            catch(IMANException e)
            {
                e.printStackTrace();
            }
            
	}
        
        /**
         * Types panel restricted to interface types used for IDC, which re-checks the dialog's
         * buttons when its load finishes.
         */
        private class IDCTypesPanel extends TypesPanel
        {
            public IDCTypesPanel(IMANSession session, String typeName, String[] ts)
            {
                super(session, typeName, ts);
                this.typeName = typeName;
            }
            
            /**
             * This is overriden so that only types used for IDC are listed.
             */
            public String[] loadAllTypes() throws Exception
            {
                // Makes two passes over the AppInterfaceType names: the first counts those whose
                // isUsedForIDC logical property is true so the result array is sized exactly, the
                // second copies them in their original order. For example, five names with the
                // second and fourth flagged give a two-element array holding those two.
                String[] rawTypes = null;
                String[] processedTypes = null;
                int idx, numberOfUsedTypes = 0;
                IMANComponentType rawTc = session.getTypeComponent("AppInterfaceType");
                TypeInfo typeInfo = rawTc.getImanTypes("AppInterfaceType", false);

                if (typeInfo != null)
                    rawTypes = typeInfo.getTypeNames();
                
                int numberOfTypes = rawTypes.length;
                
                for (idx = 0; idx < numberOfTypes; idx++)
                    if (((IMANComponentAIType)typeInfo.getTypeComponentFromName(rawTypes[idx])).
                            getLogicalProperty("isUsedForIDC"))
                        numberOfUsedTypes++;
                
                // Only that many types that are used for IDC.
                processedTypes = new String[numberOfUsedTypes];
                
                for (int m = 0, k = 0; m < numberOfTypes; m++)
                    if (((IMANComponentAIType)typeInfo.getTypeComponentFromName(rawTypes[m])).
                            getLogicalProperty("isUsedForIDC"))
                        processedTypes[k++] = rawTypes[m];

                return processedTypes;
            }
            
            /**
             * Re-running validateEntries after the base load makes OK and Apply reflect whatever
             * selection the load leaves, which the check at the end of initialization may not have
             * seen.
             */
            public void loadCompleted()
            {
                super.loadCompleted();
                validateEntries();
            }
        }
}

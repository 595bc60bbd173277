/*
 * Collects the id, revision, name, description, type and optional per-type extra attributes for a
 * new process or operation item, or a new revision of one, and hands them to a
 * NewMEProcessOperation queued on the session. The constructors only settle the plan, operation
 * and revising state from their arguments, then initializeDialog builds all widgets and wires the
 * key, button and template listeners. Most edits end in validateEntries, which can auto-assign id
 * and revision and enables OK and Apply only when the required fields hold text. The queued
 * operation calls back through startOperation and endOperation, and on success endOperation writes
 * the extra values into the new item's master forms. The extra attributes come from a text dataset
 * fetched once into a static line cache and merged with the selected type's required form
 * properties.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.NewMEProcessOperation;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.ListOfValuesInfo;
import com.velnerix.iman.kernel.PropertyRulesHelper;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class NewMEProcessDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener, InterfaceUseTemplateDialog {
    /**
     * Prefix of the template preference names: initializeDialog appends the type label, giving
     * Process.Template.MEProcess or Process.Template.MEOP as the panel filter, and
     * startCreateOperation appends the cloning rule name for the operation.
     */
    public static final String PREFERENCE_KEY = "Process.Template";
    /** Types listed in the ITEM_autogenerate_id preference. */
    public static String[] idAutoGenerateTypes = null;
    /**
     * Site preference read by autoIdRev; its values are compared with the selected type name, and
     * the result is cached in the static idAutoGenerateTypes, so every dialog shares a single
     * read.
     */
    public static final String AUTO_GENERATE_ID = "ITEM_autogenerate_id";
    
    private JTextField    id;
    private JTextField    rev;
    /**
     * Holds either nameLOVUI or the plain name field as its first component; every name getter and
     * setter tests getComponent(0) to pick the live one, so that slot must keep the name widget.
     */
    public JPanel       namePanel;
    public LOVUIComponent  nameLOVUI;
    private JTextField    name;
    private JTextArea     descriptionText;
    /**
     * Forced on and disabled when there are no paste targets, both at build time and after each
     * run.
     */
    private JCheckBox     openOnCreate;
    /**
     * Type chooser whose selection drives the extra-attribute tab, the form type names, the id
     * generators and the duplicate check.
     */
    private TypesPanel    meProcessTypes;
    private JButton       okButton;
    private JButton       applyButton;
    private JButton       cancelButton;
    private JButton       assignButton;
    private JButton       stopButton;

    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    /**
     * Set by the OK or Apply handler before the operation is queued; endOperation reads it to
     * close the dialog after OK or keep it open after Apply.
     */
    protected short okOrApply = OK_BUTTON_CLICKED;

    protected IMANSession session = null;
    /**
     * Null for the session and product-revision constructors; endOperation and the open-on-create
     * checkbox branch on that.
     */
    protected InterfaceAIFComponent[] pasteTargets = null;
    protected AIFDesktop  desktop = null;
    protected Frame       parent = null;
    
    /**
     * The most recently queued operation; the stop handler, endOperation and getNewProcess all
     * read it, so getNewProcess needs one to have been started.
     */
    protected NewMEProcessOperation newMEProcessOp = null;
    protected IMANPreferenceService prefService;
    protected static final String   OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

    private Registry           appReg;
    private PropertyChangeSupport propertySupport;
    
    protected static final String IDREV_SEPARATOR_PREF      = "FLColumnCatIVFSeparatorPref";
    protected static final String REVNAME_SEPARATOR_PREF    = "FLColumnCatObjSeparatorPref";

    /**
     * Existing item found by id in getAssignedIds; it becomes the base passed to the operation and
     * the item the next revision id is generated for, and only a failed lookup resets it to null.
     */
    private IMANComponentItem        meProcessComponent = null;
    /**
     * Set only by the product-revision constructor and passed through to the operation unchanged.
     */
    private IMANComponentItemRevision targetProductItem = null;

    /**
     * Plan and operation mode flags. Most constructors set them as opposites, but the
     * product-revision and plain session constructors, and the first constructor unless given
     * exactly one component, leave both false; then the icon and template filter use MEOP while
     * the title, type list and information label use the process variants.
     */
    boolean                        itsAnOperation        = false;
    boolean                        itsAPlan              = false;
    /**
     * Fallback type returned by getProcessType for revision type names or read errors;
     * getAssignedIds overwrites it with the type of any existing item it finds.
     */
    private String                   defaultProcessTypeName = "MEProcess";
    protected static final String    MEPROCESS_TYPE      = "MEProcess";
    protected static final String    MEPROCESSOP_TYPE    = "MEOP";

    /**
     * Set only through the revising constructor; when true no template panel is built and the type
     * list is kept disabled after each run.
     */
    private boolean                  revising          = false;
    /**
     * The revision to revise, taken from a single BOM line or item revision target when revising;
     * stays null otherwise.
     */
    private IMANComponentItemRevision revToRevise       = null;


    /**
     * Null when revising, so every use outside the build code checks for null first.
     */
    private METemplatePanel       useTemplatePanel   = null;

    private JLabel                   idLabel;

    /**Attr Panel Component fields*/
    JPanel                         addAttrPanel;
    /**
     * Last type seen by the type listener; it starts empty so the first real selection always
     * rebuilds the extra-attribute tab, and getFormType and getAttrs build names from it.
     */
    protected String               currentSelectedType = "";

    /**Fields holding the additional attributes for the ok operation.*/
    private JTabbedPane customTab;
    /**
     * Parallel arrays indexed like custProps and rebuilt by updateAddAttrTab: names and target
     * form codes (IM or IRM) come from the specs, field holds a JTextField or LOVPopupButton, and
     * fieldValues is filled just before the operation is queued.
     */
    protected String [] fieldNames ;
    protected String [] fieldValues ;
    protected String [] targetClasses ;
    protected Object [] field ;
    

    /**
     * Temporary directory the attribute file is fetched into; readAttrFile and getAttrDataFile
     * delete it afterwards.
     */
    private String                 readFileDir = "";
    /**
     * Mandatory extra-attribute text fields; validateEntries needs all of them non-empty, and the
     * type listener clears the vector before the tab is rebuilt.
     */
    private Vector                 mandatoryFields = new Vector();
    /**
     * Lines of the attribute file, shared by all dialogs and filled only once a file has been
     * fetched.
     */
    private static Vector          stringArray = null ;
    /**
     * Every extra text field built and its maximum length, appended side by side so an index found
     * in textFieldVector is valid in maxSizeVector; neither vector is cleared.
     */
    private Vector                 textFieldVector = new Vector();
    private Vector                 maxSizeVector = new Vector();
    File                           attrFile = null ;
    /**
     * Field specs built from the selected type's required form properties by getProcessedProps.
     */
    private Vector                 mandatoryProps = new Vector();
    /**
     * Specs shown in the extra tab; its size bounds the parallel arrays and decides whether values
     * are collected and forms filled.
     */
    private Vector                 custProps = new Vector();

    
    /**
     * NewMEProcess constructor.
     * @param parent   A JFrame parent component of the new dialog.
     * @param pasteTargets   The component(s) to paste the new part(s) into.
     */
    public NewMEProcessDialog(Frame parent, InterfaceAIFComponent[] pasteTargets) {
        // The session comes from the first paste target, so pasteTargets must be non-empty. A
        // single process or process revision target sets plan mode and any other single component
        // sets operation mode.
        super(parent, true);

        this.session = (IMANSession)pasteTargets[0].getSession();
        this.pasteTargets = pasteTargets;
        this.parent = parent;

        if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }
        if (pasteTargets != null) 
        {
            if ((pasteTargets.length == 1) && (pasteTargets[0] instanceof IMANComponent))
            {
                this.itsAPlan = (pasteTargets[0] instanceof IMANComponentMEProcess )||
                                (pasteTargets[0] instanceof IMANComponentMEProcessRevision);
                this.itsAnOperation = !this.itsAPlan;
            }
        }
        initializeDialog();
    }
    
    /**
     * NewMEProcessDialog constructor.
     *  
     * @param parent JFrame parent component of the new dialog.
     * @param revising  Flag defining if this dialog is for revising
     *                  pasteTargets[0], or not.
     * @param pasteTargets   The component(s) to paste the new part(s) into.
     */
    public NewMEProcessDialog(Frame parent, boolean revising, InterfaceAIFComponent[] pasteTargets) {
        // The session comes from the first paste target. For a single target, a BOM line is
        // resolved to its item revision; plan mode is chosen when that revision, or a plain item
        // target, is a process, and a BOM line whose revision can't be read falls into operation
        // mode.
        super(parent, true);

        this.session = (IMANSession)pasteTargets[0].getSession();
        this.pasteTargets = pasteTargets;
        this.parent = parent;

        if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }

        this.revising = revising;

        if (pasteTargets != null) 
        {
            if ((pasteTargets.length == 1) && (pasteTargets[0] instanceof IMANComponent))
            {

                IMANComponentItemRevision itemRevision = null;
                if (pasteTargets[0] instanceof IMANComponentBOMLine)
                {
                    try
                    {
                        itemRevision = ((IMANComponentBOMLine)pasteTargets[0]).getItemRevision();
                        if (revising)
                        {
                            // Only BOM line and item revision targets supply a revision to revise;
                            // other targets leave revToRevise null even when revising.
                            revToRevise = itemRevision;
                        }
                        this.itsAPlan = itemRevision instanceof IMANComponentMEProcessRevision;

                    }
                    catch (IMANException ex)
                    {
                    }
                }
                else if (pasteTargets[0] instanceof IMANComponentItemRevision)
                {
                    itemRevision = (IMANComponentItemRevision)pasteTargets[0];
                    if (revising)
                    {
                        revToRevise = itemRevision;
                    }
                    this.itsAPlan = itemRevision instanceof IMANComponentMEProcessRevision;

                }
                else
                {
                    this.itsAPlan = pasteTargets[0] instanceof IMANComponentMEProcess;
                }
                this.itsAnOperation = !this.itsAPlan;
            }
        }

        initializeDialog();
    }


    /**
     * NewMEProcessDialog constructor.
     * @param parent   A JFrame parent component of the new dialog.
     * @param pasteTargets  The component(s) to paste the new part(s) into.
     * @param itsAnOperation Flag defining if this dialog is for constructing
     *                       a plan or an operation.
     */
    public NewMEProcessDialog(Frame parent, InterfaceAIFComponent[] pasteTargets, 
                              boolean itsAnOperation) {
        // The caller picks the mode directly, so the two flags are always opposites here.
        super(parent, true);

        this.session = (IMANSession)pasteTargets[0].getSession();
        this.pasteTargets = pasteTargets;
        this.parent = parent;

        if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }

        this.itsAnOperation = itsAnOperation;
        this.itsAPlan = !this.itsAnOperation;
        initializeDialog();
    }

    public NewMEProcessDialog(Frame parent,  
                              IMANComponentItemRevision targetProductItem ) {
        // Takes the session from the product revision and has no paste targets, so open-on-create
        // is forced on and both mode flags stay false.
        super(parent, true);

        this.session = (IMANSession)targetProductItem.getSession();
        pasteTargets = null;
        this.parent = parent;

        if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }
        this.targetProductItem = targetProductItem;
        initializeDialog();
    }

    /**
     * NewMEProcessDialog constructor.
     * @param parent   A JFrame parent component of the new dialog.
     * @param session  A valid session in which to run the
     *                 dialog.
     */
    public NewMEProcessDialog(Frame parent,
                              IMANSession session) {
        // Starts with no paste targets and both mode flags false.
        super(parent, true);

        this.session = session;

        pasteTargets = null;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }
        initializeDialog();
    }

    /**
     * NewMEProcessDialog constructor.
     * @param parent   A JFrame parent component of the new dialog.
     * @param session  A valid session in which to run the
     *                 dialog.
     * @param itsAnOperation Flag defining if this dialog is for constructing
     *                       a plan or an operation.
     */
    public NewMEProcessDialog(Frame parent,
                              IMANSession session,
                              boolean itsAnOperation) {
        // Like the session constructor, but the caller picks plan or operation mode.
        super(parent, true);

        this.session = session;

        pasteTargets = null;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
        {
            this.desktop = (AIFDesktop) parent;
        }

        this.itsAnOperation = itsAnOperation;
        this.itsAPlan = !this.itsAnOperation;
        initializeDialog();
    }

    /**
     * Initializes the dialog. This method is called from the
     * constructor.
     */
    private void initializeDialog() {
        // Builds every widget and listener in one pass; the property support must exist before any
        // listener can fire a stop.
        this.propertySupport = new PropertyChangeSupport(this);

            // Initialize the application resource.
        this.appReg = Registry.getRegistry(this);

        // Title key from the two flags, e.g. operation mode while revising gives
        // NewMEOPRevision.TITLE and plan mode while not revising gives NewMEProcess.TITLE.
        String titleKey = null;
        if (itsAnOperation)
        {
            if (revising)
            {
                titleKey = "NewMEOPRevision.TITLE";
            }
            else
            {
                titleKey = "NewMEOP.TITLE";
            }
        }
        else
        {
            if (revising)
            {
                titleKey = "NewMEProcessRevision.TITLE";
            }
            else
            {
                titleKey = "NewMEProcess.TITLE";
            }
        }

        setTitle(appReg.getString(titleKey));
        
        /** Read the additional attributes data file once.*/
        if (stringArray == null) {
            // attrFile is only set by the first dialog that fetches the file; later dialogs reuse
            // the cached lines and leave it null.
            attrFile = getAttrDataFile();
          if (attrFile != null) {
            stringArray = readAttrFile(attrFile);
            }
          }
        JPanel contentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(contentPanel);
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JPanel idLabels = new JPanel(new HorizontalLayout());
        JPanel idSpaces = new JPanel(new HorizontalLayout());
        JPanel fieldPanel = new JPanel(new VerticalLayout());
        JPanel descPanel = new JPanel(new VerticalLayout());
        customTab  = new JTabbedPane();
        // The first tab holds the base fields; updateAddAttrTab inserts or removes a second
        // extra-attribute tab at index 1.
        customTab.addTab(appReg.getString("base.TITLE"), descPanel);

        JPanel descLabelPanel = new JPanel(new PropertyLayout());
        JPanel typesPanel = new JPanel(new HorizontalLayout());

        String processTypeLabel;
        if (itsAPlan)
        {
            processTypeLabel = MEPROCESS_TYPE;
        }
       else
       {
            processTypeLabel = MEPROCESSOP_TYPE;
       }

        // Icon key built from the type label, e.g. newMEOP.ICON.
        JLabel imageLabel = new JLabel(appReg.getImageIcon("new" + processTypeLabel + ".ICON"));

        idLabel = new JLabel(appReg.getString("meProcessId"));
        JLabel meProcessRev = new JLabel(appReg.getString("meProcessRevision"));
        JLabel meProcessText = new JLabel(appReg.getString("meProcessName"));
        // Id, revision and name fields paint the required-field marker.
        id = new JTextField(15) {
                    public void paint(Graphics g)
                    {
                        super.paint(g);
                        Painter.paintIsRequired(this, g);
                    }
                };

        id.addKeyListener(new KeyAdapter()
              {
                  // keyReleased sees the updated text, so the buttons are re-evaluated after each
                  // key.
                  public void keyReleased(KeyEvent evt)
                  {
                      validateEntries(); 
                  }
                  // keyTyped arrives before the character is inserted, so a text already 32 long
                  // is cut to 31 and the typed character brings it back to 32; the revision and
                  // name fields use the same cap.
                  public void keyTyped(KeyEvent evt)
                  {
                      JTextField txt = (JTextField) evt.getSource();
                      // Limit input to 32 characters.
                      String text = txt.getText();
                      int limit = 32;
                      if (text.length() >= (limit))
                      {
                          txt.setText(text.substring(0,limit - 1));
                          Toolkit.getDefaultToolkit().beep();
                      }
                  }
              });

        rev = new JTextField(4)
                {
                    public void paint(Graphics g)
                    {
                        super.paint(g);
                        Painter.paintIsRequired(this, g);
                    }
                };

        rev.addKeyListener(new KeyAdapter()
               {
                    public void keyReleased(KeyEvent evt)
                    {
                        validateEntries();
                    }
                    public void keyTyped(KeyEvent evt)
                    {
                        JTextField txt = (JTextField) evt.getSource();
                        // Limit input to 32 characters.
                        String text = txt.getText();
                        int limit = 32;
                        if (text.length() >= (limit))
                        {
                            txt.setText(text.substring(0,limit - 1));
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
               });

        name = new JTextField(10)
                    {
                        public void paint(Graphics g)
                        {
                            super.paint(g);
                             Painter.paintIsRequired(this, g);
                        }
                    };

        name.addKeyListener(new KeyAdapter()
                {
                    public void keyReleased(KeyEvent evt)
                    {
                        validateEntries();
                    }

                    public void keyTyped(KeyEvent evt)
                    {
                        JTextField txt = (JTextField) evt.getSource();
                        // Limit input to 32 characters.
                        String text = txt.getText();
                        int limit = 32;
                        if (text.length() >= (limit))
                        {
                            txt.setText(text.substring(0,limit - 1));
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                });

        namePanel = new JPanel(new HorizontalLayout());
        // The name LOV is taken from the MEOP type's object_name property whatever the mode; with
        // no LOV, or on any lookup failure, the plain text field fills the name slot.
        String meOpName = "MEOP";
        if (meOpName != null)
        {
            try
            {
                IMANComponentItemType opType = (IMANComponentItemType)this.session.getTypeComponent(meOpName);
                IMANPropertyDescriptor propDesc = opType.getPropertyDescriptor("object_name");
                IMANComponentListOfValues lov = propDesc.getLOV();
                if (lov != null)
                {
                    nameLOVUI = new LOVUIComponent(lov, "", -1, true)
                        {
                            public void paint(Graphics g)
                            {
                                super.paint(g);
                                Painter.paintIsRequired(this, g);
                            }
                        };
                    // Picking a value updates the name, re-evaluates the buttons and moves focus
                    // on to the description.
                    nameLOVUI.addActionListener( new ActionListener()
                         {
                            public void actionPerformed(ActionEvent evt)
                            {
                                getMEName();
                                validateEntries();
                                descriptionText.requestFocus();
                            }
                         } );
                     namePanel.removeAll();
                     namePanel.add("left.bind.left.center", nameLOVUI);
                }
                else
                {
                    namePanel.removeAll();
                    namePanel.add("left.bind.left.center", name);
                }
                namePanel.revalidate();
                namePanel.repaint();

             } catch(Exception ex){
                namePanel.removeAll();
                namePanel.add("left.bind.left.center", name);
             }

        }
        else
        {
            namePanel.add("left.bind.left.center", name);
        }

        // Fills id and revision from the selected type's generators; validateEntries disables it
        // once both are filled.
        assignButton = new JButton(appReg.getString("newProcessAssign"));
                assignButton.setMargin(new Insets(0, 0, 0, 0));
                assignButton.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                            getAssignedIds();
                            validateEntries();
                            namePanel.requestFocus();
                        }
                    });

        JLabel     descriptionLabel = new JLabel(appReg.getString("newProcessDescription"));
        descriptionText = new JTextArea(3, 30);

        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.addKeyListener(new KeyAdapter()
                               {
                            public void keyTyped(KeyEvent evt)
                            {
                                JTextArea txt = (JTextArea) evt.getSource();
                                // Limit input to 240 characters.
                                String text = txt.getText();
                                // Same keyTyped cut as the id field, capping the description at
                                // 240 characters.
                                int limit = 240;
                                if (text.length() >= (limit))
                                {
                                    txt.setText(text.substring(0,limit - 1));
                                    Toolkit.getDefaultToolkit().beep();
                                }
                            }
                                        });

        JScrollPane       jScrollPane1 = new JScrollPane();

        jScrollPane1.getViewport().add(descriptionText);

        // The type list is rooted at MEOP in operation mode and at MEProcess otherwise, including
        // when both flags are false.
        String processType;
        if (itsAnOperation)
        {
            processType = MEPROCESSOP_TYPE;
        }
        else
        {
            processType = MEPROCESS_TYPE;
        }

        this.meProcessTypes = new TypesPanel(session, processType)
                {
                    public void paint(Graphics g)
                    {
                        super.paint(g);
                        Painter.paintIsRequired(this, g);
                    }
                };
        this.meProcessTypes.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent evt)
                            {
                                // Only a real change of type rebuilds the tab; mandatoryFields is
                                // cleared first because updateAddAttrTab adds the new type's
                                // mandatory fields to it.
                                String selectedType = meProcessTypes.getSelectedType(false);
                                if (!selectedType.equals(currentSelectedType))
                                {
                                    mandatoryFields.removeAllElements();
                                    currentSelectedType = selectedType;
                                    updateAddAttrTab();
                                    //now re-evaluate enable for ok & apply...
                                    validateEntries();

                                }
                                    
                            }
                           });

        openOnCreate = new JCheckBox(appReg.getString("setAsRootProcess"));
        // With no paste targets there is nothing to paste into, so the box is forced on and
        // locked.
        if (pasteTargets == null)
        {
            openOnCreate.setSelected( true);
            openOnCreate.setEnabled( false);
        }
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
               {
                public void actionPerformed(ActionEvent evt)
                {
                    // The choice is recorded before validateId so endOperation knows whether to
                    // close; a duplicate id stops the queueing and leaves the dialog as it is.
                    okOrApply = OK_BUTTON_CLICKED;

                    if (validateId())
                    {
                        startCreateOperation();
                    }
                    
                }
                          });

        applyButton = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener()
                      {
                       public void actionPerformed(ActionEvent evt)
                       {
                           okOrApply = APPLY_BUTTON_CLICKED;

                           if (validateId())
                           {
                               startCreateOperation();
                           }
                       }
                                });


        // Hidden until startOperation swaps it in for OK, Apply and Cancel.
        stopButton = new JButton(appReg.getString("stop"));
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.setVisible(false);
        stopButton.addActionListener(new ActionListener()
              {
               public void actionPerformed(ActionEvent evt)
               {
               // The abort flag is also what makes endOperation skip restoring the form once the
               // operation finishes.
               if (newMEProcessOp != null)
               {       // Request abort of the running operation.
                   newMEProcessOp.setAbortRequested(true);
               }
               stopButton.setText(appReg.getString("aborting"));
               stopButton.setEnabled(false);

               // We cant have the form changed while waiting for the
               // user to respond on the confirm dialog.
               id.setEnabled(false);
               rev.setEnabled(false);
               namePanel.setEnabled(false);
               descriptionText.setEnabled(false);
               meProcessTypes.setEnabled(false);
               openOnCreate.setEnabled(false);
               assignButton.setEnabled(false);

               // The modal message blocks this handler, which is why the form is locked first;
               // afterwards listeners are told of the stop and the dialog closes.
               MessageBox msgBox = new MessageBox(parent, appReg.getString("aborted"),
                                    appReg.getString("aborted.TITLE"), MessageBox.WARNING);
               msgBox.setModal(true);
               msgBox.setVisible(true);

               // Notify listeners
               fireStopOperation();

               // Dispose the dialog
               disposeDialog();
            }
                     });



        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));

        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        // Closing the window is routed through Stop while an operation runs and through Cancel
        // otherwise, so the template panel, which listens to Cancel, sees the close too.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
          {
          public void windowClosing(WindowEvent evt)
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

                    // Check preferences settings for template IDs.
        String preferenceName = null;
        String filter = null;

        // No template cloning when revising; otherwise the panel filters the template preference
        // by type label, e.g. Process.Template.MEProcess, and listens to OK and Cancel.
        if (revising)
        {
            useTemplatePanel = null;
        }
        else
        {
            preferenceName = PREFERENCE_KEY;
            filter = preferenceName + "." + processTypeLabel;
            useTemplatePanel = new METemplatePanel(this, session, desktop, preferenceName, 
                                                   filter, processTypeLabel, true);
            cancelButton.addActionListener(useTemplatePanel);
            okButton.addActionListener(useTemplatePanel);
            useTemplatePanel.cloneTemplateCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    // Ticking locks the type list, drops the extra tab with its field lists,
                    // copies the template's fields in and re-evaluates; unticking clears name and
                    // description, unlocks the types, rebuilds the tab and disables OK and Apply
                    // until the next edit. Id and revision are left as they are.
                    if (useTemplatePanel.cloneTemplateCheckBox.isSelected())
                    {
                        // Here the box is ticked, so templateSelected is true and the type list
                        // ends disabled.
                        boolean templateSelected = (ie.getStateChange() == ItemEvent.SELECTED);
                        meProcessTypes.setEnabled(!templateSelected && !revising);
                        if (customTab.getTabCount() == 2) {
                        customTab.removeTabAt(1);
                        mandatoryFields.removeAllElements();
                        custProps.removeAllElements();
                        mandatoryProps.removeAllElements();
                        }
                        updateDialogForTemplateID(); 
                        
                        validateEntries();
                        
                    }
                    else
                    {
                        if (namePanel.getComponent(0) instanceof LOVUIComponent)
                        {
                            nameLOVUI.setSelectedValue("");
                        }
                        else
                        {
                            name.setText("");
                        }
                        descriptionText.setText("");
                        meProcessTypes.setEnabled(true);
                        updateAddAttrTab();
                        okButton.setEnabled(false);
                        applyButton.setEnabled(false);
                    }

                }
            });

            useTemplatePanel.getTemplateTextField().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt)
                {
                    // Enter in the template field runs the lookup; on success, ticking the box
                    // fires the item listener, which repeats the lookup when the box was unticked.
                    if (updateDialogForTemplateID())
                    {
                        useTemplatePanel.cloneTemplateCheckBox.setSelected(true);
                        okButton.requestFocus();
                    }
                }
            });

        }

        JPanel checkBoxPanel = new JPanel(new HorizontalLayout());
        // The clone checkbox only exists when the template panel does.
        if (!revising)
        {
            checkBoxPanel.add("right", useTemplatePanel.cloneTemplateCheckBox);
        }
        checkBoxPanel.add("right", openOnCreate);

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);

        // The label row and field row line up as id / revision - name, with the assign button
        // after the name.
        idLabels.add("left", idLabel);
        idLabels.add("left", new JLabel("/"));
        idLabels.add("left", meProcessRev);
        idLabels.add("left", new JLabel("-"));
        idLabels.add("left.nobind", meProcessText);

        idSpaces.add("left.nobind", id);
        idSpaces.add("left", new JLabel("/"));
        idSpaces.add("left.nobind", rev);
        idSpaces.add("left", new JLabel("-"));
        idSpaces.add("left.nobind", namePanel);
        idSpaces.add("left.nobind", assignButton);

        descLabelPanel.add("1.1.right.top", descriptionLabel);
        descLabelPanel.add("1.2.center.center.resizable.resizable",jScrollPane1);

        String fieldPanelTitle = null ;
        if (itsAnOperation)
        {
            fieldPanelTitle = appReg.getString("meOpInformation");
        }
        else
        {
            fieldPanelTitle = appReg.getString("meProcessInformation");
        }

        fieldPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), fieldPanelTitle));
        fieldPanel.add("top", idLabels);
        fieldPanel.add("top.bind", idSpaces);

        descPanel.add("top.bind.resizable.resizable", fieldPanel);
        descPanel.add("top.nobind.resizable.resizable", descLabelPanel);
        descPanel.add("bottom.bind.right", checkBoxPanel);
        
        typesPanel.add("left.bind.center.top", this.meProcessTypes );
        typesPanel.add("right.bind.resizable.resizable", customTab);

        // Content stacks the icon, a separator, the template panel when present and the type list
        // with tabs, with the buttons and a separator at the bottom.
        contentPanel.add("top.nobind.left", imageLabel);
        contentPanel.add("top.bind", new com.velnerix.util.Separator());

        if (useTemplatePanel != null)
        {
            contentPanel.add("top.bind", useTemplatePanel);
        }
        contentPanel.add("top.bind.resizable.resizable", typesPanel);
        contentPanel.add("bottom.bind.center.top", buttonPanel);
        contentPanel.add("bottom.bind", new com.velnerix.util.Separator());
 
        pack();
        centerToScreen();

        id.requestFocus();
    }

    /**
     * Gets the name entered in the LOV component or in the name text field.
     */
    public String getMEName()
    {
        // Returns the LOV text, with null turned into an empty string, or the plain field's text;
        // validateEntries trims the result, so it must not be null.
        if (namePanel.getComponent(0) instanceof  LOVUIComponent)
        {
            String newText = nameLOVUI.getText();
            if (newText == null)
            {
                return "";
            }
            else
            {
                return newText;
            }
        }
        else
        {
            return name.getText();
        }
    }

    /**
     * Returns whichever name widget currently fills the name slot.
     */
    public JComponent getNameField()
    {
       if (namePanel.getComponent(0) instanceof  LOVUIComponent)
        {
            return nameLOVUI;
        }
       else
       {
            return name;
       }
    }
    /**
     * Reads object_type and maps a revision type name back to defaultProcessTypeName:
     * MEProcessRevision in plan mode, MEOPRevision in operation mode. With both flags false only
     * the second branch runs and no name is mapped. Any read error also gives the default.
     */
    private String getProcessType(IMANComponent meProcess)
    {
        String currentType;
        if (this.itsAPlan)
        {
            try
            {
                currentType = meProcess.getProperty("object_type");
                if (itsAPlan && currentType.equals("MEProcessRevision"))
                    currentType = this.defaultProcessTypeName;
            }
            catch (Exception ex)
            {
                currentType = this.defaultProcessTypeName;
            }
        }
        else
        {
            try
            {
                currentType = meProcess.getProperty("object_type");
                if (this.itsAnOperation && currentType.equals("MEOPRevision"))
                {
                    currentType = this.defaultProcessTypeName;
                }
            }
            catch (Exception ex)
            {
                currentType = this.defaultProcessTypeName;
            }
        }
        return currentType;
    }


    /**
     * Clears id, revision and description, leaving name and type, then re-evaluates, which may
     * auto-assign a fresh id and revision.
     */
    private void clearFields()
    {
        this.id.setText("");
        this.rev.setText("");
        this.descriptionText.setText("");
        validateEntries();
    }

    private void getAssignedIds()
    {
        getAssignedIds(getMEProcessType());
    }

    /**
     * Three steps: with no id entered, ask the type for a new one and lock the field if it may not
     * be changed; with an id entered and no base yet, look up that item and copy its name,
     * description and type in as the base; then always ask for a new revision. Errors in the first
     * or last step are shown and end the call; a failed lookup only clears the base.
     */
    private void getAssignedIds(String selectedType)
    {
        IMANComponentItemType opType  = null;
        boolean isIdModifiable = true;
        String meProcessID = null;
        try
        {
            opType = (IMANComponentItemType)this.session.getTypeComponent(selectedType);
            // meProcessID keeps the text from before any new id is set, so a freshly generated id
            // never triggers the item lookup below.
            meProcessID = getMEProcessID();

            if (meProcessID.length() == 0)
            {
                String newID = opType.getNewID();
                isIdModifiable = opType.isNewIDModifiable(newID);
                id.setText(newID);

                if (!isIdModifiable)
                    id.setEditable(false);
            }
        }
        catch (IMANException ex)
        {
            MessageBox msgBox = new MessageBox(parent, ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            return;
        }
        try
        {
            // Once a base item is found it is kept, so typing a different id later doesn't look up
            // another item.
            if ((meProcessID.length()> 0) && (this.meProcessComponent == null))
            {
                this.meProcessComponent = opType.find(meProcessID);
                if (this.meProcessComponent !=null)
                {
                    String oldName = this.meProcessComponent.getProperty("object_name");
                    String desc = this.meProcessComponent.getProperty("object_desc");
                    String lastType = getProcessType(this.meProcessComponent);
                    // Later fallbacks in getProcessType use the found item's type.
                    this.defaultProcessTypeName = lastType;
                    this.meProcessTypes.setSelectedType(lastType);

                    if (namePanel.getComponent(0) instanceof  LOVUIComponent)
                    {
                        nameLOVUI.setSelectedValue(oldName);
                    }
                    else
                    {
                        name.setText(oldName);
                    }
                    descriptionText.setText(desc);
                }
           }
        }
        catch (IMANException ex)
        {
            this.meProcessComponent = null;
        }
        try
        {
            String newRev = null;
            // Passes the found base item, or null when there is none; the revision field is locked
            // the same way when the type says the new revision can't be changed.
            newRev = opType.getNewRev(this.meProcessComponent);
            isIdModifiable = opType.isNewRevModifiable(this.meProcessComponent, newRev);
            rev.setText(newRev);
            if (!isIdModifiable)
                rev.setEditable(false);
        }
        catch (IMANException ex)
        {
            MessageBox msgBox = new MessageBox(parent, ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            return;
        }
     }

    private void startCreateOperation() {

        // Copies each extra field's current text into fieldValues by index, reading it as the
        // JTextField or LOVPopupButton it was built as, so the arrays must match custProps from
        // the last tab rebuild.
        if (custProps != null){
            if (custProps.size() > 0) 
              {
            for (int i = 0; i < custProps.size(); i++) {

                    if (field[i] instanceof JTextField)
                    {
                        fieldValues[i] = getTextFieldData((JTextField)field[i]);
                    }
                    else
                    {
                            fieldValues[i] = getTextFieldData((LOVPopupButton)field[i]);
                    }
                }
               }
            }

        String sampleID = null;
        IMANComponentRevisionRule rule = null;
        String cloningRule = null;

        // Template id, revision rule and cloning rule come from the panel when one exists; when
        // revising all three stay null.
        if (useTemplatePanel == null)
        {
            sampleID = null;
            rule = null;
            cloningRule = null;
        }
        else
        {
            sampleID = useTemplatePanel.getTemplateId();
            rule = useTemplatePanel.getTemplateRevisionRule();
            cloningRule = useTemplatePanel.getTemplateCloningRule();
        }


        // The cloning rule is passed as a preference name made of PREFERENCE_KEY, a dot and the
        // panel's rule.
        this.newMEProcessOp = new NewMEProcessOperation(this.session,
                                                        this.itsAPlan, 
                                                        desktop,
                                                        getMEProcessName(), 
                                                        getMEProcessID(), 
                                                        getRevID(), 
                                                        getDescription(), 
                                                        getMEProcessType(), 
                                                        getUnitofMeasure(),
                                                        getOpenOnCreateFlag(),
                                                        this.pasteTargets, 
                                                        this.meProcessComponent,
                                                        this.revToRevise,
                                                        this.targetProductItem,
                                                        PREFERENCE_KEY + "." + cloningRule,
                                                        sampleID, rule);
        //Add the dialog as an operation listener and
        //add the dialog as a property change listener of the new part op.
        newMEProcessOp.addOperationListener( this );
        // Listeners are added before queueing so startOperation, endOperation and any stop event
        // reach the dialog.
        newMEProcessOp.addPropertyChangeListener(this);

        // Queue an create operation.
        session.queueOperation(newMEProcessOp);
    }

    /**
     * Called back when the queued operation begins: swaps OK, Apply and Cancel for Stop, which
     * stays disabled until propertyChange sees a stop, and locks the form fields and template
     * controls.
     */
    public void startOperation(String  commandId)
    {
        // Hide the ok and cancel buttons.
        okButton.setVisible(false);
        applyButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(false);
        stopButton.requestFocus();
                // The form needs to be unavailable during an active operation.
        id.setEnabled(false);
        rev.setEnabled(false);
        namePanel.setEnabled(false);
        meProcessTypes.setEnabled(false);
        openOnCreate.setEnabled(false);
        if (useTemplatePanel != null)
            useTemplatePanel.setCloneComponentsEnabled(false);
        validate();
    }

    /**
     * Called back when the operation ends. After an abort nothing is restored, since the stop
     * handler closes the dialog. Otherwise it clears id, revision and name, re-enables the form,
     * and on success closes after OK or, after Apply on a single BOM line target, also clears the
     * description; the extra attributes are then written into the new item's forms.
     */
    public void endOperation()
    {
        // Remove operation listener.
        newMEProcessOp.removeOperationListener(this);

        // If operation was aborted, then nothing more should happen.
        if (! newMEProcessOp.isAbortRequested())
        {
            // Hide the stop button.
            stopButton.setVisible(false);

            okButton.setVisible(true);
            applyButton.setVisible(true);
            cancelButton.setVisible(true);

            // Enable the form.
            id.setEnabled(true);
            id.setText("");
            rev.setEnabled(true);
            rev.setText("");
            namePanel.setEnabled(true);

            if (namePanel.getComponent(0) instanceof LOVUIComponent)
            {
                nameLOVUI.setSelectedValue("");
            }
            else
            {
                name.setText("");
            }
            // The type list stays locked while revising.
            meProcessTypes.setEnabled(!revising);
            if (pasteTargets == null)
            {
                openOnCreate.setEnabled(false);
            }
            else
            {
                openOnCreate.setEnabled(true);
            }
            if (useTemplatePanel != null)
                useTemplatePanel.setCloneComponentsEnabled(true);
            namePanel.requestFocus();
            if (namePanel.getComponent(0) instanceof JTextField)
            {
               name.selectAll();
            }
            validate();

            // With id and revision now empty, this may auto-assign new ones for types in the
            // autogenerate preference.
            validateEntries();

            if (newMEProcessOp.getSuccessFlag())
            {
                if (this.okOrApply == OK_BUTTON_CLICKED)
                {
                    disposeDialog();
                }
                else
                {
                    if ((pasteTargets != null ) && (pasteTargets.length == 1) &&
                        (((IMANComponent)pasteTargets[0]) instanceof IMANComponentBOMLine))
                    {
                        clearFields();
                    }

                }
                // Runs for both OK and Apply, after the dialog has been closed in the OK case.
                setFormAttributes(newMEProcessOp);
                

            }
        }
    }

    public IMANComponent getNewProcess() {

        // Returns what the last operation created; needs an operation to have been started.
        return this.newMEProcessOp.getNewProcess();

    }

    public void fireStopOperation()
    {
        // Old and new values are both null; PropertyChangeSupport still fires in that case because
        // it only skips equal non-null values.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
        // Only the stop event, named exactly as fireStopOperation sends it, is handled; other
        // property changes are ignored.
        if (pce.getPropertyName().equals("iMAN Stop Operation"))
        {
            // The stop handler shows a modal message box. Queueing it on the event thread lets
            // propertyChange return to the firing operation at once.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run(){
                stopButton.setEnabled(true);
                stopButton.doClick();
                }
            });
        }
    }

    // Method so we can do property change.
    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        // Listeners added here receive the stop event fired after an abort.
        propertySupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        propertySupport.removePropertyChangeListener(pcl);
    }

    public String getMEProcessName() 
    {
        // Unlike getMEName, the LOV text is passed on as is, including null.
        if (namePanel.getComponent(0) instanceof LOVUIComponent)
        {
            return this.nameLOVUI.getText();
        }
        else
        {
            return this.name.getText();
        }
    }

    public String getMEProcessID() 
    {
        return this.id.getText();
    }

    public String getRevID() 
    {
        return this.rev.getText();
    }

    public String getDescription() 
    {
        return this.descriptionText.getText();
    }

    public IMANComponent getUnitofMeasure() 
    {
        // Always null, so the operation never gets a unit of measure from this dialog.
        return null;
    }

    public String getMEProcessType() 
    {
        // The type name handed to the operation, the id generators and the duplicate check.
        return this.meProcessTypes.getSelectedType(true);
    }

    public boolean getOpenOnCreateFlag()
    {
        return this.openOnCreate.isSelected();
    }

    public IMANComponentItem getBaseMEProcess()
    {
        // The existing item found by id, or null.
        return this.meProcessComponent;
    }

    /**
     *  Looks up the item whose id is entered in the template
     *  text field and copies its properties into the
     *  corresponding properties of the dialog.
     */
    private boolean updateDialogForTemplateID()
    {
        // Empty text returns false without touching the checkbox. Otherwise it queries by item id,
        // preferring the query named Item - simple and falling back to the localized find query,
        // and accepts only the first result, which must match the mode: operation mode needs an
        // MEOP that is not an MEProcess, any other mode an MEProcess that is not an MEOP.
        String templateID = useTemplatePanel.getTemplateTextField().getText();
        if (templateID == null ||
            templateID.equals("")) {
            return false;
        }
        boolean success = true;
        IMANComponent[] result = null;
        try {
            IMANComponentQueryType queryType = (IMANComponentQueryType)
            session.getTypeComponent("ImanQuery");
            
            IMANComponentQuery executeQuery = null;
            IMANTextService textService = session.getTextService();
            String queryName = textService.getTextValue("k_find_component_name");

            // Fall back to the localized query name if the default query is missing.
            executeQuery = (IMANComponentQuery)
                        queryType.find("Item - simple");

            if (executeQuery == null) {
            executeQuery = (IMANComponentQuery)
                        queryType.find(queryName);
                  }

            // The query's entry name for the id is localized too.
            String queryIDName =
            textService.getTextValue("ItemID");

            result = executeQuery.getExecuteResultsList(new String[]{queryIDName}, new String[]{templateID}).toIMANComponentArray();
            
        if (result == null ||
            result.length <= 0 ||
            result[0] == null ||
            (result[0] instanceof IMANComponentMEProcess) == this.itsAnOperation ||
            (result[0] instanceof IMANComponentMEOP) != this.itsAnOperation)
        {
        
            // Unticking fires the checkbox listener, which clears name and description before the
            // error appears.
            useTemplatePanel.cloneTemplateCheckBox.setSelected(false);
            MessageBox.post(appReg.getString("NoMatchingObject.MSG"),
                            appReg.getString("NoMatchingObject.TITLE"),
                            MessageBox.ERROR);
            success = false;
        }
        else
        {
            favoriteSelected(result[0]);
        }
        } catch (Exception exc) {
                // Errors from the type service or the query untick the box, are posted and
                // return false.
                useTemplatePanel.cloneTemplateCheckBox.setSelected(false);
                MessageBox.post(exc);
                success = false;
        }
        return success;
    }
    
    /**
     * Copies a template's values into the form: id and revision are generated from the template's
     * own type only when both are empty, then name and description are copied, each skipped
     * silently if unreadable, and the type is set through getProcessType's mapping.
     */
    public void favoriteSelected(IMANComponent component)
    {
        //Set the Type, Name Id/revision
        if ((id.getText() == null || id.getText().length() == 0) &&
            (rev.getText() == null || rev.getText().length() == 0))
        {
            getAssignedIds(component.getType());
        }

        try
        {
        String name = component.getStringProperty("object_name");
        if (namePanel.getComponent(0) instanceof LOVUIComponent)
        {
            nameLOVUI.setSelectedValue(name);
        }
        else
        {
            this.name.setText(name);
        }
        } catch (IMANException ex)
        {}
        try
        {
            String desc = component.getStringProperty("object_desc");
            this.descriptionText.setText(desc);
        } catch (IMANException ex)
        {}

        this.meProcessTypes.setSelectedType(getProcessType(component));

        validateEntries();
    }

/**Verify that user has input (id, rev, name) in each field of the form. */
    public void validateEntries()
    {
    // autoIdRev runs first, so the lengths below already include any auto-assigned id and
    // revision.
    int idLen = -1, nameLen = -1, revLen = -1;
    boolean allFieldsHaveText = false ;
    
        autoIdRev();
    idLen = this.id.getText().length();
    nameLen = getMEName().trim().length();
    revLen = this.rev.getText().length();
    // Assign stays available while either id or revision is empty.
    if ((idLen > 0) && (revLen > 0)) 
         { this.assignButton.setEnabled(false); }
    else {this.assignButton.setEnabled(true);}

     // All mandatory extra fields must hold text; the loop stops at the first empty one, and
     // having no mandatory fields counts as satisfied. Only text fields are tracked here, since
     // mandatory LOV fields start on their first value.
     int count = mandatoryFields.size();
    allFieldsHaveText = false;
    if (count == 0)
         allFieldsHaveText = true;
    for (int i=0; i<count ; i++){
           allFieldsHaveText = false;
           if (((JTextField)mandatoryFields.elementAt(i)).getText().length() > 0)
           allFieldsHaveText = true ;
           else
           break;
          } //for loop

    // OK and Apply need id, revision and a name that isn't blank after trimming, e.g. id P1,
    // revision A and a name of spaces leave both disabled; id and revision aren't trimmed.
    if ((idLen > 0) && (nameLen > 0) && (revLen > 0))
    {
        this.okButton.setEnabled(allFieldsHaveText);
        this.applyButton.setEnabled(allFieldsHaveText);
    }
    else
    {
        this.okButton.setEnabled(false);
        this.applyButton.setEnabled(false);
    }
    }

    public void run() {
        // The dialog is modal, so this blocks until it is closed.
        setVisible(true);
        }

       /** Used by ok operation.*/
    public String getTextFieldData(JTextField textField) {
            // Reads a field's text when the operation is started; the LOV overload below does the
            // same for LOV buttons.
            return(textField.getText());
        }

    public String getTextFieldData(LOVPopupButton lov) {
            return(lov.getText());
        }

    private void setFormAttributes(NewMEProcessOperation newOp){
        try{
           // Only runs when extra attributes exist. A new item contributes its latest revision and
           // a new revision is used directly; the item master form gets the IM fields and the
           // revision master form the IRM fields, each only when its form type reports a non-empty
           // storage class.
           if (custProps != null)
             if (custProps.size() > 0)
               {
                IMANComponentItemRevision itemRevision = null;

                if (newOp.getNewProcess() instanceof IMANComponentItem)
                      itemRevision =  ((IMANComponentItem) newOp.getNewProcess()).getLatestItemRevision();
                   else if (newOp.getNewProcess() instanceof IMANComponentItemRevision)
                      itemRevision =  (IMANComponentItemRevision) newOp.getNewProcess();
                 if (itemRevision == null)
                      return;

                 IMANComponentForm itemMasterForm = null;
                 IMANComponentForm itemRevisionMasterForm = null;
                 itemMasterForm = (IMANComponentForm)itemRevision.getItem().getRelatedComponent("IMAN_master_form");
                 itemRevisionMasterForm = (IMANComponentForm)itemRevision.getRelatedComponent("IMAN_master_form_rev");

                       if ((getFormStorageClass(itemMasterForm) != null) &&
                          (getFormStorageClass(itemMasterForm).length() > 0))
                             setFormAttributes(itemMasterForm, "IM");

                       if ((getFormStorageClass(itemRevisionMasterForm)!= null) &&
                          (getFormStorageClass(itemRevisionMasterForm).length() > 0))
                             setFormAttributes(itemRevisionMasterForm, "IRM");

               }
           }
        catch (IMANException ie){
           String msg = appReg.getString("fillFormError");
           String title = appReg.getString("error.TITLE");
           MessageBox.post(msg, ie.toString(), title, MessageBox.ERROR);
           }
    }

    private void updateAddAttrTab()
    {
        // Rebuilds the second tab from getAttrs. Each spec is split by parse_string_array into
        // values by position, e.g.
        // fieldname=weight#formtype=IM#fieldusage=Mandatory#fieldtype=text#default=5 gives weight,
        // IM, Mandatory, text and 5: name, target form, usage, field type or LOV name, default.
        String txtVal = null ;
            int tabCnt = customTab.getTabCount();

        if (propertySupport == null)
            propertySupport = new PropertyChangeSupport(this);
        Vector props = new Vector();
        // Both spec lists are cleared so getAttrs refetches the type's required properties on
        // every rebuild.
        custProps.removeAllElements();
        mandatoryProps.removeAllElements();
        props = getAttrs();
        addAttrPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
         JPanel attrPropertiesPanel = new JPanel(new PropertyLayout());
          JLabel[] attributeLables;


          // A tab count of 2 means the extra tab is present at index 1; with no specs it is just
          // removed.
          if (props.size() == 0) {
          if (tabCnt == 2)
             customTab.removeTabAt(1);
          }
                else {

          attributeLables = new JLabel[props.size()];
          fieldNames = new String [props.size()] ;
          fieldValues = new String [props.size()] ;
          targetClasses = new String [props.size()] ;
          field = new Object [props.size()] ;
        // An existing extra tab is removed here and a new one is added back below.
        if (tabCnt == 2) {
            customTab.setEnabledAt(1, true);
        customTab.removeTabAt(1);
                 }

          for (int i = 0; i < props.size(); i++) {
            Vector vec = new Vector();
                vec = parse_string_array((String)props.elementAt(i));
            String nm = (String)vec.elementAt(0);
            // A form code starting with IRM targets the revision master form; anything else the
            // item master form.
            if (((String)vec.elementAt(1)).startsWith("IRM"))
               targetClasses[i] = "IRM";  
            else
             targetClasses[i] = "IM";

            fieldNames[i] = nm;
                      attributeLables[i] = new JLabel(appReg.getString(nm));
            if (((String)vec.elementAt(3)).equals("text")) {
            // Max length comes from the form definition; 0 means unknown and disables the cap in
            // validateTextFields.
            int size = getMaxSizeOfString(targetClasses[i],nm);
            maxSizeVector.addElement(new Integer(size));
                    // Mandatory text fields paint the required marker and join mandatoryFields,
                    // which gates OK and Apply.
                    if(((String)vec.elementAt(2)).equals("Mandatory"))  {
                           field[i] = new JTextField(15) {
                                      public void paint(Graphics g)
                                            {
                                                    super.paint(g);
                                                    Painter.paintIsRequired(this, g);
                                            }
                                      };
                        mandatoryFields.addElement(field[i]);
                    }
                    else
                     field[i] = new JTextField(15);

                    txtVal = ((String)vec.elementAt(4)).toString();

                    if (txtVal.length() > 0)
                        ((JTextField)field[i]).setText(((String)vec.elementAt(4)).toString());

                      // Registered with textFieldVector right after its size went into
                      // maxSizeVector, keeping the two aligned.
                      textFieldVector.addElement(field[i]);
                    ((JTextField)field[i]).addKeyListener(new KeyAdapter()
                         {
                          public void keyReleased(KeyEvent evt)
                          {
                          validateEntries();
                          }
                          public void keyTyped(KeyEvent evt)
                          {
                          validateTextFields(evt);
                          }
                         });
                 }

            else  /******  lov component *************/
                 {
              try {
                  // Any other field type names a list of values, looked up by lov_name, and the
                  // first match is used. A mandatory LOV starts on its first value so it can't be
                  // blank; no match or a lookup error gives an empty button, the error being
                  // posted.
                  IMANComponent lovComp[] = session.getClassService().findByClass("ListOfValues", "lov_name", (String)vec.elementAt(3));
                         if ((lovComp != null) && (lovComp.length > 0)) {
                        field[i] = new LOVPopupButton((IMANComponentListOfValues)lovComp[0], null) ;
                        ((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);
                         
                        if(((String)vec.elementAt(2)).equals("Mandatory"))  {

                        ListOfValuesInfo lovInfo = ((IMANComponentListOfValues)lovComp[0]).getListOfValues();
                        if (lovInfo.getLength() != 0) {
                            Object[] lov = lovInfo.getListOfValues();
                                    ((LOVPopupButton)field[i]).setText((String)lov[0]);
                        }
                        }
                        }
                           
                else {
                                 field[i] = new LOVPopupButton();
                         ((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);
                      }
                 }
                            catch (IMANException ime) {
                  MessageBox.post(ime);
                  if (field[i] == null) {
                      field[i] = new LOVPopupButton();
                      ((LOVPopupButton)field[i]).setSuggestedVerticalAlignment(2);
                  }
             }
            }

           // PropertyLayout constraints put spec i on row i+1, e.g. spec 0 becomes label
           // 1.1.right.top and field 1.2.
           String tmpStr = (i+1)+".1.right.top";
           String tmpStr1 = (i+1)+".2";

           attrPropertiesPanel.add(tmpStr, attributeLables[i]);

           if (((String)vec.elementAt(3)).equals("text"))
                   attrPropertiesPanel.add(tmpStr1, (JTextField)field[i]);
              else
                  attrPropertiesPanel.add(tmpStr1, (LOVPopupButton)field[i]);

           vec.removeAllElements();
           }
                
          addAttrPanel.add("top.bind.center", attrPropertiesPanel);
          JScrollPane addAttrPane = new JScrollPane();
          addAttrPane.getViewport().add(addAttrPanel);
          // Either way the extra tab ends up at index 1, since any old one was removed above.
          if (tabCnt == 2)
            { customTab.insertTab(appReg.getString("addattr.TITLE"), null, addAttrPane, null, 1);}
           else
            { customTab.addTab(appReg.getString("addattr.TITLE"), addAttrPane);}
    }  //props.size()
    } //end method updateAddAttrTab.

       /**
        * Runs on keyTyped for extra text fields. A typed * or ? is consumed so it never lands, and
        * any already in the text, such as pasted ones, are removed, with i stepped back to recheck
        * the shifted character, e.g. a*?b becomes ab. The field's index in textFieldVector then
        * gives its max length, and a text already at the limit is cut one short so the typed
        * character brings it back to the limit.
        */
       void validateTextFields(KeyEvent evt) {
          boolean found = false;
          int value = 0 ;
          int j = 0;

        JTextField txt = (JTextField) evt.getSource();
         if ((evt.getKeyChar() == '*') || (evt.getKeyChar() == '?')) {
              evt.consume();
              Toolkit.getDefaultToolkit().beep();
         }
         String text = txt.getText(); 
         for (int i = 0; i < text.length(); i++) {
              if ((text.charAt(i) == '*') || (text.charAt(i) == '?')){
                      text = text.substring(0, i) + text.substring(i+1);
                      txt.setText(null);
                  txt.setText(text);
                      i--;
                      Toolkit.getDefaultToolkit().beep();
                  }
              } //for loop

        int count = textFieldVector.size();
        for ( int i=0; i < count; i++) {if(txt.equals((JTextField)textFieldVector.elementAt(i))) {
                   found = true ;
                             j = i;
                   break;
                }
               } //for loop

             if (found){ 
                 value = ((Integer)maxSizeVector.elementAt(j)).intValue();
                 if ((text.length() >= value) && (value > 0))
                     {
                     txt.setText(text.substring(0,value - 1));
                         Toolkit.getDefaultToolkit().beep();
               }
           }
    } //End of validateTextFields.

    /**
     * Reads every line of the fetched file into a vector; read errors are posted and the lines
     * read so far are returned.
     */
    Vector readAttrFile(File f) {
            BufferedReader br = null;
            FileReader fr = null;

                Vector rv = new Vector();

            try {
                fr = new FileReader(f.getAbsolutePath());
                br = new BufferedReader(fr);

                String line = "";
                int count=0;
                while ((line = br.readLine()) != null) {
                    rv.addElement(line);
                       count++;
                }
                // The reader is closed before the working directory and its file are deleted.
                fr.close();
                removeWorkingDir(readFileDir);
            }
            catch (FileNotFoundException ex) {MessageBox.post(ex); }
            catch (IOException ie) {MessageBox.post(ie);}
            catch (IMANException imee) {MessageBox.post(imee);}
            return rv;
    }

        /**
         * Returns one element per '#' segment: the token after the first '=' in it. A segment with
         * no value yields "". Keys are dropped, so callers depend on segment order alone. A value
         * that itself contains '=' is cut there, except the default, so "default=a=b" gives "a=b".
         */
        Vector parse_string_array(String input) {
                 StringTokenizer tokens = null ;
                 String delim = null ;
                 Vector v = new Vector();

            try {
                  // StringTokenizer skips empty segments, so a##b adds no empty value and later
                  // values shift forward by position.
                  tokens = new StringTokenizer(input, "#");
              delim = "";

                  while (tokens.hasMoreTokens()) {
                      delim = tokens.nextToken();
                      // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                      if (delim.startsWith("default=")) {
                          // 9 is the length of #default=, so the value starts right after it.
                          v.addElement(input.substring(input.indexOf("#default=") + 9));
                          break;
                      }
                              try { StringTokenizer t = new StringTokenizer(delim, "=") ;
                                     String tStr = t.nextToken();
                                     v.addElement(t.nextToken());
                             }
                      catch (NoSuchElementException ne) {
                                     v.addElement("");
                                     }
                  }//while loop
           }
        catch (NoSuchElementException nse) {v.addElement("");}

        return v;
     }

    /**
     * Looks the property up on the definition class of the IM or IRM form type and returns its max
     * string length only for attribute type 2008; no form type or any error gives 0, meaning no
     * cap.
     */
    int getMaxSizeOfString(String fieldType, String propName) {
                 int maxStrLen = 0 ;
                IMANComponentFormType formType = null ;
                String className = null;
                IMANAttribute attr = null;

        try {
             formType = getFormType(fieldType);
             if (formType != null ) {
            className = formType.getFormDefinitionInfo(formType).getDefinitionClassName();
                 attr = (session.getClassService().find(className)).getIMANAttribute(propName);
                 if (attr.getAttributeType() == 2008)
                    maxStrLen = attr.getAttributeMaxStringLength() ;
                }
             }
        catch (IMANException imane) { maxStrLen = 0;}

             return maxStrLen ;
        }
        
    /**
     * Derives the master form type name for the selected type from text-service prefixes and
     * suffixes, the suffixes defaulting to " Master" and " Revision". With type MEOP and no
     * prefixes, IM gives MEOP Master and IRM gives MEOP Revision Master. An IRM miss retries with
     * Revision joined directly, MEOPRevision Master, then the generic ItemRevision Master; an IM
     * miss returns null.
     */
    IMANComponentFormType getFormType(String formKey) {

             IMANComponentFormType type = null ;
         IMANTypeService typeSvc = null;
         IMANTextService txtSvc = null ;
             String masterPrefix = null ;
             IMANComponentFormType pendingFormType = null;
             String typevalue = null;
             String masterSuffix = null;
             String revTypePrefix = null;
             String revTypeSuffix = null;

               try {
                   typeSvc = session.getTypeService();
                   txtSvc = session.getTextService();
                   masterPrefix = txtSvc.getTextValue("gk_master_prefix");
                   masterSuffix = txtSvc.getTextValue("gk_master_suffix");
                   revTypePrefix = txtSvc.getTextValue("gk_item_rev_type_name_prefix");
                   revTypeSuffix = txtSvc.getTextValue("gk_item_rev_type_name_suffix");

                   if (masterSuffix == null || masterSuffix.compareTo("") == 0)
                     masterSuffix = " Master";

                   if (revTypeSuffix == null || revTypeSuffix.compareTo("") == 0)
                     revTypeSuffix = " Revision";

                   if (formKey.compareTo("IM") == 0)
                       typevalue = masterPrefix.concat(this.currentSelectedType).concat(masterSuffix);
                   else
                       {
                           typevalue = masterPrefix.concat(revTypePrefix).
                       concat(this.currentSelectedType).concat(revTypeSuffix).
                       concat(masterSuffix);
                       }

                    pendingFormType = (IMANComponentFormType) typeSvc.getTypeComponent(typevalue);
                   type = pendingFormType;
                    }
                catch (IMANException imane) {type = null;}


       if ((type == null) && (formKey.compareTo("IRM") == 0))
       {
                  typevalue = masterPrefix.concat(revTypePrefix).
                                concat(this.currentSelectedType).
                                concat("Revision").
                                concat(masterSuffix);

                  try {
                    pendingFormType = (IMANComponentFormType) typeSvc.getTypeComponent(typevalue);
                    type = pendingFormType;
                    }
                catch (IMANException imane) {type = null; }


                 if ((type == null) && (formKey.compareTo("IRM") == 0))
                 {
                     typevalue = "ItemRevision Master" ;
                  try {
                    pendingFormType = (IMANComponentFormType) typeSvc.getTypeComponent(typevalue);
                    type = pendingFormType;
                       }
                catch (IMANException imane) {type = null;}
                 }
       }

                 return type;
          }

    /**
     * Builds the spec list for the selected type: the file lines between exactly <Type> and
     * </Type>, e.g. <MEOP> and </MEOP>, minus any line whose text up to #fieldusage matches a
     * required-property spec, followed by all required specs. Only the first such section is read,
     * and a missing closing line runs to the end of the file.
     */
    Vector getAttrs() {
        Vector addAttr = new Vector();
        Vector reqdPropList;

        // updateAddAttrTab clears mandatoryProps just before, so this branch runs on each rebuild;
        // reqdPropList is then the mandatoryProps vector itself.
        if (mandatoryProps.size() == 0)
          reqdPropList = getMandatoryProps();
        else
          reqdPropList = new Vector();

        boolean hve = false;
        String opType = "<".concat(currentSelectedType).concat(">");
        String clsType = "</".concat(currentSelectedType).concat(">");

           // With no file cached, custProps becomes that same vector, so clearing one clears the
           // other.
           if (stringArray == null) {
            custProps = reqdPropList;
        return reqdPropList; }

              for (int i = 0; i < stringArray.size(); i++) {
              String line = stringArray.elementAt(i).toString();
             if (line.compareTo(opType) == 0) {
                    hve = true;
                    continue;
              }
              if (line.compareTo(clsType) == 0) {
                    break;
              }
          if (hve == true) {
                    addAttr.addElement(line);
        }
        } //for loop

        int reqdCount= reqdPropList.size();
        for (int i=0; i<reqdCount; i++){
       String tmpStr = (String)reqdPropList.elementAt(i);
       // The prefix before #fieldusage holds the field name and form code, so a required spec
       // replaces the file's line for the same field and form.
       int len =tmpStr.indexOf("#fieldusage");
       for (int j=0; j<addAttr.size(); j++) {
                   String tmpStr1 =  (String)addAttr.elementAt(j);
           if (tmpStr.regionMatches(0,tmpStr1,0,len))
               addAttr.remove(j);
           } //for loop
        } //for loop

        for (int i=0; i<reqdCount; i++)
           addAttr.addElement(reqdPropList.elementAt(i));

        custProps = addAttr;
    return addAttr;
   }  //getAttrs

   /**
    * Fetches ItemAdditionalAttributes.txt from the Text reference of the dataset Item Type Custom
    * Data, whose type is also looked up by the name Text, into a fresh working directory. Any
    * failure returns null and deletes the directory.
    */
   File getAttrDataFile () {
      File file = null;
    IMANComponentDataset dataset = null;

       String dataSetName = "Item Type Custom Data";
       String refName = "Text";
       String fileName = "ItemAdditionalAttributes.txt";
       boolean success = false;

       readFileDir = getWorkingDir();

         File retreivingDirectory = new File(readFileDir);
         if (!retreivingDirectory.isDirectory())
         {
         }

         try {
            IMANComponentDatasetType datasetType = (IMANComponentDatasetType)
                                                    session.getTypeComponent(refName);
            dataset = datasetType.find(dataSetName);

            if (dataset != null) 
                success = true;
         }
         catch (IMANException ex) {}

      if (success == true) {
            try {
               file = dataset.getFile(refName, fileName, readFileDir);
               } 
          catch (IMANException ide) {} 
          catch (IOException ieo) {}
      }
        if (file == null && retreivingDirectory.isDirectory())
            try { removeWorkingDir(readFileDir); } catch (IMANException ex2) {}

        return file;
      } 

     /*
      * Helper method for creating transient dir. Returns path to the directory.
      */
    String getWorkingDir() {
            // Path is baseDir/iman_<user>_<size of the session's AE shell manager>_<milliseconds>,
            // with baseDir from the registry key IMANExportDir or /tmp; the timestamp separates
            // calls made at different times.
            Date d = new Date();
            long now = d.getTime();
            Registry registry = Registry.getRegistry(this);
            String baseDir = registry.getString("IMANExportDir", "/tmp");
            String userName = session.getUserName();
            int hashCode = session.getAEShellManager().size() ;
            String path = baseDir + File.separator + "iman_" + userName + "_" + hashCode + "_" + now;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return path;
        }

    void removeWorkingDir(String dirPath) throws IMANException
       {
    // Deletes the directory's direct children and then the directory; a non-empty subdirectory
    // fails to delete and leaves both in place. A SecurityException from a delete is rethrown as
    // IMANException.
    File dir = new File(dirPath);

            String[] children = dir.list();
            for(int i=0,iMax=children.length; i < iMax; i++)
            {
            File child = new File(dir, children[i]);
            try {child.delete(); }
                catch (SecurityException ex)
                {throw new IMANException(ex);}
            }
            dir.delete();
    }

    // Shown when a value can't be set into a field of the form.
    class FixUpDialog extends AbstractAIFDialog
    {
        /**
         * Modal correction dialog: shows the rejected value selected under a message from msgKey;
         * OK retries setStringToPropertyValue with the edited text, which may open another such
         * dialog if it still fails, and Cancel skips the property.
         */
        public FixUpDialog(final IMANFormProperty prop, final String name,
                           String value, String msgKey)
        {
            super(NewMEProcessDialog.this, appReg.getString("notValidType.TITLE") + " : " + name,
                  true);

            final JTextField txt = new JTextField(value, 15);
            txt.select(0, value.length());
            JPanel entryPane = new JPanel(new HorizontalLayout(10, 10, 10, 5, 5));
            entryPane.add("left.bind.center.center", new JLabel(appReg.getString(msgKey)));
            entryPane.add("unbound.bind.left.center", txt);

            JButton okButton = new JButton(appReg.getString("ok"));
            okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
             okButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        String valStr = txt.getText();
                        NewMEProcessDialog.this.setStringToPropertyValue(prop, valStr, name);

                        disposeDialog();
                    }
                  });

            JButton cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));

            cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

            JPanel buttonPane = new JPanel(new ButtonLayout());
            buttonPane.add(okButton);
            buttonPane.add(cancelButton);

        Container contentPane = getContentPane();
            contentPane.setLayout(new VerticalLayout(2, 5, 5, 2, 2));
        contentPane.add("top.bind.center.center", entryPane);
        contentPane.add("bottom.bind.center.center", buttonPane);
        contentPane.add("bottom.bind.center.center", new com.velnerix.util.Separator());
        }
    }  //class FixUpDialog

    public void setStringToPropertyValue(IMANFormProperty prop, String valStr, String name)
    {
        // Null sets nothing. Each case converts the text for the property's type and sets it on
        // prop, leaving the save to the caller; a conversion or set failure opens FixUpDialog for
        // that property. Types outside 1 to 8 are ignored.
        if (valStr == null) return;

        // Property types: 1 char, 2 date, 3 double, 4 float, 5 int, 6 logical, 7 short, 8 string.
        switch(prop.getPropertyType())
        {
            case 1:
            {
                // An empty value is skipped, and only the first character of a longer one is kept.
                if (valStr.length() > 0)
                {
                    try
                    {
                        prop.setCharValueData(valStr.charAt(0));
                    }
                    catch(Exception ex)
                    {
                        FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidChar");
                        fud.run();
                    }
                }
            }
            break;
            case 2:
            {
                try
                {
                    prop.setDateValueData(IMANDateEncoder.getDate(valStr));
                }
                catch(Exception ex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidDate");
                    fud.run();
                }
            }
            break;
            case 3:
            {
                try
                {
                     // Double.parseDouble trims surrounding blanks, unlike Integer.parseInt, so "
                     // 2.5 " passes here while " 25 " fails the int case.
                     prop.setDoubleValueData(Double.parseDouble(valStr));
                }
                catch(Exception uex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidDouble");
                    fud.run();
                }
             }
            break;
            case 4:
            {
                try
                {
                    prop.setFloatValueData(Float.parseFloat(valStr));
                }
                catch(Exception ex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidFloat");
                    fud.run();
                }
            }
            break;
            case 5:
            {
                try
                {
                    prop.setIntValueData(Integer.parseInt(valStr));
                }
                catch(Exception ex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidInt");
                    fud.run();
                }
            }
            break;
            case 6:
            {
                try
                {
                    // Boolean.valueOf never fails: true in any letter case gives true and all
                    // other text false, so only the setter can send this case to FixUpDialog.
                    prop.setLogicalValueData((Boolean.valueOf(valStr)));
                }
                catch(Exception ex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidLogical");
                    fud.run();
                }
            }
            break;
            case 7:
            {
                try
                {
                    // Values outside the short range, e.g. 40000, fail and go to FixUpDialog.
                    prop.setShortValueData(new Short( valStr));
                }
                catch(Exception ex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidShort");
                    fud.run();
                }
            }
            break;
            case 8:
            {
                try
                {
                    prop.setStringValueData(valStr);
                }
                catch(Exception ex)
                {
                    FixUpDialog fud = new FixUpDialog(prop, name, valStr, "notValidString");
                    fud.run();
                }
             }
            break;
        }
    }

    /**
     * Assigns id and revision automatically when the selected type
     * is listed in the ITEM_autogenerate_id preference.
     */
    private void autoIdRev()
    {
        // Only acts while id or revision is empty. The site preference is read once into the
        // static list, an unreadable one leaving an empty list that is never reread; if the
        // selected type is listed, getAssignedIds fills the blanks. Since validateEntries calls
        // this first, clearing the id of a listed type refills it on the next key release.
        String id = getMEProcessID();
        String revision = getRevID();
        String strType = getMEProcessType();
        int i;

        if (id.equals("") || revision.equals(""))
        {
        // Get the entries in the preference ITEM_autogenerate_id once.
            if ((idAutoGenerateTypes == null))
            {
                try
                {
                    this.prefService = session.getPreferenceService();
                idAutoGenerateTypes = prefService.getStringArray(
                                        IMANPreferenceService.IMAN_preference_site,
                    AUTO_GENERATE_ID);
                }
                catch (IMANException imane)
                {
            idAutoGenerateTypes = new String[0];
                }
            }

        if ((idAutoGenerateTypes != null) && (idAutoGenerateTypes.length > 0))
            {
        // Check if the selected type is included in the preference list.
        for (i = 0;  i < idAutoGenerateTypes.length; i++)
         {
             if (strType.equals(idAutoGenerateTypes[i]))
                 {
                   getAssignedIds();
                return;
                 }
              }
            }
        }
    }

    
    /**
     * Collects specs for the required properties of the item master and revision master forms and
     * returns the shared mandatoryProps vector itself.
     */
    private Vector getMandatoryProps(){
       Vector rv = new Vector();
       PropertyRulesHelper helper = new PropertyRulesHelper(this.session);

       if (helper.isRequired(this.currentSelectedType, "IM"))
              getProcessedProps(helper.getRequiredProps(this.currentSelectedType, "IM"), "IM");

       if (helper.isRequired(this.currentSelectedType, "IRM"))
              getProcessedProps(helper.getRequiredProps(this.currentSelectedType, "IRM"), "IRM");
        
       return mandatoryProps;
    }

    /**
     * Turns each required property descriptor into a spec string, e.g.
     * fieldname=weight#formtype=IM#fieldusage=Mandatory#fieldtype=text#default=; the field type is
     * the LOV's lov_name when the property has one, and the default is the attribute's initial
     * value or empty. An error stops the loop, keeping specs already added.
     */
    private void getProcessedProps(Vector props, String fType) {
               IMANComponentFormType formType = null;
               String className = null;
               String def = null;
               IMANClass formDefinitionClass = null;

        formType = getFormType(fType);
        try {
               if (formType != null) {
                className = formType.getFormDefinitionInfo(formType).getDefinitionClassName();
                formDefinitionClass = session.getClassService().find(className);
               }

                 for (int i=0; i<props.size(); i++) {
                            IMANPropertyDescriptor pdesc = (IMANPropertyDescriptor)props.elementAt(i);
                            String attrName = pdesc.getName();
                            // Without a form definition class no initial value can be found, so
                            // the default stays empty.
                            IMANAttribute attr = (formDefinitionClass != null) ? formDefinitionClass.getIMANAttribute(attrName) : null;
                            String dataType = "text";
                            if (pdesc.getLOV() != null)
                     dataType = ((pdesc.getLOV())).getProperty("lov_name");
                    def = null;
                    if(attr != null && attr.hasInitialValue())
                      def = attr.getAttributeInitialValue();
               if (def == null)
                     def = "";

          String fieldSpec = "fieldname=" + attrName +
                     "#formtype=" + fType +
             "#fieldusage=" + (pdesc.isRequired() ? "Mandatory#":"Optional#") +
                     "fieldtype=" + dataType +
             "#default=" + def;

                     mandatoryProps.add(fieldSpec);
                }
        } catch (IMANException ex) {}
        }

    /**Checks that no object with the entered id already exists.
         * @return boolean
         */
        private boolean validateId() {
                // Blocks creation when an object with the entered id already exists: for an item
                // type it looks up the item by id, for an item revision type the revision by id
                // and revision. An empty id, an unknown type or a lookup error all let creation go
                // ahead.
                boolean bias = true;
                String id = null;
                String type = null;
                IMANComponent meObject  = null;

                IMANComponentType componentType = null;

             id = getMEProcessID();
             if (id == null)
                   id = "";
         if (id.length() > 0) {
            type = getMEProcessType();
            try {
                componentType = session.getTypeComponent(type);
                        if (componentType != null) {
                if (componentType instanceof
                     IMANComponentItemType)
                                 meObject =
                                        ((IMANComponentItemType)componentType).
                                        find(getMEProcessID());
                         else if (componentType instanceof
                            IMANComponentItemRevisionType)
                                 meObject =
                                        ((IMANComponentItemRevisionType)componentType).
                            findRevision(getMEProcessID(), getRevID());
            } //end if
            }
            catch(IMANException e) {meObject = null; return true;}

            // A match posts sameAsOldId as a warning and returns false, so OK and Apply queue
            // nothing.
            if (meObject != null) {
               Registry myRegistry = Registry.getRegistry(this);
                                String msg = myRegistry.getString("sameAsOldId");
                               String title = myRegistry.getString("error.TITLE");
                           MessageBox.post(msg, title, MessageBox.WARNING);
                   return false;
            }
         } // if id > 0
             return bias;
    }


        /**
         * For each form property, finds the extra field targeting this form code with the same
         * name, converts its value into the property, then saves all properties in one call. The
         * parameter holds the form code, IM or IRM. A save error is posted as fillFormError.
         */
        private void setFormAttributes(IMANComponentForm form, 
        
                                       String revision ) {
            try { IMANFormProperty prop = null;
             IMANFormProperty[] formPropList = form.getAllFormProperties();
       for (int i=0,iMax=formPropList.length; i < iMax; i++)
             { prop = formPropList[i];
               String propName = prop.getPropertyName();
           for (int j=0; j < custProps.size(); j++)
                     if (targetClasses[j].equals(revision))
                             { if (propName.equals(fieldNames[j]))
                                { String p = fieldValues[j];
                            setStringToPropertyValue(prop, p, propName);
                            break;
                              }   
                  }
             }
           form.setIMANProperties(formPropList);

           
        }
        catch (IMANException imane) {
           MessageBox.post(appReg.getString("fillFormError"), imane.toString(), appReg.getString("error.TITLE"), MessageBox.ERROR);
        }
    }

        private String getFormStorageClass(IMANComponentForm form)
             { IMANComponentFormType type = null; 
                   String cls = null;
                       try { type = (IMANComponentFormType)form.getTypeComponent();
                         cls = type.getFormDefinitionInfo(type).getDefinitionClassName();
                         }
                    catch (IMANException imane) {}
                   return cls;
        }

}//end class.

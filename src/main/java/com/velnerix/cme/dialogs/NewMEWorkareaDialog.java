/*
 * Builds a modal Swing dialog that collects the ID, revision, name, description, unit of measure,
 * type and extra form attributes for a new MEWorkarea or a new revision of one, then queues a
 * NewMEWorkareaOperation to create it. initializeDialog builds the components, reads the attribute
 * spec lines once into the static stringArray, and queues LoadTypesOperation, whose Swing-thread
 * runnables fill the unit combo and then call populateFields. Key events and selections call
 * validateEntries, which may auto-assign IDs and enables OK and Apply. Those buttons run
 * validateId and startCreateOperation; startOperation and endOperation then toggle the controls
 * and write the custom values into the master forms.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.NewMEWorkareaOperation;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.lov.LOVPopupButton;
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
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaType;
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
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog for creating a basic MEWorkarea.
 * <H3>Resources</H3>
 * <DL>
 * <LI>Title:<B>NewMEWorkarea.TITLE</B></LI>
 * <LI>Icon:<B>newMEWorkarea.ICON</B></LI>
 * <LI>Loading Units of Measure: <B>loadingUnitOfMeasure</B></LI>
 * <LI>Unit of Measure Error: <B>unitOfMeasureError</B></LI>
 * <LI>Information Title: <B>meWorkareaInformation</B></LI>
 * <LI>Default ID Label: <B>meWorkareaId</B></LI>
 * <LI>Default Revision Label: <B>meWorkareaRev</B></LI>
 * <LI>Default Name Label: <B>meWorkareaName</B></LI>
 * <LI>Default Description Label: <B>newWorkareaDescription</B></LI>
 * <LI>Default Assign Text: <B>newWorkareaAssign</B></LI>
 * <LI>UOM Label: <B>unitOfMeasure</B></LI>
 * <LI>Set as base Workarea while pasting: <B>setAsRootWorkarea</B></LI>
 * <LI>Stop: <B>stop</B></LI>
 * <LI>Stop Mnemonic: <B>stop.MNEMONIC</B></LI>
 * <LI>Aborting: <B>aborting</B></LI>
 * <LI>Aborted: <B>aborted</B></LI>
 * <LI>Aborted Title: <B>aborted.TITLE</B></LI>
 * <LI>Error Title: <B>error.TITLE</B></LI>
 * <LI>Not a valid double: <B>notValidDouble</B></LI>
 * <LI>Not a valid int: <B>notValidInt</B></LI>
 * <LI>Not a valid float: <B>notValidFloat</B></LI>
 * <LI>Not a valid date: <B>notValidDate</B></LI>
 * <LI>Not a valid short: <B>notValidShort</B></LI>
 * <LI>Not a valid char: <B>notValidChar</B></LI>
 * <LI>Not a valid logical: <B>notValidLogical</B></LI>
 * <LI>Not a valid String: <B>notValidString</B></LI>
 * <LI>Not a valid Type: <B>notValidType.TITLE</B></LI>
 * <LI>Error looking for fill form: <B>fillFormError</B></LI>
 * <LI>Same as old Id: <B>sameAsOldId</B></LI>
 * </DL>
 */
public class NewMEWorkareaDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, PropertyChangeListener, InterfaceUseTemplateDialog {

    /** The template key &quot;Plant.Template&quot;. */
    public static final String PREFERENCE_KEY = "Plant.Template";

    /** The preference service. */
    protected IMANPreferenceService prefService;

    // Components used by the panel.
    /** The ID text field. */
    private JTextField idTxt;

    /** The revision text field. */
    private JTextField rev;

    /** The name text field. */
    private JTextField name;

    /** The description field. */
    private JTextArea descriptionText;

    /** The Meaurement combo box. */
    private JComboBox measure;

    /** The MEWorkarea types. */
    private TypesPanel MEWorkareaTypes;

    /** The ITEM_autogenerate_id preference values. */
    public static String[] idAutoGenerateTypes = null;

    /** The ITEM_autogenerate_id preference constant. */
    public static final String AUTO_GENERATE_ID = "ITEM_autogenerate_id";

    /** The open on create check box-box. */
    private JCheckBox openOnCreate;

    /** The OK button. */
    private JButton okButton;

    /** The Apply button. */
    private JButton applyButton;

    /** The cancel button. */
    private JButton cancelButton;

    /** The assign button. */
    private JButton assignButton;

    /**
     * The stop button, which is displayed while the operation to create a MEWorkarea is running. Clicking stop interrupts the operation.
     */
    private JButton stopButton;

    /** Command type for button clicked. */
    protected static final short OK_BUTTON_CLICKED = 0;

    /** Command type for button clicked. */
    protected static final short APPLY_BUTTON_CLICKED = 1;

    /** keeps track of which button is clicked. */
    protected short okOrApply = OK_BUTTON_CLICKED;

    /**
     * Session used for every type lookup, query, preference read and queued operation. The two
     * paste-target constructors read it from the first target, and the root-level constructor
     * receives it directly.
     */
    protected IMANSession session = null;

    /** The MEWorkarea(s) being pasted on. */
    protected InterfaceAIFComponent pasteTargets[] = null;

    /** The aif desktop. */
    protected AIFDesktop desktop = null;

    /** Parent object that invoked this dialog. */
    protected Frame parent = null;

    /** The New MEWorkarea operation. */
    protected NewMEWorkareaOperation newMEWorkareaOp = null;

    /** The Load Types operation. */
    protected LoadTypesOperation loadOp = null;

    /** Boolean indicating if measurements have been loaded. */
    boolean typesLoaded;

    /** set as base MEWorkarea check box preference key. */
    protected static final String OPENAFTERCREATEPREFERENCE = "OpenAfterCreatePref";

    /** uom components. */
    private IMANComponent[] uomList = null;

    /** resource registry. */
    private Registry appReg;

    /** PropertyChangeSupport */
    private PropertyChangeSupport propertySupport;

    /** default Item Id preference separator. */
    protected static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";

    /** default Item Name preference separator. */
    protected static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";

    /** The base MEWorkarea component. */
    private IMANComponentMEWorkarea MEWorkareaComponent = null;

    /** uom keys. */
    protected static final String UOM_SYMBOL = "symbol";

    /** The old uom string. */
    private String oldUOM = null;

    /** indicates if the dialog is being used for revisioning an MEWorkarea. */
    private boolean revising = false;

    /** The Item Revision being revised. */
    private IMANComponentItemRevision revToRevise = null;

    /** The template panel. */
    private METemplatePanel useTemplatePanel = null;

    /** The MEWorkarea ID label. */
    private JLabel idLabel;

    /** The additional attributes panel. */
    JPanel addAttrPanel;

    /** The currently selected MEWorkarea type. */
    protected String currentSelectedType = "";

    /** The tabbed pane for custom attributes. */
    private JTabbedPane customTab;

    /** The names of the fields that we're adding. */
    protected String[] fieldNames;

    /** vector for contents of each field. */
    protected String[] fieldValues;

    /** vector for target class for each of the fields. */
    protected String[] targetClasses;

    /** vector for all fields. */
    protected Object[] field;

    /** string directory. */
    private String readFileDir = "";

    /** vector for mandatory fields. */
    private Vector mandatoryFields = new Vector();

    /** vector for arraylist. */
    private static Vector stringArray = null;

    /** vector for arraylist. */
    private Vector textFieldVector = new Vector();

    /** vector for max size. */
    private Vector maxSizeVector = new Vector();

    /** additional attributes field. */
    File attrFile = null;

    /** vector for mandatory props. */
    private Vector mandatoryProps = new Vector();

    /** vector for user props. */
    private Vector custProps = new Vector();

    /**
     * Construct a New MEWorkarea dialog using the given frame as the parent.
     * @param parent	parent frame
     * @param pasteTargets	Components to paste the new MEWorkarea into.
     */
    public NewMEWorkareaDialog(Frame parent, InterfaceAIFComponent pasteTargets[]) {
        // Modal dialog. pasteTargets must hold at least one element, because the session is read
        // from its first entry. desktop stays null unless the parent frame is an AIFDesktop.
        super(parent, true);
        this.session = (IMANSession)pasteTargets[0].getSession();
        this.pasteTargets = pasteTargets;
        this.parent = parent;
        if (parent instanceof AIFDesktop) {
            this.desktop = (AIFDesktop)parent;
        }
        // initializeDialog must run after the fields above are set: it reads pasteTargets to
        // configure the open-on-create box, and it passes session and desktop to the template
        // panel.
        this.initializeDialog();
    }

    /**
     * Construct a New MEWorkarea dialog using the given frame as the parent.
     * @param parent	parent frame
     * @param pasteTargets	Components to paste the new MEWorkarea into.
     * @param revising	boolean for whether or not a revise operation is going to be done
     */
    public NewMEWorkareaDialog(Frame parent, InterfaceAIFComponent pasteTargets[], boolean revising) {
        super(parent, true);
        this.session = (IMANSession)pasteTargets[0].getSession();
        this.pasteTargets = pasteTargets;
        this.parent = parent;
        if (parent instanceof AIFDesktop) {
            this.desktop = (AIFDesktop)parent;
        }
        // revising is set before initializeDialog so that the title, the template panel and the
        // enabled state of the fields all follow revise mode.
        this.revising = revising;
        // The revision to revise comes from a BOM line's item revision or from an ItemRevision
        // target itself. If the BOM line lookup throws, or the target is of another kind,
        // revToRevise stays null.
        if (revising && this.pasteTargets != null && this.pasteTargets.length > 0) {
            if (this.pasteTargets[0] instanceof IMANComponentBOMLine) {
                try {
                    this.revToRevise = ((IMANComponentBOMLine)this.pasteTargets[0]).getItemRevision();
                } catch (IMANException e) {
                }
            } else if (this.pasteTargets[0] instanceof IMANComponentItemRevision) {
                this.revToRevise = (IMANComponentItemRevision)this.pasteTargets[0];
            }
        }
        this.initializeDialog();
    }

    /**
     * Construct a New MEWorkarea dialog without paste targets, for creating MEWorkareas at the root level.
     * @param parent	parent frame
     * @param session	the session to use
     */
    public NewMEWorkareaDialog(Frame parent, IMANSession session) {
        // pasteTargets stays null in this constructor. initializeDialog treats that as a
        // root-level creation and forces the open-on-create box on and disables it.
        super(parent, true);
        this.session = session;
        this.parent = parent;
        if (parent instanceof AIFDesktop) {
            this.desktop = (AIFDesktop)parent;
        }
        this.initializeDialog();
    }

    /** Create all the GUI components used by the panel. */
    @SuppressWarnings("serial")
    private void initializeDialog() {
        // Use registry to create components and strings. Property layout is
        // used to layout most of the components.
        this.propertySupport = new PropertyChangeSupport(this);
        // The registry supplies every label, title, icon and message shown by the dialog. It is
        // also read again in LoadTypesOperation and in the error paths.
        this.appReg = Registry.getRegistry(this);
        if (this.revising) {
            this.setTitle(this.appReg.getString("NewMEWorkareaRevision.TITLE"));
        } else {
            this.setTitle(this.appReg.getString("NewMEWorkarea.TITLE"));
        }

        // Once a spec file has been read, the static stringArray keeps its lines for every later
        // dialog. While it is still null, each new dialog tries the download again. If no file is
        // found, getAttrs falls back to the kernel-required properties only.
        if (this.stringArray == null) {
            this.attrFile = this.getAttrDataFile();
            if (this.attrFile != null) {
                this.stringArray = this.readAttrFile(this.attrFile);
            }
        }

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane().add(mainPanel);

        // Create a new button panel.
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Create a horizPanel for the id, revision number, and name fields.
        JPanel horizPanel = new JPanel(new HorizontalLayout());

        // Create another horizPanel for the available id, revision number, and
        // name
        // fields.
        JPanel horizPanel1 = new JPanel(new HorizontalLayout());

        // Create a propertyPanel to layout Information panel.
        JPanel propertyPanel = new JPanel(new VerticalLayout());

        // Create a propertyPanel2 for the description and measurement fields.
        JPanel propertyPanel2 = new JPanel(new PropertyLayout());

        // Create the main panel for everything.
        JPanel typeAndCustomPanel = new JPanel(new HorizontalLayout());

        // Create the base panel for the custom tab
        JPanel customTabPanel = new JPanel(new VerticalLayout());

        this.customTab = new JTabbedPane();
        this.customTab.addTab(this.appReg.getString("base.TITLE"), customTabPanel);

        // Create the fields and labels for the form.
        JLabel image = new JLabel(this.appReg.getImageIcon("newMEWorkarea.ICON"));

        this.idLabel = new JLabel(this.appReg.getString("meWorkareaId"));
        JLabel revLabel = new JLabel(this.appReg.getString("meWorkareaRev"));
        JLabel nameLabel = new JLabel(this.appReg.getString("meWorkareaName"));

        // Required fields override paint so that Painter can draw the required marker over the
        // normal rendering.
        this.idTxt = new JTextField(15) {

            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // keyReleased runs after the key has changed the text, so validateEntries sees the new
        // length and can enable or disable the buttons on each keystroke.
        this.idTxt.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                NewMEWorkareaDialog.this.validateEntries();
            }

            @Override
            public void keyTyped(KeyEvent e) {

                // keyTyped fires before Swing inserts the typed character. When the text already
                // holds 32 or more characters, it is cut to 31 and a beep sounds, and the pending
                // character then brings it back to 32. For example, 32 characters become 31 and
                // then 32 again.
                final int MAXEDITLENGTH = 32;
                JTextField txtField = (JTextField)e.getSource();
                String strValue = txtField.getText();
                if (strValue.length() >= MAXEDITLENGTH) {
                    txtField.setText(strValue.substring(0, MAXEDITLENGTH - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        // The revision field is narrow at 4 columns but has the same 32-character cap and
        // revalidation as the ID field.
        this.rev = new JTextField(4) {

            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        this.rev.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                NewMEWorkareaDialog.this.validateEntries();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                final int MAXEDITLENGTH = 32;
                JTextField txtField = (JTextField)e.getSource();
                String strValue = txtField.getText();
                if (strValue.length() >= MAXEDITLENGTH) {
                    txtField.setText(strValue.substring(0, MAXEDITLENGTH - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        // The name field follows the same required-marker, revalidation and 32-character cap
        // scheme.
        this.name = new JTextField(10) {

            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        this.name.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                NewMEWorkareaDialog.this.validateEntries();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                final int MAXEDITLENGTH = 32;
                JTextField txtField = (JTextField)e.getSource();
                String strValue = txtField.getText();
                if (strValue.length() >= MAXEDITLENGTH) {
                    txtField.setText(strValue.substring(0, MAXEDITLENGTH - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        // Assign stays disabled until LoadTypesOperation sets typesLoaded. After that,
        // validateEntries enables it only while the ID or the revision is blank.
        this.assignButton = new JButton(this.appReg.getString("newWorkareaAssign"));
        this.typesLoaded = false;
        this.assignButton.setEnabled(false);
        this.assignButton.setMargin(new Insets(0, 0, 0, 0));
        this.assignButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // getAssignedIds fills a blank ID and proposes a revision. validateEntries then
                // reflects the new text in the buttons, and focus moves on to the name, the next
                // field the user must fill.
                getAssignedIds();
                validateEntries();
                NewMEWorkareaDialog.this.name.requestFocus();
            }
        });

        JLabel descLabel = new JLabel(this.appReg.getString("newWorkareaDescription"));
        this.descriptionText = new JTextArea(3, 30);
        this.descriptionText.setLineWrap(true);
        this.descriptionText.setWrapStyleWord(true);
        this.descriptionText.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                // The description has a 240-character cap using the same truncate-then-insert
                // scheme as the single-line fields, so it ends at up to 240 characters.
                final int MAXEDITLENGTH = 240;
                JTextArea txtArea = (JTextArea)e.getSource();
                String strValue = txtArea.getText();
                if (strValue.length() >= MAXEDITLENGTH) {
                    txtArea.setText(strValue.substring(0, MAXEDITLENGTH - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

        JScrollPane sp = new JScrollPane();
        sp.getViewport().add(this.descriptionText);

        JLabel measureLabel = new JLabel(this.appReg.getString("unitOfMeasure"));
        // The unit combo stays disabled and empty until the LoadTypesOperation runnable fills it
        // and re-enables it outside revise mode.
        this.measure = new JComboBox();
        this.measure.setEnabled(false);

        // Create a MEWorkarea Types component of the appropriate size.
        this.MEWorkareaTypes = new TypesPanel(session, "MEWorkarea") {

            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        this.MEWorkareaTypes.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                String MEWorkareaType = NewMEWorkareaDialog.this.MEWorkareaTypes.getSelectedType(false);
                // Acts only on a real change of type. mandatoryFields is cleared because the old
                // tab's fields are discarded. currentSelectedType is set before updateAddAttrTab
                // because getAttrs and getFormType read it to pick the spec section and the form
                // types.
                if (!MEWorkareaType.equals(NewMEWorkareaDialog.this.currentSelectedType)) {
                    NewMEWorkareaDialog.this.mandatoryFields.removeAllElements();
                    NewMEWorkareaDialog.this.currentSelectedType = MEWorkareaType;
                    NewMEWorkareaDialog.this.updateAddAttrTab();
                    NewMEWorkareaDialog.this.validateEntries();
                }

            }
        });

        this.openOnCreate = new JCheckBox(this.appReg.getString("setAsRootWorkarea"));
        // With no paste targets there is nothing to paste into, so the new MEWorkarea is always
        // opened and the user cannot change that.
        if (this.pasteTargets == null) {
            this.openOnCreate.setSelected(true);
            this.openOnCreate.setEnabled(false);
        }

        this.okButton = new JButton(this.appReg.getString("ok"));
        // Mnemonics take the first character of the registry string, so each *.MNEMONIC entry must
        // be non-empty.
        this.okButton.setMnemonic(this.appReg.getString("ok.MNEMONIC").charAt(0));
        this.okButton.setEnabled(false);
        this.okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // okOrApply tells endOperation whether to close the dialog after a successful
                // create. validateId blocks creation when an item with the same ID already exists
                // for the selected type.
                okOrApply = OK_BUTTON_CLICKED;
                if (validateId()) {
                    startCreateOperation();
                }
            }
        });

        this.applyButton = new JButton(this.appReg.getString("apply"));
        this.applyButton.setMnemonic(this.appReg.getString("apply.MNEMONIC").charAt(0));
        this.applyButton.setEnabled(false);
        this.applyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Apply follows the same path as OK but leaves the dialog open after success, so
                // endOperation resets it for another MEWorkarea.
                okOrApply = APPLY_BUTTON_CLICKED;
                if (validateId()) {
                    startCreateOperation();
                }
            }
        });

        this.stopButton = new JButton(this.appReg.getString("stop"));
        this.stopButton.setMnemonic(this.appReg.getString("stop.MNEMONIC").charAt(0));
        // Hidden until startOperation swaps it in for OK, Apply and Cancel. It starts disabled and
        // is enabled and clicked from propertyChange when the stop event arrives.
        this.stopButton.setVisible(false);
        this.stopButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Requests an abort rather than killing the operation. The inputs are locked so
                // nothing can change while the operation winds down. endOperation sees
                // isAbortRequested and skips its reset, and this handler disposes the dialog
                // itself once the user has acknowledged the aborted message.
                if (NewMEWorkareaDialog.this.newMEWorkareaOp != null) {
                    NewMEWorkareaDialog.this.newMEWorkareaOp.setAbortRequested(true);
                }
                NewMEWorkareaDialog.this.stopButton.setText(NewMEWorkareaDialog.this.appReg.getString("aborting"));
                NewMEWorkareaDialog.this.stopButton.setEnabled(false);
                NewMEWorkareaDialog.this.idTxt.setEnabled(false);
                NewMEWorkareaDialog.this.idLabel.setEnabled(false);
                NewMEWorkareaDialog.this.rev.setEnabled(false);
                NewMEWorkareaDialog.this.name.setEnabled(false);
                NewMEWorkareaDialog.this.descriptionText.setEnabled(false);
                NewMEWorkareaDialog.this.measure.setEnabled(false);
                NewMEWorkareaDialog.this.MEWorkareaTypes.setEnabled(false);
                NewMEWorkareaDialog.this.openOnCreate.setEnabled(false);
                NewMEWorkareaDialog.this.assignButton.setEnabled(false);

                MessageBox mb = new MessageBox(NewMEWorkareaDialog.this.parent, NewMEWorkareaDialog.this.appReg.getString("aborted"),
                        NewMEWorkareaDialog.this.appReg.getString("aborted.TITLE"), MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);

                // Publishes the stop property change before disposal, so listeners learn of the
                // abort while the dialog still exists.
                NewMEWorkareaDialog.this.fireStopOperation();
                NewMEWorkareaDialog.this.disposeDialog(); // Close the dialog.

            }
        });

        // Use registry to create components and strings.
        // Property layout is used to layout most of the components.
        this.cancelButton = new JButton(this.appReg.getString("cancel"));
        this.cancelButton.setMnemonic(this.appReg.getString("cancel.MNEMONIC").charAt(0));
        this.cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The unit load may still be running when the user cancels. Requesting its abort
                // makes executeOperation return early, and the session status message it set is
                // reset to ready.
                if (NewMEWorkareaDialog.this.loadOp != null) {
                    NewMEWorkareaDialog.this.loadOp.setAbortRequested(true);
                    NewMEWorkareaDialog.this.session.setReadyStatus();
                }

                NewMEWorkareaDialog.this.disposeDialog(); // Close the dialog.

            }
        });

        // Prevent closing the workspace if the operation is ongoing.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // The stop button is visible only while a create operation runs, so closing the
                // window takes the abort path during an operation and the cancel path otherwise.
                if (NewMEWorkareaDialog.this.stopButton.isVisible()) {
                    NewMEWorkareaDialog.this.stopButton.doClick();
                } else {
                    NewMEWorkareaDialog.this.cancelButton.doClick();
                }
            }
        });

        // Create the template group check box and add it to the button panel.
        this.useTemplatePanel = null;
        // Revise mode has no template panel. Outside it, the panel also listens to Cancel and OK
        // so it can react to how the dialog ends.
        if (!this.revising) {
            this.useTemplatePanel = new METemplatePanel(this, session, desktop, PREFERENCE_KEY, PREFERENCE_KEY + ".MEWorkarea", "MEWorkarea", true);
            this.cancelButton.addActionListener(this.useTemplatePanel);
            this.okButton.addActionListener(this.useTemplatePanel);
            this.useTemplatePanel.cloneTemplateCheckBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent ie) {

                    // When the box is now selected, the event is SELECTED, so enable is false and
                    // the type list stays locked to the template's type.
                    if (NewMEWorkareaDialog.this.useTemplatePanel.cloneTemplateCheckBox.isSelected()) {
                        boolean enable = ie.getStateChange() == ItemEvent.DESELECTED;
                        NewMEWorkareaDialog.this.MEWorkareaTypes.setEnabled(enable && !NewMEWorkareaDialog.this.revising);

                        // Tab index 1 is the additional-attributes tab. Removing it discards its
                        // fields together with the vectors that track them, so validateEntries and
                        // startCreateOperation no longer consider them.
                        if (NewMEWorkareaDialog.this.customTab.getTabCount() == 2) {
                            NewMEWorkareaDialog.this.customTab.removeTabAt(1);
                            NewMEWorkareaDialog.this.mandatoryFields.removeAllElements();
                            NewMEWorkareaDialog.this.custProps.removeAllElements();
                            NewMEWorkareaDialog.this.mandatoryProps.removeAllElements();
                        }

                        // sync ui
                        NewMEWorkareaDialog.this.updateDialogForTemplateID();
                        NewMEWorkareaDialog.this.validateEntries();
                    } else {
                        // Unchecking clears the template's text, re-enables type and unit
                        // selection, and rebuilds the attributes tab for the current type. OK and
                        // Apply are disabled until the next validateEntries call.
                        NewMEWorkareaDialog.this.name.setText("");
                        NewMEWorkareaDialog.this.descriptionText.setText("");
                        NewMEWorkareaDialog.this.MEWorkareaTypes.setEnabled(true);
                        NewMEWorkareaDialog.this.measure.setEnabled(true);
                        NewMEWorkareaDialog.this.updateAddAttrTab();
                        NewMEWorkareaDialog.this.okButton.setEnabled(false);
                        NewMEWorkareaDialog.this.applyButton.setEnabled(false);

                    }
                }
            });

            this.useTemplatePanel.getTemplateTextField().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {

                    // Pressing Enter in the template ID field loads the template. On success the
                    // box is checked, which fires the item listener above and loads the template
                    // once more.
                    if (NewMEWorkareaDialog.this.updateDialogForTemplateID()) {
                        NewMEWorkareaDialog.this.useTemplatePanel.cloneTemplateCheckBox.setSelected(true);
                        NewMEWorkareaDialog.this.okButton.requestFocus();
                    }
                }
            });
        }

        // Create a horizontal panel to contain the check boxes.
        JPanel checkBoxPanel = new JPanel(new HorizontalLayout());
        if (!this.revising) {
            // The template check box is shown only when a template panel exists, that is, outside
            // revise mode.
            checkBoxPanel.add("right", this.useTemplatePanel.cloneTemplateCheckBox);
        }
        checkBoxPanel.add("right", this.openOnCreate);

        // Add components to buttonPanel.
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.applyButton);
        buttonPanel.add(this.cancelButton);
        buttonPanel.add(this.stopButton);

        // Add labels and text fields to the horizPanel.
        horizPanel.add("left", this.idLabel);
        horizPanel.add("left", new JLabel("/"));
        horizPanel.add("left", revLabel);
        horizPanel.add("left", new JLabel("-"));
        horizPanel.add("left.nobind", nameLabel);

        // Add the available to horizPanel1.
        horizPanel1.add("left.nobind", this.idTxt);
        horizPanel1.add("left", new JLabel("/"));
        horizPanel1.add("left.nobind", this.rev);
        horizPanel1.add("left", new JLabel("-"));
        horizPanel1.add("left.nobind", this.name);
        horizPanel1.add("left.nobind", this.assignButton);

        // PropertyLayout constraints are "row.column" followed by alignment and resize flags. Here
        // the description fills row 1 and the unit combo sits in row 2.
        propertyPanel2.add("1.1.right.top", descLabel);
        propertyPanel2.add("1.2.center.center.resizable.resizable", sp);
        propertyPanel2.add("2.1.right.top", measureLabel);
        propertyPanel2.add("2.2", this.measure);

        propertyPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), this.appReg.getString("meWorkareaInformation")));

        propertyPanel.add("top", horizPanel);
        propertyPanel.add("top.bind", horizPanel1);
        customTabPanel.add("top.bind.resizable.resizable", propertyPanel);
        customTabPanel.add("top.nobind.resizable.resizable", propertyPanel2);
        customTabPanel.add("bottom.bind.right", checkBoxPanel);

        typeAndCustomPanel.add("left.bind.center.top", this.MEWorkareaTypes);
        typeAndCustomPanel.add("right.bind.resizable.resizable", this.customTab);

        mainPanel.add("top.nobind.left", image);
        mainPanel.add("top.bind", new Separator());
        if (this.useTemplatePanel != null) {
            mainPanel.add("top.bind", this.useTemplatePanel);
        }
        mainPanel.add("top.bind.resizable.resizable", typeAndCustomPanel);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());

        // pack sizes the dialog to its components before centerToScreen, so the centering uses the
        // final size.
        this.pack();
        this.centerToScreen();

        // A new revision keeps the existing item's ID, type and unit, so only the revision, name
        // and description stay editable.
        if (this.revising) {
            this.rev.requestFocus();
            this.idLabel.setEnabled(false);
            this.idTxt.setEnabled(false);
            this.MEWorkareaTypes.setEnabled(false);
            this.measure.setEnabled(false);
        } else {
            this.idTxt.requestFocus();
        }

        // Load up the UOM list.
        this.startLoadTypesOperation();
    }

    /** Populate the fields with data from the supplied MEWorkarea component. */
    private void populateFields() {

        // Acts only in revise mode. It runs from the second runnable queued by LoadTypesOperation,
        // after the first has filled the unit combo, so oldUOM can be selected in the list.
        if (this.revising) {
            // The target is resolved to its item: a revision gives its item, a BOM line gives its
            // item, and an MEWorkarea is used as is. The resolved item becomes the base component
            // passed to the operation and to getNewRev.
            IMANComponent c = (IMANComponent)this.pasteTargets[0];
            try {
                if (this.pasteTargets[0] instanceof IMANComponentMEWorkareaRevision) {
                    c = ((IMANComponentMEWorkareaRevision)this.pasteTargets[0]).getItem();
                }
                if (this.pasteTargets[0] instanceof IMANComponentMEWorkarea) {
                    c = (IMANComponentMEWorkarea)this.pasteTargets[0];
                }
                if (this.revising && this.pasteTargets[0] instanceof IMANComponentBOMLine) {
                    c = ((IMANComponentBOMLine)this.pasteTargets[0]).getItem();
                }

                this.MEWorkareaComponent = (IMANComponentMEWorkarea)c;

                String tmpId = c.getProperty("item_id");
                String tmpName = c.getProperty("object_name");
                String tmpDescription = c.getProperty("object_desc");
                String tmpType = c.getProperty("object_type");
                this.oldUOM = c.getProperty("uom_tag");

                this.idTxt.setText(tmpId);
                this.MEWorkareaTypes.setSelectedType(tmpType);
                this.name.setText(tmpName);
                this.descriptionText.setText(tmpDescription);
                this.measure.setSelectedItem(this.oldUOM);

                this.validateEntries();
            } catch (IMANException ex) {
                this.idLabel.setEnabled(true);
                this.idTxt.setEnabled(true);
                this.MEWorkareaTypes.setEnabled(false);
                this.measure.setEnabled(false);
            }
        }
    }

    /**
     * Get the component IDs. If the user did not enter an ID, the MEWorkarea type's getNewID is called to obtain an
     * auto-generated ID. A new revision ID is then assigned.
     */
    private void getAssignedIds() {

        // The selected type supplies both the new-ID and the new-revision rules. If the type
        // lookup or ID generation fails, the error is shown and nothing further is assigned.
        IMANComponentMEWorkareaType type = null;
        boolean autoGenEnabled = false;
        String id;
        try {
            type = (IMANComponentMEWorkareaType)this.session.getTypeComponent(this.getMEWorkareaType());

            id = this.getMEWorkareaID();
            // Only a blank ID is generated. The field is made read-only when the type reports that
            // the generated ID may not be modified.
            if (id.length() == 0) {
                String newId = type.getNewID();
                autoGenEnabled = type.isNewIDModifiable(newId);
                this.idTxt.setText(newId);
                if (!autoGenEnabled) {
                    this.idTxt.setEditable(false);
                }
            }
        } catch (IMANException e) {
            MessageBox mb = new MessageBox(this.parent, e);
            mb.setModal(true);
            mb.setVisible(true);
            return;
        }

        try {
            // Only look up an existing MEWorkarea for an ID the user entered.
            if (id.length() > 0 && (this.MEWorkareaComponent == null)) {
                this.MEWorkareaComponent = (IMANComponentMEWorkarea)type.find(id);
                if (this.MEWorkareaComponent != null) {
                    String tmpName = this.MEWorkareaComponent.getProperty("object_name");
                    String tmpDesc = this.MEWorkareaComponent.getProperty("object_desc");
                    String tmpType = this.MEWorkareaComponent.getProperty("object_type");
                    String uom = this.MEWorkareaComponent.getProperty("uom_tag");

                    this.MEWorkareaTypes.setSelectedType(tmpType);
                    this.name.setText(tmpName);
                    this.descriptionText.setText(tmpDesc);
                    // The existing item's unit string is added to the combo before it is selected,
                    // so the selection succeeds even when the loaded list does not contain that
                    // text.
                    this.measure.addItem(uom);
                    this.measure.setSelectedItem(uom);
                }
            }
        } catch (IMANException e) {
            // A lookup failure is treated as "no existing MEWorkarea", so the revision below is
            // computed for a new item.
            this.MEWorkareaComponent = null;
        }
        try {
            // getNewRev receives the base component, or null when there is none, so the proposed
            // revision depends on whether an existing MEWorkarea was found. Like the ID, the
            // revision field becomes read-only when the type forbids changes.
            String newRev = type.getNewRev(this.MEWorkareaComponent);
            autoGenEnabled = type.isNewRevModifiable(this.MEWorkareaComponent, newRev);
            this.rev.setText(newRev);
            if (!autoGenEnabled) {
                this.rev.setEditable(false);
            }
        } catch (IMANException e) {
            MessageBox mb = new MessageBox(this.parent, e);
            mb.setModal(true);
            mb.setVisible(true);
            return;
        }
    }

    /** Start the operation to create an MEWorkarea. */
    private void startCreateOperation() {

        // Copies each custom field's current text into fieldValues before the operation starts.
        // field, fieldValues, fieldNames and targetClasses share their indexes with the spec lines
        // in custProps, and setFormAttributes later reads these arrays.
        if (this.custProps != null) {
            if (this.custProps.size() > 0) {
                for (int i = 0; i < this.custProps.size(); i++) {
                    if (field[i] instanceof JTextField) {
                        this.fieldValues[i] = this.getTextFieldData((JTextField)this.field[i]);
                    } else {
                        this.fieldValues[i] = this.getTextFieldData((LOVPopupButton)this.field[i]);
                    }
                }
            }
        }

        String templateId;
        IMANComponentRevisionRule templateRev;
        String cloneMode;

        // In revise mode there is no template panel, so no template ID, revision rule or cloning
        // rule is passed.
        if (this.useTemplatePanel == null) {
            templateId = null;
            templateRev = null;
            cloneMode = null;
        } else {
            templateId = this.useTemplatePanel.getTemplateId();
            templateRev = this.useTemplatePanel.getTemplateRevisionRule();
            cloneMode = this.useTemplatePanel.getTemplateCloningRule();
        }

        // The clone-mode preference key is formed as PREFERENCE_KEY + "." + cloneMode. The base
        // component and revToRevise tell the operation whether to create a new item or a new
        // revision.
        this.newMEWorkareaOp = new NewMEWorkareaOperation(this.session, this.desktop, this.getMEWorkareaName(), this.getMEWorkareaID(),
                this.getRevID(), this.getDescription(), this.getMEWorkareaType(), this.getUnitofMeasure(), this.getOpenOnCreateFlag(),
                this.pasteTargets, this.MEWorkareaComponent, this.revToRevise, PREFERENCE_KEY + "." + cloneMode, templateId, templateRev);

        // The dialog listens for the operation's start and end callbacks and for its "iMAN Stop
        // Operation" property change. queueOperation runs the operation apart from this handler,
        // so those callbacks drive the UI from here on.
        this.newMEWorkareaOp.addOperationListener(this);
        this.newMEWorkareaOp.addPropertyChangeListener(this);
        this.session.queueOperation(this.newMEWorkareaOp);
    }

    /** Start the operation to load the units of measure. */
    private void startLoadTypesOperation() {
        this.loadOp = new LoadTypesOperation();
        this.session.queueOperation(this.loadOp);
    }

    /**
     * Called when the create operation begins. The stop button replaces OK, Apply and Cancel and
     * stays disabled until propertyChange enables it. All inputs are locked while the operation
     * runs.
     */
    @Override
    public void startOperation(String operationName) {
        this.okButton.setVisible(false);
        this.applyButton.setVisible(false);
        this.cancelButton.setVisible(false);
        this.stopButton.setVisible(true);
        this.stopButton.setEnabled(false);
        this.stopButton.requestFocus();
        this.idTxt.setEnabled(false);
        this.idLabel.setEnabled(false);
        this.rev.setEnabled(false);
        this.name.setEnabled(false);
        this.MEWorkareaTypes.setEnabled(false);
        this.measure.setEnabled(false);
        this.validate();
    }

    /**
     * The listener is removed first, so a later operation registers afresh. After an abort,
     * nothing is reset here because the stop handler disposes the dialog.
     */
    @Override
    public void endOperation() {
        this.newMEWorkareaOp.removeOperationListener(this);

        // If not stopping, prepare for another MEWorkarea.
        if (!this.newMEWorkareaOp.isAbortRequested()) {
            this.stopButton.setVisible(false);
            this.okButton.setVisible(true);
            this.applyButton.setVisible(true);
            this.cancelButton.setVisible(true);
            // Clears the ID, revision and name for another entry. The description and custom
            // fields keep their text. In revise mode the ID, type and unit stay locked.
            this.idTxt.setText("");
            this.idTxt.setEnabled(!this.revising);
            this.idLabel.setEnabled(!this.revising);
            this.rev.setText("");
            this.rev.setEnabled(true);
            this.name.setEnabled(true);
            this.name.setText("");
            this.MEWorkareaTypes.setEnabled(!this.revising);
            this.measure.setEnabled(!this.revising);
            if (this.pasteTargets == null) {
                this.openOnCreate.setEnabled(false);
            } else {
                this.openOnCreate.setEnabled(true);
            }

            if (this.useTemplatePanel != null) {
                this.useTemplatePanel.setCloneComponentsEnabled(true);
            }

            this.name.requestFocus();
            this.name.selectAll();
            this.validate();

            this.validateEntries();

            // OK closes the dialog only on success. A failed OK leaves it open with the fields
            // reset, as after Apply.
            if (this.okOrApply == OK_BUTTON_CLICKED && this.newMEWorkareaOp.getSuccessFlag()) {
                this.disposeDialog(); // Close the dialog.
            }

            // Custom attributes are written after the possible dispose. They rely only on the
            // arrays filled in startCreateOperation and on the operation's result, not on the
            // disposed components.
            this.setFormAttributes(this.newMEWorkareaOp);
        }
    }

    /**
     * Gets the newly created IMANComponentMEWorkarea after the operation has completed.
     * @return the new MEWorkarea.
     */
    public IMANComponent getNewworkarea() {
        // Meaningful only after startCreateOperation has created the operation. Before that,
        // newMEWorkareaOp is still null.
        return this.newMEWorkareaOp.getNewWorkarea();
    }

    /** Fill MEWorkarea attributes based upon previously selected MEWorkarea. */
    public void favoriteSelected(IMANComponent component) {
        // Proposes new IDs only when both the ID and the revision are blank, so IDs the user has
        // already typed are kept when a template is applied.
        if ((this.idTxt.getText() == null || this.idTxt.getText().length() == 0)
                && (this.rev.getText() == null || this.rev.getText().length() == 0)) {
            this.getAssignedIds();
        }

        try {
            // Each property is copied on its own. If a read fails, the field keeps its previous
            // text and the other property is still copied.
            String tmpName = component.getStringProperty("object_name");
            this.name.setText(tmpName);
        } catch (IMANException e) {
        }

        try {
            String tmpDescription = component.getStringProperty("object_desc");
            this.descriptionText.setText(tmpDescription);
        } catch (IMANException e) {
        }

        // Re-selects the type that is already current and then revalidates, so the buttons match
        // the newly filled name.
        this.MEWorkareaTypes.setSelectedType(this.getMEWorkareaType());
        this.validateEntries(); // has to be done after the MEWorkarea
        // type is set.
    }

    /** Fires the event to stop the operation. */
    public void fireStopOperation() {
        this.firePropertyChange("iMAN Stop Operation", null, null);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // The operation fires this event from its own thread, so the UI work is posted to the
        // Swing thread. The button is enabled first because doClick does nothing on a disabled
        // button, and the click runs the full abort path.
        if (pce.getPropertyName().equals("iMAN Stop Operation")) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    NewMEWorkareaDialog.this.stopButton.setEnabled(true);
                    NewMEWorkareaDialog.this.stopButton.doClick();
                }
            });
        }
    }

    /**
     * Add a PropertyChangeListener to the listener list.
     * @param listener Object The listener to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners added here go to propertySupport, not to the component's own listener list.
        this.propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a PropertyChangeListener to the listener list.
     * @param listener Object The listener to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Get the MEWorkarea name.
     * @return The name of the MEWorkarea.
     */
    public String getMEWorkareaName() {
        return this.name.getText();
    }

    /**
     * Get the MEWorkarea ID.
     * @return The ID of the MEWorkarea.
     */
    public String getMEWorkareaID() {
        return this.idTxt.getText();
    }

    /**
     * Get the MEWorkarea Revision number.
     * @return The revision of the MEWorkarea.
     */
    public String getRevID() {
        return this.rev.getText();
    }

    /**
     * Get the MEWorkarea description.
     * @return The description of the MEWorkarea.
     */
    public String getDescription() {
        return this.descriptionText.getText();
    }

    /**
     * Get the Unit Of Measure component selected.
     * @return The unit of measure component.
     */
    public IMANComponent getUnitofMeasure() {

        // Get the unit of measure symbol.
        String uom = (String)this.measure.getSelectedItem();
        // Matches the selected text against each unit's symbol property, ignoring case. The blank
        // entry, a null selection, an unloaded uomList or any property read failure all end in
        // null, meaning no unit.
        try {
            // Locate the correct uom in the uom list.
            for (int i = 0; i < this.uomList.length; i++) {
                if (uom.equalsIgnoreCase(this.uomList[i].getProperty(UOM_SYMBOL))) {
                    return this.uomList[i];
                }
            }
        } catch (Exception ex) {

        }

        // We didn't find a uom, so return null.
        return null;
    }

    /**
     * Get the MEWorkarea type.
     * @return The type of MEWorkarea that was selected.
     */
    public String getMEWorkareaType() {
        return this.MEWorkareaTypes.getSelectedType(true);
    }

    /**
     * Is user check box selected.
     * @return true if checked false otherwise
     */
    public boolean getOpenOnCreateFlag() {
        return this.openOnCreate.isSelected();
    }

    /** Gets the base MEWorkarea component. */
    public IMANComponentMEWorkarea getBaseMEWorkarea() {
        return this.MEWorkareaComponent;
    }

    /** Validate MEWorkarea ID, MEWorkarea Type and Revision values. */
    private void validateEntries() {

        // autoIdRev runs first so that IDs it generates count toward the lengths checked below.
        this.autoIdRev();
        int idLength = this.idTxt.getText().length();
        int nameLength = this.name.getText().length();
        int revLength = this.rev.getText().length();

        // Assign is offered only once units are loaded and only while the ID or the revision is
        // still blank. For example, with an ID "A1" and a blank revision it stays enabled.
        if (this.typesLoaded) {
            if (idLength > 0 && revLength > 0) {
                this.assignButton.setEnabled(false);
            } else {
                this.assignButton.setEnabled(true);
            }
        } else {
            this.assignButton.setEnabled(false);
        }

        boolean allFilled = false;

        // An empty mandatoryFields list counts as all filled. Otherwise the loop stops at the
        // first empty field, so with three mandatory fields and the second one blank the result is
        // false.
        int sz = this.mandatoryFields.size();
        if (sz == 0) {
            allFilled = true;
        }

        for (int i = 0; i < sz; i++) {
            allFilled = false;
            if ((((JTextField)this.mandatoryFields.elementAt(i)).getText()).length() > 0) {
                allFilled = true;
            } else {
                break;
            }
        }

        // OK and Apply need a non-empty ID, name and revision as well as every mandatory custom
        // field filled.
        if (idLength > 0 && nameLength > 0 && revLength > 0) {
            this.okButton.setEnabled(allFilled);
            this.applyButton.setEnabled(allFilled);
        } else {
            this.okButton.setEnabled(false);
            this.applyButton.setEnabled(false);
        }
    }

    /** Makes the dialog visible. */
    public void run() {
        // For this modal dialog, setVisible blocks the caller until the dialog is closed.
        this.setVisible(true);
    }

    /** Syncs the UI with the template ID entered in the Template ID field. Enables/disables panels and sets the fields appropriately. */
    private boolean updateDialogForTemplateID() {

        // A blank template ID is ignored and returns false without a message.
        String MEWorkareaCompID = this.useTemplatePanel.getTemplateTextField().getText();
        if (MEWorkareaCompID == null || MEWorkareaCompID.length() == 0)
            return false;

        try {
            // Uses the "Item - simple" saved query, or the query named by the
            // k_find_component_name text value when that one is not found. The column label comes
            // from the text service so it matches the query's localized criteria name.
            IMANComponentQueryType qType = (IMANComponentQueryType)this.session.getTypeComponent("ImanQuery");
            IMANTextService textService = this.session.getTextService();
            // find the default query name
            String itemFindKey = textService.getTextValue("k_find_component_name");
            // find item simple query
            IMANComponentQuery qry = (IMANComponentQuery)qType.find("Item - simple");
            if (qry == null)
                qry = (IMANComponentQuery)qType.find(itemFindKey);

            String[] qryCols = { textService.getTextValue("ItemID") };
            String[] qryColValues = { MEWorkareaCompID };

            // Execute query
            IMANComponent[] results = qry.getExecuteResultsList(qryCols, qryColValues).toIMANComponentArray();
            // Only a first result that is an MEWorkarea is accepted. Otherwise the template box is
            // unchecked and an error is posted.
            if (results == null || results.length <= 0 || results[0] == null || !(results[0] instanceof IMANComponentMEWorkarea)) {
                this.useTemplatePanel.cloneTemplateCheckBox.setSelected(false);
                MessageBox.post(this.appReg.getString("NoMatchingObject.MSG"), this.appReg.getString("NoMatchingObject.TITLE"),
                        MessageBox.ERROR);
                return false;
            }
            this.favoriteSelected(results[0]); // Set the UI with template MEWorkarea data.
            return true;
        } catch (Exception e) {
            // Any failure, including a query that cannot be found, is posted and reported as
            // false.
            MessageBox.post(e);
        }
        return false;
    }

    /** Get the TextField data for each of the field objects. */
    public String getTextFieldData(JTextField tf) {
        return (tf.getText());
    }

    /** Get the LOVPopupButton data for each of the field objects. */
    public String getTextFieldData(LOVPopupButton button) {
        return (button.getText());
    }

    /** Fill MEWorkarea Form attributes based upon created MEWorkarea. */
    private void setFormAttributes(NewMEWorkareaOperation op) {

        // Runs only when custom properties exist. The new object may come back as an item, in
        // which case its latest revision is used, or as a revision. Any other result leaves the
        // forms untouched.
        try {
            if (this.custProps.size() > 0) {
                IMANComponentItemRevision baseRev = null;
                if (this.newMEWorkareaOp.getNewWorkarea() instanceof IMANComponentItem) {
                    baseRev = (((IMANComponentItem)this.newMEWorkareaOp.getNewWorkarea()).getLatestItemRevision());
                } else if (this.newMEWorkareaOp.getNewWorkarea() instanceof IMANComponentItemRevision) {
                    baseRev = ((IMANComponentItemRevision)this.newMEWorkareaOp.getNewWorkarea());
                }
                if (baseRev == null) {
                    return;
                }

                // The item's master form takes the values marked IM and the revision's master form
                // takes those marked IRM. Each form is written only when its storage class can be
                // resolved.
                IMANComponentForm mForm = (IMANComponentForm)(baseRev.getItem().getRelatedComponent("IMAN_master_form"));
                IMANComponentForm mFormRev = (IMANComponentForm)(baseRev.getRelatedComponent("IMAN_master_form_rev"));

                if (this.getFormStorageClass(mForm) != null && (this.getFormStorageClass(mForm)).length() > 0) {
                    setFormAttributes(mForm, "IM");
                }

                if (this.getFormStorageClass(mFormRev) != null && (this.getFormStorageClass(mFormRev)).length() > 0) {
                    setFormAttributes(mFormRev, "IRM");
                }
            }
        } catch (IMANException ex) {
            String tmpErrorMsg = this.appReg.getString("fillFormError");
            String errorTitle = this.appReg.getString("error.TITLE");
            MessageBox.post(tmpErrorMsg, ex.toString(), errorTitle, MessageBox.ERROR);
        }
    }

    /**
     * Make the form UI. Parse through each of the options in the file to determine which attributes are to added on the form.
     */
    @SuppressWarnings("serial")
    private void updateAddAttrTab() {

        // A tab count of 2 means an additional-attributes tab is already showing at index 1.
        int tabs = this.customTab.getTabCount();

        if (this.propertySupport == null) {
            this.propertySupport = new PropertyChangeSupport(this);
        }
        Vector data = null;

        // Both vectors are cleared so that getAttrs fetches the required properties again for the
        // new type, because it loads them only while mandatoryProps is empty.
        this.custProps.removeAllElements();
        this.mandatoryProps.removeAllElements();

        /**
         * Vector containing the list of all dynamic fields required.
         */
        data = this.getAttrs();

        this.addAttrPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

        JPanel jP1 = new JPanel(new PropertyLayout());
        // With no attribute lines for this type, any previous attributes tab is removed and no
        // fields remain.
        if (data.size() == 0) {
            if (tabs == 2) // remove the tab
            {
                this.customTab.removeTabAt(1);
            }
        } else {
            JLabel[] labels = new JLabel[data.size()];

            // These arrays are rebuilt with one slot per spec line. Their indexes match custProps,
            // which getAttrs has just set to the same lines.
            this.fieldNames = new String[data.size()];
            this.fieldValues = new String[data.size()];
            this.targetClasses = new String[data.size()];

            this.field = new Object[data.size()];

            // The old tab is removed, and a new one is added at index 1 below.
            if (tabs == 2) {
                this.customTab.setEnabledAt(1, true);
                this.customTab.removeTabAt(1);
            }

            for (int j = 0; j < data.size(); j++) {
                int maxSize = 0;
                // Each line yields values by position: 0 field name, 1 form type, 2 usage, 3 field
                // type, 4 default. For example,
                // "fieldname=cost#formtype=IM#fieldusage=Mandatory#fieldtype=text#default=0" gives
                // cost, IM, Mandatory, text, 0.
                Vector parsedString = this.parse_string_array((String)data.elementAt(j));

                String formType = (String)parsedString.elementAt(0);

                // A form type starting with IRM targets the revision master form. Anything else
                // targets the item master form.
                if (((String)parsedString.elementAt(1)).startsWith("IRM")) {
                    this.targetClasses[j] = "IRM";
                } else {
                    this.targetClasses[j] = "IM";
                }

                this.fieldNames[j] = formType;

                // The label text is looked up in the registry under the field name itself.
                labels[j] = new JLabel(this.appReg.getString(formType));

                // Text fields get a length limit from the form class attribute. maxSizeVector and
                // textFieldVector grow together, so validateTextFields can find a field's limit by
                // its position in textFieldVector.
                if (((String)parsedString.elementAt(3)).equals("text")) {
                    maxSize = this.getMaxSizeOfString(this.targetClasses[j], formType);
                    this.maxSizeVector.addElement((new Integer(maxSize)));

                    // Mandatory text fields are drawn as required and are added to
                    // mandatoryFields, which gates OK and Apply in validateEntries.
                    if (((String)parsedString.elementAt(2)).equals("Mandatory")) {
                        this.field[j] = new JTextField(15) {

                            @Override
                            public void paint(Graphics g) {
                                super.paint(g);
                                Painter.paintIsRequired(this, g);
                            }
                        };
                        this.mandatoryFields.addElement(this.field[j]);
                    } else {
                        this.field[j] = new JTextField(15);
                    }
                    // A non-empty default from the spec line becomes the field's starting text.
                    if (parsedString.elementAt(4).toString().length() > 0) {
                        ((JTextField)this.field[j]).setText(parsedString.elementAt(4).toString());
                    }
                    this.textFieldVector.addElement(this.field[j]);
                    ((JTextField)this.field[j]).addKeyListener(new KeyAdapter() {

                        @Override
                        public void keyReleased(KeyEvent e) {
                            NewMEWorkareaDialog.this.validateEntries();
                        }

                        @Override
                        public void keyTyped(KeyEvent e) {
                            NewMEWorkareaDialog.this.validateTextFields(e);
                        }
                    });

                } else {

                    // Any other field type is taken as the name of a list of values. If it is
                    // found, a popup button is built on the first match; if not, or if the lookup
                    // fails, an empty popup button is used.
                    try {
                        IMANComponent comp[] = this.session.getClassService().findByClass("ListOfValues", "lov_name",
                                ((String)parsedString.elementAt(3)));
                        if (comp != null && comp.length > 0) {
                            this.field[j] = new LOVPopupButton((IMANComponentListOfValues)(comp[0]), null);
                            ((LOVPopupButton)this.field[j]).setSuggestedVerticalAlignment(2);
                            // A mandatory list field is preset to the list's first value, so it
                            // never starts empty. Popups are not added to mandatoryFields.
                            if (((String)parsedString.elementAt(2)).equals("Mandatory")) {
                                ListOfValuesInfo lovValue = ((IMANComponentListOfValues)comp[0]).getListOfValues();
                                if (lovValue.getLength() != 0) {
                                    Object[] lovValues = lovValue.getListOfValues();
                                    ((LOVPopupButton)this.field[j]).setText((String)(lovValues[0]));
                                }
                            }
                        } else {
                            this.field[j] = new LOVPopupButton();
                            ((LOVPopupButton)this.field[j]).setSuggestedVerticalAlignment(2);
                        }
                    } catch (IMANException ie) {
                        MessageBox.post(ie);
                        this.field[j] = new LOVPopupButton();
                        ((LOVPopupButton)this.field[j]).setSuggestedVerticalAlignment(2);
                    }
                }
                // Row j+1 holds label and field. For example, j = 0 gives "1.1.right.top" for the
                // label and "1.2" for the field.
                String strRow = (j + 1) + ".1.right.top";
                String strCol = (j + 1) + ".2";
                jP1.add(strRow, labels[j]);
                if (((String)parsedString.elementAt(3)).equals("text")) {
                    jP1.add(strCol, (JTextField)this.field[j]);
                } else {
                    jP1.add(strCol, (LOVPopupButton)this.field[j]);
                }
                parsedString.removeAllElements();
            }

            this.addAttrPanel.add("top.bind.center", jP1);

            JScrollPane scrollPane = new JScrollPane();
            scrollPane.getViewport().add(this.addAttrPanel);

            // Both branches leave the new tab at index 1, because any old tab was removed above.
            if (tabs == 2) {
                this.customTab.insertTab(this.appReg.getString("addattr.TITLE"), null, scrollPane, null, 1);
            } else {
                this.customTab.addTab(this.appReg.getString("addattr.TITLE"), scrollPane);
            }
        }
    }

    /**
     * Checks the text typed into an additional attribute field. If it contains '*' or '?', or reaches the maximum
     * allowed length, a beep is sounded and the last character removed.
     */
    void validateTextFields(KeyEvent e) {
        // Typed '*' and '?' are consumed so they are never inserted. Existing text, such as pasted
        // text, is also scanned for them.
        JTextField comp = (JTextField)e.getSource();
        int size = 0;
        int res = 0;
        boolean evaluated = false;

        if (e.getKeyChar() == '*' || e.getKeyChar() == '?') {
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }

        String compStr = comp.getText();
        // checking for invalid characters
        for (int cti = 0; cti < compStr.length(); ++cti) {
            // Each '*' or '?' in the current text is removed and a beep sounds.
            if (compStr.charAt(cti) == '*' || compStr.charAt(cti) == '?') {
                // Each '*' or '?' is removed and cti steps back to recheck the character that
                // moved into its place. For example, "a*?b" becomes "ab" with two beeps.
                compStr = compStr.substring(0, cti) + compStr.substring(cti + 1);
                comp.setText(null);
                comp.setText(compStr);
                --cti;
                Toolkit.getDefaultToolkit().beep();
            }
        }

        // Check if the size of the string is greater than the max allowed
        size = this.textFieldVector.size();
        for (int tagcnt = 0; tagcnt < size; ++tagcnt) {
            if (comp.equals(this.textFieldVector.elementAt(tagcnt))) {
                evaluated = true;
                res = tagcnt;
                break;
            }
        }

        if (evaluated == true) // Pattern match
        {
            Integer intObj = (Integer)this.maxSizeVector.elementAt(res);
            int i = intObj.intValue();
            // A limit of 0, meaning unknown, imposes no cap. Otherwise text at or above the limit
            // is cut to one less, and the pending keystroke brings it back to the limit. For
            // example, with a limit of 10, 10 characters become 9 and then 10 again.
            if (compStr.length() >= i && i > 0) {
                comp.setText(compStr.substring(0, i - 1));
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /** Read the additional attributes data file and return its contents in a vector. */
    Vector readAttrFile(File file) {

        // Returns every line of the downloaded spec file, in order. After reading, the temporary
        // download directory is removed. Errors are posted, and the lines read so far are still
        // returned.
        FileReader fr = null;
        BufferedReader br = null;
        Vector al = new Vector();
        try {
            fr = new FileReader(file.getAbsolutePath());
            br = new BufferedReader(fr);
            String strRead = "";
            int init = 0;

            while (true) {
                strRead = br.readLine();
                if (strRead == null) {
                    break;
                }
                al.addElement(strRead);
                init++;
            }
            fr.close();
            this.removeWorkingDir(this.readFileDir);

        } catch (FileNotFoundException fe) {
            MessageBox.post(fe);
        } catch (IOException ie) {
            MessageBox.post(ie);
        } catch (IMANException iee) {
            MessageBox.post(iee);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ce) {
                }
            }
        }
        return al;
    }

    /** Parse a string of '#'-separated key=value pairs and return the values in order. */
    Vector parse_string_array(String arrayStr) {
        String fldName = "";
        String value = "";
        Vector out = new Vector();
        try {
            // '#' separates the pairs and '=' separates key from value. A pair with no value, such
            // as "default=", adds "" so later positions stay aligned. A value holding '=' is cut
            // at it, except the default, so "default=a=b" yields "a=b".
            StringTokenizer strTok = new StringTokenizer(arrayStr, "#");

            while (strTok.hasMoreTokens()) {
                String tokenStr = strTok.nextToken();
                // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                if (tokenStr.startsWith("default=")) {
                    // 9 is the length of "#default=", so the value starts right after that marker.
                    // The loop stops because nothing after the default is parsed.
                    out.addElement(arrayStr.substring(arrayStr.indexOf("#default=") + 9));
                    break;
                }
                try {
                    StringTokenizer tokenTok = new StringTokenizer(tokenStr, "=");
                    fldName = tokenTok.nextToken(); // this token is always a
                    // string
                    value = tokenTok.nextToken();

                    // Only the value is kept and key names are ignored, so the caller relies on
                    // each field's position in the line.
                    out.addElement(value);
                } catch (NoSuchElementException efe) {
                    out.addElement("");
                }
            }

        } catch (NoSuchElementException efe) {
            out.addElement("");
        }

        return out;
    }

    /** get the length of the string from the iman_Attribute table. */
    int getMaxSizeOfString(String formType, String formAttribute) {

        // The first argument is IM or IRM and selects the master form type; the second is the
        // field name. A length is returned only when the attribute has the type code checked
        // below. Any other type or any lookup failure returns 0, which validateTextFields treats
        // as no limit.
        int maxLen = 0;
        try {
            IMANComponentFormType mType = this.getFormType(formType);

            if (mType != null) {
                String formDefClass = mType.getFormDefinitionInfo(mType).getDefinitionClassName();
                IMANClass cls = this.session.getClassService().find(formDefClass);
                IMANAttribute att = cls.getIMANAttribute(formAttribute);

                if (att.getAttributeType() == 2008) {
                    maxLen = att.getAttributeMaxStringLength();
                }
            }
        } catch (IMANException ie) {
            maxLen = 0;
        }

        return maxLen;
    }

    /** Get the form type for a particular target MEWorkarea. */
    IMANComponentFormType getFormType(String formType) {

        // Builds the form type name from text-service prefixes and suffixes around the current
        // type. Only the suffixes have built-in fallbacks. With empty prefixes and the default
        // suffixes, type "MEWorkarea" gives "MEWorkarea Master" for IM and "MEWorkarea Revision
        // Master" for IRM.
        IMANComponentFormType mType = null;
        IMANTypeService types = null;

        String masterPrefix = null;
        String masterSuffix = null;
        String revPrefix = null;

        IMANTextService texSvc = null;
        try {
            types = this.session.getTypeService();
            texSvc = this.session.getTextService();
            // Used for getting the text service
            String userFormTypeName = "";
            masterPrefix = texSvc.getTextValue("gk_master_prefix");
            masterSuffix = texSvc.getTextValue("gk_master_suffix");
            revPrefix = texSvc.getTextValue("gk_item_rev_type_name_prefix");
            String revSuffix = texSvc.getTextValue("gk_item_rev_type_name_suffix");

            if (masterSuffix == null || masterSuffix.compareTo("") == 0) {
                masterSuffix = " Master";
            }

            if (revSuffix == null || revSuffix.compareTo("") == 0) {
                revSuffix = " Revision";
            }

            if (formType.compareTo("IM") == 0) {
                userFormTypeName = masterPrefix.concat(this.currentSelectedType).concat(masterSuffix);
            } else {
                userFormTypeName = (masterPrefix.concat(revPrefix)).concat(this.currentSelectedType).concat(revSuffix).concat(masterSuffix);
            }

            mType = (IMANComponentFormType)types.getTypeComponent(userFormTypeName);
        } catch (IMANException e) {
            mType = null;
        }

        // For IRM, falls back first to the type name with "Revision" joined without a space, as in
        // "MEWorkareaRevision Master", and then to the generic "ItemRevision Master". IM has no
        // fallback and may return null.
        if (mType == null && formType.compareTo("IRM") == 0) {
            String sysFormTypeName = (masterPrefix.concat(revPrefix)).concat(this.currentSelectedType).concat("Revision").concat(masterSuffix);
            try {
                mType = (IMANComponentFormType)types.getTypeComponent(sysFormTypeName);
            } catch (IMANException e) {
                mType = null;
            }
            if (mType == null && formType.compareTo("IRM") == 0) {

                String sysDefFormTypeName = "ItemRevision Master";
                try {
                    mType = (IMANComponentFormType)types.getTypeComponent(sysDefFormTypeName);
                } catch (IMANException e) {
                    mType = null;
                }
            }
        }

        return mType;
    }

    /** Parse through the file from the properties and return the attributes. */
    Vector getAttrs() {
        // Returns the spec lines for the current type: lines from the file's section for that
        // type, followed by the kernel-required properties. It also stores the result in
        // custProps.
        Vector out = null;
        Vector retVal = null;
        out = new Vector();
        Vector custProperties = new Vector();

        retVal = new Vector();

        // retrieve all the mandatory properties also..
        if (this.mandatoryProps.size() == 0) {
            custProperties = this.getMandatoryProps();
        }
        int found = 0;
        // A section is delimited by lines exactly equal to "<Type>" and "</Type>". For example,
        // lines between "<MEWorkarea>" and "</MEWorkarea>" belong to type MEWorkarea.
        String objType = "<".concat(this.currentSelectedType).concat(">");
        String endObjType = "</".concat(this.currentSelectedType).concat(">");

        // With no spec file, only the required properties are used.
        if (this.stringArray == null) {
            this.custProps = custProperties;
            return custProperties;

        }
        for (int i = 0; i < this.stringArray.size(); i++) {
            String tempVal = this.stringArray.elementAt(i).toString();
            if (tempVal.compareTo(objType) == 0) {
                found = 1;
            } else if (tempVal.compareTo(endObjType) == 0) {
                break;
            } else if (found == 1) {
                out.addElement(tempVal);
            }
        }

        // Remove the mandatory properties that are duplicated
        for (int j = 0; j < custProperties.size(); j++) {
            // Compares only the text before "#fieldusage", that is, the field name and form type.
            // A file line for the same field and form is dropped so the kernel-derived line wins.
            String fieldSpec = (String)custProperties.elementAt(j);
            int strIndex = fieldSpec.indexOf("#fieldusage");
            for (int k = 0; k < out.size(); k++) {
                if (fieldSpec.regionMatches(0, (String)out.elementAt(k), 0, strIndex)) {
                    out.remove(k);
                }
            }
        }

        // Required properties go after the file's lines, so they occupy the last indexes of the
        // field arrays.
        for (int j = 0; j < custProperties.size(); j++) {
            out.addElement(custProperties.elementAt(j));
        }

        // out and retVal are the same.
        retVal = out;

        // custProps and the returned vector are the same object, so the index order used to build
        // the fields is the order setFormAttributes reads.
        this.custProps = retVal;

        return retVal;
    }

    /** Download the additional attributes file from the "Item Type Custom Data" dataset into a working directory. */
    File getAttrDataFile() {

        IMANComponentDataset dataset = null;
        IMANComponentDatasetType dsType = null;
        // The spec file is the named reference ItemAdditionalAttributes.txt inside a Text dataset
        // named "Item Type Custom Data".
        String datasetName = "Item Type Custom Data";
        String datasetType = "Text";
        String refName = "ItemAdditionalAttributes.txt";
        int state = 0;
        File fVal = null;

        // A fresh, timestamped directory receives the download. readFileDir remembers it so
        // readAttrFile can remove it after reading.
        this.readFileDir = this.getWorkingDir();
        File fP = new File(this.readFileDir);
        if (!fP.isDirectory()) {
            // If there are errors fall to default.
        }
        // Find and return the Dataset
        try {
            dsType = (IMANComponentDatasetType)this.session.getTypeComponent(datasetType);
            dataset = (dsType.find(datasetName));
            if (dataset != null) {
                state = 1;
            }
        } catch (IMANException ie) {
            state = 0;
        }

        if (state == 1) {

            try {
                // Download failures are ignored. The method then returns null and the dialog runs
                // without a spec file.
                fVal = dataset.getFile(datasetType, refName, this.readFileDir);
            } catch (IMANException ie) {
                // Do Nothing
            } catch (IOException ie) {
                // Do Nothing
            }

        }
        // When nothing was downloaded, the empty working directory is removed here, because
        // readAttrFile will not run.
        if (fVal == null && fP.isDirectory()) {
            try { this.removeWorkingDir(this.readFileDir); } catch (IMANException ie) { }
        }
        return fVal;
    }

    /*
     * Generates a temporary working directory named iman_<user>_<shell count>_<time in millis> under the
     * IMANExportDir registry directory.
     */
    String getWorkingDir() {

        long GMT;
        String initPath = "";
        String path = "";

        File F;
        String userId = "";
        String sessionId = "";
        String strSeperator = "";
        GMT = (new Date()).getTime();

        // The base directory comes from the IMANExportDir registry entry, or "/tmp" when it is
        // absent. The session shell count and the current milliseconds keep names from different
        // dialogs apart.
        initPath = Registry.getRegistry(this).getString("IMANExportDir", "/tmp");
        userId = this.session.getUserName();
        sessionId = Integer.toString(this.session.getAEShellManager().size());
        strSeperator = System.getProperty("file.separator");

        path = "iman_".concat(userId).concat("_").concat(sessionId).concat("_").concat(Long.toString(GMT));

        path = initPath.concat(strSeperator).concat(path);
        F = new File(path);
        // The path is returned whether or not mkdir succeeds. getAttrDataFile checks isDirectory
        // before removing it.
        if (!F.exists()) {
            F.mkdir();
        }

        return path;
    }

    /** Remove the contents of the directory. */
    void removeWorkingDir(String path) throws IMANException {
        // Deletes only the direct children and then the directory. File.delete reports failure by
        // returning false, so only a SecurityException is turned into an IMANException.
        File dir = new File(path);
        String childName;

        String[] children = dir.list();
        for (String element : children) {
            childName = element;
            File F = new File(dir, childName);
            try {
                F.delete();
            } catch (SecurityException ex) {
                throw new IMANException(ex);
            }
        }
        dir.delete();
    }

    /** Method to set values for the different properties. */
    public void setStringToPropertyValue(IMANFormProperty aProperty, String strVal) {

        // A null value leaves the property unchanged. Each case converts the text for its property
        // type. A conversion or set failure shows a modal warning and leaves that property
        // unchanged. Types without a case are skipped.
        if (strVal == null)
            return;
        Registry mReg = Registry.getRegistry(this);
        MessageBox mBox;
        switch (aProperty.getPropertyType()) {
            case 6: // Logical

                try {
                    // new Boolean(String) never throws: it yields true only for "true" in any
                    // case, and false for any other text.
                    Boolean bValue = new Boolean(strVal);
                    aProperty.setLogicalValueData(bValue);
                } catch (Exception bvField) {
                    mBox = new MessageBox(mReg.getString("notValidLogical"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
            case 1: // Char
                // Only the first character is stored, and an empty string leaves a char property
                // unchanged.
                if (strVal.length() > 0) {
                    try {
                        char aChar = strVal.charAt(0);
                        aProperty.setCharValueData(aChar);
                    } catch (Exception ce) {
                        mBox = new MessageBox(mReg.getString("notValidChar"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                        mBox.setModal(true);
                        mBox.setVisible(true);
                    }
                }
                break;
            case 2: // Date
                try {
                    java.util.Date datEncod = IMANDateEncoder.getDate(strVal);
                    aProperty.setDateValueData(datEncod);
                } catch (Exception dse) {
                    mBox = new MessageBox(mReg.getString("notValidDate"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
            case 3: // Double
                try {
                    Double aDouble = Double.parseDouble(strVal);
                    aProperty.setDoubleValueData(aDouble);
                } catch (Exception dse) {
                    mBox = new MessageBox(mReg.getString("notValidDouble"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
            case 4: // Float
                try {
                    Float fField = Float.parseFloat(strVal);
                    aProperty.setFloatValueData(fField);
                } catch (Exception dse) {
                    mBox = new MessageBox(mReg.getString("notValidFloat"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
            case 8: // String
                try {
                    aProperty.setStringValueData(strVal);
                } catch (Exception se) {
                    mBox = new MessageBox(mReg.getString("notValidString"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
            case 7: // Short
                try {
                    // new Short throws for text out of the short range, such as "40000", which
                    // shows the short warning.
                    Short aShort = new Short(strVal);
                    aProperty.setShortValueData(aShort);
                } catch (Exception se) {
                    mBox = new MessageBox(mReg.getString("notValidShort"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
            case 5: // Int
                try {
                    int iField = Integer.parseInt(strVal);
                    aProperty.setIntValueData(iField);
                } catch (Exception ue) {
                    mBox = new MessageBox(mReg.getString("notValidInt"), mReg.getString("notValidType.TITLE"), MessageBox.WARNING);
                    mBox.setModal(true);
                    mBox.setVisible(true);
                }
                break;
        }
    }

    /**
     * Auto generate id and rev prior to assigning the ids, if the preferences are defined.
     */
    private void autoIdRev() {

        // Return if both id and rev have values
        if (!(this.getMEWorkareaID().equals("")) && !(this.getRevID().equals(""))) {
            return;
        }

        // The site preference is read once and cached in the static array for all dialogs. A read
        // failure caches an empty array, so it is not retried.
        if (idAutoGenerateTypes == null) {
            try {
                this.prefService = this.session.getPreferenceService();
                idAutoGenerateTypes = this.prefService.getStringArray(IMANPreferenceService.IMAN_preference_site, NewMEWorkareaDialog.AUTO_GENERATE_ID);
            } catch (IMANException ie) {
                idAutoGenerateTypes = new String[0];
            }
        }

        if (idAutoGenerateTypes != null && idAutoGenerateTypes.length > 0) {
            for (int idx = 0; idx < idAutoGenerateTypes.length; idx++) {
                // Only types listed in the preference get IDs automatically. Because
                // validateEntries calls this on each keystroke, a blank ID or revision for such a
                // type is filled at once.
                if (getMEWorkareaType().equals(idAutoGenerateTypes[idx])) {
                    getAssignedIds();
                    return;
                }
            }
        }
    }

    /** get all the required props from the kernel and add them to the custom property vector. */
    private Vector getMandatoryProps() {

        // Collects the required properties for the item master (IM) and the revision master (IRM)
        // as spec lines in mandatoryProps, and returns that same vector.
        Vector props = new Vector();
        PropertyRulesHelper ruleHelper = new PropertyRulesHelper(this.session);

        if (ruleHelper.isRequired(this.currentSelectedType, "IM")) {
            props = ruleHelper.getRequiredProps(this.currentSelectedType, "IM");
            this.getProcessedProps(props, "IM");
        }
        if (ruleHelper.isRequired(this.currentSelectedType, "IRM")) {
            props = ruleHelper.getRequiredProps(this.currentSelectedType, "IRM");
            this.getProcessedProps(props, "IRM");
        }
        return this.mandatoryProps;
    }

    /**
     * Converts kernel property descriptors into spec lines in the file's format, such as
     * "fieldname=cost#formtype=IM#fieldusage=Mandatory#fieldtype=text#default=". A property with a
     * list of values uses its lov_name as the field type. A failure stops the loop and keeps the
     * lines built so far.
     */
    private void getProcessedProps(Vector props, String formType) {
        String mandatoryStr = "";

        IMANComponentFormType mType = null;
        IMANClass cls = null;
        String initValue = null;

        // get the form type and load up the class
        mType = this.getFormType(formType);

        try {
            if (mType != null) {
                String formDefClass = mType.getFormDefinitionInfo(mType).getDefinitionClassName();
                cls = this.session.getClassService().find(formDefClass);
            }

            for (int rpcnt = 0; rpcnt < props.size(); rpcnt++) {
                IMANPropertyDescriptor prop = (IMANPropertyDescriptor)props.elementAt(rpcnt);
                String propName = prop.getName();
                IMANAttribute att = cls.getIMANAttribute(propName);
                String attrType = "";
                if (prop.getLOV() != null) {
                    attrType = prop.getLOV().getProperty("lov_name");
                } else {
                    attrType = "text";
                }

                initValue = null;
                // The attribute's initial value becomes the default, or "" when it has none, so
                // the default is always the last key in the line.
                if (att.hasInitialValue()) // retrieve the default value
                {
                    initValue = att.getAttributeInitialValue();
                }

                if (initValue == null) {
                    initValue = "";
                }

                mandatoryStr = "fieldname=".concat(propName).concat("#formtype=").concat(formType).concat("#fieldusage=");
                if (prop.isRequired()) {
                    mandatoryStr = mandatoryStr.concat("Mandatory#");
                } else {
                    mandatoryStr = mandatoryStr.concat("Optional#");
                }
                mandatoryStr = mandatoryStr.concat("fieldtype=").concat(attrType).concat("#").concat("default=").concat(initValue);
                this.mandatoryProps.add(mandatoryStr);
            } // for loop
        } catch (IMANException ie) {
            // Ignore the exception
        }
    }

    /** Validate the Id which is entered in the text box for duplication in the database before assigning to the new MEWorkarea. */
    private boolean validateId() {
        // A blank ID passes, since an ID can still be assigned later. A lookup failure also
        // passes. Only an existing item with the same ID for the selected type blocks creation
        // with a warning.
        IMANComponentMEWorkareaType MEWorkareaType = null;
        IMANComponentItem MEWorkarea = null;

        // check with iman to see if the MEWorkarea already exists
        if (this.getMEWorkareaID().length() > 0) {
            try {
                MEWorkareaType = (IMANComponentMEWorkareaType)this.session.getTypeComponent(this.getMEWorkareaType());
                if (MEWorkareaType != null) {
                    MEWorkarea = MEWorkareaType.find(this.getMEWorkareaID());
                }
            } catch (IMANException ie) {
                MEWorkarea = null;
                return true;
            }
            // If we have an MEWorkarea with the same ID and type
            if (MEWorkarea != null) {
                Registry mReg = Registry.getRegistry(this);
                String tmpErrorMsg = mReg.getString("sameAsOldId");
                String errorTitle = mReg.getString("error.TITLE");
                MessageBox.post(tmpErrorMsg, errorTitle, MessageBox.WARNING);
                return false;
            }
        }
        return true;
    }

    /** Set the additional details on the form. */
    private void setFormAttributes(IMANComponentForm mForm, String formType) {
        // For each form property, the first custom field with the same name and target form type
        // supplies its value. All properties are then saved in one setIMANProperties call,
        // including those that no field matched.
        try {
            IMANFormProperty[] formProperty = null;

            formProperty = mForm.getAllFormProperties();
            for (int i = 0; i < formProperty.length; i++) {
                String tmpProperty = formProperty[i].getPropertyName();
                for (int j = 0; j < this.custProps.size(); j++) {
                    if ((this.targetClasses[j]).equals(formType) && tmpProperty.equals(this.fieldNames[j])) {
                        this.setStringToPropertyValue(formProperty[i], this.fieldValues[j]);
                        break;
                    }
                }
            }
            mForm.setIMANProperties(formProperty);

        } catch (IMANException ex) {
            MessageBox.post(this.appReg.getString("fillFormError"), ex.toString(), this.appReg.getString("error.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * Get the objects' storage class name.
     * @param form the IMANComponentForm object that represents the form data of the MEWorkarea revision.
     */
    private String getFormStorageClass(IMANComponentForm form) {
        // Returns the form's definition class name, or null when the type or its definition cannot
        // be read. Callers skip forms that give null or empty.
        IMANComponentFormType formType = null;
        String formClass = null;
        try {
            formType = (IMANComponentFormType)form.getTypeComponent();
            formClass = formType.getFormDefinitionInfo(formType).getDefinitionClassName();
        } catch (IMANException e) {
        }
        return formClass;
    }

    /** The internal class to load the units of measure from the database. */
    private class LoadTypesOperation extends AbstractAIFOperation {

        /** The MEWorkarea Types list. */
        String[] MEWorkareaTypeList;

        /**
         * Runs as a queued operation, not on the Swing thread. It fetches every UnitOfMeasure
         * instance and hands the combo updates to the Swing thread.
         */
        @Override
        public void executeOperation() {

            Registry mReg = Registry.getRegistry(this);
            NewMEWorkareaDialog.this.session.setStatus(mReg.getString("loadingUnitOfMeasure"));
            try {
                IMANComponentType typeComp = NewMEWorkareaDialog.this.session.getTypeService().getTypeComponent("UnitOfMeasure");
                NewMEWorkareaDialog.this.uomList = typeComp.extent();

                // An abort, requested by Cancel, returns before the runnables are queued, so the
                // combo is never filled and populateFields does not run.
                if (this.abortRequested) {
                    return;
                }
                // This runs on the operation's thread. The combo is updated later on the Swing
                // thread by the runnable below.
            } catch (Exception ex) {
                // On a load failure the error is shown, the combo is enabled, and the status is
                // reset. typesLoaded stays false, so Assign stays disabled, and populateFields
                // does not run.
                String tmpErrorMsg = mReg.getString("unitOfMeasureError");
                tmpErrorMsg += " - " + ex.toString();
                new MessageBox(NewMEWorkareaDialog.this.parent, tmpErrorMsg, null, mReg.getString("error.TITLE"),
                    MessageBox.ERROR, true).setVisible(true);
                NewMEWorkareaDialog.this.measure.removeItem(NewMEWorkareaDialog.this.appReg.getString("loadingUnitOfMeasure"));
                NewMEWorkareaDialog.this.measure.setEnabled(true);
                NewMEWorkareaDialog.this.measure.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                NewMEWorkareaDialog.this.session.setReadyStatus();
                return;
            }

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    // Fills the combo with each unit's text, then adds a blank entry meaning "no
                    // unit". It selects the revised item's unit when oldUOM is known and the blank
                    // entry otherwise.
                    NewMEWorkareaDialog.this.measure.removeItem(NewMEWorkareaDialog.this.appReg.getString("loadingUnitOfMeasure"));
                    int count = 0;
                    if (NewMEWorkareaDialog.this.uomList != null) {
                        count = NewMEWorkareaDialog.this.uomList.length;
                    }

                    for (int i = 0; i < count; i++) {
                        NewMEWorkareaDialog.this.measure.addItem(NewMEWorkareaDialog.this.uomList[i].toString());
                    }

                    NewMEWorkareaDialog.this.measure.addItem("");

                    if (NewMEWorkareaDialog.this.oldUOM != null) {
                        NewMEWorkareaDialog.this.measure.setSelectedItem(NewMEWorkareaDialog.this.oldUOM);
                    } else {
                        NewMEWorkareaDialog.this.measure.setSelectedItem("");
                    }

                    NewMEWorkareaDialog.this.measure.setEnabled(!NewMEWorkareaDialog.this.revising);
                    NewMEWorkareaDialog.this.measure.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    NewMEWorkareaDialog.this.session.setReadyStatus();
                    // typesLoaded is set here on the Swing thread, so validateEntries can now
                    // enable Assign.
                    NewMEWorkareaDialog.this.typesLoaded = true;
                    NewMEWorkareaDialog.this.validateEntries();

                }
            });

            // invokeLater runs runnables in the order they were posted, so populateFields sees the
            // combo already filled by the runnable above.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    NewMEWorkareaDialog.this.validateEntries();
                    NewMEWorkareaDialog.this.populateFields();
                }
            });
        }
    }
}

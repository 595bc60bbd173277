/*
 * Modal Swing dialog that collects an ID, revision, name, description and type for a new resource,
 * plus extra attributes that depend on the type, and then queues a creation operation.
 * Construction builds the widgets and queues LoadTypesOperation, which fills the type combo and
 * then, on the event thread, builds the attribute tab and copies values from a single pasted item.
 * The attribute layout comes from a text dataset fetched once into a temporary directory and kept
 * in the static stringArray; getAttrs picks the lines for the current type and parse_string_array
 * splits each line. OK queues MRMNewItemOperation with this dialog as listener, startOperation and
 * endOperation bracket it, and endOperation writes the extra values into the new master forms.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.operations.MRMNewItemOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANDateEncoder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.ListOfValuesInfo;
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
import java.text.MessageFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Dialog to create new resources.
 */
public class MRMNewItemDialog extends AbstractAIFDialog
        implements InterfaceAIFOperationListener, PropertyChangeListener {
    /**
     * Type names whose displayable subtypes LoadTypesOperation appends after the "Item" subtypes;
     * they are also listed in the warning shown when no type is found.
     */
    protected static final String MEPROCESS_TYPE = "MEProcess";
    protected static final String MEPROCESSOP_TYPE = "MEOP";
    private JTextField id;
    private JTextField rev;
    private JTextField name;
    private JTextArea descriptionText;
    private JComboBox itemTypes;
    private JCheckBox assignAsTargetCheckBox;
    private JPanel assignAsTargetPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton assignButton;
    private JButton stopButton;
    private JTabbedPane customTab;
    protected JPanel baseImanPanel;
    protected JPanel customPanel;
    JPanel addAttrPanel;
    IMANComponentForm itemRevMaster = null;
    IMANComponentForm itemMaster = null;
    IMANComponent itemFormClass = null;
    IMANComponent revFormClass = null;
    /**
     * Lines of the attribute file, shared by every instance. It is read only while still null, so
     * once one dialog loads it later dialogs reuse it, and a failed fetch leaves it null for the
     * next dialog to try again.
     */
    private static Vector stringArray = null;
    /**
     * Required extra-attribute text fields. validateEntries casts every element to JTextField, and
     * only text fields are added here; the vector is cleared when the type changes because the
     * fields are rebuilt.
     */
    private Vector mandatoryFields = new Vector();
    /**
     * textFieldVector and maxSizeVector grow in step, one element each per text attribute, so an
     * index found in the first gives that field's server length limit in the second.
     */
    private Vector textFieldVector = new Vector();
    private Vector maxSizeVector = new Vector();
    File attrFile = null;
    /**
     * Type whose attributes are shown; getAttrs and getFormType both key on it, so it must be set
     * before updateAddAttrTab runs.
     */
    protected String currentItemType = "";
    /**
     * fieldNames, fieldValues, targetClasses and field are parallel arrays indexed by position in
     * getAttrs(), rebuilt by updateAddAttrTab; targetClasses holds "IM" or "IRM".
     */
    protected String[] fieldNames;
    protected String[] fieldValues;
    protected String[] targetClasses;
    protected Object[] field;
    /**
     * Temporary directory the attribute file is fetched into; set by getAttrDataFile and deleted
     * by readAttrFile once the lines are read.
     */
    private String readFileDir = "";
    boolean unGreyFlag = true;
    protected static final short OK_BUTTON_CLICKED = 0;
    protected IMANSession session = null;
    protected AIFComponentContext[] pasteTargets = null;
    AIFComponentContext targetterProcess;
    protected AIFDesktop desktop = null;
    protected Frame parent = null;
    protected MRMNewItemOperation newItemOp = null;
    protected LoadTypesOperation loadOp = null;
    protected IMANPreferenceService prefService;
    private Registry appReg;
    private PropertyChangeSupport propertySupport;
    /**
     * Existing item found for the entered ID or taken from the pasted target; it is passed to the
     * operation and used by getAssignedIds to ask for the next revision.
     */
    private IMANComponentItem itemComponent = null;
    /**
     * Type of the pasted item; when set it replaces the default "Item" selection once the type
     * list is complete.
     */
    private String oldItemType = null;
    /**
     * Preference names whose values are shown as separators between the ID, revision and name
     * labels and fields.
     */
    protected static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
    protected static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";

    /**
     * Takes the session from the first paste target, so pasteTargets must hold at least one
     * element.
     */
    public MRMNewItemDialog(Frame parent, AIFComponentContext[] pasteTargets, AIFComponentContext targetterProcess) {
        super(parent, true);
        this.session = (IMANSession) pasteTargets[0].getComponent().getSession();
        this.pasteTargets = pasteTargets;
        this.targetterProcess = targetterProcess;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) parent;
        initializeDialog();
    }

    /**
     * Used when there is nothing to paste: pasteTargets stays null, so populateFields does nothing
     * and getPasteTargets returns null unless the process box is checked.
     */
    public MRMNewItemDialog(Frame parent, IMANSession aSession, AIFComponentContext targetterProcess) {
        super(parent, true);
        this.session = aSession;
        this.targetterProcess = targetterProcess;
        this.parent = parent;
        if (parent instanceof AIFDesktop)
            this.desktop = (AIFDesktop) parent;
        initializeDialog();
    }

    private void initializeDialog() {
        // Created first because addPropertyChangeListener and fireStopOperation delegate to it.
        propertySupport = new PropertyChangeSupport(this);
        appReg = Registry.getRegistry(this);
        this.setTitle(Registry.getRegistry("com.velnerix.cme.mrm.mrm").getString("newResource.TITLE"));
        // The attribute file is fetched only when no earlier dialog has loaded it.
        if (stringArray == null) {
            attrFile = getAttrDataFile();
            if (attrFile != null)
                stringArray = readAttrFile(attrFile);
        }
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane().add(mainPanel);
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        JPanel idRevNamePanel = new JPanel(new HorizontalLayout());
        JPanel idRevNameFieldPanel = new JPanel(new HorizontalLayout());
        JPanel itemInfoPanel = new JPanel(new VerticalLayout());
        JPanel itemInfoPanel2 = new JPanel(new PropertyLayout());
        baseImanPanel = new JPanel(new VerticalLayout());
        JLabel newItemLabel = new JLabel(appReg.getImageIcon("newItem.ICON"));
        JLabel idLabel = new JLabel(appReg.getString("itemId"));
        JLabel revLabel = new JLabel(appReg.getString("rev"));
        JLabel nameLabel = new JLabel(appReg.getString("name"));
        // Each of the three identity fields draws the required marker over its normal paint and
        // runs validateEntries on every key release, so OK follows their contents.
        id = new JTextField(15) {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        id.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }

            // Once the field already holds 32 or more characters, keyTyped cuts it back to its
            // first 31 and beeps; rev and name follow the same rule.
            public void keyTyped(KeyEvent e) {
                JTextField tf = (JTextField) e.getSource();
                String text = tf.getText();
                int maxLength = 32;
                if (text.length() >= maxLength) {
                    tf.setText(text.substring(0, maxLength - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        rev = new JTextField(4) {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        rev.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }

            public void keyTyped(KeyEvent e) {
                JTextField tf = (JTextField) e.getSource();
                String text = tf.getText();
                int maxLength = 32;
                if (text.length() >= maxLength) {
                    tf.setText(text.substring(0, maxLength - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        name = new JTextField(10) {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        name.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateEntries();
            }

            public void keyTyped(KeyEvent e) {
                JTextField tf = (JTextField) e.getSource();
                String text = tf.getText();
                int maxLength = 32;
                if (text.length() >= maxLength) {
                    tf.setText(text.substring(0, maxLength - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        assignButton = new JButton(appReg.getString("assign"));
        assignButton.setEnabled(true);
        assignButton.setMargin(new Insets(0, 0, 0, 0));
        // Fills an empty ID and the revision from the selected type, then rechecks OK and moves
        // focus to the name.
        assignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getAssignedIds();
                validateEntries();
                name.requestFocus();
            }
        });
        JLabel descriptionLabel = new JLabel(appReg.getString("description"));
        descriptionText = new JTextArea(3, 30);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        // Limit the description text to 240 characters
        descriptionText.addKeyListener(new KeyAdapter() {
            // Same cut as the identity fields with a limit of 240: at 240 or more characters the
            // text is cut to its first 239.
            public void keyTyped(KeyEvent e) {
                JTextArea tf = (JTextArea) e.getSource();
                String text = tf.getText();
                int maxLength = 240;
                if (text.length() >= maxLength) {
                    tf.setText(text.substring(0, maxLength - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        JScrollPane descriptionScrollPane = new JScrollPane();
        descriptionScrollPane.getViewport().add(descriptionText);
        JLabel itemTypesLabel = new JLabel(appReg.getString("itemType"));
        itemTypes = new JComboBox() {
            public void paint(Graphics g) {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // Stays disabled until LoadTypesOperation has filled the list.
        itemTypes.setEnabled(false);
        String idSep = "/";
        String objSep = "-";
        // If the preferences can't be read, the error is shown and the separators keep "/" and
        // "-".
        try {
            prefService = session.getPreferenceService();
            idSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, IDREV_SEPARATOR_PREF);
            objSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, REVNAME_SEPARATOR_PREF);
        } catch (IMANException ee) {
            MessageBox msgBox = new MessageBox(parent, ee);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        // Whatever the constructor argument, setSelected(false) below leaves the box unchecked;
        // checking it makes getPasteTargets return only the process.
        assignAsTargetCheckBox = new JCheckBox(appReg.getString("newTargetOf"), pasteTargets == null);
        assignAsTargetPanel = new JPanel(new HorizontalLayout(0));
        assignAsTargetCheckBox.setSelected(false);
        // The label shows the process name with its type icon; a failed name read leaves the label
        // out.
        if (targetterProcess != null && targetterProcess.getComponent() instanceof IMANComponent) {
            IMANComponent targetComponent = (IMANComponent) targetterProcess.getComponent();
            ImageIcon icon = IMANTypeRenderer.getIcon(targetComponent, false);
            try {
                String name = targetComponent.getStringProperty("object_name");
                assignAsTargetPanel.add("right", new JLabel(name, icon, SwingConstants.RIGHT));
            } catch (IMANException iex) {
            }
        }
        assignAsTargetPanel.add("right.nobind", assignAsTargetCheckBox);
        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        // Enabled only by validateEntries once the required entries are present.
        okButton.setEnabled(false);
        // Add the action listener for the ok Button
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startCreateOperation();
            }
        });
        stopButton = new JButton(appReg.getString("stop"));
        stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
        stopButton.setVisible(false);
        // Stop asks the running operation to abort, locks every input, tells the user, notifies
        // stop listeners and closes; it is reached by a click or through propertyChange.
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (newItemOp != null) {
                    newItemOp.setAbortRequested(true);
                }
                stopButton.setText(appReg.getString("aborting"));
                stopButton.setEnabled(false);
                id.setEnabled(false);
                rev.setEnabled(false);
                name.setEnabled(false);
                descriptionText.setEnabled(false);
                itemTypes.setEnabled(false);
                assignButton.setEnabled(false);
                assignAsTargetCheckBox.setEnabled(false);
                MessageBox msgBox = new MessageBox(parent, appReg.getString("aborted"),
                        appReg.getString("aborted.TITLE"), MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                fireStopOperation();
                disposeDialog();
            }
        });
        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        // Cancel button pressed
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (loadOp != null) {
                    loadOp.setAbortRequested(true);
                    session.setReadyStatus();
                }
                disposeDialog();
            }
        });
        // Closing through the window frame goes to Stop while an operation runs and to Cancel
        // otherwise, so the same cleanup happens either way.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (stopButton.isVisible())
                    stopButton.doClick();
                else
                    cancelButton.doClick();
            }
        });
        // Ignores the event when the selection is null or unchanged, which is the case when
        // LoadTypesOperation sets currentItemType before selecting it. Otherwise the old required
        // fields are dropped, the attribute tab is rebuilt for the new type and OK is rechecked.
        itemTypes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String newItemType = getItemType();
                if (newItemType == null || newItemType.equals(currentItemType))
                    return;
                else {
                    mandatoryFields.removeAllElements();
                    currentItemType = getItemType();
                    updateAddAttrTab();
                    validateEntries();
                }
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);
        // The label row and the field row use the same separator labels, so each label sits over
        // its field.
        idRevNamePanel.add("left", idLabel);
        idRevNamePanel.add("left", new JLabel(idSep));
        idRevNamePanel.add("left", revLabel);
        idRevNamePanel.add("left", new JLabel(objSep));
        idRevNamePanel.add("left.nobind", nameLabel);
        idRevNameFieldPanel.add("left.nobind", id);
        idRevNameFieldPanel.add("left", new JLabel(idSep));
        idRevNameFieldPanel.add("left.nobind", rev);
        idRevNameFieldPanel.add("left", new JLabel(objSep));
        idRevNameFieldPanel.add("left.nobind", name);
        idRevNameFieldPanel.add("left.nobind", assignButton);
        itemInfoPanel2.add("1.1.right.top", descriptionLabel);
        itemInfoPanel2.add("1.2.center.center.resizable.resizable", descriptionScrollPane);
        itemInfoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), appReg.getString("itemInformation")));
        itemInfoPanel.add("top", idRevNamePanel);
        itemInfoPanel.add("top.bind", idRevNameFieldPanel);
        itemInfoPanel2.add("2.1.right.top", itemTypesLabel);
        itemInfoPanel2.add("2.2", itemTypes);
        baseImanPanel.add("top.bind.resizable.resizeable", itemInfoPanel);
        baseImanPanel.add("top.bind.resizable.resizable", itemInfoPanel2);
        // The process box is shown only when a process was given.
        if (targetterProcess != null)
            baseImanPanel.add("top.nobind.right", assignAsTargetPanel);
        customTab = new JTabbedPane();
        customTab.addTab(appReg.getString("base.TITLE"), baseImanPanel);
        mainPanel.add("top.nobind.left", newItemLabel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind.center.top", customTab);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        pack();
        centerToScreen();
        id.requestFocus();
        // Queued last so the combo and tabs exist before the operation touches them.
        startLoadTypesOperation();
    }

    /**
     * Uses a paste target only when there is exactly one. A revision is replaced by its item; that
     * item's ID, type, name and description are copied into the fields, and its type is kept in
     * oldItemType. Lookup errors leave the fields as they were.
     */
    private void populateFields() {
        if (pasteTargets != null && pasteTargets.length == 1) {
            IMANComponent target = (IMANComponent) pasteTargets[0].getComponent();
            try {
                if (pasteTargets[0].getComponent() instanceof IMANComponentItemRevision) 
                    target = ((IMANComponentItemRevision)pasteTargets[0].getComponent()).getItem();
                if (pasteTargets[0].getComponent() instanceof IMANComponentItem)
                    target = (IMANComponentItem)pasteTargets[0].getComponent();
                if (target instanceof IMANComponentItem) {
                    itemComponent = (IMANComponentItem) target;
                    String newId = target.getProperty("item_id");
                    String objName = target.getProperty("object_name");
                    String desc = target.getProperty("object_desc");
                    oldItemType = target.getProperty("object_type");
                    id.setText(newId);
                    itemTypes.setSelectedItem(oldItemType);
                    name.setText(objName);
                    descriptionText.setText(desc);
                    validateEntries();
                }
            } catch (IMANException e) {
            }
        }
    }

    /**
     * Works in three steps against the selected type. With an empty ID the type supplies a new
     * one, and the field is locked when that ID may not be changed; a failure here shows the error
     * and stops. Because idToBeAssigned keeps the text read before that step, a freshly generated
     * ID drops any remembered item and skips the lookup. A typed ID is looked up and, if found,
     * its type, name and description are copied. Last, the type proposes the next revision for
     * itemComponent, and the field is locked when it may not be edited.
     */
    private void getAssignedIds() {
        String newRev = null;
        boolean canModifyRev = true;
        IMANComponentItemType itemType;
        String idToBeAssigned;
        try {
            itemType = (IMANComponentItemType) session.getTypeComponent(getItemType());
            idToBeAssigned = getItemID();
            if (idToBeAssigned.length() == 0) {
                String assignedId = itemType.getNewID();
                boolean isModifiable = itemType.isNewIDModifiable(assignedId);
                id.setText(assignedId);
                if (!isModifiable)
                    id.setEditable(false);
            }
        } catch (IMANException e) {
            MessageBox msgBox = new MessageBox(parent, e);
            msgBox.setModal(true);
            msgBox.setVisible(true);
            return;
        }
        try {
            // A remembered item with a different ID no longer applies, so it is forgotten before
            // the lookup.
            if(itemComponent != null && !itemComponent.getProperty("item_id").equals(idToBeAssigned)) {
                itemComponent = null;
            }
            if (idToBeAssigned.length() > 0 && itemComponent == null) {
                itemComponent = itemType.find(idToBeAssigned);
                if (itemComponent != null) {
                    String itemName = itemComponent.getProperty("object_name");
                    String description = itemComponent.getProperty("object_desc");
                    String itemTypeStr = itemComponent.getProperty("object_type");
                    itemTypes.setSelectedItem(itemTypeStr);
                    name.setText(itemName);
                    descriptionText.setText(description);
                }
            }
        } catch (IMANException ie) {
            // fail quietly and treat as no existing item
            itemComponent = null;
        }
        try {
            // itemComponent is null here when no existing item was found.
            newRev = itemType.getNewRev(itemComponent);
            canModifyRev = itemType.isNewRevModifiable(itemComponent, newRev);
            rev.setText(newRev);
            if (!canModifyRev)
                rev.setEditable(false);
        } catch (IMANException e) {
            MessageBox msgBox = new MessageBox(parent, e);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }

    /**
     * Reads each extra field into fieldValues at the same index; this relies on updateAddAttrTab
     * having built field and fieldValues for the same currentItemType that getAttrs reads now. It
     * then looks up an item with the entered ID among "Item" types, passes everything to
     * MRMNewItemOperation and queues it with this dialog as both operation and property-change
     * listener.
     */
    private void startCreateOperation() {
        Vector attrs = getAttrs();
        if (attrs != null && attrs.size() > 0) {
            for (int j = 0; j < attrs.size(); j++) {
                if (field[j] instanceof JTextField) {
                    fieldValues[j] = getTextFieldData((JTextField) field[j]);
                } else {
                    fieldValues[j] = getTextFieldData((LOVPopupButton) field[j]);
                }
            }
        }
        try {
            // Any lookup failure is treated as no existing item.
            itemComponent = ((IMANComponentItemType)session.getTypeComponent("Item")).find(getItemID());
        } catch(IMANException ie) {
            itemComponent = null;
        }
        newItemOp = new MRMNewItemOperation(session, desktop, getItemName(), getItemID(),
                getRevID(), getDescription(), getItemType(), getUnitofMeasure(), true,
                getPasteTargets(), itemComponent);
        newItemOp.addOperationListener(this);
        newItemOp.addPropertyChangeListener(this);
        session.queueOperation(newItemOp);
    }
    // Start the operation for loading Item types
    private void startLoadTypesOperation() {
        // Kept in loadOp so Cancel can abort it.
        loadOp = new LoadTypesOperation();
        session.queueOperation(loadOp);
    }
    
    /**
     * Gathers the displayable subtypes of four type families into one array; the first entry goes
     * into the combo at once and the rest are added later on the event thread.
     */
    private class LoadTypesOperation extends AbstractAIFOperation {
        String[] itemTypeList;
        String[] tempItemTypeList1 = null;
        String[] tempItemTypeList2 = null;
        String[] tempItemTypeList3 = null;
        String[] tempItemTypeList4 = null;
        
        public void executeOperation() {
            Registry registry = Registry.getRegistry(this);
            session.setStatus(registry.getString("loadingItemTypes"));
            itemTypes.addItem(appReg.getString("loadingItemTypes"));
            itemTypes.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // The order of the calls fixes the order in the combo: Item, then MEPROCESS_TYPE,
                // MEPROCESSOP_TYPE and MEWorkarea. A null result adds nothing.
                tempItemTypeList1 = IMANUtilities.getDisplayableTypeNames(session, "Item");
                tempItemTypeList2 = IMANUtilities.getDisplayableTypeNames(session, MEPROCESS_TYPE);
                tempItemTypeList3 = IMANUtilities.getDisplayableTypeNames(session, MEPROCESSOP_TYPE);
                tempItemTypeList4 = IMANUtilities.getDisplayableTypeNames(session, "MEWorkarea");
                int count=0;
                if(tempItemTypeList1!=null){
                    count+=tempItemTypeList1.length;
                }
                if(tempItemTypeList2!=null){
                    count+=tempItemTypeList2.length;
                }
                if(tempItemTypeList3!=null){
                    count+=tempItemTypeList3.length;
                }
                if(tempItemTypeList4!=null){
                    count+=tempItemTypeList4.length;
                }
                // Worked example: lists of 3, null, 2 and 1 names give a count of 6, and the copy
                // loops fill slots 0-2, 3-4 and 5 in that order.
                itemTypeList = new String[count];
                int index = 0;
                if (tempItemTypeList1 != null) {
                    for (int i = 0; i < tempItemTypeList1.length; i++) {
                        itemTypeList[index++] = tempItemTypeList1[i];
                    }
                }
                if (tempItemTypeList2 != null) {
                    for (int i = 0; i < tempItemTypeList2.length; i++) {
                        itemTypeList[index++] = tempItemTypeList2[i];
                    }
                }
                if (tempItemTypeList3 != null) {
                    for (int i = 0; i < tempItemTypeList3.length; i++) {
                        itemTypeList[index++] = tempItemTypeList3[i];
                    }
                }
                if (tempItemTypeList4 != null) {
                    for (int i = 0; i < tempItemTypeList4.length; i++) {
                        itemTypeList[index++] = tempItemTypeList4[i];
                    }
                }
                // Set when Cancel is pressed; the collected names are then not shown.
                if (abortRequested)
                    return;
                // currentItemType is set before the first name is selected, so the combo's action
                // listener sees no change and skips the rebuild; the invokeLater block below
                // builds the tab instead.
                if (itemTypeList != null && count > 0) {
                    currentItemType = itemTypeList[0];
                    itemTypes.addItem(currentItemType);
                    itemTypes.setSelectedItem(currentItemType);
                }
                itemTypes.removeItem(appReg.getString("loadingItemTypes"));
                // With no names, only the placeholder was in the combo and it has just been
                // removed, so the count is 0; the user is warned and the type and assign controls
                // stay disabled.
                if (itemTypes.getItemCount() == 0) {
                    StringBuffer stringbuffer = new StringBuffer();
                    stringbuffer.append("Item");
                    stringbuffer.append(", ");
                    stringbuffer.append(MEPROCESS_TYPE);
                    stringbuffer.append(", ");
                    stringbuffer.append(MEPROCESSOP_TYPE);
                    stringbuffer.append(", ");
                    stringbuffer.append("MEWorkarea");
                    Object argsString[] = {stringbuffer.toString()};
                    Registry appRegistry = Registry.getRegistry("com.velnerix.iman.common.common");
                    String msgString = MessageFormat.format(appRegistry.getString("noDisplayableResourceTypes"),
                            argsString);
                    MessageBox.post(parent, msgString, appRegistry.getString("warning.TITLE"), MessageBox.WARNING);
                    itemTypes.setEnabled(false);
                    assignButton.setEnabled(false);
                    return;
                }
            } catch (Exception e) {
                String errorMsg = registry.getString("itemTypeError") + " - " + e.toString();
                MessageBox msgBox = new MessageBox(parent, errorMsg, null, registry.getString("error.TITLE"),
                        MessageBox.ERROR, true);
                msgBox.setVisible(true);
                itemTypes.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                session.setReadyStatus();
                return;
            }

            // Populate the itemTypes list for actual display
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    int i;
                    // Builds the tab for the first type. Index 0 is already in the combo, so the
                    // loop starts at 1.
                    updateAddAttrTab();
                    for (i = 1; i < itemTypeList.length; i++) {
                        itemTypes.addItem(itemTypeList[i].toString());

                    }
                    // Runs on the event thread once the full list is in the combo. itemComponent
                    // is remembered so getAssignedIds can reuse this item.
                    populateFields();
                    // Selecting the pasted type or "Item" fires the combo listener, which rebuilds
                    // the tab only if the type differs from the first entry; a name that is not in
                    // the list leaves the selection unchanged.
                    if (oldItemType != null)
                        itemTypes.setSelectedItem(oldItemType);
                    else
                        itemTypes.setSelectedItem("Item");
                    if (itemTypes.getItemCount() > 0) {
                        itemTypes.setEnabled(true);
                        assignButton.setEnabled(true);
                    }
                    itemTypes.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    session.setReadyStatus();
                }
            });
        }
    }

    /**
     * Update dialog for operation start.
     */
    public void startOperation(String commandId) {
        // Swaps OK and Cancel for a disabled Stop and locks the inputs while the operation runs;
        // Stop is enabled only through the propertyChange path. The description area is not locked
        // here.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        okButton.setVisible(false);
        cancelButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.setEnabled(false);
        stopButton.requestFocus();
        id.setEnabled(false);
        rev.setEnabled(false);
        name.setEnabled(false);
        assignAsTargetCheckBox.setEnabled(false);
        itemTypes.setEnabled(false);
        validate();
    }

    /**
     * Update dialog for end of operation.
     */
    public void endOperation() {    
        // When not aborted, the dialog is reset for another entry. Either way, the extra
        // attributes are then written into the forms of whatever newItemOp.getNewItem returns.
        if(!newItemOp.isAbortRequested()){
            stopButton.setVisible(false);
            okButton.setVisible(true);
            cancelButton.setVisible(true);

            // Reset UI for next entry
            id.setEnabled(true);
            id.setText("");
            rev.setEnabled(true);
            rev.setText("");
            name.setEnabled(true);
            name.setText("");
            itemTypes.setEnabled(true);
            assignAsTargetCheckBox.setEnabled(true);

            // Call validate on dialog to update button bar state
            name.requestFocus();
            name.selectAll();
            validate();
            // check if we can have OK enabled
            validateEntries();

            // Success closes the dialog; otherwise it stays open with cleared fields for another
            // attempt.
            if (newItemOp.getSuccessFlag())
                disposeDialog();
        }
        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        Registry registry = Registry.getRegistry(this);
        
        session.setStatus(registry.getString("populatingTheForm"));
        newItemOp.removeOperationListener(this);

        // Populate the form
        try {
            // attrs comes from currentItemType, which is still the type used at creation, so its
            // order matches fieldNames, fieldValues and targetClasses.
            Vector attrs = getAttrs();
            if (attrs.size() > 0) {
                IMANComponentItemRevision revision = null;
                // The operation may return an item, whose latest revision is used, or a revision
                // directly.
                if (newItemOp.getNewItem() instanceof IMANComponentItem) {
                    IMANComponentItem item = (IMANComponentItem) newItemOp.getNewItem();
                    revision = item.getLatestItemRevision();
                } else if (newItemOp.getNewItem() instanceof IMANComponentItemRevision) {
                    revision = (IMANComponentItemRevision) newItemOp.getNewItem();
                }
                IMANComponentForm itemMaster = (IMANComponentForm) revision.getItem().getRelatedComponent(
                        "IMAN_master_form");
                IMANComponentForm itemRevMaster = (IMANComponentForm) revision.getRelatedComponent("IMAN_master_form_rev");

                IMANFormProperty[] itemRevProps = itemRevMaster.getAllFormProperties();
                IMANFormProperty[] itemProps = itemMaster.getAllFormProperties();

                int numItemRevProps = itemRevProps.length;
                int numItemProps = itemProps.length;

                // Each revision-master property takes the value of the first attribute with the
                // same name not marked "IM"; the item-master loop below does the same for
                // attributes not marked "IRM". Example: an attribute "weight" marked IRM fills
                // only the revision form's "weight".
                for (int i = 0; i < numItemRevProps; i++) {
                    String strTest = itemRevProps[i].getPropertyName();
                    for (int j = 0; j < attrs.size(); j++) {
                        if (!targetClasses[j].equals("IM") && strTest.equals(fieldNames[j])) {
                            setStringToPropertyValue(itemRevProps[i], fieldValues[j]);
                            break;
                        }
                    }
                }

                for (int i = 0; i < numItemProps; i++) {
                    String strTest = itemProps[i].getPropertyName();
                    for (int j = 0; j < attrs.size(); j++) {
                        if (!targetClasses[j].equals("IRM") && strTest.equals(fieldNames[j])) {
                            setStringToPropertyValue(itemProps[i], fieldValues[j]);
                            break;
                        }
                    }
                }
                // The edited property arrays are handed back to each form only after both loops; a
                // failure anywhere in this block shows one error.
                itemMaster.setIMANProperties(itemProps);
                itemRevMaster.setIMANProperties(itemRevProps);
            }
        } catch (IMANException ex) {
            String msgString = registry.getString("fillFormError");
            String titleStr = registry.getString("error.TITLE");
            MessageBox.post(msgString, ex.toString(), titleStr, MessageBox.ERROR);
        }
        session.setReadyStatus();
    }

    // Cancelling the creation process all together
    public void fireStopOperation() {
        // PropertyChangeSupport fires this even though both values are null, because it suppresses
        // only equal non-null old and new values; listeners added through
        // addPropertyChangeListener receive it.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null); //$NON-NLS-1$
    }

    /**
     * Receives events from newItemOp, which registered this dialog in startCreateOperation.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("iMAN Stop Operation")) //$NON-NLS-1$
        {
            // doClick has no effect on a disabled button, and startOperation leaves Stop disabled,
            // so the button is enabled first. The click is then queued on the event thread instead
            // of running inside the property-change delivery.
            Runnable worker = new Runnable() {
                public void run() {
                    stopButton.setEnabled(true); // Trick Swing into starting it.
                    stopButton.doClick();
                }
            };
            SwingUtilities.invokeLater(worker);
        }
    }

    /**
     * Listeners go to propertySupport, so they hear fireStopOperation rather than the component's
     * own bound properties.
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns the item name to use for the new item.
     */
    public String getItemName() {
        return name.getText();
    }

    /**
     * Returns the item ID to use for the new item.
     */
    public String getItemID() {
        return id.getText();
    }

    /**
     * Returns the item revision ID to use for the new item.
     */
    public String getRevID() {
        return rev.getText();
    }

    /**
     * Returns the item description to use for the new item.
     */
    public String getDescription() {
        return descriptionText.getText();
    }

    /**
     * Returns the item Unit of Measure.
     */
    public IMANComponent getUnitofMeasure() {
        return null;
    }

    /**
     * Returns the internal Item key to use for the new item.
     */
    public String getItemType() {
        return (String) itemTypes.getSelectedItem();
    }

    /**
     * Returns the list of Paste Target to use for the new item.
     */
    AIFComponentContext[] getPasteTargets() {
        // A checked box sends the item to the process alone; otherwise it goes to the pasted
        // targets, which are null when the second constructor was used.
        if (assignAsTargetCheckBox.isSelected())
            return new AIFComponentContext[] { targetterProcess };
        else
            return pasteTargets;
    }
    
    //Returns the base item created for newly created item
    public IMANComponentItem getBaseItem() {
        return itemComponent;
    }
    
    /**
     * startCreateOperation picks between these overloads by the runtime type of each field entry.
     */
    public String getTextFieldData(JTextField tfield) {
        return tfield.getText();
    }

    public String getTextFieldData(LOVPopupButton lovfield) {
        return lovfield.getText();
    }

    /**
     * OK is enabled only when ID, name and revision are non-empty, every required extra text field
     * is non-empty and a type is selected. An empty required list counts as filled; the loop stops
     * at the first empty field, leaving mandatoryFilled false. The assign button is also enabled
     * whenever the combo has entries.
     */
    private void validateEntries() {
        int itemLen = id.getText().length();
        int itemNameLen = name.getText().length();
        int revLen = rev.getText().length();
        boolean mandatoryFilled = false;
        if (itemTypes.getItemCount() > 0)
            assignButton.setEnabled(true);

        int Size = mandatoryFields.size();
        if (Size == 0) {
            mandatoryFilled = true;
        }
        for (int i = 0; i < Size; i++) {
            mandatoryFilled = false;
            if (((JTextField) mandatoryFields.elementAt(i)).getText().length() > 0) {
                mandatoryFilled = true;
            } else {
                break;
            }
        }
        if (itemLen > 0 && itemNameLen > 0 && revLen > 0 && mandatoryFilled && itemTypes.getSelectedIndex() != -1) {
            this.okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Make dialog visible.
     */
    public void run() {
        setVisible(true);
    }

    /**
     * Rebuilds the second tab from getAttrs for currentItemType. A count of 2 means a tab from an
     * earlier type sits at index 1; it is removed and the new one is put back at the same index,
     * and with no attributes the tab is only removed. Each line is split by parse_string_array:
     * element 0 is the internal name and label key, 1 the target form ("IRM" prefix, else "IM"), 2
     * "Mandatory" or not, 3 "text" or an LOV name, and 4 the default text.
     */
    private void updateAddAttrTab() {
        int count = customTab.getTabCount();
        JScrollPane scrollPane;
        if (propertySupport == null)
            propertySupport = new PropertyChangeSupport(this);
        Vector attrs = getAttrs();
        addAttrPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        JPanel customPanel2 = new JPanel(new PropertyLayout());
        if (attrs.size() == 0) {
            if (count == 2)
                customTab.removeTabAt(1);
        } // end of size check for hiding the tabs
        else {
            JLabel[] labels = new JLabel[attrs.size()];
            fieldNames = new String[attrs.size()];
            fieldValues = new String[attrs.size()];
            targetClasses = new String[attrs.size()];
            field = new Object[attrs.size()];

            if (count == 2) {
                customTab.setEnabledAt(1, true);
                customTab.removeTabAt(1);
            }
            for (int i = 0; i < attrs.size(); i++) {
                Vector tempVector = parse_string_array((String) attrs.elementAt(i));
                String internalName = (String) tempVector.elementAt(0);

                if ((((String) tempVector.elementAt(1)).startsWith("IRM"))) {
                    targetClasses[i] = "IRM";
                } else {
                    targetClasses[i] = "IM";
                }
                fieldNames[i] = internalName;
                labels[i] = new JLabel(appReg.getString(internalName));

                // Each text field records its server string limit, 0 when unknown, before any key
                // listener can read maxSizeVector.
                if (tempVector.elementAt(3).equals("text")) {
                    int maxSize = getMaxSizeOfString(targetClasses[i], internalName);
                    maxSizeVector.addElement(new Integer(maxSize));
                    if (tempVector.elementAt(2).equals("Mandatory")) {
                        field[i] = new JTextField(15) {
                            public void paint(Graphics g) {
                                super.paint(g);
                                Painter.paintIsRequired(this, g);
                            }
                        };
                        mandatoryFields.addElement(field[i]);
                    } else // If the field is not mandatory, we should still
                    // add it to the screen
                    {
                        field[i] = new JTextField(15);
                    }

                    // A non-empty default is filled in.
                    if (tempVector.elementAt(4).toString().length() > 0) {
                        ((JTextField) field[i]).setText(tempVector.elementAt(4).toString());
                    }
                    textFieldVector.addElement(field[i]);
                    ((JTextField) field[i]).addKeyListener(new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            validateEntries();
                        }

                        public void keyTyped(KeyEvent e) {
                            validateTextFields(e);
                        }
                    });
                } else {
                    try {
                        IMANComponent list[] = null;
                        // The fourth value names an LOV. The first match drives the popup, and a
                        // required LOV is preset to its first value; with no match an empty popup
                        // is used.
                        list = session.getClassService().findByClass("ListOfValues", "lov_name",
                                (String) tempVector.elementAt(3));

                        if (list != null && list.length > 0) {
                            field[i] = new LOVPopupButton((IMANComponentListOfValues) list[0], null);
                            ((LOVPopupButton) field[i]).setSuggestedVerticalAlignment(2);

                            if (tempVector.elementAt(2).equals("Mandatory")) {
                                ListOfValuesInfo lovInfo = ((IMANComponentListOfValues) list[0]).getListOfValues();
                                if (lovInfo.getLength() != 0) {
                                    Object values[] = lovInfo.getListOfValues();
                                    ((LOVPopupButton) field[i]).setText((String) values[0]);
                                }
                            }
                        } else
                        {
                            field[i] = new LOVPopupButton();
                            ((LOVPopupButton) field[i]).setSuggestedVerticalAlignment(2);
                        }
                    } // end of try block
                    catch (IMANException iex) {
                        MessageBox.post(iex);
                        if (field[i] == null) {
                            field[i] = new LOVPopupButton();
                            ((LOVPopupButton) field[i]).setSuggestedVerticalAlignment(2);
                        }
                    }
                }
                // Row i+1 holds the label in column 1 and the field in column 2; for example, the
                // third attribute goes to "3.1.right.top" and "3.2".
                String labelName = (i + 1) + ".1.right.top";
                String fieldName = (i + 1) + ".2";
                customPanel2.add(labelName, labels[i]);
                if (tempVector.elementAt(3).equals("text"))
                    customPanel2.add(fieldName, (JTextField) field[i]);
                else
                    customPanel2.add(fieldName, (LOVPopupButton) field[i]);

                tempVector.removeAllElements();
            }

            addAttrPanel.add("top.bind.center", customPanel2);

            // Embed the addAttrPanel on a ScrollPane
            scrollPane = new JScrollPane();
            scrollPane.getViewport().add(addAttrPanel);
            if (count == 2) {
                customTab.insertTab(appReg.getString("addattr.TITLE"), null, scrollPane, null, 1);
            } else {
                customTab.addTab(appReg.getString("addattr.TITLE"), scrollPane);
            }
        } // end of the size check for removal of tabs
    }

    /*
     * validate the data in the text fields
     */
    void validateTextFields(KeyEvent e) {
        // Removes every '*' and '?' from the field with a beep for each, consumes a typed one so
        // it is not inserted, and then applies the server length limit.
        JTextField currentTextField = (JTextField) e.getSource();
        String text = currentTextField.getText();

        //Remove the wildcard charaters * and ?
        if (e.getKeyChar() == '*' || e.getKeyChar() == '?') {
            e.consume();
            Toolkit.getDefaultToolkit().beep();
        }
        // ll steps back after each removal so the character that moves into that slot is checked
        // too; "a*?b" becomes "ab" with two beeps.
        for (int ll = 0; ll < text.length(); ll++) {
            if (text.charAt(ll) == '*' || text.charAt(ll) == '?') {
                text = text.substring(0, ll) + text.substring(ll + 1);
                currentTextField.setText(null);
                currentTextField.setText(text);
                ll--;
                Toolkit.getDefaultToolkit().beep();
            }
        }
        // Search whether the current text field belongs to the extended attributes list
        int size = textFieldVector.size();
        boolean foundFlag = false;
        int index = 0;
        for (int ll = 0; ll < size; ll++) {
            if (currentTextField.equals((JTextField) textFieldVector.elementAt(ll))) {
                foundFlag = true;
                index = ll;
                break;
            }
        }
        // Only extra-attribute text fields have a limit. A limit of 0 means none; otherwise text
        // at or over the limit is cut to the limit minus one, so with a limit of 10, 12 characters
        // are cut to 9.
        if (foundFlag) {
            // Limit number of characters to equal server value.
            int maxLength = ((Integer) maxSizeVector.elementAt(index)).intValue();
            if (text.length() >= maxLength && maxLength > 0) {
                currentTextField.setText(text.substring(0, maxLength - 1));
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /*
     * read from attribute file and load the data in to the vector
     */
    Vector readAttrFile(File fileObj) {
        // Reads every line unchanged into a new vector and then deletes the working directory. Any
        // failure is posted, and the lines read so far, possibly none, are returned.
        FileReader inDataFile = null;
        BufferedReader reader = null;
        Vector vector = new Vector();
        try {
            inDataFile = new FileReader(fileObj.getAbsolutePath());
            reader = new BufferedReader(inDataFile);
            String line = "";
            int count = 0;

            while ((line = reader.readLine()) != null) {
                vector.addElement(line);
                count++;
            }
            inDataFile.close();
            removeWorkingDir(readFileDir);
        } catch (FileNotFoundException fnf) {
            MessageBox.post(fnf);
        } catch (IOException e) {
            MessageBox.post(e);
        } catch (IMANException me) {
            MessageBox.post(me);
        }
        return vector;
    }

    /*
     * Input a string and return a string array (split string)
     */
    Vector parse_string_array(String text) {
        // Splits on '#' and keeps the text between the first '=' and any second '=' of each part,
        // so keys are ignored and only order counts; StringTokenizer skips empty parts, and a part
        // without a value adds "". Example:
        // "name=w#class=IRM#req=Mandatory#type=text#default=a=b#c" gives w, IRM, Mandatory, text,
        // a=b#c.
        Vector vector = new Vector();

        try {
            StringTokenizer st = new StringTokenizer(text, "#");
            String tokenValue = "";
            StringTokenizer st2;

            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // The default is the last field and may hold '#' or '=': it runs to the end of the line.
                if (token.startsWith("default=")) {
                    // 9 is the length of "#default=", so everything after it is kept whole.
                    vector.addElement(text.substring(text.indexOf("#default=") + 9));
                    break;
                }
                try {
                    st2 = new StringTokenizer(token, "=");
                    tokenValue = st2.nextToken();
                    tokenValue = st2.nextToken();
                    vector.addElement(tokenValue);
                } catch (NoSuchElementException nex) {
                    vector.addElement("");
                }
            }
        } catch (NoSuchElementException nex) {
            vector.addElement("");
        }
        return vector;
    }
    
    /*
     * Get the value for the max value attribute
     */
    int getMaxSizeOfString(String targetClass, String internalName) {
        // Finds the attribute on the class behind the form type for targetClass and returns its
        // maximum string length when the attribute's type code is 2008. Every other case,
        // including any lookup error, gives 0, which validateTextFields treats as no limit.
        int maxSize = 0;
        try {
            IMANComponentFormType of = getFormType(targetClass);
            if (of != null) {
                String definitionName = of.getFormDefinitionInfo(of).getDefinitionClassName();
                IMANAttribute attrObj = session.getClassService().find(definitionName).getIMANAttribute(internalName);
                int type = attrObj.getAttributeType();
                if (type == 2008) {
                    maxSize = attrObj.getAttributeMaxStringLength();
                }
            }
        } catch (IMANException e) {
            maxSize = 0;
        }
        return maxSize;
    }

    /*
     * get the form type
     */
    IMANComponentFormType getFormType(String targetClass) {
        // Builds form type names from server text values and tries them in turn. With prefix P,
        // revision prefix R, type T and the default suffixes, "IM" tries P+T+" Master", while
        // "IRM" tries P+R+T+" Revision Master", then P+R+T+"Revision Master", then "ItemRevision
        // Master". Returns null when none resolves.
        IMANTypeService classService = null;
        IMANComponentFormType of = null;
        String masterPrefix = null;
        String masterSuffix = null;
        String revNameStr = null;
        try {
            classService = session.getTypeService();

            IMANTextService textService = session.getTextService();
            String qcl = "";
            masterPrefix = textService.getTextValue("gk_master_prefix");
            masterSuffix = textService.getTextValue("gk_master_suffix");
            revNameStr = textService.getTextValue("gk_item_rev_type_name_prefix");
            String revSuffix = textService.getTextValue("gk_item_rev_type_name_suffix");
            // Empty or missing suffixes fall back to " Master" and " Revision".
            if (masterSuffix == null || masterSuffix.compareTo("") == 0)
                masterSuffix = " Master";
            if (revSuffix == null || revSuffix.compareTo("") == 0)
                revSuffix = " Revision";

            if (targetClass.compareTo("IM") == 0) {
                qcl = masterPrefix.concat(currentItemType).concat(masterSuffix);
            } else {
                qcl = masterPrefix.concat(revNameStr).concat(currentItemType).concat(revSuffix).concat(masterSuffix);
            }
            of = (IMANComponentFormType)classService.getTypeComponent(qcl);
        } catch (IMANException e) {
            of = null;
        }

        if (of == null) {
            if (targetClass.compareTo("IRM") == 0) {
                String qcl2 = masterPrefix.concat(revNameStr).concat(currentItemType).concat("Revision").concat(
                        masterSuffix);
                try {
                    of = (IMANComponentFormType)classService.getTypeComponent(qcl2);
                } catch (IMANException e) {
                    of = null;
                }
                if (of == null) {
                    if (targetClass.compareTo("IRM") == 0) {
                        //Item Revision Master
                        String qcl3 = "ItemRevision Master";
                        try {
                            of = (IMANComponentFormType)classService.getTypeComponent(qcl3);
                        } catch (IMANException e) {
                            of = null;
                        }
                    }
                }
            }
        }
        return of;
    }

    /*
     * get the Additional atributes list corresponding to the item type
     */
    Vector getAttrs() {
        // Returns the lines between the line equal to "<type>" and the next line equal to
        // "</type>", excluding both. Lines before the opening tag are skipped, and a closing tag
        // met first ends the scan. A missing closing tag reads to the end, and no file or no match
        // gives an empty vector. Example: "<Tool>", "a", "b", "</Tool>" with type Tool yields a
        // and b.
        Vector attrs = new Vector();
        boolean foundFlag = false;
        String openString = "<".concat(currentItemType).concat(">");
        String closeString = "</".concat(currentItemType).concat(">");
        if (stringArray == null)
            return attrs;
        int length = stringArray.size();
        for (int i = 0; i < length; i++) {
            String arrayElement = stringArray.elementAt(i).toString();
            if ((arrayElement.compareTo(openString)) == 0) {
                foundFlag = true;
            } else if (((arrayElement.compareTo(closeString)) == 0)) {
                break;
            } else if ((arrayElement.compareTo(openString) != 0) && (foundFlag == true)) {
                attrs.addElement(arrayElement);
            }
        }
        return attrs;
    }

    /*
     * Get the file (text file) containing the list of attributes for each item type
     */
    File getAttrDataFile() {
        // Finds the "Text" dataset named "Item Type Custom Data" and copies its
        // "ItemAdditionalAttributes.txt" into a new working directory. Any lookup or copy failure
        // returns null, and the directory is then removed.
        IMANComponentDataset itemDataset = null;

        String itemTypeCustomData = "Item Type Custom Data";

        String descriptionStr = "Text";
        String srcTxtFileName = "ItemAdditionalAttributes.txt";
        int success = 0;

        File attrFile = null;

        readFileDir = getWorkingDir();
        if (!(new File(readFileDir)).isDirectory()) {
        }
        try {
            itemDataset = ((IMANComponentDatasetType) session.getTypeComponent(descriptionStr))
                    .find(itemTypeCustomData);

            if (itemDataset != null) {
                success = 1;
            }
        } catch (IMANException e) {
        }

        if (success == 1) {
            try {
                attrFile = itemDataset.getFile(descriptionStr, srcTxtFileName, readFileDir);
            } catch (IMANException ime) {
            } catch (IOException ib) {
            }
        }
        if (attrFile == null && (new File(readFileDir)).isDirectory()) {
            try { removeWorkingDir(readFileDir); } catch (IMANException e) { }
        }

        return attrFile;
    }
    
    // Gets the working directory for this run
    String getWorkingDir() {
        // Builds a path under IMANExportDir (default "/tmp") from the user name, shell count and
        // current milliseconds, e.g. "/tmp/iman_u_2_12345" where the separator is '/', and creates
        // the directory if it is absent.
        String workingDir = "";
        Date tDate = new Date();
        long tmpLong = tDate.getTime();
        Registry registry = Registry.getRegistry(this);

        String tempDir = registry.getString("IMANExportDir", "/tmp");

        String userStr = session.getUserName();
        int shellsId = (session.getAEShellManager()).size();

        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(tempDir);
        stringbuffer.append(File.separator);

        stringbuffer.append("iman_");
        stringbuffer.append(userStr);
        stringbuffer.append("_");
        stringbuffer.append(shellsId);
        stringbuffer.append("_");
        stringbuffer.append(tmpLong);

        workingDir = stringbuffer.toString();
        File dirObj = new File(workingDir);
        if (!dirObj.exists())
            dirObj.mkdir();
        return workingDir;
    }
    
    /**
     * Deletes each entry of the directory and then the directory itself; an entry that is a
     * non-empty directory is not removed by File.delete. A SecurityException is rethrown as
     * IMANException.
     */
    void removeWorkingDir(String dirToDelete) throws IMANException {
        File tempDir = new File(dirToDelete);
        String[] files = tempDir.list();
        int size = files.length;
        for (int p = 0; p < size; p++) {
            File tempFileObj = new File(tempDir, files[p]);
            try {
                tempFileObj.delete();
            } catch (SecurityException se) {
                throw new IMANException(se);
            }
        }
        tempDir.delete();//Finally remove the empty directory
    }
    
    
    /**
     * Converts text to the form property's type by its type code: 1 first character (empty text
     * skipped), 2 date through IMANDateEncoder, 3 double, 4 float, 5 int, 6 boolean, 7 short, 8
     * string. A failed conversion shows a warning and leaves the property unset; null text and
     * other codes change nothing.
     */
    public void setStringToPropertyValue(IMANFormProperty imanform, String propValue) {
        if(propValue==null){
            return;
        }
        Registry registry=Registry.getRegistry(this);
           switch (imanform.getPropertyType()) {
            case 1: {
                if (propValue.length() > 0) {
                    try{
                        imanform.setCharValueData(propValue.charAt(0));
                    }catch(Exception e){
                        MessageBox msgBox=new MessageBox(registry.getString("notValidChar"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                        msgBox.setModal(true);
                        msgBox.setVisible(true);
                    }
                }
            }
            break;
            case 2: {
                try{
                    imanform.setDateValueData(IMANDateEncoder.getDate(propValue));
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidDate"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
            case 3: {
                try{
                    imanform.setDoubleValueData(Double.parseDouble(propValue));
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidDouble"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
            case 4: {
                try{
                    imanform.setFloatValueData(Float.parseFloat(propValue));
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidFloat"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
            case 5: {
                try{
                    imanform.setIntValueData(Integer.parseInt(propValue));
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidInt"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
            case 6: {
                try{
                    // Boolean.valueOf gives true only for "true" in any letter case, so other text
                    // here yields false rather than a warning.
                    imanform.setLogicalValueData(Boolean.valueOf(propValue));
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidLogical"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
            case 7: {
                try{
                    imanform.setShortValueData(new Short(propValue));
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidShort"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
            case 8: {
                try{
                    imanform.setStringValueData(propValue);
                }catch(Exception e){
                    MessageBox msgBox=new MessageBox(registry.getString("notValidString"),registry.getString("notValidType.TITLE"),MessageBox.WARNING);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
            break;
        } // End of Switch
    }
}

/*
 * Swing step panel that edits one list-of-values component: its name, description, value type, LOV
 * type and usage (exhaustive, suggestive or range), and a LOVValuePanel that edits the values
 * themselves. The field lovComp holds the component being shown; when it is null the panel is in
 * creation mode, otherwise in modify/delete mode, and validateButtons enables the controls from
 * that, readOnly and the name. Server work (create, save, delete, loading LOV types) is queued
 * with session.queueOperation, while widget updates that follow from it are posted with
 * SwingUtilities.invokeLater. The three usage radio buttons share one listener that switches the
 * value panel mode and reloads the LOV type combo. setLOVComponent copies a component's properties
 * into the widgets and then resets the value panel.
 */
package com.velnerix.iman.listofvalues;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentListOfValuesType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.list.iListRenderer;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Form state lives in the widgets and in lovComp, so any method that reads the form (getUsageType,
 * getLOVType, isReadyToChange) reflects the current selections rather than the stored component.
 */
public class LOVPropertyPanel extends AbstractStepPanel {
    
    /**
     * These four static codes are passed to valuePanel.setType: a filter list, a numeric range, a
     * date range, or a plain value list; the panel picks one from the usage and the LOV type name.
     */
    protected static int LOV_FILTER = 0;
    protected static int RANGE_TYPE = 1;
    protected static int RANGE_DATE = 2;
    protected static int LOV_VALUE = 3;
    
    protected JButton createButton,  modifyButton,  deleteButton,  clearButton;
    protected iTextField nameTextField;
    protected JComboBox lovNamesBox;
    protected iTextArea descriptionTextArea;
    protected JComboBox valueTypeComboBox,  lovTypeComboBox;
    protected LOVValuePanel valuePanel;
    protected HyperLink attachLink;
    protected JRadioButton exhaustiveRadioButton,  suggestiveRadioButton,  rangeRadioButton;
    protected IMANSession session;
    /**
     * Null means a new LOV is being defined; a non-null value enables modify, delete and the
     * attachment link and locks both type combo boxes.
     */
    protected IMANComponentListOfValues lovComp;
    protected JPanel buttonPanel;
    protected boolean readOnly = false;
    /**
     * When true, getLOVType always answers "ListOfValuesFilter", the LOV type combo listener
     * returns at once, and the layout leaves out the LOV type row.
     */
    protected boolean filterTypeOnly = false;
    /**
     * Resolved at the start of initializePanel, before any label, icon or mnemonic is read from
     * it.
     */
    protected Registry r;
    

    /** Creates a new instance of LOVPropertyPanel */
    public LOVPropertyPanel(IMANSession session, IMANComponentListOfValues lov, boolean readOnly) {
        // Delegates with filterTypeOnly false, so the LOV type row is shown and the type can be
        // chosen.
        this(session, lov, readOnly, false);
    }
    
    public LOVPropertyPanel(IMANSession session, IMANComponentListOfValues lov, boolean readOnly, boolean filterTypeOnly) {
        super(new VerticalLayout(), true);
        // Falls back to the LOV's own session; if both arguments are null the call on lov throws a
        // NullPointerException.
        this.session = session == null ? (IMANSession)lov.getSession() : session;
        this.filterTypeOnly = filterTypeOnly;
        // Widgets must exist before setLOVComponent writes to them; setReadOnly comes last because
        // initializePanel applied readOnly while the field still held its default false.
        initializePanel();
        setLOVComponent(lov);
        setReadOnly(readOnly);
    }
    
    private void initializePanel() {
        r = Registry.getRegistry(this);
        setLayout(new VerticalLayout(2, 2, 2, 2, 2));
        
        createButton = UIUtilities.createButton(r.getString("createLOV"), r.getImageIcon("createLOV.ICON"), r.getString("createLOV.TIP"), false);
        // The mnemonic is the first character of the registry string, so an empty entry would
        // throw StringIndexOutOfBoundsException here.
        createButton.setMnemonic(r.getString("createLOV.MNEMONIC").charAt(0));
        createButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                startCreateOperation();
            }
        });
        
        modifyButton = UIUtilities.createButton(r.getString("modifyLOV"), r.getImageIcon("modify.ICON"), r.getString("modifyLOV.TIP"), false);
        modifyButton.setMnemonic(r.getString("modifyLOV.MNEMONIC").charAt(0));
        modifyButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent event) {
                // Saving runs as a queued session operation; name, description and usage are each
                // written only when they differ from the stored value, so unchanged fields cause
                // no server call.
                session.queueOperation(new AbstractAIFOperation(r.getString("savingLOV")) {
                    public void executeOperation() {
                            try {
                                String name = nameTextField.getText();
                                
                                if(!Utilities.isEqual(name, lovComp.getProperty("lov_name")))
                                lovComp.setName(name);
                                String description = descriptionTextArea.getText();
                                if(!Utilities.isEqual(description, lovComp.getProperty("lov_desc")))
                                lovComp.setDescription(description);
                                
                                // Usage is read from whichever radio button is selected, using the
                                // codes returned by getUsageType.
                                short usage = getUsageType();                            
                                if (usage != lovComp.getListOfValuesUsage())
                                    lovComp.setUsage(usage);
                                
                                // Values are written only when the component reports it may be
                                // modified; the value panel is then reloaded from lovComp so it
                                // shows what was stored.
                                if(lovComp.okToModify()) {
                                    valuePanel.saveValue(lovComp);
                                    valuePanel.setLOVComponent(lovComp);
                                }
                                
                            } catch (Exception e) {
                                MessageBox.post(UIUtilities.getParentFrame(LOVPropertyPanel.this), e);
                            }
                        
                    }
                });
            }
        });
        
        deleteButton = UIUtilities.createButton(r.getString("deleteLOV"), r.getImageIcon("delete.ICON"), r.getString("deleteLOV.TIP"), false);
        deleteButton.setMnemonic(r.getString("deleteLOV.MNEMONIC").charAt(0));
        deleteButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                int reply;
                // A failure to read the attachments is ignored; att stays null and the plain
                // confirmation text is used.
                String[] att = null;
                try {
                    att = lovComp.getAttachedTypes();
                } catch(Exception ex) {}
                
                // The prompt gets an extra warning prefix only when at least one attached type
                // exists.
                if(att != null && att.length > 0) {
                    reply = ConfirmationDialog.post(r.getString("confirmDelete.TITLE"), "LOV has attachments. "
                    + r.getString("confirmDelete.MESSAGE") + " " + lovComp.toString() + "?");
                } else {
                reply = ConfirmationDialog.post(r.getString("confirmDelete.TITLE"),
                r.getString("confirmDelete.MESSAGE") + " " + lovComp.toString() + "?");
                }
                // Only a NO reply stops the deletion; any other reply proceeds to the queued
                // delete.
                if (reply == ConfirmationDialog.NO)
                return; // end operation
                
                session.queueOperation(new AbstractAIFOperation(r.getString("deletingLOV")) {
                    public void executeOperation() {
                        try {
                            lovComp.delete();
                            // After a successful delete the form is reset to creation mode; if
                            // delete throws, this line is skipped and the component stays shown.
                            setLOVComponent(null);
                        } catch (IMANException exIMAN) {
                            MessageBox.post(UIUtilities.getParentFrame(LOVPropertyPanel.this), exIMAN);
                        }
                    }
                });
                
            }
        });
        
        clearButton = UIUtilities.createButton(r.getString("clearLOV"), r.getImageIcon("clear.ICON"), r.getString("clearLOV.TIP"), false);
        clearButton.setMnemonic(r.getString("clearLOV.MNEMONIC").charAt(0));
        clearButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Clearing touches only the form and never calls the server.
                setLOVComponent(null);
            }
        });
        
        // The four buttons sit in their own panel so setButtonPanelVisible can hide them together.
        buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(clearButton);
        
        // Both text documents are built with this server encoding name, the name with a limit of
        // 32 and the description with 240.
        String encodingName = IMANSession.getServerEncodingName(session);
        // Create property panel.
        FilterDocument nameDoc = new FilterDocument(32, encodingName);
        nameTextField = new iTextField(nameDoc, "", 25);
        // Holds every LOV component of the session; it stays hidden until showLOVSelectable(true)
        // shows it in place of the name field.
        lovNamesBox = new JComboBox(IMANComponentListOfValuesType.getLOVComponents(session));
        lovNamesBox.setVisible(false);
        lovNamesBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object selectedLov = lovNamesBox.getSelectedItem();
                // Events are acted on only while the box is visible and the item is an LOV
                // component, so other items never reach setLOVComponent.
                if(lovNamesBox.isVisible() && selectedLov instanceof IMANComponentListOfValues) {
                    setLOVComponent((IMANComponentListOfValues)selectedLov);
                }
            }
        });
        
        FilterDocument descDoc = new FilterDocument(240, encodingName);
        descriptionTextArea = new iTextArea(descDoc, "", 3, 40);
        JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
        
        // Value types: integer, double, char, string, date, reference
        Integer[] valueTypes = {new Integer(5),
        new Integer(3),
        new Integer(1),
        new Integer(8),
        new Integer(2),
        new Integer(10)
        };
        
        // Labels and icons are keyed by the same Integer objects the combo holds, so the renderer
        // can look up each item's text and icon; the list is ordered so index 0, the default, is
        // integer.
        Hashtable labels = new Hashtable();
        Hashtable icons = new Hashtable();
        labels.put(valueTypes[0], r.getString("integer"));
        labels.put(valueTypes[1], r.getString("double"));
        labels.put(valueTypes[2], r.getString("char"));
        labels.put(valueTypes[3], r.getString("string"));
        labels.put(valueTypes[4], r.getString("date"));
        labels.put(valueTypes[5], r.getString("reference"));
        
        icons.put(valueTypes[0], IMANTypeRenderer.getAttributeIcon(5, 1));
        icons.put(valueTypes[1], IMANTypeRenderer.getAttributeIcon(3, 1));
        icons.put(valueTypes[2], IMANTypeRenderer.getAttributeIcon(1, 1));
        icons.put(valueTypes[3], IMANTypeRenderer.getAttributeIcon(8, 1));
        icons.put(valueTypes[4], IMANTypeRenderer.getAttributeIcon(2, 1));
        icons.put(valueTypes[5], IMANTypeRenderer.getAttributeIcon(10, 1));
        
        valueTypeComboBox = new JComboBox(valueTypes);
        valueTypeComboBox.setSelectedIndex(0);
        
        iListRenderer renderer = new iListRenderer(labels, icons);
        valueTypeComboBox.setRenderer(renderer);
        valueTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Example: picking code 8 (string) while range is selected clicks exhaustive,
                // which fires the shared radio listener; picking 2 (date) while range stays
                // selected switches the value panel to RANGE_DATE, and 5 or 3 give RANGE_TYPE.
                Integer valueT = (Integer)valueTypeComboBox.getSelectedItem();
                // String and char values cannot be used as a range
                boolean disableRangeOption = valueT.intValue() == 8 || valueT.intValue() == 1;
                if (disableRangeOption) {
                    if (rangeRadioButton.isSelected())
                        exhaustiveRadioButton.doClick();
                } else if (rangeRadioButton.isSelected()) {
                    // Set appropriate value panel type depending on value type;
                    if (valueT.intValue() == 2)
                        valuePanel.setType(RANGE_DATE);
                    else valuePanel.setType(RANGE_TYPE);
                }
                // Range is offered only for integer, double, date and reference codes and only
                // when not read-only; validateButtons, called next, may disable it again for an
                // existing LOV or a filter type.
                rangeRadioButton.setEnabled(!disableRangeOption && !readOnly);
                validateButtons();
            }
        });
        
        // Starts empty and disabled; loadLOVType fills it, which happens first through the
        // exhaustive doClick at the end of initializePanel.
        lovTypeComboBox = new JComboBox();
        lovTypeComboBox.setEnabled(false);
        lovTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // In filter-only mode the type is fixed, so type changes never reconfigure the
                // value panel.
                if(filterTypeOnly) return;
                String t = getLOVType();
                if(t == null) return;
                // Only the five plain value types allow adding values by hand; any other name,
                // such as a Tag or Filter type, disables the value panel's add button.
                boolean b = (t.compareTo("ListOfValuesString") == 0) || (t.compareTo("ListOfValuesInteger") == 0)
                || (t.compareTo("ListOfValuesChar") == 0) || (t.compareTo("ListOfValuesDate") == 0)
                || (t.compareTo("ListOfValuesDouble") == 0);
                valuePanel.addButton.setEnabled(b);
                short usageType = getUsageType();
                // Example: "ListOfValuesDate" with range usage gives RANGE_DATE;
                // "ListOfValuesFilter" with exhaustive usage gives LOV_FILTER;
                // "ListOfValuesInteger" with suggestive usage gives LOV_VALUE.
                if(usageType == IMANComponentListOfValues.LOV_Ranges_c)    
                valuePanel.setType(t.indexOf("Date") >= 0 ? RANGE_DATE : RANGE_TYPE);
                else
                valuePanel.setType(t.indexOf("Filter") >= 0 ? LOV_FILTER : LOV_VALUE);
                valuePanel.setValueClass(getValueClass(t));
                // Re-applies the current usage; the matching button is already selected, so
                // setUsageType clicks nothing and only restores its enabled state.
                setUsageType(usageType);
                validateButtons();
            }
        });
                
        exhaustiveRadioButton = new JRadioButton(r.getString("exhaustive"));
        suggestiveRadioButton = new JRadioButton(r.getString("suggestive"));
        rangeRadioButton = new JRadioButton(r.getString("range"));
        // Exhaustive option will be selected by default;
        exhaustiveRadioButton.setSelected(true);
        // The group keeps exactly one usage button selected once exhaustive is set, which
        // getUsageType relies on.
        ButtonGroup group = new ButtonGroup();
        group.add(exhaustiveRadioButton);
        group.add(suggestiveRadioButton);
        group.add(rangeRadioButton);
        
        JPanel radioButtonPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        radioButtonPanel.add("left", exhaustiveRadioButton);
        radioButtonPanel.add("left", suggestiveRadioButton);
        radioButtonPanel.add("left", rangeRadioButton);
        
        JPanel lovPanel = new JPanel(new HorizontalLayout());
        lovPanel.add("left", nameTextField);
        lovPanel.add("left", lovNamesBox);
        JPanel propertyPanel = new JPanel(new PropertyLayout());
        propertyPanel.add("1.1.right.top", new JLabel(r.getString("name")));
        propertyPanel.add("1.2", lovPanel);
        propertyPanel.add("2.1.right.top", new JLabel(r.getString("description")));
        propertyPanel.add("2.2", scrollPane);
        // Without the LOV type row the usage row moves up from row 4 to row 3.
        if(!filterTypeOnly) {
            propertyPanel.add("3.1.right", new JLabel(r.getString("lovType")));
            propertyPanel.add("3.2", lovTypeComboBox);
            propertyPanel.add("4.1.right", new JLabel(r.getString("usage")));
            propertyPanel.add("4.2", radioButtonPanel);
        } else {
            propertyPanel.add("3.1.right", new JLabel(r.getString("usage")));
            propertyPanel.add("3.2", radioButtonPanel);
        }
                // Create value panel.
        valuePanel = new LOVValuePanel(session, this);
        
        // Panel showing the attached objects
        JPanel attachPanel = new JPanel(new HorizontalLayout());
        attachPanel.add("left", new JLabel(r.getString("attach")));
        
        attachLink = new HyperLink(r.getString("noAttachment"));
        attachPanel.add("left", attachLink);
        attachLink.addActionListener(new ActionListener(){
            
            public void actionPerformed(ActionEvent event){
                // Zero is passed when no value type is selected; otherwise the selected value type
                // code narrowed to short.
                short type = 0x0;
                Object selectedType = valueTypeComboBox.getSelectedItem();
                if(selectedType instanceof Integer)
                type = ((Integer)selectedType).shortValue();
                
                // The dialog receives attachLink along with the session, value type and current
                // LOV.
                LOVPropertyAttachmentDialog aDlg = new LOVPropertyAttachmentDialog(
                UIUtilities.getParentFrame(attachLink),
                session, type, lovComp, attachLink);
                // show the property attachment dialog on its own thread
                Thread t = new Thread(aDlg);
                // The dialog is a Runnable and runs on a new thread, so this handler returns at
                // once.
                t.start();
            }
        });
        
        // Add components to the panel.
        add("top", propertyPanel);
        // Separators divide the properties, the value panel in the middle, and the button and
        // attachment rows at the bottom.
        add("top", new Separator());
        
        add("unbound", valuePanel);
        
        add("bottom", buttonPanel);
        add("bottom", new Separator());
        
        add("bottom.bind.left", attachPanel);
        
        add("bottom.bind", new Separator());
        
        // Add listeners.
        nameTextField.addKeyListener(new KeyAdapter() {
            
            // Rechecked on each key release so the create and modify buttons follow whether the
            // name is blank.
            public void keyReleased(KeyEvent evt) {
                validateButtons();
            }
        });
        
        valueTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
            }
        });
        
        
        // One listener serves all three usage buttons; rangeType is true only when the event came
        // from the range button.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                try {
                    final boolean rangeType = (event.getSource() == rangeRadioButton);
                    // Update the value panel on the GUI thread
                    SwingUtilities.invokeLater(new Runnable() {
                        
                        public void run() {
                            valuePanel.setRangeType(rangeType);
                            String t = getLOVType() == null ? "" : getLOVType();
                            if(rangeType)
                            valuePanel.setType(t.indexOf("Date") >= 0 ? RANGE_DATE : RANGE_TYPE);
                            else
                            valuePanel.setType(t.indexOf("Filter") >= 0 ? LOV_FILTER : LOV_VALUE);
                        }
                    });
                    
                    // The LOV type list is reloaded as a queued operation, separately from the
                    // value panel update posted above, so range mode can drop the Tag and Filter
                    // types.
                    session.queueOperation(new AbstractAIFOperation(r.getString("loadingLOVTypes")) {
                        
                        public void executeOperation() throws Exception {
                            loadLOVType(rangeType);
                        }
                    });
                    
                }  catch (Throwable e) {
                    // rethrow passes the throwable on unchanged, checked or not, without wrapping
                    // it.
                    throw rethrow(e);
                }
            }
        };
        
        exhaustiveRadioButton.addActionListener(actionListener);
        suggestiveRadioButton.addActionListener(actionListener);
        rangeRadioButton.addActionListener(actionListener);
        
        // The readOnly field still holds its default false here; the constructor applies the
        // caller's flag afterwards.
        setReadOnly(readOnly);
        // Fires the shared radio listener, which sets the value panel to list mode and queues the
        // first load of the LOV type combo.
        exhaustiveRadioButton.doClick();
    }
    
    public String getLOVNName() {
        return nameTextField.getText();
    }
    
    /**
     * Returns null while the type combo is still empty, which isReadyToChange treats as not ready.
     */
    public String getLOVType() {
        if(filterTypeOnly) return "ListOfValuesFilter";
        return (String)lovTypeComboBox.getSelectedItem();
    }
    
    protected void loadLOVType(boolean rangeType) throws Exception {
        // All ListOfValues types known to the session; range mode skips names containing "Tag" or
        // "Filter".
        IMANComponentType[] types = IMANClass.getAllTypes(session, "ListOfValues");
        final Vector names = new Vector();
        Hashtable labels = new Hashtable();
        Hashtable icons = new Hashtable();
        if(types != null) {
            for(int i = 0; i < types.length; i++) {
                String t = types[i].toString();
                // Tag and filter types cannot be used as a range
                if(rangeType && (t.indexOf("Tag") >= 0 || t.indexOf("Filter") >= 0)) continue;
                names.add(t);
                icons.put(t, getTypeIcon(t));
            }
        }
        
        // Only counts are compared: switching between exhaustive and suggestive keeps the same
        // count and skips the rebuild, while switching to range drops the Tag and Filter names, so
        // the count differs and the combo is rebuilt.
        if(((DefaultComboBoxModel)lovTypeComboBox.getModel()).getSize() == names.size()) return;
        // Names are sorted before they are added, so the combo lists them in sorted order.
        final Object[] namesa = ArraySorter.sort(names);
        // The label table is left empty; the renderer gets only icons keyed by type name.
        iListRenderer renderer = new iListRenderer(labels, icons);
        lovTypeComboBox.setRenderer(renderer);
        
        // The combo is rebuilt on the event thread because this method runs inside a queued
        // session operation.
        SwingUtilities.invokeLater(new Runnable() {
            
            public void run() {
                // The previous selection is captured before the items are removed so it can be
                // reselected if it is still in the new list.
                String typen = getLOVType();
                lovTypeComboBox.removeAllItems();
                if(namesa != null) {
                    for(int i = 0; i < namesa.length; i++) {
                        lovTypeComboBox.addItem(namesa[i]);
                    }
                    // Otherwise the first sorted name is selected; the selection changes fire the
                    // type combo listener, which reconfigures the value panel.
                    if(typen != null && names.contains(typen)) {
                        lovTypeComboBox.setSelectedItem(typen);
                    } else {
                        lovTypeComboBox.setSelectedIndex(0);
                    }
                    validateButtons();
                }
            }
        });
        
    }
    
    public void performAction(StepPanelManager manager) throws Exception {
    }

    /**
     * Lets a host hide the create, modify, delete and clear buttons and drive the panel by other
     * means.
     */
    public void setButtonPanelVisible(boolean visible) {
        buttonPanel.setVisible(visible);
    }
    
    /**
     * The flag changes at once, so getLOVType answers the filter type immediately; the widget
     * changes follow later on the event thread.
     */
    public void setFilterTypeOnly() {
        filterTypeOnly = true;
        // Selects the filter type, locks the type combo, forces exhaustive usage if another usage
        // is selected, and hides the range option.
        SwingUtilities.invokeLater(new Runnable() {
            
            public void run() {
                lovTypeComboBox.setSelectedItem("ListOfValuesFilter");
                lovTypeComboBox.setEnabled(false);
                if(!exhaustiveRadioButton.isSelected())
                exhaustiveRadioButton.doClick();
                rangeRadioButton.setVisible(false);
            }
        });
    }
    
    /**
     * All form values are read inside the queued operation, when it runs, not when the button is
     * clicked.
     */
    public void startCreateOperation() {
        session.queueOperation(new AbstractAIFOperation(r.getString("creatingLOV")) {
            public void executeOperation() {
                IMANComponentListOfValues lov = null;
                try {
                    // The LOV type object for "ListOfValues" provides both create calls.
                    IMANComponentListOfValuesType	type = (IMANComponentListOfValuesType) session.getTypeComponent("ListOfValues");
                    String lovName = getLOVNName();
                    String description = descriptionTextArea.getText();
                    String lovType = getLOVType();
                    short valueType = getValueType(lovType);
                    short lovUsage = getUsageType();
                    String className = valuePanel.getClassName();
                    String attribName = valuePanel.getAttributeName();
                    // A blank or whitespace-only type becomes null, so neither create branch runs
                    // and lov stays null.
                    if(lovType != null && lovType.trim().length() < 1) lovType = null;
                    // Cleared before creating, so if creation throws, lovComp stays null and the
                    // panel stays in creation mode.
                    lovComp = null;
                    // Filter LOVs are created from the value panel's base LOV and dependency
                    // settings rather than from a value type.
                    if(lovType != null && lovType.equals("ListOfValuesFilter")) {
                        boolean isDirectDependency = valuePanel.isDirectDependency();
                        // With a direct dependency the indices stay null; otherwise the value
                        // panel supplies the indices of the values to show.
                        int[] filterValueIndices = null;
                        IMANComponentListOfValues dependencyLOV = valuePanel.getBasedOnLOV();
                        if(!isDirectDependency)
                        filterValueIndices = valuePanel.getShownValuesIndices();
                        // The new filter's values are then written through the value panel.
                        lov = type.createLOVFilter(lovName, description, lovUsage, dependencyLOV, isDirectDependency, filterValueIndices);
                        valuePanel.saveValue(lov);
                    } else if(lovType != null) {
                        // Other types are created from the name, description, type name, value
                        // type code, usage, and the value panel's class and attribute names.
                        lov = type.create(lovName, description, lovType, valueType, lovUsage, className, attribName);
                        valuePanel.saveValue(lov);
                    }
                    // Shows the new LOV and switches the panel to modify mode; a null lov resets
                    // the form instead.
                    setLOVComponent(lov);
                } catch (Exception e) {
                    MessageBox.post(UIUtilities.getParentFrame(LOVPropertyPanel.this), e);
                }
            }
        });
        
    }
    
    /**
     * The value panel gets the same flag before the buttons are rechecked.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        valuePanel.setReadOnly(readOnly);
        validateButtons();
    }
    
    /**
     * Example: with nothing read-only, lovComp null, name "A" and a type selected, create and both
     * type combos are enabled, while modify, delete and the attachment link are not.
     */
    protected void validateButtons() {
        boolean enabled = !isReadOnly();
        boolean isModifiable = false;
        // Any exception from okToModify counts as not modifiable, which disables modify and
        // delete.
        try {isModifiable = lovComp != null && lovComp.okToModify();} catch (Exception ex) {}
        createButton.setEnabled(enabled && isReadyToChange());
        // Value type and LOV type can change only before the LOV exists.
        valueTypeComboBox.setEnabled(enabled && lovComp == null);
        lovTypeComboBox.setEnabled(enabled && lovComp == null);
        modifyButton.setEnabled(enabled && isModifiable && isReadyToChange());
        deleteButton.setEnabled(enabled && isModifiable);
        clearButton.setEnabled(enabled);
        attachLink.setEnabled(!isReadOnly() && lovComp != null);
        // The range option is not available for LOV filters
        enabled = !readOnly && (lovComp == null || suggestiveRadioButton.isSelected() || exhaustiveRadioButton.isSelected());
        // For an existing LOV, exhaustive and suggestive stay enabled only while one of them is
        // selected, so an existing range LOV cannot switch to list usage.
        suggestiveRadioButton.setEnabled(enabled);
        exhaustiveRadioButton.setEnabled(enabled);
        String t = getLOVType();
        boolean filt = t == null ? false : t.equals("ListOfValuesFilter");

        // Range is never offered for the filter type, and for an existing LOV only when range is
        // already its usage, so list usage cannot switch to range.
        enabled = !readOnly && !filt && (lovComp == null || rangeRadioButton.isSelected());
        rangeRadioButton.setEnabled(enabled);
    }
    
    /**
     * True only when the name has a non-blank character and both a value type and an LOV type are
     * chosen.
     */
    protected boolean isReadyToChange() {
        String name = nameTextField.getText();
        boolean notEmptyName = name == null ? false : name.trim().length() > 0;
        
        // getLOVType is always non-null in filter-only mode, so there only the name and value type
        // decide.
        return notEmptyName && valueTypeComboBox.getSelectedItem() != null && getLOVType() != null;
    }
    
    public IMANComponentListOfValues getLovComp() {
        return lovComp;
    }
    
    // Usage types: 1 = exhaustive, 2 = suggestive, 3 = range
    public short getUsageType() {
        // Range is the fallback when neither suggestive nor exhaustive is selected.
        int type = IMANComponentListOfValues.LOV_Ranges_c;
        if (suggestiveRadioButton.isSelected())
            type = IMANComponentListOfValues.LOV_Suggestions_c;
        else if (exhaustiveRadioButton.isSelected())
            type = IMANComponentListOfValues.LOV_Exhaustive_c;
        return (short)type;
    }
    
    /**
     * Values other than the exhaustive and suggestive codes all select range.
     */
    public void setUsageType(short usageType) {
        switch (usageType) {
            case IMANComponentListOfValues.LOV_Exhaustive_c: {
                    // A disabled button ignores doClick, so each case enables its button for the
                    // click and then restores the previous enabled state.
                    boolean enabled = exhaustiveRadioButton.isEnabled();
                    exhaustiveRadioButton.setEnabled(true);
                    if (!exhaustiveRadioButton.isSelected())
                        exhaustiveRadioButton.doClick();
                    exhaustiveRadioButton.setEnabled(enabled);
                } break;
                
            case IMANComponentListOfValues.LOV_Suggestions_c: {
                    boolean enabled = suggestiveRadioButton.isEnabled();
                    suggestiveRadioButton.setEnabled(true);
                    if (!suggestiveRadioButton.isSelected())
                        suggestiveRadioButton.doClick();
                    suggestiveRadioButton.setEnabled(enabled);
                    
                } break;
            // Clicking fires the shared radio listener, which updates the value panel mode and
            // queues a reload of the LOV types.
            default: {
                    boolean enabled = rangeRadioButton.isEnabled();
                    rangeRadioButton.setEnabled(true);
                    if (!rangeRadioButton.isSelected())
                        rangeRadioButton.doClick();
                    rangeRadioButton.setEnabled(enabled);
                } break;
        }
    }
    
    protected boolean isReadOnly() {
        return readOnly;
    }
    
    /**
     * Swaps the name field for the LOV chooser, hides delete and clear, and has the value panel
     * show only its values; false reverses all of it.
     */
    protected void showLOVSelectable(boolean visible) {
        valuePanel.setShowValuePanelOnly(visible);  
        lovNamesBox.setVisible(visible);
        nameTextField.setVisible(!visible);
        deleteButton.setVisible(!visible);
        clearButton.setVisible(!visible);
    }
    
    /**
     * The name and description are cleared first, so if reading the component fails they stay
     * empty.
     */
    public void setLOVComponent(IMANComponentListOfValues lov) {
        lovComp = lov;
        
        nameTextField.setText("");
        descriptionTextArea.setText("");
        // The value type is reset to its first entry only while no LOV type is available.
        if(getLOVType()== null)
        valueTypeComboBox.setSelectedIndex(0);
        
        // A null LOV restores exhaustive usage, the no-attachment text, the button state and an
        // empty value panel.
        if(lovComp == null) {
            // Reset default values for the fields.            
            if (!exhaustiveRadioButton.isSelected())
                exhaustiveRadioButton.doClick();
            attachLink.setText(r.getString("noAttachment"));
            validateButtons();
            valuePanel.setLOVComponent(lov);
            
            return;
        }
        
        // Attempt to set values on fields.
        if(lovNamesBox.isVisible())
        lovNamesBox.setSelectedItem(lovComp);
        
        // The order of these names fixes the result: sa[0] is the name, sa[1] the description,
        // sa[2] the LOV type name.
        String[] saa = new String[] {"lov_name", "lov_desc", "lov_type"};
        String[] sa;
        short valueType;
        short usageType;

        try {
            // All three reads happen before any widget is set, so a failure leaves the fields
            // empty.
            sa = lovComp.getProperties(saa);
            valueType = lovComp.getListOfValuesType();
            usageType = lovComp.getListOfValuesUsage();
        } catch (IMANException exIMAN) {
            // On failure the message is shown and the method returns before validateButtons and
            // the value panel reset run.
            MessageBox.post(Utilities.getParentFrame(this), exIMAN);
            return;
        }
        
        // A null property array also ends here, before the fields are filled.
        if (sa == null)
            return;
        
        nameTextField.setText(sa[0]);
        descriptionTextArea.setText(sa[1]);
        // A new Integer equal to the stored code selects the matching combo item by equals; an
        // unknown code leaves the selection as it was.
        valueTypeComboBox.setSelectedItem(new Integer(valueType));
        setUsageType(usageType);
        // Selecting the type name fires the type combo listener, which sets the value panel mode
        // and value class for this type.
        lovTypeComboBox.setSelectedItem(sa[2]);
        
        // The attachment tree is rebuilt from the component each time the panel shows it.
        LOVAttachmentNode[] nodes = getAttachmentNodes(lovComp);            
        
        // At least one node gives the link string built from the nodes; none gives the registry
        // text.
        String attachmentText = (nodes != null && nodes.length >= 1) ? LOVAttachmentNode.getAttachmentLinkString(nodes) : r.getString("noAttachment");
        attachLink.setText(attachmentText);
        
        validateButtons();
        
        // Reset value panel.
        valuePanel.setLOVComponent(lovComp);
    }
    
    /**
     * Example: "ListOfValuesDouble" yields Double and "ListOfValuesDate" yields Date; a name
     * matching none of the words yields String, and the Class objects are cached in the static
     * fields on first use.
     */
    public Class getValueClass(String t) {
        Class cls = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        // A word is recognised only at an index above 0, so it counts only when it is not at the
        // very start of the name.
        if (t != null) 	{
            if (t.indexOf("Integer") > 0)
                cls = integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass;
            else if (t.indexOf("Char") > 0)
                cls = characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass;
            else if (t.indexOf("Date") > 0)
                cls = dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass;
            else if (t.indexOf("Double") > 0)
                cls = doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass;
            else if (t.indexOf("Tag") > 0)
                cls =stringClass== null ? (stringClass = classForName("java.lang.String")) : stringClass;
        }
        return cls;
    }
    
    /**
     * Same matching as getValueClass, mapped to value type codes: "ListOfValuesTag" gives the tag
     * code and an unmatched name gives the string code.
     */
    public short getValueType(String t) {
        // A null argument falls back to the type currently chosen in the panel.
        if(t == null) t = getLOVType();
        short type = IMANComponentListOfValues.LOV_string_c;
        if (t != null) 	{
            if (t.indexOf("Integer") > 0)
                type = IMANComponentListOfValues.LOV_integer_c;
            else if (t.indexOf("Char") > 0)
                type = IMANComponentListOfValues.LOV_char_c;
            else if (t.indexOf("Date") > 0)
                type = IMANComponentListOfValues.LOV_date_c;
            else if (t.indexOf("Double") > 0)
                type = IMANComponentListOfValues.LOV_double_c;
            else if (t.indexOf("Tag") > 0)
                type = IMANComponentListOfValues.LOV_tag_c;
        }
        return type;
    }
    
    public short getValueType() {
        return getValueType(getLOVType());
    }
    
    /**
     * Returns one "property(type)" string per attached type, for example "object_name(Item)"; null
     * for a null component, no attached types, or a failed read.
     */
    public static String[] getLOVPropertyAttachment(IMANComponentListOfValues comp) {
        String[] result = null;
        if(comp != null) {
            try {
                String[] types = comp.getIMANProperty("lov_attached_types").getStringValueArray();
                String[] properties = comp.getIMANProperty("lov_attached_properties").getStringValueArray();
                // Entries with an empty type or property stay null in the result array.
                if(types != null && types.length > 0) {
                    result = new String[types.length];
                    for(int i = 0; i < types.length; i++) {
                        if(types[i].length() > 0 && properties[i].length() > 0) {
                            result[i] = properties[i] + "(" + types[i] + ")";
                        }
                    }
                }
            } catch (IMANException ex) {}
        }
        return result;
    }
    
    
    /**
     * Builds a forest of attachment nodes from parallel arrays indexed alike: attached types,
     * properties, orders, description flags and parent numbers.
     */
    public static LOVAttachmentNode[] getAttachmentNodes(IMANComponentListOfValues lovComp) {
        LOVAttachmentNode[] result = null;        
        if(lovComp != null) {
            try {
                // A failed read on any of these arrays is swallowed and makes the method return
                // null.
                String[]  types = lovComp.getAttachedTypes();
                String[]  properties = lovComp.getAttachedProperties();
                int[] orders = lovComp.getAttachedOrders();
                boolean[] descriptions = lovComp.getAttachedDescriptionLogicals();                
                int[] parentsNumber = lovComp.getAttachedParentNumber();
                
                ArrayList tempResult = new ArrayList();
                LOVAttachmentNode tempNode = null;
                // Example: (A, order 1), (B, order 2), (C, order 2, description) gives top-level
                // node A with child B, and C set as B's description property.
                if(types != null && types.length > 0) {
                    for(int i = 0; i < types.length; i++) {
                        // Entries with an empty type or property are skipped entirely.
                        if(types[i].length() > 0 && properties[i].length() > 0) {     
                            LOVAttachmentNode childrenNode = new LOVAttachmentNode(lovComp, properties[i], null, types[i]);  
                            childrenNode.setParentLevel(parentsNumber[i]);                            
                            // Order 1 or lower starts a new top-level node; a description entry
                            // instead sets the description property on the most recent node.
                            if(orders[i] <= 1) {
                                    if(!descriptions[i]) {
                                        tempResult.add(childrenNode);
                                        tempNode = childrenNode;
                                    } else {
                                        tempNode.setDescProperty(properties[i]);
                                    }
                            }    
                            else if(tempNode != null) {
                                // Higher orders chain under the most recent non-description node,
                                // and the child becomes the new most recent node; such entries are
                                // dropped while no top-level node exists yet.
                                if(!descriptions[i]) {
                                    tempNode.addChildren(new AIFTreeNode[] {childrenNode});
                                    tempNode = childrenNode;
                                } else {
                                    tempNode.setDescProperty(properties[i]);
                                }  
                            }
                        }
                    }          

                }  
                // Null rather than an empty array when no node was built.
                if(!tempResult.isEmpty()) {
                    result = (LOVAttachmentNode[])tempResult.toArray(new LOVAttachmentNode[tempResult.size()]);
                }
            } catch (IMANException ex) {}
        }
        return result;
    }
    
    /**
     * Returns the chosen LOV only while the chooser is visible; otherwise null.
     */
    public IMANComponentListOfValues getSelectedLOV() {                
        IMANComponentListOfValues result = null;
        if(lovNamesBox.isVisible())
            result = (IMANComponentListOfValues)lovNamesBox.getSelectedItem();
        return result;
    }
    
    /**
     * Picks the icon by the first word found in the type name, in the order String, Integer or
     * Int, Double, Char, Date, Tag, Filter; the attribute codes match those used for the value
     * type combo.
     */
    private Icon getTypeIcon(String type) {
        Icon ii = null;
        
        // A null or unmatched type name gets the generic LOV icon.
        if(type != null) {
            if(type.indexOf("String") >= 0)
                ii = IMANTypeRenderer.getAttributeIcon(8, 1);
            else if(type.indexOf("Integer") >= 0 || type.indexOf("Int") >= 0)
                ii = IMANTypeRenderer.getAttributeIcon(5, 1);
            else if(type.indexOf("Double") >= 0)
                ii = IMANTypeRenderer.getAttributeIcon(3, 1);
            else if(type.indexOf("Char") >= 0)
                ii = IMANTypeRenderer.getAttributeIcon(1, 1);
            else if(type.indexOf("Date") >= 0)
                ii = IMANTypeRenderer.getAttributeIcon(2, 1);
            else if(type.indexOf("Tag") >= 0)
                ii = IMANTypeRenderer.getAttributeIcon(10, 1);
            else if(type.indexOf("Filter") >= 0)
                ii = IMANTypeRenderer.r.getImageIcon("filted.ICON");
            else ii = IMANTypeRenderer.getLOVIcon(null);
        } else {
            ii  = IMANTypeRenderer.getLOVIcon(null);
        }
        return ii;
    }
    
    
    // Cached value classes
    static Class stringClass;
    /**
     * Filled lazily by getValueClass and reused on later calls.
     */
    static Class integerClass;
    static Class characterClass;
    static Class dateClass;
    static Class doubleClass;
    
    /**
     * Loads a standard class by name for getValueClass.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // The checked ClassNotFoundException becomes a NoClassDefFoundError with the original
            // exception kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
    
    // Rethrows the given throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler accepts throwing a
        // checked exception undeclared; the cast is unchecked and the original object is thrown as
        // it is, and the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

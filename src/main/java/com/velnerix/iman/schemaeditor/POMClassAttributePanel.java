/*
 * Builds a Swing form for one schema attribute of an owning class and connects its fields to the
 * kernel session. Showing an existing attribute goes through setRoot, which fills the form and
 * locks every field except the public read, public write and candidate key boxes; with no
 * attribute the form is reset for entering a new one. The create button reads the form through
 * createAttribute, which turns the combo index into a type code, ORs the check boxes into a
 * property mask and calls addAttribute on the owning class, then addNewAttribute refreshes the
 * attribute tree. The modify button writes only those three flags plus the initial value and
 * bounds back to the owning class. setOwningClass must be called before either button is used,
 * because both dereference the owning class and modify also calls the tree.
 */
package com.velnerix.iman.schemaeditor;

import com.velnerix.iman.common.pomclassattributetree.POMAttributeTree;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 *  This panel is used for inspecting, creating, and modifying attributes.
 */
public class POMClassAttributePanel extends JPanel {
    /**
     * The attribute being shown. Null means the form is in entry mode for a new attribute, and the
     * modify button then does nothing.
     */
    private IMANAttribute attribute = null;
    private IMANSession session = null;
    /**
     * Class the shown attribute belongs to, or the class a new one is added to. It is set only
     * through setOwningClass.
     */
    private IMANClass owningClass;
    /**
     * May be null: addNewAttribute skips the refresh then, while the modify handler calls it
     * without a check.
     */
    private POMAttributeTree pat;      // Used to refresh schema tree.

    /**
     * Resource registry for this panel. All labels, icons, messages and the notApply marker text
     * come from it.
     */
    private Registry r = null;
    private JTextField nameTextField;
    private JComboBox typeComboBox;
    /**
     * Holds either a number or the notApply marker. createAttribute parses it only when it differs
     * from the marker, ignoring case.
     */
    private JTextField stringSizeTextField;
    private POMClassSelectionButton classSelection;
    /**
     * When ticked, createAttribute passes length -1 to addAttribute instead of 1.
     */
    private JCheckBox arrayCheckBox;

    // Public keys.
    private JCheckBox readCheckBox;
    private JCheckBox writeCheckBox;
    private JCheckBox uniqueCheckBox;
    private JCheckBox nullsAllowedCheckBox;
    private JCheckBox candidateCheckBox;

    /**
     * Maps to property bit 0x4000 in createAttribute.
     */
    private JCheckBox ignoreExportCheckBox;

    /**
     * These three fields hold the notApply marker when they have no value. createAttribute and the
     * modify handler both treat the marker, compared without case, as no value.
     */
    private JTextField initialValueTextField;
    private JTextField lowerBoundTextField;
    private JTextField upperBoundTextField;

    private JButton createButton;
    private JButton modifyButton;
    private JButton deleteButton;

    /**
     * Set by setPanelAsReadOnly. setPanelToDefault re-enables the type and array boxes only while
     * it is false.
     */
    private boolean readOnlyFlag = false;

    // Indices into the type combo box.
    final private int ATTR_CHAR = 0;
    final private int ATTR_DATE = 1;
    /**
     * These must match the addItem order in initializeAttributePanel: date is second, string
     * eighth, typed reference ninth and note twelfth.
     */
    final private int ATTR_STRING = 7;
    final private int ATTR_TYPED_REFERENCE = 8;
    final private int ATTR_NOTE = 11;

    /**
     * Starts in entry mode. The attribute stays null, and the fields keep the state set during
     * construction because setRoot is not called.
     */
    public POMClassAttributePanel(IMANSession session) {
        this.session = session;
        r = Registry.getRegistry(this);
        initializeAttributePanel();
    }

    /**
     * Components are built before setRoot because setRoot writes into them. owningClass is still
     * null here, so the name field and buttons stay enabled until setOwningClass and another
     * setRoot run.
     */
    public POMClassAttributePanel(IMANAttribute attribute, IMANSession session) {
        this.session = session;
        r = Registry.getRegistry(this);
        initializeAttributePanel();
        setRoot(attribute);
    }

    /**
     * Creates every field and button and lays them out: an icon and separator on top, an eight-row
     * label and field grid, and a button row at the bottom. The listeners added here read the
     * fields only when an event fires.
     */
    private void initializeAttributePanel() {
        JPanel panel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));

        panel.add("top.nobind.left.center", new JLabel(r.getImageIcon("attribute.ICON")));
        panel.add("top", new Separator());

        JPanel attributePanel = new JPanel(new PropertyLayout());

        nameTextField = new JTextField(20);
        // The item order fixes the index used everywhere. Index n maps to type code 2001 + n in
        // getAttributeType and back again in updateAttributePanel, for n from 0 to 12.
        typeComboBox = new JComboBox();
        typeComboBox.addItem(r.getString("char"));
        typeComboBox.addItem(r.getString("date"));
        typeComboBox.addItem(r.getString("double"));
        typeComboBox.addItem(r.getString("float"));
        typeComboBox.addItem(r.getString("int"));
        typeComboBox.addItem(r.getString("logical"));
        typeComboBox.addItem(r.getString("short"));
        typeComboBox.addItem(r.getString("string"));
        typeComboBox.addItem(r.getString("typedReference"));
        typeComboBox.addItem(r.getString("untypedReference"));
        typeComboBox.addItem(r.getString("externalReference"));
        typeComboBox.addItem(r.getString("note"));
        typeComboBox.addItem(r.getString("longString"));
        // The listener uses stringSizeTextField, classSelection and arrayCheckBox, which are
        // created further down. This works because the listener only runs on a later selection
        // event, after all three exist.
        typeComboBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String notApply = r.getString("notApply");
                        int newIndex = typeComboBox.getSelectedIndex();
                        // String type: the size field is enabled, and the marker is cleared so a
                        // number can be typed. For example, switching from int to string turns the
                        // marker into an empty, focused field. A reference class does not apply,
                        // so it is cleared.
                        if (newIndex == ATTR_STRING) {
                            stringSizeTextField.setEnabled(true);
                            if (stringSizeTextField.getText().equals(notApply)) {
                                stringSizeTextField.setText("");
                                stringSizeTextField.requestFocus();
                            }
                            classSelection.setEnabled(false);
                            classSelection.setSelectedClass(null);
                        } else if (newIndex == ATTR_TYPED_REFERENCE) {
                            stringSizeTextField.setEnabled(false);
                            stringSizeTextField.setText(notApply);
                            classSelection.setEnabled(true);
                        } else {
                            stringSizeTextField.setEnabled(false);
                            stringSizeTextField.setText(notApply);
                            classSelection.setEnabled(false);
                            classSelection.setSelectedClass(null);
                        }

                        // The note type cannot be marked as an array here. The box is disabled,
                        // but its ticked state is left as it is.
                        if (newIndex == ATTR_NOTE) {
                            arrayCheckBox.setEnabled(false);
                        } else {
                            arrayCheckBox.setEnabled(true);
                        }
                        // Revalidate and repaint because enabled states and field texts changed.
                        validate();
                        repaint();
                    }
                });
        // Starts disabled with the marker because the first combo item, index 0 (char), has no
        // size.
        stringSizeTextField = new JTextField(r.getString("notApply"));
        stringSizeTextField.setColumns(4);
        stringSizeTextField.setEnabled(false);
        // Disabled until the typed reference type is chosen.
        classSelection = new POMClassSelectionButton(session);
        classSelection.setEnabled(false);

        arrayCheckBox = new JCheckBox(r.getString("array"));

        // Public keys.
        readCheckBox = new JCheckBox(r.getString("publicRead"));
        writeCheckBox = new JCheckBox(r.getString("publicWrite"));
        uniqueCheckBox = new JCheckBox(r.getString("isUnique"));
        nullsAllowedCheckBox = new JCheckBox(r.getString("nullsAllowed"));
        candidateCheckBox = new JCheckBox(r.getString("isCandidateKey"));

        ignoreExportCheckBox = new JCheckBox(r.getString("ignoreErrors"));

        // Four columns of key check boxes. The horizontal layout places the first column at the
        // left and the last at the right.
        JPanel keyPanel = new JPanel(new HorizontalLayout(1));
        JPanel col1Panel = new JPanel(new VerticalLayout(2));
        JPanel col2Panel = new JPanel(new VerticalLayout(2));
        JPanel col3Panel = new JPanel(new VerticalLayout(2));
        JPanel col4Panel = new JPanel(new VerticalLayout(2));

        col1Panel.add("top.bind.left.center", arrayCheckBox);
        col1Panel.add("top.bind.left.center", readCheckBox);
        col2Panel.add("top.bind.left.center", writeCheckBox);
        col2Panel.add("top.bind.left.center", uniqueCheckBox);
        col3Panel.add("top.bind.left.center", nullsAllowedCheckBox);
        col3Panel.add("top.bind.left.center", candidateCheckBox);
        col4Panel.add("top.bind.left.center", ignoreExportCheckBox);

        keyPanel.add("left.bind.center.center", col1Panel);
        keyPanel.add("nobind.bind.center.center", col2Panel);
        keyPanel.add("nobind.bind.center.center", col3Panel);
        keyPanel.add("right.bind.center.center", col4Panel);

        initialValueTextField = new JTextField("");
        initialValueTextField.setColumns(20);
        lowerBoundTextField = new JTextField("");
        lowerBoundTextField.setColumns(5);
        upperBoundTextField = new JTextField("");
        upperBoundTextField.setColumns(5);

        // Rows 1 to 8 of the property grid, with the label in column 1 and the field in column 2.
        attributePanel.add("1.1.right.top", new JLabel(r.getString("attributeName")));
        attributePanel.add("1.2", nameTextField);
        attributePanel.add("2.1.right.top", new JLabel(r.getString("attributeType")));
        attributePanel.add("2.2", typeComboBox);
        attributePanel.add("3.1.right.top", new JLabel(r.getString("stringSize")));
        attributePanel.add("3.2", stringSizeTextField);
        attributePanel.add("4.1.right.top", new JLabel(r.getString("referenceClass")));
        attributePanel.add("4.2", classSelection);
        attributePanel.add("5.1.right.top", new JLabel(r.getString("keys")));
        attributePanel.add("5.2", keyPanel);
        attributePanel.add("6.1.right.top", new JLabel(r.getString("initialValue")));
        attributePanel.add("6.2", initialValueTextField);
        attributePanel.add("7.1.right.top", new JLabel(r.getString("lowerBound")));
        attributePanel.add("7.2", lowerBoundTextField);
        attributePanel.add("8.1.right.top", new JLabel(r.getString("upperBound")));
        attributePanel.add("8.2", upperBoundTextField);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        createButton = new JButton(r.getString("create.TEXT"), r.getImageIcon("create.ICON"));
        createButton.setToolTipText(r.getString("create.TIP"));
        createButton.setMnemonic(r.getString("create.MNEMONIC").charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.setEnabled(true);
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                // When nulls are not allowed, the user must confirm first. The attribute is added
                // only if the dialog returns YES; without the check box ticked, it is added
                // directly.
                if (! nullsAllowedCheckBox.isSelected()) {
                   // The confirmation dialog is parented to the panel's enclosing frame and names
                   // the attribute and the owning class in its text.
                   int optionReturned = ConfirmationDialog.post((JFrame) Utilities.getParentFrame(POMClassAttributePanel.this),
                                                    r.getString("addAttribute.TITLE"),
                                         "Do you want to add attribute \"" + nameTextField.getText() + "\"" + " to class " + "\"" + owningClass + "\"" + " with nulls not allowed ?",
                                        "AddNullAttributeConfirmation");
                   if (optionReturned == ConfirmationDialog.YES) {
                      addNewAttribute();
                   }
                }  else {
                   addNewAttribute();
                }
                } catch (IMANException ex) {
                    // Kernel failures from addNewAttribute, including those rethrown by
                    // createAttribute, are shown here. Validation failures do not reach this
                    // point: createAttribute posts them itself and returns null.
                    MessageBox.post(ex);
                }
            }
        });

        modifyButton = new JButton(r.getString("modify.TEXT"), r.getImageIcon("modify.ICON"));
        modifyButton.setToolTipText(r.getString("modify.TIP"));
        modifyButton.setMnemonic(r.getString("modify.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(true);
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //  Only the READ, WRITE and CANDIDATE key properties and the
                //  INITIAL, LOWER, and UPPER bound values are modified here.

                if (attribute != null) {
                    // An attribute defined on a class other than owningClass cannot be changed
                    // here. The check is equality of the attribute's class with owningClass, and
                    // the error message names the owning class.
                    if (! attribute.getAttributeClass().equals(owningClass)) {
                        String errorMessage = r.getString("notOwned.MESSAGE") + " " + owningClass;
                        MessageBox.post(errorMessage,
                                        r.getString("modifyAttribute.TITLE"),
                                        MessageBox.ERROR);
                    } else {
                        try {
                            // Each flag is written twice, once as a property on the owning class
                            // and once as a descriptor on the attribute itself, so the attribute
                            // object shown later agrees with the class. 256 equals 0x100, the
                            // public read bit in createAttribute.
                            if (readCheckBox.isSelected()) {
                                owningClass.setAttributeProperty(attribute, 256);
                                attribute.setAttributeDescriptor(256, true);
                            } else {
                               owningClass.resetAttributeProperty(attribute, 256);
                               attribute.setAttributeDescriptor(256, false);
                            }

                            // 512 equals 0x200, the public write bit in createAttribute.
                            if (writeCheckBox.isSelected()) {
                                owningClass.setAttributeProperty(attribute, 512);
                                attribute.setAttributeDescriptor(512, true);
                            } else {
                               owningClass.resetAttributeProperty(attribute, 512);
                               attribute.setAttributeDescriptor(512, false);
                            }

                            // 2048 equals 0x800, the candidate key bit in createAttribute. Every
                            // branch writes, so a box that was not changed still sets or resets
                            // its flag again.
                            if (candidateCheckBox.isSelected()) {
                                owningClass.setAttributeProperty(attribute, 2048);
                                attribute.setAttributeDescriptor(2048, true);
                            } else {
                               owningClass.resetAttributeProperty(attribute, 2048);
                               attribute.setAttributeDescriptor(2048, false);
                            }

                            String newInitialValue = initialValueTextField.getText();
                            String notApply = r.getString("notApply");
                            // Text equal to the marker, ignoring case, means no new initial value,
                            // and the current one is left untouched.
                            if ( (newInitialValue != null) &&
                                 ! newInitialValue.equalsIgnoreCase(notApply)) {
                                owningClass.setAttributeInitialValue(attribute, newInitialValue);
                            }

                            String newLowerBound = lowerBoundTextField.getText();
                            String newUpperBound = upperBoundTextField.getText();
                            // The marker becomes null for the bounds call. If both fields hold the
                            // marker, setAttributeBounds is skipped; if only one does, that side
                            // is passed as null.
                            if (newLowerBound.equalsIgnoreCase(notApply)) {
                                newLowerBound = null;
                            }

                            if (newUpperBound.equalsIgnoreCase(notApply)) {
                                newUpperBound = null;
                            }

                            if ((newLowerBound != null) || (newUpperBound != null)) {
                               owningClass.setAttributeBounds(attribute, newLowerBound, newUpperBound);
                            }
                        } catch (IMANException ex) {
                            MessageBox.post(ex);
                         }

                        // Rebuilds the attribute tree from the owning class, selects row 0, and
                        // passes null to the session's setStatus.
                        pat.setRoot(owningClass, true, true);
                        pat.setSelectionRow(0);
                        session.setStatus(null);
                    }
                }
            }
    });

        // Delete never changes the schema. It only posts an information message taken from the
        // registry.
        deleteButton = new JButton(r.getString("delete.TEXT"), r.getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(r.getString("delete.TIP"));
        deleteButton.setMnemonic(r.getString("delete.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(true);
        deleteButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String title = r.getString("deleteAttribute.TITLE");
                        String msg = r.getString("cannotDeleteAttr.message");
                        MessageBox.post(msg, title, MessageBox.INFORMATION);
                    }
                });
        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        panel.add("top", attributePanel);
        panel.add("bottom", buttonPanel);
        panel.add("bottom", new Separator());

        // The outer panel holds the built form as its single unbound child.
        setLayout(new VerticalLayout());
        add("unbound", panel);
    }

    /**
     * Creates the attribute from the form and, if that succeeds, refreshes the tree and posts a
     * message from the registry. A null from createAttribute means validation already failed, so
     * nothing is refreshed or shown. Kernel errors propagate to the caller, which for the create
     * button is its listener's catch.
     */
    public void addNewAttribute() throws IMANException
    {
          IMANAttribute newAttribute = createAttribute();
          if (newAttribute == null) {
             return; // createAttribute already posts its errors.
          }

          // Refresh schema tree.
          if (pat != null) {
              pat.removeAll();
              pat.setRoot(owningClass, true, true);
              pat.setSelectionRow(0);
              session.setStatus(null);
          }
          // This message is posted whether or not a tree was there to refresh.
          String msg = r.getString("regenSchema.MESSAGE");
          MessageBox.post (Utilities.getParentFrame(POMClassAttributePanel.this), msg, r.getString("addAttribute.TITLE"), MessageBox.INFORMATION);
    }

    /**
     * Replaces the shown attribute and refills every field. Null puts the form back into entry
     * mode.
     */
    public void setRoot(IMANAttribute a) {
        attribute = a;
        updateAttributePanel();
    }

    /**
     * Disables or re-enables every component recursively. When read-only is switched off,
     * updateAttributePanel runs afterwards to put back the locks for each attribute, because the
     * recursion has just enabled everything. When it is switched on, the panel stays fully
     * disabled.
     */
    public void setPanelAsReadOnly(boolean b) {
        readOnlyFlag = b;
        setPanelAsReadOnly(this, b);
        if (! readOnlyFlag) {
            updateAttributePanel();
        }
    }

    /**
     * Walks the component tree depth first. Labels and scroll panes are skipped together with
     * their contents, so anything inside a scroll pane keeps its state. Every other container is
     * toggled and then its children are visited. Every Swing component is a Container, so the last
     * branch only catches plain AWT components.
     */
    private void setPanelAsReadOnly(Container c, boolean b) {
        Component[] components = c.getComponents();
        if (components == null) {
            return;
        }
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JLabel || components[i] instanceof JScrollPane) {
                continue;
            } else if (components[i] instanceof Container) {
                components[i].setEnabled(!b);
                setPanelAsReadOnly((Container) components[i], b);
            } else {
                components[i].setEnabled(! b);
            }
        }
    }

    /**
     * Applies the owning class rule first, then fills the form from the attribute or resets it.
     * When the owning class's string form is POM_object, compared without case, name editing and
     * all three buttons are disabled, whatever is shown.
     */
    private void updateAttributePanel() {
        if (owningClass != null && owningClass.toString().equalsIgnoreCase("POM_object")) {
           nameTextField.setEnabled(false);
           createButton.setEnabled(false);
           modifyButton.setEnabled(false);
           deleteButton.setEnabled(false);
        } else {
           nameTextField.setEnabled(true);
           createButton.setEnabled(true);
           modifyButton.setEnabled(true);
           deleteButton.setEnabled(true);
        }

        // No attribute means the form goes back to entry defaults. setPanelToDefault does its own
        // validate and repaint, so returning early skips nothing.
        if (attribute == null) {
            setPanelToDefault();
            return;
        }

        try {
            nameTextField.setText(attribute.getAttributeName());
            int a = attribute.getAttributeType();
            // Type codes 2001 to 2013 select combo index code minus 2001, the inverse of
            // getAttributeType. For example, 2008 selects index 7, string. Any other code posts an
            // error and leaves the previous selection. A selection change runs the combo listener,
            // which changes the size, class and array states; the lines below set those again.
            switch (a) {
                case 2001:
                    typeComboBox.setSelectedIndex(0);
                    break;

                case 2002:
                    typeComboBox.setSelectedIndex(1);
                    break;

                case 2003:
                    typeComboBox.setSelectedIndex(2);
                    break;

                case 2004:
                    typeComboBox.setSelectedIndex(3);
                    break;

                case 2005:
                    typeComboBox.setSelectedIndex(4);
                    break;

                case 2006:
                    typeComboBox.setSelectedIndex(5);
                    break;

                case 2007:
                    typeComboBox.setSelectedIndex(6);
                    break;

                case 2008:
                    typeComboBox.setSelectedIndex(7);
                    break;

                case 2009:
                    typeComboBox.setSelectedIndex(8);
                    break;

                case 2010:
                    typeComboBox.setSelectedIndex(9);
                    break;

                case 2011:
                    typeComboBox.setSelectedIndex(10);
                    break;

                case 2012:
                    typeComboBox.setSelectedIndex(11);
                    break;

                case 2013:
                    typeComboBox.setSelectedIndex(12);
                    break;

                default:
                    String errorMessage = r.getString("typeNotSupported.MESSAGE");
                    MessageBox.post(errorMessage,
                                    r.getString("typeNotSupported.TITLE"),
                                    MessageBox.ERROR);
                    break;
            }
            String notApply = r.getString("notApply");
            // Only the string type code shows a maximum length. The field is enabled here but is
            // disabled again further down.
            if (attribute.getAttributeType() == 2008) {
                int i = attribute.getAttributeMaxStringLength();
                Integer size = new Integer(i);
                stringSizeTextField.setText(size.toString());
                stringSizeTextField.setEnabled(true);
            } else {
                stringSizeTextField.setText(notApply);
                stringSizeTextField.setEnabled(false);
            }

            // The check boxes mirror the attribute's own flags, so after a modify they show what
            // setAttributeDescriptor wrote.
            arrayCheckBox.setSelected(attribute.isArray());
            readCheckBox.setSelected(attribute.isPublicRead());
            writeCheckBox.setSelected(attribute.isPublicWrite());
            uniqueCheckBox.setSelected(attribute.isUnique());
            nullsAllowedCheckBox.setSelected(attribute.isNullValid());
            candidateCheckBox.setSelected(attribute.isCandidateKey());
            ignoreExportCheckBox.setSelected(attribute.isIgnoreExportErrors());

            // Initial value and bounds show the marker when the attribute has none. The enable
            // calls in this block are overridden below, where all three fields are disabled.
            if (attribute.hasInitialValue()) {
                initialValueTextField.setText(attribute.getAttributeInitialValue());
                initialValueTextField.setEnabled(true);
            } else {
                initialValueTextField.setText(notApply);
                initialValueTextField.setEnabled(true);
            }

            String[] newBounds = null;
            // Bounds are fetched at most once and shared between both fields: index 0 holds the
            // lower bound and index 1 the upper.
            if (attribute.hasLowerBound()) {
               newBounds = attribute.getAttributeBounds();
               lowerBoundTextField.setText(newBounds[0]);
               lowerBoundTextField.setEnabled(true);
            } else {
                lowerBoundTextField.setText(notApply);
                lowerBoundTextField.setEnabled(true);
            }

            if (attribute.hasUpperBound()) {
               if(newBounds == null) {
                   newBounds = attribute.getAttributeBounds();
               }
               upperBoundTextField.setText(newBounds[1]);
               upperBoundTextField.setEnabled(true);
            } else {
                upperBoundTextField.setText(notApply);
                upperBoundTextField.setEnabled(true);
            }
            // For a shown attribute, the initial value and bound fields are read-only.
            initialValueTextField.setEnabled(false);
            lowerBoundTextField.setEnabled(false);
            upperBoundTextField.setEnabled(false);

            // Restores the referenced class after the combo listener may have cleared it.
            classSelection.setSelectedClass(attribute.getAttributeReferencedClass());

            // Locks the properties that modify cannot change. The read, write and candidate key
            // boxes are left alone, so they stay editable unless the panel is read-only.
            nameTextField.setEditable(false);
            typeComboBox.setEnabled(false);
            stringSizeTextField.setEnabled(false);
            classSelection.setEnabled(false);
            arrayCheckBox.setEnabled(false);
            nullsAllowedCheckBox.setEnabled(false);
            uniqueCheckBox.setEnabled(false);
            ignoreExportCheckBox.setEnabled(false);

        } catch (Exception ex) {
            // Any failure while reading the attribute is shown, and the fields filled before it
            // keep their new values.
            MessageBox.post(ex);
        }

        validate();
        repaint();
    }

    /**
     * Entry mode clears all fields, selects char, and disables the size, class, initial value and
     * bound fields. The type and array boxes are re-enabled only when the panel is not read-only,
     * while the nulls, unique and export boxes are re-enabled in both cases.
     */
    private void setPanelToDefault() {
        nameTextField.setEditable(true);

        if (! readOnlyFlag) {
            typeComboBox.setEnabled(true);
            arrayCheckBox.setEnabled(true);
        }
        nameTextField.setText("");
        // Selecting index 0 can run the combo listener, which also changes the size and class
        // states; the next lines set them explicitly.
        typeComboBox.setSelectedIndex(0);
        stringSizeTextField.setText(r.getString("notApply"));
        stringSizeTextField.setEnabled(false);
        classSelection.setEnabled(false);
        arrayCheckBox.setSelected(false);
        readCheckBox.setSelected(false);
        writeCheckBox.setSelected(false);
        uniqueCheckBox.setSelected(false);
        nullsAllowedCheckBox.setSelected(false);
        candidateCheckBox.setSelected(false);
        ignoreExportCheckBox.setSelected(false);
        // With these arguments the helper writes the marker into the initial value and both bound
        // fields and disables all three.
        setInitialLowerUpperBoundFieldStatuses(false, 0);

        nullsAllowedCheckBox.setEnabled(true);
        uniqueCheckBox.setEnabled(true);
        ignoreExportCheckBox.setEnabled(true);

        validate();
        repaint();
    }

    /**
     * Sets the class that create and modify act on and the tree they refresh. updateAttributePanel
     * only applies the owning class rule on the next setRoot or read-only change.
     */
    public void setOwningClass(IMANClass clazz, POMAttributeTree patTree) {
        owningClass = clazz;
        pat = patTree;
    }

    /**
     * Changes only the class. The tree from an earlier call, which may be null, stays in place.
     */
    public void setOwningClass(IMANClass clazz) {
        owningClass = clazz;
    }

    /**
     * Maps a combo index to its type code, 2001 + index for indices 0 to 12; for example, index 7
     * gives 2008. For types without a value range (indices 0, 5 and 8 to 12) it also overwrites
     * the initial value and bound fields with the marker, so createAttribute then sends none of
     * them. An unknown index posts an error and returns 0.
     */
    private int getAttributeType(int typeIndex){
        int attributeType = 0;
        boolean hasValueRange = false;
          switch (typeIndex) {
            case 0:
                attributeType = 2001;
                break;
            case 1:
                attributeType = 2002;
                hasValueRange = true;
                break;
            case 2:
                attributeType = 2003;
                hasValueRange = true;
                break;
            case 3:
               attributeType = 2004;
               hasValueRange = true;
               break;
           case 4:
               attributeType = 2005;
               hasValueRange = true;
               break;
           case 5:
               attributeType = 2006;
               break;
           case 6:
               attributeType = 2007;
               hasValueRange = true;
               break;
           case 7:
               attributeType = 2008;
               hasValueRange = true;
               break;
           case 8:
               attributeType = 2009;
               break;
           case 9:
               attributeType = 2010;
               break;
           case 10:
               attributeType = 2011;
               break;
           case 11:
               attributeType = 2012;
               break;
           case 12:
               attributeType = 2013;
               break;
           default:
               String errorMessage = r.getString("typeNotSupported.MESSAGE");
               MessageBox.post(errorMessage, r.getString("typeNotSupported.TITLE"),MessageBox.ERROR);
               break;
       }

        // This side effect is why createAttribute calls this method before it reads the value
        // fields.
        if (! hasValueRange) {
          initialValueTextField.setText(r.getString("notApply"));
          lowerBoundTextField.setText(r.getString("notApply"));
          upperBoundTextField.setText(r.getString("notApply"));
       }

       return attributeType;
    }

    /**
     * Reads every field into one addAttribute call and returns the new attribute. It returns null
     * after posting a message when the size text is not an integer or a value fails the date
     * check. getAttributeType runs first because it may replace the initial value and bounds with
     * the marker before they are read.
     */
    public IMANAttribute createAttribute() throws IMANException {
        String name = nameTextField.getText();
        int type = getAttributeType(typeComboBox.getSelectedIndex());

        int stringLength = 0;
        // Any size text other than the marker must parse as an integer. For example, 40 gives 40,
        // while abc posts an error and returns null. With the marker, the length stays 0.
        if (! stringSizeTextField.getText().equalsIgnoreCase(r.getString("notApply"))) {
           String size = stringSizeTextField.getText();
           try {
             stringLength = (new Integer(size)).intValue();
           } catch (NumberFormatException ex) {
              MessageBox.post(r.getString("invalidStringLength.MESSAGE"), r.getString("addAttribute.TITLE"), MessageBox.ERROR);
              return null;
           }
        }

        IMANClass refClass = classSelection.getSelectedClass();
        // 1 is passed for a single value, and -1 when the array box is ticked.
        int length = 1;
        if (arrayCheckBox.isSelected()) {
            length = -1;
        }

        String initialValue = initialValueTextField.getText();
        String lowerBound = lowerBoundTextField.getText();
        String upperBound = upperBoundTextField.getText();

        // Set the attribute properties.
        int attributeProperties = 0;
        // These flags decide which values are written to the attribute after addAttribute returns.
        boolean initialValueFlag = false;
        boolean lowerBoundFlag = false;
        boolean upperBoundFlag = false;

        // Text other than the marker sets bit 0x1 and is first checked against the type. For
        // example, a date type with read and unique ticked and an initial value gives 0x1 | 0x100
        // | 0x20 = 0x121.
        if (! initialValue.equalsIgnoreCase(r.getString("notApply"))) {
           if (! verifyValidDateFormat(initialValue, type)) {
               return null;
           }
           attributeProperties |= 0x1;
           initialValueFlag = true;
        }

        if (readCheckBox.isSelected()) {
            attributeProperties |= 0x100;
        }
        if (writeCheckBox.isSelected()) {
            attributeProperties |= 0x200;
        }

        if (uniqueCheckBox.isSelected()) {
            attributeProperties |= 0x20;
        }

        if (nullsAllowedCheckBox.isSelected()) {
            attributeProperties |= 0x40;
        }

        if (candidateCheckBox.isSelected()) {
            attributeProperties |= 0x800;
        }

        if (ignoreExportCheckBox.isSelected()) {
            attributeProperties |= 0x4000;
        }

        // Lower and upper bounds set bits 0x2 and 0x4, and each is checked the same way as the
        // initial value.
        if (! lowerBound.equalsIgnoreCase(r.getString("notApply"))) {
           if (! verifyValidDateFormat(lowerBound, type)) {
               return null;
           }
           attributeProperties |= 0x2;
           lowerBoundFlag = true;
        }

        if (! upperBound.equalsIgnoreCase(r.getString("notApply"))) {
           if (! verifyValidDateFormat(upperBound, type)) {
               return null;
           }
           attributeProperties |= 0x4;
           upperBoundFlag = true;
        }

        try {
          IMANAttribute newAttr = null;
          // The class receives the name, type code, size, reference class, length and property
          // mask. The initial value and bounds are then set on the attribute it returns.
          newAttr = owningClass.addAttribute(name,
                                                type,
                                                stringLength,
                                                refClass,
                                                length,
                                                attributeProperties);
          if (initialValueFlag) {
             owningClass.setAttributeInitialValue(newAttr,
                                                initialValue);
          }

          // Both bounds go in one call even if only one was given; the other side is passed as its
          // field text, which is then the marker.
          if (lowerBoundFlag || upperBoundFlag) {
             owningClass.setAttributeBounds(newAttr,
                               lowerBound,
                               upperBound);
          }
          return newAttr;
        } catch (IMANException ex) {
                // Kernel errors are rethrown unchanged to the caller of addNewAttribute.
                throw ex;
        }
    }

    /**
     * With the local values as written, the method writes the marker into the initial value and
     * both bound fields and disables all three, whatever arguments are passed.
     */
    private void setInitialLowerUpperBoundFieldStatuses(boolean notApplyFlag, int indx) {
        boolean initialValueVisible = false;
        boolean initialValueEnabled = true;
        if (! notApplyFlag && false) {
            initialValueTextField.setText("");
            initialValueTextField.setEnabled(true);
            lowerBoundTextField.setText("");
            upperBoundTextField.setText("");
            lowerBoundTextField.setEnabled(true);
            upperBoundTextField.setEnabled(true);
        } else {
            if (initialValueVisible) {
                initialValueTextField.setText("");
                initialValueTextField.setEnabled(true);
            } else {
                initialValueTextField.setText(r.getString("notApply"));
                initialValueTextField.setEnabled(false);
            }

            lowerBoundTextField.setText(r.getString("notApply"));
            upperBoundTextField.setText(r.getString("notApply"));
            lowerBoundTextField.setEnabled(false);
            upperBoundTextField.setEnabled(false);
        }
    }

    /**
     * The value is rejected only when type is the date type code 2002 and the text is not exactly 11
     * characters long. In that case a message is posted. Otherwise the method returns true.
     */
    private boolean verifyValidDateFormat(String dateString, int type) {
         if (type != 2002) {
             return true;
         }

         boolean returnCode = true;
         // Only the length is checked, not the characters, so any 11-character text passes.
         if (dateString.length() != 11) {
            returnCode = false;
         }

         if (! returnCode) {
            String errorMessage = r.getString("invalidDatePattern.MESSAGE");
            MessageBox.post(errorMessage,
                            r.getString("schemaEditor.TITLE"),
                            MessageBox.ERROR);
          }

         return returnCode;
   }
}

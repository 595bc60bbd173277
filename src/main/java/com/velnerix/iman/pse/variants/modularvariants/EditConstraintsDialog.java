package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that adds or replaces one "set" or "fix" constraint in a ConstraintsModel. In child
 * mode only theModel.childOptions can be constrained and paths are offered; otherwise every module
 * option is listed. In both modes the value may be another option.
 */
public class EditConstraintsDialog extends AbstractAIFDialog {
    private Registry reg = Registry.getRegistry(this);

    /** The types of constraints */
    private static String[] types = {"set", "fix"};

    /** ConstraintsModel that we edit constraints in */
    private ConstraintsModel constraintModel;
    
    /** The constraint to be replaced. Will be null if not replacing a constraint */
    private OptionConstraint oldCon;
    
    /** Model of the modular options */
    private ModularOptionModel moModel;

    /** The type combo. Lists the types of constraints */
    private JComboBox typeCombo;
    
    /** The combo containing the options to constrain */
    private JComboBox optionCombo;
    
    /** The combo containing the paths to constrain */
    private JComboBox pathCombo;
    
    /** The combo showing the values of the option */
    private JComboBox valueCombo;
    
    /** Combo showing other options whose value can be used */
    private JComboBox toOptionCombo;
    
    /** Text field for the value (for options that are not fully enumerated) */
    private JTextField valueField;

    /** Set true if we are editing for child constraints */
    private boolean isForChildConstraints;
    
    /** The value and Option radio buttons */
    private JRadioButton valueButton, optionButton;
    
    /** The button group for these buttons */
    private ButtonGroup buttonGroup;

    /** To display the values combo or field */
    private CardLayout valueLayout;
    private JPanel valuePanel;
    
    /** Array of OVE Options that can be constrained */
    private OVEOption oveOptions[];

    /** Array of OVE Options of the whole module */
    private OVEOption moduleOveOptions[];

    /** The condition panel for editing the condition */
    private MVConditionEditPanel condPan;
    
    /** The condition Table model */
    private MVConditionTableModel model;
    
    /** Shared one-element array for the empty path list */
    private static String[] singleStringArray = new String[1];
    
    /**
     * Constructor
     * @param rootFrame the parent frame for this dialog
     * @param theModel the ModularOptionModel for the Module
     * @param theConstraintsModel - Constraints Table Model
     * @param oldConstraint Old Constraint that is being modified. 
     *             If null then we are in the process of adding a new one
     * @param isForChildConstraints Set true if editing for child constraints is expected
     */
    public EditConstraintsDialog(Frame rootFrame,
                                 ModularOptionModel theModel,
                                 ConstraintsModel theConstraintsModel,
                                 OptionConstraint oldConstraint,
                                 boolean isForChildConstraints) {
        super(rootFrame, true);

        this.moModel = theModel;
        this.isForChildConstraints = isForChildConstraints;
        
        // set the title
        String theTitle = null;
        if (isForChildConstraints) {
            theTitle = reg.getString("defineChildConstraints.TITLE");
        } else {
            theTitle = reg.getString("defineInternalConstraints.TITLE");
        }

        if (theModel.bomLine != null) {
            theTitle += " - " + theModel.bomLine.toString();
        }
        
        this.setTitle(theTitle);        
        constraintModel = theConstraintsModel;
        oldCon = oldConstraint;
        
        // "constraint type" <Combo Box>
        // "option" <combo Box>
        // "path" <combo box>
        // "to value" <value combo or field> "or option" <option combo>
        // <MVConditionEditPanel>
        JPanel mainPanel = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
        
        // Property Panel for top half of screen
        JPanel propPanel = new JPanel(new PropertyLayout());

        // Get a linear list of options in this module
        int allModuleOptions[] = theModel.getAllModuleOptions();
        // oveOptions[i] is built from options[i], so the option combo lists exactly these options
        // in this order.
        int options[];
        
        // for child constraints use only the child options
        if (isForChildConstraints) {
            options = theModel.childOptions;
        } else {
            options = allModuleOptions;
        }
        
        // get "OVEOption"s corresponding to these options
        oveOptions = new OVEOption[options.length];
        for (int i = 0; i < options.length; i++) {
            oveOptions[i] = theModel.getOption(options[i]);
        }
        
        // Create the combo boxes. 
        typeCombo = new JComboBox(types);
        // With no options this combo has no selection, optionChanged returns early, and OK/Apply
        // are disabled further down.
        optionCombo = new JComboBox(oveOptions);
        pathCombo = new JComboBox();
        valueCombo = new JComboBox();

        // Create the value field for free values.
        valueField = new JTextField(20);
        
        // the condition model
        model = new MVConditionTableModel(moModel, moModel.getAllModuleOptions());
        // create condition editor panel with this model
        condPan = new MVConditionEditPanel(model);
                
        // on any option change, change possible values listed
        optionCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                optionChanged();
            }
        });

        // place all the components
        propPanel.add("1.1.left", new JLabel(reg.getString("setfix.TEXT"))); 
        propPanel.add("1.2.left", typeCombo); 

        propPanel.add("2.1.left", new JLabel(reg.getString("option.TEXT")));
        propPanel.add("2.2.left", optionCombo);

        propPanel.add("3.1.left", new JLabel(reg.getString("path.TEXT"))); 
        propPanel.add("3.2.left", pathCombo); 
        // optionChanged also disables the path combo in this mode, whatever paths the option has.
        if (!isForChildConstraints) {
            // we only allow paths for child constraints
            pathCombo.setEnabled(false);
        }

        // When radio buttons are used, change states of the boxes
        ActionListener optionListener = new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                radioButtonsChanged();
            }
        };

        // layout management so that we can switch between either value or field
        valueLayout = new CardLayout();
        valuePanel = new JPanel(valueLayout);
        // These card names must match the names passed to valueLayout.show in optionChanged.
        valuePanel.add("combo", valueCombo);
        valuePanel.add("field", valueField);
        
        // value Button
        propPanel.add("4.1.left", new JLabel(reg.getString("tovalue.TEXT")));

        // create the group of two radio buttons allowing either a value or a value of
        // another option to be constrained.
        valueButton = new JRadioButton();
        optionButton = new JRadioButton();
        buttonGroup = new ButtonGroup();

        buttonGroup.add(optionButton);
        buttonGroup.add(valueButton);

        // radioButtonsChanged is not called here, so the starting state is set by hand: value
        // mode, with toOptionCombo disabled below.
        valueButton.setSelected(true);
        valueButton.addActionListener(optionListener);
        optionButton.addActionListener(optionListener);
        propPanel.add("4.2.left", valueButton);

        // Add both the combo box and the text field (only one will be visible at a time)
        propPanel.add("4.3.left", valuePanel);
        
        // and show the radio button next to the field of possible values
        propPanel.add("4.4.right", new JLabel(reg.getString("oroption.TEXT")));
        propPanel.add("4.5.left", optionButton);
        
        // get "OVEOption"s for all the options of the module
        moduleOveOptions = new OVEOption[allModuleOptions.length];
        // This list always covers the whole module, even in child mode, so a constraint may take
        // its value from any module option.
        for (int i = 0; i < allModuleOptions.length; i++) {
            moduleOveOptions[i] = theModel.getOption(allModuleOptions[i]);
        }
        
        // Combo box showing all options of the module
        toOptionCombo = new JComboBox(moduleOveOptions);
        // disable this combo to start with. We assume radio buttons with value selected
        toOptionCombo.setEnabled(false);
        propPanel.add("4.6.left", toOptionCombo);
        
        // make the main panel with all the value parts and the condition part
        ImageIcon theImage = null;
        String theText = null;
        if (isForChildConstraints) {
            theImage = reg.getImageIcon("childConstraints.ICON");
            theText = reg.getString("defineChildConstraints.TEXT");
        } else {
            theImage = reg.getImageIcon("constraints.ICON");
            theText = reg.getString("defineInternalConstraints.TEXT");
        }
        mainPanel.add("top", new JLabel(theText, theImage, SwingConstants.LEFT));
        mainPanel.add("top", new Separator());
        mainPanel.add("top", propPanel);
        
        mainPanel.add("top", new Separator());

        // initial size of the condition part
        condPan.setSize(new Dimension(300, 200));

        // add the mvl condition editor component
        mainPanel.add("unbound", condPan);

        // set the enabled state of various combos and labels.
        optionChanged();
                
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        
        // add the ok button
        JButton okButton = new JButton(reg.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                okPerformed();
                return;
            }
        });
        buttonPanel.add(okButton);

        // add the apply button
        JButton applyButton = new JButton(reg.getString("apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                applyPerformed();
                return;
            }
        });
        buttonPanel.add(applyButton);

        // add the cancel button
        JButton cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    disposeDialog();
                    return;
                }
            }
        );
        buttonPanel.add(cancelButton);
                            
        mainPanel.add("bottom", buttonPanel);
        mainPanel.add("bottom", new Separator());

        // if there are no options to deal with
        if (oveOptions.length == 0) {
            // we disable apply and ok
            applyButton.setEnabled(false);
            // validateAndSet reads the selected option without a null check, so saving must be
            // impossible when there is nothing to choose.
            okButton.setEnabled(false);
        }
        
        // finally add it all together.
        this.getContentPane().add(mainPanel);

        // if we are replacing, set the details.
        if (oldCon != null) {
            // This runs last, because setDetails needs every component built and fills them in
            // order.
            setDetails(oldCon);
        }            
    }
    
    /**
     * Find an option in a list based on the item id and option name
     * @param item the item
     * @param optionName the option to find
     * @param theOptions the list of options
     * @return the option found, or null
     */
    private OVEOption findOption(String item, String optionName, OVEOption theOptions[]) {
        // Linear search for the first entry that matches both item and option name. Returns null
        // when nothing matches or the array is empty.
        for (int i = 0; i < theOptions.length; i++) {
            if ((theOptions[i].option.item.equals(item)) && 
                (theOptions[i].option.name.equals(optionName)) ) {
                
                return theOptions[i];
            }
        }
        
        // its not in the list
        return null;
    }
    
    /**
     * Set the details of the constraint defined
     * @param con the OptionConstraint
     */
    private void setDetails(OptionConstraint con) {
        // An option that is not in oveOptions only posts a message. The value widgets are then
        // left unfilled, but the path and condition are still applied.
        typeCombo.setSelectedItem(con.type);
        
        OVEOption option = findOption(con.item, con.option, oveOptions);
        if (option == null) {
            /* "not found" */
            MessageBox.post(reg.getString("option.TEXT") + " " + 
                            con.item + ":" + con.option + " " +
                            reg.getString("optNotFound.TEXT"), 
                            reg.getString("optNotFound.TITLE"),
                            MessageBox.ERROR);
        }
        
        // set the option
        optionCombo.setSelectedItem(option);
        
        //  This will adjust the combos appropriately.
        optionChanged();
        
        // set the path
        pathCombo.setSelectedItem(con.path);
        
        // get the value
        if (con.itemValue != null) {
            OVEOption value = findOption(con.itemValue, con.optionValue, moduleOveOptions);
            if (value == null) {
                /* "not found" */
                MessageBox.post(reg.getString("option.TEXT") + " " + 
                                con.itemValue + ":" + con.optionValue + " " +
                                reg.getString("optNotFound.TEXT"), 
                                reg.getString("optNotFound.TITLE"),
                                MessageBox.ERROR);
            }
                
            // setSelected fires no ActionEvent, so the enabled states are updated explicitly
            // before selecting the target option.
            optionButton.setSelected(true);
            radioButtonsChanged();
            toOptionCombo.setSelectedItem(value);            
        } else {        
            if (option != null) {
                if (valueButton != null) {
                    valueButton.setSelected(true);
                    radioButtonsChanged();
                }
                // boolean option
                if (option.option.valueType == 1) {
                    valueCombo.setSelectedItem(moModel.localizeBool(con.value));
                }

                if (option.isFullyEnumerated) {
                    valueCombo.setSelectedItem(con.value);
                } else {
                    valueField.setText(con.value);
                }
            }
        }

        // The condition is loaded even when the option or the value option was not found.
        model.setCondition(con.condition);
    }
    
    /**
     * Validate and set the model. If there are errors we send messages in this method.
     *
     * @return true if the validation is complete and successful
     */
    private boolean validateAndSet() {
        // validate the condition
        ConditionElement con[] = null;
        
        // The condition is checked first. On failure the offending cell is selected and nothing is
        // saved.
        try {
            con = model.getCondition();
        } catch (MVConditionTableModel.InvalidConditionException condErr) {
            condPan.requestFocus();
            condPan.setSelectedCell(condErr.row,condErr.col);
            MessageBox.post(this, condErr.message, reg.getString("constraintErr.TITLE"), MessageBox.ERROR);
            return false;
        }
        
        // make the OptionConstraint
        OptionConstraint thisCon = new OptionConstraint();
        
        // set the type of the constraint
        thisCon.type = typeCombo.getSelectedItem().toString();
        
        // get the option
        OVEOption selectedOption = (OVEOption) optionCombo.getSelectedItem();
        if (selectedOption == null) {
            MessageBox.post(this, reg.getString("option.TEXT") + " " +
                            reg.getString("optNotFound.TEXT"),
                            reg.getString("optNotFound.TITLE"), MessageBox.ERROR);
            return false;
        }
        
        // set the option
        thisCon.item = selectedOption.option.item;
        // An option's identity is its item plus its name, the same pair findOption matches on.
        thisCon.option = selectedOption.option.name;

        // set the full name
        thisCon.fullName = ModularOptionModel.fullOptionName(thisCon.item, thisCon.option);
        thisCon.valueIsString = selectedOption.hasStringValues;        

        // set the path
        thisCon.path = pathCombo.getSelectedItem().toString();
                                 
        // set the value
        if (optionButton.isSelected()) {
            OVEOption toOption = (OVEOption) toOptionCombo.getSelectedItem();
            if (toOption == null) {
                MessageBox.post(this, reg.getString("option.TEXT") + " " +
                                reg.getString("optNotFound.TEXT"),
                                reg.getString("optNotFound.TITLE"), MessageBox.ERROR);
                return false;
            }
            thisCon.itemValue = toOption.option.item;
            thisCon.optionValue = toOption.option.name;
            thisCon.value = ModularOptionModel.fullOptionName(thisCon.itemValue, 
                                                              thisCon.optionValue);
        } else {
            // get the value (boolean options are stored delocalized)
            if (selectedOption.option.valueType == 1) {
                thisCon.value = moModel.delocalizeBool(valueCombo.getSelectedItem().toString());
            } else if (selectedOption.isFullyEnumerated) {
                thisCon.value = valueCombo.getSelectedItem().toString();
            } else {
                thisCon.value = valueField.getText();
            }
        }
        
        // set the condition
        thisCon.condition = con;

        try {
            // A null oldCon means a new constraint is added. After a successful save, oldCon
            // tracks the saved constraint, so a later Apply or OK replaces that one.
            constraintModel.replaceConstraint(oldCon, thisCon);
            // keep a track of the current one.
            oldCon = thisCon;
            return true;
        } catch (IMANException err) {
            MessageBox.post(this, err);
            return false;
        }
    }
        
    /**
     * Adjust the enabling of various parts of the dialog depending on the option we are  
     * dealing with.
     */
    private void optionChanged() {
        // get the chosen option
        OVEOption theOption = (OVEOption) optionCombo.getSelectedItem();
        
        // Null only when optionCombo is empty.
        if (theOption == null) {
            // dont do anything
            return;
        }
        
        // the path
        String pathNames[] = null;
        if (theOption.paths != null) {
            pathNames = ((String[]) theOption.paths.toArray(new String[0]));
        }
        // A single empty entry keeps the combo non-empty, so validateAndSet can always read a
        // selected path.
        if ( (pathNames == null) || (pathNames.length == 0) || !isForChildConstraints) {
            // its empty
            String names[] = singleStringArray;
            // The array is static and shared by all dialogs, and its only slot is always reset to
            // "".
            names[0] = "";
            pathCombo.setModel(new DefaultComboBoxModel(names));
            // disable it
            pathCombo.setEnabled(false);
        } else {
            // list the sorted paths
            Arrays.sort(pathNames);
            pathCombo.setModel(new DefaultComboBoxModel(pathNames));
            pathCombo.setEnabled(true);
        }

        // Fully enumerated options are picked from comboValues. Other options are typed into the
        // field, and its tooltip shows the allowed values. The field is cleared on every option
        // change.
        if (theOption.isFullyEnumerated) {
            valueCombo.setModel(new DefaultComboBoxModel(theOption.comboValues));
            valueLayout.show(valuePanel, "combo");            
        } else {
            // clear the field and show the values tooltip
            valueField.setText("");
            valueField.setToolTipText(theOption.valuesToolTip);
            valueLayout.show(valuePanel, "field");            
        }
        
        // re-layout the dialog
        validate();
    }
    
    /**
     *  Whenever the radio button is pressed we need to enable either
     *  all the value particulars or just toOptionCombo.
     */
    private void radioButtonsChanged() {
        // Both value widgets are toggled because either card may be the one showing.
        valueCombo.setEnabled(valueButton.isSelected());
        valueField.setEnabled(valueButton.isSelected());
        toOptionCombo.setEnabled(optionButton.isSelected());
    }

                    
    /**
     * Action event for okButton
     */
    private void okPerformed() {
        // The dialog closes only when saving succeeded. On failure it stays open with the error
        // shown.
        if (validateAndSet()) {
            disposeDialog();
        }
    }
    
    /**
     * Action event for applyButton
     */
    private void applyPerformed() {
        // Saves without closing. Any result is reported inside validateAndSet.
        validateAndSet();
    }
}

package com.velnerix.iman.pse.common;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.architecturemodeler.GOIOptionValueData;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 The LinkedOptionCombosForVariability class links an option combo box, an optional
 operator combo box and a value combo box.

 <p>The option combo box lists the variant options found in the variability of the
 selected BOM line.  When an option is selected, the value combo box is filled with
 the values recorded for that option.  The value lists are cached per option.</p>

 <p>The option names and values are taken from the GOI variant data of the
 Architecture Modeler application.</p>
 */
public class LinkedOptionCombosForVariability implements PseudoPSEComboBoxListener
{
    // The current session and the BOM line whose variability is shown.
    IMANSession session = null;
    /**
     * Only initialize reads this line. Changing it without calling initialize again leaves the
     * option and value tables built for the previous line.
     */
    IMANComponentBOMLine selectedBOMLine = null;
    /**
     * Set by the value refresh and by getSelectedOptionComp. It is not cleared when the option
     * list changes, so it holds the last option resolved.
     */
    protected IMANComponentVariantOption selectedOptionComp = null;

    // Maps option names to their IMANComponentVariantOption.
    private Hashtable optionTable = null;

    // Maps each option that has been visited to an OptionEntry caching its allowed values.
    private Hashtable hashedOptions = new Hashtable();

    // This hashtable holds, for each option, all values that can possibly be selected.
    private Hashtable completeValuesTable = null;

    private PSEComboBox optionField;
    private PSEComboBox operatorField;
    private PSEComboBox valueField;
    private boolean optionListNeedsRefresh = true;
    private boolean valueListNeedsRefresh = true;
    // When true, the shared NVE variability of the BOM line is used instead of its own.
    private boolean hasSharedNVEs = true;
    private String optionActionCommand;
    private String valueActionCommand;

    // This is the current BOMWindow.
    private IMANComponentBOMWindow bomWindow;

    // This vector holds the options in the order they were added to the option combo box.
    private Vector optionsComboModel = new Vector();
    /**
     * Attached only to the option combo box. Value and operator boxes get the pseudo listener
     * alone.
     */
    private FieldListener fieldListener = new FieldListener();

    private IMANComponentBOMWindow tempWindow = null;
    private IMANComponentRevisionRule tempRevRule = null;

    private static final String emptyString = "";

    /**
     Construct a LinkedOptionCombosForVariability object to handle the appropriate actions
     for the given components.

     @param parentShell The parent component.
     @param session The current session.
     @param bomWindow The current BOMWindow.
     @param bomLine The current BOMLine, used to retrieve the variability.
     This may be null.
     @param hasSharedNVEs Whether the shared NVE variability is used.
     @param optionComboBox A combo box used for holding a list of options.  This cannot be null.
     @param operatorComboBox A combo box used for holding operators.  This may be null.
     @param valueComboBox A combo box used for holding all values that the given option
     can have.  This cannot be null.
     @exception IMANException When the option or value combo box is null
     */
    public LinkedOptionCombosForVariability(Component parentShell,
                                            IMANSession session,
                                            IMANComponentBOMWindow bomWindow,
                                            IMANComponentBOMLine bomLine,
                                            boolean hasSharedNVEs,
                                            PSEComboBox optionComboBox,
                                            PSEComboBox operatorComboBox,
                                            PSEComboBox valueComboBox)
            throws IMANException
    {
        // Initialize things.
        this.session = session;
        this.bomWindow = bomWindow;
        this.selectedBOMLine = bomLine;
        this.optionField = optionComboBox;
        this.operatorField = operatorComboBox;
        this.valueField = valueComboBox;

        this.hasSharedNVEs = hasSharedNVEs;

        // Confirm that we have the minimum necessary to complete initialization.
        if (this.optionField == null || this.valueField == null)
            throw new IMANException("Internal programming error: null field in LinkedOptionCombos");

        // Cache up the action commands so that we can compare them to the source of the action.
        optionActionCommand = this.optionField.getActionCommand();
        valueActionCommand = this.valueField.getActionCommand();

        // Add listeners which fork into the real workers of this job.
        this.optionField.addActionListener(fieldListener);
        this.optionField.addPseudoPSEComboBoxListener(this);
        this.valueField.addPseudoPSEComboBoxListener(this);
        if (this.operatorField != null)
        {
            this.operatorField.addPseudoPSEComboBoxListener(this);
        }

        // Go get the first set of options and values.
        initialize(this.bomWindow);
    }

    /**
     Rebuilds the option and value tables from the variability of the selected BOM line.

     @param bomWindow The current BOMWindow.
     */
    public void initialize(IMANComponentBOMWindow bomWindow)
    {
        GOIOptionValueData myGOIVData = null;
        // GOI variant data comes only from an Architecture Modeler application. Under any other
        // application initialize returns before building any table.
        if (session.getCurrentApplication() instanceof ArchitectureModelerApplication)
        {
            myGOIVData = ((ArchitectureModelerApplication) (session.getCurrentApplication())).getGoiVariantData();
        }

        this.bomWindow = bomWindow;

        // Nothing to do without a BOM line or without GOI variant data.
        if (selectedBOMLine == null || myGOIVData == null)
            return;

        // Get the variability which belongs to this bomline.
        Vector vars = new Vector(1, 1);
        Vector sharedNVEVars = new Vector(1, 1);
        try
        {
            // A failure here is reported and ends the initialization.
            if (session != null)
                session.getRDVService().getVariabilityFromBOMLine(selectedBOMLine, vars, sharedNVEVars);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);
            return;
        }
        // The BOM line's own variability in vars is dropped in favour of the shared NVE one.
        if (hasSharedNVEs)
            vars = sharedNVEVars;
        if (vars == null || vars.size() <= 0)
            return;

        Vector serializedOptions = new Vector(1, 1);
        Vector serializedValues = new Vector(1, 1);

        Object[] values;
        IMANComponent nveComp = null;
        IMANComponentVariantOption varOpt = null;
        Vector vals = null;
        int index = -1;

        // Collect the distinct options and, in a parallel vector, the values of each.
        for (int i = 0; i < vars.size(); i++)
        {
            try
            {
                nveComp = (IMANComponent) vars.elementAt(i);
                varOpt = (IMANComponentVariantOption) nveComp.getReferenceProperty("variable_one");

                // serializedOptions and serializedValues are parallel. A new option is appended,
                // so its index equals the current size of serializedValues and add(index, vals)
                // appends too. For example, NVEs on options A, B, A give [A, B] and [[a1, a2],
                // [b1]].
                if (!serializedOptions.contains(varOpt))
                    serializedOptions.addElement(varOpt);
                index = serializedOptions.indexOf(varOpt);

                if (serializedValues.size() > index)
                    vals = (Vector) serializedValues.elementAt(index);
                else
                {
                    vals = new Vector(1, 1);
                    serializedValues.add(index, vals);
                }

                // The "string" property holds the index of the value in the option's value list.
                String optionProp = nveComp.getProperty("string").trim();
                String[] optionSet = (String[]) myGOIVData.goiOptionValuesHash.get(varOpt);
                vals.addElement(optionSet[Integer.parseInt(optionProp)].toString());

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Load up our hashtables with the GOI option names and the values of each option.
        optionTable = new Hashtable(1, 1.0f);
        completeValuesTable = new Hashtable(1, 1.0f);
        for (int os = 0; os < serializedOptions.size(); os++)
        {
            varOpt = (IMANComponentVariantOption) serializedOptions.elementAt(os);

            String tempTxt = (String) myGOIVData.goiOptionNameHash.get(varOpt);
            // Hashtable rejects null, so an option without a GOI name throws NullPointerException
            // here and stops the loop.
            optionTable.put(tempTxt, varOpt);

            // Do values, too.
            vals = (Vector) serializedValues.elementAt(os);
            // Stored as String[] because the value refresh casts the table entry back to String[].
            values = vals.toArray(new String[vals.size()]);
            completeValuesTable.put(varOpt, values);
        }
    }

    /**
     Adds and selects an empty item in the option and value combo boxes.
     */
    public void clear()
    {
        optionField.addItem(emptyString);
        optionField.setSelectedItem(emptyString);

        valueField.addItem(emptyString);
        valueField.setSelectedItem(emptyString);
    }

    /**
     Return the vector used as the model for the Options combo box.  This vector is useful
     for accessing the IMANComponentVariant options which are associated with each string
     option list element in the options combo box.

     @return Vector The reference Vector cached in this object for the options combo box.
     */
    public Vector getOptionsComboModel()
    {
        return optionsComboModel;
    }

    /**
     Whenever a PseudoPSEComboBox's event occurs, this method is called.
     It refills the option or the value combo box, depending on the action command.
     */
    public void pseudoActionPerformed(String command)
    {
        // Use the action command to discern the source and take the appropriate work action.
        if (command.equals(optionActionCommand))
        {
            if (!optionListNeedsRefresh)
                return;

            try
            {
                // Preserve the item selected while the option list is rebuilt.
                String savedVerbiage = optionField.getSelectedItem();
                // Keeps the typed or selected text across removeAllItems, which would otherwise
                // clear it.
                if (savedVerbiage == null)
                    savedVerbiage = "";

                // Now wipe the entire slate clean for a fresh set of items.
                optionField.removeAllItems();
                optionsComboModel.removeAllElements();
                optionField.setSelectedItem(savedVerbiage);

                // Do we even have any variability associated to the given BOM line?
                // If not, bail on the refilling of options.
                if (optionTable == null || optionTable.size() <= 0)
                    return;

                // Add the option strings and track the matching options in the model.
                Enumeration optStrings = optionTable.keys();
                IMANComponentVariantOption varOpt = null;
                String optStr = null;
                while (optStrings.hasMoreElements())
                {
                    optStr = (String) optStrings.nextElement();
                    varOpt = (IMANComponentVariantOption) optionTable.get(optStr);

                    // Every listed option gets a cache entry, initially without values.
                    if (!hashedOptions.containsKey(varOpt))
                    {
                        OptionEntry newOptEntry = new OptionEntry();
                        hashedOptions.put(varOpt, newOptEntry);
                    }
                    optionField.addItem(optStr);
                    // optionsComboModel is filled in the same order as the combo items, so
                    // FieldListener can map a combo index to its option.
                    optionsComboModel.add(varOpt);

                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
        }
        else if (command.equals(valueActionCommand))
        {
            if (!valueListNeedsRefresh)
                return;

            try
            {
                valueField.removeAllItems();

                // Just don't do the work if no option is picked.
                if (!optionField.getSelectedItem().equals(emptyString))
                {
                    // Use the option field to get the associated IMANComponentVariantOption.
                    int selectedOptionIndex = optionField.getSelectedListIndex();
                    // Getting to this point when the item is not in the list means that the user has
                    // entered it in directly, so refresh the option list and get the index for it.
                    if (selectedOptionIndex == -1 && !optionField.getSelectedItem().equals(emptyString))
                    {
                        // Rebuilding the list lets a typed option name be found in the combo. If
                        // optionListNeedsRefresh is false the call returns at once and the index
                        // is read from the unchanged list.
                        pseudoActionPerformed(optionActionCommand);
                        selectedOptionIndex = optionField.getSelectedIndex();
                    }

                    // Relies on optionTable.values() yielding options in the same order as keys()
                    // did when the combo box was filled. Modifying optionTable between the two
                    // breaks the mapping.
                    selectedOptionComp = (IMANComponentVariantOption) optionTable.values().toArray()[selectedOptionIndex];

                    if (!hashedOptions.containsKey(selectedOptionComp))
                    {
                        OptionEntry newOptEntry = new OptionEntry();
                        hashedOptions.put(selectedOptionComp, newOptEntry);
                    }

                    // Has the entry corresponding to the currently selected option ever looked
                    // up its values before?  If not, then get them from the complete values table.
                    Vector allowedValues = ((OptionEntry) hashedOptions.get(selectedOptionComp)).getAllowedValues();
                    // An empty cached list counts as not cached, so an option with no values is
                    // read from completeValuesTable on every refresh.
                    if (allowedValues == null || allowedValues.size() == 0)
                    {
                        Object[] valKeys = null;
                        allowedValues = new Vector(1, 1);
                        valKeys = (String[]) completeValuesTable.get(selectedOptionComp);
                        if (valKeys != null && valKeys.length > 0)
                        {
                            for (int c = 0; c < valKeys.length; c++)
                            {
                                allowedValues.addElement(valKeys[c]);
                            }

                            if (allowedValues.size() > 0)
                            {
                                ((OptionEntry) hashedOptions.get(selectedOptionComp)).setAllowedValues(allowedValues);
                            }
                        }
                    }


                    if (allowedValues != null && allowedValues.size() > 0)
                    {
                        // Dump the values into the combo box.
                        for (int v = 0; v < allowedValues.size(); v++)
                        {
                            valueField.addItem((String) allowedValues.elementAt(v));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
                return;
            }
        }
    }

    /**
     Purge the cached allowed values of all options.
     */
    public void clearCache()
    {
        hashedOptions.clear();
    }

    /**
     Retrieves the IMANComponentVariantOption object associated with the current selection in the
     options combo box.  This method is normally called after activity on the options and/or
     values combo boxes is complete.

     @return The IMANComponentVariantOption corresponding to the currently selected option string.
     */
    public IMANComponentVariantOption getSelectedOptionComp()
    {
        // Resolved once and then reused until a value refresh replaces it or the option
        // selection changes.
        if (selectedOptionComp == null)
        {
            int selectedOptionIndex = optionField.getSelectedListIndex();
            // Getting to this point when the item is not in the list means that the user has
            // entered it in directly, so refresh the option list and get the index for it.
            if (selectedOptionIndex == -1 && !optionField.getSelectedItem().equals(emptyString))
            {
                pseudoActionPerformed(optionActionCommand);
                selectedOptionIndex = optionField.getSelectedIndex();
            }
            selectedOptionComp = (IMANComponentVariantOption) optionTable.values().toArray()[selectedOptionIndex];
        }

        return selectedOptionComp;
    }

    /**
     Holds the cached list of allowed values of one option.
     */
    class OptionEntry
    {
        private Vector allowedValues = null;

        /**
         Construct an OptionEntry object without values.
         */
        public OptionEntry()
        {
            this.allowedValues = null;
        }

        /**
         Returns the cached list of valid values that this option can take on.

         @return Vector The Vector of Strings that provide valid values.
         */
        public Vector getAllowedValues()
        {
            return this.allowedValues;
        }

        /**
         Use this to hang on to the list & order of possible values.

         @param setValues The vector of valid values as Strings.
         */
        public void setAllowedValues(Vector setValues)
        {
            // Keeps the given vector itself, so later changes to it show up in the cache.
            this.allowedValues = setValues;
        }
    }


    //*******************************************************************
    //
    // Class FieldListener
    //
    // This class listens for actions on the option field.
    //
    //*******************************************************************

    class FieldListener implements ActionListener
    {
        /**
         Respond specifically to events coming from the optionField combo box.

         @param e an ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            // Only events coming from the options combo box are handled.
            if (e.getSource() == optionField.getEventSource())
            {
                selectedOptionComp = null;
                try
                {
                    // Show the name of the option at the selected index.
                    int selIndex = optionField.getSelectedIndex();
                    if (selIndex >= 0)
                    {
                        IMANComponentVariantOption varOpt = (IMANComponentVariantOption) optionsComboModel.get(selIndex);
                        String trueStr = varOpt.getStringProperty("name");
                        optionField.setSelectedItem(trueStr);
                    }

                    // Clear out the selected value.
                    valueField.setSelectedItem(emptyString);
                }
                catch (Exception excp)
                {
                    MessageBox.post(excp);
                }
            }
        }

    }
}

package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.pse.variants.modularvariants.MVPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.util.Stack;
import java.util.Vector;

/**
 * The 'new option' wizard panel, displayed in the new option wizard dialog.
 */

public class NewOptionWizard extends AbstractWizardPanel {
    /**
     * The dialog we're displayed in.
     */
    protected NewOptionWizardDialog parentDialog;
    
    /**
     * The module that the new option will belong to.
     */
    protected IMANComponentBOMLine module;

    /**
     * The BOM window within which the module for which a new option is being created is located.
     */
    protected IMANComponentBOMWindow window;

    /**
     * The name of the module that the new option will belong to.
     */
    protected String moduleName;
    
    /**
     * The preference server in which user settings are stored.
     */
    protected IMANPreferenceService prefService;

    /**
     * Used to get text used in wizard's pages.
     */
    protected Registry registry;
    
    /**
     * The panel which owns this wizard.
     */
    protected MVPanel owningPanel;
    
    /**
     * A stack whose head entry indicates what to do on a 'back' command.
     */
    protected Stack previousSteps;

    /**
     * The welcome panel.
     */
    protected WelcomeStepPanel welcomeStepPanel;
    
    /**
     * The panel which prompts for the option's visibility.
     */
    protected OptionVisibilityStepPanel optionVisibilityStepPanel;
    
    /**
     * Stores the panel which prompts for an option name.
     */
    protected OptionNameStepPanel optionNameStepPanel;
    
    /**
     * The panel which prompts for an option's type (boolean, string, etc).
     */
    protected OptionTypeStepPanel optionTypeStepPanel;
    
    /**
     * The panel which prompts the user whether numbers are integer or real.
     */
    protected NumberPrecisionStepPanel numberPrecisionStepPanel;
    
    /**
     * The panel which prompts the user if the derived option is global or a re-use of an 
     * existing option.
     */
    protected DerivedOptionTypeStepPanel derivedOptionTypeStepPanel;
    
    /**
     * The panel which prompts for the names of allowable strings.
     */
    protected TextOptionValuesStepPanel textOptionValuesStepPanel;
    
    /**
     * The panel which prompts for the allowable numeric values.
     */
    protected NumericOptionValuesStepPanel numericOptionValuesStepPanel;
    
    /**
     * The panel which prompts for default value and whether a derived option is external.
     */
    protected DefaultOptionValueStepPanel defaultOptionValueStepPanel;
    
    /**
     * The panel which prompts which global option a derived option is based on.
     */
    protected UseGlobalOptionStepPanel useGlobalOptionStepPanel;
    
    /**
     * The panel which prompts which existing option a derived option is based on.
     */
    protected UseExistingOptionStepPanel useExistingOptionStepPanel;
    
    /**
     * The panel which provides the completion screen.
     */
    protected CompletionStepPanel completionStepPanel;

    /**
     * Index of the welcome panel.
     */
    public static final int WELCOME_STEP = 0;

    /**
     * Index of the visibility panel.
     */
    public static final int OPTION_VISIBILITY_STEP = 1;
    
    /**
     * Index of the option name panel.
     */
    public static final int OPTION_NAME_STEP = 2;
    
    /**
     * Index of the option type panel.
     */
    public static final int OPTION_TYPE_STEP = 3;
    
    /**
     * Index of the numeric precision panel.
     */
    public static final int NUMBER_PRECISION_STEP = 4;
    
    /**
     * Index of the derived option type panel.
     */
    public static final int DERIVED_OPTION_TYPE_STEP = 5;

    /**
     * Index of the text option values panel.
     */
    public static final int TEXT_OPTION_VALUES_STEP = 6;

    /**
     * Index of the numeric option values panel.
     */
    public static final int NUMERIC_OPTION_VALUES_STEP = 7;
    
    /**
     * Index of the default option value panel.
     */
    public static final int DEFAULT_OPTION_VALUE_STEP = 8;
    
    /**
     * Index of the global option definition panel.
     */
    public static final int USE_GLOBAL_OPTION_STEP = 9;
    
    /**
     * Index of the existing option selection panel.
     */
    public static final int USE_EXISTING_OPTION_STEP = 10;
    
    /**
     * Index of the completion screen panel.
     */
    public static final int COMPLETION_STEP = 11;
    
    /**
     * Name of the preference which states whether the first 'welcome' page should be hidden or not.
     */
    public static final String HIDE_FIRST_PAGE_PREF = 
                    "PSE_ModularVariants_NewOptionWizard_HideFirstPage";
    
    /**
     * The string used by the preference server to denote a 'true' entry in the preference 
     * 'hideFirstPage'.
     */
    public static final String PREFERENCE_TRUE = "true";
    
    /**
     * The string used by the preference server to denote a 'false' entry in the preference 
     * 'hideFirstPage'.
     */
    public static final String PREFERENCE_FALSE = "false";
    
    /**
     * Creates a new instance for an option being created with respect to the supplied module.
     * 
     * @param dialog The dialog within which this wizard is contained.
     * @param window The BOM window which holds the module for which the new option is being created.
     * @param module The module the option will be a member of.
     * @param moduleName The name of the module the option will be a member of.
     * @param owningPanel The panel which owns this wizard.
     */
    public NewOptionWizard(NewOptionWizardDialog dialog, IMANComponentBOMWindow window, 
                           IMANComponentBOMLine module, String moduleName, MVPanel owningPanel) {
        super(Boolean.TRUE);
        
        this.parentDialog = dialog;
        this.window = window;
        this.module = module;
        this.moduleName = moduleName;
        this.owningPanel = owningPanel;
        // The registry is looked up for this class and used for captions and error texts.
        this.registry = Registry.getRegistry(this);
        
        // create the previous steps stack:
        this.previousSteps = new Stack();

        // Panels are built here, after the fields above are set, because WelcomeStepPanel takes
        // moduleName and every panel takes this wizard.
        loadPanelsLater();
    }
    
    /**
     * Decides whether the first (welcome) page should be displayed.
     * If there is an active session, the user's welcome page preference is tested. If this is 
     * 'true', the welcome page is skipped and the visibility page immediately shown.
     */
    public void overrideStartingPanel() {
        try {
            // see if wizard is connected to iMAN:
            if(this.module != null) {
                // prefService is only set here. With no module it stays null, and finish() then
                // stores no preference.
                this.prefService = ((IMANSession)(this.module.getSession())).getPreferenceService();
                
                // see if welcome page is disabled by preference:
                if(this.prefService.isTrue(IMANPreferenceService.IMAN_preference_user, NewOptionWizard.HIDE_FIRST_PAGE_PREF)) {
                    // Skipping the welcome page still pushes WELCOME_STEP, so Back from the
                    // visibility page returns to the welcome page.
                    setPanel(OPTION_VISIBILITY_STEP);
                    previousSteps.push(new Integer(WELCOME_STEP));
                    // The box is ticked to match the stored preference. Otherwise finish() would
                    // write false and the welcome page would come back next time.
                    this.welcomeStepPanel.notAgain.setSelected(true);
                }
            }
        } catch(IMANException ie) {
            MessageBox.post(ie);
        }
    }
    
    /**
     * Panels are created by loadPanelsLater() instead.
     */
    public void loadPanels() {
        // do nothing
    }

    /**
     * Creates each wizard step panel and shows the welcome step.
     */
    public void loadPanelsLater() {
        // The panels must be added in the order of the step constants 0 to 11. setPanel chooses a
        // panel by that index.
        if(this.stepPanels == null) {
            this.stepPanels = new Vector();
        }
        
        this.welcomeStepPanel = new WelcomeStepPanel(this, this.moduleName);
        this.stepPanels.addElement(this.welcomeStepPanel);
        this.optionVisibilityStepPanel = new OptionVisibilityStepPanel(this);
        this.stepPanels.addElement(this.optionVisibilityStepPanel);
        this.optionNameStepPanel = new OptionNameStepPanel(this);
        this.stepPanels.addElement(this.optionNameStepPanel);
        this.optionTypeStepPanel = new OptionTypeStepPanel(this);
        this.stepPanels.addElement(this.optionTypeStepPanel);
        this.numberPrecisionStepPanel = new NumberPrecisionStepPanel(this);
        this.stepPanels.addElement(this.numberPrecisionStepPanel);
        this.derivedOptionTypeStepPanel = new DerivedOptionTypeStepPanel(this);
        this.stepPanels.addElement(this.derivedOptionTypeStepPanel);
        this.textOptionValuesStepPanel = new TextOptionValuesStepPanel(this);
        this.stepPanels.addElement(this.textOptionValuesStepPanel);
        this.numericOptionValuesStepPanel = new NumericOptionValuesStepPanel(this);
        this.stepPanels.addElement(this.numericOptionValuesStepPanel);
        this.defaultOptionValueStepPanel = new DefaultOptionValueStepPanel(this);
        this.stepPanels.addElement(this.defaultOptionValueStepPanel);
        this.useGlobalOptionStepPanel = new UseGlobalOptionStepPanel(this);
        this.stepPanels.addElement(this.useGlobalOptionStepPanel);
        this.useExistingOptionStepPanel = new UseExistingOptionStepPanel(this);
        this.stepPanels.addElement(this.useExistingOptionStepPanel);
        this.completionStepPanel = new CompletionStepPanel(this);
        this.stepPanels.addElement(this.completionStepPanel);

        // This is the default start. overrideStartingPanel may move past it before the dialog is
        // shown.
        setPanel(WELCOME_STEP);
    }
    
    /**
     * Causes the object to navigate to the next panel.
     * As this navigation can be conditional, the next panel depends on the current panel and the 
     * 'state' of the wizard.
     */
    public void next() {
        // nextStep starts as the current step. If no case changes it, nothing is pushed and the
        // panel stays as it is.
        int nextStep = this.step;
       
        switch(this.step) {

            case WELCOME_STEP:
                // welcome screen is always followed by option visibility panel:
                nextStep = OPTION_VISIBILITY_STEP;
                break;
            
            case OPTION_VISIBILITY_STEP:
                // visibility screen is always followed by option name panel:
                nextStep = OPTION_NAME_STEP;
                break;
            
            case OPTION_NAME_STEP:
                // check if the user has forgotten to enter an option name:
                if(this.optionNameStepPanel.getOptionName().length() > 0) {
                    nextStep = OPTION_TYPE_STEP;
                } else {
                    MessageBox.post(this.registry.getString("wizard.badOptionName.TEXT"), 
                        this.registry.getString("wizard.error.CAPTION"), MessageBox.INFORMATION);
                }
                break;
            
            case OPTION_TYPE_STEP:
                // from option types panel we may move to one of several panels depending on what was 
                // selected:
                switch(this.optionTypeStepPanel.getType()) {
                    case OptionTypeStepPanel.TYPE_NUMBER:
                    case OptionTypeStepPanel.TYPE_NUMBER_RESTRICTED:
                        // numeric options
                        nextStep = NUMBER_PRECISION_STEP;
                        break;

                    case OptionTypeStepPanel.TYPE_STRING_LIST:
                        // text option with a list of values
                        nextStep = TEXT_OPTION_VALUES_STEP;
                        break;

                    case OptionTypeStepPanel.TYPE_EXISTING:
                        // derived option
                        nextStep = DERIVED_OPTION_TYPE_STEP;
                        break;

                    default:
                        nextStep = DEFAULT_OPTION_VALUE_STEP;
                }
                break;
            
            case NUMBER_PRECISION_STEP:
                // from numeric precision panel we may move to two panels depending on the option 
                // type from panel 3:
                if(this.optionTypeStepPanel.getType() == OptionTypeStepPanel.TYPE_NUMBER) {
                    // this option type has no numeric restrictions, so skip past number values panel:
                    nextStep = DEFAULT_OPTION_VALUE_STEP;
                } else {
                    nextStep = NUMERIC_OPTION_VALUES_STEP;
                }
                break;
            
            case DERIVED_OPTION_TYPE_STEP:
                // from derived option type panel we may move to two panels depending on what was 
                // selected:
                if(this.derivedOptionTypeStepPanel.getType() == DerivedOptionTypeStepPanel.TYPE_GLOBAL) {
                    nextStep = USE_GLOBAL_OPTION_STEP;
                } else {
                    nextStep = USE_EXISTING_OPTION_STEP;
                }
                break;
            
            case TEXT_OPTION_VALUES_STEP:
            case NUMERIC_OPTION_VALUES_STEP:
                // from either numeric or string option values panel we move to same default option 
                // values panel:
                nextStep = DEFAULT_OPTION_VALUE_STEP;
                break;
            
            case USE_GLOBAL_OPTION_STEP:
            case USE_EXISTING_OPTION_STEP:
                // from either 'use' panels we move to same default option values panel:
                nextStep = DEFAULT_OPTION_VALUE_STEP;
                break;
            
            case DEFAULT_OPTION_VALUE_STEP:
                // the default value panel is always followed by the completion screen:
                nextStep = COMPLETION_STEP;
                break;
            
            default:
                // we should never get this one if the code is correct:
                MessageBox.post(this.registry.getString("wizard.badNext.TEXT"), 
                                this.registry.getString("wizard.error.CAPTION"), MessageBox.ERROR);
        }
        
        if(nextStep != this.step) {
            // The step being left is pushed, so the stack records the path actually taken,
            // including skipped panels, and back() retraces it exactly.
            this.previousSteps.push(new Integer(this.step));
            setPanel(nextStep);
        }
    }
    
    /**
     * User wants to navigate to a wizard step prior to the situation where they currently are.
     * The panel we should revert to is taken from the previousSteps stack.
     */
    public void back() {
        // If the stack is empty, Back does nothing.
        if(this.previousSteps.size() > 0) {
            setPanel(((Integer)(this.previousSteps.pop())).intValue());
        }
    }
    
    /**
     * Updates the wizard navigation buttons before showing the panel.
     */
    public void setPanel(int newPanel) {
        // The buttons are updated before the base class shows the panel.
        updateWizardButtons(newPanel);
        super.setPanel(newPanel);
    }
    
    /**
     * Makes individual adjustments to wizard buttons depending on the panel we are about to display.
     */
    protected void updateWizardButtons(int nextPanel) {
        // disable back button if on first panel:
        if(nextPanel != WELCOME_STEP)
            this.backButton.setEnabled(true);
        else
            this.backButton.setEnabled(false);
        
        // if on last panel, can't go 'next':
        if(nextPanel != COMPLETION_STEP) {
            // Finish is enabled only on the completion panel; Next is enabled everywhere else.
            this.nextButton.setEnabled(true);
            this.finishButton.setEnabled(false);
        } else {
            this.nextButton.setEnabled(false);
            this.finishButton.setEnabled(true);
        }
    }

    /**
     * Completes the wizard, defining the option unless finished from the welcome page, and stores 
     * the user's welcome page preference.
     */
    public void finish() {
        // Starts as true, so finishing from the welcome page always disposes the dialog.
        boolean resultOfOpDefinition = true;
        // check if user finished on the welcome page:
        if(this.step == WELCOME_STEP) {
            // Finishing on the welcome page creates no option. It only asks the caller to show the
            // option definition dialog.
            this.parentDialog.setExitCode(NewOptionWizardDialog.EXIT_CODE_SHOW_OPTION_DEF_DIALOG);
        } else {
            // attempt to create a new option in iMAN:
            resultOfOpDefinition = createNewOption();

            // tell the calling component whether the user wants to restart the wizard:
            if(this.completionStepPanel.wantRestart()) {
                // The exit code is set whether or not creation succeeded. If creation failed, the
                // dialog stays open, and a later cancel replaces this code.
                this.parentDialog.setExitCode(NewOptionWizardDialog.EXIT_CODE_RESTART);
            } else {
                this.parentDialog.setExitCode(NewOptionWizardDialog.EXIT_CODE_DONE);
            }
        }
        
        // only dispose dialog if defined option OK:
        if(resultOfOpDefinition) {
            // After a failure the dialog stays open, so the user can go back and correct the
            // entries.
            this.parentDialog.disposeDialog();
        }
        
        // store the user's preference of seeing the welcome screen:
        if(this.prefService != null) {
            try {
                String pref;
                
                if(this.welcomeStepPanel.notAgain.isSelected()) {
                    // A ticked box means hide the welcome page next time.
                    pref = PREFERENCE_TRUE;
                } else {
                    pref = PREFERENCE_FALSE;
                }
                this.prefService.setString(IMANPreferenceService.IMAN_preference_user, HIDE_FIRST_PAGE_PREF, pref);
            } catch (IMANException ie) {
                MessageBox.post(ie);
            }
        }
    }
    
    /**
     * Cancels the wizard. No changes are made to iMAN and no complete or restart signals are given, 
     * and the dialog is exited.
     */
    public void close() {
        // Cancelling always disposes the dialog, and no option is defined.
        this.parentDialog.setExitCode(NewOptionWizardDialog.EXIT_CODE_CANCELLED);
        this.parentDialog.disposeDialog();
    }
    
    /**
     * Returns the option visibility applied to the new option.
     * 
     * @return 0 for a public option, otherwise private.
     */
    public int getOptionVisibility() {
        return this.optionVisibilityStepPanel.getVisibility();
    }

    /**
     * Returns the name of the option specified by the user.
     * 
     * @return The name of the option to be defined.
     */
    public String getOptionName() {
        return this.optionNameStepPanel.getOptionName();
    }
    
    /**
     * Returns the description of the option specified by the user.
     * 
     * @return The description of the option to be defined.
     */
    public String getOptionDesc() {
        return this.optionNameStepPanel.getOptionDescription();
    }
    
    /**
     * Returns whether numeric values are integer or real.
     * 
     * @return 0 for integer values, otherwise real.
     */
    public int getNumberPrecision() {
        return this.numberPrecisionStepPanel.getType();
    }
    
    /**
     * Returns the option type the user has selected.
     * 
     * @return 0 or 1 for text options, 2 or 3 for numeric options, 4 for logical, 5 for derived.
     */
    public int getOptionType() {
        return this.optionTypeStepPanel.getType();
    }
    
    /**
     * Returns the value of the default option that the user has entered, AS A STRING. The validity 
     * of this value should be checked using getDefaultOptionValueType().
     * 
     * @return The value of the default option the user has entered.
     */
    public String getDefaultOptionValue() {
        return this.defaultOptionValueStepPanel.getDefaultValue();
    }
    
    /**
     * Returns the type of the default option value that has been specified by the user.
     * 
     * @return 1 if there is no default value, 2 for a default of true for a logical option.
     */
    public int getDefaultOptionValueType() {
        return this.defaultOptionValueStepPanel.getDefaultValueType();
    }
    
    /**
     * Returns whether or not the derived option has been flagged as external.
     * 
     * @return true if the option is derived and flagged external, false otherwise.
     */
    public boolean isOptionExternal() {
        // if the option type isn't derived, we have no external option selected:
        if(getOptionType() != DERIVED_OPTION_TYPE_STEP) {
            // This compares with the step constant 5, which is the same value as the derived
            // option type code.
            return false;
        }

        // if we have derived option, then ask the panel which identified it:
        return this.defaultOptionValueStepPanel.isOptionExternal();
    }
    
    /**
     * Returns what kind of derived option was selected by the user, either a global option or a 
     * re-used existing option.
     * 
     * @return 0 for a global option, otherwise an existing option.
     */
    public int getDerivedOptionKind() {
        return this.derivedOptionTypeStepPanel.getType();
    }
    
    /**
     * Returns the number of text values the user entered.
     * 
     * @return The number of values the user has entered, or 0 if the user selected a non TEXT option 
     *         type.
     */
    public int getTextOptionValueCount() {
        // if the option type isn't TEXT, we have no text values to show:
        if(getOptionType() != OptionTypeStepPanel.TYPE_STRING_LIST) {
            // Only type 1 is a text option with a list of values. Type 0 is a string option
            // without one.
            return 0;
        }
        // if we have a TEXT option, then ask the panel which set the values:
        return this.textOptionValuesStepPanel.getValueCount();
    }
    
    /**
     * Returns the string option value the user entered at a designated location.
     * 
     * @param location a location between values 0 and getTextOptionValueCount() - 1.
     * 
     * @return The string option stored at that location.
     */
    public String getTextOptionValue(int location) {
        // if the option type isn't TEXT, we have no text values to show:
        if(getOptionType() != OptionTypeStepPanel.TYPE_STRING_LIST) {
            return null;
        }

        // if we have TEXT values then ask the panel which stored the values:
        return this.textOptionValuesStepPanel.getValue(location);
    }
    
    /**
     * Returns the value type of the option itself: 1 logical, 2 integer, 3 real, 4 string.
     * This resolves the derived options required type from either the global option panel 
     * or the existing option panel, if the case requires.
     * 
     * @return 0 if the type is unknown, or one of the value types.
     */
    public int getFinalOptionOveType() {
        // Maps the option type to a value type. For example, option type 3 with precision 0 gives
        // 2 (integer), and any other precision gives 3 (real).
        switch(getOptionType()) {
            case OptionTypeStepPanel.TYPE_STRING:
            case OptionTypeStepPanel.TYPE_STRING_LIST:
                return 4;
            case OptionTypeStepPanel.TYPE_NUMBER:
            case OptionTypeStepPanel.TYPE_NUMBER_RESTRICTED:
                if(this.numberPrecisionStepPanel.getType() == NumberPrecisionStepPanel.TYPE_INTEGER)
                    return 2;
                else
                    return 3;
            case OptionTypeStepPanel.TYPE_BOOL:
                return 1;
            case OptionTypeStepPanel.TYPE_EXISTING:
                // go with the derived option panels:
                if(this.derivedOptionTypeStepPanel.getType() == DerivedOptionTypeStepPanel.TYPE_GLOBAL) {
                    // A derived option takes the value type of the base option selected on the
                    // global or existing panel.
                    return this.useGlobalOptionStepPanel.getSelectedOptionValueType();
                } else {
                    return this.useExistingOptionStepPanel.getSelectedOptionValueType();
                }
            default:
                // very bad - supplied a type value not one of the consts.
        }
        
        // 0 means unknown. MvlBuilder turns it into a badValueType error.
        return 0;
    }

    /**
     * Gets the list of values that the option type entails. These are either the newly-entered 
     * string list or boolean values, or the value list supplied by the option which was 
     * selected in UseGlobalOptionStepPanel, or in UseExistingOptionStepPanel for a derived option.
     * 
     * @return The finalised string list which contains the acceptable string values, or null if 
     *         there is none.
     */
    public String[] getFinalOptionValueList() {
        String[] returnValue = null;
        
        // the value type may differ from the option type in the case of a derived option:
        int optionType = getOptionType();
        int valuePanelType = getFinalOptionOveType();

        // if value type is logical, return its two values:
        if(valuePanelType == 1) {
            // For a logical option the list is the panel's true and false labels.
            returnValue = new String[2];
            returnValue[0] = this.defaultOptionValueStepPanel.getTrue();
            returnValue[1] = this.defaultOptionValueStepPanel.getFalse();
        } else if(valuePanelType == 4) {
            // the first case is where the values were entered in the text values panel:
            if((optionType == 1) && (getTextOptionValueCount() > 0)) {
                returnValue = new String[getTextOptionValueCount()];
                for(int i = 0; i < returnValue.length; i++) {
                    returnValue[i] = getTextOptionValue(i);
                }
            } else if(optionType == 5) {
                // ask the relevant derived option selection panel (global or existing) for how many 
                // values it has got for us:
                if(getDerivedOptionKind() == DerivedOptionTypeStepPanel.TYPE_GLOBAL) {
                    // The values come from whichever panel, global or existing, chose the base
                    // option. With a count of 0, null is returned.
                    int count = this.useGlobalOptionStepPanel.getSelectedOptionAllowedValueStringCount();
                    if(count > 0) {
                        returnValue = new String[count];
                        for(int i = 0; i < returnValue.length; i++) {
                            returnValue[i] = this.useGlobalOptionStepPanel.
                                                    getSelectedOptionAllowedValueString(i);
                        }
                    }
                } else {
                    int count = this.useExistingOptionStepPanel.
                                    getSelectedOptionAllowedValueStringCount();
                    if(count > 0) {
                        returnValue = new String[count];
                        for(int i = 0; i < returnValue.length; i++) {
                            returnValue[i] = this.useExistingOptionStepPanel.
                                                    getSelectedOptionAllowedValueString(i);
                        }
                    }
                }
            }
        }
        return returnValue;
    }
    
    /**
     * Returns the MVL of each numeric restriction entered by the user.
     * 
     * @param numericLowerBounds The MVL prefix strings used for the restrictions.
     * @param numericHigherBounds The MVL infix strings used for the restrictions.
     * 
     * @return The MVL of each restriction, or null if the option type has no restrictions or none 
     *         were entered.
     */
    public String[] getOptionNumericRestrictionMvl(String[] numericLowerBounds, 
                                                   String[] numericHigherBounds) {
        // Only option type 3 collects numeric restrictions. Type 2 and derived numeric options
        // return null.
        if(getOptionType() != OptionTypeStepPanel.TYPE_NUMBER_RESTRICTED) {
            return null;
        }
        if(this.numericOptionValuesStepPanel.getRestrictionCount() == 0) {
            return null;
        }
        // The arrays are passed through, and the value panel builds each restriction from them.
        String[] returnValue = new String[this.numericOptionValuesStepPanel.getRestrictionCount()];
        for(int i = 0; i < returnValue.length; i++) {
            returnValue[i] = this.numericOptionValuesStepPanel.getRestrictionMvl(i, 
                                            numericLowerBounds, numericHigherBounds);
        }
        return returnValue;
    }
    
    /**
     * Returns the name of the base module that a derived option has been based on. If the 
     * option is not of derived option type, null is returned.
     * 
     * @return The base module selected in the global or existing option panel.
     */
    public String getFinalBaseModuleName() {
        // Returns null for a non-derived option, which makes MvlBuilder.getBaseOptionMvl write
        // nothing.
        if(getOptionType() != OptionTypeStepPanel.TYPE_EXISTING) {
            return null;
        }

        // the user has decided between existing or global option:
        if(getDerivedOptionKind() == DerivedOptionTypeStepPanel.TYPE_GLOBAL) {
            return this.useGlobalOptionStepPanel.getSelectedBaseModuleName();
        } else {
            return this.useExistingOptionStepPanel.getSelectedBaseModuleName();
        }
    }
    
    /**
     * Returns the name of the base option that a derived option has been based on. If the 
     * option is not of derived option type, null is returned.
     * 
     * @return The base option selected in the global or existing option panel, and null if this 
     *         option is not derived.
     */
    public String getFinalBaseOptionName() {
        if(getOptionType() != OptionTypeStepPanel.TYPE_EXISTING) {
            return null;
        }

        // the user has decided between existing or global option:
        if(getDerivedOptionKind() == DerivedOptionTypeStepPanel.TYPE_GLOBAL) {
            return this.useGlobalOptionStepPanel.getSelectedBaseOptionName();
        } else {
            return this.useExistingOptionStepPanel.getSelectedBaseOptionName();
        }
    }
    
    /**
     * Returns this wizard's current session.
     * 
     * @return The session of my module, or null if the module ref is null.
     */
    public AbstractAIFSession getSession() {
        if(this.module == null) {
            return null;
        }
        // The session comes from the module. The wizard holds no session of its own.
        return this.module.getSession();
    }
    
    /**
     * Returns the BOM window which holds the module for the new option being defined.
     *
     * @return The BOM window originally passed into the constructor.
     */
    public IMANComponentBOMWindow getWindow() {
        return this.window;
    }
    
    /**
     * Creates the newly defined option in iMAN, if the wizard has all required data to do so.
     * 
     * @return true if the option was successfully defined in iMAN, false if an error occurred.
     */
    protected boolean createNewOption() {
        MvlBuilder builder = new MvlBuilder(this);
        boolean result = true;
        
        // generate MVL for the several-page wizard's parameters:
        String mvl;
        try {
            // ask the builder to generate from the option gathering panels, checking as it goes 
            // along for validity:
            mvl = builder.getMvl();
            
            // get the variant interface from the session:
            IMANSession session = (IMANSession)this.getSession();
            // The session is null when there is no module, for example when the dialog is opened
            // from main with null arguments.
            if(session == null) {
                throw new IMANException(this.registry.getString("wizard.optionCreationNeedsObjects.TEXT"));
            }

            // give up if we can't get the variant service:
            IMANVariantService vs = session.getVariantService();
            if(vs == null) {
                throw new IMANException(this.registry.getString("wizard.optionCreationNeedsObjects.TEXT"));
            }

            // attempt to define the option in iMAN:
            vs.lineDefineOption(this.module, mvl);
        } catch(IMANException ie) {
            // Every failure, whether in building the MVL, getting the service or defining the
            // option, is posted here and returns false. Nothing is thrown to finish().
            MessageBox.post(ie, this.registry.getString("wizard.error.CAPTION"));
            result = false;
        }
        return result;
    }
}

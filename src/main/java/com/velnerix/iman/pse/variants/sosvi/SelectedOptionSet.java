package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Manages the regular and legacy options shown in the
 * {@link SelectedOptionSetDialog}. Both kinds of options are represented
 * as {@link ValueSelection}s.
 */
class SelectedOptionSet extends OptionContainer
{
    /*************************************************************************
     * MEMBERS
     *************************************************************************/
    
    /** The <code>Registry</code>. */
    private Registry reg;
    
    /**
     * Variant rule from which the regular and legacy options within are born.
     */
    private IMANComponentVariantRule parentVariantRule;

    /**
     * Variant rule that houses the current legacy options and used to set
     * them in the current BOMLine.
     */
    private IMANComponentVariantRule legacyVariantRule;

    /**
     * Owning <code>SOSDialog</code>.
     */
    private SelectedOptionSetDialog owningDialog;

    /**
     * Name of this SOS.
     */
    private String name;

    /**
     * <code>true</code> iff the variant conditions in this SOS are modified
     * but not applied.
     */
    private boolean modified;
    
    /** Indicates that FIX variant operator should be used */
    private boolean doFix = false ;

    /** The original SOS for reset */
    private IMANComponent originalSos;


    /*************************************************************************
     * CONSTRUCTORS
     *************************************************************************/
    
    /**
     * Creates a new <code>SelectedOptionSet</code>.
     * 
     * @param dialog the owning <code>SelectedOptionSetDialog</code>
     *
     * @throws IMANException if an error occurs.
     */
    SelectedOptionSet (SelectedOptionSetDialog dialog)
    	throws IMANException
    {
        // initialize must run before getBomLine or getSosComponent is used below. originalSos is
        // captured for revertToLastAppliedValues.
        owningDialog = dialog;
        IMANSession session = (IMANSession)
        	owningDialog.getApplication().getSession();
        IMANVariantService storeConfigService = session.getVariantService();
        super.initialize (owningDialog.getBOMLine(), storeConfigService);
        originalSos = storeConfigService.getSos(
        	        owningDialog.getBOMLine());

        reg = Registry.getRegistry (this);

        parentVariantRule = getBomLine().window().askVariantRule();
        // make a copy that will be manipulated (set/reset) so that nothing
        // is lost if user cancels dialog
        legacyVariantRule = parentVariantRule.copy();

        // populate reads legacyVariantRule, so the copy must exist first.
        populate ();

        // access the app to get the name and modified status
        AbstractBOMLineViewerApplication app = (AbstractBOMLineViewerApplication)
        	owningDialog.getApplication();
        name = app.getCurrentSOSName ();
        modified = app.isCurrentSOSModified();
    }


    /*************************************************************************
     * METHODS
     *************************************************************************/

    /**
     * @return SOS name
     */
    String getName ()
    {
        return name;
    }

    ValueSelection[] getAllValueSelections ()
    {
        return getValueSelections (getAllOptions());
    }

    ValueSelection[] getPublicValueSelections ()
    {
        return getValueSelections (getPublicOptions());
    }

    ValueSelection[] getFilteredValueSelections ()
    {
        return getValueSelections (getFilteredOptions());
    }

    /**
     * Reset all Options to INIT state.
     * 
     * @throws IMANException error occured
     */
    void reset()
    	throws IMANException
    {
        // The clear runs on a copy. legacyVariantRule is swapped only after clearVariantConfig
        // succeeds, and the temporary config is deleted on both paths.
        IMANComponentVariantRule temprlt = legacyVariantRule.copy();
        IMANComponent tconfig =
            getVariantService().createVariantConfig (temprlt, new IMANComponent[] { getSosComponent() });
        try
        {
            getVariantService().clearVariantConfig (tconfig);
        }
        catch (IMANException ex)
        {
            getVariantService().deleteVariantConfig (tconfig);
            throw ex;
        }
        legacyVariantRule.destroy ();
        legacyVariantRule = temprlt;
        // populate runs before the temporary config is deleted.
        populate ();
        getVariantService().deleteVariantConfig (tconfig);

        // An empty name lets a following overlay use the saved name without a " + " prefix.
        name = "";
        modified = false;
    }
    
    /**
     * Returns the reference to the owning dialog.
     * 
     * @return reference to the owning dialog
     */
    SelectedOptionSetDialog getOwningDialog()
    {
        return owningDialog;
    }

    boolean hasLegacyOptions ()
    {
        ValueSelection[] allValueSelections = getAllValueSelections();
        for (int i=0; i < allValueSelections.length; i++)
        {
            if (allValueSelections[i] instanceof LegacyValueSelection)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return true if none of the public entries has selection status 0.
     */
    boolean canBeUsedToCreateNewVariantItem ()
    {
        ValueSelection[] allValueSelections = getPublicValueSelections();
        for (int i=0; i < allValueSelections.length; i++)
        {
            // A single public option with status 0 disqualifies the set. An empty public list
            // returns true.
            if (allValueSelections[i].getSelectionStatus() == 0)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Return true if this SelectedOptionSet has no options.
     */
    boolean hasNoOptions ()
    {
        return (getAllValueSelections().length == 0);
    }

    /**
     * Refresh all <code>ValueSelection</code>s for this 
     * <code>SelectedOptionSet</code>.
     * 
     * @throws IMANException error occured
     */
    void refresh()
    	throws IMANException 
    {
    	ValueSelection[] selections = getAllValueSelections() ;
    	for( int i = 0 ; i < selections.length ; i++  )
    	{
    		selections[i].refresh();
    	}
    }

    /**
     * Apply the variant conditions in this <code>SelectedOptionSet</code>.
     * 
     * @throws IMANException error occured
     */
    void apply (final boolean useHybridApply)
    	throws IMANException
    {
        // Hybrid apply writes the legacy rule and the SOS together, then re-reads the window rule
        // and takes a fresh copy. It also recaptures originalSos, so a later revert goes back to
        // this newly applied state.
        if (useHybridApply)
        {
            IMANComponent variantConfig =
                getVariantService().createVariantConfig (legacyVariantRule, new IMANComponent[] { getSosComponent() });
            try
            {
                getVariantService().applyVariantConfig (variantConfig);
            }
            catch (IMANException ex)
            {
                getVariantService().deleteVariantConfig (variantConfig);
                throw ex;
            }
            getVariantService().deleteVariantConfig (variantConfig);
            parentVariantRule.destroy();
            parentVariantRule = getBomLine().window().askVariantRule();
            legacyVariantRule.destroy();
            legacyVariantRule = parentVariantRule.copy();
            originalSos = getVariantService().getSos(
            	        getBomLine());
            populate();
            getBomLine().window().fireComponentChangeEvent ();
            ((AbstractBOMLineViewerApplication)
            	owningDialog.getApplication()).setCurrentSOSName(
                    getName(), modified);
        }
        else
        {
            // Only the SOS component is applied here; legacyVariantRule is not written.
            getVariantService().applySos (getSosComponent(), false);
        }

        // apply each value selection
        ValueSelection[] allVcntVals = getAllValueSelections();
        // Both paths then apply every value selection, regular and legacy.
        for (int i=0; i < allVcntVals.length; i++)
        {
            allVcntVals[i].apply ();
        }
    }
        
    /**
     * Create a SOS pom object based on this <code>SelectedOptionset</code>.
     * 
     * @param name SOS name
     * @param description SOS description
     * @param saveInDB <code>true</code> to save the new object
     * @return <code>IMANComponent</code> SOS pom object
     * @throws IMANException error occured
     */
    IMANComponent createSavedOptionSet (
        final String name,
        final String description,
        final boolean saveInDB)
    	throws IMANException
    {
        IMANComponent variantConfig =
            getVariantService().createVariantConfig (legacyVariantRule, new IMANComponent[] { getSosComponent() });
        IMANComponent newObj;
        try
        {
            // The temporary variant config is deleted whether or not writing succeeds; on failure
            // the exception is rethrown.
            newObj = getVariantService().writeStoredConfiguration (name,
                                                         variantConfig);
            newObj.setStringProperty("object_desc", description);
            // With saveInDB false, the returned object carries the description but is not saved.
            if (saveInDB)
            {
                newObj.save();
            }
        }
        catch (IMANException ex)
        {
            getVariantService().deleteVariantConfig (variantConfig);
            throw ex;
        }
        getVariantService().deleteVariantConfig (variantConfig);
        return newObj;
    }
    
    /**
     * Overwrite an existing SOS pom object with this
     * <code>SelectedOptionSet</code>.
     *
     * @param saved StoredConfiguration
     * @param desc new description
     * @throws IMANException error occurred
     */
    void overwriteSavedOptionSet (
        IMANComponent saved,
        String desc)
        throws IMANException
    {
        // The object is locked before any property changes. Save comes after the overwrite, so
        // description and contents are saved together.
        saved.lock();
        saved.setStringProperty("object_desc", desc);

        overwriteSavedOptionSet (saved);

        saved.save();
    }

    /**
     * Write this <code>SelectedOptionset</code> to an existing SOS pom object.
     * 
     * @param saved SOS pom object to be overwritten
     * @throws IMANException error occured
     */
    void overwriteSavedOptionSet (IMANComponent saved)
    	throws IMANException
    {
        IMANComponent variantConfig =
            getVariantService().createVariantConfig (legacyVariantRule, new IMANComponent[] { getSosComponent() });
        try
        {
            getVariantService().overwriteStoredConfiguration (saved, variantConfig);
        }
        catch (IMANException ex)
        {
            getVariantService().deleteVariantConfig (variantConfig);
            throw ex;
        }
        getVariantService().deleteVariantConfig (variantConfig);
    }
    
    /**
     * Return an array of light-weight representations of the stored option
     * sets of the item revision of the BOMLine associated with this
     * <code>SelectedOptionSet</code>.
     */
    SavedConfiguration[] getLightWtSavedConfigurationsInModule ()
        throws IMANException
    {
        IMANComponent[] objs =
            getBomLine().getItemRevision().
                getStoredOptionSets(null);
        SavedConfiguration[] lightweight = 
            new SavedConfiguration[objs.length];
        for (int i=0; i < objs.length; i++)
        {
            lightweight[i] = new SavedConfiguration (objs[i]);
        }
        return lightweight;
    }
    
    /**
     * Return a complete <code>SavedConfiguration</code> object from a light-
     * weight configuration object.
     */
    SavedConfiguration getSavedConfigurationInModule (IMANComponent lwConfig)
        throws IMANException
    {
        return new HybridSavedConfiguration (getVariantService(),
                                             getBomLine(), lwConfig);
    }

    /**
     * sel must have loaded option values. Overlay is possible only when sel has fewer options than
     * the public list and leaves at least one option uncovered that has a status other than 0 or
     * 1. Example: 5 public options, 3 of them with another status, sel naming 1 of those gives 3
     * != 1, so true. If sel covers all 3, or none exist, the result is false.
     */
    boolean isOverlayPossible (SavedConfiguration sel)
        throws IMANException
    {
        // can we determine this without reading the stored config from disk?
        OptionAndValue[] optvals = sel.getOptionsAndValues();
        ValueSelection[] publicVcntVals = getPublicValueSelections();
        
        // if savedconfig has more than or equal number of options as
        // this set, then we cannot overlay it on this set.
        if (optvals.length >= publicVcntVals.length)
        {
            return false;
        }
        int countNotSet = 0;
        int countSetInSos = 0;
        for (int i=0; i < publicVcntVals.length; i++)
        {
            ValueSelection vcntVal = publicVcntVals[i];
            int state = vcntVal.getSelectionStatus();
            if (state != 0 && state != 1)
            {
                // does the saved config have a value for this option?
                countNotSet++;
                for (int j=0; j < optvals.length; j++)
                {
                    // Throws when a saved option name matches no option of this set.
                    if (getValueSelection(optvals[j].getName()) == vcntVal)
                    {
                        countSetInSos++;
                        break;
                    }
                }
            }
        }
        return countNotSet != countSetInSos;
    }

    /**
     * Clear all of the current options and apply the values in the saved config
     */
    void clearAndApplySavedValues (SavedConfiguration sel)
        throws IMANException
    {
        // reset clears the name, and it is then replaced by the saved name.
        reset();
        loadSavedValues (sel);
        name = sel.getName();
    }

    /**
     * Overlay this SOS with the values of the saved config and append the
     * saved config's name to the name of this SOS.
     */
    void overlayWithSavedValues (SavedConfiguration sel)
        throws IMANException
    {
        loadSavedValues (sel);
        // "A" overlaid with "B" gives "A + B"; an empty name gives "B".
        if (name.length() > 0)
        {
            name += " + ";
        }
        name += sel.getName();
    }

    void revertToLastAppliedValues ()
    {
        // Each step reports its own error, so the legacy copy is destroyed even if reapplying
        // originalSos fails. Afterwards legacyVariantRule refers to a destroyed rule.
        try
        {
        	getVariantService().applySos(originalSos, false);
        }
        catch (Exception e)
        {
            MessageBox.post (e, true);
        }
        try
        {
            legacyVariantRule.destroy();
        }
        catch (Exception e)
        {
            MessageBox.post (e, true);
        }
    }

    void sort (int what, int direction)
    {
        ModuleOption[] options = getAllOptions ();
        // Direction 1 sorts ascending; any other value sorts descending.
        Arrays.sort (options, new OptionComparator (what, direction == 1));
        setOptions (options);
    }

    /*************************************************************************
     * HELPER FUNCTIONS
     *************************************************************************/

    void setModified (boolean m)
    {
        modified = m;
    }

    void setName (String n)
    {
        name = n;
    }
    
    void setFixValues (boolean f)
    {
        doFix = f ;
    }
    
    boolean doFixNotSet ()
    {
        return doFix ;
    }

    /**
     * Populate this object with the options from the variant rule.
     * 
     * @throws IMANException if some problem occurs
     */
    private void populate()
        throws IMANException
    {
        IMANComponentVariantRule.OptionAndRev[] legacyOptList =
            legacyVariantRule.askOptions();

        // SOS entries come first, then legacy options. Example: with 3 entries and 2 legacy
        // options, options[3] is built from legacyOptList[0].
        ModuleOption[] options = new ModuleOption[
            getSosEntries().length + legacyOptList.length];

        int i;
        for (i=0; i < options.length; i++)
        {
        	if( i < getSosEntries().length )
        	{
        		try {
					options[i] = ValueSelection.create (getVariantService(),
					    getBomLine(),
					    getSosComponent(),
					    getSosEntries()[i].option,
					    this);
				} catch (InvalidValueException e) {
		            // InvalidValueException is wrapped so callers only deal with IMANException.
		            throw new IMANException(e);
				}
        	}
        	else
        	{
	            options[i] = new LegacyValueSelection (
	                getBomLine(),
	                legacyVariantRule,
	                legacyOptList[i-getSosEntries().length].option,
	                this);
        	}
        }
        setOptions (options);
    }

    private static ValueSelection[] getValueSelections (ModuleOption[] opts)
    {
        ValueSelection[] vcntVals = new ValueSelection[opts.length];
        for (int i=0; i < opts.length; i++)
        {
            // Every option must be a ValueSelection, or the cast throws ClassCastException.
            vcntVals[i] = (ValueSelection) opts[i];
        }
        return vcntVals;
    }

    private ValueSelection getValueSelection (String name)
        throws IMANException
    {
        ValueSelection[] vcntVals = getAllValueSelections();
        for (int i=0; i < vcntVals.length; i++)
        {
            // The first option with an equal name wins; if none matches, an IMANException is
            // thrown.
            if (vcntVals[i].getName().equals (name))
            {
                return vcntVals[i];
            }
        }
        throw new IMANException (name+" "+
                                 reg.getString ("sos.valueSelectionNotFound"));
    }

    /**
     * Load the values of a saved configuration into this set.
     */
    private void loadSavedValues (final SavedConfiguration sel)
        throws IMANException
    {
        // A stored option set is read into a temporary config over a copy, and the copy replaces
        // legacyVariantRule only after the read succeeds. Any other type is applied directly onto
        // legacyVariantRule.
        if (sel.getComponent().getTypeComponent().isTypeOf ("StoredOptionSet"))
        {
            IMANComponentVariantRule temprlt = legacyVariantRule.copy();
            IMANComponent tconfig =
                getVariantService().createVariantConfig (temprlt, new IMANComponent[] { getSosComponent() });
            try
            {
                getVariantService().readStoredConfiguration (sel.getComponent(), tconfig);
            }
            catch (IMANException ex)
            {
                getVariantService().deleteVariantConfig (tconfig);
                throw ex;
            }
            legacyVariantRule.destroy ();
            legacyVariantRule = temprlt;
            populate ();
            getVariantService().deleteVariantConfig (tconfig);
        }
        else
        {
            legacyVariantRule.applyFullVRule (sel.getComponent());
            populate ();
        }
    }

    /**
     * Helper class used to compare options by a table column
     * (item, name, value, how set, description).
     */
    private class OptionComparator
        implements Comparator
    {
        int col;
        boolean ascending;

        public OptionComparator (int sortWhat, boolean sortDirection)
        {
            this.col = sortWhat;
            this.ascending = sortDirection;
        }

        /**
         * Column 0 sorts by item, with a null item before a non-null one. Columns 1 to 4 sort by
         * name, value, how set and description. Any other column compares equal, so Arrays.sort,
         * which is stable for objects, keeps the order.
         */
        public int compare (Object go1, Object go2)
        {
            int result = 0;
            switch (col)
            {
                case 0:
                    if (((ModuleOption)go1).item != null
                        && ((ModuleOption)go2).item != null)
                    {
                        result =
                            ((ModuleOption)go1).item.compareTo(
                                ((ModuleOption)go2).item);
                    }
                    else if (((ModuleOption)go1).item == null
                            && ((ModuleOption)go2).item != null)
                    {
                        result = -1;
                    }
                    else
                    {
                        result = (((ModuleOption)go1).item == null) ? 0 : 1;
                    }
                    break;
                case 1:
                    result = ((ValueSelection)go1).getName().compareTo(
                                ((ValueSelection)go2).getName());
                    break;
                case 2:
                    // A null value sorts as an empty string, before any non-empty value.
                    String value1 = ((ValueSelection)go1).getValue() != null ?
                        ((ValueSelection)go1).getValue().toString() : "";
                    String value2 = ((ValueSelection)go2).getValue() != null ?
                        ((ValueSelection)go2).getValue().toString() : "";
                    result = value1.compareTo(value2);
                    break;
                case 3:
                    result =  ((ValueSelection)go1).getHowSetString().compareTo(
                                ((ValueSelection)go2).getHowSetString());
                    break;
                case 4:
                    result =  ((ValueSelection)go1).getDescription().
                            compareTo(((ValueSelection)go2).getDescription());
                    break;
            }
            // Descending order simply negates the result.
            if (ascending)
            {
                return result;
            }
            else
            {
                return -result;
            }
        }

        /**
         *  Two comparators are equal if they sort the same column in the
         *  same direction.
         */
        public boolean equals (Object obj)
        {
            if ((col == ((OptionComparator)obj).col)
                && (ascending == ((OptionComparator)obj).ascending))
            {
                return true;
            }
            return false;
        }
    }
}

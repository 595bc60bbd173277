package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.util.Registry;

import java.util.ArrayList;

/**
 *	Contains the complete list of OVE ValueRequirements of a "virtual" variant item.
 *	<p>
 *	This is used to search for suitable actual VIs to populate with.
 *	
 *	@see ValueRequirement
 */
public class VariantItemRequirement
                    extends OptionContainer  {
                    
// Locale message catalog.
private Registry reg;

// Keep track of requirement-satisfying VIs.
private IMANComponentItem[] variantItems;
// Keep reference to our primary, VI dialog.
private DialogForBOMLine owningDialog;
// If true then include legacy options.
private boolean includeLegOpts = false;
/**
 * initialize always fills this, whether or not legacy options are included.
 */
IMANComponentVariantRule.OptionAndRev vrOptions[] = null;

VariantItemRequirement( DialogForBOMLine owningDialog )
        throws IMANException   {
    this.owningDialog = owningDialog;
    IMANVariantService varSer = ((IMANSession)owningDialog.getApplication().getSession()).getVariantService();
    initialize( owningDialog.getBOMLine(), varSer );
}

public VariantItemRequirement( DialogForBOMLine owningDialog, boolean includeLegOpts)
        throws IMANException   {
    this.owningDialog = owningDialog;
    IMANVariantService varSer = ((IMANSession)owningDialog.getApplication().getSession()).getVariantService();
    // This must be assigned before initialize, which reads it to size the option array.
    this.includeLegOpts = includeLegOpts;
    initialize( owningDialog.getBOMLine(), varSer );
}


/**
 * This constructor sets no dialog, so getOwningDialog returns null and string edits do not refresh
 * any table. Legacy options are excluded.
 */
public VariantItemRequirement( IMANComponentBOMLine bomLine, IMANVariantService varSer )
        throws IMANException   {
    initialize( bomLine, varSer );
}


//    ===========================================================================
/** Used to convert Option Requirements array back into a vir, e.g. to clone other vir's. */
//    ===========================================================================
VariantItemRequirement( ValueRequirement optReqs[] ) 
        throws IMANException  {
    // optReqs must be non-empty, or indexing element 0 throws. The same requirement objects are
    // reused, so their owningVir still names the requirement set they were built for.
    super(optReqs[0].getBOMLine(), optReqs[0].getVariantService() );
    reg = Registry.getRegistry(this);

    setOptions(optReqs);	
}


//    ===========================================================================
/** Return the options in a value requirement object - primarily for the table model, but also
 *  for use in other methods herein.
 */
//    ===========================================================================
public ValueRequirement[] getAllValueRequirements()  {
    return getValueRequirements( getAllOptions() );
}


//    ===========================================================================
/** @see com.velnerix.iman.pse.variants.sosvi.OptionContainer#getFilteredOptions
  */
//    ===========================================================================
public ValueRequirement[] getFilteredValueRequirements()  {
    return getValueRequirements( getFilteredOptions() );
}


//    ===========================================================================
/** @see com.velnerix.iman.pse.variants.sosvi.OptionContainer#getPublicOptions
  */
//    ===========================================================================
public ValueRequirement[] getPublicValueRequirements()  {
    return getValueRequirements( getPublicOptions() );
}


//    ===========================================================================
/** Return the value requirement with the given name; throws if not found. */
//    ===========================================================================
ValueRequirement getValueRequirement( String name )  throws IMANException {
    final ValueRequirement[] requirements = getAllValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )
        if( requirements[i].getName().equals( name ) )
            return requirements[i];

    throw new IMANException( name + " " + reg.getString("viRequirement.valReqNotFound") );
}


public void clearVariantItemValues()  {
	// This clears the loaded variant item value of every option, public or not. The requirements
	// themselves are left untouched.
	for( int i=0; i<getAllOptions().length; i++ ) {
		getAllOptions()[ i ].value = null;			
	}
}


//    ===========================================================================
/** Clear the requirements of all public options. */
//    ===========================================================================
public void clearRequirements()  {
    // Only public options are cleared; non-public ones keep their requirement.
    final ValueRequirement requirements[] = getPublicValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )
        requirements[ i ].clearRequirement();
}


//    ===========================================================================
/** Set all the options back to their defaults. */
//    ===========================================================================
void setRequirementToDefaultValues() throws IMANException {
    final ValueRequirement[] requirements = getAllValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )
        try  {
            // Non-public options are reset too. A failure stops the loop, and earlier requirements
            // stay changed.
            requirements[i].setRequirement( requirements[i].getDefaultValue() );
        }
        catch( InvalidValueException ive )  {
            throw new IMANException( "Invalid value exception occurred whilst " +
                            "attempting to reset requirement to default: " + ive );
        }
}


//    ===========================================================================
/** Apply a saved configuration to the requirement - must refresh table when
 *  this is done.
 */ 
//    ===========================================================================
void setRequirementFromConfiguration( SelectedOptionSet sosData )
        throws IMANException {
    final ValueSelection[] selections = sosData.getAllValueSelections();
    for( int i = 0;  i < selections.length;  i++ )  {
        // Every selection name must match a requirement, or getValueRequirement throws.
        // Requirements set before that point stay set.
        final ValueRequirement requirement = getValueRequirement( selections[i].getName() );
        try  {
            requirement.setRequirement( selections[i].getValue() );
        }
        catch( InvalidValueException ive )  {
            throw new IMANException( ive );
        }
    }
}


//    ===========================================================================
/** Check if this requirement set has sufficient detail to produce a new Variant Item. */
//    ===========================================================================
boolean canBeUsedToCreateNewVariantItem()  {
    // With no public options this returns true.
    final ValueRequirement[] requirements = getPublicValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )
        if( !requirements[i].hasSingleValueRequirement() )
            return false;
    return true;
}


//    ===========================================================================
/** Helper method to which to cast the listview reference. */
//    ===========================================================================
VariantItemSearchDialog getOwningDialog()  {
    // The cast throws if the dialog is another kind. A null dialog passes the cast and returns
    // null.
    return (VariantItemSearchDialog)owningDialog;
}


//    ===========================================================================
/** If the implied OVE options contain some legacy in their values. */
//    ===========================================================================
boolean hasLegacyOptions()  {
    final ValueRequirement[] requirements = getPublicValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )
        if( requirements[i] instanceof LegacyValueRequirement )
            return true;
    return false;
}


boolean setSingleValueRequirementsInOve()  throws IMANException  {
    final ValueRequirement[] requirements = getPublicValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )
        try {
            // The first public option without a single value throws. Options written before it
            // stay in the OVE, and applySos is not run.
            requirements[ i ].setSingleValueRequirementInOve();
        }
        catch( ValueRequirement.NotSingleValueException nsve )  {
            throw new IMANException( nsve );
        }
    // The set is applied once, after all entries are written, and then read back so the values the
    // OVE derives become visible.
    getVariantService().applySos( getSosComponent(), true );
    return refreshValuesFromOve();
}


boolean refreshValuesFromOve() throws IMANException  {
    ValueRequirement[] requirements = getAllValueRequirements();
    boolean somePublicValuesChanged = false;
    // refreshValueFromOve must stay on the left of &&. That keeps every option refreshed,
    // including non-public ones and those checked after a change is found.
    for( int i = 0;  i < requirements.length;  i++ )  
        if ( requirements[i].refreshValueFromOve() 
        	&&  requirements[i].isPublic() )
            somePublicValuesChanged = true;
    return somePublicValuesChanged;
}


public VariantItemSearch.Criterion[] getSearchCriteria()
        throws IMANException {
    final ArrayList c = new ArrayList();
    final ValueRequirement[] requirements = getPublicValueRequirements();
    for( int i = 0;  i < requirements.length;  i++ )  {
        // An unset requirement adds no criteria, so if none are set the search has no criteria at
        // all.
        final VariantItemSearch.Criterion[] services = requirements[i].getSearchCriteria();
        for( int j = 0;  j < services.length;  j++ )
            c.add( services[j] );
        }
    final VariantItemSearch.Criterion[] userCriteria = new VariantItemSearch.Criterion[ c.size() ];
    c.toArray( userCriteria );
    return userCriteria;
}


//    ===========================================================================
// Search for VIs matching these settings.
//    ===========================================================================
public IMANComponentItem[] findSuitableVariantItems()  throws IMANException {
    variantItems = VariantItemSearch.findVis( getBomLine().getItemRevision(), getSearchCriteria() );
    // An empty result is stored as null, so callers must test for null rather than length.
    if ( variantItems.length == 0 )
        variantItems = null;
    return variantItems;
}


//    ===========================================================================
// Load the stored option values of the given VI.
//    ===========================================================================
public void loadVariantItem( IMANComponentItem vi )
        throws IMANException {
    // An item with no SOS is not a variant item.
    final IMANComponent vsos = vi.getSos();
    if( vsos == null )
        throw new IMANException( "INTERNAL ERROR: " + vi +" is not a VI" );
    final IMANVariantService.StoredOptionValue[] vos =
                    getVariantService().askStoredConfiguration( vsos );

    // Every stored option must match a requirement by name, or loading stops with earlier values
    // already set.
    for( int i = 0;  i < vos.length;  i++ )
        getValueRequirement( vos[i].option ).setViValueFromString( vos[i].value );
    }


//    ===========================================================================
/** Forget the search results and the loaded VI values. */
//    ===========================================================================
void clearVariantItemSearchResults()  {
    variantItems = null;
    ValueRequirement[] vrs = getAllValueRequirements();
    for( int i = 0;  i < vrs.length;  i++ )
        vrs[ i ].value = null;
    }


IMANComponentItem[] getCurrentVariantItems()  {
    return variantItems;
}


void setCurrentVariantItems( IMANComponentItem[] vis ) {
	variantItems = vis;
}


//    ===========================================================================
//	 Returns the options of the legacy variant rule.
//    ===========================================================================
IMANComponentVariantRule.OptionAndRev[] getLegacyOptionAndRev()  {
	return vrOptions;
}


//    ===========================================================================
/** Builds the value requirements for the options of the BOM line. */
//    ===========================================================================
protected void initialize( IMANComponentBOMLine bomLine,
            IMANVariantService rule )
        throws IMANException {
	super.initialize( bomLine, rule );
	reg = Registry.getRegistry(this);
    // Get the options of the variant rule applying to this item as well, so that
    // legacy options can be included if requested.
    final IMANComponentVariantRule vrule = bomLine.window().askVariantRule();
	
	// These are fetched even when legacy options are excluded, so getLegacyOptionAndRev always has
	// them.
	vrOptions = vrule.askOptions();
	
	// For example, 5 SOS entries and 3 legacy options give 8 slots. Slots 5 to 7 hold legacy
	// options 0 to 2.
	int optnCount = getSosEntries().length;
	if( includeLegOpts )
		optnCount += vrOptions.length;
	
	final ModuleOption[] optns = new ModuleOption[ optnCount ];

    // SOS entries come first and are created by their option tag. Legacy slots pass vrule, which
    // makes create build a LegacyValueRequirement.
    for( int i = 0;  i < optns.length;  i++ )  
		if ( i < getSosEntries().length )
			optns[i] = ValueRequirement.create( rule, bomLine, getSosComponent(),
							getSosEntries()[i].option, this );
		else
			optns[i] = ValueRequirement.create( rule,
							bomLine, vrule, i-getSosEntries().length,
							this );
    setOptions( optns );
}


//    ===========================================================================
// Class returns ValueRequirements instead of ModuleOptions.
//    ===========================================================================
private static ValueRequirement[] getValueRequirements( ModuleOption[] mos ) {
    final ValueRequirement[] vrs = new ValueRequirement[ mos.length ];
    for( int i = 0;  i < mos.length;  i++ )
        vrs[i] = (ValueRequirement)mos[i];
    return vrs;
}


}  // End of  class VariantItemRequirement

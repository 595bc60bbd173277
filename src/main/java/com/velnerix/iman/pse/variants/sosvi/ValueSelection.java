package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.table.TableCellEditor;

//    =========================================================================
/**
    Variant option used by the SelectedOptionSet.
    @see ModuleOption
*/
 abstract class ValueSelection extends ModuleOption  {

    //	===========================================================================
    // Constants represent the following states:
    //  0  Unset.
    //  1  Set using a default.
    //  2  Set to a previously saved value.
    //  3  Set by the user at some point.
    //	===========================================================================
    static final int UNSET = 0;
    /**
     * These status codes are computed by getSelectionStatus. They are separate from the OVE codes
     * 0..9 kept in howSet.
     */
    static final int SET_WITH_DEFAULT = 1;
    static final int SET_BY_SAVED_VALUE = 2;
    static final int SET_BY_USER = 3;

//	===========================================================================
// Last saved value of this option.
//	===========================================================================
protected Object savedValue;

//	===========================================================================
//	Set from the owning SelectedOptionSet.
//	===========================================================================
protected SelectedOptionSet owningSos;

//	===========================================================================
//	How the selection was set 0..9
//	===========================================================================
protected int howSet;

//	===========================================================================
//	Value at the last apply, so values can be reset at any time.
//	===========================================================================
protected Object lastAppliedValue;

//	===========================================================================
//	How the selection was set at the last apply, so values can be reset
//	at any time.
//	===========================================================================
protected int lastHowSetValue;

//    ===========================================================================
//	Factory method to generate various subclass depending upon options of
// each subclass.
//    ===========================================================================
static ValueSelection create( IMANVariantService varSer, IMANComponentBOMLine bomLine,
            IMANComponent sos, int optnIndex, SelectedOptionSet owningSos )
            throws InvalidValueException, IMANException  {
    final IMANVariantService.OveOption ovo = varSer.describeOption( optnIndex );

    switch( ovo.valueType ) {

        case 1:
            return new LogicalValueSelection( varSer, bomLine, sos, optnIndex, owningSos );

        case 2:
            final IMANVariantService.IntRangeAndDefault irad = varSer.askOptionAllowedInts(optnIndex);
		// i and someSetsOfExclude are declared here but also used by case 3, since all cases share
		// one scope. Moving the declarations into this case would break case 3.
		int i;
		boolean someSetsOfExclude = false;
		if( irad != null ) {
			// Only a range list whose types are all 1 gets a Fixed class. For example, types {1,1}
			// give Fixed, while {1,2} or an empty list give the free-form class.
			for( i=0; i<irad.type.length; i++ )  {
				if ( irad.type[ i ] != 1 )  {
					someSetsOfExclude = true;
					break;
				}
			}
		}
		if ( irad == null  ||  irad.type.length == 0  ||  someSetsOfExclude )
			return new IntegerValueSelection( varSer, bomLine, sos, optnIndex, owningSos );
		else
			return new FixedIntegerValueSelection( varSer, bomLine, sos, optnIndex, owningSos );

        case 3:
            final IMANVariantService.DoubleRangeAndDefault drad =
                        varSer.askOptionAllowedReals( optnIndex );
		
		// This must be assigned again here because jumping straight to case 3 skips the assignment
		// in case 2.
		someSetsOfExclude = false;
		if( drad != null ) {
			for( i=0; i<drad.type.length; i++ )  {
				if ( drad.type[ i ] != 1 )  {
					someSetsOfExclude = true;
					break;
				}
			}
		}
		if ( drad == null  ||  drad.type.length == 0  ||  someSetsOfExclude )
			return new RealValueSelection( varSer, bomLine, sos, optnIndex, owningSos );
		else
			return new FixedRealValueSelection( varSer, bomLine, sos, optnIndex, owningSos );

        case 4:
            if( varSer.askOptionAllowedStrings( optnIndex ).values.length == 0 )
                return new StringValueSelection( varSer, bomLine, sos, optnIndex, owningSos );
            else
                return new FixedStringValueSelection( varSer, bomLine, sos, optnIndex, owningSos );
        }

    throw new IMANException( "Cannot create ValueSelection: " + ovo.optionType + " is not a valid option type" );
}


//	===========================================================================
//	Returns int as defined above.
//
//	Determine current state from current, saved and default values.
//	===========================================================================
int getSelectionStatus ()   {
    // Saved is tested before default, so a value equal to both reports SET_BY_SAVED_VALUE.
    if ( getValue() == null )
        return UNSET;
    else if ( getValue().equals(savedValue) )
        return SET_BY_SAVED_VALUE;
    else if ( getValue().equals(defaultValue) )
        return SET_WITH_DEFAULT;
    else
        return SET_BY_USER;
}


void setValue( Object value )
                    throws InvalidValueException, IMANException {
	setValue( value, false );
}


void setValue( Object value, boolean isInit )
                    throws InvalidValueException, IMANException  {
	// Initial setup skips validation and the OVE write. It records lastAppliedValue so that a
	// revert returns to the starting value.
	if( ! isInit ) {
		validateValue( value );
	}
	else {
		// don't want to check initially
		lastAppliedValue = value;
	}
		
	// The old value is captured before the assignment so it can be restored if the OVE rejects the
	// new one.
	Object oldValue = getValue();
	
	// Note that have to move value assignment in here, as it is used during validity
	// test.
	super.value = value;			
	
	// initial init is different from careful value assignment afterward where we check
	// constraint violations
	if( ! isInit ) {
		// super.value must already hold the new value here, because setValueInOve writes
		// getValue().
		setValueInOve();
		variantService.applySos( oveSos, false );
				
		// On constraint errors the old value is written back and applied again, and setModified is
		// not called. The caller gets no exception; the errors appear only in the message box.
		if ( OveMessageBox.postErrorsInMessages( variantService.getWindowMessages(bomLine.window()) ) )  {
			// Things were set that broke constraints. Messages are in MessageBox.
			super.value = oldValue;
			setValueInOve();
		  variantService.applySos( oveSos, false );
		  }
		else
			owningSos.setModified( true );  // value may have changed
    	}
	}


//	===========================================================================
//	Sets value to default - used to revert changes of a modified option set.
//	Generally has the effect of "un-setting" a setting.
//	===========================================================================
void reset()  throws InvalidValueException, IMANException  {
	// setValue validates and writes to the OVE, so an invalid default throws before savedValue is
	// cleared.
	setValue( defaultValue );
	// Once this is cleared, getSelectionStatus can no longer report SET_BY_SAVED_VALUE until a
	// value is saved again.
	savedValue = null;					// Forget connection with saved set.
}


Object getSavedValue()
{
	return savedValue;
}


void setWithSavedValue( Object savedValue )
                    throws InvalidValueException, IMANException {
	// savedValue is recorded after setValue returns, including when setValue rolled the value back
	// on constraint errors.
	setValue( savedValue );
	this.savedValue = savedValue;
}


//	===========================================================================
//	How the selection was set.
//	===========================================================================
int getHowSet()
{
	return howSet;
}


//	===========================================================================
// Re-reads from the OVE how the selection was set.
//	===========================================================================
void refreshHowSet()
{
	try {
		IMANVariantService.SosEntryValue e = 
								variantService.sosAskEntryDisplay( oveSos, oveOptionTag, null );
		howSet = e.howSet;
	}
	catch (IMANException ime) {
		// On failure the error is posted and howSet keeps its previous value.
		MessageBox.post( ime );
		return;
	}
}


//	===========================================================================
// Try to translate the how_set returned into something the user can understand.
//	===========================================================================
String getHowSetString()  {
	String howSetText;
	Registry reg = Registry.getRegistry(this);

	// Codes outside 0..9 use the registry key "????".
	switch ( howSet )  {
		case 0:
			howSetText = reg.getString( "valueSelection.howSet.Unset" );
			break;
		case 1:
			howSetText = reg.getString( "valueSelection.howSet.UnsetDerivable" );
			break;
		case 2:
			howSetText = reg.getString( "valueSelection.howSet.Derived" );
			break;
		case 3:
			howSetText = reg.getString( "valueSelection.howSet.Defaulted" );
			break;
		case 4:
			howSetText = reg.getString( "valueSelection.howSet.SetByUser" );
			break;
		case 5:
			howSetText = reg.getString( "valueSelection.howSet.SetByRule" );
			break;
		case 6:
			howSetText = reg.getString( "valueSelection.howSet.Fixed" );
			break;
		case 7:
			howSetText = reg.getString( "valueSelection.howSet.FixedByUser" );
			break;
		case 8:
			howSetText = reg.getString( "valueSelection.howSet.VariantItem" );
			break;
		case 9:
			howSetText = reg.getString( "valueSelection.howSet.External" );
			break;
		default:
			howSetText = reg.getString( "????" );
			break;
		}

	return howSetText;
}
	

//	===========================================================================
//  Remembers the current value and how it was set, so it can be reverted to.
//	===========================================================================
void apply()
{
	// howSet is stored as last read from the OVE. It is not refreshed here.
	lastAppliedValue = value;
	lastHowSetValue = howSet;
}


//	===========================================================================
//	Records the current value and how it was set as the last applied ones.
//	===========================================================================
protected void setLastAppliedValue()
{
	lastAppliedValue = getValue();
	lastHowSetValue = howSet;
}


//	===========================================================================
//  Restores the last applied value if it was set by the user or unset.
//	===========================================================================
void revertToLastAppliedValue()
	throws InvalidValueException, IMANException
{
	// Only howSet 4 (SetByUser) and 0 (Unset) are restored; other codes leave the value unchanged.
	// lastHowSetValue stays 0 until apply runs, so an early revert restores the value given at
	// initial setup.
	if( lastHowSetValue == 4
		||  lastHowSetValue == 0 )
	{	
		setValue( lastAppliedValue );
	}
}


abstract void refresh() throws IMANException;

abstract TableCellEditor getValueSelectionTableCellEditor();

//    ===========================================================================
// Assign the value in the OVE datastructure represented by the option.
//    ===========================================================================
protected abstract void setValueInOve()  throws IMANException;

  
protected ValueSelection( IMANVariantService varSer, IMANComponentBOMLine bomLine, IMANComponent sos,
                          int optnIndex, SelectedOptionSet owningSos )
		throws IMANException
{
	super( varSer, bomLine, sos, optnIndex );
	savedValue = null;
	this.owningSos = owningSos;
  
	// howSet is read from the OVE at construction, so getHowSetString works before any
	// refreshHowSet.
	howSet =
		varSer.sosAskEntryDisplay( sos, optnIndex, null ).howSet;
}


/**
 * This constructor does not query the OVE, so howSet starts at 0 (Unset) and savedValue at null.
 */
protected ValueSelection(IMANComponentBOMLine bomLine, SelectedOptionSet owningSos)
{
	super(bomLine);
	this.owningSos = owningSos;
}


} // End of class ValueSelection

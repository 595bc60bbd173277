/*
 * Free-text selection for a string-valued option in a selected option set. The constructor rejects
 * options that have allowed values and loads the inherited value in init mode, which skips
 * validation and OVE writes. refresh rereads the displayed value from the OVE, and setValueInOve
 * writes it back or unsets the entry when the value is null.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

class StringValueSelection extends FreeformValueSelection  {
    

StringValueSelection( IMANVariantService varSer, IMANComponentBOMLine bomLine,
                        IMANComponent sos, int optnIndex, SelectedOptionSet sosData )
            throws InvalidValueException, IMANException  {
    super( varSer, bomLine, sos, optnIndex, sosData );

    String strs[] = stringInit();
    if( strs != null  &&  strs.length > 0 )
        throw new IMANException( "Internal error: string option has allowed values" +
                        " - should have created FixedStringValueSelection instead of StringValueSelection!" );
    // In init mode, setValue records the value as last applied and does not validate or apply to
    // the OVE.
    setValue( super.value, true );
}


void refresh() throws IMANException
{
	IMANVariantService.SosEntryValue entry =
		variantService.sosAskEntryDisplay( oveSos, oveOptionTag, null );
	// A how-set code of 0 means unset, which is kept as null.
	value = (entry.howSet == 0 ? null : entry.stringValue);
}


//    ===========================================================================
// OVE call to assign the new value in the OVE options.
//    ===========================================================================
protected void setValueInOve()
                throws IMANException  {
    if( getValue() == null )   {
        // A null value unsets the entry rather than writing an empty string.
        variantService.sosUnsetEntry( oveSos, oveOptionTag, null );
        }
    else  {
		// tells user which options are fixed and treats them with the
		// priority described.
		int howSet;
		// 7 and 4 are the codes getHowSetString labels "fixed by user" and "set by user".
		// revertToLastAppliedValue restores a value only when the last code was 4 or 0.
		if(this.owningSos.doFixNotSet() )
		{	howSet = 7;
		}
		else
		{	howSet = 4;
		}	
        variantService.sosSetEntryString( oveSos, oveOptionTag, null, getValue().toString(),
                        howSet );
        }
}


}  // End of  class StringValueSelection

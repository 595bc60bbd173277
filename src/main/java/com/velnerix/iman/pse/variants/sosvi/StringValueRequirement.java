/*
 * Holds a free-text requirement on one string-valued variant option, used to search for matching
 * variant items. The constructor moves the inherited option value into requiredValue and then
 * clears the inherited value, so requiredValue carries the requirement and value carries only a
 * variant item's loaded value. Edits come from a text field: losing focus commits the text and
 * refreshes the owning dialog, and the same field backs the table cell editor. The requirement is
 * written to the OVE by setSingleValueRequirementInOve, reread by refreshValueFromOve, and turned
 * into a search criterion by getSearchCriteria.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 *	Variant option that allows (or requires) a free-form string.  Represents an OVE string-valued option directly.
 *
 */
class StringValueRequirement extends ValueRequirement  {
    
private String requiredValue;
private JTextField textField;
private DefaultCellEditor cellEditor;


StringValueRequirement( IMANVariantService varSer, IMANComponentBOMLine bomLine,
            IMANComponent sos, int tag, VariantItemRequirement vr )
            throws IMANException {
    super( varSer, bomLine, sos, tag, vr );

    // A non-empty result means the option has allowed values and belongs to a different subclass,
    // so construction is aborted.
    String strs[] = stringInit();
    if( strs != null  &&  strs.length > 0 )
        throw new IMANException( "Internal error: string option has allowed values" +
                        " - should have created FixedValueRequirement instead of StringValueRequirement!" );
        
    // Load current value.
    try  {
        // setRequirement(Object) never throws here, but the constructor can only declare
        // IMANException, so the checked exception is wrapped.
        setRequirement( super.value );
    }
    catch ( InvalidValueException ive ) {
        throw new IMANException( ive );
    }
    // Cleared so that the inherited value is empty until setViValueFromString loads a variant
    // item's value.
    super.value = null;
    
    // Created after the requirement is loaded so it starts with the current text;
    // getValueRequirementTableCellEditor depends on this field existing.
    textField = new JTextField( getValueRequirementText() );
    textField.addFocusListener( new FocusListener() {
        public void focusGained( FocusEvent e )  {}
        // Focus loss is the point at which typed text becomes the requirement.
        public void focusLost( FocusEvent e )  {
            inputAction();
            }
        } );

}


void setRequirement( Object value )
            throws InvalidValueException  {
    // Null stays null; any other object is stored by its toString, so an Integer 5 becomes "5".
    requiredValue = (value == null ? null : value.toString() );
}


//	===========================================================================
//	internal function used to manually set vr copy values
//	===========================================================================
void setRequirement( ValueRequirement vr)
{	StringValueRequirement origVR = (StringValueRequirement)vr;
	// Copies the string from another requirement; a requirement of any other subclass fails the
	// cast above.
	requiredValue = (null == origVR.requiredValue ? null : origVR.requiredValue);
}


void clearRequirement()
{
    requiredValue = null;
}


String getValueRequirementText() {
    // Null is shown as an empty string, and inputAction turns empty text back into null, so the
    // two map onto each other.
    return ( requiredValue == null ? "" : requiredValue.toString() );
}


TableCellEditor getValueRequirementTableCellEditor() {
    // The text is reloaded on each request because refreshValueFromOve may have changed
    // requiredValue; the editor itself is built once and reused.
    textField.setText( getValueRequirementText() );
    if( cellEditor == null ) cellEditor = new DefaultCellEditor( textField );
    return cellEditor;
}


public Object getSingleValueRequirement()
            throws NotSingleValueException {
    // A blank requirement has no single value; hasSingleValueRequirement relies on this exception.
    if( requiredValue == null )
            throw new NotSingleValueException();

    return requiredValue;
}


//    ===========================================================================
// Re-reads the value from the OVE; returns true if it changed.
//    ===========================================================================
boolean refreshValueFromOve() throws IMANException {
	String previous = null;
    if( requiredValue != null )  
		previous = requiredValue;
		
	IMANVariantService.SosEntryValue entry = variantService.sosAskEntryDisplay( oveSos, oveOptionTag, null );
	// A how-set code of 0 means the entry is unset, which is stored as null.
	requiredValue = (entry.howSet == 0 ? null : entry.stringValue);
	// Reports a change: null to "A" gives true, "A" to null gives true, and "A" to "A" gives
	// false.
	if( requiredValue == null )
		return previous != null;
	return ! requiredValue.equals(previous);
}


void setSingleValueRequirementInOve()
            throws NotSingleValueException, IMANException  {
    // Throws NotSingleValueException when the requirement is blank. The how-set code 8 is the one
    // ValueSelection.getHowSetString labels as the variant-item case.
    variantService.sosSetEntryString( oveSos, oveOptionTag, null, getSingleValueRequirement().toString(), 8 );
}


//    ===========================================================================
// Wildcard characters in the value turn the search into a LIKE search.
//    ===========================================================================
VariantItemSearch.Criterion[] getSearchCriteria()
            throws IMANException {
    // A blank requirement adds no criterion, so this option does not narrow the search.
    if( requiredValue == null )  
        return new VariantItemSearch.Criterion[ 0 ];
        
	String effectiveValue = requiredValue;
	
	// '?' is rewritten as '.', and any '*' or '.' makes the search LIKE: "AB?" becomes "AB." with
	// LIKE, "AB" stays EQ, and "1.5" also gives LIKE.
	effectiveValue = effectiveValue.replace( '?', '.' );		
	VariantItemSearch.Criterion.Operator op;
	if( effectiveValue.indexOf("*") >= 0  ||  effectiveValue.indexOf(".") >= 0 )
		op = VariantItemSearch.Criterion.Operator.LIKE;
	else
		op = VariantItemSearch.Criterion.Operator.EQ;
	
	return new VariantItemSearch.Criterion[] { 
        new VariantItemSearch.Criterion( getBOMLine().getItem(), name, op,
                        VariantItemSearch.Criterion.ValueType.STRING, effectiveValue, "" ) };
}


//    ===========================================================================
// Loads a vi value from its string form.
//    ===========================================================================
void setViValueFromString( String valueString )  {
    // Stored in the inherited value, not requiredValue, so loading a variant item leaves the
    // requirement unchanged.
    value = valueString;
}


//    ===========================================================================
// New value (if any) from the input gadget.
//    ===========================================================================
private void inputAction()  {
    // Empty text means no requirement.
    String selectedVal = (textField.getText().length() == 0  ?  null :  textField.getText());

    // An unchanged value returns early, so the dialog is not refreshed.
    if( selectedVal != null  &&  requiredValue != null  &&  selectedVal.equals( requiredValue ) )
        return;         // No change

    if( selectedVal == null  &&  requiredValue == null )
        return;         // No change

    requiredValue = selectedVal;

    // The dialog is absent when the owning requirement set was built from a BOM line alone.
    if ( owningVir.getOwningDialog() != null )  {
        // New value, enable Search button.
        owningVir.getOwningDialog().enableSearch();
        owningVir.getOwningDialog().refreshTable();
        owningVir.getOwningDialog().refreshButtons();
    }
}


}  // End of  class StringValueRequirement

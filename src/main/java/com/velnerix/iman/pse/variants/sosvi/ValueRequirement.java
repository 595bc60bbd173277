/*
 * Abstract base for the options held by a VariantItemRequirement. create picks the subclass: a
 * variant-rule component always gives a legacy requirement; otherwise the option's value type 1 to
 * 4 selects logical, integer, real or string, and a string option is split by whether it has
 * allowed strings. Any other type throws. Subclasses store, display, read and write the
 * requirement and build search criteria, and hasSingleValueRequirement is derived from whether
 * getSingleValueRequirement throws.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.util.Registry;

import javax.swing.table.TableCellEditor;

//    =========================================================================
/**
 *  Variant option used by the VariantItemRequirement.
 */
public abstract class ValueRequirement extends ModuleOption  {

    //    ===========================================================================
// Factory method to generate various subclass depending upon the option value type.
    //    ===========================================================================
static ValueRequirement create( IMANVariantService varSer, IMANComponentBOMLine bomLine,
            IMANComponent sos, int optnIndex, VariantItemRequirement vr )
            throws IMANException  {
// Checked before describeOption because a legacy option's index counts into the variant rule's own
// option list, not the OVE options.
if( sos instanceof IMANComponentVariantRule )
        return new LegacyValueRequirement( varSer, bomLine, sos, optnIndex, vr );

    final IMANVariantService.OveOption ovo = varSer.describeOption( optnIndex );

    switch( ovo.valueType )  {
        case 1:
            return new LogicalValueRequirement( varSer, bomLine, sos, optnIndex, vr );
        case 2:
            return new IntegerValueRequirement( varSer, bomLine, sos, optnIndex, vr );
        case 3:
            return new RealValueRequirement( varSer, bomLine, sos, optnIndex, vr );
        case 4:
            // An option with no allowed strings is free text; for example, three allowed strings
            // give a FixedValueRequirement.
            if( varSer.askOptionAllowedStrings( optnIndex ).values.length == 0 )
                return new StringValueRequirement( varSer, bomLine, sos, optnIndex, vr );
            else
                return new FixedValueRequirement( varSer, bomLine, sos, optnIndex, vr );
        }
    // Reached for any type outside 1 to 4; for example, type 5 gives "... 5 is not a valid option
    // value type".
    throw new IMANException( "Cannot create ValueRequirement: " + ovo.valueType + " is not a valid option value type" );
}


public abstract Object getSingleValueRequirement()
        throws NotSingleValueException;

boolean hasSingleValueRequirement()
{   
		try {
			// The value is discarded; only whether the call throws matters.
			getSingleValueRequirement();
			return true;
		} catch ( NotSingleValueException e ) {
			return false;
		}
}

//    ===========================================================================
/** Thrown when a requirement does not narrow down to a single value. */
//    ===========================================================================
public class NotSingleValueException extends Exception  {

    /**
     * Because the class is inner, getName is the enclosing requirement's option name, and the
     * registry text is appended to it.
     */
    public String toString()  {
        Registry reg = Registry.getRegistry(this);
        return getName() + " " + reg.getString( "valueRequirement.notSingleValue" );
    }
}


/**
 * Sets the requirement from an option value; null leaves it blank.
 */
abstract void setRequirement( Object value )
                throws InvalidValueException;

//	===========================================================================
//	internal function used to copy VR
//	===========================================================================
abstract void setRequirement( ValueRequirement vr);


abstract void clearRequirement();

abstract String getValueRequirementText();
abstract TableCellEditor getValueRequirementTableCellEditor();
/**
 * Returns true when the reread value differs; VariantItemRequirement uses this to detect changes
 * to public options.
 */
abstract boolean refreshValueFromOve() throws IMANException;
abstract void setSingleValueRequirementInOve()
        throws NotSingleValueException, IMANException;

abstract VariantItemSearch.Criterion[] getSearchCriteria()
        throws IMANException;

/**
 * Loads a variant item's stored value into the inherited value without touching the requirement.
 */
abstract void setViValueFromString( String valueString );

//    ===========================================================================
//	Keep track of which VIR we belong to.
//    ===========================================================================
protected VariantItemRequirement owningVir;


protected ValueRequirement( IMANVariantService varSer, IMANComponentBOMLine bomLine,
            IMANComponent sos, int optnIndex, VariantItemRequirement vr )
            throws IMANException {
    super( varSer, bomLine, sos, optnIndex );

    // Lets subclasses reach the owning requirement set's dialog after an edit.
    owningVir = vr;
}


}  // End of  class ValueRequirement

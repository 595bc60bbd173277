package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * A ValueRequirement for numeric Value Owning Expressions (Integer and Real).  This 
 * class handles ranges of coverage e.g. a vehicle might be required <code>> 3 and
 * >= 5 but < 20</code>.
 * 
 */
abstract class NumericValueRequirement extends ValueRequirement 
{
        /**
         * One editor field is reused by every call to getValueRequirementTableCellEditor; its text
         * is applied when it loses focus.
         */
        protected JTextField textField = new JTextField("");
        
        private DefaultCellEditor cellEditor;
        
        /* Methods for ValueRequirement */
        
        void setRequirement(Object someValue) 
            throws InvalidValueException
        {
            // Null clears the requirement. Any Number is widened to double, so Integer 3 becomes
            // the single-value range 3 to 3. A value outside allowableValues is rejected and the
            // old requirement kept.
            if (someValue == null) 
            {
                requiredValues = null;
                return;
            }
            if (!(someValue instanceof Number))
                throw new InvalidValueException(getName(),someValue);
            double valueAsDouble = ((Number)someValue).doubleValue();
            Double wrappedValue = new Double(valueAsDouble);
            if (!allowableValues.isValidValue(wrappedValue))
                throw new InvalidValueException(getName(),someValue);
            requiredValues = new AllowableNumericValues(valueAsDouble);
        }
        
        
        void setRequirement(ValueRequirement anotherVR)
        {
            // anotherVR must be a NumericValueRequirement, else ClassCastException is thrown. A
            // null requirement on it clears this one.
            NumericValueRequirement vr = (NumericValueRequirement)anotherVR;
            requiredValues = (vr.requiredValues == null) ? null : 
                new AllowableNumericValues(vr.requiredValues);
        }
        
        
        void clearRequirement()
        {
            requiredValues = null;
        }
        
        
        String getValueRequirementText()
        {
            return (requiredValues == null) ? "" : requiredValues.toString();
        }
        
        
        TableCellEditor getValueRequirementTableCellEditor()
        {
            textField.setText(getValueRequirementText());
            if (cellEditor == null) cellEditor = new DefaultCellEditor(textField);
            return cellEditor;
        }
        
        
        public Object getSingleValueRequirement()
            throws ValueRequirement.NotSingleValueException
        {
            // Only a requirement whose text parses as one number counts. "3" yields 3.0, while "3
            // to 5" or having no requirement throws NotSingleValueException.
            try {return new Double(requiredValues.toString());}
            catch(Exception e) {throw new ValueRequirement.NotSingleValueException();}
        }        
    
    
    /* state variables */
    protected AllowableNumericValues allowableValues;
    /**
     * Null means no requirement; allowableValues bounds what a requirement may be.
     */
    protected AllowableNumericValues requiredValues;
    
    
    /* Methods for NumericValueRequirement */
    
    protected NumericValueRequirement(IMANVariantService vs, IMANComponentBOMLine bomLine,
                                      IMANComponent oveExpressionComp, 
                                      int oveOptionTag, VariantItemRequirement masterRequirement) 
        throws IMANException
    {
        super(vs,bomLine,oveExpressionComp,oveOptionTag,masterRequirement);
        
        // Set up the text field
        textField.addFocusListener(
            new FocusListener()
            {
                public void focusGained(FocusEvent e) { }
                public void focusLost(FocusEvent e) 
                {
                    inputAction();
                }
            });
    }
    
    
    /**
     * Makes sure the value is a Number (Integer or Double) within the 
     * allowable values range.
     */
    protected void validateValue(Object someValue) 
        throws InvalidValueException
    {
        // Can always set the value to null
        if (someValue == null) return;
        // The value is parsed from its toString text, so any Number whose text is numeric can be
        // checked.
        if (someValue instanceof Number && 
            (allowableValues.isValidValue(new Double(someValue.toString())))) return;
        throw new InvalidValueException(getName(),someValue);
    }

    
    protected VariantItemSearch.Criterion[] getSearchCriteria(VariantItemSearch.Criterion.ValueType type)
        throws IMANException
    {
        // No requirement yields an empty array rather than null.
        if (requiredValues == null) return new VariantItemSearch.Criterion[0];
        return requiredValues.getSearchCriteria(getBOMLine().getItem(), name, type);
    }   
   
    
    /**
     * Called after an entry has been made to the textField in the table.
     * Checks to see if it is valid, and then passes this information on to
     * the dialog.
     */
    private void inputAction()
    {
        // Find any value in the text field, parsing it
        String valueText = textField.getText();
        // A parse error is reported and the previous requirement is kept.
        AllowableNumericValues input = null;
        try {input = parseNumericRequirement(valueText);}
        catch (NumericParseException npe) {MessageBox.post(npe); return;}
        
        // Blank input with no previous requirement changes nothing; blank input with one clears it
        // below.
        if (input == null)
        {
            if (requiredValues == null) return;
        }
        else 
        {
            // Unchanged or out-of-range input returns early, so the dialog is only refreshed after
            // a real change.
            if (input.equals(requiredValues)) return;
            if (!allowableValues.isValidRange(input))
            {
                MessageBox.post(new InvalidValueException(getName(),input)); 
                return;
            }
        }
        
        // If we get here, something has changed
        requiredValues = input;
        
        // Pass the info to the owning dialog
        if (owningVir.getOwningDialog() != null)
        {
            // Only reached when a dialog owns this requirement; otherwise only requiredValues
            // changes.
            owningVir.getOwningDialog().enableSearch();
            owningVir.getOwningDialog().refreshTable();
            owningVir.getOwningDialog().refreshButtons();
        }
    }
    
    
    /**
     * Parses the supplied numerical input text, structuring
     * it into a set of "ranges" with which the required value
     * may vary.
     */
    private static AllowableNumericValues parseNumericRequirement(String inputString) 
        throws NumericParseException
    {
        // Null text denotes no requirement
        if (inputString.trim().length() == 0) return null;
        // Comma-separated clauses each add one range. For example "1 to 3, >=10" gives 1 to 3
        // inclusive plus >=10.
        AllowableNumericValues result = new AllowableNumericValues();
        // Break it down into "between" and "within" clauses
        StringTokenizer tok = new StringTokenizer(inputString, ",");
        while (tok.hasMoreTokens())
        {
            String clause = tok.nextToken().trim();
            NumericRange range;
            // A bad number in any clause fails the whole input, and the error carries the full
            // text.
            try
            {
                // Could be of the form
                // x to y --> 4 to 5
                // <, >, <=, >= --> <y, >=x
                // an "x" on its own --> x
                
                // First see if we can bound it in the form "x to y"
                int boundIndex = clause.indexOf("to");
                // "to" must follow a number; a clause starting with it falls through to the other
                // forms and fails parsing.
                if (boundIndex > 0)
                {
                    Double first = new Double(clause.substring(0,boundIndex).trim());
                    Double second = new Double(clause.substring(boundIndex+2).trim());
                    range = new NumericRange(first.doubleValue(),second.doubleValue());
                }
                else
                {
                    // We'll see if we can find a <, <=, >, >= distinquish range
                    int bounding = -1;
                    Double mainOperand = null;
                    // "<=" and ">=" are tested before "<" and ">" because startsWith("<") also
                    // matches "<=".
                    if (clause.startsWith("<="))
                    {
                        bounding = NumericRange.LESS_THAN_EQUALS;
                        mainOperand = new Double(clause.substring(2).trim());
                    }
                    else if (clause.startsWith("<"))
                    {
                        bounding = NumericRange.LESS_THAN;
                        mainOperand = new Double(clause.substring(1).trim());
                    }
                    else if (clause.startsWith(">="))
                    {
                        bounding = NumericRange.GREATER_THAN_EQUALS;
                        mainOperand = new Double(clause.substring(2).trim());
                    }
                    else if (clause.startsWith(">"))
                    {
                        bounding = NumericRange.GREATER_THAN;
                        mainOperand = new Double(clause.substring(1).trim());
                    }
                    if (bounding != -1)
                    {
                        range = new NumericRange(bounding,mainOperand.doubleValue());
                    }
                    else
                    {
                        // we treat a straight numerical value "x" as a mere "x TO x"
                        Double theValue = new Double(clause);
                        range = new NumericRange(theValue.doubleValue());
                    }
                }
            }        
            catch (Exception e) { throw new NumericParseException(inputString); }
            
            result.addRange(range);
        }
        return result;
    }
    
    
    /** 
     * An exception thrown when there's a problem parsing a numeric value input
     */
    private static class NumericParseException extends Exception 
    {
        private String message;

        NumericParseException(String parseText) 
        {
            // The message is the quoted input followed by the registry text, and it is what
            // MessageBox shows.
            Registry reg = Registry.getRegistry(this);
            message = "'" + parseText + "' " + 
                reg.getString("numericParseException.message");
        }

        public String toString() 
        {
            return message;
        }
    }
}

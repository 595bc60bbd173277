package com.velnerix.iman.pse.variants.sosvi;

import java.math.BigDecimal;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.VariantItemSearch;

/**
 *  Stores information about a numeric range e.g. "X >= 30" or
 *  "w between 3 and 20 and x < 3" and can decide if a given value
 *  conforms to the requirements.
 *
 *  Contains characteristics of a range of real numbers
 *  minimum, maximum, and how they are tested.  Note
 *  that min require not be less than max.
 */
public class NumericRange 
{
    /**
     * Bound codes held in howMinBounded and howMaxBounded. GREATER_THAN codes belong on the min
     * side and LESS_THAN codes on the max side; a code on the wrong side is treated as no bound by
     * the adherence checks.
     */
    static final int GREATER_THAN = 0;
    static final int GREATER_THAN_EQUALS = 1;
    static final int LESS_THAN = 2;
    static final int LESS_THAN_EQUALS = 3;
    
    /**
     * POSITIVE includes zero; NEGATIVE excludes it.
     */
    static NumericRange POSITIVE = new NumericRange(GREATER_THAN_EQUALS,0);
    static NumericRange NEGATIVE = new NumericRange(LESS_THAN,0);
    
    /**
     * Marks a side with no bound; that side's limit is then null.
     */
    private static final int OPEN_ENDED = -1;
    
    private Double min, max;
    private int howMinBounded, howMaxBounded;
    
    
    /**
     * Returns the NumericRange corresponding to the supplied
     * OVE range type, and the min and max values.
     * 
     * @exception IMANException if the supplied OVE range type does not
     *      correspond to a valid range type.
     */
    public static NumericRange getRange(int rangeType, double min, double max)
        throws IMANException
    {
        // Maps OVE range types: 1 is a single value, 2 is >= min, 3 is <= max, 4 is > min, 5 is <
        // max and 6 is min to max inclusive. The limit a type does not use is ignored.
        switch (rangeType)
        {
        case 1: return new NumericRange(min);
        case 2: return new NumericRange(GREATER_THAN_EQUALS,min);
        case 3: return new NumericRange(LESS_THAN_EQUALS,max);
        case 4: return new NumericRange(GREATER_THAN,min);
        case 5: return new NumericRange(LESS_THAN,max);
        case 6: return new NumericRange(min, max);
        default: 
            throw new IMANException("Cannot create numeric range: " + 
                rangeType + " is not a recognised OVE range type");
        }
    }
    

    /**
     * Constructs a new NumericRange which inclusively bounds the
     * range from begin and end.
     */
    NumericRange(double begin, double end)
    {
        // Although min can be greater than max, we should never construct a bound
        // like that from outside this class.
        init(GREATER_THAN_EQUALS,new Double(begin),LESS_THAN_EQUALS,new Double(end));
    }
    
    
    /**
     * Constructs a new NumericRange which bounds the
     * range from begin to end.
     */
    NumericRange(int firstBounding, double begin, int secondBounding, double end)
    {
        init(firstBounding,new Double(begin),secondBounding,new Double(end));
    }
    
    
    /**
     * Constructs a new NumericRange which bounds the range on only
     * one side.
     * @param bounding  One of GREATER_THAN, GREATER_THAN_EQUALS, LESS_THAN
     *      or LESS_THAN_ EQUALS - determining the bounding side and type.
     */
    NumericRange(int bounding, double boundLimit)
    {
        // Only the four bound codes are handled; any other code calls no init, leaving both limits
        // null.
        if (bounding == GREATER_THAN || bounding == GREATER_THAN_EQUALS)
        {
            init(bounding,new Double(boundLimit),OPEN_ENDED,null);
        }
        else if (bounding == LESS_THAN || bounding == LESS_THAN_EQUALS)
        {
            init(OPEN_ENDED,null,bounding,new Double(boundLimit));
        }
    
    }
    
    
    /**
     * Constructs a new NumericRange which bounds a single value.
     */
    NumericRange(double value)
    {
        this(value,value);
    }
    
    
    /**
     * Constructs a new NumericRange which exactly duplicates the sent
     * NumericRange.
     */
    NumericRange(NumericRange rangeForCopy)
    {
        // The limit objects are shared, which is harmless because Double is immutable.
        this.init(rangeForCopy.howMinBounded,rangeForCopy.min,
            rangeForCopy.howMaxBounded,rangeForCopy.max);
    }
    
    
    /**
     * Determines whether the value adheres to the bounds established
     * in this NumericRange. 
     */
    boolean isValidValue(Double value)
    {
        // A null value passes. With limit 3, ">3" rejects 3.0 while ">=3" accepts it.
        return (valueAdheresToMinBound(value) && valueAdheresToMaxBound(value));
    }
    
    
    /**
     * Returns the minimum value of the range.
     */
    Double getMinValue()
    {
        return min;
    }
    
    
    /**
     * Returns the maximum value of the range.
     */
    Double getMaxValue()
    {
        return max;
    }
    
    
    /**
     * Returns a valid search criterion for a VariantItemSearch
     * based on this numeric range, for the supplied IMANComponentItem and value name.
     */
    VariantItemSearch.Criterion getSearchCriterion(IMANComponentItem item, String name, 
        VariantItemSearch.Criterion.ValueType critType)
    {
        // Inclusive on both sides becomes EQ when the limits are equal and IN otherwise. Any other
        // range yields a single operator and limit, min side first. A range open on both sides
        // returns null.
        if (howMinBounded == GREATER_THAN_EQUALS && howMaxBounded == LESS_THAN_EQUALS)
        {
            if (min.equals(max))
            {
                return new VariantItemSearch.Criterion(item,name,
                    VariantItemSearch.Criterion.Operator.EQ,
                    critType,valueString(min),"");
            }
            else
            {
                return new VariantItemSearch.Criterion(item,name,
                    VariantItemSearch.Criterion.Operator.IN,
                    critType,valueString(min),valueString(max));              
            }
        }
        else  if (howMinBounded != OPEN_ENDED)
        {
            return new VariantItemSearch.Criterion(item,name,
                getOpenEndedSearchOperator(howMinBounded), critType,
                valueString(min),"");
        }
        else if (howMaxBounded != OPEN_ENDED)
        {
            return new VariantItemSearch.Criterion(item,name,
                getOpenEndedSearchOperator(howMaxBounded), critType,
                valueString(max),"");
        }
        else
        {
            return null;                
        }
        
    }
    
    /**
     * Provides a string representation for this NumericRange.
     */
    public String toString()
    {
        // For example [3,3] prints "3", [3,20] prints "3 to 20", and >3 with <20 prints ">3, <20".
        if (howMinBounded == GREATER_THAN_EQUALS && howMaxBounded == LESS_THAN_EQUALS)
        {
            if (min.equals(max))
            {
                return valueString(min);
            }
            else
            {
                return valueString(min) + " to " + valueString(max);
            }
        }
        else
        {
            String result = "";
            if (howMinBounded != OPEN_ENDED)
            {
                result += boundingText(howMinBounded) + valueString(min);
            }
            if (howMaxBounded != OPEN_ENDED)
            {
                if (result.length() > 0) result += ", ";
                result += boundingText(howMaxBounded) + valueString(max);
            }
            return result;
        }
    }
    
    
    /**
     * Compares this NumericRange with the supplied Object.
     * Two Ranges are equal if they contain exactly the same bounds
     * in all respects
     */
    public boolean equals(Object someObj)
    {
        if (!(someObj instanceof NumericRange)) return false;
        
        NumericRange rhs = (NumericRange) someObj;
        // Limits are compared null-safely with Double.equals, which tells 0.0 from -0.0 and treats
        // NaN as equal to itself.
        if (min == null) {if (rhs.min != null) return false;}
        else {if (!min.equals(rhs.min)) return false;}
        if (max == null) {if (rhs.max != null) return false;}
        else {if (!max.equals(rhs.max)) return false;}
            
        return (rhs.howMinBounded == howMinBounded &&
            rhs.howMaxBounded == howMaxBounded);           
    }
    
    
    /**
     * Retrieves the correct string for the supplied double value,
     * inserting an integer if it should be displayed as an integer.
     */
    private static String valueString(Double value)
    {
        // Null gives an empty string. Whole numbers drop the fraction, so 5.0 prints "5" while 2.5
        // prints "2.5".
        if (value == null) return new String();
        double v = value.doubleValue();
        if (v % 1.0 == 0)
        {   // Integer value - we'll insert it as an integer
            return new BigDecimal(v).toBigInteger().toString();
        }
        else
        {
            return value.toString();
        }
    }
    
    
    /**
     * Returns the appropriate bounding text for the supplied
     * "how bounded" value.
     */
    private static String boundingText(int value)
    {
        switch (value)
        {
        case GREATER_THAN: return ">";
        case GREATER_THAN_EQUALS: return ">=";
        case LESS_THAN: return "<";
        case LESS_THAN_EQUALS: return "<=";
        // OPEN_ENDED and any unknown code end up here.
        default: return "????";
        }
    }
    
    
    /**
     * Returns the appropriate iMAN numeric criterion 
     * operator to be used to search for parts which match
     * the bounding of this NumericRange on one side.
     */
    private static VariantItemSearch.Criterion.Operator getOpenEndedSearchOperator(int bounding)
    {
        switch (bounding)
        {
        case GREATER_THAN: return VariantItemSearch.Criterion.Operator.GT;
        case GREATER_THAN_EQUALS: return VariantItemSearch.Criterion.Operator.GTEQ;
        case LESS_THAN: return VariantItemSearch.Criterion.Operator.LT;
        case LESS_THAN_EQUALS: return VariantItemSearch.Criterion.Operator.LTEQ;
        // Unknown codes, including OPEN_ENDED, give null.
        default: return null;
        }
    }
    
    
    /**
     * Initialises the NumericRange with the supplied values.
     */
    private void init(int howMinBounded, Double min, 
        int howMaxBounded, Double max)
    {
        this.min = min;
        this.howMinBounded = howMinBounded;
        this.max = max;
        this.howMaxBounded = howMaxBounded;
    }
    

    /**
     * Determines whether the supplied value adheres to the bounds on 
     * the "min" side of the range; returns TRUE if the range is not
     * bounded on this side.
     */
    private boolean valueAdheresToMinBound(Double value)
    {
        // A null value or a missing limit passes, and so does a LESS_THAN code on this side.
        if (value == null || min == null) return true;
        if (howMinBounded == GREATER_THAN) return (value > min);
        if (howMinBounded == GREATER_THAN_EQUALS) return (value >= min);
        return true;
    }
    
    
    /**
     * Determines whether the supplied value conforms to the bounds on
     * the "max" side of the range; returns TRUE if the range is not
     * bounded on this side.
     */
    private boolean valueAdheresToMaxBound(Double value)
    {
        if (value == null || max == null) return true;
        if (howMaxBounded == LESS_THAN) return (value < max);
        if (howMaxBounded == LESS_THAN_EQUALS) return (value <= max);
        return true;
    }
}

/*
 * Describes one variant option and the text shown for its allowed values. A caller fills the
 * public fields (the service option, its value type, and its integer, real or string ranges or
 * combo values). The caller then calls buildOptionValueToolTip for an html tooltip, and
 * flattenValues or flattenComboValues for a comma-separated line. Both range paths share
 * formatRange, which turns one range entry into text. compareTo, toString and toMvlString all key
 * on the option's item and name, and treat a missing option as empty or lowest.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.Registry;

import java.util.HashSet;

public class OVEOption implements Comparable
{
    /**
     * Resource registry; in the shown code it is used only to fetch the localized tooltip text for
     * string options.
     */
    private Registry reg = Registry.getRegistry(this);
	public IMANVariantService.OveOption option = null;
	/**
	 * Chooses the flattenValues path: when true the combo values are listed, and when false the
	 * range text from buildOptionValue is returned.
	 */
	public boolean isFullyEnumerated;
	public boolean hasStringValues = false;
    public String	defaultValue = "";
	public IMANVariantService.IntRangeAndDefault intVals = null;
	public IMANVariantService.DoubleRangeAndDefault realVals = null;
	public IMANVariantService.StringsAndDefault stringVals = null;	
    public String[]	comboValues = null;
	public String valuesToolTip = null;
	public String presentsPath = null;
    public HashSet paths;
    int id;

    /**
     * Orders by item, then by name; an instance without an option sorts before any instance that
     * has one, and two option-less instances are equal.
     */
    public int compareTo(Object o)
    {
        OVEOption other = (OVEOption)o;

        if (other.option == null && this.option == null) return 0;
        if  (other.option == null) return 1;
        if (this.option == null) return -1;

        int comp = this.option.item.compareTo(other.option.item);

        if (comp != 0) return comp;
        else return this.option.name.compareTo(other.option.name);

    }

    public String toString()
    {
        if(option == null) return "";
        else return option.item + ":" + option.name;
    }

    /**
     * Quotes item and name separately through MVLLexer.mvlQuoteId with different flags, joined by
     * ":"; gives an empty string when there is no option.
     */
    public String toMvlString()
    {
        if(option == null) return "";
        else return MVLLexer.mvlQuoteId(option.item,true) + ":" + MVLLexer.mvlQuoteId(option.name, false);
    }

	/**
	* flattenComboValues()
	*
	* Returns a string with all the combo member names separated by commas.
	*/
	public String flattenComboValues()
	{
		String out = "";
		if (comboValues != null)
		{
			out = flatten(comboValues);
		}
		return out;
	}

    /**
    * flattenValues()
    *
    * Returns the combo member names separated by commas for fully enumerated
    * options, otherwise the text of the option value range.
    */
    public String flattenValues()
    {
        String out = "";
        // A fully enumerated option whose comboValues is still null matches neither branch and
        // yields an empty string.
        if (isFullyEnumerated && comboValues != null)
        {
            out = flatten(comboValues);
        }
        else if (!isFullyEnumerated)
        {
            out = buildOptionValue();
        }
        return out;
    }

    /**
    * flatten()
    *
    * Returns a string with all the array elements separated by commas.
    */
    private String flatten(String arr[])
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < arr.length; i++)
        {
            // The comma goes before every element except the first, with no spaces: {"A","B","C"}
            // gives "A,B,C", and an empty array gives "".
            if (i != 0) result.append(",");
                result.append(arr[i]);
        }
        return result.toString();
    }

    /*
     * Tool tip text generation
     */
    void buildOptionValueToolTip()
    {
		// string option
		if(option.valueType == 4) {
			// Only value type 4, or type 2 or 3 with its range object set, assigns valuesToolTip;
			// any other case leaves the previous tooltip in place.
			valuesToolTip = reg.getString("anyString.TEXT");
		}
		// integer option
		else if (option.valueType == 2 && intVals != null) {
			// Each range becomes one line ending in <br> inside an html wrapper, so a single
			// type-6 range from 1 to 10 gives "<html>1 to 10<br></html>".
			StringBuffer tipBuf = new StringBuffer();
			tipBuf.append("<html>");
			for(int i = 0; i < intVals.type.length; i++)
			{
				tipBuf.append(formatRange(intVals.type[i], Integer.toString(intVals.min[i]),
										Integer.toString(intVals.max[i])));
				tipBuf.append("<br>");
			}
			tipBuf.append("</html>");
			valuesToolTip = tipBuf.toString();
		}
		// double option
		else if (option.valueType == 3 && realVals != null) {
			StringBuffer tipBuf = new StringBuffer();
			tipBuf.append("<html>");
			for(int i = 0; i < realVals.type.length; i++)
			{
				// Same layout as the integer case, but the bounds are rendered with
				// Double.toString, so 1.5 shows as "1.5".
				tipBuf.append(formatRange(realVals.type[i], Double.toString(realVals.min[i]),
									Double.toString(realVals.max[i])));
				tipBuf.append("<br>");
			}
			tipBuf.append("</html>");
			valuesToolTip = tipBuf.toString();
		}
    }

	/**
	* buildOptionValue()
	*
	* construct text string of option value range
	*/
	String buildOptionValue()
	{
		// string option
		if(option.valueType == 4) {
			return "";
		}
		// integer option
		else if (option.valueType == 2) {
			// Ranges are joined by commas with no html, so types {2,6}, mins {0,5} and maxes {0,9}
			// give ">=0,5 to 9".
			StringBuffer valueBuf = new StringBuffer();
			for(int i = 0; i < intVals.type.length; i++)
			{
				if(i > 0) valueBuf.append(",");
				valueBuf.append(formatRange(intVals.type[i], Integer.toString(intVals.min[i]),
									Integer.toString(intVals.max[i])));
			}
			return valueBuf.toString();
		}
		// double option
		else if (option.valueType == 3) {
			StringBuffer valueBuf = new StringBuffer();
			for(int i = 0; i < realVals.type.length; i++)
			{
				if(i > 0) valueBuf.append(",");
				valueBuf.append(formatRange(realVals.type[i], Double.toString(realVals.min[i]),
									Double.toString(realVals.max[i])));
			}
			return valueBuf.toString();
		}

		// Value types other than 4, 2 and 3 have no range text.
		return "";
	}

	/**
	 * rangeType decides which bound is printed: 1 prints min alone, 2 and 4 put ">=" or ">" before
	 * min, 3 and 5 put "<=" or "<" before max, 6 prints "min to max", and any other value falls
	 * back to min alone.
	 */
	private static String formatRange(int rangeType, String min, String max)
	{
		StringBuffer tipBuf = new StringBuffer();

		switch(rangeType)
		{
			case 1:
				tipBuf.append(min);
				break;
			case 2:
				tipBuf.append(">=");
				tipBuf.append(min);
				break;
			case 3:
				tipBuf.append("<=");
				tipBuf.append(max);
				break;
			case 4:
				tipBuf.append(">");
				tipBuf.append(min);
				break;
			case 5:
				tipBuf.append("<");
				tipBuf.append(max);
				break;
			case 6:
				tipBuf.append(min);
				tipBuf.append(" to ");
				tipBuf.append(max);
				break;
			default:
				tipBuf.append(min);
		} // switch
		return tipBuf.toString();
	}
}

/*
 * Holds one list of values: the values, their display strings, descriptions, classifications,
 * filter lists and attachment data, mostly as arrays that line up by index. The arrays are filled
 * by the constructor or the setters and then read back through getters. Some getters convert the
 * values to typed arrays. Others look up a value by its display string, or the reverse. The
 * full-name methods and getValueTable add the description after a separator, and getSeparator
 * takes that separator from the owning list's session preferences.
 */
package com.velnerix.iman.kernel;

import java.util.Date;
import java.util.Hashtable;

public class ListOfValuesInfo
{
	/**
	 * getSeparator calls this without a null check, so the full-name methods and getValueTable
	 * need it set; toString falls back to a fixed text when it is null.
	 */
	private IMANComponentListOfValues owningLOV = null;
	private int lovType;
	private int lovUsage;
	/**
	 * Index i here matches index i of lovDisplayValues, descriptions and classifications; lookups
	 * in both directions depend on that alignment.
	 */
	private Object listOfValues[];
	private String descriptions[] = null;
    private String classifications[] = null;
    private String classificationNames[] = null;
	private String lovDisplayValues[];
	private String lovColumnNames[];
	/**
	 * Entry k is the value index that listOfFilters[k] belongs to, so the two arrays must have the
	 * same length and order.
	 */
	private int listOfFiltersIndexes[];
	private IMANComponentListOfValues listOfFilters[];
	private String attachedTypes[];
	private String attachedProps[];
	/**
	 * Each int packs several fields; the static helpers of IMANComponentListOfValues extract the
	 * order, the parent number and the description flag from it.
	 */
	private int attachedSpecifiers[];
	private boolean partiallyLoaded = false;
    private boolean isCoordinated = false;

	/**
	 * Leaves every array null, so getters without their own null check can throw until the fields
	 * are set.
	 */
	public ListOfValuesInfo()
	{
	}

	public ListOfValuesInfo(IMANComponentListOfValues owningLOV, int lovType, int lovUsage,  Object listOfValues[], String lovDisplayValues[],
		String lovColumnNames[], String descriptions[], String classifications[],String classificationNames[], String attachedTypes[], String attachedProps[],
		int attachedSpecifiers[], int listOfFiltersIndexes[], IMANComponent listOfFilters[], boolean partiallyLoaded, boolean isCoordinated)
	{
		this.owningLOV = owningLOV;
		this.lovType = lovType;
		this.lovUsage = lovUsage;
		this.listOfValues = listOfValues;
		this.lovDisplayValues = lovDisplayValues;
		this.lovColumnNames = lovColumnNames;
		// A missing optional array becomes an empty one, so later length checks need no null test.
		if(descriptions != null)
			this.descriptions = descriptions;
		else
			this.descriptions = new String[0];
        if(classifications != null)
            this.classifications = classifications;
        else 
            this.classifications = new String[0];
        if(classificationNames != null)
            this.classificationNames = classificationNames;
        else
            this.classificationNames = new String[0];
		if(attachedTypes != null)
			this.attachedTypes = attachedTypes;
		else
			this.attachedTypes = new String[0];
		if(attachedProps != null)
			this.attachedProps = attachedProps;
		else
			this.attachedProps = new String[0];
		if(attachedSpecifiers != null)
			this.attachedSpecifiers = attachedSpecifiers;
		else
			this.attachedSpecifiers = new int[0];
		if(listOfFiltersIndexes != null)
			this.listOfFiltersIndexes = listOfFiltersIndexes;
		else
			this.listOfFiltersIndexes = new int[0];
		if(listOfFilters != null)
		{
			// The parameter is typed IMANComponent, so each element is cast; any element that is
			// not an IMANComponentListOfValues throws ClassCastException here.
			this.listOfFilters = new IMANComponentListOfValues[listOfFilters.length];
			for(int j = 0; j < listOfFilters.length; j++)
				this.listOfFilters[j] = (IMANComponentListOfValues)listOfFilters[j];
		} else
		{
			this.listOfFilters = new IMANComponentListOfValues[0];
		}
		this.partiallyLoaded = partiallyLoaded;
        this.isCoordinated = isCoordinated;
	}

	public int getLOVType()
	{
		return lovType;
	}

	public int getLOVUsage()
	{
		return lovUsage;
	}

	public String[] getLOVDisplayValues()
	{
		// The stored array is returned without a copy, so a caller's edits change this object.
		String displayValues[] = lovDisplayValues;
		return displayValues;
	}

	/**
	 * Builds the label shown for every value, e.g. display "A", description " x " and separator
	 * "," give "A, x".
	 */
	public String[] getValuesFullNames()
	{
		String separator = getSeparator();
		// The clone keeps the description suffix out of the stored display array.
		String[] fullNames = lovDisplayValues.clone();
		if(fullNames != null)
		{
			for(int i = 0; i < fullNames.length; i++)
			{
                // A blank display string falls back to the value's own toString at the same index.
                if (fullNames[i] == null || fullNames[i].trim().length() < 1)
					fullNames[i] = listOfValues[i].toString();
				// A null separator means descriptions are not shown, and the label is left as the
				// display string.
				if(separator != null && descriptions != null && i < descriptions.length)
				{
					if(descriptions[i] != null)
					{
						String description = descriptions[i].trim();
						if(description.length() > 0)
							fullNames[i] = String.valueOf(String.valueOf(fullNames[i])) + separator + " " + description;
					}
				}
			}

		}
		return fullNames;
	}

	public String[] getColumnNames()
	{
		String columnNames[] = lovColumnNames;
		return columnNames;
	}

	public Object[] getListOfValues()
	{
		Object values[] = listOfValues;
		return values;
	}

	/**
	 * Returns 0 rather than failing when no values are set.
	 */
	public int getLength()
	{
		int i = 0;
		if(listOfValues != null)
			i = listOfValues.length;
		return i;
	}

	/**
	 * Returns null for a missing or empty list; each element is cast, so a list holding other
	 * types throws ClassCastException.
	 */
	public int[] getIntegerListOfValues()
	{
		int values[] = null;
		int i = listOfValues != null ? listOfValues.length : 0;
		if(listOfValues != null && i > 0)
		{
			values = new int[i];
			for(int j = 0; j < i; j++)
				values[j] = ((Integer)listOfValues[j]).intValue();

		}
		return values;
	}

	public double[] getDoubleListOfValues()
	{
		double values[] = null;
		int i = listOfValues != null ? listOfValues.length : 0;
		if(listOfValues != null && i > 0)
		{
			values = new double[i];
			for(int j = 0; j < i; j++)
				values[j] = ((Double)listOfValues[j]).doubleValue();

		}
		return values;
	}

	public char[] getCharacterListOfValues()
	{
		char values[] = null;
		int i = listOfValues != null ? listOfValues.length : 0;
		if(listOfValues != null && i > 0)
		{
			values = new char[i];
			for(int j = 0; j < i; j++)
				values[j] = ((Character)listOfValues[j]).charValue();

		}
		return values;
	}

	public String[] getStringListOfValues()
	{
		String values[] = null;
		int i = listOfValues != null ? listOfValues.length : 0;
		if(listOfValues != null && i > 0)
		{
			values = new String[i];
			for(int j = 0; j < i; j++)
				values[j] = (String)listOfValues[j];

		}
		return values;
	}

	public Date[] getDateListOfValues()
	{
		Date dates[] = null;
		int i = listOfValues != null ? listOfValues.length : 0;
		if(listOfValues != null && i > 0)
		{
			dates = new Date[i];
			for(int j = 0; j < i; j++)
				dates[j] = (Date)listOfValues[j];

		}
		return dates;
	}

	public IMANComponent[] getTagListOfValues()
	{
		IMANComponent components[] = null;
		int i = listOfValues != null ? listOfValues.length : 0;
		if(listOfValues != null && i > 0)
		{
			components = new IMANComponent[i];
			for(int j = 0; j < i; j++)
				components[j] = (IMANComponent)listOfValues[j];

		}
		return components;
	}

	public String getDisplayableValue(Object value)
	{
		String displayValue = null;
		if(value == null)
			return displayValue;
		// The first index whose value is the same object or equal to the argument wins, so
		// duplicate values always map to the earliest display string.
		for(int i = 0; i < listOfValues.length; i++)
		{
			if(listOfValues[i] != value && (listOfValues[i] == null || !listOfValues[i].equals(value)))
				continue;
			displayValue = lovDisplayValues[i];
			break;
		}

		return displayValue;
	}

	/**
	 * Returns "" when value or the value list is null, but null when nothing matches. With a
	 * classification "C" the result is "A, x [C]". The early return skips the break.
	 */
	public String getValueFullName(Object value, boolean showClassification)
	{
		String fullName = null;
		if(value != null && listOfValues != null)
		{
			String separator = getSeparator();
			// The full name is built only for the first index that matches.
			for(int i = 0; i < listOfValues.length; i++)
			{
				if(listOfValues[i] != value && (listOfValues[i] == null || !listOfValues[i].equals(value)))
					continue;
				fullName = lovDisplayValues[i];
				if(fullName == null || fullName.trim().length() < 1)
					fullName = value.toString();
				if(separator != null && descriptions != null && i < descriptions.length && descriptions[i] != null)
				{
					String description = descriptions[i].trim();
					if(description.length() > 0)
						fullName = String.valueOf(String.valueOf(fullName)) + separator + " " + description;
				}
				if(showClassification && classifications != null && i < classifications.length && classifications[i] != null)
				{
					String classification = classifications[i].trim();
					if(classification.length() > 0)
						return String.valueOf(String.valueOf(fullName)) + " [" + classification + "]";
				}
				break;
			}

		} else
		{
			fullName = "";
		}
		return fullName;
	}

	/**
	 * Returns null when the owning list hides descriptions, and also when the preference lookup
	 * throws. When the site preference is unset, "," is used.
	 */
	private String getSeparator()
	{
		String separator = null;
		if(owningLOV.isDescriptionShown())
			try
			{
				separator = owningLOV.getIMANSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "LOV_value_desc_separator", ",");
			}
			// no separator if the preference cannot be read
			catch(Exception ignored) { }
		return separator;
	}

	/**
	 * Maps each value to its full name. It skips any entry whose value or display string is null
	 * or whose index is past the display array, so the blank fallback only applies to whitespace
	 * strings. A value that appears twice keeps its later full name.
	 */
	public Hashtable getValueTable()
	{
		Hashtable hashtable = new Hashtable();
		if(listOfValues != null)
		{
			String separator = getSeparator();
			for(int i = 0; i < listOfValues.length; i++)
				if(listOfValues[i] != null && i < lovDisplayValues.length && lovDisplayValues[i] != null)
				{
					String fullName = lovDisplayValues[i];
					if(fullName == null || fullName.trim().length() < 1)
						fullName = listOfValues[i].toString();
					if(separator != null && descriptions != null && i < descriptions.length)
					{
						if(descriptions[i] != null)
						{
							String description = descriptions[i].trim();
							if(description.length() > 0)
								fullName = String.valueOf(String.valueOf(fullName)) + separator + " " + description;
						}
					}
					hashtable.put(listOfValues[i], fullName);
				}

		}
		return hashtable;
	}

	/**
	 * Reverse lookup by exact, case-sensitive match on the display string; the first match wins
	 * and null is returned when nothing matches.
	 */
	public Object getRealValue(String displayValue)
	{
		Object value = null;
		if(displayValue == null)
			return value;
		for(int i = 0; i < lovDisplayValues.length; i++)
		{
			if(lovDisplayValues[i] == null || !lovDisplayValues[i].equals(displayValue))
				continue;
			value = listOfValues[i];
			break;
		}

		return value;
	}

	public String[] getDescriptions()
	{
		if(descriptions != null)
		{
			String result[] = descriptions;
			return result;
		} else
		{
			return new String[0];
		}
	}

	/**
	 * Expands the sparse filter pairs into one slot per value. For example, 4 values, indexes {2}
	 * and filters {F} give {null, null, F, null}. The result is null when there are no filters or
	 * no values.
	 */
	public IMANComponentListOfValues[] getListOfFilters()
	{
		if(listOfFilters != null && listOfFilters.length > 0)
			if(listOfValues != null && listOfValues.length > 0)
			{
				IMANComponentListOfValues filters[] = new IMANComponentListOfValues[listOfValues.length];
				for(int j = 0; j < listOfValues.length; j++)
				{
					filters[j] = null;
					for(int k = 0; k < listOfFiltersIndexes.length; k++)
						if(j == listOfFiltersIndexes[k])
						{
							filters[j] = listOfFilters[k];
							break;
						}

				}

				return filters;
			}
		return null;
	}

	/**
	 * Uses equals on the argument, and gives the first matching index or -1 when the value is
	 * absent or the list is empty.
	 */
	public int getValueIndex(Object value)
	{
		int i = -1;
		if(listOfValues != null && listOfValues.length > 0)
		{
			for(int j = 0; j < listOfValues.length; j++)
			{
				if(!value.equals(listOfValues[j]))
					continue;
				i = j;
				break;
			}

		}
		return i;
	}

	/**
	 * Each element maps to its index or -1, so the result always has the input's length.
	 */
	public int[] getValuesIndices(Object values[])
	{
		if(values == null)
			return null;
		int indices[] = new int[values.length];
		for(int i = 0; i < values.length; i++)
			indices[i] = getValueIndex(values[i]);

		return indices;
	}

	/**
	 * Gives the filter bound to value index i, or null if no filter names that index.
	 */
	public IMANComponentListOfValues getListOfFilterAtIndex(int i)
	{
		IMANComponentListOfValues filter = null;
		if(listOfFilters != null && listOfFilters.length > 0)
			if(listOfValues != null && listOfValues.length > 0)
			{
				for(int j = 0; j < listOfFiltersIndexes.length; j++)
				{
					if(i != listOfFiltersIndexes[j])
						continue;
					filter = listOfFilters[j];
					break;
				}

			}
		return filter;
	}

	public String[] getAttachedTypes()
	{
		if(attachedTypes != null)
		{
			String result[] = attachedTypes;
			return result;
		} else
		{
			return new String[0];
		}
	}

	public String[] getAttachedProperties()
	{
		if(attachedProps != null)
		{
			String result[] = attachedProps;
			return result;
		} else
		{
			return new String[0];
		}
	}

	public int[] getAttachedSpecifiers()
	{
		if(attachedSpecifiers != null)
		{
			int result[] = attachedSpecifiers;
			return result;
		} else
		{
			return new int[0];
		}
	}

	/**
	 * Each element is the order decoded from the specifier at the same index;
	 * getAttachedParentNumber and getAttachedDescriptionLogicals follow the same pattern.
	 */
	public int[] getAttachedOrders()
	{
		if(attachedSpecifiers != null)
		{
			int orders[] = new int[attachedSpecifiers.length];
			for(int i = 0; i < attachedSpecifiers.length; i++)
				orders[i] = IMANComponentListOfValues.askOrderFromSpecifier(attachedSpecifiers[i]);

			return orders;
		} else
		{
			return new int[0];
		}
	}

	public int[] getAttachedParentNumber()
	{
		if(attachedSpecifiers != null)
		{
			int parentNumbers[] = new int[attachedSpecifiers.length];
			for(int i = 0; i < attachedSpecifiers.length; i++)
				parentNumbers[i] = IMANComponentListOfValues.askParentNumFromSpecifier(attachedSpecifiers[i]);

			return parentNumbers;
		} else
		{
			return new int[0];
		}
	}

	public boolean[] getAttachedDescriptionLogicals()
	{
		if(attachedSpecifiers != null)
		{
			boolean descAttached[] = new boolean[attachedSpecifiers.length];
			for(int i = 0; i < attachedSpecifiers.length; i++)
				descAttached[i] = IMANComponentListOfValues.askDescAttachFromSpecifier(attachedSpecifiers[i]);

			return descAttached;
		} else
		{
			return new boolean[0];
		}
	}

	public IMANComponentListOfValues[] getLOVFilters()
	{
		return listOfFilters;
	}

	/**
	 * Both arrays are stored as given, with no null-to-empty replacement, and their pairing by
	 * index must still hold.
	 */
	public void setLOVFilters(int listOfFiltersIndexes[], IMANComponentListOfValues listOfFilters[])
	{
		this.listOfFiltersIndexes = listOfFiltersIndexes;
		this.listOfFilters = listOfFilters;
	}

	/**
	 * Applies the same null-to-empty rule as the constructor.
	 */
	public void setAttachedProperties(String attachedTypes[], String attachedProps[], int attachedSpecifiers[])
	{
		if(attachedTypes != null)
			this.attachedTypes = attachedTypes;
		else
			this.attachedTypes = new String[0];
		if(attachedProps != null)
			this.attachedProps = attachedProps;
		else
			this.attachedProps = new String[0];
		if(attachedSpecifiers != null)
			this.attachedSpecifiers = attachedSpecifiers;
		else
			this.attachedSpecifiers = new int[0];
	}

	public String[] getClassificationNames()
    {
        if(classificationNames != null)
            return classificationNames;
        else
            return new String[0];
    }
 
    /**
     * A null array is stored as is; getClassificationNames turns it into an empty array when it is
     * read.
     */
    public void setClassificationNames(String classificationNames[])
    {
        this.classificationNames = classificationNames;
    }

    public String[] getValueClassifications()
    {
        if(classifications != null)
            return classifications;
        else
            return new String[0];
    }

	public IMANComponentListOfValues askOwningLOV()
	{
		return owningLOV;
	}

	public boolean isPartiallyLoaded()
	{
		return partiallyLoaded;
	}

	/**
	 * Gives the value index bound to the filter, matched by identity or equals, or -1 when it is
	 * not one of the filters.
	 */
	protected int getListOfFilterIndex(IMANComponentListOfValues filter)
	{
		int i = -1;
		if(listOfFilters != null && listOfFilters.length > 0)
		{
			for(int j = 0; j < listOfFilters.length; j++)
			{
				if(listOfFilters[j] != filter && !listOfFilters[j].equals(filter))
					continue;
				i = listOfFiltersIndexes[j];
				break;
			}

		}
		return i;
	}

	public int getNumberOfLOVFilters()
	{
		int i = 0;
		if(listOfFilters != null)
			i = listOfFilters.length;
		return i;
	}

	/**
	 * An index outside the list, or a null list, gives null rather than an exception.
	 */
	protected Object getValueAtIndex(int i)
	{
		if(i < 0 || listOfValues == null || i >= listOfValues.length)
			return null;
		else
			return listOfValues[i];
	}

	/**
	 * Delegates to the owning list so that this object shows that list's text.
	 */
	public String toString()
	{
		if(owningLOV != null)
			return owningLOV.toString();
		else
			return "Unknown Owning LOV";
	}

   public boolean isCoordinatedLOV()
   {
       return isCoordinated;
   }

}

/*
 * A variant option component that keeps its option data after the first fetch from its type and
 * sends value listing to the type. The item, item id and name lookups catch any exception and
 * return null or an empty string instead.
 */
package com.velnerix.iman.kernel;

public class IMANComponentVariantOption extends IMANComponent
	implements VariantOption
{

	IMANComponentVariantOptionType.OptionData optionData;

	public IMANComponentVariantOption()
	{
		optionData = null;
	}

	public String[] listValues(IMANComponentBOMWindow p_bomwindow)throws IMANException
	{
		return ((IMANComponentVariantOptionType)componentType).listValues(this, p_bomwindow);
	}

	/**
	 * The cached value is filled on the first non-null result and is never cleared here. A failed
	 * or null fetch leaves it null, so the next call tries again.
	 */
	public IMANComponentVariantOptionType.OptionData askOptionData()
		throws IMANException
	{
		if(optionData == null)
			optionData = ((IMANComponentVariantOptionType)componentType).askOptionData(this);
		return optionData;
	}

	public int getTag()
	{
		return super.getTag();
	}

	public String getUid()
	{
		return super.getUid();
	}

	/**
	 * Always returns null.
	 */
	public IMANComponent getComp()
	{
		return null;
	}

	/**
	 * Returns an empty string when parent_item is missing, is not an item, or when reading item_id
	 * fails.
	 */
	public String getItemID()
	{
		try
		{
			return ((IMANComponentItem)getRelatedComponent("parent_item")).getStringProperty("item_id");
		}
		catch(Exception exception)
		{
			return "";
		}
	}

	public IMANComponentItem getItem()
	{
		try
		{
			return (IMANComponentItem)getRelatedComponent("parent_item");
		}
		catch(Exception exception)
		{
			return null;
		}
	}

	/**
	 * Reads the cached data when it is present and otherwise fetches it. Any failure gives an
	 * empty string.
	 */
	public String askName()
	{
		try
		{
			if(optionData != null)
				return optionData.name;
			else
				return askOptionData().name;
		}
		catch(Exception exception)
		{
			return "";
		}
	}
}

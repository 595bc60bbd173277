package com.velnerix.iman.commands.addresslist;

/**
 * AddressMember encapsulates the type and name of
 * an address list member.
 */
public class AddressMember
{
	//--------------------------------------------------
	// Instance data
	//--------------------------------------------------
	private String	name;
	private int		type;

	//--------------------------------------------------
	// Constructor
	//--------------------------------------------------
	public AddressMember(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public String toString()
	{
		// A null name reads as an empty string, so list cells and comparisons never see null.
		if (name == null)
			return "";
		return name;
	}

	//--------------------------------------------------
	// Instance methods
	//--------------------------------------------------
	public String getName() { return name; }
	public int getType() { return type; }

	/**
	 * Compare the type and name of this AddressMember and the specified one.
	 * @param member, the other address member for comparison
	 * @returns true if both the type and name are equal, otherwise false.
	 */
	public boolean equalTo(AddressMember member)
	{
		// Names are compared through toString, so a null name equals an empty one; the argument
		// itself must not be null.
		if (getType() == member.getType() && toString().compareTo(member.toString()) == 0)
			return true;
		return false;
	}

}

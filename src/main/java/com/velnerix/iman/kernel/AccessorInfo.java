package com.velnerix.iman.kernel;

/**
 * Plain holder pairing an accessor's type with its name. Both stay null until set by the
 * two-argument constructor or the setters.
 */
public class AccessorInfo
{
    private String accessorType;                    // accessor type (user/group)
    private String accessorName;                    // Name of the accessor (user/group)
   
    
    public AccessorInfo()
    {
    }
    
    public AccessorInfo(String type, String name)
    {
        accessorType = type;
        accessorName = name;
    }    

	/**
	 * @return Returns the accessorName.
	 */
	public String getAccessorName() {
		return accessorName;
	}
	/**
	 * @param accessorName The accessorName to set.
	 */
	public void setAccessorName(String accessorName) {
		this.accessorName = accessorName;
	}
	/**
	 * @return Returns the accessorType.
	 */
	public String getAccessorType() {
		return accessorType;
	}
	/**
	 * @param accessorType The accessorType to set.
	 */
	public void setAccessorType(String accessorType) {
		this.accessorType = accessorType;
	}
}

package com.velnerix.iman.kernel;

/**
 ***************************************************************************
 * Provide information about available relations for the current object
 */
public class AvailableRelationInfo {

	/*---------------------------------------------------------------------*
	 * properties
	 *---------------------------------------------------------------------*/

	/**
	 * The original relation names.
	 */
	protected String origRelNames;

	/** 
	 * The relation names used for display.
	 */
	protected String displayRelNames;

	/**
	 * Constructor.
	 */
	public AvailableRelationInfo(){
		// Both names stay null, so toString returns null until they are set.
		return;
	}

	/**
	 * Constructor with initializer.
	 *@param orgNames the original relation names
	 *@param disNames the display relation names
	 */
	public AvailableRelationInfo(String orgNames,String disNames){
		origRelNames=orgNames;
		displayRelNames=disNames;
	}
	
    /**
     * Method to fetch the origRelNames.
     * @return String The origRelNames value
     */
    public String getOrigRelNames() {
        return origRelNames;
    }

    /**
     * Method to fetch the displayRelNames.
     * @return String The displayRelNames value
     */
    public String getDisplayRelNames() {
        return displayRelNames;
    }

	/** 
	 * Format the output to be returned as the name of this class which in turn
	 * will be displayed.
	 * @return a String representation of the object
	 */
	public String toString(){
		// The display names, not the original ones, are what a list or combo box shows for this
		// entry.
		return displayRelNames;
	}
}

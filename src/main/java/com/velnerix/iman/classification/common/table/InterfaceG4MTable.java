package com.velnerix.iman.classification.common.table;

/**
 * Defines the calls that should be made available in the table
 * implementation
 */
public interface InterfaceG4MTable {

	void loadData(String actionSpec, G4MTableLoadOperation tableLoadOperation);	// Loads data for the table

	/**
	 * The stop load all action raises this operation's abort flag.
	 */
	G4MTableLoadOperation getOperation();

}

/*
 * Orders data sources by their toString text, ignoring letter case, for the Arrays.sort call in
 * DataSourceLoadOperation.
 */
package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.iman.eintegrator.eintom.eIntegratorApplicationPanel.EintDataSource;

import java.util.Comparator;

class DataSourceNameComparator implements Comparator {
	private final DataSourceLoadOperation operation;

	DataSourceNameComparator( DataSourceLoadOperation dataSourceLoadOperation ) {
		operation = dataSourceLoadOperation;
	}

	public int compare( Object o1, Object o2 ) {
		EintDataSource v1 = (EintDataSource) o1;
		EintDataSource v2 = (EintDataSource) o2;

		// Upper-casing first makes "alpha" sort before "Beta", since "ALPHA" is less than "BETA".
		String firstName = v1.toString().toUpperCase();
		String secondName = v2.toString().toUpperCase();

		return firstName.compareTo( secondName );
	}
}

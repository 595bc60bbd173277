package com.velnerix.iman.kernel;

import java.util.HashMap;
import java.util.Map;

/**
 *  Class to store the additional informtion returned for multi-column LOVs
 *
 */

public class MultiColInfo {

    private String [] mappedColumns;
    private String [] primaryAttrs;
    private IMANComponentQuery queryComponent;
	private short lovType;
	private short lovUsage;
	private String[] dependentPropertyArray;
	/**
	 * Regex for a literal dot, since String.split takes a pattern and a bare dot would match every
	 * character.
	 */
	private static final String delimiterString= "\\.";
	private Map hashmap;
   
    /**
     *  Constructor for the MultiColInfo object
     *
     */

    public MultiColInfo() {
        super();
    }

    public MultiColInfo(short lovtype, short lovusage, String[] mapCols, String [] primAttrs, IMANComponentQuery quryComp,String[] DepPrpNameArray){
    	super();
    	lovType = lovtype;
    	lovUsage = lovusage;
    	mappedColumns = mapCols;
    	primaryAttrs = primAttrs;
    	queryComponent = quryComp;
    	dependentPropertyArray = DepPrpNameArray;
    	if(dependentPropertyArray != null)
    	{
    		storeDepProps(dependentPropertyArray);
    	}
	}


	public short getLOVType(){		
		return lovType;
	}


	public short getLOVUseage()
	{		
		return lovUsage;
	}


	public String [] getColumnNames()
	{
		return mappedColumns;
	}

	public String [] getPrimaryAttrs()
	{
		return primaryAttrs;
	}

	public IMANComponentQuery getQueryComponent()
	{
		return queryComponent;
	}


	public String[] getDependentProperties() {

		return dependentPropertyArray;

	}
	
	/**
	  * This method is used to separate the property name and the type name and store them in a map
	  * @param depProps string array having both attribute name and type name 
	*/
	public void storeDepProps(String[] depProps){
		if(depProps == null){
			return;
		}
		// Rebuilt on every call, so entries from an earlier call are dropped. It is sized for one
		// entry per input, although some entries may be skipped.
		hashmap = new HashMap(depProps.length);
		for(int index =0; index < depProps.length; index++){
			// Only entries with exactly one dot are kept, e.g. "A.b" is stored as key "b" with
			// value "A". Entries with no dot or several dots are skipped, and a later duplicate
			// key replaces an earlier one.
			String[] splitedDepProps= depProps[index].split(delimiterString);
			if(splitedDepProps!=null && splitedDepProps.length ==2 ){
				hashmap.put(splitedDepProps[1], splitedDepProps[0]);
			}
		}
	}

	/**
	  * This method returns a map containing type name and property name of dependent property
	*/
	public Map getDependentProperty() {
		// Null until storeDepProps has run with a non-null array, e.g. after the no-argument
		// constructor.
		return hashmap;
	}
}

/*
 * Holds, as a plain value object, an NVEXOData array together with totals for rows, columns and
 * column headers, the header components and their strings, and a count of table characters.
 * Nothing is computed: values come in through the full constructor or the setters and are returned
 * unchanged, and arrays are kept by reference.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.kernel.IMANComponent;

public class ConsolidatedNVEXOData {
	private NVEXOData[] nveData = null;
	private int totalNoOfRows = 0;
	private int totalNoOfCols = 0;
	private int totalNoOfColumnHeaders = 0;
	private IMANComponent[] totalColHeaderComps = null;
	private String[] totalColHeaderStrs = null;
	private int noOfTableChars = 0;

	/**
	 * Leaves the arrays null and every count zero until the setters are called.
	 */
	public ConsolidatedNVEXOData() {
		// null constructor
	}

	/**
	 * Nothing here checks that the counts agree with the array lengths; callers keep them
	 * consistent.
	 */
	public ConsolidatedNVEXOData(NVEXOData[] nveData,
			int totalNoOfRows,
			int totalNoOfCols,
			int totalNoOfColumnHeaders, 
			IMANComponent[] totalColHeaderComps,
			String[] totalColHeaderStrs, 
			int noOfTableChars) {
		
		this.nveData = nveData;
		this.totalNoOfRows = totalNoOfRows;
		this.totalNoOfCols = totalNoOfCols;
		this.totalNoOfColumnHeaders = totalNoOfColumnHeaders;
		this.totalColHeaderComps = totalColHeaderComps;
		this.totalColHeaderStrs = totalColHeaderStrs;
		this.noOfTableChars = noOfTableChars;
	}

	/**
	 * Stores the caller's array itself, so later changes to it show through getNVEData.
	 */
	public void setNVEData(NVEXOData[] nveData) {
		this.nveData = nveData;
	}

	public NVEXOData[] getNVEData() {
		return this.nveData;
	}

	public void setTotalNumberOfRows(int totalNoOfRows) {
		this.totalNoOfRows = totalNoOfRows;
	}

	public int getTotalNumberOfRows() {
		return this.totalNoOfRows;
	}
	
	public void setTotalNumberOfColumns(int totalNoOfCols) {
		this.totalNoOfCols = totalNoOfCols;
	}

	public int getTotalNumberOfColumns() {
		return this.totalNoOfCols;
	}

	public void setTotalNumberOfColumnHeaders(int totalNoOfColumnHeaders) {
		this.totalNoOfColumnHeaders = totalNoOfColumnHeaders;
	}

	public int getTotalNumberOfColumnHeaders() {
		return this.totalNoOfColumnHeaders;
	}
	
	public void setTotalColumnHeaderComponents(IMANComponent[] totalColHeaderComps) {
		this.totalColHeaderComps = totalColHeaderComps;
	}

	public IMANComponent[] getTotalColumnHeaderComponents() {
		return this.totalColHeaderComps;
	}
	
	public void setTotalColumnHeaderStrings(String[] totalColHeaderStrs) {
		this.totalColHeaderStrs =  totalColHeaderStrs;
	}

	public String[] getTotalColumnHeaderStrings() {
		return this.totalColHeaderStrs;
	}

	public void setTotalNumberOfTableChars(int noOfTableChars) {
		this.noOfTableChars = noOfTableChars;
	}

	public int getTotalNumberOfTableChars() {
		return this.noOfTableChars;
	}

}

/*
 * Unit-of-measure component that hands each change to its unit-of-measure type, which calls the
 * server and fires the events.
 */
package com.velnerix.iman.kernel;

public class IMANComponentUnitOfMeasure extends IMANComponent {

public IMANComponentUnitOfMeasure() {

	super();
	setToStringProperty("symbol");
}
	public void setName(String unit) throws IMANException{
		((IMANComponentUnitOfMeasureType)componentType).setName(this,unit);
	}
	public void setSymbol(String symbol) throws IMANException{
		((IMANComponentUnitOfMeasureType)componentType).setSymbol(this,symbol);
	}

	public void setUOMInfo(String unit,String symbol) throws IMANException{ 
		((IMANComponentUnitOfMeasureType)componentType).setUOMInfo(this,unit,symbol);
	}
}

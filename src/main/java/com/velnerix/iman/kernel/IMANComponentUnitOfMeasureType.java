/*
 * Sends unit-of-measure changes to the server through this type's stub: create makes a new unit
 * and returns its component from the component manager, and the setters update a unit's name,
 * symbol or both. Each call journals its parameters when journaling is active, encodes strings in
 * the server encoding and wraps any failure in IMANException. Events fire only after the server
 * call succeeds. reinitialize replaces the type stub with one freshly fetched from its factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasure;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTUnitOfMeasureHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentUnitOfMeasureType extends IMANComponentType {

public IMANComponentUnitOfMeasure create( String unit, String symbol) throws IMANException {


	String fromMethod = "IMANComponentUnitOfMeasureType.create";

	if (Journal.assertActive()) {
		Journal.startMethod(fromMethod);
		Journal.parameterIn( unit );
		Journal.parameterIn ( symbol );
		Journal.endParameter();
	}

	// The server fills these with the new unit's uid and type uid as bytes; they are decoded with
	// the same encoding below.
	byteSeq_tHolder componentUid = new byteSeq_tHolder();
	byteSeq_tHolder componentTypeUid = new byteSeq_tHolder();
	
    ICCTUnitOfMeasure stub = (ICCTUnitOfMeasure) this.getStub();
	try {
		
		stub.create( 
		unit.getBytes(getServerEncodingName()), 
		symbol.getBytes(getServerEncodingName()),
		componentUid, 
		componentTypeUid);
	
	} catch (Exception e) {
		
		IMANException imanex = new IMANException( e );
		if (Journal.assertActive())
			Journal.printStackTrace(imanex);
		throw imanex;
	}

	IMANComponentUnitOfMeasure unitOfMeasureComponent = null;	

	try {
		
		// The component manager returns the component for the decoded uids, and the cast assumes
		// it is a unit-of-measure component.
		unitOfMeasureComponent=( IMANComponentUnitOfMeasure) getIMANComponentManager().getIMANComponentGivenUid( 
		SequenceHelper.toString( componentUid, getServerEncodingName()),
		SequenceHelper.toString( componentTypeUid, getServerEncodingName()) 
		);
	} catch (UnsupportedEncodingException e) {
		// A decoding failure is wrapped like a server failure, but nothing is journaled for it.
		throw new IMANException(e);
	}
	// The create event fires only once the component has been obtained.
	unitOfMeasureComponent.fireComponentCreateEvent();
	if (Journal.assertActive()) {
		Journal.returnValue( "NewUnitOfMeasure", unitOfMeasureComponent );
		Journal.endMethod();
	}
	return unitOfMeasureComponent;
}

void setName(IMANComponentUnitOfMeasure componentUom, String unit) throws IMANException {
	String fromMethod = "IMANComponentUnitOfMeasureType.setName";
	if(Journal.assertActive())
	{
		Journal.startMethod(fromMethod);
		Journal.parameterIn(componentUom);
		Journal.parameterIn(unit);
		Journal.endParameter();
	}
    ICCTUnitOfMeasure stub = (ICCTUnitOfMeasure) this.getStub();
    try
    {
		// The unit is identified to the server by its uid, encoded like the new name.
		stub.setName(componentUom.getUid().getBytes(getServerEncodingName()), unit.getBytes(getServerEncodingName()));
	}
	catch(Exception e)
	{
		IMANException imanexception = new IMANException(e);
		if(Journal.assertActive())
			Journal.printStackTrace(imanexception);
		throw imanexception;
	}
	
	// Reached only when the server call returned normally, so listeners never see a change that
	// failed.
	componentUom.firePropertyChangeEvent("unit");
	if(Journal.assertActive())
	{
		Journal.endMethod();
	}
}

void setSymbol(IMANComponentUnitOfMeasure componentUom, String symbol) throws IMANException {
	String fromMethod = "IMANComponentUnitOfMeasureType.setSymbol";
	if(Journal.assertActive())
	{
		Journal.startMethod(fromMethod);
		Journal.parameterIn(componentUom);
		Journal.parameterIn(symbol);
		Journal.endParameter();
	}
    ICCTUnitOfMeasure stub = (ICCTUnitOfMeasure) this.getStub();
    try
    {
		stub.setSymbol(componentUom.getUid().getBytes(getServerEncodingName()), symbol.getBytes(getServerEncodingName()));
	}
	catch(Exception e)
	{
		IMANException imanexception = new IMANException(e);
		if(Journal.assertActive())
			Journal.printStackTrace(imanexception);
		throw imanexception;
	}
	componentUom.firePropertyChangeEvent("symbol");
	if(Journal.assertActive())
	{
		Journal.endMethod();
	}
}

void setUOMInfo(IMANComponentUnitOfMeasure componentUom, String unit, String symbol) throws IMANException {
	String fromMethod = "IMANComponentUnitOfMeasureType.setUOMInfo";
	if(Journal.assertActive())
	{
		Journal.startMethod(fromMethod);
		Journal.parameterIn(componentUom);
		Journal.parameterIn(unit);
		Journal.parameterIn(symbol);
		Journal.endParameter();
	}
    ICCTUnitOfMeasure stub = (ICCTUnitOfMeasure) this.getStub();
    try
    {
		stub.setUOMInfo(componentUom.getUid().getBytes(getServerEncodingName()), 
			unit.getBytes(getServerEncodingName()), symbol.getBytes(getServerEncodingName()));
	}
	catch(Exception e)
	{
		IMANException imanexception = new IMANException(e);
		if(Journal.assertActive())
			Journal.printStackTrace(imanexception);
		throw imanexception;
	}
	// Both property names go into one event call rather than two separate events.
	String s[] = {"unit", "symbol"};
	componentUom.firePropertyChangeEvent(s);
	if(Journal.assertActive())
	{
		Journal.endMethod();
	}
}

void reinitialize() throws IMANException {
    if (Debug.isOn("session_suspension")) {
        Debug.println("Reinitializing ICCTUnitOfMeasure Stub" );
    }
    
	try {
		ICCTUnitOfMeasureHolder holder = new ICCTUnitOfMeasureHolder();
		((ICCTUnitOfMeasureFactory)
         ((IMANComponentTypeFactory)
          (this.session).getComponentFactory( uid )).
 	     getFactoryStub2(this.session.getSessionStub())).getComponent( uid.getBytes(getIMANSession().getServerEncodingName()), holder);
	    

      	// Only a successful fetch replaces componentTypeStub; on failure the old stub stays and
      	// the error is wrapped.
      	componentTypeStub = holder.value;
  	
    } catch ( Exception e ) {
    	throw new IMANException( e );
    }
}
}

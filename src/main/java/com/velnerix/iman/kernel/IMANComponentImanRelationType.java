/*
 * Creates and removes relation types through the remote ICCTImanRelation stub, and can rebuild
 * that stub. createType and removeType encode strings with the server encoding, call the stub and
 * wrap any failure in IMANException. They then notify listeners: createType fires a create event
 * on the new component, and removeType fires a delete event through the component manager. When
 * the Journal is active, each call is bracketed by startMethod and endMethod around its parameter
 * and return records. reinitialize fetches a fresh component stub from the type factory using this
 * type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelation;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanRelationHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentImanRelationType extends IMANComponentType
{
	public IMANComponentImanRelationType createType(String str_relation_type) throws IMANException
	{
		IMANComponentImanRelationType type = null;
		
		// The parameter is journaled as server-encoded bytes, so an unsupported encoding fails the
		// call before the server is contacted.
		if (Journal.assertActive())
		{	
			Journal.startMethod("IMANComponentImanRelationType.createType");	
				try
				{
					Journal.parameterIn(str_relation_type.getBytes(getServerEncodingName()));	
				}catch(UnsupportedEncodingException e)
				{
					throw new IMANException(e);
				}
			Journal.endParameter();
		}
		
		byteSeq_tHolder new_imanRelationType_uid_out_v = new byteSeq_tHolder();
		byteSeq_tHolder new_imanRelationType_class_out_v = new byteSeq_tHolder();
		
		ICCTImanRelation imanRelationTypeStub = (ICCTImanRelation) getStub();
		
		try
		{
			imanRelationTypeStub.createType(str_relation_type.getBytes(getServerEncodingName()),
									new_imanRelationType_uid_out_v, new_imanRelationType_class_out_v);
										
		} catch (Exception e)
		{
			IMANException imane = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(imane);
			throw imane;
		}
		
		// The server fills the uid and class-name holders; the component manager maps that pair to
		// a component, which is cast to this class before the create event fires.
		type = (IMANComponentImanRelationType)getIMANComponentManager().getIMANComponent(
										new_imanRelationType_uid_out_v, new_imanRelationType_class_out_v);
		type.fireComponentCreateEvent();
		
		if (Journal.assertActive())
		{	
			Journal.returnValue("newImanRelationType",type);	
			Journal.endMethod();	
		}
		
		return type;
	}

	public void removeType(IMANComponentImanRelationType comp_out) throws IMANException 
	{
		if (Journal.assertActive())
		{	
			Journal.startMethod("IMANComponentImanRelationType.removeType");
				Journal.parameterIn(comp_out);	
			Journal.endParameter();	
		}

		ICCTImanRelation imanRelationTypeStub = (ICCTImanRelation)getStub();
		
		try
		{
			// comp_out must be non-null with a uid. The delete event below fires only after the
			// server call returns without an exception.
			imanRelationTypeStub.removeType(comp_out.getUid().getBytes(getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException imane = new IMANException(e);
			if (Journal.assertActive()) Journal.printStackTrace(imane);
			throw imane;
		}

		getComponentManager().fireAIFComponentEvent(
								new AIFComponentDeleteEvent(getSession(),comp_out));
		if (Journal.assertActive()) Journal.endMethod();	
	}

	void reinitialize() throws IMANException
	{
		if ( Debug.isOn("session_suspension") ) Debug.println("Reinitializing " + "ICCTImanRelation" + " Stub");

		try
		{
			ICCTImanRelationHolder holder = new ICCTImanRelationHolder();

			// The type factory is looked up by this type's uid, and its factory stub is obtained
			// for the current session stub. The fetched component stub then replaces
			// componentTypeStub, so later getStub calls use the new reference; any failure is
			// wrapped in IMANException.
			IMANComponentTypeFactory titf = (IMANComponentTypeFactory) session.getComponentFactory(this.uid);

			ICCTImanRelationFactory factoryStub = (ICCTImanRelationFactory) titf.getFactoryStub2(
												session.getSessionStub());   
            factoryStub.getComponent(this.uid.getBytes(
						getIMANSession().getServerEncodingName()), holder);
			this.componentTypeStub = holder.value;
		} catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
}

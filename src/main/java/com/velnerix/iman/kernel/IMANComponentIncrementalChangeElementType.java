/*
 * Wraps the ICCTIncrementalChangeElement stub to create, find, split and inspect incremental
 * change elements, and to rebuild the stub itself. Each method encodes component uids with the
 * server encoding and calls the stub, turning any failure into IMANException. Returned uid and
 * class byte pairs are mapped to components through the component manager. create also notifies
 * the child component after the server call succeeds. getParentAndChildComponents supplies the
 * value returned by the element component's method of the same name.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElement;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIncrementalChangeElementHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class IMANComponentIncrementalChangeElementType extends IMANComponentType
{
	public IMANComponentIncrementalChangeElement create(
			IMANComponent parent,
			IMANComponent child, 
			IMANComponent predecessor, 
			String lineNumber,
			int ice_flags)
		throws IMANException
	{
		byteSeq_tHolder id_out = new byteSeq_tHolder();
		byteSeq_tHolder class_out = new byteSeq_tHolder();

		ICCTIncrementalChangeElement icctStub = (ICCTIncrementalChangeElement)getStub();

		// Each uid union is set only when its component is non-null, its uid is not
		// IMANComponent.NULLUID and the uid is non-empty. Otherwise the union is sent unset.
		uidValue_u parent_in = new uidValue_u();
		uidValue_u component_in = new uidValue_u();
		uidValue_u predecessor_in = new uidValue_u();

		try
		{
			if(parent != null && 
				parent.getUid()!= IMANComponent.NULLUID &&
				parent.getUid().length() >0)
			{
				parent_in.uid_value(parent.getUid().getBytes(getServerEncodingName()));
			}

			if(child != null && 
				child.getUid()!= IMANComponent.NULLUID &&
				child.getUid().length() >0)
			{
				component_in.uid_value(child.getUid().getBytes(getServerEncodingName()));
			}

			if(predecessor != null && 
				predecessor.getUid()!= IMANComponent.NULLUID &&
				predecessor.getUid().length() >0)
			{				
				predecessor_in.uid_value(predecessor.getUid().getBytes(getServerEncodingName()));
			}
		}
		catch(UnsupportedEncodingException err)
		{
			throw new IMANException(err);
		}

		try
		{
			stringValue_u lineNumberStringValue = new stringValue_u();
			// A null lineNumber leaves the string union unset rather than sending an empty string.
			if(lineNumber != null)
			{
				lineNumberStringValue.string_value(
					lineNumber.getBytes(getServerEncodingName()));
			}
			icctStub.create(parent_in, component_in, predecessor_in,
				lineNumberStringValue, ice_flags, id_out, class_out);
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
		
		// get incremental change element object
		IMANComponentIncrementalChangeElement iceComp =
				(IMANComponentIncrementalChangeElement)
			getIMANComponentManager().getIMANComponent(id_out, class_out);

		// A BOM line child causes its whole window to fire a change event. Any other child fires
		// an incremental change event carrying the predecessor, line number and flags it was
		// created with.
		if( child instanceof IMANComponentBOMLine )
		{
			// just refresh the whole bom line
			((IMANComponentBOMLine)child).window().fireComponentChangeEvent();
		}
		else
		{		
			// Fire the incremental change create event
			child.fireComponentIncrementalChangeEvent(predecessor, lineNumber, ice_flags);
		}

		return iceComp;
	}

	//
	// Finds all incremental change elements (ICE's) owned by this component.
	//
	public IMANComponentIncrementalChangeElement[] find(IMANComponent comp_out) 
		throws IMANException
	{
		// The owner's uid is sent, and componentVector converts the returned uid and class
		// sequences to components. These are copied in order into an array sized to match, with
		// each element cast to the element class.
		uidSeqValue_uHolder id_out = new uidSeqValue_uHolder();
		uidSeqValue_uHolder class_out = new uidSeqValue_uHolder();

		ICCTIncrementalChangeElement itemStub = (ICCTIncrementalChangeElement)getStub();

		try
		{
			itemStub.find(comp_out.getUid().getBytes(getServerEncodingName()), id_out, class_out);		
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}

		Vector ice = componentVector(id_out, class_out);

		IMANComponentIncrementalChangeElement[] outComps = 
			new IMANComponentIncrementalChangeElement[ice.size()];

		for(int i=0;i<ice.size();i++)
		{
			outComps[i] = (IMANComponentIncrementalChangeElement)ice.elementAt(i);
			
		}
		return(outComps);
	}

	//
	//	Returns parent and child for the ICE object
	//
	public AIFComponentContext getParentAndChildComponents(IMANComponent component) throws IMANException
	{
		ICCTIncrementalChangeElement iceStub = (ICCTIncrementalChangeElement) getStub();	
		
		byteSeq_tHolder parentID = new byteSeq_tHolder();
		byteSeq_tHolder childID  = new byteSeq_tHolder();
		byteSeq_tHolder parentClassName = new byteSeq_tHolder();
		byteSeq_tHolder childClassName = new byteSeq_tHolder();
		stringValue_uHolder predecessorListString = new stringValue_uHolder();
		
		try
		{
			iceStub.getParentAndChildComponents(component.uid.getBytes(getServerEncodingName()), 
				parentID, childID, parentClassName, childClassName, predecessorListString);
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}

		IMANComponent parent = getIMANComponentManager().
			getIMANComponent(parentID, parentClassName);
		
		IMANComponent child = getIMANComponentManager().
			getIMANComponent(childID, childClassName);

		// context stays null when the predecessor list union holds no string value. Otherwise it
		// is decoded with the server encoding and becomes the context of the returned parent/child
		// pair.
		String context = null;
		try
		{
			if(predecessorListString.value.is_string_value())
			{
				context = new String(predecessorListString.value.string_value(), getServerEncodingName());
			}
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
		
		AIFComponentContext aifContext = new AIFComponentContext(parent, child, context);
		return aifContext;
	}

	/**
	 * Reinitializes the component type stub through the type factory stub.
	 */
	 void reinitialize() throws IMANException
	{
		if ( Debug.isOn("session_suspension") ) Debug.println("Reinitializing " + "ICCTIncrementalChangeElement" + " Stub");

		try
		{
			ICCTIncrementalChangeElementHolder holder = new ICCTIncrementalChangeElementHolder();

			// The type factory is found by this type's uid, and its factory stub for the current
			// session stub fetches a new component stub. That stub replaces componentTypeStub, so
			// later getStub calls use it.
			IMANComponentTypeFactory titf = (IMANComponentTypeFactory) session.getComponentFactory(this.uid);

			ICCTIncrementalChangeElementFactory factoryStub = (ICCTIncrementalChangeElementFactory) titf.getFactoryStub2(
												session.getSessionStub());
            factoryStub.getComponent(this.uid.getBytes(
						getIMANSession().getServerEncodingName()), holder);

			this.componentTypeStub = holder.value;
		} catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	/**
	 * Splits the supplied incremental change into three incremental changes.
	 */
	public void splitIncrementalChange(IMANComponent incrementalChange,
									   IMANComponent[] wholeLines,
									   IMANComponent nonWholeLine) 
		throws IMANException
	{
		ICCTIncrementalChangeElement icctStub = 
			(ICCTIncrementalChangeElement) getStub();

		// wholeLines and each entry must be non-null. Their uids are collected in array order and
		// sent as one byte-sequence array, beside the change uid and the non-whole line uid.
		String[] wholeLineUIDs = new String[wholeLines.length];
		for(int i=0; i<wholeLines.length; i++)
		{
			wholeLineUIDs[i] = wholeLines[i].getUid();
		}

		// The encoding name is read once and reused for all three conversions in the call.
		String serverEncoding = getServerEncodingName();
		
		try
		{
			icctStub.splitIncrementalChange(
				incrementalChange.uid.getBytes(serverEncoding),
				SequenceHelper.toByteSequenceArray(wholeLineUIDs, serverEncoding),
				nonWholeLine.uid.getBytes(serverEncoding));
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}	
	}
}

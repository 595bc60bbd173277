/*
 * Wraps the remote variant-option calls for one component type. Each method encodes component uids
 * and strings as bytes in the server encoding, calls the stub from getStub() cast to
 * ICCTVariantOption, and reads the results from holder objects that the call fills. Returned tag
 * and class pairs are turned into local components through the component manager. Single results
 * are looked up from byte sequences, and arrays are looked up from uid strings. Every failure,
 * including encoding and cast errors, reaches the caller as IMANException, and reinitialize
 * replaces the stored stub with a fresh one from the type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOption;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantOptionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANComponentVariantOptionType extends IMANComponentType {

	/**
	 * Sends the option uid and the window uid, then decodes the string sequence the stub puts in
	 * the holder into a String array using the same server encoding.
	 */
	String[] listValues(IMANComponentVariantOption	theOption,
						IMANComponentBOMWindow		window) 
		throws IMANException {
		try {
			stringSeqValue_uHolder iccResultHolder = new stringSeqValue_uHolder();

			((ICCTVariantOption)getStub()).listValues(theOption.getUid().getBytes(getServerEncodingName()),
														window.getUid().getBytes(getServerEncodingName()),
														iccResultHolder);
			return SequenceHelper.toStringArray(iccResultHolder, getServerEncodingName());
		} catch(SystemException e) {
			// All three catch branches wrap the cause the same way, so callers only ever see
			// IMANException.
			throw new IMANException(e);
		} catch(ICCTException e) {
			throw new IMANException(e);
		} catch(Exception e) {
			throw new IMANException(e);
		}
	}

	/**
	 * One remote call fills four holders: the owning item's tag and class sequences, the option
	 * name and its description.
	 */
	OptionData askOptionData(IMANComponentVariantOption theOption) 
		throws IMANException  {
		try {
			byteSeq_tHolder iccResultTagSeq = new byteSeq_tHolder();  
			byteSeq_tHolder iccResultClassSeq = new byteSeq_tHolder();  
			stringValue_uHolder iccResultName = new stringValue_uHolder();
			stringValue_uHolder iccResultDescription = new stringValue_uHolder();

			((ICCTVariantOption)getStub()).askOptionData(theOption.getUid().getBytes(getServerEncodingName()),
														  iccResultTagSeq, iccResultClassSeq,
														  iccResultName, iccResultDescription);
			// The result is cast to IMANComponentItem, so a component of any other kind causes a
			// ClassCastException, which the generic catch wraps as IMANException.
			IMANComponentItem owningItem = (IMANComponentItem)getIMANComponentManager().getIMANComponent(iccResultTagSeq, iccResultClassSeq);
			// Name and description come back as byte strings inside union values and are decoded
			// with the server encoding before being stored in OptionData.
			return new OptionData(owningItem, SequenceHelper.toString(iccResultName.value.string_value(), getServerEncodingName()),
											  SequenceHelper.toString(iccResultDescription.value.string_value(), getServerEncodingName()));
		} catch(SystemException e) {
			throw new IMANException(e);
		} catch(ICCTException e) {
			throw new IMANException(e);
		} catch(Exception e) {
			throw new IMANException(e);
		}
	}

	/**
	 * Looks up one option by its name and value within the window; the stub returns a single tag
	 * and class pair, which is resolved to a component here.
	 */
	public IMANComponentVariantOption findOption(String   optionName, 
												 String   optionValue,
												 IMANComponentBOMWindow	window)
		throws IMANException {
		try {
			stringValue_u iccInputOptionName = new stringValue_u();
			// A null optionName or optionValue makes getBytes throw NullPointerException, which is
			// wrapped as IMANException by the last catch.
			iccInputOptionName.string_value(optionName.getBytes(getServerEncodingName()));
			stringValue_u iccInputOptionValue = new stringValue_u();
			iccInputOptionValue.string_value(optionValue.getBytes(getServerEncodingName()));
			byteSeq_tHolder iccResultTagOption = new byteSeq_tHolder(); 
			byteSeq_tHolder iccResultClassOption = new byteSeq_tHolder(); 

			((ICCTVariantOption)getStub()).findOption(iccInputOptionName, iccInputOptionValue,
											 window.getUid().getBytes(getServerEncodingName()),
											 iccResultTagOption, iccResultClassOption);
			return (IMANComponentVariantOption)getIMANComponentManager().getIMANComponent(iccResultTagOption, iccResultClassOption);
		} catch(SystemException e) {
			throw new IMANException(e);
		} catch(ICCTException e) {
			throw new IMANException(e);
		} catch(Exception e) {
			throw new IMANException(e);
		}		
	}

	/**
	 * Returns the items that use the named option in the window, keeping the order of the tag
	 * sequence the stub returns.
	 */
	public IMANComponentItem[] findItems(String optionName, IMANComponentBOMWindow window) 
		throws IMANException {
		try {
			stringValue_u iccInputOptionName = new stringValue_u();
			iccInputOptionName.string_value(optionName.getBytes(getServerEncodingName()));
			uidSeq_tHolder iccResultTagSeq = new uidSeq_tHolder();  
			uidSeq_tHolder iccResultClassSeq = new uidSeq_tHolder();  

			((ICCTVariantOption)getStub()).findItems(iccInputOptionName,
													   window.getUid().getBytes(getServerEncodingName()),
													   iccResultTagSeq, iccResultClassSeq);
			// The array is sized from the tag sequence, and the class sequence is read at the same
			// index. If the server returns no tags, the result is an empty array rather than null.
			IMANComponentItem[] foundItems = new IMANComponentItem[iccResultTagSeq.value.length];
			for(int ii = 0; ii < foundItems.length; ii++) {
				// Each uid is decoded from bytes to a string first, because
				// getIMANComponentGivenUid takes string uids and class names.
				foundItems[ii] = (IMANComponentItem)
						getIMANComponentManager().getIMANComponentGivenUid(
								SequenceHelper.toString(iccResultTagSeq.value[ii], getServerEncodingName()), 
								SequenceHelper.toString(iccResultClassSeq.value[ii], getServerEncodingName()));
			}
				
			return foundItems;
		} catch(SystemException e) {
			throw new IMANException(e);
		} catch(ICCTException e) {
			throw new IMANException(e);
		} catch(Exception e) {
			throw new IMANException(e);
		}		
	}

	/**
	 * Same lookup pattern as findItems, but it lists the option components defined in owningItem
	 * as seen through the window.
	 */
	public IMANComponentVariantOption[] findOptionsInItem(IMANComponentItem  owningItem,
														  IMANComponentBOMWindow    window)
		throws IMANException {
		try {
			uidSeq_tHolder iccResultTagSeq = new uidSeq_tHolder();  
			uidSeq_tHolder iccResultClassSeq = new uidSeq_tHolder();  

			((ICCTVariantOption)getStub()).findOptionsInItem(owningItem.getUid().getBytes(getServerEncodingName()),
											 window.getUid().getBytes(getServerEncodingName()),
											 iccResultTagSeq, iccResultClassSeq);

			IMANComponentVariantOption[] foundOpts = new IMANComponentVariantOption[iccResultTagSeq.value.length];
			for(int ii = 0; ii < foundOpts.length; ii++) {
				foundOpts[ii] = (IMANComponentVariantOption)
						getIMANComponentManager().getIMANComponentGivenUid(
								SequenceHelper.toString(iccResultTagSeq.value[ii], getServerEncodingName()), 
								SequenceHelper.toString(iccResultClassSeq.value[ii], getServerEncodingName()));
			}
				
			return foundOpts;
		} catch(SystemException e) {
			throw new IMANException(e);
		} catch(UnsupportedEncodingException e) {
			throw new IMANException(e);
		} catch(ICCTException e) {
			throw new IMANException(e);
		} catch(Exception e) {
			throw new IMANException(e);
		}		
	}

	/**
	 * Rebuilds the stub after a session change. The factory registered for this type's uid is
	 * asked for its factory stub on the current session stub, that factory is asked for the
	 * component with this uid, and the holder's value replaces componentTypeStub.
	 */
	void reinitialize() 
		throws IMANException {
		// The trace line is printed only when the "session_suspension" debug category is switched
		// on.
		if(Debug.isOn("session_suspension")) {
			Debug.println("Reinitializing ICCTVariantOption Stub");
		}
		try {
			ICCTVariantOptionHolder holder = new ICCTVariantOptionHolder();
			
			((ICCTVariantOptionFactory)
				((IMANComponentTypeFactory)session.getComponentFactory(uid)).
					getFactoryStub2(session.getSessionStub())).
						getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
			componentTypeStub = holder.value;
		} catch(Exception e) {
			throw new IMANException(e);
		}
	}

	/**
	 * Plain result holder built by askOptionData; its fields are public and set once in the
	 * constructor.
	 */
	public static class OptionData {

		public OptionData(IMANComponentItem _owningItem, String _name, String _description) {
			owningItem = _owningItem;
			name = _name;
			description = _description;
		}

		public IMANComponentItem owningItem;
		public String name, description;
	}
}

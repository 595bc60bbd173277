/*
 * Type object for structure map item revisions that forwards property reads and writes to a remote
 * stub. Each accessor casts the stub from getStub to the structure map revision interface and
 * passes the target object's UID encoded with the server encoding. Any returned bytes are decoded
 * with that same encoding. reinitialize replaces componentTypeStub by fetching it again through
 * the component factory registered for this type's UID. Errors are wrapped in IMANException, and
 * every accessor except validateStructureMap also prints the wrapped exception to the journal when
 * it is active, then rethrows it.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTStructureMapItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * iman class for the StructureMapItemRevision type.
 */

public class IMANComponentStructureMapItemRevisionType extends IMANComponentCAEItemRevisionType{

	/**
	 * The factory for this uid is looked up on the session, its stub is obtained through
	 * getFactoryStub2 with the current session stub, and the type's own stub is fetched from it by
	 * UID. Any failure along this chain, including a failed cast, surfaces as IMANException and
	 * leaves componentTypeStub unchanged, since the assignment happens only after the fetch
	 * succeeds.
	 */
	void reinitialize() throws IMANException{

		if(Debug.isOn("session_suspension"))Debug.println("Reinitializing ICCTStructureMapItemRevision Stub");

		try{
			
			ICCTStructureMapItemRevisionHolder tempHldr = new ICCTStructureMapItemRevisionHolder();

			((ICCTStructureMapItemRevisionFactory)((IMANComponentTypeFactory)(session.getComponentFactory(uid))).getFactoryStub2(
				session.getSessionStub())).getComponent(
					uid.getBytes(getIMANSession().getServerEncodingName()),
					tempHldr);

			componentTypeStub  = tempHldr.value;

		}catch(Exception fail){
			throw new IMANException(fail);

		}

	}

	/**
	 * The server fills the holder with raw bytes, which SequenceHelper turns back into a String
	 * using the server encoding.
	 */
	public String getDomain(IMANComponentStructureMapItemRevision objUnderQuestion)
	throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug.println("IMANComponentStructureMapItemRevision:getDomain");

		byteSeq_tHolder domain = null;
		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			byteSeq_tHolder holder = new byteSeq_tHolder();
			smirStub.getDomain(objUnderQuestion.uid
					.getBytes(getServerEncodingName()), holder);
			return SequenceHelper.toString(holder.value,
					getServerEncodingName());
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}
	}

	public void setDomain(String newDomain,
			IMANComponentStructureMapItemRevision objUnderQuestion)
			throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug
					.println("IMANComponentStructureMapItemRevision: setDomain");

		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			// When newDomain is null the union is sent with no string value set; otherwise the
			// encoded bytes are placed in it.
			stringValue_u value = new stringValue_u();
			if (newDomain != null)
				value.string_value(newDomain.getBytes(getServerEncodingName()));
			smirStub.setDomain(objUnderQuestion.uid
					.getBytes(getServerEncodingName()), value);
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}
	}

	/**
	 * Returns the date exactly as the server's bytes decode to text; no parsing into a date type
	 * happens here.
	 */
	public String getLastValidationDate(
			IMANComponentStructureMapItemRevision objUnderQuestion)
			throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug
					.println("IMANComponentStructureMapItemRevision:getLastValidationDate");

		byteSeq_tHolder date = null;
		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			byteSeq_tHolder holder = new byteSeq_tHolder();
			smirStub.getLastValidationDate(objUnderQuestion.uid
					.getBytes(getServerEncodingName()), holder);
			return SequenceHelper.toString(holder.value,
					getServerEncodingName());
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}
	}

	/**
	 * The caller supplies no date: the stub call carries only the object's UID.
	 */
	public void setLastValidationDate(
			IMANComponentStructureMapItemRevision objUnderQuestion)
			throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug
					.println("IMANComponentStructureMapItemRevision:setLastValidationDate");

		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			smirStub.setLastValidationDate(objUnderQuestion.uid
					.getBytes(getServerEncodingName()));
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}
	}

	/**
	 * The server returns a sequence of byte sequences, each decoded into one String of the
	 * returned array.
	 */
	public String[] getRuleNames(
			IMANComponentStructureMapItemRevision stuctureMapItemRevision)
			throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug.println("IMANComponentStructureMapItemRevision:getRuleNames");

		stringSeq_tHolder ruleNames = null;
		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) getStub();
		try {
			stringSeq_tHolder holder = new stringSeq_tHolder();
			IntHolder numRuleNames = new IntHolder();
			smirStub.getRuleNames(stuctureMapItemRevision.uid
					.getBytes(getServerEncodingName()), holder);
			return SequenceHelper.toStringArray(holder.value,
					getServerEncodingName());
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}
	}

	public void setRuleNames(String[] ruleNames,
			IMANComponentStructureMapItemRevision objUnderQuestion)
			throws IMANException {

		if (Debug.isOn("session_suspension"))
			Debug.println("IMANComponentStructureMapItemRevision:setRuleNames");

		// ruleNames must not be null, because its length is read before the try block and sent as
		// an explicit count alongside the encoded names.
		int count = ruleNames.length;
		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			smirStub.setRuleNames(objUnderQuestion.uid
					.getBytes(getServerEncodingName()), count, SequenceHelper
					.toByteSequenceArray(ruleNames, getServerEncodingName()));
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}

	}

	public String getSchemaVersion(
			IMANComponentStructureMapItemRevision objUnderQuestion)
			throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug
					.println("IMANComponentStructureMapItemRevision:getSchemaVersion");

		byteSeq_tHolder version = null;
		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			byteSeq_tHolder holder = new byteSeq_tHolder();
			smirStub.getSchemaVersion(objUnderQuestion.uid
					.getBytes(getServerEncodingName()), holder);
			return SequenceHelper.toString(holder.value,
					getServerEncodingName());
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}
	}

	public void setSchemaVersion(String newVersion,
			IMANComponentStructureMapItemRevision objUnderQuestion)
			throws IMANException {
		if (Debug.isOn("session_suspension"))
			Debug
					.println("IMANComponentStructureMapItemRevision:setSchemaVersion");

		ICCTStructureMapItemRevision smirStub = (ICCTStructureMapItemRevision) this
				.getStub();
		try {
			// As in setDomain, a null version leaves the union without a string value.
			stringValue_u value = new stringValue_u();
			if (newVersion != null)
				value.string_value(newVersion
						.getBytes(getServerEncodingName()));
			smirStub.setSchemaVersion(objUnderQuestion.uid
					.getBytes(getServerEncodingName()), value);
		} catch (Exception e) {
			IMANException fail = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(fail);
			throw fail;
		}

	}

	/**
	 * The server writes the validity flag into the caller's isValid holder and an optional message
	 * into the union. The method returns that message decoded with the server encoding, or null
	 * when the union holds no string value. Failures are wrapped without journal output.
	 */
	public String validateStructureMap(IMANComponentStructureMapItemRevision itemRev,BooleanHolder isValid) throws IMANException{
		ICCTStructureMapItemRevision smirStub =(ICCTStructureMapItemRevision)this.getStub();
		stringValue_uHolder stringValue = new stringValue_uHolder();
		String result = null;
		
		try{
			smirStub.validateStructureMap(itemRev.uid.getBytes(getServerEncodingName()),stringValue,isValid);
			if(stringValue.value.is_string_value())
				result = new String(stringValue.value.string_value(),getServerEncodingName());
		}catch(Exception e){
			throw new IMANException(e);
		}
		
		return result;
	}
}

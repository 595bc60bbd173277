package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCannedMethodService;
import com.velnerix.iman.kernel.icctstubs.ICCTCannedMethodServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.cannedMethodInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.cannedMethodInfo_s;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Vector;

/**
 * This class provides access to the canned method service on the server. It allows listing the canned methods
 * available for a type/message/action and adding, modifying and removing configured canned methods.
 */
public class IMANCannedMethodService implements InterfaceIMANService {

	private IMANSession session=null;
	private ICCTCannedMethodService cannedMethodServiceStub=null;
	protected Vector propChangeListeners=new Vector();

	/**
	 * Canned method action type Pre Condition
	 */
	public static final int METHOD_CM_PRE_CONDITION=0;

	/**
	 * Canned method action type Pre Action
	 */
	public static final int METHOD_CM_PRE_ACTION=1;

	/**
	 * Canned method action type Base Action
	 */
	public static final int METHOD_CM_BASE_ACTION=2;

	/**
	 * Canned method action type Post Action
	 */
	public static final int METHOD_CM_POST_ACTION=3;

	static final String KEY="CANNED_METHOD_SERVICE";

	/**
	 * Initialize service
	 * 
	 * @param session IMANSession
	 * @param key String
	 * @exception com.velnerix.iman.kernel.IMANException if initialization could not be performed
	 */
	public void initialize(IMANSession session,String key) throws IMANException {
		// Callers pass KEY here, and sessionResumed looks the service up again by KEY, so another
		// key would be replaced by the KEY service after a resume.
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.initialize");
		Journal.parameterIn(session);
		Journal.parameterIn(key);
		Journal.endParameter();}
		this.session=session;
		// A stub already cached by the session is reused. Only when none is cached is the session
		// asked for the service. Only that remote lookup is wrapped into IMANException.
		ObjectReference stub=this.session.getCachedServiceStub(key);
		if(stub!=null)
		{this.cannedMethodServiceStub=ICCTCannedMethodServiceHelper.narrow(this.session,stub);}
		else {
			try {
				ObjectReferenceHolder holder=new ObjectReferenceHolder();
				this.session.getSessionStub().getService(key,holder);
				this.cannedMethodServiceStub=ICCTCannedMethodServiceHelper.narrow(holder.value);
			} catch (Exception e) {
				IMANException ie=new IMANException(e);
				if (Journal.assertActive())
				{Journal.printStackTrace(ie);}
				throw ie;
			}
		}
		if (Journal.assertActive())
		{Journal.endMethod();}
	}

	/**
	 * Get list of available canned methods for a particular type/msg/action
	 * 
	 * @param typeName String
	 * @param msgName String
	 * @param actionType int
	 * @return TypeCannedMethod[]
	 * @exception com.velnerix.iman.kernel.IMANException if list could not be retrieved
	 */
	public TypeCannedMethod[] getCannedMethodsForType(String typeName,String msgName,int actionType) throws IMANException {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.getCannedMethodsForType");
		Journal.parameterIn(typeName);
		Journal.parameterIn(msgName);
		Journal.parameterIn(actionType);
		Journal.endParameter();}
		cannedMethodInfoSeq_tHolder h=new cannedMethodInfoSeq_tHolder();
		try {
			// Names are sent as bytes in the server encoding. A null typeName or msgName, or an
			// unknown encoding, throws inside the try and reaches the caller as IMANException.
			cannedMethodServiceStub.getCannedMethodsForType(typeName.getBytes(session.getServerEncodingName()),msgName.getBytes(session.getServerEncodingName()),actionType,h);
			cannedMethodInfo_s[] methodInfo=h.value;
			int methodCount=methodInfo.length;
			TypeCannedMethod[] methodAr=new TypeCannedMethod[methodCount];
			String encName=session.getServerEncodingName();
			for (int i=0;i<methodCount;i++)
			{String theTypeName=SequenceHelper.toString(methodInfo[i].typeName,encName);
			String theMsgName=SequenceHelper.toString(methodInfo[i].msgName,encName);
			String theFuncName=SequenceHelper.toString(methodInfo[i].funcName,encName);
			int theActionType=methodInfo[i].actionType;
			String[] theOptions=SequenceHelper.toStringArray(methodInfo[i].method_options,encName);
			// Option flags and query/attribute names are converted with explicit false and ""
			// arguments, unlike option names and option values' sequences.
			boolean[] theOptMandatory=SequenceHelper.toBooleanArray(methodInfo[i].optionIsMandatory,false);
			String[] theOptQueries=SequenceHelper.toStringArray(methodInfo[i].optionQueryNames,"",encName);
			String[] theQueryAttrs=SequenceHelper.toStringArray(methodInfo[i].queryAttrNames,"",encName);
			boolean isConfig=methodInfo[i].configured;
			String theUid=SequenceHelper.toString(methodInfo[i].cmUid,session.getServerEncodingName());
			int theExecSeq=methodInfo[i].exec_seq;
			String[][] theOptValues=SequenceHelper.toArrayOfStringArray(methodInfo[i].optionValues,"",encName);
			// One TypeCannedMethod per server record, in server order. An empty server sequence
			// yields an empty array, not null.
			methodAr[i]=new TypeCannedMethod(session,theTypeName,theMsgName,theActionType,theFuncName,theOptions,theOptMandatory,theOptQueries,theQueryAttrs,isConfig,theUid,theExecSeq,theOptValues);}
			if (Journal.assertActive())
			{Journal.returnValueArray("Available TypeCannedMethods",methodAr);
			Journal.endMethod();}
			return methodAr;
		} catch (Exception e) {
			IMANException ie=new IMANException(e);
			if (Journal.assertActive())
			{Journal.printStackTrace(ie);}
			throw ie;
		}
	}

	/**
	 * Add the specified canned methods to be called at appropriate typical "locations"
	 * 
	 * @param methods TypeCannedMethod[]
	 * @exception com.velnerix.iman.kernel.IMANException if methods could not be added
	 */
	public void addCannedMethods(TypeCannedMethod[] methods) throws IMANException {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.addCannedMethods");
		Journal.parameterIn(methods);
		Journal.endParameter();}
		// The array is read before the try, so a null methods array is not wrapped into
		// IMANException.
		int mcount=methods.length;
		String encName=session.getServerEncodingName();
		try {
			// Each method is added by its own server call. If one fails, the earlier ones stay
			// added and updated, the later ones are untouched, and the exception does not say
			// which index failed.
			for (int i=0;i<mcount;i++)
			{String typeName=methods[i].getTypeName();
			String msgName=methods[i].getMessageName();
			int theActionType=methods[i].getActionType();
			String methodName=methods[i].getMethodName();
			int execSeq=methods[i].getExecutionSequence();
			String[][] optValues=methods[i].getMethodOptionValues();
			stringValueSeqSeq_tHolder optHolder=new stringValueSeqSeq_tHolder();
			SequenceHelper.setArrayOfStringArray(optHolder, optValues,encName);
			byteSeq_tHolder uidHolder=new byteSeq_tHolder();
			// The server assigns the uid and returns it through uidHolder. It is stored and the
			// method marked configured before updateCannedMethod, so the object reflects the new
			// server record.
			cannedMethodServiceStub.addCannedMethod(typeName.getBytes(encName),msgName.getBytes(encName),theActionType,methodName.getBytes(encName),execSeq,optHolder.value,uidHolder);
			methods[i].setCannedMethodUid(SequenceHelper.toString(uidHolder.value,session.getServerEncodingName()));
			methods[i].setConfigured(true);
			methods[i].updateCannedMethod();
			if (Journal.assertActive())
			{Journal.returnValue("Added TypeCannedMethods",methods[i]);}
			}
			if (Journal.assertActive())
			{Journal.endMethod();}
		} catch (Exception e) {
			IMANException ie=new IMANException(e);
			if (Journal.assertActive())
			{Journal.printStackTrace(ie);}
			throw ie;
		}
	}

	/**
	 * Update the specified canned methods
	 * 
	 * @param methods TypeCannedMethod[]
	 * @exception com.velnerix.iman.kernel.IMANException if methods could not be modified
	 */
	public void modifyCannedMethods(TypeCannedMethod[] methods) throws IMANException {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.modifyCannedMethods");
		Journal.parameterIn(methods);
		Journal.endParameter();}
		int mcount=methods.length;
		String encName=session.getServerEncodingName();
		try {
			for (int i=0;i<mcount;i++)
			{String uid=methods[i].getCannedMethodUid();
			int execSeq=methods[i].getExecutionSequence();
			String[][] optValues=methods[i].getMethodOptionValues();
			stringValueSeqSeq_tHolder optHolder=new stringValueSeqSeq_tHolder();
			SequenceHelper.setArrayOfStringArray(optHolder,optValues,encName);
			cannedMethodServiceStub.modifyCannedMethod(uid.getBytes(session.getServerEncodingName()),execSeq,optHolder.value);
			methods[i].updateCannedMethod();
			if (Journal.assertActive())
			{Journal.returnValue("Modified TypeCannedMethods",methods[i]);}
			}
			if (Journal.assertActive())
			{Journal.endMethod();}
		} catch (Exception e) {
			IMANException ie=new IMANException(e);
			if (Journal.assertActive())
			{Journal.printStackTrace(ie);}
			throw ie;
		}
	}

	/**
	 * Remove the specified canned methods
	 * 
	 * @param methods TypeCannedMethod[]
	 * @exception com.velnerix.iman.kernel.IMANException if methods could not be removed
	 */
	public void removeCannedMethods(TypeCannedMethod[] methods) throws IMANException {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.removeCannedMethods");
		Journal.parameterIn(methods);
		Journal.endParameter();}
		int mcount=methods.length;
		try {
			for (int i=0;i<mcount;i++)
			{String uid=methods[i].getCannedMethodUid();
			// Local state is reset only after the server call succeeds. The uid becomes NULLUID so
			// the object no longer refers to the removed record.
			cannedMethodServiceStub.removeCannedMethod(uid.getBytes(session.getServerEncodingName()));
			methods[i].setConfigured(false);
			methods[i].setCannedMethodUid(IMANComponent.NULLUID);
			methods[i].updateCannedMethod();
			if (Journal.assertActive())
			{Journal.returnValue("Removed TypeCannedMethods",methods[i]);}
			}
			if (Journal.assertActive())
			{Journal.endMethod();}
		} catch (Exception e) {
			IMANException ie=new IMANException(e);
			if (Journal.assertActive())
			{Journal.printStackTrace(ie);}
			throw ie;
		}
	}

	// **** following methods relate to session suspend/resume ****

	/**
	 * Indicates whether this service should be suspended when session is suspended. This enables service to veto
	 * suspension of the session
	 * 
	 * @return true
	 */
	public boolean isSessionSuspendable() {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.isSessionSuspendable");Journal.endParameter();}
		if (Journal.assertActive())
		{Journal.returnValue("verdict",true);Journal.endMethod();}
		// This service never vetoes suspension.
		return true;
	}

	/**
	 * This method will be called by the session when it is resumed.
	 * 
	 * @exception Exception
	 */
	public void sessionResumed() throws Exception {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.sessionResumed");
		Journal.endParameter();}
		try {
			// Same lookup as initialize, but always by KEY.
			ObjectReference stub=this.session.getCachedServiceStub(KEY);
			if(stub!=null)
			{this.cannedMethodServiceStub=ICCTCannedMethodServiceHelper.narrow(this.session,stub);}
			else {
				ObjectReferenceHolder holder=new ObjectReferenceHolder();
				this.session.getSessionStub().getService(KEY,holder);
				this.cannedMethodServiceStub=ICCTCannedMethodServiceHelper.narrow(holder.value);
			}
		} catch (Exception e) {
			IMANException ie=new IMANException(e);
			if (Journal.assertActive())
			{Journal.printStackTrace(ie);}
			throw ie;
		}
		if (Journal.assertActive())
		{Journal.endMethod();}
	}

	/**
	 * This method will be called by the session when it is suspended.
	 * 
	 * @exception Exception
	 */
	public void sessionSuspended() throws Exception {
		if (Journal.assertActive())
		{Journal.startMethod("IMANCannedMethodService.sessionSuspended");
		Journal.endParameter();}
		// Until sessionResumed runs, the add, modify, remove and list calls fail on the null stub,
		// and the failure surfaces as IMANException.
		cannedMethodServiceStub=null;
		if (Journal.assertActive())
		{Journal.endMethod();}
	}

	/**
	 * This method will be called by the session before it is suspended.
	 */
	public void sessionBeingSuspended() {
		// Nothing needs releasing before suspension; the stub is dropped in sessionSuspended.
		return;
	};

}

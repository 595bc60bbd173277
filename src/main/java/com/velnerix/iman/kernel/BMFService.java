/*
 * Client-side access to the server's BMF service: each method encodes its string arguments into
 * byte arrays with the server encoding, calls the remote stub, and rebuilds the holder outputs as
 * BMFOperation, BMFExtensionPoint, BMFExtension or BMFExtensionDescriptor objects. initialize must
 * run first, because it sets the session, the cached encoding and the stub that every other method
 * uses. sessionSuspended drops the stub and sessionResumed fetches it again. Several writes go
 * through convertDescToStruct to turn a descriptor into its wire struct. Most methods wrap
 * failures in IMANException, while the create, delete and lookup methods from
 * createBMOperationsForType onward only print errors and return.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBMFService;
import com.velnerix.iman.kernel.icctstubs.ICCTBMFServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.bmfExtensionDescDetailSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.bmfExtensionDescDetail_s;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * This class implements the client side stub of IMANBMFService. It has methods
 * to access and update the BMF extension data of a BusinessObjectClass or a
 * Property.
 */

public class BMFService implements InterfaceIMANService {

	/**
	 * This variable stores the IMANSession object for subsquent operations.
	 */
	private IMANSession session = null;
	/**
	 * Stores the CORBA stub.
	 */
	private ICCTBMFService bmfServiceStub = null;

	/**
	 * Key under which the server's reference to this service is looked up.
	 */

	final static String KEY = "BMF_SERVICE";

	/**
	 * Server encoding name, set once in initialize. convertDescToStruct, deleteBMOperation,
	 * getDescOwners and getOverriddenSubTypes encode with this cached value; the other methods ask
	 * the session for the encoding on each call.
	 */
	private String enc = "";

	/**
	 * @see com.velnerix.iman.kernel.IMANService#initialize(IMANSession,
	 *      String)
	 */

	public void initialize(IMANSession theSession, String handle)
			throws IMANException {
		// Journal calls are made only while the journal is active. Every public method follows
		// this start, parameters, end pattern, so tracing costs nothing when the journal is off.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.initialize");
			Journal.parameterIn(theSession);
			Journal.parameterIn(handle);
			Journal.endParameter();
		}
		// Session and encoding are stored before the stub lookup, so they stay set even if the
		// lookup below throws.
		session = theSession;
		enc = theSession.getServerEncodingName();
		ObjectReference ref = null;
		// A stub reference that the session has cached under this handle is reused. Otherwise the
		// session stub is asked for the service by handle, and the returned reference is narrowed.
		// The cached path uses the narrow overload that also takes the session.
		ref = session.getCachedServiceStub(handle);
		if (ref != null) {
			this.bmfServiceStub = ICCTBMFServiceHelper.narrow(session, ref);
		} else {
			try {
				ObjectReferenceHolder orh = new ObjectReferenceHolder();
				session.getSessionStub().getService(handle, orh);
				bmfServiceStub = ICCTBMFServiceHelper.narrow(orh.value);
			} catch (Exception exc) {
				IMANException ime = new IMANException(exc);

				if (Journal.assertActive())
					Journal.printStackTrace(ime);

				throw ime;
			}
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * @see InterfaceIMANService#isSessionSuspendable()
	 */
	public boolean isSessionSuspendable() {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANEMMService.isSessionSuspendable");

			Journal.endParameter();
		}

		// The answer is fixed at true. The stub cleared by sessionSuspended is fetched again by
		// sessionResumed.
		boolean verdict = true;

		if (Journal.assertActive()) {
			Journal.returnValue("verdict", verdict);
			Journal.endMethod();
		}

		return verdict;
	}

	/**
	 * @see InterfaceIMANService#sessionResumed()
	 */
	public void sessionResumed() throws Exception {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANEMMService.sessionResumed");

			Journal.endParameter();
		}
		try {
			ObjectReference ref = null;

			// Resume looks up the stub by the constant KEY, not by the handle that was given to
			// initialize. Apart from that, the cached-or-remote lookup matches initialize.
			ref = session.getCachedServiceStub(KEY);

			if (ref != null) {
				bmfServiceStub = ICCTBMFServiceHelper.narrow(session, ref);
			} else {
				ObjectReferenceHolder orh = new ObjectReferenceHolder();

				this.session.getSessionStub().getService(KEY, orh);

				bmfServiceStub = ICCTBMFServiceHelper.narrow(orh.value);
			}
		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * @see InterfaceIMANService#sessionSuspended()
	 */
	public void sessionSuspended() throws Exception {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANDeepCopyRuleService.sessionSuspended");

			Journal.endParameter();
		}
		// Until sessionResumed runs, calls that reach the stub fail. Most methods report that as
		// IMANException; the methods from createBMOperationsForType onward only print it.
		bmfServiceStub = null;

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/*
	 * @see InterfaceIMANService#sessionBeingSuspended()
	 */
	public void sessionBeingSuspended() {
	}

	/**
	 * This method implements the remote method getBMOperationsForType() which
	 * is defined in the ICCTBMFService class.
	 * 
	 * @param uid
	 *            The uid of the object whose operations need to be returned.
	 */

	public BMFOperation[] getBMOperationsForType(String uid)
			throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getBMOperationsForType");

			Journal.parameterIn(uid);

			Journal.endParameter();
		}

		BMFOperation mesgns[] = null;
		String[] opUids = null;
		String[] opNames = null;
		String[] opConditions = null;

		try {
			// The encoding is read once per call and used both to encode the uid argument and to
			// decode the three returned sequences.
			String encoding = session.getServerEncodingName();

			uidSeqValue_uHolder opUidsHolder = new uidSeqValue_uHolder();
			stringSeqValue_uHolder opNamesHolder = new stringSeqValue_uHolder();
			stringSeqValue_uHolder opConditionsHolder = new stringSeqValue_uHolder();

			bmfServiceStub.getBMOperationsForType(uid.getBytes(encoding),
					opUidsHolder, opNamesHolder, opConditionsHolder);

			// The three output sequences are aligned by index: entry i of the names and conditions
			// belongs to uid i. For example, three returned uids give a three-element array whose
			// element 1 combines opUids[1], opNames[1] and opConditions[1].
			opUids = SequenceHelper.toUidArray(opUidsHolder.value, encoding);

			opNames = SequenceHelper.toStringArray(opNamesHolder, encoding);

			opConditions = SequenceHelper.toStringArray(opConditionsHolder,
					encoding);

			// When the uid sequence converts to null, the method returns null rather than an empty
			// array. Callers have to check for null.
			if (opUids != null) {
				int length = opUids.length;
				mesgns = new BMFOperation[length];

				for (int i = 0; i < length; ++i) {
					mesgns[i] = new BMFOperation(opUids[i], opNames[i],
							opConditions[i]);

					mesgns[i].setUid(opUids[i]);
					mesgns[i].setMsgName(opNames[i]);
				}
			}
		} catch (Exception exc) {
			// Every failure, including an unsupported encoding or a null uid argument, is logged
			// when the journal is active and rethrown as an IMANException that wraps the cause.
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return mesgns;
	}

	/**
	 * @param propertyName
	 * 
	 * This method implements the remote method
	 *            getBMOperationsForProperty() which is defined in the
	 *            ICCTBMFService class.
	 * @param uid
	 *            The uid of the object whose operations need to be returned.
	 */
	public BMFOperation[] getBMOperationsForProperty(String uid,
			String propertyName) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getBMOperationsForType");

			Journal.parameterIn(uid);

			Journal.parameterIn(propertyName);

			Journal.endParameter();
		}

		BMFOperation mesgns[] = null;
		String[] opUids = null;
		String[] opNames = null;
		String[] opConditions = null;

		try {
			String encoding = session.getServerEncodingName();

			uidSeqValue_uHolder opUidsHolder = new uidSeqValue_uHolder();
			stringSeqValue_uHolder opNamesHolder = new stringSeqValue_uHolder();
			stringSeqValue_uHolder opConditionsHolder = new stringSeqValue_uHolder();

			// The request and results follow getBMOperationsForType, with the property name also
			// encoded and sent. propertyName is passed as a fourth constructor argument to each
			// returned BMFOperation.
			bmfServiceStub.getBMOperationsForProperty(uid.getBytes(encoding),
					propertyName.getBytes(encoding), opUidsHolder,
					opNamesHolder, opConditionsHolder);

			opUids = SequenceHelper.toUidArray(opUidsHolder.value, encoding);

			opNames = SequenceHelper.toStringArray(opNamesHolder, encoding);

			opConditions = SequenceHelper.toStringArray(opConditionsHolder,
					encoding);

			// A null uid sequence gives a null result. If the name or condition sequence is
			// shorter than the uid sequence, an index error is raised, which is wrapped in
			// IMANException.
			if (opUids != null) {
				int length = opUids.length;
				mesgns = new BMFOperation[length];

				for (int i = 0; i < length; ++i) {
					mesgns[i] = new BMFOperation(opUids[i], opNames[i],
							opConditions[i], propertyName);

					mesgns[i].setUid(opUids[i]);
					mesgns[i].setMsgName(opNames[i]);
				}
			}
		} catch (Exception exc) {
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return mesgns;
	}

	/**
	 * This method implements the remote method getExtensionPointsForOperation()
	 * which is defined in the ICCTBMFService class.
	 * 
	 * @param operationUid
	 *            UID of the BMF operation object.
	 */
	public BMFExtensionPoint[] getExtensionPointsForOperation(
			String operationUid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getExtensionPointsForOperation");

			Journal.parameterIn(operationUid);

			Journal.endParameter();
		}

		BMFExtensionPoint[] extns = null;
		String[] ids = null;
		String[] handles = null;
		int[] pointTypes = null;
		String[] descNames = null;
		try {
			String encoding = session.getServerEncodingName();

			uidSeqValue_uHolder idsHolder = new uidSeqValue_uHolder();
			stringSeqValue_uHolder handlesHolder = new stringSeqValue_uHolder();
			longSeqValue_uHolder pointTypesHolder = new longSeqValue_uHolder();
			stringSeqValue_uHolder descTypeNameHolder = new stringSeqValue_uHolder();

			// The stub takes the descriptor-type-name holder before the point-type holder, which
			// is the reverse of the local declaration order.
			bmfServiceStub.getExtensionPointsForOperation(operationUid
					.getBytes(encoding), idsHolder, handlesHolder,
					descTypeNameHolder, pointTypesHolder);

			ids = SequenceHelper.toUidArray(idsHolder.value, encoding);

			handles = SequenceHelper.toStringArray(handlesHolder, encoding);

			// Point types come back as a plain int array with no encoding step, unlike the uid and
			// string sequences.
			pointTypes = pointTypesHolder.value.seqValue();

			descNames = SequenceHelper.toStringArray(descTypeNameHolder,
					encoding);

			// All four arrays are read at the same index, so the server has to return sequences of
			// equal length. A shorter one ends in an exception wrapped in IMANException.
			if (ids != null) {
				int length = ids.length;

				extns = new BMFExtensionPoint[length];

				for (int i = 0; i < length; ++i) {
					extns[i] = new BMFExtensionPoint(ids[i], handles[i]);
					extns[i].setUid(ids[i]);
					extns[i].setName(handles[i]);
					extns[i].setType(pointTypes[i]);
					extns[i].setDerievedFromTypeName(descNames[i]);
				}
			}

		} catch (Exception exc) {
			if (Journal.assertActive())
				Journal.printStackTrace(exc);

			throw new IMANException(exc);
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return extns;
	}

	/**
	 * This method implements the remote method getExtensionPointDetails()
	 * which is defined in the ICCTBMFService class.
	 * 
	 * @param pointUid
	 *            ExntensionPoint's UID.
	 */
	public BMFExtensionPoint getExtensionPointDetails(String pointUid)
			throws IMANException {

		BMFExtensionPoint extensionPoint = new BMFExtensionPoint();
		String encoding = null;
		String extnPtrName = null;
		// The primitive locals start at 0 and false and are overwritten from the holders after the
		// remote call.
		int extnPtrType = new Integer(0).intValue();
		boolean overRidable = new Boolean(false).booleanValue();
		String typeName = null;
		bmfExtensionDescDetail_s[] descDetailList = null;
		BMFExtensionDescriptor[] extnList = null;

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getExtensionPointDetails");

			Journal.parameterIn(pointUid);

			Journal.endParameter();
		}

		try {
			encoding = session.getServerEncodingName();

			stringValue_uHolder extensionPointName = new stringValue_uHolder();

			IntHolder extensionPointType = new IntHolder();

			BooleanHolder overRidableHolder = new BooleanHolder();

			stringValue_uHolder extensionPointTypeName = new stringValue_uHolder();

			bmfExtensionDescDetailSeq_tHolder extDescDetailListHolder = new bmfExtensionDescDetailSeq_tHolder();

			BooleanHolder allBmfOpsHolder = new BooleanHolder();

			// This debug trace goes to standard output only when the bmf debug flag is on,
			// independent of the journal.
			if(Debug.isOn("bmf"))
				System.out.println("Getting extension point details for uid "+ pointUid);
				
			// One remote call fills the point's name, numeric type, overridable flag, type name
			// and descriptor struct list, plus one more boolean holder.
			bmfServiceStub.getExtensionPointDetails(pointUid.getBytes(encoding),
				extensionPointName, extensionPointType, overRidableHolder,
				extensionPointTypeName, extDescDetailListHolder,
				allBmfOpsHolder);

			// String outputs arrive as encoded bytes inside value unions and are decoded with the
			// same encoding used for the request.
			extnPtrName = SequenceHelper.toString(extensionPointName.value
					.string_value(), encoding);
			extensionPoint.setName(extnPtrName);

			extnPtrType = extensionPointType.value;
			extensionPoint.setType(extnPtrType);

			overRidable = overRidableHolder.value;
			extensionPoint.setOverridable(overRidable);

			typeName = SequenceHelper.toString(extensionPointTypeName.value
					.string_value(), encoding);
			extensionPoint.setTypeName(typeName);

			descDetailList = extDescDetailListHolder.value;

			// extnList is sized from the returned struct list, and entry i is built from
			// descDetailList[i], so order is preserved. An empty list yields an empty descriptor
			// array, not null.
			extnList = new BMFExtensionDescriptor[descDetailList.length];

			for (int i = 0; i < descDetailList.length; ++i) {
				bmfExtensionDescDetail_s desc_dtls = descDetailList[i];
				BMFExtensionDescriptor curntDescriptor = new BMFExtensionDescriptor();
				
				String cond = SequenceHelper.toString(desc_dtls.condition
						.string_value(), encoding);

				String extTagName = SequenceHelper
						.toString(desc_dtls.extntag.uid_value(), encoding);

				// Descriptor arguments are decoded as a string array; the extension, parent class
				// and descriptor tags are decoded from uid unions.
				String[] args_2 = SequenceHelper.toStringArray(
						desc_dtls.params, encoding);

				String parentClasstag = SequenceHelper.toString(
						desc_dtls.parentClasstag.uid_value(), encoding);

				String desctag = SequenceHelper.toString(desc_dtls.desctag
						.uid_value(), encoding);

				// Each descriptor triggers another remote call through getExtensionDetails to turn
				// its extension uid into a full BMFExtension. A point with three descriptors
				// therefore costs four server round trips, and a failure in any of them aborts the
				// whole method with IMANException.
				BMFExtension extn = getExtensionDetails(extTagName);

				curntDescriptor.setUid(desctag);

				curntDescriptor.setBmfExtension(extn);

				curntDescriptor.setArgs(args_2);

				curntDescriptor.setPriority(desc_dtls.priority);

				curntDescriptor.setParentClassUid(parentClasstag);

				curntDescriptor.setCondition(cond);
				
				extnList[i] = curntDescriptor;
				
			}
			extensionPoint.setExtnDescriptorList(extnList);

		} catch (Exception exc) {
			// Here the exception is wrapped before logging, so the journal records the
			// IMANException, not the raw cause.
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return extensionPoint;
	}

	/**
	 * This method implements the remote method
	 * removeExtensionFromExtenPnt() which is defined in the ICCTBMFService
	 * class.
	 */
	public void removeExtensionFromExtenPnt(String operationUid,
			BMFExtensionPoint extPnt, BMFExtensionDescriptor extn)
			throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.removeExtensionFromExtenPnt");
			Journal.parameterIn(extPnt);
			Journal.parameterIn(extn);
			Journal.endParameter();
		}

		try {
			String encoding = session.getServerEncodingName();

			// The descriptor is serialized by convertDescToStruct, which encodes with the cached
			// enc field; the operation and point uids use the per-call encoding from the same
			// session getter.
			bmfExtensionDescDetail_s desc_dtls = convertDescToStruct(extn);
			// extPnt must carry a uid. A null point or uid raises an exception that is wrapped in
			// IMANException.
			bmfServiceStub.removeExtensionFromExtenPnt(operationUid
					.getBytes(encoding), extPnt.getUid().getBytes(encoding),
					desc_dtls);
		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * This method implements the remote method insertExtension() which is
	 * defined in the ICCTBMFService class.
	 */
	public void insertExtension(String operationUid,
			BMFExtensionPoint extensionPoint, BMFExtensionDescriptor extension,
			int position) throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.insertExtension");
			Journal.parameterIn(extensionPoint);
			Journal.parameterIn(extension);
			Journal.parameterIn(position);
			Journal.endParameter();
		}

		try {
			String encoding = session.getServerEncodingName();

			// Conversion runs before the remote call, so a descriptor missing its extension, uid
			// or condition fails here without contacting the server.
			bmfExtensionDescDetail_s desc_dtls = convertDescToStruct(extension);
			uidValue_u extnPointUid = new uidValue_u();

			extnPointUid.uid_value(extensionPoint.getUid()
					.getBytes(encoding));

			stringSeqValue_u stringSeqVal_2 = new stringSeqValue_u();

			stringSeqVal_2.seqValue(SequenceHelper.toByteSequenceArray(
					extension.getArgs(), encoding));

			if(Debug.isOn("bmf"))
				System.out.println("ExtensionPoint to server is  " + extensionPoint.getUid());
			// The operation uid, the point uid, the descriptor struct and the position are what
			// reach the server; position is forwarded unchanged.
			bmfServiceStub.insertExtension(operationUid.getBytes(encoding),
					extensionPoint.getUid().getBytes(encoding), desc_dtls,
					position);

		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * This method implements the remote method updateExtensionPointDesc()
	 * which is defined in the ICCTBMFService class.
	 * 
	 * @param descUid
	 *            UID of the BMFExtensionDesc object.
	 */
	public void updateExtensionPointDesc(String operationUid, String descUid,
			BMFExtensionDescriptor extDes) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.updateExtensionPointDesc");
			Journal.parameterIn(descUid);
			Journal.parameterIn(extDes);
			Journal.endParameter();
		}

		try {
			String encoding = session.getServerEncodingName();

			// The server is given the operation uid and descUid as separate arguments, alongside
			// the struct built from extDes, which carries its own descriptor uid.
			bmfExtensionDescDetail_s desc_dtls = convertDescToStruct(extDes);
			bmfServiceStub.updateExtensionPointDesc(operationUid
					.getBytes(encoding), descUid.getBytes(encoding), desc_dtls);
		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * This method implements the remote method getAvailableExtensForType()
	 * which is defined in the ICCTBMFService class.
	 */
	public BMFExtension[] getAvailableExtensForType(String uid, String msgName,
			int type) throws IMANException{

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getAvailableExtensForType");
			Journal.parameterIn(uid);
			Journal.parameterIn(msgName);
			Journal.parameterIn(type);
			Journal.endParameter();
		}

		BMFExtension bmfExtnList[] = null;
		String uids[] = null;
		String extnNames[] = null;

		try {
			String encoding = session.getServerEncodingName();

			uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
			stringSeqValue_uHolder extnNames_holder = new stringSeqValue_uHolder();

			// type is forwarded as a plain int with no encoding. The results are uid and name
			// pairs aligned by index, each turned into a BMFExtension holding only those two
			// fields.
			bmfServiceStub.getAvailableExtensForType(uid.getBytes(encoding),
					msgName.getBytes(encoding), type, uidHolder,
					extnNames_holder);

			uids = SequenceHelper.toUidArray(uidHolder.value, encoding);
			extnNames = SequenceHelper.toStringArray(extnNames_holder,
					encoding);

			// A null uid sequence produces a null return, not an empty array.
			if (uids != null) {
				int length = uids.length;

				bmfExtnList = new BMFExtension[length];

				for (int i = 0; i < length; ++i) {
					bmfExtnList[i] = new BMFExtension();
					bmfExtnList[i].setUid(uids[i]);
					bmfExtnList[i].setName(extnNames[i]);
				}
			}
		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return bmfExtnList;
	}

	/**
	 * This method implements the remote method getAvailableExtensForProperty()
	 * which is defined in the ICCTBMFService class.
	 */
	public BMFExtension[] getAvailableExtensForProperty(String uid,
			String propName, String propType, int type) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getAvailableExtensForType");
			Journal.parameterIn(uid);
			Journal.parameterIn(propName);
			Journal.parameterIn(propType);
			Journal.endParameter();
		}

		BMFExtension bmfExtnList[] = null;
		String uids[] = null;
		String extnNames[] = null;

		try {
			String encoding = session.getServerEncodingName();

			uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
			stringSeqValue_uHolder extnNames_holder = new stringSeqValue_uHolder();

			// The request matches getAvailableExtensForType, with the property name and property
			// type also encoded and sent.
			bmfServiceStub.getAvailableExtensForProperty(uid
					.getBytes(encoding), propName.getBytes(encoding), propType
					.getBytes(encoding), type, uidHolder, extnNames_holder);

			uids = SequenceHelper.toUidArray(uidHolder.value, encoding);
			extnNames = SequenceHelper.toStringArray(extnNames_holder,
					encoding);

			if (uids != null) {
				int length = uids.length;

				bmfExtnList = new BMFExtension[length];

				for (int i = 0; i < length; ++i) {
					bmfExtnList[i] = new BMFExtension();
					bmfExtnList[i].setUid(uids[i]);
					bmfExtnList[i].setName(extnNames[i]);
				}
			}
		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return bmfExtnList;
	}

	/**
	 * This method implements the remote method deleteExtension() which is
	 * defined in the ICCTBMFService class.
	 */
	public void deleteExtension(String extnUid) throws IMANException{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.addExtension");
			Journal.parameterIn(extnUid);

			Journal.endParameter();
		}

		try {
			String encoding = session.getServerEncodingName();

			// Only the encoded extension uid is sent. Nothing is returned, so success is signalled
			// by the absence of an exception.
			bmfServiceStub.deleteExtension(extnUid.getBytes(encoding));

		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

	}

	/**
	 * Turns an extension uid into a BMFExtension with name, library name, language type, argument
	 * definitions, validity context and external flag. The returned object's uid is the argument
	 * as given, not a value read back from the server. getExtensionPointDetails calls this once
	 * for each descriptor it decodes.
	 */
	public BMFExtension getExtensionDetails(String uid) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getExtensionDetails");
			Journal.parameterIn(uid);

			Journal.endParameter();
		}

		BMFExtension bmfExtn = null;
		String[] context = null;
		String[] argDefs = null;
		String extensionName = null;
		String extensionLibName = null;
		int langType = new Integer(0).intValue();
		boolean isNotEmpty = new Boolean(false).booleanValue();

		try {
			String encoding = session.getServerEncodingName();

			stringSeqValue_uHolder contextHolder = new stringSeqValue_uHolder();
			stringSeqValue_uHolder argDefsHolder = new stringSeqValue_uHolder();
			stringValue_uHolder extensionNameHolder = new stringValue_uHolder();
			stringValue_uHolder extensionLibNameHolder = new stringValue_uHolder();
			IntHolder langTypeHolder = new IntHolder();
			BooleanHolder isNotEmptyHolder = new BooleanHolder();

			// Six output holders are filled in one call. The two string sequences are decoded with
			// SequenceHelper.toStringArray and the two single strings with
			// SequenceHelper.toString.
			bmfServiceStub.getExtensionDetails(uid.getBytes(encoding),
					extensionNameHolder, extensionLibNameHolder,
					langTypeHolder, isNotEmptyHolder, argDefsHolder,
					contextHolder);

			context = SequenceHelper.toStringArray(contextHolder, encoding);

			argDefs = SequenceHelper.toStringArray(argDefsHolder, encoding);

			// The name and library name are decoded with a fresh session encoding lookup instead
			// of the local encoding variable; both come from the same getter.
			extensionName = SequenceHelper.toString(extensionNameHolder.value.string_value(), session.getServerEncodingName());
			
			extensionLibName = SequenceHelper.toString(extensionLibNameHolder.value.string_value(), session.getServerEncodingName());

			langType = langTypeHolder.value;

			isNotEmpty = isNotEmptyHolder.value;

			bmfExtn = new BMFExtension();

			bmfExtn.setUid(uid);

			bmfExtn.setName(extensionName);

			bmfExtn.setLibName(extensionLibName);

			bmfExtn.setLangType(langType);

			bmfExtn.setArgDefs(argDefs);

			// The context sequence becomes the extension's validity, and the server's isNotEmpty
			// flag becomes its external flag.
			bmfExtn.setValidity(context);

			bmfExtn.setExternal(isNotEmpty);

		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return bmfExtn;
	}

	/**
	 * 
	 * This method implements the remote method createExtension() which is
	 * defined in the ICCTBMFService class.
	 */

	public String createExtension(String extnName, String libName,
			int externalType, String[] schema, String[] context)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.createExtension");
			Journal.parameterIn(extnName);
			Journal.parameterIn(libName);
			Journal.parameterIn(externalType);
			Journal.parameterIn(schema);
			Journal.parameterIn(context);

			Journal.endParameter();
		}

		String uid = null;

		try {
			byte[] uid_1 = null;

			String encoding = session.getServerEncodingName();

			stringSeqValue_u context_1 = new stringSeqValue_u();

			// context and schema are packed through SequenceHelper.setStringArray without a local
			// null or empty check, unlike updateExtensionDetails, which checks before packing.
			SequenceHelper.setStringArray(context_1, context, encoding);

			stringSeqValue_u schema_1 = new stringSeqValue_u();

			SequenceHelper.setStringArray(schema_1, schema, encoding);

			byteSeq_tHolder uidHolder = new byteSeq_tHolder();

			// The new extension's uid comes back as raw bytes in uidHolder and is decoded with the
			// same encoding. Only that uid string is returned; no BMFExtension is built.
			bmfServiceStub.createExtension(extnName.getBytes(encoding), libName
					.getBytes(encoding), externalType, schema_1, context_1,
					uidHolder);

			uid_1 = uidHolder.value;

			uid = SequenceHelper.toString(uid_1, encoding);

		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return uid;
	}

	/**
	 * 
	 * This method implements the remote method getAllExtensions() which is
	 * defined in the ICCTBMFService class.
	 */
	public BMFExtension[] getAllExtensions(int type) throws IMANException{

		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getAllExtensions");

			Journal.parameterIn(type);

			Journal.endParameter();
		}

		BMFExtension[] bmfExtnList = null;
		String[] uids = null;
		String[] names = null;

		try {
			String encoding = session.getServerEncodingName();

			uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
			stringSeqValue_uHolder nameHolder = new stringSeqValue_uHolder();

			// type is the only request argument, so nothing is encoded going out. The encoding is
			// still needed to decode the returned uids and names.
			bmfServiceStub.getAllExtensions(type, uidHolder, nameHolder);

			uids = SequenceHelper.toUidArray(uidHolder.value, encoding);
			names = SequenceHelper.toStringArray(nameHolder, encoding);

			// Uids and names are paired by index. For example, two uids and two names give two
			// BMFExtension objects; a null uid sequence gives a null return.
			if (uids != null) {
				int length = uids.length;

				bmfExtnList = new BMFExtension[length];

				for (int i = 0; i < length; ++i) {
					bmfExtnList[i] = new BMFExtension();
					bmfExtnList[i].setUid(uids[i]);
					bmfExtnList[i].setName(names[i]);
				}
			}
		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

		return bmfExtnList;
	}

	/**
	 * 
	 * This method implements the remote method updateExtensionDetails() which
	 * is defined in the ICCTBMFService class.
	 */
	public void updateExtensionDetails(String extnUid, String extnName,
			String libName, int langType, String[] args, int mode,
			String[] context) throws IMANException{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.updateExtensionDetails");

			Journal.parameterIn(extnUid);

			Journal.parameterIn(extnName);

			Journal.parameterIn(libName);

			Journal.parameterIn(langType);

			Journal.parameterIn(args);

			Journal.parameterIn(mode);

			Journal.parameterIn(context);

			Journal.endParameter();
		}

		try {
			String encoding = session.getServerEncodingName();

			stringSeqValue_u context_stringSeqValue = new stringSeqValue_u();

			// A null or empty context leaves context_stringSeqValue exactly as constructed instead
			// of packing an empty array.
			if (context != null && context.length > 0) {
				context_stringSeqValue.seqValue(SequenceHelper
						.toByteSequenceArray(context, encoding));
			}

			stringSeqValue_u schema_stringSeqValue = new stringSeqValue_u();

			// The same rule applies to args: with length 0, schema_stringSeqValue is sent as
			// constructed. The mode parameter is journaled but not sent.
			if (args != null && args.length > 0) {
				schema_stringSeqValue.seqValue(SequenceHelper
						.toByteSequenceArray(args, encoding));
			}

			// The three identifying strings must be non-null; a null one fails in getBytes and is
			// rethrown as IMANException.
			bmfServiceStub.updateExtensionDetails(extnUid.getBytes(encoding),
					extnName.getBytes(encoding), libName.getBytes(encoding),
					langType, schema_stringSeqValue, context_stringSeqValue);

		} catch (Exception exc) {
			IMANException ime = new IMANException(exc);

			if (Journal.assertActive())
				Journal.printStackTrace(ime);

			throw ime;
		}

		if (Journal.assertActive())
			Journal.endMethod();

	}

	/**
	 * Builds the wire struct for one descriptor from its extension uid, encoded arguments,
	 * descriptor uid, condition text and priority, all encoded with the cached enc field. The
	 * extension, its uid, the descriptor uid and the condition are each dereferenced, so none may
	 * be null. Only UnsupportedEncodingException is declared; other failures propagate unchecked
	 * to the caller.
	 */
	public bmfExtensionDescDetail_s convertDescToStruct(
			BMFExtensionDescriptor descriptor) throws UnsupportedEncodingException {
		bmfExtensionDescDetail_s descStruct = new bmfExtensionDescDetail_s();

		uidValue_u extnUidValueU = new uidValue_u();
		extnUidValueU.uid_value(descriptor.getBmfExtension().getUid()
				.getBytes(enc));

		stringSeqValue_u argsValueU = new stringSeqValue_u();
		argsValueU.seqValue(SequenceHelper.toByteSequenceArray(descriptor
				.getArgs(), enc));

		uidValue_u descUidValueU = new uidValue_u();
		descUidValueU.uid_value(descriptor.getUid().getBytes(enc));
		stringValue_u conditionValueU = new stringValue_u();
		conditionValueU.string_value(descriptor.getCondition().getBytes(enc));

		descStruct.extntag = extnUidValueU;
		descStruct.params = argsValueU;
		descStruct.condition = conditionValueU;
		descStruct.parentClasstag = extnUidValueU;
		descStruct.priority = descriptor.priority;
		descStruct.desctag = descUidValueU;
		return descStruct;
	}
	
	/**
	 * Converts every descriptor, creates the operation on the server and returns a BMFOperation
	 * that holds only the new uid. Failures are printed and swallowed: the caller still receives a
	 * BMFOperation, and if any step failed, setUid was never reached.
	 */
	public BMFOperation createBMOperationsForType(String owner, String scope, int type, BMFExtensionDescriptor[] extnDescDetails)
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.createBMOperationsForType");
			Journal.parameterIn(owner);
			Journal.parameterIn(scope);
			Journal.parameterIn(type);
			Journal.parameterIn(extnDescDetails);
			Journal.endParameter();
		}
		BMFOperation bmOp = new BMFOperation();
		
		// The encoding lookup and the read of extnDescDetails.length both happen outside the try.
		// A null descriptor array therefore throws NullPointerException to the caller instead of
		// being printed.
		String encoding = session.getServerEncodingName();
		bmfExtensionDescDetail_s[] descStruct = new bmfExtensionDescDetail_s[extnDescDetails.length];
		byteSeq_tHolder holder = new byteSeq_tHolder();
		try {
			for(int i=0;i<extnDescDetails.length;i++){
				// All descriptors are converted before the remote call. One bad descriptor skips
				// the server call entirely.
				descStruct[i] = convertDescToStruct(extnDescDetails[i]);
			}	
			bmfServiceStub.createBMOperationsForType(owner.getBytes(encoding), scope.getBytes(encoding), type, descStruct, holder);
			
			bmOp.setUid(SequenceHelper.toString(holder.value, encoding));
		}
		catch (UnsupportedEncodingException use)
    	{
    		use.printStackTrace();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();	
    	}
		
		if (Journal.assertActive())
			Journal.endMethod();
		
		return bmOp;
	}
	
/**
 * Property version of createBMOperationsForType that also sends the encoded property name. The
 * same print-and-return error handling applies, and a null descriptor array again fails outside
 * the try.
 */
public BMFOperation createBMOperationsForProperty(String owner, String propertyName, String scope, int type, BMFExtensionDescriptor[] extnDescDetails)
{
	if (Journal.assertActive()) {
		Journal.startMethod("IMANBMFService.createBMOperationsForProperty");
		Journal.parameterIn(owner);
		Journal.parameterIn(propertyName);
		Journal.parameterIn(scope);
		Journal.parameterIn(type);
		Journal.parameterIn(extnDescDetails);
		Journal.endParameter();
	}
	if (Journal.assertActive())
		Journal.endMethod();
	
	BMFOperation bmOp = new BMFOperation();
	
	String encoding = session.getServerEncodingName();
	bmfExtensionDescDetail_s[] descStruct = new bmfExtensionDescDetail_s[extnDescDetails.length];
	byteSeq_tHolder holder = new byteSeq_tHolder();
	try {
		for(int i=0;i<extnDescDetails.length;i++){
			descStruct[i] = convertDescToStruct(extnDescDetails[i]);
		}	
		// The operation is created with owner, property name and scope encoded in the per-call
		// encoding, while the descriptor structs use the cached enc field.
		bmfServiceStub.createBMOperationsForProperty(owner.getBytes(encoding), propertyName.getBytes(encoding), scope.getBytes(encoding), type, descStruct, holder);
		
		bmOp.setUid(SequenceHelper.toString(holder.value, encoding));
	}
	catch (UnsupportedEncodingException use)
	{
		use.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();	
	}
	
	if (Journal.assertActive())
		Journal.endMethod();
	
	return bmOp;
}

	/**
	 * Deletes the operation by uid using the cached encoding. Errors, including a null stub or
	 * uid, are printed and not rethrown, so the caller cannot tell whether the delete happened.
	 */
	public void deleteBMOperation(String opUid)  {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.deleteBMOperation");
			Journal.parameterIn(opUid);
			Journal.endParameter();
		}
		try {
			bmfServiceStub.deleteBMOperation(opUid.getBytes(enc));
		} catch (UnsupportedEncodingException use)
    	{
    		use.printStackTrace();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();	
    	}
		if (Journal.assertActive())
			Journal.endMethod();
	}
	
/**
 * Sends the descriptors to the server and writes each returned owner back into the matching
 * descriptor as its inherited type, instead of returning a value. Index i of the owner list is
 * matched to extnDescDetails[i]. For example, owners ["Item", null] for two descriptors set the
 * first to "Item" and the second to the empty string.
 */
public void getDescOwners(String owner, String scope, String context, int appType, BMFExtensionDescriptor[] extnDescDetails)
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getDescOwners");
			Journal.parameterIn(owner);
			Journal.parameterIn(scope);
			Journal.parameterIn(context);
			Journal.parameterIn(appType);
			Journal.endParameter();
		}
		String[] owners = null;
		try {
		stringSeqValue_uHolder holder = new stringSeqValue_uHolder();
			// Descriptor conversion happens inside the try, so a conversion failure is printed,
			// and every descriptor then gets the empty inherited type.
			bmfExtensionDescDetail_s[] descStruct = new bmfExtensionDescDetail_s[extnDescDetails.length];
			for(int i=0;i<extnDescDetails.length;i++){
				descStruct[i] = convertDescToStruct(extnDescDetails[i]);
			}
			bmfServiceStub.getDescsOwners(owner.getBytes(enc), scope.getBytes(enc), context.getBytes(enc),
					appType, descStruct, holder);
			owners = SequenceHelper.toStringArray(holder, enc);
		} catch (UnsupportedEncodingException use)
    	{
    		use.printStackTrace();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();	
    	}
		// This loop runs whether or not the server call succeeded, so every descriptor leaves with
		// some inherited type set.
		for (int i = 0; i < extnDescDetails.length; i++) {
			// owners stays null when the server call failed above
			if (owners != null && owners[i] != null) {
				extnDescDetails[i].setInHeritedType(owners[i]);
			} else {
				extnDescDetails[i].setInHeritedType("");
			}
		}
		if (Journal.assertActive())
			Journal.endMethod();
		
	}
	
	/**
	 * Returns the sub-type names that the server reports for the given arguments, decoded with the
	 * cached encoding. On any failure the error is printed and subTypes stays null, so a null
	 * return marks a failed call.
	 */
	public String[] getOverriddenSubTypes(String window, String appName, String pht, int methodType)  {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANBMFService.getOverriddenSubTypes");
			Journal.parameterIn(window);
			Journal.parameterIn(appName);
			Journal.parameterIn(pht);
			Journal.parameterIn(methodType);
			Journal.endParameter();
		}
		String[] subTypes = null;
		
		stringSeqValue_uHolder holder = new stringSeqValue_uHolder();
		try {
			bmfServiceStub.getOverriddenSubTypes(window.getBytes(enc), appName.getBytes(enc), pht.getBytes(enc), methodType, holder);
			subTypes = SequenceHelper.toStringArray(holder, enc);
		} catch (UnsupportedEncodingException use)
    	{
    		use.printStackTrace();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();	
    	}
		if (Journal.assertActive())
			Journal.endMethod();
		return subTypes;
	}
}

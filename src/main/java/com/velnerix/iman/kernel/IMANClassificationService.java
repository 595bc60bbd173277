/*
 * Connects a client session to a remote classification service stub and wraps each remote call
 * behind a plain Java method. Most methods follow one path: encode string arguments into bytes
 * with the server encoding, pass holder objects that the stub fills, decode the results back into
 * strings or components, and wrap failures in IMANException. initialize must run first, since it
 * sets the session, the encoding and the stub that every other call uses. sessionSuspended clears
 * the stub and sessionResumed fetches it again. Import and export move files through a server temp
 * directory or through transient file cache tickets.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.table.G4MMoveICOsErrorDescriptor;
import com.velnerix.iman.classification.common.table.G4MTableICOWrapper;
import com.velnerix.iman.classification.gcs.GCSService;
import com.velnerix.iman.classification.ics.ICSAdminAttribute;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminKeyLOV;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.classification.ics.ICSApplicationHelper;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeChildren;
import com.velnerix.iman.classification.ics.ICSHierarchyNodeDescriptor;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSApplicationObject;
import com.velnerix.iman.kernel.icctstubs.ICCSApplicationObjectHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSClass;
import com.velnerix.iman.kernel.icctstubs.ICCSClassHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSDictionary;
import com.velnerix.iman.kernel.icctstubs.ICCSDictionaryHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSGCSServiceHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSKeyLov;
import com.velnerix.iman.kernel.icctstubs.ICCSKeyLovHolder;
import com.velnerix.iman.kernel.icctstubs.ICCSService;
import com.velnerix.iman.kernel.icctstubs.ICCSServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCSView;
import com.velnerix.iman.kernel.icctstubs.ICCSViewHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTImportExportService;
import com.velnerix.iman.kernel.icctstubs.ICCTImportExportServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICSChildren_s;
import com.velnerix.iman.kernel.icctstubs.ICSChildren_sHolder;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_s;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.StringHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.icoSeqHolder;
import com.velnerix.iman.kernel.icctstubs.icschildrenSeqHolder;
import com.velnerix.iman.kernel.icctstubs.icspropSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 *  Provides functionality for dealing with ICS classification
 */
public class IMANClassificationService implements InterfaceIMANService {
	/** Key to use when adding to a cache */
	static final String KEY = "CLASSIFICATION_SERVICE";

	/** dummy trees used in place of missing root rules */
	protected IMANComponentAMTree[] m_dummyTrees;

	/** the IMANSession to which this object belongs */
	private IMANSession m_session;

	/** the server encoding name */
	private String m_encoding;

	/** the stub for the classification service */
	private ICCSService m_iccsServiceStub;

	/** UID for IMANFile type, used in getIMANFileComponent */
	private String m_imanFileTypeUid;

	/** UID for ICO type, used in getIMANICOComponent */
	private String m_imanICOTypeUid;
	

	/**
	* default empty constructor.
	*/
	public IMANClassificationService() {
		// The stub and both type UIDs start as null: initialize supplies the stub, and the first
		// component lookups fill the type UID caches.
		m_iccsServiceStub = null;
		m_imanFileTypeUid = null;
		m_imanICOTypeUid = null;
		// Exactly two placeholder trees are made once per instance. getRootRules puts them in
		// place of empty root rule slots, and isDummyUserObject recognises them by reference.
		m_dummyTrees = new IMANComponentAMTree[2];
		m_dummyTrees[0] = new IMANComponentAMTree();
		m_dummyTrees[1] = new IMANComponentAMTree();
	}

	/**
	* Binds this service to the session and obtains the classification service stub.
	*
	* @param session
	* @param nameStr  the name under which the service stub is looked up.
	*
	* @see IMANSession#getCachedServiceStub
	*/
	public void initialize(IMANSession session, String nameStr) throws IMANException {
		// The session and encoding are stored before the stub lookup because every later call
		// encodes its arguments with m_encoding.
		m_session = session;
		m_encoding = m_session.getServerEncodingName();

		try {
			// use the cached stub if there is one, otherwise ask the session for it
			ObjectReference objRef = m_session.getCachedServiceStub(nameStr);
			// A cached reference is narrowed together with the session. Otherwise the session stub
			// looks the service up by name and fills the holder, and that value is narrowed.
			if (objRef != null) {
				m_iccsServiceStub = ICCSServiceHelper.narrow(m_session, objRef);
			}
			else {
				ObjectReferenceHolder oh = new ObjectReferenceHolder();
	    		m_session.getSessionStub().getService(nameStr, oh);
				m_iccsServiceStub = ICCSServiceHelper.narrow(oh.value);
			}
			// The static setters are reached only after the stub was obtained, so ICSFormat,
			// ICSKeyLov and IMANICSClass then route their requests through this instance. If the
			// lookup throws, no registration happens and the cause is rethrown as IMANException.
			ICSFormat.setService(this);
			ICSKeyLov.setService(this);
			IMANICSClass.setService(this);
		}
		catch (Exception e) {
			throw new IMANException(e);
		}
	}

	//
	//ICS Application services
	//

	/** Make a new ICSApplicationObject (with the given name or null) */
	public ICSApplicationObject newICSApplicationObject(String name)  throws IMANException {
		// The wrapper is built from the name and session first, then retrieveNewICSAppObjStub
		// binds a fresh server object to it. Any failure is rethrown with the name in the message.
		ICCSApplicationObject stub=null;
		ICSApplicationObject jclass=null;
		try {
			jclass=new ICSApplicationObject(name, m_session);
			retrieveNewICSAppObjStub(jclass);
		} catch (Exception e){
			throw new IMANException(
				"newICSApplicationObject( " + name + " ) "+
				e);
		}
		return jclass;
	}

	/**
	 *  Retrieve the stub for a new ICCSApplicationObject
	 */
	public void retrieveNewICSAppObjStub(ICSApplicationObject jClass)  throws IMANException {
		try {
			ICCSApplicationObjectHolder iccsApplicationObjectH = new ICCSApplicationObjectHolder();
			// The wrapper's application name is encoded with the server encoding, the server fills
			// the holder, and the wrapper is initialized with the returned object.
			// freeICSApplicationObject releases that object again.
			m_iccsServiceStub.newICCSApplication(
					jClass.getAppName().getBytes(m_encoding),
					iccsApplicationObjectH);
			jClass.initialize(iccsApplicationObjectH.value);
		} catch (Exception e) {
			throw new IMANException(
				"retriveNewICCSServiceStub( " + jClass.getAppName() + " ) "+
				e);
		}
	}

	/**
	 *  destroy the pointer on the ICCSApplicationObject
	 */
	public void freeICSApplicationObject(ICCSApplicationObject jClass) throws IMANException {
		try {
		    // Releases the server-side application object. freeGCSService makes this same stub
		    // call.
		    m_iccsServiceStub.freeICCSApplication(jClass);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}



	//
	//ICS GCS services
	//
	public GCSService newGCSService(String name)  throws IMANException {
		// Follows the newICSApplicationObject pattern: build the wrapper, then bind a server-side
		// GCS object to it.
		Object stub=null;
		GCSService jclass=null;
		try {
			jclass=new GCSService(name, m_session);
			retrieveNewGCSServiceStub(jclass);
		} catch (Exception e){
			throw new IMANException(
				"newGCSService( " + name + " ) "+
				e);
		}
		return jclass;
	}

	/**
	 *  Retrieve the stub for a new ICCSGCSService
	 */
	public void retrieveNewGCSServiceStub(GCSService jClass)  throws IMANException {
		try {
			ICCSGCSServiceHolder iccsGCSServiceH = new ICCSGCSServiceHolder();
			// Unlike the application object, the GCS object is created without a name argument.
			// The wrapper's name is used only in the error text.
			m_iccsServiceStub.newICCSGCSService(iccsGCSServiceH);
			jClass.initialize(iccsGCSServiceH.value);
		} catch (Exception e) {
			throw new IMANException(
				"retriveNewICCSServiceStub( " + jClass.getAppName() + " ) "+
				e);
		}
	}

	public void freeGCSService(ICCSApplicationObject iacs) throws IMANException {
		try {
		    // A GCS object is released through the same freeICCSApplication call as an application
		    // object.
		    m_iccsServiceStub.freeICCSApplication(iacs);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	//
	//ICS Administration service
	//

	/**
	 * Public methods
	 */
	public 	ICSAdminClass newICSAdminClass()  throws IMANException {
		Object stub=null;
		ICSAdminClass jclass=null;

		try {
			// Each admin factory in this section works the same way: the server fills a holder
			// with a new object, and the object is wrapped together with the session. Every
			// factory has a matching free method that takes the raw server object.
			ICCSClassHolder iccsClassH = new ICCSClassHolder();
			m_iccsServiceStub.newICCSClass(iccsClassH);
			jclass=new ICSAdminClass(m_session, iccsClassH.value);
		} catch (Exception e) {
            throw new IMANException("newICSAdminClass()\n"+e);
		}
		return jclass;
	}

	public void freeICSAdminClass(ICCSClass iacs) throws IMANException {
		try {
		    m_iccsServiceStub.freeICCSClass(iacs);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	public ICSAdminView newICSAdminView() throws IMANException {
		Object stub=null;
		ICSAdminView jclass=null;
		try {
			// Same pattern as newICSAdminClass. The view it creates is released through
			// freeICSAdminView.
			ICCSViewHolder iccsViewH = new ICCSViewHolder();
			m_iccsServiceStub.newICCSView(iccsViewH);
			jclass=new ICSAdminView(m_session, iccsViewH.value);
		} catch (Exception e) {
            throw new IMANException("newICSAdminView()\n"+e);
		}
		return jclass;
	}

	public void freeICSAdminView(ICCSView iaccsc) throws IMANException {
		try {
		    m_iccsServiceStub.freeICCSView(iaccsc);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	public ICSAdminAttribute newICSAdminAttribute() throws IMANException {
		Object stub=null;
		ICSAdminAttribute jclass=null;
		try {
			ICCSDictionaryHolder iccsDictionaryH = new ICCSDictionaryHolder();
			// The attribute wrapper is backed by a dictionary object on the server, and
			// freeICSAdminAttribute releases it.
			m_iccsServiceStub.newICCSDictionary(iccsDictionaryH);
			jclass=new ICSAdminAttribute(m_session, iccsDictionaryH.value);
		} catch (Exception e) {
            throw new IMANException("newICSAdminAttribute()\n"+e);
		}
		return jclass;
	}

	public void freeICSAdminAttribute(ICCSDictionary iaccsc) throws IMANException {
		try {
		    m_iccsServiceStub.freeICCSDictionary(iaccsc);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	public ICSAdminKeyLOV newICSAdminKeyLOV() throws IMANException {
		Object stub=null;
		ICSAdminKeyLOV jclass=null;
		try {
			ICCSKeyLovHolder iccsKeyLovH = new ICCSKeyLovHolder();
			// The key LOV is created empty on the server, and freeICSAdminKeyLOV releases it.
			m_iccsServiceStub.newICCSKeyLov(iccsKeyLovH);
			jclass=new ICSAdminKeyLOV(m_session, iccsKeyLovH.value);
		} catch (Exception e) {
            throw new IMANException("newICSAdminKeyLOV()\n"+e);
		}
		return jclass;
	}

	public void freeICSAdminKeyLOV(ICCSKeyLov iccskl) throws IMANException {
		try {
		    m_iccsServiceStub.freeICCSKeyLov(iccskl);
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	public ICSSearchResult[] searchICOs(String itemDescription, ICSProperty[] properties, int nReturns) throws IMANException  {
		ICSSearchResult[] icsSearchResult;
		try {
			//Holders
			stringSeqValue_uHolder iD = new stringSeqValue_uHolder();
			// The server fills four parallel lists (descriptions, revisions, object ids, class
			// ids) and the total count.
			stringSeqValue_uHolder rD = new stringSeqValue_uHolder();
			uidSeqValue_uHolder oi = new uidSeqValue_uHolder();
			uidSeqValue_uHolder ci = new uidSeqValue_uHolder();
			IntHolder totalR = new IntHolder();

			//Preparation of the properties
			ICSProperty_s[] cProperties = ICSApplicationHelper.ICSProperties2ICCSProperties(properties, m_encoding);

			//Preparation of the itemDescription
			String itemDescr = itemDescription;
			// A null description is sent as an empty string so that encoding it cannot fail. The
			// properties were already converted to their wire form just above.
			if (itemDescr == null)
				itemDescr = "";

			//Function call
			m_iccsServiceStub.searchICOs(itemDescr.getBytes(m_encoding), cProperties, nReturns, totalR, iD, rD, oi, ci);
			// The array is sized by the count the server reports, and element i of each of the
			// four decoded lists builds result i. For example, a count of 3 gives three results. A
			// count of 0 returns an empty array without decoding the lists.
			icsSearchResult = new ICSSearchResult[totalR.value];
			if(totalR.value > 0) {
				String[] itemDescriptionsA = null, itemRevisionsA = null, objectIdsA = null, classIdsA = null;
				itemDescriptionsA = SequenceHelper.toStringArray(iD.value, m_encoding);
				itemRevisionsA = SequenceHelper.toStringArray(rD.value, m_encoding);
				objectIdsA = SequenceHelper.toStringArray(oi.value.seqValue(), m_encoding);
				classIdsA = SequenceHelper.toStringArray(ci.value.seqValue(), m_encoding);
				for(int i=0; i<totalR.value; i++) {
					icsSearchResult[i] = new ICSSearchResult(itemDescriptionsA[i], itemRevisionsA[i], objectIdsA[i], classIdsA[i]);
				}
			}
			return icsSearchResult;
        } catch (Exception e) {
			Debug.println("ICS", "Exception in IMANClassificationService::searchICOs: " + e);
            throw new IMANException(e);
        }
	}

	public G4MTableICOWrapper[] loadICOs(String[] icoIds, String createViewId) throws IMANException {
		G4MTableICOWrapper[] wrappers;
		icoSeqHolder newICO = null;
		longSeq_tHolder errors = null;
		try {
			//Holders
			newICO = new icoSeqHolder();
			errors = new longSeq_tHolder();

			// Every ICO id is encoded to bytes. createViewId is encoded as well, so it must not be
			// null.
			byte[][] currentICOIds = SequenceHelper.toByteSequenceArray(icoIds, m_encoding);
			Debug.println("stub.loadICOs");
			m_iccsServiceStub.loadICOs(currentICOIds, createViewId.getBytes(m_encoding), newICO, errors);
			Debug.println("done");
			// One wrapper is made per returned ICO, and errors is read at the same index. An error
			// code of 0 resolves and fills the component. Any other code gives a wrapper with a
			// null component and that code.
			wrappers = new G4MTableICOWrapper[newICO.value.length];
			for (int i = 0; i < newICO.value.length; i++) {
				IMANComponentICO ico = null;
				if (0 == errors.value[i]) {
					String icoId = SequenceHelper.toString(newICO.value[i].uid, m_encoding);
					// The first successful resolution caches the ICO type UID, so later iterations
					// use the typed lookup in getIMANICOComponent.
					ico = getIMANICOComponent(icoId);
					// The raw server data is split into the component together with the view id
					// and the decoded UID.
					ico.splitICOInformation(newICO.value[i], createViewId, icoId);
				}
				wrappers[i] = new G4MTableICOWrapper(ico, errors.value[i]);
			}
			return wrappers;
		} catch (Exception e) {
			Debug.printStackTrace(e);
            throw new IMANException(e);
        }
	}

	public G4MMoveICOsErrorDescriptor moveICOs(String[] icoIds, String targetUid) throws IMANException {
		G4MMoveICOsErrorDescriptor ed = null;
		try {
			// The server reports problems through error codes plus two value lists. All three go
			// into the descriptor, which also gets the encoding so it can decode them. A
			// descriptor is returned whether or not errors were reported.
			byte[][] currentUids = SequenceHelper.toByteSequenceArray(icoIds, m_encoding);
			longSeqValue_uHolder errorCodes = new longSeqValue_uHolder();
			stringSeqValue_uHolder errorValues1 = new stringSeqValue_uHolder();
			uidSeqValue_uHolder errorValues2 = new uidSeqValue_uHolder();
			m_iccsServiceStub.moveICOs(currentUids, targetUid.getBytes(m_encoding), errorCodes, errorValues1, errorValues2);
			ed = new G4MMoveICOsErrorDescriptor(errorCodes.value, errorValues1.value, errorValues2.value, m_encoding);
		} catch (Exception e) {
			throw new IMANException(e);
		}
		return ed;
	}

	public ICSProperty[][] askProblemAttributes(String[] currentUids, String targetUid) {
		ICSProperty[][] iProperties = null;
		try {
			// The server returns one property list per given UID, and each list is converted
			// separately. On any exception iProperties stays null and null is returned.
			byte[][] cUids = SequenceHelper.toByteSequenceArray(currentUids, m_encoding);
			icspropSeqSeq_tHolder icspsH = new icspropSeqSeq_tHolder();
			m_iccsServiceStub.askProblemAttributesBeforeICOMove(targetUid.getBytes(m_encoding), cUids, icspsH);
			int icSize = icspsH.value.length;
			iProperties = new ICSProperty[icSize][];
			for(int i=0; i<icSize; i++) {
				iProperties[i] = ICSApplicationHelper.ICCSProperties2ICSProperties(icspsH.value[i], m_encoding);
			}
		} catch (Exception e) {
			new IMANException(e);
		}
		return iProperties;
	}

	public String[] searchClass(String classIdentifier, int nReturns) {
		Debug.println("ICS", "MANClassificationService.searchClass( " + classIdentifier + ", " + nReturns + " )");
		stringSeq_tHolder classIds = new stringSeq_tHolder();
		String[] theClassIds=null;
		try {
			// Failures here are not thrown: any exception yields null, so callers must handle a
			// null array.
			m_iccsServiceStub.searchClass(classIdentifier.getBytes(m_encoding), nReturns, classIds);
			theClassIds = SequenceHelper.toStringArray(classIds.value, m_encoding);
		} catch (Exception e) {
			theClassIds=null;
		}
		return theClassIds;
	}

	public String[] searchHeaderObject(String identification, int nReturns) {
		Debug.println("ICS", "MANClassificationService.searchHeaderObject( " + identification + ", " + nReturns + " )");
		stringSeq_tHolder headerIds = new stringSeq_tHolder();
		String[] theHeaderIds=null;
		try {
			// Same contract as searchClass: the decoded header ids, or null on any failure.
			m_iccsServiceStub.searchHeaderObject(identification.getBytes(m_encoding), nReturns, headerIds);
			theHeaderIds = SequenceHelper.toStringArray(headerIds.value, m_encoding);
		} catch (Exception e) {
			theHeaderIds=null;
		}
		return theHeaderIds;
	}

	public ICSChildren_s[] srvGetChildren(String lObjectUid, boolean lSubnodes, boolean lQueryClassDefined, int lFrom, int lMaxNumber) {
		ICSChildren_s[] children_ss=null;

		try {
			ICCSService ServiceStub = m_iccsServiceStub;
			icschildrenSeqHolder children = new icschildrenSeqHolder();
			BooleanHolder classdefinite= new BooleanHolder();
			// askChildren receives only the object UID, the start index and the maximum count. The
			// class-defined flag the server fills is not returned by this method.
			ServiceStub.askChildren(lObjectUid.getBytes(m_encoding), lFrom, lMaxNumber, children, classdefinite);

			children_ss=children.value;
		} catch (Exception e) {
			Debug.println("ICS", "Exception in IMANClassificationService.getChildren( " + lObjectUid + " ) " + e);
			// An empty array is returned on failure, so getChildren can always take the length of
			// the result.
			children_ss = new ICSChildren_s[0];
		}
		return children_ss;
	}

	public ICSHierarchyNodeChildren getChildrenWithCheck(String lObjectUid, int startIndex, int length) {
		ICSHierarchyNodeChildren tICSHierarchyNodeChildren;

		try {
			ICCSService ServiceStub;
			icschildrenSeqHolder children=null;
			BooleanHolder classdefinite=null;
			ICSHierarchyNodeDescriptor[] descriptors;
			int iCounter;
			ICSChildren_s[] iC;
			
			tICSHierarchyNodeChildren = null;
			ServiceStub = m_iccsServiceStub;
			children = new icschildrenSeqHolder();
			classdefinite= new BooleanHolder();
			// Unlike srvGetChildren, this keeps the server's class-defined flag and returns it
			// together with the descriptors, or null on any failure.
			ServiceStub.askChildren(lObjectUid.getBytes(m_encoding), startIndex, length, children, classdefinite);
			iC = children.value;
			descriptors = new ICSHierarchyNodeDescriptor[iC.length];
			for (iCounter = 0; iCounter < iC.length; iCounter++) {
				// Each raw child entry becomes a descriptor, decoded with the session's encoding
				// name, which is fetched again on each iteration.
				descriptors[iCounter] = new ICSHierarchyNodeDescriptor(iC[iCounter], m_session.getServerEncodingName());
			}

			tICSHierarchyNodeChildren = new ICSHierarchyNodeChildren(descriptors, classdefinite.value);
		} catch (Exception e) {
			Debug.println("ICS", "Exception in IMANClassificationService.getChildrenWithCheck( " + lObjectUid + " ) " + e);
			tICSHierarchyNodeChildren = null;
		}
		return tICSHierarchyNodeChildren;
	}


	public ICSHierarchyNodeDescriptor[] getChildren(String lObjectUid, boolean lSubnodes, boolean lQueryClassDefined, int lFrom, int lMaxNumber) {
		ICSHierarchyNodeDescriptor[] nodes;
		// This relies on srvGetChildren returning an empty array rather than null. If building a
		// descriptor throws, the trace is printed and that slot and all later slots stay null.
		ICSChildren_s[] iC = srvGetChildren(lObjectUid, lSubnodes, lQueryClassDefined, lFrom, lMaxNumber);
		nodes = new ICSHierarchyNodeDescriptor[iC.length];
		try {
			for (int j=0; j<iC.length; j++) {
				nodes[j] = new ICSHierarchyNodeDescriptor(iC[j], m_session.getServerEncodingName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return nodes;
	}

	public String[] getParents(String lObjectUid) {
		try {
			String sParentUids = "";
			stringValue_uHolder holder = new stringValue_uHolder();
	        // The server answers with one string that holds all parent UIDs separated by colons.
	        m_iccsServiceStub.askParent(lObjectUid.getBytes(m_encoding), holder);
			sParentUids = SequenceHelper.toString(holder.value.string_value(), m_encoding);
			Debug.println("ICS", "m_iccsServiceStub.askParentNode( " + lObjectUid + " ) returns \"" + sParentUids + "\"" + sParentUids.length());

			if ((sParentUids != null)&&(sParentUids.length() > 0)) {

				// StringTokenizer treats each ':' as its own delimiter and skips empty tokens, so
				// "A::B::C" yields ["A","B","C"]. An empty answer or any exception returns null.
				StringTokenizer st = new StringTokenizer(sParentUids, "::");
				int n=0;
				String[] parentUids = new String[st.countTokens()];

				while(st.hasMoreTokens()) {
					parentUids[n] = st.nextToken();
					n++;
				}
        	    return parentUids;
			}
		} catch (Exception e) {
			Debug.println("ICS", "Exception in IMANClassificationService.getParents( " + lObjectUid + " ) " + e);
		}

		return null;
	}

	public ICSHierarchyNodeDescriptor describeNode(String itemDescription, int nReturns) {
		Debug.println("ICS", "MANClassificationService.describeNode( " + itemDescription + " )");
		try {
			ICSChildren_sHolder tIcsChildrenHolder = new ICSChildren_sHolder();

			m_iccsServiceStub.describeNode(itemDescription.getBytes(m_encoding), nReturns, tIcsChildrenHolder);
			String childTypeCode = SequenceHelper.toString(tIcsChildrenHolder.value.childtype, m_encoding);
			// The numeric child type code is replaced in the holder by a name: "1" becomes Group,
			// "2" becomes Class, and any other code, including an empty one, becomes StorageClass.
			// This happens before the descriptor is built, so the descriptor sees the name.
			if(childTypeCode.equals("1")) {
				tIcsChildrenHolder.value.childtype = "Group".getBytes(m_encoding);
			} else if(childTypeCode.equals("2")) {
				tIcsChildrenHolder.value.childtype = "Class".getBytes(m_encoding);
			} else {
				tIcsChildrenHolder.value.childtype = "StorageClass".getBytes(m_encoding);
			}
			return new ICSHierarchyNodeDescriptor(tIcsChildrenHolder.value, m_encoding);

		} catch (Exception e) {
			Debug.println("ICS", "Exception in IMANClassificationService.describeNode( " + itemDescription + " ) " + e);
			return null;
		}
	}

	public String[][] getKeyLov(int lovuid) throws IMANException {
		String[][] rval;
		stringSeq_tHolder listStrings = new stringSeq_tHolder();
		stringSeq_tHolder listDisplays  = new stringSeq_tHolder();
		try {
            // The result has two rows: rval[0] holds the stored key strings and rval[1] the
            // display strings, as the server returned them.
            m_iccsServiceStub.getPopupDefinition(lovuid, listStrings, listDisplays);
			rval = new String[2][];
			rval[0] = SequenceHelper.toStringArray(listStrings.value, m_encoding);
			rval[1] = SequenceHelper.toStringArray(listDisplays.value, m_encoding);
		} catch (ICCTException exception) {
			throw new IMANException(exception);
        } catch (Exception exception) {
            throw new IMANException(exception);
        }
		return rval;
	}

	public String formatValue(int format, int precision, String value) throws IMANException {
		String output;
		stringValue_uHolder holder = new stringValue_uHolder();
		Debug.println("IMANClassificationService.formatValue( " + format + ", " + precision + ", " + value + " )");
		try {
			// The two middle arguments are sent as empty byte arrays. Only the format id, the
			// precision and the value vary, and the formatted string is decoded from the union
			// holder.
			m_iccsServiceStub.icsFormatValue( format, precision, "".getBytes(m_encoding), "".getBytes(m_encoding), value.getBytes(m_encoding), holder );
			output = SequenceHelper.toString(holder.value.string_value(), m_encoding);
		} catch (Exception exception) {
			Debug.println("IMANClassificationService.formatValue( " + format + ", " + precision + ", " + value + " ) Exception " + exception);
			throw new IMANException(exception);
		}
		return output;
	}

	public boolean isObjectClassified(InterfaceAIFComponent object) throws IMANException {
		// A null object answers false without a server call. isObjectClassifiable has no such
		// check.
		if(object == null) return false;
		BooleanHolder answer = new BooleanHolder();
		try {
			// The object must be an IMANComponent. Any other type fails the cast, and that
			// exception is wrapped in IMANException.
			String objectUid = ((IMANComponent)object).getUid();
			m_iccsServiceStub.isObjectClassified(objectUid.getBytes(m_encoding), answer);
			return answer.value;
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public boolean isObjectClassifiable(InterfaceAIFComponent object) throws IMANException {
		BooleanHolder answer = new BooleanHolder();
		try {
			String objectUid = ((IMANComponent)object).getUid();
			m_iccsServiceStub.isObjectClassifiable(objectUid.getBytes(m_encoding), answer);
			return answer.value;
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public String getClassificationObjectUid(InterfaceAIFComponent object) throws IMANException {
		String[] uIds = getClassificationObjectUids(object);
		// Returns the first classification object UID, or "" when the object has none.
		return (uIds.length > 0 ? uIds[0] : "");
	}

	public String[] getClassificationObjectUids(InterfaceAIFComponent object) throws IMANException {
		uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
		try {
			String objectUid = ((IMANComponent)object).getUid();
			m_iccsServiceStub.askClassificationObjects(objectUid.getBytes(m_encoding), uids);
			String[] icoUids = null;
			// The union holds a sequence only when the server set one. Otherwise an empty array is
			// returned, so callers never receive null here.
			if(uids.value.is_seqValue()) {
		        icoUids = SequenceHelper.toStringArray(uids.value.seqValue(), m_encoding);
			} else {
				icoUids = new String[0];
			}
			return icoUids;
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public IMANComponent getActualClassifiedComponent(IMANComponent cico) throws IMANException {
		byteSeq_tHolder answer = new byteSeq_tHolder();
		try {
			String objectUid = cico.getUid();
			// The server maps the classification object to the UID of the object it classifies,
			// and the component manager resolves that UID.
			m_iccsServiceStub.askActualClassifiedObject(objectUid.getBytes(m_encoding), answer);
			String uid = SequenceHelper.toString(answer.value, m_encoding);
			return getIMANComponent(uid);
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public IMANComponent getIMANComponent(String uid) throws IMANException {
		return m_session.getIMANComponentManager().getIMANComponent(uid);
	}

	public IMANComponentImanFile getIMANFileComponent(String uid) throws IMANException {
		IMANComponentImanFile iff;
		// After the first lookup, the cached type UID lets getIMANComponentGivenUid resolve the
		// UID directly as that type. Before it, a generic lookup is done and its type UID is
		// stored. A null result caches nothing.
		if (null != m_imanFileTypeUid)
			iff = (IMANComponentImanFile) m_session.getIMANComponentManager().getIMANComponentGivenUid(uid, m_imanFileTypeUid);
		else {
			iff = (IMANComponentImanFile) m_session.getIMANComponentManager().getIMANComponent(uid);
			if (null != iff)
				m_imanFileTypeUid = iff.getTypeComponent().getUid();
		}
		return iff;
	}

	public IMANComponentICO getIMANICOComponent(String uid) throws IMANException {
		IMANComponentICO ico;
		// Same caching scheme as getIMANFileComponent, with a separate cache for the ICO type.
		if (null != m_imanICOTypeUid)
			ico = (IMANComponentICO) m_session.getIMANComponentManager().getIMANComponentGivenUid(uid, m_imanICOTypeUid);
		else {
			ico = (IMANComponentICO) m_session.getIMANComponentManager().getIMANComponent(uid);
			if (null != ico)
				m_imanICOTypeUid = ico.getTypeComponent().getUid();
		}
		return ico;
	}

	public String getIMANComponentId(InterfaceAIFComponent component) throws IMANException {
		String[] propNames = new String[] {"object_string", "object_name"};
		// Both properties are fetched in one call, and their values come back in the order the
		// names were given.
		String[] propValues = ((IMANComponent)component).getProperties(propNames);
		String ostring = propValues[0];
		String oname = propValues[1];
		// When the two strings match, object_string is the id as it is.
		if (ostring.equals(oname)) {
			return ostring;
		}
		// The separator comes from a preference and defaults to "-". Its length is what gets cut
		// off before the name.
		String separator = m_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref", "-");
		// Example: object_string "ABC-Widget" and object_name "Widget" give index 4, and with "-"
		// the result is substring(0,3), "ABC". An index of 0 or a missing name returns
		// object_string whole.
		int index = ostring.lastIndexOf(oname);
		if (index > 0)
			return ostring.substring(0, index - separator.length());
		else
			return ostring;
	}

	public String getIMANComponentUid(InterfaceAIFComponent component) {
		return ((IMANComponent)component).getUid();
	}

	public String[] getImageReferenceNames(IMANComponentDataset dataset) throws IMANException {
		stringSeq_tHolder names = new stringSeq_tHolder();
		try {
			String datasetUid = dataset.getUid();
			m_iccsServiceStub.getImageReferenceNames(datasetUid.getBytes(m_encoding), names);
			return SequenceHelper.toStringArray(names.value, m_encoding);
		} catch(Exception exception) {
			throw new IMANException(exception);
		}
	}

	public String getNodeUid(String nodeUid) throws IMANException {
		byteSeq_tHolder answer = new byteSeq_tHolder();
		try {
			// The server translates a node identifier into a UID, and askNodeComponent turns that
			// UID into a component.
			m_iccsServiceStub.askNodeUid(nodeUid.getBytes(m_encoding), answer);
			return SequenceHelper.toString(answer.value, m_encoding);
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public IMANComponent askNodeComponent(String nodeUid) throws IMANException {
		return getIMANComponent(getNodeUid(nodeUid));
	}

	public void classifyNode(IMANComponentDataset theDataset, IMANComponent cico) throws IMANException {
		// Both component overloads just pass the UIDs to the string versions.
		classifyNode(theDataset.getUid(), cico.getUid());
	}

	public void classifyNode(String theDatasetUid, String cicoUid) throws IMANException {
		try {
			m_iccsServiceStub.classifyNode(theDatasetUid.getBytes(m_encoding), cicoUid.getBytes(m_encoding));
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public void removeNodeClassification(IMANComponentDataset theDataset, IMANComponent cico) throws IMANException {
		removeNodeClassification(theDataset.getUid(), cico.getUid());
	}

	public void removeNodeClassification(String theDatasetUid, String cicoUid) throws IMANException {
		try {
			m_iccsServiceStub.removeNodeClassification(theDatasetUid.getBytes(m_encoding), cicoUid.getBytes(m_encoding));
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public boolean isNodeClassified(String nodeUid) throws IMANException {
		BooleanHolder answer = new BooleanHolder();
		try {
			// Answers whether the node itself carries a classification, as reported by the server.
			m_iccsServiceStub.isNodeClassified(nodeUid.getBytes(m_encoding), answer);
			return answer.value;
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public IMANComponentDataset askDatasetForNode(String nodeUid, String nodeName, boolean doFetch, boolean bCreate) {
		Debug.println("ICS", "IMANClassificationService( " + nodeUid + ", " + nodeName + ", " + doFetch + ", " + bCreate + " )");
		IMANComponentDataset theDataset = null;
		try {
			// doFetch only asks the server for an existing dataset. Any exception there is ignored
			// and leaves the result null. bCreate is considered only when doFetch is false, and
			// with both false null is returned.
			if(doFetch) {
				byteSeq_tHolder answer = new byteSeq_tHolder();
				try {
					m_iccsServiceStub.askDatasetForNode(nodeUid.getBytes(m_encoding), answer);
					String uid = SequenceHelper.toString(answer.value, m_encoding);
					theDataset = (IMANComponentDataset) getIMANComponent(uid);
				} catch (Exception exception) {
				}
			}
			else {
				if(bCreate) {
					Debug.println("ICS", "     create Dataset ...");
					// The name is split at the first colon. The substring skips the colon and the
					// character after it, so a colon must not be the last character.
					int colonIndex = nodeName.indexOf(':');
					String datasetName;
					if (colonIndex >= 0) {
						String nodeType = nodeName.substring(0, colonIndex);
						nodeName = nodeName.substring(colonIndex + 2);
						// Example: "Class: Bearings" splits into "Class" and "Bearings". 5+8+1 =
						// 14 is at most 32, so the name is "Class_Bearings".
						if(nodeType.length()+nodeName.length()+1<=32)
							datasetName = nodeType+"_"+nodeName;
						else { // the combined name is too long, so the node type is shortened
							if(nodeName.length()<30) {
								// The type is cut to 30 minus the name length. For a 25-character
								// type and a 10-character name this is 20 characters, plus "_"
								// plus 10, which makes 31. The combined length exceeding 32
								// guarantees the type is longer than this cut.
								datasetName = nodeType.substring(0, (31-nodeName.length()-1));
								datasetName = datasetName+"_"+nodeName;
							}
							else {
								// A name of 30 or more characters is used on its own, without the
								// type.
								datasetName = nodeName;
							}
						}
					}
					else {
						datasetName = nodeName;
					}
					Debug.println("ICS", "     Name = " + datasetName);
					String description = new String("Dataset created automatically for in-Class Group/Class/View");
					// The dataset type comes from a preference and falls back to UGPART when it is
					// missing or empty.
					String type = m_session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "ICS_datasettype_for_class");
					if(type == null || type.length() == 0) {
						type = new String("UGPART");
					}
					Debug.println("ICS", "     Type = " + type);
					IMANComponentDatasetType datasetType = (IMANComponentDatasetType) m_session.getTypeComponent(type);					
					// An IMANException from the type lookup or the create call is logged, and null
					// is returned.
					theDataset = datasetType.create(datasetName, description, type);
				}
			}
		}
		catch (IMANException e) {
			Debug.println("ICS", "     Exception = " + e);
		}
		Debug.println("ICS", "     Returned Component = " + theDataset);
		return theDataset;
	}

	public String getReferenceName(IMANComponentDataset dataSet, String fileTemplate) throws IMANException {
		String result = null;

		IMANComponentDatasetDefinition datasetDefinition = dataSet.getDatasetDefinitionComponent();

		NamedReferenceContext[] namedReferenceContext = datasetDefinition.getNamedReferenceContexts();

		for (int i = 0; i < namedReferenceContext.length; i++) {
			String nfTemplate = namedReferenceContext[i].getFileTemplate();
			// The first context in definition order wins, either because its template is "*.*" or
			// because it equals fileTemplate ignoring case. null is returned when none matches.
			if ("*.*".equals(nfTemplate) || fileTemplate.equalsIgnoreCase(nfTemplate)) {
				result = namedReferenceContext[i].getNamedReference();
				break;
			}
		}

		return result;
	}

	public String getFileFormat( IMANComponentDataset dataSet, String namedReference) throws IMANException {
		String result = null;

		IMANComponentDatasetDefinition datasetDefinition = dataSet.getDatasetDefinitionComponent();

		NamedReferenceContext[] namedReferenceContext = datasetDefinition.getNamedReferenceContexts();

		for (int i = 0; i < namedReferenceContext.length; i++) {
			String nmReferencename = namedReferenceContext[i].getNamedReference();
			// Matches the named reference ignoring case and returns the first match's file format,
			// or null.
			if (namedReference.equalsIgnoreCase(nmReferencename)) {
				result = namedReferenceContext[i].getFileFormat();
				break;
			}
		}

		return result;
	}

	public String[] getFormatExampleStrings(int[] formats) throws IMANException {
		try {
			stringValueSeq_tHolder value = new stringValueSeq_tHolder();
			// The server returns one example string per format id, and they are decoded in one
			// step.
			m_iccsServiceStub.icsAskFormatExampleStrings(formats, value);
			return SequenceHelper.toStringArray(value, m_encoding);
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public boolean isDummyUserObject(Object obj) {
		// The test is by reference, so only the two placeholder instances of this service count,
		// never an equal tree.
		return (m_dummyTrees[0] == obj || m_dummyTrees[1] == obj);
	}

	public IMANComponentAMTree[] getRootRules(String className, String iOPropName) throws IMANException {
		try {
			uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
			uidSeqValue_uHolder otherUids = new uidSeqValue_uHolder();
			String enc = m_encoding;
			// The class name and the property name are encoded, and the server fills two UID
			// unions that convertToIMANComponentAMTree resolves.
			m_iccsServiceStub.askRootRules(className.getBytes(enc), iOPropName.getBytes(enc), uids, otherUids);
			IMANComponentAMTree[] trees = convertToIMANComponentAMTree(uids, otherUids);
			int dummyOffset = 0;
			// Only the first two slots are checked, so the server result must have at least two
			// entries. Each null slot takes the next unused placeholder: if both are null they get
			// trees 0 and 1, and if only the second is null it gets tree 0.
			for (int i = 0; i < 2; i++) {
				if (null == trees[i])
					trees[i] = m_dummyTrees[dummyOffset++];
			}
			return trees;
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	protected IMANComponentAMTree[] convertToIMANComponentAMTree(uidSeqValue_uHolder uids, uidSeqValue_uHolder otherUids) throws IMANException {
		String[] icctUids = null;
		String[] otherIccUids = null;
		try {
			// The primary UIDs are always read as a sequence. The secondary UIDs are read only
			// when the union holds one, and otherwise null is passed on.
			icctUids = SequenceHelper.toStringArray(uids.value.seqValue(), m_encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException(e);
		}
		if (otherUids.value.is_seqValue()) {
			try {
				otherIccUids = SequenceHelper.toStringArray(otherUids.value.seqValue(), m_encoding);
			} catch (UnsupportedEncodingException e) {
				throw new IMANException(e);
			}
		}
		IMANComponentManager compManager = m_session.getIMANComponentManager();
		// All components are resolved in one manager call, and each is cast to an AM tree at the
		// same index.
		IMANComponent[] comps = compManager.getIMANComponents(icctUids, otherIccUids);
		int sizeOfComps = comps.length;
		IMANComponentAMTree[] amTrees = new IMANComponentAMTree[sizeOfComps];
		for (int i = 0; i < sizeOfComps; i++)
			amTrees[i] = (IMANComponentAMTree) comps[i];
		return amTrees;
	}

	public void refreshAccessControl() throws IMANException {
		try {
			m_iccsServiceStub.refreshAccessControl();
		} catch (ICCTException exception) {
			throw new IMANException(exception);
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public void checkAccessControl() throws IMANException {
		try {
			m_iccsServiceStub.checkAccessControl();
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public void removeChildlessRules(IMANComponentAMTree[] nodes) throws IMANException {
		// A null or empty array returns at once without a server call.
		if ((null == nodes)||(0 == nodes.length))
			return ;
		int nodeCount = nodes.length;
		String[] nodeUids = new String[nodeCount];
		for (int i=0; i<nodeCount; i++) {
			nodeUids[i] = nodes[i].getUid();
		}
		try {
			// Only the UIDs of the nodes are sent, encoded as a byte sequence array.
			m_iccsServiceStub.removeChildlessRules(SequenceHelper.toByteSequenceArray(nodeUids, m_encoding));
		} catch (ICCTException exception) {
			throw new IMANException(exception);
		} catch (UnsupportedEncodingException e) {
			throw new IMANException(e);
		} catch (Exception exception) {
			throw new IMANException(exception);
		}
	}

	public IMANComponentAMTree getRootRule(String className, String iOPropName, boolean setSync) throws IMANException {
		try {
			byteSeq_tHolder uid = new byteSeq_tHolder();
			byteSeq_tHolder otherUids = new byteSeq_tHolder();
			String enc = m_encoding;
			// setSync is passed to the server unchanged. The raw UID holders are given to the
			// manager for resolution.
			m_iccsServiceStub.askRootRule(className.getBytes(enc), iOPropName.getBytes(enc), setSync, uid, otherUids);
			IMANComponentManager compManager = m_session.getIMANComponentManager();
			IMANComponent comp = compManager.getIMANComponent(uid, otherUids);
			return (IMANComponentAMTree) comp;
		} catch (Exception exception) {
			// An IMANException from resolution is rethrown as it is, and any other exception is
			// wrapped once.
			throw ((exception instanceof IMANException) ? (IMANException) exception : new IMANException(exception));
		}
	}

	public IMANComponentAMTree[] getRuleChildren(IMANComponentAMTree parent, boolean getPropsOfChildren, String iOPropName) throws IMANException {
		IMANComponentAMTree[] childTrees = null;
		String parentUid = parent.getUid();
		// A parent without a UID returns null without a server call. Otherwise the children are
		// resolved like the root rules.
		if ((null != parentUid)&&(parentUid.length() > 0)) {
			try {
				uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
				uidSeqValue_uHolder otherUids = new uidSeqValue_uHolder();
				String enc = m_encoding;
				m_iccsServiceStub.askChildrenRules(parentUid.toString().getBytes(enc), iOPropName.getBytes(enc), getPropsOfChildren, uids, otherUids);
				childTrees = convertToIMANComponentAMTree(uids, otherUids);
			} catch (Exception exception) {
				throw new IMANException(exception);
			}
		}
		return childTrees;
	}

	public void xmlImport(String filePath, int importMode, boolean importDuplicates, boolean addAttributes, String userExitPath) throws IMANException {
		String journalMethod = "IMANClassificationService"+ ".xmlImport";
		// When the journal is active, the method and all five inputs are recorded before any work
		// starts.
		if (Journal.assertActive()) {
			Journal.startMethod(journalMethod);
			Journal.parameterIn(filePath);
			Journal.parameterIn(importMode);
			Journal.parameterIn(importDuplicates);
			Journal.parameterIn(addAttributes);
			Journal.parameterIn(userExitPath);
			Journal.endParameter();
		}

		// Only the file name is sent to the server. The parent directory is the source directory
		// for both uploads.
		File xmlFile = new File(filePath);
		String filename = xmlFile.getName();
		try {
			ICCTImportExportService iiess = null;
			ObjectReferenceHolder oh = new ObjectReferenceHolder();
			// The import/export service is fetched from the session on every call, not cached like
			// the classification stub.
			m_session.getSessionStub().getService("IMPORT_EXPORT_SERVICE", oh);
			iiess = ICCTImportExportServiceHelper.narrow(oh.value);
			StringHolder dirHolder = new StringHolder();
			// The server makes a temp directory and reports its path, and both uploads and the
			// import use that path.
			iiess.stepMakeTempDir(dirHolder);
			String destDir = dirHolder.value;
			String destName = filename;
			String destSuffix = new String("TEXT");
			String xmlDirectory = xmlFile.getParent();
			IMANFileTransferService fileTransferService = m_session.getFileTransferService();
			try {
			fileTransferService.putFile(xmlDirectory, filename, destDir, destName, destSuffix);

			// the user exit file is transferred from the directory of the XML file
			if(userExitPath != null) {
				fileTransferService.putFile(xmlDirectory, userExitPath, destDir, userExitPath, new String("TEXT"));
			}
			// The server imports the uploaded file from the temp directory under its original
			// name, using the given mode and flags.
			m_iccsServiceStub.xmlImport(destDir.getBytes(m_encoding), destName.getBytes(m_encoding), importMode, importDuplicates, addAttributes);
			} finally {
			// The temp directory is removed in the finally block whether or not the upload or
			// import succeeded. A failure to remove it is only logged, so any import exception
			// still propagates.
			try {
				iiess.stepRemoveTempDir(dirHolder.value);
			} catch (Exception e) {
				Debug.println("ICS", "IMANClassificationService.xmlImport(): exception in stepRemoveTempDir()");
			}
			}
		} catch (Exception exception) {
			// The failure is journaled and rethrown. endMethod is reached only on success.
			IMANException exc = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(exc);
			throw exc;
		}
		if (Journal.assertActive())
			Journal.endMethod();
	}

	public void xmlExport(String filePath, int exportMode, String itemDescription, int includeValues, int depth) throws IMANException {

		String journalMethod = "IMANClassificationService"+ ".xmlExport";
		if (Journal.assertActive()) {
			Journal.startMethod(journalMethod);
			Journal.parameterIn(filePath);
			Journal.parameterIn(exportMode);
			Journal.parameterIn(itemDescription);
			Journal.parameterIn(includeValues);
			Journal.parameterIn(depth);
			Journal.endParameter();
		}

		try {
			byteSeq_tHolder ticketholder = new byteSeq_tHolder();
			// The server writes the export and returns a file ticket in the holder, which is
			// decoded to a string.
			m_iccsServiceStub.xmlExport(ticketholder, exportMode, itemDescription.getBytes(m_encoding), includeValues, depth);
			String ticket = SequenceHelper.toString(ticketholder, m_encoding);
			if (FmsFileCacheProxy.isFccEnabled()) {
				TransientTicketInfo[] ttia = new TransientTicketInfo[1];
				int fileType = 4;
				// With fileType 4, (4 & 4) != 0, so ticketType is 4096.
				int ticketType = ((fileType & 4) != 0 ? 4096 : 8192);
				ttia[0] = new TransientTicketInfo(fileType,
													ticketType,
													FmsFileCacheProxy.getTransientServerMode(),
													true,
													ticket,
													null);
				// The ticket is turned into a transient file ticket, registered with the file
				// cache, and downloaded straight to filePath.
				FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, FmsFileCacheProxy.RegisterTicket(
					IMANComponentImanFileType.getTransientFileTickets(m_session, ttia)[0]), filePath);
			}
			else {
				// Without the file cache the export fails with a registry message. The outer catch
				// wraps that exception once more and journals it again.
				Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException exc = new IMANException(reg.getString("noFCC"));
				if (Journal.assertActive())
					Journal.printStackTrace(exc);
				throw exc;
			}

		} catch (Exception exception) {
			IMANException exc = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(exc);
			throw exc;
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}

	private String[] copyFilesFromServer(String[] tickets, String[] suffixes, int exportMode, String localFileName) throws Exception {
		String[] copiedFiles;
		TransientTicketInfo[] entries;
		if(FmsFileCacheProxy.isFccEnabled()) {
			int sizeOfTickets = tickets.length;
			entries = new TransientTicketInfo[sizeOfTickets];
			for(int i=0; i<sizeOfTickets; i++) {
				// suffixes must be parallel to tickets. A suffix of "text" in any case selects
				// 4096, and anything else selects 8192.
				int suffixType = (suffixes[i].equalsIgnoreCase("text") ? 4096 : 8192);
				entries[i] = new TransientTicketInfo(4, suffixType, FmsFileCacheProxy.getTransientServerMode(), true, tickets[i], null);
			}
			// All tickets are registered in one call, and the returned tickets line up with the
			// originals by index.
			String[] newtickets = FmsFileCacheProxy.RegisterTickets(IMANComponentImanFileType.getTransientFileTickets(m_session, entries));
			copiedFiles = new String[sizeOfTickets];
			// zip mode keeps the server file names, otherwise the files are
			// named after localFileName with an index suffix
			boolean createZip = (exportMode & 0x10000) != 0;
			if (createZip) {
				for (int i = 0; i<sizeOfTickets; i++) {
					File file = new File(tickets[i]);
					// The local name is the last path part of the server ticket, and the name of
					// the downloaded file is what gets reported.
					File copy = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, newtickets[i], null, file.getName());
					copiedFiles[i] = copy.getName();
				}
			}
			else {
				for (int i = 0; i<sizeOfTickets; i++) {
					String filename;
					// Example: localFileName "out.xml" with three tickets gives "out.xml",
					// "out.xml_1" and "out.xml_2".
					if (i == 0)
						filename = localFileName;
					else
						filename = localFileName + "_" + i;
					copiedFiles[i] = filename;
					FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, newtickets[i], filename);
				}
			}
		} else {
			Registry reg = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			IMANException exc = new IMANException(reg.getString("noFCC"));
			if (Journal.assertActive())
				Journal.printStackTrace(exc);
			throw exc;
		}
		return copiedFiles;
	}

	public String[] xmlExportICOs(String localFileName, String[] icoUids, String rootPath, int exportMode) throws IMANException {
		String[] resultFiles = null;
		try {
			// The log line reads icoUids.length, so icoUids must not be null.
			Debug.println("G4M", "xmlExportICOs( " + localFileName + ", ICO count= " + icoUids.length + ", " + rootPath + ", " + exportMode +")");
			stringSeqValue_uHolder ticketSuffixes = new stringSeqValue_uHolder();
            stringSeqValue_uHolder ddsuffixes = new stringSeqValue_uHolder();
			stringValue_u rPath = new stringValue_u();
			// A null root path or local name leaves its union unset, and it is sent that way.
			if(rootPath != null)
				rPath.string_value(rootPath.getBytes(m_encoding));
			stringValue_u localName = new stringValue_u();
			if(localFileName != null)
				localName.string_value(localFileName.getBytes(m_encoding));
            stringSeqValue_uHolder value_u = new stringSeqValue_uHolder();
			m_iccsServiceStub.xmlExportICOs(SequenceHelper.toByteSequenceArray(icoUids, m_encoding), rPath, exportMode, localName, value_u, ticketSuffixes, ddsuffixes);
			String[] suffixes = SequenceHelper.toStringArray(ticketSuffixes.value, m_encoding);
			// The server returns the export file tickets and their suffixes. Both are decoded and
			// passed to copyFilesFromServer, which returns the local names.
			resultFiles =  copyFilesFromServer(SequenceHelper.toStringArray(value_u.value, m_encoding), suffixes, exportMode, localFileName);
		} catch(Exception exception) {
			Debug.println("G4M", "Exception in export ICOs " + exception);
			IMANException exc = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(exc);
			throw exc;
		}
		return resultFiles;
	}

	public String[] xmlExportClasses(String localFileName, String[] classUids, String rootPath, int exportMode) throws IMANException {
		String[] resultFiles = null;
		try {
			// The log line reads classUids[0], so at least one class UID is required.
			Debug.println("G4M", "xmlExportClasses( "
				+ localFileName + ", " + classUids.length + ", " + classUids[0] + ", " + rootPath + ", " + exportMode + ")");
			stringSeqValue_uHolder ticketSuffixes = new stringSeqValue_uHolder();
            stringSeqValue_uHolder ddsuffixes = new stringSeqValue_uHolder();
            stringSeqValue_uHolder value_u = new stringSeqValue_uHolder();
			stringValue_u rPath = new stringValue_u();
			if(rootPath != null)
				rPath.string_value(rootPath.getBytes(m_encoding));
			stringValue_u localName = new stringValue_u();
			if(localFileName != null)
				localName.string_value(localFileName.getBytes(m_encoding));
			m_iccsServiceStub.xmlExportClasses(SequenceHelper.toByteSequenceArray(classUids, m_encoding), rPath, exportMode, localName, value_u, ticketSuffixes, ddsuffixes);
            String[] suffixes = SequenceHelper.toStringArray(ticketSuffixes.value, m_encoding);
			// Same flow as xmlExportICOs: decode the tickets and suffixes, then download them
			// locally.
			resultFiles = copyFilesFromServer(SequenceHelper.toStringArray(value_u.value, m_encoding), suffixes, exportMode, localFileName);
		} catch(Exception exception) {
			Debug.println("G4M", "xmlExportClasses:   Exception:   " + exception);
			IMANException exc = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(exc);
			throw exc;
		}
		return resultFiles;
	}

	public boolean useAccessControl() {
		boolean rval = false;
		try {
			IMANPreferenceService ips = m_session.getPreferenceService();
			// Only the exact site value "1" enables access control. A missing value, any other
			// value, or a preference error gives false.
			if ("1".equals(ips.getString(IMANPreferenceService.IMAN_preference_site, "ICS_use_access_control")))
				rval = true;
		} catch (IMANException e) {
		}
		return rval;
	}

	public Object[] getTclDefaultSettings() throws IMANException 
	{
		Object[] ret = new Object[2];
		BooleanHolder cc = new BooleanHolder();
		IntHolder ht = new IntHolder();
		try {
			// The server fills an int and a boolean. ret[0] holds the int boxed as an Integer, and
			// ret[1] holds the boolean boxed.
			m_iccsServiceStub.askTclDefaultSettings(ht, cc);
			ret[0] = new Integer(ht.value);
			ret[1] = cc.value;
		} catch (Exception exception) {
			throw new IMANException(exception);
        }
		return ret;
    }

	/**
	 *
	 * Check if this session can be suspended
	 *
	 * @return boolean
	 */
	public boolean isSessionSuspendable() {
		// Suspension is always allowed. sessionSuspended and sessionResumed drop and restore the
		// stub.
		return true;
	}

	public void sessionResumed() throws Exception {
		try {
			// The stub is looked up again under KEY, not under the name given to initialize. The
			// static service registrations from initialize are not repeated.
			ObjectReference objRef = m_session.getCachedServiceStub(KEY);
			if (objRef != null) {
				m_iccsServiceStub = ICCSServiceHelper.narrow(m_session, objRef);
			} else {
				ObjectReferenceHolder oh = new ObjectReferenceHolder();
				m_session.getSessionStub().getService(KEY, oh);
				m_iccsServiceStub = ICCSServiceHelper.narrow(oh.value);
			}
		} catch (Exception e) {
			throw new IMANException(e);
		}
	}

	public void sessionSuspended() throws Exception {
		// Until sessionResumed runs, the stub is null, so no stub-backed method should be called
		// in between.
		m_iccsServiceStub = null;
	}

	public void sessionBeingSuspended() {
	}

    public String[] getDefaultTransferModes( String description)
    {
        String[] defaultNames = new String[0];
        // "ADMIN" yields six mode names, "ICO" yields five, and any other description yields an
        // empty array.
        if ( description.equals( "ADMIN"))  //$NON-NLS-1$
        {
            defaultNames = new String[6];
            defaultNames[0] = "ICSExportSubtree";
            defaultNames[1] = "ICSExportSubtreeWithICOs";
            defaultNames[2] = "ICSExportSubtreeWithWSOs";
            defaultNames[3] = "ICSExportParents";
            defaultNames[4] = "ICSExportParentsWithICOs";
            defaultNames[5] = "ICSExportParentsWithWSOs";
        }
        else if ( description.equals( "ICO") ) //$NON-NLS-1$
        {
            defaultNames = new String[5];
            defaultNames[0] = "ICSExportICOs";
            defaultNames[1] = "ICSExportICOs_User";
            defaultNames[2] = "ICSExportICOs_User_WSO";
            defaultNames[3] = "ICSExportICOs_Admin";
            defaultNames[4] = "ICSExportICOs_Admin_WSO";
        }
        return defaultNames;
    }

    public String createWSO4ICO( String icoUID, int[] valueIDs, String[] values, int valueNotation)  throws IMANException
    {
        String uid = null;
        try
        {
			longSeqValue_uHolder valueIDsT = new longSeqValue_uHolder();
			// The value ids are copied into a long-sequence union and the values are encoded as
			// byte sequences. The server answers with the UID of the new object, which is decoded
			// and returned.
			SequenceHelper.setIntArray(valueIDsT, valueIDs);

			stringSeqValue_u valuesT = new stringSeqValue_u();
			valuesT.seqValue( SequenceHelper.toByteSequenceArray(values, m_encoding) );

            byteSeq_tHolder uidt = new byteSeq_tHolder();
			m_iccsServiceStub.createWSO4ICO( icoUID.getBytes(m_encoding), valueIDsT.value, valuesT, valueNotation, uidt);
            uid = SequenceHelper.toString(uidt.value, m_encoding);
        }
        catch( Exception ex)
        {
            throw new IMANException( ex);
        }
        return uid;
    }

	public String[][] findValues( int[] attributeIds, String[] values, int option1, int option2)  throws IMANException
	{
        String[][] results = null;
        try
        {
			stringSeqValue_uHolder stringSeqValue_uStruct = new stringSeqValue_uHolder();
			longSeqValue_uHolder longSeqValue_uStruct = new longSeqValue_uHolder();
			// The server fills two lists: the matched object strings and an integer for each. Both
			// are decoded before pairing.
			m_iccsServiceStub.findValues(attributeIds, SequenceHelper.toByteSequenceArray(values, m_encoding), option1, option2, stringSeqValue_uStruct, longSeqValue_uStruct);
			String[] objects = null;
			int[] ints = null;
            objects = SequenceHelper.toStringArray(stringSeqValue_uStruct.value, m_encoding);
            ints = SequenceHelper.toIntArray(longSeqValue_uStruct.value, 0);
            int outputLength = objects.length;
            // When nothing matches, results stays null. Otherwise each row pairs an object string
            // with its integer as text, so "X" and 7 give {"X","7"}.
            if (outputLength > 0)
            {
                results = new String[objects.length][2];
                for( int index = 0; index < outputLength; index++)
                {
                    results[index][0] = objects[index];
                    results[index][1] = "" + ints[index];
                }
            }
        }
        catch( Exception ex)
        {
            throw new IMANException( ex);
        }
		return results;
	}

    public boolean classExists( String classIdentifier)  throws IMANException
    {
        try
        {
            BooleanHolder exists = new BooleanHolder();
            // The class identifier is encoded and the server answers in a boolean holder.
            m_iccsServiceStub.classExists( classIdentifier.getBytes(m_encoding), exists );
            return exists.value;
        }
        catch( Exception ex)
        {
            throw new IMANException( ex);
        }
    }

	public String createUniqueClassId( String id)  throws IMANException
	{
        try
        {
			stringValue_uHolder uniqueId = new stringValue_uHolder();
			// The server derives a unique class id from the given one and returns it in a union,
			// which is decoded.
			m_iccsServiceStub.createUniqueClassId( id.getBytes(m_encoding), uniqueId);
            return SequenceHelper.toString(uniqueId.value.string_value(), m_encoding);
        }
        catch( Exception ex)
        {
            throw new IMANException( ex);
        }
	}
}

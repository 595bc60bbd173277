/*
 * Wraps a remote RDV service stub for design-context work: variant options and rules, structure
 * contexts, clearance analysis, named variant expressions, variability and product-structure
 * edits. Most public methods follow one path. They turn IMAN components into UIDs encoded in the
 * server charset, call the stub operation with holder objects as out-parameters, and rebuild
 * components from the returned UID and class sequences through the component manager. initialize
 * must run first, because it sets the session, stub, component manager and BOMWindow type and
 * registers this object as a BOM event listener. sessionSuspended drops the stub and
 * sessionResumed fetches it again, which is why many methods test the stub and fall back to empty
 * results. mapSearchResultsToBOMLines keeps three per-window caches of BOM lines keyed by
 * invariant key, and processBOMEvents empties them when the cached window closes or its appearance
 * root, variant rule or revision rule changes.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.architecturemodeler.GOIOptionValueData;
import com.velnerix.iman.designcontext.ContextConfigurationPanel;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTRDVService;
import com.velnerix.iman.kernel.icctstubs.ICCTRDVServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvCompositePropObjectInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvCompositePropObjectInfo_s;
import com.velnerix.iman.kernel.icctstubs.rdvGOIOptionDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvGOIOptionData_s;
import com.velnerix.iman.kernel.icctstubs.rdvInstallationAssembliesDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvInstallationAssembliesData_s;
import com.velnerix.iman.kernel.icctstubs.rdvProductItemsDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.rdvProductItemsData_s;
import com.velnerix.iman.kernel.icctstubs.rdvVariantExprXOChartData_s;
import com.velnerix.iman.kernel.icctstubs.rdvVariantExprXOChartData_sHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.omg.CORBA.SystemException;

/**
 * Implements both the service lifecycle contract (initialize plus the suspend and resume hooks)
 * and the BOM event listener contract. A single instance therefore does two jobs: it sends
 * requests to the server, and it watches BOM window events so it can drop the BOM-line caches that
 * mapSearchResultsToBOMLines builds up.
 */
public class IMANRDVService implements InterfaceIMANService, BOMEventListener
{
	/**
	 * Private Members of the API
	 */
	private IMANSession session = null;
	/**
	 * Stub that carries every server call. It is null until initialize has run, is set to null
	 * again by sessionSuspended, and is restored by sessionResumed. Many methods check it and
	 * return an empty array, an empty vector or null. Methods that skip the check fail with an
	 * exception while it is null.
	 */
	private ICCTRDVService rdvServiceStub = null;
	private IMANComponentManager componentManager = null;

	/**
	 * Service-manager key for this service. initialize takes its key as a parameter instead, while
	 * sessionResumed uses the same literal directly, so both lookups hit the same session cache
	 * entry only when callers pass this value.
	 */
	final static String KEY = "RDV_SERVICE";

	/**
	 * Type component for BOMWindow, fetched once in initialize. mapSearchResultsToBOMLines uses it
	 * to fire queued BOM events and to remove and re-add listeners around the mapping.
	 */
	private IMANComponentBOMWindowType bomWindowType = null;
	/**
	 * Window whose BOM lines are held in the three caches below. A different or null window passed
	 * to mapSearchResultsToBOMLines replaces it and starts empty caches. processBOMEvents compares
	 * incoming events against it.
	 */
	private IMANComponentBOMWindow cachedBOMWindow = null;
	/**
	 * Maps an invariant key to a BOM line found in the first (problem) output of a mapping chunk.
	 * On a later call with the same window, each selected UID string is looked up here directly,
	 * so a hit occurs only when that UID equals a key stored earlier.
	 */
	private Hashtable configuredBOMLines = null;
	/**
	 * Same shape as configuredBOMLines, filled from the target-configuration output of each chunk.
	 * A hit on the same-window path is reported in the caller's targetBL vector.
	 */
	private Hashtable unconfiguredBOMLines = null;
	/**
	 * Same shape again, filled from the issues output of each chunk. A hit on the same-window path
	 * is reported in the caller's issuesData vector.
	 */
	private Hashtable unconfigurableBOMLines = null;
	/**
	 * Built lazily by initRDVUtility and reused afterwards. It supplies the invariant keys under
	 * which chunk results are stored in the three caches.
	 */
	private RDVUtilities rdvUtil = null;

	/**
	 * Static, so every instance shares the last value set by any initialize call. When true, the
	 * time spent in each fireBOMEvents call is measured and printed during search-result mapping.
	 */
	private static boolean debug = false;

	/**
	 * Start stamp and running total, in milliseconds, of BOM event firing. They are written only
	 * while debug is on, and the total keeps growing for the life of the instance. For example,
	 * flushes of 12 ms and 30 ms leave a total of 42.
	 */
	long bomEventprocessingMillisStart = 0;
	long bomEventprocessingMillisTotal = 0;


	/**
	 * No-argument constructor. The object cannot make any call until initialize supplies the
	 * session and the stub.
	 */
	public IMANRDVService()
	{
	}


	/**
	 * Initializes the IMANRDVService class with a reference to the IMANSession and the ServiceManager
	 * KEY value ("RDV_SERVICE").
	 * @param imansession The reference to the IMANSession class.
	 * @param serviceManagerKey The ServiceManager key value ("RDV_SERVICE")
	 *
	 * @throws IMANException is thrown whenever an exception is seen
	 *
	 */
	public void initialize(IMANSession imansession, String serviceManagerKey) throws IMANException
	{

		// Journal tracing is opt-in. Every trace block in this class runs only when assertActive
		// returns true, so turning tracing off removes only the recording.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.initialize");
			Journal.parameterIn(imansession);
			Journal.parameterIn(serviceManagerKey);
			Journal.endParameter();
		}

		// The session has to be stored first, because the stub lookup, the component manager and
		// the BOMWindow type below are all reached through it.
		session = imansession;

		// A stub reference the session already caches for this key is preferred. Only when none is
		// cached does the session stub look the service up by key. The two branches narrow through
		// different helper overloads, the cached one also taking the session.
		ObjectReference object = session.getCachedServiceStub(serviceManagerKey);
		if (object != null)
		{
			rdvServiceStub = ICCTRDVServiceHelper.narrow(session, object);
		}
		else
		{
			try
			{
				ObjectReferenceHolder serviceHolder = new ObjectReferenceHolder();
				session.getSessionStub().getService(serviceManagerKey,serviceHolder);
				rdvServiceStub = ICCTRDVServiceHelper.narrow(serviceHolder.value);
			}
			catch(Exception exception)
			{
				// Any lookup failure is wrapped in IMANException, traced and rethrown. initialize
				// then stops before the component manager is set and before the listener is
				// registered, so a failed initialize leaves no listener behind.
				IMANException e = new IMANException(exception);
				if (Journal.assertActive())
					Journal.printStackTrace(e);

				throw e;
			}
		}

		componentManager = this.session.getIMANComponentManager();


		// Registering on the BOMWindow type routes window events to processBOMEvents from here on.
		// mapSearchResultsToBOMLines removes this registration while it maps and adds it back when
		// it finishes.
		bomWindowType = (IMANComponentBOMWindowType)this.session.getTypeComponent("BOMWindow");
		//addind IMANRDVService as a Listner to the BOMEvents.
		bomWindowType.addBOMEventListener(this);

		// The registry value designContextDebug chooses how many DesignContext debug categories to
		// switch on, and its sign is ignored. For example, 2 and -2 both enable Error, the base
		// category, Warn and Info, while 3 or -3 also add Debug. Any other value, including the
		// default 0, enables nothing here.
		switch(Registry.getRegistry("com.velnerix.iman.designcontext.designcontext").getInt("designContextDebug", 0))
		{
			case -3 :
			case 3  :
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");
				break;
			case -2 :
			case 2  :
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info");
				break;
			case -1 :
			case 1  :
				Debug.on("DesignContext_Error,DesignContext,DesignContext_Warn");
				break;
			default :
		}
		// Read after the switch, so a registry level applied just above is already in effect. The
		// flag asks Debug about the full five-category list, the same list that level 3 enables.
		debug = Debug.isOn("DesignContext_Error,DesignContext,DesignContext_Warn,DesignContext_Info,DesignContext_Debug");

		if (Journal.assertActive())
			Journal.endMethod();
	}


	/**
	 * This method gets the list of QPLBuilds
	 * @return String[] The QPL Build list
	 */
	public String[] getQPLBuilds() throws IMANException
	{
		// Without a stub, an empty array comes back instead of an exception. The same holds for
		// the decoding step below.
		if (rdvServiceStub != null)
		{
			IntHolder resultCountHolder = new IntHolder();
			stringSeq_tHolder qplHolder = new stringSeq_tHolder();

			try
			{

				// The reply arrives through holders. The count holder is filled by the stub, while
				// the result itself is the byte-string sequence in qplHolder, which is decoded
				// with the server encoding.
				rdvServiceStub.getQPLBuilds(resultCountHolder, qplHolder);
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			String[] returnValue;
			try
			{
				returnValue = SequenceHelper.toStringArray(qplHolder.value,session.getServerEncodingName());
			}
			catch(UnsupportedEncodingException exception)
			{
				// An encoding the JVM does not know yields an empty array. A failed remote call,
				// by contrast, is traced and rethrown as IMANException, so callers can tell the
				// two cases apart only by the exception.
				return new String[0];
			}


			if (Journal.assertActive())
			{
				Journal.returnValue("QPLBuilds", returnValue);
				Journal.endMethod();
			}

			return returnValue;
		}

		return new String[0];
	}



	/**
	 *This method gets the schema name of the string passed in.
	 */
	public String[] getQPLSchema(String strObjString) throws IMANException
	{
		//Pre-processing :
		if (rdvServiceStub != null)
		{
		   // The input text is converted with the JVM default charset through getBytes(), not with
		   // the server encoding used to decode the reply. A null input throws
		   // NullPointerException before the try block, so it is not wrapped.
		   stringValue_u objStringValue = new stringValue_u();
		   objStringValue.string_value(strObjString.getBytes());


		   stringSeq_tHolder stringSeqHolder = new stringSeq_tHolder();

			try
			{

				rdvServiceStub.getQPLSchema(objStringValue, stringSeqHolder);
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			String[] returnValue;
			try
			{
				returnValue = SequenceHelper.toStringArray(stringSeqHolder.value, session.getServerEncodingName());
			}
			catch(UnsupportedEncodingException exception)
			{
				return new String[0];
			}


			if (Journal.assertActive())
			{
				Journal.returnValue("QPL Schema Strings", returnValue);
				Journal.endMethod();
			}

			return returnValue;
		}

		return new String[0];
	}

	/**
	 * This method executes Filter search Query
	 */
	public String[] executeQPLFilter(String strPath, String strIdentifier, String strScope,
		String[] strUnbounds, String[] strAttributes, String[] strRelOps, String[] strValues,
		String[] indices, String[] strExecuteNames) throws IMANException
		{

			// Conversion and the remote call share one outer try. A null argument array, an
			// encoding failure while building the sequences, or a remote error all come out as
			// IMANException. Only a decoding failure on the reply is handled separately, by the
			// inner catch.
			if (rdvServiceStub != null)
			{
			//Pre-processing :
			  try
			  {
				stringValue_u objspath = new stringValue_u();
				objspath.string_value(strPath.getBytes());

				stringValue_u objAppID = new stringValue_u();
				objAppID.string_value(strIdentifier.getBytes());

				stringValue_u objscope = new stringValue_u();
				objscope.string_value(strScope.getBytes());

				// Each of the six string arrays travels as a count plus a byte-sequence union
				// encoded in the server charset. The counts are the array lengths: three
				// attributes give iCount2 = 3, and an empty array sends 0 with an empty sequence.
				int iCount1 = strUnbounds.length;
				stringSeqValue_u objUnbounds = new stringSeqValue_u();
				objUnbounds.seqValue(SequenceHelper.toByteSequenceArray(strUnbounds, session.getServerEncodingName()));

				int iCount2 = strAttributes.length;
				stringSeqValue_u objAttributes = new stringSeqValue_u();
				objAttributes.seqValue(SequenceHelper.toByteSequenceArray(strAttributes, session.getServerEncodingName()));

				int iCount3 = strRelOps.length;
				stringSeqValue_u objRelOps = new stringSeqValue_u();
				objRelOps.seqValue(SequenceHelper.toByteSequenceArray(strRelOps, session.getServerEncodingName()));

				int iCount4 = strValues.length;
				stringSeqValue_u objValues = new stringSeqValue_u();
				objValues.seqValue(SequenceHelper.toByteSequenceArray(strValues, session.getServerEncodingName()));

				int iCount5 = indices.length;
				stringSeqValue_u objIndices = new stringSeqValue_u();
				objIndices.seqValue(SequenceHelper.toByteSequenceArray(indices, session.getServerEncodingName()));

				int iCount6 = strExecuteNames.length;
				stringSeqValue_u objExecuteNames = new stringSeqValue_u();
				objExecuteNames.seqValue(SequenceHelper.toByteSequenceArray(strExecuteNames, session.getServerEncodingName()));

				IntHolder resultsCountHolder = new IntHolder();
				stringSeq_tHolder stringSeqHolder = new stringSeq_tHolder();

				// The stub fixes the argument order: path, application identifier and scope first,
				// then the six count and sequence pairs in the order unbounds, attributes,
				// relational operators, values, indices and execute names, then the two
				// out-holders.
				rdvServiceStub.executeQPLFilter(objspath ,objAppID, objscope, iCount1, objUnbounds,
					iCount2, objAttributes, iCount3, objRelOps, iCount4, objValues,
					iCount5, objIndices,iCount6,objExecuteNames,resultsCountHolder,
					stringSeqHolder);

				String[] returnValue;
				try
				{
					returnValue = SequenceHelper.toStringArray(stringSeqHolder.value, session.getServerEncodingName());
				}
				catch(UnsupportedEncodingException exception)
				{
					// This inner catch handles a failure to decode the reply. It returns an empty
					// array, and because it sits inside the outer try, the outer catch never sees
					// this case.
					return new String[0];
				}


				if (Journal.assertActive())
				{
					Journal.returnValue("QPL Execute Filter results", returnValue);
					Journal.endMethod();
				}

				return returnValue;
			  }
			  catch(Exception exception)
			  {
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			  }
			}

			return new String[0];
		}

	/**
	 * This method executes Filter search Count Query
	 */
	public String[] executeQPLSearchCount(String strPath, String strIdentifier, String strScope,
		String[] strUnbounds, String[] strAttributes, String[] strRelOps, String[] strValues,
		String[] indices, String[] strExecuteNames) throws IMANException
		{

			// Marshals its arguments exactly as executeQPLFilter does and differs only in the
			// remote operation. The count result still comes back as strings decoded from the
			// sequence holder, not as a number.
			if (rdvServiceStub != null)
			{
			//Pre-processing :
			  try
			  {
				stringValue_u objspath = new stringValue_u();
				objspath.string_value(strPath.getBytes());

				stringValue_u objAppID = new stringValue_u();
				objAppID.string_value(strIdentifier.getBytes());

				stringValue_u objscope = new stringValue_u();
				objscope.string_value(strScope.getBytes());

				int iCount1 = strUnbounds.length;
				stringSeqValue_u objUnbounds = new stringSeqValue_u();
				objUnbounds.seqValue(SequenceHelper.toByteSequenceArray(strUnbounds, session.getServerEncodingName()));

				int iCount2 = strAttributes.length;
				stringSeqValue_u objAttributes = new stringSeqValue_u();
				objAttributes.seqValue(SequenceHelper.toByteSequenceArray(strAttributes, session.getServerEncodingName()));

				int iCount3 = strRelOps.length;
				stringSeqValue_u objRelOps = new stringSeqValue_u();
				objRelOps.seqValue(SequenceHelper.toByteSequenceArray(strRelOps, session.getServerEncodingName()));

				int iCount4 = strValues.length;
				stringSeqValue_u objValues = new stringSeqValue_u();
				objValues.seqValue(SequenceHelper.toByteSequenceArray(strValues, session.getServerEncodingName()));

				int iCount5 = indices.length;
				stringSeqValue_u objIndices = new stringSeqValue_u();
				objIndices.seqValue(SequenceHelper.toByteSequenceArray(indices, session.getServerEncodingName()));

				int iCount6 = strExecuteNames.length;
				stringSeqValue_u objExecuteNames = new stringSeqValue_u();
				objExecuteNames.seqValue(SequenceHelper.toByteSequenceArray(strExecuteNames, session.getServerEncodingName()));

				IntHolder resultsCountHolder = new IntHolder();
				stringSeq_tHolder stringSeqHolder = new stringSeq_tHolder();

				rdvServiceStub.getExecuteQPLFilterCount(objspath ,objAppID, objscope, iCount1, objUnbounds,
					iCount2, objAttributes, iCount3, objRelOps, iCount4, objValues,
					iCount5, objIndices,iCount6,objExecuteNames,resultsCountHolder,
					stringSeqHolder);

				String[] returnValue;
				try
				{
					returnValue = SequenceHelper.toStringArray(stringSeqHolder.value, session.getServerEncodingName());
				}
				catch(UnsupportedEncodingException exception)
				{
					return new String[0];
				}


				if (Journal.assertActive())
				{
					Journal.returnValue("QPL Execute Filte Count", returnValue);
					Journal.endMethod();
				}

				return returnValue;
			  }
			  catch(Exception exception)
			  {
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			  }
			}

			return new String[0];
		}

	/**
	 * checks if the BOMLines contain installation assemblies
	 * @param bomLines The given BOMLines
	 * @return Vector The Installation Assemblies
	 */
	public Vector getInstallationAssemblies(IMANComponentBOMLine[] bomLines) throws IMANException
	{
		// Created with capacity 1 and increment 1. It is returned empty when there is no stub or
		// when the line array is null or empty.
		Vector installationAssemblies = new Vector(1,1);

		if (rdvServiceStub != null)
		{
			if (bomLines != null && bomLines.length > 0)
			{
				IntHolder numDataHolder = new IntHolder();
				rdvInstallationAssembliesDataSeq_tHolder rdvInstallationAssembliesDataSeqHolder = new rdvInstallationAssembliesDataSeq_tHolder();

				try
				{
					//Pre-processing :
					uidValue_u[] uidValue_uArray = null;
					int iCount = bomLines.length;
					uidValue_uArray = new uidValue_u[iCount];

					for (int i=0; i < iCount; ++i)
					{
						uidValue_uArray[i] = new uidValue_u();
						// Each BOM line UID is encoded in the server charset and wrapped in a
						// uidValue_u, keeping the input order. A line that cannot give its UID
						// ends up as IMANException through the catch below.
						uidValue_uArray[i].uid_value(bomLines[i].getUid().getBytes(session.getServerEncodingName()));
					}

					rdvServiceStub.getInstallationAssemblies(uidValue_uArray.length, uidValue_uArray,
												 numDataHolder, rdvInstallationAssembliesDataSeqHolder);

				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				rdvInstallationAssembliesData_s[] data = rdvInstallationAssembliesDataSeqHolder.value;

				if (data != null && data.length > 0)
				{
					for (int i = 0; i < data.length; i++)
					{
						try
						{
							// Each returned record carries a component UID and a type. A record
							// that cannot be resolved is printed and skipped, so the vector can be
							// shorter than the reply. For example, three records with one failure
							// give two elements.
							installationAssemblies.addElement(componentManager.getIMANComponent(data[i].ia, data[i].iaType));
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}

				if (Journal.assertActive())
				{
					Journal.returnValue("IMANComponentBOMLines", installationAssemblies);
					Journal.endMethod();
				}
			}
		}
		return installationAssemblies;
	}



	/**
	 * Adds the given Part or Process to the Context
	 * @param partProcess The given Part or Process
	 * @return IMANComponent[] The List of added IMANComponents
	 */
	public IMANComponent[] addObjectToContext(IMANComponent partProcess) throws IMANException
	{
		// A missing stub or a null component yields an empty array. The component UID is encoded
		// in the server charset for the call.
		if (rdvServiceStub != null && partProcess != null)
		{
			java.lang.String strPartProcessUID = partProcess.getUid();

			IntHolder addedObjectsCountHolder = new IntHolder();
			uidSeqValue_uHolder uStringObjectHolder = new uidSeqValue_uHolder();
			uidSeqValue_uHolder uStringObjectClassHolder = new uidSeqValue_uHolder();

			IMANComponent[] components = null;

			try
			{
				rdvServiceStub.addObjectToContext(strPartProcessUID.getBytes(session.getServerEncodingName()),
								          addedObjectsCountHolder,
										  uStringObjectHolder,
										  uStringObjectClassHolder);

				// The server returns parallel sequences of object UIDs and class UIDs. Both are
				// decoded and passed together so the component manager can build each component
				// with its type. Decoding failures share this try, so they are wrapped like remote
				// failures.
				components = componentManager.getIMANComponents(SequenceHelper.toUidArray(uStringObjectHolder.value,this.session.getServerEncodingName()),
				                       SequenceHelper.toUidArray(uStringObjectClassHolder.value,this.session.getServerEncodingName()));
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponents", components);
				Journal.endMethod();
			}

			return components;
		}

		return new IMANComponent[0];
	}

	/**
	 * gets the VariantOptions contained in the DesignContext
	 * @param dsgnCtxt The DesignContext
	 * @return IMANComponentVariantOption[] The IMANComponentVariantOptions
	 */
	public IMANComponentVariantOption[] getVariableVariantOptions(IMANComponentBOMLine[] dsgnCtxt, IMANComponentVariantRule rule) throws IMANException
	{
		// Needs a stub, a non-empty array and a non-null first element. Only the first element is
		// checked for null, and every element is asked for its UID below.
		if (rdvServiceStub != null && dsgnCtxt != null && dsgnCtxt.length > 0 && dsgnCtxt[0] != null)
		{
			java.lang.String[] strUids = null;
			// With no rule, nothing is sent to the server and the method returns an empty array,
			// the same as when the guard above fails.
			if (rule != null)
			{
				int uidCount = dsgnCtxt.length;
				strUids = new java.lang.String[uidCount];

				for(int i = 0; i < uidCount; i++)
				{
					strUids[i] = dsgnCtxt[i].getUid();
				}

				java.lang.String strThumbRuleUID = rule.getUid();

				IntHolder varObjCountHolder = new IntHolder();
				uidSeqValue_uHolder uStringVarObjHolder = new uidSeqValue_uHolder();
				uidSeqValue_uHolder uStringVarObjClassHolder = new uidSeqValue_uHolder();

				IMANComponent[] imanComponents = null;
				try
				{
					// The number of context lines, their UIDs and the rule UID are sent, all
					// encoded in the server charset. The found options come back as paired UID and
					// class sequences.
					rdvServiceStub.getVariableVariantOptions(dsgnCtxt.length,SequenceHelper.toByteSequenceArray(strUids, this.session.getServerEncodingName()),strThumbRuleUID.getBytes(session.getServerEncodingName()),
										 varObjCountHolder,
										 uStringVarObjHolder,
										 uStringVarObjClassHolder);

					imanComponents  = componentManager.getIMANComponents(SequenceHelper.toUidArray(uStringVarObjHolder.value,this.session.getServerEncodingName()),
										   SequenceHelper.toUidArray(uStringVarObjClassHolder.value,this.session.getServerEncodingName()));

				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				if (Journal.assertActive())
				{
					Journal.returnValue("IMANComponentVariantOptions", imanComponents);
					Journal.endMethod();
				}

				// Each resolved component is cast to the option type in reply order. This loop
				// sits outside the try, so a component of another class throws ClassCastException
				// unwrapped.
				IMANComponentVariantOption[] vo = new IMANComponentVariantOption[imanComponents.length];

				for(int nIdx = 0; nIdx < vo.length; nIdx++)
				{
					vo[nIdx] = (IMANComponentVariantOption)imanComponents[nIdx];
				}

				return vo;
			}
		}

		return new IMANComponentVariantOption[0];
	}

	/**
	 * gets all the VariantRules contained in the DesignContext
	 * @param dsgnCtxt The DesignContext
	 * @return IMANComponentVariantRule[] The IMANComponentVariantRules
	 */
	public IMANComponentVariantRule[] getVariantRules(IMANComponentBOMLine[] dsgnCtxt) throws IMANException
	{
		// Uses the same guard as getVariableVariantOptions. An array whose first element is null
		// returns an empty result without calling the server.
		if (rdvServiceStub != null && dsgnCtxt != null && dsgnCtxt.length > 0 && dsgnCtxt[0] != null)
		{
			int uidCount = dsgnCtxt.length;

			java.lang.String[] strUids = new java.lang.String[uidCount];

			for(int i = 0; i < uidCount; i++)
			{
				strUids[i] = dsgnCtxt[i].getUid();
			}

			IntHolder thumbRuleObjCountHolder = new IntHolder();
			uidSeqValue_uHolder uStringThumbRuleObjHolder = new uidSeqValue_uHolder();
			uidSeqValue_uHolder uStringThumbRuleObjClassHolder = new uidSeqValue_uHolder();

			IMANComponent[] imanComponents = null;
			try
			{
				rdvServiceStub.getVariantRules(dsgnCtxt.length,SequenceHelper.toByteSequenceArray(strUids, session.getServerEncodingName()),
									 thumbRuleObjCountHolder,
									 uStringThumbRuleObjHolder,
									 uStringThumbRuleObjClassHolder);

				// Rule UIDs and class UIDs are decoded with the session's server encoding and
				// resolved in one batch. Decoding errors are wrapped together with remote errors.
				imanComponents  = componentManager.getIMANComponents(SequenceHelper.toUidArray(uStringThumbRuleObjHolder.value,session.getServerEncodingName()),
										 SequenceHelper.toUidArray(uStringThumbRuleObjClassHolder.value,session.getServerEncodingName()));
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponentVariantRules", imanComponents);
				Journal.endMethod();
			}

			// The result array has the length and order of the resolved components. Each element
			// is cast to the rule type outside the try.
			IMANComponentVariantRule[] vr = new IMANComponentVariantRule[imanComponents.length];

			for(int nIdx = 0; nIdx < vr.length; nIdx++)
			{
				vr[nIdx] = (IMANComponentVariantRule)imanComponents[nIdx];
			}

			return vr;
		}

		return new IMANComponentVariantRule[0];
	}


	/**
	 * Sends the UIDs of the primary and secondary selected lines, a flag to save in the NX
	 * session, and the new file name, and returns the names of the exported files. Neither array
	 * is null-checked and the stub is not tested, so both arrays must be non-null and initialize
	 * must have run. An empty array sends an empty UID sequence.
	 */
	public String[] exportConfiguredUGAssembly(IMANComponentBOMLine[] selectedBOMLines, IMANComponentBOMLine[] secondarySelectedBOMLines,
				boolean saveInNXSession, String newFileName) throws IMANException
	{

		stringSeq_tHolder exportedFileNamesList = new stringSeq_tHolder();

		int primSize = selectedBOMLines.length;
		int secSize = secondarySelectedBOMLines.length;

		String[] primUids = new String[primSize];
		String[] secUids = new String[secSize];

		for (int primIndex = 0; primIndex < primSize; primIndex++)
			primUids[primIndex] = selectedBOMLines[primIndex].getUid();

		for (int secIndex = 0; secIndex < secSize; secIndex++)
			secUids[secIndex] = secondarySelectedBOMLines[secIndex].getUid();

		uidSeqValue_u uidSeqValue_uThumbnails = new uidSeqValue_u();
		uidSeqValue_u uidSeqValue_uThumbnails_secondary = new uidSeqValue_u();

        try
        {
            if (primUids!=null)
            {
                uidSeqValue_uThumbnails.seqValue(SequenceHelper.toByteSequenceArray(primUids, session.getServerEncodingName()));
            }

            if (secUids!=null)
            {
                uidSeqValue_uThumbnails_secondary.seqValue(SequenceHelper.toByteSequenceArray(secUids, session.getServerEncodingName()));
            }

			rdvServiceStub.exportConfiguredUGAssembly(uidSeqValue_uThumbnails, uidSeqValue_uThumbnails_secondary,
				saveInNXSession, newFileName.getBytes(session.getServerEncodingName()),
				exportedFileNamesList);

			// Returns null when the server leaves the file-name holder empty. Otherwise every
			// returned name is decoded with the server encoding, in reply order.
			String[] exportedFileNames = null;
			if (exportedFileNamesList.value != null)
					exportedFileNames = SequenceHelper.toStringArray(exportedFileNamesList.value, session.getServerEncodingName());
			return exportedFileNames;
		}
		catch(Exception e)
		{
			// Every failure in this block, including encoding newFileName, becomes an
			// IMANException without a journal trace.
			throw new IMANException(e);
		}
    }

	/**
	 * This method creates the StructureContext object
	 * @param contextName The context name
	 * @param prodType The product type
	 * @param appDesc  The appearance description
	 * @param workPart The work part
	 * @param rvsnRule The revision rule
	 * @param varRule The variant rule
	 * @parm noOfWkPartUid The number of work part Uids(size of wkpartUid array).
	 * @param wkpartUid  The array of work part UIDS.
	 * @param noOfTrgAprGrpUid The count of Uids in TargetAppearanceGroup(size of TargetAppearanceGroupUid array)
	 * @param trgAprGrp The array of TargetAppearanceGroup Uids.
	 * @noOfBgMapAprGrpUid The count of Uids in BgMapAppearanceGroup (size of BgMapAppearanceGroupUid array)
	 * @bgMapAprGrp The array of BgMapAppearance Group Uids.
	 * @trgAprGrpCtxt The Target App Grouping Search Context.
	 * @bgAprGrpCtx The Bg App Grouping search Context
	 */

	public IMANComponentStructureContext createStructureContextObject(java.lang.String contextName,
														   java.lang.String prodType,
														   java.lang.String appDesc,
														   IMANComponentItemRevision workPart,
														   IMANComponentRevisionRule rvsnRule,
														   IMANComponent varRule,
														   int noOfWkPartUid,
														   IMANComponentItem[] wkpartUid,
														   int noOfTrgAprGrpUid,
														   IMANComponentBOMLine[] trgAprGrp,
														   int noOfBgMapAprGrpUid,
														   IMANComponentBOMLine[] bgMapAprGrp,
														   IMANComponentSearchCriteriaGrouping trgAprGrpCtxt,
														   IMANComponentSearchCriteriaGrouping bgAprGrpCtxt) throws IMANException
	{
			// Returns null when there is no stub, without sending anything.
			if(rdvServiceStub != null)
			{
				// The three descriptive strings are converted with the default charset before the
				// try. A null name, product type or description therefore throws
				// NullPointerException directly instead of IMANException.
				stringValue_u objContextName = new stringValue_u();
				objContextName.string_value(contextName.getBytes());

				stringValue_u objProdType = new stringValue_u();
				objProdType.string_value(prodType.getBytes());

				stringValue_u objAppDesc = new stringValue_u();
				objAppDesc.string_value(appDesc.getBytes());

				uidValue_uHolder wpTagHolder = new uidValue_uHolder();
				uidValue_uHolder wpTypeHolder =  new uidValue_uHolder();

			 try
			 {

				// Each optional reference starts on the default union arm and switches to the UID
				// arm only when its argument is present, so the server can tell an absent
				// reference from a given one. __default has to be called first so that an absent
				// argument still sends a valid union.
				uidValue_u td_rvsnRule =new uidValue_u();
					td_rvsnRule.__default();
				if(rvsnRule != null)
				{
					td_rvsnRule.uid_value(rvsnRule.uid.getBytes(session.getServerEncodingName()));
				}
				uidValue_u td_varRule =new uidValue_u();
					td_varRule.__default();
				if(varRule != null)
				{
					td_varRule.uid_value(varRule.uid.getBytes(session.getServerEncodingName()));
				}
				uidValue_u td_wkparttag = new uidValue_u();
					td_wkparttag.__default();
				if ( workPart != null)
				{
					td_wkparttag.uid_value( workPart.uid.getBytes(session.getServerEncodingName()));
				}
				uidValue_u td_trgAprGrpCtxt = new uidValue_u();
					td_trgAprGrpCtxt.__default();
				if ( trgAprGrpCtxt != null)
				{
					td_trgAprGrpCtxt.uid_value( trgAprGrpCtxt.uid.getBytes(session.getServerEncodingName()));
				}
				uidValue_u td_bgAprGrpCtxt = new uidValue_u();
					td_bgAprGrpCtxt.__default();
				if ( bgAprGrpCtxt != null)
				{
					td_bgAprGrpCtxt.uid_value( bgAprGrpCtxt.uid.getBytes(session.getServerEncodingName()));
				}

				uidValue_u[] wkPart = null;
				// The count arguments, not the array lengths, size these arrays. For example,
				// noOfWkPartUid = 2 reads wkpartUid[0] and wkpartUid[1] only, so each count must
				// not exceed its array's length, and a count of 0 allows a null array.
				wkPart = new uidValue_u[noOfWkPartUid];

				for (int i=0; i<noOfWkPartUid; i++)
				{
					wkPart[i] = new uidValue_u();
					wkPart[i].uid_value(wkpartUid[i].uid.getBytes(session.getServerEncodingName()));
				}
				uidValue_u[] trgAprGrpUid = null;
				trgAprGrpUid = new uidValue_u[noOfTrgAprGrpUid];

				for (int i =0; i< noOfTrgAprGrpUid; i++)
				{
					trgAprGrpUid[i] = new uidValue_u();
					trgAprGrpUid[i].uid_value(trgAprGrp[i].uid.getBytes(session.getServerEncodingName()));
				}
				uidValue_u[] bgMapAprGrpUid = null;
				bgMapAprGrpUid = new uidValue_u[noOfBgMapAprGrpUid];

				for (int i = 0; i< noOfBgMapAprGrpUid; i++)
				{
					bgMapAprGrpUid[i] = new uidValue_u();
					bgMapAprGrpUid[i].uid_value(bgMapAprGrp[i].uid.getBytes(session.getServerEncodingName()));
				}

				// The new context comes back as a UID holder and a type holder, filled by the
				// stub. The arguments go in the same order as the parameters of this method.
				rdvServiceStub.createStructureContextObject(objContextName, objProdType, objAppDesc,
															td_wkparttag, td_rvsnRule, td_varRule,
															noOfWkPartUid,wkPart,
															noOfTrgAprGrpUid,trgAprGrpUid,
															noOfBgMapAprGrpUid,bgMapAprGrpUid,
												 			td_trgAprGrpCtxt,td_bgAprGrpCtxt,
															wpTagHolder,
															wpTypeHolder);
			  }
			  catch(Exception exception)
			  {

				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			  }

				IMANComponentStructureContext newContext = null;
				// Resolution happens after the try, so whatever the component manager throws here
				// passes through unwrapped. The result is cast to the structure-context type.
				newContext = (IMANComponentStructureContext)this.session.getIMANComponentManager().getIMANComponent(wpTagHolder, wpTypeHolder);

				if (Journal.assertActive())
				{
					Journal.returnValue("IMANComponentStructureContext created:", newContext);
					Journal.endMethod();
				}

				return newContext;
			}

			return null;
	}

	/**
	 * This method interprets the Structure Context Object
	 * @param context Contains StructureContext object.
	 * @param revRule Vector for adding the Revision Rule.
	 * @param varRule Vector for adding the Variant Rule
	 * @param prodItemRev  Vector for adding the Product Item Revision
	 * @param wkPart  Vector for adding the WorkPart.
	 * @param trgAprGrp  Vector for adding the Target Appearance Group.
	 * @param bgMapAprGrp Vector for Adding Background Map Appearance Group.
	 *
	 */

	public void interpretStructureContextObject(IMANComponentStructureContext context,
														   Vector revRule,
				 										   Vector varRule,
				 										   Vector prodItemRev,
														   Vector wkPart,
														   Vector trgAprGrp,
														   Vector bgMapAprGrp) throws IMANException
	{
		// Fills the six caller vectors, which must be non-null. Nothing is cleared first, so
		// results are appended to whatever the vectors already hold.
		if(rdvServiceStub != null)
		{
			// The context must be non-null, and its UID is the only input sent. Every other
			// parameter receives output.
			java.lang.String contextUId = context.getUid();

	        // define all the output paramters
			uidValue_uHolder revRuleHolder = new uidValue_uHolder();  //For the RevisionRule.
			uidValue_uHolder revRuleTypeHolder = new uidValue_uHolder(); 	//For the RevisionRule Type

			uidValue_uHolder varRuleHolder = new uidValue_uHolder();  //For the Variant Rule
			uidValue_uHolder varRuleTypeHolder =  new uidValue_uHolder();		//For the Variant Rule Type

			uidValue_uHolder prodItemRevHolder = new uidValue_uHolder();  //For the Product Item Revision.
			uidValue_uHolder prodItemRevTypeHolder = new uidValue_uHolder();		//For the Product Item Revision Type

			IntHolder trgAprvGrpUidCountHolder = new IntHolder();	//For the TargetAppearanceGroup Uid
			uidValueSeq_tHolder trgAprvGrpUidHolder = new uidValueSeq_tHolder(); //Array to hold the Target Appearance Group Uids.
			uidValueSeq_tHolder trgAprvGrpTypeHolder = new uidValueSeq_tHolder();	//Array to hold the Target Appearance Group Type.

			IntHolder bgMapAprvGrpUidCountHolder = new IntHolder();  //For the Background Map Appearance Group Uid.
			uidValueSeq_tHolder bgMapAprvGrpUidHolder = new uidValueSeq_tHolder(); //Array to Hold the Background Map Appearance Group Uid.
			uidValueSeq_tHolder bgMapAprvGrpTypeHolder = new uidValueSeq_tHolder(); //Array to Hold the Background Map Appearance Group Type.

			IntHolder wkpartUidCountHolder = new IntHolder();  //For the WorkPart.
			uidValueSeq_tHolder wkPartUidHolder = new uidValueSeq_tHolder(); //Array to hold the Work Part Uid,
			uidValueSeq_tHolder wkPartUidTypeHolder = new uidValueSeq_tHolder(); //Arrat to hold the Work Part Type.


			try
			{
			 rdvServiceStub.interpretStructureContextObject(contextUId.getBytes(session.getServerEncodingName()),
 															revRuleHolder, revRuleTypeHolder,
 															varRuleHolder, varRuleTypeHolder,
 															prodItemRevHolder, prodItemRevTypeHolder,
 															wkpartUidCountHolder,
 															wkPartUidHolder, wkPartUidTypeHolder,
 															trgAprvGrpUidCountHolder,
 															trgAprvGrpUidHolder, trgAprvGrpTypeHolder,
 															bgMapAprvGrpUidCountHolder,
 															bgMapAprvGrpUidHolder, bgMapAprvGrpTypeHolder);


			  IMANComponent[] imanComponents = null;
			  // A single reference is added only when both its value union and its type union hold
			  // the UID arm. Otherwise that vector stays unchanged, so the caller sees an empty
			  // vector instead of a null entry.
			  if(revRuleHolder.value.is_uid_value() && revRuleTypeHolder.value.is_uid_value() )
			  {
 				revRule.add(componentManager.getIMANComponent(revRuleHolder,revRuleTypeHolder));
 			  }

		    if(varRuleHolder.value.is_uid_value() && varRuleTypeHolder.value.is_uid_value())
			{
 				varRule.add(componentManager.getIMANComponent(varRuleHolder, varRuleTypeHolder));
 			}

		    if(prodItemRevHolder.value.is_uid_value() && prodItemRevTypeHolder.value.is_uid_value())
			{
 				prodItemRev.add(componentManager.getIMANComponent(prodItemRevHolder, prodItemRevTypeHolder));
 			}

			// The work-part, target-group and background-group sequences are resolved only when
			// their counts are positive. A count of 0 leaves the vector untouched.
			if(wkpartUidCountHolder.value > 0)
			{
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(wkPartUidHolder,session.getServerEncodingName()),
										   							SequenceHelper.toUidArray(wkPartUidTypeHolder,session.getServerEncodingName()));

 				for(int i=0; i<imanComponents.length; i++)
 					wkPart.add(imanComponents[i]);
			}
			if(trgAprvGrpUidCountHolder.value > 0)
			{
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(trgAprvGrpUidHolder,session.getServerEncodingName()),
										   							SequenceHelper.toUidArray(trgAprvGrpTypeHolder,session.getServerEncodingName()));

				for(int i=0; i<imanComponents.length; i++)
					trgAprGrp.add(imanComponents[i]);
			}
			if(bgMapAprvGrpUidCountHolder.value > 0)
			{
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(bgMapAprvGrpUidHolder,session.getServerEncodingName()),
										   						    SequenceHelper.toUidArray(bgMapAprvGrpTypeHolder,session.getServerEncodingName()));

				for(int i=0; i<imanComponents.length; i++)
					bgMapAprGrp.add(imanComponents[i]);
			}

		 }
		 catch(Exception exception)
		 {
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		 }



		if (Journal.assertActive())
		{
				// Each vector is converted into a typed array for the journal. These conversions
				// run only while tracing is active, so an element of an unexpected class raises
				// ClassCastException only then.
				Journal.returnValue("IMANComponentRevisionRule[]: RevisionRules", (IMANComponentRevisionRule[])revRule.toArray(new IMANComponentRevisionRule[revRule.size()]));
				Journal.returnValue("IMANComponent[]: VariantRules", (IMANComponent[])varRule.toArray(new IMANComponent[varRule.size()]));
				Journal.returnValue("IMANComponentItemRevision[]: productItemRevisions", (IMANComponentItemRevision[])prodItemRev.toArray(new IMANComponentItemRevision[prodItemRev.size()]));
				Journal.returnValue("IMANComponentItem[]: workParts", (IMANComponentItem[])wkPart.toArray(new IMANComponentItem[wkPart.size()]));
				Journal.returnValue("IMANComponentAppearanceGroup[]: targetAppearanceGroup", (IMANComponentAppearanceGroup[])trgAprGrp.toArray(new IMANComponentAppearanceGroup[trgAprGrp.size()]));
				Journal.returnValue("IMANComponentAppearanceGroup[]: bgAppearanceGroup", (IMANComponentAppearanceGroup[])bgMapAprGrp.toArray(new IMANComponentAppearanceGroup[bgMapAprGrp.size()]));
				Journal.endMethod();
		}
	 }
	}


	/**
	 * This method updates the StructureContext object
	 * @param context   Contains the StructureContext object.
	 * @param workPart The work part
	 * @param rvsnRule The revision rule
	 * @param varRule The variant rule
	 * @parm noOfWkPartUid The number of work part Uids(size of wkpartUid array).
	 * @param wkpartUid  The array of work part UIDS.
	 * @param noOfTrgAprGrpUid The count of Uids in TargetAppearanceGroup(size of TargetAppearanceGroupUid array)
	 * @param trgAprGrp The array of TargetAppearanceGroup Uids.
	 * @noOfBgMapAprGrpUid The count of Uids in BgMapAppearanceGroup (size of BgMapAppearanceGroupUid array)
	 * @bgMapAprGrp The array of BgMapAppearance Group Uids.
	 * @trgAprGrpCtxt The Target App Grouping Search Context.
	 * @bgAprGrpCtx The Bg App Grouping search Context
	 */
	public IMANComponentStructureContext updateStructureContextObject(IMANComponentStructureContext context,
														   IMANComponentItemRevision workPart,
														   IMANComponentRevisionRule rvsnRule,
														   IMANComponent varRule,
														   int noOfWkPartUid,
														   IMANComponentItem[] wkpartUid,
														   int noOfTrgAprGrpUid,
														   IMANComponentBOMLine[] trgAprGrp,
														   int noOfBgMapAprGrpUid,
														   IMANComponentBOMLine[] bgMapAprGrp,
														   IMANComponentSearchCriteriaGrouping trgAprGrpCtxt,
														   IMANComponentSearchCriteriaGrouping bgAprGrpCtxt) throws IMANException
	{
		// Returns null on every path that does not throw, whether or not a stub exists. The
		// updated context is only echoed to the journal.
		if(rdvServiceStub != null)
		{
			java.lang.String contextUId = context.getUid();

		 try
		 {
			uidValue_u td_wkparttag = new uidValue_u();
				td_wkparttag.__default();
			if ( workPart != null)
			{
				td_wkparttag.uid_value(workPart.uid.getBytes(session.getServerEncodingName()));
			}
			uidValue_u td_rvsnRule =new uidValue_u();
				td_rvsnRule.__default();
			if(rvsnRule != null)
			{
				td_rvsnRule.uid_value(rvsnRule.uid.getBytes(session.getServerEncodingName()));
			}
			uidValue_u td_varRule =new uidValue_u();
				td_varRule.__default();
			if(varRule != null)
			{
				td_varRule.uid_value(varRule.uid.getBytes(session.getServerEncodingName()));
			}
			uidValue_u td_trgAprGrpCtxt = new uidValue_u();
				td_trgAprGrpCtxt.__default();
			if ( trgAprGrpCtxt != null)
			{
				td_trgAprGrpCtxt.uid_value(trgAprGrpCtxt.uid.getBytes(session.getServerEncodingName()));
			}
			uidValue_u td_bgAprGrpCtxt = new uidValue_u();
				td_bgAprGrpCtxt.__default();
			if ( bgAprGrpCtxt != null)
			{
				td_bgAprGrpCtxt.uid_value(bgAprGrpCtxt.uid.getBytes(session.getServerEncodingName()));
			}

			uidValue_u[] wkPart = null;
			// As in createStructureContextObject, the counts decide how many elements are read
			// from each array. A count larger than its array throws inside the try and ends as
			// IMANException.
			wkPart = new uidValue_u[noOfWkPartUid];

 			for (int i=0; i<noOfWkPartUid; i++)
			{
				wkPart[i] = new uidValue_u();
				wkPart[i].uid_value(wkpartUid[i].uid.getBytes(session.getServerEncodingName()));
			}
			uidValue_u[] trgAprGrpUid = null;
			trgAprGrpUid = new uidValue_u[noOfTrgAprGrpUid];

			for (int i =0; i< noOfTrgAprGrpUid; i++)
			{
				trgAprGrpUid[i] = new uidValue_u();
				trgAprGrpUid[i].uid_value(trgAprGrp[i].uid.getBytes(session.getServerEncodingName()));
			}
			uidValue_u[] bgMapAprGrpUid = null;
			bgMapAprGrpUid = new uidValue_u[noOfBgMapAprGrpUid];

			for (int i = 0; i< noOfBgMapAprGrpUid; i++)
			{
				bgMapAprGrpUid[i] = new uidValue_u();
				bgMapAprGrpUid[i].uid_value(bgMapAprGrp[i].uid.getBytes(session.getServerEncodingName()));
			}

			// Uses the creation order minus the name, product type and description. The context
			// UID leads, and no out-holders follow.
			rdvServiceStub.updateStructureContextObject(contextUId.getBytes(session.getServerEncodingName()),
														td_wkparttag,
														td_rvsnRule,
														td_varRule,
														noOfWkPartUid,wkPart,
														noOfTrgAprGrpUid,trgAprGrpUid,
														noOfBgMapAprGrpUid,bgMapAprGrpUid,
												 		td_trgAprGrpCtxt,td_bgAprGrpCtxt);
		  }
		  catch(Exception exception)
		  {

			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		  }


			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponentStructureContext updated", context);
				Journal.endMethod();
			}
	    }

		return null;
	}


	/**
	 * This method Evaluates Structure Context ObjectContext
	 * @param context Contains the StructureContext Object.
	 * @param eval  Evaluate.
	 * @param window The BOM Window
	 * @param stgBOMLines Vector of Staged BOMLines
	 * @param stgUnConfgBOMLines Vector of Staged Unconfigured BOMLines
	 * @param stgUnConfgbleBOMLines Vector of Staged unconfigurable BOMLines
	 * @param unstgBOMLines Vector of unstaged BOMLines
	 * @param unstdUnconfgBOMLines Vector of unstaged unconfigurated BOMLines
	 * @param unstdUnConfgbleBOMLines Vector of unstaged unconfigurable BOMLines
	 */
	public void evaluateStructureContextObject(IMANComponentStructureContext context,
														 int eval,
														 IMANComponentBOMWindow window,
														 Vector stgBOMLines,
														 Vector stgUnConfgBOMLines,
														 Vector stgUnConfgbleBOMLines,
														 Vector unstgBOMLines,
														 Vector unstdUnconfgBOMLines,
														 Vector unstdUnConfgbleBOMLines) throws IMANException
	{
		// Six caller vectors receive the staged and unstaged lines, each group split into
		// configured, unconfigured and unconfigurable. They are appended to, not cleared. Context
		// and window must be non-null.
		if(rdvServiceStub != null)
		{
		   java.lang.String contextUId = context.getUid();

		   IntHolder stgCountHolder = new IntHolder();
		   uidValueSeq_tHolder stagedBOMLineUids = new uidValueSeq_tHolder();
		   uidValueSeq_tHolder stagedBOMTypes = new uidValueSeq_tHolder();

		   IntHolder stgUnconfgCountHolder = new IntHolder();
		   uidValueSeq_tHolder stgUnConfgdBOMLineUids = new uidValueSeq_tHolder();
		   uidValueSeq_tHolder stgUnConfgdBOMTypes = new uidValueSeq_tHolder();

		   IntHolder stgUnConfgbleCountHolder = new IntHolder();
		   uidValueSeq_tHolder stgUnConfgbleBOMLineUids = new uidValueSeq_tHolder();
		   uidValueSeq_tHolder stgUnConfgbleBOMTypes = new uidValueSeq_tHolder();


		   IntHolder unstagedBOMLineCountHolder = new IntHolder();
		   uidValueSeq_tHolder unstagedBOMLineUids = new uidValueSeq_tHolder();
		   uidValueSeq_tHolder unstdBOMTypes = new uidValueSeq_tHolder();

		   IntHolder unstagedUnConfgdBOMLineCountHolder = new IntHolder();
		   uidValueSeq_tHolder unstdUnConfgdBOMLineUids = new uidValueSeq_tHolder();
		   uidValueSeq_tHolder unstdUnConfgdBOMTypes = new uidValueSeq_tHolder();

		   IntHolder unstdUnConfgbleBOMLineCountHolder = new IntHolder();
		   uidValueSeq_tHolder unstagedUnConfgbleBOMLineUids = new uidValueSeq_tHolder();
		   uidValueSeq_tHolder unstdUnConfgbleBOMTypes = new uidValueSeq_tHolder();

		   try
		   {

			// Six outputs come back as triples of count, UID sequence and type sequence: first the
			// three staged groups, then the three unstaged groups, each in the order configured,
			// unconfigured, unconfigurable.
			rdvServiceStub.evaluateStructureContextObject(contextUId.getBytes(session.getServerEncodingName()), // Context Object UID
											  eval,	// flag to tell whether its evaluate(1) or unevaluate(0)
											  window.getUid().getBytes(session.getServerEncodingName()),  // uid of bom window tagged before execution calls evaluate function.
											  //staged output variables
											  stgCountHolder, stagedBOMLineUids, stagedBOMTypes,
											  stgUnconfgCountHolder, stgUnConfgdBOMLineUids, stgUnConfgdBOMTypes,
											  stgUnConfgbleCountHolder, stgUnConfgbleBOMLineUids, stgUnConfgbleBOMTypes,
											  //unstaged output variables
											  unstagedBOMLineCountHolder,
											  unstagedBOMLineUids, unstdBOMTypes,
											  unstagedUnConfgdBOMLineCountHolder,unstdUnConfgdBOMLineUids, unstdUnConfgdBOMTypes,
											  unstdUnConfgbleBOMLineCountHolder,
											  unstagedUnConfgbleBOMLineUids, unstdUnConfgbleBOMTypes);

		  IMANComponent[] imanComponents = null;
		  // Each group is resolved only when its count is positive and is appended to its own
		  // vector in reply order. For example, a staged count of 2 adds two lines to stgBOMLines
		  // and nothing else.
		  if(stgCountHolder.value > 0)
		  {
			  imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(stagedBOMLineUids,session.getServerEncodingName()),
																  SequenceHelper.toUidArray(stagedBOMTypes,session.getServerEncodingName()));
			  for(int i=0; i<imanComponents.length; i++)
			  	stgBOMLines.add(imanComponents[i]);
		  }
		  if(stgUnconfgCountHolder.value > 0)
		  {
			imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(stgUnConfgdBOMLineUids,session.getServerEncodingName()),
															    SequenceHelper.toUidArray(stgUnConfgdBOMTypes,session.getServerEncodingName()));
			for(int i=0; i<imanComponents.length; i++)
			  	stgUnConfgBOMLines.add(imanComponents[i]);
        }
	    if(stgUnConfgbleCountHolder.value > 0)
        {
			imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(stgUnConfgbleBOMLineUids,session.getServerEncodingName()),
																SequenceHelper.toUidArray(stgUnConfgbleBOMTypes,session.getServerEncodingName()));
			for(int i=0; i<imanComponents.length; i++)
				stgUnConfgbleBOMLines.add(imanComponents[i]);
		 }
       	 if(unstagedBOMLineCountHolder.value > 0)
		 {
	 		imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(unstagedBOMLineUids, session.getServerEncodingName()),
																 SequenceHelper.toUidArray(unstdBOMTypes,session.getServerEncodingName()));
 	  		for(int i=0; i<imanComponents.length; i++)
              	unstgBOMLines.add(imanComponents[i]);

		 }
		 if(unstagedUnConfgdBOMLineCountHolder.value > 0)
		 {
			imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(unstdUnConfgdBOMLineUids,session.getServerEncodingName()),
																SequenceHelper.toUidArray(unstdUnConfgdBOMTypes,session.getServerEncodingName()));
			for(int i=0; i<imanComponents.length; i++)
			  unstdUnconfgBOMLines.add(imanComponents[i]);
		 }
		 if(unstdUnConfgbleBOMLineCountHolder.value > 0)
		 {
 		    imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(unstagedUnConfgbleBOMLineUids,session.getServerEncodingName()),
																SequenceHelper.toUidArray(unstdUnConfgbleBOMTypes,session.getServerEncodingName()));
			for(int i=0; i<imanComponents.length; i++)
				unstdUnConfgbleBOMLines.add(imanComponents[i]);
		 }
		  }
		  catch(Exception exception)
		  {
			// Failures are printed to standard error and traced, then wrapped. Vectors already
			// filled before the failure keep what was added.
			exception.printStackTrace();

    	    if (Journal.assertActive())
			   Journal.printStackTrace(exception);

		   	  throw new IMANException(exception);
		  }
  		  if (Journal.assertActive())
		  {
				Journal.returnValue("IMANBOMLine[]: targetBOMLines", (IMANComponentBOMLine[])stgBOMLines.toArray(new IMANComponentBOMLine[stgBOMLines.size()]));
				Journal.returnValue("IMANBOMLine[]: unconfiguredTargetBOMLines", (IMANComponentBOMLine[])stgUnConfgBOMLines.toArray(new IMANComponentBOMLine[stgUnConfgBOMLines.size()]));
				Journal.returnValue("IMANBOMLine[]: unconfigurableTargetBOMLines", (IMANComponentBOMLine[])stgUnConfgbleBOMLines.toArray(new IMANComponentBOMLine[stgUnConfgbleBOMLines.size()]));
				Journal.returnValue("IMANBOMLine[]: bgBOMLines", (IMANComponentBOMLine[])unstgBOMLines.toArray(new IMANComponentBOMLine[unstgBOMLines.size()]));
				Journal.returnValue("IMANBOMLine[]: unconfiguredBgBOMLines", (IMANComponentBOMLine[])unstdUnconfgBOMLines.toArray(new IMANComponentBOMLine[unstdUnconfgBOMLines.size()]));
				Journal.returnValue("IMANBOMLine[]: unconfigurableBgBOMLines", (IMANComponentBOMLine[])unstdUnConfgbleBOMLines.toArray(new IMANComponentBOMLine[unstdUnConfgbleBOMLines.size()]));
				Journal.endMethod();
		  }
		}
	}

	/**
	 * This method adopts the given BOM Lines
	 * @param bomLines the given BOMLines
	 */
	public void adoptBOMLines(IMANComponentBOMLine[] bomLines) throws IMANException
	{
		// Does nothing when there is no stub or when the array is null or empty. No reply is
		// expected.
		if (rdvServiceStub != null)
		{
			if (bomLines != null && bomLines.length > 0)
			{
				//Pre-processing :
				int iCount = bomLines.length;
				java.lang.String[] strUids = new java.lang.String[iCount];

				for (int i=0; i < iCount; ++i)
				{
					strUids[i] = bomLines[i].getUid();
				}

				try
				{
					// Sends only the line count and the UIDs encoded in the server charset. The
					// server returns nothing.
					rdvServiceStub.adoptBOMLines(bomLines.length, SequenceHelper.toByteSequenceArray(strUids, session.getServerEncodingName()));

				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				if (Journal.assertActive())
					Journal.endMethod();
			}
		}
	}

	/**
	 * determines a Part or Process among the given group of IMANComponents
	 * @param components The given group of IMANComponents
	 * @return Hashtable The table containing the IMANComponents and their product item flags
	 */
	public Hashtable askProductItems(IMANComponent[] components) throws IMANException
	{
		// Uses initial capacity 1 and load factor 1.0. It is returned empty when there is no stub
		// or no input components.
		Hashtable productItemData = new Hashtable(1, (float)1.0);

		if (rdvServiceStub != null)
		{
			if (components != null && components.length > 0)
			{
				IntHolder noOfDataHolder = new IntHolder();
				rdvProductItemsDataSeq_tHolder rdvProductItemsDataHolder = new rdvProductItemsDataSeq_tHolder();

				try
				{
					//Pre-processing :
					uidValue_u[] uidValue_uArray = null;
					int iCount = components.length;
					uidValue_uArray = new uidValue_u[iCount];
					for (int i=0; i < iCount; ++i)
					{
						uidValue_uArray[i] = new uidValue_u();
						uidValue_uArray[i].uid_value(components[i].getUid().getBytes(session.getServerEncodingName()));
					}

					rdvServiceStub.askProductItems(uidValue_uArray.length, uidValue_uArray, noOfDataHolder, rdvProductItemsDataHolder);

				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				rdvProductItemsData_s[] data = rdvProductItemsDataHolder.value;

				if (data != null && data.length > 0)
				{
					for (int i = 0; i < data.length; i++)
					{
						// The key is the resolved input component and the value is its
						// product-item flag from the reply. A component reported twice keeps the
						// later flag, because put replaces the value. Unlike
						// getInstallationAssemblies, a resolution failure here stops the loop and
						// propagates.
						productItemData.put(componentManager.getIMANComponent(data[i].inputComp, data[i].inputCompType), data[i].isProdItem);
					}
				}

				if (Journal.assertActive())
				{
					Journal.endMethod();
				}
			}
		}
		return productItemData;
	}

	/**
	 * Asks the server for composite property values of one component. Names go in default-charset
	 * bytes, values come back in the server encoding, in reply order. An empty array is returned
	 * when the stub, the component or the names are missing, and when decoding fails.
	 */
	public String[] askCompositeProperties(IMANComponent component, String[] propertyNames) throws IMANException
	{
		if (rdvServiceStub != null)
		{
			if (component != null && propertyNames != null && propertyNames.length > 0)
			{
				stringValue_u[] stringValue_uArray = null;
				int iCount = propertyNames.length;
				stringValue_uArray = new stringValue_u[iCount];

				for (int i=0; i< iCount; ++i)
				{
					stringValue_uArray[i] = new stringValue_u();
					stringValue_uArray[i].string_value(propertyNames[i].getBytes());
				}

				IntHolder noOfPropertiesHolder = new IntHolder();
				stringValueSeq_tHolder compositePropertyHolder = new stringValueSeq_tHolder();

				try
				{
					rdvServiceStub.askCompositeProperties(component.getUid().getBytes(session.getServerEncodingName()),
							propertyNames.length, stringValue_uArray, noOfPropertiesHolder, compositePropertyHolder);

				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				String[] returnValue;
				try
				{
					// The whole holder is passed to the helper, rather than its value as in the
					// QPL methods, and decoded with the session's server encoding.
					returnValue = SequenceHelper.toStringArray(compositePropertyHolder, session.getServerEncodingName());
				}
				catch(UnsupportedEncodingException exception)
				{
					return new String[0];
				}


				if (Journal.assertActive())
				{
					Journal.returnValue("Composite Property Strings", returnValue);
					Journal.endMethod();
				}

				return returnValue;
			}
		}
		return new String[0];
	}


	/**
	 * Returns a vector holding one IMANComponent array per reply entry. It returns null when the
	 * stub, the component or the names are missing, including an empty name array.
	 */
	public Vector askCompositePropertyComponents(IMANComponent component, String[] propertyNames) throws IMANException
	{
		if (rdvServiceStub != null)
		{
			if (component != null && propertyNames != null && propertyNames.length > 0)
			{
				stringValue_u[] stringValue_uArray = null;
				int iCount = propertyNames.length;
				stringValue_uArray = new stringValue_u[iCount];

				for (int i=0; i< stringValue_uArray.length; ++i)
				{
					stringValue_uArray[i] = new stringValue_u();
					stringValue_uArray[i].string_value(propertyNames[i].getBytes());
				}

				IntHolder noOfPropertiesHolder = new IntHolder();
				rdvCompositePropObjectInfoSeq_tHolder objInfoSeqHolder = new rdvCompositePropObjectInfoSeq_tHolder();

				try
				{
					rdvServiceStub.askCompositePropertyObjects(component.getUid().getBytes(session.getServerEncodingName()),
						propertyNames.length, stringValue_uArray, noOfPropertiesHolder, objInfoSeqHolder);
				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				Vector retValue = new Vector();

				rdvCompositePropObjectInfo_s[] rdvCompositePropObjectInfo_sHolder = objInfoSeqHolder.value;
				// Each entry of the returned sequence is resolved once.
				int noOfObjects = rdvCompositePropObjectInfo_sHolder[0].noOfObjects;

				for(int i = 0; i < rdvCompositePropObjectInfo_sHolder.length; i++)
				{

					uidValue_u[] uTag = rdvCompositePropObjectInfo_sHolder[i].objects;
					uidValue_u[] uCls = rdvCompositePropObjectInfo_sHolder[i].objectTypes;
					IMANComponent[] imanComponent = null;

					try
					{
						imanComponent = componentManager.getIMANComponents(SequenceHelper.toUidArray(uTag,session.getServerEncodingName()),
											   SequenceHelper.toUidArray(uCls,session.getServerEncodingName()));
					}
					catch(UnsupportedEncodingException exception)
					{
						// An encoding failure is wrapped at once and ends the method. The caller
						// never receives a partly built vector.
						throw new IMANException(exception);
					}

					retValue.add(imanComponent);
				}

				if (Journal.assertActive())
				{
					Journal.endMethod();
				}

				return retValue;
			}
		}
		return null;
	}

	/**
	 * Asks for the variant expression in text form
	 * @param component The object
	 * @return String variant expression
	 */
	public String askVariantExpressionAsText(IMANComponent component) throws IMANException
	{
		// This method calls the stub without testing it. It therefore needs an initialized service
		// that is not suspended, and a null component fails inside the try.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.askVariantExpressionAsText");
			Journal.parameterIn(component);
			Journal.endParameter();
		}

		stringValue_uHolder stringHolder = null;
		stringHolder = new stringValue_uHolder();

		try
		{
			java.lang.String encoding = session.getServerEncodingName();

			// One encoding name is used both to encode the UID and to decode the reply text, so
			// both sides of the exchange use the same charset.
			rdvServiceStub.askVariantExprAsText(component.getUid().getBytes(encoding), stringHolder);

			String returnValue = null;


			returnValue = SequenceHelper.toString(stringHolder.value.string_value(), encoding);
			return returnValue;
		}
		catch(SystemException systemException)
		{

			// All four catch blocks end the same way: they trace if active, then wrap and rethrow.
			// The last catch takes anything not matched earlier, such as a NullPointerException.
			if (Journal.assertActive())
				Journal.printStackTrace(systemException);

			throw new IMANException(systemException);
		}
		catch (UnsupportedEncodingException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);
			throw new IMANException(e);
		}
		catch (ICCTException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);
			throw new IMANException(e);
		}
		catch(Exception exception)
		{

			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}
	}

	/**
	 * Ask for a variant expression in BOMLine context
	 */
	public String bomVariantExpressionAsText(IMANComponent component) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.bomVariantExprAsText");
			Journal.parameterIn(component);
			Journal.endParameter();
		}

		stringValue_uHolder stringHolder = null;
		stringHolder = new stringValue_uHolder();

		try
		{
			java.lang.String encoding = session.getServerEncodingName();

			// Follows the same flow as askVariantExpressionAsText, but calls the BOM-line form of
			// the operation with the given component's UID.
			rdvServiceStub.bomVariantExprAsText(component.getUid().getBytes(encoding), stringHolder);

			String returnValue = null;


			returnValue = SequenceHelper.toString(stringHolder.value.string_value(), encoding);
			return returnValue;
		}
		catch(SystemException systemException)
		{

			if (Journal.assertActive())
				Journal.printStackTrace(systemException);

			throw new IMANException(systemException);
		}
		catch (UnsupportedEncodingException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);
			throw new IMANException(e);
		}
		catch (ICCTException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);
			throw new IMANException(e);
		}
		catch(Exception exception)
		{

			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}
	}


	/**
	 * gets the table column headers and chart data for Named Variant Expressions
	 */
	public Vector askVariantExpressionXOChartData(IMANComponentNamedVariantExpression[] namedVariantExpressions) throws IMANException
	{
		// On success the result vector holds, by index: 0 the decoded table bytes, 1 the header
		// components, 2 the header titles, 3 the header count, 4 the rows, 5 the columns, 6 the
		// table-character count.
		Vector data = new Vector(1, 1);

		if (rdvServiceStub != null)
		{
			if (namedVariantExpressions != null && namedVariantExpressions.length > 0)
			{
				rdvVariantExprXOChartData_sHolder rdvVariantExprXOChartData_sHolder = new rdvVariantExprXOChartData_sHolder();

				try
				{
					//Pre-processing :
					uidValue_u[] uidValue_uArray = null;
					int iCount = namedVariantExpressions.length;
					uidValue_uArray = new uidValue_u[iCount];

					for (int i=0; i< iCount; ++i)
					{
						uidValue_uArray[i] = new uidValue_u();

						// Every named expression must have its first variable set. The first one
						// that lacks it posts an error dialog naming its code, and the method
						// returns null without sending anything to the server.
						IMANComponent component = namedVariantExpressions[i].getVariableOne();
						if(null == component)
						{
							String message = session.getRegistry().getString("veNotFound","Variant Expression not found in \nNamed Variant Expression");
							MessageBox.post( message + " " + namedVariantExpressions[i].getCode(),
								session.getRegistry().getString("IMANRDVServiceERROR.TITLE","IMANRDVService"), MessageBox.ERROR );
							return null;
						}
						else
							uidValue_uArray[i].uid_value(component.getUid().getBytes(session.getServerEncodingName()));
					}

					rdvServiceStub.askVariantExprXOChartData(uidValue_uArray.length, uidValue_uArray, rdvVariantExprXOChartData_sHolder);


				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				rdvVariantExprXOChartData_s rdvVariantExprXOChartData_s = rdvVariantExprXOChartData_sHolder.value;

				if (rdvVariantExprXOChartData_s != null)
				{
					Vector vector1 = new Vector(1,1);
					Vector vector2 = new Vector(1,1);

					uidValue_u[] uidValue_uHeader = rdvVariantExprXOChartData_s.colHeaderExprs;
					uidValue_u[] uidValue_uType = rdvVariantExprXOChartData_s.colHeaderExprTypes;
					String[] headerTitles = null;

					try
					{
						// Titles are decoded once for the whole reply. If decoding fails they stay
						// null, and that null is what gets stored at index 2.
						headerTitles = SequenceHelper.toStringArray(rdvVariantExprXOChartData_s.colHeaderExprStrs,session.getServerEncodingName());

					}
					catch (UnsupportedEncodingException e)
					{
							e.printStackTrace();
					}

					// Headers are walked by the reported count. A header that resolves to null is
					// left out of the component list and the title list alike, so both can end up
					// shorter than noOfColHeaders while index 2 still holds the full title array.
					for (int i=0; i < rdvVariantExprXOChartData_s.noOfColHeaders; i++)
					{
						IMANComponent headerComponent = componentManager.getIMANComponent(uidValue_uHeader[i], uidValue_uType[i]);
						if (headerComponent != null)
						{
							vector1.addElement(headerComponent);
							vector2.addElement(headerTitles[i]);
						}
					}

					try
					{
						// The table arrives as a uuencoded string. It is decoded with the server
						// encoding and then turned into raw bytes by uudecode before being stored
						// at index 0.
						String dm_tablechars = SequenceHelper.toString(rdvVariantExprXOChartData_s.tableChars.string_value(), session.getServerEncodingName());
						stringValue_u stringValueTableChars = new stringValue_u();
						data.add(0,uudecode(dm_tablechars));
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// Indexed adds are used so each element lands at its documented slot. Counts
					// are boxed as Integer because a Vector holds only objects.
					data.add(1,vector1.toArray(new IMANComponent[vector1.size()]));
					data.add(2,headerTitles);
					int noOfColHeaderTitles = rdvVariantExprXOChartData_s.noOfColHeaders;
					data.add(3,new Integer(noOfColHeaderTitles));
					data.add(4,new Integer(rdvVariantExprXOChartData_s.noOfRows));
					data.add(5,new Integer(rdvVariantExprXOChartData_s.noOfCols));
					data.add(6,new Integer(rdvVariantExprXOChartData_s.noOfTableChars));
				}

				if (Journal.assertActive())
				{
					Journal.endMethod();
				}
		   }
		}

		return data;
	}


	/**
	 * Reports true unconditionally. The only state this service drops on suspension is the stub.
	 */
	public boolean isSessionSuspendable()
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.isSessionSuspendable");
			Journal.endParameter();
		}

		boolean verdict = true;

		if (Journal.assertActive())
		{
			Journal.returnValue("verdict", verdict);
			Journal.endMethod();
		}

		return verdict;
	}


	/**
	 * Fetches the stub again the same way initialize does, but with the fixed key. The caches, the
	 * listener registration and the component manager stay as they were.
	 */
	public void sessionResumed() throws Exception
	{
		// This sequence of code helps in connecting to the service manager,
		// in case the session had been resumed.

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.sessionResumed");
			Journal.endParameter();
		}

		try
		{
			ObjectReference object = session.getCachedServiceStub("RDV_SERVICE");
			if (object != null)
			{
				rdvServiceStub = ICCTRDVServiceHelper.narrow(session, object);
			}
			else
			{
				ObjectReferenceHolder serviceHolder = new ObjectReferenceHolder();
				session.getSessionStub().getService("RDV_SERVICE",serviceHolder);
				rdvServiceStub = ICCTRDVServiceHelper.narrow(serviceHolder.value);
			}
		}
		catch(Exception exception)
		{
			IMANException e = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(e);

			throw e;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Nothing has to be released before suspension. The stub is dropped only in sessionSuspended.
	 */
	public void sessionBeingSuspended()
	{
	}


	/**
	 * Drops the stub. Until sessionResumed runs, guarded methods return empty results and
	 * unguarded ones fail with an exception.
	 */
	public void sessionSuspended() throws Exception
	{
		// This sequence of code helps in freeing the service manager connection,
		// in case the session had been suspended.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.sessionSuspended");
			Journal.endParameter();
		}


		rdvServiceStub = null;

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}


	/**
	 * Decodes uuencoded text; the first character of each line holds the byte count of that line.
	 */
	public static final byte[] uudecode(String in_string)
	{
		// Decoding makes two passes over the same text. The first adds up the per-line counts to
		// size the output array, and the second fills that array.
		int final_length = 0;
		int outdex = 0;
		byte dec[] = new byte[0];

		if (null != in_string)
		{
			try
			{
				BufferedReader br = new BufferedReader(new StringReader(in_string));
				String line = null;

				// First pass: total decoded length
				while ((line = br.readLine()) != null)
				{
					// The first character of each line gives its decoded byte count. For example,
					// 'M' gives 77 - 32 = 45 bytes and '#' gives 3, so lines starting with M, M
					// and # make a 93-byte array.
					final_length += uudecode_one_char(line.charAt(0));
				}
				br.close();

				dec = new byte[final_length];
				outdex = 0;

				// Second pass: decode each line
				br = new BufferedReader(new StringReader(in_string));
				while ((line = br.readLine()) != null)
				{
					byte index = 1;
					byte line_final_length = uudecode_one_char(line.charAt(0));
					// The second pass stops at the first line whose count is zero or above 78. Any
					// remaining output bytes stay 0.
					if (line_final_length <= 0 || line_final_length > 78 || line.length() <= 0)
						break;

					// Each group of four characters produces up to three bytes. A line with count
					// 5 runs two rounds, decoding 3 bytes and then 2, while index advances by 4
					// and outdex by 3 each round.
					for (; line_final_length > 0; line_final_length -= 3)
					{
						RDV_outdec(line, index, outdex, (line_final_length > 3) ? (byte)3 : line_final_length, dec);

						index += 4;
						outdex += 3;
					}
				}
				br.close();
				return dec;
			}
			catch (Exception ee)
			{
				// On any failure the message goes to standard error and dec is returned. That is
				// an empty array if the failure came during the first pass, and the partly filled
				// array otherwise.
				System.err.println("Exception in uudecode: " + ee);
			}
		}

		return dec;
	}

	/**
	 * Unpacks one four-character group into final_length bytes starting at outdex. Positions past
	 * the end of the line read as a space, which decodes to 0, so a short final group contributes
	 * zero bits. outdex is a copy, so the caller advances its own index.
	 */
	private static final void RDV_outdec(String in_string, byte index, int outdex, byte final_length, byte[] dec)
	{
		char c0 = ' ';
		char c1 = ' ';

		char c2 = ' ';
		char c3 = ' ';

		if ((index + 0) < in_string.length())
		{
			c0 = in_string.charAt(index+0);
		}
		if ((index + 1) < in_string.length())
		{
			c1 = in_string.charAt(index+1);
		}
		if ((index + 2) < in_string.length())
		{
			c2 = in_string.charAt(index+2);
		}
		if ((index + 3) < in_string.length())
		{
			c3 = in_string.charAt(index+3);
		}

		// Byte one takes the six bits of c0 and the top two bits of c1. Byte two takes the low
		// four bits of c1 and the top four of c2. Byte three takes the low two bits of c2 and all
		// six of c3. For example, values 19, 22, 5 and 8 give 77, 97 and 72.
		if (final_length > 0)
			dec[outdex++] = (byte)((byte)(uudecode_one_char(c0) << 2) | (byte)(uudecode_one_char(c1) >> 4));
		if (final_length > 1)
			dec[outdex++] = (byte)((byte)(uudecode_one_char(c1) << 4) | (byte)(uudecode_one_char(c2) >> 2));
		if (final_length > 2)
			dec[outdex++] = (byte)((byte)(uudecode_one_char(c2) << 6) | (byte)(uudecode_one_char(c3) >> 0));
	}

	private static final byte uudecode_one_char(char c)
	{
		// Subtracts the space offset and keeps six bits. Both ' ' and '`' therefore give 0: '`' is
		// 96, 96 - 32 = 64, and 64 masked to six bits is 0.
		return (byte) ((c - ' ') & 0x3F);
	}


	/**
	 * Asks the server to map occurrence UID strings to BOM lines of the given window, then
	 * resolves each returned UID. Returns null when the window or the UID array is null. The class
	 * sequence is requested but not used to resolve the lines.
	 */
	public com.velnerix.iman.kernel.IMANComponentBOMLine[] convertUIDToBomline(com.velnerix.iman.kernel.IMANComponentBOMWindow window,
																				  java.lang.String[] primOccUID) throws IMANException
	{
		if(window != null && primOccUID != null)
		{
			IMANComponent[] m_Components = null;
			int iCount = primOccUID.length;
			java.lang.String strBomW = window.getUid();
			uidSeqValue_uHolder m_uStringListofUids = new uidSeqValue_uHolder();
			uidSeqValue_uHolder m_uStringListofClass = new uidSeqValue_uHolder();

			stringSeqValue_u m_strUID = new stringSeqValue_u();

			try
			{
				m_strUID.seqValue(SequenceHelper.toByteSequenceArray(primOccUID, session.getServerEncodingName()));
				rdvServiceStub.convertUIDToBomline(strBomW.getBytes(session.getServerEncodingName()),
												   m_strUID, iCount, m_uStringListofUids, m_uStringListofClass);

				java.lang.String[] ups = SequenceHelper.toUidArray(m_uStringListofUids.value, session.getServerEncodingName());
				m_Components = new IMANComponent[ups.length];

				// Each line is resolved one at a time through the UID-only lookup. The array is
				// sized from the reply, not from primOccUID, so the result can differ in length
				// from the input.
				for(int i = 0; ups != null && i < ups.length; i++)
				{

					m_Components[i] = componentManager.getIMANComponent(ups[i]);
				}
				if (m_Components == null)
				{
					return null;
				}
				else
				{
					// Each resolved component is cast to a BOM line in reply order. A failed cast
					// is caught below and wrapped.
					IMANComponentBOMLine[] m_bomlines = new IMANComponentBOMLine[m_Components.length];
					for(int i = 0; i < m_Components.length; i++)
						m_bomlines[i] = (IMANComponentBOMLine)m_Components[i];

					return m_bomlines;
				}
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}
		 }

		 return null;
	}


	/**
	 * Sends the target and background line UIDs with a clearance state and the window, and fills
	 * three caller vectors with problem lines, staged lines and issue strings. It returns the
	 * first server message, or an empty string when the guard fails.
	 */
	public java.lang.String getClearanceAnalysisResults (int clearanceState,
														 IMANComponentBOMLine[] unconfigureTarget,
														 IMANComponentBOMLine[] bgBomLines,
														 IMANComponentBOMWindow bomWindow,
														 Vector clearanceIss,
														 Vector trgConfig,
														 Vector issuesData) throws IMANException
	{
		java.lang.String[] messages = null;

		// Only the first target element is checked for null. A null background array is rejected,
		// but an empty one is sent as zero background lines.
		if (rdvServiceStub != null && unconfigureTarget != null && bgBomLines != null && unconfigureTarget.length > 0 && unconfigureTarget[0] != null && bomWindow != null)
		{
			//Pre-processing
			int no_target = unconfigureTarget.length;
			int no_bg = bgBomLines.length;


			java.lang.String[] uidTargetArray = new java.lang.String[no_target];
			//Loop through
			for (int n = 0; n < no_target;n++)
				uidTargetArray[n] = unconfigureTarget[n].getUid();


			java.lang.String[] uidbgArray = new java.lang.String[no_bg];

			//Loop through
			for (int n = 0; n < no_bg;n++)
				uidbgArray[n] = bgBomLines[n].getUid();

			java.lang.String strBomW = bomWindow.getUid();

			//Allocations
			stringSeq_tHolder messageHolder = new stringSeq_tHolder();
			IntHolder issueCountHolder = new IntHolder();
			stringSeq_tHolder issHolder = new stringSeq_tHolder();
			uidSeqValue_uHolder problemebomLines = new uidSeqValue_uHolder();
			uidSeqValue_uHolder problemeBOMLinesTypes = new uidSeqValue_uHolder();
			uidSeqValue_uHolder stagedBOMLines = new uidSeqValue_uHolder();
			uidSeqValue_uHolder stagedBOMLinesClass = new uidSeqValue_uHolder();

			try
			{
				// Arguments go as the two counts, the state, the two UID sequences and the window
				// UID, all encoded in the server charset, followed by the out-holders.
				rdvServiceStub.getClearanceAnalysisResults(no_target,
				no_bg,
				clearanceState,
				SequenceHelper.toByteSequenceArray(uidTargetArray, session.getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(uidbgArray, session.getServerEncodingName()),
				strBomW.getBytes(session.getServerEncodingName()),
				messageHolder,
				issueCountHolder,
				problemebomLines,
				problemeBOMLinesTypes,
				stagedBOMLines,
				stagedBOMLinesClass,
				issHolder);
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			 try
			 {
			 	IMANComponent[] imanComponents = null;


				// Problem lines with their types, then staged lines with their classes, are
				// resolved as two parallel pairs. Problem lines go to clearanceIss and staged
				// lines to trgConfig.
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(problemebomLines.value,session.getServerEncodingName()),
																    SequenceHelper.toUidArray(problemeBOMLinesTypes.value,session.getServerEncodingName()));

				IMANComponent[] imanComponents1 = null;
				imanComponents1 = componentManager.getIMANComponents(SequenceHelper.toUidArray(stagedBOMLines.value,session.getServerEncodingName()),
																    SequenceHelper.toUidArray(stagedBOMLinesClass.value,session.getServerEncodingName()));

				if (imanComponents == null || imanComponents1 == null)
				{
					System.out.println("There are no issues for the selected bomlines");
				}
				//
				// Now Loop through the returned results...

				for(int i = 0; i < imanComponents.length; i++)
					clearanceIss.add(imanComponents[i]);

				for(int i = 0; i < imanComponents1.length; i++)
					trgConfig.add(imanComponents1[i]);

				java.lang.String[] issues;
				try
				{
					issues = SequenceHelper.toStringArray(issHolder.value, session.getServerEncodingName());
					messages = SequenceHelper.toStringArray(messageHolder.value, session.getServerEncodingName());
				}
				catch(UnsupportedEncodingException e)
				{
					// A decoding failure returns an empty string after both component vectors have
					// been filled, so issuesData is the only vector left unchanged.
					return new java.lang.String();
				}

				for (int i = 0; i < issues.length; i++)
				{
					issuesData.add(issues[i]);
				}

				if (Journal.assertActive())
				{
					Journal.returnValue("IMANBOMLine[]: targetBL", (IMANComponentBOMLine[])trgConfig.toArray(new IMANComponentBOMLine[trgConfig.size()]));
					Journal.returnValue("IMANBOMLine[]: problemBL", (IMANComponentBOMLine[])clearanceIss.toArray(new IMANComponentBOMLine[clearanceIss.size()]));
					Journal.returnValue("String[]: issuesArray", (String[])issuesData.toArray(new String[issuesData.size()]));
					Journal.endMethod();
				}
			 }
			 catch(UnsupportedEncodingException e)
			 {
				throw new IMANException(e);
			 }

		}
		// messages is set only on the success path. Every other path returns an empty string.
		return (messages != null) ? messages[0] : new java.lang.String();
	}



	/**
	 * Fetches the status of a stored analysis by its uid string and copies three decoded string
	 * lists into the vectors: clashing line UIDs, target UIDs and issue texts. Returns the first
	 * message, or an empty string when the stub or the uid is missing.
	 */
	public java.lang.String getClearanceAnalysisStatus(java.lang.String uid,
													   Vector clashBL,
													   Vector trgCfg,
													   Vector statusIss) throws IMANException
	{
		java.lang.String[] clashes = null;
		java.lang.String[] targets = null;
		java.lang.String[] issues = null;
		java.lang.String[] messages = null;

		if(rdvServiceStub != null && uid != null)
		{
			stringValue_u iPStr = new stringValue_u();
			// The uid is converted with the default charset, while all four reply lists are
			// decoded with the server encoding.
			iPStr.string_value(uid.getBytes());


			IntHolder dMGetIIACountHolder = new IntHolder();
			stringSeq_tHolder input_tHolder = new stringSeq_tHolder();
			IntHolder target_countHolder = new IntHolder();
			stringSeq_tHolder target_tHolder = new stringSeq_tHolder();
			IntHolder issues_countHolder = new IntHolder();
			stringSeq_tHolder issues_tHolder = new stringSeq_tHolder();
			stringSeq_tHolder oStrSeq = new stringSeq_tHolder();

			try
			{

				rdvServiceStub.getClearanceAnalysisStatus(iPStr, dMGetIIACountHolder, input_tHolder, target_countHolder,
										  target_tHolder, issues_countHolder, issues_tHolder, oStrSeq);

			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			try
			{
				clashes = SequenceHelper.toStringArray(input_tHolder.value, session.getServerEncodingName());
				targets = SequenceHelper.toStringArray(target_tHolder.value, session.getServerEncodingName());
				issues = SequenceHelper.toStringArray(issues_tHolder.value, session.getServerEncodingName());
				messages = SequenceHelper.toStringArray(oStrSeq.value, session.getServerEncodingName());
			}
			catch(UnsupportedEncodingException e)
			{
				// Returning here leaves all three vectors untouched, because the copying happens
				// only after every list has been decoded.
				return new java.lang.String();
			}

			//Check for Selcted BOMLines
			if(dMGetIIACountHolder.value > 0 && clashes != null)
			{
				// Each list is copied only when its count holder is positive and its decoded array
				// is not null. For example, a clash count of 0 skips the clash list even if
				// strings are present.
				for(int i = 0; i < clashes.length; i++)
				{
					clashBL.add(clashes[i]);
				}
			}

			//Check for Target Configuration
			if(target_countHolder.value > 0 && targets != null)
			{
				for(int i = 0; i < targets.length; i++)
				{
					trgCfg.add(targets[i]);
				}
			}

			//Check for Issues if any
			if(issues_countHolder.value > 0 && issues != null)
			{
				for(int i = 0; i < issues.length; i++)
				{
					statusIss.add(issues[i]);
				}
			}

			if (Journal.assertActive())
			{
				Journal.returnValue("StringUID[]: selectedUIDs", (String[])clashBL.toArray(new String[clashBL.size()]));
				Journal.returnValue("StringUID[]: comparableUIDs", (String[])trgCfg.toArray(new String[trgCfg.size()]));
				Journal.returnValue("String[]: issuesstringArray", (String[])statusIss.toArray(new String[statusIss.size()]));
				Journal.endMethod();
			}
		 }

		return (messages != null) ? messages[0] : new java.lang.String();
	}





	 /**
	 * This method is to get a new design in to an IA
	 *
	 *
	 */
	public IMANComponent[] addDesignToIA(IMANComponentItemRevision ia,
									     IMANComponentItemRevision newParent,
									     IMANComponentItemRevision[] newDesignArray,
									     IMANComponentMEAppearancePathNode appearance,
									     int instanceCount,
									     IMANComponentNamedVariantExpression[] oldExp,
									     IMANComponentNamedVariantExpression[] newExp,
									     IMANComponentBOMLine[] bomLines) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.addPartToIA");
			Journal.parameterIn(ia);
			Journal.parameterIn(newParent);
			Journal.parameterArrayIn(newDesignArray);
			Journal.parameterIn(appearance);
			Journal.parameterIn(instanceCount);
			Journal.endParameter();
		}


		// Holders for the UIDs and types the server returns. They are resolved after the call in a
		// separate try.
		uidValueSeq_tHolder dGroupUID = new uidValueSeq_tHolder();
		uidValueSeq_tHolder dGroupType = new uidValueSeq_tHolder();

		try
		{
			//Pre-processing :
	  		java.lang.String[] newAsmUidsArray= null;
	  		int iCount = 0;

			// Each optional array is converted only when it is non-null. A null array leaves its
			// union on the default arm, which was set just before.
			if (newDesignArray != null)
			{
			  	iCount = newDesignArray.length;
				newAsmUidsArray = new java.lang.String[iCount];

				for (int i = 0; i < iCount; ++i)
				{
					newAsmUidsArray[i] = newDesignArray[i].getUid();
				}
			}

 			uidSeqValue_u nParentDGroupUidVal = new uidSeqValue_u();
				nParentDGroupUidVal.__default();
			if (newDesignArray != null)
			{
				nParentDGroupUidVal.seqValue(SequenceHelper.toByteSequenceArray(newAsmUidsArray, session.getServerEncodingName()));

			}


			//Pre-processing :
	  		java.lang.String[] newExpUidsArray= null;

			if (oldExp != null)
			{
			  iCount = oldExp.length;
				newExpUidsArray = new java.lang.String[iCount];

				for (int i = 0; i < iCount; ++i)
				{
				  newExpUidsArray[i] = oldExp[i].getUid();
				}
			}

 			uidSeqValue_u oldExpUidVal = new uidSeqValue_u();
				oldExpUidVal.__default();
			if (oldExp != null)
			{
				oldExpUidVal.seqValue(SequenceHelper.toByteSequenceArray(newExpUidsArray, session.getServerEncodingName()));
			}



			//Pre-processing :
	  		java.lang.String[] oldExpUidsArray= null;
	  		iCount = 0;

			if (newExp != null)
			{
			  iCount = newExp.length;
				oldExpUidsArray= new java.lang.String[iCount];

				for (int i = 0; i < iCount; ++i)
				{
				  oldExpUidsArray[i] = newExp[i].getUid();
				}
			}

 			uidSeqValue_u newExpUidVal = new uidSeqValue_u();
				newExpUidVal.__default();
			if (newExp != null)
			{
				newExpUidVal.seqValue(SequenceHelper.toByteSequenceArray(oldExpUidsArray, session.getServerEncodingName()));

			}




			// Allocate Parameters
			//Pre-processing :
	  		java.lang.String[] bomLinesArray= null;
			// iCount is reused. After this last assignment it holds the BOM line count, which is
			// the count sent next to dBomLinesVal, and it is 0 when bomLines is null.
			iCount = 0;

			if (bomLines != null)
			{
			  iCount = bomLines.length;
				bomLinesArray= new java.lang.String[iCount];

				for (int i = 0; i < iCount; ++i)
				{
				  bomLinesArray[i] = bomLines[i].getUid();
				}
			}

 			uidSeqValue_u dBomLinesVal = new uidSeqValue_u();
				dBomLinesVal.__default();
			if (bomLines != null)
			{
				dBomLinesVal.seqValue(SequenceHelper.toByteSequenceArray(bomLinesArray, session.getServerEncodingName()));

			}



			//Parameters
			rdvServiceStub.addDesignToIA(ia.getUid().getBytes(session.getServerEncodingName()),
										 newParent.getUid().getBytes(session.getServerEncodingName()),
										 nParentDGroupUidVal,
										 appearance.getUid().getBytes(session.getServerEncodingName()),
  										 instanceCount,
 										 oldExpUidVal,
			  							 newExpUidVal,
			  							 iCount,
			  							 dBomLinesVal,
  										 dGroupUID,
										 dGroupType);

		}
		catch(Exception exception)
		{

			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}

		try
		{
			// Resolution of the returned UIDs sits in its own try, so only encoding failures are
			// wrapped here. Component-manager exceptions pass through as thrown.
			return componentManager.getIMANComponents(SequenceHelper.toUidArray(dGroupUID.value,session.getServerEncodingName()),
													  SequenceHelper.toUidArray(dGroupType.value,session.getServerEncodingName()));
		}
		catch (UnsupportedEncodingException exception)
		{
			throw new IMANException(exception);
		}
	}

	/**
	 * This method is to get a new part into Product
	 *
	 *
	 */
	public IMANComponent addPartToProduct(IMANComponentItemRevision rdvParent,
									     IMANComponentBOMLine occUID,
									     IMANComponentItemRevision[] rdvChild,
									     IMANComponentMEAppearancePathNode appeArrange,
									     int modelLinkCount,
									     IMANComponentNamedVariantExpression[] namedVariant) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.addPartToProduct");
			Journal.parameterIn(rdvParent);
			Journal.parameterIn(occUID);
			Journal.parameterArrayIn(rdvChild);
			Journal.parameterIn(appeArrange);
			Journal.parameterIn(modelLinkCount);
			Journal.endParameter();
		}


 		  // Holders for the new design occurrence's UID and class. The stub fills them and they
 		  // are resolved after the call.
 		  uidValue_uHolder dDesignOccuruidval = new uidValue_uHolder();
 		  uidValue_uHolder dDesignOccuruidClass = new uidValue_uHolder();

		  int noOfChilds = 0;
		  int noOfNamedVariantExpressions = 0;

		  try
		  {
			//Pre-processing :
	  		java.lang.String[] rdvChildArray= null;

			// The child count and the expression count stay 0 for null arrays, and those arrays
			// are sent as default-arm unions. The parent, occurrence and appearance must be
			// non-null.
			if (rdvChild != null)
			{
			  noOfChilds = rdvChild.length;
				rdvChildArray = new java.lang.String[noOfChilds];
				for (int i = 0; i < noOfChilds; ++i)
				{
					rdvChildArray[i] = rdvChild[i].getUid();
				}
			}

 			uidSeqValue_u rdvChildUid = new uidSeqValue_u();
				rdvChildUid.__default();
			if (rdvChild != null)
			{
				rdvChildUid.seqValue(SequenceHelper.toByteSequenceArray(rdvChildArray, session.getServerEncodingName()));

			}


			//Pre-processing :
	  		java.lang.String[] namedVariantExpArray= null;
			if (namedVariant != null)
			{
			  noOfNamedVariantExpressions = namedVariant.length;
				namedVariantExpArray = new java.lang.String[noOfNamedVariantExpressions];
				for (int i = 0; i < noOfNamedVariantExpressions; ++i)
				{
					namedVariantExpArray[i] = namedVariant[i].getUid();
				}
			}

 			uidSeqValue_u rdvNamedValuesUid = new uidSeqValue_u();
				rdvNamedValuesUid.__default();
			if (namedVariant != null)
			{
				rdvNamedValuesUid.seqValue(SequenceHelper.toByteSequenceArray(namedVariantExpArray, session.getServerEncodingName()));
			}


			//Parameters
			rdvServiceStub.addPartToProduct(rdvParent.getUid().getBytes(session.getServerEncodingName()),
			                                occUID.getUid().getBytes(session.getServerEncodingName()),
										    noOfChilds,
										    rdvChildUid,
										    appeArrange.getUid().getBytes(session.getServerEncodingName()),
  										    noOfNamedVariantExpressions,
 										    rdvNamedValuesUid,
			  							    modelLinkCount,
  										    dDesignOccuruidval,
										    dDesignOccuruidClass);

		  }
		  catch(Exception exception1)
		  {
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		  }

		  try
		  {
  			// Returns the single new occurrence resolved from its UID and class holders. Any
  			// failure is wrapped.
  			return componentManager.getIMANComponent(dDesignOccuruidval, dDesignOccuruidClass);
		  }
		  catch (Exception exception)
		  {
			throw new IMANException(exception);
		  }
	}


		/**
	 * This method is to remove a designs from an IA
	 *
	 *
	 */
	public void removeDesignsFromIA(IMANComponentItemRevision ia,
									int designCount,
									IMANComponentBOMLine[] occUIDSequence) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.removePartFromIA");
			Journal.parameterIn(ia);
			Journal.parameterIn(designCount);
			Journal.parameterArrayIn(occUIDSequence);
			Journal.endParameter();
		}


		// designCount, not the array length, decides how many occurrences are sent. A count larger
		// than the array throws inside the try and comes back as IMANException.
		int iCount = designCount;
		uidValue_u[] occUids = null;


		try
		{
			occUids = new uidValue_u[iCount];

			for ( int i = 0 ; i < iCount; ++i )
			{
				occUids[i] = new uidValue_u();
				occUids[i].uid_value(occUIDSequence[i].uid.getBytes(session.getServerEncodingName()));
			}

		  rdvServiceStub.removeDesignsFromIA(ia.getUid().getBytes(session.getServerEncodingName()),
									        designCount,
											occUids);

		 }
		 catch(Exception exception1)
		 {
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		 }
	}


	/**
 	 * assigns Named Variants Expressions to BOM Lines
	 */
	public void setNVEsToBOMLines(IMANComponentBOMLine[] bomLines, IMANComponentNamedVariantExpression[] namedVariantExpressions) throws IMANException
	{
		// Does nothing unless the stub, a non-empty line array and a non-empty expression array
		// are all present.
		if (rdvServiceStub != null && bomLines != null && bomLines.length > 0 && namedVariantExpressions != null && namedVariantExpressions.length > 0)
		{
			int bomLineCount = bomLines.length;
			int namedVariantExpressionCount= namedVariantExpressions.length;

			try
			{
				//Pre-processing :
				uidValue_u[] bomLinesUidValue_uArray = null;
				int iCount = bomLines.length;
				bomLinesUidValue_uArray = new uidValue_u[iCount];
				for (int i=0; i < iCount; ++i)
				{
					bomLinesUidValue_uArray[i] = new uidValue_u();
					bomLinesUidValue_uArray[i].uid_value(bomLines[i].getUid().getBytes(session.getServerEncodingName()));
				}

				//Pre-processing
				uidValue_u[] namedVariantExpressionsUidValue_uArray = null;
				iCount = namedVariantExpressions.length;
				namedVariantExpressionsUidValue_uArray = new uidValue_u[iCount];
				for (int i=0; i < iCount; ++i)
				{
					namedVariantExpressionsUidValue_uArray[i] = new uidValue_u();
					namedVariantExpressionsUidValue_uArray[i].uid_value(namedVariantExpressions[i].getUid().getBytes(session.getServerEncodingName()));
				}

				// Both lists travel as a count plus a uidValue_u array encoded in the server
				// charset. The server returns nothing.
				rdvServiceStub.setNamedVariantExpressionsToBOMLines(bomLineCount, bomLinesUidValue_uArray, namedVariantExpressionCount, namedVariantExpressionsUidValue_uArray);

			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}
		}
	}

	/**
	 * Remove Named Variants Expressions from BOM Lines
	 */
	public void removeNVEsFromBOMLines(IMANComponentBOMLine[] bomLines, IMANComponentNamedVariantExpression[] namedVariantExpressions) throws IMANException
	{
		// Uses the same guard and marshalling as setNVEsToBOMLines and differs only in the remote
		// operation.
		if (rdvServiceStub != null && bomLines != null && bomLines.length > 0 && namedVariantExpressions != null && namedVariantExpressions.length > 0)
		{
			int bomLineCount = bomLines.length;
			int namedVariantExpressionCount= namedVariantExpressions.length;

			try
			{
				//Pre-processing :
				uidValue_u[] bomLinesUidValue_uArray = null;
				int iCount = bomLines.length;
				bomLinesUidValue_uArray = new uidValue_u[iCount];
				for (int i=0; i < iCount; ++i)
				{
					bomLinesUidValue_uArray[i] = new uidValue_u();
					bomLinesUidValue_uArray[i].uid_value(bomLines[i].getUid().getBytes(session.getServerEncodingName()));
				}

				//Pre-processing
				uidValue_u[] namedVariantExpressionsUidValue_uArray = null;
				iCount = namedVariantExpressions.length;
				namedVariantExpressionsUidValue_uArray = new uidValue_u[iCount];
				for (int i=0; i < iCount; ++i)
				{
					namedVariantExpressionsUidValue_uArray[i] = new uidValue_u();
					namedVariantExpressionsUidValue_uArray[i].uid_value(namedVariantExpressions[i].getUid().getBytes(session.getServerEncodingName()));
				}

				rdvServiceStub.removeNamedVariantExpressionsFromBOMLines(bomLineCount, bomLinesUidValue_uArray, namedVariantExpressionCount, namedVariantExpressionsUidValue_uArray);

			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}
		}
	}

	/**
	  * This method renders the Query class for Part
	  * @param query The query name
	  * @return An array of Part IMAN objects.
	  */

	public IMANComponentItem[] executeWorkpartsQuery(java.lang.String query) throws IMANException
	{

		// The query name is converted with the default charset. The stub is not checked, and a
		// null query throws NullPointerException before the try.
		stringValue_u queryName = new stringValue_u();
			queryName.string_value(query.getBytes());

		IntHolder noOfUids = new IntHolder();
		uidSeqValue_uHolder uIdHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder classHolder = new uidSeqValue_uHolder();

		IMANComponent[] components = null;

		// make call to RDVService for Workpart using the Query name.
		try
		{
			rdvServiceStub.executeWorkpartsQuery(queryName, noOfUids, uIdHolder, classHolder);


			// Decode the uid values to their corresponding UID Array
			components = componentManager.getIMANComponents(SequenceHelper.toUidArray(uIdHolder.value,session.getServerEncodingName()),
											   SequenceHelper.toUidArray(classHolder.value,session.getServerEncodingName()));

		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);
			throw new IMANException(exception);
		}

		// Each resolved component is cast to an item. The result keeps the length and order of the
		// reply, and a failed cast is not wrapped.
		IMANComponentItem[] object = new IMANComponentItem[components.length];

		for(int nIdx = 0; nIdx < components.length; nIdx++)
		{
			object[nIdx] = (IMANComponentItem)components[nIdx];
		}

		return object;
	}



	/**
	  * This method renders the Query class for Proceses
	  * @param query The query name
	  * @return An array of Processes IMAN objects.
	  */

	public IMANComponent[] executeProcessesQuery(java.lang.String query) throws IMANException
	{
		// Same marshalling as executeWorkpartsQuery, but the components are returned as resolved,
		// without a cast.
		stringValue_u queryName = new stringValue_u();
			queryName.string_value(query.getBytes());

		IntHolder noOfUids = new IntHolder();
		uidSeqValue_uHolder uIdHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder classHolder = new uidSeqValue_uHolder();
		IMANComponent[] components = null;

		// make call to RDVService for Processes using the Query name.
		try
		{
			rdvServiceStub.executeProcessesQuery(queryName, noOfUids, uIdHolder, classHolder);


			// Decode the uid values to their corresponding UID Array

			components = componentManager.getIMANComponents(SequenceHelper.toUidArray(uIdHolder.value,session.getServerEncodingName()),
											   SequenceHelper.toUidArray(classHolder.value,session.getServerEncodingName()));
		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}

		return components;
	}

	/**
	  * This method renders the Query class for Engneering Changes
	  * @param changeName The query name
	  * @param returnType The property is used to pass the return type.
	  * @return An array of Engg Change Elements IMAN objects.
	  */

	public IMANComponent[] executeEngChangeQuery(java.lang.String changeName, java.lang.String returnType) throws IMANException
	{
		// Two strings are sent, the change name and the requested return type, both converted with
		// the default charset before the try.
		stringValue_u queryName = new stringValue_u();
		stringValue_u queryReturnType = new stringValue_u();

		queryName.string_value(changeName.getBytes());
		queryReturnType.string_value(returnType.getBytes());

		IntHolder noOfUids = new IntHolder();
		uidSeqValue_uHolder uIdHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder classHolder = new uidSeqValue_uHolder();
		IMANComponent[] components = null;

		try
		{
			rdvServiceStub.executeEngChangeQuery(queryName, queryReturnType, noOfUids, uIdHolder, classHolder);


			// Decode the uid values to their corresponding UID Array

			components = componentManager.getIMANComponents(SequenceHelper.toUidArray(uIdHolder.value,session.getServerEncodingName()),
									  SequenceHelper.toUidArray(classHolder.value,session.getServerEncodingName()));

		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}

		return components;
	}

	/**
	 * Replaces a Design in a particular product.
	 *
	 * Product IR(rdvParent)
	 * Design to replace(replaceUID)
	 * New Design(newUID)
	 * Appearance Path Node
	 * Named Variant Expression to replace(nvToReplaceUID)
	 * Named Variant Expression(newNVEUID)
	 * BOMLine(newocc)
	 */
	public void replaceDesignInProduct(IMANComponentItemRevision rdvParent,
									   boolean isWhereUsed,
									   IMANComponentBOMLine[] replaceUID,
									   IMANComponentItemRevision[] newUID,
									   IMANComponentMEAppearancePathNode appeArrange,
									   IMANComponentNamedVariantExpression[] nvToReplaceUID,
									   IMANComponentNamedVariantExpression[] newNVEUID,
									   IMANComponentBOMLine[] newocc) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.replaceDesignInProduct");

			Journal.parameterIn(rdvParent);
			Journal.parameterIn(replaceUID);
			Journal.parameterArrayIn(newUID);
			Journal.parameterIn(appeArrange);
			Journal.parameterArrayIn(nvToReplaceUID);
			Journal.parameterArrayIn(newNVEUID);
			Journal.endParameter();
		}

		try
		{
			//Pre-processing :
			uidValue_u rdvParentValue = new uidValue_u();
			// The parent starts on the default arm and holds its UID only when one is given. The
			// five arrays below follow the same pattern.
			rdvParentValue.__default();
			if (rdvParent != null)
			{
				rdvParentValue.uid_value(rdvParent.uid.getBytes(session.getServerEncodingName()));
			}

			int replaceCount = 0;
			int newCount = 0;
			int nvToReplaceCount = 0;
			int nvEsCount = 0;
			// Only the new-occurrence count is sent as a separate number. The other sequences
			// carry their lengths inside their unions.
			int newoccCount = 0;

			//Pre-processing :
	  		java.lang.String[] replaceUIDsArray= null;

			if (replaceUID != null)
			{
			  replaceCount = replaceUID.length;
				replaceUIDsArray = new java.lang.String[replaceCount];
				for (int i = 0; i < replaceCount; ++i)
				{
					replaceUIDsArray[i] = replaceUID[i].getUid();
				}
			}

 			uidSeqValue_u replaceUIDValue = new uidSeqValue_u();
				replaceUIDValue.__default();
			if (replaceUID != null)
			{
				replaceUIDValue.seqValue(SequenceHelper.toByteSequenceArray(replaceUIDsArray, session.getServerEncodingName()));

			}

			//Pre-processing :
	  		java.lang.String[] newUIDsArray= null;

			if (newUID != null)
			{
			  newCount = newUID.length;
				newUIDsArray = new java.lang.String[newCount];
				for (int i = 0; i < newCount; ++i)
				{
					newUIDsArray[i] = newUID[i].getUid();
				}
			}

 			uidSeqValue_u newUIDValue = new uidSeqValue_u();
				newUIDValue.__default();
			if (newUID != null)
			{
				newUIDValue.seqValue(SequenceHelper.toByteSequenceArray(newUIDsArray, session.getServerEncodingName()));

			}


			//Pre-processing :
	  		java.lang.String[] nvToReplaceUIDsArray= null;

			if (nvToReplaceUID != null)
			{
			  nvToReplaceCount = nvToReplaceUID.length;
				nvToReplaceUIDsArray = new java.lang.String[nvToReplaceCount];
				for (int i = 0; i < nvToReplaceCount; ++i)
				{
					nvToReplaceUIDsArray[i] = nvToReplaceUID[i].getUid();
				}
			}

 			uidSeqValue_u nvToReplaceUIDValue = new uidSeqValue_u();
				nvToReplaceUIDValue.__default();
			if (nvToReplaceUID != null)
			{
				nvToReplaceUIDValue.seqValue(SequenceHelper.toByteSequenceArray(nvToReplaceUIDsArray, session.getServerEncodingName()));

			}

			//Pre-processing :
	  		java.lang.String[] nvEsUIDsArray= null;

			if (newNVEUID != null)
			{
			  nvEsCount = newNVEUID.length;
				nvEsUIDsArray = new java.lang.String[nvEsCount];
				for (int i = 0; i < nvEsCount; ++i)
				{
					nvEsUIDsArray[i] = newNVEUID[i].getUid();
				}
			}

 			uidSeqValue_u nvEsUIDValue = new uidSeqValue_u();
				nvEsUIDValue.__default();
			if (newNVEUID != null)
			{
				nvEsUIDValue.seqValue(SequenceHelper.toByteSequenceArray(nvEsUIDsArray, session.getServerEncodingName()));

			}

			//Pre-processing :
	  		java.lang.String[] oldOccUIDsArray= null;

			if (newocc != null)
			{
			  newoccCount = newocc.length;
				oldOccUIDsArray = new java.lang.String[newoccCount];
				for (int i = 0; i < newoccCount; ++i)
				{
					oldOccUIDsArray[i] = newocc[i].getUid();
				}
			}

 			uidSeqValue_u oldOccuUIDValue = new uidSeqValue_u();
				oldOccuUIDValue.__default();
			if (newocc != null)
			{
				oldOccuUIDValue.seqValue(SequenceHelper.toByteSequenceArray(oldOccUIDsArray, session.getServerEncodingName()));

			}


			// The appearance node must be non-null because its UID is read directly. A null node
			// is caught and wrapped.
			rdvServiceStub.replaceDesignInProduct(rdvParentValue,
											isWhereUsed,
											replaceUIDValue,
											newUIDValue,
											appeArrange.getUid().getBytes(session.getServerEncodingName()),
											nvToReplaceUIDValue,
											nvEsUIDValue,
											newoccCount,
											oldOccuUIDValue);

		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}
	}

	/**
	 * replaces Part occurence in a product
	 */
	public void replacePartInProduct(IMANComponentItemRevision rdvParent,
									 IMANComponentBOMLine occUID,
									 IMANComponentMEAppearancePathNode appeArrange,
									 IMANComponentNamedVariantExpression[] nveUidArray,
									 boolean insAfter,
									 boolean updateSubAsem) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.replacePartInProduct");
			Journal.parameterIn(rdvParent);
			Journal.parameterIn(occUID);
			Journal.parameterIn(appeArrange);
			Journal.parameterArrayIn(nveUidArray);
			Journal.parameterIn(insAfter);
			Journal.parameterIn(updateSubAsem);
			Journal.endParameter();
		}

		try
		{
			// The expression array is optional: when it is null the count stays 0 and the union
			// keeps its default arm. The parent, occurrence and appearance must be non-null.
			int noOfNamedVariantExpressions = 0;
	  		java.lang.String[] nvEsUIDsArray= null;

			if (nveUidArray != null)
			{
			  noOfNamedVariantExpressions = nveUidArray.length;
				nvEsUIDsArray = new java.lang.String[noOfNamedVariantExpressions];
				for (int i = 0; i < noOfNamedVariantExpressions; ++i)
				{
					nvEsUIDsArray[i] = nveUidArray[i].getUid();
				}
			}

 			uidSeqValue_u nveTagsVal = new uidSeqValue_u();
				nveTagsVal.__default();
			if (nveUidArray != null)
			{
				nveTagsVal.seqValue(SequenceHelper.toByteSequenceArray(nvEsUIDsArray, session.getServerEncodingName()));

			}

			rdvServiceStub.replacePartInProduct(rdvParent.getUid().getBytes(session.getServerEncodingName()),
						 				        occUID.getUid().getBytes(session.getServerEncodingName()),
												appeArrange.getUid().getBytes(session.getServerEncodingName()),
												nveTagsVal,
												insAfter,
												updateSubAsem);
		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}
	}

	/**
	 * updates occuretence's with NVE in a Product
	 */
	public void updateOccsWithVCInProduct(IMANComponentBOMLine[] occUID,
										  IMANComponentItemRevision[] choiceUID,
										  IMANComponentMEAppearancePathNode appeArrange,
										  IMANComponentNamedVariantExpression[] oldExp,
										  IMANComponentNamedVariantExpression[] newExp,
										  IMANComponentBOMLine[] modifiedOccUID) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANRDVService.replacePartInProduct");
			Journal.parameterIn(occUID);
			Journal.parameterArrayIn(choiceUID);
			Journal.parameterIn(appeArrange);
			Journal.parameterArrayIn(oldExp);
			Journal.parameterArrayIn(newExp);
			Journal.endParameter();
		}


		try
		{
			//Pre-processing :
			int occuridCount = 0;
	  		// Each of the five optional arrays is converted on its own: a null array leaves its
	  		// union on the default arm.
	  		java.lang.String[] occuridUIDsArray= null;

			if (occUID != null)
			{
			  occuridCount = occUID.length;
				occuridUIDsArray = new java.lang.String[occuridCount];
				for (int i = 0; i < occuridCount; ++i)
				{
					occuridUIDsArray[i] = occUID[i].getUid();
				}
			}

 			uidSeqValue_u occuridUIDValue = new uidSeqValue_u();
				occuridUIDValue.__default();
			if (occUID != null)
			{
				occuridUIDValue.seqValue(SequenceHelper.toByteSequenceArray(occuridUIDsArray, session.getServerEncodingName()));

			}

			//Pre-processing :
			int choiceuidCount = 0;
	  		java.lang.String[] choiceUIDsArray= null;

			if (choiceUID != null)
			{
			  choiceuidCount = choiceUID.length;
				choiceUIDsArray = new java.lang.String[choiceuidCount];
				for (int i = 0; i < choiceuidCount; ++i)
				{
					choiceUIDsArray[i] = choiceUID[i].getUid();
				}
			}

 			uidSeqValue_u choiceuidUIDValue = new uidSeqValue_u();
				choiceuidUIDValue.__default();
			if (choiceUID != null)
			{
				choiceuidUIDValue.seqValue(SequenceHelper.toByteSequenceArray(choiceUIDsArray, session.getServerEncodingName()));

			}


			//Pre-processing :
			int oldexpCount = 0;
	  		java.lang.String[] oldexpUIDsArray= null;

			if (oldExp != null)
			{
			  oldexpCount = oldExp.length;
				oldexpUIDsArray = new java.lang.String[oldexpCount];
				for (int i = 0; i < oldexpCount; ++i)
				{
					oldexpUIDsArray[i] = oldExp[i].getUid();
				}
			}

 			uidSeqValue_u oldexpUIDValue = new uidSeqValue_u();
				oldexpUIDValue.__default();
			if (oldExp != null)
			{
				oldexpUIDValue.seqValue(SequenceHelper.toByteSequenceArray(oldexpUIDsArray, session.getServerEncodingName()));

			}

			//Pre-processing :
			int newexpCount = 0;
	  		java.lang.String[] newexpUIDsArray= null;

			if (newExp != null)
			{
			  newexpCount = newExp.length;
				newexpUIDsArray = new java.lang.String[newexpCount];
				for (int i = 0; i < newexpCount; ++i)
				{
					newexpUIDsArray[i] = newExp[i].getUid();
				}
			}

 			uidSeqValue_u newexpUIDValue = new uidSeqValue_u();
				newexpUIDValue.__default();
			if (newExp != null)
			{
				newexpUIDValue.seqValue(SequenceHelper.toByteSequenceArray(newexpUIDsArray, session.getServerEncodingName()));

			}

			//Pre-processing :
			int modOccuridCount = 0;
	  		java.lang.String[] modOccuridUIDsArray= null;

			if (modifiedOccUID != null)
			{
			  modOccuridCount = modifiedOccUID.length;
				modOccuridUIDsArray = new java.lang.String[modOccuridCount];
				for (int i = 0; i < modOccuridCount; ++i)
				{
					modOccuridUIDsArray[i] = modifiedOccUID[i].getUid();
				}
			}

 			uidSeqValue_u modOccuridUIDValue = new uidSeqValue_u();
				modOccuridUIDValue.__default();
			if (modifiedOccUID != null)
			{
				modOccuridUIDValue.seqValue(SequenceHelper.toByteSequenceArray(modOccuridUIDsArray, session.getServerEncodingName()));

			}

		    // Only the modified-occurrence count is sent separately. The other four sequences are
		    // passed as unions.
		    rdvServiceStub.updateOccsWithVCInProduct(occuridUIDValue ,choiceuidUIDValue,
			                                         appeArrange.getUid().getBytes(session.getServerEncodingName()), oldexpUIDValue,newexpUIDValue,
		                                             modOccuridCount,modOccuridUIDValue);
		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

			throw new IMANException(exception);
		}
	}

	/**
	 * Maps the search result UIDs to BOMLines of the given window, reusing
	 * the BOMLines cached for that window where possible.
	 */
	public void mapSearchResultsToBOMLines(String[] selectedUIDs,
										   String status,
										   IMANComponentBOMWindow bomWindow,
										   IMANComponentRevisionRule revisionRule,
										   Vector problemBL,
										   Vector targetBL,
										   Vector issuesData) throws IMANException
	{

		// The DesignContext configuration panel is found only when that application is loaded. In
		// that case it is taken off the listener list and put back together with this object.
		ContextConfigurationPanel ctxConfigPanel = null;
		AIFUIApplicationManager appmanager = this.session.getCurrentDestkop().getApplicationManager();

		if(appmanager.isApplicationLoaded("com.velnerix.iman.designcontext.DesignContextApplication" ))
		{
			AbstractAIFUIApplication app = appmanager.askApplication("com.velnerix.iman.designcontext.DesignContextApplication");
			if(null != app && app instanceof DesignContextApplication)
				ctxConfigPanel = ((DesignContextApplication)app).getContextConfigurationPanel();
		}

        // Has to run before the chunk loop, which reads rdvUtil to compute invariant keys.
        initRDVUtility();
		Vector scrUIDs = new Vector(selectedUIDs.length);

		// On a null, new or different window, the caches are replaced and every selected UID is
		// queued for the server.
		if ( null == bomWindow || null == cachedBOMWindow || !bomWindow.equals(cachedBOMWindow) )
		{
			// New window: reset the caches
			cachedBOMWindow = bomWindow;
			configuredBOMLines = new Hashtable();
			unconfiguredBOMLines = new Hashtable();
			unconfigurableBOMLines = new Hashtable();

			for ( int indx = 0 ; indx < selectedUIDs.length ; indx ++ )
			{
				scrUIDs.add(selectedUIDs[indx]);
			}
		} else
		{
			// Same window: take the BOMLines already found from the caches
			for ( int index = 0; index < selectedUIDs.length ; index++ )
			{
				// Get the configured BOMLine
				IMANComponentBOMLine conBOMLine = (IMANComponentBOMLine)configuredBOMLines.get(selectedUIDs[index]);
				// Still it has not been configured
				if ( null == conBOMLine )
				{
					// The caches are checked in order: configured, then unconfigured, then
					// unconfigurable. A hit adds the cached line to the caller vector for that
					// cache, and that UID is not sent again. Only UIDs that miss all three go into
					// scrUIDs.
					IMANComponentBOMLine unConfBOMLine = (IMANComponentBOMLine)unconfiguredBOMLines.get(selectedUIDs[index]);
					if( null == unConfBOMLine )
					{
						IMANComponentBOMLine unConfigBOMLine = (IMANComponentBOMLine)unconfigurableBOMLines.get(selectedUIDs[index]);
						if( null == unConfigBOMLine )
						{
							scrUIDs.add(selectedUIDs[index]);
						}
						else
						{
							// Unconfigurable BOMLine
							issuesData.add(unConfigBOMLine);
						}

					}
					else
					{
						// UnConfigured BOMLine
						targetBL.add(unConfBOMLine);
					}
				} else
				{
					// Set the already configured BOMLine
					problemBL.add(conBOMLine);
				}
			}
		} // else

		//Fire BOMEvent
		try
		{
			if (debug)
			{
				bomEventprocessingMillisStart = System.currentTimeMillis();
			}
			// Pending BOM events are flushed while the listeners are still registered. The finally
			// block then removes the panel and this object, so the flushes during mapping reach
			// neither of them.
			bomWindowType.fireBOMEvents();
		}
		catch(Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// No BOMEvent listeners while the results are mapped
			if (null != ctxConfigPanel)
				bomWindowType.removeBOMEventListener(ctxConfigPanel);

			bomWindowType.removeBOMEventListener(this);

			if (debug)
			{
				long ll = System.currentTimeMillis() - bomEventprocessingMillisStart;
				bomEventprocessingMillisTotal += ll;
				Debug.println(getClass() + ": spent " + ll + " ms in bomWindowType.fireBOMEvents(), Total time for BOMEvent processing: " + bomEventprocessingMillisTotal + " ms");
			}
		}

		// Process the UIDs in chunks of 300
		try
		{
		// UIDs go to the server in chunks of at most 300. For example, 650 queued UIDs make three
		// calls of 300, 300 and 50, with from equal to 0, 300 and 600.
		for ( int from = 0 ; from < scrUIDs.size() ; from += 300 )
		 {
			 int noOfUids = 300;
			 if ( scrUIDs.size() - from < noOfUids )
			 {
			 	noOfUids = scrUIDs.size() - from;
			 }

			 // Copy the UIDs to be processed
			 java.lang.String[] uids = new java.lang.String[noOfUids];
			 for ( int indx = 0 ; indx < noOfUids ; indx++ )
			 {
			 	uids[indx] = (java.lang.String)scrUIDs.get(from + indx);
			 }
			 // Delegating the call to find the BOMLines
			 Vector problemBOMLines = new Vector();
			 Vector tarBOMLines = new Vector();
			 Vector issues = new Vector();

			 // Each chunk gets fresh vectors, so the invariant keys computed below apply only to
			 // that chunk's lines before the lines are appended to the caller's vectors.
			 mapSearchResultsToBOMLinesInternal(uids, status, bomWindow, revisionRule,problemBOMLines ,
			 										tarBOMLines, issues);

			 // Adding the result in the vector
			 problemBL.addAll(problemBOMLines);
			 targetBL.addAll(tarBOMLines);
			 issuesData.addAll(issues);

				//Fire BOMEvent
				try
				{
						 if (debug)
						 {
							bomEventprocessingMillisStart = System.currentTimeMillis();
						 }

	                     // Events raised by this chunk are flushed before invariant keys are read,
	                     // so those keys reflect the lines as they stand after the chunk was
	                     // mapped.
	                     bomWindowType.fireBOMEvents();
				}
				catch(Exception e )
				{
					e.printStackTrace();
				}
				finally
				{
				  	if (debug)
					{
						long ll = System.currentTimeMillis() - bomEventprocessingMillisStart;
						bomEventprocessingMillisTotal += ll;
						Debug.println(getClass() + ": spent " + ll + " ms in bomWindowType.fireBOMEvents(), Total time for BOMEvent processing: " + bomEventprocessingMillisTotal + " ms");
					}
				}


			 // Call to find the invariants
			 java.lang.String[] uidKeys = null;

			try
			{
				// Key i is stored with line i of the same vector. When key computation fails, the
				// error is printed and that group is simply not cached.
				uidKeys = rdvUtil.getInvariantKeys((IMANComponentBOMLine[])problemBOMLines.toArray(new IMANComponentBOMLine[problemBOMLines.size()]));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			for (int indx = 0 ; uidKeys != null && indx < uidKeys.length; indx ++)
			{
				IMANComponentBOMLine dataBOMLine = (IMANComponentBOMLine)problemBOMLines.get(indx);
				configuredBOMLines.put(uidKeys[indx], dataBOMLine);
			}

			uidKeys = null;
			try
			{
				uidKeys = rdvUtil.getInvariantKeys((IMANComponentBOMLine[])tarBOMLines.toArray(new IMANComponentBOMLine[tarBOMLines.size()]));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			for (int indx = 0 ; uidKeys != null && indx < uidKeys.length; indx ++)
			{
				IMANComponentBOMLine dataBOMLine = (IMANComponentBOMLine)tarBOMLines.get(indx);
				unconfiguredBOMLines.put(uidKeys[indx], dataBOMLine);
			}

			uidKeys = null;
			try
			{
				uidKeys = rdvUtil.getInvariantKeys((IMANComponentBOMLine[])issues.toArray(new IMANComponentBOMLine[issues.size()]));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			for (int indx = 0 ; uidKeys != null && indx < uidKeys.length; indx ++)
			{
				IMANComponentBOMLine dataBOMLine = (IMANComponentBOMLine)issues.get(indx);
				unconfigurableBOMLines.put(uidKeys[indx], dataBOMLine);
			}
        }
        }
        finally
        {
        //Fire BOMEvent
        try
        {
			if (debug)
			{
				bomEventprocessingMillisStart = System.currentTimeMillis();
			}
            // The outer finally flushes once more and registers the panel and this object again.
            // Listener registration is therefore restored even when a chunk throws.
            bomWindowType.fireBOMEvents();
        }
        catch(Exception e )
        {
            e.printStackTrace();
        }
        finally
        {

     	        if (null != ctxConfigPanel)
					bomWindowType.addBOMEventListener(ctxConfigPanel);

				bomWindowType.addBOMEventListener(this);


             if(debug)
             {
                 long ll = System.currentTimeMillis() - bomEventprocessingMillisStart;
                 bomEventprocessingMillisTotal += ll;
                 Debug.println(getClass() + ": spent " + ll + " ms in bomWindowType.fireBOMEvents(), Total time for BOMEvent processing: " + bomEventprocessingMillisTotal + " ms");
             }
        }
        }
	}



	 // Helper Methods

    private void initRDVUtility()
	{
		// Creates rdvUtil only once. It prefers the loaded DesignContext application and otherwise
		// falls back to the first application on the desktop. When neither exists, rdvUtil stays
		// null and the next call tries again.
		if ( null == rdvUtil )
		{
				// This local named session holds the desktop and shadows the field of the same
				// name. this.session still refers to the IMAN session passed to the constructor
				// below.
				AIFDesktop session = this.session.getCurrentDestkop();

			if ( null != session )
			{
				AIFUIApplicationManager appmanager = session.getApplicationManager();
				if ( null != appmanager)
				{
					AbstractAIFUIApplication app = null;
					if(appmanager.isApplicationLoaded("com.velnerix.iman.designcontext.DesignContextApplication" ))
					{
						app = appmanager.askApplication("com.velnerix.iman.designcontext.DesignContextApplication");

					}

					if ( null == app )
					 {
						 // Get currently loaded application
						 Vector apps = session.getApplications();
						 if ( null != apps)
						 {
							 if ( apps.size() > 0)
							 {
								app = (AbstractAIFUIApplication)apps.get(0);
							 }
						 }
					 }
					 if ( null != app )
					 {
						rdvUtil = new RDVUtilities(app , this.session);
					 }

				}
			}
		}
	}

    	/**
    	 * Sends one chunk of UIDs and sorts the reply into three vectors. The wait cursor and the
    	 * status text are set for the whole call and restored in finally, which also covers the
    	 * early return for a null array.
    	 */
    	private void mapSearchResultsToBOMLinesInternal(String[] selectedUIDs,
										   String status,
										   IMANComponentBOMWindow bomWindow,
										   IMANComponentRevisionRule revisionRule,
										   Vector problems,
										   Vector targetBL,
										   Vector issuesData) throws IMANException
	{
		// The cursor and status are saved here and restored when the mapping ends.
		JPanel panel = this.session.getCurrentApplication().getApplicationPanel();
			Cursor pointer = panel.getCursor();
			String message = this.session.getStatus();
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.session.setStatus(status);
			try
			{

			if (null == selectedUIDs)
			{
				return;
			}

			stringValue_u[] sstrcADRBOMLine = new stringValue_u[selectedUIDs.length];
			for (int i=0; i < selectedUIDs.length; i++ )
			{
				sstrcADRBOMLine[i] = new stringValue_u();
				// Each UID string is converted with the default charset, while the window UID is
				// encoded in the server charset.
				sstrcADRBOMLine[i].string_value(selectedUIDs[i].getBytes());
			}
			IntHolder iGetPrbmeBOMLineCountHolder = new IntHolder();
			uidValueSeq_tHolder stagedBOMLines = new uidValueSeq_tHolder();
			uidValueSeq_tHolder stagedBOMLinesClass = new uidValueSeq_tHolder();

			IntHolder iGetTrgtConfgCountHolder = new IntHolder();
			uidValueSeq_tHolder trgConfgBOMLines = new uidValueSeq_tHolder();
			uidValueSeq_tHolder trgConfgBOMLinesClass = new uidValueSeq_tHolder();

			IntHolder dMGetIssuesCountHolder = new IntHolder();
			uidValueSeq_tHolder unstagedBOMLines = new uidValueSeq_tHolder();
			uidValueSeq_tHolder unstdBOMLinesClass = new uidValueSeq_tHolder();


				// Without a stub the call is skipped and the holders stay as they were
				// constructed.
				if (rdvServiceStub != null)
				{
					rdvServiceStub.mapSearchResultsToBOMLines(bomWindow.getUid().getBytes(session.getServerEncodingName()), selectedUIDs.length, sstrcADRBOMLine,
							iGetPrbmeBOMLineCountHolder, stagedBOMLines,
					 		stagedBOMLinesClass,
					 		iGetTrgtConfgCountHolder,
							trgConfgBOMLines,
					 		trgConfgBOMLinesClass,
					 		dMGetIssuesCountHolder,
							unstagedBOMLines,
					 		unstdBOMLinesClass);

				}

			IMANComponent[] imanComponents = null;

			// Unstaged lines go to issuesData, staged lines to problems and target-configured
			// lines to targetBL. Each group is added only when its count is positive.
			if(dMGetIssuesCountHolder.value > 0)
			{
			  	imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(unstagedBOMLines,session.getServerEncodingName()),
																	SequenceHelper.toUidArray(unstdBOMLinesClass,session.getServerEncodingName()));
				for(int i=0; i<imanComponents.length; i++)
					issuesData.add(imanComponents[i]);
			}

			if(iGetPrbmeBOMLineCountHolder.value > 0)
			{
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(stagedBOMLines,session.getServerEncodingName()),
																	SequenceHelper.toUidArray(stagedBOMLinesClass,session.getServerEncodingName()));

				for(int i=0; i<imanComponents.length; i++)
					problems.add(imanComponents[i]);
			}

			if(iGetTrgtConfgCountHolder.value > 0)
			{
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(trgConfgBOMLines,session.getServerEncodingName()),
																	SequenceHelper.toUidArray(trgConfgBOMLinesClass,session.getServerEncodingName()));

				for(int i=0; i<imanComponents.length; i++)
					targetBL.add(imanComponents[i]);
			}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();

				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}
			finally
			{
			// Restore the cursor and the status
			panel.setCursor(pointer);
			// Restored in finally, so the cursor and the status text return to their previous
			// values after a failure as well.
			this.session.setStatus(message);
			}

		}

	/**
	 * set the variability for BOMLine
	 * @param bomLine	the bomLine containing part
	 * @param numValues	Number of values
	 * @param values	the actual values
	 */
	public IMANComponent[] setVariabilityForBOMLine(IMANComponent vobj,
											        int numValues,
									                String[] values,
									                IMANComponentBOMLine bomLine) throws IMANException
	{
		// Returns null for a null variability object, a zero value count or a null line. numValues
		// sizes the value array, so it must not exceed values.length.
		if ( null == vobj || 0 == numValues || null == bomLine )
			return null;

		IntHolder nListofVarBomLines = new IntHolder();
		uidValueSeq_tHolder uListofVarBomLines = new uidValueSeq_tHolder();
		uidValueSeq_tHolder uListofVarBomLinesClass = new uidValueSeq_tHolder();

		try
		{
			stringValue_u[] sstrVAL = new stringValue_u[numValues];
			for ( int indx1 = 0 ; indx1 < numValues ; indx1++ )
			{
				sstrVAL[indx1] = new stringValue_u();
				// Values are converted with the default charset, while the object and line UIDs
				// use the server encoding.
				sstrVAL[indx1].string_value(values[indx1].getBytes());
			}

			rdvServiceStub.setVariabilityForBOMLine(vobj.getUid().getBytes(session.getServerEncodingName()), numValues,
									   sstrVAL, bomLine.getUid().getBytes(session.getServerEncodingName()),
									   nListofVarBomLines,
									   uListofVarBomLines,
									   uListofVarBomLinesClass);

			// Returns the BOM lines the server reports as affected, resolved from paired UID and
			// class sequences.
			return componentManager.getIMANComponents(SequenceHelper.toUidArray(uListofVarBomLines,session.getServerEncodingName()),
													  SequenceHelper.toUidArray(uListofVarBomLinesClass,session.getServerEncodingName()));
		}
		catch(Exception exception1)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		}
	}

	/**
	 * set the variability for ItemRev
	 * @param numValues	Number of values
	 * @param values	the actual values
	 * @param numTargets	Number of target item revisions
	 * @param targets	the target item revisions
	 */
	public IMANComponent[] setVariabilityForItemRev(IMANComponent vobj,
											        int numValues,
									                String[] values,
									                int numTargets,
 									                IMANComponentItemRevision[] targets) throws IMANException
	{
		// 0 >= numTargets rejects both zero and negative target counts. numTargets also decides
		// how many entries of targets are read.
		if ( null == vobj || 0 == numValues || 0 >= numTargets )
			return null;

		IntHolder nListofVarBomLines = new IntHolder();
		uidValueSeq_tHolder uListofVarBomLines = new uidValueSeq_tHolder();
		uidValueSeq_tHolder uListofVarBomLinesClass = new uidValueSeq_tHolder();

		try
		{
			stringValue_u[] sstrVAL = new stringValue_u[numValues];
			for ( int indx1 = 0 ; indx1 < numValues ; indx1++ )
			{
				sstrVAL[indx1] = new stringValue_u();
				sstrVAL[indx1].string_value(values[indx1].getBytes());
			}

			// Target UIDs are read from the uid field and encoded in the server charset, one
			// uidValue_u per target.
			uidValue_u[] uidTargets = new uidValue_u[numTargets];

			for ( int indx1 = 0 ; indx1 < numTargets ; indx1++ )
			{
				uidTargets[indx1] = new uidValue_u();
				uidTargets[indx1].uid_value(targets[indx1].uid.getBytes(session.getServerEncodingName()));
			}

			rdvServiceStub.setVariabilityForItemRev(vobj.getUid().getBytes(session.getServerEncodingName()), numValues,
									   sstrVAL, numTargets,
									   uidTargets,
									   nListofVarBomLines,
									   uListofVarBomLines,
									   uListofVarBomLinesClass);

			return componentManager.getIMANComponents(SequenceHelper.toUidArray(uListofVarBomLines,session.getServerEncodingName()),
													  SequenceHelper.toUidArray(uListofVarBomLinesClass,session.getServerEncodingName()));
		}
		catch(Exception exception1)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		}
	}

	/**
	 * remove the variability for BOMLine
	 * @param bomLine	the bomLine containing part
	 * @param numValues	Number of values
	 * @param values	the actual values
	 */
	public IMANComponent[] removeVariabilityFromBOMLine(IMANComponent vobj,
											        int numValues,
									                String[] values,
									                IMANComponentBOMLine bomLine) throws IMANException
	{
		// Uses the same guard and marshalling as setVariabilityForBOMLine and differs only in the
		// remote operation.
		if ( null == vobj || 0 == numValues || null == bomLine )
			return null;

		IntHolder nListofVarBomLines = new IntHolder();
		uidValueSeq_tHolder uListofVarBomLines = new uidValueSeq_tHolder();
		uidValueSeq_tHolder uListofVarBomLinesClass = new uidValueSeq_tHolder();

		try
		{
			stringValue_u[] sstrVAL = new stringValue_u[numValues];
			for ( int indx1 = 0 ; indx1 < numValues ; indx1++ )
			{
				sstrVAL[indx1] = new stringValue_u();
				sstrVAL[indx1].string_value(values[indx1].getBytes());
			}

			rdvServiceStub.removeVariabilityFromBOMLine(vobj.getUid().getBytes(session.getServerEncodingName()), numValues,
									   sstrVAL, bomLine.getUid().getBytes(session.getServerEncodingName()),
									   nListofVarBomLines,
									   uListofVarBomLines,
									   uListofVarBomLinesClass);

			return componentManager.getIMANComponents(SequenceHelper.toUidArray(uListofVarBomLines,session.getServerEncodingName()),
													  SequenceHelper.toUidArray(uListofVarBomLinesClass,session.getServerEncodingName()));
		}
		catch(Exception exception1)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		}
	}

	/**
	 * remove the variability for ItemRev
	 * @param numValues	Number of values
	 * @param values	the actual values
	 * @param target	the target item revision
	 */
	public IMANComponent[] removeVariabilityFromItemRev(IMANComponent vobj,
											        int numValues,
									                String[] values,
									                IMANComponentItemRevision target) throws IMANException
	{
		// Takes a single target revision instead of an array, so only its UID is sent after the
		// values.
		if ( null == vobj || 0 == numValues || null == target )
			return null;

		IntHolder nListofVarBomLines = new IntHolder();
		uidValueSeq_tHolder uListofVarBomLines = new uidValueSeq_tHolder();
		uidValueSeq_tHolder uListofVarBomLinesClass = new uidValueSeq_tHolder();

		try
		{
			stringValue_u[] sstrVAL = new stringValue_u[numValues];
			for ( int indx1 = 0 ; indx1 < numValues ; indx1++ )
			{
				sstrVAL[indx1] = new stringValue_u();
				sstrVAL[indx1].string_value(values[indx1].getBytes());
			}

			rdvServiceStub.removeVariabilityFromItemRev(vobj.getUid().getBytes(session.getServerEncodingName()), numValues,
									   sstrVAL, target.getUid().getBytes(session.getServerEncodingName()),
									   nListofVarBomLines,
									   uListofVarBomLines,
									   uListofVarBomLinesClass);

			return componentManager.getIMANComponents(SequenceHelper.toUidArray(uListofVarBomLines,session.getServerEncodingName()),
													  SequenceHelper.toUidArray(uListofVarBomLinesClass,session.getServerEncodingName()));
		}
		catch(Exception exception1)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		}
	}

	/**
	 * Fills two caller vectors with the BOM lines and the item revisions that carry the given
	 * variability object. It returns silently for a null object.
	 */
	public void getVariabilityFromBOMLine(IMANComponent vobj,
											        Vector bomLine,
                                                    Vector itemRev) throws IMANException
    {
		if ( null == vobj  )
			return;

		IntHolder bomLn = new IntHolder();
		uidValueSeq_tHolder bomTag = new uidValueSeq_tHolder();
		uidValueSeq_tHolder bomCls = new uidValueSeq_tHolder();

		IntHolder irTag = new IntHolder();
		uidValueSeq_tHolder irTg = new uidValueSeq_tHolder();
		uidValueSeq_tHolder irCls = new uidValueSeq_tHolder();

		try
		{
			rdvServiceStub.getVariabilitiesFromBOMLine(vobj.getUid().getBytes(session.getServerEncodingName()), bomLn, bomTag, bomCls, irTag, irTg, irCls);

			IMANComponent[] imanComponents = null;

			// Each list is resolved only when its count is positive and is appended in reply
			// order.
			if(bomLn.value > 0)
			{
			 	imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(bomTag,session.getServerEncodingName()),
																   	SequenceHelper.toUidArray(bomCls,session.getServerEncodingName()));
				for(int i=0; i<imanComponents.length; i++)
					bomLine.add(imanComponents[i]);
			}

			if (irTag.value>0)
			{
				imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(irTg,session.getServerEncodingName()),
																   	SequenceHelper.toUidArray(irCls,session.getServerEncodingName()));
				for(int i=0; i<imanComponents.length; i++)
					itemRev.add(imanComponents[i]);
			}
		}
		catch(Exception exception1)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception1);

			throw new IMANException(exception1);
		}
	}

	/**
	 * adds the NVE to an object
	 */
	public IMANComponentNamedVariantExpression addNamedVariantExpression(IMANComponent namedVariantExpressionObject,
											String namedVariantExpressionCode,
											String namedVariantExpressionDescription,
											IMANComponent variantExpression,
											boolean createModelLink) throws Exception
	{
		// Returns null when there is no stub.
		IMANComponentNamedVariantExpression namedVariantExpression = null;

		if (rdvServiceStub != null)
		{
			stringValue_u code = new stringValue_u();
			// A null or empty code leaves its union as constructed. Otherwise the code is encoded
			// in the server charset, unlike several other string inputs in this class, which use
			// the default charset.
			if (namedVariantExpressionCode != null && namedVariantExpressionCode.length() > 0)
			{
				try
				{
					code.string_value(namedVariantExpressionCode.getBytes(session.getServerEncodingName()));
				}
				catch(Exception exception)
				{

					throw new IMANException(exception);
				}
			}

			// The description follows the same rule as the code: it is set only when present and
			// is encoded in the server charset.
			stringValue_u description = new stringValue_u();
			if (namedVariantExpressionDescription != null && namedVariantExpressionDescription.length() > 0)
			{
				try
				{
					description.string_value(namedVariantExpressionDescription.getBytes(session.getServerEncodingName()));
				}
				catch(Exception exception)
				{

					throw new IMANException(exception);
				}
			}

			//Holders
			byteSeq_tHolder namedVariantExpressionUid = new byteSeq_tHolder();
			byteSeq_tHolder namedVariantExpressionType = new byteSeq_tHolder();

			//Parameters
			try
			{

				rdvServiceStub.addNamedVariantExpression(namedVariantExpressionObject.getUid().getBytes(session.getServerEncodingName()),
														 code,
														 description,
														 variantExpression.getUid().getBytes(session.getServerEncodingName()),
														 createModelLink,
														 namedVariantExpressionUid,
	  				                						 namedVariantExpressionType);

			}
			catch(ICCTException exception)
			{
				// Only ICCTException is caught around the call. Other exceptions propagate
				// directly, as the throws clause allows.
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			// The new expression is resolved from its UID and type byte sequences and then cast to
			// the named-expression type.
			namedVariantExpression = (IMANComponentNamedVariantExpression)session.getIMANComponentManager().getIMANComponent(namedVariantExpressionUid, namedVariantExpressionType);

			if (Journal.assertActive())
			{
				Journal.returnValue("Named Variant Expression", namedVariantExpression);
				Journal.endMethod();
			}
		}

		return namedVariantExpression;
	}


	/**
	 * gets the NVEs
	 */
	public IMANComponentNamedVariantExpression[] getNamedVariantExpressions(IMANComponentArchitecture architecture) throws Exception
	{
		// Returns an empty array when there is no stub or when the reply resolves to nothing.
		if (rdvServiceStub != null)
		{
			IntHolder noOfDataHolder = new IntHolder();
			uidValueSeq_tHolder uidValueSeqHolder = new uidValueSeq_tHolder();
			uidValueSeq_tHolder uidValueSeqTypeHolder = new uidValueSeq_tHolder();

			try
			{
				rdvServiceStub.getNamedVariantExpressions(architecture.getUid().getBytes(session.getServerEncodingName()), noOfDataHolder, uidValueSeqHolder, uidValueSeqTypeHolder);
			}
			catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

				throw new IMANException(exception);
			}

			// Resolution sits outside the try, so encoding failures here propagate as declared by
			// throws Exception.
			IMANComponent[] components = componentManager.getIMANComponents(SequenceHelper.toUidArray(uidValueSeqHolder,session.getServerEncodingName()),
				   SequenceHelper.toUidArray(uidValueSeqTypeHolder,session.getServerEncodingName()));

			IMANComponentNamedVariantExpression[] namedVariantExpressions = null;

			if (components != null && components.length > 0)
			{
				namedVariantExpressions = new IMANComponentNamedVariantExpression[components.length];

				for(int i = 0; i < components.length; i++)
				{
					namedVariantExpressions[i] = (IMANComponentNamedVariantExpression)components[i];
				}
			}

			if (Journal.assertActive())
			{
				Journal.returnValue("IMANComponents", components);
				Journal.endMethod();
			}

			// An empty reply returns a new empty array rather than null.
			if (namedVariantExpressions != null && namedVariantExpressions.length > 0)
			{
				return namedVariantExpressions;
			}
		}

		return new IMANComponentNamedVariantExpression[0];
	}


	/**
	 * Runs the RDV touchpoint algorithm for the given object and touchpoint
	 * @param component The selected object
	 * @param touchpoint The touchpoint object
	 */
	public void executeTouchpointAlgorithm(IMANComponent component, IMANComponent touchpoint,
			boolean fullModel, boolean occ) throws IMANException
	{
		// Does nothing without a stub or when the component or the touchpoint is null. The two
		// flags are passed through unchanged.
		if (rdvServiceStub != null)
		{
			if (component != null && touchpoint != null)
			{
				try
				{

					rdvServiceStub.executeRDVTouchpointAlgorithm(component.getUid().getBytes(session.getServerEncodingName()),
							touchpoint.getUid().getBytes(session.getServerEncodingName()), fullModel, occ);

				}
				catch(Exception exception)
				{
					if (Journal.assertActive())
						Journal.printStackTrace(exception);

					throw new IMANException(exception);
				}

				if (Journal.assertActive())
				{
					Journal.endMethod();
				}
			}
		}
	}

	/**
	 * @param component the bom window
	 * @param rdvIpItem IP Item Rev
	 * @param rdvIpAlt  Alternate IP
	 * @param rdvIaDesign the rdv design item rev container
	 * @param assemblyInfoStr	assembly Info split with '#', fileName, directory, invRuleName, typicalLayer
	 * @return String the result returned by the service
	 */
	public String generatePrunedPlmxml(IMANComponent component,
									   IMANComponent rdvIpItem,
									   IMANComponent rdvIpAlt,
									   IMANComponent rdvIaDesign,
									   String assemblyInfoStr) throws Exception
	{
		if (rdvServiceStub != null)
		{
			java.lang.String enc = this.session.getServerEncodingName();
			uidValue_u iAspectItem=new uidValue_u();
				iAspectItem.__default();

			// Only the design container is optional. The component, the IP item and the alternate
			// must be non-null.
			if(rdvIaDesign!=null)
				iAspectItem.uid_value(rdvIaDesign.uid.getBytes(enc));
			stringValue_u assemInfoVec = new stringValue_u();
			// assemblyInfoStr goes as a single string converted with the default charset. Its
			// fields are not parsed here.
			assemInfoVec.string_value(assemblyInfoStr.getBytes());

			stringValue_uHolder	oString = new stringValue_uHolder();

			try
			{

				rdvServiceStub.generatePrunedPlmxml(component.getUid().getBytes(enc),
													rdvIpItem.getUid().getBytes(enc),
													rdvIpAlt.getUid().getBytes(enc),
													iAspectItem,
									  				assemInfoVec,
	  				                				oString);

				// The reply text is decoded with the same server encoding that was used for the
				// UIDs.
				String s = SequenceHelper.toString(oString.value.string_value(), enc);

				return s;
			}
			catch(SystemException systemException)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(systemException);

				throw new IMANException(systemException);
			}
			catch (UnsupportedEncodingException e)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw new IMANException(e);
			}
			catch (ICCTException e)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw new IMANException(e);
			}
		}
		// Without a stub, the literal text NULL is returned instead of a null reference.
		return new String("NULL");
	}

	/**
	 * return the variant maps
	 * @param rdvIaDesign the rdv design item rev container
	 * @return String variantMap
	 */
	public java.lang.String generateVariantMap(IMANComponent rdvIaDesign) throws IMANException
	{
		// A null design returns null without calling the server. The stub is not checked.
		if (rdvIaDesign != null)
		{
			try
			{
				java.lang.String enc = this.session.getServerEncodingName();
				stringValue_uHolder	oString=new stringValue_uHolder();

				rdvServiceStub.generateVariantMap(rdvIaDesign.getUid().getBytes(enc), oString);

				return SequenceHelper.toString(oString.value.string_value(), enc);
			}
			catch(SystemException systemException)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(systemException);

				throw new IMANException(systemException);
			}
			catch (UnsupportedEncodingException e)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				  throw new IMANException(e);
			}
     		catch (ICCTException e)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				  throw new IMANException(e);
		    }
    		catch(Exception exception)
			{
				if (Journal.assertActive())
					Journal.printStackTrace(exception);

					throw new IMANException(exception);
			 }
		}
		return null;
	}


	public void clearHashMap()throws IMANException
	{
		try
		{
			// Asks the server to clear its table. No reply is read, and failures are traced and
			// wrapped.
			rdvServiceStub.clearHashTable();
		}
		catch(SystemException systemException)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(systemException);

			throw new IMANException(systemException);
		}
		catch (ICCTException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e);
			  throw new IMANException(e);
		}
		catch(Exception exception)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(exception);

				throw new IMANException(exception);
	    }
	}




	/**
	 * Builds four lookups from a flat list of item and option records: item names, option names,
	 * options per item and values per option. Returns null when the reply is empty.
	 */
	public GOIOptionValueData getGOIOptionData() throws IMANException
	{
		GOIOptionValueData goiOptionValueData = null;

		try {
			rdvGOIOptionDataSeq_tHolder goiOptionDataSeq_tHolder = new rdvGOIOptionDataSeq_tHolder();
			IntHolder ddHolder = new IntHolder();
			if (rdvServiceStub!=null)
			{
					rdvServiceStub.getGOIOptionData(ddHolder, goiOptionDataSeq_tHolder);
			}
			// When there is no stub the call is skipped and the holder keeps its initial value,
			// which the emptiness check below then examines.
			rdvGOIOptionData_s[] data= goiOptionDataSeq_tHolder.value;

			if (data != null && data.length > 0)
			{
				goiOptionValueData = new GOIOptionValueData();
				for (int i = 0; i < data.length; i++)
				{
					try
					{
					    IMANComponentItem item = (IMANComponentItem)componentManager.getIMANComponent(data[i].item_tag, data[i].item_type);
						String name = SequenceHelper.toString(data[i].item_name.string_value(), session.getServerEncodingName());
					    // The first name seen for an item is kept. Later records for the same item
					    // do not overwrite it, and the same rule applies to option names.
					    if ( !goiOptionValueData.goiItemNameHash.containsKey(item))
						{
							goiOptionValueData.goiItemNameHash.put(item, name);
						}

						IMANComponentVariantOption option = (IMANComponentVariantOption)componentManager.getIMANComponent(data[i].option_tag, data[i].option_type);
						name = SequenceHelper.toString(data[i].option_name.string_value(), session.getServerEncodingName());
						if (!goiOptionValueData.goiOptionNameHash.containsKey(option))
						{
						    goiOptionValueData.goiOptionNameHash.put(option, name);
						}

						Vector vector = new Vector(1, 1);
						// An item's option vector is created with its first record. Later records
						// add an option only if it is not already there, so records (A,x), (A,y)
						// and (A,x) give A mapped to [x, y].
						if (!goiOptionValueData.goiItemOptionsHash.containsKey(item))
						{
							vector.addElement(option);
							goiOptionValueData.goiItemOptionsHash.put(item, vector);
						}
						else
						{
							vector = (Vector)goiOptionValueData.goiItemOptionsHash.get(item);
							if (!vector.contains(option))
								vector.addElement(option);
						}

						java.lang.String[] option_values = SequenceHelper.toStringArray(data[i].option_values, session.getServerEncodingName());
						// Each option's values are taken from its first record only.
						if (!goiOptionValueData.goiOptionValuesHash.containsKey(option))
							goiOptionValueData.goiOptionValuesHash.put(option, option_values);
					}
					catch(Exception exception)
					{
						// A record that fails is printed and skipped, and the remaining records
						// are still processed.
						exception.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			 throw new IMANException(e);
		}

         return goiOptionValueData;
	}


	// returns the variant values of witch this VariableRule contains
	public java.lang.String[] getVRuleVariantValues( IMANComponentBOMWindow dctxt, IMANComponent vrule )
	{
		// Returns null when anything fails, because failures are only printed. Both the window and
		// the rule must be non-null.
		java.lang.String[] vRuleVariantValues = null;

		try {
			IntHolder dd = new IntHolder();
			stringValueSeq_tHolder listofVariantValues = new stringValueSeq_tHolder();

			if (rdvServiceStub!=null)
			{
				rdvServiceStub.getVRuleVariantValues(dctxt.getUid().getBytes(session.getServerEncodingName()),
											vrule.getUid().getBytes(session.getServerEncodingName()),
											dd,
											listofVariantValues);
			}

			// Values are decoded with the server encoding and returned in reply order.
			vRuleVariantValues = SequenceHelper.toStringArray(listofVariantValues.value, session.getServerEncodingName());
		}
		catch(Exception e)
		{
			 e.printStackTrace();
		}

		return vRuleVariantValues;
	}

	/**
	 * Receives batches of BOM events from the BOMWindow type. When a close, appearance-root,
	 * variant-rule or revision-rule event targets the cached window, the three caches are replaced
	 * with empty tables, while cachedBOMWindow itself is kept.
	 */
	public void processBOMEvents( AIFComponentEvent[] aifcomEvt)
	{
		InterfaceAIFComponent aifcomp=null;
		for ( int indx=0; indx < aifcomEvt.length; indx++)
		{
			// Property-change events are skipped before their component is even read.
			if ( aifcomEvt[indx] instanceof AIFComponentPropertyChangeEvent)
				continue;

			aifcomp = aifcomEvt[indx].getComponent();

			if ( null != aifcomp && aifcomp.equals(cachedBOMWindow) &&
				(aifcomEvt[indx] instanceof BOMEvent.BOMWindowClosedEvent ||
				  aifcomEvt[indx] instanceof BOMEvent.BOMAppearanceRootChangeEvent ||
				  aifcomEvt[indx] instanceof BOMEvent.BOMVariantRuleChangeEvent ||
				  aifcomEvt[indx] instanceof BOMEvent.BOMRevisionRuleChangeEvent)
			  )
			{
				/* Context configured need to be cleared */
				configuredBOMLines = new Hashtable();
				unconfiguredBOMLines = new Hashtable();
				unconfigurableBOMLines = new Hashtable();
			}
		}
	}

}

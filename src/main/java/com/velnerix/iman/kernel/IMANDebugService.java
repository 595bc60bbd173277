package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTDebugService;
import com.velnerix.iman.kernel.icctstubs.ICCTDebugServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Date;
import java.util.Map;

/**
 *	This class represents the server-side service that allows debug and
 *	information commands to be executed.
 *	<p>
 *	This class is an implementation of the InterfaceIMANService class.
 */

public class IMANDebugService
	implements InterfaceIMANService
{
	// Private members.

	private IMANSession session = null;
	private ICCTDebugService 	debugServiceStub = null;
	static final String KEY = "DEBUG_SERVICE";
	
	/**
	 * initialize()
	 *	Initialize the debug service instance, connecting to the current
	 *	session.
	 *
	 * @param
	 * aSession	The session with which we are associated.
	 * @param
	 * name	The name of the service.
	 *
	 * @exception 
	 * IMANException	Server exception.
	 */
	public void initialize (IMANSession aSession, String name) throws IMANException
	{
		session = aSession;

		// A stub cached at login is reused to save a server round trip; otherwise the service is
		// requested by name.
		ObjectReference serviceReference =
			session.getCachedServiceStub (name);
		if (serviceReference != null) {
			// The debug service was obtained at login time, save this
			// call from the server.
			debugServiceStub = ICCTDebugServiceHelper.narrow (session, serviceReference);
		}
		else {
			try {
				ObjectReferenceHolder oRefHolder = new ObjectReferenceHolder();
				session.getSessionStub().getService(name, oRefHolder);
				debugServiceStub = ICCTDebugServiceHelper.narrow(oRefHolder.value);
			}
			catch (Exception e) {
				// Only the server lookup is wrapped here; failures in the cached branch propagate
				// as thrown by narrow.
				throw new IMANException (e);
			}
		}
	}



	// session-related methods.
	
	/**
	 * isSessionSuspendable()
	 *
	 * Answers true, because this service can be suspended by 
	 * the session manager.
	 */
	public boolean isSessionSuspendable()
	{
		// The stub is dropped on suspend and fetched again on resume, so suspension is allowed.
		return true;
	}



	/**
	 * sessionResumed()
	 *
	 * Resumes the service.
	 */
	public void sessionResumed()
		throws Exception
	{
		try {
			// Resume always looks the stub up under KEY, not under the name given to initialize,
			// so the service must be registered as "DEBUG_SERVICE" for the resumed stub to be the
			// same service.
			ObjectReference serviceReference =
				session.getCachedServiceStub (KEY);
			if (serviceReference != null) {
				// The debug service was obtained at login time, save this
				// call from the server.
				debugServiceStub = ICCTDebugServiceHelper.narrow (session, serviceReference);
			}
			else {
				ObjectReferenceHolder oRefHolder = new ObjectReferenceHolder();
				session.getSessionStub().getService(KEY, oRefHolder);
				debugServiceStub = ICCTDebugServiceHelper.narrow(oRefHolder.value);
			}
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	/**
	 * sessionBeingSuspended()
	 *
	 * Nothing to do before the session is suspended.
	 */
	public void sessionBeingSuspended()
	{
	}



	/**
	 * sessionSuspended()
	 *
	 * The session has been suspended. Drop references which will
	 * not be usable after the session goes away.
	 */
	public void sessionSuspended()
		throws Exception
	{
		// Until sessionResumed runs, every call below fails on the null stub; the methods turn
		// that into an IMANException, except allowDumpByClass, which answers false.
		debugServiceStub = null;
	}



	// Public methods.

	/**
	 * askMemoryStatistics()
	 *
	 * @return 
	 * Array of entries pairing each statistics class name with its
	 * integer count.
	 *
	 * @exception
	 * Server exception.
	 */
	public Map.Entry[] askMemoryStatistics()
		throws IMANException
	{
		Map.Entry[] results = null;

		// Set up so we can read the results. Set up a string[] to hold the
		// memory statistics class names, and an int[] for the quantities.
		stringSeqValue_uHolder classArrayHolder = new stringSeqValue_uHolder();
		longSeqValue_uHolder qtyArrayHolder = new longSeqValue_uHolder();

		try {
			debugServiceStub.askMemoryStatistics (
				classArrayHolder, 
				qtyArrayHolder);

			String[] classes = SequenceHelper.toStringArray (classArrayHolder, session.getServerEncodingName());
			// Names and counts are paired by index, so the server must return equal-length
			// sequences; a shorter count sequence raises an exception that reaches the caller as
			// an IMANException.
			int[] counts = qtyArrayHolder.value.seqValue();
			results = new Map.Entry[classes.length];
			
			for(int i = 0; i < classes.length; i++) {
				results[i] = new StringIntPair(classes[i], counts[i]);
			}
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
		return results;
	}

	/**
	 * A fixed key/value pair that implements Map.Entry, used to return memory statistics without
	 * building a map.
	 */
	private class StringIntPair implements Map.Entry {
		private String key;
		private Integer value;

		public StringIntPair(String k, int v) {
			key = k;
			value = new Integer(v);
		}

		public Object getKey() {
			return key;
		}
		
		public Object getValue() {
			return value;
		}

		public boolean equals(Object o) {
			return (o instanceof StringIntPair) &&
			((((StringIntPair)o).getKey() == null) ? 
				(getKey() == null) : 
				(((StringIntPair)o).getKey().equals(getKey()))) &&
			((((StringIntPair)o).getValue() == null) ?
				(getValue() == null) :
				(((StringIntPair)o).getValue().equals(getValue())));
		}

		public int hashcode() {
			// Key and value hashes are XORed so that equal entries hash alike; for key "A" and
			// value 3 this gives 65 ^ 3 = 66.
			return (getKey() == null ? 0 : getKey().hashCode()) ^
			(getValue() == null ? 0 : getValue().hashCode());
		}

		/**
		 * Delegates so that hash-based collections, which call hashCode, get the same result as
		 * hashcode.
		 */
		public int hashCode() {
			return hashcode();
		}

		/**
		 * Entries are read-only snapshots of the server statistics, so any attempt to change a
		 * value throws.
		 */
		public Object setValue(Object v) {
			throw new UnsupportedOperationException("Foobar!");
		}
	}				

	/**
	 * omPrintObject()
	 *
	 * Dump an object's properties to FCLIENT
	 *
	 * @param
	 * uid	tag of the object to dump.
	 *
	 * @return 
	 * Array Strings, the lines of the dump.
	 *
	 * @exception
	 * Server exception.
	 */
	public String[] omPrintObject (int uid)
		throws IMANException
	{
		ICCTSession sessionStub = session.getSessionStub();

		String[] stringUids = null;
		String[] results = null;

		// The tag-to-uid conversion takes an array, so the single tag is wrapped in a one-element
		// array.
		int[] uidarray = new int[1];
		uidarray[0] = uid;
		try {
			if (sessionStub != null) {
				uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
				sessionStub.convertTagsToUids (uidarray, uids);
				stringUids = SequenceHelper.toUidArray (uids.value, session.getServerEncodingName());
			}
		}
		catch (Exception e) {
			throw new IMANException (e);
		}

		if (stringUids == null)
			throw new IMANException ("No session stub is available to convert the tag.");

		// The converted uid is passed to the String overload, which performs the actual dump.
		results = omPrintObject(stringUids[0]);
		return results;
	}

	/**
	 * omPrintObject()
	 *
	 * Dump an object's properties to FCLIENT
	 *
	 * @param
	 * uid	uid of object to dump.
	 *
	 * @return 
	 * Array Strings, the lines of the dump.
	 *
	 * @exception
	 * Server exception.
	 */
	public String[] omPrintObject (String uid)
		throws IMANException
	{
		stringSeqValue_uHolder dumpLinesHolder = new stringSeqValue_uHolder();
		String[] results = null;

		try {
			// The uid is encoded with the server encoding, and the returned lines are decoded with
			// the same encoding.
			byte []uidByte = uid.getBytes(session.getServerEncodingName());
			debugServiceStub.omPrintObject (uidByte,
				dumpLinesHolder);

			results =
				SequenceHelper.toStringArray (dumpLinesHolder, session.getServerEncodingName());
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
		return results;
	}



	/**
	 * uidToTag()
	 *
	 * Converts an object's uid to its tag.
	 *
	 * @param
	 * uid	uid of object to convert.
	 *
	 * @return 
	 * the tag as an integer
	 *
	 * @exception
	 * Server exception.
	 */
	public int uidToTag (String uid)
		throws IMANException
	{
		try {
			IntHolder tagHolder = new IntHolder();
			debugServiceStub.uidToTag(uid, tagHolder);
			return tagHolder.value;
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	/**
	 * dumpByClass()
	 *
	 * Asks the server to dump its objects by class, if this is enabled.
	 *
	 * @exception
	 * Server exception, or dump by class not enabled.
	 */
	public void dumpByClass()
		throws IMANException
	{
		try {
			// The "not enabled" IMANException is thrown inside the try, so the catch below wraps
			// it again before it reaches the caller.
			if (allowDumpByClass() == false)
				throw new IMANException ("Sorry, Dump By Class is not currently enabled.");
			debugServiceStub.dumpByClass();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	/**
	 * allowDumpByClass()
	 *
	 * Checks if dump_by_class is allowed.
	 *
	 * @return 
	 * true if this is allowed
	 *
	 */
	public boolean allowDumpByClass()
	{
		boolean answer = false;

		// Any failure, including a missing stub, is treated as "not allowed" instead of being
		// thrown.
		try {
			BooleanHolder ansHolder = new BooleanHolder();
			debugServiceStub.isEnabled("dumpByClass", ansHolder);
			answer = ansHolder.value;
		}
		catch (Exception e) {
			answer = false;
		}
		return answer;
	}



	public void rereadPreferences()
		throws IMANException
	{
		try {
			debugServiceStub.rereadPreferences();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void dumpPreferences()
		throws IMANException
	{
		try {
			debugServiceStub.dumpPreferences();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void dumpCollections()
		throws IMANException
	{
		try {
			debugServiceStub.dumpCollections();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void startSMLogging()
		throws IMANException
	{
		try {
			debugServiceStub.startSMLogging();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void reportSMLogging()
		throws IMANException
	{
		try {
			debugServiceStub.reportSMLogging();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void startIPA()
		throws IMANException
	{
		try {
			debugServiceStub.startIPA();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void stopIPA()
		throws IMANException
	{
		try {
			debugServiceStub.stopIPA();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}
	


	public boolean getBMFdebug()
		throws IMANException
	{
		boolean value = false;
		// Unlike allowDumpByClass, a failed query here is reported as an exception, not as false.
		try {
			BooleanHolder answer = new BooleanHolder();
			debugServiceStub.isEnabled("BMFdebug", answer);
			value = answer.value;
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
		return value;
	}



	public void startBMFdebug()
		throws IMANException
	{
		try {
			debugServiceStub.startBMFdebug();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void stopBMFdebug()
		throws IMANException
	{
		try {
			debugServiceStub.stopBMFdebug();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public int askCatchingIfail()
		throws IMANException
	{
		int ifail = -1;

		try {
			IntHolder ifailHolder = new IntHolder();
			debugServiceStub.askCatchingIfail(ifailHolder);
			ifail = ifailHolder.value;
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
		return ifail;
	}



	public void catchThisIfail(int ifail)
		throws IMANException
	{
		try {
			debugServiceStub.catchThisIfail(ifail);
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public String[] dumpFile(int what, int param)
		throws IMANException
	{
		try {
			stringSeqValue_uHolder linesHolder = new stringSeqValue_uHolder();
			debugServiceStub.dumpFile(what, param, linesHolder);
			return SequenceHelper.toStringArray (linesHolder, session.getServerEncodingName());
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public boolean[] getSqlSwitches()
		throws IMANException
	{
		try {
			BooleanHolder holderSql =			new BooleanHolder();
			BooleanHolder holderCall =			new BooleanHolder();
			BooleanHolder holderLob =			new BooleanHolder();
			BooleanHolder holderLob_nocache =	new BooleanHolder();
			BooleanHolder holderObfusc =		new BooleanHolder();
			debugServiceStub.getSqlSwitches(
				holderSql, holderCall, holderLob, holderLob_nocache, holderObfusc);
			// The order of the five flags matches the argument order of setSqlSwitches: sql, call,
			// lob, lob_nocache, obfusc.
			boolean[] results = new boolean[5];
			results[0] = holderSql.value;
			results[1] = holderCall.value;
			results[2] = holderLob.value;
			results[3] = holderLob_nocache.value;
			results[4] = holderObfusc.value;
			return results;
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void setSqlSwitches (
		boolean sql, 
		boolean call, 
		boolean lob, 
		boolean lob_nocache, 
		boolean obfusc
	)
	throws IMANException
	{
		try {
			debugServiceStub.setSqlSwitches(sql, call, lob, lob_nocache, obfusc);
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void sqlProfileAndReset()
		throws IMANException
	{
		try {
			debugServiceStub.sqlProfileAndReset();
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 * sqlProfileReportAndReset
	 *
	 * Invoke e.g. at end of session to construct a record of SQL statistics.
	 *
	 * @param matchName arbitrary name (e.g. test name) to associate with this station
	 *
	 * @return stats a SQLStatistics object describing the profile report and take just before reset.
	 *
	 * @exception any exception thrown by the server, wrapped in an IMANException.
	 */
	public SQLStatistics sqlProfileReportAndReset (String matchName) 
		throws IMANException
	{
		try {
			Date now = new Date();
			String s_now = now.toString();

			IntHolder n_calls = new IntHolder();
			IntHolder n_rows = new IntHolder();
			IntHolder n_errors = new IntHolder();
			DoubleHolder tot_time = new DoubleHolder();
			DoubleHolder cpu_time = new DoubleHolder();
			DoubleHolder svr_cpu = new DoubleHolder();

			debugServiceStub.sqlProfileReportAndReset(
				matchName + s_now,
				n_calls,
				n_rows,
				n_errors,
				tot_time,
				cpu_time,
				svr_cpu);

			// The statistics are the values reported by the server just before it resets its
			// counters.
			SQLStatistics stats = new SQLStatistics(
				n_calls.value,
				n_rows.value,
				n_errors.value,
				tot_time.value,
				svr_cpu.value);
			return stats;
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}

	/**
	 *
	 * SQL Statistics 
	 *
	 */
	public class SQLStatistics {

		public int n_calls;
		public int n_rows;
		public int n_errors;
		public double tot_time;
		public double svr_cpu;

		public SQLStatistics(int c, int r, int e, double t, double cpu) {
			n_calls = c;
			n_rows = r;
			n_errors = e;
			tot_time = t;
			svr_cpu = cpu;
		}
	}

	/**
	 * Values accepted by corbaProfileControl; they are passed to the server unchanged.
	 */
	public static final int START_CORBA_PROFILING = 0;
	public static final int END_CORBA_PROFILING = 1;
	public static final int RESET_CORBA_PROFILING = 2;
	public void corbaProfileControl(int what)
		throws IMANException
	{
		try {
			debugServiceStub.corbaProfileControl(what);
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void ipa(boolean enable)
		throws IMANException
	{
		try {
			debugServiceStub.ipa(enable);
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void SMTracking(int modId, int reasonCode)
		throws IMANException
	{
		try {
			debugServiceStub.SMTracking(modId, reasonCode);
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
	}



	public void journalComment (String comment)
		throws IMANException
	{
		// Written to the local journal before the server call, so the comment is recorded even
		// when the server rejects it.
		Journal.println(comment);
		try {
			debugServiceStub.journalComment(comment);
		}
		catch (Exception e) {
			// Notes the failure in the journal next to the comment before the exception is passed
			// on.
			Journal.println("(caught server-side exception)");
			throw new IMANException (e);
		}
	}



	/** 
	 * Ask the server for the names of its log files.
	 * @return a String array [debug, corba]
	 */
	public String[] getLogFilenames()
		throws IMANException
	{
		// Index 0 holds the debug log name and index 1 the CORBA log name, both decoded with the
		// server encoding.
		String[] results = new String[2];
		try {
			byteSeq_tHolder debugFn = new byteSeq_tHolder();
			byteSeq_tHolder corbaFn = new byteSeq_tHolder();
			debugServiceStub.getServerLogFilenames(debugFn,corbaFn);
			results[0] = SequenceHelper.toString(debugFn, session.getServerEncodingName());
			results[1] = SequenceHelper.toString(corbaFn, session.getServerEncodingName());
		}
		catch (Exception e) {
			throw new IMANException (e);
		}
		return results;
	}
}

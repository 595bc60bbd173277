package com.velnerix.iman.commands.debug;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver;
import com.velnerix.util.HRTime;

import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <B>CorbaCallProfiler</B> collects profile data from IMAN corba calls, this data
 * includes things such as the number of times a corba call is invoked, the average time
 * for the corba call return, and the minimum and maximum elapsed times for the call.  At
 * any point during data collection it is possible to take a snapshot of the current state
 * of the profile and save its data to a file.  The profiler is also capable of 
 * identifying thread clashes, where more than one call is made to the corba 
 * implementation before any of the calls return.
 * <P>
 * When using the profiler, please keep in mind that all elapsed times are only as 
 * accurate as <B>com.velnerix.util.HRTime.currentTimeMillis()</B> and does not 
 * necessarily reflect the total time that the server has spent on a particular call.  The 
 * Total Elapsed Time should also only be considered as the actual amount of time the
 * profiler has been collecting data - this time does not take pausing into account, nor
 * does it measure the time between two non-simultaneous calls.  In other words if the 
 * profiler records two calls, one which starts at time 0 and one which starts at time 10, 
 * and both end at time 20, the total elapsed time exclusive of pausing will be 20, not 30.
 *
 * @see CorbaCallProfiler.Snapshot
 */
public class CorbaCallProfiler implements InterfaceCorbaCallObserver {
	// constants
	public final static int SORT_CALLS_BY_NAME = 0;
	/**
	 * Sort codes match the cases in getProfiles and sortProfiles. Any other value sorts by total
	 * time.
	 */
	public final static int SORT_CALLS_BY_NUMBER = 1;
	public final static int SORT_CALLS_BY_TOTAL_TIME = 2;
	public final static int SORT_CALLS_BY_AVERAGE_TIME = 3;
	public final static int SORT_CALLS_BY_MIN_TIME = 4;
	public final static int SORT_CALLS_BY_MAX_TIME = 5;
	
	/**
	 * STATE_PROFILING is the only state in which calls are timed and clashes counted.
	 */
	public final static int STATE_IDLE = 0;
	public final static int STATE_PROFILING = 1;
	public final static int STATE_PAUSED = 2;
	
	/**
	 * Index 0 and index 1 select the readable and the comma-separated writer.
	 */
	public final static String[] FILE_FORMATS = {"Human Readable","Comma Separated List"};
	public final static String DEFAULT_FILE_FORMAT = FILE_FORMATS[0];
	
	// things we need
	private IMANSession imanSession = null;
	private int profilingState = STATE_IDLE;
	/**
	 * Overwritten by clear when start runs, so only profilingTime from that point on matters.
	 */
	private long initialTime = HRTime.currentTimeMillis();
	private long elapsedTime = 0;
	private ThreadMap threadMap;
	private ProfileTable profileTable;
	
	/**
	 * Create a call profiler for the session given in the parameter.  To profile, call
	 * the <B>CorbaCallProfiler.start</B> method.
	 *
	 * @param imanSession the session to profile
	 * @see CorbaCallProfiler.start
	 * @see com.velnerix.util.HRTime
	 */
	public CorbaCallProfiler(IMANSession imanSession) {
		this.imanSession = imanSession;
		profileTable = new ProfileTable();
		threadMap = new ThreadMap();
	}
	
	/**
	 * Begin capturing profile data, registers the profiler as an observer on the IMAN
	 * session.
	 *
	 * @see com.velnerix.iman.kernel.IMANSession
	 * @see com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver
	 */
	public void start() {
		// Each start begins from zeroed counters and timers.
		clear();
		profilingState = STATE_PROFILING;
		imanSession.registerCorbaCallObserver(this);
	}

	/**
	 * Stop capturing profile data, and unregister the profiler as an observer on the
	 * IMAN session.
	 *
	 * @see com.velnerix.iman.kernel.IMANSession
	 * @see CorbaCallProfiler.Snapshot
	 * @see com.velnerix.iman.kernel.debug.InterfaceCorbaCallObserver
	 */
	public void stop() {
		// When paused, pause already added the last profiling interval; adding again here would
		// count it twice.
		if (profilingState != STATE_PAUSED) {
			elapsedTime += HRTime.currentTimeMillis() - initialTime;
		}
		// Folds the current first-call-to-last-reply span into the accumulated total and opens a
		// fresh period.
		profileTable.updateTimeTracker();
		profilingState = STATE_IDLE;
		imanSession.unregisterCorbaCallObserver(this);
	}

	/**
	 * Pause data collection, this stops capturing profile data, however no data is cleared.
	 * Pausing the profiler means that it no longer records the elapsed time between a call
	 * and a reply, or the number of threads which are clashing.  It also no longer adds
	 * any time to the elapsed time.
	 */
	public void pause() {
		if (profilingState == STATE_PROFILING) {
			profilingState = STATE_PAUSED;
			elapsedTime += HRTime.currentTimeMillis() - initialTime;
			// Zeroing the pending call times means that after resume, replies to calls made before
			// the pause find callTime 0 and are not timed.
			threadMap.reset();
			profileTable.updateTimeTracker();
		}
	}

	/**
	 * Resume data collection
	 */
	public void resume() {
		if (profilingState == STATE_PAUSED) {
			profilingState = STATE_PROFILING;
			// Restarting the clock here excludes the paused interval from profilingTime.
			initialTime = HRTime.currentTimeMillis();
		}
	}

	/**
	 * Empty all data from the profile.  This resets all timing values.
	 */
	public void clear() {
		int oldState = profilingState;
		// While the tables are emptied, callbacks arriving in between see a non-profiling state,
		// so they add no thread entries and count no clashes. The previous state is restored at
		// the end, so clearing does not start or stop profiling.
		profilingState = STATE_PAUSED;
		profileTable.clear();
		threadMap.clear();
		initialTime = HRTime.currentTimeMillis();
		elapsedTime = 0;
		profilingState = oldState;
	}

	/**
	 * Create a new <B>CorbaCallProfiler.Snapshot</B> which captures the current state of
	 * the profiler according to the sortOrder parameters.  The sort order can be one of
	 * the following:
	 * <UL>
	 * <LI><B>SORT_CALLS_BY_NAME</B> or 0
	 * <LI><B>SORT_CALLS_BY_NUMBER</B> or 1
	 * <LI><B>SORT_CALLS_BY_TOTAL_TIME</B> or 2
	 * <LI><B>SORT_CALLS_BY_AVERAGE_TIME</B> or 3
	 * <LI><B>SORT_CALLS_BY_MIN_TIME</B> or 4
	 * <LI><B>SORT_CALLS_BY_MAX_TIME</B> or 5
	 * </UL>
	 * The valid data for a snapshot is as follows:
	 * <UL>
	 * <LI>The number of program calls which the profiler has seen.</LI>
	 * <LI>An in order list of <B>CorbaCallProfiler.CallProfile</B> classes holding info
	 *     for each call the profiler has captured.</LI>
	 * <LI>The number of threads which have called the corba call manager.</LI>
	 * <LI>The number of thread clashes and the maximum number of clashing threads.</LI>
	 * <LI>The total call time, the profiled time and the total profiling time.</LI>
	 * </UL>
	 * 
	 * @param sortOrder the sort order for the snapshot list (see above)
	 * @return a <B>CorbaCallProfiler.Snapshot</B> containing the current state of the 
	 *         profiler
	 */
	public Snapshot snapshot(int sortOrder) {
		return profileTable.snapshot(this, sortOrder);
	}
	
	/**
	 * Returns a list of CallProfiles in the profiler according to the sort order.  
	 * <P><I>Note</I>: this is NOT a snapshot.
	 *
	 * @param sortOrder the sort order for the list of CallProfiles (see snapshot)
	 * @return @see Snapshot for details
	 */
	public Vector getProfiles(int sortOrder) {
		return profileTable.getProfiles(sortOrder);
	}

	/**
	 * Return the current profiling state (<B>STATE_IDLE</B>, <B>STATE_PROFILING</B>
	 * <B>STATE_PAUSED</B>)
	 *
	 * @return the current profiling state
	 * @see CorbaCallProfiler.start
	 * @see CorbaCallProfiler.pause
	 * @see CorbaCallProfiler.resume
	 * @see CorbaCallProfiler.stop
	 */
	public int state() {
		return profilingState;
	}
		
	/**
	 * Return the total number of threads that have been profiled, read as (number of 
	 * threads which have made at least one call to the corba call manager).
	 *
	 * @return the number of threads which have been profiled
	 */
	public int threadCount() {
		return threadMap.size();
	}
	
	/**
	 * Returns the number of times that more than one thread has made a call to a corba
	 * server at the same time.  This value is reset every time the profiler is cleared.
	 *
	 * @return the number of times more than one thread has made a call to the corba api
	 *         at the same time
	 */
	public int threadClashes() {
		return profileTable.threadClashes();
	}
	
	/**
	 * Returns the maximum number of threads which have clashed on the corba server during
	 * the profiler's lifetime.  Note: this number will be zero if only one thread is
	 * calling the interface.
	 *
	 * @return the maximum number of threads clashing
	 */
	public int maxClashingThreads() {
		return profileTable.maxClashingThreads();
	}
	
	/**
	 * Returns the total number of calls which have been issued to the corba server.
	 *
	 * @return the total number of calls which have been issued to the corba server
	 */
	public int totalNumberOfCalls() {
		return profileTable.totalCallsToServer();
	}

	/**
	 * Returns the total number of milliseconds (according to 
	 * com.velnerix.util.HRTime) spent waiting for the corba server.  So, if one call
	 * takes 5 seconds (measuring between the call to the server and the return of a reply
	 * from the server), and this subsequently occurs 10 times, the total call time 
	 * returned by this method will be 50000 (accounting for roundoff in the hires timer)
	 *
	 * @return the total number of ms spent waiting for the corba server.
	 * @see com.velnerix.util.HRTime
	 */
	public long totalCallTime() {
		return profileTable.totalCallTime();
	}
	
	/**
	 * Returns the total elapsed time that the profiler has spent collecting data.  This
	 * value is measured from the first call to the last reply of each profiling period
	 * (between being started/resumed and paused/stopped).
	 *
	 * @return the total number of milliseconds spent capturing profile data
	 * @see com.velnerix.util.HRTime
	 */
	public long elapsedTime() {
		return profileTable.elapsedTime();
	}
	
	/**
	 * Returns the total amount of time the profiler has been profiling, excluding the
	 * time spent paused.  This value can be queried whether or not the profiler is
	 * currently paused.
	 *
	 * @return the total profiling time
	 * @see totalCallTime
	 */
	public long profilingTime() {
		if (profilingState == STATE_PROFILING) {
			// Example: profiled for 10 ms, paused, resumed at 15, now 20: 20 - 15 + 10 = 15.
			return HRTime.currentTimeMillis() - initialTime + elapsedTime;
		} else {
			return elapsedTime;
		}
	}

	/**
	 * Returns the number of calls made to corba servers, identifies calls by host and
	 * method name.
	 *
	 * @return the number of unique calls provided to corba servers.
	 */
	public int profileCount() {
		return profileTable.size();
	}
	
	/**
	 * Returns the <B>CallProfile</B> for a particular corba call, if this call does not
	 * exist in the profile <B>null</B> is returned.  Calls are keyed by the following
	 * format: <I>[ior].[corbaCall]</I>
	 *
	 * @param methodName the format for identifying a corba call
	 * @return a CallProfile for this methodName, or <B>null</B> if the method is not
	 * 	       profiled by the engine.
	 */
	public CallProfile getProfile(String methodName) {
		return profileTable.getProfile(methodName);
	}

	/**
	 * Save the current call profile (sorted appropriately) in the engine to a file.
	 *
	 * @param sortOrder the order in which the call profiles are sorted (see Snapshot)
	 * @param fileName the file to save the profile to
	 */
	public void saveProfile(int sortOrder, String fileName) {
		saveProfile(sortOrder,fileName,DEFAULT_FILE_FORMAT);
	}
	
	/**
	 * Save the current call profile (sorted appropriately) in the engine to a file.
	 *
	 * @param sortOrder the order in which the call profiles are sorted (see Snapshot)
	 * @param fileName the file to save the profile to
	 * @param fileFormat the format for the file, one of the following:
	 *     <UL>
	 *      <LI><I>Human Readable</I></LI>
	 *      <LI><I>Comma Separated List</I></LI>
	 *     </UL>
	 * @see CorbaCallProfiler.FILE_FORMATS
	 */
	public void saveProfile(int sortOrder, String fileName, String fileFormat) {
		// we only need to save the profile if we have at least one method profiled
		if (profileTable.size() > 0) {
			Snapshot ss = snapshot(sortOrder);
			// Formats are matched by exact string equality with FILE_FORMATS, so callers must pass
			// one of those strings.
			if (fileFormat.equals(FILE_FORMATS[0])) {
				saveProfileInReadableFormat(ss,fileName);
			} else if (fileFormat.equals(FILE_FORMATS[1])) {
				saveProfileInCommaSeparatedFormat(ss,fileName);
			}
		}
	}
	
	/** 
	 * Internal handler for <B>CorbaCallManager</B> callbacks.
	 */
	public void callMade(String iorString, String sessionName, String methodName, String threadName) {
		// recordCall runs even when not profiling, so the count of outstanding calls stays in step
		// with recordReply, which also always runs. A time of 0 means "not timed", and recordCall
		// then leaves the period's first-call time unset.
		long currentTime = 0;
		if (profilingState == STATE_PROFILING) {
			// Call strings use the form ior.method and serve as keys in the thread map.
			String callString = iorString + '.' + methodName;
			currentTime = HRTime.currentTimeMillis();
			threadMap.addEntry(callString,currentTime);
		}
		profileTable.recordCall(currentTime);
	}
	
	/** 
	 * Internal handler for <B>CorbaCallManager</B> callbacks.
	 */
	public void replyRecieved(String iorString, String sessionName, String methodName) {
		long currentTime = 0;
		if (profilingState == STATE_PROFILING) {
			currentTime = HRTime.currentTimeMillis();
			ThreadMapEntry tme = threadMap.findEntry();
			// Without an entry or a pending call time there is nothing to measure, so the reply is
			// recorded untimed.
			if (tme != null && tme.callTime != 0) {
				String callString = iorString + '.' + sessionName;
				profileTable.profileMethod(callString,currentTime-tme.callTime);
				// Zeroing callTime marks this thread's call as answered, so a second reply on the
				// same thread before a new call is not timed twice.
				tme.callTime = 0;
				// print a message if the methodName that comes back
				// is different from the one that went out, this helps to sniff out
				// asynchronous replies, or a mix up in the profiling code
				if (!callString.equals(tme.methodCalled)) {
					System.out.println("PROFILER: Thread "+
								Thread.currentThread().getName() + " expected reply " +
									"to method "+tme.methodCalled+" received reply " +
										"from method "+callString+"\n");
				}
			} else {
				currentTime = 0;
			}
		}
		// Always called, so every call counted in recordCall is matched by one decrement.
		// currentTime stays 0 unless a timed call was matched, so lastReplyTime only moves for
		// replies that were actually measured.
		profileTable.recordReply(currentTime);
	}

	private static void saveProfileInCommaSeparatedFormat(Snapshot ss, String fileName) {
		try {
			// Any exception is swallowed, so a failed write may leave a partial file and no error
			// reaches the caller.
			FileWriter FILE = new FileWriter(fileName);
			
			String dateAndTime = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
			FILE.write("# "+dateAndTime+"\n\n");
			
			//	Build the file
			FILE.write("# Index, Method, CallCount, Total, %Total, Average, Min, Max (all times in seconds)\n");
			int count = 0;
			Iterator ii = ss.profiles.iterator();
			while (ii.hasNext()) {
				count++;
				CallProfile curr = (CallProfile)ii.next();
				FILE.write(String.valueOf(count));
				FILE.write(",");
				FILE.write(curr.methodName);
				FILE.write(",");
				FILE.write(String.valueOf(curr.numberOfCalls));
				FILE.write(",");
				FILE.write(timeInSeconds(curr.totalTime));
				FILE.write(",");
				FILE.write(String.valueOf(curr.percentOfTime));
					FILE.write(",");
				FILE.write(timeInSeconds(curr.averageTime()));
				FILE.write(",");
				FILE.write(timeInSeconds(curr.minTime));
				FILE.write(",");
				FILE.write(timeInSeconds(curr.maxTime));
				FILE.write("\n");
			}

			FILE.write("\n");
			FILE.write("# Total calls to server:  "+String.valueOf(ss.totalNumberOfCalls)+"\n");
			FILE.write("# Unique calls to server: "+String.valueOf(ss.profileCount())+"\n");
			FILE.write("# Total call time:        "+timeInSeconds(ss.totalCallTime)+"\n");
			FILE.write("# Profiled time:          "+timeInSeconds(ss.elapsedTime)+"\n");
			FILE.write("# Total profile time:     "+timeInSeconds(ss.profilingTime)+"\n");
			FILE.write("# Threads:                "+String.valueOf(ss.threadCount)+"\n");
			FILE.write("# Thread clashes:         "+String.valueOf(ss.threadClashes)+"\n");
			FILE.write("# Max clashing threads:   "+String.valueOf(ss.maxClashingThreads)+"\n");
			FILE.flush();
			FILE.close();
		} catch (Exception e) {
			return;
		}
	}
	
	//	Save CorbaCallProfile to the passed file name
	private static void saveProfileInReadableFormat(Snapshot ss, String fileName) {
		try {
			// Any exception is swallowed, so a failed write may leave a partial file and no error
			// reaches the caller.
			FileWriter FILE = new FileWriter(fileName);
			
			String dateAndTime = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
			FILE.write("CORBA call profile generated on "+dateAndTime+"\n\n");
			
			//	Build the file
			String leftFIndexHeader = "Index";
			String leftFMethodHeader = "Method";
			String rightFNumberHeader = "Calls";
			String rightFTotalHeader = "Total";
			String rightFPercentOfTotalHeader = "%Total";
			String rightFAverageHeader = "Average";
			String rightFMinHeader = "Min";
			String rightFMaxHeader = "Max";
			
			//	Get an estimate on the width of each column
			int indexWidth = leftFIndexHeader.length();
			// Every column is at least as wide as its header.
			int tWidth = (String.valueOf(ss.profileCount()-1)).length();
			if (indexWidth < tWidth) {
				indexWidth = tWidth;
			}
			int methodWidth = leftFMethodHeader.length();
			int numberWidth = rightFNumberHeader.length();
			int totalWidth = rightFTotalHeader.length();
			int percentOfTotalWidth = rightFPercentOfTotalHeader.length();
			int averageWidth = rightFAverageHeader.length();
			int minWidth = rightFMinHeader.length();
			int maxWidth = rightFMaxHeader.length();
			
			// The first pass only measures column widths, so every row can be padded to the widest
			// value before anything is written. The second pass writes the rows.
			int count = 0;
			Iterator ii = ss.profiles.iterator();
			while (ii.hasNext()) {
				count++;
				CallProfile curr = (CallProfile)ii.next();
				tWidth = curr.methodName.length();
				if (tWidth > methodWidth) {
					methodWidth = tWidth;
				}
				
				tWidth = (String.valueOf(curr.numberOfCalls)).length();
				if (tWidth > numberWidth) {
					numberWidth = tWidth;
				}
				
				tWidth = (timeInSeconds(curr.totalTime)).length();
				if (tWidth > totalWidth) {
					totalWidth = tWidth;
				}
				
				tWidth = (String.valueOf(curr.percentOfTime)).length();
				if (tWidth > percentOfTotalWidth) {
					percentOfTotalWidth = tWidth;
				}
				
				tWidth = (timeInSeconds(curr.averageTime())).length();
				if (tWidth > averageWidth){
					averageWidth = tWidth;
				}
				
				tWidth = (timeInSeconds(curr.minTime)).length();
				if (tWidth > minWidth) {
					minWidth = tWidth;
				}
				
				tWidth = (timeInSeconds(curr.maxTime)).length();
				if (tWidth > maxWidth) {
					maxWidth = tWidth;
				}
			}
			
			FILE.write(padString(leftFIndexHeader,indexWidth,true)+"  ");
			FILE.write(padString(leftFMethodHeader,methodWidth,true)+"  ");
			FILE.write(padString(rightFNumberHeader,numberWidth,true)+"  ");
			FILE.write(padString(rightFTotalHeader,totalWidth,false)+"  ");
			FILE.write(padString(rightFPercentOfTotalHeader,percentOfTotalWidth,false)+"  ");
			FILE.write(padString(rightFAverageHeader,averageWidth,false)+"  ");
			FILE.write(padString(rightFMinHeader,minWidth,false)+"  ");
			FILE.write(padString(rightFMaxHeader,maxWidth,false)+"\n");
			
			count = 0;
			ii = ss.profiles.iterator();
			while (ii.hasNext()) {
				count++;
				CallProfile curr = (CallProfile)ii.next();
				FILE.write(padString(String.valueOf(count),indexWidth,true)+"  ");
				FILE.write(padString(curr.methodName,methodWidth,true)+"  ");
				FILE.write(padString(String.valueOf(curr.numberOfCalls),numberWidth,true)+"  ");
				FILE.write(padString(timeInSeconds(curr.totalTime),totalWidth,false)+"  ");
				FILE.write(padString(String.valueOf(curr.percentOfTime),percentOfTotalWidth,false)+"  ");
				FILE.write(padString(timeInSeconds(curr.averageTime()),averageWidth,false)+"  ");
				FILE.write(padString(timeInSeconds(curr.minTime),minWidth,false)+"  ");
				FILE.write(padString(timeInSeconds(curr.maxTime),maxWidth,false)+"\n");
			}
			
			FILE.write("\n");
			FILE.write("Total calls to server:  "+String.valueOf(ss.totalNumberOfCalls)+"\n");
			FILE.write("Unique calls to server: "+String.valueOf(ss.profileCount())+"\n");
			FILE.write("Total call time:        "+timeInSeconds(ss.totalCallTime)+"\n");
			FILE.write("Profiled time:          "+timeInSeconds(ss.elapsedTime)+"\n");
			FILE.write("Total profile time:     "+timeInSeconds(ss.profilingTime)+"\n");
			FILE.write("Threads:                "+String.valueOf(ss.threadCount)+"\n");
			FILE.write("Thread clashes:         "+String.valueOf(ss.threadClashes)+"\n");
			FILE.write("Max clashing threads:   "+String.valueOf(ss.maxClashingThreads)+"\n");
			FILE.flush();
			FILE.close();
		} catch (Exception save) {
		}
	}
	
	// takes a time in ms and converts it to a String representing seconds.ms
	private static String timeInSeconds(long time) {
		// Converts milliseconds to seconds with three-digit milliseconds. Examples: 1234 gives
		// "1.234", 50 gives "0.050", 5 gives "0.005".
		long secTime = time / 1000;
		long millisecTime = time - secTime*1000;
		String millisecString = ""+millisecTime;
		
		if (millisecTime < 10) {
			millisecString = "00"+millisecTime;
		} else if (millisecTime < 100) {
			millisecString = "0"+millisecTime;
		}
		
		String secString = ""+secTime;
		return secString+"."+millisecString;
	}
	
	//	Pad String with proper number of spaces and return
	private static String padString(String text, int length, boolean leftFormat) {
		String pad = "";
		// Strings already as long as the width or longer are returned unchanged, not truncated.
		// With leftFormat true the padding goes after the text, which left-aligns it.
		int padCount = length - text.length();
		if (padCount <= 0) {
			return text;
		}
		for (int ii = 0; ii < padCount; ii++) {
			pad += " ";
		}
		
		if (leftFormat) {
			return text + pad;
		} else {
			return pad + text;
		}
	}

	// some stuff for keeping the profile in sorted order
	private class MaxTimeComparator implements Comparator {
		
		/**
		 * Numeric comparators sort in descending order, largest first. Equal values compare as 0,
		 * and Collections.sort keeps their existing relative order.
		 */
		public MaxTimeComparator() {}
		
		public int compare(Object o1, Object o2) {
			CallProfile p1 = (CallProfile)o1;
			CallProfile p2 = (CallProfile)o2;
			long maxTime1 = p1.maxTime;
			long maxTime2 = p2.maxTime;
			if (maxTime1 < maxTime2) {
				return 1;
			} else if (maxTime1 > maxTime2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
		
	private class MinTimeComparator implements Comparator {

		public MinTimeComparator() {}

		public int compare(Object o1, Object o2) {
			CallProfile p1 = (CallProfile)o1;
			CallProfile p2 = (CallProfile)o2;
			long minTime1 = p1.minTime;
			long minTime2 = p2.minTime;
			if (minTime1 < minTime2) {
				return 1;
			} else if (minTime1 > minTime2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
		
	private class AverageTimeComparator implements Comparator {

		public AverageTimeComparator() {}

		public int compare(Object o1, Object o2) {
			CallProfile p1 = (CallProfile)o1;
			CallProfile p2 = (CallProfile)o2;
			long averageTime1 = p1.averageTime();
			long averageTime2 = p2.averageTime();
			if (averageTime1 < averageTime2) {
				return 1;
			} else if (averageTime1 > averageTime2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
		
	private class TotalTimeComparator implements Comparator {

		public TotalTimeComparator() {}

		public int compare(Object o1, Object o2) {
			CallProfile p1 = (CallProfile)o1;
			CallProfile p2 = (CallProfile)o2;
			long totalTime1 = p1.totalTime;
			long totalTime2 = p2.totalTime;
			if (totalTime1 < totalTime2) {
				return 1;
			} else if (totalTime1 > totalTime2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
		
	private class CallCountComparator implements Comparator {

		public CallCountComparator() {}

		public int compare(Object o1, Object o2) {
			CallProfile p1 = (CallProfile)o1;
			CallProfile p2 = (CallProfile)o2;
			int numberOfCalls1 = p1.numberOfCalls;
			int numberOfCalls2 = p2.numberOfCalls;
			if (numberOfCalls1 < numberOfCalls2) {
				return 1;
			} else if (numberOfCalls1 > numberOfCalls2) {
				return -1;
			} else {
				return 0;
			}
		}
	}
		
	private class NameComparator implements Comparator {

		public NameComparator() {}

		public int compare(Object o1, Object o2) {
			CallProfile p1 = (CallProfile)o1;
			CallProfile p2 = (CallProfile)o2;
			// Name order is ascending, using String.compareTo, which is case-sensitive.
			return p1.methodName.compareTo(p2.methodName);
		}
	}

	/**
	 * Keyed by call string with ProtectedCallProfile values. All counters are changed only inside
	 * its synchronized methods.
	 */
	private class ProfileTable extends Hashtable {
		// variables needed for keeping things in sync that should be private
		private int outstandingCalls;
		private int clashCount;
		private int maxClashingCalls;
		private int totalCalls = 0;
		private long totalCallingTime = 0;
		// useful variables
		private long firstCallTime;
		private long lastReplyTime;
		private long timeBetweenFirstAndLast;

		public ProfileTable() {
			outstandingCalls = 0;
			clashCount = 0;
			maxClashingCalls = 0;
			firstCallTime = 0;
			lastReplyTime = 0;
			timeBetweenFirstAndLast = 0;
		}
		
		public synchronized Snapshot snapshot(CorbaCallProfiler engine, int sortOrder) {
			return new Snapshot(engine,sortOrder);
		}
		
		public synchronized void updateTimeTracker() {
			// A value of 0 means "not set" for both times, so a span is only added once a timed
			// call and a timed reply have both been seen. Example: first call at 100, last reply
			// at 160 adds 60.
			if (firstCallTime != 0 && lastReplyTime != 0) {
				timeBetweenFirstAndLast += (lastReplyTime - firstCallTime);
			}
			firstCallTime = 0;
			lastReplyTime = 0;
		}
		
		public synchronized long elapsedTime() {
			if (firstCallTime != 0 && lastReplyTime != 0) {
				// Includes the still-open period without closing it, so elapsedTime can be read
				// while profiling goes on.
				return timeBetweenFirstAndLast + (lastReplyTime-firstCallTime);
			} else {
				return timeBetweenFirstAndLast;
			}
		}

		public synchronized int totalCallsToServer() {
			return totalCalls;
		}
		
		public synchronized long totalCallTime() {
			return totalCallingTime;
		}		
		
		public synchronized void clear() {
			super.clear();
			totalCalls = 0;
			totalCallingTime = 0;
			outstandingCalls = 0;
			clashCount = 0;
			maxClashingCalls = 0;
			firstCallTime = 0;
			lastReplyTime = 0;
			timeBetweenFirstAndLast = 0;
		}
		
		public synchronized int maxClashingThreads() {
			return maxClashingCalls;
		}
		
		public synchronized int threadClashes() {
			return clashCount;
		}
		
		public synchronized void recordCall(long time) {
			outstandingCalls++;
			// outstandingCalls counts the new call too, so the first clash records 2 as the
			// maximum. With one call at a time both values stay 0. Clashes are only counted while
			// profiling, but outstandingCalls is kept up to date in every state.
			if (outstandingCalls > 1 && profilingState == STATE_PROFILING) {
				clashCount++;
				if (outstandingCalls > maxClashingCalls) {
					maxClashingCalls = outstandingCalls;
				}
			}
			// Only the first timed call of a period sets the start. Untimed calls pass 0 and are
			// ignored.
			if (time > 0 && firstCallTime == 0) {
				firstCallTime = time;
			}
		}
		
		public synchronized void recordReply(long time) {
			outstandingCalls--;
			if (time > 0) {
				// Every timed reply overwrites this, so it holds the latest reply of the period.
				lastReplyTime = time;
			}
		}
		
		public synchronized void profileMethod(String methodName, long time) {
			totalCallingTime += time;
			totalCalls++;
			ProtectedCallProfile profile = (ProtectedCallProfile)get(methodName);
			if (profile == null) {
				// The first sample sets both min and max to its own time; later samples go through
				// update.
				put(methodName,new ProtectedCallProfile(methodName,time));
			} else {
				profile.update(time);
			}
		}
		
		public synchronized CallProfile getProfile(String methodName) {
			ProtectedCallProfile profile = (ProtectedCallProfile)get(methodName);
			if (profile == null) {
				return null;
			}
			// Returns a copy, so callers cannot change the live counters.
			return profile.cloneProfile();
		}

		public synchronized Vector getProfiles(int sortOrder) {
			Comparator sort = null;
			switch (sortOrder) {
				case SORT_CALLS_BY_NAME:
					sort = new NameComparator();
					break;
				case SORT_CALLS_BY_NUMBER:
					sort = new CallCountComparator();
					break;
				case SORT_CALLS_BY_TOTAL_TIME:
					sort = new TotalTimeComparator();
					break;
				case SORT_CALLS_BY_AVERAGE_TIME:
					sort = new AverageTimeComparator();
					break;
				case SORT_CALLS_BY_MIN_TIME:
					sort = new MinTimeComparator();
					break;
				case SORT_CALLS_BY_MAX_TIME:
					sort = new MaxTimeComparator();
					break;
				default:
					// An unknown sort order falls back to sorting by total time.
					sort = new TotalTimeComparator();
					break;
			}
			
			// Each profile is copied before sorting, so the returned Vector is not changed by
			// later calls.
			Collection allProfiles = profileTable.values();
			Vector profiles = new Vector();
			Iterator ii = allProfiles.iterator();
			while (ii.hasNext()) {
				profiles.addElement(((ProtectedCallProfile)ii.next()).cloneProfile());
			}
			Collections.sort(profiles,sort);
			return profiles;
		}
		
		/**
		 * The live, mutable profile kept in the table. Callers only ever receive copies made by
		 * cloneProfile.
		 */
		private class ProtectedCallProfile extends CallProfile { 
	
			//	Initialize call parameters
			public ProtectedCallProfile(String methodName, long time) {
				super();
				this.methodName = methodName;
				this.numberOfCalls = 1;
				this.totalTime = time;
				this.percentOfTime = 0.0;
				this.minTime = time;
				this.maxTime = time;
			}
			
			public synchronized CallProfile cloneProfile() {
				// The percentage is computed at copy time from the current overall call time, so
				// it is only stored in copies. The live object keeps 0.0.
				CallProfile p = new CallProfile(methodName,numberOfCalls,totalTime,percentageOfTotal(),minTime,maxTime);
				return p;
			}
			
			public synchronized void update(long callTime) {
				numberOfCalls++;
				totalTime += callTime;
				if (callTime < minTime) {
					minTime = callTime;
				} else if (callTime > maxTime) {
					maxTime = callTime;
				}
			}
			
			private double percentageOfTotal() {
				if (totalCallTime() < 1) {
					return 0.0;
				}
				// Integer arithmetic truncates to two decimals. Example: 1 ms of 3 ms total gives
				// 10000 / 3 = 3333, then 33.33. A zero total returns 0.0 to avoid dividing by
				// zero.
				long ratio = (totalTime * 10000) / totalCallTime();
				return ratio / 100.0;
			}
		}
	}
	
	/**
	 * A CallProfile is a snapshot of IMAN Corba Call information.  A single CallProfile
	 * represents information on one specific corba call, such as the IOR string, the 
	 * procedure name, the number of times the corba call has been called, and the total
	 * amount of time the call has taken on the whole.
	 *
	 * @see CorbaCallProfiler.Snapshot
	 */
	public class CallProfile {
		/**
		 * Name for the call (in the format [ior].[procedureName])
		 */
		public String methodName;
		/**
		 * The number of times a call has been profiled
		 */
		public int numberOfCalls; 
		/**
		 * The total amount of time the call has taken (not necessarily the total running
		 * time for the call because only the time between the call being placed and a
		 * reply being given by the corba api is calculated here.
		 */
		public long totalTime;    
		/**
		 * The percentage (0 to 100) of the total call time of all profiled calls that
		 * was spent in this call.
		 */
		public double percentOfTime; 
		/**
		 * The minimum amount of time this procedure call has taken (i.e. time between
		 * the call being made and the call returning)
		 */
		public long minTime;
		/**
		 * The maximum amount of time this procedure call has taken (i.e. time between
		 * the call being made and the call returning)
		 */
		public long maxTime;
		
		/**
		 * Convenience method, returns the average time the call has taken (i.e the total 
		 * amount of time waiting for the corba call divided by the number of 
		 * calls made).
		 *
		 * @return the total amount of time / number of calls
		 */
		public long averageTime() {
			// A profile with no calls averages 0 rather than dividing by zero. Integer division
			// truncates, so 10 ms over 3 calls gives 3.
			if (numberOfCalls < 1) {
				return 0;
			} else {
				return totalTime / numberOfCalls;
			}
		}
		
		// internal constructor for initialized values
		protected CallProfile(String methodName, int numberOfCalls, long totalTime, 
							  double percentOfTime, long minTime, long maxTime) {
			this.methodName = methodName;
			this.numberOfCalls = numberOfCalls;
			this.totalTime = totalTime;
			this.percentOfTime = percentOfTime;
			this.minTime = minTime;
			this.maxTime = maxTime;
		}
		
		//	Initialize call parameters
		protected CallProfile() {
			super();
			this.numberOfCalls = 0;
			this.totalTime = 0;
			this.percentOfTime = 0.0;
			this.minTime = 0;
			this.maxTime = 0;
		}
	}

	/**
	 * A Snapshot is a copy of the current state of the Profiler at a specific point in
	 * time.  A Snapshot includes data which has been abstracted from the running
	 * profiler, therefore any changes in the profiler state will not be reflected 
	 * automatically in the snapshot that has already been taken.
	 */
	public class Snapshot {
		/**
		 * A listing of all call profiles that the application has made.  For more info
		 * on call profiles see the CallProfile documentation
		 *
		 * @see CorbaCallProfiler.CallProfile
		 */
		public Vector profiles;
		/**
		 * The number of corba calls that the application has made into the corba api.
		 */
		public int totalNumberOfCalls;
		/**
		 * The total number of milliseconds spent waiting for a reply upon calling the 
		 * corba api
		 */
		public long totalCallTime;
		/**
		 * The total number of milliseconds that the profiler has spent capturing profile
		 * data, measured from the first call to the last reply of each profiling period.
		 */
		public long elapsedTime;
		/**
		 * The total amount of time the profiler has been profiling, excluding the time
		 * spent paused.
		 */
		public long profilingTime;
		/**
		 * The total number of threads which have entered the corba call manager from which
		 * calls to the corba api have been placed (note: this is in no way absolute).
		 */
		public int threadCount;
		/**
		 * The number of times a call has been made while another call was still waiting
		 * for a reply.  In other words, if there are calls to the corba api as follows:
		 * <PRE>
		 *  Thread 1: callMade
		 *  Thread 2: callMade
		 *  Thread 1: replyRecieved
		 *  Thread 2: replyRecieved
		 * </PRE>
		 * then a clash will be indicated in this property.
		 *
		 * @see Snapshot.maxClashingThreads
		 */
		public int threadClashes;
		/**
		 * The maximum number of threads which have simultaneously been waiting
		 * for a corba reply.  If there are no threads clashing on the corba api then this
		 * value is 0 (since threadClashes must be 0).
		 */
		public int maxClashingThreads;

		/**
		 * Returns the total number of profiles (as described in @see profiles) in this
		 * CorbaCallProfiler.Snapshot.
		 *
		 * @return profiles.size()
		 * @see Snapshot.profiles
		 * @see CallProfile
		 */
		public int profileCount() {
			// Counts the profiles held by this snapshot, which may differ from the profiler's
			// current count.
			return profiles.size();
		}
		
		/**
		 * Sort the profiles contained in this snapshot according to the sortOrder in the
		 * parameter.  One of the following parameters must be provided:
		 *	<UL>
		 *	 <LI><B>SORT_CALLS_BY_NAME</B> or 0
		 *   <LI><B>SORT_CALLS_BY_NUMBER</B> or 1
		 *   <LI><B>SORT_CALLS_BY_TOTAL_TIME</B> or 2
		 *   <LI><B>SORT_CALLS_BY_AVERAGE_TIME</B> or 3
		 *   <LI><B>SORT_CALLS_BY_MIN_TIME</B> or 4
		 *   <LI><B>SORT_CALLS_BY_MAX_TIME</B> or 5
		 *  </UL>
		 *
		 * @param sortOrder the order to sort the list
		 */
		public void sortProfiles(int sortOrder) {
			Comparator sort = null;
			switch (sortOrder) {
				case SORT_CALLS_BY_NAME:
					sort = new NameComparator();
					break;
				case SORT_CALLS_BY_NUMBER:
					sort = new CallCountComparator();
					break;
				case SORT_CALLS_BY_TOTAL_TIME:
					sort = new TotalTimeComparator();
					break;
				case SORT_CALLS_BY_AVERAGE_TIME:
					sort = new AverageTimeComparator();
					break;
				case SORT_CALLS_BY_MIN_TIME:
					sort = new MinTimeComparator();
					break;
				case SORT_CALLS_BY_MAX_TIME:
					sort = new MaxTimeComparator();
					break;
				default:
					// An unknown sort order falls back to sorting by total time, as in
					// ProfileTable.getProfiles.
					sort = new TotalTimeComparator();
					break;
			}
			Collections.sort(profiles,sort);
		}
		
		/**
		 * Save snapshot to a file. Filename must be provided, and
		 * the default file format as per <B>CorbaCallProfiler.DEFAULT_FILE_FORMAT</B> 
		 * will be used
		 *
		 * @param fileName the name of the file to save data to
		 */
		public void save(String fileName) {
			save(fileName,DEFAULT_FILE_FORMAT);
		}
		
		/**
		 * Save current call profile to a file. Filename and format must 
		 * be provided
		 *
		 * @param fileName the name of the file to save data to
		 * @param fileFormat the format in which to save this file, one of the following:
		 *     <UL>
		 *      <LI><I>Human Readable</I></LI>
		 *      <LI><I>Comma Separated List</I></LI>
		 *     </UL>
		 * <P>
		 * @see CorbaCallProfiler.FILE_FORMATS
		 */
		public void save(String fileName, String fileFormat) {
			// As in saveProfile, an empty snapshot or an unknown format writes nothing.
			if (profiles.size() > 0) {
				if (fileFormat.equals(FILE_FORMATS[0])) {
					saveProfileInReadableFormat(this,fileName);
				} else if (fileFormat.equals(FILE_FORMATS[1])) {
					saveProfileInCommaSeparatedFormat(this,fileName);
				}
			}
		}

		/**
		 * Creates a new <B>CorbaCallProfiler.Snapshot</B> from the given 
		 * <B>CorbaCallProfiler</B> object and sort order.
		 * 
		 * @param engine the corba call profiler to get data from
		 * @param sortOrder the order to sort the profiles (see Snapshot.sortProfiles)
		 */
		public Snapshot(CorbaCallProfiler engine, int sortOrder) {
			// profiles holds copies of the profiles, so later profiler updates do not change this
			// snapshot.
			profiles = engine.getProfiles(sortOrder);
			totalNumberOfCalls = engine.totalNumberOfCalls();
			totalCallTime = engine.totalCallTime();
			elapsedTime = engine.elapsedTime();
			profilingTime = engine.profilingTime();
			threadCount = engine.threadCount();
			threadClashes = engine.threadClashes();
			maxClashingThreads = engine.maxClashingThreads();
		}
	}

	/**
	 * Tracks one pending call per thread name so that each reply can be matched to the time of its
	 * call.
	 */
	private class ThreadMap {
		private Map realThreadMap;

		public ThreadMap() {
			realThreadMap = new TreeMap();
		}

		public synchronized void clear() {
			realThreadMap.clear();
		}
		
		public synchronized void reset() {
			Iterator threads = realThreadMap.values().iterator();
			while (threads.hasNext()) {
				ThreadMapEntry tme = (ThreadMapEntry)threads.next();
				tme.callTime = 0;
			}
		}
		
		public synchronized int size() {
			return realThreadMap.size();
		}
		
		public synchronized void addEntry(String method, long time) {
			Thread t = Thread.currentThread();
			// Entries are keyed by thread name and replaced on each call, so only the latest call
			// per thread name is tracked, and threads that share a name share one entry. Entries
			// are only removed by clear, so threadCount keeps counting threads across pause and
			// resume.
			realThreadMap.put(t.getName(),new ThreadMapEntry(method,time));
		}
		
		public synchronized ThreadMapEntry findEntry() {
			Thread t = Thread.currentThread();
			return (ThreadMapEntry)realThreadMap.get(t.getName());
		}
	}

	/**
	 * callTime 0 means this thread has no timed call awaiting a reply.
	 */
	private class ThreadMapEntry {
		public String methodCalled;
		public long callTime;
		
		public ThreadMapEntry(String method, long time) {
			methodCalled = method;
			callTime = time;
		}
	}
}

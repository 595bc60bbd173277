/*
 * Exposes file transfers to and from a file server cache through a CommonsFSCWholeFileIOImpl
 * proxy, keyed by short tickets. The constructor checks that the local cache directory exists and
 * initialises the proxy. Callers then register full tickets, which are stored under their first 64
 * characters. The rollback, download and upload methods take those short tickets, look the full
 * ticket up again and call the proxy with it. Cache downloads are written into the cache directory
 * under the short ticket's name. An optional client progress callback is wrapped in
 * FCCCallbackAdapter, which maps the proxy's file index back to the caller's short ticket.
 */
package com.velnerix.iman.kernel;

import com.teamcenter.fms.clientcache.proxy.IFileCacheProxyCB;
import com.teamcenter.fms.servercache.FSCException;
import com.teamcenter.fms.servercache.proxy.CommonsFSCWholeFileIOImpl;
import com.teamcenter.fms.servercache.proxy.InterfaceFSCWholeFileIOProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FSCDelegate extends FMSDelegateCommon {

	// cache the proxy
	private final CommonsFSCWholeFileIOImpl fscProxy;

	/**
	 * Policy string passed as the first argument of every proxy download and upload call.
	 */
	private static final String POLICY = "TCL";
	private static final int SHORT_TICKET_START = 0;
	/**
	 * A short ticket is characters 0 to 63 of the full ticket; substring throws
	 * StringIndexOutOfBoundsException for a ticket shorter than 64 characters.
	 */
	private static final int SHORT_TICKET_STOP = 64;

	// hold mapping of short-ticket to full-ticket values
	private final Map ticketMap = new HashMap();

	// cache this one too
	private final String cacheDirStr;

	/**
	 * Blocks construction without a server URI and cache directory.
	 */
	private FSCDelegate() {
		throw new UnsupportedOperationException();
	}

	public void setFccEnabled() {
	}

	/**
	 * Reports true regardless of setFccEnabled, which does nothing here.
	 */
	public boolean isFccEnabled() {
		return true;
	}

	public FSCDelegate(String serverURIStr, String[] loginNames,
			String[] hostNames, String cacheDir) throws IMANException {

		// intialize/setup the fsc proxy
		cacheDirStr = cacheDir;
		// The cache directory must already exist and be a directory, so download paths built from
		// it can be written; otherwise a FileNotFoundException wrapped in IMANException is thrown
		// before the proxy is created.
		File f = new File(cacheDirStr);
		if (!f.exists() || !f.isDirectory())
			throw new IMANException(new FileNotFoundException(cacheDir));

		fscProxy = new CommonsFSCWholeFileIOImpl();
		try {
			// Any init failure is rethrown as IMANException, so a constructed delegate always
			// holds a proxy whose init call returned normally.
			fscProxy.init(serverURIStr, loginNames, hostNames);
		} catch (Exception ex) {
			throw new IMANException(ex);
		}
	}

	public void Init() {
		// not needed
	}

	public void Term() {
		// not needed
	}

	/**
	 * Synchronized with the lookups below so the shared HashMap is only touched under this
	 * object's lock. Two tickets with the same first 64 characters share one key, and the later
	 * registration replaces the earlier one.
	 */
	public synchronized String RegisterTicket(String ticket)
			throws IMANException {
		String shortTicket = ticket.substring(SHORT_TICKET_START,
				SHORT_TICKET_STOP);
		ticketMap.put(shortTicket, ticket);
		return shortTicket;
	}

	public synchronized String[] RegisterTickets(String[] tickets)
			throws IMANException {
		// The result is parallel to the input: shortTickets[i] is the key under which tickets[i]
		// is stored.
		String[] shortTickets = new String[tickets.length];
		for (int ii = 0; ii < tickets.length; ii++) {
			shortTickets[ii] = tickets[ii].substring(SHORT_TICKET_START,
					SHORT_TICKET_STOP);
			ticketMap.put(shortTickets[ii], tickets[ii]);
		}

		return shortTickets;
	}

	/**
	 * Returns null for a short ticket that was never registered; the transfer methods pass that
	 * result on to the proxy as is.
	 */
	private synchronized String getTicket(String shortTicket) {
		return (String) ticketMap.get(shortTicket);
	}

	/**
	 * The result is parallel to the input, with null in each slot whose short ticket is unknown.
	 */
	private synchronized String[] getTickets(String[] shortTickets) {
		String[] tickets = new String[shortTickets.length];
		for (int ii = 0; ii < tickets.length; ii++) {
			tickets[ii] = (String) ticketMap.get(shortTickets[ii]);
		}
		return tickets;
	}

	public void RollBackFileUploadedToPLM(String ticket, String purpose)
			throws IMANException {
		String plmTicket = getTicket(ticket);
		try {
			fscProxy.rollback(null, plmTicket, purpose);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		}
	}

	public void RollBackFilesUploadedToPLM(String[] tickets, String[] purposes)
			throws IMANException {
		String[] plmTickets = getTickets(tickets);

		try {
			fscProxy.rollback(null, plmTickets, purposes);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		}
	}

	/**
	 * Downloads into the cache directory given to the constructor, naming the file after the short
	 * ticket, and returns that full path.
	 */
	public String DownLoadFileFromPLM(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj, String ticket)
			throws IMANException {

		String plmTicket = getTicket(ticket);
		// Example: cache directory /tmp/fsc and short ticket abc give /tmp/fsc/abc on a system
		// whose separator is a slash.
		String fileName = new StringBuffer().append(cacheDirStr)
				.append(File.separatorChar).append(ticket).toString();

		// Stays null when no callback is given, so the proxy receives no progress listener.
		FCCCallbackAdapter callbackAdapter = null;
		if (fccCallback != null) {
			callbackAdapter = new FCCCallbackAdapter(fccCallback, ticket,
					cbClientObj);
		}

		try {
			fscProxy.download(POLICY, callbackAdapter, null, null, plmTicket,
					fileName, null);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		} catch (FileNotFoundException ex) {
			throw new IMANException(ex);
		}

		return fileName;
	}

	public String[] DownLoadFilesFromPLM(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj, String[] tickets)
			throws IMANException {
		String[] plmTickets = getTickets(tickets);
		String[] fileNames = new String[tickets.length];
		// Local names are built the same way as in the single-file download, one per short ticket,
		// in input order.
		for (int ii = 0; ii < tickets.length; ii++) {
			fileNames[ii] = new StringBuffer().append(cacheDirStr)
					.append(File.separatorChar).append(tickets[ii]).toString();
		}
		FCCCallbackAdapter callbackAdapter = null;
		if (fccCallback != null) {
			// Passing the whole array lets the adapter resolve each reported file index to its
			// short ticket.
			callbackAdapter = new FCCCallbackAdapter(fccCallback, tickets,
					cbClientObj);
		}
		try {
			fscProxy.download(POLICY, callbackAdapter, null, null, plmTickets,
					fileNames, null);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		} catch (FileNotFoundException ex) {
			throw new IMANException(ex);
		}
		return fileNames;
	}

	public String uploadFileToPlm(String ticket,
			IFileCacheProxyCB fccCallback, Object cbClientObj, String fileName)
			throws IMANException {

		String plmTicket = getTicket(ticket);
		FCCCallbackAdapter callbackAdapter = null;
		if (fccCallback != null) {
			callbackAdapter = new FCCCallbackAdapter(fccCallback, ticket,
					cbClientObj);
		}

		try {
			// Returns whatever string the proxy's upload yields for the file.
			return fscProxy.upload(POLICY, callbackAdapter, null, null,
					plmTicket, fileName, null);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		} catch (FileNotFoundException ex) {
			throw new IMANException(ex);
		}
	}

	public String[] uploadFilesToPlm(String[] tickets,
			IFileCacheProxyCB fccCallback, Object cbClientObj, String[] fileNames)
			throws IMANException {
		String[] plmTickets = getTickets(tickets);
		FCCCallbackAdapter callbackAdapter = null;
		if (fccCallback != null) {
			callbackAdapter = new FCCCallbackAdapter(fccCallback, tickets,
					cbClientObj);
		}

		try {
			return fscProxy.upload(POLICY, callbackAdapter, null, null,
					plmTickets, fileNames, null);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		} catch (FileNotFoundException ex) {
			throw new IMANException(ex);
		}
	}

	public File DownLoadTransientFile(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj, String ticket,
			String localFileFullPathName) throws IMANException {

		String plmTicket = getTicket(ticket);
		FCCCallbackAdapter callbackAdapter = null;
		if (fccCallback != null) {
			callbackAdapter = new FCCCallbackAdapter(fccCallback, ticket,
					cbClientObj);
		}

		try {
			// Unlike DownLoadFileFromPLM, the target is the caller's path and is not derived from
			// the cache directory; the returned File wraps that same path.
			fscProxy.download(POLICY, callbackAdapter, null, null, plmTicket,
					localFileFullPathName, null);
			return new File(localFileFullPathName);
		} catch (FSCException ex) {
			throw new IMANException(ex);
		} catch (FileNotFoundException ex) {
			throw new IMANException(ex);
		}

	}

	public File DownLoadTransientFile(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj, String ticket,
			String localFileDirectory, String localFileName)
			throws IMANException {

		// Joins directory and name with the platform separator and delegates to the full-path
		// overload.
		return DownLoadTransientFile(cacheLoc, fccCallback, cbClientObj,
				ticket, new StringBuffer().append(localFileDirectory)
						.append(File.separatorChar).append(localFileName)
						.toString());
	}

	/**
	 * Adapts the proxy's progress interface to the client callback, reporting progress per short
	 * ticket instead of per file number.
	 */
	private final class FCCCallbackAdapter implements
			InterfaceFSCWholeFileIOProgress {

		private final IFileCacheProxyCB cb;
		private final String[] cbUids;
		private final Object cbClientObj;

		@SuppressWarnings("unused")
		private FCCCallbackAdapter() {
			throw new UnsupportedOperationException();
		}

		private FCCCallbackAdapter(IFileCacheProxyCB callback, String uid,
				Object clientData) {
			cb = callback;
			// A single ticket is wrapped in a one-element array so reportProgress can index it
			// with file number 0.
			cbUids = new String[] { uid };
			cbClientObj = clientData;
		}

		private FCCCallbackAdapter(IFileCacheProxyCB callback, String[] uids,
				Object clientData) {
			cb = callback;
			cbUids = uids;
			cbClientObj = clientData;
		}

		/**
		 * Implements method in InterfaceFSCWholeFileIOProgress.
		 */
		public boolean reportProgress(Object context, String fileFullPath,
				long currentbytes, long totalbytes, long fileNo,
				long totalNoOfFiles) {
			// fileNo indexes cbUids, so the proxy's file numbering must follow the order of the
			// tickets given to the adapter; a number past the array's end throws
			// ArrayIndexOutOfBoundsException. The client callback's return value is passed back to
			// the proxy unchanged.
			return cb.ReportProgress(cbUids[(int) fileNo], cbClientObj,
					currentbytes, totalbytes);
		}

	}

}

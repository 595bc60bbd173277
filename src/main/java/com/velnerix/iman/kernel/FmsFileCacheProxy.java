/*
 * Static entry point for file-cache operations. Every method forwards its arguments unchanged, in
 * the same positions, to one shared FMSDelegate and returns its result. The delegate starts as the
 * one FMSDelegateFactory.createFCCDelegate() builds when the class is initialised. setDelegate may
 * replace it once; later calls are ignored, so callers see whichever delegate is current at the
 * time of each call.
 */
package com.velnerix.iman.kernel;

import com.teamcenter.fms.clientcache.proxy.IFileCacheProxyCB;

import java.io.File;

public class FmsFileCacheProxy {

	/**
	 * Created during class initialisation, so the forwarding methods have a delegate even if
	 * setDelegate is never called.
	 */
	private static FMSDelegate fmsDelegate = FMSDelegateFactory
			.createFCCDelegate();

	/**
	 * Once true it is never reset here, which makes the first setDelegate call final.
	 */
	private static boolean delegateSet = false;

	/**
	 * Synchronized on the class so two concurrent callers cannot both pass the check; the second
	 * caller's delegate is dropped without notice.
	 */
	public synchronized static void setDelegate(FMSDelegate fmsDelegate) {
		if (!delegateSet) {
			FmsFileCacheProxy.fmsDelegate = fmsDelegate;
			delegateSet = true;
		}
	}

	public synchronized static boolean isDelegateSet() {
		return delegateSet;
	}

	public static void setFccEnabled() {
		fmsDelegate.setFccEnabled();
	}

	public static boolean isFccEnabled() {
		return fmsDelegate.isFccEnabled();
	}

	public static int setTransientServerMode(String transientMode) {
		return fmsDelegate.setTransientServerMode(transientMode);
	}

	public static int getTransientServerMode() {
		return fmsDelegate.getTransientServerMode();
	}

	public static String getTransientRootDir() {
		return fmsDelegate.getTransientRootDir();
	}

	public static void Init() {
		fmsDelegate.Init();
	}

	public static void Term() {
		fmsDelegate.Term();
	}

	/**
	 * With FSCDelegate installed, returns the first 64 characters of the ticket, which later
	 * transfer calls take in place of the full ticket.
	 */
	public static String RegisterTicket(String plmTicket) throws IMANException {
		return fmsDelegate.RegisterTicket(plmTicket);
	}

	public static String[] RegisterTickets(String[] plmTickets)
			throws IMANException {
		return fmsDelegate.RegisterTickets(plmTickets);
	}

	public static String DownLoadFileFromPLM(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj,
			String ticketStr) throws IMANException {
		return fmsDelegate.DownLoadFileFromPLM(cacheLoc, fccCallback,
				cbClientObj, ticketStr);
	}

	public static String[] DownLoadFilesFromPLM(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj,
			String[] ticketStrs) throws IMANException {
		return fmsDelegate.DownLoadFilesFromPLM(cacheLoc, fccCallback,
				cbClientObj, ticketStrs);
	}

	/**
	 * Arguments keep their positions, so with FSCDelegate the first argument is used as the ticket
	 * and the last as the file name.
	 */
	public static String uploadFileToPlm(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj,
			String clientTicket) throws IMANException {
		return fmsDelegate.uploadFileToPlm(cacheLoc, fccCallback, cbClientObj,
				clientTicket);
	}

	public static String[] uploadFilesToPlm(String[] cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj,
			String[] clientTickets) throws IMANException {
		return fmsDelegate.uploadFilesToPlm(cacheLoc, fccCallback, cbClientObj,
				clientTickets);
	}

	public static void RollBackFileUploadedToPLM(String ticket, String filePath)
			throws IMANException {
		fmsDelegate.RollBackFileUploadedToPLM(ticket, filePath);
	}

	public static void RollBackFilesUploadedToPLM(String[] tickets,
			String[] filePaths) throws IMANException {
		fmsDelegate.RollBackFilesUploadedToPLM(tickets, filePaths);
	}

	public static File DownLoadTransientFile(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj,
			String clientTicket, String fullPath) throws IMANException {
		return fmsDelegate.DownLoadTransientFile(cacheLoc, fccCallback,
				cbClientObj, clientTicket, fullPath);
	}

	public static File DownLoadTransientFile(String cacheLoc,
			IFileCacheProxyCB fccCallback, Object cbClientObj,
			String clientTicket, String fullPath, String fullFileName)
			throws IMANException {
		return fmsDelegate.DownLoadTransientFile(cacheLoc, fccCallback,
				cbClientObj, clientTicket, fullPath, fullFileName);
	}

	public static void validatePathname(String pathname) throws IMANException {
		fmsDelegate.validatePathname(pathname);
	}

	public static void assertDirectoryExists(String pathname)
			throws IMANException {
		fmsDelegate.assertDirectoryExists(pathname);
	}

}

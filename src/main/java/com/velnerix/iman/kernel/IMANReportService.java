package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTReportService;
import com.velnerix.iman.kernel.icctstubs.ICCTReportServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

import java.io.File;

/**
 * Client-side wrapper over the ICCTReportService stub. Each report follows the same order: the
 * server generates a temp report and returns its path, a transient read ticket is obtained and
 * registered with the file cache, the file is downloaded, and the server temp report is removed.
 * Every public report has two overloads. One writes to a given targetFileName; the other keeps the
 * server file's base name.
 */
public class IMANReportService implements InterfaceIMANService
{
	private IMANSession session = null;	
	private ICCTReportService reportServiceStub = null;
	/**
	 * This field is final and holds "Text", so every report below is fetched with SS_TEXT as its
	 * client mode, and the SS_BINARY branches never run unless this value changes.
	 */
	private final String  fileType = "Text";

	// Report types for itemsSummaryReport
	final static public int ITEM_SUMMARY_ALL = 10;
	final static public int ITEM_SUMMARY_BY_GROUP = 11;
	final static public int ITEM_SUMMARY_NON_RELEASED = 12;
	final static public int ITEM_SUMMARY_RELEASED = 13;

	// Report types for releaseReport
	final static public int RELEASED_PROCEDURES = 20;
	final static public int RELEASED_OBJECTS = 21;

	// Report types for itemInquiryReport
	final static public int ITEM_INQUIRY_BY_GROUP = 30;
	final static public int ITEM_INQUIRY_BY_ITEM = 31;

	// Report types for importExportReport
	final static public int IMPORT_EXPORT_REPORT = 40;

  	// Named registry key for reports service
        final static String KEY = "REPORT_SERVICE"; //$NON-NLS-1$
	
	// Report options understood by the server
	private static final int OPTION_NON_REL_ITEMS        		=  1;
	private static final int OPTION_REL_ITEMS            		=  2;
	private static final int OPTION_EMPLOYEE              		=  3;
	private static final int OPTION_ITEMS              	 		=  4;
	private static final int OPTION_ITEMS_BY_PROJECT          	=  5;
	private static final int OPTION_USERS_REL_LEVELS        	=  6;
	private static final int OPTION_REL_LEVELS              	=  7;
	private static final int OPTION_MASS_STORAGE          		=  8;
	private static final int OPTION_OBJECTINQUIRY             	=  9;
	private static final int OPTION_ITEMSBYDATASET          	= 10;
	private static final int OPTION_OBJECTINQUIRY_BY_GROUP  	= 11;
	private static final int OPTION_JOBSTATUS				  	= 12;
	private static final int OPTION_IMPORT_EXPORT_REPORT  	    = 1001;

	// Flags for getting temp report from Server
	private static final int 	SS_READ		= 4;
	private static final int 	SS_TEXT		= 4096;
	private static final int 	SS_BINARY	= 8192;
	
	/**
	 * Takes a cached stub from the session when there is one, and otherwise asks the session stub
	 * for the named service. Only a failure on the lookup path is logged and wrapped in an
	 * IMANException.
	 */
	@Override
	public void initialize(IMANSession session, String serviceName)
			throws IMANException {
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.initialize");
			Journal.parameterIn(session);
			Journal.parameterIn(serviceName);
			Journal.endParameter();			
		}
		
		// The session must be stored first, because both lookup branches and every later report
		// use it.
		this.session = session;    
    	
        ObjectReference serviceStub = this.session.getCachedServiceStub(serviceName);
        if (serviceStub != null)
        {
           // A cached stub is narrowed with the session as well, unlike the freshly fetched one.
           this.reportServiceStub = ICCTReportServiceHelper.narrow(this.session,serviceStub);
        }
        else
        { 
        	try 
        	{       		
	            ObjectReferenceHolder stubRefHolder = new ObjectReferenceHolder();
	            this.session.getSessionStub().getService(serviceName, stubRefHolder);
	            this.reportServiceStub = ICCTReportServiceHelper.narrow( stubRefHolder.value);
	    	} 
	    	catch (Exception e) 
	    	{
				if (Journal.assertActive())
				{
					Journal.printStackTrace(e);
				}
	    		throw new IMANException(e);
	    	}
        }
                
		if (Journal.assertActive())
		{
			Journal.endMethod();			
		}
	}
	
	/**
	 * Sends the ids as one array input to generateArrayInputReport, unlike the other reports,
	 * which send a flat list of strings.
	 */
	private File employeeSummaryReport(int[] ids, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.employeeSummaryReport"); //$NON-NLS-1$
			Journal.parameterArrayIn(ids);
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}
		
     	String[] sIds = null;
        stringSeqValueSeq_tHolder parameters = new stringSeqValueSeq_tHolder();

		// A null ids array is passed on as null rather than as an empty array.
		if(null == ids){
			sIds = null;			
		}else{
			// Each id is converted to its decimal string, so {7, 42} becomes {"7", "42"}.
			sIds = new String[ids.length];
		
			for(int i = 0; i < ids.length; i++){
				sIds[i] = Integer.toString(ids[i]);
			}
		}
		
		// Packing happens outside the try. Its IMANException therefore propagates unwrapped and
		// without a journal stack trace.
		this.packParameters(sIds, parameters);
		
		//get the report
		File reportFile = null;
		
		String tempReportFile = null;
		try
		{
			byteSeq_tHolder outTempReport = new byteSeq_tHolder();
			this.reportServiceStub.generateArrayInputReport(OPTION_EMPLOYEE, parameters.value, outTempReport);
		    // The server answers with the path of a temporary report file, as bytes in its own
		    // encoding. The path is decoded with the session's server encoding name. It is used
		    // three times: to request the download ticket, to derive a local file name, and to
		    // delete the temp report afterwards.
		    tempReportFile = SequenceHelper.toString(outTempReport.value, session.getServerEncodingName());

		    // Reports can only be fetched through the file cache. When it is disabled, this throws
		    // an IMANException with the localized "noFCC" text. Because it is thrown inside the
		    // try, the catch below wraps it once more, so callers see it as the cause.
		    if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
			
			// Exactly one ticket entry is built: a read of the temp file in text mode, with the
			// server mode taken from the file cache proxy.
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempReportFile, null);
		
		    // One ticket is requested, so only the first returned entry is registered and used.
		    String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    // With useOwnFileName set, the local file takes the base name of the server temp path,
		    // so "/tmp/rep123.txt" becomes "rep123.txt" and targetFileName is ignored. Otherwise
		    // targetFileName names the downloaded file.
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempReportFile).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }
		    	
			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempReportFile.getBytes(session.getServerEncodingName()));	
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempReportFile);
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
    /**
     * This method generates a report which details employees.
     * 
     * @param ids The list of IDs to report details of.
     * @param targetFileName The file name into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File employeeSummaryReport(int[] ids, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.employeeSummaryReport"); //$NON-NLS-1$
			Journal.parameterArrayIn(ids);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}

		// false makes the download use targetFileName.
		File reportFile = this.employeeSummaryReport(ids, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}

	/**
     * This method generates a report which details employees.
     * 
     * @param ids The list of IDs to report details of.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File employeeSummaryReport(int[] ids) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.employeeSummaryReport");
			Journal.parameterArrayIn(ids);
			Journal.endParameter();			
		}

		// A null target with true makes the file keep the server temp file's base name.
		File reportFile = this.employeeSummaryReport(ids, null, true);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile);
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	private File itemSummaryReport(int reportType, String group, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemSummaryReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);	
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}

		File reportFile = null;
		String tempFileName = null;
		// This is filled only in the ITEM_SUMMARY_RELEASED case.
		stringValueSeq_tHolder parameters = new stringValueSeq_tHolder();
		byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();

		try{

			// Only ITEM_SUMMARY_RELEASED sends the group to the server. The other three types
			// generate a report without input and ignore group.
			switch(reportType)
			{
				case ITEM_SUMMARY_ALL:
					//generate no input report
					this.reportServiceStub.generateNoInputReport(OPTION_ITEMS, tempReportStruct);
				break;

				case ITEM_SUMMARY_BY_GROUP:
					//generate no input report
					this.reportServiceStub.generateNoInputReport(OPTION_ITEMS_BY_PROJECT, tempReportStruct);
				break;

				case ITEM_SUMMARY_NON_RELEASED:
					//generate no input report
					this.reportServiceStub.generateNoInputReport(OPTION_NON_REL_ITEMS, tempReportStruct);
				break;
				
				case ITEM_SUMMARY_RELEASED:
					//generate a report where the group is the input
					this.packParameters(group, parameters);						
					this.reportServiceStub.generateReport(OPTION_REL_ITEMS, parameters.value, tempReportStruct);
				break;
				
				default: break;
				}

			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());

			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
	
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }

			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}
		return reportFile;
	}
	

	/**
     * This method generates a report which details items.
     * 
     * @param reportType		The type of report to generate ({@link #ITEM_SUMMARY_ALL}, {@link #ITEM_SUMMARY_BY_GROUP}, {@link #ITEM_SUMMARY_NON_RELEASED} and {@link #ITEM_SUMMARY_RELEASED}).
     * @param group				The group used in the report of {@link #ITEM_SUMMARY_RELEASED}.
     * @param targetFileName	The file name into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File itemSummaryReport(int reportType, String group, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemSummaryReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}

		// Passes false so the report is written to targetFileName.
		File reportFile = this.itemSummaryReport(reportType, group, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}

	/**
     * This method generates a report which details items.
     * 
     * @param reportType		The type of report to generate ({@link #ITEM_SUMMARY_ALL}, {@link #ITEM_SUMMARY_BY_GROUP}, {@link #ITEM_SUMMARY_NON_RELEASED} and {@link #ITEM_SUMMARY_RELEASED}).
     * @param group				The group used in the report of {@link #ITEM_SUMMARY_RELEASED}.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File itemSummaryReport(int reportType, String group) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemSummaryReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.endParameter();			
		}

		// No target name, so the server file's base name is kept.
		File reportFile = this.itemSummaryReport(reportType, group, null, true);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	private File releaseReport(int reportType, String group, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.releaseReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);			
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}

		File reportFile = null;
		String tempFileName = null;
		stringValueSeq_tHolder parameters = new stringValueSeq_tHolder();
		byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();

		//transfer given "group" here
		this.packParameters(group, parameters);
	
		try{
			//generate report
			switch(reportType)
			{
				
				// RELEASED_PROCEDURES uses OPTION_USERS_REL_LEVELS (6) and RELEASED_OBJECTS uses
				// OPTION_REL_LEVELS (7).
				case RELEASED_PROCEDURES:
					this.reportServiceStub.generateReport(OPTION_USERS_REL_LEVELS, parameters.value, tempReportStruct);
				break;
							
				case RELEASED_OBJECTS:
					this.reportServiceStub.generateReport(OPTION_REL_LEVELS, parameters.value, tempReportStruct);
				break;
				
				default: break;
			}

			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());

			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
	
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }
			
			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));	
		
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	
	/**
     * This method generates a release status report.
     * 
     * @param reportType		The type of report to generate ({@link #RELEASED_PROCEDURES} or {@link #RELEASED_OBJECTS}).
     * @param group				The group used in the report.
     * @param targetFileName	The file name into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File releaseReport(int reportType, String group, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.releaseReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}

		File reportFile = this.releaseReport(reportType, group, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}	
	
	/**
     * This method generates a release status report.
     * 
     * @param reportType		The type of report to generate ({@link #RELEASED_PROCEDURES} or {@link #RELEASED_OBJECTS}).
     * @param group				The group used in the report.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File releaseReport(int reportType, String group) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.releaseReport");
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.endParameter();			
		}
	
		// No target name, so the server file's base name is kept.
		File reportFile = this.releaseReport(reportType, group, null, true);
	
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile);
			Journal.endMethod();			
		}
	
		return reportFile;
	}	
	
	private File massStorageReport(String path, String user, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.massStorageReport"); //$NON-NLS-1$
			Journal.parameterIn(path);
			Journal.parameterIn(user);
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}

		File reportFile = null;
		String tempFileName = null;
	    stringValueSeq_tHolder parameters = new stringValueSeq_tHolder();
	    byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();
			
		// Parameter order matters: path first, then user.
		this.packParameters(path, user, parameters);
		
		try
		{
			//generate report
			this.reportServiceStub.generateReport(OPTION_MASS_STORAGE, parameters.value, tempReportStruct);
			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());		    

			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
			
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }
			
			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));	
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}

		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	

	/**
     * This method generates a report which details mass storage attributes.
     * 
     * @param path 				The mass storage path.
     * @param user 				The mass storage user.
     * @param targetFileName	The file name into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File massStorageReport(String path, String user, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.massStorageReport"); //$NON-NLS-1$
			Journal.parameterIn(path);
			Journal.parameterIn(user);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}
	
		File reportFile = this.massStorageReport(path, user, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}
	
		return reportFile;
	}

	/**
     * This method generates a report which details mass storage attributes.
     * 
     * @param path 				The mass storage path.
     * @param user 				The mass storage user.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File massStorageReport(String path, String user) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.massStorageReport");
			Journal.parameterIn(path);
			Journal.parameterIn(user);
			Journal.endParameter();			
		}
	
		// No target name, so the server file's base name is kept.
		File reportFile = this.massStorageReport(path, user, null, true);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile);
			Journal.endMethod();			
		}
	
		return reportFile;
	}

	private File itemInquiryReport(int reportType, String group, String itemId, String revision, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemInquiryReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.parameterIn(itemId);
			Journal.parameterIn(revision);
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}

		File reportFile = null;
		String tempFileName = null;
		stringValueSeq_tHolder parameters = new stringValueSeq_tHolder() ;
		byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();

		//generate the report
		try{
			switch(reportType)
			{
				
				// By item, only itemId and revision are sent, in that order, and group is ignored.
				case ITEM_INQUIRY_BY_ITEM:
					this.packParameters(itemId, revision, parameters);
					this.reportServiceStub.generateReport(OPTION_OBJECTINQUIRY, parameters.value, tempReportStruct);
				break;

				// By group, only group is sent; itemId and revision are ignored.
				case ITEM_INQUIRY_BY_GROUP:
					this.packParameters(group, parameters);
					this.reportServiceStub.generateReport(OPTION_OBJECTINQUIRY_BY_GROUP, parameters.value, tempReportStruct);
				break;
				
				default: break;
			}

			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());

			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
			
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }
			
			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));	
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;

	}
	
	/**
     * This method generates a report which details item for both by group and by item.
     * 
     * @param reportType The type of report to generate ({@link #ITEM_INQUIRY_BY_GROUP} and {@link #ITEM_INQUIRY_BY_ITEM}).
     * @param group The group used in the report of type {@link #ITEM_INQUIRY_BY_GROUP}.
     * @param itemId The ID of the item.
     * @param itemRevision The revision of the item.
     * @param targetFileName The file name into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File itemInquiryReport(int reportType, String group, String itemId, String itemRevision, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemInquiryReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.parameterIn(itemId);
			Journal.parameterIn(itemRevision);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}

		File reportFile = this.itemInquiryReport(reportType, group, itemId, itemRevision, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	/**
     * This method generates a report which details item for both by group and by item.
     * 
     * @param reportType The type of report to generate ({@link #ITEM_INQUIRY_BY_GROUP} and {@link #ITEM_INQUIRY_BY_ITEM}).
     * @param group The group used in the report of type {@link #ITEM_INQUIRY_BY_GROUP}.
     * @param itemId The ID of the item.
     * @param itemRevision The revision of the item.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File itemInquiryReport(int reportType, String group, String itemId, String itemRevision) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemInquiryReport"); //$NON-NLS-1$
			Journal.parameterIn(reportType);
			Journal.parameterIn(group);
			Journal.parameterIn(itemId);
			Journal.parameterIn(itemRevision);
			Journal.endParameter();			
		}

		// No target name, so the server file's base name is kept.
		File reportFile = this.itemInquiryReport(reportType, group, itemId, itemRevision, null, true);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	private File itemsByDatasetReport(String type, String name, String version, String revision, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemsByDatasetReport"); //$NON-NLS-1$
			Journal.parameterIn(type);
			Journal.parameterIn(name);
			Journal.parameterIn(version);
			Journal.parameterIn(revision);
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}
	
		File reportFile = null;
		String tempFileName = null;
		stringValueSeq_tHolder parameters = new stringValueSeq_tHolder() ;
		byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();

		
		//transfer given parameters here
		this.packParameters(type, name, version, revision, parameters);
		
		//get the report
		try
		{
			this.reportServiceStub.generateReport(OPTION_ITEMSBYDATASET, parameters.value, tempReportStruct);
			
			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());
	
			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
			
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }

			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));	
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}

		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
    /**
     * This method generates a report which details items by a dataset.
     * 
     * @param type 			The type of dataset.
     * @param name 			The name of the dataset.
     * @param version 		The version number of the dataset.
     * @param revision 		The revision number of the dataset.
     * @param targetFileName The file name into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File itemsByDatasetReport(String type, String name, String version, String revision, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemsByDatasetReport"); //$NON-NLS-1$
			Journal.parameterIn(type);
			Journal.parameterIn(name);
			Journal.parameterIn(version);
			Journal.parameterIn(revision);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}

		File reportFile = this.itemsByDatasetReport(type, name, version, revision, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}	

	/**
     * This method generates a report which details items by a dataset.
     * 
     * @param type 			The type of dataset.
     * @param name 			The name of the dataset.
     * @param version 		The version number of the dataset.
     * @param revision 		The revision number of the dataset.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File itemsByDatasetReport(String type, String name, String version, String revision) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.itemsByDatasetReport"); //$NON-NLS-1$
			Journal.parameterIn(type);
			Journal.parameterIn(name);
			Journal.parameterIn(version);
			Journal.parameterIn(revision);
			Journal.endParameter();			
		}

		// No target name, so the server file's base name is kept.
		File reportFile = this.itemsByDatasetReport(type, name, version, revision, null, true);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}	
	
	private File jobStatusReport(String group, String targetFileName, boolean useOwnFileName)
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.jobStatusReport"); //$NON-NLS-1$
			Journal.parameterIn(group);
			Journal.parameterIn(targetFileName);
			Journal.parameterIn(useOwnFileName);
			Journal.endParameter();			
		}

		File reportFile = null;
		String tempFileName = null;
		stringValueSeq_tHolder parameters = new stringValueSeq_tHolder();
		byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();

		//transfer given "group" here
		this.packParameters(group, parameters);

		//get the report
		try
		{
			this.reportServiceStub.generateReport(OPTION_JOBSTATUS, parameters.value, tempReportStruct);
			
			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());
								
			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
			
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    if(useOwnFileName)
		    {
		    	reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
		    }
		    else {
		        reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, targetFileName);
		    }
			
			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));	
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	/**
     * This method generates a job status report.
     * 
     * @param group			The group used in the job status filter report.
     * @param targetFileName The name of the file into which the report will be written.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File jobStatusReport(String group, String targetFileName) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.jobStatusReport"); //$NON-NLS-1$
			Journal.parameterIn(group);
			Journal.parameterIn(targetFileName);
			Journal.endParameter();			
		}

		File reportFile = this.jobStatusReport(group, targetFileName, false);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	/**
     * This method generates a job status report.
     * 
     * @param group			The group used in the job status filter report.
     * @return A <code>java.io.File</code> object encapsulating the generated report.
     * @throws IMANException Thrown when the report cannot be generated or downloaded.
     */
	public File jobStatusReport(String group) 
	   throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.jobStatusReport"); //$NON-NLS-1$
			Journal.parameterIn(group);
			Journal.endParameter();			
		}

		// No target name, so the server file's base name is kept.
		File reportFile = this.jobStatusReport(group, null, true);

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;
	}
	
	/**
	 * 
	 * This method generates the import/export report.
	 * 
	 * @return A <code>java.io.File</code> object encapsulating the generated report.
	 * @throws IMANException Thrown when the report cannot be generated or downloaded.
	 */
	public File importExportReport() throws IMANException {

		// Null means the report is generated for all parts.
		return importExportReport(null);

	}

	/**
	 * 
	 * This method generates the import/export report.
	 * 
	 * @param part The part to generate the report for, or null for all.
	 * @return A <code>java.io.File</code> object encapsulating the generated report.
	 * @throws IMANException Thrown when the report cannot be generated or downloaded.
	 */
	public File importExportReport(String part) throws IMANException {

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.importExportReport"); //$NON-NLS-1$
			Journal.endParameter();			
		}

		File reportFile = null;
		String tempFileName = null;
		byteSeq_tHolder tempReportStruct = new byteSeq_tHolder();

		try
		{

			// A null part requests the report without input. Otherwise part is sent as a single
			// value made from its default-charset bytes, not through packParameters.
			if (part == null){
				this.reportServiceStub.generateNoInputReport(OPTION_IMPORT_EXPORT_REPORT, tempReportStruct);
				
			} else {

			    // The value is the raw bytes of part.
			    stringValue_u objInput = new stringValue_u();
		        objInput.string_value(part.getBytes());
		        
				stringValue_u[] objInputStruct = { objInput };
				this.reportServiceStub.generateReport(OPTION_IMPORT_EXPORT_REPORT, objInputStruct, tempReportStruct);
				
			}
			
			tempFileName = SequenceHelper.toString(tempReportStruct.value, session.getServerEncodingName());
								
			if(!FmsFileCacheProxy.isFccEnabled()) 
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				IMANException e = new IMANException( registry.getString("noFCC")); //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(e);
				throw e;
			}
			
			TransientTicketInfo [] arrayTransient = new TransientTicketInfo[1];
			int       		   transientType = SS_READ;
			int			  localClientMode = 0;
			if(fileType.equalsIgnoreCase("text"))
	     		localClientMode = SS_TEXT;
	    	else
	    		localClientMode = SS_BINARY;
		    arrayTransient[0] = new TransientTicketInfo(transientType, localClientMode, FmsFileCacheProxy.getTransientServerMode(), true, tempFileName, null);

			String[] fileInfo = IMANComponentImanFileType.getTransientFileTickets(session, arrayTransient);
		    String ticket = FmsFileCacheProxy.RegisterTicket(fileInfo[0]);
		    // This report has no targetFileName overload, so the download always keeps the base
		    // name of the server temp file.
		    reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticket, null, new File(tempFileName).getName());
			
			//tidy up on Server
			this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));	
		}
		catch (Exception e)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			removeTempReportQuietly(tempFileName);
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile); //$NON-NLS-1$
			Journal.endMethod();			
		}

		return reportFile;

	}
	

    /**
     * Deletes a server temp report after a failed call, ignoring any failure; null does nothing.
     */
    private void removeTempReportQuietly(String tempFileName)
    {
        if (tempFileName == null)
            return;
        try
        {
            this.reportServiceStub.removeTempReport(tempFileName.getBytes(session.getServerEncodingName()));
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Wraps one string as a one-element sequence encoded with the session's server encoding. Any
     * failure is rethrown as an IMANException.
     */
    private void packParameters(String first, stringValueSeq_tHolder parameters)
        throws IMANException
    {
        try{
        	SequenceHelper.setStringArray(parameters, new String[] { first }, session.getServerEncodingName());
        }
    	catch (Exception e)
    	{
    		throw new IMANException(e);
    	}
    }

    /**
     * Two values, sent in the order given.
     */
    private void packParameters(String first, String second, stringValueSeq_tHolder parameters)
        throws IMANException
    {
        try{
        	SequenceHelper.setStringArray(parameters, new String[] { first, second }, session.getServerEncodingName());
        }
    	catch (Exception e)
    	{
    		throw new IMANException(e);
    	}
    }
    
    /**
     * Four values, sent in the order given.
     */
    private void packParameters(String first, String second, String third, String fourth, stringValueSeq_tHolder parameters)
        throws IMANException
    {
        try{
        	SequenceHelper.setStringArray(parameters, new String[] { first, second, third, fourth }, session.getServerEncodingName());
        }
    	catch (Exception e)
    	{
    		throw new IMANException(e);
    	}
    }
    
    /**
     * The whole array is packed as one stringSeqValue_u, so the server gets an outer sequence of
     * exactly one element. For example, {"7", "42"} is sent as [["7", "42"]]. A failure while
     * encoding is rethrown as an IMANException.
     */
    private void packParameters(String[] first, stringSeqValueSeq_tHolder parameters)
        throws IMANException
    {
       try{
       	    stringSeqValue_u u = new stringSeqValue_u();
       	    SequenceHelper.setStringArray(u, first, session.getServerEncodingName());
       		parameters.value = new stringSeqValue_u[] { u };
       }
   	    catch(Exception e)
   	    {
    		throw new IMANException(e);
    	}
	}

	/**
	 * This service always reports that the session may be suspended.
	 */
	public boolean isSessionSuspendable()
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.isSessionSuspendable");
			Journal.endParameter();			
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("verdict", true);
			Journal.endMethod();			
		}
				
		return true;
	}

	/**
	 * Nothing is needed here; the stub is dropped in sessionSuspended.
	 */
	public void sessionBeingSuspended()
	{         	
	}

	/**
	 * This repeats the stub lookup from initialize, using KEY as the name. It must run before any
	 * report after sessionSuspended, because every report method dereferences reportServiceStub.
	 * Until then, each report call fails with an IMANException that wraps the null dereference,
	 * since all stub calls sit inside the try blocks.
	 */
	public void sessionResumed() throws Exception
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.sessionResumed");
			Journal.endParameter();			
		}
		try
		{
	        ObjectReference serviceStub = this.session.getCachedServiceStub(KEY);
	        if (serviceStub != null)
	        {
	           this.reportServiceStub = ICCTReportServiceHelper.narrow(this.session,serviceStub);
	        }
	        else
	        { 	            
	            ObjectReferenceHolder stubRefHolder = new ObjectReferenceHolder();
	            this.session.getSessionStub().getService(KEY, stubRefHolder);
	            this.reportServiceStub = ICCTReportServiceHelper.narrow(stubRefHolder.value);	            
	        }
		}
		catch (Exception e) 
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(e);
			}
			throw new IMANException(e);
		}
		
		if (Journal.assertActive())
		{
			Journal.endMethod();			
		}		
	}

	public void sessionSuspended() throws Exception
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANReportService.sessionSuspended");
			Journal.endParameter();			
		}
		
		// Only the stub is dropped here; the session reference is kept so sessionResumed can fetch
		// a new stub from it.
		this.reportServiceStub = null;
		
		if (Journal.assertActive())
		{
			Journal.endMethod();			
		}
	}
}

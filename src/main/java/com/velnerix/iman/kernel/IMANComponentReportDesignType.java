/*
 * Creates, finds and runs report designs by calling a remote report-design stub, passing strings
 * as byte sequences in the server encoding. create and find turn the type/uid pair the stub
 * returns into a local component through the component manager. getDefaultXSLFile copies a
 * server-side XSL file into the local export directory. generateReport asks the server for a
 * report, then downloads the resulting transient file through the file client cache and fails when
 * that cache is disabled. reinitialize replaces the cached type stub, and getAuditReportDesigns
 * filters all instances of this type by their query settings.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTReportDesign;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTReportDesignHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Component type for ITK Report Design.
 */
public class IMANComponentReportDesignType extends IMANComponentType
{
	// Bit values for opening the transient report file
	private static final int SS_READ = 4;
	/**
	 * These two values are passed as the first two arguments of the TransientTicketInfo built in
	 * generateReport.
	 */
	private static final int SS_TEXT = 0x1000;

	/**
	 * Creates a new Report Design.
	 * 
	 * @param name Report name.
	 * @param description Description.
	 * @param query Report query.
	 * @param xslFile XSL file.
	 * @param dataSetsVec Optional dataset. If null then no datasets are attached to the ReportDesign.
	 * @return New report design component.
	 */
	public IMANComponentReportDesign create(String name, String description, IMANComponentQuery query, 
											IMANComponentPff xslFile, IMANComponentDataset[]dataSetsVec) 
															throws IMANException
	{
		// Journal tracing is optional; every Journal call in this class is guarded by
		// assertActive, so nothing is logged when journaling is off.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentReportDesignType.create");
			Journal.parameterIn(name);
			Journal.parameterIn(description);
			Journal.parameterIn(query);
			Journal.parameterIn(xslFile);
			Journal.parameterArrayIn(dataSetsVec);
			Journal.endParameter();
		}
		
		byteSeq_tHolder outType = new byteSeq_tHolder();
		byteSeq_tHolder outUid = new byteSeq_tHolder();
		ICCTReportDesign stub = (ICCTReportDesign) getStub();

		// The union is created even for a null description and then left without a value, so the
		// server gets an unset description rather than an empty string.
		stringValue_u values_desc = new stringValue_u();

		// set description on union
		if (description != null) {
			try {
				values_desc.string_value(description.getBytes(getServerEncodingName()));
			} catch (Exception e) {
				// An encoding failure is wrapped here without being journaled, unlike failures in
				// the block below.
				throw new IMANException(e);
			}
		}

		try
		{
			// As with the description, the XSL uid is set only when a file is given; otherwise the
			// union stays unset.
			uidValue_u values_pff = new uidValue_u();
			if (xslFile != null) {
				String pff_uid = xslFile.getUid();
				values_pff.uid_value(pff_uid.getBytes(getServerEncodingName()));
			}

			uidSeqValue_u values_ds = new uidSeqValue_u();

			// initialize for creation and build array of uids to pass in
			String[] datasetUids = null;
			// Dataset uids are encoded in array order; a null element makes getUid throw, and the
			// catch below turns that into an IMANException.
			if (dataSetsVec != null) {
				int numberDSs = dataSetsVec.length;
				datasetUids = new String[numberDSs];
				for (int count = 0; count < numberDSs; count++) {
					datasetUids[count] = dataSetsVec[count].getUid();
				}

				values_ds.seqValue(SequenceHelper.toByteSequenceArray(datasetUids, getServerEncodingName()));
			}

			// name and query are not null-checked, so a null for either fails here and is wrapped
			// by the catch; on success the stub fills outType and outUid.
			stub.create(name.getBytes(getServerEncodingName()), values_desc, query.getUid().getBytes(getServerEncodingName()),
					values_pff, values_ds, outType, outUid);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// The cast relies on the component manager resolving the returned type/uid pair to a
		// report design.
		IMANComponentReportDesign newReportDesign = (IMANComponentReportDesign) getIMANComponentManager().getIMANComponent(
				outType, outUid);

		// The create event fires only after the new component has been resolved, so listeners
		// receive the local object.
		newReportDesign.fireComponentCreateEvent();
		
		if (Journal.assertActive())
		{
			Journal.returnValue("newReportDesign", newReportDesign);
			Journal.endMethod();
		}
		
		return newReportDesign;
	}

	/**
	 * Find a ReportDesign with the given name.
	 * 
	 * @param reportName Report Name.
	 * @return IMANComponentReportDesign managed by this type.
	 */
	public IMANComponentReportDesign find(String reportName) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentReportDesignType.find");
			Journal.parameterIn(reportName);
			Journal.endParameter();
		}
		
		uidValue_uHolder returnedType = new uidValue_uHolder();
		uidValue_uHolder returnedUid = new uidValue_uHolder();

		ICCTReportDesign stub = (ICCTReportDesign) getStub();

		try {
			// A null reportName throws while being encoded, and the catch reports it as an
			// IMANException.
			stub.find(reportName.getBytes(getServerEncodingName()), returnedType, returnedUid);
		} catch (Exception e) {
			IMANException ime = new IMANException(e);
			
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		IMANComponentReportDesign reportDesign = (IMANComponentReportDesign) 
														getIMANComponentManager().getIMANComponent(returnedType, returnedUid);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("ReportDesignComponents", reportDesign);
			Journal.endMethod();
		}

		return reportDesign;
		
	}

	/**
	 * Gets the default xsl file.
	 *
	 * @return The xsl style sheet file.
	 */
	public File getDefaultXSLFile() throws IMANException
	{
		
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentReportDesignType.getDefaultXSLFile");
			Journal.endParameter();
		}
		
		File xslFile = null;
		ICCTReportDesign stub = (ICCTReportDesign) getStub();
		
		try
		{
			byteSeq_tHolder file_path = new byteSeq_tHolder();
			stub.getDefaultXSLFile(file_path);
	
			// convert to File path based on current session encoding
			String serverDefaultfilePath = SequenceHelper.toString(file_path.value,	session.getServerEncodingName());
			// build File to extract file and path parts
			File serverFile = new File(serverDefaultfilePath);
			String theFileName=serverFile.getName();
			String theDir=serverFile.getParent();
			// File may rebuild the parent with the client's separator; for a server path starting
			// with '/', backslashes are turned back into '/', so the directory passed to the file
			// transfer keeps forward slashes. An empty path makes charAt throw, which becomes an
			// IMANException.
			if(serverDefaultfilePath.charAt(0)=='/')
				theDir=theDir.replace('\\','/');
			// get export directory and build client file path
			Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
			String localPath = registry.getString("IMANExportDir");
			// The current time in milliseconds is prefixed to the server file name so repeated
			// calls do not reuse a local name, e.g. 12345 and "report.xsl" give "12345report.xsl".
			long fileIdentity = new Date().getTime();
			String localFilePath = localPath.concat(File.separator).concat(fileIdentity + theFileName);
			// validate the local path name
			FmsFileCacheProxy.validatePathname(localFilePath);
			File localFile =new File(localFilePath);
			String localFileName=localFile.getName();
			
 
			// get copy of the file from server
			xslFile = this.session.getFileTransferService().getFileCopy(theDir, theFileName, localPath, localFileName, "text");
		}
		catch (Exception exception)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(exception);
			}
			
			throw new IMANException(exception);
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("Default XSLFile", xslFile);
			Journal.endMethod();
		}

		return xslFile;
		
	}

	/**
	 * Generates a report.
	 * 
	 * @param reportDesign Report design.
	 * @param parameterNames Parameter names.
	 * @param parameterValues Parameter values.
	 * @param reportInputs Report inputs.
	 * @return File containing the report.
	 */
	public File generateReport(IMANComponentReportDesign reportDesign, String[] parameterNames, String[] parameterValues,
			IMANComponent[] reportInputs) throws IMANException
	{
		File reportFile = null;

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentReportDesignType.generateReport");
			Journal.parameterArrayIn(parameterNames);
			Journal.parameterArrayIn(parameterValues);
			Journal.parameterArrayIn(reportInputs);
			Journal.endParameter();			
		}
		
		
		// Parameter values are encoded into a holder here, while parameterNames are encoded inline
		// in the stub call; the two sequences are sent side by side, and nothing here checks that
		// their lengths match.
		stringValueSeq_tHolder parameterValuses = new stringValueSeq_tHolder();
		
		try
		{
			SequenceHelper.setStringArray(parameterValuses, parameterValues, getServerEncodingName());
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
		
		ICCTReportDesign stub = (ICCTReportDesign) getStub();

		try
		{
			String[] inputUids = null;
			
			// With no report inputs, inputs_u stays unset, as the dataset union does in create.
			if (reportInputs != null)
			{
				inputUids = new String[reportInputs.length];
				
				for (int inc = 0; inc < reportInputs.length; inc++)
				{
					inputUids[inc] = reportInputs[inc].getUid();
				}

			}

			uidSeqValue_u inputs_u = new uidSeqValue_u();
			
			if (inputUids != null)
			{
				inputs_u.seqValue(SequenceHelper.toByteSequenceArray(inputUids, getServerEncodingName()));
			} //if (inputUids != null)

			byteSeq_tHolder reportTicket = new byteSeq_tHolder();

			stub.generate_report(reportDesign.getUid().getBytes(getServerEncodingName()),
					 SequenceHelper.toByteSequenceArray(parameterNames, getServerEncodingName()), 
							parameterValuses.value, 
							inputs_u, reportTicket);

			// The ticket returned by generate_report is decoded into the server-side report name,
			// which is used both for the transient ticket and, through getName, as the local file
			// name.
			String reportName = SequenceHelper.toString(reportTicket.value, session
					.getServerEncodingName());

			// Reports can only be fetched through the file client cache. When it is disabled, the
			// registry's noFCC message is thrown, caught by the outer catch, journaled again and
			// wrapped in a second IMANException.
			if (FmsFileCacheProxy.isFccEnabled())
			{
				TransientTicketInfo[] readTransientfileTickets = new TransientTicketInfo[1];
				
				readTransientfileTickets[0] =
					new TransientTicketInfo(SS_READ, SS_TEXT, FmsFileCacheProxy
							.getTransientServerMode(), true, reportName, null);

				// A single read ticket is requested, so only element 0 of the returned array is
				// registered.
				String [] transientTicketArray = IMANComponentImanFileType.getTransientFileTickets(
					session, readTransientfileTickets);
				
				// The registered ticket, not the raw one, is what DownLoadTransientFile needs to
				// fetch the report.
				String tArray = FmsFileCacheProxy.RegisterTicket(transientTicketArray[0]);
				
				// no contextual directory path is passed
				reportFile = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, tArray, null, new File(reportName).getName());
				
			} //if(FmsFileCacheProxy.isFccEnabled())
			else
			{
				Registry registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
				String errorMessage = registry.getString("noFCC");
				IMANException imanException = new IMANException(errorMessage);
				if (Journal.assertActive())
				{
					Journal.printStackTrace(imanException);
				}
				throw imanException;

			} //if(FmsFileCacheProxy.isFccEnabled())
 
		}
		catch (Exception exception)
		{
			if (Journal.assertActive())
			{
				Journal.printStackTrace(exception);
			}
			throw new IMANException(exception);
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("reportFile", reportFile);
			Journal.endMethod();
		}

		return reportFile;

	} //generateReport(IMANComponentReportDesign reportDesign

	/*
	 * @see IMANComponentType#reinitialize()
	 */
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTReportDesign Stub");
		}
		
		try
		{
			ICCTReportDesignHolder ico_holder = new ICCTReportDesignHolder();

			// The type factory is looked up by this type's uid, and its stub is rebuilt from the
			// current session stub before the component is fetched again.
			IMANComponentTypeFactory factory = (IMANComponentTypeFactory) session.getComponentFactory(uid);

			ICCTReportDesignFactory factoryStub = (ICCTReportDesignFactory) factory.getFactoryStub2(session
					.getSessionStub());

			factoryStub.getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()), ico_holder);

			// Replacing componentTypeStub makes later getStub calls in this class use the
			// refreshed stub.
			super.componentTypeStub = ico_holder.value;
		}
		catch (Exception exception)
		{
			throw new IMANException(exception);
		}
		
	} //reinitialize

	/**
	 * Gets all report designs that are related to Audit query.
	 * @return the report designs.
	 */
	public IMANComponent[] getAuditReportDesigns() throws IMANException
	{
		IMANComponent[] audit_report_designs = null;

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentReportDesignType.getAuditReportDesigns");
			Journal.endParameter();
		}
		
		// Every instance of this type is loaded and each design's query is read, so the cost grows
		// with the number of report designs.
		IMANComponent[] reportDesignType = extent(false);
		ArrayList report_design = new ArrayList();
		IMANComponentQuery query;
		
		for(int i=0; i<reportDesignType.length; i++)
		{
			IMANComponentReportDesign reportDesignComponent = (IMANComponentReportDesign)reportDesignType[i];
			query = reportDesignComponent.getQuery();
			
			String query_class = query.getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
			String query_flag = query.getProperty("query_flag");
			// A design is kept only when its query class is "AuditLog" and its query flag equals
			// QRY_RUN_BY_USER_EXIT; a null property value would throw here.
			if(query_class.equals("AuditLog") &&
			   query_flag.equals(IMANComponentQuery.QRY_RUN_BY_USER_EXIT) )
			{
				report_design.add(reportDesignComponent);
			}
			
		}

		// When no design matches, the method returns null rather than an empty array, so callers
		// must handle null.
		if ((report_design != null) && (report_design.size() > 0))
		{
			audit_report_designs = new IMANComponent[report_design.size()];
			
			for (int inc = 0; inc < report_design.size(); inc++)
			{
				audit_report_designs[inc] = (IMANComponent) report_design.get(inc);
			}
			
		} //if ((report_design != null) && (report_design.size() > 0))

		if (Journal.assertActive())
		{
			Journal.returnValueArray("Components", audit_report_designs);
			Journal.endMethod();
		}
		
		return audit_report_designs;
		
	} //getAuditReportDesigns()

} //class IMANComponentReportDesignType

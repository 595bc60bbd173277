/*
 * Implements the terminal's Report command, which asks the session's report service to generate
 * one of several reports and prints the file it produced. executeOperation chooses a report method
 * from the first argument. Those that take parameters read them from the stored args and need an
 * exact argument count, printing a usage line otherwise. On success each prints the report path
 * and returns an empty string. On an IMANException it prints the exception and returns null.
 * getUsage supplies the text for missing or unknown keywords.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReportService;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;
import java.io.IOException;

public class ReportOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;
	
	
	public ReportOperation(IMANTerminal t)
    {
		terminal = t;
		session = terminal.getSession();
    }

	//////////////////////////////////////////////////////////////////////////////	
	// Report Operation implementation
	//////////////////////////////////////////////////////////////////////////////
    public void setArguments(String[] a) { args = a;}
	
  
    public String getName() { return "Report";}

    public String getDescription() 
    {
		return "Performs ReportService capabilities, i.e., " +
		"REPORT [ EmployeeSummary | ItemSummary  | ItemInquiry <groupName> | " +
		"JobStatus <jobName> | MassStorage <ownerName> <groupName> " +
		"| Release <groupName> | ItemsByDataset <dsName> <dsType> <ownerName> <groupName>]";
	}
    public String getUsage()
    {
    	return
		"Usage:  REPORT [ EmployeeSummary | ItemSummary  | ItemInquiry <groupName> | " +
		"JobStatus <jobName> | MassStorage <ownerName> <groupName> " +
		"| Release <groupName> | ItemsByDataset <dsName> <dsType> <ownerName> <groupName>]";
    }
  
    public void executeOperation() throws Exception
    {
               
		String result = null;	
        session.setStatus("Processing " + getName() + "... Operation.");

        // With no arguments, only the usage text is printed.
        if (args == null)
        {
        	result = getUsage();
        }
        else
        {
        	String type = args[0].toLowerCase();
        	
        	// Comparisons ignore case. A keyword that matches none of these branches gets the usage
        	// text.
        	if ( type.equalsIgnoreCase("EmployeeSummary") )
        	{
        		result = performEmployeeSummary();
        	}
        	else if ( type.equalsIgnoreCase("ItemSummary") )
        	{
        		result = performItemSummary();
        	}
        	else if ( type.equalsIgnoreCase("MassStorage") )
        	{
        		result = performMassStorage();
        	}
        	else if ( type.equalsIgnoreCase("ItemInquiry") )
        	{
        		result = performItemInquiry();
        	}
        	else if ( type.equalsIgnoreCase("Release") )
        	{
        		result = performRelease();
        	}
        	else if ( type.equalsIgnoreCase("JobStatus") )
        	{
        		result = performJobStatus();
        	}
        	else if ( type.equalsIgnoreCase("ItemsByDataset") )
        	{
        		result = performItemsByDataset();
        	}
    		else
    		{
    			result = getUsage();
    		}
        }
        terminal.println( result );
      	session.setStatus("Finished Processing " + getName() + " Operation.");		
    }
 	//////////////////////////////////////////////////////////////////////////////	
	// ReportService Item Summary Report
	//////////////////////////////////////////////////////////////////////////////
	public String performItemSummary()
	{
		String resultStr = null;
		
		try 
		{
			terminal.println("Generating Item Summary - All Report");			
			IMANReportService reportService = session.getReportService();
			String queryName = "";
			// A temporary file is created and deleted right away only to obtain a unique path. The
			// report service then writes its output to that path.
			File outputFile = File.createTempFile("report",".tmp");
			String outputFilePath = outputFile.getAbsolutePath();
			outputFile.delete();

			// The query name is empty, and the first argument is a fixed value, so this report
			// takes no user input.
			File reportFile = reportService.itemSummaryReport(10, queryName, outputFilePath);
			
			terminal.println("Item Summary Report is : " + reportFile.getAbsolutePath());
			resultStr = "";
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
		}
		catch (IOException ioe) {	 	  	 	
	  	 	 // The IOException here can only come from createTempFile, because the report service
	  	 	 // call only declares IMANException in this catch pairing.
	  	 	 terminal.println(ioe.toString());
		}
		return resultStr;
			
	}
 

	//////////////////////////////////////////////////////////////////////////////
	// ReportService Employee Summary Report
	//////////////////////////////////////////////////////////////////////////////
	public String performEmployeeSummary()
	{
		String resultStr = null;

		try 
		{
			terminal.println("Generating Employee Summary  Report");			
			// Four fixed values, 1 through 4, are sent as the report's number list. The command
			// takes no parameters.
			int numReports = 4;
			int[] numbers = new int[numReports];
			numbers[0] = 1;
			numbers[1] = 2;
			numbers[2] = 3;
			numbers[3] = 4;
			
			IMANReportService reportService = session.getReportService();
			File reportFile = reportService.employeeSummaryReport(numbers);
						
			terminal.println("Employee Summary Report is : " + reportFile.getAbsolutePath());
			
			resultStr = "";
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
		}
		return resultStr;
			
	}

	//////////////////////////////////////////////////////////////////////////////
	// ReportService Job Status Report
	//////////////////////////////////////////////////////////////////////////////
	public String performJobStatus()
	{
		String resultStr = null;
		
		try 
		{
			// The count must be exactly 2, keyword plus job name. "REPORT JobStatus job1" runs,
			// while a missing or extra argument falls through to the usage line.
			if ( args.length == 2 )
			{
				terminal.println("Generating Job Status  Report");											
				String jobID = args[1];
				IMANReportService reportService = session.getReportService();
				File reportFile = reportService.jobStatusReport(jobID);
							
				terminal.println("Job Status Report is : " + reportFile.getAbsolutePath());
				
				resultStr = "";
				return resultStr;
			}
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 // On a service error the exception is printed and null is returned, so the usage line
	  	 	 // is skipped.
	  	 	 return resultStr;
		}
		resultStr = "Usage : REPORT JobStatus <jobName>";
		return resultStr;
			
	}

	//////////////////////////////////////////////////////////////////////////////
	// ReportService Mass Storage Report
	//////////////////////////////////////////////////////////////////////////////
	public String performMassStorage()
	{
		String resultStr = null;
		
		try 
		{
			// Exactly three arguments are needed: the keyword, the owner name and the group name,
			// in that order.
			if ( args.length == 3 )
			{
				terminal.println("Generating Mass Storage  Report");											
				String userNameDisplay = args[1];
				String groupNameDisplay = args[2];

				IMANReportService reportService = session.getReportService();
				File reportFile = reportService.massStorageReport(userNameDisplay, groupNameDisplay);
							
				terminal.println("Mass Storage Report is : " + reportFile.getAbsolutePath());
				
				resultStr = "";
				return resultStr;
			}
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 return resultStr;
		}
		resultStr = "Usage : REPORT MassStorage <ownerName> <groupName>";
		return resultStr;
			
	}

	//////////////////////////////////////////////////////////////////////////////
	// ReportService Release Report
	//////////////////////////////////////////////////////////////////////////////
	public String performRelease()
	{
		String resultStr = null;
		
		try 
		{
			// Exactly two arguments are needed. The group name is passed along with a fixed first
			// argument to releaseReport.
			if ( args.length == 2 )
			{
				terminal.println("Generating Release Report ( Released Objects )");											
				String groupNameDisplay = args[1];

				IMANReportService reportService = session.getReportService();
				File reportFile = reportService.releaseReport(21, groupNameDisplay);
							
				terminal.println("Release Report is : " + reportFile.getAbsolutePath());
				
				resultStr = "";
				return resultStr;
			}
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 return resultStr;
		}
		resultStr = "Usage : REPORT Release <groupName>";
		return resultStr;
			
	}

	//////////////////////////////////////////////////////////////////////////////
	// ReportService Item Inquiry Report
	//////////////////////////////////////////////////////////////////////////////
	public String performItemInquiry()
	{
		String resultStr = null;
		
		try 
		{
			// Only the group name comes from the user. Owner and level are passed as null with a
			// fixed first argument.
			if ( args.length == 2 )
			{
				terminal.println("Generating Item Inquiry Report ( By Group )");                                                                                                                                                                        
				String groupNameDisplay = args[1];
				String ownerNameDisplay = null;
				String levelNameDisplay = null;

				IMANReportService reportService = session.getReportService();
				File reportFile = reportService.itemInquiryReport(30, groupNameDisplay, ownerNameDisplay,levelNameDisplay);
							
				terminal.println("Item Inquiry Report is : " + reportFile.getAbsolutePath());
				
				resultStr = "";
				return resultStr;
			}
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 return resultStr;
		}
		resultStr = "Usage : REPORT ItemInquiry <groupName>";
		return resultStr;
			
	}

	//////////////////////////////////////////////////////////////////////////////
	// ReportService Items By Dataset Report
	//////////////////////////////////////////////////////////////////////////////
	public String performItemsByDataset()
	{
		String resultStr = null;
		
		try 
		{
			// Exactly five arguments are needed: keyword, dataset name, dataset type, owner and
			// group. For example, "REPORT ItemsByDataset spec1 Text joe eng" has length 5.
			if ( args.length == 5 )
			{
				terminal.println("Generating Items By Dataset Report");                                                                                                                                                                                
				String datasetName = args[1];
				String datasetType = args[2];
				String ownerDisplay = args[3];
				String groupDisplay = args[4];

				IMANReportService reportService = session.getReportService();
				File reportFile = reportService.itemsByDatasetReport(datasetName, datasetType, ownerDisplay,groupDisplay);
							
				terminal.println("Items By Dataset Report is : " + reportFile.getAbsolutePath());
				
				resultStr = "";
				return resultStr;
			}
		}
		catch (IMANException ie) {	 	  	 	
	  	 	 terminal.println(ie.toString());
	  	 	 return resultStr;
		}
		resultStr = "Usage : REPORT ItemByDataset <datasetName> <datasetType> <ownerName> <groupName>";
		return resultStr;
			
	}


}

package com.velnerix.iman.commands.cannedReports;

import com.velnerix.aif.AIFShell;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPIEService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/** This class creates an AIFOperation to export an Eng_Order to PLM XML.
 *  The exported file is transformed with the given stylesheet into an HTML
 *  report, which is then opened.
 */
public class EngineeringOrderReportOperation extends AbstractAIFOperation
{
	private static Document document;

	private InterfaceAIFComponent[] target = null;
	private String directory = null;
	private String fileName = null;
	private String comments = null;
	private String revisionRule = null;
	private int exportFormat = 0;
	private String context = null;
	private IMANSession session = null;
	private Registry r;
	private File xslFile;

	/**
	 * Only this format value leads to an export. The commands pass 3.
	 */
	protected static final int PLM_XML_FORMAT = 3;
	private boolean viewPLMXMLFile = false;

	private String userName = null;
 
	/**
	 * Sets only userName and leaves all export fields null.
	 */
	public EngineeringOrderReportOperation(String str)
	{
		userName = str;
	}

/**
 * Constructs an AIFOperation that performs a PLM XML export of the targets
 *
 * @param target the objects to export
 * @param format the export format
 * @param directory the export directory
 * @param fileName the name of the export file
 * @param comments the comments
 * @param statusMessage the status message
 * @param context the export context
 * @param revisionRule the revision rule
 * @param xslFile the stylesheet for the report
 *
 */
	public EngineeringOrderReportOperation(InterfaceAIFComponent[] target, int format, String directory, 
										   String fileName, String comments, String statusMessage,
										   String context, String revisionRule, File xslFile)
	{
		super(statusMessage);
		this.target = target;
		this.exportFormat = format;
		this.directory = directory;
		this.fileName = fileName;
		this.comments = comments;
		this.context = context;
		this.revisionRule = revisionRule;
		viewPLMXMLFile = true;
		this.xslFile = xslFile;
	}

	/**
	 * Execute the operation
	 */
	public void executeOperation() throws IMANException, IOException, Exception
	{
		// The first target's session is used for all targets, so an empty array fails here.
		session = (IMANSession) target[0].getSession(); // we assume all target(s) are from the same session.
		r = Registry.getRegistry(this);

		session.setStatus(r.getString("exportStatusMsg"));
		byte[] bData = null;
		File byteDataFile = null;
		try
		{
			session.getImportExportService();
			IMANPIEService pieService = session.getIMANPIEService();
			IMANComponent[] objects = new IMANComponent[target.length];
			for (int i=0; i<target.length; i++)
			{
				objects[i] = (IMANComponent) target[i];
			}

			// For any other format, or without a PIE service, nothing is exported, no error is
			// raised and the stylesheet is kept.
			if (exportFormat == PLM_XML_FORMAT && pieService!=null)
			 {
				File outputFile = pieService.exportObjectsToPLMXML(context, directory, fileName, revisionRule, objects);
				// The transform reads the returned path without its last four characters. A
				// 20-character path keeps its first 16.
				int pathLength = outputFile.getPath().length();
				File myFile = new File(outputFile.getPath().substring(0,pathLength-4));
				String myfileName =outputFile.getPath().substring(0,pathLength-4);

				String[] serverInfo = session.getServerConfigInfo();
				File htmlfile = applyStylesheet(myfileName, xslFile.getAbsolutePath());
				
				// htmlfile is null only when the temp file could not be created. After a failed
				// transform, the file created before it is still opened.
				if (htmlfile!=null)
				{
					String[] command = { htmlfile.getPath() };
				  	AIFShell cmd = new AIFShell( "");
					cmd.setCommand(command);
					cmd.setMimeType( "text/html" );
					cmd.start();
				}
				// The copied stylesheet is deleted after each export, so every command run has to
				// supply a fresh copy.
				xslFile.delete();
			}
		}
		catch(IMANException ex)
		{
			MessageBox msgBox = new MessageBox(ex);
			msgBox.setModal(true);
			msgBox.setVisible(true);
			throw ex;
		}
	}

	/**
	 * Transforms xmlFile with xsltFile into a new temp ".htm" file. Errors are shown to the user,
	 * not thrown.
	 */
	public static File applyStylesheet(String xmlFile, String xsltFile)
	{
		File output = null;
		try
		{
	  		//The Output file is being generated as temp file.
	  		output = File.createTempFile("report",".htm");
	  		TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer(new StreamSource(xsltFile));
	        FileOutputStream fos = new FileOutputStream(output);
	        try
	        {
	        	transformer.transform(new StreamSource(xmlFile), new StreamResult(fos));
	        }
	        finally
	        {
	        	fos.close();
	        }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MessageBox msgBox = new MessageBox(Utilities.getCurrentFrame(), ex);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
		return output;
	 }
	 
	 private void insertStringInFile(File inFile, int lineno, String  line) throws Exception 
	{
	    // temp file
	    File outFile = new File("$$$$$$$$.tmp");

	    // input
	    FileInputStream fis  = new FileInputStream(inFile);
	    BufferedReader in = new BufferedReader(new InputStreamReader(fis));

	    // output
	    FileOutputStream fos = new FileOutputStream(outFile);
	    PrintWriter out = new PrintWriter(fos);

	    String insertLine = line;
	    String thisLine;
	    int i =1;
	    while ((thisLine = in.readLine()) != null) {
	        if(i == lineno) out.println(insertLine);
	        out.println(thisLine);
	        i++;
	    }

	    out.flush();
	    out.close();
	    in.close();

	    inFile.delete();
	    outFile.renameTo(inFile);
	} 

}

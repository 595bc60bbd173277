/*
 * Pre-open action that gathers the user, dataset type and tag, the Alias_Wire file tag, the owning
 * item and revision ids, and a relation name. It then writes them as an AliasImanEncapsulationInfo
 * XML file, named after the dataset, in the export directory. startPreAction fills the fields
 * before it calls createInputXMLFile, which reads them. The file path is published in the static
 * ouputXMLFilePath.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.Registry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class AliasOpenAction extends AbstractDatasetOpenPreAction
{
	private File aliasXMLFile = null;
	
	private PrintWriter aliasXMLWriter = null;
	
	private IMANSession session = null;

	private IMANComponentDataset selectedDataset;
	
	private Registry appReg;

	/**
	 * Fields filled by startPreAction; any left null reach the XML as the text null.
	 */
	String itemID = null;

	String revID = null;

	String aliasDatasetName = null;

	String referenceName = null;

	String relationName = null;
	
	String userId = null;
	
	String aliasDatasetType = null;
	
	/**
	 * The tags stay 0 when the dataset has no first parent or no Alias_Wire file.
	 */
	int aliasDatasetTag = 0;
	
	int fileTag = 0;
	
	/**
	 * Static, so it holds the path from the most recent passing path check across all instances;
	 * it is set before the file is opened and stays set if writing then fails.
	 */
	public static String ouputXMLFilePath = null;
	
	public AliasOpenAction(AEShell shell)
    {
        super(shell);
	}
	
	public void startPreAction()
    {
		selectedDataset = shell.askSelectedDataset();
		session = (IMANSession)selectedDataset.getSession();
		aliasDatasetName = selectedDataset.toString();
		referenceName = shell.askSelectedNamedRef();
		appReg = Registry.getRegistry(this);
		
		
		try
        {
			userId = session.getUserName();
			
			if (selectedDataset != null)
				aliasDatasetType = selectedDataset.getType();
			
			// Only the first primary context is used: its component is cast to an item revision,
			// and its context gives the relation property name.
			AIFComponentContext[] parents = selectedDataset.getPrimary();
			if (parents[0] != null)
            {
				IMANComponentItemRevision itemRev = (IMANComponentItemRevision)parents[0].getComponent();
				IMANComponent[] file = selectedDataset.getNamedRefComponents("Alias_Wire");
				aliasDatasetTag = selectedDataset.getTag();
				if (file.length > 0)
					fileTag = file[0].getTag();
				revID = itemRev.getProperty("item_revision_id");
				itemID = itemRev.getItem().getProperty("item_id");
				
				String relationPropName = parents[0].getContext().toString();
				String relationDesc = session.getTextService().getTextValue(relationPropName);
				// The relation name is looked up in this class's registry, using the text service
				// value of the relation property as the key.
				relationName = appReg.getString(relationDesc);				
			}
			
		}
		catch (Exception e)
        {
			// Any failure here, including an empty parents array, is only printed; the XML is
			// still written with whatever fields were already set.
			System.err.println(e.toString());
		}
		
		createInputXMLFile();
	}
	
	public void createInputXMLFile()
	{
		/* get the directory for xml */
		String defaultDir = System.getProperty("java.io.tmpdir");
		String exportDir = appReg.getString("IMANExportDir", defaultDir);
		
		/* xml name at client system*/
		String aliasXMLName = aliasDatasetName;
		try
		{
			String xmlFilePath = new StringBuffer().append(exportDir).append(File.separator).append(aliasXMLName).append(".xml").toString();
			File xmlFile = new File(xmlFilePath);
			// A dataset name such as ../x resolves outside the export directory and is refused
			// before any file is created.
			if (!isInsideDirectory(new File(exportDir + File.separator), xmlFile))
			{
				throw new IOException("Invalid file name: " + aliasXMLName);
			}
			ouputXMLFilePath = xmlFilePath;
			aliasXMLFile = xmlFile;
			
			// FileWriter truncates an existing file of the same name and uses the platform default
			// charset.
			aliasXMLWriter = new PrintWriter(new BufferedWriter(new FileWriter(aliasXMLFile)), true);
			aliasXMLWriter.println("<?xml version=\"1.0\"?>");
			aliasXMLWriter.println("<AliasImanEncapsulationInfo>");
			aliasXMLWriter.println(new StringBuffer().append("<userId>").append(escapeXml(userId)).append("</userId>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<itemId>").append(escapeXml(itemID)).append("</itemId>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<itemRevisionId>").append(escapeXml(revID)).append("</itemRevisionId>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<datasetType>").append(escapeXml(aliasDatasetType)).append("</datasetType>").toString());			
			aliasXMLWriter.println(new StringBuffer().append("<datasetName>").append(escapeXml(aliasDatasetName)).append("</datasetName>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<referenceType>").append(escapeXml(referenceName)).append("</referenceType>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<referenceName> ").append(escapeXml(referenceName)).append("</referenceName>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<relationship>").append(escapeXml(relationName)).append("</relationship>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<datasetTag>").append(aliasDatasetTag).append("</datasetTag>").toString());
			aliasXMLWriter.println(new StringBuffer().append("<fileTag>").append(fileTag).append("</fileTag>").toString());
			aliasXMLWriter.println("</AliasImanEncapsulationInfo>");
			
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
		}
		finally
		{
			// Closing in finally releases the file handle even when writing a line fails.
			if (aliasXMLWriter != null)
				aliasXMLWriter.close();
		}
	
	}	

	/* tells whether the file lies within the given directory */
	private static boolean isInsideDirectory(File directory, File file) throws IOException
	{
		String dirPath = directory.getCanonicalPath();
		// The trailing separator stops prefix matches on sibling names, so /tmp/exportX/a.xml does
		// not pass as inside /tmp/export.
		if (!dirPath.endsWith(File.separator))
			dirPath = dirPath + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/* escapes XML markup characters; null stays null */
	private static String escapeXml(String value)
	{
		// Replaces the five XML markup characters, so a<b&c becomes a&lt;b&amp;c. Null returns
		// null, which StringBuffer.append writes as the text null.
		if (value == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

}

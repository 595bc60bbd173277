/*
 * Prepares an analysis dataset before it opens and tidies up after it closes. preProcess can ask
 * the user to confirm settings and can pick a tool. It then finds the item revision that
 * references the dataset and that revision's CAE analysis BOM view revision. Next it checks the
 * PLMXML file in the dataset working directory against the revision's structure date, and if
 * needed against the NX parts in the BOM, to decide whether to regenerate the AIF file before
 * exporting the XML. postProcess imports that PLMXML file back into the item revision when its
 * stored date differs, then deletes scratch files. The calls share state through fields set by
 * helpers (analysisBVR, the structure date, errorMsg), so helper order matters.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.cae.CAEConfirmSettings;
import com.velnerix.iman.cae.CAEUtilities;
import com.velnerix.iman.cae.GenerateCAEAifFile;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements InterfaceDatasetAction's preProcess and postProcess; fields carry results from one
 * helper to the next within a call.
 */
public class CAEDatasetAction implements InterfaceDatasetAction
{
	/**
	 * Fixed-width AIF record layout read by getNXData: characters 0 to 31 hold the item id and 32
	 * to 44 the revision id.
	 */
	public final static int ITEMID_STR_INDEX   = 32;
	public final static int REVID_STR_INDEX    = 45;
	/**
	 * Named reference type whose files getNXDataFromAIFile searches for the .aif file.
	 */
	public final static String BULKDATA = "BulkData";

    /**
     * Pre-order list of the analysis BOM, top line at index 0, filled by getBomChildren and
     * scanned by getNXDataFromABOM.
     */
    private IMANComponentBOMLine[] 	  bomHierarchy  		     = null;

	/**
	 * Total descendants of the top line, summed by getBomChildrenCount; the hierarchy array gets
	 * one extra slot for the top line.
	 */
	private int 					  bomChildernCount           = 0;
	/**
	 * Next free slot in bomHierarchy; starts at 1 because slot 0 holds the top line.
	 */
	private int                       bomChildrenIndex 	         = 1;

	/**
	 * Top line of a BOM window on analysisBVR, set by getTopBomLine and again by
	 * getNXDataFromABOM, and passed to the AIF generator.
	 */
	private IMANComponentBOMLine topBomLine	        = null;
	private IMANComponentBOMViewRevision analysisBVR  = null;

	/**
	 * Structure modified date recorded by getAnalysisBVR; compared with the PLMXML value and
	 * written to a preference.
	 */
	private String bvr_struct_last_mod_date	        = null;
	/**
	 * Filled by isSameDate from the PLMXML UserValue elements, only when the lookup reaches them.
	 */
	private String plmxml_bvr_struct_last_mod_date  = null;
	private String plmxml_CAE_load_geometry	        = null;

	private Registry registry         = null;
	/**
	 * True when isSameDate could not parse or walk the PLMXML file; postProcess then skips the
	 * import.
	 */
	private boolean  errorMsg         = false;

	/**
	 * Returns -1 when the confirm-settings dialog is cancelled and 0 when the item revision has no
	 * CAE analysis BOM view revision. Otherwise it returns 1, including after errors that were
	 * only posted to the user.
	 */
	public int preProcess(IMANComponentDataset dataset,
						  AEShell shell,
						  int step)

	{
		String[] primaryFileNames = null;
		IMANComponentDatasetDefinition datasetDefinition = null;
		IMANComponent[] tools = null;

		// Loaded here because helpers such as isSameDate and removeFiles read their messages from
		// this field.
		registry = Registry.getRegistry("com.velnerix.iman.cae.cae");

		String dataSetType = dataset.getType();
		IMANSession session = dataset.getIMANSession();
		String analysisToolName = CAEUtilities.analysisToolName(session);

		try
		{
            String type = dataset.getType();

            datasetDefinition = ((IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType")).find(type);

            tools = datasetDefinition.getTools();

			// Settings confirmation and tool choice only apply when the dataset type matches the
			// analysis tool name, ignoring case.
			if (dataSetType.equalsIgnoreCase(analysisToolName))
			{
				if(processAutomationDataset(dataset, shell, analysisToolName, tools) == false)
					return -1;
			}
		}
		catch (IMANException exc)
		{
			// A failure here is posted but does not stop the PLMXML handling below.
			MessageBox.post(exc);
		}

		try
		{
			IMANComponentItemRevision itemRev = getItemRev(dataset);

			// Must run before getTopBomLine, which opens its window on analysisBVR. It must also
			// run before isSameDate and setAnalysisUserDataPreference, which use the structure
			// date it records.
			analysisBVR = getAnalysisBVR(itemRev);

			if(analysisBVR == null)
				return 0;

			getTopBomLine(itemRev);

			File plmxmlFile = getPLMXMLFile(itemRev, dataset);

			// With the same stored date, the XML is re-exported only if the stored load-geometry
			// flag is YES; otherwise nothing is exported. With a different date, the XML is
			// exported alone when the NX parts still match the AIF file, and the AIF file is
			// regenerated first when they don't. A missing file always regenerates. The preference
			// is set to NO on export-only paths and YES on regenerate paths.
			if (plmxmlFile.exists())
			{
				if (isSameDate(plmxmlFile) == true)
				{
					// plmxml_CAE_load_geometry is set here because isSameDate only returns true
					// after every UserValue lookup succeeded.
					if (plmxml_CAE_load_geometry.compareToIgnoreCase("YES") == 0)
					{
						setAnalysisUserDataPreference(dataset, "NO");
						generateCAEFiles(itemRev, topBomLine, dataset, plmxmlFile, true);
					}
				}
				else
				{
					if ( isSameAif(dataset, itemRev) == true)
					{
						setAnalysisUserDataPreference(dataset, "NO");
						generateCAEFiles(itemRev, topBomLine, dataset, plmxmlFile, true);
					}
					else
					{
						setAnalysisUserDataPreference(dataset, "YES");
						generateCAEFiles(itemRev, topBomLine, dataset, plmxmlFile, false);
				   }
				}
			}
			else
			{
				setAnalysisUserDataPreference(dataset, "YES");
				generateCAEFiles(itemRev, topBomLine, dataset, plmxmlFile, false);
			}


	       // Points the shell at the first primary file of the dataset type's first tool, inside
	       // the dataset working directory.
	       primaryFileNames = dataset.getPrimaryFileNames(tools[0], step);
		   String path = dataset.getCurrentWorkingDir();
		   shell.setSelectedFileName(path + File.separator + primaryFileNames[0]);

        }
        catch (Exception exc)
        {
            MessageBox.post(exc);
        }

		return 1;
	}

	/**
	 * Always returns true; errors are posted, not thrown.
	 */
	public boolean postProcess(IMANComponentDataset dataset, String directoryPath, int step)

	{
		try
		{
			registry = Registry.getRegistry("com.velnerix.iman.cae.cae");

			IMANComponentItemRevision itemRev = getItemRev(dataset);

			// Refreshes analysisBVR and the structure date so isSameDate compares against the
			// revision's current value.
			analysisBVR = getAnalysisBVR(itemRev);

			File plmxmlFile  = getPLMXMLFile(itemRev, dataset);

			if(plmxmlFile.exists() == true)
			{
				// isSameDate sets errorMsg, so the second test reads the result of this same call.
				// The XML is imported only when the file parsed and its stored date differs from
				// the revision's.
				if(isSameDate(plmxmlFile) == false && errorMsg == false)
				{
					String plmxmlname = plmxmlFile.getPath();
					dataset.getIMANSession().getCAEService().importXML(plmxmlname, itemRev);
				}
			}

			// Runs whether or not an import happened, as long as nothing above threw.
			removeFiles(directoryPath);

		}
		catch (Exception exc)
		{
			MessageBox.post(exc);
		}

		return true;
	}

	/**
	 * Returns item_revision keys from the first BULKDATA file whose name contains .aif anywhere,
	 * or null when the dataset has no such file.
	 */
	private String[] getNXDataFromAIFile(IMANComponentDataset dataset)
            throws Exception
    {
		String[] nxItem_RevStrings = null;
		File aifFile = null;
		File[] fileList = null;
		String subType = BULKDATA;

        try
        {
			fileList  =  dataset.getFiles(subType, dataset.getCurrentWorkingDir());
        }
        catch (Exception e)
        {
           throw e;
        }

		if(fileList != null)
		{
			for(int index = 0; index < fileList.length; index++)
			{
				File file = fileList[index];

				String findName = file.getName();

				if(findName.indexOf(".aif") >= 0)
				{
					aifFile = file;
					break;
				}
			}
		}

		if(aifFile != null)
			nxItem_RevStrings = getNXData(aifFile);

		return nxItem_RevStrings;
    }

	/**
	 * Opens its own BOM window on the analysis BOM view revision and flattens it into
	 * bomHierarchy. It returns a trimmed item_revision key for each non-top line whose revision
	 * has a UGMASTER specification dataset. Example: a top line with children A and B, where A has
	 * child C, gives a count of 3 and an array of 4 lines in the order top, A, C, B.
	 */
	private String[] getNXDataFromABOM(IMANComponentItemRevision topItemRev)
            throws Exception
    {

		String[] nxItem_RevStrings      = null;

		StringBuffer buff = new StringBuffer();

        Vector nxDatasetVector = new Vector(10);

		IMANSession session = (IMANSession)topItemRev.getSession();

		IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");

		IMANComponentBOMWindow bomWindow = bomWindowType.create(null);

		bomWindow.setWindowTopLine(null, topItemRev, null, analysisBVR);

		topBomLine = bomWindow.getTopBOMLine();

		 //create the hierarchy of bomlines in the bomHierarchy array

		getBomChildrenCount(topBomLine);

		// Counting must finish before the array is allocated; the +1 is the top line's slot.
		bomHierarchy = new IMANComponentBOMLine[bomChildernCount + 1];

		bomHierarchy[0] = topBomLine;

		getBomChildren(topBomLine);

		String itemId = topBomLine.getProperty("bl_item_item_id");
		String revId  = topBomLine.getProperty("bl_rev_item_revision_id");

		buff.append(itemId.trim());
		buff.append("_");
		buff.append(revId.trim());
		String topLineID_REV = buff.toString();

		// Starts at 1 so the top line itself is never included.
		for(int count = 1; count < bomHierarchy.length; count++)
		{
		   if(isNXData(bomHierarchy[count]))
		   {
			   itemId = bomHierarchy[count].getProperty("bl_item_item_id");
			   revId  = bomHierarchy[count].getProperty("bl_rev_item_revision_id");

			   // Same key format as getNXData, e.g. item P100 revision A gives P100_A, so
			   // isSameAif can compare the two lists.
			   buff = new StringBuffer();
			   buff.append(itemId.trim());
			   buff.append("_");
			   buff.append(revId.trim());

			   nxDatasetVector.addElement(buff.toString());
		   }
		}

		nxDatasetVector.trimToSize();
		int vectorSize = nxDatasetVector.size();

		nxItem_RevStrings = new String[vectorSize];

		for( int index = 0; index < vectorSize; index++ )
			nxItem_RevStrings[index] = (String)nxDatasetVector.get(index);

		return nxItem_RevStrings;
    }

    /**
     * Cuts each fixed-width record into item id and revision id by column and joins them, trimmed,
     * with an underscore. The first record read is left out of the result. Each record must be at
     * least 45 characters long, or substring throws.
     */
    private String[] getNXData(File file)
            throws Exception
    {
        BufferedReader reader = null;

        reader = new BufferedReader(new FileReader(file));

        Vector nxDatasetVector = new Vector(10);

        StringBuffer buff = null;
        String recordString = null;

        try
        {
        while ((recordString = reader.readLine()) != null)
        {
            String itemId = (recordString.substring(0, ITEMID_STR_INDEX)); // item id
            String revId = (recordString.substring(ITEMID_STR_INDEX, REVID_STR_INDEX)); // rev id

            buff = new StringBuffer();

            buff.append(itemId.trim());
            buff.append("_");
            buff.append(revId.trim());

            nxDatasetVector.addElement(buff.toString());
        }
        }
        finally
        {
            // Closed in finally so a failing record still releases the file.
            reader.close();
        }

        nxDatasetVector.trimToSize();
        int vectorSize = nxDatasetVector.size();

       // Copies entries from index 1 onward, which drops the first record read.
       String[] nxItem_RevStrings = new String[vectorSize - 1];

        for( int index = 0; index < vectorSize - 1; index++ )
         nxItem_RevStrings[index] = (String)nxDatasetVector.get(index + 1);

        return nxItem_RevStrings;
	}

	/**
	 * Adds the child count at each level recursively, so the total covers every descendant, not
	 * just direct children.
	 */
	private void getBomChildrenCount(IMANComponentBOMLine bomLine)
        throws Exception
    {
        IMANComponentBOMLine componentBOMLine;

        if(bomLine.hasChildren())
        {
			AIFComponentContext[] children = bomLine.getChildren();

            bomChildernCount = bomChildernCount + children.length;

            for(int childIndex = 0; childIndex < children.length; childIndex++)
            {
				componentBOMLine = (IMANComponentBOMLine)children[childIndex].getComponent();
                getBomChildrenCount(componentBOMLine);
            }
        }
    }

	//used to get the children in Pre order by making a recursive call to the method
    private void getBomChildren(IMANComponentBOMLine bomLine)
        throws Exception
    {
        IMANComponentBOMLine componentBOMLine;

        if(bomLine.hasChildren())
        {
			AIFComponentContext[] children = bomLine.getChildren();

            for(int childIndex = 0; childIndex < children.length; childIndex++)
            {
				componentBOMLine = (IMANComponentBOMLine)children[childIndex].getComponent();

                // Each parent is stored before recursing into it, which gives the pre-order
                // layout; the number of slots filled equals the total from getBomChildrenCount.
                bomHierarchy[bomChildrenIndex] = componentBOMLine;
                bomChildrenIndex++;

                getBomChildren(componentBOMLine);
            }
        }
    }

	/**
	 * True when the line's item revision has at least one UGMASTER dataset among its
	 * IMAN_specification relations; stops at the first one.
	 */
	private boolean isNXData(IMANComponentBOMLine bomLine)
        throws Exception
    {
        boolean nxDataSet = false;

		IMANComponentDataset dataset = null;

        IMANComponentItemRevision revision = bomLine.getItemRevision();

		IMANComponent[] specDatasets = revision.getRelatedComponents("IMAN_specification");

		if(specDatasets == null)
			return false;


        for (int index = 0; index < specDatasets.length; index++)
        {
			if((specDatasets[index]) instanceof IMANComponentDataset)
			{
				dataset = (IMANComponentDataset)specDatasets[index];

                if(dataset != null && (dataset.getType()).equals("UGMASTER"))
                {
					nxDataSet = true;
					break;
				}
			}
		}

        return nxDataSet;
    }

	/**
	 * True when the AIF file and the BOM list the same number of keys and every BOM key appears
	 * somewhere in the file list. Order does not matter and repeats are not counted, so file [A,
	 * B] and BOM [A, A] count as the same. A missing AIF file or any error gives false.
	 */
	private boolean isSameAif(IMANComponentDataset dataset, IMANComponentItemRevision itemRev)
	{
		boolean isSame = true;
		boolean found = false;

		try
		{
			String[] fileNXItems = getNXDataFromAIFile(dataset);
			String[] bomNXItems =  getNXDataFromABOM(itemRev);

			if(fileNXItems == null)
				return false;

			if(fileNXItems.length != bomNXItems.length)
				return false;

			//compare a string from bomNXItems array with the entire array of strings fileNXItems
			for(int bomCount = 0; bomCount < bomNXItems.length; bomCount++)
			{

				for(int fileCount = 0; fileCount < fileNXItems.length; fileCount++)
				{
					// found is reset on every miss, so only a match found in the current pass over
					// the file keys counts.
					if(bomNXItems[bomCount].equals(fileNXItems[fileCount]) == true)
					{
						found = true;
						break;
					}
					found = false;
				}

				if(found == false)
				return false;

			}
		}
		catch(Exception exc)
		{
			 MessageBox.post(exc);
			 isSame = false;
		}

	  return isSame;
	}

	/**
	 * Walks down from PLMXML to the AttribOwner with attributeRefs CAE Global Preferences, then
	 * UserData of type CAE Analysis Data, then the UserValues titled CAE_load_geometry and
	 * CAE_last_structure_modified_date. Any missing step sets errorMsg, posts an invalid-PLMXML
	 * error and returns false. Otherwise it returns true only when the stored date string equals
	 * bvr_struct_last_mod_date exactly.
	 */
	private boolean isSameDate(File plmxmlFile)
	{
		boolean sameDate        = false;
		Node    plmxmlNode      =  null;
		Node    aeGlobalNode    =  null;
		Node    userDataNode    =  null;
		Node    userValueNode   =  null;

		// Cleared first so a failure from an earlier call does not block postProcess.
		errorMsg = false;

		Document document = getXmlDocument(plmxmlFile);

		if(document == null)
		{
			errorMsg = true;
			MessageBox.post(registry.getString("caeDatasetAction.INVALIDPLMXML"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return sameDate;
		}

		NodeList nodeList = document.getChildNodes();

		plmxmlNode = getElement (nodeList, "PLMXML");

		if(plmxmlNode == null)
		{
			errorMsg = true;
			MessageBox.post(registry.getString("caeDatasetAction.INVALIDPLMXML"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return sameDate;
		}

		nodeList = plmxmlNode.getChildNodes();

		aeGlobalNode = getElement (nodeList, "AttribOwner", "attributeRefs", "CAE Global Preferences");

		if(aeGlobalNode == null)
		{
			errorMsg = true;
			MessageBox.post(registry.getString("caeDatasetAction.INVALIDPLMXML"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return sameDate;
		}

		nodeList = aeGlobalNode.getChildNodes();

		userDataNode = getElement (nodeList, "UserData", "type", "CAE Analysis Data");

		if(userDataNode == null)
		{
			errorMsg = true;
			MessageBox.post(registry.getString("caeDatasetAction.INVALIDPLMXML"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return sameDate;
		}

		nodeList = userDataNode.getChildNodes();

		userValueNode = getElement(nodeList, "UserValue", "title", "CAE_load_geometry");

		if(userValueNode == null)
		{
			errorMsg = true;
			MessageBox.post(registry.getString("caeDatasetAction.INVALIDPLMXML"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return sameDate;
		}

		plmxml_CAE_load_geometry = getUserValue(userValueNode);

		// Searches the same UserData children as the load-geometry lookup.
		userValueNode = getElement(nodeList, "UserValue", "title", "CAE_last_structure_modified_date");

		if(userValueNode == null)
		{
			errorMsg = true;
			MessageBox.post(registry.getString("caeDatasetAction.INVALIDPLMXML"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return sameDate;
		}


		plmxml_bvr_struct_last_mod_date = getUserValue(userValueNode);

		// Plain string comparison, so both dates must be written in the same format to match.
		if(plmxml_bvr_struct_last_mod_date.compareTo(bvr_struct_last_mod_date) == 0)
		{
			sameDate = true;
		}

		return sameDate;
	}

	/**
	 * Only builds the path, and the file may not exist; item 1000 revision A gives the working
	 * directory plus 1000_A_Analysis_PLMXML.xml.
	 */
	private File getPLMXMLFile(IMANComponentItemRevision revision, IMANComponentDataset dataset)
        throws Exception
    {
		String item_revId = revision.getProperty("item_revision_id");
		String item_id = (revision.getItem()).getProperty("item_id");

		String currentWorkingDir = dataset.getCurrentWorkingDir();
		String fileSeparator = System.getProperty("file.separator");

		StringBuffer buffer = new StringBuffer();

		buffer.append(currentWorkingDir);
		buffer.append(fileSeparator);
		buffer.append(item_id);
		buffer.append("_");
		buffer.append(item_revId);
		buffer.append("_Analysis_PLMXML.xml");

		String fileName = buffer.toString();

		File plmxmlFile = new File(fileName);

		return plmxmlFile;
    }

	/**
	 * Returns the first structure revision whose object_type is CAEAnalysis BOMView Revision, or
	 * null. The structure date is recorded for each BOM view revision checked: after a match it
	 * holds the match's date, and with no match it holds the last one checked.
	 */
	private IMANComponentBOMViewRevision getAnalysisBVR(IMANComponentItemRevision itemRev)
		throws IMANException
	{
	    IMANComponentBOMViewRevision analysisBVRev = null;
	    AIFComponentContext[] relatedObjects = itemRev.getRelated("structure_revisions");

		if (relatedObjects == null)
			return null;

		for(int index = 0; index < relatedObjects.length; index++)
		{
		    if ((relatedObjects[index].getComponent()) instanceof IMANComponentBOMViewRevision)
		    {
				IMANComponentBOMViewRevision bomViewRev = (IMANComponentBOMViewRevision)relatedObjects[index].getComponent();
				String objectType = bomViewRev.getProperty("object_type");
				bvr_struct_last_mod_date = bomViewRev.getProperty("struct_last_mod_date");

			    if(objectType.equals("CAEAnalysis BOMView Revision"))
			    {
					analysisBVRev =  bomViewRev;
					break;
			    }
			}
		}

		return analysisBVRev;
	}

	/**
	 * With sameAssy true only the XML is exported; otherwise the AIF file is regenerated from
	 * topBomLine before the export. Errors are posted, not thrown.
	 */
	private void generateCAEFiles(IMANComponentItemRevision itemRev, IMANComponentBOMLine topBomLine, IMANComponentDataset dataset, File plmxmlFile, boolean sameAssy)
	{
		try
		{
			String xmlFileName = plmxmlFile.getPath();
			IMANCAEService caeService = dataset.getIMANSession().getCAEService();

			if(sameAssy == true)
			{
				caeService.exportXML(itemRev, dataset, xmlFileName);
			}
			else
			{
				new GenerateCAEAifFile(topBomLine, dataset).generateAifFile();
				caeService.exportXML(itemRev, dataset, xmlFileName);
			}
		}
		catch (Exception exc)
		{
			MessageBox.post(exc);
		}
	}

	/**
	 * Sets topBomLine from a new BOM window on analysisBVR; on error the field keeps its previous
	 * value.
	 */
	private void getTopBomLine(IMANComponentItemRevision topItemRev)
    {
		IMANComponentBOMWindowType bomWindowType = null;
		IMANComponentBOMWindow     bomWindow = null;

		try
		{
			IMANSession session = (IMANSession)topItemRev.getSession();
			bomWindowType = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
			bomWindow = bomWindowType.create(null);

			bomWindow.setWindowTopLine(null, topItemRev, null, analysisBVR);

			topBomLine = bomWindow.getTopBOMLine();
		}
		catch (Exception exc)
		{
			MessageBox.post(exc);
		}
	}

	/**
	 * Writes the given flag and the recorded structure date to the CAE_load_geometry and
	 * CAE_last_structure_modified_date preferences.
	 */
	private void setAnalysisUserDataPreference(IMANComponentDataset dataset, String value)
	{
		try
		{
			IMANSession session = dataset.getIMANSession();
			IMANPreferenceService preferenceService = session.getPreferenceService();

			preferenceService.setString(IMANPreferenceService.IMAN_preference_all, "CAE_load_geometry", value);
			preferenceService.setString(IMANPreferenceService.IMAN_preference_all, "CAE_last_structure_modified_date", bvr_struct_last_mod_date);
		}
		catch (IMANException exc)
		{
			MessageBox.post(exc);
		}
	}

	/**
	 * Returns null when parsing fails, which isSameDate reports as an invalid PLMXML file.
	 */
	private Document getXmlDocument(File filename)
	{
		DOMParser dp = new DOMParser();
		Document document = null;

		try
		{
			// do not resolve external entities or load external DTDs
			dp.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dp.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dp.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (Exception exc)
		{
			// parser does not support these features; keep its defaults
		}

		try
		{
			String fileName = filename.getCanonicalPath();
			dp.parse(fileName);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			return null;
		}

		document  = dp.getDocument();

		return document;
	}

	/**
	 * Returns the first element node in the list with exactly this name, or null; only direct
	 * entries of the list are checked, not deeper descendants.
	 */
	private Node getElement(NodeList nodes, String elementName)
	{
		Node node = null;

		if (nodes != null)
		{
			try
			{
				for(int index = 0; index < nodes.getLength(); index++)
				{
					Node child = nodes.item(index);

					int type = child.getNodeType();

					if (type == Node.ELEMENT_NODE)
					{
						if (child.getNodeName().compareTo(elementName) == 0)
						{
							return child;
						}

					}
				}

			}
			catch (Exception exc)
			{
				MessageBox.post(exc);
			}
		}

		return node;

	}

	/**
	 * Returns the first element with this name whose attribute has exactly this value; same-named
	 * elements with another value are passed over.
	 */
	private Node getElement(NodeList nodes, String elementName, String attributeName, String attributeValue)
	{
		Node node = null;
		Node elementNode = null;

		if(nodes != null)
		{
			try
			{
				for(int index = 0; index < nodes.getLength(); index++)
				{
					node = nodes.item(index);

					int type = node.getNodeType();
					if (type == Node.ELEMENT_NODE)
					{

						if(node.getNodeName().compareTo(elementName) == 0)
						{
							elementNode = getAttribute(node, attributeName, attributeValue);

							if(elementNode != null)
							{
								return elementNode;
							}
						}
					}
				}
			}
			catch (Exception exc)
			{
				MessageBox.post(exc);
			}
		}

		return elementNode;

	}

	/**
	 * Returns the node itself when its attribute matches and null otherwise, so getElement can use
	 * it as a filter.
	 */
	private Node getAttribute(Node node, String attributeName, String attributeValue)
	{
		Node foundNode = null;
		Node anode = null;

		if(node != null)
		{
			try
			{
				anode = node.getAttributes().getNamedItem(attributeName);

				if(anode != null)
				{
					if(anode.getNodeValue().compareTo(attributeValue) == 0)
					{
						foundNode = node;
					}
				}

			}
			catch (Exception exc)
			{
				MessageBox.post(exc);
			}
		}

		return foundNode;

	}

	/**
	 * Returns the value attribute of a UserValue element, or null when it has none.
	 */
	private String getUserValue(Node node)
	{
		String valueString = null;
		Node anode = null;

		if (node != null)
		{
			try
			{
				anode = node.getAttributes().getNamedItem("value");

				if (anode != null)
				{
					valueString = anode.getNodeValue();
				}

			}
			catch (Exception exc)
			{
				MessageBox.post(exc);
			}
		}

		return valueString;
	}

	/**
	 * Returns the first item revision among the objects referencing the dataset, or null when none
	 * does or the lookup fails.
	 */
	private IMANComponentItemRevision getItemRev(IMANComponentDataset dataset)
	{
	    IMANComponentItemRevision itemRev = null;

		try
		{
			AIFComponentContext[] adsObjs = dataset.whereReferenced();

			if (adsObjs == null)
				return null;

			for(int i = 0; i < adsObjs.length; i++)
			{
				IMANComponent Obj = (IMANComponent)adsObjs[i].getComponent();

				if(Obj instanceof IMANComponentItemRevision)
				{
					itemRev = (IMANComponentItemRevision) Obj ;
					break;
				}
			}
		}
		catch (Exception exc)
		{
			MessageBox.post(exc);
		}

		return itemRev;
	}

	/**
	 * Deletes files whose name contains ".aif", ".txt", ".cmf" or ".log" anywhere, not
	 * only as the extension. Only a SecurityException is reported.
	 */
	private void removeFiles(String currentWorkingDir)
    	throws Exception
    {
		File fileName = null;

		File cwfd = new File(currentWorkingDir);
		String[] fList = cwfd.list();

		if (fList == null)
			return;

		int listSize = fList.length;

		for (short index = 0; index < listSize; index++)
		{
			fileName = new File(cwfd, fList[index]);

			String cName = fileName.getCanonicalPath();

			try
			{
				if (fileName.getName().indexOf(".aif") >= 0)
				{
					fileName.delete();
				}
				else if (fileName.getName().indexOf(".txt") >= 0)
				{
					fileName.delete();
				}
				else if (fileName.getName().indexOf(".cmf") >= 0)
				{
					fileName.delete();
				}
				else if (fileName.getName().indexOf(".log") >= 0)
				{
					fileName.delete();
				}

			}
			catch (SecurityException exc)
			{
				// cName was taken before the delete so the message can name the file.
				String errorString = cName + registry.getString("file.DELELE");
				MessageBox.post(errorString, registry.getString("error.TITLE"), MessageBox.ERROR);
			}
		}
	}

	/**
	 * Returns false only when the confirm dialog gives a status of zero or less; preference errors
	 * are posted and still return true.
	 */
	public boolean processAutomationDataset(IMANComponentDataset dataset, AEShell shell, String analysisToolName, IMANComponent[] tools)
	{
		IMANSession session = dataset.getIMANSession();

		try
		{
			IMANPreferenceService preferenceService = session.getPreferenceService();

			String preferenceString = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CAE_confirm_settings");

			// The dialog appears only when the CAE_confirm_settings preference is true, ignoring
			// case.
			if(preferenceString.equalsIgnoreCase("true"))
			{
				CAEConfirmSettings settingsDlg = new CAEConfirmSettings(session, true);

				if(settingsDlg != null)
				{
				   settingsDlg.show();

				   int status = settingsDlg.confirm();

				   if(status <= 0)
					  return false;
				}
			}

			preferenceString = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "CAE_current_application");

			if (preferenceString.equalsIgnoreCase("simulation"))
			{
				preferenceString = CAEUtilities.getAvailableSimulationToolPreference(analysisToolName, session);

				if (preferenceString != null && preferenceString.length() > 0)
				{
					// Each tool whose name matches is selected in turn, so with several matches
					// the last one stays selected.
					for(int index = 0; index < tools.length; index++)
					{
						if (tools[index].toString().equalsIgnoreCase(preferenceString))
						{
							shell.setSelectedTool(tools[index]);
						}
					}
				}
			}
		}
		catch (IMANException exc)
		{
			MessageBox.post(exc);
		}

		return true;
	}
}

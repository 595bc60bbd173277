package com.velnerix.iman.pse.common;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.vecmath.Matrix4f;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.xml.XMLWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 *	   This class parses a list of viewables and generates a XML file in 
 *	   Bookmark format. 
 */
public class BKMGenerator extends BookmarkGenerator {
	private static final String BOOKMARK = "Bookmark";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_AUTHOR = "author";
	private static final String ATTR_LANGUAGE = "language";
	private static final String ATTR_DATE = "date";
	private static final String ATTR_TIME = "time";	
	private static final String GENERATOR = "Generator";
	private static final String DESCRIPTION = "Description";	
	private static final String CONFIG = "Config";
	private static final String PARTNAME = "Partname";	
	private static final String UGMGR = "UgMgr";
	private static final String ASSAVED = "AsSaved";
	private static final String REVISIONRULE = "RevisionRule";	
	private static final String CACHE = "Cache";
	private static final String RECORD = "record";		
	private static final String VISUALIZE = "Visualize";
	private static final String UGOCC_SUBFILEID = "UGOCC_SUBFILEID";
	private static final String CREATE_IF_NEEDED = "CREATE_IF_NEEDED";
	private static final String UGOCC_XFM = "UGOCC_XFM";
	private static final String UGOCC_PARTNAME = "UGOCC_PARTNAME";
	private static final String UGOCC_JTFILE = "UGOCC_JTFILE";	
	
	/**
	 *	Constructor for the BKMGenerator object - takes list of viewables, file name, 
	 *	item name, description, scope
	 *	
	 *
	 *	@param viewables the list of objects to be written in the file
	 *  @param bkmFileName the file name 
	 *	@param bkmItemName the item name 
	 *  @param bkmDescription the description 
	 *  @param bkmBKMScope the scope 
	 *	@param format the Session format
	 *
	 */
	public BKMGenerator(Viewable[] viewables, String bkmFileName,
								  String bkmItemName, String bkmDescription,
								  int bkmBKMScope, int format, String revisionRule, 
								  IMANComponentRevisionRule revisionRuleObject, String variantRule,
								  AbstractViewPanel viewer, AbstractAIFSession session, BOMTreeTable parent) {
		super (viewables, bkmFileName,
			   bkmItemName, bkmDescription,
			   bkmBKMScope, format, revisionRule, revisionRuleObject, variantRule, viewer, session, parent);
	}
		
	/**
	 *	Constructor for the BKMGenerator object - takes list of viewables, file name, 
	 *	item name, description, scope
	 *	
	 *
	 *	@param viewables the list of objects to be written in the file
	 *  @param bkmFileName the file name 
	 *	@param bkmItemName the item name 
	 *  @param bkmDescription the description 
	 *  @param bkmBKMScope the scope 
	 *	@param format the Session format
	 *
	 */
	public BKMGenerator(Viewable[] viewables, String bkmFileName,
								  String bkmItemName, String bkmDescription,
								  int bkmBKMScope, int format, String revisionRule, 
								  IMANComponentRevisionRule revisionRuleObject, String variantRule,
								  AbstractViewPanel viewer, AbstractAIFSession session) {
		super (viewables, bkmFileName,
			   bkmItemName, bkmDescription,
			   bkmBKMScope, format, revisionRule, revisionRuleObject, variantRule, viewer, session);
	}		
	
	//-------------------------------------------------------------------------
	// BookmarkGenerator methods
	//-------------------------------------------------------------------------

	/**
	 * Creates the XML file in Bookmark format
	 * 
	 */
	public void generateBookmarkFile() throws IMANException { 
		// With no BOM lines, only SESSION_FORMAT may go on, because the record loop below runs
		// only for other formats. Otherwise an error is shown and no file is written.
		if (bomLineNodes == null && getSessionFormat() != SESSION_FORMAT)
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(registry.getString("bookmarkGenerator.errorNoValidBOMLines"),
							registry.getString("bookmarkGenerator.title"),
							MessageBox.ERROR);						
			
			return;
		}
		
		// Any exception while building or writing the document is shown in a message box and not
		// rethrown, so callers return normally even when no file was produced.
		try { 
			DocumentImpl doc = new DocumentImpl(); 
	
			Node bookmark = doc.createElement(BOOKMARK);
			Node generator = doc.createElement(GENERATOR);
			Node description = doc.createElement(DESCRIPTION);
			Node config = doc.createElement(CONFIG);
			Node partname = doc.createElement(PARTNAME);
			Node iManager = doc.createElement(UGMGR);
			Node asSaved = doc.createElement(ASSAVED);
			Node revisionRule = doc.createElement(REVISIONRULE);
			Element cache = doc.createElement(CACHE);	
										
			/* ----create the nodes and set their attributes ----*/		
					
			Text generatorName = doc.createTextNode(reg.getString("bookmarkGenerator.Generator")+" "+reg.getString("InternalVersion"));

			Text itemName = doc.createTextNode(bkmItemName);
			Text latest = doc.createTextNode(reg.getString("bookmarkGenerator.Latest"));
			Text revRule = doc.createTextNode(bkmRevisionRule);
												
			Text descValue = doc.createTextNode(bkmDescription);

											
			//----- append the child nodes ----			
			doc.appendChild(bookmark);
																			
			//---- create child attributes of Bookmark tag
			Attr bkVersion = doc.createAttribute(ATTR_VERSION);
			bkVersion.setValue(reg.getString("bookmarkGenerator.schemaver"));
			((Element)bookmark).setAttributeNode(bkVersion);
									
			Attr author = doc.createAttribute(ATTR_AUTHOR);
			author.setValue(reg.getString("bookmarkGenerator.Generator")+" "+reg.getString("InternalVersion"));
			((Element)bookmark).setAttributeNode(author);
											
			Attr language = doc.createAttribute(ATTR_LANGUAGE);
			language.setValue(reg.getString("PLMXMLGenerator.lang"));
			((Element)bookmark).setAttributeNode(language);											
										
			//append date
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			// One Date object feeds both the date and time attributes, so they describe the same
			// instant. Two separate Date objects could fall on either side of midnight.
			Date dDate = new Date();										
			Attr date = doc.createAttribute(ATTR_DATE);								
			date.setValue(dateFormatter.format(dDate));
			((Element)bookmark).setAttributeNode(date);											
											
			//append time
			SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");										
			Attr time = doc.createAttribute(ATTR_TIME);
			time.setValue(timeFormatter.format(dDate));
			((Element)bookmark).setAttributeNode(time);
						
			
			// The children of Bookmark are always in this order: Generator, Description, the
			// optional extension node, Config, then Cache.
			bookmark.appendChild(generator);			
			bookmark.appendChild(description);
			
			Node eXT = null;
			
			// Format 3 builds the extension from the sessions generator, which also gets the
			// revision rule object and variant rule. Other formats use the overridable
			// createeXTGenerator, which receives geometryContent as its fifth argument.
			if(getSessionFormat() == SESSION_FORMAT)
			{
				SessionsXMLGenerator sessionsXMLGenerator = new SessionsXMLGenerator(bomLineNodes, bkmFileName, 
										bkmItemName, bkmDescription, geometryContent, sessionFormat, bkmRevisionRule, 
										bkmRevisionRuleObject, bkmVariantRule, viewer, session);
				if (sessionsXMLGenerator != null)
				{					
					eXT = sessionsXMLGenerator.generateeXTNode(doc, viewer); 
				}			
			}
			else
			{
				eXTGenerator eXTGenerator = createeXTGenerator (bomLineNodes, bkmFileName, 
										bkmItemName, bkmDescription, geometryContent, bkmRevisionRule);
				if (eXTGenerator != null)
				{
					eXT = eXTGenerator.generateeXTNode(doc, viewer); 
				}
			}
			
			// A null extension node is simply left out of the Bookmark.
			if (eXT != null)
			{
				bookmark.appendChild(eXT);			
			}	
							            
			bookmark.appendChild(config);
			bookmark.appendChild(cache);			
			
			generator.appendChild(generatorName);			
			description.appendChild(descValue);
			config.appendChild(partname);

			partname.appendChild(itemName);
			
			// For SESSION_FORMAT, Config holds only Partname and Cache stays empty. UgMgr and the cache
			// records are written only for other formats.
			if(getSessionFormat() != SESSION_FORMAT)
			{
				config.appendChild(iManager);
				
				// The root record with the identity transform always comes before the per-line
				// records, except when geometryContent is 3.
				if(geometryContent != 3)
					createFirstRecord(doc, cache);

				// One record per BOM line, in array order. bomLineNodes cannot be null here
				// because of the check at the top. A line that fails is reported and skipped
				// without stopping the loop.
				for(int cnt=0; cnt < bomLineNodes.length; cnt++) 
					createRecord(doc , cache, cnt);
					
				iManager.appendChild(asSaved);
				iManager.appendChild(revisionRule);			
				asSaved.appendChild(latest);
				revisionRule.appendChild(revRule);
			}
					
			XMLWriter bkmXMLWriter = null;
			// The file encoding comes from the first line's server session. With no lines, the
			// writer's default encoding is used.
			if (bomLineNodes != null && bomLineNodes.length > 0)
			{
				String serverEncodingName = bomLineNodes[0].getSession().getServerEncodingName();
				bkmXMLWriter = new XMLWriter(bkmFileName, serverEncodingName, true);	
			}
			else
			{
				bkmXMLWriter = new XMLWriter(bkmFileName, true);				
			}
		 	try {
		 		bkmXMLWriter.print(doc);
		 	} finally {
		 		bkmXMLWriter.close();
		 	}
		}
		catch (Exception ie) { 
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(registry.getString("bookmarkGenerator.errorGenBkm"),
							registry.getString("bookmarkGenerator.title"),
							MessageBox.ERROR);			
		}
	}
	
	/**
	 * Creates record for one viewable in the Cache Node
	 * 
	 * @param doc the XML document Node
	 * @param subDoc the Cache tag node
	 * @param index the index of one unique viewable
	 */	
	
	private void createRecord(DocumentImpl doc, Node subDoc, int index) {
	
		IMANComponentItemRevision itemRev = null;
		IMANComponentDataset dataset = null;
		// For reference nodes, the wrapped component decides the record. Datasets get one only if
		// their object_type is "DirectModel". Item revisions are used directly, and BOM lines
		// through their item revision. Any other component gets no record. All other viewables
		// leave itemRev and dataset null.
		if(bomLineNodes[index] instanceof ReferenceComponentNode) //for opened ReferenceComponentNode get Component
		{
			try
			{
				if(((ReferenceComponentNode)(bomLineNodes[index])).getComponent() instanceof IMANComponentDataset)
				{
					IMANComponentDataset component = (IMANComponentDataset)((ReferenceComponentNode)(bomLineNodes[index])).getComponent();
					String objectType = component.getProperty("object_type");
					if(!objectType.equals("DirectModel")) //only DirectModel datasets get a record
						return;
					dataset = component;
				}
				else if(((ReferenceComponentNode)(bomLineNodes[index])).getComponent() instanceof IMANComponentItemRevision)
				{
					itemRev = (IMANComponentItemRevision)((ReferenceComponentNode)(bomLineNodes[index])).getComponent();
				}
				else if(((ReferenceComponentNode)(bomLineNodes[index])).getComponent() instanceof IMANComponentBOMLine)
				{
					itemRev = ((IMANComponentBOMLine)((ReferenceComponentNode)(bomLineNodes[index])).getComponent()).getItemRevision();
				}
				else
				{
					return;
				}
			}
			catch(IMANException ie) {
				// After the error is shown, the record is still built, with itemRev and dataset
				// possibly null.
				MessageBox.post(ie);
			}
		}
		
		try {												
			Node record = null;													
			Node visualize = null;
			Node subFileId = null;
			Node partNameNode = null;
			Node xFM = null;
			Node jtFileNode = null;
			
			// create Text Nodes for the record
			Text visualizeValue = null;
			Text subFileIdValue = null;
			Text xFMValue = null;
			Text partName = null;
			Text jtFile = null;
				
			record = doc.createElement(RECORD);
											
			visualize = doc.createElement(VISUALIZE);
			subFileId = doc.createElement(UGOCC_SUBFILEID);
			xFM = doc.createElement(UGOCC_XFM);
			
			visualizeValue = doc.createTextNode(reg.getString("bookmarkGenerator.yes"));
			subFileIdValue = doc.createTextNode(getSubFileID(index));
			xFMValue = doc.createTextNode(getTransform(index, 2));
									
			Attr create = doc.createAttribute(CREATE_IF_NEEDED);
			create.setValue(reg.getString("bookmarkGenerator.yes"));
			((Element)subFileId).setAttributeNode(create);
						
			//------ append the children -----

			record.appendChild(visualize);
			record.appendChild(subFileId);						
			record.appendChild(xFM);
		
			visualize.appendChild(visualizeValue);
			subFileId.appendChild(subFileIdValue);
			xFM.appendChild(xFMValue);
				
			// Part name is written for geometryContent 1 or 3 and the JT file for 1 or 2, so 1
			// writes both.
			if((geometryContent == 1) || (geometryContent == 3))
			{
				partNameNode = doc.createElement(UGOCC_PARTNAME);
			
				partName = doc.createTextNode(getUGPartName(index, itemRev, dataset));
				
				record.appendChild(partNameNode);
				partNameNode.appendChild(partName);
			}
											
			if((geometryContent == 1) || (geometryContent == 2))
			{
				String jtPartName = getJTUrl(index, itemRev, dataset);
					
				// An empty JT URL produces no UGOCC_JTFILE element at all.
				if(!jtPartName.equals(""))
				{		
					jtFileNode = doc.createElement(UGOCC_JTFILE);			
					jtFile = doc.createTextNode(jtPartName);
										
					record.appendChild(jtFileNode);			
					jtFileNode.appendChild(jtFile);	
				}
			}
			subDoc.appendChild(record);
		}
		catch (Exception ie) {
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(registry.getString("bookmarkGenerator.errorGenBkm"),
							registry.getString("bookmarkGenerator.title"),
							MessageBox.ERROR);			
		}
	}
	
	/**
	 * Creates the root record with an identity transform in the Cache Node
	 * 
	 * @param doc the XML document Node
	 * @param subDoc the Cache tag node
	 */			
	private void createFirstRecord(DocumentImpl doc, Node subDoc) {
						
		Node record = null;												
		Node visualize = null;
		Node subFileId = null;				
		Node xFM = null;
			
		// create Text Nodes for the record
		Text visualizeValue = null;
		Text subFileIdValue = null;
		Text xFMValue = null;
			
		record = doc.createElement(RECORD);
										
		visualize = doc.createElement(VISUALIZE);
		subFileId = doc.createElement(UGOCC_SUBFILEID);
		xFM = doc.createElement(UGOCC_XFM);
											
		visualizeValue = doc.createTextNode(reg.getString("bookmarkGenerator.yes"));
		// The root record always uses "/" as its subfile id.
		subFileIdValue = doc.createTextNode("/");
				
		Attr create = doc.createAttribute(CREATE_IF_NEEDED);
		create.setValue(reg.getString("bookmarkGenerator.yes"));
		((Element)subFileId).setAttributeNode(create);
				
		Matrix4f identityMatrix = new Matrix4f();
		String xFMStringValue = "";
				
		identityMatrix.setIdentity();
		
		// The matrix is written row by row, each value followed by a space, giving 16 values and a
		// trailing space. For the identity, the ones fall at positions 1, 6, 11 and 16.
		for (int i = 0; i < 4; i++) 
		{
			for (int j = 0; j < 4; j++) 
			{
				xFMStringValue = xFMStringValue + identityMatrix.getElement(i,j)+" ";
			}
		}
		xFMValue = doc.createTextNode(xFMStringValue);
						
		//------ append the children -----
		subDoc.appendChild(record);

		record.appendChild(visualize);
		record.appendChild(subFileId);						
		record.appendChild(xFM);
		
		visualize.appendChild(visualizeValue);
		subFileId.appendChild(subFileIdValue);
		xFM.appendChild(xFMValue);
			
		Node partNameNode = doc.createElement(UGOCC_PARTNAME);
		// The root part name is the bookmark item name, the same text as Config/Partname.
		Text partName = doc.createTextNode(bkmItemName);
			
		record.appendChild(partNameNode);
		partNameNode.appendChild(partName);
	}
	
	/**
	 * This is an overridable factory so subclasses can supply their own extension generator. The
	 * fifth argument receives geometryContent at the call site.
	 */
	protected eXTGenerator createeXTGenerator (Viewable[] bomLineNodes, String bkmFileName, 
								String bkmItemName, String bkmDescription, int bkmBKMScope, String bkmRevisionRule)
	{
		return new eXTGenerator (bomLineNodes, bkmFileName, bkmItemName, bkmDescription, bkmBKMScope, bkmRevisionRule);
	}
}

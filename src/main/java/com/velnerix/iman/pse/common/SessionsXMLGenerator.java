/*
 * Builds a PLMXML session document from the bookmark data held by BookmarkGenerator and from the
 * live state of a BOMLineViewer. generateeXTNode is the single entry point: it resets the static
 * IDGenerator, writes the PLMXML root and ProductDef, then an optional variant rule, ProductView
 * and ViewControl, then one record per bom line node, and finally a top-level occurrence. Each
 * record adds Representation, Material and UserData elements and an Occurrence that points at its
 * Representation, Transform and Material by generated id. The occurrenceIds vector carries the ids
 * of every record occurrence forward so the top-level occurrence can list them, which is why
 * createTopLevelRecord must run after all createRecord calls.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.CameraPosition;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
* <p>
* SessionsXMLGenerator class to generate session PLMXML.
* </p>
*
*/

public class SessionsXMLGenerator extends BookmarkGenerator
{
	/**
	* STATIC Members For Element Names For PLMXML.
	*/
	//PLMXML Element Tags.
	private static final String PLMXML_PLMXML				= "PLMXML"; //$NON-NLS-1$
	private static final String PLMXML_PRODUCT_DEF			= "ProductDef"; //$NON-NLS-1$
	private static final String PLMXML_REPRESENTATION		= "Representation"; //$NON-NLS-1$
	private static final String PLMXML_PRODUCT_VIEW			= "ProductView"; //$NON-NLS-1$
	private static final String PLMXML_TRANSFORM			= "Transform"; //$NON-NLS-1$
	private static final String PLMXML_OCCURRENCE			= "Occurrence"; //$NON-NLS-1$
	private static final String PLMXML_MATERIAL             = "Material"; //$NON-NLS-1$
	private static final String PLMXML_DESCRIPTION			= "Description"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_CONTROL			= "ViewControl"; //$NON-NLS-1$
	private static final String PLMXML_ORTHOGRAPHIC			= "Orthographic"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_DIRECTION		= "ViewDirection"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_VERTICAL		= "ViewVertical"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_TO				= "ViewTo"; //$NON-NLS-1$
	private static final String PLMXML_FIELD_OF_VIEW		= "FieldOfView"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_PORT			= "ViewPort"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_PORT_LOW		= "ViewPortLow"; //$NON-NLS-1$
	private static final String PLMXML_VIEW_PORT_HIGH		= "ViewPortHigh"; //$NON-NLS-1$
	private static final String PLMXML_USER_DATA			= "UserData"; //$NON-NLS-1$
	private static final String PLMXML_USER_VALUE 			= "UserValue"; //$NON-NLS-1$
	private static final String PLMXML_VARIANTRULE			= "cfg:VariantRule"; //$NON-NLS-1$

	/**
	* STATIC Members For Attribute Names For PLMXML.
	*/
	//PLMXML Attributes.
	private static final String ATTR_XMLNS_PLMXML			= "xmlns"; //$NON-NLS-1$
	private static final String ATTR_XMLNS_CFG				= "xmlns:cfg"; //$NON-NLS-1$
	private static final String ATTR_SCHEMAVERSION			= "schemaVersion"; //$NON-NLS-1$
	private static final String ATTR_AUTHOR					= "author"; //$NON-NLS-1$
	private static final String ATTR_LANGUAGE				= "language"; //$NON-NLS-1$
	private static final String ATTR_DATE					= "date"; //$NON-NLS-1$
	private static final String ATTR_TIME					= "time"; //$NON-NLS-1$
	private static final String ATTR_ID						= "id"; //$NON-NLS-1$
	private static final String ATTR_NAME					= "name"; //$NON-NLS-1$
	private static final String ATTR_REVISION				= "revision"; //$NON-NLS-1$
	private static final String ATTR_FORMAT					= "format"; //$NON-NLS-1$
	private static final String ATTR_LOCATION				= "location"; //$NON-NLS-1$
	private static final String ATTR_LOAD					= "load"; //$NON-NLS-1$
	private static final String ATTR_XFM_REF				= "transformRef"; //$NON-NLS-1$
	private static final String ATTR_REP_REFS				= "representationRefs"; //$NON-NLS-1$
	private static final String ATTR_PRIMARY_OCC_REF		= "primaryOccurrenceRef"; //$NON-NLS-1$
	private static final String ATTR_OCC_REFS				= "occurrenceRefs"; //$NON-NLS-1$
	private static final String ATTR_MATERIAL_REF           = "materialRef"; //$NON-NLS-1$
	private static final String ATTR_TYPE					= "type"; //$NON-NLS-1$
	private static final String ATTR_MATL_AMBIENT			= "ambient"; //$NON-NLS-1$
	private static final String ATTR_MATL_DIFFUSE			= "diffuse"; //$NON-NLS-1$
	private static final String ATTR_MATL_EMISSIVE			= "emissive"; //$NON-NLS-1$
	private static final String ATTR_MATL_SPECULAR			= "specular"; //$NON-NLS-1$
	private static final String ATTR_MATL_SHININESS			= "shininess"; //$NON-NLS-1$
	private static final String ATTR_MATL_ALPHA			   = "alpha"; //$NON-NLS-1$
	private static final String ATTR_VALUE_GENERAL			= "general"; //$NON-NLS-1$
	private static final String ATTR_USER_VALUE_TITLE		= "title"; //$NON-NLS-1$
	private static final String ATTR_USER_VALUE_VALUE		= "value"; //$NON-NLS-1$
	/**
	 * Titles of the UserValue entries written by createUserData; each occurrence names its source
	 * object or appearance through one of these titles.
	 */
	private static final String OCCURRRENCE_UID_PATH        = "OCCURRENCE_UID_PATH"; //$NON-NLS-1$
	private static final String APPEARANCE_UID              = "APPEARANCE_UID"; //$NON-NLS-1$
	private static final String PART_EXPLODED               = "PART_EXPLODED"; //$NON-NLS-1$
	
	/**
	 * Ids of the Occurrence elements written by createRecord, in bom line order, read by
	 * createTopLevelRecord to build its occurrenceRefs list. Only appends are made in this class.
	 */
	private Vector occurrenceIds = new Vector();

        /**
         * Passes every argument unchanged to BookmarkGenerator; the fields read later
         * (bomLineNodes, geometryContent, bkmVariantRule, bkmItemName, reg, viewer) are inherited
         * from it.
         */
        public SessionsXMLGenerator(
                        Viewable[] bomLines, 
                        String name,
                        String revision, 
                        String description,
                        int contentType, 
                        int geomContent, 
                        String varRule,
                        IMANComponentRevisionRule revRule, 
                        String unit,
            AbstractViewPanel viewer,
                        AbstractAIFSession session )
	{
                super(bomLines, name, revision, description, contentType,
                                geomContent, varRule, revRule, unit, viewer, session);
	}

    /**
    * generateeXTNode() method to generate XML tags for BookMark.
    * @param doc XML Document object.
    * @param viewer AbstractViewPanel
    * 
    *  @return Node Node object
    */
    public Node generateeXTNode( DocumentImpl doc, AbstractViewPanel viewer )
	{
		Node plmxmlRootNode = null;
		Node prodDefNode = null;
		Node prodViewNode = null;
		Node representationNode = null;
		Node transformNode = null;
		Node occurrenceNode = null;
		Node descriptionNode = null;
        // Replaces the viewer given to the constructor. createViewControl, createRecord and
        // createMaterial all cast this field to BOMLineViewer, so it must be one for those steps
        // to succeed.
        this.viewer = viewer;

		debugOutput( "SessionsXMLGenerator.generateeXTNode :: START" ); //$NON-NLS-1$
		//now generate doc
		try
		{
			// Resets the shared counter so ids in each generated document start again at "S64"
			// (100 written in hex), then "S65", and so on; the ProductDef takes the first one.
			IDGenerator.initIdGenerator("S",100); //$NON-NLS-1$
			
			//create Main PLMXML XML Tag
			plmxmlRootNode = (Node)doc.createElement( PLMXML_PLMXML );
				
			//Create Sub Tags for PLMXML
			prodDefNode = (Node)doc.createElement( PLMXML_PRODUCT_DEF );
			prodViewNode = (Node)doc.createElement( PLMXML_PRODUCT_VIEW );
			representationNode = (Node)doc.createElement( PLMXML_REPRESENTATION );
			transformNode = (Node)doc.createElement( PLMXML_TRANSFORM );
			occurrenceNode = (Node)doc.createElement( PLMXML_OCCURRENCE );
			descriptionNode = (Node)doc.createElement( PLMXML_DESCRIPTION );

			//Let's Create XML Attributes for PLMXML
			//for PLMXML
			Attr attrPLMXMLNamespace = doc.createAttribute(ATTR_XMLNS_PLMXML);
			// Namespace, schema version, author, language and ProductDef name and revision all
			// come from registry strings, so changing the output header means changing the
			// registry entries, not this code.
			attrPLMXMLNamespace.setValue(reg.getString("PLMXMLGenerator.xmlnsext"));
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLNamespace);
			Attr attrPLMXMLCFGNamespace = doc.createAttribute(ATTR_XMLNS_CFG);
			attrPLMXMLCFGNamespace.setValue(reg.getString("PLMXMLGenerator.xmlnscfg"));
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLCFGNamespace);
			Attr attrPLMXMLSchemaversion = doc.createAttribute( ATTR_SCHEMAVERSION );
			attrPLMXMLSchemaversion.setValue(reg.getString("PLMXMLGenerator.schemaver"));
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLSchemaversion);
			Attr attrPLMXMLAuthor = doc.createAttribute( ATTR_AUTHOR );
            attrPLMXMLAuthor.setValue(reg.getString("sessionXMLGenerator.Generator") + " " + reg.getString( "InternalVersion")); //$NON-NLS-1$
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLAuthor);
			Attr attrPLMXMLLang = doc.createAttribute( ATTR_LANGUAGE );
			attrPLMXMLLang.setValue(reg.getString("PLMXMLGenerator.lang"));
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLLang);
			// Date and time are both formatted from the single Date below, so the two attributes
			// always describe the same instant.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
			Date date = new Date();
			Attr attrPLMXMLDate = doc.createAttribute( ATTR_DATE );
			attrPLMXMLDate.setValue(sdfDate.format( date ));
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLDate);
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
			Attr attrPLMXMLTime = doc.createAttribute( ATTR_TIME );
			attrPLMXMLTime.setValue(sdfTime.format( date ));
			((Element)plmxmlRootNode).setAttributeNode(attrPLMXMLTime);
			//Add PLMXML Sub Tags To Main Tag
			plmxmlRootNode.appendChild(prodDefNode);

			Attr attrProdDefID = doc.createAttribute( ATTR_ID );
			attrProdDefID.setValue(IDGenerator.nextId());
			((Element)prodDefNode).setAttributeNode(attrProdDefID);
			Attr attrProdDefName = doc.createAttribute( ATTR_NAME );
			attrProdDefName.setValue(reg.getString("PLMXMLGenerator.prodDefName"));
			((Element)prodDefNode).setAttributeNode(attrProdDefName);
			Attr attrProdDefRevision = doc.createAttribute( ATTR_REVISION );
			attrProdDefRevision.setValue(reg.getString("PLMXMLGenerator.prodDefRev"));
			((Element)prodDefNode).setAttributeNode(attrProdDefRevision);

			// The revision rule PLMXML is parsed from a string into a separate DOM; its first
			// child must be adopted into doc before it can be appended, because a DOM node cannot
			// be inserted into a document that did not create it.
			prodDefNode.appendChild(doc.adoptNode(convertXMLStringToNode(getRevisionRulePLMXML()).getFirstChild()));

			// A non-empty variant rule name adds a cfg:VariantRule element with its own id; this
			// call requires bkmVariantRule to be non-null.
			if( !bkmVariantRule.equals("") ) //$NON-NLS-1$
			{
				Element variantRuleNode = doc.createElement( PLMXML_VARIANTRULE );
				prodDefNode.appendChild(variantRuleNode);

				Attr attrVariantRuleId = doc.createAttribute( ATTR_ID );
				attrVariantRuleId.setValue(IDGenerator.nextId());
				variantRuleNode.setAttributeNode(attrVariantRuleId);

				Attr attrVariantRuleName = doc.createAttribute( ATTR_NAME );
				attrVariantRuleName.setValue(bkmVariantRule);
				variantRuleNode.setAttributeNode(attrVariantRuleName);
			}
						
			prodDefNode.appendChild(prodViewNode);
			Attr attrProdViewID = doc.createAttribute( ATTR_ID );
			attrProdViewID.setValue(IDGenerator.nextId());
			((Element)prodViewNode).setAttributeNode(attrProdViewID);
			// The attribute is attached empty now and filled at the end, because the top-level
			// occurrence id it refers to does not exist until every record has been written.
			Attr attrPrimaryOccurrenceRef = doc.createAttribute( ATTR_PRIMARY_OCC_REF );
			((Element)prodViewNode).setAttributeNode(attrPrimaryOccurrenceRef);
			//Add SubTags to Views Tag Accordingly
			if( this.viewer != null )
				createViewControl(doc, prodDefNode);
			//create a record per bom line, then the top level occurrence
			
			if( (bomLineNodes != null) )
			{
				// Each index is passed on, not the node, because createRecord and the inherited
				// helpers it calls look the node up again in bomLineNodes.
				for( int i = 0; i < bomLineNodes.length; i++ )
				{
					createRecord( doc, prodDefNode, prodViewNode, i );
				}
			}
			
			// If no record occurrence was written, createTopLevelRecord returns "" and
			// primaryOccurrenceRef stays empty.
			attrPrimaryOccurrenceRef.setValue(createTopLevelRecord( doc, prodDefNode, prodViewNode ));
		}
		catch( Exception e )
		{
			// Any exception ends generation here: the user gets an error box and the root is still
			// returned, holding whatever was appended before the failure, or null if the failure
			// came before the root was created.
			Registry r = Registry.getRegistry( this );
	
			MessageBox.post(r.getString("bookmarkGenerator.errorGenBkm"), //$NON-NLS-1$
            		r.getString("sessionXMLGenerator.title"),  //$NON-NLS-1$
                    3); 
		}
		return plmxmlRootNode;
	}

    /**
    * creates a record and adds it to the doc
    * @param doc XML Document object.
    * @param prodDefNode product definition DOM Node
    * @param prodViewNode product view DOM Node
    * @param index bom node for the record
    */
	private void createRecord( DocumentImpl doc, Node prodDefNode, Node prodViewNode, int index )
	{
		IMANComponentItemRevision componentItemRevision = null;
		IMANComponentDataset componentDataset = null;
	
		debugOutput( "SessionsXMLGenerator.createRecord for [" + index + "]" ); //$NON-NLS-1$ //$NON-NLS-2$

		// Only ReferenceComponentNode entries are filtered by component type: datasets must have
		// object_type "DirectModel", GDE lines and unknown types are skipped, and BOM lines are
		// reduced to their item revision. Other node kinds go straight to the record with both
		// component variables null.
		if( bomLineNodes[ index ] instanceof ReferenceComponentNode )
		{
			//if Reference Then Check For If Dataset Or Item Revision
			try
			{
				IMANComponent component = ( (ReferenceComponentNode)bomLineNodes[ index ] ).getComponent();
					
				if( component instanceof IMANComponentDataset )
					{
					componentDataset = (IMANComponentDataset)component;
					String objectType = componentDataset.getProperty("object_type");
					if (!objectType.equals("DirectModel"))
									return;
					}
				else if( component instanceof IMANComponentItemRevision )
					componentItemRevision = (IMANComponentItemRevision)component;
				else if( component instanceof IMANComponentBOMLine )
				{
					if( component instanceof IMANComponentGDELine )
						return;
						
					IMANComponentBOMLine componentBOMLine = ( (IMANComponentBOMLine)component );
					componentItemRevision = componentBOMLine.getItemRevision();
				}
				else
					return;
			}
			catch( IMANException e )
			{
				// A lookup failure is only reported; the record is still attempted with whatever
				// component variables were set before the exception.
				MessageBox.post( e );
			}
		}
	
		try
		{
			String unusedRepName = "";

			String imageRep = "";
			String unusedRep = "";
			String partName = "";

			// Only for these two geometryContent values is a UG representation made; for any other
			// value imageRep stays "" and the test at 305 drops the record after the transform and
			// material have been written.
			if( ( geometryContent == 1 ) || ( geometryContent == 3 ) )
			{
				partName = getUGPartName( index, componentItemRevision, componentDataset );
               	imageRep = createRepresentation( doc, index, prodDefNode, partName, reg.getString( "PLMXMLGenerator.repFormatUG" ) ); //$NON-NLS-1$
			}
			String transformRef = 
                createTransform( doc, prodViewNode, getTransform( index, 3 ) );
			// Returns null when the viewer holds no material for this node, in which case the
			// Occurrence gets no materialRef.
			String materialRef = createMaterial( index, doc, prodDefNode);
			// The transform, representation and material written above are already appended to the
			// document, so they remain even when this test ends the record.
			if( ( imageRep.equals( "" ) && unusedRep.equals( "" ) ) || transformRef.equals( "" ) ) //$NON-NLS-1$
				return;

			Node occurrenceNode = (Node)doc.createElement( PLMXML_OCCURRENCE );
			// The id is taken before the element is filled, so the Occurrence id is always higher
			// than those of its own Representation, Transform and Material.
			String occurrenceID = IDGenerator.nextId();
			prodViewNode.appendChild(occurrenceNode);
	
			Attr attrID = doc.createAttribute( ATTR_ID );
			attrID.setValue(occurrenceID);
			((Element)occurrenceNode).setAttributeNode(attrID);
			Attr attrTransform = doc.createAttribute( ATTR_XFM_REF );
			attrTransform.setValue(transformRef);
			
			((Element)occurrenceNode).setAttributeNode(attrTransform);
			if(materialRef != null){
				Attr attrMaterial = doc.createAttribute( ATTR_MATERIAL_REF );
				attrMaterial.setValue(materialRef);
				((Element)occurrenceNode).setAttributeNode(attrMaterial);
			}
			
			Attr attrRepRefs = doc.createAttribute( ATTR_REP_REFS );
			// Joining then trimming drops the separator when one part is empty: imageRep "S66" and
			// unusedRep "" give "S66 " and then "S66".
			attrRepRefs.setValue((imageRep + " " + unusedRep).trim());
			((Element)occurrenceNode).setAttributeNode(attrRepRefs);
			// Adding the id here, before the UserData steps, means the occurrence is listed by the
			// top-level record even if a later step returns early or throws.
			occurrenceIds.add(occurrenceID);
			
			Node userDataNode =null;
			//create the user values
			
			if (bomLineNodes[index] instanceof BOMLineNode || bomLineNodes[index] instanceof SubSolidLineNode){
				 IMANProperty appearance_root_property  = null;
				 
				 if (bomLineNodes[index] instanceof BOMLineNode)
					 appearance_root_property = ((BOMLineNode)bomLineNodes[index]).getBOMLine().window().getIMANProperty("appearance_root");
				 else
					 appearance_root_property = ((BOMLineNode)(((SubSolidLineNode)bomLineNodes[index]).getBOMLineNode())).getBOMLine().window().getIMANProperty("appearance_root");

				 if(appearance_root_property.getReferenceValue()!=null){
					 String sAppearanceUid=getAppearanceUid(index);
					 if(!sAppearanceUid.equals(""))
						 userDataNode =createUserData(doc,occurrenceNode,null,APPEARANCE_UID, sAppearanceUid);
				 }
				 else{
					 String sBOMLineUid=getBOMLineUid(index);
					 if(!sBOMLineUid.equals(""))
						 userDataNode =createUserData(doc,occurrenceNode,null,OCCURRRENCE_UID_PATH, sBOMLineUid);
				 }
			}else if (!partName.equals("")) {
					IMANComponent component = ( (ReferenceComponentNode)bomLineNodes[ index ] ).getComponent();
					String dataSetUrl="";
					
					if( component instanceof IMANComponentItemRevision )
						dataSetUrl="REF_"+((IMANComponentItemRevision)component).getIMANSession().componentToString( (IMANComponentItemRevision)component);
					else if( component instanceof IMANComponentBOMLine )
					{
						if( component instanceof IMANComponentGDELine )
							return;
							
						IMANComponentBOMLine componentBOMLine = ( (IMANComponentBOMLine)component );
						IMANComponentItemRevision itemRevision=componentBOMLine.getItemRevision();
						dataSetUrl="REF_"+itemRevision.getIMANSession().componentToString( itemRevision);
					
					}else
						return;
					
					userDataNode =createUserData(doc,occurrenceNode,null,OCCURRRENCE_UID_PATH, dataSetUrl);
					userDataNode =createUserData(doc,occurrenceNode,userDataNode,PART_EXPLODED, "true");
					
			}else{
				if (componentDataset!=null){
					String dataSetUrl="REF_"+componentDataset.getIMANSession().componentToString( componentDataset);
					userDataNode =createUserData(doc,occurrenceNode,null,OCCURRRENCE_UID_PATH, dataSetUrl);
				}
				else
					userDataNode =createUserData(doc,occurrenceNode,null,OCCURRRENCE_UID_PATH, bomLineNodes[index].getJTUrl());
			}
			
			// The viewer's exploded flag adds a PART_EXPLODED value to the UserData made above, or
			// starts a new UserData when none was made.
			AbstractBOMTreeViewPanel.ViewableInformation viewablePropertiesObject=((BOMLineViewer)viewer).getViewableInformation(bomLineNodes[index]);			
			if(viewablePropertiesObject!=null && viewablePropertiesObject.getExplodedState())
				userDataNode =createUserData(doc,occurrenceNode,userDataNode,PART_EXPLODED, "true");
			
				
		}
		catch( Exception e )
		{
			Registry r = Registry.getRegistry( this );
	
			MessageBox.post(r.getString("bookmarkGenerator.errorGenBkm"), //$NON-NLS-1$
            		r.getString("sessionXMLGenerator.title"),  //$NON-NLS-1$
                    3);
		}
	}

    /**
    * creates the top level record and adds it to the doc
    * @param doc XML Document object.
    * @param prodDefNode product definition DOM Node
    * @param prodViewNode product view DOM Node
    * @return id of the top level occurrence, or "" if none was created
    */
	private String createTopLevelRecord( DocumentImpl doc, Node prodDefNode, Node prodViewNode )
	{
		String imageRep = "";
		String unusedRep = "";
		String transformRef = "";
		String material = "";
		String topLevelOccurrenceRef = "";
		Node descriptionNode;

		debugOutput( "SessionsXMLGenerator.createTopLevelRecord" ); //$NON-NLS-1$

                // Index -1 only marks the debug output; the representation is named and located by
                // the bookmark item name.
                imageRep = createRepresentation( doc, -1, prodDefNode, bkmItemName, reg.getString( "PLMXMLGenerator.repFormatUG" ) ); //$NON-NLS-1$

               // Sixteen values form a 4x4 identity matrix, so the top-level occurrence adds no
               // placement of its own.
               transformRef = 
                       createTransform( doc, prodViewNode, "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1" ); //$NON-NLS-1$

		// createTransform returns an id for any non-empty string, so transformRef is never "" here
		// and the test in practice depends on occurrenceIds being non-empty; the representation
		// and transform above are written either way.
		if( ( !imageRep.equals( "" ) || !transformRef.equals( "" ) ) && (occurrenceIds.isEmpty()==false) ){
			
			Node occurrenceNode = (Node)doc.createElement( PLMXML_OCCURRENCE );
			
			topLevelOccurrenceRef = IDGenerator.nextId();
			prodViewNode.appendChild(occurrenceNode);
			Attr attrID = doc.createAttribute( ATTR_ID );
			attrID.setValue(topLevelOccurrenceRef);
			((Element)occurrenceNode).setAttributeNode(attrID);
			Attr attrTransform = doc.createAttribute( ATTR_XFM_REF );
			attrTransform.setValue(transformRef);
			((Element)occurrenceNode).setAttributeNode(attrTransform);
			
			Attr attrRepRefs = doc.createAttribute( ATTR_REP_REFS );
			attrRepRefs.setValue((imageRep+ " " + unusedRep).trim());
			((Element)occurrenceNode).setAttributeNode(attrRepRefs);

			// The ids are joined with single spaces in bom line order, for example "S67", "S6c"
			// and "S71" become "S67 S6c S71"; starting from element 0 needs the non-empty check
			// made above.
			int nOccurrenceIdsSize=occurrenceIds.size();
			
			material="";
			material=(String)occurrenceIds.elementAt(0);
			for(int i=1;i<nOccurrenceIdsSize;i++){
				material=material +" " + (String)occurrenceIds.elementAt(i);
			}
			material.trim();
			
			Attr attrOccRefs = doc.createAttribute( ATTR_OCC_REFS );
			attrOccRefs.setValue(material);

			((Element)occurrenceNode).setAttributeNode(attrOccRefs);
			// The Description text "/" is attached only to the top-level occurrence.
			Text text = doc.createTextNode( "/" ); //$NON-NLS-1$
			descriptionNode = (Node)doc.createElement( PLMXML_DESCRIPTION );
			descriptionNode.appendChild(text);
			occurrenceNode.appendChild(descriptionNode);
		}

		return topLevelOccurrenceRef;
	}

    /**
     * Appends a Representation under parent with a fresh id, using repName for both name and
     * location; revision and load come from the registry. index is used only in the debug message.
     * Returns the new id.
     */
    private String createRepresentation( DocumentImpl doc, int index, Node parent, String repName, String format )
	{
		String representationID = "";
		
		debugOutput( "SessionsXMLGenerator.createRepresentation for [" + index + "]" ); //$NON-NLS-1$ //$NON-NLS-2$

		Node repNode = (Node)doc.createElement( PLMXML_REPRESENTATION );
		
		parent.appendChild(repNode);
		
		representationID = IDGenerator.nextId();
		Attr attrRepID = doc.createAttribute( ATTR_ID );
		attrRepID.setValue(representationID);
		((Element)repNode).setAttributeNode(attrRepID);
		Attr attrRepName = doc.createAttribute( ATTR_NAME );
		attrRepName.setValue(repName);
		((Element)repNode).setAttributeNode(attrRepName);
		Attr attrRepForamt = doc.createAttribute( ATTR_FORMAT );
		attrRepForamt.setValue(format);
		((Element)repNode).setAttributeNode(attrRepForamt);
		Attr attrRepRev = doc.createAttribute( ATTR_REVISION );
		attrRepRev.setValue(reg.getString("PLMXMLGenerator.repRev"));
		((Element)repNode).setAttributeNode(attrRepRev);
		Attr attrRepLocation = doc.createAttribute( ATTR_LOCATION );
		attrRepLocation.setValue(repName);
		((Element)repNode).setAttributeNode(attrRepLocation);
		Attr attrRepLoad = doc.createAttribute(ATTR_LOAD);
		attrRepLoad.setValue(reg.getString("PLMXMLGenerator.repLoad"));
		((Element)repNode).setAttributeNode(attrRepLoad);

		return representationID;
	}

    /**
     * Writes xform as the text of a new Transform of type "general" under parent and returns its
     * id; an empty xform writes nothing and returns "", which createRecord treats as a reason to
     * drop the record.
     */
    private String createTransform( DocumentImpl doc, Node parent, String xform )
	{
		//create a transform under parent node, write the transform to the doc
		Node text;
		String xformID = "";

		debugOutput( "SessionsXMLGenerator.createTransform [" + xform + "]" ); //$NON-NLS-1$ //$NON-NLS-2$

		if( !xform.equals( "" ) ) //$NON-NLS-1$
		{
			Node transNode = doc.createElement( PLMXML_TRANSFORM );
			text = doc.createTextNode( xform );
			parent.appendChild(transNode);
			xformID = IDGenerator.nextId();
			Attr attrTransID = doc.createAttribute( ATTR_ID );
			attrTransID.setValue(xformID);
			((Element)transNode).setAttributeNode(attrTransID);
			Attr attrTransType= doc.createAttribute( ATTR_TYPE );
			attrTransType.setValue(ATTR_VALUE_GENERAL);
			((Element)transNode).setAttributeNode(attrTransType);
			transNode.appendChild(text);
		}

		return xformID;
	}

    /**
    * creates a material
    * @param index of bom node
    * @param doc XML Document object.
    * @param parent parent node
    * @return id of the material, or null if the node has no material information
    */
	private String createMaterial( int index, DocumentImpl doc, Node parent )
	{
		String IDMaterial = null;
		AbstractBOMTreeViewPanel.ViewableInformation viewablePropertiesObject=((BOMLineViewer)viewer).getViewableInformation(bomLineNodes[index]);
		if( viewablePropertiesObject!=null &&  viewablePropertiesObject.getAmbient()!=null )
		{
				// The id is drawn before the element is built, so it is always the next id in
				// sequence after this record's transform.
				IDMaterial=IDGenerator.nextId();
				Node materialNode = (Node)doc.createElement( PLMXML_MATERIAL );
				parent.appendChild(materialNode);
				Attr attrMatID = doc.createAttribute( ATTR_ID );
				attrMatID.setValue(IDMaterial);
				((Element)materialNode).setAttributeNode(attrMatID);

				Attr attrAmbient = doc.createAttribute( ATTR_MATL_AMBIENT );
				// Only the first three entries of each colour array are written, for example {0.2,
				// 0.4, 0.6, 1.0} becomes "0.2 0.4 0.6"; diffuse, emission and specular must each
				// have at least three entries or the index goes out of range.
				attrAmbient.setValue(stringFromFloatArray(viewablePropertiesObject.getAmbient(),3));
				((Element)materialNode).setAttributeNode(attrAmbient);
				Attr attrDiffuse = doc.createAttribute( ATTR_MATL_DIFFUSE );
				attrDiffuse.setValue(stringFromFloatArray(viewablePropertiesObject.getDiffuse(),3));
				((Element)materialNode).setAttributeNode(attrDiffuse);
				Attr attrEmissive = doc.createAttribute( ATTR_MATL_EMISSIVE );
				attrEmissive.setValue(stringFromFloatArray(viewablePropertiesObject.getEmission(), 3));
				((Element)materialNode).setAttributeNode(attrEmissive);
				Attr attrSpecular = doc.createAttribute( ATTR_MATL_SPECULAR );
				attrSpecular.setValue(stringFromFloatArray(viewablePropertiesObject.getSpecular(), 3));
				((Element)materialNode).setAttributeNode(attrSpecular);
				Attr attrShininess = doc.createAttribute( ATTR_MATL_SHININESS );
				
				String materialValue = new String();
				// Appending to an empty String converts the shininess and, below, the transparency
				// to their Java string form.
				materialValue=materialValue+viewablePropertiesObject.getShininess();
				attrShininess.setValue(materialValue);
				((Element)materialNode).setAttributeNode(attrShininess);
				
				Attr attrAlpha = doc.createAttribute( ATTR_MATL_ALPHA );
				materialValue = new String();
				materialValue=materialValue+viewablePropertiesObject.getTransparency();
				attrAlpha.setValue(materialValue);
				((Element)materialNode).setAttributeNode(attrAlpha);
		}
		
		return IDMaterial;
	}

    /**
     * Records the current JT camera in a ViewControl under parent: look direction, up vector and
     * position each as three space-separated floats, the field of view as one float, and a
     * ViewPort from the viewer bounding box.
     */
    private void createViewControl( DocumentImpl doc, Node parent )
	{
		Node text;
                Node controlNode = doc.createElement( PLMXML_VIEW_CONTROL );
		Node orthographicNode = (Node)doc.createElement( PLMXML_ORTHOGRAPHIC );
		Node viewDirectionNode = (Node)doc.createElement( PLMXML_VIEW_DIRECTION );
		Node viewVerticalNode = (Node)doc.createElement( PLMXML_VIEW_VERTICAL );
		Node viewToNode = (Node)doc.createElement( PLMXML_VIEW_TO );
		Node fieldOfViewNode = (Node)doc.createElement( PLMXML_FIELD_OF_VIEW );
		Node viewPortNode = (Node)doc.createElement( PLMXML_VIEW_PORT );
		Node viewPortLowNode = (Node)doc.createElement( PLMXML_VIEW_PORT_LOW );
		Node viewPortHighNode = (Node)doc.createElement( PLMXML_VIEW_PORT_HIGH );

			parent.appendChild(controlNode);
			Attr attrControlID = doc.createAttribute( ATTR_ID );
			attrControlID.setValue(IDGenerator.nextId());
			((Element)controlNode).setAttributeNode(attrControlID);
			controlNode.appendChild(orthographicNode);
			orthographicNode.appendChild(viewDirectionNode);
			
			// Requires viewer to be a BOMLineViewer with a JT viewer; generateeXTNode calls this
			// only after checking viewer for null.
			CameraPosition cameraPosition = ((BOMLineViewer)viewer).getJtViewer().getCameraPosition();
		    float[] camDir = cameraPosition.getLook();

			String direction = camDir[0] + " " + camDir[1] + " " + camDir[2];
			viewDirectionNode.appendChild(doc.createTextNode(direction));			
		    
			orthographicNode.appendChild(viewVerticalNode);
			float[] upVector = cameraPosition.getUp();
			String verticalDirection = upVector[0] + " " + upVector[1] + " " + upVector[2];
			viewVerticalNode.appendChild(doc.createTextNode(verticalDirection));

			orthographicNode.appendChild(viewToNode);
			float[] camPos =cameraPosition.getPos();			
	    
			String orientation = camPos[0] + " " + camPos[1] + " " + camPos[2];
			viewToNode.appendChild(doc.createTextNode(orientation));
	    
			orthographicNode.appendChild(fieldOfViewNode);
			float fv = cameraPosition.getFieldOfView() ;
			// Concatenation then trim yields the float's plain string form, for example 45.0f
			// gives "45.0".
			text = doc.createTextNode((fv + " ").trim());
			fieldOfViewNode.appendChild(text);
			controlNode.appendChild(viewPortNode);
			viewPortNode.appendChild(viewPortLowNode);

			// Both arrays are filled by the call below; only their x and y entries are written, so
			// ViewPortLow and ViewPortHigh each hold two numbers.
			float[] min = new float[] {0,0,0};
			float[] max = new float[] {0,0,0};
			((BOMLineViewer)viewer).getJtViewer().getViewerBBox(min,max);

			String viewPortValue = min[0] + " " + min[1];
			viewPortLowNode.appendChild(doc.createTextNode(viewPortValue));
			viewPortNode.appendChild(viewPortHighNode);
			String highValue = max[0] + " " + max[1];

			viewPortHighNode.appendChild(doc.createTextNode(highValue));	

	}

	/**
	 * With a null userDataNode a new UserData with its own id is made; otherwise the new UserValue
	 * (id, title, value) is added to the given one. Returns the UserData so callers can chain
	 * further values into it.
	 */
	private Node createUserData( DocumentImpl doc, Node parent, Node userDataNode,String title, String value) {

		Node userValueNode=null;
		Attr attrID=null;
		
		if(userDataNode==null){
			userDataNode = doc.createElement( PLMXML_USER_DATA );
			attrID = doc.createAttribute( ATTR_ID );
			attrID.setValue(IDGenerator.nextId());
			((Element)userDataNode).setAttributeNode(attrID);
		}
	
		userValueNode = doc.createElement( PLMXML_USER_VALUE );
		userDataNode.appendChild(userValueNode);
		attrID = doc.createAttribute( ATTR_ID );
		attrID.setValue(IDGenerator.nextId());
		((Element)userValueNode).setAttributeNode(attrID);
		
		Attr attrName = doc.createAttribute( ATTR_USER_VALUE_TITLE );
		attrName.setValue(title);
		((Element)userValueNode).setAttributeNode(attrName);
		
		Attr attrValue = doc.createAttribute( ATTR_USER_VALUE_VALUE );
		attrValue.setValue(value);
		((Element)userValueNode).setAttributeNode(attrValue);

		// Called on every use, also for an existing UserData; DOM appendChild first removes a node
		// from its current parent, so chaining moves the element to the end of parent's children
		// and never duplicates it.
		parent.appendChild(userDataNode);
	
		return userDataNode;
		
	}
	
    /**
    * creates a String from the given float values
    * @param aFloatArray float values
    * @param size number of values to use from the given float array.
    */
    private String stringFromFloatArray( float aFloatArray[], int size )
	{
		String aString = new String();
	
		for( int i = 0; i < size; i++ )
		{
			aString += aFloatArray[ i ];
			aString += " "; //$NON-NLS-1$
		}
		return aString.trim();
	}

	/**
	 * Holds its prefix and counter in static fields, so every SessionsXMLGenerator shares one
	 * sequence until initIdGenerator resets it.
	 */
	private static class IDGenerator
	{
		private static String m_prefix = "S"; //$NON-NLS-1$
		private static int m_counter = 1;

		static void initIdGenerator(String prefix, int counter )
		{
			m_prefix = prefix;
			m_counter = counter;
		};

		static String nextId()
		{
			// The counter is written in hex and then incremented, so counter 100 gives "S64" and
			// the next call "S65".
			return m_prefix + Integer.toHexString( m_counter++ );
		}
	}
}

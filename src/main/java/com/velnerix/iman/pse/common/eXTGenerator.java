package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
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
 * Generates the PLMXML eXT representation.
 * This is actually a variant of te PLMXML format in which XML element recording
 * of references to external files is provided. So this class presently imits
 * references to external files for geometry data (UG part and/or JT files) 
 * without support for inclusion of those separate files within the PLMXML
 * structure.
 *
 */
public class eXTGenerator extends BookmarkGenerator
                   
{
   

	//Note these are transcribed constants

    //PLMXML class tag definitions:
    private static final String PLMXML_PLMXML = "PLMXML";
    private static final String PLMXML_PRODUCT_DEF = "ProductDef";
    private static final String PLMXML_REPRESENTATION = "Representation";
    private static final String PLMXML_PRODUCT_VIEW = "ProductView";
    private static final String PLMXML_TRANSFORM = "Transform";
    private static final String PLMXML_OCCURRENCE = "Occurrence";
    private static final String PLMXML_DESCRIPTION = "Description";
    private static final String PLMXML_VIEW_CONTROL = "ViewControl";
    private static final String PLMXML_ORTHOGRAPHIC = "Orthographic";
    private static final String PLMXML_VIEW_DIRECTION = "ViewDirection";
    private static final String PLMXML_VIEW_VERTICAL = "ViewVertical";
    private static final String PLMXML_VIEW_TO = "ViewTo";
    private static final String PLMXML_FIELD_OF_VIEW = "FieldOfView";
    private static final String PLMXML_VIEW_PORT = "ViewPort";
    private static final String PLMXML_VIEW_PORT_LOW = "ViewPortLow";
    private static final String PLMXML_VIEW_PORT_HIGH = "ViewPortHigh";
    private static final String PLMXML_INSTANCE_GRAPH = "InstanceGraph";
    private static final String PLMXML_INSTANCE = "Instance";
    private static final String PLMXML_PART = "Part";
    
    //other definitions
    private static final String ATTR_XMLNS_PLMXML = "xmlns";
    private static final String ATTR_SCHEMAVERSION = "schemaVersion";
    private static final String ATTR_AUTHOR = "author";
    private static final String ATTR_LANGUAGE = "language";
    private static final String ATTR_DATE = "date";
    private static final String ATTR_TIME = "time";
    private static final String ATTR_ID = "id";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_REVISION = "revision";
    private static final String ATTR_FORMAT = "format";
    private static final String ATTR_LOCATION = "location";
    private static final String ATTR_LOAD = "load";
    private static final String ATTR_XFM_REF = "transformRef";
    private static final String ATTR_REP_REFS = "representationRefs";
    private static final String ATTR_PRIMARY_OCC_REF = "primaryOccurrenceRef";
    private static final String ATTR_OCC_REFS = "occurrenceRefs";
    private static final String ATTR_ROOT_INST_REF = "rootInstanceRef";
    private static final String ATTR_PART_REF = "partRef";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_INST_REFS = "instanceRefs";
    
    private static final String ATTR_VALUE_SOLID = "solid";
    private static final String ATTR_VALUE_ASSEMBLY = "assembly";
    private static final String ATTR_VALUE_GENERAL = "general";
	
    /**
     * Filled by createRecord and read by createTopLevelRecord. Both lists are only appended to in
     * this class, so they hold every id recorded since construction. instanceIds gets one entry
     * per node that reaches the Part step, occurrenceIds only one per node that also got an
     * occurrence.
     */
    private Vector occurrenceIds;
    private Vector instanceIds;

	
    /**
     * Constructor
     * @param nodes The list of BOMLineViewerNodes represented by this file.
     * @param fileName The output file.
     * @param bkmPath The location in JT representation files will be written.
     * @param username The username provided by the user.
     * @param geoType The kind of geometry content to reference.
     * @param itemName The name of the top level item.
     */
    public eXTGenerator( Viewable[] nodes,
            String fileName, String bkmPath, String username, int geoType, String itemName)
    {
    	
    	super( nodes, fileName, bkmPath, username, geoType, itemName);
    	this.occurrenceIds = new Vector();
    	this.instanceIds = new Vector();
    
    }//END constructor    
    
        
     /**
     * Generate the document.
     * @param doc the document
     * @param viewer If null, then there is no active 3D viewer
     * and no View data is saved; otherwise the 3D viewer data is included in the output.
     * @return Node the PLMXML dom node
     */
    public Node generateeXTNode( DocumentImpl doc , AbstractViewPanel viewer)
    {  

    	Node pPLMXML = null;
    	this.viewer = viewer;    //maintain for the record

    	// With no nodes, an error message is posted and null is returned.
    	if( bomLineNodes != null )
    	{
    		// Generation restarts the shared counter at 10, so this document's ids begin at "Ia".
    		// The call order of the create methods below decides which element receives which id.
    		try
    		{
    		
    			//Assign the id header for the dom version
                IDGenerator.initIdGenerator("I",10);
    			
    			//Create nodes
    			pPLMXML = doc.createElement( PLMXML_PLMXML );
    			Node productDefNode = doc.createElement( PLMXML_PRODUCT_DEF );
    			Element productViewNode = doc.createElement( PLMXML_PRODUCT_VIEW );
    			Node representationNode = doc.createElement( PLMXML_REPRESENTATION );
    			Element instanceGraphNode = doc.createElement( PLMXML_INSTANCE_GRAPH );
    			Node transformNode = doc.createElement( PLMXML_TRANSFORM );
    			Node occurrenceNode = doc.createElement( PLMXML_OCCURRENCE );
    			Node descriptionNode = doc.createElement( PLMXML_DESCRIPTION );
    		
    			//Create the ATTRIBUTES of PLMXML
    			Attr xmlnsPlmxml = doc.createAttribute(ATTR_XMLNS_PLMXML);
    			xmlnsPlmxml.setValue( reg.getString( "PLMXMLGenerator.xmlnsext"));  //$NON-NLS-1$
    			((Element)pPLMXML).setAttributeNode(xmlnsPlmxml);
    			
    			Attr schemaVersion = doc.createAttribute(ATTR_SCHEMAVERSION);
    			schemaVersion.setValue(reg.getString("PLMXMLGenerator.schemaver"));
    			((Element)pPLMXML).setAttributeNode(schemaVersion);
    			
    			Attr author = doc.createAttribute(ATTR_AUTHOR);
    			author.setValue( reg.getString("bookmarkGenerator.Generator") + " " + reg.getString("InternalVersion")); //$NON-NLS-1$ //$NON-NLS-2$
    			((Element)pPLMXML).setAttributeNode(author);
    			
    			Attr language = doc.createAttribute(ATTR_LANGUAGE);
    			language.setValue( reg.getString("PLMXMLGenerator.lang"));
    			((Element)pPLMXML).setAttributeNode(language);
    			
    			// Format for date and time content
    			SimpleDateFormat ISO8601DATE = new SimpleDateFormat ("yyyy-MM-dd");
    			// Date and time are formatted from the same Date, so they describe one moment in
    			// the default time zone.
    			Date today = new Date();
    			Attr date = doc.createAttribute(ATTR_DATE);
    			date.setValue ( ISO8601DATE.format(today));
    			((Element)pPLMXML).setAttributeNode(date);
    			
    			SimpleDateFormat ISO8601TIME = new SimpleDateFormat ("HH:mm:ss");
    			Attr time = doc.createAttribute(ATTR_TIME);
    			time.setValue( ISO8601TIME.format(today));
    			((Element)pPLMXML).setAttributeNode(time);
    			
    			//Create tree structure
    			pPLMXML.appendChild(productDefNode);
    			

    			
    			//ProductDef and Representation Attributes
    			Attr productDefId = doc.createAttribute(ATTR_ID);
    			productDefId.setValue(IDGenerator.nextId());
    			((Element)productDefNode).setAttributeNode(productDefId);
    			
    			Attr productDefName = doc.createAttribute(ATTR_NAME);
    			productDefName.setValue(reg.getString("PLMXMLGenerator.prodDefName"));
    			((Element)productDefNode).setAttributeNode(productDefName);
    			
    			Attr productDefRevision = doc.createAttribute(ATTR_REVISION);
    			productDefRevision.setValue(reg.getString("PLMXMLGenerator.prodDefRev"));
    			((Element)productDefNode).setAttributeNode(productDefRevision);
    		
    	
    			// Compose to productDef
    			productDefNode.appendChild(instanceGraphNode);
    			// InstanceGraph is appended before ProductView, and ViewControl and the
    			// Representations come after, so ProductDef's children appear in that order.
    			productDefNode.appendChild(productViewNode);
    			
    			//Create attributes of the productViewNode before the ix loop
    			Attr productViewId = doc.createAttribute(ATTR_ID);
    			productViewId.setValue(IDGenerator.nextId());
    			productViewNode.setAttributeNode(productViewId);
    			
    			//Set up a primary occurrence reference for setting later
    			Attr primaryOccurrenceRef = doc.createAttribute(ATTR_PRIMARY_OCC_REF);
    			productViewNode.setAttributeNode(primaryOccurrenceRef);
    			
    			if( this.viewer != null )  // Write 3d view content
    			{
    				// ViewControl is written only when a viewer was passed in.
    				this.createViewControl( doc, productDefNode );
    			}
    			

    			
    			//Create the components (one per JT):
    			for( int ix = 0; ix < bomLineNodes.length; ix++)
    			{    	
    				createRecord( doc, productDefNode, productViewNode, instanceGraphNode, ix);
    			}//end for ix
    					
    			//create the (single, separate)assembly part record.
    			String schemaPrimaryOccRef = createTopLevelRecord( doc, productDefNode, productViewNode, instanceGraphNode);
    			primaryOccurrenceRef.setValue(schemaPrimaryOccRef);

    			
    		} //end try
            catch(Exception e)
            {
                // Any failure posts a generic error. The partly built root is still returned, or
                // null if the failure came before it was created.
                Registry reg = Registry.getRegistry(this);
            	MessageBox.post(reg.getString("bookmarkGenerator.errorGenBkm"), //$NON-NLS-1$
                                reg.getString("bookmarkGenerator.title"), //$NON-NLS-1$
                                3);
            }// end catch
    		
    	}//end if( bomLineNodes != null )
    	else //no bomLines
    	{
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(reg.getString("bookmarkGenerator.errorNoValidBOMLines"), //$NON-NLS-1$
                    reg.getString("bookmarkGenerator.title"), //$NON-NLS-1$
                    3);    		
    	}//else
    
    	//return the resulting node
    	return pPLMXML;
    }// end generateeXTNode 


    /* creates a single record block of geometry files */
    private void createRecord( DocumentImpl doc, Node productDefNode, Node viewNode,
    		Node instanceGraphNode, int ix)
    {
    	// For nodes that are not ReferenceComponentNode, both stay null and the name and JT
    	// helpers work from ix alone.
    	IMANComponentItemRevision itemRev = null;
    	IMANComponentDataset dataset = null;  //
    	
    	//get component (revision or dataset) from the viewerNode.
    	if(bomLineNodes[ix] instanceof ReferenceComponentNode)
    	{
    		try 
    		{
    			IMANComponent comp = ((ReferenceComponentNode)bomLineNodes[ix]).getComponent();
    			if(comp instanceof IMANComponentDataset)    //ex JT vz. prt file
    			{
    				dataset = (IMANComponentDataset) comp;
    				// Only datasets of type DirectModel are used. Any other dataset ends the
    				// record before anything is written, so that node gets no Part or Instance.
    				if( !dataset.getProperty( "object_type") //$NON-NLS-1$
    				          .equals( "DirectModel") )      //$NON-NLS-1$
    				{
    					return;
    				}				
    			}
    			else if( comp instanceof IMANComponentItemRevision)    //is this possible?
    			{
    				itemRev = (IMANComponentItemRevision) comp;
    			}    			
    			else if(comp instanceof IMANComponentBOMLine && 
                        !(comp instanceof IMANComponentGDELine) )
				{
                    //get a revision
                    itemRev = ((IMANComponentBOMLine)comp).getItemRevision();
                }
    			else return;
            }
    		catch(IMANException ie)
    		{
    			// After a failed lookup the record still continues, using whatever of itemRev and
    			// dataset was set before the failure, possibly neither.
    			MessageBox.post(ie);
    		}
    	}
        
        try
        {	
        	String ugStId = "";
        	String ugFormatId = "";
        	String jtStId = "";
        	String jtFormatId = "";
        	String jtFileName = "";
        	String ugPartName = "";
        	String transformValues = "";
        	String transformId = "";
        	String representationIds = "";
        	String instanceId = "";
	        
	       
			// geometryContent chooses the references: 1 writes both UG and JT, 3 only UG, 2 only
			// JT. Any other value writes neither, which leaves the node without an occurrence.
			if( geometryContent == 1 || geometryContent == 3)
			{
				//Representation, etc. for the ugPart
				ugPartName = getUGPartName(ix, itemRev, dataset);			
				ugFormatId = reg.getString("PLMXMLGenerator.repFormatUG"); // text string: Unigraphics //$NON-NLS-1$
				ugStId = createRepresentation(doc, ix, productDefNode, ugPartName, ugFormatId);
			}
        	if( geometryContent == 1 || geometryContent == 2)
        	{
        		//Representation, etc. for the JT file downstrem from PartName
	        	jtFileName = getJTUrl(ix, itemRev, dataset);
	        	// An empty URL means there is no JT. jtStId then stays "", and only the UG
	        	// reference, if any, remains.
	        	if( !jtFileName.equals("") ) //is there a JT?
	        	{
	        		jtFormatId = reg.getString("PLMXMLGenerator.repFormatJT"); //text string: JT //$NON-NLS-1$
	        		jtStId = createRepresentation( doc, ix, productDefNode, jtFileName, jtFormatId );
	        	}        	
        	}

			//Get the transform	        
			transformValues = getTransform(ix, 1);
			transformId = createTransform(doc, viewNode, transformValues);
			
			// The Part and Instance are created before the validity check below. A node that ends
			// up without an occurrence is therefore still listed in the top-level part's
			// instanceRefs.
			instanceId = createInstance(doc, instanceGraphNode, ugStId, jtStId, transformValues, ugPartName );
			instanceIds.add(instanceId);  //This list isn't great.  Make it better.

	        //need a check for transform valid
			if( ((ugStId.equals( "" ) == false) ||
    			 (jtStId.equals( "" ) == false)) && //$NON-NLS-1$ 	// one of these is needed
    			 !transformId.equals("")) //transform is needed
    		{
    			//create the occurrence
	    		String occurrenceId = "";
    			Node occurrence = doc.createElement(PLMXML_OCCURRENCE);
	    	
	    		//ids
	    		occurrenceId = IDGenerator.nextId();
	    		viewNode.appendChild(occurrence);
        
	    		// set attributes
        
	    		Attr idAttr = doc.createAttribute(ATTR_ID);
	    		idAttr.setValue(occurrenceId);
	    		((Element) occurrence).setAttributeNode(idAttr);
		    
	    		Attr xfmRef = doc.createAttribute(ATTR_XFM_REF);
	    		xfmRef.setValue(transformId);
	    		((Element) occurrence).setAttributeNode(xfmRef);
	    	
	    		Attr instRefs = doc.createAttribute(ATTR_INST_REFS);
	    		// The instance is referenced as a fragment, e.g. "#Id".
	    		instRefs.setValue("#" + instanceId);
	    		((Element) occurrence).setAttributeNode(instRefs);

	    		//combine the representation ids into a space-delimited string
		        representationIds = ugStId + " " + jtStId; //$NON-NLS-1$
		       
        
		        //setup up the occurrence
		        Attr repRefs = doc.createAttribute(ATTR_REP_REFS);
		        // With only one id present, the join leaves a stray space that the trim removes,
		        // e.g. "Ia " becomes "Ia".
		        repRefs.setValue( representationIds.trim() );
		        ((Element) occurrence).setAttributeNode(repRefs);

        
		        // Only nodes that passed the check above are recorded, and the assembly
		        // occurrence's occurrenceRefs lists exactly these.
		        occurrenceIds.add(occurrenceId); //maintain in the list that here and below goes into top part

		        //assign the descriptive text to Description node
		        String descriptionText = this.getSubFileID( ix );
		        // No Description element is written when the sub-file id is empty.
		        if( descriptionText.equals("") == false ) //if there is something to say //$NON-NLS-1$
		        {
		        	Text text = doc.createTextNode(descriptionText);

		        	Node descriptionNode = doc.createElement(PLMXML_DESCRIPTION); //is this needed?
		        	descriptionNode.appendChild(text);
		        	occurrence.appendChild(descriptionNode);
		        }
    		} //endif valid occurrence
        }//end try
        catch(Exception e)
        {
        	// A failure in one record is reported here, and the loop in generateeXTNode moves on
        	// to the next node.
        	Registry reg = Registry.getRegistry(this);
        	MessageBox.post(reg.getString("bookmarkGenerator.errorGenBkm"), //$NON-NLS-1$
        			reg.getString("bookmarkGenerator.title"), //$NON-NLS-1$
        			3);
        }//end catch
    }// end createRecord
    
    
    /* creates the record for the top level assembly */
    private String createTopLevelRecord( DocumentImpl doc, Node protDefNode, Node viewNode,
    		Node instanceGraphNode)
    {
       String returnOcc = "";   //act as if we might not get to create an occurrence
       String occurrenceId = "";
        
        String transformId = "";  //for the assembly
        String transformValues = "";
        String representationIds = "";
        String instanceId = "";
    
        //Define the nodes for this assembly part
        Node occurrence;  //the assembly one
        

        String ugAssemblyFormatId = reg.getString("PLMXMLGenerator.repFormatUG"); //text string: Unigraphics //$NON-NLS-1$
        String ugAssemblyName = bkmItemName;
        // ix -1 stands for the assembly. This representation and the Part and Instance are built
        // whether or not an occurrence follows, and the representation's name and location are
        // both the top item name.
        String ugAssemblyStId = createRepresentation(doc, -1, protDefNode, ugAssemblyName, ugAssemblyFormatId);

        //create the ugAssembly part: add the ugAssembly representation reference
        instanceId = ugAssemblyName; //first, set interim value
        // The item name passed in becomes the Part name. The returned value then replaces it with
        // the generated Instance id.
        instanceId = createTopLevelInstance( doc, instanceGraphNode, ugAssemblyStId, instanceId );
        
        //Manufacture the transform for the top assembly (identity matrix)
        transformValues = "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1"; //identity matrix   //$NON-NLS-1$
        // The identity string always has 16 values, so the top-level Transform is always built and
        // transformId is never empty. createRepresentation also always returns an id, so in
        // practice only an empty occurrenceIds prevents the assembly occurrence.
        transformId = createTransform(doc, viewNode, transformValues);

        //need a check for transform valid
        if( ((ugAssemblyStId.equals( "" ) == false) ||   //$NON-NLS-1$
            (transformId.equals( "" ) == false)) && //$NON-NLS-1$
            !occurrenceIds.isEmpty()) // at least one occurrence is needed
        {          
            //create the assemblyOccurrence
            occurrence = doc.createElement(PLMXML_OCCURRENCE);;
        
            //ids
            occurrenceId = IDGenerator.nextId();
            viewNode.appendChild(occurrence);

            // set attributes
            Attr idAttr = doc.createAttribute(ATTR_ID);
            idAttr.setValue(occurrenceId);
            ((Element) occurrence).setAttributeNode(idAttr);
            
            Attr xfmRef = doc.createAttribute(ATTR_XFM_REF);
            xfmRef.setValue(transformId);
            ((Element) occurrence).setAttributeNode(xfmRef);
    
            Attr instRefs = doc.createAttribute(ATTR_INST_REFS);
            instRefs.setValue("#" + instanceId);  //$NON-NLS-1$
            ((Element) occurrence).setAttributeNode(instRefs);
            
            //combine the representationIds into a space-delimited string
            representationIds = ugAssemblyStId;
           
            //setup the occurrence
            Attr repRefs = doc.createAttribute(ATTR_REP_REFS);
            repRefs.setValue( representationIds.trim() );
            ((Element) occurrence).setAttributeNode(repRefs);
            
            // combine all the occurrence ids and add the occurrence references to ugAssemblyOccurrence 
            String singleOccurrences = "";   
        
            // Index 0 exists because the enclosing check requires a non-empty occurrenceIds. Ids
            // "Ic" and "If" are joined as "Ic If".
            singleOccurrences = (String) occurrenceIds.elementAt(0);
            for( int cc = 1; cc < occurrenceIds.size(); cc++)
            {   
                singleOccurrences = singleOccurrences + " " + occurrenceIds.elementAt(cc); //HEXdigits
            }//end for cc
        
            singleOccurrences.trim();

            Attr occRefs = doc.createAttribute(ATTR_OCC_REFS);  //maintain
            occRefs.setValue(singleOccurrences);
            ((Element) occurrence).setAttributeNode(occRefs);

            // setup a Description node 
            Text text = doc.createTextNode("/");  //may not be needed
            // Every assembly occurrence gets a Description holding "/".
            Node descriptionNode = doc.createElement(PLMXML_DESCRIPTION); //may not be needed
            descriptionNode.appendChild(text);
            occurrence.appendChild(descriptionNode);
            
            returnOcc = occurrenceId;
         } //endif valid top level occurrence
        
        // "" tells the caller that no assembly occurrence was made.
        return returnOcc;
    }// end createTopLevelRecord
    
    
    /** Creates an eXT Representation node structure resulting in a reference to an 
     * external file.
     * @param doc document routine
     * @param ix component to use for identification
     * @param protDefNode prodef node to attach to
     * @param locationRef external reference to what goes here
     * @param formatId format (JT or UG part)
     * @return String Id of the created representation
     */
    private String createRepresentation(DocumentImpl doc, int ix, Node protDefNode, String locationRef, String formatId)
    {
        String stId = "";   //$NON-NLS-1$
    
        // Representations are appended to ProductDef after InstanceGraph, ProductView and any
        // ViewControl, so they follow those children in document order.
        Node representationNode = doc.createElement(PLMXML_REPRESENTATION); 
        protDefNode.appendChild(representationNode);
        stId = IDGenerator.nextId(); 

        Attr id = doc.createAttribute(ATTR_ID);
        id.setValue(stId);
        ((Element) representationNode).setAttributeNode(id);
       
        Attr name = doc.createAttribute(ATTR_NAME);
        // Name and location both carry locationRef, which is the UG part name or the JT URL.
        name.setValue(locationRef);  //push in default as the part name.  Could change
        ((Element) representationNode).setAttributeNode(name);
    
        Attr format = doc.createAttribute(ATTR_FORMAT);
        format.setValue(formatId);
        ((Element) representationNode).setAttributeNode(format);
        
        Attr revision = doc.createAttribute(ATTR_REVISION);
        revision.setValue(reg.getString("PLMXMLGenerator.repRev"));
        ((Element) representationNode).setAttributeNode(revision);
       
        Attr location = doc.createAttribute(ATTR_LOCATION);
        location.setValue(locationRef);     
        ((Element) representationNode).setAttributeNode(location);
    
        Attr load = doc.createAttribute(ATTR_LOAD);
        load.setValue(reg.getString("PLMXMLGenerator.repLoad"));
        ((Element) representationNode).setAttributeNode(load);
        
        return stId;
    }// end createRepresentation

    /** create a PLMXML general transform structure */
    private String createTransform(DocumentImpl doc, Node parentNode, String transformValues)
    {
        String transformId = "";
        // "" is the no-transform value that callers test for. In that case nothing is appended and
        // no id is consumed.
        if( transformValues.equals("") == false) //only build if it's non-blank //$NON-NLS-1$
        {  
	        Node transform = doc.createElement(PLMXML_TRANSFORM);
	               
	        Text text = doc.createTextNode(transformValues);
	        parentNode.appendChild(transform);
	        // The id is drawn after the element is appended but before it gets attributes. Only
	        // the order of draws affects the id values.
	        transformId = IDGenerator.nextId();
        
	        Attr idAttr = doc.createAttribute(ATTR_ID);
	        idAttr.setValue(transformId);
	        ((Element) transform).setAttributeNode(idAttr);

	        Attr typeAttr = doc.createAttribute(ATTR_TYPE);
	        typeAttr.setValue(ATTR_VALUE_GENERAL);
	        ((Element) transform).setAttributeNode(typeAttr);
   
	        transform.appendChild(text);
        }   
        
        return transformId;
        
    }// end createTransform
    
    /* writes the camera and viewport of the active 3D viewer */
    private void createViewControl(DocumentImpl doc, Node parentNode )
    {   
        //Set up other variables and nodes (IF there is a viewer)
        Node viewControl,  orthographic, viewDirection, viewVertical, viewTo, 
            fov, viewPort, viewPortLow, viewPortHigh;

        //Create nodes for ViewControl
        viewControl = doc.createElement(PLMXML_VIEW_CONTROL);
        orthographic = doc.createElement(PLMXML_ORTHOGRAPHIC);
        viewDirection = doc.createElement(PLMXML_VIEW_DIRECTION);  //find array
        viewVertical = doc.createElement(PLMXML_VIEW_VERTICAL);  //find array
        viewTo = doc.createElement(PLMXML_VIEW_TO);
        fov = doc.createElement(PLMXML_FIELD_OF_VIEW);
        viewPort = doc.createElement(PLMXML_VIEW_PORT);
        viewPortLow = doc.createElement(PLMXML_VIEW_PORT_LOW);
        viewPortHigh = doc.createElement(PLMXML_VIEW_PORT_HIGH);

        parentNode.appendChild(viewControl);
        Attr viewControlId = doc.createAttribute(ATTR_ID);
        viewControlId.setValue(IDGenerator.nextId());
        ((Element) viewControl).setAttributeNode(viewControlId);
       
       //Build viewControl tree
       viewControl.appendChild(orthographic);
           orthographic.appendChild(viewDirection);
           // The viewer must be a BOMLineViewer. Any other viewer makes this cast throw, and in
           // generateeXTNode that ends generation with the error message.
           CameraPosition cp = ((BOMLineViewer)viewer).getJtViewer().getCameraPosition();
           float [] data = cp.getLook();
           viewDirection.appendChild(doc.createTextNode(data[0] + " " + //$NON-NLS-1$
                                                        data[1] + " " + //$NON-NLS-1$
                                                        data[2]));
           orthographic.appendChild(viewVertical);
           data = cp.getUp();
           viewVertical.appendChild(doc.createTextNode(data[0] + " " + //$NON-NLS-1$
                                                       data[1] + " " + //$NON-NLS-1$
                                                       data[2]));

           orthographic.appendChild(viewTo);
           data = cp.getPos();
           viewTo.appendChild(doc.createTextNode(data[0] + " " + //$NON-NLS-1$
                                                 data[1] + " " + //$NON-NLS-1$
                                                 data[2]));
           
           orthographic.appendChild(fov);
           float fieldOfView = cp.getFieldOfView();
           // The trim removes the appended space, so a field of view of 45 is written as "45.0".
           fov.appendChild(doc.createTextNode((fieldOfView + " ").trim())); //$NON-NLS-1$

        viewControl.appendChild(viewPort);
            viewPort.appendChild(viewPortLow);
           
            // getViewerBBox writes the corners into these arrays. Only the x and y values of each
            // corner are written below.
            float[] bboxLow = { 0.0f, 0.0f, 0.0f };
            float[] bboxHigh = { 0.0f, 0.0f, 0.0f };
            ( (BOMLineViewer) viewer).getJtViewer().getViewerBBox( bboxLow,
                bboxHigh);

           viewPortLow.appendChild(doc.createTextNode(bboxLow[0] + " " + //$NON-NLS-1$
                                                      bboxLow[1]));
           
            viewPort.appendChild(viewPortHigh);
            viewPortHigh.appendChild(doc.createTextNode(bboxHigh[0] + " " + //$NON-NLS-1$
                                                       bboxHigh[1] ));
    }//end createViewControl

    /** create a PLMXML part and instance */
    private String createInstance(DocumentImpl doc, Node parentNode,
                                  String geoStId, String vizStId,
                                  String transformValues, String nodeLabel)
    {
        // Ids are drawn for the part first, then the instance, then the transform inside
        // createTransform. One call therefore uses consecutive ids in that order, e.g. "Ic", "Id",
        // "Ie".
        String partId = IDGenerator.nextId();
        String instanceId = IDGenerator.nextId();
        
	    Element partNode = doc.createElement(PLMXML_PART);
	    parentNode.appendChild(partNode);
	    
	    Attr partIdAttr = doc.createAttribute(ATTR_ID);
	    partIdAttr.setValue(partId);
	    partNode.setAttributeNode(partIdAttr);

	    Attr partTypeAttr = doc.createAttribute(ATTR_TYPE);
	    partTypeAttr.setValue(ATTR_VALUE_SOLID);
	    partNode.setAttributeNode(partTypeAttr);
	    
	    Attr partNameAttr = doc.createAttribute(ATTR_NAME);
	    partNameAttr.setValue(nodeLabel);   
	    partNode.setAttributeNode(partNameAttr);

	    Attr repRefsAttr = doc.createAttribute(ATTR_REP_REFS);
	    // The trim removes the space when either id is empty, so a JT-only node gives "Ib" rather
	    // than " Ib".
	    repRefsAttr.setValue((geoStId + " " + vizStId).trim());
	    partNode.setAttributeNode(repRefsAttr);
        
	    Element instanceNode = doc.createElement(PLMXML_INSTANCE);
	    parentNode.appendChild(instanceNode);
       
	    Attr instanceIdAttr = doc.createAttribute(ATTR_ID);
	    instanceIdAttr.setValue(instanceId);
	    instanceNode.setAttributeNode(instanceIdAttr);

	    Attr partRefAttr = doc.createAttribute(ATTR_PART_REF);
	    partRefAttr.setValue(partId);
	    instanceNode.setAttributeNode(partRefAttr);

	    // This Transform goes under InstanceGraph and carries the same values as the one
	    // createRecord put under ProductView. When the values are empty no Transform is made and
	    // transformRef is "".
	    String transformId = createTransform(doc, parentNode, transformValues);
	    Attr transformRefAttr = doc.createAttribute(ATTR_XFM_REF);
	    transformRefAttr.setValue(transformId);
	    instanceNode.setAttributeNode(transformRefAttr);
	    

        return instanceId;
    }// end createInstance
    
    /** create a top Level InstanceGraph Nodecase */
    private String createTopLevelInstance(DocumentImpl doc, Node parentNode, String assyRepId, String nodeLabel)
    {
        String partId = IDGenerator.nextId();
        String instanceId = IDGenerator.nextId();
        String partRefs = "";   //$NON-NLS-1$
        // the index for this is the counter for all the instances generated at generate time
        
	    Element partNode = doc.createElement(PLMXML_PART);
	    parentNode.appendChild(partNode);
	   
	    Attr partIdAttr = doc.createAttribute(ATTR_ID);
	    partIdAttr.setValue(partId);
	    partNode.setAttributeNode(partIdAttr);

	    Attr partTypeAttr = doc.createAttribute(ATTR_TYPE);
	    partTypeAttr.setValue(ATTR_VALUE_ASSEMBLY);
	    partNode.setAttributeNode(partTypeAttr);

	    Attr partNameAttr = doc.createAttribute(ATTR_NAME);
	    partNameAttr.setValue(nodeLabel);  
	    partNode.setAttributeNode(partNameAttr);

	    Attr repRefsAttr = doc.createAttribute(ATTR_REP_REFS);
	    repRefsAttr.setValue(assyRepId.trim());
	    partNode.setAttributeNode(repRefsAttr);
	    
	    //Collect the instanceRefs:
        partRefs = "";      //$NON-NLS-1$ 
		// With no recorded instances, instanceRefs is written as "".
		if( instanceIds.isEmpty() == false)   //something is there
		{
			partRefs = (String) instanceIds.elementAt(0);
			for( int ik = 1; ik < instanceIds.size(); ik++)
			{
				partRefs = partRefs + " " + instanceIds.elementAt(ik);
			}//end for ik
			partRefs = partRefs.trim();
		}//end if( instanceIds.isEmpty() == false)

	    //Store in part
  	    Attr instanceRefs = doc.createAttribute(ATTR_INST_REFS);
  	    instanceRefs.setValue(partRefs);
  	    partNode.setAttributeNode(instanceRefs);
  	    
  	    //create the top level instanceNode itself
  	    Element instanceNode = doc.createElement(PLMXML_INSTANCE);
  	    parentNode.appendChild(instanceNode);
       
  	    Attr instanceIdAttr = doc.createAttribute(ATTR_ID);
  	    instanceIdAttr.setValue(instanceId);
  	    instanceNode.setAttributeNode(instanceIdAttr);

  	    Attr partRefAttr = doc.createAttribute(ATTR_PART_REF);
  	    partRefAttr.setValue(partId);
  	    instanceNode.setAttributeNode(partRefAttr);
  	    
  	    //note that there is no transform needed

  	    //Reference the top level instance in the instance graph (parentNode):
  	    Attr rootInstanceIdAttr = doc.createAttribute(ATTR_ID);
  	    // These attributes go on the InstanceGraph element itself, set once per generation.
  	    // rootInstanceRef names the top-level Instance without a "#".
  	    rootInstanceIdAttr.setValue(IDGenerator.nextId());
  	    ((Element) parentNode).setAttributeNode(rootInstanceIdAttr);
  	    
  	    Attr rootInstRefAttr = doc.createAttribute(ATTR_ROOT_INST_REF);
  	    rootInstRefAttr.setValue(instanceId);
  	    ((Element) parentNode).setAttributeNode(rootInstRefAttr);
	    

        return instanceId;
    }// end createTopLevelInstance
    

    /**
     * Ids come from one static counter shared by every generator in the process, written as prefix
     * plus lower-case hex. Index 10 gives "Ia", 15 gives "If" and 16 gives "I10". Every element id
     * in the document is drawn here, so ids are distinct only within one generation run.
     */
    private static class IDGenerator {
        private static String   prefix = "I";
        private static int      index = 1;
        static void initIdGenerator(String prefix, int index) {
            IDGenerator.prefix = prefix;
            IDGenerator.index = index;
        }
        /**
         * The index is post-incremented, so the first call after initIdGenerator("I",10) returns
         * "Ia" and the next returns "Ib".
         */
        static String nextId() {
            return prefix + Integer.toHexString(index++);    
        }
    }
    
   
}//END eXTGenerator

package com.velnerix.util.viewer.test;

import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to handle start elements, end elements, and characters callbacks
 * from the SAX processor.
 */
public class BKMSAXParser 
	extends DefaultHandler {

	// Results
	private Vector jtIDs;
	/**
	 * xfrmIDs runs parallel to jtIDs: entry i is the transform id of the instance that supplied JT
	 * id i.
	 */
	private Vector xfrmIDs;
	private Hashtable jtTbl;
	private Hashtable xfrmTbl;
	private boolean  isParserDone;
	
	/**
	 * curId holds the id of the last Transform start tag and curName the last started element. End
	 * tags never reset either, so characters() credits text to whichever element began most
	 * recently.
	 */
	private String curId = null;
	private String curName = null;
	/** separator of id lists */
	private static final String SPACE   = " ";
	/**
	 * Part, Instance and Transform are read only while isInProductDef and isInInstanceGraphics are
	 * both set.
	 */
	private boolean isInProductDef = false;
	private boolean isInInstanceGraphics = false;
	protected boolean isInProductView = false;
	protected boolean isInViewControl = false;
	
	// data structures to read in values
	private Hashtable part2RefsTbl;
	/**
	 * part2RefsTbl maps Part id to its representationRefs list. The tables below map Instance id
	 * to Part id, Instance id to transform id, Transform id to its text, and JT Representation id
	 * to location. They are joined only in handleReadinValues.
	 */
	private Hashtable inst2PartTbl;
	private Hashtable inst2XfrmTbl;
	private Hashtable xfrm2XstrTbl;
	private Hashtable jtid2FURLTbl;
		
	private static final String REPRESENTATION         = "Representation";
	private static final String FORMAT                 = "format";
	private static final String JT_NAME                = "JT";
	private static final String LOCATION               = "location";
	private static final String ID                     = "id";
	private static final String XFRM_REF               = "transformRef";
	
	private static final String INSTANCEGRAPH          = "InstanceGraph";
	private static final String REP_REFS               = "representationRefs";
	private static final String INSTANCE               = "Instance";
	private static final String PART_REF               = "partRef";
	private static final String TRANSFORM              = "Transform";
	private static final String PART                   = "Part";
	
	private static final String PRODUCT_DEF            = "ProductDef";
	private static final String PRODUCT_VIEW           = "ProductView";
	private static final String VIEW_CONTROL           = "ViewControl";
  
	/** Print the parsed document? */
	private static boolean isDebugOn = false;

 
    public BKMSAXParser() {       
        jtIDs		 = new Vector();
        xfrmIDs		 = new Vector();
        jtTbl		 = new Hashtable();
        xfrmTbl		 = new Hashtable();
        
        part2RefsTbl = new Hashtable();
        inst2PartTbl = new Hashtable();
        inst2XfrmTbl = new Hashtable();
        xfrm2XstrTbl = new Hashtable();
        jtid2FURLTbl = new Hashtable();
        isInInstanceGraphics = false; 
        
        isParserDone = false;
    }
 
    
    /**
	 * Parse xml file from the URI
	 * 
	 * @param uri
	 */
	public void parseURI( String uri ) {
		// Any failure, including a fatal error rethrown by fatalError, is only printed here.
		// Callers must check getPaserDoneState() to know whether endDocument was reached.
		try {
			SAXParser parser = new SAXParser();
			// do not resolve external entities or DTDs
			parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			parser.setContentHandler( this );
			parser.setErrorHandler( this );
			parser.parse( uri );
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}

	} // parseURI

    /**
     * SAX processor callback for processing instructions.
     */
    public void processingInstruction(String target, String data) {
        if (isDebugOn) {
            System.out.print("<?");
            System.out.print(target);
            if (data != null && data.length() > 0) {
                System.out.print(' ');
                System.out.print(data);
            }
            System.out.print("?>");
        }

    } // processingInstruction(String,String)

    /**
    * SAX processor callback for starting document.
    */
    public void startDocument() {
        if (isDebugOn) {
            System.out.println("StartDocument");
        }
    } // startDocument()

    /**
    * SAX processor callback for start of element.
    */
    public void startElement(String namespaceURI, String localName,
    						 String rawName, Attributes atts) {
    	
    	// Parse PLMXML here.
    	if (localName == null) {
			return;
		}
    	// Set for every start tag so that characters() stops treating text as transform data once
    	// another element begins.
    	this.curName = localName;
        
        // Check for element tag which notify begin of vital part of PLMXML Document
    	if (localName.equals(PRODUCT_DEF))	{
    		this.isInProductDef = true;
    	}
    	else if (isInProductDef && localName.equals(PRODUCT_VIEW)) {
        	this.isInProductView = true;
        	// A ProductView or ViewControl start ends instance-graph collection even if no
        	// InstanceGraph end tag has been seen.
        	this.isInInstanceGraphics = false;
        }
        else if (isInProductDef && localName.equals(VIEW_CONTROL)) {
        	this.isInViewControl = true;
        	this.isInInstanceGraphics = false;
        }
        
        // Check for element tag which contain information for JT and 
		// corresponding Transform Node ID information
        else if (isInProductDef && localName.equals(REPRESENTATION))	{
        	 if (atts != null) {
		        int len = atts.getLength();
		        // At least three attributes are required before format, location and id are read.
		        // Hashtable rejects null, so a JT Representation without id or location throws
		        // NullPointerException and ends the parse.
		        if (len > 2) {
		        	// Look for attribute index with FORMAT == JT and get value
		        	// corresponding LOCATION index
		        	if( JT_NAME.equals( atts.getValue(FORMAT) ) ) {
		        		String jtURL = atts.getValue(LOCATION);
		        		String id_jt = atts.getValue(ID);
		        		// Add values to Hash-Table
		        		jtid2FURLTbl.put( id_jt, jtURL );
		        	} //FORMAT?
		    	} //len?
        	} //atts?
        } //REPRESENTATION?
        
        else if (isInProductDef && localName.equals(INSTANCEGRAPH))	{
        	// Only an InstanceGraph inside ProductDef enables reading of Part, Instance and
        	// Transform.
        	this.isInInstanceGraphics = true;
        } //INSTANCEGRAPH?
        
        else if (isInProductDef && isInInstanceGraphics && 
        		 localName.equals(PART))	{
        	 if (atts != null) {
		        int len = atts.getLength();
		        // Needs two or more attributes. A missing id makes put throw NullPointerException; a
		        // Part without representationRefs is not recorded.
		        if (len > 1) {
		        	String id_instance = atts.getValue( ID );
		        	String repRefs = atts.getValue( REP_REFS );
		        	if (repRefs != null) {
		        		this.part2RefsTbl.put( id_instance, repRefs );
		        	}
		        }
        	}
        } //PART
        
        else if (isInProductDef && isInInstanceGraphics && 
        		 localName.equals(INSTANCE)) {
        	
        	 if (atts != null) {
		        int len = atts.getLength();
		        // Needs three or more attributes. partRef must be present, or the put throws
		        // NullPointerException; an Instance without transformRef records no transform.
		        if (len > 2) {
		        	// Look for attribute indices where Ref values are given by index PART_REF
		        	String id_inst = atts.getValue( ID ); 
		        	String id = atts.getValue( PART_REF ); 		        	
		        	this.inst2PartTbl.put( id_inst, id );
		        	// Look for attribute indices where Ref values are given by index XFRM_REF
		        	String id_xfrm = atts.getValue( XFRM_REF ); 
		        	if (id_xfrm != null) {
		        		this.inst2XfrmTbl.put( id_inst, id_xfrm );
		        	}
		        }
        	}
        } //END INSTANCE
    	else if (isInProductDef && isInInstanceGraphics && 
    			 localName.equals(TRANSFORM)) {
    		if (atts != null) {
		        int len = atts.getLength();
		        if (len > 0) {
		        	// Remember the transform id for the following characters
		        	this.curId = atts.getValue( ID ); 
					this.curName = localName;
		        }
    		}
        } //END TRANSFORM
    	
        if (isDebugOn) {
	        if (atts == null) {
	            return;
	        }
	        System.out.print("<");
	        System.out.print(localName);
	        // Iterating through the attributes list and print their values(s)
	        int len = atts.getLength();
	        for (int i = 0; i < len; i++) {
	            System.out.print(" ");
	            System.out.print(atts.getLocalName(i));
	            System.out.print("=\"");
	            System.out.print(atts.getValue(i));
	            System.out.print("\"");
	        } // for

	        System.out.print(">");
        } // check for isDebugOn

    } // startElement(String,String,String,Attributes)

    /**
    * SAX processor callback for characters.
    */
    public void characters(char ch[], int start, int length) {

    	if (this.curName == null) {
			return;	// Check for a valid element name
		}
    	
    	// Text is kept only while the last started element is a Transform inside an instance
    	// graph. Chunks for the same id are joined and trimmed when results are built.
    	if ((this.curName.equals(TRANSFORM)) && this.isInInstanceGraphics) {
    	       	// get String from char
	    	String text = new String(ch, start, length);
	    	String prev = (String)this.xfrm2XstrTbl.get(this.curId);
	    	// Whitespace-only chunks before any text, such as indentation, are skipped.
	    	if (prev == null && text.trim().length() < 1) {
	    		return;
	    	}
	    	this.xfrm2XstrTbl.put(this.curId, prev == null ? text : prev + text);
    	} //TRANSFORM

    	if (isDebugOn) {
    		System.out.print(new String(ch, start, length));
    	}
    } // characters(char[],int,int)

    /**
    * SAX processor callback for ignorable whitespace.
    */
    public void ignorableWhitespace(char ch[], int start, int length) {
    	//do nothing 
    } // ignorableWhitespace(char[],int,int)

    /**
    * SAX processor callback for end of element.
    */
    public void endElement(String uri, String localName, String qName)
    {
		if (localName == null) {
		    return;
		}
		
		// Check for element tag which notify  completion of vital part of PLMXML Document
		if (localName.equals(PRODUCT_DEF))	{
    		this.isInProductDef = false;
    	}
    	// leaving the instance graph
        else if (isInProductDef && localName.equals(INSTANCEGRAPH)) {
        	this.isInInstanceGraphics = false;
        }
        else if (isInProductDef && localName.equals(PRODUCT_VIEW)) { 
        	this.isInProductView = false;
        }
        else if (isInProductDef && localName.equals(VIEW_CONTROL)) {    	 
        	this.isInViewControl = false;
        }
    	
    	if (isDebugOn) {
	    	System.out.println("end of Element");
	    	System.out.print(localName);
	    	System.out.print(">");
    	}

    } // endElement(String,String,String)

    /**
    * SAX processor callback for end of XML document
    */
    public void endDocument() {
    	// The flag is set after the join, so it stays false if handleReadinValues throws.
    	this.handleReadinValues();
    	this.isParserDone = true;
		
        if (isDebugOn) {
            System.out.println("End of Document");
        }
    } // endDocument()
    
    /**
     * Get a Hashtable with valid XFRM data
     * 
     **/
    public Hashtable getXFRMTable() {
        // Returns the live table, not a copy. It is filled only in endDocument.
        return this.xfrmTbl;
    }
    
    /**
     * Get a Hashtable with valid JT data
     * 
     **/
    public Hashtable getJTTable() {
        return this.jtTbl;
    } 

    /**
     * Get a Vector with valid JT IDs
     * 
     **/
    public Vector getJTIDs() {
        return this.jtIDs;
    	}
    
    /**
     * Get a Vector with valid XFRM IDs
     * 
     **/
    public Vector getXFRMIDs() {
        return this.xfrmIDs;
    }
    
    /**
    * Get a done state of the parser
    * 
    *@return Boolean parser done
    */
    public boolean getPaserDoneState() {
        return this.isParserDone;
    } 

	/** Warning. */
	public void warning(SAXParseException ex) {
	    System.err.println("[Warning] "+
	                       getLocationString(ex)+": "+
	                       ex.getMessage());
	}

	/** Error. */
	public void error(SAXParseException ex) {
	    System.err.println("[Error] "+
	                       getLocationString(ex)+": "+
	                       ex.getMessage());
	}

	/** Fatal error. */
	public void fatalError(SAXParseException ex) throws SAXException {
	    System.err.println("[Fatal Error] "+
	                       getLocationString(ex)+": "+
	                       ex.getMessage());
	    // Rethrowing stops parsing. warning and error only log and let parsing continue.
	    throw ex;
	}

  /**
   * Returns a string of the location.
   */
   private String getLocationString(SAXParseException ex) {
       // Example: system id "file:/a/b/model.xml", line 12, column 5 gives "model.xml:12:5". With
       // no system id the result is ":12:5".
       StringBuffer location = new StringBuffer();
  
       String systemId = ex.getSystemId();
       if (systemId != null) {
           int index = systemId.lastIndexOf('/');
           if (index != -1)
               systemId = systemId.substring(index + 1);
           location.append(systemId);
       }
  
       location.append(':');
       location.append(ex.getLineNumber());
       location.append(':');
       location.append(ex.getColumnNumber());
  
       return location.toString();
   } // getLocationString(SAXParseException):String
  
   /**
    * Returns true if the specified value is within the space separated 
    * list of values.
    *
    * @param list
    * @param value
    * @return boolean
    */
    private boolean isValueInSpaceSeparatedList(String list, 
    											String value) {
        // false if no list or no value
        if (list == null || value == null) {
            // A Part without representationRefs reaches here with a null list and matches nothing.
            return false;
        }
  
        // Tokenize list and check if value is one of them
        StringTokenizer tokenList = new StringTokenizer(list, SPACE);
        // Splits on spaces only; runs of spaces yield no empty tokens, and trim drops tabs or line
        // breaks at token ends. Example: list "r1  r2" with value "r2" gives true.
        int listSize = tokenList.countTokens();
        for (int index = 0; index < listSize; index++) {
            String element = tokenList.nextToken().trim();
            //If found with given value return true 
            if (value.equals(element)) {
                return true;
            }
        } //For
  
        return false;
    } //Boolean isValueInList() 
    
    private void handleReadinValues() {
    	// With no instances read, all result collections stay empty.
    	if (this.inst2PartTbl.isEmpty() ) {
    		return;
    	}
    	
    	Set 	instanceIdSet  				   = this.inst2PartTbl.keySet();
        // Hashtable key order is unspecified, so results do not follow document order.
        String  ids[]			   = (String [])instanceIdSet.toArray( new String[instanceIdSet.size()] );
    	Set 	jtSet  			   = this.jtid2FURLTbl.keySet();
        String  jtIndexes[]	       = (String [])jtSet.toArray( new String[jtSet.size()] );
    	String  id_inst;
    	String  id_part;
    	String  id_jt_part_refs;
    	String  jtIndex;
    	String  jtName;
    	String  id_xfrm;
    	String  xstrVal;
    	
    	for (int index = 0; index < ids.length; index++ ) {
    		id_inst = ids[index];
    		id_part = (String)inst2PartTbl.get( id_inst );
    		// Null when the instance's Part was not read; the membership test then fails for every
    		// JT id.
    		id_jt_part_refs = (String)part2RefsTbl.get( id_part );
    		// At most one JT is taken per instance: the first match in key-set order.
    		for (int indXfrm = 0; indXfrm < jtIndexes.length; indXfrm++) {
		    	jtIndex = jtIndexes[indXfrm];
	    		if(!this.isValueInSpaceSeparatedList( id_jt_part_refs, jtIndex) ) {
                    continue;  
                }
  	            // A JT used by several instances is appended once per instance. jtIDs may repeat
  	            // ids while jtTbl keeps one entry.
  	            this.jtIDs.addElement( jtIndex );
	    		jtName  = (String)this.jtid2FURLTbl.get( jtIndex );
	    		this.jtTbl.put( jtIndex, jtName );
			  	id_xfrm = (String)inst2XfrmTbl.get( id_inst );
			  	this.xfrmIDs.addElement( id_xfrm );
			  	xstrVal = (id_xfrm == null) ? null : (String)xfrm2XstrTbl.get( id_xfrm );
			  	// No entry is kept when the instance has no transform id or no text was recorded
			  	// for it.
			  	if (xstrVal != null) {
			  		this.xfrmTbl.put( id_xfrm, xstrVal.trim() );
			  	}
	    		break;
	    	}
    		
    	} //for	
    }	

} // class BKMSAXParser

package com.velnerix.util.viewer.test;

import java.util.Hashtable;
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
public class extSAXParser 
    extends DefaultHandler {

	// Results
	private Vector jtIDs;
	/**
	 * xfrmIDs runs parallel to jtIDs: entry i is the transformRef of the Occurrence that supplied
	 * JT id i.
	 */
	private Vector xfrmIDs;
	private Hashtable jtTbl;
	private Hashtable xfrmTbl;
	private boolean  isParserDone;
	
	/**
	 * curName is the last started element and curId the id of the last Transform tag. End tags do
	 * not reset them.
	 */
	private String curId = null;
	private String curName = null;
	/** text collected so far for the current Transform tag */
	private StringBuffer curText = new StringBuffer();
	/** separator of id lists */
	private static final String SPACE   = " ";
    
    private static final String JT_NAME     = "JT";
    private static final String ID          = "id";
    private static final String NAME        = "name";
	private static final String LOCATION    = "location";
	private static final String XFRM_REF    = "transformRef";
	private static final String REP_REFS    = "representationRefs";
    
    private static final String EXT_REP     = "eXT:Representation";
	private static final String EXT_XFRM    = "eXT:Transform";
	private static final String EXT_OCC     = "eXT:Occurrence";
  
	/** Print the parsed document? */
	private static boolean isDebugOn = false;

 
    /**
     * Results are filled directly during parsing; there is no join at document end.
     */
    public extSAXParser() {
        jtIDs		 = new Vector<String>();
        xfrmIDs		 = new Vector<String>();
        jtTbl		 = new Hashtable<String,String> ();
        xfrmTbl		 = new Hashtable<String,String> ();
        isParserDone = false;
    } 
 
    
    /**
	 * Parse xml file from the URI
	 * 
	 * @param uri
	 */
	public void parseURI( String uri ) {
		// Failures, including a rethrown fatal error, are only printed. getPaserDoneState() tells
		// whether endDocument was reached.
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
    	this.curName = rawName;
    	
        if (rawName.equals(EXT_REP))	{
        	 if (atts != null) {
		        int len = atts.getLength();
		        // At least three attributes are required. Hashtable rejects null, so a JT
		        // representation missing id or location throws NullPointerException.
		        if (len > 2) {
		        	// JT representations are recognised by the name attribute.
		        	if( JT_NAME.equals( atts.getValue(NAME) ) ) {
		        		String jtURL = atts.getValue(LOCATION);
		        		String id_jt = atts.getValue(ID);
				  	
		        		this.jtTbl.put( id_jt, jtURL );
		        	} //NAME?
		    	} //len?
        	} //atts?
        } //EXT_REP?
        
    	else if (rawName.equals(EXT_XFRM)) {
    		this.curText.setLength(0);
    		if (atts != null) {
		        int len = atts.getLength();
		        if (len > 0) {
		        	// Remember the transform id for the following characters
		        	this.curId = atts.getValue( ID ); 
					this.curName = rawName;
		        } //If atts > 0
    		} //If atts not null
        } //EXT_XFRM
    	
    	else if (rawName.equals(EXT_OCC)) {
    		if (atts != null) {
		        int len = atts.getLength();
		        // Refs are checked against jtTbl as it stands at this tag. A Representation
		        // appearing after the Occurrence that uses it is never matched.
		        if (len > 1) {
		        	String id_jt_part_refs = atts.getValue( REP_REFS ); 
	
		        	if (id_jt_part_refs != null) {
		    		StringTokenizer tokenList = new StringTokenizer(id_jt_part_refs, SPACE);
		            int listSize = tokenList.countTokens();
		            for (int index = 0; index < listSize; index++) {
		                String elem = tokenList.nextToken().trim();
		                // Only the first known JT ref is taken. A missing transformRef is appended
		                // as null, which keeps both vectors the same length.
		                if(this.jtTbl.containsKey( elem )) {
				  	        String id_xfrm = atts.getValue( XFRM_REF );
				  	        this.xfrmIDs.addElement( id_xfrm );
				  	        this.jtIDs.addElement( elem );
		        		    break;
		                }
		            } //for
		        	}

		        } //If atts > 1
    		} //If atts not null
        } //EXT_OCC
    	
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
    	
    	// Transform text is taken wherever the element occurs. Chunks of one Transform
    	// element are joined before storing.
    	if (this.curName.equals(EXT_XFRM)) {
       	       	// get String from collected chars
	    	this.curText.append(ch, start, length);
	    	String text = this.curText.toString().trim();
	    	// Whitespace-only text is not stored.
	    	if (text.length() < 1) {
	    		return;
	    	}
	    	this.xfrmTbl.put(this.curId, text);
    	} //TRANSFORM
    	
    	if (isDebugOn) {
    		System.out.print(new String(ch, start, length));
    	}
    } // characters(char[],int,int)

    /**
    * SAX processor callback for ignorable whitespace.
    */
    public void ignorableWhitespace(char ch[], int start, int length) {
    } // ignorableWhitespace(char[],int,int)

    /**
    * SAX processor callback for end of element.
    */
    public void endElement(String uri, String localName, String qName)
    {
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
    	// Only marks completion; all results already exist.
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
        // Returns the live table, not a copy.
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
       // Example: system id "file:/a/b/model.xml", line 12, column 5 gives "model.xml:12:5".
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
  

} // class extSAXParser

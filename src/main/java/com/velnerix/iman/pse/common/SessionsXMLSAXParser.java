/*
 * Collects viewer session data from a PLMXML document during a SAX parse and joins it into per-uid
 * occurrence records. startElement records Transform, Representation and Material definitions by
 * id, plus each Occurrence's references and the uids in its UserValue elements. characters stores
 * the text of the element most recently opened: transform matrices, the part name, the revision
 * rule and camera values. endDocument follows the chain uid → occurrence id → referenced id →
 * definition, so getOccUidInfoTable is only complete after parsing ends. The camera getters parse
 * the stored text on each call and fall back to CameraPosition defaults.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.util.viewer.CameraPosition;
import com.velnerix.util.xml.XMLSAXParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;

public class SessionsXMLSAXParser extends XMLSAXParser
{
  /**
   * Occurrence uids in document order, taken from OCCURRENCE_UID_PATH user values. A null value is
   * still added, and duplicates are kept.
   */
  private Vector          occUids;
  /**
   * Appearance uids in document order, taken from APPEARANCE_UID user values and kept alongside
   * the occurrence uids.
   */
  private Vector          apprUids;
  /**
   * Ids of occurrences flagged PART_EXPLODED. Only these occurrences get a matrix in endDocument.
   */
  private Vector          reposParts;
  /**
   * Transform id mapped to the joined, trimmed text of that Transform.
   */
  private Hashtable       xfrmTbl;
  /**
   * Occurrence id mapped to the id in its transformRef attribute, which is then looked up in
   * xfrmTbl.
   */
  private Hashtable       occXfrmTbl;
  /**
   * Occurrence or appearance uid mapped to the id of the Occurrence open when its UserValue was
   * read. A repeated uid keeps the last occurrence.
   */
  private Hashtable       occUidTbl;
  private Hashtable       matlTbl;
  private Hashtable       occMatlTbl;
  /**
   * Representation id mapped to its location. Entries without a location are not stored.
   */
  private Hashtable       reprTbl;
  private Hashtable       occReprTbl; 
  /**
   * Result of endDocument: every collected uid mapped to an OccurrenceInformation. Fields that
   * could not be resolved stay null.
   */
  private Hashtable       occUidInfoTbl;
  /**
   * Set once any ViewControl element is seen and never cleared.
   */
  private boolean         hasViewerInfo = false;

  /**
   * Id of the Transform whose text is currently being collected. It is set only when that element
   * has attributes.
   */
  private String          curXfmId = null;
  /** text collected so far for the current Transform */
  private StringBuffer    curXfmText = new StringBuffer();
  /**
   * Id of the most recent Occurrence start tag. Later UserValue elements are attributed to it, so
   * user values must follow their Occurrence in the document.
   */
  private String          curOccId = null;
  /**
   * Name of the most recent start tag. characters uses it to decide where text goes, and it is not
   * cleared here when the element closes.
   */
  private String          curName = null;
  private String          revisionRule = null;
  private String          topLevelPart = null;
  private String          vertical = null;
  private String          direction = null;
  private String          fov = null;
  private String          cameraPosition = null;
  private String          varRuleName = null;
  
  //Constants
  private final static String ID                  = "id";
  private final static String LOCATION            = "location";
  private final static String XFRM_REF            = "transformRef";
  private final static String MATL_REF            = "materialRef";
  private final static String REP_REFS            = "representationRefs";
  private final static String ATTR_TITLE          = "title";
  private final static String ATTR_VALUE          = "value";
  private final static String ATTR_NAME            = "name";
  private final static String ATTR_MATL_AMBIENT   = "ambient";
  private final static String ATTR_MATL_DIFFUSE   = "diffuse";
  private final static String ATTR_MATL_EMISSIVE  = "emissive";
  private final static String ATTR_MATL_SPECULAR  = "specular";
  private final static String ATTR_MATL_SHININESS = "shininess";
  private final static String ATTR_MATL_ALPHA     = "alpha";

  private final static String PLMXML_REP                  = "Representation";
  private final static String PLMXML_XFRM                 = "Transform";
  private final static String PLMXML_OCC                  = "Occurrence";
  private final static String PLMXML_USER_VALUE           = "UserValue";
  private final static String PLMXML_VIEW_CONTROL         = "ViewControl";
  private final static String PLMXML_VIEW_DIRECTION       = "ViewDirection";
  private final static String PLMXML_VIEW_VERTICAL        = "ViewVertical";
  private final static String PLMXML_VIEW_TO              = "ViewTo";
  private final static String PLMXML_FIELD_OF_VIEW        = "FieldOfView";
  private final static String PLMXML_MATERIAL             = "Material";
  private final static String PLMXML_VARIANTRULE          = "VariantRule";
  private final static String PARTNAME                    = "Partname";
  private final static String REVISION_RULE               = "RevisionRule";
  private final static String OCCURRENCE_UID_PATH         = "OCCURRENCE_UID_PATH";
  private final static String APPEARANCE_UID              = "APPEARANCE_UID";
  private final static String PART_EXPLODED				  = "PART_EXPLODED";

  /*********************************************************************************
   *                    C O N S T R U C T O R                                      *
   *********************************************************************************/
  public SessionsXMLSAXParser()
  {  
    this.occUids       = new Vector();
    this.apprUids      = new Vector();
    this.reposParts    = new Vector();
    this.xfrmTbl       = new Hashtable();
    this.occXfrmTbl    = new Hashtable();
    this.occUidTbl     = new Hashtable();
    this.matlTbl       = new Hashtable();
    this.occMatlTbl    = new Hashtable();
    this.reprTbl       = new Hashtable(); 
    this.occReprTbl    = new Hashtable();
    this.occUidInfoTbl = new Hashtable();
  }   

  /*********************************************************************************
   *                    S T A R T   E L E M E N T                                  *
   *********************************************************************************/
  public void startElement (
    String uri, 
    String elementName, 
    String qName, 
    Attributes attrs
  )
  {
    curName = elementName;
    if (elementName.equals(SessionsXMLSAXParser.PLMXML_XFRM))
    {
      // The buffer is emptied so that text from an earlier Transform is not joined onto this one.
      curXfmText.setLength(0);
      if (attrs != null)
      {
        curXfmId  = attrs.getValue(SessionsXMLSAXParser.ID);
      }
    }
    else if (elementName.equals(SessionsXMLSAXParser.PLMXML_REP))
    {
      String id   = attrs.getValue(SessionsXMLSAXParser.ID);
      String path = attrs.getValue(SessionsXMLSAXParser.LOCATION);
      // Maps representation id to location. Occurrences refer to the id, and the path is resolved
      // in endDocument. A Representation without a location is left out.
      if (path != null)
      {
        this.reprTbl.put(id, path);
      }
    }
    else if (elementName.equals(SessionsXMLSAXParser.PLMXML_MATERIAL))
    {
      String id = attrs.getValue(SessionsXMLSAXParser.ID);
      MatlInformation matlInfo    = new MatlInformation();
      // A missing colour attribute gives a null array, which getFloatArray returns for null input.
      matlInfo.ambientColor       = this.getFloatArray(attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_AMBIENT));
      matlInfo.diffuseColor       = this.getFloatArray(attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_DIFFUSE));
      matlInfo.emissionColor      = this.getFloatArray(attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_EMISSIVE));
      matlInfo.specularColor      = this.getFloatArray(attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_SPECULAR));
      // Shininess and alpha are optional. When absent, the fields keep their int and float default
      // of 0.
      if (attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_SHININESS) != null)
      {
        matlInfo.shininess = Integer.parseInt(attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_SHININESS));
      }
      if (attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_ALPHA) != null)
      {
        matlInfo.transparency = Float.parseFloat(attrs.getValue(SessionsXMLSAXParser.ATTR_MATL_ALPHA));
      }
      // A later Material with the same id replaces the earlier entry.
      this.matlTbl.put(id, matlInfo);
    }
    else if (elementName.equals(SessionsXMLSAXParser.PLMXML_OCC))
    {
      if (attrs != null)
      {
        // Each reference is stored under this occurrence id only if present. The referenced
        // definitions are resolved in endDocument, so they may appear anywhere in the document.
        this.curOccId = attrs.getValue(SessionsXMLSAXParser.ID);
        String rXfrmRef = attrs.getValue(SessionsXMLSAXParser.XFRM_REF);
        if (rXfrmRef != null)
        {
          this.occXfrmTbl.put(this.curOccId, rXfrmRef);
        }
        String rMatlRef = attrs.getValue(SessionsXMLSAXParser.MATL_REF);
        if (rMatlRef != null)
        {
          this.occMatlTbl.put(this.curOccId, rMatlRef);
        }
        String rReprRef = attrs.getValue(SessionsXMLSAXParser.REP_REFS);
        if (rReprRef != null)
        {
          this.occReprTbl.put(this.curOccId, rReprRef);
        }
      }
    }
    else if (elementName.equals(SessionsXMLSAXParser.PLMXML_USER_VALUE))
    {
      String value = attrs.getValue(SessionsXMLSAXParser.ATTR_TITLE);
      // The three title checks are independent if-statements, so the order of the title cases does
      // not matter.
      if (value.equals(SessionsXMLSAXParser.OCCURRENCE_UID_PATH))
      {
        String val = attrs.getValue(SessionsXMLSAXParser.ATTR_VALUE);
        // The uid is added to the list even when null. Only non-null uids are mapped to the
        // current occurrence.
        this.occUids.addElement(val);
        if (val != null)
        {
          this.occUidTbl.put(val, this.curOccId);
        }        
      }
      if (value.equals(SessionsXMLSAXParser.APPEARANCE_UID))
      {
        String val = attrs.getValue(SessionsXMLSAXParser.ATTR_VALUE);
        this.apprUids.addElement(val);
        if (val != null)
        {
          this.occUidTbl.put(val, this.curOccId);
        }        
      }
      if (value.equals(SessionsXMLSAXParser.PART_EXPLODED))
      {
    	  // Marks the current occurrence so that endDocument copies its transform matrix.
    	  this.reposParts.add(this.curOccId);
      }
    }
    else if (elementName.equals(SessionsXMLSAXParser.PLMXML_VIEW_CONTROL))
    {
      this.hasViewerInfo = true;
    }
    else if (elementName.equals(SessionsXMLSAXParser.PLMXML_VARIANTRULE))
    {
      this.varRuleName = attrs.getValue(SessionsXMLSAXParser.ATTR_NAME);
    }
    
    // Debug output is written only for elements that carry an attribute list.
    if (attrs == null)
    {
      return;
    }
    
    this.debugOutput("STARTELEMENT<");
    this.debugOutput(elementName);
    this.debugOutput(">");
  }

  /*********************************************************************************
   *                    C H A R A C T E R S                                        *
   *********************************************************************************/
  public void characters(
    char[] chars, 
    int start, 
    int length
  )
  {
    if (this.curName == null)
    {
      return;
    }
    // Routing depends on the last start tag, not the element that owns the text. Text that follows
    // a closing tag is therefore still attributed to that tag until the next start tag.
    if (this.curName.equals(SessionsXMLSAXParser.PLMXML_XFRM))
    {
      // Chunks of one Transform's text are joined before storing.
      curXfmText.append(chars, start, length);
      String val = curXfmText.toString().trim();
      // Whitespace-only text, such as indentation between tags, is not stored.
      if (val.length() < 1)
      {
        return;
      }
      // val is never null after trim, so this test always passes.
      if (val != null)
      {
        this.xfrmTbl.put(this.curXfmId, val);
      }
    }
    else if (this.curName.equals(SessionsXMLSAXParser.PARTNAME))
    {
      // Unlike Transform, these elements are not buffered. Each non-blank chunk overwrites the
      // field, so only the last chunk survives a split.
      String val = new String(chars, start, length).trim();
      if (val.length() < 1)
      {
        return;
      }
      this.topLevelPart = val;
    }
    else if (this.curName.equals(SessionsXMLSAXParser.REVISION_RULE))
    {
      String val = new String(chars, start, length).trim();
      if (val.length() < 1)
      {
        return;
      }
      this.revisionRule = val;
    }
    else if (this.curName.equals(SessionsXMLSAXParser.PLMXML_VIEW_DIRECTION))
    {
      String val = new String(chars, start, length).trim();
      if (val.length() < 1)
      {
        return;
      }
      this.direction = val;
    }
    else if (this.curName.equals(SessionsXMLSAXParser.PLMXML_VIEW_VERTICAL))
    {
      String val = new String(chars, start, length).trim();
      if (val.length() < 1)
      {
        return;
      }
      this.vertical = val;
    }
    else if (this.curName.equals(SessionsXMLSAXParser.PLMXML_VIEW_TO))
    {
      String val = new String(chars, start, length).trim();
      if (val.length() < 1)
      {
        return;
      }
      this.cameraPosition = val;
    }
    else if (this.curName.equals(SessionsXMLSAXParser.PLMXML_FIELD_OF_VIEW))
    {
      String val = new String(chars, start, length).trim();
      if (val.length() < 1)
      {
        return;
      }
      this.fov = val;
    }

    this.debugOutput("CHARACTER::"+new String(chars,start,length));
  }
  
  /*********************************************************************************
   *                    END DOCUMENT                                               *
   *********************************************************************************/
  public void endDocument()
  {
    this.debugOutput("**** End Document -- Collating Information ****");
    
    // For each occurrence uid, the uid resolves to an occurrence id. That id resolves to its
    // material, transform and representation references, and each reference resolves to its
    // definition. A uid with no occurrence still gets a record, with all fields null.
    for (int i=0; i<this.occUids.size(); i++)
    {
      OccurrenceInformation occInfo = new OccurrenceInformation();
      String occId = (String)occUidTbl.get(this.occUids.elementAt(i));
      if (occId != null)
      {
        if (this.occMatlTbl.containsKey(occId))
        {
          // A reference with no matching Material id yields null here.
          occInfo.material = (MatlInformation)this.matlTbl.get(this.occMatlTbl.get(occId));
        }
        
        if (this.occXfrmTbl.containsKey(occId))
        {
        	// Matrix parsing happens only for exploded parts. Other occurrences keep a null matrix
        	// even when they have a transformRef.
        	if(reposParts.contains(occId))
        		occInfo.matrix = this.getDoubleArray((String)xfrmTbl.get(this.occXfrmTbl.get(occId)));
        }
        
        if (this.occReprTbl.containsKey(occId))
        {
          occInfo.representation = (String)this.reprTbl.get(this.occReprTbl.get(occId));
        }
      }
        this.occUidInfoTbl.put(this.occUids.elementAt(i), occInfo);
    }
    
    // Same resolution as the loop above, for appearance uids. A uid present in both lists ends up
    // with the record built here, because this loop runs second.
    for (int i=0; i<this.apprUids.size(); i++)
    {
      OccurrenceInformation occInfo = new OccurrenceInformation();
      String occId = (String)occUidTbl.get(this.apprUids.elementAt(i));
      if (occId != null)
      {
        if (this.occMatlTbl.containsKey(occId))
        {
          occInfo.material = (MatlInformation)this.matlTbl.get(this.occMatlTbl.get(occId));
        }
        
        if (this.occXfrmTbl.containsKey(occId))
        {
        	if(reposParts.contains(occId))
        	{
        		occInfo.matrix = this.getDoubleArray((String)xfrmTbl.get(this.occXfrmTbl.get(occId)));
        	}
        }
        
        if (this.occReprTbl.containsKey(occId))
        {
          occInfo.representation = (String)this.reprTbl.get(this.occReprTbl.get(occId));
        }
      }
        this.occUidInfoTbl.put(this.apprUids.elementAt(i), occInfo);
    }

  }

  /**
   * Get the table mapping occurrence and appearance uids to
   * the occurrence ids of the document.
   * @return Uid to occurrence id table
   */
  public Hashtable getXFRMTable()
  {
    return this.occUidTbl;
  }
  
  /**
   * Get top level part.
   * @return Top level part.
   */
  public String getTopLevelPart()
  {
    return this.topLevelPart;
  }
  
  /**
   * Get revision rule.
   * @return Revision rule.
   */
  public String getRevisionRule()
  {
    return this.revisionRule;
  }
  
  /**
   * Get name of Variant Rule bounded to VIewer.
   * @return VariantRule Name.
   */
  public String getVariantRule()
  {
    return this.varRuleName;
  }
  
  /**
   * Returns list of occurrence ids.
   * @return Array of occurrence ids from document.
   */
  public String[] getOccurrenceUids()
  {
    // Returns a new array, so changes to it do not affect the parser. getUidVector instead hands
    // out the live list.
    return (String[])this.occUids.toArray(new String[this.occUids.size()]);
  }

  /**
   * Returns list of occurrence ids.
   * @return Vector of occurrence ids from document.
   */
  public Vector getUidVector()
  {
    return this.occUids;
  }

  /**
   * Return a Hashtable of occurrence information keyed by
   * occurrence or appearance uid.
   * @return Map of occurrence information.
   */
  public Hashtable getOccUidInfoTable()
  {
    return this.occUidInfoTbl;
  }
  
  /**
   * Returns list of appearance ids.
   * @return Array of appearance ids from document.
   */
  public String[] getAppearanceUids()
  {
    return (String[])this.apprUids.toArray(new String[this.apprUids.size()]);
  }
  
  /**
   * Gets the vertical direction of the view.
   */
  public float[] getVertical()
  {
    if (this.vertical == null)
    {
      return CameraPosition.DIR_UP;
    }

    // The stored text must hold exactly three space-separated numbers. For example, "0 0 1" gives
    // {0, 0, 1}. Any other count returns the default array itself, not a copy. A non-numeric token
    // throws NumberFormatException.
    String[] vec = getStringArrayFromStringBuffer(new StringBuffer(this.vertical), " ");

    if (vec.length != 3)
    {
      return CameraPosition.DIR_UP;
    }
    else
    {
      float fVec[] = new float[vec.length];
      for (int i = 0; i < vec.length; i++) {
        fVec[i] = Float.parseFloat(vec[i]);
      }
      return fVec;
    }
  }

  /**
   * Gets the view direction.
   */
  public float[] getDirection()
  {
    if (this.direction == null)
    {
      return CameraPosition.DIR_LOOK;
    }

    // Same parsing rule as getVertical: exactly three numbers, otherwise CameraPosition.DIR_LOOK.
    String[] vec = getStringArrayFromStringBuffer(new StringBuffer(this.direction), " ");

    if (vec.length != 3)
    {
      return CameraPosition.DIR_LOOK;
    }
    else
    {
      float fVec[] = new float[vec.length];
      for (int i = 0; i < vec.length; i++) {
        fVec[i] = Float.parseFloat(vec[i]);
      }
      return fVec;
    }
  }

  /**
   * Gets the camera position.
   */
  public float[] getCameraPosition()
  {
    if (this.cameraPosition == null)
    {
      return CameraPosition.DIR_POS;
    }

    // Same parsing rule as getVertical: exactly three numbers, otherwise CameraPosition.DIR_POS.
    String[] vec = getStringArrayFromStringBuffer(new StringBuffer(this.cameraPosition), " ");

    if (vec.length != 3)
    {
      return CameraPosition.DIR_POS;
    }
    else
    {
      float fVec[] = new float[vec.length];
      for (int i = 0; i < vec.length; i++) {
        fVec[i] = Float.parseFloat(vec[i]);
      }
      return fVec;
    }
  }
  
  /**
   * Gets the field of view.
   */
  public float getFieldOfView()
  {
  	// With no FieldOfView text the result is 1.0f. Text with other than one token instead returns
  	// CameraPosition.FIELD_OF_VIEW, so the two fallbacks come from different sources.
  	if (this.fov == null)
  	{
  		return 1.0f;
  	}

  	String[] vec = getStringArrayFromStringBuffer(new StringBuffer(this.fov), " ");

    if (vec.length != 1)
    {
    	return CameraPosition.FIELD_OF_VIEW;
    }
    else
    {
      float fVec[] = new float[vec.length];
      for (int i = 0; i < vec.length; i++) {
        fVec[i] = Float.parseFloat(vec[i]);
      }
      return fVec[0];
    }
  }
  
  /**
   * Reads the contents of the file holding the revision rule XML.
   * @param revRuleXML Pathname of the file with Revision Rule info in it.
   * @return The file contents, or an empty string if it cannot be read
   */
  public String getRevRuleXML(String revRuleXML)
  {
    // Starts empty, so a null path or a file that cannot be opened returns "".
    String fileContentsXML = "";
    try
    {
      if (revRuleXML != null)
      {
        FileReader       fileReader     = new FileReader(revRuleXML);
        BufferedReader   bufferedReader = new BufferedReader(fileReader);
        int              nChars;
        char[]           charBuffer     = new char[1000];
        String           insStr         = null;
        // Reads in 1000-character blocks and concatenates them. If a read fails partway, the
        // exception is caught and the text read so far is returned.
        while ((nChars = bufferedReader.read(charBuffer))!=-1)
        {
          insStr         = new String(charBuffer, 0, nChars);
          fileContentsXML = fileContentsXML + insStr;
        }
        fileReader.close();
      }
    }
    catch (Exception e) {
      // read failures are ignored
    }
    this.debugOutput("REVRULE XML = "+fileContentsXML);

    return fileContentsXML;
  }
  
  /**
   * Determines if this document has viewer information (camera position).
   * @return True if view information is stored in this document.
   */
  public boolean hasViewerInformation()
  {
    return this.hasViewerInfo;
  }
  
  /*-------------------------------------------------------------------------*
   *  Converts a string buffer to an array of strings.                       *
   *                                                                         *
   *  @param sb    the buffer to convert. Could be probably replace with a   *
   *               regex split to handle more than 1 delimeter.              *
   *  @param delim the delimeter to split with.
   *  @return      an array of strings.                                      *
   *-------------------------------------------------------------------------*/
  private String[] getStringArrayFromStringBuffer(
    StringBuffer sb, 
    String       delim
  )
  {
    String sSb = sb.toString();
    // StringTokenizer treats a run of delimiters as one and drops leading and trailing delimiters,
    // so "1  2 " gives ["1", "2"]. Tabs or newlines between numbers are not delimiters when the
    // delimiter is " ". Text such as "1\n2" stays one token and then fails number parsing.
    StringTokenizer st = new StringTokenizer(sSb, delim);
    int nTokens = st.countTokens();
    String[] rtnVal = new String[nTokens];
    for(int i = 0; i < nTokens; i++){
      // trim only strips whitespace at token edges, such as a trailing newline next to a space
      // delimiter.
      rtnVal[i] = st.nextToken().trim();
    }
    return rtnVal;
  }

  /*---------------------------------------------------------------------------------------
   *  Parses a space separated list of numbers, such as a transform matrix.               *
   *                                                                                       *
   *  @param locS: the string to parse, may be null.                                       *
   *  @return double[]: the parsed values, or null if locS is null                         *
   *--------------------------------------------------------------------------------------*/
  private double[] getDoubleArray(String locS)
  {
    double[] res = null;
    if (locS != null)
    {
      StringBuffer sb = new StringBuffer(locS);
      String tokens[] = getStringArrayFromStringBuffer(sb, " ");
      // Blank input gives a zero-length array rather than null. Null is returned only for null
      // input.
      res = new double[tokens.length];
      for(int i = 0; i < res.length; i++)
      {
        res[i] = Double.parseDouble(tokens[i]);
        this.debugOutput("Matrix["+i+"]"+res[i]);
      }
      this.debugOutput("\n");
    }
    return res;
  }
  
  /*---------------------------------------------------------------------------------------
   *  Parses a space separated list of numbers, such as a material color.                 *
   *                                                                                       *
   *  @param locS: the string to parse, may be null.                                       *
   *  @return     the parsed values, or null if locS is null                               *
   *--------------------------------------------------------------------------------------*/
  private float[] getFloatArray(String locS)
  {
    float[] res = null;
    if (locS != null)
    {
      StringBuffer sb = new StringBuffer(locS);
      String tokens[] = this.getStringArrayFromStringBuffer(sb, " ");
      // Every token must parse as a float, or NumberFormatException reaches startElement and stops
      // the Material being stored.
      res = new float[tokens.length];
      for(int i = 0; i < res.length; i++)
      {
        res[i] = Float.parseFloat(tokens[i]);
        this.debugOutput("Matrix["+i+"]"+res[i]);
      }
      this.debugOutput("\n");
    }
    return res;
  }

  /**
   * Material information structure.
   */
  public class MatlInformation
  {
    /**
     * Each colour holds as many components as the attribute had tokens. The count is not checked
     * here.
     */
    public float[]  ambientColor  = null;
    public float[]  diffuseColor  = null;
    public float[]  emissionColor = null;
    public float[]  specularColor = null;
    /**
     * Parsed from the shininess attribute as an integer, so a value such as "0.5" throws.
     */
    public int      shininess;
    /**
     * Holds the alpha attribute value, 0 when the attribute is absent.
     */
    public float    transparency;
  }

  /**
   * Occurrence information structure.
   */
  public class OccurrenceInformation
  {
    /**
     * Material, representation location and matrix stay null when the uid or its references cannot
     * be resolved. The matrix is also null for occurrences not flagged PART_EXPLODED.
     */
    public MatlInformation  material       = null;
    public String           representation = null;
    /**
     * Holds every number of the Transform text in order, with no length check, so it is not
     * necessarily 16 values.
     */
    public double[]         matrix         = null;
  }
}

/*
 * Builds the pieces of a viewer bookmark for a set of viewable nodes: per-node transforms,
 * appearance and occurrence UIDs, sub-file IDs, part names and JT URLs, plus the revision-rule
 * PLMXML and a small DOM parser. The constructors store the nodes and bookmark settings.
 * generateBookmarkFile resolves the web server into the shared static webServer, then passes every
 * setting to a BKMGenerator, which as a subclass inherits the per-node helpers. Each helper takes
 * an index into bomLineNodes and branches on the node's runtime type. The preference service is
 * fetched lazily and reused, and webServer must be set before getJTUrl can build server URLs.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GetDoubleValue;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class BookmarkGenerator {
	
	/**
	 * The two ALL_ constants, the three geometry-content constants and the three format constants
	 * are separate value sets, so the same number recurs across groups; geometryContent takes
	 * BOTH_JT_PRT, JT_ONLY or PRT_ONLY.
	 */
	public static final int ALL_IN_VIEWER = 1;
	public static final int ALL_SELECTED = 2;
	public static final int BOTH_JT_PRT = 1;
	public static final int JT_ONLY = 2;
	public static final int PRT_ONLY = 3;
	public final static int eXT_FORMAT = 1;
	public final static int BKM_FORMAT = 2;
	public final static int SESSION_FORMAT = 3;
	/**
	 * Counter behind the "//n" sub-file IDs for nodes that are not BOM lines; it is static, so it
	 * starts at 1, is shared by every instance and is never reset.
	 */
	private static  int uniqueTag = 1;
    
	/**
	 * Static and shared by all instances: generateBookmarkFile writes webServer, checkAppName
	 * writes appName, and getJTUrl reads both.
	 */
	protected static String webServer = "";
    protected static String appName = "";

    int sessionFormat = BKM_FORMAT;
    
	
	Registry reg;

    /**
     * Never reassigned after this initializer in the shown code, so generateBookmarkFile takes the
     * BKMGenerator branch.
     */
    private int bkmFormat = BKM_FORMAT;

    Viewable[] bomLineNodes;
    protected String bkmFileName = "";
    protected String bkmItemName = "";
    protected String bkmDescription = "";
    protected String bkmRevisionRule = "";
    IMANComponentRevisionRule bkmRevisionRuleObject;
    IMANSession session;
    protected String bkmVariantRule = "";
    protected int geometryContent = BOTH_JT_PRT;
    protected AbstractViewPanel viewer;
    private BOMTreeTable bomTree;
    
    private IMANPreferenceService prefService;
    private IMANPVViewerService pvvservice;
    

    public BookmarkGenerator() {
    }

    /**
     * Every other constructor with arguments chains here, so this is where the Registry used for
     * messages, URL fragments and the local-JT flag is loaded; the no-argument constructor leaves
     * it null.
     */
    public BookmarkGenerator(Viewable[] bomLineNodes, String bkmFileName, String bkmItemName, String bkmDescription, int geometryContent, String bkmRevisionRule) {
        this.bomLineNodes = bomLineNodes;
        this.bkmFileName = bkmFileName;
        this.bkmItemName = bkmItemName;
        this.bkmDescription = bkmDescription;
        this.geometryContent = geometryContent;
        this.bkmRevisionRule = bkmRevisionRule;
        
        reg = Registry.getRegistry(this);
    }
    
    public BookmarkGenerator(Viewable[] bomLineNodes, String bkmFileName, String bkmItemName, String bkmDescription, int geometryContent, String bkmRevisionRule, AbstractViewPanel viewer ,BOMTreeTable bomTree) {
    	this(bomLineNodes,bkmFileName,bkmItemName,bkmDescription, geometryContent, bkmRevisionRule);
    	this.viewer = viewer;
    	this.bomTree = bomTree;
    }
    
    public BookmarkGenerator(Viewable[] bomLineNodes, String bkmFileName, String bkmItemName, String bkmDescription, int geometryContent, String bkmRevisionRule, AbstractViewPanel viewer ) {
    	this(bomLineNodes, bkmFileName, bkmItemName, bkmDescription, geometryContent, bkmRevisionRule);
    	this.viewer = viewer;
    }
    
    /**
     * sessionFormat, the variant rule, the revision-rule object and the session are set only by
     * this constructor and the next; a non-null session must be an IMANSession or the cast throws
     * ClassCastException.
     */
    public BookmarkGenerator(Viewable[] bomLineNodes, String bkmFileName, String bkmItemName, String bkmDescription, int geometryContent, 
    				int sessionFormat, String bkmRevisionRule, IMANComponentRevisionRule bkmRevisionRuleObject, String bkmVariantRule, AbstractViewPanel viewer, AbstractAIFSession session) {
    	this(bomLineNodes, bkmFileName, bkmItemName, bkmDescription, geometryContent, bkmRevisionRule);
    	this.viewer = viewer;
    	this.sessionFormat = sessionFormat;
    	this.bkmVariantRule = bkmVariantRule;
    	this.bkmRevisionRuleObject = bkmRevisionRuleObject;
    	this.session = (IMANSession) session;
    }
    
    public BookmarkGenerator(Viewable[] bomLineNodes, String bkmFileName, String bkmItemName, String bkmDescription, int geometryContent, 
			int sessionFormat, String bkmRevisionRule, IMANComponentRevisionRule bkmRevisionRuleObject, String bkmVariantRule, AbstractViewPanel viewer, AbstractAIFSession session, BOMTreeTable bomTree) {
    	this(bomLineNodes, bkmFileName, bkmItemName, bkmDescription, geometryContent, bkmRevisionRule);
    	this.viewer = viewer;
    	this.sessionFormat = sessionFormat;
    	this.bkmVariantRule = bkmVariantRule;
    	this.bkmRevisionRuleObject = bkmRevisionRuleObject;
    	this.session = (IMANSession) session;
    	this.bomTree = bomTree;
    }



    /**
     * Builds the delegate from this object's settings, then sets the static webServer before
     * calling it, because getJTUrl returns an empty URL while webServer is empty. An IMANException
     * from either step is posted in a message box, so callers see a dialog rather than an
     * exception.
     */
    public void generateBookmarkFile() throws IMANException {
    	
        BookmarkGenerator myBkmGenerator = null;
        
        
    	debugOutput("Start generateBookmarkFile");
        if (bkmFormat == BKM_FORMAT) {
            myBkmGenerator = new BKMGenerator(bomLineNodes, bkmFileName, bkmItemName, bkmDescription, geometryContent, sessionFormat,  bkmRevisionRule, bkmRevisionRuleObject, 
                    bkmVariantRule, viewer, session,bomTree );
        }

        try {
            webServer = checkWebServer();
            if (myBkmGenerator != null) {
                myBkmGenerator.generateBookmarkFile();
            }
        } catch (IMANException x) {
            com.velnerix.util.MessageBox.post(x);
        }
    }

    /**
     * Lookup order for the preference service: an existing one is reused, otherwise it comes from
     * the session, otherwise from the first node's session. With no session and a null first node
     * it returns "" without touching appName. An empty preference makes the name default to "tc".
     * With bomLineNodes null and no service yet, the previous static appName is returned
     * unchanged.
     */
    protected String checkAppName() throws IMANException {
        
        if( bomLineNodes != null && prefService == null){
            
            if( session != null){
            
                prefService = session.getPreferenceService();
            }
            else if(bomLineNodes[0] == null){
                
                return "";
            
            }
            else{
                
                prefService = bomLineNodes[0].getSession().getPreferenceService();
            }
            
        }

        if (prefService != null) {
            appName = prefService.getString(IMANPreferenceService.IMAN_preference_all, "WEB_default_site_deployed_app_name");

            if (appName.equalsIgnoreCase("")) {
                appName = "tc";
            }
        }

        debugOutput("checkAppName :: " + appName);

        return appName;
    }


    /**
     * Uses the same lazy lookup of the preference service as checkAppName. The server preference
     * is read only when the geometry content includes JT (BOTH_JT_PRT or JT_ONLY); for PRT_ONLY,
     * or with no service, it returns "". An empty preference only writes a registry message to the
     * debug log.
     */
    protected String checkWebServer() throws IMANException {
        
        if( bomLineNodes != null && prefService == null){
            
            if( session != null){
            
                prefService = session.getPreferenceService();
            }
            else if(bomLineNodes[0] == null){
                
                return "";
            
            }
            else{
                
                prefService = bomLineNodes[0].getSession().getPreferenceService();
            }
            
        }
        String webServer2 = "";

        if (geometryContent == BOTH_JT_PRT || geometryContent == JT_ONLY) {
        	if(prefService != null){
	            webServer2 = prefService.getString(IMANPreferenceService.IMAN_preference_all, "WEB_default_site_server");
	
	            if (webServer2.equalsIgnoreCase("")) {
	                Debug.consoleOff(); 
	                Debug.println(reg.getString("bookmarkGenerator.errorNoWebServer"));
	                Debug.consoleOn();
	            }
        	}
        }

        
        debugOutput("checkWebServer :: " + webServer2);
        return webServer2;
      
    }

    /**
     * Returns 16 space-separated numbers for node i. value 1 gives the BOM line's stored absolute
     * transform unchanged, value 3 the viewer's standard matrix, and any other value the legacy
     * conversion below. Nodes that are not BOMLineNode give the viewer matrix for 3 and the node's
     * own transform otherwise. Any exception, including a malformed or short matrix string from
     * getDoubleArray, yields the identity matrix.
     */
    protected String getTransform(int i, int value) {

        StringBuffer transformMatrix = new StringBuffer();
        int c;

        try {
            if (bomLineNodes[i] instanceof BOMLineNode) {


            	if(value == 1){
            		transformMatrix.append (((BOMLineNode)bomLineNodes[i]).getBOMLine().getIMANProperty("bl_plmxml_abs_xform").getStringValue());  
            	}

            	else if(value == 3){


            		// With no viewer the buffer stays empty and the method returns "".
            		if(viewer != null){

            			float[] aTransform = ((BOMLineViewer)viewer).getStandardMatrix(bomLineNodes[i]);
            			for (c = 0; c < 16; c++) {
            				transformMatrix.append (aTransform[c]).append(" ");                           
            			}
            			debugOutput("Picking up Matrix from Viewer :: " + transformMatrix);
            		}
            	}
            	else // convert to legacy format, scaling the translation by the assembly units
            	{


            		double[] matrix = getDoubleArray((((BOMLineNode)bomLineNodes[i]).getBOMLine().getIMANProperty("bl_plmxml_abs_xform").getStringValue()));

            		// Assembly units come from the BOM tree if one was given. Otherwise the loop
            		// climbs parent() to the top line and reads assy_units from its BOM view
            		// revision, ignoring any failure there so the value stays 0.0.
            		double assy_units = 0.0;
            		if(bomTree != null)
            			assy_units = bomTree.getAssemblyUnits();
            		else {
            			IMANComponentBOMLine parentLine = null;
            			IMANComponentBOMLine childLine = ((BOMLineNode) bomLineNodes[i]).getBOMLine();
            			while (childLine != null)
            			{
            				parentLine = childLine;
            				childLine = childLine.parent();
            			}
            			if (parentLine != null)
            			{
            				try {
            					IMANComponent comp = parentLine.getRelatedComponent("bl_bomview_rev");
            					if (comp != null)
            					{
            						assy_units = GetDoubleValue.valueOf(((IMANComponentBOMViewRevision) comp).getIMANProperty("assy_units").getUIFValue());
            					}
            				}catch(IMANException ime){}
            			}

            		}





            		if (assy_units == 0.0)  // no assembly units found, fall back to the preference
            		{

            			if(prefService == null)
            				prefService = bomLineNodes[0].getSession().getPreferenceService();

            			// The factors are metres per unit: 0.0254 for inches and 1/(10*100) =
            			// 0.001 for millimetres. Any other preference value skips the conversion
            			// and returns the identity.
            			String assyUnits = prefService.getString(IMANPreferenceService.IMAN_preference_site, "PS_assume_legacy_transform_units");
            			if (assyUnits.toUpperCase().equals("INCHES"))
            				assy_units = 0.0254;  //meters
            			else if (assyUnits.toUpperCase().equals("MILLIMETERS"))
            				assy_units = 1.0 / (10 * 100);   //meters 
            			else
            				return "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1";
            		}

            		// Elements 12 to 14 hold the translation; dividing by the metres-per-unit
            		// factor turns metres into assembly units, e.g. 0.0508 m with inches (0.0254)
            		// becomes 2.0.
            		if (assy_units != 0.0)
            		{
            			matrix[12] = matrix[12] / assy_units;
            			matrix[13] = matrix[13] / assy_units;
            			matrix[14] = matrix[14] / assy_units;
            		}

            		// Transposes the column-major matrix into row order: outMatrix[1] takes
            		// matrix[4], outMatrix[4] takes matrix[1], and the translation from 12, 13 and
            		// 14 ends at positions 3, 7 and 11.
            		int[] convArrayRows = {0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15};  // for rows

            		double[] outMatrix = new double[16];

            		for(int ii = 0; ii < 16; ++ii)
            			outMatrix[ii] =  matrix[convArrayRows[ii]];


            		for(int ii = 0; ii < 16; ++ii)
            			transformMatrix.append(outMatrix[ii]).append(" ");

            		debugOutput("Converting matrix to legacy :: " + transformMatrix);


            	}
            } 
            else {
            	if(value == 3){

            		float[] aTransform = ((BOMLineViewer)viewer).getStandardMatrix(bomLineNodes[i]);
            		for (c = 0; c < 16; c++) {
            			transformMatrix.append (aTransform[c]).append(" ");      
            			
            		}
            	}else{
            		final double[] aTransform = bomLineNodes[i].getTransform();
            		for (c = 0; c < 16; c++) {
            			transformMatrix.append (aTransform[c]).append(" ");                 
            		}
            	}
            }
        } catch (Exception x) {// identity matrix
            return "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1";
        }

        debugOutput("Transform Matrix :: " + transformMatrix);

        // trim drops the space appended after the last number.
        return transformMatrix.toString().trim();
    }

    
    

    /**
     * For a BOM line this is its appearance UID. For a sub-solid it is the parent BOM line's UID
     * plus "/SUBSOLID_n", where n is the node's id minus its sub-solid tree root's id, so the root
     * itself (n = 0) gets no suffix. Other node types return "", and an IMANException is posted
     * and returns whatever was built so far.
     */
    protected String getAppearanceUid(int i) {

    	String appearanceUid = "";
    	int ssId = 0;

    	try {
    		if (bomLineNodes[i] instanceof BOMLineNode) {
    			appearanceUid = ((BOMLineNode)bomLineNodes[i]).getBOMLine().getIMANProperty("bl_appearance_uid").getStringValue();    
    		} else if (bomLineNodes[i] instanceof SubSolidLineNode) {
    			SubSolidLineNode subSolidNode = (SubSolidLineNode) bomLineNodes[i];
    			Viewable parentNode = ((SubSolidLineNode) bomLineNodes[i]).getBOMLineNode();
    			SubSolidTree stree = (SubSolidTree) ((BOMLineViewer)viewer).getSolidTreeMap().get(parentNode);
    			ssId = subSolidNode.getNodeId().intValue() - stree.getRootNode().getNodeId().intValue();
    			appearanceUid = ((BOMLineNode)parentNode).getBOMLine().getIMANProperty("bl_appearance_uid").getStringValue();   
    			if (ssId != 0){
    				appearanceUid += "/SUBSOLID_" + ssId;
    			}

    		}
    	} catch (IMANException x) {
    		com.velnerix.util.MessageBox.post(x);
    	}

    	debugOutput("BOMLine Appearance UID :: " + appearanceUid);

    	return appearanceUid;
    }

    /**
     * Collects occurrence UIDs from the node up through getBOMParent, then writes them root first,
     * each prefixed with "/", skipping empty ones. For example, lines A > B > C with UIDs "", "b"
     * and "c" give "/b/c". Sub-solids start from their parent BOM line and add "/SUBSOLID_n" using
     * the same id offset as getAppearanceUid; any other node type yields "".
     */
    protected String getBOMLineUid(int i) {

       
    	StringBuffer bomLineUid = new StringBuffer();
        Vector ancestorUids  = new Vector();
    	BOMLineNode bomLineNode = null;
        String ocUid = null;
        int ssId = 0;
        try {
            if (bomLineNodes[i] instanceof BOMLineNode) {

                bomLineNode = (BOMLineNode) bomLineNodes[i];
            } else if (bomLineNodes[i] instanceof SubSolidLineNode) {

                SubSolidLineNode subSolidNode = (SubSolidLineNode) bomLineNodes[i];
                bomLineNode = (BOMLineNode) ((SubSolidLineNode) bomLineNodes[i]).getBOMLineNode();
                SubSolidTree stree = (SubSolidTree) ((BOMLineViewer)viewer).getSolidTreeMap().get(bomLineNode);
                ssId = subSolidNode.getNodeId().intValue() - stree.getRootNode().getNodeId().intValue();
            }

            while (bomLineNode != null) {
                ocUid = bomLineNode.getBOMLine().getIMANProperty("bl_occurrence_uid").getStringValue();
                ancestorUids.add(ocUid);
                bomLineNode = bomLineNode.getBOMParent();
            }

            if (!ancestorUids.isEmpty()) {

                for (int j = ancestorUids.size() - 1; j >= 0; j--) {

                    if (((String) ancestorUids.elementAt(j)).length() > 0) {

                        bomLineUid.append("/").append(ancestorUids.elementAt(j));
                    }
                }
                if (ssId != 0){

                    bomLineUid.append("/SUBSOLID_").append(ssId);
                }
            }


        } catch (IMANException x) {
            com.velnerix.util.MessageBox.post(x);
        }


        debugOutput("BOMLine Occurrence UID :: " + bomLineUid);

        return bomLineUid.toString();

    }

    /**
     * BOM lines get "//" plus the component's string form minus its first four characters. Every
     * other node gets "//" plus the next value of the shared static counter, so IDs keep rising
     * across calls and instances. "" is returned only after a posted IMANException.
     */
    protected String getSubFileID(int i) {
    	
        String  slash = "//";
        try {
            if (bomLineNodes[i] instanceof BOMLineNode) {

                String pom = bomLineNodes[i].getSession().componentToString(((BOMLineNode) bomLineNodes[i]).getBOMLine());
                return slash + pom.substring(4);

            } else {
                return slash + uniqueTag++;
            }

        } catch (IMANException x) {

            com.velnerix.util.MessageBox.post(x);
        }

        return "";
    }

    protected String getUGPartName(int i, IMANComponentItemRevision itemRevision, IMANComponentDataset dataset) {
        String ugPartName = "";

        try {
            if ((geometryContent == BOTH_JT_PRT) || (geometryContent == PRT_ONLY)) {
                if (bomLineNodes[i] instanceof BOMLineNode) {
                    ugPartName = "@DB/" + ((BOMLineNode)bomLineNodes[i]).getBOMLine().getProperty("bl_item_item_id") + "/" + ((BOMLineNode)bomLineNodes[i]).getBOMLine().getProperty("bl_rev_item_revision_id");
                } else if (bomLineNodes[i] instanceof ReferenceComponentNode && dataset == null) {
                    ugPartName = "@DB/" + itemRevision.getItem().getProperty("item_id") + "/" + itemRevision.getProperty("item_revision_id");
                } else if (bomLineNodes[i] instanceof SubSolidLineNode) {
                    Viewable parentNode = ((SubSolidLineNode) bomLineNodes[i]).getBOMLineNode();
                    ugPartName = "@DB/" + ((BOMLineNode)parentNode).getBOMLine().getProperty("bl_item_item_id") + "/" + ((BOMLineNode)parentNode).getBOMLine().getProperty("bl_rev_item_revision_id");
                }
            }
        } catch (IMANException x) {
            com.velnerix.util.MessageBox.post(x);
        }

        debugOutput("UG Part Name :: " + ugPartName);

        return ugPartName;
    }

    /**
     * Built only when the geometry content includes JT, and the order of checks matters. The
     * local-JT registry flag returns the node's own URL before any server check. A BOM line
     * without a JT dataset is logged and gets "". An empty static webServer returns "" before
     * appName is looked up.
     */
    protected String getJTUrl(int i, IMANComponentItemRevision itemRevision, IMANComponentDataset dataset) {
        String jtUrl = "";

        try {
            if (geometryContent == BOTH_JT_PRT || geometryContent == JT_ONLY) {

            	if(reg.getBoolean("PortalViewer_Bookmark_Use_Local_JTs", false)){
            		jtUrl = bomLineNodes[i].getJTUrl();
            		return jtUrl;
            	}
            	
            	if(bomLineNodes[i] instanceof BOMLineNode && !((BOMLineNode)bomLineNodes[i]).hasJTDataset()){
            		String message = reg.getString("bookmarkGenerator.errorNoJTFile") + " " + ((BOMLineNode)bomLineNodes[i]).getProperty("bl_formatted_title");
            		Debug.consoleOff(); 
            		Debug.println(message);
            		Debug.consoleOn();
            		return jtUrl;
            	}
            	   
                if (webServer.length() == 0) {
                    return jtUrl;
                }

                appName = checkAppName();

                if (bomLineNodes[i] instanceof BOMLineNode) {

                    // Server URL: first registry fragment, server, "/", application name, second
                    // fragment and the line's object id.
                    jtUrl = reg.getString("bookmarkGenerator.urlFragment1") + webServer + "/" + appName + reg.getString("bookmarkGenerator.urlFragment2") + ((BOMLineNode)bomLineNodes[i]).getDakObid();
                } else if (bomLineNodes[i] instanceof ReferenceJTNode) {

                    jtUrl = ((ReferenceJTNode) bomLineNodes[i]).getJTUrl();
                } else if (bomLineNodes[i] instanceof ReferenceComponentNode) {

                    String jtObjectPOMString = null;
                    IMANComponentDataset jtDataset = null;

                    if (dataset != null) {

                        jtDataset = dataset;
                    } else {

                        // With no dataset passed, the JT dataset is the item revision's
                        // IMAN_Rendering relation.
                        jtDataset = (IMANComponentDataset) itemRevision.getRelatedComponent("IMAN_Rendering");
                    }

                    jtObjectPOMString = jtDataset.getIMANSession().componentToString(jtDataset);
                    // The component string is cut to the POM tag length from the kernel registry,
                    // 14 unless that registry sets another value, and the third fragment is
                    // appended.
                    jtUrl = reg.getString("bookmarkGenerator.urlFragment1") + webServer + "/" + appName + reg.getString("bookmarkGenerator.urlFragment2") + jtObjectPOMString.substring(0, Registry.getRegistry("com.velnerix.iman.kernel.kernel").getInt("POMTagStringLength", 14)) + reg.getString("bookmarkGenerator.urlFragment3");
                }


            }

        } catch (IMANException x) {

            com.velnerix.util.MessageBox.post(x);
        }

        debugOutput(" JT URL :: " + jtUrl);

        return jtUrl;
    }

    /**
     * Parses the space-separated matrix string into doubles, one per token. Null input gives null,
     * and a token that is not a number throws NumberFormatException to the caller.
     */
    private double[] getDoubleArray(String matrix) {

        double[] doubleArray = null;
       

        if (null != matrix) {
           

            String[] stringArray = getStringArrayFromStringBuffer(new StringBuffer(matrix), " ");
            doubleArray = new double[stringArray.length];
            for (int loopCount = 0; loopCount < stringArray.length; loopCount++) {

                doubleArray[loopCount] = Double.parseDouble(stringArray[loopCount]);
                debugOutput("Matrix[" + loopCount + "]" + doubleArray[loopCount]);
            }
            debugOutput("\n");
        }
        return doubleArray;
    }

    /**
     * StringTokenizer treats each character of valueToParse as a delimiter and merges runs of
     * them, so repeated spaces produce no empty entries.
     */
    private String[] getStringArrayFromStringBuffer(StringBuffer inputString, String valueToParse) {

        String dummyStr = inputString.toString();        
        StringTokenizer st = new StringTokenizer(dummyStr,valueToParse);        
        int nTokens = st.countTokens();        
        String str[] = new String[nTokens];        
        for (int i=0; i < nTokens; i++) {

            str[i] = st.nextToken().trim();            
            
        }        
        return str;
    }



    /**
     * Fetches and caches the PV viewer service from the session on first use, then returns the
     * revision-rule object's XML as a string. It returns null when no service is available or
     * after posting an IMANException.
     */
    String getRevisionRulePLMXML() {
    	
    	StringBuffer revisionRuleXML;
    	String myrevisionRuleXML;

    	try{
    		if(pvvservice == null)
    			pvvservice = session.getPVViewerService();
    		
    		if(pvvservice == null)
    			return null;

    		revisionRuleXML = pvvservice.getRevisionRuleXML(bkmRevisionRuleObject);
    		myrevisionRuleXML = revisionRuleXML.toString();

    		return myrevisionRuleXML;

    	}catch(IMANException x){
    		com.velnerix.util.MessageBox.post(x);
    	}

    	return null;
    }

    int getSessionFormat(){
    	return sessionFormat;
    }
    /**
     * Messages are printed, prefixed with the class name, only while the "BookmarkGenerator" debug
     * flag is on.
     */
    protected void debugOutput(String message) {

        if (Debug.isOn("BookmarkGenerator")) {

            Debug.println("BookmarkGenerator :: " + message);
        }
    }
    
    /**
     * The whole string is parsed when the inner parser is constructed; the document is then read
     * back from it.
     */
    Document convertXMLStringToNode(final String xmlStr)
	 {        
		 XMLDOMParser xmlDOMParser = new XMLDOMParser(xmlStr);        
		 return xmlDOMParser.getXMLDocument();
	 }
	 
	 /**
	  * Inner, non-static class, so it needs an enclosing BookmarkGenerator. Node expansion is not
	  * deferred, and any parse exception is printed to standard error rather than thrown.
	  */
	 class XMLDOMParser extends DOMParser { 
		   XMLDOMParser(String xmlString) {
		      try {
		         InputSource source = new InputSource(new StringReader( xmlString ));
			 	 setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			 	 // do not resolve external entities
			 	 setFeature("http://xml.org/sax/features/external-general-entities", false);
			 	 setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		         parse(source);
		      }catch(Exception e){ 
		    	 System.err.println("except" + e);
		      }
		   }
		   public  Document getXMLDocument() {
		      return getDocument();
		   }
		   
	}

 public  Viewable[] getViewableNodes(){
	  return bomLineNodes;
 }
    
}

/*
 * Keeps a session's state in an in-memory XML DOM, and writes it to or reads it back from a
 * ".session" file in the connection directory. ERS lookups go through a HashMap from a key derived
 * from the ERS string to that ERS element, so addERS, updateERS and every getter share the same
 * elements, and saveSession reattaches them under a fresh Map node. restoreSession replaces the
 * document and refills the fields and the map. For an active session it also rebuilds the BOM
 * window from the saved parent window, revision rule and variant rule. Checked-out components are
 * held as object strings and turned back into components only when asked for.
 */
package com.velnerix.cme.adaptor;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindow;
import com.velnerix.iman.kernel.IMANComponentBOSWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * AdaptorSession is a helper class that handles the parsing, lookup and updating
 * of the session xml file. It handles connection info, root item, root files, ERS/XML 
 * file mapping info, and checked out item
 * This implementation is for p3r adaptors.
 */


class AdaptorP3RSession implements AdaptorSession 
{
  /**
   * Directory that holds the session file; saveSession names the file after this directory's last
   * path element.
   */
  private String connectionDir = "";
  /**
   * Written into the Connection node on the first save and read back by restoreSession, which is
   * the only place that assigns it.
   */
  private String connectionID  = "";
  
  /* store ERS to XML files mapping information for lookup purpose */
  private HashMap mapping = null;
  
    /* session xml file */ 
  Document doc = null;

  /* store the active window */
  private IMANComponentBOMWindow myBOMWindow = null;
  
  /* store the main files imported to the session */
  private String rootFiles[] = null; 
  /**
   * Object string of an item or item revision; rebuildWindow turns it back into a component to set
   * the window's top line or source line.
   */
  private String rootItemID = "";
  
  /**
   * Used for every string-to-component and type lookup; the two-argument constructors set it,
   * while the no-argument constructor leaves it null.
   */
  private IMANSession imanSession = null;
  
  /* store checked out component, save check-out info in session */
  private HashMap checkedOutComponent = null;
  
  /**
   * Path of the last file written by saveSession or passed to restoreSession; saveSession returns
   * it even when its own write fails.
   */
  private String sessionFile = "";
  
  /* store parent window info */
  private String parentWindowType = "";
  /**
   * Set only by setParentWindow and gates the ParentWindow node in saveSession; rebuildWindow
   * checks the document for that node instead of reading this flag.
   */
  private boolean hasParentWindow = false;
  /**
   * Object string of the item revision on the parent window's top line.
   */
  private String parentTopItemRev = "";
  /**
   * Occurrence object strings joined by '%', listed from the selected line upward and stopping
   * below the top line; empty when the top line itself was selected.
   */
  private String selectedOccPath = "";
  
  /**
   * Change component saved as PendingChange; it comes from the application's effectivity control,
   * from the setter, or from restoreSession.
   */
  private IMANComponent pendingChangeOrder = null;
  
  /* node and attribute Tags of the session file */
  private static final String WPP_SESSION                  = "Session";
    /**
     * The Connection element holds ConnectionID and ConnectionDir child elements; the indentation
     * of these constants follows the element nesting in the file.
     */
    private static final String WPP_SESSION_CONNECTION       = "Connection";
      private static final String WPP_SESSION_CONNECTION_ID    = "ConnectionID";
      private static final String WPP_SESSION_CONNECTION_DIR   = "ConnectionDir";
    private static final String WPP_SESSION_ROOTITEM         = "RootItemID";
    private static final String WPP_SESSION_ROOTFILES        = "RootFiles";
      private static final String WPP_SESSION_ROOTWPP         = "RootWPP";
      private static final String WPP_SESSION_ROOTIXF         = "RootIXF";
    private static final String WPP_SESSION_CONFIG           = "Configuration";
      private static final String WPP_SESSION_REVRULE           = "RevisionRule";
        /**
         * RevisionRuleID holds the rule's object string; each RevisionRuleEntry carries an isGroup
         * attribute and EntryType and EntryText child elements.
         */
        private static final String WPP_SESSION_REVRULE_ID        = "RevisionRuleID";
        private static final String WPP_SESSION_REVRULE_ENTRY     = "RevisionRuleEntry";
          private static final String WPP_SESSION_ENTRY_TYPE        = "EntryType";
          private static final String WPP_SESSION_ENTRY_TEXT        = "EntryText";
      /**
       * Option elements sit under VariantRule, each with optionID, name, value, itemID,
       * Description, whereSet and howSet attributes.
       */
      private static final String WPP_SESSION_VARRULE_OPTION    = "Option";
      private static final String WPP_SESSION_VARRULE           = "VariantRule";
      /**
       * SavedVRule is an attribute on the VariantRule element, not a child element.
       */
      private static final String WPP_SESSION_SAVED_VARRULE     = "SavedVRule";
    private static final String WPP_SESSION_MAP              = "Map";
      private static final String WPP_SESSION_ERS                 = "ERS";
        /**
         * Key is a child element of ERS holding the map key; ERSString is an attribute holding the
         * full ERS string.
         */
        private static final String WPP_SESSION_ERS_KEY = "Key";
        private static final String WPP_SESSION_ERSSTRING = "ERSString";
        private static final String WPP_SESSION_FILE     = "File";
          private static final String WPP_SESSION_FILENAME     = "FileName";
          private static final String WPP_SESSION_DATASETFILENAME     = "DatasetFileName";
          /**
           * TimeStamp and FileType are attributes of a File element, while FileName and
           * DatasetFileName are its child elements.
           */
          private static final String WPP_SESSION_FILE_TIMESTAMP    = "TimeStamp";
          private static final String WPP_SESSION_FILETYPE          = "FileType";           
    private static final String WPP_SESSION_CHECKOUT         = "CheckOuts";
      private static final String WPP_SESSION_COMPONENT_ID     = "ComponentID";
    /**
     * Attribute on an ERS element; only the value "no" has any effect, in isExportStructure.
     */
    private static final String WPP_SESSION_EXPORT_STRUCTURE       = "ExportStructure";
    
    private static final String  WPP_SESSION_PENDING_CHANGE   = "PendingChange";
    /**
     * PCName and PCID are attributes on the PendingChange element, whose text content is the
     * change's object string.
     */
    private static final String  WPP_PENDING_CHANGE_NAME      = "PCName";
    private static final String  WPP_PENDING_CHANGE_ID        = "PCID";

    private static final String  WPP_SESSION_PARENT_WINDOW    = "ParentWindow";
    /**
     * Holds "BOPWindow", "BOSWindow" or "BOMWindow"; rebuildWindow passes the stored value
     * straight to getTypeComponent as a type name.
     */
    private static final String  WPP_SESSION_WINDOW_TYPE      = "WindowType";
    private static final String  WPP_SESSION_PARENT_ROOT      = "TopLineRevisionID";
    private static final String  WPP_SESSION_PARENT_OCCPATH   = "SelectedOccPath";
    
    /**
     * MyWindow records through WindowType whether this session's own window was a BOS window or
     * not.
     */
    private static final String  WPP_SESSION_MY_WINDOW        = "MyWindow";

    /**
     * Creates empty maps, two null root-file slots and an empty DOM document that addERS and
     * saveSession build into; if the document cannot be created, the failure is only logged and
     * doc stays null.
     */
    public AdaptorP3RSession()
      {
        mapping  = new HashMap(200);
        rootFiles = new String[2];
        checkedOutComponent = new HashMap(200);
        
        try
          {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder  db  = dbf.newDocumentBuilder();
            doc = db.newDocument();
          }
        catch (Exception e)
          {
            System.out.println("Exception in AdaptorSession:restoreSession");
            e.printStackTrace();
          }
      }
    
    public AdaptorP3RSession(AbstractAIFUIApplication app, String sessionDir, IMANComponentBOMWindow window)
      {
        // this() must run first so that the maps and the document exist before the fields below
        // are set.
        this();
        
        AbstractAIFSession session = app.getSession();
        // imanSession stays null when the application's session is not an IMANSession.
        if (session instanceof IMANSession)
          imanSession=(IMANSession)session;
          
        // Only an MPP application supplies an active change, and that component becomes the
        // pending change written by saveSession.
        if (app instanceof MPPApplication) {
            MPPApplicationPanel panel = (MPPApplicationPanel)app.getApplicationPanel();
            EffectivityChangeControl effChangeCtrl = panel.getEffectivityChangeControl();
            if (effChangeCtrl!=null) {
                pendingChangeOrder = effChangeCtrl.getActiveChangeComponent();
            }
        }
        
        connectionDir = sessionDir;
        myBOMWindow = window;
        
      }

    /**
     * Sets no window, so restoreSession with an active session or a call to setMyBOMWindow must
     * supply one before saveSession reaches the Configuration step.
     */
    public AdaptorP3RSession(IMANSession session, String connDir)
      {
        this();
        imanSession=session;
        connectionDir = connDir;
      }
    
    /**
     * save session file
     */
    public String saveSession(boolean activeSession)
      {
        // Sections Connection, PendingChange, ParentWindow, MyWindow, RootItemID, RootFiles and
        // Configuration are only added when absent, so after a first save or a restore their
        // content is not refreshed even if the fields change. Map and CheckOuts are rebuilt on
        // every call. Any exception is logged, the file is not written, and the previous
        // sessionFile is returned.
        try {
            File dir = new File(connectionDir);
            // Example: connectionDir "/work/conn7" gives the file "/work/conn7/conn7.session".
            String newFn = dir.getName() + ".session";
            File f = new File(connectionDir,newFn);
    
            /* find the Session root node */
            Element rootNode = null;
            // The first Session element found anywhere in the document is treated as the root.
            NodeList nl = doc.getElementsByTagName(WPP_SESSION);
            if (nl != null && nl.getLength()>0)
              rootNode = (Element)nl.item(0);
            
            /* add Session root node if it does not exist */
            if (rootNode == null) {
              rootNode = doc.createElement(WPP_SESSION);
              doc.appendChild(rootNode);
            }
            
            /* add Connection node if it does not exist */
            Element node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode,WPP_SESSION_CONNECTION);
            if (node == null) {
              Element connectionNode = doc.createElement(WPP_SESSION_CONNECTION);
              rootNode.appendChild(connectionNode);
              Element cnode = doc.createElement(WPP_SESSION_CONNECTION_ID);
              connectionNode.appendChild(cnode);
              Text cnodeText = doc.createTextNode(connectionID);
              cnode.appendChild(cnodeText);
              
              Element dnode = doc.createElement(WPP_SESSION_CONNECTION_DIR);
              connectionNode.appendChild(dnode);
              Text dnodeText = doc.createTextNode(connectionDir);
              dnode.appendChild(dnodeText);
            }
            
            node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_PENDING_CHANGE);
            // Written only when a change is known and no PendingChange node was restored or
            // written before.
            if (node==null && pendingChangeOrder!=null) {
                Element pendingNode = doc.createElement(WPP_SESSION_PENDING_CHANGE);
                rootNode.appendChild(pendingNode);
                Text pendingNodeText = doc.createTextNode(pendingChangeOrder.getObjectString());
                pendingNode.appendChild(pendingNodeText);
                String pcID = "";
                String pcName = "";
                try {
                    pcName = pendingChangeOrder.getProperty("object_name");
                    // The cast expects the pending change to be an item revision, giving a PCID
                    // such as "P100/A" for item P100 at revision A. Only IMANException is absorbed
                    // here, and in that case the ID and name stay empty strings.
                    IMANComponentItem item = ((IMANComponentItemRevision)pendingChangeOrder).getItem();
                    pcID = item.getProperty("item_id") + "/" +
                                  pendingChangeOrder.getProperty("item_revision_id");
                }catch (IMANException ex) {}
                ;
            
                pendingNode.setAttribute(WPP_PENDING_CHANGE_ID, pcID);
                pendingNode.setAttribute(WPP_PENDING_CHANGE_NAME, pcName);
            }
            
            node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_PARENT_WINDOW);
            // Depends on setParentWindow having been called before the first save; a later call
            // adds nothing once the node exists.
            if (node==null && hasParentWindow) {
              Element pnode = doc.createElement(WPP_SESSION_PARENT_WINDOW);
              rootNode.appendChild(pnode);
              pnode.setAttribute(WPP_SESSION_WINDOW_TYPE, parentWindowType);
              
              Element vnode = doc.createElement(WPP_SESSION_PARENT_ROOT);
              pnode.appendChild(vnode);
              Text vnodeText = doc.createTextNode(parentTopItemRev);
              vnode.appendChild(vnodeText);
              
              Element vonode = doc.createElement(WPP_SESSION_PARENT_OCCPATH);
              pnode.appendChild(vonode);
              Text vonodeText = doc.createTextNode(selectedOccPath);
              vonode.appendChild(vonodeText);
            }
            
            node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_MY_WINDOW);
            if (node==null) {
              Element mynode = doc.createElement(WPP_SESSION_MY_WINDOW);
              rootNode.appendChild(mynode);
              // Any window that is not a BOS window, a BOP window included, is recorded as
              // "BOMWindow".
              if (myBOMWindow instanceof IMANComponentBOSWindow)
                mynode.setAttribute(WPP_SESSION_WINDOW_TYPE, "BOSWindow");
              else
                mynode.setAttribute(WPP_SESSION_WINDOW_TYPE, "BOMWindow");
            }

            /* add Root Item node if it does not exist */
            node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_ROOTITEM);
            if (node == null) {
              Element rootItemNode = doc.createElement(WPP_SESSION_ROOTITEM);
              rootNode.appendChild(rootItemNode);
              Text rootItemText = doc.createTextNode(rootItemID);
              rootItemNode.appendChild(rootItemText);
            }
            
            /* add Root Files node if it does not exist */
            node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_ROOTFILES);
            if (node == null) {
              Element rootFileNode = doc.createElement(WPP_SESSION_ROOTFILES);
              rootNode.appendChild(rootFileNode);
              
              Element wppNode = doc.createElement(WPP_SESSION_ROOTWPP);
              rootFileNode.appendChild(wppNode);
              // rootFiles needs at least two entries: index 0 is the root WPP file and index 1 the
              // root IXF file.
              Text wppNodeText = doc.createTextNode(rootFiles[0]);
              wppNode.appendChild(wppNodeText);
  
              Element ixfNode = doc.createElement(WPP_SESSION_ROOTIXF);
              rootFileNode.appendChild(ixfNode);
              Text ixfNodeText = doc.createTextNode(rootFiles[1]);
              ixfNode.appendChild(ixfNodeText);            
            }
            
            /* add Configuration node if it does not exist */
            node = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_CONFIG);
            if (node == null) {
              Element configNode = doc.createElement(WPP_SESSION_CONFIG);
              rootNode.appendChild(configNode);
              
              /* save variant rule */
              IMANComponentVariantRule vRule = myBOMWindow.askVariantRule();
              if (vRule != null) {
                Element varNode = doc.createElement(WPP_SESSION_VARRULE);
                configNode.appendChild(varNode);
  
                /* try to get the rule info through askVRule */
                IMANComponent ruleComp = vRule.askVRule(new BooleanHolder(true));
                if (ruleComp != null) {
                  varNode.setAttribute(WPP_SESSION_SAVED_VARRULE, ruleComp.getObjectString());
                }
                else {
                  IMANComponentVariantRule.OptionCompleteData []op = vRule.getCompleteOptionsData();
                  for (int i=0; i<op.length; i++) {
                    Element optionNode = doc.createElement(WPP_SESSION_VARRULE_OPTION);
                    optionNode.setAttribute("optionID", op[i].option.getObjectString());
                    optionNode.setAttribute("name", op[i].optionName);
                    optionNode.setAttribute("value", op[i].value);
                    optionNode.setAttribute("itemID", op[i].itemID);
                    optionNode.setAttribute("Description", op[i].optionDescription);
                    optionNode.setAttribute("whereSet", op[i].whereSet);
                    optionNode.setAttribute("howSet", op[i].howSet);
                    varNode.appendChild(optionNode);
                  }
                }
              }
              
              /* save Rev Rule info */
              IMANComponentRevisionRule revRule = (IMANComponentRevisionRule)myBOMWindow.getReferenceProperty("revision_rule");  
              // A window with no revision rule gets no RevisionRule node, and restoreRevisionRule
              // then falls back to the session default.
              if (revRule != null) {
                Element ruleNode = doc.createElement(WPP_SESSION_REVRULE);
                configNode.appendChild(ruleNode);
              
                IMANComponentRevisionRuleType defRuleType = (IMANComponentRevisionRuleType)
                  imanSession.getTypeComponent("RevisionRule");
                // A rule equal to the session default is stored only as isDefault="true", so a
                // restore uses whatever the default is at restore time.
                boolean useDefaultRevRule = revRule.equals(defRuleType.getDefaultRule());
                if (useDefaultRevRule)
                  ruleNode.setAttribute("isDefault", "true");
                else {
                  ruleNode.setAttribute("isDefault", "false");
                  String revString = revRule.getObjectString();
                  Element ridNode = doc.createElement(WPP_SESSION_REVRULE_ID);
                  ruleNode.appendChild(ridNode);
                  Text ridNodeText = doc.createTextNode(revString);
                  ridNode.appendChild(ridNodeText);
                  
                  /* save Rev Rule Entry info, only entries of type 1 are saved */
                  RevisionRuleEntry[] entries = revRule.getEntries();
                  for (int k=0; k<entries.length; k++) {
                      
                    // Entries of any type other than 1 are skipped; restoreRevisionRule loads the
                    // rule by RevisionRuleID and does not read these entries.
                    int entryNum = entries[k].getType();                      
                    if (entryNum != 1)
                      continue;
                    
                    Element entryNode = doc.createElement(WPP_SESSION_REVRULE_ENTRY);
                    ruleNode.appendChild(entryNode);
                    entryNode.setAttribute("isGroup", "false");
                    String strNum = Integer.toString(entryNum);
                    String entryText = entries[k].getEntryText();
                    
                    Element entryTypeNode = doc.createElement(WPP_SESSION_ENTRY_TYPE);
                    entryNode.appendChild(entryTypeNode);
                    Text entryTypeText = doc.createTextNode(strNum);
                    entryTypeNode.appendChild(entryTypeText);
                    Element entryTextNode = doc.createElement(WPP_SESSION_ENTRY_TEXT);
                    entryNode.appendChild(entryTextNode);
                    entryTextNode.appendChild(doc.createTextNode(entryText) );
                  }
                }                  
              }
            }
            
            /* add mapping node */
            Element mapNode = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_MAP);
            // A new empty Map replaces the old one, so keys no longer in the map drop out of the
            // file. Appending each ERS element moves it out of whatever parent it had, per DOM
            // rules.
            Element tempNode = doc.createElement(WPP_SESSION_MAP);
            if (mapNode != null)
              rootNode.replaceChild(tempNode, mapNode);
            else
              rootNode.appendChild(tempNode);
            
            // Iteration follows HashMap order, so the order of ERS elements in the file may differ
            // between saves.
            Iterator iMappingKeys = mapping.keySet().iterator();
            Element ersNode;
            String mapKey;
            while (iMappingKeys.hasNext()) {
              mapKey = (String)iMappingKeys.next();
              ersNode  = (Element)mapping.get(mapKey);
              tempNode.appendChild(ersNode);
            }

            Element componetsNode = (Element)AdaptorCommonMthds.getFirstChildByTagName(rootNode, WPP_SESSION_CHECKOUT);
            // Same replace-then-fill pattern as Map: one ComponentID element per checked-out
            // object string, with the component values themselves not written.
            Element chkOutNode = doc.createElement(WPP_SESSION_CHECKOUT);
            if (componetsNode !=null)
              rootNode.replaceChild(chkOutNode, componetsNode);
            else
              rootNode.appendChild(chkOutNode);
            
            Iterator iChkOutComps = checkedOutComponent.keySet().iterator();
            String strID;
            Element strIDNode;
            Text strIDNodeText;
            while (iChkOutComps.hasNext()) {
              strID = (String)iChkOutComps.next();
              strIDNode = doc.createElement(WPP_SESSION_COMPONENT_ID);
              chkOutNode.appendChild(strIDNode);
              strIDNodeText = doc.createTextNode(strID);
              strIDNode.appendChild(strIDNodeText);
              }
            
            /* save doc to a file */
            FileOutputStream fw = new FileOutputStream(f);
            // Serialized as ISO-8859-1 with indenting enabled.
            OutputFormat format = new OutputFormat(doc,"ISO-8859-1",true);
            XMLSerializer sr = new XMLSerializer(fw,format);
            sr.serialize(doc);
            fw.close();

            // Updated only after the write has finished, so a failed save leaves the earlier path
            // in place.
            sessionFile = f.getPath();
        }
      catch (Exception e)
        {
          System.out.println("Exception in AdaptorSession:saveSession");
          e.printStackTrace();
        }        
      
      return sessionFile;
      }

    /**
     * Read session file
     */
    public boolean restoreSession(String file, boolean actSession)
      {
          /* if file does not exists, just return */
          if (!new File(file).exists())
            return false;
                    
          // Returns false only when the file is missing. Once it exists the method returns true
          // even if parsing or rebuilding threw, because exceptions are logged here, and fields
          // restored before a failure keep their new values. A file with a DOCTYPE fails to parse
          // because of the feature set below.
          DOMParser  parser = new DOMParser();
    
          /* parse session file */
          try
          {
            /* session files carry no DOCTYPE, so refuse any */
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            /* restore doc */
            parser.parse(file);
            // The parsed document replaces doc, so later addERS calls create nodes in this tree
            // and saveSession writes back into it.
            doc = parser.getDocument();

            /* restore ConnectionDir */
            NodeList nl = doc.getElementsByTagName(WPP_SESSION_CONNECTION);
            // Only the first Connection element is read.
            if (nl != null && nl.item(0) != null) {
              Element cnode = (Element)nl.item(0);
              connectionID = AdaptorCommonMthds.getChildNodeText(cnode,WPP_SESSION_CONNECTION_ID);
              connectionDir = AdaptorCommonMthds.getChildNodeText(cnode, WPP_SESSION_CONNECTION_DIR);
            }

            /* restore root Item Id */
            nl = doc.getElementsByTagName(WPP_SESSION_ROOTITEM);
            if (nl != null && nl.item(0) != null) {
              rootItemID = AdaptorCommonMthds.getXMLNodeText(nl.item(0));
            }

            /* restore wpp root file Id */
            nl = doc.getElementsByTagName(WPP_SESSION_ROOTWPP);
            if (nl != null && nl.item(0) != null) {
              Node node = nl.item(0);
              rootFiles[0] = AdaptorCommonMthds.getXMLNodeText(node);
            }
            
            /* restore ixf root file Id */
            nl = doc.getElementsByTagName(WPP_SESSION_ROOTIXF);
            if (nl != null && nl.item(0) != null) {
              Node node = nl.item(0);
              rootFiles[1] =  AdaptorCommonMthds.getXMLNodeText(node);
            }
                            
            /* restore ERS/XML mapping info */
            nl = doc.getElementsByTagName(WPP_SESSION_ERS);
            String mapKey;
            // Each ERS element is keyed by the text of its Key child; when two elements share a
            // key, the later one in document order wins.
            for (int i=0; i< nl.getLength(); i++) {
              Element tempNode = (Element) nl.item(i);
              mapKey = AdaptorCommonMthds.getChildNodeText(tempNode,WPP_SESSION_ERS_KEY);
              mapping.put(mapKey, tempNode);
            }
            
            /* build active BOM Window */
            if (actSession) {
                // Uses rootItemID restored above and needs imanSession; if it throws, the checkout
                // and pending-change steps below are skipped.
                rebuildWindow();
                
                /* restore checked out component */
                nl = doc.getElementsByTagName(WPP_SESSION_COMPONENT_ID);
                for (int i=0; i<nl.getLength(); i++) {
                  Element cnode = (Element)nl.item(i);
                  String strComp = AdaptorCommonMthds.getXMLNodeText(cnode);
                  // Stored with a null value; getCheckedOutComponents resolves the object string
                  // when asked.
                  checkedOutComponent.put(strComp, null);
                }
                
                /* restore pending change */
                nl = doc.getElementsByTagName(WPP_SESSION_PENDING_CHANGE);
                if (nl!=null && nl.item(0) != null) {
                    String strPending = AdaptorCommonMthds.getXMLNodeText(nl.item(0));
                    if (strPending!=null && !strPending.equals("")) {
                        try {
                            // A pending change set by the constructor is replaced only when the
                            // file holds a non-empty string; a failed lookup leaves it null.
                            pendingChangeOrder = (IMANComponent)imanSession.stringToComponent(strPending);
                        }catch (IMANException ex) {
                            pendingChangeOrder = null;
                        }
                    }
                }
            }
          }
        catch (Exception e)
          {
            System.out.println("Exception in AdaptorSession:restoreSession");
            e.printStackTrace();
          }
        
        sessionFile = file;
        return true;
      }

    /**
     * get the checked out components, converting the stored strings
     * to components where needed
     */
    public IMANComponent[] getCheckedOutComponents()
      {
        // Values are real components when added by recordCheckedOutComponent and null when
        // restored from file, in which case the key string is resolved through the session. Empty
        // or unresolvable keys are dropped, and resolved components are not stored back, so each
        // call looks them up again. Order follows the HashMap.
        IMANComponent comp = null;
        ArrayList compList = null;
        compList = new ArrayList(checkedOutComponent.size());
        
        Iterator it = checkedOutComponent.keySet().iterator();        
        while (it.hasNext()) {
          String key = (String) it.next();
          comp = (IMANComponent) checkedOutComponent.get(key);
          if (comp == null && !key.equals("")) {
            try {
              comp = (IMANComponent)imanSession.stringToComponent(key);
            } catch (IMANException e) {}
          }
          if (comp != null) {
            compList.add(comp);
          }
        }
        
        IMANComponent comps[] = new IMANComponent[compList.size()];
        compList.toArray(comps);
        return comps;
      }
    
    /**
     * return the current session directory
     */
    public String getCurrentDir()
      {
        // Returns the directory set by a constructor, setCurrentDir or restoreSession.
        return connectionDir;
      }


    /**
     * Reset current session directory
     */
    public void setCurrentDir(String currentDir)
      {
        connectionDir = currentDir;
      }

    /**
     * read the connection directory stored in a session file
     */
    public static String getConnectionDirFromFile(File file) throws Exception
      {
        // Static and independent of any instance state. A missing file gives "", while parse
        // errors propagate to the caller, unlike in restoreSession.
        String connDir = "";
        
        if (!file.exists())
          return connDir;
        
        DOMParser  parser = new DOMParser();
        /* session files carry no DOCTYPE, so refuse any */
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        parser.parse(file.getPath());
        Document document  = parser.getDocument();

        NodeList nl = document.getElementsByTagName(WPP_SESSION_CONNECTION);

        if (nl != null && nl.item(0) != null)
          {
            Element cnode = (Element)nl.item(0);
            connDir =  AdaptorCommonMthds.getChildNodeText(cnode,WPP_SESSION_CONNECTION_DIR);
          }
        return connDir;
      }

    /**
     * get the IXF file name by ERS string
     */
    public String getIXFByERS(String ers)
      {
        // Returns null when the ERS has no mapping entry, and "" when the entry has no File with
        // FileType "ixf"; the first ixf File wins.
        if (mapping == null)
          return null;
        
        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node == null)
          return null;
        
        /* find the ixf file stored in this node */
        NodeList nl = node.getElementsByTagName(WPP_SESSION_FILE);
        String ixfFile = "";
        
        for (int i=0; i<nl.getLength(); i++) {
          Element tnode = (Element)nl.item(i);
          if ( tnode.getAttribute(WPP_SESSION_FILETYPE).equals("ixf") ) {
            ixfFile = tnode.getElementsByTagName(WPP_SESSION_FILENAME).item(0).getFirstChild().getNodeValue();
            break;
          }
        }
        return ixfFile;
      }

    /**
     * get the timestamp of the IXF file by ERS string
     */
    public String getIXFTimeStampByERS(String ers)
      {
        // Same lookup as getIXFByERS, returning the TimeStamp attribute: null for no entry, "" for
        // no ixf File.
        if (mapping == null)
          return null;
        
        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node == null)
          return null;
        
        NodeList nl = node.getElementsByTagName(WPP_SESSION_FILE);
        String timestamp = "";
        for (int i=0; i<nl.getLength(); i++) {
          Element tnode = (Element)nl.item(i);
          if ( tnode.getAttribute(WPP_SESSION_FILETYPE).equals("ixf") ) {
            timestamp = tnode.getAttribute(WPP_SESSION_FILE_TIMESTAMP);
            break;
          }
        }
        return timestamp;
      }
    
    public String getItemIDByERS(String ers)
    {
      // Returns "" rather than null when nothing is found. The item ID comes from the stored
      // ERSString, which after updateERS is the newer string rather than the argument.
      if (mapping == null)
        return "";
      
      String keyId = getMappingKeyFromERS(ers);
      Element node = (Element)mapping.get(keyId);
      if (node == null)
        return "";
      
      return AdaptorCommonMthds.getItemIDFromERS(node.getAttribute(WPP_SESSION_ERSSTRING));
    }
    
    /**
     * get the original ERS string
     */
    public String getStoredERSByERS(String ers)
      {
        // Two ERS strings that derive the same key, such as two versions of one item, both return
        // the string stored for that key.
        if (mapping == null)
          return "";

        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node == null)
          return "";      
        
        return node.getAttribute(WPP_SESSION_ERSSTRING);
      }
    
    /**
     * get the session file name
     */
    public String getSessionFile()
    {
      return sessionFile;
    }

    /**
     * get all the exported files by ERS string, except the ixf file
     */
    public String []getExportedFilesByERS(String ers)
      {
        // The array gets one slot per File entry, the ixf one included; non-ixf names fill it from
        // index 0 in document order, and slots past the last one filled stay null. A File without
        // a FileType attribute counts as non-ixf, since getAttribute then returns "".
        if (mapping == null)
          return null;
        
        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node == null)
          return null;
        
        NodeList nl = node.getElementsByTagName(WPP_SESSION_FILE);
        String []fileName = new String[nl.getLength()];
        int count = 0;
        
        for (int i=0; i<nl.getLength(); i++) {
          Element tnode = (Element)nl.item(i);
          if ( !tnode.getAttribute(WPP_SESSION_FILETYPE).equals("ixf") ) {
            Node tNode = tnode.getElementsByTagName(WPP_SESSION_FILENAME).item(0);
            fileName[count] = tNode.getFirstChild().getNodeValue();
            count++;
          }
        }
       return fileName;
      }

    /**
     * get all the dataset file names by ERS string, except the ixf file
     */
    public String []getDatasetFilesByERS(String ers)
      {
        // Fills slots in the same order as getExportedFilesByERS, so index i here and index i
        // there describe the same File entry.
        if (mapping == null)
          return null;
        
        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node == null)
          return null;
        
        NodeList nl = node.getElementsByTagName(WPP_SESSION_FILE);
        String []datasetFileName = new String[nl.getLength()];
        int count = 0;
        
        for (int i=0; i<nl.getLength(); i++) {
          Element tnode = (Element)nl.item(i);
          if ( !tnode.getAttribute(WPP_SESSION_FILETYPE).equals("ixf") ) {
            Node tNode = tnode.getElementsByTagName(WPP_SESSION_DATASETFILENAME).item(0);
            datasetFileName[count] = tNode.getFirstChild().getNodeValue();
            count++;
          }
        }
        return datasetFileName;
      }
    
    /**
     * get the timestamps of all the exported files by ERS string, except the ixf file
     */
    public String []getTimeStampsByERS(String ers)
      {
        // Timestamps follow the same index order as getExportedFilesByERS and getDatasetFilesByERS
        // for the same ERS.
        if (mapping == null)
          return null;
        
        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node == null)
          return null;
        
        NodeList nl = node.getElementsByTagName(WPP_SESSION_FILE);
        String []timeStamp = new String[nl.getLength()];
        int count = 0;
        
        for (int i=0; i<nl.getLength(); i++) {
          Element tnode = (Element)nl.item(i);
          if ( !tnode.getAttribute(WPP_SESSION_FILETYPE).equals("ixf") ) {
              timeStamp[count] = tnode.getAttribute(WPP_SESSION_FILE_TIMESTAMP);
              count++;
          }
        }
        return timeStamp;
      }


    /**
     * get pendingChangeOrder
     */
    public IMANComponent getPendingChangeComponent() {
        return pendingChangeOrder;
    }
    
    /**
     * set pendingChangeOrder
     */
    public void setPendingChangeComponent(IMANComponent component) {
        pendingChangeOrder = component;
    }
    

    /**
     * find whether the ERS string exists in the session Map
     */
    public boolean isERSExist(String ers)
      {
        // True when the key derived from the ERS has an entry, so any ERS string sharing that key
        // also counts as existing.
        boolean bool = false;
        if (mapping == null)
          return bool;
        
        String keyId = getMappingKeyFromERS(ers);
        Element node = (Element)mapping.get(keyId);
        if (node != null)
          bool = true;
        
        return bool;
      }

    /**
     * get the dataset file name mapped to a file name
     */
    public String getMappedDatasetFile(String ers, String fileName)
    {
      // Scans every FileName element in the entry and returns the sibling DatasetFileName of the
      // first one whose text equals fileName; returns "" when nothing matches.
      if (mapping == null)
        return "";
    
      String keyId = getMappingKeyFromERS(ers);
      Element node = (Element)mapping.get(keyId);
      if (node == null)
        return "";      
      
      NodeList nl = node.getElementsByTagName(WPP_SESSION_FILENAME);
      Node tempNode = null;
      String strResult = "";
      
      for (int i=0; i<nl.getLength(); i++) {
        tempNode = nl.item(i);
        if (AdaptorCommonMthds.getXMLNodeText(tempNode).equals(fileName)) {
          strResult = AdaptorCommonMthds.getChildNodeText((Element)tempNode.getParentNode(), WPP_SESSION_DATASETFILENAME);
          break;
        }
      }
      return strResult;
    }

    /**
     * get the file name and timestamp by the dataset file name
     */
    public String[] getFileInfoByDatasetFile(String ers, String fileName)
    {
      // Reverse of getMappedDatasetFile: for the first DatasetFileName equal to fileName it
      // returns {FileName, TimeStamp} of that File. Returns null when there is no entry or no
      // match.
      String[] strResult = null;
      if (mapping == null)
          return strResult;
      
      boolean lFound = false;
      String keyId = getMappingKeyFromERS(ers);
      Element node = (Element)mapping.get(keyId);
      if (node == null)
          return strResult;      
      
      NodeList nl = node.getElementsByTagName(WPP_SESSION_DATASETFILENAME);
      Node tempNode = null;
      String strFile = "";
      for (int i=0; i<nl.getLength(); i++) {
          if (lFound)
              break;
          
          tempNode = nl.item(i);
          if (AdaptorCommonMthds.getXMLNodeText(tempNode).equals(fileName)) {
              strResult = new String[2];
              tempNode = tempNode.getParentNode();
              strResult[0] = AdaptorCommonMthds.getChildNodeText((Element)tempNode, WPP_SESSION_FILENAME);
              strResult[1] = ((Element)tempNode).getAttribute(WPP_SESSION_FILE_TIMESTAMP);
              lFound = true;
          }
      }
      return strResult;
    }


    /**
     * mark whether a structure should be exported
     */
    public void setExportStructure(String strKey, boolean exportStructure)
    {
      // Unknown keys are ignored, and only "no" is ever written, so passing true does not clear an
      // earlier "no".
      if (mapping == null)
        return;
    
      String keyId = getMappingKeyFromERS(strKey);
      Element node = (Element)mapping.get(keyId);
      if (node == null)
        return;
      
      if (!exportStructure)
        node.setAttribute(WPP_SESSION_EXPORT_STRUCTURE, "no");
    }
    
    public boolean isExportStructure(String strKey)
    {
      // Returns true by default, unknown keys included; it returns false only when the attribute
      // is exactly "no".
      if (mapping == null)
        return true;
    
      String keyId = getMappingKeyFromERS(strKey);
      Element node = (Element)mapping.get(keyId);
      if (node == null)
        return true;
      
      String attrValue = node.getAttribute(WPP_SESSION_EXPORT_STRUCTURE);
      if (attrValue != null && attrValue.equals("no"))
        return false;
      else
        return true;
    }
    /**
     * keep track of the checked out components
     */
    public void recordCheckedOutComponent(IMANComponent comp)
      {
        // Keyed by object string, so recording the same component twice keeps one entry; the
        // component is stored so that getCheckedOutComponents needs no lookup for it.
        checkedOutComponent.put(comp.getObjectString(),comp);
      }

    /**
     * add a set of ERS/XML mapping files to the table
     */
    public void addERS(String strKey, String ixfFile, String ixfTimeStamp, String []fileName, 
                            String []timeStamp, String []datasetFileName)
      {
        // Example: an ERS whose item id is "P100" gets key "P100"; one without an item id such as
        // "a%b%c%rest" gets "rest". A null or empty key means nothing is recorded.
        String keyId = getMappingKeyFromERS(strKey);
        
        if (keyId == null || keyId.equals(""))
          return;
        
        // Created in doc but left detached until saveSession appends it under Map. A duplicate key
        // replaces the earlier element in the map.
        Element erysNode = doc.createElement(WPP_SESSION_ERS);
        erysNode.setAttribute(WPP_SESSION_ERSSTRING, strKey);
        Element keyNode = doc.createElement(WPP_SESSION_ERS_KEY);
        keyNode.appendChild(doc.createTextNode(keyId) );
        erysNode.appendChild(keyNode);
        
        /* ixf file */
        Element fileNode = doc.createElement(WPP_SESSION_FILE);
        erysNode.appendChild(fileNode);
        fileNode.setAttribute(WPP_SESSION_FILE_TIMESTAMP, ixfTimeStamp);
        fileNode.setAttribute(WPP_SESSION_FILETYPE, "ixf");
        Element fileNameNode = doc.createElement(WPP_SESSION_FILENAME);
        fileNode.appendChild(fileNameNode);
        fileNameNode.appendChild(doc.createTextNode(ixfFile) );
        
        /* other module files */
        if (fileName != null) {
          // The loop length comes from datasetFileName, so fileName and timeStamp must be at least
          // as long. The first File gets FileType "primary" and the others get no FileType
          // attribute.
          for (int i=0; i<datasetFileName.length; i++) {
            fileNode = doc.createElement(WPP_SESSION_FILE);
            erysNode.appendChild(fileNode);
            fileNode.setAttribute(WPP_SESSION_FILE_TIMESTAMP, timeStamp[i]);
            if (i==0)
              fileNode.setAttribute(WPP_SESSION_FILETYPE, "primary");
          
            Element datasetFileNode = doc.createElement(WPP_SESSION_DATASETFILENAME);
            fileNode.appendChild(datasetFileNode);
            datasetFileNode.appendChild(doc.createTextNode(datasetFileName[i]) );
            
            fileNameNode = doc.createElement(WPP_SESSION_FILENAME);
            fileNode.appendChild(fileNameNode);
            fileNameNode.appendChild(doc.createTextNode(fileName[i]) );
          }
        }
        mapping.put(keyId, erysNode);
      }

    /**
     * update ERS and XML mapping info by adding a new mapping file to the file list
     * Note that only new mapping ers will be updated.
     * 
     */    
    public boolean updateERS(String oldERS, String newERS, String []fileName, String []timeStamp,
                             String []datasetFileName)
      {
        /* if ers is not saved, it shold not be updated */
        if (!isERSExist(oldERS))
          return false;
        
        /* find the ers key in mapping table */
        String keyId = getMappingKeyFromERS(newERS);
        // Existence is checked with oldERS, but the entry is located through newERS; both pass
        // through getMappingKeyFromERS, so they meet when they derive the same key, for example
        // the same item id. If newERS's key has no entry, nothing changes and true is returned.
        Element node = (Element)mapping.get(keyId);
        
        /* if no new ers, it should not go here. Just return true */
        if (node == null)
          return true;
        
        /* modify the ers string. To an auto checked out structure, 
           ERS string can only have new version */
        node.setAttribute(WPP_SESSION_ERSSTRING, newERS);
        
        
        /* find all the modified files, and update the table */
        boolean bFound = false;
        // Example: stored dataset names [a, b] and input datasetFileName [b, c] with timeStamp
        // [t1, t2]: b's TimeStamp becomes t1 in this pass, and c is appended with t2 in the next.
        NodeList ndset = node.getElementsByTagName(WPP_SESSION_FILE);
        Element fnode = null;
        String strDatasetFileName = "";
        Vector vDatasetFileName = new Vector(5);
        int index = 0;
        
        for (int i=0; i<ndset.getLength(); i++) {
          bFound = false;
          fnode = (Element)ndset.item(i);
          strDatasetFileName = AdaptorCommonMthds.getChildNodeText(fnode, WPP_SESSION_DATASETFILENAME);
          vDatasetFileName.add(strDatasetFileName);

          // Stops at the first matching dataset name, and index then points at the matching input
          // slot for the timestamp.
          for (int j=0; j<datasetFileName.length && !bFound; j++) {
            if (datasetFileName[j].equals(strDatasetFileName)) {
              bFound = true;
              index = j;
            }
          }
          if (bFound) {
            fnode.setAttribute(WPP_SESSION_FILE_TIMESTAMP, timeStamp[index]);
            continue;
          }
        }

        /* now to add the modified files to table */
        for (int i=0; i<fileName.length; i++) {
          // Only dataset names not already in the entry are appended, indexing the three arrays in
          // parallel up to fileName's length. "primary" is set only when the new file sits at
          // index 0 of the input.
          if (!vDatasetFileName.contains(datasetFileName[i])) {
            
            Element fileNode = doc.createElement(WPP_SESSION_FILE);
            node.appendChild(fileNode);
            fileNode.setAttribute(WPP_SESSION_FILE_TIMESTAMP, timeStamp[i]);
            if (i==0)
              fileNode.setAttribute(WPP_SESSION_FILETYPE, "primary");
          
            Element datasetFileNode = doc.createElement(WPP_SESSION_DATASETFILENAME);
            fileNode.appendChild(datasetFileNode);
            datasetFileNode.appendChild(doc.createTextNode(datasetFileName[i]) );
            
            Element fileNameNode = doc.createElement(WPP_SESSION_FILENAME);
            fileNode.appendChild(fileNameNode);
            fileNameNode.appendChild(doc.createTextNode(fileName[i]) );
          }
        }
        
        return true;
      }
    
    public IMANComponentBOMWindow getMyBOMWindow()
    {
      // Set by a constructor, setMyBOMWindow or rebuildWindow.
      return myBOMWindow;
    }
    
    public void setMyBOMWindow(IMANComponentBOMWindow window)
    {
      myBOMWindow = window;
    }
    
    public void setRootFiles(String []files)
      {
      // Stores the array as given; saveSession reads indices 0 and 1.
      rootFiles = files;
    }

    /**
     * return root WPP and IXF files
     */
    public String [] getRootFiles()
      {
        return rootFiles;
      }

    /**
     * get current root item ID
     */
    public String getRootItemID()
      {
        return rootItemID;
      }

    /**
     * reset current root item ID. When a new bom window is opened,
     * old root ID need to be reset
     */
    public void setRootItemID(String rootID)
      {
        rootItemID = rootID;
      }
    
    public void setParentWindow(IMANComponentBOMWindow parentWindow, IMANComponentBOMLine bomLine) throws IMANException
    {
      // A null parent leaves all parent-window state untouched, so no ParentWindow node is saved.
      if (parentWindow == null)
        return;
      hasParentWindow = true;
      // BOP is tested before BOS, and the resulting string later serves as the type name in
      // rebuildWindow.
      if (parentWindow instanceof IMANComponentBOPWindow)
        parentWindowType = "BOPWindow";
      else if (parentWindow instanceof IMANComponentBOSWindow)
        parentWindowType = "BOSWindow";
      else 
        parentWindowType = "BOMWindow";
        
      IMANComponentBOMLine topBOMLine = parentWindow.getTopBOMLine();
      parentTopItemRev = topBOMLine.getItemRevision().getObjectString();
      // Compared by object identity against the window's top line object.
      if (bomLine == topBOMLine)
        selectedOccPath = "";
      else {
        // Example: with top T, child A and grandchild B selected, the result is occ(B) + "%" +
        // occ(A). The loop moves to A, appends it, then reaches T and stops.
        selectedOccPath = bomLine.getReferenceProperty("bl_occurrence").getObjectString();
        IMANComponentBOMLine tempBOMLine = bomLine;
        while ( (tempBOMLine=(IMANComponentBOMLine)tempBOMLine.getRelatedComponent("bl_parent")) != topBOMLine) {
          selectedOccPath += "%" + tempBOMLine.getReferenceProperty("bl_occurrence").getObjectString();
        }
      }
    }

    /**
     * derive the mapping key from an ERS string: the item id if there is one,
     * otherwise the part after the third '%'
     */
    private String getMappingKeyFromERS(String strKey)
      {
        // Example: with no item id, "x%y%z%KEY" yields "KEY"; a string with fewer than three '%'
        // is used whole.
        String keyID = strKey;
        int ptrFrom = 0, counter = 0;

        /* get item id from new structure */
        String strItemId = AdaptorCommonMthds.getItemIDFromERS(strKey);
        // A non-empty item id takes precedence, so different versions of one item share a single
        // map entry.
        if (!strItemId.equals(""))
          return strItemId;
        
        /* otherwise take the text after the third '%', or the whole string */
          {                                     
            for (int i=0; i<strKey.length(); i++) {
              
              if (strKey.charAt(i) == '%')
                counter++;
                                
              // The counter is bumped before this check, so i is exactly at the third '%' when the
              // substring is taken.
              if (counter == 3) {
                keyID = strKey.substring(i+1);
                break;
              }
            }
          }

        return keyID;
      }

    /**
     * create active BOM Window for the session. This is the window that
     * files are exported from the structure in this window
     */
    private IMANComponentBOMWindow rebuildWindow() throws IMANException
      {
        IMANComponentBOMWindow parentWindow = null;
        IMANComponentBOMLine bomLine = null;
        IMANComponentVariantRule vRule = null;
        // Resolved first because every window created below is created with this rule.
        IMANComponentRevisionRule revRule = restoreRevisionRule();
        IMANComponent rootComp = null;
        
        NodeList nl = doc.getElementsByTagName(WPP_SESSION_PARENT_WINDOW);
        if (nl != null && nl.item(0) != null) {
          Element pNode = (Element)nl.item(0);
          String strCompType = pNode.getAttribute(WPP_SESSION_WINDOW_TYPE);
          
          /* create parent window */
          IMANComponentBOMWindowType windowType = (IMANComponentBOMWindowType)
            imanSession.getTypeComponent(strCompType);
          // The stored WindowType string names the type, so a value written by setParentWindow is
          // required here.
          parentWindow = windowType.create(revRule);
          
          /* set top line */
          String strIRID = AdaptorCommonMthds.getChildNodeText(pNode, WPP_SESSION_PARENT_ROOT);
          IMANComponent iRevUid = (IMANComponent)imanSession.stringToComponent(strIRID);          
          // When the saved revision cannot be resolved, the parent window gets no top line and the
          // path search below starts from whatever top line it has.
          if (iRevUid != null) {
             parentWindow.setWindowTopLine(null,(IMANComponentItemRevision)iRevUid,null,null);
          }
          
          /* restore the variant rule on the parent window */
          vRule = restoreVariantRule(parentWindow);
                          
          /* need to set the line attach to the BOS window */
          windowType = (IMANComponentBOMWindowType)imanSession.getTypeComponent("BOSWindow");
          // The variant rule is applied to the parent window first; a copy is then applied to the
          // new BOS window so both are configured alike.
          myBOMWindow = ((IMANComponentBOSWindowType)windowType).createBOSWindow(revRule);
          if (vRule != null)
            vRule.copy(myBOMWindow).apply(myBOMWindow);

          /* now find the attached bomline */
          IMANComponentBOMLine tempLine = null;
          String strID = AdaptorCommonMthds.getChildNodeText(pNode, WPP_SESSION_PARENT_OCCPATH);
          // An empty path means the selected line was the parent's top line.
          if (strID == null || strID.equals("")) {
            bomLine = parentWindow.getTopBOMLine();            
          } else {            
            StringTokenizer st = new StringTokenizer(strID, "%");
            IMANComponentBOMLine topLine = null;
            String occID = null;
            AIFComponentContext []children;
            boolean isFound = false;
            bomLine = null;
            
            topLine = parentWindow.getTopBOMLine();
            tempLine = topLine;
            // Tokens are stored from the selected line upward, so they are collected into an array
            // and walked in reverse.
            String []occPath = new String[st.countTokens()];
            int index = 0;
            while (st.hasMoreTokens()) {
              occPath[index] = st.nextToken();
              index++;
            }
            
            /* the path is stored from the selected line upwards, so walk it from the top */
            for (index = occPath.length-1; index>=0; --index) {
              occID = occPath[index];
              
              isFound = false;
              // At each level the current line's children are searched for a matching occurrence
              // string. If a level is missing, the walk stops and bomLine stays null.
              children = topLine.getRelated("bl_child_lines");
              for (int i=0; i<children.length && !isFound; i++) {
                IMANComponentBOMLine bom = (IMANComponentBOMLine)children[i].getComponent();
                if (bom.getReferenceProperty("bl_occurrence").getObjectString().equals(occID)) {
                  topLine = bom;
                  isFound = true;
                }
              }
              if (!isFound)
                break;
            }
            if (isFound)
              bomLine = topLine;
          }

          /* 
           * now to process the top root item/item revision, note that
           * this can be different from the top bom line
           */
          rootComp = (IMANComponent)imanSession.stringToComponent(rootItemID);
          
          /* get top bom line related info */
          IMANComponentItem bItem = null;
          IMANComponentItemRevision bItemRev = null;
          // The root may differ from the found line. The root item or revision is compared by
          // identity with the line's item or revision: on a match the BOS window uses the line as
          // its source line, otherwise it gets the root as its top line. A null bomLine always
          // takes the top-line branch.
          if (bomLine != null) {
            bItemRev = bomLine.getItemRevision();
            bItem = bomLine.getItem();
          }
          
          if (rootComp instanceof IMANComponentItem) {
            if (rootComp == bItem)
              ((IMANComponentBOSWindow)myBOMWindow).setSourceLine(bomLine);
            else
              myBOMWindow.setWindowTopLine((IMANComponentItem)rootComp,null,null,null);
          } else if (rootComp instanceof IMANComponentItemRevision) {
            if (rootComp == bItemRev)
              ((IMANComponentBOSWindow)myBOMWindow).setSourceLine(bomLine);
            else
              myBOMWindow.setWindowTopLine(null,(IMANComponentItemRevision)rootComp,null,null);
          }
        } else {
          /* since parent window does not exists, create a normal BOMWindow
           * to restore the saved window
           */
          IMANComponentBOMWindowType windowType = (IMANComponentBOMWindowType)
            imanSession.getTypeComponent("BOMWindow");;
          // Without a saved parent window, a plain BOMWindow is created with the restored rule,
          // its top line is set from rootItemID, and only then is the variant rule applied to it.
          myBOMWindow = windowType.create(revRule);
          IMANComponent comp = (IMANComponent)imanSession.stringToComponent(rootItemID);
          if (comp instanceof IMANComponentItem) {
            myBOMWindow.setWindowTopLine( (IMANComponentItem)comp,null,null,null);
          } else if (comp instanceof IMANComponentItemRevision) {
            myBOMWindow.setWindowTopLine(null,(IMANComponentItemRevision)comp,null,null);
          }
          
          vRule = restoreVariantRule(myBOMWindow);
        }
        
        return myBOMWindow;
      }

    /**
     * restore the variant rule by applying the saved rule options
     */
    private IMANComponentVariantRule restoreVariantRule(IMANComponentBOMWindow bomWindow) throws IMANException
    {
      // Only the first VariantRule element is used; without one, null is returned and nothing is
      // applied. The rule object comes from the window itself via askVariantRule.
      NodeList nl = doc.getElementsByTagName(WPP_SESSION_VARRULE);
      IMANComponentVariantRule vRule = null;
      
      if (nl != null && nl.item(0) != null) {
        Element vNode = (Element)nl.item(0);
        vRule = bomWindow.askVariantRule();
        
        String varString = vNode.getAttribute(WPP_SESSION_SAVED_VARRULE);
        // The saved-rule form takes precedence, and the option list is read only when SavedVRule
        // is empty.
        if (varString != null && !varString.equals("")) {
            IMANComponent comp = (IMANComponent)imanSession.stringToComponent(varString);
            if (comp != null)
              vRule.applyFullVRule(comp);
        } else {
          nl = vNode.getElementsByTagName(WPP_SESSION_VARRULE_OPTION);
          if (nl != null && nl.item(0) != null) {
            Element tempNode = null;
            IMANComponent comp = null;
            String value = null;
            
            for (int i=0; i<nl.getLength(); i++) {
              comp = null;
              tempNode = (Element)nl.item(i);
  
              /* set option id first */
              value = tempNode.getAttribute("optionID");
              // An option is skipped when its ID is empty or does not resolve. A single
              // setOptionValue failure is absorbed so the remaining options are still set.
              if (value != null && !value.equals(""))
                  comp = (IMANComponent)imanSession.stringToComponent(value);  
              
              if (comp != null) {
                value = tempNode.getAttribute("value");
                if (value != null && !value.equals(""))
                    try {
                      vRule.setOptionValue(comp, value);
                    } catch (IMANException e) {}
              }
            }
          }
        }
      }
      // Applied once, after all options are set, so the window reflects the complete rule.
      if (vRule != null)
        vRule.apply(bomWindow);
      return vRule;
    }
    /**
     * restore revision rule by loading the saved revision rule
     * if it is not a default rule
     */
    private IMANComponentRevisionRule restoreRevisionRule() throws IMANException
    {
      IMANComponentRevisionRule revRule = null;
      NodeList nl = doc.getElementsByTagName(WPP_SESSION_REVRULE);
      boolean useDefault = false;
      
      if (nl != null && nl.item(0) != null) {
        Element vNode = (Element)nl.item(0);
        // An absent isDefault attribute reads as "" rather than "true", so the rule is then looked
        // up by its stored ID.
        String getDefault = vNode.getAttribute("isDefault");
        if (getDefault == null || getDefault.equals("true"))
            useDefault = true;
        else {

          /* load revision rule by stored revision rule uid */
          String strRID= AdaptorCommonMthds.getChildNodeText(vNode, WPP_SESSION_REVRULE_ID);
          revRule = (IMANComponentRevisionRule)imanSession.stringToComponent(strRID);
          if (revRule == null)
            useDefault = true;
        }
      }
      
      /* retrieve a default revision rule */
      if (useDefault) {
        IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)
                        imanSession.getTypeComponent("RevisionRule");
        revRule = ruleType.getDefaultRule();
      }
      
      // With no RevisionRule node neither branch above runs, so this block supplies the session
      // default in that case too.
      if (revRule == null) {
          IMANComponentRevisionRuleType ruleType = (IMANComponentRevisionRuleType)
            imanSession.getTypeComponent("RevisionRule");
          revRule = ruleType.getDefaultRule();
      }
      
      return revRule;
    }
  }

package com.velnerix.iman.businessrules.comparetree;

import com.velnerix.util.Registry;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds from two XML documents a results XmlCompareTreeNode object that contains a comparison of the
 * two documents. Note that the results object is only guaranteed to be complete if
 * the constructor exists gracefully. If the constructor throws an exception and the object
 * is not explicitly checked for its validity (i.e. not null) then its contents should not
 * be trusted. Note that if such an object is passed to a factory, it will force the factory
 * to throw an exception
 *
 */
public class XMLCompareTreeFactory {
  // Resource bundle that contains error messages, etc.
  protected Registry r;
	private XMLComparator myComparator;
	private XMLLoader myLoader;
	private XmlCompareTreeNode treeRootNode;

	/**
	 * Use this constructor if your trying to use the factory to create a new tree
	 * 
	 * @param oldFilePath the string repesenting the path and filename of the 
     * Old BusinessRules XML file to be loaded
	 * @param newFilePath a string representing the path and filename of the 
     * New BusinessRules XML file to be loaded
   * @throws an exception if anything horrible should occur during initialization
	 */
	public XMLCompareTreeFactory(String oldFilePath, String newFilePath) throws Exception {
		// Uses a default XMLComparator and XMLLoader.
		initialize(new XMLComparator(), new XMLLoader(), oldFilePath, newFilePath);
	}

	/**
	 * Use this constructor if your trying to use the factory to create a new tree
	 * 
	 * @param comparator a comparator component to be used in the factory
	 * @param oldFilePath the string repesenting the path and filename of the 
     * Old BusinessRules XML file to be loaded
	 * @param newFilePath a string representing the path and filename of the 
     * New BusinessRules XML file to be loaded
   * @throws an exception if anything horrible should occur during initialization
	 */
	public XMLCompareTreeFactory(XMLComparator comparator, String oldFilePath, String newFilePath) throws Exception {
		initialize(comparator, new XMLLoader(), oldFilePath, newFilePath);
	}

	/**
	 * Use this constructor if your trying to use the factory to create a new tree
	 * 
	 * @param comparator a comparator component to be used in the factory
	 * @param loader a loader that goes with the comparator
	 * @param oldFilePath the string repesenting the path and filename of the 
     * Old BusinessRules XML file to be loaded
	 * @param newFilePath a string representing the path and filename of the 
     * New BusinessRules XML file to be loaded
	 * @throws an exception if anything horrible should occur during initialization
	 */
	public XMLCompareTreeFactory(XMLComparator comparator, XMLLoader loader, String oldFilePath, String newFilePath)
		throws
			Exception {
		initialize(comparator, loader, oldFilePath, newFilePath);
	}


	/**
	 * Helper method to initialize the declared variables
	 * 
	 * @throws an Exception if something should occur during the initialization process
	 */
	private void initialize(XMLComparator comparator, XMLLoader loader, String oldFilePath, String newFilePath)
		throws
			Exception {
    // Extract a resource bundle for this class
    r = Registry.getRegistry(this);

    // On failure, treeRootNode is replaced by an emptyTree node and the same exception is
    // rethrown.
    try {
      doInitialize(comparator, loader, oldFilePath, newFilePath);
    } catch (Exception e) {
    	// Add in the emptyTree node
    	treeRootNode=new XmlCompareTreeNode(r.getString("emptyTree"));
    	
      throw e;
    }
	}

	/**
	 * Worker function for the initialization
	 * 
	 */
	private void doInitialize(XMLComparator comparator, XMLLoader loader, String oldFilePath, String newFilePath)
		throws
			Exception {
		// Both paths are required. A null path fails with missingFileName before any parsing
		// starts.
		if (oldFilePath == null || newFilePath == null) {
			throw new Exception(r.getString("missingFileName"));
		} else {
			// Make sure that the file exists
			int pathIndex = oldFilePath.lastIndexOf(File.separator)+1;
			File oldFile = new File(oldFilePath.substring(0,pathIndex), oldFilePath.substring(pathIndex));
			pathIndex = newFilePath.lastIndexOf(File.separator)+1;
			File newFile = new File(newFilePath.substring(0,pathIndex), newFilePath.substring(pathIndex));
			if (oldFile.exists() == false || newFile.exists() == false) {
				throw new Exception(r.getString("fileDoesNotExist"));
			}
		}
		// Initialize the comparator component
		myComparator = comparator;

		// Initialize the loader component
		myLoader = loader;

		// Initialize the root to null for good measure
		treeRootNode = null;
		
		SAXParserFactory spf=SAXParserFactory.newInstance();
		// Keep external entities out of the parsed documents
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser=spf.newSAXParser();

		// The order matters. BaseXmlLoader builds treeRootNode from the old file, and ModXmlLoader
		// then matches the new file's elements against that tree.
		parser.parse(new InputSource(new FileReader(oldFilePath)),
		           new BaseXmlLoader());
		parser.parse(new InputSource(new FileReader(newFilePath)),
				       new ModXmlLoader());
		   // Duplicates are removed before propagateChanges, so removed rules never mark their
		   // ancestors.
		   myLoader.removeDuplicateHideTypeRules(treeRootNode);             

		myLoader.propagateChanges(treeRootNode);             
	}
	
	/**
	 * Allows the caller to obtain the root compareTree element of the generated tree.
	 * 
	 * @return the compareTree root node that represents a comparison of the documents. If
	 * the object should return without any data (meaning there was an error) it will
	 * have an emptyTree element in it).
	 */
	public XmlCompareTreeNode getRootNode() {
		// While no tree is set, each call returns a new emptyTree node; that node is not stored.
		if (treeRootNode == null) {
			return new XmlCompareTreeNode(r.getString("emptyTree"));
		} else {
			return treeRootNode;
		}
	}

  /**
   * Handler for the old file. Every element except ApplicationRef is attached directly under the
   * root, while the stack still follows the document's nesting. IDs and referencing nodes are
   * recorded and resolved at document end.
   */
  private class BaseXmlLoader extends DefaultHandler {
    Stack myStack = new Stack();
    Stack userValuePushed = new Stack();
    StringBuffer textBuffer = new StringBuffer();
    HashMap idToNode=new HashMap();
    ArrayList nodesToMap=new ArrayList();
    
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
        throws SAXException {

      flushText();
      String id=null;
      boolean hasIdRefs=false;
      String aTitle=null;
      String aValue=null;
      String utitleName = null;
      String uvalueName = null;

      String[] names = null;
      String[] values = null;
      String[] types = null;

      if (atts != null && atts.getLength()>0){
        names = new String[atts.getLength()];
        values = new String[atts.getLength()];
        types = new String[atts.getLength()];
        for (int i = 0; i < atts.getLength(); i++) {
          names[i] = atts.getQName(i);
          values[i] = atts.getValue(i);
          types[i] = atts.getType(i);
          // XML Schema requires this to be an ID, but with validation turned
          // off the parser doesn't identify an ID attribute as it should.  Therefore
          // we have to look and see if the attribute type or qname is "ID", as we can't trust the
          // type.  If we find the id, we'll put it in a class variable for the purposes
          // of comparison.
          if (types[i].equalsIgnoreCase("ID")){
            id = values[i];
          } else if (names[i].equalsIgnoreCase("ID")){
            // It really should be an ID, but just to cover myself in the future...
            id = values[i];          
          } else if (types[i].equalsIgnoreCase("IDREFS")){
            hasIdRefs=true;
          } else if (names[i].equalsIgnoreCase("ruleNameRef")){
            hasIdRefs=true;
          } else if (names[i].equalsIgnoreCase("title")){
            aTitle=values[i];
            utitleName=names[i];
          } else if (names[i].equalsIgnoreCase("value")){
            aValue=values[i];
            uvalueName=names[i];
          }
        }
      }

          String eName=XmlCompareTreeNode.mapToElementName(namespaceURI,localName,qName);
          // When a UserValue with title and value sits two levels below a HideTypeRule, its title
          // and value become attributes of that rule and it gets no node of its own. The pop, peek
          // and push leave the stack as it was. endElement pops for a UserValue only when a node
          // was pushed for it, so nothing is popped after the early return here.
          if (eName.equalsIgnoreCase("UserValue") && !myStack.isEmpty() && aTitle !=null && aValue!=null){
            XmlCompareTreeNode pop=(XmlCompareTreeNode)myStack.pop();
            if (!myStack.isEmpty()){
              XmlCompareTreeNode test=(XmlCompareTreeNode)myStack.peek();
              myStack.push(pop);
              if (XmlCompareTreeNode.mapFromElementToName(test.getClassification()).equalsIgnoreCase("HideTypeRule")){
                HashMap map=test.getOriginalAttributes().getKeys();
                // The attribute names are used as written in the file, so their case is kept.
                map.put(utitleName, aTitle);
                map.put(uvalueName, aValue);                
                userValuePushed.push(Boolean.FALSE);
                return;
              }
            } else {
              myStack.push(pop);
            }
          }
      XmlCompareTreeNode newNode = new XmlCompareTreeNode(namespaceURI, localName, qName);

      // Load in any attributes it may or may not have
      myLoader.loadElementAttributes(newNode, names, values, types);
      if (myStack.isEmpty()) {
        // Means this was the first element so it must be the root, so
        // load it in accordingly
        treeRootNode = newNode;
      } else {
        // At this point I need to find out if the element is an "ApplicationRef"
        // If it is, I peek() for my parent.  Otherwise I get the root
        XmlCompareTreeNode parentNode;
        // Expect that there isn't an equivalency issue when it comes upper/lower case
        if (qName.compareToIgnoreCase("ApplicationRef")==0){
          // it equals ApplicationRef, so get the peek
          parentNode=(XmlCompareTreeNode)myStack.peek();
        } else {
          parentNode=treeRootNode;
        }
        if (parentNode != null) {
          // Add it as a node to the backbone of the tree
          myLoader.loadNodeToTree(parentNode, newNode);
        }
      }
      // ALWAYS push it back onto my stack
      myStack.push(newNode);
      if (eName.equalsIgnoreCase("UserValue")){
        userValuePushed.push(Boolean.TRUE);
      }
      if (id!=null){
        // A repeated ID replaces the earlier node in the map.
        idToNode.put(id, newNode);
      }
      if (hasIdRefs){
        nodesToMap.add(newNode);
      }
    }
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      String eName=XmlCompareTreeNode.mapToElementName(namespaceURI,localName,qName);                
      flushText();
      if (!eName.equalsIgnoreCase("UserValue") || ((Boolean)userValuePushed.pop()).booleanValue()){
        XmlCompareTreeNode pop=(XmlCompareTreeNode)myStack.pop();
        String name = XmlCompareTreeNode.mapFromElementToName(pop.getClassification());
        // When a HideTypeRule closes, the rule and its whole subtree take their new values from
        // themselves and get state UNCHANGED_NODE before the new file is read. The depth-first enumeration
        // includes the rule itself, so the rule is updated twice.
        if (name.equalsIgnoreCase("HideTypeRule")){
          pop.updateNode(pop);
          pop.setState(CompareTreeNodeState.UNCHANGED_NODE);
          Enumeration eni=pop.depthFirstEnumeration();
          while (eni.hasMoreElements()){
            XmlCompareTreeNode next=(XmlCompareTreeNode)eni.nextElement();
            next.updateNode(next);
            next.setState(CompareTreeNodeState.UNCHANGED_NODE);
          }
         
        }
      }
    }
    public void characters(char[] ch, int begin, int length)
        throws SAXException {
      // Chunks that are empty or out of range add nothing. The other chunks are joined and
      // handled as one text when the next tag starts or ends; only whitespace adds nothing.
      if (myStack.isEmpty() || length<1 || (begin+length)>ch.length) {
        return;
      }
      textBuffer.append(ch, begin, length);
    }

    private void flushText() {
      String text=textBuffer.toString().trim();
      textBuffer.setLength(0);
      if (text.length() < 1) {
        return;
      }
      // Text is added to the innermost open element directly, not through loadNodeToTree, so it
      // stays under its real parent even though elements were flattened under the root.
      XmlCompareTreeNode textNode = new XmlCompareTreeNode(null, text);
      CompareTreeNode myParent=(CompareTreeNode)myStack.peek();
      myParent.add(textNode);
    }
    public void endDocument()
        throws SAXException {
      // References are resolved only here, once every ID in the old file is known, so forward
      // references resolve too.
      for (int i=0; i< nodesToMap.size(); i++){
        XmlCompareTreeNode ref=(XmlCompareTreeNode)nodesToMap.get(i);
        ref.mapOriginalIdRefs(idToNode);
      }
    }

    public BaseXmlLoader() {
    }
  }

  /**
   * Handler for the new file. Each element is matched against the old tree; a match absorbs the
   * new values, and an unmatched element is inserted as new under the element that encloses it.
   */
  private class ModXmlLoader extends DefaultHandler {
    Stack parentStack=new Stack();
    StringBuffer textBuffer = new StringBuffer();
    HashMap idToNode=new HashMap();
    ArrayList nodesToMap=new ArrayList();
    Stack hideTypeRuleStack=new Stack();
    int skipCount=0;
    
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts)
        throws SAXException {

      flushText();
      String thisId=null;
      String aTitle = null;
      String aValue = null;
      boolean hasIdRefs=false;
      String utitleName = null;
      String uvalueName = null;

      String[] names = null;
      String[] values = null;
      String[] types = null;

      if (atts != null && atts.getLength()>0){
        names = new String[atts.getLength()];
        values = new String[atts.getLength()];
        types = new String[atts.getLength()];
        for (int i = 0; i < atts.getLength(); i++) {
          names[i] = atts.getQName(i);
          values[i] = atts.getValue(i);
          types[i] = atts.getType(i);
          // XML Schema requires this to be an ID, but with validation turned
          // off the parser doesn't identify an ID attribute as it should.  Therefore
          // we have to look and see if the attribute name is "ID", and, if it is,
          // we prepend the ID with a "mod_" prefix as the modXML could have the same
          // id.  This is fine because the standards in Business Rules say IDs must be
          // unique.  We want the modXML's Business Rules to come up as NEW
          // not CHANGED in the comparison
          if (names[i].equalsIgnoreCase("ID")){
            // The prefixed value is also what loadElementAttributes stores, so an ID "r1" is
            // loaded as "mod_r1".
            values[i]="mod_"+values[i];
            thisId=values[i];
          } else if (names[i].equalsIgnoreCase("IDREFS")){
            hasIdRefs=true;
          } else if (names[i].equalsIgnoreCase("ruleNameRef")){
            hasIdRefs=true;
          } else if (names[i].equalsIgnoreCase("title")){
            aTitle=values[i];
            utitleName=names[i];
          } else if (names[i].equalsIgnoreCase("value")){
            aValue=values[i];
            uvalueName=names[i];
          }

        }
      }
      
      XmlCompareTreeNode newNode = new XmlCompareTreeNode(namespaceURI, localName, qName);
      if (skipCount>0){
        skipCount++;
        return;
      }

      // Load in any attributes it may or may not have
      myLoader.loadElementAttributes(newNode, names, values, types);
      {
        XmlCompareTreeNode parentNode;
        XmlCompareTreeNode comparisonNode;
        XmlCompareTreeNode userValue= null;
        if (parentStack.empty()) {
          // Means this was the first element so it must be the root, so
          // compare the new root to the original root, and if they aren't
          // equal, something weird must be going on
          parentNode = null;
          comparisonNode=treeRootNode;
        } else {
          // A UserValue that follows an unmatched HideTypeRule is folded into that rule. Its title
          // and value become attributes of the rule, the rule stands in for newNode in the
          // matching below, and the UserValue node is kept in userValue. The clear leaves no older
          // rule pending.
          if (qName.equalsIgnoreCase("UserValue") && !hideTypeRuleStack.empty()){
            // This is the little trick that fixes the problem with the <UserValue> rules
            XmlCompareTreeNode hideTypeRule = (XmlCompareTreeNode)hideTypeRuleStack.pop();
            HashMap map=hideTypeRule.getOriginalAttributes().getKeys();
            map.put(utitleName,aTitle);
            map.put(uvalueName,aValue);
            userValue=newNode;
            newNode= hideTypeRule;
            hideTypeRuleStack.clear();
          }
          parentNode = (XmlCompareTreeNode) parentStack.peek();
          comparisonNode=XMLCompareTreeFactory.this.myComparator.findNodeToCompare(parentNode, newNode);
          // Only an unmatched element whose qName equals plmxml_bus:HideTypeRule, ignoring case,
          // is remembered for a following UserValue.
          if (comparisonNode==null && qName.equalsIgnoreCase("plmxml_bus:HideTypeRule")){
            hideTypeRuleStack.push(newNode);
          }
        }
        // With no counterpart, the node gets state NEW_NODE, takes its new values from itself and is
        // marked compared. Unlike the old-file handler, it is attached under its actual enclosing
        // element.
        if (comparisonNode == null) {
          newNode.setState(CompareTreeNodeState.NEW_NODE);
          newNode.updateNode(newNode);
          newNode.setCompared();

          // means that there is no original element from which to compare, they are both the same
          // just add it in as is

          Enumeration e;
          // I want to link the pseudo "UserValue" element to the hideTypeRules
          if (userValue!=null){
            // The kept UserValue is attached under each UserData found in the rule's subtree.
            for (e = newNode.breadthFirstEnumeration();
                 e.hasMoreElements(); ) {
              XmlCompareTreeNode node = (XmlCompareTreeNode) e.nextElement();
              if (node.getClassification().equalsIgnoreCase("UserData")){
                userValue.setState(CompareTreeNodeState.NEW_NODE);
                userValue.updateNode(userValue);
                userValue.setCompared();
                node.add(userValue);
              }
            }            
          }
          
          if (parentNode != null) {
            // Add it as a node to the backbone of the tree
            myLoader.loadNodeToTree(parentNode, newNode);
          }
          // Pushed so that its children are matched against it and endElement has an entry to pop.
          parentStack.push(newNode);
          if (thisId!=null){
            idToNode.put(thisId,newNode);
          }
          if (hasIdRefs){
            nodesToMap.add(newNode);
          }
        } else {
          // A matched old node absorbs the new values and takes newNode's place on the stack, so
          // later children are matched against the old node's children.
          comparisonNode.updateNode(newNode);
          comparisonNode.setCompared();
          if (thisId!=null){
            idToNode.put(thisId,comparisonNode);
          }
          if (hasIdRefs){
            nodesToMap.add(comparisonNode);
            if (idToNode!=null){
              // References are mapped at once against the IDs recorded so far in this file, and
              // again at document end.
              comparisonNode.mapNewIdRefs(idToNode);
            }
          }

          // Element has digested all of the "newXML" attributes.  Compare to the
          // new tree
          if (XMLCompareTreeFactory.this.myComparator.compare(comparisonNode,
              newNode) ==
              XMLComparator.IS_MODIFIED) {
            // Means both elements contain the exact same copy of the data, so just
            // mark it as see Same
            comparisonNode.setState(CompareTreeNodeState.CHANGED_NODE);
          } else {
            // Means they are different even if the elements themselves are the same
            // so mark each of the original and new ones for repective hiding
            comparisonNode.setState(CompareTreeNodeState.UNCHANGED_NODE);
          }
          // Put matching element onto the stack
          parentStack.push(comparisonNode);
        }
      }
    }
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {
      flushText();
      if (skipCount==0){
        parentStack.pop();
      } else {
        skipCount--;
      }
    }

    public void characters(char[] ch, int begin, int length)
        throws SAXException {

      if (parentStack.isEmpty() || length<1 || (begin+length)>ch.length) {
        return;
      }

      textBuffer.append(ch, begin, length);
    }

    private void flushText() {
      String text = textBuffer.toString().trim();
      textBuffer.setLength(0);
      if (text.length() < 1) {
        return;
      }
      XmlCompareTreeNode newNode = new XmlCompareTreeNode(null, text);
      XmlCompareTreeNode parentNode = (XmlCompareTreeNode) parentStack.peek();
      // It also needs to be marked as having been compared
      XmlCompareTreeNode comparisonNode=
          XMLCompareTreeFactory.this.myComparator.findNodeToCompare(
          parentNode, newNode);

      // Unmatched text becomes a new child directly under the current element.
      if (comparisonNode == null) {
        // Means that there is no original element from which to compare, they are both the same
        // just add it in as is
        newNode.setState(CompareTreeNodeState.NEW_NODE);
        newNode.updateNode(newNode);
        parentNode.add(newNode);
        newNode.setCompared();
      } else {
        comparisonNode.updateNode(newNode);
        comparisonNode.setCompared();
        // Element has digested all of the "newXML" attributes.  Compare to the
        // new tree
        if (XMLCompareTreeFactory.this.myComparator.compare(comparisonNode,
            newNode) ==
            XMLComparator.IS_MODIFIED) {
          // Means both elements contain the exact same copy of the data, so just
          // mark it as see Same
          comparisonNode.setState(CompareTreeNodeState.CHANGED_NODE);
        } else {
          // Means they are different even if the elements themselves are the same
          // so mark each of the original and new ones for repective hiding
          comparisonNode.setState(CompareTreeNodeState.UNCHANGED_NODE);
        }
      }
    }

    public void endDocument()
        throws SAXException {
      // References of new and matched elements are resolved here, once every ID in the new
      // file is known.
      for (int i=0; i< nodesToMap.size(); i++){
        XmlCompareTreeNode ref=(XmlCompareTreeNode)nodesToMap.get(i);
        ref.mapNewIdRefs(idToNode);
      }
    }

    public ModXmlLoader() {
    }
  }
}

/*
 * Prepares a NewProxyLinkOperation for a set of target components and hands it to the session when
 * the command is executed. The application id and object ids come either from an XML string, read
 * by an inner SAX handler that writes them straight into this command's fields, or from the caller
 * directly. The operation is built only when targets remain after checking and the session is an
 * IMANSession, so executeCommand does nothing otherwise. Any property change this command receives
 * is passed on to its own listeners as a stop-operation event.
 */
package com.velnerix.iman.commands.newproxylink;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NewProxyLinkCommand
  extends AbstractAIFCommand
  implements PropertyChangeListener
{
  private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
  public Frame parentFrame;
  public AbstractAIFSession session;
  public InterfaceAIFComponent[] targetArray = null;
  
  public String xmlString;
  public String appId;
  public String[] objIds;
  
  /**
   * Stays null until initOp runs with an IMANSession; executeCommand checks for this.
   */
  protected NewProxyLinkOperation op = null;
  public boolean displayErrFlag = true;
  
  public NewProxyLinkCommand(Frame argParentFrame, InterfaceAIFComponent[] argTargetArray, String argXMLString)
  {
    parentFrame = argParentFrame;
    targetArray = argTargetArray;
    xmlString = argXMLString;
    
    try
    {
      // If checking throws, the error is posted and targetArray keeps the unfiltered argument,
      // which the test below still examines.
      targetArray = checkComponents(targetArray);
    }
    catch (Exception ex)
    {
      MessageBox.post(parentFrame, ex);
    }
    // Without targets, session and op stay null and the XML is never parsed, so executing does
    // nothing.
    if ((targetArray == null) || (targetArray.length == 0)) {
      return;
    }
    session = targetArray[0].getSession();
    // The operation is built only when parsing produced a non-blank appId and at least one objId.
    if (parseXML()) {
      initOp();
    }
  }
  
  public NewProxyLinkCommand(IMANSession argSession, Frame argParentFrame, String argAppId, String[] argObjIds, InterfaceAIFComponent[] argTargetArray, Boolean flag)
  {
    parentFrame = argParentFrame;
    targetArray = argTargetArray;
    // The flag must not be null, because assigning it to the boolean field unboxes it.
    displayErrFlag = flag;
    try
    {
      targetArray = checkComponents(targetArray);
    }
    catch (Exception ex)
    {
      MessageBox.post(parentFrame, ex);
    }
    if ((targetArray == null) || (targetArray.length == 0)) {
      return;
    }
    // Here the session comes from the caller rather than from the first target, and no XML is
    // read.
    session = argSession;
    appId = argAppId;
    objIds = argObjIds;
    initOp();
  }
  
  /**
   * Sets neither targets nor session, so initOp creates no operation unless session is assigned
   * first.
   */
  public NewProxyLinkCommand(Frame argParentFrame, String argXMLString)
  {
    parentFrame = argParentFrame;
    xmlString = argXMLString;
  }
  
  public boolean parseXML()
  {
    if ((xmlString == null) || (xmlString.length() == 0)) {
      return false;
    }
    SAXParser saxParser = null;
    SAXParserFactory spf = null;
    XMLReader xmlReader = null;
    try
    {
      spf = SAXParserFactory.newInstance();
    }
    catch (Exception e)
    {
      // Fall back to the Xerces factory, restoring the previous setting afterwards
      String previousValue = System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
      spf = SAXParserFactory.newInstance();
      if (previousValue != null) {
        System.setProperty("javax.xml.parsers.SAXParserFactory", previousValue);
      }
    }
    spf.setValidating(false);
    try
    {
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e)
    {
      // parser does not support these features; continue with its defaults
    }
    try
    {
      saxParser = spf.newSAXParser();
      xmlReader = saxParser.getXMLReader();
      // The handler is an inner class and fills appId and objIds of this command directly.
      xmlReader.setContentHandler(new XMLContentHandler());
      
      StringReader sr = new StringReader(xmlString);
      xmlReader.parse(new InputSource(sr));
    }
    catch (Exception e)
    {
      // Malformed XML ends here with false; any appId already read stays set.
      e.printStackTrace();
      return false;
    }
    // Example: <r><appId>A</appId><objId>x</objId></r> leaves appId "A" and objIds ["x"] and
    // returns true, while an appId of only spaces returns false.
    if ((appId == null) || (appId.trim().length() == 0) || (objIds == null) || (objIds.length == 0)) {
      return false;
    }
    return true;
  }
  
  public void initOp()
  {
    if ((session instanceof IMANSession))
    {
      op = new NewProxyLinkOperation((IMANSession)session, parentFrame, appId, objIds, targetArray);
      op.setDisplayErrorFlag(displayErrFlag);
    }
  }
  
  public NewProxyLinkOperation getOperation()
  {
    return op;
  }
  
  /**
   * Does nothing when no operation was built; otherwise the session runs op.
   */
  protected void executeCommand()
    throws Exception
  {
    if (op == null) {
      return;
    }
    session.performOperation(op);
  }
  
  public class XMLContentHandler
    implements ContentHandler
  {
    /**
     * Gathers each objId text in document order, duplicates included.
     */
    private ArrayList objIdList = new ArrayList();
    private String charStr;
    
    public XMLContentHandler() {}
    
    public void setDocumentLocator(Locator locator) {}
    
    public void startDocument()
      throws SAXException
    {}
    
    public void endDocument()
      throws SAXException
    {
      if ((objIdList != null) && (!objIdList.isEmpty())) {
        // Only a non-empty list replaces objIds, so values set before a document without objId
        // elements survive.
        objIds = ((String[])objIdList.toArray(new String[objIdList.size()]));
      }
    }
    
    public void processingInstruction(String target, String data)
      throws SAXException
    {}
    
    public void startPrefixMapping(String prefix, String uri) {}
    
    public void endPrefixMapping(String prefix) {}
    
    public void startElement(String uri, String localName, String name, Attributes attr)
      throws SAXException
    {
      // Clearing at every start tag means the text after a nested child is all that remains, so
      // <appId>A<x/>B</appId> yields "B".
      charStr = "";
    }
    
    public void endElement(String uri, String localName, String name)
      throws SAXException
    {
      // Matches on the qualified name. The text is whatever characters() gathered since the
      // element started, so <appId>A</appId> sets appId to "A".
      String elementName = name;
      // Names are compared case-sensitively, and any other element is ignored.
      if (elementName.equals("appId")) {
        appId = charStr;
      } else if (elementName.equals("objId")) {
        objIdList.add(charStr);
      }
    }
    
    public void characters(char[] ch, int start, int length)
      throws SAXException
    {
      // Each call adds to the text gathered since the element started.
      charStr = (charStr == null ? "" : charStr) + new String(ch, start, length);
    }
    
    public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException
    {}
    
    public void skippedEntity(String name)
      throws SAXException
    {}
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    // Whatever property changed, listeners receive the stop event, and with both values null
    // PropertyChangeSupport still fires it.
    propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
  }
  
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.addPropertyChangeListener(listener);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    propertySupport.removePropertyChangeListener(listener);
  }
}

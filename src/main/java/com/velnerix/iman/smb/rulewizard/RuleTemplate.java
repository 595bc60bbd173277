package com.velnerix.iman.smb.rulewizard;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RuleTemplate
{
	private String ruleTemplateName;
	
	private Document templateDoc;
	private Element  callElement;
	private Element  BodyElement;
	
	public RuleTemplate(Element rule)	
	{		
		try 
		{
		    // Create instance of DocumentBuilderFactory
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // Get the DocumentBuilder
		    DocumentBuilder parser = factory.newDocumentBuilder();
		    // Create blank DOM Document
		    templateDoc = parser.newDocument();	    
		}
		catch (Exception e)
		{
			System.out.println("Error " + e);
		}
		
		// importNode deep-copies the rule into this document, so later edits to the template never
		// touch the caller's tree.
		Node importNode = templateDoc.importNode(rule,true);
		templateDoc.appendChild(importNode);		
	}
	
	public Element getCallElement()
	{
		if (callElement == null)
		{
			// Only the first CALL element and its first xsl:call-template are used.
			Element rootElement = (Element) templateDoc.getElementsByTagName("CALL").item(0);	
			callElement = (Element) rootElement.getElementsByTagName("xsl:call-template").item(0);
			// The template name is set only here, so getRuleTemplateName returns null until
			// getCallElement has run once.
			ruleTemplateName = callElement.getAttribute("name");
		}
		
		return callElement;
	}
	
	public Element getBodyElement()
	{
		if (BodyElement == null)
		{
			Element rootElement = (Element) templateDoc.getElementsByTagName("BODY").item(0);	
			BodyElement = (Element) rootElement.getElementsByTagName("xsl:template").item(0); 
		}
		
		return BodyElement;
	}
	
	public String getRuleTemplateName()
	{
		return ruleTemplateName;
	}
}

package com.velnerix.iman.smb.common;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;

/**
 * Class to hold information regarding a particular rule.
 * 
 */
public class SMRule 
{
	/**  Name of the rule. */
	private String ruleName;
	/** Indication that the rule is new. */
	private boolean newlyCreated;
	/** XML element of the rule. */
	private Element ruleElement;
	
	/**
	 * Constructor.
	 * @param ruleElement
	 * @param newlyCreated
	 */
	public SMRule(Element ruleElement,boolean newlyCreated)
	{
		this.ruleElement=ruleElement;
		this.newlyCreated=newlyCreated;
		// The name is read here. setRuleElement refreshes it, so getRuleName and
		// toString follow the current element.
		this.ruleName=ruleElement.getAttribute("NAME"); 
	}
	
	/**
	 * Determines if the component is newly created.
	 * @return
	 */
	public boolean isNewlyCreated()
	{
		return newlyCreated;
	}
	/**
	 * Sets flag.
	 * @param newlyCreated
	 */
	public void setNewlyCreated( boolean newlyCreated)
	{
		this.newlyCreated=newlyCreated;
	}
	/**
	 * Gets ruleElement.
	 * @return
	 */
	public Element getRuleElement()
	{
		return ruleElement;
	}
	/**
	 * Sets rule.
	 * @param element
	 */
	public void setRuleElement(Element element)
	{
		this.ruleElement=element;
		this.ruleName=element.getAttribute("NAME");
	}

	/**
	 *  toString method override.
	 */
	public  String toString()
	{ 
		return ruleName;
	}

	/**
	 * Gets the name of the rule.
	 * @return
	 */
	public String getRuleName()
	{
		return ruleName;
	}
	/**
	 * Gets the preview of the rule.
	 * @return
	 */
	public String  getRulePreview()
	{
		// Serializes the rule element as indented UTF-8 XML (4 spaces). Returns null if
		// serialization fails.
		String ret = null;
		try
		{		
			XMLSerializer ser = new XMLSerializer();
			StringWriter writer = new StringWriter();
			OutputFormat format=new OutputFormat();
			format.setEncoding("UTF-8");
			format.setVersion("1.0");
			format.setIndenting(true);
			format.setIndent(4);
			ser.setOutputCharStream(writer);
			ser.setOutputFormat(format);
			ser.serialize(ruleElement);
			ret=writer.toString();
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * With standard DOM getAttribute, a missing attribute yields an empty string rather than null.
	 */
	public String getRuleDescription()
	{
		return ruleElement.getAttribute("DESCRIPTION");
	}
	
	public String getRuleDomainName()
	{
		return ruleElement.getAttribute(Constants.CAE_XML_DOMAIN);
	}
	
	public String getRuleType()
	{
		return ruleElement.getAttribute("TYPE");
	}

}

package com.velnerix.iman.smb.rulewizard.util;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.common.Constants;
import com.velnerix.iman.smb.rulewizard.RuleTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The rule templates the wizard offers for each rule type, read once per session from the
 * template file (Constants.XSL_TEMPLATEFILE_NAME) shipped beside this class. Each RULE_TEMPLATE
 * element names its rule type in TYPE and holds a CALL part (the xsl:call-template the rule runs)
 * and a BODY part (the xsl:template it calls).
 */
public class RuleTemplateConfigMgr
{
	private static final Map configurations = new HashMap();

	private final Document configDoc;

	private RuleTemplateConfigMgr(Document configDoc)
	{
		this.configDoc = configDoc;
	}

	public static synchronized RuleTemplateConfigMgr getConfiguration(IMANSession session)
	{
		RuleTemplateConfigMgr mgr = (RuleTemplateConfigMgr) configurations.get(session);
		if (mgr == null)
		{
			mgr = new RuleTemplateConfigMgr(load(RuleTemplateConfigMgr.class, Constants.XSL_TEMPLATEFILE_NAME));
			configurations.put(session, mgr);
		}
		return mgr;
	}

	/** Parses a configuration file found beside the given class; null when it is missing or bad. */
	static Document load(Class owner, String fileName)
	{
		try
		{
			InputStream in = owner.getResourceAsStream(fileName);
			if (in == null)
				return null;
			try
			{
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** The templates of the rule type, in file order; empty when it has none. */
	public ArrayList getRuleTemplate(String ruleType)
	{
		ArrayList templates = new ArrayList();
		if (configDoc == null || ruleType == null)
			return templates;
		NodeList list = configDoc.getDocumentElement().getElementsByTagName("RULE_TEMPLATE");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element element = (Element) list.item(i);
			if (ruleType.equalsIgnoreCase(element.getAttribute(Constants.CAE_XML_TYPE)))
				templates.add(new RuleTemplate(element));
		}
		return templates;
	}
}

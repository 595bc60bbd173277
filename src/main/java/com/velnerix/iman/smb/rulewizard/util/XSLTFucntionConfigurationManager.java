package com.velnerix.iman.smb.rulewizard.util;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.common.Constants;
import com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.FunctionTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XSLT functions the expression builder offers, by group (String, Number, Boolean), read once
 * per session from xslt_functions.xml beside this class: GROUP elements (NAME) hold FUNCTION
 * elements (NAME, TYPE = return type) whose PARAMETER elements (NAME, TYPE, REQUIRED) give the
 * parameters in order.
 */
public class XSLTFucntionConfigurationManager
{
	public static final String FUNCTION_FILE_NAME = "xslt_functions.xml";

	private static final Map configurations = new HashMap();

	private final Map groups = new HashMap();

	private XSLTFucntionConfigurationManager(Document configDoc)
	{
		if (configDoc == null)
			return;
		NodeList groupList = configDoc.getDocumentElement().getElementsByTagName("GROUP");
		for (int i = 0; i < groupList.getLength(); i++)
		{
			Element group = (Element) groupList.item(i);
			ArrayList functions = new ArrayList();
			NodeList functionList = group.getElementsByTagName("FUNCTION");
			for (int j = 0; j < functionList.getLength(); j++)
			{
				Element function = (Element) functionList.item(j);
				FunctionTemplate template = new FunctionTemplate(function.getAttribute(Constants.CAE_XML_NAME),
						function.getAttribute(Constants.CAE_XML_TYPE));
				NodeList paramList = function.getElementsByTagName("PARAMETER");
				for (int k = 0; k < paramList.getLength(); k++)
				{
					Element param = (Element) paramList.item(k);
					template.addParameter(param.getAttribute(Constants.CAE_XML_NAME), param.getAttribute(Constants.CAE_XML_TYPE),
							"true".equalsIgnoreCase(param.getAttribute("REQUIRED")));
				}
				functions.add(template);
			}
			groups.put(group.getAttribute(Constants.CAE_XML_NAME), functions);
		}
	}

	public static synchronized XSLTFucntionConfigurationManager getConfiguration(IMANSession session)
	{
		XSLTFucntionConfigurationManager mgr = (XSLTFucntionConfigurationManager) configurations.get(session);
		if (mgr == null)
		{
			mgr = new XSLTFucntionConfigurationManager(
					RuleTemplateConfigMgr.load(XSLTFucntionConfigurationManager.class, FUNCTION_FILE_NAME));
			configurations.put(session, mgr);
		}
		return mgr;
	}

	/** The function templates of the group, in file order; empty when it has none. */
	public ArrayList getFunctionTemplate(String group)
	{
		ArrayList functions = (ArrayList) groups.get(group);
		return functions == null ? new ArrayList() : new ArrayList(functions);
	}
}

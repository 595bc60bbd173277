package com.velnerix.iman.smb.rulewizard.util;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.smb.common.Constants;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a rule's document from the wizard's step panels:
 * an smr:RULES root (DOMAIN) holding one smr:RULE (NAME, TYPE, DESCRIPTION, DOMAIN) and the
 * xsl:template of the chosen rule template. Inside the rule, a REUSE rule carries its smr:REUSE_SCOPE
 * (relationship, primary and secondary node types), an INCLUDE rule its smn:CONTEXT (focus,
 * relation, included item), and an xsl:if whose test is the built expression wraps the
 * template's xsl:call-template.
 */
public class RuleBuilder
{
	public Document buildRule(SMRuleMainPanel mainPanel)
	{
		Document doc;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		String ruleType = mainPanel.ruleTypePanel.getRuleType();
		String domain = null;
		try
		{
			domain = mainPanel.getDomain();
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}

		Element rules = doc.createElement(Constants.CAE_XML_RULESQUALIFIED);
		doc.appendChild(rules);
		Element rule = doc.createElement(Constants.CAE_XML_RULEQUALIFIED);
		rules.appendChild(rule);
		rule.setAttribute(Constants.CAE_XML_NAME, mainPanel.ruleTypePanel.getRuleName());
		rule.setAttribute(Constants.CAE_XML_TYPE, ruleType);
		rule.setAttribute(Constants.CAE_XML_DESCRIPTION, mainPanel.ruleTypePanel.getRuleDescription());
		if (domain != null)
		{
			rules.setAttribute(Constants.CAE_XML_DOMAIN, domain);
			rule.setAttribute(Constants.CAE_XML_DOMAIN, domain);
		}

		if (Constants.REUSE.equals(ruleType))
		{
			Element scope = doc.createElement(Constants.CAE_XML_REUSESCOPEQUALIFIED);
			scope.setAttribute(Constants.CAE_XML_RELATIONSHIPTYPE, mainPanel.reuseParametersPanel.getRelationshipType());
			scope.appendChild(nodeElement(doc, Constants.CAE_XML_PRIMARYNODEQUALIFIED, mainPanel.reuseParametersPanel.getInputType()));
			scope.appendChild(nodeElement(doc, Constants.CAE_XML_SECONDARYNODQUALIFIED, mainPanel.reuseParametersPanel.getOutputType()));
			rule.appendChild(scope);
		}
		else if (Constants.INCLUDE.equalsIgnoreCase(ruleType))
		{
			Element context = doc.createElement(Constants.CAE_XML_CONTEXTQUALIFIED);
			context.setAttribute(Constants.CAE_XML_FOCUS, mainPanel.includeContextPanel.getIncludeItemFocus());
			context.setAttribute(Constants.CAE_XML_RELATIONSHIPTYPE, mainPanel.includeContextPanel.getIncludeItemRelation());
			IMANComponentItem item = mainPanel.includeContextPanel.getIncludedObject();
			if (item != null)
				context.setAttribute(Constants.CAE_XML_VALUE, item.getUid());
			rule.appendChild(context);
		}

		Element test = doc.createElement(Constants.CAE_XML_IFQUALIFIED);
		test.setAttribute(Constants.CAE_XML_TEST, mainPanel.expressionPanel.getExpression());
		rule.appendChild(test);

		// The template step holds the templates only when the rule type has any.
		if (!RuleTemplateConfigMgr.getConfiguration(mainPanel.session).getRuleTemplate(ruleType).isEmpty())
		{
			int idx = mainPanel.templatePanel.getSelectedTemplateIndex();
			if (idx >= 0)
			{
				test.appendChild(doc.importNode(mainPanel.templatePanel.getCallElement(idx), true));
				rules.appendChild(doc.importNode(mainPanel.templatePanel.getBodyElement(idx), true));
			}
		}
		return doc;
	}

	private Element nodeElement(Document doc, String name, IMANComponentType type)
	{
		Element node = doc.createElement(name);
		if (type != null)
		{
			node.setAttribute(Constants.CAE_XML_TYPE, type.getTypeName());
			try
			{
				node.setAttribute(Constants.CAE_XML_CLASS, type.getIMANClass().getClassName());
			}
			catch (IMANException e)
			{
				e.printStackTrace();
			}
		}
		return node;
	}
}

package com.velnerix.iman.smb.rulewizard;

import org.w3c.dom.Document;

/**
 * The rule the wizard is building: its name, type, description and the rule document built from
 * the step panels.
 */
public class RuleInProgress
{
	private String ruleName;
	private String ruleType;
	private String ruleDescription;
	private Document ruleDoc;

	public RuleInProgress(String ruleName, String ruleType)
	{
		this.ruleName = ruleName;
		this.ruleType = ruleType;
	}

	public String getRuleName()
	{
		return ruleName;
	}

	public String getRuleType()
	{
		return ruleType;
	}

	public String getRuleDescription()
	{
		return ruleDescription;
	}

	public void setRuleDescription(String ruleDescription)
	{
		this.ruleDescription = ruleDescription;
	}

	public Document getRuleDoc()
	{
		return ruleDoc;
	}

	public void setRuleDoc(Document ruleDoc)
	{
		this.ruleDoc = ruleDoc;
	}
}

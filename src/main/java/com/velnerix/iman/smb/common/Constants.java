/*
 * Holds shared string constants: namespace URIs for the rule schema, the node schema and the XSL
 * Transform standard, prefixed element names (smr, smn, xsl), unprefixed attribute names, panel
 * labels and a template file name. The prefixed names resolve only where their prefix is bound to
 * the matching namespace URI.
 */
package com.velnerix.iman.smb.common;

public class Constants{

	public static final String FILTER = "FILTER";
	public static final String INCLUDE = "INCLUDE";
	public static final String REUSE = "REUSE";
	
	/**
	 * The three URIs are compared as exact strings, so any change in spelling or case makes them a
	 * different namespace.
	 */
	public static final String CAE_XML_RULENAMESPACE = "http://www.ugs.com/Schemas/SMERule";
	public static final String CAE_XML_NODENAMESPACE = "http://www.ugs.com/Schemas/SMENode";
	public static final String CAE_XML_XSLNAMESPACE = "http://www.w3.org/1999/XSL/Transform";
	public static final String CAE_XML_RULEQUALIFIED = "smr:RULE";
	public static final String CAE_XML_RULESQUALIFIED = "smr:RULES";
	public static final String CAE_XML_IFQUALIFIED = "xsl:if";
	public static final String CAE_XML_XSLTEMPLATEQUALIFIED = "xsl:template";
	public static final String CAE_XML_REUSESCOPEQUALIFIED = "smr:REUSE_SCOPE";
	public static final String CAE_XML_PRIMARYNODEQUALIFIED = "smr:PRIMARY_NODE";
	public static final String CAE_XML_SECONDARYNODQUALIFIED = "smr:SECONDARY_NODE";
	
	public static final String CAE_XML_NODESQUALIFIED = "smn:NODES";
	public static final String CAE_XML_NODEQUALIFIED = "smn:NODE";
	public static final String CAE_XML_NODELINEQUALIFIED = "smn:NODE_LINE";
	public static final String CAE_XML_CONTEXTQUALIFIED = "smn:CONTEXT";
	public static final String CAE_XML_RULEEXECUTEDQUALIFIED = "smn:RULE_EXECUTED";
	public static final String CAE_XML_RELATIONQUALIFIED = "smn:RELATION";
	public static final String CAE_XML_ATTRNODESQUALIFIED = "smn:ATTR_NODES";
	public static final String CAE_XML_ATTRNODEQUALIFIED = "smn:ATTR_NODE";

	public static final String CAE_XML_TYPE = "TYPE";
	public static final String CAE_XML_NAME = "NAME";
	public static final String CAE_XML_DESCRIPTION = "DESCRIPTION";
	public static final String CAE_XML_RELATIONSHIPTYPE = "RELATIONSHIP_TYPE";
	public static final String CAE_XML_FOCUS = "FOCUS";
	public static final String CAE_XML_CLASS = "CLASS";
	/**
	 * In XSLT, test is the attribute of xsl:if that holds the condition expression.
	 */
	public static final String CAE_XML_TEST= "test";
	public static final String CAE_XML_ALTERSTATE= "ALTER_STATE";
	public static final String CAE_XML_VALUE= "VALUE";
	public static final String CONFIG_XML_EDITABLE = "EDITABLE";

	/**
	 * Not final, unlike its neighbours, so any code can reassign it and every later reader sees
	 * the new value.
	 */
	public static String CAE_XML_DOMAIN = "DOMAIN";

	/**
	 * Differs from CAE_XML_NAME only by case; XML names are case-sensitive, so these match
	 * different attributes.
	 */
	public static final String CAE_XML_name = "name";

	/**
	 * Readable display text rather than XML names; editing it changes any label or lookup that
	 * uses the exact string.
	 */
	public static final String SMB_DATAPANEL_RULE_DETAILS = "Rule Details";
	public static final String SMB_DATAPANEL_VIEWER = "Viewer";
	public static final String SMB_DATAPANEL_ATTACHMENT = "Attachments";
	public static final String SMB_DATAPANEL_REFERENCERS = "Referencers";

	/**
	 * Not final either, so the file name can be swapped at runtime for all callers.
	 */
	public static String XSL_TEMPLATEFILE_NAME = "rule_templates.xml";

}

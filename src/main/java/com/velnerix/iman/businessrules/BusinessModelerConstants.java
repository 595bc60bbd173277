package com.velnerix.iman.businessrules;

import com.velnerix.iman.businessrules.comparetree.XmlCompareTreeNode;

import java.util.TreeMap;

/**
 * This is a singleton object which represents the taxonomy of
 * BusinessModeler RuleSet elements.
 *
 * This is also a good place to set up a list of attributes that need to be
 * excluded from display on the JTables on the core data
 */
public class BusinessModelerConstants {

	/**
	 * The taxonomy of rule set XML element types.
	 */
	private final static String[] elementTaxonomy= {
		"CompoundPropDef",
		"DeepCopyRule",
		"RelationRule",
		"HideTypeRule",
		"IdContextRule",
		"NameField",
		"NameRule",
		"PropertyRule",
		"TypeCannedMethod",
		"Parameter"
		};

	/** These strings correspond to the attributes that serve for keys.
	 * They are listed in order as people would think of them in building
	 * the key for the element. They do not have any implications about priority.
	 *
	 * The parameter element is set as an empty list, because we do not compare them
	 * using the values of their attributes. They are attached directly to an enclosing element.
	 */

	private final static String[][] keyAttForTypes= {
		{"CompoundPropName", "DisplayTypeName", "objectHierarchy", "sourceTypeName", "sourcePropName"},
		{"typeName", "operation", "copyType", "attachmentType", "relationType"},
		{"primaryObjectType", "secondaryObjectType", "relationType"},
		{"hiddenTypeName", "hiddenTypeClassName"},
		{"typeName", "idContextName", "identifierType", "validationRule"},
		{"typeName", "propertyName"},
		{"name"},
		{"typeName", "name","initialValue","isModifiable","isRequired","isEnabled","isVisible","combinationProperty"},
		{"typeName", "msgName", "actionType", "methodName"},
		{}
	};


	/**
	 * The list of taxonomy classes which have groups. The group
	 * names must be in the same order as the element taxonomy names,
	 * because the index is how we get to it.
	 *
	 * We need this here because the Parameter elements are stored in
	 * the DOM hierarchy inside their group.
	 */
	private final static String[] groupTaxonomy = {
		"CompoundPropDef_Group",
		"DeepCopyRule_Group",
		"RelationRule_Group",
		"HideTypeRule_Group",
		"IdContextRule_Group",
		"NameField_Group",
		"NameRule_Group",
		"PropertyRule_Group",
		"TypeCannedMethod_Group",
		null
	};
	/**
	 * A list of attributes the user does not wish to display on the display table
	 */
	private final static String[] attributeExclusionList = {
		"id"
	};
	
	
	/**
	 * Maps each taxonomy name to its key attribute array; Parameter maps to an empty array.
	 */
	private TreeMap keyAttMap;

	/**
	 * Maps each taxonomy name to its group folder name; Parameter maps to null.
	 */
	private TreeMap groupNameMap;

	private static BusinessModelerConstants singleton = null;

	// builds the key and group lookup maps
	private BusinessModelerConstants() {
		keyAttMap = new TreeMap();
		groupNameMap = new TreeMap();

		// The three taxonomy arrays are matched by index, so they must keep the same length and
		// order. A shorter key or group array throws ArrayIndexOutOfBoundsException here.
		for (int i=0; i<elementTaxonomy.length;i++) {
			keyAttMap.put(elementTaxonomy[i], keyAttForTypes[i]);
			if (groupTaxonomy[i]==null) {
				groupNameMap.put(elementTaxonomy[i], null);
			} else {
				groupNameMap.put(elementTaxonomy[i], groupTaxonomy[i]);
			}
		}

	}

	/* Returns the shared constants object, creating it on first use */
	public static BusinessModelerConstants getConstants() {
		// Built on first use and shared by every loader, comparator and renderer that asks for it.
		if (singleton==null) {
			singleton = new BusinessModelerConstants();
		}

		return singleton;
	}

	/**
	 * Checks to see whether the given class is in the taxonomy constants list.
	 * If it is, then it returns the list of key names.
	 * If not, then it returns a null.
	 *
	 * @param name The XML element name to search the class taxonomy for
	 */
   public	String[] lookupKeys(String name) {
		// A null name returns null before mapping. An unknown name also returns null, while
		// Parameter returns an empty array.
		if (name==null) return null;
		name = XmlCompareTreeNode.mapFromElementToName(name);
	 // Matching ignores case, but the map is read with the canonical taxonomy spelling.
	 for (int i=0; i<elementTaxonomy.length; i++) {
      if (name.equalsIgnoreCase(elementTaxonomy[i])) return (String[])keyAttMap.get(elementTaxonomy[i]);
	 }
	 return null;
	}

	/**
	 * Checks to see whether the given class is in the taxonomy constants list.
	 * If it is, then it returns the taxonomy.
	 * If not, then it returns a null.
	 *
	 * @param name The XML element name to search the class taxonomy for
	 */
   public	String getClassification(String name) {
		if (name==null) return null;

		name = XmlCompareTreeNode.mapFromElementToName(name);

		for (int i=0; i<elementTaxonomy.length; i++) {
			if (name.equalsIgnoreCase(elementTaxonomy[i])) return elementTaxonomy[i];
		}

	   return null;
	}

	/**
	 * Checks to see whether the given class is in the taxonomy constants list.
	 * If it is, then it returns the name of the group to which it belongs.
	 * If not, then it returns a null.
	 *
	 * @param name The XML element name to search the class taxonomy for
	 */
   public	String lookupGroupName(String name) {
		if (name==null) return null;
		// Group lookup maps the name to its namespace form, unlike lookupKeys and
		// getClassification, which map to the name form.
		name = XmlCompareTreeNode.mapFromElementToNamespace(name);
	 for (int i=0; i<elementTaxonomy.length; i++) {
		if (name.equalsIgnoreCase(elementTaxonomy[i])) return (String)groupNameMap.get(elementTaxonomy[i]);
	 }
	 return null;
	}

	/**
	 *	Looks up a namespace to see if it is a group name.
	 *
	 * @param name The namespace to search the group taxonomy for.
	 */
   public	boolean isGroupName(String name) {
		if (name==null) return false;
		name = XmlCompareTreeNode.mapFromElementToNamespace(name);
	 // This is an exact, case-sensitive match against the group names, unlike the case-insensitive
	 // element lookups.
	 return groupNameMap.containsValue(name);
	}



	/** returns the attribute names to exclude on the display */
	public String[] getAttributesToExclude() {
		// Returns the shared static array itself, so a caller that changes it changes the
		// exclusion list for everyone.
		return attributeExclusionList;
	}
}

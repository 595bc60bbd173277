package com.velnerix.iman.businessrules.comparetree;

import java.util.ArrayList;
import java.util.Map;

public class ComplexAttribute {

	private String rawValue;
	private ArrayList nodes;
	private boolean wasSet = false;

	/**
	 * The hash is escaped for the regular expression in String.split.
	 */
	public final static String ID_REF_PATTERN = "\\#";

	public ComplexAttribute(String s) {
		rawValue = s;
		nodes = new ArrayList();
	}

	public String toString() {
		return rawValue;
	}

	/**
	 * Runs only once. The first call with a non-null map fixes the node list, and later calls are
	 * ignored even if they pass a different map.
	 */
	public void mapToNodes(Map treeNodeMap) {
	
		if (wasSet || treeNodeMap == null) {
			return;
		}
		else {
			wasSet = true;
		}

		// split on the pattern "\\#"
		// and then match the strings to the appropriate tree nodes via the map

		String[] ids = rawValue.split(ID_REF_PATTERN);

		// Example: "a#b" looks up "a", "mod_a", "b" and "mod_b". Any that are found are added.
		for (int j=0;j<ids.length;j++) {
			Object node = treeNodeMap.get(ids[j]);
			if (node != null) nodes.add(node);
			
			// also look up the id with the mod_ prefix
			node = treeNodeMap.get(new StringBuffer("mod_").append(ids[j]).toString());
			if (node != null) nodes.add(node);
		}

		return;
	}

	// does this complex attribute pattern equal some other complex attribute pattern? 
	public boolean compareTo(ComplexAttribute other) {
		// Set equality of the mapped nodes, ignoring order and duplicates. It is true when both
		// lists are empty, such as before mapToNodes has run.
		return this.nodes.containsAll(other.nodes) && other.nodes.containsAll(this.nodes);
	}

}

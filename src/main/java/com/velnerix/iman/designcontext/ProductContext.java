/*
 * Holds one product context: its identifier, which toString returns, a list of revision rule
 * objects kept free of duplicates, and the index of the selected rule. Objects are added through
 * addProductContextRevisionRuleObject and read back one at a time or as an array, while the
 * selection index is set and read on its own, starting at -1 for no selection.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * This class holds a product context and its revision rule objects.
 * 
 */
public class ProductContext implements InterfaceDesignContext {

	private String		productContextIdentifier;
	/**
	 * Holds ProductContextRevisionRuleObject entries in insertion order, no two of them equal by
	 * equals.
	 */
	private Vector		productContextRevisionRuleObjectVector;
	private Registry	designContextRegistry;

	/**
	 * Index into the vector of the selected rule, or -1 when none is selected; it is never checked
	 * against the vector size.
	 */
	private int			currentRevisionRuleIndex;

	/**
	 * Creates a product context with the given identifier and no selected
	 * revision rule.
	 */
	public ProductContext(String productContextIdentifier, DesignContextApplication designContextApplication) {
		this.productContextIdentifier = productContextIdentifier;
		productContextRevisionRuleObjectVector = new Vector();
		designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");
		// registry debug level: 1 warn, 2 info, 3 debug; the sign is ignored
		switch(designContextRegistry.getInt("designContextDebug", 0)){
			case -3: case 3: { Debug.on(DEBUG_LOG_LEVEL); break; }
			case -2: case 2: { Debug.on(INFO_LOG_LEVEL); break; }
			case -1: case 1: { Debug.on(WARN_LOG_LEVEL); break; }
		}
		currentRevisionRuleIndex           = -1;
	}

	/**
	 * Scans the whole vector with equals, so adding an object equal to one already held leaves the
	 * vector unchanged.
	 */
	protected void addProductContextRevisionRuleObject(ProductContextRevisionRuleObject productContextRevisionRuleObject) {
		boolean alreadyIn = false;
		int     vectorSize = productContextRevisionRuleObjectVector.size();
		for (int i = 0; i < vectorSize; i++) {
			if (((ProductContextRevisionRuleObject) productContextRevisionRuleObjectVector.elementAt(i))
					.equals(productContextRevisionRuleObject)) {
				alreadyIn = true;
				break;
			}
		}
		if (!alreadyIn) {
			productContextRevisionRuleObjectVector.add(productContextRevisionRuleObject);
		}
	}

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException when i is outside 0 to size minus one.
	 */
	protected ProductContextRevisionRuleObject getProductContextRevisionRuleObject(int i) {
		return (ProductContextRevisionRuleObject) productContextRevisionRuleObjectVector.get(i);
	}

	protected ProductContextRevisionRuleObject[] getProductContextRevisionRuleObjects() {
		ProductContextRevisionRuleObject[] revRuleObjs = null;
		int vectorSize = productContextRevisionRuleObjectVector.size();
		// An empty vector yields null rather than an empty array, so callers must check for null
		// before iterating.
		if (vectorSize > 0) {
			revRuleObjs = new ProductContextRevisionRuleObject[vectorSize];
			for (int i = 0; i < vectorSize; ++i) {
				revRuleObjs[i] = (ProductContextRevisionRuleObject) productContextRevisionRuleObjectVector.get(i);
			}
		}
		return revRuleObjs;
	}

	public String toString() {
		return productContextIdentifier;
	}

	protected int getSelectedRevisionRuleIndex() {
		return currentRevisionRuleIndex;
	}

	/**
	 * Any int is accepted here, including values past the end of the vector.
	 */
	protected void setSelectedRevisionRuleIndex(int i) {
		currentRevisionRuleIndex = i;
	}
}

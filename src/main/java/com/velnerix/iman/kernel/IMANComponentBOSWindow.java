/*
 * Wraps a server BOS window and hands its operations to IMANComponentBOSWindowType through the
 * inherited componentType. Closing tells the server first and then announces the deletion.
 * Duplication builds a new window from this window's revision and variant rules.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;

/**
 * Wrapper Class for ICCTBOSWindow
 * 
 * 
 * 
 */
public class IMANComponentBOSWindow extends IMANComponentBOMWindow {

	public void closeBOSWindow() throws IMANException {
		((IMANComponentBOSWindowType) componentType).closeBOSWindow(this);

		// The delete event fires only after the server close returns. If the close throws,
		// listeners are not told.
		componentManager.fireAIFComponentEvent(new AIFComponentDeleteEvent(
				session, this));
	}

	public IMANComponentBOMLine setSourceLine(IMANComponentBOMLine sourceLine)
			throws IMANException {

		IMANComponentBOMLine newRoot = ((IMANComponentBOSWindowType) componentType)
				.setSourceLine(this, sourceLine);
		// Links the new root line back to this window before handing it to the caller.
		newRoot.setRelatedData(this);

		return newRoot;
	}

	/**
	 * Create new(another) instance of this BOSWindow object. Use this as a
	 * copy() method for BOSWindow object
	 * 
	 * @return A reference to this new IMANComponentBOSWindow Object
	 */
	public IMANComponentBOMWindow duplicateWindow() throws IMANException {

		IMANComponentRevisionRule revRule = null;
		IMANComponentVariantRule varRule = null;

		varRule = askVariantRule();
		revRule = (IMANComponentRevisionRule) getReferenceProperty("revision_rule");

		// When no revision_rule is stored, the RevisionRule type's default rule is used, so the
		// copy is created with a rule taken from one of these two places.
		if (revRule == null) {
			revRule = ((IMANComponentRevisionRuleType) session
					.getTypeComponent("RevisionRule")).getDefaultRule();
		}

		IMANComponentBOSWindowType type = (IMANComponentBOSWindowType) session
				.getTypeComponent("BOSWindow");
		IMANComponentBOSWindow dupWin = type
				.createBOSWindow(revRule);

		// A variant rule, if present, is copied for the new window and then applied to it. Without
		// one, the copy has only the revision rule.
		if (varRule != null) {
			IMANComponentVariantRule dupRule = varRule
					.copy(dupWin);
			dupRule.apply(dupWin);
		}

		return dupWin;
	}

}

package com.velnerix.iman.effectivity;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * A Dialog which wraps the Release Status Effectivity control panel, packaging the control panel 
 * components together in a single container.
 */
public class ReleaseStatusEffectivityDialog extends AbstractAIFDialog {

	/**
	 * Each public constructor sets the title through the private constructor before adding the
	 * panel, which receives this dialog as its owner.
	 */
	public ReleaseStatusEffectivityDialog(IMANComponent inputObject, Frame dialogParent, AbstractAIFApplication app) throws IMANException {
		this(dialogParent);
		this.getContentPane().add(new ReleaseStatusEffectivityPanel(this, dialogParent, app, inputObject));
	}

	public ReleaseStatusEffectivityDialog(IMANComponentBOMLine inputLine, Frame dialogParent, AbstractAIFApplication app) throws IMANException {
		this(dialogParent);
		this.getContentPane().add(new ReleaseStatusEffectivityPanel(this, dialogParent, app, inputLine));
	}

	/**
	 * constructor for multiselect
	 * 
	 * @param inputObjects
	 * @param dialogParent
	 * @param app
	 * @throws IMANException
	 */
	public ReleaseStatusEffectivityDialog(IMANComponent[] inputObjects, Frame dialogParent, AbstractAIFApplication app) throws IMANException {
		this(dialogParent);
		this.getContentPane().add(new ReleaseStatusEffectivityPanel(this, dialogParent, app, inputObjects));
	}

	/**
	 * Shared setup for all constructors: parent frame and title only, without content.
	 */
	private ReleaseStatusEffectivityDialog(Frame dialogParent) {
		super(dialogParent);
		this.setTitle(Registry.getRegistry(this).getString("viewEndItemEffect.title"));
	}

}

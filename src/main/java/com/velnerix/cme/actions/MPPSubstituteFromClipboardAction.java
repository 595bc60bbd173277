/*
 * Substitutes selected BOM lines with an item or item revision taken from the portal clipboard.
 * getItemOrRevisionFromClipboard returns a two-slot array indexed by ITEM and ITEMREVISION. run()
 * then takes each selected context in turn and performs one SubstituteOperation per line through
 * that line's session. The loop stops at the first non-BOM component or non-substitutable line,
 * and lines earlier in the selection have already been substituted by then.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.operations.SubstituteOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class MPPSubstituteFromClipboardAction extends AbstractAIFAction
{
	/**
	 * Slot indices into the two-element array passed from getItemOrRevisionFromClipboard() to
	 * run().
	 */
	private static final int ITEM = 0;
	private static final int ITEMREVISION = 1;
	/**
	 * Flavor used to request the clipboard contents as a Vector; isFlavorSerializedObjectType is
	 * overridden to return false.
	 */
	public static DataFlavor componentVectorFlavor = new DataFlavor(java.util.Vector.class, "AIF Components")
	{
		public boolean isFlavorSerializedObjectType()
		{
			return false;
		}
	};

	public MPPSubstituteFromClipboardAction(AbstractAIFUIApplication application, String commandLookupKey)
	{
		this(application, application.getDesktop(), commandLookupKey);
	}

	public MPPSubstituteFromClipboardAction(AbstractAIFApplication application, Frame parent, String commandLookupKey)
	{
		super(application, parent, commandLookupKey);
	}

	public void run()
	{
		try
		{
			AIFComponentContext targetContexts[] = application.getTargetContexts();
			Registry reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
			if(targetContexts == null)
			{
				MessageBox.post(reg.getString("noObjectsSelected"), reg.getString("error.TITLE"), MessageBox.ERROR);
				return;
			}
			IMANComponent[] subsComps = getItemOrRevisionFromClipboard();
			if(subsComps == null)
				return;

			// The clipboard scan stops at the first slot it fills, so at most one of these is
			// non-null, and the operation gets either an item or a revision.
			IMANComponentItem subsItem = (IMANComponentItem)subsComps[ITEM];
			IMANComponentItemRevision subsItemRev = (IMANComponentItemRevision)subsComps[ITEMREVISION];

			if(subsItem == null && subsItemRev == null)
				return;

			for(int count = 0; count < targetContexts.length; count++)
			{
				IMANComponentBOMLine target;
				try
				{
					target = (IMANComponentBOMLine)targetContexts[count].getComponent();
				}
				catch (ClassCastException ex)
				{
					MessageBox.post(reg.getString("notABOMLine"), reg.getString("error.TITLE"), MessageBox.ERROR);
					return;
				}

				try
				{
					if(!target.isSubstitutable())
						return;
				}
				catch (IMANException ex)
				{
					MessageBox.post(ex);
					return;
				}
				// Each line gets its own operation, so an exception here reaches the outer catch
				// with earlier lines already processed.
				SubstituteOperation operation = new SubstituteOperation(target, subsItem, subsItemRev, null, false);
				target.getIMANSession().performOperation(operation);
			}
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}
	}

	// Returns the first item or item revision found on the clipboard, indexed by ITEM / ITEMREVISION
	private IMANComponent[] getItemOrRevisionFromClipboard()
	{
		// Reads the portal clipboard; its errors use this action's own registry, while run() uses
		// the pse registry.
		Clipboard clipboard = AIFPortal.getClipboard();
		Transferable contents = clipboard.getContents(this);
		if(contents == null)
		{
			MessageBox.post(parent, registry.getString("clipboardEmpty"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return null;
		}
		Vector vect = new Vector();
		try
		{
			// Replaces the initial empty Vector; contents without this flavor post the exception
			// and return null.
			vect = (Vector)contents.getTransferData(componentVectorFlavor);
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
			return null;
		}
		IMANComponent[] subsComps = new IMANComponent[2];
		subsComps[ITEM] = null;
		subsComps[ITEMREVISION] = null;

		// The scan ends once either slot is set, so only the first usable component counts: with a
		// revision followed by an item, only the revision slot is filled.
		for(int count = 0; count < vect.size() && (subsComps[ITEM] == null && subsComps[ITEMREVISION] == null); count++)
		{
			// An element that is not an IMANComponent throws ClassCastException here, which leaves
			// this method and is posted by run()'s catch.
			IMANComponent component = (IMANComponent)vect.elementAt(count);
			if(component instanceof IMANComponentBOMLine)
			{
				// Fall back to the item when the line's revision cannot be read
				try
				{
					// If getItemRevision returns null without throwing, both slots stay empty and
					// the scan moves on to the next component.
					subsComps[ITEMREVISION] = ((IMANComponentBOMLine)component).getItemRevision();
				}
				catch (IMANException ex)
				{
					try
					{
						subsComps[ITEM] = ((IMANComponentBOMLine)component).getItem();
					}
					catch (IMANException ex1)
					{
						MessageBox.post(ex1);
					}
				}
			}
			else if(component instanceof IMANComponentItemRevision)
				subsComps[ITEMREVISION] = component;
			else if(component instanceof IMANComponentItem)
				subsComps[ITEM] = component;
		}
		if(subsComps[ITEM] == null && subsComps[ITEMREVISION] == null)
		{
			MessageBox.post(parent, registry.getString("clipboardNothingSuitable"), registry.getString("error.TITLE"), MessageBox.ERROR);
			return null;
		}
		return subsComps;
	}
}

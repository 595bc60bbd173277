/*
 * Substitutes the component copied to the clipboard into every selected BOM line. The clipboard
 * must hold an AIF Vector. With more than one element, a dialog that receives this action chooses
 * the component and can cancel through setExitCode; with one element, that element is used
 * directly. The chosen component is split into item, item revision, BOM view and GDE slots, and a
 * SubstituteOperation is run in the session of each target line. Type mismatches and three
 * specific error codes are gathered and shown after the loop, while any other error on a non-GDE
 * line stops the loop.
 */
package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.dialogs.SubstituteFromClipboardDialog;
import com.velnerix.iman.pse.operations.SubstituteOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.text.MessageFormat;
import java.util.Vector;

public class SubstituteFromClipboardAction extends AbstractAIFAction {
	/**
	 * Index constants for the four-slot array built by getItemOrRevisionFromClipboard and read in
	 * run.
	 */
	private static final int ITEM = 0;
	private static final int ITEMREVISION = 1;
	private static final int BV = 2;
	private static final int GDE = 3;

	/**
	 * Set only by the UI-application constructor and passed to the selection dialog. The Frame
	 * constructor leaves it null.
	 */
	private AbstractAIFUIApplication vapp = null;
	/**
	 * Read in run right after the dialog. When it is true, run returns before any substitution.
	 */
	private boolean doYouWanToExitOpertaion = false;
	private IMANComponent selectedCompForSubstitute = null;

	/**
	 * Setting this to true makes run abandon the action after the selection dialog.
	 */
	public void setExitCode(boolean value) {
		this.doYouWanToExitOpertaion = value;
	}

	/**
	 * Supplies the component to substitute when the clipboard holds several elements. With a
	 * single element, run sets the field itself.
	 */
	public void setSelectedComponent(final IMANComponent value) {
		this.selectedCompForSubstitute = value;
	}

	/**
	 * Constructor.
	 * 
	 * @param theApp
	 *            an AIF UI Application.
	 * @param theName
	 *            an action name.
	 */
	public SubstituteFromClipboardAction(AbstractAIFUIApplication theApp,
			String theName) {
		// This constructor also records the UI application and clears the exit flag.
		this(theApp, theApp.getDesktop(), theName);
		vapp = theApp;
		doYouWanToExitOpertaion = false;
	}

	/**
	 * Constructor.
	 * 
	 * @param theApp
	 *            an AIF Application.
	 * @param parent
	 *            an AWT frame.
	 * @param theName
	 *            an action name.
	 */
	public SubstituteFromClipboardAction(AbstractAIFApplication theApp,
			Frame parent, String theName) {
		super(theApp, parent, theName);
	}

	/** Error codes collected as substitution failures instead of aborting */
	private static final int GDE_TYPE_INVALID = 104442;
	/**
	 * These codes are compared with IMANException.getErrorCode. A matching failure adds its
	 * details to errorString, and the loop moves on to the next target.
	 */
	private static final int VI_SUBSTITUTION_INVALID = 46099;
	private static final int GDE_CIRCULAR_STRUCT = 46006;

	/**
	 * Performs the action.
	 */
	public void run() {
		try {
			Object target = null;
			AIFComponentContext[] targets = application.getTargetContexts();
			// Both a null and an empty target list count as no selection.
			if (targets == null || targets.length == 0) {
				// Invalid selection.
				Registry registry = Registry.getRegistry(this);
				MessageBox.post(registry.getString("noObjectsSelected"),
						registry.getString("subFromClipboard.Error.MSG"),
						MessageBox.ERROR);

				return;
			}

			Transferable clipboardContent = AIFPortal.getClipboard()
					.getContents(this);
			// A null clipboard content ends the action with a "clipboard empty" error.
			if (clipboardContent == null) {
				MessageBox.post(parent, registry
						.getString("subFromClipboard.clipboardEmpty.MSG"),
						registry.getString("subFromClipboard.Error.MSG"),
						MessageBox.ERROR);
				return;
			}

			Vector v = new Vector();
			try {
				// The clipboard is read as an AIF Vector; if that fails the error is posted and the
				// action stops.
				DataFlavor d = new DataFlavor(Vector.class, "AIF Vector");
				// If the content is not offered under this flavor, the exception is posted and the
				// action ends.
				Object ab = clipboardContent.getTransferData(d);
				v = (Vector) ab;
			} catch (Exception e) {
				MessageBox.post(e);
				return;
			}

			Object newItem = null;
			// More than one element goes through the dialog. A single element is used directly,
			// and an empty vector makes elementAt throw, which is posted by the outer catch.
			if (v.size() > 1) {
				SubstituteFromClipboardDialog finaldialog = new SubstituteFromClipboardDialog(
						vapp, v, this);
				finaldialog.run();
				// The exit flag is checked only after the dialog's run returns.
				if (doYouWanToExitOpertaion == true) {
					return;
				}
			} else {
				this.selectedCompForSubstitute = (IMANComponent) v
						.elementAt(0);
			}

			// A null result means no slot could be filled, and an error has already been shown.
			IMANComponent[] clip = getItemOrRevisionFromClipboard(selectedCompForSubstitute);
			if (clip == null)
				return;
			IMANComponentItem item = (IMANComponentItem) clip[ITEM];
			IMANComponentItemRevision rev = (IMANComponentItemRevision) clip[ITEMREVISION];
			IMANComponentBOMView basicView = (IMANComponentBOMView) clip[BV];
			IMANComponentGDE gde = (IMANComponentGDE) clip[GDE];
			if (item == null && rev == null && basicView == null && gde == null)
				return;

			IMANComponentBOMLine line = null;
			// errorItems collects type mismatches and errorString collects operation failures.
			// Each is shown in one message after the loop.
			String errorItems = new String();
			String errorString = new String();

			for (int i = 0; i < targets.length; i++) {
				boolean doSubstitute = true;
				try {
					// A target that is not a BOM line ends the whole action. Substitutions already
					// done for earlier targets remain.
					line = (IMANComponentBOMLine) targets[i]
							.getComponent();

				} // try to cast to bomline
				catch (ClassCastException e) {
					Registry registry = Registry.getRegistry(this);
					MessageBox.post(registry.getString("notABOMLine"),
							registry.getString("subFromClipboard.Error.MSG"),
							MessageBox.ERROR);
					return;
				}

				// A GDE from the clipboard needs a GDE line target, and a non-GDE component cannot
				// go onto a GDE line. In the first case the line is listed. In the second case
				// every non-null clipboard slot is listed, for example the item revision taken
				// from a copied BOM line.
				if (gde != null && !(line instanceof IMANComponentGDELine)) {
					errorItems += line.toString() + "\n";
					doSubstitute = false;
				} else if (gde == null && (line instanceof IMANComponentGDELine)) {
					for (int j = 0; j < clip.length; j++) {
						if (clip[j] != null) {
							errorItems += clip[j].toString() + "\n";
							doSubstitute = false;
						}
					}
				}

				try {
					if (doSubstitute) {
						// One operation is created per target with the same four slots, and it is
						// performed through that line's own session.
						SubstituteOperation substituteOperation = new SubstituteOperation(
								line, item, rev, basicView, gde, false);
						line.getIMANSession().performOperation(
								substituteOperation);
					}
				} catch (IMANException ex) {
					if (ex.getErrorCode() == GDE_TYPE_INVALID
							|| ex.getErrorCode() == VI_SUBSTITUTION_INVALID
							|| ex.getErrorCode() == GDE_CIRCULAR_STRUCT) {
						errorString += (ex.getDetailsMessage() + "\n");
					} else {
						// For a non-GDE line, an unlisted error is posted and the loop stops, so
						// the remaining targets are skipped. Errors collected so far are still
						// shown.
						if (!(line instanceof IMANComponentGDELine)) {
							MessageBox.post(ex);
							break;
						} else {
							Registry registry = Registry.getRegistry(this);
							// selComp ends as the last non-null slot in the order item, revision,
							// BOM view, GDE. For example, with item and BOM view filled from a BOM
							// view revision, the BOM view is reported.
							IMANComponent selComp = null;
							for (int j = 0; j < clip.length; j++) {
								if (clip[j] != null) {
									selComp = clip[j];
								}
							}
							// The four arguments fill placeholders {0} to {3} of the
							// "formattedSubstituteError" pattern: the line, its subtype, the
							// component and its type.
							Object[] args = { line.toString(),
									line.getUnderlyingSubType(),
									selComp.toString(), selComp.getType() };
							String errorMessage = MessageFormat.format(
									registry.getString("formattedSubstituteError"),
									args);
							// No newline follows the details here, so consecutive entries may run
							// together. The trim below only removes the outer whitespace.
							errorString += (errorMessage + "\n" + ex
									.getDetailsMessage());
						}
					}
				}

			}
			// Shown once after all targets have been processed, with the trimmed list of
			// mismatched objects.
			if (errorItems.length() > 0) {
				Registry registry = Registry.getRegistry(this);
				MessageBox
						.post(registry.getString("notAGDELine"),
								errorItems.trim(),
								registry.getString("subFromClipboard.Error.MSG"),
								MessageBox.ERROR);
			}
			// Shown once after the loop, holding every collected operation error.
			if (errorString.length() > 0) {
				Registry registry = Registry.getRegistry(this);
				MessageBox
						.post(registry.getString("invalidGDEType"),
								errorString.trim(),
								registry.getString("subFromClipboard.Error.MSG"),
								MessageBox.ERROR);
			}
		} catch (Exception ex) {
			MessageBox.post(ex);
		}
	}

	/**
	 * Splits the selected component into item, item revision, BOM view and
	 * GDE slots; returns null if none of them applies.
	 */
	private IMANComponent[] getItemOrRevisionFromClipboard(
			IMANComponent selectedComp) {
		// Each slot starts as null and is filled according to the component's type.
		IMANComponent[] rev = new IMANComponent[4];

		rev[ITEM] = null;
		rev[ITEMREVISION] = null;
		rev[BV] = null;
		rev[GDE] = null;

		// For a BOM line, the GDE slot is filled when it is a GDE line, and the item revision slot
		// is filled next. If reading the revision throws, the item is tried instead. Errors are
		// posted and the method carries on.
		if (selectedComp instanceof IMANComponentBOMLine) {
			try {

				if (selectedComp instanceof IMANComponentGDELine) {
					rev[GDE] = ((IMANComponentGDELine) selectedComp).getGDE();
				}
			} catch (IMANException imanException) {
				MessageBox.post(imanException);
			}

			try {
				rev[ITEMREVISION] = ((IMANComponentBOMLine) selectedComp)
						.getItemRevision();
			} catch (IMANException imanExc) {
				try {
					rev[ITEM] = ((IMANComponentBOMLine) selectedComp).getItem();
				} catch (IMANException imanExc2) {
					MessageBox.post(imanExc2);
				}
			}
		} else if (selectedComp instanceof IMANComponentGDE) {
			rev[GDE] = selectedComp;
		} else if (selectedComp instanceof IMANComponentItemRevision) {
			rev[ITEMREVISION] = selectedComp;
		} else if (selectedComp instanceof IMANComponentItem) {
			rev[ITEM] = selectedComp;
		} else if (selectedComp instanceof IMANComponentBOMViewRevision) {
			try {
				IMANComponentBOMView basicView = null;
				IMANComponentItem item = null;
				AIFComponentContext[] vrContexts = ((IMANComponentBOMViewRevision) selectedComp)
						.getRelated();

				for (int i = 0; i < vrContexts.length; i++) {
					InterfaceAIFComponent comp = vrContexts[i].getComponent();
					if (comp instanceof IMANComponentBOMView) {
						basicView = (IMANComponentBOMView) comp;
						item = (IMANComponentItem) basicView
								.getRelatedComponent("parent_item");
						if (item != null) {
							rev[0] = item;
							rev[2] = basicView;

							break;
						}
					}
				}
			} catch (Exception e) {
				MessageBox.post(e);
				// A failure while reading the related objects is posted, and null is returned at
				// once.
				return null;
			}
		}

		// Also reached when the selected component is null or of any other type, since none of the
		// instanceof tests then match.
		if (rev[ITEM] == null && rev[ITEMREVISION] == null && rev[BV] == null
				&& rev[GDE] == null) {
			// Invalid selection.
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(parent, registry
					.getString("subFromClipboard.InvalidObjectSelected.MSG"),
					this.registry.getString("subFromClipboard.Error.MSG"),
					MessageBox.ERROR);

			return null;
		}
		return rev;
	}

}

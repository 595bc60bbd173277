/*
 * Lets the user pick BOM lines in a viewer, move their geometry, and write the resulting
 * transforms back to the BOM lines as a property string. select() rebuilds the working set:
 * bomLineNodes holds the picked lines, and bomVsSelectedTbl maps each line to the viewable whose
 * matrix represents it. Moves are recorded on the dialog's shared undoStack. apply() reads the
 * matrices of the newest move and turns each line's entry into an absolute or relative transform
 * string, then sets the property. select() must run before apply() so that the table and array are
 * filled; after an apply, the stack is reset to a single UndoableSelect(bmd, 0).
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.SubSolidLineNode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BomEditButtonPanel extends ButtonPanel {

	JButton apply;

	/**
	 * Set by apply() and cleared by ok(); it tells ok() whether the moves on the stack have
	 * already been written.
	 */
	private boolean isApplyClick = false;

	/**
	 * Maps each selected BOM line node to the viewable whose matrix stands for it: either the node
	 * itself or one of its viewable children.
	 */
	Hashtable bomVsSelectedTbl;

	/**
	 * Stays null when select() stops at the same-parent check; restoreUserSelections() handles
	 * that case.
	 */
	AbstractViewableNode[] bomLineNodes;

	/**
	 * okToModify() checks privileges against this name, even when apply() writes the legacy name.
	 */
	private static String PRO_XFORM_NAME="bl_plmxml_abs_xform";
	private static String PRO_LEGACY_XFORM_NAME="bl_abs_xform_matrix";
	JCheckBox emitPropStrings;

	private AbstractBOMLineViewerApplication app;

	BomEditButtonPanel(NewBOMxformMatrixDialog d) {
		super(d);
		addButton(ok = new JButton(prop("ok")), new OK());
		addButton(cancel = new JButton(prop("cancel")), new Cancel());
		addButton(undo = new TTButton(prop("undo")), new Undo());
		addButton(apply = new JButton(prop("apply")), new Apply());
		addButton(select = new JButton(prop("select")), new Select());
		addButton(test = new JCheckBox(""), new TestCheckBoxListener());
		// The test checkbox is hidden unless shouldTestboxBeVisible() allows it; emitPropStrings
		// lives on the Test panel added to the dialog's test area.
		test.setVisible(shouldTestboxBeVisible());

		emitPropStrings = new JCheckBox("Emit prop strings");
		d.test.addComponent(new Test());
		app = d.bomApp;
	}

	/**
	 * Undo needs more than one entry because the bottom entry is the select entry; Apply requires
	 * a pending move or CS change and no active manipulator.
	 */
	void update() {
		if (bmd.isDialogOpen) {
			undo.setEnabled(bmd.undoStack.size() > 1);
			apply.setEnabled(isAnyMovableUndo() && !bmd.manipulate);
			ok.setEnabled(!bmd.manipulate);
			select.setEnabled(!isAnyMovableUndo());
			updateUndoTooltip();
			
			
		}
	}

	/**
	 * Scans from the top of the stack and returns true at the first UndoableMove or UndoableCS
	 * entry.
	 */
	private boolean isAnyMovableUndo() {
		for (int i = bmd.undoStack.size() - 1; i >= 0; i--) {
			Undoable u = (Undoable) bmd.undoStack.get(i);
			if (u instanceof UndoableMove || u instanceof UndoableCS) {
				return true;
			}
		}
		return false;
	}

	void ok() {
		// After an apply, the stack holds only the select entry, so a size of at least 2 means new
		// moves were made since then. For example, apply, then one move, gives a size of 2, and OK
		// applies again.
		if (isAnyMovableUndo() && (!isApplyClick || bmd.undoStack.size() >= 2)) {
			apply();
		}
		isApplyClick = false;
		bmd.undoStack = new ArrayList();
		bmd.disposeDialog();
	}

	/**
	 * Replaces the viewer selection in the current table with the originally picked BOM line
	 * nodes.
	 */
	void restoreUserSelections() {

		int currenttblIndex = bmd.viewer.getTableIndex();

		// clear dialog selections
		bmd.viewer.getViewerSelectionModel()[currenttblIndex].clearSelection();

		// restore only if bomLineNodes is not null
		if (bomLineNodes == null) {
			return;
		}

		for (int i = 0; i < bomLineNodes.length; i++) {
			bmd.viewer.getViewerSelectionModel()[currenttblIndex]
					.add(bomLineNodes[i]);
		}

	}

	/**
	 * Removes the manipulator first, so that the matrices read afterwards are no longer being
	 * changed by it.
	 */
	void turnOffManipulatorIfNeeded() {
		if (bmd.manipulate) {
			bmd.viewer.removeManipulator();
			bmd.manipulate = false;
		}
	}

	void apply() {

		
		
		
		boolean errorPosted = false;

		turnOffManipulatorIfNeeded();

		// get delta matrix
		// apply the matrix to each component selected
		UndoableMove u = null;
		// The newest stack entry supplies the matrices; an empty stack leaves u null and only an
		// error is posted.
		int last = bmd.undoStack.size() - 1;
		if (last >= 0) {
			Undoable lastUndoable = (Undoable) bmd.undoStack.get(last);
			if (lastUndoable instanceof UndoableMove) {
				u = (UndoableMove) lastUndoable;
			} else {
				// When the top entry is not a move, a new UndoableAlign built from the dialog is
				// used instead.
				u = new UndoableAlign(bmd);
			}
		}
		if (u == null) {
			MessageBox.post("No thing to apply", "Error", MessageBox.ERROR);
		} else {
			Viewable[] viewables = bmd.getViewables();
			if (emitPropStrings.isSelected()) {
				bmd.test.println("Apply");
			}

			// The arrangements flag is pushed to the BOM window before any transform property is
			// written.
			setArrangementCheckBoxProperty(bmd.arrangementsChkBox);

			double[] dMatrix = new double[16];
			String xformString="";

			for (int i = 0; i < bomLineNodes.length; i++) {

				// Lines that findMoveables() did not map to a viewable are skipped.
				AbstractViewableNode vn = (AbstractViewableNode) bomVsSelectedTbl
						.get(bomLineNodes[i]);
				if (vn == null) {
					continue;
				}

				if (Debug.isOn("BOMxformMatrixDialog")) {
					System.out.println("BOM Edit::Setting transform for:: "
							+ bomLineNodes[i].getName());
					System.out.println("Using:: " + vn.getName());

				}

				// u.m is read at the same index as the matching entry of getViewables(); it is
				// transposed and flattened row by row into dMatrix.
				for (int j = 0; j < viewables.length; j++) {
					if (viewables[j] == vn) {
						Matrix4d mat = new Matrix4d(u.m[j]);
						mat.transpose();
						mat.get(dMatrix);
					}
				}

				if (Debug
						.isOn("BOMxformMatrixDialog")) {
					System.out
							.println("BOM Edit::Absolute transform from JTViewer for :: "
									+ vn.getName());
					for (int k = 0; k < 16; k++) {
						System.out.print(dMatrix[k] + " ");
					}
					System.out.println("\n");
				}
				

				// A line with its own JT dataset is treated like a leaf, so its viewable's
				// absolute matrix is written directly.
				boolean isLeaf = bomLineNodes[i].isLeaf()
						|| bomLineNodes[i].hasJTDataset();
				

				if (isLeaf ) {
					// absolute xform of the viewable: used as is when the
					// xform fix is needed, otherwise converted to the
					// standard matrix

					

					if (bmd.viewer.isXformFixNeeded() ) {
	
						new Matrix4d(dMatrix).get(dMatrix);
						xformString = convertXformMatrixToString(dMatrix);
	
					} else {
						bmd.viewer.convertToStandardMatrix(vn, dMatrix);
	
						xformString = convertXformMatrixToString(dMatrix);
					}

					

				} else {
					// compute the bom line xform from the moved viewable
					// relative to the bom line
					double[] xform_temp = null;
					// Computes the offset R = A * B^-1 between the representative viewable (A) and
					// the line (B). The new line transform is then R^-1 times the viewable's new
					// absolute matrix, which removes that offset.
					double[] line_xform_temp = null;
					double[] line_xform = vn.getTransform();
					bmd.viewer.fixXformMatrixIfNeeded(line_xform);

					line_xform_temp = bomLineNodes[i].getTransform();
					bmd.viewer.fixXformMatrixIfNeeded(line_xform_temp);

					Matrix4d aMatrix = new Matrix4d(line_xform);
					Matrix4d bomXform = new Matrix4d(line_xform_temp);

					bomXform.invert();

					Matrix4d rMatrix = new Matrix4d();
					rMatrix.mul(aMatrix, bomXform);

					double[] dRelXform = new double[16];

					bmd.viewer.convertToStandardMatrix(vn, dMatrix);
					Matrix4d dAbsXform = new Matrix4d(dMatrix);

					Matrix4d dRelXform_temp = new Matrix4d();
					Matrix4d rMatrix_temp = new Matrix4d(rMatrix);

					rMatrix_temp.invert();

					dRelXform_temp.mul(rMatrix_temp, dAbsXform);

					Matrix4d tMatrix = dRelXform_temp;

					// When the xform fix is needed, the relative matrix is converted back out of
					// the standard form before it is stored.
					if (bmd.viewer.isXformFixNeeded()) {
						dRelXform = new double[16];
						tMatrix.get(dRelXform);
						bmd.viewer.convertFromStandardMatrix(vn, dRelXform);

						tMatrix = new Matrix4d(dRelXform);
					}

					tMatrix.get(dMatrix);

					xformString = convertXformMatrixToString(dMatrix);
					

				}

				try {

					if (bomLineNodes[i] instanceof BOMLineNode) {

						if (okToModify(bomLineNodes[i])) {
							BOMLineNode myLineNode = (BOMLineNode) bomLineNodes[i];

							// legacy property name when the xform fix is needed
							if(bmd.viewer.isXformFixNeeded()){
								myLineNode.getBOMLine().setProperty(
										PRO_LEGACY_XFORM_NAME, xformString);
								
							}
							else{
								myLineNode.getBOMLine().setProperty(
										PRO_XFORM_NAME, xformString);
							}
							

						} else {
							warn("noPrivileges");
						}

					}
				} catch (Exception e) {

					// warn once only
					if (!errorPosted) {
						MessageBox.post(e);
						errorPosted = true;
					} else if (Debug.isOn()) {
						Debug.print(e.toString());
					}
					bmd.reset.resetMoveables();
				}
				if (Debug
						.isOn("BOMxformMatrixDialog")) {
					System.out.print("OriginalXForm:: ");
					double[] origxf = bomLineNodes[i].getTransform();
					for (int k = 0; k < 16; k++) {
						System.out.print(origxf[k] + " ");
					}

					System.out.println("\nSetting XForm:: " + xformString);

				}

				if (emitPropStrings.isSelected()) {
					bmd.test.println((isLeaf ? "  leaf " : "  assy ")
							+ bomLineNodes[i].toString() + " " + xformString);
				}

			}

			if (emitPropStrings.isSelected()) {
				bmd.test.println("");
			}

			// The stack is cleared to one select entry, so undo cannot step back past the applied
			// positions.
			isApplyClick = true;

			bmd.undoStack = new ArrayList();
			bmd.undoStack.add(new UndoableSelect(bmd, 0));

			bmd.update();

		}


		

	}

	/**
	 * Resets the undo stack, the line array and the map before reading the viewer's current
	 * selection.
	 */
	void select() {
		turnOffManipulatorIfNeeded();
		bmd.isSelChanged = true;
		bmd.undoStack = new ArrayList();
		bomLineNodes = null;

		bomVsSelectedTbl = new Hashtable();
		int tableIndex = bmd.viewer.getTableIndex();
		Set selection = bmd.viewer.getViewerSelectionModel()[tableIndex]
				.getSelectedObjects();
		Viewable[] viewables = (Viewable[]) selection.toArray(new Viewable[selection.size()]);

		if (!haveSameParent(viewables)) {
			return;
		}

		bomLineNodes = findBomLineNodes(viewables);
		// A window type of 2 means at least one line reported all arrangements unselected; the
		// constrained-line warning is skipped in that case.
		if(getBOMWindowType(bomLineNodes)!=2){ 
			listConstrainedBomLines( bomLineNodes );
		}
		if (bomLineNodes != null ) {
			if (!checkPrivileges(bomLineNodes)) {
				return;
			}
			// The viewer selection is replaced by the moveables inside one group, so the additions
			// count as one selection change.
			ViewerSelectionModel vsm = bmd.viewer.getViewerSelectionModel()[tableIndex];
			vsm.clearSelection();
			vsm.startGroup();
			findMoveables(vsm, bomLineNodes);
			vsm.endGroup();
			setAllArrangementsEnabledAndSelected(bomLineNodes);
			
			bmd.undoStack.add(new UndoableSelect(bmd));
			bmd.update();
		}
	}

	/**
	 * Each viewable's transform is converted from the standard matrix and transposed, giving one
	 * matrix per viewable in the same order.
	 */
	Matrix4d[] createMatrices(Viewable[] viewables) {
		Matrix4d[] mx = new Matrix4d[viewables.length];
		for (int i = 0; i < mx.length; i++) {
			double[] m = ((AbstractViewableNode) viewables[i]).getTransform();
			bmd.viewer.convertFromStandardMatrix(viewables[i], m);
			mx[i] = new Matrix4d(m);
			mx[i].transpose();
		}
		return mx;
	}

	void cancel() {
		// Auto-draw is off during the reset to avoid a redraw per moveable; the caller's previous
		// setting is then restored.
		boolean autoDraw = bmd.viewer.getJtViewer().getAutoDraw();
		bmd.viewer.getJtViewer().setAutoDraw(false);
		bmd.reset.resetMoveables();
		bmd.viewer.getJtViewer().setAutoDraw(autoDraw);
	}

	/**
	 * Parents are compared by reference against the first node's parent, and non-BOMLineNode
	 * entries are ignored. On a mismatch, the stack gets a select entry and the dialog is updated
	 * before false is returned.
	 */
	boolean haveSameParent(Viewable[] viewables) {
		if (viewables.length < 2) { // 0 or 1 parent
			return true;
		}

		BOMLineNode parent = null;
		if (viewables[0] instanceof BOMLineNode) {
			parent = ((BOMLineNode) viewables[0]).getBOMParent();
		}
		for (int i = 1; i < viewables.length; i++) {
			if (viewables[i] instanceof BOMLineNode) {

				if (((BOMLineNode) viewables[i]).getBOMParent() != parent) {
					warn("selectChildrenOfSameBOMLine");
					bmd.undoStack.add(new UndoableSelect(bmd, 0));
					bmd.update();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Stops at the first line whose transform property cannot be modified.
	 */
	boolean checkPrivileges(AbstractViewableNode[] bomLineNodes) {
		for (int i = 0; i < bomLineNodes.length; i++) {
			if (!okToModify(bomLineNodes[i])) {
				warn("noPrivileges");
				bmd.undoStack.add(new UndoableSelect(bmd, 0));
				bmd.update();
				return false;
			}
		}
		return true;
	}

	void setAllArrangementsEnabledAndSelected(AbstractViewableNode[] bomLineNodes) {
		try {
			boolean isEnabled = false;
			boolean isSelected = false;
			boolean keepChecking = true;
			// Only visible lines are queried. A result of 0 (mixed) or 2 (all unselected) disables
			// and unchecks the box and stops the loop, while 1 enables and checks it. The final
			// state therefore comes from the last visible line queried, and with no visible lines
			// both flags stay false.
			for (int i = 0; keepChecking && i < bomLineNodes.length; i++) {
				IMANComponentBOMLine bl =
				((BOMLineNode) bomLineNodes[i]).getBOMLine();
				IMANComponentBOMWindow win = bl.window();
				if(bomLineNodes[i].isVisible()){
					switch (win.repositionBomEditArrangementSelection(bl)) {
					case 0: //MIXED_CASE:
						isEnabled = false;
						isSelected = false;
						keepChecking = false;
						break;
					case 1: //ALL_SELECTED:
						isEnabled = true;
						isSelected = true;
						break;
					case 2: //ALL_UNSELECTED:
						isEnabled = false;
						isSelected = false;
						keepChecking = false;
						break;
					}
				}
			}

			bmd.setAllArrangementsEnabledAndSelected(isEnabled, isSelected);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}


	
	// Whether the xform property of the bom line can be modified.
	boolean okToModify(AbstractViewableNode vn) {
		// Any exception, including a cast failure for a non-BOMLineNode, makes the node count as
		// not modifiable.
		try {

			BOMLineNode blNode = (BOMLineNode) vn;
			
			return blNode.getBOMLine().isModifiable(PRO_XFORM_NAME);

		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return false;
	}

	void warn(String messageKey) {
		MessageBox.post(prop(messageKey), prop("errorTitle"), MessageBox.ERROR);
	}

	AbstractViewableNode[] findBomLineNodes(Viewable[] viewables) {
		Vector blNode = new Vector();

		// An empty selection throws on viewables[0]; the catch reports this as nothing selected.
		try {

			if (viewables[0] instanceof BOMLineNode) {
				boolean bomEditAllowed = ((BOMLineNode) viewables[0])
						.isBOMEditAllowed();
				if (!bomEditAllowed) {
					warn("noValidXforms");
				}
			}
		} catch (Exception e) {
			// nothing was selected
			warn("nothingSelected");
		}

		// Keeps every AbstractViewableNode except SubSolidLineNode, so the result can be empty but
		// is never null.
		for (int i = 0; i < viewables.length; i++) {

			try {

				if (viewables[i] instanceof AbstractViewableNode) {
					if (!(viewables[i] instanceof SubSolidLineNode)) {
						blNode.add(viewables[i]);
					}
				}

			} catch (ClassCastException c) {
				warn("onlyBOMLineNodeAllowed");
			}
		}
		return (AbstractViewableNode[]) blNode.toArray(new AbstractViewableNode[blNode.size()]);
	}

	void findMoveables(ViewerSelectionModel viewSelModel, AbstractViewableNode[] blNodes) {
		Vector moveables = new Vector();

		for (int i = 0; i < blNodes.length; i++) {

			Object parent = ((BOMLineNode) (blNodes[i])).getBOMParent();
			// A node with no BOM parent is the top assembly; it is warned about and left out of
			// the map.
			if (parent == null) {
				warn("notTopAssyNode");
			} else if (!blNodes[i].isLeaf()) {
				Vector v = bmd.viewer.getAllViewableChildren(blNodes[i]);
				// A visible assembly with its own JT dataset moves too and is mapped to itself.
				if (blNodes[i].hasJTDataset()) {
					if (blNodes[i].isVisible()) {
						v.add(blNodes[i]);
						
						bomVsSelectedTbl.put(blNodes[i], blNodes[i]);
					}
				}
				for (int j = 0; j < v.size(); j++) {
					viewSelModel.add((Viewable) v.elementAt(j));
					moveables.add(v.elementAt(j));
					// Hashtable.contains tests values, not keys. A self-mapped node keeps its
					// entry; otherwise every child overwrites the entry, so the node ends up
					// mapped to its last viewable child. With no viewable children it gets no
					// entry at all.
					if (!bomVsSelectedTbl
							.contains(blNodes[i])
							&& !bomVsSelectedTbl
									.contains(blNodes[i])) {
						bomVsSelectedTbl.put(blNodes[i], v.elementAt(j));
					}
				}
			} else if (!blNodes[i].isVisible()) {
				warn("selectOnlyVisibleParts");
			} else {
				viewSelModel.add(blNodes[i]);
				moveables.add(blNodes[i]);
				bomVsSelectedTbl.put(blNodes[i], blNodes[i]);
			}
		}
	}

	/**
	 * Joins the 16 values with single spaces and no trailing space. An identity matrix gives "1.0
	 * 0.0 0.0 0.0 0.0 1.0 …" with 1.0 at the 1st, 6th, 11th and 16th places.
	 */
	private String convertXformMatrixToString(double[] dMatrix) {
		StringBuffer sb = new StringBuffer();

		for (int sbcnt = 0; sbcnt < 15; sbcnt++) {
			sb.append(dMatrix[sbcnt] + " ");
		}

		sb.append(dMatrix[15]);

		return sb.toString();
	}

	/**
	 * Lists the entries in enumeration order, padded so each pair spans about 75 characters; a
	 * 30-character key with a 20-character value gets 25 spaces.
	 */
	String dumpHash() {
		if (bomVsSelectedTbl == null) {
			return "  (null)\n";
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		Enumeration keys = bomVsSelectedTbl.keys();
		while (keys.hasMoreElements()) {
			Object o1 = keys.nextElement();
			Object o2 = bomVsSelectedTbl.get(o1);
			String bomText = o1.toString();
			String selectedText = o2.toString();
			String spaces = TestPanel.spaces(75 - bomText.length() - selectedText.length());
			sb.append("  " + i + " " + bomText + spaces + selectedText + "\n");
			i++;
		}
		return sb.toString();
	}

	String dumpViewables(Viewable[] viewables) {
		if (viewables == null) {
			return "  (null)\n";
		}
		if (viewables.length < 1) {
			return "  (empty)\n";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < viewables.length; i++) {
			sb.append("  " + i + " " + viewables[i].toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Takes each viewable's matrix from the dialog, in the order of the input.
	 */
	Matrix4d[] createManipulatorMatrices(Viewable[] viewables) {
		Matrix4d[] mx = new Matrix4d[viewables.length];
		for (int i = 0; i < mx.length; i++) {
			mx[i] = bmd.getMatrix(viewables[i]);
		}
		return mx;
	}

	String panelName() {
		return prop("alignName");
	}
	
	/**
	 * Collects the indented titles of all constrained lines and posts them together in one
	 * warning, so there is no dialog per line.
	 */
	private void listConstrainedBomLines( AbstractViewableNode[] bomLineNodes )
	{

		if ( bomLineNodes == null )
			return;

		StringBuffer bomLineNames = new StringBuffer();
		for ( int i=0; i < bomLineNodes.length ; i++ )
		{
			if ( isBomLineConstrained( bomLineNodes[i] ))
				bomLineNames.append(
						bomLineNodes[i].getProperty("bl_indented_title") + "\n");
		}

		if ( bomLineNames.length() > 0 )
		{
			Registry reg = Registry.getRegistry(
					"com.velnerix.iman.pse.dialogs.dialogs");

			MessageBox.post( app.getDesktop(),
					reg.getString(
							"bomxformMatrix.bom_line_constrained_message" ),
							bomLineNames, 
					reg.getString(
							"bomxformMatrix.bom_line_constrained_title" ),
							MessageBox.WARNING, true);
		}
	}

	private boolean isBomLineConstrained( AbstractViewableNode vn )
	{
		boolean constrained = false;
		if (vn instanceof BOMLineNode) 
		{
			BOMLineNode bomLine = (BOMLineNode) vn;
			try 
			{
				String constrainedValue = 
					bomLine.getBOMLine().getProperty(
							"bl_is_occ_position_constrained");
				// Only the exact value "Y" counts as constrained; a property read failure is
				// printed and the line counts as unconstrained.
				if ( constrainedValue.compareTo( "Y" ) == 0 )
					constrained = true;
			} 
			catch (IMANException e) 
			{
				e.printStackTrace();
			}
		}
		return constrained;
	}
	
	private void setArrangementCheckBoxProperty( JCheckBox arrangementCheckBox )
	{
		 IMANComponentBOMWindow win = bmd.bomApp.getBOMWindow();
         try
         {                 
                 win.setLogicalProperty("reposition_all_arrangements",
                                 arrangementCheckBox.isSelected());
                 if(Debug.isOn("BOMxformMatrixDialog"))
                 {
                         boolean prop = win.getLogicalProperty(
                                         "reposition_all_arrangements");
                         System.out.println(
                                         "Arrangement checkbox Property on Bom Window set to - "+ 
                                         prop);
                 }
                 
         }
         catch(IMANException ie)
         {
                 ie.printStackTrace();
         }
}
	
	/**
	 * Starts at 2, so a null or empty array reports 2. Otherwise it returns the result of the last
	 * line queried, stopping at the first 0 or 2; a 1 keeps the scan going.
	 */
	private int getBOMWindowType( AbstractViewableNode[] bomLineNodes )
	{
		int windowType = 2; //ALL_UNSELECTED
		if ( bomLineNodes == null )
			return windowType;
		try 
		{
			boolean keepChecking = true;
			for ( int i=0; keepChecking && i < bomLineNodes.length; i++ )
			{
				IMANComponentBOMLine bl =
				((BOMLineNode) bomLineNodes[i]).getBOMLine();
				
				windowType = 
					bl.window().repositionBomEditArrangementSelection(bl);
				switch ( windowType ) 
				{
				case 0: //MIXED_CASE:
					keepChecking = false;
					break;
				case 2: //ALL_UNSELECTED:
					keepChecking = false;
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			System.out.println(e.toString());
		}
		return windowType;
	}
	
	
	class UndoableAlign extends UndoableMove {
		UndoableAlign(NewBOMxformMatrixDialog d) {
			super(d);
		}

		/**
		 * Names the undo entry after this panel.
		 */
		public String name() {
			return panelName();
		}
	}

	class Apply implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			apply();
		}
	}

	class TTButton extends JButton {
		public TTButton(String text) {
			super(text);
		}

		/**
		 * Places the tooltip above the button, 2 pixels clear of it; a 24-pixel-high button gives
		 * y = -26.
		 */
		public Point getToolTipLocation(MouseEvent e) {
			Dimension dim = getSize();
			return new Point(0, -(dim.height + 2));
		}
	}

	/**
	 * Debug panel whose buttons print the current line array and map to the dialog's test output.
	 */
	class Test extends JPanel {

		Test() {
			addButton(new JButton("BomLines"), new BomLines());
			addButton(new JButton("Hash"), new Hash());
			add(emitPropStrings);
		}

		void addButton(JButton b, ActionListener l) {
			add(b);
			b.addActionListener(l);
		}

		class BomLines implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				bmd.test.println("BomLines");
				bmd.test.println(dumpViewables(bomLineNodes));
			}
		}

		class Hash implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				bmd.test.println("Hashtable");
				bmd.test.println(dumpHash());
			}
		}
	}
	
}

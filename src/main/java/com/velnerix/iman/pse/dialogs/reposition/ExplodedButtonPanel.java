/*
 * Button row for the reposition dialog in exploded mode, working only through the dialog object
 * bmd and its shared undoStack, manipulate flag and viewer. OK replays the recorded moves into the
 * viewer's explode state and closes the dialog. Cancel pops and undoes every entry except the
 * bottom one. Select records a selection change and, during manipulation, closes the open
 * manipulator entry and opens a new one around it.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;

class ExplodedButtonPanel extends ButtonPanel {
	class TTButton extends JButton {
		public TTButton(String text) {
			super(text);
		}

		/**
		 * Places the tooltip just above the button rather than over the pointer; for a button 25
		 * pixels high the tip starts at y = -27.
		 */
		public Point getToolTipLocation(MouseEvent event) {
			Dimension dim = this.getSize();
			return new Point(0, -(dim.height + 2));
		}
	}

	ExplodedButtonPanel(NewBOMxformMatrixDialog bob) {
		super(bob);

		this.addButton(this.ok = new JButton(this.prop("ok")), new OK());
		this.addButton(this.cancel = new JButton(this.prop("cancel")),
				new Cancel());
		this.addButton(this.undo = new TTButton(this.prop("undo")), new Undo());
		this.addButton(this.select = new JButton(this.prop("select")),
				new Select());
		this.addButton(this.test = new JCheckBox(""), new TestCheckBoxListener());
		this.test.setVisible(this.shouldTestboxBeVisible());
	}

	void update() {
		if (this.bmd.isDialogOpen) {
			// Undo is enabled only with more than one entry, because the bottom entry is never
			// undone; cancel also stops at index 1.
			this.undo.setEnabled(this.bmd.undoStack.size() > 1);
			this.updateUndoTooltip();
		}
	}

	/**
	 * Builds one matrix per viewable, in the same order, from the dialog's getMatrix; an empty
	 * array gives an empty result.
	 */
	Matrix4d[] createMatrices(Viewable[] viewables) {
		Matrix4d[] retval = new Matrix4d[viewables.length];
		for (int i = 0; i < retval.length; i++)
			retval[i] = this.bmd.getMatrix(viewables[i]);
		return retval;
	}

	void ok() {
		Undoable undo;
		UndoableSelect select = null;
		// Walks the stack oldest first, so each UndoableMove takes the viewables of the latest
		// UndoableSelect recorded before it and marks them in the viewer's explode state.
		for (int i = 0; i < this.bmd.undoStack.size(); i++) {
			undo = (Undoable) this.bmd.undoStack.get(i);
			if (undo instanceof UndoableSelect) {
				select = (UndoableSelect) undo;
			} else if (undo instanceof UndoableMove) {
				this.bmd.viewer.setViewablesExploredState(select.viewables);
				this.bmd.viewer.setBOMLineViewerExplodeState(true);
			}
		}
		// The stack is dropped before dispose, so no entry can be undone after the changes are
		// kept.
		this.bmd.undoStack = null;
		this.bmd.dispose();
	}

	void cancel() {
		// Auto-draw is switched off while undoing, so the viewer is not redrawn after each step,
		// and is restored to its earlier value afterwards.
		boolean autoDraw = this.bmd.viewer.getJtViewer().getAutoDraw();
		this.bmd.viewer.getJtViewer().setAutoDraw(false);
		// Each pass removes the top entry, so entries are undone newest first; the loop runs
		// size-1 times, leaving the bottom entry on the stack.
		for (int i = this.bmd.undoStack.size() - 1; i > 0; i--)
			((Undoable) this.bmd.undoStack.remove(this.bmd.undoStack.size() - 1))
					.undo();
		this.bmd.viewer.getJtViewer().setAutoDraw(autoDraw);
	}

	void select() {
		this.bmd.isSelChanged = true;
		// While manipulating, the UndoableManip on top is given the final matrices of the current
		// viewables before the select entry is pushed above it.
		if (this.bmd.manipulate) {
			this.bmd.viewer.removeManipulator();
			((UndoableManip) this.bmd.undoStack
					.get(this.bmd.undoStack.size() - 1)).m = this.bmd.buttons
					.createMatrices(this.bmd.getViewables());
		}
		this.bmd.undoStack.add(new UndoableSelect(this.bmd));
		// A new manipulator entry goes above the select only if viewables remain; with none left,
		// manipulation is switched off instead.
		if (this.bmd.manipulate && this.bmd.getViewables().length > 0) {
			this.bmd.viewer.addManipulator();
			UndoableManip undo = new UndoableManip(this.bmd);
			this.bmd.undoStack.add(undo);
		} else if (this.bmd.manipulate) {
			this.bmd.manipulate = false;
		}
		this.bmd.update();
	}
}

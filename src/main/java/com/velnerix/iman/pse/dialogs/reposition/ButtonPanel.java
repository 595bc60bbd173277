/*
 * Lays out the dialog's button row and routes each button's ActionListener inner class to an
 * action method, so concrete subclasses supply ok, cancel, select, update and createMatrices. It
 * shares the owning NewBOMxformMatrixDialog's undo stack, registry and test component, and undo
 * pops the newest Undoable from that stack and then refreshes the dialog.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 *
 * Class ButtonPanel represents the button panel display in the dialog box.  All actions
 * for the buttons are defined in this class.
 */
abstract class
ButtonPanel extends JPanel
{
	NewBOMxformMatrixDialog bmd;
	JButton ok;
	JButton cancel;
	JButton undo;
	JButton select;
	JCheckBox test;
	/**
	 * Set by the Cancel listener just before the dialog is disposed, so later code can tell a
	 * cancel from an OK close.
	 */
	boolean isCancelCliked = false;

	ButtonPanel (NewBOMxformMatrixDialog bmd)
	{
		this.bmd = bmd;
	}

	class OK implements ActionListener
	{
		public void actionPerformed(ActionEvent e){
			ok();
		}
	}

	class Cancel implements ActionListener
	{
		public void actionPerformed(ActionEvent e){
			isCancelCliked = true;
			bmd.disposeDialog();
		}
	}

	void
	addButton(AbstractButton b, ActionListener l)
	{
		add(b);
		b.addActionListener(l);
	}

	abstract Matrix4d []
	createMatrices(Viewable[] views);

	abstract void
	update();

	class Undo implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			undo();
		}
	}

	class Select implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			select();
		}
	}

	void
	updateUndoTooltip()
	{
		// Peeks at the newest entry without removing it, so the stack must hold at least one
		// entry, as in undo.
		Undoable undoable =
			(Undoable)bmd.undoStack.get(bmd.undoStack.size()-1);

		undo.setToolTipText(undoable.name());
	}

	abstract void
	ok();

	abstract void
	cancel();

	void
	undo()
	{
		// Takes the last element, so undos run newest first; at least one entry is required
		// because size()-1 is -1 on an empty stack.
		Undoable undoable = (Undoable)bmd.undoStack.
			remove(bmd.undoStack.size()-1);

		undoable.undo();

		bmd.update();
	}

	abstract void
	select();

	void
	restoreUserSelections()
	{
	}

	class TestCheckBoxListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			boolean show = test.getModel().isSelected();

			bmd.test.setVisible(show);

			// Re-packs so the dialog resizes to fit the component that was just shown or hidden.
			bmd.pack();
		}
	}

	boolean
	shouldTestboxBeVisible()
	{
		// True only for the exact string "true"; the registry key looked up is
		// "buttons.testboxVisible".
		return prop("testboxVisible").equals("true");
	}

	String
	prop(String key) //short for property
	{
		return bmd.reg.getString("buttons."+key);
	}
}

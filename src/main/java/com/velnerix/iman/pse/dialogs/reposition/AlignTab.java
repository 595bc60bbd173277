/*
 * Moves the selected viewables by the transform that carries the active coordinate system onto a
 * separate align coordinate system. In tab mode, entering the tab creates the align system if
 * needed, seeds it once from the active system and shows it, and leaving hides it. Outside tab
 * mode, the tab instead offers a toggle that enables or disables the viewer toolbars.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.vecmath.Matrix4d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
class AlignTab extends SetCSTab {
    JToggleButton alignment;
    JCheckBox moveCS;
    JButton align;
    /**
     * Set on the first tab-mode entry, so the align system is copied from the active system only
     * once and later changes to it are kept.
     */
    boolean isDefaultPositionSet = false;
    AlignTab(NewBOMxformMatrixDialog propertyDialog) {
        super(propertyDialog, true);

	moveCS = new JCheckBox(prop("moveCS"));
        moveCS.setVisible(isTabMode);
	align = new JButton(prop("align"));
        align.setVisible(isTabMode);

	ActionListener alignListener = new Align();
	pickCSTab.buttons.add(moveCS);
	pickCSTab.buttons.add(align);
	align.addActionListener(alignListener);

	if (! isTabMode) {
	    alignment = new JToggleButton ("Enable Toolbars");
		add (alignment);
		alignment.addActionListener (new Enabletoolbars());
	    }

        }
    
    public void resetAlignmentBotton() {
    	if (alignment != null && alignment.isSelected()) {
    		alignment.setSelected(false);
    		alignment.setText("Enable Toolbars");
    	}
    }
    
    long getCS() {return bmd.alignCS;}
    String testString() { return "alignCS"; }
    String panelName() { return prop("alignName"); }
    
    void entering() {
		super.entering();
		if (bmd.alignCS == 0L) bmd.alignCS = bmd.viewer.createCoordinateSystem();
		// Outside tab mode the align system stays hidden and the rest of the setup is skipped.
		if (!isTabMode) {
		    bmd.viewer.showCoordinateSystem(bmd.alignCS, false);
			return;
		}
		if (!isDefaultPositionSet) {
			isDefaultPositionSet = true;
	    
			// If an activeCS has been created, set alignCS to that intially.
			if (bmd.activeCS > 0L)
				bmd.viewer.setCoordinateSystemMatrix (bmd.alignCS,
				    bmd.viewer.getCoordinateSystemMatrix (bmd.activeCS));
		}

		bmd.viewer.showCoordinateSystem(bmd.alignCS, pickCSTab.visibility.isSelected());
	    }

    // Hide the align coordinate system when leaving this tab.
    void leaving () {
		super.leaving();
		if (bmd.alignCS > 0L) bmd.viewer.showCoordinateSystem(bmd.alignCS, false);
	    }
    
    void update () {
		super.update();
		if (bmd.isDialogOpen) {
		    // Aligning needs at least one viewable, and moving the system is enabled only when
		    // aligning is.
		    align.setEnabled((bmd.getViewables().length > 0));
		    moveCS.setEnabled(align.isEnabled());
		    }
	    }

    class Enabletoolbars implements ActionListener {
		public void actionPerformed (ActionEvent e) {
		    JToggleButton b = (JToggleButton)e.getSource();
		    if (b.isSelected()) {
				bmd.viewer.enableToolbars();
				if (b != null)
				    b.setText(prop("disable_toolbars"));
				bmd.viewer.refresh();
				}
		    else {
				bmd.viewer.disableToolbars();
				if (b != null)
				    b.setText(prop("enable_toolbars"));
				bmd.viewer.refresh();
				}
		    }
		}

    class UndoableAlign extends UndoableMove {
		UndoableAlign (NewBOMxformMatrixDialog propertyDialog)
		    {super (propertyDialog);}
		/**
		 * Undo entries are labelled with this tab's panel name.
		 */
		public String name() {return AlignTab.this.panelName();}
		}

    class Align implements ActionListener {
		public void actionPerformed(ActionEvent e) {

		    Matrix4d activeMatrix = bmd.getCSMatrix(bmd.activeCS);

		    Matrix4d myM = bmd.getCSMatrix(bmd.alignCS);

		    UndoableMove u = new UndoableAlign(bmd);
		    bmd.undoStack.add(u);
    		    activeMatrix.invert();
		    // The result is myM times the inverse of the active matrix, which maps the active
		    // frame onto the align frame; for translations of 1 and 3 along x, it is a translation
		    // of 2.
		    activeMatrix.mul(myM, activeMatrix);
		    u.mulM(activeMatrix);
		    u.setViewerPositions();

		    // Optionally places the active system on the align system as well, then updates the
		    // coordinate-system undo stack for the align system.
		    if (moveCS.isSelected()) {
			bmd.setCSMatrix(bmd.activeCS, myM);
			bmd.updateCoordinateSystemUndoStack(getCS(), true);
			}
		    bmd.update();
		    }
		}
    }

/*
 * Tab that places the coordinate system chosen in SetCSTab. Buttons set its matrix to the
 * identity, to the camera frame or to the centroid origin of the viewables, and toggle interactive
 * manipulation in the viewer. Three X/Y/Z fields apply a typed offset. Each change first calls
 * updateCoordinateSystemUndoStack with the current coordinate system, then setCSMatrix and
 * viewer.draw, so the old matrix is recorded before it is replaced. When the type flag is false,
 * the buttons and fields are hidden and the titled border is left off.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.vecmath.Matrix3d;
import com.velnerix.util.vecmath.Matrix4d;
import com.velnerix.util.vecmath.Vector3d;
import com.velnerix.util.vecmath.Vector3f;
import com.velnerix.util.viewer.CameraPosition;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

class KeyInTab extends TabPanel {

	class Centroid implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent ev) {
			// The new origin comes from CentroidProcessor, fed with the dialog's current viewables
			// and viewer.
			Matrix4d m = new CentroidProcessor(KeyInTab.this.bmd
					.getViewables(), KeyInTab.this.bmd.viewer).origin();
			KeyInTab.this.bmd
					.updateCoordinateSystemUndoStack(KeyInTab.this.csTab.getCS(),
							true);
			KeyInTab.this.bmd
					.setCSMatrix(KeyInTab.this.csTab.getCS(), m);
			KeyInTab.this.bmd.viewer.draw();
		}
	}

	class Global implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent ev) {
			// With the identity, the coordinate system coincides with the global frame.
			Matrix4d m = new Matrix4d();
			m.setIdentity();
			KeyInTab.this.bmd
					.updateCoordinateSystemUndoStack(KeyInTab.this.csTab.getCS(),
							true);
			KeyInTab.this.bmd
					.setCSMatrix(KeyInTab.this.csTab.getCS(), m);
			KeyInTab.this.bmd.viewer.draw();
		}
	}

	class KeyInListener implements java.awt.event.ActionListener {
		void doIt() {
			Matrix4d move = new Matrix4d();
			// Reads all three fields, so pressing Enter in any one of them applies the X, Y and Z
			// values together as a pure translation.
			move.set(new Vector3d(KeyInTab.this.keyIn[0].getDouble(),
					KeyInTab.this.keyIn[1].getDouble(),
					KeyInTab.this.keyIn[2].getDouble()));
			KeyInTab.this.bmd
					.updateCoordinateSystemUndoStack(KeyInTab.this.csTab.getCS(),
							true);
			// Multiplies the current coordinate system matrix by the translation, so the offset
			// runs along the system's own axes. For a system turned 90 degrees about Z, X = 10
			// moves its origin 10 along global Y.
			move.mul(
					KeyInTab.this.bmd
							.getCSMatrix(KeyInTab.this.csTab.getCS()),
					move);
			KeyInTab.this.bmd
					.setCSMatrix(KeyInTab.this.csTab.getCS(), move);
			KeyInTab.this.bmd.viewer.draw();
			// The fields go back to "0" so that a second Enter does not add the same offset again.
			for (int i = 0; i < KeyInTab.this.keyIn.length; i++)
				KeyInTab.this.keyIn[i].text.setText("0");
		}

		public void actionPerformed(java.awt.event.ActionEvent ev) {
			this.doIt();
		}
	}

	class Manipulate implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent ev) {
			boolean b = KeyInTab.this.manipulate.isSelected();
			KeyInTab.this.bmd.manipulateCS = b;
			// An undo entry is recorded only when manipulation is switched on; switching it off
			// just detaches the viewer handle.
			if (b)
				KeyInTab.this.bmd
						.updateCoordinateSystemUndoStack(KeyInTab.this.csTab.getCS(),
								true);
			KeyInTab.this.bmd.viewer.manipulateCoordinateSystem(
					KeyInTab.this.csTab.getCS(), b);
			KeyInTab.this.bmd.viewer.draw();
		}
	}

	class Viewer implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent ev) {
			CameraPosition camPos = KeyInTab.this.bmd.viewer
					.getCameraPosition();
			// Builds the camera frame from its columns: left = up × (−look), then up, then the
			// negated look direction. normalize keeps the columns unit length.
			Vector3d up = new Vector3d(new Vector3f(camPos.getUp()));
			Vector3d look = new Vector3d(new Vector3f(camPos.getLook()));
			look.negate();
			Vector3d left = new Vector3d();
			left.cross(up, look);
			Matrix3d rot = new Matrix3d();
			rot.setColumn(0, left);
			rot.setColumn(1, up);
			rot.setColumn(2, look);
			rot.normalize();
			Vector3d pos = new Vector3d(new Vector3f(camPos.getPos()));
			// Rotation plus the camera position as translation, with scale 1.
			Matrix4d m = new Matrix4d(rot, pos, 1d);
			KeyInTab.this.bmd
					.updateCoordinateSystemUndoStack(KeyInTab.this.csTab.getCS(),
							true);
			KeyInTab.this.bmd
					.setCSMatrix(KeyInTab.this.csTab.getCS(), m);
			KeyInTab.this.bmd.viewer.draw();
		}
	}

	SetCSTab csTab;

	DoublePanel[] keyIn;
	JPanel buttonPanel;
	JPanel keyInPanel;

	AbstractButton manipulate;
	JButton centroidBtn;

	KeyInTab(NewBOMxformMatrixDialog b, SetCSTab set) {
		// Without a type argument the buttons and fields are visible.
		this(b, set, true);
	}

	KeyInTab(NewBOMxformMatrixDialog b, SetCSTab set, boolean type) {
		super(b);
		this.csTab = set;
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Single-column grid with 10-pixel gaps and a 10-pixel empty margin.
		this.buttonPanel = new JPanel(new GridLayout(0, 1, 10, 10));
		buttonPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));

		this.addButton(new JButton(this.prop("global")), new Global(), type);
		this.addButton(new JButton(this.prop("viewer")), new Viewer(), type);
		this.addButton(this.centroidBtn = new JButton(this
				.prop("centroid")), new Centroid(), type);
		this.addButton(this.manipulate = new JToggleButton(this
				.prop("manipulate")), new Manipulate(), type);

		this.add(this.buttonPanel);

		this.keyInPanel = new JPanel(new GridLayout(0, 1));
		if (type)
			this.keyInPanel.setBorder(BorderFactory.createTitledBorder(this
					.prop("applyBorder")));
		this.keyIn = new DoublePanel[3];
		this.makeKeyIn(0, this.prop("X"), type);
		this.makeKeyIn(1, this.prop("Y"), type);
		this.makeKeyIn(2, this.prop("Z"), type);
		this.add(this.keyInPanel);
	}

	void addButton(AbstractButton b, ActionListener ac, boolean type) {
		this.buttonPanel.add(b);
		b.addActionListener(ac);
		// Buttons stay in the layout and are only hidden when type is false.
		b.setVisible(type);
	}

	void makeKeyIn(int i, String label, boolean type) {
		this.keyIn[i] = new DoublePanel(label, i, "??");
		KeyInListener kl = new KeyInListener();
		// Each field gets its own listener, and any of them applies all three values.
		this.keyIn[i].text.addActionListener(kl);
		this.keyInPanel.add(this.keyIn[i]);
		this.keyIn[i].setVisible(type);
	}

	String panelName() {
		return this.prop("name");
	}

	void leaving() {
		// switch off coordinate system manipulation when leaving the tab
		if (this.manipulate.isSelected()) {
			// doClick is used rather than setSelected so that the Manipulate listener runs,
			// clearing manipulateCS and detaching the viewer manipulator.
			this.manipulate.doClick();
		}
	}

	void update() {
		for (int i = 0; i < 3; i++)
			this.keyIn[i].setUnits(this.bmd.lengthUnits());
		if (this.bmd.isDialogOpen) {
			// Centroid needs at least one viewable to have a centroid.
			this.centroidBtn.setEnabled(this.bmd.getViewables().length > 0);
			// Clears the toggle when the dialog has turned coordinate-system manipulation off
			// elsewhere, keeping the button in step with manipulateCS.
			if (this.manipulate.isSelected() && !this.bmd.manipulateCS)
				this.manipulate.setSelected(false);
		}
	}

	String prop(String key) {
		// Looks up dialog resource strings under the "keyin." prefix, for example "keyin.X".
		return this.bmd.reg.getString("keyin." + key);
	}
}

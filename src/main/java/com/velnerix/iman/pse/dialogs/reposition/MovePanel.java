/*
 * Abstract base for the dialog's move tabs. Subclasses fill axisPanel and supply calcSMatrix,
 * which builds one step for an axis, and a default slider scale. Slider drags and typed key-ins on
 * an AxisPanel reach moveAxis, which turns the step into world terms through the coordinate system
 * matrix of the current UndoableAxisMove. It applies the step to the moved matrices and, when
 * moveCS is checked, to the coordinate system as well. Each gesture pushes one UndoableAxisMove or
 * UndoRadial onto the dialog's undo stack; its keyIn holds the running total on that axis and is
 * shown in the axis field.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.util.vecmath.Matrix4d;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract class MovePanel extends TabPanel {
	/**
	 * One row per axis that listens to its own slider; uam must be created by mouseDown or keyIn
	 * before moveDelta or moveAbsolute use it.
	 */
	class AxisPanel extends SliderPanel implements SliderPanel.MoveListener {
		int axis;
		NumberFormat nf;
		UndoableAxisMove uam;

		AxisPanel(int axis, String label) {
			super(label);
			this.axis = axis;
			super.dp.setAxis(axis);
			super.setMoveListener(this);
			this.nf = NumberFormat.getInstance();
			// Grouping is off, so a total such as 1234.5 is shown as "1234.5" and not "1,234.5".
			this.nf.setGroupingUsed(false);
		}

		AxisPanel(int axis, String label, boolean slider) {
			super(label, slider);
			this.axis = axis;
			super.dp.setAxis(axis);
			super.setMoveListener(this);
			this.nf = NumberFormat.getInstance();
			this.nf.setGroupingUsed(false);
		}

		void initKeyIn() {
			// Fields are reset to 0 only when key-ins restart from zero for this tab.
			if (MovePanel.this.resetUIValue)
				super.dp.text.setText("0");
		}

		public void moveDelta(double delta) {
			// moveAxis returns the delta it moved, so the total accumulates: drags of 2 and then 3
			// leave keyIn at 5.
			this.uam.keyIn += MovePanel.this.moveAxis(this.axis, delta);
			this.uam.updateKeyIn();
		}

		public void moveAbsolute(double val) {
			double d = MovePanel.this.moveAxisAbsolute(this.axis, val);
			// An absolute slider value replaces the total instead of adding to it; by default
			// moveAxisAbsolute only maps the value and moves nothing.
			this.uam.keyIn = d;
			this.uam.updateKeyIn();
		}

		public void keyIn(double val) {
			MovePanel.this.bmd.setSelectionToMoveables();
			this.createUndoableAxisMove();
			// val is the absolute key-in value; uam.keyIn is the value reached
			// so far, so only the difference is moved
			double d = val - this.uam.keyIn;
			// With val 10 and a running total of 4, only 6 is moved and the total becomes 10. An
			// equal value moves nothing and pushes no undo entry.
			if (d != 0) {
				this.uam.keyIn += MovePanel.this.moveAxis(this.axis, d);
				this.uam.updateKeyIn();
				MovePanel.this.bmd.undoStack.add(this.uam);
				MovePanel.this.bmd.update();
			}
		}

		public void mouseDown() {
			MovePanel.this.bmd.setSelectionToMoveables();
			this.createUndoableAxisMove();
			// The entry is pushed when the button is pressed, so every drag delta until the next
			// press folds into this one undo step.
			MovePanel.this.bmd.undoStack.add(this.uam);
			MovePanel.this.bmd.update();
		}

		void createUndoableAxisMove() {
			this.uam = new UndoableAxisMove(MovePanel.this.bmd, this);
		}
	}

	class ScaleListener extends FocusAdapter implements java.awt.event.ActionListener {
		public void focusLost(FocusEvent ev) {
			MovePanel.this.updateSliderScale();
		}

		public void actionPerformed(java.awt.event.ActionEvent ev) {
			MovePanel.this.updateSliderScale();
		}
	}

	class Manipulate implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent ev) {
			// Switching on selects the moveables, attaches the viewer manipulator and pushes an
			// UndoableManip. The scale handle is forced on for dialogType 0 and off for dialogType
			// 1.
			MovePanel.this.bmd.manipulate = MovePanel.this.manipulate.isSelected();
			Object manip = null;
			if (MovePanel.this.bmd.manipulate) {
				MovePanel.this.bmd.setSelectionToMoveables();
				MovePanel.this.bmd.viewer.addManipulator();
				boolean current = MovePanel.this.bmd.viewer.getJtViewer().isManipulatorScaleOn();
				if (MovePanel.this.bmd.dialogType == 0) {
					if (!current)
						MovePanel.this.bmd.viewer.getJtViewer().enableManipulatorScale(true);
				} else if (MovePanel.this.bmd.dialogType == 1) {
					if (current)
						MovePanel.this.bmd.viewer.getJtViewer().enableManipulatorScale(false);
				}
				UndoableManip undo = new UndoableManip(MovePanel.this.bmd);
				MovePanel.this.bmd.undoStack.add(undo);
			} else {
				// Switching off detaches the manipulator. If the top undo entry is a move, its
				// matrices are refreshed from the current viewables in the form that the active
				// button panel type builds.
				MovePanel.this.bmd.viewer.removeManipulator();
				if (MovePanel.this.bmd.isDialogOpen) {
					Undoable undo = (Undoable) MovePanel.this.bmd.undoStack
							.get(MovePanel.this.bmd.undoStack.size() - 1);
					ButtonPanel buttons = MovePanel.this.bmd.buttons;
					if (undo instanceof UndoableMove) {
						UndoableMove move = (UndoableMove) undo;
						if (buttons instanceof ExplodedButtonPanel) {
							move.m = ((ExplodedButtonPanel) buttons)
									.createMatrices(MovePanel.this.bmd.getViewables());
						} else if (buttons instanceof BomEditButtonPanel) {
							move.m = ((BomEditButtonPanel) buttons)
									.createManipulatorMatrices(MovePanel.this.bmd.getViewables());
						}
					}
				}
				MovePanel.this.bmd.isSelChanged = true;
			}
			MovePanel.this.bmd.update();
		}
	}

	/**
	 * Test control that moves one axis by a fixed amount and logs its label to the dialog's test
	 * output. It pushes no undo entry and uses whatever uam the axis panel currently holds.
	 */
	class MoveAxisTestButton extends JButton implements java.awt.event.ActionListener {
		int axis;
		double val;
		String s;
		JButton but;

		// 0=x,1=y,2=z
		MoveAxisTestButton(int axis, double val, String s) {
			super(s);
			this.axis = axis;
			this.val = val;
			this.s = s;
			this.addActionListener(this);
		}

		public void actionPerformed(java.awt.event.ActionEvent ev) {
			MovePanel.this.bmd.test.println(this.s);
			MovePanel.this.moveAxis(this.axis, this.val);
		}
	}

	class UndoRadial extends UndoableAxisMove {
		UndoRadial(NewBOMxformMatrixDialog b, AxisPanel axis) {
			super(b, axis);
		}

		void updateKeyIn() {
			super.updateKeyIn();
			// Flags the dialog as having made a radial move on every key-in update.
			this.bmd.radialMove = true;
		}

		public String name() {
			StringBuffer buf = new StringBuffer();
			// The undo name is the "radial" text followed by the axis label.
			buf.append(MovePanel.this.prop("radial")).append(" ");
			buf.append(this.axisPanel.dp.label.getText());
			return buf.toString();
		}
	}

	class UndoableAxisMove extends UndoableMove {
		double keyIn;
		AxisPanel axisPanel;
		boolean zeroKeyIn;

		UndoableAxisMove(NewBOMxformMatrixDialog b, AxisPanel axis) {
			super(b);
			this.axisPanel = axis;
			// The starting total is 0 when key-ins reset and 1 otherwise; constructKeyIn may then
			// take over an earlier total.
			this.keyIn = MovePanel.this.resetUIValue ? 0d : 1d;
			this.constructKeyIn();
			this.constructZeroKeyIn();
		}

		private void constructKeyIn() {
			// take over the key-in value of the latest move on the same axis
			this.keyIn = MovePanel.this.resetUIValue ? 0d : 1d;
			// Scans newest to oldest before this entry is pushed. The scan stops at an
			// UndoableViewableMod or at the first axis move of the other kind, radial versus
			// linear. It takes the total of the most recent move on the same axis, so a second
			// drag on X continues from 5 rather than from 0.
			for (int i = this.bmd.undoStack.size() - 1; i >= 0; i--) {
				Undoable u = (Undoable) this.bmd.undoStack.get(i);
				if (u instanceof UndoableAxisMove) {
					UndoableAxisMove uam = (UndoableAxisMove) u;
					if (uam instanceof UndoRadial != this instanceof UndoRadial) {
						break;
					}
					if (uam.axisPanel == this.axisPanel) {
						this.keyIn = uam.keyIn;
						break;
					}
				} else if (u instanceof UndoableViewableMod) {
					break;
				}

			}
		}

		void constructZeroKeyIn() {
			this.zeroKeyIn = false;
			// The flag is set by the nearest earlier axis move only; an entry that zeroes key-ins
			// stops the scan first and leaves it false.
			for (int i = this.bmd.undoStack.size() - 1; i >= 0; i--) {
				Undoable u = (Undoable) this.bmd.undoStack.get(i);
				if (u instanceof UndoableViewableMod
						&& ((UndoableViewableMod) u).zerosKeyIns()) {
					break;
				} else if (u instanceof UndoableAxisMove) {
					UndoableAxisMove uam = (UndoableAxisMove) u;
					// key-ins are zeroed when switching between radial and linear moves
					this.zeroKeyIn = this instanceof UndoRadial != uam instanceof UndoRadial;
					break;
				}
			}
		}

		boolean zerosKeyIns() {
			return this.zeroKeyIn;
		}

		void updateKeyIn() {
			super.updateKeyIn();
			// Shows the running total in this axis's field.
			this.axisPanel.dp.text.setText(this.axisPanel.nf.format(this.keyIn));
		}

		public String name() {
			StringBuffer buf = new StringBuffer();
			// The undo name is the tab name followed by the axis label.
			buf.append(MovePanel.this.panelName()).append(" ");
			buf.append(this.axisPanel.dp.label.getText());
			return buf.toString();
		}

		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(super.toString()).append("\n");
			buf.append("keyIn: ").append(this.keyIn).append("\n");
			return buf.toString();
		}
	}

	AxisPanel[] axisPanel;

	JTextField scale;
	JCheckBox manipulate;
	JCheckBox moveCS;
	JPanel togPanel;

	JComponent testComp;

	/**
	 * Chooses whether key-ins start at 0 and whether the fields are cleared on dialog start; set
	 * to true below.
	 */
	boolean resetUIValue;

	MovePanel(NewBOMxformMatrixDialog b) {
		super(b);
		this.resetUIValue = true;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Subclasses must have axisPanel filled here, since the loop below adds its rows at once.
		this.fillAxisPanelArray();
		for (int i = 0; i < this.axisPanel.length; i++)
			this.add(this.axisPanel[i]);

		this.togPanel = new JPanel();
		this.togPanel.setLayout(new BoxLayout(this.togPanel,
				BoxLayout.Y_AXIS));
		this.manipulate = new JCheckBox(this.prop("manipulate"));
		this.manipulate.addActionListener(new Manipulate());
		this.togPanel.add(this.manipulate);
		this.togPanel.add(this.moveCS = new JCheckBox(this.prop("moveCS")));

		JPanel scaleP = new JPanel();
		scaleP.add(new JLabel(this.prop("sliderScale")));
		scaleP.add(this.scale = new JTextField(8));
		ScaleListener sl = new ScaleListener();
		this.scale.addFocusListener(sl);
		this.scale.addActionListener(sl);

		JPanel lowest = new JPanel();
		lowest.add(this.togPanel);
		lowest.add(scaleP);

		this.add(lowest);

		// The field starts with no number, so the failure branch fills in the subclass default.
		this.updateSliderScale();
	}

	abstract void fillAxisPanelArray();

	void setUnits(String units) {
		for (int i = 0; i < this.axisPanel.length; i++)
			this.axisPanel[i].setUnits(units);
	}

	void entering() {
		if (this.testComp != null)
			this.bmd.test.addComponent(this.testComp);
	}

	void leaving() {
		if (this.testComp != null)
			this.bmd.test.removeComponent(this.testComp);
		if (this.manipulate.isSelected()) {
			this.manipulate.doClick();
		}
	}

	void initializeDialog() {
		for (int i = 0; i < this.axisPanel.length; i++)
			this.axisPanel[i].initKeyIn();
	}

	/**
	 * On unparsable text the default is written back and parsed again; only a parsed value is
	 * passed on to the sliders.
	 */
	void updateSliderScale() {
		double sliderScale = 0;
		try {
			sliderScale = Double.parseDouble(this.scale.getText());
			for (int i = 0; i < this.axisPanel.length; i++)
				this.axisPanel[i].setSliderScale(sliderScale);
		} catch (Exception ev) {
			this.scale.setText(this.sliderScaleDefault());
			this.updateSliderScale();
		}
	}

	abstract String sliderScaleDefault();

	void update() {
		if (this.bmd.isDialogOpen) {
			boolean b = this.bmd.getViewables().length > 0;
			// Slider rows are usable only when something is selected and the manipulator is off.
			// The checkbox stays enabled with a selection so it can be switched off again.
			NewBOMxformMatrixDialog.setContainerEnabled(this, b && !this.bmd.manipulate);
			this.manipulate.setEnabled(b);
			if (!this.bmd.manipulate)
				this.manipulate.setSelected(false);
			this.moveCS.setEnabled(b && !this.bmd.manipulate);
		}
	}

	/**
	 * moves this axis this amount. Returns the distance moved so that listeners can take
	 * appropriate action.
	 */
	double moveAxis(int axis, double delta) {
		// S is the step in the coordinate system's own axes and A the system matrix, so B·A⁻¹ =
		// A·S·A⁻¹ is the same step in world terms. A 10 step along local X under a system turned
		// 90 degrees about Z moves 10 along world Y. With moveCS, the same matrix carries the
		// system along.
		Matrix4d sMatrix = new Matrix4d();
		this.calcSMatrix(axis, delta, sMatrix);
		UndoableAxisMove uam = this.axisPanel[axis].uam;
		Matrix4d acsMatrix = new Matrix4d(uam.acsM);
		sMatrix.mul(acsMatrix, sMatrix); // now it is B
		acsMatrix.invert(); // now it is A^-1
		sMatrix.mul(sMatrix, acsMatrix); // now it is B*A^-1
		uam.mulM(sMatrix);
		if (this.moveCS.isSelected()) {
			uam.mulAcs(sMatrix);
		}
		uam.setViewerPositions();
		return delta;
	}

	/**
	 * maps an absolute value for this axis to the resulting key-in value; by default it is returned
	 * unchanged.
	 */
	double moveAxisAbsolute(int axis, double absoluteDelta) {
		return absoluteDelta;
	}

	/**
	 * Fills sMatrix with the step for the given axis and amount, in the coordinate system's own
	 * axes.
	 */
	abstract void calcSMatrix(int axis, double delta, Matrix4d sMatrix);

	String prop(String key) {
		// Looks up dialog resource strings under the "move." prefix, for example
		// "move.manipulate".
		return this.bmd.reg.getString("move." + key);
	}
}

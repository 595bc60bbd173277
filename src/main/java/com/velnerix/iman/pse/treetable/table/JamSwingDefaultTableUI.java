/*
 * Table UI whose mouse handler decides when a cell editor starts and when the selection changes.
 * On a press, it first commits any open editor. Then it either starts editing at once or defers it
 * according to the JamSwingCellEditorType settings: on press or on release, only on an already
 * selected row, and at once or after a 300 ms timer. Pressing inside a multi-row selection moves
 * the selection change to the release, so the selection is not collapsed too early. Once editing
 * starts, the triggering mouse event is forwarded to the deepest component inside the editor.
 */
package com.velnerix.iman.pse.treetable.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;

public class JamSwingDefaultTableUI extends BasicTableUI {
	public static ComponentUI createUI(JComponent component) {
		return new JamSwingDefaultTableUI();
	}

	protected MouseInputListener createMouseInputListener() {
		return new MouseInputHandler();
	}

	/**
	 * Uses the standard BasicTableUI key handling.
	 */
	protected KeyListener createKeyListener() {
		return new KeyHandler();
	}

	private JTable getTable() {
		return this.table;
	}

	/**
	 * The row, column, event and dispatch target are shared between press, release, timer and
	 * startEditing. A delayed edit uses whatever values are stored when the timer fires.
	 */
	public class MouseInputHandler extends BasicTableUI.MouseInputHandler implements ActionListener {
		private Component dispatchComponent;
		private boolean m_wasSelectedOnPress = false;
		private boolean m_changeSelectionOnRelease = false;
		private JTable m_table;
		private int m_row = -1;
		private int m_column = -1;
		private MouseEvent m_event;
		/**
		 * The timer repeats by default, so actionPerformed stops it after one edit.
		 */
		private Timer m_timer = new Timer(300, this);
		private Point m_mousePressPoint;

		public MouseInputHandler() {
			super();
		}

		public void mousePressed(MouseEvent ev) {
			this.m_table = getTable();

			this.m_wasSelectedOnPress = false;
			this.m_changeSelectionOnRelease = false;
			this.dispatchComponent = null;

			if (shouldIgnore(ev)) {
				return;
			}
			// The root window is focused only when the left button is pressed with no modifier
			// keys.
			if (ev.getModifiers() == InputEvent.BUTTON1_MASK) {
				SwingUtilities.getRoot(this.m_table).requestFocus();
			}
			this.m_table.requestFocus();

			// A second click cancels a delayed edit that the first click started.
			if ((ev.getClickCount() > 1) &&
					(this.m_timer.isRunning())) {
				this.m_timer.stop();
			}
			CellEditor ce = this.m_table.getCellEditor();

			// Commits any open edit before the new cell is examined.
			if (ce != null) {
				ce.stopCellEditing();
			}
			this.m_mousePressPoint = ev.getPoint();
			this.m_row = this.m_table.rowAtPoint(this.m_mousePressPoint);
			this.m_column = this.m_table.columnAtPoint(this.m_mousePressPoint);

			if ((this.m_column == -1) || (this.m_row == -1)) {
				return;
			}
			TableCellEditor editor = this.m_table.getCellEditor(this.m_row, this.m_column);
			boolean leftMouse = SwingUtilities.isLeftMouseButton(ev);
			this.m_wasSelectedOnPress = this.m_table.isRowSelected(this.m_row);
			// A left press on a row that is already part of a multi-row selection waits until
			// release, so the group stays selected for a possible edit.
			this.m_changeSelectionOnRelease = ((this.m_wasSelectedOnPress) &&
					(this.m_table.getSelectedRowCount() > 1) &&
					(leftMouse));

			this.m_event = ev;

			if ((editor instanceof JamSwingCellEditorType)) {
				JamSwingCellEditorType jamEditor = (JamSwingCellEditorType) editor;

				boolean editPress = jamEditor.getCellEditorType() == JamSwingCellEditorType.EDIT_AT_MOUSE_PRESS;
				boolean editSelected = jamEditor.selectedToEdit();
				boolean editDelayed = jamEditor.delayEditing();

				if ((leftMouse) && (ev.getClickCount() == 1)) {
					// Editors that need selection edit only a row that was already selected at
					// press time. So the first click selects the row and a later click edits it.
					boolean editRow = (!editSelected) || ((editSelected) && (this.m_wasSelectedOnPress));
					if ((editRow) && (editPress)) {
						if (editDelayed)
							this.m_timer.start();
						else {
							startEditing();
						}
					}
				}
			}
			else if (!(editor instanceof JamSwingCellEditorType)) {
				// Ordinary editors, and cells with no editor, try to edit at once.
				startEditing();
			}

			// An editor that refuses selection for this event also cancels any deferred selection
			// change.
			if ((editor != null) && (!editor.shouldSelectCell(ev)))
				this.m_changeSelectionOnRelease = false;
			else if ((!this.m_changeSelectionOnRelease) && (!this.m_wasSelectedOnPress)) {
				setValueIsAdjusting(true);
				this.m_table.changeSelection(this.m_row, this.m_column, ev.isControlDown(), ev.isShiftDown());
				setValueIsAdjusting(false);
			}
		}

		public void mouseReleased(MouseEvent ev) {
			this.m_table = getTable();

			if (shouldIgnore(ev)) {
				return;
			}
			Point p = ev.getPoint();

			// Any movement between press and release counts as a drag, so no editing or deferred
			// selection happens.
			if (!p.equals(this.m_mousePressPoint)) {
				this.m_mousePressPoint = null;

				return;
			}

			this.m_row = this.m_table.rowAtPoint(p);
			this.m_column = this.m_table.columnAtPoint(p);

			if ((this.m_column == -1) || (this.m_row == -1)) {
				return;
			}

			TableCellEditor editor = this.m_table.getCellEditor(this.m_row, this.m_column);
			boolean leftMouse = SwingUtilities.isLeftMouseButton(ev);

			if ((editor instanceof JamSwingCellEditorType)) {
				JamSwingCellEditorType jamEditor = (JamSwingCellEditorType) editor;

				boolean editRelease = jamEditor.getCellEditorType() == JamSwingCellEditorType.EDIT_AT_MOUSE_RELEASE;
				boolean editSelected = jamEditor.selectedToEdit();
				boolean editDelayed = jamEditor.delayEditing();

				if ((leftMouse) && (ev.getClickCount() == 1)) {
					boolean editRow = (!editSelected) || ((editSelected) && (this.m_wasSelectedOnPress));
					if ((editRow) && (editRelease)) {
						// Release editors are given the release event, so editCellAt and the
						// forwarded event refer to it.
						this.m_event = ev;

						if (editDelayed)
							this.m_timer.start();
						else {
							startEditing();
						}
					}
				}
			}

			if (this.m_changeSelectionOnRelease) {
				setValueIsAdjusting(true);
				this.m_table.changeSelection(this.m_row, this.m_column, ev.isControlDown(), ev.isShiftDown());
				setValueIsAdjusting(false);
			}

			this.m_mousePressPoint = null;

			// dispatchComponent is cleared on every press, so the release is forwarded only if
			// editing started during this gesture.
			repostEvent(ev);
		}

		/**
		 * The empty override means dragging does none of the base handler's work.
		 */
		public void mouseDragged(MouseEvent ev) {
		}

		private boolean shouldIgnore(MouseEvent ev) {
			if (!this.m_table.isEnabled()) {
				return true;
			}
			return false;
		}

		/**
		 * Maps the event point into the editor's coordinates and records the deepest child
		 * component at that spot as the event target.
		 */
		private void setDispatchComponent(MouseEvent e) {
			Component editorComponent = this.m_table.getEditorComponent();

			Point p = e.getPoint();

			Point p2 = SwingUtilities.convertPoint(this.m_table, p, editorComponent);

			this.dispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, p2.x, p2.y);
		}

		private boolean repostEvent(MouseEvent e) {
			if (this.dispatchComponent == null) {
				return false;
			}
			MouseEvent e2 = SwingUtilities.convertMouseEvent(this.m_table, e, this.dispatchComponent);

			this.dispatchComponent.dispatchEvent(e2);
			this.dispatchComponent.requestFocus();
			return true;
		}

		/**
		 * Marks both the row and column selection models as adjusting, so listeners see the change
		 * as a single adjustment.
		 */
		private void setValueIsAdjusting(boolean isAdjusting) {
			this.m_table.getSelectionModel().setValueIsAdjusting(isAdjusting);
			this.m_table.getColumnModel().getSelectionModel().setValueIsAdjusting(isAdjusting);
		}

		public void actionPerformed(ActionEvent e) {
			startEditing();
			this.m_timer.stop();
		}

		/**
		 * If the cell cannot be edited, focus returns to the table.
		 */
		protected void startEditing() {
			if (this.m_table.editCellAt(this.m_row, this.m_column, this.m_event)) {
				setDispatchComponent(this.m_event);
				repostEvent(this.m_event);
			}
			else
				JamSwingDefaultTableUI.this.getTable().requestFocus();
		}
	}
}

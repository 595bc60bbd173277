/*
 * Swing panel that lets a user move items between two lists, a left list of available values and a
 * right list of chosen ones, with a button column between them. Single moves take the current
 * selection and bulk moves take every item. A double-click on an item fires the matching
 * single-move button through doClick. After each move the receiving list is re-sorted while
 * listSorted is true. validateButtons recomputes which buttons are enabled from the read-only flag
 * and from each list's selection and size, on every selection change and whenever read-only mode
 * changes.
 */
package com.velnerix.iman.common;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.list.iListRenderer;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListDataRenderer extends JPanel {
	protected JList leftList;
	protected JList rightList;

	/**
	 * Registry looked up for this panel, used only to fetch the arrow icons for the two
	 * single-move buttons.
	 */
	protected Registry r = Registry.getRegistry(this);

	protected JButton addToRight;
	protected JButton addAllToRight;
	protected JButton removeFromRight;
	protected JButton removeAllFromRight;

	/**
	 * Only gates the four buttons through validateButtons, so the lists stay selectable.
	 * Double-click moves go through doClick, which a disabled button ignores, so read-only mode
	 * blocks those too.
	 */
	protected boolean readOnly = false;

	protected TitledBorder leftPanelBorder;
	protected TitledBorder rightPanelBorder;

	/**
	 * Read only by the four move handlers; while true, the list that receives items is sorted
	 * after each move.
	 */
	protected boolean listSorted = true;
//=====================================================================================
//                               CONSTRUCTOR
//=====================================================================================
	public ListDataRenderer() {
		this(null, null, null, null);
	}

	public ListDataRenderer(String leftTitle, String rightTitle) {
		this(null, null, leftTitle, rightTitle);
	}

	/**
	 * Intialize the GUI componets and UI.
	 * @param leftTitle The name of the leftPanel.
	 * @param rightTitle The name of the rightPanel.
	 */
	public ListDataRenderer(Object allValues, Object selectedValues, String leftTitle, String rightTitle) {
		// Both models must stay DefaultListModel, because the bulk-move handlers cast getModel()
		// to that type.
		leftList = new JList(new DefaultListModel());
		rightList = new JList(new DefaultListModel());

		// Init images
		addToRight = UIUtilities.createButton("", r.getImageIcon("right.ICON"), "");
		addToRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected values are captured before the left list is modified, so the items
				// to move are known even though removal changes the selection.
				Object [] vals = leftList.getSelectedValues();
				Utilities.removeElements(leftList, null, true);
				Utilities.addElements(rightList, vals, true, true);
				if(listSorted)
					Utilities.sortList(rightList, true, true);

			}
		});
		Insets inset = new Insets(0,0,0,0);
		addAllToRight = new JButton(">>");
		addAllToRight.setMargin(inset);
		addAllToRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Get the list data for the left
				DefaultListModel dlm = ((DefaultListModel)leftList.getModel());
				// toArray copies the items before removeAllElements empties the model, so the
				// array still holds every item to add to the right list.
				Object [] vals = dlm.toArray();
				// Clear the left side
				dlm.removeAllElements();
				// Move the values to the right list
				Utilities.addElements(rightList, vals, true, true);
				// Sort if sorted
				if(listSorted)
					Utilities.sortList(rightList, true, true);
			}
		});

		removeFromRight = UIUtilities.createButton("", r.getImageIcon("left.ICON"), "");
		removeFromRight.setMargin(inset);
		removeFromRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Get values from the right list
				Object [] vals = rightList.getSelectedValues();
				// Clear out the right
				Utilities.removeElements(rightList, null, true);
				// Add values to the left list
				Utilities.addElements(leftList, vals, true, true);
				leftList.revalidate();
				leftList.repaint();
				// Sort if its sorted
				if(listSorted)
					Utilities.sortList(leftList, true, true);

			}
		});
		removeAllFromRight = new JButton("<<");
		removeAllFromRight.setMargin(inset);
		removeAllFromRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Get values from the right list
				DefaultListModel dlm = ((DefaultListModel)rightList.getModel());
				Object [] vals = dlm.toArray();
				// Clear out the right
				dlm.removeAllElements();
				// Add values to the left list
				Utilities.addElements(leftList, vals, true, true);
				leftList.revalidate();
				leftList.repaint();
				// Sort if its sorted
				if(listSorted)
					Utilities.sortList(leftList, true, true);

			}
		});

		// Column of buttons that move values between the lists
		JPanel btnPane = new JPanel(new VerticalLayout(1,1,1,1,1));
		btnPane.add("bottom", addToRight);
		btnPane.add("bottom", addAllToRight);
		btnPane.add("bottom", removeFromRight);
		btnPane.add("bottom", removeAllFromRight);

		ListSelectionListener listener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				validateButtons();
			}
		};

		// Double-clicking an item moves it to the other list
		MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only double-clicks act here; single clicks just change the selection, which the
				// selection listener passes to validateButtons.
				if(e.getClickCount() == 2) {
					Object source = e.getSource();
					Point p = e.getPoint();
					if(source == rightList) {
						// locationToIndex returns the nearest row, and -1 only when the list is
						// empty. A double-click in blank space below the last row therefore still
						// triggers a move, and this check only skips empty lists.
						if(rightList.locationToIndex(p) >= 0 )
							removeFromRight.doClick();
					} else if(source == leftList) {
						if(leftList.locationToIndex(p) >= 0)
							addToRight.doClick();
					}
				}
			}
		};

		// Setup the left list props
		leftList.setVisibleRowCount(12);
		leftList.addListSelectionListener(listener);
		leftList.addMouseListener(mouseListener);

		// Setup the right list props
		rightList.setVisibleRowCount(12);
		rightList.addListSelectionListener(listener);
		rightList.addMouseListener(mouseListener);

		// Create scroll panes for the left and right columns
		JPanel leftPanel = new JPanel(new HorizontalLayout());
		JPanel rightPanel = new JPanel(new HorizontalLayout());

		leftPanel.add("unbound", new JScrollPane(leftList));
		rightPanel.add("unbound", new JScrollPane(rightList));

		// Lay out the two columns side by side
		setLayout(new HorizontalLayout());

		JPanel rightPane = new JPanel(new HorizontalLayout());
		rightPane.add("unbound", rightPanel);

		// The button column goes into the same pane as the right list, not directly into this
		// panel.
		rightPane.add("left.nobind.center.center", btnPane);

		add("unbound", leftPanel);
		add("unbound", rightPane);

		// Border Info
		leftPanelBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "",
											  TitledBorder.LEFT, TitledBorder.TOP);
		leftPanel.setBorder(leftPanelBorder);
		rightPanelBorder = new TitledBorder(BorderFactory.createEtchedBorder(), "",
											  TitledBorder.LEFT, TitledBorder.TOP);
		rightPanel.setBorder(rightPanelBorder);

		// Runs after both borders exist, since the title setters dereference them and would throw
		// NullPointerException if called earlier.
		setLeftValues(allValues);
		setLeftTitle(leftTitle);

		setRightValues(selectedValues);
		setRightTitle(rightTitle);
		// Buttons are created enabled, so this final call makes their state match the initial
		// contents; with nothing selected yet, both single-move buttons start disabled.
		validateButtons();
	}

///////////////////////////////// METHODS //////////////////////////////////////
	public void validateButtons() {
		// Example: the left list holds three items, none selected, and readOnly is false. The
		// single right-move button is disabled and the move-all-right button is enabled. With
		// readOnly true, all four buttons are disabled.
		addToRight.setEnabled(((!readOnly) && (!leftList.isSelectionEmpty())));
		addAllToRight.setEnabled(((!readOnly) && (leftList.getModel().getSize() > 0)));
		removeFromRight.setEnabled(((!readOnly) && (!rightList.isSelectionEmpty())));
		removeAllFromRight.setEnabled(((!readOnly) && (rightList.getModel().getSize() > 0)));
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		validateButtons();
	}

	public void setLeftTitle(String title) {
		// A null title becomes an empty string, so the border shows no title text.
		if(title == null)
			title = "";
		leftPanelBorder.setTitle(title);
	}
	public void setRightTitle(String title) {
		if(title == null)
			title = "";
		rightPanelBorder.setTitle(title);
	}

	public void setLeftValues(Object vals) {
		Utilities.setListValues(leftList, vals);
	}

	public void setRightValues(Object vals) {
		Utilities.setListValues(rightList, vals);
	}


	/**
	 * Returns all the values in the left list
	 */
	public Object [] getLeftValues() {
		return Utilities.getListValues(leftList);
	}

	public Object [] getRightValues() {
		return Utilities.getListValues(rightList);
	}

 	public void setValueRenderer(Hashtable hash) {
		// One renderer built from the given table is shared by both lists, so an item looks the
		// same on either side.
		iListRenderer rndr = new iListRenderer(hash, null);
		leftList.setCellRenderer(rndr);
		rightList.setCellRenderer(rndr);

 		leftList.validate();
 		rightList.validate();
	}
}

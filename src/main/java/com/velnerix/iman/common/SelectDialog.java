/*
 * A modal dialog that lists the given components sorted by their text and lets the user pick one
 * or more, returned by selectedChildren after OK and null after Cancel. initializeDialog builds
 * everything once, reusing a single GridBagConstraints and changing its row for each part. The All
 * and None buttons exist only when the constructor's showAll flag is true, and every handler that
 * touches them checks the same flag. A resize listener recomputes how many rows the list shows
 * from the window height minus the fixed height of the other parts.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectDialog extends AbstractAIFDialog
{
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JButton allButton = null;
	private JButton noneButton = null;
	/**
	 * Sorted in place by initializeDialog, so the caller's array order changes; list index i and
	 * children[i] refer to the same component afterwards.
	 */
	private IMANComponent[] children = null;
	/**
	 * Null until OK is pressed with at least one row selected, and reset to null by Cancel.
	 */
	private IMANComponent[] selected = null;
	private JList childList = null;
	private Registry appReg = null;
	/**
	 * Holds the constructor's showAll argument; it decides whether the All and None buttons exist.
	 */
	private boolean showNone;
	private String locTitle; 
	/**
	 * Height of everything but the list viewport, plus 20; -1 means not yet measured.
	 */
	private int fHeight = -1;

  
	public SelectDialog(Frame owner, IMANComponent[] children, 
				boolean showAll, String locTitle )
	{
		// The dialog is modal (true).
		super(owner, true);

		this.children = children;
		this.showNone = showAll;
		this.locTitle = locTitle;

		appReg = Registry.getRegistry(this);

		// Runs after the fields are set because it reads children, showNone and locTitle; children
		// must not be null, since its length is read.
		initializeDialog();     
	}
  
	private void initializeDialog()
	{
		if( locTitle == null )  
			this.setTitle( appReg.getString("selectDialog.TITLE") );
		else
			this.setTitle( locTitle );

		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbCons = new GridBagConstraints(0,0,1,1,0,0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new java.awt.Insets(1,1,1,1), 5, 5);

		JPanel mainPanel = new JPanel(gbLayout);
	
		this.getContentPane().add(mainPanel);
		this.getContentPane().setSize(100,200);
		mainPanel.setMinimumSize(new java.awt.Dimension(100,200));

		JPanel selectPanel = new JPanel();

		JPanel all_none_panel = null;
		if(showNone)
			all_none_panel = new JPanel(new ButtonLayout());

		JPanel okClosePanel = new JPanel(new ButtonLayout());

		childList = new JList();
		// At most ten rows are shown at first: 25 children give 10 rows, 4 give 4.
		childList.setVisibleRowCount(
			(children.length > 10)? 10 : (children.length));
		childList.setModel(new DefaultListModel());
		childList.setFixedCellWidth(100);
		childList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// This listener uses buttons created further down in this method; it relies on no
		// selection change happening before they exist.
		childList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if(showNone)
				{
					// All stays enabled until every row is selected: with 5 children and 5
					// selected it is disabled.
					allButton.setEnabled(
					childList.getSelectedValues().length !=
					children.length);

					noneButton.setEnabled(
					childList.getSelectedValue() != null);
				}

				okButton.setEnabled(
					childList.getSelectedValue() != null);
			}
		});


		// Row 0  big icon  
		JLabel openIcon = new JLabel(appReg.getImageIcon("openItem.ICON"), 
								 javax.swing.JLabel.CENTER);
		gbLayout.setConstraints(openIcon, gbCons);

		// Row 1  title 
		JLabel titleLabel = new JLabel(appReg.getString("selection"));
		// GridBagLayout stores a copy of the constraints, so reusing the same object for each row
		// does not change earlier rows.
		gbCons.gridy = 1;
		gbCons.anchor = GridBagConstraints.CENTER;
		gbLayout.setConstraints(titleLabel, gbCons);

		// Row 2  child list 
		gbCons.gridy = 2;
		// The list row takes all spare width and height; the button rows below reset these values.
		gbCons.fill = GridBagConstraints.BOTH;
		gbCons.weightx = 1.0;
		gbCons.weighty = 1.0;
		selectPanel.add(new JScrollPane(childList));
		childList.setCellRenderer(new MyChildCellRenderer());
		gbLayout.setConstraints(selectPanel, gbCons);

		// Sorting must happen before the model is filled, because OK maps selected list indices
		// straight back into children.
		Arrays.sort(
			children,
			new Comparator()  
			{
				public int compare(Object arg1, Object arg2)
				{
					IMANComponent dc1 = (IMANComponent)arg1;
					IMANComponent dc2 = (IMANComponent)arg2;
	
					return( dc1.toString().compareTo(dc2.toString() ) );
				}
			}
		);
		DefaultListModel listModel = (DefaultListModel)childList.getModel();
		listModel.clear();
		for(int i = 0;i<children.length; i++)
		{
			listModel.addElement(children[i]);
		}

		// Ok  Cancel  (All  None ) buttons
		okButton = new JButton( appReg.getString("ok") );
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		// OK stays disabled until the selection listener sees a selected row.
		okButton.setEnabled(false);

		cancelButton = new JButton( appReg.getString("cancel") );
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.setEnabled(true);

		okClosePanel.add(okButton);
		okClosePanel.add(cancelButton);

		if (showNone)
		{
			allButton = new JButton( appReg.getString("all") );
			allButton.setMnemonic(appReg.getString("all.MNEMONIC").charAt(0));
			allButton.setEnabled(true);
			noneButton = new JButton( appReg.getString("none") );
			noneButton.setMnemonic(appReg.getString("none.MNEMONIC").charAt(0));
			noneButton.setEnabled(false);
			all_none_panel.add( allButton );
			all_none_panel.add( noneButton );
		}

		mainPanel.add(openIcon);
		mainPanel.add(titleLabel);
		mainPanel.add(selectPanel);

		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.weighty = 0.0;

		// With All and None they take row 3 and OK/Cancel move to row 4; otherwise OK/Cancel sit
		// in row 3.
		if(showNone)
		{
			gbCons.gridy = 3;
			gbLayout.setConstraints(all_none_panel, gbCons);
			mainPanel.add(all_none_panel);

			gbCons.gridy = 4;
			gbLayout.setConstraints(okClosePanel, gbCons);
			mainPanel.add(okClosePanel);
		}
		else
		{
			gbCons.gridy = 3;
			gbLayout.setConstraints(okClosePanel, gbCons);
			mainPanel.add(okClosePanel);
		}

		pack();
		centerToScreen(0.7, 1.0);

		if(fHeight < 0)
		{
			// For a content pane 300 high and a list viewport 160 high, fHeight is 300 - 160 + 20
			// = 160; a result of zero or less becomes 120.
			int hgt = (int)(getContentPane().getSize().getHeight()
			- childList.getPreferredScrollableViewportSize().getHeight()
			+ 20.0);
			fHeight = (hgt>0)? hgt : 120;
		}


		this.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent ce)
			{  // resize list preferredSize(N)
				// Rows that fit = (dialog height - fHeight) / row height, at least 2, minus one: a
				// 400-high dialog with fHeight 160 and 16-pixel rows shows 14 rows. An empty list
				// has no row bounds, so nothing is resized.
				Component c = (Component)ce.getSource();
				java.awt.Rectangle cell = childList.getCellBounds(0,0);
				if(cell == null)
					return;
				int n = (int)((c.getSize().getHeight() - fHeight) / 
				cell.getHeight() );
				n = n<2 ? 2 : n;
				childList.setVisibleRowCount(n-1);
				// A width of -1 lets the list size its cells from their content instead of the
				// fixed 100.
				childList.setFixedCellWidth(-1);
				childList.revalidate();
				childList.ensureIndexIsVisible(childList.getSelectedIndex());
				childList.getParent().validate();
				SelectDialog.this.validate();
			}
		});


		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Copies the selected components in list order; with nothing selected, selected
				// keeps its earlier value and the dialog still closes.
				if( childList.getSelectedIndices().length > 0 )
				{
					selected = new IMANComponent[childList.getSelectedIndices().length];
					for(int i = 0; i< childList.getSelectedIndices().length; i++)
						selected[i] = children[childList.getSelectedIndices()[i]];
				}

				SelectDialog.this.disposeDialog();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				selected = null;
				SelectDialog.this.disposeDialog();
			}
		});

		if(showNone)
		{
			allButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Selects the whole range from the first to the last row, which the listener
					// then reports by disabling All.
					childList.setSelectionInterval(0,children.length-1);
				}
			});


			noneButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					childList.clearSelection();
				}
			});
		}
	}

	/**
	 * Read after the modal dialog has closed; null means Cancel or no selection.
	 */
	public IMANComponent[] selectedChildren()
	{
		return(selected);
	}

	/**
	 * Call before the dialog is shown to limit the user to one pick.
	 */
	public void setSingleSelectionMode(boolean singleSelection)
	{
		if(singleSelection)
			childList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		else
			childList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Renders each row as an IMANComponent's text with the icon IMANTypeRenderer gives for it;
	 * values of another type would fail the cast.
	 */
	private class MyChildCellRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * Captured at construction so unselected rows return to the label's own colors after a
		 * selected row changed them.
		 */
		private Color defaultForeground = getForeground();
		private Color defaultBackground = getBackground();
		public MyChildCellRenderer()
		{
			// Opaque so the selection background is actually painted.
			setOpaque(true);
		}
	
		public Component getListCellRendererComponent( JList list,
			Object value, int index, boolean selected, boolean cellHasFocus)
		{
			IMANComponent object = (IMANComponent)value;
	
			setText(object.toString());
			setIcon(IMANTypeRenderer.getIcon(object, false));
	
			setForeground(selected?list.getSelectionForeground():
				defaultForeground);
			setBackground(selected?list.getSelectionBackground():
				defaultBackground);
	
			return(this);
		}
	}
}

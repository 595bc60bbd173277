/*
 * Shows a dialog that lists the navigation pane's application names as check boxes in a scrollable
 * list, with move up and move down buttons beside it and OK and Cancel below. The constructor
 * stores the pane and then calls init, which loads the registry first because the button and list
 * panels read their labels from it. The list panel fills its model from the primary panel and then
 * the secondary panel, so the rows show primary applications followed by secondary ones, all
 * initially checked. A custom JList subclass holds the JCheckBox objects themselves as model
 * elements, renders them directly and toggles them on mouse press.
 */
package com.velnerix.aif.navigationpane;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class NavigationOptionsDialog extends AbstractAIFDialog {
	private AIFDesktopNavigationPane navigationPane =	null;
	private Registry registry									= null;
	private JButton okButton									= null;
	private JButton cancelButton								= null;
	private JButton moveUpButton								= null;
	private JButton moveDownButton							= null;
	private JList	applicationsJList							=	null;
	private DefaultListModel model							= null;
	
	/**
	 * Default constructor
	 * @param desktopNavigationPane AIFDesktopNavigationPane that owns this options dialog
	 */
	public NavigationOptionsDialog(AIFDesktopNavigationPane desktopNavigationPane) {
		super(desktopNavigationPane.getDesktop(), true);
		this.navigationPane = desktopNavigationPane;
		// init must run after navigationPane is set, since loadApplications reads the primary and
		// secondary panels through it.
		init();
	}
	
	/**
	 * Creates the panel holding the ok and cancel buttons
	 * 
	 * @return JPanel with the ok and cancel buttons, both of which close the dialog
	 */
	protected JPanel createButtonPanel() {
		//create a panel to hold the ok and cancel buttons
		JPanel buttonPanel											= new JPanel(new HorizontalLayout(5, 2, 5, 2, 2));
		buttonPanel.setOpaque(false);
		
		okButton															= new JButton(registry.getString("ok"));
		okButton.setToolTipText(registry.getString("ok.TIP"));
		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}	});
		
		cancelButton													= new JButton(registry.getString("cancel"));
		cancelButton.setToolTipText(registry.getString("cancel.TIP"));
		cancelButton.setOpaque(false);
		cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					dispose();
				}	});
			
		buttonPanel.add("right.bind", cancelButton);
		buttonPanel.add("right.bind", okButton);
			
		return buttonPanel;
	}
	
	/**
	 * Creates the panel holding the application list and the move up / move down buttons
	 * 
	 * @return JPanel with the application list and its buttons
	 */
	protected JPanel createListButtonPanel() {
		//create a panel to hold the application list and the move buttons
		JPanel listButtonPanel											= new JPanel(new HorizontalLayout(5, 5, 5, 0, 0));
		listButtonPanel.setOpaque(false);

		model = new DefaultListModel();
		// The model's elements are JCheckBox instances; the renderer and mouse listener of
		// CheckBoxList both cast to JCheckBox, so nothing else may be added to this model.
		applicationsJList = new CheckBoxList(model);
		applicationsJList.setVisibleRowCount(10);
		// A fixed cell width keeps the list from resizing itself to the longest application title.
		applicationsJList.setFixedCellWidth(200);
		
		JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.VERTICAL));
		buttonPanel.setOpaque(false);
		
		moveUpButton = new JButton(registry.getString("moveApplicationUp", "Move Up"));
		moveUpButton.setToolTipText(registry.getString("moveApplicationUp.TIP"));
		moveUpButton.setOpaque(false);
		
		moveDownButton = new JButton(registry.getString("moveApplicationDown", "Move Down"));
		moveDownButton.setToolTipText(registry.getString("moveApplicationDown.TIP"));
		moveDownButton.setOpaque(false);
		
		buttonPanel.add(moveUpButton);
		buttonPanel.add(moveDownButton);
		
		// Called only after model is created above; run earlier, addElement would hit a null
		// model.
		loadApplications();
		
		listButtonPanel.add("right.bind", buttonPanel);
		listButtonPanel.add("unbound.bind", new JScrollPane(applicationsJList));
		
		return listButtonPanel;
	}
	
	/**
	 * Loads the dialog with the applications in the navigationPane
	 */
	protected void loadApplications() {	
		String[] primaryApplications = navigationPane.getPrimaryApplicationsPanel().getApplications();
		String[] secondaryApplications = navigationPane.getSecondaryApplicationsPanel().getApplications();
		
		// A null array from either panel is skipped, so the list then holds only the other panel's
		// applications.
		for (int i = 0; primaryApplications != null && i < primaryApplications.length; i++) {
			model.addElement(createCheckBox(primaryApplications[i], true));
		}
		
		for (int i = 0; secondaryApplications != null && i < secondaryApplications.length; i++) {
			model.addElement(createCheckBox(secondaryApplications[i], true));
		}
	}
	
	/** 
	 * Performs initialization for this dialog
	 *
	 */
	private void init() {
		// The registry has to be loaded before the panel builders below run, because both read
		// button labels and tips from it.
		registry = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");
		setTitle(registry.getString("navigationOptionsDialog.TITLE"));		
		getContentPane().setLayout(new VerticalLayout(5, 0, 0, 0, 0));
		getContentPane().setBackground(Color.white);
		
		JPanel headerPanel = new JPanel(new HorizontalLayout(2, 5, 0, 5, 0)) {
			public void paint(Graphics g) {
				Painter.paintHorizontalGradient(this, g, RACColors.getColor("RAC.TitleBar1GradientEnd"), 
						RACColors.getColor("RAC.TitleBar1GradientStart"));
				
				// The gradient is painted first and super.paint draws the label over it;
				// setOpaque(false) below keeps the panel from filling its background over the
				// gradient.
				super.paint(g);
			}			
		};
		// A newly built panel has width 0 here, so only the 25-pixel height is a real constraint;
		// the width is left to the layout.
		headerPanel.setPreferredSize(new Dimension(headerPanel.getWidth(), 25));
		headerPanel.setOpaque(false);
		JLabel headerLabel = new JLabel("Display Applications in this order");
		headerLabel.setOpaque(false);
		headerPanel.add("unbound.bind", headerLabel);
		
		getContentPane().add("top.bind", headerPanel);
		getContentPane().add("top.bind", new Separator());
		getContentPane().add("bottom.bind", createButtonPanel());
		getContentPane().add("bottom.bind", new Separator());
		getContentPane().add("unbound.bind", createListButtonPanel());
		
		pack();
		centerToScreen(1.0, 1.0);
	}
	
	private JCheckBox createCheckBox(String appName, boolean isSelected) {
		// The visible label comes from the key appName + ".TITLE", while the action command keeps
		// the raw application name so each row can be mapped back to its application.
		JCheckBox checkBox = new JCheckBox(registry.getString(appName+"."+"TITLE"));
		checkBox.setActionCommand(appName);
		checkBox.setSelected(isSelected);
		checkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
			}
		});
		
		return checkBox;
	}
	
	/**
	 * List whose entries are check boxes that toggle when clicked
	 */
	private class CheckBoxList extends JList {
		/**
		 * Border drawn around rows that are not selected; selected rows get the look and feel's
		 * focus highlight border instead.
		 */
		protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
		
		public CheckBoxList(DefaultListModel model) {
			// Delegating to the no-arg constructor installs the renderer and the mouse listener
			// before the model is set.
			this();
			setModel(model);
		}
		
		public CheckBoxList() {
			super();
			setCellRenderer(new CellRenderer());			
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// locationToIndex gives -1 only for an empty list; a press below the last row
					// maps to the nearest row, so it toggles the last check box.
					int index = locationToIndex(e.getPoint());
					
					if (index != -1) {
						JCheckBox checkbox = (JCheckBox)getModel().getElementAt(index);
						checkbox.setSelected(!checkbox.isSelected());
						// The check box is changed in place and the model is never notified, so
						// the list must be repainted by hand to show the new state.
						repaint();
					}
				}				
			});
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			
		}
		
		protected class CellRenderer implements ListCellRenderer {
			public Component getListCellRendererComponent(final JList list, final Object value, final int index, 
					final boolean isSelected, final boolean cellHasFocus) {
				// The same check box object serves as data and renderer, so styling it here also
				// changes the component stored in the model.
				JCheckBox checkbox = (JCheckBox)value;
				// Colors come from the enclosing CheckBoxList, not from the list parameter; they
				// are the same object because this renderer is only installed on that list.
				checkbox.setBackground(isSelected ? getSelectionBackground() : getBackground());
				checkbox.setForeground(isSelected ? getSelectionForeground() : getForeground());
				checkbox.setEnabled(isEnabled());
				checkbox.setFont(getFont());
				checkbox.setFocusPainted(false);
				checkbox.setBorderPainted(true);
				checkbox.setBorder(isSelected ? 
						UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
				
				return checkbox;
			}			
		}		
	}
}

package com.velnerix.iman.commands.subscribe;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog for searching users, groups or alias lists by a pattern and choosing recipients.
 * "RecipientsSelected" fires only when OK is pressed.
 */
public class SelectRecipientDialog extends AbstractAIFDialog
{
    protected Frame parent = null;
	/** the current session */
    private IMANSession session;
	/** buttons and labels      */
	private JButton      addButton;
	private JButton      removeButton;
	private JButton      okButton;
	private JTextField   findField;
	private JButton      userButton;
	private JButton      groupButton;
	private JButton      aliasButton;
	private JList        fromList;
	private DefaultListModel fromModel;
	private JList        toList;
	private DefaultListModel toModel;

    /** constants */
    private static final short USER_TYPE  = (short)1;
    private static final short GROUP_TYPE = (short)2;
    private static final short ALIAS_TYPE = (short)3;

	/**
	 * Create a dialog object.
	 * @param parent the owner frame
     * @param session the current session
	 */
	public SelectRecipientDialog(Frame parent, IMANSession session)
	{
		super(parent, true);
        this.parent = parent;
        this.session = session;
        initializeDialog();
	}

	/**
	 * Create a dialog object.
     * @param session the current session
	 */
	public SelectRecipientDialog(IMANSession session)
	{
		// parent stays null with this constructor, so error boxes from LoadListOperation get a
		// null owner.
		super(true);
        this.session = session;
        initializeDialog();
	}

	/**
	 * This method sets up the dialog.
	 */
	private void initializeDialog()
	{
		Registry rg = Registry.getRegistry(this);
		setTitle(rg.getString("recipientSelect.TITLE"));

		// north panel
		JPanel northPanel = new JPanel(new VerticalLayout(5, 5, 5, 2, 2));
		getContentPane().add(northPanel);

		// south panel
		JPanel southPanel = new JPanel(new ButtonLayout());
		okButton    = new JButton(rg.getString("okButton.LABEL"));
		// charAt(0) needs a non-empty registry string; an empty one throws
		// StringIndexOutOfBoundsException.
		okButton.setMnemonic(rg.getString("okButton.MNEMONIC").charAt(0));
		okButton.setEnabled(false);
		JButton cancelButton = new JButton(rg.getString("cancelButton.LABEL"));
		cancelButton.setMnemonic(rg.getString("cancelButton.MNEMONIC").charAt(0));
		southPanel.add(okButton);
		southPanel.add(cancelButton);

		// center panel, it contains left panel, middle panel and right panel
		JPanel centerPanel = new JPanel(new HorizontalLayout());

		// left panel
		JPanel leftPanel = new JPanel(new VerticalLayout());
		leftPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						 	 				 rg.getString("fromSelect.LABEL")));

		// create user, group, alias buttons panel
		JPanel jButtonsPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
		// user button
		userButton  = new JButton(rg.getImageIcon("user.ICON"));
		userButton.setToolTipText(rg.getString("userButton.TOOLTIP"));
		userButton.setFocusPainted(false);
        userButton.setMargin(new Insets(0, 0, 0, 0));
		// group button
		groupButton = new JButton(rg.getImageIcon("group.ICON"));
		groupButton.setToolTipText(rg.getString("groupButton.TOOLTIP"));
		groupButton.setFocusPainted(false);
        groupButton.setMargin(new Insets(0, 0, 0, 0));
		// alias button
		aliasButton = new JButton(rg.getImageIcon("ImanAliasList.ICON"));
		aliasButton.setToolTipText(rg.getString("aliasButton.TOOLTIP"));
		aliasButton.setFocusPainted(false);
        aliasButton.setMargin(new Insets(0, 0, 0, 0));
		// find a user or a group or an alias
		findField = new JTextField("*", 20);
		findField.setToolTipText(rg.getString("findButton.TOOLTIP"));

	    jButtonsPanel.add("left.nobind.left.center", new JLabel(rg.getString("search")));
		jButtonsPanel.add("unbound.bind.left.center", findField);
		jButtonsPanel.add("right.nobind.left.center", aliasButton);
		jButtonsPanel.add("right.nobind.left.center", groupButton);
		jButtonsPanel.add("right.nobind.left.center", userButton);

		// create the scroll pane first and then set it to the center of panel
		fromModel  = new DefaultListModel();
		fromList   = new JList(fromModel);
		fromList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane fromScrollPane = new JScrollPane(fromList);
		fromScrollPane.setPreferredSize(new Dimension(150, 150));

		// add the button in another panel
		leftPanel.add("top.bind.left.top", jButtonsPanel);
		leftPanel.add("unbound.bind.left.center", fromScrollPane);

		// middle panel
		JPanel middlePanel = new JPanel(new VerticalLayout());

		// add button
		addButton = new JButton(rg.getImageIcon("addButton.ICON"));
		addButton.setEnabled(false);
		addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
	    addButton.setToolTipText(rg.getString("addButton.TOOLTIP"));

		// remove button
		removeButton = new JButton(rg.getImageIcon("removeButton.ICON"));
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setToolTipText(rg.getString("removeButton.TOOLTIP"));
		middlePanel.add("top.nobind.center.center", addButton);
		middlePanel.add("top.nobind.center.center", removeButton);

		// right panel
		// target list model
		toModel = new DefaultListModel();
		toList  = new JList(toModel);
		toList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane toScrollPane = new JScrollPane(toList);
		toScrollPane.setPreferredSize(new Dimension(150, 150));

		toScrollPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                                rg.getString("toSelect.LABEL")));

		// add all panels to the center panel
        centerPanel.add("left.bind.left.top", leftPanel);
        centerPanel.add("left.nobind.center.center", middlePanel);
        centerPanel.add("left.bind.left.top", toScrollPane);

		// add the center panel and button panel into the north panel
		northPanel.add("top.bind.center.center", centerPanel);
		northPanel.add("bottom.bind.center.center", southPanel);

        // create the action for the findField
        findField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
                // Enter always searches users, whichever type was searched last.
                userButton.doClick();
			}
		});

		// acquire the defined selection
		fromList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				Object selectedValue = fromList.getSelectedValue();
				if(selectedValue != null)
				{
		            if (event.getClickCount() == 2)
					    addButton.doClick();
					else
						addButton.setEnabled(true);
				}
			}
		});

		// acquire the defined selection
		toList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				Object selectedValue = toList.getSelectedValue();
				if (selectedValue != null)
				{
					// Enabling before doClick matters: a disabled button ignores doClick, so the
					// double-click would otherwise do nothing.
					removeButton.setEnabled(true);
					if(event.getClickCount() == 2)
					    removeButton.doClick();
					else
						removeButton.setEnabled(true);
				}
			}
		});

        // define search for all the users
    	userButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
                String searchStr = findField.getText();
                loadList(USER_TYPE, searchStr);
			}
		});

		// define search for all the groups
    	groupButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
                String searchStr = findField.getText();
                loadList(GROUP_TYPE, searchStr);
			}
		});

		// define search for all the aliases
    	aliasButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
                String searchStr = findField.getText();
                loadList(ALIAS_TYPE, searchStr);
			}
		});

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
    			addToList(toList, toModel);
				// OK stays enabled exactly while the target holds at least one entry.
				if (toModel.getSize() > 0)
				    okButton.setEnabled(true);
				else
				    okButton.setEnabled(false);
				addButton.setEnabled(false);
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
    			removeFromList(toList, toModel);
                if (toModel.getSize() > 0)
                    okButton.setEnabled(true);
                else
                    okButton.setEnabled(false);
       			removeButton.setEnabled(false);
			}
		});

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The event carries a snapshot array of the target entries. It is fired before the
				// dialog is disposed; Cancel disposes without firing.
				setAction(getToList());
				disposeDialog();
			}
		});

		cancelButton.addActionListener(new IC_DisposeActionListener());

		pack();
		centerToScreen(1.7, 1.0);
        findField.requestFocus();
	}

    /**
	 * Generate firePropertyChange event(s).
	 * This method will cause listener(s) listening for this SelectionDialog's
	 * "RecipientsSelected" property to be invoked if an component is added to or
	 * removed from the right list in this dialog. The property name is a string
	 * "RecipientsSelected", the old value is null and the new value is the selected
	 * components in the object array.
	 * @param selectedItems an array of selected items to the right list (the target list).
	 */
	private void setAction(final Object[] selectedItems)
	{
	   firePropertyChange("RecipientsSelected", null, selectedItems);
	}
    
	/**
	 * Remove component from the target objects list.
	 * @param aList the target list
	 * @param aModel the target list model
	 */
	private void removeFromList(JList aList, DefaultListModel aModel)
	{
		Object[] items = aList.getSelectedValues();
		if (items == null || items.length == 0)
			return;

		for (int i = 0; i < items.length; i++)
		{
			aModel.removeElement(items[i]);
			fromModel.addElement(items[i]);
		}

		aList.invalidate();
		aList.doLayout();
		aList.repaint();
		fromList.invalidate();
		fromList.doLayout();
		fromList.repaint();
	}

	/**
	 * Add component(s) to the target objects list.
	 * @param aList the target list
	 * @param aModel the target list model
	 */
	private void addToList(JList aList, DefaultListModel aModel)
	{
		// Entries already in the target can reappear in a new search result. The contains check
		// skips them, and they stay in the source list.
		Object[] items = fromList.getSelectedValues();
		if (items == null || items.length == 0)
			return;

		for (int i = 0; i < items.length; i++)
		{
			if (!aModel.contains(items[i]))
			{
				aModel.addElement(items[i]);
				fromModel.removeElement(items[i]);
			}
		}
		aList.validate();
		fromList.validate();
	}

	/**
	 * Get the target list.
	 * @return an array of the selected component(s)
	 */
	private Object[] getToList()
	{
		return toModel.toArray();
	}

    /**
	 * Load the requested list.
     * @param type the requested type
     * @param searchStr the search string
	 */
	private void loadList(final short type, final String searchStr)
	{
        String attribute = null;
        String className = null;
        // Each type maps to a class and the attribute to match on. The same attribute is read back
        // as the shown value: user_id for User, name for Group, alName for ImanAliasList.
        if (type == USER_TYPE)
        {
            attribute = "user_id";
            className = "User";
        }
        else if (type == GROUP_TYPE)
        {
            attribute = "name";
            className = "Group";
        }
        else
        {
            // supoose to be ALIAS_TYPE
            attribute = "alName";
            className = "ImanAliasList";
        }

		Registry rg = Registry.getRegistry(this);
		LoadListOperation op = new LoadListOperation(rg.getString("loadingMembers"),
                                                     className, attribute, searchStr);
		// The search is queued on the session rather than performed inline.
		session.queueOperation(op);
	}

	////////////////////////////////////////////////////////////////////////////
	///
	/// inner classes
	///
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Load list operation class. This operation class is responsible for
	 * loading the requested components specified by the node type from the database
	 * based on the search criteria.
	 */
	private class LoadListOperation extends AbstractAIFOperation
	{
        private String className;
        private String attributeName;
        private String searchString;

        /**
         * Create a LoadListOpertion object with a message for the status bar.
         * @param message the message to be used for the status bar.
         * @param className the class name
         * @param attributeName the attribute name
         * @param searchString the search string
         */
		public LoadListOperation(String message, String className, 
                                 String attributeName, String searchString)
		{
            super(message);
            this.className = className;
            this.attributeName = attributeName;
            this.searchString = searchString;
		}

		/**
		 * Execute the operation to get the value for the property specified.
		 */
		public void executeOperation()
		{
			IMANComponent[] components = null;

			// Every path below resets the cursor to default: a failed search, an empty result and
			// a normal load.
			fromList.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
                components = session.getClassService().findByClass(className,
                                                                   attributeName,
                                                                   searchString);
			}
			catch (IMANException e)
			{
				MessageBox mb = new MessageBox(parent, e);
				mb.setModal(true);
				mb.setVisible(true);
				fromList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                findField.requestFocus();
				return;
			}

			// clear the model
            fromModel.removeAllElements();
			if (components == null || components.length == 0)
			{
				fromList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                findField.requestFocus();
				return;
			}

            int number = components.length;
            try
            {
                for (int i = 0; i < number; i++)
                {
                    // Attribute strings, not components, are listed. The target and the
                    // "RecipientsSelected" value therefore hold ids and names.
                    String property = components[i].getProperty(attributeName);
                    fromModel.addElement(property);
                }
            }
            catch (IMANException e)
            {
                // If reading a property fails, the entries added before the failure remain in the
                // list.
                MessageBox mb = new MessageBox(parent, e);
                mb.setModal(true);
                mb.setVisible(true);
            }
			fromList.validate();
			fromList.repaint();
			fromList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            findField.requestFocus();
		}
	}
}

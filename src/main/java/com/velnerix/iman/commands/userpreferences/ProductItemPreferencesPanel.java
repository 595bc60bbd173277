package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class ProductItemPreferencesPanel extends AbstractPreferencesPanel
{
	private IMANPreferenceService prefs;
	
	// designations used to move rows up or down
	private static final int MOVE_UP = -1;
	private static final int MOVE_DOWN = 1;
	
	// list showing which columns are displayed, in the order displayed
	protected JList shownColumnsList;
	// list showing which columns are hidden
	protected JList hiddenColumnsList;
	
	// button to move a column from hidden to shown
	protected JButton addColumnsButton;
	// button to move a column from shown to hidden
	protected JButton removeColumnsButton;
	// buttons to move a column up or down in the shown columns list	
	protected JButton upButton;
	protected JButton downButton;
	
	// the data backing the shown columns list
	protected DefaultListModel shownColumnsModel;
	// the data backing the hidden columns list
	protected DefaultListModel hiddenColumnsModel;
	
	public ProductItemPreferencesPanel(IMANSession aSession)
	{
		super(aSession);

		// The list models are created here, and readPreferences fills them, so this call has to
		// come first.
		setPropertyPanel();

		// Read preferences
		readPreferences();
	}
	
	/**
	 * Set up the property panel.
	 */
	protected void setPropertyPanel()
	{
		setLayout(new VerticalLayout());
		
		JPanel panel = new JPanel(new HorizontalLayout());
		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("productItem.LABEL")));
					
		JPanel leftPanel = new JPanel(new HorizontalLayout());
		JPanel titledPanel = new JPanel(new VerticalLayout());
		titledPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
										       r.getString("properties.shown")));
		JPanel middlePanel = new JPanel(new HorizontalLayout());
		JPanel rightPanel = new JPanel(new VerticalLayout());
		rightPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
										      r.getString("properties.hidden")));

		shownColumnsModel = new DefaultListModel();
		shownColumnsList = new JList(shownColumnsModel);

		JScrollPane propertyImageListScr = new JScrollPane(shownColumnsList);
		propertyImageListScr.setPreferredSize(new Dimension(150, 150));
		titledPanel.add("unbound.bind.left.top", propertyImageListScr);
					
		// Shown columns list listener for two clicks on a single item. This will move the 
		// property to the hidden-properties list.
		MouseAdapter shownListListener = new MouseAdapter()
		{
			// A double-click on a shown column moves the current selection to the hidden list,
			// just like the remove button.
			public void mouseClicked(MouseEvent mEvt)
			{	
				if (mEvt.getClickCount() == 2)
				{
					moveSelectedBetweenLists(hiddenColumnsList, shownColumnsList,
											 hiddenColumnsModel, shownColumnsModel);
				}
			}
		};

		shownColumnsList.addMouseListener(shownListListener);
		
		hiddenColumnsModel = new DefaultListModel();
		hiddenColumnsList = new JList(hiddenColumnsModel);
		JScrollPane hiddenImageListScr = new JScrollPane(hiddenColumnsList);
		hiddenImageListScr.setPreferredSize(new Dimension(150, 150));
		rightPanel.add("unbound.bind.left.top", hiddenImageListScr);
				
		// hidden properties list listener for two clicks on a single item. This will move the 
		// property to the shown-properties list.
		MouseAdapter hiddenListListener = new MouseAdapter()
		{
			// A double-click on a hidden column moves the current selection to the shown list,
			// just like the add button.
			public void mouseClicked(MouseEvent mEvt)
			{	
				if (mEvt.getClickCount() == 2)
				{
					moveSelectedBetweenLists(shownColumnsList, hiddenColumnsList,
											 shownColumnsModel, hiddenColumnsModel);
				}
			}
		};

		hiddenColumnsList.addMouseListener(hiddenListListener);

		JPanel addRemovePanel = new JPanel(new VerticalLayout());

		// Add button
		addColumnsButton = new JButton(r.getImageIcon("leftButton.ICON"));
		addColumnsButton.setFocusPainted(false);
		addColumnsButton.setMargin(new Insets(0, 0, 0, 0));

		// Remove button
		removeColumnsButton = new JButton(r.getImageIcon("rightButton.ICON"));
		removeColumnsButton.setFocusPainted(false);
		removeColumnsButton.setMargin(new Insets(0, 0, 0, 0));
				
		addRemovePanel.add("top.nobind.center.center", addColumnsButton);
		addRemovePanel.add("top.nobind.center.center", removeColumnsButton);
		
		JPanel buttonPanel = new JPanel(new VerticalLayout());
		upButton = new JButton(r.getImageIcon("upButton.ICON"));
		upButton.setEnabled(true);
		upButton.setFocusPainted(false);
		upButton.setMargin(new Insets(0, 0, 0, 0));
		
		downButton = new JButton(r.getImageIcon("downButton.ICON"));
		downButton.setEnabled(true);
		downButton.setFocusPainted(false);
		downButton.setMargin(new Insets(0, 0, 0, 0));
		
		buttonPanel.add("top.bind.center.center", upButton);
		buttonPanel.add("top.bind.center.center", downButton);

		leftPanel.add("left.nobind.center.center", buttonPanel);
		leftPanel.add("unbound.bind.left.top", titledPanel);
		
		middlePanel.add("left.nobind.center.center", addRemovePanel);
		middlePanel.add("unbound.bind.left.top", rightPanel);
		
		panel.add("unbound.bind.left.top", leftPanel);
		panel.add("unbound.bind.left.top", middlePanel);
		
		add("unbound.bind.left.top", panel);
		
		// add action to add an item from the hidden properties to the shown properties
		addColumnsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				moveSelectedBetweenLists(shownColumnsList, hiddenColumnsList,
										 shownColumnsModel, hiddenColumnsModel);
			}	// actionPerformed
		});	// addActionListener

		// add action to remove an item from the shown properties to the hidden properties
		removeColumnsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				moveSelectedBetweenLists(hiddenColumnsList, shownColumnsList,
										 hiddenColumnsModel, shownColumnsModel);
			}	// actionPerformed
		});	// addActionListener

		// Used to move items up in the shown properties list
		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				processMove(MOVE_UP);
			}
		});
		
		// Used to move items down in the shown properties list
		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				processMove(MOVE_DOWN);
			}
		});
	}

	/**
	 * Retrieve the preference values and display;
	 * also retain the initial values.
	 */
	public void readPreferences()
	{
		try
		{
			prefs = session.getPreferenceService();
								
			// Each call appends one pair per preference to initialPreferences, and the models are
			// not cleared first, so this expects freshly built, empty lists.
			if (initialPreferences == null)
			{
				initialPreferences = new Vector();
			}
			
			// Get the hidden columns
			String[] hiddenColumns = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductItemColumnsHiddenPref");
			int hiddenColumnsSize = hiddenColumns.length;
			Vector vectHiddenColumns = new Vector();
		
			// An empty array leaves the hidden list empty.
			if (hiddenColumns != null && hiddenColumns.length != 0)
			{
				for (int i = 0; i < hiddenColumnsSize; i++) 
				{
					vectHiddenColumns.add(hiddenColumns[i]);
				}				
			}
			
			int vectHiddenColumnsSize = vectHiddenColumns.size();
						   	
			for (int i = 0; i < vectHiddenColumnsSize; i++) 
			{			
				hiddenColumnsModel.addElement(vectHiddenColumns.elementAt(i));
			}				
			
			Object[] hiddenPrefObj = new Object[2];
			hiddenPrefObj[0] = "PortalDesignContextProductItemColumnsHiddenPref";
			hiddenPrefObj[1] = hiddenColumns;
			
			// Each entry is a {preference name, values} pair, which savePreferences compares
			// against through validateSavePreferences.
			initialPreferences.addElement(hiddenPrefObj);
			
			// Get the shown columns
			String[] shownColumns = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, 
														 "PortalDesignContextProductItemColumnsShownPref");

			// Hidden columns are loaded first, then each shown column is taken out of the hidden
			// list, so a column named in both preferences appears only as shown.
			if (shownColumns != null && shownColumns.length > 0)
			{
				for (int i = 0; i < shownColumns.length; i++) 
				{
					shownColumnsModel.addElement(shownColumns[i]);
					// Remove the column from hidden list
					for (int j = 0, len2 = hiddenColumnsModel.size(); j < len2; j++) 
					{
						Object o = hiddenColumnsModel.getElementAt(j);

						if (o.equals(shownColumns[i])) 
						{
							hiddenColumnsModel.removeElement(o);
							// Only the first matching hidden entry is removed.
							break;
						}
					}					
				}

				hiddenColumnsList.invalidate();
				hiddenColumnsList.validate();
				hiddenColumnsList.repaint();
				
				shownColumnsList.invalidate();
				shownColumnsList.validate();
				shownColumnsList.repaint();
			}

			Object[] shownPrefObj = new Object[2];
			shownPrefObj[0] = "PortalDesignContextProductItemColumnsShownPref";
			shownPrefObj[1] = shownColumns;
					
			initialPreferences.addElement(shownPrefObj);
		}
		catch (Exception ex)
		{
			// On failure the error is shown to the user, and the lists keep whatever had already
			// been loaded.
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}	// readPreferences

private void moveSelectedBetweenLists(JList listToDropOn, JList listToTakeFrom, 
									  DefaultListModel modelToDropOn, DefaultListModel modelToTakeFrom)	                                     
{
	Object[] addObjects = listToTakeFrom.getSelectedValues();

	if ((addObjects != null) && addObjects.length != 0) 
	{
		Vector movedColumns = new Vector();

		for (int i = 0, len = addObjects.length; i < len; i++) 
		{
			movedColumns.add(addObjects[i]);
		}

		int moveCount = movedColumns.size();

		if (movedColumns != null && moveCount != 0) 
		{
			// keep at least one column in the shown list
			if (modelToTakeFrom == shownColumnsModel)
			{
				if (moveCount == shownColumnsModel.size()) 
				{
					moveCount--;
				}
			}
			
			for (int i = 0; i < moveCount; i++) 
			{
				modelToDropOn.addElement(movedColumns.elementAt(i));
				// removeElement drops the first equal entry, so duplicate column names move one at
				// a time.
				modelToTakeFrom.removeElement(movedColumns.elementAt(i));
			}

			int dropOnModelSize = modelToDropOn.getSize();
			if (moveCount > 0)
			{
				listToDropOn.addSelectionInterval(dropOnModelSize - moveCount, dropOnModelSize - 1);
			}

			listToTakeFrom.invalidate();
			listToTakeFrom.validate();
			listToTakeFrom.repaint();

			listToDropOn.invalidate();
			listToDropOn.validate();
			listToDropOn.repaint();
		}
	}
}	// moveSelectedBetweenLists

	/**
	 * Used to move an object from the selected shown properties list either up or down in the list
	 * model.
	 * 
	 * @param moveDirection MOVE_UP or MOVE_DOWN
	 */
private void processMove(int moveDirection)
{
	int[] selectedIndices = shownColumnsList.getSelectedIndices();

	if ((selectedIndices == null) || (selectedIndices.length == 0))
	{
		return;
	}

	// Each selected row's new index is recorded here so the same rows can be reselected after the
	// move, and repeated clicks keep moving the same rows.
	int[] postMoveIndices = new int[selectedIndices.length];

	if (moveDirection == MOVE_UP)
	{
		// Index of the last selected row that could not move up. getSelectedIndices returns
		// indices in ascending order, so a run of selected rows packed against the top stays put.
		// For example, selecting {0,1,3} yields {0,1,2}.
		int previousIndex = -1;

		outerLoop1:
		for (int i = 0; i < selectedIndices.length; i++)
		{
			int currentIndex = selectedIndices[i];

			// A row moves only if the row above it is not a pinned selected row; otherwise rows
			// would swap among themselves.
			if (currentIndex > previousIndex + 1)
			{
				moveOneShownRow(currentIndex, currentIndex - 1);
				postMoveIndices[i] = (currentIndex - 1);
				continue outerLoop1;
			}

			previousIndex = currentIndex;
			postMoveIndices[i] = currentIndex;
		}
	}
	else if (moveDirection == MOVE_DOWN)
	{
		// Mirror of the upward case: upperLimit drops to each selected row that cannot move. With
		// 5 rows and {2,4} selected, row 4 stays, upperLimit becomes 4, and row 2 moves to 3,
		// giving {3,4}.
		int upperLimit = shownColumnsModel.size();
				
		// since this is going down, reverse the order of the items to insure that our moves work
		outerLoop2:
		for (int i = (selectedIndices.length - 1); i >= 0; i--)
		{
			int currentIndex = selectedIndices[i];

			if (currentIndex < upperLimit - 1)
			{
				moveOneShownRow(currentIndex, currentIndex + 1);
				postMoveIndices[i] = (currentIndex + 1);
				continue outerLoop2;
			}

			upperLimit = currentIndex;
			postMoveIndices[i] = currentIndex;
		}
	}
	else
	{
		// Only MOVE_UP and MOVE_DOWN are accepted; any other value leaves the list and its
		// selection unchanged.
		MessageBox.post(new IMANException("Internal programming error - invalid direction " +
										  "in ProductItemPreferencesPanel.processMove"));
		return;
	}

	// The selection is cleared before the moved rows are reselected, so rows that shifted by one
	// are not left selected at their old index.
	shownColumnsList.clearSelection();

	// reselect the moved items at their new indices
	for (int i = 0; i < postMoveIndices.length; i++)
	{
		int index = postMoveIndices[i];

		shownColumnsList.addSelectionInterval(index, index);
	}
	
	shownColumnsList.invalidate();
	shownColumnsList.validate();
	shownColumnsList.repaint();	
}	// processMove

	/**
	 * Move the object at the specified current position to the proposed position
	 * in the shown properties list model.
	 * 
	 * @param currentIndex index of the row to move
	 * @param targetIndex index the row is moved to
	 */
	private void moveOneShownRow(int currentIndex, int targetIndex)
	{
		// The cast relies on the shown model holding only the String values read from preferences
		// or moved in from the hidden list.
		String object = (String) shownColumnsModel.getElementAt(currentIndex);
			
		// Remove-then-insert swaps the row with its neighbour for a target of index+1 or index-1,
		// because removal shifts the later rows up by one.
		shownColumnsModel.removeElementAt(currentIndex);

		shownColumnsModel.insertElementAt(object, targetIndex);
	}
	
	/**
	*  Save the preferences to the vector.
	*
	*  @return the vector of new values to be changed
	*/
	public Vector savePreferences()
	{
		Object[] preferencePair = new Object[2];
		Object[] tmpObjArray = null;
		String[] prefValsArray = null;
		int len = 0;
		
		// Hidden Columns
		preferencePair = new Object[2];

		// The hidden list is written first, then the shown list, and each goes in the same {name,
		// String[]} form as the initial values.
		tmpObjArray = hiddenColumnsModel.toArray();
		len = tmpObjArray.length;
		prefValsArray = new String[len];
																			
		// Copy the list entries into a string array
		for (int i = 0; i < len; i++)
		{
			// Every entry is a String, so the cast cannot fail for values that came from the
			// preference service.
			String newValue = (String)tmpObjArray[i]; 				 
			prefValsArray[i] = newValue;
		}

		preferencePair[0] = "PortalDesignContextProductItemColumnsHiddenPref";
		preferencePair[1] = prefValsArray;	
				
		// A pair is added only when validateSavePreferences accepts it against initialPreferences.
		if(validateSavePreferences(initialPreferences, preferencePair))
		{
			vectorToSave.addElement(preferencePair);		
		}
		
		// Shown Columns
		preferencePair = new Object[2];

		tmpObjArray = shownColumnsModel.toArray();
		len = tmpObjArray.length;
		prefValsArray = new String[len];
																			
		// Copy the list entries into a string array
		for (int i = 0; i < len; i++)
		{
			String newValue = (String)tmpObjArray[i]; 				 
			prefValsArray[i] = newValue;
		}

		preferencePair[0] = "PortalDesignContextProductItemColumnsShownPref";
		preferencePair[1] = prefValsArray;	
				
		if(validateSavePreferences(initialPreferences, preferencePair))
		{
			vectorToSave.addElement(preferencePair);		
		}
				
		// The inherited vectorToSave is appended to and not cleared here, so pairs from earlier
		// calls stay in it.
		return vectorToSave;
	}	// savePreferences
}	// ProductItemPreferencesPanel

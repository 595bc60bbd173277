package com.velnerix.iman.commands.subscribe;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * This class implements a panel that allows the selection of event type(s).
 * When the panel is selected, in order to acquire its selected items, a
 * PropertyChangeListener needs to be added to it.
 */
public class SelectEventTypesPanel extends JPanel implements
		PropertyChangeListener
{
	private IMANSession session;
	private IMANComponent component;
	private IMANComponent eventComp;
	private JButton addButton;
	private JButton removeButton;
	private JList fromList;
	private DefaultListModel fromModel;
	private JList toList;
	private DefaultListModel toModel;
	/**
	 * Prefix of the text-service key for an event type's display name. For id abc the key is
	 * k_et_abc. If the service returns the key itself unchanged, the raw id is shown instead.
	 */
	final static String EVENT_TYPE_NAME_PREFIX = "k_et_";
	/**
	 * Parallel arrays filled by FindEventTypesOperation: dataBaseNames[j] is an event type id and
	 * displayNames[j] its shown name. The lists hold only display names, so these arrays are the
	 * way back to ids. Both are null when nothing enabled was found.
	 */
	String[] dataBaseNames;
	String[] displayNames;

	/**
	 * Constructor.
	 * @param session the current session
	 * @param component the current component
	 * @param eventComp the event to preselect, or null
	 */
	public SelectEventTypesPanel(IMANSession session, IMANComponent component,
			IMANComponent eventComp)
	{
		this.session = session;
		this.component = component;
		this.eventComp = eventComp;
		// The fields must be set before initializePanel, because it calls loadList, which reads
		// component and session, and then preselects eventComp.
		initializePanel();
	}

	/**
	 * Constructor.
	 */
	public SelectEventTypesPanel()
	{
		initializePanel();
	}

	/**
	 * Initialize the panel.
	 */
	private void initializePanel()
	{
		Registry rg = Registry.getRegistry(this);
		setLayout( new BoxLayout(this, BoxLayout.X_AXIS) );
		setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), null));

		// create the left side panel (the source panel)
		fromModel = new DefaultListModel();
		fromList = new JList(fromModel);
		// With a preselected event only one type can be picked at a time. Together with the check
		// in the fromList listener, this keeps the target to a single entry.
		if(eventComp == null)
			fromList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			fromList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(fromList);
		scrollPane.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), rg.getString("fromSelect.LABEL1")));
		scrollPane.setPreferredSize(new Dimension(150, 150));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// create the add button
		addButton = new JButton(rg.getImageIcon("addButton.ICON"));
		addButton.setEnabled(false);
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.setToolTipText(rg.getString("addETButton.TOOLTIP"));

		// create the remove button
		removeButton = new JButton(rg.getImageIcon("removeButton.ICON"));
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setToolTipText(rg.getString("removeETButton.TOOLTIP"));

		panel.add(Box.createVerticalGlue());
		panel.add(addButton);
		panel.add(removeButton);
		panel.add(Box.createVerticalGlue());

		// create the right side panel (the target panel)
		toModel = new DefaultListModel();
		// The required-field marker is painted after the list itself so that it is drawn on top.
		toList = new JList(toModel)
		{
			public void paint(Graphics grahpics)
			{
				super.paint(grahpics);
				Painter.paintIsRequired(this, grahpics);
			}
		};

		toList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane1 = new JScrollPane(toList);

		// loadList clears both models, so the preselection of eventComp further down has to come
		// after this call or it would be wiped.
		loadList();
		scrollPane1.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), rg.getString("toSelect.LABEL1")));
		scrollPane1.setPreferredSize(new Dimension(150, 150));
		add(scrollPane);
		add(panel);
		add(scrollPane1);

		// add the actions
		// define  selection
		fromList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				Object selected = fromList.getSelectedValue();
				if(selected != null)
				{
					// Adding is allowed only when no event was preselected or the target is empty.
					// With a preselected event the target starts filled, so nothing can be added
					// until that entry is removed.
					if (eventComp == null ||
							SelectEventTypesPanel.this.getToList() == null ||
							SelectEventTypesPanel.this.getToList().length == 0)
					{
						if (event.getClickCount() == 2)
							addButton.doClick();
						else
							addButton.setEnabled(true);
					}
				}
			}
		});

		// move selection to or from the left list to or from the right list
		toList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				Object selected = toList.getSelectedValue();
				if (selected != null)
				{
					if (event.getClickCount() == 2)
						removeButton.doClick();
					else
						removeButton.setEnabled(true);
				}
			}
		});

		// add event type(s) to the right list
		addButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				addToList(toList, toModel);
				addButton.setEnabled(false);
				// Listeners always get the whole current target contents, not just the change. The
				// old value is null, so the event always fires.
				setAction(getToList());
			}
		});

		// remove event type(s) from right list
		removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				removeFromList(toList, toModel);
				removeButton.setEnabled(false);
				setAction(getToList());
			}
		});
		if(eventComp != null) // set the event passed to this panel
		{
			try
			{
				// Assumes eventComp is an IMANComponentEvent. A failed cast or text lookup is
				// caught below and reported.
				String evType = ((IMANComponentEvent)eventComp).askId();
				IMANTextService serv = session.getTextService();
                String displayName = serv.getTextValue(EVENT_TYPE_NAME_PREFIX +
                        evType);
                // No translation exists when the lookup echoes the key back, so the bare id is
                // used.
                if (displayName.equals(EVENT_TYPE_NAME_PREFIX + evType))
                    displayName = evType;
				toModel.addElement(displayName);
				// The match is by display string, so the source entry with the same shown name is
				// removed.
				fromModel.removeElement(displayName);
				toList.invalidate();
				toList.doLayout();
				toList.repaint();
				fromList.invalidate();
				fromList.doLayout();
				fromList.repaint();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				MessageBox.post(Utilities.getCurrentFrame(), e);
			}

		}
	}

	/**
	 * Generate firePropertyChange event(s).
	 * This method will cause listener(s) listening for this SelectEventTypePanel's
	 * "EventTypesSelected" property to be invoked if an event type is added to or
	 * removed from the right list in this panel. The event type selected (old value
	 * is null and the new value is the selected event types in the object array.
	 * @param selectedItems an array of selected event types to the right list (the
	 * target list).
	 */
	private void setAction(final Object[] selectedItems)
	{
	   firePropertyChange("EventTypesSelected", null, selectedItems);
	}

	/**
	 * Remove event type from the target event type list.
	 */
	private void removeFromList(JList aList, DefaultListModel aModel)
	{
		// Removed items are appended to the end of the source list and do not return to their
		// original position.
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
	 * Add event type(s) to the target event type list.
	 */
	private void addToList(JList aList, DefaultListModel aModel)
	{
		// Reads the selection from fromList whatever aList is. Items already in the target are
		// skipped and stay in the source.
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
	 * Get the target event type list.
	 * @return an array of the selected event type(s)
	 */
	public Object[] getToList()
	{
		// Returns display names, not database ids; see dataBaseNames and displayNames.
		return toModel.toArray();
	}

	/**
	 * Load the event types applicable to the current component.
	 */
	void loadList()
	{
		// This also clears the target, so a reload discards earlier choices without firing
		// EventTypesSelected.
		if (fromModel != null)
			fromModel.removeAllElements();

		if (toModel != null)
			toModel.removeAllElements();

		// make sure that you have a component
		if (component == null)
			return;

		FindEventTypesOperation op = new FindEventTypesOperation();
		try
		{
			// Failures are posted to the user and the lists are refreshed anyway, possibly empty.
			session.performOperation(op);
		}
		catch (Exception exception)
		{
			MessageBox.post(Utilities.getCurrentFrame(), exception);
		}
		fromList.validate();
		fromList.repaint();
		fromList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		toList.validate();
		toList.repaint();
	}

	/**
	 * Invoked when a "TargetSelected" property change occurs. This method
	 * reloads the lists for the newly selected component.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event)
	{
		// Other property names are ignored. A null new value leaves both lists empty.
		if (event.getPropertyName().equals("TargetSelected"))
		{
			component = (IMANComponent) event.getNewValue();
			loadList();
		}
	}

	////////////////////////////////////////////////////////////////////////////
	///
	/// inner classes
	///
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Find event types operation class. This operation class is responsible for
	 * calling methods to find event types for a selected component.
	 */
	private class FindEventTypesOperation extends AbstractAIFOperation
	{
		/**
		 * Execute the operation to get the value for the property specified.
		 */
		@Override
		public void executeOperation()
		{
			try
			{
				// The arrays are reset first, so an early return or an exception leaves them null
				// rather than holding the previous component's data.
				dataBaseNames = null;
                displayNames = null;
				Vector items = component.getAllEventTypesApplicable();

				// At least three vectors are expected. Index 0 holds Boolean enabled flags and
				// index 2 holds the matching IMANComponentEvent objects at the same positions.
				// Index 1 is not read.
				if (items == null || items.size() < 3)
					return;

				// get the first vector of boolean (T or F)
				Vector enabledEventTypes = (Vector) items.elementAt(0);

				// get the third vector of IMANComponenetEvent objects
				Vector allEventTypes = (Vector) items.elementAt(2);
				int numberOfEnabledEventTypes = 0;
                IMANTextService serv = session.getTextService();
				// allEventTypes must be at least as long as enabledEventTypes, since the same
				// index is used in both.
				for (int i = 0; i < enabledEventTypes.size(); i++)
				{
					Boolean aBoolean = (Boolean) enabledEventTypes.elementAt(i);
					if (aBoolean.booleanValue())
					{
						IMANComponentEvent alEvent =
                            (IMANComponentEvent) allEventTypes.elementAt(i);
                        String displayName = serv.getTextValue(
                            EVENT_TYPE_NAME_PREFIX + alEvent.askId());
                        if (displayName.equals(EVENT_TYPE_NAME_PREFIX + alEvent.askId()))
                            displayName = alEvent.askId();
						// A duplicate display name is listed once, but it is still counted. The
						// arrays below can therefore be longer than the source list.
						if (!fromModel.contains(displayName))
						{
							fromModel.addElement(displayName);
						}
						numberOfEnabledEventTypes++;
					}
				}

				// The second pass packs the enabled entries densely. For example, flags [T, F, T]
				// fill j = 0 and 1 from indices 0 and 2.
				if (numberOfEnabledEventTypes > 0)
				{
					dataBaseNames = new String[numberOfEnabledEventTypes];
                    displayNames = new String[numberOfEnabledEventTypes];
					int j = 0;
					for (int i = 0; i < enabledEventTypes.size(); i++)
					{
						Boolean aBoolean = (Boolean) enabledEventTypes.elementAt(i);
						if (aBoolean.booleanValue())
						{
							IMANComponentEvent alEvent =
                                (IMANComponentEvent) allEventTypes.elementAt(i);
							dataBaseNames[j] = alEvent.askId();
                            String displayName = serv.getTextValue(
                                EVENT_TYPE_NAME_PREFIX + alEvent.askId());
                            if (displayName.equals(EVENT_TYPE_NAME_PREFIX + alEvent.askId()))
                                displayName = alEvent.askId();
                            displayNames[j] = displayName;
							j++;
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MessageBox.post(Utilities.getCurrentFrame(), e);
			}
		}
	}
}

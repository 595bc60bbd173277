package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.uigraphengine.resources.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** 
* DropDownButton.java : Class to create a drop down button-to allow the use of a dropdown list
*/
public class DropDownButton extends JComponent implements ComponentListener
{
	/**
	 * The main button
	 */
	private JButton mMainButton = null;

	/**
	 * The list button
	 */
	private JButton mListButton = null;

	/**
	 * The popup menu
	 */
	private JPopupMenu mPopup = null;

	/**
	 * Separator for the DropDown List control.
	 */
	public static final String SEPARATOR = "SEPARATOR";

	/**
	 * Constructs a new DropDownButton instance
	 */
	public DropDownButton()
	{
		// The no-argument form gives the main button an empty label until the first list item sets
		// its face.
		this("");
	}

	/**
	 * Constructs a new DropDownButton instance with the specified label.
	 * 
	 * @param label The button's label.
	 */
	public DropDownButton(String label)
	{
		super();

		init(label);

		// Preferred, minimum and maximum are all 32x28, so layouts keep the control at that size.
		Dimension d = new Dimension(32, 28);

		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setSize(d);
		
		// Splits the initial 32x28 between the two child buttons before any resize event arrives.
		// The event is not read, so null is accepted here.
		componentResized(null);
		addComponentListener(this);
	}

	/**
	 * Sets tooltip for main button as well
	 */
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		mMainButton.setToolTipText(text);
	}

	/**
	 * Fires new action event for the adapted action.
	 */
	private void execute(String command)
	{
		// The source is this component, not the inner button, and the modifiers are always 0.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, EventQueue.getMostRecentEventTime(),
				0);

		// Broadcast the event
		fireActionPerformed(e);
	}

	/**
	 * Add an Action listener.
	 * 
	 * @param l ActionListener that will receive ActionEvents.
	 */
	public void addActionListener(ActionListener l)
	{
		// Listeners are stored in listenerList under the ActionListener class object, which is
		// loaded once and cached.
		listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
				: actionListenerClass, l);
	}

	/**
	 * Removes an Action listener.
	 * 
	 * @param l ActionListener to remove.
	 */
	public void removeActionListener(ActionListener l)
	{
		listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
				: actionListenerClass, l);
	}

	/**
	 * @return Returns array of all of this button's ActionListeners added through addActionListener().
	 * @see #addActionListener(ActionListener)
	 */
	public ActionListener[] getActionListeners()
	{
		return (ActionListener[]) (listenerList.getListeners(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
				: actionListenerClass));
	}

	/**
	 * Fires an action event to all of the listeners.
	 * 
	 * @param e The event to to fire.
	 */
	protected void fireActionPerformed(ActionEvent e)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			// The list holds (class, listener) pairs, so it steps by 2. Going backwards notifies
			// the most recently added listener first.
			if (listeners[i] == (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener"))
					: actionListenerClass))
			{
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

	/**
	 * Add an ItemListener.
	 * 
	 * @param l ItemListener to add.
	 */
	public void addItemListener(ItemListener l)
	{
		listenerList.add(itemListenerClass == null ? (itemListenerClass = classForName("java.awt.event.ItemListener"))
				: itemListenerClass, l);
	}

	/**
	 * Creates the popup menu and the child buttons and adds listeners to them
	 * 
	 * @param label The main buttons label.
	 */
	protected void init(String label)
	{
		mPopup = new JPopupMenu();
		// Each JMenuItem added to the popup, through addListItem or directly, gets the press
		// handler below.
		mPopup.addContainerListener(new ContainerListener()
		{

			public void componentAdded(ContainerEvent e)
			{
				if (e.getChild() instanceof JMenuItem)
				{
					JMenuItem menuItem = (JMenuItem) e.getChild();

					menuItem.addMouseListener(new MouseListener()
					{

						public void mouseClicked(MouseEvent e)
						{
						}

						public void mouseEntered(MouseEvent e)
						{
						}

						public void mouseExited(MouseEvent e)
						{
						}

						public void mouseReleased(MouseEvent e)
						{
						}

						// The choice fires on mouse press, not on the item's action. The main
						// button takes the item's icon, or its text when there is no icon.
						public void mousePressed(MouseEvent e)
						{
							JMenuItem menuItem = (JMenuItem) e.getComponent();
							String actionCommand = menuItem.getText();
							Icon icon = menuItem.getIcon();

							mMainButton.setIcon(icon);
							if (icon == null)
							{
								mMainButton.setText(actionCommand);
							}
							else
							{
								// With an icon the text is cleared, so only the icon shows.
								mMainButton.setText("");
							}
							mPopup.setVisible(false);

							// Later clicks on the main button repeat this item's command without
							// reopening the list.
							mMainButton.setActionCommand(actionCommand);

							execute(actionCommand);
						}
					});
				}
			}

			public void componentRemoved(ContainerEvent e)
			{
				if (e.getChild() instanceof JMenuItem)
				{
				}
			}
		});

		mMainButton = new JButton(label);
		mListButton = new JButton(ImageLoader.getImageIcon("dropdown_arrow.gif"));

		setLayout(new BorderLayout());
		add(mMainButton, BorderLayout.CENTER);
		add(mListButton, BorderLayout.EAST);

		mMainButton.setFocusPainted(false);
		mMainButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The source is always mMainButton. Until an item is pressed, its command is
				// whatever JButton reports, which is its text unless a command was set.
				JButton b = (JButton) e.getSource();
				String actionCommand = b.getActionCommand();

				execute(actionCommand);
			}
		});

		mListButton.setFocusPainted(false);
		mListButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int x = 0;
				int y = 0;

				// The popup opens relative to the arrow button. Shifting left by the main button's
				// width lines it up with the main button's left edge, and y puts it below the
				// arrow.
				x = -mMainButton.getWidth();
				y = mListButton.getY() + mListButton.getHeight();

				mPopup.show((JComponent) e.getSource(), x, y);
			}
		});
	}

	/**
	 * Add a list item with the specified text.
	 * 
	 * @param action String used as the button's text and action command.
	 */
	public void addListItem(String action)
	{
		addListItem(action, null);
	}

	/**
	 * Add a menu item with the specified text & icon.
	 * 
	 * @param action String used as the button's action command.
	 * @param icon Icon to set in the button.
	 */
	public void addListItem(String action, Icon icon)
	{
		// The SEPARATOR text adds a separator instead of an item, so no item can carry that text.
		// A null action throws here.
		if (action.equals(SEPARATOR))
		{
			mPopup.addSeparator();
		}
		else
		{

			// Only the first real item sets the main button's face. Separators are not menu
			// elements, so a leading separator does not count.
			if (mPopup.getSubElements().length == 0)
			{
				if (icon == null)
				{
					mMainButton.setText(action);
				}
				else
				{
					mMainButton.setIcon(icon);
				}
			}

			if (icon == null)
			{
				mPopup.add(new JMenuItem(action));
			}
			else
			{
				mPopup.add(new JMenuItem(action, icon));
			}
		}
	}

	/**
	 * Gives three quarters of the width to the main button and the rest to the arrow button.
	 * 
	 * @param e The resize event, may be null.
	 */
	public void componentResized(ComponentEvent e)
	{
		// The cast truncates and the arrow gets the remainder. For example, a width of 32 gives 24
		// to the main button and 8 to the arrow.
		int buttonWidth = (int) (getWidth() * .75);
		int arrowAreaWidth = getWidth() - buttonWidth;
		int h = getHeight();

		Dimension d = new Dimension(buttonWidth, h);
		mMainButton.setMaximumSize(d);
		mMainButton.setMinimumSize(d);
		mMainButton.setPreferredSize(d);
		mMainButton.setSize(d);

		d = new Dimension(arrowAreaWidth, h);
		mListButton.setMaximumSize(d);
		mListButton.setMinimumSize(d);
		mListButton.setPreferredSize(d);
		mListButton.setSize(d);

		revalidate();
		repaint();
	}

	/**
	 * @param e Empty implementation.
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * @param e Empty implementation.
	 */
	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * @param e Empty implementation.
	 */
	public void componentHidden(ComponentEvent e)
	{
	}

	/**
	 * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String name)
	{
		try
		{
			// A missing class is rethrown as an unchecked NoClassDefFoundError, so callers need no
			// throws clause.
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Cached listener class objects, loaded on first use.
	 */
	static Class actionListenerClass, itemListenerClass;

}

package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.cme.actions.ToggleAction;
import com.velnerix.cme.common.customactions.CustomActionElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.util.InterfaceSignalOnClose;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/** Tool bar of a CME application whose buttons are arranged in named groups.
 */
public abstract class AbstractCMEApplicationToolBar extends AbstractAIFUIApplicationToolBar  implements InterfaceCustomActionCollection, InterfaceSignalOnClose
{

	private AbstractCMEApplication theApp;

	public AbstractCMEApplicationToolBar(final AbstractAIFUIApplication app)
	{
		super(app);
		// Throws ClassCastException unless app is an AbstractCMEApplication.
		theApp = (AbstractCMEApplication) app;
		theApp.updateToolBarController(this);
	}

	@Override
	public boolean getToolBarCustomizable ()
	{
		return true;
	}

	/** this is overridden to add Command Suppression to teamcenter commands
	 * @see java.awt.Container#addNotify()
	 */
	@Override
	public void addNotify ()
	{
		super.addNotify();
		// Suppression runs after super.addNotify, once the tool bar has become displayable.
		CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication) application, this);
	}

	protected void setToggleState (final CustomToolBarElement action, final AbstractButton button)
	{
		if (action.isToggleButton())
		{
			final ActionListener listener = application.getAction(action.getAction());
			// Only actions registered as a ToggleAction have their selected state copied to the
			// button.
			if (listener instanceof ToggleAction)
			{
				button.setSelected(((ToggleAction) listener).getToggleState());
			}
		}
	}

	/**
	 * Enabled/disables a button or menu item associated with the given action.
	 * 
	 * @param action CustomActionElement
	 * @param enable boolean
	 * @return boolean
	 */
	public boolean setCustomActionElementEnabled (final CustomActionElement action, final boolean enable)
	{
		AbstractButton button = findButton(action.getAction());
		if (button != null)
		{
			button.setEnabled(enable);
			return true;
		}
		// Returns false when no button exists for the action.
		return false;
	}

	/**
	 * Adds or removes Interop Buttons based on the current app views available for the user
	 * 
	 * 
	 * @param buttonState whether each action's button should be shown
	 * @param actionArray the actions, parallel to buttonState
	 */
	public void addOrRemoveInteropButtons (final boolean[] buttonState, final String[] actionArray)
	{
		// The arrays are parallel and must be non-empty and of equal length, otherwise nothing
		// changes.
		if ((buttonState == null) || (actionArray == null) || (buttonState.length < 1) || (buttonState.length != actionArray.length)) { return; }

		String action = null;
		AbstractButton button = null;

		for (int i = 0; i < buttonState.length; i++)
		{
			action = actionArray[i];
			button = findButton(action);

			// A button is added only if it is missing and removed only if it is present, so
			// repeated calls do no harm.
			if ((button == null) && buttonState[i])
			{
				addToolBarButton("externalToolsGrp", action, false); // NON-NLS-1
			}
			else if ((button != null) && !buttonState[i])
			{
				remove(button);
				// Lays the bar out again so the removed button's slot closes up.
				validate();
				repaint();
			}
		}
	}

	private AbstractButton addGroup (final String group, final AbstractButton button)
	{
		// The separator's name marks the start of the group for findIndex.
		final JSeparator separator = new JToolBar.Separator();
		separator.setName(group);
		add(separator);
		add(button);
		return button;
	}

	private AbstractButton addGroup (final String group, final String action, final boolean toggle)
	{
		final JSeparator separator = new JToolBar.Separator();
		separator.setName(group);
		add(separator);
		if (toggle)
		{
			return addToolBarToggleButton(action);
		}
		return addToolBarButton(action);
	}

	/**
	 * Returns the index just past the named group, which is where a new button for that group
	 * goes. A component with a non-null name counts as the start of a group, so the scan stops at
	 * the next named component, or returns the child count if the group is last. Returns -1 when
	 * no component carries the group name.
	 */
	private int findIndex (final String group)
	{
		final Component[] children = getComponents();
		for (int i = 0; i < children.length; i++)
		{
			final String name = children[i].getName();
			if ((name != null) && name.equals(group))
			{
				for (int j = i + 1; j < children.length; j++)
				{
					if (children[j].getName() != null) { return j; }
				}
				return children.length;
			}
		}
		return -1;
	}

	/**
	 * Ungrouped buttons go before the first named component, so they stay ahead of every group. If
	 * there are no groups, they are appended.
	 */
	private int findDefaultIndex ()
	{
		final Component[] children = getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getName() != null) 
			{
                  return i;
			}
	     }
		return children.length;
    }

	/**
	 * Inserts a new button for the given action at the given index.
	 */
	protected AbstractButton insert (final String action, final boolean toggle, final int index)
	{
		AbstractButton button = null;

		final int count = getComponents().length;
		final Vector<Component> components = new Vector<Component>();

		/* first we remove the trailing components and hang on to them */
		for (int i = index; i < count; i++)
		{
			final Component component = getComponent(index);
			components.addElement(component);
			remove(component);
		}

		if (toggle)
		{
			button = addToolBarToggleButton(action);
		}
		else
		{
			button = addToolBarButton(action);
		}

		/* now we re-add the removed components after the new button */
		for (int i = 0; i < components.size(); i++)
		{
			add(components.elementAt(i));
		}

		return button;
	}

	/**
	 * Inserts the given button at the given index.
	 */
	protected AbstractButton insert (final AbstractButton button, final int index)
	{

		final int count = getComponents().length;
		final Vector<Component> components = new Vector<Component>();
		/* first we remove the trailing components and hang on to them */
		for (int i = index; i < count; i++)
		{
			final Component component = getComponent(index);
			components.addElement(component);
			remove(component);
		}
		add(button);

		for (int i = 0; i < components.size(); i++)
		{
			add(components.elementAt(i));
		}

		return button;
	}

	/**
	 * Adds the action's button into its group, or starts the group; with no group it goes to the
	 * default place.
	 */
	protected AbstractButton addToolBarButton (final String group, final String action, final boolean toggle)
	{
		if (group != null)
		{
			final int index = findIndex(group);
			if (index != -1) { return insert(action, toggle, index); }
			return addGroup(group, action, toggle);
		}
		return insert(action, toggle, findDefaultIndex());
	}

	protected AbstractButton addToolBarButton (final String group, final AbstractButton button, final String action)
	{
		if (action != null)
		{
			initializeButton(action, button);
		}

		if (group != null)
		{
			final int index = findIndex(group);
			if (index != -1) { return insert(button, index); }
			return addGroup(group, button);
		}
		return insert(button, findDefaultIndex());
	}

	public AbstractButton getToolBarMenuItem (final String menuItemName)
	{
		AbstractButton b =null;
		AbstractButton button = null;
		final Component[] items = this.getComponents();
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] instanceof JSeparator)
			{
				continue;
			}
			// Every component that is not a separator must be an AbstractButton, or this cast
			// throws. The first match wins, and null is returned if nothing matches.
			b = (AbstractButton) items[i];
			final String lookup = b.getActionCommand();

			if ((lookup != null) && lookup.equals(menuItemName))
			{
				button = b;
				break;
			}
		}
		return button;
	}
}

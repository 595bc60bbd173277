package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.common.table.G4MTable;
import com.velnerix.iman.classification.common.table.G4MTableLoadOperation;
import com.velnerix.iman.classification.common.table.G4MTablePane;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Use this class to build toolbar buttons with popup windows.
 */
public class G4MPopupButton
	extends	AbstractPopupButton
	implements InterfaceG4MToolBarEntry,
    		   InterfaceG4MInstanceListener,
			   InterfaceG4MCursorListener,
               InterfaceG4MViewListener
{
	private AbstractG4MContext	  m_context;
	private G4MTablePane		  m_tablePane;
	private G4MPopupButton		  m_popupButton;
	private G4MTableLoadOperation m_tableLoadOperation	= null;

	// Definition of this button
	private G4MRegistry 		  m_registry;
	private String				  m_name;
	private Icon				  m_icon;
	private int					  m_active;

	/**
	 * Constructor.
	 */
	public G4MPopupButton(AbstractG4MContext p_context, String p_name, boolean  p_iconOnly)
	{
		Debug.println("G4M", "G4MPopupButton::G4MPopupButton( " + p_context + ", " + p_name + ", " + p_iconOnly + " )");

		m_context			= p_context;
		// Kept so the anonymous load operation can register this button again as a cursor
		// listener.
		m_popupButton		= this;

		m_registry  = new G4MRegistry(m_context);

		// A null stop name makes every registry lookup try only the full key for p_name, with no
		// fallback to shorter prefixes.
		configure(m_registry, null, p_name, p_iconOnly, null);
	}

	/**
	 * Configures the created instance of a ClassifyButton.
	 *
	 * @param	p_registry		A G4M registry object, pre-configured and ready to use.
	 * @param	p_stopName		A Registry name. The searching of configuration entries stops here.
	 * @param	p_name			This buttons name. All prperties are search for(a).p_name(b), will<br>
	 *							check to existance in registry as follows:<br>
	 *							a)  first pass: ".".p_name.".TYPE", ".".p_name.".SHOWLABEL" etc.<br>
	 *							b)  second pass: ".G4M." followed by (a)<br>
	 *							c)  each consecutive pass adds a prefix in front of (b)
	 * @param	p_iconOnly		If true, button does not have a label to the right of the icon
	 * @param	p_listener		A listener to catch click events
	 */
	public void configure(	G4MRegistry 	p_registry,
							String			p_stopName,
							String			p_name,
							boolean			p_iconOnly,
							ActionListener	p_listener)
	{
		Debug.println("G4M", "G4MPopupButton::configure( " + p_registry + ", " + p_stopName + ", " +
																 p_name + ", " + 
																 p_iconOnly + ", " + 
																 p_listener + " )");
		// Save name
		m_name		= p_name;
		// Any type other than "Button" also gets its selected state from ".SELECTED".
		String l_type	= m_registry.getRegistryString(p_stopName, m_name ,".TYPE", "Button");

		// Show label if this is NOT an iconOnly button
		if (!p_iconOnly && m_registry.getRegistryBoolean(p_stopName, m_name, ".SHOWLABEL", true))
		{
			// Set name
			String l_name = m_registry.getRegistryString(p_stopName, m_name ,".NAME", null);
			if (l_name != null)
				setText(l_name);
		}
		// Save Icon
		m_icon = m_registry.getRegistryIcon(p_stopName, m_name ,".ICON", (Icon)null);
		setIcon(m_icon);

		// A minimized button has no margin and no focus ring. Otherwise it gets a 2-pixel margin
		// on each side.
		if (m_registry.getRegistryBoolean(p_stopName, m_name, ".MINIMIZE", false))
		{
			setMargin(new Insets(0,0,0,0));
			setFocusPainted(false);
		}
		else
		{
			setMargin(new Insets(2,2,2,2));
		}

		// Save Tip
		String l_tip = m_registry.getRegistryString(p_stopName, m_name, ".TIP", null);
		// An empty tip counts as no tip.
		if (l_tip != null && l_tip.length() > 0)
			setToolTipText(l_tip);

		// Currently supports only Button & RadioButton
		if (!l_type.equals("Button"))
		{
			setSelected(m_registry.getRegistryBoolean(p_stopName, m_name, ".SELECTED", false));
		}

		// Set default enabled state
		setEnabled(m_registry.getRegistryBoolean(p_stopName, m_name, ".ENABLED", true));

		// Save active settings
		m_active = m_registry.parseActiveSettings(p_stopName, p_name, ".ACTIVE", ",", "show");
	}

	/**
	 * Will be called to update the content of the table when the popup
	 * window is comming up.
	 */
	public void asPopupWindowComesUp()
	{
		Debug.println("G4M", "G4MPopupButton::asPopupWindowComesUp()");
		// Refreshed on every opening, so the popup shows the current cursor position.
		updateTableDisplay( );
	}

	/**
	 * Initializes the content of the popup window by adding the table to
	 * the panel.
	 */
	public void initPopupWindow()
	{
		Debug.println("G4M", "G4MPopupButton::initPopupWindow()");
		// add table to the panel
		JPanel panel = getPanel();
		// Now create the table display for the elements.
		m_tablePane = createTablePane();
		// Now create the table load operation.
		// If the table is interrupted during populating,
		// it won't be set to modified state.
		m_tableLoadOperation = new G4MTableLoadOperation(m_tablePane, "loadToCursor", "Load required resources ...")
		{
			// Runs after updateTableDisplay has removed the cursor listener and queued this load.
			// It selects the row and then restores the listener.
			public void executeOperation()
			{
				super.executeOperation();
				// The abort flag is cleared after the inherited load, before this operation goes
				// on.
				abortRequested = false;
				// Selection happens only now, because the cursor row exists only after the load.
				G4MPopupButton.this.selectCurrentCursorPosition();

				// now add cursor listener again !
                G4MPopupButton.this.m_context.addG4MCursorListener(G4MPopupButton.this.m_popupButton);
			}
		};

		// now add the table to the panel
		panel.add(BorderLayout.CENTER, m_tablePane);
		// create popup frame and set content
		setPopupTitle("Current list of resources");
		setSuggestedVerticalAlignment(1);
		// The popup starts pinned and can be torn off into its own window.
		setPinnableButtonVisible(true);
		setPinnedUp(true);
		setTearoff(true);
	}

    /**
     * Creates a table pane and add it to the context as view and cursor
     * listener.
     */
	public G4MTablePane createTablePane()
	{
		Debug.println("G4M", "G4MPopupButton::createTablePane()");
		m_tablePane = new G4MTablePane(m_context);
		m_tablePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The context gets this table pane, and this button listens for view and cursor changes
		// from then on.
		m_context.setTablePane(m_tablePane);
		// register cursor- and view-listener
		m_context.addG4MViewListener(this);
		m_context.addG4MCursorListener(this);

		// The table takes the cursor state before it is refreshed.
		m_tablePane.cursorChanged();
		// update table
		m_tablePane.updateTable();
		return m_tablePane;
	}

	/**
	 * Will be called to update the table display.<br>
	 * It is ensured that the current cursor position is visible and<br>
	 * selected in the table not matter to which object the cursor<br>
	 * currently points out (whether object is in the center of the table,
	 * at the top or at the bottom).
     **/
	private void updateTableDisplay()
	{
		// Needs m_tablePane to be set, i.e. initPopupWindow has run. setMode(int,int) and
		// viewChanged also reach this method.
		Debug.println("G4M", "G4MPopupButton::updateTableDisplay()");
		// Do not fill invisible table
		if (!m_tablePane.isVisible()) return;
		// Test if cursor points to objects which are contained
		// in current list.
		int position = m_context.getICSApplicationObject().getCursorPosition();
		// Cursor positions are 1-based. Position 0 means there is no cursor, so nothing is
		// selected.
		if (position == 0) return;
		int position2 = 0;
		G4MTable table = m_tablePane.getG4MTable();

        if(table == null)
        {
            Debug.println("G4M", "In G4MPopupButton::updateTableDisplay():");
            Debug.println("G4M", "Current table pane does not contain table");
            return;
        }

		// Cursor points to object which is not contained in current table.
		// In this case we have to extend the table by queueing the load
		// operation; the cursor listener is removed meanwhile.
		// If this procedure is interrupted during population it will not
		// set the table to modified state.
		if (position > table.getRowCount())
		{
			// With 3 rows and cursor position 5, the table must grow. The cursor listener is
			// removed so cursor events cannot re-enter during the load. The queued operation adds
			// it back.
			m_context.removeG4MCursorListener(this);
			// Queued, so the load runs later. Selection happens in the operation, not here.
			m_context.getSession().queueOperation(m_tableLoadOperation);
			m_tablePane.updateTable();
			return;
		}
		// At this point we are sure that cursor points to an object
		// which is contained in the current list.
		// So all we have to do now is to select the object the cursor
		// points to.
		selectCurrentCursorPosition();
	}

    /**
     * Helper Method which selects the object in the table at current cursor
     * position.
     */
	protected void selectCurrentCursorPosition()
	{
		Debug.println("G4M", "G4MPopupButton::selectCurrentCursorPosition()");
		if (m_tablePane != null)
		{
			m_tablePane.selectCurrentCursorPosition();
		}
	}

	protected void selectCurrentCursorPosition2()
	{
		Debug.println("G4M", "G4MPopupButton::selectCurrentCursorPosition()");
		// select the row of the current (1-based) cursor position
		int currentPosition = m_context.getICSApplicationObject().getCursorPosition();
		int tableRowCount  = m_tablePane.getG4MTable().getRowCount();
		Debug.println("G4M", "current position >" + currentPosition +"<");
		Debug.println("G4M", "current row count >" + tableRowCount + "<");
		// Moves from a 1-based position to a 0-based row. Position 3 with 3 rows selects row 2.
		// Position 4 clears the selection.
		if (--currentPosition < tableRowCount)
		{
			m_tablePane.getG4MTable().setRowSelectionInterval(currentPosition, currentPosition);
		} else
		{
			m_tablePane.getG4MTable().clearSelection();
		}
	}
    
    protected void setCorrectToolTipText()
	{
		Debug.println("G4M", "G4MPopupButton::setCorrectToolTipText()");
        setToolTipText("Todo:  Provide a decent tooltip here");
    }

	/**
	 * Returns true if the subcomponent is enabled for the given mode. If it isnt't
	 * the component will be disabled.
	 *
	 * @param	p_mode	A mode identifer. Possible values are:<br>
	 *					MODE_DICTIONARY
	 */
	public boolean isActive(int p_mode)
	{
		Debug.println("G4M", "G4MPopupButton::isActive( " + p_mode + " )");
		// True if the mode shares any bit with the mask. For example, mask 0x6 (show|edit) with
		// mode 0x4 is active.
		return (m_active & p_mode) != 0;
	}

    public Component getComponent()
    {
		Debug.println("G4M", "G4MPopupButton::getComponent()");
        return this;
    }
	

	/**
	 * Will be called if the current mode changes.
	 *
	 * @param	p_mode	A mode identifer. Possible values are:<br>
	 *					MODE_DICTIONARY
	 */
    public void setMode(int p_mode)
    {
		Debug.println("G4M", "G4MPopupButton::setMode( " + p_mode + " )");
		// Enabled only when the mode has a bit in the active mask.
		setEnabled((m_active & p_mode) != 0);
    }


	/**
	 * Enables the button if p_mode is greater than 0, otherwise disables it,
	 * and updates the table display.
	 *
	 * @param	p_mode	A mode identifer. Possible values are:<br>
	 *					MODE_DICTIONARY
	 * @param   p_number number of items in the current list (class selection)
	 *                   (Value has currently no further meaning)
	 */
    public void setMode(int p_mode,int p_number)
	{
		Debug.println("G4M", "G4MPopupButton::setMode( " + p_mode + ", " + p_number + " )");
		// Unlike setMode(int), this ignores the active mask: any positive mode enables, and zero
		// or a negative mode disables.
		if (p_mode > 0)
		{
			setEnabled(true);
		} else
		{
			setEnabled(false);
		}
		updateTableDisplay();
	}

	/**
	 * Sets the specified subcomponents to enabled. If TRUE subcomponent gets enabled
	 * if FALSE is will be disabled.
	 *
	 * @param	p_mode	A mode identifer. Possible values are:<br>
	 *					MODE_DICTIONARY
	 */
    public void setActive(int p_mode, boolean p_enable)
    {
		Debug.println("G4M", "G4MPopupButton::setActive( " + p_mode + ", " + p_enable + " )");
		// Only modes in the mask take p_enable. For any other mode the state follows the context's
		// current mode.
		if ((m_active & p_mode) != 0)
		{
			setEnabled(p_enable);
		} else
		{
			setMode(m_context.getMode());
		}

    }

	/**
	 * Sets the specified subcomponents to enabled.
	 *
	 * @param	p_mode	A mode identifer. Possible values are:<br>
	 *					MODE_DICTIONARY
	 */
	public void setActive(int p_mode)
    {
		Debug.println("G4M", "G4MPopupButton::setActive( " + p_mode + " )");
		// Same rule as setMode(int): enabled exactly when the mode is in the mask.
		if ((m_active & p_mode) != 0)
		{
			setEnabled(true);
		} else
		{
			setEnabled(false);
		}

    }


	/**
	 * Is called if G4M the instance changes.
	 */
	public void instanceChanged(boolean instanceSaved)
	{
		Debug.println("G4M", "G4MPopupButton::instanceChanged( " + instanceSaved + " )");
	}

	/**
	 * Is called if G4M the cursor changes.
	 */
	public void cursorChanged()
	{
		Debug.println("G4M", "G4MPopupButton::cursorChanged()");
	}

	/**
	 * Is called if the G4M view changes.
	 */
	public void viewChanged(String p_viewName)
	{
		Debug.println("G4M", "G4MPopupButton::viewChanged( " + p_viewName + " )");
		// The table is rebuilt before the cursor row is selected, so the selection refers to the
		// new rows.
		m_tablePane.updateTable();
		updateTableDisplay();
	}

}

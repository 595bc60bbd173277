package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Item information step panel for {@code PSConnection} items.
 *
 * <p>Extends {@link ItemInfoPanel} and adds a LOV-aware name field.  When the
 * {@code object_name} property descriptor of the selected connection type
 * carries a {@code ListOfValues}, {@link #itemTypeSelected()} replaces the
 * plain name text field with a {@link LOVUIComponent}; if no LOV is present
 * the plain text field is used.  The tooltip text for the name, ID, and
 * revision fields is also refreshed from the registry on every type selection.
 */
public class NewPSConnectionInfoPanel extends ItemInfoPanel
{

  /**
   * Reference to the parent wizard panel, used for access to
   * {@code selectedItemType}.
   */
	public NewPSConnectionPanel connectionPanel;

  /**
   * Constructs the info panel, forwarding all parameters to the superclass and
   * keeping a typed reference to {@code newConnectionPanel}.
   *
   * @param parentFrame      the parent {@code Frame}
   * @param session          the active IMAN session
   * @param newConnectionPanel the parent {@code NewPSConnectionPanel}
   */
	public NewPSConnectionInfoPanel(Frame parentFrame, IMANSession session, NewPSConnectionPanel newConnectionPanel)
	{
		super(parentFrame, session, newConnectionPanel);

		this.connectionPanel = newConnectionPanel;
	}

  /**
   * Queries the server for the next available primary ID and revision for a
   * new connection item.
   *
   * <p>The ID is only auto-populated when the field is empty.  If the ID
   * then fails {@link #validateId()}, the ID field is cleared and focused;
   * otherwise a new revision is fetched into the revision field and the name
   * field receives focus.
   */
	public void getAssignedIds()
	{
		// Reused below to hold the new revision once the ID has been handled.
		String id = null;
		IMANComponentPSConnectionType typeComp;

		try
		{
			typeComp =
				(IMANComponentPSConnectionType)session.getTypeComponent(connectionPanel.selectedItemType);

			// A server ID is fetched only for an empty field. An ID the user already typed is kept
			// and is only validated.
			if(getItemID().length() == 0)
			{
				id = typeComp.getNewID();
				boolean modifiable = typeComp.isNewIDModifiable(id);
				idTextField.setText(id);

				// Once locked, the field is never made editable again in this class, even after a
				// later type selection.
				if(modifiable == false)
				{
					idTextField.setEditable(false);
				}
			}
		}
		catch(IMANException e)
		{
			MessageBox.post(parentFrame, e);
			// Returning here also guarantees that typeComp is assigned past this point. On failure
			// no validation or revision fetch happens.
			return;
		}

		// Validation also covers a server-issued ID, not just a typed one.
		if(validateId())
		{
			try
			{
				// The revision is fetched only after the ID has passed validation.
				id = typeComp.getNewRev(null);
				boolean modifiable = typeComp.isNewRevModifiable(null, id);
				revTextField.setText(id);

				if(modifiable == false)
				{
					revTextField.setEditable(false);
				}

				nameTextField.requestFocus();
			}
			catch(IMANException e)
			{
				MessageBox.post(parentFrame, e);
			}
		}
		else
		{
			// Clearing the field means the next call finds it empty and asks the server for a
			// fresh ID.
			idTextField.setText("");
			idTextField.requestFocus();
		}
	}

  /**
   * Checks whether the user-entered ID collides with an existing PSConnection
   * item in the database.
   *
   * <p>A non-empty ID is looked up via {@link IMANComponentPSConnectionType#find}.
   * If a match is found, an error alert is displayed and {@code false} is
   * returned.  Any {@link IMANException} thrown during the lookup makes the
   * method return {@code true}.
   *
   * @return {@code true} if the ID is unique (or empty); {@code false} if it
   *         duplicates an existing item
   */
	public boolean validateId()
	{
		IMANComponentPSConnectionType typeComp = null;
		IMANComponentPSConnection connComp = null;

		// An empty ID skips the lookup entirely and counts as valid.
		if(getItemID().length() > 0)
		{
			try
			{
				typeComp = (IMANComponentPSConnectionType)session.getTypeComponent(connectionPanel.selectedItemType);

				// A null type component means no lookup is made, so the ID counts as valid.
				if(typeComp != null)
				{
					connComp = (IMANComponentPSConnection)typeComp.find(getItemID());
				}
			}
			catch(IMANException e)
			{
				return true;
			}

			// Only a hit blocks the ID. A lookup that finds nothing or throws lets it through.
			if(connComp != null)
			{
				Registry registry = Registry.getRegistry(this);

				MessageBox.post(parentFrame, registry.getString("sameAsOldId"), registry.getString("error.TITLE"), MessageBox.WARNING);

				return false;
			}
		}

		return true;
	}

  /**
   * Called when the user selects a connection type; configures the object-name
   * field and refreshes the three tooltip hints for name, ID, and revision.
   *
   * <p><strong>LOV handling for the name field:</strong> the method looks up
   * the {@code object_name} property descriptor for the selected type.  If the
   * descriptor carries a {@code ListOfValues}, a {@link LOVUIComponent} is
   * built with that LOV and replaces the plain text field in {@code namePanel}.
   * If no LOV is present (or the lookup throws an {@link IMANException}),
   * the plain {@code nameTextField} is used instead.
   *
   * <p><strong>Tooltip refresh:</strong> the
   * {@link IMANComponentNameFieldType} is used for the {@code object_name},
   * {@code item_id}, and {@code item_revision_id} properties and the
   * corresponding tooltip text from the registry is applied via
   * {@link #setToolTip}.  Any error during this block is printed to stderr
   * via {@code printStackTrace()}.
   */
	public void itemTypeSelected()
	{
		// With no type selected, both the name widget and the tooltips are left as they were.
		if (connectionPanel.selectedItemType == null)
		{
			return;
		}

		try
		{
			IMANComponentPSConnectionType itemTypeComp = (IMANComponentPSConnectionType)session.getTypeComponent(connectionPanel.selectedItemType);

			IMANComponentListOfValues lov = itemTypeComp.getPropertyDescriptor("object_name").getLOV();

			if(lov != null)
			{
				// A new LOV widget is built on every type selection, so switching types never
				// reuses a list from the previous type.
				nameLOVUI = new LOVUIComponent(lov, "", -1, true);

				// removeAll comes before add so that only one name widget is ever in the panel.
				namePanel.removeAll();
				namePanel.add("left.bind.left.center", nameLOVUI);
			}
			else
			{
				namePanel.removeAll();
				namePanel.add("left.bind.left.center", nameTextField);
			}

			// Swing needs a revalidate and repaint to lay out and show children changed on a
			// visible container.
			namePanel.revalidate();
			namePanel.repaint();
		}
		catch(IMANException e)
		{
			namePanel.removeAll();
			namePanel.add("left.bind.left.center", nameTextField);
		}

		// This is a separate try, so a tooltip failure cannot undo the name widget chosen above,
		// and a name widget failure does not skip the tooltips.
		try
		{
			Registry registry = Registry.getRegistry(this);

			IMANComponentNameFieldType fieldType = (IMANComponentNameFieldType)session.getTypeComponent("NameField");

			String toolTip = registry.getString("name.TOOLTIP");
			setToolTip(fieldType, "object_name", getNameField(), toolTip);

			toolTip = registry.getString("id.TOOLTIP");
			setToolTip(fieldType, "item_id", idTextField, toolTip);

			toolTip = registry.getString("rev.TOOLTIP");
			setToolTip(fieldType, "item_revision_id", revTextField, toolTip);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Builds a read-only view of one role: a header with the role icon and name, then rows for the
 * name, the owning group with its type icon, and a wrapped description. Properties are read once
 * in initializePanel, and an empty property shows as a blank label. A failed read posts the error
 * and fills any widget not yet made with a blank, so the layout code that follows always has all
 * four widgets.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Picture;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This is an IMAN Panel for displaying IMANComponentRole information
 */
public class RolePanel extends JPanel
{

	/**
	 * Role shown; fixed at construction and read only while the panel is being built.
	 */
	private IMANComponentRole nodeSelected;

	private JLabel infoLabel;

	private JLabel groupInfo;

	private JLabel roleInfo;

	private JTextArea descriptionInfo;

	public RolePanel(IMANComponentRole role)
	{
		super(true);
		this.nodeSelected = role;
		initializePanel();
	}

	private void initializePanel()
	{
		Registry registry = Registry.getRegistry(this);

		JPanel rolePanel = new JPanel(new HorizontalLayout());
		JPanel selectPanel = new JPanel(new PropertyLayout(10, 10, 5, 5, 5, 5));
		JPanel northP = new JPanel(new VerticalLayout());
		add(northP);

		Picture roleBMP = new Picture(registry.getImageIcon("role.ICON"));
		JLabel groupLabel = new JLabel(registry.getString("groupLabel"));
		JLabel nameLabel = new JLabel(registry.getString("nameLabel"));
		JLabel descriptLabel = new JLabel(registry
				.getString("descriptionLabel"));

		ImageIcon grpIcon;
		IMANProperty grpProp;
		IMANProperty roleProp;
		IMANProperty descriptProp;
		try
		{
			grpProp = nodeSelected.getIMANProperty("owning_group");
			// A missing or empty owning group shows a single space, so the row keeps its height.
			if (grpProp == null || grpProp.toString().length() == 0)
			{
				groupInfo = new JLabel(" ");
			}
			else
			{
				IMANComponent gComp = grpProp.getReferenceValue();
				grpIcon = IMANTypeRenderer.getIcon(gComp, false);
				groupInfo = new JLabel(gComp.toString(), grpIcon, JLabel.LEFT);
			}

			roleProp = nodeSelected.getIMANProperty("role_name");

			// Without a role name, both the header label and the name value are blank.
			if (roleProp == null || roleProp.toString().length() == 0)
			{
				roleInfo = new JLabel(" ");
				infoLabel = new JLabel(" ");
			}
			else
			{
				roleInfo = new JLabel(roleProp.getIMANComponent().toString());

				infoLabel = new JLabel(roleProp.toString(), JLabel.LEFT);
			}

			descriptProp = nodeSelected.getIMANProperty("description");
			descriptionInfo = new JTextArea(3, 30);
			descriptionInfo.setLineWrap(true);
			descriptionInfo.setWrapStyleWord(true);
			if (descriptProp != null)
			{
				descriptionInfo.setText(descriptProp.getUIFValue());
			}

		}
		catch (Exception ioe)
		{
			// Fields set before the failure are kept and only the null ones get blank defaults, so
			// the adds below never receive null.
			MessageBox.post(ioe);
			if (descriptionInfo == null)
			{
				descriptionInfo = new JTextArea(3, 30);
			}
			if (groupInfo == null)
			{
				groupInfo = new JLabel(" ");
			}
			if (roleInfo == null)
			{
				roleInfo = new JLabel(" ");
			}
			if (infoLabel == null)
			{
				infoLabel = new JLabel(" ");
			}
		}

		JScrollPane scrollPanel = new JScrollPane(descriptionInfo);
		// Disabled so that the description is shown but can't be edited.
		descriptionInfo.setEnabled(false);

		selectPanel.add("1.1.right.top.preferred.preferred", nameLabel);
		selectPanel.add("1.2.center.center.preferred.preferred", roleInfo);
		selectPanel.add("2.1.right.top.preferred.preferred", groupLabel);
		selectPanel.add("2.2.center.center.preferred.preferred", groupInfo);
		selectPanel.add("3.1.right.top.preferred.preferred", descriptLabel);
		selectPanel.add("3.2.center.center.preferred.preferred", scrollPanel);

		rolePanel.add("left.nobind.left.top", roleBMP);
		rolePanel.add("left.bind.center.top", infoLabel);

		northP.add("top.bind.center.center", rolePanel);
		northP.add("top.bind.center.center", new Separator());
		northP.add("unbound.bind.center.center", selectPanel);

	}
}

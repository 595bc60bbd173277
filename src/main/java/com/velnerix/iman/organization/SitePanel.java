/*
 * Shows one site in a form and turns it into create, modify and delete operations on sites.
 * setComponent loads name, ID, node and a bit-flag value into the fields and checkboxes. It
 * records the loaded ID in siteIDValue and then calls validateEntries. Key releases in the name
 * and ID fields also call validateEntries. It locks the ID of an existing site and enables create
 * only when name and ID are both filled in. createAction, modifyAction and deleteAction read the
 * form back and call the site type or the loaded site.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SitePanel extends AbstractDisplayPanel {

	private JTextField siteName;
	private JTextField siteID;
	private JTextField siteNode;
	private JCheckBox ods;
	private JCheckBox hub;
	private JLabel cmpIconLabel;

	/**
	 * Null when no site is shown; modify is enabled only when it is set, and modifyAction and
	 * deleteAction call methods on it.
	 */
	private IMANComponentSite targetSite;
	/**
	 * ID of the loaded site, or null when none is shown; while it is set, validateEntries keeps
	 * the ID field disabled.
	 */
	private String siteIDValue;

	/**
	 * Constructor
	 *
	 * @param session   IMANSession Reference
	 * @param appPanel  parent panel
	 */
	public SitePanel(IMANSession session, OrganizationApplicationPanel appPanel, Frame parent) {
		super(session, appPanel, parent);

		initializePanel();
	}

	/**
	 * Inits the custom UI for site admin
	 */
	private void initializePanel() {

		/*===============================
		 * header info
		 *==============================*/
		cmpIconLabel = new JLabel();
		headerInfoPanel.add("left.nobind.center.center", cmpIconLabel);


		/*=================================
		 * site info
		 *================================*/
		displayPanel.setLayout(new PropertyLayout(5, 5, 5, 5, 5, 5));

		FilterDocument siteNameDoc = new FilterDocument(
				32,
		        IMANSession.getServerEncodingName(session));
		siteName = new iTextField(siteNameDoc, "", 20,
				32, true, this);

		// The ID field has the same 32-character limit as the name field; createAction later
		// requires it to parse as an int.
		FilterDocument userNameDoc = new FilterDocument(
				32,
		        IMANSession.getServerEncodingName(session));
		siteID = new iTextField(userNameDoc, "", 20,
				32, true, this);

		FilterDocument siteNodeDoc = new FilterDocument(
				80,
		        IMANSession.getServerEncodingName(session));
		siteNode = new iTextField(siteNodeDoc, "", 20,
				80, false, this);

		ods = new JCheckBox(r.getString("ods.LABEL"));
		hub = new JCheckBox(r.getString("hub.LABEL"));


		displayPanel.add("1.1.right.top", new JLabel(r.getString("siteName.LABEL")));
		displayPanel.add("1.2", siteName);
		displayPanel.add("2.1.right.top", new JLabel(r.getString("siteID.LABEL")));
		displayPanel.add("2.2", siteID);
		displayPanel.add("3.1.right.top", new JLabel(r.getString("siteNode.LABEL")));
		displayPanel.add("3.2", siteNode);
		// Empty labels in column 1 keep the two checkboxes aligned in the value column.
		displayPanel.add("4.1.right.top", new JLabel());
		displayPanel.add("4.2", ods);
		displayPanel.add("5.1.right.top", new JLabel());
		displayPanel.add("5.2", hub);

		siteName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		});

		// Name and ID are both required, so typing in either field rechecks the buttons.
		siteID.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				validateEntries();
			}
		});


	}

	/**
	 * Updates header info
	 * @param  comp     Component reference
	 */
	private void setHeaderInfo(IMANComponent comp) {
		
		ImageIcon icon = null;
		if (comp != null) {
			// A loaded site gets its type's icon from the renderer; with no site the generic site
			// icon is used and the text is cleared.
			icon = IMANTypeRenderer.getIcon(comp, false);
			cmpIconLabel.setText(comp.toString());
			cmpIconLabel.setIcon(icon);			
		} else {
		    icon = r.getImageIcon("site.ICON");
	        cmpIconLabel.setIcon(icon);
			cmpIconLabel.setText("");
		}
	}

	/**
	 *	Displays site information
	 *
	 *  @param comp  Component reference
	 */
	public void setComponent(IMANComponent comp) {
		// The order of names fixes the indexes below: 0 name, 1 site_id, 2 connect_string, 3 dbms.
		final String[] props = { "name", "site_id", "connect_string", "dbms" };
		String[] sVals = null;

		if (comp != null && comp instanceof IMANComponentSite) {
			targetSite = (IMANComponentSite)comp;
			targetComp = comp;

			try
            {
                sVals = targetSite.getProperties(props);

                siteName.setText(sVals[0]);             
                siteID.setText(sVals[1]);
                siteNode.setText(sVals[2]);         
                siteIDValue = sVals[1];

                // dbms is read as bit flags: bit 2 drives ods and bit 4 drives hub. Example: "6"
                // checks both, "2" checks only ods, "0" checks neither.
                int dbms = Integer.valueOf(sVals[3]);
                if ( (dbms & 2) > 0) ods.setSelected(true);
                else ods.setSelected(false);

                if ( (dbms & 4) > 0) hub.setSelected(true);
                else hub.setSelected(false);
            }
            catch (Exception e)
            {
                // targetSite already points to the new site here, and only the fields set before
                // the failure hold its values.
                MessageBox.post(parentFrame, e);
            }       

		} else {
			targetSite = null;
			targetComp = null;

			siteName.setText("");
			siteID.setText("");         
			siteNode.setText("");
            ods.setSelected(false);
            hub.setSelected(false);
            siteIDValue = null;
		}

		setHeaderInfo(targetSite);      	
		validateEntries();
		
        // An existing site with a non-empty ID keeps its ID field disabled after validation.
        if( sVals != null && (sVals[1] != null && sVals[1].length() != 0))
        {
            siteID.setEnabled(false);
        }
    }

	/**
	 *  Site-specific create method.
	 */
	protected IMANComponent createAction() throws IMANException {

		String name = siteName.getText();
		int id = 0;

		try {
			// Example: "12a" fails to parse, so an error box is shown and null is returned without
			// creating anything.
			id = Integer.parseInt(siteID.getText());
	    } catch (NumberFormatException ex){
	    	MessageBox.post(parentFrame, r.getString("invalidInteger.MESSAGE"),
	                r.getString("errorMessage.TITLE"), MessageBox.ERROR);
	    	return null;
		}

		String nodeStr = siteNode.getText();
		boolean ods_site = ods.isSelected();
		boolean hub_site = hub.isSelected();

		// The site is created through the "POM_imc" type component with the name, numeric ID, node
		// and both flags.
		IMANComponentSiteType cstype = (IMANComponentSiteType)session.getTypeComponent("POM_imc");

		return cstype.create(name, id, nodeStr, ods_site, hub_site);

	}

	/**
	 *  This method modifies site attributes.  If a property has changed
	 *  the appropriate call is made to the component.
	 */
	protected void modifyAction() throws IMANException {
		// Only three names are read, so here sVals[1] is connect_string and sVals[2] is dbms; the
		// site ID is never modified.
		final String[] props = { "name", "connect_string", "dbms" };
		String[] sVals;

		sVals = targetSite.getProperties(props);

		String name = siteName.getText();
		String nodeStr = siteNode.getText();

		boolean ods_site = ods.isSelected();

		boolean hub_site = hub.isSelected();


		if (!name.equals(sVals[0]))
			targetSite.setSiteName(name);           
		if (!nodeStr.equals(sVals[1]))
			targetSite.setSiteNode(nodeStr);

		// Each flag is sent only when the checkbox differs from its stored bit. Example: stored 2
		// with ods cleared and hub checked calls setSiteOds(false) and setSiteHub(true).
		int tmpdbms = Integer.valueOf(sVals[2]);
		if ( ((tmpdbms & 2) == 0) && ods_site == true)
		    targetSite.setSiteOds(true);
		else if ( ((tmpdbms & 2) > 0) && ods_site == false)
		    targetSite.setSiteOds(false);

		if ( ((tmpdbms & 4) == 0) && hub_site == true)
		    targetSite.setSiteHub(true);
        else if ( ((tmpdbms & 4) > 0) && hub_site == false)
            targetSite.setSiteHub(false);

	}

	/**
	 * This method performs the site-specific delete operation.
	 */
	protected void deleteAction() throws IMANException {

		targetSite.delete();
		// Clearing the panel resets targetSite and siteIDValue, so the ID field becomes editable
		// again.
		setComponent(null);
	}

	/**
	 *	This method enables/disables build buttons based on user's entries
	 */
	private void validateEntries() {
		// Read-only mode disables every input and skips the button checks.
		if (orgAppPanel.getReadOnlyFlag()) {
			siteID.setEnabled(false);
			siteName.setEnabled(false);
			siteNode.setEnabled(false);
			ods.setEnabled(false);
			hub.setEnabled(false);
			return;
		}

		if (siteIDValue == null) siteID.setEnabled(true);
		else siteID.setEnabled(false);
		siteName.setEnabled(true);
		siteNode.setEnabled(true);
		ods.setEnabled(true);
		hub.setEnabled(true);



		// Example: name "Main" with an empty ID disables both buttons; with ID "5" create is
		// enabled, and modify is enabled too once a site is loaded.
		int idStrLength = siteID.getText().length();
		int nameStrLength = siteName.getText().length();


		// these two are required for site creation and modification
		if (idStrLength > 0 && nameStrLength > 0 ) {
			createButton.setEnabled(true);
			if (targetSite != null) {
				modifyButton.setEnabled(true);
			} else {
				modifyButton.setEnabled(false);
			}
		} else {
			createButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}

	}
}

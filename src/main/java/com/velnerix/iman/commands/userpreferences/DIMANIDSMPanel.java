/*
 * Builds a preferences panel for three site-list preferences (permitted, restricted and permitted
 * transfer sites). Each list is shown as an "available" list of site names, a "selected" list
 * backed by its own DefaultListModel, and an add and a remove button between them. The constructor
 * builds the widgets and then loads the stored values into the three models only for a DBA user;
 * any other user gets a plain message label instead. readPreferences records each fetched value in
 * initialPreferences, and savePreferences turns each model back into a name and String[] pair for
 * vectorToSave.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 *  IMAN IDSM Dialog GUI class.
 *
 */

public class DIMANIDSMPanel extends AbstractPreferencesPanel

{
	/**
	 * Assigned in readPreferences from the session and used only there to fetch the three stored
	 * site arrays.
	 */
	private IMANPreferenceService	prefs;

	/**
	 * Preference names used as keys when reading and as element 0 of every name and value pair
	 * built for initialPreferences and vectorToSave.
	 */
	private static final String	IDSM_PERMITTED_SITES			= "IDSM_permitted_sites";
	private static final String	IDSM_RESTRICTED_SITES			= "IDSM_restricted_sites";
	private static final String	IDSM_PERMITTED_TRANSFER_SITES	= "IDSM_permitted_transfer_sites";
	/**
	 * The complete lists show the fixed site-name arrays; the selected lists show the three models
	 * below.
	 */
	private JList				completePermittedSiteList, selectedPermittedSiteList,
								 completeRestrictedSiteList, selectedRestrictedSiteList,
								 completeTransferSiteList, selectedTransferSiteList;
	/**
	 * The selected sites for each preference; savePreferences reads its values from these models,
	 * not from the JLists.
	 */
	private DefaultListModel	permittedSitesPrefsModel, restrictedSitesPrefsModel, transferSitesPrefsModel;
	/**
	 * Each remove button is enabled only while its model has at least one element; the add buttons
	 * stay enabled.
	 */
	private JButton 		addButton1, addButton2, addButton3,
			removeButton2, removeButton1, removeButton3;

	/**
	 * Start as empty arrays so that if siteNames throws, each JList is still built from an empty
	 * array.
	 */
	private String[]			permittedSitesAvailableList		= new String[0];
	private String[]			restrictedSitesAvailableList	= new String[0];
	private String[]			transferSitesAvailableList		= new String[0];

	public DIMANIDSMPanel(IMANSession s)
	{
		super(s);
		// setPropertyPanel must run before readPreferences, which fills the models and enables the
		// buttons that setPropertyPanel creates. For other users those fields stay null, and
		// savePreferences returns early.
		if (isUserDBA)
		{
			setPropertyPanel();
			readPreferences();
		}
		else
		{
			setMessagePanel();
		}
	}

	/**
	 * This function will setup the property panel.
	 */
	protected void setPropertyPanel()
	{
		// On an IMANException the error is posted and the panel is still built, with all three
		// available lists empty.
		try
		{
			// each list's sites are picked from the database's sites
			permittedSitesAvailableList = restrictedSitesAvailableList = transferSitesAvailableList = siteNames();
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}
		// Each of the three group panels built below is added to this layout, one under another.
		setLayout(new VerticalLayout(5, 2, 2, 5, 5));
		JPanel panel = new JPanel(new HorizontalLayout());
		panel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("idsm_permitted_sites.LABEL")));
		JPanel availablePanel = new JPanel(new VerticalLayout());
		availablePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));
		JPanel selectedPanel = new JPanel(new VerticalLayout());
		selectedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));
		completePermittedSiteList = new JList<String>(permittedSitesAvailableList);
		JScrollPane scrollPane = new JScrollPane(completePermittedSiteList);
		scrollPane.setPreferredSize(new Dimension(150, 150));
		availablePanel.add("unbound.bind.left.top", scrollPane);
		// A double-click on an available entry does the same as the add button.
		MouseAdapter madapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					// selectedPermittedSiteList and removeButton1 are assigned further down; the
					// listener reads the fields at click time, after setPropertyPanel has
					// finished, so it sees the created widgets.
					addToShownList(completePermittedSiteList, selectedPermittedSiteList, permittedSitesPrefsModel);
					if (!permittedSitesPrefsModel.isEmpty())	removeButton1.setEnabled(true);
				}
			}
		};
		completePermittedSiteList.addMouseListener(madapter);
		// The model must exist before readPreferences adds the stored sites to it.
		permittedSitesPrefsModel = new DefaultListModel<String>();
		selectedPermittedSiteList = new JList<String>(permittedSitesPrefsModel);
		scrollPane = new JScrollPane(selectedPermittedSiteList);
		scrollPane.setPreferredSize(new Dimension(150, 150));
		selectedPanel.add("unbound.bind.left.top", scrollPane);
		// A double-click on a selected entry does the same as the remove button.
		madapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					removeFromShownList(selectedPermittedSiteList, permittedSitesPrefsModel);
					if (permittedSitesPrefsModel.isEmpty())	removeButton1.setEnabled(false);
				}
			}
		};
		selectedPermittedSiteList.addMouseListener(madapter);

		JPanel buttonPanel = new JPanel(new VerticalLayout());
		addButton1 = new JButton(r.getImageIcon("addButton.ICON"));
		addButton1.setFocusPainted(false);
		addButton1.setMargin(new Insets(0, 0, 0, 0));
		removeButton1 = new JButton(r.getImageIcon("removeButton.ICON"));
		// Starts disabled; readPreferences or an add enables it once the model holds a site.
		removeButton1.setEnabled(false);
		removeButton1.setFocusPainted(false);
		removeButton1.setMargin(new Insets(0, 0, 0, 0));

		buttonPanel.add("top.nobind.center.center", addButton1);
		buttonPanel.add("top.nobind.center.center", removeButton1);
		panel.add("left.bind.left.top", availablePanel);
		panel.add("left.nobind.center.center", buttonPanel);
		panel.add("unbound.bind.left.top", selectedPanel);

		// The restricted-sites group repeats the permitted-sites pattern with its own lists, model
		// and buttons.
		JPanel panel1 = new JPanel(new HorizontalLayout());
		panel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("idsm_restricted_sites.LABEL")));
		JPanel availablePanel1 = new JPanel(new VerticalLayout());
		availablePanel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));
		JPanel selectedPanel1 = new JPanel(new VerticalLayout());
		selectedPanel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));
		completeRestrictedSiteList = new JList<String>(restrictedSitesAvailableList);
		scrollPane = new JScrollPane(completeRestrictedSiteList);
		scrollPane.setPreferredSize(new Dimension(150, 150));
		availablePanel1.add("unbound.bind.left.top", scrollPane);
		madapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					addToShownList(completeRestrictedSiteList, selectedRestrictedSiteList, restrictedSitesPrefsModel);
					if (!restrictedSitesPrefsModel.isEmpty())	removeButton2.setEnabled(true);
				}
			}
		};
		completeRestrictedSiteList.addMouseListener(madapter);
		restrictedSitesPrefsModel = new DefaultListModel<String>();
		selectedRestrictedSiteList = new JList<String>(restrictedSitesPrefsModel);
		scrollPane = new JScrollPane(selectedRestrictedSiteList);
		scrollPane.setPreferredSize(new Dimension(150, 150));
		selectedPanel1.add("unbound.bind.left.top", scrollPane);
		madapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					removeFromShownList(selectedRestrictedSiteList, restrictedSitesPrefsModel);
					if (restrictedSitesPrefsModel.isEmpty())	removeButton2.setEnabled(false);
				}
			}
		};
		selectedRestrictedSiteList.addMouseListener(madapter);

		JPanel buttonPanel1 = new JPanel(new VerticalLayout());
		addButton2 = new JButton(r.getImageIcon("addButton.ICON"));
		addButton2.setFocusPainted(false);
		addButton2.setMargin(new Insets(0, 0, 0, 0));
		removeButton2 = new JButton(r.getImageIcon("removeButton.ICON"));
		removeButton2.setEnabled(false);
		removeButton2.setFocusPainted(false);
		removeButton2.setMargin(new Insets(0, 0, 0, 0));

		buttonPanel1.add("top.nobind.center.center", addButton2);
		buttonPanel1.add("top.nobind.center.center", removeButton2);
		panel1.add("left.bind.left.top", availablePanel1);
		panel1.add("left.nobind.center.center", buttonPanel1);
		panel1.add("unbound.bind.left.top", selectedPanel1);

		// The transfer-sites group repeats the same pattern a third time.
		JPanel panel2 = new JPanel(new HorizontalLayout());
		panel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				r.getString("idsm_permitted_transfer_sites.LABEL")));
		JPanel availablePanel2 = new JPanel(new VerticalLayout());
		availablePanel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.available")));
		JPanel selectedPanel2 = new JPanel(new VerticalLayout());
		selectedPanel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("columns.selected")));
		completeTransferSiteList = new JList<String>(transferSitesAvailableList);
		scrollPane = new JScrollPane(completeTransferSiteList);
		scrollPane.setPreferredSize(new Dimension(150, 150));
		availablePanel2.add("unbound.bind.left.top", scrollPane);
		madapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					addToShownList(completeTransferSiteList, selectedTransferSiteList, transferSitesPrefsModel);
					if (!transferSitesPrefsModel.isEmpty())	removeButton3.setEnabled(true);
				}
			}
		};
		completeTransferSiteList.addMouseListener(madapter);
		transferSitesPrefsModel = new DefaultListModel<String>();
		selectedTransferSiteList = new JList<String>(transferSitesPrefsModel);
		scrollPane = new JScrollPane(selectedTransferSiteList);
		scrollPane.setPreferredSize(new Dimension(150, 150));
		selectedPanel2.add("unbound.bind.left.top", scrollPane);
		madapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					removeFromShownList(selectedTransferSiteList, transferSitesPrefsModel);
					if (transferSitesPrefsModel.isEmpty())	removeButton3.setEnabled(false);
				}
			}
		};
		selectedTransferSiteList.addMouseListener(madapter);

		JPanel buttonPanel2 = new JPanel(new VerticalLayout());
		addButton3 = new JButton(r.getImageIcon("addButton.ICON"));
		addButton3.setFocusPainted(false);
		addButton3.setMargin(new Insets(0, 0, 0, 0));
		removeButton3 = new JButton(r.getImageIcon("removeButton.ICON"));
		removeButton3.setEnabled(false);
		removeButton3.setFocusPainted(false);
		removeButton3.setMargin(new Insets(0, 0, 0, 0));

		buttonPanel2.add("top.nobind.center.center", addButton3);
		buttonPanel2.add("top.nobind.center.center", removeButton3);
		panel2.add("left.bind.left.top", availablePanel2);
		panel2.add("left.nobind.center.center", buttonPanel2);
		panel2.add("unbound.bind.left.top", selectedPanel2);

		// The three group panels are stacked top to bottom in the order permitted, restricted,
		// transfer.
		add("top.nobind.left.top", panel);
		add("top.nobind.left.top", panel1);
		add("top.nobind.left.top", panel2);

		// Button listeners are attached last, after every list, model and button they refer to
		// exists.
		addButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToShownList(completePermittedSiteList, selectedPermittedSiteList, permittedSitesPrefsModel);
				if (!permittedSitesPrefsModel.isEmpty())	removeButton1.setEnabled(true);
			}
		});

		removeButton1.addActionListener(new ActionListener()
  		{
  			public void actionPerformed(ActionEvent e)
			{
				removeFromShownList(selectedPermittedSiteList, permittedSitesPrefsModel);
				if (permittedSitesPrefsModel.isEmpty())	removeButton1.setEnabled(false);
			}
  		});

		addButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToShownList(completeRestrictedSiteList, selectedRestrictedSiteList, restrictedSitesPrefsModel);
				if (!restrictedSitesPrefsModel.isEmpty())	removeButton2.setEnabled(true);
			}
		});

		removeButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeFromShownList(selectedRestrictedSiteList, restrictedSitesPrefsModel);
				if (restrictedSitesPrefsModel.isEmpty())	removeButton2.setEnabled(false);
			}
		});

		addButton3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToShownList(completeTransferSiteList, selectedTransferSiteList, transferSitesPrefsModel);
				if (!transferSitesPrefsModel.isEmpty())	removeButton3.setEnabled(true);
			}
		});

		removeButton3.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeFromShownList(selectedTransferSiteList, transferSitesPrefsModel);
				if (transferSitesPrefsModel.isEmpty())	removeButton3.setEnabled(false);
			}
		});
	}

 	/**
 	 * Removes every highlighted entry of the selected list from its model. For example, with model
 	 * [A, B, C] and B and C highlighted, the model becomes [A]. An empty selection changes
 	 * nothing.
 	 */
 	private void removeFromShownList(JList sList, DefaultListModel mList)
	{
		Object[] objs = sList.getSelectedValues();
		if (objs != null && objs.length != 0)
		{
			// objs is a separate array of the selected values, so removing from the model while
			// looping does not skip entries. removeElement drops the first match, and
			// addToShownList never adds a duplicate.
			for (int i = 0; i < objs.length; i++)	mList.removeElement(objs[i]);
			// Forces the list to lay out and repaint after its contents shrink.
			sList.invalidate();
			sList.doLayout();
			sList.repaint();
		}
	}

	/**
	 * Appends each highlighted entry of the source list to the model unless it is already there,
	 * so the model holds no duplicates and keeps insertion order. For example, with model [A] and
	 * A and B highlighted, the model becomes [A, B]. The source selection is left as it was.
	 */
	private void addToShownList(JList sList, JList dList, DefaultListModel mList)
	{
		Object[] objs = sList.getSelectedValues();
		if (objs != null && objs.length != 0)
		{
			for (int i = 0; i < objs.length; i++)
			{
				if (!mList.contains(objs[i]))	mList.addElement(objs[i]);
			}
			dList.validate();
		}
	}

   /**
    * This function will setup the message panel.
    */
	private void setMessagePanel()
	{
		// Shown instead of the site lists when the user is not a DBA.
		setLayout(new BorderLayout());
		JLabel label = new JLabel(r.getString("noPriv.LABEL"), r.getImageIcon("noPriv.ICON"), SwingConstants.CENTER);
		label.setBorder(new EtchedBorder());
		add("Center", label);
	}

	/**
	 * This function will read the user preferences.
	 */
	public void readPreferences()
	{
		try
		{
			prefs = session.getPreferenceService();
			// A null or empty result leaves the model empty and its remove button disabled.
			String[] pSites = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, IDSM_PERMITTED_SITES);
			if (pSites != null && pSites.length > 0)
			{
				for (int i = 0; i < pSites.length; i++)
				{
					permittedSitesPrefsModel.addElement(pSites[i]);
				}
				if (!permittedSitesPrefsModel.isEmpty())	removeButton1.setEnabled(true);
			}
			// The pair is recorded even when pSites is null, so a preference that was never set is
			// still stored with the value it had when loaded.
			Object[] preferencePair = new Object[2];
			preferencePair[0] = IDSM_PERMITTED_SITES;
			preferencePair[1] = pSites;
			initialPreferences.addElement(preferencePair);
			// Same load-and-record steps for the restricted sites.
			String[] rSites = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, IDSM_RESTRICTED_SITES);
			if (rSites != null && rSites.length > 0)
			{
				for (int i = 0; i < rSites.length; i++)
				{
					restrictedSitesPrefsModel.addElement(rSites[i]);
				}
				if (!restrictedSitesPrefsModel.isEmpty())	removeButton2.setEnabled(true);
			}
			preferencePair = new Object[2];
			preferencePair[0] = IDSM_RESTRICTED_SITES;
			preferencePair[1] = rSites;
			initialPreferences.addElement(preferencePair);
			// Same load-and-record steps for the transfer sites.
			String[] tSites = prefs.getStringArray(IMANPreferenceService.IMAN_preference_all, IDSM_PERMITTED_TRANSFER_SITES);
			if (tSites != null && tSites.length > 0)
			{
				for (int i = 0; i < tSites.length; i++)
				{
					transferSitesPrefsModel.addElement(tSites[i]);
				}
				if (!transferSitesPrefsModel.isEmpty())	removeButton3.setEnabled(true);
			}
			preferencePair = new Object[2];
			preferencePair[0] = IDSM_PERMITTED_TRANSFER_SITES;
			preferencePair[1] = tSites;
			initialPreferences.addElement(preferencePair);
		}
		catch (IMANException e)
		{
			// The modal box blocks until it is dismissed. Any preference after the failing call is
			// not loaded, so initialPreferences may hold fewer than three pairs.
			MessageBox msg = new MessageBox(e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	}

	/**
	 * The preferences to save into the database are sent from this function.
	 * @return Vector the vector which will hold the preferences to be saved.
	 */
	public Vector savePreferences()
	{
		// For a non-DBA user the models were never created, so nothing is collected and null is
		// returned.
		if (!isUserDBA)	return null;
		Object[] preferencePair = new Object[2];
		// toArray gives the sites in model order. The String cast holds because only entries from
		// the String site-name arrays or the stored String arrays are ever added.
		Object[] sites = permittedSitesPrefsModel.toArray();
		int len = sites.length;
		String[] prefsString = new String[len];
		for (int i = 0; i < len; i++)
		{
			prefsString[i] = (String)sites[i];
		}
		preferencePair[0] = IDSM_PERMITTED_SITES;
		preferencePair[1] = prefsString;
		// The pair is appended to vectorToSave only when validateSavePreferences accepts it
		// against the pairs captured in initialPreferences.
		if (validateSavePreferences(initialPreferences, preferencePair))	vectorToSave.addElement(preferencePair);
		preferencePair = new Object[2];
		sites = restrictedSitesPrefsModel.toArray();
		len = sites.length;
		prefsString = new String[len];
		for (int i = 0; i < len; i++)
		{
			prefsString[i] = (String)sites[i];
		}
		preferencePair[0] = IDSM_RESTRICTED_SITES;
		preferencePair[1] = prefsString;
		// Same conversion and check for the restricted sites.
		if (validateSavePreferences(initialPreferences, preferencePair))	vectorToSave.addElement(preferencePair);
		preferencePair = new Object[2];
		sites = transferSitesPrefsModel.toArray();
		len = sites.length;
		prefsString = new String[len];
		for (int i = 0; i < len; i++)
		{
			prefsString[i] = (String)sites[i];
		}
		preferencePair[0] = IDSM_PERMITTED_TRANSFER_SITES;
		preferencePair[1] = prefsString;
		// Same conversion and check for the transfer sites.
		if (validateSavePreferences(initialPreferences, preferencePair))	vectorToSave.addElement(preferencePair);
		// Returns vectorToSave with zero to three pairs appended by this call.
		return vectorToSave;
	}
}

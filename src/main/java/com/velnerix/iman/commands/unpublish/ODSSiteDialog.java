/*
 * A modal dialog lets the user move ODS sites from an available list into a selected list and then
 * report that choice to listeners. Each constructor stores the session, loads the Registry used
 * for all strings and icons, builds the widgets in setPropertyPanel and only then fills the
 * available list in getSites. getSites writes into completePrefsModel, which setPropertyPanel
 * creates, so that order must hold. Double-clicks and the add and remove buttons copy entries
 * between the two list models. OK and Apply both call fireChange, which turns the selected model
 * into an IMANComponentSite array and fires an "ODSSiteSelected" property change; OK then also
 * disposes the dialog.
 */
package com.velnerix.iman.commands.unpublish;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 *  This is the dialog for a user to select 1 or more ODS sites.
 */
public class ODSSiteDialog extends AbstractAIFDialog 
{
	/**
	 * Filled lazily on the first getSites call and left null if the session cannot supply it.
	 */
	private IMANPreferenceService prefs;

	private IMANSession session;
	protected Object[] node;
	protected JList completeList;
	protected JList selectedList;

	protected JButton addButton;
	protected JButton removeButton;

	/**
	 * Both models hold IMANComponentSite objects: the available one is filled by getSites, and the
	 * selected one is built by the user and read by fireChange.
	 */
	protected DefaultListModel completePrefsModel;
	protected DefaultListModel selectedPrefsModel;

	protected JButton okButton;
	protected JButton applyButton;
	protected JButton cancelButton;
	protected static final int KEY = 0;
	protected static final int VALUE = 1;
	private Registry r;
	public static final String PROP_SITE_ID = "site_id";
	/**
	 * Rebuilt from the selected model on every fireChange and handed to listeners as the event's
	 * new value.
	 */
	private IMANComponentSite[] newODSSites;


	/**
	 * Owned by the given frame and modal; r must be assigned before setPropertyPanel because every
	 * label and icon is looked up through it.
	 */
	public ODSSiteDialog(Frame frame, IMANSession theSession, IMANComponent imanComp)
	{
		super(frame, true);

		session = theSession;

		r = Registry.getRegistry((Object) this);

		setPropertyPanel();

		getSites(imanComp);
	}

	/**
	 * The same setup as the frame constructor, but without an owner frame.
	 */
	public ODSSiteDialog(IMANSession theSession, IMANComponent imanComp)
	{
		super(true);

		session = theSession;

		r = Registry.getRegistry((Object) this);

		setPropertyPanel();

		getSites(imanComp);
	}

	/**
	 * Builds the title, the two titled list panels with the add and remove buttons between them,
	 * and the OK, Apply and Cancel row. Each mnemonic uses the first character of its registry
	 * string, so those strings need at least one character.
	 */
	protected void setPropertyPanel()
	{
		setTitle(r.getString("site.TITLE"));

		getContentPane().setLayout(new VerticalLayout());

		JPanel imanComponentSitePanel = new JPanel( new HorizontalLayout() );
        imanComponentSitePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        											   r.getString("odsPublicationSite.LABEL")));


		JPanel completeSiteListPanel = new JPanel(new VerticalLayout());
		JPanel selectedSiteListPanel = new JPanel(new VerticalLayout());

		completeSiteListPanel.setBorder(
		new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("sites.available")));

		selectedSiteListPanel.setBorder(
		new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("sites.selected")));



		JPanel buttonsPanel = new JPanel(new ButtonLayout());


        okButton = new JButton(r.getString("ok"));
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(true);
        // fireChange runs before disposeDialog, so listeners get the selection while the dialog
        // still exists.
        okButton.addActionListener
		(
			new ActionListener() 
			{ 	
				public void actionPerformed(ActionEvent e) 
				{ 
					fireChange();
					disposeDialog(); 
				} 
			} 
		);


        applyButton = new JButton(r.getString("apply"));
        applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(true);
        // Apply reports the current selection but keeps the dialog open, so the user can change it
        // and apply again.
        applyButton.addActionListener
        (
			new ActionListener() 
			{ 	
				public void actionPerformed(ActionEvent e) 
				{ 
				fireChange();
				} 
			} 
		);


        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        // Cancel only disposes the dialog and fires nothing, so listeners keep whatever selection
        // they last received.
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());


		buttonsPanel.add(okButton);
        buttonsPanel.add(applyButton);
		buttonsPanel.add(cancelButton);


		completePrefsModel = new DefaultListModel();
		completeList = new JList(completePrefsModel);
		JScrollPane completeListScroll = new JScrollPane(completeList);
		completeListScroll.setPreferredSize(new Dimension(150, 150));
		completeSiteListPanel.add("unbound.bind.left.top", completeListScroll);

		MouseAdapter completeListMouseListener =
		new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
				{
					// A double-click copies the highlighted available sites into the selected
					// list, the same as the add button; remove is enabled once that list holds
					// anything.
					addToShownList(completeList, selectedList, selectedPrefsModel);
					if(!selectedPrefsModel.isEmpty())
					{
						removeButton.setEnabled(true);
					}
				}
			}
		};
		completeList.addMouseListener(completeListMouseListener);


		selectedPrefsModel = new DefaultListModel();
		selectedList = new JList(selectedPrefsModel);
		JScrollPane selectedListScroll = new JScrollPane(selectedList);
		selectedListScroll.setPreferredSize(new Dimension(150, 150));
		selectedSiteListPanel.add("unbound.bind.left.top", selectedListScroll);


		MouseAdapter selectedListMouseListener =
		new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2)
				{
					// A double click removes the selected entries, like the remove button.
					removeFromShownList(selectedList, selectedPrefsModel);
					if(selectedPrefsModel.isEmpty())
					{
						removeButton.setEnabled(false);
					}
				}
			}
		};
		selectedList.addMouseListener(selectedListMouseListener);


		JPanel addRemoveButtonPanel = new JPanel(new VerticalLayout());
		addButton = new JButton(r.getImageIcon("addButton.ICON"));
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(0,0,0,0));
		removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
		// Starts disabled because the selected list starts empty; the add and remove handlers
		// switch it on and off as that list fills and empties.
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
		removeButton.setMargin(new Insets(0,0,0,0));

		addRemoveButtonPanel.add("top.nobind.center.center", addButton);
		addRemoveButtonPanel.add("top.nobind.center.center", removeButton);

		imanComponentSitePanel.add("left.bind.left.top",completeSiteListPanel);
		imanComponentSitePanel.add("left.nobind.center.center",addRemoveButtonPanel);
		imanComponentSitePanel.add("unbound.bind.left.top",selectedSiteListPanel);


		getContentPane().add("top.bind.center.center",imanComponentSitePanel);

		getContentPane().add("unbound", new Separator());

		getContentPane().add("bottom.bind.center.center", buttonsPanel);

		// Packing happens before getSites fills the lists, so the fixed 150 by 150 preferred sizes
		// of the scroll panes set the list area.
		pack();
		centerToScreen();

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addToShownList(completeList, selectedList, selectedPrefsModel);
				if(!selectedPrefsModel.isEmpty())
				{
					removeButton.setEnabled(true);
				}
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeFromShownList(selectedList, selectedPrefsModel);
				if(selectedPrefsModel.isEmpty())
				{
					removeButton.setEnabled(false);
				}
			}
		});
	}


  	/**
  	 * Removes each highlighted value from the model and returns early when nothing is highlighted.
  	 * removeElement drops only the first match, which is enough because addToShownList never adds
  	 * an entry twice. The parameters shadow the fields of the same names.
  	 */
  	private void removeFromShownList(JList selectedList, DefaultListModel selectedPrefsModel)
  	{
  		Object[] selections = selectedList.getSelectedValues();

  		if( (selections == null) || (selections.length == 0) )
  		{
  			return;
  		}

  		int size = selections.length;

  		for(int i=0; i<size; i++)
  		{
  			selectedPrefsModel.removeElement(selections[i]);
  		}

  		selectedList.invalidate();
		selectedList.doLayout();
		selectedList.repaint();
  	}

  	/**
  	 * Copies the highlighted values of fromList into the model and leaves them in the source list.
  	 * Values already present are skipped: adding site A twice still leaves one A. toList is used
  	 * only to validate the display.
  	 */
  	private void addToShownList(JList fromList, JList toList, DefaultListModel selectedPrefsModel)
  	{
  		Object[] selections = fromList.getSelectedValues();

  		if( (selections == null) || (selections.length == 0) )
  		{
  			return;
  		}

  		int size = selections.length;

  		for(int i=0; i<size; i++)
  		{
  			if(!selectedPrefsModel.contains(selections[i]))
  			{
  				selectedPrefsModel.addElement(selections[i]);
  			}
  		}
		toList.validate();
	}


  	/**
  	 * Copies the selected model in list order; for example, a list holding A and B gives the array
  	 * [A, B]. With a null old value, every call notifies listeners, even when nothing is selected,
  	 * in which case they get a zero-length array.
  	 */
  	private void fireChange()
  	{
  		newODSSites = new IMANComponentSite[selectedPrefsModel.getSize()];

  		for(int i=0; i<selectedPrefsModel.getSize(); i++)
  		{
  			newODSSites[i] = (IMANComponentSite) selectedPrefsModel.elementAt(i);
  		}

  		firePropertyChange("ODSSiteSelected", null, newODSSites);
  	}



	/**
	 * Reads the default ODS site name and the ODS publication site names from the site
	 * preferences. It then adds each session ODS site whose name matches either of them to the
	 * available list. For example, if the preference names are S1 and S2, the default is S3, and
	 * the session has S1, S3 and S4, the list shows S1 and S3. When the preference list is missing
	 * or empty, it shows a warning and returns before listing any site, including the default.
	 */
	private void getSites(IMANComponent imanComp)
	{
		if(prefs == null)
		{
			try
			{
				// Failures are ignored here. If prefs stays null, the next prefs call throws
				// inside its own try block, so both lookups end up null and the no-sites warning
				// is shown.
				prefs = session.getPreferenceService();
			}
			catch (Exception e)
			{
			}
		}

		String defaultSiteName = null;

		try
		{
			defaultSiteName = prefs.getString(IMANPreferenceService.IMAN_preference_site, "ODS_site");
		}
		catch (Exception e)
		{
		}

		String[] siteNames = null;

		try
		{
			siteNames = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,	"ODS_publication_sites");
		}
		catch (Exception e)
		{
		}


		if((siteNames == null) || (siteNames.length == 0))
		{
			MessageBox mbox = new MessageBox
			(
				r.getString("noPublicationSites"),
				r.getString("noPublicationSites.TITLE"),
				MessageBox.WARNING
			);

			mbox.setModal(true);
			mbox.setVisible(true);
			return;
		}

		IMANComponentSiteType siteType = null;
		IMANComponentSite[] iman_comp_sites = null;

	    try
	    {
	        // The session's "POM_imc" type component supplies every ODS site the session knows
	        // about.
	        siteType = (IMANComponentSiteType) session.getTypeComponent("POM_imc");
	        iman_comp_sites = siteType.ODSSites();

		    if(iman_comp_sites != null && iman_comp_sites.length > 0)
		    {
		        for (int i = 0; i < iman_comp_sites.length; i++)
		        {
			        // The default name is tested first, so a site that is both the default and in
			        // the preference list is added only once, through this branch.
			        if(iman_comp_sites[i].getSiteInfo().getSiteName().equals(defaultSiteName))
			        {
						completePrefsModel.addElement(iman_comp_sites[i]);
			        }
			        else
	    	        {
		            	for(int j=0; j<siteNames.length; j++)
		            	{
			            	if(iman_comp_sites[i].getSiteInfo().getSiteName().equals(siteNames[j]))
			            	{
								completePrefsModel.addElement(iman_comp_sites[i]);
							}
			            }
			        }
				}
		    }
	    }
	    catch(Exception e)
	    {
	         // Any failure, including a site whose info cannot be read, is shown in a modal box;
	         // sites added before the failure stay in the list.
	         MessageBox mbox = new MessageBox(e);

	         mbox.setModal(true);
	         mbox.setVisible(true);
	    }
  	}

}

/*
 * Provides a popup button listing sites in a two-column table, a site and an include check box, so
 * the user can choose which sites to search. The constructor disables the button and queues a read
 * operation that fills the shared table model from the site type and ticks the checked sites; that
 * operation re-enables the button when it ends. postUp copies the table as the popup opens, and
 * beforePopupWindowGoesDown queues a save when any row differs, which writes ticked site names to
 * one preference array and the rest to another.
 */
package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

 /**
 * The QueryRemoteOptsButton displays a table with check box next to each
 * site name. The user can specify which site to search. 
 * Invisible to the user are the following functions:
 * <p>
 * Read and save the user preferences.
 * 
 */
public class QueryRemoteOptsButton extends AbstractPopupButton

{
	/**
	 * Preference names for the string arrays of included and excluded site names.
	 */
	private final String ODS_SEARCHABLE_SITES = "ODS_searchable_sites";

	private final String ODS_SEARCHABLE_SITES_EXCLUDED
	
		= "ODS_searchable_sites_excluded";


	private Registry appReg;

	private AbstractAIFUIApplication app;

	private IMANSession session;

	private IMANPreferenceService prefService;

	/**
	 * Shared by the popup's table and both operations; column 0 holds IMANComponentSite objects
	 * and column 1 Boolean include flags.
	 */
	private GenericTableModel tableModel;

	/**
	 * Copy of each row's site and flag taken in postUp, indexed the same way as the table rows.
	 */
	private Object original[][];

	/**
	 * Creates a button used to specify site names.
	 * @param app	the application framework
	 **/
	public QueryRemoteOptsButton(AbstractAIFUIApplication app)
	{
		this.app = app;
		appReg = this.app.getRegistry();

		session = (IMANSession)this.app.getSession();

		Vector v = new Vector(2);

		try
		{
			prefService = session.getPreferenceService();
		}
		catch(IMANException e)
		{
			(new MessageBox(e)).setVisible(true);
		}

		setIcon(appReg.getImageIcon("remoteOptionsButton.ICON"));
		setToolTipText(appReg.getString("remoteOptionsButton.TIP"));
		setSuggestedVerticalAlignment(SwingConstants.TOP);

		v.addElement(appReg.getString("siteNameColumnHeading"));
		v.addElement(appReg.getString("includColumnHeading"));

		// Starts with no rows; rows are added only by the read operation, and the site-name column
		// is made read-only.
		tableModel = new GenericTableModel(v, 0);
		tableModel.markColumnEditable(0, false);

		// Keeps the button disabled until the queued read operation finishes and calls
		// setEnabled(true).
		setEnabled(false);
		// get the site(s) available and checked for searching
		startReadingPreferenceOperation();

	}

	/**
	 * Creates the pop-up window and JTable to show 'site name (to include)'.
	 */
	public void initPopupWindow()
	{
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane scrollPane = null;

		JTable table = new JTable(tableModel);

		scrollPane = new JScrollPane(table);
		table.setPreferredScrollableViewportSize(new Dimension(300, 70));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		scrollPane.setPreferredSize(new Dimension(300, 140));

		panel.add("Center", scrollPane);
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		setPopupTitle(appReg.getString("remoteOptionsButton.TITLE"));
		getPanel().add(panel);

	}

	public void postUp()
	{
		super.postUp();
		int rowCount = tableModel.getRowCount();
		original = new Object[rowCount][2];
		for(int i = 0; i < rowCount; i++)
		{
			original[i][0] = tableModel.getValueAt(i,0);
			original[i][1] = tableModel.getValueAt(i,1);
		}
	}

	/**
	 * Starts a pre-defined operation, <code>SavingPreferenceOperation</code>,
	 * when a site entry was changed while the pop-up window was up.
	 */
	public void beforePopupWindowGoesDown()
	{
		// Compares each row with the snapshot, site names by toString and flags by Boolean.equals,
		// stopping at the first difference; boolValue 1 then triggers one queued save.
		JPopupMenu popup = getPopupWindow();
		int i, rowCount, boolValue;
		String sName;
		Boolean bool;

		boolValue = 0;
		rowCount = tableModel.getRowCount();
		if(popup != null)
		{
			for(i = 0; i < rowCount; i++)
			{
				sName =
			((IMANComponentSite)tableModel.getValueAt(i,0)).toString();
				bool = (Boolean)tableModel.getValueAt(i,1);
				if(!(sName.equals(original[i][0].toString())) ||
	!(bool.equals(original[i][1])))
				{
					boolValue = 1;
					break;
				}
			}

			if(boolValue == 1)
			{
				startSavingPreferenceOperation();
			}
		}

	}

	/**
	 * Starts a pre-defined operation, <code>ReadingPreferenceOperation</code>.
	 */
	private void startReadingPreferenceOperation()
	{
		ReadingPreferenceOperation rpo 

			= new ReadingPreferenceOperation
				(session, appReg.getString("gatheringUserPref.MESSAGE"));
		session.queueOperation(rpo);

	}

	/*
	 * Starts the pre-defined operation, <code>SavingPreferenceOperation</code>.
	 */
	private void startSavingPreferenceOperation()
	{
		SavingPreferenceOperation rpo 

			= new SavingPreferenceOperation
				(session, appReg.getString("savingUserPref.MESSAGE"));
		session.queueOperation(rpo);

	}

	/**
	 * <code>SavingPreferenceOperation</code> saves the included and excluded
	 * site names to the user preferences.
	 */
	private class SavingPreferenceOperation extends AbstractAIFOperation

	{
		private IMANSession theSession = null;

		public SavingPreferenceOperation(IMANSession theSession, String name)
		{
			super(name);
			this.theSession = theSession;
		}

		public void executeOperation()
		{
			int i, rowCount, size;
			// Every row lands in exactly one of these by its flag, so each save rewrites both
			// preferences in full.
			Vector searchSites = new Vector();
			Vector excludedSites = new Vector();
			String sName;
			String[] sitesToExclude = null;
			String[] sitesToInclude = null;
			Boolean bool;

			try
			{
				rowCount = tableModel.getRowCount();
				for(i = 0; i < rowCount; i++)
				{
					sName =
			((IMANComponentSite)tableModel.getValueAt(i,0)).toString();
					bool = (Boolean)tableModel.getValueAt(i,1);
					if(bool.booleanValue())
						searchSites.addElement(sName);
					else
						excludedSites.addElement(sName);
				}
				if(searchSites.size() > 0)
				{
					size = searchSites.size();
					sitesToInclude = new String[size];
					for(i = 0; i < size; i++)
						sitesToInclude[i] =
			(String)searchSites.elementAt(i);
				}
				else
				{
					// An empty list is stored as a one-element array holding an empty string; for
					// example, if every site is ticked, the excluded preference becomes [""].
					sitesToInclude = new String[1];
					sitesToInclude[0] = "";
				}
				prefService.setStringArray(
				IMANPreferenceService.IMAN_preference_all,
					ODS_SEARCHABLE_SITES, sitesToInclude);

				if(excludedSites.size() > 0)
				{
					size = excludedSites.size();
					sitesToExclude = new String[size];
					for(i = 0; i < size; i++)
						sitesToExclude[i] =
			(String)excludedSites.elementAt(i);
				}
				else
				{
					sitesToExclude = new String[1];
					sitesToExclude[0] = "";
				}
				prefService.setStringArray(
				IMANPreferenceService.IMAN_preference_all,
					ODS_SEARCHABLE_SITES_EXCLUDED, sitesToExclude);
			}
			catch(IMANException e)
			{
				(new MessageBox(e)).setVisible(true);
			}

			// An IMANException from either write is shown in a message box, after which the status
			// is still cleared.
			theSession.setStatus(null);

		} 

	}


	/**
	 * <code>ReadingPreferenceOperation</code> reads the searchable sites
	 * and loads them into the table with their check box state.
	 */
	private class ReadingPreferenceOperation extends AbstractAIFOperation

	{
		private IMANSession theSession = null;

		public ReadingPreferenceOperation(IMANSession theSession, String name)
		{
			super(name);
			this.theSession = theSession;
		}

		public void executeOperation() throws IMANException
		{
			try
			{
				IMANComponentSiteType siteType = (IMANComponentSiteType)
				theSession.getTypeComponent("POM_imc");

				Vector sites = new Vector();
				IMANComponentSite[] allSearchableSites = null;
				IMANComponentSite[] allSites = null;
				IMANComponentSite[] allSitesChecked = null;
				IMANComponentSite aSite = null;
				int i, j, rowCount;
				String checkedName;
			 	
				// The returned Vector's elements 0, 1 and 2 are read as three site arrays:
				// searchable sites, all sites and checked sites; the first two are added as
				// unticked rows in that order.
				sites = siteType.askSearchableSites();
				if(sites != null && sites.size() > 0)
				{
					allSearchableSites =
						(IMANComponentSite[]) sites.elementAt(0);
					allSites =
						(IMANComponentSite[]) sites.elementAt(1);
					allSitesChecked =
						(IMANComponentSite[]) sites.elementAt(2);


					// add entries to the table

					if(allSearchableSites != null)
					{
						for(i = 0; i < allSearchableSites.length; i++)
						{

							Vector v = new Vector(2);

							v.addElement(allSearchableSites[i]);
							v.addElement(new Boolean(false));
							tableModel.addRow(v);
						}
					}

					if(allSites != null)
					{
						for(i = 0; i < allSites.length; i++)
						{
							Vector v = new Vector(2);
							v.addElement(allSites[i]);
							v.addElement(new Boolean(false));
							tableModel.addRow(v);
							}
					}

					if(allSitesChecked != null)
					{
						// Each checked site is matched by toString against the rows in order and
						// ticks only the first match, so a name present in both of the first two
						// arrays is ticked in its searchable row only; checked names with no row
						// are ignored.
						for(i = 0; i < allSitesChecked.length; i++)
						{
							rowCount = tableModel.getRowCount();
							aSite = null;
							checkedName = allSitesChecked[i].toString();
							j = 0;
							while(j < rowCount)
							{
								aSite =
	(IMANComponentSite)tableModel.getValueAt(j,0);
								if((aSite.toString()).equals(checkedName))
								{
									tableModel.setValueAt(
	new Boolean(true), j, 1);
									break;
								}
								j++;
							}
						}
					}

				}

			}
			catch(Exception e)
			{
				// Any exception is shown in a modal message box and processing continues, so the
				// status is cleared and the button re-enabled with whatever rows were added before
				// the failure.
				MessageBox mb = new MessageBox(e);
				mb.setModal(true);
				mb.setVisible(true);
			}
			theSession.setStatus(null);
			setEnabled(true);
		}

	} 

}

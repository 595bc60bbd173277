/*
 * Lists the sites returned by the POM_imc type component's askSearchableSites in a two-column
 * table of site and include flag, and writes the user's choices back as user preferences.
 * initializePanel builds the table. loadPreferences runs only while bReload is set: it refills the
 * table inside a session operation, then calls saveOriginalValues so the loaded state counts as
 * unchanged. savingPreferences queues an operation that splits the rows by their flag into the
 * ODS_searchable_sites and ODS_searchable_sites_excluded preferences. Both paths work on the same
 * inherited table, so a save only has something to write after a load has filled it.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class RemoteOptionPanel extends AbstractOptionPanel
{
	//+-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	public RemoteOptionPanel (IMANSession session)
	{
		// Passes the session and the remoteOptions key up; appReg, session, prefService, bReload
		// and table used below are not declared here and come from the superclass.
		super (session, "remoteOptions");
	}

	//+-------------------------------------------------------------------------
	// Initialize the GUI
	//-------------------------------------------------------------------------

	protected void initializePanel ()
	{
		setLayout(new BorderLayout());

		// create the table
		Vector    cnames = new Vector(2); 
		cnames.addElement (appReg.getString("siteNameColumnHeading"));
		cnames.addElement (appReg.getString("includColumnHeading"));
		GenericTableModel model = new GenericTableModel (cnames, 0);
		// Only the site column is locked; the include column stays editable, which is how the user
		// changes which sites are searched.
		model.markColumnEditable (0, false);
		table = new JTable (model);
		// Column order is fixed because load and save address cells by index, 0 for the site and 1
		// for its flag.
		table.getTableHeader().setReorderingAllowed(false);

		// need a scroller
		add (new JScrollPane(table), BorderLayout.CENTER);

		setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	}

	//+-------------------------------------------------------------------------
	// Function:    loadPreferences
	//-------------------------------------------------------------------------

	public void loadPreferences ()
	{
		// The flag is cleared after every load attempt, even a failed one, so later calls do
		// nothing until the flag is set again.
		if (!bReload)
			return;

		//+---------------------------------------------------------------------
		//                  AIF operation to get Site List.
		//---------------------------------------------------------------------
		try
		{
			session.performOperation (new AbstractAIFOperation (appReg.getString("gatheringUserPref.MESSAGE")) {
					 public void executeOperation() throws Exception
					 {
						try
						{
							// Rows are removed from the last index down, so each removal leaves
							// the lower indices valid; without this a second load would duplicate
							// every site.
							int count = table.getRowCount ();

							// empty the table model
							for(int i = count-1; i >= 0; i--)
							{
								((DefaultTableModel)table.getModel()).removeRow(i);
							}
				
							IMANComponentSiteType typeService = (IMANComponentSiteType)
								session.getTypeComponent("POM_imc");
							// The result is read as three arrays at positions 0, 1 and 2: local
							// sites, possible sites and included sites. The first two become rows
							// and the third only sets flags.
							Vector v = typeService.askSearchableSites(); 
							GenericTableModel tableModel = (GenericTableModel)table.getModel();

							if(v != null && v.size() > 0)
							{
								IMANComponentSite[] local_sites = (IMANComponentSite[])v.elementAt(0);
								IMANComponentSite[] possible_sites = (IMANComponentSite[])v.elementAt(1);
								IMANComponentSite[] incl_sites = (IMANComponentSite[])v.elementAt(2);
								// Local and possible sites both start unticked; ticks come only
								// from the included list below.
								if(local_sites != null)
								{

									for(int n = 0; n < local_sites.length; n++) 
									{					
										Vector ctmp = new Vector(2);
										ctmp.addElement(local_sites[n]);
										ctmp.addElement(Boolean.FALSE);
										tableModel.addRow(ctmp);
									}
								}

								if(possible_sites != null)
								{

									for(int n = 0; n < possible_sites.length; n++) 
									{					
										Vector ctmp = new Vector(2);
										ctmp.addElement(possible_sites[n]);
										ctmp.addElement(Boolean.FALSE);
										tableModel.addRow(ctmp);
									}
								}

								// now search the sites to determine selected sites
								if (incl_sites != null)
								{
									// Matches by toString name, not by object, and marks only the
									// first row with that name, because i = rows ends the inner
									// loop. Example: rows [L1, P1, P2] and included [P2] give
									// flags [false, false, true]; an included name with no row
									// changes nothing.
									for (int m = 0; m < incl_sites.length; m++)
									{
										// search the list to find the right item to update

										// find out how many rows are currently in the table
										int rows = tableModel.getRowCount();										
										String site_name = incl_sites[m].toString();
										for (int i = 0; i < rows; i++)
										{
											// test the value to determine a hit
											IMANComponentSite current_site =  (IMANComponentSite)tableModel.getValueAt(i, 0);
											String current_site_name = current_site.toString();
												
											if(current_site_name.equals(site_name))
											{
												tableModel.setValueAt(Boolean.TRUE, i, 1);
												i = rows;
											}
										} 
									}
								}			
							}
						
							tableModel.fireTableDataChanged();
						}
						catch (Exception exc)
						{
							// After a failure the table may be partly filled, yet the code still
							// goes on to clear bReload and record the current table as the
							// original values.
							exc.printStackTrace();
							MessageBox.post (exc);
						}

						// clear the reload flag
						bReload = false;

						//  we now have values 'read in' from the preference table, therefore
						// everything is in sync return
						saveOriginalValues();
					}
				});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post (e);
		}
	}

	//+-------------------------------------------------------------------------
	// Function:    savingPreferences
	//-------------------------------------------------------------------------

	public void savingPreferences ()
	{

		AbstractAIFOperation aifOp = new AbstractAIFOperation(appReg.getString("savingUserPref.MESSAGE"))
		{
			public void executeOperation() throws Exception
			{
				// update the user prefs for this
				try
				{
					Vector    inclSites = new Vector();
					Vector    exclSites = new Vector();

					int         rowCount  = table.getRowCount();
					// An empty table writes nothing, so neither preference is touched when no
					// sites were loaded.
					if (rowCount <= 0)
						return;

					for(int rw = 0; rw < rowCount; rw++) 
					{
						IMANComponentSite site = (IMANComponentSite) table.getValueAt(rw,0);
						String siteName = site.toString();
						Boolean b = (Boolean)table.getValueAt(rw,1);
						if(b.booleanValue())
						{
							// column marked, include in the search
							inclSites.addElement(siteName);
						}
						else
						{
							// add to the exclude site list
							exclSites.addElement(siteName);
						} 	         
					}

					String[] incl = null;
					// An empty list is stored as a one-element array holding the string "null",
					// not as an empty array. Example: rows A ticked and B unticked give searchable
					// [A] and excluded [B]; with no ticks they give searchable ["null"] and
					// excluded [A, B].
					if(inclSites.size() > 0)
					{
						String[] inc = new String[inclSites.size()];
						incl = (String[])inclSites.toArray(new String[inclSites.size()]);
					}
					else
						incl = new String[]{"null"};

					prefService.setStringArray(IMANPreferenceService.IMAN_preference_user, "ODS_searchable_sites", incl);

					String[] excl = null;
					if(exclSites.size() > 0)
					{
						String[] exc = new String[exclSites.size()];
						excl = (String[])exclSites.toArray(new String[exclSites.size()]);
					}
					else
						excl = new String[]{"null"};

					prefService.setStringArray(IMANPreferenceService.IMAN_preference_user, "ODS_searchable_sites_excluded", excl);

					// the stored preferences now match the table values
					saveOriginalValues();
				}
				catch (IMANException biExc)
				{
					// Only IMANException is caught here; other exceptions leave executeOperation,
					// and on any failure saveOriginalValues is skipped.
					MessageBox.post (biExc);
				}			
			}
		};

	   	// The save goes through the session's operation queue, while loadPreferences uses
	   	// performOperation.
	   	session.queueOperation(aifOp);
	}
}

/*
 * Lets the user edit which option values are set on a selected BOM line. The upper table lists the
 * values the parent side offers, and the lower table lists the values the line currently has; both
 * come from the VariabilityPanel's currentData. The add, remove and clear buttons change the lower
 * table, and the save button is enabled while the lower table differs from what was loaded. On
 * save, the lower table is compared per option with the loaded values, the differences are sent to
 * the session's RDV service for the first selected BOM line, and then the parent data and both
 * tables are reloaded. createUI must run before updateEditPanel, which uses the panels and split
 * pane that createUI builds.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ComponentFactory;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class EditVariabilityPanel extends JPanel
{
	private IMANSession session = null;
    private ArchitectureModelerApplicationPanel appPanel = null;
    private Registry reg = null;
    private JPanel upperPanel = null;
	private JPanel lowerPanel = null;
	private IMANTable parentTable = null;
	private IMANTable childTable = null;
	/**
	 * Holds the child rows exactly as loaded by createTable; enableSaveButton compares the
	 * editable childTable against it row by row.
	 */
	private IMANTable childTempTable = null;
	private JScrollPane parentTablePane = null;
	private JScrollPane childTablePane = null;
	/**
	 * Taken from parent.currentData; createTable and saveClicked both walk this array, so each
	 * option yields its own group of rows and its own save calls.
	 */
	private IMANComponentVariantOption[] options = null;
	/**
	 * Maps each option to a String array of the values offered on the parent side; createTable
	 * sorts that array in place.
	 */
	private Hashtable parentOptionValHash = null;
	/**
	 * Maps each option to a Vector of the values loaded for the line; saveClicked uses it as the
	 * baseline to diff against.
	 */
	private Hashtable childOptionValHash = null;
	private Vector parentTableDataVec  = new Vector(1,1);
	private Vector childTableDataVec = new Vector(1,1);
	private JButton addButton = null;
	private JButton removeButton = null;
	private JButton clearButton = null;
	private JButton saveBtn = null;
	private VariabilityPanel parent = null;
	/**
	 * When true, a "Not Available" label replaces the split pane, both in createUI and in
	 * updateEditPanel.
	 */
	private boolean variabilityNotDefined = false;
	private SplitPane splitPane = null;
	/**
	 * Row count of childTable right after createTable, so it acts as the baseline for deciding
	 * whether the save button should be enabled.
	 */
	private int numberOfPresentExprs = 0;
	private String [] columnNames = null;
    /**
    * This method creates the instance of the PSE Variability Edit panel.
    * @param session Takes the session object as an argument.
    * @param window Takes IMANComponentBOMWindow object as an argument.
    * @param appPanel Takes ArchitectureModelerApplicationPanel object as an argument.
    * @param parent Takes VariabilityPanel object as an argument.
    */
	public EditVariabilityPanel(
    IMANSession session,
    IMANComponentBOMWindow window,
    ArchitectureModelerApplicationPanel appPanel,
    VariabilityPanel parent)
	{
		super(new BorderLayout());
    	this.session = session;
    	this.appPanel = appPanel;
    	this.parent = parent;
    	this.reg = Registry.getRegistry( this );
    	// With no currentData, options stays null and the panel is flagged to show only the "Not
    	// Available" label.
    	if(this.parent.currentData != null)
		{
			this.options = this.parent.currentData.options;
		}
		else
		{
			variabilityNotDefined = true;
		}

	}

	/**
    * This method populates the options and values.
    */
	protected void populateOptionsAndValues()
	{
		if(this.parent.currentData != null)
		{
			// The tables are not rebuilt here; createTable reads these maps when updateEditPanel
			// calls it.
			this.parentOptionValHash = this.parent.currentData.parentOptValuesTable;
			this.childOptionValHash = this.parent.currentData.compOptValuestable;
		}
	}

	/**
    * This method populates the graphical components of this Edit panel.
    */
	protected void createUI()
	{
		this.columnNames = new String[3];
		columnNames[0] = "GOI";
		columnNames[1] = "Option";
		columnNames[2] = "Value";
		
		this.upperPanel = new JPanel(new BorderLayout(5,5));
		this.lowerPanel = new JPanel(new BorderLayout(5,5));
		// parentTable and childTable are null until createTable runs, so these scroll panes start
		// empty; updateEditPanel swaps in new ones around the built tables.
		this.parentTablePane = new JScrollPane(parentTable);
		this.childTablePane = new JScrollPane(childTable);

		this.addButton = ComponentFactory.createButton(this.reg.getImageIcon("addButton.ICON"), this.reg.getString("addButton.TIP"));
		this.removeButton = ComponentFactory.createButton(this.reg.getImageIcon("removeButton.ICON"), this.reg.getString("removeButton.TIP"));
		this.clearButton = ComponentFactory.createButton(this.reg.getImageIcon("clearButton.ICON"), this.reg.getString("clearButton.TIP"));

		this.addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{

				// Each selected parent row is copied into childTable unless an identical row (same
				// GOI, option and value) is already there.
				int sltedRows [] = parentTable.getSelectedRows();

				if(sltedRows != null)
				{
					if(sltedRows.length > 0)
					{
						int rowsCount = 0;


						for(int i = 0; i < sltedRows.length; i ++)
						{
							// rowsCount counts the child rows that differ from this parent row in
							// at least one column. The row is added only when every child row
							// differs. For example, if childTable has 3 rows and one matches,
							// rowsCount is 2, which is not 3, so nothing is added. An empty
							// childTable gives 0 == 0, so the row is added.
							rowsCount = 0;

							if(childTable.getRowCount() > 0)
							{
								for(int j = 0; j < childTable.getRowCount(); j ++)
								{
									if(parentTable.getValueAt(sltedRows[i],0).equals(childTable.getValueAt(j,0)) && parentTable.getValueAt(sltedRows[i],1).equals(childTable.getValueAt(j,1)) && parentTable.getValueAt(sltedRows[i],2).equals(childTable.getValueAt(j,2)))
									{
									}
									else
									{
										rowsCount ++;
									}
								}
							}
							if(rowsCount == childTable.getRowCount())
							{
								String rowValues [] = new String[3];
								rowValues[0] = (String) parentTable.getValueAt(sltedRows[i],0);
								rowValues[1] = (String) parentTable.getValueAt(sltedRows[i],1);
								rowValues[2] = (String) parentTable.getValueAt(sltedRows[i],2);
								
								childTable.addRow(rowValues);
							}
						}
						childTable.repaint();
						childTable.revalidate();

						// A changed row count always means an edit. With an equal count,
						// enableSaveButton compares the rows by position, which catches a value
						// swapped for another.
						if(childTable.getRowCount() != numberOfPresentExprs)
						{
							saveBtn.setEnabled( true );
						}
						else
						{
							if(enableSaveButton()) // if the user has replaced the value of an expr with a different value ...
							{
								saveBtn.setEnabled( true );
							}
							else
								saveBtn.setEnabled( false );
						}
					}
				}
			}
		});
		this.removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				int sltedRows [] = childTable.getSelectedRows();

				if(sltedRows != null)
				{
					if(sltedRows.length > 0)
					{
						// Rows are removed from the highest selected index downward so the indices
						// still to be removed stay valid. With selection {1,3}, row 3 goes first
						// and then row 1.
						for(int i = sltedRows.length; i > 0; i --)
							childTable.removeRow(sltedRows[i-1]);

						
						childTable.repaint();
						childTable.revalidate();

						if(childTable.getRowCount() != numberOfPresentExprs)
						{
							saveBtn.setEnabled( true );
						}
						else
						{
							if(enableSaveButton()) // if the user has replaced the value of an expr with a different value ...
								saveBtn.setEnabled( true );
							else
								saveBtn.setEnabled( false );
						}
					}
				}
			}
		});
		this.clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				while(childTable.getRowCount() > 0)
				{
					childTable.removeAllRows();
				}
				childTable.repaint();
				childTable.revalidate();

				// After clearing, the count is 0, so saving is enabled only if the line had any
				// values loaded.
				if(childTable.getRowCount() != numberOfPresentExprs)
				{
					saveBtn.setEnabled( true );
				}
				else
					saveBtn.setEnabled( false );
			}
		});

		// The add, remove and clear buttons sit under the parent table; the save button sits under
		// the child table.
		JPanel buttonPanel = new JPanel(new ButtonLayout(1));
		buttonPanel.add(this.addButton);
		buttonPanel.add(this.removeButton);
		buttonPanel.add(this.clearButton);

		this.upperPanel.add("Center", this.parentTablePane);
		this.lowerPanel.add("Center", this.childTablePane);

		upperPanel.setPreferredSize(new Dimension(200,250));
		lowerPanel.setPreferredSize(new Dimension(200,250));

		JPanel upperPanelWrapper = new JPanel( new VerticalLayout(5,5,5,5,5));
		upperPanelWrapper.add("bottom.bind", buttonPanel);
		upperPanelWrapper.add("unbound.bind", this.upperPanel);

		JPanel saveButtonPanel = new JPanel( new ButtonLayout(1));
		this.saveBtn = new JButton( this.reg.getImageIcon("save.ICON") );
		saveBtn.setEnabled( false );
    	saveBtn.setToolTipText( this.reg.getString( "editVariability.TIP" , "Edit Variability" ) );
		saveBtn.addActionListener( new ActionListener()
 		{
    		public void actionPerformed( ActionEvent ae )
    		{
    			saveClicked();
    		}
		} );
		saveButtonPanel.add("bottom.bind", saveBtn);

		JPanel swapAndSavePanel = new JPanel( new VerticalLayout(5,5,5,5,5) );
		swapAndSavePanel.add("unbound.bind", lowerPanel);
		swapAndSavePanel.add("bottom.bind", saveButtonPanel);

		this.splitPane = new SplitPane( 1 );
		splitPane.setTopComponent( upperPanelWrapper );
		splitPane.setBottomComponent( swapAndSavePanel );
		splitPane.setDividerLocation( 0.5 );
		splitPane.setDividerSize(10);
		splitPane.setPreferredSize( new Dimension(400,500) );

		// The parent label names the product item revision when the top line is selected.
		// Otherwise it names the selected line's parent when hasHeirarchichalVariability is set,
		// or else the window's top line. If a lookup throws, the stack trace is printed and any
		// label still null is left out.
		String summaryVarForParent = null;
		String summaryVarForChild = null;
		try
		{
			if(parent.isTopLineSelected)
			{
				summaryVarForParent = this.reg.getString("variabilityLabel", "Variability") + " : " + parent.productItemRevs[0].toString();
			}
			else
			{
				if(parent.hasHeirarchichalVariability)
				{
					summaryVarForParent = this.reg.getString("variabilityLabel", "Variability") + " : " + parent.selectedLine.parent().getProperty("bl_indented_title");
				}
				else
					summaryVarForParent = this.reg.getString("variabilityLabel", "Variability") + " : " + parent.selectedLine.window().getTopBOMLine().getProperty("bl_indented_title");
			}

			summaryVarForChild = this.reg.getString("variabilityLabel", "Variability")+ " : " + parent.selectedLine.getProperty("bl_indented_title") ;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		if(summaryVarForParent != null)
			upperPanelWrapper.add("top.bind" , new JLabel(summaryVarForParent, SwingConstants.CENTER));

		if(summaryVarForChild != null)
			swapAndSavePanel.add("top.bind", new JLabel(summaryVarForChild, SwingConstants.CENTER ));

		// Only one of the placeholder label and the split pane is added to this panel.
		if(variabilityNotDefined)
		{
			add("Center", new JLabel("Not Available", SwingConstants.CENTER ));
		}
		else
			add("Center" , splitPane);
	}

	/**
    * This method updates the entire PSE Variability Edit panel.
    */
	public void updateEditPanel()
	{
		// Clears this panel's own children (the split pane or the placeholder label) so exactly
		// one of them is re-added below.
		removeAll();

		if(this.parent.currentData != null)
		{
			this.variabilityNotDefined = false;
			this.options = this.parent.currentData.options;
		}
		else
			this.variabilityNotDefined = true;

		// This must run before createTable, which reads the two option-value maps it assigns.
		populateOptionsAndValues();

		// The old scroll panes are detached first; otherwise the rebuilt ones would be added next
		// to them.
		if(upperPanel != null)
			upperPanel.remove(this.parentTablePane);

		if(lowerPanel != null)
			lowerPanel.remove(this.childTablePane);

		// Building new tables also resets numberOfPresentExprs and childTempTable, so the baseline
		// for the save button becomes the freshly loaded state.
		if(!variabilityNotDefined)
		{
			createTable();
			this.parentTablePane = new JScrollPane(parentTable);
			this.childTablePane = new JScrollPane(childTable);

			upperPanel.add("Center", this.parentTablePane);
			lowerPanel.add("Center", this.childTablePane);
		}
		upperPanel.revalidate();
		upperPanel.repaint();

		lowerPanel.revalidate();
		lowerPanel.repaint();

		if(variabilityNotDefined)
			add(new JLabel("Not Available", SwingConstants.CENTER), "Center");
		else
			add(splitPane , "Center");

		revalidate();
		repaint();
	}

	/**
    * This method creates the table which displays the values and options for the current line and it's children.
    */
	private void createTable()
	{
		// The data vectors are reused across rebuilds, so stale rows must be dropped before they
		// are refilled.
		if(this.parentTableDataVec != null && this.parentTableDataVec.size() > 0)
			this.parentTableDataVec.removeAllElements();

		if(this.childTableDataVec != null && this.childTableDataVec.size() > 0)
			this.childTableDataVec.removeAllElements();

		if(this.parent.currentData != null && this.parent.goiData != null)
		{
			String itemID = null;
			String optName = null;

			// Each value becomes one row of (item ID, GOI option name, value). Values are sorted
			// within each option, while the order of the options follows the options array.
			for(int locCount = 0; locCount < this.options.length; locCount ++)
			{
				itemID =  this.options[locCount].getItemID();
				optName = (String) this.parent.goiData.goiOptionNameHash.get(this.options[locCount]);
				String [] parentOptVals = (String [])this.parentOptionValHash.get(this.options[locCount]);
				if(parentOptVals != null && parentOptVals.length > 0)
				{
					Arrays.sort(parentOptVals);
					for(int parValCount = 0; parValCount < parentOptVals.length; parValCount ++)
					{
						Vector tempVec = new Vector(1,1);
						tempVec.add(itemID);
						tempVec.add(optName);
						tempVec.add(parentOptVals[parValCount]);

						this.parentTableDataVec.addElement(tempVec);
					}
				}

				// Child values are held as a Vector, so they are copied into an array for sorting;
				// the Vector in the map keeps its order.
				Vector childOptVals = (Vector)this.childOptionValHash.get(this.options[locCount]);
				if(childOptVals != null && childOptVals.size() > 0)
				{
					String [] sortedVals = new String[childOptVals.size()];
					sortedVals = (String [])childOptVals.toArray(sortedVals);
					Arrays.sort(sortedVals);
					for(int vCount = 0; vCount < sortedVals.length; vCount ++)
					{

						Vector tempVec = new Vector(1,1);
						tempVec.add(itemID);
						tempVec.add(optName);
						tempVec.add(sortedVals[vCount]);

						this.childTableDataVec.addElement(tempVec);
					}
				}
			}
		}

		// New table objects are created on every rebuild, so listeners that refer to parentTable
		// or childTable always read the current fields.
		this.parentTable = new IMANTable( this.columnNames );
		Object []  parRows = this.parentTableDataVec.toArray();
		for(int i = 0; i < parRows.length; i ++)
		{
			this.parentTable.addRow(parRows[i]);
		}

		this.parentTable.setSession(this.session);

		this.childTable = new IMANTable( this.columnNames );
		// The snapshot table receives the same row objects as childTable but is never shown.
		this.childTempTable = new IMANTable( this.columnNames );
		Object []  chRows = this.childTableDataVec.toArray();
		for(int j = 0; j < chRows.length; j++)
		{
			this.childTable.addRow(chRows[j]);
			this.childTempTable.addRow(chRows[j]);
		}
		this.childTable.setSession(this.session);

		this.parentTable.getTableHeader().setSize(180,40);
		this.childTable.getTableHeader().setSize(180,40);

		this.parentTable.getColumnModel().getColumn(1).setPreferredWidth(180);
		this.parentTable.getColumnModel().getColumn(2).setPreferredWidth(180);

		this.childTable.getColumnModel().getColumn(1).setPreferredWidth(180);
		this.childTable.getColumnModel().getColumn(2).setPreferredWidth(180);

		numberOfPresentExprs = this.childTable.getRowCount();
	}
	
	/**
    * This method returns true if any row of the child table differs from the originally loaded rows, false otherwise.
    * @return boolean
    */
	public boolean enableSaveButton()
	{
		// Counts the positions where childTable and childTempTable hold the same three columns, up
		// to childTable's row count. The callers invoke this only when the row counts are equal.
		// For example, with loaded rows [A,B] and edited rows [B,C], row 0 differs, so the method
		// returns true. Reordering the same rows also counts as a change.
		int tempCount = 0;
		for(int sCount = 0; sCount < childTable.getRowCount(); sCount ++)
		{
			if(childTable.getValueAt(sCount,0).equals(childTempTable.getValueAt(sCount,0)) && childTable.getValueAt(sCount,1).equals(childTempTable.getValueAt(sCount,1)) && childTable.getValueAt(sCount,2).equals(childTempTable.getValueAt(sCount,2)))
				tempCount ++;
		}

		if( tempCount == childTable.getRowCount())
		{
			return false;
		}
		else
			return true;
	}

	/**
    * This method saves all the changes made in this panel.
    */
	public void saveClicked()
	{
		// The target line is the first line selected in the BOM panel, not parent.selectedLine.
		IMANComponentBOMLine [] lines = this.appPanel.getPSEApplication().getBOMPanel().getSelectedBOMLinesx();

		if(lines != null && lines.length > 0 && this.parent.goiData != null)
		{
			Vector valsToAdd = new Vector(1,1);
			Vector valsToRemove = null;
			if(this.options != null && this.options.length > 0)
			{
				boolean operationResult = false;
				for(int locCount = 0; locCount < this.options.length; locCount++)
				{
					// valsToRemove holds the values loaded for this option. valsToAdd collects the
					// child-table values whose GOI column equals this option's item ID and whose
					// option column equals this option's GOI name.
					valsToRemove = (Vector)this.childOptionValHash.get(this.options[locCount]);
					valsToAdd.removeAllElements();

					for(int cCount = 0; cCount < childTable.getRowCount(); cCount ++)
					{
						if( ( ( String ) this.parent.goiData.goiOptionNameHash.get( this.options[locCount] ) ) .
								equals( ( String ) this.childTable.getValueAt( cCount , 1 ) ) &&
								this.options[locCount].getItemID().equals( this.childTable.getValueAt( cCount , 0 ) ) )
						{
							valsToAdd.addElement( childTable.getValueAt( cCount , 2) );
						}
					}

					// Despite its name, actValsToRemove collects the table values for this option
					// that were not loaded; they go to setVariabilityForBOMLine. For example, with
					// loaded {Red, Blue} and table values {Blue, Green}, it becomes [Green].
					Vector actValsToRemove = new Vector(1,1);
					for(int nrCount = 0; nrCount < valsToAdd.size(); nrCount ++)
					{
						if( valsToRemove == null || valsToRemove.size() == 0 || !valsToRemove.contains( valsToAdd.elementAt( nrCount ) ) )
							actValsToRemove.addElement( valsToAdd.elementAt( nrCount ));
					}

					// newValsToAdd collects the loaded values that are no longer in the table;
					// they go to removeVariabilityFromBOMLine. With the example above, it becomes
					// [Red].
					Vector newValsToAdd = new Vector(1,1);

					if((valsToRemove != null) && valsToRemove.size() > 0)
					{
						for(int ms = 0; ms < valsToRemove.size(); ms ++)
						{
							if(!valsToAdd.contains(valsToRemove.elementAt(ms)))
							{
								newValsToAdd.addElement(valsToRemove.elementAt(ms));
							}
						}
					}

					if(actValsToRemove != null && actValsToRemove.size() > 0)
					{
						try
						{
							this.session.getRDVService().setVariabilityForBOMLine(
							this.options[locCount],
							actValsToRemove.size(),
							( String [] ) actValsToRemove.toArray(new String[actValsToRemove.size()]),
							lines[0]);
							operationResult = true;
						}
						catch( IMANException imane )
						{
							String title = this.reg.getString("editVariability.TITLE", "Edit Variability");
							MessageBox.post(
							this.reg.getString("failureInEditVariability","Error in Edit Variability"),
							imane ,
							title,
							MessageBox.ERROR);
						}
					}
					if(newValsToAdd != null && newValsToAdd.size() > 0)
					{
						try
						{
							this.session.getRDVService().removeVariabilityFromBOMLine(
							this.options[locCount],
							newValsToAdd.size(),
							(String [])newValsToAdd.toArray(new String[newValsToAdd.size()]),
							lines[0]);
							operationResult = true;
						}
						catch( IMANException imane )
						{
							String title = this.reg.getString("editVariability.TITLE", "Edit Variability");
							MessageBox.post(
							this.reg.getString("failureInEditVariability","Error in Edit Variability"),
							imane ,
							title,
							MessageBox.ERROR);
						}
					}
				}
				// operationResult is set when at least one service call succeeded, so the success
				// message can appear even if another option failed.
				if( operationResult )
				{
					String varUpdatedStr = this.reg.getString("varSuccessfullyUpdated", "Variability Successfully updated for");
					MessageBox.post( varUpdatedStr + " " + lines[0].toString(),
											this.reg.getString("editVariability.TITLE", "Edit Variability"),
											MessageBox.INFORMATION );
				}

				// Reloading the parent data and rebuilding the tables makes the saved state the
				// new baseline for the save button.
				if(this.parent != null)
				{
					this.parent.populateOptionsAndValues(this.parent.selectedLine);
					updateEditPanel();
				}

			}
		}
		// The button is disabled whether or not anything was saved, including when no BOM line is
		// selected.
		this.saveBtn.setEnabled( false );
	}
}

/*
 * Shows an option page that lists the user's queries in a two-column table of name and favorite
 * flag, with favorites first, plus up and down buttons to reorder rows. loadPreferences queues
 * loadFavorites on the session once for each time the reload flag is set. loadFavorites fills the
 * table and takes a snapshot of it, isPreferenceChanged compares the table with that snapshot, and
 * savingPreferences queues a write of the checked names, in table order, to a user preference. The
 * table, registry, session, preference service, reload flag and snapshot all come from
 * AbstractOptionPanel.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class FavoriteOptionPanel extends AbstractOptionPanel
{

	protected JButton			   			   upButton;
    protected JButton			   			   downButton;

    /**
     * Creates a new instance of FavoriteOptionPanel
     */
    public FavoriteOptionPanel(IMANSession mysession)
    {
        super(mysession, "favoriteOptions");
    }

    protected void initializePanel()
    {
 		setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel(new VerticalLayout(2, 2, 2, 22, 2));

        // Construct the buttons
        upButton = createButton(appReg.getImageIcon("upButton.ICON"),
							appReg.getString("upButton.TIP"));
        upButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // -1 asks processMoveRequest to move the selection up one row, and the buttons are
                // re-checked because the selected block's position has changed.
                processMoveRequest(table, -1);
                validateButtons();
            }
        });

        downButton = createButton(appReg.getImageIcon("downButton.ICON"),
							appReg.getString("downButton.TIP"));
        downButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                processMoveRequest(table, 1);
                validateButtons();
            }
        });

		// Both buttons start disabled; validateButtons enables them once the table has a
		// selection.
		upButton.setEnabled(false);
        downButton.setEnabled(false);

		Vector columnNames = new Vector(2);
		columnNames.addElement(appReg.getString("queryNameColumnHeading"));
		columnNames.addElement(appReg.getString("favoriteColumnHeading"));

		GenericTableModel myDataModel = new GenericTableModel(columnNames, 0);
		// Only column 0, the query name, is marked read-only here.
		myDataModel.markColumnEditable(0, false);
		table = new JTable(myDataModel);
		JScrollPane JSPtable = new JScrollPane(table);

		table.getTableHeader().setReorderingAllowed(false);
		// A single interval keeps the selection contiguous, so validateButtons only needs to look
		// at the block's first and last rows.
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				validateButtons();
			}
		});

 		buttonPanel.add("top", upButton);
		buttonPanel.add("top", downButton);

		setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		add(JSPtable, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.EAST);
	}

    /**
     * Up is enabled only when the block does not start at row 0, and down only when it does not
     * end at the last row. For example, in a table of 5 rows with rows 0 and 1 selected, up is
     * disabled (min 0) and down is enabled (max 1 < 4).
     */
    protected void validateButtons()
    {
		boolean bRowSelected = table.getSelectedRowCount() > 0;

		upButton.setEnabled(bRowSelected && table.getSelectionModel().getMinSelectionIndex() > 0);
	    downButton.setEnabled(bRowSelected && table.getSelectionModel().getMaxSelectionIndex() < table.getRowCount() - 1);
    }

    public void loadPreferences()
    {
        // The flag is cleared before queuing, so repeated calls queue only one load until
        // something sets bReload again.
        if (!bReload)
	        return;

        bReload = false;

	    try
	    {
            // The load runs as a queued session operation, not inside this call. The catch only
            // covers failures in queuing; exceptions thrown by loadFavorites are not caught here.
            session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingFavoriteOptsButton.MESSAGE"))
            {
                public void executeOperation() throws Exception
                {
                    loadFavorites();
                }
            });
	    }
	    catch (Exception e)
	    {
            MessageBox.post(AbstractAIFDialog.getParentFrame(FavoriteOptionPanel.this), e);
	    }
    }

    public void loadFavorites() throws IMANException
    {
		int i;

		// Clear out the table before proceeding
		for (i = table.getRowCount() - 1; i >= 0; i--)
		   ((DefaultTableModel)table.getModel()).removeRow(i);

        // Get the favorite queries
        IMANComponentUser user = session.getUser();
        IMANComponentQuery[] preferredQueries = user.getFavoriteQueries();
        IMANComponentQuery[] secondChoiceQueries = user.getNonFavoriteQueries();

        // If both sets of queries are null, then just grab all of the queries
        // and set the first half as "preferred queries" and the second half as
        // "secondChoice queries".
        if (preferredQueries == null && secondChoiceQueries == null)
        {
            IMANComponentQueryType type =
                  (IMANComponentQueryType)session.getTypeComponent("ImanQuery");
            IMANComponent[] allQueries = type.extent();

            if (allQueries != null && allQueries.length > 0)
            {
                int queryCount = allQueries.length;
                // The first half (rounded down) become favorites. For example, 5 queries give 2
                // favorites and 3 non-favorites, and a single query gives 0 and 1.
                int favoritesSubsetEnd = queryCount / 2;

                preferredQueries = new IMANComponentQuery[favoritesSubsetEnd];
                secondChoiceQueries = new IMANComponentQuery[queryCount - favoritesSubsetEnd];

                for (i=0; i<favoritesSubsetEnd; i++)
                    preferredQueries[i] = (IMANComponentQuery)allQueries[i];

                // The second array is indexed from 0 by subtracting the split point; for example,
                // allQueries[2] goes to secondChoiceQueries[0].
                for (i=favoritesSubsetEnd; i<queryCount; i++)
                    secondChoiceQueries[i - favoritesSubsetEnd] = (IMANComponentQuery)allQueries[i];
            }
        }

        // Now fill the table with the queries.  The favorites should be first
        // and the least favorites should be at the bottom of the table.
		GenericTableModel myDataModel = (GenericTableModel)table.getModel();

        if (preferredQueries != null && preferredQueries.length > 0)
        {
		    for (i=0; i<preferredQueries.length; i++)
		    {
		        Vector myRow = new Vector(2);
		        // The row shows the query's toString text, and its flag is TRUE for favorites and
		        // FALSE below.
		        myRow.addElement(preferredQueries[i].toString());
		        myRow.addElement(Boolean.TRUE);
			    myDataModel.addRow(myRow);
            }
        }

        if (secondChoiceQueries != null && secondChoiceQueries.length > 0)
        {
        	for (i=0; i<secondChoiceQueries.length; i++)
		    {
		        Vector myRow = new Vector(2);
			    myRow.addElement(secondChoiceQueries[i].toString());
		        myRow.addElement(Boolean.FALSE);
			    myDataModel.addRow(myRow);
			}
        }

		myDataModel.fireTableDataChanged();
        // The snapshot is taken after the table is filled, so a freshly loaded table compares as
        // unchanged.
        saveOriginalValues();
    }

    protected boolean isPreferenceChanged()
    {
		// Compares each row's name and flag with the snapshot row at the same index, so reordering
		// rows alone counts as a change.
		String tempName = null;
		Boolean tempBoolean = null;

        boolean bDifferent = false;
		int rows = table.getRowCount();
		for (int i=0; i<rows; i++)
		{
			tempName = (String)table.getValueAt(i, 0);
			tempBoolean = (Boolean)table.getValueAt(i, 1);

			if (!tempName.equals(original[i][0]) || !tempBoolean.equals(original[i][1]))
			{
			    bDifferent = true;
			    // Setting i to rows ends the loop at the first difference.
			    i = rows;
			}
		}

		return bDifferent;
    }

    /**
     * This will perform the actual saving operation
     */
    public void savingPreferences()
    {
        // The operation reads the table when the session runs it, not when it is created.
        AbstractAIFOperation saveFavorites = new AbstractAIFOperation(appReg.getString("savingUserPref.MESSAGE"))
        {
            public void executeOperation() throws Exception
            {
            	try
            	{
					// Build the array to save
					Vector favorites = new Vector();
					int rows = table.getRowCount();
					for (int i=0; i<rows; i++)
					{
						// Checked rows are collected in table order; for example, rows A (true), B
						// (false) and C (true) give ["A", "C"].
						if (((Boolean)table.getValueAt(i, 1)).booleanValue())
							favorites.addElement((String)table.getValueAt(i, 0));
					}

					// Both branches write the same key. With nothing checked, a zero-length array
					// is written, which replaces any earlier value.
					if (favorites.size() > 0)
					{
						// Convert it to an array of Strings
						String[] favNames = (String[])favorites.toArray(
												new String[favorites.size()]);

						prefService.setStringArray(IMANPreferenceService.IMAN_preference_user,
									"QRYColumnsShownPref", favNames);
					}
					else
					{
						prefService.setStringArray(IMANPreferenceService.IMAN_preference_user,
									"QRYColumnsShownPref", new String[0]);
					}
                }
                catch (IMANException e)
                {
                    // Only IMANException is posted here; any other exception propagates out of
                    // executeOperation.
                    MessageBox.post(e);
                }
            }
        };

        session.queueOperation(saveFavorites);
    }
}

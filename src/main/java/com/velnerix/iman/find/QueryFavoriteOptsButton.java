package com.velnerix.iman.find;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * This class reptresents a button that could be pushed to expose
 * a selection of favorites options to the user of the Find application.
 *
 */
public class QueryFavoriteOptsButton extends AbstractPopupButton
{
    /**
     * Each direction value is also the row offset: a row at index i moves to i + direction.
     */
    private static final int MOVE_UP = -1;
    private static final int MOVE_DOWN = 1;
    /**
     * Preference holding the favorite query names, in the order they are listed.
     */
    private static final String COLUMNS_SHOWN_PREF = "QRYColumnsShownPref";

    //
    // Private data
    //
    private Registry appReg;
    private AbstractAIFUIApplication app;
    private IMANSession session;
	private IMANPreferenceService prefService;
    private JTable table;
    private GenericTableModel tableModel;
    private Object[][] original;
    private boolean isDBA = false;

    /**
     * Constructor
     *
     * @param theApp   The AbstractAIFUIApplication for this application.
     */
	public QueryFavoriteOptsButton(AbstractAIFUIApplication theApp)
	{
    	app = theApp;
        appReg = app.getRegistry();
        session = (IMANSession) app.getSession();

		// Column 0 holds the query name and column 1 the favorite flag; every getValueAt call in
		// this class uses these positions.
		Vector anArray = new Vector(2);
        anArray.addElement(appReg.getString("queryNameColumnHeading"));
        anArray.addElement(appReg.getString("favoriteColumnHeading"));
        try
        {
			// If this fails, isDBA stays false and prefService stays unset.
			prefService = session.getPreferenceService();
			
			isDBA = session.isUserSystemAdmin();
			
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
        }

		// Setup pop-up button icon, layout and borders
		setIcon(appReg.getImageIcon("favoriteOptionsButton.ICON"));
        setToolTipText(appReg.getString("favoriteOptionsButton.TIP"));
        setMargin(new Insets(0, 0, 0, 0));
     	setFocusPainted(false);
        setSuggestedVerticalAlignment(SwingConstants.TOP);

        tableModel = new GenericTableModel(anArray, 0);
        // Only the favorite flag can be edited; query names are fixed.
        tableModel.markColumnEditable(0, false);

		// Disable the button until the operation to load favorite data
		// is complete
		setEnabled(false);
    }

	/**
	 * Initialize the pop-up Window when user clicks button
	 */
    public void initPopupWindow()
    {

		JPanel topPanel = new JPanel(new HorizontalLayout());
        JPanel buttonPanel = new JPanel(new VerticalLayout(5, 1, 1, 1, 1));
        JPanel displayPanel = new JPanel(new BorderLayout());

        ImageIcon arrowUpIcon    = appReg.getImageIcon("upButton.ICON");
        ImageIcon arrowDownIcon  = appReg.getImageIcon("downButton.ICON");
        JButton upButton = new JButton(arrowUpIcon);
        JButton downButton = new JButton(arrowDownIcon);

        // A new table is built for each popup but shares tableModel, so the rows loaded in postUp
        // appear here.
        table = new JTable(tableModel);
        JScrollPane scrollPane = new JScrollPane(table);
        // A single contiguous block can be selected, so the move loops only walk from the min to
        // the max selected index.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        scrollPane.setPreferredSize(new Dimension(300, 180));
        upButton.setMargin(new Insets (0, 0, 0, 0));
        upButton.setFocusPainted(false);
        upButton.setToolTipText(appReg.getString("upButton.TIP"));

        downButton.setMargin(new Insets (0, 0, 0, 0));
        downButton.setFocusPainted(false);
        downButton.setToolTipText(appReg.getString("downButton.TIP"));

        buttonPanel.add("top.nobind", upButton);
        buttonPanel.add("top.nobind", downButton);

        topPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	    topPanel.add("left.nobind", scrollPane);
	    topPanel.add("right.nobind", buttonPanel);
		displayPanel.add("Center", topPanel);

        upButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent anEvent)
        	{
                processMoveRequest(MOVE_UP);
            }
        });

        downButton.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent anEvent)
        	{
                processMoveRequest(MOVE_DOWN);
            }
        });

 		setPopupTitle(appReg.getString("favorites.TITLE"));
        getPanel().add(topPanel);

    }

 	/**
 	 * Process the user's request to move a selection from
 	 * one position to another
 	 *
 	 * @param theDirection Integer how far to move the selection
 	 */
	public void processMoveRequest(int theDirection)
	{
        // Validate that something is selected
		MessageBox msgBox;
        String message, title;
        ListSelectionModel selectionModel = table.getSelectionModel();

		// With nothing selected a message is shown and no row moves.
		if (selectionModel.isSelectionEmpty())
		{
            message = appReg.getString("nothingSelected.MESSAGE");
            title   = appReg.getString("nothingSelected.MESSAGE.TITLE");
			msgBox = new MessageBox(message, "", title, MessageBox.INFORMATION, false);
			msgBox.setVisible(true);
			return;
		}
		 int start = selectionModel.getMinSelectionIndex();
		 int end = selectionModel.getMaxSelectionIndex();
		 int size = tableModel.getRowCount();
		// Are we moving up one, if so start a beginning and
		// work towards the end since objects are moving towards
		// the beginning of the list.  Otherwise, start from the
		// end and work towards the first object.
		if (theDirection == MOVE_UP)
		   {
		    // Moving up walks from the first selected row down, so each row lands in the slot its
		    // upper neighbor just left; rows 2 to 4 end up at 1 to 3. Row 0 cannot move up.
		    for (int i = start; i <= end; i++)
		 	  {
			   int n = i + theDirection;
				// If item is selected then move it to target position
			   if (selectionModel.isSelectedIndex(i) && (start > 0))
			 	  {
				   // Moves one row; the rows still to move stay selected until the last one moves.
				   tableModel.moveRow(i, i, n);
				   selectionModel.setSelectionInterval(start + theDirection, (i == end) ? n : end);
				  }
			  }
		   }
 		  else
 		   {
		    // Moving down walks from the last selected row up, for the same reason; the last table
		    // row cannot move down.
		    for (int i = end; i >= start; i--)
		 	  {
			   int n = i + theDirection;
				// If item is selected then move it to target position
			   if (selectionModel.isSelectedIndex(i) && (end < size -1))
			 	  {
				   tableModel.moveRow(i, i, n);
				   selectionModel.setSelectionInterval((i == start) ? n : start, end + theDirection);
				  }
			  }
		   }
	}

    public void postUp()
    {
        super.postUp();

        int count;

        count = tableModel.getRowCount();
        // Rows are removed from the end so the remaining indices do not shift during the loop.
        for (int ith = count-1; ith >= 0; ith--)
            tableModel.removeRow(ith);

        // Load the available query (favorites) with the
        // preferred favorite objects highly visible
        try
        {
			AbstractAIFOperation theOperation =
            	 new AbstractAIFOperation(appReg.getString("loadingFavoriteOptsButton.MESSAGE"))
                {
					public void executeOperation() throws Exception
                    {
                        loadFavorites();
                        session.setStatus(null);
					}
				};
   			// The snapshot below reads whatever rows have been added by the time this call
   			// returns.
   			session.performOperation(theOperation);
		}
        catch (IMANException e)
		{
		    MessageBox.post(e);
		}
		catch (Exception e)
		{
		  	MessageBox.post(e);
		}

        // Revisit the selections and create a list of the current state
        // This state will be used to determine if saving the list is required
		count = tableModel.getRowCount();
        // Snapshot of names and flags by position; beforePopupWindowGoesDown compares against it
        // to decide whether a save is needed.
        original = new Object[count][2];
        for (int ith = 0; ith < count; ith++)
        {
            original[ith][0] = tableModel.getValueAt(ith, 0);
            original[ith][1] = tableModel.getValueAt(ith, 1);
        }
     }

    /*
    * Looks to see if anything has changed before saving the preference.
    * If changed, then a preference saving job is entered into the operation queue.
    */
    public void beforePopupWindowGoesDown()
    {
        JPopupMenu popupWindow = getPopupWindow();

        String name = null;
        Boolean fav = null;
        boolean changed = false;
        int count = tableModel.getRowCount();

        // Don't do this when popup window is not extant
        if (popupWindow != null)
        {
            // Check to see if any change has been made to this preference
            for (int ith = 0; ith < count; ith++)
            {
                name = (String) tableModel.getValueAt(ith, 0);
                fav  = (Boolean) tableModel.getValueAt(ith, 1);

                // Compared position by position, so reordering alone counts as a change: swapping
                // two rows differs at both positions and triggers a save.
                if (!name.equals(original[ith][0]) || !fav.equals(original[ith][1]))
                {
                    changed = true;
                    break;
                }
            }

            // The save is queued on the session, not run here.
            if (changed)
                startSavingPreferenceOperation();
        }
    }

    /**
     * Load this table with query objects that reside on server and the
     * current value of the query preference.  Also load with preference
     * value.  So that the order of the selections is preserved.
     */
    public void loadFavorites() throws IMANException
    {
		Vector anArray = new Vector(50);

        String name = null;
        Boolean isFavorite = null;
		
		// Stored favorite names, in their saved order.
		String[] values = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, COLUMNS_SHOWN_PREF);

		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		IMANComponentQueryType queryType = (IMANComponentQueryType) session.getTypeComponent("ImanQuery");
		IMANComponent[] queries = queryType.extent();

        // Unless the user is a system administrator, skip any query
        // whose name begins with an underscore (_)
        boolean exclude;
        for (int ith = 0; ith < queries.length; ith++)
        {
            exclude = false;
            // Non-administrators skip queries whose names start with "_"; a query whose name
            // cannot be read is kept.
            if (!isDBA)
            {
               try
                {
                    if (((IMANComponentQuery) queries[ith]).getProperty(IMANComponentQuery.PROP_QUERY_NAME).startsWith("_"))
                        exclude = true;
                }
                catch (IMANException theException)
                {
                    // do nothing
                }
            }

            if (!exclude)
                anArray.addElement(queries[ith]);
        }

        // preset a few favorite objects
        for (int ith = 0; ith < values.length; ith++)
		{
		  	// For each stored name in order, the first matching query becomes a favorite row and
		  	// leaves the candidate list. Rows therefore follow the preference order, each query
		  	// appears once, and stored names that match no query are dropped.
		  	int count = anArray.size();
            for (int jth = 0; jth < count; jth++)
            {
                IMANComponentQuery query = (IMANComponentQuery) anArray.elementAt(jth);
                if (values[ith].equals(query.toString()))
                {
                    Vector columnVector = new Vector(2);
                    columnVector.addElement(query.toString());
                    columnVector.addElement(Boolean.TRUE);
                    tableModel.addRow(columnVector);
					// Removing inside the loop is fine because the loop breaks right after.
					anArray.removeElementAt(jth);
                    break;
                }
            }
        }

		// set up the rest of the favorate objects that are not in the preference
		int count = anArray.size();
        // The remaining queries follow as non-favorites, in the order the server returned them.
        for (int ith = 0; ith < count; ith++)
		{
		   IMANComponentQuery query = (IMANComponentQuery) anArray.elementAt(ith);
           Vector columnVector = new Vector(2);
           columnVector.addElement(query.toString());
           columnVector.addElement(Boolean.FALSE);
           tableModel.addRow(columnVector);
        }

		// Load is complete, enable the button and restore cursor
		setEnabled(true);
		setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

    // Starts a job to save the user's preference
    private void startSavingPreferenceOperation()
    {
        //Create Operation
        SavingPreferenceOperation anOperation =
            new SavingPreferenceOperation(session,
                                          appReg.getString("savingUserPref.MESSAGE"));

        //Enter operation into queue.
        session.queueOperation(anOperation);
    }

	private class SavingPreferenceOperation extends AbstractAIFOperation
	{
		private IMANSession theSession = null;

		/**
		 * Constructor
		 */
		public SavingPreferenceOperation(IMANSession theSession, String theMessage)
		{
			super(theMessage);
			this.theSession = theSession;
		}

		/**
		 * Save preferences
		 * Pulls query name and favorite info for each item in list.  If favorite is set,
		 * then the query name is added to the favorites list.  This query names favorites list is
		 * saved to preferences
		 */
		public void executeOperation()
		{
			try 
			{
				String name;
				Vector vector = new Vector();
				
				// Only rows flagged true are saved, in table order, so the order shown becomes the
				// stored order: rows A(false), B(true), C(true) save ["B", "C"].
				for (int ith = 0; ith < tableModel.getRowCount(); ith++)
				{
					// The flag column must hold a Boolean.
					boolean isFavorite = ((Boolean) tableModel.getValueAt(ith, 1)).booleanValue();
					
					if (isFavorite)
					{
						name = (String) tableModel.getValueAt(ith, 0);
						vector.addElement(name);
					}
				}
				String[] values = new String[vector.size()];
				for (int ith = 0; ith < vector.size(); ith++)
					values[ith] = (String) vector.elementAt(ith);
					
				// Replaces the whole preference value with this list.
				prefService.setStringArray(IMANPreferenceService.IMAN_preference_all, COLUMNS_SHOWN_PREF, values);
			}
			catch (IMANException ie)
			{
				MessageBox mb = new MessageBox(ie);
				mb.setVisible(true);
			}
			// The status is cleared whether or not the save succeeded.
			theSession.setStatus(null);
		}
	}
}

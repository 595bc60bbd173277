package com.velnerix.iman.classification.common.table;

import com.velnerix.cme.mrm.MRMTablePane;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSKeyLov;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponentICO;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * @brief G4MTable class. It's a swing JTable with specialized features for classification objects handling. <br>
 * 
 * The goal of this table is to handle the searches results. The features of G4MTable includes:
 * <ul>
 * <li> Load the search results page by page, up to the cursor position or all at once.
 * <li> Simple sorting when the IMAN user clicks in the table column header.
 * <li> Drag and drop support ( addDragAndDropSupport method ), except inside an MRMTablePane.
 * <li> Display of icon images in the type column for classified objects.
 * <li> Handle the Table clearing. 
 * <li> Export of the visible column headers and rows as text.
 * </ul>
 * 
 * The table works together with:
 * <ul>
 * <li> G4MTableSorter , it handles the sorting of the icos rows.
 * <li> G4MTableRenderer , it renders the icos rows.
 * <li> G4MTableModel , it holds the data.   
 * </ul>
 * 
 * @ingroup g4m
 */

public class G4MTable extends JTable {

	/** G4MTable constructor*/
	public G4MTable() {}

	/**
	 * G4MTable constructor. Initialize the table framework classes and
	 * the sorter object indexes.
	 * @param p_context the AbstractG4MContext. 
	 * @param p_icsView The ICSView created based on the ICOProperty values selected in the search.
	 * @param p_tablePane The G4MTablePane that hosts this table. MRM has MRMTablePane.
	 */
	public G4MTable(AbstractG4MContext p_context, ICSView p_icsView, G4MTablePane p_tablePane) {
		// Assign an UI to the current table.
		m_tableUI = new G4MTableUI();
    	// The UI is kept so changeSelection can ask whether a drag is in progress.
    	this.setUI(m_tableUI);
    	
    	m_tablePane = p_tablePane;
        m_context = p_context;
        m_registry = m_context.getRegistry();
        m_icsAppObject = m_context.getICSApplicationObject();
    	m_icsService = m_context.getClassificationService();
        m_icsView = p_icsView;
        
        // Reset the row number counter used by G4MTableICOWrapper
        G4MTableICOWrapper.resetRowNumberCount();
        
        m_tableModel = new G4MTableModel( p_context, p_icsView );
        m_tableRenderer = new G4MTableRenderer( this, m_registry );
    	m_tableSorter = new G4MTableSorter( this, m_tableModel, m_tableRenderer );
    	
    	// This must exist before initialize, because addChangeListener and the fire methods use
    	// it.
    	m_propSup = new PropertyChangeSupport(this); 
        initialize();
	}

	/**
	 * Set up the table model, column model, header mouse listener, drag and drop and
	 * the renderers, then load the first page of ICOs.
	 */
    public void initialize() {
    	this.addChangeListener(m_tablePane);
        // This must be false before setModel, or JTable would rebuild the columns from the model
        // and replace the column model set next.
        this.setAutoCreateColumnsFromModel(false);
        this.setModel(m_tableModel);
        this.setColumnModel(m_tableModel.getColumnModel());
        // Columns keep their own widths. updateAllColumnsWidth sets them as rows are added.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        
        addMouseListenerToTableHeader();
        addDragAndDropSupport();
        m_tableRenderer.setColumnHeaderRenderer();
    
        // java.lang.Object is resolved once and cached in the static field. A renderer registered
        // for Object serves every column whose class has no more specific renderer.
        setDefaultRenderer( ( class$java$lang$Object != null ? class$java$lang$Object
                              : ( class$java$lang$Object = class$("java.lang.Object") ) ),
                            m_tableRenderer ); // This is the default renderer -
        										// it renders all the cells	
                                              
        m_allICOCount = m_icsAppObject.getCursorCount();
        // The page size comes from the registry and defaults to 5.
        m_nextPageSize = m_registry.getInt( "g4mTableNextPageSize.INT", 5);
        m_loadedICOFromServerCount = 0;
        m_icoLoadedInTableCount = 0;
        m_classIdOfCurrentIco = null;
        m_isIcoInSameClass = true;
        loadFirstICOPage();
    	// m_allICOCount is read after the first page is added, so null entries in that page are
    	// already excluded from the sorter indexes.
    	m_tableSorter.initializeObjectIndexes(m_allICOCount);
    }

    /**
     * Add drag and drop support to the G4MTable. Check if the the parent component is the 
     * MRMTablePane. If not create the G4MTableDragAndDrop class.
     */
	public void addDragAndDropSupport() {
		// A table inside an MRMTablePane gets no drag and drop.
		if(!( m_tablePane instanceof MRMTablePane))
			new G4MTableDragAndDrop(this, m_context);
	}

	public G4MTableModel getG4MTableModel() {
		return m_tableModel;
	}
	
	public G4MTablePane getG4MTablePane() {
		return m_tablePane;
	}

	/**
	 * Add the MouseListener to the G4MTable header. Clicking on the model column 0 does nothing.
	 * For the other columns, a single click with the mouse primary button (left mouse button) 
	 * sorts the table by that column.<br>
	 *  
	 * <b>Dependency</b>:
	 * <ul>
	 * <li><code>G4MTableSorter::</code><b>sort(</b>int column, int columnView<b>)</b> method is called when 
	 * the left mouse button is clicked in the Table header.</li>
	 * </ul>
	 */
	private void addMouseListenerToTableHeader() {
        MouseAdapter adapter = new MouseAdapter() 
        {
        	public void mouseClicked(MouseEvent e)
        	{
        		// This is an exact comparison, so a left click with Shift or Ctrl held does not
        		// sort.
        		if ( e.getModifiers() == InputEvent.BUTTON1_MASK)
        		{
        			int columnView = columnAtPoint(e.getPoint());
        			int column = convertColumnIndexToModel(columnView);
        			// Model column 0 is the type icon column and is never sorted.
        			if (e.getClickCount() == 1 && column != 0 && null != m_tableSorter) {
        				m_tableSorter.sort(column, columnView);
        			}
        		}
        	}
        };
        getTableHeader().addMouseListener(adapter);
	}
        
	private PropertyChangeSupport m_propSup;
	private ICSView m_icsView;
	private String m_classIdOfCurrentIco;
	private boolean m_isIcoInSameClass;
	private int m_nextPageSize;
	private int m_loadedICOFromServerCount;
	private int m_allICOCount;
	private int m_icoLoadedInTableCount;
	
	private G4MTablePane m_tablePane;
	private G4MTableModel m_tableModel;
	private G4MTableSorter m_tableSorter;
	private G4MTableRenderer m_tableRenderer;
    private ICSApplicationObject m_icsAppObject;
    private AbstractG4MContext m_context;
    private Registry m_registry;
    private IMANClassificationService m_icsService;
    
    private G4MTableUI m_tableUI;

    static Class class$java$lang$Object;

    /**
     * Override the JTable::changeSelection method. While the UI is performing a drag,
     * the selection is toggled and extended; otherwise the given flags are used.
     */
	public void changeSelection(int row,
			                    int column,
			                    boolean toggle,
			                    boolean extend) {

		// During a drag, the selection is always toggled and extended, whatever flags were passed.
		if(m_tableUI.performDrag())
			super.changeSelection(row, column, true, true);
		else super.changeSelection(row, column, toggle, extend);

	}
   
    /**
     * Add the changeListener to the propertySupport.
     * @param l Listener to implement the propertyChange(PropertyChangeEvent pce) method.
     */
    public void addChangeListener(PropertyChangeListener l) {
        m_propSup.addPropertyChangeListener(l);
    }
    
    /**
     * Fire the property by ChangeLabel key string and the value is the table information 
     * formated as <# start row> to <#end row> of <# total rows>.
     */
    public void fireChange(int iLeft,
                           int iCount,
                           int iRight) {
        String sLeft   = new String();
        String sRight  = new String();
        String sCount  = new String();
        String sDemark = new String();

        sLeft   = new Integer(iLeft).toString();
        sCount  = new Integer(iCount).toString();
        sRight  = new Integer(iRight).toString();
        // For example, fireChange(1, 20, 57) gives "1 to 20 of 57". The middle argument is the
        // number of rows loaded, not an end index.
        sDemark = sLeft + " to " + sCount + " of " + sRight;
        Object oldValue = null;

        // A null old value makes PropertyChangeSupport always deliver the event, even if the label
        // text has not changed.
        m_propSup.firePropertyChange("ChangeLabel", oldValue, sDemark);
    }
    
    /**
     * Fire the NextPage property change.
     */
    public void fireNextPage() {
        m_propSup.firePropertyChange("NextPage", false, true);
    }
    
    
    public void fireLoadAll() {
        m_propSup.firePropertyChange("LoadAll", false, true);
    }

	public void fireLoadFinished() {
	        m_propSup.firePropertyChange("LoadFinished", true, false);
	}
	
	public void fireTableComplete() {
		m_propSup.firePropertyChange("TableComplete", true, false);
	}

    /**
     * Check if the current load operation is to be canceled.
     * If the current operation is null, return false. 
     * 
     * @param p_loadOp can be a LoadAll operation or LoadNextOperation
     * @return true if an abort has been requested for the operation.
     **/
	boolean cancelLoad(G4MTableLoadOperation p_loadOp) {
		// A null operation never cancels.
		return ( null == p_loadOp ) ? false : p_loadOp.isAbortRequested() ? true : false;
	}

	/**
	 * Load the first G4MTableICOWrapper[] array.
	 * Build the String[] array with the ICOs uids starting at index zero. 
	 * Use the loadICOs(String[] p_uids, String p_classId) to load the icos.
	 * After the loadICOs call, the m_loadedICOFromServerCount will be set to the 
	 * wrappers.length and the addICOsToTable will add the loaded ICOs to the G4MTable.
	 */
	public void loadFirstICOPage( ) {
		
		String[] uids 			= getICOUids(0);	// Get the icos uids from index 0				
		G4MTableICOWrapper[] wrappers  	= null;				// init the data wrappers

		if(null != uids )
		{
			// Load the uids string array passed as argument and return the classified data 
			try
			{
				wrappers = m_icsService.loadICOs(uids, m_icsView.getClassID());
			}
			catch (IMANException e)
			{
				e.printStackTrace();
			}

			// When the load fails, the counter stays 0, and addICOsToTable does nothing with a
			// null array.
			m_loadedICOFromServerCount = ( null != wrappers ) ? wrappers.length : 0;
			
			// The label is reset to "0 to 0 of 0" before rows are added. Each added row then
			// updates it.
			fireChange(0, 0, 0);	// Start fire the main label
			
			fireLoadFinished();		// Start fire the sub label.
			addICOsToTable(wrappers);	// Add the wrapped ICOs to the Table
		}
	}

    /**
     * Get the next page of uids starting at the number of ICOs already loaded, load them
     * and add them to the table.
     * @param startIndex not used
     * @param p_op not used
     */
    public void loadNextICOPage(int startIndex, G4MTableLoadOperation p_op)
    {
    	// The start always comes from the loaded counter; the startIndex argument is ignored.
    	String[] uids 							= getICOUids(m_loadedICOFromServerCount);
    	G4MTableICOWrapper[] wrappers 	= null;
    	if(null != uids )
    	{
    		try
    		{
    			wrappers = m_icsService.loadICOs(uids, m_icsView.getClassID());
    			// The counter advances by the number of wrappers returned, not the number
    			// requested.
    			m_loadedICOFromServerCount += wrappers.length;
    			addICOsToTable(wrappers);
    		}
    		catch (IMANException e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Load page after page until all ICOs are loaded or the operation is aborted.
     **/
    public void loadAllICOs(int p_startIndex, G4MTableLoadOperation p_loadAllOp ) 
    {
    	boolean abort = false;
    	fireLoadAll(); // Notify the listeners that all ICOs are being loaded
		// The loop runs until every search result has been loaded from the server. An abort is
		// only checked after a page has been added; LoadFinished is fired on abort or load error.
		while( ( m_loadedICOFromServerCount < m_icsAppObject.getCursorCount() )
			   && ( abort == false) )
		{
			String[] uids  = getICOUids(m_loadedICOFromServerCount);
			G4MTableICOWrapper[] wrappers =  null;
			if(null != uids )
			{
				try
				{
					wrappers = m_icsService.loadICOs(uids, m_icsView.getClassID());
					m_loadedICOFromServerCount += wrappers.length;
					addICOsToTable(wrappers);
					abort = cancelLoad(p_loadAllOp);
					if(abort)
						fireLoadFinished();
				}
				catch (IMANException e)
				{
					e.printStackTrace();
					abort = true;
					fireLoadFinished();
				}
			}
		}
    }

    /**
     * Load page after page until the ICOs up to the current cursor position are loaded.
     **/
    public void loadICOsToCursor(int p_startIndex, G4MTableLoadOperation p_loadAllOp )
    {
    	int cursorPosition = m_icsAppObject.getCursorPosition();

    	// The cursor position is read once. Because cursor positions are 1-based, loading up to it
    	// includes the row under the cursor. For example, cursor 12 with a page of 5 loads 5, 5
    	// and then 2.
    	while(m_loadedICOFromServerCount < cursorPosition )
    	{
    		String[] uids  = getICOUids2Cursor(m_loadedICOFromServerCount, cursorPosition);
    		G4MTableICOWrapper[] wrappers =  null;
    		if( null != uids ) {
    			try {
    				wrappers = m_icsService.loadICOs(uids, m_icsView.getClassID());
    				m_loadedICOFromServerCount += wrappers.length;
    				addICOsToTable(wrappers);
    			} catch (IMANException e) {e.printStackTrace(); break;}
    		}
    	}
    }
    
    /**
     * Get icos uids from the startIndex.
     * If the icos not yet loaded from the server are more than the m_nextPageSize, the
     * array gets the next page size, otherwise the number of remaining icos.
     * @param startIndex index of the first search result to read
     * @return String[] uids value, or null if there is nothing left to load.
     */
    public String[] getICOUids(int startIndex) 
    {
    	String[] uids = null;
    	// The remainder is based on m_loadedICOFromServerCount, not on startIndex. For example,
    	// with 12 results, 10 loaded and a page of 5, this returns 2 uids.
    	int rest = m_icsAppObject.getCursorCount() - m_loadedICOFromServerCount;
    	if (rest > 0)
    	{
    		//the next page size is avaliable to load, otherwise use its rest
    		if (rest >= m_nextPageSize)
    			uids = new String[m_nextPageSize];
    		else uids = new String[rest]; 
    		
    		for (int idx = 0; idx < uids.length; idx++)
    		{
    			uids[idx] = m_icsAppObject.getSearchResult(startIndex + idx).getIcoUid();
    		}
    	}
    	return uids;
    }
    
    /**
     * Get the ICO uids from startIndex up to cursorPosition, at most one page.
     * @param startIndex index of the first search result to read
     * @param cursorPosition the position to load up to
     * @return String[] uids value, or null if there is nothing left to load.
     */
    public String[] getICOUids2Cursor(int startIndex, int cursorPosition) 
    {
    	String[] uids = null;
    	// For example, with cursor 12, start 10 and a page of 5, this returns 2 uids. A start at
    	// or past the cursor returns null.
    	int rest = cursorPosition - startIndex;
    	if (rest > 0) {
    		//the next page size is avaliable to load, otherwise use its rest
    		if (rest >= m_nextPageSize)
    			uids = new String[m_nextPageSize];
    		else uids = new String[rest];

    		for (int idx = 0; idx < uids.length; idx++) {
    			uids[idx] = m_icsAppObject.getSearchResult(startIndex + idx).getIcoUid();
    		}
    	}
    	return uids;
    }
    
    /**
     * <li> Get the class properties descriptions and use the Array.length to create 
     * an array named data[] with (length + 3 + 5). The first three elements are the 
     * Type, OccId, Name. Then the properties and the last values are the 5 edit ico 
     * informations. <br> 
     * <li> The property values are only filled in while m_isIcoInSameClass = true. </br>
     *  
     * @param p_tc4mICOs G4MTableICOWrappers classified ico wrappers
     * 
     * An IMANException is caught and its stack trace printed.
     */
	public void addICOsToTable(G4MTableICOWrapper[] p_tc4mICOs) {
		G4MTableICOWrapper[] tc4mICOs = p_tc4mICOs;	// set tc4mICOs the p_tc4mICOs
		try {
			if (null != tc4mICOs ) 
			{	// Handle all the wrapped tc4mICOs								
				// Get the array with the properties to build the viewTableModel
				ICSPropertyDescription[] propertyDescriptions = m_icsView.getPropertyDescriptions();
				int length = propertyDescriptions.length; 
				// One array is refilled for every row, so each addRow call must take its values
				// before the next iteration overwrites them. Layout: 0 type, 1 occurrence id, 2
				// name, 3..length+2 properties, then five trailing columns. For example, 4
				// properties give 12 slots, with the trailing ones at 7..11. Property slots are
				// only rewritten while m_isIcoInSameClass is true.
				Object[] data = new Object[length + 3 + 5]; 	// Instantiate the number of columns length + 3 + 5
				for (int arrayListIndex = 0; arrayListIndex < tc4mICOs.length; arrayListIndex++) 
				{	// loop the tc4mICOs
					G4MTableICOWrapper cico = tc4mICOs[arrayListIndex];
					IMANComponentICO tc4mIco = cico.getIMANComponentICO();

					// A null ICO adds no row and lowers m_allICOCount instead, so the completion
					// check below can still match the number of rows added.
					if(null != tc4mIco)
					{
						// TYPE row 
                  if (null != tc4mIco.getClassifiedObjectUID() && !tc4mIco.getClassifiedObjectUID().equals(""))
                  {
                     // The icon is looked up in the registry under the workspace object type plus
                     // ".ICON".
                     final String iconKey = tc4mIco.getWSOType() + ".ICON";	// Get the Array row 0 as the icon(type column)  
                     data[0] = (Object) m_registry.getImageIcon(iconKey);
                  }
                  else {  
                     // An ICO without a classified object UID gets an empty type cell.
                     data[0] = (Object) "";
                  }

						// OCC ID row 
						data[1] = (Object) m_icsAppObject.getSearchResult(cico.getRowNumber()).getIcoId();
						
						// NAME row 
						data[2] = (Object) tc4mIco.getWSOName();			// assign the cico name

						// This must run before the property values are filled in. It can turn
						// m_isIcoInSameClass off for this row and for every later row.
						checkIfIcoIsInSameClass(tc4mIco);	// Check if the cico is in the same class

						if( true == m_isIcoInSameClass ) // fill in the property values
						{
							// PROPERTIES. The property values start at index 3
							for (int propIndex = 0; propIndex < propertyDescriptions.length; propIndex++)
							{// Get the ICSProperties
								ICSProperty[] icsProperties = tc4mIco.getICSProperties();
								int propDesc = propertyDescriptions[propIndex].getId();

								boolean found = false;
								if (icsProperties != null) {
	                                for (int i = 0; i < icsProperties.length; i++)
	                                {
	                                   if (icsProperties[i].getId() == propDesc)
	                                   {
	                                      found = true;
	                                      ICSKeyLov keyLov = propertyDescriptions[propIndex].getFormat().getKeyLov();
	                                      if (keyLov != null) {
	                                         data[3 + propIndex] = keyLov.getDisplayValue(icsProperties[i].getValue());
	                                      } else data[3 + propIndex] = icsProperties[i].getValue();
	                                      break;
	                                   }
	                                }
								}
                        if (!found) {
   								data[3 + propIndex] = ""; // Assign empty String for the property
                        }
							}
						}// -- end if( true == m_isIcoInSameClass ) ---------------------------------------

						// The five trailing columns of each row

						// Col 0 - SearchResult 0-based index ( ICOWrapper )
						data[length + 3 + 0] = String.valueOf(cico.getRowNumber());

						// Col 1 - WS Object UID
						data[length + 3 + 1] = tc4mIco.getClassifiedObjectUID();

						// Col 2 - ICOUID of this entry's search result
						data[length + 3 + 2] = m_icsAppObject.getSearchResult(cico.getRowNumber()).getIcoUid();

						// The last two trailing columns hold the ICO class name and class id.
						data[length + 3 + 3] = tc4mIco.getClassName();

						data[length + 3 + 4] = tc4mIco.getClassId();

						// Add the data in the end of the table model.
						m_tableModel.addRow(data);
						m_icoLoadedInTableCount++;
						fireChange(1,m_icoLoadedInTableCount, m_allICOCount);
					}
					else // no ICO was loaded for this entry
					{ m_allICOCount--; }
				}// -- for (int arrayListIndex.. ---------------------------------------------------------------------
				
				// TableComplete fires only when the rows added equal the remaining total, after
				// null entries have been subtracted.
				if(m_icoLoadedInTableCount == m_allICOCount) {
					fireTableComplete();
				}
				m_tableRenderer.updateAllColumnsWidth(m_icoLoadedInTableCount);
				m_tablePane.repaint();
			}
		}
		catch (IMANException e)
		{
			e.printStackTrace();
		}
	}// -- End of method --

    /**
     * Return the m_tableSorter object.
     */
	public G4MTableSorter getG4MTableSorter() {
		return m_tableSorter;
	}
	
	/*
	 * When the table is being cleared call this method and  
	 * iterate all rows and clear the data for each row.
     */
	public void clearData() {
		// Rows are cleared from last to first. Only the row data and the label are reset; the load
		// counters keep their values.
		for( int row = m_tableModel.getRowCount() - 1; row >= 0; row-- ) {
			m_tableModel.clearData(row); 
		}
		fireChange(0,0, 0); // Reset the main label to 0
	}

	/**
	 * Just return the number of icos loaded.
	 */
	public int getRowCount() {
		// This counts rows added by addICOsToTable, not the model's row count. JTable uses it for
		// painting and selection.
		return m_icoLoadedInTableCount;
	}
	
	/**
	 * Just return the number of all icos of current search.
	 */
	public int getAllICOCount() {
		return m_allICOCount;
	}
	
	/**
	 * Used by addICOsToTable, it checks whether the icos all have the same class.
	 * @param tc4mIco The tc4mIco at the current index
	 */
	public void checkIfIcoIsInSameClass(IMANComponentICO tc4mIco) {
		// Once the flag is false it stays false, so adjustTableAfterClassChange runs at most once
		// per initialize. Checks happen only when the context has no searched view. A null or
		// empty stored class id counts as unset, and the current ICO's class id is recorded
		// instead.
		if( m_isIcoInSameClass ) {
			if(null == m_context.getViewSearched()) {
				if((null != m_classIdOfCurrentIco) && !m_classIdOfCurrentIco.equals("")) {
					// The same class as the recorded one leaves everything unchanged.
					if(m_classIdOfCurrentIco.equals(tc4mIco.getClassId()))  ;
					else {
						m_isIcoInSameClass = false; // When different class is invoked, turn this flag
						m_tableModel.adjustTableAfterClassChange();	// Call the G4MTableModel class
					}// end if(m_classIdOfCurrentIco.equals( ... 
				}else{ m_classIdOfCurrentIco = tc4mIco.getClassId(); }
			} 
		}
	}
	
    /**
     * Go over all selected rows and return the value of the row number 
     * column (the fifth column from the end) plus one, i.e. the cursor
     * position of each selected row. 
     * 
     * @return int[] cursor positions of the selected rows of the g4mTable
     **/
    public int[] getSelectedCursorPositions() {
		int[] rows = getSelectedRows();
		
    	// Sequence column is the fifth column from the end of the model 
    	int sequenceColumn = getModel().getColumnCount() - 5;
    	int[] selectedIndices= new int[rows.length];
    	
    	for(int i=0;i<rows.length;i++){
    		String sequenceP = m_tableModel.getTableValueAt(rows[i], sequenceColumn);
        	// A row with an empty row number keeps 0 in the result.
        	if (0 < sequenceP.length()) {
        		int sequence = Integer.parseInt(sequenceP);
        		// The stored row number is a 0-based search-result index.
        		selectedIndices[i]= sequence + 1; // cursor positions are 1-based 
        	}
    	}    
    	return selectedIndices;
    }

	/**
	 * Select the row of the current cursor position, or clear the selection if it is not in the table.
	 */
	public void selectCurrentCursorPosition() {
        int row = indexToRow(m_icsAppObject.getCursorPosition());
        if(row >= 0)
        	setRowSelectionInterval(row, row);
        else
            clearSelection();
	}
	
	public int indexToRow(int cursorIndexPosition) {
        Debug.print("G4M", "G4MTableModel::indexToRow( " + cursorIndexPosition + " )");
        
        int row = -1; 
        // The cursor position is 1-based, while the sorter indexes are 0-based.
        cursorIndexPosition = cursorIndexPosition - 1;
        
        // Contains the raw indexes reordered (by sorting).
        int[] newIndexes = m_tableSorter.getNewOrderedSearchResultsIndexes();
        
        if (newIndexes != null) {
            // The scan runs from the last loaded row down. The result is -1 when the sorter has no
            // indexes or the position is not loaded.
            for (row = getRowCount() - 1; row >= 0; row--) {
                if (newIndexes[row] == cursorIndexPosition)
                   break;
            }
        }
         
        Debug.println("G4M", " returns row   >" + row + "<");
        return row;
	}
	
    protected int[] getVisibleColumnModelIndices() {
    	int columnCount = getColumnCount();
    	int visibleCount = 0;
    	
    	boolean[] isArrVisible = new boolean[columnCount];
    	
    	int i = 0;
        for (Enumeration enumSon = getColumnModel().getColumns(); enumSon.hasMoreElements();) {
           // The enumeration follows view order, so isArrVisible is indexed by view column. A
           // width of 0 counts as hidden.
           isArrVisible[i] = ((TableColumn)enumSon.nextElement()).getWidth() > 0;
           if (isArrVisible[i++]) {
              visibleCount++;
           }
        }
        
        int[] arrIdxColumnsVisible = new int[visibleCount];
        int k = 0;
        for (i = 0; i < columnCount; i++) {
           if (isArrVisible[i]) {
              // View indices are converted to model indices, keeping the visible columns in view
              // order.
              arrIdxColumnsVisible[k++] = convertColumnIndexToModel(i);
           }
        }
        return arrIdxColumnsVisible;
    }

    public String[] getColumnHeadersAsText(int icoTypeIndex) {
    	int[] idxVisible = getVisibleColumnModelIndices();
    	String[] rowData = new String[idxVisible.length];
    	for (int i = 0; i < idxVisible.length; i++) {
    		rowData[i] = m_tableModel.getColumnName(idxVisible[i], icoTypeIndex);
    	}
        return rowData;
    }
    
    public String[][] getRowsAsText(int icoTypeIndex, boolean allRows) {
        intArrayWrapper1 arrIdxRowsVisible = new intArrayWrapper1();
        // These registry strings default to "yes" and "no".
        String strClassification = m_context.getRegistry().getString("item.classifying", "yes");
        String strClassificationNo = m_context.getRegistry().getString("item.notClassifying", "no");
        
        int[] idxVisible = getVisibleColumnModelIndices();

        // Only the selected rows unless all rows are requested or nothing is selected
        if (!allRows && 0 != getSelectedRowCount()) {
        	arrIdxRowsVisible.set(getSelectedRows());
        } else {
        	arrIdxRowsVisible.set(getRowCount());
        }
        String[][] rc = new String[arrIdxRowsVisible.size()][idxVisible.length];
        for (int i = 0; i < arrIdxRowsVisible.size(); i++) {
        	for (int j = 0; j < idxVisible.length; j++) {
        		Object cellValue = m_tableModel.getValueAt(arrIdxRowsVisible.elementAt(i), idxVisible[j], icoTypeIndex);
        		// Model column 0 exports the registry's classifying text for any non-null,
        		// non-empty value.
        		if (0 == idxVisible[j]) {
        			rc[i][j] = (null != cellValue && !"".equals(cellValue)) ? strClassification : strClassificationNo;
        		} else if (null != cellValue) {
        			rc[i][j] = cellValue.toString();
        		} else {
        			rc[i][j] = "";
        		}
        	}
        }
        return rc;
    }
    
    static Class class$(String p_className)
			{
				Class loadedClass = null;
				try {
					loadedClass = Class.forName(p_className);
				} catch (ClassNotFoundException classnotfoundexception) {
					// A missing class surfaces as NoClassDefFoundError, with the
					// ClassNotFoundException as its cause.
					throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
				}

				return loadedClass;
			}


}
// -- End of class --

package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.table.TablePreferences;
import com.velnerix.iman.kernel.IMANComponentAppearance;
import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContext;
import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContextType;
import com.velnerix.iman.kernel.IMANComponentAppearanceRoot;
import com.velnerix.iman.kernel.IMANComponentAppearanceRootType;
import com.velnerix.iman.kernel.IMANComponentAppearanceTrackedItemInfo;
import com.velnerix.iman.kernel.IMANComponentAppearanceTrackedItemInfoType;
import com.velnerix.iman.kernel.IMANComponentAppearanceType;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.Markpoint;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.SortModel;
import com.velnerix.iman.pse.revisionrules.GetEntriesOperation;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Appearance Set Table
 **/
public class ApprSetTable extends JTable
{
	/** The parent. */
	public JFrame parent             = null;
	
	/** The data model. */
	public ApprSetTableModel dataModel        = null;
    
    /** The col model. */
    public TableColumnModel colModel = null;
    
    /** The session. */
    public AbstractAIFSession session      = null;

    /** The reg. */
    private Registry reg;
    
    //--------------------------------------------------------------------------
    // Header renderers 
    //--------------------------------------------------------------------------
    /** The image renderer. */
    ImageTableCellRenderer imageRenderer   = null;
    
    /** The my header renderer. */
    TableCellRenderer myHeaderRenderer     = null;

    /** The icon saved. */
    // Icons
    static Icon iconSaved; 
    
    /** The icon nt. */
    static Icon iconNT;
    
    /** The siconnt. */
    static Icon siconNT;
    
    /** The icon wo s. */
    static Icon iconWoS;
    
    /** The siconwo s. */
    static Icon siconWoS;
    
    /** The icon ws. */
    static Icon iconWS;
    
    /** The siconws. */
    static Icon siconWS;
    
    /** The icon pre release. */
    static Icon iconPreRelease;
    
    /** The sicon pre release. */
    static Icon siconPreRelease;
    
    /** The icon released. */
    static Icon iconReleased;
    
    /** The sicon released. */
    static Icon siconReleased;
    
    /** The icon published. */
    static Icon iconPublished;
    
    /** The sicon published. */
    static Icon siconPublished;
    
    /** The icon un published. */
    static Icon iconUnPublished;
    
    /** The sicon un published. */
    static Icon siconUnPublished;
    
    /** The text nt. */
    static String textNT, textWoS, textWS, 
    	textPreRelease, textReleased, textPublished, textUnPublished, textNTS,
    	textNLTWS, textNLTWoS, textNLTPre, textNLTRel, textNLTUnP,
    	textNLTPub;
    //-------------------------------------------------------------------------
    // types
    
    /** The appr t. */
    IMANComponentAppearanceType apprT = null;
    
    /** The appr rt. */
    IMANComponentAppearanceRootType apprRT = null;
    
    /** The appr ct. */
    IMANComponentAppearanceConfigContextType apprCT = null;
    
    /** The appr tit. */
    IMANComponentAppearanceTrackedItemInfoType apprTIT = null;

    /** The parent panel. */
    ApprSetPanel parentPanel = null;
    
    /** Constant for maximum index. */
    static final int MAX_INDEX = Integer.MAX_VALUE-1;
    
    /** The table`'s preferences */
    protected TablePreferences tablePrefs     = null;
    
    /** * The key for loading/saving preferences for the names of the columns which are */
    // shown on this panel.
    protected String prefNameKey       = null;
    
    /** * The key for loading/saving preferences for the widths of the columns which are */
    // shown on this panel.
    protected String prefWidthKey      = null;
    
    /** The Constant FROZEN. */
    final static byte FROZEN = 0x08;

    /** The keys for preferences */
    protected String[] keys = 
    {
        "ACColumnsShownPref", // column names
        "ACColumnsShownWidthsPref" };        // widths

    /** The char width. */
    private int charWidth = -1;
    
    /** The DEFAUL t_ width. */
    private int DEFAULT_WIDTH = 100;
    
    /** The list mouse listener. */
    protected MouseAdapter listMouseListener;    
    
    /** The get last col. */
    int lastCol = -1;
    
    /** The get last row. */
    int lastRow = -1;
    
    /** The get current row. */
    private int thisRow   = -1;
    
    /** The get current col. */
    private int thisCol   = -1;
    
    /** The get saved row. */
    private int savedRow   = -1;
    
    /** The get saved col. */
    private int savedCol   = -1;

    /** The get last pos. */
    private int lastPos   = -1;
    
    /** The unit mode. */
    private boolean unitMode   = false;
    
    /** The block mode. */
    private boolean blockMode   = false;  
    
    /** The state changing. */
    private boolean stateChanging = false;
    
    /** The can publish. */
    private Boolean canPublish = null;
    
    /**
     * Creates a new empty appearance set table.
     */
    public ApprSetTable()
    {
    	super();

        // The model is installed first because initialization uses dataModel.
        setModel(new ApprSetTableModel());

        parent = null;
        parentPanel = null;
        session = null;
        initialization();
    }

    /**
     * Instantiates a new appr set table.
     * 
     * @param session the session
     * @param parent the parent
     * @param parentPanel the parent panel
     * @param columnNames the column names
     */
    public ApprSetTable(AbstractAIFSession session, JFrame parent, ApprSetPanel parentPanel, String[] columnNames)
    {
    	super();
    	
        // The fields are set before the model is built, because the model takes this table and
        // initialization reads session.
        this.parent = parent;
        this.parentPanel = parentPanel;
        this.session = session;
        
        setModel(new ApprSetTableModel(this,columnNames));

        initialization();
        
        // Rows sort on the two label columns.
        int[] sortCriteria = {0, 1};
        
        SortModel sortModel = new SortModel(parent, this, sortCriteria);
        dataModel.setSortModel(sortModel);
 
        // tablePrefs must exist before the column preferences are loaded on the next line.
        tablePrefs = new TablePreferences((IMANSession)session, keys);

        loadColumnPreferenceValue((IMANSession)session, "ACColumnsShownPref", "ACColumnsShownWidthsPref", null);

        addMouseListenerToHeaderInTable();

        colModel.getColumn(0).setCellRenderer(myHeaderRenderer);
        colModel.getColumn(1).setCellRenderer(myHeaderRenderer);
        
        addMouseListener (new MouseAdapter()
        {
            public void mouseReleased (MouseEvent e)
            {
                doPopup(e);
            }

            public void mousePressed (MouseEvent e) 
            {
                doPopup(e);
            }

            // Popup triggers arrive on press on some platforms and on release on others. So both
            // events select the cell under the mouse before the trigger is checked.
            private void doPopup(MouseEvent e)
            {
                    // Select the clicked cell
                    int popupCol = getColumnModel().getColumnIndexAtX(e.getX());
                    int popupRow = rowAtPoint(new Point(e.getX(), e.getY()));
                    
                    if(popupCol > -1)
                        setColumnSelectionInterval(popupCol, popupCol);
                    
                    if(popupRow > -1)
                        setRowSelectionInterval(popupRow, popupRow);
                    	
                    if(e.isPopupTrigger()) 
                    {
                        int modelCol = convertColumnIndexToModel(popupCol);
                        // The label columns open the selection popup. Context columns open the
                        // sub-popup unless the cell is marked for destroy.
                        if (modelCol < 2)
                        	{
                        	new ApprSetSelectionPopup(e).run();
                        	lastRow = getSelectedRow();
                        	}
                        	
                        else if (!isSetForDestroy(popupRow, popupCol))
                        	{
                        	ApprSetSubPopup popup = new ApprSetSubPopup(e);
                        	lastRow = getSelectedRow();
                        	popup.show(ApprSetTable.this, e.getX(), e.getY());
                        	}				     
                    }
            }
        });
    }

    /**
     * Stop tracking.
     * 
     * @param row the row
     * @param col the col
     */
    void stopTracking (int row, int col)
    {
    	int modelCol = convertColumnIndexToModel(col);
	dataModel.setValueAt(null, row, modelCol);
    }
    
    /**
     * Gets the context.
     * 
     * @param row the row
     * @param col the col
     * @return the context
     */
    ContextData getContext (int row, int col)
    {
    	// The row is a view row mapped through the sort model. The column is a view index whose
    	// name is matched against each ContextData header. The result is null for a negative
    	// index, a missing name or no match.
    	if (row <= -1 || col <= -1 ) return null;
    	int modelRow = dataModel.sortModel.getModelRow(row);
    	String header  = getColumnID(col);
	if ( header == null ) return null;

	EndItemViewData data = (EndItemViewData)dataModel.myData.get(modelRow);
	int index = contains(data.contextDatas, header);
	if (index > -1)
    		return (ContextData)data.contextDatas.get(index);
	else
    		return null;
    }
    
    /**
     * Destroy appearances.
     * 
     * @param row the row
     * @param col the col
     */
    void destroyAppearances (int row, int col)
    {
    	ContextData data = getContext(row, col);
	if (data == null) return;
	// Marking the context and clearing the cell defers destruction to the next save. Clearing the
	// cell also makes the popup skip this cell.
	data.destroy = true;
	int modelCol = convertColumnIndexToModel(col);
	dataModel.setValueAt(null, row, modelCol);
    }
    
    /**
     * Gets the flags.
     * 
     * @param row the row
     * @param col the col
     * @return the flags
     */
    Byte[] getFlags (int row, int col)
    {
    	ContextData data = getContext(row, col);
	// With no context for the cell, all three flags stay null.
	Byte[] flags = new Byte[3];
	flags[0] = null;
	flags[1] = null;
	flags[2] = null;
	if (data != null) flags = data.decodeFlags();
	return flags;
    }
    
    /**
     * Root saved and frozen.
     * 
     * @param row the row
     * @param col the col
     * @return true, if successful
     */
    boolean rootSavedAndFrozen (int row, int col)
    {
    	ContextData data = getContext(row, col);
	boolean savedAndFrozen = false;
	if (data != null) savedAndFrozen = data.savedAndFrozen;
	return savedAndFrozen;
    }
    
    /**
     * Checks if is sets the for destroy.
     * 
     * @param row the row
     * @param col the col
     * @return true, if is sets the for destroy
     */
    boolean isSetForDestroy (int row, int col)
    {
    	ContextData data = getContext(row, col);
	boolean setForDestroy = false;
	if (data != null) setForDestroy = data.destroy;
	return setForDestroy;
    }

    /**
     * Whether the context has appearances
     * 
     * @param row the row
     * @param col the col
     * @return true, if successful
     */
    boolean hasApps (int row, int col)
    {
    	ContextData data = getContext(row, col);
	boolean withAppearances = false;
	if (data != null) withAppearances = hasAppearances(data);
	return withAppearances;
    }

    /**
     * Set a context cell as selected.
     * 
     * @param row the row
     * @param colID the col id
     * @param p the p
     */
    void setSelectedContext(int row, String colID, Point p)
    {
	TableColumn colToSelect = getColumn(colID);	
    	int col = convertColumnIndexToView(colToSelect.getModelIndex());

	if (row <= -1 || col <= -1 ) return;
	int scrollCol;
	if (col < lastCol)
		scrollCol = col - 2;
	else
		scrollCol = col + 2;

	// Selecting two columns past the target scrolls it away from the viewport edge. The offset
	// goes left or right depending on which side of the label columns the target lies.
	changeSelection(row, scrollCol, true, true);
	stateChanged();
	// The scroll may fire no adjustment event to clear stateChanging, so it is cleared here.
	stateChanging = false;
	setColumnSelectionInterval(col, col);
	setRowSelectionInterval(row, row);
	// The dialog is anchored at the centre of the cell. A cell rect of (200,60,100,30) gives the
	// point (250,75).
	Rectangle rect = getCellRect(row, col, false);
	setSelectedContext(row, col, new Point((int)rect.getX() + (int)rect.getWidth()/2, (int)rect.getY() + (int)rect.getHeight()/2));
    }	

    /**
     * Checks if context is in a state such that flags can be changed
     * 
     * @param row
     * @param col
     * @return
     */
    boolean canModifyFlags (int row, int col)
    {
    	ContextData data = getContext(row, col);
	Byte[] flags = new Byte[3];
	flags[0] = null;
	flags[1] = null;
	flags[2] = null;
	// A cell with no context data has nothing stored yet, so it can always be set.
	if (data != null) 
		return canModifyFlags(data, data.decodeFlags(), hasAppearances(data));
	else return true;
    }

    
    /**
     * Checks if flags can be changed for this row and cell
     * 
     * @param data
     * @param flags
     * @param hasApps
     * @return
     */
    boolean canModifyFlags (ContextData data, Byte[] flags, boolean hasApps)
    {
	boolean modifiable = true;
	// A cell marked for destroy, or already saved and frozen, is read-only. With appearances, a
	// change needs a first flag that is not null and needs canPublish.
	if (data.destroy) modifiable = false;
	else if (data.savedAndFrozen) modifiable = false;
	else if (hasApps)
		{
		if (flags[0] == null)
			modifiable = false;
		else if (! canPublish)
			modifiable = false;
		}
	return modifiable;
    }
    
    /**
     * Sets the selected context.
     * 
     * @param row the row
     * @param col the col
     * @param p the p
     */
    @SuppressWarnings("unchecked")
	void setSelectedContext(int row, int col, Point p)
    {
	int modelCol = convertColumnIndexToModel(col);
    	int modelRow = dataModel.sortModel.getModelRow(row);
    	String header = getColumnID(col);
	if ( header == null ) return;

	EndItemViewData data = (EndItemViewData)dataModel.myData.get(modelRow);
	Byte[] flags = new Byte[3];
	flags[0] = null;
	flags[1] = null;
	flags[2] = null;
	boolean hasApps = false;
	int index = contains(data.contextDatas, header);
	if (index > -1)
		{
    		ContextData cData = (ContextData)data.contextDatas.get(index);
        	if (cData != null)
			{
			flags = cData.decodeFlags();
			hasApps = hasAppearances(cData);
			if (! canModifyFlags(cData, flags, hasApps))
				return;
			}
		}

	String item = data.itemID;
	String view = data.viewID;
	SetFlagsDialog dialog = new SetFlagsDialog(this, item, view, header, flags, hasApps, canPublish);
	dialog.pack();
	Point tablePoint = getLocationOnScreen();
	// The point is relative to the table, so the table's screen position is added to it.
	dialog.setLocation(new Point((int)(tablePoint.getX() + p.getX()), (int)(tablePoint.getY() + p.getY())));
	dialog.setVisible(true);
	// The model stores the dialog's summed flag value only when the dialog was confirmed.
	if (dialog.ok)
    		dataModel.setValueAt(dialog.getSumTotal(), row, modelCol);
    }
    
    /**
     * Contains.
     * 
     * @param data the data
     * @param header the header
     * @return the int
     */
    @SuppressWarnings("unchecked")
	private int contains (Vector data, String header)
    {
	int index = -1;
    	boolean found = false;
	if ( data != null && data.size() > 0 )
		{
		for (Iterator i = data.iterator(); i.hasNext();)
			{
			// index counts null entries too, so on a match it equals the element's position in the
			// vector.
			if (found) break;
			index++;
			ContextData cData = (ContextData)i.next();
			if (cData != null)
				if (cData.header.equals(header))
		    			found = true;
			}
		}
	if (found)
    		return index;
	else
    		return -1;
    }

    /**
     * Handles all initialization.
     */
    protected void initialization()
    {          
        colModel = getColumnModel();

        // set the resize mode
        setAutoResizeMode(AUTO_RESIZE_OFF);

        // Columns come only from updateColumns. This lets the order restored from preferences
        // survive model changes.
        setAutoCreateColumnsFromModel(false);

        setRowHeight(30);

        reg = Registry.getRegistry(this);

        // The icons and texts are static, so each table built reloads them for all instances.
        iconSaved = reg.getImageIcon("ApprSave.ICON");
        iconNT = BlankIcon.icon16x16;
        siconNT = reg.getImageIcon("SelApprNotTracked.ICON");
        iconWoS = reg.getImageIcon("ApprWithoutSpatial.ICON");
        siconWoS = reg.getImageIcon("SelApprWithoutSpatial.ICON");
        iconWS = reg.getImageIcon("ApprWithSpatial.ICON");
        siconWS = reg.getImageIcon("SelApprWithSpatial.ICON");
        iconReleased = reg.getImageIcon("ApprReleased.ICON");
        siconReleased = reg.getImageIcon("SelApprReleased.ICON");
        iconPreRelease = reg.getImageIcon("ApprPreRelease.ICON");
        siconPreRelease = reg.getImageIcon("SelApprPreRelease.ICON");
        iconUnPublished = reg.getImageIcon("ApprUnPublished.ICON");
        siconUnPublished = reg.getImageIcon("SelApprUnPublished.ICON");
        iconPublished = reg.getImageIcon("ApprPublished.ICON");
        siconPublished = reg.getImageIcon("SelApprPublished.ICON");
        textNT = reg.getString("ApprNotTracked.TEXT");
        textWoS = reg.getString("ApprWithoutSpatial.TEXT");
        textWS = reg.getString("ApprWithSpatial.TEXT");
        textPreRelease = reg.getString("ApprPreRelease.TEXT");
        textReleased = reg.getString("ApprReleased.TEXT");
        textPublished = reg.getString("ApprPublished.TEXT");
        textUnPublished = reg.getString("ApprUnPublished.TEXT");
        textNTS = reg.getString("ApprNotTrackedSaved.TEXT");
        // Each not-tracked text is the not-tracked-saved text followed by its own suffix.
        textNLTWoS = textNTS + reg.getString("ApprNotTrackedNoSpatial.TEXT");
	textNLTWS = textNTS + reg.getString("ApprNotTrackedWithSpatial.TEXT");
	textNLTRel = textNTS + reg.getString("ApprNotTrackedReleased.TEXT");
	textNLTPre = textNTS + reg.getString("ApprNotTrackedPreRelease.TEXT");
	textNLTUnP = textNTS + reg.getString("ApprNotTrackedUnPublished.TEXT");
	textNLTPub = textNTS + reg.getString("ApprNotTrackedPublished.TEXT");
    	
        ApprJTableHeader th = 
        new ApprJTableHeader (colModel)
        {
            public String getToolTipText(MouseEvent e) 
            {
            	String tip = null;
                java.awt.Point p = e.getPoint();
                int index = columnAtPoint(p);
                int realIndex = convertColumnIndexToModel(index);
                int realColumnNo = getColumnCount();
                if (realIndex < 0 || realIndex >= realColumnNo)
                	return null;
                int width =colModel.getColumn(index).getWidth();

		tip = getColumnName (index);

              if (tip != null )
			{
			FontMetrics fontMetrics = getFontMetrics(getFont());
			int fontWidth = fontMetrics.stringWidth(tip);
			// A tooltip appears only when the column is narrower than its name plus 4 px.
			// Otherwise the full name is already visible.
			if (width >= fontWidth + 4)
				tip = null;
			}

		return tip;
            }            
        };

         setTableHeader(th);

        imageRenderer = new ImageTableCellRenderer();
        myHeaderRenderer = new headerRenderer();

        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        setColumnSelectionAllowed(true);
        
        if (session != null)
        try
        {
        	IMANSession it = (IMANSession)session;
		apprT = (IMANComponentAppearanceType)it.getTypeComponent("Appearance");
		apprRT = (IMANComponentAppearanceRootType)it.getTypeComponent("AppearanceRoot");
		apprCT = (IMANComponentAppearanceConfigContextType)it.getTypeComponent("AppearanceConfigContext");
		apprTIT = (IMANComponentAppearanceTrackedItemInfoType)it.getTypeComponent("AppearanceTrackedItemInfo");
		// The publish preference is read once per table, the first time initialization runs.
		if (canPublish == null)
	    		this.canPublish = it.getPreferenceService().isTrue( IMANPreferenceService.IMAN_preference_all,"IMAN_appr_allow_remote_query" );
        }
        catch (IMANException ex)
        {
            MessageBox.post(parent, ex);
        }
        
        // Loading the existing contexts and rows is not an unsaved change, so the changed flag is
        // cleared afterwards.
        if (session != null) setCurrentData();
	dataModel.tableChanged = false;
    }


    /**
     * Checks if is table changed.
     * 
     * @return true, if is table changed
     */
    public boolean isTableChanged()
    {
		return dataModel.isTableChanged();
	}
    
    /**
     * Sets the model.
     * 
     * @param newModel the new model
     */
    public void setModel(ApprSetTableModel newModel)
    {
        dataModel = newModel;

        super.setModel(newModel);
    }

    /**
     * Save the instance
     */
    public void save()
    {
	Markpoint point = null;
	try
    	{
    		// The markpoint is placed before anything is written. If it cannot be placed, the save
    		// stops with no database change.
    		point = new Markpoint ((IMANSession)session);
    	}
	catch (IMANException ex)
    	{
    		MessageBox.post("Unable to place markpoint", ex.getDetailsMessage(), reg.getString("error.TITLE"), MessageBox.ERROR);
		return;
    	}

    	try
    	{
		// The order is required. saveRoots creates roots against cData.context, which saveContexts
		// fills in for new columns. Obsolete contexts and rows are removed before the remaining
		// rows are written.
		deleteContexts();
		saveContexts();
		deleteRoots();
		saveRoots();

		refresh();
		dataModel.tableChanged = false;
    	}
    	catch (IMANException ex)
    	{
    		// Any failure rolls back everything done since the markpoint. The table is then
    		// reloaded from the database and marked unchanged, so the display matches what is
    		// stored.
    		try
    		{
			point.rollBack();
    		}
    		catch (IMANException eb) { System.err.println("Failed to rollback to markpoint");
			eb.printStackTrace(System.err);}
		refresh();
		dataModel.tableChanged = false;
		// A single error code of 0 whose details mention "save" or "destroy" is shown as a plain
		// abort message. Any other exception is posted as it is.
		if (ex.errorCodeCount == 1 && ex.errorCodes[0] == 0)
		{
			if (ex.getDetailsMessage().indexOf("save") > -1)
        			MessageBox.post(parent, reg.getString("ApprSetSaveAbort.MSG"), 
                            reg.getString("ApprSetSave.TITLE"), 
                            MessageBox.WARNING);
			if (ex.getDetailsMessage().indexOf("destroy") > -1)
        			MessageBox.post(parent, reg.getString("ApprSetDestroyAbort.MSG"), 
                            reg.getString("ApprSetDestroy.TITLE"), 
                            MessageBox.WARNING);
		}
		else MessageBox.post(parent, ex);
		return;
    	}

    	try
    	{
		// Forgetting the markpoint keeps the changes. A failure here is only logged, and the save
		// still counts as done.
		point.forget();
    	}
    	catch (IMANException ex) { System.err.println("Failed to forget markpoint"); 
		ex.printStackTrace(System.err);}
    }

    /**
     * Save the newly created contexts.  This uses the data in EndItemViewData.
     * 
     * @throws IMANException the IMAN exception
     */
    @SuppressWarnings("unchecked")
	private void saveContexts() throws IMANException
    {
    	// The loop starts at 2 because model columns 0 and 1 are the label columns, not contexts.
    	for (int i=2; i < dataModel.columns.size(); i++)
    	{
    		ContextData cData = (ContextData)dataModel.columns.get(i);
    		IMANComponentAppearanceConfigContext context = null;
    		// Only columns without a stored context are created. The new context is then copied
    		// into each row's ContextData that equals this column, so saveRoots can attach roots
    		// to it.
    		if (cData.context == null)
        	{
    			context = apprCT.create(cData.rule);
			context.save();
    			cData.context = context;
			for (int j=0; j < dataModel.myData.size(); j++)
				{
				EndItemViewData data = (EndItemViewData)dataModel.myData.elementAt(j);
				if (data != null && data.contextDatas != null && data.contextDatas.size() > 0)
					{
					for (int k=0; k < data.contextDatas.size(); k++)
						{
						ContextData context_el = (ContextData)data.contextDatas.elementAt(k);
						if (context_el != null && context_el.equals(cData))
							context_el.context = context;
						}
					}
				}
        	}
    	}
    }
    
    /**
     * Delete the obsolete contexts.  This uses the data in EndItemViewData.
     * 
     * @throws IMANException the IMAN exception
     */
    @SuppressWarnings("unchecked")
	private void deleteContexts() throws IMANException
    {
    	for (int i=0; i < dataModel.deletedColumns.size(); i++)
    	{
    		ContextData cData = (ContextData)dataModel.deletedColumns.get(i);
    		if (cData.context != null)
    			cData.context.delete();
    	}
    }
    
    /**
     * Delete obsolete roots.  This uses the data in EndItemViewData.
     * 
     * @throws IMANException the IMAN exception
     */
    @SuppressWarnings("unchecked")
	private void deleteRoots() throws IMANException
    {
    	for (int i=0; i < dataModel.deletedRows.size(); i++)
    	{
    		EndItemViewData data = (EndItemViewData)dataModel.deletedRows.get(i);
    		if (data.contextDatas != null)
    			rootsDelete (data);
    	}
    }

    /**
     * Rootsdelete.
     * 
     * @param data the data
     * @throws IMANException the IMAN exception
     */
    private void rootsDelete (EndItemViewData data) throws IMANException
    {
    		for (int i=0; i < data.contextDatas.size(); i ++)
			{
			ContextData cData = (ContextData)data.contextDatas.get(i);
	    		if (hasAppearances(cData))
    				{
    				String message = reg.getString("Appr.RootInUse.TEXT1") 
					+ "  " + data.itemID + "\n"
    		   			+ reg.getString("Appr.RootInUse.TEXT2");
    				// A YES reply goes ahead with destroying the roots. Any other reply throws,
    				// which aborts the whole save and triggers the rollback in save().
    				if (ConfirmationDialog.post(parent, reg.getString("Appr.RootInUse.TITLE"), message, false) 
						== ConfirmationDialog.YES)
           				destroyRoots(cData);
				else throw new IMANException("Abort the save");
				}
			else destroyRoots(cData);
    			}
		// The tracked item info is deleted only after every root of the row has been handled.
		data.info.delete();
    }

    /**
     * Destroy roots.
     * 
     * @param cData the c data
     * @throws IMANException the IMAN exception
     */
    private void destroyRoots (ContextData cData) throws IMANException
    {
    	if (cData == null) return;
	IMANComponentAppearanceRoot[] roots = cData.roots;
	if (roots == null) return;
	for (int j=0; j < roots.length; j++)
		apprRT.destroyEverything(roots[j]);
    }

    /**
     * Rootdelete.
     * 
     * @param itemID the item id
     * @param root the root
     */
    protected void rootDelete (String itemID, IMANComponentAppearanceRoot root)
    {
    	try
    	{
		String[] keys = new String[0];
		String[] values = new String[0];
		Vector appr = null;
		IMANComponentAppearance[] appearances = apprT.find(root, null, keys, values);
		// More than one appearance under the root is reported as an error, and nothing is deleted.
		// With zero or one appearance, that appearance (if any) is deleted before the root.
		if (appearances.length > 1)
		{
    			String message = reg.getString("Appr.RootInUse.TEXT1") 
					+ "  " + itemID + "\n"
    		   			+ reg.getString("Appr.RootInUse.TEXT2");
			throw new IMANException (message);
		}
		if (appr == null) appr = new Vector(1, 1);
		if (appearances.length == 1)
			appr.add(appearances[0]);
		else	
			appr.add(null);
		if (appr != null)
            	{
			if (appr.get(0) != null)
            			((IMANComponentAppearance)appr.get(0)).delete();
			root.delete();
            	}
	}
	catch (IMANException ex)
	{
            MessageBox.post(ex);
	}
    }

    /**
     * Save the frozen byte and spatial flag of all contexts at all items
     * 
     * @throws IMANException the IMAN exception
     */
    @SuppressWarnings("unchecked")
	private void saveRoots() throws IMANException
    {
    	for (EndItemViewData data : (Vector<EndItemViewData>) dataModel.myData)
    		if (data.modified)
    			{
        		IMANComponentAppearanceTrackedItemInfo info = null;
        		// The first existing info for the item and view is reused. One is created and
        		// saved only when none exists.
        		IMANComponentAppearanceTrackedItemInfo[] infos = apprTIT.find(data.item, data.view);
			if ( infos == null || infos.length == 0 )
		    		{
    				info = apprTIT.create(data.item, data.view);
				info.save();
		    		}
			else info = infos[0];
			if (data.contextDatas != null)
    				for (ContextData cData : (Vector<ContextData>) data.contextDatas)
					{
					IMANComponentAppearanceRoot[] roots = cData.roots;
					// A tracked cell (stateFlag set) with no root yet gets exactly one new root
					// under this row's info and the column's context.
					if ( (roots == null || roots.length == 0) && cData.stateFlag != null )
						{
						roots = new IMANComponentAppearanceRoot[1];
						roots[0] = apprRT.create(info, cData.context); 
						}
					if (roots == null) continue;
	    				for (int i=0; i < roots.length; i++)
						{
						IMANComponentAppearanceRoot root = roots[i];
						boolean hasApps = apprRootHasAppearances (root);
						// A root without appearances takes every flag. A root with appearances
						// takes only the published flag, and only when canPublish is true. For an
						// untracked cell (stateFlag null), a root with appearances is either
						// deactivated or, if marked for destroy, destroyed, each after a
						// confirmation. A root without appearances is destroyed without asking.
						if (cData.stateFlag != null)
							{
							if (! hasApps)
								{
								// A flag byte of 1 means true and any other value means false.
								// Each change is wrapped in lock, save, unlock.
								root.lock();
								root.setLogicalProperty("has_spatial_data", cData.stateFlag.byteValue() == 1 ? true : false);
								if (cData.preReleaseFlag != null)
									root.setLogicalProperty("is_for_pre_release", cData.preReleaseFlag.byteValue() == 1? true : false );
								if (cData.publishedFlag != null)
									{
									boolean publishedFlag = cData.publishedFlag.byteValue() == 1? true : false; 
									if (canPublish)
										root.setLogicalProperty("is_published", publishedFlag);
									}
								root.save();
								root.unlock();
								}
							else if (canPublish)
								{
								root.lock();
								if (cData.publishedFlag != null)
									root.setLogicalProperty("is_published", cData.publishedFlag.byteValue() == 1? true : false); 
								root.save();
								root.unlock();
								}
							}
						else if (hasApps)
							{
							if (! cData.destroy)
								{
    								String message = reg.getString("Appr.RootToNT.TEXT1") 
									+ "\n" + "\n"
									+ "Item:  " + data.itemID + "  view: " + data.viewID + "  context: " + cData.header + "\n\n"
									+ reg.getString("Appr.RootToNT.TEXT2");
            		   				if (ConfirmationDialog.post(parent, reg.getString("Appr.RootInUse.TITLE"), message, "confirmSave", false) 
										== ConfirmationDialog.YES)
									{
									root.lock();
									root.setLogicalProperty("is_active", false);
									root.save();
									root.unlock();
									cData.savedAndFrozen = true;
									}
								}
							else
								{
    								String message = reg.getString("Appr.RootToNT.TEXT3") 
									+ "\n" + "\n"
									+ "Item:  " + data.itemID + "  view: " + data.viewID + "  context: " + cData.header + "\n\n"
									+ reg.getString("Appr.RootToNT.TEXT4");
								if (ConfirmationDialog.post(parent, reg.getString("Appr.RootInUse.TITLE"), message, "confirmDestroy", false) 
										== ConfirmationDialog.YES)
									apprRT.destroyEverything(root);
								}
							}
						else apprRT.destroyEverything(root);
						}
					}
    			}
    }

    /**
     * Does any root beneath the context have appearances?
     * 
     * @param data the data
     * @return true, if successful
     */
    boolean hasAppearances (ContextData data)
    {
    	if (data == null) return false;
	IMANComponentAppearanceRoot[] roots = data.roots;
	if (roots == null) return false;
	for (int i=0; i< roots.length; i++)
    		if (apprRootHasAppearances(roots[i]))
			return true;
	return false;
    }

    /**
     * Apprroot has appearances.
     * 
     * @param root the root
     * @return true, if successful
     */
    boolean apprRootHasAppearances (IMANComponentAppearanceRoot root)
    {
    	if (root == null) return false;
	try
		{
		int num_appearances = root.getIntProperty("num_appearances");
		return num_appearances > 0;
		}
	catch ( IMANException ex )
		{
    		MessageBox.post(parent, ex);
		// A failed lookup reports the error and counts the root as having appearances. This sends
		// callers down the in-use path, so they do not destroy or rewrite the root.
		return true;
		}
    }


    /**
     * Get current flag
     * 
     * @param data the data
     * @return the current flag
     */
    Byte getCurrentFlag (ContextData data)
    {
    	if (data == null) return null;
	IMANComponentAppearanceRoot[] roots = data.roots;
	// Only the first root's spatial flag is reported. No roots, or a failed read, gives null.
	if (roots == null || roots.length == 0) return null;
	try
		{
    		return getSpatialFlag(roots[0]);
		}
	catch ( IMANException ex )
		{
    		MessageBox.post(parent, ex);
		return null;
		}
    }
    
    /**
     * Gets the spatial flag of the root.
     * 
     * @param root the root
     * @return the spatial flag
     * @throws IMANException the IMAN exception
     */
    Byte getSpatialFlag (IMANComponentAppearanceRoot root) throws IMANException
    {
    	// The spatial flag is 1 when has_spatial_data is true and 0 otherwise.
    	Byte spatialFlag = new Byte ((byte)(root.getLogicalProperty("has_spatial_data") ? 1 : 0 )) ;
	return spatialFlag;
    }
    
    /**
     * Remove one row.
     * 
     * @param row the row
     */
    public void removeRow(int row)
    {
        dataModel.removeRow(row);
    }

    /**
     * Remove one column (By index in the model)
     * 
     * @param col the col
     */
    public void removeColumn(int col)
    {
        // The argument is a model index. The column layout is saved to preferences right away.
        dataModel.removeColumn(col);

        saveTableToPrefs();
    }

    /**
     * Add a row (end-item/BOM view combination to the table)
     * 
     * @param item the item
     * @param view the view
     */
    public void addRow(IMANComponentItem item, IMANComponentBOMView view)
    {
        dataModel.addRow(item, view);
    }

    /**
     * Add a column to the table
     * 
     * @param rule the rule
     */
    public void addColumn(IMANComponentRevisionRule rule)
    {
        dataModel.addColumn(rule);

        saveTableToPrefs();
    }	

    /**
     * Updates the TableColumn Model.
     * 
     * @param column the column
     */
    void updateColumns(int column)
    {
        // The new column shows model column column-1 and starts 60 px wide, twice the 30 px row
        // height.
        TableColumn newCol = new TableColumn(column -1, 2 * getRowHeight(), imageRenderer, null);

        colModel.addColumn(newCol);

        // A header value already set by the column is kept.
        if ( newCol.getHeaderValue() == null )
        {
            newCol.setHeaderRenderer(myHeaderRenderer);

            newCol.setHeaderValue(getColumnName(column-1));
        }
    }
    
    /**
     * Refresh this panel 
     */
    protected void refresh()
    {
	// The selection is captured before the model refresh. It is restored in the queued operation
	// once the data has been reloaded.
	savedRow = getSelectedRow();
	savedCol = getSelectedColumn();

	dataModel.refresh();

	try
    	{
    		session.queueOperation( new AbstractAIFOperation() 
    		{
    			public void executeOperation()
    			{
    				((AIFDesktop)parent).setBusyAndLock( reg.getString("ApprSetRefresh.STATUS") );

				// The table stays hidden while the data and columns are rebuilt. redrawInThread
				// shows it again.
				setVisible(false);
				thisRow = -1;
				thisCol = -1;
				lastRow = -1;
				setCurrentData();
                		loadColumnPreferenceValue((IMANSession)session, "ACColumnsShownPref", "ACColumnsShownWidthsPref", null);
				redrawInThread (savedRow, savedCol);

    				((AIFDesktop)parent).setIdleAndUnlock();
			}
		});
            }
    	catch (Exception ex)
    	{
    	}        
    }

    /**
     * RedrawInThread
     * 
     * @param selRow the sel row
     * @param selCol the sel col
     */
    protected void redrawInThread(int selRow, int selCol)
    {
    	savedRow = selRow;
    	savedCol = selCol;
    	try
    	{
    		session.queueOperation( new AbstractAIFOperation() 
    		{
    			public void executeOperation()
    			{
			// The second selection lands two rows and columns past the saved cell to scroll it
			// into view. The offset is dropped within the last two rows or columns. For example,
			// with 10 columns, savedCol 3 becomes 5.
			int newCol = savedCol < getColumnCount()-2 ? savedCol + 2 : savedCol;
			int newRow = savedRow < getRowCount()-2 ? savedRow + 2 : savedRow;
			changeSelection(savedRow, savedCol, false, false);
			changeSelection(newRow, newCol, true, true);
			parentPanel.scrollTable.getHorizontalScrollBar().setValueIsAdjusting(true);
			setVisible(true);
			}
		});
        }
        catch (Exception ex)
        {
        }        
    }	

    /**
     * Get selected row from this table
     * 
     * @return the selected row
     */
    public int getSelectedRow()
    {
        int index = -1;

        int[] selRows = getSelectedRows();

        if(selRows != null && selRows.length != 0)
        {
            index = selRows[0];
        }

        return index;
    }    

    /**
     * Get selected column from this table
     * 
     * @return the selected column
     */
    public int getSelectedColumn()
    {
        int index = -1;

        int[] selCols = getSelectedColumns();

        if(selCols != null && selCols.length != 0)
        {
	    index = selCols[0];
        }

        return index;
    }

    /**
     * Reader for a revision rule
     */
    private GetEntriesOperation getEntriesOperation;
    
    /**
     * Gets the all of an Entries for a revision rule.
     * 
     * @param rev_rule the rev_rule
     * @param text the text
     * @return the all entries
     */
    @SuppressWarnings("unchecked")
	private boolean getAllEntries(IMANComponentRevisionRule rev_rule, StringBuffer text)
    {
	getEntriesOperation = new GetEntriesOperation(rev_rule);
	try
	{
		getEntriesOperation.executeOperation();
	}
	catch (Exception ex)
	{
		MessageBox.post(ex);
	}

	// Entries are read even after a reported failure. The return value tells the caller whether
	// the rule has any entries.
	Vector v = getEntriesOperation.getAllEntries();
	RevisionRuleEntry[] entryList = new RevisionRuleEntry[v.size()];
	v.toArray(entryList);
	getAllText(entryList, text);
	return (entryList.length > 0);
    }

    /**
     * Get the RevisionRuleEntries for the text
     * 
     * @param entryList the entry list
     * @param text the text
     */
    private void getAllText(RevisionRuleEntry[] entryList, StringBuffer text)
    {
        RuleEntryList ruleEntryList = new RuleEntryList(entryList);
        text.append(ruleEntryList.getText());
    }
    
    /**
     * Get existing configuration contexts, and the tracked items above them.  
     * Gather them into a table model for insertion into the table.
     */
    @SuppressWarnings("unchecked")
	void setCurrentData()
    {
    	try
        	{
		IMANComponentAppearanceTrackedItemInfo[] infos = apprTIT.find(null, null);
		IMANComponentAppearanceConfigContext[] cxs =  apprCT. find(null);
		int length = cxs.length;
		for (int i=0; i < length; i++)
			{
			IMANComponentRevisionRule rule = (IMANComponentRevisionRule)cxs[i].getRelatedComponent("revision_rule");
			// Contexts without a revision rule are left out of the columns.
			if (rule != null) 
            			dataModel.addColumn(cxs[i]);
			}
		if (infos != null && infos.length > 0)
			{
			for (IMANComponentAppearanceTrackedItemInfo info : infos)
				{
	    			IMANComponentBOMView view =
	                		(IMANComponentBOMView)info.getRelatedComponent("bom_view");
	    			IMANComponentItem item =
	                		(IMANComponentItem)info.getRelatedComponent("tracked_item");
				IMANComponentAppearanceRoot[] roots = apprRT.find(item, view, null);
	    			// Rows are added only for infos that have both a tracked item and a BOM view.
	    			if (item != null && view != null)
                    			dataModel.addRow(info, roots);
				}
			}
		dataModel.tableChanged = false;
        }
        catch (IMANException ex)
        {
            MessageBox.post(parent, ex);
        }
    }

    /**
     * Retrieve the widths and names of columns from preferences and install in table
     * 
     * @param session the session
     * @param prefKey the pref key
     * @param prefWidthsKey the pref widths key
     * @param type the type
     */
    public void loadColumnPreferenceValue( IMANSession session,
            String prefKey, String prefWidthsKey, IMANComponentType type )
    {
    	String[] columnNames = null, columnWidths = null;
    	TableColumnModel cm = getColumnModel();
    	int count = cm.getColumnCount();
    	int width = DEFAULT_WIDTH;

    	try
    	{
        	// Get the prefences from the database
		columnNames  = tablePrefs.loadPreferences(session, prefKey, type);
		columnWidths = tablePrefs.loadPreferences(session, prefWidthsKey, type);

		if ( columnNames == null || columnNames.length <= 0 )
    		{
    		// When context columns exist, every column takes the width of the first context column
    		// (model column 2). Otherwise every column takes DEFAULT_WIDTH.
    		if (count > 2) width = cm.getColumn(2).getWidth();
		columnWidths = new String[count];
		columnNames  = new String[count];
		for ( int i = 0 ; i < count; i++ )
		{
			columnNames[i] = dataModel.getColumnName(i);
			// Fallback widths are in characters, and integer division drops the remainder. The
			// default 100 px with charWidth 7 stores "14", which moveColumns turns back into 98
			// px.
			columnWidths[i] = "" + width / getAverageCharWidth();
		}
		}

    		// Align and resize columns in table
        	moveColumns( columnNames, columnWidths );
    	}
    	catch ( Exception ex )        	
        	{
        	ex.printStackTrace();
    		}
    }

    /**
     * Rearrange the items and set the widths
     * 
     * @param columnNames the column names
     * @param columnWidths the column widths
     */
    public void moveColumns( String columnNames[], String columnWidths[])
    {
        if ( charWidth <= 0 )
        {
            charWidth = getAverageCharWidth(); 
        }

    	TableColumnModel cm = getColumnModel();
    	int count      = cm.getColumnCount();         // column count
    	TableColumn[] columns = new TableColumn[count]; // columns
    	String[] tempWidths = new String[count];        // new column widths
    	TableColumn column;                             // temp column
        int[] newIndex = new int[count];                // the new positions
        int[] sortedIndex = new int[count];             // the columns in their new order

        for ( int i = 0; i < count; i++ )
        {
            columns[i] = getColumnModel().getColumn(i);

            // A column not named in the preferences keeps MAX_VALUE-1. A column already placed is
            // set to MAX_VALUE. So every matched column sorts before the unmatched ones, and each
            // column is picked exactly once.
            newIndex[i] = Integer.MAX_VALUE-1;

            tempWidths[i] = "" + charWidth;
        }

        for ( int i = 0; i < count; i++ )
        {
            boolean found = false;

            int index = 0;

            for ( index = 0; index < columnNames.length; index++ )
            {
                String iName  = columnNames[index];

                Object iName2 = cm.getColumn(i).getHeaderValue();

                if ( iName.equals(iName2))
                {
                    if ( found == false )
                    {
                        found = true;

                        break;
                    }
                }
            }

            if ( found == true )
            {
                newIndex[i] = index;
            }
        }

        // This is a selection sort on newIndex. Ties resolve to the lowest view index, because of
        // the strict less-than, so unmatched columns keep their current relative order after the
        // matched ones.
        for ( int i = 0; i < count; i++ )
        {
            int min = 0;  // index for min in the sorted array

            for ( int j = 0; j < count; j++ )
            {
                if ( newIndex[j] < newIndex[min] )
                {
                    min = j;
                }
            } 

	    sortedIndex[i] = min; 

            // Only matched columns take a saved width. An unmatched column keeps the default of
            // charWidth characters.
            if ( newIndex[min] < columnWidths.length )
            {
                tempWidths[i] = columnWidths[newIndex[min]];
            }

            newIndex[min] = Integer.MAX_VALUE;
        }
        
        // These calls take a TableColumn, so they resolve to JTable's removeColumn and addColumn.
        // They do not reach this class's removeColumn(int) and
        // addColumn(IMANComponentRevisionRule), which change the data model and save preferences.
        for ( int i = 0; i < count; i++ )
        {
            removeColumn(columns[i]);
        }

        for ( int i = 0; i < count; i++ )
        {
            // Widths are stored as character counts and scaled back to pixels here. With charWidth
            // 7, a saved "15" becomes 105 px, and the default "7" becomes 49 px. A width string
            // that is not a number throws NumberFormatException.
            int newWidth = charWidth *  Integer.valueOf(tempWidths[i]).intValue();

            column = columns[sortedIndex[i]];
            column.setPreferredWidth(newWidth);
            addColumn(column);
        }
    } // moveColumns

    /**
     * Return the average character width.
     * 
     * @return the average char width
     */
    public int getAverageCharWidth()
    {
        if ( charWidth <= 0 )
        {
            FontMetrics fm = getFontMetrics(getFont());

            // The average of 'W' and 'a' sets the pixel size of one stored width unit, for example
            // (11+7)/2 = 9. It is computed once and cached.
            charWidth = (fm.charWidth('W') + fm.charWidth('a') ) / 2;
        }

        return charWidth;
    } // getAverageCharWidth


    /**  
     * Save the preferences for column names and widhts
     */
    public synchronized void saveTableToPrefs()
    {
        // Without a session there is nowhere to store preferences. This is the state of a table
        // built with the no-argument constructor.
        if(session == null)
            return;

        if ( charWidth <= 0 )
        {
            charWidth = getAverageCharWidth(); 
        }

        String[] keys = tablePrefs.askTablePreferences();

        if (keys == null)
            return;

	TableColumnModel cm = getColumnModel();  

    	TableColumn column = null;             
    	int width   = 0;
    	int count   = 0;                          

	int colCount = cm.getColumnCount();
    	String[] colName   = new String[colCount];
    	String[] colWidth  = new String[colCount];
    	boolean changedFlag = false;

        // Before names are read, the label columns go back to view positions 0 and 1, so the saved
        // order always starts with them. The call at the end of this method moves them back beside
        // the current scroll column.
        resetFirst();

	// A changed column count, or no saved names at all, marks a change up front. While changedFlag
	// is still false, savedNames has colCount entries, so the per-column lookups below stay in
	// range.
	String[] savedNames  = tablePrefs.askPreferences(keys[0]);
	String[] savedWidths  = tablePrefs.askPreferences(keys[1]);

	// If arrays are different length then something has changed
	if (savedNames == null || colCount != savedNames.length)
		changedFlag = true;

	for (int i=0; i < colCount; i++)
	{
		try
		{
			column = cm.getColumn(i);
			count++;
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			continue;
		}

		width      = column.getWidth();

		// The stored width is in characters, truncated. A 105 px column with charWidth 7 stores
		// "15".
		colWidth[count-1] = "" + width / charWidth;
		colName[count-1]  = getColumnID(i);

		if (! changedFlag)
		{
			// If any values differ from the old ones then something has changed
			if (savedNames == null || ! savedNames[count-1].equals(colName[count-1]) ||
			 	savedWidths == null || ! savedWidths[count-1].equals(colWidth[count-1]))
				changedFlag = true;
		}
	}

	if (changedFlag)
	{
	String [] newWidths, newNames;
	// count falls below colCount only when a column lookup threw. In that case only the entries
	// actually filled are saved.
	if (count < colCount)
	{
		newWidths = new String[count];
		newNames = new String[count];
		System.arraycopy(colWidth, 0, newWidths, 0, count);
		System.arraycopy(colName, 0, newNames, 0, count);
	}
	else
	{
		newWidths = colWidth;
		newNames = colName;
	}

   	try 
        {
            tablePrefs.savePreferences(keys[0], newNames);

            tablePrefs.savePreferences(keys[1], newWidths);
        }
        catch(Exception ex) 
        {
        }
	}
        moveLabelColumns(thisCol);
    } // saveTableToPrefs

    /**
     * Return the column ID.
     * 
     * @param The column
     * @return the column ID
     */
    public String getColumnID( int index )
    {
    	return getColumnName(index);
    }
    
    /**
     * Add MouseListener to Header for JTable.
     */
    protected void addMouseListenerToHeaderInTable()
    {
         listMouseListener = new MouseAdapter()
         {
             public void mouseReleased (MouseEvent e) 
             {
                // An exact match on BUTTON1_MASK means the save runs only for a plain left release
                // with no modifier keys. This covers the end of a header drag or resize.
                // Double-clicks are left out.
                if ( e.getModifiers() == InputEvent.BUTTON1_MASK )
                {
                    if ( e.getClickCount() != 2 )
                    {
                        saveTableToPrefs(); // save the prefs on left-button releases only
                    }
                }
            }
        };

        JTableHeader header = getTableHeader();

        header.addMouseListener(listMouseListener);
    } // addMouseListenerToHeader
        

    /**
     * Action listener for the JScrollPane
     * 
     * @param e the e
     */
    public void hScrollMoved(AdjustmentEvent e)
    {
	// stateChanged moves columns and the selection, which can scroll and fire another adjustment
	// event. stateChanging suppresses handling of those events until this handler clears it.
	if (stateChanging) return;
	// A unit step (and a horizontal block step, which goes through the unit increment) re-places
	// the label columns. A value that repeats lastPos also triggers this.
	if (unitMode)
		{
		stateChanged();
		unitMode = false;
		}
	else
	if (blockMode)
		{
		blockMode = false;
		}
	else if (lastPos == e.getValue())
		stateChanged();
        lastPos = e.getValue();
	stateChanging = false;
    }
    
    /**
     * State changed
     */
    public void stateChanged()
    {
	JViewport vp = parentPanel.scrollTable.getViewport();
	Point loc = vp.getLocation();

        if (vp.getView() != null)
		{
		stateChanging = true;

		Point vPos = vp.getViewPosition();

		// The column at the viewport's right edge is found first (viewCol), then the one at its
		// left edge (thisCol).
		Point q = new Point((int)(vPos.getX() + loc.getX()),
			(int)(vPos.getY() + loc.getY()));	
		q.setLocation((vPos.getX()+loc.getX()) + vp.getWidth(),(vPos.getY()+loc.getY()));	
		int viewCol = columnAtPoint(q);
		int chkRow = rowAtPoint(q);
		int selRow = thisRow = getSelectedRow();
		if (selRow < 0) thisRow = chkRow;

		q.setLocation((vPos.getX()+loc.getX()),(vPos.getY()+loc.getY()));	
		int chkCol = columnAtPoint(q);
		thisCol = chkCol;

		// The label columns follow the leftmost visible column so they stay in view while
		// scrolling. This is skipped at the last column and when the position has not changed.
		if (thisCol >= 0 && thisCol < getColumnCount()-1 && thisCol != lastCol)
			{
			// Move the first two model columns
			moveLabelColumns(thisCol);
			lastCol = thisCol;
			}
		// The selection moves to the left-edge column only while the right edge is not on one of
		// the last two columns.
		if (viewCol > -1 && viewCol < getColumnCount()-2)
			changeSelection(chkRow, thisCol, true, true);
		}
    }

    /**
     * Gets the scrollable unit increment.  Shift the last visible column to the first.
     * 
     * @param visibleRect the visible rect
     * @param orientation the orientation
     * @param direction the direction
     * @return the scrollable unit increment
     */
    public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction )
    {
    	int width = super.getScrollableUnitIncrement(visibleRect, orientation, direction);
    	if (orientation == SwingConstants.VERTICAL) return width;
    	// Scrolling right steps by the width of the column at lastCol plus 10 px. Scrolling left
    	// steps by the width of the column before it. The empty else statements make each else
    	// pair with the intended if. With lastCol -1, or 1 or less when scrolling left, Swing's
    	// default step is kept.
    	if (direction > 0)
	   	if (lastCol > -1)
			width = colModel.getColumn(lastCol).getWidth() + 10;
		else ;
    	else
	   	if (lastCol > 1)
			width = colModel.getColumn(lastCol-1).getWidth();
		else ;
	// This flag tells hScrollMoved that the next adjustment came from a unit step.
	unitMode = true;
    	return width;
    }

    /**
     * Gets the scrollable block increment.  Shift the last visible column to the first.
     * 
     * @param visibleRect the visible rect
     * @param orientation the orientation
     * @param direction the direction
     * @return the scrollable block increment
     */
    public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction )
    {
    	int width = super.getScrollableBlockIncrement( visibleRect, orientation, direction );
    	if (orientation == SwingConstants.VERTICAL) return width;
    	if (orientation == SwingConstants.HORIZONTAL)
		width = getScrollableUnitIncrement( visibleRect, orientation, direction );
	blockMode = true;
    	return width;
    }

    /**
     * Moves column first and second columns to the index.
     * 
     * @param index the index
     */
    public void moveLabelColumns(int index)
    {
    	if (index >= 0)
    	{
		// Model columns 0 and 1 are the two label columns, and this keeps them side by side at
		// view positions index and index+1. The order of the two moves matters. When column 0 sits
		// left of the target, moving it first would shift column 1 one place left, so column 1
		// goes first. For example, with [A,B,c2,c3,c4,c5] and index 3, moving B to 4 and then A to
		// 3 gives [c2,c3,c4,A,B,c5]. Doing A first would leave [c2,c3,A,c4,B,c5].
		int thisIndex = convertColumnIndexToView(0);
		if (thisIndex > index)
		{
        		colModel.moveColumn(thisIndex, index);
			thisIndex = convertColumnIndexToView(1);
        		colModel.moveColumn(thisIndex, index+1);
		}
		else
		{
			thisIndex = convertColumnIndexToView(1);
        		colModel.moveColumn(thisIndex, index+1);
			thisIndex = convertColumnIndexToView(0);
        		colModel.moveColumn(thisIndex, index);
		}
    	}
    }
    
    /**
     * Move the first two model columns to the left
     */
    private void resetFirst()
    {
	int index = convertColumnIndexToView(0);
	if (index > 0)
		colModel.moveColumn(index, 0);
	index = convertColumnIndexToView(1);
	if (index > 1)
		colModel.moveColumn(index, 1);
    }
    
    /**
     * Renderer for Column headers.
     */
    private class headerRenderer extends DefaultTableCellRenderer 
    {
	/**
	 * Gets the table cell renderer component.
	 * 
	 * @param table the table
	 * @param value the value
	 * @param isSelected the is selected
	 * @param hasFocus the has focus
	 * @param row the row
	 * @param column the column
	 * @return the table cell renderer component
	 */
	public Component getTableCellRendererComponent
	( 
		JTable table, 
		Object value, 
		boolean isSelected, 
		boolean hasFocus, 
		int row, 
		int column
  	)
	{
		if ( table != null )
		{
	    	int modelColumn = table.convertColumnIndexToModel(column);
			Color foreground = table.getSelectionForeground();
			Color background = table.getSelectionBackground();
			JTableHeader hdr = table.getTableHeader();

			if ( hdr != null )
			{
				setForeground(hdr.getForeground());
				setBackground(hdr.getBackground());
		
				// A header cell (row -1) of the selected column, and the label cells of the
				// selected row, are drawn in the table's selection colours.
				if ( (row == -1) && (column == getSelectedColumn()) )
				{
					setForeground(foreground);
					setBackground(background);
				}
				if ( (modelColumn < 2) && (row == getSelectedRow()) )
				{
					setForeground(foreground);
					setBackground(background);
				}
				setFont(hdr.getFont());
			}
		}

		setText( (value == null) ? "" : value.toString() );

		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // The delete-item button is updated on every paint to match whether a row is selected; a
        // read-only panel never enables it.
        if (getSelectedRow() == -1)
    		parentPanel.deleteItemButton.setEnabled(false);
        else if (! parentPanel.getReadOnlyFlag())
    		parentPanel.deleteItemButton.setEnabled(true);
         
        return this;
	}
    }

    /**
     * Class for returning the Revision Rule text
     */
    private class RuleEntryList
    {
    	/**
    	 * Builds the display text of a revision rule, one line per entry, with group start, end,
    	 * suffix and end-item markers read from the revision-rules registry.
    	 */
    	private String start, end, suffix, endIT;
        private RevisionRuleEntry[] entries = null;
        
        /**
         * Creates a list for the given rule entries.
         * 
         * @param entries the entries
         */
        public RuleEntryList(RevisionRuleEntry[] entries)
        {
            this.entries = entries;
		Registry r = Registry.getRegistry("com.velnerix.iman.pse.revisionrules.revisionrules");
    		start = r.getString("groupStart");
    		end = r.getString("groupEnd");
    		suffix = r.getString("groupSuffix");
    		endIT = r.getString("groupEndItemType");
        }
        
        /**
         * Gets the entry at.
         * 
         * @param ndx the ndx
         * @return the entry at
         */
        private Object getEntryAt(int ndx)
        {
            if (ndx < 0 || ndx > (entries.length))
            {
                return null;
            }
            
            return entries[ndx];
        }
        
        /**
         * Gets the text.
         * 
         * @return the text
         */
        private StringBuffer getText()
        {
            StringBuffer entryText = new StringBuffer();
            // Each entry becomes one line, with group markers added by getElementAt.
            for (int i=0; i<entries.length; i++)
            {
                String textItem = (String)getElementAt(i);
                entryText.append(textItem+"\n");    
            }
            return entryText;
        }
            
        /**
         * Gets the element at.
         * 
         * @param ndx the ndx
         * @return the element at
         */
        public Object getElementAt(int ndx)
        {
            Object entry = getEntryAt(ndx);
    
            if (entry instanceof RevisionRuleEntry)
            {
            	RevisionRuleEntry rule = (RevisionRuleEntry)getEntryAt(ndx);
		int type = rule.getType();
		RevisionRuleEntry parent = rule.getGroup();
		int parentType = 0;
            	StringBuffer text = new StringBuffer();
		if (parent != null) parentType = parent.getType();
		if (type == 9)
		{
			if (parent != null && rule.startGroup())
				text.append(start + ' ');
			text.append(rule.toString());
		}
		else
		if (parentType == 5)
            	{
			if (rule.startGroup()) text.append(start + ' ');
			text.append(rule.toString());

			if (rule.endGroup())
			{
				text.append(' ' + end);
				RevisionRuleEntry ent = rule.getGroup();
				if (ent != null && ent.endGroup())
					text.append("  " + endIT);
			}
			else if (rule.getGroup() != null && type != 9) text.append(' ' + suffix);
		}
		else
		if (parentType == 9)
            	{
			if (rule.endGroup())
			{
				if (parent != null)
				{
					text.append(rule.toString());
					text.append("  " + endIT);
					if (parent.getGroup() != null)
						text.append("  " + end);
				}
			}
			else text.append(rule.toString());
		}
		else
			text.append(rule.toString());


                return text.toString();
            }
            else
            {
                return entry;
            }
    
        }
    }
    
    /**
     * Table header that shows the revision rule of a column on right-click
     * and updates the delete buttons on mouse release.
     */
    private class ApprJTableHeader extends JTableHeader
    {
        public ApprJTableHeader (TableColumnModel model)
        {
            super(model);

    		addMouseListener (new MouseAdapter()
    		{
            		public void mouseReleased (MouseEvent e) 
            		{
                		// Right-click shows the rule of the column under the mouse. Every release
                		// also selects that column.
                		if (SwingUtilities.isRightMouseButton(e))
					{
					int x = (int)e.getPoint().getX();
					putUpRevRule(x);
					}
				int x = (int)e.getPoint().getX();
				selectColumnAtX(x);
				int c = getSelectedColumn();
                		// Deleting a column is allowed only when the selected view column is past
                		// the first two and the panel is not read-only. The same read-only check
                		// applies to deleting an item.
                		if (c > 1)
        			   	{
					if (! parentPanel.getReadOnlyFlag())
						parentPanel.deleteRevButton.setEnabled(true);
					}
        			else parentPanel.deleteRevButton.setEnabled(false);
                		if (getSelectedRow() > -1)
        			   	{
					if (! parentPanel.getReadOnlyFlag())
						parentPanel.deleteItemButton.setEnabled(true);
					}
        			else parentPanel.deleteItemButton.setEnabled(false);
            		}
    		});
        }
    
        /**
         * Sets the dragged column.
         * 
         * @param column the column
         */
        public void setDraggedColumn (TableColumn column)
        {
        	if (column == null)
            		super.setDraggedColumn(null);
		else
            		super.setDraggedColumn(column);
        }

	/**
	 * Select the column
	 * 
	 * @param x the x
	 */
	public void selectColumnAtX( int x )
	{
		int index = colModel.getColumnIndexAtX(x); // column
		if (index > -1)
        		setColumnSelectionInterval(index, index);
	}

	/**
	 * Shows the revision rule of the column at x in a message box.
	 * 
	 * @param x the x
	 */
	public void putUpRevRule( int x )
	{
		int index = colModel.getColumnIndexAtX(x); // column

		if (index < 0) return;
		int modelIndex = colModel.getColumn(index).getModelIndex();

		// Only context columns, model index 2 and up, carry a revision rule.
		if (modelIndex > 1)
        		{
			ContextData cData = (ContextData)dataModel.columns.get(modelIndex);
    			IMANComponentRevisionRule rul = cData.rule;
			String header = cData.header;
			if (rul != null)
				{
    				StringBuffer text = new StringBuffer(header + "\n");
	    			text.append(" \n");
	    			if (! getAllEntries(rul, text))
					text.append(reg.getString("ApprSetRevRule.EmptyMSG"));
    		   		MessageBox dialog = new MessageBox(parent, text.toString(), null, reg.getString("ApprSetRevRule.TITLE"), MessageBox.INFORMATION, false);
            		   	dialog.show ();
				}
			}
		}
    }
}

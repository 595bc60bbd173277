/*
 * Builds the tree-and-table model for a panel that lists the incremental changes affecting one
 * root component. The changes sit under a single root node with three child nodes: structure
 * changes, occurrence attribute changes and attachment changes, each backed by its own sortable
 * table model. The constructor caches the session and root, picks default column keys depending on
 * whether intents are enabled, then builds the nodes and fills all three models. Each refresh
 * rebuilds every row from the change elements: the change revision, its release status,
 * effectivity, optional intent, and how the current revision rule configures it. Column order and
 * widths are read from user preferences when tables are set up and written back by saveTablePrefs,
 * with headingMap turning localized headings back into column keys.
 */
package com.velnerix.iman.pse.incrementalchange;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.mpp.IncrementalChangeSubPanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeModel;
import com.velnerix.iman.pse.treetable.tabletree.JamSwingBasicTableTreeNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VectorHelper;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Extends the basic table-tree model; getTableData hands one of three table models to each change
 * node, and tableCreated and saveTablePrefs match a JTable to its model or stored table by
 * identity.
 */
public class ICTopTableTreeModel extends JamSwingBasicTableTreeModel
{
	/**
	 * Registry for this class, supplying localized node titles, column headings, change-type
	 * labels and the not-configured text.
	 */
	private Registry reg;
	private IMANSession session;
	/**
	 * Component whose changes are listed; stays null when the panel gives no root context, and
	 * refreshChanges then does nothing.
	 */
	private IMANComponent rootLine;
	/**
	 * Kept so that, for a root that is not a BOM line, its parent component and context string can
	 * be passed when asking for changes.
	 */
	private AIFComponentContext rootContext;
	private IncrementalChangeSubPanel panel;
	/**
	 * Default column keys per table; their lengths are also the only check getColDefs applies to
	 * saved column orders.
	 */
	private String[] bomChangeDefaultColDefs, attachChangeDefaultColDefs, 
                     occAttrChangeDefaultColDefs;
	/**
	 * Preference names under which the column widths of each table are stored and read.
	 */
	private static final String bomChangeColWidthsKey = "ICPanelBomChangeWidths";
	private static final String attachChangeColWidthsKey = "ICPanelAttachChangeWidths";
	private static final String occAttrChangeColWidthsKey = "ICPanelOccAttrChangeWidths";
	/**
	 * Preference names under which the column key order of each table is stored and read.
	 */
	private static final String bomChangeColDefsKey = "ICPanelBomChangeDefs";
	private static final String attachChangeColDefsKey = "ICPanelAttachChangeDefs";
	private static final String occAttrChangeColDefsKey = "ICPanelOccAttrChangeDefs";
    
    /**
     * Kind codes passed to getICType; together with the change type they pick the label shown in
     * the type column.
     */
    private static final int AFFECTS_RELN = 0;
    private static final int AFFECTS_OBJ = 1;
    private static final int AFFECTS_OCC_ATTR = 2;

	/**
	 * Localized heading text to column key, filled by localizeColumnNames and read by
	 * saveTablePrefs to store keys rather than display text.
	 */
	private HashMap headingMap;
	/**
	 * Column key orders; the position of a key is the column index it is written to in every row
	 * of that table.
	 */
	private Vector bomColumnOrder, attachColumnOrder, occAttrColumnOrder;
    /**
     * Change element to the attachment line it was listed under; cleared and rebuilt on every
     * attachment refresh.
     */
    private HashMap attachmentIceMap;
    /**
     * Change element to its qualifying component from the absolute-occurrence data; cleared and
     * rebuilt on every occurrence attribute refresh.
     */
    private HashMap qualBvrIceMap;

    //these define which properties will be retrieved on the 
    //IncrementalChangeRevision
    private String[] icProps;
    
    //top root 
    JamSwingBasicTableTreeNode topRoot;

    //nodes displayed for Changes in this panel
    JamSwingBasicTableTreeNode bomChangeNode, attachChangeNode, 
         occAttrChangeNode;

    //models for the 3 kinds of data
	SortableObjectDataTableModel bomChangeModel, attachChangeModel,
                                 occAttrChangeModel;
    
    /**
     * Set only in tableCreated, so they stay null until each table has been created for its model.
     */
    JTable bomChangeTable, attachChangeTable, occAttrChangeTable;

    //renderers for the cells with default font and nofocus border
	private static Border noFocusBorder;
	/**
	 * Loaded once by the static block and shown in every change-revision cell.
	 */
	private static ImageIcon icRevIcon;
    
    /**
     * Order matters: session and root are cached, then icProps and default columns are chosen,
     * then getHeader builds the root node that getChanges hangs the three change nodes under.
     */
    public ICTopTableTreeModel(IncrementalChangeSubPanel panel)
	{
		super();

		// Registry looked up for this object, so its texts come from this class's resources.
		reg = Registry.getRegistry(this);
		session = null;
		rootLine = null;
		rootContext = null;
		headingMap = new HashMap();
		bomColumnOrder = new Vector();
		attachColumnOrder = new Vector();
        occAttrColumnOrder = new Vector();
        attachmentIceMap = new HashMap();
        qualBvrIceMap = new HashMap();
		this.topRoot = null;
		// Empty models so the fields are never null; getChanges replaces all three with models
		// that carry column headings.
		bomChangeModel = new SortableObjectDataTableModel();
		attachChangeModel = new SortableObjectDataTableModel();
		occAttrChangeModel = new SortableObjectDataTableModel();

		// The panel supplies the session, the root context, the attachment root and the current
		// revision rule.
		this.panel = panel;

		//cache the session handle, 
		this.session = (IMANSession)panel.getApp().getSession();

		//cache the rootline
		this.rootContext = this.panel.getRootComponentContext();

		// With no context the header shows the no-selection text and the later refresh returns at
		// once.
		if (rootContext != null)
		{
			// The component held by the context is the root whose changes are listed.
			rootLine = (IMANComponent)rootContext.getComponent();
		}

		//get the default cols
        if (session.getCurrentApplication().isIntentsEnabled())
        {
            // Order of these property names fixes the result indices read in the refresh methods:
            // 0 release status, 1 effectivity, 2 intent.
            icProps = new String[3];
            icProps[0] = "release_status_list";
            icProps[1] = "effectivity_text";
            icProps[2] = "intent_text";

            // With intents enabled the structure table has six columns; every key here is written
            // in each row, and icContext gets the icon renderer.
            bomChangeDefaultColDefs = new String[6];
            bomChangeDefaultColDefs[0] = "type";
            bomChangeDefaultColDefs[1] = "icContext";  //not ordinary column
            bomChangeDefaultColDefs[2] = "icRelStat";
            bomChangeDefaultColDefs[3] = "icEffectivity";
            bomChangeDefaultColDefs[4] = "icIntent";
            bomChangeDefaultColDefs[5] = "icConfiguredBy";

            // Attachment rows add the attachment line, its relation context and the
            // absolute-occurrence root line.
            attachChangeDefaultColDefs = new String[9];
            attachChangeDefaultColDefs[0] = "type";
            attachChangeDefaultColDefs[1] = "icContext";  //not ordinary column
            attachChangeDefaultColDefs[2] = "icRelStat";
            attachChangeDefaultColDefs[3] = "icEffectivity";
            attachChangeDefaultColDefs[4] = "icIntent";
            attachChangeDefaultColDefs[5] = "icConfiguredBy";
            attachChangeDefaultColDefs[6] = "line";
            attachChangeDefaultColDefs[7] = "relation";
            attachChangeDefaultColDefs[8] = "absocc_rootline";
            
            // Occurrence attribute rows add the attribute name, its value and the qualifying root
            // line.
            occAttrChangeDefaultColDefs = new String[9];
            occAttrChangeDefaultColDefs[0] = "type";
            occAttrChangeDefaultColDefs[1] = "icContext";  //not ordinary column
            occAttrChangeDefaultColDefs[2] = "icRelStat";
            occAttrChangeDefaultColDefs[3] = "icEffectivity";
            occAttrChangeDefaultColDefs[4] = "icIntent";
            occAttrChangeDefaultColDefs[5] = "icConfiguredBy";    
            occAttrChangeDefaultColDefs[6] = "attribute";
            occAttrChangeDefaultColDefs[7] = "attr_value";
            occAttrChangeDefaultColDefs[8] = "absocc_rootline";
        }
        else
        {
            // Without intents only two properties are read, so arr[2] must never be touched in
            // that mode.
            icProps = new String[2];
            icProps[0] = "release_status_list";
            icProps[1] = "effectivity_text";

            // Same keys minus icIntent, giving five, eight and eight columns instead of six, nine
            // and nine.
            bomChangeDefaultColDefs = new String[5];
            bomChangeDefaultColDefs[0] = "type";
            bomChangeDefaultColDefs[1] = "icContext";  //not ordinary column
            bomChangeDefaultColDefs[2] = "icRelStat";
            bomChangeDefaultColDefs[3] = "icEffectivity";
            bomChangeDefaultColDefs[4] = "icConfiguredBy";
            
            attachChangeDefaultColDefs = new String[8];
            attachChangeDefaultColDefs[0] = "type";
            attachChangeDefaultColDefs[1] = "icContext";  //not ordinary column
            attachChangeDefaultColDefs[2] = "icRelStat";
            attachChangeDefaultColDefs[3] = "icEffectivity";
            attachChangeDefaultColDefs[4] = "icConfiguredBy";
            attachChangeDefaultColDefs[5] = "line";
            attachChangeDefaultColDefs[6] = "relation";
            attachChangeDefaultColDefs[7] = "absocc_rootline";
            
            occAttrChangeDefaultColDefs = new String[8];
            occAttrChangeDefaultColDefs[0] = "type";
            occAttrChangeDefaultColDefs[1] = "icContext";  //not ordinary column
            occAttrChangeDefaultColDefs[2] = "icRelStat";
            occAttrChangeDefaultColDefs[3] = "icEffectivity";
            occAttrChangeDefaultColDefs[4] = "icConfiguredBy";    
            occAttrChangeDefaultColDefs[5] = "attribute";
            occAttrChangeDefaultColDefs[6] = "attr_value";
            occAttrChangeDefaultColDefs[7] = "absocc_rootline";
        }
        
		//create the header node
		getHeader();

		//get the node models and create the nodes
		getChanges();
	}

	/**
	 * Rebuilds all three tables from cached change revisions, without calling refresh on them.
	 */
	public void refresh()
	{
		refreshChanges(false);
	}

	/**
	 * Like refresh, but calls refresh on each change revision before reading its properties.
	 */
	public void refreshAll()
	{
		refreshChanges(true);
	}

	/**
	 * Records which JTable shows which model, installs the icon renderer on its icContext column
	 * and applies saved widths by position.
	 */
	public void tableCreated(JTable table, TableModel model)
	{
		try
		{
			IMANPreferenceService prefSvc = session.getPreferenceService();

			String[] colWidths;

			// Models are matched by identity, so this works only with the model objects created in
			// getChanges.
			if (model == bomChangeModel)
			{
				bomChangeTable = table;
				colWidths = prefSvc.getStringArray(IMANPreferenceService.IMAN_preference_all, 
                    bomChangeColWidthsKey);
                // The key's position in the order vector is used as the table column index,
                // matching how rows were laid out.
                int index = bomColumnOrder.indexOf("icContext");
                table.getColumnModel().getColumn(index).setCellRenderer(
                    new ICCellRenderer(table));
			}
			else if (model == attachChangeModel)
			{
				attachChangeTable = table;
				colWidths = prefSvc.getStringArray(IMANPreferenceService.IMAN_preference_all, 
                    attachChangeColWidthsKey);
                int index = this.attachColumnOrder.indexOf("icContext");
                table.getColumnModel().getColumn(index).setCellRenderer(
                    new ICCellRenderer(table));
			}
            else if (model == this.occAttrChangeModel)
            {
                occAttrChangeTable = table;
                colWidths = prefSvc.getStringArray(IMANPreferenceService.IMAN_preference_all, 
                    occAttrChangeColWidthsKey);
                int index = this.occAttrColumnOrder.indexOf("icContext");
                table.getColumnModel().getColumn(index).setCellRenderer(
                    new ICCellRenderer(table));
            }
			else
			{
				// An unknown model gets no saved widths, so the loop below does nothing.
				colWidths = new String[0];
			}

			int modelCount = table.getColumnModel().getColumnCount();

			// A missing preference counts as zero saved widths.
			int savedCount = (colWidths == null ? 0 : colWidths.length);

			// Applies only as many widths as both sides have: six columns with four saved widths
			// sets the first four; nine saved for six columns ignores the last three.
			int count = (modelCount < savedCount ? modelCount : savedCount);

			int value = 0;

			for (int jj = 0; jj < count; jj++)
			{
				// Widths are strings in preferences and are applied to columns in saved order.
				value = Integer.parseInt(colWidths[jj]);
				table.getColumnModel().getColumn(jj).setPreferredWidth(value);
			} //end for
		} //end try
		catch (IMANException e)
		{
			e.printStackTrace();
		}
	} //end tableCreated

	/**
	 * Creates the top root node titled with the root line's name and makes it the model root.
	 */
	private void getHeader()
	{
		String title = "";

		if (rootLine == null)
		{
			// No selection: the root node shows the registry's no-selection text.
			title = reg.getString("noSelection.TEXT");
		}
		else
		{
			try
			{
				// Title is the bl_line_name property of the root component.
				title = rootLine.getProperty("bl_line_name");
			}
			catch (Exception e)
			{
				// Any failure reading the name leaves the root node with an empty title.
				title = "";
			}
		}

		//create the root node
		this.topRoot = createTreeNode(null, title);

		//set the root of this model
		this.setRoot(topRoot);
	}

	/**
	 * Returns the saved column key order for prefName, or defaultDefs when nothing is saved or its
	 * length differs.
	 */
	private String[] getColDefs(String prefName, String[] defaultDefs)
	{
		String[] colDefs;
        colDefs = null;
        
        try
        {
            // Preference values are read from the all-locations scope.
            colDefs = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, prefName);
        }
        catch(IMANException e)
        {
            // On failure colDefs stays null and the defaults are used below.
            e.printStackTrace();
        }
        
        // Null or empty saved order falls back to the defaults.
        if ((colDefs == null) || (colDefs.length == 0))
        {
            colDefs = defaultDefs;
        }

        //get the default columns if the ordering does not conform to that
        //of the prefs
        if (colDefs.length != defaultDefs.length)
        {
            // Only the count is compared: with intents enabled, five saved keys against six
            // defaults gives the defaults, so icIntent is present; a same-length list is used as
            // saved.
            colDefs = defaultDefs;
        }
        
		return colDefs;
	}

	/**
	 * Reads column orders, builds the three change nodes in display order (structure, occurrence
	 * attribute, attachment), creates models with localized headings and fills them.
	 */
	private void getChanges()
	{
		String[] bomColumnNames, attachColumnNames, occAttrColumnNames;
        String[] bomPrefData, occAttrPrefData, attachPrefData;

        bomPrefData = getColDefs(bomChangeColDefsKey, bomChangeDefaultColDefs);
        occAttrPrefData = getColDefs(occAttrChangeColDefsKey, 
                                     occAttrChangeDefaultColDefs);
        attachPrefData = getColDefs(attachChangeColDefsKey, 
                                    attachChangeDefaultColDefs);
          
        // These replace the constructor's empty vectors; each holds the keys in the order the
        // columns will appear.
        bomColumnOrder = VectorHelper.toVector(bomPrefData);
        occAttrColumnOrder = VectorHelper.toVector(occAttrPrefData);
        attachColumnOrder = VectorHelper.toVector(attachPrefData);
        
		//create the first node of the heading node
		bomChangeNode = createTreeNode(this.topRoot, reg.getString("bomChanges.TEXT"));

		//create the second node
		occAttrChangeNode = createTreeNode(this.topRoot, reg.getString("occAttrChanges.TEXT"));

		//create the third node
		attachChangeNode = createTreeNode(this.topRoot, reg.getString("attachChanges.TEXT"));

		//get the col defs from preferences and get the corresponding table models
		//and set them to the leaves
		bomColumnNames = localizeColumnNames(bomPrefData);
        // Each table's headings come from its own order, so heading i and row cell i refer to the
        // same key.
        occAttrColumnNames = localizeColumnNames(occAttrPrefData);
		attachColumnNames = localizeColumnNames(attachPrefData);
        
        // Fresh models with headings; the empty ones from the constructor are dropped here.
        bomChangeModel = new SortableObjectDataTableModel(bomColumnNames);
        occAttrChangeModel = new SortableObjectDataTableModel(
                                                              occAttrColumnNames);
        attachChangeModel = new SortableObjectDataTableModel(attachColumnNames);
        
		// Initial fill, without refreshing change revisions.
		refreshChanges(false);
	}

	/**
	 * Turns keys into headings by looking up key + ".TEXT" in the registry, for example type
	 * becomes the text under type.TEXT, and records the reverse mapping.
	 */
	private String[] localizeColumnNames(String[] colNames)
	{
		String[] dispNames = new String[colNames.length];
        for (int jj = 0; jj < colNames.length; jj++)
        {
            dispNames[jj] = reg.getString(colNames[jj] + ".TEXT");
			// For a heading shared by several tables or keys, the first key seen is kept.
			if (!headingMap.containsKey(dispNames[jj]))
			{
				headingMap.put(dispNames[jj], colNames[jj]);
			}
        }
		return dispNames;
	}

	/**
	 * reloads the data of the three change tables and notifies the
	 * corresponding nodes that their structure changed
	 */
	private void refreshChanges(boolean refreshLine)
	{
        // Without a root the models keep their current data and no node is notified.
        if (rootLine == null)
        {
            return;
        }
        
        //call the change node table model
        refreshBOMChanges(refreshLine);
        
        //call the r-node table model
        refreshAttachmentChanges(refreshLine);
        
        //call the occ-attr table model
        refreshOccAttrChanges(refreshLine);
        
        // Nodes are told their structure changed only after all three models are filled, so views
        // rebuild from complete data.
        nodeStructureChanged(bomChangeNode);
        nodeStructureChanged(attachChangeNode);
        nodeStructureChanged(occAttrChangeNode);
	}

    /**
     * Builds one row per change element on the root and hands rows and elements to the model in
     * the same order.
     */
    private void refreshBOMChanges(boolean refreshLine)
    {
        Vector vec;
        int kind;
        
        vec = new Vector();
        
        // One failure anywhere in the loop aborts the whole refresh; the model keeps its previous
        // data.
        try
    	{
			IMANComponent[] changeComps;
            IMANComponent[] iceArr;

			//get the revision rule
            IMANComponentRevisionRule revisionRule = panel.getApp().getCurrentConfigurable().getRevisionRule();
			
            //rootLine can be a BOM line or another component;
            //the changes are found differently for each
            if (rootLine instanceof IMANComponentBOMLine)
            {
                //component
                IMANProperty prop = rootLine.getIMANProperty("bl_ices_of_occ");
                // For a BOM line, the change elements come from its bl_ices_of_occ reference
                // property.
                iceArr = prop.getReferenceValueArray();
            }
            else
            {
                //configured line
                IMANComponent parentComp = (IMANComponent)rootContext.getParentComponent();
                // Otherwise the root's context object is expected to be the context string, passed
                // with the parent component.
                String context = (String)rootContext.getContext();
                // The component itself is asked for its incremental changes in that parent and
                // context.
                iceArr = rootLine.getIncrementalChanges(parentComp, context);
            }
            // Parallel to iceArr: each element gets exactly one row, so row i belongs to
            // changeComps[i].
            changeComps = new IMANComponent[iceArr.length];
            for (int ii=0; ii < iceArr.length; ii++)
            {
                //get the context value. get it first so that we can
                //refresh only when needed
                IMANComponent contextComp;
                // The change revision referenced by incr_change_rev supplies the context cell,
                // status, effectivity, intent and item.
                contextComp = iceArr[ii].getReferenceProperty("incr_change_rev");
                
                if (refreshLine)
                {
                    // Only refreshAll reaches this, reloading the revision before its properties
                    // are read.
                    contextComp.refresh();
                }
                changeComps[ii] = iceArr[ii];
                // Structure changes are labelled as relation changes, so the type reads add or
                // remove.
                kind = AFFECTS_RELN; 

                // Each key written below must be in bomColumnOrder, since its index decides the
                // cell.
                Object[] row = new Object[bomColumnOrder.size()];
                
                // type
                row[bomColumnOrder.indexOf("type")] = 
                                            getICType(
                                                      (IMANComponentIncrementalChangeElement)iceArr[ii], kind);
                
                // context
                row[bomColumnOrder.indexOf("icContext")] = contextComp;
                
                //release status
                String[] arr = contextComp.getProperties(icProps);
                // arr is in icProps order, so index 0 is release status.
                row[bomColumnOrder.indexOf("icRelStat")]= arr[0];

                //effectivity
                row[bomColumnOrder.indexOf("icEffectivity")] = arr[1];
                
                // icIntent exists in the column order only in intent mode, matching the third
                // property in icProps.
                if (session.getCurrentApplication().isIntentsEnabled())
                {
                    row[bomColumnOrder.indexOf("icIntent")] = arr[2];
                }
                
                //how configured by
                
				IMANComponentItemRevision itemRev = (IMANComponentItemRevision)
													contextComp;
				// Asks the current revision rule which revision of this item it configures.
				IMANComponentRevisionRule.RevRuleConfiguration config = 
				revisionRule.configuredRevision(itemRev.getItem());

                // Reference comparison: any other configured revision, or none, shows the
                // not-configured text; otherwise the rule's reason is shown.
                if (config.rev != contextComp)
                {
                    row[bomColumnOrder.indexOf("icConfiguredBy")] = reg.getString(
                                                                                  "ic_not_configured");
                }
                else
                {
                    row[bomColumnOrder.indexOf("icConfiguredBy")] = config.howConfigured;
                }
                vec.add(row);
            }
            
            //now put this into the model
            Object[][] data = new Object[vec.size()][];
            vec.copyInto(data);
            // Rows and change elements are passed together, so a selected row can be traced back
            // to its element.
            bomChangeModel.setData(data, changeComps);
    	}
    	catch(IMANException e)
    	{
    		// Read failures are shown to the user in a message box.
    		MessageBox.post(e);
    	}
    }
    
    /**
     * Lists changes on the attachment lines under the panel's attachment root, relation changes
     * first then object changes per line.
     */
    private void refreshAttachmentChanges(boolean refreshLine)
    {
        IMANComponentCfgAttachmentLine attLine;
        IMANComponent[] attComps;
        Vector vec, iceVec;
        int kind;
        Object[] row;
        String[] props;
        String[] propNames;
        
        attLine = panel.getAttachmentRootComponent();
        // Cleared before any early return, so an absent attachment root leaves no old lookups.
        attachmentIceMap.clear();
        
        if (attLine == null)
        {
            // No attachment root: the table is emptied.
            attachChangeModel.setData(new Object[0][], new Object[0]);
            return;
        }
        
        //if the attachment root is a descendant line, get its
        //descendant lines, otherwise its child lines
		try
		{
            // A descendant attachment line lists its descendant lines; any other lists its child
            // lines.
            if (attLine.getLogicalProperty("me_cl_is_descendant"))
            {
                //get irel-desc-lines
                attComps = attLine.getRelatedComponents("me_cl_descendant_lines");
            }
            else
            {
                //get irel-child-lines
                attComps = attLine.getRelatedComponents("me_cl_child_lines");
            }
		}
        catch (IMANException e)
        {
            // A failure here gives no lines, so the table below ends up empty.
            attComps = new IMANComponentCfgAttachmentLine[0];
        }
        
        vec = new Vector();
        iceVec = new Vector();
        // Read order gives props[0] line text, props[1] relation context, props[2] root-line text.
        propNames = new String[] {"me_cl_display_string", "al_context",
                    "al_absocc_rootline_string"};
        try
        {
            IMANComponentRevisionRule revisionRule;
        	
            //get the revision rule
            revisionRule = panel.getApp().getCurrentConfigurable().getRevisionRule();
            
            // Rows are added line by line, so all changes of one attachment line appear together.
            for (int ii=0; ii < attComps.length; ii++)
            {
                IMANComponent[] affectsReln;
                IMANComponent[] iceArr;

                //get ices of child for this line and display them also
                iceArr = ((IMANComponentCfgAttachmentLine)attComps[ii]).
                          getRelatedComponents("al_ices_of_child");
                // Changes to the relation of this line, as opposed to the object it refers to.
                affectsReln = ((IMANComponentCfgAttachmentLine)attComps[ii]).
                              getRelatedComponents("al_ices_of_reln"); 

                // Read once per attachment line and reused for all of its rows.
                props = attComps[ii].getProperties(propNames);
                
                //first reln and then obj
                for (int jj = 0; jj < affectsReln.length; jj++)
                {
                    //put the reln-iceObj and line in hash map.
                    attachmentIceMap.put(affectsReln[jj], attComps[ii]);
                    
                    //get the context value. get it first so that we can
                    //refresh only when needed
                    IMANComponent contextComp;
                    // Change revision for this relation change.
                    contextComp = affectsReln[jj].getReferenceProperty("incr_change_rev");

                    if (refreshLine)
                    {
                        contextComp.refresh();
                    }
                    
                    // Relation changes are labelled add or remove.
                    kind = AFFECTS_RELN;
                    // iceVec and vec grow in step, so row i and iceVec element i always match.
                    iceVec.add(affectsReln[jj]);

                    //create row for this ice
                    row = new Object[attachColumnOrder.size()];

                    // type
                    row[attachColumnOrder.indexOf("type")] = 
                                getICType(
                                          (IMANComponentIncrementalChangeElement)affectsReln[jj], kind);
                    
                    // context
                    row[attachColumnOrder.indexOf("icContext")] = contextComp;
                    
                    //release status
                    String[] arr = contextComp.getProperties(icProps);
                    // Index 0 of icProps is release status.
                    row[attachColumnOrder.indexOf("icRelStat")] = arr[0];
                    
					//effectivity
                    row[attachColumnOrder.indexOf("icEffectivity")] = arr[1];
                    
 					//Intent
                    if (session.getCurrentApplication().isIntentsEnabled())
                    {
                        // Third property only in intent mode.
                        row[attachColumnOrder.indexOf("icIntent")] = arr[2];
                    }
                    
                    //how configured by
                    
					IMANComponentItemRevision itemRev = (IMANComponentItemRevision)
														contextComp;
                    // Compared below against the revision this change belongs to.
                    IMANComponentRevisionRule.RevRuleConfiguration config = 
					revisionRule.configuredRevision(itemRev.getItem());

					// Not the configured revision, or none configured, shows the not-configured
					// text.
					if (config.rev != contextComp)
					{
						row[attachColumnOrder.indexOf("icConfiguredBy")] = reg.getString(
                                                                                   "ic_not_configured");
					}
					else
					{
						// Otherwise the rule's reason for the configured revision.
						row[attachColumnOrder.indexOf("icConfiguredBy")] = config.howConfigured;
					}	

                    //..line
                    row[attachColumnOrder.indexOf("line")] = props[0];
                    //..relation
                    row[attachColumnOrder.indexOf("relation")] = props[1];
                    //..root-line
                    row[attachColumnOrder.indexOf("absocc_rootline")] = 
                        props[2];
                    
                    //now popolate the vector
                    vec.add(row);
                }
                
                //now for objs
                for (int jj = 0; jj < iceArr.length; jj++)
                {
                    IMANComponent contextComp;
                    // Object changes also map back to their attachment line.
                    attachmentIceMap.put(iceArr[jj], attComps[ii]);
                    
                    //get the context value. get it first so that we can
                    //refresh only when needed
                    contextComp = iceArr[jj].getReferenceProperty("incr_change_rev");
                    
                    if (refreshLine)
                    {
                        contextComp.refresh();
                    }
                    
                    // Object changes are labelled create or delete rather than add or remove.
                    kind = AFFECTS_OBJ;
                    // Kept in step with vec, as for relation changes.
                    iceVec.add(iceArr[jj]);
                    
                    //create row for this ice
                    row = new Object[attachColumnOrder.size()];

                    // type
                    row[attachColumnOrder.indexOf("type")] = 
                                        getICType(
                                                  (IMANComponentIncrementalChangeElement)iceArr[jj], kind);
                    
                    // context
                    row[attachColumnOrder.indexOf("icContext")] = contextComp;
                    
                    //release status
                    String[] arr = contextComp.getProperties(icProps);
                    // Same cell layout as the relation rows.
                    row[attachColumnOrder.indexOf("icRelStat")] = arr[0];
                    
					//effectivity
                    row[attachColumnOrder.indexOf("icEffectivity")] = arr[1];
                    
					//Intent
                    if (session.getCurrentApplication().isIntentsEnabled())
                    {
                        // Intent cell only in intent mode.
                        row[attachColumnOrder.indexOf("icIntent")] = arr[2];
                    }
                    //how configured by
                    
					IMANComponentItemRevision itemRev = (IMANComponentItemRevision)
														contextComp;
                    // Same configured-by check as above.
                    IMANComponentRevisionRule.RevRuleConfiguration config = 
					revisionRule.configuredRevision(itemRev.getItem());

					// Not the configured revision shows the not-configured text.
					if (config.rev != contextComp)
					{
						row[attachColumnOrder.indexOf("icConfiguredBy")] = reg.getString(
                                                                                   "ic_not_configured");
					}
					else
					{
						// Configured revision shows the rule's reason.
						row[attachColumnOrder.indexOf("icConfiguredBy")] = config.howConfigured;
					}					

                    //..line
                    row[attachColumnOrder.indexOf("line")] = props[0];
                    //..relation
                    row[attachColumnOrder.indexOf("relation")] = props[1];
                    //..root-line
                    row[attachColumnOrder.indexOf("absocc_rootline")] = 
                        props[2];

                    //now popolate the vector
                    vec.add(row);
                }
            }
            //create table data objects and populate table model
            Object[][] data;
            IMANComponent[] iceComps;
            // Arrays sized from the vectors, which hold the same number of entries.
            data = new Object[vec.size()][];
            iceComps = new IMANComponent[iceVec.size()];
                                   
            vec.copyInto(data);
            iceVec.copyInto(iceComps);
            // Rows and change elements go to the model together in matching order.
            attachChangeModel.setData(data, iceComps);
        }
        catch (IMANException e)
        {
            // Failure shows a message; the lookup map may hold entries from lines already walked.
            MessageBox.post(e);
        }
        
    }
    
    /**
     * Lists occurrence attribute changes; only a BOM line root has any.
     */
    private void refreshOccAttrChanges(boolean refreshLine)
    {
        IMANComponent[] qualBvrComps, absOccIceComps;
        String[] propNames, propValues;
        Vector vec, iceVec;
        int kind;
        Object[] row;

        // Cleared first so that a non-BOM root or failure leaves no old lookups.
        qualBvrIceMap.clear();
        
        if (rootLine instanceof IMANComponentBOMLine)
        {
            try
            {
                IMANComponentBOMLineType.BOMLineAbsOccIcDataObject allData;
                // The loop reads qualBvrs, absOccIces, propNames and propValues at the same index,
                // so they are used as parallel arrays.
                allData = ((IMANComponentBOMLine)rootLine).getAllAbsOccData();
                qualBvrComps = allData.qualBvrs;
                absOccIceComps = allData.absOccIces;
                propNames = allData.propNames;
                propValues = allData.propValues;
            }
            catch(IMANException e)
            {
                // Failure gives empty arrays, so the table ends up empty.
                qualBvrComps = new IMANComponent[0];
                propNames = new String[0];
                propValues = new String[0];
                absOccIceComps = new IMANComponentIncrementalChangeElement[0];
                e.printStackTrace();
            }
        }
        else
        {
            //occ attr ics can be present only when
            //the root line is a bom line
            qualBvrComps = new IMANComponent[0];
            propNames = new String[0];
            propValues = new String[0];
            absOccIceComps = new IMANComponentIncrementalChangeElement[0];
        }
        
        vec = new Vector();
        iceVec = new Vector();

        try
        {
            IMANComponentRevisionRule revisionRule;
        	
            //get the revision rule
            revisionRule = panel.getApp().getCurrentConfigurable().getRevisionRule();
            
            // Index ii runs over the change array and also picks the matching qualifying
            // component, attribute and value.
            for (int ii=0; ii < absOccIceComps.length; ii++)
            {
                // Entries without a change element are skipped; they get no row or map entry, so
                // rows stay aligned with iceVec but not with the source index.
                if (absOccIceComps[ii] == null || 
                    absOccIceComps[ii].getUid() == IMANComponent.NULLUID)
                {
                    continue;
                }
                //put the reln-iceObj and line in hash map.
                qualBvrIceMap.put(absOccIceComps[ii], qualBvrComps[ii]);
                
                //get the context value. get it first so that we can
                //refresh only when needed
                IMANComponent contextComp;
                // Change revision for this attribute change.
                contextComp = absOccIceComps[ii].getReferenceProperty("incr_change_rev");
                
                if (refreshLine)
                {
                    // Only refreshAll reloads the revision.
                    contextComp.refresh();
                }
                
                // Attribute changes are labelled override add or override remove.
                kind = AFFECTS_OCC_ATTR;
                iceVec.add(absOccIceComps[ii]);

                //create row for this ice
                row = new Object[occAttrColumnOrder.size()];
                // type
                row[occAttrColumnOrder.indexOf("type")] = 
                                    getICType(
                                              (IMANComponentIncrementalChangeElement)absOccIceComps[ii], kind); 

                // context
                row[occAttrColumnOrder.indexOf("icContext")] = contextComp;
                
                //release status
                String[] arr = contextComp.getProperties(icProps);
                // Index 0 of icProps is release status.
                row[occAttrColumnOrder.indexOf("icRelStat")] = arr[0];

                //effectivity
                row[occAttrColumnOrder.indexOf("icEffectivity")] = arr[1];

                //Intent
                if (session.getCurrentApplication().isIntentsEnabled())
                {
                    // Intent cell only in intent mode.
                    row[occAttrColumnOrder.indexOf("icIntent")] = arr[2];
                }
                //how configured by
                
                IMANComponentItemRevision itemRev = (IMANComponentItemRevision)
                                                    contextComp;
                // Same configured-by check as the other tables.
                IMANComponentRevisionRule.RevRuleConfiguration config = 
                revisionRule.configuredRevision(itemRev.getItem());

                // Not the configured revision shows the not-configured text.
                if (config.rev != contextComp)
                {
                    row[occAttrColumnOrder.indexOf("icConfiguredBy")] = reg.getString(
                                                                               "ic_not_configured");
                }
                else
                {
                    // Otherwise the rule's reason.
                    row[occAttrColumnOrder.indexOf("icConfiguredBy")] = config.howConfigured;
                }

                //..attribute   
                row[occAttrColumnOrder.indexOf("attribute")] = 
                    reg.getString(propNames[ii]);
                // Value of the changed attribute at the same index as its name.
                row[occAttrColumnOrder.indexOf("attr_value")] = propValues[ii];
                // Root-line cell shows the qualifying component's string form.
                row[occAttrColumnOrder.indexOf("absocc_rootline")] = 
                    qualBvrComps[ii].toString();

                //now popolate the vector
                vec.add(row);
            }
            //create table data objects and populate table model
            Object[][] data;
            IMANComponent[] iceComps;
            data = new Object[vec.size()][];
            iceComps = new IMANComponent[iceVec.size()];

            vec.copyInto(data);
            iceVec.copyInto(iceComps);
            // Rows and change elements go to the model together.
            occAttrChangeModel.setData(data, iceComps);
        }
        catch (IMANException e)
        {
            // Failure shows a message; the lookup map may be partly filled.
            MessageBox.post(e);
        }
    }
    
    /**
     * Maps change_type and kind to a label: 1 with AFFECTS_OBJ gives icCreate's text, 2 with
     * AFFECTS_OCC_ATTR gives icOverrideRemove's text; any other type gives an empty string.
     */
    private String getICType(IMANComponentIncrementalChangeElement icElement, 
                           int kind)
    {
        IMANProperty changeTypeProp;
        String typeString = "";
        
        try
        {
            // change_type is read as an integer property of the change element.
            changeTypeProp = icElement.getIMANProperty("change_type");
            
            //1 = add, 2 = remove
            if (changeTypeProp.getIntValue() == 1)
            {
                // Additions: relation add, object create or attribute override add.
                switch(kind)
                {
                    case AFFECTS_RELN:
                        typeString = reg.getString("icAdd");
                        break;
                    case AFFECTS_OBJ:
                        typeString = reg.getString("icCreate");
                        break;
                    case AFFECTS_OCC_ATTR:
                        typeString = reg.getString("icOverrideAdd");
                        break;
                }
            }
            else if (changeTypeProp.getIntValue() == 2)
            {
                // Removals: relation remove, object delete or attribute override remove.
                switch(kind)
                {
                    case AFFECTS_RELN:
                        typeString = reg.getString("icRemove");
                        break;
                    case AFFECTS_OBJ:
                        typeString = reg.getString("icDelete");
                        break;
                    case AFFECTS_OCC_ATTR:
                        typeString = reg.getString("icOverrideRemove");
                        break;
                }                
            }
        }
        catch (IMANException e)
        {
            // On failure a message is shown and the empty label is returned.
            MessageBox.post(e);
        }

        return typeString;
    }

    /**
     * True only for the three change nodes, since getTableData returns null for every other node.
     */
    public boolean hasTableData(Object rowNo)
    {
        if (getTableData(rowNo) != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Node identity picks the model; the top root and any other node have no table.
     */
    public TableModel getTableData(Object node)
    {
        if (node == bomChangeNode)
        {
            return bomChangeModel;
        }
        else if (node == attachChangeNode)
        {
            return attachChangeModel;
        }
        else if (node == occAttrChangeNode)
        {
            return this.occAttrChangeModel;
        }
        else
        {
            return null;
        } //end else
    }
      
    /**
     *this function takes the table and gets the corresponding column model
     * and persists the column order and widths in user preferences
     *
     * @param table
     */
    public void saveTablePrefs(JTable table)
    {
        // Reads the live column model, so user reordering and resizing are what get stored.
        DefaultTableColumnModel model;
        TableColumn column;

        String colKey, prefKey;
        String[] widths;
        String[] colNames;
        int modelCount;
        int ii;
        String val;

        //find out which table it is and get the keys for widths and order
        if (table == bomChangeTable)
        {
            // Each table has its own width and order preference names.
            prefKey = bomChangeColWidthsKey;
            colKey = bomChangeColDefsKey;
        }
        else if (table == attachChangeTable)
        {
            prefKey = attachChangeColWidthsKey;
            colKey = attachChangeColDefsKey;
        }
        else if (table == occAttrChangeTable)
        {
            prefKey = occAttrChangeColWidthsKey;
            colKey = occAttrChangeColDefsKey;
        }
        else
        {
            // Tables not recorded by tableCreated are ignored.
            return;
        }

        // Expects the table's column model to be a DefaultTableColumnModel.
        model = (DefaultTableColumnModel)table.getColumnModel();

        // One order entry and one width per column currently shown.
        modelCount = model.getColumnCount();

        //create the widths and order
        widths = new String[modelCount];
        colNames = new String[modelCount];

        // Walks columns in view order, so a moved column is stored in its new place.
        for (ii = 0; ii < modelCount; ii++)
        {
            column = model.getColumn(ii);
			// Heading at view position ii; if Effectivity was dragged first, colNames[0] becomes
			// icEffectivity after the map lookup.
			val = table.getColumnName(ii);
			//retrieve the underlying iman value
			val = (String)headingMap.get(val);
			// Stores the key, not the heading, so the saved order works in any language.
			colNames[ii] = val;
            // Current width is saved; tableCreated later applies it as preferred width.
            widths[ii] = Integer.toString(column.getWidth());
        }

        IMANPreferenceService prefsService = null;
        //persist this in preferences
        try
        {
            prefsService = session.getPreferenceService();
            // Order and widths are written together so that both describe the same column
            // positions next time.
            prefsService.setStringArray(IMANPreferenceService.IMAN_preference_all, colKey,
                                        colNames);
            prefsService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefKey,
                                        widths);
        }
        catch (Exception e)
        {
            // Save failures are only printed.
            e.printStackTrace();
        }
    } //end saveTablePrefs
    
    /**
     * creates a tree node and adds it to the parent
     * 
     * @param parent
     * @param nodeName
     * @return
     */
    private JamSwingBasicTableTreeNode createTreeNode(JamSwingBasicTableTreeNode parent, 
                               String nodeName)
    {
        // New node titled with nodeName; with a null parent it stays detached, as for the top
        // root.
        JamSwingBasicTableTreeNode curNode = new JamSwingBasicTableTreeNode(nodeName);
        
        if (parent != null)
        {
            parent.add(curNode);
        }
        
        return curNode;
    }

    public void updateRootComponentContext(AIFComponentContext rootContext)
    {
        // Replaces the root context; the argument must be non-null since its component is read at
        // once.
        this.rootContext = rootContext;
        rootLine = (IMANComponent)rootContext.getComponent();
        // Unlike getHeader, the root title here is the component's string form.
        topRoot.setDisplayName(rootLine.toString());
        // Rebuilds all three tables for the new root.
        refreshChanges(false);
    }
    
    public JTable getBOMChangeTable()
    {
        // Null until tableCreated has seen the structure change model.
        return bomChangeTable;
    }
    
    public JTable getAttachChangeTable()
    {
        // Null until tableCreated has seen the attachment change model.
        return attachChangeTable;
    }

    public JTable getOccAttrChangeTable()
    {
        // Null until tableCreated has seen the occurrence attribute model.
        return this.occAttrChangeTable;
    }

    public IMANComponentCfgAttachmentLine getAttachmentLineForIce(IMANComponentIncrementalChangeElement ice)
    {
        // Filled by the latest attachment refresh; elements not listed there give null.
        return (IMANComponentCfgAttachmentLine)attachmentIceMap.get(ice);
    }


    public IMANComponent getQualBvrForIce(IMANComponentIncrementalChangeElement ice)
    {
        // Filled by the latest occurrence attribute refresh; elements not listed there give null.
        return (IMANComponent)qualBvrIceMap.get(ice);
    }
    
    /**
     * One label reused to paint every change-revision cell, showing the revision's text with the
     * change revision icon.
     */
    private class ICCellRenderer extends JLabel implements TableCellRenderer
    {
        public ICCellRenderer(JTable table)
        {
            // Starts with the table's own colors; each paint call sets them again.
            setForeground(table.getForeground());
            setBackground(table.getBackground());
    
            // Sets the shared static border each time a renderer is built, with 1 pixel above and
            // below and 2 at the sides.
            noFocusBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);
            setBorder(noFocusBorder);
    
            // Opaque so the background color set per cell is painted.
            setOpaque(true);
        }
    
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Selected cells use the table's selection colors, others its normal colors.
            if (isSelected)
            {
                super.setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else
            {
                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
            }
    
            // A focused cell gets the look-and-feel focus border, others the empty border.
            if (hasFocus)
            {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            }
            else
            {
                setBorder(noFocusBorder);
            }
    
            // The cell value is the change revision put in the icContext column; its string form
            // is the text.
            setText(value.toString());
            // Every cell in this column shows the same icon.
            setIcon(icRevIcon);

            // Returns the same label for every cell, reconfigured above.
            return this;
        } //end getTableCellRendererComponent
    } //end class ICCellRenderer
    static{
        // Type icon for EngChange Revision, looked up once when the class loads.
        icRevIcon = IMANTypeRenderer.getTypeIcon("EngChange Revision", "BOMLine");
    }
} //end class

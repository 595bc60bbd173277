/*
 * Step panel where the user picks one product and then one of its product contexts, for whichever
 * of three owner panels (add, replace or update variant conditions) created it. Products reach the
 * product table from a saved product query run through a search criteria panel, from the workbench
 * clipboard, from a stored cookie, or from setSelection and the dialog setters; revisions are
 * turned into their items. Selecting a product rebuilds the context table from that item's
 * contexts. The constructor makes the tables and paste button, and loadingData later lays out the
 * panel once. isReady requires a selected row in both tables.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentContextList;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.AbstractStepPanel;
import com.velnerix.util.tabbedpane.StepPanelManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Step panel for searching products, selecting one of them and choosing
 * one of its product contexts.
 */
public class SelectProductPanel extends AbstractStepPanel {

	/**
	 * Per-class registry that supplies the titles, tooltips, icons and message strings used
	 * throughout the panel.
	 */
	protected Registry registry = Registry.getRegistry(this);
	protected IMANTable productTable = null;
	/**
	 * Item passed to the constructor; the shown code only assigns it.
	 */
	protected IMANComponentItem currentSelection;
	protected IMANSession session = null;
	protected IMANTable contextTable = null;
	protected IMANComponentItemRevision[] currentContexts = new IMANComponentItemRevision[0];
	/**
	 * Owner panels: each constructor sets exactly one of these three, the other two stay null, and
	 * later branches test which one is set to decide what to refresh.
	 */
	protected AddComponentPanel addCmpPanel = null;
	protected ReplaceComponentPanel replaceCmpPanel=null;
	protected UpdateVCOnOccsPanel updateVCPanel=null;
	private JButton pasteButton=null;
	/**
	 * Saved product query from IMANUtilities; when it is null, loadingData posts a warning and
	 * builds no layout.
	 */
	private IMANComponentQuery query = null;
	/**
	 * Revision resolved by setProductFromCookie; addProductContextsToTable picks the context row
	 * equal to it as the selected row.
	 */
	private IMANComponentItemRevision itemRevToBeSelected = null;
	/**
	 * Set back to true at the end of every full loadingData call and exposed through the getter
	 * and setter at the end of the class.
	 */
	private boolean isFromBackOrNextOperationToSelectComponentIDPanel = true;

	/**
	 * All three constructors differ only in which owner field they set; initializeUI runs before
	 * loadingData, so the tables exist but are not placed in any layout yet.
	 */
	public SelectProductPanel(IMANSession session, IMANComponentItem item, AddComponentPanel addPanel) { 
		
		super(new VerticalLayout());
		currentSelection = item;
		this.session = session;
		addCmpPanel = addPanel;
		// to create new table
		initializeUI();
	}
	
	public SelectProductPanel(IMANSession session, IMANComponentItem item, ReplaceComponentPanel replacePanel) { 
		
		super(new VerticalLayout());
		currentSelection = item;
		this.session = session;
		replaceCmpPanel = replacePanel;
		// to create new table
		initializeUI();
	}
	

	public SelectProductPanel(IMANSession session, IMANComponentItem item, UpdateVCOnOccsPanel updateVCOnOccPanel) { 
		
		super(new VerticalLayout());
		currentSelection = item;
		this.session = session;
		updateVCPanel = updateVCOnOccPanel;
		// to create new table
		initializeUI();
	}


	private void initializeUI() {

		// Fetched before any UI is built so loadingData can test it for null.
		query = IMANUtilities.getProductQuery(session);
		setTitle(registry.getString("selectProduct"));
		setInfo(registry.getString("selectProduct.INFO"));
		setToolTip(registry.getString("selectProduct.TIP"));
		
		//
		// define selection widget
		//
		productTable = new IMANTable(session, "Folder_ColumnPreferences", "Folder_ColumnWidthPreferences");
		
		// setting the context and products table with custom columnRenderer
		contextTable = new IMANTable(session, "Folder_ColumnPreferences", "Folder_ColumnWidthPreferences");
		productTable.assignColumnRenderer();
		contextTable.assignColumnRenderer();
		
		productTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		contextTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		productTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				// Any mouse press on the product table rebuilds the context table from whatever
				// rows are selected after the press.
				addProductContextsToTable();
			}
		});
		// refresh the add panel when the context table is clicked
		contextTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
					// Only the add owner is refreshed here: its item panel buttons, variant panel
					// and ID panel, and only while the context table reports no selected columns.
					if(null != addCmpPanel)
					 {
						if(contextTable.getSelectedColumnCount() == 0){
							addCmpPanel.itemPanel.validateComponentPanelButtons();
							addCmpPanel.variantConditionsPanel.refreshVariantPanel();
							addCmpPanel.componentIDPanel.refreshIDPanel();
						}  
					 }
			}	
		});
	
		
		pasteButton= new JButton(registry.getImageIcon("paste.ICON"));
		pasteButton.setMargin(new Insets(0, 0, 0, 0));
		pasteButton.setToolTipText(registry.getString("pasteProducts.TIP","Paste the Products from the Clipboard"));
		pasteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Current rows are collected so pasteRowsInTable can skip items already shown;
				// that method empties this vector before returning, so it serves only as a
				// duplicate filter.
				Vector rowObjects = new Vector();
				Vector pasteRows = null;
				
				for(int i=0; i<productTable.getRowCount() ; i++)
				{
					rowObjects.add(productTable.getRowComponent(i));
				}
				
				pasteRows = pasteRowsInTable(rowObjects);
				
				try{
					String notProductItems = "";
					for (int i = 0; i < pasteRows.size(); i++) {
						IMANComponent pasteItem =  (IMANComponent) pasteRows.elementAt(i);
						// The cast holds for the rows pasteRowsInTable returns, since it turns
						// every revision into its item.
						if (IMANUtilities.isProductItem((IMANComponentItem) pasteItem))
							productTable.addRow(pasteItem);
						else
							notProductItems = notProductItems + pasteItem + "\n";
					}
					// Non-product items are not added; each is listed on its own line in a single
					// information message.
					if(null != notProductItems && notProductItems.length()>0)
						MessageBox.post(registry.getString("compPasteMsg"), notProductItems , registry.getString("selectProduct"), MessageBox.INFORMATION);
				} catch(Exception ex){
					ex.printStackTrace();
				}
				if(productTable.getRowCount()>= 0){
					// Selects row 0 and reloads the contexts for it.
					productTable.setSelected(productTable.getRowLines(new int[] {0}));
					addProductContextsToTable();
				}
			}
		});
	}
	
	
	/**
	 * Items are added as given, while a revision is replaced by its item and added only if that
	 * item is not already in the vector; for example two revisions of item A add a single row A.
	 */
	public void setSelection(InterfaceAIFComponent[] components) {

		if (components == null || components.length == 0)
			return;
		
		Vector object = new Vector();
		for (int i = 0; i < components.length; i++) {
			try {
				if (components[i] instanceof IMANComponentItem)
				{
					productTable.addRow(components[i]);
					object.add((IMANComponentItem)(components[i]));
				}
				else if (components[i] instanceof IMANComponentItemRevision)
				{	
					IMANComponentItem iman=((IMANComponentItemRevision)components[i]).getItem();
					if(!object.contains(iman))
					{
						productTable.addRow(iman);
						object.add(iman);
					}
				}
			} catch (Exception e) {
				// A failure on one component is printed and the loop goes on with the next one.
				e.printStackTrace();
			}
		}
		if(productTable.getRowCount()>= 0){
			// Selects row 0 but, unlike the paste action, does not reload the context table here.
			productTable.setSelected(productTable.getRowLines(new int[] {0}));
		}
	}

	
	/**
	 * The layout is built only on the first call, guarded by bLoaded; later calls go straight to
	 * super.loadingData and the flag reset.
	 */
	public void loadingData() throws Exception{		

		if (bLoaded == false) {
			
			// Local registry shadowing the field; it supplies only the missing-query warning,
			// while this.registry is used for the other strings.
			Registry registry = Registry.getRegistry(this);

			// Set before the query check, so when the query is null later calls skip the build and
			// still reach super.loadingData, while this call returns before it.
			bLoaded = true;
			// split pane for the search criteria and the product table
			JSplitPane productPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			productPane.setOneTouchExpandable(true);

			if(query == null){
                MessageBox.post(registry.getString("preferenceMsg"), registry.getString("findProductpanel"),MessageBox.WARNING);
                return;
              }
			final SearchCriteriaPanel criteriaPanel = new SearchCriteriaPanel(query);
			final Registry searchRegistry = Registry.getRegistry(criteriaPanel);
			JButton findButton = new JButton(this.registry.getImageIcon("find.ICON"));
			findButton.setMargin(new Insets(0, 0, 0, 0));
			findButton.setFocusPainted(false);
			findButton.setToolTipText(this.registry.getString("findProducts.TIP","Search and add the Products"));
			// One listener serves both the criteria panel's own button and the find button.
			final ActionListener criteriaPanelListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// create a search operation
					AbstractAIFOperation findProduct = new AbstractAIFOperation(SelectProductPanel.this.registry.getString("findProduct.MSG")) {
						public void executeOperation()throws Exception {
						  IMANComponentContextList result = criteriaPanel.executeSearchTags();
						  if (result != null){
							  
							  final IMANComponent[] searchComponent = 
							  IMANUtilities.getProducts(result.toIMANComponentArray());
							  if(searchComponent == null){
								  MessageBox.post(
										  SelectProductPanel.this.registry.getString("unabletoFindProducts"),
										  SelectProductPanel.this.registry.getString("addComponent.TITLE","Add Design ..."), MessageBox.INFORMATION);
							  } else {
								  SwingUtilities.invokeLater(new Runnable(){
									  public void run(){										  										  
									  // collect the rows already in the table
									  Vector addedRows = new Vector();
									  for(int j=0;j<productTable.getRowCount();j++){
										  addedRows.add(productTable.getRowComponent(j));
									  }
									  for(int i=0;i<searchComponent.length;i++){
										  IMANComponent selectedComp = searchComponent[i];
										  try{
										  IMANComponent item = null;
										  if(selectedComp instanceof IMANComponentItem){
											  item = selectedComp;
										  }else if(selectedComp instanceof IMANComponentItemRevision){
											  IMANComponentItemRevision rev = (IMANComponentItemRevision) selectedComp;
											  item = rev.getItem();
										  }
										  if(!addedRows.contains(item)){
											  productTable.addRow(item);
											  addedRows.add(item);
										  }
										  }catch(Exception ex){
											  ex.printStackTrace();
										  }
									  }
									  addedRows.clear();
									  // Refreshes the product table so that new rows are added
										productTable.revalidate();
										productTable.repaint();
										if(productTable.getRowCount()>= 0){
											// Selects row 0 and loads its contexts after each
											// search.
											productTable.setSelected(productTable.getRowLines(new int[] {0}));
											addProductContextsToTable();
										}
									  }
								  });								
							}
						  }
						}
					  };
				 // queue the search operation
				 session.queueOperation(findProduct);
			 }
			};
			criteriaPanel.setButtonListener(criteriaPanelListener);
			findButton.addActionListener(criteriaPanelListener);
			JScrollPane criteriaScroll = new JScrollPane(criteriaPanel);
			// pressing Enter in the criteria panel clicks the next button
			final AddComponentPanel addCompPanel = addCmpPanel;
			// getComponents returns only the criteria panel's direct children, so each of them and
			// the panel itself get the Enter listener.
			Component cmpts[] = criteriaPanel.getComponents();
			// added key listeners to all the components of the criteria panel
			for (int i=0; i<cmpts.length;i++){
			  cmpts[i].addKeyListener(new KeyAdapter(){
			  	public void keyPressed(KeyEvent e){
			  		// Enter clicks the add owner's next button; with the replace or update owner
			  		// the key does nothing.
			  		if(e.getKeyCode() == KeyEvent.VK_ENTER && addCompPanel != null){
			  			addCompPanel.nextButton.doClick();
			  	}
			   }
			  });
			}
			//add Ketlistener directly to criteriaPanel also
			criteriaPanel.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					if(e.getKeyCode() == KeyEvent.VK_ENTER && addCompPanel != null){
						addCompPanel.nextButton.doClick();
					}
				}
			});
			// creating another panel that will accomodate the criteriapanel and the buttons
			JPanel findPane = new JPanel(new HorizontalLayout()){
				// Tiles the background icon over the whole panel before the children paint; a
				// 40x20 icon on a 100x50 panel is drawn at x 0, 40, 80 and y 0, 20, 40, nine
				// copies.
				public void paint(Graphics g){
					ImageIcon icon = searchRegistry.getImageIcon("background.ICON");
					Dimension size = this.getSize();
					if(icon !=null)
					{
						for(int i=0; i<size.width; i+=icon.getIconWidth())
							for (int j=0; j<size.height; j+=icon.getIconHeight())
								g.drawImage(icon.getImage(), i, j, icon.getIconWidth(), icon.getIconHeight(), this);
					}
					super.paint(g);
				}
			};
			// Both buttons share the clear icon: clearSearchButton empties the criteria fields,
			// clearButton1 empties the product list.
			JButton clearSearchButton = new JButton(this.registry.getImageIcon("clear.ICON"));
			JButton clearButton1 = new JButton(this.registry.getImageIcon("clear.ICON"));
			
			clearSearchButton.setMargin(new Insets(0, 0, 0, 0));
			clearSearchButton.setFocusPainted(false);
			clearSearchButton.setToolTipText(this.registry.getString("searchClear.TIP","Clear the search contents"));
			clearButton1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With rows but no selection every product and context row is removed;
					// otherwise the selected row indices are removed, and each removal also
					// empties the context table.
					if (productTable.getSelectedRowCount() == 0 && productTable
							.getRowCount() > 0) {
						productTable.removeAllRows();
						contextTable.removeAllRows();
					} else {
						int[] selectedRows = productTable.getSelectedRows();
						for (int i = 0; i < selectedRows.length; i++) {
							productTable.removeRow(selectedRows[i]);	
							contextTable.removeAllRows();
						}
					}
					// The add owner is checked before the replace owner, and the update owner is
					// checked separately; each one's variant and ID panels are refreshed after the
					// clear.
					if(addCmpPanel != null){
						addCmpPanel.variantConditionsPanel.refreshVariantPanel();
						addCmpPanel.componentIDPanel.refreshIDPanel();
					 }else if(replaceCmpPanel!=null){							  
						 replaceCmpPanel.variantConditionsPanel.refreshVariantPanel();
						 replaceCmpPanel.componentIDPanel.refreshIDPanel();
					 }
				     if(null != updateVCPanel){
				    	 updateVCPanel.variantConditionsPanel.refreshVariantPanel();
				    	 updateVCPanel.componentIDPanel.refreshIDPanel();
				     }
				}				
			});
			
			clearSearchButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					criteriaPanel.clear();
				}				
			});
			JPanel buttonPanel = new JPanel(new VerticalLayout(5, 0, 0, 0, 0));
			buttonPanel.add("top.nobind.center.top", findButton);
			buttonPanel.add("top.nobind.center.top",clearSearchButton);
			findPane.add("unbound.bind", criteriaScroll);
			findPane.add("right.nobind.right.top", buttonPanel);
			
			JPanel productPanel = new JPanel(new VerticalLayout(5, 0, 0, 0, 0));
			clearButton1.setMargin(new Insets(0, 0, 0, 0));
			clearButton1.setToolTipText(this.registry.getString("productClear.TIP","Clear Product and ProductContext contents."));
			productPanel.add("top.nobind.center.top", pasteButton);
			productPanel.add("top.nobind.center.top", clearButton1);
			
			// An empty product table is seeded from the first entry of the PRODUCTITEMS cookie
			// list; if that string cannot be resolved, the exception is dropped and nothing is
			// added.
			if (productTable.getRowCount() == 0)
			{
				String[] items = AddComponentPanel.productCookie.getStringArray(AddComponentPanel.PRODUCTITEMS); 
				if(null != items && items.length>0)
				{
					IMANComponent productObject=null;
					try{
						productObject = (IMANComponent)session.stringToComponent(items[0]);
					}catch(Exception e){
					}
					if(null != productObject && productObject instanceof IMANComponentItem)
					{
						IMANComponentItem productItem = (IMANComponentItem)productObject;
				        // Only a product item is added; it is selected as row 0 and its contexts
				        // are loaded.
				        if(null != productObject && IMANUtilities.isProductItem(productItem)) {
				            productTable.addRow(productObject);
				            AIFTableLine[] tableObjects = new AIFTableLine[1];
				            tableObjects[0] = productTable.getRowLine(0);
				            // visibly select the component in the productTable
				            productTable.setSelected(tableObjects);
				            addProductContextsToTable();
				        }   
					}					 
			    }
			}
			JScrollPane productScroll = new JScrollPane(productTable);
			JPanel prodPane = new JPanel(new HorizontalLayout());
			prodPane.add("unbound.bind",productScroll);
			prodPane.add("right.nobind.right.top",productPanel);
			productPane.setTopComponent(findPane);
			productPane.setBottomComponent(prodPane);
			productPane.setVisible(true);
			setVisible(true);
			// The search area gets 100 pixels above the product list; the outer split gives 215
			// pixels to that pair above the contexts.
			productPane.setDividerLocation(100);
			JScrollPane contextScroll = new JScrollPane(contextTable);
			contextScroll.setSize(new Dimension(150, 150));
			JPanel contextPane = new JPanel(new VerticalLayout());
			contextPane.add("unbound.bind", contextScroll);

			contextPane.setBorder(BorderFactory.createRaisedBevelBorder());

			JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitPane.setOneTouchExpandable(true);
			splitPane.setTopComponent(productPane);
			splitPane.setBottomComponent(contextPane);
			splitPane.setVisible(true);
			splitPane.setDividerLocation(215);
			add("unbound.bind", splitPane);

			// With the add owner the context table is filled again once the layout is in place.
			if (addCmpPanel != null)
				addProductContextsToTable();

			validate();
			repaint();
		}

		// Runs on every call that gets past the null-query return, whether or not the layout was
		// just built.
		super.loadingData();
		setIsFromBackOrNextOperationToSelectComponentIDPanel(true);
    }

	public boolean isReady() {

		// Both tables must exist and each must have a selected row.
		boolean bComplete = productTable != null && productTable.getSelectedRowCount() > 0 
		&& contextTable != null && contextTable.getSelectedRowCount() > 0 ;

		// Only with the add owner does the base class readiness also count.
		if(addCmpPanel != null)
			bComplete = bComplete && super.isReady();

		return bComplete;
	}

	public void performAction(StepPanelManager manager) throws Exception {
	}

	/**
	 * Collects the contexts of every selected product item into a HashSet, so equal revisions
	 * appear once and their order follows the set, not the table; returns null when there are
	 * none.
	 */
	public IMANComponentItemRevision[] getProductContexts() {

		// the products selected in the product table
		InterfaceAIFComponent[] targets = getSelectedProducts();

		// use a set so there aren't duplicates
		HashSet set = new HashSet();

		if (targets != null) {
			for (int i = 0; i < targets.length; i++) {
				// Rows that are not items contribute no contexts.
				if (!(targets[i] instanceof IMANComponentItem))
					continue;
				IMANComponentItemRevision[] contexts = IMANUtilities
						.getProductContexts((IMANComponentItem) targets[i]);
				if (contexts != null) {
					for (int c = 0; c < contexts.length; c++)
						set.add(contexts[c]);
				}
			}
		}

		// return as array, or null if empty
		return !set.isEmpty() ? (IMANComponentItemRevision[]) set
				.toArray(new IMANComponentItemRevision[set.size()]) : null;

	}

	public InterfaceAIFComponent[] getSelectedProducts() {

		ArrayList list = new ArrayList();
		// Returns null when the table is missing or nothing is selected, never an empty array.
		int[] selected = productTable != null ? productTable.getSelectedRows()
				: null;
		if (selected != null) {
			for (int i = 0; i < selected.length; i++) {
				InterfaceAIFComponent object = productTable
						.getRowComponent(selected[i]);
				// The instanceof test also drops null row components.
				if (object instanceof InterfaceAIFComponent)
					list.add(object);
			}
		}

		return !list.isEmpty() ? (InterfaceAIFComponent[]) list
				.toArray(new InterfaceAIFComponent[list.size()]) : null;
	}

	public IMANComponentItemRevision getItemRevision() {

		IMANComponentItemRevision revOfItem = null;
		// Reads the first selected context, so a context row must be selected before calling;
		// isReady checks that. A non-revision selection gives null.
		InterfaceAIFComponent[] selectedComp = contextTable.getSelectedComponents();
		IMANComponent comp = (IMANComponent)selectedComp[0];
		if(comp instanceof IMANComponentItemRevision)
			revOfItem = (IMANComponentItemRevision)selectedComp[0]; 
		return revOfItem;

	}

	/**
	 * for the selected Product, retrieve all contexts, and add them to the context
	 * table
	 */
	final void addProductContextsToTable() {
		
		// The context table is cleared and refilled, keeping one row per distinct context string;
		// row counts only rows actually added, so index matches the table. Example: C1 and C2
		// share string X, C3 has Y, and itemRevToBeSelected is C3: rows are C1 and C3, and row 1
		// is selected.
		IMANComponentItemRevision[] contexts = getProductContexts();
		if(contextTable != null) {
			contextTable.removeAllRows();
			// show each distinct product context only once
			Vector displayedEntries = new Vector();
			int index=0;
			int row=0;
			if(contexts != null)
			{
				 for (int i = 0; i < contexts.length; i++) {
					 String contextString = IMANUtilities.getProductContextString(contexts[i]);	 
					 if(! displayedEntries.contains(contextString)){
					 displayedEntries.add(contextString);
					 try {
						 IMANComponent context = (IMANComponent) contexts[i];
						 contextTable.addRow(context);
						  if(null != itemRevToBeSelected)
							{
								if(((IMANComponentItemRevision)context).equals(itemRevToBeSelected))
										index = row;
							}	
						  // Not reached when addRow throws, so a failed row does not shift later
						  // indices.
						  row++;
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					  }
				 }
				 // Row 0 is selected unless a row matched itemRevToBeSelected; nothing is selected
				 // when there are no contexts.
				 contextTable.setRowSelectionInterval(index, index);
			}
		}
	}
	
	/**
	 * Returns the first selected product context, or null if none is selected.
	 */
	protected InterfaceAIFComponent getSelectedProductContext() {

		// Returns null when there is no context table or no selected row; only the first selected
		// component is returned.
		InterfaceAIFComponent product = null;
		if (contextTable != null && contextTable.getSelectedRowCount() != 0) {
			InterfaceAIFComponent[] obj = contextTable.getSelectedComponents();
			product = obj[0];
		}
		return product;

	}
	
	public void setSelectionInReplaceDialog(IMANComponent[] iManComp) {

		// Expects the array to hold the product at 0 and its context at 1.
		if (iManComp == null || iManComp.length == 0)
			return;

		try {

			// Element 0 is cast to an item and added only if it is a product; element 1 is added
			// as is, and each filled table is selected at row 0 and made non-editable.
			if (iManComp[0] != null && IMANUtilities.isProductItem((IMANComponentItem)iManComp[0])) {
				productTable.addRow(iManComp[0]);
				productTable.setSelected(productTable.getRowLines(new int[]{0}));
				productTable.setEditable(false);
			}
			if (iManComp[1] != null) {
				contextTable.addRow(iManComp[1]);
				contextTable.setSelected(contextTable.getRowLines(new int[]{0}));
				contextTable.setEditable(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same handling as the replace dialog setter: element 0 is the product, element 1 its context.
	 */
	public void setSelectionInUpdateVCDialog(IMANComponent[] iManComp) {
		if (iManComp == null || iManComp.length == 0)
			return;

		try {

			if (iManComp[0] != null && IMANUtilities.isProductItem((IMANComponentItem)iManComp[0])) {
				
				productTable.addRow(iManComp[0]);
				productTable.setSelected(productTable.getRowLines(new int[]{0}));
				productTable.setEditable(false);
			}
			if (iManComp[1] != null) {
				
				contextTable.addRow(iManComp[1]);
				contextTable.setSelected(contextTable.getRowLines(new int[]{0}));
				contextTable.setEditable(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static Vector pasteRowsInTable(Vector existingObjects)
	{
		// Static, so it looks up the registry by class instead of using the instance field.
		Registry registry = Registry.getRegistry(SelectProductPanel.class);
		Vector pasteObjects = new Vector();
		Vector rowObjects = new Vector();
		IMANComponent iManComp =null;
	    // AIFPortal code to access the clipboard of the Workbench
		AIFClipboard clipboard = AIFPortal.getClipboard();
		Transferable transferData = clipboard.getContents(null);
		try {

		        // The data is requested in the flavor named AIF Vector for java.util.Vector;
		        // vectorClass is looked up on first use and then reused.
		        if (!clipboard.isEmpty())
		            rowObjects =(Vector) transferData.getTransferData(new DataFlavor(
		                    vectorClass == null ? vectorClass = classForName("java.util.Vector") : vectorClass,
		                     "AIF Vector"));
		       else
		           {
		    	    MessageBox.post(registry.getString("clipboardEmpty","Clipboard is empty."), registry.getString("addComponent.TITLE","Add Design ..."), MessageBox.INFORMATION);
		           }
		} catch (Exception exception) {
		        exception.printStackTrace();
		}
		
		// Each clipboard entry is turned into an item (a revision gives its item) and kept only if
		// not already in existingObjects.
		for (int i = 0; i < rowObjects.size(); i++) {
			IMANComponent rowComp = (IMANComponent) rowObjects.elementAt(i);
			try {
				iManComp = null;
				if (rowComp instanceof IMANComponentItem)
				{
					iManComp = rowComp;
				}
				else if (rowComp instanceof IMANComponentItemRevision)
				{	
					iManComp=((IMANComponentItemRevision)rowComp).getItem();
				}
				if(!existingObjects.contains(iManComp))
				{
					// Added to existingObjects as well, so the same item twice on the clipboard is
					// returned once.
					existingObjects.add(iManComp);
					pasteObjects.add(iManComp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The caller's vector is emptied before return; only the newly pasted items come back.
		existingObjects.clear();
		return pasteObjects;
	}
	
	public void setProductFromCookie(String itemString,String revString) {
			try
			{
				// Both strings are resolved through the session; the revision is kept for
				// addProductContextsToTable to select later, and this method does not load
				// contexts.
				IMANComponentItem item = (IMANComponentItem)session.stringToComponent(itemString);
				itemRevToBeSelected = (IMANComponentItemRevision)session.stringToComponent(revString);				
				if(null != item){
					productTable.addRow(item);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
			// Selects row 0 whether or not the item was added.
			if(productTable.getRowCount()>= 0)
				productTable.setSelected(productTable.getRowLines(new int[] {0}));
	}
	
	public boolean getIsFromBackOrNextOperationToSelectComponentIDPanel() {
		return isFromBackOrNextOperationToSelectComponentIDPanel;
	}

	public void setIsFromBackOrNextOperationToSelectComponentIDPanel(boolean isFromBackOr) {
		isFromBackOrNextOperationToSelectComponentIDPanel = isFromBackOr;
	}
	
	/** The Vector class's Class value */
	static Class vectorClass;
	
	/**
	 * Helper method for .class expression.
	 * @param className class name to lookup
	 * @return the java.lang.Class for <code>className</code>
	 */
    static Class classForName(String className) {
        Class loadedClass;
        try {
            // A ClassNotFoundException is rethrown as a NoClassDefFoundError carrying it as the
            // cause, so callers handle no checked exception.
            loadedClass = Class.forName(className);
        }catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
        return loadedClass;
    }
}

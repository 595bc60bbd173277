/*
 * Lets the user open a CAE item or item revision in the application's panels, either by typing an
 * item id with an optional revision or by picking from a list of revisions related to another
 * panel's root. The constructor runs initUI once, which fills the related list according to the
 * active panel and then builds the Swing layout. listVector holds the "id/rev" strings shown in
 * the list and irVector holds the revision found for each, at the same index, which loadItem
 * relies on when the related mode is chosen. The Search button starts a registry-created search
 * command that receives this dialog as its selection target, and updateSelectedIRsList copies a
 * chosen "id/rev" back into the text fields. A successful open hides and disposes the dialog; a
 * failure posts a warning and leaves it open.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.commands.OpenItemCommand;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.caese.mainPanels.ProductPanel;
import com.velnerix.iman.caese.search.CAENavigatorPanelAdapter;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemRevisionType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class OpenItemDialog extends AbstractAIFDialog implements CAESearchDlgSelection 
{
	/**
	 * Radio buttons in one group; whichever is selected decides which branch loadItem takes, typed
	 * id/rev or list selection.
	 */
	private JRadioButton findRadioButton;
	private JRadioButton relatedButton;
	private JButton findButton =null;
	private JLabel relatedLabel= null;
	
	private String findIconString;
	private String displayString;
	private Registry reg;
	private CAESEApplication theApp;
	private IMANSession session;
	private Frame frame;
	private JDialog thisObject;
	public iTextField idText;
	public iTextField revText;
	public String idRevSeparator = "/";
	private String title;
	private JList relatedListbox;
	/**
	 * Revisions parallel to listVector: entry i is the component behind the text shown at list row
	 * i, and it may be null when no revision was found.
	 */
	private Vector irVector = null;
	private Vector listVector = null;

	 private JScrollPane scrollPane;
	 
	 private AbstractHolderPanel currentPanel;
	 private ModelPanel mPanel;
	 private ProductPanel pPanel;
	 private AnalysisPanel aPanel;
	 private CAESEApplicationPanel appPanel;
	 /**
	  * List selection saved when switching to find mode and restored when switching back; -1 means
	  * nothing is remembered.
	  */
	 private int prevSelectedIndex = -1;

	/**
	 * Constructor to form a Dialog to retrieve the CAE Item chosen
	 * 
	 * @param selectedCommand - The <code>OpenItemCommand</code> object that this
	 * dialog is invoked for.
	 * 
	 */
	public OpenItemDialog(OpenItemCommand selectedCommand, CAESEApplication theApp)
	{
		// Delegates with autoLoad set to false, taking the application from the caller instead of
		// from the command.
		this(selectedCommand,theApp,new Boolean(false));
	}
	public OpenItemDialog(OpenItemCommand selectedCommand, Boolean b)
	{
		// The command carries the application the panels and the session come from.
		this(selectedCommand, selectedCommand.application, b);
	}

	public OpenItemDialog(OpenItemCommand selectedCommand, CAESEApplication theApp, Boolean autoLoad)
	{
		super(selectedCommand.parentFrame,false);
		frame = selectedCommand.parentFrame;
			this.theApp = theApp;
			// The session must be set before initUI, which uses it for type lookups and for the
			// server encoding of the text fields.
			session = (IMANSession) this.theApp.getSession();
				initUI();
	}
	
	
	/**
	 * Computes title, displayString and listVector first, because the label and JList created
	 * further down read those values when they are built.
	 */
	private void initUI() {
		reg = Registry.getRegistry(this);	
		setPersistentDisplay(true);
		setOptimalDisplay(true);
		
		appPanel = (CAESEApplicationPanel) theApp.getApplicationPanel();
		
		// Sibling panels are looked up by name; the model and product roots supply the ids for the
		// relation queries below.
		mPanel = (ModelPanel) appPanel.getPanel("Model");
		pPanel = (ProductPanel) appPanel.getPanel("Product");
		aPanel = (AnalysisPanel) appPanel.getPanel("Analysis");
		// With no application, no related list is gathered and the title falls back to a fixed
		// text.
		if(theApp !=null){
			currentPanel = theApp.getActivePanel();
		listVector = new Vector(0, 1);
		irVector = new Vector(0, 1);
		
		IMANComponent rootItem =null;
		String modelItemId =null;
		String modelItemRevId=null;
		String productItemId=null;
		String productItemRevId=null;
		// related item ids and revision ids are returned in parallel lists
		ArrayList productItemRevs = new ArrayList();
		ArrayList productRevIds = new ArrayList();
		ArrayList modelItemRevs = new ArrayList();
		ArrayList modelRevIds = new ArrayList();
		ArrayList analysisItemRevs = new ArrayList();
		ArrayList analysisRevIds = new ArrayList();
		// The relation calls report the number of entries as text in these buffers; each is parsed
		// to an int, and an empty buffer counts as zero.
		StringBuffer numProductRels = new StringBuffer();
		StringBuffer numModelRels = new StringBuffer();
		StringBuffer numAnalysisRels = new StringBuffer();
		IMANComponentItemRevision res = null;
		// Product panel active: lists the revisions that the model root targets through secondary
		// TC_CAE_Target relations.
		if(currentPanel instanceof ProductPanel){
			title = reg.getString("openProductItemDialog.TITLE");
			displayString = "Target Product Items";
			listVector.clear();
			irVector.clear();
			try{
			// Without a root on the model panel, rootItem stays null and the list remains empty.
			if(mPanel.getRoot()!=null)
			rootItem = ((IMANComponentBOMLine)mPanel.getRoot()).getUnderlyingComponent();
			
		
			if(rootItem!=null){
				modelItemId = rootItem.getProperty("item_id");
			modelItemRevId=rootItem.getProperty("item_revision_id");
			IMANComponentCAEItemRevisionType itemRevType=
				(IMANComponentCAEItemRevisionType) 
					session.getTypeComponent(
					        "CAEModelRevision");
			itemRevType.getSecondaryRelations(modelItemId, modelItemRevId,
					"TC_CAE_Target", numProductRels, productItemRevs, productRevIds);
			// For example, a buffer holding "3" makes the loop read indices 0 to 2 of both
			// parallel lists; non-numeric text throws and lands in the catch below.
			String tmpRelSize = numProductRels.toString();
			int relSize=0;
			if(!tmpRelSize.equalsIgnoreCase(""))
				  relSize =Integer.parseInt(tmpRelSize);
			for(int i=0;i<relSize;i++){
				IMANComponentItemRevisionType irType =(IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
				if(irType!=null){
					res = irType.findRevision(productItemRevs.get(i).toString(),productRevIds.get(i).toString());
					
				}
				// Shown as "id/rev", for example "1000/A", the same form updateSelectedIRsList
				// splits on "/".
				String tmpPITagValue = productItemRevs.get(i).toString() + "/" + productRevIds.get(i).toString();
					listVector.add(tmpPITagValue);
				// Added even when res is null, so choosing such a row makes loadItem post the
				// noItemRevSelection warning.
				irVector.add(res);
				
			}
		}
			}catch(Exception e){
				// Entries added before the failure stay in both vectors, so the list may be
				// partial.
				e.printStackTrace();
			}
		}
		else if(currentPanel instanceof ModelPanel){
			title = reg.getString("openCAEModelItemDialog.TITLE");
			displayString = "Referenced CAE Items";
			listVector.clear();
			irVector.clear();
			try{
			if(pPanel.getRoot()!=null)
			rootItem = ((IMANComponentBOMLine)pPanel.getRoot()).getUnderlyingComponent();
			
		
			if(rootItem!=null){
			productItemId = rootItem.getProperty("item_id");
			productItemRevId=rootItem.getProperty("item_revision_id");
			IMANComponentCAEItemRevisionType itemRevType=
				(IMANComponentCAEItemRevisionType) 
					session.getTypeComponent(
					        "CAEModelRevision");
			itemRevType.getPrimaryRelations(productItemId, productItemRevId,
					"TC_CAE_Target", numModelRels, modelItemRevs, modelRevIds);
			
			String tmpRels = numModelRels.toString();
			int relSize=0;
			if(!tmpRels.equalsIgnoreCase(""))
				  relSize =Integer.parseInt(tmpRels);
			
			for(int i=0;i<relSize;i++){
				IMANComponentItemRevisionType irType =(IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
				if(irType!=null){
					res = irType.findRevision(modelItemRevs.get(i).toString(),modelRevIds.get(i).toString());
					
				}
				String tmpPITagValue = modelItemRevs.get(i).toString() + "/" + modelRevIds.get(i).toString();
				// Only CAE model revisions are kept; text and component are added together so both
				// vectors keep the same length and index order.
				if(res instanceof IMANComponentCAEModelItemRevision){
					listVector.add(tmpPITagValue);
					irVector.add(res);
				}
				
			}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(currentPanel instanceof AnalysisPanel){
			title = reg.getString("openCAEAnalysisItemDialog.TITLE");
			displayString = "Referenced CAE Analysis Items";
			listVector.clear();
			irVector.clear();
			try{
			if(mPanel.getRoot()!=null)
			rootItem = ((IMANComponentBOMLine)mPanel.getRoot()).getUnderlyingComponent();
			
		
			if(rootItem!=null){
			modelItemId = rootItem.getProperty("item_id");
			modelItemRevId=rootItem.getProperty("item_revision_id");
			IMANComponentCAEItemRevisionType itemRevType=
				(IMANComponentCAEItemRevisionType) 
					session.getTypeComponent(
					        "CAEModelRevision");
			itemRevType.getPrimaryRelations(modelItemId, modelItemRevId,
					"TC_CAE_Defining", numAnalysisRels, analysisItemRevs, analysisRevIds);
			String tmpRels = numAnalysisRels.toString();
			int relSize=0;
			if(!tmpRels.equalsIgnoreCase(""))
				  relSize =Integer.parseInt(tmpRels);
			for(int i=0;i<relSize;i++){
				IMANComponentItemRevisionType irType =(IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
				if(irType!=null){
					res = irType.findRevision(analysisItemRevs.get(i).toString(),analysisRevIds.get(i).toString());
					
				}
				String tmpPITagValue = analysisItemRevs.get(i).toString() + "/" + analysisRevIds.get(i).toString();
					listVector.add(tmpPITagValue);
				irVector.add(res);
				
			}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}
	}else{
		title ="Open Item";}
		setTitle(title);
		
		
		

		findIconString = "Search";
		// The search command is created through the registry with the frame, session, revision
		// type names, single selection and this dialog as target, so a chosen result can come back
		// through updateSelectedIRsList.
		findButton = new JButton(findIconString, reg.getImageIcon("findInDisplay.ICON"));
		findButton.setMargin(new Insets(0, 2, 0, 2));
		thisObject = this;
		findButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						AbstractAIFCommand findCommand = 
								(AbstractAIFCommand) 
								reg.newInstanceFor(
										"openSearchCommand", 
									new Object[] {frame, session, 
										"ItemRevision", "ItemRevision", CAENavigatorPanelAdapter.SINGLE_SELECTION,thisObject});
						findCommand.executeModal();
					} catch (Exception ex) {
						ex.printStackTrace();
						// A failure to create or run the search is printed and also shown to the
						// user, and the dialog stays open.
						MessageBox.post(frame, ex.toString(), reg.getString("openError.TITLE"), MessageBox.WARNING);
					}
				}
			}
		);
    relatedButton = new JRadioButton();
    // Related mode: disables the typed fields and the Search button, enables the list and restores
    // the selection saved when find mode was chosen.
    relatedButton.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent e){	
    		idText.setEnabled(false);
			revText.setEnabled(false);
			findButton.setEnabled(false);
			relatedLabel.setEnabled(true);
			relatedListbox.setSelectedIndex(prevSelectedIndex);
			relatedListbox.setEnabled(true);
			
    	}
    });
    findRadioButton = new JRadioButton();
    findRadioButton.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent s){
    		relatedLabel.setEnabled(false);
    		// Saves the selection before clearing it so that returning to related mode brings it
    		// back.
    		prevSelectedIndex = relatedListbox.getSelectedIndex();
			relatedListbox.clearSelection();
			relatedListbox.setEnabled(false);
			idText.setEnabled(true);
			revText.setEnabled(true);
			findButton.setEnabled(true);
    	}
    });
    ButtonGroup group = new ButtonGroup();
    group.add(relatedButton);
    group.add(findRadioButton);
    // Find mode is the starting state, so the label and list are disabled below to match it.
    findRadioButton.setSelected(true);
    JPanel relatedPanel = new JPanel(new HorizontalLayout(5, 20, 20, 20, 20));
    relatedPanel.add("left.nobind", relatedButton);
	relatedLabel = new JLabel(displayString);
	relatedPanel.add("left.nobind", relatedLabel);
    // The JList is built on listVector, which was filled earlier in this method.
    relatedListbox = new JList(listVector);
    relatedListbox.setVisibleRowCount(3);
    relatedListbox.setFixedCellWidth(150);
    scrollPane = new JScrollPane(relatedListbox);
    relatedPanel.add("left.nobind", scrollPane);
    relatedLabel.setEnabled(false);
	relatedListbox.setEnabled(false);
    JPanel reqdFieldsPanel = new JPanel(new HorizontalLayout(5, 20, 20, 20, 20));

    reqdFieldsPanel.add("left", findRadioButton);
		
		// Both filtered documents use the session's server encoding when they check typed text.
		String serverEncoding = IMANSession.getServerEncodingName(session);
		
		FilterDocument fd = 
				new FilterDocument(
					32,
					serverEncoding
				);
		
		idText = 
		new iTextField(
				fd,
				"",
				15,
				32,
				true,
				null
		);
		
	  // Releasing Enter in the id field loads just like the Load button does.
	  idText.addKeyListener
			(
				new KeyAdapter()
				{
					public void keyReleased(KeyEvent e)
					{
						if(e.getKeyCode() == KeyEvent.VK_ENTER)
						{
							loadItem();
						}
					}
				}
			);
		
		
		
		FilterDocument fd1 = 
			new FilterDocument(
				32,
				serverEncoding
			);
			
			
			// The revision field gets its own FilterDocument, since a Swing document should back
			// only one text component.
			revText = 
			new iTextField(
					fd1,
					"",
					4,
					32,
					false,
					null
			);

    reqdFieldsPanel.add("left.nobind", new JLabel("Item Id / Rev"));
    reqdFieldsPanel.add("left.nobind", idText);
    reqdFieldsPanel.add("left.nobind", new JLabel(idRevSeparator));
    
    reqdFieldsPanel.add("left.nobind", revText);
    reqdFieldsPanel.add("right.nobind",findButton);
				
		JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 80));
		
		JButton button = null;
		
		button = new JButton("Load");
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					loadItem();
				}
			}
		);
		
		buttonPanel.add(button);
				
		// Closes without opening anything; a later open needs a new dialog.
		button = new JButton("Close");
		button.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					thisObject.setVisible(false);
					thisObject.dispose();
				}
			}
		);
		buttonPanel.add(button);

		// Stacks the related-list row, a separator, the id/rev row and the buttons from top to
		// bottom.
		JPanel topPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
		topPanel.add("top.bind.left", relatedPanel);
		topPanel.add("top", new Separator());
		topPanel.add("center.bind.left", reqdFieldsPanel);
		topPanel.add("bottom", buttonPanel);
		topPanel.add("bottom", new Separator());
	  getContentPane().add(topPanel);
	}
	
	
	/**
	 * Opens the item or item revision entered in the id/revision fields, or
	 * the revision selected in the related list, and closes the dialog.
	 */
	protected void loadItem()
	{
		// Typed text is not trimmed, so an id made only of spaces counts as non-empty and goes to
		// the lookup.
		IMANComponentItemType itemType = null;
		IMANComponentItem item = null;
		
		IMANComponentItemRevisionType itemRevType = null;
		IMANComponentItemRevision itemRev = null;

		// Find mode: an empty id gives the nullItemId warning; an id with an empty revision opens
		// the Item, for example "1000" and ""; otherwise it opens that revision, for example
		// "1000" and "B".
		if (findRadioButton.isSelected())
		{
			String itemId = idText.getText();
			String revId = revText.getText();

			if ( !itemId.equalsIgnoreCase(""))
			{
				if ( revId.equalsIgnoreCase(""))
				{
					try
					{
						// The Item type component resolves the id; if the type is not found,
						// nothing happens and the dialog stays open.
						itemType = (IMANComponentItemType) session.getTypeComponent("Item");
						
						if (itemType != null)
						{
							item = itemType.find(itemId);
							if (item != null)
							{
								((CAESEApplicationPanel) theApp.getApplicationPanel()).open(item);
								thisObject.setVisible(false);
								thisObject.dispose();
							}
							else
							{
								MessageBox.post(frame, reg.getString("invalidItemId"), reg.getString("openError.TITLE"), MessageBox.WARNING);
							}
						}
					} catch (IMANException e)
					{
						// A lookup exception is reported with the same message as an item that was
						// not found.
						MessageBox.post(frame, reg.getString("invalidItemId"), reg.getString("openError.TITLE"), MessageBox.WARNING);
					}
				}
				else
				{
					try
					{
						itemRevType = (IMANComponentItemRevisionType) session.getTypeComponent("ItemRevision");
						
						if (itemRevType != null)
						{
							// Both parts are required here; a missing revision posts
							// invalidItemRev, the same message as an IMANException.
							itemRev = itemRevType.findRevision(itemId, revId);
							if (itemRev != null)
							{
								((CAESEApplicationPanel) theApp.getApplicationPanel()).open(itemRev);
								thisObject.setVisible(false);
								thisObject.dispose();
							}
							else
							{
								MessageBox.post(frame, reg.getString("invalidItemRev"), reg.getString("openError.TITLE"), MessageBox.WARNING);
							}
						}
					} catch (IMANException e)
					{
						MessageBox.post(frame, reg.getString("invalidItemRev"), reg.getString("openError.TITLE"), MessageBox.WARNING);
					}
				}
			}
			else
			{
				MessageBox.post(frame, reg.getString("nullItemId"), reg.getString("openError.TITLE"), MessageBox.WARNING);
			}
		}
		else if(relatedButton.isSelected()){
			IMANComponentItemRevision tmpSelection = null;
			 int selIndex = relatedListbox.getSelectedIndex();
			 if(selIndex >=0)
				tmpSelection = (IMANComponentItemRevision)irVector.get(selIndex);
			 
			 if(tmpSelection !=null){
				 ((CAESEApplicationPanel) theApp.getApplicationPanel()).open(tmpSelection);
					thisObject.setVisible(false);
					thisObject.dispose();
			 }else{
				 MessageBox.post(frame, reg.getString("noItemRevSelection"), reg.getString("openError.TITLE"), MessageBox.WARNING);
			 }
		}
	}

	/**
	 * Lets callers prefill the id field, for example from search results.
	 */
	public void setId(String itemId)
	{
		this.idText.setText(itemId);
	}
	
	/**
	 * Lets callers prefill the revision field that goes with setId.
	 */
	public void setRev(String rev)
	{
		this.revText.setText(rev);
	}

	/**
	 * Uses only the first entry of the model and expects at least one entry in the form "id/rev";
	 * "1000/A" sets id "1000" and revision "A".
	 */
	@Override
	public void updateSelectedIRsList(DefaultListModel listModel) {
		String tmpName =(String) listModel.getElementAt(0) ;
		String[] tmpName1 =tmpName.split("/");
		idText.setText(tmpName1[0]);
		revText.setText(tmpName1[1]);
	}
}

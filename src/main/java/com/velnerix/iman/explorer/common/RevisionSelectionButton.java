/*
 * A popup button that lists revisions of the product panel's root item and lets the user open or
 * copy them. initPopupWindow builds the popup: a revision rule combo, three status toggles, a
 * revision list, and a message line with a copy button. Each filter choice calls getRevisions,
 * which clears the list and queues a LoadRevisionOperation. That operation fetches the revisions
 * inside a session operation and fills the list through SwingUtilities.invokeLater, discarding its
 * results if a newer load has replaced currentLoad. postUp clears the list whenever the root item
 * is not the one last loaded.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class RevisionSelectionButton extends AbstractPopupButton
{	
	protected JComboBox   revisionRuleComboBox;
	protected JToggleButton releasedButton;
	protected JToggleButton inProcessButton;
	protected JToggleButton workingButton;
	protected JToggleButton dummyButton;
	protected ButtonGroup   buttonGroup;
	protected JList       revisionListBox;
	protected DefaultListModel revListModel = null;
	protected JLabel      messageText;
	protected JButton	       copyButton;

	protected ProductDataPanel productPanel = null;
	protected IMANSession	 session;
	protected Registry          r;
	/**
	 * Set by getRevisions. postUp compares it with the panel's current root to decide whether the
	 * listed revisions are stale.
	 */
	protected IMANComponentItem  itemComponent = null; // root item
	/**
	 * Only the operation held here may fill the list; an older operation that is still finishing
	 * sees a different reference and drops its results.
	 */
	protected LoadRevisionOperation currentLoad = null; // most recently queued revision load

	/**
	 * Filter codes passed to getRevisions and switched on in LoadRevisionOperation. Only
	 * CONFIGURED uses a revision rule; the other codes ignore it.
	 */
	protected static final short RELEASED=       0;
	protected static final short INPROCESS =     1;
	protected static final short WORKING =       2;
	protected static final short CONFIGURED =    3;
	protected static final short ALL =           4;

	//+-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	public RevisionSelectionButton (ProductDataPanel productPanel)
	{
		super();

		r = Registry.getRegistry(this);
		session = productPanel.getSession();
		this.productPanel = productPanel;

		setIcon(r.getImageIcon("revisionSelection.ICON"));
		setMargin(new Insets(0,0,0,0));
		setToolTipText(r.getString("revisionSelection.TIP")); 
		
	}

	//+-------------------------------------------------------------------------
	// Function:    initPopupWindow
	//-------------------------------------------------------------------------

	public void initPopupWindow ()
	{
		// container to hold all the control 
		JPanel controls = new JPanel (true);
		controls.setLayout(new VerticalLayout(2,2,2,2,2));

		// build the panel to define the filter parameters

		JPanel filterLine = new JPanel(new HorizontalLayout(2,2,2,2,2));

		JLabel label = new JLabel(r.getString("revisionRuleFilter")+"   ");
		
		revisionRuleComboBox = new JComboBox();
		revisionRuleComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				JComboBox cb = (JComboBox)event.getSource();
				// Index 0 holds the allRevisions text added in initPopupWindow, and rules are only
				// appended after it, so any other index holds an IMANComponent rule.
				if(cb.getSelectedIndex() != 0)
					getRevisions(CONFIGURED,(IMANComponent)cb.getSelectedItem());
				else
					getRevisions(ALL,null);
				// Selecting the hidden dummyButton deselects whichever visible status toggle was
				// on, since all four share buttonGroup. The toggles then no longer claim to be the
				// active filter.
				dummyButton.setSelected(true);
			}
		});

		releasedButton = new JToggleButton(r.getImageIcon("released.ICON"));
		releasedButton.setMargin(new Insets(0,0,0,0));
		releasedButton.setFocusPainted(false);
		releasedButton.setToolTipText(r.getString("releasedFilter.TIP")); 
		releasedButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				// Loads only when the click leaves this button selected.
				if(releasedButton.isSelected())
					getRevisions(RELEASED,null);
			}
		});

		inProcessButton = new JToggleButton(r.getImageIcon("inProcess.ICON"));
		inProcessButton.setMargin(new Insets(0,0,0,0));
		inProcessButton.setFocusPainted(false);
		inProcessButton.setToolTipText(r.getString("inProcessFilter.TIP")); 
		inProcessButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(inProcessButton.isSelected())
					getRevisions(INPROCESS,null);
			}
		});

		workingButton = new JToggleButton(r.getImageIcon("working.ICON"));
		workingButton.setMargin(new Insets(0,0,0,0));
		workingButton.setFocusPainted(false);
		workingButton.setToolTipText(r.getString("workingFilter.TIP")); 
		workingButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				if(workingButton.isSelected())
					getRevisions(WORKING,null);
			}
		});

		dummyButton = new JToggleButton();
		dummyButton.setVisible(false);
		buttonGroup = new ButtonGroup();
		buttonGroup.add(releasedButton);
		buttonGroup.add(inProcessButton);
		buttonGroup.add(workingButton);
		buttonGroup.add(dummyButton);

		filterLine.add("left", label);
		filterLine.add("unbound.bind", revisionRuleComboBox);
		filterLine.add("right", workingButton);
		filterLine.add("right", inProcessButton);
		filterLine.add("right", releasedButton);

		// build the panel for the revision list  
		revListModel = new DefaultListModel();
		revisionListBox = new JList(revListModel);
		revisionListBox.setCellRenderer(new RevisionListCellRenderer());
		revisionListBox.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent evt) {
					//double click opens revision
					if((evt.getClickCount() == 2) && (revisionListBox.getSelectedValue() != null)){
						IMANComponentItemRevision rev = (IMANComponentItemRevision)revisionListBox.getSelectedValue();
						productPanel.open(rev);
						postDown();
					}
				}
		});

		JScrollPane revisionListSP = new JScrollPane(revisionListBox);

		// build the panel for messages to the user

		JPanel messagePanel = new JPanel(new HorizontalLayout(2,2,2,2,2));
		messageText = new JLabel(r.getString("selectToLoad"));
		messageText.setBorder(BorderFactory.createLoweredBevelBorder());

		copyButton = new JButton(r.getImageIcon("copy.ICON"));
		copyButton.setMargin(new Insets(0,0,0,0));
		copyButton.setFocusPainted(false);
		copyButton.setToolTipText(r.getString("copyButton.TIP"));
		copyButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Copies every selected revision. The command class is found in the registry under
				// copyCommand and built with the targets array as its only argument. Nothing
				// happens when no revision is selected.
				Object[] selectedValues = revisionListBox.getSelectedValues();
				InterfaceAIFComponent[] targets = null;
				if((selectedValues != null) && (selectedValues.length > 0)){
					int count = selectedValues.length;
					targets = new InterfaceAIFComponent[count];
					for(int i = 0; i < count; i++)
						targets[i] = (InterfaceAIFComponent)selectedValues[i];

					try{
						AbstractAIFCommand copyCommand = (AbstractAIFCommand)
						r.newInstanceFor("copyCommand", new Object[]{targets});
						copyCommand.executeModal();
					}
					catch(Exception ex){
						MessageBox.post(ex);
					}
				}
			}
		});
					

		messagePanel.add("right", copyButton);
		messagePanel.add("unbound", messageText);

		// now add the panels to the popup window

		controls.add("top", filterLine);
		controls.add("top", new Separator());
		controls.add("unbound", revisionListSP);
		controls.add("bottom", messagePanel);
		controls.add("bottom", new Separator());

		// now work the popup panel to add this stuff
		JPanel imgPanel = getPanel();

		setPopupTitle(r.getString("revisionSelection.TITLE"), true, true);
		imgPanel.add(BorderLayout.CENTER, controls);

		// The allRevisions entry is added before the rules are loaded so that it sits at index 0,
		// which the combo listener relies on.
		revisionRuleComboBox.addItem(r.getString("allRevisions"));
		loadRevisionRuleComboBox();

		imgPanel.setPreferredSize(new Dimension(400,200));
	}

	//+-------------------------------------------------------------------------
	// Function:    postUp
	//-------------------------------------------------------------------------

	public void postUp ()
	{
		super.postUp();

		// dont do anything if not initialized
		if(revListModel == null) return;

		IMANComponentItem tmpRootItem = productPanel.getRootItem();
		// A null root, or a root other than the one last loaded, clears the list. setSelectedIndex
		// then fires the combo's action listener, which calls getRevisions(ALL, null), or posts
		// itemNotValid when there is no root, and selects dummyButton.
		if (tmpRootItem == null || !tmpRootItem.equals(itemComponent))
		{
			itemComponent = null;
			revListModel.removeAllElements();
			revisionRuleComboBox.setSelectedIndex(0);
		}
	}

	//+-------------------------------------------------------------------------
	// Function:   getRevisions
	//-------------------------------------------------------------------------

	protected void getRevisions(short type,IMANComponent revRule){

		IMANComponentItem item = productPanel.getRootItem();
		// Without a root item only the message changes; the list and itemComponent are left as
		// they were.
		if(item == null)
		{
			setMessageText(r.getString("itemNotValid"));
			return;
		}

		// store for later 
		itemComponent = item;

		// clear the list model before we populate it
		revListModel.removeAllElements();

		// currentLoad is replaced before queueing, so an earlier load that has not yet delivered
		// its results will discard them.
		currentLoad = new LoadRevisionOperation(r.getString("loadingRevisions"),item,type,revRule);
		session.queueOperation(currentLoad);
	} 

	protected void loadRevisionRuleComboBox(){
		session.queueOperation(new AbstractAIFOperation(r.getString("loadingRevRule")){
			// Kept in a field of the anonymous operation so the Runnable below can read the array
			// after executeOperation fills it.
			protected IMANComponent[] revRules = null;
			public void executeOperation(){	
				
				revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try{
					revRules = session.getTypeService().getTypeComponent("RevisionRule").extent();
				}
				catch(IMANException ne){
					MessageBox.post(ne);
				}				

				// If extent failed, the error has already been posted and only the cursor is
				// restored; the combo keeps just its allRevisions entry.
				if(revRules == null){
					revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}				

				// load revision rules into the combo box
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						int numRevRules = revRules.length;
						for(int i = 0; i < numRevRules; i++){
							revisionRuleComboBox.addItem(revRules[i]);
						}

						revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				});	
			}
		});
	}
													

	protected void setMessageText(String message){
		messageText.setText(message);
		messageText.validate();
		messageText.repaint();
	}

	/**
	 * Captures the item, filter code and rule at request time, so a later change of root does not
	 * alter what this load fetches.
	 */
	protected class LoadRevisionOperation extends AbstractAIFOperation{

		protected short               type;
		protected IMANComponent       revRule;
		IMANComponentItemRevision[]   rev;
		protected IMANComponentItem   item;

		public LoadRevisionOperation(String message,IMANComponentItem item, short type, IMANComponent revRule){
			super(message);
			this.type = type;
			this.revRule = revRule;
			this.item = item;
			rev = null;
		}

		public void executeOperation(){	
				
			// The wait cursor is reset on every path below: the error return, the empty return, or
			// the Runnable that fills the list.
			revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try{
				switch(type){
					case RELEASED:
						rev = item.getReleasedItemRevisions();
						break;
					case INPROCESS:
						rev = item.getInProcessItemRevisions();
						break;
					case WORKING:
						rev = item.getWorkingItemRevisions();
						break;
					case CONFIGURED:
						if(revRule != null){
							// CONFIGURED yields at most one revision, the one the rule selects. A
							// null rule or no configured revision leaves rev null, which is
							// reported as 0 found.
							IMANComponentItemRevision configRev = item.getConfiguredItemRevision(revRule);
							if(configRev != null){
								rev = new IMANComponentItemRevision[1];
								rev[0] = configRev;
							}
						}
						break;
					case ALL:
						// ALL reads the item's revision_list reference property and casts each
						// element to a revision, keeping its order; three references give a
						// three-element array.
						IMANComponent[] revs = item.getIMANProperty("revision_list").getReferenceValueArray();
						if(revs != null){
							rev = new IMANComponentItemRevision[revs.length];
							for(int i = 0; i < revs.length; i++){
								rev[i] = (IMANComponentItemRevision)revs[i];
							}
						}
						break;
				}
			}
			catch(IMANException ne){
				// On failure the list stays empty as cleared by getRevisions, and the message
				// reports zero revisions.
				MessageBox.post(ne);
				setMessageText("0 "+r.getString("numberFound"));	
				revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
			

			// A null result and an empty array are reported the same way, as 0 found.
			if((rev == null) || (rev.length==0)){	
				setMessageText("0 "+r.getString("numberFound"));	
				revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			// load revisions into the list box
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					// Drops results from a load that a newer getRevisions call has superseded, so
					// the list never mixes two filters.
					if(currentLoad != LoadRevisionOperation.this)
						return;
					int numRev = rev.length;
					setMessageText(numRev+" "+r.getString("numberFound"));
					for(int i = 0; i < numRev; i++){	
						revListModel.addElement(rev[i]);
					}
					revisionListBox.validate();
					revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			});	
		}
	}

	protected class RevisionListCellRenderer extends DefaultListCellRenderer
	{
		public RevisionListCellRenderer()
		{
			super();
		}

		public Component getListCellRendererComponent(JList list, Object value,
				 							          int index, boolean isSelected,
									                  boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The default renderer supplies the text; the icon is replaced with the one
			// IMANTypeRenderer gives for the value.
			Icon icon = IMANTypeRenderer.getIcon(value,true);
			setIcon(icon);
			return this;
		}
	}

}

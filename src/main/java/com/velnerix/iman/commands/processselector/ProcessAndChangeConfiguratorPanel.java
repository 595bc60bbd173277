/*
 * Builds a Swing panel in which the user picks a change or item revision, loads the unreleased
 * components of a chosen BOM view revision under a revision rule into a table, and then copies the
 * selected rows or attaches them to a workflow process or a change. The constructor calls
 * methodToInitializeComponents, which works out a root item revision from the passed component,
 * fills both trees and both combo boxes, and wires every button. When an engineering change is
 * associated with the root, the change's revision becomes the tree root and the original revision
 * is kept in finalRevision. The targets vector records which process root tasks are already in the
 * process tree; both the set-up code and processComponentEvents use it to skip duplicates. Copy
 * puts the selected components on the AIF clipboard with this panel as owner, so lostOwnership
 * later clears their pending-cut flags.
 */
package com.velnerix.iman.commands.processselector;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessCommand;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class ProcessAndChangeConfiguratorPanel extends JPanel implements ActionListener, ClipboardOwner, InterfaceAIFComponentEventListener
{
	// Private Member Panels

	private JSplitPane                  panelToHoldTableAndTree  = null;
	private JPanel                      bottomPanel              = null;
	private JSplitPane                  leftPanel                = null;
	private JSplitPane                  rightPanel               = null;
	private JPanel                      revisionRulePanel        = null;
	private JScrollPane                 leftTopScrollPane        = null;
	private JScrollPane                 leftBottomScrollPane     = null;
	private JScrollPane                 tablePane                = null;
	protected IMANTree                  changeReviewTree         = null;
	protected IMANTree                  processTree              = null;
	protected IMANTable                 table                    = null;
	protected JComboBox                 viewTypeComboBox         = null;
	protected JComboBox                 revisionRuleComboBox      = null;
	private JLabel                      viewTypeLabel            = null;
	private JLabel                      revisionRuleLabel        = null;
	private JLabel                      gdeLinesLabel            = null;
	protected JCheckBox                 gdeLinesCheckBox         = null;
	private JLabel                      newLabel                 = null; 
	protected JCheckBox                 bomlineCheckBox          = null;
	private JButton                     closeButton              = null;
	private JButton                     GDELinesButton           = null;


	// Private Data Members
	private IMANSession                 session                  = null;
	/**
	 * Type component for revision rules; its extent fills the rule combo box and its default rule
	 * is preselected.
	 */
	private IMANComponentRevisionRuleType revisionRuleType          = null;
	private IMANComponent[]             revisionRuleComponents   = null;
	private JPanel                      tableButtonPanel         = null;
	private JPanel                      tablePanel               = null;
	private JButton                     attachToProcessButton    = null;
	private JButton                     attachToChangeButton     = null;
	private JButton                     copyButton               = null;
	private Frame                       frame                    = null;
	private AIFClipboard                aifClipboard             = null;
	/**
	 * Root tasks already inserted into processTree; checked with contains before every insert so a
	 * task appears at most once.
	 */
	private Vector                      targets                  = null;
	private InterfaceAIFComponent       component                = null;
	/**
	 * Item revision the change tree is rooted at; when an associated change exists it is replaced
	 * by the change's revision and the original moves to finalRevision.
	 */
	private IMANComponentItemRevision            rootComponent            = null;
	/**
	 * Set only when an associated change was found; a queued operation then selects its node
	 * inside the change tree.
	 */
	private IMANComponentItemRevision            finalRevision            = null;
	/**
	 * Filled by the attach-to-change handler from the table selection and passed to
	 * AddToChangeDialog.
	 */
	private AIFComponentContext[]       selectedRowContexts      = null;

	/**
	 * Filled by the attach-to-process handler with the components of the selected rows and handed
	 * to NewProcessCommand.
	 */
	public InterfaceAIFComponent[]      targetArray              = null;

	private Registry                    registry                 = null;


	/**
	 * This constructor sets the layout and adds the components to the main panel,  
	 * 
	 * @param  frameDialog  This parameter is used to specify the owner of the dialog
	 *                      post messages. 
	 * @param  component    This parameter specifies the InterfaceAIFComponent object
	 *                      from which, the view types are populated in a ComboBox.
	 */     
	public ProcessAndChangeConfiguratorPanel(Frame frameDialog, InterfaceAIFComponent component)
	{
		super();

		// The session is taken from the passed component, so the component must be non-null.
		session = (IMANSession) component.getSession();
		registry = Registry.getRegistry(this);

		this.frame = frameDialog;
		// The last property, "change", becomes a table column whose value the attach-to-change
		// handler reads to reject rows that already have a change.
		methodToInitializeComponents(new String[] { "object_string", "object_type", "process_stage_list", "change" }, component); 

		// Setting the layout to the main Panel
		setLayout(new BorderLayout());

		// Adding the Table and Tree
		add(panelToHoldTableAndTree, BorderLayout.CENTER);
		// Both panels added here are created inside methodToInitializeComponents, so that call
		// must come first.
		add(bottomPanel, BorderLayout.SOUTH);

		setPreferredSize(new Dimension(600,500));
	}



	/**
	 * This method initializes the Panel and adds all the components 
	 * to form a complete Configurator. The Components are added
	 * to the respective Panels wherever applicable.
	 * 
	 * @param propertyNames, This parameter specifies the properties whose 
	 * columns are added to the table.
	 * 
	 * @param component, This parameter specifies the component (item revision,
	 * item, BOM line, BOM view or BOM view revision) from which the Configurator is initiated.
	 */ 
	public void methodToInitializeComponents(String[] propertyNames, InterfaceAIFComponent component) 
	{
		this.component = component;

		viewTypeLabel = new JLabel(registry.getString("ViewType"));
		revisionRuleLabel = new JLabel(registry.getString("RevisionRule"));
		gdeLinesCheckBox = new JCheckBox();
		gdeLinesLabel = new JLabel(registry.getString("IncludeGDELines"));
		closeButton = new JButton(registry.getString("CloseButton"));
		

		bottomPanel = new JPanel();
		revisionRulePanel = new JPanel();
		tablePanel = new JPanel();
		tableButtonPanel = new JPanel();
		//Create the change tree
		changeReviewTree = new IMANTree("Items", session, true, true) {
			public Object[] getChildren(AIFTreeNode node) {
				return super.getChildren(node);
			}
		};
		// True when the root revision's type is "EngChange Revision"; it makes the change tree
		// expand two levels and adds the processes of affected items. Only the item revision, item
		// and BOM view branches test the type; for BOM line and BOM view revision roots it stays
		// false.
		boolean isItemRev = false;
		try {
			//Set the Root component for the change tree
			if(component instanceof IMANComponentItemRevision) {
				rootComponent = (IMANComponentItemRevision)component;
				String revType = rootComponent.getType();
				if (revType.equals("EngChange Revision"))
					isItemRev = true;
			}
			else if(component instanceof IMANComponentItem) {
				try {
					// An item is represented by its latest revision.
					rootComponent = ((IMANComponentItem)component).getLatestItemRevision();
					String revType = rootComponent.getType();
					if (revType.equals("EngChange Revision"))
						isItemRev = true;
					changeReviewTree.setRoot(rootComponent);
					changeReviewTree.setSelectedNode(rootComponent);
				} catch (IMANException ex) {
					ex.printStackTrace();
				}
			}
			else if(component instanceof IMANComponentBOMLine) {
				try {
					rootComponent = ((IMANComponentBOMLine)component).getItemRevision();
					changeReviewTree.setRoot(rootComponent);
					changeReviewTree.setSelectedNode(rootComponent);
				} catch (IMANException ex) {
					ex.printStackTrace();
				}				
			}
			else if(component instanceof IMANComponentBOMViewRevision) {
				// The first object that references the BOM view revision is taken and cast to an
				// item revision, so at least one referencer must exist and the first must be an
				// item revision.
				rootComponent = (IMANComponentItemRevision) ((IMANComponentBOMViewRevision)component).whereReferenced()[0].getComponent();
				changeReviewTree.setRoot(rootComponent);
				changeReviewTree.setSelectedNode(rootComponent);
			}
			else if(component instanceof IMANComponentBOMView) {
				try {
					// The BOM view's "parent_item" reference is cast to an item and its latest
					// revision is used.
					rootComponent = ((IMANComponentItem)((IMANComponentBOMView)component).getReferenceProperty("parent_item")).getLatestItemRevision();
					changeReviewTree.setRoot(rootComponent);
					changeReviewTree.setSelectedNode(rootComponent);
					String revType = rootComponent.getType();
					if (revType.equals("EngChange Revision"))
						isItemRev = true;
				} catch (IMANException ex) {
					ex.printStackTrace();
				}
			} else {
				// Any other component type returns here, before the trees, table and buttons are
				// built.
				return;
			}
			//See if the item in this view has a change
			IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
			// If the root has an associated change, the tree is re-rooted at the change. For
			// example, opening revision A that belongs to change C gives finalRevision = A and
			// rootComponent = C's revision, and A is then selected beneath C after two levels are
			// expanded.
			IMANComponentEngineeringChange change = ecType.findAssociatedEC(rootComponent);
			if(change != null) {
				finalRevision = rootComponent;
				rootComponent = change.getIR();
				//Set the Root component for the change tree
				changeReviewTree.setRoot(rootComponent);
				try {
					//Expand and Select Node
					changeReviewTree.expandToLevel(2);
					// Selection is queued on the session instead of being done inline; when the
					// operation runs it finds the node for finalRevision in the expanded change
					// tree and selects it.
					component.getSession().queueOperation(new AbstractAIFOperation() {
						public void executeOperation() {
							AIFTreeNode node = changeReviewTree.findNode(finalRevision);
							changeReviewTree.setSelectedNode(node);
						}
					});
				} catch(Exception ex) {
					MessageBox.post(ex);
				}
			} else {
				changeReviewTree.setRoot(rootComponent);
				if (isItemRev)
					changeReviewTree.expandToLevel(2);
				changeReviewTree.setSelectedNode(rootComponent);
			}
		} catch(IMANException ex) {
			ex.printStackTrace();
		}
		
		processTree = new IMANTree(registry.getString("ProcessTree"),session, true, true);
		// Registering the panel routes component events to processComponentEvents; the process
		// tree is registered as well so it receives the same events.
		session.addAIFComponentEventListener(this);
		session.addAIFComponentEventListener(processTree);
		// For every EPMTask type, task nodes are made to expand into their root target and root
		// reference attachments.
		ExpansionRule rule = processTree.getExpansionRule();
		IMANComponentType[] epmTypes = null;
		try {
			epmTypes = session.getTypeService().getTypes("EPMTask");
		}catch(IMANException ex) {
			MessageBox.post(ex);
		}
		for (int i=0; i<epmTypes.length; i++)
		{
			rule.addRule(epmTypes[i].getTypeName(), "root_target_attachments");
			rule.addRule(epmTypes[i].getTypeName(), "root_reference_attachments");
		}
		processTree.setExpansionRule(rule);
		// A fresh rule for the change tree: each change revision expands into its EC folders,
		// added in sorted name order, followed by tasks_to_perform and tasks_to_review.
		rule = new ExpansionRule();
		try {
			IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
			String[] ecFolders = ecType.getECFolderNames();
			Arrays.sort(ecFolders);
			for (int i=0; i<ecFolders.length; i++)
				rule.addRule("EngChange Revision", ecFolders[i]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		rule.addRule("EngChange Revision", "tasks_to_perform");
		rule.addRule("EngChange Revision", "tasks_to_review");
		changeReviewTree.setExpansionRule(rule);

		//Create the process tree
		
		targets = new Vector();
		try {
			// When a change was found, rootComponent is now the change revision, so this root task
			// belongs to the change's current job.
			IMANComponentProcess process = rootComponent.getCurrentJob();
			if (process != null)
			{
				IMANComponentTask rootTask = process.getRootTask();
				targets.addElement(rootTask);
			}
			// The original revision's job is added only if its root task differs from the one
			// already collected.
			if (finalRevision != null) {
				process = finalRevision.getCurrentJob();
				IMANComponentTask rootTask = null;
				if (process != null)
					rootTask = process.getRootTask();
				if (rootTask!=null && !targets.contains(rootTask))
					targets.addElement(rootTask);
			}
			// For change revisions, the relation names listed in the "ECM_affected_item_relations"
			// preference give the affected objects; each one that is an item revision contributes
			// its current job's root task if it is not already present.
			if (isItemRev) {
				int preferenceScope = 4;
				String[] values = session.getPreferenceService().getStringArray(preferenceScope, "ECM_affected_item_relations");
				AIFComponentContext[] contexts = rootComponent.getRelated(values);
				for (int i=0; i<contexts.length; i++) {
					if (((IMANComponent)contexts[i].getComponent()) instanceof IMANComponentItemRevision) {
						IMANComponentItemRevision rev = (IMANComponentItemRevision)contexts[i].getComponent();
						process = rev.getCurrentJob();
						if (process != null)
						{
							IMANComponentTask rootTask = process.getRootTask();
							if (!targets.contains(rootTask))
								targets.addElement(rootTask);
						}
					}
				}
			}
			// Each collected root task is inserted as a child of the process tree's root node.
			for (int i=0; i<targets.size(); i++) {
				processTree.insertNode(new AIFTreeNode(targets.elementAt(i)),processTree.getRootNode(), 
					1, true);
			}
		} catch(Exception ex) {
			MessageBox.post(ex);
		}
		processTree.expandToLevel(2);

		//Listen for selections on the change tree
		changeReviewTree.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
			{
				AIFTreeNode rn = changeReviewTree.getSelectedNode();
				if (rn != null) {
					InterfaceAIFComponent component = null;
					try {
						component = rn.getComponent();
					}catch(Exception ex) {
						MessageBox.post(ex);
					}
					// If an Item Revision is selected, fill the view type combo box
					// with its BOM view revisions
					if(component != null && component instanceof IMANComponentItemRevision) {
						try {
							viewTypeComboBox.removeAllItems();
							IMANComponent[] bomViewRevisions = null;
							IMANProperty prop = ((IMANComponentItemRevision)component).getIMANProperty("structure_revisions");
							if(prop != null)
								bomViewRevisions = prop.getReferenceValueArray();
							for(int i=0; i<bomViewRevisions.length; i++) {
								viewTypeComboBox.addItem(bomViewRevisions[i]);
							}
						}catch(Exception ex) {
							MessageBox.post(ex);
						}	
					}
				}
			}
		});
		//Create the Panels
		leftTopScrollPane = new JScrollPane(changeReviewTree);
		leftBottomScrollPane = new JScrollPane(processTree);

		//Create a table with the specified properties
		table = new IMANTable(propertyNames);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tablePane = new JScrollPane(table);

		// Setting up the Table
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(tablePane, BorderLayout.CENTER);
		tablePanel.add(tableButtonPanel, BorderLayout.SOUTH);

		//Populate the combo boxes
		viewTypeComboBox = new JComboBox();
		revisionRuleComboBox = new JComboBox();

		try {
			// Get the IMANComponentItemRevision's BOMViewRevisions
			IMANComponent[] bomViewRevisions = null;
			// The initial fill uses rootComponent, which is the change revision when an associated
			// change was found, not the revision the panel was opened on.
			IMANProperty prop = rootComponent.getIMANProperty("structure_revisions");
			if(prop != null)
				bomViewRevisions = prop.getReferenceValueArray();

			// Populate the ViewTypeComboBox
			for(int i=0; i<bomViewRevisions.length; i++) {
				viewTypeComboBox.addItem(bomViewRevisions[i]);
			}

			// Get the Revision Rules from Session and Populate Revision Rule ComboBox
			revisionRuleType = (IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule");
			// Every revision rule instance is listed, and the type's default rule is then
			// selected.
			revisionRuleComponents = revisionRuleType.extent();
			for (int i=0; i<revisionRuleComponents.length; i++) {
				revisionRuleComboBox.addItem(revisionRuleComponents[i]); 	
			}

			revisionRuleComboBox.setSelectedItem(revisionRuleType.getDefaultRule());

		} catch(Exception ex) {
			MessageBox.post(ex);
		}

		newLabel = new JLabel(registry.getString("IncludeBOMLines"));
		bomlineCheckBox = new JCheckBox();
		GDELinesButton = new JButton(registry.getString("Load"));

		// Added the View Type and Revision Rule to a new Panel
		revisionRulePanel.setLayout(null);

		viewTypeLabel.setBounds(10, 10, 100, 20);
		viewTypeComboBox.setBounds(110, 10, 150, 20);

		revisionRuleLabel.setBounds(10,35,100,20);
		revisionRuleComboBox.setBounds(110,35,200,20);

		gdeLinesCheckBox.setBounds(10, 60, 20, 20);
		gdeLinesLabel.setBounds(30, 60, 150, 20);
		GDELinesButton.setBounds(80,85,100,20);

		bomlineCheckBox.setBounds(210, 60, 20, 20);
		newLabel.setBounds(230, 60, 150, 20);

		revisionRulePanel.add(viewTypeLabel);
		revisionRulePanel.add(viewTypeComboBox);

		revisionRulePanel.add(revisionRuleLabel);
		revisionRulePanel.add(revisionRuleComboBox);

		revisionRulePanel.add(gdeLinesCheckBox);
		revisionRulePanel.add(gdeLinesLabel);

		revisionRulePanel.add(GDELinesButton);

		revisionRulePanel.add(newLabel);
		revisionRulePanel.add(bomlineCheckBox);

		attachToProcessButton = new JButton(registry.getString("AttachToProcessButton"));
		attachToChangeButton  = new JButton(registry.getString("AttachToChangeButton"));	

		copyButton = new JButton(registry.getString("CopyButton"));

		// Adding the buttons to the tableButtonPanel
		tableButtonPanel.add(copyButton);
		tableButtonPanel.add(attachToProcessButton);
		tableButtonPanel.add(attachToChangeButton);

		// Adding Action Listener to the Copy Button
		copyButton.addActionListener(this);

		// Rows are attached to a change only if none of them already has one. For example, with
		// two selected rows whose "change" values are "" and a non-empty id, invalidChange becomes
		// true and the error message is shown instead of the dialog. A failure while reading the
		// property also counts as invalid. Cursors are reset at the end on every path.
		attachToChangeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean invalidChange = false;
				frame.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
				attachToChangeButton.setCursor( new Cursor( Cursor.WAIT_CURSOR ));
				
				// If a row is selected than show the UI for change selection
				if (table.getSelectedRow() >= 0) {

					// Get the selected rows Context(s)
					selectedRowContexts = table.getSelectedContextObjects();
					try {
						for (int i=0; i <selectedRowContexts.length; i++) {
							String changeId = ((IMANComponent)selectedRowContexts[i].getComponent()).getProperty("change");
							if (!changeId.equals("")) {
								invalidChange = true;
							}
						}
					} 
					catch (Exception ex) {
						MessageBox.post(ex);
						invalidChange = true;
					}
					if (!invalidChange) {
						JDialog dialog = new AddToChangeDialog(session, frame, component, selectedRowContexts);
						dialog.setSize(600,500);
						dialog.setLocation(100,100);
						dialog.setVisible(true);
					} else {
						MessageBox.post(registry.getString("invalidChangeSel.MESSAGE"), registry.getString("ErrMsg.TITLE"), MessageBox.ERROR);
					}
				}
				else {
					MessageBox.post(registry.getString("noSelection.MESSAGE"), 
						registry.getString("ErrMsg.TITLE"), MessageBox.ERROR);
				}
				frame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
				attachToChangeButton.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
			}
		});

		// The components of the selected rows become the targets of a new process dialog.
		attachToProcessButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
				attachToProcessButton.setCursor( new Cursor( Cursor.WAIT_CURSOR ));

				// If a row is selected than show the UI for Process selection
				if (table.getSelectedRow() >= 0) {
					try {
						AIFComponentContext contexts[] = table.getSelectedContextObjects();
						targetArray = new InterfaceAIFComponent[contexts.length];
						for(int i = 0;i<contexts.length;i++)
							targetArray[i] = contexts[i].getComponent();
						// getRegistry is called here with the anonymous listener rather than the
						// panel, and the result replaces the registry field that later messages
						// read.
						registry = Registry.getRegistry(this);
						NewProcessCommand command = new NewProcessCommand(frame, session.getCurrentApplication(), targetArray);
						NewProcessDialog dialog = new NewProcessDialog(command);
						dialog.setVisible(true);
					} catch(Exception ex) {
						// The failure path resets both cursors itself and returns early, skipping
						// the reset at the end.
						MessageBox.post(frame, ex);
						frame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
						attachToProcessButton.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
						return;
					}
				}
				else {
					MessageBox.post(registry.getString("noSelection.MESSAGE"), 
						registry.getString("ErrMsg.TITLE"), MessageBox.ERROR);
				}

				frame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
				attachToProcessButton.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));

			}
		});

		// Make the default setting for checkboxes
		gdeLinesCheckBox.setSelected(true);

		// Splitting the change tree and the process tree
		leftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, leftTopScrollPane, leftBottomScrollPane);
		leftPanel.setDividerLocation(250);
		leftPanel.setDividerSize(1);

		// Splitting Revision Rules and Table
		rightPanel =  new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, revisionRulePanel, tablePanel);
		rightPanel.setDividerLocation(130);
		rightPanel.setDividerSize(1);

		// Splitting the trees and the table side
		panelToHoldTableAndTree = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftPanel, rightPanel);
		panelToHoldTableAndTree.setDividerLocation(250);	
		panelToHoldTableAndTree.setDividerSize(1);

		bottomPanel.add(closeButton);
		
		// Connecting Action Listener to the load button which fills the table
		GDELinesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				frame.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
				GDELinesButton.setCursor( new Cursor( Cursor.WAIT_CURSOR ));

				IMANComponentBOMViewRevision itemRev = null;
				IMANComponentRevisionRule revRule = null;
				IMANComponent[] unreleasedComponents = null;

				// Get the selected item revision and revision rule
				try
				{
					itemRev = (IMANComponentBOMViewRevision)viewTypeComboBox.getSelectedItem();
					revRule = (IMANComponentRevisionRule)revisionRuleComboBox.getSelectedItem();

					boolean gdeLines = gdeLinesCheckBox.isSelected();
					boolean bomLines = bomlineCheckBox.isSelected();

					IMANComponentBOMViewRevisionType bomViewRevType = (IMANComponentBOMViewRevisionType)session.getTypeComponent("PSBOMViewRevision");

					// Calling getUnreleasedComponents() method of bomviewrevisiontype class
					unreleasedComponents = bomViewRevType.getUnreleasedComponents(itemRev, revRule, bomLines, gdeLines);

					try
					{
						// Check for the rows in the table
						if(table.getRowCount() > 0)
							table.removeAllRows();

						// If no unreleased components found
						if(unreleasedComponents.length < 1)
						{
							MessageBox.post(registry.getString("noUnrel.MSG"), 
								registry.getString("Msg.TITLE"), MessageBox.INFORMATION);
						}

						// If there are unreleased components
						for(int i=0; i<unreleasedComponents.length; i++)	
						{
							unreleasedComponents[i].refresh();
							table.addRow(unreleasedComponents[i]);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						MessageBox.post(e);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					MessageBox.post(ex);
				}
				frame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
				GDELinesButton.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ));
			}
		});

		// The load button is enabled only while at least one checkbox is selected
		gdeLinesCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if ( bomlineCheckBox.isSelected() == false && gdeLinesCheckBox.isSelected() == false )
				{
					GDELinesButton.setEnabled(false);
				}
				else
				{
					GDELinesButton.setEnabled(true);
				}			    	
			}
		});

		bomlineCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if ( bomlineCheckBox.isSelected() == false 
					&& gdeLinesCheckBox.isSelected() == false )
				{
					GDELinesButton.setEnabled(false);
				}
				else
				{
					GDELinesButton.setEnabled(true);
				}			    	
			}
		});
	}

	/**************************************************************************
	 * 
	 * This method returns the close Button of the Configurator.
	 * 
	 *************************************************************************/
	public JButton getCloseButton() {
		// The panel adds no listener to this button; the code that embeds the panel gets it here
		// to attach its own handler.
		return closeButton;
	}

	/**************************************************************************
	 * 
	 * This method implements the Action Listener for Copy Button
	 * It uses the AIFClipboard for copying the components of the selected rows
	 *
	 * @param  ae 
	 *************************************************************************/
	public void actionPerformed(ActionEvent ae)
	{
		// Only the copy button is registered with this listener. The selected rows' components go
		// into a Vector wrapped in an AIFTransferable, with this panel as clipboard owner; an
		// empty selection puts an empty Vector on the clipboard.
		aifClipboard = AIFPortal.getClipboard();
		AIFComponentContext[] selectedRow = table.getSelectedContextObjects();
		Vector selectedComponent = new Vector();
		for (int i=0; i <selectedRow.length; i++)
		{
			selectedComponent.addElement(selectedRow[i].getComponent());
		}
		AIFTransferable transferComponent = new AIFTransferable(selectedComponent);

		aifClipboard.setContents(transferComponent, this);	
	}

	/**
	 * Cached Class for java.util.Vector, loaded on first use in lostOwnership.
	 */
	private static Class vectorClass;

	public void lostOwnership(Clipboard clipboard, Transferable transferable) 
	{
		// Ownership changes on any clipboard other than the AIF clipboard used for copying are
		// ignored.
		if (clipboard != aifClipboard)
			return;

		try {
			Class svec = vectorClass;
			if(vectorClass == null)
			{
				svec = loadClass("java.util.Vector");
				vectorClass = svec;
			}
			// A flavor with Vector as its representation class and the name "AIF Components" is
			// used to read back the list of components that were copied.
			DataFlavor dataflavor = new DataFlavor(svec, "AIF Components");
			Vector vector = (Vector)transferable.getTransferData(dataflavor);
			int i = vector.size();
			for (int j = 0; j < i; j++) {
				IMANComponent component = (IMANComponent)vector.elementAt(j);
				// Only components that are still valid and flagged as pending cut have the flag
				// cleared.
				if (component.isValid() && component.getPendingCut())
					component.setPendingCut(false);
			}
		}
		catch(Exception exception)
		{
			MessageBox.post(exception);
		}

	}

	/**
	 * Only change events matter, and only for components that are currently selected in the table.
	 * If such a component now has a current job whose root task is not yet in targets, that task
	 * is recorded and added under the process tree's root. The table is revalidated and repainted
	 * after every batch, even one with no matching events.
	 */
	public void processComponentEvents(AIFComponentEvent[] events)
	{
		IMANComponent __tmpComp = null;
		AIFComponentContext[] contexts = null;
		for(int j=0;j<events.length;j++){
			// checking any change event is occurred or not.
			if(events[j] instanceof AIFComponentChangeEvent) {	
				__tmpComp = (IMANComponent)events[j].getComponent();
				contexts = table.getSelectedContextObjects();
				for(int i=0;contexts != null && i<contexts.length;i++){
					if(contexts[i].getComponent().equals(__tmpComp)) {
						try{
							IMANComponentProcess process = __tmpComp.getCurrentJob();
							if (process != null)
							{
								IMANComponentTask rootTask = process.getRootTask();
								if (!targets.contains(rootTask)) {
									targets.addElement(rootTask);
									processTree.insertNode(new AIFTreeNode(rootTask),processTree.getRootNode(),
										1,true);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
		table.validate();
		table.repaint();
	}

	/**
	 * Loads a class by name; a missing class is rethrown as NoClassDefFoundError, with the
	 * original exception attached as its cause.
	 */
	static Class loadClass(String className) 
	{
		try { 
			return Class.forName(className); 
		} 
		catch(ClassNotFoundException ex) 
		{ 
			throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(ex)); 
		}
	}

}

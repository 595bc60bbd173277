/*
 * Final step of a wizard that builds a where-used tree or a where-referenced tree table for one
 * target component, then lets the user print or report it. loadTree reads the choices made on the
 * earlier wizard panels and builds an empty tree or tree table with the target at its top. It then
 * queues an operation on the target's session that walks the references recursively and fills the
 * shared node or treeTableNode. When the walk ends, the loading label is swapped for the title and
 * output choices. startOperation and endOperation, called as a listener of that operation, lock
 * and unlock the wizard buttons, and errorFlag carries a failed or empty result from the walk to
 * endOperation. setTargetComponent must run before loadTree, since both walks and the title read
 * target.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.print.PropertyTablePrintDialog;
import com.velnerix.iman.commands.print.StructurePrintDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Listens to the operations it queues, so wizard navigation stays locked while a walk fills the
 * tree.
 */
public class RefsPrintWizardFinalPanel extends AbstractWizardStepPanel
        implements InterfaceAIFOperationListener {

    private JPanel radioPanel;
    private JButton yesButton;
    private JRadioButton reportRadioButton;
    private JRadioButton htmlReportRadioButton;
    /**
     * Step number shown in the header; only set through setStep.
     */
    private int step;
    private JLabel headerLabel;
    private JLabel titleLabel;
    private JLabel levelLabel;
    private JLabel ruleLabel;
    /**
     * Depth from the depth panel: 0 is one level, 1 is all levels, and any other value is top
     * level only, matching the labels set in setButtons.
     */
    private int level;
    /**
     * Mode from the home panel: 3 selects where-used, 1 selects where-referenced with
     * whereReferenced(true), and any other value selects whereReferenced(false).
     */
    private int functionMode;
    private IMANComponent rule;
    /**
     * Passed with rule to whereUsed; 1 and 0 are labelled precise and all, and any other value
     * shows the rule itself in the title.
     */
    private short ruleFlag;
    /**
     * null: display whole object representation, string: display property.
     */
    private String wuProperty = null;
    /**
     * Type name to filter where-used results by; an empty string turns the filter off.
     */
    private String wuFilterType;
    /**
     * With a filter set, true checks each user's type before walking into it; false defers the
     * check, pruning all-levels trees afterwards and checking top-level results as they are added.
     */
    private boolean wuFilterAllLevels;
    /**
     * When true, a type matches if it is the filter type or a subtype of it; otherwise the names
     * must be equal.
     */
    private boolean wuFilterIncSubtypes;
    private IMANComponent target;
    private Registry r;
    private AbstractAIFSession session;
    private JPanel processPanel;
    private JPanel titlePanel;
    /**
     * Multi-line text built in setButtons and passed to every print and report dialog.
     */
    private String title;
    private Frame parentFrame;
    private JTree tree;
    /**
     * Root of the where-used tree, holding target; the where-used walk fills it and the yes button
     * hands it to the dialogs.
     */
    private DefaultMutableTreeNode node;
    /**
     * Node for target under the model's hidden root; the where-referenced walk adds its results
     * below it.
     */
    private WhereReferencedNode treeTableNode;
    private WhereReferencedModel treeTableModel;
    /**
     * Set by the perform methods on abort, empty result or exception, and cleared by endOperation
     * after it disables the output choices.
     */
    private boolean errorFlag = false;
    private WhereRefsTreeTable treeTable;

	/**
	 * Constructor
	 */
	public RefsPrintWizardFinalPanel(AbstractWizardPanel panel) {
		super(panel);

		// All strings and icons of the panel come from this registry, looked up by key.
		r = Registry.getRegistry(this);

		titleLabel = new JLabel();
		ruleLabel = new JLabel();
		levelLabel = new JLabel();

		yesButton = new JButton(r.getString("yes"));
		JLabel confirmGenerateReportLabel =
		    new JLabel(r.getString("confirmGenerateReport"));
		JPanel confirmPanel = new JPanel(new HorizontalLayout());
		confirmPanel.add("left.bind.left.center", confirmGenerateReportLabel);
		confirmPanel.add("left.nobind.left.center", yesButton);

		titlePanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		titlePanel.add("top.bind.left", titleLabel);
		titlePanel.add("top.bind.left", ruleLabel);
		titlePanel.add("top.bind.left", levelLabel);

		reportRadioButton = new JRadioButton(r.getString("report"));
		htmlReportRadioButton = new JRadioButton(r.getString("htmlReport"));

		// Grouping makes the two output choices exclusive; the HTML choice starts selected, which
		// routes the yes button to the print dialogs.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(htmlReportRadioButton);
		radioGroup.add(reportRadioButton);
		htmlReportRadioButton.setSelected(true);

		radioPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
		radioPanel.add("top.nobind.left.center", htmlReportRadioButton);
		radioPanel.add("top.nobind.left.center", reportRadioButton);

		// Holds the loading label while a walk runs, then the title panel and the output choices.
		processPanel = new JPanel(new VerticalLayout(5, 20, 20, 5, 5));
		processPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

		JPanel interiorPanel = new JPanel(new VerticalLayout());
		interiorPanel.add("top.bind", confirmPanel);
		interiorPanel.add("unbound.bind", processPanel);

		JPanel centerPanel = new JPanel(new HorizontalLayout());
		centerPanel.add("left.bind.left.center",
		    new JLabel(r.getOverlayImageIcon("stepBackground.ICON",
		        "finish32.ICON", ImageUtilities.TOP)));
		centerPanel.add("unbound.bind.center.center", interiorPanel);

		setLayout(new VerticalLayout());

		// Header
		headerLabel =
			new JLabel(
				r.getString("refsFinalHeader"),
				r.getImageIcon("userButton.ICON"),
				JLabel.CENTER);
		add("top.nobind.left.top", headerLabel);

		add("top.bind", new Separator());
		add("unbound.bind", centerPanel);

		// Run button
		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {								
				// Mode 3 is where-used (tree), other modes are where-referenced (tree table)
				if (functionMode == 3) {
                    // The report choice needs target and the mode; the other choice prints the
                    // tree itself through a structure print dialog.
                    if (reportRadioButton.isSelected()) {
                        new WhereUsedReportDialog(parentFrame, target, tree,
                            node, functionMode, title).setVisible(true);											                        
                    } else {
                        StructurePrintDialog spDialog = new StructurePrintDialog(
                            ((RefsPrintWizardPanel)wizardPanel).getParentFrame(),
                            node, tree, title);
                        spDialog.setVisible(true);
                    }               
				} else {
                    // Where-referenced results live in treeTable, so both outputs take it instead
                    // of tree and node.
                    if (reportRadioButton.isSelected()) {
                        new WhereUsedReportDialog(parentFrame, target, treeTable,
                            functionMode, title).setVisible(true);
                    } else {
                    	PropertyTablePrintDialog ptpDialog = new PropertyTablePrintDialog(
                            ((RefsPrintWizardPanel)wizardPanel).getParentFrame(),
                            treeTable, title);
                    	ptpDialog.setVisible(true);
                    }                
				}              		
			}
		});
	}

	/**
	 * Called just as the operation is started.
	 */
	public void startOperation(String commandName) {
		// Disables everything that could start another run or leave the panel while the operation
		// fills the shared tree.
		yesButton.setEnabled(false);
		wizardPanel.getBackButton().setEnabled(false);
		wizardPanel.getHomeButton().setEnabled(false);
		wizardPanel.getCloseButton().setEnabled(false);
	}

	/**
	 * Called when the operation is complete.
	 */
	public void endOperation() {
	    // A failed, aborted or empty walk leaves nothing to print, so the yes button and Back stay
	    // disabled from startOperation and the output choices are disabled too; the flag is
	    // cleared so a later run starts clean.
	    if(errorFlag) {
	        reportRadioButton.setEnabled(false);
	        htmlReportRadioButton.setEnabled(false);
	        errorFlag = false;
	    }
	    else {
	    yesButton.setEnabled(true);
	    reportRadioButton.setEnabled(true);
	    htmlReportRadioButton.setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
	    }
		// Home and Close come back in every case so the user can still leave the wizard.
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getCloseButton().setEnabled(true);		
	}

	/**
	 * Sets the run button.
	 */
	public void setPanelDisplay(boolean display) {
		yesButton.setEnabled(display);
	}

	/**
	 * Sets the target component of the report.
	 * @param target	the target component of the report
	 */
	public void setTargetComponent(IMANComponent target) {
		this.target = target;
		// Both operations are queued on this session, so this must be called before loadTree.
		session = this.target.getIMANSession();
	}
	
	public void loadTree() {
		// Runs first because functionMode and the settings it reads decide which walk to start and
		// how it filters.
		getDisplayInfo();	
		if (functionMode == 3) {				    	
            // A new tree or table is made on each call, so results of an earlier run are dropped.
            tree = new JTree();
            startWhereUsedOperation();
		} else {			
			treeTable = new WhereRefsTreeTable();
            startWhereReferencedOperation();
		}		
	}

	/**
	 * Sets the step label.
	 * @param step	the current step
	 */
	public void setStep(int step) {
		this.step = step;
		headerLabel.setText(r.getString("step") + " " + this.step);
	}

	/**
	 * Called when this panel is displayed.  Sets up the buttons and title labels.
	 */
	public void addNotify() {
		super.addNotify();
		// The title labels are rebuilt each time the panel is added to a container, so they show
		// the current target and settings.
		setButtons();
	}

	/**
	 * Starts the operation to run a report of the select data.
	 */
	public void startWhereUsedOperation() {
		String suffix = r.getString("loading") +  " " + r.getString("whereUsedOn") + " " + target.toString();
		JLabel loadingLabel = new JLabel(suffix + " ... ", JLabel.CENTER);
		processPanel.removeAll();
		processPanel.add("unbound.nobind.left.center", loadingLabel);

		// The target is the tree root; the walk inserts users through the tree's model so the
		// JTree is told of each change.
		node = new WuTreeNode(target);
		tree.setModel(new DefaultTreeModel(node));		
		// Null icons leave only the text, which WuTreeNode.toString supplies.
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();        
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);
		tree.setCellRenderer(renderer);
		
		WhereUsedOperation op =
			new WhereUsedOperation(
				r.getString("performWhereUsed") + " " + target.toString());
		op.addOperationListener(this);
		// The walk runs as a session operation, and this panel, as its listener, gets
		// startOperation and endOperation around it.
		session.queueOperation(op);
	}
	
	/**
	 * Starts the operation to fill a treetable with referenced node structures.
	 */
	public void startWhereReferencedOperation() {
		String message = null;
		String suffix = null;				
				
		// Mode 1 and the other where-referenced mode differ only in the message here and in the
		// flag passed to whereReferenced during the walk.
		if(functionMode == 1) {
	        message = r.getString("loading") + " " + r.getString("whereReferencedOn") + " " +
	        target.toString();		    		            
		}
		else {
            message = r.getString("loading") + " " + r.getString("whereReferencedPomOn") + " " +
		        target.toString();
		}
		
		suffix = message;
			
		JLabel loadingLabel = new JLabel(suffix + " ... ", JLabel.CENTER);
		
		processPanel.removeAll();
		processPanel.add("unbound.nobind.left.center", loadingLabel);

		// The target is wrapped in a context so it can be a WhereReferencedNode like the results
		// below it.
		AIFComponentContext targetContext = new AIFComponentContext(null, target, null);
		treeTableNode = new WhereReferencedNode(targetContext);
		treeTableModel = new WhereReferencedModel();
		// addRoot puts the target node under the model's hidden root; setRootVisible(false) below
		// hides that root, so the target shows at the top.
		treeTableModel.addRoot(treeTableNode);
		treeTable.setModel(treeTableModel);
        treeTable.setRootVisible(false);
        // The tree table keeps its columns on a model change, so they are made from this model here.
        treeTable.createDefaultColumnsFromModel();
        // Must run after the columns are made, because they come from the model.
        initColumnSize();
		WhereReferencedOperation op =
			new WhereReferencedOperation(
				r.getString("performWhereReferenced") + " " + target.toString());
		op.addOperationListener(this);
		session.queueOperation(op);		
	}
	
	/**
	 * Makes the first column, which holds the object text, 300 pixels wide and each other column
	 * 100; with the model's three columns that gives 300, 100 and 100. Both width and preferred
	 * width are set.
	 */
	public void initColumnSize() {
	    for(int i = 0; i < treeTableModel.getColumnCount(); i++) {
	        if(i == 0) {
	            treeTable.getColumnModel().getColumn(i).setWidth(300);
	            treeTable.getColumnModel().getColumn(i).setPreferredWidth(300);	            	            	           
	        }
	        else {
	            treeTable.getColumnModel().getColumn(i).setWidth(100);
	            treeTable.getColumnModel().getColumn(i).setPreferredWidth(100);	            	            
	        }    
	    }   
	}
    
    /**
     * Expands, depth first, every node below and including node that has children; leaves are
     * skipped since they have nothing to open. The node must belong to tree's current model for
     * its path to resolve.
     */
    public void expandAllBelow(DefaultMutableTreeNode node) {
		int nodeCount = node.getChildCount();			

		if (nodeCount > 0) {
			tree.expandPath(getTreePath(node));
			
			for (int i = 0; i < nodeCount; i++) {
				expandAllBelow((DefaultMutableTreeNode)node.getChildAt(i));
			}
		}
	}

	/**
	 * Disables the next and finish buttons and fills in the title labels.
	 */
	private void setButtons() {		
		// Nothing follows this step, so Next and Finish are turned off each time the panel is
		// shown.
		wizardPanel.getNextButton().setEnabled(false);
		wizardPanel.getFinishButton().setEnabled(false);

		RefsPrintWizardPanel printWizardPanel = (RefsPrintWizardPanel)wizardPanel;		
		if (printWizardPanel.getWhereUsedFlag()) {	
			// The title is built one line at a time with newlines: where-used gives three lines,
			// target, rule and depth, while where-referenced gives two, target and depth.
			String titleText = r.getString("whereUsedOn") + " " + target.toString();
			titleLabel.setText(titleText);
			title = titleText;
			String rStr;
			
			if (ruleFlag == 1) {
				rStr = r.getString("whereUsedRule") + " " + r.getString("precise");
				ruleLabel.setText(rStr);
			}
			else if (ruleFlag == 0) {
				rStr = r.getString("whereUsedRule") + " " + r.getString("all");
				ruleLabel.setText(rStr);
			}
			else {
				rStr = r.getString("whereUsedRule") + " " + rule.toString();
				ruleLabel.setText(rStr);
			}	
			
			title = title + "\n" + rStr;
			
		}
		
		else {		    			
            String titleText = r.getString("whereReferencedOn") + " " +
                target.toString();            
			titleLabel.setText(titleText);
			// This branch puts a fresh empty label in ruleLabel, so the rule line added to
			// titlePanel below is blank for where-referenced.
			ruleLabel = new JLabel();
			title = titleText;
		}

		String lStr;
		
        // Same depth mapping as level uses in the walks: 0 one level, 1 all levels, anything else
        // top level.
        if (level == 0) {
        	lStr = r.getString("oneLevel");
            levelLabel.setText(lStr);
        }
        else if (level == 1) {
        	lStr = r.getString("allLevels");
            levelLabel.setText(lStr);
        }
        else {
        	lStr = r.getString("topLevel");
            levelLabel.setText(lStr);
        }		
        
        title = title + "\n" + lStr;
        
        // The panel is refilled rather than updated because ruleLabel may now be a different
        // object than the one added in the constructor.
        titlePanel.removeAll();
        titlePanel.add("top.bind.left", titleLabel);
        titlePanel.add("top.bind.left", ruleLabel);
        titlePanel.add("top.bind.left", levelLabel);
        titlePanel.revalidate();
        titlePanel.repaint();
	}

	/**
	 * Fills in the global display information to the panel.
	 */
	private void getDisplayInfo() {		
		// Reads the earlier wizard panels by index: 0 home, 1 depth, 2 revision rule, 3 type
		// filter, 4 display property.
		RefsPrintWizardPanel ewPanel = (RefsPrintWizardPanel) wizardPanel;

		parentFrame = ewPanel.getParentFrame();
		
		level = ((RefsDepthPanel) ewPanel.getPanel((short) 1)).
		    getSelectedDepth();

		RefsPrintWizardHomePanel rwHomePanel = (RefsPrintWizardHomePanel) ewPanel.getPanel((short) 0);		

		// Rule, filter and property settings are only read for where-used; otherwise these fields
		// keep whatever values they had.
		if (rwHomePanel.isWhereUsedSelected()) {
			RefsWhereUsedRulePanel rulePanel =
			    (RefsWhereUsedRulePanel) ewPanel.getPanel((short) 2);
			rule = rulePanel.getRevisionRule();
			ruleFlag = rulePanel.getRevsionRuleFlag();

			RefsWhereUsedPropertyPanel propPanel =
			    (RefsWhereUsedPropertyPanel) ewPanel.getPanel((short) 4);
			wuProperty = propPanel.getSelectedProp();			
			
			RefsWhereUsedFilterPanel filterPanel =
			    (RefsWhereUsedFilterPanel) ewPanel.getPanel((short) 3);
			wuFilterType = filterPanel.getSelectedType();
			wuFilterAllLevels = filterPanel.filterAllLevels();
			wuFilterIncSubtypes = filterPanel.includeSubtypes();			
        }
		functionMode = rwHomePanel.getFunctionMode();
	}			

	/**
	 * Performs the where used report operation.
	 */
	private void performWhereUsed(AbstractAIFOperation op) {
 
		try {
			// Depths 0 and 1 share one walk, which stops after direct users when level is 0; any
			// other depth collects only the topmost users.
			if (level == 0 || level == 1) {
				whereUsedOneOrAllLevels(target, new Vector<IMANComponent>(), (WuTreeNode)node, op);
				
				// Pruning only applies to the all-levels walk with a filter that was deferred,
				// since that walk kept nodes of any type.
				if (level == 1 && wuFilterType.length() != 0 && !wuFilterAllLevels) {
					pruneTree((WuTreeNode)node);					
				}								
			}
			else {
				whereUsedTopLevel(target, new Vector<IMANComponent>(), (WuTreeNode)node, op);				
			}

			// Abort is checked first, so a partial tree from an aborted walk is reported as
			// aborted, not as empty.
			if (op.isAbortRequested()) {
				MessageBox.post(
					parentFrame,
					r.getString("operationAborted.MESSAGE"),
					r.getString("operationAborted.TITLE"),
					MessageBox.INFORMATION);
			    errorFlag = true;
			}
			else if (node.getChildCount() == 0) {				
				MessageBox.post(
					parentFrame,
					r.getString("noUsedObjectsFound.MESSAGE"),
					r.getString("noObjectsFound.TITLE"),
					MessageBox.WARNING);
			    errorFlag = true;
			}
			else {
				expandAllBelow(node);
			}
		}
		catch (Exception e) {
			MessageBox.post(
			    parentFrame,
				e.toString(),
				r.getString("exception"),
				MessageBox.ERROR);
		    errorFlag = true;
		}

		// Runs on every outcome: the loading label is replaced by the titles and output choices,
		// and the wait cursor set by the operation is undone.
		processPanel.removeAll();
        processPanel.add("top.bind.left", titlePanel);
        processPanel.add("unbound.nobind.left.center", radioPanel);
        processPanel.repaint();
        processPanel.revalidate();
		AbstractAIFDialog.setAncestorCursor(this, Cursor.getDefaultCursor());
		AbstractAIFDialog.setAncestorCursor(radioPanel, Cursor.getDefaultCursor());
	}

	/**
	 * Walks up from itemRev through whereUsed and adds only components that nothing uses, as
	 * direct children of parentNode, giving a flat list of top-level users. foundItemRevs holds
	 * every component already walked, compared by reference, so each is visited once. Example: A
	 * used by B and C, both used by D, which has no users: B leads to D, which is added; C finds D
	 * already listed; the tree ends as A with the single child D.
	 */
	private void whereUsedTopLevel(
		IMANComponent itemRev,
		Vector<IMANComponent> foundItemRevs,
		WuTreeNode parentNode,		
		AbstractAIFOperation op)
		throws Exception {
		if (op != null && op.isAbortRequested()) {
			return;
		}

		// A null result is treated as no users.
		IMANComponent[] usedIn = itemRev.whereUsed(ruleFlag, rule);
		if (usedIn == null) {
			usedIn = new IMANComponent[0];
		}
		
		for (int i = 0; i < usedIn.length; i++) {
			boolean containCheck = false;
			IMANComponent wuItemRev = usedIn[i];
			// A user is skipped, neither walked nor recorded, only when a filter is set, the check
			// is not deferred, and it is a revision whose item type fails; every other component
			// passes.
			if (wuFilterType.length() == 0 ||
			!wuFilterAllLevels ||
				!(wuItemRev instanceof IMANComponentItemRevision)
				|| wuTypeMatch((IMANComponentItemRevision)wuItemRev))				
			{
				for (int j = 0; j < foundItemRevs.size() && containCheck == false; j++) {
					if (wuItemRev == foundItemRevs.elementAt(j)) {
						containCheck = true;
					}
				}

				if (!containCheck) {
					foundItemRevs.addElement(wuItemRev);

					if (op != null && !op.isAbortRequested()) {						
						whereUsedTopLevel(wuItemRev, foundItemRevs, parentNode, op);
					}
				}
			}
		}
		
		// A component with no users is a top level component
		if (usedIn.length == 0 && itemRev != (IMANComponent)parentNode.getUserObject() &&
			(wuFilterType.length() == 0 || wuFilterAllLevels || 
			(itemRev instanceof IMANComponentItemRevision && 
					wuTypeMatch((IMANComponentItemRevision)itemRev)))) {			
			// The target itself is never added even if nothing uses it; when the filter was
			// deferred, the type check is made here instead, and components that are not revisions
			// fail it.
			WuTreeNode newNode = new WuTreeNode(itemRev);
			((DefaultTreeModel)tree.getModel()).insertNodeInto(newNode, parentNode, parentNode.getChildCount());
		}
	}
	
	
	/**
	 * Adds a node for every user of itemRev under parentNode and, unless level is 0, walks into
	 * each user below its new node. A user already in foundItemRevs still gets a node but is not
	 * walked again, which stops cycles and repeated subtrees. Example: A used by B and C, both
	 * used by D: the tree shows D under B and under C, with D's own users only under B.
	 */
	private void whereUsedOneOrAllLevels(
		IMANComponent itemRev,
		Vector<IMANComponent> foundItemRevs,
		WuTreeNode parentNode,		
		AbstractAIFOperation op)
		throws Exception {
		if (op != null && op.isAbortRequested()) {
			return;
		}

		IMANComponent[] usedIn = itemRev.whereUsed(ruleFlag, rule);
		if (usedIn == null) {
			usedIn = new IMANComponent[0];
		}

        for (int i = 0; i < usedIn.length; i++) {
			boolean containCheck = false;		
			IMANComponent wuItemRev = usedIn[i];		
			
			for (int j = 0; j < foundItemRevs.size() && containCheck == false; j++) {
				if (wuItemRev == foundItemRevs.elementAt(j)) {
					containCheck = true;
				}
			}

			// The type filter applies here unless it is deferred to pruneTree at all-levels depth;
			// a rejected user gets no node and its users are not walked. After an abort no further
			// nodes are added.
			if (op != null && !op.isAbortRequested() && (wuFilterType.length() == 0 ||				
				(!wuFilterAllLevels && level != 0) ||					
				!(wuItemRev instanceof IMANComponentItemRevision)
				|| wuTypeMatch((IMANComponentItemRevision)wuItemRev))) {
								
				WuTreeNode newNode = new WuTreeNode(wuItemRev);				
				((DefaultTreeModel)tree.getModel()).insertNodeInto(newNode, parentNode, parentNode.getChildCount());
				
				if (!containCheck && level != 0) {
					foundItemRevs.addElement(wuItemRev);
					whereUsedOneOrAllLevels(wuItemRev, foundItemRevs, newNode, op);					
				}								
			}
		}	

	}
	
	/**
	 * Removes, bottom-up, leaf revisions whose item type fails the filter. Children are handled
	 * first, so a parent left with no children is then checked itself and removed if it fails too;
	 * the root has no parent and stays.
	 */
	private void pruneTree(WuTreeNode startNode) {
		// Children are copied first so removals made by the recursive calls do not change the list
		// being walked.
		Vector<WuTreeNode> children = new Vector<WuTreeNode>();
		Enumeration child = startNode.children();
		int i;
		while (child.hasMoreElements()) {
			children.add((WuTreeNode)child.nextElement());
		}
		
		for (i = 0; i < children.size(); i++) {			
			pruneTree(children.elementAt(i));
		}
		
		if (startNode.getChildCount() == 0 && startNode.getUserObject() instanceof IMANComponentItemRevision && 
				!wuTypeMatch((IMANComponentItemRevision)startNode.getUserObject())) {									
			if (startNode.getParent() != null) {
				((DefaultTreeModel)tree.getModel()).removeNodeFromParent(startNode);
			}
		}
	}

	/**
	 * Compares the type of the revision's item, not of the revision, with wuFilterType: as a
	 * type-or-subtype check when wuFilterIncSubtypes is set, otherwise by exact name. A lookup
	 * failure counts as no match, so the node is filtered out.
	 */
	private boolean wuTypeMatch(IMANComponentItemRevision irev) {
		try {			
			IMANComponentItem item = irev.getItem();
			if (wuFilterIncSubtypes) {
				return (item.getTypeComponent().isTypeOf(wuFilterType));
			}							
			else {
				return (wuFilterType.compareTo(item.getType()) == 0);
			}
		}
		catch (IMANException ex) {
			return false;
		}
	}	
	
	
	/**
	 * Performs the where referenced report operation.
	 */
	private void performWhereReferenced(AbstractAIFOperation op) {		
		try {
			// Same depth split as performWhereUsed, with no type filter or pruning for
			// where-referenced.
			if (level == 0 || level == 1) {
				whereReferencedOneOrAllLevels(target, new Vector<IMANComponent>(), treeTableNode, op);	
			}
			else {
				whereReferencedTopLevel(target, new Vector<IMANComponent>(), treeTableNode, op);
			}

			if (op.isAbortRequested()) {
				MessageBox.post(
					parentFrame,
					r.getString("operationAborted.MESSAGE"),
					r.getString("operationAborted.TITLE"),
					MessageBox.INFORMATION);
			    errorFlag = true;
			}
			else if (treeTableNode.getChildCount() == 0) {				
				MessageBox.post(
					parentFrame,
					r.getString("noReferencingObjectsFound.MESSAGE"),
					r.getString("noObjectsFound.TITLE"),
					MessageBox.WARNING);
			    errorFlag = true;
			}
			else {
				// expandBelow opens the found structure under the target node so it is visible
				// before printing.
				treeTable.expandBelow(treeTableNode);								
			}
		}
		catch (Exception e) {
			MessageBox.post(
			    parentFrame,
				e.toString(),
				r.getString("exception"),
				MessageBox.ERROR);
		    errorFlag = true;
		}
		
		// Runs on every outcome, like the end of performWhereUsed, restoring the output choices
		// and the default cursor.
		processPanel.removeAll();
        processPanel.add("top.bind.left", titlePanel);
        processPanel.add("unbound.nobind.left.center", radioPanel);
        processPanel.repaint();
        processPanel.revalidate();
		AbstractAIFDialog.setAncestorCursor(this, Cursor.getDefaultCursor());
		AbstractAIFDialog.setAncestorCursor(radioPanel, Cursor.getDefaultCursor());
	}
	
	/**
	 * Same shape as whereUsedTopLevel but follows whereReferenced and has no type filter: it adds,
	 * under parentNode, each component reached that nothing references, visiting each component
	 * once by reference.
	 */
	private void whereReferencedTopLevel(
		IMANComponent itemRev,
		Vector<IMANComponent> foundItemRevs,
		WhereReferencedNode parentNode,		
		AbstractAIFOperation op)
		throws Exception {
		if (op != null && op.isAbortRequested()) {
			return;
		}

		AIFComponentContext[] uses = null;

		// Mode 1 passes true and every other where-referenced mode passes false.
		if (functionMode == 1) {
            uses = itemRev.whereReferenced(true);
		}
		else {
            uses = itemRev.whereReferenced(false);
		}		
		
		if (uses == null) {
			uses = new AIFComponentContext[0];
		}
			
		for (int i = 0; i < uses.length; i++) {
			boolean containCheck = false;			
				
			IMANComponent next = (IMANComponent)uses[i].getComponent();

			for (int j = 0; j < foundItemRevs.size() && containCheck == false; j++) {
				if (next == foundItemRevs.elementAt(j)) {
					containCheck = true;
				}
			}

			if (!containCheck) {
				foundItemRevs.addElement(next);

				if (op != null && !op.isAbortRequested()) {
					whereReferencedTopLevel(next, foundItemRevs, parentNode, op);
				}				
			}
		}
		
		// The target is excluded, so a target that nothing references gives an empty result and
		// the no-objects warning.
		if (uses.length == 0 && itemRev != (IMANComponent)parentNode.getUserObject()) {			
			WhereReferencedNode newNode = new WhereReferencedNode(new AIFComponentContext(null, itemRev, null));
			parentNode.insert(newNode, parentNode.getChildCount());
		}			
	}
	
	/**
	 * Adds a node for every referencing context and, at any depth but 0, walks into each component
	 * the first time it is met; a repeat gets a node with no children.
	 */
	private void whereReferencedOneOrAllLevels(
		IMANComponent itemRev,
		Vector<IMANComponent> foundItemRevs,
		WhereReferencedNode parentNode,		
		AbstractAIFOperation op)
		throws Exception {
		if (op != null && op.isAbortRequested()) {
			return;
		}

		AIFComponentContext[] uses = null;

		if (functionMode == 1) {
            uses = itemRev.whereReferenced(true);
		}
		else {
            uses = itemRev.whereReferenced(false);
		}		
		
		if (uses == null) {
			uses = new AIFComponentContext[0];
		}
			
		for (int i = 0; i < uses.length; i++) {
			boolean containCheck = false;			
				
			IMANComponent next = (IMANComponent)uses[i].getComponent();

			for (int j = 0; j < foundItemRevs.size() && containCheck == false; j++) {
				if (next == foundItemRevs.elementAt(j)) {
					containCheck = true;
				}
			}

			if (op != null && !op.isAbortRequested()) {
				// The node keeps the whole context, not just the component, so getRelation can
				// show the relation it was reached through.
				WhereReferencedNode newNode = new WhereReferencedNode(uses[i]);
				parentNode.insert(newNode, parentNode.getChildCount());					
				
				if (!containCheck && level != 0) {
					foundItemRevs.addElement(next);					
					whereReferencedOneOrAllLevels(next, foundItemRevs, newNode, op);
				}				
			}
		}
	}	

	/**
	 * Gets the TreePath which represents the given DefaultMutableTreeNode.
	 * 
	 * @param	node	the tree node you wish to get a TreePath for
	 * @return	a TreePath representing the given TreeNode
	 */
	
	private TreePath getTreePath(DefaultMutableTreeNode node) {
		TreeNode[] nodes = node.getPath();
		TreePath path = new TreePath(nodes);

		return path;
	}
	
	/**
	 * Tree node for a where-used component; its text, which the tree renderer shows, is the chosen
	 * property value, or the component's own text when no property is chosen, and an empty label
	 * when the property read fails.
	 */
	private class WuTreeNode extends DefaultMutableTreeNode {
		
		public WuTreeNode(IMANComponent userObject) {
			super(userObject);
		}
		
		public String toString() {
			if (wuProperty == null) {
				return super.toString();
			}
			else {
				try {					
					return ((IMANComponent)getUserObject()).getProperty(wuProperty);
				}
				catch (IMANException ex) {
					return "";
				}
			}
		}
	}

	/**
	 * Tree table row for one context; getProperty maps a column name, compared without case
	 * against the registry column names, to the object text, its type, or, for any other name, the
	 * relation.
	 */
	private class WhereReferencedNode extends TreeTableNode {
		AIFComponentContext context;
		
		public WhereReferencedNode(AIFComponentContext context) {
			super();
			this.context = context;
		}		

		public String getProperty(String propName) {
		
			if (propName.equalsIgnoreCase(r.getString("objectColumn"))) {
                return context.getComponent().toString();
			}
			else if(propName.equalsIgnoreCase(r.getString("typeColumn"))) {
			    return getType();
			}
			else {
				return getRelation();
			}
		}
		
		/**
		 * The context object is cast to String as the relation name; when it is absent a single
		 * space is returned.
		 */
		public String getRelation() {
			Object relation = context.getContext();
			if (relation != null) {
				StringBuffer buf = new StringBuffer();				
				buf.append((String)relation);				
				return buf.toString();
			}
			else {			
				return " ";
			}
		}		
		
		public String getType() {
		    return context.getComponent().getType();
		}
	}
	
	/**
	 * Three-column model under a hidden root; columnNames and modelIndexToProperty are filled in
	 * the same order, so column i's header and the property name a node is asked for in that
	 * column match.
	 */
	private class WhereReferencedModel extends TreeTableModel {

		private Vector columnNames;
		
		public WhereReferencedModel() {
			super();
			columnNames = new Vector();

			TreeTableNode node = new TreeTableNode();
			setRoot(node);
			node.setModel(this);						
			
			// Column for component name
			columnNames.addElement(r.getString("objectColumn"));
			modelIndexToProperty.add(r.getString("objectColumn"));			

			// Column for item type
			columnNames.addElement(r.getString("typeColumn"));
			modelIndexToProperty.add(r.getString("typeColumn"));		
			
			// Column for Where-referenced property
			columnNames.addElement(r.getString("relationColumn"));
			modelIndexToProperty.add(r.getString("relationColumn"));
		}

		/**
		 * Appends node under the hidden root and fires the insertion with its index, so a table
		 * already showing this model updates.
		 */
		public void addRoot(TreeTableNode node) {
			TreeTableNode root = (TreeTableNode) getRoot();
			int index = root.getChildCount();
			root.add(node);
			fireTreeNodesInserted(this, root.getPath(), new int[] { index }, new Object[] { node });
		}

		/**
		 * Returns the child at index under the hidden root, or null when the root has no children.
		 */
		public TreeTableNode getRoot(int index) {
			TreeTableNode node = null;		
			
			if (((TreeTableNode)getRoot()).getChildCount() > 0) {
				node = (TreeTableNode)((TreeTableNode) getRoot()).getChildAt(index);			
			}
									        	
			return node;		
		}		

		public int getColumnCount() {
			return columnNames.size();
		}

		public String getColumnName(int column) {
			return (String) columnNames.elementAt(column);
		}
	}	

	/**
	 * Runs the where-referenced walk as a session operation: wait cursor on, walk, then the status
	 * line is set to the abort message or cleared. performWhereReferenced puts the cursor back.
	 */
	private class WhereReferencedOperation extends AbstractAIFOperation {
		public WhereReferencedOperation(String name) {
			super(name);
		}

		public void executeOperation() {
			AbstractAIFDialog.setAncestorCursor(
				RefsPrintWizardFinalPanel.this,
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AbstractAIFDialog.setAncestorCursor(
				radioPanel,
			    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
            		
			performWhereReferenced(this);
			
			if (isAbortRequested()) {				
				session.setStatus(r.getString("operationAborted.MESSAGE"));
			}
			else {
				session.setStatus(null);
			}			
		}
	}	
	
	/**
	 * Same as WhereReferencedOperation but runs performWhereUsed, which fills tree instead of the
	 * tree table.
	 */
	private class WhereUsedOperation extends AbstractAIFOperation {
		public WhereUsedOperation(String name) {
			super(name);
		}

		public void executeOperation() {			
			AbstractAIFDialog.setAncestorCursor(RefsPrintWizardFinalPanel.this,
				 Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			AbstractAIFDialog.setAncestorCursor(radioPanel, 
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			performWhereUsed(this);			
			
			if (isAbortRequested()) {				
				session.setStatus(r.getString("operationAborted.MESSAGE"));
			}
			else {
				session.setStatus(null);
			}			
		}
	}
	
	/**
	 * Adds no behavior to JTreeTable; it only gives this panel's table its own type.
	 */
	private class WhereRefsTreeTable extends JTreeTable {

	    public WhereRefsTreeTable() {	   
	        super();
	    }	    
	}	
}

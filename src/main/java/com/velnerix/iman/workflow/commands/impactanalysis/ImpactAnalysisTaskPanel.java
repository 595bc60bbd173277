/*
 * Builds the Swing panel for performing an impact-analysis workflow task. It shows the task's
 * name, instructions, a done checkbox and a comments area, plus a tree of the task's attached
 * "EngChange Revision" with cut, copy and paste buttons. It also adds a viewer tab, a referencers
 * tab and one tab per attached form. Selecting a tree node feeds that component to the viewer and
 * the affected-items panel. The OK or Apply button queues a CompleteOperation carrying the
 * comments. The panel listens to that operation: it locks its buttons while the operation runs,
 * then either closes the parent dialog or refreshes its own state.
 */
package com.velnerix.iman.workflow.commands.impactanalysis;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.ecmanagement.ECMAffectedItems;
import com.velnerix.iman.kernel.IMANAttachmentScope;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.complete.CompleteOperation;
import com.velnerix.iman.workflow.common.CommentsPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Whether a parent dialog is supplied decides the button set: with a dialog there are OK and
 * Cancel, without one there is only Apply.
 */
public class ImpactAnalysisTaskPanel extends JPanel implements InterfaceAIFOperationListener{
	
	private JTextField taskName;
	private iTextArea taskInstructions;
	/**
	 * Completion is only queued while this box is checked, and it can only be checked when
	 * setState enables it.
	 */
	private JCheckBox doneBox;
	
	private JButton okButton;
	private JButton cancelButton;
	
	private JButton cutButton = null;
	private JButton copyButton= null;
	private JButton pasteButton= null;
	
	private JTabbedPane tabbedPane=null;
	/**
	 * Its text area is editable only while doneBox is checked, and unchecking clears any typed
	 * comment.
	 */
	private CommentsPanel commentPan=null;
	
	/**
	 * Created only when the task has an attached EngChange Revision; otherwise it stays null,
	 * which is why the toolbar handlers test it before reading a selection.
	 */
	private IMANTree ECMTree;
	private EventHandler eventHandler;
	private ECMAffectedItems affectedPanel;
	private IMANViewerPanel viewComp = null;
	/**
	 * Holds the queued completion until endOperation detaches this listener and clears it.
	 */
	private CompleteOperation operation;
	private IMANComponentTask task;
	
	private IMANSession session;
	private Registry registry;
	private AIFDesktop desktop=null;
	
	/**
	 * Null when the panel is embedded rather than shown in a dialog; cancelButton exists only when
	 * this is non-null.
	 */
	protected AbstractAIFDialog parent;
	
	/**
	 * Registry keys for the header icon and label texts, resolved through the registry bound to
	 * this class.
	 */
	public static final String PERFORM_DO_TASK_ICON_REG_KEY = "performImpactAnalysisTask.ICON";
    public static final String TASK_NAME_LABEL_REG_KEY = "taskNameLabel";
    public static final String TASK_INSTRUCTIONS_LABEL_REG_KEY = "taskInstructionsLabel";
    public static final String DONE_BOX_LABEL_REG_KEY = "doneLabel";
    
	// static cut, copy and paste icon references, conected with Tool bar buttons
	private static final String CUT_ICON_REG_KEY = "cut.ICON";
	private static final String COPY_ICON_REG_KEY = "copy.ICON";
	private static final String PASTE_ICON_REG_KEY = "paste.ICON";
	
	// static cut, copy and paste tip references, conected with Tool bar buttons
	private static final String CUT_TIP_REG_KEY = "cut.TIP";
	private static final String COPY_TIP_REG_KEY = "copy.TIP";
	private static final String PASTE_TIP_REG_KEY = "paste.TIP";
    
    /**
     * Pixel spacings passed to layouts, borders and struts; for example the form's vertical gap is
     * doublePAD + halfPAD = 12.
     */
    static final int PAD = 5;
	static final int halfPAD = 2;
	static final int doublePAD = 10; 
	static final int triplePAD = 15;
	static final int quadPAD = 20;
	static final int quinPAD = 25;
	static final int noPAD = 0;
	
	/**
	 * taskDetailPanel is not used; passing a null parent makes the panel the embedded variant with
	 * an Apply button and no Cancel.
	 */
	public ImpactAnalysisTaskPanel(AIFDesktop desktop, JPanel taskDetailPanel, IMANComponentTask task){
		this(desktop, (AbstractAIFDialog)null, task);
	}
	
	/**
	 * The fields must be assigned before initPanel runs, since building the panel reads session,
	 * registry, task and desktop.
	 */
	public ImpactAnalysisTaskPanel(AIFDesktop desktop, AbstractAIFDialog parent, IMANComponentTask task){
		super(new VerticalLayout(PAD, halfPAD, halfPAD, halfPAD, halfPAD));
		this.parent = parent;
		session = (IMANSession)task.getSession();
		registry = Registry.getRegistry(this);
		this.task = task;
		this.desktop = desktop;
		initPanel();
	}
	
	/**
	 * Scans the task's global attachments (attachment type code 1) and returns the first whose
	 * type name is exactly "EngChange Revision". It returns null when none matches or when the
	 * attachment lookup throws IMANException.
	 */
	private IMANComponentItemRevision getEChange(IMANComponentTask task){
		IMANComponent [] comps;
		IMANComponentItemRevision echange;
		echange = null;
		try {
			comps = task.getAttachments(IMANAttachmentScope.GLOBAL, 1);
			for(int i=0; i<comps.length; ++i){
				if(comps[i].getType().equals("EngChange Revision")){
					echange = (IMANComponentItemRevision)comps[i];
				  break;
				}
			}
		}catch(IMANException ie){
			
		}
		if(echange == null){
			return null;
		}
		return echange;
	}
	/**
	 * Builds every widget, lays them out in tabs and then applies the task state. Any exception
	 * stops the build and is shown in a message box.
	 */
	private void initPanel(){
		
		try{
			JPanel topPanel, panel;
			JLabel logo, nameLabel, instructionsLabel, doneLabel;
			String tempstring;  	

			viewComp = new IMANViewerPanel();
			topPanel = new JPanel(new PropertyLayout());
			panel = new JPanel(new BorderLayout());
			IMANComponentItemRevision echange = getEChange(task);
			JScrollPane scltree = null;
			// With no engineering change found, scltree stays null, so the tree split pane gets an
			// empty bottom and none of the tree listeners are registered.
			if(echange!=null)
			{
				
				affectedPanel = new ECMAffectedItems(null /* main bar */, session);
				ECMTree = new IMANTree();
				

				eventHandler = new EventHandler();
				
				// Register as listener for session events so tree will update after
				// drag and drop operation changes the data
				if( this.session != null)
					( this.session).addAIFComponentEventListener( this.ECMTree );
				
				ECMTree.addTreeSelectionListener(eventHandler);
				ECMTree.addMouseListener(eventHandler);
				// Must follow the creation of ECMTree and affectedPanel, because setRoot
				// configures the tree and resets the affected-items panels.
				setRoot(echange);
				scltree = new JScrollPane(ECMTree);
				scltree.setMinimumSize(new Dimension(0,0));
			}
			
			JPanel buttons = new JPanel(new FlowLayout());
			// Do Operation task Name Label.
			logo = new JLabel(registry.getImageIcon(PERFORM_DO_TASK_ICON_REG_KEY), JLabel.LEFT);
			nameLabel = new JLabel(registry.getString(TASK_NAME_LABEL_REG_KEY));
			
			tempstring = task.getName();
			taskName = new JTextField(tempstring, 20);
			taskName.setEditable(false);
			
			// Do Operation task Instructions Label.
			instructionsLabel = new JLabel(registry.getString(TASK_INSTRUCTIONS_LABEL_REG_KEY));

            // Do Operation task InstructionsText Field.
			taskInstructions = new iTextArea(3, 20, 240, false);
			taskInstructions.setLineWrap(true);
			taskInstructions.setWrapStyleWord(true);
			taskInstructions.setBorder(BorderFactory.createEmptyBorder(noPAD, noPAD, noPAD, halfPAD));
			taskInstructions.setText( task.getInstructions());
			taskInstructions.setRows(8);
			taskInstructions.setColumns(35);
			taskInstructions.setEditable(false);
			JScrollPane jsp = new JScrollPane(taskInstructions);
			JPanel instructionsPanel=new JPanel(new GridLayout());
			instructionsPanel.add(jsp);
			
			// Done Checkbox.
			doneLabel = new JLabel(registry.getString(DONE_BOX_LABEL_REG_KEY));
			doneBox =new JCheckBox();
			// Unchecking clears and locks the comment text; checking unlocks it and moves focus
			// there so the user can type a completion comment.
			doneBox.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if(isDoneBoxSeleceted() == false){						
						commentPan.getTextArea().setText("");
						commentPan.getTextArea().setEditable(false);
			
					}else{						
						commentPan.getTextArea().setEditable( true);
				        commentPan.getTextArea().requestFocus();
					}
					
				}
			
			});
			// Starts disabled; setState enables it only for a started task whose current user is a
			// valid performer.
			doneBox.setEnabled( false);
		
			JLabel label = new JLabel(registry.getString("commentLabel"));
			commentPan = new CommentsPanel(); 
			commentPan.getTextArea().setEditable(false);
			
			// The button label and its mnemonic depend on whether a dialog hosts the panel; the
			// mnemonic is the first character of the registry string.
			if (parent != null){
				okButton = new JButton(registry.getString("ok"));
				okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
			}else{
				okButton = new JButton(registry.getString("apply"));
				okButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
			}
			okButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					startImpactAnalysisTaskOperation();					
				}
			});
            // Hidden and disabled until setState finds the task started and the user allowed to
            // perform it.
            okButton.setEnabled(false);
			okButton.setVisible(false);
			buttons.add(okButton);
		
			// Cancel exists only in the dialog variant and simply disposes the dialog without
			// touching the task.
			if(parent != null){
					cancelButton = new JButton(registry.getString("cancel"));
					cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
					cancelButton.addActionListener(new ActionListener(){
							public void actionPerformed(ActionEvent ae){
								parent.disposeDialog();
							}
					});
					cancelButton.setEnabled(true);
					cancelButton.setVisible(true);
					buttons.add(cancelButton);
			}
		
			add("top.nobind.left", logo);
			add("top.bind",new Separator());
					
			// Labels and their fields are added in pairs; each pair shares the same leading number
			// in its PropertyLayout constraint.
			topPanel.add("1.1.right.top.preferred.preferred", nameLabel);
			topPanel.add("1.2.center.center.preferred.preferred", taskName);
			topPanel.add("2.1.right.top.preferred.preferred", instructionsLabel);
			topPanel.add("2.2.center.center.preferred.preferred",instructionsPanel);
			topPanel.add("3.1.right.top.preferred.preferred", doneLabel);
			topPanel.add("3.2.center.center.preferred.preferred",doneBox);
			topPanel.add("4.1.right.top.preferred.preferred", label);
			topPanel.add("4.2.center.center.preferred.preferred", commentPan);
									
			BorderLayout bl = new BorderLayout();
			bl.setVgap(doublePAD+halfPAD);		
			JPanel tempPan = new JPanel(bl);
			
			buttons.setBorder(new BevelBorder(BevelBorder.LOWERED));
						
			tempPan.add(BorderLayout.CENTER,topPanel);
			tempPan.add(BorderLayout.SOUTH,buttons);
			
		
			SplitPane sptree = new SplitPane(SplitPane.VERTICAL);
			sptree.setMinimumSize(new Dimension(0,0));
			// Leaves a 30-pixel strip at the top for the cut, copy and paste toolbar above the
			// tree.
			sptree.setDividerLocation(30);
			
			sptree.setTopComponent(iconButtons());
			sptree.setBottomComponent(scltree);
			
			
			SplitPane spmain = new SplitPane(SplitPane.HORIZONTAL);
			spmain.setMinimumSize(new Dimension(0,0));
			// Gives roughly 30 percent of the width to the tree side and the rest to the task
			// form.
			spmain.setDividerLocation(0.3);
			
			spmain.setLeftComponent(sptree);
			spmain.setRightComponent(tempPan);
			
		
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.setMinimumSize(new Dimension(0,0));
			// These three tabs must exist first, because loadECForms appends the form tabs to
			// tabbedPane after them.
			tabbedPane.addTab("Task Info", null,spmain);
			tabbedPane.addTab("Viewer", null, viewComp, "");
			tabbedPane.addTab("Referencers",null,affectedPanel,"");
						
			loadECForms();
			
			panel.add(tabbedPane,BorderLayout.CENTER);
			add("unbound",panel);
			
			// Runs after doneBox, okButton and cancelButton exist, since it sets their enabled and
			// visible flags; the viewer then starts on the engineering change revision.
			setState();
			viewComp.setComponent(echange);
		}		
		catch (Exception e) {
			(new MessageBox(e)).setVisible(true);
			return ;
			}
		}
	private boolean isDoneBoxSeleceted(){	
		return doneBox.isSelected();		
	}
	/**
	 * Each button reads the tree's current selection when clicked and runs a modal command created
	 * from a registry key. Any failure is reported in a message box.
	 */
	private JPanel iconButtons()
	{
		cutButton = new JButton( registry.getImageIcon( CUT_ICON_REG_KEY));
		cutButton.setToolTipText( registry.getString( CUT_TIP_REG_KEY));
		cutButton.setMargin(new Insets(0,0,0,0));
		cutButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae)
			{
				AIFComponentContext[] selComp = ECMTree == null ? null : ECMTree.getSelectedContexts();
				if( selComp == null)
					return;
				try{
					// The cut command gets the selected contexts followed by Boolean.TRUE and
					// Boolean.FALSE, in that order, and runs modally.
					AbstractAIFCommand cmd1 = (AbstractAIFCommand)registry.newInstanceFor("cutCommand", new Object [] {selComp, Boolean.TRUE, Boolean.FALSE });
					cmd1.executeModal();
				}catch(Exception e)
				{
					(new MessageBox(e)).setVisible(true);
				}
			}
		});
		copyButton = new JButton( registry.getImageIcon( COPY_ICON_REG_KEY));
		copyButton.setToolTipText( registry.getString( COPY_TIP_REG_KEY));
		copyButton.setMargin(new Insets(0,0,0,0));
		copyButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae)
			{
				AIFComponentContext selComp[] = ECMTree == null ? null : ECMTree.getSelectedContexts();
				if( selComp == null)
					return;
				try
				{
					AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor("copyCommand", new Object [] {selComp });
					cmd.executeModal();
				} catch(Exception e)
				{
					(new MessageBox(e)).setVisible(true);
				}
			}
		});

		pasteButton = new JButton( registry.getImageIcon( PASTE_ICON_REG_KEY));
		pasteButton.setToolTipText( registry.getString( PASTE_TIP_REG_KEY));
		pasteButton.setMargin(new Insets(0,0,0,0));
		pasteButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae)
			{
					// Pasting needs something on the AIF clipboard and exactly one selected tree
					// node. With two or more nodes selected, an informational message is shown and
					// nothing is pasted.
					Transferable trans = AIFPortal.getClipboard().getContents( this);
					if( trans == null)
							return;
			
					AIFComponentContext selcomp[] = ECMTree == null ? null : ECMTree.getSelectedContexts();
					if( selcomp == null || selcomp.length==0){
						return;
					}
			
					if(selcomp!= null && selcomp.length>1)
					{
						
							String message = registry.getString("ExtraPseudoFolderPaste.MESSAGE");
							String title = registry.getString("ExtraPseudoFolderPaste.TITLE");
							MessageBox msgbox = new MessageBox(message, title, MessageBox.INFORMATION);
							msgbox.setModal(true);
							msgbox.setVisible(true);

						return;
					}
					Vector compVec = new Vector();
					try
					{
						// Clipboard contents are read as a Vector under the "AIF Vector" flavor;
						// if that fails, the error is shown modally and the paste is abandoned.
						compVec = (Vector)(trans.getTransferData(new DataFlavor(Vector.class, "AIF Vector")));
					}catch( Exception e)
					{
						MessageBox msgbox = new MessageBox( e);
						msgbox.setModal( true);
						msgbox.setVisible( true);

						return;

					}
					int numComps = 0;
					IMANComponent[] clipboardComps = new IMANComponent[compVec.size()];
								
					for(Enumeration compEnum = compVec.elements(); compEnum.hasMoreElements(); )	
						clipboardComps[numComps++] = (IMANComponent)compEnum.nextElement();
	
					// The single selected node's component becomes the paste target handed to the
					// paste command.
					InterfaceAIFComponent acceptComp[] = new InterfaceAIFComponent[1];
					acceptComp[0] = selcomp[0].getComponent();
					if( clipboardComps != null)
					{
						try{
							AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor("pasteCommand", new Object [] {acceptComp, Boolean.TRUE, Boolean.FALSE });
							cmd.executeModal();
						}catch( Exception e)
						{
							(new MessageBox(e)).setVisible(true);
						}
					}
					return;
			}
		});
		JPanel toolBar = new JPanel();
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
		toolBar.add( cutButton);
		toolBar.add( Box.createHorizontalStrut( triplePAD));
		toolBar.add( copyButton);
		toolBar.add( Box.createHorizontalStrut( triplePAD));
		toolBar.add( pasteButton);


		JPanel topPan = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		topPan.add(toolBar);
		topPan.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		return topPan;

	}
	
	
	/**
	 * Adds one tab per form among the task's local attachments (attachment type code 3). Each tab
	 * wraps an OpenFormPanel and is titled with the form's object_name. An exception ends the loop
	 * quietly, so tabs added before it remain.
	 */
	void loadECForms(){
		IMANComponent [] comps;
		IMANComponentForm form;
		try{
			comps = task.getAttachments(IMANAttachmentScope.LOCAL, 3);
			for(int i=0; i<comps.length; ++i){
				if(comps[i] instanceof IMANComponentForm){
					form = (IMANComponentForm)comps[i];
					OpenFormPanel openformPan = new OpenFormPanel(form);
					JPanel tempPan = new JPanel(new BorderLayout());
					
					tempPan.add(BorderLayout.CENTER,openformPan);
					tabbedPane.add(form.getStringProperty("object_name"),tempPan);
					
					
				}				
			}
		}catch(IMANException ie){
			
		}
		catch(Exception ie){
			
		}
	}
	/**
	 * Builds the tree's expansion rule, resolves the root and then shows the root expanded and
	 * selected. The rule expands EngChange Revision through every EC folder name of the
	 * EngineeringChange type, plus tasks_to_perform, and expands ItemRevision through
	 * structure_revisions and IMAN_master_form_rev. If the type lookup fails, only the fixed rules
	 * apply.
	 */
	public void setRoot(IMANComponent root) {
		ExpansionRule rule = new ExpansionRule();
		IMANComponentEngineeringChangeType ectype=null;
		

		try{
			ectype = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");		
			String folderNames[] = ectype.getECFolderNames();
			for(int i=0; i<folderNames.length; ++i){
				rule.addRule("EngChange Revision", folderNames[i]);
			}
			
		
		}catch(Exception ie){
			
		}
		rule.addRule("EngChange Revision", "tasks_to_perform");
		rule.addRule("ItemRevision", "structure_revisions");		
		rule.addRule("ItemRevision", "IMAN_master_form_rev");
		
		ECMTree.setExpansionRule(rule);
		TreePath [] paths = null;
		// A task root is replaced by its first attached EngChange Revision item revision. If none
		// is attached, the task itself stays the root.
		if(root instanceof IMANComponentTask){
			try{
				IMANComponentTask task = (IMANComponentTask)root;
				IMANComponent [] comps = task.getAttachments(IMANAttachmentScope.GLOBAL, 1);
				for(int i=0; i<comps.length; ++i){
					if((comps[i] instanceof IMANComponentItemRevision) 
							&& comps[i].getType().equals("EngChange Revision")){
						root = comps[i];
						break;
					}
				}
			}catch(Exception e){
				(new MessageBox(e)).setVisible(true);
		}
		}
		// An item root is replaced by its latest revision, so the tree always starts at a revision
		// rather than the item.
		if(root instanceof IMANComponentItem){
			try{
				IMANComponentItem item = (IMANComponentItem)root;
				root = item.getLatestItemRevision();
			}catch(Exception e){
							(new MessageBox(e)).setVisible(true);
			}
		}


		// Selecting row 0, the root, fires the tree selection handler, which points the viewer and
		// affected panel at the root before resetPanels runs.
		IMANTreeNode treeRoot = new IMANTreeNode(root);
		ECMTree.setRoot(treeRoot);
		TreePath treePaths[] = new TreePath[1];
		treePaths[0] = treeRoot.getTreePath();
		paths = treePaths;
		ECMTree.expand(paths[0]);
		
		
		ECMTree.setSelectionInterval(0,0);
		affectedPanel.resetPanels();
	}
	/**
	 * Focuses the done box when it can be used; otherwise, only in the dialog variant, focuses
	 * Cancel.
	 */
	public void setFocus() {
		if(doneBox.isEnabled()){
			doneBox.requestFocus();
		}else{
			if(parent != null){
				cancelButton.requestFocus();
			}
		}
	}
	
	/**
	 * Maps the task state onto the controls. STARTED with a valid performer gives an enabled,
	 * unchecked box and a visible OK button. STARTED without a valid performer gives a disabled
	 * box and a hidden OK button. Any other state gives a disabled box that is checked only when
	 * COMPLETED.
	 */
	public void setState() {
		
		try{
			IMANTaskState state = task.getState();
			if(state == IMANTaskState.STARTED){
				doneBox.setSelected(false);
				if(task.isValidPerformer()){
					doneBox.setEnabled(true);
					okButton.setEnabled(true);
					okButton.setVisible(true);
				}else{
					doneBox.setEnabled(false);
					okButton.setVisible(false);
				}
			}else{
				doneBox.setEnabled(false);
				okButton.setVisible(false);
				if(state == IMANTaskState.COMPLETED){
					doneBox.setSelected(true);
				}else{
					doneBox.setSelected(false);
				}
			}
			if(parent != null){
				cancelButton.setEnabled(true);
			}
		}catch(Exception e){
			(new MessageBox(e)).setVisible(true);
		}
	}
	/**
	 * Operation listener callback that disables OK and Cancel while the queued completion runs, so
	 * it cannot be submitted twice.
	 */
	public void startOperation(String str) {
		if(parent != null){
			cancelButton.setEnabled(false);
		}
		okButton.setEnabled(false);
		revalidate();
		repaint();
	}
	/**
	 * Detaches from the finished operation first. A dialog is then closed; the embedded panel
	 * re-reads the task state instead, which hides OK once the task is completed.
	 */
	public void endOperation() {
		if(operation != null){
			operation.removeOperationListener(this);
			operation = null;
		}
		if(parent != null){
			parent.disposeDialog();
		}else{
			setState();
			setFocus();			
			revalidate();
			repaint();
		}
		
	}
	/**
	 * Does nothing unless the done box is checked. Otherwise it queues completion of this one task
	 * with the entered comments, and registers the panel as listener so startOperation and
	 * endOperation follow.
	 */
	private void startImpactAnalysisTaskOperation(){
		
		if(doneBox.isSelected()){
			try{
				
				operation = new CompleteOperation(desktop,
						new IMANComponentTask[] {task}, commentPan.getComments());
				
				operation.addOperationListener(this);
				session.queueOperation(operation);
				
			}catch(Exception e){
				(new MessageBox(e)).setVisible(true);
			}
		}
	}
	
	/**
	 * Only tree selection changes do work here; the list-selection and mouse-press handlers have
	 * empty bodies.
	 */
	private class EventHandler extends MouseAdapter implements TreeSelectionListener, ListSelectionListener {
	
		public void valueChanged(ListSelectionEvent listselectionEvent) { 
	    	
		}
		public void valueChanged(TreeSelectionEvent e) { 
			AIFTreeNode nodes[];
			nodes = ECMTree.getSelectedNodes();
			// Only the first selected node is used: its component drives both the affected-items
			// tree and the viewer tab.
			if(nodes != null && nodes.length > 0){
				IMANComponent c = (IMANComponent)nodes[0].getComponent();
				affectedPanel.setTree(null,c);				
				viewComp.setComponent(c);
			}
		}
		public synchronized void mousePressed(MouseEvent me) {
			
		}
	}
}

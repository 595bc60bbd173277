/*
 * Builds a side panel for a two-pane BOM editor that lists the supersedures recorded against the
 * first pane's BOM view revision and lets the user create, transfer, delete and edit them. Each
 * create or transfer action collects the BOM changes on the selected lines of the first (affected)
 * and second (problem) panes through getChanges, sends them to the supersedure type's create call,
 * then updates both ECM renderers and appends a node to the supersedure tree. Selecting a
 * supersedure in the tree highlights its lines in both panes and, when the registry enables it,
 * shows or offers to create its attached form. The panel depends on calls made from outside:
 * setChange and storeRenderers must run before any button is used, because the shared ec,
 * affRender and probRender fields are read without null checks. disposeECMListSuperceduresPanel
 * undoes the setup: it empties a revision-rule folder, restores the tree renderer and title, and
 * reinstates the revision rule captured at construction.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANComponentSupercedureType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.ECMTreeTableRenderer;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.log.Timing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Swing panel that owns the supersedure tree and its toolbar; it implements ClipboardOwner so it
 * can put a BOM change on the shared AIF clipboard before running the paste command.
 */
public class ECMListSupercedures extends JPanel implements ClipboardOwner
{

	private Registry registry;
	private PSEApplicationPanel appPanel;
	private IMANSession session;
	private BOMPanel[] bomPanels;
	private IMANComponentSupercedureType supType;
	private IMANComponentBomChangeType bcTypeComponent;
	/**
	 * Created by listSuper only when loadAllSupercedures succeeds; it stays null otherwise, which
	 * disposeECMListSuperceduresPanel checks before removing the session listener.
	 */
	private IMANTree supTree                         = null;
	private IMANTreeNode    rootNode             = null;
	/**
	 * Model behind supTree, used to append a node for each supersedure that is loaded at startup
	 * or newly created.
	 */
	private DefaultTreeModel supModel      = null; 


	private JPanel thisPanel;

	private PSEApplication app;
	private JButton createForm;
	private JPanel formDisplayer;
	/**
	 * Form loaded by loadForm, whose saveForm the OK button in commandsBar calls.
	 */
	private AbstractIMANForm AForm;
	/**
	 * Form component paired with AForm; the OK button attaches it to the selected supersedure when
	 * no relation exists yet.
	 */
	private IMANComponentForm formLoaded;

	/**
	 * Set by the tree selection listener from isFormAlreadyCreated, and read by the OK button to
	 * decide whether the custom_form_tag reference must still be set.
	 */
	private boolean form_reln_exists                     = false;
	/**
	 * Registry value of enableSupercedureForm; only the exact string "true" turns on the form
	 * split pane and the create-form button.
	 */
	private String  switchDisplayForm;

	private ECMTreeTableRenderer affRender = null; 
	private ECMTreeTableRenderer probRender = null;
	/**
	 * Engineering change supplied by setChange; getChanges and bomChangeToPaste keep only BOM
	 * changes whose EC has the same IR as this one.
	 */
	private IMANComponentEngineeringChange ec = null;

	/**
	 * Revision rule of the first pane when the panel was built, put back by
	 * disposeECMListSuperceduresPanel.
	 */
	private IMANComponentRevisionRule previousRevRule = null;

	/**
	 * BVR of the first pane's window at construction; getChanges rejects any line already in a
	 * supersedure with this affected BVR.
	 */
	private IMANComponentBOMViewRevision affectedBvr = null;
	/**
	 * BVR used when collecting cancels from the problem pane; it equals affectedBvr until
	 * setAffToProbBvr replaces it.
	 */
	private IMANComponentBOMViewRevision affectedOfProbBvr = null;

	private static String ECM_TIMING_TAG = "ECM";
        /**
         * Shared start time for Timing; getChanges, the supersede button and the delete button all
         * overwrite it, so the value held at any moment is that of the last call that started
         * timing.
         */
        private long startTime;

	/**
	 * Reads the application, session and both BOM windows from the panel passed in. The revision
	 * rule and affected BVR come from the first BOM panel, so that panel must already have a
	 * window.
	 */
	public ECMListSupercedures(PSEApplicationPanel appPanel)
	{
		super();
		setLayout(new BorderLayout());

		registry = Registry.getRegistry(this);
		thisPanel = this;
		this.appPanel = appPanel;
		app = this.appPanel.getApplication();
		session = (IMANSession)app.getSession();

		BOMPanel[] allBOMPanels = appPanel.getAllBOMPanels();
		// Captured before any other work so that dispose can restore the rule the user had before
		// this panel existed.
		previousRevRule = allBOMPanels[0].getRevisionRule();

		try
		{
			affectedBvr =  allBOMPanels[0].getBOMWindow().askBvr();
			affectedOfProbBvr = affectedBvr;

			// The BomChange and Supercedure type components drive every lookup and create in this
			// class; if a lookup fails or returns another type, the field stays null and the error
			// is posted.
			IMANComponentType type = session.getTypeComponent("BomChange");
			if (type != null && type instanceof IMANComponentBomChangeType)
			{
				bcTypeComponent = (IMANComponentBomChangeType)type;
			}

			type = session.getTypeComponent("Supercedure");
			if (type != null && type instanceof IMANComponentSupercedureType)
			{
				supType = (IMANComponentSupercedureType)type;
			}
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}

		// toolBarEAST must run before listSuper, because listSuper shows or hides the createForm
		// button that toolBarEAST creates.
		add(toolBarEAST(), "East");
		add(listSuper(), "Center");

		// Hide the EC history action in this view
		AbstractButton button = app.getToolBarItem("openECHistoryAction");
		if (button != null)
			button.setVisible(false);
		JMenuItem item = app.getMenuItem("openECHistoryAction");
		if (item != null)
			item.setVisible(false);
	}

	/**
	 * Renderers of the affected and problem tree tables; the buttons and the tree selection use
	 * them to mark superseded lines and to map BOM changes back to lines.
	 */
	public void storeRenderers(ECMTreeTableRenderer affRender, ECMTreeTableRenderer probRender )
	{
		this.affRender = affRender;
		this.probRender = probRender;
	}

	public void setChange(IMANComponentEngineeringChange ec)
	{
		this.ec = ec;
	}

	public ECMTreeTableRenderer getAffectedRenderer()
	{
		return affRender;
	}

	public ECMTreeTableRenderer getProblemRenderer()
	{
		return probRender;
	}

	/**
	 * Replaces the BVR used to match BOM changes on the problem pane in later calls to getChanges
	 * with changeType 2.
	 */
	public void setAffToProbBvr(IMANComponentBOMViewRevision bvr)
	{
		affectedOfProbBvr = bvr;
	}

	/**
	 * Gathers the BOM changes of the current EC for the lines selected in treeTable and returns a
	 * two-element Vector: element 0 holds the chosen BOM changes and element 1 holds each selected
	 * line that had at least one match, with no line listed twice. A change matches only if its EC
	 * shares the IR of ec and its affected BVR equals bvr. It is then kept if its type equals
	 * changeType, or if isValidBomChange accepts it as a type 3 change. Every failure is thrown as
	 * an Exception whose message is a registry string, and the buttons show it to the user.
	 */
	public Vector getChanges(BOMTreeTable treeTable, IMANComponentBOMViewRevision bvr, short changeType)
	throws Exception
	{
                startTime = Timing.start (ECM_TIMING_TAG);

			Vector bomChanges = new Vector();
			Vector bomLines = new Vector();
			//Get TreeTableNodes from BOMTreeTable
			TreeTableNode[] nodes = null;
			// The BOMLineNode class is resolved once and cached in the static bomLineNodeClass, so
			// only BOM line nodes are returned from the selection.
			nodes =  treeTable.getSelectedNodes(bomLineNodeClass == null ?
							(bomLineNodeClass = classForName("com.velnerix.iman.pse.common.BOMLineNode")) : bomLineNodeClass);
			boolean changes = false;
			boolean foundAlready = false;
			IMANComponentBomChange[] bcChanges = null;

			// Row 0 is the top line of the tree table; selecting it aborts the whole call with the
			// FirstRow message.
			if ( (treeTable.isRowSelected(0))  )
			{
				throw new Exception(registry.getString("FirstRow.INFO"));
			}

			for (int i = 0; i < nodes.length; i++)
			{
				// An IMANException for one node is posted and the loop moves on to the next node,
				// so one bad line does not stop the others from being collected.
				try
				{
					foundAlready = false;
					BOMLineNode bomNode = (BOMLineNode) nodes[i];

					IMANComponentBOMLine bomLine = bomNode.getBOMLine();
					Vector childrenOfBomLine = new Vector();
					childrenOfBomLine.addElement(bomLine);
					// A packed line stands for several lines, so the lines packed under it are
					// searched too. For example, a line packed with two others yields three lines
					// to check.
					if (bomLine.isPacked())
					{
						IMANComponentBOMLine[] pBomLines = bomLine.getPackedLines();
						for (int k=0; k < pBomLines.length; k++)
						{
							childrenOfBomLine.addElement(pBomLines[k]);
						}
					}
					Vector bomChangesForLine = new Vector();
					for (int k=0; k < childrenOfBomLine.size(); k++)
					{
						boolean foundBomChange = false;
						bcChanges = bcTypeComponent.find((IMANComponentBOMLine) childrenOfBomLine.elementAt(k));
						for (int j = 0; j < bcChanges.length; j++)
						{
							// Both the EC and the BVR must match before the type is looked at, so
							// changes from other ECs or other BVRs are ignored silently.
							if ( (bcChanges[j].getEC().getIR().equals(ec.getIR())) &&
									( (bvr.equals(bcChanges[j].getAffectedBvr())) ))
							{
								if (changeType == bcChanges[j].getChangeType())
								{
									foundBomChange = true;
								}
								else if (isValidBomChange(changeType, bcChanges[j]))
								{
									foundBomChange = true;
								}
								else if ( (bcChanges[j].getChangeType() == 4) ||
										(bcChanges[j].getChangeType() == 5) )
									changes = true;
								if (foundBomChange)
								{
									// A change already covered by a supersedure on the first
									// pane's BVR cannot be superseded again, so the whole call
									// fails and names the line.
									IMANComponentSupercedure superces = supType.find(bcChanges[j]);
									if (superces != null)
									{
										if (affectedBvr.equals(superces.getAffectedBvr()))
										{
											throw new Exception(
												new StringBuffer().append(registry.getString("line.MESSAGE"))
												.append(" ").append(bomLine.toString()).append(" ").
												append(registry.getString("superseded.MESSAGE")).toString());
										}

									}
									bomChangesForLine.addElement(bcChanges[j]);
									bomChanges.addElement(bcChanges[j]);
									// The displayed line is recorded once per node, even when
									// several of its packed lines contribute changes, so element 1
									// has one entry per node.
									if (!foundAlready)
									{
										foundAlready = true;
										bomLines.addElement(bomLine);
									}
								}
							}
							// Only the first accepted change of each packed line is taken; any
							// later matches on that line are skipped.
							if (foundBomChange)
								break;
						}
					}
					// When packed lines gave several changes for one node, all of them are removed
					// and a single one is added back: the last one whose affected BVR equals bvr,
					// or the first if none does. For example, three collected changes become one
					// entry in bomChanges.
					if (bomChangesForLine.size() > 1)
					{
						IMANComponentBomChange correctBomchange = (IMANComponentBomChange) bomChangesForLine.elementAt(0);
						for (int ii=0; ii < bomChangesForLine.size(); ii++)
						{
							IMANComponentBomChange toRemove = (IMANComponentBomChange) bomChangesForLine.elementAt(ii);
							bomChanges.removeElement(toRemove);
							if (toRemove.getAffectedBvr().equals(bvr))
								correctBomchange = toRemove;
						}
						bomChanges.addElement(correctBomchange);
					}
				}
				catch (IMANException e)
				{
					MessageBox.post(e);
				}
			}
			// The quantity check comes first, so a selection that has both type 4 or 5 changes and
			// valid changes still fails. An empty result then gives noAddLines for changeType 1
			// and noCancelLines for any other value.
			if (changes)
				throw new Exception(registry.getString("quantityLines"));
			else if (bomChanges.size() < 1)
		    {
			if (changeType == 1)
					throw new Exception(registry.getString("noAddLines"));
			else
				throw new Exception(registry.getString("noCancelLines"));
		    }
			else
			{
				Vector returnVec = new Vector(2);
				returnVec.addElement(bomChanges);
				returnVec.addElement(bomLines);
				Timing.stop (startTime,ECM_TIMING_TAG,"ECMListSupercedures->getChanges : Time to get BOM Changes");
				return returnVec;
			}
	}

	/**
	 * Tears down the panel and restores the editor's normal state. First it empties the "EC RRO
	 * Folder" found through the first pane's revision rule, checking only entries of type 2 and
	 * stopping at the first folder with that name. IMANExceptions during this step are swallowed,
	 * so teardown goes on regardless.
	 */
	public void disposeECMListSuperceduresPanel()
	{
		bomPanels = appPanel.getAllBOMPanels();
		IMANComponentRevisionRule revRule = null;
		revRule = bomPanels[0].getRevisionRule();
		try
		{
			RevisionRuleEntry[] entries = revRule.getEntries();
			for(int i=0; entries!=null && i<entries.length; i++)
			{
				if(entries[i].getType()==2)
				{
					IMANComponentFolder rro = (IMANComponentFolder)
							entries[i].getIMANComponent().getRelatedComponent("folder");
					if(rro != null && rro.toString().equals("EC RRO Folder"))
					{
						// delete all the components related to this folder
						AIFComponentContext[] contexts = rro.getChildren();
						if (contexts != null)
						{
							for (int k = 0; k < contexts.length; k++)
							{
								IMANComponent toDelete = (IMANComponent)contexts[k].getComponent();
								if (toDelete != null)
								{
									// Each child is removed from the folder's contents relation;
									// the components themselves are only unlinked from this
									// folder.
									rro.remove("contents",toDelete);
								}
							}
						}
						break;
					}
				}
			}
		}
		catch(IMANException ime){}

		BOMTreeTable treeTable = bomPanels[0].getTreeTable();

		appPanel.deleteSuperceduresPanel();
		appPanel.unsplitPanels();

		//Restoring Primary Renderer
		JTree tre = treeTable.getTree();
		// The ECM renderer set up elsewhere is replaced by the tree table's standard renderer, so
		// the first pane no longer shows superseded markings.
		tre.setCellRenderer(new JTreeTable.TreeTableTreeCellRenderer(treeTable));
		// Removes the listener added in listSuper, so the session stops sending component events
		// to the discarded tree.
		if (supTree != null)
			session.removeAIFComponentEventListener(supTree);
		thisPanel.removeAll();
		tre.repaint();

		// reverts back the header name
		appPanel.getApplication().setHeaderName(
		registry.getString("PSE.TITLE"));
		// Put back last, after the folder has been emptied, so the first pane reloads under the
		// rule it had before the panel opened.
		if (previousRevRule != null)
		{
			bomPanels[0].setRevisionRule(previousRevRule);
		}
	}

	/**
	 * Nothing is done when another owner takes the clipboard; the method exists only to satisfy
	 * ClipboardOwner.
	 */
	public void lostOwnership(Clipboard cb, Transferable contents)
	{
	}

	/**
	 * Builds the vertical toolbar. Its buttons, from top to bottom, are supersede, transfer,
	 * delete, add BOM change and the create-form button, which stays hidden unless listSuper
	 * enables forms.
	 */
	public JPanel toolBarEAST()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new VerticalLayout(0,0,0,0,0));

		JButton closeButton = new JButton(registry.getImageIcon("transfer.ICON"));
		closeButton.setPreferredSize(new Dimension(25, 25));
		closeButton.setToolTipText(registry.getString("transfer.TIP"));
		closeButton.setMargin(new Insets(0,2,0,2));
		// Transfer action. It collects adds from the affected pane and cancels from the problem
		// pane, requires each side's items to appear on the other side, and then creates a
		// supersedure with true as the second create argument. Each failed step shows its message
		// and ends the action before anything is created.
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				bomPanels = appPanel.getAllBOMPanels();
				BOMTreeTable treeTable = bomPanels[0].getTreeTable();
				BOMTreeTable probTreeTable = bomPanels[1].getTreeTable();
				Vector affBomChanges = null;
				Vector probBomChanges = null;

				try
				{
					affBomChanges = getChanges(treeTable, affectedBvr, (short) 1);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(new IMANException(e));
					mb.setVisible(true);
					return;
				}
				Vector affLineVector = (Vector)affBomChanges.elementAt(1);
				affBomChanges = (Vector)affBomChanges.elementAt(0);
				IMANComponentBomChange[] affBcAdds = new IMANComponentBomChange[affBomChanges.size()];
				affBomChanges.toArray(affBcAdds);
				IMANComponentBOMLine[] affBomLines = new IMANComponentBOMLine[affLineVector.size()];
				affLineVector.toArray(affBomLines);

				try
				{
					// Cancels are matched against affectedOfProbBvr, while adds use affectedBvr,
					// because the two panes can show different BOM views.
					probBomChanges = getChanges(probTreeTable, affectedOfProbBvr, (short) 2);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(new IMANException(e));
					mb.setVisible(true);
					return;
				}
				Vector probLineVector = (Vector)probBomChanges.elementAt(1);
				probBomChanges = (Vector)probBomChanges.elementAt(0);
				IMANComponentBomChange[] probBcCancels = new IMANComponentBomChange[probBomChanges.size()];
				probBomChanges.toArray(probBcCancels);
				IMANComponentBOMLine[] probBomLines = new IMANComponentBOMLine[probLineVector.size()];
				probLineVector.toArray(probBomLines);
				// check added BomChanges in affected to see if they are  present in cancel
				try
				{
					// This item check runs only on the transfer path; the supersede button creates
					// its supersedure without it.
					checkTransferable(affBcAdds, probBcCancels);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(new IMANException(e));
					mb.setVisible(true);
					return;
				}
				try
				{
					// The new supersedure is created against the first pane's current BVR, which
					// is read again here rather than taken from affectedBvr.
					IMANComponentBOMViewRevision bvr = bomPanels[0].getBOMWindow().askBvr();
					IMANComponentSupercedure cTrans = supType.create(bvr,  true,
							affBcAdds, probBcCancels);
					if (cTrans != null)
					{
						affRender.updateSupersededList(affBomLines, affBcAdds, true);
						probRender.updateSupersededList(probBomLines, probBcCancels, true);
						// Rendering details are refreshed only in the one-to-one case where both
						// single lines have children; the true passed here matches creation, while
						// deleteComps passes false.
						if ((affBomLines.length == 1) && (probBomLines.length == 1) &&
								affBomLines[0].hasChildren() && probBomLines[0].hasChildren())
						{
							Vector cacheVec = ec.refreshRenderingDetails(affBomLines[0] , probBomLines[0], true      );
							Vector affCache = (Vector) cacheVec.elementAt(0);
							Vector probCache = (Vector) cacheVec.elementAt(1);
							affRender.updateCache(affCache, false);
					        		probRender.updateCache(probCache, false);
						}
						// The node goes at the end of the root's children, after the supersedures
						// loaded at startup.
						int childCount = rootNode.getChildCount();
					       	IMANTreeNode node = new IMANTreeNode (cTrans);
						supModel.insertNodeInto(node, rootNode, childCount);

						bomPanels[0].repaint();
						bomPanels[1].repaint();
					}
				}
				catch (IMANException e)
				{
					MessageBox.post(e);
				}

			}
		});


		// Supercedure Create  Button
		JButton superButton = new JButton(registry.getImageIcon("superButton.ICON"));
		superButton.setPreferredSize(new Dimension(25, 25));
		superButton.setToolTipText(registry.getString("superButton.TIP"));
		superButton.setMargin(new Insets(0,2,0,2));
		// Supersede action. It runs the same collection steps as the transfer button, but it skips
		// checkTransferable and passes false to create. It also reports the action to the system
		// monitor under metric id 50, but only when that metric is enabled.
		superButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				// METRICS CODE
				int metricid = 50;
				int metricStatus = 0;
				int metricValue = 0;
				boolean is_enabled = false;
				SystemMonitorInfo data = new SystemMonitorInfo();
				IMANSystemMonitorService service =  new IMANSystemMonitorService();
				// Any failure while reaching the monitor service is ignored, leaving is_enabled
				// false, so the action runs without metrics.
				try
				{
				 service = session.getIMANSystemMonitorService();                
				is_enabled= service.is_enabled(metricid);
				if (is_enabled)
					data = service.start(metricid);
				
				}
				catch (Exception e)
				{
				}
				long totalStartTime = Timing.start (ECM_TIMING_TAG);
				bomPanels = appPanel.getAllBOMPanels();
				BOMTreeTable treeTable = bomPanels[0].getTreeTable();
				BOMTreeTable probTreeTable = bomPanels[1].getTreeTable();
				Vector affBomChanges = null;
				Vector probBomChanges = null;

				try
				{
					affBomChanges = getChanges(treeTable, affectedBvr, (short) 1);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(new IMANException(e));
					mb.setVisible(true);
					// An early failure still closes the metric, with status 1 and the exception's
					// hash code as its value, so a started metric is never left open.
					if (is_enabled)
					{
					data.getMetricvalues()[0].numericid32(e.hashCode());
					try
					{
					service.stop(metricid,data.getHandle(),
					1,
					data.getInfosize(), data.getMetriccount(),
					data.getMetrictypes(),
					data.getString32(),
					data.getMetricvalues());
					}
					catch (Exception ee)
					{
					}
					}
					return;
				}
				Vector affLineVector = (Vector)affBomChanges.elementAt(1);
				affBomChanges = (Vector)affBomChanges.elementAt(0);
				IMANComponentBomChange[] affBcAdds = new IMANComponentBomChange[affBomChanges.size()];
				affBomChanges.toArray(affBcAdds);
				IMANComponentBOMLine[] affBomLines = new IMANComponentBOMLine[affLineVector.size()];
				affLineVector.toArray(affBomLines);

				try
				{
					probBomChanges = getChanges(probTreeTable, affectedOfProbBvr, (short) 2);
				}
				catch (Exception e)
				{
					MessageBox mb = new MessageBox(new IMANException(e));
					mb.setVisible(true);
					if (is_enabled)
					{
					data.getMetricvalues()[0].numericid32(e.hashCode());
					try
					{
					service.stop(metricid,data.getHandle(),
					1,
					data.getInfosize(), data.getMetriccount(),
					data.getMetrictypes(),
					data.getString32(),
					data.getMetricvalues());
					}
					catch (Exception ee)
					{
					}
					}
					return;
				}
				Vector probLineVector = (Vector)probBomChanges.elementAt(1);
				probBomChanges = (Vector)probBomChanges.elementAt(0);
				IMANComponentBomChange[] probBcCancels = new IMANComponentBomChange[probBomChanges.size()];
				probBomChanges.toArray(probBcCancels);
				IMANComponentBOMLine[] probBomLines = new IMANComponentBOMLine[probLineVector.size()];
				probLineVector.toArray(probBomLines);
				try
				{
					IMANComponentBOMViewRevision bvr = bomPanels[0].getBOMWindow().askBvr();
					
		long temp_startTime = Timing.start(ECM_TIMING_TAG);
		IMANComponentSupercedure cTrans = supType.create(bvr,  false,
								affBcAdds,
								probBcCancels);
		Timing.stop (temp_startTime,ECM_TIMING_TAG,"ECMListSupercedures->toolBarEAST->superButton.addActionListener->supType.create : server call to create Supersedure");

					if (cTrans != null)
					{
						affRender.updateSupersededList(affBomLines, affBcAdds, true);
						probRender.updateSupersededList(probBomLines, probBcCancels, true);
						if ((affBomLines.length == 1) && (probBomLines.length == 1) &&
								affBomLines[0].hasChildren() && probBomLines[0].hasChildren())
						{
							startTime = Timing.start (ECM_TIMING_TAG);
							Vector cacheVec = ec.refreshRenderingDetails(affBomLines[0] , probBomLines[0], true      );
							Timing.stop (startTime,ECM_TIMING_TAG,"ECMListSupercedures->toolBarEAST->superButton.addActionListener->ec.refreshRenderingDetails : server call to refresh rendering details while creating supersedure");
							Vector affCache = (Vector) cacheVec.elementAt(0);
							Vector probCache = (Vector) cacheVec.elementAt(1);
							affRender.updateCache(affCache, false);
					        		probRender.updateCache(probCache, false);
						}
						int childCount = rootNode.getChildCount();
					       	IMANTreeNode node = new IMANTreeNode (cTrans);
						supModel.insertNodeInto(node, rootNode, childCount);

						bomPanels[0].repaint();
						bomPanels[1].repaint();
					}
				}
				catch (IMANException e)
				{
					MessageBox.post(e);
					// Only a failure in the create step changes the status; on success the metric
					// closes with status 0 and value 0.
					metricStatus = 1;
					metricValue = e.hashCode();
				}
				Timing.stop (totalStartTime,ECM_TIMING_TAG,"ECMListSupercedures->toolBarEAST->superButton.addActionListener : Total time to create Supersedure");
				// Metrics
				if (is_enabled)
				{
				data.getMetricvalues()[0].numericid32(metricValue);
				try
				{
				service.stop(metricid,data.getHandle(),
				metricStatus,
				data.getInfosize(), data.getMetriccount(),
				data.getMetrictypes(),
				data.getString32(),
				data.getMetricvalues());
				}
				catch (Exception e)
				{
				}
				}
			}
		});

		// Supercedure Delete  Button
		JButton deleteButton = new JButton(registry.getImageIcon("cancelButton.ICON"));
		deleteButton.setPreferredSize(new Dimension(25, 25));
		deleteButton.setToolTipText(registry.getString("cancelButton.TIP"));
		deleteButton.setMargin(new Insets(0,2,0,2));
		// Delete action: timing wraps deleteComps, which decides from the tree selection what to
		// remove.
		deleteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
                                startTime = Timing.start (ECM_TIMING_TAG);
				deleteComps();
                                Timing.stop (startTime,ECM_TIMING_TAG,"ECMListSupercedures->toolBarEAST->cancelButton.addActionListener : Total time to delete Supersedure");
			}
		});

		JButton addBcButton = new JButton(registry.getImageIcon("addBomChange.ICON"));
		addBcButton.setPreferredSize(new Dimension(25, 25));
		addBcButton.setToolTipText(registry.getString("addBomChange.TIP"));
		// Pastes the BOM line on the AIF clipboard into the selected Adds or Cancels folder of a
		// supersedure; see addBomChangeComp.
		addBcButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				addBomChangeComp();
			}
		});


		createForm = new JButton(registry.getImageIcon("create.ICON"));
		createForm.setPreferredSize(new Dimension(25,25));
		createForm.setVisible(false);
		createForm.setToolTipText(registry.getString("create.TIP"));
		// Creates a new form for the selected supersedure. The button is disabled right away so
		// that a second form cannot be made before the OK button links the first one.
		createForm.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				createSupForm();
				createForm.setEnabled(false);
			}
		});



		panel.add("top.nobind", superButton);
		panel.add("top.nobind", closeButton);
		panel.add("top.nobind", deleteButton);
		panel.add("top.nobind", addBcButton);
		panel.add("top.nobind", createForm);
		return panel;
	}

	/**
	 * Returns true when the supersedure already has a Form under custom_form_tag. In that case the
	 * form is also refreshed and shown through loadForm, so calling this method has the side
	 * effect of filling the form panel.
	 */
	private boolean isFormAlreadyCreated(IMANComponentSupercedure selectedSup)
	{
		boolean result = false;

		try
		{

			IMANComponent formComp = selectedSup.getRelatedComponent("custom_form_tag");


			if (formComp instanceof IMANComponentForm)
			{
				result = true;
				//Refresh to make sure the form component is in sync with database
				((IMANComponentForm) formComp).refresh();
				loadForm((IMANComponentForm) formComp);

			}
		}
		catch (IMANException ime)
		{
			// A lookup error only prints a trace and returns false, which leaves the create-form
			// button enabled for this supersedure.
			ime.printStackTrace();
		}

		return result;
	}

	/**
	 * Makes a form named SupercedureForm whose type name comes from the registry and shows it. The
	 * form is not linked to the supersedure here; that happens when OK is pressed in the form's
	 * command bar.
	 */
	private void createSupForm()
	{
		try
		{
			IMANComponentFormType supCompFormType = (IMANComponentFormType)
					session.getTypeComponent("Form");

			loadForm(supCompFormType.create("SupercedureForm", "",
					registry.getString("supercedureFormType")));

		}
		catch (IMANException e)
		{
			Debug.printStackTrace("Exception occured: ",e);
			MessageBox.post(e);
		}

	}


	/**
	 * Rebuilds formDisplayer with the loaded form and an OK bar, and remembers both the form
	 * component and its loaded view for the OK handler. formDisplayer exists only when forms are
	 * enabled, so this is reached only in that mode.
	 */
	private void loadForm(IMANComponentForm compForm)
	{
		try
		{
			AbstractIMANForm aForm = FormLoader.load(compForm);

			formLoaded = compForm;
			AForm = aForm;
			formDisplayer.removeAll();
			JScrollPane jsp = new JScrollPane();
			jsp.getViewport().add(aForm);
			formDisplayer.add("Center", jsp);
			formDisplayer.add("South", commandsBar());
			formDisplayer.updateUI();

		}
		catch (Exception arrg)
		{
			Debug.printStackTrace("Exception occured: ",arrg);
			MessageBox.post(new IMANException(arrg));
		}
	}

	private JPanel commandsBar()
	{
		JPanel barPanel = new JPanel(new FlowLayout());
		barPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		JButton updateCommand = new JButton(registry.getString("ok.TITLE"));
		updateCommand.setToolTipText(registry.getString("ok.TIP"));

		updateCommand.addActionListener(new java.awt.event.ActionListener()
			{
				// Saves the form, then links it to the supersedure selected in the tree if it was
				// not linked before. The single-selection mode set in listSuper means that only
				// the first selected node matters.
				public void actionPerformed(final java.awt.event.ActionEvent _evt)
				{

					//Get selected Component in the Supercedure Tree
					AIFTreeNode[] selectedTreeNodes = supTree.getSelectedNodes();
					IMANComponentSupercedure selectedSup = null;

					if (selectedTreeNodes[0].getComponent() instanceof IMANComponentSupercedure)
					{
						selectedSup = (IMANComponentSupercedure) selectedTreeNodes[0].getComponent();
					}
					if (selectedSup != null)
					{
						AForm.saveForm();

						if (!form_reln_exists)
						{
							try
							{
								selectedSup.setReferenceProperty("custom_form_tag",
										formLoaded);
							}
			  				catch (IMANException lme)
							{lme.printStackTrace(); MessageBox.post(lme);}
						}

					}
				}
			});


		barPanel.add(updateCommand);
		return barPanel;
	}

	/**
	 * Checks each step in turn: the clipboard must hold something, exactly one tree node must be
	 * selected, the clipboard must give a Vector in the AIF Vector flavor, and its first element
	 * must be a BOM line. The method then looks up the matching BOM change, puts it alone on the
	 * clipboard with this panel as owner, and runs the registry's pasteCommand on the selected
	 * folder. Every failure ends with a message or a silent return.
	 */
	public void addBomChangeComp()
	{
		Transferable contents = AIFPortal.getClipboard().getContents(this);

		if(contents == null)
		{
			return;
		}

		AIFComponentContext[] selectedContexts = supTree.getSelectedContexts();

		if (selectedContexts == null || selectedContexts.length == 0)
		{
			return;
		}
		else if (selectedContexts.length > 1 )
		{
			return;
		}


		Vector vector = new Vector();
		try
		{
			vector = (Vector) contents.getTransferData(
					new DataFlavor( vectorClass == null ?
							(vectorClass = classForName("java.util.Vector")) : vectorClass, "AIF Vector") );
		}
		catch(Exception e)
		{
			MessageBox msgBox = new MessageBox(new IMANException(e));
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return;
		}

		int z = 0;
		IMANComponent transfers[] = new IMANComponent[vector.size()];
		for(Enumeration elements = vector.elements(); elements.hasMoreElements();)
			transfers[z++] = (IMANComponent) elements.nextElement();

		IMANComponent transfer = transfers[0];

		if(!(transfer instanceof IMANComponentBOMLine))
		{
			MessageBox msgBox = new MessageBox(
			registry.getString("notBOMLine.MESSAGE"),
			registry.getString("notBOMLine.TITLE"), MessageBox.INFORMATION);
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return;
		}

		// check if there is a bomchange on the pasted line and if it is
		// the one corresponding to the pseudofolder that is selected
		IMANComponentBomChange bcForPaste = bomChangeToPaste(selectedContexts[0],
				(IMANComponentBOMLine)transfer);
		if (bcForPaste == null)
		{
			MessageBox msgBox = new MessageBox(
							registry.getString("notBOMChange.MESSAGE"),
							registry.getString("notBOMChange.TITLE"), MessageBox.INFORMATION);
			msgBox.setModal(true);
			msgBox.setVisible(true);
			return;
		}
		else
		{
			InterfaceAIFComponent []supercedureComp = new InterfaceAIFComponent[1];
			supercedureComp[0] = selectedContexts[0].getComponent();
			Vector bomChange = new Vector();
			bomChange.addElement(bcForPaste);
			// The clipboard content is swapped from the BOM line to its BOM change, because the
			// paste command runs on whatever the clipboard holds.
			AIFTransferable atf =  new AIFTransferable(bomChange);
			AIFPortal.getClipboard().setContents(atf, this);
			if(transfers != null)
			{
				// The selected Adds or Cancels folder is passed as the paste target, together with
				// two TRUE flags for the command.
				Object argsToPasteComand[] = new Object[] {
					supercedureComp,
					Boolean.TRUE,
					Boolean.TRUE};
				try
				{
					AbstractAIFCommand pasteCommand = (AbstractAIFCommand) registry.newInstanceForEx(
						"pasteCommand", argsToPasteComand);
					pasteCommand.executeModal();
				}
				catch(Exception exception1)
				{
					MessageBox messageBox1 = new MessageBox(new IMANException(exception1));
					messageBox1.setVisible(true);
					return;
				}
				return;
			}
		}
	}

	/**
	 * Returns the BOM change of the current EC that can be pasted from selectedBomLine into the
	 * selected folder, or null if there is none. The folder must be a pseudo folder whose parent
	 * is a non-transfer supersedure, and its name picks the change type: "Adds" maps to 1 and
	 * "Cancels" maps to 2. The first change of that type is returned, unless it already belongs to
	 * a supersedure on the first pane's BVR.
	 */
	public IMANComponentBomChange bomChangeToPaste(AIFComponentContext selectedContext,
				 IMANComponentBOMLine selectedBomLine)
	{
		IMANComponent selected = (IMANComponent)selectedContext.getComponent();
		IMANComponent parent = (IMANComponent)selectedContext.getParentComponent();
		int bomChangeAction = -1;

		if (!(selected instanceof IMANComponentPseudoFolder) ||
				!(parent instanceof IMANComponentSupercedure))
			return null;
		else
		{
			try
			{

			// Transfer supersedures do not accept pasted changes; the user is told why and null is
			// returned.
			if (((IMANComponentSupercedure)parent).isTransfer())
			{
				MessageBox msgBox = new MessageBox(
							registry.getString("cannotPaste.MESSAGE"),
							registry.getString("cannotPaste.TITLE"), MessageBox.INFORMATION);
					msgBox.setModal(true);
					msgBox.setVisible(true);
				return null;
			}

			IMANComponentBomChange[] foundBomChanges = null;
			foundBomChanges = bcTypeComponent.find(selectedBomLine);
			if (selected.toString().equals("Adds"))
			{
				bomChangeAction = 1;
			}
			else if (selected.toString().equals("Cancels"))
			{
				bomChangeAction = 2;
			}
			else
			{
				return null;
			}
			for (int i=0; i < foundBomChanges.length; i++)
			{
				if (foundBomChanges[i].getEC().getIR().equals(ec.getIR()) )
				{
					if (bomChangeAction == foundBomChanges[i].getChangeType())
					{
						IMANComponentSupercedure superces = supType.find(foundBomChanges[i]);
						if (superces != null)
						{
							// Relies on the bomPanels field, which loadAllSupercedures fills
							// during construction.
							IMANComponentBOMViewRevision bvr = bomPanels[0].getBOMWindow().askBvr();
							if (bvr.equals(superces.getAffectedBvr()))
							{

								MessageBox msgBox = new MessageBox(
											new StringBuffer()
											.append(registry.getString("line.MESSAGE"))
				                                                        .append(" ").append(selectedBomLine.toString()).append(" ").
				                                                        append(registry.getString("superseded.MESSAGE")).toString(),
											registry.getString("cannotPaste.TITLE"), MessageBox.INFORMATION);
								msgBox.setModal(true);
								msgBox.setVisible(true);
								return null;
							}

						}
						return foundBomChanges[i];
					}
				}
			}
			return null;
			} catch (IMANException e) {
					MessageBox.post(e);
					return null;
			}
		}
	}

	/**
	 * Acts on the first selected tree node. For a supersedure node, it looks up the lines of its
	 * adds and cancels, deletes the supersedure on the server, and clears the superseded markings.
	 * For a BOM change node, it runs the registry's cutCommand unless the owning supersedure is a
	 * transfer. Both BOM panes are repainted afterwards, even when the node was of neither type.
	 */
	public void deleteComps()
	{
		AIFTreeNode[] treeNodes = supTree.getSelectedNodes();
		if (treeNodes != null)
		{
			if (treeNodes.length > 0)
			{
				//Delete the Supercedure if supercedure components is selected
				if (treeNodes[0].getComponent() instanceof IMANComponentSupercedure)
				{

					IMANComponentSupercedure selectedSup = (IMANComponentSupercedure) treeNodes[0].getComponent();
					if (selectedSup == null)
						return;

					IMANComponentBomChange[] adds=null;
					IMANComponentBomChange[] cancels=null;

					try
					{
						// If this lookup fails, the error is reported and nothing is deleted.
						adds = selectedSup.getBomAdds();
						cancels = selectedSup.getBomCancels();
					}
					catch(IMANException e)
					{
						MessageBox.post(e);
						return;
					}
					// Lines are looked up before the delete, while the supersedure's changes are
					// still known, so the renderers can unmark the right lines afterwards.
					Vector affVector = affRender.getLinesOfBomChanges(adds);
					IMANComponentBOMLine[] affLines = new IMANComponentBOMLine[affVector.size()];
					affVector.toArray(affLines);
					Vector probVector = probRender.getLinesOfBomChanges(cancels);
					IMANComponentBOMLine[] probLines = new IMANComponentBOMLine[probVector.size()];
					probVector.toArray(probLines);

					try
					{
                                                long temp_startTime = Timing.start (ECM_TIMING_TAG);
						selectedSup.deleteSupercedure();
                                                Timing.stop (temp_startTime,ECM_TIMING_TAG,"ECMListSupercedures->delComps->selectedSup.deleteSupercedure : server call to delete Supersedure");

						affRender.updateSupersededList(affLines, adds, false);
						probRender.updateSupersededList(probLines, cancels, false);
						if ((affLines.length == 1) && (probLines.length == 1) &&
								affLines[0].hasChildren() && probLines[0].hasChildren())
						{
                                                        long startTimeTemp  = Timing.start (ECM_TIMING_TAG);
							Vector cacheVec = ec.refreshRenderingDetails(affLines[0] , probLines[0], false      );
                                                        Timing.stop (startTimeTemp ,ECM_TIMING_TAG,"ECMListSupercedures->delComps->ec.refreshRenderingDetails : server call to refresh rendering details while deleting supersedure");
							Vector affCache = (Vector) cacheVec.elementAt(0);
							Vector probCache = (Vector) cacheVec.elementAt(1);
							// true here, against false on the create paths, tells updateCache that
							// the supersedure was removed.
							affRender.updateCache(affCache, true);
							probRender.updateCache(probCache, true);
						}
					}
					catch (IMANException e)
					{
						MessageBox.post(e);
					}
				}
				else if (treeNodes[0].getComponent() instanceof IMANComponentBomChange)
				{
					IMANComponentBomChange selectedBc = (IMANComponentBomChange) treeNodes[0].getComponent();
					if (selectedBc == null)
						return;

					// Check for transfers in supercedure

					AIFTreeNode node = (AIFTreeNode) treeNodes[0].getParent().getParent();
					if (node != null)
					{
						IMANComponent comp = (IMANComponent)node.getComponent();
						if (comp instanceof IMANComponentSupercedure)
						{
							IMANComponentSupercedure superCession = (IMANComponentSupercedure)comp;
							try
							{
								if (superCession.isTransfer())
								{
									MessageBox msgBox = new MessageBox
											(registry.getString("cannotCut.MESSAGE"),
											registry.getString("cannotCut.TITLE"),
											MessageBox.INFORMATION);
									msgBox.setModal(true);
									msgBox.setVisible(true);
									return;
								}
							}
							catch (IMANException ime)
							{
								MessageBox.post(ime);
								return;
							}
						}
					}
					AIFComponentContext[] selectedContext = supTree.getSelectedContexts();
					if (null != selectedContext)
					{
						try
						{
							// The cut runs on the whole selected context; TRUE and FALSE are
							// passed as the command's other two arguments.
							Object argsToCutCommand[] = new Object[] {
							selectedContext,
							Boolean.TRUE,
							Boolean.FALSE};

							AbstractAIFCommand cutCommand = (AbstractAIFCommand)
									registry.newInstanceForEx("cutCommand", argsToCutCommand);
							cutCommand.executeModal();
						}
						catch (Exception exception)
						{
							MessageBox messageBox = new MessageBox(new IMANException(exception));
							messageBox.setVisible(true);
							return;
						}
					}
				}

				// Repaint the tables after operation
				bomPanels  = appPanel.getAllBOMPanels();
				bomPanels[0].repaint();
				bomPanels[1].repaint();
			}
		}
	}


	/**
	 * Requires the adds and cancels to cover the same items in both directions. For example, adds
	 * for items A and B with a cancel only for A fail on B with noCancelTransfer, and a cancel for
	 * an item with no add fails with noAddTransfer. The exception message starts with the item's
	 * name. Items are compared with equals, so how many changes there are on each side does not
	 * matter.
	 */
	public void checkTransferable(IMANComponentBomChange []affBcAdds, IMANComponentBomChange []probBcCancels)
	throws Exception
	{
		for (int i = 0; i< affBcAdds.length; i++)
		{
			IMANComponentItem itemComp = affBcAdds[i].getItem();
			boolean isPresent = false;
			for (int j = 0; j< probBcCancels.length; j++)
			{
				if (probBcCancels[j].getItem().equals(itemComp))
				{
					isPresent = true;
					break;
				}
			}
			if (!isPresent)
			{
				throw new Exception(
					new StringBuffer().append(itemComp.toString()).append(" ").
					append(registry.getString("noCancelTransfer")).toString());
			}
		}
		for (int i = 0; i< probBcCancels.length; i++)
		{
			IMANComponentItem itemComp = probBcCancels[i].getItem();
			boolean isPresent = false;
			for (int j = 0; j< affBcAdds.length; j++)
			{
				if (itemComp.equals(affBcAdds[j].getItem()))
				{
					isPresent = true;
					break;
				}
			}
			if (!isPresent)
			{
				throw new Exception(
				new StringBuffer().append(itemComp.toString()).append(" ").
				append(registry.getString("noAddTransfer")).toString());
			}
		}
	}


	/**
	 * Highlights a supersedure's lines: adds in the first pane and cancels in the second. Each
	 * line is made to exist in its tree table, the children of all its ancestors are loaded, and
	 * the line is scrolled into view before its path is collected. Each pane's old selection is
	 * cleared first, so only this supersedure's lines end up selected.
	 */
	public void selectComponents(IMANComponentSupercedure selectedSup)
	{
		bomPanels  = appPanel.getAllBOMPanels();
		IMANComponentBomChange[] adds=null;
		IMANComponentBomChange[] cancels=null;
		try
		{
			adds = selectedSup.getBomAdds();
			cancels = selectedSup.getBomCancels();
		}
		catch(IMANException e)
		{
			MessageBox.post(e);
			return;
		}
		Vector affVector = affRender.getLinesOfBomChanges(adds);
		Vector probVector = probRender.getLinesOfBomChanges(cancels);

		bomPanels[0].getTreeTable().clearSelection();
        		bomPanels[1].getTreeTable().clearSelection();

		TreeNode node1 = null;
		TreePath []selectedPaths1 = null;
		TreePath []selectedPaths2 = null;


			  int k = 0;
			  // Each path array is as long as its line vector and filled by index, so a slot stays
			  // null when its line is null, cannot be found, or raises an exception.
			  selectedPaths1 = new TreePath[affVector.size()];
			  selectedPaths2 = new TreePath[probVector.size()];

			  for (k = 0; k < affVector.size(); k++)
			  {
				  IMANComponentBOMLine bLine = (IMANComponentBOMLine) affVector.elementAt(k);
				  if (bLine == null)
				  	continue;
				  BOMLineNode bNode = null;

				  try
				  {
				  bNode=bomPanels[0].getTreeTable().ensureNodeExists(bLine);
				  node1 = bNode;
				  //Expand the treenodes.
 					while ( node1.getParent() != null )
					{
						node1 = node1.getParent();
						if ( node1 instanceof BOMLineNode )
					 		 ((BOMLineNode)node1).loadChildren();
				 	 }

				  bomPanels[0].getTreeTable().ensureNodeIsVisible(bNode);

				 }
				 catch (IMANException e)
				 {
				 }
				 if (bNode != null)
				 {
				 	try
				 	{
						selectedPaths1[k] = bNode.getTreePath();
				 	}
				 	catch (IndexOutOfBoundsException ioe)
				 	{

						continue;
					}
				 }
			  }
			  for (k = 0; k < probVector.size(); k++)
			  {
				  IMANComponentBOMLine bLine = (IMANComponentBOMLine) probVector.elementAt(k);
				  if (bLine == null)
				  	continue;
				  BOMLineNode bNode = null;

				  try
				  {
				  bNode=bomPanels[1].getTreeTable().ensureNodeExists(bLine);
				  node1 = bNode;
				  //Expand the treenodes.
 					while ( node1.getParent() != null )
					{
						node1 = node1.getParent();
						if ( node1 instanceof BOMLineNode )
					 		 ((BOMLineNode)node1).loadChildren();
				 	 }

				  bomPanels[1].getTreeTable().ensureNodeIsVisible(bNode);

				 }
				 catch (IMANException e)
				 {
				 }
				 if (bNode != null)
				 {
				 	try
				 	{
						selectedPaths2[k] = bNode.getTreePath();
				 	}
				 	catch (IndexOutOfBoundsException ioe)
				 	{

						continue;
					}
				 }
			  }

      		bomPanels[0].getTreeTable().setSelectionPaths(selectedPaths1);
        		bomPanels[1].getTreeTable().setSelectionPaths(selectedPaths2);



	}




	/**
	 * Returns every supersedure found for the first pane's current BVR, in the order findAll gives
	 * them. It also refreshes the bomPanels field. On an IMANException it posts the error and
	 * returns null, and listSuper then builds no tree.
	 */
	public Vector loadAllSupercedures()
	{
		Vector discussances = null;
		discussances = new Vector();

		bomPanels = appPanel.getAllBOMPanels();
		try
		{
			IMANComponentBOMViewRevision bvr = bomPanels[0].getBOMWindow().askBvr();
			IMANComponentSupercedure []superces = supType.findAll(bvr);
			for (int i=0; i< superces.length; i++)
			{
				discussances.addElement(superces[i]);
			}
			return discussances;
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
			return null;
		}

	}


	/**
	 * Builds the centre area: the supersedure tree in a scroll pane, or a split pane with the tree
	 * on the left and a form panel on the right when enableSupercedureForm is "true". When no
	 * supersedures could be loaded, the returned panel is empty and supTree stays null.
	 */
	public JPanel listSuper()
	{

		JPanel htmlpanel = new JPanel(new BorderLayout());
		SplitPane split = null;


		this.switchDisplayForm = registry.getString("enableSupercedureForm");

		if (switchDisplayForm.equals("true"))
		{
			split = new SplitPane(0);

			split.setDividerLocation(.50);
			createForm.setVisible(true);
			createForm.setEnabled(false);

		}

		Vector discussances = loadAllSupercedures();

		if (discussances != null)
		{
			String rootName = registry.getString("supTree.ROOT");

			rootNode = new IMANTreeNode(rootName);
			supTree = new IMANTree(rootNode, true,true);
			// The tree listens to session component events, and disposeECMListSuperceduresPanel
			// removes this listener again.
			session.addAIFComponentEventListener(supTree);

			supTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent tre) {
					// A supersedure selection updates the form panel when forms are enabled, then
					// highlights its lines in both panes. Any other selection, such as a folder or
					// a BOM change, only clears the form panel.
					AIFTreeNode[] treeNodes = supTree.getSelectedNodes();

					if (treeNodes != null)
					{
						if (treeNodes.length > 0)
						{
							if (treeNodes[0].getComponent() instanceof IMANComponentSupercedure)
							{
								IMANComponentSupercedure selectedSup = (IMANComponentSupercedure) treeNodes[0].getComponent();

								if (switchDisplayForm.equals("true"))
							{
							  form_reln_exists = isFormAlreadyCreated(selectedSup);

								if (!form_reln_exists)
								{
									createForm.setEnabled(true);

									if (formDisplayer != null)
									{
										formDisplayer.removeAll();
										formDisplayer.updateUI();
									}
								}
								else
								{
									createForm.setEnabled(false);
								}


							}


								selectComponents(selectedSup);
							}
							else
							{
								if (switchDisplayForm.equals("true"))
								{
									if (formDisplayer != null)
									{
										formDisplayer.removeAll();
										formDisplayer.updateUI();
									}
								}
							}
						}
					}
				}
			});

			supTree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

			// Sets the renderer for Supercedure Tree
			supTree.setCellRenderer(new SupercedureTreeCellRenderer());

		
			  // Expand Nodes 
		
			  supModel =       (DefaultTreeModel) supTree.getModel();
			  // Under each supersedure node, the tree expands only the Adds and Cancels relations.
			  ExpansionRule rule = new ExpansionRule ();
			  rule.addRule("Supercedure","Adds");
			  rule.addRule("Supercedure","Cancels");
			  supTree.setExpansionRule(rule);


			// supModel must be set just before this call, because createSupercedureNodes inserts
			// through it.
			createSupercedureNodes(discussances);

			JScrollPane superscroller = new JScrollPane();
			superscroller.getViewport().add(supTree);
			if (switchDisplayForm.equals("false"))
			{
				htmlpanel.add(superscroller, "Center");
			}
			else
			{
				formDisplayer = new JPanel(new BorderLayout());
				split.setLeftComponent(superscroller);
				split.setRightComponent(formDisplayer);
				htmlpanel.add(split, "Center");
			}
		}


		return  htmlpanel;
	}


	/**
	 * Appends one tree node per non-null supersedure, in the order of the vector.
	 */
	private void createSupercedureNodes(Vector discussances)
	{
		IMANComponentSupercedure targetNode = null;
		for (int i = 0; i<discussances.size(); i++)
		{
			targetNode = (IMANComponentSupercedure) discussances.elementAt(i);
			if (targetNode != null)
			{
				int childCount = rootNode.getChildCount();
			       	IMANTreeNode node = new IMANTreeNode (targetNode);
				supModel.insertNodeInto(node, rootNode, childCount);
			}
		}
	}

	/**
	 * Accepts only type 3 changes. It compares the change's affected BVR with the parent BVR of
	 * its occurrence_tag: for userChange 1 they must be equal, and for userChange 2 they must
	 * differ. Any other userChange, any other change type and any exception give false.
	 */
	private boolean isValidBomChange(short userChange, IMANComponentBomChange selectedBc)
	{
		boolean validity = false;
		try
		{
			if (selectedBc.getChangeType() != 3)
				return validity;
			Object affBvr = selectedBc.getAffectedBvr();
			Object occLine = selectedBc.getReferenceProperty("occurrence_tag");
			IMANComponent parentBvr = ((IMANComponent)occLine).getReferenceProperty("parent_bvr");
			boolean sameBvr = affBvr.equals(parentBvr);

			if (userChange == 1)
			{
				if (sameBvr)
				{
					validity = true;
				}
			}
			if (userChange == 2)
			{
				if (!sameBvr)
				{
					validity = true;
				}
			}
		}
		catch (Exception e)
		{
			// Detected problem trying to check for the type of problem
			// In this case just reject saying not a valid change
		}
		return validity;
	}


	/**
	 * Resolves a class by name for the lazily filled static caches below. A missing class is
	 * rethrown as NoClassDefFoundError with the original exception as its cause.
	 */
	static Class classForName(String name)
	{
	    try
	    {
	        return Class.forName(name);
	    }
	    catch (ClassNotFoundException e)
	    {
	        throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
	    }
	}

	static Class bomLineNodeClass;
	static Class vectorClass;

	/**
	 * Colours and icons for BOM change nodes by change type; other nodes keep the base renderer's
	 * look. The three colours are read once from the type of the first BOM change drawn and are
	 * cached for the life of this renderer.
	 */
	public static class SupercedureTreeCellRenderer extends IMANTreeCellRenderer {

		private Color colorAdd   = null;
		private Color colorCancel       = null;
		private Color colorQty          = null;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expand, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expand, leaf, row, hasFocus);
				Registry registry = Registry.getRegistry(this);
				// For types 1, 2 and 3 the icon is replaced; for any other type fontColor stays
				// null. An error also leaves fontColor null, and that null is then applied as the
				// foreground.
				if (value instanceof AIFTreeNode) {
					AIFTreeNode treenode = (AIFTreeNode)value;
					IMANComponent component = null;
					if (treenode.getComponent() instanceof IMANComponent)
					{
						component = (IMANComponent)treenode.getComponent();

						if (component instanceof IMANComponentBomChange)
						{
							 Color   fontColor = null;
							try
							{
								IMANComponentBomChange bcComponent = (IMANComponentBomChange)component;
								if (colorAdd == null)
								{
									IMANComponentBomChangeType bcType = (IMANComponentBomChangeType) bcComponent.getTypeComponent();

									colorAdd = bcType.getDefaultColor((short)1);
									colorCancel = bcType.getDefaultColor((short)2);
									colorQty = bcType.getDefaultColor((short)3);
								}
								switch (bcComponent.getChangeType())
								{
									case 1: // Add
										fontColor = colorAdd;
										setIcon(registry.getImageIcon("added.ICON"));
										break;
									case 2: // Remove
										fontColor = colorCancel;
										setIcon(registry.getImageIcon("cancelled.ICON"));
										break;
									case 3: // Quantity Add / Remove
										fontColor = colorQty;
										if (bcComponent.isAffectedComp())
											setIcon(registry.getImageIcon("quantityadded.ICON"));
										else
											setIcon(registry.getImageIcon("quantitycancelled.ICON"));
										break;
									default:
										break;
								}
							}
							catch(Exception e)
							{
							}
							// Selected rows are drawn in white so the text stays readable on the
							// selection background.
							if (selected)
							{
								setForeground(Color.white);
							}
							else
							{
								setForeground(fontColor);
							}
						}
					}
				}
			return this;
        	}
	}
}

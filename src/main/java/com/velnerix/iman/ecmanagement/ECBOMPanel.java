package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.common.ECMTreeTableRenderer;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 *	The BOMPanel to be kept under ECM Application Panel
 */

public class ECBOMPanel extends BOMPanel
{
	private IMANComponentEngineeringChange ec = null;
	private IMANComponentBOMViewRevision affBvr = null;
	private BOMPanel affPanel = null;
	private JComboBox cb;
	private IMANComponent[] affComps = null;

	private Registry registry = null;


	/**
	 * Constructor which takes the panel holding BOMPAnel and affected BVR
	 */
	public ECBOMPanel(PSEApplicationPanel app, IMANComponentBOMViewRevision affBvr)
	{

		super(app);
		this.affBvr = affBvr;
		registry = Registry.getRegistry(this);

		cb = new JComboBox();
		DefaultComboBoxModel _defModel = new DefaultComboBoxModel ();
		cb.setModel(_defModel);
		cb.setRenderer(new ECBOMListCellRenderer());
		// Every action event on the combo reopens the structure. With DefaultComboBoxModel, adding
		// the first item to an empty list selects it, which also fires this listener.
		cb.addActionListener(new ActionListener()
		{
			public void actionPerformed (ActionEvent ae)
			{
				openNewStructure();
			}
		});

		add("South",cb);

	} 


	/**
	 * Removes an imancomponent from the list
	 */
	public void removeComponentFromList(IMANComponent comp)
	{
		((DefaultComboBoxModel)cb.getModel()).removeElement(comp);
	}


	/**
	 * Adds an imancomponent to the list
	 */
	public void addComponentToList(IMANComponent comp)
	{
		((DefaultComboBoxModel)cb.getModel()).addElement(comp);
	}


	/**
	 * Access routeine for the combo box holding the affected items list
	 */
	public JComboBox getListBox()
	{
		return cb;
	}


	/**
	 * Utility method which clears out the tree table
	 * before loading the new structure.
	 */
	private void cleanUpBOMTreeTable()
	{
		BOMTreeTable table = getTreeTable();
		BOMTreeTableModel model = 
		(BOMTreeTableModel)table.getTreeTableModel();
		BOMLineNode rootNode = table.getRootBOMLineNode();
		int childCount = rootNode.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			TreeTableNode child = (TreeTableNode)rootNode.getChildAt(i);
			if (child instanceof BOMLineNode)
				model.removeNode(((BOMLineNode)child).getBOMLine());
		}

		table.removeRootNode(rootNode.getBOMLine());
	}


	/**
	 * Replaces the view of the JPanel with a different IMANComponent which must be a bom view revision
	 */
	public void openNewStructure()
	{

		if (cb.getSelectedItem() == null)
			return;

		IMANComponent temp = (IMANComponent)cb.getSelectedItem();

		// Only item revisions are handled; other selections do nothing.
		if ( temp instanceof  IMANComponentItemRevision)
		{

			IMANComponentItemRevision newName = (IMANComponentItemRevision)temp;
			IMANComponentBOMViewRevision newBvr = null;

			try
			{
				IMANProperty prop = newName.getIMANProperty("structure_revisions");

				IMANComponent [] newBVRCandidates = prop.getReferenceValueArray();

				if(getBOMWindow()==null) return;
				IMANComponentBOMView curBV = (IMANComponentBOMView)getBOMWindow().askBvr().getIMANProperty("bom_view").getReferenceValue();
				IMANComponentViewType curVT = (IMANComponentViewType)curBV.getIMANProperty("view_type").getReferenceValue();

				// for each candidate, check if it's competing
				if (newBVRCandidates != null)
				{

					// The first structure revision whose view type has the same name as that of
					// the currently open one is chosen, so switching items keeps the view type.
					for (int i = 0; i < newBVRCandidates.length; i++)
					{

						IMANComponentBOMViewRevision competitor = (IMANComponentBOMViewRevision)newBVRCandidates[i];

						IMANComponentBOMView candidateBV = (IMANComponentBOMView)competitor.getIMANProperty("bom_view").getReferenceValue();
						IMANComponentViewType candidateVT = (IMANComponentViewType)candidateBV.getIMANProperty("view_type").getReferenceValue();

						if (candidateVT.toString().equals(curVT.toString()))
						{
							newBvr = competitor;
							break;
						}

					}
				}
			}
			catch (IMANException ie)
			{
				MessageBox mb = new MessageBox(ie.toString(), registry.getString("warn.TITLE"), MessageBox.WARNING);
				mb.setVisible(true);
				mb.setModal(true);
			}

			try
			{

				// Nothing is reopened when no match exists or the match has the same string form
				// as the open BVR, e.g. when the current item is reselected.
				if (newBvr != null && !newBvr.toString().equals(getBOMWindow().askBvr().toString()))
				{

					// The default revision rule is set before opening; the EC's own rule is
					// applied afterwards by setRevRuleAndRenderer.
					setRevisionRule(RevisionRuleManager.instance(pseApp).getDefault());

// Clean Up the Tree Table
					cleanUpBOMTreeTable();

					open(newBvr, null, null);

					BOMPanel[] myPanels = pseAppPan.getAllBOMPanels();

					if (myPanels != null)
					{
						for (int i = 0; i < myPanels.length; i++)
						{
							// The first panel whose window has an EC object supplies ec and
							// affPanel, and its EC's IR is set on this window.
							if (myPanels[i].getBOMWindow() != null)
							{
								try { ec = myPanels[i].getBOMWindow().askECObject(); }
								catch (IMANException ie) { ec = null; }
								if (ec != null)
								{
									affPanel = myPanels[i];
									getBOMWindow().setECObject(ec.getIR());
									getBOMWindow().setECFlag(true);
									setAffBvr(newBvr, newName, ec, affPanel);
									break;
								}
							}
						}
					}

// Use a Threadsafe Operation to set the Revision Rule & ECM Renderer
					AbstractAIFOperation setValues = new AbstractAIFOperation()
					{
						public void executeOperation() throws Exception
						{
							// Wait until the events already queued on the event dispatch thread are processed
							Runnable statusUpdate = new Runnable()
							{
								public void run()
								{
									// This runs on the event dispatch thread.
									ECBOMPanel.this.setRevRuleAndRenderer();
								}
							};

							SwingUtilities.invokeAndWait(statusUpdate);

						}
					};

					pseApp.getSession().queueOperation(setValues);

				}

			}
			catch (Exception ie)
			{
				MessageBox mb = new MessageBox(ie.toString(), registry.getString("warn.TITLE"), MessageBox.WARNING);
				mb.setVisible(true);
				mb.setModal(true);
			}
		}
	}


	/**
	 *	Method to set the Affected Item to Problem Item revision for the current BOMWindow
	 *	Used to set the Affected BVR for graphical diff. This method is called
	 *	whenever the display for the BOM Table has changed.
	 */
	private void setAffBvr(IMANComponentBOMViewRevision curBvr, IMANComponentItemRevision ir, IMANComponentEngineeringChange ec, BOMPanel affPanel)
	{

		try
		{

			PSEApplicationPanel pan = (PSEApplicationPanel)getApp().getApplicationPanel();

			// If ir is the problem item of affPanel's top revision, that panel's BVR is used
			// directly; otherwise the EC's affected revisions are searched.
			if (ir.equals(ec.getProblemOfAffected(affPanel.getBOMWindow().getTopBOMLine().getItemRevision())))
				pan.getECMListSuperceduresPanel().setAffToProbBvr(affPanel.getBOMWindow().askBvr());
			else
			{

				// The affected list is read once and cached; later calls reuse it even if ec has
				// changed.
				if (affComps == null)
				{
					IMANProperty prop = ec.getIR().getIMANProperty("affected_rev_list");
					if (prop != null)
						affComps = prop.getReferenceValueArray();
				}

				IMANComponentBOMView curBV = (IMANComponentBOMView)curBvr.getIMANProperty("bom_view").getReferenceValue();
				IMANComponentViewType curVT = (IMANComponentViewType)curBV.getIMANProperty("view_type").getReferenceValue();
				boolean match = false;

				// The search stops at the first affected revision whose problem item is ir and
				// which has a BVR of the current view type.
				for (int i = 0; affComps != null && i < affComps.length; i++)
				{
					match = false;
					if (ir.equals(ec.getProblemOfAffected(affComps[i])))
					{
						IMANComponent[] newBVRCandidates = affComps[i].getIMANProperty("structure_revisions").getReferenceValueArray();
						if (newBVRCandidates != null)
						{

							for (int j = 0; j < newBVRCandidates.length; j++)
							{

								IMANComponentBOMViewRevision competitor = (IMANComponentBOMViewRevision)newBVRCandidates[j];

								IMANComponentBOMView candidateBV = (IMANComponentBOMView)competitor.getIMANProperty("bom_view").getReferenceValue();
								IMANComponentViewType candidateVT = (IMANComponentViewType)candidateBV.getIMANProperty("view_type").getReferenceValue();

								if (candidateVT.toString().equals(curVT.toString()))
								{
									pan.getECMListSuperceduresPanel().setAffToProbBvr(competitor);
									match = true;
									break;
								}

							}
						}
					}
					if (match == true)
						break;
				}
			}
		}
		catch (IMANException ie)
		{
			MessageBox.post(ie);
		}
	}


	/**
	 * Utility method which runs as a separate operation once the structure manager 
	 * has kicked open the new bom view revision.  We have to wait until the old
	 * structure is unloaded from the BOMRoot and the new one has been opened, before 
	 * we can enable the appropriate revision rules and renderers for the new affected item.
	 */
	private void setRevRuleAndRenderer()
	{

		try
		{
			// The first of the EC's revision rules for the BVR given to the constructor is
			// applied, not one for the structure just opened.
			IMANComponentRevisionRule[] allRevRules = ec.getRevisionRules(affBvr);
			if (allRevRules != null)
			{
				setRevisionRule(allRevRules[0]);
			}
		}
			catch (IMANException ie)
			{
				;
			}
			

		BOMTreeTable table = getTreeTable();
		// The renderer compares against affPanel, and the affected panel's renderer is stored with
		// it as a pair.
		ECMTreeTableRenderer ecmRenderer = new ECMTreeTableRenderer(affPanel, 1);
		table.setTreeCellRenderer(ecmRenderer);
		PSEApplicationPanel pan = (PSEApplicationPanel)getApp().getApplicationPanel();
		pan.getECMListSuperceduresPanel().storeRenderers(pan.getECMListSuperceduresPanel().getAffectedRenderer(), ecmRenderer);

		table.repaint();

	}


	/**
	 * Member Class used to control the appearance of the combo box used
	 * to hold the affected item revisions.
	 */
	class ECBOMListCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean hasFocus)
		{
			Component component = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			if (value instanceof IMANComponent)
			{
				IMANComponent comp = (IMANComponent)value;
				((JLabel)component).setText(comp.toString());
				((JLabel)component).setIcon(IMANTypeRenderer.getIcon(comp, false));
				((JLabel)component).setForeground(new Color(0,0,0));
			}
			return component;
		}

	}


}

package com.velnerix.iman.pse.variants.sosvi.viupdate;

import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.iman.kernel.tcservices.TcVariantService;
import com.velnerix.iman.pse.variants.sosvi.VariantItemRequirement;
import com.velnerix.iman.pse.variants.sosvi.VariantItemRequirementTablePanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Wizard step panel that allows for selecting VI Revisions to view in the
 * VariantItemRequirementTablePanel.
 */
public class VariantItemSelectAndUpdatePanel extends AbstractControlWizardStepPanel {
	public IMANSession session;
	public Frame parentFrame;

	private VariantItemRequirementTablePanel virTablePanel;//VI Table
	public VariantItemRequirement viRequirement = null;
	
	public VIRevisionComboBox viComboBox;//combo box which holds VI revisions info
	public  IMANComponentBOMLine selectedBOMLine;
	public VariantItemUpdateDialog viUpdateDialog = null;
	
	/**
	 * Parallel to the combo items: the flag at index i belongs to combo item i. Both are cleared
	 * and filled together in loadVariantItemRevisions, and the renderer and listeners look flags
	 * up by combo index.
	 */
	public Vector updatedFlagsArray = null;//flags array that holds True values if vi if updated
	public JButton updateButton=null;//update button
	
	public VariantItemSelectAndUpdatePanel(Frame parentFrame, IMANSession session, VariantItemUpdatePanel viupdtpanel) {
		super(viupdtpanel);
		this.parentFrame = parentFrame;
		this.session = session;
		this.selectedBOMLine = viupdtpanel.selectedBOMLine;
		this.viUpdateDialog = viupdtpanel.dialog;
		initPanel();
	}

	public void initPanel() {
		Registry registry = Registry.getRegistry(this);
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		
		//Strings for VI Requirement for Update
		JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));		
		Font font = new Font(new StringBuffer()
		.append("Arial ")
		.append("BOLD")
		.toString(), Font.BOLD, 15);
		panel.add("top.bind.left.top", new MultiLineWrappedTextLabel(registry.getString("viSelectUpdateStep.LABEL"),font));
		panel.add("top.bind.left.top", new Separator());		
		panel.add("top.bind.left.top", new MultiLineWrappedTextLabel(registry.getString("viSelectUpdateStep.LABEL_FOR_VICOMBOBOX")));		
		
		//Combo box panel
		this.viComboBox = new VIRevisionComboBox();
		this.updatedFlagsArray = new Vector();
		panel.add("top.bind.left.top", viComboBox);
		
		viComboBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// Avoid situations where there aren't populated VIRs
				// and this listener fires.
				if(viComboBox.getSelectedIndex() < 0) {
					return;
				}
					
				try {
					
					int selectedIndex = viComboBox.getSelectedIndex();
					
					viRequirement.loadVariantItem((IMANComponentItem)viComboBox.getSelectedItem());
			
					
						if(selectedIndex >= 0)
						{
							// The first addItem into an empty combo selects it and fires this
							// listener before its flag is added, so the flags can still be empty
							// here; the table is already loaded above.
							if(updatedFlagsArray.size() <= selectedIndex)//if no flag for this element yet
							{
								//a newly added item is not updated
								viComboBox.setToolTipText("");
								updateButton.setEnabled(true);
								return;
							}							
							if(((Boolean)updatedFlagsArray.elementAt(selectedIndex)).booleanValue() == true) 
							{								
								//show the tooltip "updated" message and disable update button								
								viComboBox.setToolTipText(Registry.getRegistry(this).getString("viUpdated.TOOLTIP"));
								updateButton.setEnabled(false);
							}
							else
							{
								//set the tool tip as empty string
								viComboBox.setToolTipText("");
								//Enable the viupdate button
								updateButton.setEnabled(true);
							}
						}				
				}
				catch (Exception ex) {
					MessageBox.post(ex); 
				}

			}
		});	
		
		//Table panel add		
		panel.add("top.bind.left.bottom", new MultiLineWrappedTextLabel(registry.getString("viSelectUpdateStep.LABEL_FOR_TABEL")));		
		JPanel virtablePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));		
		
		String tableTitle = "";
		IMANVariantService variantService = null;
		try {
			variantService = session.getVariantService();
			viRequirement = new VariantItemRequirement(selectedBOMLine, variantService);
			
		} catch (IMANException ex) {
			MessageBox.post(ex,false);
		}
		
		this.virTablePanel = new VariantItemRequirementTablePanel(tableTitle, viRequirement,false);
		virtablePanel.add("top.bind.left.top", this.virTablePanel);
		
		//Add update button
		
		JPanel updateButtonPanel = new JPanel(new VerticalLayout(5,0,0,0,0));
		JPanel updatePanel=new JPanel(new BorderLayout(5,0));		
		JLabel updateLabel = new JLabel(registry.getString("viSelectUpdateStep.LABEL_FOR_UPDATE"),JLabel.RIGHT);
		
		updateButton= new JButton(registry.getString("updateButton.Update"));
		Dimension buttonSize=updateButton.getSize();
		updateButton.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent ev)
					{
						int response=ConfirmationDialog.post((JFrame)parentFrame,registry.getString("viupdateConfirm.TITLE"),registry.getString("viupdateConfirm.MSG"));
						// A NO response leaves without revising or marking anything.
						if(response==ConfirmationDialog.NO)
						{
							return;
						}
						
						IMANComponentItem item = (IMANComponentItem)viComboBox.getSelectedItem();
						IMANComponentItemRevision itemrevision=null;
						int selectedIndex=viComboBox.getSelectedIndex();
						//get the item revision
						try 
						{
							itemrevision= item.getLatestItemRevision();
						} catch (IMANException e) 
						{
						
							MessageBox.post(e, false);
							return;
						}
						// Stored on the dialog before the ReviseDialog is built on it.
						viUpdateDialog.setSelectedVIRevisionForUpdate(itemrevision);
						
						ReviseDialog rd=new ReviseDialog(viUpdateDialog);
						rd.run();

						//mark the vi as updated
						updatedFlagsArray.setElementAt(new Boolean(true), selectedIndex);
						viComboBox.validate();
						//Disable the viupdate button
						updateButton.setEnabled(false);
					}
				});
		updatePanel.add(updateLabel,BorderLayout.CENTER);
		updatePanel.add(updateButton,BorderLayout.EAST);

		//Add Open button
		JPanel openButtonPanel = new JPanel(new BorderLayout(5,0));
		JLabel openLabel = new JLabel(registry.getString("viSelectUpdateStep.LABEL_FOR_OPENVI"),JLabel.RIGHT);
		
		String openLabelText=" ";
		// Pads the label with a space on each side, e.g. " Open ", to widen the button.
		openLabelText= new StringBuffer().append(openLabelText).append(registry.getString("openButton.Open")).append(" ").toString();
		JButton openButton= new JButton(openLabelText);
		openButton.setSize(buttonSize);
		
		openButton.addActionListener(new ActionListener()
				{

					public void actionPerformed(ActionEvent ev)
					{
						IMANComponentItem item=(IMANComponentItem)viComboBox.getSelectedItem();
						if(null==item)
						{
							return;
						}
						
						try
						{
							//refresh the item
							item.refresh();
						} catch(IMANException ex1)
						{
							MessageBox.post(ex1, false);
						}
						// Clears the cache even when the refresh above failed, before the item is
						// opened.
						item.clearCache();
						
						((AbstractBOMLineViewerApplication)viUpdateDialog.application).open(item);
					}

				});
		
		openButtonPanel.add(openLabel,BorderLayout.CENTER);
		openButtonPanel.add(openButton,BorderLayout.EAST);
		
		
		updateButtonPanel.add("top.bind.left.top",  updatePanel);
		updateButtonPanel.add("top.bind.left.bottom",  openButtonPanel);
		
		
		//Add panels to this panel
		add("top.bind.left.top", panel);	 
		add("center.bind.center.center", virtablePanel);
		add("top.bind.left.top", updateButtonPanel);
		
		revalidate();
		
	}//end of init method

	
	/**
	 * Returns true only if at least one VI revision other than the selected line's own was added.
	 * It returns false if the combo is not built, the search fails or finds nothing, or every
	 * result was filtered out.
	 */
	public boolean loadVariantItemRevisions(IMANComponentItemRevision selectedline)
	{
		if(this.viComboBox != null)
		{
			
			//remove the items, if any
			this.viComboBox.removeAllItems();
			
			//remove the flag elements
			this.updatedFlagsArray.removeAllElements();
			
			IMANComponent [] virlist=null;
			try
			{
				TcResponseHelper resp = null;
				VariantItemSearch.Criterion[] viSearchCriteria = this.viRequirement.getSearchCriteria();
				// One service criterion per requirement criterion, filled in the same order.
				TcVariantService.Criterion_S[] searchCriteria = new TcVariantService.Criterion_S[viSearchCriteria.length];
				IMANComponentItemRevision 	itemLink = selectedline;
				for ( int i = 0; i < viSearchCriteria.length; i++ )
				{
					searchCriteria[i] = new TcVariantService.Criterion_S();
					viSearchCriteria[i].populate(searchCriteria[i]);
				}
					

				try {
					// A failed search is only printed; resp stays null and the method returns
					// false.
					resp = TcVariantService.findVIRevisions(session, itemLink, searchCriteria);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				if(resp!= null)
				 virlist=resp.getReturnedObjects();

			}
			catch(IMANException ex)
			{
				MessageBox.post(ex,false);
			}
		
			//if there are no vi's, return
			if(virlist==null || virlist.length==0)
			{				
				return false;				
			}

			
			boolean hasadditionalviroperty=false;
			//iterate through each vi and get its item object from it's revision 
			//and load it into the combo box
			for(int i=0;i<virlist.length;i++)
			{
				IMANComponentItem viItem=null;
				IMANComponentItemRevision viRev=null;
				try
				{
					//load only those vi revisions which are not the same as the selected vi revision
					IMANComponent[] genvirevarr =TcVariantService.getGenericRevComponent(session,virlist[i]).getReturnedObjects();
					// Compares by reference. Entries whose generic revision is the revision of the
					// selected BOM line are left out of the combo.
					if(this.selectedBOMLine.getItemRevision()==genvirevarr[0])//compare against the generic revision of the vi revision
					{
						continue;
					}
					hasadditionalviroperty=true;//set this flag to true, so that even one vi has not the same select vi, this flag will be turn to true
					//make the item
					viRev=(IMANComponentItemRevision)virlist[i];
					viItem = viRev.getItem();
					viComboBox.addItem(viItem);
					//add a not-updated flag to the array
						updatedFlagsArray.add(new Boolean(false));	

				}catch(Exception ex)
				{
					// A failing entry is skipped, and neither a combo item nor a flag is added for
					// it.
					ex.printStackTrace();
				}// end of catch block			
			}// end of for statement	
			
			if(hasadditionalviroperty==false)
			{
				return false;
			}
			
			return true;
			
		}
			return false;
	}
	
	/**
	 * The table panel switches first, then this panel keeps the same requirement for later
	 * searches.
	 */
	void setVariantItemRequirement(VariantItemRequirement vir) 
	{
		// Call the method in the vi requirement panel to show the correct
		// variant
		this.virTablePanel.setVariantItemRequirement(vir);
		this.viRequirement = vir;
		
	}
	
	/**
	 * Intentionally empty; this step does nothing when shown or hidden.
	 */
	public void setPanelDisplay(boolean display)
	{
		//do nothing
	}
	
	public String getControlName() {

		return Registry.getRegistry(this).getString("viSelectUpdateStep.NAME");

	}

	public String getToolTip() {

		return Registry.getRegistry(this).getString("viSelectUpdateStep.TOOLTIP");

	}

	private class VIRevisionComboBox extends JComboBox
	{
		VIRevisionComboBox()
		{
			super();
			this.setRenderer(new VIComboBoxRenderer());
		}
		
		private class VIComboBoxRenderer extends BasicComboBoxRenderer
		{
			public VIComboBoxRenderer()
			{
				super();
				this.setOpaque(true);
			}
			
			// Render updated VIs in gray and show the "updated" tooltip
			// for the selected one.
			public Component getListCellRendererComponent(	JList list,
															Object value,
															int index,
															boolean isSelected,
															boolean cellHasFocus)
			{
				super.getListCellRendererComponent(	list,
													value, 
													index, 
													isSelected, 
													cellHasFocus);
				
				
				setText(value == null ? "" : value.toString());

				// Index -1 is the closed combo's own display cell; it never turns gray.
				if(index >= 0)
				{
					if(updatedFlagsArray.size() > 0)//if there are elements in the array
					{
						if(((Boolean)updatedFlagsArray.elementAt(index)).booleanValue() == true) 
						{
							setForeground(Color.gray);
							
							if(isSelected)
							{
								//set the tool tip
								list.setToolTipText(Registry.getRegistry(this).getString("viUpdated.TOOLTIP"));
							}						
						}
					}
					
				}			
				
				// Clears the tooltip that a selected, updated cell set on the shared list.
				if(!isSelected)
				{
					//set the tool tip as empty string					
					list.setToolTipText("");
				}
				
				return this;
			}
		}
	}
	
}

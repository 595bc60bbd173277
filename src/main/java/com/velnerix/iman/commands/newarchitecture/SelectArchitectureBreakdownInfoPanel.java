/*
 * Provides a wizard step that picks an existing architecture breakdown, or breakdown element, from
 * a search table. It copies the chosen entry's generic component id, name and description into the
 * NewArchitecturePanel's info panel and locks those fields. For generic breakdown elements,
 * initPanel enables either the id field or the search controls, depending on whether the breakdown
 * selected in the architecture modeler is based on another breakdown. A mouse press on a row reads
 * the choice through selectedArchitecture. isPerformable re-enables the wizard buttons and pushes
 * a typed id into the info panel.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MLabel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class SelectArchitectureBreakdownInfoPanel extends ItemTypePanel
{
	private boolean isBreakDownElement;
	private boolean isGeneric;
	private  NewArchitecturePanel archPanel ; 
	private JPanel	bottomPanel;
	public JTextField archBdElemIDTextField;
	protected IMANTable productTable;
	
	private MLabel	archElementIdLabel ;
	/**
	 * Set only in initPanel for generic breakdown elements and false otherwise. It decides which
	 * input is enabled and whether isPerformable copies the typed id.
	 */
	private boolean isSelectedBrkdnBasedonArchBrkdn = false;
	
	protected GenericObjectSearchPanel genericObjectSearchPanel = null;
        
	/**
	 * The flags and archPanel must be assigned before initPanel, which reads them.
	 */
	public SelectArchitectureBreakdownInfoPanel(Frame frame, IMANSession session,NewArchitecturePanel nap,boolean isBrkDwn,boolean isGeneric)
	{
		super(frame, session, nap);
		this.isBreakDownElement=isBrkDwn;
		this.isGeneric=isGeneric;
		this.archPanel=nap;
		initPanel();
	}

	public void initPanel() 
	{
		// Clearing first lets initPanel be called again to rebuild the panel without duplicating
		// its children.
		removeAll();
		Registry rg = Registry.getRegistry(this);
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));
 		if(isBreakDownElement)
		{	
			this.infoLabel = new JLabel(rg.getString("selectArchBreakdownElement.LABEL"), rg.getImageIcon("info.ICON"), JLabel.LEFT);
		}
		else
		{	
			this.infoLabel = new JLabel(rg.getString("selectArchBreakdown.LABEL"), rg.getImageIcon("info.ICON"), JLabel.LEFT);
		}		
		this.infoLabel.setForeground(Color.blue);
		
		archBdElemIDTextField = new JTextField(32);
		
		archElementIdLabel = new MLabel(rg.getString("genCompIDLabelText","Architecture\nbreakdown\nelement ID:"));
		
		bottomPanel = new JPanel(new PropertyLayout(1, 3, 1, 0, 10, 0));
		bottomPanel.add("1.1.left.top", archElementIdLabel);	
		bottomPanel.add("1.2.left.top", archBdElemIDTextField);
		
		// The search runs over "Item" objects, with criteria on name, id and description.
		genericObjectSearchPanel = new GenericObjectSearchPanel(session, "Item", new String[]{"object_name","item_id","object_desc"},this);
		productTable=genericObjectSearchPanel.getTable();
		// Single selection keeps selectedArchitecture working on exactly one row.
		productTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		productTable.assignColumnRenderer();
		productTable.repaint();
		productTable.revalidate();
		productTable.updateUI();
		productTable.getTablePreferences().setTablePreferences(new String[]{"Folder_ColumnPreferences" , "Folder_ColumnWidthPreferences"});
		productTable.loadColumnPreferenceValue(session, "Folder_ColumnPreferences" , "Folder_ColumnWidthPreferences");

		try
		{
			if(isBreakDownElement && isGeneric)
			{
				// Expects the modeler's selected breakdown to be a revision; its item says whether
				// it is based on another breakdown.
				isSelectedBrkdnBasedonArchBrkdn = ((IMANComponentArchitecture)((IMANComponentArchitectureRevision)archPanel.getSelectedBreakdownFromArchModPanel()).getItem()).hasBasedOnArchBrkdown();
				if(isSelectedBrkdnBasedonArchBrkdn)
				{
					// For a based-on breakdown the id must come from a table pick, so typing is
					// blocked.
					archBdElemIDTextField.setEditable(false);
                                         
				}
				else
				{
					// Otherwise the search table, find button and criteria fields are disabled,
					// and the id is typed by hand.
					productTable.setEditable(false);
                                        genericObjectSearchPanel.findButton.setEnabled(false);
                                        // The loop counts nameLabels but indexes nameTexts, so
                                        // nameTexts needs at least as many entries.
                                        for(int i=0;i<genericObjectSearchPanel.nameLabels.length;i++)
                                        {
                                            genericObjectSearchPanel.nameTexts[i].setEditable(false);
                                        }
                  
				}
			}
		}catch(IMANException e){e.printStackTrace();}

		productTable.addMouseListener(new MouseAdapter(){
					public void mousePressed(MouseEvent me)
					{
						try
						{
							IMANComponentArchitecture selectedArchitecture = selectedArchitecture();
							// a press outside any row leaves nothing selected
							if (selectedArchitecture == null)
								return;
							String name =selectedArchitecture.getProperty("object_name");
							String descr =selectedArchitecture.getProperty("object_desc");														
							String genericComponentId =selectedArchitecture.getProperty("generic_component_id");
							
							archBdElemIDTextField.setText(genericComponentId);
							
							// The chosen entry's id, name and description are copied to the info
							// panel and made read-only, and the description is grayed to show it
							// is locked.
							archPanel.archInfoPanel.genCompIDTextField.setText(genericComponentId);
							archPanel.archInfoPanel.nameTextField.setText(name);
							archPanel.archInfoPanel.descTextArea.setText(descr);
							archPanel.archInfoPanel.genCompIDTextField.setEditable(false);
							archPanel.archInfoPanel.nameTextField.setEditable(false);
							archPanel.archInfoPanel.descTextArea.setEditable(false);
							archPanel.archInfoPanel.descTextArea.setBackground(Color.gray);
						}catch(IMANException e){e.printStackTrace();}
					}
			});
		add("top.bind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("top.bind", genericObjectSearchPanel );
		add("bottom", bottomPanel );
		repaint();
		revalidate();
		updateUI();
	}
	
	/**
	 * A selected row that is not an architecture is treated as a revision and mapped to its item.
	 * Any exception, such as a row of another type, is printed and null is returned.
	 */
	public IMANComponentArchitecture selectedArchitecture()
	{
		IMANComponentArchitecture brkdnComp = null;
		try
		{
			IMANComponent newComp = (IMANComponent)productTable.getRowComponent(productTable.getSelectedRow());

			if( null != newComp )
			{

				if(!(newComp instanceof IMANComponentArchitecture) )
				{
					brkdnComp = (IMANComponentArchitecture)( ( (IMANComponentArchitectureRevision)newComp ).getItem() );					
				}
				else
				{
					brkdnComp = (IMANComponentArchitecture)newComp;
					
				}

			}
 		}       							
		catch(Exception e){e.printStackTrace();}

		return brkdnComp;
	}
	
	public boolean isPerformable()
	{
		// The back and next buttons are enabled only when the wizard is on this panel's step. The
		// method always returns true, so the step never blocks.
		if(controlWizardPanel.step==archPanel.getSelectedArchBreakdownInfoStep() )
			controlWizardPanel.getBackButton().setEnabled(true);
		if(controlWizardPanel.step==archPanel.getSelectedArchBreakdownInfoStep() )
			controlWizardPanel.getNextButton().setEnabled(true);
                
		String genComponentID = archBdElemIDTextField.getText();
                
		// A non-empty typed id is copied into the info panel and locked only for breakdowns that
		// are not based on another. In the based-on case the mouse handler has already done this.
		if(null!=genComponentID && genComponentID.length() >0)
		{
			if(!isSelectedBrkdnBasedonArchBrkdn)
			{
				archPanel.archInfoPanel.genCompIDTextField.setText(genComponentID);
				archPanel.archInfoPanel.genCompIDTextField.setEditable(false);
                        }
		}
                
		return true;
	}
	
	/**
	 * The step name, like the tooltip below, is taken from the registry key matching the
	 * breakdown-element mode.
	 */
	public String getControlName()
	{
		if(isBreakDownElement)
		{
			return Registry.getRegistry(this).getString("selectArchBreakdownElementStep.NAME");
		}
		else
		{
			return Registry.getRegistry(this).getString("selectArchBreakdownStep.NAME");
		}
	}
	public String getToolTip()
	{
 		if(isBreakDownElement)
		{
			return Registry.getRegistry(this).getString("selectArchBreakdownElementStep.TOOLTIP");
		}
		else
		{
			return Registry.getRegistry(this).getString("selectArchBreakdownStep.TOOLTIP");
		}
	}	
}

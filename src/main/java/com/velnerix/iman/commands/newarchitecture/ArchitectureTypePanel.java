/*
 * Fills the type selection step of the new architecture wizard with architecture type names. The
 * list comes from the types of the nodes selected in the current application panel or, when those
 * are absent or not BOM lines or architectures, from every displayable Architecture type. When
 * exactly one type is found it is selected and passed to the wizard right away, and an empty list
 * produces a warning.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.commands.newitem.NewItemPanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/** ArchitectureTypePanel is the type selection step panel of the
 * NewArchitectureWizard.
 */
public class ArchitectureTypePanel extends ItemTypePanel
{
	/** This constructor sets up and lays out the panel.
	 * @param parentFrame The Parent Frame
     * @param session The IMAN session
     * @param controlWizardPanel The Control Wizard Panel
	 */
	public ArchitectureTypePanel(final Frame parentFrame, final IMANSession session,
								 final NewItemPanel controlWizardPanel)
	{
		super(parentFrame, session, controlWizardPanel);
	}

	/** Initializes the panel. */
	public void initPanel() {
		setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		Registry r = Registry.getRegistry(this);
		infoLabel = new JLabel(r.getString("itemTypeInfo.LABEL"), r.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground (Color.blue);
		typeListModel = new DefaultListModel();
		typeListBox = new JList (typeListModel);
		// Each row gets the icon for its type name, looked up under the Architecture class.
		// setEnabled(true) draws every row as enabled whatever the list's own state.
		typeListBox.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				setIcon (IMANTypeRenderer.getTypeIcon((String)value, "Architecture"));
				setEnabled (true);
				return this;
			}
		});
		
		typeListBox.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		typeListScrollPane = new JScrollPane(typeListBox);
		// The scroll pane's preferred size is fixed at 380 by 50 pixels, so the list keeps that
		// size whether it holds one type name or many.
		typeListScrollPane.setPreferredSize (new Dimension (380, 50));		
		listPanel = new JPanel(new HorizontalLayout(2, 50, 10, 10, 10));
		listPanel.add ("unbound.bind.left.top", typeListScrollPane);

        add ("top.nobind.left.top", infoLabel);
		add ("top.bind", new Separator());
		add ("unbound.bind.left.top", listPanel);

		loadItemTypes();
	}

	/** Loads the types of the selected BOM lines or architectures, or else all
	 * displayable Architecture types, and populates the ItemType ListBox with them.
	 */
  	public void loadItemTypes ()
	{
		String[] typeNames = null;
		Vector types = new Vector (1, 1);

		try
   	 	{
	 		// The current application panel must be an ArchitectureModelerApplicationPanel,
	 		// because the selection is read through that cast.
	 		final AIFComponentContext[] selectedNodes = ((ArchitectureModelerApplicationPanel) session.getCurrentApplication().getApplicationPanel()).getTargetContexts();

			// Only the first selected node decides whether to use the selection. When there is no
			// selection, or that node is neither a BOM line nor an architecture, every displayable
			// Architecture type is offered instead.
			if (selectedNodes == null	|| (!(selectedNodes[0].getComponent() instanceof IMANComponentBOMLine) && !(selectedNodes[0].getComponent() instanceof IMANComponentArchitecture)))
			{
				try
				{
					typeNames = IMANUtilities.getDisplayableTypeNames(session, "Architecture");				
				}
			  	catch (IMANException exc)
				{
			        MessageBox.post (Utilities.getParentFrame (this), exc); 
		   		}
			}
      		else
			{
     	    	for (int i=0; i<selectedNodes.length; i++)
	 	   		{
	        		String type = null;

		     		// A BOM line contributes the type of its item and an architecture its own
		     		// type; nodes of any other kind add nothing.
		     		if (selectedNodes[i].getComponent() instanceof IMANComponentBOMLine)
			     	{
				     	type = ((IMANComponentBOMLine) selectedNodes[i].getComponent()).getItem().getType();
	    		 	}
	     			else if (selectedNodes[i].getComponent() instanceof IMANComponentArchitecture)
		     		{
	    				type = ((IMANComponentArchitecture) selectedNodes[i].getComponent()).getType();
		     		}

     	        	// Duplicates are dropped and first-seen order is kept. For example, two BOM
     	        	// lines whose items are of type X followed by an architecture of type Y give
     	        	// the list X, Y.
     	        	if (type != null && !types.contains(type))
	 			    {
	        			types.addElement(type);
			        }
   	 	    	}
	             typeNames = new String[types.size()];
	             typeNames = (String[])(types.toArray(typeNames));
			}
		}
    	catch (IMANException exc)
	 	{
	        MessageBox.post(parentFrame, exc); 
		} 

		// If an exception left typeNames null, no rows are added, and the empty-list warning below
		// is posted.
		for (int i=0; ((typeNames != null) && (i<typeNames.length)); i++)
			typeListModel.addElement(typeNames[i]);

		// With exactly one type there is nothing to choose, so it is selected and handed to the
		// wizard as if the user had clicked it.
		if (typeNames != null && typeNames.length == 1) {
			typeListBox.setSelectedIndex(0);
			((NewArchitecturePanel)super.controlWizardPanel).selectedItemType = getSelectedType();
			((NewArchitecturePanel)super.controlWizardPanel).itemTypeSelected();
		}

		if (typeListModel.getSize() == 0) {
			final String compType = "Architecture";
			final Registry r = Registry.getRegistry("com.velnerix.iman.common.common");
			// The shared common registry supplies the message pattern, and MessageFormat inserts
			// "Architecture" as its only argument.
			final String message = MessageFormat.format(r.getString("noDisplayableResourceTypes"), new Object [] {compType} );
			MessageBox.post (Utilities.getParentFrame (this), message, r.getString("warning.TITLE"), MessageBox.WARNING);
		}

		typeListBox.revalidate();
		typeListBox.repaint();
	}
}

package com.velnerix.mechatronics.commands.newpssignal;

import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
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

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The <code>PSSignalTypePanel</code> panel extends a <code>ItemTypePanel</code> component.
 * 
 */
public class PSSignalTypePanel extends ItemTypePanel {

	/**
	 * Constructor.
	 * 
	 * @param parentFrame
	 *            Parent Frame for this Panel.
	 * @param session
	 *            Current IMANSession
	 * @param controlWizardPanel
	 *            The <code>NewPSSignalPanel</code> that manages the panel.
	 */
	public PSSignalTypePanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel) {
		super(parentFrame, session, controlWizardPanel);
	}

    /**
     * Initialize the panel components.
     */
    public void initPanel() {

        setLayout(new VerticalLayout(5, 2, 2, 2, 2));

        Registry reg = Registry.getRegistry(this);

        // Info Label
        infoLabel = new JLabel(reg.getString("itemTypeInfo.LABEL"), reg.getImageIcon("info.ICON"), JLabel.LEFT);
        infoLabel.setForeground(Color.blue);
        
        typeListModel = new DefaultListModel<String>();
        typeListBox = new JList<String>(typeListModel);
        // For displaying Item type icon
        typeListBox.setCellRenderer(new DefaultListCellRenderer()
        {
            // The model holds only type names, so value is cast to String. Every entry is drawn
            // enabled, with the icon for that name under PSSignal.
            public Component getListCellRendererComponent(JList listbox, Object value, int modelIndex, boolean isSelected, boolean cellHasFocus)
            { 
            	super.getListCellRendererComponent(listbox, value, modelIndex, isSelected, cellHasFocus);
                setIcon(IMANTypeRenderer.getTypeIcon((String)value, "PSSignal"));
                setEnabled(true);
                return this;
            }

        });
        // Only one type can be selected at a time.
        typeListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        typeListScrollPane = new JScrollPane(typeListBox);
        // 380 by 50 keeps the list short; longer lists scroll inside the pane.
        typeListScrollPane.setPreferredSize(new Dimension(380,50));

        listPanel = new JPanel(new HorizontalLayout(2, 50, 10, 10, 10));
        listPanel.add("unbound.bind.left.top", typeListScrollPane);

        add("top.nobind.left.top", infoLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", listPanel);

        // This runs last because loadItemTypes fills typeListModel and refreshes typeListBox,
        // which must exist by then.
        loadItemTypes();
    }

    /**
     * Loads up all displayable resource types.
     *
     */
    public void loadItemTypes() {
        String[] displayableTypeNames = null;
        try {
            displayableTypeNames = IMANUtilities.getDisplayableTypeNames(
                                     session,
									 "PSSignal");
        }
        catch(IMANException e) {
             // On failure the names stay null. The loop guard then adds nothing, and the
             // empty-list warning below follows.
             MessageBox.post(Utilities.getParentFrame(this), e);
        }
		for (int i=0; displayableTypeNames != null && i<displayableTypeNames.length; i++){
       		  // EngChange is never offered, even when it is displayable.
       		  if(!(displayableTypeNames[i].equals("EngChange")))
				typeListModel.addElement(displayableTypeNames[i]);
		}
		
        // This warns when no type is left: when the lookup failed, returned nothing, or held only
        // EngChange. The text comes from the common registry with "PSSignal" filled in.
        if(typeListModel.getSize() == 0) {
            Object[] args = {"PSSignal"};
            Registry reg = Registry.getRegistry("com.velnerix.iman.common.common");
            String message = MessageFormat.format(reg.getString("noDisplayableResourceTypes"), args);
            MessageBox.post(Utilities.getParentFrame(this), message, reg.getString("warning.TITLE"), MessageBox.WARNING);
        }
        typeListBox.revalidate();
        typeListBox.repaint();
    }
	
	/**
	 * The <code>isPerformable()</code> checks whether an item type is
	 * selected, and enables the Next button accordingly when the item type
	 * step is the current step.
	 * 
	 * @return This returns true if the current step card to be done is
	 *         performable ; otherwise , false is returned.
	 * 
	 */
	public boolean isPerformable() {
		// Check whether atleast one item type is selected
		if(getSelectedType() != null) {
			// The Next button changes only on the type step. The return value reflects the
			// selection on any step.
			if(controlWizardPanel.step == ((NewPSSignalPanel)controlWizardPanel).getItemTypeStep())
				controlWizardPanel.getNextButton().setEnabled(true);
			return true;
		}
		else {
			 if(controlWizardPanel.step == ((NewPSSignalPanel)controlWizardPanel).getItemTypeStep())
				controlWizardPanel.getNextButton().setEnabled(false);
			return false;
		}
	}
}

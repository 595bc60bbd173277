package com.velnerix.iman.commands.reviseconnection;

import com.velnerix.iman.commands.newitem.NewItemAlternateIdInfoPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.combobox.iComboBox;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Replaces the inherited ID text field with an editable combo box. Its first entry is blank, and
 * the existing alternate ids of the target revision follow. Picking an existing id component means
 * that id is revised. Typed text means a new id is created.
 */
public class ConnectionReviseAlternateIdInfoPanel extends NewItemAlternateIdInfoPanel
{
    public ConnectionRevisePanel revisePanel;
    public iComboBox idComboBox;

    /**
     * Constructor which takes the parentFrame and the session.
     */
    public ConnectionReviseAlternateIdInfoPanel(Frame parentFrame, IMANSession session,ConnectionRevisePanel revisePanel)
    {
        super(parentFrame,session,revisePanel);
        this.revisePanel = revisePanel;
    }

    // initialize the panel
    public void initPanel()
    {
        super.initPanel();

	idComboBox = new iComboBox(true);
	idComboBox.setEditable(true);
	idComboBox.setMultipleSelect(false);

	// set the max length of the ID to 128
	String dbName = IMANSession.getServerEncodingName(session);
	FilterDocument filterDoc = new FilterDocument(128,dbName);
	idComboBox.getTextField().setDocument(filterDoc);
	
	// remove the old ID text field and add the new ID combo box
	textPanel.removeAll();

	// removeAll also drops the revision field, separators, name panel and assign button, so all of
	// them are added back here in display order.
	textPanel.add("left.nobind", idComboBox);
    textPanel.add("left", new JLabel(idRevSeparator));
	textPanel.add("left.nobind", revTextField);
    textPanel.add("left", new JLabel(revNameSeparator));
	textPanel.add("left.nobind",namePanel);

    textPanel.add("left.nobind",assignButton);

	textPanel.doLayout();
	textPanel.revalidate();
	textPanel.repaint();

	// The outer panel is laid out again as well, because the row's contents changed after
	// super.initPanel built it.
	itemInfoPanel.doLayout();
	itemInfoPanel.revalidate();
	itemInfoPanel.repaint();

	// revalidate the panel
	doLayout();
	repaint();

	// now load the ids
	loadIds();

	// add an action listener to the id box
	idComboBox.addActionListener(new ActionListener()
	    {
		// This listener is attached only after loadIds, so any events raised while the list is
		// filled do not reach updatePanel.
		public void actionPerformed(ActionEvent e)
		{
		    updatePanel();
		}
	    });
    }

    /**
     * The fields are fully editable only for a new id. When an existing id is selected, editAll is
     * false.
     */
    public void identifierTypeSelected()
    {
	boolean editAll = !isReviseId();
	setPanelForType(getType(),editAll);
    }

    // load the existing alternate ids of the selected revision
    public void loadIds()
    {
	// The blank entry is a String rather than a component, so selecting it counts as "new id" in
	// isReviseId.
	idComboBox.addItem("");

	// get the selected item. currently only a single selection will work.
	revisePanel = (ConnectionRevisePanel) controlWizardPanel;
	
	// Only the first paste target is used. ConnectionReviseCommand.checkComponents accepts exactly
	// one ItemRevision.
	IMANComponentItemRevision targetComp = 
	    (IMANComponentItemRevision)revisePanel.dialog.pasteTargets[0];

	try
	{
	    // get the list of existing ids.
	    IMANComponent altidComps[] = targetComp.getRelatedComponents("altid_list");	    
	    // With no related list, the box keeps only the blank entry.
	    if(altidComps == null)
	    {	    
		return;
	    }
	    
	    // The components themselves are added, so the selection can later be recognised as an
	    // IMANComponent.
	    for(int i=0;i<altidComps.length;i++)
		idComboBox.addItem(altidComps[i]);	    
	}
	catch(IMANException ex)
	{
	    if (Debug.isOn("NewConnection")) ex.printStackTrace();
	    MessageBox.post(parentFrame,ex);
	    
	}
    }

    /**
     * For an existing id, the context and type boxes are locked and set from that id. For typed
     * text they are unlocked and left unchanged.
     */
    public void updatePanel()
    {
	// if an existing id was selected, disable context & type combo boxes
	boolean disable = false;

	Object selItem = idComboBox.getSelectedItem();
	
	if(selItem instanceof IMANComponent)
	    disable = true;
	else
	    disable = false;

	contextComboBox.setEnabled(!disable);
	typeComboBox.setEnabled(!disable);

	// try setting up the context & type combo boxes

	IMANComponentIdentifier idComp = getIdToRevise();

	if(idComp == null)
	    return;

	try
	{
	    IMANComponent context = idComp.getReferenceProperty("idcontext");
	    contextComboBox.setSelectedItem(context);

	    IMANComponent idfrComp = idComp.getReferenceProperty("suppl_context");
	    // The type is matched by display text, and the first match wins. If nothing matches, the
	    // type box keeps its previous selection.
	    String typeName = idfrComp.getProperty("object_type");

	    int num = typeComboBox.getItemCount();

	    for(int i=0;i<num;i++)
	    {
		Object item = typeComboBox.getItemAt(i);

		if(typeName.equals(item.toString()))
		{
		    typeComboBox.setSelectedIndex(i);
		    return;
		}
	    }
	}
	catch(Exception e)
	{
	    // Any failure, including a missing reference, ends the update quietly, with the boxes set
	    // only as far as it got.
	    return;
	}
    }

    /**
     * if a new id was selected for assigning primary id & rev, generate an id & rev using id/rev rules.
     */
    public void getAssignedIds()
    {
	try
	{
	    // A new id takes both id and revision from the type's rules for the chosen context: ids[0]
	    // is the id and ids[1] is the revision. Revising keeps the id and generates only a new
	    // revision.
	    if(!isReviseId())
	    {
		String idType = getType();
		IMANComponent compType = session.getTypeService().getTypeComponent(idType);
		String[] ids = ((IMANComponentIdentifierType)compType).getNewAltIds(getContext());
	    
		// Disabled fields keep their current values.
		if(!isIdDisabled())
		    idComboBox.setSelectedItem(ids[0]);
		if(!isRevDisabled())
		    revTextField.setText(ids[1]);
	    }
	    else
	    {
		IMANComponentIdentifier idComp = getIdToRevise();

		if(idComp == null)
		    return;
	    
		String newRev = idComp.getNewAltRevId();

		if(!isRevDisabled())
		    revTextField.setText(newRev);
	    }
	}
	catch(IMANException ex)
	{
	    if (Debug.isOn("NewConnection")) ex.printStackTrace();
	    MessageBox.post(parentFrame,ex);	    
	}
    }

    /**
     * return true if an id to revise was selected
     */
    public boolean isReviseId()
    {
	Object selItem = idComboBox.getSelectedItem();
	
	if(selItem instanceof IMANComponent)
	    return true;
	else
	    return false;
    }

    /**
     * return the entry field component
     */
    public JComponent getIdField()
    {
	return idComboBox;
    }

    /**
     * return the selected or entered alt id
     */
    public String getAlternateId()
    {
	Object selItem = idComboBox.getSelectedItem();
	
	if(selItem instanceof IMANComponent)
	{
	    try
	    {
		// For an existing id this returns its idfr_id. If the reference is null or the lookup
		// fails, it falls back to the component's text below.
		IMANComponent idfrComp = ((IMANComponent)selItem).getReferenceProperty("suppl_context");
		if(idfrComp != null)
		    return idfrComp.getProperty("idfr_id");
	    }
	    catch(IMANException ex)
	    {
		if (Debug.isOn("NewConnection")) ex.printStackTrace();
		MessageBox.post(parentFrame,ex);
	    }
	}

	// Typed text is returned as entered, and no selection gives "".
	if(selItem != null)
	    return selItem.toString();
	else
	    return "";
    }

    /*
     * return the id component to revise
     */
    public IMANComponentIdentifier getIdToRevise()
    {
	if(!isReviseId())
	    return null;

	Object selectedItem = idComboBox.getSelectedItem();

	if(selectedItem instanceof IMANComponent)
	    return (IMANComponentIdentifier)selectedItem;
	else
	    return null;
    }

}

/*
 * A wizard step that edits the attribute table for the subclass most recently entered on the
 * subclass step, read from the wizard's panel at index 1. The attribute vector holds one slot per
 * recorded subclass; the subclass step appends a null slot each time it records a new name. When
 * this step is filled it reloads the last slot, and when it is left it validates the table and
 * saves a copy into that slot. setAttributePanel must run before display, since it creates the
 * table and the vector.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.common.ClassAttributePanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SchemaEditorWizardAddAttributePanel extends AbstractWizardStepPanel
{
    /**
     * Kept so the table can be built with it; it is cast to IMANSession, so it must be one.
     */
    public AbstractAIFSession theSession;
	private ClassAttributePanel attrPanel;
    /**
     * Index-aligned with the subclass step's name and parent vectors; each element is an
     * AttributeInfo[] copy or null.
     */
    private Vector attributesVector;
    
    public SchemaEditorWizardAddAttributePanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
	}

	/**
	 * Builds the whole panel, with an icon on the left and the attribute table in the centre, and
	 * resets the attribute vector to empty.
	 */
	public void setAttributePanel(AbstractAIFSession theSession, Frame parentFrame)
    {
	    Registry r = Registry.getRegistry(this);
        this.theSession = theSession;
        attrPanel = new ClassAttributePanel((IMANSession) theSession, parentFrame);
		attrPanel.setTableViewportSize(350, 80);
	    attributesVector = new Vector();
        JPanel pInputPanel = new JPanel(new HorizontalLayout());

        pInputPanel.add("left.bind.left.center",
		    	new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "attribute32.ICON", ImageUtilities.TOP)));
        pInputPanel.add("unbound.bind.center.center", attrPanel);
        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(r.getString("addNewAttributes"),
				                    r.getImageIcon("schemaWizardButton.ICON"), SwingConstants.CENTER));
        add("top.bind", new Separator());
		add("unbound.bind.left.center", pInputPanel);
    }

	public void setPanelDisplay(boolean direction)
    {
        // The subclass list sets how many attribute slots should exist; the casts require the
        // wizard to be a SchemaEditorWizardPanel whose panel 1 is the subclass step.
        Vector subclasses = ((SchemaEditorWizardCreateSubClassPanel) ((SchemaEditorWizardPanel) wizardPanel).
                                getPanel((short) 1)).getSubClasses();
        if (direction)
        {
            // Equal counts mean the current subclass already has a slot; for example, two
            // subclasses and two slots reload the table from slot 2, which may still be the null
            // added by the subclass step.
            if (attributesVector.size() == subclasses.size())
            {
                attrPanel.clearAttributeTable();
                if (attributesVector != null)
                {
                    attrPanel.setAttributes( (AttributeInfo[]) attributesVector.lastElement());
                }
            }
            // An empty table is started with one new attribute entry so the user has a row to
            // fill.
            if(attrPanel.getAttributes() == null)
            {
                attrPanel.addAttribute();
            }

        }
        else
        {
            // Invalid tables are neither saved nor cleared, so the user's input stays on screen.
            if(validateAttrFields(false))
            {
                // Writes into the last slot; setElementAt on an empty vector throws, so a slot
                // must already have been appended by the subclass step.
                int index = attributesVector.size() - 1;
                if(attrPanel.getAttributes() != null)
                    attributesVector.setElementAt(attrPanel.getAttributes().clone(), index);
                else
                    attributesVector.setElementAt(null, index);

                // Cleared so that the next subclass starts with an empty table.
                attrPanel.clearAttributeTable();
            }
        }
    }

	public Vector getAttributes()
    {
        return attributesVector;
    }

    public ClassAttributePanel getClassAttributePanel()
    {
        return attrPanel;
    }

    public boolean validateAttrFields(boolean displayErrors)
    {
        return attrPanel.validateFields(displayErrors);
    }

    /**
     * Each time the panel joins a displayed hierarchy, all four wizard buttons are turned back on.
     */
    public void addNotify()
	{
        super.addNotify();
		setButtons();
	}

	private void setButtons()
	{
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getFinishButton().setEnabled(true);
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(true);
	}

	protected void validateEntries()
	{
	}

    /**
     * Drops every saved slot as well as the visible rows, and leaves the vector empty for a fresh
     * run.
     */
    public void clearAttributeVector()
    {
        attributesVector.clear();
        attrPanel.clearAttributeTable();
    }
}

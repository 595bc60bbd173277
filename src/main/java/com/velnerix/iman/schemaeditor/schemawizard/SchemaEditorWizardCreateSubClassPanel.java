/*
 * A wizard step where the user types a subclass name and picks its parent class through a
 * selection dialog that is created on first use. Each accepted name and parent pair is appended to
 * subClasses and parentClasses. A null slot is also appended to the attribute step's vector
 * (wizard panel 2), so the three vectors stay index-aligned. validateFields rejects an empty name,
 * a missing parent, names over 27 characters, names the class service already finds, and repeats
 * of earlier pairs. setCreateSubClassPanel must run before display.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionDialog;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SchemaEditorWizardCreateSubClassPanel extends AbstractWizardStepPanel
{
	private JTextField subClassText;
	private JButton parentClassButton;
    private AbstractAIFSession theSession;
	/**
	 * Holds the name strings typed into the text field, in entry order.
	 */
	protected Vector subClasses;
    protected Vector parentClasses;
    /**
     * Starts as the class passed to setCreateSubClassPanel and is replaced by the dialog's
     * selection.
     */
    private IMANClass parentClass;
    /**
     * Null until the parent button is first pressed; after that the same dialog is reused.
     */
    protected POMClassSelectionDialog dlg = null;
	protected Registry r;

	public SchemaEditorWizardCreateSubClassPanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
	}

	public void setCreateSubClassPanel(AbstractAIFSession theSession, IMANClass parentClass)
    {
		this.theSession = theSession;
        this.parentClass = parentClass;
		r = Registry.getRegistry(this);
		subClasses = new Vector();
        parentClasses = new Vector();
        subClassText = new JTextField(10);
		parentClassButton  = new JButton(r.getImageIcon("class.ICON"));
		parentClassButton.setMargin(new Insets(0,0,0,0));
		parentClassButton.setToolTipText(r.getString("selectParentClass.TIP"));
        parentClassButton.setText("    ?    ");
		// The text sits to the left of the icon; "    ?    " is shown until a parent class is
		// displayed.
		parentClassButton.setHorizontalTextPosition(parentClassButton.LEFT);

        parentClassButton.addActionListener(
            new ActionListener()
	        {
                public void actionPerformed(ActionEvent ae)
		        {
                    // The dialog and its OK listener are created only once, so repeated clicks do
                    // not stack listeners.
                    if ( dlg == null )
                    {
                       dlg = new POMClassSelectionDialog((IMANSession)theSession);

                       ActionListener okActionListener = new ActionListener()
                       {
                           public void actionPerformed(ActionEvent e)
                           {
                               // The OK action takes the dialog's selected class as the parent and
                               // shows its name on the button.
                               SchemaEditorWizardCreateSubClassPanel.this.parentClass = dlg.getSelectedClass();
                               parentClassButton.setText(SchemaEditorWizardCreateSubClassPanel.this.parentClass.toString());
                            }
                        };
                       dlg.setOkActionListener( okActionListener );
                    }
                    dlg.setVisible(true);
                }
            });
		JPanel topPanel = new JPanel(new PropertyLayout());
        topPanel.add("1.1.right.top", new JLabel(r.getString("subClass")));
        topPanel.add("1.2", subClassText);
        topPanel.add("2.1.right.top", new JLabel(r.getString("parentClass")));
        topPanel.add("2.2", parentClassButton);

        JPanel pInputPanel = new JPanel(new HorizontalLayout());
        pInputPanel.add("left.bind.left.center",
		    	new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "createClass32.ICON", ImageUtilities.TOP)));
        pInputPanel.add("unbound.nobind.center.center", topPanel);
        setLayout(new VerticalLayout());
		add("top.nobind.left.top",
			new JLabel(r.getString("createSubClassesHeader"), r.getImageIcon("schemaWizardButton.ICON"), SwingConstants.CENTER));
        add("top.bind", new Separator());
		add("unbound.bind.left.top",  pInputPanel);
    }

	public void setPanelDisplay(boolean direction)
    {
        if (direction)
        {
            // Entering the step after earlier entries shows the last recorded name and parent
            // again.
            if (subClasses.size() != 0)
            {
                subClassText.setText(subClasses.lastElement().toString());
                parentClass = (IMANClass)parentClasses.lastElement();
                parentClassButton.setText(parentClass.toString());
            }
            else
            {
                // With nothing recorded, the button shows the parent class given at setup.
                parentClassButton.setText("    ?    ");
                validate();
                repaint();
                parentClassButton.setText(parentClass.toString());
            }
        }
        else
        {
            if(validateFields(false))
            {
                // A pair is appended only if it is the first or differs from the last one. For
                // example, with A/P recorded, leaving again with A/P adds nothing, while B/P adds
                // B, P and a null attribute slot, giving sizes 2, 2, 2. The name check here uses
                // case-sensitive equals.
                if(subClasses.size() == 0 || !subClasses.lastElement().equals(subClassText.getText()) || !parentClasses.lastElement().equals(parentClass))
                {
                    subClasses.addElement(subClassText.getText());
                    parentClasses.addElement(parentClass);
                    Vector attributes = ((SchemaEditorWizardAddAttributePanel) ((SchemaEditorWizardPanel) wizardPanel).
                                                    getPanel((short)2)).getAttributes();
                    attributes.addElement(null);
                }
            }
        }
    }

	public void addNotify()
	{
        super.addNotify();
		setButtons();
	}

	private void setButtons()
	{
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getFinishButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(true);
	}

    public boolean validateFields(boolean displayErrors)
    {
        String classNameString = subClassText.getText();
        // A missing name and a missing parent both fail; when errors are shown, the name message
        // takes priority.
        if(classNameString.equalsIgnoreCase("") || parentClass == null)
        {
            if(displayErrors)
            {
               if(classNameString.equalsIgnoreCase(""))
               {
                    MessageBox.post(r.getString("classNameNotEntered.MESSAGE"), r.getString("noClassCreate.TITLE"), MessageBox.INFORMATION);
                }
               else
               {
                    MessageBox.post(r.getString("parentClassNotEntered.MESSAGE"), r.getString("noClassCreate.TITLE"), MessageBox.INFORMATION);
               }
            }
            return false;
        }

        // Names of up to 27 characters pass; a 28-character name is rejected.
        if(classNameString.length() > 27)
        {
            if(displayErrors)
            {
				MessageBox.post(r.getString("classNameLengthExceeds.MESSAGE"), 
								r.getString("noClassCreate.TITLE"), MessageBox.INFORMATION);
            }
            return false;
        }

        IMANClass theOrphan = null;
        try
        {
            // A non-null result means the class service already knows a class with this name.
            theOrphan = ( (IMANSession) theSession).getClassService().find(classNameString);
        }
        // a failed lookup is treated as a valid new class name
        catch (IMANException e)
        {
            return true;
        }

        if( theOrphan != null)
        {
            if(displayErrors)
            {
				MessageBox.post(r.getString("classAlreadyExist.MESSAGE"), 
								r.getString("noClassCreate.TITLE"), MessageBox.INFORMATION);
                return false;
            }
        }

        // Rejects a repeat of earlier input unless it matches the last recorded pair, which stays
        // valid so the user can go back and forward. Name and parent are each looked up separately
        // across all entries. For example, with A/P and B/P recorded, A with P is rejected because
        // the last name is B, while B with P passes.
        if (subClasses.contains(classNameString) && parentClasses.contains(parentClass) &&
           (!( ( (String) subClasses.lastElement()).equalsIgnoreCase(classNameString)) ||
           !(parentClasses.lastElement().equals(parentClass))))
        {
            if(displayErrors)
            {
				MessageBox.post(r.getString("classNameAlreadyEntered.MESSAGE"), 
								r.getString("noClassCreate.TITLE"), MessageBox.INFORMATION);
            }
            return false;
        }
        return true;
    }

	protected void validateEntries()
	{
    }

    public Vector getSubClasses()
    {
		return subClasses;
    }

    public Vector getParentClasses()
    {
		return parentClasses;
    }

    /**
     * Clears names, parents and the text field; the chosen parent class and the dialog are kept.
     * The attribute step's slots are cleared separately by its own clear method.
     */
    public void clearAllVectors()
    {
        subClasses.clear();
        parentClasses.clear();
        subClassText.setText("");
    }
}

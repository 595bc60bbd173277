package com.velnerix.iman.types.aliastypewizard;

import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * AliasTypeWizardHomePanel is a wizard step panel that prompts for the
 * parent class and the name of the new class to be subclassed. The name of 
 * the new class should match the Teamcenter Alias Type object to be created.
 *
 */
public class AliasTypeWizardHomePanel extends AbstractWizardStepPanel
{
    private JTextField classNameTextField;
    private POMClassSelectionButton classSelectionButton;
    /**
     * Holds a state requested by setPanelDisplay before initialize has created the selection
     * button. It is false by default, so both inputs start disabled.
     */
    private boolean initialState = false;
    private IMANSession session;
    private JPanel classPanel = null;

    /**
     * Constructor.
     *
     * @param wizardPanel parent wizard panel.
     */
    public AliasTypeWizardHomePanel(AbstractWizardPanel wizardPanel) 
    {
        super(wizardPanel);

        Registry registry = Registry.getRegistry(this);

        classPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        
        // The overridden paint adds the required-field marker on top of the normal rendering.
        classNameTextField = new JTextField(20)
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);
                Painter.paintIsRequired(this, graphics);
            }
        };

        JPanel mainPanel = new JPanel(new PropertyLayout());
        mainPanel.add("1.1.right.center", new JLabel(
            registry.getString("aliasParent")));
        mainPanel.add("1.2.left.center.preferred.preferred", classPanel);
        mainPanel.add("2.1.right.top", new JLabel(
            registry.getString("className")));
        mainPanel.add("2.2.left.center", classNameTextField);

        JPanel rightPanel = new JPanel(new HorizontalLayout(15,2,2,2,2));
        JLabel leftIconLabel = new JLabel(registry.getOverlayImageIcon(
            "stepBackground.ICON", "home32.ICON", ImageUtilities.TOP));
        rightPanel.add("left.bind.left.center", leftIconLabel);
        rightPanel.add("unbound.nobind.center.center", mainPanel);

        setLayout(new VerticalLayout());
        JLabel headerLabel = new JLabel(
            registry.getString("homeHeader"), 
            registry.getImageIcon("home.ICON"), SwingConstants.CENTER);
        add("top.nobind.left.top", headerLabel);
        add("top.bind", new com.velnerix.util.Separator());
        add("unbound.nobind.left.center", rightPanel);


        KeyAdapter keyAdapter = new KeyAdapter()
        {
            public void keyReleased(KeyEvent kRel)
            {
                // Revalidates on every key release, so Next tracks the text as it is typed.
                validateEntries();
            }
        };

        classNameTextField.addKeyListener(keyAdapter);
    }

    //Allow classSelectionButton to be created post construction because
    //it requires the IMANSession. This class may be instantiated by class
    //construction that does not yet know about the Session.
    public void initialize(IMANSession session, IMANClass baseClass) 
    {
        this.session = session;
        // make the class selection button
        classSelectionButton = new POMClassSelectionButton(session, 
            baseClass)
        {
            public void paint(Graphics graphics)
            {
                super.paint(graphics);
                Painter.paintIsRequired(this, graphics);
            }

            public void beforePopupWindowGoesDown()
            {
                // Revalidates when the class popup closes, since the selected parent may have
                // changed.
                validateEntries();
            }
        };
        classPanel.add("left.nobind.center.center", classSelectionButton);

        // Applies the state buffered by earlier setPanelDisplay calls, now that the button exists.
        setPanelDisplay(initialState);
        classSelectionButton.setSelectedClass(baseClass);
    }

    /**
     * Returns the parent class of the Alias Type.
     *
     * @return IMANClass parent class for this class.
     */
    public IMANClass getParentClass()
    {
        // initialize must have run first, because the button is null until then.
        return classSelectionButton.getSelectedClass();
    }

    /**
     * Sets the state of display and functional details
     */
    public void setPanelDisplay(boolean state) 
    {
        // Before initialize only the requested state is remembered. Afterwards the text field is
        // toggled together with the button.
        if (classSelectionButton == null) 
        {
            initialState = state;
        } else 
        {
            classSelectionButton.setEnabled(state);
            classNameTextField.setEnabled(state);
        }
    }

    public void addNotify() 
    {
        super.addNotify();
        setButtons();
    }

    private void setButtons() 
    {
        // All buttons start disabled on this step; validateEntries enables Next once both inputs
        // are filled.
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(false);
    }

    public String getParentClassName() 
    {
        return classSelectionButton.getText();
    }

    public String getNewClassName() 
    {
        return classNameTextField.getText();
    }

    protected void validateEntries() 
    {
        String newName = classNameTextField.getText();

        // Next requires both a parent class label and a non-empty new name. The final panel header
        // is updated here, so it already shows the name when that step is reached.
        if (classSelectionButton.getText().length()> 0 && newName.length()> 0 ) 
        {
            wizardPanel.getNextButton().setEnabled( true );
            ((AliasTypeWizardFinalPanel)((AliasTypeWizardPanel)wizardPanel)
                .getPanel(AliasTypeWizardPanel.
                ALIASTYPE_WIZARD_FINAL_PANEL)).setHeader(newName);
        } else 
        {
            wizardPanel.getNextButton().setEnabled( false );
        }
    }

    /**
     * Returns true if the new class and Alias Type name is not a duplicate in 
     * the database. If the name exists, a message box will prompt for a new name
     * and return false.
     *
     * @return true if the name is not a duplicate in the database; else false.
     */
    protected boolean checkName()
    {
        boolean isUnique = true;
        boolean isTypeNameUnique = true;

        IMANClass newClass = null;
        // The name is checked against both existing classes and existing types, because the new
        // class and the alias type share it.
        String aliasTypeName = classNameTextField.getText();
        try
        {
            // Despite its name, isUnique ends true only when a class with this name was found. A
            // lookup exception counts as not found.
            newClass = session.getClassService().find(aliasTypeName);
        } catch (IMANException exc)
        {
            isUnique = false;
        }

        if (newClass == null)
        {
            isUnique = false;
        }

        //If the name is not unique then prompt and exit method
        Registry registry = Registry.getRegistry(this);
        if (isUnique)
        {
            MessageBox.post(registry.getString("classAlreadyExist.MESSAGE"), 
                registry.getString("duplicateName.TITLE"), 
                MessageBox.INFORMATION);
            // The whole name is selected so the user can overwrite it directly.
            classNameTextField.requestFocus();
            classNameTextField.setSelectionStart(0);
            classNameTextField.setSelectionEnd(aliasTypeName.length());
            return false;
        }

        IMANComponentType newAliasType = null;
        try
        {
            // Same pattern for types: isTypeNameUnique stays true only when a type with this name
            // exists.
            newAliasType = 
                session.getTypeService().getTypeComponent(aliasTypeName);
        } catch (IMANException inex)
        {
            isTypeNameUnique = false;
        }

        if (newAliasType == null)
        {
            isTypeNameUnique= false;
        }

        //If the name is not unique then prompt and exit method
        if (isTypeNameUnique)
        {
            MessageBox.post(registry.getString("typeAlreadyExist.MESSAGE"), 
                registry.getString("duplicateName.TITLE"), 
                MessageBox.INFORMATION);
            classNameTextField.requestFocus();
            classNameTextField.setSelectionStart(0);
            classNameTextField.setSelectionEnd(aliasTypeName.length());
            return false;
        }

        return true;
    }
}

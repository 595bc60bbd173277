package com.velnerix.iman.types.aliastypewizard;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AttributeInfo;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.types.TypesApplicationPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * AliasTypeWizardFinalPanel is a wizard step panel that prompts 
 * for confirmation, processing and then provides results.
 */
public class AliasTypeWizardFinalPanel extends AbstractWizardStepPanel
{
    /**
     * Field initializers run before the constructor body, so the registry is ready for the labels
     * built there.
     */
    private Registry registry = Registry.getRegistry(this);
    private IMANSession session;
    private JButton yesButton;
    private JLabel confirmLabel;
    private JLabel header;
    private ProgressIndicator progressIndicator;
    private AliasTypeWizardDialog wizardDlg;

    /**
     * Constructor.
     *
     * @param wizardPanel parent wizard panel.
     */
    public AliasTypeWizardFinalPanel(AbstractWizardPanel wizardPanel)
    {
        super(wizardPanel);
        yesButton = new JButton(registry.getString("yes"));
        confirmLabel = new JLabel(registry.getString("confirmCreateAliasType"));
        JPanel confirmPanel = new JPanel(new HorizontalLayout());
        confirmPanel.add("left.bind.left.center", confirmLabel);
        confirmPanel.add("left.nobind.left.center", yesButton);

        progressIndicator = new ProgressIndicator();
        // Two progress steps, advanced once by setNextStep after the class is created; this order
        // must match executeOperation.
        String steps[] = new String[] 
        { 
            registry.getString("creatingClass"), 
            registry.getString("creatingAliasType")
        };
        progressIndicator.setSteps(steps);

        JPanel rightPanel = new JPanel(new VerticalLayout());
        rightPanel.add("top.nobind.left.center", confirmPanel);
        rightPanel.add("unbound.bind.left.center", progressIndicator);
        
        JPanel mainPanel = new JPanel(new HorizontalLayout());                         
        JLabel leftIconLabel = new JLabel(registry.getOverlayImageIcon(
            "stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP));
        mainPanel.add("left.bind.left.center", leftIconLabel);
        mainPanel.add("unbound.bind.center.top", rightPanel);

        setLayout(new VerticalLayout());
        header = new JLabel(registry.getString("finalHeader"), 
            registry.getImageIcon("Alias.ICON"), SwingConstants.CENTER);
        add("top.nobind.left.top", header);
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", mainPanel);

        // This is the only path that starts creation, since Finish is kept disabled on this step.
        yesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                startProcess();
            }
        });
    }

    /**
     * Sets the Teamcenter session for this panel
     *
     * @param session Teamcenter session for session level operations.
     */
    public void setIMANSession(IMANSession session) 
    {
        this.session = session;
    }

    /**
     * Sets the header label for this panel
     *
     * @param className the name of the new class
     */
    public void setHeader(String className)
    {
        header.setText(registry.getString("finalHeader") + " "
            + className);
    }

    /**
     * Sets the wizard dialog object for this panel.
     *
     * @param wizardDlg parent wizard dialog object.
     */
    public void setWizardDialog(AliasTypeWizardDialog wizardDlg)
    {
        this.wizardDlg = wizardDlg;
    }

    /**
     * Accepts the type application panel object; this panel does not use it.
     *
     * @param appPanel parent type application panel.
     */
    public void setTypesApplicationPanel(TypesApplicationPanel appPanel)
    {
    }

    /**
     * Enables or disables the confirmation button.
     *
     * @param visible true or false.
     */
    public void setPanelDisplay(boolean visible) 
    {
        yesButton.setEnabled(visible);
    }

    /**
     * Method used by the AWT to get this component rendered on screen. In
     * this case it is used by this panel to get the buttons displayed if 
     * they are enabled by the application creating this panel.
     */
    public void addNotify() 
    {
        super.addNotify();
        setButtons();
    }

    /**
     * Determines which buttons in the dialog are enable-able.
     */
    private void setButtons() 
    {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
    }

    /**
     * Sub-classes a new class using an existing class and then assign the 
     * new class into a Business Layer Object (BLO) type.
     */
    protected void startProcess() 
    {
        // Every control is disabled first, so the user cannot start a second creation or leave
        // this step while the queued operation runs.
        yesButton.setEnabled(false);
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(false);

        // Queue the create class operation
        CreateAliasTypeOperation createOp = new CreateAliasTypeOperation();
        // The work runs as a session operation rather than on the event dispatch thread; see
        // CreateAliasTypeOperation.
        session.queueOperation(createOp);
    }

    /**
     * Creates a sub-class of the specified parent class by the name 
     * className with the class properties contained in attrInfoArray.
     *
     * @param className class name of the class to be created.
     * @param parent parent class to inherit from.
     * @param attrInfoArray array of AttributeInfo objects containing info. 
     *        on the class to be created.
     *
     * @return IMANClass the new class that was created.
     * @exception IMANException if there was an error creating the new class.
     */
    private IMANClass createIMANClass(String className, IMANClass parent, 
        AttributeInfo[] attrInfoArray) throws IMANException
    {
        // Any null argument yields null without creating anything. An empty attribute array is
        // allowed and creates a subclass with no new attributes.
        if (className == null || parent == null || attrInfoArray == null)
        {
            return null;
        }

        int ac = attrInfoArray.length;
        // Parallel arrays: entry i of every array describes attrInfoArray[i], so all of them must
        // keep the same length and order.
        String names[] = new String[ac];
        int types[] = new int[ac];
        int arraySizes[] = new int[ac];
        IMANClass referencedClasses[] = new IMANClass[ac];
        int indicators[] = new int[ac];
        int descriptors[] = new int[ac];
        String defaultValues[] = new String[ac];
        String lowerBounds[] = new String[ac];
        String upperBounds[] = new String[ac];
        for (int i=0; i < ac; i++)
        {
            names[i] = attrInfoArray[i].getAttributeName();
            types[i] = attrInfoArray[i].getAttributeType();
            arraySizes[i] = attrInfoArray[i].getAttributeSize();
            referencedClasses[i] = attrInfoArray[i].getReferencedClass();
            indicators[i] = attrInfoArray[i].getArrayIndicator();
            descriptors[i] = attrInfoArray[i].getAttributeDescriptor();
            defaultValues[i] = attrInfoArray[i].getInitialValue();
            lowerBounds[i] = attrInfoArray[i].getLowerBound();
            upperBounds[i] = attrInfoArray[i].getUpperBound();
        }

        IMANClass childClass = parent.createSubClassWithAttrs(
            className, names, types, arraySizes, referencedClasses, 
            indicators, descriptors, defaultValues, lowerBounds, upperBounds);

        return childClass;
    }

    /**
     * Creates an instance of AliasType in the Teamcenter database with 
     * the specified name.
     *
     * @param name name of the alias type to be created.
     *
     * @return IMANComponentType the new alias type that was created.
     * @exception IMANException if there was an error creating the new 
     * alias type
     */
    private IMANComponentType createAliasType(String name) 
        throws IMANException
    {
        IMANComponentType newAliasType = null;
        // The same string is passed for both arguments of createType.
        newAliasType = session.getTypeService().createType(
            name, name);
        return newAliasType;
    }

    /**
     * Writes the display class name for the given Alias Type Name into a
     * property file, escaping spaces in the property key.
     *
     * @param aliasTypeName the name of the alias type.
     * @param className the name of the new class.
     * @param displayClassFile the name of the property file to write.
     */
    protected void registerDisplayClass(String aliasTypeName, String className, 
        String displayClassFile) throws Exception
    {
        // Spaces are escaped so the whole name is read back as a single property key; for example
        // "My Type" becomes the key My\ Type. Only spaces are escaped.
        int charcount = aliasTypeName.length();
        String property = "";
        for (int i=0; i < charcount; i++)
        {
            if (aliasTypeName.charAt(i) != ' ')
            {
                property = property + aliasTypeName.charAt(i);
            } else
            {
                property = property + "\\ ";
            }
        }

        PropertyFile propFile = new PropertyFile(displayClassFile);    
        propFile.setString(property, className);    
        propFile.close();
    }

    /**
     * Runs on the session's operation thread, so any dialog it shows is handed to the event
     * dispatch thread through MessageBoxPost.
     */
    private class CreateAliasTypeOperation extends AbstractAIFOperation
    {
        public void executeOperation()
        {
            // Relies on the panel positions fixed by AliasTypeWizardPanel.loadPanels.
            AliasTypeWizardPanel wizard = (AliasTypeWizardPanel) wizardPanel;
            AliasTypeWizardHomePanel homePanel = (AliasTypeWizardHomePanel) 
                wizard.getPanel(AliasTypeWizardPanel.ALIASTYPE_WIZARD_HOME_PANEL);
            AliasTypeWizardClassAttributePanel attrPanel = 
                (AliasTypeWizardClassAttributePanel)  
                wizard.getPanel(AliasTypeWizardPanel.ALIASTYPE_WIZARD_CLASSATTRIBUTE_PANEL);
         
            try
            {
                String className = homePanel.getNewClassName();
                // A null or empty name skips both creation steps.
                if (className != null && className.length() > 0)
                {
                    IMANClass parentClass = homePanel.getParentClass();
                    AttributeInfo infoArray[] = attrPanel.
                        getClassAttributePanel().getAttributes();
                    // The class is created before the alias type of the same name. If class
                    // creation throws, no alias type is created.
                    IMANClass newClass = createIMANClass(className, 
                        parentClass, infoArray);
                    progressIndicator.setNextStep();
                    IMANComponentType newAliasType = createAliasType(className);
                }
            } catch (Exception exc)
            {
                try
                {
                    // invokeAndWait blocks this thread until the error box's run method has
                    // completed on the event dispatch thread. A failure to post is ignored, so the
                    // original error is still printed.
                    SwingUtilities.invokeAndWait(new MessageBoxPost(
                        wizard.getParentFrame(), null, null, exc));
                } catch (Exception aex) {}

                exc.printStackTrace();
                // On error the method returns here, so Home stays disabled and the dialog remains
                // open.
                return;
            }

            // Reached only after both creations succeed, or after they were skipped for an empty
            // name.
            wizard.getHomeButton().setEnabled(true);

            //Display wizard completion message   
            String message = null;
            Registry registry = Registry.getRegistry(this);
            String title = null;	 
            try
            {
                // The title and message use the base class, not the new class name.
                title = wizardDlg.getBaseClass() + " " + 
                    registry.getString("aliasTypeCreated.TITLE");
                message = wizardDlg.getBaseClass() + " " +
                    registry.getString("aliasTypeCreated.MESSAGE");
                SwingUtilities.invokeAndWait(new MessageBoxPost(
                    wizard.getParentFrame(), message, title, null));
            } catch (Exception m) {}
            // The dialog is disposed even if posting the completion message failed.
            wizardDlg.disposeDialog();
        }
    }

    /**
     * This class is used by AWT event dispatcher thread 
     * to invoke a MessageBox wrapped in a java.awt.Runnable 
     * interface which in turn is queued to the event 
     * dispatcher thread to do the MessageBox.post. It is 
     * some kind of contrived passing of properties from 
     * the AIF.Operation execution thread to the AWT dispatcher 
     * thread.
     */
    private class MessageBoxPost implements Runnable
    {
        Frame parentFrame = null;
        String message = null;
        String title = null;
        Exception exc = null;

        public MessageBoxPost(Frame frame, String msg, String title, 
            Exception e)
        {
            parentFrame = frame;
            message = msg;
            this.title = title;
            exc = e;
        }
    
        /**
         * A null exception selects the plain message form. Otherwise the exception's own message
         * box is shown, and message and title are unused.
         */
        public void run()
        {
            if (exc == null)
            {
                MessageBox.post(parentFrame, message, title, MessageBox.INFORMATION);
            } else
            {
                MessageBox.post(parentFrame, exc);
            }
        }
    }
}

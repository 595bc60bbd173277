package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The OrgUserWizardPanel class contains the sub-panels for creating a new User
 * or adding a group/role to an existing User.
 *
 */

public class OrgUserWizardPanel extends AbstractWizardPanel
{
    /** The parent frame of this window. */
    private Frame parentFrame;

    /** Boolean value that determines which panel to show (a new user needs to be created). */
    private boolean addNewUserFlag = false;

    /** The Group to which a new User will be added. */
    private IMANComponentGroup targetGroup;
    /** The Role of the Group to which a new User will be added. */
    private IMANComponentRole targetRole;

    /** Reference to the user wizard dialog, disposed when the wizard closes. */
    private OrgUserWizardDialog userWizardDlg;

    /** The panels for the wizard dialog to display at each logical step. */
    private OrgUserWizardHomePanel homePanel;
    /**
     * These fields are assigned only in loadPanels and have no initializers. An initializer would
     * run after super() and overwrite the panels.
     */
    private OrgUserWizardAddExistUserPanel addExistUserPanel;
    private OrgUserWizardAddNewUserPanel addNewUserPanel;
    private OrgUserWizardFinalPanel finalPanel;

    /**
     * Constants used for identifying the different panels.
     */
    public static final short USER_WIZARD_HOME_PANEL = 0;
    /**
     * The constants are indices into stepPanels and must match the order in which loadPanels adds
     * the panels.
     */
    public static final short USER_WIZARD_ADDEXISTUSER_PANEL = 1;
    public static final short USER_WIZARD_ADDNEWUSER_PANEL = 2;
    public static final short USER_WIZARD_FINAL_PANEL = 3;

    /**
     * This constructor sets up all variables specific to this window as
     * well as initializing this class.
     *
     * @param parentFrame The parent frame of this window.
     * @param targetGroup The Group under which will be the new User.
     * @param targetRole The Role under the Group for the new User.
     * @param userWizardDlg Reference to the user wizard dialog, disposed when the wizard closes.
     * 
     */
    public OrgUserWizardPanel(Frame parentFrame, IMANComponentGroup targetGroup, 
            IMANComponentRole targetRole, OrgUserWizardDialog userWizardDlg)
    {
        // The panel fields are dereferenced right after this call, so they must already be set
        // when super() returns. addNewUserFlag's initializer runs after super() and resets it to
        // false.
        super(Boolean.TRUE);
        
        this.parentFrame = parentFrame;
        this.targetGroup = targetGroup;
        this.targetRole = targetRole;
        this.userWizardDlg = userWizardDlg;
        
        // set the target group and role in all possible panels to be displayed
        homePanel.setTargetGroupRole(this.targetGroup, this.targetRole);
        addExistUserPanel.setTargetGroupRole(this.targetGroup, this.targetRole);
        addExistUserPanel.loadPossibleUsers();
        addNewUserPanel.setTargetGroupRole(this.targetGroup, this.targetRole);
        finalPanel.setTargetGroupRole(this.targetGroup, this.targetRole);
    }

    public void loadPanels()
    {
        // Panels are appended to any existing vector. A second call would add a second set while
        // the constants still point at the first.
        if(stepPanels == null) 
    	{
            stepPanels = new Vector<>();
    	}

    	//load home panel
        homePanel = new OrgUserWizardHomePanel(this); 
        stepPanels.addElement(homePanel);
    	//load addExistingUser panel
    	addExistUserPanel = new OrgUserWizardAddExistUserPanel(this);
        stepPanels.addElement(addExistUserPanel);
    	//load createNewUser panel
    	addNewUserPanel = new OrgUserWizardAddNewUserPanel(this);
    	stepPanels.addElement(addNewUserPanel);
        // load last panel
        finalPanel = new OrgUserWizardFinalPanel(this);
        stepPanels.addElement(finalPanel);
    }

    /**
     * Home branches on the radio choice. Both middle steps lead to the final step. Any later step
     * wraps back to home.
     */
    public void next()
    {
        int nextStep;
        if(step == USER_WIZARD_HOME_PANEL)
        {
            boolean existUserFlag = ((OrgUserWizardHomePanel)stepPanels
                    .elementAt(USER_WIZARD_HOME_PANEL)).isExistUserSelected();
            if(existUserFlag)
            {
                nextStep = USER_WIZARD_ADDEXISTUSER_PANEL;
                // Recorded so back() and the final panel know which path was taken.
                addNewUserFlag = false;
            }
			else
            {
                nextStep = USER_WIZARD_ADDNEWUSER_PANEL;
                addNewUserFlag = true;
            }
        }
        else if((step == USER_WIZARD_ADDEXISTUSER_PANEL) 
                || (step == USER_WIZARD_ADDNEWUSER_PANEL))
        {
            nextStep = USER_WIZARD_FINAL_PANEL;
        }
        else
        {
            // From the final step (index 3) this gives 4, which is past the last index, so it
            // wraps to home.
            nextStep = step + 1;
            if(nextStep > (stepPanels.size() - 1))
            {
                nextStep = USER_WIZARD_HOME_PANEL;
            }
        }
        setPanel(nextStep);
    }

    /**
     * From home there is no earlier step, so nothing happens.
     */
    public void back()
    {
        if((step == USER_WIZARD_ADDEXISTUSER_PANEL)
                || (step == USER_WIZARD_ADDNEWUSER_PANEL))
        {
            setPanel(USER_WIZARD_HOME_PANEL);
        }
        else if(step == USER_WIZARD_FINAL_PANEL)
        {
            // Returns to whichever middle step was chosen on the home step.
            if(addNewUserFlag)
            {
                setPanel(USER_WIZARD_ADDNEWUSER_PANEL);
            }
            else
            {
                setPanel(USER_WIZARD_ADDEXISTUSER_PANEL);
            }
        }
    }

    public void close()
    {
        // With no dialog reference, closing does nothing.
        if(userWizardDlg != null)
        {
            userWizardDlg.disposeDialog(); 
        }
    }

    public Frame getParentFrame()
    {
        return parentFrame;
    }

    /**
     * panelNum must be one of the panel constants; any other index fails in elementAt.
     */
    protected JPanel getPanel(short panelNum)
    {
        return (JPanel)stepPanels.elementAt(panelNum);
    }

    protected void setAddNewUserFlag(boolean addNewUser)
    {
        addNewUserFlag = addNewUser;
    }

    protected boolean getAddNewUserFlag()
    {
        return addNewUserFlag;
    }

}

package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;


/**
Class OpenOptionPanel is a panel with a checkbox option for
newly created items to be automatically opened, and checkboxes
for the ID and revision display options.  The panel is
displayed by the NewItemPanel container panel and includes a
wizard step title name and tooltip string.
The open on create setting is retrieved from the preferences
at startup and can be stored back via saveSetting().
Selecting the open option clears the classify flag of the container.
*/
public class OpenOptionPanel extends AbstractControlWizardStepPanel
{
    /** Open Options panel parent frame pointer*/
    public Frame parentFrame;

    /** pointer to the current session*/
    public IMANSession session;

    /** information display label*/
    public JLabel infoLabel;

    /** panel for open option choices*/
    public JPanel openOptionPanel;

    /** Display options panel*/
    public JPanel displayOptionPanel;

    /** open on create check box */
    public JCheckBox openOnCreateCheckBox;

    /** ID Display check box flag*/
    public JCheckBox idCheckBox;

    /** revision number display option check box*/
    public JCheckBox revCheckBox;

    /** user preference open new object on create default setting*/
    public boolean openOnCreateSetting = false;

    /** open on create preference setting for disableing opening of objects*/
    private static final String OPENAFTERCREATEPREF = "OpenAfterCreatePref" ;

    /** Preference value that turns ON the open on create opertions*/
    private static final String OPENONCREATE_ON = "1";

    /** Preference option value that disables the open on create operations*/
    private static final String OPENONCREATE_OFF =  "0";


    /**
     * Builds the whole GUI during construction, so the panel is ready once this returns.
     */
    public OpenOptionPanel(Frame parent, IMANSession s,
                           NewItemPanel container)
    {
        // Call the super class AbstractControlWizardStepPanel contructor.
        super(container);

        // Setup local attributes.
        parentFrame = parent;
        // The session must be set before initPanel(), because getSettings() reads the preference
        // through it.
        session = s;
        // Setup the GUI panel.
        initPanel();
    }


    /**
      Initialize the GUI panel.  This setups the different GUI elements,
      their button handlers, and the look and feel of the panel.

    */
    public void initPanel()
    {
        //set panel layout
        Registry reg = Registry.getRegistry(this);

        // Setup information display label
        infoLabel = new JLabel(reg.getString("openOptionInfo.LABEL"),
                               reg.getImageIcon("info.ICON"),SwingConstants.LEFT);
        infoLabel.setForeground(Color.blue);

        //Open on create option
        openOnCreateCheckBox = new JCheckBox( reg.getString("openOnCreate"));

        // Setup Display ID check Box
        idCheckBox = new JCheckBox( reg.getString("idDisplay"));
        // Setup Display revision Box
        revCheckBox = new JCheckBox( reg.getString("revDisplay"));

        //Panel displaying the open after created option
        openOptionPanel = new JPanel(new VerticalLayout(2,20,2,2,2));
        openOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                      reg.getString("openOptions.LABEL")));
        openOptionPanel.add("top.bind.left.top",openOnCreateCheckBox);

        // display options panel
        displayOptionPanel = new JPanel( new VerticalLayout(2,20,2,2,2));
        displayOptionPanel.setBorder((new TitledBorder(BorderFactory.createEtchedBorder(),
                                     reg.getString("displayOptions.LABEL"))));
        displayOptionPanel.add("top.bind.left.top",idCheckBox);
        displayOptionPanel.add("top.bind.left.top",revCheckBox);

        // setup main panel
        this.setLayout(new VerticalLayout(10,10,10,10,10));
        this.add("top.nobind.left.top", infoLabel);
        this.add("top.bind", new Separator());
        this.add("top.bind.left.top",  openOptionPanel);
        this.add("top.bind.left.top",  displayOptionPanel);

        // add action behavior of open on create
        openOnCreateCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Only selecting the box clears the container's classify flag; clearing the box
                // leaves that flag as it is. The cast relies on the container passed to the
                // constructor being a NewItemPanel.
                if(openOnCreateCheckBox.isSelected())
                {
                    // Set classification panel flag.
                    ((NewItemPanel)controlWizardPanel).setClassifyFlag(false);
                }
            }
        });

        // A failure to read the preference is shown to the user, but the panel is still built.
        // setOptions() then uses the current value, which starts as false.
        try
        {
            // Get the current option settings.
            getSettings();
        }
        catch (Exception err)
        {
            MessageBox.post(parentFrame, err);
        }
        // Set the current option settings.
        setOptions();
    }


    /** Retrieve the settings of the open on create attribute
        for user preferences through the preference manager
    */
    public void getSettings() throws Exception
    {
        // Only a stored value equal to "1", ignoring case, turns the option on; any other text
        // gives false. A null result would throw here, and initPanel's handler catches it. The key
        // and "1" are written as literals and must match OPENAFTERCREATEPREF and OPENONCREATE_ON,
        // which saveSetting() writes.
        openOnCreateSetting = (session.getPreferenceService().
                               getString(IMANPreferenceService.IMAN_preference_all,
                                         "OpenAfterCreatePref")).equalsIgnoreCase("1");

        if (Debug.isOn("NewItem"))
            System.out.println("OpenOptionPanel::getSettings() - " +
                               "openOnCreate=" + openOnCreateSetting);
    }


    /** Method sets the open on create option for the open on create check box*/

    public void setOptions()
    {
        // Only the open-on-create box is loaded from the preference. The ID and revision boxes
        // start unselected.
        openOnCreateCheckBox.setSelected(openOnCreateSetting);
    }


    /** Saves the setting of the open on create value for OpenOnCreateCheckBox
    *    status using the preference service.
    */
    public void saveSetting()
    {
        try
        {
            // Writes "1" or "0", the values getSettings() reads back.
            String v = (openOnCreateCheckBox.isSelected()) ?
                        OPENONCREATE_ON : OPENONCREATE_OFF;
            session.getPreferenceService().
                    setString(IMANPreferenceService.IMAN_preference_all,
                              OPENAFTERCREATEPREF, v);
        }
        catch(Exception e){ MessageBox.post(parentFrame, e); }
    }


    /** Returns the state of the OpenOnCreateCheckBox
        @return  boolean  The state of the OpenOnCreate flag
    */
    public boolean getOpenOnCreateFlag()
    {
      return openOnCreateCheckBox.isSelected();
    }


    /** Set the open on create flag
        @param openOnCreate the flag for setting the oppen afer create option
    */
    public void setOpenOnCreateFlag(boolean openOnCreate)
    {
      // setSelected does not fire ActionEvents, so this does not clear the container's classify
      // flag the way a user click does. The same applies to setOptions().
      openOnCreateCheckBox.setSelected(openOnCreate);
    }

    
    /** Return the state of the Id display flag*/
    public boolean getIdDisplayFlag()
    {
        return idCheckBox.isSelected();
    }

    
    /**Return the revision number display setting state*/
    public boolean getRevDisplayFlag()
    {
        return revCheckBox.isSelected();
    }

    
    /** Method implements addNotify in java.awt.Container to set up
        the wizard buttons when the panel is shown
    */
    public void addNotify()
    {
        // The parent is notified first, then the wizard buttons are reset each time this panel is
        // added to a displayed container.
        super.addNotify();
        setButtons();
    }


    // OpenOptionPanel.setButtons
    /** Method used to control the displayed buttons*/
    public void setButtons()
    {
          // Enable back and home button but disable next button.
          controlWizardPanel.getBackButton().setEnabled(true);
          // Next is always disabled while this step is shown.
          controlWizardPanel.getNextButton().setEnabled(false);
          controlWizardPanel.getHomeButton().setEnabled(true);
    }


    /** Open on create option panel is always performable
        @returns boolean true
    */
    public boolean isPerformable()
    {
        return true;
    }


    //OpenOptionPanel.isRequired
    /**The open after create option panel is not required
       @retruns false value
    */
    public boolean isRequired()
    {
      return false;
    }
    

    /**
     * Sets the display of the panel via the container
     * @param setEnabled  flag set for displays panels control setings
     */
    public void setPanelDisplay(boolean setEnabled)
    {
        // Only the open-on-create box follows this flag; the ID and revision boxes stay enabled.
        openOnCreateCheckBox.setEnabled(setEnabled);
    }

    /**
      Get the panel control name on this panel

      @return String String with panel control name
    */
    public String getControlName()
    {
        return Registry.getRegistry(this).getString("openOptionStep.NAME");
    }

    /**
      Get the tool tip for this panel step control

      @return String String with the tool tip message on the panel
    */
    public String getToolTip()
    {
        return Registry.getRegistry(this).getString("openOptionStep.TOOLTIP");
    }

}

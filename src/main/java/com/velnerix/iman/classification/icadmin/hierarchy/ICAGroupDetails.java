/*
 * Shows and edits one classification group: name and parent fields, an option box that prevents
 * remote ICOs, a Multi-Site panel of shared sites, an access-control panel when enabled, and a
 * toolbar. setActive, which update also calls, loads the context's current group into the widgets,
 * marks the panel active and registers it with the context. setEditable does nothing before that
 * first load; afterwards it enables or locks the widgets from the context mode. Edits go back to
 * the group: the text fields call setTextFieldProperty, and the check box's itemStateChanged
 * writes the option, restoring the box when the write throws. itsMe reports whether the context's
 * active object is a group.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.G4MModeListenerButton;
import com.velnerix.iman.classification.common.G4MTextField;
import com.velnerix.iman.classification.common.InterfaceG4MTextFieldUser;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Serves as the text-field user of both fields and as the item listener of the check box, so every
 * edit lands back in this class.
 */
public class ICAGroupDetails extends ICAHierarchyDetails
    implements InterfaceG4MTextFieldUser,
               ItemListener
{

    /**
     * False until the first setActive; setEditable checks it so that no widget is enabled before a
     * group has been loaded.
     */
    boolean             m_isActive;
    private G4MTextField m_displayName;
    private G4MTextField m_parentGroup;
    private JPanel       m_optionsPanel;
    private JCheckBox    m_remoteICOCheckBox;
    /**
     * True while the shown group inherits the option; setEditable then keeps the box disabled even
     * in the editing modes.
     */
    private boolean      m_isPreventRemoteICOsInherited = false;
    public ICAGroupDetails(ICAHierarchyContext context)
    {
        super(context);
        // The display is built before the mode listener is registered, because setEditable uses
        // these fields.
        initialiseDisplay();
        m_isActive = false;
        m_context.addG4MModeListener(this);
    }

    private void initialiseDisplay()
    {
        Font appFont = getFont();
        Font inputFont = new Font("DialogInput", Font.PLAIN, appFont.getSize());
        setLayout(new BorderLayout(2,2));
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createRaisedBevelBorder(),
            BorderFactory.createEmptyBorder(5,5,5,5)
        ));
        JPanel propertyPanel = new JPanel( new PropertyLayout(3,3,2,2,2,5));
        // The key "name" matches the branch in setTextFieldProperty, and passing this sends edits
        // of the field back to this class.
        m_displayName = new G4MTextField(
                            "name",
                            inputFont,
                            62,
                            40,
                            false, true, this
        );
        // The key "parent" is the other key handled in setTextFieldProperty.
        m_parentGroup = new G4MTextField(
                            "parent",
                            inputFont,
                            32,
                            32,
                            false, false, this, true, false
        );
        propertyPanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED",
            new JLabel(m_registry.getString("icaGroupDetailsName.LABEL")));
        propertyPanel.add("1.2.RIGHT.CENTER.PREFERRED.PREFERRED",m_displayName);
        propertyPanel.add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED",
            new JLabel(m_registry.getString("icaGroupDetailsParent.LABEL")));
        propertyPanel.add("2.2.RIGHT.CENTER.PREFERRED.PREFERRED",m_parentGroup);

        m_optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_optionsPanel.setBorder(BorderFactory.createTitledBorder(
            m_registry.getString("icaClassDetailsOptions.LABEL", "Options")
        ));
        m_remoteICOCheckBox = new JCheckBox(m_registry.getString("icaClassDetailsRemoteICO.LABEL", "!!!RemoteICO"), false);
        // The box starts disabled; only setEditable can enable it, and only after setActive has
        // run.
        m_remoteICOCheckBox.setEnabled(false);
        m_remoteICOCheckBox.addItemListener(this);
        m_optionsPanel.add(m_remoteICOCheckBox);
        // Hidden until setActive decides from the group id whether it applies.
        m_optionsPanel.setVisible(false);

        JPanel headerPanel = new JPanel( new BorderLayout(2,2));
        headerPanel.setBorder(new EmptyBorder(0,0,5,0));
        // The panel is given the m_sharedSites list, which setActive refills from each group it
        // loads.
        m_dimanPanel = new ICAdminDIMANPanel(
                                              m_registry,
                                              m_sharedSites,
                                              this,true,false
        );
        m_dimanPanel.setBorder(BorderFactory.createTitledBorder(
        m_registry.getString("globalIman.NAME","!!!Multi-Site Collaboration")));

        headerPanel.add(propertyPanel,BorderLayout.NORTH);
        headerPanel.add(m_optionsPanel,BorderLayout.CENTER);
        headerPanel.add(m_dimanPanel,BorderLayout.SOUTH);
        add(headerPanel,BorderLayout.NORTH);
        // The access-control holder is added only when useAccessControl returns true; it sits in
        // the centre and stays hidden until getAMPanelHolder is called.
        if(useAccessControl())
        {
            initializeAMRulePanelHolder();
            m_AMPanelHolder.setBorder(BorderFactory.createTitledBorder(
                      m_registry.getString("icaHierarchyDetails.AccessTab",
                                           "!!!Access control")));
            m_AMPanelHolder.getInsets();
            add(m_AMPanelHolder, BorderLayout.CENTER);
            m_AMPanelHolder.setVisible(false);
        }
        add(createToolbar(),BorderLayout.SOUTH);
    }

   private JPanel createToolbar()
   {
     // Each button is built from the admin context and a key, and only its button component is
     // added; the wrappers are not kept in fields here.
     JPanel p = new JPanel();
     p.add(new G4MModeListenerButton(
               m_context.getAdminContext(),"g4maddGroup",false, null).getButton());
     p.add(new G4MModeListenerButton(
               m_context.getAdminContext(),"g4maddClass",false, null).getButton());
     p.add(new G4MModeListenerButton(m_context.getAdminContext(),
               "g4maddImage",false, null).getButton());
     p.add(new G4MModeListenerButton(
               m_context.getAdminContext(),"g4mremoveImage",false, null).getButton());
     p.add(new G4MModeListenerButton(
               m_context.getAdminContext(),"g4maddIcon",false, null).getButton());
     p.add(new G4MModeListenerButton(
               m_context.getAdminContext(),"g4mremoveIcon",false, null).getButton());
     return p;
   }

   public void update()
   {
       // Refreshing simply reloads every widget from the context's current group.
       setActive();
   }

    public AbstrcatICSAdminObject getICSAdminObject()
    {
        // The group is not stored here; this method and every read and write below look it up in
        // the context again, so they always act on the context's current group.
        return m_context.getICSAdminGroup();
    }

    protected JPanel getAMPanelHolder()
    {
        // The holder starts hidden when it is built and is shown only once it is requested here.
        m_AMPanelHolder.setVisible(true);
        return super.getAMPanelHolder();
    }


    public void setActive()
    {
        // Precondition: the context holds a group whose id is not null, since the id is compared
        // with equals straight away.
        ICSAdminClass adminGroup = m_context.getICSAdminGroup();
        String classId = adminGroup.askClassId();
        // The groups with ids "ICM" and "SAM" hide both the options panel and the Multi-Site
        // panel.
        boolean showOptions = !classId.equals("ICM") && !classId.equals("SAM") ;
        m_optionsPanel.setVisible(showOptions);
        if(showOptions)
        {
            // setSelected fires itemStateChanged when the state changes, which writes the value
            // back through setPreventRemoteICOs; the warning there appears only in the modes
            // matched by 0xc.
            m_remoteICOCheckBox.setSelected(adminGroup.isPreventRemoteICOs());
            // Reset on every activation so a flag from the previously shown group does not carry
            // over.
            m_isPreventRemoteICOsInherited = false;
            // An inherited setting forces the box on and locks it; setEditable keeps it locked
            // through the saved flag.
            if(adminGroup.isPreventRemoteICOsInherited())
            {
                // If the group's own flag was off, this change also fires itemStateChanged, which
                // turns the flag on in the group.
                m_remoteICOCheckBox.setSelected(true);
                m_remoteICOCheckBox.setEnabled(false);
                m_isPreventRemoteICOsInherited=true;
            }
        }
        // Both the working list and the backup are filled from the same group.
        adminGroup.askSharedSites(m_sharedSites);
        adminGroup.askSharedSites(m_sharedSitesBackup);
        // The Multi-Site panel's sensitivity is set from the current mode here, before any
        // setEditable call.
        m_dimanPanel.setCorrectSensitivity(m_context.getMode());
        m_dimanPanel.setVisible(showOptions);
        m_displayName.setText(adminGroup.getName());
        m_parentGroup.setText(adminGroup.getParent());
        // From here on, setEditable acts on the widgets.
        m_isActive = true;
        // The context is told about this panel and the change is announced only after every widget
        // holds the new group's values.
        m_context.setGroupDetails(this);
        m_context.getAdminContext().fireInstanceChanged(false);
    }

    public boolean setTextFieldProperty(String property, String value)
    {
        boolean status = true;
        try
        {
            // An unknown property changes nothing and still returns true.
            if(property.equals("name"))
            {
                m_context.getICSAdminGroup().setName(value);
            }
            else if(property.equals("parent"))
            {
                m_context.getICSAdminGroup().setParent(value);
            }
        }
        catch(IMANException ie)
        {
            // The message is the exception text, and the title is a fixed string rather than a
            // registry value.
            MessageBox.post(
                "" + ie,
                "Set Property",
                MessageBox.ERROR
            );
            // A false return reports that the value could not be set.
            status = false;
        }
        return status;
    }

    protected boolean itsMe()
    {
         // For example, an ICSAdminClass whose isaGroup returns false, or an object that is not an
         // ICSAdminClass, leaves this false.
         boolean mine = false;
         AbstrcatICSAdminObject object = m_context.getActiveObject();
         if( object instanceof ICSAdminClass)
         {
              ICSAdminClass group = (ICSAdminClass)object;
              // Only an ICSAdminClass whose isaGroup returns true counts; other classes and other
              // object types do not.
              if( group.isaGroup())
              {
                  mine = true;
              }
         }
         return mine;
    }

    public void setEditable()
    {
        // Does nothing until setActive has run at least once.
        if (m_isActive)
        {
            // editable in the modes covered by mask 0xc
            boolean isEdit = ( m_context.getMode() & 0xc ) != 0;
            m_remoteICOCheckBox.setEnabled(isEdit);
            if(isEdit)
            {
                // Editing turns the box on above, but an inherited setting turns it off again.
                m_remoteICOCheckBox.setEnabled(!m_isPreventRemoteICOsInherited);
            }
            // The Multi-Site panel gets the raw mode for its sensitivity and the derived flag for
            // its shared-sites dialog.
            m_dimanPanel.setCorrectSensitivity(m_context.getMode());
            m_dimanPanel.setSharedSitesDialogEditable(isEdit);
            m_displayName.setEditable(isEdit);
            m_parentGroup.setEditable(isEdit);
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // A deselect gives false, which clears the option in the group below.
            boolean isActivated = (e.getStateChange() == ItemEvent.SELECTED);
            Debug.println("ICA","itemStateChanged("+
                ((AbstractButton) e.getItem()).getText()+") new state= "+isActivated);
            // Other items are ignored, although the debug line above casts any item to
            // AbstractButton before this check.
            if( e.getItem() == m_remoteICOCheckBox )
            {
                m_context.getICSAdminGroup().setPreventRemoteICOs(isActivated);
                // The warning appears only when the option is turned on for a shared group in a
                // mode matched by the mask; turning it off never warns.
                if( isActivated && m_context.getICSAdminGroup().isShared() &&
                    ( m_context.getMode() & 0xc ) != 0)
                {
                    MessageBox.post(
                                     m_context.getAdminContext().getApplication().getDesktop(),
                                     m_registry.getString("icaClassDetailsRemoteICO.WARNING",
                                            "To avoid data corruption, please ensure that no ICOs exist"+
                                                    " at remote sites.\n"+
                                                    "You can check this by using the following command at"+
                                                    " each remote site.\n smlutlity -list_local_icos -cid=<this_class_id>.\n"+
                                                    "Do not activate this option if any remote ICOs exist."),
                                     m_registry.getString("g4mWarning.NAME","Warning"),
                                     MessageBox.WARNING
                                   );
                }
            }
        }
        catch(Exception ex)
        {
            Debug.println("SAM",": ICAClassDetails::InstallListeners, itemStateChanged"+ex);
            // Only a failure on the check box is undone and reported; any other exception is only
            // logged.
            if( e.getItem() == m_remoteICOCheckBox )
            {
                // Removing the listener first stops setSelected from calling this method again and
                // repeating the write that just failed, so the box simply shows the value the
                // group still holds.
                m_remoteICOCheckBox.removeItemListener(this);
                m_remoteICOCheckBox.setSelected(m_context.getICSAdminGroup().isPreventRemoteICOs());
                m_remoteICOCheckBox.addItemListener(this);
                MessageBox.post(
                    "" + ex,
                    "Set Property",
                    MessageBox.ERROR
                );
            }
        }
    }

}

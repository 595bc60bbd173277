/*
 * Builds a Swing toolbar button from registry entries keyed by the button's name and decides when
 * it is enabled. configure reads the type, label, icons, margins, tooltip, selection, enabled
 * state and a comma list of activation keywords. parseActiveSettings folds those keywords into the
 * m_active bitmask. configure then wires either a registry-named action that is created on first
 * click, or an external listener plus a secondary action built at once. Each registry read in
 * configure goes through helpers that try the full key and then shorter dotted parent keys down to
 * a stop key. Afterwards setActive, setMode and instanceChanged compare m_active with the
 * context's mode and active object to enable or disable the button.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.common.actions.AbstractG4MAction;
import com.velnerix.iman.classification.icadmin.ICAdminContext;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * Creates a button for a G4MToolBar instance
 */

public class G4MButton implements InterfaceG4MToolBarEntry, InterfaceG4MInstanceListener
{
    /**
     * Replaced by every configure call with a new button of the configured type; an unknown type
     * throws before this is assigned, so the previous button is kept.
     */
    protected AbstractButton  m_button;
    protected AbstractG4MContext     m_context;

    /**
     * Must be set before configure runs, because every getRegistry* helper reads from it.
     */
    private   Registry        m_registry;
    private   String          m_name;
    /**
     * Bitmask of the flags below, built by parseActiveSettings and tested by setActive, isActive
     * and both setMode methods.
     */
    protected int             m_active;
    /**
     * Built in configure only when an external listener is passed together with an .ACTION entry;
     * otherwise it stays null unless setSecondaryAction is called.
     */
    private   AbstractG4MAction      m_secondaryAction;
    /**
     * Primary icon from .ICON; m_icon2 holds the optional .ICON2 that setIcon and getIcon return
     * for the name "secondary".
     */
    private   Icon            m_icon;
    private   Icon            m_icon2;

    /**
     * Bit flags: the low four are modes (ACTIVE_ON_ALL_MODES, 0x000F, is their union), then
     * position and classifying flags, object kinds (ACTIVE_ON_HIERARCHY 0x1C00 is group, class and
     * view together), and restriction flags tested in setMode.
     */
    public final static int  
    ACTIVE_ON_SERACH            = 0x0001,
    ACTIVE_ON_SHOW              = 0x0002,
    ACTIVE_ON_EDIT              = 0x0004,
    ACTIVE_ON_NEW               = 0x0008,
    ACTIVE_ON_ALL_MODES         = 0x000F,
    ACTIVE_ON_POSITION1         = 0x0010,
    ACTIVE_ON_POSITION2         = 0x0020,
    ACTIVE_ON_CLASSIFYING       = 0x0040,

    ACTIVE_ON_GROUP             = 0x0400,
    ACTIVE_ON_CLASS             = 0x0800,
    ACTIVE_ON_VIEW              = 0x1000,
    ACTIVE_ON_HIERARCHY         = 0x1C00,
    ACTIVE_ON_DICTIONARY        = 0x2000,
    ACTIVE_ON_KEYLOV            = 0x4000,
    INACTIVE_ON_REMOTE          = 0x8000,

    INACTIVE_WHEN_WRITE_PROTECTED = 0x10000,
    INACTIVE_WHEN_DELETE_PROTECTED= 0x20000,
    INACTIVE_WHEN_NO_IMAGE        = 0x40000,
    ACTIVE_ON_ALL_OBJECTS       = 
        ACTIVE_ON_GROUP  | ACTIVE_ON_CLASS | ACTIVE_ON_VIEW | 
        ACTIVE_ON_KEYLOV | ACTIVE_ON_DICTIONARY,
    ACTIVE_ALWAYS               = -491521;


    /**
     * Sets only context and registry; no button exists until configure is called.
     */
    public G4MButton( AbstractG4MContext gc)
    {
        m_context  = gc;
        m_registry = m_context.getRegistry();

    }

    /**
     * Configuration errors, including an invalid .TYPE, are only printed to stderr, so the object
     * can be left without a button.
     */
    public G4MButton( AbstractG4MContext gc, String name, boolean iconOnly, ActionListener al)
    {
        m_context  = gc;
        m_registry = m_context.getRegistry();

        try
        {
            configure( m_context.getRegistry(), null, name, iconOnly, al);
        }
        catch( Exception e)
        {
            System.err.println( "G4MButton() " + name + " " + e);
        }
    }


    public G4MButton( AbstractG4MContext gc, String prefix, String name, boolean iconOnly, ActionListener al)
    {
        m_context  = gc;
        m_registry = m_context.getRegistry();

        try
        {
            configure( m_context.getRegistry(), prefix, name, iconOnly, al);
        }
        catch( Exception e)
        {
            System.err.println( "G4MButton() " + name + " " + e);
        }
    }


    /**
     * Unlike the listener variants, errors from configure propagate, and the button gets the
     * registry-named lazy action.
     */
    public G4MButton( AbstractG4MContext gc, String name, boolean iconOnly)
      throws IMANException
    {
        m_context  = gc;
        m_registry = m_context.getRegistry();

        configure( gc.getRegistry(), null, name, iconOnly, null);
    }

    /**
     * Builds without a context; the action listener is mandatory here and its absence is reported
     * as an IMANException.
     */
    public G4MButton( Registry r, String name, boolean iconOnly, ActionListener al)
      throws IMANException
    {
        m_context  = null;
        m_registry = r;

        if (al == null)
        {
            throw new IMANException( "G4MButton: ActionListener missing");
        }

        configure( m_registry, null, name, iconOnly, al);
    }

    /**
     * No context is stored, so an action created by the lazy listener receives null as its context
     * argument.
     */
    public G4MButton( Registry r, String prefix, String name, boolean iconOnly)
      throws IMANException
    {
        m_context  = null;
        m_registry = r;

        configure( m_registry, prefix, name, iconOnly, null);
    }


    // prepare static part of the button

    public void configure( Registry r, String prefix, String name, boolean iconOnly, ActionListener al)
      throws IMANException
    {
        // Every call creates a new button; listeners and state of a previous m_button are not
        // carried over. prefix is the stopKey for every lookup below, so a null prefix disables
        // inheritance from parent keys.
        m_name = name;

        // Button type in .TYPE:
        // "Button" ( or undefined): Push Button
        // "NoInputCheckButton":     Push Button without input verification on focus change
        // "ToggleButton":           Toggle Button ( = Button in selected state)
        // "CheckBox":               Check Box
        // "RadioButton":            Radio Button

        String type = getRegistryString( prefix, m_name, ".TYPE", "Button");
        String regValue;

        // The .TYPE text must match one of these strings exactly, case included; anything else
        // throws.
        if (type.equals("Button"))
        {
            m_button = new iButton();
 
        }
        else if (type.equals("ToggleButton"))
        {
            m_button = new iToggleButton();
        }
        else if (type.equals("CheckBox"))
        {
            m_button = new JCheckBox();
        }
        else if (type.equals("RadioButton"))
        {
            m_button = new JRadioButton();
        }
        else if (type.equals("NoInputCheckButton"))
        {
            m_button = new iButton();
            m_button.setVerifyInputWhenFocusTarget( false);     // skip input verification when gaining focus
        }
        else        // no valid button  specified
        {
            throw new IMANException( "invalid Button Type");
        }

        // button text

        if (!iconOnly)
        {
            // The label needs three conditions: iconOnly false, .SHOWLABEL absent or true, and a
            // non-empty .NAME value.
            boolean showlabel = getRegistryBoolean( prefix, m_name, ".SHOWLABEL", true);

            if (showlabel)
            {
                regValue = getRegistryString( prefix, m_name, ".NAME", null);

                if (regValue != null)
                {
                    m_button.setText( regValue);
                }
            }
        }

        // icons

        m_icon  = getRegistryIcon( prefix, m_name, ".ICON", (Icon) null);
        // The icon from .ICON is applied immediately; a missing icon yields null and the button
        // shows no icon.
        m_icon2 = getRegistryIcon( prefix, m_name, ".ICON2", (Icon) null);

        m_button.setIcon( m_icon);

        // minimize button size

        if (getRegistryBoolean( prefix, m_name, ".MINIMIZE", false))
        {
            // .MINIMIZE removes the margin and the focus outline; otherwise a 2-pixel margin is
            // used on each side.
            m_button.setMargin( new Insets(0, 0, 0, 0));
            m_button.setFocusPainted( false);
        }
        else
        {
            m_button.setMargin( new Insets(2, 2, 2, 2));
        }


        // button tooltip
 
        regValue  = getRegistryString(  prefix, m_name, ".TIP",    null);
        if (regValue != null && regValue.length() > 0)  m_button.setToolTipText( regValue);


        // initial selection state for non push buttons

        if (!type.equals("Button"))
        {
            // Every type other than "Button", including "NoInputCheckButton", takes its initial
            // selection from .SELECTED.
            m_button.setSelected( getRegistryBoolean( prefix, m_name, ".SELECTED", false));
        }

        // button is enabled

        m_button.setEnabled( getRegistryBoolean( prefix, m_name, ".ENABLED", true));

        // set activation flags

        String[] as = getRegistryStringArray(  prefix, m_name, ".ACTIVE", ",", "always");
        // A missing .ACTIVE entry yields the single-element array {"always"}, which
        // parseActiveSettings turns into ACTIVE_ALWAYS.
        parseActiveSettings( as);

        // configure the button
        if (al == null)
        {
            // action is just the class name.
            regValue = getRegistryString( prefix, m_name, ".ACTION", null);

            // The action class is instantiated only on the first click, by
            // G4MButtonActionListener, so an invalid class name is not detected here.
            if (regValue != null)            // action supported
            {
                // action parameter is specified by <button>.ACTIONSPEC
                String para = getRegistryString( prefix, m_name, ".ACTIONSPEC", "");
                m_button.addActionListener( new G4MButtonActionListener( regValue, para, this));
            }
            else                        // no action specified        
            {
                // With neither an external listener nor an .ACTION entry, the button is disabled
                // even when .ENABLED was true.
                m_button.setEnabled( false);
            }
        }
        else    // external action specified
        {
            // The external listener handles clicks; the .ACTION class named below is not attached
            // as a listener and runs only through invokeSecondaryAction.
            m_button.addActionListener( al);
            
            regValue = getRegistryString( prefix, m_name, ".ACTION", null);

            if (regValue != null)            // action supported
            {
                // action parameter is specified by <button>.ACTIONSPEC
                String para = getRegistryString( prefix, m_name, ".ACTIONSPEC", "");

                try
                {
                    // Constructor arguments are the context, the action class name and the
                    // .ACTIONSPEC text, which defaults to an empty string. The lazy listener
                    // instead passes the button name as its second argument.
                    Object[] oa = new Object[3];
                    oa[0] = m_context;
                    oa[1] = regValue;
                    oa[2] = para;

                    // Instancer.newInstanceEx creates the action from its class name with these
                    // arguments; the result is kept only when it is an AbstractG4MAction.
                    Object a = Instancer.newInstanceEx( regValue, oa);

                    if (a instanceof AbstractG4MAction)
                    {
                        m_secondaryAction = (AbstractG4MAction) a;
                    }
                    else
                    {
                        MessageBox.post( "G4MButtonActionListener::actionPerformed ... not instance of AbstractG4MAction", 
                                         "G4MButtonActionListener", 
                                         MessageBox.ERROR);
                    }
                }
                catch (Exception exx)
                {
                    // Failures are shown in a message box rather than thrown, so configure still
                    // completes and m_secondaryAction is left unchanged.
                    MessageBox.post( "Exception in actionPerformed(" + regValue + ")", 
                                     exx + "", 
                                     "G4MButtonActionListener", 
                                     MessageBox.ERROR);
                }
            }
        }
    }

    // action listener that instantiates the configured action on first use
    protected class G4MButtonActionListener implements ActionListener
    {
        /**
         * The action class name and its .ACTIONSPEC parameter, kept until the first click creates
         * the action.
         */
        private String   m_actionName;
        private String   m_actionSpec;
        /**
         * Created once and reused for every later click on this button.
         */
        private AbstractG4MAction m_action;
        private G4MButton m_g4mButton;

        public G4MButtonActionListener( String actionName, String actionSpec, G4MButton g4mButton)
        {
            m_actionName   = actionName;
            m_actionSpec   = actionSpec;
            m_g4mButton = g4mButton;
        }
    
        public void actionPerformed( ActionEvent e)
        {             
            try
            {
                // Creation is retried on each click until it yields an AbstractG4MAction, because
                // m_action stays null after a failure.
                if (m_action == null)
                {
                    Object[] ao = new Object[3];
                    ao[0] = m_context;
                    ao[1] = m_g4mButton.getName();
                    ao[2] = m_actionSpec;

                    // Arguments are the context, the button's name and the spec, so the action
                    // learns which button created it; setSource below also links it back to this
                    // button.
                    Object a = Instancer.newInstanceEx( m_actionName, ao);

                    if (a instanceof AbstractG4MAction)
                    {
                        m_action = (AbstractG4MAction) a;
                        ((AbstractG4MAction) a).setSource( m_g4mButton);
                    }
                    else
                    {
                        MessageBox.post( "G4MButtonActionListener::actionPerformed ... not instance of AbstractG4MAction", 
                                         "G4MButtonActionListener", 
                                         MessageBox.ERROR);
                        return;
                    }
                }

                // The action receives the button's current selection, which matters for toggle,
                // check and radio types, before it runs with a null event.
                m_action.setSelected( ((AbstractButton) e.getSource()).isSelected());
                m_action.actionPerformed( null);
            }
            catch (Exception exx)
            {
                MessageBox.post( "Exception in actionPerformed(" + m_actionName + ")", 
                                 exx + "", 
                                 "G4MButtonActionListener", 
                                 MessageBox.ERROR);
            }
        }
    }

    // invokeSecondaryAction

    public void invokeSecondaryAction()
    {
        // Runs the secondary action directly, with no event.
        m_secondaryAction.actionPerformed( null);
    }

    // getSecondaryAction

    public AbstractG4MAction getSecondaryAction()
    {
        return m_secondaryAction;
    }

    // setSecondaryAction

    public void setSecondaryAction( AbstractG4MAction a)
    {
        m_secondaryAction = a;
    }


    // getName

    public String getName()
    {
        return m_name;
    }

    // getButton

    public AbstractButton getButton()
    {
        return m_button;
    }


    // getComponent

    public Component getComponent()
    {
        return m_button;
    }

    // setIcon

    public void setIcon( String name)
    {
        Debug.println( "G4M", "G4MButton.setIcon( " + name + ")");

        // Any name other than "secondary", or a missing .ICON2, falls back to the primary icon.
        if (name.equals( "secondary") && m_icon2 != null)
        {
            m_button.setIcon( m_icon2);
        }
        else
        {
            m_button.setIcon( m_icon);
        }
    }

    // getIcon

    public Icon getIcon( String name)
    {
        if (name.equals( "secondary") && m_icon2 != null)
        {
            return m_icon2;
        }

        return m_icon;
    }




    /**
     * Enable or disable the button if it is active for the given flags.
     * A button active always stays enabled; otherwise the
     * current mode of the context is evaluated.
     */

    public void setActive( int flags, boolean active)
    {
        // An always-active button is enabled whatever the flags; a button matching any of the
        // given flags takes the given state directly.
        if (m_active == ACTIVE_ALWAYS)
        {
            m_button.setEnabled( true);
        }
        else if ((m_active & flags) != 0)
        {
            m_button.setEnabled( active);
        }
        else
        {
            // A button not matching the flags falls back to the full evaluation for the context's
            // current mode.
            setMode( m_context.getMode());
        }
    }


    /**
     * Evaluate the current mode if the button is active for the given flags,
     * otherwise disable the button.
     */

    public void setActive( int flags)
    {
        // Matching flags lead to the full mode evaluation, which may still disable the button;
        // non-matching buttons are disabled.
        if ((m_active & flags) != 0)
        {
            setMode( m_context.getMode());
        }
        else
        {
            m_button.setEnabled( false);
        }
    }

    public boolean isActive( int flags)
    {
        // True when any of the given flags overlaps m_active; for example, m_active 0x8005 and
        // flags 0x0004 give true.
        return (m_active & flags) != 0;
    }


    /**
     * InterfaceG4MInstanceListener - implementation 
     */

    public void instanceChanged( boolean hasInstance)
    {
        // The instance flag is ignored; the state is recomputed from the context, whose active
        // object may now differ.
        setMode( m_context.getMode());
    }


    /**
     * Evaluate instance states for a certain mode.
     * The button is enabled if it is active in the mode and the
     * active object passes the remote, protection and image checks.
    */

    public void setMode( int mode)
    {
        // A button configured only as "classifying" is left in whatever enabled state it already
        // has.
        if (m_active != ACTIVE_ON_CLASSIFYING)
        {
            // For example, m_active 0x8004 ("edit,notOnRemote") with mode 0x0004 passes this test,
            // then depends on the locally-owned check below.
            boolean active = (m_active & mode) != 0;

            if (active)
            {
                InterfaceActiveObject instance = m_context.getInterfaceActiveObject();

                if (0 != (m_active & INACTIVE_ON_REMOTE))
                {
                    // Each restriction below needs an active object; with none, the button is
                    // disabled. A failed check skips the checks after it.
                    active = (null == instance) ? false : instance.isLocallyOwned();
                }

                if (active && 0 != (m_active & INACTIVE_WHEN_WRITE_PROTECTED))
                {
                    active = (null == instance) ? false : instance.isPrivileged( 2);
                }

                if (active && 0 != (m_active & INACTIVE_WHEN_DELETE_PROTECTED))
                {
                    // Delete protection requires both the privilege check and canRemove to
                    // succeed.
                    active = (null == instance) ? false : instance.isPrivileged( 4) && instance.canRemove();
                }

                if (active && 0 != (m_active & INACTIVE_WHEN_NO_IMAGE))
                {
                    if (null == instance)
                    {
                        active = false;
                    }
                    else
                    {
                        // The image check asks the class viewer in an ICAdminContext and the
                        // instance viewer otherwise.
                        active = ((m_context instanceof ICAdminContext) ? m_context.getClassViewer() : m_context.getInstanceViewer()).imageShown();
                    }
                }

                // The button named g4mEdit can be re-enabled for a hierarchy object that passes
                // isPrivileged(8). This happens only when the mode matched, overriding the
                // restriction checks above.
                if (!active && "g4mEdit".equals( m_name) && instance instanceof ICSAdminHierarchyObject)
                {
                    // if Edit button: allow again
                    if (((ICSAdminHierarchyObject) instance).isPrivileged( 8))
                    {
                        active = true;
                    }
                }
            }

            m_button.setEnabled( active);
        }
    }


    /**
     * Evaluate instance states for a certain mode
     * for the position buttons
     */

    public void setMode( int instanceCount, int currentInstance)
    {
        // Position buttons use counts instead of modes; a button with neither position flag and
        // not always active keeps its state.
        if (m_active == ACTIVE_ALWAYS)
        {
            m_button.setEnabled( true);
        }
        else if ( (m_active & ACTIVE_ON_POSITION1) != 0) 
        {
            // Position1 is checked first, so a button with both flags behaves as position1; for
            // example, currentInstance 1 disables it and 2 enables it.
            if (currentInstance > 1)
            {
                m_button.setEnabled( true);
            }
            else
            {
                m_button.setEnabled( false);
            }
        }
        else if ((m_active & ACTIVE_ON_POSITION2) != 0)
        {
            // For example, with instanceCount 5, currentInstance 3 enables the button and 5
            // disables it; a count of 0 always disables it.
            if (instanceCount > 0 && currentInstance < instanceCount)
            {
                m_button.setEnabled( true);
            }
            else
            {
                m_button.setEnabled( false);
            }
        }
    }


    /** 
     * Analyze button activation settings
     */

    protected void parseActiveSettings( String as[] /* active settings */)
    {
        int active = 0;

        // Each keyword is matched exactly and ORed in; unknown keywords are ignored. For example,
        // "search,edit,notOnRemote" gives 0x0001|0x0004|0x8000 = 0x8005.
        if (as == null || as.length == 0)
        {
            active = ACTIVE_ALWAYS;
        }
        else
        {
            for (int i = 0; i < as.length; i++)
            {
                if (as[i].equals( "always"))
                {
                    // "always" replaces everything collected so far, and keywords after it are
                    // ORed onto ACTIVE_ALWAYS.
                    active = ACTIVE_ALWAYS;
                }
                else if (as[i].equals( "search"))
                {
                    active |= ACTIVE_ON_SERACH;
                }
                else if (as[i].equals( "show"))
                {
                    active |= ACTIVE_ON_SHOW;
                }
                else if (as[i].equals( "edit"))
                {
                    active |= ACTIVE_ON_EDIT;
                }
                else if (as[i].equals( "new"))
                {
                    active |= ACTIVE_ON_NEW;
                }
                else if (as[i].equals( "all_modes"))
                {
                    active |= ACTIVE_ON_ALL_MODES;
                }
                else if (as[i].equals( "classifying"))
                {
                    active |= ACTIVE_ON_CLASSIFYING;
                }
                else if (as[i].equals( "position1"))
                {
                    active |= ACTIVE_ON_POSITION1;
                }
                else if (as[i].equals( "position2"))
                {
                    active |= ACTIVE_ON_POSITION2;
                }
                else if (as[i].equals( "group"))
                {
                    active |= ACTIVE_ON_GROUP;
                }
                else if (as[i].equals( "class"))
                {
                    active |= ACTIVE_ON_CLASS;
                }
                else if (as[i].equals( "view"))
                {
                    active |= ACTIVE_ON_VIEW;
                }
                else if (as[i].equals( "hierarchy"))
                {
                    active |= ACTIVE_ON_HIERARCHY;
                }
                else if (as[i].equals( "dictionary"))
                {
                    active |= ACTIVE_ON_DICTIONARY;
                }
                else if (as[i].equals( "keylov"))
                {
                    active |= ACTIVE_ON_KEYLOV;
                }
                else if (as[i].equals( "all_objects"))
                {
                    active |= ACTIVE_ON_ALL_OBJECTS;
                }
                else if (as[i].equals( "notOnRemote"))
                {
                    active |= INACTIVE_ON_REMOTE;
                }
                else if (as[i].equals( "notWhenWriteProtected"))
                {
                    active |= INACTIVE_WHEN_WRITE_PROTECTED;
                }
                else if (as[i].equals( "notWhenDeleteProtected"))
                {
                    active |= INACTIVE_WHEN_DELETE_PROTECTED;
                }
                else if (as[i].equals( "notWhenNoImage"))
                {
                    active |= INACTIVE_WHEN_NO_IMAGE;
                }
            }
        }
      
        // A list of only unknown keywords leaves 0, which is treated like a missing entry.
        if (active == 0)
        {
            active = ACTIVE_ALWAYS;
        }

        m_active = active;
    }

    /**
     * getRegistryString - look for aKey, then nested to stopKey in the registry
     */

    protected String getRegistryString( String stopKey, String aKey, String suffix, String defaultValue)
    {
        String result;
        // Parent keys are found by cutting at the last dot. For example, key "a.b.c", stop key
        // "a.b" and suffix ".TIP" try "a.b.c.TIP", then "a.b.TIP", then return the default.
        String nested = aKey;

        while (true)
        {
            result = m_registry.getString( nested + suffix, "");

            // An empty registry value counts as missing, so it never overrides the default or a
            // parent key.
            if (result.length() != 0)  break;

            int i = nested.lastIndexOf( '.');

            // A null stop key means only the exact key is tried. A stop key that is not a parent
            // makes the walk continue up to the first segment.
            if (stopKey == null || nested.equals( stopKey) || i == -1)
            {
                result = defaultValue;
                break;
            }

            nested = nested.substring( 0, i);
        }
    
        return result;
    }


    protected String[] getRegistryStringArray( String stopKey, String aKey, String suffix, String separator, String defaultValue)
    {
        String result[];
        String nested = aKey;

        while (true)
        {
            // Presence is tested with getString, and the value is then read again as an array
            // split on the separator.
            String buffer = m_registry.getString( nested + suffix, "");

            if (buffer.length() != 0)
            {
                result = m_registry.getStringArray( nested + suffix, separator, defaultValue);
                break;
            }

            int i = nested.lastIndexOf( '.');

            if (stopKey == null || nested.equals( stopKey) || i == -1)
            {
                // When no key level has a value, the result is a one-element array holding the
                // default string.
                result = new String[1];
                result[0] = defaultValue;
                break;
            }

            nested = nested.substring( 0, i);
        }
    
        return result;
    }


    /**
     * getRegistryIcon - look for aKey, then nested to stopKey in the registry
     */

    protected Icon getRegistryIcon( String stopKey, String aKey, String suffix, Icon defaultValue)
    {
        Icon result;
        String nested = aKey;;

        while (true)
        {
            // Icons follow the same parent walk, with a null result meaning missing.
            result = m_registry.getImageIcon( nested + suffix);

            if (result != null)  break;

            int i = nested.lastIndexOf( '.');

            if (stopKey == null || nested.equals( stopKey) || i == -1)
            {
                result = defaultValue;
                break;
            }

            nested = nested.substring( 0, i);
        }
    
        return result;
    }


    /**
     * getRegistryBoolean - look for aKey, then nested to stopKey in the registry
     */

    protected boolean getRegistryBoolean( String stopKey, String aKey, String suffix, boolean defaultValue)
    {
        String regValue;
        boolean result;
        String nested = aKey;

        while (true)
        {
            regValue = m_registry.getString( nested + suffix, "");

            if (regValue.length() != 0)
            {
                // Only "1" or "true" in any case count as true; any other non-empty value, such as
                // "yes", gives false and ends the walk.
                result = (regValue.equals( "1") || regValue.equalsIgnoreCase( "TRUE"));
                break;
            }

            int i = nested.lastIndexOf( '.');
    
            if (stopKey == null || nested.equals( stopKey) || i == -1)
            {
                result = defaultValue;
                break;
            }

            nested = nested.substring( 0, i);
        }
    
        return result;
    }


    /**
     * getRegistryInt - look for aKey, then nested to stopKey in the registry
     */

    protected int getRegistryInt( String stopKey, String aKey, String suffix, int defaultValue)
    {
        String regValue;
        int result;
        String nested = aKey;

        while (true)
        {
            regValue = m_registry.getString( nested + suffix, "");

            if (regValue.length() != 0)
            {
                // The value must be a decimal integer; otherwise the Integer constructor throws
                // NumberFormatException to the caller.
                result = new Integer( regValue);
                break;
            }

            int i = nested.lastIndexOf( '.');
    
            if (stopKey == null || nested.equals( stopKey) || i == -1)
            {
                result = defaultValue;
                break;
            }

            nested = nested.substring( 0, i);
        }
    
        return result;
    }
}

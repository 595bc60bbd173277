/*
 * Builds toolbar entries from a list of names, adds their components to a JToolBar, and returns an
 * array that parallels the names. Callers keep that array and pass it back to modeChanged,
 * cursorChanged, instanceChanged and objectChanged, which push the context's current state to
 * every entry. Separators and entries that failed to build stay as null slots, and every broadcast
 * method skips them.
 */
package com.velnerix.iman.classification.common;

import javax.swing.JToolBar;

public class G4MToolBarHelper
{
    private G4MToolBarHelper()
    {
    }
    
    public static InterfaceG4MToolBarEntry[] loadComponents
    (
        AbstractG4MContext context,
        JToolBar           bar,
        String             names
    )
    {
        // Reads the name list from the context registry under the key names, with "," passed as
        // the separator, then builds the entries as below.
        return loadComponents( context, bar, context.getRegistry().getStringArray( names, "," ) );
    }
    
    
    public static InterfaceG4MToolBarEntry[] loadComponents
    (
        AbstractG4MContext context,
        JToolBar           bar,
        String[]           names
    )
    {
        // The result has one slot per name, so index i always refers to names[i].
        InterfaceG4MToolBarEntry[] entrys = new InterfaceG4MToolBarEntry[ names.length ];
        
        for( int i = 0; i < names.length; i++ )
        {
            // "SPACE" is a reserved word matched case-sensitively: it yields a separator instead
            // of a registry lookup. A null element in names would throw here.
            if( names[i].equals("SPACE") )
            {    
                bar.addSeparator();
                entrys[i] = null;
            } else
            {
                entrys[i] = addG4MToolBarEntry( context, names[i] );
                // A failed entry adds nothing to the bar, so the bar shows no gap for it, but its
                // slot in the returned array stays null.
                if( entrys[i] != null ) bar.add( entrys[i].getComponent() );
            }
        }
        
        return entrys;
    }
    
    
    /**
     * Every registry key uses "g4m" + name as its base, and the TYPE key defaults to "G4MButton".
     * Name checks and type checks are interleaved, so order decides the class: IDRev wins over any
     * TYPE, but TextField is tested before Counter, so a Counter whose TYPE is TextField becomes a
     * G4MIDTextField.
     */
    private static InterfaceG4MToolBarEntry addG4MToolBarEntry
    (
        AbstractG4MContext context,
        String             name
    )
    {
        InterfaceG4MToolBarEntry entry = null;
        
        try
        {
            String type = context.getRegistry().getString( "g4m"+name+".TYPE", "G4MButton" );
            
            if( name.equals("IDRev") )
            {
                entry = new G4MIDRevButton( context, "g4m"+name );
            } else if( type.equals("TextField") )
            {
                entry = new G4MIDTextField( context, "g4m"+name );
            } else if( name.equals("Counter") )
            {
                entry = new G4MCounterButton( context, "g4m"+name, false );
            } else if( type.equals("PopupButton") )
            {
                entry = new G4MPopupButton( context, "g4m"+name, false );
            } else
            {
                entry = new G4MButton( context, "g4m"+name, false );
            }
        } catch( Exception e )
        {
            // Any exception while building is printed and swallowed, and null is returned, so one
            // bad entry does not stop the rest of the toolbar.
            System.out.println(name+" "+e);
        }
        
        return entry;
    }
    
    
    public static void modeChanged( AbstractG4MContext context, InterfaceG4MToolBarEntry[] entrys )
    {
        for( int i = 0; i < entrys.length; i++  )
        {   
            if( entrys[i] != null ) entrys[i].setMode( context.getMode() );
        }
    }
    
    
    public static void cursorChanged( AbstractG4MContext context, InterfaceG4MToolBarEntry[] entrys )
    {
        // Count and position are read once, so every entry in the loop sees the same cursor state.
        int objectCount     = context.getICSApplicationObject().getCursorCount();
        int objectPosition  = context.getICSApplicationObject().getCursorPosition();
        
        for( int i = 0; i < entrys.length; i++  )
        {
            if( entrys[i] != null ) entrys[i].setMode( objectCount, objectPosition );
        }
    }
    
    
    public static void instanceChanged
    (
        AbstractG4MContext context,
        InterfaceG4MToolBarEntry[] entrys,
        boolean hasInstance
    )
    {
        for( int i = 0; i < entrys.length; i++  )
        {   
            // 64 is the mode flag for an opened instance
            if( entrys[i] != null ) entrys[i].setActive( 64, hasInstance );
        }
    }
    
    
    
    // Maps an object type to its activation flag; Hierarchy combines the Group, Class and SubClass flags
    public static int getActiveOn( String objectType )
    {
        // An unmatched type leaves 0, so objectChanged then passes 0 to every entry; a null
        // objectType would throw.
        int activeOn = 0;
        
        if( objectType.equals("Group") || objectType.equals("Root") )
        {
            activeOn = 1024;
        } else if( objectType.equals("Class") || objectType.equals("StorageClass") )
        {
            activeOn = 2048;
        } else if( objectType.equals("View") || objectType.equals("SubClass") )
        {
            activeOn = 4096;
        } else if( objectType.equals("Hierarchy") )
        {
            activeOn = 7168;
        } else if( objectType.equals("Dictionary") )
        {
            activeOn = 8192;
        } else if( objectType.equals("KeyLov") )
        {
            activeOn = 16384;
        }

        return activeOn;
    }
    
    
    public static void objectChanged
    (
        AbstractG4MContext context,
        InterfaceG4MToolBarEntry[] entrys,
        String objectType
    )
    {
        int activeOn = getActiveOn( objectType );
        
        for( int i = 0; i < entrys.length; i++  )
        {   
            if( entrys[i] != null ) entrys[i].setActive( activeOn );
        }
    }
    
}

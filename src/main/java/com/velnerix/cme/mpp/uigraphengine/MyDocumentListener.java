/*
 * Watches a text document and, on every change, selects a fixed component in a tabbed pane; on
 * insertions it can also show the TXPLogConsole and bring it to the front. The pane, component and
 * console are set once at construction and must be non-null before the first event arrives.
 */
package com.velnerix.cme.mpp.uigraphengine;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class MyDocumentListener implements DocumentListener
{
    private JTabbedPane paneToSwitch = null;
    private Component componentInFront = null;
    private TXPLogConsole lc = null;
    
    public MyDocumentListener(TXPLogConsole pLC, JTabbedPane pPaneToSwitch, Component pComponentInFront )
    {
        paneToSwitch = pPaneToSwitch;
        componentInFront = pComponentInFront;
        lc = pLC;
    }
    public void changedUpdate(DocumentEvent e)
    {
        getInFront();
    }
    public void insertUpdate(DocumentEvent e)
    {
        getInFront();
        
        if ( lc.makeVisibleOnError == true )
        {
            // Showing the console is queued on the event dispatch thread instead of being done
            // inside the document notification.
            SwingUtilities.invokeLater(new Runnable () 
            {
                public void run( )
                {
                    lc.setVisible ( true );
                    lc.toFront();
                }
            });
        }
    }
    public void removeUpdate(DocumentEvent e)
    {
        getInFront();
    }
    
    void getInFront ( )
    {
        paneToSwitch.setSelectedComponent(componentInFront);
    }
}

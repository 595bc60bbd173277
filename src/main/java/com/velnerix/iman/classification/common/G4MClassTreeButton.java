package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.InterfaceG4MTreeListener;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class G4MClassTreeButton extends    AbstractPopupButton 
                                implements InterfaceAIFComponentEventListener,
                                           InterfaceG4MModeListener,
                                           InterfaceG4MTreeListener,
                                           TreeSelectionListener
{
    private JPanel                    m_mainPanel = null;
    private AbstractAIFUIApplication         m_application = null;
    private G4MInClassDialog          m_dialog = null;
    private G4MUserAppContext         m_context = null;
    private ICSApplicationObject      m_ICSAppObj = null;
    private boolean                   viewOnlyState = false;

    public G4MClassTreeButton( AbstractAIFUIApplication   application, G4MInClassDialog dialog)
    throws Exception
    {
        super();

        Debug.println("MRM", "G4MClassTreeButton: -constructor- Add class hierarchy tree button");
        m_application = application;
        m_dialog      = dialog;
        // The button builds its own user-application context bound to "ICM" rather than receiving
        // one.
        m_context     = new G4MUserAppContext(m_application,"ICM");
        m_ICSAppObj   = m_context.getICSApplicationObject();


        setMargin(new Insets(0, 0, 0, 0));

        setIcon( m_application.getRegistry().getImageIcon("ClassTreeButton.ICON"));
        setToolTipText( m_application.getRegistry().getString("ClassTreeButton.TIP","Display classification information for selected line"));
    }

    //------------------------------------------------------------------------
    // Overrides from superclass AbstractPopupButton:
    //------------------------------------------------------------------------
    /**
     * Prepares this button class to pop up.
     * Resets the tree and refreshes it for the context.
     */
    public void asPopupWindowComesUp( )
    {
       Debug.println("MRM", "G4MClassTreeButton:asPopupWindowComesUp" );
	    // The tree got viewOnlyState by value in initPopupWindow, so resetting the field here
	    // changes only what is logged.
	    viewOnlyState = false;


       // m_mainPanel is cast to G4MTree below, so this relies on initPopupWindow having run first.
       Debug.println("MRM", "G4MClassTreeButton:asPopupWindowComesUp  Context = " + m_context);
       Debug.println("MRM", "G4MClassTreeButton:asPopupWindowComesUp G4MTree State=" + viewOnlyState);

       ((G4MTree)m_mainPanel).reset( );
       ((G4MTree)m_mainPanel).setTreeUser(m_context);

       String viewName = null;
       if (m_ICSAppObj.getView("Form") == null)
           m_ICSAppObj.getView("Form");
       ((G4MTree)m_mainPanel).refresh( "", true, false);
       m_mainPanel.revalidate(); 
       m_mainPanel.repaint();
    }



    /**
     * Initialize the popup window with the class hierarchy tree.
     */
    public void initPopupWindow()
    {
        JPanel panel = getPanel();

        Debug.println("MRM", "G4MClassTreeButton: initPopupWindow - Initialize Class Hierarchy Tree Popup");
        Debug.println("MRM", "G4MClassTreeButton: Context      =" + m_context);
        Debug.println("MRM", "G4MClassTreeButton: G4MTree State=" + viewOnlyState);

        // The tree is created once with the current flag; later changes to viewOnlyState do not
        // reach it.
        m_mainPanel = new G4MTree( m_context, viewOnlyState, false);

        Debug.println("MRM", "G4MClassTreeButton: mainPanel=" + m_mainPanel);

        ((G4MTree)m_mainPanel).addG4MTreeListener(this);

        setPopupTitle( m_application.getRegistry().getString("ClassTreePopup.TITLE", "Classify Resource"));

        panel.add(BorderLayout.CENTER, m_mainPanel);
    }






    public void processComponentEvents( AIFComponentEvent[] events )
    {
    }

    //------------------------------------------------------------------------
    // Implements InterfaceG4MModeListener:
    //------------------------------------------------------------------------
    // private method to perform common tool tip updates on certain method calls

    private void setCorrectToolTipText()
    {
        // After any mode or selection change the tooltip switches to the
        // ClassTreeClassifyButton.TIP text and does not return to the constructor's
        // ClassTreeButton.TIP text.
        setToolTipText( m_application.getRegistry().getString( "ClassTreeClassifyButton.TIP", "Classify Resource"));
    }

    public void modeChanged()
    {
        setCorrectToolTipText();
    }

    //------------------------------------------------------------------------
    // Implements TreeSelectionListener:
    //------------------------------------------------------------------------

    public void valueChanged( TreeSelectionEvent e)
    {
        setCorrectToolTipText();
    }

    //------------------------------------------------------------------------
    // Implements InterfaceG4MTreeListener:
    //------------------------------------------------------------------------

    /** A tree node was clicked; only logged.
    * @param    tree         the sending tree
    * @param    fullClass    full qualified node string
    */
    public void nodeClicked( String tree, String fullClass)
    {
        Debug.println("MRM", "G4MClassTreeButton: nodeClicked -> " + fullClass);
    }

    public void nodeSelected( String tree, String fullClass)
    {
        Debug.println("MRM", "G4MClassTreeButton: nodeSelected -> " + fullClass);
        // Both selecting a node and the "Select" command append the class to the dialog.
        m_dialog.appendCompClassText( fullClass);
    }

    /** A tree command occurred; "Select" appends the class to the dialog.
    * @param    command      Name of the command
    * @param    tree         Tree which is the source of the event
    * @param    fullClass    full qualified node string
    */
    public void nodeCommand( String command, String tree, String fullClass)
    {
        Debug.println("MRM", "G4MClassTreeButton: nodeCommand -> " + fullClass + " command: " + command);
        // This is an exact, case-sensitive match; every other command is only logged.
        if(command.equals("Select"))
        {
            m_dialog.appendCompClassText( fullClass);
        }
    }

    /**
     * Nothing to clean up when the pop up window goes down.
     */
    public void beforePopupWindowGoesDown( )
    {
    }


    /**
     * Builds the popup window pinned up, without the pin button.
     */
    protected void constructPopupWindow()
    {
        // super runs first so the window exists before the pin settings apply. The popup is kept
        // pinned up with its pin button hidden.
        super.constructPopupWindow();
        setPinnableButtonVisible(false);
        setPinnedUp(true);
    }

}

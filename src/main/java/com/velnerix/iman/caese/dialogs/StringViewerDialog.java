/*
 * Shows a text in a dialog holding a scrollable text area. The constructor takes the session from
 * the application and then calls initUI, which sets the title, wraps the text in a 25-row,
 * 40-column area inside a scroll pane, sizes the dialog and shows it, so constructing the dialog
 * is enough to display it.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The StringViewerDialog displays a text in a scrollable text area.
 */
public class StringViewerDialog extends AbstractAIFDialog
{
    
    private Frame frame;
    private CAESEApplication theApp;
    private IMANSession session;
    private JScrollPane scrollPane;
    private JPanel mainPanel;
    private JTextArea textArea;
    
    /**
     * Class constructor.
     *
     * @param theApp, pointer to CAESE application
     * @param title, String title for dialog
     * @param textToDisplay, String text to dislay in dialog 
     */
    public StringViewerDialog(CAESEApplication theApp, String title, String textToDisplay)
    {
        super(true);
        this.theApp = theApp;
        // The cast throws a ClassCastException if the application's session is not an IMANSession.
        session = (IMANSession) this.theApp.getSession();
        initUI(textToDisplay,title);
        
    }
    
    private void initUI(String textToDisplay, String title) {
        
        Registry registry = Registry.getRegistry(this);
        theApp.getActivePanel().getSelected();
        setTitle(title);
        Object dismissButton = null;
        int count = 0;
        
        mainPanel = new JPanel(new VerticalLayout());
        textArea = new JTextArea(textToDisplay, 25, 40);
        scrollPane = new JScrollPane(textArea);
        mainPanel.add("top.bind.center.center", scrollPane);
        
        getContentPane().add(mainPanel);
        centerToScreen();
        this.pack();
        // Called after pack, so the dialog ends up 400 by 400 whatever size the text area prefers.
        this.setSize(400, 400);
        this.setVisible(true);
        
    }
}

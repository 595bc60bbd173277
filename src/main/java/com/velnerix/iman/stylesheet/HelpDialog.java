/*
 * Builds a help dialog with three tabs whose bodies are read from text files, plus matching hint
 * panels with Registry text that are swapped in above the tabs as the selection changes. The
 * constructor calls initialize, which first has the three construct methods fill the hint and body
 * fields, then adds the bodies to the tabbed pane in the order general, example, synopsis. A
 * change listener on the pane relies on that order to map the selected index to the hint panel
 * shown in descriptionPanel. Each body is read once, at construction, so later changes to the
 * files are not seen by an existing dialog.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * HelpDialog is responsible for displaying help information.
 *
 */
public class HelpDialog extends AbstractAIFDialog
{

    private JButton closeButton;
    private JTabbedPane tabbedPane;
    /**
     * Each description panel holds the alert icon and Registry hint for one tab; only one of them
     * is a child of descriptionPanel at a time.
     */
    private JPanel generalDescriptionPanel;
    private JPanel generalPanel;
    private JPanel exampleDescriptionPanel;
    private JPanel examplePanel;
    private JPanel synopsisDescriptionPanel;
    private JPanel synopsisPanel;
    private JPanel descriptionPanel;
    /**
     * Name passed to setPersistentDisplayCookieFileName in initialize.
     */
    public static final String DIALOG_PARAMETERS_COOKIE_NAME = "StylesheetHelpDialogParameters";

    public HelpDialog(Frame ownerFrame)
    {
        // All panels are built here through initialize before the constructor returns; nothing is
        // created later.
        super(ownerFrame);
        initialize();
    }

    /**
     * Construct the general page.
     */ 
    private void constructGeneralPage() {
        // The hint comes from key generalDescription.TXT; the label, scroll pane and viewport are
        // made non-opaque so the panel's light yellow background set below shows through behind
        // the text.
        Registry rg = Registry.getRegistry(this);
        generalDescriptionPanel = new JPanel(new HorizontalLayout(5,2,2,2,2));
        JLabel lblAlert = new JLabel(rg.getImageIcon("alert.ICON"));
        lblAlert.setOpaque(false);
        MLabel txtDest = new MLabel();
        txtDest.setOpaque(false);
        JScrollPane jsDescription = new JScrollPane(txtDest); 
        jsDescription.setOpaque(false);
        jsDescription.getViewport().setOpaque(false);
        txtDest.setText(rg.getString("generalDescription.TXT"));
        generalDescriptionPanel.add("left.nobind.left.top", lblAlert);
        generalDescriptionPanel.add("unbound", jsDescription);
        generalDescriptionPanel.setBackground(new java.awt.Color(255, 255, 156));

    	generalPanel = new JPanel(new VerticalLayout(2,0,0,0,0));
        JTextArea txtEditor = new JTextArea();
        // The path is relative, so it resolves against the process working directory, not the
        // class path.
        File pkShellScriptFile = new File("generalhelp.txt");
        FileReader infile = null;
        String line;
        StringBuffer sb = null;
        int lineCount = 0;

        try
        {
            if (pkShellScriptFile != null) {
                infile = new FileReader(pkShellScriptFile);
                BufferedReader sinfile = new BufferedReader(infile);
                while((line = sinfile.readLine()) != null)
                {
                    // The first line seeds the buffer and later lines get a "\n" in front, so
                    // lines "a" and "b" give "a\nb" with no leading or trailing newline.
                    if(sb == null){
                        sb = new StringBuffer(line);
                    }else{
                        sb.append("\n");
                        sb.append(line);
                    }
                	lineCount++;
                }
                sinfile.close();
                
                txtEditor.setText(new String(sb));
            }
        }
        catch( Exception e )
        {
            // A missing or unreadable file, or one with no lines, ends in an exception that is
            // only printed, so the tab shows an empty text area.
            e.printStackTrace();
        }
       
        // Added after the try so the tab has a body whether or not reading succeeded.
        generalPanel.add("unbound", new JScrollPane(txtEditor));
    }
    
    /**
     * Construct the example page.
     */ 
    private void constructExamplePage() {
        // Same steps as constructGeneralPage, using key exampleDescription.TXT and file
        // examplehelp.txt.
        Registry rg = Registry.getRegistry(this);
        exampleDescriptionPanel = new JPanel(new HorizontalLayout(5,2,2,2,2));
        JLabel lblAlert = new JLabel(rg.getImageIcon("alert.ICON"));
        lblAlert.setOpaque(false);
        MLabel txtDest = new MLabel();
        txtDest.setOpaque(false);
        JScrollPane jsDescription = new JScrollPane(txtDest); 
        jsDescription.setOpaque(false);
        jsDescription.getViewport().setOpaque(false);
        txtDest.setText(rg.getString("exampleDescription.TXT"));
        exampleDescriptionPanel.add("left.nobind.left.top", lblAlert);
        exampleDescriptionPanel.add("unbound", jsDescription);
    	exampleDescriptionPanel.setBackground(new java.awt.Color(255, 255, 156));

        examplePanel = new JPanel(new VerticalLayout(2,0,0,0,0));
        JTextArea txtEditor = new JTextArea();
        File pkShellScriptFile = new File("examplehelp.txt");
        FileReader infile = null;
        String line;
        StringBuffer sb = null;
        int lineCount = 0;

        try
        {
            if (pkShellScriptFile != null) {
                infile = new FileReader(pkShellScriptFile);
                BufferedReader sinfile = new BufferedReader(infile);
                while((line = sinfile.readLine()) != null)
                {
                    if(sb == null){
                        sb = new StringBuffer(line);
                    }else{
                        sb.append("\n");
                        sb.append(line);
                    }
                	lineCount++;
                }
                sinfile.close();
               
                txtEditor.setText(new String(sb));
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
       
        examplePanel.add("unbound", new JScrollPane(txtEditor));
    }
    
    /**
     * Construct the synopsis page.
     */ 
    private void constructSynopsisPage() {
        // Same steps as constructGeneralPage, using key synopsisDescription.TXT and file
        // synopsishelp.txt.
        Registry rg = Registry.getRegistry(this);
        synopsisDescriptionPanel = new JPanel(new HorizontalLayout(5,2,2,2,2));
        JLabel lblAlert = new JLabel(rg.getImageIcon("alert.ICON"));
        lblAlert.setOpaque(false);
        MLabel txtDest = new MLabel();
        txtDest.setOpaque(false);
        JScrollPane jsDescription = new JScrollPane(txtDest); 
        jsDescription.setOpaque(false);
        jsDescription.getViewport().setOpaque(false);
        txtDest.setText(rg.getString("synopsisDescription.TXT"));
        synopsisDescriptionPanel.add("left.nobind.left.top", lblAlert);
        synopsisDescriptionPanel.add("unbound", jsDescription);
        synopsisDescriptionPanel.setBackground(new java.awt.Color(255, 255, 156));

        synopsisPanel = new JPanel(new VerticalLayout(2,0,0,0,0));
        JTextArea txtEditor = new JTextArea();
        File pkShellScriptFile = new File("synopsishelp.txt");
        FileReader infile = null;
        String line;
        StringBuffer sb = null;
        int lineCount = 0;

        try
        {
            if (pkShellScriptFile != null) {
                infile = new FileReader(pkShellScriptFile);
                BufferedReader sinfile = new BufferedReader(infile);
                while((line = sinfile.readLine()) != null)
                {
                    if(sb == null){
                        sb = new StringBuffer(line);
                    }else{
                        sb.append("\n");
                        sb.append(line);
                    }
                	lineCount++;
                }
                sinfile.close();
                
                txtEditor.setText(new String(sb));
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
       
        synopsisPanel.add("unbound", new JScrollPane(txtEditor));
    }

    private void initialize()
    {
        Registry rg = Registry.getRegistry(this);

        setPersistentDisplay(true);
        setPersistentDisplayCookieFileName(DIALOG_PARAMETERS_COOKIE_NAME);
        setTitle(rg.getString("help"));

        descriptionPanel = new JPanel(new BorderLayout());

        getContentPane().setLayout(new VerticalLayout(2,0,0,0,0));
        JLabel lblHelp = new JLabel(rg.getImageIcon("help.ICON"));
        JPanel helpPanel = new JPanel(new VerticalLayout(2,0,0,0,0));
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        
        closeButton =  new JButton(rg.getString("close"));
        IC_DisposeActionListener actionListener = new IC_DisposeActionListener();
        closeButton.addActionListener(actionListener);
        buttonPanel.add(closeButton);

    	// These calls must run before the lines below, since they create the panels in the fields
    	// that descriptionPanel and the tabs use.
    	constructGeneralPage();
    	constructExamplePage();
    	constructSynopsisPage();
        // The listener is attached only after the tabs are added, so it never runs for the initial
        // selection of tab 0; the general hint is therefore added directly here.
        descriptionPanel.add(BorderLayout.CENTER,generalDescriptionPanel);
    	tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    	tabbedPane.addTab(rg.getString("general"), generalPanel);
    	tabbedPane.addTab(rg.getString("example"), examplePanel);
    	tabbedPane.addTab(rg.getString("synopsis"), synopsisPanel);
        tabbedPane.addChangeListener(new ChangeListener() { 
                public void stateChanged(ChangeEvent ce) { 
                        // Show the description panel belonging to the selected tab
                        descriptionPanel.removeAll();
                        // Indices follow the addTab order: 0 general, 1 example, 2 synopsis; any
                        // other index, such as -1 with no selection, leaves descriptionPanel empty
                        // after removeAll.
                        if(tabbedPane.getSelectedIndex() == 0) {
                        	descriptionPanel.add(BorderLayout.CENTER, generalDescriptionPanel);
                        } else if(tabbedPane.getSelectedIndex() == 1) {
                        	descriptionPanel.add(BorderLayout.CENTER,exampleDescriptionPanel);
                        } else if(tabbedPane.getSelectedIndex() == 2) {
                        	descriptionPanel.add(BorderLayout.CENTER,synopsisDescriptionPanel);
                        }
                        // Swapping children does not by itself re-lay out or redraw the container,
                        // so both calls are needed for the new hint to appear.
                        descriptionPanel.revalidate();
                        descriptionPanel.repaint();
                            
                } 
               } 
        ); 

        // descriptionPanel and a separator sit at the top of helpPanel, and the tab pane takes the
        // remaining space.
        helpPanel.add("top", descriptionPanel);
        helpPanel.add("top", new Separator());
        helpPanel.add("unbound", tabbedPane);
        
        getContentPane().add("top.nobind.left", lblHelp);  
        getContentPane().add("top", new Separator());
        getContentPane().add("unbound", helpPanel);  
        getContentPane().add("bottom", buttonPanel); 
        getContentPane().add("bottom",new Separator());
        // pack sizes the dialog to its content before centerToScreen places it.
        pack();
        centerToScreen(1.2, 1.0, 0.6, 0.4);
    }
}

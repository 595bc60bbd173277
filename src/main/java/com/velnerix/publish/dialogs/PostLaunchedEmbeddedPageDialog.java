package com.velnerix.publish.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.publish.PortfolioLaunchPublishingPagePanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** 
 * Dialog used for determining whether the changes made to an embedded page that has been
 * launched by a Technical Paper should be posted or disregarded.
 */
public class PostLaunchedEmbeddedPageDialog extends AbstractAIFDialog
{
	private Registry                          registry;
    private PortfolioLaunchPublishingPagePanel thePanel;
	/**
	 * Starts true to match the Post radio button, which is selected initially.
	 */
	private boolean                           postSelected = true;


    /** 
     * PostLaunchedEmbeddedPageDialog constructor. This dialog is meant to handle the post logic for an embedded page in a technical publishing panel.
     */
    public PostLaunchedEmbeddedPageDialog(PortfolioLaunchPublishingPagePanel inTechnicalPaperLaunchPanel)
    {
        // Modal, with no owner frame.
        super((Frame)null, true);
		registry = Registry.getRegistry(this);
		thePanel = inTechnicalPaperLaunchPanel;
        initializePostEmbeddedPage();
    }

	/** 
	 * Method to initialize the dialog contents with a label, two radio buttons
	 */
    private void initializePostEmbeddedPage()
    {
        setTitle(registry.getString("postLaunchedEmbeddedPageChanges.TITLE"));
        JPanel mainPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
        getContentPane().add(mainPanel);
        // createa label to display
		JLabel label = new JLabel(registry.getString("pageChanged")); 
		// create radio buttons to post or disregard changes
		JRadioButton radioPostButton 		= new JRadioButton(registry.getString("postChanges"), true);
		radioPostButton.setActionCommand("Post");
		JRadioButton radioDisregardButton	= new JRadioButton(registry.getString("disregardChanges"), false);
		radioDisregardButton.setActionCommand("Disregard");
		// create a group to group the post and disreguard changes radio buttons
		final ButtonGroup group = new ButtonGroup();
		group.add(radioPostButton);
		group.add(radioDisregardButton);
     
		// create a action listener to handle selection between posting or disregarding changes
		class ButtonChangeListener implements ActionListener
		{
			public void actionPerformed(ActionEvent event)
            {
				// Reads the group's selection rather than the event source, so the flag always
				// follows whichever button is now chosen.
				String command = group.getSelection().getActionCommand();
				
				if (command.equals("Post"))
					postSelected = true;
				else if (command.equals("Disregard"))
					postSelected = false;
			}
		}
		ButtonChangeListener bcl = new ButtonChangeListener();
		radioPostButton.addActionListener(bcl);
		radioDisregardButton.addActionListener(bcl);           
          
        // create a yes jbutton to close the dialog
        JButton yesButton = new JButton(registry.getString("yes"));
        // The mnemonic is the first character of the registry string, so that string must not be
        // empty.
        yesButton.setMnemonic(registry.getString("yes.MNEMONIC").charAt(0));
        yesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                
                try
                {
					// first save changes made to the embedded page if there are any
					String editFileName = thePanel.getStateFileName();
					// Changes are saved and reported as posted only when a state file exists and
					// Post is chosen. Otherwise completion is reported as not posted, possibly
					// with a null file name.
					if (editFileName != null && postSelected)
                    {
                        thePanel.saveSheetToDBFile(editFileName);
						thePanel.getPortfolioPanel().embeddedPageEditComplete(editFileName, true, thePanel);
                    }
                    else
                    {
						thePanel.getPortfolioPanel().embeddedPageEditComplete(editFileName, false, thePanel);
					}
				}
                catch (Exception ex)
                {
                    // Errors are shown, and the dialog still closes below.
                    ex.printStackTrace();
                    MessageBox.post(ex);
                }                  
                setVisible(false);
                dispose();               
            }
        });

		// lay out the buttons	
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(yesButton);

		// lay out dialog contents
        mainPanel.add("top.bind", label);
        mainPanel.add("top.bind", radioPostButton);
        mainPanel.add("top.bind", radioDisregardButton);
        mainPanel.add("bottom.bind", buttonPanel);
        
		// pack size cleanly around dialog contents
        pack();

		// position at center of screen
        centerToScreen();
    }

}

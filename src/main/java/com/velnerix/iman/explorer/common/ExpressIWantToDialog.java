package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ExpressIWantToDialog extends AbstractAIFDialog 
{    
    public Frame parentFrame;
    public AIFDesktop desktop;
    public IMANSession session;
    public AbstractAIFUIApplication app;

    private Registry               registry;
    private String                 dialogName;
    private String                 title;
    private JPanel                 mainPanel;
    private JPanel                 customizePanel;
    private JButton                okButton;
    private JButton                cancelButton;
    private JPanel                 buttonPanel;
    private IMANPreferenceService  prefs;
    /**
     * Site preference key listing every available entry; setPrefereceStr picks it from the current
     * application's class.
     */
    private String                 iWantToEntryKey ;
    /**
     * User preference key holding the entries switched off; the OK handler overwrites it with the
     * unchecked boxes.
     */
    private String                 userIWantToEntryKey ;
    /**
     * The content arrays are parallel and indexed like the site entries: the action part, the
     * label part, and whether the box starts checked.
     */
    private String[] contentsActions;
    private String[] contentsName;
    
    private boolean[] contentsStatus;
    /**
     * Holds the last array that addToPrefference wrote to the user preference.
     */
    private String[] newIWantToEntries;

    public ExpressIWantToDialog(Frame owner, String dialogName,
    		boolean modal)
    {
        super(owner, modal);               

        this.parentFrame = owner;
        this.dialogName  = dialogName;
        
        centerToScreen();
        
        // The application and session below are read from desktop, which is set only when the
        // owner is an AIFDesktop.
        if(parentFrame instanceof com.velnerix.aif.AIFDesktop)
        {
        	desktop = (AIFDesktop) parentFrame;
        }
        app = desktop.getCurrentApplication();
    	session = (IMANSession)app.getSession();
        // initUI runs last because setPrefereceStr and setIWantToData need app and session, which
        // are set above.
        initUI();
    }

    public void initUI()
    {
        registry = Registry.getRegistry(this);

        title = registry.getString(dialogName + ".TITLE");

        setTitle(title);  
	    // Must run before setIWantToData, which reads the preferences under the keys chosen here.
	    setPrefereceStr();
        mainPanel = new JPanel();

        mainPanel.setLayout(new VerticalLayout(2, 2, 2, 2, 5));

        mainPanel.setPreferredSize(new Dimension(400, 350));

        getContentPane().add(mainPanel);
	    setIWantToData();
        customizePanel = new JPanel(new VerticalLayout(5, 5, 5, 5, 5));
		customizePanel.setBackground(Color.WHITE);
		
		// Checkboxes are added in contentsName order, so a component's index in customizePanel
		// equals its array index, which addToPrefference relies on.
		for (int i = 0; i < contentsName.length; i++) 
        {
        	JCheckBox iWantToCheckBox = new JCheckBox(contentsName[i]);
        	iWantToCheckBox.setSelected(contentsStatus[i]);
        	iWantToCheckBox.setBackground(Color.WHITE);
        	customizePanel.add("top.left", iWantToCheckBox);
        }
        buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setOpaque(false);
        
        okButton = new JButton(registry.getString("ok"));
        cancelButton = new JButton(registry.getString("cancel"));
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        mainPanel.add("unbound.bind.left.top", customizePanel);                                                       
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
			
        okButton.addActionListener
        (
           new ActionListener() 
           {
              public void actionPerformed (ActionEvent ae) 
              {
                 // Saves first, then reloads the current application through the desktop's
                 // dispatcher so it is rebuilt after the preference change.
                 addToPrefference(customizePanel);
                 dispose();
                 app = session.getCurrentApplication();
             	 session.getCurrentDestkop().getApplicationDispatcher().reload(session, app);
              }
           }
        );
    
        cancelButton.addActionListener
        (
           new ActionListener() 
           {
              public void actionPerformed (ActionEvent ae) 
              {
                 dispose();
              }
           }
        );


        pack();
        
        centerToScreen();
        
    }
    //set preference keys for customise IWantTo
    private void setPrefereceStr()
    {
    	// Matches the exact class name; for any other application both keys stay null.
    	String strApp;
    	strApp = app.getClass().getName();
    	if(strApp!= null)
    	{
    		if(strApp.equals("com.velnerix.iman.explorer.ExplorerApplication"))
    		{
    			iWantToEntryKey = "IWantTo"; 	
    			userIWantToEntryKey = "IWantToSuppressions";
    		}
    		else if(strApp.equals("com.velnerix.iman.pse.PSEApplication"))
    		{
    			iWantToEntryKey = "PSE_IWantTo";
    			userIWantToEntryKey = "PSE_IWantToSuppressions";
    		}
    		else if(strApp.equals("com.velnerix.cme.pmp.PMPApplication"))
    		{
    			iWantToEntryKey = "PMP_IWantTo";
    			userIWantToEntryKey = "PMP_IWantToSuppressions";
    		}
    		else if(strApp.equals("com.velnerix.cme.mrm.MRMApplication"))
    		{
    			iWantToEntryKey = "MRM_IWantTo";
    			userIWantToEntryKey = "MRM_IWantToSuppressions";
    		}
    	}
    }
	
    private void setIWantToData()
    {
    	String args[];
    	String[] existingIWantToEntries;
    	String[] userExistingIWantToEntries;
    	boolean toEnable = false;
    	try
        {
			 prefs = session.getPreferenceService();

	    	 //read existing preferences entries for IWantTo
		     existingIWantToEntries      = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,  iWantToEntryKey);
	    	 userExistingIWantToEntries  = prefs.getStringArray(IMANPreferenceService.IMAN_preference_user,  userIWantToEntryKey);
	    	 
	     	contentsActions = new String[existingIWantToEntries.length];
	     	contentsName = new String[existingIWantToEntries.length];
	     	contentsStatus = new boolean[existingIWantToEntries.length];
	     	// Each site entry is compared as a whole string against every user suppression, so
	     	// "Open:openAction" matches only that exact text.
	     	for(int i=0;i<existingIWantToEntries.length;i++)
	     	{
	     		for(int j=0;j<userExistingIWantToEntries.length;j++)
		     	{
	     			if(existingIWantToEntries[i].equals(userExistingIWantToEntries[j])) 
		     			toEnable = true;
		     	}
		     	// A match means the entry is suppressed, so its box starts unchecked; toEnable is
		     	// cleared so the next entry starts unflagged.
		     	if(toEnable) 
		     	{
		     		contentsStatus[i]= false;
		     		toEnable=false;
		     	}
		     	else 
		     		contentsStatus[i]= true; 
		     	// For "Open:openAction", the name is Open and the action is openAction; any text
		     	// after a second colon is dropped.
		     	args = existingIWantToEntries[i].split(":");
		     	contentsName[i]= args[0];
		     	contentsActions[i] = args[1];
	     	}
    				
            
       }
         catch(Exception e)
         {
             e.printStackTrace();
         }   	
    }
    
    public void addToPrefference(JPanel customizePanel) 
	{	    	
		Vector<String> newIWantToEnries = new Vector<String>();
    	
    	if (customizePanel != null)
    	{    	
    		Component[] comp = null;
    		JCheckBox iWantToCheckBox = new JCheckBox();
    		comp = customizePanel.getComponents();
    
    		for (int count = 0; count < comp.length; count++)
    		{
    			// Unchecked boxes become suppressions, rebuilt as name:action so they equal the
    			// site strings compared in setIWantToData.
    			if ((comp[count] instanceof JCheckBox) && ((JCheckBox)comp[count]).isSelected()==false)
    			{
    				newIWantToEnries.addElement(contentsName[count] + ":" + contentsActions[count]);
    			}	
    		}
    				    		
    		try
    	    { 
    			newIWantToEntries = newIWantToEnries.toArray(new String[newIWantToEnries.size()]);
		    	// Replaces the whole user suppression list; if every box is checked, an empty
		    	// array is written.
		    	prefs.setStringArray(IMANPreferenceService.IMAN_preference_user, userIWantToEntryKey, newIWantToEntries);
    	    }
    	    catch (Exception ex)
    	    {
    	        ex.printStackTrace();
    	    }
    	} 
	}
}

/*
 * Builds the dialog that gathers a new configuration context's name, description and type, plus an
 * optional revision rule, variant rule and closure rule, and lets the operation read those inputs
 * back through its getter methods. Each of the three find buttons stores the picked component in a
 * public field and shows its name in a read-only text field. When startCommandOperation runs, it
 * builds the operation from the registry, listens to it and queues it on the session.
 * startOperation and endOperation lock and unlock the inputs around the run. The Stop button marks
 * the operation aborted, fires a stop property change and closes the dialog. The open-on-create
 * choice is read from a cookie at start and written back on OK or Apply.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.commands.NewConfigContextCommand;
import com.velnerix.cme.common.ClosureRuleFindByNameButton;
import com.velnerix.cme.operations.NewConfigContextOperation;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for create new Configuration Context
 */

public class NewConfigContextDialog 
    extends AbstractIMANCommandDialog
    implements InterfaceAIFOperationListener, PropertyChangeListener		
{
   /**
    * Vertical container that holds the property grid and, only in navigator mode, the
    * open-on-create checkbox.
    */
   public JPanel inputPanel;
	public JPanel configcontextInputPanel;
    public JLabel configcontextNameLabel;
    public iTextField configcontextNameTextField;
    public JLabel configcontextDescLabel;
    public iTextArea configcontextDescTextArea;
    public JScrollPane configcontextDescScrollPane;
    public TypesPanel configcontextTypesPanel;
	public JCheckBox openOnCreateCheckBox;

	public JButton stopButton;

    /**
     * Taken from the command; used for the server encoding, the types panel, the revision and
     * variant find buttons and queueing the operation.
     */
    public IMANSession session = null;
	public InterfaceAIFComponent[] pasteTargets = null;
    /**
     * Stays null until startCommandOperation runs, which is why stopPressed checks it before
     * setting the abort flag.
     */
    public NewConfigContextOperation newConfigContextOp = null;

	/**
	 * Null until the user picks a rule with findRevisionRule; getSelectedRevRule returns it as is.
	 */
	public IMANComponentRevisionRule revisionrule = null;
	public JLabel selRevisionRuleLabel;
	public TextField selRevisionRule;
	/**
	 * Find-by-name button limited to the RevisionRule type and matched on object_name; the dialog
	 * attaches its own listener to react to the chosen rule.
	 */
	public class OpenRevRuleByNameButton extends OpenByNameButton
	{
			private Registry registry = Registry.getRegistry(this);

       /**
        * Constructor for a Find-by-name button.
        */
		  public OpenRevRuleByNameButton(IMANSession session)
        {
            super(session,"RevisionRule","object_name");
				initializeButton();
            allowTearoff(true);
        }
        
		  public void initPopupWindow()
		  {
			  super.initPopupWindow();
			  // The registry title is applied only after the superclass has built the popup.
			  setPopupTitle(registry.getString("openRevisionRuleByName.TITLE"));
		  }
	/**
    * This method processes the select component event by calling postDown
    * @param event The event registered through this listener
    */
		  public void processSelectComponent(SelectComponentEvent event)
		  {
            // Any exception from postDown is printed and swallowed, so a failed selection never
            // reaches the caller.
            try
            {
					postDown();
				}
				catch(Exception e)
            {
                 e.printStackTrace();
            }
		  }

		  private void initializeButton()
        {
				setIcon(registry.getImageIcon("openRevRuleByName.ICON"));
        setToolTipText(registry.getString("openRevRuleByName.TOOLTIP"));
        }
		}

	public OpenRevRuleByNameButton findRevisionRule;

	public class OpenVariantRuleByNameButton extends OpenByNameButton
	{
			private Registry registry = Registry.getRegistry(this);

       /**
        * Constructor for a Find-by-name button.
        */
		  public OpenVariantRuleByNameButton(IMANSession session)
        {
            // Searches two types, VariantRule and StoredOptionSet, which is why the chosen object
            // is kept as a plain IMANComponent.
            super(session, new String[] {"VariantRule","StoredOptionSet"},
            				new String[] {"object_name"});
				initializeButton();
            allowTearoff(true);
        }
        
		  public void initPopupWindow()
		  {
			  super.initPopupWindow();
			  setPopupTitle(registry.getString("openVariantRuleByName.TITLE"));
		  }
	/**
    * This method processes the select component event by calling postDown
    * @param event The event registered through this listener
    */
		  public void processSelectComponent(SelectComponentEvent event)
		  {
            try
            {
					postDown();
				}
				catch(Exception e)
            {
                 e.printStackTrace();
            }
		  }

		  private void initializeButton()
        {
				setIcon(registry.getImageIcon("openVariantRuleByName.ICON"));
        setToolTipText(registry.getString("openVariantRuleByName.TOOLTIP"));
        }
		}
	public IMANComponent variantrule = null;
	public JLabel selVariantRuleLabel;
	public TextField selVariantRule;
	public OpenVariantRuleByNameButton findVariantRule;

	/**
	 * Null until a closure rule is picked; getSelectedClosureRule returns it.
	 */
	public IMANComponentClosureRule closurerule = null;
	public JLabel selClosureRuleLabel;
	public TextField selClosureRule;
	public ClosureRuleFindByNameButton findClosureRule;

	/**
	 * Becomes false when the session's current application is a CCApplication; it hides the
	 * checkbox and is what getDisplayFlagForOpen reports.
	 */
	private boolean isNavigator = true;
	
    public NewConfigContextDialog(NewConfigContextCommand command)
    {
        super(command.parentFrame, command);
        // session must be set before initUI runs, because initUI reads it for the encoding, the
        // types panel and the find buttons.
        session = command.session;
        if (session.getCurrentApplication() instanceof CCApplication) isNavigator=false;

        	pasteTargets = command.targetArray;

        initUI();
    }

	 public void initUI()
    {
        super.initUI();
        Registry registry = Registry.getRegistry(this);
        // A fresh PropertyChangeSupport with this dialog as source, which fireStopOperation uses
        // to post the stop event.
        propertySupport = new PropertyChangeSupport(this);

        setTitle(registry.getString("newConfigContext.TITLE"));
		  mainPanel.setLayout(new HorizontalLayout());

		  inputPanel = new JPanel(new VerticalLayout());

        configcontextInputPanel = new JPanel(new PropertyLayout());
        
        dialogIcon.setIcon(registry.getImageIcon("newConfigContext.ICON"));

        configcontextNameLabel = new JLabel(registry.getString("name"));
		  	String serverEncodingName = IMANSession.getServerEncodingName(session);
				// Name input is capped by a document with a limit of 32 and the server encoding;
				// the description document below uses a limit of 240.
				FilterDocument document = new FilterDocument(32, serverEncodingName);
        configcontextNameTextField = new iTextField(document, "", 20, 32, true, inputPanel);
        configcontextNameTextField.setBorder(new EtchedBorder());

        configcontextDescLabel = new JLabel(registry.getString("description"));
				FilterDocument descDocument = new FilterDocument(240, serverEncodingName);

        configcontextDescTextArea = new iTextArea(descDocument, "", 3, 30, inputPanel);

        configcontextDescTextArea.setLineWrap(true);
        configcontextDescTextArea.setWrapStyleWord(true);

        configcontextDescScrollPane = new JScrollPane(configcontextDescTextArea);

        // The types panel offers ConfigurationContext types and paints a required marker after its
        // normal painting; its selected type is one of the two conditions in isPerformable.
        configcontextTypesPanel = new TypesPanel(session, "ConfigurationContext")
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };


		  selRevisionRuleLabel = new JLabel(registry.getString("selRevisionRule"));
		  selRevisionRuleLabel.setEnabled(true);
		  selRevisionRule = new TextField(20);
		  // The field is disabled so the rule can be set only through the find button; its text
		  // only mirrors the choice.
		  selRevisionRule.setEnabled(false);
		  findRevisionRule = new OpenRevRuleByNameButton(session);
		  findRevisionRule.setEnabled(true);
        findRevisionRule.addSelectComponentListener(
			new SelectComponentListener()
			{
                public void processSelectComponent(SelectComponentEvent event)
               {
						// The field is assigned before its name is read, so if getStringProperty
						// throws, the rule stays selected while the text field keeps its previous
						// text.
						revisionrule = (IMANComponentRevisionRule)event.getComponent();
                  try
                  {
						   selRevisionRule.setText(
										(revisionrule.getStringProperty("object_name")));
					   }catch(IMANException e)
                    	{
						   e.printStackTrace();
					   }

			}
        });

		  selVariantRuleLabel = new JLabel(registry.getString("selVariantRule"));
		  selVariantRuleLabel.setEnabled(true);
		  selVariantRule = new TextField(20);
		  selVariantRule.setEnabled(false);
		  findVariantRule = new OpenVariantRuleByNameButton(session);
		  findVariantRule.setEnabled(true);
        findVariantRule.addSelectComponentListener(
			new SelectComponentListener()
			{
                public void processSelectComponent(SelectComponentEvent event)
               {
						// Either a VariantRule or a StoredOptionSet can arrive here, so there is
						// no narrower cast.
						variantrule = (IMANComponent)event.getComponent();
                  try
                  {
						   selVariantRule.setText(
										(variantrule.getStringProperty("object_name")));
					   }catch(IMANException e)
                   {
						   e.printStackTrace();
					   }

			}
        });

		  selClosureRuleLabel = new JLabel(registry.getString("selClosureRule"));
		  selClosureRuleLabel.setEnabled(true);
		  selClosureRule = new TextField(20);
		  selClosureRule.setEnabled(false);
		  findClosureRule = new ClosureRuleFindByNameButton(session.getCurrentApplication());
		  findClosureRule.setEnabled(true);
        findClosureRule.addSelectComponentListener(
			new SelectComponentListener()
			{
                public void processSelectComponent(SelectComponentEvent event)
               {
						// Closure rules are labelled by their "name" property rather than
						// object_name.
						closurerule = (IMANComponentClosureRule)event.getComponent();
                  try
                  {
						   selClosureRule.setText(
										(closurerule.getStringProperty("name")));
					   }catch(IMANException e)
                   {
						   e.printStackTrace();
					   }

			}
        });

		openOnCreateCheckBox = new JCheckBox(registry.getString("openOnCreate"));
		// Defaults to checked, so any failure while reading the cookie leaves the box selected.
		boolean openOnCreateCheckBoxValue = true;
		try
		{

			Cookie cookie = Cookie.getCookie("openoncreate",true);

			// The same key that saveOpenOnCreateSetting writes, so the last OK or Apply choice is
			// restored next time.
			openOnCreateCheckBoxValue = cookie.getBooleanTrue("OpenOnCreate.ConfigContext");
			
			cookie.close();
		}
		catch (Exception e)
		{

		}

		openOnCreateCheckBox.setSelected(openOnCreateCheckBoxValue);
		
		stopButton = new JButton(registry.getString("stop"));
        stopButton.setVisible(false);
        // The mnemonic is the first character of the registry string.
        stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
        stopButton.addActionListener(new ActionListener()
        {
	        public void actionPerformed(ActionEvent actionevent)
	        {
		        stopPressed();
	        }
        });

		  // Each label and its input share a numbered row, 1 to 5; the three rule rows add their
		  // find button as a third cell.
		  configcontextInputPanel.add("1.1.right.top.preferred.preferred", configcontextNameLabel);
        configcontextInputPanel.add("1.2.center.center.preferred.preferred", configcontextNameTextField);
        configcontextInputPanel.add("2.1.right.top.preferred.preferred", configcontextDescLabel);
        configcontextInputPanel.add("2.2.center.center.preferred.preferred", configcontextDescScrollPane);

		  configcontextInputPanel.add("3.1.right.top.preferred.preferred",selRevisionRuleLabel);
		  configcontextInputPanel.add("3.2.center.center.preferred.preferred", selRevisionRule);
		  configcontextInputPanel.add("3.3.center.center.preferred.preferred", findRevisionRule);
		  configcontextInputPanel.add("4.1.right.top.preferred.preferred",selVariantRuleLabel);
		  configcontextInputPanel.add("4.2.center.center.preferred.preferred", selVariantRule);
		  configcontextInputPanel.add("4.3.center.center.preferred.preferred", findVariantRule);
		  configcontextInputPanel.add("5.1.right.top.preferred.preferred",selClosureRuleLabel);
		  configcontextInputPanel.add("5.2.center.center.preferred.preferred", selClosureRule);
		  configcontextInputPanel.add("5.3.center.center.preferred.preferred", findClosureRule);

		  inputPanel.add("unbound.bind.center.top",configcontextInputPanel);
		  // The checkbox is added only outside CCApplication, matching getDisplayFlagForOpen.
		  if (isNavigator) inputPanel.add("bottom.nobind.right",openOnCreateCheckBox);

			// Stop goes into the inherited button panel while still hidden; startOperation makes
			// it visible.
			buttonPanel.add(stopButton);

		  mainPanel.add("unbound.bind.left.top", inputPanel);

		  mainPanel.add("left.bind.center.center", configcontextTypesPanel);

        // pack runs first so the dialog has its final size when it is centred.
        pack();
        centerToScreen(1.0, 0.75);
        configcontextNameTextField.requestFocus();
    }
    /**
     * Sets the abort flag first, so the later endOperation call sees isAbortRequested and leaves
     * the inputs disabled. It then locks the inputs, shows a warning, fires the stop event and
     * disposes the dialog.
     */
    public void stopPressed()
    {
		Registry registry = Registry.getRegistry(this);
		if(newConfigContextOp != null)
		{
			newConfigContextOp.setAbortRequested(true);
		}
		stopButton.setText(registry.getString("aborting"));
		stopButton.setEnabled(false);
		configcontextNameTextField.setEnabled(false);
		configcontextDescTextArea.setEnabled(false);

		configcontextTypesPanel.setEnabled(false);

			openOnCreateCheckBox.setEnabled(false);

		MessageBox.post(parentFrame, registry.getString("aborted"), registry.getString("aborted.TITLE"), MessageBox.WARNING);
		fireStopOperation();
		disposeDialog();
    }
    /**
     * The open-on-create choice is saved before the superclass handles OK, so it persists even if
     * creation fails.
     */
    public void okPressed()
    {
		saveOpenOnCreateSetting();
		
		super.okPressed();
    }
    
    public void applyPressed()
    {
		  saveOpenOnCreateSetting();
        super.applyPressed();
    }

    /**
     * Returns true only when the name field has at least one character and a type is selected; the
     * three rules are optional. A name of only spaces still counts, since the length is checked
     * without trimming.
     */
    public boolean isPerformable()
    {
        boolean ok = false;

        if( (configcontextNameTextField.getText().length() > 0)
            && (configcontextTypesPanel.getSelectedType(false) != null) )
        {
            ok = true;
        }

        return ok;
    }
    public boolean showCloseButton()
    {
        return false;
    }
    
    /**
     * The operation is created through the registry key "newConfigContextOperation" with this
     * dialog as its only constructor argument, so it gets its inputs from the getters below. The
     * dialog subscribes to the operation's events and property changes before queueing it on the
     * session.
     */
    public void startCommandOperation()
    {
        Registry registry = Registry.getRegistry(this);
		  newConfigContextOp = (NewConfigContextOperation)(registry.newInstanceFor("newConfigContextOperation", new Object[] {this}));
        newConfigContextOp.addOperationListener(this);
        newConfigContextOp.addPropertyChangeListener(this);
        session.queueOperation(newConfigContextOp);
    }
    /**
     * Shows and focuses Stop and disables the description, type panel and checkbox; the name field
     * and the find buttons stay enabled.
     */
    public void startOperation(String operationName)
    {
        super.startOperation(operationName);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();

		configcontextDescTextArea.setEnabled(false);

		configcontextTypesPanel.setEnabled(false);

			openOnCreateCheckBox.setEnabled(false);
        validate();
    }
    /**
     * After an abort nothing is re-enabled, because stopPressed is already disposing the dialog.
     * Otherwise the inputs come back and the name is selected for the next entry. The dialog
     * closes only when okOrApply is 0 and the operation reports success.
     */
    public void endOperation()
    {
        super.endOperation();
        newConfigContextOp.removeOperationListener(this);
        if(!newConfigContextOp.isAbortRequested())
        {
            stopButton.setVisible(false);

			 configcontextDescTextArea.setEnabled(true);

			 configcontextTypesPanel.setEnabled(true);

			 openOnCreateCheckBox.setEnabled(true);
             configcontextNameTextField.requestFocus();
             configcontextNameTextField.selectAll();
			validate();
            if((okOrApply == 0) && newConfigContextOp.getSuccessFlag())
				{
             	disposeDialog();
				}
        }
    }
	/**
	 * Writes the checkbox state as the string "true" or "false"; any cookie error is ignored, so
	 * the dialog carries on without saving it.
	 */
	public void saveOpenOnCreateSetting()
	{
		try 
		{
			Cookie cookie = Cookie.getCookie("openoncreate",true);
			
			cookie.setString("OpenOnCreate.ConfigContext", 
								openOnCreateCheckBox.isSelected() ? "true" : "false");

			cookie.close();
		} 
		catch (Exception e) 
		{

		}	
	}
   
    
    public void fireStopOperation()
    {
       	// Both values are null, and java.beans PropertyChangeSupport still delivers an event when
       	// both values are null, so listeners receive it.
       	firePropertyChange("iMAN Stop Operation", null, null);
    }
    /**
     * The dialog listens to its operation, so a stop event from it starts a new thread that
     * enables Stop and clicks it, which runs stopPressed.
     */
    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
		 if(propertychangeevent.getPropertyName().equals("iMAN Stop Operation"))
	    {  
                new Thread()
                   {
             public void run()
            	{
				 stopButton.setEnabled(true);
				 stopButton.doClick();
		        }//end run
		   }.start();
		}
    }
    
    
    public String getConfigContextName()
    {
        return configcontextNameTextField.getText();
    }
    public String getConfigContextDescription()
    {
        return configcontextDescTextArea.getText();
    }
    
    /**
     * getFromProperty is passed straight to the types panel; isPerformable calls it with false.
     */
    public String getConfigContextType(boolean getFromProperty)
    {
        return configcontextTypesPanel.getSelectedType(getFromProperty);
    }
    
    
    
    /**
     * True except when the session's current application is a CCApplication.
     */
    public boolean getDisplayFlagForOpen()
    {
        return isNavigator;
    }
		
	public boolean getOpenOnCreateFlag()
	{
		return openOnCreateCheckBox.isSelected();
	}
		
	/**
	 * Returns the revision rule field's text, that is the chosen rule's object_name, or an empty
	 * string when no rule has been picked.
	 */
	public String getConfigName()
	{
			return selRevisionRule.getText();
	}
	public IMANComponentRevisionRule getSelectedRevRule()
	{
			return revisionrule;
	}
	public IMANComponent getSelectedVariantRule()
	{
			return variantrule;
	}
	public IMANComponentClosureRule getSelectedClosureRule()
	{
			return closurerule;
	}
}

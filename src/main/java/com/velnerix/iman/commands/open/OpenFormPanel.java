package com.velnerix.iman.commands.open;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.form.FormLoader;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.AutomaticRendering;
import com.velnerix.iman.stylesheet.LoadRendererProgressPanel;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Header;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PageBar;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The OpenFormPanel is responsible for displaying an IMANComponentForm object as
 * an IMANForm or as a stylesheet rendering.
 *
 * This class also generates Ok, Apply, Clear and Cancel buttons for a panel.
 * Ok and Cancel are only shown inside an OpenFormDialog; without a dialog
 * the panel shows Save (Apply) and Clear buttons instead.
 */

public class OpenFormPanel extends JPanel implements InterfaceAIFComponentEventListener,
                                                     InterfaceSignalOnClose
{

  //Registry key for the "still updating w/ server" message.                       
  public static final String REFRESH_DISPLAY_REG_KEY = "refreshDisplayMessage";

  
  protected IMANComponentForm form = null;                                       //The iman component form associated with this dialog.
  protected AbstractIMANForm formPanel = null;                                   //The dynamic form panel for this component dialog.
  /**
   * This is set only in stylesheet mode, when the rendering is automatic and a non-automatic form
   * class loads. Whenever it is non-null, it takes precedence over stylesheetPanel for display,
   * save and read-only state.
   */
  private AbstractIMANForm oldFormPanel = null;                                  //Work-around form panel for properties that cannot be edited in a dynamic form panel.
  /**
   * This is assigned by the background load operation, so it stays null until that finishes, or
   * for good if loading fails.
   */
  private AbstractRendering stylesheetPanel = null;                        //The auto-generated stylesheet panel associated with this dialog panel.
  protected OpenFormDialog formDialog = null;                                    //The dialog that contains this JPanel (parent).  Can be null.
  protected Registry appReg = null;                                              //The resource bundle associated with this class.
  private IMANSession session = null;                                            //The iman session associated with the form's session
  /**
   * In plain form mode okButton and cancelButton are null when formDialog is null. In stylesheet
   * mode they always exist but start hidden.
   */
  private JButton okButton = null;                                               //The button that saves the form and disposes once the process is complete. Only shown if formDialog != null.
  private JButton applyButton = null;                                            //The button that saves the form.
  private JButton clearButton = null;       	                                     //The button that forces a refresh of the form object.  This button is only shown if formDialog == null.
  private JButton cancelButton = null;                                           //The button that disposes the form without any updates.  Only shown if formDialog != null.
  /**
   * Both initializers and setState() recompute this flag. setFocus() does nothing while it is
   * false.
   */
  private boolean showButtonPanel = false;                                       //Contains a flag to display the button panel at the bottom of this dialog.  If no buttons are shown, then this does not appear.
  private JPanel topPanel;                                           //The layout panel for the top section of this form.
  private JPanel buttonPanel;                                                    //The button panel layout.
  private Separator buttonPanelSeparator;                                        //The separator associated with the buttonPanel layout.
  private boolean modal = true;                                                  //Contains the modal flag for this dialog.  Defaults to true.
  private JLabel modalIcon;                                                      //Contains a modeless icon label that is binded near the top of this dialog.  This icon is visible when the dialog is modeless
  protected JPanel bottomPanel = null;                                           //The bottom panel which contains the print action
  protected boolean okToModify = false;                                          //A flag that determines whether or not form modifications can be made.
  protected boolean useStyleSheet = false;                                       //A flag that determines whether to load the form as a stylesheet or default form.
  private LoadRendererProgressPanel progressPanel = null;                        //The progress panel to display as a stylesheet is loaded
  private JScrollPane scrollPane = null;                                         //The scroll pane associated with the form

  /**
   * The default constructor for the OpenFormPanel class.
   * @param formDialog  The OpenFormDialog associated with this panel.  Can be null if displayed
   * as a panel in another dialog or dialog box.
   * @param form  The IMANComponentForm object that is to be displayed in the form panel.
   */

  public OpenFormPanel(OpenFormDialog formDialog, IMANComponentForm form) throws Exception
  {
    super(new VerticalLayout(2, 5, 5, 5, 5));


    this.form = form;
    this.formDialog = formDialog;
    appReg = Registry.getRegistry(this);
    
    //Check if the form should be loaded using a stylesheet
    useStyleSheet = Registry.getRegistry("portal").getBoolean("useStyleSheet", false);
    // The mode is fixed at construction from the portal registry, defaulting to false. Later
    // branches test useStyleSheet, not which panel exists.
    if (useStyleSheet)
      initializeOpenStyleSheetPanel();
    else
      initializeOpenFormPanel();
    
    session = (IMANSession) form.getSession();
    // The listener is registered only after the panel has been fully built, so a constructor that
    // throws never leaves a listener attached. detachListeners() relies on session being set here.
    session.addAIFComponentEventListener(this);        
  }



  /**
   * Same as other constructor, but this one manages only the form (no dialog)
   */

  public OpenFormPanel(IMANComponentForm form) throws Exception
  {
    // Without a dialog, plain form mode shows Save and Clear in place of OK and Cancel.
    this((OpenFormDialog) null, form);

  }


  /**
   * This method gets the OldFormPanel "AbstractIMANForm".
   */
  public AbstractIMANForm getOldFormPanel()
  {
    return oldFormPanel;
  }
  
  
  /**
   * This method gets the "AbstractIMANForm".
   */
  public AbstractIMANForm getFormPanel()
  {
    return formPanel;
  }
  
  /**
   * This method gets the StylesheetPanel AbstractRendering.
   */
  public AbstractRendering getStyleSheetPanel()
  {
    return stylesheetPanel;
  }  


  /**
   * This method sets the modal flag for this dialog panel.
   * @param modal  The new modal flag.
   */
  public void setModal(boolean modal)
  {
    this.modal = modal;
    // modalIcon is created by both initializers. Before construction reaches that point, this call
    // throws NullPointerException.
    modalIcon.setVisible(!modal);  //display the modeless icon visible if the dialog is modeless for visual user confirmation.      
  }



  /**
   * This method gets the modal flag associated with this form panel.
   */
  public boolean isModal()
  {
    return modal;
  }



  /**
   * This method creates the initial swing components to be displayed in this panel.
   * First the form is created, including all fields and widgets.
   */
  private void initializeOpenFormPanel() throws Exception
  {
    JLabel label = null;
    JButton printButton = null;
    scrollPane = new JScrollPane();
    scrollPane.getVerticalScrollBar().setUnitIncrement(15);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
    
    buttonPanel = new JPanel(new ButtonLayout());


    try
    {
      formPanel = FormLoader.load(form);
    }
    catch (InvocationTargetException itex)
    {
      // The dialog flag is cleared so no dialog is shown for a form that failed to load. The
      // target exception is reported instead of the reflection wrapper.
      if ((formDialog != null) && (formDialog.parent != null))
      {
        formDialog.setShowDialogFlag(false);
        MessageBox.post(formDialog.parent, itex.getTargetException().toString(),
                     appReg.getString("openError.TITLE"), MessageBox.ERROR);
      }
      else
        MessageBox.post(itex.getTargetException().toString(), appReg.getString("openError.TITLE"),
                     MessageBox.ERROR);
      // Rethrowing makes the constructor fail, so no half-built panel is returned and no session
      // listener is registered.
      throw itex;		//re-throw
    }
    
    catch (Exception ex)
    {
      handleException(ex);
      throw ex;
    }
    
    scrollPane.getViewport().add(formPanel);
    
    // This must follow the load because initOkToModify() reads formPanel's error flag.
    initOkToModify();




    //display the button panel if the form can be modified
    if (okToModify)
      showButtonPanel = true;
    else
      formPanel.setFormReadOnly();    //no modifications can be made.


    //OK button.  Only created inside a dialog.
    if (formDialog != null)
    {
      // Inside a dialog the button panel is always shown, at least for Cancel, even when the form
      // is read-only.
      showButtonPanel = true;
      okButton = new JButton(appReg.getString("ok"));
      okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
      okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          if (formPanel.isFormSavable() == true)
          {
            IMANSession session = (IMANSession) form.getSession();
            session.queueOperation(new SaveFormOperation(session, true));
          }
        }
      });
      buttonPanel.add(okButton);

      if (!okToModify)
        okButton.setVisible(false);
    }



    //APPLY button
    applyButton = new JButton(appReg.getString("apply"));
    applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
    applyButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (formPanel.isFormSavable() == true)
        {
          IMANSession session = (IMANSession) form.getSession();
          session.queueOperation(new SaveFormOperation(session, false));
        }
      }
    });
    buttonPanel.add(applyButton);


    if (!okToModify)
      applyButton.setVisible(false);

    //CLEAR button
    clearButton = new JButton(appReg.getString("clear"));
    clearButton.setMnemonic(appReg.getString("clear.MNEMONIC").charAt(0));
    clearButton.setVisible(false);
    clearButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          if (form != null)
            form.refresh();
        }
        catch (Exception ex)
        {
          handleException(ex);
        }
      }
    });
    buttonPanel.add(clearButton);

    if (!okToModify)
      clearButton.setVisible(false);

    //CANCEL button - for disposing this dialog during property changes.
    if (formDialog != null)
    {
      showButtonPanel = true;
      cancelButton = new JButton(appReg.getString("cancel"));
      cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
      cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          formDialog.disposeDialog();
        }
      });
      buttonPanel.add(cancelButton);
    }
    else
    {
      // Without a dialog, Apply is relabelled Save. Clear is made visible here, after the
      // okToModify checks above.
      applyButton.setText(appReg.getString("save"));
      clearButton.setVisible(true);
    }




    //Component icon/label
    label = new JLabel(appReg.getImageIcon("open.ICON"));


    //modeless icon (visible if the modal option is toggled off)
    modalIcon = new JLabel(appReg.getImageIcon("modeless.ICON"));
    modalIcon.setToolTipText(appReg.getString("modeless.TOOLTIP"));
    // setModal() touches modalIcon, so it can only be called once the icon exists. Both
    // initializers create the icon first.
    setModal(true);



    //top panel
    JPanel topPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
    // This local hides the topPanel field, which is assigned only in the stylesheet path.
    topPanel.add("left", label);
    topPanel.add("right", modalIcon);



    //load components
    add("top", topPanel);
    add("top.bind", new Separator());



    add("bottom.nobind.right.top", buttonPanel);
    buttonPanelSeparator = new Separator();
    add("bottom.bind", buttonPanelSeparator);

    if (!showButtonPanel)
    {
      buttonPanel.setVisible(false);
      buttonPanelSeparator.setVisible(false);
    }
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    /* add the print button to this form */
    printButton = new JButton(appReg.getImageIcon("viewer.PRINTICON"));
    printButton.setMargin(new Insets(0, 0, 0, 0));
    printButton.setToolTipText(appReg.getString("viewer.PRINTTIP"));
    printButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        AbstractAIFCommand pc;
        InterfaceAIFComponent[] printComponent = new InterfaceAIFComponent[]
        {
          form
        };
        Registry reg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
        pc = null;

        if ((formDialog != null) && (formDialog.parent != null))
        {
          // Each argument list must match a constructor of the class registered under
          // printCommand. With a parent dialog, the current frame is passed first. A null result
          // skips printing.
          pc = (AbstractAIFCommand) reg.newInstanceFor("printCommand", new Object[]
          {
            Utilities.getCurrentFrame(), printComponent, Boolean.TRUE
          });
        }
        else
        {
          pc = (AbstractAIFCommand) reg.newInstanceFor("printCommand",
                  new Object[]
          {
            printComponent, Boolean.TRUE
          });
        }
        if (pc != null)
          pc.executeModeless();
      }
    });         //end printButton.addActionListener
    
    bottomPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
    bottomPanel.add("right", printButton);

    add("bottom.bind.right.top", bottomPanel);
    //add print button in a panel on the bottom

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    add("unbound.bind.left.top", scrollPane);
    //set the default button focus (in case of a modeless ok/apply click).
    setFocus();
  }
  /**
   * This method creates the initial swing components to be displayed in this panel.
   * The stylesheet rendering is loaded in the background while a progress panel is shown.
   */
  private void initializeOpenStyleSheetPanel() throws Exception
  {
    JButton printButton = null;
    
    //Set the background color of the panel to white
    setBackground(Color.white);


    //modeless icon (visible if the modal option is toggled off)
    modalIcon = new JLabel(appReg.getImageIcon("modeless.ICON"));
    modalIcon.setToolTipText(appReg.getString("modeless.TOOLTIP"));
    setModal(true);

    final Header header = new Header(IMANTypeRenderer.getIcon(form, false), form.getType());

    //top panel    
    topPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
    topPanel.setOpaque(false);
    topPanel.add("unbound.bind", header);
    topPanel.add("right", modalIcon);   
    add("top", topPanel);
    
    //Create the progress panel that is displayed to indicate that a stylesheet is being loaded
    progressPanel = new LoadRendererProgressPanel(500L);
    add("unbound.bind.left.top", progressPanel);
    
    buttonPanel = new JPanel(new ButtonLayout());
    buttonPanel.setOpaque(false);
    buttonPanel.setVisible(false);
    
    buttonPanelSeparator = new Separator();
    buttonPanelSeparator.setVisible(false);
    
    //Create the stylesheet panel loading task that will be executed in the background once the buttons exist
    final AbstractAIFOperation loadOperation = new AbstractAIFOperation(appReg.getString("loadForm.MESSAGE")+form)
    {
      public void executeOperation()
      {      	                
        try
        {
          //Try to load the form stylesheet panel
          stylesheetPanel = RenderingLoader.load(form, Boolean.TRUE, formDialog);
          
          // Check if the stylesheet panel is actually the automatically generated stylesheet panel
          // If it is then go ahead create the old form panel
          if (stylesheetPanel instanceof AutomaticRendering)
          {
          	// Load the old form panel
            oldFormPanel = FormLoader.load(form, true);
            
            // Since the automatic stylesheet may utilitize the formpanel, check if the old form panel is the automatic form panel
            // If it is then null the oldFormPanel.
            if (oldFormPanel instanceof AutomaticIMANForm)
              oldFormPanel = null;
          }
          
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
          try
          {
          //Remove the progress panel when the stylesheet panel has finished loading
          remove(progressPanel);
          // The progress display is stopped before the new panel is added. The finally block stops
          // it again when loading fails.
          progressPanel.stopUpdateThread();
          
          if (oldFormPanel != null)
          {
          	// The old form panel uses the plain form look: system background, and the open icon in
          	// place of the header.
          	setBackground(SystemColor.control);
          	JLabel label = new JLabel(appReg.getImageIcon("open.ICON"));
          	
          	topPanel.remove(header);
          	topPanel.add("left", label);
          	
          	scrollPane = new JScrollPane(oldFormPanel);
			    	scrollPane.getVerticalScrollBar().setUnitIncrement(15);
			    	scrollPane.getHorizontalScrollBar().setUnitIncrement(15);          	
               	
          	add("unbound.bind.left.top", scrollPane);
          }
          else
          	add("unbound.bind.left.top", stylesheetPanel);
        
          // okToModify can only be computed now that the chosen panel exists, since its error flag
          // is part of the check.
          initOkToModify();

          if (okToModify == false)
          {
            //No modifications can be made.
            if (oldFormPanel != null)
            	oldFormPanel.setFormReadOnly();
            else
	            stylesheetPanel.setRenderingReadOnly();
          }

          if ((formDialog != null) && (okToModify == true))
          {
            showButtonPanel = true;
            // In stylesheet mode okButton exists even without a dialog, but it becomes visible
            // only inside one.
            okButton.setVisible(true);
          }

          if (okToModify == true)
          {
          	showButtonPanel = true;
            applyButton.setVisible(true);
          }
          
          //Set the visibility of the buttonPanel	
          buttonPanel.setVisible(showButtonPanel);
          buttonPanelSeparator.setVisible(showButtonPanel);
          
          // displayDialog runs only after the content and buttons are in place.
          if (formDialog != null)
          {
          	if (oldFormPanel != null)
            	oldFormPanel.displayDialog(formDialog, true);
            else
          	  stylesheetPanel.displayDialog(formDialog, true);
          }
          
          //Revalidate the panel so that the layout components get updated
          revalidate();
          repaint();
          }
          catch (Exception ex)
          {
            handleException(ex);
          }
            }
          });
            
        }
        catch (InvocationTargetException itex)
        {
          // Load errors are reported here and not rethrown. The constructor has already returned,
          // so the panel remains without a rendering.
          if ((formDialog != null) && (formDialog.parent != null))
          {
            formDialog.setShowDialogFlag(false);
            MessageBox.post(formDialog.parent, itex.getTargetException().toString(),
                            appReg.getString("openError.TITLE"), MessageBox.ERROR);
          }
          else
            MessageBox.post(itex.getTargetException().toString(), appReg.getString("openError.TITLE"),
                            MessageBox.ERROR);
        }
        catch (Exception ex)
        {
          handleException(ex);
        }
		    finally
		    {
	        progressPanel.stopUpdateThread();
	      }
      }
    };
    
    //OK button.  Only displayed inside a dialog when the form can be modified.
     okButton = new JButton(appReg.getString("ok"));
      okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));      
      okButton.setVisible(false);
      okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          boolean formSavable = false;
          if (oldFormPanel != null)
          	formSavable = oldFormPanel.isFormSavable();
          else
          	formSavable = stylesheetPanel.isObjectSavable();
          	
          if (formSavable == true)
          {
            IMANSession session = (IMANSession) form.getSession();
            session.queueOperation(new SaveFormOperation(session, true));
          }
          else
          {
            // OK is visible only inside a dialog, so formDialog is non-null here.
            MessageBox.post(formDialog.parent,appReg.getString("unableToSave.MESSAGE"), appReg.getString("openError.TITLE"),MessageBox.WARNING);
          }
        }
      });
      buttonPanel.add(okButton);

    //APPLY button
    applyButton = new JButton(appReg.getString("apply"));
    applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
    applyButton.setVisible(false);    
    applyButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        boolean formSavable = false;
        if (oldFormPanel != null)
        	formSavable = oldFormPanel.isFormSavable();
        else
        	formSavable = stylesheetPanel.isObjectSavable();        
        
        if (formSavable == true)
        {
          IMANSession session = (IMANSession) form.getSession();
          session.queueOperation(new SaveFormOperation(session, false));
        }
        else
        {
          MessageBox.post(appReg.getString("unableToSave.MESSAGE"), appReg.getString("openError.TITLE"),MessageBox.WARNING);
        }
      }
    });
    buttonPanel.add(applyButton);

    //CLEAR button
    clearButton = new JButton(appReg.getString("clear"));
    clearButton.setMnemonic(appReg.getString("clear.MNEMONIC").charAt(0));
    clearButton.setVisible(false);
    clearButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        try
        {
          if (form != null)
            form.refresh();
        }
        catch (Exception ex)
        {
          handleException(ex);
        }
      }
    });
    buttonPanel.add(clearButton);

    //CANCEL button - for disposing this dialog during property changes.
    cancelButton = new JButton(appReg.getString("cancel"));
	  cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.setVisible(false);
		cancelButton.addActionListener(new ActionListener()
	  {
	    public void actionPerformed(ActionEvent event)
	    {
	      formDialog.disposeDialog();
	    }
	  });
	  			
	  buttonPanel.add(cancelButton);	  
		
    // The operation may not have run yet, so only Cancel's visibility is known now. OK and Apply
    // are shown later by the operation, once okToModify is known.
    if (formDialog != null)
    {
      showButtonPanel = true;
      cancelButton.setVisible(true);      
    }
    
    clearButton.setVisible(false);      
      
    add("bottom.nobind.right.top", buttonPanel);
    add("bottom.bind", buttonPanelSeparator);
    
   	if (showButtonPanel == true)
    {
     	buttonPanel.setVisible(true);
     	buttonPanelSeparator.setVisible(true);
    }
    else
    {
    	// Without a dialog the button panel starts hidden. Apply is relabelled Save and Clear made
    	// visible, so both appear if the operation later shows the panel.
    	applyButton.setText(appReg.getString("save"));
      clearButton.setVisible(true);
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    /* add the print button to this form */
    printButton = new JButton(appReg.getImageIcon("viewer.PRINTICON"));
    printButton.setOpaque(false);
    printButton.setMargin(new Insets(0, 0, 0, 0));
    printButton.setToolTipText(appReg.getString("viewer.PRINTTIP"));
    printButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        AbstractAIFCommand pc;
        InterfaceAIFComponent[] printComponent = new InterfaceAIFComponent[]
        {
          form
        };
        Registry reg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
        pc = null;

        if ((formDialog != null) && (formDialog.parent != null))
        {
          pc = (AbstractAIFCommand) reg.newInstanceFor("printCommand", new Object[]
          {
            Utilities.getCurrentFrame(), printComponent, Boolean.TRUE
          });
        }
        else
        {
          pc = (AbstractAIFCommand) reg.newInstanceFor("printCommand",
                  new Object[]
          {
            printComponent, Boolean.TRUE
          });
        }
        if (pc != null)
          pc.executeModeless();
      }
    });         //end printButton.addActionListener
    
    bottomPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
    bottomPanel.setOpaque(false);
    bottomPanel.add("right", printButton);

    add("bottom.bind.right.top", bottomPanel);
    form.getIMANSession().queueOperation(loadOperation);
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    
    //set the default button focus (in case of a modeless ok/apply click).
    setFocus();
  }  


  /**
   * Initialize okToModify.
   * <br><b>Note: </b>the default return value is false (default display is read-only).
   * @return boolean  The readOnly state of the form.  T = all fields are editable,
   * F=no changes can be made to this form.
   */
   protected boolean initOkToModify()
   {
    // If form.okToModify() throws, the error is shown and okToModify keeps its previous value,
    // which starts out false.
    try
    {
      okToModify = form.okToModify();
    }
    catch (Exception ex)
    {
      handleException(ex);
    }


    boolean hasError = false;
    // In stylesheet mode neither panel may exist yet, because the rendering loads in the
    // background, and then no error flag is read. In plain form mode formPanel must already be
    // loaded.
    if (useStyleSheet == true)
    {
      if (oldFormPanel != null)
        hasError = oldFormPanel.getErrorFlag();
      else if (stylesheetPanel != null)
        hasError = stylesheetPanel.getErrorFlag();
    }
    else
      hasError = formPanel.getErrorFlag();
      
    //Check if the form panel has an error.  If it does, the form will display but it will not be readwrite.
    if (hasError == true)
    {
      okToModify = false;
    }


    return okToModify;
  }


  /**
   * This method wraps the exception in an IMANException and then
   * posts a message dialog.
   */
  protected void handleException(Exception ex)
  {
    IMANException ie = new IMANException(ex);
    if ((formDialog != null) && (formDialog.parent != null))
    {
      formDialog.setShowDialogFlag(false);
      MessageBox.post(formDialog.parent, appReg.getString("unableToOpen.MESSAGE"), ie,
                   appReg.getString("openError.TITLE"), MessageBox.WARNING);
    }
    else
      MessageBox.post(appReg.getString("unableToOpen.MESSAGE"), ie,
                   appReg.getString("openError.TITLE"), MessageBox.WARNING);

  }




  /**
   * This method sets the default focus for this open form panel.
   */
  public void setFocus()
  {
    // Focus goes to the first visible button in the order OK, Apply, Cancel.
    if (showButtonPanel == true)
    {
      //set the OK button focus
      if ((okButton != null) && (okButton.isVisible() == true))
        okButton.requestFocus();
      //set the APPLY button focus
      else if ((applyButton != null) && (applyButton.isVisible() == true))
        applyButton.requestFocus();
      //set the CANCEL button focus
      else if ((cancelButton != null) && (cancelButton.isVisible() == true))
        cancelButton.requestFocus();
    }
  }



  /**
   * This is an empty method that an object can override.  It is called
   * after the form is saved in SaveFormOperation.
   * It is intended to do lower-level form updates in methods that override
   * this one (which why it's protected).
   */
  protected void postSaveFormUpdates()
  {
  }



  /**
   * This method should be called only from processComponentEvents.
   * The processSetState() method displays and sets component states
   * accordingly.  In short, it determines what component updates can
   * be called.
   */
  protected void processSetState()
  {
    //invoke the changed event in a safe run windows loop.
    SwingUtilities.invokeLater(new Runnable()
    {
      // setState() rebuilds Swing components, but events arrive through a queued session
      // operation, so the work is handed to the Swing event thread.
      public void run()
      {
        setState();
      }
    });
  }




  /**
   * This method is the body of processSetState().  It sets component states
   * accordingly.  This can be overridden if needed.
   */
   protected void setState()
   {
    try
    {
      if (useStyleSheet == true)
      {
        if (oldFormPanel != null)
        {
          // A changed form is reloaded and swapped into the view rather than updated in place.
          scrollPane.getViewport().remove(oldFormPanel);
          oldFormPanel = FormLoader.load(form);
          scrollPane.getViewport().add(oldFormPanel);
          scrollPane.revalidate();
          scrollPane.repaint();
        }
        else if (stylesheetPanel != null)
        {
          // The current page is read before the old rendering is removed, so the reloaded
          // rendering opens on the same page. With no page bar, page 0 is used.
          PageBar pageBar = stylesheetPanel.getPageBar();
          int pageNo = 0;
          if (pageBar != null)
          {
            //First store the current page number of the panel
            pageNo = pageBar.getCurrentPage();
          }
          
          //Remove the original panel from the layout
          remove(stylesheetPanel);            
          
          //First reload the panel
          stylesheetPanel = RenderingLoader.load(form, Boolean.TRUE, formDialog);   
          
          //Add the new stylesheet panel to the new layout
          add("unbound.bind.left.top", stylesheetPanel); 
          
          //Now reset the pagebar by setting the  current page of the new page bar to the old panels current page number
          PageBar newPageBar = stylesheetPanel.getPageBar();
          if (newPageBar != null)
          {
            newPageBar.setActivePage(pageNo);
          } 
        }   
      }
      else
      {
        scrollPane.getViewport().remove(formPanel);
        formPanel = FormLoader.load(form);
        scrollPane.getViewport().add(formPanel);
        scrollPane.revalidate();
        scrollPane.repaint();
      }
    }
    catch (Exception ex)
    {
      handleException(ex);
    }

    //Refresh the okToModify flag                   
    initOkToModify();

    // These re-enable the buttons that SaveFormOperation disabled. In plain form mode okButton and
    // cancelButton exist only with a dialog, so they are touched only then.
    if (formDialog != null)
    {
      //Update the enabled status of the ok/cancel buttons
      okButton.setEnabled(true);
        
      cancelButton.setEnabled(true);        
    }

    applyButton.setEnabled(true);


    // okToModify was just recomputed against the freshly loaded panel, whose error flag can force
    // read-only.
    if (okToModify == true)
    {
      //this form can be changed
      showButtonPanel = true;

      if (useStyleSheet == true)
      {
        if (oldFormPanel != null)
          oldFormPanel.setFormReadWrite();
        else if (stylesheetPanel != null)
          stylesheetPanel.setRenderingReadWrite();
      }
      else
        formPanel.setFormReadWrite();
      
      // Set the visibility of the buttons
      if (formDialog != null)
        okButton.setVisible(true);
      applyButton.setVisible(true);

    }
    else
    {
      showButtonPanel = false;

      if (useStyleSheet == true)
      {
        if (oldFormPanel != null)
          oldFormPanel.setFormReadOnly();
        else if (stylesheetPanel != null)
          stylesheetPanel.setRenderingReadOnly();
      }
      else
        formPanel.setFormReadOnly(); //this MUST be set so fields irrelevant to the component
      //can be displayed as read-only.
      
      // Set the visibility of the buttons
      if (formDialog != null)
      {
        // Inside a dialog the button panel stays visible on a read-only form so Cancel remains
        // reachable. Only OK and Apply are hidden.
        showButtonPanel = true;
        okButton.setVisible(false);
      }
      applyButton.setVisible(false);
      
    }
    
    if (showButtonPanel == true)
    {
      buttonPanel.setVisible(true);
      buttonPanelSeparator.setVisible(true);
    }
    else
    {
      buttonPanel.setVisible(false);
      buttonPanelSeparator.setVisible(false);
    }


    setFocus();        //resets the correct default button focus.
    
    revalidate();
    repaint();
  }



  /**
   * This method is required by InterfaceAIFComponentEventListener.
   * It queues the processing of the events to the session.
   */

  public void processComponentEvents(final AIFComponentEvent[] componentEvents)
  {
    String refreshMessage = appReg.getString(REFRESH_DISPLAY_REG_KEY);
    session.setReadyStatus();
    session.queueOperation(new AbstractAIFOperation(refreshMessage)
          {
            public void executeOperation() throws Exception
            {
              // The events array is captured and processed later by the session queue, not during
              // this call.
              processComponentEventsRequest(componentEvents);
            }      //end executeOperation
          });        //end new abstract AIF operation
  }




  /**
   * This method processes component event requests sent to this
   * object.  This was done so it can be queued to the iman session.
   */

  protected void processComponentEventsRequest(AIFComponentEvent[] events)
  {
    // If form is null or no event matches, nothing is refreshed. Exceptions are shown to the user
    // and not rethrown.
    try
    {
      InterfaceAIFComponent aifComponent = null;

      if (form != null)
      {
        //Loop through all the AIF events in this group.  If the component
        //is an IMANComponentForm, the event is of type
        //ChangeEvent and it is the form displayed in this panel,
        //the panel state is refreshed and the remaining events are skipped.
        for (int i = 0; i < events.length; i++)
        {
          aifComponent = events[i].getComponent();
          
          if ((aifComponent instanceof IMANComponentForm) && 
                (events[i] instanceof AIFComponentChangeEvent) &&
                  (IMANComponent.equals((IMANComponent) aifComponent,form)))
          { 
            //this object is the featured form.  Reset it's states.
            processSetState();

                        //ditch the rest of the event list.
            return;
          }         //end if aifComp = form
        }           //end for all component events in the loop      
      }             //end if form != null
    }               //end try
    catch (Exception ex)
    {
      MessageBox.post(ex);
  }               //end handlecomponent exception
  }                 //end processComponentEventsRequest



  /**
   * This method is called when the window is signaled to close.
   * If overridden, you need to make sure that detachListeners()
   * is called before the window dies.
   */

  public void closeSignaled()
  {
          //remove event listeners
    detachListeners();
  }



  /**
   * This method ensures that all event listeners associated with this
   * object are detached.  If overridden, you need to
   * make sure that this base method is called.
   */
  protected void detachListeners()
  {
    // session is set at the end of the constructor, so this needs a fully constructed panel.
    session.removeAIFComponentEventListener(this);
  }




  /**
   * This method adds an action listener to the Ok button when the button exists.
   */
  public void addOkButtonListener(ActionListener listener)
  {
    // In plain form mode without a dialog, okButton is never created and is null here.
    if (okButton != null)
      okButton.addActionListener(listener);
  }



  /**
   * This method adds an action listener to the Apply button when the button exists.
   */
   public void addApplyButtonListener(ActionListener listener)
   {
    applyButton.addActionListener(listener);
  }



  /**
   * This method adds an action listener to the Clear button when the button exists.
   */

  public void addClearButtonListener(ActionListener listener)
  {
    clearButton.addActionListener(listener);
  }



  /**
   * If the CANCEL button exists, it sets this listener for the button's action.
   */
   public void addCancelButtonListener(ActionListener listener)
   {
    // In plain form mode without a dialog, cancelButton is never created and is null here.
    if (cancelButton != null)
      cancelButton.addActionListener(listener);
  }




  /**
   * Command that saves the form object
   */
  private class SaveFormOperation extends AbstractAIFOperation
  {
    private IMANSession session;
    private boolean dismissOnComplete;


    public SaveFormOperation(IMANSession session, boolean dismissOnComplete)
    {
      this.session = session;
      this.dismissOnComplete = dismissOnComplete;
    }


    public void executeOperation()
    {
      // This looks up the registry for the operation object and hides the panel's appReg inside
      // this method. The buttons are disabled for the whole save so a second OK or Apply cannot
      // queue another save. Only setState() enables them again.
      Registry appReg = Registry.getRegistry(this);
                //disable the buttons while saving

      if (okButton != null)
        okButton.setEnabled(false);
      if (applyButton != null)
        applyButton.setEnabled(false);
      if (cancelButton != null)
        cancelButton.setEnabled(false);

      session.setStatus(appReg.getString("saveForm.MESSAGE"));
      final int monId = 29;               //monitor ID for form saves
      boolean possibleMonitoring = false;
      SystemMonitorInfo info = new SystemMonitorInfo();
      IMANSystemMonitorService monitor = new IMANSystemMonitorService();

      //set up performance monitoring
      try
      {
        monitor = session.getIMANSystemMonitorService();
        // Any failure while reaching the monitor service leaves possibleMonitoring false, so the
        // save itself never depends on monitoring.
        possibleMonitoring = monitor.is_enabled(monId);

        if (possibleMonitoring == true)
          info = monitor.start(monId);
      }         //end try - get monitor info
      catch (Exception e)
      {
        //okay, no monitoring.
      }      

      // When oldFormPanel is present it is the panel being edited, so it is saved instead of the
      // rendering.
      if (useStyleSheet == true)
      {
        if (oldFormPanel != null)
          oldFormPanel.saveForm();
        else
          stylesheetPanel.saveRendering();
      }
      else
      {
        // Validation runs only for the plain form. The stylesheet and old form paths save without
        // calling validateForm().
        formPanel.validateForm();
        formPanel.saveForm();
      }

      // This runs after the save but before the ready status and, on OK, before the dialog is
      // disposed.
      postSaveFormUpdates();      //call this method after saveForm() updates
      session.setReadyStatus();

      if (dismissOnComplete == true)
      {
        // Only the OK button passes dismissOnComplete as true, and OK is only reachable inside a
        // dialog, so formDialog is non-null here. The panel fields are still read below for
        // monitoring after the dialog is disposed.
        formDialog.disposeDialog(); //destroy this dialog and all listeners.
        String infoFormName;        //The form name in the monitor's info string32 parameter

        if (possibleMonitoring == true)
        {
          if (useStyleSheet == true)
          {
            if (oldFormPanel != null)
              infoFormName = oldFormPanel.getFormComponent().toString();
            else
              infoFormName = stylesheetPanel.getComponent().toString();
          }
          else
            infoFormName = formPanel.getFormComponent().toString();

          // Metric 0 records which button finished the save: 0 for OK here and 1 for Apply below,
          // matching the third argument passed to monitor.stop(). Only this path also records the
          // property count in metric 1.
          info.getMetricvalues()[0].numericid32(0);
          //the Ok button was pressed/dismiss the dialog
          info.getString32().string_value(infoFormName.getBytes());

          try
          {
            if (useStyleSheet == true)
            {
              if (oldFormPanel != null)
                info.getMetricvalues()[1].counter32(
                  oldFormPanel.getFormComponent().getProperties().size());
              else
                info.getMetricvalues()[1].counter32(
                  stylesheetPanel.getComponent().getProperties().size());
            }
            else
              info.getMetricvalues()[1].counter32(
                formPanel.getFormComponent().getProperties().size());

            monitor.stop(monId,
                         info.getHandle(),
                         0,
                         info.getInfosize(),
                         info.getMetriccount(),
                         info.getMetrictypes(),
                         info.getString32(),
                         info.getMetricvalues());


          }
          catch (Exception ex)
          {
          }


        }         //end if possible monitoring
      }           //end if closing form
      else
      {           //the form object may have changed, so refresh the state.
        // Apply keeps the dialog open, so the panels are reloaded on the Swing thread. That reload
        // also re-enables the buttons disabled at the start of this operation.
        processSetState();

        if (possibleMonitoring == true)
        {
          info.getMetricvalues()[0].numericid32(1);

          if (useStyleSheet == true)
          {
            if (oldFormPanel != null)
              info.getString32().string_value(
                oldFormPanel.getFormComponent().toString().getBytes());
            else
              info.getString32().string_value(
                stylesheetPanel.getComponent().toString().getBytes());
          }
          else
            info.getString32().string_value(
              formPanel.getFormComponent().toString().getBytes());

          try
          {
            monitor.stop(monId,
                         info.getHandle(),
                         1,
                         info.getInfosize(),
                         info.getMetriccount(),
                         info.getMetrictypes(),
                         info.getString32(),
                         info.getMetricvalues());
          }      //end try - send monitor info
          catch (Exception ex)
          {
          }      //end catch
        }      //end if monitoring
      }        //end if not closing form
    }      //end executeOperation()
  }        //end SaveFormOperation
}      //end class

/*
 * Runs a modal dialog that collects a name, start time, duration, description and type for a new
 * ME activity, then queues a NewMEActivityOperation on the session to create it. OK and Apply both
 * build the operation from the current field values. The dialog listens to that operation:
 * startOperation swaps the buttons for a Stop button, and endOperation restores them, closing the
 * dialog only after a successful OK. An ActivityTemplatePanel can supply a template activity to
 * clone instead of a chosen type. When pasting is enabled, tab-separated time-analysis tables from
 * the system clipboard are parsed into rows that fill the duration and are passed to the
 * operation.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.TimeAnalysisFormData;
import com.velnerix.cme.operations.NewMEActivityOperation;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * A Dialog to get the new ME Activity info
 */
public class NewMEActivityDialog extends AbstractAIFDialog 
                                 implements InterfaceAIFOperationListener,
                                            PropertyChangeListener,
                                            InterfaceUseTemplateDialog
{
   /**
    * Passed on its own to the operation, and joined with ACTIVITY_TYPE as "MPPTemplate.MEActivity"
    * to key the template panel's preference.
    */
   public static final String PREFERENCE_KEY = "MPPTemplate";
   public static final String ACTIVITY_TYPE = "MEActivity";

   /**
    * Format tags returned by getClipboardFormat and compared in parseClipboardData and
    * setValuesFromClipboard; they also appear in the default error text.
    */
   private static final String VASTD_FORMAT     = "VASTD";
   private static final String MTM_UAS_FORMAT   = "MTM UAS";

   /**
    * The description key listener cuts the text to 1023 characters once it reaches this length.
    */
   private static final int MAX_ACTIVITY_DESC_LENGTH = 1024;

   /**
    * Returned by getActivityTypeNameOf when a favorite is not an IMANComponentMEActivity or its
    * type lookup throws.
    */
   private String defaultActivityTypeName = ACTIVITY_TYPE;

   private JTextField     meActivityName;
   private JTextArea      meActivityDescription;
   private JTextField     meActivityTimeText;
   private JButton        meActivityPasteButton;
   private JTextField     meActivityStartTimeText;
   private TypesPanel     meActivityTypes;

   private JButton okButton;
   private JButton applyButton;
   private JButton cancelButton;
   private JButton stopButton;

   /**
    * okOrApply records which button started the current operation, because endOperation closes the
    * dialog only after OK.
    */
   protected final static short OK_BUTTON_CLICKED = 0;
   protected final static short APPLY_BUTTON_CLICKED = 1;

   protected short okOrApply = OK_BUTTON_CLICKED;
   protected IMANSession   session = null;
   /**
    * Stays null when one of the session-only constructors is used; it is handed to the operation
    * either way.
    */
   protected InterfaceAIFComponent pasteTarget = null;
   protected AIFDesktop    desktop = null;
   protected Frame         parent = null;
   /**
    * Null until the first OK or Apply, so getNewActivity and endOperation need an operation to
    * have been created first.
    */
   protected NewMEActivityOperation newMEActivityOp = null;
   protected IMANPreferenceService prefService;
   protected final static String OPENAFTERCREATEPREFERENCE="OpenAfterCreatePref";

   protected Registry    appReg;

   /**
    * Set only when the parent frame is an AIFDesktop; startCreateOperation reads it to find the
    * process BOM window.
    */
   AbstractAIFUIApplication application = null;

   private ActivityTemplatePanel useTemplatePanel;
   
   private PropertyChangeSupport propertySupport; 
   
   /**
    * Decides both whether the paste button is laid out and which operation constructor is used; it
    * must be set before initializeDialog runs.
    */
   private boolean enablePasteButton = false;

   /**
    * Rows parsed from the last successful paste; null until a paste parses, and reset to null when
    * parsing throws.
    */
   private ArrayList mClipboardData = null;

   /**
	 * Creates the dialog for the given paste target.
    */
	public NewMEActivityDialog(
	   Frame parent, 
	   InterfaceAIFComponent pasteTarget)
   {
	   // The true argument makes the dialog modal.
	   super(parent, true);
      // The session is taken from the paste target, so this constructor needs a non-null
      // pasteTarget.
      session = (IMANSession)pasteTarget.getSession();
      this.pasteTarget = pasteTarget;
	   this.parent = parent;
	   if (parent instanceof AIFDesktop)
	   {
		   desktop = (AIFDesktop)parent;
		   application = ((AIFDesktop)parent).getCurrentApplication();
	   }

      // Called last because building the panels reads session and desktop.
      initializeDialog();
   }
   
   /**
    * This constructor is designed a "paste from clipboard" feature
    */
    public NewMEActivityDialog(
       Frame parent, 
       InterfaceAIFComponent pasteTarget, boolean enablePasteButton)
    {
       super(parent, true);
       // Assigned before initializeDialog, which reads it to decide whether to add the paste
       // button.
       this.enablePasteButton = enablePasteButton;
       session = (IMANSession)pasteTarget.getSession();
       this.pasteTarget = pasteTarget;
       this.parent = parent;
       if (parent instanceof AIFDesktop)
       {
           desktop = (AIFDesktop)parent;
           application = ((AIFDesktop)parent).getCurrentApplication();
       }
       initializeDialog();
    }
   /**
    * The constructor.
    */
   public NewMEActivityDialog(
      Frame parent, 
      IMANSession session)
   {
      super(parent, true);
      this.session = session;
      this.parent = parent;
      if (parent instanceof AIFDesktop)
      {
         desktop = (AIFDesktop)parent;
         application = ((AIFDesktop)parent).getCurrentApplication();
      }

      initializeDialog();
   }
   
   /**
    * The constructor.
    */
    public NewMEActivityDialog(
       Frame parent, 
       IMANSession session, boolean enablePasteButton)
    {
       super(parent, true);
       this.enablePasteButton = enablePasteButton;   
       this.session = session;
       this.parent = parent;
       if (parent instanceof AIFDesktop)
       {
           desktop = (AIFDesktop)parent;
           application = ((AIFDesktop)parent).getCurrentApplication();
       }
       initializeDialog();
    }
   /**
    * Returns the new activity created after the dialog returns processing.
    */
   public IMANComponent getNewActivity()
   {
      // Only valid once OK or Apply has created an operation; before that newMEActivityOp is null.
      return this.newMEActivityOp.getNewActivity();
   }

   private void initializeDialog()
   {
      // propertySupport is created before anything else so that fireStopOperation and the listener
      // methods always have it.
      propertySupport = new PropertyChangeSupport(this);
      appReg = Registry.getRegistry(this);
      setTitle( appReg.getString("newMEActivity.TITLE") );

      JPanel pane         = new JPanel(new VerticalLayout(5,2,2,2,2));
      getContentPane().add(pane);

      JPanel newPanel     = new JPanel(new PropertyLayout());
      JPanel buttonPanel  = new JPanel(new ButtonLayout());
      JPanel centerPanel  = new JPanel(new HorizontalLayout());
      JPanel lVPanel      = new JPanel(new VerticalLayout());

      JLabel icon         = new JLabel(appReg.getImageIcon("newMEActivity.ICON"), 
                                       JLabel.CENTER);
      JLabel meActivityNameLabel = new JLabel(appReg.getString("meActivityName"));

      // The overridden paint draws the "required" marker over the field after normal painting.
      meActivityName = new JTextField(20)
      {
         public void paint(Graphics g)
         {
            super.paint(g);
            Painter.paintIsRequired(this, g);
         }
      };
      meActivityName.setBorder(new EtchedBorder());
      meActivityName.addKeyListener( new KeyAdapter()
      {
         public void keyReleased(KeyEvent event)
         {
            // Revalidating on every key release enables OK and Apply as soon as the name becomes
            // non-empty, and disables them when it is emptied.
            validateEntries();
         }
         public void keyTyped(KeyEvent event)
         {
            JTextField textField = (JTextField)event.getSource();
            String currentText = textField.getText();
            final int MAX_TEXT_LENGTH = 32;
            // Once the text is 32 characters or longer, it is cut to 31 and a beep sounds, so
            // typing holds the field near the 32-character limit.
            if (currentText.length() >= MAX_TEXT_LENGTH)
            {
               textField.setText(currentText.substring(0, MAX_TEXT_LENGTH-1));
				   Toolkit.getDefaultToolkit().beep();
            }
         }
      } );

      JLabel meActivityTimeLabel = new JLabel(appReg.getString("meActivityDuration"));
      // The duration starts at "5"; getMEActivityTime parses whatever text is here when OK or
      // Apply is pressed.
      meActivityTimeText = new JTextField("5",20) 
      {
         public void paint(Graphics g)
         {
            super.paint(g);
            Painter.paintIsRequired(this, g);
         }
      };
      meActivityTimeText.setBorder(new EtchedBorder());
      meActivityTimeText.addKeyListener( new KeyAdapter()
      {
         public void keyReleased(KeyEvent event)
         {
            validateEntries();
         }
         public void keyTyped(KeyEvent event)
         {
            JTextField textField = (JTextField)event.getSource();
            String currentText = textField.getText();
            final int MAX_TEXT_LENGTH = 32;
            if (currentText.length() >= MAX_TEXT_LENGTH)
            {
               textField.setText(currentText.substring(0, MAX_TEXT_LENGTH-1));
				   Toolkit.getDefaultToolkit().beep();
            }
         }
      } );
      
      JLabel meActivityStartTimeLabel = new JLabel(appReg.getString("meActivityStartTime"));
      // The start time defaults to "0", which passes the non-negative check.
      meActivityStartTimeText = new JTextField("0",20) 
      {
          public void paint(Graphics g)
          {
             super.paint(g);
             Painter.paintIsRequired(this, g);
          }
       };
      meActivityStartTimeText.setBorder(new EtchedBorder());
      meActivityStartTimeText.addKeyListener( new KeyAdapter()
      {
          public void keyReleased(KeyEvent event)
          {
              validateEntries();
          }
          public void keyTyped(KeyEvent event)
          {
             JTextField textField = (JTextField)event.getSource();
             String currentText = textField.getText();
             final int MAX_TEXT_LENGTH = 32;
             if (currentText.length() >= MAX_TEXT_LENGTH)
             {
                textField.setText(currentText.substring(0, MAX_TEXT_LENGTH-1));
                Toolkit.getDefaultToolkit().beep();
             }
          }
       } );

      JLabel meActivityDescriptionLabel = new JLabel(appReg.getString("meActivityDescription"));
      meActivityDescription = new JTextArea(3,30);
      meActivityDescription.setLineWrap(true);
      meActivityDescription.setWrapStyleWord(true);
      // The description has no validateEntries call, because it is optional; only its length is
      // limited.
      meActivityDescription.addKeyListener( new KeyAdapter()
      {
         public void keyTyped(KeyEvent event)
         {
            JTextArea textArea = (JTextArea)event.getSource();
            String currentText = textArea.getText();
            if (currentText.length() >= MAX_ACTIVITY_DESC_LENGTH)
            {
               textArea.setText(currentText.substring(0, MAX_ACTIVITY_DESC_LENGTH-1));
				   Toolkit.getDefaultToolkit().beep();
            }
         }
      } );

      meActivityPasteButton = new JButton(appReg.getImageIcon("meActivityPaste.ICON"));
      meActivityPasteButton.setToolTipText(appReg.getString("meActivityPaste.TIP", "!!!Paste from System Clipboard"));
      meActivityPasteButton.addActionListener(new ActionListener()
      { 
         public void actionPerformed(ActionEvent event)
         {
            // Any failure while reading the clipboard is swallowed, including non-text contents or
            // a failed cast. In that case the paste does nothing and no message is shown.
            Clipboard clipboard =
                     Utilities.getCurrentFrame().getToolkit().getSystemClipboard();
            String data = "";
            try{
               Transferable contents = clipboard.getContents(this);
               data = (String)contents.getTransferData(DataFlavor.stringFlavor);
               setValuesFromClipboard(data);
               
            }catch(Exception e) {}
  
         } 
      } );

      JScrollPane descriptionScrollPanel  = new JScrollPane();
      descriptionScrollPanel.getViewport().add(meActivityDescription);

      // The type list is restricted to the ME activity type hierarchy, and it also gets the
      // required-field marker.
      meActivityTypes = new TypesPanel(this.session, ACTIVITY_TYPE)
      {
         public void paint(Graphics g)
         {
            super.paint(g);
            Painter.paintIsRequired(this, g);
         }
      };

      okButton = new JButton(appReg.getString("ok"));
      okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
      // OK and Apply start disabled until validateEntries sees a name and a usable type source.
      okButton.setEnabled(false);
      okButton.addActionListener( new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            okOrApply = OK_BUTTON_CLICKED;
            // Pasted rows are named from the current activity name before the operation is built,
            // so they carry the latest name.
            fillPastedFormsNames();
            startCreateOperation();
         }
      } );

      applyButton = new JButton(appReg.getString("apply"));
      applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
      applyButton.setEnabled(false);
      applyButton.addActionListener( new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            okOrApply = APPLY_BUTTON_CLICKED;
            fillPastedFormsNames();
            startCreateOperation();
         }
      } );

      cancelButton = new JButton(appReg.getString("cancel"));
      cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
      // Cancel simply disposes the dialog; the template panel also listens to it.
      cancelButton.addActionListener( new AbstractAIFDialog.IC_DisposeActionListener() );

      stopButton = new JButton(appReg.getString("stop"));
      // Stop stays hidden until startOperation shows it in place of the other buttons.
      stopButton.setVisible(false);
      stopButton.setMnemonic(appReg.getString("stop.MNEMONIC").charAt(0));
      stopButton.addActionListener( new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // Abort is only requested on a running operation. The inputs are then frozen and a
            // modal warning is shown. Listeners are notified through fireStopOperation, and only
            // then is the dialog disposed.
            if (newMEActivityOp != null)
            {
               newMEActivityOp.setAbortRequested(true);
            }
            stopButton.setText(appReg.getString("aborting"));
            stopButton.setEnabled(false);
            meActivityName.setEnabled(false);
            meActivityDescription.setEnabled(false);
            meActivityTypes.setEnabled(false);
            meActivityTimeText.setEnabled(false);
            meActivityStartTimeText.setEnabled(false);
            MessageBox messageBox = 
                    new MessageBox (
                       parent,
                       appReg.getString("aborted"),
                       appReg.getString("aborted.TITLE"),
                       MessageBox.WARNING);
            messageBox.setModal(true);
            messageBox.setVisible(true);
            fireStopOperation();
            disposeDialog();
         }
      } );

      // The default close is turned off so the window's close box goes through windowClosing. That
      // sends it to Stop while an operation is showing, and to Cancel otherwise.
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      this.addWindowListener ( new WindowAdapter()
      {
         public void windowClosing(WindowEvent ev)
         {
            if (stopButton.isVisible())
            {
               stopButton.doClick();
            }
            else
            {
               cancelButton.doClick();
            }
         }
      } );

      // create the template panel
      useTemplatePanel = new ActivityTemplatePanel(this, 
                                                   session, 
                                                   desktop,
                                                   PREFERENCE_KEY + '.' + ACTIVITY_TYPE, 
                                                   ACTIVITY_TYPE);
      // register the clone template panel with the action listener of the buttons
      cancelButton.addActionListener(useTemplatePanel);
      // The template panel listens to Cancel and OK but not Apply.
      okButton.addActionListener(useTemplatePanel);

      // add the item listener to the checkbox from the UseTemplatePanel
      // this forces the validation routine to take into account
      // the fact the the template panel checkbox had changed state
      useTemplatePanel.cloneTemplateCheckBox.addItemListener(
            new ItemListener()
         {
            public void itemStateChanged(ItemEvent event)
            {
               // Selecting the clone checkbox disables the type panel, because the template
               // supplies the type. validateEntries still accepts that state through the checkbox
               // test.
               boolean isEnabled = 
                  (event.getStateChange() == ItemEvent.DESELECTED);
               meActivityTypes.setEnabled(isEnabled);
               validateEntries();
            }
         });

      //------------build all the panels----------------------------
      newPanel.add("1.1.right.top", meActivityNameLabel);
      newPanel.add("1.2", meActivityName);

      newPanel.add("2.1.right.top", meActivityStartTimeLabel);
      newPanel.add("2.2", meActivityStartTimeText);
      
      newPanel.add("3.1.right.top", meActivityTimeLabel);
      newPanel.add("3.2", meActivityTimeText);

      newPanel.add("4.1.right.top", meActivityDescriptionLabel);  
      newPanel.add("4.2.center.center.resizable.resizable", descriptionScrollPanel);
      
      // The paste button is added only when pasting was enabled at construction.
      if (enablePasteButton)
    	  newPanel.add("5.1.left.top", meActivityPasteButton);

      lVPanel.add("top.bind.resizable.resizable", newPanel);
      lVPanel.add("bottom.bind.right", useTemplatePanel.cloneTemplateCheckBox);

      centerPanel.add("left.bind.center.top",      meActivityTypes);
      centerPanel.add("right.bind.resizable.resizable", lVPanel);

      buttonPanel.add(okButton);
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(stopButton);

      pane.add("top.nobind.left",  icon);
      pane.add("top.bind",         new Separator());
      pane.add("top.bind",         useTemplatePanel);
      pane.add("top.bind.resizable.resizable", centerPanel);
      pane.add("bottom.bind.center.top", buttonPanel);
      pane.add("bottom.bind",      new Separator());

      // pack sizes the dialog to its contents before centerToScreen positions it, so centering
      // uses the final size.
      pack();
      centerToScreen();
      meActivityName.requestFocus();
   }

   private void startCreateOperation()
   {
      // bomWindow stays null unless four things hold: the application is an MPPApplication, a
      // template is chosen, the "Process" table is a BOMTreeTable, and it has a root line. An
      // IMANException while reading the root also leaves it null.
      IMANComponentBOMWindow bomWindow = null;
      if ((application != null) && 
          (application instanceof MPPApplication) &&
          (useTemplatePanel.getTemplateActivity() != null))
      {
         JTable processMainTable = 
            ((MPPApplication)application).getMainTable("Process");
         if (processMainTable != null)
         {
            if (processMainTable instanceof BOMTreeTable)
            {
               try
               {
                  IMANComponentBOMLine rootLine = 
                     ((BOMTreeTable) processMainTable).getRoot();
                  if (rootLine != null)
                  {
                     bomWindow = rootLine.window();
                  }
               }
               catch (IMANException e) { }
            }
         }
      }
      // Both getters return -1 after posting their own error message, so a negative result just
      // leaves the dialog open without queueing anything. Start time is checked first, so when
      // both fields are bad only the start-time error is shown.
      double startTime = getMEActivityStartTime();
      if (startTime < 0.0)
    	  return;
      
      double time = getMEActivityTime();
      if (time < 0.0)
      {
         return;
      }
      // The two constructors differ only in the trailing clipboard rows, which are passed only
      // when pasting is enabled.
      if (! enablePasteButton)
    	  this.newMEActivityOp = new NewMEActivityOperation(
    			  									this.session, 
    			  									this.desktop, 
    			  									getMEActivityName(),
    			  									getMEActivityDescription(),
    			  									getMEActivityType(),
    			  									startTime,
    			  									time,
    			  									PREFERENCE_KEY,
    			  									useTemplatePanel.getTemplateActivity(),
    			  									bomWindow,
    			  									this.pasteTarget );
      else
          this.newMEActivityOp = new NewMEActivityOperation(
                                          this.session, 
                                          this.desktop, 
                                          getMEActivityName(),
                                          getMEActivityDescription(),
                                          getMEActivityType(),
                                          startTime,
                                          time,
                                          PREFERENCE_KEY,
                                          useTemplatePanel.getTemplateActivity(),
                                          bomWindow,
                                          this.pasteTarget, mClipboardData );
      // The dialog registers for operation start/end callbacks and property changes before the
      // operation is queued.
      this.newMEActivityOp.addOperationListener(this);
      this.newMEActivityOp.addPropertyChangeListener(this);
      this.session.queueOperation(newMEActivityOp);

   }

   /**
    * startOperation and endOperation implement InterfaceAIFOperationListener.
    */
   public void startOperation(String commandType)
   {
      // Every button but Stop is hidden and all inputs are frozen while the operation runs. Stop
      // is shown disabled; propertyChange is what enables it.
      okButton.setVisible(false);
      applyButton.setVisible(false);
      cancelButton.setVisible(false);
      stopButton.setVisible(true);
      stopButton.setEnabled(false);
      stopButton.requestFocus();
      meActivityName.setEnabled(false);
      meActivityDescription.setEnabled(false);
      meActivityTypes.setEnabled(false);
      meActivityTimeText.setEnabled(false);
      meActivityStartTimeText.setEnabled(false);
      useTemplatePanel.setCloneComponentsEnabled(false);
      validate();
   }

   public void endOperation()
   {
      // Only the operation listener is removed here; the property-change registration stays on the
      // operation.
      this.newMEActivityOp.removeOperationListener(this);
      // After an abort nothing is restored, since the Stop path disposes the dialog.
      if (!this.newMEActivityOp.isAbortRequested())
      {
         stopButton.setVisible(false);
         okButton.setVisible(true);
         applyButton.setVisible(true);
         cancelButton.setVisible(true);
         meActivityName.setEnabled(true);
         meActivityDescription.setEnabled(true);
         meActivityTypes.setEnabled(true);
         meActivityTimeText.setEnabled(true);
         meActivityStartTimeText.setEnabled(true);
         useTemplatePanel.setCloneComponentsEnabled(true);
         meActivityName.requestFocus();
         meActivityName.selectAll();
         validate();
         // Apply always keeps the dialog open for another activity. OK closes it only when the
         // operation reports success; after a failed OK the fields are usable again.
         if (this.okOrApply == OK_BUTTON_CLICKED)
         {
            if (this.newMEActivityOp.getSuccessFlag())
            {
               disposeDialog();
            }
         }
      }
   }

   public void fireStopOperation()
   {
      // Old and new values are both null, and PropertyChangeSupport still delivers the event
      // because a null value never counts as equal.
      propertySupport.firePropertyChange ("iMAN Stop Operation", null, null);
   }

   public void propertyChange (final PropertyChangeEvent pcEvent)
   {
      // This event can come from the operation, which this dialog registered with. A new thread
      // enables and clicks Stop, so the caller returns at once while the abort, warning and
      // dispose run.
      if (pcEvent.getPropertyName().equals("iMAN Stop Operation"))
      {
         // Start up separate thread to do work and return right away
         Thread workerThread = new Thread 
         () 
         {
            public void run()
            {
               stopButton.setEnabled(true);
               stopButton.doClick();
            }
         };

         workerThread.start();
      }
   }

   public void addPropertyChangeListener (PropertyChangeListener listener)
   {
      propertySupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener (PropertyChangeListener listener)
   {
      propertySupport.removePropertyChangeListener (listener);
   }

   public String getMEActivityName()
   {
      return meActivityName.getText();
   }

   public String getMEActivityDescription()
   {
      return meActivityDescription.getText();
   }

   public String getMEActivityType()
   {
      // The true argument is passed straight to TypesPanel.getSelectedType.
      return meActivityTypes.getSelectedType(true);
   }

   /**
    * Returns -1 as a sentinel after posting a message. Unparsable text such as "abc" or "" hits
    * the NumberFormatException path. A negative value such as "-2" raises an IMANException built
    * from localized text. "-0" parses to -0.0, which is not below 0.0 and so is accepted.
    */
   public double getMEActivityTime()
   {
      String timeStr = meActivityTimeText.getText();
      double timeNum = -1.0;
      try
      {
         timeNum = Double.parseDouble(timeStr);
         if (timeNum < 0.0)
         {
            StringBuffer strBuff = new StringBuffer();
            strBuff.append(appReg.getString("meActivityDuration"));
            strBuff.append(" ");
            strBuff.append(appReg.getString("noNegativeNumber"));
            throw new IMANException(strBuff.toString());
         }
      }
      catch (Exception e)
      {
         MessageBox.post(e);
      }

      return timeNum;
   }

   public double getMEActivityStartTime()
   {
	   // Same rules as getMEActivityTime, with the start-time label in the error text.
	   String timeStr = meActivityStartTimeText.getText();
	   double timeNum = -1.0;
	   try
	   {
		   timeNum = Double.parseDouble(timeStr);
		   if (timeNum < 0.0)
	       {
	          StringBuffer strBuff = new StringBuffer();
	          strBuff.append(appReg.getString("meActivityStartTime"));
	          strBuff.append(" ");
	          strBuff.append(appReg.getString("noNegativeNumber"));
	          throw new IMANException(strBuff.toString());
	       }
	   }
	   catch (Exception e)
	   {
	      MessageBox.post(e);
	   }
	   
		return timeNum; 
   }

   //
   // Fills the fields from the selected favorite
   //
   public void favoriteSelected(IMANComponent favorite)
   {
      // If any property read throws, the remaining fields keep their old values. The buttons are
      // still revalidated afterwards.
      try
      {
         String name = favorite.getStringProperty("object_name");
         meActivityName.setText(name);
         String time = favorite.getProperty("time");
         meActivityTimeText.setText(time);
         String startTime = favorite.getProperty("start_time");
         meActivityStartTimeText.setText(startTime);
         String description = favorite.getProperty("long_description");
         meActivityDescription.setText(description);
         meActivityTypes.setSelectedType(getActivityTypeNameOf(favorite));
      }
      catch (IMANException imanEx) { }
      validateEntries();
   }


   //
   // Gets the Activity Type name
   //
   private String getActivityTypeNameOf(IMANComponent imanComp)
   {
      // Only IMANComponentMEActivity instances have their type read; all other components, and any
      // failed read, fall back to defaultActivityTypeName.
      if (imanComp instanceof IMANComponentMEActivity)
      {
			try
			{
				return 
               imanComp.getProperty( "object_type" );
			}
			catch (Exception ex) { }
      }
      return defaultActivityTypeName;
   }

   //
   // Validate for the Name and Base Type are set. If not set disable ok_button
   //
   protected void validateEntries()
   {
	   // OK and Apply are enabled only when two things hold: the name is non-empty, and either the
	   // type panel is enabled or the clone checkbox is selected.
	   if ((meActivityName.getText().length() > 0) && 
		   (meActivityTypes.isEnabled() || 
			useTemplatePanel.cloneTemplateCheckBox.isSelected()))
	   {
		   okButton.setEnabled( true );
		   applyButton.setEnabled( true );
	   }
      else
      {
         okButton.setEnabled( false );
         applyButton.setEnabled( false );
      }
   }

   public void run()
   {
      // For this modal dialog, setVisible(true) does not return until the dialog is hidden or
      // disposed.
      setVisible(true);
   }
   
	private void fillPastedFormsNames()
	{
		// With one pasted row, that row takes the name unchanged. With several, each gets a
		// one-based suffix: base "Weld" and three rows give "Weld_1", "Weld_2", "Weld_3".
		if (mClipboardData != null)
		{
			String baseName = meActivityName.getText();
			// if only one activity was pasted
			if (mClipboardData.size() == 1)
			{
				TimeAnalysisFormData data = (TimeAnalysisFormData) mClipboardData.get(0);
				data.setName(baseName);
			}
			else
			{
				for (int i=0; i<mClipboardData.size(); i++)
				{
					TimeAnalysisFormData data = (TimeAnalysisFormData) mClipboardData.get(i);
					data.setName(baseName + '_' + (i+1));
				}
			}
		}
	}

	private void setValuesFromClipboard(String clipboardData)
	{
		// Splitting on "\n" drops trailing empty strings, so a clipboard ending in a newline adds
		// no empty row. A single line, meaning a header with no data, is rejected.
		String[] lineElems = clipboardData.split("\n");
	    if ((lineElems != null) && (lineElems.length < 2))
	       displayIncorrectClipboardFormat();
	    else
	    {
	       // Only the first line is used to recognise the format. Each header cell is trimmed, so
	       // a trailing "\r" from CRLF text does not break the match.
	       String[]   lineTabElems = lineElems[0].split("\t");
	       String     clipboardFormat = getClipboardFormat(lineTabElems);
	       if (clipboardFormat != null)              
	       {
	    	   // Short rows or non-numeric times throw inside the parsers. The exception is turned
	    	   // into the format error, and the parsed rows are discarded.
	    	   try
	    	   {
	    		   parseClipboardData(clipboardFormat, lineElems);
	    	   }
	    	   catch (Exception e)
	    	   {
	    		   displayIncorrectClipboardFormat();
	    		   mClipboardData = null;
	    	   }
	    	   // if the clipboard data was parsed
	    	   if (mClipboardData != null && mClipboardData.size() > 0)
	    	   {
		    	   // After a good parse, the duration becomes the sum of all row times and the
		    	   // description comes from the first row. The start time is filled only for MTM
		    	   // UAS, the only format that carries one.
		    	   double totalTime     = sumTimes(mClipboardData);
		           meActivityTimeText.setText(Double.toString(totalTime));
		           
		           TimeAnalysisFormData data = (TimeAnalysisFormData) mClipboardData.get(0);
		           meActivityDescription.setText(data.getDescription());
		           
		           if (clipboardFormat.equals(MTM_UAS_FORMAT))
		        	   meActivityStartTimeText.setText(Double.toString(data.getStartTime()));
	    	   }
	       }
	       else
	        displayIncorrectClipboardFormat();
	      }
	}

	private double sumTimes(ArrayList clipboardData)
	{
		// The sum adds constant and variable time for every row and ignores frequency. For
		// example, rows (C, 1.5) and (V, 2.0) give 3.5.
		double sum = 0.0;
		if (clipboardData != null)
		{
			for (int i=0; i<clipboardData.size(); i++)
			{
				TimeAnalysisFormData data = (TimeAnalysisFormData) clipboardData.get(i);
				sum = sum + data.getConstantTime() + data.getVariableTime();
			}
		}
		return sum;
	}

	private void parseClipboardData(String clipboardFormat, String[] lineElems)
	{
		// An unrecognised format string leaves the rows untouched; the callers only pass the two
		// known tags.
		if (clipboardFormat.equals(VASTD_FORMAT))
			parseClipboardOfVASTDFormat(lineElems);
		else if (clipboardFormat.equals(MTM_UAS_FORMAT))
			parseClipboardOfMTMFormat(lineElems);
	}

	private void parseClipboardOfVASTDFormat(String[] lineElems)
	{
		// create the ArrayList of TimeAnalysisFormData, set the size of the array
		// to be one smaller than the lineElems because the lineElems[0] has the
		// header of the VASTD format
		mClipboardData = new ArrayList(lineElems.length - 1);
		
		// parse all data and create an ArrayList of TimeAnalysisFormData
		for (int i=1; i<lineElems.length; i++)
		{
			String[] tabElems = lineElems[i].split("\t");
			TimeAnalysisFormData data = parseClipboardLineOfVASTDFormat(tabElems);
			mClipboardData.add(data);
		}
	}

	/**
	 * Columns are read as 0 description, 1 decisions, 2 chart code, 3 C/V flag, 4 frequency and 5
	 * time. The row's name is left empty here and set later by fillPastedFormsNames.
	 */
	private TimeAnalysisFormData parseClipboardLineOfVASTDFormat(String[] tabElems)
	{
		TimeAnalysisFormData data = new TimeAnalysisFormData("");
		data.setDescription(tabElems[0].trim());
		
		// tabElems[1] = decisions description
		data.setDecisionDescription(tabElems[1].trim());
		
		data.setCode(tabElems[2].trim());

		// The flag decides where column 5 goes: "C" sets the constant time and "V" the variable
		// time, and any other flag zeroes both without reading column 5. For example,
		// "Grip\tnone\tG1\tV\t2\t0.8" gives constant 0, variable 0.8 and frequency 2.
		if (tabElems[3].trim().equals("C"))
		{
			data.setConstantTime(Double.parseDouble(tabElems[5].trim()));
			data.setVariableTime(0.0);
		}
		else if (tabElems[3].trim().equals("V"))
		{
			data.setConstantTime(0.0);
			data.setVariableTime(Double.parseDouble(tabElems[5].trim()));
		}
		else
		{
			data.setConstantTime(0.0);
			data.setVariableTime(0.0);
		}
		
		// Frequency is parsed for every row regardless of the flag, so a row needs at least five
		// columns.
		data.setFrequency(Double.parseDouble(tabElems[4].trim()));
		
		return data;
	}

	private void parseClipboardOfMTMFormat(String[] lineElems)
	{
		// create the ArrayList of TimeAnalysisFormData, set the size of the array
		// to be one smaller than the lineElems because the lineElems[0] has the
		// header of the MTM UAS format
		mClipboardData = new ArrayList(lineElems.length - 1);
		
		// parse all data and create an ArrayList of TimeAnalysisFormData
		for (int i=1; i<lineElems.length; i++)
		{
			String[] tabElems = lineElems[i].split("\t");
			TimeAnalysisFormData data = parseClipboardLineOfMTMFormat(tabElems);
			mClipboardData.add(data);
		}
	}

	private TimeAnalysisFormData parseClipboardLineOfMTMFormat(String[] tabElems)
	{
		TimeAnalysisFormData data = new TimeAnalysisFormData("");
		
		// tabElems[0] = Code;			tabElems[1] = MPP_Cons;		tabElems[2] = -Var;
		// tabElems[3] = -PWt;		 	tabElems[4] = JES-Loc;		tabElems[5] = -Wlk;
		// tabElems[6] = -Lpw;			tabElems[7] = -Othr;		tabElems[8] = Description;

		String code              = removeTrailingSemicolon(tabElems[0].trim());
		// Only columns 0 to 3 and 8 are read, each with one trailing semicolon stripped before
		// parsing. Column 3 is stored as the start time; for example, "0.5;" parses as 0.5.
		String constantTime      = removeTrailingSemicolon(tabElems[1].trim());
		String variableTime      = removeTrailingSemicolon(tabElems[2].trim());
		String startTime		 = removeTrailingSemicolon(tabElems[3].trim());
		String description       = removeTrailingSemicolon(tabElems[8].trim());

		data.setCode(code);
		data.setConstantTime(Double.parseDouble(constantTime));
		data.setVariableTime(Double.parseDouble(variableTime));
		data.setDescription(description);
		data.setStartTime(Double.parseDouble(startTime));

		return data;
	}

	private void displayIncorrectClipboardFormat()
	{
		// The registry text is used when present; otherwise the inline default describes the
		// expected layouts.
		MessageBox.post(this, 
           appReg.getString("meActivityPasteIncorrectFormat.NAME", 
                    "!!!Incorrect Format Found In Clipboard\n\nExpected Format for " + 
                    VASTD_FORMAT + " is:\nDescription<tab>Chart Code<tab>C/V<tab>Time\n\n" +
                    "Expected Format for " + MTM_UAS_FORMAT + " is:\nCode;<tab>MPP_Cons;<tab>-Var;<tab>-PWt;<tab>JES-Loc;<tab>-Wlk;<tab>-Lpw;<tab>-Othr;<tab>Description;"),
           appReg.getString("meActivityPasteError.TITLE", 
           "!!!Paste from System Clipboard Error"), MessageBox.ERROR);
	}

	private String getClipboardFormat(String[] lineTabElems)
	{
		String clipboardFormat = null;
		// VASTD needs exactly six trimmed header cells matching exactly. MTM UAS needs exactly
		// nine, and each checked cell may appear with or without a trailing semicolon. Any other
		// header returns null, which the caller reports as an incorrect format.
		if (lineTabElems.length == 6 &&
				lineTabElems[0].trim().equals("Description") &&
				lineTabElems[1].trim().equals("Decisions") &&
				lineTabElems[2].trim().equals("Chart") &&
				lineTabElems[3].trim().equals("C/V") &&
				lineTabElems[4].trim().equals("Freq.") &&
				lineTabElems[5].trim().equals("Tot. Time"))
			clipboardFormat = VASTD_FORMAT;
		// columns 4 to 7 of the MTM UAS header are not checked
		else if (lineTabElems.length == 9 &&
				(lineTabElems[0].trim().equals("Code;") || lineTabElems[0].trim().equals("Code")) &&
				(lineTabElems[1].trim().equals("MPP_Cons;")  || lineTabElems[1].trim().equals("MPP_Cons")) &&
				(lineTabElems[2].trim().equals("-Var;") || lineTabElems[2].trim().equals("-Var")) &&
				(lineTabElems[3].trim().equals("-PWt;") || lineTabElems[3].trim().equals("-PWt")) &&
				(lineTabElems[8].trim().equals("Description;") || lineTabElems[8].trim().equals("Description")))
			clipboardFormat = MTM_UAS_FORMAT;
		return clipboardFormat;
	}

	private String removeTrailingSemicolon(String code)
	{
		String newCode = code;
		// Only one semicolon is removed, so "a;;" becomes "a;", and text without one comes back
		// unchanged.
		if (code.endsWith(";"))
			newCode = code.substring(0, code.length() - 1);
		return newCode;
	}
}

package com.velnerix.iman.explorer.savefolder;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Creates a new folder and saves the given objects into it. When the dialog
 * is opened from a navigator panel, the user can choose between saving only
 * the objects loaded so far or all objects that were found.
 */
public class SaveFolderDialog extends AbstractAIFDialog
{
   protected JTextField folderName;
   protected JTextArea folderDescription;
   protected JComboBox folderTypes;
   protected boolean bAll = false;

   /** OK button to confirm new folder creation */
   protected JButton okButton;

   /**
    * The session in which the folder is created. It is taken from the panel
    * if one is given, otherwise from the first element of pasteTargets.
    */
   protected IMANSession session = null;

   /**
    * The objects to be pasted into the new folder. When a panel is given,
    * they are taken from the panel's found objects at save time.
    */
   protected IMANComponent[] pasteTargets = null;

   /** Need to associate the parentFrame with the dialog. */
   protected Frame parent = null;

   /** The folder type preselected in the type list */
   protected String oldType = null;

   protected NavigatorPanel panel;

   /** The registry for the savefolder */
   protected Registry appReg;

   /**
    * Constructs a new SaveFolder Dialog with the given parent, the objects to
    * save into the new folder, the name and the description of the folder to
    * be created.
    */
   public SaveFolderDialog(Frame parent, IMANComponent[] pasteTargetArray,
      String username, String typeDescription)
   {
      this(parent, null, pasteTargetArray, username, typeDescription, "Folder");
   }

   public SaveFolderDialog(Frame parent, NavigatorPanel panel, String username,
      String typeDescription)
   {
      this(parent, panel, null, username, typeDescription, "Folder");
   }

   public SaveFolderDialog(Frame parent, NavigatorPanel panel,
      IMANComponent[] pasteTargetArray, String username,
      String typeDescription, String oldType)
   {
      super(parent, true);
      this.parent = parent;
      this.oldType = oldType;
      // Requires a panel or a non-empty pasteTargetArray. The session comes from the panel first,
      // otherwise from the first paste target; it is used right away to read the encoding and
      // later to queue the type loading.
      if (panel != null)
         this.session = panel.getSession(); // Initialize 'session'
      else if (pasteTargetArray != null)
         this.session = (IMANSession) pasteTargetArray[0].getSession();

      this.panel = panel;
      this.pasteTargets = pasteTargetArray;
      this.parent = parent;

      String encoding = null;
      // If the server encoding cannot be read, null is passed on to both filters below instead of
      // failing the dialog.
      try
      {
         encoding = session.getServerEncodingName();
      }
      catch (Exception ex)
      {
         encoding = null;
      }

      // The folder name is limited to 32 bytes in the server encoding, not 32 characters.
      FilterDocument folderNameD = new FilterDocument(32, encoding);

      // The initial name uses the same limit and encoding as the document, so the prefilled text
      // fits in the field.
      String folderNameStr = FilterDocument.getValidByteLenthString(32, username, encoding);

      folderName = new JTextField(folderNameD, folderNameStr, 12)
      {
         public void paint(Graphics g)
         {
            super.paint(g);
            // The required-field mark is painted after the normal painting so that it is drawn on
            // top.
            Painter.paintIsRequired(this, g);
         }
      }
      ;
      FilterDocument folderDescriptionD = new FilterDocument(240, encoding);
      String descriptionTxt = FilterDocument.getValidByteLenthString(240, typeDescription, encoding);

      folderDescription = new JTextArea(folderDescriptionD, descriptionTxt, 3, 15);
      folderDescription.setLineWrap(true);
      folderDescription.setWrapStyleWord(true);

      initializeDialog();
   } // constructor

   protected void initializeDialog()
   {
      appReg = Registry.getRegistry(this);
      setTitle(appReg.getString("command.TITLE"));

      JPanel panel_1 = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
      getContentPane().add(panel_1);

      // The main area panel
      JPanel panel_2 = new JPanel(new PropertyLayout());

      // The bottom area panel
      JPanel panel_3 = new JPanel(new ButtonLayout());

      // The new folder icon
      JLabel newFolderLabel = new JLabel(appReg.getImageIcon(
         "newFolder.ICON"), SwingConstants.CENTER);

      // The "Name:" label
      JLabel nameLabel = new JLabel(appReg.getString("name"));
      folderName.setBorder(new EtchedBorder());
      // This is checked on key release, when the typed character is already in the text, so the OK
      // state follows the current name.
      folderName.addKeyListener(new KeyAdapter()
      {
         public void keyReleased(KeyEvent e)
         {
            validateEntries();
         }

      }
      );

      // The "Description:" label
      JLabel descriptionLabel = new JLabel(appReg.getString("description"));
      JScrollPane description = new JScrollPane(folderDescription);

      // This is the folder type override list
      JLabel typeLabel = new JLabel(appReg.getString("type"));
      folderTypes = new JComboBox() {
            public void paint(Graphics g)
            {
               super.paint(g);
               Painter.paintIsRequired(this, g);
            } };
     
      // Both stay disabled until LoadFolderTypesOperation fills the list; validateEntries only
      // enables OK once the list is enabled.
      folderTypes.setEnabled(false);
      okButton = new JButton(appReg.getString("ok"));
      okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
      okButton.setEnabled(false);
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // The save, including its modal paste commands and the result dialog, finishes before
            // this dialog is disposed.
            saveAction();
            disposeDialog();
         }

      }
      );

      // Cancel button for cancelling adding
      JButton resetButton = new JButton(appReg.getString("cancel"));
      resetButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
      resetButton.addActionListener(new IC_DisposeActionListener());

      // Setting up the panel bounds
      panel_1.add("top.nobind.left", newFolderLabel);
      panel_1.add("top.bind", new Separator());

      panel_2.add("1.1.right.top.preferred.preferred", nameLabel);

      panel_2.add("1.2.center.center.preferred.preferred", folderName);
      panel_2.add("2.1.right.top.preferred.preferred", descriptionLabel);
      panel_2.add("2.2.center.center.resizable.resizable", description);
      panel_2.add("3.1.right.top.preferred.preferred", typeLabel);

      panel_2.add("3.2.center.center.preferred.preferred", folderTypes);

      panel_3.add(okButton);
      panel_3.add(resetButton);
      panel_1.add("top.bind.center.top", panel_2);
      panel_1.add("bottom.bind.center.top", panel_3);
      panel_1.add("bottom.bind", new Separator());
      
      // The save choice is offered only with a panel, because only then are the objects read from
      // the panel at save time. bAll starts false, so "loaded" is preselected.
      if (panel != null)
      {
         JRadioButton saveAll = new JRadioButton(appReg.getString("saveAll"), bAll);

         saveAll.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               bAll = true;
            }
         }
         );

         JRadioButton saveLoaded = new JRadioButton(appReg
            .getString("saveLoaded"), !bAll);
         saveLoaded.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               bAll = false;
            }
         }
         );


         ButtonGroup bg = new ButtonGroup();
         bg.add(saveAll);
         bg.add(saveLoaded);

         JPanel top = new JPanel(new HorizontalLayout());
         top.add("left", saveLoaded);
         top.add("left", saveAll);

         panel_1.add("top", top);
      }

      pack();

      // Center it to the screen
      centerToScreen(1.5, 1.0);

      folderName.requestFocus();

      // Get all folder types
      session.queueOperation(new LoadFolderTypesOperation());
   } // initializeDialog

   protected void saveAction()
   {
      if (panel != null)
      {
         Vector foundObjects;

         // bAll picks every found object; otherwise only the objects loaded so far are saved.
         if (bAll)
         {
            foundObjects = panel.getAllFoundObjects();
         }
         else
            foundObjects = panel.getCurrentLoadingObjects();

         // With nothing to save, no folder is created and pasteTargets keeps its earlier value.
         if (foundObjects == null || foundObjects.isEmpty())
         {
            MessageBox.post(Utilities.getParentFrame(panel), appReg.getString(
               "nothingFound"), appReg.getString("error.TITLE"),
               MessageBox.ERROR);
            return;
         }

         pasteTargets = new IMANComponent[foundObjects.size()];
         // Every element of the vector must be an IMANComponent, or the typed toArray fails.
         pasteTargets = (IMANComponent[]) foundObjects.toArray(pasteTargets);
      }

      //pass name, description, and type
      String name = getFolderName();
      String desc = getDescription();
      String type = getType_2();

      IMANComponent newFolder = null;

      try
      {
         // The selected type name must resolve to a folder type component, or the cast throws and
         // is reported below.
         IMANComponentFolderType folderType = (IMANComponentFolderType)
            session.getTypeComponent(type);
         newFolder = (IMANComponent) folderType.create(name, desc, type);
         IMANComponent[] newFolders =
         { newFolder};

         // The new folder is first placed in the user's Newstuff folder
         IMANComponentFolder parentFolder = session.getUser()
            .getNewStuffFolder();

         // Paste the new folder into the Newstuff folder
         Registry actionRegistry = Registry
            .getRegistry("com.velnerix.iman.common.actions.actions");
         // Both paste commands take the same argument shape: the objects to paste, the targets,
         // then the owner frame.
         Object[] arguments1 = new Object[]
         { newFolders, new IMANComponent[]
            { parentFolder}, parent};
         AbstractAIFCommand opw1 = (AbstractAIFCommand) actionRegistry
            .newInstanceFor("pasteCommand", arguments1);
         // The folder is first filed under Newstuff and only then filled. executeModal lets each
         // paste finish before the next step.
         opw1.executeModal();

         Object[] arguments = new Object[]
         { pasteTargets, newFolders, parent};
         AbstractAIFCommand opw = (AbstractAIFCommand) actionRegistry
            .newInstanceFor("pasteCommand", arguments);
         opw.executeModal();

         //description of the action
         String statement = appReg.getString("resultPrefix") + " \"" + newFolder
            + "\" " + appReg.getString("under") + " \"" + parentFolder + "\"";
         String targets = getTargetNames();

         // The result is shown only when there were objects to paste; getTargetNames returns an
         // empty string for null targets.
         if (targets != null && targets.length() > 0)
         {
            ResultDialog result = new ResultDialog( parent, statement + "\n" + targets );
            result.setVisible(true);
         }
      }
      catch (Exception e)
      {
         // Any failure in creating or pasting is reported here. Steps that already ran, such as
         // creating the folder, are not undone.
         MessageBox.post(parent, e);
      }
   }

   /**
    * Gets the FolderName property.
    */
   public String getFolderName()
   {
      return folderName.getText();
   }

   public String getTargetNames()
   {
      String names = "";

      if (pasteTargets != null)
      {
         int len = pasteTargets.length;

         for (int i = 0; i < len; i++)
         {
            // Each target goes on its own line, indented by six spaces. For targets A and B this
            // gives " \n      A \n      B".
            names += " " + "\n" + "      " + pasteTargets[i];
         }

         return names;
      }
      else
         return names;
   }

   /**
    * Gets the Description property.
    */
   public String getDescription()
   {
      return folderDescription.getText();
   }

   /**
    * Gets the Type property.
    */
   public String getType_2()
   {
      return (String) folderTypes.getSelectedItem();
   }

   /**
    * Enables the OK button only when a name is entered and the folder types
    * have been loaded.
    */
   protected void validateEntries()
   {
      // Both a non-empty name and a loaded type list are required.
      if (folderName.getText().length() > 0 && folderTypes.isEnabled())
      {
         okButton.setEnabled(true);
      }
      else
      {
         okButton.setEnabled(false);
      }
   }

   /**
    * Thread to populate the folder type list
    */
   protected class LoadFolderTypesOperation extends AbstractAIFOperation
   {
      IMANComponent[] folderTypeList;

      public void executeOperation()
      {
         Registry registry = Registry.getRegistry(this);
         session.setStatus(registry.getString("loadingTypes"));

         // Add text to list
         folderTypes.addItem(appReg.getString("loadingTypes"));

         folderTypes.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         try
         {
            // Only the subtypes of "Folder" are offered.
            folderTypeList = session.getTypeService().getTypes("Folder");

            // If abort requested, then return
            if (abortRequested)
            {
               folderTypes.removeItem(appReg.getString("loadingTypes"));
               folderTypes.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               folderTypes.setEnabled(true);
               session.setReadyStatus();
               validateEntries();
               return;
            }

            // Remove loading text
            folderTypes.removeItem(appReg.getString("loadingTypes"));
         }
         catch (Exception e)
         {
            // If the types cannot be read, plain "Folder" becomes the only choice, so a folder can
            // still be created.
            MessageBox.post(parent, registry.getString("folderTypeError"),
               registry.getString("error.TITLE"), MessageBox.ERROR);

            // If cannot get types, then default it to FolderType
            folderTypes.addItem("Folder");

            // Remove loading text
            folderTypes.removeItem(appReg.getString("loadingTypes"));
            folderTypes.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            folderTypes.setEnabled(true);
            session.setReadyStatus();
            validateEntries();
            return;
         }

         // The list is filled on the Swing event thread.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               // Iterate through list
               for (int i = 0; i < folderTypeList.length; i++)
               {
                  // Add each type of the folder type list
                  if ( !folderTypeList[i].toString().equalsIgnoreCase(
                        "Newstuff Folder")
                     && !folderTypeList[i].toString().equalsIgnoreCase(
                        "Mail Folder"))
                  {
                     folderTypes.addItem(folderTypeList[i].toString());
                  }

                  // If abort requested, then return
                  if (abortRequested)
                  {
                     folderTypes.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                     folderTypes.setEnabled(true);
                     session.setReadyStatus();
                     return;
                  }
               }

               // This preselects oldType, which is "Folder" for the short constructors. If that
               // name is not in the list, the combo box keeps its current selection.
               folderTypes.setSelectedItem(oldType);
               folderTypes.setEnabled(true);
               folderTypes.setCursor(Cursor
                  .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               session.setReadyStatus();
               // This runs after enabling the list, so a prefilled name enables OK without a key
               // press.
               validateEntries();
            }

         }
         );
      } // executeOperation

   } // class LoadFolderTypesOperation

   /**
    *  This class encapsulates the Create New Folder Result
    */
   protected class ResultDialog extends AbstractAIFDialog
   {
      /**
       * A modal dialog with the outer dialog's title that lists the new folder and the pasted
       * objects.
       */
      public ResultDialog( Frame frame, String statement )
      {
         super(frame, true);
         setTitle(SaveFolderDialog.this.getTitle());

         JPanel mainPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
         getContentPane().add(mainPanel);

         JPanel buttonsPanel = new JPanel(new ButtonLayout());
         MLabel info = new MLabel(statement);

         JScrollPane infoPane = new JScrollPane(info);

         // OK button
         JButton okButton = new JButton(appReg.getString("ok"));
         okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
         okButton.addActionListener(new IC_DisposeActionListener());
         buttonsPanel.add(okButton);

         // Create the GUI
         mainPanel.add("top.bind", new Separator());
         mainPanel.add("unbound.bind.center.center", infoPane);
         mainPanel.add("bottom.bind.center.top", buttonsPanel);
         mainPanel.add("bottom.bind", new Separator());

         pack();
         centerToScreen(1.5, 1.0, 0.4);
         okButton.requestFocus();
      }

   } // class ResultDialog

} // class SaveFolderDialog

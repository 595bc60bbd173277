package com.velnerix.iman.cae.commands.newitem;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The New CAE dialog provides a means for the user to assign
 * an appropriate CAE item type and the basic Item properties to a newly
 * created item.
 *
 */

public class NewCAEDialog extends NewItemDialog
{

 /**
 * Creates the dialog for the given command and builds its UI.
 * @param cmd The command that opens this dialog.
 */

   public NewCAEDialog(NewCAECommand cmd)
   {
      // Session and paste targets are copied before initUI, which hands the session to the panel
      // it creates.
      super(cmd.parentFrame, true);
      session = cmd.session;
      pasteTargets = cmd.targetArray;
      initUI();
   }

    /**
     * This constructor does not build the UI. The caller must set session and call initUI.
     */
    public NewCAEDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        parentFrame = parent;
        if (parentFrame instanceof AIFDesktop)
        {
            desktop = (AIFDesktop)parentFrame;
        }
    } //NewCAEDialog 

   public void initUI()
   {
      setPersistentDisplay(true);

      Registry registry = Registry.getRegistry(this);

      propertySupport = new PropertyChangeSupport( this );

      String title = null;

      // With a VI dialog the title also names the BOM line's item revision. If that lookup fails,
      // the error is posted and the plain VI title is used.
      if (viDialog == null)
         title = registry.getString("dialog.TITLE");
      else
      {
         title = registry.getString("dialog.vi.TITLE");
         try 
         {
            title += " " + viDialog.getBOMLine().getItemRevision().toString();
         }
         catch (IMANException imanEx)
         {
            MessageBox.post(imanEx, true);
         }
       }

       setTitle(title);
       dialogIcon = new JLabel(registry.getImageIcon("newCAE.ICON"));
       parentPanel = new JPanel(new VerticalLayout(5,2,2,2,2));
       getContentPane().add(parentPanel);
       // The panel class comes from the registry key and must be a NewCAEPanel. A null result is
       // still added to the layout.
       dialogPanel = (NewCAEPanel)registry.newInstanceFor("newCAEDialogPanel", 
                                                          new Object[] {parentFrame, session, this});

       if (dialogPanel != null)
       {
          dialogPanel.setCloseOnFinish(closeOnFinish);
       }

       parentPanel.add("top.nobind.left.top", dialogIcon);
       parentPanel.add("top.bind", new Separator());
       parentPanel.add("unbound.bind", dialogPanel);

       // The preferred size must be set before pack, so pack uses it.
       parentPanel.setPreferredSize(new Dimension(500,300));
       
       // Call Dialog's pack before centering
       pack();

       // Center dialog to the screen
       centerToScreen(1, 0.75);
   } // initUI 

   /**
    * Run the operation
    */
   public void startCommandOperation()
   {
      // create and queue the operation
      operation = (NewCAEOperation)
                    Registry.getRegistry(this).newInstanceFor("newCAEOperation", 
                                                              new Object[] {this});
      // Listeners are attached before queueing, so no event from the operation is missed.
      operation.addOperationListener(this);
      operation.addPropertyChangeListener(this);
      session.queueOperation(operation);
   }
   
} // NewCAEDialog

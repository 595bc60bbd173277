/*
 * Shows a save-as dialog for a folder or an envelope. buildSavePanel prefills the name and
 * description from the target, shows its type, and re-validates on each key release so OK and
 * Apply follow the name field. saveComponentAs picks the branch by the target's runtime type,
 * copies the target under the new name, then sets the description and pastes the new object.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentEnvelope;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *	This class presents the user with a save as dialog that 
 *  is specific to an iMANComponentFolder or iMANComponentEnvelope.
 */
public class SaveFolderAsDialog extends AbstractSaveAsDialog
{


 /**
  *	Creates the SaveFolderAsDialog.
  *  @param parent the parent frame
  *  @param target the folder to be saved as
  */
  public SaveFolderAsDialog(Frame parent, InterfaceAIFComponent target)
  {
    super(parent, target, "saveAsFolder");
  }


  /**
   *	Saves the target folder or envelope using the specified information.
   */
	public void saveComponentAs()
	{
		try
		{
      IMANComponentFolder newFolder = null;
      // Folder is tested first; a target that is neither a folder nor an envelope produces no copy
      // and no message.
      if ( target instanceof IMANComponentFolder )
      {
        newFolder = ((IMANComponentFolder)target).saveAs(nameField.getText());
        if ( newFolder != null )
        {
          // The description is set after the copy exists; if setProperty fails, the new object is
          // already created but is not pasted, and the error is shown.
          String desc = descArea.getText();
          if ( desc != null )
          {
            newFolder.setProperty("object_desc", desc);
          }
          pasteAndCreate(newFolder);
        }
      }
      else if ( target instanceof IMANComponentEnvelope )
      {
        IMANComponentEnvelope newEnvelope = ((IMANComponentEnvelope)target).saveAs(nameField.getText());
        if ( newEnvelope != null )
        {
          String desc = descArea.getText();
          if ( desc != null )
          {
            newEnvelope.setProperty("object_desc", desc);
          }
          pasteAndCreate(newEnvelope);
        }
      }
		} 
    catch (Exception e)
    {
      // Every failure in either branch ends here, printed and then posted as a message to the
      // user.
      e.printStackTrace();
      MessageBox.post(parent, e);
    }
  }


  protected JPanel buildSavePanel()
  {
    String objectType = "";
    try
    {
      // For any other target type, the type label stays blank.
      if ( target instanceof IMANComponentFolder || target instanceof IMANComponentEnvelope )
      {
        oldName = target.getProperty("object_name");
        oldDesc = target.getProperty("object_desc");
        objectType = target.getProperty("object_type");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    JLabel nameLabel = new JLabel(r.getString("name"));
    nameField = createTextField(oldName, 20, 32, true);
    nameField.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          validateEntries();
        }
      }
    );

    JLabel descLabel = new JLabel(r.getString("description"));
    FilterDocument filterDoc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
    descArea = new JTextArea(filterDoc, oldDesc, 3, 30);
    descArea.setLineWrap(true);
    descArea.setWrapStyleWord(true);
    descArea.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          validateEntries();
        }
      }
    );
    JScrollPane descScroll = new JScrollPane();
    descScroll.getViewport().add(descArea, null);

    JPanel propertyPanel = getPropertyPanel();

    propertyPanel.add("1.1.right.top.preferred.preferred", nameLabel);
    propertyPanel.add("1.2.center.center.preferred.preferred", nameField);

    propertyPanel.add("2.1.right.top.preferred.preferred", descLabel);
    propertyPanel.add("2.2.center.center.preferred.preferred", descScroll);

    propertyPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("type")));
    propertyPanel.add("3.2.center.center.preferred.preferred", new JLabel(objectType));

    // Sets the initial state of OK and Apply from the prefilled name.
    validateEntries();

    return propertyPanel;    
  }


  /**
   * Only the name is checked; an empty description never disables OK or Apply.
   */
  private void validateEntries()
  {
    if ( isValidString(nameField.getText()) )
    {
      okButton.setEnabled(true);
      applyButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
      applyButton.setEnabled(false);
    }
  }

}

/*
 * Wizard step where the user names a display class and picks the form property file to register it
 * in. The class name is typed into a required field. The file field is read-only and holds either
 * the default path or a file chosen through a chooser limited to form_user.properties. Key
 * releases in the class field enable Next and Finish only when both fields are non-empty.
 * FormTypeWizardPanel calls validateFile before leaving this step, and it refuses a path that
 * cannot be written.
 */
package com.velnerix.iman.types.formtypewizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FormTypeWizardRegisterPanel extends AbstractWizardStepPanel
{
  private JTextField panelTextField;
  private JTextField fileTextField;
  private JButton browseButton;
  private JFileChooser fc;

  private Registry r;

  /**
   * Default path, written with backslash separators, shown in the file field until the user
   * browses to another file.
   */
  private static final String formUserPropertyFile = "com\\velnerix\\iman\\form\\form_user.properties";

  public FormTypeWizardRegisterPanel(AbstractWizardPanel panel)
  {
    super(panel);
    r = Registry.getRegistry(this);

    // Create the GUI stuff
    panelTextField = new JTextField(20)
    {
      public void paint(Graphics g)
      {
        // Paints normally first, then has Painter draw the required marker on top so the text
        // field does not cover it.
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };
    panelTextField.setText(r.getString("defaultClass"));

    fileTextField = new JTextField(20);
    // Disabled so the path changes only through the browse button.
    fileTextField.setEnabled(false);
    fileTextField.setText(formUserPropertyFile);

    browseButton = new JButton(r.getImageIcon("browse.ICON"));
    browseButton.setMargin(new Insets(0, 0, 0, 0));

    JPanel tmpPanel = new JPanel(new PropertyLayout());
    tmpPanel.add("1.1.right.center", new JLabel(r.getString("displayClass")));
    tmpPanel.add("1.2.left.center", panelTextField);
    tmpPanel.add("2.1.right.center", new JLabel(r.getString("propertyFile")));
    tmpPanel.add("2.2.left.center", fileTextField);
    tmpPanel.add("2.3.left.center", browseButton);

    // Use our own label
    MLabel mLabel = new MLabel(r.getString("message"));
    // A throwaway label supplies the default font name; the message uses that font, bold, at 12
    // points.
    JLabel label = new JLabel("temp");
    Font f = label.getFont();
    mLabel.setFont(new Font(f.getName(), Font.BOLD, 12));

    JPanel tmp1Panel = new JPanel(new VerticalLayout(20, 2, 2, 2, 2));
    tmp1Panel.add("top.nobind.left.top", mLabel);
    tmp1Panel.add("unbound.nobind.left.center", tmpPanel);

    JPanel tmp2Panel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
    tmp2Panel.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "form32.ICON", ImageUtilities.TOP)));
    tmp2Panel.add("unbound.nobind.center.center", tmp1Panel);

    // Setup the panel
    setLayout(new VerticalLayout());
    add("top.nobind.left.top", new JLabel(r.getString("registerHeader"), r.getImageIcon("wizardRegisterDisplayPanel.ICON"), JLabel.CENTER));
    add("top.bind", new Separator());
    add("unbound.nobind.left.center", tmp2Panel);

    // Add listeners
    KeyAdapter keyListener = new KeyAdapter()
    {
      public void keyReleased(KeyEvent ev)
      {
        // Re-checks both fields after every key release in the class field so Next and Finish
        // follow its content.
        validateEntries();
      }
    };
    panelTextField.addKeyListener(keyListener);

    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ev)
      {
        // A new chooser each time, opened in the directory last stored under FormTypeWizard.DIR.
        fc = new JFileChooser(Utilities.getCookie("filechooser", "FormTypeWizard.DIR", true));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // add a filter to the file chooser to filter out unwanted files
        FormPropertyFileFilter filter = new FormPropertyFileFilter();
        fc.setFileFilter(filter);

        FormTypeWizardPanel wizPanel = (FormTypeWizardPanel) wizardPanel;
        fc.showOpenDialog(wizPanel.getParentFrame());

        File selFile = fc.getSelectedFile();

        // If no file is chosen, the field keeps its previous path. On a choice, the file's parent
        // directory is stored so the next browse starts there.
        if (selFile != null)
        {
          fileTextField.setText(selFile.getPath());
          Utilities.setCookie("filechooser", true, "FormTypeWizard.DIR", selFile.getParent());
        }
      }
    });
  }

  // Class methods
  public void setPanelDisplay(boolean value)
  {
    // Only the class field is toggled; the file field stays disabled either way.
    panelTextField.setEnabled(value);
  }

  public void addNotify()
  {
    // Runs when the panel is shown. Next and Finish start disabled, and focus goes to the class
    // field with its text selected, so typing replaces the default class name.
    super.addNotify();
    setButtons();
    panelTextField.requestFocus();
    panelTextField.selectAll();
  }

  // Private methods
  private void setButtons()
  {
    wizardPanel.getBackButton().setEnabled(true);
    wizardPanel.getHomeButton().setEnabled(true);
    wizardPanel.getNextButton().setEnabled(false);
    wizardPanel.getFinishButton().setEnabled(false);
  }

  // Accessor methods
  public String getDisplayClassName()
  {
    return panelTextField.getText();
  }

  public String getRegisterFileName()
  {
    return fileTextField.getText();
  }

  protected void validateEntries()
  {
    // Both texts must be non-empty. The default class name with the default path enables both
    // buttons, and clearing the class field disables them again.
    if (panelTextField.getText().length() > 0 && fileTextField.getText().length() > 0)
    {
      wizardPanel.getNextButton().setEnabled(true);
      wizardPanel.getFinishButton().setEnabled(true);
    }
    else
    {
      wizardPanel.getNextButton().setEnabled(false);
      wizardPanel.getFinishButton().setEnabled(false);
    }
  }

  protected boolean validateFile()
  {
    String fileName = fileTextField.getText();
    File fileCheck = new File(fileName);

    // File.canWrite is false both for a read-only file and for a path that does not exist, so
    // either case posts an error box and returns false, which keeps FormTypeWizardPanel on the
    // register step. The default path is relative, so it resolves against the current working
    // directory.
    if (!fileCheck.canWrite())
    {
      FormTypeWizardPanel wizPanel = (FormTypeWizardPanel) this.wizardPanel;
      Frame parentFrame = wizPanel.getParentFrame();
      String message = r.getString("propertyFileError.MESSAGE");
      String title = r.getString("propertyFileError.TITLE");
      MessageBox.post(parentFrame, message, title, MessageBox.ERROR);
      return false;
    }

    return true;
  }

  // File Filters
  private class FormPropertyFileFilter extends FileFilter
  {
    public boolean accept(File f)
    {
      // Directories are accepted so the user can move between folders. Among files, only the name
      // form_user.properties, in any case, is shown, and null is rejected.
      if (f == null)
      {
        return false;
      }
      else if (f.isDirectory())
      {
        return true;
      }
      else if (f.getName().equalsIgnoreCase("form_user.properties"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    public String getDescription()
    {
      return r.getString("formPropertyFileDescription");
    }
  }
}

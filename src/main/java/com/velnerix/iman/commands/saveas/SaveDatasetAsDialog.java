/*
 * Shows a save-as dialog for a dataset and creates a new dataset from a chosen base version.
 * buildSavePanel reads the AE_dataset_id_usage preference into bDatasetId, stores the target as
 * currentComponent and builds one of two layouts: an id / rev - name row with an Assign button, or
 * a plain name row. Every editable field re-runs validateEntries on key release to enable OK,
 * Apply and Assign. saveComponentAs and assignID depend on currentComponent, bDatasetId and the
 * fields that buildSavePanel creates, so the panel must be built before either runs.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *	The SaveDatasetAsDialog is a dialog that is used to save a Dataset object in iMAN.
 */
public class SaveDatasetAsDialog extends AbstractSaveAsDialog
{
  /**
   * id, rev and assignButton are only created when bDatasetId is true and stay null otherwise, so
   * each use of them is guarded by that flag.
   */
  protected JTextField id;
  protected JTextField rev;
  protected JTextField version;
  protected JButton assignButton;
  /**
   * Holds the revision_number of the current dataset and becomes the initial text of the version
   * field.
   */
  protected String latestVersion = "";
  /**
   * Set once in buildSavePanel; it picks the layout and decides whether id and rev are passed to
   * saveVersionAs or left null.
   */
  protected boolean bDatasetId = false;
  /**
   * Set by the cast in buildSavePanel; it is the source of saveVersionAs and of the type lookup in
   * assignID.
   */
  protected IMANComponentDataset currentComponent;
  /**
   * Kept as a field rather than a local so the catch block in saveComponentAs can still reach it
   * to unlock it.
   */
  protected IMANComponentDataset newComponent;


 /**
  *	Creates a new SaveDatasetAsDialog.  The user will be prompted
  *  for the Dataset base version number and a unique id can
  *  optionally be defined.  The version number defines the ancestor
  *  version that the new version will be associated with.
  */
  public SaveDatasetAsDialog(Frame parent, InterfaceAIFComponent target) 
  {
    super(parent, target, "saveAsDataset");
  }


  /**
   *	Saves the specified Dataset using the given attributes to the iMAN database.
   *  This method is used when the save as operation is performed.
   */
  public void saveComponentAs()
  {
    // Reset on each call so the catch block never unlocks the result of an earlier Apply.
    newComponent = null;
    try
    {
      // Without the dataset id preference, both stay null and saveVersionAs receives null for
      // them.
      String datasetId = null;
      String revId = null;
      if (bDatasetId)
      {
        datasetId = id.getText();
        revId = rev.getText();
      }
      // Text such as "3" becomes base version 3; an empty field or a value beyond int range, such
      // as 9999999999, throws NumberFormatException, which the catch below reports.
      int version_number = Integer.parseInt(version.getText());
      newComponent = currentComponent.saveVersionAs(nameField.getText(), datasetId, revId, version_number);
      if ( newComponent != null )
      {
        String descTxt = descArea.getText();
        // The property is set between lock and unlock; if setProperty fails, the unlock is skipped
        // here and done in the catch block instead.
        if ( descTxt != null )
        {
          newComponent.lock();
          newComponent.setProperty("object_desc", descTxt);
          newComponent.unlock();
        }

        pasteAndCreate(newComponent);
      }
    }
    catch (Exception e)
    {
      // Errors from the clean-up unlock are ignored so that the original error is the one shown.
      // If saveVersionAs itself failed, newComponent is still null and nothing is unlocked.
      try
      {
        if (newComponent != null)
        {
          newComponent.unlock();
        }
      }
      catch (Exception e2)
      {
      }
    
      // The error is shown in a modal message box.
      MessageBox mb = new MessageBox(parent, e);
      // Modal, so the dialog stays blocked until the user dismisses the error.
      mb.setModal(true);
      mb.setVisible(true);
    }
  }


  /**
   *	This method determines if the Dataset Id / Rev. input boxes should be 
   *  presented to the user when performing a save as operation.  If the
   *  AE_dataset_id_usage preference is not ON, the save as dialog will not
   *  prompt the user for Id/Rev. values.
   *	@return	true if the given preference is ON, false otherwise
   */
  protected boolean isDatasetIdAvailable(IMANSession session)
  {
    boolean b = false;

    // With no session, the preference is never read and the id/rev inputs stay hidden.
    if ( session == null ) return b;

    try
    {
      String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "AE_dataset_id_usage");
      // Only a value matching "ON" in any case turns ids on; a null or empty value, or a failed
      // lookup, leaves b false.
      if ( pref != null && pref.length() > 0 && pref.equalsIgnoreCase("ON") )
        b = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return b;
  }


  protected JPanel buildSavePanel()
  {
    String id = "";
    String objectType = "";
    String selectedTool = "";
    
    // Set before the property reads because it decides whether pubr_object_id is read and which
    // layout is built.
    bDatasetId = isDatasetIdAvailable(session);
    try
    {
      // If the target is not a dataset, the cast throws, the remaining reads are skipped, and the
      // error is only printed.
      currentComponent = (IMANComponentDataset)target;
      oldName = currentComponent.getProperty("object_name");
      oldDesc = currentComponent.getProperty("object_desc");
      latestVersion = currentComponent.getProperty("revision_number");
      objectType = currentComponent.getProperty("object_type");
      selectedTool = currentComponent.getProperty("tool_used");
      if (bDatasetId)
      {
        id = currentComponent.getProperty("pubr_object_id");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }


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

    FilterDocument number = new FilterDocument("0123456789");
    // The field starts at the latest version and paints a required-field marker after its normal
    // painting.
    version = new JTextField(number, latestVersion, 4)
    {
      public void paint(Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };

    version.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
          validateEntries();
        }
      }
    );

    // The PropertyLayout serves the plain-name branch; the id branch swaps it for a VerticalLayout
    // holding two stacked panels.
    JPanel propertyPanel = new JPanel(new PropertyLayout());
    if (bDatasetId)
    {
      propertyPanel.setLayout(new VerticalLayout(5,2,2,2,2));

      String idLabelText = r.getString("datasetId") + " / "
                         + r.getString("revId") + " - "
                         + r.getString("name");
      JLabel nameLabel = new JLabel(idLabelText);

      // The id field is prefilled from pubr_object_id while rev starts empty, so Assign begins
      // enabled.
      this.id = createTextField(id, 15, 32, false);
      this.id.addKeyListener(
        new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            validateEntries();
          }
        });

      this.rev = createTextField("", 6, 32, false);
      this.rev.addKeyListener(
        new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            validateEntries();
          }
        });

      nameField = createTextField(oldName, 10, 32, true);
      nameField.addKeyListener(
        new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            validateEntries();
          }
        }
      );

      assignButton = new JButton(r.getString("assign"));
      assignButton.setEnabled(true);
      assignButton.setMargin(new Insets(0,0,0,0));
      // Text set by assignID fires no key event, so validateEntries is called here to refresh the
      // buttons before focus moves to the name field.
      assignButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            assignID();
            validateEntries();
            nameField.requestFocus();
          }
        }
      );

      JPanel idPanel = new JPanel( new HorizontalLayout() );
      idPanel.add("left.nobind", this.id);
      idPanel.add("left", new JLabel("/"));
      idPanel.add("left.nobind", this.rev);
      idPanel.add("left", new JLabel("-"));
      idPanel.add("left.nobind", nameField);
      idPanel.add("left.nobind", assignButton);

      JPanel p2a = new JPanel( new VerticalLayout() );
      p2a.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), r.getString("datasetInformation") ) );
      p2a.add("top", nameLabel);
      p2a.add("top.bind", idPanel);

      JPanel detailsPanel = getPropertyPanel();

      detailsPanel.add("1.1.right.top.preferred.preferred", descLabel);
      detailsPanel.add("1.2.center.center.preferred.preferred", descScroll);
      detailsPanel.add("2.1.right.top.preferred.preferred", new JLabel(r.getString("basedOnVersion")));
      detailsPanel.add("2.2.center.center.preferred.preferred", version);
      detailsPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("type")));
      detailsPanel.add("3.2.center.center.preferred.preferred", new JLabel(objectType));
      detailsPanel.add("4.1.right.top.preferred.preferred", new JLabel(r.getString("tool")));
      detailsPanel.add("4.2.center.center.preferred.preferred", new JLabel(selectedTool));

      propertyPanel.add("top.bind", p2a);
      propertyPanel.add("unbound.bind", detailsPanel);
    }
    else
    {
      JLabel nameLabel = new JLabel(r.getString("name"));
      nameField = createTextField(oldName, 20, 32, true);
      nameField.addKeyListener(
        new KeyAdapter() {
          public void keyReleased(KeyEvent e) {
            validateEntries();
          }
        }
      );

      propertyPanel.add("1.1.right.top.preferred.preferred", nameLabel);
      propertyPanel.add("1.2.center.center.preferred.preferred", nameField);
      propertyPanel.add("2.1.right.top.preferred.preferred", descLabel);
      // In this layout the description and version cells are resizable, while the other cells keep
      // their preferred size.
      propertyPanel.add("2.2.center.center.resizable.resizable", descScroll);
      propertyPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("basedOnVersion")));
      propertyPanel.add("3.2.center.center.resizable.resizable", version);
      propertyPanel.add("4.1.right.top.preferred.preferred", new JLabel(r.getString("type")));
      propertyPanel.add("4.2.center.center.preferred.preferred", new JLabel(objectType));
      propertyPanel.add("5.1.right.top.preferred.preferred", new JLabel(r.getString("tool")));
      propertyPanel.add("5.2.center.center.preferred.preferred", new JLabel(selectedTool));
    }

    // Sets the initial button state from the prefilled values before any key is pressed.
    validateEntries();

    return propertyPanel;
  }


  protected void assignID()
  {
    String idText = id.getText();
    String revText = null;
    try
    {
      // The dataset type of the current component supplies the new id and rev values.
      IMANComponentDatasetType datasetType = (IMANComponentDatasetType)session.getTypeComponent(currentComponent.getType());
      // A new id is fetched only when the field is empty; a typed id such as "X" is kept and only
      // a revision for "X" is fetched.
      if (idText == null || idText.length() <= 0)
      {
        idText = datasetType.getNewID();
        id.setText(idText);
      }
      revText = datasetType.getNewRev(idText);
      rev.setText(revText);
    }
    catch (IMANException e)
    {
      // On failure, any id already written to the field stays there and the error is shown
      // modally.
      MessageBox mb = new MessageBox(parent, e);
      mb.setModal(true);
      mb.setVisible(true);
    }
  }


  protected void validateEntries()
  {
    boolean enableOK = false;
    // OK and Apply need both a name and a base version accepted by isValidString.
    if ( isValidString(nameField.getText()) &&
         isValidString(version.getText()))
    {
      enableOK = true;
    }

    okButton.setEnabled(enableOK);
    applyButton.setEnabled(enableOK);

    // Assign stays enabled until both id and rev are filled, then is disabled.
    if (bDatasetId)
    {
      if ( isValidString(id.getText()) &&
           isValidString(rev.getText()) )
      {
        assignButton.setEnabled(false);
      }
      else
      {
        assignButton.setEnabled(true);
      }
    }
  }


}

/*
 * Builds and runs a save-as dialog that copies an architecture item from one of its revisions.
 * buildSavePanel reads the target item's properties and revision list, fills itemRevTable
 * (revision ID string to revision), creates the ID, revision, name, GCID and description inputs
 * plus a read-only "based on" row, and lays them out in a tabbed pane. Each key release or Assign
 * click calls validateEntries, which turns the OK, Apply and Assign buttons on or off.
 * saveComponentAs looks up the chosen base revision in itemRevTable, checks the ID through the
 * item type, creates the copy with saveAsArchitecture, then sets its name and description, pastes
 * it and assigns any selected projects. buildSavePanel must have run first, because
 * saveComponentAs reads the widgets and the table it fills.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemValidationInfo;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SaveArchitectureAsDialog extends SaveItemAsDialog {

    /**
     * Holds the GCID typed by the user; saveComponentAs passes it to saveAsArchitecture, and
     * validateEntries requires it to pass isValidString before OK can be enabled.
     */
    protected JTextField gcidTxtField;


    public SaveArchitectureAsDialog(final Frame newParent, final InterfaceAIFComponent targetComps)
    {
       super(newParent, targetComps);
    }

    @Override
	public void saveComponentAs() {
        final Registry r = Registry.getRegistry(this);

        String revID      = "";
        try {
            IMANComponentItem component = null;
            Object selectedRevID = basedOnRevID.getSelectedItem();
            // The combo items are the revision ID keys of itemRevTable. If nothing is selected,
            // the lookup yields null, the getType call below throws, and the catch at the end
            // reports it.
            IMANComponentItemRevision itr = (IMANComponentItemRevision)itemRevTable.get(selectedRevID);

    		String itemID     = id.getText();
                   revID      = rev.getText();
            String gcidVal    = gcidTxtField.getText();

            String itemType = itr.getType();

            // Validate ID
            IMANComponentItemType itemCompTypes =(IMANComponentItemType)session.getTypeComponent(currentComponent.getType());
            // The check uses the type component of the item being copied, but passes the type of
            // the chosen base revision.
            ItemValidationInfo validInfo = itemCompTypes.validateId(itemID, revID, itemType);
            // Status 4 replaces the typed ID and revision with the proposed ones without asking
            // the user.
            if (validInfo.getModificationStatus() == 4) {
                itemID = validInfo.getModifiedItemId();
                revID  = validInfo.getModifiedItemRevId();

            } else if (validInfo.getModificationStatus() == 2) {
                // Status 2 aborts the save; the catch below posts this message.
                throw new IMANException(r.getString("invalidID.MESSAGE"));

            } else if (validInfo.getModificationStatus() == 3)
            {
                // Status 3 asks the user before changing anything; the prompt reads like "A100/A
                // <message> A100-1/B?", built from the typed values and the proposed values.
                int yesNo = ConfirmationDialog.post( desktop, r.getString("modifiedID.TITLE"),
                                                     itemID + "/" + revID + " " + r.getString("modifiedID.MESSAGE")
                                                     + " " + validInfo.getModifiedItemId() + "/" +
                                                     validInfo.getModifiedItemRevId() + "?", true);

                // YES takes the proposed values, NO keeps the typed ones, and any other answer
                // aborts through the exception.
                if (yesNo == ConfirmationDialog.YES) {
                    itemID = validInfo.getModifiedItemId();
                    revID  = validInfo.getModifiedItemRevId();
                } else if (yesNo != ConfirmationDialog.NO)
                {
                    throw new IMANException(r.getString("cancelModifiedID.MESSAGE"));
                }
            }

            // A copy is made only when the item or its type is an architecture; otherwise
            // component stays null and the rest of the method does nothing.
            if ( (currentComponent instanceof IMANComponentArchitecture) ||
                 (itemCompTypes instanceof IMANComponentArchitectureType) ) {
                IMANComponentArchitectureRevision iarr = (IMANComponentArchitectureRevision)itr;
                // The new architecture gets the same type as the base revision's item.
                String archType = ((IMANComponentArchitecture)iarr.getItem()).getType();
                if ( (id != null) && (rev != null) && (gcidVal != null) ) {
                    component = iarr.saveAsArchitecture(itemID, revID, archType, nameField.getText(), descArea.getText(), gcidVal, false, null);
                }
            }

            //Register as Created component
            if (component != null) {
                // The name and description are set again on the new component, after they were
                // passed to saveAsArchitecture.
                component.setProperty("object_name", nameField.getText());
                component.setProperty("object_desc", descArea.getText());
                pasteAndCreate(component);
                componentToClassify = component;

                //Assign the item to any selected projects
                IMANComponentProject[] selectedProjects = projSelPanel.getSelectedProjects();
                // Projects are assigned only when at least one is selected, through the
                // "TC_Project" type component.
                if( (selectedProjects != null) && (selectedProjects.length > 0) ) {
                    IMANComponentProjectType projectType = (IMANComponentProjectType)session.getTypeComponent("TC_Project");
                    projectType.assignToProjects( selectedProjects, component);
                }
            }
        } catch (Exception ex) {
            // Every failure ends here: ID validation, a cancelled confirmation, creation or
            // project assignment. The stack trace is printed and the exception is posted, so a
            // failure after creation leaves the component pasted but not fully set up.
            ex.printStackTrace();
            MessageBox.post(parent, ex);
        }
    }

    @Override
	@SuppressWarnings("unchecked")
    protected JPanel buildSavePanel()
    {
		// The vectors are rebuilt on each build. Only a required description is added to
		// mandatoryFields below.
		mandatoryFields = new Vector();
		textFieldVector = new Vector();
		maxSizeVector   = new Vector();

		// The target is cast to an item, so a non-item target throws here, outside the try.
		currentComponent = (IMANComponentItem) target;
        itemRevTable = new Hashtable();
        String itemID    = "";
        String objectType = "";
        String uomTag     = "";

        attrFile = getAttrDataFile();
        if( attrFile != null ) {
           stringArray = readAttrFile( attrFile);
        }

        boolean bDescRequired = false;

        try {
            // All property reads share one try. A failure keeps the defaults already read and
            // still builds the panel, possibly with an empty itemRevTable and an empty based-on
            // combo.
            itemID       = currentComponent.getProperty("item_id");
            oldName      = currentComponent.getProperty("object_name");
            oldDesc      = currentComponent.getProperty("object_desc");
            objectType   = currentComponent.getProperty("object_type");
            uomTag       = currentComponent.getProperty("uom_tag");

            bDescRequired = currentComponent.getIMANProperty("object_desc").isRequired();
            boolean uomRequired = currentComponent.getIMANProperty("uom_tag").isRequired();
            // An empty unit of measure is replaced by the site preference
            // "ITEM_saveas_default_uom" only when the property is required.
            if( (uomTag == null) || (uomTag.length() == 0) ) {
                if( uomRequired ) {
                    uomTag = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,
                                                                      "ITEM_saveas_default_uom");
                }
            }

            // The latest revision's ID becomes the default selection of the based-on combo.
            IMANComponentItemRevision latestRev = currentComponent.getLatestItemRevision();
            if(latestRev != null) {
                   selectedRev = latestRev.getProperty("item_revision_id");
            }

            // Each revision is keyed by its item_revision_id; if two revisions had the same ID,
            // the later one in revision_list would replace the earlier.
            IMANComponent[] revRelated = currentComponent.getRelatedComponents("revision_list");
            int count  = revRelated.length;
            for(int i = 0; i < count; ++i) {
                IMANComponentItemRevision itr = (IMANComponentItemRevision)revRelated[i];
                String revId = itr.getProperty("item_revision_id");
                itemRevTable.put(revId, revRelated[i]);
            }
        } catch(Exception iex) {
            iex.printStackTrace();
        }

        // Build item information panel
		JPanel  newItemPane = new JPanel( new VerticalLayout(5, 2, 2, 2, 2) );

		JPanel itemHeaderBufferPanel = new JPanel( new HorizontalLayout() );
        // Produces a header such as "Item ID / Revision - Name" from three registry strings. The
        // same label is reused for the based-on row.
        String label1 = (new StringBuffer(r.getString("itemId"))).
		      append(" / ").append(r.getString("revId")).append(" - ").
		      append(r.getString("name")).toString();
		itemHeaderBufferPanel.add("left", new JLabel(label1));

		// The ID and revision start empty, so the user must type them or press Assign; each key
		// release re-runs validateEntries.
		id = createTextField("", 15, 32, true);
		id.addKeyListener(new KeyAdapter() {
			@Override
			public void  keyReleased(final KeyEvent e) {
				validateEntries();
			}
         });

		rev = createTextField("", 6, 32, true);
		rev.addKeyListener(new KeyAdapter() {
			@Override
			public void  keyReleased(final KeyEvent e) {
				validateEntries();
			}
         });

		// The new name starts as the copied item's name.
		nameField = createTextField(oldName, 10, 32, true);
		nameField.addKeyListener(new KeyAdapter() {
			@Override
			public void  keyReleased(final KeyEvent e) {
				validateEntries();
			}
         });

		// Assign ID Button
		assignButton = new JButton(r.getString("assign"));
		assignButton.setEnabled(true);
		assignButton.setMargin(new Insets(0, 0, 0, 0));
		assignButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
			    // After assignID fills the fields, the buttons are re-evaluated and focus moves to
			    // the name field.
			    assignID();
				validateEntries();
				nameField.requestFocus();
			}
		});

        JPanel idPanel = new JPanel( new HorizontalLayout() );
        JPanel gcidPanel = new JPanel( new HorizontalLayout() );
        // The GCID field starts with a single space, not empty.
        gcidTxtField = createTextField(" ", 20, 32, true);
        gcidPanel.add("left.nobind", new JLabel(r.getString("gcidLabel")));
        gcidPanel.add("left.nobind", gcidTxtField);

        gcidTxtField.addKeyListener(new KeyAdapter() {
			@Override
			public void  keyReleased(final KeyEvent e) {
				validateEntries();
			}
         });

        // Description
		JLabel descLabel = new JLabel( r.getString("description") );

		// Filter input according to the server encoding
		FilterDocument doc = new FilterDocument(240,
		      IMANSession.getServerEncodingName(session));
		// A required description is drawn with the required marker and added to mandatoryFields,
		// so an empty description keeps OK disabled.
		if( bDescRequired == true) {
			descArea = new JTextArea(doc, oldDesc, 3, 30) {
			    @Override
			    public void  paint(final Graphics g) {
				super.paint(g);
				Painter.paintIsRequired(this, g);
			   }
			};
			mandatoryFields.addElement(descArea);
		} else  {
			descArea = new JTextArea(doc, oldDesc, 3, 30);
		}
		descArea.setLineWrap(true);
		descArea.setWrapStyleWord(true);
		descArea.addKeyListener(new KeyAdapter() {
			@Override
			public void  keyReleased(final KeyEvent e) {
				validateEntries();
			}
		});

		JScrollPane spanel = new JScrollPane();
		spanel.getViewport().add(descArea);

		idPanel.add("left.nobind", id);
		idPanel.add("left", new JLabel("/"));
        idPanel.add("left.nobind", rev);
        idPanel.add("left", new JLabel("-"));
        idPanel.add("left.nobind", nameField);
        idPanel.add("left.nobind", assignButton);

        JPanel archItemInfoPanel = new JPanel( new VerticalLayout() );
		archItemInfoPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), r.getString("archItemInformation")));

		archItemInfoPanel.add("top", itemHeaderBufferPanel);
        archItemInfoPanel.add("top.bind", idPanel);

        JPanel iPanel = getPropertyPanel();
        // An empty unit of measure or type is shown as a single space in its label.
        if( (uomTag == null) || (uomTag.length() <= 0) ) uomTag = " ";
        if( (objectType == null) || (objectType.length() <= 0) ) objectType = " ";

		iPanel.add("1.1.right.top", descLabel);
        iPanel.add("1.2.center.center.preferred.preferred", spanel);
        iPanel.add("2.1.right.top", new JLabel(r.getString("unitOfMeasure")));
        iPanel.add("2.2.left.top", new JLabel(uomTag));
        iPanel.add("3.1.right.top", new JLabel(r.getString("archItemType")));
        iPanel.add("3.2.left.top", new JLabel(objectType));

        JPanel basedOnHeaderPanel = new JPanel( new HorizontalLayout() );
        JPanel basedOnPanel       = new JPanel( new HorizontalLayout() );
        JPanel buttonPanel        = new JPanel( new VerticalLayout() );

		basedOnHeaderPanel.add("left", new JLabel(label1));

        // Based On: ItemID
		JTextField itemField = new JTextField(itemID, 15);
		itemField.setEnabled(false);

		// Based On: Revision Id
		basedOnRevID = new JComboBox();
        // Hashtable key order is unspecified, so the revisions may appear out of revision order.
        // The latest revision is then selected by value.
        Enumeration keys = itemRevTable.keys();
		while ( keys.hasMoreElements() ) {
            basedOnRevID.addItem(keys.nextElement());
		}
		basedOnRevID.setSelectedItem(selectedRev);

		// Based On: Item Name
		JTextField nameField = new JTextField(oldName, 10);
		nameField.setEnabled(false);

      basedOnPanel.add("left.nobind", itemField);
      basedOnPanel.add("left", new JLabel("/"));
      basedOnPanel.add("left.nobind", basedOnRevID);
      basedOnPanel.add("left", new JLabel("-"));
      basedOnPanel.add("left.nobind", nameField);


      buttonPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), r.getString("basedOn")));
		buttonPanel.add("top", basedOnHeaderPanel);
		buttonPanel.add("top.bind", basedOnPanel);

      customTab = new JTabbedPane();
      JPanel archTab = new JPanel(new VerticalLayout(5, 2, 2, 2, 2) );
      archTab.add("top.bind", archItemInfoPanel);
      archTab.add("top.bind", iPanel);
      archTab.add("top.bind", gcidPanel);
      archTab.add("top.bind", buttonPanel);
      customTab.addTab( r.getString("base.ARCHTITLE"), archTab);

      currentItemType = target.getType();

      updateAddAttrTab();
      addAssignToProjectTab();

      newItemPane.add("unbound.center", customTab);

      setTitle( r.getString("archTitle") );

      // Sets the first button states from the initial field contents.
      validateEntries();

		return newItemPane;
	}

   @Override
	protected void  validateEntries() {
		// Each mandatory field first sets valid to false and then to true if it has text; the
		// first empty field breaks out with valid false. For example, [text "x", area ""] gives
		// true, then false and a break. A field of any other class leaves valid false unless a
		// later field sets it back to true.
		boolean valid = true;
		int count = mandatoryFields.size();
		if (count == 0) {
			valid = true;
		}
		for (int i = 0; i < count; i++) {
			valid = false;
			if (mandatoryFields.elementAt(i) instanceof JTextField) {
				if (((JTextField) mandatoryFields.elementAt(i)).getText().
				        length() > 0) {
					valid = true;
				} else {
					break;
				}
			} else if (mandatoryFields.elementAt(i) instanceof LOVPopupButton) {
				if (getTextFieldData((LOVPopupButton)
				                     mandatoryFields.elementAt(i)).length() > 0) {
					valid = true;
				} else {
					break;
				}
			} else if (mandatoryFields.elementAt(i) instanceof JTextArea) {
				if (((JTextArea) mandatoryFields.elementAt(i)).getText().length()
				        > 0) {
					valid = true;
				} else {
					break;
				}
			}
		}

		// The ID, revision and GCID must all pass isValidString. Only then does the name decide OK
		// and Apply. When bClassifyOnCreate is set, a valid name leaves Apply in its previous
		// state.
		if (valid && isValidString( id.getText())
		        && isValidString( rev.getText() )
	            && isValidString( gcidTxtField.getText() ) ) {
			if (isValidString( nameField.getText() )) {
				okButton.setEnabled(true);
				if( !bClassifyOnCreate ) {
				   applyButton.setEnabled(true);
				}
			} else {
				okButton.setEnabled(false);
				applyButton.setEnabled(false);
			}
			// Assign is disabled once the ID, revision and GCID pass, and enabled whenever any of
			// them, or a mandatory field, fails.
			assignButton.setEnabled(false);
		} else {
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			assignButton.setEnabled(true);
		}
	}
}

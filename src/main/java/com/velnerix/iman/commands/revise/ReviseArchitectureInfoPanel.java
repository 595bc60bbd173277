package com.velnerix.iman.commands.revise;

import com.velnerix.iman.commands.newitem.ItemInfoPanel;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PropRuleInfo;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ReviseArchitectureInfoPanel extends ItemInfoPanel
{

	/**
	 *
	 * Creates a new ReviseArchitectureInfoPanel instance.
	 *
	 * @param	fr
	 * @param	a_session
	 * @param	theSourcePanel
	 *
	 */
	public ReviseArchitectureInfoPanel(Frame fr, IMANSession a_session, ReviseArchitecturePanel theSourcePanel)
	{
		super(fr,a_session,theSourcePanel);
		revisePanel = theSourcePanel;
		// The assign button starts disabled and is enabled only by the key listener below.
		assignButton.setEnabled(false);


			// Assign is usable only while the rev field is blank or whitespace. Typing any rev
			// disables it again.
			revTextField.addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent e)
				{
					if (getItemRev().trim().length() == 0)
			 		{
			 			assignButton.setEnabled(true);
			  		}
					else
					{
						assignButton.setEnabled(false);
					}
				}
			});
		itemTypeSelected();
	}

	/**
	 * Initialize the panel with added components.
	 *
	 */
	public void initPanel()
	{
		// Clears earlier components so calling this again does not add a second set.
		removeAll();
		try
		{
			// A preference failure is reported, but the layout is still built.
			getPreferenceSettings();
		}
		catch (IMANException e)
		{
			if(Debug.isOn("NewArchitecture"))
				e.printStackTrace();
            MessageBox.post(parentFrame,e);
		}
		setLayout(new VerticalLayout(5,2,2,2,2));

		Registry r = Registry.getRegistry(this);

		infoLabel = new JLabel(r.getString("architectureInfo.LABEL"),
                               r.getImageIcon("info.ICON"),
                                JLabel.LEFT);

		infoLabel.setForeground(Color.blue);

        String labelString = new StringBuffer().append(r.getString("itemId")).append(" ").append(idRevSeparator).append(" ").append(r.getString("rev")).
            append(" ").append(revNameSeparator).append(" ").append(r.getString("name")).toString();

        itemLabel = new JLabel(labelString);

        //id and name text fields
        String jvmServerCharset = IMANSession.getServerEncodingName(session);
        // Each text field gets its own FilterDocument, because a Swing document shared by two
        // fields would make them show the same text.
        FilterDocument iTextDoc = new FilterDocument(32,jvmServerCharset);
      idTextField = new iTextField(iTextDoc,"",15, 32,true,null);

      iTextDoc = new FilterDocument(32,jvmServerCharset);
      revTextField = new iTextField(iTextDoc,"",4, 32,true,null);

      iTextDoc = new FilterDocument(32,jvmServerCharset);
      nameTextField = new iTextField(iTextDoc,"",10, 32,true,null);

        assignButton = new JButton(r.getString("assign"));
        assignButton.setMargin(new Insets(0,0,0,0));
        assignButton.setFocusable( false );

        //description text area
        descLabel = new JLabel(r.getString("description"));

      FilterDocument idoc = new FilterDocument(240, jvmServerCharset);

      descTextArea = new iTextArea(idoc, "", 3, 30,
                                  240,
                                  false,
                                  null);

        descTextArea.setLineWrap(true);
        descTextArea.setWrapStyleWord(true);

        descScrollPane = new JScrollPane(descTextArea);


        //units of measure
        uomLabel = new JLabel(r.getString("unitOfMeasure"));
        uomLovComboBox = new LOVUIComponent(session, "Unit of Measures");

        //"classify" option
        classifyCheckBox = new JCheckBox(r.getString("classifyOnCreate"));


		JPanel gcidPanel = new JPanel(new HorizontalLayout());
      FilterDocument filterDoc = new FilterDocument(32, jvmServerCharset);

      // The GCID field is shown greyed out and disabled, so it cannot be edited here.
      gcidTxtField = new iTextField(filterDoc,"",20,32,true,null);
		gcidPanel.add("left.nobind",new JLabel(r.getString("gcidLabel")));

      gcidPanel.add("left.nobind", gcidTxtField);
		gcidTxtField.setBackground(Color.lightGray);
		gcidTxtField.setEnabled(false);

        //namePanel
        namePanel = new JPanel(new HorizontalLayout());
        namePanel.add("left.bind.left.center", nameTextField);

        //textPanel
        textPanel = new JPanel(new HorizontalLayout());
        textPanel.add("left.nobind", idTextField);
        textPanel.add("left", new JLabel(idRevSeparator));
        textPanel.add("left.nobind", revTextField);
        textPanel.add("left", new JLabel(revNameSeparator));
        textPanel.add("left.nobind", namePanel);

        textPanel.add("left.nobind", assignButton);

        //item information panel
        itemInfoPanel = new JPanel(new VerticalLayout());
        itemInfoPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("itemInformation")));

        itemInfoPanel.add("top", itemLabel);
        itemInfoPanel.add("top.bind", textPanel);

        //other info panel - description, unit of measure
        otherPropertyPanel = new JPanel(new PropertyLayout());

        otherPropertyPanel.add("1.1.right.top", descLabel);
        otherPropertyPanel.add("1.2.center.center.resizable.resizable",
                               descScrollPane);
        otherPropertyPanel.add("2.1.right.top", uomLabel);
        otherPropertyPanel.add("2.2", uomLovComboBox);

        //add the components now
        add("top.bind.left.top", infoLabel);

        add("top.bin", new Separator());
        add("top.bind.left.top", itemInfoPanel);
        add("top.bind.left.top", otherPropertyPanel);
		add("top.bind.left.top", gcidPanel);

		add("bottom.nobind.right.top",classifyCheckBox);


        //grab focus
        idTextField.requestFocus();

        //create listeners
        //------------------------------------------
        //assign button action
        assignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                getAssignedIds();
            }
        });

        //classify check box action
        classifyCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
				// Checking the box turns off open-on-create; unchecking it leaves that flag
				// unchanged.
				if (classifyCheckBox.isSelected())
				{
                    //classifying on create, so do not open the new object
					itemPanel.setOpenOnCreateFlag(false);
				}
            }
        });

        setOptions();
	}//end initPanel

	/**
	 * When an item type is selected, this is what is performed to assign item id,
	 * rev, and to set the text in the name text field and description text area
	 *
	 */
	 public void itemTypeSelected()
	 {
        super.itemTypeSelected();

        //set description and name to ones from old item rev
		try
		{
			// Requires the dialog's first paste target to be an IMANComponentArchitectureRevision;
			// a ClassCastException or an empty array is not caught here.
			oldArchItemComp = ((IMANComponentArchitectureRevision)revisePanel.dialog.
			pasteTargets[0]).getItem();

			String itemId = oldArchItemComp.getProperty("item_id");
			String archName = oldArchItemComp.getProperty("object_name");
			IMANComponentArchitectureRevision archRev = (IMANComponentArchitectureRevision)revisePanel.dialog.pasteTargets[0];
			String description = archRev.getProperty("object_desc");
			String uomTag = archRev.getProperty("uom_tag");

			// The name field may be a text field or an LOV, and the value goes to whichever one is
			// in use.
			JComponent compComp =  this.getNameField();
			if(compComp instanceof iTextField)
				     nameTextField.setText(archName);
			else
              nameLOVUI.setSelectedValue(archName);
			descTextArea.setText(description);

			//Check the initial value property rule for the architecture revision type;
			//if the old name or description is empty, the defined initial values are used.
			IMANComponent archComp = null;

            String[] props = {"object_name", "object_desc"};
            // The returned values line up with props: values[0] is for object_name and values[1]
            // for object_desc, and null means no initial value is defined.
            String [] values  = com.velnerix.iman.kernel.PropRuleInfo.
                                checkInitValuePropertyRule(session, archRev.getType(), props);

            // Initial values only fill in a name or description that was empty on the old
            // revision; a non-empty old value is kept.
            if(archName.equals("") && (values[0] != null))
            {
	            if(compComp instanceof iTextField)
			     	     nameTextField.setText(values[0]);
				   else
			            nameLOVUI.setSelectedValue(values[0]);
            }

            if(description.equals("") && (values[1] != null))
                descTextArea.setText(values[1]);

            // The unit of measure is taken from the old revision and cannot be changed here.
            uomLovComboBox.setSelectedValue(uomTag);
	    uomLovComboBox.setEnabled(false);

			// The item id is copied from the old item and locked, because revising keeps the same
			// item.
			idTextField.setText(itemId);
			idTextField.setEditable(false);
			idTextField.setEnabled(false);
		}
		catch(IMANException ife)
		{
			if(Debug.isOn("NewArchitecture"))
				ife.printStackTrace();
            MessageBox.post(parentFrame,ife);
		}
        // Runs after the old values are copied, so the proposed rev comes from oldArchItemComp.
        if (oldArchItemComp != null)
            autoAssign();
   	}

    /**
     *  According to preferences we now set components on or off.
     *
     */
    public void setOptions()
    {
         // The classify box is shown only when the preference is "ItemRevision", compared
         // case-insensitively. A classifyPref of "0" leaves it unchecked, and any other value
         // checks it.
         if (classifyNewPref.equalsIgnoreCase("ItemRevision"))
         {
            classifyCheckBox.setVisible(true);
            if(classifyPref.equals("0"))
            	classifyCheckBox.setSelected(false);
            else
				classifyCheckBox.setSelected(true);
        }
        else
        {
            classifyCheckBox.setVisible(false);
            classifyCheckBox.setSelected(false);
        }
    }

    /**
     * Assigns the new revision id for the old architecture item.
     */
    public void getAssignedIds()
    {
        String newRev = null;
        boolean tText = true;

        try
        {
			IMANComponentItemType oldItemType = null;

			// The new rev is based on the item type chosen in the revise panel.
			oldItemType = (IMANComponentItemType)session.getTypeComponent((revisePanel).selectedItemType);

			newRev = oldItemType.getNewRev(oldArchItemComp);
			// When the type does not allow changing the proposed rev, the field becomes read-only.
			// Nothing in this class makes it editable again.
			tText = oldItemType.isNewRevModifiable(oldArchItemComp, newRev);
			revTextField.setText(newRev);
			// If the type proposes no rev, assign stays enabled so the user can try again.
			if (newRev != null && newRev.length() > 0)
			{
				assignButton.setEnabled(false);
			}
			if (!tText)
			{
					revTextField.setEditable(false);
			}

            nameTextField.requestFocus();
		}
		catch(IMANException ife)
		{
			if(Debug.isOn("NewArchitecture"))
				ife.printStackTrace();
            MessageBox.post(parentFrame,ife);
		}
    }

    public void autoAssign()
    {
        getAssignedIds();
        // Assign is disabled even if no rev was proposed; clearing the rev field enables it again.
        assignButton.setEnabled(false);

        //set focus on item name in next cycle through event queue
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                nameTextField.requestFocus();
            }
        });
   	}

	/**
	 * Validate the item id / rev combination. Returns true if no other object
	 * exists with same ID/Rev, false otherwise, and displays an error message.
	 *
	 * @return	true if id / rev are valid, false if not valid, i.e. error should be displayed.
	 */
	public boolean validateId()
	{
		if (Debug.isOn("NewArchitecture"))
			System.out.println("ReviseArchitectureInfoPanel::validateId()");

		IMANComponent duplicateComp = null;

		//only look up if rev > 0
		if(getItemRev().length() > 0)
		{
			//look for other object w/same itemID/rev
			try
			{

				// Looks for the typed rev among the revisions reachable from the old revision. A
				// lookup failure is treated as "no duplicate", so the id is accepted.
				duplicateComp = ((IMANComponentItemRevision) revisePanel.dialog.pasteTargets[0]).
				findRevision(getItemRev());
			}
			catch (IMANException ife)
			{
				//unable to find duplicate comp, so no duplicate exists
				return true;
			}

			//if a revision with this id already exists, show an error
		   if(duplicateComp != null)
		   {
			  Registry r = Registry.getRegistry(this);
			  MessageBox.post(parentFrame,
						r.getString("sameAsOldRev"),
						r.getString("error.TITLE"),
						MessageBox.WARNING);

			   // Focus returns to the rev field after the message box has been handled.
			   SwingUtilities.invokeLater(new Runnable()
			   {
				  public void run()
				  {
					 revTextField.requestFocus();
				  }
			   });
			 return false;
		   }
		}

		return true;
	}

     /**
      * Disables the back and home buttons since going back is not allowed.
      */
     public void setButtons()
     {
		// Going back is not allowed from this panel.
		controlWizardPanel.getBackButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(false);
	 }

	/**
	 * Retrieve the UOM component
	 *
	 * @return	always null
	 */
	public IMANComponent getUOMComp()
	{
		// The unit of measure comes from the old revision and is shown read-only, so no component
		// is returned.
		return null;
	}

    /**
     * Enables use of non disabled components which control actions and under some
     * circumstances disable other buttons, i.e. we want to disable the next
     * button until they make an ID/rev assignment
     *
     * @return	True if operation can be performed, false if not possible.
     */
    public boolean isPerformable()
    {
        boolean result = false;
        // Values are trimmed, so whitespace-only input counts as empty.
        int idLen = getItemID().trim().length();
        int revLen = getItemRev().trim().length();
        int nameLen = getItemName().trim().length();
        int descLen = getItemDescription().trim().length();

        if((idLen > 0) && (revLen > 0) && (nameLen > 0))
            result = true;

        // The description is checked only when the text area is marked required.
        if(result && (descTextArea.isRequired()))
        {
            //make sure description not empty; if empty, then not able to perform
            if(descLen > 0)
                result = true;
            else
                result = false;
        }

        if(result)
        {
            // The Next button is changed only while the wizard is on the item info step. The
            // return value reflects the check on every step.
            if(controlWizardPanel.step == revisePanel.getItemInfoStep())
                controlWizardPanel.getNextButton().setEnabled(true);
            return true;
        }
        else
        {
            if(controlWizardPanel.step == revisePanel.getItemInfoStep())
                controlWizardPanel.getNextButton().setEnabled(false);
            return false;
        }
    }

    //VARIABLES
    //--------------------------------------------
    protected iTextField gcidTxtField;
    /**
     * Set in itemTypeSelected and null until then; getAssignedIds passes it to the item type.
     */
    public IMANComponentItem oldArchItemComp = null;
    public ReviseArchitecturePanel revisePanel;
}

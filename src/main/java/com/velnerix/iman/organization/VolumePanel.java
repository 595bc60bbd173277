/*
 * Shows one volume's fields, usage statistics and accessor list, and drives its create, modify,
 * move, delete and access-grant actions. setComponent loads the volume from the server into the
 * widgets, and every key release or radio click runs validateEntries, which sets which action
 * buttons are enabled. The create and modify paths read the same widgets into a three-slot path
 * array indexed by machine mode. Grants go through an OrgSelectionDialog whose selection comes
 * back through propertyChange and is applied in a queued session operation. Revokes run directly
 * from the button handler.
 */
package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.organization.OrgObject;
import com.velnerix.iman.common.organization.OrgSelectionDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentImanFileType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.VolumeStatistic;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * targetVolume is the only volume all actions act on; it is null when no volume is shown, and
 * validateEntries uses that to keep modify and grant disabled.
 */
public class VolumePanel extends AbstractDisplayPanel
	implements PropertyChangeListener
{

	// objects we need
	private IMANComponentVolume targetVolume;

    // handles to the widgets we need to query
    private  JLabel           cmpIconLabel;
	private  JTextField       volumeNameTextField;
	private  JTextField       nodeNameTextField;
	private  JTextField       unixPathNameTextField;
	private  JTextField       ntPathNameTextField;
	private  JRadioButton     unixRadioButton;
	private  JRadioButton     ntRadioButton;
	private  JLabel           sizeLabel;
	private  JLabel           usedSizeLabel;
	private  JLabel           percentageLabel;
	private  JLabel           mirroredLabel;
	private  JList            accessorList;
	/**
	 * The list model holds the accessor components shown in accessorList; createAction,
	 * revokeAccessors and the grant operation all read or change it directly.
	 */
	private  DefaultListModel accessorListModel;
	private  JButton          revokeButton;
	private  JButton          grantButton;

    public VolumePanel (IMANSession session, OrganizationApplicationPanel parent, Frame parentFrame)
    {
        super (session, parent, parentFrame);
        // initializePanel adds to headerInfoPanel and displayPanel, so it runs only after the
        // superclass constructor has finished.
        initializePanel();
    }

    /**
     * initializePanel - This method initializes this panel
     */
    private void initializePanel()
    {
        // label for our icon representation
        cmpIconLabel     = new JLabel();
        headerInfoPanel.add ("left.nobind.center.center", cmpIconLabel);

		displayPanel.setLayout(new PropertyLayout (
			5,    // hgap
			5,    // vgap
			5,    // lmargin
			5,    // rmargin
			5,    // tmargin
			5));  // bmargin


		volumeNameTextField = new iTextField(20,true);
		volumeNameTextField.setDocument(new FilterDocument (32, IMANSession.getServerEncodingName(session)));
		nodeNameTextField = new iTextField(20,true);
		nodeNameTextField.setDocument(new FilterDocument (80, IMANSession.getServerEncodingName(session)));
		unixPathNameTextField = new iTextField(30,true);
		unixPathNameTextField.setDocument(new FilterDocument (240, IMANSession.getServerEncodingName(session)));
		ntPathNameTextField = new iTextField(30,true);
		ntPathNameTextField.setDocument(new FilterDocument (240, IMANSession.getServerEncodingName (session)));
		// Both radio buttons start unselected, so until one is chosen validateEntries leaves
		// create and modify disabled.
		unixRadioButton = new JRadioButton(r.getString("machineType.UNIX"), false);
		ntRadioButton = new JRadioButton(r.getString("machineType.WINNT"), false);

		// The ButtonGroup makes the two machine types mutually exclusive, which the create and
		// modify paths rely on when they test only the UNIX button.
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add (unixRadioButton);
		typeGroup.add (ntRadioButton);
		JPanel typePanel = new JPanel(new HorizontalLayout());
		typePanel.add ("left.nobind.center.center", unixRadioButton);
		typePanel.add ("left.nobind.center.center", ntRadioButton);

		JPanel statPanel = new JPanel (new PropertyLayout());
		// Each statistic label starts with two spaces rather than empty text.
		sizeLabel = new JLabel ("  ");
		usedSizeLabel = new JLabel ("  ");
		percentageLabel = new JLabel ("  ");
		mirroredLabel = new JLabel ("  ");
		statPanel.add ("1.1.right.top.preferred.preferred", new JLabel (r.getString("sizeInfo.LABEL")));
		statPanel.add ("1.2.center.center.resizable.preferred", sizeLabel);
		statPanel.add ("2.1.right.top.preferred.preferred", new JLabel (r.getString("usedSizeInfo.LABEL")));
		statPanel.add ("2.2.center.center.resizable.preferred", usedSizeLabel);
		statPanel.add ("3.1.right.top.preferred.preferred", new JLabel (r.getString("percentageInfo.LABEL")));
		statPanel.add ("3.2.center.center.resizable.preferred", percentageLabel);
		statPanel.add ("4.1.right.top.preferred.preferred", new JLabel (r.getString("mirroredInfo.LABEL")));
		statPanel.add ("4.2.center.center.resizable.preferred", mirroredLabel);

		// The accessor list sits in a fixed-size scroll pane, with the revoke and grant buttons
		// beside it.
		JPanel accessorPanel = new JPanel (new HorizontalLayout());
		accessorListModel = new DefaultListModel();
		accessorList = new JList (accessorListModel);
		JScrollPane jsp = new JScrollPane (accessorList);
		jsp.setPreferredSize (new Dimension (150, 100));
		revokeButton = new JButton (r.getString("revoke.LABEL", "Revoke"),
			r.getImageIcon("revoke.ICON"));
		// Revoke starts disabled and is enabled by the selection listener below once an accessor
		// is picked.
		revokeButton.setEnabled (false);
		revokeButton.setToolTipText (r.getString("revokeButton.TIP"));
		revokeButton.setMargin (new java.awt.Insets (0, 1, 0, 1));
		grantButton = new JButton (r.getString("grant.LABEL", "Grant"),
			r.getImageIcon("grant.ICON"));
		grantButton.setToolTipText (r.getString("grantButton.TIP"));
		grantButton.setMargin (new java.awt.Insets (0, 1, 0, 1));
		JPanel buttonPanel = new JPanel (new ButtonLayout (2));
		buttonPanel.add ("bottom", revokeButton);
		buttonPanel.add ("bottom", grantButton);
		accessorPanel.add ("unbound.bind.center.center", jsp);
		accessorPanel.add ("right.nobind.left.bottom", buttonPanel);

		displayPanel.add ("1.1.right.top.preferred.preferred",new JLabel(r.getString("volumeName.LABEL")));
		displayPanel.add ("1.2.center.center.preferred.preferred",volumeNameTextField);
		displayPanel.add ("2.1.right.top.preferred.preferred",new JLabel(r.getString("volumeNodeName.LABEL")));
		displayPanel.add ("2.2.center.center.preferred.preferred",nodeNameTextField);
		displayPanel.add ("3.1.right.top.preferred.preferred",new JLabel(r.getString("machineType.LABEL")));
		displayPanel.add ("3.2.center.center.preferred.preferred",typePanel);
		displayPanel.add ("4.1.right.top.preferred.preferred",new JLabel(r.getString("unixVolumePathName.LABEL")));
		displayPanel.add ("4.2.center.center.preferred.preferred",unixPathNameTextField);
		displayPanel.add ("5.1.right.top.preferred.preferred",new JLabel(r.getString("ntVolumePathName.LABEL")));
		displayPanel.add ("5.2.center.center.preferred.preferred",ntPathNameTextField);
		displayPanel.add ("6.1.right.top.preferred.preferred",new JLabel(r.getString("statisticInfo.LABEL")));
		displayPanel.add ("6.2.center.center.resizable.preferred",statPanel);
        displayPanel.add ("7.1.right.top.preferred.preferred",new JLabel(r.getString("accessor.LABEL")));
        displayPanel.add ("7.2.center.center.preferred.preferred",accessorPanel);


		// A key release in any text field re-runs validateEntries, so the create and modify
		// buttons follow the field contents as the user types.
		KeyAdapter ka = new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				validateEntries();
			}
		};
		volumeNameTextField.addKeyListener(ka);
		nodeNameTextField.addKeyListener(ka);
		unixPathNameTextField.addKeyListener(ka);
		ntPathNameTextField.addKeyListener(ka);
		// Switching the machine type changes which path field must be non-empty, so both radio
		// buttons also re-run validateEntries.
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				validateEntries();
			}
		};
		unixRadioButton.addActionListener(al);
		ntRadioButton.addActionListener(al);

		accessorList.addListSelectionListener (new ListSelectionListener() {

            public void valueChanged (ListSelectionEvent e)
            {
                int [] selected = accessorList.getSelectedIndices();
                if (selected != null && selected.length > 0)
                    revokeButton.setEnabled(true);
                else
                    revokeButton.setEnabled(false);
            }
        });

        // After revoking, the revoke button is re-enabled only if some selection survives the
        // removal from the list model.
        revokeButton.addActionListener (new ActionListener() {

            public void actionPerformed (ActionEvent e)
            {
                Object [] removedElements = accessorList.getSelectedValues();
                revokeAccessors (removedElements);
                if (accessorList.isSelectionEmpty())
                    revokeButton.setEnabled (false);
                else
                    revokeButton.setEnabled (true);
            }
        });

        grantButton.addActionListener (new ActionListener() {

            public void actionPerformed (ActionEvent e)
            {
                grantAccessors();
            }
        });
    }


    /**
     * With a volume, the header shows its type icon and its toString text. With null, it shows the
     * generic volume icon and clears the text.
     */
    private void setHeaderInfo (IMANComponent targetComp)
    {
        ImageIcon icon = null;
        if (targetComp != null)
        {
            icon = IMANTypeRenderer.getIcon (targetComp, false);
            cmpIconLabel.setText (targetComp.toString());
            cmpIconLabel.setIcon (icon);
        }
        else
        {
            icon = r.getImageIcon("volume.ICON");
            cmpIconLabel.setIcon (icon);
            cmpIconLabel.setText ("");
        }
    }

    public void setComponent (IMANComponent newComp)
    {
        // The accessor list is cleared first, so entries from a previously shown volume never stay
        // visible, even when loading the new one fails part way.
        accessorListModel.removeAllElements();
        accessorList.validate();
        accessorList.repaint();
		if (newComp != null && newComp instanceof IMANComponentVolume)
		{
			targetVolume = (IMANComponentVolume)newComp;
            targetComp   = newComp;
            try
            {
                // The volume is refreshed before its properties are read, so the fields show
                // current server values rather than cached ones.
                targetVolume.refresh();
    			String [] propertyList = new String[5];
    			propertyList[0] = "volume_name";
    			propertyList[1] = "node_name";
    			propertyList[2] = "machine_type";
    			propertyList[3] = "unix_path_name";
    			propertyList[4] = "wnt_path_name";
                // The returned array follows the order of propertyList, so index 2 is the machine
                // type and indices 3 and 4 are the UNIX and Windows paths.
                String valueList[] = targetVolume.getProperties (propertyList);

    			volumeNameTextField.setText(valueList[0]);
    			nodeNameTextField.setText(valueList[1]);
                // Machine type "2" selects UNIX. Any other value, including "0", selects Windows
                // NT, which matches the 2/0 mode used when creating or modifying.
                if (valueList[2].equals("2"))
        			unixRadioButton.setSelected(true);
        		else
        			ntRadioButton.setSelected(true);

    			unixPathNameTextField.setText(valueList[3]);
        		ntPathNameTextField.setText(valueList[4]);

        		VolumeStatistic volumeStats = targetVolume.getStatistics();

        		// When no statistics come back, the labels keep whatever text they already held.
        		if (volumeStats != null)
        		{
					// first set the size
					String tmpString = volumeStats.getCapacity();
					// An empty statistic string is shown as a single space so that the label is
					// never given empty text.
					if (tmpString.length() == 0)
						sizeLabel.setText(" ");
					else
						sizeLabel.setText(tmpString);

					// then set the used size
					tmpString = volumeStats.getUsedSpace();
					if (tmpString.length() == 0)
						usedSizeLabel.setText(" ");
					else
						usedSizeLabel.setText(tmpString);

					// next set the percentage used
					tmpString = volumeStats.getPercentFull();
					if (tmpString.length() == 0)
						percentageLabel.setText(" ");
					else
						percentageLabel.setText(tmpString);

					// last set the mirror status
					tmpString = volumeStats.getMirroredStatus();
					if (tmpString.length() == 0)
						mirroredLabel.setText(" ");
					else
						mirroredLabel.setText(tmpString);
				}

                // now the accessor list
                IMANComponent [] accessors = targetVolume.getAccessors();
                // A null or empty accessor array simply leaves the list empty after the clear
                // above.
                if (accessors != null && accessors.length > 0)
                {
                    for (int i=0; i<accessors.length; i++)
                        accessorListModel.addElement (accessors[i]);
                    accessorList.validate();
                    accessorList.repaint();
                }
            }
            catch (IMANException ie)
            {
                // An exception at any step stops the rest of the loading, so the fields set before
                // it keep the new values and the later ones keep the old ones.
                MessageBox.post (parentFrame, ie);
            }
        }
		else
		{
			targetVolume = null;
            targetComp   = null;

			// clear out all the entry fields
			volumeNameTextField.setText("");
			nodeNameTextField.setText("");
			unixRadioButton.setSelected(false);
			ntRadioButton.setSelected(false);
			unixPathNameTextField.setText("");
			ntPathNameTextField.setText("");
			sizeLabel.setText("  ");
			usedSizeLabel.setText("  ");
			percentageLabel.setText("  ");
			mirroredLabel.setText("  ");
            // These two disables are partly undone at once: validateEntries below re-enables the
            // list unless the panel is read-only. It leaves grant disabled, because targetVolume
            // is now null.
            accessorList.setEnabled (false);
            grantButton.setEnabled (false);
		}
        // The header and the button states are refreshed on both branches, including after a
        // failed load.
        setHeaderInfo (targetVolume);
		validateEntries();
	}


    /**
     * createAction() - This method will create a new Volume and return that volume as an
     *   IMANComponent object in the event the programmer needs an object handle without
     *   refreshing.  (i.e. in the event they need the object's uid.)  This method may
     *   throw an IMANException if one of the lower-level routines this calls generates
     *   an error.
     */
    protected IMANComponent createAction() throws IMANException
	{
        // first collect data from the panel
		String volumeName = volumeNameTextField.getText();
		String nodeName = nodeNameTextField.getText();
		// The path array is indexed by machine mode: slot 0 holds the Windows path, slot 2 the
		// UNIX path, and slot 1 is always empty. For example, with UNIX selected, machineMode is 2
		// and the path used below is pathName[2].
		String [] pathName = new String[3];
		pathName[1] = "";
		pathName[2] = unixPathNameTextField.getText();
		pathName[0] = ntPathNameTextField.getText();
		int machineMode = 0;

		// determine machine mode (2 = UNIX, 0 = Windows NT)
		if (unixRadioButton.isSelected())
			machineMode = 2;
		else
			machineMode = 0;


        // create the new volume (could throw IMAN Exception)
        IMANComponentVolumeType vol_type = (IMANComponentVolumeType)session.getTypeComponent("ImanVolume");
        // If create throws, the exception propagates to the caller and no FMS message or grants
        // happen.
        IMANComponentVolume newVolume = vol_type.create (volumeName, nodeName, pathName, machineMode);

        // The volume tag string is trimmed below before it goes into the suggested XML line.
        String imanVolume = IMANComponentImanFileType.getVolumeTagAsString(session, newVolume);

        // escape backslashes in the path for the XML line
        String volumePath = "";
        // Each backslash is doubled as it is copied. For example, the Windows path C:\vols\v1
        // becomes C:\\vols\\v1 in the posted line. Only the path for the selected machine mode is
        // used.
        for (int i=0; i<pathName[machineMode].length(); i++)
        {
        	volumePath += pathName[machineMode].charAt(i);
        	if (pathName[machineMode].charAt(i) == '\\')
        		volumePath += "\\";
        }

        // post a message to the user so they know how to change their FMS master
        MessageBox.post (
        	"To complete the FMS portion of this configuration change, please add\n" +
        	"the following line to the FSC definition for host " + nodeName + "\n" +
        	"in your fmsmaster.xml configuration file:\n\n" +
        	"<volume id=\"" + imanVolume.trim() + "\"  root=\"" + volumePath + "\"/>" +
        	" \n\nYou will have to restart all FSCs for the changes to take effect.",
        	"FMS Configuration Information", MessageBox.INFORMATION);

        // The accessor model still holds whatever volume was last shown, so creating while an
        // existing volume is displayed grants the new volume that volume's accessors.
        if (accessorListModel.isEmpty())
            return newVolume;

        // if we got this far we need to grant access to the new volume
        // (could throw IMANException)
        try
        {
            // A grant failure stops the loop, so the later accessors are not granted. The error is
            // shown to the user rather than thrown.
            int listSize = accessorListModel.size();
            for (int i=0; i<listSize; i++)
                newVolume.grantAccess((IMANComponent)accessorListModel.elementAt(i));
        }
        catch (IMANException ie)
        {
            MessageBox.post (parentFrame, ie);
        }
        // The new volume is returned even when some grants failed.
        return newVolume;
    }


	/**
	 * Applies the edited fields either as a property modify or as a data move, never both,
	 * choosing between them by comparing the fields with the server values and asking the user.
	 */
	protected void startModifyOperation()
	{
        // first collect data from the panel
		String volumeName = volumeNameTextField.getText();
		String nodeName = nodeNameTextField.getText();
		// Uses the same mode-indexed path array as createAction: slot 0 for Windows, slot 2 for
		// UNIX.
		String [] pathName = new String[3];
		pathName[1] = "";
		pathName[2] = unixPathNameTextField.getText();
		pathName[0] = ntPathNameTextField.getText();
		int machineMode = 0;

		// determine machine mode (2 = UNIX, 0 = Windows NT)
		if (unixRadioButton.isSelected())
			machineMode = 2;
		else
			machineMode = 0;

        // update the volume
        String [] propertyList;
        String [] valueList;
        // The old path values are read only when the node name is unchanged. A changed node name
        // is enough to treat the path as changed.
        String    oldNodeName     = null;
        String    oldPathName     = null;
        String    oldWntPathName  = null;
        boolean   pathChanged     = false;
        boolean   dataMoved       = false;
        boolean   propertyChanged = false;
        try
        {
            propertyList = new String [5];
            propertyList[0] = "volume_name";
            propertyList[1] = "node_name";
            propertyList[2] = "machine_type";
            propertyList[3] = "unix_path_name";
            propertyList[4] = "wnt_path_name";
            valueList = targetVolume.getProperties (propertyList);

            // check the node name first
            if (!nodeName.equals (valueList[1]))
                pathChanged = true;
            else
            {
                // set old paths
                oldPathName = valueList[3];
                oldWntPathName  = valueList[4];
                // Only the two path slots are compared. A change limited to the volume name or the
                // machine type leaves pathChanged false and goes straight to a plain modify.
                if (!pathName[2].equals (oldPathName))
                    pathChanged = true;
                else if (!pathName[0].equals (oldWntPathName))
                    pathChanged = true;
            }
        }
        catch (IMANException ie)
        {   // could not determine whether path is changed,
            // assume it changed to be safe
            pathChanged = true;
        }

        // A changed path always needs confirmation. If no path changed, the properties are
        // modified without asking.
        if (pathChanged)
        {
            int response = ConfirmationDialog.post (
                r.getString("confirmMove.TITLE"),
                r.getString("confirmMove.MESSAGE") + " " + targetComp.toString());
            // Response NO skips the move and asks a second time; only response YES there applies the
            // property change. Any other first answer moves the data without a property modify.
            if (response == ConfirmationDialog.NO)
            {
                dataMoved = false;
                response = ConfirmationDialog.post (
                    r.getString("confirmModify.TITLE"),
                    r.getString("confirmModifyWarning.MESSAGE"));
                if (response == ConfirmationDialog.YES)
                    propertyChanged = true;
                else
                    propertyChanged = false;
            }
            else
            {
                dataMoved = true;
            }
        }
        else
        {   // just update the volume's properties
            dataMoved = false;
            propertyChanged = true;
        }
        try
        {
            // By the branches above, at most one of these flags is true. For example, a changed
            // path answered NO and then YES gives a modify only, and a first answer other than NO
            // gives a move only.
            if (propertyChanged)
                targetVolume.modify (volumeName, nodeName, pathName, machineMode);
            if (dataMoved)
                targetVolume.move (nodeName, pathName, machineMode);
        }
        catch (IMANException ie)
        {
            // Modify and move errors are reported to the user here instead of being thrown to the
            // caller.
            MessageBox.post (parentFrame, ie);
        }
	}


	/**
	 * Writes the panel fields straight to the volume with no path comparison or confirmation, and
	 * lets any IMANException propagate.
	 */
	protected void modifyAction() throws IMANException
	{
        // first collect data from the panel
		String volumeName = volumeNameTextField.getText();
		String nodeName = nodeNameTextField.getText();
		String [] pathName = new String[3];
		pathName[1] = "";
		pathName[2] = unixPathNameTextField.getText();
		pathName[0] = ntPathNameTextField.getText();
		int machineMode = 0;

		// determine machine mode (2 = UNIX, 0 = Windows NT)
		if (unixRadioButton.isSelected())
			machineMode = 2;
		else
			machineMode = 0;

        // update the volume
        targetVolume.modify (volumeName, nodeName, pathName, machineMode);
	}


    protected void deleteAction() throws IMANException
    {
        targetVolume.delete();
        // The panel is cleared only after a successful delete. If delete throws, the exception
        // propagates and the deleted volume is not cleared from the panel.
        setComponent (null);
    }


	/**
	 * Sets which widgets and action buttons are enabled from the read-only flag, the field
	 * contents, the machine type and whether a volume is loaded.
	 */
	private void validateEntries()
	{
	    // by default disable these buttons
        revokeButton.setEnabled (false);
	    // Revoke stays disabled after this method and is re-enabled only by the list selection
	    // listener or the revoke handler.
	    grantButton.setEnabled (false);

		// validate the entries here
		if (orgAppPanel.getReadOnlyFlag())
		{
			volumeNameTextField.setEnabled(false);
			nodeNameTextField.setEnabled(false);
			unixRadioButton.setEnabled(false);
			ntRadioButton.setEnabled(false);
			unixPathNameTextField.setEnabled(false);
			ntPathNameTextField.setEnabled(false);
            accessorList.setEnabled (false);
			// In read-only mode the method returns early, so grant stays disabled and the create
			// and modify buttons are left as they were.
			return;
		}
		else
		{
			volumeNameTextField.setEnabled(true);
			nodeNameTextField.setEnabled(true);
			unixRadioButton.setEnabled(true);
			ntRadioButton.setEnabled(true);
			unixPathNameTextField.setEnabled(true);
			ntPathNameTextField.setEnabled(true);
            accessorList.setEnabled (true);
		}

		// Only lengths are checked: any non-empty text passes, including whitespace.
		int len1 = volumeNameTextField.getText().length();
		int len2 = nodeNameTextField.getText().length();
		int len3 = unixPathNameTextField.getText().length();
		int len4 = ntPathNameTextField.getText().length();

		// With neither radio button selected, modOK stays false, so create and modify are
		// disabled.
		boolean modOK = false;

		// determine machine mode
		if (unixRadioButton.isSelected())
		{
			modOK = true;
			if (len3 <= 0)
				modOK = false;
		}
		else if(ntRadioButton.isSelected())
		{
			modOK = true;
			if (len4 <= 0)
				modOK = false;
		}

		// For example, with a name, a node, UNIX selected and an empty Windows path, create is
		// enabled, because only the path for the selected mode must be non-empty.
		if(len1 > 0 && len2 > 0 && modOK)
		{
			createButton.setEnabled(true);
			// Modify also needs a loaded volume, while create needs only valid fields.
			if(targetVolume != null)
				modifyButton.setEnabled(true);
			else
				modifyButton.setEnabled(false);
		}
		else
		{
			createButton.setEnabled(false);
			modifyButton.setEnabled(false);
		}

		// Grant is enabled whenever a volume is loaded and the panel is not read-only, whatever
		// the field contents.
		if (targetVolume != null)
		    grantButton.setEnabled (true);
	}


    /**
     * Returns at once for a null or empty selection or when no volume is loaded.
     */
    private void revokeAccessors (Object [] accessorArray)
    {
        if (accessorArray == null || accessorArray.length == 0)
            return;
        if (targetVolume == null)
            return;
        try
        {
            for (int i=0; i<accessorArray.length; i++)
            {
                targetVolume.revokeAccess ((IMANComponent)accessorArray[i]);
                // Each accessor leaves the list only after its revoke succeeded. A failure stops
                // the loop, so the accessors before it are revoked and removed and the rest stay
                // listed.
                accessorListModel.removeElement (accessorArray[i]);
            }
        }
        catch (Exception e)
        {
            // Any exception, not only IMANException, is caught and shown to the user.
            MessageBox.post (parentFrame, e);
        }
        accessorList.validate();
        accessorList.repaint();
    }


    /**
     * Opens an organization selection dialog for the current volume's session. The chosen
     * accessors arrive later through propertyChange, not as a return value.
     */
    private void grantAccessors()
    {
        OrgSelectionDialog orgOderDialog =
            new OrgSelectionDialog (parentFrame, (IMANSession)targetVolume.getSession());
        // Registering this panel as a listener is what links the dialog's selection back to
        // propertyChange.
        orgOderDialog.addPropertyChangeListener (this);
        // do not use info panel
        orgOderDialog.setShowDetailInfoFlag (false);
        orgOderDialog.setHeaderInfo (r.getImageIcon("volume.ICON"),
            r.getString("selectAccessor.TIP"));
        orgOderDialog.setSelectionCriteria (true, false, true);
        orgOderDialog.setVisible (true);
    }

    /**
     * Handles only the "OrgTree Selection Changed" event and ignores any other property name.
     */
    public void propertyChange (final PropertyChangeEvent pce)
    {
        if (!pce.getPropertyName().equals ("OrgTree Selection Changed"))
            return;
        final OrgObject [] comps = (OrgObject[]) pce.getNewValue();
        if (comps == null || comps.length == 0)
        {
            // nothing was selected, inform the user
            MessageBox.post (parentFrame, r.getString("accessorSelectionError.MESSAGE"),
                r.getString("accessorSelectionError.TITLE"), MessageBox.WARNING);
        }
        else
        {
            // The grants run as a queued session operation carrying the grantingAccess message,
            // rather than inside this event handler.
            IMANSession session = (IMANSession)targetVolume.getSession();
            session.queueOperation (new AbstractAIFOperation (
                r.getString ("grantingAccess.MESSAGE"))
            {
                public void executeOperation ()
                {
                    IMANComponent accessor;
                    boolean invalidSelection = false;
                    try
                    {
                        // An IMANException on any accessor stops the loop, so the later selections
                        // are neither granted nor added to the list.
                        for (int j=0; j < comps.length; j++)
                        {
                            // determine user or group and grant access
                            IMANComponent accessor2Grant = comps[j].getComponent();
                            accessor = null;
                            // A group member is granted through its user, and a group is granted
                            // directly. For any other selection nothing is granted and a single
                            // warning is posted after the loop.
                            if (accessor2Grant instanceof IMANComponentGroupMember)
                                accessor = ((IMANComponentGroupMember)accessor2Grant).getUser();
                            else if (accessor2Grant instanceof IMANComponentGroup)
                                accessor = accessor2Grant;
                            else
                                invalidSelection = true;
                            if (accessor != null)
                            {
                                targetVolume.grantAccess (accessor);
                                // Accessors already in the list are not added again, so granting
                                // the same user or group twice leaves one entry.
                                if (!accessorListModel.contains (accessor))
                                    accessorListModel.addElement (accessor);
                            }
                        }
                    }
                    catch (IMANException ie)
                    {
                        MessageBox.post (parentFrame, ie);
                    }
                    // The warning about invalid selections is posted even when an exception
                    // already ended the loop.
                    if (invalidSelection)
                        MessageBox.post (parentFrame,
                            r.getString("accessorSelectionError.MESSAGE"),
                            r.getString("accessorSelectionError.TITLE"),
                            MessageBox.WARNING);
                    accessorList.validate();
                    accessorList.repaint();
                }
            });
        }
    }
}

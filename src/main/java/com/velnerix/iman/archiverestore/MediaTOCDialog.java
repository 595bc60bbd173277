/*
 * Modal-style picker that lets the user choose an archive file name stored on a logical device.
 * Construction lists each MediaTOC's device_or_label in the combo box and builds mediaVector in
 * parallel, one StorageMedia component or null per combo entry. Each device choice runs loadData,
 * which sets the media type label from that entry and fills the list with the file names the
 * archive-restore service reports for every MediaTOC carrying that device name. OK is enabled only
 * while both a device and a file are selected, and double-clicking a file presses OK. Callers
 * attach their own OK handling through setOkActionListener and then read getSelectedFileName; OK
 * and Cancel both dispose the dialog.
 */
package com.velnerix.iman.archiverestore;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MediaTOCDialog extends AbstractAIFDialog
{
    private JComboBox deviceComboBox;
    private JLabel mediaLabel;
    private JList objectList;
    private DefaultListModel listModel;
    private JButton okButton;
    /**
     * Indexed like the combo box: element i is the StorageMedia component matched for combo entry
     * i, or null when no type matched, so loadData can look up the media by the selected index.
     */
    private Vector mediaVector = new Vector();

    private Registry r;
    private Frame parentFrame;
    private IMANSession session;
    /**
     * Static, so each new dialog reloads these icons from the registry and overwrites the values
     * shared by every instance.
     */
    private static ImageIcon contentStorageIcon;
    private static ImageIcon diskIcon;
    private static ImageIcon tapeIcon;

    /**
     * Create the dialog
     */
    public MediaTOCDialog(Frame desktop, IMANSession session)
    {
        super(desktop, true);
        parentFrame = desktop;
        this.session = session;

        this.r = Registry.getRegistry(this);

        diskIcon = r.getImageIcon("disk.ICON");
        tapeIcon = r.getImageIcon("tape.ICON");
        contentStorageIcon = r.getImageIcon("contentStorage.ICON");

        setTitle(r.getString("mediaTOCDialogHeader"));

        JPanel main = new JPanel(new VerticalLayout(5,2,2,2,2));
        getContentPane().add(main);

        deviceComboBox = new JComboBox();

        this.mediaLabel = new JLabel(r.getString("diskType"),
                                     diskIcon,
                                     JLabel.CENTER);

        listModel = new DefaultListModel();
        objectList = new JList(listModel);
        // Single selection means getSelectedValue always names at most one file, which is what
        // getSelectedFileName returns.
        objectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane listScrollPane = new JScrollPane(objectList);
        listScrollPane.setPreferredSize(new Dimension(250, 100));

        // Create object list panel
        JPanel listPanel = new JPanel(new VerticalLayout());

        TitledBorder listBorder = new TitledBorder(BorderFactory.createEtchedBorder(),
                                                   r.getString("archiveFileName"));
        listPanel.setBorder(listBorder);

        listPanel.add("unbound.bind.left.top", listScrollPane);

        okButton = new JButton(r.getString("ok"));
        // Stays disabled until validateFields sees both a device and a file name selected.
        okButton.setEnabled(false);

        JButton cancelButton = new JButton(r.getString("cancel"));

        JPanel buttonsPanel = new JPanel(new ButtonLayout());
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        // Create description panel
        JPanel descPanel = new JPanel(new PropertyLayout());
        descPanel.add("1.1.right.top.preferred.preferred",
                      new JLabel(r.getString("logicalDevice")));
        descPanel.add("1.2.left.top.preferred.preferred", deviceComboBox);

        descPanel.add("2.1.right.top.preferred.preferred",
                      new JLabel(r.getString("mediaType")));
        descPanel.add("2.2.left.top.preferred.preferred", mediaLabel);

        main.add("top.nobind.left.center",
                 new JLabel(r.getImageIcon("restore.ICON"), JLabel.CENTER));
        main.add("top.bind.center.center", new Separator());
        main.add("top.nobind.left.center", descPanel);
        main.add("top.bind.center.center", new Separator());
        main.add("unbound.bind.left.center", listPanel);
        main.add("bottom.nobind.center.center", buttonsPanel);
        main.add("bottom.bind.center.center", new Separator());

        pack();
        centerToScreen(1.2, 1.0);

        // Devices are loaded before the combo box gets its item listener, so the
        // setSelectedIndex(0) inside loadLogicalDevices fires nothing here and loadLogicalDevices
        // calls loadData itself.
        loadLogicalDevices();

        // This listener only disposes the dialog; the caller's own handling is added later through
        // setOkActionListener.
        okButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        // The listener does not check the event's state, and JComboBox reports a change as a
        // deselect plus a select, so each new device choice reloads the file list twice.
        deviceComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                loadData();
                validateFields();
            }
        });

        objectList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                validateFields();
            }
        });

        objectList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                // doClick notifies OK's listeners like a real press, so a double-click both
                // disposes the dialog and reaches the caller; on a disabled button it has no
                // effect.
                if ((evt.getClickCount() == 2) && (objectList.getSelectedValue() != null))
                {
                    okButton.doClick();
                }
            }
        });
    }

    /**
     * Returns null when the list is empty and also when the list has entries but none is selected;
     * RestorePanel treats a null name as a request to clear its fields.
     */
    public String getSelectedFileName()
    {
        if (listModel.isEmpty())
        {
            return null;
        }

        return (String)objectList.getSelectedValue();
    }

    /**
     * A null listener is ignored; each call adds one more listener, so calling twice makes one OK
     * press notify the caller twice.
     */
    public void setOkActionListener(ActionListener listener)
    {
        if (listener != null)
        {
            okButton.addActionListener(listener);
        }
    }

    /**
     * Fills the combo box from every MediaTOC component. For each one it appends the first
     * StorageMedia component whose type equals that MediaTOC's media_type, ignoring case, or null
     * when none does. A service error is shown, and whatever was added before it is kept.
     */
    private void loadLogicalDevices()
    {
	    IMANComponent[] mediaObjects = null;
        IMANComponent[] diskObjects = null;

        try
        {
            // Both extents are fetched once; for each MediaTOC the whole StorageMedia array is
            // scanned again from the start, so the first matching type wins.
            mediaObjects = session.getTypeComponent("MediaTOC").extent();
            diskObjects = session.getTypeComponent("StorageMedia").extent();

            if (mediaObjects != null)
            {
                for (int i = 0; i < mediaObjects.length; i++)
                {
                    String deviceName = mediaObjects[i].getProperty("device_or_label");
                    String type = mediaObjects[i].getProperty("media_type");
                    deviceComboBox.addItem(deviceName);
                    // The size before the scan lets the check below tell whether this MediaTOC got
                    // a match.
                    int count = mediaVector.size();

                    if (diskObjects != null)
                    {
                        for (int j = 0; j < diskObjects.length; j++)
                        {
                            // Exactly one entry is kept per MediaTOC so that the device index in
                            // loadData lines up with mediaVector.
                            if (type.equalsIgnoreCase(diskObjects[j].getProperty("type")))
                            {
                                mediaVector.addElement(diskObjects[j]);
                                break;
                            }
                        }
                    }

                    // Nothing was appended, so a null keeps the indexes aligned: for three
                    // MediaTOCs where only the second has no matching StorageMedia, mediaVector
                    // becomes [s1, null, s3].
                    if (mediaVector.size() == count)
                    {
                        mediaVector.addElement(null);
                    }
                }
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(parentFrame, e);
        }

        // With no devices, nothing is selected and the list stays empty; otherwise the first
        // device is shown straight away.
        if (deviceComboBox.getItemCount() > 0)
        {
            deviceComboBox.setSelectedIndex(0);
            loadData();
        }
    }

    private void loadData()
    {
        // The list is cleared before the empty-combo check, so with no devices the list ends up
        // empty as well.
        listModel.removeAllElements();
        objectList.validate();
        objectList.repaint();

        if (deviceComboBox.getItemCount() == 0)
        {
            return;
        }

        int selIndex = deviceComboBox.getSelectedIndex();
        String logicalDevice = (String) deviceComboBox.getSelectedItem();
        // The bounds check covers a failed load: if getProperty throws after addItem but before
        // the vector grows, the combo box holds one more entry than mediaVector, and that last
        // entry is treated as having no media.
        IMANComponent diskObject = (selIndex < mediaVector.size())
            ? (IMANComponent) mediaVector.elementAt(selIndex) : null;

        try
        {
            // No media component gives an empty type, which matches neither branch below, so such
            // a device is shown as tape.
            String type = (diskObject == null) ? "" : diskObject.getProperty("type");

            if ( type.equalsIgnoreCase("Disk") )
            {
                mediaLabel.setIcon(diskIcon);
                mediaLabel.setText(r.getString("diskType"));
            }
            else if ( type.equalsIgnoreCase("ContentStorage") )
            {
                mediaLabel.setIcon(contentStorageIcon);
                mediaLabel.setText(r.getString("contentStorageType"));
            }
            else
            {
                mediaLabel.setIcon(tapeIcon);
                mediaLabel.setText(r.getString("tapeType"));
            }

            mediaLabel.doLayout();
            mediaLabel.validate();
            mediaLabel.repaint();

            loadFileNames(logicalDevice, type);
        }
        catch (IMANException e)
        {
            MessageBox.post(parentFrame, e);
        }
    }

    private void loadFileNames(String logicalDevice, String mediaType)
        throws IMANException
    {
        // Load from MediaTOC objects
        IMANComponent[] media = session.getTypeComponent("MediaTOC").extent();

        if (media == null)
        {
            return;
        }

        // Find media with same name as specified logical device
        for (int i = 0; i < media.length; i++)
        {
            String device = media[i].getProperty("device_or_label");

            // Device names are compared exactly, case included, unlike the case-insensitive media
            // type comparisons.
            if ( device.equals( logicalDevice ) )
            {
                // Load meta filenames for the matching logical device
                String[] fileNames =
                    session.getArchiveRestoreService().askFileNames(media[i]);

                if ((fileNames == null) || (fileNames.length <= 0))
                {
                    // An empty result only skips this MediaTOC; later MediaTOC entries with the
                    // same device name are still read.
                    continue;
                }

                // Make sure all filenames are unique
                for (int j = 0; j < fileNames.length; j++)
                {
                    // Names are merged across all MediaTOC entries that share a device: [a, b]
                    // from one and [b, c] from another give a list of a, b, c.
                    if (! listModel.contains(fileNames[j]))
                    {
                        listModel.addElement(fileNames[j]);
                    }
                }

                objectList.validate();
                objectList.repaint();
            }
        }
    }

    private void validateFields()
    {
        // Both a device and a file must be selected; clearing either one disables OK again.
        if ((deviceComboBox.getSelectedItem() == null) ||
            (objectList.getSelectedValue() == null))
        {
            okButton.setEnabled(false);
        }
        else
        {
            okButton.setEnabled(true);
        }
    }
}

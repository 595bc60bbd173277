/*
 * Shows one archive file's label, logical device, media type and file name together with the
 * objects it holds, and restores those objects. Content arrives either from a pending restore
 * request passed to loadData(IMANComponent), which reads the request's meta_filename, or from a
 * file name picked in MediaTOCDialog through the browse button; both paths end in loadData(String,
 * IMANComponent), which asks the archive-restore service for the file's details and fills the
 * fields and object list. The restore button queues a session operation that restores the selected
 * objects, or every listed object after confirmation, refreshes the file's objects and then
 * deletes or shrinks the matching pending request. The fields restoreRequest and fileDetail carry
 * state from loading to restoring.
 */
package com.velnerix.iman.archiverestore;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.ArchiveFileDetails;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class RestorePanel extends JPanel
{
    private JTextField labelTextField;
    private JTextField deviceTextField;
    private JButton browseButton;
    private JLabel mediaLabel;
    private JTextField filenameTextField;
    private JList objectList;
    private DefaultListModel listModel;
    private JButton restoreButton;

    private ArchiveRestoreApplicationPanel appPanel;
    private IMANSession session;

    private Registry r;
    /**
     * The pending request last passed to loadData(IMANComponent), or null after that method was
     * called with null; getRestoreRequestComponent returns it before searching the pending
     * requests.
     */
    private IMANComponent restoreRequest;
    /**
     * Set by each successful file load; after a restore, doRestore refreshes every object this
     * reports, not only the restored ones.
     */
    private ArchiveFileDetails fileDetail;
    /**
     * Static, so each new panel reloads these icons and overwrites the values shared by all
     * instances.
     */
    private static ImageIcon diskIcon;
    private static ImageIcon tapeIcon;
    private static ImageIcon contentStorageIcon;

    public RestorePanel(ArchiveRestoreApplicationPanel appPanel)
    {
        this.appPanel = appPanel;
        session = this.appPanel.getSession();

        setLayout(new VerticalLayout(2, 5, 5, 5, 5));

        r = Registry.getRegistry(this);

        diskIcon = r.getImageIcon("disk.ICON");
        tapeIcon = r.getImageIcon("tape.ICON");
        contentStorageIcon = r.getImageIcon("contentStorage.ICON");

        labelTextField = new JTextField(20);
        // These text fields are display-only and are written only by loadData; getFileName reads
        // the file name back for the restore call.
        labelTextField.setEnabled(false);
        deviceTextField = new JTextField(20);
        deviceTextField.setEnabled(false);
        browseButton = new JButton(r.getImageIcon("browse.ICON"));
        browseButton.setMargin(new Insets(0,0,0,0));
        browseButton.setToolTipText(r.getString("browseButton.TIP"));
        this.mediaLabel = new JLabel(r.getString("diskType"),
                                     diskIcon,
                                     JLabel.CENTER);
        filenameTextField = new JTextField(20);
        filenameTextField.setEnabled(false);
        listModel = new DefaultListModel();
        objectList = new JList(listModel);
        // The renderer draws each component with its type icon; the list holds IMANComponent
        // values, which getSelectedComponents and doRestore cast back.
        objectList.setCellRenderer( new PendingRequestCellRenderer() );

        JScrollPane scrollPane = new JScrollPane(objectList);
        scrollPane.setPreferredSize(new Dimension(300, 150));

        restoreButton = new JButton(r.getString("restoreButton"),
                                    r.getImageIcon("restore.ICON"));
        // Stays disabled until validateFields finds objects in the list and the application panel
        // is not read-only.
        restoreButton.setEnabled(false);
        restoreButton.setToolTipText(r.getString("restoreButton.TIP"));

        JPanel midPanel = new JPanel(new VerticalLayout());
        TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(),
                                               r.getString("objects"));
        midPanel.setBorder(border);
        midPanel.add("unbound.bind.left.top", scrollPane);

        JPanel descPanel = new JPanel(new PropertyLayout());
        descPanel.add("1.1.right.top.preferred.preferred", new JLabel(r.getString("label")));
        descPanel.add("1.2.left.top.preferred.preferred", labelTextField);
        descPanel.add("2.1.right.top.preferred.preferred", new JLabel(r.getString("logicalDevice")));
        descPanel.add("2.2.left.top.preferred.preferred", deviceTextField);
        descPanel.add("2.3.left.top.preferred.preferred", browseButton);
        descPanel.add("3.1.right.top.preferred.preferred", new JLabel(r.getString("mediaType")));
        descPanel.add("3.2.left.top.preferred.preferred", mediaLabel);
        descPanel.add("4.1.right.top.preferred.preferred", new JLabel(r.getString("filename")));
        descPanel.add("4.2.left.top.preferred.preferred", filenameTextField);

        add("top.nobind.left.center", new JLabel(r.getString("restoreHeader"),
            r.getImageIcon("restore.ICON"), JLabel.CENTER));
        add("top.bind.center.center", new Separator());
        add("top.nobind.left.center", descPanel);
        add("top.bind.center.center", new Separator());
        add("top.nobind.left.center", midPanel);
        add("bottom.nobind.center.center", restoreButton);
        add("bottom.bind.center.center", new Separator());

        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                launchMediaTOCDialog();
            }
        });

        restoreButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doRestore();
            }
        });
    }

    public String getLabel()
    {
        return labelTextField.getText();
    }

    public String getLogicalDevice()
    {
        return deviceTextField.getText();
    }

    public String getFileName()
    {
        return filenameTextField.getText();
    }

    public IMANComponent[] getSelectedComponents()
    {
        // JList allows several selected rows by default; nothing selected yields null rather than
        // an empty array, which doRestore takes as a request to restore every listed object.
        Object[] selObjects = objectList.getSelectedValues();

        if ( (selObjects == null) || (selObjects.length == 0) )
        {
            return null;
        }

        int numObjects = selObjects.length;
        IMANComponent[] components = new IMANComponent[numObjects];
        for (int i = 0; i < numObjects; i++)
        {
            components[i] = (IMANComponent)selObjects[i];
        }

        return components;
    }

    public void loadData(IMANComponent restoreRequest)
    {
        this.restoreRequest = restoreRequest;

        // A null request clears the panel and re-enables browsing for a file picked by hand.
        if (restoreRequest == null)
        {
            browseButton.setEnabled(true);
            labelTextField.setText("");
            deviceTextField.setText("");
            filenameTextField.setText("");
            listModel.clear();
            validateFields();

            return;
        }

        // While a request is shown, browsing is off, so the displayed file always belongs to that
        // request.
        browseButton.setEnabled(false);
        try
        {
            String metaFile = this.restoreRequest.getProperty("meta_filename");
            // Passing the request along makes the object list come from its obj_list rather than
            // from all objects in the file.
            loadData(metaFile, restoreRequest);
        }
        catch (IMANException e)
        {
            MessageBox.post(appPanel.getDesktop(), e);
        }
    }

    public void loadData(String fileName, IMANComponent comp)
    {
        listModel.removeAllElements();
        objectList.validate();
        objectList.repaint();

        // This branch is also the fallback for a missing service or missing file details, so every
        // failed lookup blanks the fields and re-checks the button.
        if ( fileName == null )
        {
            labelTextField.setText("");
            deviceTextField.setText("");
            filenameTextField.setText("");
            validateFields();

            return;
        }

        try
        {
            IMANArchiveRestoreService archiveService = session.getArchiveRestoreService();
            // Without a service the panel is reset through the null-file branch instead of showing
            // stale data.
            if ( archiveService == null )
            {
                loadData(null, comp);
                return;
            }

            fileDetail = archiveService.getArchiveFileDetails(fileName);

            if (fileDetail == null)
            {
                loadData(null, comp);
                return;
            }

            labelTextField.setText(fileDetail.getLabel());
            deviceTextField.setText(fileDetail.getLogicalDeviceName());
            filenameTextField.setText(fileName);

            setMediaLabel(fileDetail.getMediaType());

            IMANComponent[] components = null;
            // A null comp means the file was picked by browsing, so all objects recorded in the
            // file are listed; otherwise only the request's obj_list is listed.
            if (comp == null)
            {
                components = fileDetail.getObjects();
            }
            else
            {
                components = comp.getIMANProperty("obj_list").getReferenceValueArray();
            }

            if ((components != null) && (components.length > 0))
            {
                for (int i = 0; i < components.length; i++)
                {
                    // Duplicate references are listed only once; the check scans the whole model
                    // for each component.
                    if (! listModel.contains(components[i]))
                    {
                        listModel.addElement(components[i]);
                    }
                }

                objectList.validate();
                objectList.repaint();
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(appPanel.getDesktop(), e);
        }

        // Runs after a service error as well, so the button reflects whatever objects were added
        // before the failure.
        validateFields();
    }

    protected void validateFields()
    {
        // Read-only mode always wins; otherwise the button depends only on the list having
        // entries, not on a selection, since an empty selection means restore all.
        if (appPanel.getReadOnlyFlag())
        {
            restoreButton.setEnabled(false);
            return;
        }

        if (objectList.getModel().getSize() > 0)
        {
            restoreButton.setEnabled(true);
        }
        else
        {
            restoreButton.setEnabled(false);
        }
    }

    private void launchMediaTOCDialog()
    {
        final MediaTOCDialog dlg = new MediaTOCDialog(appPanel.getDesktop(), session);

        // The selected name is read only when OK is pressed; a null name, as from an empty list,
        // clears the panel, and the null comp makes the list show every object in the chosen file.
        dlg.setOkActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                String fileName = dlg.getSelectedFileName();
                loadData(fileName, null);
            }
        });

        dlg.setVisible(true);
    }

    private void setMediaLabel(String type)
    {
        // Matching ignores case, and any type other than Disk or ContentStorage, including an
        // empty one, is shown as tape.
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
    }

    private void doRestore()
    {
        // The restore runs as an operation queued on the session, not directly in the button
        // handler.
        session.queueOperation(
            new AbstractAIFOperation(r.getString("restoringObjects")) {
                public void executeOperation()
                {
                    try {
                        IMANArchiveRestoreService archiveService =
                            session.getArchiveRestoreService();
                        // Without an archive-restore service, the restore ends without any
                        // message.
                        if ( archiveService == null )
                        {
                            return;
                        }

                        IMANComponent[] selObjects = getSelectedComponents();
                        if ( selObjects == null )
                        {
                            // Any result other than YES abandons the restore.
                            int decision = ConfirmationDialog.post(
                                appPanel.getDesktop(),
                                r.getString("confirmRestoreAll.TITLE"),
                                r.getString("confirmRestoreAll.MESSAGE"));
                            if ( decision != ConfirmationDialog.YES )
                            {
                                return; // CANCELLED
                            }

                            // Every listed object is copied in model order, so selObjects.length
                            // then equals listModel.size() and the request-delete branch below
                            // applies.
                            final Object[] objects = listModel.toArray();
                            selObjects = new IMANComponent[ objects.length ];
                            for (int i = 0; i < objects.length; i++)
                            {
                                selObjects[i] = (IMANComponent)listModel.elementAt(i);
                            }
                        }

                        for (int i = 0; i < selObjects.length; i++)
                        {
                            String archiveDate = selObjects[i].getProperty("archive_date");
                            // An empty archive_date is taken to mean the object is already
                            // restored; any answer other than YES for such an object cancels the
                            // whole restore before anything is restored, e.g. three objects with
                            // the second one undated and a No answer restore nothing.
                            if ( archiveDate.length() == 0 )
                            {
                                int decision = ConfirmationDialog.post(
                                    appPanel.getDesktop(),
                                    r.getString("confirmRestoreAll.TITLE"),
                                    selObjects[i].toString() +
                                        r.getString("objectsAlreadyRestored.MESSAGE"));
                                if ( decision != ConfirmationDialog.YES )
                                {
                                    return; // CANCELLED
                                }
                            }
                        }

                        // Restore the selected objects
                        final String fileName = getFileName();
                        // The file name comes from the displayed text field, which loadData set
                        // together with fileDetail.
                        archiveService.restore(fileName, selObjects);

                        final IMANComponent[] metaObjects = fileDetail.getObjects();
                        // Refresh all objects of the archive file
                        for (int i = 0; i < metaObjects.length; i++)
                        {
                            metaObjects[i].refresh();
                        }

                        IMANComponent restoreRequest =
                            getRestoreRequestComponent(archiveService, fileName);
                        // If restoring all objects in the file, then remove
                        // restore request from pending requests
                        if (( selObjects.length == listModel.size() ) &&
                            ( restoreRequest != null ))
                        {
                            // Equal counts mean every listed object was restored: the pending
                            // request is deleted, its node is removed from the application panel
                            // and the panel is cleared via loadData(null). For a list of 4 with 4
                            // selected this branch runs; with 1 selected the branch below runs.
                            archiveService.deletePendingRequest(restoreRequest);
                            appPanel.removePendingRequestNode(restoreRequest);
                            loadData(null);

                            objectList.removeAll();
                        }
                        else if (( selObjects.length < listModel.size() ) &&
                                 ( restoreRequest != null ))
                        {
                            // Only the restored objects are removed from the list; the remaining
                            // ones become the request's new object list, e.g. 4 listed and 1
                            // restored leaves 3 written back.
                            for (int i = 0; i < selObjects.length; i++)
                            {
                                listModel.removeElement(selObjects[i]);
                            }

                            // The array is rebuilt from the model after the removals, so it holds
                            // exactly the objects still pending.
                            Object[] restoreObjects = listModel.toArray();
                            IMANComponent[] newObjects = new IMANComponent[restoreObjects.length];
                            for (int i = 0; i < restoreObjects.length; i++)
                            {
                                newObjects[i] = (IMANComponent)listModel.elementAt(i);
                            }

                            archiveService.modifyPendingRestoreRequest(restoreRequest, newObjects);
                        }
                    } catch (IMANException e) {
                        MessageBox.post(appPanel.getDesktop(), e);
                    }
                }
            }
        );
    }

    private IMANComponent getRestoreRequestComponent(IMANArchiveRestoreService archiveService,
                                                     String fileName)
    {
        // A request loaded through loadData(IMANComponent) is used directly without querying the
        // service.
        if ( restoreRequest != null )
        {
            return restoreRequest;
        }

        IMANComponent component = null;

        try
        {
            // The first pending request whose meta_filename equals the file name exactly is
            // returned.
            final IMANComponent[] pendingObjects = archiveService.getPendingRequests(2);
            if ((pendingObjects == null) || (pendingObjects.length <= 0))
            {
                return component;
            }

            for (int i = 0; i < pendingObjects.length; i++)
            {
                if ( pendingObjects[i].getProperty("meta_filename").equals(fileName) )
                {
                    return pendingObjects[i];
                }
            }
        }
        catch (IMANException e)
        {
        }

        // Reached when no request matches or when the service throws, since the error is dropped;
        // null makes doRestore skip both request updates.
        return component;
    }
}

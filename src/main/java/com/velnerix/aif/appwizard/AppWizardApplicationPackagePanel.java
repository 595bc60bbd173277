/*
 * Third wizard step: collects the package name, the directory it is written to and a session name,
 * and copies them into the main panel in setData. Each time the step gets focus, it proposes a
 * package name from the title stored by the first step. Next is enabled only while both the
 * package and location fields hold text. Both caret listeners and requestFocus repeat this check.
 * The session list is built once, in the constructor, from registry entries.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.DirectoryChooser;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AppWizardApplicationPackagePanel extends JPanel
	implements InterfaceAppWizardStep
	{
    private AppWizardApplicationMainPanel mainPanel;
    private JTextField appPackageTextField;
    private JTextField appPackageLocationTextField;
    private JComboBox appSessionComboBox;
    private JButton browseButton;

    private DirectoryChooser fileChooser;

    public AppWizardApplicationPackagePanel(AppWizardApplicationMainPanel mainPanel)
        {
        super(new HorizontalLayout(20, 10, 10, 5, 5));
        Registry registry = Registry.getRegistry(AppWizardApplicationPackagePanel.this);
		// The chooser starts from the value saved under the AppWizard.DIR cookie, and a successful
		// browse rewrites that cookie.
		fileChooser = new DirectoryChooser(Utilities.getCookie("filechooser", "AppWizard.DIR", true));
		fileChooser.setDialogTitle(registry.getString("SelectRootDirectory"));

        this.mainPanel = mainPanel;

        JPanel fileNamePanel = new JPanel(new VerticalLayout(30, 10, 2, 2, 2));

        JPanel packagePanel = new JPanel(new VerticalLayout());
        appPackageTextField = new JTextField(20)
			{
            public void paint(Graphics g) 
		        {
				super.paint(g);
		        Painter.paintIsRequired(this, g);
		        }
			};
		appPackageTextField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				mainPanel.traversalPanel.doNext();
				}
			});

		// Hook up event to enable/disable the next button
		appPackageTextField.addCaretListener(new CaretListener()
			{
			// Any caret change rechecks both fields, so clearing either one disables Next. For
			// example, package com.myapp with an empty location leaves Next off.
			public void caretUpdate(CaretEvent event)
				{
		        if ((appPackageTextField.getText().length() > 0) && (appPackageLocationTextField.getText().length() > 0))
		            {
					mainPanel.traversalPanel.enableNext(true);
		            } else
		            {
					mainPanel.traversalPanel.enableNext(false);
		            }
				}
			});
        packagePanel.add("bottom.nobind.left", appPackageTextField);
        JLabel packageNameLabel = new JLabel(registry.getString("PackageName.LABEL"));
        packagePanel.add("bottom.bind.left", packageNameLabel);
        fileNamePanel.add("top.nobind.left", packagePanel);

		JPanel fileLocationPanel = new JPanel(new VerticalLayout());
		appPackageLocationTextField = new JTextField(30)
			{
			public void paint(Graphics g)
				{
				super.paint(g);
				Painter.paintIsRequired(this, g);
				}
			};
		appPackageLocationTextField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				mainPanel.traversalPanel.doNext();
				}
			});
		appPackageLocationTextField.addCaretListener(new CaretListener()
			{
			// Same check as for the package field, so editing either field updates Next.
			public void caretUpdate(CaretEvent event)
				{
		        if ((appPackageTextField.getText().length() > 0) && (appPackageLocationTextField.getText().length() > 0))
		            {
					mainPanel.traversalPanel.enableNext(true);
		            } else
		            {
					mainPanel.traversalPanel.enableNext(false);
		            }
				}
			});
		browseButton = new JButton(registry.getString("Browse"));
		browseButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
                // A null file means no directory was chosen, and nothing changes.
                File file = fileChooser.showOpenDialog(browseButton);
                if (file != null)
					{
                    appPackageLocationTextField.setText(file.getAbsolutePath());
	                // The cookie stores the parent of the chosen directory, not the directory
	                // itself.
	                Utilities.setCookie("filechooser", true, "AppWizard.DIR", file.getParent());
					}
				}
			});
		JPanel browsePanel = new JPanel(new HorizontalLayout());
		browsePanel.add("left", appPackageLocationTextField);
		browsePanel.add("left", browseButton);
		fileLocationPanel.add("bottom.nobind.left", browsePanel);
		JLabel fileLocationNameLabel = new JLabel(registry.getString("PackageLocationName.LABEL"));
		fileLocationPanel.add("bottom.bind.left", fileLocationNameLabel);
		fileNamePanel.add("top.nobind.left", fileLocationPanel);
		

		JPanel appSessionPanel = new JPanel(new VerticalLayout());
		appSessionPanel.add("top.bind.left", new JLabel(registry.getString("SessionName.LABEL")));

        appSessionComboBox = new JComboBox();
        // Editable, so the user can type a session that is not found in the registry.
        appSessionComboBox.setEditable(true);

        // Grab a list of groups identified in the configuration file
        String[] groupArray = registry.getStringArray("GROUPS");
        // Collects distinct session names in first-seen order. For example, groups A and B with
        // A.APPLICATIONS = x, y and B.APPLICATIONS = z, where x and y name session s1 and z names
        // s2, give s1, s2.
        Vector vector = new Vector();
        if (groupArray != null)
	        {
	        for (int a=0; a<groupArray.length; a++)
	        	{
	        	// Get the applications for this particular group
	        	String[] applicationArray = registry.getStringArray(groupArray[a] + "." + "APPLICATIONS");
				// A group without an APPLICATIONS entry is skipped, and so is an application
				// without a SESSION entry.
				if (applicationArray != null)
					{
					for (int b=0; b<applicationArray.length; b++)
						{
						String session = registry.getString(applicationArray[b] + "." + "SESSION", null);
						if ((session != null) && (!vector.contains(session)))
							{
							vector.addElement(session);
							}
						}
					}
	        	}
	        }
	        
        if (vector != null)
	        {
	        for (int a=0; a<vector.size(); a++)
	        	{
		        appSessionComboBox.addItem(vector.elementAt(a));
	        	}
	        }	
        appSessionPanel.add("top.nobind.left", appSessionComboBox);
        fileNamePanel.add("top.nobind.left", appSessionPanel);

        add("left", new JLabel(registry.getImageIcon("Package.ICON")));
        add("unbound.nobind.left.center", fileNamePanel);
        }


    public void setData()
        {
        mainPanel.appPackageName = appPackageTextField.getText();
        mainPanel.appPackageLocation = appPackageLocationTextField.getText();
        String appSession = (String) appSessionComboBox.getSelectedItem();
        // No selection yields an empty string, so appSessionName is never null after this step's
        // setData.
        if (appSession == null)
        	{
        	appSession = new String();
        	}
        mainPanel.appSessionName = appSession;
        }

    public void requestFocus()
        {
        // Each call overwrites the package field with the name derived from the stored title. An
        // edited package name is therefore replaced when the step is shown again.
        appPackageTextField.setText(getAppPackageName());

        mainPanel.traversalPanel.enableBack(true);
        mainPanel.traversalPanel.enableHome(true);
        mainPanel.traversalPanel.enableFinish(false);
        // Same rule as the caret listeners, evaluated when the step is entered.
        if ((appPackageTextField.getText().length() > 0) && (appPackageLocationTextField.getText().length() > 0))
            {
            mainPanel.traversalPanel.enableNext(true);
            } else
            {
            mainPanel.traversalPanel.enableNext(false);
            }
        appPackageTextField.requestFocus();
        }

    public void addNotify()
        {
        super.addNotify();
        requestFocus();
        }


	/**
	 * Builds "com." plus the lowercased title with spaces removed; all other characters stay. "My
	 * App" gives com.myapp, and "Tool-Kit 2" gives com.tool-kit2. Returns null when no title has
	 * been stored yet.
	 */
	private String getAppPackageName()
		{
        if (mainPanel.appTitle != null)
            {
            StringBuffer string = new StringBuffer("com.");
            StringBuffer string2 = new StringBuffer(mainPanel.appTitle.toLowerCase());
            for (int a=0; a<string2.length(); a++)
                {
                if (string2.charAt(a) != ' ')
                    {
                    string.append(string2.charAt(a));
                    }
                }
	        return string.toString();
	        }
	    return null;
		}
	}

/*
 * First wizard step: collects the application title and icon path and stores them as appTitle and
 * appIconName in setData. Each caret change in the title field rewrites the icon path from the
 * title. The same change enables Next only while the title has text. requestFocus disables Back
 * and Home, since no step comes before this one.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AppWizardApplicationTitlePanel extends JPanel
	implements InterfaceAppWizardStep
	{
    private AppWizardApplicationMainPanel mainPanel;
    public JTextField appTitleTextField;
    public JTextField appIconTextField;

    public AppWizardApplicationTitlePanel(AppWizardApplicationMainPanel mainPanel)
        {
        super(new HorizontalLayout(10, 5, 5, 5, 5));
        this.mainPanel = mainPanel;
        Registry registry = Registry.getRegistry(AppWizardApplicationTitlePanel.this);

        JPanel textPanel = new JPanel(new VerticalLayout(30, 5, 5, 5, 5));

        JPanel appTitlePanel = new JPanel(new VerticalLayout());
        // Starts with the registry's DefaultAppTitle. The icon field starts with DefaultIcon until
        // a caret event on the title rewrites it.
        appTitleTextField = new JTextField(registry.getString("DefaultAppTitle"), 30)
			{
			public void paint(Graphics g)
				{
				super.paint(g);
				Painter.paintIsRequired(this, g);
				}
			};

		appTitleTextField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				mainPanel.traversalPanel.doNext();
				}
			});

		appTitleTextField.addCaretListener(new CaretListener()
			{
			public void caretUpdate(CaretEvent event)
				{
				// Runs before the Next check and overwrites any icon path typed into the icon
				// field.
				deriveIconTextFieldText();
				if (appTitleTextField.getText().length() > 0)
					{
					mainPanel.traversalPanel.enableNext(true);
					} else
					{
					mainPanel.traversalPanel.enableNext(false);
					}
				}
			});
        appTitlePanel.add("bottom.nobind.left", appTitleTextField);
        appTitlePanel.add("bottom", new JLabel(registry.getString("Title.LABEL")));
        textPanel.add("unbound.bind.center.center", appTitlePanel);

        JPanel iconPanel = new JPanel(new VerticalLayout());
        iconPanel.add("top", new JLabel(registry.getString("Icon.LABEL")));
        appIconTextField = new JTextField(registry.getString("DefaultIcon"), 30)
			{
			public void paint(Graphics g)
				{
				super.paint(g);
				Painter.paintIsRequired(this, g);
				}
			};
		appIconTextField.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent event)
				{
				mainPanel.traversalPanel.doNext();
				}
			});
        iconPanel.add("top.nobind.left", appIconTextField);
        textPanel.add("unbound.bind.center.center", iconPanel);

        add("left.bind.left", new JLabel(registry.getImageIcon("title.ICON")));
        add("unbound", textPanel);
        }


    public void requestFocus()
        {
        appTitleTextField.requestFocus();

        mainPanel.traversalPanel.enableBack(false);
        mainPanel.traversalPanel.enableHome(false);
        mainPanel.traversalPanel.enableFinish(false);
        // Next is enabled whatever the title holds. The caret listener corrects it once the title
        // field's caret changes.
        mainPanel.traversalPanel.enableNext(true);
        }

    public void setData()
        {
        mainPanel.appTitle = appTitleTextField.getText();
        mainPanel.appIconName = appIconTextField.getText();
        }

    public void addNotify()
        {
        super.addNotify();

        // Only moves focus to the title field. The button states are set when setPanel calls
        // requestFocus.
        appTitleTextField.requestFocus();
        }


	/**
	 * Keeps only ASCII letters and underscores from the title, places them between images/ and
	 * application.gif, then lowercases the whole path. "My App 2" gives
	 * images/myappapplication.gif, and an empty title gives images/application.gif.
	 */
	private void deriveIconTextFieldText()
		{
        StringBuffer string = new StringBuffer("images/");
        StringBuffer string2 = new StringBuffer(appTitleTextField.getText());
        for (int a=0; a<string2.length(); a++)
            {
			char character = string2.charAt(a);
            if (((character >= 'a') && (character <= 'z')) ||
				((character >= 'A') && (character <= 'Z')) ||
				((character == '_')))
                {
                string.append(string2.charAt(a));
                }
            }
        string.append("application.gif");
		appIconTextField.setText(string.toString().toLowerCase());
		}
	}

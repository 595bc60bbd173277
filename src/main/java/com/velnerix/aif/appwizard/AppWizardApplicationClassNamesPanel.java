/*
 * Wizard step for four class names: the application class and its panel, menu bar and tool bar
 * classes. The four text fields are public and each paints a required-field marker. requestFocus
 * fills all four from the main panel's appTitle, turned into a capitalised name without spaces
 * plus registry suffixes, and enables every traversal button. setData copies the four texts back
 * into the main panel. Editing the application class field rewrites the three derived fields.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class AppWizardApplicationClassNamesPanel
    extends JPanel
    implements InterfaceAppWizardStep
{
    private AppWizardApplicationMainPanel mainPanel;
    public JTextField appClassTextField;
    public JTextField appPanelClassTextField;
    public JTextField appMenubarClassTextField;
    public JTextField appToolbarClassTextField;

    public AppWizardApplicationClassNamesPanel(AppWizardApplicationMainPanel mainPanel)
    {
        super(new HorizontalLayout(20, 10, 10, 10, 10));
        this.mainPanel = mainPanel;
        Registry r = Registry.getRegistry(this);
        JPanel panel = new JPanel(new VerticalLayout(20, 0, 0, 0, 0));
        JPanel topPanel = new JPanel(new VerticalLayout());
        topPanel.add("top.bind.left", new JLabel(r.getString("ClassName.LABEL")));
        // Each field paints normally first, and Painter.paintIsRequired then draws over it to mark
        // the field as required.
        appClassTextField = new JTextField(30)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        // Runs on every caret change in the first field, including plain cursor moves, and
        // overwrites the other three fields. It uses the literal suffixes "Panel", "MenuBar" and
        // "ToolBar", so "FooApp" gives "FooAppPanel", "FooAppMenuBar" and "FooAppToolBar". Any
        // hand edits to those three fields are lost.
        appClassTextField.addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                appPanelClassTextField.setText(appClassTextField.getText() + "Panel");
                appMenubarClassTextField.setText(appClassTextField.getText() + "MenuBar");
                appToolbarClassTextField.setText(appClassTextField.getText() + "ToolBar");
            }
        });
        topPanel.add("top.nobind.left", appClassTextField);
        panel.add("top.bind.left.top", topPanel);
        topPanel = new JPanel(new VerticalLayout());
        topPanel.add("top.bind.left", new JLabel(r.getString("ClassPanelName.LABEL")));
        appPanelClassTextField = new JTextField(30)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        topPanel.add("top.nobind.left", appPanelClassTextField);
        panel.add("top.bind.left.center", topPanel);
        topPanel = new JPanel(new VerticalLayout());
        topPanel.add("top.bind.left", new JLabel(r.getString("ClassMenubarName.LABEL")));
        appMenubarClassTextField = new JTextField(30)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        topPanel.add("top.nobind.left", appMenubarClassTextField);
        panel.add("top.bind.left.center", topPanel);
        topPanel = new JPanel(new VerticalLayout());
        topPanel.add("top.bind.left", new JLabel(r.getString("ClassToolbarName.LABEL")));
        appToolbarClassTextField = new JTextField(30)
        {
            public void paint(Graphics g)
            {
                super.paint(g);
                Painter.paintIsRequired(this, g);
            }
        };
        topPanel.add("top.nobind.left", appToolbarClassTextField);
        panel.add("unbound.bind.left", topPanel);
        // The icon sits at the left and the panel of fields fills the rest of the width.
        add("left", new JLabel(r.getImageIcon("classname.ICON")));
        add("unbound.nobind.left.center", panel);
    }

    /**
     * Copies the texts as typed, with no checks, so empty fields reach the main panel as empty
     * strings.
     */
    public void setData()
    {
        mainPanel.appClassName = appClassTextField.getText();
        mainPanel.appPanelClassName = appPanelClassTextField.getText();
        mainPanel.appMenuBarClassName = appMenubarClassTextField.getText();
        mainPanel.appToolBarClassName = appToolbarClassTextField.getText();
    }

    /**
     * Acts as the step's entry hook. Each call resets all four fields from the title and discards
     * earlier edits. Here the suffixes come from the registry, not from the caret listener's
     * literals.
     */
    public void requestFocus()
    {
        Registry r = Registry.getRegistry(this);
        String appName = getApplicationName();
        // With no title, the registry's "DefaultClassName" is used as the base name.
        if (appName == null)
            appName = r.getString("DefaultClassName");
        appClassTextField.setText(appName + r.getString("Application"));
        appPanelClassTextField.setText(appName + r.getString("ApplicationPanel"));
        appMenubarClassTextField.setText(appName + r.getString("ApplicationMenuBar"));
        appToolbarClassTextField.setText(appName + r.getString("ApplicationToolBar"));
        mainPanel.traversalPanel.enableBack(true);
        mainPanel.traversalPanel.enableHome(true);
        mainPanel.traversalPanel.enableFinish(true);
        mainPanel.traversalPanel.enableNext(true);
    }

    /**
     * Lower-cases the title, upper-cases its first character and each character that follows a run
     * of spaces, and drops the spaces. For example, "my new app" becomes "MyNewApp" and "XML tool"
     * becomes "XmlTool". A title that starts with a space keeps that space, and an empty title
     * gives "".
     */
    private String getApplicationName()
    {
        if (mainPanel.appTitle != null)
        {
            StringBuffer buf = new StringBuffer();
            StringBuffer lowerTitle = new StringBuffer(mainPanel.appTitle.toLowerCase());
            boolean nextChar = false;
            for (int i = 0; i < lowerTitle.length(); i++)
                if (i == 0)
                    buf.append(String.valueOf(lowerTitle.charAt(i)).toUpperCase());
                else if (lowerTitle.charAt(i) == ' ')
                    nextChar = true;
                else if (nextChar)
                {
                    nextChar = false;
                    buf.append(String.valueOf(lowerTitle.charAt(i)).toUpperCase());
                }
                else
                    buf.append(lowerTitle.charAt(i));

            return buf.toString();
        }
        else
            return null;
    }
}

package com.velnerix.aif.appwizard;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The portal's application wizard: the class names step names the classes it writes from the title. */
public class AppWizardApplicationTest
{
    @Test
    public void theClassNamesStepNamesJavaClassesFromTheTitle() throws Exception
    {
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(AppWizardApplication.class.getName());
            for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof AppWizardApplication); i++) {
                Thread.sleep(100);
            }
            AppWizardApplicationMainPanel main = find(desktop.getCurrentApplication().getApplicationPanel());
            String[] names = new String[4];
            SwingUtilities.invokeAndWait(() -> {
                main.appTitle = "My App";
                AppWizardApplicationClassNamesPanel step = new AppWizardApplicationClassNamesPanel(main);
                step.requestFocus();                                 // as the wizard does when it shows the step
                names[0] = step.appClassTextField.getText();
                names[1] = step.appPanelClassTextField.getText();
                names[2] = step.appMenubarClassTextField.getText();
                names[3] = step.appToolbarClassTextField.getText();
            });
            assertArrayEquals(new String[] {"MyAppApplication", "MyAppApplicationPanel", "MyAppApplicationMenuBar",
                "MyAppApplicationToolBar"}, names);
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }

    private static AppWizardApplicationMainPanel find(Container c)
    {
        for (Component child : c.getComponents()) {
            AppWizardApplicationMainPanel found = child instanceof AppWizardApplicationMainPanel ? (AppWizardApplicationMainPanel) child
                : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

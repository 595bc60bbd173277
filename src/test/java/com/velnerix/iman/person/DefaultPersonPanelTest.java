package com.velnerix.iman.person;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The person panel a site picks with the person bundle's personPanelClassName (Edit > User setting >
 * Person), against the server stand-in started in-process: a value typed into it is saved to the
 * person (its renderer, made while the panel is built, was dropped again, so nothing was saved); made for
 * a session as Administration > Organization makes it, it shows a person selected twice once, and none
 * once cleared; its Create saves what was typed over the person shown to the new person.
 */
public class DefaultPersonPanelTest
{
    private static void fields(Component c, List<JTextField> out)
    {
        if (c instanceof JTextField)
            out.add((JTextField) c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                fields(k, out);
    }

    @Test
    public void aTypedValueIsSavedToThePerson() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponent person = session.getUser().getRelatedComponent("person");
        DefaultPersonPanel panel = new DefaultPersonPanel(person);
        List<JTextField> fields = new ArrayList<JTextField>();
        fields(panel, fields);
        fields.get(1).setText("Hull");

        panel.savePerson();
        person.refresh();
        assertEquals("Hull", person.getProperty("PA2"));
    }

    @Test
    public void organizationsPanelShowsTheSelectedPersonOnceAndNoneWhenCleared() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponent person = session.getUser().getRelatedComponent("person");
        Registry.setString("personPanelClassName", "DefaultPersonPanel");   // as a site's person_user.properties names it
        try {
            AbstractPersonPanel panel = PersonLoader.loadPerson(session);    // as Administration > Organization makes it
            panel.setPerson(person, true);
            List<JTextField> once = new ArrayList<JTextField>();
            fields(panel, once);
            panel.setPerson(person, true);                                   // the person selected again
            List<JTextField> again = new ArrayList<JTextField>();
            fields(panel, again);
            assertEquals(once.size(), again.size());
            panel.setPerson(null, true);                                     // Clear
            List<JTextField> cleared = new ArrayList<JTextField>();
            fields(panel, cleared);
            assertTrue(cleared.isEmpty());
        }
        finally {
            Registry.setString("personPanelClassName", "IMANPersonPanel");
        }
    }

    @Test
    public void organizationsCreateSavesWhatIsTypedToTheNewPersonNotTheOneShown() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponent shown = session.getUser().getRelatedComponent("person");
        Registry.setString("personPanelClassName", "DefaultPersonPanel");
        try {
            AbstractPersonPanel panel = PersonLoader.loadPerson(session);
            panel.setPerson(shown, true);
            List<JTextField> fields = new ArrayList<JTextField>();
            fields(panel, fields);
            fields.get(1).setText("Leeds");                                  // City
            fields.get(2).setText("England");                                // Country
            // what PersonPanel.createAction does with the name typed
            IMANComponent made = ((com.velnerix.iman.kernel.IMANComponentPersonType) session.getTypeComponent("Person")).create("Ada Byron");
            panel.setPerson(made, false);
            panel.savePerson();
            made.refresh();
            shown.refresh();
            assertEquals("Leeds England Ada Byron", made.getProperty("PA2") + " " + made.getProperty("PA5") + " " + made.getProperty("user_name"));
            assertEquals("", shown.getProperty("PA2") + shown.getProperty("PA5"));
        }
        finally {
            Registry.setString("personPanelClassName", "IMANPersonPanel");
        }
    }

    /** Organization's own person panel (the bundle's default) takes what is typed before Create, and Create saves it to the new person. */
    @Test
    public void organizationsOwnPanelKeepsWhatIsTypedBeforeCreate() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        AbstractPersonPanel panel = PersonLoader.loadPerson(session);      // no person shown yet
        panel.setReadWrite(true);                                           // as PersonPanel.validateEntries opens it
        List<JTextField> fields = new ArrayList<JTextField>();
        fields(panel, fields);
        fields.get(0).setText("Leeds");                                     // City
        IMANComponent made = ((com.velnerix.iman.kernel.IMANComponentPersonType) session.getTypeComponent("Person")).create("Rosa Kettle");
        panel.setPerson(made, false);                                       // what PersonPanel.createAction does
        panel.savePerson();
        made.refresh();
        assertEquals("Leeds", made.getProperty("PA2"));
    }
}

package com.velnerix.iman.person;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The person panel a site picks with the person bundle's personPanelClassName (Edit > User setting >
 * Person), against the server stand-in started in-process: a value typed into it is saved to the
 * person (its renderer, made while the panel is built, was dropped again, so nothing was saved).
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
}

package com.velnerix.iman.schemaeditor;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * The schema editor's view job against the server stand-in started in-process, through the class
 * calls its class and attribute trees make: the root class's subclasses, a class's superclass and
 * its attributes with their types; a class name that does not exist finds none.
 */
public class SchemaClassesTest
{
    @Test
    public void classesAndTheirAttributesAreShown() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.schemaeditor.SchemaEditorApplication");

        IMANClass root = session.getClassService().find("POM_object");
        IMANClass user = session.getClassService().find("User");
        assertTrue(Arrays.asList(root.getSubClasses()).contains(user));
        assertEquals(root, user.getSuperClass());
        IMANAttribute userId = null;
        for (IMANAttribute a : user.getAllIMANAttributes()) {
            if (a.getAttributeName().equals("user_id")) {
                userId = a;
            }
        }
        assertEquals(IMANAttribute.POM_string, userId.getAttributeType());
        assertNull(session.getClassService().find("NoSuchClass"));
        session.logout();
    }

    /**
     * The attribute panel's Create adds an attribute to the class, which the class then lists with
     * its type in another session; the same name again is refused.
     */
    @Test
    public void anAttributeIsAddedToAClass() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        session.getClassService().find("Person").addAttribute("nickname", IMANAttribute.POM_string, 32, null, 0, 0);
        IMANClass person = StandIn.login(new AIFPortal(false), "com.velnerix.iman.schemaeditor.SchemaEditorApplication")
            .getClassService().find("Person");                     // as a second session reads it from the server
        IMANAttribute added = null;
        for (IMANAttribute a : person.getAllIMANAttributes()) {
            added = a.getAttributeName().equals("nickname") ? a : added;
        }
        assertEquals(IMANAttribute.POM_string, added.getAttributeType());
        try {
            person.addAttribute("nickname", IMANAttribute.POM_string, 32, null, 0, 0);
            fail("an attribute the class has was added again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("nickname"));
        }
    }
}

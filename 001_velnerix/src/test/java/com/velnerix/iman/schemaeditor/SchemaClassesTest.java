package com.velnerix.iman.schemaeditor;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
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
}

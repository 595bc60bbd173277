package com.velnerix.iman.form;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.*;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The form view's job against the server stand-in started in-process: a form created as the
 * new-form dialog creates it shows its type's fields, a field set and saved as the form view saves
 * it is read back, and a field its type lacks is none.
 */
public class FormViewTest
{
    @Test
    public void aFormShowsItsFieldsAndKeepsAValue() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        org.omg.CORBA.ORB orb = standin.server.ServerStandIn.start(port, "TcServer");
        Thread t = new Thread(orb::run);
        t.setDaemon(true);
        t.start();
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        Registry.setString("IIOP_SERVER_1.PORT", String.valueOf(port));
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.explorer.ExplorerApplication");
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();

        IMANComponentForm form = ((IMANComponentFormType) session.getTypeComponent("Form")).create("spec", "", "Item Master");
        assertTrue(form.checkPomStoreForm());
        String[] names = form.getFormPropertyNames();
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[] { "user_data_1", "user_data_2", "user_data_3" }, names);
        IMANProperty field = form.getFormIMANProperty("user_data_1");
        field.setStringValue("blue");
        form.refresh();
        assertEquals("blue", form.getFormIMANProperty("user_data_1").getStringValue());

        assertNull(form.getFormIMANProperty("no_such_field"));
    }
}

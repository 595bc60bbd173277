package com.velnerix.iman.commands.itemidregistry;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * Tools > Multi-site > Item ID registry against the server stand-in started in-process: Register
 * on an item registers its id once (a second time is refused), Unregister frees it to be
 * registered again.
 */
public class ItemIdRegistryCommandTest
{
    @Test
    public void anItemIdIsRegisteredOnceUntilUnregistered() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        InterfaceAIFComponent[] bolt = {
            ((IMANComponentItemType) session.getTypeComponent("Item")).create("IR1", "A", "", "Bolt", "", null) };

        new RegisterItemIdCommand(null, bolt).executeModal();
        try {
            new RegisterItemIdCommand(null, bolt).executeModal();
            fail("an id is registered once");
        } catch (Exception expected) {
        }
        new UnregisterItemIdCommand(null, bolt).executeModal();
        new RegisterItemIdCommand(null, bolt).executeModal();
    }
}

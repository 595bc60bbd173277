/*
 * A queued session operation that sets a status message, looks up type info for the given type
 * names through the first name's type component, and refreshes the session's components of every
 * type name listed in the returned info. IdDisplayRuleDialog.setCurrentRule creates it with Item
 * and ItemRevision after changing the current rule.
 */
package com.velnerix.iman.commands.iddisplayrule;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.util.Registry;

public class IdDisplayRuleOperation extends AbstractAIFOperation
{
    private IMANSession session = null;
    private Registry registry;
    private String[] types;

    /**
     * Operation that refreshes the session's components of the given types through
     * <code>refreshComponentsByType(String)</code>.
     */
    public IdDisplayRuleOperation(IMANSession session, String[] types)
    {
        this.session = session;
        this.types = types;
        registry = Registry.getRegistry(this);
    }

    public void executeOperation() throws Exception
    {
        session.setStatus(registry.getString("refresh.MSG"));

        IMANComponentType type = null;
        // With null or empty types the operation only sets the status message.
        if(types != null && types.length > 0)
        {
            // The first name's type component performs the lookup for all the names.
            type = session.getTypeComponent(types[0]);

            TypeInfo[] info = null;
            // One true flag per requested name; for example, Item and ItemRevision give {true,
            // true}.
            boolean[] readLimitedData = new boolean[types.length];
            for(int i = 0; i < readLimitedData.length; i++)
                readLimitedData[i] = true;
            info = type.getImanTypesSet(types, readLimitedData);
            // A null result ends the operation without refreshing anything.
            if(info == null) 
                return;

            for(int i = 0; i < info.length; i++)
            {
                String[] typeNames = info[i].getTypeNames();
                if(typeNames != null)
                    for(int j = 0; j < typeNames.length; j++)
                        session.refreshComponentsByType(typeNames[j]);
            }
        }
    }
}

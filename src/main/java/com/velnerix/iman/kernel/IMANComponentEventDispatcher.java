/*
 * Turns the server's list of updated components into queued component events, but only while the
 * session is logged in, not logging out and not suspended. One call reads a three-part update
 * vector from the session. Deleted components are removed from the component manager, queued as
 * delete events and passed to the task template type. Changed components are queued as change
 * events and have their cached properties cleared. The session state is then tested again, and
 * pending events are gathered from the ME configuration and BOM window types when lines of those
 * kinds have been created. An IMANException ends the pass quietly; it is printed only under the
 * dispatcher debug key.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentEventDispatcher;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.log.Debug;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Special handling for changed objects for IMAN.
 *
 * @see  com.velnerix.iman.kernel.IMANSession
 * @see  com.velnerix.aif.kernel.AIFSession
 * @see  com.velnerix.aif.kernel.InterfaceAIFComponent
 * @see  com.velnerix.aif.kernel.AIFComponentEvent
 * @see  com.velnerix.aif.kernel.AIFComponentEventDispatcher
 */
public class IMANComponentEventDispatcher extends AIFComponentEventDispatcher
{
    /**
     * If any of the four session checks fails, the method returns without queuing anything and
     * without asking the session for updates.
     */
    protected void startedComponentEventProcessing()
    {
        // avoid contending with a session that is shutting down
        IMANSession i_session = (IMANSession) this.getSession();

        if ((i_session != null) && !i_session.isLogoutStarted() && i_session.getLoginState()
            && !i_session.isSessionSuspended())
        {
            // The flag is read once here and governs most logging in this pass; the ME message and
            // the exception trace query the debug key again.
            boolean           debug = Debug.isOn("dispatcher");
            InterfaceAIFComponent[] deleted_objects;
            InterfaceAIFComponent[] changed_objects;
            String[]          changed_props;

            try
            {
                // The vector is read by position: entry 0 holds deleted components, entry 1
                // changed components, and entry 2 the property strings that run parallel to entry
                // 1. A null or empty vector skips the delete and change handling, but the ME and
                // BOM step below still runs.
                Vector vec = i_session.getUpdatedComponents();

                if ((vec != null) && (vec.size() != 0))
                {
                    deleted_objects = (InterfaceAIFComponent[]) vec.elementAt(0);
                    changed_objects = (InterfaceAIFComponent[]) vec.elementAt(1);

                    changed_props = (String[]) vec.elementAt(2);

                    if (debug)
                    {
                        Debug.println("IMANComponentEventDispatcher: server gives: "
                            + ((deleted_objects == null) ? 0 : deleted_objects.length)
                            + " delete events and " + ((changed_objects == null) ? 0 : changed_objects.length)
                            + " change events");
                    }

                    // Components leave the component manager's table before any delete event for
                    // them is queued.
                    if ((deleted_objects != null) && (deleted_objects.length > 0))
                    {
                        // remove the deleted objects from the component
                        // manager's hashtable
                        getComponentManager().removeComponents(deleted_objects);

                        for (int index = 0; index < deleted_objects.length; index++)
                        {
                            AIFComponentDeleteEvent event = new AIFComponentDeleteEvent(i_session,
                                deleted_objects[index]);

                            if (debug)
                            {
                                Debug.println("IMANComponentEventDispatcher: " + "add " + event);
                            }

                            this.addEvent(event);
                        }

                        // TaskTemplate stuff has to be treated here
                        IMANComponentTaskTemplateType tttt =
                            ((IMANComponentTaskTemplateType) i_session.getTypeComponent(
                                 "EPMTaskTemplate"));

                        // The task template type is notified once with the whole deleted array,
                        // not once per component; if the session returns no such type, this step
                        // is skipped.
                        if (tttt != null)
                        {
                            tttt.notifyDeletedProcessTemplate(deleted_objects);
                        }
                    }

                    if ((changed_objects != null) && (changed_objects.length > 0))
                    {
                        String[] this_components_props;

                        for (int index = 0; index < changed_objects.length; index++)
                        {
                            // changed_props is indexed in step with changed_objects, so it needs
                            // at least as many entries. A null entry becomes a one-element array
                            // holding null, and that array goes to both the event and clearCache.
                            this_components_props = getStringArray(changed_props[index]);

                            AIFComponentChangeEvent event = new AIFComponentChangeEvent(i_session,
                                changed_objects[index],
                                this_components_props);

                            if (debug)
                            {
                                Debug.println("IMANComponentEventDispatcher: " + "add " + event);
                            }

                            // Each changed object is cast to IMANComponent for clearCache, so the
                            // changed array may hold only such components; the event is queued
                            // before the cache is cleared.
                            this.addEvent(event);

                            // clear the cache of the changed objects
                            ((IMANComponent) changed_objects[index]).clearCache(this_components_props);
                        }
                    }
                }

                // The session state is tested again before the window steps, so a logout or
                // suspension that begins during the update handling keeps these events from being
                // collected.
                if ((i_session != null) && !i_session.isLogoutStarted() && i_session.getLoginState()
                    && !i_session.isSessionSuspended())
                {
                    // now check if the Mecfgwindow and BOMwindow have something
                    // that needs to be fired
                    // check if the MECfgline is available in the session
                    AIFComponentEvent[] me_events = null;
                    AIFComponentEvent[] bom_events = null;

                    // mecfglineCreated is a static flag on IMANComponentMECfgLine; while it is
                    // false, the MECfgWindow type is never looked up.
                    if (IMANComponentMECfgLine.mecfglineCreated)
                    {
                        IMANComponentMECfgWindowType me_win_type =
                            ((IMANComponentMECfgWindowType) i_session.getTypeComponent(
                                 "MECfgWindow"));
                        me_events = me_win_type.fireMEEvents();

                        if (Debug.isOn("dispatcher") && (me_events.length > 0))
                        {
                            Debug.println(
                                "Adding " + me_events.length
                                + " MEEvents from IMANComponentEventDispatcher.startedComponentEventProcessing()");
                        }

                        // Null entries in the ME event array are skipped; every other entry is
                        // queued in array order.
                        for (int i = 0; i < me_events.length; i++)
                        {
                            if (me_events[i] != null)
                            {
                                this.addEvent(me_events[i]);
                            }
                        }
                    }

                    // bomlineCreated plays the same gating role for the BOMWindow type.
                    if (IMANComponentBOMLine.bomlineCreated)
                    {
                        // collect the bomwindow events
                        IMANComponentBOMWindowType bomwin_type =
                            ((IMANComponentBOMWindowType) i_session.getTypeComponent("BOMWindow"));
                        bom_events = bomwin_type.fireBOMEvents();

                        // now dispatch these
                        if (debug && (bom_events.length > 0))
                        {
                            Debug.println("IMANComponentEventDispatcher: adding " + bom_events.length + " events");
                        }

                        for (int i = 0; i < bom_events.length; i++)
                        {
                            if (debug)
                            {
                                Debug.println("IMANComponentEventDispatcher: add " + bom_events[i]);
                            }

                            this.addEvent(bom_events[i]);
                        }
                    }
                }
            }
            catch (IMANException exp)
            {
                // Events added before the exception stay queued, and the exception is not rethrown
                // to the caller.
                if (Debug.isOn("dispatcher"))
                {
                    Debug.printStackTrace(exp);
                }
            }
        }
    }

    /**
     * If a change show happen, then the string array will have "real"s entries,
     * if not it will be a "null" in the 1st entry of the Array.
     */
    private String[] getStringArray(String props_string)
    {
        // Splits a comma-separated property list. A null input gives [null]. "a, b" gives
        // ["a","b"], because each token is trimmed. "," has zero tokens, so it also gives [null].
        // "name" contains no comma and is returned as ["name"] without trimming.
        String[] ret_val;

        if (props_string == null)
        {
            ret_val    = new String[1];
            ret_val[0] = null;
        }
        else if (props_string.indexOf(",") != -1)
        {
            StringTokenizer st = new StringTokenizer(props_string, ",");
            int             len = st.countTokens();

            if (len > 0)
            {
                ret_val = new String[len];

                for (int i = 0; i < len; i++)
                {
                    ret_val[i] = st.nextToken().trim();
                }
            }
            else
            {
                ret_val    = new String[1];
                ret_val[0] = null;
            }
        }
        else
        {
            ret_val    = new String[1];
            ret_val[0] = props_string;
        }

        return ret_val;
    }
}

/*
 * Unreserves each target component through the session's reservation service, showing a busy
 * message on the session's status line and, when the session's system monitor has metric 34
 * enabled, timing the run. Every constructor takes the session from the first target's component,
 * so all targets are unreserved through that one session. After the busy status is set, every exit
 * path resets the session to ready and, if monitoring started, stops the metric with a status code
 * and values. When an unreserve fails, the checkout properties of the component being handled are
 * reloaded before the exception is rethrown.
 */
package com.velnerix.iman.commands.unreserve;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.Registry;

/**
 * UnreserveOperation can be used to unreserve one or more components.
 */
public class UnreserveOperation extends AbstractAIFOperation
{
    /**
     * Must hold at least one element, because every constructor reads element 0 to find the
     * session; an empty array fails at construction.
     */
    private AIFComponentContext[] targets = null;
    private IMANSession session = null;
    private boolean useSessionPrefs = false;

    /**
     * Creates an UnreserveOperation.
     * @param targets The targets to unreserve.
     */
    public UnreserveOperation(AIFComponentContext[] targets)
    {
        useSessionPrefs = false;
        this.targets = targets;
        session = (IMANSession) this.targets[0].getComponent().getSession();
    }

    /**
     * Creates an UnreserveOperation.
     * @param targets The targets to unreserve.
     * @param useSessionPrefs Passed on to the reservation service when
     * unreserving.
     */
    public UnreserveOperation(AIFComponentContext[] targets,
            boolean useSessionPrefs)
    {
        this.useSessionPrefs = useSessionPrefs;
        this.targets = targets;
        session = (IMANSession) this.targets[0].getComponent().getSession();
    }

    /**
     * Creates an UnreserveOperation.
     * @param target The target to unreserve.
     */
    public UnreserveOperation(AIFComponentContext target)
    {
        this.useSessionPrefs = false;
        // Wrapping the single target lets the loop and the session lookup use the same array path
        // as the multi-target constructors.
        this.targets = new AIFComponentContext[] { target };
        session = (IMANSession) this.targets[0].getComponent().getSession();
    }

    /**
     * Creates an UnreserveOperation.
     * @param target The target to unreserve.
     * @param useSessionPrefs Passed on to the reservation service when
     * unreserving.
     */
    public UnreserveOperation(AIFComponentContext target,
            boolean useSessionPrefs)
    {
        this.useSessionPrefs = useSessionPrefs;
        this.targets = new AIFComponentContext[] { target };
        session = (IMANSession) this.targets[0].getComponent().getSession();
    }

    /**
     * Executes the operation.
     * @throws IMANException Indicates an error occurred while attempting to
     * execute the operation.
     */
    public void executeOperation()
            throws IMANException
    {

        { // Performance Monitor - started
            int metricid = 34;

            // Stays false if any monitor call below throws, which makes every later stop call a
            // no-op.
            boolean logflag = false;

            SystemMonitorInfo info = new SystemMonitorInfo();

            // If getting the session's service throws, this unused instance remains, but logflag
            // is then false so it is never stopped.
            IMANSystemMonitorService systemmonitorservice =
                    new IMANSystemMonitorService();

            // Monitor failures are swallowed so that performance logging can never prevent the
            // unreserve itself.
            try {
                systemmonitorservice =
                        session.getIMANSystemMonitorService();

                logflag = systemmonitorservice.is_enabled(metricid);

                if (logflag == true) {
                    info = systemmonitorservice.start(
                            metricid);
                }
            } catch (Exception e) {
            }

            Registry registry;
            registry = Registry.getRegistry(this);

            session.setStatus(registry.getString("unreserveObjects"));

            // Abort is checked only once, before any component is touched; after the loop starts
            // every target is attempted.
            if (abortRequested) {
                session.setReadyStatus();

                if (logflag == true) {
                    // An aborted run is stopped with status 0, id 0 and a counter of 0.
                    info.getMetricvalues()[0].numericid32(0);
                    info.getMetricvalues()[1].counter32(0);

                    try {
                        systemmonitorservice.stop(
                                metricid, 
                                info.getHandle(), 
                                0, 
                                info.
                                getInfosize(), 
                                info.
                                getMetriccount(), 
                                info.
                                getMetrictypes(), 
                                info.
                                getString32(), 
                                info.
                                getMetricvalues());
                    } catch (Exception e) {
                    }
                } // End of logging

                return;
            }

            // Declared outside the try so the catch block can refresh the component that was being
            // unreserved when the error came.
            IMANComponent component = null;

            try {
                IMANReservationService service =
                        session.getReservationService();

                for (int ii = 0, size = targets.length; ii < size; ii++) {
                    IMANComponent target =
                            (IMANComponent) targets[ii].
                            getComponent();

                    // For a configuration line, the reservation is released on its underlying
                    // component rather than on the line itself.
                    if (target instanceof IMANComponentMECfgLine) {
                        target =
                                ((IMANComponentMECfgLine) 
                                        target).
                                getUnderlyingComponent();
                    }

                    // Set before the call, so on failure it names the failing component;
                    // components unreserved earlier in the loop stay unreserved.
                    component = target;
                    service.unreserve(target, useSessionPrefs);
                }
            } catch (IMANException ime) {
                session.setReadyStatus();

                if (component != null) {
                    try {
                        // Clearing the cached values first forces getProperties to fetch fresh
                        // checkout state from the server; errors are ignored so the original
                        // exception is the one thrown.
                        component.clearCache("checked_out");
                        component.clearCache("checked_out_change_id");
                        component.getProperties(new String[] { "checked_out", 
                                "checked_out_change_id" });
                    } catch (Exception e) {
                    }
                }

                if (logflag == true) {
                    // The exception's hash code is recorded as the numeric id, and the stop call
                    // passes status 1 instead of 0.
                    info.getMetricvalues()[0].numericid32(ime.hashCode());
                    info.getMetricvalues()[1].counter32(0);

                    try {
                        systemmonitorservice.stop(
                                metricid, 
                                info.getHandle(), 
                                1,
                                info.
                                getInfosize(), 
                                info.
                                getMetriccount(), 
                                info.
                                getMetrictypes(), 
                                info.
                                getString32(), 
                                info.
                                getMetricvalues());
                    } catch (Exception e) {
                    }
                } //End of logging

                // Rethrown only after the status reset and metric stop, so callers still see the
                // reservation error.
                throw ime;
            }

            session.setReadyStatus();

            if (logflag == true) {
                info.getMetricvalues()[0].numericid32(0);
                // On success the counter holds the number of targets, e.g. three contexts give 3,
                // and the string value holds the bytes of the first target's text.
                info.getMetricvalues()[1].counter32(targets.length);
                info.getString32().string_value(
                                        targets[0].toString()
                                                .getBytes());

                try {
                    systemmonitorservice.stop(
                            metricid, 
                            info.getHandle(), 0,
                            info.getInfosize(), 
                            info.getMetriccount(), 
                            info.getMetrictypes(), 
                            info.getString32(), 
                            info.
                            getMetricvalues());
                } catch (Exception e) {
                }
            }
        } // Performance Monitor End
    }
}

package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

/**
 * <P>
 * The <code>IMANComponentMEProcessRevision</code> class represents a <i>iman</i>
 * MEProcess Revision object in a <i>iman</i> database. It extends
 * <code>IMANComponentItemRevision</code> and adds static helpers for
 * calculating process timing from BOM lines.
 */
public class IMANComponentMEProcessRevision extends
        com.velnerix.iman.kernel.IMANComponentItemRevision {
    /**
     * The start time is always the earliest possible start. There is no separate scheduled start.
     */
    public static double calcStartTime(
            com.velnerix.iman.kernel.IMANComponentBOMLine aBL)
            throws com.velnerix.iman.kernel.IMANException {
	return calcMinStartTime(aBL);
    }

    public static double calcMinStartTime(
            com.velnerix.iman.kernel.IMANComponentBOMLine aBL)
            throws com.velnerix.iman.kernel.IMANException {
        /* Returns the earliest time at which the process on aBL can
            start: the latest end time (start + duration) among its
            predecessor lines, or 0.0 if it has none.
        */
        double latestStartSoFar = 0.0;
        double itsStartTime;
        double itsDuration;
        AIFComponentContext[] predecessors;
        AIFComponentContext itsPred;
        com.velnerix.iman.kernel.IMANComponentBOMLine itsBL;
        com.velnerix.iman.kernel.IMANComponentItemRevision itsIR;
        try {
            // A loop predecessor is rejected before any recursion. Otherwise calcStartTime and
            // calcDuration would call each other around the cycle without end.
            boolean hasLoopPred = aBL.getLogicalProperty(
                    "bl_me_has_loop_predecessor");
            if (hasLoopPred) throw new IMANException(
                "This Line has loop predecessor");
            // The start is the latest end time (start + duration) among the predecessors. For
            // example, predecessors running 1.0 + 3.0 and 2.5 + 4.0 give 6.5. With no predecessors
            // the start is 0.0.
            predecessors = aBL.getRelated("bl_predecessor_lines");
            for (int loop=0; loop<predecessors.length; loop++) {
                itsPred = predecessors[loop];
                itsBL = (IMANComponentBOMLine) itsPred.getComponent();
                itsIR = itsBL.getItemRevision();
                // A process predecessor recurses through its own predecessors and children. An
                // operation uses slots 0 and 1 of calculateOperationTime.
                if (itsIR instanceof IMANComponentMEProcessRevision) {
                    itsStartTime = calcStartTime(itsBL);
                    itsDuration = calcDuration(itsBL);
                } else if (itsIR instanceof IMANComponentMEOPRevision) {
                    double[] timeInfo = new double[3];
                    IMANComponentMEOPRevision.calculateOperationTime(itsBL,timeInfo);
                    itsStartTime = timeInfo[0];
                    itsDuration = timeInfo[1]; 
                } else {
                    // Any other item type aborts the whole calculation instead of being skipped.
                    throw new IMANException(
                        "predecessor is not a process or operation");
                }
                if (latestStartSoFar < (itsStartTime+itsDuration)) {
                    latestStartSoFar = itsStartTime+itsDuration;
                }
            }

        } catch (IMANException exception) {
            throw new IMANException(exception);
        }
        return latestStartSoFar;
    } 

    /**
     * The duration is the latest end time among the children, using their absolute start times.
     * For example, children ending at 2.0 and 5.0 give 5.0. No children gives 0.0.
     */
    public static double calcDuration(
            com.velnerix.iman.kernel.IMANComponentBOMLine aBL)
            throws com.velnerix.iman.kernel.IMANException {
        /* Returns the duration of the process on aBL: the latest end
            time (start + duration) among its children.
        */
        double longestSoFar = 0.0;
        double duration;
        double itsStartTime;
        AIFComponentContext[] children;
        AIFComponentContext itsChild;
        com.velnerix.iman.kernel.IMANComponentBOMLine itsBL;
        com.velnerix.iman.kernel.IMANComponentItemRevision itsIR;
        try {
            children = aBL.getChildren();
            for (int loop=0; loop<children.length; loop++) {
                itsChild = children[loop];
                itsBL = (IMANComponentBOMLine) itsChild.getComponent();
                itsIR = itsBL.getItemRevision();
                // A child process ends at its own start plus its own duration, both computed
                // recursively.
                if (itsIR instanceof IMANComponentMEProcessRevision) {
                    itsStartTime = calcStartTime(itsBL);
                    duration = calcDuration(itsBL);
                    duration +=  itsStartTime; 
                } else if (itsIR instanceof IMANComponentMEOPRevision) {
                    double[] timeInfo = new double[3];
                    IMANComponentMEOPRevision.calculateOperationTime(itsBL,timeInfo);
                    duration = timeInfo[0] + timeInfo[1]; 
                } else {
                    throw new IMANException(
                        "Child item is not a process or operation");
                }
                if (longestSoFar < duration) {
                    longestSoFar = duration;
                }
            }

        } catch (IMANException exception) {
            // Errors are printed and then rethrown, so a child of an unknown type or one with a
            // loop predecessor never yields a partial value.
            System.err.println(exception);
            throw new IMANException(exception);
        }
        return longestSoFar;
    } 

    /**
     * timeInfo must have room for at least three entries. The caller owns it and it is filled in
     * place.
     */
    public static void getProcessTime(
            com.velnerix.iman.kernel.IMANComponentBOMLine aBL,
            double[] timeInfo)
            throws com.velnerix.iman.kernel.IMANException {
        /* this method provides timing info for a process or operation
           timeInfo[0] : earliest start time
           timeInfo[1] : duration
           timeInfo[2] : minimum overall start time
        */
        try {
            com.velnerix.iman.kernel.IMANComponentItemRevision itsIR;
            itsIR = aBL.getItemRevision();
            if (itsIR instanceof IMANComponentMEProcessRevision) {
                // For a process, the earliest start and the minimum overall start are the same
                // value.
                timeInfo[1] = calcDuration(aBL);
                timeInfo[0] = timeInfo[2] = calcMinStartTime(aBL);
            } else if (itsIR instanceof IMANComponentMEOPRevision) {
                double[] opTimeInfo = new double[3];
                // Operations copy all three slots from calculateOperationTime unchanged.
                IMANComponentMEOPRevision.calculateOperationTime(aBL, opTimeInfo);
                timeInfo[0] = opTimeInfo[0];
                timeInfo[1] = opTimeInfo[1];
                timeInfo[2] = opTimeInfo[2];
            } else {
                throw new IMANException(
                    "Component is not a process or operation");
            }
        } catch (IMANException exception) {
            throw new IMANException(exception);
        }
    } 

}

/*
 * Reports Swing threading misuse in both directions. initialize installs, once, a RepaintManager
 * whose repaint and invalidation hooks report calls made off the event dispatch thread, while
 * checkNonAWTThread reports code that runs on that thread. Both checks read the flags below, so
 * nothing is reported unless m_qPerformCheck is true. Both also number their reports from one
 * shared counter.
 */
package com.velnerix.util;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public final class ThreadUtil {

    private static boolean qInit = false;
    private static boolean m_qPerformCheck = false;
    private static boolean m_qThreadDumpStack = false;
    private static boolean m_qAsserts = false;
    /**
     * Running count of reports from both checks, starting at 1. Each report prints the count and
     * then increments it.
     */
    private static int m_nWrongThread = 1;
    
    public ThreadUtil() {
    }

    public static void initialize() {
        // qInit makes repeated calls return early, so the custom RepaintManager is installed only
        // on the first call.
        if (!qInit) {
            qInit = true;
        } else {
            return;
        }
        RepaintManager.setCurrentManager(new IC_ThreadCheckingRepaintManager());
    }

    public static void checkNonAWTThread() {
        if (m_qPerformCheck && SwingUtilities.isEventDispatchThread()) {
            System.out.println("ThreadUtil.checkNonAWTThread: +++ Incorrect use of AWT Thread: #" + m_nWrongThread++);

            if (m_qThreadDumpStack) {
                Thread.dumpStack();
            }

            if (m_qAsserts) {
                // assert false throws an AssertionError only when the JVM runs with assertions
                // enabled; otherwise this line has no effect.
                assert false;
            }
        }
    }

    private static class IC_ThreadCheckingRepaintManager extends RepaintManager {

        @Override
        public synchronized void addInvalidComponent(final JComponent jComponent) {
            if (jComponent != null) {
                checkAWTThread();
            }
            // The superclass is always called, so the check only reports and never changes repaint
            // behaviour.
            super.addInvalidComponent(jComponent);
        }

        @Override
        public synchronized void addDirtyRegion(final JComponent jComponent,
                                                  final int x, final int y,
                                                  final int w, final int h) {
            // Only non-empty regions on components that already have a positive size are checked.
            // Repaint requests for zero-size components are therefore not reported.
            if ((w > 0) && (h > 0) && (jComponent != null) &&
                (jComponent.getWidth()> 0) && (jComponent.getHeight()> 0 )) {
                checkAWTThread();
            }
            super.addDirtyRegion(jComponent, x, y, w, h);
        }

        private void checkAWTThread() {
            if (m_qPerformCheck && !SwingUtilities.isEventDispatchThread()) {
                System.out.println("ThreadUtil.checkAWTThread: +++ Repaint of UI outside AWT Thread: #" + m_nWrongThread++);

                if (m_qThreadDumpStack) {
                    Thread.dumpStack();
                }

                if (m_qAsserts) {
                    assert false;
                }
            }
        }
    }
}

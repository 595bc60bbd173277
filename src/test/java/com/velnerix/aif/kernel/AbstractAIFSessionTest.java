/*
 * Tests two things about operations in an AIFSession built on a fresh AIFSessionManager. In the
 * first test, an operation is queued and waited for; it must run on the session's own operation
 * thread with getSession returning that session. Its STATUS property must change to the
 * operation's name and then to null, and the session must end up idle. In the second test, an
 * exception thrown by executeOperation must reach both the operation's execution listener and the
 * caller of performOperation, and the operation must report it as handled.
 */
package com.velnerix.aif.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Operations run in their session, which shows their start message while they run. */
public class AbstractAIFSessionTest
{
    @Test
    public void queuedOperationRunsOnTheSessionAndReportsItsStartMessage() throws Exception
    {
        final AIFSession session = new AIFSession();
        session.initialize(new AIFSessionManager());
        // The list is synchronized because the listener may add to it from another thread while
        // the test thread reads it.
        final List status = Collections.synchronizedList(new ArrayList());
        session.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                if (AbstractAIFSession.STATUS.equals(e.getPropertyName()))
                    status.add(e.getNewValue());
            }
        });
        // Lets the anonymous operation hand results out: slot 0 is the session it saw, slot 1 is
        // whether it ran on the operation thread.
        final Object[] ranIn = new Object[2];
        AbstractAIFOperation op = new AbstractAIFOperation("Loading the folder")
        {
            public void executeOperation()
            {
                ranIn[0] = getSession();
                ranIn[1] = Boolean.valueOf(session.isOperationThread(Thread.currentThread()));
            }
        };
        session.queueOperationAndWait(op);
        assertSame(session, ranIn[0]);
        assertEquals(Boolean.TRUE, ranIn[1]);
        // Polls for up to five seconds (50 × 100 ms), in case the two status events arrive after
        // queueOperationAndWait returns.
        for (int i = 0; i < 50 && status.size() < 2; i++)
            Thread.sleep(100);
        assertEquals("Loading the folder", status.get(0));
        // The second STATUS value, null, clears the message once the run is over.
        assertEquals(null, status.get(1));
        assertTrue(session.isIdle());
    }

    @Test
    public void failureReachesTheExecutionListenerAndTheCaller() throws Exception
    {
        AIFSession session = new AIFSession();
        session.initialize(new AIFSessionManager());
        // Holds what the listener hears, so the catch block can compare it with what
        // performOperation threw.
        final Exception[] heard = new Exception[1];
        AbstractAIFOperation op = new AbstractAIFOperation("failing")
        {
            public void executeOperation() throws Exception
            {
                throw new Exception("server refused");
            }
        };
        op.addOperationListener(new InterfaceAIFOperationExecutionListener()
        {
            public void startOperation(String name)
            {
            }

            public void endOperation()
            {
            }

            public void exceptionThrown(Exception e)
            {
                heard[0] = e;
            }
        });
        try
        {
            session.performOperation(op);
            // Reached only if performOperation returns normally instead of rethrowing.
            fail();
        }
        catch (Exception e)
        {
            // assertSame requires the very same exception instance, not an equal one.
            assertSame(heard[0], e);
            assertTrue(op.wasExceptionHandled());
        }
    }
}

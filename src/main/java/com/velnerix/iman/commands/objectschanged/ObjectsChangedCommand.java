/*
 * Turns a change notification into queued refresh work on the session, but only when the
 * notification's -src tag matches the tag this session builds from its own user id and server
 * name. After that check, executeCommand splits the -uids list at commas and queues one operation
 * per token. The token SESSION queues a reset of the user session information. Any other token
 * queues a refresh of that cached component, and the first such token also queues one
 * whole-session refresh ahead of it. Failures are logged under the debug key and never rethrown.
 */
package com.velnerix.iman.commands.objectschanged;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

import java.util.Map;
import java.util.StringTokenizer;

/**
 * Handles object change notifications by refreshing the affected components.
 */
public class ObjectsChangedCommand extends AbstractAIFCommand {

	public static final String UIDS_PARAMETER = "-uids";
	public static final String SOURCE_PARAMETER = "-src";

	/**
	 * Return the standard source parameter for this session.
	 * <p>
	 * The source parameter consists of the user id and the server name,
	 * and is used to determine whether the change notification was triggered
	 * by the current session.
	 * 
	 * @param aifSession Current session.
	 * @return Source parameter for object changed notifications
	 */
	public static String getSourceParameter(final IMANSession aifSession) throws IMANException {
		final String userId = aifSession.getUser().getUserId();
		final String serverName = aifSession.getServerName();
		return cleanSourcePart(userId) + "@" + cleanSourcePart(serverName);
	}
	
	/**
	 * Changes each character that is not a letter or digit to an underscore and keeps at most the
	 * first 20 characters, so a user id of "j.doe" on server "srv-1" gives "j_doe@srv_1"; null
	 * becomes empty.
	 */
	private static String cleanSourcePart(final String sourcePart) {
		final char[] p = (sourcePart == null) ? "".toCharArray() : sourcePart.toCharArray();
		for (int i = 0; i < p.length; i++) {
			if (!Character.isLetterOrDigit(p[i]))
				p[i] = '_';
		}
		return new String(p, 0, Math.min(20, p.length));
	}
	
	private static final String DEBUG = "objectschanged_debug";

	private final AbstractAIFSession aifSession;
	private final String uidsParam;
	private final String srcParam;

	public ObjectsChangedCommand(final AbstractAIFSession aifSession, Map parameters) {
		this.aifSession = aifSession;
		// Both values are cast to String; a missing key leaves the field null.
		this.uidsParam = (String) parameters.get(UIDS_PARAMETER);
		this.srcParam = (String) parameters.get(SOURCE_PARAMETER);
	}

	/**
	 * Execute command
	 */
	protected void executeCommand() {
		try {
			//can only handle a IMANSession.
			if (!(aifSession instanceof IMANSession)) {
				Debug.println(DEBUG, "Non-iman session found");
				return;
			}
			final IMANSession session = (IMANSession)aifSession;
			
			final String sourceParameter = getSourceParameter(session);
			// A null srcParam makes equals return false, so a notification without -src queues
			// nothing.
			if (!sourceParameter.equals(srcParam)) {
				Debug.println(DEBUG, "Alien source of object changes: " + srcParam + " (vs " + sourceParameter + ")");
				return;
			}
	
			//handle the "-uids=" parameter
			boolean sessionRefreshed = false;
			// A null uid list runs no loop. StringTokenizer skips empty tokens, so "a,,b" yields
			// two uids.
			for (StringTokenizer st = new StringTokenizer(uidsParam == null ? "" : uidsParam, ","); st.hasMoreTokens();) {
				final String uid = st.nextToken();
				if (uid.equals("SESSION")) {
					session.queueOperation(new RefreshSessionDataOperation(session));
				} else {
					// The whole-session refresh is queued once per command, just before the first
					// object refresh. A repeated uid still queues a second object refresh.
					if (!sessionRefreshed) {
						session.queueOperation(new RefreshSessionOperation(session));
						sessionRefreshed = true;
					}
					session.queueOperation(new RefreshObjectOperation(session, uid));
				}
			}
		} catch (Exception e) {
			Debug.printStackTrace(DEBUG, e);
		} 
	}

	private static class RefreshObjectOperation extends AbstractAIFOperation {
		private final IMANSession session;
		private final String uid;

		public RefreshObjectOperation(final IMANSession session, final String uid) {
			this.session = session;
			this.uid = uid;
		}

		public void executeOperation() {
			try {
				// Only components already in the cache are refreshed; a uid that is not cached is
				// just logged, and nothing is loaded for it.
				final IMANComponent object = session.getIMANComponentManager().getCachedIMANComponent(uid);
				if (object == null) {
					Debug.println(DEBUG, "Component with handle " + uid + " not loaded");
				} else {
					Debug.println(DEBUG, "FIRE UPDATE OBJECT " + uid);
					object.refresh();
					if (object instanceof IMANComponentDataset) {
						refreshNamedRefs((IMANComponentDataset)object);
					}
				}
			} catch (IMANException e) {
				Debug.printStackTrace(DEBUG, e);
			}
		}

		/**
		 * Runs after the dataset itself has been refreshed. An exception from one reference stops
		 * the remaining ones and reaches the catch in executeOperation.
		 */
		private void refreshNamedRefs(final IMANComponentDataset dataset) throws IMANException {
			//refresh the named references of the dataset
			final IMANComponent[] namedRefs = dataset.getNamedReferences();
			Debug.println(DEBUG, "Refreshing " + namedRefs.length + " named references");
			for (int i = 0; i < namedRefs.length; i++) {
				namedRefs[i].refresh();
			}
		}
	}

	private static class RefreshSessionDataOperation extends AbstractAIFOperation {
		private final IMANSession session;

		public RefreshSessionDataOperation(final IMANSession session) {
			this.session = session;
		}

		public void executeOperation() {
			// Only invalidates the cached user information; the session itself is not refreshed
			// here.
			session.invalidateUserSessionInformation();
		}
	}

	private static class RefreshSessionOperation extends AbstractAIFOperation {
		private final IMANSession session;

		public RefreshSessionOperation(final IMANSession session) {
			this.session = session;
		}

		public void executeOperation() {
			try {
				session.refresh();
			} catch (IMANException e) {
				Debug.printStackTrace(DEBUG, e);
			}
		}
	}

}

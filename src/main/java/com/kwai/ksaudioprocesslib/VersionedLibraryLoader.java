/*
 * Loads the ksaudioprocesslib native library through a caller-supplied handler, but only after the
 * requested version matches the built-in one on its first two dot-separated parts. An empty or
 * too-short version also fails, and any failure throws a RuntimeException before the handler runs.
 */
package com.kwai.ksaudioprocesslib;

public final class VersionedLibraryLoader {
	private final static String ANDROIDSDK_VERISION = "v1.5.0.5";

	public interface LibraryLoadHandler {
		void loadLibrary(String name);
	}

	static private LibraryLoadHandler loader = new LibraryLoadHandler() {
		@Override
		public final void loadLibrary(String name) {
			System.loadLibrary(name);
		}
	};

	static public void loadWithVersionCheck(String ownerVersionToCheck, LibraryLoadHandler handler) {
		boolean doNotMatch = false;
		if (ownerVersionToCheck.isEmpty()) {
			doNotMatch = true;
		} else {
			String[] ownerv = ownerVersionToCheck.split("\\.");
			String[] dist = ANDROIDSDK_VERISION.split("\\.");
			if (ownerv.length < 2 || dist.length < 2) {
				doNotMatch = true;
			} else {
				doNotMatch = !ownerv[0].equals(dist[0]);
				doNotMatch = doNotMatch || !ownerv[1].equals(dist[1]);
			}
		}

		if (doNotMatch) {
			throw new RuntimeException("Wrong AudioProcessor version. Contact library's owner." +
					" Check if AudioProcessor's commit matches AudioProcessor's." +
					" distributed version: " + ANDROIDSDK_VERISION + "+, " +
					"requested version: " + ownerVersionToCheck);
		}

		// get handler and handle it
		handler.loadLibrary("ksaudioprocesslib");
	}
}

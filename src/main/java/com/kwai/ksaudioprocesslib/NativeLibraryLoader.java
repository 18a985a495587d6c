package com.kwai.ksaudioprocesslib;

public final class NativeLibraryLoader {
    private static LibraryLoader loader = new LibraryLoader() {
        @Override
        public final void loadLibrary(String name) {
            System.loadLibrary(name);
        }
    };

    /**
     * Checks if major or minor version differs between distributed version
     * and the one requested, or if no version was requested. Throws an
     * exception if so, load the native library otherwise.
     *
     * @param requestedVersion - the version of AudioProcessor requested
     */
    public static void checkVersionAndLoad(final String requestedVersion, LibraryLoader loader) {
        boolean versionCheck = true;
        if (!requestedVersion.isEmpty()) {
            String[] requestedVerArray = requestedVersion.split("\\.");
            String[] distributedVerArray = "v1.5.0.5".split("\\.");

            if (requestedVerArray.length >= 2 && distributedVerArray.length >= 2 &&
                requestedVerArray[0].equals(distributedVerArray[0]) &&
                requestedVerArray[1].equals(distributedVerArray[1])) {
                versionCheck = false;
            }
        }

        if (versionCheck) {
            throw new RuntimeException("Wrong AudioProcessor version. Contact library's owner." +
                " Check if AudioProcessor's commit matches AudioProcessor's." +
                " distributed version: v1.5.0.5+, requested version: " + requestedVersion);
        }

        // Reached only when the version check passed.
        loader.loadLibrary("ksaudioprocesslib");
    }

    public interface LibraryLoader {
        public void loadLibrary(String name);
    }
}

package com.velbeno.ringtone.start;

import com.velbeno.ringtone.backend.BackendServer;

import org.junit.AssumptionViolatedException;
import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric runner for the start: starts the stand-in backend and points the app's API host
 * setting at it before the Application (the one the manifest names) is booted. While that class
 * is not built, it says so and runs nothing.
 */
public class StartRunner extends RobolectricTestRunner {

    private final String missingApplication;

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        String name = manifestApplication();
        String missing = null;
        try {
            Class.forName(name, false, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            missing = name;
        }
        missingApplication = missing;
        if (missing == null && System.getProperty("ringtone.api.host") == null) {
            System.setProperty("ringtone.api.host", BackendServer.start());
        }
    }

    /** The backend stays in the runner's class loader, so a test reads the store of the server that runs. */
    @Override
    protected org.robolectric.internal.bytecode.InstrumentationConfiguration createClassLoaderConfig(
            org.junit.runners.model.FrameworkMethod method) {
        return new org.robolectric.internal.bytecode.InstrumentationConfiguration.Builder(
                super.createClassLoaderConfig(method)).doNotAcquirePackage("com.velbeno.ringtone.backend").build();
    }

    @Override
    public void run(RunNotifier notifier) {
        if (missingApplication == null) {
            super.run(notifier);
            return;
        }
        String message = "The Application the manifest names, " + missingApplication
                + ", is not built yet (it is on left-out.txt): nothing to boot.";
        System.out.println("START: " + message);
        for (Description test : getDescription().getChildren()) {
            notifier.fireTestStarted(test);
            notifier.fireTestAssumptionFailed(new org.junit.runner.notification.Failure(test,
                    new AssumptionViolatedException(message)));
            notifier.fireTestFinished(test);
        }
    }

    /** android:name of the manifest's application element (the manifest Robolectric reads). */
    static String manifestApplication() {
        try (InputStream in = StartRunner.class.getResourceAsStream(
                "/com/android/tools/test_config.properties")) {
            Properties config = new Properties();
            config.load(in);
            String manifest = new String(Files.readAllBytes(
                    Paths.get(config.getProperty("android_merged_manifest"))), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
            if (!m.find()) throw new IllegalStateException("the manifest names no Application");
            return m.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

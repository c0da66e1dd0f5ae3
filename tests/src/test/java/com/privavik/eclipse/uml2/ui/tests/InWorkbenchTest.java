/*
 * Boots an Equinox framework with Eclipse's IDE workbench in process, runs every test method of
 * the fragment inside it, then shuts it down. startWorkbench wipes the work area, builds the
 * osgi.bundles list with bundleList and starts the framework. It runs the workbench application on
 * its own thread, then calls a TestSupport callable loaded through the host bundle.
 * testsInsideTheWorkbench finds the fragment's *Test classes through that same bundle and turns
 * each public no-argument test method into a dynamic test. closeWorkbench calls the closing
 * callable, waits for the thread and stops the framework.
 */
package com.privavik.eclipse.uml2.ui.tests;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.opentest4j.AssertionFailedError;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts the Eclipse IDE workbench once (Equinox through EclipseStarter, the plug-in, the stand-ins and
 * the test fragment installed), then runs each public test method of the fragment's *Test classes in it.
 */
class InWorkbenchTest {

    private static final String HOST = "com.privavik.eclipse.uml2.ui"; //$NON-NLS-1$

    /**
     * The plug-in bundle. Test and helper classes are loaded through it, so the fragment attached
     * to it supplies them and they see the plug-in's classes and imports.
     */
    private static Bundle host;

    private static Thread application;

    @BeforeAll
    static void startWorkbench() throws Exception {
        Path plugins = Path.of(System.getProperty("uml2.plugins"));
        Path fragment = Path.of(System.getProperty("uml2.fragment"));
        Path work = Path.of(System.getProperty("uml2.work"));
        // Deletes the work area of a previous run. Reverse path order removes children before
        // their directories, since File.delete cannot remove a non-empty directory.
        if (Files.exists(work)) {
            try (Stream<Path> s = Files.walk(work)) {
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(work);
        Map<String, String> props = new HashMap<>();
        props.put("osgi.bundles", bundleList(plugins, fragment));
        props.put("osgi.bundles.defaultStartLevel", "4");
        props.put("osgi.install.area", work.resolve("install").toUri().toString());
        props.put("osgi.configuration.area", work.resolve("configuration").toUri().toString());
        props.put("osgi.instance.area", work.resolve("workspace").toUri().toString());
        props.put("eclipse.application", "org.eclipse.ui.ide.workbench");
        props.put("eclipse.consoleLog", "true");
        // osgi.clean discards cached framework state, on top of the fresh install, configuration
        // and instance areas under work.
        props.put("osgi.clean", "true");
        EclipseStarter.setInitialProperties(props);
        // startup only launches the framework. EclipseStarter.run blocks until the application
        // ends, so it gets its own thread, and its errors are printed because nothing catches them
        // on that thread.
        BundleContext context = EclipseStarter.startup(new String[] { "-nosplash" }, null);
        application = new Thread(() -> {
            try {
                EclipseStarter.run(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, "workbench-main");
        application.start();
        for (Bundle b : context.getBundles()) {
            if (HOST.equals(b.getSymbolicName())) {
                host = b;
            }
        }
        Assertions.assertNotNull(host, "plug-in installed");
        call("com.privavik.eclipse.uml2.ui.tests.TestSupport$WaitForWorkbench");
    }

    @TestFactory
    Stream<DynamicTest> testsInsideTheWorkbench() throws Exception {
        List<DynamicTest> tests = new ArrayList<>();
        Path classes = Path.of(System.getProperty("uml2.fragment"));
        List<Path> testClasses;
        try (Stream<Path> s = Files.walk(classes)) {
            testClasses = s.filter(p -> p.toString().endsWith("Test.class")).sorted().toList();
        }
        for (Path p : testClasses) {
            // A path such as com/privavik/eclipse/uml2/ui/tests/XMITest.class, relative to the
            // fragment root, becomes the class name com.privavik.eclipse.uml2.ui.tests.XMITest.
            String name = classes.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> type = host.loadClass(name);
            for (Method m : type.getMethods()) {
                // getMethods returns only public methods, inherited ones included. Each match runs
                // on a fresh instance and is named like
                // XMITest.testExportPageRefusesEmptyAndNonUMLSelections.
                if (m.getName().startsWith("test") && m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers())) {
                    tests.add(DynamicTest.dynamicTest(type.getSimpleName() + "." + m.getName(), () -> invoke(type, m)));
                }
            }
        }
        // Sorting by display name fixes the run order, whatever order the file walk and reflection
        // return.
        tests.sort(Comparator.comparing(DynamicTest::getDisplayName));
        return tests.stream();
    }

    private static void invoke(Class<?> type, Method method) throws Throwable {
        try {
            method.invoke(type.getConstructor().newInstance());
        } catch (InvocationTargetException e) {
            // the fragment's JUnit classes are not this class loader's: report the failure as ours
            Throwable cause = e.getCause();
            AssertionFailedError failure = new AssertionFailedError(type.getSimpleName() + "." + method.getName() + ": "
                    + cause.getClass().getName() + ": " + cause.getMessage());
            // The stack trace of the original failure is kept, so the report points into the
            // fragment's test code.
            failure.setStackTrace(cause.getStackTrace());
            throw failure;
        }
    }

    @AfterAll
    static void closeWorkbench() throws Exception {
        try {
            call("com.privavik.eclipse.uml2.ui.tests.TestSupport$CloseWorkbench");
            // Waits at most one minute for the workbench thread; the framework is shut down even
            // if closing or waiting fails.
            application.join(60_000);
        } finally {
            EclipseStarter.shutdown();
        }
    }

    /**
     * The named class must have a public no-argument constructor and implement Callable; it is
     * loaded through the host bundle.
     */
    private static Object call(String callable) throws Exception {
        return ((Callable<?>) host.loadClass(callable).getConstructor().newInstance()).call();
    }

    /**
     * Every jar of plugins/ but the framework and the launcher, the JUnit API jars, and the fragment.
     */
    private static String bundleList(Path plugins, Path fragment) throws Exception {
        List<String> out = new ArrayList<>();
        try (Stream<Path> s = Files.list(plugins)) {
            // Jars are taken in sorted name order, and the framework and launcher jars are
            // skipped. The reference: prefix installs each bundle in place, without copying it.
            for (Path j : (Iterable<Path>) s.sorted()::iterator) {
                String n = j.getFileName().toString();
                if (!n.endsWith(".jar") || n.startsWith("org.eclipse.osgi-") || n.startsWith("org.eclipse.equinox.launcher-")) {
                    continue;
                }
                String ref = "reference:" + j.toUri();
                // Equinox common, Felix SCR and Equinox event are started at level 2 and core
                // runtime at level 4; every other jar gets no start marker.
                if (n.startsWith("org.eclipse.equinox.common-") || n.startsWith("org.apache.felix.scr-") || n.startsWith("org.eclipse.equinox.event-")) {
                    ref += "@2:start";
                } else if (n.startsWith("org.eclipse.core.runtime-")) {
                    ref += "@4:start";
                }
                out.add(ref);
            }
        }
        // The JUnit API jars are found through classes they contain and installed as bundles too,
        // so the fragment's assertions resolve inside the framework.
        for (Class<?> c : new Class<?>[] { Assertions.class, AssertionFailedError.class, org.apiguardian.api.API.class,
                org.junit.platform.commons.util.Preconditions.class }) {
            out.add("reference:" + jar(c));
        }
        out.add("reference:" + fragment.toUri());
        return String.join(",", out);
    }

    private static String jar(Class<?> c) throws URISyntaxException {
        return c.getProtectionDomain().getCodeSource().getLocation().toURI().toString();
    }
}

package com.privavik.eclipse.uml2.ui.tests;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.topcased.modeler.tools.DiagramFileInitializer;

/**
 * What the tests inside the workbench share: the workbench's start and close (called by the JUnit
 * harness), work on the UI thread, and the projects and files the tests make.
 */
public final class TestSupport {

    /**
     * Returns once the workbench window is up.
     */
    public static class WaitForWorkbench implements Callable<Object> {
        public Object call() throws Exception {
            long deadline = System.currentTimeMillis() + 180_000;
            while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0
                    || PlatformUI.getWorkbench().isStarting()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the workbench did not come up in 180 s");
                }
                Thread.sleep(200);
            }
            return null;
        }
    }

    public static class CloseWorkbench implements Callable<Object> {
        public Object call() throws Exception {
            return ui(() -> PlatformUI.getWorkbench().close());
        }
    }

    public interface UIRunnable {
        void run() throws Exception;
    }

    /**
     * Runs the code on the UI thread and returns its result; what it throws is thrown here.
     */
    public static <T> T ui(Callable<T> code) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Error> error = new AtomicReference<>();
        Display.getDefault().syncExec(() -> {
            try {
                result.set(code.call());
            } catch (Exception e) {
                failure.set(e);
            } catch (Error e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static void ui(UIRunnable code) throws Exception {
        ui(() -> {
            code.run();
            return null;
        });
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * Runs the UI thread's pending events and waits for the running jobs to end.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            ui(() -> {
                while (Display.getCurrent().readAndDispatch()) {
                    // dispatch
                }
            });
            while (!Job.getJobManager().isIdle()) {
                Thread.sleep(50);
            }
        }
    }

    /**
     * @return a new open project of that name (an older one is deleted)
     */
    public static IProject project(String name) throws CoreException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (project.exists()) {
            project.delete(true, true, null);
        }
        project.create(null);
        project.open(null);
        return project;
    }

    /**
     * @return a new Java project of that name whose classpath is its folder src and the JRE
     */
    public static IJavaProject javaProject(String name) throws CoreException {
        IProject project = project(name);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(description, null);
        IJavaProject java = JavaCore.create(project);
        java.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(folder(project, "src").getFullPath()),
                JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
        return java;
    }

    public static IFolder folder(IContainer parent, String name) throws CoreException {
        IFolder folder = parent.getFolder(new Path(name));
        folder.create(true, true, null);
        return folder;
    }

    /**
     * @return the file of that path in the container, with that text
     */
    public static IFile file(IContainer container, String path, String content) throws CoreException {
        IFile file = container.getFile(new Path(path));
        file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
        return file;
    }

    /**
     * @return the control and its descendants of that type, parents before their children
     */
    public static <T> List<T> widgets(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(widgets(child, type));
            }
        }
        return found;
    }

    /**
     * @return the EMF resource of the workspace file, read in a new resource set
     */
    public static Resource load(IFile file) {
        return new ResourceSetImpl().getResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
    }

    /**
     * @return a Model named NAME saved as NAME.uml in the container, with NAME.umldi holding its class
     *         diagram
     */
    public static Model model(IContainer container, String name) throws IOException {
        ResourceSet set = new ResourceSetImpl();
        Resource resource = set.createResource(URI.createPlatformResourceURI(
                container.getFullPath().append(name + ".uml").toString(), true));
        Model model = UMLFactory.eINSTANCE.createModel();
        model.setName(name);
        resource.getContents().add(model);
        resource.save(null);
        new DiagramFileInitializer().createDiagram(model, "org.topcased.modeler.uml.classdiagram", name, true, null);
        return model;
    }

    private TestSupport() {
    }
}

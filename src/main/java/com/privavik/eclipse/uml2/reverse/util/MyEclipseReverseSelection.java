package com.privavik.eclipse.uml2.reverse.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;

/**
 * The Java elements chosen for a reverse: the project whose ".reverse.properties" holds what
 * Java2UMLSelectionWizardPage.persist wrote.
 */
public class MyEclipseReverseSelection {

    private static IJavaProject javaProject;

    public static void setJavaProject(IJavaProject project) {
        javaProject = project;
    }

    /**
     * @return the entries of the selection: packages ("a", "a.b", "default") and units
     *         ("a.b.Unit.java", "default.Unit.java")
     */
    public static Collection<Object> getEntries() throws CoreException, IOException {
        IFile file = javaProject.getProject().getFile(".reverse.properties"); //$NON-NLS-1$
        // persist writes the file outside the workspace API
        file.refreshLocal(IResource.DEPTH_ZERO, null);
        Properties properties = new Properties();
        try (InputStream stream = file.getContents()) {
            properties.load(stream);
        }
        return properties.values();
    }
}

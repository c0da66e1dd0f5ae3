/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.extensions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * A template file of a bundle: generate writes it into the destination as FILE.EXT (FILE the variable
 * "file", EXT the template file's extension), each ${name} replaced by the XML-escaped value of that
 * variable.
 */
public class Template {

    private final Bundle bundle;

    private final String path;

    private IContainer destination;

    private final Map<String, String> variables = new LinkedHashMap<String, String>();

    public Template(Bundle bundle, String path) {
        this.bundle = bundle;
        this.path = path;
    }

    public void setDestination(IContainer destination) {
        this.destination = destination;
    }

    public void addVariable(String name, String value) {
        variables.put(name, value);
    }

    public IFile generate(IProgressMonitor monitor) throws CoreException {
        String text;
        try (InputStream in = FileLocator.openStream(bundle, new Path(path), false)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, bundle.getSymbolicName(), e.getMessage(), e));
        }
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            text = text.replace("${" + variable.getKey() + "}", escape(variable.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
        }
        IFile file = destination.getFile(new Path(variables.get("file") + "." + new Path(path).getFileExtension())); //$NON-NLS-1$ //$NON-NLS-2$
        ByteArrayInputStream content = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        if (file.exists()) {
            file.setContents(content, true, false, monitor);
        } else {
            file.create(content, true, monitor);
        }
        return file;
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }
}

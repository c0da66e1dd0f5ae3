package com.privavik.eclipse.uml2.rsmimporter.impl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * TODO(issue 9)
 */
public class RSM2MEProcess {

    public RSM2MEProcess(IFile emxFile) {
    }

    public RSM2MEProcess(IFile emxFile, IPath umlPath, IPath umldiPath) {
    }

    public void transform2UML() {
    }

    public void transform2DI() {
    }

    public boolean isEmptyRootDiagram() {
        return true;
    }
}

package com.privavik.eclipse.uml2.umrimporter.impl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * TODO(issue 10)
 */
public class NS2UML2Process {

    public NS2UML2Process(IFile umrFile) {
    }

    public void initialize(IProgressMonitor monitor) {
    }

    public void transform2UML2() {
    }

    public void transform2Diagram() {
    }
}

/*
 * Filters objects down to workspace files of one extension, compared without regard to case.
 */
package com.privavik.eclipse.uml2.core.filters;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IFilter;

/**
 * Selects the files of one extension.
 */
public class FileExtensionFilter implements IFilter {

    /**
     * Must not be null, since select calls equalsIgnoreCase on it.
     */
    private final String extension;

    public FileExtensionFilter(String extension) {
        this.extension = extension;
    }

    public boolean select(Object toTest) {
        // getFileExtension gives the extension without its dot, so "uml" matches "a.UML"; a file
        // without an extension gives null and is rejected.
        return toTest instanceof IFile && extension.equalsIgnoreCase(((IFile) toTest).getFileExtension());
    }
}

/*
 * Holds a validator for workbench selection dialogs that accepts only a selection of exactly one
 * workspace file.
 */
package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Workbench dialog helpers.
 */
public final class PlatformUIUtil {

    /**
     * Accepts a selection of exactly one file.
     */
    public static class SingleFileSelectionValidator implements ISelectionStatusValidator {

        public IStatus validate(Object[] selection) {
            // A null or empty selection, more than one item, or a single folder or project fails
            // this test.
            if (selection != null && selection.length == 1 && selection[0] instanceof IFile) {
                return Status.OK_STATUS;
            }
            // The error status has an empty message, so it rejects the selection without adding
            // any text.
            return new StatusInfo(IStatus.ERROR, ""); //$NON-NLS-1$
        }
    }

    private PlatformUIUtil() {
    }
}

package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A status of a wizard page: a severity and a message.
 */
public class StatusInfo extends Status {

    /**
     * OK, with no message, so that the page shows its description.
     */
    public static final IStatus OK_STATUS = new StatusInfo(OK, ""); //$NON-NLS-1$

    public StatusInfo(int severity, String message) {
        super(severity, "com.privavik.eclipse.uml2.ui", message); //$NON-NLS-1$
    }
}

package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.DialogPage;

/**
 * Shows a status on a dialog page.
 */
public final class StatusUtil {

    /**
     * Shows the status's message as the page's error, warning or information message.
     */
    @SuppressWarnings("restriction")
    public static void applyToStatusLine(DialogPage page, IStatus status) {
        org.eclipse.jdt.internal.ui.dialogs.StatusUtil.applyToStatusLine(page, status);
    }

    private StatusUtil() {
    }
}

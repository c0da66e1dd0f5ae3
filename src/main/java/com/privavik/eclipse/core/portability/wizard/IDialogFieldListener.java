package com.privavik.eclipse.core.portability.wizard;

/**
 * Told when a dialog field changes (a button is pressed).
 */
public interface IDialogFieldListener {

    void dialogFieldChanged(DialogField field);
}

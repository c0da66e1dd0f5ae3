package com.privavik.eclipse.core.portability.wizard;

/**
 * A field of a dialog: a label text, an enabled state and a listener told of changes.
 */
public class DialogField {

    protected String labelText = ""; //$NON-NLS-1$

    private IDialogFieldListener listener;

    private boolean enabled = true;

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setDialogFieldListener(IDialogFieldListener listener) {
        this.listener = listener;
    }

    public void dialogFieldChanged() {
        if (listener != null) {
            listener.dialogFieldChanged(this);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateEnableState();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void updateEnableState() {
    }
}

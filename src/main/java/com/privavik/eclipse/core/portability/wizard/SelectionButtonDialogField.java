package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A dialog field made of one button (push, check or radio) that tells its listener when selected.
 */
public class SelectionButtonDialogField extends DialogField {

    private final int buttonStyle;

    private Button button;

    public SelectionButtonDialogField(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    /**
     * Creates the button in the parent's grid, spanning the given number of columns.
     */
    public Control[] doFillIntoGrid(Composite parent, int nColumns) {
        button = new Button(parent, buttonStyle);
        button.setText(labelText);
        button.setFont(parent.getFont());
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = nColumns;
        button.setLayoutData(data);
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                dialogFieldChanged();
            }
        });
        updateEnableState();
        return new Control[] { button };
    }

    @Override
    protected void updateEnableState() {
        if (button != null && !button.isDisposed()) {
            button.setEnabled(isEnabled());
        }
    }
}

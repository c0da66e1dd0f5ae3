package com.privavik.eclipse.core.portability.wizard;

/**
 * A separator line or empty space in a grid of dialog fields.
 */
@SuppressWarnings("restriction")
public class Separator extends org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator {

    public Separator(int style) {
        super(style);
    }
}

package com.privavik.eclipse.core;

/**
 * A failure of the plug-in's own work, told by its message.
 */
public class PrivavikCoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public PrivavikCoreException(String message) {
        super(message);
    }
}

package com.privavik.eclipse.core.portability;

/**
 * Binds values into message texts, as org.eclipse.osgi.util.NLS does.
 */
public class NLS extends org.eclipse.osgi.util.NLS {
}

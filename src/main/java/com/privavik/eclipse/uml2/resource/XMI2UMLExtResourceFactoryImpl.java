package com.privavik.eclipse.uml2.resource;

import org.eclipse.uml2.uml.internal.resource.XMI2UMLResourceFactoryImpl;

/**
 * TODO(issue 7): reads .uml models and writes OMG XMI.
 */
@SuppressWarnings("restriction")
public class XMI2UMLExtResourceFactoryImpl extends XMI2UMLResourceFactoryImpl {
}

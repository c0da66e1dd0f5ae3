package com.privavik.eclipse.uml2.resource;

import org.eclipse.uml2.uml.internal.resource.XMI2UMLResourceFactoryImpl;

/**
 * Resources that read a .uml model and save OMG XMI (UML 2.2 namespace, XMI 2.1): UML2's XMI2UML resource
 * takes the UML namespace of a .uml file through the package registry and always saves in the OMG form, so a
 * resource loaded from the .uml file and given the .xmi URI writes what the XMI2UML resource reads back.
 */
@SuppressWarnings("restriction")
public class XMI2UMLExtResourceFactoryImpl extends XMI2UMLResourceFactoryImpl {
}

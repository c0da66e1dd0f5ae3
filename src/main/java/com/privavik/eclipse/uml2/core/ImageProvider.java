/*
 * Builds one image descriptor per icon in the plug-in's icons folder when the class is first used,
 * and shares them as constants.
 */
package com.privavik.eclipse.uml2.core;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The images of the plug-in, from its icons folder.
 */
public final class ImageProvider {

    /**
     * A descriptor only locates its file; no image is loaded until a caller creates one from it.
     */
    public static final ImageDescriptor IMG_DIAGRAM_FILE = create("diagram_file.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_CLASS_DIAGRAM = create("class_diagram.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_DEPLOYMENT_DIAGRAM = create("deployment_diagram.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_SEQUENCE_DIAGRAM = create("sequence_diagram.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_USECASE_DIAGRAM = create("usecase_diagram.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_PROJECT = create("project.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_REFRESH = create("refresh.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_COMPARE_WIZ = create("compare_wiz.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_TEMPLATE = create("template.gif"); //$NON-NLS-1$
    public static final ImageDescriptor IMG_UML_Java = create("uml_java.gif"); //$NON-NLS-1$

    private static ImageDescriptor create(String name) {
        // The path is resolved inside the named bundle; imageDescriptorFromPlugin returns null
        // when no image can be found, so any constant may be null.
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.privavik.eclipse.uml2.ui", "icons/" + name); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Not meant to be instantiated; the class only holds constants.
     */
    private ImageProvider() {
    }
}

/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.extensions;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * A contributed template: its model file and its diagram file.
 */
public class TemplateDescriptor {

    private final IConfigurationElement element;

    TemplateDescriptor(IConfigurationElement element) {
        this.element = element;
    }

    public Template getTemplateModel() {
        return create("model"); //$NON-NLS-1$
    }

    public Template getTemplateDI() {
        return create("diagram"); //$NON-NLS-1$
    }

    private Template create(String attribute) {
        return new Template(Platform.getBundle(element.getContributor().getName()), element.getAttribute(attribute));
    }
}

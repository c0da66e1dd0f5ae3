/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.extensions;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Finds the templates contributed to the extension point org.topcased.modeler.templates.
 */
public final class TemplatesManager {

    private static final TemplatesManager INSTANCE = new TemplatesManager();

    public static TemplatesManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the contributed template of that id, or null
     */
    public TemplateDescriptor find(String id) {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
                "org.topcased.modeler.templates")) { //$NON-NLS-1$
            if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
                return new TemplateDescriptor(element);
            }
        }
        return null;
    }

    private TemplatesManager() {
    }
}

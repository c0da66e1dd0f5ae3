package com.privavik.eclipse.uml2.core.helpers;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Access to the extension registry.
 */
public final class UML2Platform {

    /**
     * @return the configuration elements of that name in all the extensions of the extension point
     */
    public static Collection<IConfigurationElement> getExtensionChildren(String extensionPointId, String childName) {
        Collection<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
                extensionPointId)) {
            if (childName.equals(element.getName())) {
                result.add(element);
            }
        }
        return result;
    }

    private UML2Platform() {
    }
}

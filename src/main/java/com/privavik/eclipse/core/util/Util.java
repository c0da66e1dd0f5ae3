package com.privavik.eclipse.core.util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Workspace and string helpers.
 */
public final class Util {

    /**
     * @return the workspace root for an empty or root path, the project for one segment, else the folder
     *         (a handle, which may not exist)
     */
    public static IContainer getContainer(IPath path) {
        IWorkspaceRoot root = getWorkspace().getRoot();
        if (path.segmentCount() == 0) {
            return root;
        }
        if (path.segmentCount() == 1) {
            return root.getProject(path.segment(0));
        }
        return root.getFolder(path.makeAbsolute());
    }

    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    private Util() {
    }
}

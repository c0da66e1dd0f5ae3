/*
 * Checks the plug-in inside the running workbench. Its ProjectExplorer view must open by ID, the
 * bundle must be ACTIVE with a default plug-in instance, and the view found on the active page
 * must be a ProjectExplorer.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.page;
import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.views.ProjectExplorer;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The plug-in as the workbench loads it.
 */
public class WorkbenchTest {

    public void testPluginIsActiveAndItsExplorerOpens() throws Exception {
        Bundle bundle = Platform.getBundle("com.privavik.eclipse.uml2.ui");
        // The view is shown first, because findView returns null for a view that is not open.
        ui(() -> page().showView(ProjectExplorer.ID));
        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertNotNull(UML2UIPlugin.getDefault());
        assertTrue(ui(() -> page().findView(ProjectExplorer.ID)) instanceof ProjectExplorer);
    }
}

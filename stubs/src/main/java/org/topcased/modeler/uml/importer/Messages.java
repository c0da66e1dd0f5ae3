/*
 * STAND-IN for Topcased (not served by any registry): written from the calls the plug-in makes. See the README.
 */
package org.topcased.modeler.uml.importer;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the Java import pages.
 */
public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.topcased.modeler.uml.importer.messages"; //$NON-NLS-1$

    public static String Java2UMLSelectionWizardPage_WizardSel_Page_Label;
    public static String Java2UMLSelectionWizardPage_WizardSel_Page_Title;
    public static String Java2UMLSelectionWizardPage_WizardSel_Page_Description;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}

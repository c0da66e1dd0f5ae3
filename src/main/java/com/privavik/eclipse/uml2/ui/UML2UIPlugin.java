package com.privavik.eclipse.uml2.ui;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.core.util.UIUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the UML2 UI plug-in.
 */
public class UML2UIPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.privavik.eclipse.uml2.ui"; //$NON-NLS-1$

    /**
     * Preference: open the diagram file found beside a model without asking (default in preferences.ini).
     */
    public static final String PREF_AUTO_LOAD_UMLDI = "autoLoadUMLDIWhenFound"; //$NON-NLS-1$

    private static UML2UIPlugin plugin;

    /**
     * Whether the running UML to Java action was started from the diagram editor's menu.
     */
    private boolean executedFromMenu;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static UML2UIPlugin getDefault() {
        return plugin;
    }

    public void log(Throwable e) {
        getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
    }

    public void log(CoreException e) {
        getLog().log(e.getStatus());
    }

    public String getModelFileExt() {
        return "uml"; //$NON-NLS-1$
    }

    public String getDiagramFileExt() {
        return "umldi"; //$NON-NLS-1$
    }

    public boolean shouldAutoLoadUMLDIWhenFound() {
        return getPreferenceStore().getBoolean(PREF_AUTO_LOAD_UMLDI);
    }

    public boolean isExecutedFromMenu() {
        return executedFromMenu;
    }

    public void setExecutedFromMenu(boolean executedFromMenu) {
        this.executedFromMenu = executedFromMenu;
    }

    /**
     * Asks to save the editor when it is dirty, and saves it on OK.
     * 
     * @return false when the user cancels
     */
    public boolean confirmEditorSave(IEditorPart editor) {
        if (editor == null || !editor.isDirty()) {
            return true;
        }
        if (!MessageDialog.openConfirm(UIUtil.getActiveShell(), Messages.UML2UIPlugin_save_title,
                NLS.bind(Messages.UML2UIPlugin_save_message, editor.getTitle()))) {
            return false;
        }
        editor.doSave(new NullProgressMonitor());
        return true;
    }
}

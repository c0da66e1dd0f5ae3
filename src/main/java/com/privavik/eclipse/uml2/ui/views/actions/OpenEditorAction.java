/*
 * Base action that opens an editor with a fixed id. It works either directly through run, once an
 * input is set, or as a double-click listener. doubleClick stores the first selected element and
 * runs only if the filter accepts it. Subclasses override run to turn that stored selection into
 * the input before calling super.run.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public abstract class OpenEditorAction extends Action implements IDoubleClickListener {
	private IEditorInput input;
	private String editorId;
	
	private Object objectSelection;
	private IFilter filter;
	
	public OpenEditorAction(String editorId) {
		this.editorId = editorId;
	}

	public OpenEditorAction(String editorId, IFilter filter) {
		this(editorId);
		this.filter = filter;
	}
	
	/**
	 * Fails with an assertion error if no input has been set; subclasses set one from the
	 * selection first.
	 */
	public void run() {
		Assert.isNotNull(input, "Editor input must be specified");
		openEditor();
	}
	
	/**
	 * The filter must be set by the constructor or setFilter. The selection is cast to
	 * IStructuredSelection, and an empty one gives a null element for the filter to judge.
	 */
	public void doubleClick(DoubleClickEvent event) {
		Assert.isNotNull(filter,"The filter must no be null");
		setObjectSelection(((IStructuredSelection)event.getSelection()).getFirstElement());
		if (checkSelection())
			run();
	}
	
	protected boolean checkSelection() {
		return this.filter.select(getObjectSelection());		
	}
	
	/**
	 * Opens the input in the active workbench page, which reuses an editor already open on that
	 * input. It returns null, after printing the error, if the editor fails to start.
	 */
	public IEditorPart openEditor() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			return page.openEditor(input, editorId);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

	public IEditorInput getInput() {
		return input;
	}

	public void setInput(IEditorInput input) {
		this.input = input;
	}

	public IFilter getFilter() {
		return filter;
	}

	public void setFilter(IFilter filter) {
		this.filter = filter;
	}

	public Object getObjectSelection() {
		return objectSelection;
	}

	public void setObjectSelection(Object objectSelection) {
		this.objectSelection = objectSelection;
	}	
}

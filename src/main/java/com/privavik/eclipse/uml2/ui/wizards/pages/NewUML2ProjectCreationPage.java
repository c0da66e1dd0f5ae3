/*
 * Extends the standard new-project page with a group for creating a model: a checkbox that turns
 * model creation on (selected at first) and two radio buttons, default or standard, with default
 * preselected. Toggling the checkbox flips the radios between enabled and disabled and refreshes
 * the wizard buttons. Next is offered only for the standard model with creation on, and the query
 * methods report both model kinds as false when creation is off.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NewUML2ProjectCreationPage extends WizardNewProjectCreationPage {
	protected IPath genModelProjectLocation;
	protected IPath genModelContainerPath;
	private Button defaultButton;
	private Button standardButton;
	private Button createButton;
	
    public NewUML2ProjectCreationPage(String pageName, IPath genModelContainerPath,IPath genModelProjectLocation) {
		super(pageName);
		this.genModelContainerPath = genModelContainerPath;
		this.genModelProjectLocation = genModelProjectLocation;
		setTitle(Messages.NewUML2ProjectCreationPage_title_me_uml2_proj);
		setDescription(Messages.NewUML2ProjectCreationPage_description_create_uml2_project);
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The superclass builds the page composite first; the model group is added to it as the
		// last row.
		createAddModelGroup((Composite)getControl());
	}
	
	public void createAddModelGroup(Composite parent) {
		Group group = new Group(parent,SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText(Messages.NewUML2ProjectCreationPage_text_group_model);
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		
		createButton = new Button(group, SWT.CHECK);
	    createButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
	    createButton.setText(Messages.NewUML2ProjectCreationPage_button_create_model);
	    // The listener below toggles the enabled state instead of reading the selection; starting
	    // from checked with both radios enabled keeps the two in step, so unchecking disables both
	    // radios and checking again enables them.
	    createButton.setSelection(true);
	    createButton.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) {
	    		defaultButton.setEnabled(!defaultButton.getEnabled());
	    		standardButton.setEnabled(!standardButton.getEnabled());
	    		getContainer().updateButtons();
	        }
		});

	    defaultButton = new Button(group, SWT.RADIO);
	    defaultButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
	    defaultButton.setText(Messages.NewUML2ProjectCreationPage_button_default_model_text);
	    defaultButton.setSelection(true);
	    
	    standardButton = new Button(group, SWT.RADIO);
	    standardButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,false,false));
	    standardButton.setText(Messages.NewUML2ProjectCreationPage_button_standard_model_text);
	    // SWT sends selection events to a radio button when it gains selection and when it loses
	    // it, so this single listener also refreshes the buttons when the user moves back to the
	    // default option.
	    standardButton.addSelectionListener(new SelectionAdapter() { 
	    	public void widgetSelected(SelectionEvent e) {
	    		getContainer().updateButtons();
	        }
		});
	}
	
	/**
	 * Next stays disabled for the default option, when no model is created, or when the project
	 * fields fail validatePage.
	 */
	public boolean canFlipToNextPage() {
		if (validatePage() && (standardButton.getSelection() && createButton.getSelection()))
			return true;
		return false;
	}
	
	public boolean isCreationModel() {
		return createButton.getSelection();
	}
	
	/**
	 * A radio keeps its selection while disabled, so these queries check creation first; with the
	 * checkbox off, both report false.
	 */
	public boolean isDefaultModel() {
		if (isCreationModel()) {
			return defaultButton.getSelection();
		}
		return false;
	}
	
	public boolean isStandardModel() {
		if (isCreationModel()) {
			return standardButton.getSelection();
		}
		return false;
	}
}

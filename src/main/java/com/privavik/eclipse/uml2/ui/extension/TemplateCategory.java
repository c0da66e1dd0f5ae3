/*
 * Groups templates under an id and a name. setTemplates stores the collection it is given and
 * getTemplates returns that same reference, so changes to it show through both.
 */
package com.privavik.eclipse.uml2.ui.extension;

import java.util.Collection;

/**
 * A category of contributed model templates.
 */
public class TemplateCategory {

    private String id;
    private String name;
    /**
     * Null until setTemplates is called.
     */
    private Collection<Template> templates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(Collection<Template> templates) {
        this.templates = templates;
    }
}

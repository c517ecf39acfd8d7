// Stand-in for the installer host (not its code): a panel that shows a message. It stores the
// panel class, title, message, justification and alignment that its subclass sets.
package com.zerog.ia.installer.actions;

public class DisplayMessage {
    private String installPanelClassName, stepTitle, message;
    private Integer justification, alignment;

    public void setInstallPanelClassName(String name) {
        installPanelClassName = name;
    }

    public void setStepTitle(String title) {
        stepTitle = title;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setJustification(Integer justification) {
        this.justification = justification;
    }

    public void setAlignment(Integer alignment) {
        this.alignment = alignment;
    }
}

/*
 * Describes the panel action shown when installation finishes. The constructor names the panel
 * class and pushes the default title, message, justification and alignment through the setters it
 * inherits from DisplayMessage. The visual name is built from the step title. Both the display
 * check and the permission check read the same install-steps feature flag.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;

import unnamed.ZeroGbd;
import unnamed.ZeroGs;

/**
 *  This class is a visual object that represents a component that can appear in
 *  the flow of an installation
 *
 */
public class InstallCompleteAction extends DisplayMessage {
    private static long featureId = Installer.FEATURE_INSTALL_STEPS;
    public static Class installCompleteActionClass;

    public String stepTitle = ZeroGs.a("InstallCompleteAction.stepTitle");
    public String message = ZeroGs.a("InstallCompleteAction.message");

    public Integer justification = new Integer (0);
    public Integer alignment = new Integer (3);

    static {
        // Runs once when the class loads. It resolves the class through classForName, caches it in
        // installCompleteActionClass, and passes it with the label and icon path to ZeroGbd.a.
        ZeroGbd.a(
            installCompleteActionClass == null ? (installCompleteActionClass = classForName("com.zerog.ia.installer.actions.InstallCompleteAction")) : installCompleteActionClass,
            "Panel: Install Complete", "com/zerog/ia/installer/images/actions/panelIcon.gif");
    }

    /**
     * Field initializers run before this body, so each setter receives the default values declared
     * above.
     */
    public InstallCompleteAction() {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallCompleteActionPanel");
        setJustification(justification);
        setAlignment(alignment);
        setStepTitle(stepTitle);
        setMessage(message);
    }

    public String getVisualNameSelf() {
        String temp = this.getStepTitle();
        // A null or whitespace-only title falls back to a placeholder. For example, "  " gives
        // "Panel: Install Complete: <No title specified>".
        if ((temp == null) || (temp.trim().equals(""))) {
            temp = "<No title specified>";
        }
        return "Panel: Install Complete: " + temp;
    }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrows the checked exception as an Error, so the static initializer can call this
            // without a try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(featureId);
    }
    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(featureId);
    }
    
    /**
     * By overriding this method the parent classes lose this functionality
     */
    public static boolean canBePreAction() {
        return false;
    }

}

package com.eviware.x.dialogs;

/**
 * The dialogs the application shows to the user; tests may set their own implementation.
 */
public interface XDialogs {

    void showErrorMessage(String message);

    void showInfoMessage(String message, String title);

    boolean confirm(String question, String title);

    String prompt(String question, String title, String value);
}

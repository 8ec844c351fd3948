/*
 * Prompts for search words and opens the forum search in the browser with the words URL-encoded.
 */
package com.eviware.soapui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks for search words and opens the community forum search for them.
 */
public class SearchForumAction extends AbstractSoapUIAction<Workspace> {
    public static final String FORUM_SEARCH_URL = "https://community.vendor.example/search?q=";
    static final String NO_WORDS = "Enter the words to search for.";

    public SearchForumAction() {
        super("SearchForumAction", "Search Forum", "Searches the community forum");
    }

    @Override
    public void perform(Workspace target, Object param) {
        String text = UISupport.prompt("Search the community forum for", "Search Forum", "");
        // A null prompt result returns without any message. A blank answer shows NO_WORDS instead.
        if (text == null) {
            return;
        }
        if (text.isBlank()) {
            UISupport.showErrorMessage(NO_WORDS);
            return;
        }
        // The text is trimmed, then encoded as UTF-8, so "mock service" becomes "mock+service".
        UISupport.openURL(FORUM_SEARCH_URL + URLEncoder.encode(text.trim(), StandardCharsets.UTF_8));
    }
}

package com.eviware.soapui.support;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens activated links of an editor pane in the system browser and shows their address as the tooltip on hover.
 */
public class DefaultHyperlinkListener implements HyperlinkListener {
    private static final Logger logger = LoggerFactory.getLogger(DefaultHyperlinkListener.class);
    private final JEditorPane editorPane;

    public DefaultHyperlinkListener(JEditorPane editorPane) {
        this.editorPane = editorPane;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            editorPane.setToolTipText(e.getDescription());
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            editorPane.setToolTipText(null);
        } else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
            try {
                Desktop.getDesktop().browse(e.getURL().toURI());
            } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
                logger.error("Cannot open " + e.getURL(), ex);
            }
        }
    }
}

/*
 * A single shared startup point for UI tests: start launches the application once, waits for its
 * main window and then replaces the dialog handler with ScriptedDialogs, whose public lists the
 * tests fill and read.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.welvitro.ready.ui.swing.SwingReadyApiUi;

import java.awt.Frame;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, as its main class does, and answers its dialogs.
 */
public final class TestApp {
    public static final ScriptedDialogs DIALOGS = new ScriptedDialogs();
    private static SwingReadyApiUi ui;

    private TestApp() {
    }

    /**
     * synchronized, so concurrent callers start the application only once; later calls return the
     * same ui.
     */
    public static synchronized SwingReadyApiUi start() throws Exception {
        if (ui == null) {
            ui = ReadyApiMain.start();
            long until = System.currentTimeMillis() + 20000;
            // Polls every 100 ms for up to 20 seconds until the main frame is showing with its
            // menu bar, and only then swaps the dialogs.
            while (mainFrame() == null || mainFrame().getJMenuBar() == null) {
                if (System.currentTimeMillis() > until) {
                    throw new IllegalStateException("The main window did not show");
                }
                Thread.sleep(100);
            }
            // Set through invokeAndWait, so the scripted dialogs are in place before start
            // returns.
            SwingUtilities.invokeAndWait(() -> UISupport.setDialogs(DIALOGS));
        }
        return ui;
    }

    public static JFrame mainFrame() {
        Frame frame = UISupport.getMainFrame();
        // null while the frame is missing, is not a JFrame, or is not yet showing.
        return frame instanceof JFrame && frame.isShowing() ? (JFrame) frame : null;
    }

    /**
     * Dialogs that give queued answers and keep what they were shown.
     */
    public static class ScriptedDialogs implements XDialogs {
        public final List<String> shown = new ArrayList<>();
        /**
         * One queue feeds both confirm and prompt, in call order.
         */
        public final Deque<Object> answers = new ArrayDeque<>();

        @Override
        public void showErrorMessage(String message) {
            shown.add(message);
        }

        @Override
        public void showInfoMessage(String message, String title) {
            shown.add(message);
        }

        @Override
        public boolean confirm(String question, String title) {
            shown.add(question);
            // An empty queue or any answer other than TRUE gives false.
            return Boolean.TRUE.equals(answers.poll());
        }

        @Override
        public String prompt(String question, String title, String value) {
            shown.add(question);
            // null when the queue is empty; an answer that is not a String throws
            // ClassCastException.
            return (String) answers.poll();
        }
    }
}

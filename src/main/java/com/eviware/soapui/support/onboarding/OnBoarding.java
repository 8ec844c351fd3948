/*
 * Runs paged tutorials in a non-modal dialog over the main frame, using static state that init
 * sets up. init stores the frame and dispatcher and adds the allowed tutorial names; runTutorial
 * checks the name, switches to the default module, then builds a dialog whose buttons move one
 * shared page counter and redraw the page from the messages. Before the first init the set of
 * names is empty, so runTutorial returns at once.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Tutorials: named series of pages shown one after another in a small window over the main frame. The pages
 * come from messages.properties of this package: &lt;name&gt;.pages gives their number, &lt;name&gt;.N.title and
 * &lt;name&gt;.N.text each page (N from 1).
 */
public class OnBoarding {
    public static final String STARTUP_TUTORIAL = "StartupTutorial";
    public static final String MAIN_TUTORIAL = "MainTutorial";
    public static final String LOAD_TUTORIAL = "LoadTutorial";

    private static final MessageSupport messages = MessageSupport.getMessages(OnBoarding.class);
    /**
     * Names only accumulate: each init adds to the set and nothing removes them.
     */
    private static final Set<String> tutorials = new HashSet<>();
    private static JFrame frame;
    private static ReadyApiDisplayDispatcher displayDispatcher;
    /**
     * The last dialog started; it counts as running only while visible, so a closed one does not
     * block a new tutorial.
     */
    private static JDialog runningTutorial;

    /**
     * Makes the named tutorials available over the frame.
     */
    public static void init(JFrame mainFrame, ReadyApiDisplayDispatcher dispatcher, String... tutorialNames) {
        frame = mainFrame;
        displayDispatcher = dispatcher;
        // Set.of throws on a null or a repeated name in one call.
        tutorials.addAll(Set.of(tutorialNames));
    }

    public static boolean isTutorialRunning() {
        return runningTutorial != null && runningTutorial.isVisible();
    }

    /**
     * Shows the default module and the first page of the tutorial; does nothing for a tutorial not made available
     * by init or while another one runs.
     */
    public static void runTutorial(String name) {
        if (!tutorials.contains(name) || isTutorialRunning()) {
            return;
        }
        ReadyApiModule module = displayDispatcher.getModule(ApplicationEnvironment.getDefaultModuleId());
        // If the default module is not found the tutorial still runs, on whatever module is
        // active.
        if (module != null) {
            displayDispatcher.setActiveModule(module);
        }
        int pages = Integer.parseInt(messages.get(name + ".pages"));
        JDialog dialog = new JDialog(frame, messages.get(name + ".1.title"));
        JLabel pageLabel = new JLabel();
        JTextArea text = new JTextArea(6, 36);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JButton back = new JButton("Back");
        JButton next = new JButton("Next");
        JButton close = new JButton("Close");
        // A one-element array so the button lambdas can change the current page.
        int[] page = {1};
        // Redraws everything from the page number. With 3 pages: on page 1 Back is disabled and
        // Next enabled, on page 2 both are enabled, on page 3 only Back is.
        Runnable show = () -> {
            dialog.setTitle(messages.get(name + "." + page[0] + ".title"));
            text.setText(messages.get(name + "." + page[0] + ".text"));
            pageLabel.setText(page[0] + " / " + pages);
            back.setEnabled(page[0] > 1);
            next.setEnabled(page[0] < pages);
        };
        back.addActionListener(e -> {
            page[0]--;
            show.run();
        });
        next.addActionListener(e -> {
            page[0]++;
            show.run();
        });
        close.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(pageLabel);
        buttons.add(back);
        buttons.add(next);
        buttons.add(close);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(text, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        // Fills in page 1 before pack so the dialog is sized for real content.
        show.run();
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        // Recorded before setVisible; the dialog is not modal, so setVisible returns straight
        // away.
        runningTutorial = dialog;
        dialog.setVisible(true);
    }
}

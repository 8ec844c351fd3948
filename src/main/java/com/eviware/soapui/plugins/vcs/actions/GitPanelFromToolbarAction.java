/*
 * Opens a modal dialog with git output for the folder that holds the project file. Each button
 * runs its command again and replaces the text. runGit merges stderr into stdout and returns
 * either the output or an error message, never an exception.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Git panel of the selected project: shows the output of git status, log and diff run in the
 * project file's folder.
 */
public class GitPanelFromToolbarAction extends AbstractToolBarAction<Project> {

    public GitPanelFromToolbarAction() {
        super("Git", "Opens the git panel for the selected project", Project.class);
    }

    @Override
    public void perform(Project project, Object param) {
        // A project that was never saved has no path, so there is no folder to run git in.
        if (project.getPath() == null) {
            UISupport.showInfoMessage("Save project [" + project.getName() + "] first; git works on the folder of the project file.");
            return;
        }
        // The path is made absolute first so that a bare file name still has a parent folder; new
        // File("p.xml").getParentFile() alone would be null.
        File folder = new File(project.getPath()).getAbsoluteFile().getParentFile();
        JTextArea output = new JTextArea(runGit(folder, "status"));
        output.setEditable(false);
        output.setFont(UISupport.getEditorFont());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (String command : new String[]{"status", "log", "diff"}) {
            JButton button = new JButton("git " + command);
            button.addActionListener(e -> {
                output.setText(runGit(folder, command));
                // Moves back to the top of the new output.
                output.setCaretPosition(0);
            });
            buttons.add(button);
        }
        // The dialog is modal, so setVisible blocks perform until the dialog closes.
        JDialog dialog = new JDialog(UISupport.getMainFrame(), "Git - " + project.getName(), true);
        dialog.getContentPane().add(buttons, BorderLayout.NORTH);
        dialog.getContentPane().add(new JScrollPane(output), BorderLayout.CENTER);
        dialog.setSize(800, 500);
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
    }

    private static String runGit(File folder, String command) {
        // Only log gets extra arguments: the last 50 commits, one line each. status and diff run
        // with no arguments.
        String[] args = command.equals("log") ? new String[]{"git", "log", "--oneline", "-50"} : new String[]{"git", command};
        try {
            Process process = new ProcessBuilder(args).directory(folder).redirectErrorStream(true).start();
            // With stderr merged there is a single stream, read to its end before waitFor.
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return text;
        } catch (Exception e) {
            // Any failure, such as git not being found on start, is returned as text and shown in
            // the dialog.
            return "Could not run git in " + folder + ": " + e.getMessage();
        }
    }
}

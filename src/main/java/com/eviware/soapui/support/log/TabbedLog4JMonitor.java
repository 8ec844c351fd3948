package com.eviware.soapui.support.log;

import com.eviware.soapui.events.log.LogAreaMessage;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Tabs of log output. The first tab shows what the program logs: everything written to System.err (where the
 * logger writes) is also copied there, line by line, from the moment this class is first used. A logged error
 * asks the main window to show the logs (LogAreaMessage). Plugins add more tabs through LogTabFactory.
 */
public class TabbedLog4JMonitor extends TabbedPane {
    private static final List<JTextArea> LOG_AREAS = new CopyOnWriteArrayList<>();

    static {
        // The previous stream is kept so that every byte still reaches it once the capture is
        // installed.
        PrintStream original = System.err;
        // Installed once, when the class loads. All monitors created later share this capture
        // through the static list.
        System.setErr(new PrintStream(new LineCapture(original), true));
    }

    public TabbedLog4JMonitor() {
        JTextArea logArea = new JTextArea();
        logArea.setEditable(false);
        // Every monitor receives every line, and this list is only ever added to.
        LOG_AREAS.add(logArea);
        addTab(ReadyApiCoreModule.READY_API_NAME + " Log", new JScrollPane(logArea));
    }

    private static void publish(String line) {
        // The stream may be written from any thread, so appending and posting run on the event
        // thread.
        SwingUtilities.invokeLater(() -> {
            LOG_AREAS.forEach(area -> area.append(line + "\n"));
            // Spaces are needed on both sides. "ERRORS", or ERROR at the very start of a line,
            // does not match.
            if (line.contains(" ERROR ")) {
                EventBus.getEventBus().post(new LogAreaMessage());
            }
        });
    }

    private static final class LineCapture extends OutputStream {
        private final PrintStream target;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineCapture(PrintStream target) {
            this.target = target;
        }

        /**
         * Synchronized so that bytes from several writing threads do not mix in the shared line
         * buffer.
         */
        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                // Removes the "\r" of CRLF line endings; the "\n" itself is never buffered. Text
                // with no final newline stays buffered and is not shown.
                publish(line.toString().stripTrailing());
                line.reset();
            } else {
                line.write(b);
            }
            target.write(b);
        }

        @Override
        public void flush() {
            target.flush();
        }
    }
}

/*
 * Carries the outcome of one driver call back to a remote caller as plain serializable data:
 * status, elapsed milliseconds, the affected model item's id and name, and the error reduced to
 * its class name and a one-line stack trace. The Throwable itself is not stored, so the caller
 * needs none of the exception classes on its side.
 */
package com.welvitro.ready.ui.performance;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * Encapsulates the information about actions performed by Gui driver.
 */
public class GuiDriverResponse implements Serializable {

    /**
     * Status can be either OK or ERROR.
     *
     */
    public enum Status {OK, ERROR}

    private final Status status;
    private final long timeTaken;
    private final String modelItemId;
    private final String modelItemName;
    private final String errorClass;
    private final String stackTrace;

    public GuiDriverResponse(long timeTaken, String modelItemId, String modelItemName, Throwable error) {
        // Status comes only from whether an error was passed, so any non-null Throwable gives
        // ERROR.
        this.status = error == null ? Status.OK : Status.ERROR;
        this.timeTaken = timeTaken;
        this.modelItemId = modelItemId;
        this.modelItemName = modelItemName;
        this.errorClass = error == null ? null : error.getClass().getName();
        this.stackTrace = error == null ? null : serializeStackTrace(error);
    }

    public String getModelItemId() {
        return modelItemId;
    }

    public String getModelItemName() {
        return modelItemName;
    }

    public Status getStatus() {
        return status;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public String getErrorClass() {
        return errorClass;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public String toString() {
        return "GuiDriverResponse{" +
                "status='" + status + "\'" +
                ", timeTaken=" + timeTaken +
                modelItemString() +
                errorString() +
                "}";
    }

    private String errorString() {
        return errorClass == null ? "" :
                ", errorClass='" + errorClass + "\'" +
                        ", stackTrace='" + stackTrace + '\'';
    }

    private String modelItemString() {
        // The item part is omitted whenever the id is null, even if a name is set.
        return modelItemId == null ? "" :
                ", modelItemId='" + modelItemId + '\'' +
                        ", modelItemName='" + modelItemName + '\'';
    }

    /**
     * Serialize stack trace into the string.
     *
     * @param e error
     * @return stack trace as string
     */
    private static String serializeStackTrace(Throwable e) {
        StringWriter out = new StringWriter();
        // Captures the complete printed trace, including any cause chain, before it is flattened.
        e.printStackTrace(new PrintWriter(out));
        // joins the trace lines into a single line separated by " / "
        return out.toString().replaceAll("\\s*\n\\s*", " / ");
    }
}

package com.eviware.soapui.support;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Message texts of a package, read from the file messages.properties beside the given class.
 */
public class MessageSupport {
    private final Properties messages = new Properties();

    private MessageSupport(Class<?> clazz) {
        try (InputStream in = clazz.getResourceAsStream("messages.properties")) {
            // A missing file leaves the messages empty, so every key is returned as itself.
            if (in != null) {
                messages.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read messages of " + clazz.getPackageName(), e);
        }
    }

    public static MessageSupport getMessages(Class<?> clazz) {
        // Each call reads the file again; nothing is cached.
        return new MessageSupport(clazz);
    }

    /**
     * Returns the text for the key, with {0}, {1}... replaced by the arguments; a missing key is returned as it is.
     */
    public String get(String key, Object... args) {
        String text = messages.getProperty(key, key);
        // Without arguments, the text is returned raw. With arguments, MessageFormat treats single
        // quotes as escapes.
        return args.length == 0 ? text : MessageFormat.format(text, args);
    }
}

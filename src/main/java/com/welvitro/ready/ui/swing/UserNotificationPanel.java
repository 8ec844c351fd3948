/*
 * Shows the user's active notifications in a dialog as a list of expandable rows, newest first.
 * The constructor takes one snapshot of the notifications from the injected service and wraps each
 * one in an item with a view-only expanded flag, and the model serves those items to a JList.
 * buildContent installs a renderer that rebuilds each row's components on every paint, a click
 * handler that marks a row checked and toggles it, and the Close and Clear All buttons. Clicks and
 * clearing change the model's own list and then fire a contents-changed event, so the list
 * repaints and recomputes row heights.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.usernotification.UserNotification;
import com.welvitro.ready.core.usernotification.UserNotificationService;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class UserNotificationPanel extends ReadyApiBaseDialog {

    /**
     * Loaded once and shared by all rendered rows; the chevron shows whether a row's description
     * is open.
     */
    private static final ImageIcon COLLAPSED_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-right.svg"));
    private static final ImageIcon EXPANDED_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-down.svg"));
    private static final int DEFAULT_DIALOG_WIDTH = 600;
    private static final int DEFAULT_DIALOG_HEIGHT = 300;
    private static final String CLOSE_BUTTON_TEXT = "Close";
    private static final String CLEAR_ALL_BUTTON_TEXT = "Clear All";
    private static final String DIALOG_TITLE = "Notifications";
    private static final Dimension DEFAULT_DIALOG_SIZE = new Dimension(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    /**
     * Date pattern shown at the right of each row title: four-digit year, month and day, then a
     * 24-hour time down to minutes.
     */
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    private final UserNotificationService userNotificationService;
    /**
     * Snapshot taken once at construction, so later changes in the service don't appear here, and
     * Clear All empties only the model's copy.
     */
    private final List<UserNotification> userNotifications;
    private final JList<UserNotificationItem> userNotificationJList;
    private final UserNotificationListModel userNotificationListModel;

    public UserNotificationPanel() {
        super(DIALOG_TITLE, DEFAULT_DIALOG_SIZE);
        Injector injector = ReadyApiServiceLocator.getInstance().getInjector();
        this.userNotificationService = injector.getInstance(UserNotificationService.class);
        this.userNotifications = userNotificationService.getActiveUserNotifications();
        // Must come after userNotifications is assigned, because the model's constructor reads
        // that field through the enclosing instance.
        this.userNotificationListModel = new UserNotificationListModel();
        this.userNotificationJList = new JList<>(userNotificationListModel);
    }

    @Override
    protected void buildButtonsPanel() {
        super.buildButtonsPanel();
        // A negative right inset of 8 lets the buttons panel's content reach 8 pixels past its
        // right edge.
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, -8));
    }

    public JComponent buildContent() {

        // The renderer creates fresh panels on each call instead of reusing components, so each
        // row reflects its item's current state and nothing carries over between rows.
        userNotificationJList.setCellRenderer((list, value, index, isSelected, cellHasFocus) -> {

            final SBPanel mainPanel = new SBPanel(new BorderLayout());

            // Expanded rows get no bottom padding; collapsed rows get 22 pixels.
            if(value.isExpanded()) {
                mainPanel.setBorder(new EmptyBorder(16, 16, 0, 16));
            } else {
                mainPanel.setBorder(new EmptyBorder(16, 16, 22, 16));
            }

            SBPanel titlePanel = new SBPanel(new BorderLayout());

            SBLabel expandIcon = new SBLabel();
            expandIcon.setIcon(value.isExpanded() ? EXPANDED_ICON : COLLAPSED_ICON);
            expandIcon.setBorder(new EmptyBorder(0, 0, 0, 13));
            titlePanel.add(expandIcon, BorderLayout.WEST);

            SBLabel titleLabel = new SBLabel(value.getNotification().getTitle());
            // A new SimpleDateFormat is made for each rendered row and uses the default time zone
            // and locale.
            SBLabel dateLabel = new SBLabel(new SimpleDateFormat(YYYY_MM_DD_HH_MM).format(value.getNotification().getDate()));

            // Unread notifications get a bold title and date; once a row is clicked, both drop to
            // semibold.
            if (!value.getNotification().isChecked()) {
                titleLabel.setFont(FontFactory.createBold());
                dateLabel.setFont(FontFactory.createBold());
            } else {
                titleLabel.setFont(FontFactory.createSemibold());
                dateLabel.setFont(FontFactory.createSemibold());
            }

            titlePanel.add(titleLabel, BorderLayout.CENTER);
            titlePanel.add(dateLabel, BorderLayout.EAST);

            SBTextArea descriptionArea = SBTextAreaFactory.createTextAreaWithText(value.getNotification().getDescription()).build();
            descriptionArea.setBorder(BorderFactory.createEmptyBorder(8, 28, 0, 38));
            descriptionArea.setFont(descriptionArea.getFont().deriveFont(Font.PLAIN, 12f));
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setEditable(false);

            // The 32 subtracted from the list width matches the 16-pixel left and right padding of
            // mainPanel, so a 600-pixel list gives the text 568 pixels to wrap in. The very tall
            // height means only the width limits wrapping.
            descriptionArea.setVisible(value.isExpanded());
            // Sized to the row width so that its preferred height counts the wrapped lines.
            descriptionArea.setSize(list.getWidth() - 32, Short.MAX_VALUE);

            expandIcon.setOpaque(true);
            expandIcon.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

            titleLabel.setOpaque(true);
            titleLabel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
            titleLabel.setForeground(list.getForeground());

            dateLabel.setOpaque(true);
            dateLabel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
            dateLabel.setForeground(list.getForeground());

            descriptionArea.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

            SBPanel panel = new SBPanel(new BorderLayout());
            panel.add(titlePanel, BorderLayout.NORTH);
            // Only expanded rows contain the description, so a collapsed row is just the title
            // line plus padding.
            if(value.isExpanded()) {
                panel.add(descriptionArea, BorderLayout.CENTER);
            }
            // The selection colour goes on the inner panel only; the padding around it in
            // mainPanel doesn't get a background here.
            panel.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());

            mainPanel.add(panel, BorderLayout.CENTER);
            return mainPanel;
        });

        userNotificationJList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex returns -1 when the list has no rows; otherwise it picks the
                // nearest row, so a click below the last row acts on the last row.
                int index = userNotificationJList.locationToIndex(e.getPoint());
                if (index != -1) {
                    UserNotificationItem item = userNotificationListModel.getElementAt(index);
                    // The checked flag is set on the notification object itself, so the row stays
                    // semibold even after it is collapsed again.
                    item.getNotification().setChecked(true);
                    item.setExpanded(!item.isExpanded());
                    // The change event makes JList ask each cell for its preferred size again,
                    // which is how an expanded row grows to fit its description.
                    userNotificationListModel.refresh();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(userNotificationJList);
        // Asks for the same 600 by 300 size as the dialog.
        scrollPane.setPreferredSize(DEFAULT_DIALOG_SIZE);

        SBButton closeButton = SBButtonBuilder.createPrimaryButton(ButtonSize.MEDIUM)
                .setText(CLOSE_BUTTON_TEXT)
                .setAction(new DefaultOkButtonAction(this, CLOSE_BUTTON_TEXT))
                .build();

        SBButton clearAllButton = SBButtonBuilder.createSecondaryButton(ButtonSize.MEDIUM)
                .setText(CLEAR_ALL_BUTTON_TEXT)
                .setAction(new AbstractAction(CLEAR_ALL_BUTTON_TEXT) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The service postpones every notification before the local rows are
                        // removed; the dialog stays open with an empty list.
                        userNotificationService.postponeAllNotifications();
                        userNotificationListModel.clearAll();
                        userNotificationListModel.refresh();
                    }
                })
                .build();

        // Clear All is added before Close.
        addDefaultButton(clearAllButton);
        addDefaultButton(closeButton);

        // The scroll pane alone becomes the dialog's content; the buttons are placed through
        // addDefaultButton.
        return scrollPane;
    }



    /**
     * Keeps its own sorted list and overrides getSize and getElementAt, so DefaultListModel's
     * built-in storage stays empty, and its add or remove methods would not change what the list
     * shows.
     */
    private class UserNotificationListModel extends DefaultListModel<UserNotificationItem> {

        private final List<UserNotificationItem> userNotificationItems;

        public UserNotificationListModel() {
            // Comparing item2 to item1 sorts by date in descending order, so notifications dated
            // 10:00 and 12:00 come out as 12:00, then 10:00.
            this.userNotificationItems = userNotifications.stream()
                    .sorted((item1, item2) -> item2.getDate().compareTo(item1.getDate()))
                    .map(UserNotificationItem::new)
                    .collect(Collectors.toList());
        }

        @Override
        public int getSize() {
            return userNotificationItems.size();
        }

        @Override
        public UserNotificationItem getElementAt(int index) {
            return userNotificationItems.get(index);
        }

        public void refresh() {
            // Reports the range from 0 to the current size, so every row is repainted and resized;
            // on an empty model the range is 0 to 0.
            fireContentsChanged(this, 0, getSize());
        }

        public void clearAll() {
            // Clears only the model's list; the panel's userNotifications snapshot is left
            // unchanged.
            userNotificationItems.clear();
            refresh();
        }
    }

    /**
     * Pairs a notification with a view-only expanded flag that starts false and lasts only as long
     * as this dialog.
     */
    private class UserNotificationItem {
        private final UserNotification notification;
        private boolean expanded;

        public UserNotificationItem(UserNotification notification) {
            this.notification = notification;
            this.expanded = false;
        }

        public UserNotification getNotification() {
            return notification;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}

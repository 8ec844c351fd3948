package com.welvitro.ready.ui.swing;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.events.chat.OnlineChatChangeSize;
import com.welvitro.ready.events.chat.OnlineChatNotificationMessage;
import com.welvitro.ready.ui.chat.OnlineChatDialog;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class OnlineChatLink extends JPanel {

	private static final AtomicReference<OnlineChatLink> INSTANCE = new AtomicReference<>(null);
    private static MessageSupport messageSupport = MessageSupport.getMessages(OnlineChatLink.class);

    private static final ImageIcon[][] CHAT_BUTTON_IMAGES = {
            {   UISupport.createImageIcon("/chat_notification_online.png"),      UISupport.createImageIcon("/chat_notification_dark_online.png")},
            {   UISupport.createImageIcon("/chat_notification_1.png"),           UISupport.createImageIcon("/chat_notification_dark_1.png")     },
            {   UISupport.createImageIcon("/chat_notification_2.png"),           UISupport.createImageIcon("/chat_notification_dark_2.png")     },
            {   UISupport.createImageIcon("/chat_notification_3.png"),           UISupport.createImageIcon("/chat_notification_dark_3.png")     },
            {   UISupport.createImageIcon("/chat_notification_4.png"),           UISupport.createImageIcon("/chat_notification_dark_4.png")     },
            {   UISupport.createImageIcon("/chat_notification_5.png"),           UISupport.createImageIcon("/chat_notification_dark_5.png")     },
            {   UISupport.createImageIcon("/chat_notification_6.png"),           UISupport.createImageIcon("/chat_notification_dark_6.png")     },
            {   UISupport.createImageIcon("/chat_notification_7.png"),           UISupport.createImageIcon("/chat_notification_dark_7.png")     },
            {   UISupport.createImageIcon("/chat_notification_8.png"),           UISupport.createImageIcon("/chat_notification_dark_8.png")     },
            {   UISupport.createImageIcon("/chat_notification_9.png"),           UISupport.createImageIcon("/chat_notification_dark_9.png")     },
            {   UISupport.createImageIcon("/chat_notification_9+.png"),          UISupport.createImageIcon("/chat_notification_dark_9+.png")    },
            {   UISupport.createImageIcon("/chat_notification_offline.png"),     UISupport.createImageIcon("/chat_notification_dark_offline.png")}
    };
	private static final int CHAT_IMAGE_INDEX_ONLINE = 0;
    private static final int CHAT_IMAGE_INDEX_OFFLINE = 11;
	private static final int CHAT_IMAGE_INDEX_MANY_MESSAGES = 10;
    private static final int CHAT_MAX_MESSAGES_COUNT = 9;
    private static final int CHAT_DIALOG_CLOSE = 0;
    private static final int CHAT_DIALOG_OPEN = 1;


    private boolean hover;
    private JPanel mainPanel;

	private JLabel chatImage;
	OnlineChatDialog chatDialog = null;
	private StatusImageChanger onlineChatStatus = new StatusImageChanger();

	private int chatImageStatus = CHAT_DIALOG_CLOSE;
	private int chatImageIndex = CHAT_IMAGE_INDEX_OFFLINE;


	public class StatusImageChanger {
        private boolean isOnline = false;
        private int unreadMessagesAmount = 0;

		public void setOfflineMode() {
			if (unreadMessagesAmount == 0) {
				chatImage.setIcon(selectChatImage (CHAT_IMAGE_INDEX_OFFLINE, chatImageStatus));
				setToolTipText(messageSupport.get("StartChatButton.AgentsAreOffline.Tooltip"));
				repaint();
			}
            isOnline = false;
		}
		public void setOnlineMode() {
			if (unreadMessagesAmount == 0) {
				chatImage.setIcon(selectChatImage (CHAT_IMAGE_INDEX_ONLINE, chatImageStatus));
				setToolTipText(null);
				repaint();
			}
            isOnline = true;
		}

		public void messageReceived() {
		    unreadMessagesAmount += 1;


			if (!chatDialog.isVisible()) {
                    updateChatBounds(chatDialog);
                }

            if (isChatLinkAvailable()) {
                if (chatDialog.getChatMode().equals(OnlineChatDialog.InproductChatMode.CONVERSATION)) {
                    chatDialog.setVisible(true);
                }
                markMessagesAsRead();
                repaint();
            }

       }
       public void markMessagesAsRead() {
           unreadMessagesAmount = 0;
           if (isOnline) {
                setOnlineMode();
           }
           else {
               setOfflineMode();
           }
       }
    }

    public static void closeChatWindow() {
        final OnlineChatLink instance = getInstance();
        if (instance != null) {
            final OnlineChatDialog chatDialog = instance.getChatDialog();
            if (chatDialog != null) {
                chatDialog.setVisible(false);
            }
        }
    }


    private OnlineChatDialog getChatDialog() {
        return chatDialog;
    }

    @Handler
	 void handleOnlineChatChangeSizeMessage(OnlineChatChangeSize message) {
    	    updateChatBounds(chatDialog);
    }
	
	@Handler
	void handleOnlineChatNotificationMessage(OnlineChatNotificationMessage message) {
		String notificationId = message.getNotificationId();
		if(ApplicationEnvironment.getSettings().getBoolean(String.format("%s@%s", UISettings.class.getSimpleName(), notificationId), false)) {
			return;
		}
		
		if(isChatLinkAvailable()) {	
			if(chatDialog.isVisible() && chatDialog.getChatMode().equals(OnlineChatDialog.InproductChatMode.CONVERSATION)) {
				return;
			}
			chatDialog.showNotification(message.getNotificationId());
			chatDialog.setVisible(true);
			updateChatBounds(chatDialog);
		}
	}

	private boolean isChatLinkAvailable() {
		if (!isVisible() || getParent() == null) {
			return false;
		}
		return true;
	}
	
    public static void init(String userName, String userEmail) {
        synchronized (INSTANCE) {
            if (INSTANCE.get() == null) {
                INSTANCE.set(new OnlineChatLink(userName, userEmail));
            }
        }
    }

    private void addChatToZeroLayer(OnlineChatDialog chatPanel) {

        SwingUtilities.invokeLater(() -> {
            if (UISupport.getMainFrame() == null) {
            	addChatToZeroLayer(chatPanel);
            } else {
            	((JFrame) UISupport.getMainFrame()).getLayeredPane().add(chatPanel);
            	((JFrame) UISupport.getMainFrame()).getLayeredPane().moveToFront(chatPanel);
            	UISupport.getMainFrame().addComponentListener(new ComponentAdapter() {
            	    @Override
            	    public void componentResized(ComponentEvent e) {
            	        super.componentResized(e);
						if (null != chatDialog) {
							updateChatBounds(chatDialog);
						}
            	    }
					@Override
					public void componentMoved(ComponentEvent e) {
						super.componentMoved(e);
						if (null != chatDialog &&  chatDialog.isVisible()) {
							updateChatBounds(chatDialog);
						}
					}
            	});
            	updateChatBounds(chatPanel);
            }
        });

    }

    final void updateChatBounds(OnlineChatDialog chat) {
        Point point = SwingUtilities.convertPoint(this, 0, this.getHeight(), chat.getParent());
        if(chat.getChatMode().equals(OnlineChatDialog.InproductChatMode.CONVERSATION)) {
	        chat.setBounds(
	        			chat.getParent().getWidth() - chat.getDefaultWidth(),
						point.y,
						chat.getDefaultWidth(),
						chat.getDefaultHeight());
        }
        else {
	        chat.setBounds(
        			chat.getParent().getWidth() - chat.getDefaultWidth(),
					point.y,
					chat.getDefaultWidth(),
					chat.getNotificationAreaHeight());
        }
        chat.doLayout();
        chat.revalidate();
    }

    private OnlineChatLink(String userName, String userEmail) {
        super(new MigLayout("", "0[grow, fill]0", "0[grow, center]0"));
        EventBus.getEventBus().register(this);
          
        setBorder(new CompoundBorder(new MatteBorder(0, 0, 0, 0, GlobalStyles.defaultBorderColor()),
              new EmptyBorder(0, 24, 0,24)));
        setBackground(com.welvitro.ready.ui.style.GlobalColors.TRANSPARENT_COLOR);
        setForeground(Color.WHITE);

        build();

		chatDialog =new OnlineChatDialog(userName, userEmail, onlineChatStatus);
		chatDialog.setVisible(false);
		addChatToZeroLayer(chatDialog);
		chatDialog.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				super.componentShown(e);
				chatImage.setIcon(selectChatImage(chatImageIndex, CHAT_DIALOG_OPEN));
				repaint();
			}
			@Override
			public void componentHidden(ComponentEvent e) {
				super.componentHidden(e);
				chatImage.setIcon(selectChatImage(chatImageIndex, CHAT_DIALOG_CLOSE));
				repaint();
			}
		});


        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                if (chatDialog.isReady()) {
					updateChatBounds(chatDialog);
					chatDialog.showConversation();
					chatDialog.setVisible(!chatDialog.isVisible());
					
					if(chatDialog.isVisible()) {
						chatDialog.sendAnalytics(ReadyApiActions.EXPAND_CHAT);
					}
					else {
						chatDialog.sendAnalytics(ReadyApiActions.COLLAPSE_CHAT);
					}
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                hover = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                hover = false;
                repaint();
            }
        });
    }
    
    public boolean isChatReady() {
    	return chatDialog == null ? false : chatDialog.isReady();
    }

    private void build() {

        mainPanel = new JPanel(new MigLayout("wrap", "0[grow, center]0", "0[grow]0"));

        mainPanel.setBackground(com.welvitro.ready.ui.style.GlobalColors.TRANSPARENT_COLOR);

        chatImage = new JLabel(null, selectChatImage(chatImageIndex, chatImageStatus), JLabel.LEFT);
        chatImage.setBackground(com.welvitro.ready.ui.style.GlobalColors.TRANSPARENT_COLOR);
        chatImage.setForeground(Color.WHITE);
        chatImage.setAlignmentX(Component.LEFT_ALIGNMENT);

        mainPanel.add(chatImage);
        add(mainPanel);
    }


    private ImageIcon selectChatImage(int imageIndex, int imageStatus) {
		chatImageIndex = imageIndex;
		chatImageStatus = imageStatus;
        return CHAT_BUTTON_IMAGES[chatImageIndex][chatImageStatus];
    }

    void rebuild() {
        remove(mainPanel);
        build();
        revalidate();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(makeBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());

        this.setForeground(hover ? Color.WHITE : new Color (204, 204,204));
        super.paintComponent(g);
    }

    private Paint makeBackground() {


    	if(chatImageStatus == CHAT_DIALOG_CLOSE) {
        	return hover ? CommonUiBuilder.HOVERED_BUTTON_BACKGROUND_COLOR :
                CommonUiBuilder.TOP_BAR_BACKGROUND_COLOR;
    	}
    	else {
        	return hover ? new Color(225, 225, 225) : Color.WHITE;
    	}
    }

    public static OnlineChatLink getInstance() {
        return INSTANCE.get();
    }
}

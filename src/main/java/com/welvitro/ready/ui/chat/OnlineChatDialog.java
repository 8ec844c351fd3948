package com.welvitro.ready.ui.chat;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.events.chat.OnlineChatAvailableMessage;
import com.welvitro.ready.events.chat.OnlineChatChangeSize;
import com.welvitro.ready.ui.swing.OnlineChatLink;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class OnlineChatDialog extends JPanel {
	
	public enum InproductChatMode {
		NOTIFICATION, 
		CONVERSATION
	};
	
	private static final Color  BORDER_COLOR = Color.decode("#878787");
	private static final Color  EXTERNAL_BORDER_COLOR = Color.WHITE;
	private static final int  BORDER_THICKNESS = 2;
	/*Default width and height of the chat sidebar*/
	private static final int DEFAULT_LIVECHAT_SIDEBAR_WIDTH = 400;
	private static final int DEFAULT_LIVECHAT_SIDEBAR_HEIGHT = 450;
	private static final String CHAT_URL = "https://livechat.example/livechat_2_6_0.html";
	private static final String BACKUP_BLANK_URL = ""; // blank fallback page if the chat page can't be loaded
	private static final int PAUSE_FOR_RELOAD_CHAT_PAGE = 2;

	private static final String UNKNOWN_USER_NAME = "unknown-user";
	private static final String UNKNOWN_EMAIL = "";

	private static final String NOTIFICATION_ID = "NotificationId";
	
	private WebViewBasedBrowserComponent webViewComponent;

	private String userName = UNKNOWN_USER_NAME;
	private String userEmail = UNKNOWN_EMAIL;
	
	private OnlineChatLink.StatusImageChanger callback;

	private boolean isReady;
	private InproductChatMode chatMode = InproductChatMode.NOTIFICATION;
	
	private int notificationAreaHeight = 300;

	public OnlineChatDialog(String userName, String userEmail,
			OnlineChatLink.StatusImageChanger callback) {
		super(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
		this.callback = callback;
		initUserInfo(userName, userEmail);
		// make connect
		reconnectChatServer(true);
		setBackground(EXTERNAL_BORDER_COLOR);
		setBorder(getChatAreaBorder(BORDER_THICKNESS));
		setPreferredSize(new Dimension(getDefaultWidth(), getDefaultHeight()));

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				super.componentShown(e);
				if (callback != null) {
					callback.markMessagesAsRead();
				}
			}
		});
	}

	private Border getChatAreaBorder(int thickness) {
		return BorderFactory.createEmptyBorder(0, thickness, thickness, 0);
	}

	public int getDefaultWidth() {
		Insets borderInsets = getBorder().getBorderInsets(this);
		return DEFAULT_LIVECHAT_SIDEBAR_WIDTH + borderInsets.left
				+ borderInsets.right;
	}

	public int getDefaultHeight() {
		Insets borderInsets = getBorder().getBorderInsets(this);
		return DEFAULT_LIVECHAT_SIDEBAR_HEIGHT + borderInsets.top
				+ borderInsets.bottom;
	}
	
	public InproductChatMode getChatMode() {
		return chatMode;
	}
	
	private String getChatURL() {
		return String.format(CHAT_URL + "?name=%s&email=%s",
				URLEncoder.encode(userName, StandardCharsets.UTF_8), URLEncoder.encode(userEmail, StandardCharsets.UTF_8));
	}

	private void initUserInfo(String name, String email) {
		userName = StringUtils.isNullOrEmpty(name) ? UNKNOWN_USER_NAME : name;
		userEmail = StringUtils.isNullOrEmpty(email) ? UNKNOWN_EMAIL : email;
	}

	private void reconnectChatServer(boolean isFirstTime) {
		ScheduledExecutorService service = Executors
				.newSingleThreadScheduledExecutor();
		service.schedule(this::prepareOnlineChatDialog, isFirstTime ? 0
				: PAUSE_FOR_RELOAD_CHAT_PAGE, TimeUnit.MINUTES);
		// the scheduled check still runs; the thread ends after it
		service.shutdown();

	}

	private boolean isConnectionAvailable() {
		boolean isConnectedToChatServer = true;
		try {
			final URL url = new URL(getChatURL());
			final URLConnection conn = url.openConnection();
			conn.connect();
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		} catch (MalformedURLException e) {
			isConnectedToChatServer = false;
		} catch (IOException e) {
			isConnectedToChatServer = false;
		}

		return isConnectedToChatServer;
	}

	private void prepareOnlineChatDialog() {
		if (!isConnectionAvailable()) {
			reconnectChatServer(false);
			return;
		}

		if(isReady() && webViewComponent != null ) {
			return;
		}
		
		// the page is (re)built on the event thread, where the panel and showNotification use it
		SwingUtilities.invokeLater(() -> {
			if(webViewComponent != null) {
				remove(webViewComponent.getComponent());
				webViewComponent = null;
			}
		
			webViewComponent = WebViewBasedBrowserComponentFactory
					.createBrowserComponent(true, false,
							WebViewBasedBrowserComponent.PopupStrategy.EXTERNAL_BROWSER);
			JPanel webView = (JPanel) webViewComponent.getComponent();

			webView.setBackground(BORDER_COLOR);
			webView.setBorder(getChatAreaBorder(BORDER_THICKNESS));
			webView.setSize(getDefaultWidth(), getDefaultHeight());

			add(webView);

			webViewComponent.addJavaScriptEventHandlerBeforeLoad("CHAT_CONTROLLER", new ChatCallbackController());

			webViewComponent.navigate(getChatURL(), BACKUP_BLANK_URL);
		});
		reconnectChatServer(false);
	}

	public boolean isReady() {
		return isReady;
	}
	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public int getNotificationAreaHeight() {
		return notificationAreaHeight;
	}

	public void showNotification(String notificationId) {
		EventBus.getEventBus().postAsync(new OnlineChatChangeSize(0,0));
		webViewComponent.executeJavaScript(String.format("showNotification(\"%s\")", notificationId));
		chatMode = InproductChatMode.NOTIFICATION;
		Analytics.trackAction(ReadyApiActions.SHOW_CHAT_NOTIFICATION, NOTIFICATION_ID, notificationId);
	}
	public void showConversation() {
		EventBus.getEventBus().postAsync(new OnlineChatChangeSize(0,0));
		chatMode = InproductChatMode.CONVERSATION;
		webViewComponent.executeJavaScript("showConversation()");
	}

	public void checkChatWindowOpenedEvent() {
		if(chatMode == InproductChatMode.NOTIFICATION) {
			webViewComponent.executeJavaScript("hideConversation()");
		}
	}
	
	public void sendAnalytics(ReadyApiActions action) {
		Analytics.trackAction(action);
	}

	public class ChatCallbackController {
		public void setChatIsReady() {
			if (!isReady) {
				setReady(true);
				EventBus.getEventBus().postAsync(new OnlineChatAvailableMessage());
			}
		}

		public void informNewMessage() {
			callback.messageReceived();
		}

		public void setOnlineMode(boolean isOnline) {
			if (isOnline)
				callback.setOnlineMode();
			else
				callback.setOfflineMode();
		}

		public void hideDialog() {
			if (OnlineChatDialog.this.isVisible()) {
				sendAnalytics(ReadyApiActions.COLLAPSE_CHAT);
			}
			OnlineChatDialog.this.setVisible(false);
			showConversation();
		}

		public void updateNotificationAreaBounds(int width, int height) {
			Insets borderInsets = OnlineChatDialog.this.getBorder().getBorderInsets(OnlineChatDialog.this);
			OnlineChatDialog.this.notificationAreaHeight = height + borderInsets.top + borderInsets.bottom;
			EventBus.getEventBus().postAsync(new OnlineChatChangeSize(width, height));
		}

		public void closeNotification() {
			showConversation();
			sendAnalytics(ReadyApiActions.EXPAND_CHAT);
		}

		public void sentMessage() { sendAnalytics(ReadyApiActions.SEND_MESSAGE_THROUGH_CHAT); }

		public void chatWindowOpened() {  checkChatWindowOpenedEvent();  }
	}

}

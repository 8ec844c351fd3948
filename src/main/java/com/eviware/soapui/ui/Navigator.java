/*
 * Shows the workspace as a Swing tree, built by walking each model item's children recursively
 * from the workspace down. While building, one proxy object is registered as the listener on every
 * item whose type takes listeners. Any event from that proxy queues a single refresh on the event
 * thread. Each refresh throws the tree away, rebuilds it, and restores the expanded items and the
 * selection by item identity. User selections go to the selection handler and then to the event
 * bus, but not while a refresh is in progress.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the workspace: its projects with their interfaces, test suites and virtual services,
 * down to the leaves of the model. It listens to every item of the model that has listeners and
 * rebuilds itself after each add or remove, keeping the expanded items and the selection.
 */
public class Navigator extends JPanel {
	/**
	 * The proxy implements all of these interfaces, so the one object can be cast to whichever
	 * listener type listen() registers it as.
	 */
	private static final Class<?>[] LISTENER_TYPES = { WorkspaceListener.class, ProjectListener.class,
			MockServiceLifecycleListener.class, InterfaceListener.class, TestSuiteListener.class, MockServiceListener.class };

	private final Workspace workspace;
	private final Consumer<ModelItem> selectionHandler;
	private final JTree tree;
	/**
	 * The model starts with no root; the refresh at the end of the constructor sets one, which
	 * findNode relies on, since it casts the root without checking.
	 */
	private final DefaultTreeModel treeModel = new DefaultTreeModel(null);
	/**
	 * A single dynamic proxy that serves as every kind of model listener the navigator registers.
	 */
	private final Object modelListener;
	/**
	 * Items that the navigator listens to; each is listened to once, and is not held once it is gone.
	 */
	private final Set<ModelItem> listened = Collections.newSetFromMap(new WeakHashMap<>());
	/**
	 * Atomic because model events may arrive on threads other than the event thread; it lets a
	 * burst of events queue only one refresh.
	 */
	private final AtomicBoolean refreshPending = new AtomicBoolean();
	/**
	 * True while refresh rebuilds the tree, so the selection it restores is not reported again as
	 * if the user had made it.
	 */
	private boolean refreshing;

	/**
	 * @param selectionHandler told of each item that the user selects
	 */
	public Navigator(Workspace workspace, Consumer<ModelItem> selectionHandler) {
		super(new BorderLayout());
		this.workspace = workspace;
		this.selectionHandler = selectionHandler;
		// equals, hashCode and toString are answered by identity and a fixed text instead of
		// scheduling a refresh; every other method, that is every listener event, queues a
		// refresh.
		modelListener = Proxy.newProxyInstance(Navigator.class.getClassLoader(), LISTENER_TYPES, (proxy, method, args) -> {
			switch (method.getName()) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				case "toString":
					return "Navigator model listener";
				default:
					scheduleRefresh();
					return null;
			}
		});
		tree = new JTree(treeModel);
		tree.setName("Navigator");
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Renders a model item by its name rather than its toString; a node whose user object is
		// not a ModelItem is rendered as the node itself.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				Object item = ((DefaultMutableTreeNode) value).getUserObject();
				return super.getTreeCellRendererComponent(tree, item instanceof ModelItem ? ((ModelItem) item).getName() : value,
						selected, expanded, leaf, row, hasFocus);
			}
		});
		// A cleared selection still posts a message with a null item, but the handler is only
		// called for a real item.
		tree.addTreeSelectionListener(e -> {
			if (!refreshing) {
				// Shown first, so the selection's handlers see the desktop history with the item in it.
				ModelItem item = getSelectedModelItem();
				if (item != null) {
					selectionHandler.accept(item);
				}
				EventBus.getEventBus().post(new ModelItemSelectionMessage(item));
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		// Builds the first tree synchronously, so the tree has a root before any caller can search
		// or select.
		refresh();
	}

	public ModelItem getSelectedModelItem() {
		TreePath path = tree.getSelectionPath();
		// The cast holds because buildNode stores a ModelItem in every node it creates.
		return path == null ? null : (ModelItem) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	/**
	 * Selects the item's node and scrolls to it; the selection is handled as if the user made it.
	 */
	public void selectModelItem(ModelItem modelItem) {
		// An item that is not in the tree yet, for example one added while a refresh is still
		// queued, gets an immediate refresh and a second search. If the item is still missing, the
		// call does nothing.
		DefaultMutableTreeNode node = findNode(modelItem);
		if (node == null) {
			refresh();
			node = findNode(modelItem);
		}
		if (node != null) {
			// Repaints the node so it shows the item's current name before it is selected.
			treeModel.nodeChanged(node);
			TreePath path = new TreePath(node.getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	private void scheduleRefresh() {
		// Only the first event of a burst queues a runnable. For example, three events in a row
		// lead to one refresh. The flag is cleared before refreshing, so events raised during the
		// refresh queue another one.
		if (refreshPending.compareAndSet(false, true)) {
			SwingUtilities.invokeLater(() -> {
				refreshPending.set(false);
				refresh();
			});
		}
	}

	private void refresh() {
		// The selection and the expanded items are captured first, because setRoot discards the
		// old nodes together with their expansion state.
		ModelItem selected = getSelectedModelItem();
		Set<ModelItem> expanded = new HashSet<>();
		DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) treeModel.getRoot();
		if (oldRoot != null) {
			Enumeration<TreePath> paths = tree.getExpandedDescendants(new TreePath(oldRoot));
			// getExpandedDescendants returns null when the root itself is not expanded; that case
			// is treated as nothing expanded.
			for (TreePath path : paths == null ? Collections.<TreePath>emptyList() : Collections.list(paths)) {
				expanded.add((ModelItem) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
			}
		}
		refreshing = true;
		try {
			treeModel.setRoot(buildNode(workspace));
			// The root is always expanded, so the projects stay visible.
			tree.expandPath(new TreePath(treeModel.getRoot()));
			for (ModelItem item : expanded) {
				DefaultMutableTreeNode node = findNode(item);
				if (node != null) {
					tree.expandPath(new TreePath(node.getPath()));
				}
			}
			// Items that no longer exist in the model are not found, so they lose their expansion
			// and selection.
			DefaultMutableTreeNode selectedNode = selected == null ? null : findNode(selected);
			if (selectedNode != null) {
				tree.setSelectionPath(new TreePath(selectedNode.getPath()));
			}
		} finally {
			refreshing = false;
		}
		// If the selected item disappeared, the selection listener was muted during the rebuild,
		// so the cleared selection is announced here explicitly.
		if (selected != null && getSelectedModelItem() == null) {
			EventBus.getEventBus().post(new ModelItemSelectionMessage(null));
		}
	}

	private DefaultMutableTreeNode buildNode(ModelItem item) {
		// Listening happens as each item is reached, so items that appeared since the last refresh
		// get listeners during this rebuild.
		listen(item);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// A copy: the model may change on another thread (e.g. the GUI driver over JMX) meanwhile.
		for (ModelItem child : item.getChildren().toArray(new ModelItem[0])) {
			node.add(buildNode(child));
		}
		return node;
	}

	private void listen(ModelItem item) {
		// The set makes sure each item gets the proxy only once across refreshes; its weak keys
		// let removed items be garbage-collected.
		if (!listened.add(item)) {
			return;
		}
		// An item that matches several of these types gets each of the matching listener
		// registrations.
		if (item instanceof Workspace workspaceItem) {
			workspaceItem.addWorkspaceListener((WorkspaceListener) modelListener);
		}
		if (item instanceof Project project) {
			project.addProjectListener((ProjectListener) modelListener);
			project.addMockServiceLifecycleListener((MockServiceLifecycleListener) modelListener);
		}
		if (item instanceof Interface<?> iface) {
			iface.addInterfaceListener((InterfaceListener) modelListener);
		}
		if (item instanceof TestSuite testSuite) {
			testSuite.addTestSuiteListener((TestSuiteListener) modelListener);
		}
		if (item instanceof GenericMockService mockService) {
			mockService.addMockServiceListener((MockServiceListener) modelListener);
		}
	}

	private DefaultMutableTreeNode findNode(ModelItem modelItem) {
		// Searches the whole tree depth-first, comparing by identity rather than equals, and
		// returns the first match, or null if there is none.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) treeModel.getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == modelItem) {
				return node;
			}
		}
		return null;
	}
}

/*
 * Shows the available mining models as a tree inside a scroll pane, one folder per model category,
 * with each folder's models loaded only when the user first opens it. init builds a hidden root
 * with category folders and gives each one a Boolean placeholder child so it shows an expand
 * handle. treeExpanded swaps that placeholder for a LoadModelsWorker, which reads model names over
 * a database connection in construct. It then inserts them in collator order in finished and
 * reloads the folder. A test activity gets only the classification and regression folders.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.sql.Connection;
import java.text.Collator;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.SwingWorkerBasic;
import oracle.dmt.dm4j.browser.tree.node.NodeData;
import oracle.dmt.dm4j.datasources.DMEMetadata;

public class ChooseModelTree extends JScrollPane implements TreeExpansionListener 
{
	/**
	 * Created with the JTree no-argument constructor, so until init installs its own model the
	 * tree holds whatever default model Swing supplies.
	 */
	private JTree _tree           = new JTree();    
	/**
	 * Shared with every LoadModelsWorker so the worker can reload the folder it filled; replaced
	 * on each init call.
	 */
	private DefaultTreeModel _treeModel = null;
	/**
	 * When true, init leaves out the anomaly detection, clustering and feature extraction folders.
	 */
	private boolean _isTestActivity;

	/**
	 * Any exception from init is printed and swallowed, so construction always succeeds even if
	 * the tree was only partly set up.
	 */
	public ChooseModelTree(boolean isTestActivity)
	{		
		try 
		{
			_isTestActivity = isTestActivity;
			init();			
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	   public JTree getTreeComponent()
	   {
	       return _tree;
	   }

	public void init() throws Exception
	{
		// Removing first means a repeated init call does not register this listener twice;
		// removing a listener that is not registered does nothing.
		_tree.removeTreeExpansionListener(this);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new RootFolder(DM4JResourceUtilities.getUIString("TREE_MODELS"))); //models folder
		DefaultMutableTreeNode classificationModels_Folder = new DefaultMutableTreeNode(new ModelFolder(DM4JResourceUtilities.getUIString("TREE_CLASSIFICATION_MODELS"), "CLASSIFICATION_MODELS"));
		DefaultMutableTreeNode regressionModels_Folder = new DefaultMutableTreeNode(new ModelFolder(DM4JResourceUtilities.getUIString("TREE_REGRESSION_MODELS"), "REGRESSION_MODELS"));
		DefaultMutableTreeNode featureExtractionModels_Folder = new DefaultMutableTreeNode(new ModelFolder(DM4JResourceUtilities.getUIString("TREE_FEATURE_EXTRACTION_MODELS"), "FEATURE_EXTRACTION_MODELS"));
		DefaultMutableTreeNode clusteringModels_Folder = new DefaultMutableTreeNode(new ModelFolder(DM4JResourceUtilities.getUIString("TREE_CLUSTERING_MODELS"), "CLUSTERING_MODELS"));
		DefaultMutableTreeNode anomalyDetectionModels_Folder = new DefaultMutableTreeNode(new ModelFolder(DM4JResourceUtilities.getUIString("TREE_ANOMALY_MODELS"), "ANOMALY_DETECTION_MODELS"));
		
		// if this is not a test activity, add anomaly Detection Models
		if (!_isTestActivity) {
			root.add(anomalyDetectionModels_Folder);
			// The Boolean child makes the folder a non-leaf so the tree draws an expand handle;
			// treeExpanded recognises it by its Boolean type and the renderer draws it as the
			// loading text.
			anomalyDetectionModels_Folder.add(new DefaultMutableTreeNode(new Boolean(true))); // add dummy node
		}
		
		root.add(classificationModels_Folder);
		classificationModels_Folder.add(new DefaultMutableTreeNode(new Boolean(true))); // add dummy node
		
		// if this is not a test activity, add clustering and feature extraction models
		if (!_isTestActivity) {
			root.add(clusteringModels_Folder);
			clusteringModels_Folder.add(new DefaultMutableTreeNode(new Boolean(true))); // add dummy node		
			root.add(featureExtractionModels_Folder);
			featureExtractionModels_Folder.add(new DefaultMutableTreeNode(new Boolean(true))); // add dummy node
		}
		
		root.add(regressionModels_Folder);
		regressionModels_Folder.add(new DefaultMutableTreeNode(new Boolean(true))); // add dummy node
			
		_treeModel = new DefaultTreeModel(root);
		_tree.setModel(_treeModel);
		_tree.addTreeExpansionListener(this);
		_tree.putClientProperty("JTree.lineStyle", "Angled"); //you may want "Horizontal"		
		DataTreeCellRenderer renderer = new DataTreeCellRenderer();
		_tree.setCellRenderer(renderer);			
		_tree.setEditable(false);
		// The root is hidden and root handles are shown, so the category folders appear as
		// top-level rows that can each be expanded.
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(true);
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		// Only one model can be selected at a time.
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_tree.setSelectionModel(selectionModel);
		getViewport().add(_tree, null);
	} //init
	
    public void treeExpanded(TreeExpansionEvent e) 
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        Object o = node.getUserObject();
        if (o instanceof ModelFolder) 
        {
            ModelFolder actFolder = (ModelFolder)o;
            // Only folders reach this call, and a folder can only be expanded while it has at
            // least one child, so getFirstChild has a node to return.
            DefaultMutableTreeNode temp = (DefaultMutableTreeNode)node.getFirstChild();
            // A Boolean first child means this folder was never loaded; once models are inserted
            // the first child is a ModelNode, so later expansions start no new load.
            if (temp.getUserObject() instanceof Boolean) 
            {//dummy node. Handle it with a swingworker
                // The placeholder must be gone before the worker's insert runs, because insert
                // casts every existing child's user object to NodeData. The tree model is told of
                // the removal only when finished calls reload.
                node.remove(temp);                		
                LoadModelsWorker worker = new LoadModelsWorker(node, _treeModel);
                worker.start();
            }
        }
    }
    
    public void treeCollapsed(TreeExpansionEvent e) {}
    
 // Cell renderer
    private class DataTreeCellRenderer extends JLabel implements TreeCellRenderer 
    {
        /**
         * Colours are read from the look and feel once, when the renderer is built.
         */
        private Color m_textSelectionColor    = UIManager.getColor("Tree.selectionForeground");
        private Color m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
        private Color m_bkSelectionColor      = UIManager.getColor("Tree.selectionBackground");
        private Color m_bkNonSelectionColor   = UIManager.getColor("Tree.textBackground");
        private Color m_borderSelectionColor  = UIManager.getColor("Tree.selectionBorderColor");
        /**
         * The same label is reused to stamp every cell, so this flag carries the last row's
         * selection state from getTreeCellRendererComponent into paintComponent.
         */
        private boolean  m_bSelected;
        public DataTreeCellRenderer() 
        {
            // Non-opaque so JLabel does not fill its whole area; paintComponent fills only the
            // text area itself.
            setOpaque(false);
        }
        public Component getTreeCellRendererComponent
	  (JTree tree, Object value,  boolean isSelected, boolean expanded,
	   boolean leaf, int row, boolean hasFocus) 
	  {	  	
            ResourceBundle rb = BrowserUtils.getBundleInstance();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object o = node.getUserObject();
            if (o instanceof ModelFolder) 
            {
                ModelFolder actFolder = (ModelFolder)o;
                setText(actFolder.getName());
                // Only folders switch icons on expansion; model nodes always use their single
                // icon.
                if (expanded == true) setIcon(actFolder.getExpandedIcon());
                else                  setIcon(actFolder.getIcon());
                setToolTipText(actFolder.getName());
            }
            else if (o instanceof ModelNode) 
            {
	      ModelNode modelNode = (ModelNode)o;
                setText(modelNode.getName());
                setIcon(modelNode.getIcon());
                setToolTipText(modelNode.getName());
            }
            else //must be the dummy node
            {
                String loadingText = rb.getString("COMMON_LOADING");
                setText(loadingText);
                setToolTipText(loadingText);
                setIcon(null); 
            }
            setForeground( isSelected ? m_textSelectionColor : m_textNonSelectionColor);
            setBackground( isSelected ? m_bkSelectionColor   : m_bkNonSelectionColor);       
            m_bSelected = isSelected;
            return this;
        }
	

        public void paintComponent(final Graphics g) 
        {
            Color bColor = getBackground();
            Icon currentI = getIcon();            
            g.setColor(bColor);            
            int offset = 0;
            // The fill starts after the icon and gap so only the text gets the background.
            // Example: icon width 16 and gap 4 give offset 20, so a 100-pixel-wide label is filled
            // from x 20 with width 79.
            if(currentI != null && getText() != null) offset = (currentI.getIconWidth() + getIconTextGap());
            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);            
            if (m_bSelected) 
            {
                g.setColor(m_borderSelectionColor);
                g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
            }
            super.paintComponent(g);
        }
    }//cell renderer class

	public class LoadModelsWorker extends SwingWorkerBasic 
    {
		
		private DefaultTreeModel _treeModel;
		private DefaultMutableTreeNode _parentNode;
   
		public LoadModelsWorker(DefaultMutableTreeNode node, DefaultTreeModel treeModel)
		{
			_treeModel = treeModel;
			_parentNode = node;
		}
		
		/**
		 * Opens a connection, builds the ModelNode list for this worker's folder, and closes the
		 * connection in finally. The returned Vector is what finished reads through getValue. It
		 * is null only when getting the connection or a step outside getModels throws.
		 */
		public Object construct( )
		{
			Vector vectorNodeData = null;
			Connection connection = null;
			
			try
			{
				connection = DM4JConnectionManager.getDbConnection();
				vectorNodeData = getModels(connection, (ModelFolder)_parentNode.getUserObject());
			} 			
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// Closing here is fine because getModels copies each name into a ModelNode, so
					// nothing needs the connection after it returns.
					if(connection != null) connection.close();				
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			return vectorNodeData;
		}//construct()
		
		/**
		 * Picks the query from the folder's type key and turns each returned name into a ModelNode
		 * with the icon type for that category. Anomaly detection alone filters on the
		 * ONE_CLASS_SVM algorithm instead of ALL. An unknown type, or any exception, which is
		 * printed, gives back the nodes built so far, possibly none.
		 */
		private Vector getModels(Connection connection, ModelFolder parentFolder) throws Exception
		{
			Object params[] = null;
			String modelType = parentFolder.getType();

			Vector modelNodes = new Vector();
			DMEMetadata dmeMeta = DMEMetadata.getInstance();
			try 
			{
				if (modelType.equals("CLASSIFICATION_MODELS"))		
				{
					String[] models = dmeMeta.getModelNames(connection, new String[]{"CLASSIFICATION"}, new String[]{"ALL"}, true);
					
					for (int i=0; i<models.length; i++)
					{
						modelNodes.add(new ModelNode(models[i], "ABN_MODEL"));
					}
				}
				else if (modelType.equals("REGRESSION_MODELS"))
				{
					String[] models = dmeMeta.getModelNames(connection, new String[]{"REGRESSION"}, new String[]{"ALL"}, true);
					for (int i=0; i<models.length; i++)
					{
						modelNodes.add(new ModelNode(models[i], "SVM_REGRESSION_MODEL"));
					}
				}
				else if (modelType.equals("FEATURE_EXTRACTION_MODELS"))
				{
					String[] models = dmeMeta.getModelNames(connection, new String[]{"FEATURE_EXTRACTION"}, new String[]{"ALL"}, true);
					for (int i=0; i<models.length; i++)
					{
						modelNodes.add(new ModelNode(models[i], "NMF_MODEL"));
					}
				}
				else if (modelType.equals("CLUSTERING_MODELS"))
				{
					String[] models = dmeMeta.getModelNames(connection, new String[]{"CLUSTERING"}, new String[]{"ALL"}, true);
					for (int i=0; i<models.length; i++)
					{
						modelNodes.add(new ModelNode(models[i], "CLUSTERING_KMEANS_MODEL"));
					}
				}
				else if (modelType.equals("ANOMALY_DETECTION_MODELS"))
				{
					String[] models = dmeMeta.getModelNames(connection, new String[]{"ANOMALY_DETECTION"}, new String[]{"ONE_CLASS_SVM"}, true);
					for (int i=0; i<models.length; i++)
					{
						modelNodes.add(new ModelNode(models[i], "SVM_ONE_CLASS_MODEL"));
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();			
			}
			
			return modelNodes;
		}//getModels		
		
		public void finished()
    	{
			Vector vectorNodeData = (Vector)getValue();
			// With a null result the folder is left with no children, because treeExpanded already
			// removed the placeholder, and no reload is done.
			if(vectorNodeData == null) return; //with an exception (handled in construct so do nothing here)
			try
			{		
				Enumeration elements = vectorNodeData.elements();
				while (elements.hasMoreElements())
				{
					ModelNode nodeData = (ModelNode)elements.nextElement();
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(nodeData);
					// Nodes are inserted straight into the node, not through the tree model, and a
					// single reload of the folder afterwards makes the tree show all of them.
					insert(_parentNode, node);
				}
				_treeModel.reload(_parentNode);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}			
		}//finished
		
		// inserts the new node in collator order of the node names
		private void insert(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode newNode) 
   	{
        	// Collator.getInstance uses the default locale, so the sort order follows that
        	// locale's rules.
        	Collator collator = Collator.getInstance();
        	int index = 0;
		    	boolean isInserted = false;
		    	Enumeration children = parentNode.children();
            while(children.hasMoreElements()) 
            {
                	DefaultMutableTreeNode siblingNode = (DefaultMutableTreeNode)children.nextElement();
                	NodeData siblingNodeData = (NodeData)siblingNode.getUserObject();
                	NodeData newChildNodeData = (NodeData)newNode.getUserObject();
                	if (collator.compare(siblingNodeData.getName(),newChildNodeData.getName()) >= 0)
                	{
                  		parentNode.insert(newNode, index);
                  		isInserted = true;
                  		break;
                	}
                	index++;
            }
            if (!isInserted) parentNode.add(newNode);
   	}//insert

    	}	    
	   
	  /**
	   * Works like the inner renderer but draws the root folder, with an expanded icon when open,
	   * and model folders with their closed icon only. Any other user object, including a
	   * ModelNode, is drawn as the loading text.
	   */
	  public class NavigatorCellRenderer extends JLabel implements TreeCellRenderer 
	  {
	        private Color m_textSelectionColor    = UIManager.getColor("Tree.selectionForeground");
	        private Color m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
	        private Color m_bkSelectionColor      = UIManager.getColor("Tree.selectionBackground");
	        private Color m_bkNonSelectionColor   = UIManager.getColor("Tree.textBackground");
	        private Color m_borderSelectionColor  = UIManager.getColor("Tree.selectionBorderColor");
	        private boolean  m_bSelected;
	        public NavigatorCellRenderer() 
	        {
	            setOpaque(false);
	        }
	        public Component getTreeCellRendererComponent
		   (JTree tree, Object value,  boolean isSelected, boolean expanded,
		    boolean leaf, int row, boolean hasFocus) 
		  {	  	
	            ResourceBundle rb = BrowserUtils.getBundleInstance();
	            DefaultMutableTreeNode nodae = (DefaultMutableTreeNode)value;
	            Object o = nodae.getUserObject();
	            if (o instanceof RootFolder) 
	            {
	                RootFolder rootfolder = (RootFolder)o;
	                setText(rootfolder.getName());
	                if (expanded == true) setIcon(rootfolder.getExpandedIcon());
	                else                  setIcon(rootfolder.getIcon());
	                setToolTipText(rootfolder.getName());
	            }
	            else if(o instanceof ModelFolder) 
	            {
	                ModelFolder modelFolder = (ModelFolder)o;
	                setText(modelFolder.getName());
		        setIcon(modelFolder.getIcon());
	                setToolTipText(modelFolder.getName());
	            }
	            else //must be the dummy node
	            {
	                String loadingText = rb.getString("COMMON_LOADING");
	                setText(loadingText);
	                setToolTipText(loadingText);
	                setIcon(null); 
	            }
	            setForeground( isSelected ? m_textSelectionColor : m_textNonSelectionColor);
	            setBackground( isSelected ? m_bkSelectionColor   : m_bkNonSelectionColor);
	            m_bSelected = isSelected;
	            return this;
	        }

	        public void paintComponent(final Graphics g) 
	        {
	            Color bColor = getBackground();
	            Icon currentI = getIcon();            
	            g.setColor(bColor);            
	            int offset = 0;
	            if(currentI != null && getText() != null) offset = (currentI.getIconWidth() + getIconTextGap());
	            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);            
	            if (m_bSelected) 
	            {
	                g.setColor(m_borderSelectionColor);
	                g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
	            }
	            super.paintComponent(g);
	        }
	    }

	    // Node classes built on NodeData: ModelNode, RootFolder, ModelFolder

	    public class ModelNode extends NodeData 
	    {
	    	
	    	/**
	    	 * Looks up the icon from the type key and uses it for both the closed and expanded
	    	 * states.
	    	 */
	    	public ModelNode(String name, String type) throws Exception
	        {
	            super(name, type);
	      	m_icon = getIconResource(type);
	      	m_expandedIcon =  m_icon;	      	
	        }
	    }

	    private class RootFolder extends NodeData
	    {
	       
	    	/**
	    	 * Fixed type key MODELS; unlike the other node classes, no icon is set here.
	    	 */
	    	public RootFolder(String name) throws Exception 
	        {
	            super(name, "MODELS");
	       
	        }
	    }

	    private class ModelFolder extends NodeData
	    {
	    	
	    	/**
	    	 * Keeps the category key, which getModels compares against to choose which models to
	    	 * query.
	    	 */
	    	private String _type;
	    	public ModelFolder(String name, String type) throws Exception 
	        {
	            super(name, type);
	            _type= type;
	      	m_icon = getIconResource(type);
	      	m_expandedIcon=  m_icon;
	        }
	    	
	    	public String getType()
	    	{
	    		return _type;
	    	}
	    }
}

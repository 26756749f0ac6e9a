/*
 * Launches the CodeGen wizard from a database navigator selection and then shows the generated
 * PL/SQL package in the IDE. invoke resolves a connection name from a selected open connection or
 * PACKAGE folder. addNode then reads that connection's stored properties to initialize
 * DM4JConnectionManager, gathers the stored connections into ConnectionPersistenceInfo entries,
 * builds the data source, state and welcome page, and runs the wizard. Unless the wizard was
 * cancelled, addPackageNode registers nodes for the package and its body, opens the package editor
 * and inserts the node into the navigator tree. createNewFile separately proposes an unused
 * Untitled<n>.sql name and asks the user for a file location.
 */
package oracle.dmt.dm4j.extension;

import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dmt.dm4j.ConnectionPersistenceInfo;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.CodeGenDataSource;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transforms.CodeGenState;
import oracle.dmt.dm4j.wizard.transforms.CodeGenWizard;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.component.NewFilePanel;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorUtil;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TNodeConstants;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.util.IntersectedFilters;
import oracle.ide.util.PatternFilters;
import oracle.ide.view.View;
import oracle.ide.wizard.Wizard;
import oracle.ide.wizard.WizardWelcomePage;
import oracle.javatools.data.HashStructure;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.model.PathsConfiguration;

/**
 * Abstract, so a concrete subclass is what gets instantiated; the Controller methods react only to
 * SAMPLE_ONE_MENU_COMMAND_ID.
 */
public abstract class CodeGenerator extends Wizard  
implements Addin, Controller   

{
    /**
     * Used both to filter existing files and to enforce the new file's extension in createNewFile.
     */
    private static final String m_extension = "sql";
    private static final String m_untitled = "Untitled";
    private static final String m_newFileDialogTitle = "Create SQL File";
    private static final String m_shortLabel = "Data Mining PL/SQL Package";

    public static final String MYSCHEMA = "MYSCHEMA";
        
    /**
     * Static, so it is shared by all instances and loaded only on the first getIcon call.
     */
    private static Icon largeIcon;

    /**
     * Constructor 
     */
  public CodeGenerator()
  {
  }

    /**
     * Prints a banner noting that the code generator was initialized
     */
  public void initialize()
  {
    System.out.println("* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *");
    System.out.println("**           Data Mining CodeGenerator was initialized    ** ");
    System.out.println("* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *");    
  }

    /**
     * Get icon for this wizard
     * 
     * @return wizard icon
     */
  public Icon getIcon()
  {
    if (largeIcon == null) {
          // getClass() resolves the resource relative to the runtime class, so a subclass in
          // another package would look for the image in its own package.
          largeIcon = new ImageIcon(getClass().getResource("plsql_package.gif"));
        }
    return largeIcon;
  }
  
    public String getShortLabel()
    {
        return m_shortLabel;
    }
  
    /**
     * Context-sensitive entry-point to this wizard
     * 
     * @param context -
     *            wizard context/environment
     * @return - true if the package was created
     */
    public boolean invoke(Context context)
    {
        // Only the first selected element is considered. A closed connection, a folder of a type
        // other than PACKAGE, or any other element leaves no connection name, and the method
        // returns false without opening the wizard.
        boolean bCreated = false;
        String connectionName = null;
        
        Element[] selection = context.getSelection();
        
        if ( selection != null && selection.length > 0)
        {
            if (selection[0] instanceof Locatable) 
            {        
                if ( selection[0] instanceof DatabaseConnection) 
                {
                    DatabaseConnection dbConn = (DatabaseConnection)selection[0];
                    if (dbConn.isOpen()) 
                        connectionName = dbConn.getConnectionName();
                } 
                else if ( selection[0] instanceof ObjectFolder ) 
                {
                    ObjectFolder objectFolder = (ObjectFolder)selection[0];
                    if ( false == objectFolder.getObjectType().equals("PACKAGE"))
                        return false;

                    // The folder's connection name is mapped through Connections before use; in
                    // the DatabaseConnection case the name is used directly.
                    connectionName = Connections.getConnectionName(objectFolder.getConnectionName());
                }
               
                if ( connectionName != null)
                    bCreated = this.addNode(context, connectionName);
            }
        }
        
        return bCreated;
    }
    

    /**
     * Returns true only when the wizard was not cancelled and the package node was added. Any
     * exception is passed to ExceptionHandler and yields false.
     */
    private boolean addNode(
        Context context, 
        String connectionName)
    {
       boolean bCreated = false;
       
       try
       {
           Properties props = DatabaseConnections.getInstance().getProperties(connectionName);
           
           String password = props.getProperty("password"); 
           // Without a stored password DM4JConnectionManager cannot be initialized, so the wizard
           // is not shown and nothing is reported.
           if ( password == null)
               return false;
           
           String databaseName = props.getProperty("sid"); 
           boolean isServiceName = false;
           // A missing or empty SID falls back to the service name, and the flag tells
           // DM4JConnectionManager which of the two it received.
           if ( databaseName == null || 0 == databaseName.length())
           {
               databaseName = props.getProperty("serviceName");
               isServiceName = true;
           }
           
           char[] passwordChars = password.toCharArray();
            
           DM4JConnectionManager.initialize(
               props.getProperty("hostname"), 
               props.getProperty("port"),          
               databaseName,            
               isServiceName,
               props.getProperty("user"), 
               passwordChars, 
               Locale.getDefault());
           
           // This is null only if the IDE returned no connection list; in that case the data
           // source knows just the selected connection's name.
           Hashtable connectionDetails = getAvailableConnections();
           
           CodeGenDataSource codeGenDataSource = connectionDetails != null ?
               new CodeGenExtensionDataSource(connectionName, connectionDetails) : 
               new CodeGenExtensionDataSource(connectionName);
           
           BrowserContext browserContext = new BrowserContext(null, LaunchPoint.MENU);
           CodeGenState codeGenState = 
               new CodeGenState(browserContext, codeGenDataSource, 1, null);
           
           // The connection is already fixed by the navigator selection, so the wizard's
           // connection page is hidden.
           codeGenState.setShowConnectionPage(false);
           
           WelcomeWizardPage welcomePage = createWelcomePage(codeGenState, false);
           
           CodeGenWizard codeGenWizard = 
               new CodeGenWizard(codeGenState, welcomePage, Ide.getMainWindow());      
           
           // Only when the wizard was not cancelled is a navigator node added for its target
           // package; failures while adding it are handled by the catch below.
           if ( ! codeGenWizard.isCancelled() )
           {
               this.addPackageNode(context, connectionName, codeGenWizard.getTargetPackageName());
               bCreated = true;
           }
       }
       catch (Exception e)
       {
           ExceptionHandler.handleException(e);
           bCreated =  false;
       }
       
       return bCreated;
    }
    
    /**
     * Builds a table keyed by connection name, holding host, port, SID or service name, user and
     * password for each stored connection. A connection with neither a SID nor a service name is
     * skipped. Returns null only when listConnections returns null.
     */
    private Hashtable getAvailableConnections() throws Exception
    {
      Hashtable connectionDetails = null;
      
      DatabaseConnections databaseConnections = DatabaseConnections.getInstance();
      
      Collection connections = databaseConnections.listConnections(true);
     
      if ( connections != null )
      {
          connectionDetails = new Hashtable();
          
          String databaseName;
          
          for (Iterator iter = connections.iterator(); iter.hasNext();)
          {
              String connectionName = (String) iter.next();
              
              Properties props = databaseConnections.getProperties(connectionName);
              
              ConnectionPersistenceInfo info = new ConnectionPersistenceInfo();
              info.setHost(props.getProperty("hostname"));
              info.setPort(props.getProperty("port"));
              
              // SID takes precedence; the service name is set only when the SID is empty or
              // absent, so each entry carries exactly one of the two.
              databaseName = props.getProperty("sid"); 
              if ( databaseName == null || 0 == databaseName.length())
              {
                  databaseName = props.getProperty("serviceName");
                  if ( databaseName == null || 0 == databaseName.length())
                      continue;
                  
                  info.setServiceName(databaseName);
              }
              else
                  info.setSid(databaseName);   
              
              info.setUser(props.getProperty("user"));
              info.setMigratedPassword(props.getProperty("password"));
              
              connectionDetails.put(connectionName, info);
          }
      }        
      return connectionDetails;
  }
    
    
    /**
     * Interface method placeholder
     */
    public boolean handleEvent(IdeAction action, Context context) {
        // Only SAMPLE_ONE_MENU_COMMAND_ID is handled, by showing a status text and an information
        // dialog. Any other command returns false, meaning this controller did not handle it.
        if ( action.getCommandId() == SAMPLE_ONE_MENU_COMMAND_ID) {
            showMessageBox(context);
            return true;
        }
        return false;
    }

    /**
     * Interface method placeholder
     */
    public boolean update(IdeAction action, Context context) {
        // Enables the sample command whenever isMenuAvailable agrees, which it does for every
        // context; any other command is reported as not handled.
        if ( action.getCommandId() == SAMPLE_ONE_MENU_COMMAND_ID &&
            isMenuAvailable(context)) {

            action.setEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Interface method placeholder
     */
    private void showMessageBox(Context context) {        
        String statusMessage = "Sample One was Invoked!";
        Ide.getStatusBar().setText(statusMessage);
        String bodyMessage = "Now Edit this code to do something more interesting!";
        JOptionPane.showMessageDialog(null, bodyMessage, statusMessage,
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Interface method placeholder
     */
    public static boolean isMenuAvailable(Context context) {
        // Returns true for every context, including null.
        return true;
    }

    /**
     * Get a new URL for a file
     *
     * @return new url for a file
     */

    public URL createNewFile()
    {        
        // Starts with the candidate name Untitled1 and a directory taken from the project's Java
        // content set. If both the content root and the project fallback fail, the dialog opens
        // with packageURL still null.
        Project prj = Ide.getActiveProject();
        URL srcURL = null;

        URL packageURL = null;        
        int trailerNumber = 1;
        String trailer = "";
        String newFileName = m_untitled + trailerNumber;

        try {

            ContentSet src = PathsConfiguration.getInstance(prj).getJavaContentSet();

            packageURL = src.getAllRootDirs().getFirstEntry();

            if (packageURL == null) {
                packageURL = src.getAllRootDirs().getFirstEntry();
                String shortLabel = null;
                String longLabel = null;
                // When no root directory is set, the directory is derived from the first content
                // node's long label by cutting it just before the character that precedes the
                // short label. For example, long label "/home/src" and short label "src" give
                // index 6 and "/home". This needs the short label to occur in the long label;
                // otherwise substring throws and the error is printed.
                Iterator rootIterator = src.nodeIterator(null);
                Node contentRootNode = (Node)rootIterator.next();
                shortLabel = contentRootNode.getShortLabel();
                longLabel = contentRootNode.getLongLabel();
                  
                int index = longLabel.indexOf(shortLabel);
                try {
                       packageURL = new URL(contentRootNode.getURL().getProtocol(),
                                  contentRootNode.getURL().getHost(),
                                  longLabel.substring(0, index - 1));                           
                }
                catch (Exception exception) {
                   exception.printStackTrace();
                }
            }

            PatternFilters filter = null;
            
            HashStructure env = HashStructure.newInstance();
            filter = PatternFilters.getInstance(env); 
            filter.addInclude("**/*." + m_extension);
            IntersectedFilters f = new IntersectedFilters(filter);
           
            // Scans every .sql file in the content set, and each file named exactly as the current
            // candidate bumps the number. For example, finding Untitled1.sql changes the candidate
            // to Untitled2.
            Iterator foundFiles = src.nodeIterator(null,f);
       
              while (foundFiles.hasNext()) {
                Node nodeFound = (Node)foundFiles.next();
                String foundShortLabel = nodeFound.getShortLabel();                
                String possibleNewFileName = newFileName + "." + m_extension;               
                if(0 == possibleNewFileName.compareTo(foundShortLabel)){                                  
                  trailer = m_untitled;                 
                   trailerNumber  += 1;
                   trailer += trailerNumber;
                   newFileName = trailer;                  
                }                                
            }

        } catch (Exception exception) {

            // Any failure during the lookup discards the directory, so the project-directory
            // fallback below is tried.
            exception.printStackTrace();
            packageURL = null;

        }

        if ( packageURL == null) {

          try {

                // The project directory is the URL's file path cut before the separator that
                // precedes the project label. For example, "/work/app/Proj.jpr" with label
                // "Proj.jpr" gives index 10 and "/work/app". If the label is not found, substring
                // throws, the error is printed and packageURL stays null.
                URL prjURL = prj.getURL();
                String shortLabel = prj.getShortLabel();
                int index = prjURL.getFile().indexOf(shortLabel);

                String projectDir = prjURL.getFile().substring(0, index - 1);
                String protocol = prjURL.getProtocol();
                String host = prjURL.getHost();
                URL projectURL = new URL(protocol, host, projectDir);

                packageURL = projectURL;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
       
        // The panel proposes the candidate name in the chosen directory, forces the sql extension,
        // and does not auto-fill the name.
        NewFilePanel newFilePanel = new NewFilePanel();
        newFilePanel.setSupportsAutoFill(false);
        newFilePanel.setDirectoryURL(packageURL);
        newFilePanel.setEnforceFileExtension(true);
        newFilePanel.setFileExtension(m_extension);
        newFilePanel.setShowExtension(true);
        newFilePanel.setFileName(newFileName + "."); 

        try
        {
            // A null result from runDialog means no file was chosen. Otherwise the panel's file
            // URL is returned; errors are printed and give null.
            srcURL = newFilePanel.runDialog(m_newFileDialogTitle);
            if ( srcURL != null)
                srcURL = newFilePanel.getFileURL();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();   
        }
        return srcURL;
    }

       
    /**
     * Update the node representing the package/body having the target name
     * 
     * @param context -
     *            wizard context/environment
     * @param connectionName -
     *            connection representing databases
     * @param targetPackageName -
     *            name of the package to update the database node for
     */    
    private void addPackageNode(
        Context context, 
        String connectionName, 
        String targetPackageName)
        throws DBException, IllegalAccessException, InstantiationException
    {
        DatabaseConnections connections = DatabaseConnections.getInstance();
        Database db = connections.getDatabase(connectionName);
        
        // The package is looked up by name in the connection's database. Its node's URL supplies
        // the base type, and the connection, catalog and schema used for the body URL.
        DBObject packageObject = DBObject.getDBObjectForName(targetPackageName, db);
        String schemaName = packageObject.getObjectName();

        Node node = packageObject.getNode();
        URL sourceURL = node.getURL();
        String baseType = DBURLFormatHelper.getBaseType(sourceURL);
        String bodyType = null;
        // Only PACKAGE and TYPE have a matching body type; for any other base type, bodyType stays
        // null.
        if ("PACKAGE".equals(baseType))
            bodyType = "PACKAGE BODY";
        else if ("TYPE".equals(baseType))
            bodyType = "TYPE BODY";
        
        String dbName = db.getUserName();
        // The package URL is placed under a PACKAGE folder for the connection user's schema, while
        // the body URL reuses the coordinates of the looked-up object's own URL.
        URL databaseURL = DBURLFormatHelper.getURL("sqldev.nav", Connections.getInstance().getConnectionName(db), null, dbName, "PACKAGE");
        URL packageURL = DBURLFormatHelper.getURL(databaseURL, targetPackageName);
        URL bodyURL = 
            DBURLFormatHelper.getURL
                (DBURLFormatHelper.getURL
                    ("sqldev.nav",
                        DBURLFormatHelper.getConnectionName(sourceURL),
                           DBURLFormatHelper.getCatalog(sourceURL),
                           DBURLFormatHelper.getSchema(sourceURL),
                           bodyType), 
                    schemaName);

        // findOrCreate returns any existing node for the URL, so running the wizard again for the
        // same package reuses the same nodes.
        Node databaseNode = NodeFactory.findOrCreate(databaseURL); 
        
        final Node savedPackageNode = NodeFactory.findOrCreate(packageURL);             
        
        Node bodyNode = NodeFactory.findOrCreate(bodyURL);
        
        // Listeners are told about the body under the package first, then about the package under
        // its database folder.
        UpdateMessage.fireChildAdded(savedPackageNode,bodyNode);
        UpdateMessage.fireChildAdded(databaseNode,savedPackageNode);       

        // open the package in its default editor on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                EditorUtil.openDefaultEditorInFrame(savedPackageNode);
            }
        });

        // The node is inserted into the tree directly only for a PL/SQL node, and only when the
        // context's view is a navigator window.
        if ( savedPackageNode instanceof PlSqlNode ) 
       {
           // add the package node to the navigator tree directly
           final View ideView = context.getView();
           if ( ideView instanceof NavigatorWindow )
           {
               TreeExplorer navigator = ((NavigatorWindow)ideView).getTreeExplorer();
               TNode treeNode = ExplorerContext.getSingleTNode(context);
               Object selectedNode = treeNode.getData();
              
              // addPackageNode is reached only through invoke, which accepts just PACKAGE folders
              // or connections. A selected object folder receives the package directly; for a
              // connection, the package goes under each of its child PACKAGE folders that is
              // currently opened.
              if ( selectedNode instanceof oracle.dbtools.raptor.navigator.impl.ObjectFolder)
              {          
                navigator.addChild(savedPackageNode, treeNode, navigator.getTreeModel());
              }
              else
              {                  
                  for (Enumeration nodes = treeNode.getChildTNodes(); nodes.hasMoreElements();) 
                  {
                      TNode child = (TNode) nodes.nextElement();
                      Object data = child.getData();
                     
                      if (  data instanceof ObjectFolder &&
                           ((ObjectFolder)data).getObjectType().equals("PACKAGE")    && 
                           child.isSet(TNodeConstants.IS_OPENED) )                          
                      {
                          navigator.addChild(savedPackageNode, child, navigator.getTreeModel());
                      }
                  }
              }              
           }
        }           
       
    }
    
    /**
     * The offline flag only chooses between the two closing texts, and addNode always passes
     * false. The body text is two blank lines, the two intro lines joined by a space, then the
     * closer and the click-next prompt, each separated by a blank line.
     */
    private WelcomeWizardPage createWelcomePage(CodeGenState state, boolean offline) throws Exception
    {
      String codeGenIntro = ResourceUtilities.getUILabel("WELCOME_CODE_GEN_INTRO");

      StringBuffer stringBuf = new StringBuffer("\n");
      stringBuf.append("\n");
      stringBuf.append(ResourceUtilities.getUILabel("WELCOME_CODE_GEN_LINE1"));
      stringBuf.append(" ");
      stringBuf.append(ResourceUtilities.getUILabel("WELCOME_CODE_GEN_LINE2"));
      stringBuf.append("\n\n");

      if (offline)
        stringBuf.append(ResourceUtilities.getUILabel("WELCOME_CODE_GEN_CLOSER_OFFLINE"));
      else
        stringBuf.append(ResourceUtilities.getUILabel("WELCOME_CODE_GEN_CLOSER_ONLINE"));
      stringBuf.append("\n\n");


      stringBuf.append(ResourceUtilities.getUILabel("CLICK_NEXT"));
      stringBuf.append("\n");

      // The image is loaded relative to the CodeGenWizard class rather than this one, and is
      // stored in the state before the welcome page reads it back.
      Class clazz = Class.forName("oracle.dmt.dm4j.wizard.transforms.CodeGenWizard");
      state.setImage(ImageUtils.getImageResource(clazz, "transform_discretize.gif"));

      //Construct Welcome page
      WizardWelcomePage wizardwelcomepage = new WizardWelcomePage
      (
      state.getImage(), codeGenIntro,  stringBuf.toString()
      );

      // Registers the welcome page content under a help topic id, so help requested from that page
      // opens that topic.
      HelpSystem helpsystem = HelpSystem.getHelpSystem();
      helpsystem.registerTopic(wizardwelcomepage.getContent(), "dm4j_xform_codegen_welcome_html");

      return wizardwelcomepage;
    }

    // integrate menu using data mining EO Sample One option of Main Menu
    public static final int SAMPLE_ONE_MENU_COMMAND_ID =
        Ide.createCmdID("MyMenu.SAMPLE_ONE_MENU_COMMAND");

}

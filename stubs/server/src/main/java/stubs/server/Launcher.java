/*
 * Starts three servers in order and keeps them for stop. First an embedded ZooKeeper in a
 * temporary directory, whose address goes into the static CacheContext.ZK_ADDR; then an H2 TCP
 * server whose database is loaded from four SQL scripts; then Jetty with a /cas and a
 * /uaac-service context. wire joins the 006_support services to their DAOs over one JdbcTemplate
 * and hands them to the two servlets, with a transactional Hibernate change log for the app-org
 * and app-user syncs. The HTTP port Jetty really binds is read back, so getRestUrl and getCasUrl
 * are valid only after start returns. stop closes them in reverse.
 */
package stubs.server;

import com.iflytek.uaac.cache.base.CacheContext;
import com.iflytek.uaac.log.domain.service.LogServiceImpl;
import com.iflytek.uaac.log.persistence.LogDao;
import com.iflytek.uaac.log.service.LogService;
import com.iflytek.uaac.service.support.base.BasicSysCodeManager;
import com.iflytek.uaac.service.support.persistence.*;
import com.iflytek.uaac.service.support.service.impl.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.zookeeper.server.embedded.ExitHandler;
import org.apache.zookeeper.server.embedded.ZooKeeperServerEmbedded;
import org.eclipse.jetty.http.HttpCompliance;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.transaction.interceptor.TransactionProxyFactoryBean;

/**
 * Stand-in for the outside servers the clients call, in one process: ZooKeeper (the served jar's
 * own embedded server), H2 in Oracle mode over TCP loaded with the shipped DDL and the sample data,
 * a plain CAS stand-in at /cas and a UAAC REST stand-in at /uaac-service/rest/ that hands each path
 * to the project's own 006_support services over that database; their app-org and app-user syncs
 * write the change log (005_log, Hibernate 3 on the same database) into LOG_BASEINFO_CHANGE.
 *
 * Settings (system properties for main, a Properties for start): http.port (8082), zk.port (2181),
 * h2.port (9092), db.url (the H2 database to create and load; by default an in-memory one served
 * over TCP), app.&lt;appCode&gt;.authCode (auth codes of apps allowed to sign; UAACMANAGER=111).
 */
public class Launcher {

	private ZooKeeperServerEmbedded zooKeeper;
	private org.h2.tools.Server h2;
	private Server jetty;
	private String dbUrl;
	private SimpleDriverDataSource dataSource;
	private LocalSessionFactoryBean sessionFactory;
	private int httpPort;

	public static void main(String[] args) throws Exception {
		Launcher launcher = start(System.getProperties());
		System.out.println("stubs/server: REST " + launcher.getRestUrl() + ", CAS " + launcher.getCasUrl() + ", database "
				+ launcher.getDbUrl() + ", ZooKeeper " + CacheContext.ZK_ADDR);
	}

	public static Launcher start(Properties settings) throws Exception {
		Launcher launcher = new Launcher();
		launcher.run(settings);
		return launcher;
	}

	private void run(Properties settings) throws Exception {
		Properties zk = new Properties();
		zk.setProperty("clientPort", String.valueOf(port(settings, "zk.port", 2181)));
		zk.setProperty("admin.enableServer", "false");
		File zkDir = Files.createTempDirectory("stubs-zk").toFile();
		zooKeeper = ZooKeeperServerEmbedded.builder().baseDir(zkDir.toPath()).configuration(zk).exitHandler(ExitHandler.LOG_ONLY).build();
		zooKeeper.start(30000);
		CacheContext.ZK_ADDR = zooKeeper.getConnectionString().replace("0.0.0.0", "127.0.0.1");

		h2 = org.h2.tools.Server.createTcpServer("-tcpPort", String.valueOf(port(settings, "h2.port", 9092)), "-ifNotExists").start();
		dbUrl = settings.getProperty("db.url", "jdbc:h2:tcp://localhost:" + h2.getPort() + "/mem:uaac;MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1");
		dataSource = new SimpleDriverDataSource(new org.h2.Driver(), dbUrl, "sa", "");
		new ResourceDatabasePopulator(new ClassPathResource("uaac_schema.sql"), new ClassPathResource("log_schema.sql"),
				new ClassPathResource("wm_concat.sql"), new ClassPathResource("sample-data.sql")).execute(dataSource);

		jetty = new Server();
		// the clients encode "/" inside path arguments (URLEncoder), which Jetty refuses by default
		ServerConnector connector = new ServerConnector(jetty, new HttpConnectionFactory(new HttpConfiguration(), HttpCompliance.LEGACY));
		connector.setPort(port(settings, "http.port", 8082));
		jetty.addConnector(connector);
		ServletContextHandler cas = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		cas.setContextPath("/cas");
		ServletContextHandler rest = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		rest.setContextPath("/uaac-service");
		wire(settings, cas, rest);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.addHandler(cas);
		contexts.addHandler(rest);
		jetty.setHandler(contexts);
		jetty.start();
		httpPort = connector.getLocalPort();
	}

	/** Joins the 006_support services to their DAOs over the database, as the program does. */
	private void wire(Properties settings, ServletContextHandler cas, ServletContextHandler rest) throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		UserDao userDao = new UserDao();
		AuthorityDao authorityDao = new AuthorityDao();
		ResourceDao resourceDao = new ResourceDao();
		RoleDao roleDao = new RoleDao();
		GroupDao groupDao = new GroupDao();
		OrganizationDao orgDao = new OrganizationDao();
		ValidateDao validateDao = new ValidateDao();
		AppDao appDao = new AppDao();
		AppOrganizationDao appOrgDao = new AppOrganizationDao();
		AppUserDao appUserDao = new AppUserDao();
		DictDao dictDao = new DictDao();
		userDao.setJdbcTemplate(jdbc);
		authorityDao.setJdbcTemplate(jdbc);
		resourceDao.setJdbcTemplate(jdbc);
		roleDao.setJdbcTemplate(jdbc);
		groupDao.setJdbcTemplate(jdbc);
		orgDao.setJdbcTemplate(jdbc);
		validateDao.setJdbcTemplate(jdbc);
		appDao.setJdbcTemplate(jdbc);
		appOrgDao.setJdbcTemplate(jdbc);
		appUserDao.setJdbcTemplate(jdbc);
		dictDao.setJdbcTemplate(jdbc);

		UserServiceImpl users = new UserServiceImpl();
		users.setUserDao(userDao);
		users.setAuthorityDao(authorityDao);
		users.setResourceDao(resourceDao);
		users.setRoleDao(roleDao);
		users.setGroupDao(groupDao);
		users.setOrganizationDao(orgDao);
		ValidateServiceImpl validate = new ValidateServiceImpl();
		validate.setValidateDao(validateDao);
		OrgServiceImpl orgs = new OrgServiceImpl();
		orgs.setOrganizationDao(orgDao);
		RoleServiceImpl roles = new RoleServiceImpl();
		roles.setRoleDao(roleDao);
		AuthorityServiceImpl authorities = new AuthorityServiceImpl();
		authorities.setAuthorityDao(authorityDao);
		ResourceServiceImpl resources = new ResourceServiceImpl();
		resources.setResourceDao(resourceDao);
		ImageServiceImpl images = new ImageServiceImpl();
		images.setAuthorityDao(authorityDao);
		images.setUserDao(userDao);
		AppServiceImpl apps = new AppServiceImpl();
		apps.setAppDao(appDao);
		BasicSysCodeManager takeNote = new BasicSysCodeManager();
		takeNote.setTakeNote("true");
		LogService changeLog = changeLog();
		AppOrgServiceImpl appOrgs = new AppOrgServiceImpl();
		appOrgs.setAppOrganizationDao(appOrgDao);
		appOrgs.setAppDao(appDao);
		appOrgs.setBasicSysCodeManager(takeNote);
		appOrgs.setLogService(changeLog);
		AppUserServiceImpl appUsers = new AppUserServiceImpl();
		appUsers.setAppUserDao(appUserDao);
		appUsers.setAppDao(appDao);
		appUsers.setBasicSysCodeManager(takeNote);
		appUsers.setLogService(changeLog);

		Properties authCodes = new Properties();
		authCodes.setProperty("UAACMANAGER", "111");
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith("app.") && key.endsWith(".authCode")) {
				authCodes.setProperty(key.substring(4, key.length() - 9), settings.getProperty(key));
			}
		}
		cas.addServlet(new ServletHolder(new CasServlet(users)), "/*");
		rest.addServlet(new ServletHolder(new RestServlet(authCodes, users, validate, orgs, roles, authorities, resources, images, apps,
				appOrgs, appUsers)), "/rest/*");
	}

	/**
	 * The change log as the central service builds it: LogServiceImpl on LogDao over a Hibernate 3
	 * session factory on the same database, each call in a Hibernate transaction, which closes the
	 * session LogDao opens.
	 */
	private LogService changeLog() throws Exception {
		sessionFactory = new LocalSessionFactoryBean();
		sessionFactory.setDataSource(dataSource);
		sessionFactory.setMappingResources("com/iflytek/uaac/base/domain/vo/LogBaseinfoChange.hbm.xml");
		Properties hibernate = new Properties();
		hibernate.setProperty("hibernate.dialect", "org.hibernate.dialect.Oracle10gDialect");
		sessionFactory.setHibernateProperties(hibernate);
		sessionFactory.afterPropertiesSet();
		LogDao logDao = new LogDao();
		logDao.setSessionFactory(sessionFactory.getObject());
		LogServiceImpl logService = new LogServiceImpl();
		logService.setLogDao(logDao);
		TransactionProxyFactoryBean transactional = new TransactionProxyFactoryBean();
		transactional.setTransactionManager(new HibernateTransactionManager(sessionFactory.getObject()));
		transactional.setTarget(logService);
		Properties required = new Properties();
		required.setProperty("*", "PROPAGATION_REQUIRED");
		transactional.setTransactionAttributes(required);
		transactional.afterPropertiesSet();
		return (LogService) transactional.getObject();
	}

	private static int port(Properties settings, String key, int standard) throws IOException {
		int port = Integer.parseInt(settings.getProperty(key, String.valueOf(standard)));
		// A port of 0 is swapped for a free one by opening and closing a ServerSocket on port 0,
		// so a concrete number can be handed to ZooKeeper and H2 before they start.
		if (port == 0) {
			ServerSocket socket = new ServerSocket(0);
			port = socket.getLocalPort();
			socket.close();
		}
		return port;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public String getRestUrl() {
		return "http://localhost:" + httpPort + "/uaac-service/rest/";
	}

	public String getCasUrl() {
		return "http://localhost:" + httpPort + "/cas";
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void stop() throws Exception {
		jetty.stop();
		sessionFactory.destroy();
		java.sql.Connection connection = dataSource.getConnection();
		connection.createStatement().execute("SHUTDOWN");
		connection.close();
		h2.stop();
		zooKeeper.close();
	}
}

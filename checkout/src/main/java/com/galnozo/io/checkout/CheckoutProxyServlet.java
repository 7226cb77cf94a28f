package com.galnozo.io.checkout;

import com.producepro.liveconnect.core.Utility;
import com.producepro.liveconnect.security.SecurityUtil;
import com.galnozo.fpjava.DebugLog;
import com.galnozo.fpjava.DebugLogContributor;
import com.galnozo.fpjava.DebugLogHandle;
import com.galnozo.fpjava.DebugLogToken;
import com.galnozo.fpjava.WorkName;
import com.galnozo.fpjava.al.BlowfishString;
import com.galnozo.fpjava.al.ObjectCache;
import com.galnozo.fpjava.fpException;
import com.galnozo.fpjava.fpstringformat;
import com.galnozo.fpjava.mail.Mailer;
import com.galnozo.fpjava.util.DirectorySweeper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckoutProxyServlet extends HttpServlet implements DebugLogContributor {

	private static final String VERSION = "3.00.02";
	
	private static final String[] customLogging = {"Proxy HTTP Trace", "JSON Messages", "Web Request", "Content Streaming", "Servlet Configuration"};
	private static final int LOG_HTTP_TRACE = 0;
	private static final int LOG_JSON = 1;
	private static final int LOG_WEB_REQUEST = 2;
	private static final int LOG_STREAMING = 3;
	private static final int LOG_SERVLET_CFG = 4;

	private static final String SYSQUERY = "{\"appId\" : \"LCSERVER\",\"command\" : \"listSupportedFeatures\"}";

	private static final String PING = "{\"appId\" : \"TESTAPP\",\"command\" : \"ping\"}";
	private static final String SESSION_KEY_PROPERTIES = "PROPS";
	private static final String SESSION_KEY_START = "START_TIME";
	private static final String  SESSION_KEY_SESSION_ID = "SESSION_ID";
	
	// attribute key for holding client ip in the request
	static final String REQ_ATT_KEY_CLIENT_IP = "PPRO_CLIENT_IP";
	
	private static final String REGEX_STR_DO_NOT_LOG = "validate|uid|userid|password|pw|dosfilter|googleAuth";
	public static final Pattern REGEX_PAT_DO_NOT_LOG = Pattern.compile(REGEX_STR_DO_NOT_LOG, Pattern.CASE_INSENSITIVE);
	public static final String MSG_SSL_ALERT = "WARNING: The server is still accepting open requests.";
	
	public static final String RESPONSE_CODE_ERROR = "ERROR";
	public static final String RESPONSE_CODE_SHUTDOWN = "SHUTDOWN";

	private static final int MAX_SAVED_MALFORMED_REQS = 2;
	
	private static final String ALERT_MISSING_JAR = "MISSING_JAR_ALERT";
	
	private static final String[] DEFAULT_OPTION_OVERRIDES = {"/ppro/etc/liveconnect-webproxy.cfg", "/ppro/etc/liveconnect-~PORT.cfg", "/opt/pprolc/tmp/LC_Override.cfg"};
	
	private static final String[] VALID_IP_HEADER_CANDIDATES = { "X-Forwarded-For",
													        "Proxy-Client-IP",
													        "WL-Proxy-Client-IP",
													        "HTTP_X_FORWARDED_FOR",
													        "HTTP_X_FORWARDED",
													        "HTTP_X_CLUSTER_CLIENT_IP",
													        "HTTP_CLIENT_IP",
													        "HTTP_FORWARDED_FOR",
													        "HTTP_FORWARDED",
													        "HTTP_VIA",
													        "REMOTE_ADDR" };
	
	// the local machine: a proxy here may name the client, and a client here may manage the DoS filter
	private static final List<String> LOCAL_ADDRESSES = Arrays.asList("127.0.0.1", "0:0:0:0:0:0:0:1");
	// the proxies whose forwarding headers name the client
	private static List<String> lstTrustedProxies = LOCAL_ADDRESSES;

	// one formatter a thread, as SimpleDateFormat is not thread safe
	protected static ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("MMddHHmmssSSS"));
	
	private static int iSSLAlertSentCount = 0;

	private static final String MSG_REQUEST_TOO_LARGE = "We're sorry, but this request exceeds the size limit.";
	
	private DirectorySweeper sweeper;
	private DirectorySweeper hostedSweeper;
	private DirectorySweeper malformedRequestSweeper;
	  
	private int intLCServerPort;
	private String strLCServerName;
	private String strDebugName = "LCProxyServlet.log";
	private String strJSONCacheDir = null;
	
	private DebugLogHandle dlh;
	private DebugLogToken dlt;
	
	private static final int ONE_DAY = (24 * 60 * 60);
	private static final int FIFTEEN_MINUTES_SEC = (15 * 60);
	private static final int ONE_HOUR_SEC = 60 * 60;
	private static final int SWEEPER_SWEEPFREQ = 60 * 60;
	
	// default: 3 minutes
	private int iHostedFileSweeperFreq = (3 * 60);
	// default: 10 minutes
	private int iHostedFileMaxAge = (10 * 60);
	static String END_OF_MESSAGE = "\n";

	private String strTestDataPath;
	private boolean useTestData = false;
	private List<String> lstTestFileNames;
	private boolean isTestMode = false;

	private String strPropFileName = null;
	private String strPropOverrideFileName = null;
	private boolean allowOpenRequests = false;
	
	private static long lLastAlertSent;
	
	private String strHostedPath;
	private String strHostedURL;
	
	private boolean isEnabledExceptionTesting = false;
	private boolean isEnabledSaveMalformedRequests = false;
	private String strSaveMalformedRequestPath;
	private static int iSavedMalformedRequestCount;
	
	private DosFilter dosFilter;
	
	// allow global CORS by default
    private boolean bAllowCors = true;
	 
	// allow all origin domains
	@Deprecated
	private boolean bAllowCorsForAllDomains = false;
	     
    private static Mailer cliff;
    
    private static final String BLOWFISH = "BLOWFISH_KEY_PLACEHOLDER";
   
    private static final String[] AUTHEMAIL_KEYS = new String[] {
    	"HOST", 
    	"STARTTLS.ENABLE", 
		"SSL.ENABLE",
		"UID",
		"PASSWORD",
		"PORT"
    };
    
    // Relaxed validation of the proxy org name format
	// Supports names with optional realms separated by '/'
    private static final String REGEX_STR_VALID_SETSYS = "^{1}(((/{1}\\.{1})?[a-zA-Z0-9 ]+/?)+)$";
	public static final Pattern REGEX_PAT_VALID_SETSYS = Pattern.compile(REGEX_STR_VALID_SETSYS);
	
    // the key to be used 
    public static PKCS8EncodedKeySpec clientKey;
    public static X509EncodedKeySpec serverKey;
    
    private String sLoadedKey;
    
    private boolean usingPreferredKey = true;

    private ObjectCache ocCache;
    
	// capture large request failures
    private Long lMaxRequestSize = 0L;
    
	// support redacting information for logs
	private static String REGEX_REPLACEMENT = "$1Removed For Logging$2";
	private static String REGEX_SEARCH_TEMPLATE = "(?i)(\\n?\\s*\"SEARCHKEY\"\\s*:\\s*\")(?:\\\\.|[^\\n\"\\\\])*(\",?\\n?)";
	private static String[] DO_NOT_LOG_ATTRIBUTES = {
		"[^\"]*password[^\"]*",
		"[^\"]*pwd[^\"]*",
		"mcsp",
		"pw",
		"authorization"
	};

	private static List<String> DO_NOT_LOG_ATTRIBUTE_LIST = Arrays.asList(DO_NOT_LOG_ATTRIBUTES);
	
	public void init(ServletConfig cg) throws ServletException {
		super.init(cg);

		String lg = cg.getInitParameter("logfile");
		if (lg != null)
			strDebugName = lg;

		int iJsonDaysToKeep = 1;
		
		try {
			intLCServerPort = Integer.parseInt(cg.getInitParameter("LCPort"));
			strLCServerName = cg.getInitParameter("LCServer");
			
			// Default name for the log file
			String logFileLabel = "LC Proxy Log";
			String s = cg.getInitParameter("logfileLabel");
			if ((s != null) && (s.length() > 0)) {
				logFileLabel = s;
			}

			// first create our own log file
			DebugLog dl = DebugLog.getDebugLog(strDebugName, logFileLabel);
			DebugLogHandle dlhx = new DebugLogHandle(this, dl);
			dlhx.registerContributor(this);

			logServletConfig(cg, "From init()");
			
			String cd = cg.getInitParameter("CacheDirectory");
			if (cd != null) {
				strJSONCacheDir = cd;
				
				File tDir = new File(strJSONCacheDir);
				if (!tDir.exists()) {
					tDir.mkdir();
				}
			}
			
			//** used to read data from flat files, not from the live connect server **/
			strTestDataPath = cg.getInitParameter("testDataPath");
			if ((strTestDataPath != null) && (strTestDataPath.length() > 0)) {
				File testDir = new File(strTestDataPath);
				if (testDir.exists()) {
					lstTestFileNames = Arrays.asList(testDir.list());
					if (lstTestFileNames.size() > 0) {
						useTestData = true;
						dlh.writeLog(-1, dlt, "** Test data is enabled. ***");
					}
				}
			}
			
			//** used by liveconnect server to enable replaying test files during session ***/
			s = cg.getInitParameter("testMode");
			if ((s != null) && (s.toLowerCase().startsWith("y"))) {
				isTestMode = true;
			}
			
			ocCache = new ObjectCache();
			
			s = cg.getInitParameter("propertiesFile");
			if ((s != null) && (s.length() > 0)) {
				strPropFileName = s;
			}

			Properties props = getProxyProps();
				
			// should we be allowing open web connections?
			s = props.getProperty("HTTPS.REQUIRED","Y");
			if (s.equalsIgnoreCase("Y")) {
				// only allow requests over SSL
				allowOpenRequests = false;
			}else {
				// allow requests over HTTP
				allowOpenRequests = true;
			}
				
			s = props.getProperty("HOSTED_FILE.URL");
			if (s != null) {
				setHostedURL(s);
			}
				
			s = props.getProperty("HOSTED_FILE.PATH");
			if (s != null) {
				setHostedPath(s);
			}
				
			s = props.getProperty("HOSTED_FILE.MAX_AGE");
			if (s != null) {
				try {
					int iMaxeAgeMinutes = Integer.parseInt(s);
					iHostedFileMaxAge = (iMaxeAgeMinutes * 60);
				} catch (Exception e) {}
			}
			
			dlh.writeLog(-1, dlt, "** Live Connect Web Proxy Version :" + VERSION);
			
			// Create a Sweeper for the base directory for Hosted Files 
			if ((this.hostedSweeper == null) && (getHostedPath() != null)) {
				if (new File(getHostedPath()).exists()) {
					dlh.writeLog(-1, dlt, "** Cleaning hosted directory:" + getHostedPath() + " every " + (iHostedFileSweeperFreq / 60)  + " minutes for files older than " + (iHostedFileMaxAge / 60) + " minutes old.");
					hostedSweeper = new DirectorySweeper(getHostedPath(), iHostedFileSweeperFreq, iHostedFileMaxAge);
					hostedSweeper.setDebugLogHandle(dlh);
					hostedSweeper.setDebugLogToken(dlt);
					hostedSweeper.start();
				}
			}
			
			//** modify number of days of JSON requests to keep before sweeping **/
			try {
				int iTempDaysToKeep = Integer.parseInt(props.getProperty("JSON_CACHE.DAYS_TO_KEEP", "1"));
				iJsonDaysToKeep = iTempDaysToKeep;
			} catch (Exception e) {}

			//** setup the Mailer **/
			if(cliff == null){
				cliff = initializeMail(props);
			}
			
			//** create the DosFilter **/
			s = props.getProperty("DOSFILTER.ENABLED", "Y");
			if (s.equalsIgnoreCase("Y")) {
				dosFilter = DosFilter.getInstance(strPropFileName, strPropOverrideFileName);
			}
			
			s = props.getProperty("REQUEST.TRUSTED_PROXIES");
			lstTrustedProxies = (s != null) ? Arrays.asList(s.split(",")) : LOCAL_ADDRESSES;

			//** enable/disable CORS support **/
			s = props.getProperty("CORS.ENABLED");
			if (s == null) {
				// enable cors by default for all domains
				bAllowCorsForAllDomains = true;
			} else if (s.equalsIgnoreCase("N")) {
				// we got a property that says no -- do not take cors actions
				bAllowCors = false;
			}
			// end setup cors 
				
			ocCache.put("proxyProps", props, FIFTEEN_MINUTES_SEC);
				
		} catch (Exception e) {
			e.printStackTrace();
			intLCServerPort = -1;
			
			try {
				
				dlh.reportException(dlt, e);
				
			} catch (Exception e1) {}
		}

		// If we have a cache directory and we haven't yet started the cache sweeper -- start it
		if ((this.strJSONCacheDir != null) && (this.sweeper == null)) {
			dlh.writeLog(-1, dlt, "** Retaining " + iJsonDaysToKeep + " day(s) of JSON requests and responses.");
			sweeper = new DirectorySweeper(this.strJSONCacheDir, SWEEPER_SWEEPFREQ, (ONE_DAY * iJsonDaysToKeep));
			sweeper.setDebugLogHandle(dlh);
			sweeper.setDebugLogToken(dlt);
			sweeper.start();
		}
	}
	
	private void logServletConfig(ServletConfig scfg, String msg) {
		dlh.writeLog(LOG_SERVLET_CFG, dlt, "*************************************");
		dlh.writeLog(LOG_SERVLET_CFG, dlt, "* ServletConfig: " + msg);
		dlh.writeLog(LOG_SERVLET_CFG, dlt, "*************************************");
		
		Enumeration<String> enumParamNames = scfg.getInitParameterNames();
		dlh.writeLog(LOG_SERVLET_CFG, dlt, " Parameters:");
		String pname = null;
		while (enumParamNames.hasMoreElements()) {
			pname = enumParamNames.nextElement();
			dlh.writeLog(LOG_SERVLET_CFG, dlt, pname + " = " + scfg.getInitParameter(pname));
		}
		
		dlh.writeLog(LOG_SERVLET_CFG, dlt, "*************************************");
	}
    
	private TreeSet<String> getAllowedCorsOrgins() throws FileNotFoundException, IOException {
		TreeSet<String> tsAllowedOrgins = (TreeSet<String>) ocCache.get("tsAllowedOrgins");
  	 
		if (tsAllowedOrgins == null) {
			String s = getProxyProps().getProperty("CORS.ORIGIN");
		  			
			if ((s != null) && !s.trim().isEmpty()) {
				// property is not null make sure to read the allowed orgins string
				String[] strOrigins = s.split(",");
  				
				tsAllowedOrgins = new TreeSet<String>();
				tsAllowedOrgins.addAll(Arrays.asList(strOrigins));
				ocCache.put("tsAllowedOrgins", tsAllowedOrgins, FIFTEEN_MINUTES_SEC);
			}
		}
  		 
		return tsAllowedOrgins;
	}
	
	private Properties loadProps(String sPropFile) {
		Properties props = new Properties();

		if (sPropFile != null && !sPropFile.isEmpty()) {
			File fOverrideFile = new File(sPropFile);

			if (fOverrideFile.exists()) {
				try (FileInputStream fisProps = new FileInputStream(fOverrideFile)) {
					props.load(fisProps);
					dlh.writeLog(-1, dlt, "Loaded " + sPropFile);
				} catch (Exception e) {
					dlh.reportException(dlt, e, "Exception loading override options file: " + sPropFile);
				}
			}
		}
		return props;
	}
	
	private Mailer initializeMail(Properties props) throws fpException {
		Mailer mailOut = null;
		
		String sHost = "127.0.0.1";
		String s = props.getProperty("MAIL.HOST");
		
		if(s != null && s.length() > 0){
			sHost = s;
			
			// used to decrypt the mail password
			BlowfishString bfs = new BlowfishString(50, "", "", BLOWFISH);
			
			Properties propAuthEmail = new Properties();
			
			for(int i = 0; i < AUTHEMAIL_KEYS.length; i++) {
				
				s = props.getProperty("MAIL." + AUTHEMAIL_KEYS[i]);
				
				if(s != null && s.length() > 0){
					
					if(AUTHEMAIL_KEYS[i].equalsIgnoreCase("password")){
						// decode it before we stash it using the password key 
						bfs.loadEncrypted(s);
						s = bfs.toString();
 					} 
					
					propAuthEmail.setProperty(AUTHEMAIL_KEYS[i].toLowerCase(), s);
					
				}
			}
			
			// use a constructor -- need to do fun reflecion because it might not be there
			
			try{
				Class<?> mailerClass = Class.forName("com.galnozo.fpjava.mail.Mailer");
				Class<?>[] constructorParmTypes = {Properties.class};
			
				Constructor<?> constr = mailerClass.getConstructor(constructorParmTypes);
			
				Object[] constrArgs = {propAuthEmail};
			
				mailOut = (Mailer) constr.newInstance(constrArgs);
				
				dlh.writeLog(-1, dlt, "Created a Mailer that can authenticate into Email.");
			}catch(Throwable t){
				// boy this was not expected.  this should be a server configuration problem only
				String msg = "FAILED to created a Mailer that can authenticate into Email.  Created an old version.\n" +
				"Deploy Catalyst version 2.8.4 or greater to authenticate into an email account.";
			
				dlh.writeLog(-1, dlt, msg);
			
				mailOut = new Mailer("127.0.0.1");
			}
			
		}else{
			// use the old style mailer with the default host
			dlh.writeLog(-1, dlt, "Initialized an old style emailer.");
			mailOut = new Mailer(sHost);
		}
		
		return mailOut;
	}
	
	public void service(HttpServletRequest req, HttpServletResponse resp) {
		ServletConfig servletCfg = getServletConfig();
		logServletConfig(servletCfg, "From service()");

		HttpSession hsess = null;
		
		dlh.writeLog(-1, dlt, "Inbound Request: " + req.getScheme());
		// open requests get a bye on this one
		// making presumptions about environment using open requests
		if (req.getScheme().equalsIgnoreCase("https") || allowOpenRequests) {
			try {
				dlh.writeLog(-1, dlt, "Inbound Request : " + getClientIpAddress(req));

				if (dosFilter != null) {
					// check if we have been asked to shut up the flow of data from a single address
					// there is an exception -- calls that ask about headers are not counted and
					// cannot trigger DoS.  Their ip address will never be tracked
					// the client usually needs to do this first to figure out if it can send more stuff

					if ( ! (req.getMethod().equals("OPTIONS") && req.getHeader("Access-Control-Request-Method") != null)) {
						// this is not a client asking about ability to send  --> count it!!

						if (dosFilter.isBlocked(req)) {
							// the ip is on the hold list -- reject the request
							errorReturn(resp, "Too many requests", 429);
							
							// get out of here
							return;
						}
					}
				}
				
				// Trace the http stuff variously
				HttpTrace(req);

				// Optionally create a session from this request used to pass
				// settings around
				hsess = req.getSession(false);
				if (hsess == null) {
					dlh.writeLog(-1, dlt, "New Session Requested");
					hsess = req.getSession(true);
					// does the servlet know the port and name
					//  of where to direct requests?
					if (intLCServerPort != -1) {
						// have port info -- dig up a session id and create a connection
						
						// The session is used locally (and remotely) as a conversation identifier
						// The session is assumed to track from connection to close; auth not reliant on session
						String strSessionId =  WorkName.getWorkName(8);
						
						initializeSession(hsess, strSessionId);
					}
				}

				// see if something is not configured
				if (intLCServerPort != -1) {
					// have a port, now do a round trip to the server
					// process the inbound JSON request
					processRequest(hsess, req, resp);
					dlh.writeLog(-1, dlt, "Request : " + getClientIpAddress(req) + " Completed Normally");
				} else {
					errorReturn(resp, "Server configuration problem, cannot continue");
				}
			} catch (Throwable th1) {
				sendAlert("This is an exception message sent from service()", th1, hsess, dlh, dlt);
				errorReturn(resp, "Fatal Error", th1);
			}
		} else {
			errorReturn(resp, "Requests must be transmitted via https.", null);
		}
	} 

	private void initializeSession(HttpSession hsess, String sessionId) throws FileNotFoundException, IOException {
		// it can be a long time between a new client talking to us and it doing something
		hsess.setAttribute(SESSION_KEY_START, new Date());
		
		hsess.setAttribute(SESSION_KEY_SESSION_ID, sessionId);
		
		// pick up settings on every session start incase they changed
		Properties propSettings = getProxyProps();
				
    	// save the props with the session as they were at the beginning
		hsess.setAttribute(SESSION_KEY_PROPERTIES, propSettings);
		
		String s = propSettings.getProperty("EXCEPTIONTEST.ENABLED","N");
		if (s.equalsIgnoreCase("Y")) {
			isEnabledExceptionTesting = true;
		}else {
			isEnabledExceptionTesting = false;
		}
			
		// enable saving of a malformed request
		s = propSettings.getProperty("SAVE_MALFORMED_REQ.ENABLED","N");
		if (s.equalsIgnoreCase("Y")) {
			isEnabledSaveMalformedRequests = true;
			
			s = propSettings.getProperty("SAVE_MALFORMED_REQ.PATH", strJSONCacheDir);
			if (s == null) {
				isEnabledSaveMalformedRequests = false;
				
				dlh.writeLog(-1, dlt, "Tried to enable SaveMalformedRequest but no path was specified under SAVE_MALFORMED_REQ.PATH");
			}else {
				if (malformedRequestSweeper == null) {
					strSaveMalformedRequestPath = s;
					
					File mfPath = new File(strSaveMalformedRequestPath);
					if (!mfPath.exists()) {
						mfPath.mkdir();
					}
					
					mfPath.setExecutable(true, false);
					
					// set by default to 1 day
					int iJsonDaysToKeep = 1;
					
					dlh.writeLog(-1, dlt, "** Retaining " + iJsonDaysToKeep + " day of malformed requests.");
					malformedRequestSweeper = new DirectorySweeper(strSaveMalformedRequestPath, SWEEPER_SWEEPFREQ, (ONE_DAY * iJsonDaysToKeep), false, "jse", null);
					malformedRequestSweeper.setDebugLogHandle(dlh);
					malformedRequestSweeper.setDebugLogToken(dlt);
					malformedRequestSweeper.start();
				}
			}
			
		}else {
			isEnabledSaveMalformedRequests = false;
		}
		
		dlh.writeLog(-1, dlt, "isEnabledExceptionTesting: " + isEnabledExceptionTesting);
		dlh.writeLog(-1, dlt, "isEnabledSaveMalformedRequests: " + isEnabledSaveMalformedRequests);
		
		// can we allow requests over http?
		s = propSettings.getProperty("HTTPS.REQUIRED","Y");
		if (s.equalsIgnoreCase("Y")) {
			// not allowed to service open requests
			allowOpenRequests = false;
		}else {
			// ok to receive requests over http
			allowOpenRequests = true;
			
			if (iSSLAlertSentCount < 3) {
				String sAlertDate = propSettings.getProperty("HTTPS.REQUIRED.ALERT_DATE","");
				String sAlertAddress = propSettings.getProperty("HTTPS.REQUIRED.ALERT_TO","");
				
				
				dlh.writeLog(-1, dlt, "Allowing open requests until " + sAlertDate);
				if ((sAlertDate.length() > 0) && (sAlertAddress.length() > 0)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					try {
						Date alertDate = sdf.parse(sAlertDate);
						
						dlh.writeLog(-1, dlt, "Allowing open requests until " + alertDate);
						
						if (System.currentTimeMillis() - alertDate.getTime() > 0) {
							dlh.writeLog(-1, dlt, "Sending open request warning alert... ");
							iSSLAlertSentCount++;
							// send a notice that we are not using SSL any more
							sendAlert(MSG_SSL_ALERT, null, hsess, sAlertAddress, dlh, dlt);
						}
						
					} catch (ParseException e) {
						dlh.writeLog(-4, dlt, "Couldn't parse HTTPS.REQUIRED.ALERT_DATE.");
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void HttpTrace(HttpServletRequest req) {
		// Trace the request method and scheme
		dlh.writeLog(LOG_HTTP_TRACE, dlt, "http Trace : Scheme [" + req.getScheme() + "]");
		
		// Trace the headers we received
		Enumeration<String> hn1 = req.getHeaderNames();
		while (hn1.hasMoreElements()) {
			String hn = hn1.nextElement();
			String hdr = req.getHeader(hn);
			dlh.writeLog(LOG_HTTP_TRACE, dlt, "http Trace - Header Value - " + hn + "[" + hdr + "]");
		}
		
		// Trace the Parameters that accompanied the request
		Enumeration<String> pnames = req.getParameterNames();
		while (pnames.hasMoreElements()) {
			String xname = pnames.nextElement();
			String[] parms = req.getParameterValues(xname);
			for (int parmIndex = 0; parmIndex < parms.length; parmIndex++) {
				dlh.writeLog(LOG_HTTP_TRACE, dlt, "http trace - Parameter - " + xname + "[" + parmIndex + "][" + parms[parmIndex] + "]");
			}
		}
		
		// Trace the cookies
		Cookie[] kookies = req.getCookies();
		if (kookies != null) {
			for (int cookieIndex = 0; cookieIndex < kookies.length; cookieIndex++) {
				dlh.writeLog(LOG_HTTP_TRACE, dlt, "http Trace - Cookie - " + kookies[cookieIndex].getName() + "=" + kookies[cookieIndex].getValue());
			}
		}
	}
	
	private void processRequest(HttpSession httpSession, HttpServletRequest req, HttpServletResponse resp) throws FileNotFoundException, IOException {
		String conType = req.getHeader("CONTENT_TYPE");

		if (conType == null)
			conType = req.getHeader("content-type");
		
		dlh.writeLog(-1, dlt, "Processing Request, content-type = " + conType);


		// Handle Cors support
		String sOrigin = req.getHeader("Origin");
		boolean bProcessCorsPreflight = true;

		if (bAllowCors && sOrigin != null) {
			// check the allowed origins against the origin of the request
			TreeSet<String> tsCorsOrigin = getAllowedCorsOrgins();
		 
			if (tsCorsOrigin != null && (tsCorsOrigin.contains(sOrigin))) {
				// browser has an origin header and this origin is  subscribed as ok to send data
				resp.addHeader("Access-Control-Allow-Credentials","true");
				resp.addHeader("Access-Control-Allow-Origin",sOrigin);
			 
				dlh.writeLog(-1, dlt, "Allowing CORS for origin " + sOrigin);
			} else if (bAllowCorsForAllDomains) {	
				if (sOrigin == null || sOrigin.length() == 0) {
					 sOrigin = "*";
				}

				// no credentials: only the listed origins may send the client's cookies
				resp.addHeader("Access-Control-Allow-Origin",sOrigin);

				dlh.writeLog(-3, dlt, "CORS origins are not restricted. Allowing CORS for origin " + sOrigin);
			} else {
				bProcessCorsPreflight = false;
				dlh.writeLog(-1, dlt, "Blocking CORS access to origin " + sOrigin);
			}
		} else {
			bProcessCorsPreflight = false;
			dlh.writeLog(-1, dlt, "CORS is disabled. Blocking CORS access to origin " + sOrigin);
		}
		 

		/**
		 * Determine which processor to use.  JSON, CORS or WEB
		 */
		LCconnection lcConnection = null;
		byte[] bReqByteArray = null;
		if (conType != null && conType.toUpperCase().contains("JSON")) {
			// Handle JSON Data In Post
			ServletInputStream sis = null;

			try {

				sis = req.getInputStream();
				bReqByteArray = toByteArray(sis);

				long maxRequestSize = getMaxRequestSize();
				dlh.writeLog(-1, dlt, "Request size is:  " + (bReqByteArray.length/1024) + " KB, the limit is: " + ((maxRequestSize > 0) ? maxRequestSize : "Not Configured") + " KB");
				// now check the size against what we can handle
				if ((maxRequestSize > 0) && (bReqByteArray.length/1024 > maxRequestSize) ) {
					// this request is too big -- log it and tell the client

					dlh.writeLog(-3, dlt, "** Rejecting large request: " + (bReqByteArray.length/1024) + " KB");

					throw new RequestException(MSG_REQUEST_TOO_LARGE);
				}

				JSONTokener jsonBuilder = new JSONTokener(new ByteArrayInputStream(bReqByteArray));
				JSONObject json = new JSONObject(jsonBuilder);

				addAttributeFromHeader(json, "appId", req);
				addAttributeFromHeader(json, "command", req);

				/***********************************
				 *     Injection of SETSYS *
				 ***********************************/
				String sSystemFromHeader = getFromPProHeader(req, "SYSTEM");

				// will hold the setsys name if it has one and was provided
				String setsys = null;

				if (sSystemFromHeader != null && ! sSystemFromHeader.isEmpty() && ! sSystemFromHeader.equalsIgnoreCase("ppro")) {
					if (!isValidSystem(sSystemFromHeader)) {
						throw new SetSystemException();
					}

					setsys = sSystemFromHeader;
				}

				// if we have a setsys then add it at this point as long as it is not null
				JSONObject jsonLCOptions = json.optJSONObject("lc_options");

				if (jsonLCOptions == null && setsys != null) {
					jsonLCOptions = new JSONObject();
					json.put("lc_options", jsonLCOptions);
				}

				if (jsonLCOptions != null) {
					if (setsys != null) {
						dlh.writeLog(-1, dlt, "Setting setsys from header:  " + setsys);
						jsonLCOptions.put("setsys", setsys);
					} else {
						setsys = jsonLCOptions.optString("setsys");

						if (setsys != null && setsys.trim().length() > 0 && !isValidSystem(setsys)) {
							throw new SetSystemException();
						}
					}
				}

				insertRequestMetadata(req, json);

				String alertTest = json.optString("xSendAlertTestx");
				if (alertTest != null && alertTest.equals("now")) {
					dlh.writeLog(-1, dlt, "Sending a test alert.  See standard out for more logging. ");
					sendAlert("ALERT TEST", null, httpSession, dlh, dlt);
				}

				dlh.writeLog(-1, dlt, "isEnabledExceptionTesting: " + isEnabledExceptionTesting);
				if (isEnabledExceptionTesting) {
					JSONObject jsonExcetionTestObject = json.optJSONObject("xExceptionTestx");

					if (jsonExcetionTestObject != null) {
						if (jsonExcetionTestObject.has("type")) {
							String sDefaultMessage = "Test Exception";

							String sType = jsonExcetionTestObject.getString("type");

							if (sType.equalsIgnoreCase("JSONException")) {
								String sMsg = jsonExcetionTestObject.optString("message");

								if ((sMsg == null) || (sMsg.length() == 0)) {
									sMsg = sDefaultMessage;
								}

								throw new JSONException(sMsg);
							}

						}
					}
				}

				String command = json.getString("command");
				if (strJSONCacheDir != null && strJSONCacheDir.trim().length() > 0) {
					if (command == null || command.trim().length() == 0) {
						command = "no_command";
					}
					String jsonType = command + ".request";
					saveJSON(json, strJSONCacheDir, jsonType);
				}

				String sTestSockeRead = json.optString("xTestSRFx");
				if (!sTestSockeRead.isEmpty() && command.equalsIgnoreCase("ping")) {
					dlh.writeLog(-1, dlt, "Triggering socket read failure test. ");
					throw new Exception("Socket read failed *TEST*");
				}

				// include the raw request body when a configured header is present
				if (includeRawBodyWithRequest(req)) {
					insertRequestBodyIntoJson(bReqByteArray, json);
				}

				// Take the incoming JSON post and process it over to the LC system

				String strSessionId = (String) httpSession.getAttribute(SESSION_KEY_SESSION_ID);
				// now open up our own connection to the liveconnect server to process this request

				dlh.writeLog(-1, dlt, "Making a connection to " + strLCServerName + " on " + intLCServerPort + " using session id: " + strSessionId);

				lcConnection = new LCconnection(strLCServerName, intLCServerPort, strSessionId, httpSession, dlh, dlt);

				if (useTestData && hasTestFile(command)) {
					dlh.writeLog(-1, dlt, "** USING TEST DATA ***");
					// process a request with a file
					processTest(lcConnection, json, req, resp);
				} else {
					// Standard processing...
					processJSON(lcConnection, json, req, resp);
				}
			} catch (JSONException jse) {
				String sBadRequest = "Could not convert bReqByteArray to String.";
				try {
					sBadRequest = new String(bReqByteArray, StandardCharsets.UTF_8);
					sBadRequest = sanitizeContent(sBadRequest);
				} catch (Throwable t1) {
				}

				if (isEnabledSaveMalformedRequests) {
					// save the request that caused the exception
					saveMalformedRequest(jse, sBadRequest, "EXCEPTION");
				}

				sendAlert("The offending content was: \n\n" + sBadRequest, jse, httpSession, dlh, dlt);
				errorReturn(resp, "Failed to process request.  Request was malformed.", jse);

				// Leave nicely by closing shop
				endSession(lcConnection, req, "Failed to process request");
			} catch (ConnectException ce) {
				sendAlert("processRequest has thrown an exception.", ce, httpSession, dlh, dlt);
				errorReturn(resp, "The system may be down for maintenance.", ce, RESPONSE_CODE_SHUTDOWN);
				dlh.writeLog(-1, dlt, "** Failed to process request - The system may be shutdown. ** ");
			} catch (SetSystemException sse) {
				sendAlert("processRequest has thrown an exception.", sse, httpSession, dlh, dlt);
				errorReturn(resp, "An invalid system has been specified in your app settings.  This setting is only used during testing, normally it should be blank.", sse, "FAIL");
				endSession(lcConnection, req, sse.getMessage());
				dlh.writeLog(-1, dlt, "** INVALID SETSYS - Failed to process request ** ");
			} catch (RequestException re) {
				errorReturn(resp, re.getMessage(), re);
				endSession(lcConnection, req, "Failed to process request: RequestException");
				dlh.writeLog(-1, dlt, "** Failed to process request ** ");
			} catch (Exception e) {
				// obscure what happened to the client...
				if ((e.toString().indexOf("Socket read failed") > -1) || (e.toString().indexOf("SocketTimeoutException") > -1)) {
					int iSocketReadFailCount = getSocketReadFailCount();
					iSocketReadFailCount++;
					
					if (iSocketReadFailCount > 9) {
						// send an alert if there are 10 socket read failures
						iSocketReadFailCount = 0;
						sendAlert("*** There have been at least 10 Socket Read Failures in processRequest since the last alert. ***", e, httpSession, dlh, dlt);
					}
					
					setSocketReadFailCount(iSocketReadFailCount);	
					
				}else {
					sendAlert("processRequest has thrown an exception.", e, httpSession, dlh, dlt);
				}
				
				errorReturn(resp, "Failed to process request", e);
				
				// Leave nicely by closing shop
				endSession(lcConnection, req, "Failed to process request");
				dlh.writeLog(-1, dlt, "** Failed to process request ** ");
			} finally {
				try {
					sis.close();
				} catch (IOException e) {
				}

				try {
					sis = null;

					if (bReqByteArray != null) {
						bReqByteArray = null;
					}
				} catch (Exception e) {
				}
			}
		}else if(req.getHeader("Access-Control-Request-Method") != null){
			processCors(httpSession, req, resp, bProcessCorsPreflight);
		}else {
			// not JSON -- treat as legacy POST content
			processWebRequest(httpSession, req, resp);
		}
	}

	private void insertRequestBodyIntoJson(byte[] bBodyByteArray, JSONObject jsonRequest) throws IOException, JSONException {
		String sEncodedBody = BASE64Encoder.encodeBuffer(bBodyByteArray);

		JSONObject jsonEncodedBody = new JSONObject();
		jsonEncodedBody.put("content", sEncodedBody);
		jsonEncodedBody.put("name", "requestBody");

		JSONArray jaFilesToEncode = jsonRequest.optJSONArray("lcFilesToDecode");
		if (jaFilesToEncode == null) {
			jaFilesToEncode = new JSONArray();
			jsonRequest.put("lcFilesToDecode", jaFilesToEncode);
		}

		jaFilesToEncode.put(jsonEncodedBody);
	}


	private boolean isValidSystem(String system) {
		Matcher mSetSysMatcher = REGEX_PAT_VALID_SETSYS.matcher(system.trim());
		if (!mSetSysMatcher.find()) {
			return false;
		}
		return true;
	}

	/**
	 *
	 * A value in the body wins.  The header value is only used when the body has no value for the key.
	 *
	 * @param json
	 * @param sKey
	 * @param req
	 * @throws JSONException
	 */
	private void addAttributeFromHeader(JSONObject json, String sKey, HttpServletRequest req) throws JSONException {
		// if you have a key in the JSON already then you are only taking from the header if the key is not present
		String sAttributeVal = json.optString(sKey, "");

		if (sAttributeVal.isEmpty()) {
			sAttributeVal = getFromPProHeader(req, sKey);
		}

		if (sAttributeVal != null && !sAttributeVal.isEmpty()) {
			// the key to be added to the JSON is not empty --> take this value!
			json.put(sKey, sAttributeVal);
		}
	}

	private long getMaxRequestSize() throws FileNotFoundException, IOException {
		Properties props = getProxyProps();
		String s = props.getProperty("REQUEST.MAX_SIZE","0");

		try{
			lMaxRequestSize = Long.parseLong(s);
		}catch(NumberFormatException e){
			// not a long.  just set it to 0
			lMaxRequestSize = 0L;
		}

		return lMaxRequestSize;
	}

	private void processCors(HttpSession httpSession, HttpServletRequest req, HttpServletResponse resp, boolean bSendSuccess) {
		// return an HTML header that tells the clients if they are able to transmit data via CORS
		if (bSendSuccess && req.getMethod().equals("OPTIONS")) {

			String sHeaders = req.getHeader("Access-Control-Request-Headers");

			if (sHeaders != null && sHeaders.length() > 0) {
				resp.addHeader("Access-Control-Allow-Headers", sHeaders);
			}

			resp.addHeader("Access-Control-Allow-Methods","GET, OPTIONS, HEAD, PUT, POST");
			resp.addHeader("Access-Control-Max-Age", "86400");

			dlh.writeLog(-1, dlt, "** Accepting CORS preflight for " + req.getHeader("Origin") + "** ");

			resp.setStatus(HttpServletResponse.SC_ACCEPTED);
		}else {
			// cors -- but not for you if you are doing anything other than OPTIONS
			resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
	}

	private void insertRequestMetadata(HttpServletRequest req, JSONObject jsonIn) throws JSONException, FileNotFoundException, IOException {
		JSONObject jsonReqMeta = new JSONObject();

		// get the ip of the client
		jsonReqMeta.put("ip", getClientIpAddress(req));

		jsonReqMeta.put("httpHeaders", getRequestHeaders(req));
		String sUserAgent = req.getHeader("User-Agent");
		jsonReqMeta.put("userAgent", (sUserAgent != null ? sUserAgent : "None"));

		// store the protocol if it was provided.  Otherwise, just say STANDARD
		String sProtocol = req.getHeader("PPRO-PROTOCOL");
		jsonReqMeta.put("requestProtocol", (sProtocol != null ? sProtocol : "STANDARD"));

		jsonIn.put("lcRequestMetadata", jsonReqMeta);
	}

	private JSONObject getRequestHeaders(HttpServletRequest req) throws JSONException, FileNotFoundException, IOException {
		JSONObject jsonHttpHeaders = new JSONObject();
		String sHeaderValue = null;
		String[] sHeaderFieldsToCapture = getOptionsArray("REQUEST.HEADERS", "sHeaderFieldsToCapture");

		dlh.writeLog(-1, dlt, "[getRequestHeaders] sHeaderFieldsToCapture:" + Arrays.toString(sHeaderFieldsToCapture));

		for (String sHeaderFieldName : sHeaderFieldsToCapture) {
			sHeaderValue = req.getHeader(sHeaderFieldName);

			if (sHeaderValue != null && !sHeaderValue.isEmpty()) {
				jsonHttpHeaders.put(sHeaderFieldName.toUpperCase(), sHeaderValue);
			}
		}

		return jsonHttpHeaders;
	}

	private boolean includeRawBodyWithRequest(HttpServletRequest req) throws FileNotFoundException, IOException {
		boolean includeBody = false;
		String sHeaderValue = null;
		String[] sHeadersThatRequireReqBody = getOptionsArray("REQUEST.INCLUDE_BODY_WITH_HDR", "sHdrsToIncludeBdy");

		dlh.writeLog(-1, dlt, "[includeRawBodyWithRequest] sHeadersThatRequireReqBody:" + Arrays.toString(sHeadersThatRequireReqBody));

		// look for header values.  If any of the specified fields have data, then
		// we want to include an encoded binary section in the JSON
		for (String sHeaderFieldName : sHeadersThatRequireReqBody) {
			sHeaderValue = req.getHeader(sHeaderFieldName);

			if (sHeaderValue != null && !sHeaderValue.isEmpty()) {
				// something has been specified --> include the body enclosed field in the JSON
				includeBody = true;
				break;
			}
		}

		return includeBody;
	}

	private String[] getOptionsArray(String sOptionsKey, String sCachedName) throws FileNotFoundException, IOException {
		String sOptionsVal;
		String[] sOptionsArray = (String[]) ocCache.get(sCachedName);

		if (sOptionsArray == null) {
			Properties proxyProps = getProxyProps();
			sOptionsVal = proxyProps.getProperty(sOptionsKey, "");

			dlh.writeLog(-1, dlt, "[getOptionsArray] " + sOptionsKey + ": " + sOptionsVal);

			if (!sOptionsVal.isEmpty()) {
				sOptionsArray = sOptionsVal.split(",");
			} else {
				sOptionsArray = new String[0];
			}

			ocCache.put(sCachedName, sOptionsArray, FIFTEEN_MINUTES_SEC);
		}

		return sOptionsArray;
	}

	private void processWebRequest(HttpSession httpSession, HttpServletRequest req, HttpServletResponse resp) {
		LCconnection lcConnection = null;
		Map<String, String[]> mParms = new HashMap<String, String[]>(req.getParameterMap());

		JSONObject jsonState = null;
		// evaluate the state object if it exists
		if (mParms.containsKey("state")) {
			try {
				jsonState = decodeState(mParms.get("state")[0]);
				dlh.writeLog(-1, dlt, "State = " + jsonState.toString());
			} catch (Exception e) {
				dlh.writeLog(-1, dlt, "Problem evaluating state.");
				dlh.reportException(dlt, e);
			}
		}

		addParmFromHeader(mParms, "command", req);
		addParmFromHeader(mParms, "appId", req);

		dlh.writeLog(LOG_WEB_REQUEST, dlt, "Evaluating a non-JSON request...");
		if ((mParms.containsKey("command") && mParms.containsKey("appId"))
				|| ((jsonState != null) && (jsonState.optString("command") != null) && (jsonState.optString("appId") != null))) {
			dlh.writeLog(LOG_WEB_REQUEST, dlt, "Processing valid request...");
			try {
				// Convert the request to a JSON object so we can process it in an identical
				// matter to a JSON request.  This makes our JavaScript life simpler.
				Iterator<String> iterNames = mParms.keySet().iterator();
				String sKey = null;
				JSONObject jsonFromParms = new JSONObject();
				while (iterNames.hasNext()) {
					sKey = iterNames.next();

					// Parse out the items in state and write them directly into the json
					if (sKey.equalsIgnoreCase("state")) {
						// Get anything in the state object
						Iterator<String> iter = jsonState.keys();
						String sStateKey = null;
						while (iter.hasNext()) {
							sStateKey = iter.next();
							// setsys needs to go into the lc_options
							if (sStateKey.equalsIgnoreCase("setsys")) {
								JSONObject jsonLcOptions = new JSONObject();
								jsonLcOptions.put("setsys", jsonState.getString(sStateKey));
								jsonFromParms.put("lc_options", jsonLcOptions);
							} else {
								jsonFromParms.put(sStateKey, jsonState.getString(sStateKey));
							}
						}
					} else {
						// add any items sent on the request
						// this may be in addition to or may overwrite what is in state
						jsonFromParms.put(sKey, mParms.get(sKey)[0]);
					}
				}

				/***********************************
				 *       Injection of SETSYS        *
				 ***********************************/
				String sSystemFromHeader = getFromPProHeader(req, "SYSTEM");

				// will hold the setsys name if it has one and was provided
				String setsys = null;

				if (sSystemFromHeader != null && ! sSystemFromHeader.isEmpty() && ! sSystemFromHeader.equalsIgnoreCase("ppro")) {
					if (!isValidSystem(sSystemFromHeader)) {
						throw new SetSystemException();
					}

					setsys = sSystemFromHeader;
				}

			    // if we have a setsys then add it at this point as long as it is not null
				JSONObject jsonLCOptions = jsonFromParms.optJSONObject("lc_options");

				if (jsonLCOptions == null && setsys != null) {
					jsonLCOptions = new JSONObject();
					jsonLCOptions.put("setsys", setsys);
					jsonFromParms.put("lc_options", jsonLCOptions);
				}

				dlh.writeLog(LOG_WEB_REQUEST, dlt, "Converted request to JSON: " + jsonFromParms.toString());
				
				try {
					String strSessionId = (String) httpSession.getAttribute(SESSION_KEY_SESSION_ID);
					lcConnection = new LCconnection(strLCServerName, intLCServerPort, strSessionId, httpSession, dlh, dlt);
					dlh.writeLog(-1, dlt, "Making a connection to " + strLCServerName 
							+ " on " 
							+ intLCServerPort 
							+ " using session id: " 
							+ strSessionId);
				} catch (Throwable th) {
					sendAlert("This is an exception message sent from processRequest()", th, httpSession, dlh, dlt);
					throw new Exception(th);
				}

				String command = jsonFromParms.getString("command");
				if (useTestData && hasTestFile(command)) {
					dlh.writeLog(-1, dlt, "** USING TEST DATA ***");
					// process a request with a file
					processTest(lcConnection, jsonFromParms, req, resp);
				} else {
					// Standard processing...
					// insert the trace data to use in the http web request scenario
					insertRequestMetadata(req, jsonFromParms);
					processJSON(lcConnection, jsonFromParms, req, resp);
				}

			} catch (Throwable e) {
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				dlh.writeLog(-1, dlt, "** Invalid content-type ***");

				// Leave nicely by closing shop
				endSession(lcConnection, req, "Invalid content-type");

				dlh.reportException(dlt, e);
			}
		} else {
			// Could not get command and appId :(
			dlh.writeLog(-1, dlt, "Invalid request.");
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);

			// Leave nicely by closing shop
			endSession(lcConnection, req, "Invalid content-type");
		}
	}

	/**
	 *
	 * @param mParms
	 * @param sKey
	 * @param req
	 * If a value is missing from the parameters, check for it in the header
	 */
	private void addParmFromHeader(Map<String, String[]> mParms, String sKey, HttpServletRequest req) {
		if (!mParms.containsKey(sKey)) {
		// the key to be added to the params is not present in the body  -- Check for it in the header
			String sHeaderVal = getFromPProHeader(req, sKey);

			// check for and insert non-null headers
			if (sHeaderVal != null && ! sHeaderVal.isEmpty()) {
				mParms.put(sKey, new String[] {sHeaderVal});
			}
		}
	}

	private String getFromPProHeader(HttpServletRequest req, String key) {
		return req.getHeader("PPRO-" + key.toUpperCase());
	}

	private JSONObject decodeState(String sEncodedState) throws IOException, JSONException {
		BASE64Decoder b64 = new BASE64Decoder();

		String sState = new String(b64.decodeBuffer(sEncodedState));
		return new JSONObject(sState);
	}

	private void endSession(LCconnection lcCon, HttpServletRequest req, String msg) {

		if (msg == null) {
			msg = "";
		}

		if (lcCon != null) {
			// Signal to the C++ connection that it is time to Shutdown
			lcCon.close();
		}

		// Clear the proxyobject that tracks what is going on between
		// the c++ and this servlet
		HttpSession hsess = req.getSession(false);
		if (hsess != null) {
			dlh.writeLog(-1, dlt, "** Ending proxy session: " + hsess.getId() + " ** ");
			hsess.invalidate();
		} else {
			dlh.writeLog(-1, dlt, "Session is already null ");
		}
	}

	private void processJSON(LCconnection lcCon, JSONObject json, HttpServletRequest req, HttpServletResponse resp) throws IOException, JSONException, GeneralSecurityException {
		dlh.writeLog(-1, dlt, "Processing JSON Request");
		String jsonIn = null;
		boolean okToLog = false;

		// check the request to see if we got any headers from the client
		boolean isUsingHttpHeaders = isRequestUsingHeaders(json);

		// the session id could be missing -- create a new one if so
		String strSessionId  = (String) req.getSession(false).getAttribute(SESSION_KEY_SESSION_ID);
		if (strSessionId == null || strSessionId.length() == 0) {
			strSessionId = fixSessionId(req);
		}

		JSONObject jsonRequestContainer = createRequestContainer(json, strSessionId, isTestMode, false);

		jsonIn = jsonRequestContainer.toString();
		Matcher patterMatch = REGEX_PAT_DO_NOT_LOG.matcher(json.toString());
		okToLog = (patterMatch.find()) ? false : true;

		JSONObject jsonOut = null;
		String sResponse = null;
		OutputStreamWriter osw = null;
		try {
			dlh.writeLog(LOG_JSON, dlt, "Processing: " + (okToLog ? json.toString() : "NOT LOGGED"));

			sResponse = handleProxyRequest(json);

			// if this is not a request aimed at the proxy send it off to the server
			if (sResponse == null) {
				sResponse = lcCon.processRequest(jsonIn);

				if (jsonRequestContainer.getBoolean("isEncrypted")) {
					// decrypt the response if encrypted
					try {
						sResponse = SecurityUtil.decrypt(sResponse, serverKey);
					}catch(Exception e) {
						dlh.reportException(dlt, e, "Could not decrypt the server response");
					}
				}
			}

			dlh.writeLog(LOG_JSON, dlt, "RESPONSE: " + (okToLog ? sResponse : "NOT LOGGED"));

			if ((sResponse == null) || (sResponse.trim().length() == 0)) {
				dlh.writeLog(-1, dlt, "*** The server returned a null response.  Creating a failed response for the client. ");
				jsonOut = buildErrorResponse(json);
			} else {
				try {
					// Build a JSON Response Object
					jsonOut = new JSONObject(sResponse);
					//  have a response -- was it a shutdown response?
					dlh.writeLog(-1, dlt, "[processJSON] isUsingHttpHeaders: " + isUsingHttpHeaders);

					if (jsonOut.optString("response", "").equals(RESPONSE_CODE_SHUTDOWN) && isUsingHttpHeaders) {
						insertHttpBusy(jsonOut);
					}

					// add the proxy version to the response
					jsonOut.put("proxyVersion", VERSION);

					dlh.writeLog(-1, dlt, "Response returned from  Server");
				} catch (Exception e) {
					dlh.writeLog(-1, dlt, "Exception while parsing JSON: " + e.getMessage());
					jsonOut = buildErrorResponse(json);
				}
			}

			if (strJSONCacheDir != null && strJSONCacheDir.trim().length() > 0) {
				dlh.writeLog(-1, dlt, "Saving response");
				String strResponseFor;
				try {
					strResponseFor = jsonOut.getString("responseFor");
				} catch (Exception e) {
					strResponseFor = "no_responseFor";
				}

				if ((strResponseFor == null) || (strResponseFor.trim().length() == 0)) {
					strResponseFor = "no_responseFor";
				}

				saveJSON(jsonOut, strJSONCacheDir, strResponseFor + ".response");
			}

			JSONObject jsonMetadata = getResponseMetadata(jsonOut);
			setCustomResponsAttributes(resp, jsonMetadata);

			if (isContentTypeOverride(jsonOut)) {
				dlh.writeLog(-1, dlt, "Streaming Content");

				// write the data to the output stream
				InputStream isContentStream = getContentStream(jsonOut);
				if (isContentStream == null) {
					errorReturn(resp, "Invalid content.");
					return;
				}
				ServletOutputStream output =  resp.getOutputStream();
				byte[] buffer = new byte[2048];
				int bytesRead;

				// copy from the received stream to the server stream
				while ((bytesRead = isContentStream.read(buffer)) != -1) {
					output.write(buffer, 0 , bytesRead);
				}
			} else {
				dlh.writeLog(-1, dlt, "Returning JSON Content");
				// Final file hosting part...
				String sResponseContent = applyLCMetaData(resp, jsonOut);

				// write the json to the stream
				try {
					osw = new OutputStreamWriter(resp.getOutputStream());
					osw.write(sResponseContent);
					osw.flush();
				} catch (IOException e) {
				}
			}
		} catch (JSONException je) {
			errorReturn(resp, "Return JSON Exception", je);
			return;
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}

				// Determine if we can Leave nicely by closing shop
				if (json.getString("command").equalsIgnoreCase("operator.logout")
						|| (sResponse == null)
						|| (json.getString("command").equalsIgnoreCase("operator.validate") && (sResponse.indexOf("FAIL") > -1))) {
					// clear the session given that the user has requested the system to
					// clean up
					endSession(lcCon, req, "");
				}
			} catch (Exception e) {
			}
		}
		dlh.writeLog(-1, dlt, "Request complete");
	}

	private boolean isRequestUsingHeaders(JSONObject json) throws JSONException {
		boolean headersAreSet = false;

		JSONObject jsonReqMetadata = json.getJSONObject("lcRequestMetadata");
		JSONObject jsonHttpHeaders = jsonReqMetadata.optJSONObject("httpHeaders");

		if (jsonHttpHeaders != null && jsonHttpHeaders.length() > 0) {
			headersAreSet = true;
		}

		return headersAreSet;
	}

	private void insertHttpBusy(JSONObject jsonOut) throws JSONException {
		JSONObject jsonResponseMetadata = getResponseMetadata(jsonOut);

		if (jsonResponseMetadata == null) {
			// nothing there
			jsonResponseMetadata = new JSONObject();
			insertResponseMetadata(jsonOut, jsonResponseMetadata);
		}

		int iHttpStatus = jsonResponseMetadata.optInt("httpStatus", 0);

		if (iHttpStatus == 0) {
			// no override of default provided -- use 503
			jsonResponseMetadata.put("httpStatus", 503);

			JSONObject jsonHeader = jsonResponseMetadata.optJSONObject("responseHeader");

			if (jsonHeader == null) {
				jsonHeader = new JSONObject();
				jsonResponseMetadata.put("responseHeader", jsonHeader);
			}

			jsonHeader.put("Retry-After", "300");
		}

		dlh.writeLog(-1, dlt, "[insertHttpBusy] jsonResponseMetadata: " + jsonResponseMetadata);
	}

	private String fixSessionId(HttpServletRequest req) {
		String strSessId = WorkName.getWorkName(8);
		req.getSession(false).setAttribute(SESSION_KEY_SESSION_ID, strSessId);
		return strSessId;
	}

	private String handleProxyRequest(JSONObject jsonRequest) {
		String sJsonOut = null;

		if (jsonRequest.optString("appId", "NO APP SPECIFIED").equalsIgnoreCase("dosfilter")) {
			String sResponseCode = "ACKNOWLEDGED";
			String sResponseMsg = "";

			// requests aimed at the DoS filter are handled by the proxy itself
			if (dosFilter != null) {
				String sCommand = jsonRequest.optString("command", "");

				if (!LOCAL_ADDRESSES.contains(jsonRequest.getJSONObject("lcRequestMetadata").optString("ip"))) {
					// only a client on this machine may clear or list the blocks
					sJsonOut = buildStringResponse("FAIL", "Not allowed from this address");
				} else if (sCommand.equalsIgnoreCase("clearblock")) {
					String sIpAddress = jsonRequest.optString("id");
					dosFilter.clear(sIpAddress);

					sResponseMsg = "Requested clearing of " + sIpAddress;
					sJsonOut = buildStringResponse(sResponseCode, sResponseMsg);
				}else if(sCommand.equalsIgnoreCase("list")) {
					try{
						sJsonOut = dosFilter.getBlockedList().toString();
					}catch(Exception e){
						sJsonOut = buildStringResponse("FAIL", e.getMessage());
					}
				}
			}
		}

		return sJsonOut;
	}

	private String buildStringResponse(String sResponseCode, String sResponseMsg) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"response\" : \"");
		sb.append(sResponseCode);
		sb.append("\", \"responseMessage\" : \"");
		sb.append(sResponseMsg);
		sb.append("\"}");

		return sb.toString();
	}

	private void writeResponse(String sResponse, HttpServletResponse resp) throws IOException {
		OutputStreamWriter osw = null;

		try {
			osw = new OutputStreamWriter(resp.getOutputStream());
			osw.write(sResponse);
			osw.flush();
		} finally {
			try {
				osw.close();
			} catch (Exception e) {}
		}
	}

	private boolean isContentTypeOverride(JSONObject jsonOut) {
		boolean retval = false;

		// Determine if there is a content attribute
		JSONObject jsonMetadata = getResponseMetadata(jsonOut);

		// if there is a content attribute -- leverage its name to
		// extract the actual JSON that contains the content
		if (jsonMetadata != null) {

			String sContentAttribute = jsonMetadata.optString("contentAttribute");
			JSONObject jsonHeader = jsonMetadata.optJSONObject("responseHeader");

			if ((sContentAttribute != null) && (jsonHeader != null)) {

				Iterator<String> iterHeaderKeys = jsonHeader.keys();
				String sKey = null;

				// Look for Content-Type as a key in the items we have received
				while (iterHeaderKeys.hasNext()) {
					sKey = iterHeaderKeys.next();
					dlh.writeLog(LOG_STREAMING, dlt, "Header Key: " + sKey);

					if (sKey.equalsIgnoreCase("Content-Type")) {
						retval = true;
					}
				}
			}
		}

		return retval;
	}

	private InputStream getContentStream(JSONObject jsonOut) {
		InputStream isContentStream = null;

		if (isContentTypeOverride(jsonOut)) {
			String sContent = null;
			dlh.writeLog(LOG_STREAMING, dlt, "[getContentStream] Content-Type override. ");

			// Determine if there is a content attribute
			JSONObject jsonMetadata = getResponseMetadata(jsonOut);

			// if there is a content attribute -- leverage its name to
			// extract the actual JSON that contains the content
			if (jsonMetadata != null) {
				String sContentAttribute = jsonMetadata.optString("contentAttribute");
				JSONObject jsonResponseData = jsonOut.optJSONObject("responseData");

				if ((sContentAttribute != null) && (jsonResponseData != null)) {
					dlh.writeLog(LOG_STREAMING, dlt, "[getContentStream] Have a content attribute. ");

					JSONArray jaContent = jsonResponseData.optJSONArray(sContentAttribute);
					if ((jaContent == null) || (jaContent.length() == 0)) {
						dlh.writeLog(LOG_STREAMING, dlt, "[getContentStream] Content array is null or empty.  Looking for a content string.");
						sContent = jsonResponseData.optString(sContentAttribute);
					} else {
						dlh.writeLog(LOG_STREAMING, dlt, "[getContentStream] We have an array of content ");
						JSONObject jsonContent = jaContent.optJSONObject(0);
						sContent = jsonContent.optString("content");
					}

					if (sContent != null) {
						dlh.writeLog(LOG_STREAMING, dlt, "[getContentStream] Decoding content.");

						BASE64Decoder b64Decoder = new BASE64Decoder();

						try {
							byte[] baContent = b64Decoder.decodeBuffer(sContent);
							isContentStream = new ByteArrayInputStream(baContent);
						} catch (IOException e) {
							dlh.reportException(dlt, e);
						}
					}
				}
			}
		}
		return isContentStream;
	}


    private String applyLCMetaData(HttpServletResponse resp, JSONObject jsonOut) throws JSONException, IOException {
    	String sContent = jsonOut.toString();

    	// Determine if there is a content attribute
        JSONObject jsonMetadata = getResponseMetadata(jsonOut);
        JSONObject jsonResponseData = jsonOut.optJSONObject("responseData");

    	// if there is a content attribute -- leverage its name to
    	// extract the actual JSON that contains the content
    	if (jsonMetadata != null) {
    		dlh.writeLog(-1, dlt, "jsonMetadata: " + jsonMetadata.toString());
    		String sProxyHostedFilesAttribute = jsonMetadata.optString("hostedFilesAttribute");

    		// if there is a hosted file attribute -- lift the files off the byte array
    		// and save them to a hosted directory for access by a browser
    		if (sProxyHostedFilesAttribute != null && !sProxyHostedFilesAttribute.isEmpty() && (jsonResponseData != null) && (strHostedPath != null) && (strHostedURL != null)) {
    			dlh.writeLog(-1, dlt, "File Hosting has been requested for attribute" + sProxyHostedFilesAttribute);
    			File fHostedDir = new File(getHostedPath());
    			if (!fHostedDir.exists()) {
    				fHostedDir.mkdir();
    			}

    			JSONArray jaFilesToHost = jsonResponseData.optJSONArray(sProxyHostedFilesAttribute);
    			if (jaFilesToHost != null && jaFilesToHost.length() > 0) {
    				dlh.writeLog(-1, dlt, "File Hosting has been requested for " + jaFilesToHost.length() + " files.");

    				// hosting requested --> output the array of files to a hosted directory
    				BASE64Decoder b64Decoder = new BASE64Decoder();

    				FileOutputStream fosDecodedStream  = null;
    				for (int i = 0; i < jaFilesToHost.length(); i++) {
    					JSONObject jsonFile = jaFilesToHost.getJSONObject(i);

    					String sEncodedContent = jsonFile.getString("content");
    					String sFileName = jsonFile.getString("filename");

    					String sHostedFileName = getTempFileName(sFileName);

    					String sFullFilePath = getHostedPath() + sHostedFileName;

    					try {
    						fosDecodedStream = new FileOutputStream(sFullFilePath);

    						fosDecodedStream.write(b64Decoder.decodeBuffer(sEncodedContent));
    						fosDecodedStream.flush();
    					} finally {
    						try {
    							fosDecodedStream.close();
    							fosDecodedStream = null;
    						}catch (Throwable t1) {}
    					}

    					// we're pulling the content out
    					jsonFile.remove("content");

    					// add the path of the hosted file
    					jsonFile.put("url", (getHostedURL() + sHostedFileName));
    				}

    			}

    			sContent = jsonOut.toString();
    		}

    		setCustomResponsAttributes(resp, jsonMetadata);
    	}

    	return sContent;
	}

	private void setCustomResponsAttributes(HttpServletResponse resp, JSONObject jsonMetadata) throws JSONException {
		// default
		String sResponseContentType = "application/json; charset=utf-8";

		if (jsonMetadata != null) {

			JSONObject jsonHeader = jsonMetadata.optJSONObject("responseHeader");

			if (jsonHeader != null) {
				Iterator<String> iterHeaderKeys = jsonHeader.keys();
				String sKey = null;

				while (iterHeaderKeys.hasNext()) {
					sKey = iterHeaderKeys.next();
					dlh.writeLog(-1, dlt, "Header Key: " + sKey);

					if (sKey.equalsIgnoreCase("Content-Type")) {
						sResponseContentType = jsonHeader.getString(sKey);
						dlh.writeLog(-1, dlt, "Content Type is: " + sResponseContentType);
					} else {
						resp.setHeader(sKey, jsonHeader.getString(sKey));
					}
				}
			}

			// check for special http status overrides
			int iHttpStatus = jsonMetadata.optInt("httpStatus", 0);


			if (iHttpStatus > 0) {
				// something other than default was specified
				resp.setStatus(iHttpStatus);
			}

		}

		resp.setContentType(sResponseContentType);

	}

	private JSONObject getResponseMetadata(JSONObject jsonOut) {
		JSONObject jsonMetadata = null;

		JSONObject jsonResponseData = jsonOut.optJSONObject("responseData");
		if (jsonResponseData != null) {
			jsonMetadata =  jsonResponseData.optJSONObject("lcResponseMetadata");
		}

		if (jsonMetadata == null) {
			jsonMetadata =  jsonOut.optJSONObject("lcResponseMetadata");
		}

		return jsonMetadata;
	}

	private void insertResponseMetadata(JSONObject jsonOut, JSONObject jsonResponseMetadata) throws JSONException {
		JSONObject jsonResponseData = jsonOut.optJSONObject("responseData");

		if (jsonResponseData == null) {
			jsonResponseData = new JSONObject();
			jsonOut.put("responseData", jsonResponseData);
		}

		jsonResponseData.put("lcResponseMetadata", jsonResponseMetadata);
	}

	private String getTempFileName(String originalFileName) {
		int iExtensionIndex = originalFileName.lastIndexOf('.');
		String sFileExtension = (iExtensionIndex > -1) ? originalFileName.substring(iExtensionIndex) : "";

		return WorkName.getWorkName(12) + sFileExtension;
	}

	private void setHostedURL(String url) {
		strHostedURL = fixPath(url);
	}

	private void setHostedPath(String path) {
		strHostedPath = fixPath(path);
	}

	private String fixPath(String pathIn) {
		if (pathIn != null && !pathIn.endsWith("/")) {
			pathIn = pathIn + "/";
		}

		return pathIn;
	}

	private String getHostedURL() {
		return strHostedURL;
	}

	private String getHostedPath() {
		return strHostedPath;
	}

	private JSONObject buildErrorResponse(JSONObject jsonReqest) throws JSONException {
		JSONObject jsonErrorResponse = new JSONObject();
		String sCommand = null;

		try {
		    sCommand = jsonReqest.getString("command");
		}catch(Exception e) {
			dlh.writeLog(-1, dlt, "*** The original request did not have a command. ");
		}

		// build the error response
		if (sCommand != null) {
			jsonErrorResponse.put("responseFor", sCommand);
		}else {
			jsonErrorResponse.put("responseFor", "unknown");
		}

		jsonErrorResponse.put("response", "FAIL");
		jsonErrorResponse.put("responseMessage", "We're sorry, but our server was unable to process your last request.");

		dlh.writeLog(-1, dlt, "*** Failure response: " + jsonErrorResponse.toString());

		return jsonErrorResponse;
	}

	private JSONObject createRequestContainer(JSONObject jsonOriginalRequest, String strSessionId, boolean bTestMode, boolean openMode)
			throws JSONException, IOException, GeneralSecurityException {
		JSONObject jsonContainer = new JSONObject();
		String sCommand = jsonOriginalRequest.getString("command");

		jsonContainer.put("sessionId", strSessionId);

		// use the new protocol
		jsonContainer.put("LC_CLIENT", "core");

		jsonContainer.put("sessionTest", bTestMode);

		// persist all commands except operator.* commands
		if (sCommand.toLowerCase().indexOf("operator.") > -1) {
			jsonContainer.put("persist", false);
		} else {
			jsonContainer.put("persist", true);
		}

		// we're going to see if we succeeded in loading the keys that will be asked for
		if (!openMode && getSupportsEncryption() && clientKey != null && serverKey != null) {
			jsonContainer.put("isEncrypted", true);

			if (!usingPreferredKey) {
				// only advertise the key name when a non preferred key is in use
				jsonContainer.put("key", sLoadedKey);
			}

			// put the encrypted original request into the container
			jsonContainer.put("originalRequest", SecurityUtil.encrypt(jsonOriginalRequest.toString(), clientKey));
		} else {
			jsonContainer.put("isEncrypted", false);

			jsonContainer.put("originalRequest", jsonOriginalRequest);
		}

		return jsonContainer;
	}

    private synchronized boolean getSupportsEncryption() throws IOException, JSONException, GeneralSecurityException {
		Boolean bSupportsEncryption = (Boolean) ocCache.get("bSupportsEncryption");

		if (bSupportsEncryption == null) {
			boolean isSupported = false;

			Pattern p = null;
			try {
				p = SecurityUtil.KEY_PATTERN;  // class loading occurs here on factory
			}catch(Throwable t) {
				dlh.writeLog(-4, dlt, "** PLEASE INSTALL THE LIVECONNECT JAR **");

				sendThrottledAlert("* MISSING LIVECONNECT JAR", "Services Proxy is running without liveconnect.jar.  Please install to enable encryption.", ONE_DAY, ALERT_MISSING_JAR);
			}

			if (p != null) {
				JSONObject jsonCapabilities = queryLCSystem();

				if (jsonCapabilities.optString("response", "FAIL").equalsIgnoreCase("pass")) {

					JSONObject jsonResponseData = jsonCapabilities.optJSONObject("responseData");

					if (jsonResponseData != null) {
						// is this server capable of supporting encrypted communication?
						if (jsonResponseData.optBoolean("encryptedCom", false)) {
							// this server is capable of supporting encrypted communications

							// make sure we have a key!
							JSONArray jsonSupportedKeysArray = jsonResponseData.optJSONArray("supportedKeys");

							if ((jsonSupportedKeysArray != null) && (jsonSupportedKeysArray.length() > 0)) {
								if (setPreferredKeys(jsonSupportedKeysArray)) {
									isSupported = true;
								}
							}
						}
					}
				}
			}

			bSupportsEncryption = isSupported;

			ocCache.put("bSupportsEncryption", bSupportsEncryption, FIFTEEN_MINUTES_SEC);
		}

		return bSupportsEncryption;
	}

    private boolean setPreferredKeys(JSONArray jaServerKeys) throws JSONException, FileNotFoundException, IOException {
		boolean isKeySet = false;

		// if we have no keys or the keys are not available then they will have to sit it out
		ArrayList<String> alKeyNames = getKeyNameList();

		if (alKeyNames.size() > 0) {
			for (int i = 0; i < jaServerKeys.length(); i++) {

				// start at the first key -- the preferred key
				if (alKeyNames.contains((String) jaServerKeys.get(i))) {

					if (loadKeys((String) jaServerKeys.get(i))) {

						if (i == 0) {
							// using the preferred 

							if (!usingPreferredKey) {
								// notify that the preferred key is in use again
								sendAlert("* PREFERRED KEY NOTICE", "The preferred key is now being used.", null, null, null, dlh, dlt, getProxyProps(), true);
							}

							usingPreferredKey = true;
						} else {
							// we're using a non-preferred key

							usingPreferredKey = false;

							String  msg =  "** The preferred key is not available, so a legacy key is being used. ";
							msg = msg + "Please deploy the new key and option settings.  This will *NOT* require a restart.";

							dlh.writeLog(-3, dlt, msg);

							Object oNonpreferredKeyAlertSent = ocCache.get("oNonpreferredKeyAlertSent");

							if (oNonpreferredKeyAlertSent == null) {
								sendAlert("* LEGACY KEY NOTICE", msg, null, null, null, dlh, dlt, getProxyProps(), true);
								ocCache.put("oNonpreferredKeyAlertSent", "", ONE_DAY);
							}
						}

						// have a key !!!
						isKeySet = true;
						break;
					}
				}
			}

			if (!isKeySet) {

				usingPreferredKey = false;

				Object oNoKeyAlertSent = ocCache.get("oNoKeyAlertSent");

				String  msg =  "** Keys are defined, but could not be loaded. Please confirm that keys are deployed ";
				msg = msg + "and that they are the active keys. Deploying keys does *NOT* require a restart.";

				dlh.writeLog(-4, dlt, msg);

				if (oNoKeyAlertSent == null) {
					sendAlert("** MISSING KEY NOTICE", msg, null, null, null, dlh, dlt, getProxyProps(), true);
					ocCache.put("oNoKeyAlertSent", "", ONE_HOUR_SEC);
				}
			}
		} else {
			// no encryption -- for now
			dlh.writeLog(-1, dlt, "[setPreferredKeys]   No keys to load ");
		}

		return isKeySet;
	}


    private boolean loadKeys(String sKeyName) {
		boolean keysLoaded = false;

		try {
			Properties props = getProxyProps();

			String sKeyPath = props.getProperty("KEY.PATH");

			if (sKeyPath != null) {
				sKeyPath = fixPath(sKeyPath);

				String sKeyFile = sKeyPath + "clientKey." + sKeyName + ".pem";
				clientKey = (PKCS8EncodedKeySpec) SecurityUtil.readKey(sKeyFile, SecurityUtil.KEY_PATTERN, Utility.decryptProperty(props, "KEY." + sKeyName + ".PHRASE"));

				sKeyFile = sKeyPath + "serverKey_pub." + sKeyName + ".pem";
				if (sKeyFile != null) {
					serverKey = (X509EncodedKeySpec) SecurityUtil.readKey(sKeyFile, SecurityUtil.PUB_KEY_PATTERN, null);
				}

				keysLoaded = true;
				sLoadedKey = sKeyName;
			}

			// now make sure that there is something in both settings
			if (serverKey == null || clientKey == null) {
				keysLoaded = false;
				dlh.writeLog(-1, dlt, "LiveConnect is not configured for encrypted messages.");
			}
		} catch (Exception e) {
			keysLoaded = false;
			clientKey = null;
			serverKey = null;

			dlh.reportException(dlt, e, "FAILED to load keys.");
		}

		return keysLoaded;
	}

	// object cache already includes sync blocking
    private ArrayList<String> getKeyNameList() {
		ArrayList<String> alKeyNames = (ArrayList<String>) ocCache.get("alKeyNames");

		if (alKeyNames == null) {

			try {
				Properties proxyProps = getProxyProps();
				String sKeyNames = proxyProps.getProperty("KEY.NAMES", "");
				if (sKeyNames.length() > 0) {
					String[] sKeyNamesArray = sKeyNames.split("\\|");
					alKeyNames = new ArrayList<String>(Arrays.asList(sKeyNamesArray));
				}
			} catch (Exception e) {
				dlh.reportException(dlt, e);
			} finally {
				if (alKeyNames == null) {

					dlh.writeLog(-1, dlt, "****************Making an empty ArrayList ********************");

					alKeyNames = new ArrayList<String>();  // empty!!
				}
			}

			ocCache.put("alKeyNames", alKeyNames, FIFTEEN_MINUTES_SEC * 2);
		}

		return alKeyNames;
	}

    private Properties getProxyProps() throws FileNotFoundException, IOException {
		Properties proxyProps = (Properties) ocCache.get("proxyProps");

		if (proxyProps == null) {
			proxyProps = loadProps(strPropFileName);
			
			//Check if override file has been set as a property
			if(strPropOverrideFileName == null) {
				strPropOverrideFileName = getOverridePropsFileName(proxyProps);
			}

			Properties propOverride = loadProps(strPropOverrideFileName);
			
			proxyProps.putAll(propOverride);
			ocCache.put("proxyProps", proxyProps, FIFTEEN_MINUTES_SEC);
		}

		return proxyProps;
	}

	private JSONObject queryLCSystem() throws IOException, JSONException, GeneralSecurityException {
		String strSessionId = WorkName.getWorkName(4) + "_LCSERV";
		LCconnection lcConnection = new LCconnection(strLCServerName, intLCServerPort, strSessionId, null, null, null);

		JSONObject jsonRequest = createRequestContainer(new JSONObject(SYSQUERY), strSessionId, false, true);
		String strResponse = lcConnection.processRequest(jsonRequest.toString());
		JSONObject jsonResponse = new JSONObject(strResponse);

		return jsonResponse;
	}

	private void errorReturn(HttpServletResponse resp, String text) {
		errorReturn(resp, text, null);
	}
	
	private void errorReturn(HttpServletResponse resp, String text, int iHttpStatus) {
		errorReturn(resp, text, null, null, iHttpStatus);
	}

	private void errorReturn(HttpServletResponse resp, String text, Throwable th) {
		errorReturn(resp, text, th, null, 0);
	}

	private void errorReturn(HttpServletResponse resp, String text, Throwable th, String responseCode) {
		errorReturn(resp, text, th, responseCode, 0);
	}

	private void errorReturn(HttpServletResponse resp, String text, Throwable th, String responseCode, int iHttpStatus) {

		if (responseCode == null) {
			responseCode = RESPONSE_CODE_ERROR;
		}

		dlh.writeLog(-1, dlt, "Error Return : " + text);

		if (th != null) {
			dlh.reportException(dlt, th);
		}

		if (iHttpStatus > 0) {
			// code was explicitely specified
			resp.setStatus(iHttpStatus);
		}

		resp.setContentType("application/json; charset=utf-8");

		PrintWriter pw = null;

		try {
			pw = resp.getWriter();
		} catch (IOException ioe) {
			// If there is no PrintWriter that's a real problem.
			dlh.reportException(dlt, ioe);
			return;
		}

		// Write the error response
		pw.println(new StringBuilder()
				.append("{\"response\" : \"")
				.append(responseCode)
				.append("\", \"responseMessage\" : \"")
				.append(text)
				.append("\", \"proxyVersion\" : \"")
				.append(VERSION)
				.append("\"}").toString());

		pw.close();
		pw = null;
	}

	public static void saveJSON(JSONObject json, String saveDir, String type) throws JSONException {
		String sContentPruned = "** Binary content removed **";

		JSONObject jsonClone = new JSONObject(json, JSONObject.getNames(json));

		if (jsonClone.has("lcFilesToDecode")) {
			jsonClone.put("lcFilesToDecode", sContentPruned);
		} else if (jsonClone.has("originalRequest")) {
			jsonClone.getJSONObject("originalRequest").put("lcFilesToDecode", sContentPruned);
		}

		
		Date d1 = new Date();
		try {
			FileOutputStream fos = new FileOutputStream(saveDir
					+ File.separator
					+ sdf.get().format(d1)
					+ "-" + type
					+ ".json");
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			osw.write(jsonClone.toString(3));
			osw.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveMalformedRequest(Exception exception, String sBadRequest, String type) {

		dlh.writeLog(-1, dlt, "[saveMalformedRequest()] iSavedMalformedRequestCount: " + iSavedMalformedRequestCount);

		// this can happen so fast that occasionally too many are saved
		// this should turn off after the two that we need are saved!
		if (iSavedMalformedRequestCount < MAX_SAVED_MALFORMED_REQS) {
			dlh.writeLog(-1, dlt, "[saveMalformedRequest()] Saving malformed requests");

			Date d1 = new Date();
			try {
				FileOutputStream fos = new FileOutputStream(strSaveMalformedRequestPath
						+ File.separator
						+ sdf.get().format(d1)
						+ "-" + type
						+ ".jse");
				OutputStreamWriter osw = new OutputStreamWriter(fos);

				osw.write("EXCEPTION MESSAGE: " + exception.getMessage() + "\n");
				osw.write("=======================================================================\n\n");

				osw.write("STACK TRACE: \n\n");
				osw.write(fpstringformat.getStackTrace(exception));
				osw.write("=======================================================================\n\n");

				osw.write("REQUEST BODY:\n\n");
				osw.write(sBadRequest);

				osw.flush();
				fos.close();

				iSavedMalformedRequestCount++;
			} catch (Exception e) {
				dlh.captureStackTrace(-1, dlt, "Exception from saveMalformedRequest()");
			}
		} else {
			dlh.writeLog(-1, dlt, "[saveMalformedRequest()] Already saved mx number of malformed requests");
		}
	}

	// read the whole stream into a byte array
	private byte[] toByteArray(ServletInputStream sis) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[16384];

		while ((nRead = sis.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}

		buffer.flush();

		return buffer.toByteArray();
	}

	public void setDebugLogToken(DebugLogToken dlt) {
		this.dlt = dlt;
	}

	public void setDebugLogHandle(DebugLogHandle dlh) {
		this.dlh = dlh;
	}

	public String[] getDebugLogEventNames() {
		return customLogging;
	}

	public DebugLogHandle getDebugLogHandle() {
		return dlh;
	}

	private boolean hasTestFile(String command) throws IOException {
		return (lstTestFileNames.contains(command + ".json")) ? true : false;
	}

	private void processTest(LCconnection lcCon, JSONObject json, HttpServletRequest req, HttpServletResponse resp) throws IOException, JSONException, GeneralSecurityException {
		dlh.writeLog(-1, dlt, "Processing TEST Request");

		// Initialize...
		String strSessionId = (String) req.getSession(false).getAttribute(SESSION_KEY_SESSION_ID);
		JSONObject jsonPing = new JSONObject(PING);
		JSONObject jsonRequestContainer = createRequestContainer(jsonPing, strSessionId, isTestMode, false);
		lcCon.processRequest(jsonRequestContainer.toString());

		String command = null;
		try {
			command = json.getString("command");
		} catch (Exception je) {
			// Leave nicely by closing shop
			errorReturn(resp, "JSON Error", je);
			return;
		}

		dlh.writeLog(-1, dlt, "Getting test file");

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		dlh.writeLog(-1, dlt, "Loading " + strTestDataPath + command + ".json");
		FileInputStream fis = new FileInputStream(strTestDataPath + command + ".json");

		JSONObject jsonOut = null;
		OutputStreamWriter osw = null;

		// Return the Results
		try {
			JSONTokener jsonBuilder = new JSONTokener(fis);
			jsonOut = new JSONObject(jsonBuilder);
			dlh.writeLog(-1, dlt, "Test file loaded");

			JSONObject jsonMetadata = getResponseMetadata(jsonOut);
			setCustomResponsAttributes(resp, jsonMetadata);

			if (isContentTypeOverride(jsonOut)) {
				dlh.writeLog(-1, dlt, "Streaming Content");

				InputStream isContentStream = getContentStream(jsonOut);
				if (isContentStream == null) {
					errorReturn(resp, "Invalid content.");
					return;
				}
				ServletOutputStream output =  resp.getOutputStream();
				byte[] buffer = new byte[2048];
				int bytesRead;

				// copy from the test stream to the server stream
				while ((bytesRead = isContentStream.read(buffer)) != -1) {
					output.write(buffer, 0 , bytesRead);
				}
			} else {
				dlh.writeLog(-1, dlt, "Returning JSON Content");

				// Final file hosting part...
				String sResponseContent = applyLCMetaData(resp, jsonOut);

				osw = new OutputStreamWriter(resp.getOutputStream());
				osw.write(sResponseContent);
				osw.flush();
			}
		} catch (JSONException je) {
			errorReturn(resp, "Invalid JSON content.", je);
			return;
		} catch (IOException ioe) {
			errorReturn(resp, "Error trying to host a file.", ioe);
			return;
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				fis.close();
			} catch (Exception e) {
				dlh.writeLog(-1, dlt, e.toString());
			}
		}

		dlh.writeLog(-1, dlt, "Request complete");
	}

	// used by catches
	public static void sendAlert(String strMsg, Throwable excException, HttpSession hsess, DebugLogHandle dlhLogHandle, DebugLogToken dltToken) {
		sendAlert(strMsg, excException, hsess, null, dlhLogHandle, dltToken);
	}

	public static void sendAlert(String strSubjectPrefix, String strMsg, Throwable excException, DebugLogHandle dlhLogHandle, DebugLogToken dltToken, Properties properties, boolean forceSend) {
		sendAlert(strSubjectPrefix, strMsg, excException, null, null, dlhLogHandle, dltToken, properties, forceSend);
	}

	// alert using the session properties and an optional recipient override
	private static void sendAlert(String strMsg, Throwable excException, HttpSession hsess, String strToAddressOverride, DebugLogHandle dlhLogHandle, DebugLogToken dltToken) {
		sendAlert(null, strMsg, excException, hsess, strToAddressOverride, dlhLogHandle, dltToken, null, false);
	}

	// instance version of send alert that tracks name and frequency
	private void sendThrottledAlert(String sSubject, String sAlertMsg, int iFrequencySeconds, String sAlertName) throws FileNotFoundException, IOException {
		Object oTest = ocCache.get(sAlertName);

		// only send the named alert once per frequency period
		if (oTest == null) {
			oTest = sAlertName;
			ocCache.put(oTest, oTest, iFrequencySeconds);

			sendAlert(sSubject, sAlertMsg, null, null, null, dlh, dlt, getProxyProps(), true);
		}
	}

	// the method that talks to the mailer
	protected static void sendAlert(String strSubjectPrefix, String strMsg, Throwable excException, HttpSession hsess, String strToAddressOverride, DebugLogHandle dlhLogHandle, DebugLogToken dltToken, Properties properties, boolean forceSend) {
		dlhLogHandle.writeLog(-1, dltToken, "** Preparing to send an alert***");
		Date dtSentDate = new Date();

		if (!forceSend && ((dtSentDate.getTime() - lLastAlertSent) <= (1000 * 60))) {
			// send only one email per minute in case there are a bunch of failures before it is determined that we should send an alert
			dlhLogHandle.writeLog(-1, dltToken, "** Throttled exception alert to one per minute ***");

		} else {
			// not dupe -- process

			// if you forced a notice then do not block subsequent notices right away!
			if (!forceSend) {
				lLastAlertSent = dtSentDate.getTime();
			}

			Properties propSettings = null;

			// if properties came in as part of an override then use them
			if (properties != null) {
				propSettings = properties;
			} else if (hsess != null) {
				propSettings = (Properties)hsess.getAttribute(SESSION_KEY_PROPERTIES);
			}

			if (propSettings == null) {
				dlhLogHandle.writeLog(-1, dltToken, "** CAN NOT SEND EMAIL ALERT - NO EMAIL PROPERTIES PROVIDED **");
			} else {

				// Get Host Name
				String strServerName = "";
				try {
					Process proc = Runtime.getRuntime().exec("hostname -f");
					InputStream stream = proc.getInputStream();
					Scanner s1 = new Scanner(stream).useDelimiter("\\A");

					if (s1.hasNext()) {
						strServerName = strServerName + s1.next().trim();
					}
					s1.close();

				} catch (Exception e) {}

				// Get From Address for email
				String strFromAddress = propSettings.getProperty("MAIL.FROM_ADDRESS", "root");

				if (strFromAddress.equals("root")) {
					strFromAddress = strFromAddress + "@" + strServerName;
				}

				// From Name
				String strFromName = propSettings.getProperty("MAIL.FROM_NAME", "Web Services Proxy Server");
				strFromName = "[" + strServerName + "] " + strFromName;

				String strToAddresses;

				// use the override address when one was specified
				if ((strToAddressOverride != null) && (strToAddressOverride.length() > 0)) {
					strToAddresses = strToAddressOverride;
				} else {
					strToAddresses = propSettings.getProperty("MAIL.TO_ADDRESSES", "");
				}

				String strApplicationName = propSettings.getProperty("APPLICATION.NAME");

				// Subject Line
				String strSubject = "* Alert";
				if (strSubjectPrefix != null) {
					strSubject = strSubjectPrefix;
				}
				strSubject = strSubject + " From " + strFromName + " : " + dtSentDate.toString();

				// Build Body Text
				StringBuffer sbBody = new StringBuffer();
				sbBody.append("FROM: ");
				sbBody.append(strFromName);
				sbBody.append("\n\n");
				sbBody.append("Application: ");
				sbBody.append(strApplicationName);
				sbBody.append(" Version: ");
				sbBody.append(VERSION);
				sbBody.append("\n\n");

				if (excException != null) {
					sbBody.append("The following exception was thrown:\n\n");
					sbBody.append("Exception Type: ");
					sbBody.append(excException.toString());
					sbBody.append("\n\n");

					if (strMsg != null) {
						sbBody.append("Additional Note: ");
						sbBody.append(strMsg);
						sbBody.append("\n\n");
					}

					sbBody.append("Stack Trace:\n\n");
					sbBody.append(fpstringformat.getStackTrace(excException));
				}else {
					sbBody.append(strMsg);
				}

				dlhLogHandle.writeLog(-1, dltToken, "** Mailer: To Addresses are: " + strToAddresses);
				StringTokenizer st1 = new StringTokenizer(strToAddresses, ",;");

				while (st1.hasMoreTokens()) {
					String strRecipient = st1.nextToken();
					// wrap the send in try/catch so a failure for one recipient
					// does not stop the rest of the Email addresses from being tried
					try{
						boolean ok = cliff.sendMail(strRecipient, strFromAddress, strSubject, sbBody.toString());

						if (ok) {
							dlhLogHandle.writeLog(-1, dltToken, "Email successfully sent to " + strRecipient);
						} else {
							dlhLogHandle.writeLog(-1, dltToken, "Email FAILED to " + strRecipient + ", " + strFromAddress + ", " + strSubject + ", " + sbBody.toString());
						}
					}catch(Throwable t){
						t.printStackTrace();
					}
				} // while more email recipients
			}
		} //" okay to send"
	}
	
	private String getOverridePropsFileName(Properties props) {
		String sOverrideFile = props.getProperty("OPTIONS.OVERRIDE");
		
		if (sOverrideFile == null || sOverrideFile.isEmpty()) {
			// check for a file in the default locations
			for (String sFileName : DEFAULT_OPTION_OVERRIDES) {
				sFileName = sFileName.replaceAll("~PORT", "" + intLCServerPort);
				dlh.writeLog(-1, dlt, "Looking for: " + sFileName);
				
				if (new File(sFileName).exists()) {
					sOverrideFile = sFileName;
					break;
				}
			}
		}
		
		dlh.writeLog(-1, dlt, "getOverridePropsFileName(): Returning " + sOverrideFile);
		
		return sOverrideFile;
	}
	
	/**
	 * 
	 * Redacts the values of sensitive attributes in JSON content so it can be logged.
	 * 
	 * @param sContent
	 * @return
	 */
	public static String sanitizeContent(String sContent) {
		String sRegExSearch = null;
		
		for (String sKey : DO_NOT_LOG_ATTRIBUTE_LIST) {
			// substitute the key into the regex search template
			sRegExSearch = REGEX_SEARCH_TEMPLATE.replace("SEARCHKEY", sKey);
			// replace and save the result
			sContent = sContent.replaceAll(sRegExSearch,  REGEX_REPLACEMENT);
		}
		
		return sContent;
	}
	
	public static String _getProperty(String key, String defaultValue, Properties propMain, Properties propOverride) {
		System.out.println("getProperty(): Getting " + key);
		String propVal = null;
		
		if (propOverride != null) {
			// Override always wins
			propVal = propOverride.getProperty(key);
		}
		
		if (propVal == null) {
			if (propMain != null) {
				propVal = propMain.getProperty(key, defaultValue);
			} else {
				propVal = defaultValue;
			}
		}
		
		System.out.println("getProperty(): Returning " + propVal);
		return propVal;
	}
	
	public void destroy() {
		System.out.println("Servlet is being destroyed!");
	}
	
	/**
	 * 
	 * Finds the client ip from the proxy headers or the remote address and
	 * caches it in the request for later calls
	 * 
	 * @param request
	 * @return
	 */
	public static String getClientIpAddress(HttpServletRequest request) {
		String ipAddress = (String) request.getAttribute(REQ_ATT_KEY_CLIENT_IP);
		
		if (ipAddress == null || ipAddress.length() == 0 || "unknown".equalsIgnoreCase(ipAddress)) {
			// any client can send these headers, so only a trusted proxy's are read
			if (lstTrustedProxies.contains(request.getRemoteAddr())) {
				for (String header : VALID_IP_HEADER_CANDIDATES) {
				    ipAddress = request.getHeader(header);
				        
				    if (ipAddress != null && ipAddress.length() != 0 && !"unknown".equalsIgnoreCase(ipAddress)) {
				        break;
				    }
				}

				if (ipAddress != null) {
					// a proxy appends the address it saw: the last one that is not a trusted proxy is the client
					String[] sHops = ipAddress.split(",");
					int i = sHops.length - 1;
					while (i > 0 && lstTrustedProxies.contains(sHops[i].trim())) {
						i--;
					}
					ipAddress = sHops[i].trim();
				}
			}

			if (ipAddress == null || ipAddress.length() == 0 || "unknown".equalsIgnoreCase(ipAddress)) {
				ipAddress =  request.getRemoteAddr();
			}

			// remember this for later calls on the same request
			request.setAttribute(REQ_ATT_KEY_CLIENT_IP, ipAddress);

		} else {
			// found it...  return it!
			return ipAddress;
		}

		return ipAddress;
	}
	
	private synchronized int getSocketReadFailCount() {
		StringBuffer sbSocketReadFailCount = getSocketReadFailCountObject();
		int iSocketReadFailCount = 0;
		
		try{
			iSocketReadFailCount = Integer.parseInt(sbSocketReadFailCount.toString());
		}catch (Exception e) {
			dlh.writeLog(-1, dlt, "[getSocketReadFailCount()] ** " + e.getMessage());
		}
		
		return iSocketReadFailCount;
	}
	
	private synchronized void setSocketReadFailCount(int newValue) {
		StringBuffer sbSocketReadFailCount = getSocketReadFailCountObject();
		
		sbSocketReadFailCount.setLength(0);
		sbSocketReadFailCount.append(newValue);
	}
	
	private StringBuffer getSocketReadFailCountObject() {
		StringBuffer sbSocketReadFailCount = (StringBuffer) ocCache.get("sbSocketReadFailCount");
		
		if (sbSocketReadFailCount == null) {
			sbSocketReadFailCount = new StringBuffer("0");
			ocCache.put("sbSocketReadFailCount", sbSocketReadFailCount, ONE_DAY);
		}
		
		return sbSocketReadFailCount;
	}

}

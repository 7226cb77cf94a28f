package com.galnozo.io.checkout;

import com.galnozo.fpjava.DebugLog;
import com.galnozo.fpjava.DebugLogContributor;
import com.galnozo.fpjava.DebugLogHandle;
import com.galnozo.fpjava.DebugLogToken;
import com.galnozo.fpjava.al.ObjectCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that counts requests per client ID over rolling windows, blocks or warns on clients
 * above the per-second or per-minute limits, and mails an alert each time a client is flagged.
 * Settings come from a properties file that is reread every 15 minutes.
 */
public class DosFilter implements DebugLogContributor {
	/** DoS Filter Version */
	private static final String VERSION="1.03";
	private static DosFilter dosFilter = null;
	private static int DEFAULT_BLOCK_HOURS = 4; // 4 hours 
	private static int DEFAULT_RETAIN_WARNING_MINUTES = 5;
	private static int DEFAULT_MAX_REQUESTS_PER_MINUTE = 180;
	private static int DEFAULT_MAX_REQUESTS_PER_SECOND = 10;
	private static int DEFAULT_SAMPLE_PERIOD_PER_SECOND = 5;
	private static int DEFAULT_SAMPLE_PERIOD_PER_MINUTE = 3;
	private static int DEFAULT_WARNING_SAMPLE_PERIOD_PER_SECOND = 1;
	private static int DEFAULT_WARNING_SAMPLE_PERIOD_PER_MINUTE = 1;
	private static String ALERT_PREFIX = "* DOS ALERT";
	private static String ALERT_WARNING_PREFIX = "* DOS WARNING";
	/**
	 * Indexes into BLOCKED_REASON_DESCRIPTIONS and iThresholdArray, so both must keep the same
	 * order.
	 */
	private static int BLOCK_REASON_PER_SECOND = 0;
	private static int BLOCK_REASON_PER_MINUTE = 1;
	private static String[] BLOCKED_REASON_DESCRIPTIONS = 
			new String[] { "Exceeded %s requests per second threshold.",
					"Exceeded %s requests per minute threshold." };
	private int[] iThresholdArray;

	private static final Set<String> hsTrueValidValues = new HashSet<String>(
			Arrays.asList(new String[] { "Y", "YES", "TRUE" }));
	private static final int PROPERTIES_REFRESH_MS = 900000; // 900000 = 15 minutes
	private DebugLogHandle dlh;
	private DebugLogToken dlt;
	// Logging Properties
	private String sLogFileName = "LC_DOS.log";
	private String sLogName = "LC DOS Log";
	private String[] sCustomLoggingArray = new String[] { "DOS Detected",
			"Verbose Logging" };
	/**
	 * Indexes into sCustomLoggingArray, the event names this contributor reports.
	 */
	private static int LOG_DOS_DETECTED = 0;
	private static int LOG_VERBOSE = 1;
	private ObjectCache ocBloackedClientIDs;
	private ObjectCache ocWarnedClientIDs;
	private HashMap<String, ObjectCache> hmMinuteCache;
	private HashMap<String, ObjectCache> hmSecondCache;
	private HashMap<String, ObjectCache> hmWarnMinuteCache;
	private HashMap<String, ObjectCache> hmWarnSecondCache;
	private String sPropertiesFilePath;
	private Properties props;
	/**
	 * Set while properties load, so isBlocked() skips the refresh check. It is cleared at the end of
	 * initializeFromProperties(), or by isBlocked() when a refresh fails.
	 */
	private boolean updatingProperties=false;
	private long lLastRefresh;
	private String sOverridePropertiesFilePath;
	// Properties
	private String[] sHeaderFieldsForId= new String[0];
	private int iMaxRequestsPerMinute;
	private int iMaxRequestsPerSecond;
	private int iSamplePeriodPerMinute;
	private int iSamplePeriodPerSecond;
	private int iWarningSamplePeriodPerMinute;
	private int iWarningSamplePeriodPerSecond;
	private float fBlockDurationHours;
	private int iBlockDurationSeconds;
	private int iRetainWarningMinutes;
	private boolean isAlertOnlyMode;
	/**
		Private constructor since this is a singleton
	*/
	private DosFilter(String sPropertiesFilePath, String sPropertiesOverrideFilePath) {
		// Constructor is private.
		super();
		try {
			props = new Properties();
			this.sPropertiesFilePath=sPropertiesFilePath;
			this.sOverridePropertiesFilePath=sPropertiesOverrideFilePath;
			// Loaded first so DOSFILTER.LOG_FILE is known before the log exists. postLog() drops
			// messages until a handle is set. initializeFromProperties() below reads the files
			// again.
			intializeProperties();
			sLogFileName =props.getProperty("DOSFILTER.LOG_FILE", "LC_DOS.log");
			DebugLog dl = DebugLog.getDebugLog(sLogFileName, sLogName);
			DebugLogHandle dlhx = new DebugLogHandle(this, dl);
			dlhx.registerContributor(this);
			ocBloackedClientIDs = new ObjectCache();
			ocWarnedClientIDs = new ObjectCache();
			hmMinuteCache = new HashMap<String, ObjectCache>();
			hmSecondCache = new HashMap<String, ObjectCache>();
			hmWarnMinuteCache = new HashMap<String, ObjectCache>();
			hmWarnSecondCache = new HashMap<String, ObjectCache>();
			// Sized from the descriptions so each BLOCK_REASON index has a threshold slot.
			iThresholdArray = new int[BLOCKED_REASON_DESCRIPTIONS.length];
			initializeFromProperties();
			dlh.writeLog(-1, dlt, " Created a DoSFilter version "+VERSION);
		} catch (Exception e) {
			e.printStackTrace();
			// We should at least try to send an email, once the log is open.
			if (dlh != null) {
				sendAlert("Error creating DosFilter", e);
			}
		}
	}
	/**
	 * Loads the base and override property files into the Properties object
	 * used for configuration values. *NOTE* a synchronized method!  
	 * @throws FileNotFoundException problem loading properties files
	 * @throws IOException problem loading properties files
	 */
	private synchronized void intializeProperties() throws FileNotFoundException, IOException {
		postLog(-1, "Refreshing properties.");
		// Flag that we are reading properties. While we are, this prevents each 
		//  	call to isBlocked() from trying to reload the properties.
		updatingProperties=true;
		// Both files load into the existing props, so a key dropped from the files keeps its
		// earlier value. Override values replace base values key by key.
		try (FileInputStream fisProps = new FileInputStream(this.sPropertiesFilePath)) {
			props.load(fisProps);
		}
		if(sOverridePropertiesFilePath!=null && !sOverridePropertiesFilePath.isEmpty()){
			postLog(LOG_VERBOSE, " Attempting to load overrides from: "+ sOverridePropertiesFilePath);
			File fOverrideProps = new File(sOverridePropertiesFilePath);
			if(fOverrideProps.exists()){
				Properties propsOverride = new Properties();
				postLog(-1, "Applying Overrides.");
				try (FileInputStream fisOverride = new FileInputStream(fOverrideProps)) {
					propsOverride.load(fisOverride);
				}
				props.putAll(propsOverride);
			}
			else {
				postLog(LOG_VERBOSE, " Override files doesn't exist: "+ sOverridePropertiesFilePath);
			}
		}
		else {
			postLog(LOG_VERBOSE, " No override file to load. ");
		}
	}
	/**
	 * Initializes the class member attributes from the properties object.
	 * @throws FileNotFoundException problem loading properties files
	 * @throws IOException problem loading properties files
	 */
	private synchronized void initializeFromProperties() throws FileNotFoundException, IOException {
		intializeProperties();
		String sHeaders =props.getProperty("DOSFILTER.HEADER_FIELDS_TO_CHECK", "");
		postLog(LOG_VERBOSE, "HEADER_FIELDS_TO_CHECK: "+sHeaders);
		// An empty setting leaves the earlier header list in place. Names are split on commas and
		// are not trimmed.
		if (!sHeaders.isEmpty()){
			sHeaderFieldsForId=sHeaders.split(",");
		}
		// Defaults to alert-only, so requests are not refused unless this property holds a true
		// value.
		isAlertOnlyMode = getBooleanProperty("DOSFILTER.ALERT_ONLY", true);
		iMaxRequestsPerMinute = getIntProperty(
				"DOSFILTER.MAX_REQUESTS_PER_MINUTE", DEFAULT_MAX_REQUESTS_PER_MINUTE);
		iMaxRequestsPerSecond = getIntProperty(
				"DOSFILTER.MAX_REQUESTS_PER_SECOND", DEFAULT_MAX_REQUESTS_PER_SECOND);
		fBlockDurationHours = getFloatProperty("DOSFILTER.BLOCK_DURATION_HOURS",
				DEFAULT_BLOCK_HOURS);
		// Example: 4 hours gives 14400 seconds, and 0.5 gives 1800.
		iBlockDurationSeconds = Math.round(fBlockDurationHours * 60 * 60);
		iRetainWarningMinutes = getIntProperty("DOSFILTER.RETAIN_WARNING_MINUTES",
				DEFAULT_RETAIN_WARNING_MINUTES);
		iSamplePeriodPerMinute = getIntProperty(
				"DOSFILTER.SAMPLE_PERIOD_PER_MINUTE",
				DEFAULT_SAMPLE_PERIOD_PER_MINUTE);
		iSamplePeriodPerSecond = getIntProperty(
				"DOSFILTER.SAMPLE_PERIOD_PER_SECOND",
				DEFAULT_SAMPLE_PERIOD_PER_SECOND);
		
		iWarningSamplePeriodPerMinute = getIntProperty(
				"DOSFILTER.WARNING_SAMPLE_PERIOD_PER_MINUTE",
				DEFAULT_WARNING_SAMPLE_PERIOD_PER_MINUTE);
		iWarningSamplePeriodPerSecond = getIntProperty(
				"DOSFILTER.WARNING_SAMPLE_PERIOD_PER_SECOND",
				DEFAULT_WARNING_SAMPLE_PERIOD_PER_SECOND);
		
		// Kept per reason so the alert text can quote the limit that was exceeded.
		iThresholdArray[BLOCK_REASON_PER_MINUTE]=iMaxRequestsPerMinute;
		iThresholdArray[BLOCK_REASON_PER_SECOND]=iMaxRequestsPerSecond;
		this.lLastRefresh=new Date().getTime();
		this.updatingProperties=false;
	}
	/**
	 * Returns a singleton instance of this DosFilter class
	 * @param sPropFilePath full path to the properties file
	 * @param sPropOverrideFilePath full path to the override properties file
	 * @return the filter, or null when its settings could not be loaded
	 */
	public static synchronized DosFilter getInstance(String sPropFilePath, String sPropOverrideFilePath) {
		if (dosFilter == null) {
			dosFilter = new DosFilter(sPropFilePath, sPropOverrideFilePath);
			// lLastRefresh is set once the settings have loaded; a filter that failed before that is
			// not kept, so the next call tries again.
			if (dosFilter.lLastRefresh == 0) {
				dosFilter = null;
			}
		}
		return dosFilter;
	}

	/**
	 * The client ID is the IP plus each configured header that has a value, in configuration
	 * order, e.g. <ip>::User-Agent:abc. Different header values count as different clients.
	 */
	public boolean isBlocked(HttpServletRequest req) throws FileNotFoundException, IOException {
		String sClientId = CheckoutProxyServlet.getClientIpAddress(req);
		String sHeaderValue=null;
		// See if we are looking at additional header fields.
		for (String sHeaderFieldName: sHeaderFieldsForId){
			this.dlh.writeLog(LOG_VERBOSE, dlt, "Checking header: "+sHeaderFieldName);
			sHeaderValue = req.getHeader(sHeaderFieldName);
			// Check if it is null or blank, new clientId will be the IP unless
			//  we have data to append to it.
			if(sHeaderValue!=null && !sHeaderValue.isEmpty()){
				sClientId=sClientId+"::"+sHeaderFieldName+':'+sHeaderValue;
			}
		}
		return isBlocked(sClientId, false);
	}
	/**
	 * Checks if sClientID is currently blocked.
	 * <br>Periodically refreshes the properties.
	 * <br>Returns true if it should be blocked or is blocked. 
	 * @param sClientId String which is the client ID. Typically computed 
	 *  from details about the request.. e.g. IP, etc.
	 * @return true if this client ID is blocked or excessive usage was detected.
	 */
	public boolean isBlocked(String sClientId) throws FileNotFoundException, IOException {
		return isBlocked(sClientId, false);
	}
	/**
	 * Checks if sClientID is currently blocked.
	 * <br>Periodically refreshes the properties.
	 * <br>Returns true if it should be blocked or is blocked. 
	 * @param sClientId String which is the client ID. Typically computed 
	 *  from details about the request.. e.g. IP, etc.
	 * @param ignoreAlertOnly Boolean true when it is a maintenance and needs to
	 *  check the isBlock exclusively
	 * @return true if this client ID is blocked or excessive usage was detected.
	 */
	public boolean isBlocked(String sClientId, boolean ignoreAlertOnly) {
		boolean isBlockedResponse=false;
		// Check if its time to try to refresh the properties.
		if (!this.updatingProperties && 
				(new Date().getTime()-lLastRefresh)>PROPERTIES_REFRESH_MS){
			// Runs at most once per 15 minutes. Empty per-client counters are pruned before the
			// properties are reread.
			pruneClientCaches();
			try {
				initializeFromProperties();
			} catch (Exception e) {
				e.printStackTrace();
				sendAlert("DoS Filter - Exception in trying to refresh properties.", e);
				// Lets a later call try the refresh again.
				this.updatingProperties=false;
			}
		}
		
		// Clients already in the blocked cache are not counted again, so no further alert is sent
		// until the block expires. This also holds in alert-only mode, because the entry is still
		// stored.
		isBlockedResponse=(ocBloackedClientIDs.get(sClientId)!=null);
		if(!isBlockedResponse){
			update(sClientId);
			isBlockedResponse=(ocBloackedClientIDs.get(sClientId)!=null);
		}
		if(!isBlockedResponse){
			dlh.writeLog(LOG_VERBOSE, dlt, "Client ID is NOT blocked: "+sClientId);
		}
		else {
			if(isAlertOnlyMode) {
				dlh.writeLog(LOG_VERBOSE, dlt, "(ALERT ONLY) * Client ID should be blocked: "+sClientId);
			}
			else {
				dlh.writeLog(LOG_VERBOSE, dlt, " * Client ID is currently blocked: "+sClientId);
			}
		}
		// In alert-only mode callers always get false unless ignoreAlertOnly is set, so blocking
		// shows only in logs and alerts.
		if (isAlertOnlyMode  && !ignoreAlertOnly){
			isBlockedResponse=false;
		}
		return isBlockedResponse;
	}
	
	/**
	 * Records the request in four rolling windows and flags at most one condition per call,
	 * checked in this order: per-second block, per-minute block, per-second warning, per-minute
	 * warning. Warnings use the same limits over shorter windows, so short bursts warn before they
	 * block.
	 */
	private void update(String sClientId){
		long lNow =(new Date()).getTime();
		Long loNow=Long.valueOf(lNow);
		int iRequestsPerSecond = updateObjectCache(sClientId,loNow, hmSecondCache, iSamplePeriodPerSecond );
		// The minute window is passed in seconds: the default 3 minutes gives 180. A block then
		// needs 543 requests in it, since 543/3 = 181 exceeds 180.
		int iRequestsPerMinute = updateObjectCache(sClientId,loNow, hmMinuteCache, 60*iSamplePeriodPerMinute);
		int iWarningRequestsPerSecond=updateObjectCache(sClientId, loNow, hmWarnSecondCache, iWarningSamplePeriodPerSecond);
		// The default warning windows are 1 and 60 seconds, so 11 requests in one second or 181 in
		// one minute raise a warning.
		int iWarningRequestsPerMinute=updateObjectCache(sClientId, loNow, hmWarnMinuteCache, iWarningSamplePeriodPerMinute*60);
		// Integer division of count by window length. With the defaults (5-second window, limit
		// 10) a block needs 55 requests in 5 seconds, since 54/5 is 10. Sample periods must be
		// nonzero because they are divisors.
		if ((iRequestsPerSecond/iSamplePeriodPerSecond) > iMaxRequestsPerSecond){
			blockAndAlert(sClientId, BLOCK_REASON_PER_SECOND, lNow, ocBloackedClientIDs, iBlockDurationSeconds, false);
		}
		else if ((iRequestsPerMinute/iSamplePeriodPerMinute) > iMaxRequestsPerMinute){
			blockAndAlert(sClientId, BLOCK_REASON_PER_MINUTE, lNow, ocBloackedClientIDs, iBlockDurationSeconds, false);
		}
		else if ((iWarningRequestsPerSecond/iWarningSamplePeriodPerSecond) > iMaxRequestsPerSecond){
			blockAndAlert(sClientId, BLOCK_REASON_PER_SECOND, lNow, ocWarnedClientIDs, iRetainWarningMinutes*60, true);
		}
		else if ((iWarningRequestsPerMinute/iWarningSamplePeriodPerMinute) > iMaxRequestsPerMinute){
			blockAndAlert(sClientId, BLOCK_REASON_PER_MINUTE, lNow, ocWarnedClientIDs, iRetainWarningMinutes*60, true);
		}
	}
	/**
	 * Adds a block to the client ID to the specified object cache.
	 * @param sClientId target client ID to add to the cache
	 * @param lTimeObject Object to cache as the transaction time for this request
	 * @param hmObjectCache HashMap that stores the ObjectCache by client ID
	 * @param iDuration lifespan of the object when added to the cache, in seconds
	 * @return integer representing the count of cached time objects after the cache update
	 */
	private int updateObjectCache(String sClientId, Long lTimeObject, HashMap<String, ObjectCache> hmObjectCache, int iDuration){
		// Locks the map so a client's counter is created once and is not changed while
		// pruneClientCache() iterates it.
		synchronized (hmObjectCache) {
			ObjectCache ocObjectCache = hmObjectCache.get(sClientId);
			if (ocObjectCache == null){
				ocObjectCache=new ObjectCache();
				hmObjectCache.put(sClientId, ocObjectCache);
			}
			// Each request is keyed by its millisecond time and expires after iDuration seconds.
			// The key count is what update() compares against the limits.
			ocObjectCache.put(lTimeObject, lTimeObject, iDuration);
			return ocObjectCache.getKeys().size();
		}
	}
	/**
	 * Removes per client request caches that no longer hold any entries.
	 */
	private void pruneClientCaches(){
		pruneClientCache(hmSecondCache);
		pruneClientCache(hmMinuteCache);
		pruneClientCache(hmWarnSecondCache);
		pruneClientCache(hmWarnMinuteCache);
	}
	/**
	 * Removes the empty ObjectCache entries from the given map.
	 * @param hmObjectCache HashMap that stores the ObjectCache by client ID
	 */
	private void pruneClientCache(HashMap<String, ObjectCache> hmObjectCache){
		if (hmObjectCache == null){
			return;
		}
		synchronized (hmObjectCache) {
			Iterator<ObjectCache> itrCaches = hmObjectCache.values().iterator();
			while(itrCaches.hasNext()){
				// Drops counters with no keys left, so the maps hold only clients with recent
				// requests.
				if (itrCaches.next().getKeys().size() == 0){
					itrCaches.remove();
				}
			}
		}
	}
	/**
	 * Blocks the client ID and sends an email to the recipients specified in the properties
	 * @param sClientId desired client ID to block
	 * @param iReason reason for the block request
	 * @param lCurrentTime Time point to block at
	 * @param ocObjectCache ObjectCache that this block request belongs to
	 * @param iCacheDuration duration, in seconds, to hold this block request
	 * @param isWarning Boolean true when we are creating a warning object cache.
	 */
	private void blockAndAlert(String sClientId, int iReason, long lCurrentTime, 
			ObjectCache ocObjectCache, int iCacheDuration, boolean isWarning){
		// Check that this isn't already in the cache.
		if (isWarning && ocObjectCache.get(sClientId)!=null){
			// We already sent a warning... 
			return;
		}
		// Only warnings are deduplicated above. Block calls come only from update(), which
		// isBlocked() skips for clients already blocked. Example: 14400 seconds sets the release
		// time 4 hours ahead.
		long lCacheUntilTime=lCurrentTime+(iCacheDuration*1000);
		String sReason = String.format(BLOCKED_REASON_DESCRIPTIONS[iReason],
				iThresholdArray[iReason])+" (Release at "+new Date(lCacheUntilTime)+")";
		// The stored value is the reason text, which getListOutput() and getListJSON() read back
		// as a String.
		ocObjectCache.put(sClientId, sReason, iCacheDuration);
		String sMsg=null;
		String sAlertPrefix=null;
		String sAlertMsgIntro=null;
		String sListDescription=null;
		if(isWarning){
			sMsg = "WARNING ONLY - Client ID: " + sClientId
					+ " is submitting a high volume of requests. " + sReason;
			sAlertPrefix=ALERT_WARNING_PREFIX;
			sAlertMsgIntro="** DENIAL OF SERVICE WARNING **\n";
			sListDescription="\n\nList of Client ID's currently flagged for warning:\n\n";
		}
		else if(isAlertOnlyMode){
			sMsg ="**** ALERT ONLY MODE (No Client ID Blocking) ***   Client ID: " + sClientId 
					+ " would have been blocked for " + fBlockDurationHours + " hours. "+sReason;
			sAlertPrefix=ALERT_PREFIX+" (ALERT ONLY MODE)";
			sAlertMsgIntro="** DENIAL OF SERVICE ALERT (ALERT ONLY MODE) **\n";
			sListDescription="\n\nList of Client ID's that would currently be blocked:\n\n";
		} 
		else {
			sMsg = "**** BLOCKED ***   Client ID: " + sClientId + " will be blocked for "
					+ fBlockDurationHours + " hours. "+sReason;
			sAlertPrefix=ALERT_PREFIX;	
			sAlertMsgIntro="** DENIAL OF SERVICE ALERT **\n";
			sListDescription="\n\nList of Client ID's currently blocked:\n\n";
		}
		dlh.writeLog(-3, dlt, sMsg);
		dlh.writeLog(LOG_DOS_DETECTED, dlt, sMsg);			
		// Build the alert message with the current list of flagged client IDs.
		sMsg = sAlertMsgIntro+sMsg + sListDescription
				+ getListOutput(ocObjectCache);
		// Send the alert.
		sendPriorityAlert(sAlertPrefix, sMsg);
	}
	
	/**
	 * sends DoS Filter alert emails using the CheckoutProxyServlet sendAlerts function
	 * @param msg Content of the desired email message
	 * @param e Exception that generated the alert
	 */
	private void sendAlert(String msg, Exception e) {
		// Runs on the calling thread, unlike sendPriorityAlert().
		CheckoutProxyServlet.sendAlert(null, msg, e, dlh, dlt, props, false);
	}
	/**
	 *  Sends an alert email on a separate thread
	 * @param msg Content of the desired email message
	 * @param sAlertPrefix desired email subject prefix 
	 */
	private void sendPriorityAlert(String sAlertPrefix, String msg) {
		// Mail goes out on a new thread so the request being checked does not wait for it. Each
		// alert starts its own thread.
		Thread emailThread = new Thread(new Emailer(sAlertPrefix, msg, props, dlh, dlt));
		emailThread.start();
	}
	/**
	 * Gets the integer value for the specified property key
	 * @param key String property that the value will be calculated from
	 * @param defaultValue Integer value that will be returned if key is null or not calculable
	 * @return an integer calculated from the key
	 */
	private int getIntProperty(String key, int defaultValue) {
		String s = props.getProperty(key);
		int retval;
		if (s != null) {
			try {
				// Any value parseInt rejects, including one with surrounding spaces, falls back to
				// the default.
				retval = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				retval = defaultValue;
			}
		} else
			retval = defaultValue;
		dlh.writeLog(LOG_VERBOSE, dlt, "[getIntProperty]" + key
				+ " returning " + retval);
		return retval;
	}
	/**
	 * Gets the Float value for the specified property key
	 * @param key String property that the value will be calculated from
	 * @param defaultValue Float value that will be returned if key is null or not calculable
	 * @return a float calculated from the key
	 */
	private float getFloatProperty(String key, float defaultValue) {
		String s = props.getProperty(key);
		float retval;
		if (s != null) {
			try {
				retval = Float.parseFloat(s);
			} catch (NumberFormatException e) {
				retval = defaultValue;
			}
		} else
			retval = defaultValue;
		dlh.writeLog(LOG_VERBOSE, dlt, "[getFloatProperty]" + key
				+ " returning " + retval);
		return retval;
	}
	/**
	 * Gets the Boolean value for the specified property key
	 * @param key String property that the value will be calculated from
	 * @param defaultValue Boolean value that will be returned if key is null or not calculable
	 * @return a boolean calculated from the key
	 */
	private boolean getBooleanProperty(String key, boolean defaultValue) {
		String s = props.getProperty(key);
		boolean retval;
		if (s != null) {
			dlh.writeLog(LOG_VERBOSE, dlt, "[getBooleanProperty]" + key+" = "+s);
			// Case-insensitive Y, YES or TRUE is true. Any other present value, such as 1 or ON,
			// is false. Only a missing key yields the default.
			if (hsTrueValidValues.contains(s.toUpperCase()))
				retval = true;
			else
				retval = false;
		} else {
			dlh.writeLog(LOG_VERBOSE, dlt, "[getBooleanProperty]" + key+" is null ");
			retval = defaultValue;
		}
		dlh.writeLog(LOG_VERBOSE, dlt, "[getBooleanProperty]" + key
				+ " returning " + retval);
		return retval;
	}
	/** logs the currently blocked client IDs and their associated data */
	public void list(){
		dlh.writeLog(-1, dlt, "Blocked Addresses: "+getListOutput(ocBloackedClientIDs));
	}
	/**
	 * builds a string output of the appropriate object cache
	 * @param ocCache the desired ObjectCache to get output for
	 * @return String listing each client ID with its reason, one per line
	 */
	private String getListOutput(ObjectCache ocCache){
		StringBuffer sbList = new StringBuffer();
		Iterator<String> itrKeys=ocCache.getKeys().iterator();
		String sClientId = null;
		while(itrKeys.hasNext()){
			sClientId = itrKeys.next();
			sbList.append(sClientId);
			sbList.append(" : ");
			// Both caches hold only String values: reason text from blockAndAlert() or the ID from
			// clear().
			sbList.append((String)ocCache.get(sClientId));
			sbList.append("\n");
		}					
		return sbList.toString();	
	}
	/** Aggregates the JSON from both the blocked and warning object caches 
	 * @return a JSON object that references the JSON depictions of both the blocked and warning object caches*/
	public JSONObject getBlockedList() throws JSONException {
		// Let's build the JSON.
		JSONObject jsonResponse = new JSONObject();
		JSONObject jsonResponseData = new JSONObject();
		jsonResponse.put("response", "PASS");
		try {
			jsonResponseData.put("blocked", getListJSON(ocBloackedClientIDs));
			jsonResponseData.put("warned", getListJSON(ocWarnedClientIDs));
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the response still carries whatever data was added before the error.
			jsonResponse.put("response", "FAIL");		
			jsonResponse.put("responseMessage", e.getMessage());			
		}
		jsonResponse.put("responseData", jsonResponseData);
		dlh.writeLog(-1, dlt, "Blocked Addresses: "+getListOutput(ocBloackedClientIDs));
		return jsonResponse;	
	}
	
	private JSONArray getListJSON(ObjectCache ocCache) throws JSONException{
		JSONArray jaClientIdArray = new JSONArray();
		Iterator<String> itrKeys=ocCache.getKeys().iterator();
		String sClientId = null;
		String sReason=null;
		JSONObject jsonItem=null;
		while(itrKeys.hasNext()){
			jsonItem = new JSONObject();
			sClientId = itrKeys.next();
			sReason = (String)ocCache.get(sClientId);
			jsonItem.put("id", sClientId);
			jsonItem.put("reason", sReason);
			jaClientIdArray.put(jsonItem);
		}
		return jaClientIdArray;
	}
	/**
	 * Releases a blocked client ID by letting its block expire after one second
	 * @param sClientId: Client ID to release 
	 * */
	public void clear(String sClientId){
		// Passes ignoreAlertOnly so the real block state is read even in alert-only mode. For a
		// client that is not blocked, this call also counts as one request.
		if (sClientId!=null && isBlocked(sClientId, true)){
		// Replaces the reason with the ID itself and a one-second lifetime, so the entry is gone
		// once that expires.
		ocBloackedClientIDs.put(sClientId, sClientId, 1);
		}
	}
	
	private void postLog(int type, String msg){
		// The handle is null while the constructor first loads properties, so earlier messages are
		// dropped.
		if (dlh!=null){
			dlh.writeLog(type, dlt, msg);
		}
	}
	/**
	 * Used to set the default DebugLog token
	 * @param dlt DebugLog token to be set as default */
	public void setDebugLogToken(DebugLogToken dlt) {
		this.dlt = dlt;
	}
	/**
	 * Used to set the default DebugLog handle
	 * @param dlh DebugLog handle to be set as default */
	public void setDebugLogHandle(DebugLogHandle dlh) {
		this.dlh = dlh;
	}
	/** gets the custom log events as a String array */
	public String[] getDebugLogEventNames() {
		return sCustomLoggingArray;
	}
	/** gets the default Debug Log handle */
	public DebugLogHandle getDebugLogHandle() {
		return dlh;
	}
	
	/**
	 * Runnable that sends alert emails in the background.
	 */
	class Emailer implements Runnable {
		
		String sAlertPrefix;
		String msg;
		Properties props;
		DebugLogHandle dlh;
		DebugLogToken dlt;
		
		/**
		 * @param sAlertPrefix desired email subject prefix
		 * @param msg string content of the desired email message
		 * @param props Properties used to configure this filter
		 * @param dlHandle default DebugLogHandle
		 * @param dlToken default DebugLog token
		 */
		public Emailer(String sAlertPrefix, String msg, Properties props, DebugLogHandle dlHandle, DebugLogToken dlToken){
			this.sAlertPrefix=sAlertPrefix;
			this.msg=msg;
			// Holds the same Properties object the filter reloads, not a copy.
			this.props=props;
			dlh=dlHandle;
			dlt=dlToken;
		}

		@Override
		public void run() {
			CheckoutProxyServlet.sendAlert(sAlertPrefix, msg, null,
					dlh, dlt, props, true);
			dlh.writeLog(-1, dlt, "Sent email from separate Thread.");

		}

	}
}

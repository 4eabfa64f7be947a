/*
 * Plain data holder for one row of the remote settings or other-apps list, with no logic beyond
 * storing and returning values. Callers build it with either constructor and then fill it through
 * the setters, one per field. No method reads or combines another field, so each getter returns
 * exactly what the last matching setter stored, and calls may come in any order. Text fields start
 * as "" rather than null, so a reader of a never-set field gets an empty string; a setter given
 * null still stores null.
 */
package com.fenberen.free.appmusic.model;

/**
 * An entry of the remote settings / other-apps list. The app settings row has app id "a1001".
 * favoriteIds is a ';'-separated list.
 */
public class MediaItem {
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it 0, and no
	 * setter here changes it afterwards.
	 */
	private int id;
	private String appId = "";
	private String name = "";
	private String description = "";
	private String group = "";
	/**
	 * Kept as one raw string and never split here, so for "3;7" the getter returns "3;7" unchanged
	 * and the caller splits on ';' itself; "" stands for no ids.
	 */
	private String favoriteIds = "";
	private String analyticsId = "";
	private String adUnitId = "";
	private String apiKey = "";
	private String supportPackage = "";
	private String supportMessage = "";
	private String versionName = "";
	private String updateMessage = "";
	private String updatePackage = "";
	private String link = "";
	private String imageUrl = "";
	private String storeLink = "";
	private String packageName = "";
	private String url = "";
	private String value = "";
	/**
	 * Every number field starts at 0, so on an item from either constructor any flag, mode, count
	 * or period whose setter was never called reads as 0.
	 */
	private int type;
	private int openType;
	private int analyticsFlag;
	private int proxyFlag;
	private int cacheFlag;
	private int lyricsFlag;
	private int searchHistoryFlag;
	private int tutorialFlag;
	private int premiumFlag;
	private int viewMode;
	private int sortMode;
	private int timerPeriod;
	private int backoffSeconds;
	private int maxRetries;
	private int startPage;

	/**
	 * Empty item: every text field stays "" and every number 0 until its setter runs.
	 */
	public MediaItem() {
	}

	/**
	 * Takes only id; all other fields keep the defaults of their declarations.
	 */
	public MediaItem(int id) {
		this.id = id;
	}

	/**
	 * Returns the stored text unchanged, with no trimming or case folding, so a match against it
	 * has to be exact.
	 */
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getFavoriteIds() {
		return favoriteIds;
	}

	/**
	 * Stores the string as given, with no check of separators, spacing or duplicate ids; passing
	 * "" clears the list.
	 */
	public void setFavoriteIds(String favoriteIds) {
		this.favoriteIds = favoriteIds;
	}

	public String getAnalyticsId() {
		return analyticsId;
	}

	public void setAnalyticsId(String analyticsId) {
		this.analyticsId = analyticsId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getSupportPackage() {
		return supportPackage;
	}

	public void setSupportPackage(String supportPackage) {
		this.supportPackage = supportPackage;
	}

	public String getSupportMessage() {
		return supportMessage;
	}

	public void setSupportMessage(String supportMessage) {
		this.supportMessage = supportMessage;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public String getUpdatePackage() {
		return updatePackage;
	}

	public void setUpdatePackage(String updatePackage) {
		this.updatePackage = updatePackage;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStoreLink() {
		return storeLink;
	}

	public void setStoreLink(String storeLink) {
		this.storeLink = storeLink;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public int getAnalyticsFlag() {
		return analyticsFlag;
	}

	public void setAnalyticsFlag(int analyticsFlag) {
		this.analyticsFlag = analyticsFlag;
	}

	public int getProxyFlag() {
		return proxyFlag;
	}

	public void setProxyFlag(int proxyFlag) {
		this.proxyFlag = proxyFlag;
	}

	public int getCacheFlag() {
		return cacheFlag;
	}

	public void setCacheFlag(int cacheFlag) {
		this.cacheFlag = cacheFlag;
	}

	public int getLyricsFlag() {
		return lyricsFlag;
	}

	public void setLyricsFlag(int lyricsFlag) {
		this.lyricsFlag = lyricsFlag;
	}

	public int getSearchHistoryFlag() {
		return searchHistoryFlag;
	}

	public void setSearchHistoryFlag(int searchHistoryFlag) {
		this.searchHistoryFlag = searchHistoryFlag;
	}

	public int getTutorialFlag() {
		return tutorialFlag;
	}

	public void setTutorialFlag(int tutorialFlag) {
		this.tutorialFlag = tutorialFlag;
	}

	public int getPremiumFlag() {
		return premiumFlag;
	}

	public void setPremiumFlag(int premiumFlag) {
		this.premiumFlag = premiumFlag;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public int getTimerPeriod() {
		return timerPeriod;
	}

	public void setTimerPeriod(int timerPeriod) {
		this.timerPeriod = timerPeriod;
	}

	public int getBackoffSeconds() {
		return backoffSeconds;
	}

	public void setBackoffSeconds(int backoffSeconds) {
		this.backoffSeconds = backoffSeconds;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

}

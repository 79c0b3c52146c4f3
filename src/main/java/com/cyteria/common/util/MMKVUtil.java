/*
 * Persists app settings, login state, paired device names and addresses, server address,
 * signal-filter options and cached sleep-scheme JSON in one MMKV store, with a typed save/get pair
 * per key. Every method goes through the static mmkv field, so init must run before any other
 * call. Each getter supplies its own fallback for a key that was never written, so callers get a
 * usable value on first launch. The pairs share nothing beyond the store. Only resetSchemeCache
 * deletes keys, and only the two jump-login methods are synchronized.
 */
package com.cyteria.common.util;

import com.cyteria.common.bean.FilteringParam;
import com.tencent.mmkv.MMKV;

public class MMKVUtil {
    /**
     * Null until init runs; any other method called first throws NullPointerException when it
     * dereferences this field.
     */
    private static MMKV mmkv;

    /**
     * Opens or creates the store with ID "CommonParam" in multi-process mode, so other processes
     * of the app that open the same ID share its data.
     */
    public static void init() {
        mmkv = MMKV.mmkvWithID("CommonParam", MMKV.MULTI_PROCESS_MODE);
    }

    public static void saveStartCommunication(String value) {
        // The key strings are the persisted identity of each value and are case-sensitive;
        // renaming one leaves previously saved data unreachable through its getter.
        mmkv.encode("communicationType", value);
    }

    public static String getStartCommunication() {
        // Returns "21" when no communication type has been saved.
        return mmkv.decodeString("communicationType", "21");
    }

    public static void savePhoneNo(String value) {
        mmkv.encode("phoneNo", value);
    }

    public static String getPhoneNo() {
        return mmkv.decodeString("phoneNo", "");
    }

    public static void savePassword(String value) {
        mmkv.encode("password", value);
    }

    public static String getPassword() {
        return mmkv.decodeString("password", "");
    }

    public static void saveToken(String value) {
        mmkv.encode("token", value);
    }

    public static String getToken() {
        return mmkv.decodeString("token", "");
    }

    public static void saveTokenExpired(long value) {
        mmkv.encode("tokenExpired", value);
    }

    public static long getTokenExpired() {
        // 0 means no expiry has been stored; the unit is whatever the caller saved.
        return mmkv.decodeLong("tokenExpired", 0L);
    }

    public static void saveUserId(long value) {
        mmkv.encode("userid", value);
    }

    public static long getUserId() {
        return mmkv.decodeLong("userid", 0L);
    }

    public static void saveUserName(String value) {
        mmkv.encode("username", value);
    }

    public static String getUserName() {
        return mmkv.decodeString("username", "");
    }

    public static void saveGender(String value) {
        mmkv.encode("gender", value);
    }

    public static String getGender() {
        return mmkv.decodeString("gender", "");
    }

    public static void saveAge(int value) {
        mmkv.encode("age", value);
    }

    public static int getAge() {
        return mmkv.decodeInt("age", 0);
    }

    public static void saveEEGDeviceID(String value) {
        mmkv.encode("eegDeviceID", value);
    }

    public static int getEEGDeviceID() {
        // The ID is saved as a string but read as an int. The default "0" yields 0, and a saved
        // value that is not a decimal integer, such as "A1", makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(mmkv.decodeString("eegDeviceID", "0"));
    }

    public static void saveEEGDeviceName(String value) {
        mmkv.encode("eegDeviceName", value);
    }

    public static String getEEGDeviceName() {
        return mmkv.decodeString("eegDeviceName", "");
    }

    public static void saveEEGDeviceMac(String value) {
        mmkv.encode("eegDeviceMac", value);
    }

    public static String getEEGDeviceMac() {
        return mmkv.decodeString("eegDeviceMac", "");
    }

    public static void saveBedDeviceName(String value) {
        mmkv.encode("bedDeviceName", value);
    }

    public static String getBedDeviceName() {
        return mmkv.decodeString("bedDeviceName", "");
    }

    public static void saveBedDeviceMac(String value) {
        mmkv.encode("bedDeviceMac", value);
    }

    public static String getBedDeviceMac() {
        return mmkv.decodeString("bedDeviceMac", "");
    }

    public static void saveAromatherapyDeviceName(String value) {
        mmkv.encode("aromatherapyDeviceName", value);
    }

    public static String getAromatherapyDeviceName() {
        return mmkv.decodeString("aromatherapyDeviceName", "");
    }

    public static void saveAromatherapyDeviceMac(String value) {
        mmkv.encode("aromatherapyDeviceMac", value);
    }

    public static String getAromatherapyDeviceMac() {
        return mmkv.decodeString("aromatherapyDeviceMac", "");
    }

    public static void savePillowDeviceName(String value) {
        mmkv.encode("pillowDeviceName", value);
    }

    public static String getPillowDeviceName() {
        return mmkv.decodeString("pillowDeviceName", "");
    }

    public static void saveRecordDeviceName(String value) {
        mmkv.encode("RecordDeviceName", value);
    }

    public static String getRecordDeviceName() {
        // Falls back to the current EEG device name when no record device name has been saved. The
        // fallback is read on every call, so it follows later EEG-name changes until a record name
        // is stored.
        return mmkv.decodeString("RecordDeviceName", getEEGDeviceName());
    }

    public static void savePillowDeviceMac(String value) {
        mmkv.encode("pillowDeviceMac", value);
    }

    public static String getPillowDeviceMac() {
        return mmkv.decodeString("pillowDeviceMac", "");
    }

    public static void savePillowSoundBoxName(String value) {
        mmkv.encode("pillowSoundBoxName", value);
    }

    public static String getPillowSoundBoxName() {
        return mmkv.decodeString("pillowSoundBoxName", "");
    }

    public static void savePillowSoundBoxMac(String value) {
        mmkv.encode("pillowSoundBoxMac", value);
    }

    public static String getPillowSoundBoxMac() {
        return mmkv.decodeString("pillowSoundBoxMac", "");
    }

    public static void saveServicePort(int value) {
        mmkv.encode("ServicePort", value);
    }

    public static int getServicePort() {
        // Port 8000 and the built-in IP below are used until a server address is saved.
        return mmkv.decodeInt("ServicePort", 8000);
    }

    public static void saveServiceIp(String value) {
        mmkv.encode("ServiceIp", value);
    }

    public static String getServiceIp() {
        return mmkv.decodeString("ServiceIp", "203.0.113.10");
    }

    public static void saveEEGChartXTime(int value) {
        mmkv.encode("EEGChartXTime", value);
    }

    public static int getEEGChartXTime() {
        return mmkv.decodeInt("EEGChartXTime", 10);
    }

    public static void saveUploadCollectId(long value) {
        mmkv.encode("UploadCollectId", value);
    }

    public static long getUploadCollectId() {
        // The collect ID starts at 1 while the upload order number below starts at 0, so the two
        // fallbacks differ.
        return mmkv.decodeLong("UploadCollectId", 1L);
    }

    public static void saveUploadOrderNo(int value) {
        mmkv.encode("UploadOrderNo", value);
    }

    public static int getUploadOrderNo() {
        return mmkv.decodeInt("UploadOrderNo", 0);
    }

    public static void saveIsFiltering(boolean value) {
        mmkv.encode("IsFiltering", value);
    }

    public static boolean getIsFiltering() {
        // Both filter switches default to on, unlike the feature switches further down, which
        // default to off.
        return mmkv.decodeBool("IsFiltering", true);
    }

    public static void saveIsNotchFiltering(boolean value) {
        mmkv.encode("IsNotchFiltering", value);
    }

    public static boolean getIsNotchFiltering() {
        return mmkv.decodeBool("IsNotchFiltering", true);
    }

    public static void saveFilteringParam(FilteringParam param) {
        mmkv.encode("FilteringParam", param);
    }

    public static FilteringParam getFilteringParam() {
        // Stored as a Parcelable; a missing key yields a newly constructed FilteringParam rather
        // than null.
        return mmkv.decodeParcelable("FilteringParam", FilteringParam.class, new FilteringParam());
    }

    public static void saveDeviceType(String value) {
        mmkv.encode("deviceType", value);
    }

    public static String getDeviceType() {
        return mmkv.decodeString("deviceType", "BM01");
    }

    public static void saveIsDoctorMode(boolean value) {
        mmkv.encode("IsDoctorMode", value);
    }

    public static boolean getIsDoctorMode() {
        return mmkv.decodeBool("IsDoctorMode", false);
    }

    public static void saveIsAppFirstOpened(boolean value) {
        mmkv.encode("IsAppFirstOpened", value);
    }

    public static boolean getIsAppFirstOpened() {
        // Reads true until saveIsAppFirstOpened(false) is called, so a fresh install counts as a
        // first open.
        return mmkv.decodeBool("IsAppFirstOpened", true);
    }

    public static void savePrivacyAccess(boolean value) {
        mmkv.encode("PrivacyAccess", value);
    }

    public static boolean getPrivacyAccess() {
        // Privacy consent defaults to false and reads true only after it is explicitly saved.
        return mmkv.decodeBool("PrivacyAccess", false);
    }

    public static void saveLanguage(String value) {
        mmkv.encode("language", value);
    }

    public static String getLanguage() {
        return mmkv.decodeString("language", "zh");
    }

    public static void saveIsShowAuthView(boolean value) {
        mmkv.encode("IsShowAuthView", value);
    }

    public static boolean getIsShowAuthView() {
        return mmkv.decodeBool("IsShowAuthView", true);
    }

    public static void saveBirthday(String value) {
        mmkv.encode("birthday", value);
    }

    public static String getBirthday() {
        return mmkv.decodeString("birthday", "");
    }

    public static void saveName(String value) {
        mmkv.encode("name", value);
    }

    public static String getName() {
        return mmkv.decodeString("name", "");
    }

    public static void setLastNightSchemeParams(String value) {
        // Night and nap scheme parameters are kept as raw JSON strings; the setters do not
        // validate them.
        mmkv.encode("NightScheme", value);
    }

    public static void setLastNapSchemeParams(String value) {
        mmkv.encode("NapSchemeData", value);
    }

    public static String getLastNightSchemeParams() {
        // When no night scheme is cached, this returns a built-in JSON object of the same shape,
        // scheme fields plus a sleepMusicList array, so callers have a scheme to parse before one
        // is cached.
        return mmkv.decodeString("NightScheme", "{\"sleepName\":\"夜间睡眠\",\"sleepType\":\"NIGHT\",\"sleepTime\":\"08:00\",\"isFallAsleep\":null,\"isImprovementSleep\":\"Y\",\"isReinforceMemory\":\"N\",\"isWake\":\"Y\",\"status\":\"N\",\"sleepMusicList\":[{\"id\":202034,\"sleepId\":528785,\"musicId\":275,\"musicName\":\"助眠音乐银河\",\"musicPath\":\"https://storage.example/web/1675852549958-%E5%8A%A9%E7%9C%A0%E9%9F%B3%E4%B9%90%E9%93%B6%E6%B2%B3.mp3\",\"musicNum\":\"100\",\"isDelete\":null,\"status\":null,\"createTime\":\"2023-07-21 15:45:45\",\"updateTime\":\"2023-07-21 15:45:45\"}]}");
    }

    public static String getLastNapSchemeParams() {
        // Same fallback pattern as the night scheme, with its own built-in JSON whose sleepType is
        // NAP.
        return mmkv.decodeString("NapSchemeData", "{\"sleepName\":\"小憩提神\",\"sleepType\":\"NAP\",\"sleepTime\":\"30分钟\",\"isFallAsleep\":null,\"isImprovementSleep\":\"N\",\"isReinforceMemory\":\"N\",\"isWake\":\"Y\",\"status\":\"N\",\"sleepMusicList\":[{\"id\":202035,\"sleepId\":528786,\"musicId\":275,\"musicName\":\"助眠音乐银河\",\"musicPath\":\"https://storage.example/web/1675852549958-%E5%8A%A9%E7%9C%A0%E9%9F%B3%E4%B9%90%E9%93%B6%E6%B2%B3.mp3\",\"musicNum\":\"100\",\"isDelete\":null,\"status\":null,\"createTime\":\"2023-07-21 15:47:24\",\"updateTime\":\"2023-07-21 15:47:24\"}]}");
    }

    public static void saveSchemeCacheUserid(long userid) {
        // Stored alongside the scheme JSON and cleared with it by resetSchemeCache.
        mmkv.encode("schemeCacheUserid", userid);
    }

    public static long getSchemeCacheUserid() {
        // The one-argument decodeLong returns 0 for an absent key, the same value getUserId falls
        // back to. An unset cache owner and an unset user ID therefore both read as 0 and compare
        // equal.
        return mmkv.decodeLong("schemeCacheUserid");
    }

    public static void resetSchemeCache() {
        // Removes both scheme entries and their owner ID together. Afterwards the scheme getters
        // return their built-in JSON and getSchemeCacheUserid returns 0.
        mmkv.removeValueForKey("NightScheme");
        mmkv.removeValueForKey("schemeCacheUserid");
        mmkv.removeValueForKey("NapSchemeData");
    }

    public static void saveIsOpenAutoSleep(boolean value) {
        mmkv.encode("IsOpenAutoSleep", value);
    }

    public static boolean getIsOpenAutoSleep() {
        // The auto-sleep, auto-warm, sleep-music and shake-control switches all default to off.
        return mmkv.decodeBool("IsOpenAutoSleep", false);
    }

    public static void saveIsOpenAutoWarm(boolean value) {
        mmkv.encode("IsOpenAutoWarm", value);
    }

    public static boolean getIsOpenAutoWarm() {
        return mmkv.decodeBool("IsOpenAutoWarm", false);
    }

    public static void saveIsOpenSleepMusic(boolean value) {
        mmkv.encode("IsOpenSleepMusic", value);
    }

    public static boolean getIsOpenSleepMusic() {
        return mmkv.decodeBool("IsOpenSleepMusic", false);
    }

    public static void saveIsOpenShakeControl(boolean value) {
        mmkv.encode("IsOpenShakeControl", value);
    }

    public static boolean getIsOpenShakeControl() {
        return mmkv.decodeBool("IsOpenShakeControl", false);
    }

    /**
     * These two methods lock on the MMKVUtil class and so are serialized against each other; the
     * other accessors take no lock.
     */
    public static synchronized boolean readJumpLoginActivity() {
        return mmkv.decodeBool("saveJumpLoginActivity", false);
    }

    public static synchronized void saveJumpLoginActivity(boolean value) {
        mmkv.encode("saveJumpLoginActivity", value);
    }

}

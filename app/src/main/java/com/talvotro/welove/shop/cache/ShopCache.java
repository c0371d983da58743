/*
 * Stores the gift form's last addresses in one SharedPreferences file, with one plain string key
 * per field. Every getter reads through prefs() afresh and every setter writes with apply(). The
 * in-memory values therefore change at once while the disk write happens in the background. The
 * singleton holds no state of its own. Fields never saved read as null, and the send mode reads as
 * 0.
 */
package com.talvotro.welove.shop.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * The gift form's last addresses on this device, kept in SharedPreferences: the send mode (0 both
 * at one address, 1 separate addresses for him and her, 2 one recipient) and, for each mode, the
 * name, phone, province, city and district (each "code#name") and street address last sent.
 */
public class ShopCache {

    /**
     * The single preferences file that every key below lives in.
     */
    private static final String PREFS = "shop_cache";
    private static ShopCache instance;

    /**
     * A lazy singleton. synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized ShopCache getInstance() {
        if (instance == null) {
            instance = new ShopCache();
        }
        return instance;
    }

    /**
     * Looked up on each call through the app context. The framework hands back the same
     * SharedPreferences object for the same name within a process.
     */
    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // The null default means a field never saved reads as null, so callers must handle null.
        return prefs().getString(key, null);
    }

    private void put(String key, String value) {
        // A null value removes the key, so the matching getter returns null again afterwards.
        prefs().edit().putString(key, value).apply();
    }

    public int getSendType() {
        // Reads 0 when no mode has ever been saved.
        return prefs().getInt("send_type", 0);
    }

    public void setSendType(int sendType) {
        prefs().edit().putInt("send_type", sendType).apply();
    }

    public String getName() {
        // Keys are case-sensitive literals. Renaming any of them leaves values already stored
        // under the old key unreadable.
        return get("Name");
    }

    public void setName(String value) {
        put("Name", value);
    }

    public String getPhone() {
        return get("Phone");
    }

    public void setPhone(String value) {
        put("Phone", value);
    }

    /**
     * Stored exactly as the caller passes it; no splitting or checking of a "code#name" form
     * happens here.
     */
    public String getProvince() {
        return get("Province");
    }

    public void setProvince(String value) {
        put("Province", value);
    }

    public String getCity() {
        return get("City");
    }

    public void setCity(String value) {
        put("City", value);
    }

    public String getDistrict() {
        return get("District");
    }

    public void setDistrict(String value) {
        put("District", value);
    }

    public String getAddress() {
        return get("Address");
    }

    public void setAddress(String value) {
        put("Address", value);
    }

    public String getPartMaleName() {
        // The PartMale keys are separate entries from the unprefixed ones, so saving one set never
        // overwrites the other.
        return get("PartMaleName");
    }

    public void setPartMaleName(String value) {
        put("PartMaleName", value);
    }

    public String getPartMalePhone() {
        return get("PartMalePhone");
    }

    public void setPartMalePhone(String value) {
        put("PartMalePhone", value);
    }

    public String getPartMaleProvince() {
        return get("PartMaleProvince");
    }

    public void setPartMaleProvince(String value) {
        put("PartMaleProvince", value);
    }

    public String getPartMaleCity() {
        return get("PartMaleCity");
    }

    public void setPartMaleCity(String value) {
        put("PartMaleCity", value);
    }

    public String getPartMaleDistrict() {
        return get("PartMaleDistrict");
    }

    public void setPartMaleDistrict(String value) {
        put("PartMaleDistrict", value);
    }

    public String getPartMaleAddress() {
        return get("PartMaleAddress");
    }

    public void setPartMaleAddress(String value) {
        put("PartMaleAddress", value);
    }

    public String getPartFemaleName() {
        // The PartFemale keys mirror the PartMale set field for field.
        return get("PartFemaleName");
    }

    public void setPartFemaleName(String value) {
        put("PartFemaleName", value);
    }

    public String getPartFemalePhone() {
        return get("PartFemalePhone");
    }

    public void setPartFemalePhone(String value) {
        put("PartFemalePhone", value);
    }

    public String getPartFemaleProvince() {
        return get("PartFemaleProvince");
    }

    public void setPartFemaleProvince(String value) {
        put("PartFemaleProvince", value);
    }

    public String getPartFemaleCity() {
        return get("PartFemaleCity");
    }

    public void setPartFemaleCity(String value) {
        put("PartFemaleCity", value);
    }

    public String getPartFemaleDistrict() {
        return get("PartFemaleDistrict");
    }

    public void setPartFemaleDistrict(String value) {
        put("PartFemaleDistrict", value);
    }

    public String getPartFemaleAddress() {
        return get("PartFemaleAddress");
    }

    public void setPartFemaleAddress(String value) {
        put("PartFemaleAddress", value);
    }

    public String getSingleName() {
        // The Single keys form a third independent set with the same six fields.
        return get("SingleName");
    }

    public void setSingleName(String value) {
        put("SingleName", value);
    }

    public String getSinglePhone() {
        return get("SinglePhone");
    }

    public void setSinglePhone(String value) {
        put("SinglePhone", value);
    }

    public String getSingleProvince() {
        return get("SingleProvince");
    }

    public void setSingleProvince(String value) {
        put("SingleProvince", value);
    }

    public String getSingleCity() {
        return get("SingleCity");
    }

    public void setSingleCity(String value) {
        put("SingleCity", value);
    }

    public String getSingleDistrict() {
        return get("SingleDistrict");
    }

    public void setSingleDistrict(String value) {
        put("SingleDistrict", value);
    }

    public String getSingleAddress() {
        return get("SingleAddress");
    }

    public void setSingleAddress(String value) {
        put("SingleAddress", value);
    }
}

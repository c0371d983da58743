package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.api.BaseSend;

/**
 * A request of the user's address book (/v5/shop/address/list, add, delete): for add the
 * receiver's name and phone, the region (its district code and names) and the street; for delete
 * the address id.
 */
public class ShopAddressSend extends BaseSend {

    private String name;
    private String phone;
    private String district;
    private String prefix;
    private String address;
    private Long addressId;

    public ShopAddressSend(String path) {
        super(path);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
}

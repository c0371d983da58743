package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/** The user's delivery addresses (/v5/shop/address/list, add, delete), and the one just added. */
public class ShopAddressListReceive extends BaseReceive {

    private List<ShopAddressDetail> addressList;
    private ShopAddressDetail address;

    public List<ShopAddressDetail> getAddressList() {
        return addressList;
    }

    public ShopAddressDetail getAddress() {
        return address;
    }
}

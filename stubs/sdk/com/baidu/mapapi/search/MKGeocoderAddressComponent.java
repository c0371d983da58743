package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKGeocoderAddressComponent: the parts of an address. */
public class MKGeocoderAddressComponent {
    public String province;
    public String city;
    public String district;
    public String street;
}

package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKPoiResult (no registry serves the SDK); the stand-in search finds none. */
public class MKPoiResult {
}

package com.baidu.mapapi.search;

/** Stand-in for the Baidu map SDK's MKDrivingRouteResult (no registry serves the SDK); the stand-in search finds none. */
public class MKDrivingRouteResult {
}
